/*
 * Checks whether the GPS location provider is enabled, and opens the location source settings
 * screen so the user can change it.
 */
package com.renrolin.controller;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class LocationController {
    private Context mContext;
    private LocationManager locationManager;

    public LocationController(Context context) {
        mContext = context;
        locationManager = (LocationManager)mContext.getSystemService( Context.LOCATION_SERVICE );
    }

    public void gotoLocationSetting() {
        Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The flag lets the settings activity start from a context that is not an activity.
        callGPSSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(callGPSSettingIntent);
    }

    /**
     * Returns 1 when the GPS provider is enabled and 0 otherwise; the network provider is not
     * checked.
     */
    public int isLocation() {
        if( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ){
            return 0;
        } else
            return 1;
    }

}

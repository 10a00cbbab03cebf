/*
 * Reads the airplane mode flag from system settings, and opens the airplane mode settings screen
 * so the user can change it there.
 */
package com.renrolin.controller;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class AirPlaneModeController {
    private Context mContext;

    public AirPlaneModeController(Context context) {
        mContext = context;
    }

    public void gotoAirplaneSetting() {
        Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        // NEW_TASK lets the settings screen start when the stored context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public boolean isAirplane() {
        // A missing setting defaults to 0, so this then reports false.
        if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0) {
            return true;
        } else {
            return false;
        }
    }
}

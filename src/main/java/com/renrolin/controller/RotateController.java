/*
 * Reads and writes the auto-rotate system setting, where 1 lets the accelerometer rotate the
 * screen and 0 locks it.
 */
package com.renrolin.controller;

import android.content.Context;
import android.provider.Settings;

public class RotateController {
    private Context mContext;

    public RotateController(Context context) {
        mContext = context;
    }

    public int isRotate() {
        int autoRotate;
        try {
            autoRotate = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            // If the setting does not exist, rotation is reported as off.
            autoRotate = 0;
            e.printStackTrace();
        }
        return autoRotate;
    }

    /**
     * Writing system settings requires the WRITE_SETTINGS permission; the value is stored as
     * given, with no check that it is 0 or 1.
     */
    public void setRotateSetting(int isAutoRotate) {
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, isAutoRotate);
    }
}

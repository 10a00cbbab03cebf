package com.renrolin.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin with the force-lock policy, so the panel's lock action can lock the screen.
 * MainActivity removes it before the app is uninstalled.
 */
public class EasyTouchDeviceAdminReceiver extends DeviceAdminReceiver {
}

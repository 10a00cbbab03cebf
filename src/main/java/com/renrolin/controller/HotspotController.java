/*
 * Reports whether the Wi-Fi access point is on and flips its state, calling isWifiApEnabled and
 * setWifiApEnabled by name through reflection.
 */
package com.renrolin.controller;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class HotspotController {
    // Hotspot state is only reachable through hidden WifiManager methods, hence reflection
    public static boolean isHotspotOn(Context context) {
        WifiManager manager  = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean out = false;
        try {
            Method method = manager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            out = (Boolean)method.invoke(manager);
        } catch (Throwable ignored) {}
        return out;
    }

    public static boolean changeHotspotState(Context context) {
        boolean myresult = true;
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            WifiConfiguration wificonfig = null;
            // Station Wi-Fi is turned off before the access point call, whichever way the toggle
            // goes.
            manager.setWifiEnabled(false);
            Method method = manager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // A null configuration is passed, and the new state is the inverse of the current one
            // read back through isHotspotOn.
            method.invoke(manager, wificonfig, !isHotspotOn(context));
        } catch (Exception e) {
            e.printStackTrace();
            // The false result only signals that reflection threw; true means no exception was
            // raised.
            myresult = false;
        }
        return myresult;
    }
}

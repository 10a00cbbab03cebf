/*
 * Shows an advanced-settings screen with a banner ad and one switch that controls whether the
 * touch control is displayed on the lock screen. init reads the stored flag from
 * EasyTouchApplication into is_display_lock and the switch. Each tap on the row flips the flag,
 * saves it, and sends EasyTouchService a stop intent followed by a start intent.
 */
package com.renrolin.easytouch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.appls.dollar.assistivetouch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrolin.service.EasyTouchService;

public class AdvancedSettingsTouch extends AppCompatActivity {
    private RelativeLayout lay_display_lock_screen;
    private Switch switch_display_lock_screen;
    /**
     * The default true is replaced in init by the stored value before any tap can be handled.
     */
    private boolean is_display_lock = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_advanced);
        init();
    }

    private void init() {
        AdRequest adRequest = new AdRequest.Builder().build();
        final AdView adView = (AdView) findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad view is made visible only after an ad has actually loaded.
                adView.setVisibility(View.VISIBLE);
            }
        });
        lay_display_lock_screen = findViewById(R.id.lay_display_advanced_settings);
        switch_display_lock_screen = findViewById(R.id.display_myswitch);
        is_display_lock = EasyTouchApplication.getDisplayOnLockScreen(AdvancedSettingsTouch.this);
        // Copies the stored flag into the switch so the screen opens matching the saved setting.
        if (this.is_display_lock == false) {
            switch_display_lock_screen.setChecked(false);
        } else {
            switch_display_lock_screen.setChecked(true);
        }
        // The listener is on the whole row, and the switch is only ever changed in code here, so
        // is_display_lock, the switch and the stored value are updated together on each tap.
        lay_display_lock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService();
                // toggle the setting and restart the service so it picks up the new value
                if (is_display_lock == false) {
                    stopService();
                    switch_display_lock_screen.setChecked(true);
                    is_display_lock = true;
                    EasyTouchApplication.setDisplayOnLockScreen(AdvancedSettingsTouch.this,is_display_lock);
                    startService();
                } else {
                    stopService();
                    switch_display_lock_screen.setChecked(false);
                    is_display_lock = false;
                    EasyTouchApplication.setDisplayOnLockScreen(AdvancedSettingsTouch.this,is_display_lock);
                    startService();
                }
            }
        });
    }
    public void startService() {
        Intent startIntent = new Intent(this, EasyTouchService.class);
        startIntent.setAction(EasyTouchService.ACTION_START);
        startService(startIntent);
    }

    /**
     * The stop is sent through startService with ACTION_STOP, so it reaches the service the same
     * way a start does, with only the action telling them apart.
     */
    public void stopService() {
        Intent stopIntent = new Intent(this, EasyTouchService.class);
        stopIntent.setAction(EasyTouchService.ACTION_STOP);
        startService(stopIntent);
    }
}

/*
 * Runs a settings hub with rows that open the panel and display settings screens and a back row,
 * plus a banner and an interstitial loaded in onCreate. Both navigation rows show the interstitial
 * and then start their screen with ActivityAnim.slideIn. The back row and the back key both finish
 * with slideOut. The interstitial field is public and set only in onCreate, so the click listener
 * depends on onCreate having run.
 */
package com.renrolin.easytouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.appls.dollar.assistivetouch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.animation.ActivityAnim;

public class SettingActivity extends Activity {
    public InterstitialAd interstitial;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.slideOut(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_layout);
        RelativeLayout panelSettingContainer = (RelativeLayout) findViewById(R.id.bt_panel_setting_container);
        RelativeLayout displaySettingContainer = (RelativeLayout) findViewById(R.id.bt_display_setting_container);
        RelativeLayout backContainer = (RelativeLayout) findViewById(R.id.setting_layout_back_container);
        panelSettingContainer.setOnClickListener(onClick);
        displaySettingContainer.setOnClickListener(onClick);
        backContainer.setOnClickListener(onClick);

        // One request is shared by the interstitial and the banner. The banner becomes visible
        // only when its own load succeeds.
        AdRequest request = new AdRequest.Builder().build();
        // Create the interstitial
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.admob_full));
        // Begin loading the interstitial
        interstitial.loadAd(request);
        final AdView adView = (AdView) findViewById(R.id.adsView1);
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("load success","load success");
                adView.setVisibility(View.VISIBLE);
            }
        });


    }
    /**
     * Dispatches on the clicked row's id. The panel and display rows differ only in which screen
     * they start.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_panel_setting_container:
                    interstitial.show();
                    startActivity(new Intent(SettingActivity.this, PanelSettingActivity.class));
                    ActivityAnim.slideIn(SettingActivity.this);

                    break;
                case R.id.bt_display_setting_container:
                    interstitial.show();
                    startActivity(new Intent(SettingActivity.this, DisplaySettingActivity.class));
                    ActivityAnim.slideIn(SettingActivity.this);
                    break;
                case R.id.setting_layout_back_container:
                    finish();
                    ActivityAnim.slideOut(SettingActivity.this);
                    break;
                default:
                    break;
            }
        }
    };
}

/*
 * Shows the panel settings as pages in a ViewPager filled by PanelSettingPagerAdapter, with a
 * banner and a full-screen interstitial loaded on entry. The interstitial is shown as soon as it
 * loads. Both the system back key and the back row finish the screen and then play
 * ActivityAnim.slideOut.
 */
package com.renrolin.easytouch;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.appls.dollar.assistivetouch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.adapter.PanelSettingPagerAdapter;
import com.renrolin.animation.ActivityAnim;

public class PanelSettingActivity extends FragmentActivity {
    private ViewPager viewPager;
    private InterstitialAd mInterstitialAd;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.slideOut(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_setting_activity_layout);
        AdRequest request = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_full));
        // Begin loading the interstitial
        mInterstitialAd.loadAd(request);
        // The interstitial is shown over this screen as soon as it finishes loading, unless the
        // screen is already closing.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!isFinishing()) mInterstitialAd.show();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.setting_layout_viewpager);
        // Uses the support fragment manager, which is why the screen extends FragmentActivity.
        PanelSettingPagerAdapter settingPagerAdapter = new PanelSettingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(settingPagerAdapter);
        viewPager.setCurrentItem(0);
        RelativeLayout backBtnContainer = (RelativeLayout) findViewById(R.id.panel_setting_layout_back_container);
        backBtnContainer.setOnClickListener(onClickListener);
        // Reuses the interstitial's request. The banner becomes visible only after it loads.
        final AdView adView = (AdView) findViewById(R.id.adsView2);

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
     * Only the back row uses this listener. It finishes the screen and then applies the same
     * slide-out animation that onBackPressed uses.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.panel_setting_layout_back_container:
                    PanelSettingActivity.this.finish();
                    ActivityAnim.slideOut(PanelSettingActivity.this);
                    break;
                default:
                    break;
            }
        }
    };
}

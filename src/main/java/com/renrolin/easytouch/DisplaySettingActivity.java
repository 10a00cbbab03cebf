/*
 * Shows a display-settings screen with a banner ad, a radio group for the animation style and seek
 * bars for size and alpha. onCreate registers the listeners, then loads the values stored in
 * EasyTouchApplication into the controls, using defaults when a getter returns -1. The listeners
 * save each change back through EasyTouchApplication and send EasyTouchService an ACTION_START
 * intent.
 */
package com.renrolin.easytouch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.appls.dollar.assistivetouch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrolin.animation.ActivityAnim;
import com.renrolin.service.EasyTouchService;

public class DisplaySettingActivity extends FragmentActivity {

    private EasyTouchApplication mApp;

    private RadioGroup rgDisplayAnim;
    private RadioButton rbAnimSmooth, rbAnimNormal, rbAnimQuick;
    private SeekBar sbDisplaySize, sbDisplayAlpha, sbDisplaySpeed;

    /**
     * Only onStopTrackingTouch acts, so a drag saves one value when the finger is released instead
     * of one per step. Calls to setProgress in onCreate never reach it, because that callback only
     * follows a touch.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only the size and alpha bars have this listener, so these two cases cover every
            // call.
            switch (seekBar.getId()){
                case R.id.display_setting_seekbar_size:
                    mApp.setDisplaySize(seekBar.getProgress());
                    startServiceIfNeed();
                    break;
                case R.id.display_setting_seekbar_alpha:
                    mApp.setDisplayAlpha(seekBar.getProgress());
                    startServiceIfNeed();
                    break;
            }
        }
    };

    /**
     * The codes are smooth 1, normal 2 and quick 3, the same mapping onCreate uses when it reads
     * them back.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener(){
        public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected
            switch (checkedId){
                case R.id.display_setting_rb_anim_normal:
                    rbAnimNormal.setChecked(true);
                    mApp.setDisplayAnim(2);
                    startServiceIfNeed();
                    break;
                case R.id.display_setting_rb_anim_smooth:
                    rbAnimSmooth.setChecked(true);
                    mApp.setDisplayAnim(1);
                    startServiceIfNeed();
                    break;
                case R.id.display_setting_rb_anim_quick:
                    rbAnimQuick.setChecked(true);
                    mApp.setDisplayAnim(3);
                    startServiceIfNeed();
                    break;
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // The on-screen back control and onBackPressed both play the same slide-out
                // animation, so either way of leaving looks the same.
                case R.id.display_setting_layout_back_container:
                    finish();
                    ActivityAnim.slideOut(DisplaySettingActivity.this);
                    break;
            }
        }
    };
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.slideOut(DisplaySettingActivity.this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_setting_activity_layout);
        AdRequest adRequest = new AdRequest.Builder().build();
        final AdView adView = (AdView) findViewById(R.id.adsView3);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("load success","load success");
                adView.setVisibility(View.VISIBLE);
            }
        });

        mApp = (EasyTouchApplication) this.getApplicationContext();

        // initialize layout object
        this.findViewById(R.id.display_setting_layout_back_container).setOnClickListener(onClickListener);

        rgDisplayAnim = (RadioGroup) this.findViewById(R.id.display_setting_rg_anim);
        rbAnimSmooth = (RadioButton) this.findViewById(R.id.display_setting_rb_anim_smooth);
        rbAnimNormal = (RadioButton) this.findViewById(R.id.display_setting_rb_anim_normal);
        rbAnimQuick = (RadioButton) this.findViewById(R.id.display_setting_rb_anim_quick);
        rgDisplayAnim.setOnCheckedChangeListener(onCheckedChangeListener);

        sbDisplaySize = (SeekBar) this.findViewById(R.id.display_setting_seekbar_size);
        sbDisplayAlpha = (SeekBar) this.findViewById(R.id.display_setting_seekbar_alpha);
        sbDisplaySpeed = (SeekBar) this.findViewById(R.id.display_setting_seekbar_speed);

        sbDisplaySize.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbDisplayAlpha.setOnSeekBarChangeListener(onSeekBarChangeListener);

        // sync with our app variables
        int animMethod = mApp.getDisplayAnim();
        int displaySize = mApp.getDisplaySize();
        int displayAlpha = mApp.getDisplayAlpha();

        // -1 means no value has been stored yet
        if (animMethod == -1){
            rbAnimNormal.setChecked(true);
        }
        else{
            // A stored value other than -1, 1, 2 or 3 matches no case and leaves every button
            // unchecked.
            switch (animMethod){
                case 1:
                    rbAnimSmooth.setChecked(true);
                    break;

                case 2:
                    rbAnimNormal.setChecked(true);
                    break;

                case 3:
                    rbAnimQuick.setChecked(true);
                    break;
            }
        }

        // A missing size becomes 50 on the bar only. It is not saved, because the seek bar
        // listener only saves after a touch ends.
        if (displaySize == -1){
            sbDisplaySize.setProgress(50);
        }
        else{
            sbDisplaySize.setProgress(displaySize);
        }
        if (displayAlpha == -1){
            sbDisplayAlpha.setProgress(50);
        }
        else{
            sbDisplayAlpha.setProgress(displayAlpha);
        }
    }
    /**
     * Sends ACTION_START on every call with no check made here, even though the name suggests a
     * condition.
     */
    public void startServiceIfNeed() {
        Intent startIntent = new Intent(this, EasyTouchService.class);
        startIntent.setAction(EasyTouchService.ACTION_START);
        startService(startIntent);
    }
}

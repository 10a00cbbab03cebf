/*
 * Runs the app's main screen. It links each row to a settings screen, a store page, a share sheet
 * or a dialog, and keeps a switch in step with EasyTouchService. The isStart flag is the shared
 * state: onCreate restores it from the saved bundle, sets the switch from it, and sends the start
 * action when it is true, while the switch and its container both flip it and send the matching
 * intent. onCreate also loads three fonts into static fields that the popup menu reuses, and
 * starts loading a banner and an interstitial whose static reference the uninstall path and the
 * settings case use. The popup menu's delete item leads to uninstallApp, and deactiveApp removes
 * device-admin rights before opening UninstallDialog.
 */
package com.renrolin.easytouch;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.appls.dollar.assistivetouch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.animation.ActivityAnim;
import com.renrolin.database.DatabaseManager;
import com.renrolin.datamodel.DialogSelectListener;
import com.renrolin.dialog.DeactiveDialog;
import com.renrolin.dialog.ExitDialog;
import com.renrolin.dialog.IconSelectDialog;
import com.renrolin.dialog.UninstallDialog;
import com.renrolin.service.EasyTouchDeviceAdminReceiver;
import com.renrolin.service.EasyTouchService;
import com.renrolin.themes.ThemesScreenMain;

public class MainActivity extends AppCompatActivity {
    private ImageView im_menu;
    /**
     * Set from assets on every onCreate and read by the popup menu through MainActivity. Being
     * static fields, they stay null until the first onCreate has run.
     */
    public static Typeface type_Roboto_Bold;
    public static Typeface type_Roboto_Medium;

    public static Typeface type_Roboto_Regular;
    private TextSwitcher textSwitcher;
    private String[] TextToSwitched = {"ENABLED", "DISABLED"};
    private int curIndex;
    private Dialog customDialog;
    private TextView tv_enable,tv_display,tv_rate,tv_more,tv_delete,tv_icon,tv_background,tv_panel,tv_advanced_settings;
    private RelativeLayout rl_panel,rl_display,rl_advanced_settings;
    private Switch switch_enable;
    private RelativeLayout btSwitch;

    /**
     * Starts true because a fresh onCreate sends the start action. It mirrors the switch and is kept
     * in the saved instance state, so a recreated screen keeps the user's choice.
     */
    private boolean isStart=true;
    /**
     * Replaced by a new instance on every onCreate. The listeners attached in the settings case
     * and in uninstallApp show it when a load completes, unless this screen is finishing.
     */
    public static InterstitialAd interstitial;
    private DatabaseManager database;
    private EasyTouchApplication mApp;
    private Animation slide_in_left, slide_out_right,animation;
    /**
     * One listener is shared by the theme, background, rate, more and uninstall rows registered at
     * the end of onCreate, and it dispatches on the clicked view's id. Ids with no matching case
     * fall through to default and do nothing.
     */
    View.OnClickListener handleClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_activity_start_button:
                case R.id.main_activity_button_theme:
                    IconSelectDialog iconSelectDialog;
                    // The Holo dialog theme exists from Honeycomb (API 11) on, so older systems
                    // pass 0 instead of a style id. The same check appears wherever this screen
                    // builds a dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                        iconSelectDialog=new IconSelectDialog(
                                MainActivity.this,
                                android.R.style.Theme_Holo_Dialog_NoActionBar
                        );
                    }else{
                        iconSelectDialog=new IconSelectDialog(MainActivity.this,0);
                    }
                    // On selection, the chosen value is stored as the application's display theme
                    // first, and then the start action is sent, so the service gets a start intent
                    // after the change.
                    iconSelectDialog.setDialogSelectListener(new DialogSelectListener() {
                        @Override
                        public void onSelected(int value) {
                            Log.v("setDisplayTheme", "i value" + value);

                                mApp.setDisplayTheme(value);

                            startService();
                        }
                    });
                    break;

                case R.id.main_activity_button_background:
                    Intent i = new Intent(MainActivity.this, ThemesScreenMain.class);
                    startActivity(i);
                    break;


                case R.id.main_activity_button_setting:
                    // The interstitial is shown from onAdLoaded, after SettingActivity has already
                    // been started, and only if this screen is not finishing.
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (!isFinishing()) interstitial.show();
                        }
                    });
                        startActivity(new Intent(MainActivity.this, SettingActivity.class));
                        ActivityAnim.slideIn(MainActivity.this);
                        break;

                case R.id.main_activity_button_rate:
                     // Stores "F" as the rating before opening the store page. onBackPressed shows
                     // ExitDialog only while getRating returns "T", so after this tap the back key
                     // simply finishes the screen.
                     database.updateRating("F");
                        Intent ratingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.appls.dollar.assistivetouch"));
                        startActivity(ratingIntent);
                        ActivityAnim.slideIn(MainActivity.this);
                        Toast.makeText(MainActivity.this, "Thanks for your rating and comment :)", Toast.LENGTH_LONG).show();
                    break;

                case R.id.main_activity_button_more:
                    Intent moreIntent = new Intent(Intent.ACTION_VIEW);
                    // A market: URI needs an installed store app. Without one, startActivity
                    // throws ActivityNotFoundException, and the screen stays as it is.
                    moreIntent.setData(Uri.parse("market://search?q=pub:Sample Publisher"));
                    try {
                        startActivity(moreIntent);
                        ActivityAnim.slideIn(MainActivity.this);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, "No store app found", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.main_activity_button_uninstall:
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                         new DeactiveDialog(MainActivity.this,android.R.style.Theme_Holo_Dialog_NoActionBar);
                     }else{
                         new DeactiveDialog(MainActivity.this,0);
                     }
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        // The cast needs the manifest's application class to be EasyTouchApplication; any other
        // class throws ClassCastException here.
        mApp = (EasyTouchApplication) getApplicationContext();
        database=new DatabaseManager(this);
        // Runs on every create, including a recreation after a configuration change, not only on
        // the first launch.
        mApp.setLaunchTime();
        // The fonts are read from assets again on each create and overwrite the static fields
        // shared with the popup menu.
        type_Roboto_Bold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        type_Roboto_Medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        type_Roboto_Regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        im_menu = (ImageView) findViewById(R.id.menu_right);
        tv_enable = (TextView) findViewById(R.id.tv_enable);
        tv_background = (TextView) findViewById(R.id.tv_background);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_advanced_settings = (TextView) findViewById(R.id.tv_advanced_settings);
        tv_display = (TextView) findViewById(R.id.tv_display_settings);
        tv_panel = (TextView) findViewById(R.id.tv_panel_settings);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_icon = (TextView) findViewById(R.id.tv_icon);
        rl_panel=(RelativeLayout) findViewById(R.id.rl_panel_settings);
        rl_display=(RelativeLayout) findViewById(R.id.rl_display_settings);
        rl_advanced_settings=(RelativeLayout) findViewById(R.id.main_activity_button_advanced_settings);
        switch_enable=(Switch) findViewById(R.id.myswitch);
        btSwitch=(RelativeLayout) findViewById(R.id.main_activity_start_button);
        tv_enable.setTypeface(type_Roboto_Regular);
        tv_background.setTypeface(type_Roboto_Regular);
        tv_rate.setTypeface(type_Roboto_Regular);
        tv_advanced_settings.setTypeface(type_Roboto_Regular);
        tv_more.setTypeface(type_Roboto_Regular);
        tv_panel.setTypeface(type_Roboto_Regular);
        tv_display.setTypeface(type_Roboto_Regular);
        tv_delete.setTypeface(type_Roboto_Regular);
        tv_icon.setTypeface(type_Roboto_Regular);
        im_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_PopUpOptions();
            }
        });
        rl_panel.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             Intent intent=new Intent(MainActivity.this,PanelSettingActivity.class);
                                             startActivity(intent);
                                             ActivityAnim.slideIn(MainActivity.this);
                                         }
                                     }
        );
        rl_advanced_settings.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             Intent intent=new Intent(MainActivity.this,AdvancedSettingsTouch.class);
                                             startActivity(intent);
                                             ActivityAnim.slideIn(MainActivity.this);
                                         }
                                     }
        );
        rl_display.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             Intent intent=new Intent(MainActivity.this,DisplaySettingActivity.class);
                                             startActivity(intent);
                                             ActivityAnim.slideIn(MainActivity.this);
                                         }
                                     }
        );
        // On a fresh instance isStart is always true here, so the switch starts checked, matching
        // the start below. A recreated instance restores the choice it had.
        if (savedInstanceState != null) {
            isStart = savedInstanceState.getBoolean("isStart", true);
        }
        if(!isStart)
        {
            switch_enable.setChecked(false);
        }
        else
        {
            switch_enable.setChecked(true);
        }
        // The container and the switch run the same toggle. With isStart true, a tap sends
        // ACTION_STOP, unchecks the switch and sets isStart false; the next tap sends
        // ACTION_START, checks it and sets it true.
        btSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isStart)
                {
                    startService();
                    switch_enable.setChecked(true);
                    isStart=true;
                }
                else
                {
                    stopService();
                    switch_enable.setChecked(false);
                    isStart=false;
                }
            }
        });
        // A Switch flips its own checked state before its click listener runs, so setChecked here
        // forces it back in line with isStart rather than trusting the toggle.
        switch_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isStart)
                {
                    startService();
                    switch_enable.setChecked(true);
                    isStart=true;
                }
                else
                {
                    stopService();
                    switch_enable.setChecked(false);
                    isStart=false;
                }
            }
        });
        // Runs on every create unless the user switched the service off. If the service is already
        // running it only receives the start intent again.
        if (isStart) {
            startService();
        }

        findViewById(R.id.main_activity_button_theme).setOnClickListener(handleClickEvent);
        findViewById(R.id.main_activity_button_background).setOnClickListener(handleClickEvent);
        findViewById(R.id.main_activity_button_rate).setOnClickListener(handleClickEvent);
        findViewById(R.id.main_activity_button_more).setOnClickListener(handleClickEvent);
        findViewById(R.id.main_activity_button_uninstall).setOnClickListener(handleClickEvent);

        // One request object is reused for both the interstitial and the banner.
        AdRequest request = new AdRequest.Builder().build();
        // Create the interstitial
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.admob_full));
        // Begin loading the interstitial
        interstitial.loadAd(request);
        // The banner stays at its layout visibility until a load succeeds, and only then is it
        // made visible.
        final AdView adView = (AdView) findViewById(R.id.adsView);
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
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isStart", isStart);
    }

    /**
     * Wraps Context.startService(Intent). The inner call takes an Intent argument, so it resolves
     * to the framework overload and not back to this method.
     */
    public void startService() {
        Intent startIntent = new Intent(MainActivity.this, EasyTouchService.class);
        startIntent.setAction(EasyTouchService.ACTION_START);
        startService(startIntent);

    }
    /**
     * Stopping also goes through startService, with ACTION_STOP on the intent for the service to
     * act on, rather than through Context.stopService.
     */
    public void stopService() {
        Intent stopIntent = new Intent(MainActivity.this, EasyTouchService.class);
        stopIntent.setAction(EasyTouchService.ACTION_STOP);
        startService(stopIntent);

    }

    /**
     * Sets the interstitial to show on load while this screen is open, then asks the system to
     * uninstall this package.
     */
    public void uninstallApp(){
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!isFinishing()) interstitial.show();
            }
        });
        Uri packageUri = Uri.parse("package:"+getPackageName());
        Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageUri);
        startActivity(uninstallIntent);
    }
    /**
     * An active device admin cannot be uninstalled, so this component's admin rights are removed
     * before the uninstall dialog is opened.
     */
    public void deactiveApp() {

        ComponentName componentname = new ComponentName(this, EasyTouchDeviceAdminReceiver.class);
        DevicePolicyManager devicepolicymanager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
        devicepolicymanager.removeActiveAdmin(componentname);
        Toast.makeText(this, "Lock screen has been disabled", Toast.LENGTH_LONG).show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            new UninstallDialog(this,android.R.style.Theme_Holo_Dialog_NoActionBar);
        }else{
            new UninstallDialog(this,0);
        }
    }
    @Override
    public void onBackPressed() {
        // Compares without regard to case, so both "T" and "t" open ExitDialog. Any other stored
        // value finishes the screen directly.
        if(database.getRating().equalsIgnoreCase("T")) {
            new ExitDialog(this);
        }else{
            finish();
        }

    }



    /**
     * Builds a new popup dialog on each tap of the menu icon. The catch ignores any exception, so
     * a failure while building or showing it leaves no popup and no message.
     */
    private void show_PopUpOptions(){
        try {


            Rect displayRectangle = new Rect();
            Window window = this.getWindow();

            window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
            // inflate and adjust layout
            customDialog = new Dialog(this);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customDialog.setCancelable(true);
            Window window1 = customDialog.getWindow();
            WindowManager.LayoutParams wlp = window1.getAttributes();
            // Anchors the dialog to the top-right corner, with y as a pixel offset of 65 down from
            // the top edge.
            wlp.gravity = Gravity.TOP| Gravity.RIGHT;
            wlp.y = 65;
            // Clears the dim flag so the screen behind the popup keeps its normal brightness.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window1.setAttributes(wlp);
            LayoutInflater inflater = LayoutInflater.from(this);
            final View view = inflater.inflate(R.layout.pop_up_edit_businessdetails, null);

            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
            LinearLayout.LayoutParams parm1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Leaves a 20-pixel margin on the right of the menu's inner layout.
            parm1.setMargins(0, 0, 20, 0);
            layout.setLayoutParams(parm1);

            // The item ids are used as they stand: this one sends feedback email, the next shares
            // a text, and the third starts the uninstall flow.
            TextView txt_edit_feedback = (TextView) view.findViewById(R.id.item_edit_business_logo);
            txt_edit_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    sendEmail();

                }
            });
            TextView txt_edit_share = (TextView) view.findViewById(R.id.item_edit_cover_photo);
            txt_edit_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends a plain-text share intent straight to startActivity, with the app name
                    // as the title extra and a store link in the text.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Assistive Touch is a useful app " +
                            "to protect hardware buttons and speed booster : https://play.google.com/store/apps/details?id=com.appls.dollar.assistivetouch&hl=en" );
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });
            TextView txt_edit_delete = (TextView) view.findViewById(R.id.item_edit_business_name);
            txt_edit_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uninstallApp();
                }
            });

            txt_edit_share.setTypeface(MainActivity.type_Roboto_Regular);
            txt_edit_delete.setTypeface(MainActivity.type_Roboto_Regular);
            txt_edit_feedback.setTypeface(MainActivity.type_Roboto_Regular);
            customDialog.setContentView(view);
            customDialog.show();
        }catch (Exception ex){

        }
    }



    /**
     * Builds a mailto URI whose subject comes from resources and whose body holds three blank
     * lines, then the app name and the versionName read from PackageManager. ACTION_SENDTO with a
     * mailto URI targets email apps, and the chooser lets the user pick one.
     */
    private void sendEmail() {
        final Intent send = new Intent(Intent.ACTION_SENDTO);
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = info.versionName;


        String uriText =
                "mailto:" + Uri.encode("feedback@mail.example") +
                        "?subject=" + getResources().getString(R.string.email_subject) +
                        "&body=" + "\n"
                        + "\n"
                        + "\n" + "App name : " + getResources().getString(R.string.app_name)
                        + "\nApp version : " + appVersion;

        Uri uri = Uri.parse(uriText);

        send.setData(uri);
        startActivity(Intent.createChooser(send, "Send mail..."));


    }

}

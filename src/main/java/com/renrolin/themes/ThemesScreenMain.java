/*
 * Lists background themes in a vertical RecyclerView, one row per category, and lets the user
 * preview and apply one. onCreate loads the application's data, sizes rows from the screen height,
 * then readyToDisplay builds one Data entry per header and hands the list to
 * RecyclerViewDataAdapter. A pick arrives through onSectionSelected, which opens a preview dialog.
 * Its Apply button calls startService, which clears the theme, saves the background ID, starts
 * EasyTouchService and refreshes the list. An interstitial ad is requested on creation and shown
 * as soon as it loads.
 */
package com.renrolin.themes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appls.dollar.assistivetouch.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.adapter.ActionAdapter;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.service.EasyTouchService;
import com.renrolin.themes.playstoreStyle.adapters.RecyclerViewDataAdapter;
import com.renrolin.themes.utils.Data;
import com.renrolin.themes.utils.Section;

import java.util.ArrayList;
import java.util.List;

public class ThemesScreenMain extends AppCompatActivity implements SectionInterfaceListener {
    List<Data> allSampleData;
    private ProgressDialog pDialog;
    private ArrayList<String> array_headers = new ArrayList<>();
    private ArrayList<Section> array_section_one = new ArrayList<>();
    private ArrayList<Section> array_section_two = new ArrayList<>();
    private ArrayList<Integer> array_section_three = new ArrayList<>();
    private ArrayList<Integer> array_section_four = new ArrayList<>();
    private RecyclerViewDataAdapter adapter = null;
    /**
     * Row and item sizes in pixels, public and static so other classes can read them; each
     * onCreate overwrites these defaults from the screen height.
     */
    public static int main_rc_dimensions = 115;
    public static int main_rc_sub_dimensions = 100;
    private RecyclerView my_recycler_view = null;
    /**
     * Row position of the last pick, set in onSectionSelected and reset to 0 in onCreate and
     * onDestroy.
     */
    public int scroll_position = 0;
    /**
     * Background ID now applied, seeded from the application in onCreate and updated in
     * startService.
     */
    public int previous_selected;
    EasyTouchApplication mApp;
    private Dialog customDialog,popupTouch;
    private ArrayList actionListMain;
    private ActionAdapter adapterMain;
    GridView gvBackground, gvMain, gvSetting, gvFavor;
    private InterstitialAd mInterstitialAd;
    private ImageView im_back, im_main_bg, im_main_alpha;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_main);
        scroll_position = 0;


        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_full));
        mInterstitialAd.loadAd(adRequest);
        // The interstitial is shown from onAdLoaded, so it appears over this screen as soon as
        // loading finishes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });


        mApp = (EasyTouchApplication) getApplicationContext();
        // loadDataList must run before actionListMain and the section lists are read, since all of
        // them come from the application object.
        mApp.loadDataList();
        actionListMain = mApp.getActionListMain();
        previous_selected = mApp.getDisplayBackground();
        im_back =(ImageView)findViewById(R.id.im_themes_back);
        tv_back =(TextView)findViewById(R.id.tv_themes_back);
        // Tablets divide the system display height by 5.0 for rows and phones by 4.2; both use 7.0
        // for items. A 1920-pixel-high phone gets 1920/4.2 ≈ 457.1, rounded to 457, and 1920/7.0 ≈
        // 274.3, rounded to 274.
        if (isTablet(this)) {
            main_rc_dimensions = (int) Math.round(Resources.getSystem().getDisplayMetrics().heightPixels / 5.0);
            main_rc_sub_dimensions = (int) Math.round(Resources.getSystem().getDisplayMetrics().heightPixels / 7.0);
        } else {
            main_rc_dimensions = (int) Math.round(Resources.getSystem().getDisplayMetrics().heightPixels / 4.2);
            main_rc_sub_dimensions = (int) Math.round(Resources.getSystem().getDisplayMetrics().heightPixels / 7.0);
        }
        allSampleData = new ArrayList<Data>();
        // Header order decides which section list each row gets in readyToDisplay: index 0
        // gradients, 1 pictures, 2 nature, 3 famous.
        array_headers.add("Gradiants");
        array_headers.add("Blur Lights");
        array_headers.add("Nature");
        array_headers.add("Famous");
        array_section_one.addAll(mApp.array_gradiants);
        array_section_two.addAll(mApp.array_pics);

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last because the rows need mApp, the headers and the row sizes.
        readyToDisplay();
    }

    public void showProgressDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Non-cancelable, so the back key can't dismiss it; only dismissProgressDialog does.
        pDialog.setCancelable(false);
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * Masks screenLayout down to its size bits and treats LARGE or XLARGE as a tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void dismissProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    public void readyToDisplay() {
        showProgressDialog();
        try {
            // Each header becomes one Data row; an index above 3 would get a title but no section.
            for (int i = 0; i < array_headers.size(); i++) {

                String title = array_headers.get(i);
                Data data = new Data();
                data.setTitle(title);
                if (i == 0) {
                    data.setSection(mApp.array_gradiants);
                } else if (i == 1) {
                    data.setSection(mApp.array_pics);
                }else if (i == 2) {
                    data.setSection(mApp.array_nature);
                } else if (i == 3) {
                    data.setSection(mApp.array_famous);
                }


                allSampleData.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Parsing Error", Toast.LENGTH_SHORT).show();
        }
        dismissProgressDialog();
        if (allSampleData != null) {
            my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
            // setHasFixedSize tells RecyclerView that changes to its content don't change its own
            // size, so it can skip a full relayout.
            my_recycler_view.setHasFixedSize(true);
            adapter = new RecyclerViewDataAdapter(this, allSampleData);
            my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            my_recycler_view.setAdapter(adapter);
        }
    }

    public Context getInstance() {
        return this;
    }

    /**
     * Divides by the density relative to 160 dpi and truncates: 300 px at 480 dpi gives 300 / 3.0
     * = 100 dp.
     */
    public static int convertPixelsToDp(int px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (px / (metrics.densityDpi / 160f));
    }

    @Override
    public void onSectionSelected(int position, int theme) {
        scroll_position = position;
        show_PopUpOptions(theme);

    }

    public void showPopup(int theme) {
        show_PopUpOptions(theme);
    }

    public void startService(int id) {
        // Both the theme reset and the new background are written to the application before the
        // start intent is sent.
        mApp.setDisplayTheme(-1);
        mApp.setDisplayBackground(id);
        Intent startIntent = new Intent(this, EasyTouchService.class);
        startIntent.setAction(EasyTouchService.ACTION_START);
        startService(startIntent);
        previous_selected = id;
        // Rebinds every row after previous_selected changes.
        adapter.notifyDataSetChanged();
    }

    /**
     * Centred preview dialog showing the main action grid over the chosen background. Apply
     * dismisses it and applies backgroundId. Any exception is only logged.
     */
    private void show_PopUpOptions(int backgroundId) {
        try {
            Rect displayRectangle = new Rect();
            Window window = ThemesScreenMain.this.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
            customDialog = new Dialog(ThemesScreenMain.this);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.setCancelable(true);
            Window wind = customDialog.getWindow();
            WindowManager.LayoutParams wlp = wind.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // With CENTER gravity, y offsets the dialog 65 pixels vertically from centre.
            wlp.y = 65;

            // Clearing FLAG_DIM_BEHIND leaves the activity behind the dialog undimmed.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wind.setAttributes(wlp);
            LayoutInflater li = LayoutInflater.from(ThemesScreenMain.this);
            View view = li.inflate(R.layout.theme_sample, null);

            gvBackground = (GridView) view.findViewById(R.id.main_popup_gv_background);
            gvMain = (GridView) view.findViewById(R.id.main_popup_gv_main);
            gvSetting = (GridView) view.findViewById(R.id.main_popup_gv_setting);
            gvFavor = (GridView) view.findViewById(R.id.main_popup_gv_favor);

            TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply);
            // Only the main action grid shows in the preview; the background, setting and
            // favourite grids stay hidden.
            gvFavor.setVisibility(View.GONE);
            gvSetting.setVisibility(View.GONE);
            gvMain.setVisibility(View.VISIBLE);
            gvBackground.setVisibility(View.GONE);
            adapterMain = new ActionAdapter(ThemesScreenMain.this, 0, actionListMain);
            gvMain.setAdapter(adapterMain);
            tv_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                    startService(backgroundId);
                }
            });
            im_main_bg = (ImageView) view.findViewById(R.id.im_main_bg);
            im_main_alpha = (ImageView) view.findViewById(R.id.im_main_bg_alpha);

            // Gradients are set synchronously, and the other three groups load through Glide. If
            // backgroundId is in none of these lists, im_main_bg keeps its layout image and the alpha
            // overlay stays visible.
            if (mApp.array_gradiantsonly.contains(backgroundId)) {
                im_main_bg.setImageResource(backgroundId);
                im_main_alpha.setVisibility(View.GONE);
            } else if (mApp.array_picsonly.contains(backgroundId)) {
                im_main_alpha.setVisibility(View.GONE);
                Glide.with(this).load(backgroundId).into(im_main_bg);
            } else if (mApp.array_famousonly.contains(backgroundId)) {
                im_main_alpha.setVisibility(View.GONE);
                Glide.with(this).load(backgroundId).into(im_main_bg);
            } else if (mApp.array_natureonly.contains(backgroundId)) {
                im_main_alpha.setVisibility(View.GONE);
                Glide.with(this).load(backgroundId).into(im_main_bg);
            }

            customDialog.setContentView(view);
            // Width is 70% of the visible frame measured above, e.g. 756 for a 1080-pixel-wide
            // frame; height wraps the content.
            customDialog.getWindow().setLayout((int) (displayRectangle.width() * .7), ViewGroup.LayoutParams.WRAP_CONTENT);
            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Builds the same preview as show_PopUpOptions in the popupTouch dialog, with the layout set
     * directly and no centring, offset or width changes. It reassigns the shared grid, image and
     * adapterMain fields, so those fields refer to whichever dialog was built last.
     */
    public void initPopup(int backgroundId) {
        popupTouch = new Dialog(ThemesScreenMain.this);
        Window wind = popupTouch.getWindow();
        WindowManager.LayoutParams wlp = wind.getAttributes();
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wind.setAttributes(wlp);
        popupTouch.setContentView(R.layout.theme_sample);

        popupTouch.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupTouch.setCanceledOnTouchOutside(true);
        gvBackground = (GridView) popupTouch.findViewById(R.id.main_popup_gv_background);
        gvMain = (GridView) popupTouch.findViewById(R.id.main_popup_gv_main);
        gvSetting = (GridView) popupTouch.findViewById(R.id.main_popup_gv_setting);
        gvFavor = (GridView) popupTouch.findViewById(R.id.main_popup_gv_favor);

        TextView tv_apply = (TextView) popupTouch.findViewById(R.id.tv_apply);
        gvFavor.setVisibility(View.GONE);
        gvSetting.setVisibility(View.GONE);
        gvMain.setVisibility(View.VISIBLE);
        gvBackground.setVisibility(View.GONE);
        adapterMain = new ActionAdapter(ThemesScreenMain.this, 0, actionListMain);
        gvMain.setAdapter(adapterMain);
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before applying, matching the order in show_PopUpOptions.
                popupTouch.dismiss();
                startService(backgroundId);
            }
        });
        im_main_bg = (ImageView) popupTouch.findViewById(R.id.im_main_bg);
        im_main_alpha = (ImageView) popupTouch.findViewById(R.id.im_main_bg_alpha);

        // Same category dispatch as show_PopUpOptions: gradients are set directly, the other three
        // groups load through Glide.
        if (mApp.array_gradiantsonly.contains(backgroundId)) {
            im_main_bg.setImageResource(backgroundId);
            im_main_alpha.setVisibility(View.GONE);
        } else if (mApp.array_picsonly.contains(backgroundId)) {
            im_main_alpha.setVisibility(View.GONE);
            Glide.with(this).load(backgroundId).into(im_main_bg);
        }else if (mApp.array_famousonly.contains(backgroundId)) {
            im_main_alpha.setVisibility(View.GONE);
            Glide.with(this).load(backgroundId).into(im_main_bg);
        }else if (mApp.array_natureonly.contains(backgroundId)) {
            im_main_alpha.setVisibility(View.GONE);
            Glide.with(this).load(backgroundId).into(im_main_bg);
        }

    }
    @Override
    protected void onDestroy() {
        // Resets the pick position before the activity is torn down.
        scroll_position = 0;
        super.onDestroy();
    }


}

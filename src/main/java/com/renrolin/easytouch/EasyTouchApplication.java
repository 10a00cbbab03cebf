package com.renrolin.easytouch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.appls.dollar.assistivetouch.R;
import com.renrolin.themes.utils.Section;

import java.util.ArrayList;

/**
 * Holds the settings shared by the screens and EasyTouchService. Every value is kept in
 * SharedPreferences, so the service reads what the screens wrote, also after a restart.
 */
public class EasyTouchApplication extends Application {
    private static final String PREFS_NAME = "easy_touch_settings";
    private static final String KEY_DISPLAY_THEME = "display_theme";
    private static final String KEY_DISPLAY_SIZE = "display_size";
    private static final String KEY_DISPLAY_ALPHA = "display_alpha";
    private static final String KEY_DISPLAY_ANIM = "display_anim";
    private static final String KEY_DISPLAY_BACKGROUND = "display_background";
    private static final String KEY_DISPLAY_ON_LOCK_SCREEN = "display_on_lock_screen";
    private static final String KEY_LAUNCH_TIME = "launch_time";
    private static final String KEY_ACTION_LIST_MAIN = "action_list_main";

    /** Theme sections read by ThemesScreenMain; loadDataList fills them. */
    public ArrayList<Section> array_gradiants = new ArrayList<>();
    public ArrayList<Section> array_pics = new ArrayList<>();
    public ArrayList<Section> array_famous = new ArrayList<>();
    public ArrayList<Section> array_nature = new ArrayList<>();
    /** The same drawable ids as the sections above, for contains checks. */
    public ArrayList<Integer> array_gradiantsonly = new ArrayList<>();
    public ArrayList<Integer> array_picsonly = new ArrayList<>();
    public ArrayList<Integer> array_famousonly = new ArrayList<>();
    public ArrayList<Integer> array_natureonly = new ArrayList<>();

    private ArrayList<Integer> actionListMain;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** -1 (and a theme never set) means the default touch icon. */
    public void setDisplayTheme(int theme) {
        getPrefs(this).edit().putInt(KEY_DISPLAY_THEME, theme).apply();
    }

    public int getDisplayTheme() {
        return getPrefs(this).getInt(KEY_DISPLAY_THEME, -1);
    }

    public void setDisplaySize(int size) {
        getPrefs(this).edit().putInt(KEY_DISPLAY_SIZE, size).apply();
    }

    /** -1 until a size is stored. */
    public int getDisplaySize() {
        return getPrefs(this).getInt(KEY_DISPLAY_SIZE, -1);
    }

    public void setDisplayAlpha(int alpha) {
        getPrefs(this).edit().putInt(KEY_DISPLAY_ALPHA, alpha).apply();
    }

    /** -1 until an alpha is stored. */
    public int getDisplayAlpha() {
        return getPrefs(this).getInt(KEY_DISPLAY_ALPHA, -1);
    }

    /** 1 smooth, 2 normal, 3 quick. */
    public void setDisplayAnim(int anim) {
        getPrefs(this).edit().putInt(KEY_DISPLAY_ANIM, anim).apply();
    }

    /** -1 until an animation is stored. */
    public int getDisplayAnim() {
        return getPrefs(this).getInt(KEY_DISPLAY_ANIM, -1);
    }

    /** The drawable id of the panel background. */
    public void setDisplayBackground(int background) {
        getPrefs(this).edit().putInt(KEY_DISPLAY_BACKGROUND, background).apply();
    }

    /** popup_bg until a background is stored. */
    public int getDisplayBackground() {
        return getPrefs(this).getInt(KEY_DISPLAY_BACKGROUND, R.drawable.popup_bg);
    }

    public static boolean getDisplayOnLockScreen(Context context) {
        return getPrefs(context).getBoolean(KEY_DISPLAY_ON_LOCK_SCREEN, true);
    }

    public static void setDisplayOnLockScreen(Context context, boolean display) {
        getPrefs(context).edit().putBoolean(KEY_DISPLAY_ON_LOCK_SCREEN, display).apply();
    }

    public void setLaunchTime() {
        getPrefs(this).edit().putLong(KEY_LAUNCH_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Fills the theme sections anew (a second call gives no duplicates) and loads the main
     * panel's action list.
     */
    public void loadDataList() {
        array_gradiants.clear();
        array_pics.clear();
        array_famous.clear();
        array_nature.clear();
        array_gradiantsonly.clear();
        array_picsonly.clear();
        array_famousonly.clear();
        array_natureonly.clear();
        addSection(array_gradiants, array_gradiantsonly, "Dark", R.drawable.popup_bg, "G");
        addSection(array_gradiants, array_gradiantsonly, "Pink", R.drawable.bg_pink_gradient, "G");
        addSection(array_gradiants, array_gradiantsonly, "Blue", R.drawable.bg_blue_gradient, "G");
        addSection(array_gradiants, array_gradiantsonly, "Orange", R.drawable.bg_orange_gradient, "G");
        addSection(array_pics, array_picsonly, "Blur 1", R.drawable.theme_blur_one, "P");
        addSection(array_pics, array_picsonly, "Blur 2", R.drawable.theme_blur_two, "P");
        addSection(array_nature, array_natureonly, "Forest", R.drawable.theme_nature_one, "P");
        addSection(array_nature, array_natureonly, "Sea", R.drawable.theme_nature_two, "P");
        addSection(array_famous, array_famousonly, "Famous 1", R.drawable.theme_famous_one, "P");
        addSection(array_famous, array_famousonly, "Famous 2", R.drawable.theme_famous_two, "P");
        actionListMain = readActionListMain();
    }

    private static void addSection(ArrayList<Section> sections, ArrayList<Integer> images, String name, int image, String type) {
        sections.add(new Section(name, image, type));
        images.add(image);
    }

    /** The action codes of the main panel's places, by default every action once, in order. */
    public ArrayList<Integer> getActionListMain() {
        if (actionListMain == null) {
            actionListMain = readActionListMain();
        }
        return actionListMain;
    }

    /** Puts an action at one place of the main panel and saves the list. */
    public void setActionMain(int place, int action) {
        ArrayList<Integer> actions = getActionListMain();
        actions.set(place, action);
        getPrefs(this).edit().putString(KEY_ACTION_LIST_MAIN, TextUtils.join(",", actions)).apply();
    }

    private ArrayList<Integer> readActionListMain() {
        ArrayList<Integer> actions = new ArrayList<>();
        String saved = getPrefs(this).getString(KEY_ACTION_LIST_MAIN, null);
        if (saved == null) {
            int count = getResources().getStringArray(R.array.action_labels).length;
            for (int i = 0; i < count; i++) {
                actions.add(i);
            }
        } else {
            for (String action : saved.split(",")) {
                actions.add(Integer.parseInt(action));
            }
        }
        return actions;
    }
}

/*
 * Runs as a foreground service that keeps a draggable touch button in an overlay window over other
 * apps. onStartCommand tears everything down for the stop action; otherwise, once overlays are
 * allowed, it calls showTouch, which builds or updates the button from EasyTouchApplication's
 * settings. TouchListener drags the button, then glides it to a side edge on release, or opens a
 * centered panel of actions on a tap. A tap on a panel cell closes the panel and runs that cell's
 * code through runAction. touchView and panelView are null exactly while their window is not
 * added.
 */
package com.renrolin.service;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.appls.dollar.assistivetouch.R;
import com.renrolin.adapter.ActionAdapter;
import com.renrolin.controller.AirPlaneModeController;
import com.renrolin.controller.HotspotController;
import com.renrolin.controller.LocationController;
import com.renrolin.controller.RotateController;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.easytouch.MainActivity;
import com.renrolin.easytouch.SettingActivity;
import com.renrolin.utils.ScreenShotsActivity;

import java.util.ArrayList;

/**
 * Shows the floating touch over every app. The start action shows it, or applies the stored
 * settings to the one already shown; a tap on it opens the panel of actions. The stop action
 * removes it and stops the service.
 */
public class EasyTouchService extends Service {
    /**
     * Only ACTION_STOP is tested; any other intent, including the null one after a sticky restart,
     * takes the start path.
     */
    public static final String ACTION_START = "com.truiton.foregroundservice.action.startforeground";
    public static final String ACTION_STOP = "com.truiton.foregroundservice.action.stopforeground";

    /** Action codes: indexes into the action_icons and action_labels arrays. */
    public static final int ACTION_HOME = 0;
    public static final int ACTION_LOCK = 1;
    public static final int ACTION_SCREENSHOT = 2;
    public static final int ACTION_AIRPLANE = 3;
    public static final int ACTION_LOCATION = 4;
    public static final int ACTION_ROTATE = 5;
    public static final int ACTION_HOTSPOT = 6;
    /**
     * These codes must stay below the length of action_icons and action_labels, which
     * ActionAdapter indexes with them.
     */
    public static final int ACTION_SETTINGS = 7;

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "easy_touch";
    /** The touch's size in dp at displaySize 0 and 100. */
    private static final int MIN_SIZE_DP = 40;
    private static final int MAX_SIZE_DP = 80;
    /** Used while no size or alpha is stored. */
    private static final int DEFAULT_SIZE = 50;
    private static final int DEFAULT_ALPHA = 50;

    private WindowManager windowManager;
    private EasyTouchApplication mApp;
    private ImageView touchView;
    private WindowManager.LayoutParams touchParams;
    private View panelView;
    /**
     * Milliseconds of the edge glide, set by showTouch from the stored animation: 600, 300 or 100.
     */
    private long glideDuration;
    /**
     * Non-null exactly while the screen receiver is registered; setHideWhenLocked uses it to
     * register at most once.
     */
    private BroadcastReceiver screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mApp = (EasyTouchApplication) getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removes both windows and the receiver before stopping. START_NOT_STICKY asks the system
        // not to recreate the service for this command.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            removeViews();
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        // The service enters the foreground before the permission check, so the notification is up
        // on both branches.
        startForeground(NOTIFICATION_ID, buildNotification());
        // From Android 6.0 the overlay needs the user's grant. Without it, the overlay settings
        // screen for this package opens and no window is added; a later start action, after the
        // grant, shows the touch. START_STICKY asks for a restart, with a null intent, after the
        // service is killed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startNewTask(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        } else {
            showTouch();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the windows and the receiver so they do not outlive the service.
        removeViews();
        super.onDestroy();
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        // From Android 8.0 a notification needs a channel. Creating it again with the same id on
        // each start does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Tapping the notification opens MainActivity; setOngoing keeps it from being swiped away.
        PendingIntent openMain = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return builder.setSmallIcon(R.drawable.touch_icon_one)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_text))
                .setContentIntent(openMain)
                .setOngoing(true)
                .build();
    }

    /**
     * Builds overlay window parameters with the window type the platform accepts:
     * TYPE_APPLICATION_OVERLAY from Android 8.0, and TYPE_PHONE before it.
     */
    private WindowManager.LayoutParams overlayParams(int width, int height, int flags) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(width, height, type, flags, PixelFormat.TRANSLUCENT);
    }

    /** Adds the touch, or updates the one already shown, from the stored settings. */
    private void showTouch() {
        // The first call creates the view and its parameters. Later calls reuse them and only
        // refresh the icon, size, alpha and glide speed.
        boolean shown = touchView != null;
        if (!shown) {
            touchView = new ImageView(this);
            touchView.setOnTouchListener(new TouchListener());
            // FLAG_NOT_FOCUSABLE leaves key input to the app underneath. Top-left gravity makes x
            // and y the window's offset from the screen's top-left corner, which dragging and
            // gliding change.
            touchParams = overlayParams(0, 0, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            touchParams.gravity = Gravity.TOP | Gravity.LEFT;
        }
        TypedArray icons = getResources().obtainTypedArray(R.array.touch_icons);
        int theme = mApp.getDisplayTheme();
        // A theme outside the touch_icons range, such as the unset -1, falls back to the first
        // icon.
        touchView.setImageResource(icons.getResourceId(theme >= 0 && theme < icons.length() ? theme : 0, 0));
        icons.recycle();

        int size = mApp.getDisplaySize();
        if (size == -1) {
            size = DEFAULT_SIZE;
        }
        int alpha = mApp.getDisplayAlpha();
        if (alpha == -1) {
            alpha = DEFAULT_ALPHA;
        }
        float density = getResources().getDisplayMetrics().density;
        // Maps size 0 to 100 linearly onto 40 to 80 dp, then to pixels. Size 50, also the default,
        // gives 40 + 40 × 0.5 = 60 dp, which is 120 px at density 2; the height copies the width,
        // so the button stays square.
        touchParams.width = Math.round((MIN_SIZE_DP + (MAX_SIZE_DP - MIN_SIZE_DP) * size / 100f) * density);
        touchParams.height = touchParams.width;
        // Alpha is stored as a percentage, so 50 becomes 0.5.
        touchView.setAlpha(alpha / 100f);
        // Animation 1 (smooth) gives a 600 ms glide and 3 (quick) gives 100 ms; 2 or an unset -1
        // falls to 300 ms.
        switch (mApp.getDisplayAnim()) {
            case 1:
                glideDuration = 600;
                break;
            case 3:
                glideDuration = 100;
                break;
            default:
                glideDuration = 300;
                break;
        }
        // updateViewLayout works only on a view already added, so the first call adds the view
        // instead.
        if (shown) {
            windowManager.updateViewLayout(touchView, touchParams);
        } else {
            windowManager.addView(touchView, touchParams);
        }
        // Runs on every start, so a change to the lock-screen setting takes effect at once.
        setHideWhenLocked(!EasyTouchApplication.getDisplayOnLockScreen(this));
    }

    /** Registers the receiver that hides the touch while the screen is locked, or removes it. */
    private void setHideWhenLocked(boolean hide) {
        // Registers only when no receiver is registered, so repeated starts add no second one;
        // turning hiding off unregisters it.
        if (hide && screenReceiver == null) {
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Hides the touch when the screen turns off and shows it again on
                    // USER_PRESENT, which arrives after the user unlocks, so it stays hidden over
                    // the lock screen.
                    boolean screenOff = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
                    touchView.setVisibility(screenOff ? View.GONE : View.VISIBLE);
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(screenReceiver, filter);
        } else if (!hide && screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    private void removeViews() {
        // The panel is removed first, then the touch. The receiver is unregistered last because
        // its onReceive uses touchView, which is null from here on.
        hidePanel();
        if (touchView != null) {
            windowManager.removeView(touchView);
            touchView = null;
        }
        setHideWhenLocked(false);
    }

    /** Glides the touch to the nearer side edge, as fast as the stored animation says. */
    private void glideToEdge() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The edge is chosen by the button's centre. On a 1080 px screen with a 120 px button, x
        // 400 puts the centre at 460, left of 540, so it glides to 0; x 500 puts it at 560, so it
        // glides to 960.
        int edge = touchParams.x + touchParams.width / 2 < screenWidth / 2 ? 0 : screenWidth - touchParams.width;
        ValueAnimator animator = ValueAnimator.ofInt(touchParams.x, edge);
        animator.setDuration(glideDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The touch can be removed while the animation runs; this check skips updates to a
                // window that is no longer added.
                if (touchView != null) {
                    touchParams.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(touchView, touchParams);
                }
            }
        });
        animator.start();
    }

    /** The panel: the stored background under the main actions; a tap outside closes it. */
    private void showPanel() {
        // A second tap while the panel is shown adds no second window.
        if (panelView != null) {
            return;
        }
        // Reuses the theme preview layout, hiding its apply button and alpha overlay so only the
        // background and the action grid show.
        panelView = LayoutInflater.from(this).inflate(R.layout.theme_sample, null);
        panelView.findViewById(R.id.tv_apply).setVisibility(View.GONE);
        panelView.findViewById(R.id.im_main_bg_alpha).setVisibility(View.GONE);
        ((ImageView) panelView.findViewById(R.id.im_main_bg)).setImageResource(mApp.getDisplayBackground());
        // actions is the app's cached list, read anew each time the panel opens, so places changed
        // in the settings show on the next open.
        final ArrayList<Integer> actions = mApp.getActionListMain();
        GridView gvMain = (GridView) panelView.findViewById(R.id.main_popup_gv_main);
        gvMain.setAdapter(new ActionAdapter(this, 0, actions));
        gvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the panel first, then runs the code stored at the tapped place.
                hidePanel();
                runAction(actions.get(position));
            }
        });
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // FLAG_WATCH_OUTSIDE_TOUCH, set below, makes taps outside the panel arrive as
                // ACTION_OUTSIDE, which closes it.
                if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
                    hidePanel();
                    return true;
                }
                return false;
            }
        });
        // The panel is 70% of the screen width, 756 px on a 1080 px screen; its height follows the
        // content.
        WindowManager.LayoutParams params = overlayParams(
                getResources().getDisplayMetrics().widthPixels * 7 / 10,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        params.gravity = Gravity.CENTER;
        windowManager.addView(panelView, params);
    }

    private void hidePanel() {
        if (panelView != null) {
            windowManager.removeView(panelView);
            panelView = null;
        }
    }

    private void runAction(int action) {
        switch (action) {
            case ACTION_HOME:
                startNewTask(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
                break;
            case ACTION_LOCK:
                DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
                ComponentName admin = new ComponentName(this, EasyTouchDeviceAdminReceiver.class);
                // Locking needs the device admin to be active. Otherwise the screen to enable
                // EasyTouchDeviceAdminReceiver opens, and a later tap locks.
                if (policyManager.isAdminActive(admin)) {
                    policyManager.lockNow();
                } else {
                    startNewTask(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                            .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin));
                }
                break;
            case ACTION_SCREENSHOT:
                startNewTask(new Intent(this, ScreenShotsActivity.class));
                break;
            case ACTION_AIRPLANE:
                new AirPlaneModeController(this).gotoAirplaneSetting();
                break;
            case ACTION_LOCATION:
                new LocationController(this).gotoLocationSetting();
                break;
            case ACTION_ROTATE:
                // From Android 6.0, changing the rotation setting needs the write-settings grant;
                // without it that settings screen opens. Otherwise isRotate 1 becomes 0, and any
                // other value becomes 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
                    startNewTask(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
                } else {
                    RotateController rotateController = new RotateController(this);
                    rotateController.setRotateSetting(rotateController.isRotate() == 1 ? 0 : 1);
                }
                break;
            case ACTION_HOTSPOT:
                HotspotController.changeHotspotState(this);
                break;
            case ACTION_SETTINGS:
                startNewTask(new Intent(this, SettingActivity.class));
                break;
            // Codes with no case here do nothing.
            default:
                break;
        }
    }

    private void startNewTask(Intent intent) {
        // A service has no task of its own, so activities started from it need
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** Drags the touch; a touch that did not move is a tap and opens the panel. */
    private class TouchListener implements View.OnTouchListener {
        /**
         * Moves within this many pixels of the press still count as a tap.
         */
        private final int touchSlop = ViewConfiguration.get(EasyTouchService.this).getScaledTouchSlop();
        private int startX, startY;
        private float downX, downY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the window position and the raw pointer position at press. Moves are
                    // applied as offsets from both, so the button follows the finger.
                    startX = touchParams.x;
                    startY = touchParams.y;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates are used because the view itself moves along with its
                    // window.
                    int dx = Math.round(event.getRawX() - downX);
                    int dy = Math.round(event.getRawY() - downY);
                    // Once the finger passes the slop on either axis, moved stays true for the
                    // rest of the gesture, even if the finger comes back.
                    moved = moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                    if (moved) {
                        touchParams.x = startX + dx;
                        touchParams.y = startY + dy;
                        windowManager.updateViewLayout(touchView, touchParams);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // A drag ends with a glide to the nearer edge, and a press that never passed
                    // the slop opens the panel.
                    if (moved) {
                        glideToEdge();
                    } else {
                        showPanel();
                    }
                    return true;
                default:
                    // Other events, such as ACTION_CANCEL, are left unhandled.
                    return false;
            }
        }
    }
}

/*
 * Runs the floating-touch service under Robolectric and inspects the windows it adds through the
 * shadow window manager. Each test gets a created service with overlay permission granted, and
 * send delivers an intent with the given action to that same instance, as startService would. The
 * public static helpers are also used by the activity tests. They find the touch window, feed it
 * synthetic touch events and open its panel, which is taken to be the window added last.
 */
package com.renrolin.service;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.appls.dollar.assistivetouch.R;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.easytouch.SettingActivity;
import com.renrolin.utils.ScreenShotsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EasyTouchServiceTest {
    private final EasyTouchApplication app = (EasyTouchApplication) RuntimeEnvironment.getApplication();
    private ServiceController<EasyTouchService> controller;

    @Before
    public void grantOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildService(EasyTouchService.class).create();
    }

    private void send(String action) {
        // withIntent swaps in a new intent on the same controller, so repeated sends reach one
        // service instance. The 0 is the flags and the 1 the start id.
        controller.withIntent(new Intent(app, EasyTouchService.class).setAction(action)).startCommand(0, 1);
    }

    /**
     * All views the app's window manager currently holds, in the list the shadow keeps. openPanel
     * treats the last entry as the newest window.
     */
    public static List<View> views() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** The floating touch: the one ImageView window (an activity's window may stand beside it). */
    public static View touch() {
        for (View view : views()) {
            if (view instanceof ImageView) {
                return view;
            }
        }
        // Null when no ImageView window exists, as when the service never added the touch.
        return null;
    }

    public static void touchEvent(View view, int action, float x) {
        // Down time and event time are both now, y is fixed at 100 and meta state is 0, so only
        // the action and x vary between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    public static GridView openPanel() {
        // A down and an up at the same x with no move in between count as a tap. The panel's grid
        // is then looked up in the newest window.
        touchEvent(touch(), MotionEvent.ACTION_DOWN, 10);
        touchEvent(touch(), MotionEvent.ACTION_UP, 10);
        return (GridView) views().get(views().size() - 1).findViewById(R.id.main_popup_gv_main);
    }

    private static int iconOf(View touch) {
        return shadowOf(((ImageView) touch).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startAddsOneTouchAndAppliesChangedSettingsToIt() {
        // The first start must post a foreground notification and add exactly one window.
        send(EasyTouchService.ACTION_START);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertEquals(1, views().size());
        float density = app.getResources().getDisplayMetrics().density;
        View touch = touch();
        // With nothing saved, the touch is 60 dp wide at alpha 0.5 with the first icon. After size
        // 100, alpha 80 and theme 3 the test expects 80 dp, alpha 0.8 and the fourth icon, so
        // alpha is the stored percent over 100.
        assertEquals(Math.round(60 * density), touch.getLayoutParams().width);
        assertEquals(0.5f, touch.getAlpha(), 0.001f);
        assertEquals(R.drawable.touch_icon_one, iconOf(touch));

        app.setDisplaySize(100);
        app.setDisplayAlpha(80);
        app.setDisplayTheme(3);
        send(EasyTouchService.ACTION_START);
        assertEquals(1, views().size());
        // A second start must update the existing touch in place. There is still one window, and
        // it is the same View object.
        assertTrue(touch == touch());
        assertEquals(Math.round(80 * density), touch.getLayoutParams().width);
        assertEquals(0.8f, touch.getAlpha(), 0.001f);
        assertEquals(R.drawable.touch_icon_four, iconOf(touch));
    }

    @Test
    public void withoutOverlayPermissionOpensGrantScreenAndAddsNothing() {
        // Revokes the permission granted in @Before. Start must then open the overlay-permission
        // screen for this package and add no window.
        ShadowSettings.setCanDrawOverlays(false);
        send(EasyTouchService.ACTION_START);
        Intent grant = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());
        assertEquals("package:" + app.getPackageName(), grant.getDataString());
        assertTrue(views().isEmpty());
    }

    @Test
    public void tapOpensPanelOfSavedActionsAndTapOutsideClosesIt() {
        // Place 0 set to the settings action and a chosen background must both show up in the
        // panel.
        app.setActionMain(0, EasyTouchService.ACTION_SETTINGS);
        app.setDisplayBackground(R.drawable.bg_blue_gradient);
        send(EasyTouchService.ACTION_START);
        GridView grid = openPanel();
        // There are two windows, the touch and the panel, and the panel is at index 1.
        assertEquals(2, views().size());
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals(EasyTouchService.ACTION_SETTINGS, grid.getAdapter().getItem(0));
        ImageView background = (ImageView) views().get(1).findViewById(R.id.im_main_bg);
        assertEquals(R.drawable.bg_blue_gradient, shadowOf(background.getDrawable()).getCreatedFromResId());

        // A touch outside the panel window closes it, leaving only the touch.
        touchEvent(views().get(1), MotionEvent.ACTION_OUTSIDE, 0);
        assertEquals(1, views().size());
    }

    /**
     * Opens the panel, taps the cell at position and requires the panel closed afterwards. Any
     * activity started from the service must carry FLAG_ACTIVITY_NEW_TASK, since a service has no
     * task of its own.
     */
    private Intent runAction(int position) {
        GridView grid = openPanel();
        // The default panel holds actions 0 to 7 in order, so passing an action id as the position
        // taps that action.
        grid.performItemClick(grid.getChildAt(position), position, position);
        assertEquals(1, views().size());
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        return started;
    }

    @Test
    public void eachActionStartsItsScreenOrFlipsItsSetting() {
        send(EasyTouchService.ACTION_START);
        assertTrue(runAction(EasyTouchService.ACTION_HOME).hasCategory(Intent.CATEGORY_HOME));
        // Without an active admin, lock asks to add device admin. Once the admin is active, the
        // same action at the end starts nothing.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, runAction(EasyTouchService.ACTION_LOCK).getAction());
        assertEquals(ScreenShotsActivity.class.getName(), runAction(EasyTouchService.ACTION_SCREENSHOT).getComponent().getClassName());
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, runAction(EasyTouchService.ACTION_AIRPLANE).getAction());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, runAction(EasyTouchService.ACTION_LOCATION).getAction());
        assertEquals(SettingActivity.class.getName(), runAction(EasyTouchService.ACTION_SETTINGS).getComponent().getClassName());

        // With auto-rotation off (0), the rotate action starts no activity and sets the setting to
        // 1.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        assertNull(runAction(EasyTouchService.ACTION_ROTATE));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi on, the hotspot action is expected to turn it off.
        wifi.setWifiEnabled(true);
        runAction(EasyTouchService.ACTION_HOTSPOT);
        assertFalse(wifi.isWifiEnabled());

        DevicePolicyManager policyManager = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policyManager).setActiveAdmin(new ComponentName(app, EasyTouchDeviceAdminReceiver.class));
        assertNull(runAction(EasyTouchService.ACTION_LOCK));
    }

    @Test
    public void screenOffHidesTouchOnlyWhenLockScreenDisplayIsOff() {
        send(EasyTouchService.ACTION_START);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcast receivers run on the main looper, so it is idled before checking. With the
        // lock-screen flag at its default of true, screen-off leaves the touch visible.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, touch().getVisibility());

        // After the flag is turned off and another start is sent, screen-off must hide the touch
        // as GONE, and user-present must show it again.
        EasyTouchApplication.setDisplayOnLockScreen(app, false);
        send(EasyTouchService.ACTION_START);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, touch().getVisibility());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, touch().getVisibility());
    }

    @Test
    public void draggedTouchGlidesToNearerSideEdge() {
        send(EasyTouchService.ACTION_START);
        View touch = touch();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) touch.getLayoutParams();
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        // A drag from x 0 to 10 px past half the screen width must, after release, glide the touch
        // to x = screenWidth minus its width, the right edge. A later drag from 300 to 100 sends
        // it to x 0, the left edge.
        touchEvent(touch, MotionEvent.ACTION_DOWN, 0);
        touchEvent(touch, MotionEvent.ACTION_MOVE, screenWidth / 2 + 10);
        touchEvent(touch, MotionEvent.ACTION_UP, screenWidth / 2 + 10);
        // Runs one second of fake time so the glide's posted animation steps finish before x is
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, views().size());
        assertEquals(screenWidth - params.width, params.x);

        touchEvent(touch, MotionEvent.ACTION_DOWN, 300);
        touchEvent(touch, MotionEvent.ACTION_MOVE, 100);
        touchEvent(touch, MotionEvent.ACTION_UP, 100);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, params.x);
    }

    @Test
    public void stopRemovesViewsAndStopsService() {
        send(EasyTouchService.ACTION_START);
        // Stop is sent with the panel open, so both windows must go, foreground must be stopped
        // and the service must stop itself.
        openPanel();
        send(EasyTouchService.ACTION_STOP);
        assertTrue(views().isEmpty());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}

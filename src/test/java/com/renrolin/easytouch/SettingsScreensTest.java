/*
 * Exercises the settings, display, advanced, panel, icon and screenshot screens in Robolectric,
 * reading started activities and services from the shadow application's queues. Shadow classes at
 * the end replace platform parts. One makes PendingIntent creation demand a mutability flag, one
 * records the interstitial ad's listener and show calls, one grants a media projection backed by a
 * proxy, and one gives captured images a single plane of fixed pixels. Both capture-granted tests
 * go through captureOneFrame, which expects the screen to have registered a sensor listener, so
 * each test adds an accelerometer first.
 */
package com.renrolin.easytouch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Environment;
import android.view.Surface;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;

import com.appls.dollar.assistivetouch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.service.EasyTouchService;
import com.renrolin.service.EasyTouchServiceTest;
import com.renrolin.utils.ScreenShotsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final EasyTouchApplication app = (EasyTouchApplication) RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    /**
     * Class name of the oldest started activity. This works only for explicit intents, because
     * getComponent is null otherwise.
     */
    private String nextStartedClass() {
        return shadowApp.getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Pops one started-service intent and requires it to be ACTION_START, which screens that
     * change a display setting are expected to send so the touch picks the change up.
     */
    private void assertStartSent() {
        assertEquals(EasyTouchService.ACTION_START, shadowApp.getNextStartedService().getAction());
    }

    @Test
    public void settingScreenOpensPanelAndDisplaySettingsAndCloses() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each container click starts its screen, and the class names are popped in click order.
        settings.findViewById(R.id.bt_panel_setting_container).performClick();
        assertEquals(PanelSettingActivity.class.getName(), nextStartedClass());
        settings.findViewById(R.id.bt_display_setting_container).performClick();
        assertEquals(DisplaySettingActivity.class.getName(), nextStartedClass());
        settings.findViewById(R.id.setting_layout_back_container).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void displaySettingsStoreAnimationSizeAndAlphaAndReopenOnThem() {
        Activity display = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        // With no saved animation the normal button starts checked. Clicking quick must store 3.
        assertTrue(((RadioButton) display.findViewById(R.id.display_setting_rb_anim_normal)).isChecked());
        ((RadioButton) display.findViewById(R.id.display_setting_rb_anim_quick)).performClick();
        assertEquals(3, app.getDisplayAnim());
        // Drains any service intents from setup or from the animation click, so assertStartSent
        // below sees only the one the size change sends.
        while (shadowApp.getNextStartedService() != null) {
        }
        SeekBar size = (SeekBar) display.findViewById(R.id.display_setting_seekbar_size);
        // The seek bar shows 50 even though the stored size reads -1 when unset.
        assertEquals(50, size.getProgress());
        size.setProgress(30);
        // Calling setProgress from code does not fire onStopTrackingTouch, so the test calls the
        // listener itself, as a finished drag would. The test then expects the size saved and a
        // start sent.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(30, app.getDisplaySize());
        assertStartSent();
        SeekBar alpha = (SeekBar) display.findViewById(R.id.display_setting_seekbar_alpha);
        alpha.setProgress(70);
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        assertEquals(70, app.getDisplayAlpha());
        assertStartSent();

        // A fresh instance must read all three saved values back into its controls.
        Activity reopened = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.display_setting_rb_anim_quick)).isChecked());
        assertEquals(30, ((SeekBar) reopened.findViewById(R.id.display_setting_seekbar_size)).getProgress());
        assertEquals(70, ((SeekBar) reopened.findViewById(R.id.display_setting_seekbar_alpha)).getProgress());
        reopened.findViewById(R.id.display_setting_layout_back_container).performClick();
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void advancedSettingFlipsLockScreenDisplay() {
        Activity advanced = Robolectric.buildActivity(AdvancedSettingsTouch.class).setup().get();
        Switch lockSwitch = (Switch) advanced.findViewById(R.id.display_myswitch);
        // Lock-screen display is on by default. Each click on the row flips both the switch and
        // the stored flag.
        assertTrue(lockSwitch.isChecked());
        advanced.findViewById(R.id.lay_display_advanced_settings).performClick();
        assertFalse(lockSwitch.isChecked());
        assertFalse(EasyTouchApplication.getDisplayOnLockScreen(app));
        advanced.findViewById(R.id.lay_display_advanced_settings).performClick();
        assertTrue(lockSwitch.isChecked());
        assertTrue(EasyTouchApplication.getDisplayOnLockScreen(app));
    }

    @Test
    public void panelSettingPutsChosenActionAtPlaceAndTheFloatingPanelShowsIt() {
        Activity panelSetting = Robolectric.buildActivity(PanelSettingActivity.class).setup().get();
        // Idles so that anything the screen posts during setup runs before the grid is read.
        shadowOf(getMainLooper()).idle();
        GridView places = (GridView) panelSetting.findViewById(R.id.panel_setting_gv_main);
        assertEquals(8, places.getAdapter().getCount());
        // Tapping place 0 opens a list of actions indexed by action id, so item ACTION_SCREENSHOT
        // is the screenshot entry. Picking it must put that id into place 0, both in the grid and
        // in the saved list, which a reload still returns.
        places.performItemClick(null, 0, 0);
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Screenshot", choices.getListView().getAdapter().getItem(EasyTouchService.ACTION_SCREENSHOT));
        shadowOf(choices).clickOnItem(EasyTouchService.ACTION_SCREENSHOT);
        assertEquals(EasyTouchService.ACTION_SCREENSHOT, places.getAdapter().getItem(0));
        app.loadDataList();
        assertEquals(Integer.valueOf(EasyTouchService.ACTION_SCREENSHOT), app.getActionListMain().get(0));

        // Grants overlay permission and runs the queued start on a real service. The panel that
        // service opens must show the new action in its first cell.
        ShadowSettings.setCanDrawOverlays(true);
        Intent start = shadowApp.getNextStartedService();
        assertEquals(EasyTouchService.ACTION_START, start.getAction());
        Robolectric.buildService(EasyTouchService.class, start).create().startCommand(0, 1);
        assertEquals(EasyTouchService.ACTION_SCREENSHOT, EasyTouchServiceTest.openPanel().getAdapter().getItem(0));

        panelSetting.findViewById(R.id.panel_setting_layout_back_container).performClick();
        assertTrue(panelSetting.isFinishing());
    }

    @Test
    @Config(shadows = LoadingInterstitialShadow.class, instrumentedPackages = "com.google.android.gms.ads")
    public void panelSettingInterstitialShowsOnLoadOnlyWhileTheScreenIsOpen() {
        // Runs twice. Without a back press the loaded ad is shown once; after a back press it is
        // not shown at all.
        for (boolean backFirst : new boolean[] {false, true}) {
            Activity panelSetting = Robolectric.buildActivity(PanelSettingActivity.class).setup().get();
            // The activity's interstitial is read by field name, and its shadow is extracted to
            // reach the captured listener and the show count.
            LoadingInterstitialShadow ad = Shadow.extract(ReflectionHelpers.getField(panelSetting, "mInterstitialAd"));
            if (backFirst) panelSetting.onBackPressed();
            // The test completes the load itself by calling the listener the activity registered.
            ad.listener.onAdLoaded();
            assertEquals(backFirst ? 0 : 1, ad.shown);
        }
    }

    @Test
    public void showIconSendsStartAndFinishes() {
        // Setup alone must send ACTION_START and finish the screen.
        Activity showIcon = Robolectric.buildActivity(ShowIconActivity.class).setup().get();
        assertStartSent();
        assertTrue(showIcon.isFinishing());
    }

    @Test
    public void refusedScreenCaptureSaysPermissionDeniedAndFinishes() {
        Activity screenshots = Robolectric.buildActivity(ScreenShotsActivity.class).setup().get();
        // Setup asks for capture consent, and its intent must target the same component as the
        // system's screen-capture intent.
        Intent consent = shadowApp.getNextStartedActivity();
        MediaProjectionManager projectionManager = (MediaProjectionManager) app.getSystemService(MediaProjectionManager.class);
        assertEquals(projectionManager.createScreenCaptureIntent().getComponent(), consent.getComponent());
        // Returning RESULT_CANCELED for the consent must toast "Permission Denied" and finish.
        shadowOf(screenshots).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(screenshots.isFinishing());
    }

    /** Grants the capture consent, lets the capture start, then posts one frame. */
    private Activity captureOneFrame(ShadowSensorManager sensors) {
        Activity screenshots = Robolectric.buildActivity(ScreenShotsActivity.class).setup().get();
        // Grants consent with an empty intent. ProjectionManagerShadow returns a projection
        // whatever the result data holds.
        shadowOf(screenshots).receiveResult(shadowApp.getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // Runs main-looper work due within 250 ms of fake time. By then the screen must have
        // registered a sensor listener.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertFalse(sensors.getListeners().isEmpty());
        Surface surface = ((ImageReader) ReflectionHelpers.getField(screenshots, "mImageReader")).getSurface();
        // Locking and posting a canvas pushes one frame into the reader's surface.
        // SolidImageShadow supplies that frame's pixels when it is read.
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
        shadowOf(getMainLooper()).idle();
        return screenshots;
    }

    private ShadowSensorManager sensorsWithAccelerometer() {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    @Test
    @Config(shadows = {ProjectionManagerShadow.class, SolidImageShadow.class})
    public void grantedScreenCaptureSavesOneScreenshotAndNotifies() {
        ShadowSensorManager sensors = sensorsWithAccelerometer();
        captureOneFrame(sensors);
        // Exactly one file must be saved, named Screenshot_ followed by anything and .png, and it
        // must not be empty. A notification titled "Screenshot captured" must be posted, and the
        // sensor listener removed.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Assistive Touch Screenshots").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Screenshot_.*\\.png") && saved[0].length() > 0);
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Screenshot captured", posted.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    @Config(shadows = {ProjectionManagerShadow.class, SolidImageShadow.class, MutabilityPendingIntentShadow.class})
    public void screenCaptureWhoseNotificationIsRefusedStillStops() {
        ShadowSensorManager sensors = sensorsWithAccelerometer();
        Activity screenshots = captureOneFrame(sensors);
        // Under MutabilityPendingIntentShadow, the file must still be written, and the virtual
        // display, projection and sensor listener must all be released.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Assistive Touch Screenshots").listFiles().length);
        assertNull(ReflectionHelpers.getField(screenshots, "mVirtualDisplay"));
        assertNull(ReflectionHelpers.getField(screenshots, "mMediaProjection"));
        assertTrue(sensors.getListeners().isEmpty());
    }

    /** The device's part from Android 12: a PendingIntent must say whether it is mutable. */
    @Implements(PendingIntent.class)
    public static class MutabilityPendingIntentShadow extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
            // Throws unless either mutability flag is set, as Android 12 and later do. Calls that
            // carry a flag go on to the standard shadow.
            if ((flags & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) == 0) {
                throw new IllegalArgumentException("FLAG_IMMUTABLE or FLAG_MUTABLE must be given");
            }
            return ShadowPendingIntent.getActivity(context, requestCode, intent, flags);
        }
    }

    /** An interstitial whose load the test completes. */
    @Implements(InterstitialAd.class)
    public static class LoadingInterstitialShadow {
        /**
         * Listener the activity registered, kept so the test can fire onAdLoaded. The count below
         * records each show call.
         */
        AdListener listener;
        int shown;

        @Implementation
        protected void setAdListener(AdListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void show() {
            shown++;
        }
    }

    /** The device's part: a projection the system would grant. */
    @Implements(MediaProjectionManager.class)
    public static class ProjectionManagerShadow {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            // A dynamic proxy answers every IMediaProjection call. Boolean methods return true,
            // int methods echo an Integer first argument or else return 0, asBinder returns a new
            // Binder, and all other methods return null.
            Object impl = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(), new Class<?>[] {IMediaProjection.class},
                    (proxy, method, args) -> {
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) return true;
                        if (type == int.class) return args != null && args[0] instanceof Integer ? args[0] : 0;
                        return method.getName().equals("asBinder") ? new Binder() : null;
                    });
            // The MediaProjection is built on the proxy, so its calls reach the handler above
            // rather than a system service.
            return new MediaProjection(RuntimeEnvironment.getApplication(), (IMediaProjection) impl);
        }
    }

    /** The device's part: a captured frame is one plane of solid RGBA pixels. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class SolidImageShadow extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject private Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int readerFormat, long readerUsage) throws Exception {
            // Allocates four bytes per pixel for the image's width and height and fills every int
            // with the same fixed value. rewind then sets the position back to 0, so the plane is
            // read from the start.
            ByteBuffer pixels = ByteBuffer.allocateDirect(getWidth() * getHeight() * 4);
            while (pixels.hasRemaining()) pixels.putInt(0x3366CCFF);
            pixels.rewind();
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            // SurfacePlane's constructor takes the owning image first, then the row stride (width
            // times 4 bytes), the pixel stride (4) and the buffer.
            Constructor<?> plane = planeClass.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            plane.setAccessible(true);
            // The frame gets a single plane holding all the RGBA bytes.
            Object planes = Array.newInstance(planeClass, 1);
            Array.set(planes, 0, plane.newInstance(image, getWidth() * 4, 4, pixels));
            return planes;
        }
    }
}

/*
 * Drives the main screen in Robolectric and checks which service actions, activities and dialogs
 * each control produces. Every test starts from a freshly set-up MainActivity, and that setup
 * already queues one ACTION_START for the service. Started services and activities come from the
 * shadow application's queues, and each read consumes the oldest pending intent, so a test must
 * pop them in the order they were sent. Dialogs are read only after the main looper is idled, so
 * dialogs that are posted rather than shown at once are seen too.
 */
package com.renrolin.easytouch;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;

import com.appls.dollar.assistivetouch.R;
import com.renrolin.database.DatabaseManager;
import com.renrolin.dialog.DeactiveDialog;
import com.renrolin.dialog.ExitDialog;
import com.renrolin.dialog.IconSelectDialog;
import com.renrolin.dialog.UninstallDialog;
import com.renrolin.service.EasyTouchDeviceAdminReceiver;
import com.renrolin.service.EasyTouchService;
import com.renrolin.service.EasyTouchServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store page that the rate controls are expected to open; several tests compare a started
     * intent's data string with it.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.appls.dollar.assistivetouch";
    private final EasyTouchApplication app = (EasyTouchApplication) RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Pops the oldest started-service intent. If none is queued, getNextStartedService returns
     * null and getAction throws.
     */
    private String nextServiceAction() {
        return shadowApp.getNextStartedService().getAction();
    }

    private Intent nextActivity() {
        return shadowApp.getNextStartedActivity();
    }

    /**
     * Idles the main looper first, so any dialog whose show was posted exists before ShadowDialog
     * reports the latest one.
     */
    private static Dialog latestDialog() {
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startSendsStartActionAndSwitchAndEnableRowFlipIt() {
        // This consumes the start queued by setup. After that, the start row acts as a toggle:
        // each click or switch tap sends the opposite action, and the switch follows.
        assertEquals(EasyTouchService.ACTION_START, nextServiceAction());
        Switch enable = (Switch) activity.findViewById(R.id.myswitch);
        assertTrue(enable.isChecked());
        activity.findViewById(R.id.main_activity_start_button).performClick();
        assertEquals(EasyTouchService.ACTION_STOP, nextServiceAction());
        assertFalse(enable.isChecked());
        enable.performClick();
        assertEquals(EasyTouchService.ACTION_START, nextServiceAction());
        assertTrue(enable.isChecked());
    }

    @Test
    public void switchedOffServiceStaysOffWhenTheScreenIsRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_activity_start_button).performClick();
        // Drains every queued service intent, both from setup and from the click, so the final
        // assertNull proves that recreate sent no new start.
        while (shadowApp.getNextStartedService() != null) {
        }
        // The new instance must come up with the switch unchecked, keeping the stopped state
        // instead of turning back on.
        controller.recreate();
        assertFalse(((Switch) controller.get().findViewById(R.id.myswitch)).isChecked());
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void iconRowShowsIconsAndTheChosenIconReachesTheTouch() {
        ShadowSettings.setCanDrawOverlays(true);
        // Discards the start sent by setup, so the start fetched after picking an icon is the one
        // caused by that choice.
        nextServiceAction();
        activity.findViewById(R.id.main_activity_button_theme).performClick();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof IconSelectDialog);
        GridView icons = (GridView) dialog.findViewById(R.id.icon_select_dialog_grid);
        assertEquals(4, icons.getAdapter().getCount());
        // Position 2 is the third icon. It must be stored as theme 2 and later drawn on the touch
        // as touch_icon_three, so grid positions map straight to theme numbers.
        icons.performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals(2, app.getDisplayTheme());

        Intent start = shadowApp.getNextStartedService();
        assertEquals(EasyTouchService.ACTION_START, start.getAction());
        // Running the queued start on a real service instance makes it add its floating touch to
        // the shadow window manager, where EasyTouchServiceTest.touch finds it.
        Robolectric.buildService(EasyTouchService.class, start).create().startCommand(0, 1);
        ImageView touch = (ImageView) EasyTouchServiceTest.touch();
        assertEquals(R.drawable.touch_icon_three, shadowOf(touch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuSendsFeedbackSharesAndUninstalls() {
        // The three menu items are checked in order. The first opens a chooser wrapping a mail
        // intent whose data carries the subject and the app version. The second shares text naming
        // the app. The third asks to delete the app's package.
        activity.findViewById(R.id.menu_right).performClick();
        Dialog menu = latestDialog();
        menu.findViewById(R.id.item_edit_business_logo).performClick();
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
        assertTrue(mail, mail.contains("subject=Assistive Touch feedback") && mail.contains("App version : 1.0"));

        menu.findViewById(R.id.item_edit_cover_photo).performClick();
        Intent share = nextActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Assistive Touch"));

        menu.findViewById(R.id.item_edit_business_name).performClick();
        Intent delete = nextActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.appls.dollar.assistivetouch", delete.getDataString());
    }

    @Test
    public void rateRowStoresFAndOpensStoreAndMoreRowSearchesMarket() {
        // Rating from this row stores "F", the same value the back-press dialog stores after five
        // emojis, so the app stops asking.
        activity.findViewById(R.id.main_activity_button_rate).performClick();
        assertEquals(STORE_PAGE, nextActivity().getDataString());
        assertEquals("F", new DatabaseManager(app).getRating());
        activity.findViewById(R.id.main_activity_button_more).performClick();
        assertTrue(nextActivity().getDataString().startsWith("market://search"));
    }

    @Test
    public void uninstallRowRemovesDeviceAdminThenAsksToDelete() {
        // Marks the app's device-admin receiver active, so the uninstall row must first offer to
        // deactivate it.
        DevicePolicyManager policyManager = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, EasyTouchDeviceAdminReceiver.class);
        shadowOf(policyManager).setActiveAdmin(admin);
        View uninstallRow = activity.findViewById(R.id.main_activity_button_uninstall);
        uninstallRow.performClick();
        Dialog deactive = latestDialog();
        assertTrue(deactive instanceof DeactiveDialog);
        // Cancel only dismisses the dialog and leaves the admin active. Only OK removes the admin,
        // after which the uninstall dialog appears and its OK starts ACTION_DELETE.
        deactive.findViewById(R.id.btCancel).performClick();
        assertFalse(deactive.isShowing());
        assertTrue(policyManager.isAdminActive(admin));

        uninstallRow.performClick();
        latestDialog().findViewById(R.id.btOK).performClick();
        assertFalse(policyManager.isAdminActive(admin));
        Dialog uninstall = latestDialog();
        assertTrue(uninstall instanceof UninstallDialog);
        uninstall.findViewById(R.id.btOK).performClick();
        assertEquals(Intent.ACTION_DELETE, nextActivity().getAction());
        assertFalse(uninstall.isShowing());
    }

    private Dialog pressBack() {
        activity.onBackPressed();
        return latestDialog();
    }

    @Test
    public void backAsksForRatingUntilFiveEmojisAreGiven() {
        // While the rating is still "T", back shows the rating dialog instead of leaving.
        Dialog rating = pressBack();
        View ok = rating.findViewById(R.id.alert_ok);
        // OK stays disabled until an emoji is picked. The emoji backgrounds are state lists, which
        // change with the view's state.
        assertFalse(ok.isEnabled());
        assertTrue(rating.findViewById(R.id.im_emoji_one).getBackground() instanceof StateListDrawable);
        rating.findViewById(R.id.im_emoji_three).performClick();
        assertTrue(ok.isEnabled());
        // With three emojis, OK sends feedback through a chooser, closes the dialog and leaves the
        // rating at "T", so the next back press asks again.
        ok.performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextActivity().getAction());
        assertFalse(rating.isShowing());
        assertEquals("T", new DatabaseManager(app).getRating());

        rating = pressBack();
        // With five emojis, OK stores "F", opens the store page and finishes the activity. Once
        // "F" is stored, a new activity's back press finishes it directly.
        rating.findViewById(R.id.im_emoji_five).performClick();
        rating.findViewById(R.id.alert_ok).performClick();
        assertEquals("F", new DatabaseManager(app).getRating());
        assertEquals(STORE_PAGE, nextActivity().getDataString());
        assertTrue(activity.isFinishing());

        Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        next.onBackPressed();
        assertTrue(next.isFinishing());
    }

    @Test
    public void themedExitDialogCancelsOrRatesAndCloses() {
        // ExitDialog is built directly, once with a theme id and once with 0. Cancel only
        // dismisses the dialog and leaves the activity running, while rate opens the store page
        // and finishes the activity.
        ExitDialog exit = new ExitDialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        exit.findViewById(R.id.btCancle).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        new ExitDialog(activity, 0).findViewById(R.id.btRate).performClick();
        assertEquals(STORE_PAGE, nextActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}

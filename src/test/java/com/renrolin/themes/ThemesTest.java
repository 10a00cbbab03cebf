/*
 * Robolectric tests drive the theme-picking screens and check their effect on the application's
 * stored display settings. Each test builds a screen and lets the main looper run so the nested
 * lists lay out. It then reads titles and selection marks from list children, or clicks them. A
 * click either opens a preview dialog whose apply button stores the choice, or stores the tapped
 * background directly. In both cases the test expects the service to be started with ACTION_START.
 */
package com.renrolin.themes;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appls.dollar.assistivetouch.R;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.easytouch.ThemesClass;
import com.renrolin.service.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A RecyclerView only has child views for what fits on screen. The very tall screen keeps every
 * row and item the tests read laid out. Positions used here are child indexes, not adapter
 * positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ThemesTest {
    private final EasyTouchApplication app = (EasyTouchApplication) RuntimeEnvironment.getApplication();
    /**
     * The shadow queues each started service intent, and getNextStartedService removes the oldest,
     * so each later assertion checks one new start.
     */
    private final ShadowApplication shadowApp = shadowOf(app);

    private static View item(RecyclerView rows, int row, int position) {
        // Idling runs pending layout passes, which a row's inner list needs before it has
        // children. Doing it on every lookup means that a mark moved by a click or apply is laid
        // out before it is read.
        shadowOf(getMainLooper()).idle();
        RecyclerView items = (RecyclerView) rows.getChildAt(row).findViewById(R.id.recycler_view_list);
        return items.getChildAt(position);
    }

    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.tvTitle)).getText().toString();
    }

    private static int mark(View item) {
        return item.findViewById(R.id.im_select).getVisibility();
    }

    @Test
    public void themesScreenShowsFourRowsOfTheirOwnImagesAndMarksTheStoredOne() {
        // With this background stored first, the test expects the second Nature item (Sea) to be
        // marked and the first not.
        app.setDisplayBackground(R.drawable.theme_nature_two);
        Activity screen = Robolectric.buildActivity(ThemesScreenMain.class).setup().get();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.my_recycler_view);
        String[] titles = {"Gradiants", "Blur Lights", "Nature", "Famous"};
        for (int row = 0; row < titles.length; row++) {
            item(rows, row, 0);
            assertEquals(titles[row], ((TextView) rows.getChildAt(row).findViewById(R.id.itemTitle)).getText());
        }
        assertEquals("Forest", title(item(rows, 2, 0)));
        assertEquals("Sea", title(item(rows, 2, 1)));
        assertEquals("Famous 1", title(item(rows, 3, 0)));
        assertEquals(View.GONE, mark(item(rows, 2, 0)));
        assertEquals(View.VISIBLE, mark(item(rows, 2, 1)));
    }

    @Test
    public void previewShowsPanelOverImageAndApplyStoresItAndMovesTheMark() {
        Activity screen = Robolectric.buildActivity(ThemesScreenMain.class).setup().get();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.my_recycler_view);
        assertEquals(View.VISIBLE, mark(item(rows, 0, 0)));
        item(rows, 0, 1).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        // The preview's grid is expected to hold 8 entries, drawn over the image of the tapped
        // item.
        assertEquals(8, ((GridView) preview.findViewById(R.id.main_popup_gv_main)).getAdapter().getCount());
        ImageView background = (ImageView) preview.findViewById(R.id.im_main_bg);
        assertEquals(R.drawable.bg_pink_gradient, shadowOf(background.getDrawable()).getCreatedFromResId());

        preview.findViewById(R.id.tv_apply).performClick();
        assertEquals(R.drawable.bg_pink_gradient, app.getDisplayBackground());
        // Applying a background is expected to leave the stored theme value at -1.
        assertEquals(-1, app.getDisplayTheme());
        assertEquals(EasyTouchService.ACTION_START, shadowApp.getNextStartedService().getAction());
        assertEquals(View.GONE, mark(item(rows, 0, 0)));
        assertEquals(View.VISIBLE, mark(item(rows, 0, 1)));
    }

    @Test
    public void themesClassStoresTheTappedBackgroundOfEitherRow() {
        Activity screen = Robolectric.buildActivity(ThemesClass.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView gradients = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Child 1 is the second gradient, whose tap is expected to store the same image as the
        // second item in the preview test.
        gradients.getChildAt(1).findViewById(R.id.im_sub_bg).performClick();
        assertEquals(R.drawable.bg_pink_gradient, app.getDisplayBackground());
        assertEquals(EasyTouchService.ACTION_START, shadowApp.getNextStartedService().getAction());
        RecyclerView photos = (RecyclerView) screen.findViewById(R.id.recycler_view_photos);
        photos.getChildAt(0).findViewById(R.id.im_sub_bg).performClick();
        assertEquals(R.drawable.bg_kid, app.getDisplayBackground());
        assertEquals(EasyTouchService.ACTION_START, shadowApp.getNextStartedService().getAction());
    }
}

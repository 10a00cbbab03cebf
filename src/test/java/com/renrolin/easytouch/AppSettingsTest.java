/*
 * Checks the application's stored settings on a fresh Robolectric app. Unset values must read as
 * defaults, and loading the theme lists twice must neither duplicate images nor reset a saved
 * panel action. The rating flag must start as "T" until it is changed through the database
 * manager.
 */
package com.renrolin.easytouch;

import com.appls.dollar.assistivetouch.R;
import com.renrolin.database.DatabaseManager;
import com.renrolin.themes.utils.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final EasyTouchApplication app = (EasyTouchApplication) RuntimeEnvironment.getApplication();

    @Test
    public void unsetSettingsReadAsDefaults() {
        // With nothing saved, theme, size, alpha and animation read as -1, the lock-screen flag
        // reads true, and the eight panel places hold actions 0 to 7 in order.
        assertEquals(-1, app.getDisplayTheme());
        assertEquals(-1, app.getDisplaySize());
        assertEquals(-1, app.getDisplayAlpha());
        assertEquals(-1, app.getDisplayAnim());
        assertEquals(R.drawable.popup_bg, app.getDisplayBackground());
        assertTrue(EasyTouchApplication.getDisplayOnLockScreen(app));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7), app.getActionListMain());
    }

    @Test
    public void loadDataListTwiceGivesNoDuplicatesAndKeepsSavedActions() {
        app.setActionMain(4, 7);
        // After two loads the lists must still have the counts below, so a second load replaces
        // rather than appends. The action saved at place 4 just before must survive the reload.
        app.loadDataList();
        app.loadDataList();
        assertEquals(4, app.array_gradiants.size());
        assertEquals(2, app.array_pics.size());
        assertEquals(2, app.array_nature.size());
        assertEquals(2, app.array_famous.size());
        Set<Integer> images = new HashSet<>();
        for (Section section : app.array_gradiants) images.add(section.getImage());
        // images.add returns false on a repeat, so each assertTrue fails if a picture, nature or
        // famous image reuses any drawable seen earlier, including one from the gradients.
        for (Section section : app.array_pics) assertTrue(images.add(section.getImage()));
        for (Section section : app.array_nature) assertTrue(images.add(section.getImage()));
        for (Section section : app.array_famous) assertTrue(images.add(section.getImage()));
        assertEquals(Arrays.asList(R.drawable.theme_nature_one, R.drawable.theme_nature_two), app.array_natureonly);
        assertEquals(Integer.valueOf(7), app.getActionListMain().get(4));
    }

    @Test
    public void ratingIsTUntilUpdated() {
        assertEquals("T", new DatabaseManager(app).getRating());
        new DatabaseManager(app).updateRating("F");
        assertEquals("F", new DatabaseManager(app).getRating());
    }
}

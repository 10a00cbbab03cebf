package com.renrolin;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolin.easytouch.MainActivity;
import com.renrolin.service.EasyTouchService;
import com.renrolin.service.EasyTouchServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a person would from the launcher, and prints the
 * main screen's texts and whether the floating touch was added. Not a test: run it only with
 * mvn -B -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        // the overlay permission, granted as the system's settings screen would
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Main screen:");
        printTexts(main.getWindow().getDecorView());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(EasyTouchService.class, start).create().startCommand(0, 1);
        System.out.println("Floating touch added to the window manager: " + (EasyTouchServiceTest.touch() != null));
    }

    private static void printTexts(View view) {
        if (view instanceof TextView) {
            if (((TextView) view).length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

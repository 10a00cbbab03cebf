/*
 * Static helpers that set the enter and exit animations of an activity transition;
 * overridePendingTransition takes effect only when called right after startActivity or finish.
 */
package com.renrolin.animation;

import android.app.Activity;

import com.appls.dollar.assistivetouch.R;

public class ActivityAnim {
    public static void fadeIn(Activity activity) {
        activity.overridePendingTransition(R.anim.enter_activity_in, R.anim.exit_activity);
    }

    public static void fadeOut(Activity activity) {
        // An enter value of 0 means the incoming activity appears without animation.
        activity.overridePendingTransition(0, R.anim.enter_activity_out);
    }

    public static void slideIn(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in, R.anim.notrans_activity);
    }

    public static void slideOut(Activity activity) {
        activity.overridePendingTransition(0, R.anim.slide_out);
    }
}

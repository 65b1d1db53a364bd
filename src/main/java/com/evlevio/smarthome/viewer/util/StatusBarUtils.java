/*
 * Collects window settings on a builder bound to one Activity. Nothing changes until init writes
 * them into the decor view's system UI flags.
 */
package com.evlevio.smarthome.viewer.util;

import android.app.Activity;
import android.view.View;

/**
 * Status/navigation bar settings for an Activity's window, as a builder:
 * {@code StatusBarUtils.with(activity).hideNavigationBar(true).init()}.
 */
public class StatusBarUtils {
    private final Activity activity;
    private boolean hideNavigationBar;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    public StatusBarUtils hideNavigationBar(boolean hide) {
        hideNavigationBar = hide;
        return this;
    }

    /** Applies the settings to the window's decor view. */
    public void init() {
        View decor = activity.getWindow().getDecorView();
        // Starting from the current flags keeps every bit other than these two as it is.
        int flags = decor.getSystemUiVisibility();
        if (hideNavigationBar) {
            // Immersive sticky lets a swipe show the navigation bar briefly, then hides it again
            // on its own.
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            // Clearing both bits brings the navigation bar back and ends immersive mode.
            flags &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        decor.setSystemUiVisibility(flags);
    }
}

package com.dravavo.viaegencia.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Utility class to start and finish activities with custom or no animations.
 *
 */
public final class NavigationHelper {

    /**
     * Start another activity and add a custom animation for transition to a new activity.
     */
    public static void startActivity(Activity originalActivity, Intent intent, int enterAnimation, int exitAnimation) {
        originalActivity.startActivity(intent);
        // Must follow startActivity directly to apply to this transition.
        originalActivity.overridePendingTransition(enterAnimation, exitAnimation);
    }

    /**
     * Start an activity using {@link Activity#startActivityForResult(Intent, int)} and add a custom animation for
     * transition to a new activity.
     */
    public static void startActivity(Activity originalActivity, Intent intent, int requestCode, int enterAnimation, int exitAnimation) {
        originalActivity.startActivityForResult(intent, requestCode);
        // Applies to the transition just started by startActivityForResult.
        originalActivity.overridePendingTransition(enterAnimation, exitAnimation);
    }

    /**
     * Close an activity with ability to add custom animation.
     * 
     * @param activity activity to close
     * @param enterAnimation enter animation
     * @param exitAnimation exit animation
     */
    public static void finishActivity(Activity activity, int enterAnimation, int exitAnimation) {
        // Called after finish() so it replaces the default closing animation.
        activity.finish();
        activity.overridePendingTransition(enterAnimation, exitAnimation);
    }

    /**
     * Start an activity without animation.
     */
    public static void startActivity(Activity originalActivity, Intent intent) {
        // Modifies the caller's intent; the flag stays on it if the intent is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        originalActivity.startActivity(intent);
    }

    /**
     * Start an activity using {@link Activity#startActivityForResult(Intent, int)} without animation.
     */
    public static void startActivity(Activity originalActivity, Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        originalActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Close an activity without animation.
     * 
     * @param activity activity to close
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
        // Passing 0 for both disables the closing animation.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Utility class are not intended to have public/default constructor.
     */
    private NavigationHelper() {
        // Nothing to do
    }
}

/*
 * Stand-in for the fluffycommons library (com.azcltd.fluffycommons), written for this project from
 * the app's calls: only the members the app uses. Shows and hides the soft keyboard and reports
 * when it appears or goes.
 */
package com.azcltd.fluffycommons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardHelper {

    public interface OnKeyboardShowListener {
        void onKeyboardShow(boolean show);
    }

    private KeyboardHelper() {
    }

    /** Hides the keyboard of the activity's window. */
    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        hideSoftKeyboard(activity, view);
    }

    /** Hides the keyboard of the view's window. */
    public static void hideSoftKeyboard(Context context, View view) {
        inputMethodManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses the view and shows the keyboard for it. */
    public static void showSoftKeyboard(Context context, View view) {
        view.requestFocus();
        inputMethodManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Calls the listener each time the keyboard appears or goes in the root view's window (seen
     * as the visible part of the window shrinking by more than a quarter of its height).
     */
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardShowListener(final View root,
            final OnKeyboardShowListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean mShown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                boolean shown = height - visible.height() > height / 4;
                if (shown != mShown) {
                    mShown = shown;
                    listener.onKeyboardShow(shown);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}

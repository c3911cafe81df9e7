/*
 * Gives all three Animation.AnimationListener callbacks empty bodies, so a callback that is not
 * overridden is ignored when the animation fires it.
 */
package com.dravavo.viaegencia.utils;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks, so a caller overrides only the one it needs.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

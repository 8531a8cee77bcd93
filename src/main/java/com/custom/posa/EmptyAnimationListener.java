/*
 * Animation listener whose start, repeat and end callbacks all do nothing.
 * ShowAndSlideAnimationListener attaches it to its slide animation.
 */
package com.custom.posa;

import android.view.animation.Animation;

public final class EmptyAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
    
}

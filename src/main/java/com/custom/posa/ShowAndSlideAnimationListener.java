/*
 * Chains two animations: when the first one ends, layout is made visible and slideLayout slides
 * vertically back into place.
 */
package com.custom.posa;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public final class ShowAndSlideAnimationListener implements Animation.AnimationListener {
    
    public final LinearLayout layout;
    public final float fromYDelta;
    public final LinearLayout slideLayout;
    
    public ShowAndSlideAnimationListener(LinearLayout layout, float fromYDelta, LinearLayout slideLayout) {
        this.layout = layout;
        this.fromYDelta = fromYDelta;
        this.slideLayout = slideLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Visibility is set before the slide starts, so layout is already shown while slideLayout
        // moves.
        layout.setVisibility(View.VISIBLE);
        // Moves slideLayout from fromYDelta pixels away back to its own position over 500 ms. For
        // example, a fromYDelta of 300 starts it 300 px below.
        TranslateAnimation trans = new TranslateAnimation(0, 0, fromYDelta, 0);
        trans.setDuration(500);
        trans.setAnimationListener(new EmptyAnimationListener());
        slideLayout.startAnimation(trans);
    }

}

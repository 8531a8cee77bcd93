/*
 * Animation listener that sets the given LinearLayout to GONE once the animation ends. The view
 * keeps its space until the animation is over. Start and repeat callbacks do nothing.
 */
package com.custom.posa;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public final class HideOnAnimationEndListener implements Animation.AnimationListener {
    
    public final LinearLayout layout;
    
    public HideOnAnimationEndListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.setVisibility(View.GONE);
    }
    
}

/*
 * Plays a hint animation on the function keypad's horizontal scroller. It scrolls from 0 to the
 * content width in 200 ms, then makes the scroller visible and scrolls back to 0 over 1000 ms.
 * Widths come from the first child at run time, so they are only meaningful once layout has
 * measured it.
 */
package com.custom.posa;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.HorizontalScrollView;

public final class ScrollXAnimationRunnable implements Runnable {
    public final FloatingButtonActivity floatingButtonActivity;

    public ScrollXAnimationRunnable(FloatingButtonActivity floatingButtonActivity) {
        this.floatingButtonActivity = floatingButtonActivity;
    }

    @Override
    public final void run() {
        // The target is the full child width, which exceeds the largest real offset;
        // HorizontalScrollView's scrollTo clamps it, so the first leg ends at the rightmost
        // position.
        final int scrollWidth = ((HorizontalScrollView)floatingButtonActivity.findViewById(R.id.tastierino_fn_scrollView)).getChildAt(0).getWidth();
        ObjectAnimator animScroll = ObjectAnimator.ofInt(((HorizontalScrollView)floatingButtonActivity.findViewById(R.id.tastierino_fn_scrollView)), "scrollX", 0, scrollWidth).setDuration(200);
        animScroll.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                ((HorizontalScrollView)floatingButtonActivity.findViewById(R.id.tastierino_fn_scrollView)).setVisibility(View.VISIBLE);
                // The width is measured again here instead of reusing scrollWidth, so the return
                // leg starts from the width current at that moment.
                final int scrollWidthTemp = ((HorizontalScrollView)floatingButtonActivity.findViewById(R.id.tastierino_fn_scrollView)).getChildAt(0).getWidth();
                ObjectAnimator.ofInt(((HorizontalScrollView)floatingButtonActivity.findViewById(R.id.tastierino_fn_scrollView)), "scrollX", scrollWidthTemp, 0).setDuration(1000).start();
            }

            // Only the end callback does work; the others are empty, and since Animator.cancel
            // also calls onAnimationEnd, a cancelled first leg still triggers the return scroll.
            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {

            }
        });
        animScroll.start();
    }
}

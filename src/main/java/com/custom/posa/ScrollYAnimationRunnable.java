/*
 * Plays a hint animation on the function keypad's vertical scroller. It scrolls from 0 to the
 * content height in 200 ms, then makes the scroller visible and scrolls back to 0 over 1000 ms.
 * Heights come from the first child when run, so they are only meaningful after layout.
 */
package com.custom.posa;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ScrollView;

public final class ScrollYAnimationRunnable implements Runnable {
    public final FloatingButtonActivity floatingButtonActivity;

    public ScrollYAnimationRunnable(FloatingButtonActivity floatingButtonActivity) {
        this.floatingButtonActivity = floatingButtonActivity;
    }

    @Override
    public final void run() {
        // Scrolling to the full child height overshoots the largest real offset; ScrollView's
        // scrollTo clamps it, so the first leg stops at the bottom.
        final int scrollHeight = ((ScrollView)floatingButtonActivity.findViewById(R.id.tastierino_fn_scrollView)).getChildAt(0).getHeight();
        ObjectAnimator animScroll = ObjectAnimator.ofInt(((ScrollView)floatingButtonActivity.findViewById(R.id.tastierino_fn_scrollView)), "scrollY", 0, scrollHeight).setDuration(200);
        animScroll.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                ((ScrollView)floatingButtonActivity.findViewById(R.id.tastierino_fn_scrollView)).setVisibility(View.VISIBLE);
                // The height is measured anew rather than reusing scrollHeight, so the return leg
                // starts from the height current when the first leg ends.
                final int scrollHeightTemp = ((ScrollView)floatingButtonActivity.findViewById(R.id.tastierino_fn_scrollView)).getChildAt(0).getHeight();
                ObjectAnimator.ofInt(((ScrollView)floatingButtonActivity.findViewById(R.id.tastierino_fn_scrollView)), "scrollY", scrollHeightTemp, 0).setDuration(1000).start();
            }

            // These callbacks are empty; a cancel still reaches onAnimationEnd through
            // Animator.cancel, so the return scroll runs even when the first leg is cut short.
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

/*
 * Runs after firstLayout has slid out. It hides firstLayout, fades dataLayout to transparent in
 * one millisecond, then makes dataLayout visible and brings it back to translationX 0 and full
 * opacity over 300 ms.
 */
package com.custom.posa.dao.SisalPay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

public final class RowSlideOutListener extends AnimatorListenerAdapter {

    public RowSlideOutListener(LinearLayout firstLayout, LinearLayout dataLayout) {
        super();
        this.firstLayout = firstLayout;
        this.dataLayout = dataLayout;
    }

    private final View firstLayout;
    private final View dataLayout;

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        firstLayout.setVisibility(View.GONE);
        // The one-millisecond fade to zero makes dataLayout start transparent when it is shown, so
        // it fades in rather than appearing at whatever alpha it last had.
        dataLayout.animate().alpha(0f).setDuration(1l).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dataLayout.setVisibility(View.VISIBLE);
                        dataLayout.animate().translationX(0f).alpha(1f).setDuration(300l).setListener(new RowSlideInEndListener());
                    }
                }
        );
    }

}

/*
 * Closes the chain started by RowSlideOutListener; on completion it only calls the base method.
 */
package com.custom.posa.dao.SisalPay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RowSlideInEndListener extends AnimatorListenerAdapter {

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }

}

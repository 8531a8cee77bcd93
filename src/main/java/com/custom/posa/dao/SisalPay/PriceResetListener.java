/*
 * When the price slide ends, this moves the price view back to translationX 0 at full opacity
 * within one millisecond, so the next toggle starts from its resting place.
 */
package com.custom.posa.dao.SisalPay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public final class PriceResetListener extends AnimatorListenerAdapter {

    public PriceResetListener(TextView priceView) {
        super();
        this.priceView = priceView;
    }

    private final View priceView;

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        priceView.animate().translationX(0f).alpha(1f).setDuration(1);
    }

}

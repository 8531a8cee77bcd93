/*
 * Runs after dataLayout has faded out. It fades firstLayout to transparent in one millisecond,
 * then hides dataLayout, shows firstLayout, and brings firstLayout back from its 100 px offset to
 * translationX 0 and full opacity over 800 ms.
 */
package com.custom.posa.dao.SisalPay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

public final class RowSwapListener extends AnimatorListenerAdapter {

    public RowSwapListener(LinearLayout firstLayout, LinearLayout dataLayout) {
        super();
        this.firstLayout = firstLayout;
        this.dataLayout = dataLayout;
    }

    private final View firstLayout;
    private final View dataLayout;

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        firstLayout.animate().alpha(0f).setDuration(1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // dataLayout is hidden only once firstLayout is already transparent, so
                        // the row never shows both layouts at full opacity.
                        dataLayout.setVisibility(View.GONE);
                        firstLayout.setVisibility(View.VISIBLE);
                        firstLayout.animate().translationX(0f).alpha(1f).setDuration(800).setListener(new RowSwapEndListener());
                    }
                }
        );
    }
}

/*
 * Collapses a curl panel when its animation ends, but only if the activity's curlExpanded flag is
 * false by then: the layout becomes GONE and both arrow images switch to the up-arrow drawable.
 */
package com.custom.posa;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class ArrowCurlAnimatorListener extends AnimatorListenerAdapter
{
    public ArrowCurlAnimatorListener(CassaActivity cassaActivity, LinearLayout f_layout) {
        this.cassaActivity = cassaActivity;
        this.layout = f_layout;
    }

    public final CassaActivity cassaActivity;
    public final LinearLayout layout;

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        // The flag is read at the end rather than the start, so if curlExpanded is true by then,
        // the panel and arrows stay as the animation left them.
        if (!this.cassaActivity.curlExpanded)
        {
            this.layout.setVisibility(View.GONE);
            ((ImageView)this.cassaActivity.findViewById(R.id.arrow_curl_fn)).setImageResource(R.drawable.keepup_arrowup);
            ((ImageView)this.cassaActivity.findViewById(R.id.imgCashRegiCurl)).setImageResource(R.drawable.keepup_arrowup);
        }
    }
}

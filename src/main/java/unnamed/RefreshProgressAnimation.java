/*
 * Animation that, on each frame, sets a SwipeRefreshLayout's progress from the layout's v value
 * toward zero and then calls the layout's d with the same interpolated time.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshProgressAnimation extends Animation {

    public final SwipeRefreshLayout refreshLayout;

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        float v = refreshLayout.v;
        // Progress is v × (1 − t): with v at 0.8, t 0.5 gives 0.4 and t 1 gives 0. v is read again
        // on every frame.
        refreshLayout.setAnimationProgress(v + (- v * interpolatedTime));
        refreshLayout.d(interpolatedTime);
    }

    public RefreshProgressAnimation(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }
}

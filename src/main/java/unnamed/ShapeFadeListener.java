/*
 * On each animation frame, sets the shape drawable's interpolation to one minus the animated
 * fraction, then installs the drawable as the view's background at full opacity.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.material.shape.MaterialShapeDrawable;

public final class ShapeFadeListener implements ValueAnimator.AnimatorUpdateListener
{
    public final MaterialShapeDrawable shape;
    public final View view;

    public ShapeFadeListener(View _view, MaterialShapeDrawable drawable)
    {
        this.shape = drawable;
        this.view = _view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        MaterialShapeDrawable drawable = this.shape;
        View view = this.view;
        // The interpolation runs from 1 down to 0 as the animation advances; at fraction 0.25 it
        // is 0.75.
        float fraction = 1.0F - valueAnimator.getAnimatedFraction();
        drawable.setInterpolation(fraction);
        ViewCompat.setBackground(view, drawable);
        view.setAlpha(1.0F);
    }
}

/*
 * Draws a circular progress indicator on a canvas. adjustCanvas moves the origin to the
 * indicator's center, scales to the bounds and rotates so angle zero points up. It also stores
 * direction, stroke width, corner radius and arc radius in fields. fillTrack and fillIndicator
 * read those fields, so adjustCanvas has to run before them on each draw. fillTrack strokes a full
 * ring, and fillIndicator strokes the arc between two fractions of a turn, rounding both ends when
 * a corner radius is set.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;

public final class CircularDrawingDelegate extends IndicatorDrawingDelegate<CircularProgressIndicatorSpec>
{
    /**
     * +1 or -1; multiplies every angle in fillIndicator, so -1 draws the arc the other way round.
     */
    public int direction = 1;
    public float strokeWidth;
    public float cornerRadius;
    /**
     * Radius of the stroke's center line; with a thickness fraction of 1 the stroke's outer edge
     * sits at half the indicator size.
     */
    public float arcRadius;

    public CircularDrawingDelegate(@NonNull CircularProgressIndicatorSpec spec)
    {
        super(spec);
    }

    @Override
    public final void adjustCanvas(@NonNull Canvas canvas, @NonNull Rect bounds, @FloatRange(from = 0.0f, to = 1.0f) float trackThicknessFraction)
    {
        // Set up the canvas to match our screen pixel size expectation.
        float sc1 = (bounds.width() / (float) getSize());
        float sc2 = (bounds.height() / (float) getSize());
        // Half the indicator plus the inset in unscaled units: translating by it puts the origin
        // at the center, and the clip keeps drawing inside the square of the full size.
        float radius = (((CircularProgressIndicatorSpec)this.spec).indicatorSize / 2.0f) + ((CircularProgressIndicatorSpec)this.spec).indicatorInset;
        canvas.translate((radius * sc1) + bounds.left, (radius * sc2) + bounds.top);
        canvas.scale(sc1, sc2);
        // With -90 degrees, angle 0 points to the top, so progress starts at twelve o'clock.
        canvas.rotate(-90.0f);
        canvas.clipRect(-radius, -radius, radius, radius);
        // Configure properties for canvas drawing
        this.direction = ((((CircularProgressIndicatorSpec)this.spec).indicatorDirection == 0) ? 1 : -1);
        this.strokeWidth = (((CircularProgressIndicatorSpec)this.spec).trackThickness * trackThicknessFraction);
        this.cornerRadius = (((CircularProgressIndicatorSpec)this.spec).trackCornerRadius * trackThicknessFraction);
        // Example: size 40 and thickness 4 give 18, the center line of a stroke spanning radii 16
        // to 20.
        this.arcRadius = ((((CircularProgressIndicatorSpec)this.spec).indicatorSize - ((CircularProgressIndicatorSpec)this.spec).trackThickness) / 2.0F);

        // While thickness is animating (fraction below 1), the first branch keeps the stroke's
        // outer edge at size/2 and the second keeps its inner edge at size/2 - thickness. Example
        // with size 40, thickness 4, fraction 0.5: the first gives radius 19 and width 2 (edges
        // 18..20), the second radius 17 (edges 16..18).
        if ((drawable.isShowing() && ((CircularProgressIndicatorSpec)this.spec).showAnimationBehavior == 2) || (drawable.isHiding() && ((CircularProgressIndicatorSpec)this.spec).hideAnimationBehavior == 1))
        {
            this.arcRadius += ((1.0f - trackThicknessFraction) * ((CircularProgressIndicatorSpec)this.spec).trackThickness) / 2.0f;
        }
        else if ((drawable.isShowing() && ((CircularProgressIndicatorSpec)this.spec).showAnimationBehavior == 1) || (drawable.isHiding() && ((CircularProgressIndicatorSpec)this.spec).hideAnimationBehavior == 2))
        {
            this.arcRadius -= ((1.0f - trackThicknessFraction) * ((CircularProgressIndicatorSpec)this.spec).trackThickness) / 2.0f;
        }
    }

    @Override
    public final void fillIndicator(@NonNull Canvas canvas, @NonNull Paint paint, @FloatRange(from = 0.0f, to = 1.0f) float startFraction, @FloatRange(from = 0.0f, to = 1.0f) float endFraction, @ColorInt int color)
    {
        // Equal fractions return before touching the paint, so neither the arc nor its end caps
        // are drawn.
        if (startFraction == endFraction)
        {
            // No rendering needed if start and end are the same
            return;
        }

        // Configure paint for drawing full canvas arc.
        paint.setStyle(Paint.Style.STROKE);
        // The shape of the rounded corner is drawn separately. So don't draw the rounded corner of
        // individual segments.
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);

        // Fractions are turns: 0.25 becomes 90 degrees, or -90 when direction is -1.
        float startDegree = 360.0F * startFraction * (float) direction;
        // An end below the start means the segment wraps past zero, so a full turn is added: start
        // 0.9, end 0.1 sweeps (1.1 - 0.9) * 360 = 72 degrees.
        float sweep = (((endFraction >= startFraction) ? endFraction : endFraction + 1.0F) - startFraction) * 360.0F * (float) direction;
        canvas.drawArc(new RectF(-this.arcRadius, -this.arcRadius, this.arcRadius, this.arcRadius), startDegree, sweep, false, paint);

        // Draw rounded corner to round the head or tail of the progress arc.
        if (this.cornerRadius > 0.0f && Math.abs(sweep) < 360.0F)
        {
            paint.setStyle(Paint.Style.FILL);
            float w = this.strokeWidth;
            float h = this.cornerRadius;
            canvas.save();
            // After rotating to the start angle, the arc's end lies on the x axis, where the
            // rectangle spans the stroke width radially (r ± w/2) and 2h along the tangent. Drawn
            // with corner radii h, it forms the rounded head; restore undoes the rotation before
            // the tail is drawn.
            canvas.rotate(startDegree);
            float r = this.arcRadius;
            canvas.drawRoundRect(new RectF(r - w / 2.0F, h, r + w / 2.0F, -h), h, h, paint);
            canvas.restore();

            float w2 = this.strokeWidth;
            float h2 = this.cornerRadius;
            canvas.save();
            // startDegree + sweep already carries the direction sign, so the tail cap lands on the
            // arc's far end either way.
            canvas.rotate(startDegree + sweep);
            float r2 = this.arcRadius;
            canvas.drawRoundRect(new RectF(r2 - w2 / 2.0F, h2, r2 + w2 / 2.0F, -h2), h2, h2, paint);
            canvas.restore();
        }
    }

    @Override
    public final void fillTrack(@NonNull Canvas canvas, @NonNull Paint paint)
    {
        // The track color's alpha is combined with the drawable's current alpha, so the track
        // fades together with the drawable.
        int trackColor = MaterialColors.compositeARGBWithAlpha(((CircularProgressIndicatorSpec)this.spec).trackColor, this.drawable.getAlpha());
        // Configure paint for drawing full canvas arc.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setColor(trackColor);
        paint.setStrokeWidth(this.strokeWidth);
        // The track is a full 360-degree ring whatever the progress, using the stroke width and
        // radius set by adjustCanvas.
        canvas.drawArc(new RectF(-this.arcRadius, -this.arcRadius, this.arcRadius, this.arcRadius), 0.0F, 360.0F, false, paint);
    }

    @Override
    public final int getPreferredWidth()
    {
        return getSize();
    }

    @Override
    public final int getPreferredHeight()
    {
        return getSize();
    }

    /**
     * Indicator diameter plus the inset on both sides, e.g. 40 + 2 * 4 = 48; used as preferred
     * width and height and as the reference for scaling.
     */
    public final int getSize()
    {
        return ((CircularProgressIndicatorSpec)this.spec).indicatorSize + 2 * ((CircularProgressIndicatorSpec)this.spec).indicatorInset;
    }
}

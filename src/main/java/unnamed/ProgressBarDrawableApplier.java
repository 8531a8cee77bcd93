/*
 * Reads two drawable attributes for a ProgressBar and sets them as its indeterminate and progress
 * drawables. toRoundedDrawable recurses through wrapped and layered drawables and replaces each
 * BitmapDrawable it reaches with a round-cornered ShapeDrawable that paints the bitmap through a
 * shader, optionally inside a ClipDrawable. An indeterminate AnimationDrawable is rebuilt frame by
 * frame the same way.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.WrappedDrawable;

/**
 * Applies the indeterminateDrawable and progressDrawable attributes to the ProgressBar by rounding the underlying
 * bitmaps of the Drawable if it is a BitmapDrawable or contains a BitmapDrawable.
 */
public class ProgressBarDrawableApplier
{
    /**
     * Attribute ids for obtainStyledAttributes; index 0 is read as the indeterminate drawable and
     * index 1 as the progress drawable.
     */
    public static final int[] drawableAttrs;
    /**
     * Set only while still null, so it holds the first bitmap this instance converts.
     */
    public Bitmap cachedBitmap;
    public final ProgressBar progressBar;
    
    public ProgressBarDrawableApplier(final ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
    
    public void applyDrawableAttributes(final AttributeSet set, final int n) {
        // n is the default style attribute and 0 the default style resource; the array is recycled
        // at the end.
        final TintTypedArray obtainStyledAttributes = TintTypedArray.obtainStyledAttributes(this.progressBar.getContext(), set, ProgressBarDrawableApplier.drawableAttrs, n, 0);
        Drawable drawable = obtainStyledAttributes.getDrawableIfKnown(0);
        if (drawable != null) {
            final ProgressBar progressBar = this.progressBar;
            // Each frame is converted with clipping on and set to level 10000, the top of the
            // Drawable level range, so a clip wrapper shows the whole frame; duration and one-shot
            // setting are copied.
            if (drawable instanceof AnimationDrawable) {
                final AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
                final int numberOfFrames = animationDrawable.getNumberOfFrames();
                drawable = (Drawable)new AnimationDrawable();
                ((AnimationDrawable)drawable).setOneShot(animationDrawable.isOneShot());
                for (int i = 0; i < numberOfFrames; ++i) {
                    final Drawable rounded = this.toRoundedDrawable(animationDrawable.getFrame(i), true);
                    rounded.setLevel(10000);
                    ((AnimationDrawable)drawable).addFrame(rounded, animationDrawable.getDuration(i));
                }
                ((AnimationDrawable)drawable).setLevel(10000);
            }
            // A drawable that is not an AnimationDrawable is set unchanged, with no rounding.
            progressBar.setIndeterminateDrawable(drawable);
        }
        final Drawable drawableIfKnown = obtainStyledAttributes.getDrawableIfKnown(1);
        if (drawableIfKnown != null) {
            this.progressBar.setProgressDrawable(this.toRoundedDrawable(drawableIfKnown, false));
        }
        obtainStyledAttributes.recycle();
    }
    
    @VisibleForTesting
    public final Drawable toRoundedDrawable(final Drawable drawable, final boolean b) {
        // A wrapper is changed in place and the same object is returned at the end; a null inner
        // drawable leaves it untouched.
        if (drawable instanceof WrappedDrawable) {
            final WrappedDrawable wrappedDrawable = (WrappedDrawable)drawable;
            final Drawable wrappedDrawable2 = wrappedDrawable.getWrappedDrawable();
            if (wrappedDrawable2 != null) {
                wrappedDrawable.setWrappedDrawable(this.toRoundedDrawable(wrappedDrawable2, b));
            }
        }
        else {
            if (drawable instanceof LayerDrawable) {
                final LayerDrawable layerDrawable = (LayerDrawable)drawable;
                final int numberOfLayers = layerDrawable.getNumberOfLayers();
                final Drawable[] array = new Drawable[numberOfLayers];
                for (int i = 0; i < numberOfLayers; ++i) {
                    final int id = layerDrawable.getId(i);
                    // Clipping is requested only for layers with one of two specific ids; b is not
                    // passed down to layers.
                    array[i] = this.toRoundedDrawable(layerDrawable.getDrawable(i), id == 16908301 || id == 16908303);
                }
                // A new LayerDrawable is built rather than editing the old one, so each layer's
                // id, gravity, size and insets are copied across by index.
                final LayerDrawable layerDrawable2 = new LayerDrawable(array);
                for (int j = 0; j < numberOfLayers; ++j) {
                    layerDrawable2.setId(j, layerDrawable.getId(j));
                    layerDrawable2.setLayerGravity(j, layerDrawable.getLayerGravity(j));
                    layerDrawable2.setLayerWidth(j, layerDrawable.getLayerWidth(j));
                    layerDrawable2.setLayerHeight(j, layerDrawable.getLayerHeight(j));
                    layerDrawable2.setLayerInsetLeft(j, layerDrawable.getLayerInsetLeft(j));
                    layerDrawable2.setLayerInsetRight(j, layerDrawable.getLayerInsetRight(j));
                    layerDrawable2.setLayerInsetTop(j, layerDrawable.getLayerInsetTop(j));
                    layerDrawable2.setLayerInsetBottom(j, layerDrawable.getLayerInsetBottom(j));
                    layerDrawable2.setLayerInsetStart(j, layerDrawable.getLayerInsetStart(j));
                    layerDrawable2.setLayerInsetEnd(j, layerDrawable.getLayerInsetEnd(j));
                }
                return (Drawable)layerDrawable2;
            }
            if (drawable instanceof BitmapDrawable) {
                final BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                final Bitmap bitmap = bitmapDrawable.getBitmap();
                if (this.cachedBitmap == null) {
                    this.cachedBitmap = bitmap;
                }
                // Eight radii give each of the four corners a 5-pixel x and y radius; the nulls
                // mean no inner cut-out.
                final ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f }, null, null));
                // REPEAT tiles the bitmap across while CLAMP stretches its edge pixels down, so a
                // narrow bitmap fills any bar width.
                final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                shapeDrawable.getPaint().setShader((Shader)shader);
                // Copying the color filter keeps any tint set on the source BitmapDrawable.
                shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
                Drawable drawable2;
                if (b) {
                    // The ClipDrawable shows only the part of the shape that its level allows.
                    drawable2 = (Drawable)new ClipDrawable((Drawable)shapeDrawable, 3, 1);
                }
                else {
                    drawable2 = (Drawable)shapeDrawable;
                }
                return drawable2;
            }
        }
        // Drawables of any other type, and wrappers, come back as the same object.
        return drawable;
    }
    
    static {
        drawableAttrs = new int[] { 16843067, 16843068 };
    }
}

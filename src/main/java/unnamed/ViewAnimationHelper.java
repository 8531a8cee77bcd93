/*
 * Chooses a view-compat implementation by platform level once, in its static initializer, and
 * routes its static helpers through it. It also exposes two animatable Property objects:
 * translationAlpha, read and written through that implementation, and clipBounds, read and written
 * through ViewCompat.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public final class ViewAnimationHelper {
    /**
     * Assigned in the static block before any property or helper can use it; because it is not
     * final, replacing it changes every helper.
     */
    public static LegacyViewCompatImpl impl;
    public static final Property<View, Float> alphaProperty;
    public static final Property<View, Rect> clipBoundsProperty;

    static {
        // API 29 and later get Api29ViewCompatImpl, while a device on API 28, for example, falls
        // back to LegacyViewCompatImpl.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new Api29ViewCompatImpl();
        } else {
            impl = new LegacyViewCompatImpl();
        }
        alphaProperty = new Property<View, Float>(Float.class, "translationAlpha") {
            @Override // android.util.Property
            public final Float get(View view) {
                return (Float) ViewAnimationHelper.impl.getTranslationAlpha(view);
            }

            @Override // android.util.Property
            public final void set(View view, Float f) {
                // f is unboxed here, so setting a null value throws NullPointerException.
                ViewAnimationHelper.setTranslationAlpha(view, f.floatValue());
            }
        };
        clipBoundsProperty = new Property<View, Rect>(Rect.class, "clipBounds") {
            @Override // android.util.Property
            public final Rect get(View view) {
                return ViewCompat.getClipBounds(view);
            }

            @Override // android.util.Property
            public final void set(View view, Rect rect) {
                ViewCompat.setClipBounds(view, rect);
            }
        };
    }

    public static void setLeftTopRightBottom(@NonNull View view, int i, int i2, int i3, int i4) {
        impl.setLeftTopRightBottom(view, i, i2, i3, i4);
    }

    public static void setTranslationAlpha(@NonNull View view, float f) {
        impl.setTranslationAlpha(view, f);
    }

    public static void setLayerType(int i, @NonNull View view) {
        impl.setViewValue(i, view);
    }
}

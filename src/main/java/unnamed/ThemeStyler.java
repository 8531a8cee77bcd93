/*
 * Applies a style on top of a context's theme and, for an Activity whose decor view already
 * exists, on the decor view's context theme as well.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public final class ThemeStyler {
    public static void applyThemeStyle(@NonNull Context context, @StyleRes int i) {
        Resources.Theme theme;
        // force = true lets the style's values replace attributes the theme already defines.
        context.getTheme().applyStyle(i, true);
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window != null) {
                // peekDecorView returns null rather than creating the decor view, so nothing more
                // is applied before the decor exists.
                View peekDecorView = window.peekDecorView();
                Context context2 = peekDecorView != null ? peekDecorView.getContext() : null;
                theme = context2 != null ? context2.getTheme() : null;
            } else {
                theme = null;
            }
            if (theme != null) {
                theme.applyStyle(i, true);
            }
        }
    }
}

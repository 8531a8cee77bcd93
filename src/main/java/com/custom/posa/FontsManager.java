/*
 * Applies one typeface to every TextView, Buttons included, under an activity's content. The
 * typeface is created from a bundled font asset when null and returned, so the caller can keep it
 * and pass it back next time. The walk recurses through ViewGroups but not into text views.
 */
package com.custom.posa;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class FontsManager {
    public static Typeface UpdateFonts(Typeface typefaceButtons,Activity activity) {

        if (typefaceButtons==null){
            typefaceButtons = Typeface.createFromAsset(activity.getAssets(), "fonts/FUTURAB.TTF");
        }

        ViewGroup v = ((ViewGroup) activity.getWindow().getDecorView().getRootView());

        // The walk starts at the decor view's first child, so the decor view itself is not
        // visited; the cast requires that child to be a ViewGroup.
        v = (ViewGroup) v.getChildAt(0);

        applyTypefaceToChildren(v, typefaceButtons);

        return typefaceButtons;
    }

    public static void applyTypefaceToChildren(ViewGroup parent, Typeface newFace) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView || child instanceof Button) {
                ((TextView) child).setTypeface(newFace);
            } else if (child instanceof ViewGroup) {
                applyTypefaceToChildren((ViewGroup) child, newFace);
            }
        }
    }
}

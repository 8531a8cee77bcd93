package com.custom.posa.dao;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.custom.posa.StaticState;

/**
 * Shrinks a group of TextViews to one shared size after layout. resizeText picks the view with the
 * longest text among those whose parent is visible. It then registers a layout listener on that
 * view's parent. The listener lowers the font until the longest text fits within 20% of the parent
 * width, clamps the result to minSizeGlobal and applies it to every view in the array. The static
 * fields are shared by every call.
 */
public class TextResize {
    /**
     * Parent width cached by the first layout pass that measures it. -1 means not yet measured;
     * after that the value is reused by every later call and every array.
     */
    public static int dimensionsView = -1;
    /**
     * Lowest size applied. resizeText raises it to 30 on non-A5 displays, and no code here lowers
     * it again.
     */
    public static int minSizeGlobal = 15;
    /**
     * Index of the longest visible text in the most recent array passed to resizeText.
     */
    public static int mLongLen;

    public static int dpToPx(Activity activity, int i) {
        // Uses the physical vertical dpi rather than display density: at ydpi 320 the factor is 2,
        // so 10 becomes 20.
        return Math.round((activity.getResources().getDisplayMetrics().ydpi / 160.0f) * i);
    }

    public static int pxToDp(Activity activity, int i) {
        // Inverse of dpToPx: at ydpi 320, 36 px becomes 18.
        return Math.round(i / (activity.getResources().getDisplayMetrics().ydpi / 160.0f));
    }

    public static void resizeText(Activity activity, int[] iArr) {
        // Starts at index 0, so the first view stays chosen when no visible view has longer text,
        // even if its own parent is hidden.
        mLongLen = 0;
        for (int i = 0; i < iArr.length; i++) {
            if (((View) ((TextView) activity.findViewById(iArr[i])).getParent()).getVisibility() == View.VISIBLE && ((TextView) activity.findViewById(iArr[i])).getText().toString().length() > ((TextView) activity.findViewById(iArr[mLongLen])).getText().toString().length()) {
                mLongLen = i;
            }
        }
        if (!StaticState.isA5Display()) {
            minSizeGlobal = 30;
        }
        // each listener keeps the longest view of its own array; mLongLen is shared by every call
        final int longest = mLongLen;
        ((View) ((TextView) activity.findViewById(iArr[mLongLen])).getParent()).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public final void onGlobalLayout() {
                int width;
                Rect rect = new Rect();
                Paint paint = new Paint();
                // 36 is the size kept when measuring throws, for example when the cached width is
                // 0 and the division fails.
                int pxToDp = 36;
                try {
                    int percent = 100;
                    int step = 0;
                    // shrink the longest text until it fills at most 20% of its parent's width
                    while (percent > 20) {
                        // Each step lowers the trial size by one pixel from the view's current
                        // text size. After one resize, the next layout pass starts from that
                        // smaller size.
                        paint.setTextSize(((TextView) activity.findViewById(iArr[longest])).getTextSize() - step);
                        paint.getTextBounds(((TextView) activity.findViewById(iArr[longest])).getText().toString(), 0, ((TextView) activity.findViewById(iArr[longest])).getText().toString().length(), rect);
                        // Only the first measurement reads the parent width; later passes reuse
                        // the cached value, including passes for other arrays and other parents.
                        int cachedWidth = TextResize.dimensionsView;
                        if (cachedWidth < 0) {
                            width = ((View) ((TextView) activity.findViewById(iArr[longest])).getParent()).getWidth();
                            TextResize.dimensionsView = width;
                        } else {
                            width = cachedWidth;
                        }
                        int ceil = (int) Math.ceil(rect.width());
                        // Integer percent of the width: text 150 px wide in a 500 px parent gives
                        // 30, so the loop steps on. At 99 px it gives 19 and breaks. Exactly 20
                        // ends the loop through the while condition.
                        percent = (ceil * 100) / width;
                        if (percent < 20) {
                            break;
                        } else {
                            step++;
                        }
                    }
                    // Converts the final paint size in pixels back through the ydpi-based pxToDp.
                    pxToDp = TextResize.pxToDp(activity, (int) paint.getTextSize());
                } catch (Exception unused) {
                }
                // Any result at or below minSizeGlobal is raised to it.
                if (pxToDp <= TextResize.minSizeGlobal) {
                    pxToDp = TextResize.minSizeGlobal;
                }
                // The same size goes to every view in the array; TextView.setTextSize with one
                // argument treats it as sp.
                for (int index = 0; index < iArr.length; index++) {
                    ((TextView) activity.findViewById(iArr[index])).setTextSize(pxToDp);
                }
            }
        });
    }
}

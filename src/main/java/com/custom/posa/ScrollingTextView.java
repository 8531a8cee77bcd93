/*
 * TextView that always reports itself as focused, so text behaviour that runs only while a view is
 * focused keeps running even when another view holds focus.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        // Returning true unconditionally is what keeps focus-dependent behaviour active.
        return true;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus-loss events are dropped so the superclass never reacts to losing focus.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Window focus loss is dropped for the same reason.
        if (focused)
            super.onWindowFocusChanged(focused);
    }
}

/*
 * Drag callbacks for a ListView that hide the dragged row and give it a translucent grey
 * background, then on stop make it visible again and restore the saved background, whether it was
 * dropped or not. onDrag does nothing. The saved background is a single field, so each start and
 * stop must pair on the same view.
 */
package com.custom.posa;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.custom.posa.DragNDrop.DragListener;

public final class DragHighlightListener implements DragListener {

    /**
     * ARGB value: alpha 0x66 over light grey, so the highlight is partly transparent.
     */
    public int highlightColor = Color.parseColor("#66CCCCCC");
    public int originalBackgroundColor;
    private Drawable originalBackground;

    @Override
    public final void onDrag(@SuppressWarnings("unused") final int x, @SuppressWarnings("unused") int y, @SuppressWarnings("unused") final ListView listView, @SuppressWarnings("unused") final int selectedItem) {
    }

    @Override
    public final void onStartDrag(final View itemView) {
        itemView.setVisibility(View.INVISIBLE);
        originalBackgroundColor = itemView.getDrawingCacheBackgroundColor();
        originalBackground = itemView.getBackground();
        itemView.setBackgroundDrawable(new ColorDrawable(highlightColor));
    }

    @Override
    public final void onStopDrag(final View itemView, @SuppressWarnings("unused") final boolean drop) {
        itemView.setVisibility(View.VISIBLE);
        itemView.setBackgroundDrawable(originalBackground);
    }

}

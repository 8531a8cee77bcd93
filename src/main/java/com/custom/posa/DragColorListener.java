/*
 * Styles an item of the page-order list while it is dragged. On start the item's background is
 * saved, then the item is hidden and given a translucent grey background. On stop it is shown
 * again with the saved background. One instance serves every drag, so only the current item's
 * background is kept, and position updates during the drag are ignored.
 */
package com.custom.posa;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.custom.posa.DragNDrop.DragListener;

public final class DragColorListener implements DragListener {
    public int defaultBackgroundColor;
    private Drawable defaultBackground;
    public int backgroundColor = Color.parseColor("#66CCCCCC");

    @Override
    public final void onDrag(int x, int y, ListView listView, int position) {
    }

    @Override
    public final void onStartDrag(View itemView) {
        itemView.setVisibility(View.INVISIBLE);
        defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
        defaultBackground = itemView.getBackground();
        itemView.setBackgroundDrawable(new ColorDrawable(backgroundColor));

    }

    @Override
    public final void onStopDrag(View itemView, boolean result) {

        itemView.setVisibility(View.VISIBLE);
        itemView.setBackgroundDrawable(defaultBackground);
    }
}

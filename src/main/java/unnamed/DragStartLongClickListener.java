/*
 * Long-click listener that forwards every long click to a DragStartHelper and returns the helper's
 * result, which tells the view whether the click was consumed.
 */
package unnamed;

import android.view.View;

import androidx.core.view.DragStartHelper;

public final class DragStartLongClickListener implements View.OnLongClickListener {

    public final DragStartHelper dragStartHelper;

    @Override
    public final boolean onLongClick(View v) {
        return dragStartHelper.onLongClick(v);
    }

    public DragStartLongClickListener(DragStartHelper dragStartHelper) {
        this.dragStartHelper = dragStartHelper;
    }
}

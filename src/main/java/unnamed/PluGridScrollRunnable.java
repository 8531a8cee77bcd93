package unnamed;

import com.custom.posa.CassaEditorActivityEdit;

/**
 * Scrolls the article grid to its last item, after the grid has laid out the new page.
 */
public final class PluGridScrollRunnable implements Runnable {
    public final CassaEditorActivityEdit activity;

    public PluGridScrollRunnable(CassaEditorActivityEdit activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.pluGridView.setSelection(activity.pluAdapter.getCount() - 1);
    }
}

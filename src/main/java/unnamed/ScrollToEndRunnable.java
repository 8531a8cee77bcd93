package unnamed;

import com.custom.posa.CassaEditorActivity;

/**
 * Selects the last item of the article grid so it scrolls into view.
 */
public final class ScrollToEndRunnable implements Runnable {
    public final CassaEditorActivity activity;

    public ScrollToEndRunnable(CassaEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.pluGrid.setSelection(activity.pluAdapter.getCount() - 1);
    }
}

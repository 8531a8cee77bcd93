package unnamed;

import android.view.View;

/**
 * Long click on the article grid: consumed, nothing else happens.
 */
public final class GridLongClickListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}

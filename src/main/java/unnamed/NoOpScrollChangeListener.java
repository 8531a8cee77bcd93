/*
 * Scroll listener for a NestedScrollView that receives each scroll change and does nothing with
 * it, keeping no state.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

public final class NoOpScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

    @Override
    public final void onScrollChange(
            NestedScrollView v,
            int scrollX,
            int scrollY,
            int oldScrollX,
            int oldScrollY
    ) {}
}

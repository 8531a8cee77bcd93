/*
 * Handles touch release on a dropdown's view: each release toggles the dropdown through the
 * delegate and records the tap time, first clearing the delegate's touchHandled flag when the
 * previous tap was more than 300 ms earlier.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class TapTimingTouchListener implements View.OnTouchListener {
    public final DropdownIconDelegate delegate;

    public TapTimingTouchListener(DropdownIconDelegate dropdownIconDelegate) {
        this.delegate = dropdownIconDelegate;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        DropdownIconDelegate dropdownIconDelegate = this.delegate;
        // 1 is MotionEvent.ACTION_UP; all other actions are ignored.
        if (motionEvent.getAction() == 1) {
            // Taps further apart than 300 ms (or with a clock going backwards) reset the handled state
            long elapsed = System.currentTimeMillis() - dropdownIconDelegate.lastTouchTime;
            if (elapsed < 0L || elapsed > 300L) {
                dropdownIconDelegate.touchHandled = false;
            }
            dropdownIconDelegate.toggleDropdown();
            // Set after toggleDropdown, so the toggle sees the value from before this tap, e.g. a
            // second tap 200 ms after the first still finds it true.
            dropdownIconDelegate.touchHandled = true;
            dropdownIconDelegate.lastTouchTime = System.currentTimeMillis();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}

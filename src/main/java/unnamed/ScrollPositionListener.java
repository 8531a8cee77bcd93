/*
 * On each scroll change in the view tree, sends the position that PipHintTrackerKt computes for
 * the view into a coroutine producer channel; trySend never suspends, so a value the channel
 * cannot accept at that moment is not delivered.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.PipHintTrackerKt;

import kotlinx.coroutines.channels.ProducerScope;

public final class ScrollPositionListener implements ViewTreeObserver.OnScrollChangedListener {
    public final ProducerScope scope;
    public final View view;

    public ScrollPositionListener(ProducerScope scope, View view) {
        this.scope = scope;
        this.view = view;
    }

    @Override
    public final void onScrollChanged() {
        this.scope.trySend_JP2dKIU(PipHintTrackerKt._access$trackPipAnimationHintView$positionInWindow(this.view));
    }
}

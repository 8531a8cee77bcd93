/*
 * Bridges a Choreographer frame callback to a suspended coroutine: when the frame fires, the
 * waiting continuation resumes with the frame time in nanoseconds.
 */
package unnamed;

import android.view.Choreographer;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.android.HandlerDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;

public final class FrameContinuationCallback implements Choreographer.FrameCallback {
    public final CancellableContinuation continuation;

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long j) {
        CancellableContinuation cancellableContinuation = this.continuation;
        HandlerDispatcher dispatcher = HandlerDispatcherKt.Main;
        // Passing the main dispatcher lets the continuation resume in place on this callback's
        // thread when that is the dispatcher it was suspended on, instead of posting it again.
        cancellableContinuation.resumeUndispatched(Dispatchers.getMain(), j);
    }

    public FrameContinuationCallback(CancellableContinuation cancellableContinuation) {
        this.continuation = cancellableContinuation;
    }
}

/*
 * Waits for a preceding future, then starts the wrapped worker and links its start future to the
 * settable result. Any failure, from the wait, the logging or startWork, becomes the settable
 * future's exception instead of being thrown.
 */
package unnamed;

import androidx.work.Logger;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

public final class WorkerStartTask implements Runnable {
    public final WorkerWrapper workerWrapper;
    public final ListenableFuture listenableFuture;
    public final SettableFuture settableFuture;

    public WorkerStartTask(WorkerWrapper workerWrapper, ListenableFuture listenableFuture, SettableFuture settableFuture) {
        this.workerWrapper = workerWrapper;
        this.listenableFuture = listenableFuture;
        this.settableFuture = settableFuture;
    }

    @Override
    public final void run() {
        try {
            // Blocks until the preceding future completes; if it failed or was cancelled, this
            // throws and startWork is skipped.
            this.listenableFuture.get();
            Logger.get().debug(WorkerWrapper.TAG, String.format("Starting work for %s", new Object[]{this.workerWrapper.mWorkSpec.workerClassName}));
            // The inner future is kept on the wrapper and also passed to setFuture, so the
            // settable result completes when the worker's own future does.
            this.workerWrapper.mInnerFuture = this.workerWrapper.mWorker.startWork();
            this.settableFuture.setFuture(this.workerWrapper.mInnerFuture);
        } catch (Throwable th) {
            this.settableFuture.setException(th);
        }
    }
}

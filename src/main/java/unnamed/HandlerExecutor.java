/*
 * Adapts an Android Handler to Executor by posting each command to the handler's queue, rejecting
 * a null handler or command up front.
 */
package unnamed;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(@NonNull Handler handler) {
        this.handler = Preconditions.checkNotNull(handler);
    }

    @Override
    public final void execute(@NonNull Runnable command) {
        // Handler.post returns false when its looper is quitting, which is reported as a
        // RejectedExecutionException.
        if (!this.handler.post(Preconditions.checkNotNull(command))) {
            throw new RejectedExecutionException(this.handler + " is shutting down");
        }
    }
}

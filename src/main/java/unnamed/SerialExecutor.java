/*
 * Queues submitted tasks and hands them to the wrapped executor one at a time, starting the next
 * one only when the previous one finishes.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

// Runs submitted tasks one at a time, in order, on the wrapped executor.
public final class SerialExecutor implements Executor {
    public final Executor executor;

    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Runnable active;

    public SerialExecutor(@NonNull Executor executor) {
        this.executor = executor;
    }

    /**
     * Takes the next wrapper from the queue; active becomes null when the queue is empty, which
     * tells execute that nothing is running.
     */
    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }

    @Override
    public synchronized void execute(final Runnable command) {
        // Each command is wrapped so that scheduleNext runs in finally, even when the command
        // throws, so one failing task does not stall the queue.
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // The queue is started only when idle; otherwise the running task's wrapper reaches this
        // one. Both methods lock this object, so tasks and active change together.
        if (active == null) {
            scheduleNext();
        }
    }
}

package biz.dalvavio.posconnector.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wrapper around a {@link CountDownLatch}
 * to let a message be sent from one thread to another.
 *
 * @param <T> The type of the object stored.
 */
public class SynchroLatch<T> {
    /**
     * A count of 1 makes the latch one-shot. The first signal or abort releases all waiters, and
     * later calls never block anyone again.
     */
    private final CountDownLatch latch;
    private final AtomicReference<T> message;
    private final AtomicBoolean aborted;

    public SynchroLatch () {
        this.latch = new CountDownLatch(1);
        this.message = new AtomicReference<>(null);
        this.aborted = new AtomicBoolean(false);
    }

    /**
     * Cause the latch to be signaled as aborted without saving a message.
     */
    public void abort () {
        // The flag is set before countDown so a released waiter sees it.
        aborted.set(true);
        latch.countDown();
    }

    public AwaitReason await () {
        try {
            latch.await();
            // An abort reports INTERRUPTED, the same as an interrupt of the waiting thread.
            return (aborted.get()) ? AwaitReason.INTERRUPTED : AwaitReason.EVENT_RECEIVED;
        } catch (InterruptedException e) {
            return AwaitReason.INTERRUPTED;
        }
    }

    /**
     * Cause the latch to be signaled without a message.
     */
    public void signal () {
        signal(null);
    }

    /**
     * Cause the latch to be signaled and store a message for retrieval by another thread.
     *
     * @param message The message to store.
     */
    public void signal (final T message) {
        // Stored before countDown so the waiter reads it once await returns. A later signal still
        // overwrites the message.
        this.message.set(message);
        latch.countDown();
    }

    public AwaitReason await (final long timeout, final TimeUnit unit) {
        try {
            final boolean received = latch.await(timeout, unit);
            // An abort wins over both other outcomes, even when a signal came first.
            return (aborted.get()) ? AwaitReason.INTERRUPTED : received ? AwaitReason.EVENT_RECEIVED : AwaitReason.TIME_ELAPSED;
        } catch (InterruptedException e) {
            return AwaitReason.INTERRUPTED;
        }
    }

    /**
     * Get the message stored by another thread calling signal().
     *
     * @return The message or null if none was stored.
     */
    public T getMessage () {
        return message.get();
    }

    /**
     * {@link SynchroLatch} await reasons.
     */
    public enum AwaitReason {
        EVENT_RECEIVED,
        INTERRUPTED,
        TIME_ELAPSED
    }
}

package biz.dalvavio.posconnector.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/*
 * Wrapper around a single-slot {@link BlockingQueue<T>} for object transference between threads.
 */
public class SynchroQueue<T> {
    public BlockingQueue<T> queue;

    public SynchroQueue() {
        // Capacity 1, so at most one object waits between sender and receiver.
        queue = new LinkedBlockingQueue<>(1);
    }

    public T receive() throws InterruptedException {
        // Blocks until an object is sent.
        return queue.take();
    }

    /**
     * Never blocks. Returns false for null or when the slot is already occupied.
     */
    public boolean send(T object) {
        if (object == null)
            return false;
        return queue.offer(object);
    }
}

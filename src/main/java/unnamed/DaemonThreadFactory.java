/*
 * Thread factory whose threads are all daemons, so they don't keep the JVM running. Names are
 * either the bare prefix or the prefix plus a counter value.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class DaemonThreadFactory implements ThreadFactory{
	public final String namePrefix;

	/**
	 * Passed in, so several factories may share it. Atomic increments keep numbered names distinct
	 * across threads.
	 */
	public final AtomicInteger threadCounter;

	public final int namingMode;


	public DaemonThreadFactory(int namingMode, String namePrefix, AtomicInteger counter) {
		this.namingMode = namingMode;
		this.namePrefix = namePrefix;
		this.threadCounter = counter;
	}

	/**
	 * Example: with prefix "pool" and the counter at 2, mode 0 gives "pool-3", while mode 1 always
	 * gives "pool".
	 */
	@Override
	public final Thread newThread(Runnable r) {
		// modo 1: nome fisso, altrimenti nome numerato
		String threadName = namingMode != 1 ? namePrefix + "-" + threadCounter.incrementAndGet() : namePrefix;
		Thread t = new Thread(r, threadName);
		t.setDaemon(true);
		return t;
	}

}

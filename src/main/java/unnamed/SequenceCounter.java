/*
 * Holds a single volatile long sequence value, starting at zero.
 */
package unnamed;

public final class SequenceCounter {

	public volatile long sequenceNumber;

	public SequenceCounter() {
		this.sequenceNumber = 0;
	}

}

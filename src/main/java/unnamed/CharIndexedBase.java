/*
 * Pairs a single character with the index passed to the BaseBlock superclass.
 */
package unnamed;

public final class CharIndexedBase extends BaseBlock {
	public final char symbol;

	public CharIndexedBase(char symbol, int index) {
		super(index);
		this.symbol=symbol;
	}
}

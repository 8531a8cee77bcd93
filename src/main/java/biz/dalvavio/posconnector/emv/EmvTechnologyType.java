package biz.dalvavio.posconnector.emv;

/**
 * Defines the technology used for an EMV transaction.
 */
public enum EmvTechnologyType {

	/**
	 * The technology used for the transaction has not been defined.
	 */
	UNKNOWN,

	/**
	 * The payment card is a magnetic stripe card.
	 */
	MAGNETIC_STRIPE,

	/**
	 * The payment card was read through its contact chip.
	 */
	CONTACT_CHIP,

	/**
	 * The payment card was read through its contactless chip.
	 */
	CONTACTLESS_CHIP;

    /**
     * Case-sensitive exact name lookup. Returns null, not an exception, for null or unmatched
     * input.
     */
    public static EmvTechnologyType findByName(final String name) {
        for(EmvTechnologyType e : values()) {
            if(e.name().equals(name)) {
                return e;
            }
        }
        return null;
    }
}

package biz.dalvavio.posconnector.emv;

/**
 * Defines a type of payment card used for an EMV transaction.
 */
public enum EmvCardType {

	/**
	 * The card type is not defined.
	 */
	UNKNOWN,

	/**
	 * A debit card.
	 */
	DEBIT,

	/**
	 * A credit card.
	 */
	CREDIT,

	/**
	 * A loyalty card.
	 */
	LOYALTY;

    /**
     * Exact, case-sensitive name lookup. Null or unmatched input gives null rather than an
     * exception.
     */
    public static EmvCardType findByName(final String name) {
        for(EmvCardType e : values()) {
            if(e.name().equals(name)) {
                return e;
            }
        }
        return null;
    }
}

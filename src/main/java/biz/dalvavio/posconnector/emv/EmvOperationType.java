package biz.dalvavio.posconnector.emv;

/**
 * The possible types of an EMV operation.
 */
public enum EmvOperationType {

	/**
	 * Initializes the payment subsystem.
	 */
	INIT,

	/**
	 * Gets the device status.
	 */
	GET_STATUS,

	/**
	 * Makes a payment.
	 */
	MAKE_PAYMENT,

	/**
	 * Reverses a transaction.
	 */
	MAKE_REVERSAL,

	/**
	 * Closes the session.
	 */
	CLOSE_SESSION,

	/**
	 * Retrieves the last transaction.
	 */
	LAST_TRANSACTION;

    /**
     * Exact name match over all constants. Returns null instead of throwing for null or
     * unrecognised names.
     */
    public static EmvOperationType findByName(final String name) {
        for(EmvOperationType e : values()) {
            if(e.name().equals(name)) {
                return e;
            }
        }
        return null;
    }
}

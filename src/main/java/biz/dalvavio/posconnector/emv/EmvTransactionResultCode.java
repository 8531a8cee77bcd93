package biz.dalvavio.posconnector.emv;

/**
 * The specific result code about the transaction performed.
 */
public enum EmvTransactionResultCode {

	/**
	 * The transaction was performed.
	 */
	PERFORMED,

	/**
	 * The request arrived in the wrong sequence.
	 */
	WRONG_SEQUENCE,

	/**
	 * The related transaction was not found.
	 */
	NOT_FOUND,

	/**
	 * The operation was aborted by the user.
	 */
	ABORTED_BY_USER,

	/**
	 * An inactivity timeout occurred.
	 */
	INACTIVITY_TIMEOUT,

	/**
	 * The operation was not authorized.
	 */
	UNAUTHORIZED,

	/**
	 * A communication error with the EMV device occurred.
	 */
	EMV_COMMUNICATION_ERROR,

	/**
	 * A communication error with the host occurred.
	 */
	HOST_COMMUNICATION_ERROR,

	/**
	 * The EMV device reported an error.
	 */
	EMV_ERROR,

	/**
	 * The requested transaction was not found.
	 */
	TRANSACTION_NOT_FOUND;

    /**
     * Exact, case-sensitive name match over all constants. Returns null for null or unrecognised
     * input, where valueOf would throw, so callers must handle the null.
     */
    public static EmvTransactionResultCode findByName(final String name) {
        for(EmvTransactionResultCode e : values()) {
            if(e.name().equals(name)) {
                return e;
            }
        }
        return null;
    }
}

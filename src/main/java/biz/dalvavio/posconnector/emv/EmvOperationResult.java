package biz.dalvavio.posconnector.emv;

/**
 * The overall result of requesting an EMV operation.
 */
public enum EmvOperationResult {

	/**
	 * The operation has been accepted.
	 */
	ACCEPTED,

	/**
	 * The system is busy handling another operation.
	 */
	BUSY,

	/**
	 * The operation is not supported by the device.
	 */
	NOT_SUPPORTED,

	/**
	 * The service for the operation does not exist.
	 */
	SERVICE_NOT_EXISTING,

	/**
	 * The device is currently not operative.
	 */
	NOT_OPERATIVE,

	/**
	 * The operation request was invalid.
	 */
	INVALID_REQUEST;

    /**
     * Exact, case-sensitive match on the constant name. Null or unknown input returns null, so
     * callers must check before use.
     */
    public static EmvOperationResult findByName(final String name) {
        for(EmvOperationResult e : values()) {
            if(e.name().equals(name)) {
                return e;
            }
        }
        return null;
    }
}

package biz.dalvavio.posconnector.emv;

/**
 * The status code of the device.
 */
public enum EmvStatusCode {

	/**
	 * The device is operative.
	 */
	OPERATIVE,

	/**
	 * The device needs to be configured.
	 */
	TO_CONFIGURE,

	/**
	 * The device needs to be initialized.
	 */
	TO_INITIALIZE,

	/**
	 * The device needs to be recovered.
	 */
	TO_RECOVER,

	/**
	 * The device is in maintenance mode.
	 */
	MAINTENANCE,

	/**
	 * The device has detected a security exception.
	 */
	SECURITY_EXCEPTION,

	/**
	 * The device is disconnected.
	 */
	DISCONNECTED,

	/**
	 * The device is stopped.
	 */
	STOPPED;

    /**
     * Exact, case-sensitive match on constant names. Null or unknown input yields null rather than
     * an exception, so callers must check.
     */
    public static EmvStatusCode findByName(final String name) {
        for(EmvStatusCode e : values()) {
            if(e.name().equals(name)) {
                return e;
            }
        }
        return null;
    }
}

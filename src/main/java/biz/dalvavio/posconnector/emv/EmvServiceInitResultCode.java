package biz.dalvavio.posconnector.emv;

/**
 * The result code of the service initialization.
 */
public enum EmvServiceInitResultCode {

	/**
	 * The initialization was performed.
	 */
	PERFORMED,

	/**
	 * A DLL failure occurred during initialization.
	 */
	DLL_FAILURE,

	/**
	 * A DLL communication error occurred during initialization.
	 */
	DLL_COMMUNICATION_ERROR,

	/**
	 * The device is disconnected.
	 */
	DISCONNECTED,

	/**
	 * The device has not been customized.
	 */
	NO_CUSTOMIZATION,

	/**
	 * A communication error occurred during the close session.
	 */
	CLOSE_SESSION_COMMUNICATION_ERROR,

	/**
	 * The terminal needs to be configured.
	 */
	TO_CONFIGURE,

	/**
	 * The device is faulty.
	 */
	BAD_DEVICE,

	/**
	 * The device has been tampered with.
	 */
	TAMPERED_DEVICE;

    /**
     * Lookup compares the exact constant name, so renaming a constant changes which input strings
     * map to it. Null or unknown names return null.
     */
    public static EmvServiceInitResultCode findByName(final String name) {
        for(EmvServiceInitResultCode e : values()) {
            if(e.name().equals(name)) {
                return e;
            }
        }
        return null;
    }
}

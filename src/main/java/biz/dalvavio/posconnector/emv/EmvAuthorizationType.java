package biz.dalvavio.posconnector.emv;

/**
 * Defines the authorization method used for a card transaction.
 */
public enum EmvAuthorizationType {

	/**
	 * The authorization mode has not been defined.
	 */
	UNKNOWN,

	/**
	 * The transaction is authorized online.
	 */
	ONLINE,

	/**
	 * The transaction is authorized offline.
	 */
	OFFLINE;

    /**
     * Matches the exact, case-sensitive constant name and returns null, not an exception, for null
     * or unknown names.
     */
    public static EmvAuthorizationType findByName(final String name) {
        for(EmvAuthorizationType e : values()) {
            if(e.name().equals(name)) {
                return e;
            }
        }
        return null;
    }
}

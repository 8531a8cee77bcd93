/*
 * Lists device kinds, each tied to a one-letter code used for lookup.
 */
package co.belvino.api.model;

public enum DeviceType {
	
    MOBILE ("M"),
    UNKNOWN ("U");
	
	private String type;
	
	private DeviceType (String type) {
		this.type = type;
	}
	
	/**
	 * Linear match on the code: "M" gives MOBILE; unmatched or null input gives null.
	 */
	public static DeviceType findByType (String type) {
		for (DeviceType var : DeviceType.values()) {
			if (var.type().equals(type)) {
				return var;
			}
		}
		return null;
	}
	
	public String type () {
		return this.type;
	}

}

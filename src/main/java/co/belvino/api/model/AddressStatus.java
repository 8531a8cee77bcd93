/*
 * Address status codes, with findByStatus mapping a code string to its constant, or null when none
 * matches.
 */
package co.belvino.api.model;

public enum AddressStatus {
	ADDED("A");
	
	private String status;

	private AddressStatus(String status) {
		this.status = status;
	}

	public static AddressStatus findByStatus(String status) {
		for (AddressStatus addressStatus : AddressStatus.values()) {
			if (addressStatus.status().equals(status)) {
				return addressStatus;
			}
		}
		return null;
	}

	public String status() {
		return status;
	}
}

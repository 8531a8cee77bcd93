/*
 * Service categories, with EMV the only constant; findByName returns null for any other name.
 */
package biz.dalvavio.posconnector.common;

public enum ServiceCategory {

	EMV;

	public static ServiceCategory findByName(String name) {
		ServiceCategory e = null;
		for (var v : values()) {
			if (v.name().equals(name)) {
				e = v;
				break;
			}
		}
		return e;
	}
}

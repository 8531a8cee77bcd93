/*
 * Connection channels; findByName returns the constant with exactly that name, else null.
 */
package biz.dalvavio.posconnector.common;

public enum Channel {

	ETHERNET,
	USB;

	public static Channel findByName(String name) {
		Channel e = null;
		for (var v: values()) {
			if (v.name().equals(name)) {
				e = v;
				break;
			}
		}
		return e;
	}
}

/*
 * Transport protocol choices; findByName returns the constant whose name matches exactly, or null
 * when none does.
 */
package biz.dalvavio.posconnector.common;

public enum TransportProtocol {

	NONE,
	IP_HEADER,
	BT;

	public static TransportProtocol findByName(String name) {
		TransportProtocol e = null;
		for (var v: values()) {
			if (v.name().equals(name)) {
				e = v;
				break;
			}
		}
		return e;
	}
}

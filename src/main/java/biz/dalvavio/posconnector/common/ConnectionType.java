/*
 * Connection types, TCP or TLS; findByName matches names exactly and returns null otherwise.
 */
package biz.dalvavio.posconnector.common;

public enum ConnectionType {

	TCP,
	TLS;

	public static ConnectionType findByName(String name) {
		ConnectionType e = null;
		for (var v : values()) {
			if (v.name().equals(name)) {
				e = v;
				break;
			}
		}
		return e;
	}
}

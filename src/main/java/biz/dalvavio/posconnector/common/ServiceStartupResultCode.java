/*
 * Startup outcome of a service, STARTED or FAILURE; findByName matches exact names and returns
 * null otherwise.
 */
package biz.dalvavio.posconnector.common;

public enum ServiceStartupResultCode {

	STARTED,
	FAILURE;

	public static ServiceStartupResultCode findByName(String name) {
		ServiceStartupResultCode e = null;
		for (var v: values()) {
			if (v.name().equals(name)) {
				e = v;
				break;
			}
		}
		return e;
	}
}

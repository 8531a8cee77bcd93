/*
 * Adapter kinds, each carrying a version string; findByName maps an exact, case-sensitive constant
 * name to its value or returns null.
 */
package biz.dalvavio.posconnector.common;

public enum AdapterType {

	ECR17("0.0"),
	PAXCL("1.0");

	private final String version;

	private AdapterType(String version) {
		this.version = version;
	}

	public static AdapterType findByName(String name) {
		AdapterType e = null;
		for (var v : values()) {
			if (v.name().equals(name)) {
				e = v;
				break;
			}
		}
		return e;
	}

	public String getVersion() {
		return version;
	}
}

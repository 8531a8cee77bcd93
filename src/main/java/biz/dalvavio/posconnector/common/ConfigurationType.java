/*
 * Configuration types, with LOCAL as the only constant; findByName returns null for any other
 * name.
 */
package biz.dalvavio.posconnector.common;

public enum ConfigurationType {

	LOCAL;

	public static ConfigurationType findByName(String name) {
		ConfigurationType e = null;
		for (var v: values()) {
			if (v.name().equals(name)) {
				e = v;
				break;
			}
		}
		return e;
	}
}

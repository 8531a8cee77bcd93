/*
 * Outcomes of a configuration request; findByName matches constant names exactly and
 * case-sensitively, returning null when nothing matches.
 */
package biz.dalvavio.posconnector.common;

public enum ConfigurationResult {

	CONFIGURED,
	INVALID_REQUEST,
	MISSING_PARAMETERS,
	WRONG_PARAMETERS;

	public static ConfigurationResult findByName(String name) {
		ConfigurationResult e = null;
		for (var v : values()) {
			if (v.name().equals(name)) {
				e = v;
				break;
			}
		}
		return e;
	}
}

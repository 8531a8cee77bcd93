/*
 * Operation result codes; findByName maps an exact constant name to its value and returns null
 * when none match.
 */
package biz.dalvavio.posconnector.common;

public enum OperationResult {

	ACCEPTED,
	BUSY,
	NOT_CONFIGURED;

	public static OperationResult findByName(String name) {
		OperationResult e = null;
		for (var v : values()) {
			if (v.name().equals(name)) {
				e = v;
				break;
			}
		}
		return e;
	}
}

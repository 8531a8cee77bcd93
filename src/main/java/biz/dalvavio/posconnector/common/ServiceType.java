/*
 * Service types, each tied to a ServiceCategory and an AdapterType; ServiceInfo.getVersion reads
 * the version through getAdapter.
 */
package biz.dalvavio.posconnector.common;

public enum ServiceType {

	ECR17(ServiceCategory.EMV, AdapterType.ECR17),
	PAXCL(ServiceCategory.EMV, AdapterType.PAXCL);

	private final ServiceCategory category;
	private final AdapterType adapter;

	private ServiceType(ServiceCategory category, AdapterType adapter) {
		this.category = category;
		this.adapter = adapter;
	}

	/**
	 * Exact, case-sensitive lookup by constant name; a null or unknown name yields null rather
	 * than the exception valueOf throws.
	 */
	public static ServiceType findByName(String name) {
		ServiceType e = null;
		for (var v: values()) {
			if (v.name().equals(name)) {
				e = v;
				break;
			}
		}
		return e;
	}

	public AdapterType getAdapter() {
		return adapter;
	}

	public ServiceCategory getCategory() {
		return category;
	}
}

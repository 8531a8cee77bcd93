/*
 * Supplies a value chosen by kind: 0 gives a new empty insertion-ordered LinkedHashSet, 1 gives a
 * fixed error message naming DiscoverySelectors, and any other value gives a new empty ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.function.Supplier;

import org.junit.platform.engine.discovery.DiscoverySelectors;

public final class SwitchSupplier implements Supplier {

	public final int kind;

	public SwitchSupplier(int kind) {
		this.kind = kind;
	}

	@Override
	public Object get() {
		switch (this.kind) {
			case 0: {
				var set = new LinkedHashSet<Object>();
				return set;
			}
			case 1: {
				// The message is built on each call, with the class name resolved at run time.
				return "Invalid method URI (scheme-specific part must not be null). Please consult the Javadoc of "
							+ DiscoverySelectors.class.getName()
							+ "#selectMethod(String) for details on the supported formats.";
			}
			default: {
				return new ArrayList<>();
			}
		}
	}
}

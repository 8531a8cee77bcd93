/*
 * Supplier that chooses one of ten computations by its kind code. Each computation casts the held
 * target to the type that case expects, so a target of another type makes get throw
 * ClassCastException.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.function.Supplier;

import org.junit.jupiter.api.DisplayNameGenerator;
import org.junit.jupiter.params.aggregator.DefaultArgumentsAccessor;
import org.junit.platform.commons.logging.Logger;
import org.junit.platform.commons.util.ReflectionUtils;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.engine.support.hierarchical.ForkJoinPoolHierarchicalTestExecutorService;

public final class DelegatingSupplier implements Supplier {
	public final int kind;
	public final Object target;
	public DelegatingSupplier(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Object get() {
		// kind is fixed at construction, so one instance always takes the same branch.
		switch(kind){
			case 0: return DisplayNameGenerator.IndicativeSentences.a((Class<?>) target);
			case 1: return ((ExecutableTestDescriptor) target).getDisplayName();
			case 2: return ((Method) target).getDeclaringClass();
			case 3: {
				// Reads the configured default under that property key. The fallback supplier it
				// passes is built from the same holder, with kind 3.
				ConfigHolder configHolder = (ConfigHolder) target;
				Logger logger = ConfigHolder.logger;
				return configHolder.getConfiguredTimeout("junit.jupiter.execution.timeout.testable.method.default",
						new ConfigFallbackSupplier(configHolder, 3));
			}
			case 4: return DefaultArgumentsAccessor.a((DefaultArgumentsAccessor) target);
			case 5: {
				// The path is only formatted into the message, not checked here.
				Path baseDir = (Path) target;
				Logger logger = TempDirSupport.logger;
				return "baseDir must exist: " + baseDir;
			}
			case 6: return ReflectionUtils.v((Field) target);
			case 7: return MethodSource.c((MethodSource) target);
			case 8: return ForkJoinPoolHierarchicalTestExecutorService.e((ForkJoinPoolHierarchicalTestExecutorService) target);
			// Any kind outside 0 to 8 ends here. The message uses the unique id reached through
			// the target's b_3 field.
			default:
				return String.format("Failed to invoke nodeFinished() on Node %s",
						((org.junit.platform.engine.support.hierarchical.c) target).b_3.getUniqueId());
		}
	}
}

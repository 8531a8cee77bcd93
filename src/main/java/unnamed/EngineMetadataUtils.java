/*
 * Derives metadata for a JUnit TestEngine from its class, where each lookup tries one source and
 * falls back to the next, returning the first Optional that is present.
 */
package unnamed;

import java.util.Optional;

import org.junit.platform.commons.util.ModuleUtils;
import org.junit.platform.commons.util.PackageUtils;
import org.junit.platform.engine.TestEngine;

public final class EngineMetadataUtils {
    public static Optional getEngineModuleOrPackage(TestEngine testEngine) {
        Optional<String> moduleName = ModuleUtils.getModuleName(testEngine.getClass());
        // Prefers the module name; when the class has none, it falls back to a package attribute
        // picked by the function object.
        return moduleName.isPresent() ? moduleName : PackageUtils.getAttribute(testEngine.getClass(), new DynamicColorFunction4(17));
    }

    public static Optional getEngineVersion(TestEngine testEngine) {
        // The engine-specific manifest attribute wins, e.g. an engine with id junit-jupiter reads
        // Engine-Version-junit-jupiter.
        Optional<String> attribute = PackageUtils.getAttribute(testEngine.getClass(),
                StringBuilderHelper.newBuilder("Engine-Version-").append(testEngine.getId()).toString());
        if (attribute.isPresent()) {
            return attribute;
        }
        Optional<String> moduleVersion = ModuleUtils.getModuleVersion(testEngine.getClass());
        // After the manifest attribute come the module version, then a package-derived value, and
        // finally the literal DEVELOPMENT, so this method never returns an empty Optional.
        return moduleVersion.isPresent() ? moduleVersion : Optional.of(PackageUtils.getAttribute(testEngine.getClass(), new PackageAttributeFunction(21)).orElse("DEVELOPMENT"));
    }

    public static Optional getUnsetAttribute(TestEngine testEngine) {
        // Always empty, whatever engine is given.
        return Optional.empty();
    }
}

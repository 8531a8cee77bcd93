/*
 * Serves as three different Functions used in JUnit test discovery and execution, the choice fixed
 * by kind at construction. arg1 and arg2 are captured values whose types depend on kind and are
 * cast on every apply, so a mismatch surfaces as ClassCastException only when apply runs. Kind 0
 * turns an input Class into a descriptor via JupiterSelectorResolver.nestedDescriptorOf, kind 1
 * lets the input SelectorResolver resolve a captured selector, and any other kind passes an input
 * Constructor to ForkJoinPoolHierarchicalTestExecutorService.h.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Function;

import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestDescriptor;
import org.junit.platform.engine.discovery.ClassSelector;
import org.junit.platform.engine.discovery.ClasspathResourceSelector;
import org.junit.platform.engine.discovery.ClasspathRootSelector;
import org.junit.platform.engine.discovery.DirectorySelector;
import org.junit.platform.engine.discovery.FileSelector;
import org.junit.platform.engine.discovery.IterationSelector;
import org.junit.platform.engine.discovery.MethodSelector;
import org.junit.platform.engine.discovery.ModuleSelector;
import org.junit.platform.engine.discovery.NestedClassSelector;
import org.junit.platform.engine.discovery.NestedMethodSelector;
import org.junit.platform.engine.discovery.PackageSelector;
import org.junit.platform.engine.discovery.UriSelector;
import org.junit.platform.engine.support.discovery.SelectorResolver;
import org.junit.platform.engine.support.hierarchical.ForkJoinPoolHierarchicalTestExecutorService;
import org.junit.platform.engine.support.hierarchical.ParallelExecutionConfiguration;

public final class SelectorResolverFunction implements Function {
    // Selects which function apply() performs.
    public final int kind;
    /**
     * Kind 0 takes a JupiterSelectorResolver and the parent TestDescriptor here, kind 1 an
     * org.junit.platform.engine.support.discovery.b instance and the DiscoverySelector, other
     * kinds a ParallelExecutionConfiguration and a worker thread factory.
     */
    public final Object arg1;
    public final Object arg2;

    public SelectorResolverFunction(int kind, Object arg1, Object arg2) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0: {
                JupiterSelectorResolver resolver = (JupiterSelectorResolver) arg1;
                TestDescriptor parent = (TestDescriptor) arg2;
                return JupiterSelectorResolver.nestedDescriptorOf((Class<?>) obj, resolver, parent);
            }
            case 1: {
                org.junit.platform.engine.support.discovery.b array = (org.junit.platform.engine.support.discovery.b) arg1;
                DiscoverySelector selector = (DiscoverySelector) arg2;
                SelectorResolver resolver = (SelectorResolver) obj;
                // The context is looked up by selector in the captured object's i, falling back to
                // its b when the selector has no entry.
                SelectorResolver.Context ctx =
                        (SelectorResolver.Context) array.i
                                .getOrDefault(selector, array.b);
                // Overloads of resolve are picked at compile time from the static type, so each
                // selector is cast to its concrete type before the call; without this chain every
                // selector would reach resolve(DiscoverySelector, Context). The first matching
                // check wins: a MethodSelector fails the seven checks before it and reaches
                // resolve(MethodSelector, ctx).
                if (selector instanceof ClasspathResourceSelector) {
                    return resolver.resolve((ClasspathResourceSelector) selector, ctx);
                }
                if (selector instanceof ClasspathRootSelector) {
                    return resolver.resolve((ClasspathRootSelector) selector, ctx);
                }
                if (selector instanceof ClassSelector) {
                    return resolver.resolve((ClassSelector) selector, ctx);
                }
                if (selector instanceof IterationSelector) {
                    return resolver.resolve((IterationSelector) selector, ctx);
                }
                if (selector instanceof NestedClassSelector) {
                    return resolver.resolve((NestedClassSelector) selector, ctx);
                }
                if (selector instanceof DirectorySelector) {
                    return resolver.resolve((DirectorySelector) selector, ctx);
                }
                if (selector instanceof FileSelector) {
                    return resolver.resolve((FileSelector) selector, ctx);
                }
                if (selector instanceof MethodSelector) {
                    return resolver.resolve((MethodSelector) selector, ctx);
                }
                if (selector instanceof NestedMethodSelector) {
                    return resolver.resolve((NestedMethodSelector) selector, ctx);
                }
                if (selector instanceof ModuleSelector) {
                    return resolver.resolve((ModuleSelector) selector, ctx);
                }
                if (selector instanceof PackageSelector) {
                    return resolver.resolve((PackageSelector) selector, ctx);
                }
                if (selector instanceof UriSelector) {
                    return resolver.resolve((UriSelector) selector, ctx);
                }
                // Selectors of any type not listed above go to the general overload.
                return resolver.resolve(selector, ctx);
            }
            // Covers every kind other than 0 and 1, negative values included.
            default: {
                ParallelExecutionConfiguration config = (ParallelExecutionConfiguration) arg1;
                ForkJoinPool.ForkJoinWorkerThreadFactory factory =
                        (ForkJoinPool.ForkJoinWorkerThreadFactory) arg2;
                return ForkJoinPoolHierarchicalTestExecutorService.h((Constructor<?>) obj, config, factory);
            }
        }
    }
}

/*
 * Resolves Jupiter discovery selectors into class and nested-class test descriptors. Class,
 * nested-class and unique-id selectors are handled here: each checks the Java class against the
 * shared static predicates, asks the SelectorResolver.Context to add a descriptor under a parent,
 * and toResolution turns the resulting Optional into a Resolution. Ids get a "class" segment
 * holding the full class name or a "nested-class" segment holding the simple name, and the
 * unique-id path reads those segment types back. Every other selector type goes to
 * SelectorResolverDefaults.
 */
package unnamed;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.engine.config.JupiterConfiguration;
import org.junit.jupiter.engine.descriptor.ClassBasedTestDescriptor;
import org.junit.jupiter.engine.descriptor.ClassTestDescriptor;
import org.junit.jupiter.engine.descriptor.NestedClassTestDescriptor;
import org.junit.jupiter.engine.discovery.predicates.IsNestedTestClass;
import org.junit.jupiter.engine.discovery.predicates.IsTestClassWithTests;
import org.junit.platform.commons.support.ReflectionSupport;
import org.junit.platform.commons.util.FunctionUtils;
import org.junit.platform.commons.util.ReflectionUtils;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestDescriptor;
import org.junit.platform.engine.UniqueId;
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
import org.junit.platform.engine.discovery.UniqueIdSelector;
import org.junit.platform.engine.discovery.UriSelector;
import org.junit.platform.engine.support.discovery.SelectorResolver;

public final class JupiterSelectorResolver implements SelectorResolver {
    /**
     * Shared by all instances and the static helpers; it decides what counts as a nested test
     * class in resolve(ClassSelector), resolve(NestedClassSelector) and findNestedDescriptor.
     */
    public static final IsNestedTestClass nestedTestClassPredicate = new IsNestedTestClass();
    public static final IsTestClassWithTests testClassWithTestsPredicate = new IsTestClassWithTests();
    /**
     * Tested against the fully qualified name, and in resolve(ClassSelector) only on the top-level
     * branch; nested test classes reach the context without this check.
     */
    public final Predicate<String> classNamePredicate;
    public final JupiterConfiguration configuration;

    public JupiterSelectorResolver(Predicate<String> predicate, JupiterConfiguration jupiterConfiguration) {
        this.classNamePredicate = predicate;
        this.configuration = jupiterConfiguration;
    }

    /**
     * Never empty; nestedDescriptorForClass below does the same.
     */
    public static Optional nestedDescriptorFor(Class testClass, JupiterSelectorResolver resolver, TestDescriptor descriptor) {
        return Optional.of(resolver.createNestedClassDescriptor(testClass, descriptor));
    }

    // Selectors for the test methods and nested test classes of the given class.
    public static Set expansionSelectors(JupiterSelectorResolver resolver, Class testClass, List list) {
        // Method selectors come first, then nested-class selectors. Only test, test factory and
        // test template methods are kept, and both mappers get the same list. The result is the
        // collection CollectionSupplier(0) supplies, cast to Set.
        return (Set) Stream.concat(ReflectionUtils.findMethods(testClass,
                IsTestClassWithTests.isTestOrTestFactoryOrTestTemplateMethod).stream().map(new SelectorMappingFunction(0, resolver, list)),
                ReflectionSupport.findNestedClasses(testClass, nestedTestClassPredicate).stream().map(new NestedSelectorFunction(list, 2)))
                .collect(Collectors.toCollection(new CollectionSupplier(0)));
    }

    /**
     * Id example: parent id U plus class com.example.FooTests gives
     * U/[class:com.example.FooTests], the form resolve(UniqueIdSelector) loads back by name.
     */
    public static Optional classDescriptorFor(Class testClass, JupiterSelectorResolver resolver, TestDescriptor descriptor) {
        return Optional.of(new ClassTestDescriptor(descriptor.getUniqueId().append("class", testClass.getName()), testClass,
                resolver.configuration));
    }

    /**
     * Finds the nested class by name under a class-based parent. Among the parent's nested test
     * classes it keeps those whose ClassPropertyFunction(14) value equals simpleName, takes the
     * first found and maps it to a descriptor. A parent that isn't a ClassBasedTestDescriptor, or
     * no match, gives Optional.empty().
     */
    public static Optional findNestedDescriptor(JupiterSelectorResolver resolver, String simpleName, TestDescriptor descriptor) {
        return descriptor instanceof ClassBasedTestDescriptor
                ? ReflectionUtils.findNestedClasses(((ClassBasedTestDescriptor) descriptor).getTestClass(),
                nestedTestClassPredicate.and(FunctionUtils.where(new ClassPropertyFunction(14), Predicate.isEqual(simpleName))))
                .stream().findFirst()
                .flatMap(new NestedDescriptorFunction(0, resolver, descriptor)) : Optional.empty();
    }

    public static Optional nestedDescriptorForClass(Class testClass, JupiterSelectorResolver resolver, TestDescriptor descriptor) {
        return Optional.of(resolver.createNestedClassDescriptor(testClass, descriptor));
    }

    /**
     * Same descriptor and id rule as classDescriptorFor.
     */
    public static Optional classDescriptorForClass(Class testClass, JupiterSelectorResolver resolver, TestDescriptor descriptor) {
        return Optional.of(new ClassTestDescriptor(descriptor.getUniqueId().append("class", testClass.getName()), testClass,
                resolver.configuration));
    }

    /**
     * The new id ends in a nested-class segment with the selector's nested class's simple name.
     */
    public static Optional nestedDescriptorForSelector(JupiterSelectorResolver resolver, NestedClassSelector selector,
            TestDescriptor descriptor) {
        return Optional.of(resolver.createNestedClassDescriptor(selector.getNestedClass(), descriptor));
    }

    @Override // org.junit.platform.engine.support.discovery.SelectorResolver
    public final Resolution resolve(ClassSelector classSelector, SelectorResolver.Context context) {
        Class javaClass = classSelector.getJavaClass();
        // A top-level class with tests must also pass the name predicate: if it rejects
        // com.example.FooTests, the selector stays unresolved even though the class has tests.
        if (testClassWithTestsPredicate.test(javaClass)) {
            if (!this.classNamePredicate.test(javaClass.getName())) {
                return Resolution.unresolved();
            }
            return toResolution(context.addToParent(new ClassDescriptorFunction(this, javaClass)));
        } else if (!nestedTestClassPredicate.test(javaClass)) {
            return Resolution.unresolved();
        } else {
            // Unlike the top-level branch, the parent comes from a supplier given to addToParent.
            return toResolution(
                    context.addToParent(new ClassSelectorSupplier(javaClass, 1), new NestedClassDescriptorFunction(this, javaClass)));
        }
    }

    @Override // org.junit.platform.engine.support.discovery.SelectorResolver
    public final Resolution resolve(NestedClassSelector nestedClassSelector, SelectorResolver.Context context) {
        // Only the nested class itself is tested here.
        if (!nestedTestClassPredicate.test(nestedClassSelector.getNestedClass())) {
            return Resolution.unresolved();
        }
        return toResolution(context.addToParent(new EnclosingSelectorSupplier(1, this, nestedClassSelector),
                new SelectorFilterFunction(0, this, nestedClassSelector)));
    }

    @Override // org.junit.platform.engine.support.discovery.SelectorResolver
    public final Resolution resolve(UniqueIdSelector uniqueIdSelector, SelectorResolver.Context context) {
        UniqueId uniqueId = uniqueIdSelector.getUniqueId();
        UniqueId.Segment lastSegment = uniqueId.getLastSegment();
        // Only the last segment is read. A segment such as [class:com.example.FooTests] loads that
        // class; if loading fails or the class has no tests, the result is unresolved.
        if ("class".equals(lastSegment.getType())) {
            return (Resolution) ReflectionUtils.tryToLoadClass(lastSegment.getValue()).toOptional().filter(testClassWithTestsPredicate)
                    .map(new UniqueIdClassFunction(this, context)).orElse(Resolution.unresolved());
        } else if ("nested-class".equals(lastSegment.getType())) {
            String value = lastSegment.getValue();
            return toResolution(context.addToParent(new ParentIdSupplier(uniqueId, 0), new NestedByNameFunction(1, this, value)));
        } else {
            // Any other last segment, such as a method segment, isn't handled here.
            return Resolution.unresolved();
        }
    }

    public final Resolution toResolution(Optional<? extends ClassBasedTestDescriptor> optional) {
        // An empty Optional becomes Resolution.unresolved(); a present descriptor is mapped by
        // ResolutionFunction.
        return (Resolution) optional.map(new ResolutionFunction(this, 2)).orElse(Resolution.unresolved());
    }

    public final NestedClassTestDescriptor createNestedClassDescriptor(Class<?> cls, TestDescriptor testDescriptor) {
        // Keyed by simple name: parent U plus nested class Outer.Inner gives
        // U/[nested-class:Inner]. Same-named nested classes under different parents still differ
        // because their parent ids differ.
        return new NestedClassTestDescriptor(testDescriptor.getUniqueId().append("nested-class", cls.getSimpleName()), cls,
                this.configuration);
    }

    // The remaining selector types use the default handling.
    @Override
    public final Resolution resolve(DiscoverySelector selector, SelectorResolver.Context context) {
        return SelectorResolverDefaults.resolve(this, selector, context);
    }

    @Override
    public final Resolution resolve(ClasspathResourceSelector selector, SelectorResolver.Context context) {
        return SelectorResolverDefaults.resolve(this, selector, context);
    }

    @Override
    public final Resolution resolve(ClasspathRootSelector selector, SelectorResolver.Context context) {
        return SelectorResolverDefaults.resolve(this, selector, context);
    }

    @Override
    public final Resolution resolve(DirectorySelector selector, SelectorResolver.Context context) {
        return SelectorResolverDefaults.resolve(this, selector, context);
    }

    @Override
    public final Resolution resolve(FileSelector selector, SelectorResolver.Context context) {
        return SelectorResolverDefaults.resolve(this, selector, context);
    }

    @Override
    public final Resolution resolve(IterationSelector selector, SelectorResolver.Context context) {
        return SelectorResolverDefaults.resolve(this, selector, context);
    }

    @Override
    public final Resolution resolve(MethodSelector selector, SelectorResolver.Context context) {
        return SelectorResolverDefaults.resolve(this, selector, context);
    }

    @Override
    public final Resolution resolve(ModuleSelector selector, SelectorResolver.Context context) {
        return SelectorResolverDefaults.resolve(this, selector, context);
    }

    @Override
    public final Resolution resolve(NestedMethodSelector selector, SelectorResolver.Context context) {
        return SelectorResolverDefaults.resolve(this, selector, context);
    }

    @Override
    public final Resolution resolve(PackageSelector selector, SelectorResolver.Context context) {
        return SelectorResolverDefaults.resolve(this, selector, context);
    }

    @Override
    public final Resolution resolve(UriSelector selector, SelectorResolver.Context context) {
        return SelectorResolverDefaults.resolve(this, selector, context);
    }
}

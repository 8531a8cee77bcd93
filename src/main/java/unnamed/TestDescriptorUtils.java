/*
 * Static helpers over JUnit test descriptors: walking a tree with a visitor, collecting
 * descendants, pruning nodes that hold no tests, and small predicates and accessors.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.platform.commons.util.Preconditions;
import org.junit.platform.engine.TestDescriptor;

public final class TestDescriptorUtils {

    public static void visitRecursively(TestDescriptor descriptor, TestDescriptor.Visitor visitor) {
        // Only the visitor is null-checked; a null descriptor is passed to the visitor unchecked.
        Preconditions.notNull(visitor, "Visitor must not be null");
        visitor.visit(descriptor);
        // Children are copied into a LinkedHashSet first, so the loop runs over a snapshot in the
        // original order and is not disturbed if the visitor changes the real child set.
        new LinkedHashSet<>(
                descriptor.getChildren()
        ).forEach(
                new VisitorConsumer(visitor, 1)
        );
    }

    public static Set getAllDescendants(TestDescriptor descriptor) {
        Set descendants = new LinkedHashSet();
        // Direct children come first, then each child's descendants in turn; the LinkedHashSet
        // keeps that order and drops repeats.
        descendants.addAll(
                descriptor.getChildren()
        );
        for (TestDescriptor child : descriptor.getChildren()) {
            descendants.addAll(
                    child.getDescendants()
            );
        }
        // Returned as a read-only view, so add or remove calls throw
        // UnsupportedOperationException.
        return Collections.unmodifiableSet(descendants);
    }

    public static void pruneIfIrrelevant(TestDescriptor descriptor) {
        // A root is never removed, even when it has no tests.
        if (!(descriptor.isRoot() || isRelevant(descriptor))) {
            descriptor.removeFromHierarchy();
        }
    }

    public static boolean isRelevant(TestDescriptor descriptor) {
        Preconditions.notNull(descriptor, "TestDescriptor must not be null");
        // Evaluation short-circuits: children are streamed only when the descriptor is neither a
        // test nor able to register tests.
        return descriptor.isTest()
                || descriptor.mayRegisterTests()
                || descriptor.getChildren()
                        .stream()
                        .anyMatch(new PresencePredicate(2));
    }

    public static boolean isTestType(TestDescriptor descriptor) {
        return descriptor.getType().isTest();
    }

    public static void acceptVisitor(TestDescriptor.Visitor visitor, TestDescriptor descriptor) {
        descriptor.accept(visitor);
    }

    public static String getDisplayName(TestDescriptor descriptor) {
        return descriptor.getDisplayName();
    }

    public static boolean neverMatches(TestDescriptor descriptor) {
        // Returns false for every descriptor.
        return false;
    }

    public static boolean isRoot(TestDescriptor descriptor) {
        // Root status comes only from the absence of a parent, independent of the descriptor's own
        // isRoot.
        return !descriptor.getParent().isPresent();
    }

    public static boolean isContainerType(TestDescriptor descriptor) {
        return descriptor.getType().isContainer();
    }
}

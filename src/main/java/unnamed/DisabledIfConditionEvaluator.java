/*
 * Binds AnnotationConditionBase to the DisabledIf annotation without adding behaviour.
 */
package unnamed;

import org.junit.jupiter.api.condition.DisabledIf;

public final class DisabledIfConditionEvaluator extends AnnotationConditionBase<DisabledIf> {}

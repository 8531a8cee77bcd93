/*
 * Binds AnnotationExecutionCondition to the EnabledIfSystemProperty annotation, adding no
 * behaviour.
 */
package unnamed;

import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

public final class EnabledIfSystemPropertyConditionEvaluator extends AnnotationExecutionCondition<EnabledIfSystemProperty> {}

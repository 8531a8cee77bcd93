/*
 * Predicate whose kind, fixed at construction, picks the test. Kind 0 passes the Method to
 * AnnotationConsumerInitializer.b, kind 1 passes the Field to AnnotationSupport.c, kind 2 accepts
 * any non-empty String, and any other kind passes the Field to ReflectionUtils.r.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Predicate;

import org.junit.jupiter.params.support.AnnotationConsumerInitializer;
import org.junit.platform.commons.logging.Logger;
import org.junit.platform.commons.support.AnnotationSupport;
import org.junit.platform.commons.util.ReflectionUtils;

public final class ReflectionFilter implements Predicate {
    public final int kind;

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return AnnotationConsumerInitializer.b((Method) obj);
            case 1:
                return AnnotationSupport.c((Field) obj);
            case 2:
                String str = (String) obj;
                Logger logger = LoggerHolder.LOGGER;
                // A null string throws NullPointerException here instead of being rejected.
                return !str.isEmpty();
            default:
                return ReflectionUtils.r((Field) obj);
        }
    }

    public ReflectionFilter(int i) {
        this.kind = i;
    }
}

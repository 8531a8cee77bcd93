package com.velbelio.mpos.connectionlayer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Finds the event methods of an activity or event receiver by their annotation.
 */
public class Utility {

    /**
     * Returns the first public method of target's class (inherited ones included) that carries
     * the annotation, or null when target is null or has no such method.
     */
    public static Method findMethodWithAnnotation(Class<? extends Annotation> annotation, Object target) {
        if (target == null)
            return null;
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(annotation))
                return method;
        }
        return null;
    }
}

package com.velbelio.mpos.connectionlayer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the activity method called on POS software update progress; it takes one {@link PosSoftwareUpdateProgressValue}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PosSoftwareUpdateProgress {
}

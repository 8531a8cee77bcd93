package com.velbelio.mpos.connectionlayer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the activity method that completes a file transfer to the terminal; it takes one {@link SendFileToTerminalResult}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SendFileToTerminalCompleted {
}

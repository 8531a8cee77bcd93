package com.custom.posa;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * HomeActivity installs the program's crash handler for the whole process; it ends the process,
 * which in a test JVM would end the run. Surefire calls this after each test to take it off again.
 */
public class CrashHandlerReset extends RunListener {
    @Override
    public void testFinished(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}

/*
 * Runnable whose run does nothing, for callers that must post some task.
 */
package com.custom.posa;

public final class NoOpRunnable implements Runnable 
{
    public NoOpRunnable() { }

    @Override
    public final void run() { }
}

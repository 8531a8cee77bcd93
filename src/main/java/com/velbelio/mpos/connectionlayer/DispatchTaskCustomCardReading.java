/*
 * Its run method has no statements, so executing this Runnable does nothing.
 */
package com.velbelio.mpos.connectionlayer;

public final class DispatchTaskCustomCardReading implements Runnable
{
    @Override
    public final void run()
    {
    }
}

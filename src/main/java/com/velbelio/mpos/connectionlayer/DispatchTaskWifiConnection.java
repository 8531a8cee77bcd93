/*
 * Runnable whose run method is empty; executing it does nothing at all.
 */
package com.velbelio.mpos.connectionlayer;

public final class DispatchTaskWifiConnection implements Runnable
{
    @Override
    public final void run()
    {
    }
}

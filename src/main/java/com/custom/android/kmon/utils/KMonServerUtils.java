/*
 * Starts a receiver, created with the value 1791, that sends requests to a KMonServerCallback with
 * no spooler or context; StopServer needs a prior StartServer.
 */
package com.custom.android.kmon.utils;

import com.custom.android.kmon.communication.SocketCommServerKMon;

public class KMonServerUtils
{
    public SocketCommServerKMon server;
    public KMonServerCallback callback;

    public void StartServer()
    {
        callback=new KMonServerCallback(null, null);
        server=new SocketCommServerKMon(1791);
        server.BindCallback(callback);
        server.StartReceiver();
    }

    public void StopServer()
    {
        server.StopReceiver();
    }
}

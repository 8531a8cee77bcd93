/*
 * Sends one request string synchronously to the given server address through a new
 * SocketCommClientKMon, returning the response text, or null when the operation is still running
 * or reports a nonzero result.
 */
package com.custom.android.kmon.utils;

import com.custom.android.kmon.communication.SocketCommClientKMon;

import unnamed.ConsoleLogger;

public class KMonClientUtils
{
    public static int requestCount=0;

    public String PerformRequest(String request, String ipServer)
    {
        SocketCommClientKMon client;

        // The shared counter goes up before each call and is passed to the client with the
        // request.
        requestCount++;
        client= new SocketCommClientKMon(1790);
        client.StartClientReqRespSync(ipServer,request,10000,requestCount);
        if (!client.GetOperationInProgress() && client.GetOperationResult()==0)
        {
            String response = client.GetOperationResponse().GetResponse();
            ConsoleLogger.log("PerformRequest client get response=",response,"KMONDBG");
            return response;
        }
        else
            return null;
    }
}

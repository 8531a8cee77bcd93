/*
 * Turns a remote server's reply body into an error flag for PostRemoteUtils. Gson parses the body
 * into RemoteServerResponse, and only a parsed reply whose error code is 0 returns false.
 */
package com.custom.posa.remotespool;

import android.util.Log;

import com.custom.posa.remotespool.dao.RemoteServerResponse;
import com.google.gson.GsonBuilder;

import org.apache.http.HttpResponse;

public final class RemoteResponseHandler implements PostRemoteUtils.OnBackground {
    @Override
    public Boolean onBackground(HttpResponse resultCode, String responseBody) {
        // Starts as true, so a null body, a body that fails to parse or a body that parses to null
        // all report an error. The HttpResponse argument is never read.
        boolean TreatAsError = true;
        if (responseBody != null) {
            Log.d("PosA", "sendObjToRemote responseBody: " + responseBody);
            try {
                RemoteServerResponse result = new GsonBuilder().setPrettyPrinting().create().fromJson(responseBody, RemoteServerResponse.class);
                if (result != null && result.getErrorCode() == 0) {
                    Log.d("PosA", "RemoteServerResponse deserialized, ErrorCode: " + result.getErrorCode());
                    TreatAsError = false;
                }
            } catch (Exception exc) {
                Log.e("PosA", "RemoteServerResponse deserialized exception: " + exc.getMessage());
            }
        }
        return TreatAsError;
    }
}

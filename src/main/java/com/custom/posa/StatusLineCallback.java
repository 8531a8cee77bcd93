/*
 * Writes an HTTP reply's status line into a TextView and returns true, meaning failure, when the
 * reply has no body.
 */
package com.custom.posa;

import android.widget.TextView;

import com.custom.posa.remotespool.PostRemoteUtils;

import org.apache.http.HttpResponse;

public final class StatusLineCallback implements PostRemoteUtils.OnBackground {
    public final TextView output;

    public StatusLineCallback(TextView output) {
        this.output = output;
    }

    @Override
    public Boolean onBackground(HttpResponse response, String jsonResponse) {
        final String statusLine = response.getStatusLine().toString();
        // post runs the append on the view's UI thread, whatever thread calls onBackground.
        output.post(new Runnable() {
            @Override
            public void run() {
                output.append(statusLine + "\n");
            }
        });
        return jsonResponse == null;
    }
}

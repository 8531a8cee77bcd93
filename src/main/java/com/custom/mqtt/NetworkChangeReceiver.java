/*
 * On a connectivity-change broadcast for which NetworkUtils reports a nonzero status, starts
 * ActivityEmptyMqtt, which builds a fresh MQTT helper.
 */
package com.custom.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.custom.posa.ActivityEmptyMqtt;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        int status = NetworkUtils.getConnectivityStatusString(context);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (status != 0) {

                Intent mqttIntent = new Intent(context, ActivityEmptyMqtt.class);
                // Required to start an activity from a receiver's context, which is not an
                // activity.
                mqttIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mqttIntent);
            }
        }
    }
}

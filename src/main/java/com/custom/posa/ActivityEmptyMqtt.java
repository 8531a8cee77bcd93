/*
 * Activity that only replaces StaticState.mqttService with a new MqttHelper built on the
 * application context, then finishes at once.
 */
package com.custom.posa;

import android.app.Activity;
import android.os.Bundle;

import com.custom.mqtt.MqttHelper;

public class ActivityEmptyMqtt extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StaticState.mqttService = new MqttHelper(getApplicationContext());

        finish();
    }
}

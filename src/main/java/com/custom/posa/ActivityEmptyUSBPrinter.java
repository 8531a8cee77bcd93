/*
 * Activity that does nothing beyond the base onCreate and finishes immediately.
 */
package com.custom.posa;

import android.app.Activity;
import android.os.Bundle;

public class ActivityEmptyUSBPrinter extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        finish();
    }
}

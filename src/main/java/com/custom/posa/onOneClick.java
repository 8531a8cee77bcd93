package com.custom.posa;

import android.os.Handler;
import android.view.View;

/**
 * Click listener that runs onOneClick at most once per mDelayMilliseconds.
 */
public abstract class onOneClick implements View.OnClickListener {
    public boolean enabled = true;
    public long mDelayMilliseconds = 1000;
    // Override and call reset() if you need something.
    public abstract void onOneClick(View v);
    @Override
    public void onClick(View v) {
        if (enabled) {
            enabled = false;
            onOneClick(v);
        }
        // onOneClick.reset() method call after mDelayMilliseconds,
        // so only one click before this delay.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                onOneClick.this.reset();
            }
        }, mDelayMilliseconds);
    }
    public void reset() {
        enabled = true;
    }
}

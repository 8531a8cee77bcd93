/*
 * Runs a callback on the UI thread again and again from a background loop. Between rounds the loop
 * waits until another thread notifies the object returned by getMutex(). To end the loop, a caller
 * calls setStopServiceP(true) before that notify; the flag is checked after each wake-up.
 */
package com.custom.posa.dao.Satispay;

import android.app.Activity;

import java.util.concurrent.Callable;

public class SatispayBusinessPayment {

    private Activity act;
    private Callable<Void> myFunc;
    private Object mutex;
    private boolean stopServicePayment;

    public SatispayBusinessPayment(Activity _activity, Callable<Void> _func) {
        this.act = _activity;
        this.myFunc = _func;
        mutex = new Object();
    }

    public void execute() {
        final Thread serviceToQuery = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass posts the callback and then blocks, so the callback runs once per
                // notify.
                while (true) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                myFunc.call();
                            } catch (Exception e) {
                                // A failing callback clears any pending stop request, so the loop
                                // keeps running.
                                stopServicePayment = false;
                            }
                        }
                    });
                    try {
                        synchronized (getMutex()) {
                            getMutex().wait();
                        }
                    } catch (InterruptedException exc) {
                        stopServicePayment = false;
                    }
                    // The flag is reset before leaving, so a later execute call on this instance
                    // starts with it cleared.
                    if (stopServicePayment) {
                        stopServicePayment = false;
                        break;
                    }
                }
            }
        });
        serviceToQuery.start();
    }

    public Object getMutex() {
        return mutex;
    }

    public void setStopServiceP(boolean value) {
        stopServicePayment = value;
    }
}

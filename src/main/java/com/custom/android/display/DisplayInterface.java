/*
 * Routes customer-display operations to one of two drivers. The constructor always builds the
 * PD500 driver, which starts its own USB detection. It builds the Nexi driver and marks it active
 * only when the NEXI variant's string form equals "custom". Every public method returns at once
 * when no device is active; otherwise it switches on activeDevice and forwards to whichever driver
 * supports that operation, so an operation the active device lacks does nothing. getInstance keeps
 * one shared instance and rebuilds it while no device is active. onStart binds the Nexi
 * second-screen services and onStop unbinds them, so the two calls should be paired.
 */
package com.custom.android.display;

import android.content.Context;
import android.content.Intent;

import co.belvino.os.model.Intents;

import com.custom.android.display.PD500II.DisplayPD500;
import com.custom.android.display.nexi.NexiDisplay;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Scontrino;

import unnamed.DisplayPermissionListener;

public class DisplayInterface {

    /**
     * The constructor walks values() in declaration order, so the PD500 driver is created before
     * the Nexi check runs.
     */
    public enum DisplayDevices {
        PD500II,
        NEXI_DISPLAY
    }

    /**
     * Shared instance handed out by getInstance; it is replaced whenever no device is active.
     */
    public static DisplayInterface instance = null;


    public DisplayPD500 pd500Display = null;
    public NexiDisplay nexiDisplay = null;

    /**
     * Null means no device is active, and every forwarding method returns early in that case. It
     * is set only in the NEXI_DISPLAY branch of the constructor.
     */
    public DisplayDevices activeDevice = null;

    /**
     * Callback passed from transferFile to DisplayPD500.transferImageFile, which calls it from its
     * task's onComplete.
     */
    public interface FileTransferInterface {
        void transferComplete ();
    }


    public DisplayInterface(Context context) {
        for (DisplayDevices d :DisplayDevices.values()) {
            switch (d) {
                case PD500II:
                    pd500Display = new DisplayPD500(context, new DisplayPermissionListener(this));
                    break;
                case NEXI_DISPLAY:
                    // Only when this holds is nexiDisplay created, so activeDevice equal to
                    // NEXI_DISPLAY guarantees nexiDisplay is non-null in the dispatch methods
                    // below.
                    if ("custom".equals(StaticState.VARIANTS.NEXI.toString())) {
                        nexiDisplay = new NexiDisplay(context);
                        activeDevice = DisplayDevices.NEXI_DISPLAY;
                    }
                    break;
            }
        }

    }

    /**
     * Each call made while no device is active builds a fresh instance, which repeats the USB scan
     * in the DisplayPD500 constructor.
     */
    public static DisplayInterface getInstance(Context context) {
        if (instance == null || !instance.displayaAvailable()) {
            instance = new DisplayInterface(context);
        }
        return instance;
    }

    public boolean displayaAvailable () {

        return activeDevice != null;

    }

    public void clearDisplay () {

        if (activeDevice == null)  return;

        // The switch has no default, so any device without a branch here is ignored.
        switch (activeDevice) {
            case PD500II: pd500Display.clearDisplay(); break;
            case NEXI_DISPLAY: nexiDisplay.clearScreen(); break;
        }
    }

    public void displayCurrentTime () {
        if (activeDevice == null)  return;

        switch (activeDevice) {
            case PD500II:   pd500Display.displayCurrentTime(); break;
        }
    }

    public void onStart(Context c) {
        if (activeDevice == null)  return;

        switch (activeDevice) {
            case NEXI_DISPLAY:
                // Two second-screen services are bound, each with its own connection object from
                // nexiDisplay; BIND_AUTO_CREATE starts a service that is not already running.
                Intent serviceIntent = Intents.getComponentIntent(Intents.COMPONENT_BELVINO_SECOND_SCREEN_SERVICE_V2);
                c.bindService(serviceIntent, nexiDisplay.getScreenServiceConnection(), Context.BIND_AUTO_CREATE);

                serviceIntent = Intents.getComponentIntent(Intents.COMPONENT_BELVINO_SECOND_SCREEN_SERVICE);
                c.bindService(serviceIntent, nexiDisplay.getScreenServiceConnectionV1(), Context.BIND_AUTO_CREATE);
                break;
        }
    }

    public void onStop(Context c) {
        if (activeDevice == null)  return;

        switch (activeDevice) {
            case NEXI_DISPLAY:
                // Both connections bound in onStart are released here; Android's unbindService
                // throws IllegalArgumentException for a connection that is not bound.
                c.unbindService(nexiDisplay.getScreenServiceConnection());
                c.unbindService(nexiDisplay.getScreenServiceConnectionV1());
                break;
        }
    }

    public void showQRCode (String message, int code) {
        if (activeDevice == null) return;

        switch (activeDevice) {
            case PD500II:   pd500Display.showQRCode(message, code); break;
        }

    }

    public void showQRCodeImages (String message) {
        if (activeDevice == null) return;

        switch (activeDevice) {
            case PD500II:   pd500Display.showQRCodeImages(message); break;
        }

    }

    /**
     * The listener is not called when no device is active or the active device has no branch here.
     */
    public void transferFile (int idx, byte [] barray,  final FileTransferInterface listener) {
        if (activeDevice == null) return;

        switch (activeDevice) {
            case PD500II:   pd500Display.transferImageFile(idx, barray, listener); break;
        }

    }

    public void writeLines(String[] lines ) {
        if (activeDevice == null) return;

        switch (activeDevice) {
            case PD500II:   pd500Display.writeLines(lines); break;
        }
    }

    public void showScontrino (Scontrino s, boolean onlyRowOrder) {
        if (activeDevice == null) return;

        switch (activeDevice) {
            case NEXI_DISPLAY: nexiDisplay.showScontrino(s, onlyRowOrder); break;
        }
    }
}

// Stand-in for the PAX GLComm SDK (com.pax.gl.commhelper.IBtScanner): Bluetooth device scanner.
package com.pax.gl.commhelper;

public interface IBtScanner {

    interface IBtDevice {
        String getIdentifier();

        String getName();
    }

    interface IBtScannerListener {
        void onDiscovered(IBtDevice device);

        void onFinished();
    }

    void start(IBtScannerListener listener, int timeout);

    void stop();
}

/*
 * Runnable that calls onFinished on the given scanner listener; BluetoothScanner posts it when
 * Bluetooth is unavailable at start.
 */
package unnamed;

import com.pax.gl.commhelper.IBtScanner;

public final class NotifyFinishedTask implements Runnable {
    public NotifyFinishedTask(IBtScanner.IBtScannerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onFinished();
    }

    public final IBtScanner.IBtScannerListener listener;
}

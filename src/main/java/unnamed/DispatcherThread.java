/*
 * Opens the dispatcher's communication device on this thread, logs whether it connected, then
 * under bluetoothLock marks the attempt complete and signals bluetoothCondition so a waiting
 * thread can read the result. Only after a successful open does the thread run its Looper message
 * loop; otherwise it ends at once.
 */
package unnamed;

import android.os.Looper;

import com.velbelio.mpos.connectionlayer.ICommDevice;
import com.velbelio.mpos.connectionlayer.MessageDispatcher;

public final class DispatcherThread extends Thread {
    public final MessageDispatcher dispatcher;

    public DispatcherThread(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        dispatcher.logger.logInfo("starting dispatcher task");
        // The Looper must be prepared on this thread before Looper.loop below; preparing it twice
        // on one thread throws.
        Looper.prepare();
        // Without a stream server the device is not opened, and bluetoothConnectionResult keeps
        // whatever value it already had.
        if (dispatcher.streamServer != null) {
            ICommDevice commDevice = (ICommDevice) dispatcher.streamServer;
            dispatcher.bluetoothConnectionResult = commDevice.open(dispatcher);
        }

        if (dispatcher.bluetoothConnectionResult) {
            dispatcher.logger.logInfo(dispatcher.deviceIdentifier.getCommDeviceType() + " connection established");
        } else {
            dispatcher.logger.logError(dispatcher.deviceIdentifier.getCommDeviceType() + " connection failed -> " + dispatcher.bluetoothConnectionResult);
        }

        // The completion flag is set while holding bluetoothLock and before signalling
        // bluetoothCondition, so a thread woken on it sees it.
        dispatcher.bluetoothLock.lock();
        dispatcher.bluetoothConnectionCompleted = true;

        try {
            dispatcher.bluetoothCondition.signal();
        } catch (IllegalMonitorStateException e) {
            e.printStackTrace();
            dispatcher.logger.logError(StringBuilderFactory.create("error IllegalMonitorStateException: ").append(e.getMessage()).toString());
        }

        dispatcher.bluetoothLock.unlock();
        if (dispatcher.bluetoothConnectionResult) {
            dispatcher.logger.logInfo("starting run loop for dispatcher task");
            // Blocks until this thread's Looper quits, so the ending message is logged only after
            // that.
            Looper.loop();
        } else {
            dispatcher.logger.logInfo("bluetooth connection failed: run loop for dispatcher task not started");
        }

        dispatcher.logger.logInfo("ending dispatcher task");
    }
}

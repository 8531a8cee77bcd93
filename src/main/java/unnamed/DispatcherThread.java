package unnamed;

import android.os.Looper;

import com.velbelio.mpos.connectionlayer.ICommDevice;
import com.velbelio.mpos.connectionlayer.MessageDispatcher;

/**
 * Opens the communication device on its own Looper thread and signals a waiter once the open
 * attempt has finished.
 */
public final class DispatcherThread extends Thread {
    public final MessageDispatcher dispatcher;

    public DispatcherThread(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        dispatcher.a.logInfo("starting dispatcher task");
        // Prepared first so this thread owns the Looper run by Looper.loop() below.
        Looper.prepare();
        if (dispatcher.f != null) {
            ICommDevice commDevice = (ICommDevice) dispatcher.f;
            dispatcher.bluetoothConnectionResult = commDevice.open(dispatcher);
        }

        if (dispatcher.bluetoothConnectionResult) {
            dispatcher.a.logInfo(dispatcher.b.getCommDeviceType() + " connection established");
        } else {
            dispatcher.a.logError(dispatcher.b.getCommDeviceType() + " connection failed -> " + dispatcher.bluetoothConnectionResult);
        }

        // The completion flag is set while holding r and before signalling s, so a thread woken on
        // s sees it.
        dispatcher.r.lock();
        dispatcher.bluetoothConnectionCompleted = true;

        try {
            dispatcher.s.signal();
        } catch (IllegalMonitorStateException e) {
            e.printStackTrace();
            dispatcher.a.logError(StringBuilderFactory.newBuilder("error IllegalMonitorStateException: ").append(e.getMessage()).toString());
        }

        dispatcher.r.unlock();
        if (dispatcher.bluetoothConnectionResult) {
            dispatcher.a.logInfo("starting run loop for dispatcher task");
            // Blocks until the Looper quits; only then is the end of the task logged.
            Looper.loop();
        } else {
            dispatcher.a.logInfo("bluetooth connection failed: run loop for dispatcher task not started");
        }

        dispatcher.a.logInfo("ending dispatcher task");
    }
}

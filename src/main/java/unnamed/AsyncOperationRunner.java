package unnamed;

import com.custom.android.kmon.communication.SocketCommClientKMon;

/**
 * Watchdog of an asynchronous SocketCommClientKMon operation: like the synchronous path, once
 * client.timeoutMs ms have passed with the socket still open, the operation is aborted (result
 * 27) and the socket closed. Stops early when stopRequested is set; always ends with
 * threadStopped = 1.
 */
public final class AsyncOperationRunner implements Runnable {

    public final SocketCommClientKMon client;

    public AsyncOperationRunner(SocketCommClientKMon client) {
        this.client = client;
    }

    @Override
    public final void run() {
        long start = System.currentTimeMillis();
        while (client.stopRequested == 0 && System.currentTimeMillis() - start < client.timeoutMs) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        if (client.stopRequested == 0 && client.socket != null) {
            client.operationResult = 27;
            client.aborted = true;
            try {
                client.socket.close();
            } catch (Exception e) {
            }
        }
        client.threadStopped = 1;
    }
}

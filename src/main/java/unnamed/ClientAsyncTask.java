package unnamed;

import com.custom.android.terminal.communication.SocketCommClient;

/**
 * Watchdog of an asynchronous SocketCommClient transfer: like the synchronous path, once
 * client.timeout ms have passed with the socket still open, the transfer is aborted (code 27)
 * and the socket closed. Stops early when stopRequested is set; always ends with stopped = 1.
 */
public final class ClientAsyncTask implements Runnable {

    public final SocketCommClient client;

    public ClientAsyncTask(SocketCommClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        long start = System.currentTimeMillis();
        while (client.stopRequested == 0 && System.currentTimeMillis() - start < client.timeout) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        if (client.stopRequested == 0 && client.socket != null) {
            client.resultCode = 27;
            client.aborted = true;
            try {
                client.socket.close();
            } catch (Exception e) {
            }
        }
        client.stopped = 1;
    }
}

/*
 * Watchdog runnable that polls every 100 ms until the server's spareCounterB becomes non-zero or
 * spareCounterA milliseconds have passed since it started. On timeout it closes the client socket
 * if there is one; either way it finally sets spareCounterC to 1.
 */
package unnamed;

import com.custom.android.kmon.communication.SocketCommServerKMon;

import java.net.Socket;

public final class SocketCloserRunnable implements Runnable {

    public final SocketCommServerKMon server;

    @Override // java.lang.Runnable
    public final void run() {
        long startTime = server.getCurrentTimeMsec();
        while (server.spareCounterB == 0) {
            // Example: startTime 5000 and spareCounterA 2000 keep the loop waiting while the clock
            // reads 7000 or less.
            if (server.getCurrentTimeMsec() <= server.spareCounterA + startTime) {
                try {
                    Thread.sleep(100);
                } catch (Exception unused) {
                }
                continue;
            }
            // Timed out: close the client socket
            Socket socket = server.clientSocket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception unused2) {
                }
            }
            break;
        }
        this.server.spareCounterC = 1;
    }

    public SocketCloserRunnable(SocketCommServerKMon server) {
        this.server = server;
    }
}

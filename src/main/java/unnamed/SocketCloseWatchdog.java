package unnamed;

import com.custom.android.terminal.communication.SocketCommServer;

import java.net.Socket;

/**
 * Polls every 100 ms until stopFlag turns non-zero or the timeout passes. Whichever ends the loop,
 * watchdogFinished is set to 1.
 */
public final class SocketCloseWatchdog implements Runnable {
    public final SocketCommServer server;

    public SocketCloseWatchdog(SocketCommServer socketCommServer) {
        this.server = socketCommServer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SocketCommServer socketCommServer = this.server;
        long startTime = socketCommServer.getCurrentTimeMsec();
        // Closes the socket if the timeout elapses before the stop flag is set
        while (socketCommServer.stopFlag == 0) {
            if (socketCommServer.getCurrentTimeMsec() <= socketCommServer.timeoutMsec + startTime) {
                // An interrupted sleep is swallowed and the loop keeps polling.
                try {
                    Thread.sleep(100L);
                    continue;
                } catch (Exception e) {
                    continue;
                }
            }
            Socket socket = socketCommServer.socket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
            break;
        }
        // Set even when the socket was closed or close() threw.
        this.server.watchdogFinished = 1;
    }
}

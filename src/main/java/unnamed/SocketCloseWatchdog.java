package unnamed;

import com.custom.android.terminal.communication.SocketCommServer;

import java.net.Socket;

/**
 * Polls every 100 ms until packetCount (the stop flag) turns non-zero or lastStatus ms (the
 * timeout) pass. Whichever ends the loop, errorCode (the finished flag) is set to 1; these are the
 * fields SocketCommServerLoop sets and waits on.
 */
public final class SocketCloseWatchdog implements Runnable {
    public final SocketCommServer server;

    public SocketCloseWatchdog(SocketCommServer socketCommServer) {
        this.server = socketCommServer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long startTime = server.getCurrentTimeMsec();
        // Closes the socket if the timeout elapses before the stop flag is set
        while (server.packetCount == 0) {
            if (server.getCurrentTimeMsec() <= server.lastStatus + startTime) {
                // An interrupted sleep is swallowed and the loop keeps polling.
                try {
                    Thread.sleep(100L);
                    continue;
                } catch (Exception e) {
                    continue;
                }
            }
            Socket socket = server.socket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
            break;
        }
        // Set even when the socket was closed or close() threw.
        this.server.errorCode = 1;
    }
}

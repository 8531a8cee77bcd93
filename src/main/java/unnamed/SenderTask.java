/*
 * Runs the listening loop on server.port for SocketCommServerKMon. Each pass accepts at most one
 * connection and either adds it to server.requestQueue under server.queueLock or closes it when
 * ten are already waiting. The loop rechecks senderStopRequested only between passes, so a stop
 * needs the flag set from another thread and then a wait for senderStopped. If the listen socket
 * could not be created, each pass only sleeps a second until a stop is requested.
 */
package unnamed;

import com.custom.android.kmon.communication.SocketCommServerKMon;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Accept thread of SocketCommServerKMon (its twin for the terminal server is ConnectionAcceptor):
 * queues each accepted connection for SocketServerLoop, at most 10 at a time, until
 * senderStopRequested is set; then sets senderStopped = 1.
 */
public final class SenderTask implements Runnable
{
    public final SocketCommServerKMon server;

    public SenderTask(SocketCommServerKMon server)
    {
        this.server = server;
    }

    @Override
    public final void run()
    {
        ServerSocket listenSocket = server.CreateListenSocket(server.port);

        while (server.senderStopRequested == 0)
        {
            // The pass sleeps a second unless the timeout was set. An accept error other than a
            // timeout turns the sleep back on, so a failing socket does not spin the loop.
            boolean sleep = true;

            if (listenSocket != null)
            {
                try
                {
                    // 1 s accept timeout, so the stop flag is checked at least once a second.
                    listenSocket.setSoTimeout(1000);
                    sleep = false;
                }
                catch (Exception exception)
                {
                }

                Socket socket = null;
                try
                {
                    // This waits up to the timeout. A SocketTimeoutException just leaves socket
                    // null, and the loop goes back to check the stop flag.
                    socket = listenSocket.accept();
                }
                catch (SocketTimeoutException e)
                {
                }
                catch (IOException e)
                {
                    sleep = true;
                }

                if (socket != null)
                {
                    InetSocketAddress address = (InetSocketAddress) socket.getRemoteSocketAddress();
                    if (address != null)
                    {
                        server.printf_debug("Server: connect from host " + address.getAddress().getHostAddress()
                                + ", port " + address.getPort() + ".\n");
                    }

                    boolean placeFound;
                    synchronized (server.queueLock)
                    {
                        // The size check and the add share one synchronized block, so no other
                        // holder of queueLock can change the size between them. For example, with
                        // 10 queued the new socket is refused.
                        if (server.requestQueue.size() >= 10)
                        {
                            placeFound = false;
                        }
                        else
                        {
                            QueuedSocket queued = new QueuedSocket();
                            queued.socket = socket;
                            server.requestQueue.add(queued);
                            placeFound = true;
                        }
                    }

                    if (!placeFound)
                    {
                        // Refused connections are closed outside the lock, so queueLock is held
                        // only for the queue update.
                        server.CloseSocketConnection(socket);
                    }
                    server.printf_debug("Server: place_found=" + placeFound + "\n");
                }
            }

            if (sleep)
            {
                try
                {
                    Thread.sleep(1000L);
                }
                catch (Exception e)
                {
                }
            }
        }

        // The port is released on stop, so a later StartReceiver can listen on it again.
        if (listenSocket != null)
        {
            try { listenSocket.close(); } catch (IOException e) { }
        }
        server.senderStopped = 1;
    }
}

/*
 * Runs a server's accept loop on its own thread until the server's senderStopRequested becomes
 * nonzero. It opens the listening socket through the server and accepts with a one-second timeout.
 * Each accepted socket goes into the server's pending list under pendingLock, or is closed when
 * ten are already waiting. When the loop ends, it closes the listening socket and sets senderDone
 * to 1.
 */
package unnamed;

import com.custom.android.terminal.communication.SocketCommServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class ConnectionAcceptor implements Runnable
{
    public final SocketCommServer server;

    public ConnectionAcceptor(SocketCommServer server)
    {
        this.server = server;
    }

    @Override
    public final void run()
    {
        ServerSocket CreateListenSocket = server.CreateListenSocket();

        // The stop flag is only checked between accept attempts, so stopping can take about a
        // second, from the accept timeout or the sleep.
        while (server.senderStopRequested == 0)
        {
            // sleep unless the socket is usable with a timeout
            boolean flag = true;

            if (CreateListenSocket != null)
            {
                try
                {
                    CreateListenSocket.getSoTimeout();
                    // Without this timeout, accept would block with no limit and the stop flag
                    // would not be checked again.
                    CreateListenSocket.setSoTimeout(1000);
                    flag = false;
                }
                catch (Exception exception)
                {
                }

                Socket socket = null;

                try
                {
                    socket = CreateListenSocket.accept();
                }
                catch (SocketTimeoutException sockettimeoutexception)
                {
                }
                catch (IOException e1)
                {
                    flag = true;
                }

                if (socket != null)
                {
                    // The address is used only for the log line; a null address skips the message
                    // but the socket is still queued.
                    InetSocketAddress inetsocketaddress = (InetSocketAddress)socket.getRemoteSocketAddress();

                    if (inetsocketaddress != null)
                    {
                        StringBuilder stringbuilder = new StringBuilder();
                        stringbuilder.append("Server: connect from host ");
                        stringbuilder.append(inetsocketaddress.getAddress().getHostAddress());
                        stringbuilder.append(", port ");
                        stringbuilder.append(inetsocketaddress.getPort());
                        stringbuilder.append(".\n");
                        server.printf_debug(stringbuilder.toString());
                    }

                    boolean place_found = false;

                    synchronized (server.pendingLock)
                    {
                        // Ten pending sockets at most; the size check and the add run as one step
                        // with respect to other code holding pendingLock.
                        if (server.pendingItems.size() >= 10)
                        {
                            place_found = false;
                        }
                        else
                        {
                            SocketHolder socketholder = new SocketHolder();
                            socketholder.socket = socket;
                            server.pendingItems.add(socketholder);
                            place_found = true;
                        }
                    }

                    if (!place_found)
                    {
                        // Closed outside the lock; the client is dropped rather than made to wait
                        // for a free place.
                        server.CloseSocketConnection(socket);
                    }

                    StringBuilder debug = new StringBuilder();
                    debug.append("Server: place_found=");
                    debug.append(place_found);
                    debug.append("\n");
                    server.printf_debug(debug.toString());
                }
            }

            if (flag)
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

        // The port is released on stop, so a later StartServer can listen on it again.
        if (CreateListenSocket != null)
        {
            try { CreateListenSocket.close(); } catch (IOException e) { }
        }

        // Set only after the listening socket is closed.
        server.senderDone = 1;
    }
}

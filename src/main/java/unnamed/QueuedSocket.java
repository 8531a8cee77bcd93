package unnamed;

import java.net.Socket;

/**
 * A connection waiting in SocketCommServerKMon.requestQueue; socket stays null until assigned.
 */
public final class QueuedSocket {

    public Socket socket;
}

/*
 * Mutable holder with one Socket field, which is null until something assigns it.
 */
package unnamed;

import java.net.Socket;

public final class SocketHolder {

    public Socket socket;
}

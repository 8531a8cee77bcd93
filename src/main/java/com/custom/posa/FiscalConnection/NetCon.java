/*
 * TCP transport for the fiscal printer: OpenPipe checks the port, resolves the address and
 * connects with a bounded wait, then keeps the socket and its two streams; write and read use
 * those streams, and removePipe drops them and closes the socket. Every failure leaves as a
 * NetPipeException whose code names the cause. Open, remove and discard are synchronized, while
 * write and read are not, so removePipe can close the socket while a read waits on it; that read
 * then ends with an IOException, reported as Failure.
 */
package com.custom.posa.FiscalConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/** INetPipe over a TCP socket to the printer's address and port. */
public class NetCon implements INetPipe {

    /** Time allowed to set up the connection. */
    public static final int CONNECT_TIMEOUT = 5000;

    /**
     * Set on a successful connect and cleared together in removePipe; a non-null socket means the
     * pipe is open.
     */
    private Socket socket;
    private InputStream in;
    private OutputStream out;

    @Override
    public synchronized void OpenPipe(String address, String port, boolean noDelay, boolean keepAlive) throws NetPipeException {
        // A second OpenPipe without removePipe is refused rather than replacing the connection.
        if (socket != null) {
            throw new NetPipeException(NetPipeException.Errors.InUse);
        }
        int portNumber;
        try {
            // Spaces around the port are accepted; text that is not a number, or a null port, ends
            // as InvalidNumber.
            portNumber = Integer.parseInt(port.trim());
        } catch (Exception e) {
            throw new NetPipeException(NetPipeException.Errors.InvalidNumber, e);
        }
        // 0 and values above 65535 are not TCP ports, and InetSocketAddress would throw for them.
        if (portNumber <= 0 || portNumber > 65535) {
            throw new NetPipeException(NetPipeException.Errors.InvalidNumber);
        }
        InetSocketAddress target = new InetSocketAddress(address, portNumber);
        // InetSocketAddress resolves the host name when built; an unknown name is reported as
        // IpError before any socket exists.
        if (target.isUnresolved()) {
            throw new NetPipeException(NetPipeException.Errors.IpError);
        }
        Socket s = new Socket();
        try {
            s.setTcpNoDelay(noDelay);
            s.setKeepAlive(keepAlive);
            // Waits at most CONNECT_TIMEOUT ms; socket is stored last, only after connect and both
            // streams succeed.
            s.connect(target, CONNECT_TIMEOUT);
            in = s.getInputStream();
            out = s.getOutputStream();
            socket = s;
        } catch (SocketTimeoutException e) {
            closeQuietly(s);
            throw new NetPipeException(NetPipeException.Errors.Timeout, e);
        } catch (UnknownHostException e) {
            closeQuietly(s);
            throw new NetPipeException(NetPipeException.Errors.IpError, e);
        } catch (ConnectException | NoRouteToHostException e) {
            closeQuietly(s);
            throw new NetPipeException(NetPipeException.Errors.NonTrovato, e);
        } catch (IOException e) {
            closeQuietly(s);
            throw new NetPipeException(NetPipeException.Errors.Failure, e);
        }
    }

    @Override
    public synchronized void removePipe(String address) throws NetPipeException {
        if (socket == null) {
            return;
        }
        Socket s = socket;
        // The fields are cleared before close, so even when close throws, the pipe counts as
        // closed and can be opened again.
        socket = null;
        in = null;
        out = null;
        try {
            s.close();
        } catch (IOException e) {
            throw new NetPipeException(NetPipeException.Errors.Failure, e);
        }
    }

    @Override
    public synchronized void discardData() {
        if (in == null) {
            return;
        }
        try {
            int n;
            // available counts the bytes readable without blocking; the loop repeats, as more may
            // arrive while skipping.
            while ((n = in.available()) > 0) {
                in.skip(n);
            }
        } catch (IOException e) {
            // nothing left to drop
        }
    }

    @Override
    public void write(byte[] data) throws NetPipeException {
        // Local copy, so a concurrent removePipe cannot null the stream midway through this call.
        OutputStream o = out;
        if (o == null) {
            throw new NetPipeException(NetPipeException.Errors.Closed);
        }
        try {
            o.write(data);
            o.flush();
        } catch (IOException e) {
            throw new NetPipeException(NetPipeException.Errors.Failure, e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int len, int timeoutMillis) throws NetPipeException {
        Socket s = socket;
        InputStream i = in;
        if (s == null || i == null) {
            throw new NetPipeException(NetPipeException.Errors.Closed);
        }
        try {
            // A timeout of 0 would wait forever, so it is raised to at least 1 ms: 0 or -5 becomes
            // 1.
            s.setSoTimeout(Math.max(1, timeoutMillis));
            int n = i.read(buffer, offset, len);
            // -1 means the printer closed its end, reported as Closed, unlike 0, which means time
            // ran out.
            if (n < 0) {
                throw new NetPipeException(NetPipeException.Errors.Closed);
            }
            return n;
        } catch (SocketTimeoutException e) {
            return 0;
        } catch (IOException e) {
            throw new NetPipeException(NetPipeException.Errors.Failure, e);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already failing
        }
    }
}

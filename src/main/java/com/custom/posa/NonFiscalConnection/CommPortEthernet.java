package com.custom.posa.NonFiscalConnection;

import com.custom.posa.StaticState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * TCP port. The socket of each address is kept in StaticState.hSocket, so a second open of the
 * same address while it is connected reuses it.
 */
public class CommPortEthernet extends CommPort {

    /** Timeout of read(byte[]) in ms. */
    public int readTimeout = 50;

    private Socket socket;
    private InputStream in;
    private OutputStream out;

    /** timeout: connect timeout in ms (0 or less: none). */
    @Override
    public int open(String address, String port, int timeout) throws IOException {
        Socket s = StaticState.hSocket.get(address);
        if (s == null || s.isClosed() || !s.isConnected()) {
            s = new Socket();
            s.connect(new InetSocketAddress(address, Integer.parseInt(port.trim())), Math.max(timeout, 0));
            StaticState.hSocket.put(address, s);
        }
        socket = s;
        in = s.getInputStream();
        out = s.getOutputStream();
        return 0;
    }

    @Override
    public void close() throws IOException {
        Socket s = socket;
        socket = null;
        in = null;
        out = null;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return readWithTimeout(buffer, 0, buffer.length, readTimeout);
    }

    /**
     * Fills the whole buffer, waiting at most timeout ms for each piece; a timeout or the end of
     * the stream throws. Returns the buffer length.
     */
    public int read(byte[] buffer, int timeout) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int n = readWithTimeout(buffer, offset, buffer.length - offset, timeout);
            if (n <= 0) {
                throw new IOException(n < 0 ? "connection closed" : "read timeout");
            }
            offset += n;
        }
        return offset;
    }

    @Override
    public int readBytesAvailable(byte[] buffer) throws IOException {
        InputStream i = stream();
        int avail = i.available();
        if (avail <= 0) {
            return 0;
        }
        return i.read(buffer, 0, Math.min(avail, buffer.length));
    }

    @Override
    public int write(byte[] buffer, int offset, int count) throws IOException {
        if (out == null) {
            throw new IOException("port not open");
        }
        out.write(buffer, offset, count);
        return count;
    }

    @Override
    public void flush() throws IOException {
        if (out != null) {
            out.flush();
        }
    }

    @Override
    public void discardData() throws IOException {
        if (in == null) {
            return;
        }
        int n;
        while ((n = in.available()) > 0) {
            in.skip(n);
        }
    }

    /** 0 on timeout, -1 at the end of the stream. */
    private int readWithTimeout(byte[] buffer, int offset, int len, int timeout) throws IOException {
        InputStream i = stream();
        socket.setSoTimeout(Math.max(timeout, 1));
        try {
            return i.read(buffer, offset, len);
        } catch (SocketTimeoutException e) {
            return 0;
        }
    }

    private InputStream stream() throws IOException {
        if (in == null) {
            throw new IOException("port not open");
        }
        return in;
    }
}

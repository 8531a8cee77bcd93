/*
 * Wraps a BluetoothSocket as a comm channel. send() writes straight to the output stream, while
 * the first recv() starts a ReaderThread that copies everything read into a shared RingBuffer.
 * recv() then polls that buffer until it has max bytes or the timeout passes, and
 * recvNonBlocking() takes whatever is buffered. cancelRecv(), disconnect() and reset() set the
 * volatile cancelled flag before taking the lock, so a running recv() loop exits and frees the
 * monitor.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import android.os.ConditionVariable;
import android.os.Looper;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.GLCommDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BluetoothCommImpl extends AbstractComm {
    public BluetoothSocket socket;
    public InputStream inputStream;
    public OutputStream outputStream;
    public boolean connected;
    
    public RingBuffer recvBuffer;
    public Exception readError = null;
    public ReaderThread readerThread = null;

    public ConditionVariable startedSignal;

    public volatile boolean cancelled;

    public final class ReaderThread extends Thread {
        public byte[] buffer;

        public ReaderThread() {
            // Each new reader replaces recvBuffer with an empty 10240-byte RingBuffer, so any
            // bytes left unread from a previous reader are dropped.
            buffer = new byte[10240]; // read buffer
            recvBuffer = new RingBuffer(10240);
        }

        @Override
        public void run() {
            Looper.prepare();
            int len;
            try {
                // This may be null or a previous reader's signal, because recv() assigns it only
                // after start(); recv() waits at most 2000 ms in any case.
                if (startedSignal != null) {
                    startedSignal.open(); // mark "started" state
                }
                for (;;) {
                    // End of stream (-1) is turned into an IOException so that it ends the thread
                    // through the same path as a read failure.
                    if ((len = inputStream.read(buffer)) < 0) {
                        throw new IOException("input stream read error: " + len);
                    }
                    recvBuffer.write(buffer, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A running recv() rethrows this as CommException(3); the next recv() clears it
                // and starts a fresh reader.
                readError = e;
            }
        }
    }
    
    public BluetoothCommImpl(BluetoothSocket socket) {
        this.socket = socket;
        try {
            this.outputStream = this.socket.getOutputStream();
            this.inputStream = this.socket.getInputStream();
            // connected is set only when both streams were obtained; otherwise send(), recv() and
            // recvNonBlocking() throw.
            this.connected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing; connected is set only by the constructor and cleared by disconnect().
     */
    @Override
    public synchronized void connect() {
      
    }
    
    @Override
    public synchronized void send(byte[] aData) throws CommException {
        GLCommDebug.a("k", ">>>send");
        if (connected && outputStream != null) {
            // Null or empty data is skipped without error, while write failures and the
            // not-connected case both raise CommException(2).
            if (aData != null && aData.length != 0) {
                try {
                    this.outputStream.write(aData);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new CommException(2);
                }
            }
        } else {
            GLCommDebug.b("k", "not connected");
            throw new CommException(2);
        }
    }

    @Override
    public synchronized byte[] recv(int max) throws CommException {
        GLCommDebug.a("k", ">>>reccv");

        if (!connected || inputStream == null) {
            GLCommDebug.b("k", "not connected");
            throw new CommException(3);
        }

        // Returns before any reader thread is created.
        if (max <= 0) {
            return new byte[0];
        }

        if (readError != null) {
            readerThread = null;
            readError = null;
        }

        if (readerThread == null) {
            readerThread = new ReaderThread();
            readerThread.start();
            startedSignal = new ConditionVariable();
            startedSignal.block(2000);
        }

        byte[] buf = new byte[max];

        try {
            // The timeout is compared with currentTimeMillis, so it is in milliseconds. For
            // example, max 10 with a timeout of 3000 returns as soon as 10 bytes are buffered, or
            // after 3000 ms with fewer bytes, possibly none.
            long timeout = getRecvTimeout();
            int bytesRecved = 0;
            long timeoutStamp = System.currentTimeMillis() + timeout;
            // The flag is reset on every call, so a cancelRecv() made before recv() starts has no
            // effect.
            cancelled = false;
            while (bytesRecved < max && System.currentTimeMillis() < timeoutStamp) {
                if (cancelled) {
                    GLCommDebug.b("k", "recv cancelled! currently recved " + bytesRecved);
                    throw new CommException(7);
                }
                bytesRecved += recvBuffer.read(buf, bytesRecved, max - bytesRecved);
                Thread.yield();
                if (readError != null) {
                    throw readError;
                }
            }
            if (bytesRecved == 0) {
                GLCommDebug.b("k", "recv nothing");
            }
            byte[] retBuf = new byte[bytesRecved];
            System.arraycopy(buf, 0, retBuf, 0, bytesRecved);
            return retBuf;
        } catch (CommException e) {
            e.printStackTrace();
            // Cancellation keeps code 7 so callers can tell it apart; every other failure,
            // including a rethrown readError, becomes code 3.
            if (e.getErrCode() == 7) {
                throw e;
            }

            throw new CommException(3);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(3);
        }
    }

    @Override
    public synchronized byte[] recvNonBlocking() throws CommException {
        GLCommDebug.a("k", ">>>recvNonBlocking");
        if (connected && inputStream != null) {
            // Returns empty until the first recv() has created the ring buffer.
            return recvBuffer != null ? recvBuffer.read() : new byte[0];
        } else {
            GLCommDebug.b("k", "not connected");
            throw new CommException(3);
        }
    }

    @Override
    public void cancelRecv() {
        GLCommDebug.a("k", ">>>cancelRecv");
        cancelled = true; // aborts "recv(int)" loop
    }
    
    @Override
    public void disconnect() throws CommException {
        GLCommDebug.a("k", ">>>disconnect");
        cancelled = true; // aborts "recv(int)" loop
        synchronized (this) {
            try {
                GLCommDebug.a("k", "closing...");
                // close socket
                if (this.connected) {
                    this.socket.close();
                    GLCommDebug.a("k", "socket closed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new CommException(4);
            } finally {
                // Fields are nulled and connected is cleared even when close throws, so later
                // calls report not connected.
                this.socket = null;
                this.inputStream = null;
                this.outputStream = null;
                this.connected = false;
                GLCommDebug.a("k", "close finally");
            }
        }
    }

    @Override
    public void reset() {
        GLCommDebug.a("k", ">>>reset");
        cancelled = true; // aborts "recv(int)" loop
        synchronized (this) {
            // Only empties the buffer; the reader thread keeps running and keeps filling it.
            if (recvBuffer != null) {
                recvBuffer.reset();
            }
        }
    }

    @Override
    public IComm.EConnectStatus getConnectStatus() {
        return this.connected ? IComm.EConnectStatus.CONNECTED : IComm.EConnectStatus.DISCONNECTED;
    }
}

package unnamed;

import com.pax.gl.commhelper.IComm;

/**
 * Base of the comm links: keeps the connect, send and receive timeouts (ms) that subclasses read.
 */
public abstract class AbstractComm implements IComm {
    public int connectTimeout = 20000;
    public int sendTimeout = 20000;
    public int recvTimeout = 20000;

    @Override
    public void setRecvTimeout(int timeoutMs) {
        recvTimeout = timeoutMs;
    }

    public int getRecvTimeout() {
        return recvTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSendTimeout() {
        return sendTimeout;
    }
}

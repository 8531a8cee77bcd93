// Stand-in for the PAX GLComm SDK (com.pax.gl.commhelper, vendor jar not served by any registry):
// the common interface of its communication links, with the members their callers use.
package com.pax.gl.commhelper;

import com.pax.gl.commhelper.exception.CommException;

public interface IComm {

    enum EConnectStatus {
        CONNECTED,
        DISCONNECTED
    }

    void connect() throws CommException;

    void disconnect() throws CommException;

    void send(byte[] data) throws CommException;

    byte[] recv(int len) throws CommException;

    byte[] recvNonBlocking() throws CommException;

    void reset();

    void cancelRecv();

    EConnectStatus getConnectStatus();

    void setRecvTimeout(int timeoutMs);
}

// Stand-in for the PAX GLComm SDK (com.pax.gl.commhelper.IServer): a server (e.g. BLE GATT).
package com.pax.gl.commhelper;

public interface IServer {

    enum EServerError {
        ERR_START,
        ERROR_IS_SHUTTING_DOWN,
        ERROR_MAX_CONNECTION
    }

    /** Events of a BLE server. */
    interface IBleServerListener {
    }

    void start();

    void stop();
}

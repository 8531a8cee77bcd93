// Stand-in for the PAX GLComm SDK (com.pax.gl.commhelper.IBtServer): Bluetooth RFCOMM server.
package com.pax.gl.commhelper;

import android.bluetooth.BluetoothSocket;

/**
 * Declares Bluetooth server start, shutdown and listener callbacks.
 */
public interface IBtServer {

    interface IListener {

        enum ServerError {
            ERROR_PARAM,
            ERROR_IS_RUNNING,
            ERROR_IS_SHUTTING_DOWN,
            ERROR_LISTENING
        }

        void onServerStarted();

        void onPeerConnected(IComm comm, BluetoothSocket socket);

        void onServerShuttingDown();

        void onServerStopped();

        void onError(ServerError error);
    }

    void start();

    void shutdown();
}

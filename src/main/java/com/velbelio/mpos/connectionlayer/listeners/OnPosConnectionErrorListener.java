package com.velbelio.mpos.connectionlayer.listeners;

import com.velbelio.mpos.connectionlayer.ConnectionError;

/**
 * Notified when the connection to the POS fails, when no activity is bound.
 */
public interface OnPosConnectionErrorListener {
    void onPosConnectionError(ConnectionError connectionError);
}

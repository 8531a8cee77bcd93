package com.velbelio.mpos.connectionlayer.listeners;

/**
 * Notified when the connection layer service has stopped, when no activity is bound.
 */
public interface OnConnectionLayerStoppedListener {
    void onConnectionLayerStopped();
}

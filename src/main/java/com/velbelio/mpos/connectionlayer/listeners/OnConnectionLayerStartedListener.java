package com.velbelio.mpos.connectionlayer.listeners;

/**
 * Notified when the connection layer service has started, when no activity is bound.
 */
public interface OnConnectionLayerStartedListener {
    void onConnectionLayerStarted();
}

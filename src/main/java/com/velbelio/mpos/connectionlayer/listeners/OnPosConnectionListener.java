package com.velbelio.mpos.connectionlayer.listeners;

/**
 * Notified when the POS is connected, when no activity is bound.
 */
public interface OnPosConnectionListener {
    void onPosConnected();
}

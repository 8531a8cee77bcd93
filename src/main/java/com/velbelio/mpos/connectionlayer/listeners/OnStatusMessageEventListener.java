package com.velbelio.mpos.connectionlayer.listeners;

import com.velbelio.mpos.connectionlayer.StatusMessageResult;

/**
 * Notified of every status message received from the POS, when no activity is bound.
 */
public interface OnStatusMessageEventListener {
    void onMessageReceived(StatusMessageResult statusMessageResult);
}

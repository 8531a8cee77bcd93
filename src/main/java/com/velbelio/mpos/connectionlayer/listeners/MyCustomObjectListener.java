package com.velbelio.mpos.connectionlayer.listeners;

import com.velbelio.mpos.connectionlayer.StatusMessageResult;

/**
 * Receives the status messages the POS plugin reads from the terminal.
 */
public interface MyCustomObjectListener {
    void onMessageReceived(StatusMessageResult statusMessageResult);
}

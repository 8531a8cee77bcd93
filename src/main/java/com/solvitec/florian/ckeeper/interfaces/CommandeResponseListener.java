package com.solvitec.florian.ckeeper.interfaces;

/** Receives each command reply line read by the ReceiverThread. */
public interface CommandeResponseListener {
    void onCommandResponse(String cmd);
}

/*
 * Hands one parsed message to a receiver, typically posted to the UI thread; a null message is
 * dropped, and received must not be null.
 */
package com.custom.posa.dao.SolviTec;

public final class SolviTecMessageDispatcher implements Runnable {
    public final SolviTecMessage message;
	public final SolviTecChsClient.OnMessageReceived received;

    @Override
	public final void run() {
    	if (message != null)
    		received.messageReceived(message);
	}

	public SolviTecMessageDispatcher(SolviTecMessage message, SolviTecChsClient.OnMessageReceived received) {
		this.message = message;
		this.received = received;
	}
}

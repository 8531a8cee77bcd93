package com.custom.posa;

import java.util.concurrent.Callable;

/**
 * Callback of a Satispay secure-channel request started from an OtherPaymentsActivity; the retry
 * after error 9010 hands it to SatispayHandshakeCallable, which reaches the screen through outer.
 */
public abstract class HandshakeRunner implements Callable {

	/** The step that started the handshake: the payment screen. */
	public static final class Starter {
		public final OtherPaymentsActivity activity;

		public Starter(OtherPaymentsActivity activity) {
			this.activity = activity;
		}
	}

	public final Starter outer;

	public HandshakeRunner(OtherPaymentsActivity activity) {
		this.outer = new Starter(activity);
	}
}

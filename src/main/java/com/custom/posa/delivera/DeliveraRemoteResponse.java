package com.custom.posa.delivera;

/** Common part of the delivery platform's replies (read by Gson); subclasses add the payload. */
public class DeliveraRemoteResponse {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}

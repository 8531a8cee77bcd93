/*
 * Closes and clears the shared port whatever the verify result, then passes that result to
 * VoidCardWriteFinishHandler on the UI thread. Unlike the transaction path, a failed verify is not
 * retried.
 */
package com.custom.fidelity;

public final class VoidCardWritingCallback implements com.custom.reader.PortInterface.ResponseWriting {
	public final com.custom.fidelity.VoidCardReadingCallback readingCallback;

	@Override
	public final void onWritingFinish(boolean writeVerify, byte[] response) {
		if (readingCallback.portCallback.writer.wrapper.portInterface != null) {
			readingCallback.portCallback.writer.wrapper.portInterface.close();
		}
		readingCallback.portCallback.writer.wrapper.portInterface = null;
		readingCallback.portCallback.writer.wrapper.act.runOnUiThread(new VoidCardWriteFinishHandler(this, writeVerify));
	}

	public VoidCardWritingCallback(VoidCardReadingCallback callback) {
		super();
		readingCallback = callback;
	}
}

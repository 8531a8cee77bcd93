/*
 * Reports a VNE payment status to the holder's callback in three steps. Any pending message
 * description is sent as an info message. The inserted amount is sent on the UI thread, and then
 * onCallBackResponse is called.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;
import com.custom.posa.utils.Converti;

public final class PaymentResultNotifier implements Runnable {

	public final VneStatusCallable callbackHolder;
	public final VNEResponseStd response;

	@Override
	public final void run() {
		if (callbackHolder.callback != null) {
			String messagesLS = SolviTecWrapper.getMessageDescription();
			if (messagesLS.length()>0)
				callbackHolder.callback.onCallBackInfoMessage(messagesLS);
		}
		// runOnUiThread runs at once only when already on the UI thread; otherwise the update is
		// posted and may arrive after onCallBackResponse.
		callbackHolder.activity.runOnUiThread(new Runnable() { @Override public final void run() {
			if (callbackHolder.callback != null)
				callbackHolder.callback.onCallBackResponseUpdate(Converti.integerToRelativeDouble(response.payment_details.inserted, 2));
		}});

		if (callbackHolder.callback != null)
			callbackHolder.callback.onCallBackResponse();
	}

	public PaymentResultNotifier(VneStatusCallable callbackHolder, VNEResponseStd response) {
		this.callbackHolder = callbackHolder;
		this.response = response;
	}
}

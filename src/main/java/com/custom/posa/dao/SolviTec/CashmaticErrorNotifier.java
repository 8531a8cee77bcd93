/*
 * Reports a Cashmatic error response to the outer callback, if one is set. The text is the
 * solvitec_error resource and ":\n" appended through TextWrapper, then the response message and "
 * (codice N)". For example, code 5 ends the text with "(codice 5)".
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.SolviTecWrapper.ErrorCallbackHolder;
import com.custom.posa.R;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticResponse;

import unnamed.TextWrapper;

public final class CashmaticErrorNotifier implements Runnable {

		public final ErrorCallbackHolder holder;
		public final CashmaticResponse response;

		@Override
		public final void run() {
			if (holder.outer.callback != null) {
				StringBuilder builder = new StringBuilder();
				TextWrapper.appendResource(holder.outer.activity, R.string.solvitec_error, builder, ":\n");
				holder.outer.callback.onCallBackError(builder
						.append(response.message).append(" (codice ").append(response.code).append(")")
						.toString());
			}
		}

		public CashmaticErrorNotifier(ErrorCallbackHolder holder, CashmaticResponse response) {
			super();
			this.holder = holder;
			this.response = response;
		}
	}

/*
 * Asks whether the cash device has a transaction running and, if so, stops it before reporting
 * readiness. The last HTTP message result is parsed into a CashmaticTransactionStatus and logged
 * with the HTTP status. If the status is 200 and the operation is neither null nor "idle", a stop
 * command is sent with StopRefillCallable as its continuation. In every other case the connection
 * state goes straight to the owner's initResponse callback.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticTransactionStatus;

import java.util.concurrent.Callable;

import unnamed.ReceiptLineUtils;
import unnamed.StringBuilderFactory;

public final class ActiveTransactionChecker implements Callable {

		public final InitResponseHolder holder;

		@Override
		// Verifica se sul dispositivo e' attiva un'operazione.
		// In tal caso invia il comando per interromperla (StopRefill o CancelPayment).
		public final Object call() {
			boolean scanningLS = StaticState.scanning;
			
			CashmaticTransactionStatus transaction = ReceiptLineUtils.parseJsonGson(
					SolviTecCashmatic.testUtils.getMessageResult(), CashmaticTransactionStatus.class);
			// Null when parsing fails or data is missing, which leads to the direct callback
			// branch below.
			String activeOperation = transaction != null && transaction.data != null ? transaction.data.operation : null;
			
			SolviTecCashmatic socketLS = StaticState.socketCashmatic;
			StringBuilder builder = StringBuilderFactory.create("Cashmatic: api/device/ActiveTransaction ")
					.append(activeOperation).append(" ");
			StringBuilderFactory.appendStatusAndLog(SolviTecCashmatic.testUtils, builder, socketLS);
			
			if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
				String operation = activeOperation;
				
				if (operation != null && !operation.equals("idle")) {
					// "refill" maps to StopRefill; any other non-idle value maps to CancelPayment.
					String command = transaction.data.operation.equals("refill") ? "api/transaction/StopRefill" : "api/transaction/CancelPayment";
					
					var owner = holder.owner;
					// StopRefillCallable sleeps 2 seconds after a 200 reply, then reports the
					// connection state through the same initResponse callback.
					StaticState.socketCashmatic.SendCommand(owner.activity, command,
							new StopRefillCallable(this), null, null, null);
				} else {
					var callback = holder.owner.initResponse;
					if (callback != null)
						callback.onInitResponse(StaticState.socketCashmatic.isConnected());
				}
			} else {
				// Any non-200 status skips the stop attempt and reports the connection state at
				// once.
				var callback = holder.owner.initResponse;
				if (callback != null)
					callback.onInitResponse(StaticState.socketCashmatic.isConnected());
			}
			
			return null;
		}
		
		public ActiveTransactionChecker(InitResponseHolder holder) {
			super();
			this.holder = holder;
		}
	}

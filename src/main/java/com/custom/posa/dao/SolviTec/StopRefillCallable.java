package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;

import java.util.concurrent.Callable;

public final class StopRefillCallable implements Callable {

		public final ActiveTransactionChecker checker;

		@Override
		// Eseguito dopo l'invio del comando di stop: se la risposta e' OK attende 2 secondi, poi notifica lo stato della connessione.
		public final Object call() throws InterruptedException {
			StaticState.socketCashmatic.printLog("Cashmatic: api/transaction/StopRefill");
			
			// Only an HTTP 200 reply adds the 2000 ms pause. Any other status reports the state at
			// once.
			if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
				Thread.sleep(2000);
			}

			// initResponse may be null. The reported value is the current connection state.
			var callback = checker.holder.owner.initResponse;
			if (callback != null)
				callback.onInitResponse(StaticState.socketCashmatic.isConnected());
			
			return null;
		}
		
		public StopRefillCallable(ActiveTransactionChecker checker) {
			super();
			this.checker = checker;
		}
	}

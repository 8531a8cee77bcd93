/*
 * Receives the outcome of an App2Pay payment for CassaActivity. On success it builds a
 * DatiStampante aimed at the ECR address and port from the settings. That DatiStampante carries a
 * new Scontrino whose posPaymentCustomerSerialized holds the terminal receipt as JSON, and it is
 * sent to the print spool. On failure it takes an error text from the result object, chosen by the
 * object's type, and shows it in a one-button dialog.
 */
package com.custom.posa;

import com.custom.PosExternal.PoSP17Response;
import com.custom.android.app2pay.App2Pay;
import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Result;
import com.custom.android.app2pay.dao.pax.PaxResponse;
import com.custom.android.terminal.TerminalManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.ImpostazioniFields;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.posa.spool.PrintManagerSpool;
import com.custom.printing.dao.CPayPrint;
import com.google.gson.Gson;

import unnamed.PopupClickHandler;

public final class PaymentResultHandler implements App2Pay.PaymentResult {
	
	public final CassaActivity activity;
	
	public PaymentResultHandler(final CassaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPaymentCompleted(boolean isSuccess, Object orig) {
	    
		if (isSuccess) {
			final DatiStampante datiStampante = new DatiStampante();
			ImpostazioniFields impostazioni = StaticState.Impostazioni;
			datiStampante.ip = impostazioni.Indirizzo_Ecr;
			datiStampante.porta = impostazioni.Porta_Ecr;
			// A new, empty Scontrino carries the serialized receipt; the current sale's receipt is
			// not attached to it.
			datiStampante.scontrino = new Scontrino();
			
		    // Each instanceof check stands alone, and the one matching the runtime type sets the
		    // serialized receipt. If none matches, the field is left unset.
		    if (orig instanceof CPayServiceRes.Payment) {						    					    	
		    	
		    	final CPayPrint cprint = new CPayPrint();
		    	cprint.type = POS_CONNECTOR_PRN_TYPE_ENUM.PRINT_FROM_SERVICE;
		    	cprint.setReceiptService(((CPayServiceRes.Payment)orig).getReceipt());
		    	datiStampante.scontrino.posPaymentCustomerSerialized = 
		    			new Gson().toJson(cprint);
		    }
		    
		    if (orig instanceof PoSP17Response) {
		    	datiStampante.scontrino.posPaymentCustomerSerialized = 
		    			new Gson().toJson( ( (PoSP17Response)orig).getReceipt() );
		    }
		    
		    if (orig instanceof PaxResponse) {
			    // For PaxResponse the receipt is serialized only when getReceipt is non-null,
			    // while getReceiptObj(false) supplies the object that is written.
			    if (((PaxResponse)orig).getReceipt() != null) {
			    	datiStampante.scontrino.posPaymentCustomerSerialized = 
			    			new Gson().toJson( ( (PaxResponse)orig).getReceiptObj(false) );
			    }
		    }
		    
		    // The spool is fetched with the application context from TerminalManager.main_context
		    // rather than with the activity.
		    final PrintManagerSpool printManager = PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext());
		    printManager.StampaPOSReceipt( datiStampante, null );
		    
		} else {
			
			// The message starts empty, so a result of none of the four listed types shows a
			// dialog with no message text.
			String errorMessage = "";
		    if (orig instanceof Result){
		    	errorMessage = ((Result)orig).getTransactionResultCode();
		    }
		    if (orig instanceof CPayServiceRes.Payment){
		    	errorMessage = ((CPayServiceRes.Payment)orig).getResult();
		    }
		    if (orig instanceof PaxResponse) {
		    	errorMessage = (((PaxResponse)orig).getErrorCode());
		    }
		    
		    if (orig instanceof PoSP17Response) {
		    	errorMessage = ((PoSP17Response)orig).getError();
		    }
		    
			// The error text from the matching type is shown as the body of a dialog whose only
			// button is OK.
			CustomDialogs.createDialog1Bt(
					activity,
					activity.getString(R.string.solvitec_cash_boxfill),
					errorMessage, 
					activity.getString(R.string.OK), 
					new PopupClickHandler(1)
				);
		}
	}
}

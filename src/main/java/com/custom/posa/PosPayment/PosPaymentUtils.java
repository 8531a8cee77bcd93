/*
 * Links the POS payment flow to the receipt being sold. launchPayment hands a new PosPayment with
 * the total to a listener. onResult handles activity results by request code: it stores a
 * collected payment's receipts as JSON on the Scontrino, shows toasts, spools a receipt after a
 * failed payment and forwards recovery choices from the print-error screen. NoPrinterResp puts
 * stored receipts into the print-error state and opens that screen. The constructor's context must
 * be an Activity, because screens are started and finished through it.
 */
package com.custom.posa.PosPayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.custom.posa.Custom_Toast;
import com.custom.posa.PosPrinteErrActivity;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.ImpostazioniFields;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.spool.PrintManagerSpool;
import com.google.gson.Gson;

public class PosPaymentUtils {
	
	public static final String PAYMENT_EXTRA_INPUT = "payment_extra_input";
	public static final String PAYMENT_EXTRA_OUTPUT = "payment_extra_output";


	public static final int COLLECT_PAYMENT_REQUEST = 2012;
	public static final int DISPLAY_PAYMENT_REQUEST = 2013;
	public static final int REQUEST_CODE_POS_PRINT_ERR = 2011;
	
	
	public Context context;
	
	
	
 public interface OnLaunchPayment {
		        public void onLaunchPaymentListener(PosPayment pospayment); 
  }

 public interface OnErrorFiscalPrint {
        public void onErrorFiscalPrintListener(int recoveryAction); 
}
    
    
public PosPaymentUtils(Context context){
	this.context = context;
}

/**
 * Casts the stored context, so it throws ClassCastException when the context is not an Activity.
 */
public Activity getActivity(){
	return (Activity)context;
}


public  Context getContext(){
    return context; 
}

 
 
 


public static final int PRINT_MODE_TICKET = 0;
public static final int PRINT_MODE_INVOICE = 1;


/**
 * Only stored and returned here; nothing in this class reads it.
 */
public int printMode = PRINT_MODE_TICKET;

public int getPrintMode() {
    return printMode;
}

public void setPrintMode(int v) {
	printMode = v;
}

/**
 * Returns true when the receipt is in the print-error state. If both serialized receipts are set,
 * they are cleared and posPaymentPrintFiscalErr is raised; a flag that is already raised also
 * gives true. A null Scontrino, or one with a missing receipt and no flag, gives false.
 */
public  synchronized boolean  NoPrinterResp(Scontrino scontrino, Context context) {
	boolean ret = false;
	if (scontrino!= null && (scontrino.posPaymentCustomerSerialized!=null) && (scontrino.posPaymentMerchantSerialized!=null) ) {
		scontrino.posPaymentCustomerSerialized = null;
		scontrino.posPaymentMerchantSerialized = null;
		scontrino.posPaymentPrintFiscalErr = true;
		ret = true;
	}
	else if (scontrino != null && scontrino.posPaymentPrintFiscalErr) ret = true; 

	// The static active flag stops a second error screen from opening while one is showing; the
	// method still returns true in that case.
	if(ret && (context!=null) && (!PosPrinteErrActivity.getIsActive())) {
		PosPrinteErrActivity.setIsActive(true);
		Intent errPrintIntent = new Intent(context, PosPrinteErrActivity.class);	
		getActivity().startActivityForResult(errPrintIntent, REQUEST_CODE_POS_PRINT_ERR);
		ret = true;
	}
	return ret;
}

public void launchPayment(long total, OnLaunchPayment currFrag, Scontrino scontrino){

	
	// The new payment starts as generic failure; the listener decides what follows.
	PosPayment pay = new PosPayment();
	pay.Amount = total;
	currFrag.onLaunchPaymentListener(pay);
	
}


public void onResult(int requestCode, int resultCode, Intent data, Scontrino scontrino, OnLaunchPayment currFrag, OnErrorFiscalPrint errorFiscalPrint) {
	
	if(requestCode == COLLECT_PAYMENT_REQUEST){
		if(resultCode == Activity.RESULT_OK){
			if((data != null)) {
                 // The payment activity returns its PosPayment under PAYMENT_EXTRA_OUTPUT.
                 PosPayment pay = (PosPayment) data.getSerializableExtra(PAYMENT_EXTRA_OUTPUT);
                 if(pay != null) {
                     Gson gson = new Gson();
                     // Receipts are stored before the result is checked, so they are kept for
                     // failed and not-connected payments too.
                     scontrino.posPaymentCustomerSerialized = gson.toJson(pay.CustomerReceipt,PosPaymentReceipt.class);
                     scontrino.posPaymentMerchantSerialized = gson.toJson(pay.MerchantReceipt,PosPaymentReceipt.class);
                     if (pay.getResult() == PosPayment.POS_PAYMENT_RESULT_SUCCESS) {
                    	 Custom_Toast.makeText(getContext(),getContext().getResources().getString((R.string.Payment_Completed)),Toast.LENGTH_LONG).show();
                         if(currFrag != null){
                             // Only a successful payment reaches the listener.
                             currFrag.onLaunchPaymentListener(pay);
                       }
                     } else if (pay.getResult() == PosPayment.POS_PAYMENT_RESULT_POS_NOT_CONNECTED) {
                    	 Custom_Toast.makeText(getContext(),getContext().getResources().getString((R.string.pos_txt_not_connected)),Toast.LENGTH_LONG).show();
                     } else {
                    	 Custom_Toast.makeText(getContext(),getContext().getResources().getString((R.string.Payment_Failed)),Toast.LENGTH_LONG).show();                 
                    	 DatiStampante dati_stampante = new DatiStampante();
                    	 ImpostazioniFields impostazioni = StaticState.Impostazioni;
                    	 // The printer address and port come from the global settings.
                    	 dati_stampante.ip = impostazioni.Indirizzo_Ecr;
                         dati_stampante.porta = impostazioni.Porta_Ecr;
                         dati_stampante.scontrino = scontrino;
                         
                         if (StaticState.spool_abilitato) { 
                        	 PrintManagerSpool.getInstance(getContext()).StampaPosReceipt(dati_stampante,null);
                        	 // Cleared only after the spool job is queued, and only when spooling
                        	 // is on; otherwise the stored receipts stay set.
                        	 scontrino.posPaymentCustomerSerialized = "";
                             scontrino.posPaymentMerchantSerialized = ""; //per notificare che il pagamento è fallito
                 																							
                         }
                     }
                 } else {
                    	 // Reached when the result intent carries no PosPayment.
                    	 Custom_Toast.makeText(getContext(),getContext().getResources().getString((R.string.Payment_MissingResponse)),Toast.LENGTH_LONG).show();
                 }                        
          }				
			
			
			
		}
		else if(resultCode == Activity.RESULT_CANCELED){
			Custom_Toast.makeText(getContext(),getContext().getResources().getString((R.string.Payment_Canceled)),Toast.LENGTH_LONG).show();
		}

   }
	else if (requestCode == DISPLAY_PAYMENT_REQUEST) {
    	((Activity)getContext()).finish();
        return;
    }
	else if(requestCode == REQUEST_CODE_POS_PRINT_ERR) {
		if(resultCode == Activity.RESULT_OK) {
			if ( (data != null ) && (data.getExtras()!= null) && (data.getExtras().containsKey("recovery_action")) ) {
				// containsKey above guards against a missing value, but a value that is not an
				// Integer throws here.
				int rec_action = (Integer)data.getExtras().get("recovery_action");
	    		   // Actions 1 and 2 go to the listener, 3 and 4 are accepted with no action, and
	    		   // any other value shows the recovery-failure toast.
	    		   switch (rec_action) {
		    		   case 1:
		    		   case 2:
		    			   if(errorFiscalPrint != null){
		    				   errorFiscalPrint.onErrorFiscalPrintListener(rec_action);
		    			   }
		    			
		    			   break;
		    		   case 3:
		    		   case 4:
		    			
		    			   break;
		    		   default:
		    			   Custom_Toast.makeText(getContext(), getContext().getResources().getString(R.string.posprint_err_recovery_failure), Toast.LENGTH_LONG).show();
		    		   }
		 
			}	
		}
		
		
		
	} 
	 
}		





}

/*
 * Printer listener used to finish a table merge. Each printer response is handled on the UI thread
 * of CassaActivity. SUCCESS or NIENTE_DA_STAMPARE calls salvaAvanzamentoProgressiviComande and
 * then UnioneTavoli with the current receipt and the table's ID, after which the current receipt
 * is cleared. NO_CONNECTION shows a toast. Any other response clears the receipt's destination
 * receipt and destination table.
 */
package com.custom.posa;

import android.content.Context;
import android.content.res.Resources;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.printers.StampanteListener;

import unnamed.PrinterConnectionAlert;

public final class TableMergePrinterListener extends StampanteListener {
	
	public final CassaActivity activity;
	public final Tavolo tavolo;
	
	public TableMergePrinterListener(final CassaActivity activity, final Tavolo tavolo) {
		super();
		this.activity = activity;
		this.tavolo = tavolo;
	}
	
	@Override
	public final void stampaToast(String message) {}

	@Override
	public final void riceviMessaggio(final RispostaStampante response) {
		
		// Responses are dropped once the activity is finishing, except NO_CONNECTION, which still
		// gets its toast.
		if (!activity.isFinishing() || response.equals(RispostaStampante.NO_CONNECTION)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public final void run() {

					switch(response) {
					
					case SUCCESS:
					case NIENTE_DA_STAMPARE:
						// With no open receipt, SUCCESS and NIENTE_DA_STAMPARE do nothing at all,
						// not even the toast.
						if (StaticState.ScontrinoCorrente != null) {
		    				StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
		    				if (response.equals(RispostaStampante.SUCCESS)) {
		    					Custom_Toast.makeText(activity.getApplicationContext(), R.string.Stampa_eseguita, Custom_Toast.LENGTH_SHORT).show();
		    				}

		    				final DbManager manager = new DbManager();
		    				manager.UnioneTavoli(StaticState.ScontrinoCorrente, tavolo.getID_Tavoli());
		    				manager.close();
		    				// The receipt is cleared only after UnioneTavoli has used it and the
		    				// DbManager is closed.
		    				StaticState.ScontrinoCorrente = null;
		    				activity.resetDMonitorTicket();
		    				
		    				// the operator has to be chosen again when opening the next bill
		    				if(StaticState.Impostazioni.RichiediOperatoreAperturaConto) {
			    				StaticState.OperatoreCorrente = null;  
			    			}
		    			}
						break;
						
					case NO_CONNECTION:
						final Context context = activity.getApplicationContext();
						final Resources resources = activity.getResources();
						
						PrinterConnectionAlert.showResponseToast(response, resources, context, 2000);
    	        		
						break;
						
					default:
						// Clearing both destinations drops the pending merge target from the
						// receipt while keeping the receipt itself open.
						if (StaticState.ScontrinoCorrente != null) {
							StaticState.ScontrinoCorrente.scontrino_destinazione = null;
							StaticState.ScontrinoCorrente.tavolo_destinazione = null;
						}
						break;
					}
					
				}
			});
		}
    
    }
}

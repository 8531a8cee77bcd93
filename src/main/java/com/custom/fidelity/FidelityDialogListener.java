/*
 * Read callback that a FidelityDialog passes to the wrapper for GETINFO. After a read it stores
 * the card and checks that its customer exists in the local client archive. A missing customer
 * leads to choosing a client matched by VAT or tax code, or to an offer to create one. A deleted
 * customer leads to an offer to restore it. Only a live customer moves on to closing the dialog
 * (A5 caller) or to info page 0.
 */
package com.custom.fidelity;

import com.custom.fidelity.FidelityWrapper.OperationError;
import com.custom.fidelity.FidelityWrapper.ReadResponse;
import com.custom.posa.CustomDialogs;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.dao.Cliente;
import com.custom.reader.dao.Card;

import java.util.ArrayList;

import unnamed.ClickDispatcher;
import unnamed.ClientCreateSkipListener;
import unnamed.ClientRestoreListener;
import unnamed.ClientSkipListener;
import unnamed.CustomerSelectCancelListener;
import unnamed.CustomerSelectListener;

public final class FidelityDialogListener implements ReadResponse {
	public FidelityDialogListener(FidelityDialog fd) {
		dialog = fd;
	}
	public final FidelityDialog dialog;
	@Override
	public void onReadComplete(Card pCard) {
		dialog.card = pCard;
		dialog.errorPresent = false;
		dialog.errorMessage = "";
		
		DbManager dbManager = new DbManager();
		ArrayList<Cliente> tmpClients = new ArrayList<>();
		// Looks up the archive by the card's customer id with the true flag; closing the DbManager
		// right after each query keeps no connection open.
		tmpClients = new ArrayList<>(dbManager.getArchivioClienti(true, pCard.getCustomerId()));
		dbManager.close();
		if (tmpClients.size() == 0) { //verifica presenza completa dati
			// in questo momento non ci sono dati cliente presenti!
			dbManager = new DbManager();
			// With no match by id, all clients are loaded and kept when their searchable VAT
			// number or tax code equals the VAT stored on the card.
			tmpClients = new ArrayList<>(dbManager.getArchivioClienti(false, null));
			dbManager.close();
			ArrayList<String> nominativimp = new ArrayList<>();
			ArrayList<Cliente> clienti = new ArrayList<>();
			for(int i =0; i<tmpClients.size(); i++){
				if(tmpClients.get(i).getSearchablePIVA().equals(pCard.getCustomerVat()) || tmpClients.get(i).getSearchableCF().equals(pCard.getCustomerVat())) {
					clienti.add(tmpClients.get(i));
					nominativimp.add(tmpClients.get(i).RagioneSociale);
				}
			}

			// One or more matches open a selection list; with none the dialog asks whether to
			// create the client, and the passed handlers decide what follows.
			if (clienti.size() > 0) {
				CustomDialogs.createDialogListView(dialog.context, dialog.context.getString(R.string.Attenzione), dialog.context.getString(R.string.fidelity_client_error_select), nominativimp.toArray(new String[0]), -1, new CustomerSelectListener(this, clienti, pCard), new CustomerSelectCancelListener(this), false);
			}
			else dialog.onCreateConfirmPage(R.string.Attenzione, R.string.fidelity_client_error_create, R.string.SI, R.string.NO, new ClickDispatcher(0, this, pCard),  new ClientCreateSkipListener(this,0));
		}
		else if(tmpClients.get(0).Deleted){
			// Only the first client returned is checked for the Deleted flag before offering to
			// restore it.
			final Cliente cliente = tmpClients.get(0);
			dialog.onCreateConfirmPage(R.string.Attenzione, R.string.fidelity_client_error_deleted, R.string.SI, R.string.NO, new ClientRestoreListener(this, cliente),  new ClientSkipListener(this,0));
		}
		else
		{
			if(dialog.activityCaller == FidelityDialog.ACTIVITY_CALLER_A5){
				dialog.dismiss();
			} else {
				dialog.voidView();
				dialog.onCreateInfoPage(0);
			}
		}
	}
	
	@Override
	public void onReadError(OperationError error, String mess) {
		// The error is stored as "NAME - message" and the dialog is dismissed, which reports it
		// through DialogResult.
		dialog.errorPresent = true;
		dialog.errorMessage =  error.name()+" - "+mess;
		dialog.dismiss();
	}
}

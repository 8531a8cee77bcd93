package com.custom.posa;

import android.content.DialogInterface;

/**
 * Listener che non esegue alcuna azione. Implementato nel caso in cui sia necessario chiudere
 * una dialog senza richiamare un comportamento di default, identificabile con il suffisso NoOp
 * (i.e. No Operation). Ad esempio da invocare quando un bottone di dialog consiste nel solo 
 * pulsante Indietro per tornare al foglio operativo.   
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

	/**
	 * Empty because AlertDialog buttons already dismiss the dialog. Used for Annulla in
	 * goRipristina.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		// Non esegue alcuna operazione
	}

}

/*
 * Filters the SearchCliente list on each change. When the text ends in a newline, the text before
 * it is treated as a customer code. An 11- or 16-character code that passes the matching Converti
 * check becomes a new Cliente on the current receipt and closes the search. Anything else shows an
 * error alert.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;

public final class CustomerCodeWatcher implements TextWatcher {

	public final SearchCliente searchActivity;
	
	public CustomerCodeWatcher(SearchCliente parentActivity) {
		searchActivity = parentActivity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		searchActivity.adapter.getFilter().filter(s);
		
		String code = s.toString();
		
		// Only text ending in a newline is checked, and the newline is stripped first, so for
		// example "12345678901\n" becomes an 11-character code.
		if (code.endsWith("\n")) {
			code = code.substring(0, code.length() - 1);
			if ((code.length() == 11 && Converti.ControllaPIVA(code)) || (code.length() == 16 && Converti.ControllaCF(code))) {
				// A receipt is created if none is open, so setCliente has a receipt to act on.
				if (StaticState.ScontrinoCorrente == null) {
					StaticState.ScontrinoCorrente = new Scontrino();
				}
				Cliente cliente = new Cliente();
				// Only RagioneSociale is filled, with the raw code; no other customer field is set
				// here.
				cliente.RagioneSociale = code;
				StaticState.ScontrinoCorrente.setCliente(cliente);
				searchActivity.finish();
			} else {
				final AlertDialog alert = new AlertDialog.Builder(searchActivity).create();
				alert.setTitle(R.string.Errore);				
				alert.setMessage(searchActivity.getResources().getString(R.string.Codice_errato));
				// The text is not cleared here, so the newline stays in the field after the alert.
				alert.setButton(AlertDialog.BUTTON_POSITIVE, searchActivity.getResources().getString(R.string.OK), new NoOpClickListener());
				alert.show();
			}
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

}

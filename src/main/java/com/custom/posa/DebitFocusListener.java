/*
 * Handles focus on the debit payment field of PagamentiActivity. Gaining focus shows the cursor,
 * empties a "0,00" value and hands the field to PaymentFieldHelper. Losing focus reformats the
 * amount. In both cases the field color is updated.
 */
package com.custom.posa;

import android.view.View;
import android.widget.EditText;

import unnamed.PaymentFieldHelper;

public final class DebitFocusListener implements View.OnFocusChangeListener {
	
	public final PagamentiActivity activity;
	
	public DebitFocusListener(final PagamentiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			EditText text = ((EditText) activity.findViewById(R.id.text_pagamenti_debit)); 
			text.requestFocus();
			text.setCursorVisible(true);
			// Clearing the zero value lets the user type an amount without deleting it first; any
			// other text is kept.
			if (text.getText().toString().equals("0,00")) {
				text.setText("");
			}
			// The assignment inside the call stores selectedCount into contatoreD before it is
			// passed on.
			PaymentFieldHelper.focusField(activity, activity.contatoreD = activity.selectedCount, text);
		} else {
			PagamentiActivity.formatAmountField(activity, (EditText) activity.findViewById(R.id.text_pagamenti_debit));
		}
		PagamentiActivity.updateFieldColor(activity, hasFocus, R.id.text_pagamenti_debit);
	}
}

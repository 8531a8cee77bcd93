/*
 * Input-popup button callback that dismisses the popup and ignores both the clicked view and the
 * EditText text.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public final class CashKDismissInputPopupJBB implements CustomDialogs.OnClickButtonInputPopup {
	@Override
	public void onClickBtInputPopup(View view, Dialog customDialog, 
	                                    EditText input) {						
		customDialog.dismiss();
	}
}

/*
 * Dialog button handler that only dismisses its dialog; shown for printer messages without their
 * own case.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class ErrorDismissDialogButton implements CustomDialogs.OnClickButtonPopup        
{           
	@Override
	public final void onClickBtPopup(View view, Dialog dialog) {
		
		dialog.dismiss();
		
	}
}

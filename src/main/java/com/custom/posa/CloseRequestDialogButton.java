/*
 * Dialog button handler that only dismisses its dialog; shown when the printer reports
 * ZEROSETS_NEEDED.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class CloseRequestDialogButton implements CustomDialogs.OnClickButtonPopup        
{           
	@Override
	public final void onClickBtPopup(View view, Dialog dialog) {
		
		dialog.dismiss();
		
	}
}

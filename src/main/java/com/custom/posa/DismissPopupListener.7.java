package com.custom.posa;

import android.app.Dialog;
import android.view.View;

// Listener che chiude il dialog
public final class DismissPopupListener implements CustomDialogs.OnClickButtonPopup {
	/**
	 * Closes the dialog whichever button view was pressed.
	 */
	@Override public final void onClickBtPopup(View e, Dialog dialog) { dialog.dismiss(); }
}

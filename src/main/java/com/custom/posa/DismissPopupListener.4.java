package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Listener che nasconde un popup. Implementato nel caso in cui sia necessario 
 * chiudere una popup senza richiamare un comportamento di default. Ad esempio da invocare quando 
 * un bottone di popup consiste nel solo pulsante Indietro per tornare al foglio operativo.   
 */
public final class DismissPopupListener implements CustomDialogs.OnClickButtonPopup
{
	/**
	 * Only dismisses the popup. goElimina uses it for the NO button.
	 */
	public void onClickBtPopup(View v, Dialog popup)
	{
		popup.dismiss();
	}
};

package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/** Listener che aggiunge l'input "c" allo scontrino corrente e dismette il popup cliccato. */
public final class AddInputDismissPopupClickListener implements CustomDialogs.OnClickButtonPopup {
    @Override public final void onClickBtPopup(View view, Dialog dialog) {
                                            // Input goes to whichever receipt StaticState holds at
                                            // click time, before the popup closes.
                                            StaticState.ScontrinoCorrente.AddInput("c");
                                            dialog.dismiss();
                                        }
}

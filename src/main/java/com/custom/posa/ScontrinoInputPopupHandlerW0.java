/*
 * Popup button handler bound to one Scontrino at construction: a click passes the input "c" to its
 * AddInput and then closes the popup.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.dao.Scontrino;

public final class ScontrinoInputPopupHandlerW0 implements CustomDialogs.OnClickButtonPopup {
    public final Scontrino scontrino;

    public ScontrinoInputPopupHandlerW0(Scontrino scontrino) {
        this.scontrino = scontrino;
    }

    @Override
    public final void onClickBtPopup(View vw, Dialog dialog) {
        this.scontrino.AddInput("c");
        dialog.dismiss();
    }
}

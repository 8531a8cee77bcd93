package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/*package-private*/ final class DismissPopupListener implements CustomDialogs.OnClickButtonPopup {

    /**
     * Used as the NO button of the clone confirmation.
     */
    DismissPopupListener() {
    }

    /**
     * Chiude semplicemente il popup senza altre operazioni.
     *
     * @param view View cliccata
     * @param dialog Dialog da chiudere
     */
    @Override
    public void onClickBtPopup(View view, Dialog dialog) {
        dialog.dismiss();
    }
}

/*
 * Closes the dialog on a button click and does nothing else; removeItem uses it as the "no" action
 * of its confirmation.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/*package-private*/ final class DismissConfirmListener implements CustomDialogs.OnClickButtonPopup {

    DismissConfirmListener() {
    }

    @Override
    public void onClickBtPopup(View view, Dialog dialog) {
        dialog.dismiss();
    }
}

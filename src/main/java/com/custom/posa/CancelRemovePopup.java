/*
 * Button handler that just closes its dialog, used as the No choice when deleting.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class CancelRemovePopup implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }
}

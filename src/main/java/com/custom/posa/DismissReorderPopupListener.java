/*
 * Popup button handler that only dismisses the popup it is handed; reorderAZList uses it as the NO
 * answer on A5.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissReorderPopupListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View view, Dialog dialog) {
        dialog.dismiss();
    }
}

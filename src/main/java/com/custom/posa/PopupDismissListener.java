/*
 * Dialog button handler that only dismisses the dialog it was pressed in, leaving the screen under
 * it unchanged.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class PopupDismissListener implements CustomDialogs.OnClickButtonPopup
{
    @Override
    public final void onClickBtPopup(View view, Dialog dialog)
    {
        dialog.dismiss();
    }

   
}

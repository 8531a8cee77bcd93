/*
 * Dialog button listener that only dismisses its dialog; the delete-article confirmation uses it
 * as its "no" action.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissDeleteListener implements CustomDialogs.OnClickButtonPopup{
    @Override
    public void onClickBtPopup(View v, Dialog d) {
        d.dismiss();
    }
}

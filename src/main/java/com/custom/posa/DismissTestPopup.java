/*
 * Button handler that closes the connection test prompt; unlike the other handler given to that
 * prompt, it starts no test.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissTestPopup implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View v, Dialog popup) {
        popup.dismiss();
    }
}

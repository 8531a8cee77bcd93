/*
 * Popup button callback that touches no shared state and ignores the clicked view; only the dialog
 * passed in is used.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/** Listener che semplicemente dismette il popup cliccato. */
public final class DismissPopupClickListenerV0 implements CustomDialogs.OnClickButtonPopup {
    @Override public final void onClickBtPopup(View view, Dialog dialog) {
                                            // A null dialog throws NullPointerException here.
                                            dialog.dismiss();
                                        }
}

package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;

/** Listener che reimposta il contatore di manutenzione e semplicemente dismette il
 * popup cliccato. */
public final class ResetMaintenanceCounterClickListener implements CustomDialogs.OnClickButtonPopup {
    @Override public final void onClickBtPopup(View view, Dialog dialog) {
                                            // The counter is reset before dismissing, so an
                                            // exception here leaves the popup open.
                                            SolviTecWrapper.resetMainteneceCounter();
                                            dialog.dismiss();
                                        }
}

/*
 * Runnable posted to the UI thread by CashlogyMaintenanceInitResponse when the device flags an
 * error in its reply. It passes the inhibits error string to the callback and does nothing if the
 * callback is null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class CashlogyMaintenanceErrorRunnable implements Runnable {
    public final CashlogyMaintenanceInitResponse outer;

    public CashlogyMaintenanceErrorRunnable(CashlogyMaintenanceInitResponse cashlogyMaintenanceInitResponse) {
        this.outer = cashlogyMaintenanceInitResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.outer.callback != null) {
            this.outer.callback.onCallBackError(this.outer.activity.getString(R.string.solvitec_error_inhibits));
        }
    }
}

/*
 * Posted to the UI thread by ChsResetInitResponse when init fails. It sends solvitec_error_string0
 * to the callback, which it calls without a null check, so the owner needs a non-null callback.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class ChsResetErrorRunnable implements Runnable {
    public final ChsResetInitResponse outer;

    public ChsResetErrorRunnable(ChsResetInitResponse chsResetInitResponse) {
        this.outer = chsResetInitResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.outer.callback.onCallBackError(this.outer.activity.getString(R.string.solvitec_error_string0));
    }
}

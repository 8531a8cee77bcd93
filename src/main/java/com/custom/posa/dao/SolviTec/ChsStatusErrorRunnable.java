/*
 * UI-thread error path of ChsStatusInitResponse for a failed init. It passes
 * solvitec_error_string0 to the callback, which must be non-null since it is not checked.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class ChsStatusErrorRunnable implements Runnable {
    public final ChsStatusInitResponse outer;

    public ChsStatusErrorRunnable(ChsStatusInitResponse chsStatusInitResponse) {
        this.outer = chsStatusInitResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.outer.callback.onCallBackError(this.outer.activity.getString(R.string.solvitec_error_string0));
    }
}

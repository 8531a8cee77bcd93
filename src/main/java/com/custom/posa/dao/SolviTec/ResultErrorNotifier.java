/*
 * Sends the generic solvitec_error_string0 text to the outer errorCallback of a ResultContext, as
 * the error-side partner of ArrayResponseNotifier.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class ResultErrorNotifier implements Runnable {
    public final ResultContext owner;
    public ResultErrorNotifier(ResultContext g) { owner = g; }
    public final void run() { owner.outer.errorCallback.onCallBackError(owner.outer.activity.getString(R.string.solvitec_error_string0)); }
}

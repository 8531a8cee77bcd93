package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.SolviTecWrapper.InitErrorContext;
import com.custom.posa.R;

/**
 * Posts the generic solvitec error string through the outer errorCallback.
 */
public final class ErrorStringNotifier implements Runnable {
    public final InitErrorContext parent;
    public ErrorStringNotifier(InitErrorContext d) { parent = d; }
    public final void run() { parent.outer.errorCallback.onCallBackError(parent.outer.activity.getString(R.string.solvitec_error_string0)); }
}

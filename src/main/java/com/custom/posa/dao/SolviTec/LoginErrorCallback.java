/*
 * Reports the generic solvitec_error_string0 text through the all-levels context's outer callback,
 * which is called without a null check.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class LoginErrorCallback implements Runnable {
    public final AllLevelsContext namedContext;

    public LoginErrorCallback(AllLevelsContext allLevelsContext) {
        this.namedContext = allLevelsContext;
    }

    @Override
    public final void run() {
        AllLevelsContext allLevelsContext = this.namedContext;
        allLevelsContext.outer.callback.onCallBackError(allLevelsContext.outer.activity.getString(R.string.solvitec_error_string0));
    }
}

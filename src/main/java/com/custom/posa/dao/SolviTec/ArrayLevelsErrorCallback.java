/*
 * Reports the generic solvitec_error_string0 text as an error for a failed array levels request.
 * outer.callback is called without a null check, so it must be set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class ArrayLevelsErrorCallback implements Runnable {
    public final ArrayLevelsContext namedContext;

    public ArrayLevelsErrorCallback(ArrayLevelsContext arrayLevelsContext) {
        this.namedContext = arrayLevelsContext;
    }

    @Override
    public final void run() {
        ArrayLevelsContext arrayLevelsContext = this.namedContext;
        arrayLevelsContext.outer.callback.onCallBackError(arrayLevelsContext.outer.activity.getString(R.string.solvitec_error_string0));
    }
}

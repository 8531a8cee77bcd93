/*
 * Runnable that uses the parent task's context to show the EULA dialog and then the EULA error
 * dialog, in that order.
 */
package com.custom.helpers;

import com.custom.posa.eula.dao.EulaUtils;

public final class EulaDialogTask implements Runnable {
    public final HelperFunzioniCassa.BackgroundCallableTask parent;

    public EulaDialogTask(HelperFunzioniCassa.BackgroundCallableTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        EulaUtils.showEulaDialog(this.parent.context);
        EulaUtils.showDialogError(this.parent.context);
    }
}

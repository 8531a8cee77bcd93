/*
 * Reply handler for StartEmptyCashboxNotes that only writes the last request's HTTP status and
 * message to the device log, then returns null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;

import java.util.concurrent.Callable;

public final class EmptyCashboxCallable implements Callable {
    public final Object call() {
        boolean scanning = StaticState.scanning;
        String messageResult = SolviTecCashmatic.testUtils.getMessageResult();
        StaticState.socketCashmatic.printLog("Cashmatic: api/transaction/StartEmptyCashboxNotes "+SolviTecCashmatic.testUtils.getStatusHTTP()+" "+ messageResult);
        return null;
    }

}

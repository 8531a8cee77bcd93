/*
 * Runs after the AllLevels HTTP call: it logs the status, turns a non-200 status or any exception
 * into ErrorStringCallback on the UI thread, and otherwise parses the JSON reply with Gson. The
 * parsed levels are summed into an array aligned with VALUES. That array is passed as text to
 * CashboxInfoRunnable, together with a new CallContext copied from the owner's activity, callback
 * and UI-thread flag.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticAllLelevesResponse;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticDataValueItem;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

/**
 * Reply of the Cashmatic api/device/AllLevels request of LevelsInitResponse: takes the cash box
 * ("cashbox" routing) level of each denomination (value in cents, as InitResponseLevelsReader reads
 * it; 2 cents to 500 euros, the CashboxInfoRunnable value list) and hands the levels list to the
 * levels callback; any failure gives the generic error.
 */
public final class CashmaticLevelsCallback implements Callable<Void> {
    private static final int[] VALUES = {2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};

    public final LevelsInitResponse owner;

    public CashmaticLevelsCallback(LevelsInitResponse owner) {
        this.owner = owner;
    }

    @Override
    public Void call() {
        // Built before the try so both failure paths can report through the same context.
        CashboxErrorContext errorContext = new CashboxErrorContext();
        errorContext.outer = owner;
        try {
            StaticState.socketCashmatic.printLog("Cashmatic: api/device/AllLevels " + SolviTecCashmatic.testUtils.getStatusHTTP());
            if (SolviTecCashmatic.testUtils.getStatusHTTP() != 200) {
                owner.activity.runOnUiThread(new ErrorStringCallback(errorContext));
                return null;
            }
            CashmaticAllLelevesResponse response = new Gson().fromJson(SolviTecCashmatic.testUtils.getMessageResult(), CashmaticAllLelevesResponse.class);
            // levels[i] counts the notes or coins of VALUES[i]; entries with another value or
            // routing are ignored, and repeats add up (two cashbox entries for value "100" with
            // levels "3" and "2" give levels[5] = 5).
            int[] levels = new int[VALUES.length];
            // A null reply or null data is not an error: all-zero levels are passed on.
            if (response != null && response.data != null) {
                for (CashmaticDataValueItem item : response.data) {
                    // A non-numeric value or level throws NumberFormatException, which the catch
                    // turns into the generic error.
                    int cents = Integer.parseInt(item.value);
                    for (int i = 0; i < VALUES.length; i++)
                        if (VALUES[i] == cents && "cashbox".equals(item.routing))
                            levels[i] += Integer.parseInt(item.level);
                }
            }
            SolviTecWrapper.LevelsInitResponse.CashboxErrorContext context = new SolviTecWrapper.LevelsInitResponse.CashboxErrorContext();
            context.outer = new SolviTecWrapper.CallContext();
            context.outer.activity = owner.activity;
            context.outer.arrayCallback = owner.callback;
            context.outer.onUiThread = owner.onUiThread;
            // run() is called directly, so CashboxInfoRunnable executes on this callable's thread
            // rather than being posted.
            new CashboxInfoRunnable(context, SolviTecWrapper.arrayToString(levels)).run();
        } catch (Exception e) {
            owner.activity.runOnUiThread(new ErrorStringCallback(errorContext));
        }
        return null;
    }
}

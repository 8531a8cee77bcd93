/*
 * Logs the three level strings read from the api/device/AllLevels call, then passes them to the
 * outer callback after a fixed denomination list, with the fields separated by '|'.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;

import unnamed.StringBuilderFactory;

public final class AllLevelsResponseTask implements Runnable {
    public final AllLevelsContext namedContext;
    public final String namedPart1;
    public final String namedPart2;
    public final String namedPart3;

    public AllLevelsResponseTask(AllLevelsContext allLevelsContext, String string, String string2, String string3) {
        this.namedContext = allLevelsContext;
        this.namedPart1 = string;
        this.namedPart2 = string2;
        this.namedPart3 = string3;
    }

    @Override
    public final void run() {
        StaticState.socketCashmatic.printLog(StringBuilderFactory.create("Cashmatic: api/device/AllLevels ").append(this.namedPart1).append("|").append(this.namedPart2).append("|").append(this.namedPart3).toString());
        // The response is the denominations followed by the three parts in order. For example,
        // parts "a", "b" and "c" give "2,5,...,50000|a|b|c". outer.callback is called without a
        // null check.
        this.namedContext.outer.callback.onCallBackResponse(StringBuilderFactory.create("2,5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000|").append(this.namedPart1).append("|").append(this.namedPart2).append("|").append(this.namedPart3).toString());
    }
}

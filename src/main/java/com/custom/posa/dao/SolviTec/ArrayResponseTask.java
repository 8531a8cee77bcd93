/*
 * Builds the levels response from the prefix and the context's three level arrays, each turned to
 * text by SolviTecWrapper.arrayToString. It joins the four fields with '|' and hands them to
 * outer.callback, which must be non-null.
 */
package com.custom.posa.dao.SolviTec;

public final class ArrayResponseTask implements Runnable {
    public final ArrayLevelsContext namedContext;
    public final String namedPrefix;

    public ArrayResponseTask(ArrayLevelsContext arrayLevelsContext, String string) {
        this.namedContext = arrayLevelsContext;
        this.namedPrefix = string;
    }

    @Override
    public final void run() {
        this.namedContext.outer.callback.onCallBackResponse(this.namedPrefix + "|" + SolviTecWrapper.arrayToString(this.namedContext.levels1) + "|" + SolviTecWrapper.arrayToString(this.namedContext.levels2) + "|" + SolviTecWrapper.arrayToString(this.namedContext.levels3));
    }
}

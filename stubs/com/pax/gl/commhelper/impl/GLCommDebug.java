// Stand-in for the PAX GLComm SDK (com.pax.gl.commhelper.impl.GLCommDebug): the SDK's log.
// a = debug, b = warning, c = error (as its callers use them); nothing is logged at
// DEBUG_LEVEL_NONE.
package com.pax.gl.commhelper.impl;

import android.util.Log;

public class GLCommDebug {

    public enum EDebugLevel {
        DEBUG_LEVEL_NONE
    }

    private static volatile EDebugLevel level = null;

    public static void setDebugLevel(EDebugLevel debugLevel) {
        level = debugLevel;
    }

    public static void a(String tag, String msg) {
        if (level != EDebugLevel.DEBUG_LEVEL_NONE)
            Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        if (level != EDebugLevel.DEBUG_LEVEL_NONE)
            Log.w(tag, msg);
    }

    public static void c(String tag, String msg) {
        if (level != EDebugLevel.DEBUG_LEVEL_NONE)
            Log.e(tag, msg);
    }
}

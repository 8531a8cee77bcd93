/*
 * Reports whether the device is an emulator by comparing Build.PRODUCT with a fixed list of
 * product names; any other value, including null, gives false.
 */
package co.belvino.os.util;

import android.os.Build;

public class AndroidUtil {
    public static boolean isEmulator() {
        String p = Build.PRODUCT;
        if ("google_sdk".equals(p))
            return true;
        if ("sdk".equals(p))
            return true;
        if ("sdk_x86".equals(p))
            return true;
        if ("vbox86p".equals(p))
            return true;
        if ("vbox86tp".equals(p))
            return true;
        if ("B3-A20".equals(p))
            return true;
        return false;
    }
}

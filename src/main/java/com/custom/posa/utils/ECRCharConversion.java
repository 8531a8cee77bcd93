/*
 * Converts text into output byte values using a single code page. Characters up to 127 pass
 * through unchanged. Higher ones are looked up with IntCharsTables.GetCharBytes and replaced by
 * CHAR_DEFAULT when the lookup returns null.
 */
package com.custom.posa.utils;

import java.util.ArrayList;
import java.util.List;

public class ECRCharConversion {
    public static List<Integer> GetECRTextBytes(String astrText, int aintCodePage) {
        Integer[] allchars = Converti.getUnicodeIntegers(astrText);
        return GetECRTextBytes(allchars, aintCodePage);
    }

    public static List<Integer> GetECRTextBytes(Integer[] strUniCode, int aintCodePage) {
        List<Integer> status = new ArrayList<>();
        List<Integer> status_local = new ArrayList<>();
        boolean flagValue = false;

        for (int i = 0; i < strUniCode.length; i++) {
            if (strUniCode[i] <= 127) {
                status.add(strUniCode[i]);
            } else {
                flagValue = false;
                status_local = IntCharsTables.GetCharBytes(strUniCode[i], aintCodePage);
                // A null lookup falls back to CHAR_DEFAULT, while an empty list adds nothing, so
                // that character drops out of the output.
                if (status_local != null) {
                    status.addAll(status_local);
                    flagValue = true;
                }
                // carattere non presente nella code page: si usa '?'
                if (!flagValue) status.add(Costanti.CHAR_DEFAULT);
            }
        }
        return status;
    }
}

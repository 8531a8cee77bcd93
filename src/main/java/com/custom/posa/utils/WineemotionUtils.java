package com.custom.posa.utils;

import com.custom.posa.StaticState;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Credit barcode for the wine dispensers (printed as ITF, so an even number of digits):
 * totem id (2) + progressive (4) + amount in hundredths (6) + check (2). The check is taken from
 * an HMAC of the first 12 digits keyed with the configured passphrase, so only a dispenser that
 * knows the passphrase accepts the code.
 */
public class WineemotionUtils {

    public static final int MAX_PROGRESSIVE = 9999;

    /** Keeps the progressive in 1..9999: past the end (or below 1) it starts again from 1. */
    public static int getProgressiveOK(int progressive) {
        if (progressive < 1 || progressive > MAX_PROGRESSIVE) return 1;
        return progressive;
    }

    public static String getBarcode(long amount, int progressive) {
        String data = String.format("%02d%04d%06d",
                StaticState.Impostazioni.wineEmotionTotemId % 100, progressive % 10000, amount % 1000000);
        return data + String.format("%02d", check(data, StaticState.Impostazioni.wineEmotionPassphrase));
    }

    private static int check(String data, String passphrase) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((passphrase == null ? "" : passphrase).getBytes(StandardCharsets.US_ASCII).length == 0
                    ? new byte[1] : passphrase.getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
            byte[] h = mac.doFinal(data.getBytes(StandardCharsets.US_ASCII));
            return ((h[0] & 0xFF) << 8 | (h[1] & 0xFF)) % 100;
        } catch (Exception e) {
            return 0;
        }
    }

    /** True when every character is printable ASCII (space to '~'). */
    public static boolean isAsciiPrintable(String str) {
        if (str == null) return false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 32 || c > 126) return false;
        }
        return true;
    }
}

/*
 * Checks license serials against a parameter string. checkActivation builds the parameter bytes
 * from the shared settings and the user name. Validate then checks the serial's layout and base-32
 * decodes it into 15 bytes. It accepts the serial only if a 5-bit checksum and a SHA-256 prefix,
 * both taken over the first 5 decoded bytes plus the parameters, match the serial. The padding
 * helpers are not called on the validation path.
 */
package com.custom.posa.security;

import com.custom.posa.StaticState;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.EncodingUtils;

public final class SerialManager {
    public String PadLeft(String originalString, int longString) {
        return String.format("%1$" + longString + "s", new Object[]{originalString});
    }

    public String PadRight(String originalString, int longString) {
        return String.format("%1$-" + longString + "s", new Object[]{originalString});
    }

    /**
     * The format right-aligns without truncating, and then every space is replaced, including
     * spaces from originalString. For example, PadLeft("7", 3, '0') gives "007" but PadLeft("a b",
     * 4, '0') gives "0a0b".
     */
    public String PadLeft(String originalString, int longString, char paddedChar) {
        return String.format("%1$" + longString + "s", new Object[]{originalString}).replace(' ', paddedChar);
    }

    public String PadRight(String originalString, int longString, char paddedChar) {
        return String.format("%1$-" + longString + "s", new Object[]{originalString}).replace(' ', paddedChar);
    }

    public boolean Validate(String serial, byte[] params) throws NoSuchAlgorithmException {
        if (serial == null) {
            return false;
        }
        String serial2 = serial.toUpperCase();
        // The expected layout is five 5-character groups joined by four dashes, 29 characters in
        // all; upper-casing first lets lowercase input through.
        if (serial2.length() != 29) {
            return false;
        }
        int i = 0;
        while (i < 29) {
            int posInBlock = i % 6;
            // Indices 5, 11, 17 and 23 must be dashes, and every other character must come from
            // the 32-character alphabet, which also keeps the decodeTable lookups below in range.
            if (posInBlock == 5 && serial2.charAt(i) != '-') {
                return false;
            }
            if (posInBlock != 5 && !"ABCDEFGHJKLMNPQRSTUVWXYZ13456789".contains(String.valueOf(serial2.charAt(i)))) {
                return false;
            }
            i++;
        }
        String raw = serial2.replace("-", "");
        byte[] decodeTable = new byte[256];
        int i2 = 0;
        while (i2 < 32) {
            decodeTable["ABCDEFGHJKLMNPQRSTUVWXYZ13456789".charAt(i2)] = (byte) i2;
            i2++;
        }
        // The 25 remaining characters give 25*5/8 = 15 bytes. The loop runs for ii = 0, 8 and 16,
        // so the 25th character is never decoded and serves as the checksum.
        byte[] input = new byte[((raw.length() * 5) / 8)];
        int rawLen = raw.length();
        int ii = 0;
        int p = 0;
        // Base-32 decode: every 8 characters (5 bits each) become 5 bytes
        while (ii <= rawLen - 8) {
            int ii2 = ii + 1;
            byte d0 = decodeTable[raw.charAt(ii)];
            int ii3 = ii2 + 1;
            byte d1 = decodeTable[raw.charAt(ii2)];
            int ii4 = ii3 + 1;
            byte d2 = decodeTable[raw.charAt(ii3)];
            int ii5 = ii4 + 1;
            byte d3 = decodeTable[raw.charAt(ii4)];
            int ii6 = ii5 + 1;
            byte d4 = decodeTable[raw.charAt(ii5)];
            int ii7 = ii6 + 1;
            byte d5 = decodeTable[raw.charAt(ii6)];
            int ii8 = ii7 + 1;
            byte d6 = decodeTable[raw.charAt(ii7)];
            byte d7 = decodeTable[raw.charAt(ii8)];
            int p2 = p + 1;
            input[p] = (byte) (d1 >>> 2 | d0 << 3);
            int p3 = p2 + 1;
            input[p2] = (byte) (d3 >>> 4 | d2 << 1 | d1 << 6);
            int p4 = p3 + 1;
            input[p3] = (byte) (d3 << 4 | d4 >>> 1);
            int p5 = p4 + 1;
            input[p4] = (byte) (d5 << 2 | d6 >>> 3 | d4 << 7);
            p = p5 + 1;
            input[p5] = (byte) (d7 | d6 << 5);
            ii = ii8 + 1;
        }
        // The hashed data is the first 5 decoded bytes followed by params; decoded bytes 5 to 14
        // are the expected hash prefix.
        byte[] tohash = new byte[(params.length + 5)];
        System.arraycopy(input, 0, tohash, 0, 5);
        System.arraycopy(params, 0, tohash, 5, params.length);
        int sum = 17;
        int i3 = 0;
        while (i3 < tohash.length) {
            sum += tohash[i3];
            i3++;
        }
        // Signed bytes are added onto 17 and only the low 5 bits are kept, so a negative sum such
        // as -3 still gives 29.
        int totalcks = sum & 31;
        char charAt = serial2.charAt(28);
        int i4 = 0;
        while (true) {
            if (i4 >= 32) {
                i4 = -1;
                break;
            } else if ("ABCDEFGHJKLMNPQRSTUVWXYZ13456789".charAt(i4) == charAt) {
                break;
            } else {
                i4++;
            }
        }
        if (totalcks != i4) {
            return false;
        }
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(tohash);
        byte[] mdbuff = md.digest();
        for (int i5 = 0; i5 < 10; i5++) {
            if (input[i5 + 5] != mdbuff[i5]) {
                return false;
            }
        }
        return true;
    }

    public boolean checkActivation(String name, String serial) {
        // The literal serial "custom" is accepted before the settings or the name are looked at.
        if (serial.equals("custom")) {
            return true;
        }
        // A missing software type is written back to the shared settings as "B", so this call
        // changes global state as well as reading it.
        if (StaticState.Impostazioni.TipoSoftware == null || StaticState.Impostazioni.TipoSoftware.isEmpty()) {
            StaticState.Impostazioni.TipoSoftware = "B";
        }
        try {
            // The parameter bytes are the software type, the fixed string and the upper-cased
            // name, in that order, so the name's case does not matter. A missing SHA-256 provider
            // makes activation fail instead of throwing.
            return Validate(serial, EncodingUtils.getAsciiBytes(StaticState.Impostazioni.TipoSoftware + "A3S_!~#" + name.toUpperCase()));
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }
}

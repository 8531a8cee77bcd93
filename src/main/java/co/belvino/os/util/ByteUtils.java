/*
 * Converts a string of hex digit pairs into bytes, high digit first, so "0aff" gives {0x0A, (byte)
 * 0xFF}.
 */
package co.belvino.os.util;

public class ByteUtils {
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}

/*
 * Static helpers for fixed-width text records: zero-padded number formatting, trimming or padding
 * text to an exact width, reading typed fields from a record at a moving cursor, and converting
 * between byte arrays and hex text. All read_* methods take a one-element int array as the cursor.
 * Each successful read advances the cursor by the field length. A failed read returns an empty or
 * zero value and leaves the cursor where it was.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;

public class TerminalUtils {

    /**
     * Both patterns are shared. Zero and up get eight digits; negatives get seven, so the minus
     * sign keeps the result eight characters wide.
     */
    private static DecimalFormat baseFormatter8 = new DecimalFormat("00000000");
    private static DecimalFormat baseFormatter7 = new DecimalFormat("0000000");


    /**
     * For example, 42 gives "00000042" and -42 gives "-0000042". Values with more digits are
     * printed in full, not cut.
     */
    public static String custom8_format(int number) {

        String str;
        if (number >= 0)
            str = baseFormatter8.format(number);
        else
            str = baseFormatter7.format(number);

        return str;
    }

    /**
     * The pattern has no fraction digits, so DecimalFormat rounds with its default half-even mode:
     * 12.6 gives "00000013".
     */
    public static String custom8_format(double number) {

        String str;
        if (number >= 0)
            str = baseFormatter8.format(number);
        else
            str = baseFormatter7.format(number);

        return str;
    }

    /**
     * Builds a pattern of digits zeros on every call, so the result has at least that many integer
     * digits: digits 5 and 42 give "00042". Any fraction is rounded away.
     */
    public static String MyFormatter(int digits, double number) {

        String format = "";
        for (int i = 0; i < digits; i++)
            format = format + "0";

        DecimalFormat formatter = new DecimalFormat(format);

        String str = formatter.format(number);

        return str;
    }

    public static String MyFormatter(int digits, int number) {

        String format = "";
        for (int i = 0; i < digits; i++)
            format = format + "0";

        DecimalFormat formatter = new DecimalFormat(format);

        String str = formatter.format(number);

        return str;
    }

    /**
     * Only the space character is cut, not tabs or other whitespace: "AB  " gives "AB". If every
     * character is a space, inx stays 0 and the result is empty.
     */
    public static String trimTrailing(String str) {

        int inx = 0;
        int i;
        char c;

        for (i = str.length() - 1; i >= 0; i--) {
            c = str.charAt(i);
            if (c == ' ')
                continue;
            else {
                inx = i + 1;
                break;
            }
        }

        str = str.substring(0, inx);

        return str;
    }

    /**
     * Returns exactly max_length characters. Line feeds become spaces, carriage returns are
     * dropped, longer text is cut and shorter text is padded with filler. For example, "Tea\r\n"
     * with '.' and 6 becomes "Tea " and then "Tea ..". A null description yields max_length
     * fillers.
     */
    public static String fill_description_field(String description, char filler, int max_length) {

        if (description == null)
            description = "";

        description = description.replace("\n", " "); // remove white chars
        description = description.replace("\r", "");

        String desc = "";

        if (description != null)
            if (description.length() > 0) {
                if (description.length() > max_length) {
                    desc = description.substring(0, max_length);
                } else {
                    desc = description;
                }
            }

        if (desc.length() < max_length)
            while (desc.length() < max_length)
                desc = desc + filler;

        return desc;
    }


    /**
     * If the range runs past the end, substring throws. The result is then empty and the cursor
     * does not move.
     */
    public static String read_str_from_str(StringBuilder blob, int[] start_inx, int length) {

        String str = "";

        try {
            str = blob.substring(start_inx[0], start_inx[0] + length);
            start_inx[0] = start_inx[0] + length;
        } catch (Exception ex) {
            str = ""; // unable to parse
        }

        return str;
    }


    /**
     * Integer.parseInt rejects padding spaces, so a field such as " 12" fails and returns 0 with
     * the cursor unmoved, and every later read lands on the wrong columns. Example: "00000042XY"
     * at cursor 0 with length 8 gives 42 and moves the cursor to 8.
     */
    public static int read_int_from_str(StringBuilder blob, int[] start_inx, int length) {

        int value = 0;

        try {
            String str = blob.substring(start_inx[0], start_inx[0] + length);
            value = Integer.parseInt(str, 10);
            start_inx[0] = start_inx[0] + length;
        } catch (Exception ex) {
            value = 0; // unable to parse
        }

        return value;
    }


    /**
     * Unlike the integer readers, Double.parseDouble tolerates surrounding whitespace.
     */
    public static double read_double_from_str(StringBuilder blob, int[] start_inx, int length) {

        double value = 0;

        try {
            String str = blob.substring(start_inx[0], start_inx[0] + length);
            value = Double.parseDouble(str);

            start_inx[0] = start_inx[0] + length;
        } catch (Exception ex) {
            value = 0; // unable to parse
        }

        return value;
    }


    public static float read_float_from_str(StringBuilder blob, int[] start_inx, int length) {

        float value = 0;

        try {
            String str = blob.substring(start_inx[0], start_inx[0] + length);
            value = Float.parseFloat(str);

            start_inx[0] = start_inx[0] + length;
        } catch (Exception ex) {
            value = 0; // unable to parse
        }

        return value;
    }


    /**
     * Same rules as the int reader, but accepts values beyond the int range.
     */
    public static long read_long_from_str(String blob, int[] start_inx, int length) {

        long value = 0;

        try {
            String str = blob.substring(start_inx[0], start_inx[0] + length);
            value = Long.parseLong(str, 10);
            start_inx[0] = start_inx[0] + length;
        } catch (Exception ex) {
            value = 0; // unable to parse
        }

        return value;
    }


    public static int read_int_from_str(String blob, int[] start_inx, int length) {

        int value = 0;

        try {
            String str = blob.substring(start_inx[0], start_inx[0] + length);
            value = Integer.parseInt(str, 10);
            start_inx[0] = start_inx[0] + length;
        } catch (Exception ex) {
            value = 0; // unable to parse
        }

        return value;
    }


    public static double read_double_from_str(String blob, int[] start_inx, int length) {

        double value = 0;

        try {
            String str = blob.substring(start_inx[0], start_inx[0] + length);
            value = Double.parseDouble(str);

            start_inx[0] = start_inx[0] + length;
        } catch (Exception ex) {
            value = 0; // unable to parse
        }

        return value;
    }


    public static float read_float_from_str(String blob, int[] start_inx, int length) {

        float value = 0;

        try {
            String str = blob.substring(start_inx[0], start_inx[0] + length);
            value = Float.parseFloat(str);

            start_inx[0] = start_inx[0] + length;
        } catch (Exception ex) {
            value = 0; // unable to parse
        }

        return value;
    }



    public static String read_str_from_str(String blob, int[] start_inx, int length) {

        String str = "";

        try {
            str = blob.substring(start_inx[0], start_inx[0] + length);
            start_inx[0] = start_inx[0] + length;
        } catch (Exception ex) {
            str = ""; // unable to parse
        }

        return str;
    }

    /**
     * A failed read still yields an empty string, since trimming "" returns "".
     */
    public static String read_str_from_str_trimend(String blob, int[] start_inx, int length) {

        return trimTrailing(read_str_from_str(blob, start_inx, length));
    }


    public static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Produces uppercase hex, two characters per byte. The & 0xFF stops negative bytes from
     * sign-extending, so -1 becomes "FF" and 10 becomes "0A".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Expects an even length. Each pair of hex digits, in either case, becomes one byte: "0aFF"
     * gives {0x0A, (byte) 0xFF}. With an odd length, the last charAt(i+1) throws.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                                 + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }


    /**
     * Produces lowercase hex. Integer.toHexString drops leading zeros, so a "0" is prepended below
     * 0x10: 5 gives "05" and 0xAB gives "ab".
     */
    public static String byteArrayToHexString_other(byte[] b){
        StringBuffer sb = new StringBuffer();
        int len = b.length;
        String s = null;
        for(int i = 0 ;i < len ; i++){
            // 为正数或0时
            int n = b[i] & 0xff;
            if(n < 0x10) sb.append("0");
            sb.append(Integer.toHexString(n));
        }
        s = sb.toString();
        return s;
    }



}

/*
 * Static helpers for converting between bytes, integers and hex or numeric strings, and for
 * padding or trimming buffers and strings. Multi-byte numbers are treated as big-endian and
 * unsigned. resizeBuffer combines the two leading-zero helpers into one size adjustment, which
 * HexBuffer uses.
 */
package com.velbelio.mpos.common;

import java.util.Arrays;

public class Utility {

    public static byte[] addLeadingZeroesToBuffer(byte[] sourceBuffer, int bufferLength, byte zero) {
        byte[] newBuffer = new byte[bufferLength];
        Arrays.fill(newBuffer, zero);
        // The source is right-aligned after the fill bytes; a bufferLength smaller than the source
        // makes arraycopy throw.
        System.arraycopy(sourceBuffer, 0, newBuffer, (bufferLength - sourceBuffer.length), sourceBuffer.length);

        return newBuffer;
    }

    public static byte[] asciiToHexArray(byte[] inBuff) {
        if (inBuff != null && inBuff.length > 0) {
            // An odd trailing character is ignored; null or empty input gives an empty array.
            byte[] outBuff = new byte[inBuff.length / 2];
            int inByte = 0;
            for (int outByte = 0; outByte < outBuff.length; outByte++) {
                outBuff[outByte] = (byte) ((asciiToHexByte(inBuff[inByte]) << 4) | asciiToHexByte(inBuff[inByte + 1]));
                inByte += 2;
            }
            return outBuff;
        }
        return new byte[0];
    }

    public static byte asciiToHexByte(byte cIn) {
        // Characters outside 0-9, A-F and a-f decode to 0.
        byte bA = 0;
        if ((cIn >= '0') && (cIn <= '9')) {
            bA += (byte) (cIn - '0');
        } else if ((cIn >= 'A') && (cIn <= 'F')) {
            bA += (byte) ((cIn - 'A') + 10);
        } else if ((cIn >= 'a') && (cIn <= 'f')) {
            bA += (byte) ((cIn - 'a') + 10);
        }
        return bA;
    }

    public static byte booleanToByte(boolean value) {
        return value ? (byte) 1 : (byte) 0;
    }

    public static byte[] buildByteArrayFromAsciiHexValue(String value) {
        // The 16 KiB tempCapacity is spare room added whenever the buffer grows.
        Buffer buffer = new Buffer(16 * 1024);
        StringBuffer stringByte = new StringBuffer();

        if (value.length() > 0) {
            for (int i = 0; i < value.length(); i++) {
                // Characters are taken in pairs: the pair is reset at even indexes and converted
                // at odd ones, so an odd trailing character is dropped.
                if ((i % 2) == 0) {
                    stringByte.delete(0, stringByte.length());
                }
                try {
                    stringByte.append(value.charAt(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ((i % 2) == 1) {
                    try {
                        buffer.appendByte((byte) Integer.parseInt(stringByte.toString(), 16));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A pair that is not valid hex is logged and written as 00.
                        buffer.appendByte((byte) Integer.parseInt("00", 16));
                    }
                }
            }
        }
        return buffer.getDataBuffer();
    }

    public static byte[] buildByteArrayFromNumericValue(int code, int byteLen) {
        byte[] values = new byte[byteLen];
        int shift = 1;

        // Fills from the last byte backwards in base 256, e.g. 300 with byteLen 2 gives 01 2C;
        // after four bytes shift overflows to 0 and the guard writes 0.
        for (int i = byteLen - 1; i >= 0; i--) {
            values[i] = (byte) (shift == 0 ? 0 : (code / shift) % 256);
            shift *= 256;
        }

        return values;
    }

    public static String buildNumericStringValueFromByteArray(byte[] value, int radix) {
        return buildNumericStringValueFromIntegerValue(buildIntegerValueFromByteArray(value), radix);
    }

    public static String buildNumericStringValueFromIntegerValue(int intValue, int radix) {
        return String.format((radix == 16 ? "%X" : "%d"), intValue);
    }

    public static String buildNumericStringValueFromLongValue(long longValue, int radix) {
        return String.format((radix == 16 ? "%X" : "%d"), longValue);
    }

    public static int buildIntegerValueFromByteArray(byte[] array) {
        int intValue = 0;
        int multiplier = 1;

        for (int i = 0; i < array.length; i++) {
            // Reads from the last byte upward, adding 256 to negative bytes so they count as
            // unsigned.
            int intByteValue = array[array.length - i - 1];
            if (intByteValue < 0) {
                intByteValue += 256;
            }
            intValue += intByteValue * multiplier;
            multiplier *= 256;
        }
        return intValue;
    }

    public static String byteArrayToAsciiHex(byte[] source) {
        if (source == null) {
            return "";
        }
        return byteArrayToAsciiHex(source, 0, source.length);
    }

    public static String byteArrayToAsciiHex(byte[] source, int offset, int end) {
        // Define return string buffer
        StringBuffer result = new StringBuffer();

        // Evaluate hexadecimal representation and copy the resulting buffer
        for (int i = offset; i < end; i++) {
            // Each byte becomes two uppercase hex characters with no separator, e.g. C8.
            result.append(byteToHighNibble(source[i])).append(byteToLowNibble(source[i]));
        }

        return result.toString();
    }

    public static String byteArrayToHexString(byte[] array) {
        String result = "null";
        if (array != null) {
            result = "[";
            for (int i = 0; i < array.length; i++) {
                // Output is lowercase and space-separated, such as "[ 01 2c ]"; null gives "null".
                result += String.format(" %02x", array[i]);
            }
            result += " ]";
        }
        return result;
    }

    public static String byteArrayToHexString(byte[] array, int offset, int length) {
        if (array == null) {
            return "null";
        } else if (offset > array.length) {
            return "null";
        }
        // The length is clipped to what remains after offset.
        if ((array.length - offset) < length) {
            length = (array.length - offset);
        }
        // Dichiarazione del buffer
        int read = 0;
        byte[] temp = new byte[length * 2];

        // Traduzione in caratteri ascii esadecimali
        for (int i = offset; i < offset + length; i++) {
            // The arithmetic shift keeps the sign, but hexToAscii masks to the low nibble, so -56
            // (C8) still yields 'C'.
            temp[read++] = hexToAscii((int) array[i] >> 4);
            temp[read++] = hexToAscii(array[i]);
        }
        return new String(temp);
    }

    public static long byteArrayToUnsigned(byte[] array) {
        if (array == null) {
            return 0;
        }
        long value = 0;
        for (int i = 0; i < array.length; i++) {
            // & binds tighter than |, so each masked byte is ORed into the shifted value; past
            // eight bytes the earliest ones shift out.
            value = value << 8 | array[i] & 0X00FF;
        }
        return value;
    }

    public static String hexToAscii(String s) {
        int n = s.length();
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < n; i += 2) {
            // Each hex pair becomes one character, e.g. "4142" gives "AB"; an odd trailing
            // character makes substring throw.
            sb.append((char) Integer.parseInt(s.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    public static byte hexToAscii(int intValue) {
        // Tengo l'ultimo nibble
        byte ascii = (byte) (intValue & (byte) 0X0F);
        // Controllo
        if ((ascii >= 0) && (ascii <= 9)) {
            // Converto in numero ascii
            ascii += '0';
        } else {
            // Converto in lettera dell'alfabeto ascii esadecimale
            ascii -= 10;
            // Values 10 to 15 map to 'A' to 'F'.
            ascii += 'A';
        }
        return ascii;
    }

    /**
     * Pads or trims leading bytes toward size; trimming stops at the first non-zero byte, so the
     * result can stay longer than size.
     */
    public static byte[] resizeBuffer(byte[] sourceBuffer, int size, byte zeroByte) {
        if (sourceBuffer.length < size) {
            return addLeadingZeroesToBuffer(sourceBuffer, size, zeroByte);
        } else if (sourceBuffer.length > size) {
            return suppressLeadingZeroesFromBuffer(sourceBuffer, size, zeroByte);
        }
        return sourceBuffer;
    }

    public static String padNumericStringToLength(String numericString, int strLength) {
        int currentLength = numericString.length();
        String zeroesBuffer = "";

        // Only pads; a string already long enough is returned unchanged.
        for (int i = currentLength; i < strLength; i++) {
            zeroesBuffer += "0";
        }

        return zeroesBuffer + numericString;
    }

    public static String padStringToLength(String string, int strLength) {
        int currentLength = string.length();

        // Appends spaces and never truncates.
        for (int i = currentLength; i < strLength; i++) {
            string += " ";
        }

        return string;
    }

    public static char nibbleToChar(int nibble) {
        // Maps 0 to 15 onto '0' to '9' and 'A' to 'F'.
        return (char) ((nibble > 9) ? (nibble - 10 + 'A') : (nibble + '0'));
    }

    public static char byteToHighNibble(byte inputByte) {
        return nibbleToChar((inputByte & 0xF0) >> 4);
    }

    public static char byteToLowNibble(byte inputByte) {
        return nibbleToChar(inputByte & 0x0F);
    }

    public static boolean byteToBoolean(int intValue) {
        return !(intValue == 0);
    }

    public static byte[] suppressLeadingZeroesFromBuffer(byte[] sourceBuffer, int bufferLength, byte zero) {
        // Get the index where to start...
        int start;
        // start counts the bytes from the first non-zero one to the end; for 00 00 01 2C it stops
        // at 2.
        for (start = sourceBuffer.length; start > 0; start--) {
            if (sourceBuffer[sourceBuffer.length - start] != zero) {
                break;
            }
        }
        // Build the new buffer
        int newLength = Math.max(start, bufferLength);
        byte[] newBuffer = new byte[newLength];
        System.arraycopy(sourceBuffer, sourceBuffer.length - newLength, newBuffer, 0, newBuffer.length);

        return newBuffer;
    }
}

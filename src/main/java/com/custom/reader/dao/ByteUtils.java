/*
 * Converts numbers and text to and from the fixed-width byte fields of Card and Transaction
 * records. Ints and longs take 4 and 8 big-endian bytes through ByteBuffer, one-byte fields keep
 * only the low 8 bits, text is right-aligned in space-padded fields, and joinByteArray
 * concatenates the pieces in order.
 */
package com.custom.reader.dao;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ByteUtils {
    
    private static final int INT_SIZE = Integer.SIZE / Byte.SIZE;
    private static final int INT_SIZE2 = Integer.SIZE / Byte.SIZE/2;
    private static final int LONG_SIZE = Long.SIZE / Byte.SIZE;
    private static final int STRING_SIZE = 32;

    /**
     * Needs exactly 4 bytes, e.g. {0,0,1,2} gives 258; any other length makes the buffer throw.
     */
    public static int bytesToInt(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(INT_SIZE);
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();
        return buffer.getInt();
    }
    
    /**
     * Sign-extends the byte, so 0xFF reads back as -1.
     */
    public static int bytesToInt1(byte[] bytes) {
        return bytes[0];
    }

    public static long bytesToLong(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(LONG_SIZE);
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();
        return buffer.getLong();
    }

    public static byte[] intToBytes(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(INT_SIZE);
        buffer.putInt(0, value);
        return buffer.array();
    }

    /**
     * Keeps only the low 8 bits, e.g. 300 becomes 44.
     */
    public static byte[] intToBytes1(int value) {
        return new byte[]{(byte) value};
    }

    public static byte[] joinByteArray(byte[] byte1, byte[] byte2) {
        ByteBuffer buffer = ByteBuffer.allocate(byte1.length + byte2.length);
        return buffer.put(byte1).put(byte2).array();
    }

    public static byte[] longToBytes(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(LONG_SIZE);
        buffer.putLong(0, value);
        return buffer.array();
    }

    /**
     * Input of exactly nbytes comes back as the same array; shorter input is right-aligned after
     * space bytes (32).
     */
    public static byte[] stringToBytes(byte[] stringaIn, int nbytes) {
        byte[] stringa_out = new byte[nbytes];
        byte[] returnValue = stringaIn;
        if (stringaIn.length < nbytes) {
            Arrays.fill(stringa_out, 0, nbytes - stringaIn.length, (byte) 32);
            System.arraycopy(stringaIn, 0, stringa_out, nbytes - stringaIn.length, stringaIn.length);
            returnValue = stringa_out;
        } else if (stringaIn.length > nbytes) {
            // Cut back to the start of a UTF-8 character, so none is split, and pad in front as above.
            int len = nbytes;
            // While the first dropped byte is a UTF-8 continuation byte, step back. For example,
            // with nbytes 4, "abcé" (61 62 63 C3 A9) ends up as a space followed by "abc".
            while (len > 0 && (stringaIn[len] & 0xC0) == 0x80)
                len--;
            Arrays.fill(stringa_out, 0, nbytes - len, (byte) 32);
            System.arraycopy(stringaIn, 0, stringa_out, nbytes - len, len);
            returnValue = stringa_out;
        }
        return returnValue;
    }
}

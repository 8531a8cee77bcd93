/*
 * Packs decimal digit strings into BCD bytes, two digits per byte, and unpacks them again.
 * fieldSize is the digit count; when it is odd, one pad nibble fills the spare half byte, after
 * the digits for left justification and before them for right justification. justification and
 * padByte must be set before encodeValue runs, which the constructors do, and getStringValue reads
 * the same fields to drop the pad nibble.
 */
package com.velbelio.mpos.common;

public class BcdBuffer {

    public int fieldSize;
    public byte[] bcdBuffer;
    public static final int LEFT_JUSTIFIED = 0;
    public static final int RIGHT_JUSTIFIED = 1;
    public int justification = LEFT_JUSTIFIED;
    public byte padByte = 0x00;

    /**
     * Rounds half the digit count up, e.g. 5 digits need 3 bytes.
     */
    public static int calculateBufferSizeFromFieldSize(int fieldSize) {
        // Calculate the buffer length needed
        int length = fieldSize / 2;
        length += fieldSize % 2;
        return length;
    }

    public final void encodeValue(int fieldSize, String strValue) {

        // Remember the field size so the value can be decoded back
        this.fieldSize = fieldSize;

        // Evaluate the needed buffer length basing on the field size
        bcdBuffer = new byte[calculateBufferSizeFromFieldSize(fieldSize)];

        // Left pad with zeros if needed
        if (fieldSize > strValue.length()) {
            // Shorter values are left-padded with '0' characters up to fieldSize, e.g. "7" with
            // fieldSize 3 becomes "007".
            int diff = fieldSize - strValue.length();
            for (int j = 0; j < diff; j++) {
                strValue = String.format("%1X", (byte) 0x00).concat(strValue);
            }
        }

        // With fieldSize 3 and "12": left justification gives "0120", i.e. 01 20; right
        // justification gives "0012", i.e. 00 12.
        if (fieldSize % 2 == 1) {
            // Field size is odd. Have to add a fake nibble...
            if (justification == LEFT_JUSTIFIED) {
                strValue = strValue.concat(String.format("%1X", padByte));
            } else {
                for (int j = 0; j < 1; j++) {
                    strValue = String.format("%1X", padByte).concat(strValue);
                }
            }
        }

        // Start encoding nibbles
        for (int i = 0; i < bcdBuffer.length; i++) {
            bcdBuffer[i] = 0;
            for (int j = 0; j < 2; j++) {
                // Each character is parsed as a hex nibble, the first of each pair going into the
                // high half of the byte.
                int nibbleValue = Integer.parseInt(
                        strValue.substring(i * 2 + j, i * 2 + j + 1),
                        16);
                bcdBuffer[i] += nibbleValue << (j == 0 ? 4 : 0);
            }
        }
    }

    public byte[] getBcdBuffer() {
        return bcdBuffer;
    }

    /**
     * Integer.parseInt throws NumberFormatException if a kept nibble is above 9.
     */
    public int getIntValue() {
        return Integer.parseInt(getStringValue());
    }

    public String getStringValue() {
        String strValue = "";

        for (int i = 0; i < bcdBuffer.length; i++) {
            for (int j = 0; j < 2; j++) {
                int nibble = (bcdBuffer[i] >> (j == 0 ? 4 : 0)) & 0x0F;
                // Nibbles above 9, such as an F pad, are written as hex letters.
                strValue = strValue.concat(String.format("%1" + (nibble > 9 ? "X" : "d"), nibble));
            }
        }

        // Removes the pad nibble: the trailing one for left justification, the leading one for
        // right; e.g. 01 20 with fieldSize 3 gives "012".
        return (justification == LEFT_JUSTIFIED)
                ? strValue.substring(0, strValue.length() - (bcdBuffer.length * 2 - fieldSize))
                : strValue.substring(bcdBuffer.length * 2 - fieldSize, strValue.length());
    }

    public final void setNumericValue(int fieldSize, int intValue) {
        encodeValue(fieldSize, Integer.toString(intValue));
    }

    public BcdBuffer(int fieldSize, int intValue) {
        setNumericValue(fieldSize, intValue);
    }

    public BcdBuffer(int fieldSize, int intValue, int justification) {
        this.justification = justification;
        setNumericValue(fieldSize, intValue);
    }

    public BcdBuffer(int fieldSize, int intValue, int justification, byte padNibble) {
        this.justification = justification;
        this.padByte = padNibble;
        setNumericValue(fieldSize, intValue);
    }

    public BcdBuffer(int fieldSize, String strValue) {
        encodeValue(fieldSize, strValue);
    }

    public BcdBuffer(int fieldSize, String strValue, int justification) {
        this.justification = justification;
        encodeValue(fieldSize, strValue);
    }

    public BcdBuffer(int fieldSize, String strValue, int justification, byte padNibble) {
        this.justification = justification;
        this.padByte = padNibble;
        encodeValue(fieldSize, strValue);
    }

    /**
     * Wraps existing BCD bytes without copying or checking them; fieldSize must match how they
     * were encoded.
     */
    public BcdBuffer(int fieldSize, byte[] bcdBuffer) {
        this.fieldSize = fieldSize;
        this.bcdBuffer = bcdBuffer;
    }

    public BcdBuffer(int fieldSize, byte[] bcdBuffer, int justification) {
        this(fieldSize, bcdBuffer);
        this.justification = justification;
    }
}

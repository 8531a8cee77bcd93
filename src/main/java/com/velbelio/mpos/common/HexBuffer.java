/*
 * Converts between byte arrays and big-endian unsigned numbers or hex strings. A value can come
 * from an int, a hex string or existing bytes. It can then be resized through Utility,
 * complemented, or read back as an int or as an uppercase hex string.
 */
package com.velbelio.mpos.common;

import java.util.Arrays;

public class HexBuffer {

    public byte[] hexBuffer;

    public static final int LEFT_ALIGNMENT = 1;
    public static final int RIGHT_ALIGNMENT = 2;

    public byte[] getHexBuffer() {
        return hexBuffer;
    }

    public final void setFromPaddedHex(char zeroPadValue, String strValue, int zeroPadAlign) {

        // Start with a zero-padded value (when needed)
        int offset = (strValue.length() % 2 != 0) ? 1 : 0;
        int count = strValue.length() / 2;
        hexBuffer = new byte[count + offset];
        if (offset == 1) {
            // An odd-length string gets one pad character, in front for RIGHT_ALIGNMENT and at the
            // end otherwise; e.g. "ABC" gives 0A BC or AB C0.
            strValue = (zeroPadAlign == RIGHT_ALIGNMENT)
                    ? zeroPadValue + strValue
                    : strValue + zeroPadValue;
            count++;
        }

        // Start encoding the hexadecimal string from the String
        for (int i = 0; i < count; i++) {
            int hexValue = Integer.parseInt(
                    strValue.substring(2 * i, 2 * i + 2),
                    16);
            hexBuffer[i] = (byte) hexValue;
        }
    }

    public final void setFromInt(int intValue) {
        // Always four bytes, most significant first: 300 gives 00 00 01 2C.
        hexBuffer = new byte[]{0x00, 0x00, 0x00, 0x00};
        for (int i = 3; i >= 0; i--) {
            hexBuffer[i] = (byte) ((intValue >> ((3 - i) * 8)) & 0x00FF);
        }
    }

    public HexBuffer(byte[] hexBuffer) {
        this.hexBuffer = hexBuffer;
    }

    public HexBuffer(byte[] hexBuffer, int bufferLength) {
        this.hexBuffer = Utility.resizeBuffer(hexBuffer, bufferLength, (byte) 0x00);
    }

    public HexBuffer(int intValue) {
        setFromInt(intValue);
        // Leading zero bytes are dropped but at least one byte is kept, so 300 gives 01 2C and 0
        // gives 00.
        hexBuffer = Utility.suppressLeadingZeroesFromBuffer(hexBuffer, 1, (byte) 0x00);
    }

    public HexBuffer(int intValue, int bufferLength) {
        setFromInt(intValue);
        hexBuffer = Utility.resizeBuffer(hexBuffer, bufferLength, (byte) 0x00);
    }

    public HexBuffer(String strValue) {
        setFromPaddedHex('0', strValue, LEFT_ALIGNMENT);
    }

    public HexBuffer(String strValue, char zeroPadValue) {
        setFromPaddedHex(zeroPadValue, strValue, LEFT_ALIGNMENT);
    }

    public HexBuffer(String strValue, char zeroPadValue, int zeroPadAlign) {
        setFromPaddedHex(zeroPadValue, strValue, zeroPadAlign);
    }

    public HexBuffer(String strValue, int bufferLength) {
        setFromPaddedHex('0', strValue, LEFT_ALIGNMENT);
        hexBuffer = Utility.resizeBuffer(hexBuffer, bufferLength, (byte) 0x00);
    }

    public HexBuffer complement() {
        byte[] cBuffer = Arrays.copyOf(this.hexBuffer, this.hexBuffer.length);
        for (int i = 0; i < cBuffer.length; i++) {
            // 0xFF minus a byte flips every bit, e.g. 0F becomes F0; working on a copy leaves this
            // buffer unchanged.
            cBuffer[i] = (byte) (0xFF - cBuffer[i]);
        }

        return new HexBuffer(cBuffer);
    }

    public int getIntValue() {
        int intValue = 0;
        int shiftAmount = 1;

        for (int i = hexBuffer.length - 1; i >= 0; i--) {
            // Adding 256 and taking the remainder maps a signed byte to 0..255; past four bytes
            // shiftAmount wraps to 0, so only the last four bytes count.
            intValue += ((hexBuffer[i] + 256) % 256) * shiftAmount;
            shiftAmount *= 256;
        }

        return intValue;
    }

    public String getStringValue() {
        String hexStringValue = "";
        for (int i = 0; i < this.hexBuffer.length; i++) {
            // %02X prints a negative Byte in its unsigned form, e.g. C8.
            hexStringValue = String.format("%s%02X", hexStringValue, hexBuffer[i]);
        }
        return hexStringValue;
    }

}

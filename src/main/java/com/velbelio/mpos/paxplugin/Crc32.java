package com.velbelio.mpos.paxplugin;

import java.util.zip.CRC32;

/**
 * CRC32 that closes a PAX message frame.
 */
public class Crc32 {

    /**
     * Returns the CRC32 of data as 4 bytes, big-endian like the other numeric fields of the frame.
     */
    public static byte[] calculate(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        long value = crc.getValue();
        return new byte[] {
                (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value
        };
    }
}

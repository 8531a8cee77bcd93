/*
 * Lists numeric tags and encodes each one through getArray into the big-endian bytes of its
 * shortest 1- to 4-byte form.
 */
package com.velbelio.mpos.connectionlayer;

import java.util.Arrays;

public enum MposTag
{
    FILE_NAME_TAG(0x9F868010L),
    FILE_TYPE_TAG(0x9F868011L),
    FILE_OWNER_TAG(0x9F868012L),
    FILE_CRC32_TAG(0x9F868014L),
    FILE_FAST_MODE_TAG(0x9F868014L),
    FILE_SIZE_TAG(0x9F8632L),
    FILE_DATA_TAG(0x9F8633L),
    FILE_LAST_PACKET_TAG(0x9F8634L),
    FILE_DATA_OFFSET(0x9F863FL);

    public long tagValue;

    MposTag(long tagValue)
    {
        this.tagValue = tagValue;
    }

    /**
     * The length comes from the value range. FILE_SIZE_TAG 0x9F8632 is below 0x01000000, so len is
     * 3 and the loop writes 9F, 86, 32 from the last index back, while FILE_NAME_TAG needs 4
     * bytes.
     */
    public byte[] getArray()
    {
        long tagHexValue = this.tagValue;
        int len;
        if (tagHexValue < 0x00000100)
        {
            len = 1;
        }
        else if (tagHexValue < 0x00010000)
        {
            len = 2;
        }
        else if (tagHexValue < 0x01000000)
        {
            len = 3;
        }
        else
        {
            len = 4;
        }
        byte[] tagArray = new byte[len];
        Arrays.fill(tagArray, (byte) 0);

        while (--len >= 0)
        {
            tagArray[len] = (byte) (tagHexValue & 0xFF);
            tagHexValue >>= 8;
        }
        return tagArray;
    }
}

/*
 * Holds one TLV entry: a tag and either raw value bytes or an array of child entries, with helpers
 * to build and read values as text or as BCD digits. Whether an entry counts as compound depends
 * only on children being non-null, and BerTlv relies on that when it encodes.
 */
package com.velbelio.ber;

import com.velbelio.mpos.common.BcdBuffer;
import com.velbelio.mpos.common.Utility;

import java.util.Arrays;

public class TlvDataObject {

    public byte[] tag;
    public byte[] value;
    public TlvDataObject[] children;

    public TlvDataObject(byte[] tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public TlvDataObject(byte[] tag, TlvDataObject[] childrenTlvDataObject) {
        this.tag = tag;
        this.children = childrenTlvDataObject;
    }

    /**
     * The bytes come from the platform default charset.
     */
    public TlvDataObject(byte[] tag, String value) {
        this(tag, value.getBytes());
    }

    /**
     * Packs the number as BCD with length digits; e.g. 42 with length 4 gives 00 42.
     */
    public TlvDataObject(byte[] tag, int value, int length) {
        this.tag = tag;
        this.value = (new BcdBuffer(length, value)).getBcdBuffer();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TlvDataObject other = (TlvDataObject) obj;
        // Arrays.equals on the child array calls equals on each child, so both equality and
        // hashCode cover the whole tree.
        if (!Arrays.equals(children, other.children)) {
            return false;
        }
        if (!Arrays.equals(tag, other.tag)) {
            return false;
        }
        if (!Arrays.equals(value, other.value)) {
            return false;
        }
        return true;
    }

    public Object getAnsValue() {
        return new String(value);
    }

    public TlvDataObject[] getChildrenTlvDataObject() {
        return children;
    }

    /**
     * length must be the digit count used when encoding, so that any pad nibble is stripped
     * correctly.
     */
    public int getNumericValue(int length) {
        return (new BcdBuffer(length, value)).getIntValue();
    }

    public byte[] getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(children);
        result = prime * result + Arrays.hashCode(tag);
        result = prime * result + Arrays.hashCode(value);
        return result;
    }

    /**
     * A null child array means a primitive entry; an empty array still counts as compound.
     */
    public boolean isCompound() {
        return children != null;
    }

    @Override
    public String toString() {
        return "TlvDataObject [tag=" + Utility.byteArrayToHexString(tag) + ", value=" + Utility.byteArrayToHexString(value)
                + ", childrenTlvDataObject=" + Arrays.toString(children) + "]";
    }

}

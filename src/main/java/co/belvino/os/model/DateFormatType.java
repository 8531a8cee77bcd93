package co.belvino.os.model;

/**
 * Date format of a manual-entry field; getType() is the byte sent in the field's TLV data. Only
 * NA (no date) is used by this code, and its byte value is an assumption.
 */
public enum DateFormatType {
    NA((byte) 0);

    private byte type;

    DateFormatType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }
}

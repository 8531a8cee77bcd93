package co.belvino.os.model;

/**
 * Manual-entry input field; getId() is the byte that identifies it in the field's TLV data.
 * The constants are not known from this code.
 */
public enum ManualEntryFieldType {
    ;

    private byte id;

    ManualEntryFieldType(byte id) {
        this.id = id;
    }

    public byte getId() {
        return id;
    }
}

/*
 * Enumerates receipt-row attributes, each with a fixed integer code from 0 to 5, and looks them up
 * by exact constant name.
 */
package biz.dalvavio.posconnector.receipt;

public enum ReceiptRowAttribute {
    NORMAL(0),
    DOUBLE_HEIGHT(1),
    COMPRESSED(2),
    SIGNATURE(3),
    CUSTOMER(4),
    MERCHANT(5);

    private int value;

    ReceiptRowAttribute(final int value) {
        this.value = value;
    }

    /**
     * The match is case-sensitive: "SIGNATURE" matches, while "signature" or null return null.
     */
    public static ReceiptRowAttribute findByName(final String name) {
        for (ReceiptRowAttribute attribute : values())
            if (attribute.name().equals(name))
                return attribute;
        return null;
    }

    public int getValue() {
        return value;
    }
}

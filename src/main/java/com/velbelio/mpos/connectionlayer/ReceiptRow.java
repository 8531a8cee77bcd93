/*
 * One line of receipt text plus an attribute bitmask built from the ROW_ATTRIBUTE constants.
 */
package com.velbelio.mpos.connectionlayer;

public class ReceiptRow {
    /**
     * The constants are distinct powers of two, so flags combine with OR; for example 4 | 8 = 12
     * sets both SIGNATURE and CLIENT.
     */
    public static final int ROW_ATTRIBUTE_DOUBLE_HEIGHT = 1;
    public static final int ROW_ATTRIBUTE_COMPRESSED = 2;
    public static final int ROW_ATTRIBUTE_SIGNATURE = 4;
    public static final int ROW_ATTRIBUTE_CLIENT = 8;
    public static final int ROW_ATTRIBUTE_MERCHANT = 16;
    public String text;
    public int attribute;

    public ReceiptRow(String text, int attribute) {
        this.text = text;
        this.attribute = attribute;
    }

    public int getAttribute() {
        return attribute;
    }

    public String getText() {
        return text;
    }
}

/*
 * Receipt built row by row in insertion order; isSignatureRequired scans the rows for the
 * signature attribute bit.
 */
package com.velbelio.mpos.connectionlayer;

import java.util.ArrayList;

public class Receipt extends GenericEventResult {
    public ArrayList<ReceiptRow> rows;

    public Receipt() {
        super();
        rows = new ArrayList<>();
    }

    public boolean isSignatureRequired() {
        for (ReceiptRow rr : rows) {
            // This is a bit test, so an attribute of 5 (double height plus signature) counts; an
            // empty receipt returns false.
            if ((rr.getAttribute() & ReceiptRow.ROW_ATTRIBUTE_SIGNATURE) != 0)
                return true;
        }
        return false;
    }

    public final void addRow(ReceiptRow rr) {
        rows.add(rr);
    }

    public int getNumReceiptRows() {
        return rows.size();
    }

    /**
     * Returns the row at the given 1-based row number.
     */
    public ReceiptRow getReceiptRowByRowNumber(int rowNumber) {
        // rowNumber 1 reads index 0; 0 or any value above getNumReceiptRows throws
        // IndexOutOfBoundsException.
        return rows.get(rowNumber - 1);
    }
}

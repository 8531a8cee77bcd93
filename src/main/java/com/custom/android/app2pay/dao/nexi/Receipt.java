/*
 * Ordered list of receipt rows that starts empty. addRow appends to the list that getRow returns,
 * and setRow replaces that list.
 */
package com.custom.android.app2pay.dao.nexi;

import java.util.ArrayList;

public class Receipt {

    private ArrayList<ReceiptRow> row = new ArrayList<>();

    public void addRow(ReceiptRow row) {
        this.row.add(row);
    }

    public ArrayList<ReceiptRow> getRow() {
        return row;
    }

    public void setRow(ArrayList<ReceiptRow> row) {
        this.row = row;
    }
}

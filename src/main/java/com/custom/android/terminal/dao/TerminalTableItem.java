/*
 * Collects the order rows sent for one table by one clerk, together with a timestamp, a source
 * table and flags for printing and delivery, plus optional payment details. The rows are kept in
 * one flat list. IsStornoPresent scans that list for a main item with a negative quantity, and the
 * array helpers convert the list to and from an array.
 */
package com.custom.android.terminal.dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TerminalTableItem {
    public int Id;
    public int Clerk;
    public int Table;
    /**
     * Starts at -1 in both constructors.
     */
    public int SrcTable;
    /**
     * Null after the no-argument constructor, so IsStornoPresent and getArrayFromList need a list
     * to be set first.
     */
    public List<TerminalBaseOrderItem> list;
    /**
     * Milliseconds since the epoch when built with a clerk and table, and 0 from the no-argument
     * constructor.
     */
    public long dtime;
    private boolean noPrint = false;
    private boolean isDelivera = false;
    private String jsonExtraData = "";

    // used with payment
    public TerminalPayment isPayment;
    public TerminalDirectPayment isDirectPayment;

    private boolean isDirectOrder;

    public boolean IsStornoPresent() {
        boolean storno_present = false;

        for (int i = 0; i < list.size(); i++) {
            TerminalBaseOrderItem item = list.get(i);
            // Only main items count here: a main item with Quantity -1 makes the result true,
            // while an option with -1 does not.
            if (item.isMainItem() && (item.Quantity < 0)) {
                storno_present = true;
                break;
            }
        }
        return storno_present;
    }

    // ---------------------------------------------------------------------------------------------

    public TerminalBaseOrderItem[] getArrayFromList() {
        TerminalBaseOrderItem[] array_n = new TerminalBaseOrderItem[list.size()];
        list.toArray(array_n);
        return array_n;
    }

    public void setListFromArray(TerminalBaseOrderItem[] array_n) {
        // Arrays.asList returns a fixed-size list backed by the array, so later add or remove
        // calls on list throw, and writes to the array show through.
        list = Arrays.asList(array_n);
    }

    // ---------------------------------------------------------------------------------------------

    public boolean getIsDirectOrder() {
        return isDirectOrder;
    }

    public void setIsDirectOrder(boolean isDirectOrder) {
        this.isDirectOrder = isDirectOrder;
    }

    public TerminalTableItem(int c, int t) {
        Id = 0;
        Clerk = c;
        Table = t;
        list = new ArrayList();
        dtime = System.currentTimeMillis();
        SrcTable = -1;
        noPrint = false;
    }

    public TerminalTableItem() {
        Id = 0;
        Clerk = 0;
        Table = 0;
        list = null;
        dtime = 0;
        SrcTable = -1;
        noPrint = false;
    }

    public void setNoPrint(boolean noPrint) {
        this.noPrint = noPrint;
    }

    public boolean getNoPrint() {
        return noPrint;
    }

    public void setDelivera(boolean isD) {
        this.isDelivera = isD;
    }

    public boolean isDelivera() {
        return isDelivera;
    }

    public String getJsonExtraData() {
        return jsonExtraData;
    }

    public void setJsonExtraData(String jsonData) {
        this.jsonExtraData = jsonData;
    }
}

/*
 * Records which terminal, by MAC address string, holds a table lock or release and when the record
 * was last touched. Static helpers scan a list of entries and return the index of the first match,
 * or -1 when there is none or the list is null.
 */
package com.custom.android.terminal;

import java.util.List;

public class TerminalTableLockEntry {
    public boolean locked;
    public int tableId;
    /**
     * Null addresses given to the constructor or Update are ignored, so the field keeps a non-null
     * string there.
     */
    public String macAddress = "";
    public long timeMsec;

    public TerminalTableLockEntry(String macAddress, boolean locked, int tableId) {
        if (macAddress != null) {
            this.macAddress = macAddress;
        }
        this.locked = locked;
        this.tableId = tableId;
        this.timeMsec = System.currentTimeMillis();
    }

    public void Update(String macAddress, boolean locked, int tableId) {
        if (macAddress != null) {
            this.macAddress = macAddress;
        }
        this.locked = locked;
        this.tableId = tableId;
        this.timeMsec = System.currentTimeMillis();
    }

    /**
     * Refreshes only the timestamp, leaving lock state, table and address unchanged.
     */
    public void UpdateTime() {
        timeMsec = System.currentTimeMillis();
    }

    public boolean getLocked() {
        return this.locked;
    }

    public String getMacAdddress() {
        return this.macAddress;
    }

    public int getTableId() {
        return this.tableId;
    }

    public long getTimeMsec() {
        return timeMsec;
    }

    /**
     * A tableid of -1 and a null macaddress act as wildcards: (list, -1, "aa") returns the first
     * entry with that address on any table, and (list, -1, null) returns 0 for any non-empty list.
     */
    public static int getEntryId(List<TerminalTableLockEntry> list, int tableid, String macaddress) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++ ) {
                TerminalTableLockEntry entry = list.get(i);
                if (tableid == -1 || entry.getTableId() == tableid) {
                    if (macaddress == null || entry.getMacAdddress().equals(macaddress)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }


    /**
     * Matches on table only, whatever address holds it.
     */
    public static int getEntryIdFromTableId(List<TerminalTableLockEntry> list, int tableid) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++ ) {
                TerminalTableLockEntry entry = list.get(i);
                if (entry.getTableId() == tableid) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Matches on address only; a null macaddress matches no entry here, unlike the wildcard in
     * getEntryId.
     */
    public static int getEntryIdFromSerialNum(List<TerminalTableLockEntry> list, String macaddress) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++ ) {
                TerminalTableLockEntry entry = list.get(i);
                if (entry.getMacAdddress().equals(macaddress)) {
                    return i;
                }
            }
        }
        return -1;
    }
}

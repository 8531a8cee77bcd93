/*
 * Tracks a terminal by a private copy of its serial bytes and its sequence counter, with an
 * untyped pendingList that starts empty.
 */
package com.custom.android.terminal;

import java.util.ArrayList;

public class TerminalRequestEntry {
    public byte[] serial_num = null;
    public int seq_counter = 0;
    public ArrayList pendingList = null;

    public TerminalRequestEntry(byte[] serial_num, int seq_counter) {
        if (serial_num != null) {
            this.serial_num = new byte[serial_num.length];
            System.arraycopy(serial_num, 0, this.serial_num, 0, serial_num.length);
        }
        this.seq_counter = seq_counter;
        this.pendingList = new ArrayList();
    }

    /**
     * Compares byte by byte and stops at the first difference; it returns false when either array
     * is null (two nulls included), when the lengths differ or when any byte differs.
     */
    public boolean serial_num_equals(byte[] serial_num) {

        if (this.serial_num != null && serial_num != null) {
            if (this.serial_num.length != serial_num.length) return false;
            boolean i_different = false;
            for (int i = 0; !i_different && i < this.serial_num.length; i++) {
                i_different = this.serial_num[i] != serial_num[i];
            }
            return !i_different;
        }

        return false;
    }
}

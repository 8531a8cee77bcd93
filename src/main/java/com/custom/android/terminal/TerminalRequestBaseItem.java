/*
 * Holds one terminal request's serial bytes, sequence counter and checksum with a timestamp. Both
 * constructors copy the serial array, so later changes by the caller don't reach it, and start
 * last_dtime equal to dtime, taken from the clock or given by the caller.
 */
package com.custom.android.terminal;

public class TerminalRequestBaseItem {
    public byte[] serial_num;
    public int seq_counter;
    public long checksum;
    public long dtime;
    public long last_dtime;

    public TerminalRequestBaseItem(byte[] serial_num, int seq_counter, long checksum) {
        // A null serial leaves serial_num null.
        if (serial_num != null) {
            this.serial_num = new byte[serial_num.length];
            System.arraycopy(serial_num, 0, this.serial_num, 0, serial_num.length);
        }
        this.seq_counter = seq_counter;
        this.checksum = checksum;
        this.dtime = System.currentTimeMillis();
        this.last_dtime = this.dtime;
    }

    public TerminalRequestBaseItem(byte[] serial_num, int seq_counter, long checksum, long dtime) {
        if (serial_num != null) {
            this.serial_num = new byte[serial_num.length];
            System.arraycopy(serial_num, 0, this.serial_num, 0, serial_num.length);
        }
        this.seq_counter = seq_counter;
        this.checksum = checksum;
        this.dtime = dtime;
        this.last_dtime = dtime;
    }
}

/*
 * Raw byte sequences that DisplayPD500 writes to the display over the serial port. The arrays are
 * public and mutable, so changing one alters every later frame.
 */
package com.custom.android.display.PD500II;

public class Commands {
    public static final byte[] CLEAR_DISPLAY =              { (byte) 0x0c };
    /**
     * DisplayPD500 follows this with two bytes: 0x01 and the line number 1 or 2.
     */
    public static final byte[] MOVE_CURSOR =                { (byte) 0x1f, (byte) 0x24 };
    public static final byte[] WRITE_QR_CODE =              { (byte) 0x02, (byte) 0x07, (byte) 0x1d };
    public static final byte[] WRITE_QR_CODE_IMAGE =              { (byte) 0x02, (byte) 0x07, (byte) 0x1e };
    public static final byte[] DISPLAY_TIME =               { (byte) 0x1f, (byte) 0x54 };
    public static final byte[] DISPLAY_TIME_CONTINUOUSLY =  { (byte) 0x1f, (byte) 0x55 };
    public static final byte[] TEMPORARY_MODIFY_BAUD_RATE = { (byte) 0x02, (byte) 0x07, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0xc2, (byte) 0x00 };
    public static final byte[] READ_MODEL =                 { (byte) 0x02, (byte) 0x07, (byte) 0x16, (byte) 0x01};
    public static final byte[] START_FILE_TRANSFER =        { (byte) 0x02, (byte) 0x07, (byte) 0x05, (byte) 0x01};
    /**
     * Ends the text request that transferImageFile sends after START_FILE_TRANSFER.
     */
    public static final byte[] TERMINATOR =                 { (byte) 0x0a };
}

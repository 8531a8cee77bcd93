/*
 * Holds a clerk's id, description, password and permission bits, and converts them to and from a
 * fixed-width record starting with O. fromLineBuffer reads the fields in the same order and widths
 * that toLineBuffer writes: an eight-digit id, an eight-digit permission flag, then two
 * 40-character text fields.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalClerk {

	/* Costanti */
	private static final int GENERIC_DESCRIPTION_SIZE = 40;
	/**
	 * Permission values are separate bits and combine with OR; for example NORMAL | PAYMENT gives
	 * 0x5, written on the line as 00000005.
	 */
	public static final int CLERK_PERMISSION_NORMAL    = 0x00000001;
	public static final int CLERK_PERMISSION_SUPERUSER = 0x00000002;
    public static final int CLERK_PERMISSION_PAYMENT   = 0x00000004;
    public static final int CLERK_PERMISSION_VOID      = 0x00000008;
	public static final int CLERK_PERMISSION_PROFORMA      = 0x00000010;
	/* Attributi */
	public int      Id;
	public String   Description;
	public String	Password;
	/**
	 * Bit set built from the CLERK_PERMISSION_ constants; 0 means no permission bit is set.
	 */
	public int		permissionFlag;
	
	public TerminalClerk() {
		this.Id          = 0;
		this.Description = "";
		this.Password	 = "";
		this.permissionFlag = 0;
	}
	
	/* metodi statici */
	public static TerminalClerk fromLineBuffer(String txt) {
		/* Objects */
		TerminalClerk tmp   = null;
		int[]         start = null;

		/* Variable */
		tmp   = new TerminalClerk();
		start = new int[1];

		/* Read */
		start[0] = 0;
		start[0]++; /* salto il primo carattetere di formato */

		tmp.Id          = TerminalUtils.read_int_from_str       (txt, start, 8);
		tmp.permissionFlag = TerminalUtils.read_int_from_str       (txt, start, 8);
		tmp.Description = TerminalUtils.read_str_from_str_trimend(txt, start, GENERIC_DESCRIPTION_SIZE);
		tmp.Password 	= TerminalUtils.read_str_from_str_trimend(txt, start, GENERIC_DESCRIPTION_SIZE);

		return tmp;
	}
	
	public String toLineBuffer() {
		/* Objects */
		NumberFormat formatter = null;

		/* Variables */
		formatter = new  DecimalFormat("00000000");

		return "O" + formatter.format(this.Id)   +
                     formatter.format(this.permissionFlag) +
				TerminalUtils.fill_description_field (this.Description, ' ', GENERIC_DESCRIPTION_SIZE) +
				TerminalUtils.fill_description_field (this.Password, ' ', GENERIC_DESCRIPTION_SIZE) +
				"\n";
	}
}

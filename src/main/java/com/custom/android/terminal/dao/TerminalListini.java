/*
 * Holds a listino id and description and converts them to and from a record starting with O: an
 * eight-digit id followed by a 40-character description filled with spaces.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalListini {
	/* Costanti */
	private static final int GENERIC_DESCRIPTION_SIZE = 40;
	public static final int LISTINI_PERMISSION_NORMAL    = 0x00000001;
	public static final int LISTINI_PERMISSION_SUPERUSER = 0x00000002;
    
	/* Attributi */
	public int      Id;
	public String 	Description;
	
	public TerminalListini() {
		this.Id          = 0;
		this.Description = "";
	}
	
	/* metodi statici */
	public static TerminalListini fromLineBuffer(String txt) {
		/* Objects */
		TerminalListini tmp   = null;
		int[]         start = null;

		/* Variable */
		tmp   = new TerminalListini();
		start = new int[1];

		/* Read */
		start[0] = 0;
		start[0]++; /* salto il primo carattetere di formato */

		tmp.Id          = TerminalUtils.read_int_from_str       (txt, start, 8);
		tmp.Description = TerminalUtils.read_str_from_str_trimend(txt, start, GENERIC_DESCRIPTION_SIZE);

		return tmp;
	}
	
	public String toLineBuffer() {
		/* Objects */
		NumberFormat formatter = null;

		/* Variables */
		formatter = new  DecimalFormat("00000000");

		// For Id 3 and a five-letter description, the record is O00000003, the description and 35
		// filling spaces, then a newline.
		return "O" + formatter.format(this.Id)   +
				TerminalUtils.fill_description_field (this.Description, ' ', GENERIC_DESCRIPTION_SIZE) +
				"\n";
	}
}

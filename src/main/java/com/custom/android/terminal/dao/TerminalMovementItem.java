/*
 * Holds Clerk, SrcTable, DstTable and moveAll values and converts them to and from a record
 * starting with ^: three eight-digit fields followed by a one-character moveAll.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalMovementItem {
	private static final int GENERIC_DESCRIPTION_SIZE = 40;

	/* Attributi */
	public int SrcTable;
	public int DstTable;
	public int Clerk;
	public int moveAll;

	public TerminalMovementItem() {
		// Both tables start at -1 and keep that value until fromLineBuffer or a caller sets them.
		SrcTable = -1;
		DstTable = -1;
		Clerk = 0;
		moveAll = 0;
	}

	public static TerminalMovementItem fromLineBuffer(String txt) {
		/* Objects */
		TerminalMovementItem tmp   = null;
		int[]                start = null;

		/* Variables */
		tmp = new TerminalMovementItem();

		start = new int[1];
		start[0] = 0;

		start[0]++;
		tmp.Clerk = TerminalUtils.read_int_from_str(txt, start, 8);
		tmp.SrcTable = TerminalUtils.read_int_from_str(txt, start, 8);
		tmp.DstTable = TerminalUtils.read_int_from_str(txt, start, 8);
		// moveAll is one character wide, so it fits only values 0 to 9.
		tmp.moveAll = TerminalUtils.read_int_from_str(txt, start, 1);
		return tmp;
	}

	public String toLineBuffer() {
		/* Objects */
		NumberFormat formatter = null;
		NumberFormat sintetico = null;

		/* Variables */
		formatter = new DecimalFormat("00000000");
		sintetico = new  DecimalFormat("0");

		return "^" + formatter.format(this.Clerk) +
					formatter.format(this.SrcTable) +
					formatter.format(this.DstTable) +
					sintetico.format(this.moveAll) +
				"\n";
	}
}

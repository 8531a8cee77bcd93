/*
 * Holds a department's id, description, type and an attached JSON text, and converts them to and
 * from a record starting with !. The id and type are eight-digit fields and the description is 40
 * characters, while JSONArticoli has no fixed width and takes up the rest of the line.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalDepartment {
	/* Costanti */
	private static final int GENERIC_DESCRIPTION_SIZE = 40;
	
	/* Attributi */
	public int    Id;
	public String Description;
	public int Type;
	public String JSONArticoli;
	
	/**
	 * Type and JSONArticoli are not set here, so they keep the language defaults 0 and null until
	 * fromLineBuffer or a caller assigns them.
	 */
	public TerminalDepartment() {
		this.Id          = 0;
		this.Description = "";
	}
	
	/* metodi statici */
	public static TerminalDepartment fromLineBuffer(String txt) {
		/* Objects */
		TerminalDepartment tmp   = null;
		int[]              start = null;
		
		/* Variable */
		tmp   = new TerminalDepartment();
		start = new int[1];
		
		/* Read */
		start[0] = 0;
		start[0]++; /* salto il primo carattetere di formato */
		
		tmp.Id          = TerminalUtils.read_int_from_str       (txt, start, 8);
		tmp.Description = TerminalUtils.read_str_from_str_trimend(txt, start, GENERIC_DESCRIPTION_SIZE);
		tmp.Type = TerminalUtils.read_int_from_str (txt, start, 8);
		// The length passed is everything left after Type, so JSONArticoli must stay the last
		// field of the record.
		tmp.JSONArticoli = TerminalUtils.read_str_from_str(txt, start, txt.length() - start[0]);

		return tmp;
	}
	
	public String toLineBuffer() {
		/* Objects */
		NumberFormat formatter = null;
		
		/* Variables */
		formatter = new  DecimalFormat("00000000");
		
		return "!" + formatter.format(this.Id)   +
				TerminalUtils.fill_description_field (this.Description, ' ', GENERIC_DESCRIPTION_SIZE) +
				formatter.format(this.Type) +
				TerminalUtils.fill_description_field(this.JSONArticoli, ' ',(this.JSONArticoli != null) ? this.JSONArticoli.length() : 0) +
				"\n";
	}
}

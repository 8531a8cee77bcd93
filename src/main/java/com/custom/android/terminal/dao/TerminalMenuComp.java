/*
 * Holds a menu component's id, prices, description, department, several integer settings and two
 * cooking flags, and converts them to and from a fixed-width record starting with #. Both methods
 * use the same order: id, three prices in hundredths, a 40-character description, five eight-digit
 * integers, two placeholder fields, then one eight-digit flag word. ForceCooking and isCooking are
 * packed into that flag word as separate bits. Category, Price4, IVA, ColorPlu and menuSecs are
 * not on the line and keep their defaults after parsing.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class TerminalMenuComp {
	/* Costanti */
	public static final int GENERIC_DESCRIPTION_SIZE = 40;
    /**
     * Bit masks for the flag word: bit 0 means ForceCooking and bit 1 means isCooking, so a flag
     * word of 3 sets both.
     */
    private static int      FORCE_COOKING_FLAG       = 0x00000001;
    private static int      VAR_COOKING_FLAG       = 0x00000002;
	
	/* Attributi */
	public int           Id;
	public String        Description;
	public int           Category;
	public double        Price1;
	public double        Price2;
	public double        Price3;
	public double        Price4;
	public double        IVA;
	public int           Department;
	public boolean       ForceCooking;
	public boolean       isCooking;
	public int isBis;
	public int isTris;
	public int isCambioListino;
	public int tipoMisura;
	public String ColorPlu;
	public ArrayList<TerminalMenuCompSection> menuSecs;
	
	
	public TerminalMenuComp() {
		this.Id          		= 0;
		this.Description 		= "";
		this.Category 			= 0;
		this.Price1 			= 0.0;
		this.Price2 			= 0.0;
		this.Price3 			= 0.0;
		this.Price4 			= 0.0;
		this.IVA 				= 0.0;
		this.Department 		= 0;
		this.ForceCooking 		= false;
		this.isCooking 		    = false;
		this.isBis 				= 0;
		this.isTris 			= 0;
		this.isCambioListino 	= 0;
		this.tipoMisura 		= 0;
		this.ColorPlu 			= "#D0D0D0";
	}
	
	/* metodi statici */
	public static TerminalMenuComp fromLineBuffer(String txt) {
		/* Objects */
		TerminalMenuComp tmp   = null;
		int[]            start = null;

		/* Variable */
		tmp   = new TerminalMenuComp();
		start = new int[1];

		/* Read */
		start[0] = 0;
		start[0]++; /* salto il primo carattetere di formato */

		tmp.Id              = TerminalUtils.read_int_from_str       (txt, start, 8);
		tmp.Price1          = TerminalUtils.read_double_from_str(txt, start, 8) / 100;
        tmp.Price2          = TerminalUtils.read_double_from_str(txt, start, 8) / 100;
        tmp.Price3          = TerminalUtils.read_double_from_str(txt, start, 8) / 100;
		tmp.Description     = TerminalUtils.read_str_from_str_trimend(txt, start, GENERIC_DESCRIPTION_SIZE);
		tmp.Department      = TerminalUtils.read_int_from_str       (txt, start, 8);
		tmp.isBis           = TerminalUtils.read_int_from_str       (txt, start, 8);
		tmp.isTris          = TerminalUtils.read_int_from_str       (txt, start, 8);
		tmp.isCambioListino = TerminalUtils.read_int_from_str       (txt, start, 8);
		tmp.tipoMisura      = TerminalUtils.read_int_from_str       (txt, start, 8);
		//campo colore, letto e ignorato
		TerminalUtils.read_str_from_str		(txt, start, 8);
		//campo lista, letto e ignorato
		TerminalUtils.read_int_from_str               				(txt, start, 8);
		//prendo i flag di cottura
		int flagTmp = TerminalUtils.read_int_from_str (txt, start, 8);
		// Each bit is tested on its own; for example 00000002 leaves ForceCooking false and sets
		// isCooking.
		if ((FORCE_COOKING_FLAG & flagTmp) != 0) {
			tmp.ForceCooking = true;
		}
        if ((flagTmp & VAR_COOKING_FLAG) != 0) {
            tmp.isCooking = true;
        }
		return tmp;
	}
	
	public String toLineBuffer() {
		/* Objects */
		NumberFormat formatter = null;

		/* Variables */
		formatter = new  DecimalFormat("00000000");
		// The flag word starts at zero and each true boolean ORs in its bit, so both true gives
		// 00000003.
		int flagTmp = 0;

		// The two zero fields hold the colour and list positions that fromLineBuffer skips, so the
		// flag word stays at the offset the reader expects.
		String s = "#" + formatter.format(this.Id)   +
                TerminalUtils.custom8_format(this.Price1 * 100) +
                TerminalUtils.custom8_format(this.Price2 * 100) +
                TerminalUtils.custom8_format(this.Price3 * 100) +
				TerminalUtils.fill_description_field (this.Description, ' ', GENERIC_DESCRIPTION_SIZE) +
				formatter.format(this.Department) +
				formatter.format(this.isBis)+
				formatter.format(this.isTris)+
				formatter.format(this.isCambioListino)+
				formatter.format(this.tipoMisura) +
				formatter.format(0) + //segnaposto campo colore
				//segnaposto campo lista
				formatter.format(0);

		if (this.ForceCooking) {
			flagTmp = flagTmp | FORCE_COOKING_FLAG;
		}
        if (this.isCooking) {
            flagTmp = flagTmp | VAR_COOKING_FLAG;
        }
		s = s + formatter.format(flagTmp)+
				"\n";

		return s;
	}
}

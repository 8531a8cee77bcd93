/*
 * Holds one order line and converts it to and from a fixed-width text record whose first character
 * is X. toLineBuffer writes the fields in a set order and width, and fromLineBuffer reads them
 * back in the same order through a position cursor shared by the TerminalUtils read calls, so the
 * two methods must change together. Prices and quantities are multiplied by 100 on write and
 * divided by 100 on read. The two copy constructors duplicate the fields of an existing item,
 * compareTo sorts items by clerk, table and position, and the is methods classify the line from
 * its flag fields.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalBaseOrderItem implements Comparable {
	/**
	 * Field width, in characters, for Description and TableName in the record.
	 */
	private static final int GENERIC_DESCRIPTION_SIZE = 40;
	/**
	 * Field width for MenuJson, the last field of the record.
	 */
	private static final int GENERIC_MENUJSON_SIZE = 256;
	
	public int 		Id;
	public String 	Description;
	public double	Quantity;
	public double	Price;
	public int		Clerk;
	public int		Department;
	public int		Table;
	public int		IsVariant;
	public int		IsInstruction;
	public int		IsSegue;
	public int		IsGo;
	public int		IsNote;
	public int		IsNegative;
	public int		IsMenu;
	public int		pos_index;
	public int		Listino;
	public int	       copertiOb;
	public int 		isError;
	public int 		isScontoMagg;
	public int		noPrint;
	public String 	TableName;
    public int      idContiAperti;

	public boolean	isBis;
	public boolean	isTris;
	public int      tipoMisura;
	public long 	valoreMisura;
	public double 	prezzoOriginale;
	public String   MenuJson;

    
	public TerminalBaseOrderItem() {
		Id = 0;
		Description = "";
		Quantity = 0.0;
		Price = 0.0;
		Clerk = 0;
		Department = 0;
		Table = 0;
		IsVariant = 0;
		IsInstruction = 0;
		IsSegue = 0;
		IsGo = 0;
		IsNote = 0;
		IsNegative = 0;
		IsMenu = 0;
		pos_index = 0;
		Listino = 0;
		isError = 0;
		isScontoMagg = 0;
		noPrint = 0;
		TableName = "";
        // idContiAperti starts at -1 rather than 0, and fromLineBuffer keeps that value when the
        // record ends before this field.
        idContiAperti = -1;
		tipoMisura = 0;
		valoreMisura = 0;
		prezzoOriginale = 0.0;
		MenuJson = "";
	}

	/**
	 * Copies each of the item's fields one by one; the String fields end up referring to the same
	 * String objects as the source.
	 */
	public TerminalBaseOrderItem(TerminalBaseOrderItem __p) {
		isError = 0;

		Id = 			__p.Id;
		Description = 	__p.Description;
		Quantity = 		__p.Quantity;
		Price = 		__p.Price;
		Clerk = 		__p.Clerk;
		Department = 	__p.Department;
		Table = 		__p.Table;
		IsVariant = 	__p.IsVariant;
		IsInstruction = __p.IsInstruction;
		IsSegue = 		__p.IsSegue;
		IsGo = 			__p.IsGo;
		IsNote = 		__p.IsNote;
		IsNegative = 	__p.IsNegative;
		IsMenu = 		__p.IsMenu;

		pos_index = 	__p.pos_index;
		Listino =       __p.Listino;
		copertiOb =     __p.copertiOb;
		isBis =         __p.isBis;
		isTris =        __p.isTris;

		isError = 		__p.isError;
		isScontoMagg = 	__p.isScontoMagg;
		noPrint = 		__p.noPrint;
		TableName =     __p.TableName;
        idContiAperti = __p.idContiAperti;

		tipoMisura 		= __p.tipoMisura;
		valoreMisura 	= __p.valoreMisura;
		prezzoOriginale = __p.prezzoOriginale;
		MenuJson = 		__p.MenuJson;
		
		return;
	}
	
    /**
     * Builds a base item from a TerminalOrderItem by copying the same-named fields of its
     * argument.
     */
    public TerminalBaseOrderItem(TerminalOrderItem __p) {
        isError = 0;

        Id = __p.Id;
        Description = __p.Description;
        Quantity = __p.Quantity;
        Price = __p.Price;
        Clerk = __p.Clerk;
        Department = __p.Department;
        Table = __p.Table;
        IsVariant = __p.IsVariant;
        IsInstruction = __p.IsInstruction;
        IsSegue = __p.IsSegue;
        IsGo = __p.IsGo;
        IsNote = __p.IsNote;
        IsNegative = __p.IsNegative;
        IsMenu = __p.IsMenu;

        pos_index = __p.pos_index;
        copertiOb = __p.copertiOb;
        isBis = __p.isBis;
        isTris = __p.isTris;

        isError = 		__p.isError;
        isScontoMagg = 	__p.isScontoMagg;
        noPrint = 		__p.noPrint;
        TableName = __p.TableName;
        idContiAperti = __p.idContiAperti;

        tipoMisura =    __p.tipoMisura;
        valoreMisura =  __p.valoreMisura;
        prezzoOriginale = __p.prezzoOriginale;
        MenuJson = __p.MenuJson;

        return;
    }
	/**
	 * Parses a record in the layout toLineBuffer writes. The one-element start array is the read
	 * position handed to each TerminalUtils call, so the reads must follow exactly the field order
	 * and widths that toLineBuffer writes.
	 */
	public static TerminalBaseOrderItem fromLineBuffer(String txt) {
		/* Objects */
		int[] start = new int[1];

		/* Variables */
		TerminalBaseOrderItem tmp = null;

		tmp = new TerminalBaseOrderItem();

		start[0] = 0;

		// Skips the leading record-type character, which is X when the record comes from
		// toLineBuffer.
		start[0]++;
		tmp.Table = 		TerminalUtils.read_int_from_str(txt, start, 8);
		tmp.Id = 			TerminalUtils.read_int_from_str(txt, start, 8);
		// Prices and quantities are carried in hundredths: a field value of 1250 becomes 12.5
		// here.
		tmp.Price = 		TerminalUtils.read_double_from_str(txt, start, 8) / 100;
		tmp.Quantity = 		TerminalUtils.read_double_from_str(txt, start, 8) / 100;
		tmp.Description = 	TerminalUtils.read_str_from_str_trimend(txt, start, GENERIC_DESCRIPTION_SIZE);
		tmp.Department = 	TerminalUtils.read_int_from_str(txt, start, 8);
		tmp.Clerk = 		TerminalUtils.read_int_from_str(txt, start, 8);
		// Each flag field is one character wide, so it holds a single digit.
		tmp.IsVariant = 	TerminalUtils.read_int_from_str(txt, start, 1);
		tmp.IsInstruction = TerminalUtils.read_int_from_str(txt, start, 1);
		tmp.IsSegue =		TerminalUtils.read_int_from_str(txt, start, 1);
		tmp.IsGo = 			TerminalUtils.read_int_from_str(txt, start, 1);
		tmp.IsNote = 		TerminalUtils.read_int_from_str(txt, start, 1);
		tmp.IsNegative = 	TerminalUtils.read_int_from_str(txt, start, 1);
		tmp.IsMenu = 		TerminalUtils.read_int_from_str(txt, start, 1);

		tmp.Listino =       TerminalUtils.read_int_from_str(txt, start, 8);

		tmp.copertiOb = 	TerminalUtils.read_int_from_str(txt, start, 8);

		tmp.isError = 		TerminalUtils.read_int_from_str(txt, start, 8);
		tmp.isScontoMagg = 	TerminalUtils.read_int_from_str(txt, start, 1);

		tmp.noPrint = 		TerminalUtils.read_int_from_str(txt, start, 1);
		tmp.TableName =     TerminalUtils.read_str_from_str_trimend(txt, start, GENERIC_DESCRIPTION_SIZE);

        // idContiAperti is read only when text remains after TableName, so a shorter record leaves
        // it at -1.
        if (txt.length() > start[0])
            tmp.idContiAperti = TerminalUtils.read_int_from_str(txt, start, 8);

		// The measure fields and prezzoOriginale are likewise read only if the record continues;
		// otherwise they keep their zero defaults.
		if (txt.length() > start[0]) {
			tmp.tipoMisura = TerminalUtils.read_int_from_str(txt, start, 8);
			tmp.valoreMisura =TerminalUtils.read_int_from_str(txt, start, 8);
			tmp.prezzoOriginale = TerminalUtils.read_double_from_str (txt, start, 8) /100;
		}
		// MenuJson is read last, after the optional groups above.
		tmp.MenuJson = 		TerminalUtils.read_str_from_str_trimend(txt, start, GENERIC_MENUJSON_SIZE);

		return tmp;
	}

	/**
	 * Orders items by Clerk, then Table, then pos_index, all ascending; for example clerk 2 at
	 * table 5 sorts before clerk 2 at table 7 whatever their positions, and 0 means all three
	 * match. The cast throws ClassCastException for an argument of any other type.
	 */
	@Override
	public int compareTo(Object obj) {
		TerminalBaseOrderItem compared = null;

		compared = (TerminalBaseOrderItem)obj;

		if (this.Clerk > compared.Clerk)
			return 1;

		if (this.Clerk < compared.Clerk)
			return -1;

		if (this.Table > compared.Table)
			return 1;

		if (this.Table < compared.Table)
			return -1;

		if (this.pos_index > compared.pos_index) 
			return 1;

		if (this.pos_index < compared.pos_index)
			return -1;
			
		return 0;
	}
	
	/**
	 * Builds the record in the order fromLineBuffer reads it: numbers padded to eight digits with
	 * leading zeros (Table 12 becomes 00000012), flags as single digits, text filled with spaces
	 * to its fixed width, and a trailing newline.
	 */
	public String toLineBuffer() {
		/* Objects */
		NumberFormat formatter = null;
		NumberFormat sintetico = null;

		formatter = new DecimalFormat("00000000");
		// The 0 pattern writes at least one digit, so a flag keeps its one-character width only
		// for values 0 to 9.
		sintetico = new DecimalFormat("0");

		
		return "X" + formatter.format(this.Table) +
					formatter.format(this.Id) + 
					TerminalUtils.custom8_format(this.Price * 100) + 
					TerminalUtils.custom8_format(this.Quantity * 100) + 
					TerminalUtils.fill_description_field(this.Description, ' ', GENERIC_DESCRIPTION_SIZE) +
					formatter.format(this.Department) + 
					formatter.format(this.Clerk) + 
					sintetico.format(this.IsVariant) +
					sintetico.format(this.IsInstruction) +
					sintetico.format(this.IsSegue) +
					sintetico.format(this.IsGo) +
					sintetico.format(this.IsNote) +
					sintetico.format(this.IsNegative) +
					sintetico.format(this.IsMenu) +
					formatter.format(this.Listino) +
					formatter.format(this.copertiOb) +				
					formatter.format(this.isError) +
					sintetico.format(this.isScontoMagg) +
					sintetico.format(this.noPrint) +
					TerminalUtils.fill_description_field(this.TableName, ' ', GENERIC_DESCRIPTION_SIZE)+
                    TerminalUtils.custom8_format(this.idContiAperti) +
					TerminalUtils.custom8_format(this.tipoMisura) +
					TerminalUtils.custom8_format(this.valoreMisura) + 
					TerminalUtils.custom8_format(this.prezzoOriginale * 100) +
					TerminalUtils.fill_description_field(this.MenuJson,' ', GENERIC_MENUJSON_SIZE) +
					"\n";
	}

	/**
	 * An item is a main item only when IsVariant, IsInstruction, IsSegue, IsGo and IsNote are all
	 * zero; IsNegative and IsMenu play no part.
	 */
	public boolean isMainItem() {
		return ((this.IsVariant == 0) &&
				(this.IsInstruction == 0) &&
				(this.IsSegue == 0) &&
				(this.IsGo == 0) &&
				(this.IsNote == 0));
	}

	/**
	 * True only for an option, as isOption defines it, that also has IsNegative set; a main item
	 * with IsNegative set gives false.
	 */
	public boolean isNegativeOption() {
		return ((this.IsVariant != 0) || (this.IsInstruction != 0)) && (this.IsNegative != 0);
	}
	
	/**
	 * Any non-zero IsVariant or IsInstruction makes the item an option.
	 */
	public boolean isOption() {
		return ((this.IsVariant != 0) || (this.IsInstruction != 0));
	}
}

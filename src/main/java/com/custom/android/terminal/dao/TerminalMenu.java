/*
 * Holds a menu with an id, a description, prices and a list of PLU numbers, and converts it to and
 * from a record starting with #. After the id, three price fields in hundredths and a 40-character
 * description, the record lists each PLU as an eight-digit number. It ends the list with 00000000,
 * which fromLineBuffer uses to stop reading.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TerminalMenu {
	/* Costanti */
	public static final int GENERIC_DESCRIPTION_SIZE = 40;
	
	/* Attributi */
	public int           Id;
	public String        Description;
	public double        Price1;
	public double        Price2;
	public double        Price3;
	public double        Price4;
	public List<Integer> PluList;
	
	
	public TerminalMenu() {
		this.Id          = 0;
		this.Description = "";
		this.Price1 = 0.0;
		this.Price2 = 0.0;
		this.Price3 = 0.0;
		this.Price4 = 0.0;
		this.PluList = new ArrayList<Integer>();
	}
	
	/* metodi statici */
	public static TerminalMenu fromLineBuffer(String txt) {
		/* Objects */
		TerminalMenu    tmp     = null;
		int[]           start   = null;
		 
		/* Variables */
		int             c;
		
		tmp   = new TerminalMenu();
		start = new int[1];
		

		start[0] = 0;
		start[0]++; /* salto il primo carattetere di formato */
		 
		/* Read */
		tmp.Id          = TerminalUtils.read_int_from_str       (txt, start, 8);
		// Only Price1 to Price3 travel on the line; Price4 keeps its 0.0 default after parsing.
		tmp.Price1 		= TerminalUtils.read_double_from_str(txt, start, 8) / 100;
		tmp.Price2 		= TerminalUtils.read_double_from_str(txt, start, 8) / 100;
		tmp.Price3 		= TerminalUtils.read_double_from_str(txt, start, 8) / 100;
		tmp.Description = TerminalUtils.read_str_from_str_trimend(txt, start, GENERIC_DESCRIPTION_SIZE);
		
		// Starting from -1 makes the loop run at least once; it ends at the first zero read, so a
		// PLU number of 0 cannot be carried in the list.
		c = -1;
		while (c != 0) {
			c = TerminalUtils.read_int_from_str(txt, start, 8);
			
			if (c != 0)
				tmp.PluList.add(Integer.valueOf(c));
		}
		
		return tmp;
	}
	
	public String toLineBuffer() {
		/* Objects */
		DecimalFormat   formatter      = null;
		StringBuilder   result         = null;
		
		/* Variables */
		formatter  = new DecimalFormat("00000000");
		result     = new StringBuilder("#");
		
		result.append(formatter.format(this.Id));
		result.append(TerminalUtils.custom8_format(this.Price1 * 100));
		result.append(TerminalUtils.custom8_format(this.Price2 * 100));
		result.append(TerminalUtils.custom8_format(this.Price3 * 100));
		result.append(TerminalUtils.fill_description_field(this.Description, ' ', GENERIC_DESCRIPTION_SIZE));
		
		for (int i = 0; i < this.PluList.size(); i++)
			result.append(formatter.format(this.PluList.get(i)));
		
		// Zero terminator: for PluList [5, 12] the tail of the record is 000000050000001200000000.
		result.append(formatter.format(0));
		result.append("\n");
		
		return result.toString();
	}
}

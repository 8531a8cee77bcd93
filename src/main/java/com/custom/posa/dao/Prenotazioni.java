/*
 * Reservation row with an id, a date, a description and a table number, exposed through the
 * ArchiviBase id, search and column methods.
 */
package com.custom.posa.dao;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Prenotazioni extends ArchiviBase {
	public int id_pren;
	public Date data_pren;
	public String desc_pren;
	public int tavolo_pren;
	public boolean selected = false;
	public SimpleDateFormat df = new SimpleDateFormat("HH:mm");
	
	

	@Override
	public int getID() {
		return this.id_pren;
	}

	@Override
	public String getSearchable() {
		return this.desc_pren;
	}

	/**
	 * Every column index gives the same text: the time as HH:mm, a bar, then the description; e.g.
	 * 14:05 with "Table 4" gives "14:05|Table 4". A null data_pren makes format throw.
	 */
	@Override
	public String getFieldAt(int i) {
		String rString = "";
		
		switch (i)
		{
		case 0:
			rString = df.format(data_pren) + "|" + desc_pren;
			break;
		case 1:
			rString = df.format(data_pren) + "|" + desc_pren;
			break;
		default:
			rString = df.format(data_pren) + "|" + desc_pren;
			break;
		}
		
		return rString;
	}


}

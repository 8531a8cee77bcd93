/*
 * Gson-mapped note counts, one int field per JSON key from "500" to "10000"; any key missing from
 * the JSON leaves its field at 0.
 */
package com.custom.posa.dao.SolviTec.VNE;

import com.google.gson.annotations.SerializedName;

public class DetailNotesStacker {
	@SerializedName("500") public int Note500 = 0;
	@SerializedName("1000") public int Note1000 = 0;
	@SerializedName("2000") public int Note2000 = 0;
	@SerializedName("5000") public int Note5000 = 0;
	@SerializedName("10000") public int Note10000 = 0;
}

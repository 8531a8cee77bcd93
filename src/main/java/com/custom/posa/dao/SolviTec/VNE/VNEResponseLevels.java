/*
 * Levels response; hopper and recycler stay null unless the JSON has them.
 */
package com.custom.posa.dao.SolviTec.VNE;

public class VNEResponseLevels {
	public int req_status = 1;
	public VNEhopper hopper;
	public VNErecycler recycler;
}

/*
 * Pending list payload holding a single id, empty by default.
 */
package com.custom.posa.dao.SolviTec.VNE;

public class VNEPendingList {
	public String id_0 = "";
}

/*
 * Pending list response; pending_list stays null unless present, and req_status defaults to 1.
 */
package com.custom.posa.dao.SolviTec.VNE;

public class VNEResponsePendingList {
	public int tipo = 0;
	public int mess = 0;
	public int list_length = 0;
	public int req_status = 1;
	public VNEPendingList pending_list;
	public int operation = 0;
}

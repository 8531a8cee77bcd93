/*
 * Data holder for a reason and reference, with preset defaults.
 */
package com.custom.posa.dao.SolviTec;

public class CashmaticReasonReference {
	
	public CashmaticReasonReference() { }

	public String reason = "test";

	public String reference ="1/2021";
}

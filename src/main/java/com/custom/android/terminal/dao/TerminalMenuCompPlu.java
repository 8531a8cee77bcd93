/*
 * Holder pairing an Id with a long Extra value; both start at zero.
 */
package com.custom.android.terminal.dao;

public class TerminalMenuCompPlu {

	/* Attributes */
	public int Id;
	public long Extra;
	
	public TerminalMenuCompPlu() {
		this.Id = 0;
		this.Extra = 0L;
	}

}

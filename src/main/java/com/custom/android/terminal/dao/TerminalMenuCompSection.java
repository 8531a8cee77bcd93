/*
 * Holder for a section Id, a Mandatory flag and a list of TerminalMenuCompPlu entries; PluList
 * stays null until assigned.
 */
package com.custom.android.terminal.dao;

import java.util.ArrayList;

public class TerminalMenuCompSection {
	public ArrayList<TerminalMenuCompPlu> PluList;
	public int Id;
	public boolean Mandatory;
}

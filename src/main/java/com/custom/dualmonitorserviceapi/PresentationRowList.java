/*
 * Groups rows with a focus position, which defaults to -1, so the client can send several rows to
 * the service as one JSON string.
 */
package com.custom.dualmonitorserviceapi;

import java.util.ArrayList;

public class PresentationRowList {
	private ArrayList<PresentationRow> listRow;
	private int position;

	public void addAllListRow(ArrayList<PresentationRow> arrayList) {
		listRow.addAll(arrayList);
	}

	public void addListRow(PresentationRow row) {
		listRow.add(row);
	}

	public ArrayList<PresentationRow> getListRow() {
		return listRow;
	}

	public void setListRow(ArrayList<PresentationRow> listRow) {
		this.listRow = listRow;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * The list is created here because both add methods assume it is non-null.
	 */
	public PresentationRowList() {
		position = -1;
		setListRow(new ArrayList<PresentationRow>());
	}

}

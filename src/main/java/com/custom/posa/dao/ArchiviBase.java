/*
 * Abstract base for archive records: each subclass supplies a numeric ID, a searchable string and
 * a field lookup by number, while the base holds public deleted and selection flags.
 */
package com.custom.posa.dao;

import java.io.Serializable;

public abstract class ArchiviBase implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArchiviBase() {
		super();
	}

	public abstract String getFieldAt(int fieldNumber);

	public abstract String getSearchable();

	public abstract int getID();

	public boolean Deleted;
	public boolean selectedItem = false;

	public boolean getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(boolean selectedItem) {
		this.selectedItem = selectedItem;
	}
}

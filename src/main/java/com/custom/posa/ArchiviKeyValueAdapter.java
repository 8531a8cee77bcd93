/*
 * Adapts a list of ArchiviBase records to string rows, showing each record's field at fieldIndex
 * and using its ID as the item id. Rows are read directly from data, not from the list
 * ArrayAdapter keeps internally.
 */
package com.custom.posa;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.custom.posa.dao.ArchiviBase;

import java.util.List;

public class ArchiviKeyValueAdapter extends ArrayAdapter<String> {
	public List<? extends ArchiviBase> data;
	public int fieldIndex;

	public ArchiviKeyValueAdapter(Context context, int resource,
			List<? extends ArchiviBase> data, int fieldIndex, int localValue,
			int textViewId, boolean dropDownView) {
		this(context, resource, data, fieldIndex);
	}

	public ArchiviKeyValueAdapter(Context context, int resource,
			List<? extends ArchiviBase> data, int fieldIndex) {
		super(context, resource);
		this.data = data;
		this.fieldIndex = fieldIndex;
	}

	/**
	 * Returns the position of the first record whose ID matches, or 0 when none does; for example,
	 * IDs [5, 9] and id 7 give 0, so an unknown id selects the first row.
	 */
	public int getPositionOfValue(int id) {
		for (ArchiviBase archiviBase : data) {
			if (archiviBase.getID() == id)
				return data.indexOf(archiviBase);
		}
		return 0;
	}

	public int getCount() {
		return data.size();
	}

	public String getItem(int position) {
		return data.get(position).getFieldAt(fieldIndex);
	}

	public long getItemId(int position) {
		return data.get(position).getID();
	}

}

/*
 * Adapts a list of Articoli to rows of the grey row_editplu layout, showing each item's
 * Descrizione and using its ID_Articoli as the row id. The list reference is stored, not copied,
 * so later changes show once the adapter is notified.
 */
package com.custom.posa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.posa.dao.Articoli;

import java.util.List;

public class MenuArtsAdapter extends BaseAdapter {

	public Context context;
	public List<Articoli> list;

	public MenuArtsAdapter(Context c, List<Articoli> list) {
		context = c;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// A recycled view is reused as it is, and only its text is reset below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.row_editplu_grey, null);
		} else {
			view = convertView;
		}

		Articoli i = list.get(position);

		TextView t = (TextView) view.findViewById(R.id.row_editplu_textview);
		t.setText(i.Descrizione);

		return view;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// getItem returns the same element whose ID_Articoli is widened to long here.
		return (long) list.get(position).ID_Articoli;

	}

}

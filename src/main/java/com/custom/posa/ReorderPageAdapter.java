package com.custom.posa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.posa.dao.Pagine;

import java.util.List;

/**
 * Rows of the page-order dialog: one per page, in list order, showing its alias. onDrop moves a
 * page within the caller's list; the caller stores the order.
 */
public class ReorderPageAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Pagine> pages;

	public ReorderPageAdapter(Context context, List<Pagine> pages) {
		this.inflater = LayoutInflater.from(context);
		this.pages = pages;
	}

	/** Moves the page at from to to ("to" past the end appends it). */
	public void onDrop(int from, int to) {
		if (from < 0 || from >= pages.size()) return;
		Pagine page = pages.remove(from);
		pages.add(to > pages.size() ? pages.size() : to, page);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return pages.get(position).ID_Pagina;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.listviewarchive, parent, false);
		}
		Pagine page = pages.get(position);
		row.setTag(page);
		((TextView) row.findViewById(R.id.menuTitle)).setText("#" + page.Alias);
		return row;
	}
}

/*
 * Turns the caller's archive list into list rows and narrows them by a search text. The
 * constructor and notifyDataSetChanged both call select with the stored constraint, which makes a
 * new list in shown. The Filter runs select on the new text, then publishResults stores that text
 * as the constraint and swaps in the result. From then on, a refill of the caller's list followed
 * by notifyDataSetChanged keeps the same search. Only shown is read by getCount, getItem,
 * getItemId and getView.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.custom.posa.dao.ArchiviBase;

import java.util.ArrayList;
import java.util.List;

/**
 * List of an archive screen (articles, customers, operators, rooms, VAT …). It shows the caller's
 * list, which the caller refills in place, narrowed by the last search text (case-insensitive
 * substring of getSearchable). The selected row (ArchiviBase.selectedItem) is drawn bold black.
 */
public class ArrayAdapterArchive extends BaseAdapter implements Filterable {

	private final Context context;
	private final LayoutInflater inflater;
	private final List<? extends ArchiviBase> items;
	private final int layoutId;
	/**
	 * The rows on screen, in the caller's order; each change replaces this list rather than
	 * editing it.
	 */
	private List<ArchiviBase> shown = new ArrayList<ArchiviBase>();
	/**
	 * The last published search text; starts empty, so every item is shown until a search is made.
	 */
	private String constraint = "";
	private Filter filter;

	public ArrayAdapterArchive(Context context, ArrayList<? extends ArchiviBase> items) {
		this(context, items, R.layout.listviewarchive);
	}

	public ArrayAdapterArchive(Context context, ArrayList<? extends ArchiviBase> items, int layoutId) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutId = layoutId;
		// The constraint is still empty here, so every item of the caller's list is shown at
		// first.
		shown = select(constraint);
	}

	private List<ArchiviBase> select(String text) {
		List<ArchiviBase> res = new ArrayList<ArchiviBase>();
		String lower = text == null ? "" : text.toLowerCase();
		// The loop walks a copy of the caller's list, since performFiltering calls select on a
		// filter worker thread.
		for (ArchiviBase item : new ArrayList<ArchiviBase>(items)) {
			// An empty text keeps every item, even one whose getSearchable is null; with a text, a
			// null searchable never matches. For example, "ros" keeps "Rossi" but not "Bianchi".
			if (lower.length() == 0) {
				res.add(item);
			} else {
				String searchable = item.getSearchable();
				if (searchable != null && searchable.toLowerCase().contains(lower)) {
					res.add(item);
				}
			}
		}
		return res;
	}

	/** The caller's list may have changed: the search text is applied to it again. */
	@Override
	public void notifyDataSetChanged() {
		shown = select(constraint);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return shown.get(position).getID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated anew each time, so no text size of a selected row carries over.
		View row = inflater.inflate(layoutId, parent, false);
		ArchiviBase item = shown.get(position);
		row.setTag(item);

		TextView text = (TextView) row.findViewById(R.id.menuTitle);
		text.setText(item.getFieldAt(1));
		if (item.getSelectedItem()) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(R.dimen.text_size_item_settings_button_small));
			text.setTextColor(context.getResources().getColor(R.color.black));
			text.setTypeface(null, Typeface.BOLD);
		} else {
			text.setTextColor(context.getResources().getColor(R.color.customBlue));
			text.setTypeface(null, Typeface.NORMAL);
		}

		// Deleted records stay listed, tinted red.
		if (item.Deleted)
			row.setBackgroundColor(Color.parseColor("#32FF0000"));
		else
			row.setBackgroundColor(0x00000000);
		return row;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence text) {
					FilterResults results = new FilterResults();
					List<ArchiviBase> list = select(text == null ? "" : text.toString());
					results.values = list;
					results.count = list.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence text, FilterResults results) {
					// A null text counts as empty and shows everything again.
					constraint = text == null ? "" : text.toString();
					shown = (List<ArchiviBase>) results.values;
					// Calls the base method so that the list just filtered is not selected again
					// by the override above.
					ArrayAdapterArchive.super.notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}

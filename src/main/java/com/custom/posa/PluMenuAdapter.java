/*
 * Lists Articoli as text rows showing each Descrizione, and filters them by a case-insensitive
 * substring of the description. The filter does not work on this adapter's own items. It reads the
 * full list from MenuEditorActivity.getListOri and hands the matches to
 * MenuEditorActivity.setList, so that activity decides what is shown.
 */
package com.custom.posa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.custom.posa.dao.Articoli;

import java.util.ArrayList;
import java.util.List;

public class PluMenuAdapter extends ArrayAdapter<Articoli> {
	
	public int displayMode = 0;
	public List<Articoli> values;
	
	public PluMenuAdapter(Context context, int resource){
		super(context, resource);
	}
	 
	public PluMenuAdapter(Context context, int resource, List<Articoli> values, int displayMode){
		super(context, resource, values);
		
		this.displayMode = displayMode;
		this.values = values;
	}
	
	@Override
	public Filter getFilter() {
		return menuFilter;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			if (displayMode == 1)
				v = vi.inflate(R.layout.listrow_menu, null);
			else
				v = vi.inflate(R.layout.listrow_menu, null);
		}

		// Each row carries its Articoli as its tag, so the article can be read back from the row
		// view.
		Articoli item = getItem(position);
		if (item != null) {
			if (displayMode == 1) {
				v.setTag(item);
				((TextView) v.findViewById(R.id.listrow_menu_desc)).setText(item.Descrizione);
				
			} else {
				v.setTag(item);
				((TextView) v.findViewById(R.id.listrow_menu_desc)).setText(item.Descrizione);
			}
		}
		return v;
	}
	
	public MenuFilter menuFilter = new MenuFilter();
	
	public final class MenuFilter extends Filter {

		@Override
		public final FilterResults performFiltering(CharSequence constraint) {
			// The constraint is lowercased once and each description before contains, so "pas"
			// matches "Pasta al pomodoro".
			String filter = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			List<Articoli> schede = MenuEditorActivity.getListOri();
			
			final int count = schede.size();
			final ArrayList<Articoli> filtList = new ArrayList<Articoli>(count);
			
			// An empty constraint copies the whole original list, in its original order.
			if (!filter.equals("")) {
				
				for (int i=0; i<count; i++) {
					Articoli scheda = schede.get(i);
					if (scheda.Descrizione.toLowerCase().contains(filter))
						filtList.add(scheda);
				}
				
			} else {
				
				for (int i=0; i<count; i++)
					filtList.add(schede.get(i));
				
			}
			
			result.values = filtList;
			result.count = filtList.size();
			return result;
		}

		@Override
		public final void publishResults(CharSequence constraint, FilterResults results) {
			// Results go to MenuEditorActivity rather than into this adapter; the cast matches the
			// ArrayList built in performFiltering.
			MenuEditorActivity.setList((ArrayList<Articoli>) results.values);
		}
	}
}

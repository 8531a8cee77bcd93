/*
 * Adapter for the editable article list: rows show one text, carry their record as tag and forward
 * clicks through ArchiviAdapterNewEditClickListener, and a per-record selected flag controls the
 * row highlight. The inner filter searches article descriptions in a cached full list and writes
 * the matches back into the adapter returned by CassaEditorActivityEdit.getAdapter(). Filtered
 * lists hold the same record objects, so selection flags carry across filtering.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;

import java.util.ArrayList;
import java.util.List;

public class ArchiviAdapterNewEdit extends BaseAdapter implements Filterable {
    public List<ArchiviBase> values;
	public LayoutInflater inflater;
	public int layoutId;
    public int MAX_SIZE_LIST = 100000;
    /**
     * Full unfiltered list, captured on the first filter run and kept so later searches start from
     * every record instead of the previous result.
     */
    public List<ArchiviBase> cachedList;

    public ArchiviAdapterNewEditFilter editFilter = new ArchiviAdapterNewEditFilter();
    public Context context;


    public List<ArchiviBase> getList() {
        return values;
    }

	public ArchiviAdapterNewEdit(Context pcontext, List<ArchiviBase> Pvalues, int pLayoutId, android.widget.Filter pfilter) {
        cachedList = null;
		inflater = LayoutInflater.from(pcontext);
		values=Pvalues;
		layoutId=pLayoutId;
        context=pcontext;

	}
	@Override
	public int getCount() {
        if (values.size()>MAX_SIZE_LIST) return MAX_SIZE_LIST;
        else
		    return values.size();
	}
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row=convertView;
		final ArchiviBase item=values.get(position);
		if (row==null)
			row = inflater.inflate(this.layoutId, null);



        TextView textView=(TextView) row.findViewById(R.id.row_editplu_textview);
        // As in ArchiviAdapterNew, the list position is used as the field index.
        textView.setText(item.getFieldAt(position));



        LinearLayout layout = (LinearLayout) row.findViewById(R.id.row_editplu_lay);
        layout.setTag(item);
        layout.setOnClickListener(new ArchiviAdapterNewEditClickListener(layout));


        if (item.Deleted)
			row.setBackgroundColor(Color.parseColor("#32FF0000"));
		else
			row.setBackgroundColor(Color.TRANSPARENT);
        // This runs after the Deleted check, so its colour replaces the red tint: selected rows
        // get kp_sdgrey, others 0, which is fully transparent.
        if(item.getSelectedItem()) {
            row.setBackgroundColor(context.getResources().getColor(R.color.kp_sdgrey));
        } else{
            row.setBackgroundColor(0);
        }

		return row;
	}

    /**
     * Clears the flag only on records in values, which after filtering is the filtered subset.
     */
    public void resetSelectedList() {
        int i = 0;
        ArchiviBase item = null;
        while(i < values.size()) {
            item = values.get(i);
            item.setSelectedItem(false);
            i++;
        }
    }

    /**
     * Every record with a matching ID is updated, so duplicates all change together.
     */
    public void setSelected(int pId, boolean pState) {
        ArchiviBase item = null;
        for (ArchiviBase row : values) {
            item = row;
            if (item.getID() == pId) {
                item.setSelectedItem(pState);
            }
        }
    }

    @Override
    public android.widget.Filter getFilter() {
        return editFilter;
    }


    @Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return values.get(position).getID();
	}

    public final class ArchiviAdapterNewEditFilter extends android.widget.Filter {
        @Override
        public final FilterResults performFiltering(CharSequence constraint) {
            // Takes the edit activity's adapter list on the first run; publishResults later swaps
            // values for new lists, so cachedList keeps pointing at the original.
            if (cachedList == null)
                cachedList = CassaEditorActivityEdit.getAdapter().values;
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            List<ArchiviBase> list = cachedList;
            ArchiviBase current = null;



            int count = list.size();
            final ArrayList<ArchiviBase> nlist = new ArrayList<ArchiviBase>(count);

            if (filterString.equals("")) {
                // No filter implemented we return all the list
                for (int i = 0; i < count; i++) {
                    nlist.add(list.get(i));
                }
            }else
            {
                for (int i = 0; i < count; i++) {
                    current = list.get(i);
                    // Case-insensitive substring match, e.g. filter "caf" keeps "Caffè"; every
                    // record must be an Articoli for the cast to succeed.
                    if (((Articoli)(current)).Descrizione.toLowerCase().contains(filterString)) {
                        nlist.add(current);
                    }
                }
            }

            // nlist holds the same record objects as cachedList, not copies.
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; replaces the list of the adapter from
            // CassaEditorActivityEdit.getAdapter() rather than of this adapter, then redraws it.
            CassaEditorActivityEdit.getAdapter().values=(ArrayList<ArchiviBase>)results.values;
            CassaEditorActivityEdit.getAdapter().notifyDataSetChanged();
        }
    }
}

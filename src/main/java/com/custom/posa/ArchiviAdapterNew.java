/*
 * Shows one text per record in a fixed row layout and makes each row clickable. The click goes to
 * CassaEditorActivity through ArchiviAdapterNewClickListener, with the row's layout tagged by its
 * record. Filtering uses the Filter supplied by the caller.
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

import java.util.List;

public class ArchiviAdapterNew extends BaseAdapter implements Filterable {
    public List<ArchiviBase> values;
	public LayoutInflater inflater;
	public int layoutId;
    public int MAX_SIZE_LIST = 100000;
    public android.widget.Filter filter;

    public ArchiviAdapterNew(Context pcontext, List<ArchiviBase> Pvalues, int pLayoutId, android.widget.Filter pfilter) {
		inflater = LayoutInflater.from(pcontext);
		values=Pvalues;
		layoutId=pLayoutId;
        filter=pfilter;
	}
	@Override
	public int getCount() {
        // At most MAX_SIZE_LIST rows are reported, so a longer list shows only its first 100000
        // records.
        if (values.size()>MAX_SIZE_LIST) return MAX_SIZE_LIST;
        else
		    return values.size();
	}
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView;
		View row=convertView;
		final ArchiviBase item=values.get(position);
		if (row==null)
			row = inflater.inflate(this.layoutId, null);



        textView=(TextView) row.findViewById(R.id.row_editplu_textview);
        // The list position is passed as the field index to getFieldAt.
        textView.setText(item.getFieldAt(position));

        LinearLayout layout = (LinearLayout) row.findViewById(R.id.row_editplu_lay);
        // The tag carries the record so the click handler can read it from the layout; a new
        // listener is set on every bind, replacing the one from a recycled row.
        layout.setTag(item);
        layout.setOnClickListener(new ArchiviAdapterNewClickListener(layout));


        if (item.Deleted)
			row.setBackgroundColor(Color.parseColor("#32FF0000"));
		else
			row.setBackgroundColor(Color.TRANSPARENT);
		return row;
	}

    @Override
    public android.widget.Filter getFilter() {
        return filter;
    }


    @Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return values.get(position).getID();
	}
	
}

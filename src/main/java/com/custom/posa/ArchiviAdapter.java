/*
 * Binds a list of ArchiviBase records to rows of a caller-chosen layout, filling each direct
 * TextView child from the record's fields and tagging buttons with the record; filtering is
 * delegated to the Filter passed in.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.custom.posa.dao.ArchiviBase;

import java.util.List;

public class ArchiviAdapter extends BaseAdapter implements Filterable {
	public List<ArchiviBase> values;
	public LayoutInflater inflater;
	public int layoutId;
    public int MAX_SIZE_LIST = 100000;
    public android.widget.Filter filter;
    public ArchiviAdapter(Context pcontext,List<ArchiviBase> Pvalues,int pLayoutId,android.widget.Filter pfilter) {
		inflater = LayoutInflater.from(pcontext);
		values=Pvalues;
		layoutId=pLayoutId;
        filter=pfilter;
	}
	@Override
	public int getCount() {
        // Caps the rows shown at MAX_SIZE_LIST, e.g. 150000 records show as 100000 rows.
        if (values.size()>MAX_SIZE_LIST) return MAX_SIZE_LIST;
        else
		    return values.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row=convertView;
		final ArchiviBase item=values.get(position);
		if (row==null)
			row = inflater.inflate(this.layoutId, null);
		
		ViewGroup rw=(ViewGroup) row;
		for(int n=0;n<rw.getChildCount();n++) {
			View ch=rw.getChildAt(n);
			// Exact class comparison, so subclasses such as Button (a TextView) fall to the button
			// branch; the field index is the child's position n, which counts non-text children
			// too.
			if (ch.getClass()==TextView.class)
			{	
				TextView txtv=(TextView)ch;
				txtv.setText(item.getFieldAt(n));
			}
			else if (ch.getClass()==Button.class || ch.getClass()==ImageButton.class)
			{
				ch.setTag(item);
				// Non-focusable buttons let the list row itself still receive item clicks; the tag
				// lets the button's handler find the record.
				ch.setFocusableInTouchMode(false);
				ch.setFocusable(false);

			}

		}
		// Both branches set a colour because a recycled row keeps the previous record's
		// background.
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

/*
 * Serves a fixed palette of 15 colors to a grid, with each cell a plain square view filled with
 * one color. The constructor builds the list through IntIdWhereClause.addRgbColor, passing red,
 * green and blue components. getItem returns the stored Integer, which RainbowPickerDialog casts
 * back to int when a cell is clicked.
 */
package com.custom.posa.colorPicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.custom.posa.R;

import java.util.ArrayList;

import unnamed.IntIdWhereClause;

public class RainbowPickerAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<Integer> colors = new ArrayList<Integer>();
	public int itemWidth = 0;
	public int itemHeight = 0;

	public RainbowPickerAdapter(Context context) {
		LayoutInflater.from(context);
	
		this.context = context;
		// Width and height come from the same dimension, so every cell is square.
		this.itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.button_plu_height);
		this.itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.button_plu_height);
		
		IntIdWhereClause.addRgbColor(239, 238, 238, colors);   //Bianco
		IntIdWhereClause.addRgbColor(233, 204, 177, colors);
		IntIdWhereClause.addRgbColor(211, 196, 190, colors);
		IntIdWhereClause.addRgbColor(235, 207, 196, colors);
		IntIdWhereClause.addRgbColor(244, 238, 225, colors);   //Beige
		IntIdWhereClause.addRgbColor(196, 189, 172, colors);   //Beige scuro
		IntIdWhereClause.addRgbColor(153, 153, 153, colors);   //Grigio
		IntIdWhereClause.addRgbColor(228, 218, 194, colors);
		IntIdWhereClause.addRgbColor(0,0,0,colors);				// Nero
		IntIdWhereClause.addRgbColor(255,  0,153,colors);			// Fucsia
		IntIdWhereClause.addRgbColor(110, 13,208,colors);  		// Violetto
		IntIdWhereClause.addRgbColor(243,243, 21,colors);			// Giallo
		IntIdWhereClause.addRgbColor(147,245, 44,colors);			// Verde
		IntIdWhereClause.addRgbColor(255,102, 0,colors);			// Arancio
		IntIdWhereClause.addRgbColor( 22,249,185,colors);			// Celeste
	}

	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelativeLayout item = null;
		
		// Cells are built in code rather than inflated, so a recycled convertView is always one of
		// this adapter's own RelativeLayouts and the cast below holds.
		if (convertView == null){
		    item = new RelativeLayout(context);
		    item.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
		}
		else{
		    item = (RelativeLayout) convertView;
		}
		
		// The background is set on every call, whether the view is new or reused, because a
		// recycled cell still shows the color of its previous position.
		item.setBackgroundColor(colors.get(position));
		
		return item;
	}

}

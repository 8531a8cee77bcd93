/*
 * Serves color cells to a grid, either as solid color swatches or as a single cell showing an
 * image from external storage. The constructor picks the case once: with no image name, or with
 * mode 0, it loads 17 colors through IntIdWhereClause.addRgbColor; otherwise it loads one entry.
 * getView inflates color_item_new and fills in the swatch or the image. It then sizes the cell
 * from the button_plu_height dimension and hides the text and price labels in mode 0.
 */
package com.custom.posa.colorPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.posa.R;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.util.ArrayList;

import unnamed.IntIdWhereClause;

public class RainbowPickerAdapterNew extends BaseAdapter {

	public Context context;
	public ArrayList<Integer> colors = new ArrayList<Integer>();
	public LayoutInflater inflater;
	public int itemWidth = 0;
	public int itemHeight = 0;
	/**
	 * The constructor and getView apply the same test to this field and mode. As long as neither
	 * is changed afterwards, a one-entry list pairs with the image branch and a 17-entry list with
	 * the color branch.
	 */
	public String imageName;
	public int mode;

	public RainbowPickerAdapterNew(Context context,int mode,String imageName) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mode = mode;
		this.imageName = imageName;
		this.itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.button_plu_height);
		this.itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.button_plu_height);
		
		// Null, the literal "NULL" and the empty string all count as no image, and mode 0 forces
		// colors even when an image name is set.
		if (imageName == null || imageName.equals("NULL") || imageName.equals("") || mode == 0) {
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
			IntIdWhereClause.addRgbColor(255,243,129,colors);
			IntIdWhereClause.addRgbColor(245,181,211,colors);
		} else {
			// with an image only a single placeholder item is shown
			IntIdWhereClause.addRgbColor(239, 238, 238, colors);
		}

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
		if (convertView == null) { 
			convertView = inflater.inflate(R.layout.color_item_new, null);
		}


		// In the color case the image is hidden and the color fills the color_item_select layout,
		// while the whole cell gets a light blue background around it.
		if (imageName == null || imageName.equals("NULL") || imageName.equals("") || mode == 0) {

			((ImageView)convertView.findViewById(R.id.color_item_img)).setVisibility(View.GONE);
			((RelativeLayout)convertView.findViewById(R.id.color_item_select)).setBackgroundColor(colors.get(position));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.customSuperLightBlue));


		} else {
			((ImageView)convertView.findViewById(R.id.color_item_img)).setVisibility(View.GONE);
			// The bitmap is requested at the cell's full size. If it comes back null, the image
			// view stays GONE and the cell shows only its layout background.
			Bitmap img        = Converti.ShrinkBitmap(Costanti.external_path_image+ imageName,itemWidth,itemHeight);
			if (img != null) {
				((ImageView)convertView.findViewById(R.id.color_item_img)).setVisibility(View.VISIBLE);
				((ImageView) convertView.findViewById(R.id.color_item_img)).setImageBitmap(img);
			}


		}
		convertView.setId(position);
		convertView.setTag(position);

		// Mode 0 cells are half size in both directions, using integer division: a 121-pixel
		// dimension gives a 60 by 60 cell.
		if (mode == 0) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth / 2, itemHeight / 2));
		}
		else {
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
		}
		((TextView)convertView.findViewById(R.id.color_item_txt)).setText("ABCD");
		((TextView)convertView.findViewById(R.id.color_item_price)).setText("0.00");
		
		// Both labels are filled on every call, but they are hidden only in mode 0.
		if (mode == 0 ) {
			((TextView)convertView.findViewById(R.id.color_item_txt)).setVisibility(View.GONE);
			((TextView)convertView.findViewById(R.id.color_item_price)).setVisibility(View.GONE);
		}
		
		
		
		return convertView;
	}

}

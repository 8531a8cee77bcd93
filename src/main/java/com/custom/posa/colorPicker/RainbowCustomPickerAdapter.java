/*
 * Supplies a grid of selectable color swatches, each a RainbowCustomPickerItem holding a text
 * color, a background color and a selected flag. The constructor fills the list only when no
 * usable image name is given or mode is 0; otherwise items stays empty until addItem is called.
 * getView draws either a tinted swatch or a bitmap loaded from external storage, then shows a
 * border on selected items. Callers change selection through getList or resetSelectedList, then
 * call notifyDataSetChanged so the visible views redraw.
 */
package com.custom.posa.colorPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.custom.posa.R;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.util.ArrayList;
import java.util.List;

public class RainbowCustomPickerAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public String imageName;
	public int mode;
	/**
	 * Insertion order is grid order: the positions passed to getView and getItem index straight
	 * into this list.
	 */
	public ArrayList<RainbowCustomPickerItem> items = new ArrayList<RainbowCustomPickerItem>();

    public RainbowCustomPickerAdapter(Context context, int mode, String imageName) {
        //cache resources
        inflater = LayoutInflater.from(context);

        this.mode = mode;
        this.imageName = imageName;

        // Null, the literal "NULL" and the empty string all count as no image. For example,
        // RainbowPickerDialogNew passes mode 1 and a null name, which still takes this branch and
        // yields 16 swatches.
        if (imageName == null || imageName.equals("NULL") || imageName.equals("") || mode == 0) {

            // Every swatch gets the same deep grey text color, so swatches differ only in their
            // background color.
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_green));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_brown));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_dark_azure));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_dark_green));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_beige));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_grey));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_light_green));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_light_grey));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_light_orange));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_light_yellow));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_orange));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_pink));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_red));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_rose));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_violet));
            addItem(context.getResources().getColor(R.color.customDeepGrey),
                    context.getResources().getColor(R.color.picker_yellow));

        }
    }

    /**
     * Appends one unselected item whose position is the current list size, so it appears at the
     * end of the grid.
     */
    public final void addItem(int textColor, int bgColor) {
        RainbowCustomPickerItem item = new RainbowCustomPickerItem();
        item.setTextColor(textColor);
        item.setBackgroundColor(bgColor);
        items.add(item);
    }

	public void setSelectedId(int id) {
	}
	
	/**
	 * Clears the flag on every item, so when a click handler then sets one item, the grid has at
	 * most one selected swatch. Views only update after notifyDataSetChanged.
	 */
	public void resetSelectedList() {
		
		for (int i=0; i < items.size(); i++) {
			items.get(i).setSelected(false);
		}
		
	}

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter what the adapter
     * draws.
     */
    public List<RainbowCustomPickerItem> getList() {
    return items;
}
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //inflate or re-use the view
        if (convertView == null) {
            // A view is inflated only when none is recycled. A recycled view keeps its old
            // visibility states, so the code below sets them again.
            convertView = inflater.inflate(R.layout.color_item_custom_picker, null);
        }

        // In the color case the image view itself serves as the swatch: setColorFilter tints it
        // with the item's background color.
        if (imageName == null || imageName.equals("NULL") || imageName.equals("") || mode == 0 || (imageName == null && mode == 1)) {

            ((ImageView) convertView.findViewById(R.id.color_item_img)).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.color_item_border).setVisibility(View.GONE);

            //get colour
            int bg = items.get(position).getBackgroundColor();
            //set the colour to the background
            ((ImageView) convertView.findViewById(R.id.color_item_img)).setColorFilter(bg);

        }else{

            ((ImageView) convertView.findViewById(R.id.color_item_img)).setVisibility(View.GONE);
            // The path is the external image folder joined with imageName. The call can return
            // null, and then the image view stays hidden and only the border state set below
            // applies.
            Bitmap img        = Converti.ShrinkBitmap(Costanti.external_path_image+ imageName,0,0);
            if (img != null) {
                ((ImageView) convertView.findViewById(R.id.color_item_img)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.color_item_img)).setImageBitmap(img);
            }

        }

        // Runs after both branches, so the border reflects selection in either case and overrides
        // the GONE set in the color branch.
        if (items.get(position).isSelected()) {
            convertView.findViewById(R.id.color_item_border).setVisibility(View.VISIBLE);
        }
        else {
            convertView.findViewById(R.id.color_item_border).setVisibility(View.GONE);
        }

        // Id and tag are both reset to the position on every call, because a recycled view would
        // otherwise carry the position it was last bound to.
        convertView.setId(position);
        convertView.setTag(position);

        return convertView;
    }
}

/*
 * List adapter for suspended receipt rows (RigaScontrino), showing at most MAX_SIZE_LIST entries.
 * Each row shows description, progressive number, document date and rounded price. The row whose
 * index equals selectedPosition gets the azzurro background and the others are transparent.
 * Callers set the highlight with setItemSelected and must have the list redrawn for it to show.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.utils.Converti;

import java.util.LinkedList;

public class SospesiAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public LinkedList<RigaScontrino> values;
	/**
	 * -1 matches no row, so nothing is highlighted until setItemSelected is called.
	 */
	public int selectedPosition = -1;
	public Context context;
	public int layoutResId;
	public int MAX_SIZE_LIST = 100;
	
    public SospesiAdapter(Context context, LinkedList<RigaScontrino> values, int layoutResId) {
    	inflater = LayoutInflater.from(context);
    	this.values = values;
        this.layoutResId = layoutResId;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        int nrSize;
        nrSize = values.size();
        // Caps the visible rows; with 150 values only positions 0 to 99 are shown, and the rest
        // are never passed to getView.
        if (nrSize > MAX_SIZE_LIST) nrSize = MAX_SIZE_LIST;
        return nrSize;
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
            return position;
    }
    
    /**
     * Only stores the index; rows already on screen keep their old background until getView runs
     * again.
     */
    public void setItemSelected(int position) {		
    	selectedPosition = position;
	}
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	// Recycled views are reused as is; every field and the background are reset below, so
        	// stale data from another row never remains.
        	convertView = inflater.inflate(layoutResId, null);
        }
        RigaScontrino rigaScontrino = values.get(position);
        // The row object is stored as the view tag, so code holding the view can get the
        // RigaScontrino back without the position.
        convertView.setTag(rigaScontrino);
        ((TextView) convertView.findViewById(R.id.det_sosp_doc)).setText(rigaScontrino.Descrizione);
        ((TextView) convertView.findViewById(R.id.det_sosp_num)).setText(String.valueOf(rigaScontrino.extra_Progressivo));
        ((TextView) convertView.findViewById(R.id.det_sosp_data)).setText(rigaScontrino.extra_Data_Doc);
        ((TextView) convertView.findViewById(R.id.det_sosp_prezzo)).setText(Converti.ArrotondaEccesso(rigaScontrino.getPrezzo()));
        if (selectedPosition == position) convertView.setBackgroundColor(context.getResources().getColor(R.color.azzurro));
        else convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
    }
}

/*
 * Supplies the rows of the PrenotazioneActivity reservation list. Each row shows the time as HH:mm
 * and the description, and its colours depend on the reservation's selected flag. It keeps the
 * activity's own list, not a copy, so the activity's changes show after notifyDataSetChanged.
 */
package com.custom.posa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.posa.dao.Prenotazioni;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PrenotazioniAdapter extends BaseAdapter{
	public LayoutInflater inflater;
	public ArrayList<Prenotazioni> values;
	/**
	 * getCount never reports more than this, so reservations after the 100th are not shown.
	 */
	public int MAX_SIZE_LIST = 100;
	public int layoutResId;
	public PrenotazioneActivity activity;
	
	public PrenotazioniAdapter(PrenotazioneActivity context, ArrayList<Prenotazioni> values, int layoutResId) {
		activity = context;
		inflater = LayoutInflater.from(context);
		this.values = values;
		this.layoutResId = layoutResId;
	}
	
	@Override
	public int getCount()
	{
		if (values.size() > MAX_SIZE_LIST)
			return MAX_SIZE_LIST;
		else return values.size();
	}

	@Override
	public Object getItem(int position)
	{
		return values.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, not a database id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null){
			// A view is inflated only when none is recycled. Recycled views keep old colours, so
			// both selection branches set every colour.
			convertView = inflater.inflate(layoutResId, null);
		}

		// aggiungo alla view la prenotazione che rappresenta
		convertView.setTag(values.get(position));

		Prenotazioni p = values.get(position);
		// Only the time is shown, for example 20:30; the day is left out.
		DateFormat df = new SimpleDateFormat("HH:mm");
		
		((TextView) convertView.findViewById(R.id.preno_data)).setText(df.format(p.data_pren));
		((TextView) convertView.findViewById(R.id.preno_desc)).setText(p.desc_pren);

		if(p.selected){
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.customBlue));
			((TextView) convertView.findViewById(R.id.preno_data)).setTextColor(activity.getResources().getColor(R.color.white));
			((TextView) convertView.findViewById(R.id.preno_desc)).setTextColor(activity.getResources().getColor(R.color.white));
		}else {
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.customSuperLightBlue));
			((TextView) convertView.findViewById(R.id.preno_data)).setTextColor(activity.getResources().getColor(R.color.customBlue));
			((TextView) convertView.findViewById(R.id.preno_desc)).setTextColor(activity.getResources().getColor(R.color.customBlue));
		}
		
		return convertView;

	}

}

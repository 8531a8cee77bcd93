/*
 * Shows a company's pending meal vouchers as rows of description and price, read from the shared
 * values list. getItemId and each row's tag both return the voucher's extra_ID_StoricoConti. Row
 * views are recycled, so every field is set on each call.
 */
package com.custom.posa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.utils.Converti;

import java.util.LinkedList;

/**
 * Meal vouchers not yet invoiced of the selected company: description and amount. The row tag is
 * the voucher detail id (extra_ID_StoricoConti), which the click handler reads as the selection.
 */
public class BpSospesiAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public LinkedList<RigaScontrino> values;
	public int layoutResId;

	public BpSospesiAdapter(Context context, LinkedList<RigaScontrino> values, int layoutResId) {
		inflater = LayoutInflater.from(context);
		this.values = values;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return values.get(position).extra_ID_StoricoConti;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no recycled view, and with no parent.
			convertView = inflater.inflate(layoutResId, null);
		}
		RigaScontrino rigaScontrino = values.get(position);
		// The tag is the detail id, not the row object, so a click gives the id directly.
		convertView.setTag(rigaScontrino.extra_ID_StoricoConti);
		((TextView) convertView.findViewById(R.id.det_sosp_doc)).setText(rigaScontrino.Descrizione);
		((TextView) convertView.findViewById(R.id.det_sosp_num)).setText("");
		((TextView) convertView.findViewById(R.id.det_sosp_data)).setText("");
		((TextView) convertView.findViewById(R.id.det_sosp_prezzo)).setText(Converti.ArrotondaEccesso(rigaScontrino.getPrezzo()));
		// The number and date fields are always set to empty, so a recycled row never shows old
		// text.
		return convertView;
	}
}

/*
 * List adapter that shows one row per StoricoConti entry. Each row has the progressive number, the
 * date in the device's date format, the printable document type followed by the customer name when
 * one is set, and the rounded total. Item ids are the list positions.
 */
package com.custom.posa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.posa.dao.StoricoConti;
import com.custom.posa.utils.Converti;

import java.text.DateFormat;
import java.util.LinkedList;

public class DocumentiAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public LinkedList<StoricoConti> values;
	/** Formato data. */
	public DateFormat dateFormat;
	public int layoutResId;

	public DocumentiAdapter(Context ctx, LinkedList<StoricoConti> values, int layoutResId) {

		inflater = LayoutInflater.from(ctx);
		this.dateFormat=null;
		this.values = values;
		this.layoutResId = layoutResId;
		// Uses the device's date format setting, so rows follow the user's locale.
		this.dateFormat=android.text.format.DateFormat.getDateFormat(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			// Rows are inflated once and then reused. Inflating with a null parent drops the XML
			// layout params, so they are set explicitly below.
			convertView = inflater.inflate(layoutResId, null);
		}
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// get on a LinkedList walks the list, so each lookup takes time proportional to position.
		StoricoConti item = values.get(position);
		// The tag holds the entry currently shown and is replaced each time the row is reused.
		convertView.setTag(item);

		// Numero
		((TextView) convertView.findViewById(R.id.det_sosp_num)).setText(""
				+ item.NProgressivo);
		((TextView) convertView.findViewById(R.id.det_sosp_data))
				.setText(dateFormat.format(item.Data));
		String type = Converti.GetPrintableDocumento(item.Documento, convertView.getResources());
		// The type and the name are separated by two spaces.
		if (item.NomeCliente != null) {
			TextView tv=(TextView) convertView.findViewById(R.id.det_sosp_doc);
			tv.setText(type + "  " + item.NomeCliente);
		} else
			((TextView) convertView.findViewById(R.id.det_sosp_doc))
					.setText(type);
		((TextView) convertView.findViewById(R.id.det_sosp_prezzo))
				.setText(Converti.ArrotondaEccesso(item.ImportoTotaleIVA1));
		
		return convertView;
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
		return position;
	}

}

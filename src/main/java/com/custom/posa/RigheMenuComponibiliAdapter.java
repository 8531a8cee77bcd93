package com.custom.posa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;

/**
 * The articles of a composable menu, listed under the menu's ticket row: grey description, no
 * quantity, and the menu extra price only when there is one.
 */
public class RigheMenuComponibiliAdapter extends ArrayAdapter<RigaScontrino> {

	private final Context context;
	private final ArrayList<RigaScontrino> values;

	public RigheMenuComponibiliAdapter(Context context, ArrayList<RigaScontrino> values) {
		super(context, R.layout.riga_menu_componibili, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.riga_menu_componibili, parent, false);
		}
		RigaScontrino riga = values.get(position);

		TextView descView = (TextView) rowView.findViewById(R.id.scontrono_textDesc12);
		View qtaView = rowView.findViewById(R.id.scontrono_textQta11);
		View prezzoView = rowView.findViewById(R.id.scontrono_textPrz13);

		// INVISIBLE keeps the column space, so the description lines up with the ticket row.
		qtaView.setVisibility(View.INVISIBLE);
		descView.setText(riga.Descrizione);
		descView.setTextColor(context.getColor(R.color.kp_sdgrey));

		if (riga.getPrezzo() != 0.0 && prezzoView instanceof TextView) {
			prezzoView.setVisibility(View.VISIBLE);
			((TextView) prezzoView).setText(Converti.ArrotondaEccesso(riga.getPrezzo()));
		} else {
			prezzoView.setVisibility(View.INVISIBLE);
		}
		return rowView;
	}
}

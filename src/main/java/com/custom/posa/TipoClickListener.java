package com.custom.posa;

import android.view.View;

/**
 * Type button of a U88 order row: steps the modification type blank → A → D → C → blank and shows
 * it on the button.
 */
public final class TipoClickListener implements View.OnClickListener {
	public final Mono_Activity.U88ItemAdapter adapter;
	public final int position;
	public final Mono_Activity.U88ItemAdapter.ViewHolder holder;

	public TipoClickListener(Mono_Activity.U88ItemAdapter adapter, int position, Mono_Activity.U88ItemAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		setTipo(adapter, position, holder, (adapter.mList.get(position).getTipoModifica() + 1) % 4);
	}

	/** Stores the type on the row's item and shows its letter ("" for 0), as getView does. */
	static void setTipo(Mono_Activity.U88ItemAdapter adapter, int position, Mono_Activity.U88ItemAdapter.ViewHolder holder, int tipo) {
		adapter.mList.get(position).setTipoModifica(tipo);
		String[] letters = { "", "A", "D", "C" };
		holder.buttonTipo.setText(letters[tipo]);
	}
}

/*
 * Resets a U88 order row's modification type to 0 on long press, through
 * TipoClickListener.setTipo, so the item and the blank button text stay in step.
 */
package com.custom.posa;

import android.view.View;

/**
 * Long press on a U88 order row: clears its modification type.
 */
public final class TipoLongClickListener implements View.OnLongClickListener {
	public final Mono_Activity.U88ItemAdapter adapter;
	public final int position;
	public final Mono_Activity.U88ItemAdapter.ViewHolder holder;

	public TipoLongClickListener(Mono_Activity.U88ItemAdapter adapter, int position, Mono_Activity.U88ItemAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		TipoClickListener.setTipo(adapter, position, holder, 0);
		// Returning true consumes the long press, so Android does not also deliver a click.
		return true;
	}
}

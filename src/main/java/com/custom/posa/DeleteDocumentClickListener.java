package com.custom.posa;

import android.view.View;

import com.custom.posa.utils.Costanti;

import java.io.File;

/**
 * Delete icon of a row of the PDF history: deletes that file from the PDF folder and drops the
 * row from the list.
 */
public final class DeleteDocumentClickListener implements View.OnClickListener {
	public final Mono_Activity.ValueAdapterHistory adapter;
	public final int position;

	public DeleteDocumentClickListener(Mono_Activity.ValueAdapterHistory adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (position < 0 || position >= adapter.mItems.size()) return;
		File file = new File(Costanti.pdf_path + adapter.getItem(position));
		if (file.exists()) {
			file.delete();
		}
		adapter.mItems.remove(position);
		adapter.notifyDataSetChanged();
	}
}

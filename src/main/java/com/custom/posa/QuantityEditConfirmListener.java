/*
 * Applies the number typed on the keypad dialog to one selected item, as pieces or as weight
 * depending on kind. It then refreshes the list and the totals and closes the dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.custom.posa.dao.U88Item;

/**
 * Conferma di numero quantità/peso.
 */
public final class QuantityEditConfirmListener implements View.OnClickListener {

    public final Mono_Activity activity;
    public final int position;
    public final int kind;
    public final Dialog dialog;

    public QuantityEditConfirmListener(Mono_Activity activity, int position, int kind, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // position is fixed at construction and indexes selectedItems; the item is changed in
        // place.
        U88Item item = this.activity.selectedItems.get(position);
        // 0 = pezzi, 1 = peso
        if (kind == 0) {
            item.setPezziU88(((TextView) this.dialog.findViewById(R.id.textViewNum)).getText().toString());
        } else if (kind == 1) {
            item.setPesoU88(((TextView) this.dialog.findViewById(R.id.textViewNum)).getText().toString());
        }
        // A kind other than 0 or 1 changes no item, but the list still refreshes, the totals are
        // recomputed and the dialog closes.
        this.activity.selectedAdapter.notifyDataSetChanged();
        this.activity.updateTotals();
        this.dialog.dismiss();
    }
}

/*
 * Confirms removal of one selected item from a dialog: the entry at the stored position leaves
 * selectedItems, the list and totals are refreshed, and the dialog closes.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class RemoveItemClickListener implements View.OnClickListener
{
    public final Mono_Activity monoActivity;
    public final int position;
    public final Dialog dialog;

    public RemoveItemClickListener(int position,Dialog dialog,Mono_Activity monoActivity){

        this.position        = position;
        this.monoActivity    = monoActivity;
        this.dialog          = dialog;
    }
    @Override
    public final void onClick(View view) {
        // position is fixed when the listener is created and must still be a valid index when
        // clicked.
        monoActivity.selectedItems.remove(position);
        monoActivity.selectedAdapter.notifyDataSetChanged();
        monoActivity.updateTotals();
        dialog.dismiss();
    }
}

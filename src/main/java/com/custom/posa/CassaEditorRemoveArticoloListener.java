/*
 * On click, removes one article from the editor's added list, marks the edit as unsaved and
 * switches the right panel from the sub-page view back to the page list.
 */
package com.custom.posa;

import android.view.View;
import android.widget.LinearLayout;

import com.custom.posa.dao.Articoli;

public final class CassaEditorRemoveArticoloListener implements View.OnClickListener {

    public final CassaEditorActivityEdit editActivity;
    public final Articoli articolo;

    public CassaEditorRemoveArticoloListener(CassaEditorActivityEdit editActivity, Articoli articolo) {
        this.editActivity = editActivity;
        this.articolo = articolo;
    }

    @Override
    public void onClick(View v) {
        // indexOf matches by equals; an articolo no longer in addedArticoli (-1) is left alone.
        int index = this.editActivity.addedArticoli.indexOf(articolo);
        if (index < 0) return;
        this.editActivity.addedArticoli.remove(index);

        // Set only after an actual removal, so a click on an article that is already gone does not
        // flag changes.
        editActivity.hasUnsavedChanges = true;

        // The PLU selection is reset and the sub-page flag cleared before the adapter redraws, in
        // step with the panel switch below.
        editActivity.pluAdapter.resetSelectedList();
        editActivity.a5SubPageActive = false;
        editActivity.pluAdapter.notifyDataSetChanged();
        ((LinearLayout) editActivity.findViewById(R.id.layoutRightSubPage)).setVisibility(View.GONE);
        editActivity.findViewById(R.id.layoutRightPagine).setVisibility(View.VISIBLE);
    }
}

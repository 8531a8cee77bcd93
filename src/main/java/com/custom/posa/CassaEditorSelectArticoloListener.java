/*
 * On click, puts the clicked article into the editor's clipboard, always inside a new
 * ArticoloHolder, so any holder taken earlier keeps its old article. The added list is left
 * unchanged.
 */
package com.custom.posa;

import android.view.View;

import com.custom.posa.dao.Articoli;

public final class CassaEditorSelectArticoloListener implements View.OnClickListener {

    public final CassaEditorActivityEdit editActivity;
    public final Articoli articolo;

    public CassaEditorSelectArticoloListener(CassaEditorActivityEdit editActivity, Articoli articolo) {
        this.editActivity = editActivity;
        this.articolo = articolo;
    }

    @Override
    public void onClick(View v) {
        editActivity.clipboard = new CassaEditorActivityEdit.ArticoloHolder();
        int oldIndex = this.editActivity.addedArticoli.indexOf(articolo);
        this.editActivity.clipboard.articolo = articolo;
    }

}

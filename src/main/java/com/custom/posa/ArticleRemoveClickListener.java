/*
 * Cuts an article out of the cash-register editor: a click removes the bound Articoli from the
 * editor's addedArticoli list and puts it in the editor's clipboard, together with the article
 * list read from the database for its ID. It then marks the editor as changed and closes the A5
 * sub-page back to the page panel.
 */
package com.custom.posa;

import android.view.View;
import android.widget.LinearLayout;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;

import java.util.LinkedList;

public final class ArticleRemoveClickListener implements View.OnClickListener
{
    public final CassaEditorActivityEdit editorActivity;
    public final Articoli articolo;


    public ArticleRemoveClickListener(CassaEditorActivityEdit editorActivity, Articoli articolo){
        this.editorActivity = editorActivity;
        this.articolo = articolo;
    }

    @Override
    public final void onClick(View view){
        int indexSalvato = editorActivity.addedArticoli.indexOf(articolo);
        // An article no longer in addedArticoli (already cut) is left alone, and so is the clipboard.
        if (indexSalvato < 0) return;
        editorActivity.copiedArticoli = new LinkedList<>();
        DbManager db = new DbManager();
        // The list returned for this article's ID_Cassa_Articoli replaces copiedArticoli, and the
        // database connection is closed right after the read.
        editorActivity.copiedArticoli = db.getArticoli(0, articolo.ID_Cassa_Articoli);
        db.close();
        editorActivity.clipboard = new CassaEditorActivityEdit.ArticoloHolder();
        editorActivity.clipboard.articolo = articolo;
        editorActivity.addedArticoli.remove(indexSalvato);
        editorActivity.hasUnsavedChanges = true;
        // The selection is reset before the adapter redraws, and the A5 sub-page flag is cleared
        // in the same step that hides its layout.
        editorActivity.pluAdapter.resetSelectedList();
        editorActivity.a5SubPageActive = false;
        editorActivity.pluAdapter.notifyDataSetChanged();
        ((LinearLayout) editorActivity.findViewById(R.id.layoutRightSubPage)).setVisibility(View.GONE);
        editorActivity.findViewById(R.id.layoutRightPagine).setVisibility(View.VISIBLE);
    }
}

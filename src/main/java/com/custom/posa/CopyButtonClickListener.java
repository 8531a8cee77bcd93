/*
 * Copies an article to the edit activity's clipboard by placing it in a fresh ArticoloHolder,
 * leaving addedArticoli unchanged. On an A5 display it then switches to the page-ordering layout;
 * on other displays it shows a copied toast.
 */
package com.custom.posa;

import android.view.View;

import com.custom.posa.dao.Articoli;

public final class CopyButtonClickListener implements View.OnClickListener {

    public final CassaEditorActivityEdit editActivity;
    public final Articoli articolo;

    public CopyButtonClickListener(CassaEditorActivityEdit editActivity, Articoli articolo) {
        this.editActivity = editActivity;
        this.articolo = articolo;
    }

    @Override
    public final void onClick(View v) {
        // Copy to clipboard.
        editActivity.clipboard = new CassaEditorActivityEdit.ArticoloHolder();
        editActivity.addedArticoli.indexOf(articolo);
        // A new holder is made on each click, so any earlier clipboard entry is replaced rather
        // than added to.
        editActivity.clipboard.articolo = articolo;

        // On A5 the same panel set as after a removal is shown: the single-article and page-order
        // panels become visible, and the editor and colour controls are hidden.
        if (StaticState.isA5Display()) {
            editActivity.findViewById(R.id.linearLayoutPlu).setVisibility(View.GONE);
            editActivity.findViewById(R.id.edit_plu_position_r2).setVisibility(View.GONE);
            editActivity.findViewById(R.id.layoutMenuAndPage).setVisibility(View.GONE);
            editActivity.findViewById(R.id.lay_editCassa2).setVisibility(View.VISIBLE);
            editActivity.findViewById(R.id.layoutEditColorArticolo).setVisibility(View.GONE);
            editActivity.findViewById(R.id.layoutRightSubPage).setVisibility(View.GONE);
            editActivity.findViewById(R.id.layoutRightSingleArt).setVisibility(View.VISIBLE);
            editActivity.findViewById(R.id.linear_layout_buttons_move_tasto).setVisibility(View.GONE);
            editActivity.findViewById(R.id.arrowChangeColorTastoA5).setVisibility(View.GONE);
            editActivity.findViewById(R.id.arrowMoveTastoA5).setVisibility(View.GONE);
            editActivity.findViewById(R.id.layoutRightArticoli).setVisibility(View.GONE);
            editActivity.findViewById(R.id.gridViewColorsArt).setVisibility(View.GONE);
            editActivity.findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
            editActivity.findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.GONE);
            editActivity.findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
            editActivity.findViewById(R.id.layout_order_page).setVisibility(View.VISIBLE);
            // This second call overrides the GONE set a few lines earlier, so the confirm buttons
            // end up visible.
            editActivity.findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);
            // Page selection is refreshed only after all panels are switched, the same order the
            // remove listener uses.
            CassaEditorActivityEdit.refreshPageSelection(editActivity);
        } else {
            Custom_Toast.makeText(editActivity, R.string.tasto_copiato, 2000).show();
        }
    }
}

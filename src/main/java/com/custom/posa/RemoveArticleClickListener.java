/*
 * Cuts an article from the edit activity's addedArticoli into its clipboard, marks the edit as
 * unsaved, clears the PLU selection and refreshes the grid. It then switches panels: A5 displays
 * move to the page-ordering layout, and other displays hide the single-article panel and show the
 * pages panel.
 */
package com.custom.posa;

import android.view.View;
import android.widget.LinearLayout;

import com.custom.posa.dao.Articoli;

public final class RemoveArticleClickListener implements View.OnClickListener {

    public final CassaEditorActivityEdit editActivity;
    public final Articoli articolo;

    public RemoveArticleClickListener(CassaEditorActivityEdit editActivity, Articoli articolo) {
        this.editActivity = editActivity;
        this.articolo = articolo;
    }

    @Override
    public final void onClick(View v) {
        // indexOf matches by equals. The position is found before the clipboard is touched, so a
        // missing article changes nothing.
        int position = editActivity.addedArticoli.indexOf(articolo);
        // An article no longer in the list (already cut) is left alone, and so is the clipboard.
        if (position < 0) return;
        editActivity.clipboard = new CassaEditorActivityEdit.ArticoloHolder();
        // Move to clipboard.
        editActivity.clipboard.articolo = articolo;
        // remove(int) removes by index.
        editActivity.addedArticoli.remove(position);
        // Flags the editor so the removal counts as an unsaved change.
        editActivity.hasUnsavedChanges = true;

        // The selection is cleared before notifyDataSetChanged so the redrawn grid shows no stale
        // selection, and the A5 selection mode ends with it.
        editActivity.pluAdapter.resetSelectedList();
        editActivity.a5SelectionActive = false;
        editActivity.pluAdapter.notifyDataSetChanged();

        // On A5 the confirm-button layout is set GONE and then VISIBLE, so it ends up shown.
        // refreshPageSelection runs last, after every panel has been switched.
        if(StaticState.isA5Display()) {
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
            editActivity.findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);
            CassaEditorActivityEdit.refreshPageSelection(editActivity);
        } else {
            ((LinearLayout)(editActivity.findViewById(R.id.layoutRightSingleArt))).setVisibility(View.GONE);
            // Non-A5 displays only swap the right-hand panel: the single-article panel above is
            // hidden and the page list is shown.
            editActivity.findViewById(R.id.layoutRightPagine).setVisibility(View.VISIBLE);
        }
    }
}

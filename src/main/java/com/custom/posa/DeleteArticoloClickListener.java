/*
 * Deletes one articolo from the cassa editor's addedArticoli when clicked, then marks the editor
 * as changed and rebuilds which panels are shown. The listener keeps the editor and the articolo
 * it was created for. The lookup uses indexOf, so the match follows the list's equals comparison.
 */
package com.custom.posa;

import android.view.View;
import android.widget.LinearLayout;

import com.custom.posa.dao.Articoli;

/**
 * Click listener for the "delete article" button in the cassa editor.
 * Removes the marked articolo from the list and refreshes the UI.
 */
public final class DeleteArticoloClickListener implements View.OnClickListener
{
    public final CassaEditorActivityEdit cassaEditor;
    public final Articoli articolo;

    public DeleteArticoloClickListener(CassaEditorActivityEdit cassaEditor, Articoli articolo)
    {
        this.cassaEditor = cassaEditor;
        this.articolo = articolo;
    }

    @Override
    public void onClick(View v)
    {
        // An articolo no longer in addedArticoli (indexOf -1) is left alone.
        final int position = cassaEditor.addedArticoli.indexOf(articolo);
        if (position < 0) return;
        cassaEditor.addedArticoli.remove(position);

        // The clipboard, the adapter's selected rows and A5 selection mode are all reset before
        // the PLU grid is redrawn, so no selection outlives the removed entry.
        cassaEditor.hasUnsavedChanges = true;
        cassaEditor.clipboard = null;
        cassaEditor.pluAdapter.resetSelectedList();
        cassaEditor.a5SelectionActive = false;
        cassaEditor.pluAdapter.notifyDataSetChanged();
        final LinearLayout lay = cassaEditor.findViewById(R.id.layoutRightSingleArt);
        lay.setVisibility(View.GONE);

        Custom_Toast.makeText(cassaEditor,
                R.string.tasto_eliminato,
                2000).show();

        // On A5 displays the editor goes back to the main PLU layout and hides both right-hand
        // panels. Otherwise only the page panel is shown again, because the single-article panel
        // was already hidden above.
        if (StaticState.isA5Display())
        {
            cassaEditor.findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
            cassaEditor.findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
            cassaEditor.findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
            cassaEditor.findViewById(R.id.linearLayoutMain).setVisibility(View.VISIBLE);
            cassaEditor.findViewById(R.id.edit_plu_position_r2).setVisibility(View.VISIBLE);
            cassaEditor.findViewById(R.id.linearLayoutPlu).setVisibility(View.VISIBLE);
            cassaEditor.findViewById(R.id.layoutMenuAndPage).setVisibility(View.VISIBLE);
        }
        else
        {
            cassaEditor.findViewById(R.id.layoutRightPagine).setVisibility(View.VISIBLE);
        }
    }
}

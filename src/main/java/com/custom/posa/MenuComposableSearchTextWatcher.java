/*
 * Search box watcher of the composable-menu editor. After each change it filters the activity's
 * article adapter with the whole text. It then swaps the side icon between search and close,
 * depending on whether the box is empty.
 */
package com.custom.posa;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

public final class MenuComposableSearchTextWatcher implements TextWatcher {
    public final EditMenuComposableActivity editMenuActivity;

    public MenuComposableSearchTextWatcher(EditMenuComposableActivity editMenuActivity) {
        this.editMenuActivity = editMenuActivity;
    }

    /**
     * The work runs after the edit is applied, so the filter gets the full current text; the other
     * two callbacks stay empty.
     */
    @Override
    public final void afterTextChanged(Editable editable) {

        //  RICERCA INTELLIGENTE NEL MENU' ATTUALE
        editMenuActivity.articoliAdapter.getFilter().filter(editable);

        //---- gestisco il passaggio da immagine ricerca a immagine chiudi in textview ricerca
        if (editable.toString().equals("")) {
            ((ImageView) editMenuActivity.findViewById(R.id.cassa_cerca_imgside)).
                    setImageDrawable(editMenuActivity.getDrawable(R.drawable.keepup_search));
        } else {
            ((ImageView) editMenuActivity.findViewById(R.id.cassa_cerca_imgside)).setImageDrawable(
                    editMenuActivity.getDrawable(R.drawable.keepup_close_search));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

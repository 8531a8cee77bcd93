/*
 * Saves the text entered in an input popup as the alias of one page, then rebuilds the editor's
 * page list. It closes the popup together with the soft keyboard. The page is fixed at
 * construction, so each instance updates only that page.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Pagine;

import unnamed.KeyboardHelper;

/**
 * Salva l'alias della pagina dopo input.
 */
public final class PageAliasInputListener implements CustomDialogs.OnClickButtonInputPopup {

    public final CassaEditorActivityEditA5 editActivity;
    public final Pagine page;

    public PageAliasInputListener(CassaEditorActivityEditA5 activity, Pagine page) {
        this.editActivity = activity;
        this.page = page;
    }

    @Override
    public void onClickBtInputPopup(View viewc, Dialog dialog, EditText inputText) {
        DbManager dbManager = new DbManager();
        // The raw field text is stored under the page's ID_Pagina, and the DbManager is closed
        // right after this single update.
        dbManager.updateAliasPagina(inputText.getText().toString(), this.page.ID_Pagina);
        dbManager.close();
        ((LinearLayout) this.editActivity.findViewById(R.id.scrollPagineEdit)).removeAllViews();
        this.editActivity.reloadPages();
        KeyboardHelper.hideKeyboardAndDismiss(inputText, (InputMethodManager) this.editActivity.getSystemService(Context.INPUT_METHOD_SERVICE), 0, dialog);
    }
}

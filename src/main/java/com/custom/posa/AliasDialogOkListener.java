/*
 * Saves the text typed into a dialog's EditText as the alias of one page, then rebuilds the
 * editor's page list and hides the soft keyboard. The activity, input and page are fixed at
 * construction, so each instance serves one page and one input field.
 */
package com.custom.posa;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Pagine;

/**
 * Cambia l'alias della pagina dopo input.
 */
public final class AliasDialogOkListener implements DialogInterface.OnClickListener {

    public final CassaEditorActivityEditA5 activity;
    public final EditText input;
    public final Pagine page;

    public AliasDialogOkListener(CassaEditorActivityEditA5 activity, EditText input, Pagine page) {
        this.activity = activity;
        this.input = input;
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        DbManager dbManager = new DbManager();
        // The raw field text is stored under the page's ID_Pagina, and the DbManager is closed
        // right after this single update.
        dbManager.updateAliasPagina(this.input.getText().toString(), this.page.ID_Pagina);
        dbManager.close();
        ((LinearLayout) this.activity.findViewById(R.id.scrollPagineEdit)).removeAllViews();
        this.activity.reloadPages();
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.input.getWindowToken(), 0);
    }
}

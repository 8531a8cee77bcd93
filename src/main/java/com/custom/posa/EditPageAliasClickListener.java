/*
 * Lets the user rename a sub-page. A click opens an input dialog prefilled with the article's
 * description. OK writes the typed text to the database as the page alias, redraws the current
 * page, and closes the dialog with the keyboard hidden. Cancel only hides the keyboard and closes
 * the dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;

import unnamed.KeyboardHelper;
import unnamed.StringBuilderFactory;

public final class EditPageAliasClickListener implements View.OnClickListener
{

    public final Articoli articolo;
    public final CassaEditorActivityEdit activity;

    public EditPageAliasClickListener(CassaEditorActivityEdit CEAEdit, Articoli articolo){
        activity = CEAEdit;
        this.articolo = articolo;
    }
    @Override
    public final void onClick(View view) {


        // The message argument is empty, so the dialog shows only the title, the two buttons and
        // the prefilled text.
        CustomDialogs.createDialog2BtInput( activity,
                activity.getResources().getString(R.string.modifica_titolo_spagina),
                "",
                activity.getResources().getString(R.string.OK),
                activity.getResources().getString(R.string.Annulla),
                StringBuilderFactory.create("").append(articolo.Descrizione).toString(),
                new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public void onClickBtInputPopup(View btPopup, Dialog dialog, EditText editText) {
                        String temp = editText.getText().toString();

                        // CR and LF are stripped so the stored alias stays on one line; for
                        // example Pizze, CR, LF, Rosse becomes PizzeRosse. The check looks only
                        // for LF, so text holding a lone CR is stored as typed.
                        if (temp.contains("\n"))
                            temp = temp.replaceAll("\\r|\\n", "");
                        DbManager db = new DbManager();
                        // The alias is stored under the article's ID_Cassa_Articoli, and the
                        // connection is closed before the page is redrawn.
                        db.updateAliasArticoliPagina(temp,articolo.ID_Cassa_Articoli);
                        db.close();


                        // Reloading CUR_PAGE makes the new title visible at once.
                        activity.clickPage(StaticState.CUR_PAGE,false,false);
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        KeyboardHelper.hideKeyboardAndDismiss(editText, imm, 0, dialog);
                    }
                },
                new CustomDialogs.OnClickButtonInputPopup(){
                    @Override
                    public void onClickBtInputPopup(View btPopup, Dialog dialog, EditText editText) {
                        // Cancel writes nothing to the database and only hides the keyboard and
                        // closes the dialog.
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        KeyboardHelper.hideKeyboardAndDismiss(editText, imm, 0, dialog);
                    }
                }
        );
    }
}

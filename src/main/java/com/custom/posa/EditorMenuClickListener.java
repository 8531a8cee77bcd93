/*
 * Acts on a choice from an item's editor menu, where the chosen index selects one of three actions
 * on a single Articoli. Index 0 opens a color picker whose two callbacks store hex colors on the
 * item and refresh the grid adapter. Index 1 opens the item as a sub-page, pushing the current
 * page and extending the breadcrumb text. Index 2 asks for a new description, writes it to the
 * database and reloads the current page. Any other index does nothing.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Pagine;

import unnamed.PaymentFieldHelper;
import unnamed.StringBuilderFactory;

public final class EditorMenuClickListener implements DialogInterface.OnClickListener
{
    public EditorMenuClickListener(CassaEditorActivity cassaEditorActivity, Articoli articoli) {
        this.cassaEditorActivity = cassaEditorActivity;
        this.articoli = articoli;
    }

    public final CassaEditorActivity cassaEditorActivity;
    public final Articoli articoli;

    @Override
    public final void onClick(DialogInterface arg0, int arg1)
    {
        if (arg1 == 0) {
            // The first callback writes ColoreTestoLayout and the second writes ColoreLayout; the
            // item's FotoPath goes to the picker as well.
            Dialog mColorPickerDialog = new RainbowPickerDialogNew(this.cassaEditorActivity,
                    new RainbowPickerDialogNew.OnColorPickedListener() {
                        @Override
                        public final void colorPicked(int pickedColor) {
                            // Masking with 16777215 (0xFFFFFF) drops the alpha byte, so the string
                            // always has six hex digits; an opaque red 0xFFFF0000 becomes
                            // "#FF0000".
                            String hexColor = String.format("#%06X", 16777215 & pickedColor);
                            EditorMenuClickListener.this.articoli.ColoreTestoLayout = hexColor;
                            // The adapter is refreshed so the grid redraws with the new color;
                            // this callback itself writes nothing to the database.
                            EditorMenuClickListener.this.cassaEditorActivity.pluAdapter.notifyDataSetChanged();
                        }
                    },
                    new RainbowPickerDialogNew.OnColorPickedListener() {
                        @Override
                        public final void colorPicked(int pickedColor) {
                            String hexColor = String.format("#%06X", 16777215 & pickedColor);
                            EditorMenuClickListener.this.articoli.ColoreLayout = hexColor;
                            EditorMenuClickListener.this.cassaEditorActivity.pluAdapter.notifyDataSetChanged();
                        }
                    }, this.articoli.FotoPath, 0);
            mColorPickerDialog.show();
        } else if (arg1 == 1) {
            // The new Pagine carries only the item's ID as fk_Sotto_Articolo and its comemenu
            // value; every other field keeps its default.
            final Pagine pagine = new Pagine();
            pagine.fk_Sotto_Articolo = this.articoli.ID_Cassa_Articoli;
            pagine.comemenu = this.articoli.comemenu;
            // The page being left is pushed onto pathStack before clickPage is called.
            this.cassaEditorActivity.pathStack.add(StaticState.CUR_PAGE);
            this.cassaEditorActivity.clickPage(pagine, false);
            ((HorizontalScrollView) this.cassaEditorActivity.findViewById(R.id.activity_editor_textPathL)).setVisibility(View.VISIBLE);
            // The breadcrumb grows by " > " plus the item's description; a path "Home" opened on
            // an item "Drinks" reads "Home > Drinks".
            this.cassaEditorActivity.pathText += " > " + this.articoli.Descrizione;
            TextView pathView = (TextView) this.cassaEditorActivity.findViewById(R.id.activity_editor_textPath);
            // The whole accumulated pathText is handed over with a fresh empty builder, not just
            // the new segment.
            PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create(""), this.cassaEditorActivity.pathText, pathView);
        } else if (arg1 == 2) {
            // The input is declared final so both dialog buttons can read it, and it starts with
            // the current description.
            final EditText input = new EditText(this.cassaEditorActivity);
            input.setText(StringBuilderFactory.create("").append(this.articoli.Descrizione).toString());
            new AlertDialog.Builder(this.cassaEditorActivity).
                    setTitle(R.string.modifica_titolo_spagina).
                    setView(input).
                    setPositiveButton(R.string.OK, new AlertDialog.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface arg0, int arg1) {
                            // A fresh DbManager is opened for this single alias update, keyed by
                            // ID_Cassa_Articoli, and closed right after.
                            DbManager mDbCustom = new DbManager();
                            mDbCustom.updateAliasArticoliPagina(input.getText().toString(), EditorMenuClickListener.this.articoli.ID_Cassa_Articoli);
                            mDbCustom.close();
                            // Reloading CUR_PAGE redraws the grid with the new name; the keyboard
                            // is then hidden using the input's window token, as the cancel button
                            // also does.
                            EditorMenuClickListener.this.cassaEditorActivity.clickPage(StaticState.CUR_PAGE, false);
                            ((InputMethodManager) EditorMenuClickListener.this.cassaEditorActivity.
                                    getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
                        }
            }).
                    setNegativeButton(R.string.Annulla, new AlertDialog.OnClickListener() {
                        @Override
                        public final void onClick (DialogInterface arg0, int arg1) {
                            ((InputMethodManager) EditorMenuClickListener.this.cassaEditorActivity.
                                    getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
                        }
            }).show();
        }
    }
}

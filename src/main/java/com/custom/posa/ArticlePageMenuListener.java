/*
 * Handles the choice made in an article's context menu in the page editor, branching on the
 * clicked index. Index 0 opens a color picker, 1 either removes the article or renames a page
 * entry in the database, 2 and 3 copy or cut into editor.clipboard, 4 opens the article's
 * sub-level page and extends the breadcrumb, and 5 deletes it. Edits to editor.articoliList are
 * followed by editor.pluAdapter.notifyDataSetChanged() so the grid redraws from that same list.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Pagine;

import unnamed.KeyboardHelper;

/**
 * Holds the editor, the article the menu was opened on, and the view whose tag supplies the
 * article used when entering a sub-level.
 */
public final class ArticlePageMenuListener implements DialogInterface.OnClickListener {
	public final CassaEditorActivityEditA5 editor;
	public final Articoli item;
	public final View view;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				// The picker receives whether the article is a page entry as 1 or 0.
				int comePag = item.isComepagina() ? 1 : 0;

				RainbowPickerDialogNew rainbowPickerDialogNew = new RainbowPickerDialogNew(
						editor, new RainbowPickerDialogNew.OnColorPickedListener() {
							@Override
							public final void colorPicked(int newColor) {
								// Masking drops the alpha byte and the format prints six hex
								// digits, so 0xFF3366CC becomes "#3366CC".
								item.ColoreTestoLayout = String.format("#%06X",
										0xFFFFFF & newColor);
								// Marking the editor dirty before the redraw keeps the color
								// change flagged as well as shown.
								editor.dirty = true;
								editor.pluAdapter.notifyDataSetChanged();
							}
						}, new RainbowPickerDialogNew.OnColorPickedListener() {

							@Override
							public final void colorPicked(int newColor) {
								item.ColoreLayout = String.format("#%06X",
										0xFFFFFF & newColor);

								editor.dirty = true;
								editor.pluAdapter.notifyDataSetChanged();
							}
						}, item.FotoPath, comePag);

				rainbowPickerDialogNew.show();
			} else if (which == 1) {
				// Modifica alias
				if (!item.isComepagina()) {
					// item must be in articoliList: indexOf gives -1 otherwise, and remove(-1)
					// throws IndexOutOfBoundsException.
					int position = editor.articoliList.indexOf(item);
					editor.articoliList.remove(position);
					editor.dirty = true;

					editor.clipboard = null;
					editor.pluAdapter.notifyDataSetChanged();
				} else {
					// On A5 displays the rename uses the app's own input popup; otherwise a plain
					// AlertDialog with an EditText does the same job.
					if (StaticState.isA5Display()) {
						CustomDialogs.createDialog2BtInput(editor,
								editor.getResources().getString(
										R.string.modifica_titolo_spagina),
								"",
								editor.getResources()
										.getString(R.string.OK),
								editor.getResources().getString(
										R.string.Annulla),
								"" + item.Descrizione,
								new CustomDialogs.OnClickButtonInputPopup() {

									@Override
									public final void onClickBtInputPopup(View v, Dialog dialog,
											EditText edittext) {
										// The alias is written to the database by article ID, and
										// reloading the current page with clickPage shows it;
										// articoliList is not edited here.
										DbManager db = new DbManager();
										db.updateAliasArticoliPagina(edittext
												.getText().toString(),
												item.ID_Cassa_Articoli);
										db.close();
										editor.clickPage(
												StaticState.CUR_PAGE, false);
										KeyboardHelper.hideKeyboardAndDismiss(edittext,
												(InputMethodManager) editor
														.getSystemService(Context.INPUT_METHOD_SERVICE),
												0, dialog);

									}
								},
								new CustomDialogs.OnClickButtonInputPopup() {

									@Override
									public final void onClickBtInputPopup(View v, Dialog dialog,
											EditText inputExt) {
										KeyboardHelper.hideKeyboardAndDismiss(inputExt,
												(InputMethodManager) editor
														.getSystemService(Context.INPUT_METHOD_SERVICE),
												0, dialog);
										
									}
								});
					} else {
						final EditText input = new EditText(editor);
						input.setText("" + item.Descrizione);
						(new AlertDialog.Builder(editor))
								.setTitle(R.string.modifica_titolo_spagina)
								.setView(input)
								.setPositiveButton(R.string.OK,
										new DialogInterface.OnClickListener() {

											@Override
											public final void onClick(DialogInterface arg0, int arg1) {
												DbManager db = new DbManager();
												db.updateAliasArticoliPagina(
														input.getText()
																.toString(),
														item.ID_Cassa_Articoli);
												db.close();
												editor.clickPage(
														StaticState.CUR_PAGE,
														false);
												InputMethodManager imm = (InputMethodManager) editor
														.getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(
														input.getWindowToken(),
														0);
											}
										})
								.setNegativeButton(R.string.Annulla,
										new DialogInterface.OnClickListener() {

											@Override
											public final void onClick(DialogInterface arg0, int arg1) {
												InputMethodManager imm = (InputMethodManager) editor
														.getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(
														input.getWindowToken(),
														0);
											}
										}).show();
					}
				}

			} else if (which == 2) {
				// Copia
				if (!item.isComepagina()) {
					editor.clipboard = new CassaEditorActivityEditA5.ArticoliClipboard();
					int position = editor.articoliList.indexOf(item);
					// Stores a reference to the same Articoli object, not a copy, so later changes
					// to item also show in the clipboard.
					editor.clipboard.articoli = item;
				}
			} else if (which == 3) {
				// Taglia
				if (!item.isComepagina()) {
					editor.clipboard = new CassaEditorActivityEditA5.ArticoliClipboard();
					int position = editor.articoliList.indexOf(item);
					editor.clipboard.articoli = item;
					// Cut removes the article only after storing it, so until it is pasted the
					// article lives only in the clipboard.
					editor.articoliList.remove(position);
					editor.pluAdapter.notifyDataSetChanged();

				}
			} else if (which == 4) {
				// entra nel sottolivello
				editor.pagePath.add(StaticState.CUR_PAGE);

				// The view's tag must hold an Articoli, or the cast throws ClassCastException.
				Articoli a = (Articoli) view.getTag();
				Pagine p = new Pagine();
				p.fk_Sotto_Articolo = a.ID_Cassa_Articoli;

				// Greys every red segment so only the new last one is red: "<font
				// color='red'>#A</font>" turns grey and " > #B" is appended in red.
				editor.pathHtml = editor.pathHtml.replaceAll(
						"color='red'", "color='#D0D0D0'");

				editor.pathHtml += "<font color='#D0D0D0'> > </font><font color='red'>#"
						+ a.Descrizione + "</font>";

				TextView textPath = (TextView) editor.findViewById(
						R.id.activity_editor_textPath);
				textPath.setText(Html.fromHtml(editor.pathHtml),
						TextView.BufferType.SPANNABLE);

				// A Pagine with only fk_Sotto_Articolo set selects the sub-level page of that
				// article.
				editor.clickPage(p, false);
			} else if (which == 5) {
				// Same list precondition as index 1, but this removal has no page-entry check.
				int position = editor.articoliList.indexOf(item);
				editor.articoliList.remove(position);
				editor.dirty = true;

				editor.pluAdapter.notifyDataSetChanged();
			}

		}

	public ArticlePageMenuListener(CassaEditorActivityEditA5 editor,
			Articoli item, View view) {
		this.editor = editor;
		this.item = item;
		this.view = view;
	}
}

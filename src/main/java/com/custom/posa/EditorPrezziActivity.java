/*
 * onCreate loads the article named by the extra and fills the fields. The camera scan only writes
 * into the barcode field. salvaPrezzi checks that the barcode is unique, reloads the article,
 * overwrites the edited values and saves them. Each step opens its own DbManager and closes it
 * before going on.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.android.camera.CameraInterface;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.utils.Converti;

import unnamed.ActionAdapter;

/**
 * Quick price editor of one article (extra "ID_Articoli"): the four prices, the takeaway price and
 * the barcode, which can also be read with the camera. The tobacco counterpart is
 * EditorPrezziActivityMono.
 */
public class EditorPrezziActivity extends CudroidActivity {
	/**
	 * Stays -1 until onCreate reads the extra; salvaPrezzi uses it for the uniqueness check and to
	 * reload the article.
	 */
	public int articleId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a5_activity_editor_prezzi);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The extra is required: getExtras() is null without extras, while a Bundle without the
		// key gives 0.
		articleId = getIntent().getExtras().getInt("ID_Articoli");

		DbManager db = new DbManager();
		// The fields below read the article straight away, so the id must match a stored article.
		Articoli art = db.getArticolo(articleId);
		db.close();

		((TextView) findViewById(R.id.fasted_id_art)).setText("" + art.ID_Articoli);
		((TextView) findViewById(R.id.fasted_nome_art)).setText(art.Descrizione);
		((EditText) findViewById(R.id.fasted_Prezzo1)).setText(Converti.ArrotondaEccesso(art.Prezzo1));
		((EditText) findViewById(R.id.fasted_Prezzo2)).setText(Converti.ArrotondaEccesso(art.Prezzo2));
		((EditText) findViewById(R.id.fasted_Prezzo3)).setText(Converti.ArrotondaEccesso(art.Prezzo3));
		((EditText) findViewById(R.id.fasted_Prezzo4)).setText(Converti.ArrotondaEccesso(art.Prezzo4));
		((EditText) findViewById(R.id.fasted_PrezzoAsporto)).setText(Converti.ArrotondaEccesso(art.PrezzoAsporto));
		((EditText) findViewById(R.id.fasted_barcode)).setText(art.Barcode);
	}

	/**
	 * Reads the barcode with the camera; the result arrives in handleScannedBarcode.
	 */
	public void scanBarcode(View v) {
		CameraInterface.getInstance().ScanBarcode(this, new ActionAdapter(this));
	}

	/**
	 * Only fills the field; nothing is stored until salvaPrezzi runs.
	 */
	public void handleScannedBarcode(String barcode) {
		((EditText) findViewById(R.id.fasted_barcode)).setText(barcode);
	}

	/**
	 * Saves the prices and the barcode; a barcode already used by another article is refused.
	 */
	public void salvaPrezzi(View v) {
		String barcode = ((EditText) findViewById(R.id.fasted_barcode)).getText().toString();

		DbManager db = new DbManager();
		// An empty barcode skips the check, so many articles may have no barcode; a false reply
		// from getUniqueBarcode refuses the save.
		if (!barcode.equals("") && !db.getUniqueBarcode(barcode, articleId)) {
			// The database is closed on the refused path too, before the toast and the early
			// return.
			db.close();
			Custom_Toast.makeText(this, getResources().getString(R.string.controlla_come_barcodeunico), Custom_Toast.LENGTH_LONG).show();
			return;
		}
		// The article is read again rather than reusing the copy from onCreate, so its fields not
		// edited here keep their stored values.
		Articoli art = db.getArticolo(articleId);
		// Each price is taken from its field's current text, replacing the stored value even when
		// the field was left untouched.
		art.Prezzo1 = Converti.doubleFromLocaleString(((EditText) findViewById(R.id.fasted_Prezzo1)).getText().toString());
		art.Prezzo2 = Converti.doubleFromLocaleString(((EditText) findViewById(R.id.fasted_Prezzo2)).getText().toString());
		art.Prezzo3 = Converti.doubleFromLocaleString(((EditText) findViewById(R.id.fasted_Prezzo3)).getText().toString());
		art.Prezzo4 = Converti.doubleFromLocaleString(((EditText) findViewById(R.id.fasted_Prezzo4)).getText().toString());
		art.PrezzoAsporto = Converti.doubleFromLocaleString(((EditText) findViewById(R.id.fasted_PrezzoAsporto)).getText().toString());
		art.Barcode = barcode;
		db.archiviUpdateInsertArticoli(art);
		db.close();

		// The keyboard is hidden only when a view has focus, as its window token is needed for the
		// call.
		View view = this.getCurrentFocus();
		if (view != null)
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		finish();
	}

	/**
	 * Leaves without saving any change typed in the fields.
	 */
	public void exitView(View v) {
		finish();
	}
}

/*
 * Shows one monopoly article for editing and saves its price, preferred flag, minimum quantity and
 * a stock change. The article is picked by the ID_Articoli extra. onCreate fills the form from
 * DbManager.getMonopolioByID and sets articleId. salvaPrezzi later uses that id to reload the same
 * record, copy the form values onto it and write it back with updateMonopolioMono. Only the first
 * price row is shown, and operator privileges from HelperOperatori decide whether stock and
 * minimum quantity can be edited and whether the cash editor opens.
 */
package com.custom.posa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.helpers.HelperOperatori;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ArticoliMonopolioType;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;

public class EditorPrezziActivityMono extends CudroidActivity {
	/**
	 * Id of the article being edited; stays -1 until onCreate reads it from the intent, and
	 * salvaPrezzi reloads the record by it.
	 */
	public int articleId = -1;

	/**
	 * Each tap lights the button named by the view's tag and at once writes code 1, 2 or 3 (for
	 * tags "2", "3", "4") to StaticState.CUR_PAGE. The activity stays open, and any other tag only
	 * greys all three buttons.
	 */
	public void changePageLayout(View v) {

		String newLayout = (String) v.getTag();

		// cancella tutti i layout
		((ImageView) findViewById(R.id.bt_row2)).setImageDrawable(getResources().getDrawable(
				R.drawable.bt_row2_off));
		((ImageView) findViewById(R.id.bt_row3)).setImageDrawable(getResources().getDrawable(
				R.drawable.bt_row3_off));
		((ImageView) findViewById(R.id.bt_row4)).setImageDrawable(getResources().getDrawable(
				R.drawable.bt_row4_off));

		if (newLayout.equals("2")) {
			((ImageView) findViewById(R.id.bt_row2)).setImageDrawable(getResources().getDrawable(
					R.drawable.bt_row2_on));
			DbManager db = new DbManager();
			db.updatePageLayout(StaticState.CUR_PAGE, 1);
			db.close();
		}

		if (newLayout.equals("3")) {
			((ImageView) findViewById(R.id.bt_row3)).setImageDrawable(getResources().getDrawable(
					R.drawable.bt_row3_on));
			DbManager db = new DbManager();
			db.updatePageLayout(StaticState.CUR_PAGE, 2);
			db.close();
		}

		if (newLayout.equals("4")) {
			((ImageView) findViewById(R.id.bt_row4)).setImageDrawable(getResources().getDrawable(
					R.drawable.bt_row4_on));
			DbManager db = new DbManager();
			db.updatePageLayout(StaticState.CUR_PAGE, 3);
			db.close();
		}
	}

	/**
	 * Asks HelperOperatori to start CassaEditorActivityEdit under the EditCassa privilege check;
	 * this screen is finished right after the request in every case.
	 */
	public void goToEdit(View v) {
		//Se ha abilitazioni edit
		Intent intent=new Intent(getBaseContext(), CassaEditorActivityEdit.class);
        HelperOperatori helperGestioneOperatore=new HelperOperatori(this);
		final boolean goactivitymenuprincipale=false;
		final int specificoperatorOneTattoo =0 ;
        helperGestioneOperatore.lanciaActivitySePrivilegi(HelperOperatori.settoreVerifica.EditCassa, intent,goactivitymenuprincipale, specificoperatorOneTattoo, true);
        this.finish();
    
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.keepup_editor_prezzi);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Intent intent = getIntent();
		Bundle b = intent.getExtras();

		// The extras bundle must carry ID_Articoli; Bundle.getInt returns 0 when the key is
		// absent.
		articleId = b.getInt("ID_Articoli");

		DbManager db = new DbManager();

		ArticoloMonopoli art = db.getMonopolioByID(articleId);
		
		// The database is closed straight after loading, so the form below works only on the
		// loaded object.
		db.close();

		((TextView) findViewById(R.id.fasted_id_art)).setText("" + (art.getID()));

		((TextView) findViewById(R.id.txt_dep_art)).setText(getString(R.string.monopoli_raggrup_tipo));
		
		// With no category text, the label comes from the article type: a type of 2 or more picks
		// entry type-1 of the monopoly type list (type 3 shows entry 2), while 0 or 1 shows the
		// monopoli_codice_val0 text.
		if (art.getDescrizioneCategoria() == null || art.getDescrizioneCategoria()!=null && art.getDescrizioneCategoria().equals(""))
		{
			if (art.getTipo() - 1 > 0){
				ArrayList<ArticoliMonopolioType> arTyy = ArchiviGrattaActivityNew.getMonopolioType(this);
				((TextView)findViewById(R.id.fasted_dep_art)).setText(arTyy.get(art.getTipo() - 1).getDesc());
			}
			else{
				((TextView)findViewById(R.id.fasted_dep_art)).setText(R.string.monopoli_codice_val0);
			}
				}
		else{
			((TextView) findViewById(R.id.fasted_dep_art)).setText(""+art.getDescrizioneCategoria());
				}
		
		
	((EditText) findViewById(R.id.fasted_nome_art)).setText(art.getDescrizione());
	((EditText) findViewById(R.id.fasted_nome_art)).setEnabled(false);

	((EditText) findViewById(R.id.fasted_Prezzo1)).setText(Converti.ArrotondaEccesso(art.getPrezzo1()));

	// Type 0 articles keep their price read-only.
	if (art.getTipo() == 0) {
		((EditText) findViewById(R.id.fasted_Prezzo1)).setEnabled(false);
	}

	((LinearLayout) findViewById(R.id.tablePrezzo2)).setVisibility(View.GONE);
	// Only one price is edited here: the second to fourth price rows, the takeaway row and their
	// dividers are hidden.
	findViewById(R.id.div_prezzo2).setVisibility(View.GONE);

	((LinearLayout) findViewById(R.id.tablePrezzo3)).setVisibility(View.GONE);
	findViewById(R.id.div_prezzo3).setVisibility(View.GONE);

	((LinearLayout) findViewById(R.id.tablePrezzo4)).setVisibility(View.GONE);
	findViewById(R.id.div_prezzo4).setVisibility(View.GONE);

	((LinearLayout) findViewById(R.id.tablePrezzoAsporto)).setVisibility(View.GONE);
	findViewById(R.id.div_prezzo_asporto).setVisibility(View.GONE);

	((TextView) findViewById(R.id.fasted_Giacenza)).setText(Converti.ArrotondaEccesso(art.getGiacenza()));
	((EditText) findViewById(R.id.fasted_QuantitaMinima)).setText(Converti.ArrotondaEccesso(art
			.getQuantitaMinima()));
	((Switch) findViewById(R.id.checkBoxPreferItem)).setChecked(art.getPreferred());

	// Without the Acquisti privilege the stock increment and minimum quantity fields are locked;
	// this check shows no popup.
	if (!new HelperOperatori(this).controllaSeOperatorePuoNoPopUp(HelperOperatori.settoreVerifica.Acquisti)) {
		((TextView) findViewById(R.id.GiacenzaAdd)).setEnabled(false);
		((EditText) findViewById(R.id.fasted_QuantitaMinima)).setEnabled(false);
	}

}

public void salvaPrezzi(View v) {

	// Stock as shown on screen; it only feeds the save condition, while the value saved is built
	// from the database record.
	double Giacenza = Converti.stringToDouble(((EditText) findViewById(R.id.fasted_Giacenza))
			.getText().toString());

	// Empty increment and minimum fields count as 0 so the condition below can compare them.
	double girAdd = Converti
			.stringToDouble(((EditText) findViewById(R.id.GiacenzaAdd)).getText().toString().equals("") ? "0"
					: ((EditText) findViewById(R.id.GiacenzaAdd)).getText().toString());
	double QntMin = Converti
			.stringToDouble(((EditText) findViewById(R.id.fasted_QuantitaMinima)).getText().toString()
					.equals("") ? "0" : ((EditText) findViewById(R.id.fasted_QuantitaMinima)).getText()
							.toString());

	// senza giacenza la quantita minima non e' obbligatoria
	if ((!(Giacenza > 0) && !(girAdd > 0)) || QntMin > 0) {

		// Reached when neither the shown stock nor the increment is positive, or when a positive
		// minimum is set. For example, stock 5, increment 0 and minimum 0 fall to the error toast
		// at the end, while stock 0, increment 0 and minimum 0 save.
		DbManager db = new DbManager();
		// The record is reloaded so that fields not on the form keep their stored values.
		ArticoloMonopoli art = db.getMonopolioByID(articleId);

		art.setDescrizione(((EditText) findViewById(R.id.fasted_nome_art)).getText().toString());

		art.setPrezzo1(Converti.doubleFromLocaleString(((EditText) findViewById(R.id.fasted_Prezzo1))
				.getText().toString()));
		art.setPreferred(((Switch) findViewById(R.id.checkBoxPreferItem)).isChecked());

		// Stock change to apply; stays 0 when the increment field is empty.
		double Incm = 0;

		// A non-empty increment needs a non-empty, non-zero minimum quantity; otherwise a toast is
		// shown and the method returns without saving.
		if (!((EditText) findViewById(R.id.GiacenzaAdd)).getText().toString().equals("")) {

			if (!((EditText) findViewById(R.id.fasted_QuantitaMinima)).getText().toString().equals("")
					&& Converti.stringToDouble(((EditText) findViewById(R.id.fasted_QuantitaMinima)).getText().toString()) != 0)
				Incm = Converti.parseDoubleSigned(((EditText) findViewById(R.id.GiacenzaAdd))
						.getText().toString());
			else {
				Custom_Toast.makeText(getApplicationContext(), R.string.min_qnt_error, Custom_Toast.LENGTH_SHORT).show();
				return;
			}

		}
		// New stock is the stored stock plus the increment, e.g. 10 stored and 4 entered gives 14.
		// The sum goes through String.valueOf and doubleFromLocaleString before being set.
		art.setGiacenza(Converti.doubleFromLocaleString(String.valueOf(art.getGiacenza() + Incm)));

		art.setQuantitaMinima(Converti.doubleFromLocaleString(((EditText) findViewById(R.id.fasted_QuantitaMinima))
				.getText().toString()));

		db.updateMonopolioMono(art);
		db.close();

		// The soft keyboard is hidden before finishing so it does not stay open over the previous
		// screen.
		View view = this.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		finish();
	} else {
		Toast.makeText(this, getString(R.string.min_qnt_error), Toast.LENGTH_LONG).show();
	}
}

/**
 * Closes the form without saving anything.
 */
public void exitView(View v) {
	finish();

}
}

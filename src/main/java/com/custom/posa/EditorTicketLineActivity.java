/*
 * Edits one row of the shared current ticket, StaticState.ScontrinoCorrente, in place. onCreate
 * snapshots the rows, takes the row index from the "TicketPos" extra and shapes the form by the
 * row's kind. The sign button switches a variant row between plus and minus on the live row
 * object. saveEd writes description, note and sign back, exitEd copies the snapshot values over
 * the row, and deleteRiga removes the row after confirmation and records the difference in the
 * database. Because rigaInEdit is the live row, sign changes reach the ticket at once, so
 * cancelling has to go through exitEd to undo them.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.helpers.HelperOperatori;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.FilterEmoji;
import com.google.gson.Gson;

public class EditorTicketLineActivity extends CudroidActivity {

	
	/**
	 * Hides the soft keyboard using the clicked view's window token before closing, so it does not
	 * stay open over the previous screen.
	 */
	private void doFinish(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A touch outside the window does not close it, so leaving goes through exitEd, saveEd or
		// deleteRiga rather than skipping the restore or save.
		setFinishOnTouchOutside(false);	
		if (StaticState.isA5Display()){
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
			setContentView(R.layout.a5_activity_editor_ticket_line_new);

		}else{
			setContentView(R.layout.activity_editor_ticket_line_new);
		}
		Drawable d = new ColorDrawable(Color.TRANSPARENT);
		getWindow().setBackgroundDrawable(d);
		// Snapshot used by exitEd to restore the row; it is built before ticketPos is read from
		// the intent.
		originalTicket = new Scontrino();
		try {
			// ticketPos still holds its initial -1 here, so i starts at 0 and every row is cloned,
			// which keeps snapshot indices equal to live ticket indices for exitEd.
			for (int i = ticketPos + 1; i < StaticState.ScontrinoCorrente.Righe.size(); i++) {
				originalTicket.Righe.add((RigaScontrino) StaticState.ScontrinoCorrente.Righe
						.get(i).clone());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		// The listener below reads rigaInEdit only when clicked, by which time it has been
		// assigned further down in onCreate.
		signImage=((ImageView) findViewById(R.id.signChange));
		((Button) findViewById(R.id.buttonSignOrderChange)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				
				// A non-empty Note marks the row as minus, so this branch switches it back to
				// plus.
				if (!rigaInEdit.Note.equals("")){										
					
					signImage.setImageDrawable(getResources().getDrawable(R.drawable.plus_black));
					
					rigaInEdit.Note="";
					
					// When the price equals the article's fixed negative-variant amount, a
					// VarianteNeg article goes back to its normal price; otherwise the current
					// price, or the article price if the current one is 0, is made positive.
					if(rigaInEdit.articoli_data.PrezzoVarNegativa>0
							&& Math.abs(rigaInEdit.getPrezzo()) == Math.abs(rigaInEdit.articoli_data.PrezzoVarNegativa)){
						if(rigaInEdit.articoli_data.VarianteNeg)
							rigaInEdit.setPrezzo(rigaInEdit.articoli_data.getPrezzoDaUsare());
						else rigaInEdit.setPrezzo(forceSign((rigaInEdit.getPrezzo()!=0)?
								rigaInEdit.getPrezzo():rigaInEdit.articoli_data.getPrezzoDaUsare(),true));
					}else rigaInEdit.setPrezzo(forceSign((rigaInEdit.getPrezzo()!=0)?
							rigaInEdit.getPrezzo():rigaInEdit.articoli_data.getPrezzoDaUsare(),true));
					
				}else{	
					
					signImage.setImageDrawable(getResources().getDrawable(R.drawable.minus_black));
					// "negvar" is the marker saveEd and onCreate check to treat the row as a
					// negative variant.
					rigaInEdit.Note="negvar";
					
					// For a VarianteNeg article the price becomes minus PrezzoVarNegativa when
					// that is set, e.g. 0.50 gives -0.50; otherwise the current price is made
					// negative.
					if(rigaInEdit.articoli_data!=null 
						&& rigaInEdit.articoli_data.VarianteNeg
						){
							if(rigaInEdit.articoli_data.PrezzoVarNegativa>0)
								rigaInEdit.setPrezzo(-1*(rigaInEdit.articoli_data.PrezzoVarNegativa));
							else rigaInEdit.setPrezzo(forceSign(rigaInEdit.getPrezzo(),false));
							// The total is the associated article's price plus every row from
							// index 1 on, which already includes the new negative price of this
							// row.
							double tot = StaticState.ScontrinoCorrente.getArticoloAssociato(ticketPos).getPrezzo();
							for(int count=1;count< StaticState.ScontrinoCorrente.Righe.size();++count){							
								tot += StaticState.ScontrinoCorrente.Righe.get(count).getPrezzo();
							}
							// a negative total means too many negative variants: the sign goes back to plus
							if(tot<0){
								rigaInEdit.Note="";
								rigaInEdit.setPrezzo(forceSign(rigaInEdit.getPrezzo(),true));
								signImage.setImageDrawable(getResources().getDrawable(R.drawable.plus_black));

								Custom_Toast.makeText(
										EditorTicketLineActivity.this,
											getResources().getString(R.string.troppeVariantiSegnoMeno), Custom_Toast.LENGTH_LONG)
										.show();
							}
					}else{
						// For an article without VarianteNeg, minus means a price of 0; the total
						// is then checked the same way and a negative result restores the positive
						// article price.
						double tot = rigaInEdit.getPrezzo();
						rigaInEdit.setPrezzo(0.0);
						tot = StaticState.ScontrinoCorrente.getArticoloAssociato(ticketPos).getPrezzo();
						for(int count=1;count< StaticState.ScontrinoCorrente.Righe.size();++count){							
							tot += StaticState.ScontrinoCorrente.Righe.get(count).getPrezzo();
						}
						if(tot<0){
							rigaInEdit.Note="";
							rigaInEdit.setPrezzo(forceSign(rigaInEdit.articoli_data.getPrezzoDaUsare(),true));
							signImage.setImageDrawable(getResources().getDrawable(R.drawable.plus_black));

							Custom_Toast.makeText(
									EditorTicketLineActivity.this,
										getResources().getString(R.string.troppeVariantiSegnoMeno), Custom_Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			}
		});
		
		
		// The row is taken by reference, so the edits below change the ticket directly.
		ticketPos = getIntent().getExtras().getInt("TicketPos");
		rigaInEdit = StaticState.ScontrinoCorrente.Righe.get(ticketPos);
		((EditText) findViewById(R.id.ed_ticket_line_desc)).setText(rigaInEdit.Descrizione);
		((TextView) findViewById(R.id.articleName)).setText(rigaInEdit.Descrizione);



		// Ingredient and menu-component rows get no note field and no sign button; only variant
		// rows keep the sign button, with its icon set from the stored "negvar" marker.
		if (rigaInEdit.articoli_data!=null && rigaInEdit.articoli_data.categoria_data!=null 
				&& rigaInEdit.articoli_data.categoria_data.CategoriaIngrediente) {
			noteEditable = false;
			variantiMode = false;
			findViewById(R.id.ed_ticket_line_row_note).setVisibility(View.GONE);
			findViewById(R.id.buttonSignOrderChange).setVisibility(View.GONE);
			signImage.setVisibility(View.GONE);
		}else if (rigaInEdit.articoli_data!=null && rigaInEdit.articoli_data.categoria_data!=null 
				&& rigaInEdit.articoli_data.categoria_data.CategoriaVarianti) {
			noteEditable = false;
			variantiMode = true;
			findViewById(R.id.ed_ticket_line_row_note).setVisibility(View.GONE);
			if (rigaInEdit.Note.equalsIgnoreCase("negvar"))
				signImage.setImageDrawable(getResources().getDrawable(R.drawable.minus_black));
			else
				signImage.setImageDrawable(getResources().getDrawable(R.drawable.plus_black));

		} else if (rigaInEdit.articoli_data!=null && rigaInEdit.articoli_data.isMenuComp()){
			noteEditable = false;
			variantiMode = false;
			findViewById(R.id.ed_ticket_line_row_note).setVisibility(View.GONE);
			findViewById(R.id.buttonSignOrderChange).setVisibility(View.GONE);
			signImage.setVisibility(View.GONE);
		}else{
			// Ordinary rows hide the sign controls and instead show an editable note filled with
			// the current Note.
			findViewById(R.id.buttonSignOrderChange).setVisibility(View.GONE);
			((EditText) findViewById(R.id.ed_ticket_line_note)).setText(rigaInEdit.Note);
			findViewById(R.id.signChange).setVisibility(View.GONE);
			noteEditable = true;			
			variantiMode = false;
		}
	}

	/**
	 * Read by saveEd to decide whether the note field's text is written back to the row.
	 */
	public boolean noteEditable;
	/**
	 * True only for variant-category rows; saveEd applies its sign rules only when this is set.
	 */
	public boolean variantiMode;
	public RigaScontrino rigaInEdit;
	public ImageView  signImage;

	/**
	 * Index of the edited row in StaticState.ScontrinoCorrente.Righe, from the "TicketPos" extra;
	 * -1 until onCreate reads it.
	 */
	public int ticketPos = -1;

	public Scontrino originalTicket = null;

	/**
	 * Copies description, note and price back from the snapshot, undoing any sign change made with
	 * the toggle, and reports RESULT_CANCELED.
	 */
	public void exitEd(View v) {		
		StaticState.ScontrinoCorrente.Righe.get(ticketPos).Descrizione = originalTicket.Righe
				.get(ticketPos).Descrizione;
		StaticState.ScontrinoCorrente.Righe.get(ticketPos).Note = originalTicket.Righe
				.get(ticketPos).Note;
		StaticState.ScontrinoCorrente.Righe.get(ticketPos).setPrezzo(originalTicket.Righe
				.get(ticketPos).getPrezzo());
		setResult(RESULT_CANCELED);
		if(rigaInEdit.articoloMonopoli_data==null 
				&& StaticState.ScontrinoCorrente.Righe.get(ticketPos).articoli_data!=null
				&& StaticState.ScontrinoCorrente.Righe.get(ticketPos)
				.articoli_data.isInBisOrTris()){
			StaticState.ScontrinoCorrente.Righe.get(ticketPos).
				setPrezzo(StaticState.ScontrinoCorrente.Righe.get(ticketPos).getPrezzo());
		}
		doFinish(v);
	}

	/**
	 * The operator check passes if storni are allowed without a popup, if the ticket has no table,
	 * or otherwise if controllaSeOperatorePuo allows them; the last check is reached only when the
	 * first two fail.
	 */
	public void deleteRiga(View v) {
		HelperOperatori h = new HelperOperatori(EditorTicketLineActivity.this);
		boolean puoSenzaPopUp = h.controllaSeOperatorePuoNoPopUp(HelperOperatori.settoreVerifica.Storni);
		if(puoSenzaPopUp
				|| (StaticState.ScontrinoCorrente.getTavolo()==null && !puoSenzaPopUp)
				|| h.controllaSeOperatorePuo(HelperOperatori.settoreVerifica.Storni)){

			CustomDialogs.createDialog2Bt(EditorTicketLineActivity.this,
					getResources().getString(R.string.Attenzione),
					getResources().getString(R.string.Sei_sicuro_annullare_riga),

					getResources().getString(R.string.SI), getResources().getString(R.string.NO),
					new CustomDialogs.OnClickButtonPopup() {

						@Override
						public void onClickBtPopup(View v, Dialog mDialog) {
							// A copy of the row, with quantity set to 1, is kept so it can be
							// passed to SalvaDifferenze after the live row is removed.
							RigaScontrino rTmp = new RigaScontrino();
							rTmp.getClonedFrom(StaticState.ScontrinoCorrente.Righe.get(ticketPos));
							rTmp.Qta=1;
							if (rTmp.articoli_data != null
									&& rTmp.articoli_data.categoria_data != null
									&& (rTmp.articoli_data.categoria_data.CategoriaVarianti 
											|| rTmp.articoli_data.categoria_data.CategoriaIngrediente)) {
								// Removing a variant or ingredient is refused when the associated
								// total minus this row's price, both converted with
								// doubleToAbsoluteInteger at 2 decimals, is below zero.
								if ((Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getTotaleArticoloAssociatoConMod(), 2)
										- Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.getRigaInEdit()).getPrezzo(), 2)) < 0) {
									Custom_Toast.makeText(EditorTicketLineActivity.this,
											getResources().getString(R.string.error_delete_variante), Custom_Toast.LENGTH_LONG).show();
									mDialog.dismiss();
									return;
								}
								StaticState.ScontrinoCorrente.RimuoviRigaSingolaVariante(ticketPos);
							}else if(rTmp.articoli_data != null
										&& (rTmp.articoli_data.Bis
										|| rTmp.articoli_data.Tris)){
								int numeroRimozioni = 2;
								if(!rTmp.articoli_data.Bis)
									numeroRimozioni = 3;
								// The loop runs numeroRimozioni+1 times and always removes at
								// ticketPos, so the rows that follow shift into place: 3 rows for
								// Bis, 4 for Tris, stopping early if the ticket runs out.
								for(int count = ticketPos; count<(ticketPos+numeroRimozioni+1);++count){
									if(ticketPos<StaticState.ScontrinoCorrente.Righe.size())
										StaticState.ScontrinoCorrente.RimuoviRiga(ticketPos);
								}
							} else if (rTmp.IsSeparatore()) {
								StaticState.ScontrinoCorrente.RimuoviRigaSingolaVariante(ticketPos);
							} else {			
								StaticState.ScontrinoCorrente.RimuoviRiga(ticketPos);
							}
							
							// Records the removed row against the current operator, or operator 0
							// when nobody is logged in.
							DbManager db = new DbManager();
							db.SalvaDifferenze(StaticState.ScontrinoCorrente,
									rTmp,StaticState.OperatoreCorrente !=null ?  StaticState.OperatoreCorrente.IdOperatore : 0);
							db.close();
							if (StaticState.ScontrinoCorrente!=null && StaticState.ScontrinoCorrente.getTavolo() != null){
								try {
									Gson gson=new Gson();
									gson.toJson(StaticState.ScontrinoCorrente, Scontrino.class);

								} catch (Exception e) {

								}
							}
							
							// Clears the ticket's edit marker before closing.
							StaticState.ScontrinoCorrente.setRigaInEdit(-1);
							mDialog.dismiss();
							finish();
						}
					}, new DismissPopupListener());
		}
	}

	/**
	 * The emoji-filtered description replaces the old one only if it is not blank after trimming,
	 * so an empty field keeps the current text.
	 */
	public void saveEd(View v) {
		String newDesc = FilterEmoji.removeEmojiAndSymbolFromString(((EditText) findViewById(R.id.ed_ticket_line_desc)).getText().toString());
		if (newDesc != null && newDesc.trim().length()> 0)
			StaticState.ScontrinoCorrente.Righe.get(ticketPos).Descrizione = newDesc;
		if(noteEditable){
			String newNote = ((EditText) findViewById(R.id.ed_ticket_line_note)).getText().toString();
			StaticState.ScontrinoCorrente.Righe.get(ticketPos).Note = newNote;
		}		
		// For variant rows the stored price sign is made to match the Note marker set by the sign
		// button.
		if(variantiMode
			&& StaticState.ScontrinoCorrente.Righe.get(ticketPos)
			.articoli_data.categoria_data.CategoriaVarianti){		
			// Minus selected: a non-negative price is negated for VarianteNeg articles, e.g. 1.20
			// becomes -1.20, and set to 0 otherwise.
			if (!rigaInEdit.Note.equals("")){
				if (StaticState.ScontrinoCorrente.Righe.get(ticketPos).getPrezzo()>=0){
					if(StaticState.ScontrinoCorrente.Righe.get(ticketPos).articoli_data!=null
							&& StaticState.ScontrinoCorrente.Righe.get(ticketPos)
							.articoli_data.VarianteNeg 
							&& StaticState.ScontrinoCorrente.Righe.get(ticketPos)
							.getPrezzo()>=0){
						StaticState.ScontrinoCorrente.Righe.get(ticketPos).setPrezzo(-1*
								StaticState.ScontrinoCorrente.Righe.get(ticketPos).getPrezzo());							
					}else{
						StaticState.ScontrinoCorrente.Righe.get(ticketPos).setPrezzo(0.0);
					}				
				}
				StaticState.ScontrinoCorrente.Righe.get(ticketPos).Note="negvar";
			}else{
				// Plus selected: a negative price is flipped, e.g. -1.20 becomes 1.20, and a
				// positive one is kept.
				if (StaticState.ScontrinoCorrente.Righe.get(ticketPos).getPrezzo()<=0)
					StaticState.ScontrinoCorrente.Righe.get(ticketPos).setPrezzo(-1*StaticState.ScontrinoCorrente.Righe.get(ticketPos).getPrezzo());
				else	StaticState.ScontrinoCorrente.Righe.get(ticketPos).setPrezzo(StaticState.ScontrinoCorrente.Righe.get(ticketPos).getPrezzo());
				StaticState.ScontrinoCorrente.Righe.get(ticketPos).Note="";
			}			
		}
		setResult(RESULT_OK);
		doFinish(v);
	}
	
	// forcePosNeg true makes the price positive, false makes it negative
	private double forceSign(double prezzo, boolean forcePosNeg){
		// With forcePosNeg true, a price that is not above zero is negated (-3 becomes 3); with
		// false, a positive price is negated (3 becomes -3); a price already of the requested sign
		// is returned unchanged.
		if (forcePosNeg ? !(prezzo > 0.0) : prezzo > 0.0)
			prezzo = -1*prezzo;			
		return prezzo;
	}
}

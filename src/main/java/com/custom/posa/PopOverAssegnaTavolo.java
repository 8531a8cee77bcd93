/*
 * Shows a popup for opening a table. The title gains the table's description, a radio group offers
 * the coperto articles read from the database, and minus and plus buttons set the number of people
 * within the table's available seats. The anchor button's tag holds the Tavolo, and every button
 * tag is an Object[] of action name, anchor and the view to update, which onClick reads back.
 * Confirming with "apri" can add the chosen coperto article to the current receipt, while the +/-
 * buttons only change the table's PAX and the shown count.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;

import java.util.List;

public class PopOverAssegnaTavolo extends BetterPopupWindow implements View.OnClickListener {

	public PopOverAssegnaTavolo(View anchor, Scontrino scontrino) {
		super(anchor, scontrino);
	}

	@Override
	public void onCreate() {

		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.popover_assegna_tavolo, null);

		TextView title = (TextView) root.findViewById(R.id.popover_tavoli_title);
		if (title != null) {
			String txt = title.getText().toString();
			// The anchor must be a Button whose tag is a Tavolo, or the cast fails; a null tag
			// just leaves the title text unchanged.
			Tavolo tavolo = (Tavolo) ((Button) anchor).getTag();
			if (tavolo != null) {
				txt = txt + " " + tavolo.Descrizione;
				title.setText(txt);
			}
		}

		RadioButton rb;
		RadioGroup	grp		= (RadioGroup) root.findViewById(R.id.popover_assegna_gruppo_coperti);
		DbManager	db		= new DbManager();
		Articoli	coperto = null;
		
		// The connection is closed right after the query, since nothing else in onCreate uses it.
		List<Articoli> lista = db.getArchivioArticoli(false, 0, true, true);
		db.close();
		
		//se presente coperto esegue...
		int coperti = scontrino.getCoperti();
		// "Nessuno" is added first with a null tag, so child 0 means no coperto and child 1 is the
		// first article; ObbligoCoperto preselects child 1, otherwise child 0.
		if (lista != null && lista.size() >= 1) {
			rb = new RadioButton(anchor.getContext());
			rb.setTextColor(Color.WHITE);
			rb.setText("Nessuno");
			rb.setTag(null);
			grp.addView(rb);
					
			for (Articoli codcop : lista) {
				
				coperto = codcop;
				
				rb = new RadioButton(anchor.getContext());
				rb.setTextColor(Color.WHITE);
				rb.setText(codcop.Descrizione);
				rb.setTag(coperto);
				grp.addView(rb);
			}
			
			if (StaticState.Impostazioni.ObbligoCoperto)
				((RadioButton)grp.getChildAt(1)).toggle();
			else
				((RadioButton)grp.getChildAt(0)).toggle();
			
		} else {
			// With no coperto articles the group's container is hidden, and onClick then skips
			// adding one.
			LinearLayout parent = (LinearLayout) grp.getParent();
			parent.setVisibility(View.GONE);
		}

		Button btn = (Button) root.findViewById(R.id.button_popup_apri);
		btn.setTag(new Object[] { "apri", anchor, grp });
		btn.setOnClickListener(this);

		//funzionalità coperti
		TextView paxVis = (TextView) root.findViewById(R.id.pax_view);
		Button   paxUp	= (Button) root.findViewById(R.id.pax_meno);
		Button   paxDw	= (Button) root.findViewById(R.id.pax_piu);
		
		Tavolo o = (Tavolo) ((Button) anchor).getTag();
		
		// When the receipt already has coperti, the coperto choice is hidden and PAX is fixed to
		// that count with both buttons disabled; otherwise PAX starts at the table's available
		// seats and both buttons are wired to onClick.
		if (coperti > 0) {
			LinearLayout parent = (LinearLayout) grp.getParent();
			parent.setVisibility(View.GONE);
			
			o.setPAX(coperti);
			paxVis.setText(String.valueOf(o.getPAX()));
			paxUp.setEnabled(false);
			paxDw.setEnabled(false);
			
		} else {
			
			o.setPAX(o.getPostiDisponibili());
			paxVis.setText(String.valueOf(o.getPAX()));
			
			paxUp.setTag(new Object[] { "paxmeno", anchor, paxVis });
			paxUp.setOnClickListener(this);
			
			paxDw.setTag(new Object[] { "paxpiu", anchor, paxVis });
			paxDw.setOnClickListener(this);
		}

		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		Object[] par = (Object[]) v.getTag();
		DbManager db = new DbManager();
		boolean dismiss = true;
		try {
			// par[1] is the anchor button, so o is the same Tavolo whose PAX the +/- buttons
			// changed.
			Tavolo o = (Tavolo) ((Button) par[1]).getTag();
			
			if (((String) par[0]).equals("apri")) {
				o.setComodoConferma(true);
				RadioGroup	rg	= (RadioGroup) par[2];
				LinearLayout	vp	= (LinearLayout) rg.getParent();
					
				// A coperto is added only when the group is visible and the checked button holds
				// an article; preSetQta receives the PAX count, for example 4, before AddArticolo
				// adds that article.
				if (vp.getVisibility() == View.VISIBLE) {
					RadioButton	rb	= (RadioButton) rg.findViewById(rg.getCheckedRadioButtonId());
					
					if (rb != null) {
						Articoli codcop	= (Articoli) rb.getTag();
						
						if (codcop != null) {
							
							StaticState.ScontrinoCorrente.preSetQta(o.getPAX());
							StaticState.ScontrinoCorrente.AddArticolo(codcop);
						}
					}
				}
			}
			else if (((String) par[0]).equals("paxmeno")) {
				// Keeping the popup open lets the count be changed several times before
				// confirming.
				dismiss = false;
				TextView txview = (TextView) par[2];
				int pax = o.getPAX();
				// PAX stops at 0 when counting down, and the label is left untouched.
				if (pax > 0) {
					pax--;
					o.setPAX(pax);
					txview.setText(String.valueOf(pax));
				}
			}
			else if (((String) par[0]).equals("paxpiu")) {
				dismiss = false;
				TextView txview = (TextView) par[2];
				int pax = o.getPAX();
				// The upper bound is the table's available seats; with 4 seats and PAX already 4,
				// paxpiu changes neither the table nor the label.
				if (pax < o.getPostiDisponibili()) {
					pax++;
					o.setPAX(pax);
					txview.setText(String.valueOf(pax));
				}
			}
			
		} finally {
			// This runs on every click, including +/-, and always closes the db. Only "apri"
			// marks the account open and closes the popup.
			if (dismiss)
				db.aggiornaStatocontoAperto(((Tavolo) ((Button) par[1]).getTag()).getID_Tavoli(), 1);
			db.close();
			if (dismiss)
				dismiss();
		}
	}
}

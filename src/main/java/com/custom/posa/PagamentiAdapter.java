/*
 * Binds receipt lines held in a caller-owned LinkedList to list rows, reporting at most
 * MAX_SIZE_LIST of them. The list is read on every call, so changes to it show up after the list
 * is redrawn. getView reuses or inflates a row and fills in quantity, description and price. It
 * then adjusts them for ingredient, variant and composable-menu lines and for discount or
 * surcharge lines. It also writes the row position back into each line, tags the row with its line
 * for the long-click listener, and picks the background from the layout and the department's
 * selected flag.
 */
package com.custom.posa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.ReceiptLineUtils;
import unnamed.StringAppender;

public class PagamentiAdapter extends BaseAdapter{
	/**
	 * Cap on the rows reported by getCount: with 150 lines only indexes 0 to 99 are ever bound.
	 */
	public int MAX_SIZE_LIST=100;

	public LayoutInflater layoutInflater;
	public Context context;
	public LinkedList<RigaScontrino> values;
	public int layoutResId;
	public boolean rowClickable;
	public View.OnLongClickListener longClickListener;

	public PagamentiAdapter(Context context, LinkedList<RigaScontrino> values, int layoutResId, boolean rowClickable, View.OnLongClickListener longClickListener) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.values=values;
		this.layoutResId=layoutResId;
		this.rowClickable=rowClickable;
		this.longClickListener = longClickListener;
	}

	@Override
	public int getCount() {
		return values.size()>MAX_SIZE_LIST ? MAX_SIZE_LIST : values.size();
	}

	@Override
	public Object getItem(int position) {
		return position < values.size() ? values.get(position) : null; //Nb: uso il parametro position
	}

	@Override
	public long getItemId(int position) {
		// The id is the article id, so two lines of the same article share an id; -1 past the end
		// of the list.
		return position < values.size() ? values.get(position).IdArticolo : -1;}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		if (view == null) {
			//fai l'inflate del layout dell'oggetto riga
			rowView = layoutInflater.inflate(layoutResId, null);
		}

		//recupera (in base alla posizione) l'oggetto da valorizzare con i dati
		RigaScontrino rigaScontrino = values.get(position);

		// Stores the current list position in the shared line object each time the row is bound.
		rigaScontrino.position = position;

		//valorizza l'oggetto, assegnando i valori ai widget della riga
		TextView tvPagQta = (TextView) rowView.findViewById(R.id.det_pag_row_art_qta);
		TextView tvPagDesc = (TextView) rowView.findViewById(R.id.det_pag_row_art_desc);
		TextView tvPagPrezzo = (TextView) rowView.findViewById(R.id.det_pag_row_art_prezzo);
		ListView listView = (ListView) rowView.findViewById(R.id.scontrono_textMenuComponibile);

		if (StaticState.isA5Display()) {
			//modifico il colore del testo
			ReceiptLineUtils.setTextColorFromRes(context, R.color.kp_orange, tvPagQta);
			ReceiptLineUtils.setTextColorFromRes(context, R.color.kp_orange, tvPagDesc);
			ReceiptLineUtils.setTextColorFromRes(context, R.color.kp_orange, tvPagPrezzo);
		}
		String Descrizione=rigaScontrino.Descrizione;
		tvPagDesc.setText(Descrizione);
		// Default price, rounded up by ArrotondaEccesso, which is overwritten below whenever the
		// line has article data.
		StringBuilder prezzo = new StringBuilder().append(Converti.ArrotondaEccesso(rigaScontrino.getPrintablePrezzo()));
		StringAppender.setPriceText(StaticState.Impostazioni, prezzo, tvPagPrezzo);
		if (rigaScontrino.articoli_data != null) {
			if(rigaScontrino.articoli_data.getTipoMisura()==0) {
				prezzo = new StringBuilder().append(Converti.ArrotondaEccesso(rigaScontrino.getPrezzo())).append(" ");
				StringAppender.setPriceText(StaticState.Impostazioni, prezzo, tvPagPrezzo);
			}else{
				// A measure value of -1 is what PesoVolumeDialog's postpone button stores, so such
				// lines show " - " instead of a price.
				if(rigaScontrino.articoli_data.getValoreMisura() == -1){
					prezzo = new StringBuilder(" - ");
					StringAppender.setPriceText(StaticState.Impostazioni, prezzo, tvPagPrezzo);
				} else {
					prezzo = new StringBuilder().append(Converti.ArrotondaEccesso(rigaScontrino.getPrezzo())).append(" ");
					StringAppender.setPriceText(StaticState.Impostazioni, prezzo, tvPagPrezzo);
				}
			}
		}

		long qta;
		// Quantity is converted to absolute integer thousandths; the row_pag_dett_piu_black layout
		// shows the quantity still to consume, other layouts the consumed one.
		if (layoutResId==R.layout.row_pag_dett_piu_black) {
			qta = Converti.doubleToAbsoluteInteger(rigaScontrino.QtaDaConsumare, 3);
		} else {
			qta = Converti.doubleToAbsoluteInteger(rigaScontrino.QtaConsumata, 3);
		}

		// Drops trailing zero decimals: 3000 shows "3", 2500 gives "%.1f" and shows 2.5, 1250
		// shows 1.25, 1255 shows 1.255, with the decimal separator of the default locale.
		if (qta%1000==0) {
			tvPagQta.setText("" + ((int) Converti.longToRelativeDouble(qta, 3)));
		} else
		if (qta%100==0) {
			tvPagQta.setText(String.format("%.1f", Converti.longToRelativeDouble(qta, 3)));
		} else
		if (qta%10==0) {
			tvPagQta.setText(String.format("%.2f", Converti.longToRelativeDouble(qta, 3)));
		} else {
			tvPagQta.setText(String.format("%.3f", Converti.longToRelativeDouble(qta, 3)));
		}

		//se è un ingrediente
		if(rigaScontrino.articoli_data != null
				&& rigaScontrino.articoli_data.categoria_data!=null
				&& rigaScontrino.articoli_data.categoria_data.CategoriaIngrediente) {
			// Ingredient lines hide quantity and price and are indented under their article with
			// an arrow.
			tvPagQta.setText("");
			tvPagPrezzo.setText("");
			Descrizione="----> "+rigaScontrino.Descrizione;
			tvPagDesc.setText(Descrizione);
		}
		//se è in una variante
		if(rigaScontrino.articoli_data != null
				&& rigaScontrino.articoli_data.categoria_data!=null
				&& rigaScontrino.articoli_data.categoria_data.CategoriaVarianti) {
			// 1000 thousandths is a quantity of exactly 1, which is hidden for variants; negative
			// variants get an extra "- " marker.
			if(qta==1000)
				tvPagQta.setText("");
			if(rigaScontrino.getNegativeVariant()) {
				Descrizione = "-------> - " + rigaScontrino.Descrizione;
				tvPagDesc.setText(Descrizione);
			}else {
				Descrizione = "-------> " + rigaScontrino.Descrizione;
				tvPagDesc.setText(Descrizione);
			}
			// Free variants show no price.
			if(rigaScontrino.getPrezzo()==0x0)
				tvPagPrezzo.setText("");
		}

		//menu componibile: mostro gli articoli delle sezioni
		if(rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.categoria_data!=null) {
			if(rigaScontrino.articoli_data.isMenuComp()) {
				// One display line per article in every menu section, priced as its extra-menu
				// amount in hundredths times the menu line's quantity: 150 with Qta 2 gives 1.50 ×
				// 2 = 3.00.
				ArrayList<RigaScontrino> righe = new ArrayList<RigaScontrino>();
				for(MenuSection menuSection: rigaScontrino.articoli_data.getMenuSections()) {
					for(Articoli articoli: menuSection.getListArts()) {
						RigaScontrino rigaScontrinoApp = new RigaScontrino();
						rigaScontrinoApp.Qta = 0;
						rigaScontrinoApp.Descrizione = articoli.Descrizione;
						rigaScontrinoApp.setPrezzo(Converti.longToRelativeDouble(articoli.getPriceExtraMenu(), 2)*rigaScontrino.Qta);
						righe.add(rigaScontrinoApp);
					}
				}

				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(new RigheMenuComponibiliAdapter(context, righe));
				// Fixed height of 21 units per sub-row plus 5 per sub-row minus 1, scaled by
				// screen density: 3 sub-rows give 63 + 14 = 77, or 154 px at density 2.
				int px = listView.getCount() * 21;
				float scale = context.getResources().getDisplayMetrics().density;
				int finalHeight = px + (listView.getCount()*5 - 1);
				float scaledPx = scale * finalHeight;
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = (int) scaledPx;
				listView.setLayoutParams(params);
				listView.requestLayout();
			}  else {
				// Hiding is needed in both else branches because a reused row may still show the
				// menu list of an earlier line.
				listView.setVisibility(View.GONE);
			}
		} else {
			listView.setVisibility(View.GONE);
		}

		//mostro la quantità solo se non è una maggiorazione, uno sconto o un abbuono e non è un prodotto che va in bis o tris
		if((rigaScontrino.articoli_data==null || !rigaScontrino.articoli_data.isInBisOrTris())
				&& rigaScontrino.TipoSconto!=RigaScontrino.TipoScontoRiga.Maggiorazione
				&& rigaScontrino.TipoSconto!=RigaScontrino.TipoScontoRiga.Maggiorazione_perc
				&& rigaScontrino.TipoSconto!=RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione
				&& rigaScontrino.TipoSconto!=RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione_perc
				&& rigaScontrino.TipoSconto!=RigaScontrino.TipoScontoRiga.SubtotaleSconto
				&& rigaScontrino.TipoSconto!=RigaScontrino.TipoScontoRiga.SubtotaleAbbuono
				&& rigaScontrino.TipoSconto!=RigaScontrino.TipoScontoRiga.Sconto
				&& rigaScontrino.TipoSconto!=RigaScontrino.TipoScontoRiga.Abbuono) {

			// INVISIBLE rather than GONE keeps the quantity column's space, so descriptions stay
			// aligned.
			tvPagQta.setVisibility(View.VISIBLE);
		}else
			tvPagQta.setVisibility(View.INVISIBLE);

		// The tag lets the long-click listener get back the line that was clicked.
		rowView.setTag(rigaScontrino);
		if (rowClickable==false) rowView.setClickable(false);

		if (longClickListener!=null) {
			rowView.setOnLongClickListener(longClickListener);
		}


		// Every branch sets a color, so a reused row never keeps the highlight of an earlier line.
		if (layoutResId==R.layout.row_pag_dett_piu_black
				&& rigaScontrino.articoli_data!=null
				&& rigaScontrino.articoli_data.reparto_data !=null
				&& rigaScontrino.articoli_data.reparto_data.selectedItem) {
			rowView.setBackgroundColor(context.getResources().getColor(R.color.customYellow2));
		}else if (layoutResId==R.layout.row_pag_dett_meno
				&& rigaScontrino.articoli_data!=null
				&& rigaScontrino.articoli_data.reparto_data !=null
				&& rigaScontrino.articoli_data.reparto_data.selectedItem) {
			rowView.setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}else {
			rowView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}

		return rowView;
	}
}

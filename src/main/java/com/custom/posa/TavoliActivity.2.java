package com.custom.posa;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import unnamed.PaxIncrementListener;
import unnamed.PaxDecrementListener;
import unnamed.AssegnaCopertiListener;

public class TavoliActivity extends CudroidActivity {

	public boolean alTermine;
	public TavoliActivity parentActivity;
	public View anchorView;
	public Calendar calendar = null;
	/**
	 * 145 dp in pixels from the system display density; at density 2.0 this is 290.
	 */
	public int tableWidthPx = Math.round(145* Resources.getSystem().getDisplayMetrics().density);
	public int defaultSlotMinutes = 15;
	public boolean assegnaAnnullata = false;
	public boolean bookingMode;
	public int mode;


	public static void openTable(int IDTav)
	{
		DbManager db = new DbManager();
		// Status 1 marks the table open; an empty device name means it was opened on this
		// terminal.
		db.updateTablesStatus(IDTav, 1, "");
		db.close();
	}

	public static void openTableFromMobile(int IDTav,String NomeDispositvo)
	{

		DbManager db = new DbManager();
		db.updateTablesStatus(IDTav, 1, NomeDispositvo);
		db.close();
	}


	/**
	 * Exact, case-sensitive match on the 8-digit ARGB string; any unlisted colour yields 2. A null
	 * argument throws.
	 */
	public static int getStatoTavoliByColor(String colorHex)
	{
		String stato = "2";
		if (colorHex.equals("#FFFFF381")){
			stato = "2";

		} else if (colorHex.equals("#FFFCD5A3")){
			stato = "3";

		} else if (colorHex.equals("#FFF5B5D3")){
			stato = "4";

		} else if (colorHex.equals("#FF7ACEF4")){
			stato = "5";

		} else if (colorHex.equals("#FFCFE09B")){
			stato = "6";

		}
		return Integer.parseInt(stato);
	}



	public static void closeTable(int IDTav)
	{
		DbManager db = new DbManager();
		// Status 0 marks the table closed and clears the device name.
		db.updateTablesStatus(IDTav, 0, "");
		db.close();
	}

	/**
	 * Rows of "in testa" departments move to the front, everything else follows, and each row
	 * keeps its relative order. Works on deep clones, so the ticket passed in is never modified;
	 * on any exception that ticket is returned as is.
	 */
	public static Scontrino reorderActualTicket(Scontrino AttualeScontrino)
	{
		try
		{
			Scontrino ScontrinoReordered = (Scontrino) Scontrino.deepClone(AttualeScontrino);
			// True while the last main row went to the front group. It starts false, so modifiers
			// before any main row join the tail.
			boolean flagInTesta = false;
			ScontrinoReordered.Righe.clear();

			// Buffers variant, ingredient, discount and surcharge rows until the next main row,
			// then attaches them to the group of the preceding main row.
			List<RigaScontrino> AddCategoriesIngredients = new ArrayList<RigaScontrino>();

			// Cloned after the clear, so this tail group starts with no rows.
			Scontrino ScontrinoTestaOrdered = (Scontrino) Scontrino.deepClone(ScontrinoReordered);
			// Example: [A normal, v1 variant, B in testa, v2 variant, S separator] gives [B, v2,
			// A, v1, S]. Rows that match no branch are left out of the result.
			for(int p=0 ; p<AttualeScontrino.Righe.size() ; p++)
			{

				if(AttualeScontrino.Righe.get(p).articoli_data != null && AttualeScontrino.Righe.get(p).articoli_data.reparto_data != null && AttualeScontrino.Righe.get(p).articoli_data.reparto_data.getInTesta() && !AttualeScontrino.Righe.get(p).articoli_data.categoria_data.CategoriaVarianti && !AttualeScontrino.Righe.get(p).articoli_data.categoria_data.CategoriaIngrediente)
				{

					if(AddCategoriesIngredients.size() > 0)
					{

						if(flagInTesta == true)
						{
							ScontrinoReordered.Righe.addAll(AddCategoriesIngredients);
						}
						else
						{
							ScontrinoTestaOrdered.Righe.addAll(AddCategoriesIngredients);
						}

						AddCategoriesIngredients.clear();
					}
					flagInTesta = true;
					ScontrinoReordered.Righe.add(AttualeScontrino.Righe.get(p));


				}
				else if((AttualeScontrino.Righe.get(p).articoli_data != null && AttualeScontrino.Righe.get(p).articoli_data.reparto_data != null && !AttualeScontrino.Righe.get(p).articoli_data.reparto_data.getInTesta() && !AttualeScontrino.Righe.get(p).articoli_data.categoria_data.CategoriaVarianti && !AttualeScontrino.Righe.get(p).articoli_data.categoria_data.CategoriaIngrediente) || (AttualeScontrino.Righe.get(p).articoli_data == null && AttualeScontrino.Righe.get(p).IdSeparatore > 0))
				{

					if(AddCategoriesIngredients.size() > 0)
					{
						if(flagInTesta == true)
						{
							ScontrinoReordered.Righe.addAll(AddCategoriesIngredients);
						}
						else
						{
							ScontrinoTestaOrdered.Righe.addAll(AddCategoriesIngredients);
						}

						AddCategoriesIngredients.clear();
					}

					// Separator rows (no article, IdSeparatore > 0) always land in the tail group.
					ScontrinoTestaOrdered.Righe.add(AttualeScontrino.Righe.get(p));
					flagInTesta = false;
				}
				else if(AttualeScontrino.Righe.get(p).articoli_data != null && AttualeScontrino.Righe.get(p).articoli_data.reparto_data != null && AttualeScontrino.Righe.get(p).articoli_data.categoria_data.CategoriaVarianti)
				{
					AddCategoriesIngredients.add(AttualeScontrino.Righe.get(p));

				}
				else if(AttualeScontrino.Righe.get(p).articoli_data != null && AttualeScontrino.Righe.get(p).articoli_data.categoria_data != null && AttualeScontrino.Righe.get(p).articoli_data.categoria_data.CategoriaIngrediente)
				{
					AddCategoriesIngredients.add(AttualeScontrino.Righe.get(p));
				}
				else if(AttualeScontrino.Righe.get(p) != null && (AttualeScontrino.Righe.get(p).IsSconto() || AttualeScontrino.Righe.get(p).IsMaggiorazione()))
				{
					AddCategoriesIngredients.add(AttualeScontrino.Righe.get(p));
				}
			}


			// Flushes modifiers that trail the last main row.
			if(AddCategoriesIngredients.size() > 0)
			{


				if(flagInTesta == true)
				{
					ScontrinoReordered.Righe.addAll(AddCategoriesIngredients);
				}
				else
				{
					ScontrinoTestaOrdered.Righe.addAll(AddCategoriesIngredients);
				}

				AddCategoriesIngredients.clear();
			}


			ScontrinoReordered.Righe.addAll(ScontrinoTestaOrdered.Righe);

			return ScontrinoReordered;
		}catch(Exception ex)
		{
			Log.e("PosA", ex.getMessage());
			return AttualeScontrino;
		}
	}

	public static void setMargins (View v, int l, int t, int r, int b) {
		// Does nothing when the view has no margin-capable layout params.
		if (v.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	public static void showCoversDialog(TavoliActivity ctx, Tavolo selectedTavolo) {

		// Initialise the covers popup
		final Dialog checkLayoutPopUp = new Dialog(ctx.parentActivity);
		checkLayoutPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		checkLayoutPopUp.setContentView(R.layout.popup_num_coperti);

		TextView lblNumCoperti = (TextView) checkLayoutPopUp.findViewById(R.id.textView_lblNumCoperti);
		// A ticket without covers lets the user choose the count starting from the table's
		// available seats. Otherwise the ticket's count is shown and the buttons are disabled.
		boolean Istur = false;
		if(StaticState.ScontrinoCorrente.getCoperti() <= 0)
			Istur = true;

		// Recupero Articoli
		DbManager db = new DbManager();
		final List<Articoli> lstArticoli = db.getArchivioArticoli(false,0,true,true);
		db.close();

		int nCoperti = 0;
		for(int i=0;i<StaticState.ScontrinoCorrente.Righe.size();i++)
		{
			if(StaticState.ScontrinoCorrente.Righe.get(i).articoli_data != null && StaticState.ScontrinoCorrente.Righe.get(i).articoli_data.UsaComeCoperto)
			{
				// Quantity of rows whose article counts as a cover, truncated to int.
				nCoperti += (int)StaticState.ScontrinoCorrente.Righe.get(i).Qta;
			}
		}
		if(nCoperti > 0)
		{
			lblNumCoperti.setText("" + nCoperti);
		}else
			lblNumCoperti.setText("" + selectedTavolo.getPAX());

		// Bottone "più coperti"
		final Button btnMoreCoperti = (Button) checkLayoutPopUp.findViewById(R.id.buttonMoreCoperti);
		btnMoreCoperti.setOnClickListener(new PaxIncrementListener(selectedTavolo,lblNumCoperti));

		// Bottone "meno coperti"
		final Button btnLessCoperti = (Button) checkLayoutPopUp.findViewById(R.id.buttonLessCoperti);
		btnLessCoperti.setOnClickListener(new PaxDecrementListener(selectedTavolo,lblNumCoperti));

		// Bottone "assegna"
		final Button btnAssegna = (Button) checkLayoutPopUp.findViewById(R.id.buttonAssegna);
		btnAssegna.setOnClickListener(new AssegnaCopertiListener(ctx, selectedTavolo,lstArticoli,Istur,checkLayoutPopUp));


		// PAX is set before the dialog is shown, so the label and the listeners start from this
		// value.
		if(Istur)
		{
			selectedTavolo.setPAX(selectedTavolo.getPostiDisponibili());
		}else
			selectedTavolo.setPAX(StaticState.ScontrinoCorrente.getCoperti());

		lblNumCoperti.setText("" + selectedTavolo.getPAX());

		btnMoreCoperti.setEnabled(Istur);
		btnLessCoperti.setEnabled(Istur);

		checkLayoutPopUp.show();
	}

	public void PopOverAssegnaTavolo_onDismiss(Tavolo tavolo)
	{
		PopOverAssegnaTavolo_onDismiss(tavolo, false);
	}

	/**
	 * Fills the hall slider with one button per hall read from the database.
	 * The current hall (or, if none is chosen, the first one) is highlighted, and the default
	 * hall is selected when no hall has been chosen yet.
	 */
	public final void populateSaleSlider() {

		ViewGroup b = (ViewGroup) findViewById(R.id.popcambiasala_container);
		DbManager db = new DbManager();
		List<Sala> lstArchivioSale = db.getArchivioSale(false, true);
		db.close();

		LinearLayout sale = (LinearLayout) findViewById(R.id.saleSlider);
		sale.setBackgroundColor(Color.TRANSPARENT);
		// Remove all views
		sale.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(this);
		for (Sala sala : lstArchivioSale) {
			// Inflated with the slider as parent but not attached, so it gets LinearLayout params
			// and setMargins takes effect.
			View textViewSales = inflater.inflate(R.layout.sale_slider_element,sale, false);
			textViewSales.setBackgroundColor(Color.TRANSPARENT);
			setMargins(textViewSales, defaultSlotMinutes, 0, defaultSlotMinutes, 0);

			Button salaBt = (Button) textViewSales.findViewById(R.id.textSaleSlider_textbt);
			salaBt.setTextColor(getResources().getColor(R.color.kp_33grey));
			salaBt.setText(sala.Descrizione);

			salaBt.setBackgroundColor(Color.TRANSPARENT);

			Sala State = StaticState.sala;
			if(State != null) {
				if (State != null && State.ID_Sale == sala.ID_Sale) {
					// Current hall: remember it and highlight its name
					anchorView = textViewSales;

					salaBt.setTextColor(getResources().getColor(R.color.kp_white));
				}
				else salaBt.setTextColor(getResources().getColor(R.color.kp_33grey));
			} else {
				// No hall chosen yet: the first hall in the list becomes the highlighted anchor.
				if(anchorView != null) {
					salaBt.setTextColor(getResources().getColor(R.color.kp_33grey));
				} else {
					anchorView = textViewSales;
					salaBt.setTextColor(getResources().getColor(R.color.kp_white));
				}
			}

			salaBt.setTag(sala);

			salaBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking another hall resets "al termine", switches from the delivery view to
					// the tables and changes hall. Picking the current hall only switches back to
					// the tables, without a reload.
					if(v != anchorView) {
						Button cTextButton = (Button) v.findViewById(R.id.textSaleSlider_textbt);
						Button aTextButton = (Button) anchorView.findViewById(R.id.textSaleSlider_textbt);
						Button ButtonDeliveraTables = (Button) findViewById(R.id.buttonDeliveraTables);
						ButtonDeliveraTables.setTextColor(
								getResources().getColor(R.color.kp_33grey)
						);
						View DeliveraView = findViewById(R.id.tablesDeliveraView);
						DeliveraView.setVisibility(View.GONE);
						LinearLayout TableView = (LinearLayout) findViewById(R.id.tablesMainView);
						TableView.setVisibility(View.VISIBLE);
						aTextButton.setTextColor(getResources().getColor(R.color.kp_33grey));
						cTextButton.setTextColor(Color.WHITE);
						anchorView = v;

						alTermine = false;
						Button button_alTermine = (Button)findViewById(R.id.tavoli_btn_al_termine);
						button_alTermine.setBackground(getResources().getDrawable(R.drawable.action_button_white));
						button_alTermine.setTextColor(getResources().getColor(R.color.customBlue));
						cambiaSala(v);
					} else {
						Button ButtonDeliveraTables = (Button) findViewById(R.id.buttonDeliveraTables);
						ButtonDeliveraTables.setTextColor(
								getResources().getColor(R.color.kp_33grey)
						);

						View DeliveraView = findViewById(R.id.tablesDeliveraView);

						DeliveraView.setVisibility(View.GONE);

						LinearLayout TableView = (LinearLayout) findViewById(R.id.tablesMainView);

						TableView.setVisibility(View.VISIBLE);

					}
				}
			});

			// The default hall is chosen only while none is set, so later halls take the other
			// branch.
			if(sala.Predefinita && StaticState.sala == null)
			{
				//sala non ancora cambiata
				StaticState.sala = sala;
				Button cTextButton = (Button) textViewSales.findViewById(R.id.textSaleSlider_textbt);
				Button aTextButton = (Button) anchorView.findViewById(R.id.textSaleSlider_textbt);
				aTextButton.setTextColor(getResources().getColor(R.color.kp_33grey));
				cTextButton.setTextColor(Color.WHITE);
			}
			sale.addView(textViewSales);
		}

		//selezioniamo una sala nel caso non ce ne sia una già selezionata
		if(lstArchivioSale.isEmpty())	return;

		// Falls back to the first hall only when the list has no default hall.
		if(StaticState.sala != null)
			return;

		StaticState.sala = lstArchivioSale.get(0);
	}



	/**
	 * It's called when the hall is changed
	 * @param v the clicked hall button, tagged with its Sala
	 */
	public void cambiaSala(View v) {

		// The tag was set to the Sala when the slider was built.
		StaticState.sala = (Sala)v.getTag();
		// In booking mode a hall change continues the table move instead of reloading the tables.
		if (bookingMode == false) {
			loadTables(false);
		} else {
			startMoveTable();
		}

	}
	public void cambiaSalaBySala(Sala mSala) {
		StaticState.sala = mSala;
		loadTables(false);
	}


	/**
	 * Slides the table buttons to hide or show the table legend.
	 * In mode 2 it also hides or shows the bottom booking buttons bar.
	 *
	 * @param hideLegend true in order to hide the legend, false to show it.
	 */
	public final void animateLegendView(boolean hideLegend) {

		final LinearLayout tableLegenda = (LinearLayout)findViewById(R.id.viewLegenda);
		final LinearLayout tableButtons = (LinearLayout)findViewById(R.id.container_bt);
		float legendViewTranslationValue = getResources().getDimension(R.dimen.table_reservation_btn_height);

		if(hideLegend) {

			// Checking visibility first keeps repeated calls from restarting the slide.
			if(tableLegenda.getVisibility() != View.GONE) {

				// Slides the buttons down by one button height over 500 ms. The listener hides the
				// legend when the slide ends.
				TranslateAnimation animate = new TranslateAnimation(
						0,                 // fromXDelta
						0 ,                 // toXDelta
						0,  // fromYDelta
						legendViewTranslationValue);                // toYDelta
				animate.setDuration(500);
				animate.setAnimationListener(new HideOnAnimationEndListener(tableLegenda));
				tableButtons.startAnimation(animate);
				if (mode == 2) {
					LinearLayout LlPren = (LinearLayout) findViewById(R.id.btn_layout_bottom_pren);
					LlPren.setVisibility(View.GONE);
				}
			}

		} else {

			if(tableLegenda.getVisibility() != View.VISIBLE) {
				if (mode == 2) {
					LinearLayout LlPren = (LinearLayout) findViewById(R.id.btn_layout_bottom_pren);
					LlPren.setVisibility(View.VISIBLE);

				}

				TranslateAnimation animate = new TranslateAnimation(
						0,                 // fromXDelta
						0,                 // toXDelta
						0,  // fromYDelta
						legendViewTranslationValue);                // toYDelta
				// Zero duration, so the listener shows the legend and runs the visible slide at
				// once.
				animate.setDuration(0);
				animate.setAnimationListener(new ShowAndSlideAnimationListener(tableLegenda, legendViewTranslationValue, tableButtons));
				tableButtons.startAnimation(animate);
			}



		}

	}

	public final void closeWithSlideAnimation()
	{
		finish();
		// Must follow finish() so the reverse slide applies to this closing.
		TavoliActivity.this.overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	}

	public void exitView(View v)
	{
		// While an assignment was cancelled, the exit button leaves the screen open.
		if(!assegnaAnnullata)
			closeWithSlideAnimation();
	}

	public void exitWithResult(boolean reload)
	{
		int resultCode = RESULT_CANCELED;
		if(reload)
			resultCode = RESULT_OK;

		// When hosted inside a parent activity, the result must go to the parent, since that is
		// what the caller receives. RESULT_OK asks the caller to reload.
		if(getParent() == null)
			setResult(resultCode, null);
		else
			getParent().setResult(resultCode, null);

		closeWithSlideAnimation();

	}
	
	public void exitWithResultNoExit(boolean reload)
	{
		int resultCode = RESULT_CANCELED;
		if(reload)
			resultCode = RESULT_OK;

		if(getParent() == null)
			setResult(resultCode, null);
		else
			getParent().setResult(resultCode, null);

		// Same result as exitWithResult, but the screen stays open and its tables are reloaded.
		loadTables(false);

	}


}

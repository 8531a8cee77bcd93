/*
 * Screen where the user selects one of four function cells, while the full function list is wired
 * to a FloatingListClickListener. onCreate fills the cells from stored ids, attaches
 * cellClickListener to each visible cell button and may preselect a cell from the ID_BT extra.
 * Selection state lives in selectedCell and selectedParentId. While a cell is selected, the blur
 * overlays of the other rows are visible.
 */
package com.custom.posa;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.custom.posa.Database.DbManager;

import java.util.List;

import unnamed.FloatingListClickListener;

public class FloatingButtonActivity extends CudroidActivity{

	/**
	 * Button id read from the ID_BT extra. A value of 0 means no preselection, either because none
	 * was given or because the extras could not be read.
	 */
	public int initialButtonId = 0;

	public FontFixTextView2 textF10;
	public FontFixTextView2 textF20;
	public FontFixTextView2 textF11;
	public FontFixTextView2 textF21;
	public FontFixTextView2 textF12;
	public FontFixTextView2 textF22;
	public FontFixTextView2 textF13;
	public FontFixTextView2 textF23;
	public FontFixTextView miaf1Text;
	public FontFixTextView miaf2Text;

	/**
	 * One blur overlay per cell, indexed by cell number, so rowBlurredIds[i] belongs to cell i.
	 */
	public int[] rowBlurredIds = {R.id.row_blurred_1, R.id.row_blurred_2, R.id.row_blurred_3, R.id.row_blurred_4};
	/**
	 * Both fields are -1 when no cell is selected. Otherwise selectedParentId holds the slot
	 * layout id recorded for the selected cell.
	 */
	public int selectedCell = -1;
	public int selectedParentId = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		if(!StaticState.isA5Display()){
		    setContentView(R.layout.activity_floating_button);
		} else {
		    setContentView(R.layout.a5_activity_floating_button);
		}
		
		try{
			// getExtras() returns null when the intent has no extras, so the resulting exception
			// is caught and treated as no preselection.
			initialButtonId = getIntent().getExtras().getInt("ID_BT");
		}
		catch(Exception e){
			initialButtonId = 0;
		}
		
		// The caller receives this result unless a result is set later, so leaving through
		// exitView or the back button counts as cancelled.
		setResult(RESULT_CANCELED);
		
		DbManager dbManager = new DbManager();
		
		List<String> floatingIds = dbManager.getFloatingBt(0);
		
		// cellClickListener is a field initialiser, so it already exists here even though it is
		// declared below onCreate.
		FloatingButton.popolateFrontVisibleClick(floatingIds, cellClickListener, this);
		
		dbManager.close();

		if(initialButtonId != 0){
			selectedCell = FloatingButton.detectCellNumberByID(initialButtonId);
			// Parses the stored id string of the preselected cell, the same kind of slot id a
			// click records. A non-numeric string would throw NumberFormatException, and an
			// unknown ID_BT maps to cell 0.
			selectedParentId = Integer.parseInt(floatingIds.get(FloatingButton.detectCellNumberByID(initialButtonId)));

			int j = selectedCell;

			for(int i = 0; i < rowBlurredIds.length; i++){

				if(i != j){

					((RelativeLayout) findViewById(rowBlurredIds[i])).setVisibility(View.VISIBLE);
				}
			}
		}

		FloatingButton.setListViewAction(new FloatingListClickListener(this), this);



		// The same view id is a HorizontalScrollView in the landscape layout and a ScrollView in
		// the portrait one, so the cast must follow the orientation. The runnable is queued on the
		// UI thread and runs after onCreate returns.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){

			((HorizontalScrollView) findViewById(R.id.tastierino_fn_scrollView)).post(new ScrollXAnimationRunnable(this));
		}

		else{

			((ScrollView) findViewById(R.id.tastierino_fn_scrollView)).post(new ScrollYAnimationRunnable(this));
		}
		
		
		miaf1Text = (FontFixTextView) findViewById(R.id.txt_miaf1);
		miaf2Text = (FontFixTextView) findViewById(R.id.txt_miaf2);
		textF10 = (FontFixTextView2) findViewById(R.id.txt_f10);
		textF20 = (FontFixTextView2) findViewById(R.id.txt_f20);
		textF11 = (FontFixTextView2) findViewById(R.id.txt_f11);
		textF21 = (FontFixTextView2) findViewById(R.id.txt_f21);
		textF12 = (FontFixTextView2) findViewById(R.id.txt_f12);
		textF22 = (FontFixTextView2) findViewById(R.id.txt_f22);
		textF13 = (FontFixTextView2) findViewById(R.id.txt_f13);
		textF23 = (FontFixTextView2) findViewById(R.id.txt_f23);

		miaf1Text.setText(StaticState.Impostazioni.MiaFunzione1Desc);
		miaf2Text.setText(StaticState.Impostazioni.MiaFunzione2Desc);
		

		// On the A5 display only the txt_f11 and txt_f21 labels are filled; the others keep
		// whatever the layout defines.
		if( ! StaticState.isA5Display() ){
			textF10.setText(StaticState.Impostazioni.MiaFunzione1Desc);
			textF20.setText(StaticState.Impostazioni.MiaFunzione2Desc);

			textF12.setText(StaticState.Impostazioni.MiaFunzione1Desc);
			textF22.setText(StaticState.Impostazioni.MiaFunzione2Desc);

			textF13.setText(StaticState.Impostazioni.MiaFunzione1Desc);
			textF23.setText(StaticState.Impostazioni.MiaFunzione2Desc);
		}
		textF11.setText(StaticState.Impostazioni.MiaFunzione1Desc);
		textF21.setText(StaticState.Impostazioni.MiaFunzione2Desc);

		if (StaticState.isA5Display()) {
		    ((LinearLayout) findViewById(R.id.fn_table)).setVisibility(View.GONE);
		    ((LinearLayout) findViewById(R.id.fn_mono)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes a View so it can serve as an onClick handler declared in a layout. It finishes without
	 * changing the cancelled result.
	 */
	public void exitView(View v){
		finish();
	}

	/**
	 * Clicking the selected cell again deselects it and hides every overlay. Clicking any other
	 * cell moves the selection there.
	 */
	public View.OnClickListener cellClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			int newCell = FloatingButton.detectCellNumber(view);

			//SECONDO CLICK SULLA STESSA CELLA
			if(selectedCell == newCell){

				for(int i = 0; i < rowBlurredIds.length; i++){

					((RelativeLayout) findViewById(rowBlurredIds[i])).setVisibility(View.GONE);
				}

				selectedCell = -1;
				selectedParentId = -1;
			}
			else{
				// Clears the previous selection's overlays first; otherwise the new cell's own
				// overlay, shown while another cell was selected, would stay visible. For example,
				// moving from cell 0 to cell 2 hides rows 1 to 3, then shows rows 0, 1 and 3.
				if(selectedCell != -1 ){

					for(int i = 0; i < rowBlurredIds.length; i++){

						((RelativeLayout) findViewById(rowBlurredIds[i])).setVisibility(View.GONE);
					}
				}

				selectedCell = newCell;
				// Records the slot layout holding the clicked button, the same kind of id that the
				// preselection in onCreate reads from storage.
				selectedParentId = ((RelativeLayout) view.getParent()).getId();

				int j = selectedCell;

				for(int i = 0; i < rowBlurredIds.length; i++){

					if(i != j){

						((RelativeLayout) findViewById(rowBlurredIds[i])).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};
}

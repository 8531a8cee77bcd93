/*
 * Shows the stored operators in a filterable list and displays the selected one's ID, name and
 * permission flags as checkboxes. Selection is tracked twice, as the selectedPosition index into
 * the list view and as the setSelectedItem flag on each Operatore, and every handler updates both
 * together. New and edited operators go through the AddOperatore activity. Clone and delete write
 * through DbManager and then call reloadList, which refills the shared list and picks a row to
 * show. The static mainInstance exposes the live screen, and AddNewItemStatic saves an operator
 * and copies its permissions onto the logged-in operator when the IDs match.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.SecureKeyClass;

import java.util.ArrayList;

import unnamed.DateFieldSetter;
import unnamed.KeyboardHelper;
import unnamed.PaymentFieldHelper;
import unnamed.StringBuilderFactory;

public class ArchiviOperatoriActivityNew extends CudroidActivity {

	
	/**
	 * Handed to the adapter in onCreate; reloadList clears and refills this same object rather
	 * than assigning a new list, so the adapter keeps reading it.
	 */
	public ArrayList<Operatore> operatori;
	public ListView listView;
	public ArrayAdapterArchive adapter;
	/**
	 * Assigned in onCreate and returned by getMainInstance, so static code can reach the screen
	 * that was created most recently.
	 */
	public static ArchiviOperatoriActivityNew mainInstance;
	public TextView nomeView;
	public TextView IDView;
	public CheckBox comandeBox;
	public CheckBox statisticheBox;
	public CheckBox estrattoContoBox;
	public CheckBox archiviBox;
	public CheckBox prenotazioniBox;
	public CheckBox chiusuraContoBox;
	public CheckBox svuotaTavoliBox;
	public CheckBox variazionePrezziBox;
	public CheckBox chiusuraGiornalieraBox;
	public CheckBox editCassaBox;
	public CheckBox utilitaBox;
	public CheckBox storniBox;
	public CheckBox superUserBox;
	public CheckBox acquistiBox;
	public CheckBox monopoliBox;
	public CheckBox cKWithDrawalBox;
	public CheckBox cKPaymentBox;
	public CheckBox cKStatBox;
	public CheckBox tubeEmptyBox;
	
	/**
	 * Index into the list view's current, possibly filtered, rows; -1 means nothing is selected,
	 * and showItem(-1) clears the detail fields.
	 */
	public int selectedPosition = -1;
	/**
	 * Last search text; reloadList reapplies it and goToSearch uses it to prefill the search
	 * dialog.
	 */
	public String filterText = "";
	
	public TextWatcher textWatcherSearchBox;
	public Class<?> classToStart;
	
	/**
	 * Saves the operator through archiviUpdateInsertOperatori, closes the connection, then passes
	 * the operator to updateCurrentUser so StaticState.OperatoreCorrente picks up its flags.
	 */
	public static void AddNewItemStatic(Operatore curItem)
	{
		DbManager db = new DbManager();
        db.archiviUpdateInsertOperatori(curItem);
        db.close();
        updateCurrentUser(curItem);
	}
	/**
	 * Does nothing when no operator is logged in or the IDs differ; otherwise only the permission
	 * flags are copied, while name and ID stay as they are.
	 */
	public static void updateCurrentUser(Operatore curItem)
	{
		if (StaticState.OperatoreCorrente!=null && curItem.getID()==StaticState.OperatoreCorrente.getID())
        {
			StaticState.OperatoreCorrente.Comande = curItem.Comande;
			StaticState.OperatoreCorrente.Statistiche = curItem.Statistiche;
			StaticState.OperatoreCorrente.EstrattoConto = curItem.EstrattoConto;
			StaticState.OperatoreCorrente.Archivi = curItem.Archivi;
			StaticState.OperatoreCorrente.Prenotazioni = curItem.Prenotazioni;
			StaticState.OperatoreCorrente.ChiusuraConto = curItem.ChiusuraConto;
			StaticState.OperatoreCorrente.SvuotaTavoli = curItem.SvuotaTavoli;
			StaticState.OperatoreCorrente.VariazionePrezzi = curItem.VariazionePrezzi;
			StaticState.OperatoreCorrente.ChiusuraGiornaliera = curItem.ChiusuraGiornaliera;
			StaticState.OperatoreCorrente.Storni = curItem.Storni;
			StaticState.OperatoreCorrente.SuperUser = curItem.SuperUser;
			StaticState.OperatoreCorrente.Acquisti = curItem.Acquisti;
			StaticState.OperatoreCorrente.Monopoli = curItem.Monopoli;
			StaticState.OperatoreCorrente.EditCassa = curItem.EditCassa;
			StaticState.OperatoreCorrente.Utilita = curItem.Utilita;
			StaticState.OperatoreCorrente.cKWithDrawal = curItem.cKWithDrawal;
			StaticState.OperatoreCorrente.cKPayment = curItem.cKPayment;
			StaticState.OperatoreCorrente.cKStat = curItem.cKStat;
			StaticState.OperatoreCorrente.cKTubeEmpty = curItem.cKTubeEmpty;
        }
	}
	public void AddNewItem(Operatore curItem)
	{
		// Read before saving, because an ID of 0 marks an operator not yet stored; in that case
		// the reload selects the position from DateFieldSetter.positionFromEnd(listView, 1)
		// instead of keeping the old index.
		boolean selectLast = curItem.getID()==0;
		
		AddNewItemStatic(curItem);
		
        reloadList(selectLast);
        refreshListItem();
	}
	
	/**
	 * Rebuilds the list from the database with the same query as onCreate, reapplies the search
	 * filter, then restores a selection. With selectLast, the old row is unflagged and the
	 * positionFromEnd row is chosen. Otherwise the old index is kept if it is still in range, and
	 * the positionFromEnd row is used if not. An empty result clears the panel and sets the index
	 * to -1.
	 */
	public final void reloadList(boolean selectLast)
	{
		DbManager db = new DbManager();
		ArrayList<Operatore> lastItems = (ArrayList<Operatore>)db.getArchivioOperatori(false, false,true);
        db.close();
        
        // Cleared even when the query returns nothing, so deleting the last operator empties the
        // list.
        operatori.clear();

		if (lastItems != null && lastItems.size()>0)
		{
			operatori.addAll(lastItems);
			// Reapplied so that a reload during an active search still shows only matching rows.
			adapter.getFilter().filter(filterText);
			
			refreshListItem();
			
			if (selectLast)
			{
				// The old row's flag is cleared before selectedPosition is overwritten; otherwise
				// two rows would keep the selected mark.
				if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount()&& (Operatore)listView.getItemAtPosition(selectedPosition)!=null)
        			((Operatore)listView.getItemAtPosition(selectedPosition)).setSelectedItem(false);
				selectedPosition = DateFieldSetter.positionFromEnd(listView,1);
				if ((Operatore)listView.getItemAtPosition(selectedPosition)!=null)
					((Operatore)listView.getItemAtPosition(selectedPosition)).setSelectedItem(true);
				showItem(selectedPosition);
			}
			else
			{
				// For example, after deleting row 3 of 5 the index 3 is still below the count of
				// 4, so the row that moved into that slot becomes selected.
				if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount())
        		{
					if ((Operatore)listView.getItemAtPosition(selectedPosition)!=null)
						((Operatore)listView.getItemAtPosition(selectedPosition)).setSelectedItem(true);
					showItem(selectedPosition);
        		}
        		else
        		{
        			selectedPosition = DateFieldSetter.positionFromEnd(listView,1);
        			if ((Operatore)listView.getItemAtPosition(selectedPosition)!=null)
        				((Operatore)listView.getItemAtPosition(selectedPosition)).setSelectedItem(true);
            		showItem(selectedPosition);
        		}
			}
    	}
		else
		{
			// No rows remain, so the index is reset and showItem(-1) blanks every field.
			refreshListItem();
			selectedPosition = -1;
			showItem(selectedPosition);
		}

	}
	
	
	public static ArchiviOperatoriActivityNew getMainInstance() {
		return mainInstance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StaticState.isA5Display())
        	setContentView(R.layout.a5_activity_archivi_operatori_new);
        else
        	setContentView(R.layout.activity_archivi_operatori_new);
		
		// Both checks must pass before the order and booking rows are hidden; without a key the
		// rows always stay visible.
		if (SecureKeyClass.getPosaKeyExist())
        {
			if(SecureKeyClass.isEnabledFeatures(111))
			{
				findViewById(R.id.rowComande).setVisibility(View.GONE);
				findViewById(R.id.rowPrenotazioni).setVisibility(View.GONE);
				
			}
        }
		// Set before any list work so getMainInstance returns this screen even while it is still
		// being created.
		mainInstance = this;
		listView = (ListView)findViewById(R.id.viewItemsList);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		IDView = (TextView) findViewById(R.id.textOperatoreID);
		nomeView = (TextView) findViewById(R.id.textOperatoreNome);
		comandeBox = (CheckBox) findViewById(R.id.checkBoxOperatori_Comande);
		statisticheBox = (CheckBox) findViewById(R.id.checkBoxOperatori_Stat);
		estrattoContoBox = (CheckBox) findViewById(R.id.checkBoxOperatori_Estratto);
		archiviBox = (CheckBox) findViewById(R.id.checkBoxOperatori_Archivi);
		prenotazioniBox = (CheckBox) findViewById(R.id.checkBoxOperatori_Prenota);
		chiusuraContoBox = (CheckBox) findViewById(R.id.checkBoxOperatori_CC);
		svuotaTavoliBox = (CheckBox) findViewById(R.id.checkBoxOperatori_ST);
		variazionePrezziBox = (CheckBox) findViewById(R.id.checkBoxOperatori_Varia);
		chiusuraGiornalieraBox = (CheckBox) findViewById(R.id.checkBoxOperatori_Chiusura);
		editCassaBox = (CheckBox) findViewById(R.id.checkBoxOperatori_EditCassa);
		utilitaBox = (CheckBox) findViewById(R.id.checkBoxOperatori_Utilita);
		storniBox = (CheckBox) findViewById(R.id.checkBoxOperatori_Storni);
		superUserBox = (CheckBox) findViewById(R.id.checkBoxOperatori_SU);
		acquistiBox = (CheckBox) findViewById(R.id.checkBoxOperatori_Acq);
		monopoliBox = (CheckBox) findViewById(R.id.checkBoxOperatori_Monopoli);
		cKWithDrawalBox = (CheckBox) findViewById(R.id.checkBoxcKWithDrawal);
		cKPaymentBox = (CheckBox) findViewById(R.id.checkBoxcKPayment);
		cKStatBox = (CheckBox) findViewById(R.id.checkBoxcKStat);
		tubeEmptyBox = (CheckBox) findViewById(R.id.checkBoxcKTubeEmpty);
        
        
        DbManager db = new DbManager();
		operatori = (ArrayList<Operatore>)db.getArchivioOperatori(false, false, true);
		db.close();
		
		// Each keystroke stores the text, unflags the current row, filters the adapter and clears
		// the selection. The old index would point at a different row once the filtered set
		// changes.
		textWatcherSearchBox = new TextWatcher() 
		{
            
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	             
	        } 
	        public void onTextChanged(CharSequence s, int start, int before, int count) 
	        {
	            filterText = s.toString();
	        	if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount())
	        		((Operatore)listView.getItemAtPosition(selectedPosition)).setSelectedItem(false);
	        	adapter.getFilter().filter(s);
	        	selectedPosition = -1;
				showItem(selectedPosition);
	        }     
	        public void afterTextChanged(Editable s) {      
	        }
	    };
	    

		adapter = new ArrayAdapterArchive(this, operatori);
		listView.setAdapter(adapter);
		
		// With at least one operator, the first row starts selected; with none, selectedPosition
		// stays -1 and the fields start empty.
		if (operatori.size()>0)
		{
			((Operatore)listView.getItemAtPosition(0)).setSelectedItem(true);
			selectedPosition = 0;
		}
		showItem(selectedPosition);
		
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) 
			{
        		// Clicking the row that is already selected does nothing. Otherwise the new row is
        		// flagged and shown, then the old row is unflagged and the index moves to the new
        		// row.
        		if (selectedPosition!=position)
        		{
	            	((Operatore)listView.getItemAtPosition(position)).setSelectedItem(true);
	            	showItem(position);
	            	// The range check covers the -1 state and an index left over from a longer,
	            	// unfiltered list.
	            	if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount())
	            		((Operatore)listView.getItemAtPosition(selectedPosition)).setSelectedItem(false);
	            	selectedPosition = position;
	            	// Needed so the adapter redraws both rows with their changed selected flags.
	            	adapter.notifyDataSetChanged();
        		}
				
			}
		});
	}
	
	
	
	/**
	 * Opens AddOperatore with from=1 and no id_operatore, unlike editItem, which adds the ID.
	 */
	public void addItem(View v) 
	{		

		classToStart = AddOperatore.class;
		Intent intent = new Intent(this.getBaseContext(), classToStart);
		intent.putExtra("from", 1);
		
		this.startActivity(intent);
	}
	
	/**
	 * A negative position clears the ID, the name and all nineteen checkboxes. Otherwise the
	 * fields are filled from the row at that position; if that row is null, the fields keep their
	 * previous contents.
	 */
	public final void showItem(int position)
	{
		if (position < 0)
		{
			IDView.setText("");
			nomeView.setText("");
			comandeBox.setChecked(false);
			statisticheBox.setChecked(false);
			estrattoContoBox.setChecked(false);
			archiviBox.setChecked(false);
			prenotazioniBox.setChecked(false);
			chiusuraContoBox.setChecked(false);
			svuotaTavoliBox.setChecked(false);
			variazionePrezziBox.setChecked(false);
			chiusuraGiornalieraBox.setChecked(false);
			editCassaBox.setChecked(false);
			utilitaBox.setChecked(false);
			storniBox.setChecked(false);
			superUserBox.setChecked(false);
			acquistiBox.setChecked(false);
			monopoliBox.setChecked(false);
			cKWithDrawalBox.setChecked(false);
			cKPaymentBox.setChecked(false);
			cKStatBox.setChecked(false);
			tubeEmptyBox.setChecked(false);
		}
		else
		{
            Operatore curItem = ((Operatore)listView.getItemAtPosition(position));
            if (curItem !=null)
            {
            	IDView.setText(""+curItem.getID());
	            PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create(""), curItem.Nome, nomeView);
	            comandeBox.setChecked(curItem.Comande);
	            statisticheBox.setChecked(curItem.Statistiche);
	            estrattoContoBox.setChecked(curItem.EstrattoConto);
	            archiviBox.setChecked(curItem.Archivi);
	            prenotazioniBox.setChecked(curItem.Prenotazioni);
	            chiusuraContoBox.setChecked(curItem.ChiusuraConto);
	            svuotaTavoliBox.setChecked(curItem.SvuotaTavoli);
	            variazionePrezziBox.setChecked(curItem.VariazionePrezzi);
	            chiusuraGiornalieraBox.setChecked(curItem.ChiusuraGiornaliera);
	            editCassaBox.setChecked(curItem.EditCassa);
	            utilitaBox.setChecked(curItem.Utilita);
	            storniBox.setChecked(curItem.Storni);
	            superUserBox.setChecked(curItem.SuperUser);
	            acquistiBox.setChecked(curItem.Acquisti);
	            monopoliBox.setChecked(curItem.Monopoli);
	            cKWithDrawalBox.setChecked(curItem.cKWithDrawal);
	            cKPaymentBox.setChecked(curItem.cKPayment);
	            cKStatBox.setChecked(curItem.cKStat);
	            tubeEmptyBox.setChecked(curItem.cKTubeEmpty);
            }
		}
	}
	
	/**
	 * Nothing happens without a selection. After the user confirms, a copy from getCloned is saved
	 * and reloadList(true) selects the positionFromEnd row.
	 */
	public void cloneItem(View v) {
		if (selectedPosition>=0)
		{
			CustomDialogs.OnClickButtonPopup onClickBt_Yes = new CustomDialogs.OnClickButtonPopup() {
	    		public void onClickBtPopup( View v,Dialog dialog) 
	    		{			
					// The row is read when Yes is pressed, not when the dialog opens, so the
					// selection current at confirm time is cloned.
					Operatore curItem = (Operatore)listView.getItemAtPosition(selectedPosition);
					
					DbManager db = new DbManager();
			        db.archiviUpdateInsertOperatori(curItem.getCloned());
			        db.close();
			        
			        reloadList(true);
			        
	    			dialog.dismiss();
	    		}
			}; 
			CustomDialogs.createDialog2Bt(ArchiviOperatoriActivityNew.this, getResources().getString(R.string.Attenzione),  getResources().getString(R.string.Item_clone), getResources().getString(R.string.SI), getResources().getString(R.string.NO), onClickBt_Yes, new CloneCancelListener());			
		}
	}
	
	/**
	 * Editing needs a selected row whose ID is above 0; otherwise a toast is shown for 6000. An
	 * unsaved row with ID 0 counts as no selection.
	 */
	public void editItem(View v) 
	{		
		int id = -1;
		if (selectedPosition >= 0)
	    	id = ((Operatore)listView.getItemAtPosition(selectedPosition)).getID();

		if (id > 0)
		{
			classToStart = AddOperatore.class;
			Intent intent = new Intent(this.getBaseContext(), classToStart);
			
			Bundle b = new Bundle();
        	b.putInt("id_operatore", id);
        	intent.putExtras(b);
        	
        	intent.putExtra("from", 1);
			
			this.startActivity(intent);
		}
		else
			Custom_Toast.makeText(getApplicationContext(), ""+this.getApplicationContext().getString(R.string.no_selection_string), 6000).show();
	}
	

	
	/**
	 * The prompt opens even without a selection, and the check runs when Yes is pressed. Deletion
	 * only sets Deleted and writes the record back; reloadList(false) then keeps the same index if
	 * it is still valid.
	 */
	public void removeItem(View v) {
		CustomDialogs.OnClickButtonPopup onClickBt_Yes = new CustomDialogs.OnClickButtonPopup() {
    		public void onClickBtPopup( View v,Dialog dialog) 
    		{			
    			if (selectedPosition >= 0)
    			{
    				Operatore curItem = (Operatore)listView.getItemAtPosition(selectedPosition);
    				
                	DbManager db = new DbManager();
                	curItem.Deleted = true;
					db.archiviUpdateInsertOperatori(curItem);
					db.close();
    				reloadList (false);
    			}
    			else
    				Custom_Toast.makeText(getApplicationContext(), ""+ArchiviOperatoriActivityNew.this.getApplicationContext().getString(R.string.no_selection_string), 6000).show();
    			// The dialog is dismissed on both branches, including the no-selection toast.
    			dialog.dismiss();
    		}
		}; 
		CustomDialogs.createDialog2Bt(ArchiviOperatoriActivityNew.this, getResources().getString(R.string.Attenzione),  getResources().getString(R.string.Elimina_elemento), getResources().getString(R.string.SI), getResources().getString(R.string.NO), onClickBt_Yes, new RemoveCancelListener());
	}
	
	public void refreshListItem() {
    	adapter.notifyDataSetChanged();
	}

	/**
	 * Back goes through exitView, so the reverse slide animation is used here too.
	 */
	@Override
    public void onBackPressed() {
		exitView (null);
    }
	
	public void exitView(View v) 
	{
		finish();
		// Called after finish so the closing transition uses these animations instead of the
		// default.
		overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse); 
	}
	
	/**
	 * Opens an input dialog prefilled with filterText, with textWatcherSearchBox passed in for
	 * live filtering. Confirming only hides the keyboard and dismisses, which keeps the current
	 * filter. Cancelling empties the field, resets filterText and dismisses through
	 * KeyboardHelper.
	 */
	public void goToSearch(View v)
    {
		CustomDialogs.OnClickButtonInputPopup onClickBt_Yes = new CustomDialogs.OnClickButtonInputPopup() {
    		public void onClickBtInputPopup( View v,Dialog dialog, EditText editTxt) 
    		{	
    			if (editTxt!=null)
	        	{
    				InputMethodManager inputManager = (InputMethodManager) ArchiviOperatoriActivityNew.this.getSystemService(Context.INPUT_METHOD_SERVICE);
	                inputManager.hideSoftInputFromWindow(editTxt.getWindowToken(), 0);
    			}
    			dialog.dismiss();
    		}
		}; 
		CustomDialogs.OnClickButtonInputPopup onClickBt_No = new CustomDialogs.OnClickButtonInputPopup() {
    		public void onClickBtInputPopup( View v,Dialog dialog, EditText editTxt) 
    		{	
    			editTxt.setText("");
    			filterText = "";
    			KeyboardHelper.hideKeyboardAndDismiss(editTxt, (InputMethodManager) ArchiviOperatoriActivityNew.this.getSystemService(Context.INPUT_METHOD_SERVICE), 0, dialog);
    		}
		};
		CustomDialogs.createDialog2BtInput(ArchiviOperatoriActivityNew.this, getString(R.string.Cerca_per_descrizione),  "", getString(R.string.Cerca), getString(R.string.Annulla), filterText, onClickBt_Yes, onClickBt_No, textWatcherSearchBox);
    }
}

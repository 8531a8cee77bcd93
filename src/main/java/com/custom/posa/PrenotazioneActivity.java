/*
 * Screen for listing, adding, editing, deleting and printing the reservations of one table, with
 * the table, the day and the existing reservations taken from the launching intent. The
 * reservation list is the same object the list adapter displays, so every change to it is followed
 * by notifyDataSetChanged. Tapping a row loads it into the form as currentPrenotazione and
 * switches the form to edit styling; tapping it again, or deleting it, calls resetForm to return
 * to new-entry mode. Saving rejects a time already used by another reservation, writes through
 * DbManager, and then either prints a seat ticket, whose success callback closes the screen, or
 * closes at once.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Prenotazioni;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import unnamed.PrinterConnectionAlert;

public class PrenotazioneActivity extends  CudroidActivity{
	
	
	
	/**
	 * Shown only in new-entry mode; in edit mode printSeatCheckSecond replaces it. Checking either
	 * one makes clickSalva print after saving.
	 */
	public CheckBox printSeatCheck;
	public CheckBox printSeatCheckSecond;
	public Tavolo tavolo = null;
	/**
	 * Day of the reservation from the intent; clickSalva overwrites its hour and minute before
	 * saving, so it also carries the last saved time.
	 */
	public Calendar data = null;
	public TextView tv;
	public ListView listView;
	/**
	 * Null means the form creates a new reservation; otherwise it is the tapped row being edited,
	 * and clickSalva updates that object in place.
	 */
	public Prenotazioni currentPrenotazione;
	public EditText edittextDescrizione; 
	/**
	 * Never null after onCreate, and shared with PrenotazioniAdapter, so adds and removes here
	 * appear in the list after a refresh.
	 */
	public ArrayList<Prenotazioni> prenotazioni;
	public Spinner spinnerOre, spinnerMinuti;

	/**
	 * Builds a receipt with one statistics section for the table and room, holding one row: the
	 * reservation's text and its day as day/month/year. Calendar.MONTH is zero-based, so +1 is
	 * needed; fields are not zero-padded, so day 5 of month index 2 prints as "5/3/" followed by
	 * the year. Needs a non-null currentPrenotazione, which clickSalva guarantees before calling
	 * it.
	 */
	private void stampaSegnaPosto(){	
		
		RigheStatistiche statistiche= new RigheStatistiche();
		statistiche.Descrizione=tavolo.Descrizione;
		statistiche.Sala=tavolo.getNomeSala();
		Scontrino scontrino = new Scontrino();
		LinkedList<RigheStatistiche> listaStat = new LinkedList<RigheStatistiche>();
		listaStat.add(statistiche);
		scontrino.setStatistiche(listaStat);
		LinkedList<RigaStatistica> righeStatistiche = new LinkedList<RigaStatistica>();
		
			RigaStatistica item = new RigaStatistica();
			item.Descrizione=currentPrenotazione.getFieldAt(0);
			item.Date=data.get(Calendar.DAY_OF_MONTH)+"/"+(data.get(Calendar.MONTH)+1)+"/"+data.get(Calendar.YEAR);
			righeStatistiche.add(item);
		
		statistiche.Righe=righeStatistiche;
		PrintManager printer = PrintManager.getInstance(this);
		DatiStampante datiStampanteSF =new DatiStampante();
		datiStampanteSF.scontrino=scontrino;
		// The printer address and port come from global settings, not from the table.
		datiStampanteSF.ip=StaticState.Impostazioni.Indirizzo_Ecr;
		datiStampanteSF.porta=StaticState.Impostazioni.Porta_Ecr;
		printer.stampaTicketPrenotazioni(datiStampanteSF,new StampanteListener() {

			
			@Override
			public void stampaToast(String message) {}
			@Override
			public void riceviMessaggio(RispostaStampante response) {
				// The print result can arrive after the screen has closed, so it is ignored then;
				// otherwise handling moves to the UI thread because it finishes the activity or
				// shows a toast.
				if(!isFinishing()){
					runOnUiThread(new Runnable() {
					    @Override
					    public void run() {
					    	switch (response) {
							case SUCCESS:
								finish();
								break;
							// Any result other than success keeps the form open and only reports
							// the printer response, so the user can try again.
							default:								
								PrinterConnectionAlert.showResponseToast(response,getResources(),getApplicationContext(),2000);
								break;
							}
					    }
					});
				}
			}
		});
	}
	//Variabile utilizzata per individuare se una prenotazione presente in listView è selezionata.
	public Prenotazioni prenotazioneSelected = null;
	
	/**
	 * Does nothing unless a reservation is loaded in the form. On confirmation it deletes the row
	 * in the database by id, removes the same object from the shared list, refreshes the adapter,
	 * and resets the form to new-entry mode.
	 */
	public void cancellaPrenotazione(View v){
		
		if (currentPrenotazione!=null) {
			AlertDialog confirmDialog = new AlertDialog.Builder(this).create();  
			confirmDialog.setTitle(R.string.Attenzione);
			confirmDialog.setMessage(getResources().getString(R.string.conferma_elimia_prenotazione));
			confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.SI),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new DbManager().deletePrenotazione(currentPrenotazione.id_pren);
							prenotazioni.remove(currentPrenotazione);
							((PrenotazioniAdapter)listView.getAdapter()).notifyDataSetChanged();
							// Works here because a loaded row also sets prenotazioneSelected;
							// resetForm then clears both, so a later save cannot write to the
							// deleted object.
							resetForm(PrenotazioneActivity.this);

						}
					});
			confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.NO),new NoClickListener());
			confirmDialog.show();  	
			
			
		}
	}
	/**
	 * Saves the form: rejects an empty description, rejects a time clash, otherwise inserts or
	 * updates, then prints or closes.
	 */
	public void clickSalva(View v){
		EditText e=edittextDescrizione;
		// Whitespace-only text counts as empty, so "   " is rejected and nothing is saved.
		if(e.getText().toString().trim().equals("")){
			Custom_Toast.makeText(getApplicationContext(), R.string.Inserire_descrizione, Custom_Toast.LENGTH_SHORT).show();

		}
		else{
			Calendar checkPrenotazioneData = Calendar.getInstance();
			// A clone is used so the clash check does not change data if the save is then refused.
			Calendar inputPrenotazioneData = (Calendar)data.clone(); 
			// The spinner position is taken directly as the hour, so position 20 means 20:xx; the
			// hour array must list hours from 0 in order.
			inputPrenotazioneData.set(Calendar.HOUR_OF_DAY,spinnerOre.getSelectedItemPosition());
			// Minute positions map to quarter hours: 0→00, 1→15, 2→30, 3→45, anything else→00. For
			// example, hour position 20 with minute position 2 gives 20:30.
			switch (spinnerMinuti.getSelectedItemPosition()) {
			case 0:
				inputPrenotazioneData.set(Calendar.MINUTE,0);
				break;
			case 1: 
				inputPrenotazioneData.set(Calendar.MINUTE,15);
				break;
			case 2: 
				inputPrenotazioneData.set(Calendar.MINUTE,30);
				break;
			case 3: 
				inputPrenotazioneData.set(Calendar.MINUTE,45);
				break;
			default:
				inputPrenotazioneData.set(Calendar.MINUTE, 0);
				break;
			}
			
			// A clash is any other reservation in the list with the same hour and minute; the date
			// is not compared. The reservation being edited is skipped by identity, so resaving a
			// row at its own 20:30 is allowed, while a new 20:30 next to an existing 20:30 is
			// refused.
			boolean preExist = false;
			for (int i = 0; i < prenotazioni.size(); i++) {
				if (currentPrenotazione != prenotazioni.get(i)){
					checkPrenotazioneData.setTime(prenotazioni.get(i).data_pren);
					if (inputPrenotazioneData.get(Calendar.HOUR_OF_DAY) == checkPrenotazioneData.get(Calendar.HOUR_OF_DAY)){
						if(inputPrenotazioneData.get(Calendar.MINUTE) == checkPrenotazioneData.get(Calendar.MINUTE)){
							preExist = true;
							break;
						}					
					}
				}
			}
			// On a clash, a non-cancelable dialog with only OK is shown and nothing is written.
			if (preExist){
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();  
				alertDialog.setTitle(R.string.Attenzione);
				alertDialog.setMessage(getResources().getString(R.string.prenotazione_esistente));
				alertDialog.setCancelable(false);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK), new OkClickListener());
				alertDialog.show();
			}else {
				
				boolean nuovaPren =false;
				
				// The flag remembers that the object is new, so it is appended to the list only
				// after it has been written.
				if (currentPrenotazione==null) {
					currentPrenotazione=new Prenotazioni();
					nuovaPren = true;
				}
			
				// The same hour and quarter mapping is applied to data itself now that the time is
				// accepted, so the stored date matches the one that was checked.
				data.set(Calendar.HOUR_OF_DAY,spinnerOre.getSelectedItemPosition());
				switch (spinnerMinuti.getSelectedItemPosition()) {
				case 0:
					data.set(Calendar.MINUTE,0);
					break;
				case 1: 
					data.set(Calendar.MINUTE,15);
					break;
				case 2: 
					data.set(Calendar.MINUTE,30);
					break;
				case 3: 
					data.set(Calendar.MINUTE,45);
					break;
				default:
					data.set(Calendar.MINUTE, 0);
					break;
				}
				
				
				currentPrenotazione.desc_pren = e.getText().toString();
				currentPrenotazione.data_pren = data.getTime();
				currentPrenotazione.tavolo_pren = tavolo.ID_Tavoli;
				DbManager db = new DbManager();
				// The same call is used for both new and edited reservations; the connection is
				// closed right after.
				db.archiviUpdateInsertPrenotazione(currentPrenotazione);
				db.close();
				
				// Edited reservations are already in the list and were changed in place, so only
				// new ones are added.
				if (nuovaPren) {
					prenotazioni.add(currentPrenotazione);
					
				}
				Custom_Toast.makeText(getApplicationContext(), R.string.Salvataggio_eseguito, Custom_Toast.LENGTH_SHORT).show();
				((PrenotazioniAdapter)listView.getAdapter()).notifyDataSetChanged();
				
				// When printing, the print callback finishes the activity on SUCCESS.
				if (printSeatCheck.isChecked() || printSeatCheckSecond.isChecked()) {
					stampaSegnaPosto();
				} else {
					// Without printing, the screen closes right after saving.
					clickAnnulla(v);
				}
			}
		}
	}
	
	
	/**
	 * Expects the extras "tavolo" and "data"; the table's Descrizione is used without a null
	 * check. "tavolo_prenotazioni" is optional: if it is missing, or the cast fails, the list
	 * starts empty.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prenotazione_new);
		
		
		getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
		tavolo = (Tavolo) getIntent().getExtras().get("tavolo");
		data = (Calendar) getIntent().getExtras().get("data");
		try{
		prenotazioni = (ArrayList<Prenotazioni>) getIntent().getExtras().get("tavolo_prenotazioni");}
		catch (Exception e) {
			prenotazioni = null;
		}
		// Guarantees a list for the adapter and for the clash check in clickSalva.
		if(prenotazioni ==null){
			prenotazioni = new ArrayList<Prenotazioni>();
		}
		
		printSeatCheck = (CheckBox)findViewById(R.id.pren_stampa_segnaposto);
		printSeatCheckSecond = (CheckBox)findViewById(R.id.pren_stampa_segnaposto1);
		
		spinnerOre = (Spinner)findViewById(R.id.pren_ora); 
		spinnerMinuti = (Spinner)findViewById(R.id.pren_min);
		// Spinner positions are read back as hour and quarter-hour indexes in clickSalva and
		// onItemClick, so the order of these arrays matters.
		ArrayAdapter<String> adapterOre = new ArrayAdapter<String>(this, R.layout.spinner_item_preno, getResources().getStringArray(R.array.arr_ore));
		ArrayAdapter<String> adapterMinuti = new ArrayAdapter<String>(this, R.layout.spinner_item_preno, getResources().getStringArray(R.array.arr_min));
		
		spinnerOre.setAdapter(adapterOre);
		spinnerMinuti.setAdapter(adapterMinuti);
		
		Button printSegnaPostoButton = (Button)findViewById(R.id.printSegnaPosto1);
		// The second print button stays hidden until a row is selected.
		printSegnaPostoButton.setVisibility(View.INVISIBLE);
		
		tv = (TextView) findViewById(R.id.pren_nome_tavolo);
		edittextDescrizione = (EditText) findViewById(R.id.pren_descrizione);
		
		
		// visualizzo il nome del tavolo
		tv.setText(getResources().getString(R.string.Prenotazioni)+ ": "+tavolo.Descrizione);
		
		listView = (ListView) findViewById(R.id.listview_archivi);
		// creo l'adapter per la lista
		listView.setAdapter(new PrenotazioniAdapter(this, prenotazioni, R.layout.row_prenotazione_new));
		// inserisco un listener alla lista in modo da poter cliccare sugli elementi della lista
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Tapping the row that is already selected deselects it: the form is reset and the
				// row's flag is cleared here, since resetForm does not touch the rows.
				if(prenotazioneSelected != null && prenotazioneSelected == (Prenotazioni) parent.getItemAtPosition(position)){
					resetForm(PrenotazioneActivity.this);
					((Prenotazioni) parent.getItemAtPosition(position)).selected = false;
				}else{
					// Any previous selection is cleared first, so the form never mixes values from
					// two rows.
					resetForm(PrenotazioneActivity.this);
					prenotazioneSelected = (Prenotazioni) parent.getItemAtPosition(position);
					Prenotazioni pren = prenotazioneSelected;
					
					prenotazioneSelected = pren;
					((LinearLayout)findViewById(R.id.prenota_tavolo_input_layout)).setBackgroundColor(getResources().getColor(R.color.customBlue));
					((Button)findViewById(R.id.printSegnaPosto1)).setVisibility(View.VISIBLE);				
					((Button)findViewById(R.id.printSegnaPosto)).setBackground(getResources().getDrawable(R.drawable.action_button_white));
					((Button)findViewById(R.id.printSegnaPosto)).setTextColor(getResources().getColor(R.color.customBlue));
					((Button)findViewById(R.id.printSegnaPosto)).setText(getResources().getString(R.string.prenota_string_input_bt11));
					((TextView)findViewById(R.id.preno_text_lbl1)).setTextColor(getResources().getColor(R.color.white));
					((TextView)findViewById(R.id.preno_text_lbl2)).setTextColor(getResources().getColor(R.color.white));
					((TextView)findViewById(R.id.preno_text_lbl3)).setTextColor(getResources().getColor(R.color.white));
					((TextView)findViewById(R.id.prenota_tavolo_text)).setText(getResources().getString(R.string.prenota_string_input_title2));
					// In edit mode the second checkbox replaces the first, and printing starts
					// unchecked.
					printSeatCheck.setChecked(false);
					printSeatCheckSecond.setVisibility(View.VISIBLE);
					printSeatCheck.setVisibility(View.GONE);
					currentPrenotazione = pren;
					edittextDescrizione.setText(pren.desc_pren);
					Calendar c = Calendar.getInstance();
					
					c.setTime(pren.data_pren);
					
					// The hour is set directly as the spinner position. Minutes that are not a
					// quarter hour, for example 20, fall back to position 0, and saving without
					// changing them would store :00.
					spinnerOre.setSelection(c.get(Calendar.HOUR_OF_DAY));
					
					switch (c.get(Calendar.MINUTE)) {
					case 0:
						spinnerMinuti.setSelection(0);
						break;
					case 15:
						spinnerMinuti.setSelection(1);
						break;
					case 30:
						spinnerMinuti.setSelection(2);
						break;
					case 45:
						spinnerMinuti.setSelection(3);
						break;
					default:
						spinnerMinuti.setSelection(0);
						break;
					}
					
					
					// Only the tapped row keeps selected set to true; the adapter paints rows by
					// this flag.
					for (int i = 0; i < parent.getCount(); i++) {
						if (i == position) {
							((Prenotazioni) parent.getItemAtPosition(i)).selected = true;
						}else {
							((Prenotazioni) parent.getItemAtPosition(i)).selected = false;
						}
					}
				}
				((PrenotazioniAdapter)listView.getAdapter()).notifyDataSetChanged();
			}
		});  
	}
	
	/**
	 * Static, and acts on the given instance. It does nothing unless a row is selected, so in
	 * new-entry mode the typed text is kept. Otherwise it restores the new-entry colours, texts
	 * and checkbox, and clears the selection, currentPrenotazione, the description and both
	 * spinners. Callers must clear the rows' selected flags themselves.
	 */
	public static void resetForm(PrenotazioneActivity instance) {
		if(instance.prenotazioneSelected != null){
			((LinearLayout)instance.findViewById(R.id.prenota_tavolo_input_layout)).setBackgroundColor(instance.getResources().getColor(R.color.customSuperLightBlue));
			((Button)instance.findViewById(R.id.printSegnaPosto1)).setVisibility(View.INVISIBLE);
			((Button)instance.findViewById(R.id.printSegnaPosto)).setBackground(instance.getResources().getDrawable(R.drawable.action_button_blue));
			((Button)instance.findViewById(R.id.printSegnaPosto)).setTextColor(instance.getResources().getColor(R.color.white));
			((Button)instance.findViewById(R.id.printSegnaPosto)).setText(instance.getResources().getString(R.string.prenota_string_input_bt1));
			((TextView)instance.findViewById(R.id.preno_text_lbl1)).setTextColor(instance.getResources().getColor(R.color.black));
			((TextView)instance.findViewById(R.id.preno_text_lbl2)).setTextColor(instance.getResources().getColor(R.color.black));
			((TextView)instance.findViewById(R.id.preno_text_lbl3)).setTextColor(instance.getResources().getColor(R.color.black));
			instance.printSeatCheckSecond.setChecked(false);
			((TextView)instance.findViewById(R.id.prenota_tavolo_text)).setText(instance.getResources().getString(R.string.prenota_string_input_title1));

			instance.prenotazioneSelected = null;
			instance.printSeatCheckSecond.setVisibility(View.GONE);
			instance.printSeatCheck.setVisibility(View.VISIBLE);
			
			instance.currentPrenotazione = null;
			instance.edittextDescrizione.setText("");
			instance.spinnerOre.setSelection(0);
			instance.spinnerMinuti.setSelection(0);
			
			instance.printSeatCheck.setChecked(false);
			instance.printSeatCheckSecond.setChecked(false);

		}
	}
	
	/**
	 * Closes without saving.
	 */
	public void clickAnnulla(View v){
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}

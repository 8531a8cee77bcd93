/*
 * Screen for choosing a date-time range, a report type and filters, then printing sales statistics
 * or running fiscal-printer operations over that range. onCreate asks the fiscal printer for the
 * time of the last Z report and for its current clock to seed the start and end TimeData, loads
 * departments and operators from the database, and fills the spinners. updateFilterVisibility then
 * shows only the filter rows the selected report type uses. The start and end fields are shared by
 * every action: alertBuildData edits them, and the print and cash-register methods turn them into
 * Calendar ranges before handing off to HelperPrintStat, HelperFunzioniCassa or PrintManager.
 * Printer replies arrive through StampanteListener callbacks, which post any user feedback back
 * onto the UI thread.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.custom.helpers.HelperFunzioniCassa;
import com.custom.helpers.HelperOperatori;
import com.custom.helpers.HelperPrintStat;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import unnamed.PrinterConnectionAlert;

public class StatisticheActivity extends CudroidActivity {

	/**
	 * Current time shifted back by StaticState.DateMillisDiff in onCreate. It seeds start and end
	 * when the printer gives no usable dates, and it prefills the pickers in alertBuildData when
	 * start or end is null.
	 */
	public Calendar now;

	/**
	 * Shows the end of the range. onCreate writes it with formatDate and formatTime, while the OK
	 * button in alertBuildData writes it in its own unpadded d/m/yyyy h:mm form.
	 */
	public TextView endTextView;

	/**
	 * Shows the start of the range and is kept in step with start the same way endTextView is kept
	 * in step with end.
	 */
	public TextView startTextView;

	/**
	 * Departments from the database with an "all departments" entry inserted at index 0, so a
	 * categoriaSpinner position is also an index into this list.
	 */
	public List<Reparti> reparti;

	/**
	 * Operators with an "all operators" entry at index 0, so operatoreSpinner positions index this
	 * list directly.
	 */
	public List<Operatore> operatori;

	/**
	 * Loaded with the same query as operatori but kept as a separate list, with its own "all
	 * cashiers" entry at index 0 for cassiereSpinner.
	 */
	public List<Operatore> cassieri;

	public static final int defaultIndex = 0;

	public Spinner categoriaSpinner;

	public Spinner tipoSpinner;

	public Spinner cassiereSpinner;

	public Spinner operatoreSpinner;

	public Switch orarieSwitch;

	public RadioGroup operatoreGroup;
	/**
	 * 0 while the warehouse checkbox is checked and 1 when it is unchecked. It starts at 0 before
	 * any click and is handed to HelperPrintStat by stampaStat.
	 */
	public int magazzinoMode=0;
	/**
	 * Report types as Categorie entries, each keyed by its R.string id. That key is what
	 * tipoSpinner reports as the item id, and it is what updateFilterVisibility and stampaStat
	 * switch on.
	 */
	public LinkedList categorie;
	/**
	 * Flipped by a long press on the print button. When true, stampaStat also admits preconto
	 * documents, and both print paths pass it on to StampaStat.
	 */
	public boolean tutti;
	
	public StatisticheActivity() {
	}

	/**
	 * Formats hour and minute as two-digit fields. In 12-hour mode, hours from 12 up have 12
	 * subtracted, so hour 15 and minute 5 print as "03:05", and no AM/PM marker is added.
	 */
	public static String formatTime(TimeData time) {
		String out="";
		if (StaticState.Is24HourView)
			out = String.format("%02d:%02d", time.hour, time.min);
		else {
			if(time.hour>=12)
				out = String.format("%02d:%02d", time.hour-12, time.min);
			else
				out = String.format("%02d:%02d", time.hour, time.min);
			}
		return out;
	}

	/**
	 * Prints day/month/year padded to 2/2/4 digits. The month is stored zero-based like Calendar,
	 * so mon 0 prints as "01".
	 */
	public static String formatDate(TimeData time) {
		String out = String.format("%02d/%02d/%04d", time.day, time.mon + 1,
				time.year);
		return out;
	}

	/**
	 * Shows only the filter rows that the selected report type uses. It runs from the tipoSpinner
	 * selection listener and from onResume.
	 */
	public final void updateFilterVisibility() {
		int selectedPos = (int) tipoSpinner.getSelectedItemId();

		// Every optional row, its divider line and its label are hidden first, and the operator
		// radio group is reset to its first button, so each case below only turns on what its type
		// needs.
		categoriaSpinner.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.statistiche_row_categoria))
				.setVisibility(View.GONE);
		findViewById(R.id.statistiche_spinner_categoria_line).setVisibility(
				View.GONE);
		((TextView) findViewById(R.id.statistiche_spinner_categoria_txt))
				.setVisibility(View.GONE);
		cassiereSpinner.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.statistiche_row_cassiere))
				.setVisibility(View.GONE);
		findViewById(R.id.statistiche_spinner_operatore_line).setVisibility(
				View.GONE);
		((LinearLayout) findViewById(R.id.statistiche_row_operatore))
				.setVisibility(View.GONE);
		operatoreSpinner.setVisibility(View.GONE);
		findViewById(R.id.statistiche_spinner_cassiere_line).setVisibility(
				View.GONE);
		((TextView) findViewById(R.id.statistiche_spinner_cassiere_txt))
				.setVisibility(View.GONE);
		orarieSwitch.setVisibility(View.GONE);
		findViewById(R.id.statistiche_orarie_line).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.statistiche_row_orarie))
				.setVisibility(View.GONE);
		operatoreGroup.setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.statistiche_relgroup_opeatore))
				.setVisibility(View.GONE);
		findViewById(R.id.statistiche_group_opeatore_line).setVisibility(
				View.GONE);
		((TextView) findViewById(R.id.statistiche_spinner_operatore_txt))
				.setVisibility(View.GONE);
		((RadioButton) operatoreGroup.getChildAt(0)).toggle();
		// magazzino
		findViewById(R.id.statistiche_group_magazzino_line).setVisibility(
				View.GONE);
		((RelativeLayout) findViewById(R.id.statistiche_group_magazzino_lay))
				.setVisibility(View.GONE);

		// selectedPos is the Categorie key, an R.string id, not the spinner position. Types with
		// no case here, such as stat_per_cliente, and the three empty cases at the end leave every
		// optional row hidden.
		switch (selectedPos) {
		case R.string.stat_per_operatore:
			operatoreSpinner.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_operatore))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_spinner_operatore_line)
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.statistiche_spinner_operatore_txt))
					.setVisibility(View.VISIBLE);
			orarieSwitch.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_orarie))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_orarie_line).setVisibility(
					View.VISIBLE);
			break;
		case R.string.stat_sconti:
			categoriaSpinner.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_categoria))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_spinner_categoria_line)
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.statistiche_spinner_categoria_txt))
					.setVisibility(View.VISIBLE);
			orarieSwitch.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_orarie))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_orarie_line).setVisibility(
					View.VISIBLE);
		case R.string.stat_maggiorazioni:
			categoriaSpinner.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_categoria))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_spinner_categoria_line)
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.statistiche_spinner_categoria_txt))
					.setVisibility(View.VISIBLE);
			orarieSwitch.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_orarie))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_orarie_line).setVisibility(
					View.VISIBLE);
			break;
		// The per-article report is the only type that shows the category, operator, hourly switch
		// and operator radio group all together.
		case R.string.stat_per_articolo:
			categoriaSpinner.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_categoria))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_spinner_categoria_line)
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.statistiche_spinner_categoria_txt))
					.setVisibility(View.VISIBLE);

			operatoreSpinner.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_operatore))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_spinner_operatore_line)
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.statistiche_spinner_operatore_txt))
					.setVisibility(View.VISIBLE);

			orarieSwitch.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_orarie))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_orarie_line).setVisibility(
					View.VISIBLE);

			operatoreGroup.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.statistiche_relgroup_opeatore))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_group_opeatore_line).setVisibility(
					View.VISIBLE);
			break;
		case R.string.stat_per_cassiere:
			cassiereSpinner.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_cassiere))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_spinner_cassiere_line)
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.statistiche_spinner_cassiere_txt))
					.setVisibility(View.VISIBLE);
			orarieSwitch.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_orarie))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_orarie_line).setVisibility(
					View.VISIBLE);
			break;
		case R.string.stat_reso:
			orarieSwitch.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_orarie))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_orarie_line).setVisibility(
					View.VISIBLE);
			break;
		case R.string.stat_totale_dettaglio:
		case R.string.stat_totale:
			orarieSwitch.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_orarie))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_orarie_line).setVisibility(
					View.VISIBLE);
			break;
		case R.string.stat_tabacchi:
			operatoreSpinner.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_operatore))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_spinner_operatore_line)
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.statistiche_spinner_operatore_txt))
					.setVisibility(View.VISIBLE);
			break;
		case R.string.stat_per_reparto:
			categoriaSpinner.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_categoria))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_spinner_categoria_line)
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.statistiche_spinner_categoria_txt))
					.setVisibility(View.VISIBLE);
			orarieSwitch.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.statistiche_row_orarie))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_orarie_line).setVisibility(
					View.VISIBLE);
			operatoreGroup.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.statistiche_relgroup_opeatore))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.statistiche_group_opeatore_line).setVisibility(
					View.VISIBLE);
			break;
		// The warehouse report shows only the warehouse checkbox row, whose state drives
		// magazzinoMode.
		case R.string.stat_magazzino:
			findViewById(R.id.statistiche_group_magazzino_line)
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.statistiche_group_magazzino_lay))
					.setVisibility(View.VISIBLE);
			break;
		case R.string.stat_da_riscuotere:
			break;
		case R.string.stat_riscosso:
			break;
		case R.string.stat_iva:
			break;
		}

	}

	/**
	 * Builds the screen and seeds the range. The printer queries run synchronously under a
	 * progress bar before any view gets its text. The database lists receive their "all"
	 * placeholders before the spinner adapters are built on them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_statistiche_new2);
		// Touches outside the window do not close the activity, which is drawn over a transparent
		// background.
		setFinishOnTouchOutside(false);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		now = Calendar.getInstance();
		RadioButton t1 = (RadioButton) findViewById(R.id.turno1);
		t1.setText(StaticState.Impostazioni.turno1_da + " "
				+ StaticState.Impostazioni.turno1_a);
		RadioButton t2 = (RadioButton) findViewById(R.id.turno2);
		t2.setText(StaticState.Impostazioni.turno2_da + " "
				+ StaticState.Impostazioni.turno2_a);
		RadioButton t3 = (RadioButton) findViewById(R.id.turno3);
		t3.setText(StaticState.Impostazioni.turno3_da + " "
				+ StaticState.Impostazioni.turno3_a);

		// Checks the radio button of the shift named by TurnoCorrente and copies its times into
		// the hour pickers. Any value other than "1", "2" or "3" falls back to shift 1.
		if ("1".equals(StaticState.Impostazioni.TurnoCorrente)) {
			t1.setChecked(true);
			cambiaTimePicker(t1);
		} else if ("2".equals(StaticState.Impostazioni.TurnoCorrente)) {
			t2.setChecked(true);
			cambiaTimePicker(t2);
		} else if ("3".equals(StaticState.Impostazioni.TurnoCorrente)) {
			t3.setChecked(true);
			cambiaTimePicker(t3);
		} else {
			t1.setChecked(true);
			cambiaTimePicker(t1);
		}

		Date temp;
		temp = new Date();
		// now is moved back by DateMillisDiff, so the fallback range and the picker defaults use
		// this shifted clock rather than the raw device time.
		temp.setTime(temp.getTime() - StaticState.DateMillisDiff );
		now.setTime(temp);
		endTextView = (TextView) findViewById(R.id.textView3);
		startTextView = (TextView) findViewById(R.id.textView2);
		TextView endTextViewCpy = (TextView) findViewById(R.id.textView3_cpy);
		TextView startTextViewCpy = (TextView) findViewById(R.id.textView2_cpy);
		// The two directIO calls below return the printer's reply as their result, so the progress
		// bar is closed right after them. Their listeners do nothing with callbacks.
		OpenProgressBar.open(this);
		//interroga la stampante per ottenere le date dell'ultima z rep.
		DatiStampante parametriStampante = new DatiStampante();
		parametriStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		// An empty or null port is replaced with "9100" in the shared settings themselves, so
		// later printer calls that read Porta_Ecr get the same value.
		if (StaticState.Impostazioni.Porta_Ecr == null
				|| StaticState.Impostazioni.Porta_Ecr.equals(""))
			StaticState.Impostazioni.Porta_Ecr = "9100";
		parametriStampante.porta = StaticState.Impostazioni.Porta_Ecr;
		PrintManager printm=PrintManager.getInstance(this);
		StampanteListener l=new StampanteListener(){

			@Override
			public void riceviMessaggio(RispostaStampante messaggio) {
			}

			@Override
			public void stampaToast(String messaggio) {
			}};
		StampanteListener lDate=new StampanteListener(){

			@Override
			public void riceviMessaggio(RispostaStampante messaggio) {
			}

			@Override
			public void stampaToast(String messaggio) {
			}};
		String last= printm.directIO(CCusPacket.OperatingCodes.GET_LAST_ZREP, "", parametriStampante,l);
		String lastDate= printm.directIO(CCusPacket.OperatingCodes.GET_DATE, "", parametriStampante,lDate);
		OpenProgressBar.close();
		// Printer dates are used only when the Z-report reply has exactly 12 characters, the clock
		// reply has exactly 10, and neither contains "ERR" in any letter case. Otherwise the range
		// is taken from now.
		if(last!=null&&last.length()==12&&!last.toUpperCase().contains("ERR")&&lastDate!=null&&lastDate.length()==10&&!lastDate.toUpperCase().contains("ERR")){				
			// The Z-report reply is read as six two-digit fields: day, month, year, hour, minute
			// and the value stored in qnd. The month has 1 subtracted to become zero-based, so
			// "03" becomes 2, and the year gets "20" prefixed.
			start = new TimeData(Integer.parseInt(last.substring(0, 2)), Integer.parseInt(last.substring(2, 4))-1,
					Integer.parseInt("20" + last.substring(4, 6)), Integer.parseInt(last.substring(6, 8)),
					Integer.parseInt(last.substring(8, 10)),Integer.parseInt(last.substring(10, 12)));
			// The clock reply has only five fields, so end takes day, month, year, hour and minute
			// from it and a fixed 59 in qnd.
			end = new TimeData(Integer.parseInt(lastDate.substring(0, 2)), Integer.parseInt(lastDate.substring(2, 4)) -1,
					Integer.parseInt("20" + lastDate.substring(4, 6)), Integer.parseInt(lastDate.substring(6, 8)),
					Integer.parseInt(lastDate.substring(8, 10)),Integer.parseInt("59"));
		}else{
			// Fallback range: start at 00:00 of the current day and end at the current hour and
			// minute, both with qnd 0.
			start = new TimeData(now.get(Calendar.DAY_OF_MONTH),
					now.get(Calendar.MONTH),
					now.get(Calendar.YEAR), 0, 0,0);
			end = new TimeData(now.get(Calendar.DAY_OF_MONTH),
					now.get(Calendar.MONTH),
					now.get(Calendar.YEAR), now.get(Calendar.HOUR_OF_DAY),
					now.get(Calendar.MINUTE),0);
		}
		

		// The main text and the "_cpy" text for each bound open the same dialog: argument 1 edits
		// start and 0 edits end.
		startTextView.setText(formatDate(start) + " " + formatTime(start));
		startTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertBuildData(1);
			}

		});

		endTextView.setText(formatDate(end) + " " + formatTime(end));
		endTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertBuildData(0);
			}

		});

		startTextViewCpy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertBuildData(1);
			}
		});

		endTextViewCpy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertBuildData(0);
			}
		});

		// lettura archivi
		DbManager db = new DbManager();
		// Each query result is a list that receives an extra entry at index 0 below, which keeps
		// spinner positions aligned with list indexes in doChiusure and stampaStat.
		reparti = db.getArchivioReparti(false);
		cassieri = db.getArchivioOperatori(false, false);
		operatori = db.getArchivioOperatori(false, false);
		db.close();
		Reparti repT = new Reparti();
		repT.Descrizione = getString(R.string.tutti_i_reparti);
		reparti.add(0, repT);
		Operatore oT = new Operatore();
		oT.Nome = getString(R.string.tutti_operatori);
		operatori.add(0, oT);
		oT = new Operatore();
		oT.Nome = getString(R.string.tutti_cassieri);
		cassieri.add(0, oT);

		// spinner categoria
		categoriaSpinner = (Spinner) findViewById(R.id.statistiche_spinner_categoria);
		categoriaSpinner.setAdapter(new ArchiviKeyValueAdapter(this,
				R.layout.spinner_statistiche_row, reparti, 1));

		// spinner cassiere
		cassiereSpinner = (Spinner) findViewById(R.id.statistiche_spinner_cassiere);
		cassiereSpinner.setAdapter(new ArchiviKeyValueAdapter(this,
				R.layout.spinner_statistiche_row, cassieri, 1));

		// spinner operatore
		operatoreSpinner = (Spinner) findViewById(R.id.statistiche_spinner_operatore);
		operatoreSpinner.setAdapter(new ArchiviKeyValueAdapter(this,
				R.layout.spinner_statistiche_row, operatori, 1));

		orarieSwitch = (Switch) findViewById(R.id.statistiche_orarie);
		operatoreGroup = (RadioGroup) findViewById(R.id.statistiche_group_opeatore);
		// Insertion order is the order shown in tipoSpinner, so stat_totale is the first entry.
		categorie=new LinkedList();
		categorie.add(new Categorie(R.string.stat_totale,
				getString(R.string.stat_totale)));
		categorie.add(new Categorie(R.string.stat_totale_dettaglio,
				getString(R.string.stat_totale_dettaglio)));
		categorie.add(new Categorie(R.string.stat_per_articolo,
				getString(R.string.stat_per_articolo)));
		categorie.add(new Categorie(R.string.stat_per_operatore,
				getString(R.string.stat_per_operatore)));
		categorie.add(new Categorie(R.string.stat_per_cliente,
				getString(R.string.stat_per_cliente)));
		categorie.add(new Categorie(R.string.stat_per_cassiere,
				getString(R.string.stat_per_cassiere)));
		categorie.add(new Categorie(R.string.stat_per_reparto,
				getString(R.string.stat_per_reparto)));
		categorie.add(new Categorie(R.string.stat_da_riscuotere,
				getString(R.string.stat_da_riscuotere)));
		categorie.add(new Categorie(R.string.stat_riscosso,
				getString(R.string.stat_riscosso)));
		categorie.add(new Categorie(R.string.stat_sconti,
				getString(R.string.stat_sconti)));
		categorie.add(new Categorie(R.string.stat_maggiorazioni,
				getString(R.string.stat_maggiorazioni)));
		categorie.add(new Categorie(R.string.stat_iva,
				getString(R.string.stat_iva)));
		categorie.add(new Categorie(R.string.stat_magazzino,
				getString(R.string.stat_magazzino)));
		// With tobacco enabled, two entries are added with the same key but different labels.
		// Either one shows the same filters and sends the same type to StampaStat.
		if(StaticState.Impostazioni.AbilitaTabacchi){
			categorie.add(new Categorie(R.string.stat_tabacchi,
					getString(R.string.stat_tabacchi)));
			categorie.add(new Categorie(R.string.stat_tabacchi,
					getString(R.string.stat_u88)));
		}
		categorie.add(new Categorie(R.string.stat_reso,
						getString(R.string.stat_reso)));
		tipoSpinner = (Spinner) findViewById(R.id.statistiche_spinner_tipo);

		tipoSpinner.setAdapter(new ArchiviKeyValueAdapter(this,
				R.layout.spinner_statistiche_row, categorie, 1));

		// Each new selection re-runs updateFilterVisibility, so the visible filters always match
		// the chosen report type.
		tipoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				updateFilterVisibility();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		final Button PrintStat = (Button) findViewById(R.id.button_stampa_statistiche);
		// A long press toggles tutti and swaps the button label to show the current mode.
		// Returning true consumes the press so no normal click follows it.
		PrintStat.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(tutti){
					tutti=false;
					((Button)findViewById(R.id.button_stampa_statistiche)).setText(R.string.stampa_statistiche);
				}else {
					tutti=true;
					((Button)findViewById(R.id.button_stampa_statistiche)).setText(R.string.Tutti);
				}
				return true;
			}
		});

		CheckBox magCBox = (CheckBox) findViewById(R.id.statistiche_group_magazzino);
		// Re-reads the checkbox on every click and maps checked to mode 0 and unchecked to mode 1.
		magCBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox orariaour = (CheckBox) findViewById(R.id.statistiche_group_magazzino);
				if (orariaour.isChecked()) {
					magazzinoMode = 0;
				} else {
					magazzinoMode = 1;
				}
			}
		});
		// The stop-report row is hidden unless StaticState.HWFusion is set.
		if(!StaticState.HWFusion) ((LinearLayout)findViewById(R.id.lay_fn_interrompi_report)).setVisibility(View.GONE);
	}

	/**
	 * Shows a date and time picker for one bound of the range: tipo_dataora 1 edits start and any
	 * other value edits end. The choice is written to the matching TimeData and TextView only when
	 * OK is pressed, and Cancel changes nothing.
	 */
	@SuppressWarnings("deprecation")
	public void alertBuildData(int tipo_dataora) {
		AlertDialog dialog;
		AlertDialog.Builder builder;

		LinearLayout layout = (LinearLayout) LayoutInflater.from(
				getBaseContext()).inflate(R.layout.tipo_dataora, null);
		final DatePicker picker = (DatePicker) layout
				.findViewById(R.id.data_tipo_dataora);

		final TimePicker time = (TimePicker) layout
				.findViewById(R.id.ora_tipo_dataora);
		time.setIs24HourView(StaticState.Is24HourView);
		final int selectType;
		String titolo;
		
		// The pickers open on the current bound when it exists. Otherwise they open on now, whose
		// hour comes from Calendar.HOUR, the 12-hour field.
		if (tipo_dataora == 1) {
			selectType = 1;
			titolo = getApplicationContext().getResources().getString(
					R.string.Imposta_data_inizio);
			if (start != null) {
				picker.updateDate(start.year, start.mon, start.day);
				time.setCurrentHour(start.hour);
				time.setCurrentMinute(start.min);
			} else {
				picker.updateDate(now.get(Calendar.YEAR),
						now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				time.setCurrentHour(now.get(Calendar.HOUR));
				time.setCurrentMinute(now.get(Calendar.MINUTE));
			}
		} else {
			selectType = 0;
			titolo = getApplicationContext().getResources().getString(
					R.string.Imposta_data_fine);
			if (end != null) {
				picker.updateDate(end.year, end.mon, end.day);
				time.setCurrentHour(end.hour);
				time.setCurrentMinute(end.min);
			} else {
				picker.updateDate(now.get(Calendar.YEAR),
						now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				time.setCurrentHour(now.get(Calendar.HOUR));
				time.setCurrentMinute(now.get(Calendar.MINUTE));
			}
		}

		builder = new AlertDialog.Builder(this);
		builder.setTitle(titolo)
				.setView(layout)
				.setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The label uses no zero padding except on the minute. Day 5,
								// picker month 2, hour 9 and minute 7 give "5/3/", then the year,
								// then " 9:07".
								String dateItm = (picker.getDayOfMonth() + "/" + (picker.getMonth() + 1) + "/" + picker.getYear());
								String minu = ""+time.getCurrentMinute();
								String hourItm = "";
								hourItm = time.getCurrentHour() + ":" + (minu.length()==1?"0"+minu:minu);
								if (selectType == 1) {
									StatisticheActivity.this.startTextView
											.setText(dateItm + " " + hourItm);
									// An existing TimeData is updated in place rather than
									// replaced, and qnd is always reset to 0 on this path.
									if (start == null)
										start = new TimeData(picker
												.getDayOfMonth(), picker
												.getMonth(), picker.getYear(),
												time.getCurrentHour(),
												time.getCurrentMinute(), 0);
									else
										start.resetTimeData(
												picker.getDayOfMonth(),
												picker.getMonth(),
												picker.getYear(),
												time.getCurrentHour(),
												time.getCurrentMinute(), 0);
								} else {
									StatisticheActivity.this.endTextView
											.setText(dateItm + " " + hourItm);
									if (end == null)
										end = new TimeData(picker.getDayOfMonth(),
												picker.getMonth(),
												picker.getYear(),
												time.getCurrentHour(),
												time.getCurrentMinute(),0);
									else
										end.resetTimeData(picker.getDayOfMonth(),
												picker.getMonth(),
												picker.getYear(),
												time.getCurrentHour(),
												time.getCurrentMinute(),0);
								}
							}
						})

				.setNegativeButton(R.string.Annulla,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
		dialog = builder.create();
		dialog.show();

	}


	/**
	 * Copies a shift's "from" and "to" times into the two hour pickers, and only when the given
	 * radio button is checked. The button text must be two space-separated "h:m" parts, for
	 * example "08:00 14:00"; other text makes the split or the parseInt calls throw. The 24-hour
	 * mode follows the device setting, not StaticState.Is24HourView.
	 */
	public void cambiaTimePicker(View v) {
		RadioButton rb = (RadioButton) v;
		if (rb.isChecked()) {
			String dati = rb.getText().toString();
			String[] datiArr = dati.split(" ");

			final Calendar c = Calendar.getInstance();
			String[] tDa = datiArr[0].split(":");
			String[] tA = datiArr[1].split(":");
			TimePicker dataDa = (TimePicker) findViewById(R.id.statistiche_ora_Da);
			TimePicker dataA = (TimePicker) findViewById(R.id.statistiche_ora_A);

			dataDa.setIs24HourView(android.text.format.DateFormat
					.is24HourFormat(this));
			dataA.setIs24HourView(android.text.format.DateFormat
					.is24HourFormat(this));

			dataDa.setCurrentHour(Integer.parseInt(tDa[0]));
			dataDa.setCurrentMinute(Integer.parseInt(tDa[1]));

			dataA.setCurrentHour(Integer.parseInt(tA[0]));
			dataA.setCurrentMinute(Integer.parseInt(tA[1]));
		}
	}
	
	/**
	 * Recomputes filter visibility whenever the screen comes back to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateFilterVisibility();
	}
	
	/**
	 * When an ECR is in use and has an address, this sends the TERMINA_STAMPA_DGFE command while
	 * the activity is being destroyed. A non-SUCCESS reply is shown as a toast only if
	 * isFinishing() is false after the 10-second wait.
	 */
	@Override
	public void onDestroy() {
		if (StaticState.Impostazioni.UsaEcr&&(StaticState.Impostazioni.Indirizzo_Ecr!=null)) {
			PrintManager printManager = PrintManager.getInstance(this);
			DatiStampante ds = new DatiStampante();
			ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
			ds.porta = StaticState.Impostazioni.Porta_Ecr;
			printManager.eseguiCommandoFiscaleDiretto(
					PrinterDriver.ComandiStampante.TERMINA_STAMPA_DGFE, ds,
					new StampanteListener() {
						@Override
						public void riceviMessaggio(
								final RispostaStampante risposta) {
							
							// The listener blocks its calling thread for 10 seconds before it
							// looks at the reply.
							try {
								Thread.sleep(10000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if(!isFinishing())
								StatisticheActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									switch (risposta) {
									case SUCCESS:
										break;
									default:
										PrinterConnectionAlert.showResponseToast(risposta, getResources(), StatisticheActivity.this.getApplicationContext(),
												2000);
									}
								}
							});
						}



					@Override
					public void stampaToast(String message) {}
					});
		}
		super.onDestroy();
	}

	/**
	 * Asks for confirmation in a dialog that cannot be cancelled by back or outside touches. Only
	 * OK sends TERMINA_STAMPA_DGFE, and the reply, after a 10-second wait, causes no visible
	 * change for either outcome.
	 */
	public void doInterrompi(View v) {
		AlertDialog alert_internal = new AlertDialog.Builder(this).create();
		alert_internal.setTitle(getString(R.string.Attenzione));
		alert_internal.setMessage(getString(R.string.End_Report));
		alert_internal.setCancelable(false);
		alert_internal.setCanceledOnTouchOutside(false);
		alert_internal.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {

				final PrintManager printManager = PrintManager.getInstance(StatisticheActivity.this);
				DatiStampante ds = new DatiStampante();
				ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
				ds.porta = StaticState.Impostazioni.Porta_Ecr;
				printManager.eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.TERMINA_STAMPA_DGFE, ds, new StampanteListener() {

					@Override
					public void riceviMessaggio(final RispostaStampante risposta) {
						
						try {Thread.sleep(10000);} catch (InterruptedException e) { e.printStackTrace(); }
						if(!isFinishing())
							StatisticheActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (risposta) {
									case SUCCESS:
										break;
									default:
										break;
								}
							}
						});

					}

					@Override
					public void stampaToast(String string) {

					}
				});
			}
		});
		alert_internal.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.Annulla), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert_internal.show();
	}

	/**
	 * Runs a readout over the chosen range once the operator passes the ChiusuraGiornaliera
	 * permission check when RichiediOperatore is set. With an ECR the work goes to
	 * HelperFunzioniCassa.doLettura; without one it prints a statistic through doChiusure(false).
	 */
	public void doLettura(View v) throws InterruptedException {
		// controllo permessi per operatore
		HelperOperatori hOP = new HelperOperatori(StatisticheActivity.this);
		if (StaticState.Impostazioni.RichiediOperatore
				&& !hOP.controllaSeOperatorePuo(HelperOperatori.settoreVerifica.ChiusuraGiornaliera))
			return;
		HelperFunzioniCassa hFC = null;
		Calendar dataIni = Calendar.getInstance();
		Calendar dataFin = Calendar.getInstance();
		// Calendar.set with five arguments leaves seconds and milliseconds at the values taken
		// from getInstance, so the range bounds carry the current clock's seconds.
		dataIni.set(start.year, start.mon, start.day, start.hour,
				start.min);
		dataFin.set(end.year, end.mon, end.day, end.hour,
				end.min);

		if (StaticState.Impostazioni.UsaEcr) {
			hFC = new HelperFunzioniCassa(StatisticheActivity.this, dataIni,
					dataFin);
			hFC.doLettura();
		} else {
				doChiusure(false);
		}

	}

	/**
	 * Prints a fixed-type statistic over the chosen range with the current filters: type 200, or
	 * 100 when b is true. Unlike stampaStat, it never adds preconto documents and does not open
	 * the progress bar.
	 */
	@SuppressWarnings("deprecation")
	public void doChiusure(boolean b) {
		// Builds a quoted, comma-separated list of allowed document types, in the form
		// 'a','b',...'f'.
		String listaScontriniConsentiti = "'" + Scontrino.TipoDocumento.scontrino + "','"
				+ Scontrino.TipoDocumento.fattura + "','"
				+ Scontrino.TipoDocumento.fattura_buoni_pasto + "','"
				+ Scontrino.TipoDocumento.ricevuta_fiscale + "','"
				+ Scontrino.TipoDocumento.buonoSconto + "','"
				+ Scontrino.TipoDocumento.fattura_riepilogativa + "'";

		Calendar dataIni = Calendar.getInstance();
		Calendar dataFin = Calendar.getInstance();
		dataIni.set(start.year, start.mon, start.day, start.hour,
				start.min);
		dataFin.set(end.year, end.mon, end.day, end.hour,
				end.min);

		int type = 200;
		if (b) {
			type = 100;
		}
		// Each spinner position indexes its list directly because of the placeholder at index 0,
		// and position 0 is the "all" entry.
		Reparti r = reparti.get(categoriaSpinner.getSelectedItemPosition());
		Operatore o = operatori.get(operatoreSpinner.getSelectedItemPosition());
		Operatore c = cassieri.get(cassiereSpinner.getSelectedItemPosition());
		// conPer is the position of the checked radio button inside operatoreGroup, counted from 0
		// for the first child.
		int conPer = operatoreGroup.indexOfChild(findViewById(operatoreGroup
				.getCheckedRadioButtonId()));
		HelperPrintStat hpstat = new HelperPrintStat(this, dataIni, dataFin, listener);
		hpstat.StampaStat(type, dataIni, dataFin, StatisticheActivity.this.orarieSwitch.isChecked(), conPer,
				listaScontriniConsentiti, r, o, c, StatisticheActivity.this
						.getResources(), tutti);
		// Both Calendars are set back to the chosen bounds after the call, since StampaStat
		// receives these same objects and may have changed them.
		dataIni.set(start.year, start.mon, start.day, start.hour,
				start.min);
		dataFin.set(end.year, end.mon, end.day, end.hour,
				end.min);
	}

	/**
	 * Starts a reset over the chosen range through HelperFunzioniCassa after the same operator
	 * permission check as doLettura. It runs whether or not an ECR is configured.
	 */
	public void doAzzeramento(View v) {
		// controllo permessi per operatore
		HelperOperatori hOP = new HelperOperatori(StatisticheActivity.this);
		if (StaticState.Impostazioni.RichiediOperatore
				&& !hOP.controllaSeOperatorePuo(HelperOperatori.settoreVerifica.ChiusuraGiornaliera))
			return;
		Calendar DataIni = Calendar.getInstance();
		Calendar DataFin = Calendar.getInstance();
		DataIni.set(start.year, start.mon, start.day, start.hour,
				start.min);
		DataFin.set(end.year, end.mon, end.day, end.hour,
				end.min);
		HelperFunzioniCassa hFC = new HelperFunzioniCassa(
				StatisticheActivity.this, DataIni, DataFin);
		hFC.doAzzeramento();
	}

	@Override
	public boolean isDestroyed() {
		return super.isDestroyed();
	}

	public void statExit(View v) {
		finish();
	}

	/**
	 * Prints the report type selected in tipoSpinner with every visible filter value. The operator
	 * check uses the Statistiche permission and returns before the progress bar opens. That bar is
	 * closed by listener.riceviMessaggio when HelperPrintStat reports back.
	 */
	public void stampaStat(View v) {
		// controllo permessi per operatore
		HelperOperatori hOP = new HelperOperatori(StatisticheActivity.this);
		if (StaticState.Impostazioni.RichiediOperatore
				&& !hOP.controllaSeOperatorePuo(HelperOperatori.settoreVerifica.Statistiche))
			return;

		OpenProgressBar.open(StatisticheActivity.this);
		
		String listaScontriniConsentiti = "'" + Scontrino.TipoDocumento.scontrino + "','"
				+ Scontrino.TipoDocumento.fattura + "','"
				+ Scontrino.TipoDocumento.fattura_buoni_pasto + "','"
				+ Scontrino.TipoDocumento.ricevuta_fiscale + "','"
				+ Scontrino.TipoDocumento.buonoSconto + "','"
				+ Scontrino.TipoDocumento.fattura_riepilogativa+"'";
		// In "all" mode the preconto type is appended, so the list becomes the six base types
		// followed by ,'preconto'.
		if(tutti)listaScontriniConsentiti+=",'"+Scontrino.TipoDocumento.preconto+"'";
		
		Calendar dataIni = Calendar.getInstance();
		Calendar dataFin = Calendar.getInstance();
		dataIni.set(start.year, start.mon, start.day, start.hour,
				start.min);
		dataFin.set(end.year, end.mon, end.day, end.hour,
				end.min);
		// The item id is the selected Categorie key, which is the R.string id that StampaStat
		// receives as the report type.
		int type = (int) tipoSpinner.getSelectedItemId();
		Reparti r = reparti.get(categoriaSpinner.getSelectedItemPosition());
		Operatore o = operatori.get(operatoreSpinner.getSelectedItemPosition());
		Operatore c = cassieri.get(cassiereSpinner.getSelectedItemPosition());
		int conPer = operatoreGroup.indexOfChild(findViewById(operatoreGroup
				.getCheckedRadioButtonId()));
		HelperPrintStat hpstat = new HelperPrintStat(this, dataIni, dataFin, listener);
		hpstat.StampaStat(type, dataIni, dataFin, StatisticheActivity.this.orarieSwitch.isChecked(), conPer,
				listaScontriniConsentiti, r, o, c, StatisticheActivity.this
						.getResources(), false, magazzinoMode, tutti);
		dataIni.set(start.year, start.mon, start.day, start.hour,
				start.min);
		dataFin.set(end.year, end.mon, end.day, end.hour,
				end.min);
	}

	/**
	 * With an ECR, sends a memory print request for the chosen days. Failures come back as a toast
	 * unless the activity is finishing; without an ECR, a dialog explains that the function needs
	 * one.
	 */
	public void stampaMEM(View v) {
		if (StaticState.Impostazioni.UsaEcr) {
			Calendar DataINIZIO = Calendar.getInstance();
			// Only year, month and day are set, so both dates keep the current time of day and the
			// hours and minutes of start and end are ignored.
			DataINIZIO.set(start.year, start.mon, start.day);

			Calendar dataFINE = Calendar.getInstance();
			dataFINE.set(end.year, end.mon, end.day);

			final PrintManager printManager = PrintManager.getInstance(this);
			DatiStampante ds = new DatiStampante();
			ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
			ds.porta = StaticState.Impostazioni.Porta_Ecr;
			ds.daData = new Date(DataINIZIO.getTimeInMillis());
			ds.aData = new Date(dataFINE.getTimeInMillis());
			printManager.stampaMEM(ds, new StampanteListener() {
				@Override
				public void riceviMessaggio(
						final RispostaStampante risposta) {
					if(!isFinishing())
					StatisticheActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							switch (risposta) {
							case SUCCESS:
								break;
							default:
								PrinterConnectionAlert.showResponseToast(risposta, getResources(), StatisticheActivity.this.getApplicationContext(),
										2000);
							}
						}
					});
				}

				@Override
				public void stampaToast(String string) {
					
				}
			});

		} else {
			// The OK button only dismisses the dialog, which shares its title with the DGFE path.
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle(R.string.STAMPA_DGFE);
			alert.setMessage(getResources()
					.getString(R.string.NO_ECR_FUNTION));
			alert.setButton(DialogInterface.BUTTON_POSITIVE, 
					getResources().getString(R.string.OK),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							return;
						}
					});
			alert.show();
		}
	}

	/**
	 * With an ECR, sends a DGFE print request for the chosen days, using dates built the same
	 * day-only way as stampaMEM. The reply is waited on for 10 seconds and then produces no
	 * message for any outcome; without an ECR the same explanatory dialog as stampaMEM is shown.
	 */
	public void stampaDGFE(View v) {
		if (StaticState.Impostazioni.UsaEcr) {
			Calendar DataINIZIO = Calendar.getInstance();
			DataINIZIO.set(start.year, start.mon, start.day);

			Calendar dataFINE = Calendar.getInstance();
			dataFINE.set(end.year, end.mon, end.day);

			final PrintManager printManager = PrintManager.getInstance(this);
			DatiStampante ds = new DatiStampante();
			ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
			ds.porta = StaticState.Impostazioni.Porta_Ecr;
			ds.daData = new Date(DataINIZIO.getTimeInMillis());
			ds.aData = new Date(dataFINE.getTimeInMillis());
			printManager.stampaDGFE(ds, new StampanteListener() {

				@Override
				public void riceviMessaggio(
						final RispostaStampante risposta) {
					
					try {Thread.sleep(10000);} catch (InterruptedException e) {e.printStackTrace();}
					if (!isFinishing())
					StatisticheActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switch (risposta) {
							case SUCCESS:
								break;
							case PROCEDURA_TERMINATA:
								break;
							default:
							}
						}
					});
				}


			@Override
			public void stampaToast(String string) {
				
			}
			});

		} else {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle(R.string.STAMPA_DGFE);
			alert.setMessage(getResources()
					.getString(R.string.NO_ECR_FUNTION));
			alert.setButton(DialogInterface.BUTTON_POSITIVE,
					getResources().getString(R.string.OK),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							return;
						}
					});
			alert.show();
		}
	}

	/**
	 * Mutable date-time holder for one range bound. mon is zero-based like Calendar, and as an
	 * inner class each instance belongs to this activity.
	 */
	public class TimeData {
		public int day;
		public int mon;
		public int year;
		public int hour;
		public int min;
		/**
		 * An extra field set from the Z-report reply, fixed to 59 for the printer's clock, and 0
		 * from the pickers or the fallback. No code here reads it back.
		 */
		public int qnd;

		public TimeData(int day, int mon, int year, int hour, int min,int qnd) {
			this.day = day;
			this.mon = mon;
			this.year = year;
			this.hour = hour;
			this.min = min;
			this.qnd = qnd;
		}

		/**
		 * Overwrites every field in place, so code that holds this object sees the new range
		 * without reassigning start or end.
		 */
		public void resetTimeData(int day, int mon, int year, int hour,int min ,int qnd) {
			this.day = day;
			this.mon = mon;
			this.year = year;
			this.hour = hour;
			this.min = min;
			this.qnd = qnd;
		}
	}

	/**
	 * Both stay null until onCreate assigns them. The action methods read their fields directly
	 * and so depend on onCreate having run.
	 */
	public TimeData start = null;
	public TimeData end = null;
	
	/**
	 * Receives StampaStat's progress and result. Toasts are posted to the UI thread because the
	 * callbacks may arrive on another thread.
	 */
	public StampanteListener  listener = new StampanteListener() {
		
		@Override
		public void stampaToast(final String messaggio) {
			StatisticheActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Custom_Toast.makeText(getApplicationContext(), messaggio,Custom_Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		@Override
		public void riceviMessaggio(final RispostaStampante messaggio) {
			// Closes the progress bar that stampaStat opened, for every outcome, before handling
			// the result.
			OpenProgressBar.close();
				StatisticheActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switch (messaggio) {
						case SUCCESS:break;
						case PROCEDURA_TERMINATA: break;
						default:
							// Any outcome other than SUCCESS or PROCEDURA_TERMINATA is shown
							// through the string resource that its getValue() returns.
							stampaToast(StatisticheActivity.this.getResources().getString(messaggio.getValue()));
						}
					
					}
				});
		
		}
	};
}

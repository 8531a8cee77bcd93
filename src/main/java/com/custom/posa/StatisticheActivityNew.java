/*
 * Shows sales statistics for a period. onCreate sets today as the range and loads the department
 * and operator lists, each with an "all" entry in front. Each change of period, statistic type or
 * filter calls updateStatistics: it asks DbManager for the rows of the chosen statistic, lists
 * them all and draws the positive ones as pie slices. The cash keeper filters take another path.
 * applyFilter switches to the cash layout and asks SolviTecWrapper for the recycler counts and,
 * for cash box or total, the device info, then hands both to SolviTecResultHandler. statType, the
 * selections and printFlags are shared by the screen and by printing, and printerConfig receives
 * the printer's answers.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.helpers.HelperOperatori;
import com.custom.helpers.HelperPrintStat;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaGraficoStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.ItemPickerDialogClickListener;
import unnamed.StatPrintClickListener;
import unnamed.StatisticItemPicker;
import unnamed.StatsOptionsClickListener;

/**
 * Statistics on screen: pick a period, a statistic and its filters (department, operator, stock
 * option, preconto) and the figures are shown as a pie chart with their list; the cash keeper
 * statistic shows what the recycler and the cash box hold. The print key prints the statistic on
 * the fiscal printer (HelperPrintStat).
 */
public class StatisticheActivityNew extends CudroidActivity {

	/** Position of the "all" entry in the department and operator lists. */
	public static int N = 0;

	/** Statistics offered, as the R.string ids HelperPrintStat takes as statistic type. */
	public static final int[] STAT_TYPES = {R.string.stat_totale, R.string.stat_per_reparto, R.string.stat_per_articolo,
			R.string.stat_per_operatore, R.string.stat_per_cassiere, R.string.stat_per_cliente, R.string.stat_iva,
			R.string.stat_magazzino};

	/**
	 * Period bounds; pickDate tells them apart by identity, so they must stay two distinct
	 * Calendar objects.
	 */
	public Calendar dateFrom;
	public Calendar dateTo;
	/**
	 * Selected statistic as an R.string id. updateStatistics compares it by value and
	 * HelperPrintStat gets it as it is; applyFilter sets it to one of the cash keeper ids.
	 */
	public int statType = R.string.stat_totale;
	/**
	 * When true, documentTypes adds preconti and the theoretical totals are computed with them.
	 */
	public boolean showPreconto = false;

	/** Departments (the "all" entry first) and the chosen one. */
	public List<Reparti> items;
	/**
	 * Starts as the "all" department; it filters the department and article statistics and the
	 * print.
	 */
	public Reparti selectedItem;
	public TextView selectedItemText;
	/** Operators (the "all" entry first) and the chosen one. */
	public List<Operatore> customers;
	/**
	 * The same list object as customers, not a copy.
	 */
	public List<Operatore> selectableItems;
	/**
	 * Starts as the "all" operator; it filters the article, operator and cashier statistics.
	 */
	public Operatore selectedCustomer;
	public TextView customerText;

	/** Stock option of the warehouse statistic (0 none, 1 moved articles, 2 under stock). */
	public int printFlags = 0;
	public boolean printFormat = false;
	/**
	 * Given to every HelperPrintStat built here; it closes the progress bar and toasts failures.
	 */
	public StampanteListener printerConfig;

	/** Cash keeper statistic: the chosen filter, the levels as "counts|labels" and the printed data. */
	public String selectedFilter = "";
	/**
	 * Stays -1 until a filter is chosen, then 0 for the recycler, 1 for the cash box and 2 for
	 * both. It decides whether the callback in applyFilter reads recycler counts and whether it
	 * asks for the device info.
	 */
	public int selectedFilterIndex = -1;
	public String cashboxLevels = "";
	public String solviTecData = "";
	/**
	 * Label resource that formatTotal puts before the amount; updateStatistics resets it to Totale
	 * before drawing.
	 */
	public int totalLabelRes = R.string.Totale;

	/** Slice colours; the cash keeper uses one per denomination, in the CASHBOX_INFO_VAL order. */
	public int[] pieColors = {Color.rgb(29, 97, 157), Color.rgb(255, 140, 0), Color.rgb(46, 139, 87), Color.rgb(220, 20, 60),
			Color.rgb(123, 104, 238), Color.rgb(0, 172, 193), Color.rgb(255, 193, 7), Color.rgb(121, 85, 72),
			Color.rgb(96, 125, 139), Color.rgb(233, 30, 99), Color.rgb(139, 195, 74), Color.rgb(63, 81, 181),
			Color.rgb(255, 87, 34), Color.rgb(0, 150, 136), Color.rgb(158, 158, 158)};

	public ListView rowsList;
	/**
	 * Rows of the current statistic, cleared and refilled on each update; both the list adapter
	 * and the chart read them.
	 */
	public LinkedList<RigaGraficoStatistica> rows = new LinkedList<RigaGraficoStatistica>();

	/**
	 * Appends s to the activity's cashboxLevels, the "counts|labels" text that showFillLevels
	 * copies for printing.
	 */
	public static void appendZ(StatisticheActivityNew activity, String s) {
		activity.cashboxLevels += s;
	}

	/**
	 * Colour of a denomination in cents; unknown denominations take the first colour.
	 */
	public static int colorForValue(int[] colors, int cents) {
		// A negative index, for a denomination not known, maps to the first colour. Larger indexes
		// wrap: index 17 with 15 colours gives colour 2.
		int index = SolviTecWrapper.getIndexMoney(cents);
		return colors[index < 0 ? 0 : index % colors.length];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a5_activity_statistiche_new3);

		// Today from 00:00 to 23:59, as pickDate sets a day: printed receipts carry the printer's
		// minute, which "now" minus DateMillisDiff (synced to the minute only) can still be behind
		dateTo = Calendar.getInstance();
		dateTo.setTimeInMillis(dateTo.getTimeInMillis() - StaticState.DateMillisDiff);
		dateTo.set(Calendar.HOUR_OF_DAY, 23);
		dateTo.set(Calendar.MINUTE, 59);
		// Cloned, not shared, so setting dateFrom to 00:00 leaves dateTo at 23:59 of the same day.
		dateFrom = (Calendar) dateTo.clone();
		dateFrom.set(Calendar.HOUR_OF_DAY, 0);
		dateFrom.set(Calendar.MINUTE, 0);

		DbManager db = new DbManager();
		items = db.getArchivioReparti(false);
		customers = db.getArchivioOperatori(false, false);
		db.close();
		// The "all" entries go in at position N, which is 0, so they come first in the pick lists
		// and are the default selections.
		Reparti allReparti = new Reparti();
		allReparti.Descrizione = getString(R.string.tutti_i_reparti);
		items.add(N, allReparti);
		Operatore allOperatori = new Operatore();
		allOperatori.Nome = getString(R.string.tutti_operatori);
		customers.add(N, allOperatori);
		selectableItems = customers;
		selectedItem = allReparti;
		selectedCustomer = allOperatori;

		// Every answer, success included, closes the progress bar first.
		printerConfig = new StampanteListener() {
			@Override
			public void riceviMessaggio(final RispostaStampante risposta) {
				OpenProgressBar.close();
				// A refusal (no licence, no printer...) is told with the text the answer carries.
				if (risposta != RispostaStampante.SUCCESS && risposta != RispostaStampante.PROCEDURA_TERMINATA)
					stampaToast(getString(risposta.getValue()));
			}

			@Override
			public void stampaToast(final String messaggio) {
				// Posts the toast to the UI thread, so stampaToast can be called from any thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Custom_Toast.makeText(getApplicationContext(), messaggio, Custom_Toast.LENGTH_SHORT).show();
					}
				});
			}
		};

		rowsList = (ListView) findViewById(R.id.list_default);
		selectedItemText = (TextView) findViewById(R.id.statistiche_spinner_categoria_txt);
		selectedItemText.setText(selectedItem.Descrizione);
		selectedItemText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> names = new ArrayList<String>();
				for (Reparti r : items)
					names.add(r.Descrizione);
				// Names are built in the order of items, so a position in the dialog is a position
				// in items.
				showChoice(names, new StatisticItemPicker(StatisticheActivityNew.this));
			}
		});
		customerText = (TextView) findViewById(R.id.statistiche_spinner_operatore_txt);
		customerText.setText(selectedCustomer.Nome);
		customerText.setOnClickListener(new ItemPickerDialogClickListener(this));
		findViewById(R.id.filter_mag).setOnClickListener(new StatsOptionsClickListener(this));
		findViewById(R.id.filter_cash).setOnClickListener(new StatFilterClickListener(this));
		// The cash keeper filter is offered only when SolviTecWrapper grants the permission.
		findViewById(R.id.filter_cash).setVisibility(SolviTecWrapper.checkPermissionSolviTec() ? View.VISIBLE : View.GONE);
		findViewById(R.id.titolo).setOnLongClickListener(new StatisticheLongClickListener(this));
		findViewById(R.id.textPreconto).setVisibility(View.INVISIBLE);

		findViewById(R.id.statistiche_spinner_tipo_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> names = new ArrayList<String>();
				for (int type : STAT_TYPES)
					names.add(getString(type));
				showChoice(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes STAT_TYPES because the names were built from it in the
						// same order.
						statType = STAT_TYPES[which];
						updateStatistics();
					}
				});
			}
		});
		findViewById(R.id.statistiche_data_Da).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate(dateFrom);
			}
		});
		findViewById(R.id.statistiche_data_A).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate(dateTo);
			}
		});
		findViewById(R.id.button_stampa_statistiche).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stampaStat(v);
			}
		});
		findViewById(R.id.button_stampa_statistiche_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The first draw uses today, the total statistic and the "all" filters.
		updateStatistics();
	}

	/**
	 * Choice dialog over names; the listener gets the tapped position.
	 */
	public final void showChoice(List<String> names, DialogInterface.OnClickListener listener) {
		ArrayAdapterC adapter = new ArrayAdapterC(this, R.layout.select_dialog_item_bluetext_center, names);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog));
		builder.setAdapter(adapter, listener);
		builder.create().show();
	}

	/**
	 * Sets the day of the start (from 00:00) or of the end (to 23:59) of the period.
	 */
	public final void pickDate(final Calendar date) {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// Only the day is changed here; hour and minute are then forced so the period
				// covers whole days.
				date.set(year, month, dayOfMonth);
				if (date == dateFrom) {
					date.set(Calendar.HOUR_OF_DAY, 0);
					date.set(Calendar.MINUTE, 0);
				} else {
					date.set(Calendar.HOUR_OF_DAY, 23);
					date.set(Calendar.MINUTE, 59);
				}
				updateStatistics();
			}
		}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Document types the statistics count; preconti only while they are shown.
	 */
	public final String documentTypes() {
		// Builds a comma-separated list of quoted document type codes, shaped like 'x','y'; the
		// preconto code is appended last when showPreconto is set.
		String docs = "'" + Scontrino.TipoDocumento.scontrino + "','" + Scontrino.TipoDocumento.fattura + "','"
				+ Scontrino.TipoDocumento.fattura_buoni_pasto + "','" + Scontrino.TipoDocumento.ricevuta_fiscale + "','"
				+ Scontrino.TipoDocumento.buonoSconto + "','" + Scontrino.TipoDocumento.fattura_riepilogativa + "'";
		if (showPreconto)
			docs += ",'" + Scontrino.TipoDocumento.preconto + "'";
		return docs;
	}

	/**
	 * Redraws with the current period, type and filters.
	 */
	public void refreshStatistics() {
		updateStatistics();
	}

	/**
	 * Reads the chosen statistic for the period and the filters and shows it.
	 */
	public void updateStatistics() {
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		((TextView) findViewById(R.id.statistiche_data_Da)).setText(format.format(dateFrom.getTime()));
		((TextView) findViewById(R.id.statistiche_data_A)).setText(format.format(dateTo.getTime()));
		((TextView) findViewById(R.id.statistiche_spinner_tipo_txt)).setText(getString(statType));
		// Back to the standard layout, hiding the cash keeper layout that a filter may have shown.
		findViewById(R.id.layout_all_stat).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_cash_stat).setVisibility(View.GONE);

		String docs = documentTypes();
		// Used here only for the theoretical totals that most statistics take as an extra
		// argument; the cashier, warehouse and total statistics do without them.
		HelperPrintStat helper = new HelperPrintStat(this, dateFrom, dateTo, printerConfig);
		DbManager db = new DbManager();
		LinkedList<RigaGraficoStatistica> result;
		if (statType == R.string.stat_per_reparto) {
			result = db.StatGraficoFatturatoPerRep(dateFrom, dateTo, selectedItem, false, 0, docs,
					helper.calcolaTotaleTeorico(dateFrom, dateTo, false, getResources(), showPreconto, db));
		} else if (statType == R.string.stat_per_articolo) {
			result = db.StatGraficoFatturatoPerArticolo(dateFrom, dateTo, selectedItem, selectedCustomer, false, 0, docs,
					helper.calcolaTotaleTeorico(dateFrom, dateTo, false, getResources(), showPreconto, db));
		} else if (statType == R.string.stat_per_operatore) {
			result = db.StatGraficoFatturatoPerOperatore(dateFrom, dateTo, selectedCustomer, false, docs,
					helper.calcolaTotaleTeorico(dateFrom, dateTo, false, getResources(), showPreconto, db));
		} else if (statType == R.string.stat_per_cassiere) {
			result = db.StatGraficoFatturatoPerCassiere(dateFrom, dateTo, selectedCustomer, false, docs);
		} else if (statType == R.string.stat_per_cliente) {
			result = db.StatGraficoFatturatoPerCliente(dateFrom, dateTo, false, docs,
					helper.calcolaTotaleTeorico(dateFrom, dateTo, false, getResources(), showPreconto, db));
		} else if (statType == R.string.stat_iva) {
			result = db.StatGraficoIva(dateFrom, dateTo, docs,
					helper.calcolaTotaleTeoricoIVA(dateFrom, dateTo, false, getResources(), showPreconto, db));
		} else if (statType == R.string.stat_magazzino) {
			// The warehouse statistic takes printFlags as its stock option.
			result = db.StatGraficoMagazzino(dateFrom, dateTo, docs, printFlags);
		} else {
			// Any other statType, stat_totale and the cash keeper ids included, gets the totals by
			// payment type labelled by paymentLabels.
			result = db.StatGraficoFatturatoTotale(dateFrom, dateTo, paymentLabels(), false, docs, getResources());
		}
		db.close();

		rows.clear();
		rows.addAll(result);
		// A new adapter over the same rows list each time.
		rowsList.setAdapter(new RowsAdapter(this, rows));

		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		float total = 0;
		// Only positive amounts become slices, coloured by row index so a row's colour does not
		// depend on skipped rows. Rows of 10, 0 and 5 give two slices in colours 0 and 2 and a
		// centre total of 15.00.
		for (int i = 0; i < rows.size(); i++) {
			RigaGraficoStatistica r = rows.get(i);
			if (r.Importo > 0) {
				entries.add(new PieEntry((float) r.Importo, r.Descrizione));
				colors.add(pieColors[i % pieColors.length]);
				total += (float) r.Importo;
			}
		}
		totalLabelRes = R.string.Totale;
		drawPieChart((PieChart) findViewById(R.id.chart), entries, formatTotal(total), colors);
	}

	/**
	 * Payment descriptions of the total statistic, in the order HelperPrintStat uses.
	 */
	public final String[] paymentLabels() {
		return new String[]{StaticState.Impostazioni.Des_CartaCredito, StaticState.Impostazioni.Des_CartaDebito,
				StaticState.Impostazioni.Des_Contanti, StaticState.Impostazioni.Des_Credito, getString(R.string.Totale),
				getString(R.string.prelievo), getString(R.string.versamento), StaticState.Impostazioni.Des_BuoniPasto,
				getString(R.string.PRECONTO), getString(R.string.stat_tabacchi), getString(R.string.monopoli_gratta),
				getString(R.string.satispay_desc), getString(R.string.sisalpay_desc), getString(R.string.bonifico_desc),
				getString(R.string.postepay), getString(R.string.rounding_desc), getString(R.string.sconto_a_pagare),
				getString(R.string.Fidelity), getString(R.string.custom_pay)};
	}

	/**
	 * Cash keeper statistic by filter: the recycler (rec), the cash box (cash) or both (total).
	 */
	public void applyFilter(String label) {
		// The label is compared with the filter strings: rec gives index 0, cash gives 1 and any
		// other label gives the total view, 2.
		selectedFilter = label;
		if (label.equals(getString(R.string.solvitec_stat_filter_rec))) {
			selectedFilterIndex = 0;
			statType = R.string.stat_solvitec;
		} else if (label.equals(getString(R.string.solvitec_stat_filter_cash))) {
			selectedFilterIndex = 1;
			statType = R.string.stat_solvitec_box;
		} else {
			selectedFilterIndex = 2;
			statType = R.string.stat_solvitec_tot;
		}
		((TextView) findViewById(R.id.statistiche_spinner_tipo_txt)).setText(label);
		findViewById(R.id.layout_all_stat).setVisibility(View.GONE);
		findViewById(R.id.layout_cash_stat).setVisibility(View.VISIBLE);

		// Levels start at zero for every denomination; the cash box counts are added to them.
		StringBuilder counts = new StringBuilder();
		StringBuilder labels = new StringBuilder();
		int[] denominations = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};
		// Denominations are in cents, and the 1-cent entry is skipped unless the device handles
		// it. Without it, counts holds 14 zeros and labels starts at 2, giving
		// "0,…,0|2,5,10,…,50000".
		for (int i = SolviTecWrapper.Manage1Cent() ? 0 : 1; i < denominations.length; i++) {
			if (counts.length() > 0) {
				counts.append(",");
				labels.append(",");
			}
			counts.append("0");
			labels.append(denominations[i]);
		}
		cashboxLevels = counts + "|" + labels;

		// The progress bar stays up while the keeper answers; the error path below closes it.
		OpenProgressBar.open(this);
		SolviTecWrapper.posaSolviTecMoneyStat(this, new SolviTecWrapper.OnCallBackResultMoneyStat() {
			@Override
			public void onCallBackResponse(SolviTecWrapper.MoneyStat result) {
				// Recycler counts for rec and total; the cash box comes from the device info.
				String values = "";
				// The cash box view needs no recycler counts, so values stays empty for it.
				if (selectedFilterIndex != 1) {
					StringBuilder v = new StringBuilder();
					for (int i = 0; i < result.moneyTube.length; i++) {
						if (v.length() > 0)
							v.append(",");
						// Counts are joined by commas in tube order: tubes holding 3, 0 and 7 give
						// "3,0,7".
						v.append(result.moneyTube[i]);
					}
					values = v.toString();
				}
				final SolviTecResultHandler handler = new SolviTecResultHandler(StatisticheActivityNew.this, values);
				// Recycler only: no device info is asked for, and the handler gets empty cash box
				// entries instead.
				if (selectedFilterIndex == 0) {
					final Map<String, String> noCashbox = new HashMap<String, String>();
					noCashbox.put(SolviTecWrapper.CASHBOX_INFO_VAL, "");
					noCashbox.put(SolviTecWrapper.CASHBOX_INFO_LEVELS, "");
					// This callback runs on the keeper's thread; the handler draws the views, so it
					// runs on the UI thread (posaSolviTecGetInfoComplete hands it there too).
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handler.onCallBackResponse(noCashbox);
						}
					});
				} else {
					// Cash box and total ask the keeper for its full info, which it passes to the
					// handler.
					SolviTecWrapper.posaSolviTecGetInfoComplete(StatisticheActivityNew.this, handler);
				}
			}

			@Override
			public void onCallBackError(final String error) {
				// The keeper's error text, shown after the progress bar is closed.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						OpenProgressBar.close();
						Custom_Toast.makeText(StatisticheActivityNew.this, error, Custom_Toast.LENGTH_LONG).show();
					}
				});
			}
		}, false);
	}

	public String formatTotal(float total) {
		// A total of 1234.5 gives the label, a space, 1234.50 with the default locale's decimal
		// separator, a space and the currency symbol.
		return getString(totalLabelRes) + " " + String.format("%.2f", total) + " " + StaticState.Impostazioni.getSimboloValuta();
	}

	public void drawPieChart(PieChart chart, ArrayList<PieEntry> entries, String centerText, ArrayList<Integer> colors) {
		// Slices show raw amounts, not percentages, with no legend, rotation or tap highlighting,
		// and the total as centre text.
		chart.setUsePercentValues(false);
		chart.getDescription().setEnabled(false);
		chart.setDrawHoleEnabled(true);
		chart.setHoleColor(Color.WHITE);
		chart.setDrawCenterText(true);
		chart.setRotationEnabled(false);
		chart.setHighlightPerTapEnabled(false);
		chart.getLegend().setEnabled(false);

		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setColors(colors);
		PieData data = new PieData(dataSet);
		data.setValueTextSize(14f);
		data.setValueTextColor(Color.BLACK);
		chart.setData(data);
		// Clears any highlight left from the previous data before the redraw.
		chart.highlightValues(null);
		chart.setCenterText(centerText);
		chart.invalidate();
	}

	/**
	 * Coins and notes held against the capacity of the device; the levels shown are the ones the
	 * print key prints.
	 */
	public void showFillLevels(int coins, int maxCoins, int notes, int maxNotes) {
		((TextView) findViewById(R.id.text_tot_coins)).setText(coins + " / " + maxCoins);
		((TextView) findViewById(R.id.text_tot_notes)).setText(notes + " / " + maxNotes);
		// From here on the print key uses StatPrintClickListener instead of stampaStat, working
		// from the levels copied here.
		solviTecData = cashboxLevels;
		findViewById(R.id.button_stampa_statistiche).setOnClickListener(new StatPrintClickListener(this));
	}

	/**
	 * Prints the statistic on screen with its filters.
	 */
	public void stampaStat(View v) {
		HelperOperatori hOP = new HelperOperatori(this);
		// With the operator check enabled, an operator without the Statistiche right gets nothing
		// printed and no progress bar.
		if (StaticState.Impostazioni.RichiediOperatore && !hOP.controllaSeOperatorePuo(HelperOperatori.settoreVerifica.Statistiche))
			return;
		// printerConfig closes it when the printer answers.
		OpenProgressBar.open(this);
		// Prints with the same period, document types, filters and stock option as the screen.
		new HelperPrintStat(this, dateFrom, dateTo, printerConfig).StampaStat(statType, dateFrom, dateTo, false, 0, documentTypes(),
				selectedItem, selectedCustomer, selectedCustomer, getResources(), false, printFlags, showPreconto);
	}

	/**
	 * One line per statistic row: description and amount.
	 */
	public final class RowsAdapter extends ArrayAdapter<RigaGraficoStatistica> {
		public RowsAdapter(Context context, List<RigaGraficoStatistica> rows) {
			super(context, R.layout.select_dialog_item_bluetext_center, rows);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row passed back by the list is reused; a new one is inflated only when none is
			// given.
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.select_dialog_item_bluetext_center, null);
			RigaGraficoStatistica r = getItem(position);
			((TextView) convertView.findViewById(R.id.text1)).setText(r.Descrizione + "  " + Converti.ArrotondaEccesso(r.Importo));
			return convertView;
		}
	}

	/**
	 * List item of the choice dialogs: blue text on white.
	 */
	public class ArrayAdapterC extends ArrayAdapter<String> {

		/**
		 * Layout inflated for each item; it has to contain a TextView with id text1.
		 */
		public int layoutResource;

		public ArrayAdapterC(Context context, int resource, List<String> items) {
			super(context, resource, items);
			this.layoutResource = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(this.layoutResource, null);
			String item = getItem(position);
			convertView.setTag(item);
			TextView text = (TextView) convertView.findViewById(R.id.text1);
			text.setText(item);
			// The colours are set on every bind, reused rows included.
			text.setBackgroundColor(getContext().getResources().getColor(R.color.white));
			text.setTextColor(getContext().getResources().getColor(R.color.customBlue));
			return convertView;
		}
	}
}

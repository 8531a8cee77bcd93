/*
 * Shows a popup activity for one table, with a header and a set of action buttons. The header
 * shows the table's name, total, covers, customer, elapsed-time chronometer and colour. The
 * buttons reprint orders, open the receipt, print a pre-bill, move selected rows, change the cover
 * count and, when levels are enabled, send a follow-up order per status level. onCreate reads the
 * table and receipts from the intent extras, marks the table open through TavoliActivity and wires
 * the buttons to onClick, which dispatches on the first element of each button's Object[] tag. Row
 * selection for a move lives in the selected list, indexed like receipt.Righe and drawn by
 * ListAdapter. Results reach the caller as RESULT_FIRST_USER offsets and through static fields of
 * TavoliActivity and StaticState; delivery-app tables instead show their order in a dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.android.terminal.TerminalTableSpooler;
import com.custom.helpers.HelperOperatori;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StatoTavolo;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.delivera.DeliveraOrderItemAdapter;
import com.custom.posa.delivera.DeliveraOrderItemRI;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.PrinterMessageUtils;

public class PopupMenuTable extends CudroidActivity implements View.OnClickListener {

    /**
     * The table being shown. Its ID is passed to TavoliActivity.openTable in onCreate and to
     * closeTable in exitView, back press, an outside touch and most of the onClick actions.
     */
    public Tavolo table;
    /**
     * The table's open receipt, shown in the row list. onClick splits it into movedReceipt and
     * remainingReceipt when only some rows are moved.
     */
    public Scontrino receipt = null;
    /**
     * The rows picked for a move, each with its modifiers. It is cleared in onCreate, so it only
     * holds rows added by the current onClick("sposta").
     */
    public Scontrino movedReceipt = null;
    /**
     * The rows left behind by a partial move. It is cleared in onCreate, then filled, tidied of
     * separators and saved by onClick("sposta").
     */
    public Scontrino remainingReceipt = null;
    /**
     * One Boolean per row of receipt.Righe, at the same index. ListAdapter draws checkmarks from
     * it and onClick("sposta") splits the receipt by it. It must be rebuilt whenever the row count
     * changes.
     */
    public ArrayList selected;
    /**
     * One Boolean per row, true where the row is a separator. The click listener skips those rows
     * when it decides whether everything is selected.
     */
    public ArrayList separators;
    /**
     * Holds the row list adapter; it is replaced when sposta_pre rebuilds the rows.
     */
    public ListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_popup_menu_table_new);
        // A transparent window background, so only the popup layout is visible over the screen
        // behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The intent must carry extras; the containsKey calls below use this Bundle directly.
        Bundle b = getIntent().getExtras();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // When the screen is shorter than the designed popup height, the master layout is shrunk
        // to the screen height minus 50 px. Both values are in pixels.
        if (size.y < getResources().getDimension(R.dimen.popup_tavolo_h)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ll_master)).getLayoutParams();
            params.height = size.y - 50;
            ((LinearLayout) findViewById(R.id.ll_master)).setLayoutParams(params);
        }

        // Without a tavolo extra, a blank Tavolo is shown.
        if (b.containsKey("tavolo"))
            table = (Tavolo) b.getSerializable("tavolo");
        else
            table = new Tavolo();

        // The two move-target receipts come from the same extras as the main receipt and are read
        // only when it is present.
        if (b.containsKey("scontrino")) {
            receipt = (Scontrino) b.getSerializable("scontrino");
            movedReceipt = (Scontrino) b.getSerializable("scontrino2");
            remainingReceipt = (Scontrino) b.getSerializable("scontrino3");
        } else {
            receipt = new Scontrino();
            movedReceipt = new Scontrino();
            remainingReceipt = new Scontrino();
        }
        if (table != null)
            receipt.setTavolo(table);
        // Marks the table as open in TavoliActivity; the matching closeTable calls are in
        // exitView, onBackPressed, onTouchEvent and the printing and move actions.
        TavoliActivity.openTable(table.ID_Tavoli);
        ((LinearLayout) findViewById(R.id.table_recipe)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.table_option)).setVisibility(View.VISIBLE);

        // The move targets start empty; onClick("sposta") fills them from the current selection.
        movedReceipt.Righe.clear();
        remainingReceipt.Righe.clear();

        // Every popup starts with nothing selected, so the shared select-all flag is reset to
        // match.
        TavoliActivity.selectAll = false;
        // Arrays.asList over a new Boolean array holds nulls, so the fill with false must run
        // before any element is unboxed.
        selected = new ArrayList(Arrays.asList(new Boolean[receipt.Righe.size()]));
        Collections.fill((List) selected, (Boolean) false);

        separators = new ArrayList(Arrays.asList(new Boolean[receipt.Righe.size()]));
        Collections.fill((List) separators, (Boolean) false);

        // Marks the separator rows so the selection logic below can leave them out.
        for (int i = 0; i < receipt.Righe.size(); i++) {
            if (receipt.Righe.get(i) != null) {
                if (receipt.Righe.get(i).IsSeparatore())
                    separators.set(i, true);
            }
        }

        ((TextView) findViewById(R.id.table_recipe_title)).setText(table.Descrizione);
        ((Button) findViewById(R.id.table_recipe_select_all)).setText(getResources().getString(R.string.seleziona_tutto));

        ListView lv = (ListView) findViewById(R.id.table_recipe_list);
        // The adapter shares the selected list, so toggles made in the listener show after
        // notifyDataSetChanged.
        adapter = new ListAdapter((Context) this, R.layout.row_tavolo_recipe_blue, (List) receipt.Righe, (List) selected);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, final int position, long id) {

                // Only rows that are neither modifiers nor part of a bis/tris group toggle. Clicks
                // on those rows do nothing, because their state follows their parent row.
                if (!receipt.Righe.get(position).isMods() && (receipt.Righe.get(position).articoli_data == null || (!receipt.Righe.get(position).articoli_data.isInBisOrTris())))
                {
                    // Flips the clicked row's state in place.
                    selected.set(position, !(boolean) selected.get(position));

                    // Stays false only when every row is selected; in that case the else branch
                    // sets select-all directly.
                    boolean dontCareAbout = false;
                    for (int i = 0; i < selected.size(); i++) {
                        if (!((Boolean) selected.get(i))) {
                            dontCareAbout = true;
                            break;
                        }
                    }
                    if (dontCareAbout) {
                        for (int i = 0; i < separators.size(); i++) {
                            if (!((Boolean) separators.get(i))) {
                                dontCareAbout = true;
                                break;
                            }
                        }
                    }
                    if (dontCareAbout) {
                        // Clears the shared flag first, so it stays false unless the
                        // full-selection check below succeeds.
                        TavoliActivity.selectAll = false;
                        // true once a selected row is found; its modifiers follow its selection
                        boolean allSelected = false;
                        // Finds the first selected non-separator row. When one exists, the clicked
                        // row's state is copied to the rows after the clicked position: its
                        // bis/tris rows when the clicked row is bis or tris, otherwise its
                        // modifiers. Example: a clicked row at index 3 with 2 modifiers sets rows
                        // 4 and 5 to row 3's value.
                        for (int i = 0; i < selected.size(); i++) {
                            if (!((Boolean) separators.get(i))) {
                                if (((Boolean) selected.get(i))) {
                                    // The view's tag is the RigaScontrino stored by
                                    // ListAdapter.getView, so it is the same row as position.
                                    RigaScontrino riga = (RigaScontrino) v.getTag();
                                    int mod_count = receipt.getModsArticolo(position).size();
                                    int bisTrisAdded = receipt.getListBisOrTrisMods(position).size();

                                    if (riga != null && riga.articoli_data != null && (riga.articoli_data.Bis || riga.articoli_data.Tris)) {
                                        for (int j = 0; j < bisTrisAdded; j++) {
                                            // The index offsets assume the bis/tris rows directly
                                            // follow the clicked row in receipt.Righe.
                                            selected.set((position + j + 1), (boolean) selected.get(position));
                                        }
                                    } else if (riga != null && mod_count > 0) {
                                        for (int j = 0; j < mod_count; j++) {
                                            selected.set((position + j + 1), (boolean) selected.get(position));
                                        }
                                    }
                                    allSelected = true;
                                    break;
                                }
                            }
                        }
                        // Confirms full selection: one unselected row that is not a separator
                        // turns the flag back to false.
                        if (allSelected) {
                            for (int i = 0; i < selected.size(); i++) {
                                if (!((Boolean) separators.get(i)) && !((Boolean) selected.get(i)) && !receipt.Righe.get(i).IsSeparatore()) {
                                    allSelected = false;
                                    break;
                                }
                            }
                        }
                        // The button label follows the result: seleziona_tutto while something is
                        // unselected, deseleziona_tutto once everything is selected.
                        if (!allSelected) {
                            ((Button) findViewById(R.id.table_recipe_select_all)).setText(getResources().getString(R.string.seleziona_tutto));
                        } else {
                            TavoliActivity.selectAll = true;
                            ((Button) findViewById(R.id.table_recipe_select_all)).setText(getResources().getString(R.string.deseleziona_tutto));
                        }
                    } else {
                        TavoliActivity.selectAll = true;
                        ((Button) findViewById(R.id.table_recipe_select_all)).setText(getResources().getString(R.string.deseleziona_tutto));
                    }
                    // Redraws the checkmarks from the updated selected list.
                    adapter.notifyDataSetChanged();

                    return;
                }
            }
        });

        // Header views, filled in below from the table's fields.
        TextView BtnTot = (TextView) findViewById(R.id.buttonTavoloTextTot);
        TextView TextPax = (TextView) findViewById(R.id.buttonTavoloTextPax);
        TextView TitlePax = (TextView) findViewById(R.id.popover_tavoli_title1);
        TextView TextCliente = (TextView) findViewById(R.id.buttonTavoloTextCliente);
        TextView TextNomeTavolo = (TextView) findViewById(R.id.buttonTavoloTextNomeTavolo);
        Chronometer chronometer = (Chronometer) findViewById(R.id.chronometerTavolo);

        // When StaticState.Impostazioni.ObbligoCoperto is false, the cover count and its title are
        // hidden but keep their space.
        if (!StaticState.Impostazioni.ObbligoCoperto) {
            TextPax.setVisibility(View.INVISIBLE);
            TitlePax.setVisibility(View.INVISIBLE);
        }

        // The chronometer runs only for a non-negative opening time and when NoTimer is off.
        // ChronometerTickListener reads the opening Date from the tag, so the tag is set before
        // start.
        if (table.getOraAperturaTavolo().getTime() >= 0 && !StaticState.Impostazioni.NoTimer) {
            chronometer.setText("");
            chronometer.setTag(table.getOraAperturaTavolo());
            chronometer.setOnChronometerTickListener(new ChronometerTickListener());
            chronometer.start();
        } else {
            chronometer.setVisibility(View.INVISIBLE);
        }

        RelativeLayout buttonTavolo = (RelativeLayout) findViewById(R.id.buttonTavolo);
        TextNomeTavolo.setText(table.getDescrizione());

        // The total is rounded with Converti.ArrotondaEccesso and followed by the configured
        // currency symbol, or € when none is set. A total of zero or less leaves the field blank.
        if (table.getImporto() > 0.0d) {
            String strCurSymbol = StaticState.Impostazioni.SimboloValuta;
            if(strCurSymbol == null)
                strCurSymbol = "€";

            BtnTot.setText(""+Converti.ArrotondaEccesso(table.getImporto())+" " + strCurSymbol);

        } else {
            BtnTot.setText("");
        }

        // The cover count is shown only when above zero.
        if (table.getPAX() > 0) {
            TextPax.setText(""+table.getPAX()); // PAX
        } else {
            TextPax.setText("");
        }

        // The customer text comes from the linked customer, otherwise from getPosizioneX_V unless
        // that is empty or "0". Either is cut to 10 characters plus "..". Example: a 14-character
        // name shows its first 10 characters followed by "..".
        if (table.getCliente() != null) {
            String strCliente = table.getCliente().RagioneSociale;

            if (strCliente.length()>10) {
                strCliente =  strCliente.substring(0, 10)+"..";
            }
            TextCliente.setText(strCliente);
        } else if ( table.getPosizioneX_V() != null && !table.getPosizioneX_V().equals("") && !table.getPosizioneX_V().equals("0") ) {
            String strCliente = table.getPosizioneX_V();
            if (strCliente.length()>10) {
                strCliente =  strCliente.substring(0, 10)+"..";
            }
            TextCliente.setText(strCliente);
        } else {
            TextCliente.setText("");
        }

        // Recolours the rounded-corner drawable's fill and 1 px stroke with the table colour.
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
        drawable.setColor(Color.parseColor(table.colore));
        drawable.setStroke(1, Color.parseColor(table.colore));

        // Keeps the colour string on the table button as its tag.
        buttonTavolo.setTag(table.colore);

        // Five specific colours map to dedicated bordered backgrounds; any other colour keeps the
        // layout's default background.
        if (table.colore.equals("#FFFFF381")) {
            buttonTavolo.setBackground(getDrawable(R.drawable.keepup_borderrounded_ts1));
        }
        else if (table.colore.equals("#FFFCD5A3")) {
            buttonTavolo.setBackground(getDrawable(R.drawable.keepup_borderrounded_ts2));
        }
        else if (table.colore.equals("#FFF5B5D3")) {
            buttonTavolo.setBackground(getDrawable(R.drawable.keepup_borderrounded_ts3));
        }
        else if (table.colore.equals("#FF7ACEF4")) {
            buttonTavolo.setBackground(getDrawable(R.drawable.keepup_borderrounded_ts4));
        }
        else if (table.colore.equals("#FFCFE09B")) {
            buttonTavolo.setBackground(getDrawable(R.drawable.keepup_borderrounded_ts5));
        }

        // Builds one follow-up button per status level, from StaticState.ListaStatoTavoli.
        if (StaticState.Impostazioni.UsaLivelli) {
            ViewGroup vg = (ViewGroup) findViewById(R.id.popover_tavoli_row_stati);

            Button[] list = null;
            Iterator<StatoTavolo> iter = StaticState.ListaStatoTavoli.iterator();

            int levels = 0;
            // CALCOLO LIVELLO DI SEQUENZA DEL SECONDO CONTO
            int id_sollecito_tavolo = 1;
            // Walks the rows counting courses. Each separator starts the next course, and a
            // composed menu in course n reaches level n plus its section count minus 1. Example: a
            // 3-section menu before any separator reaches level 1 + 2 = 3.
            for (int i = 0; i < receipt.Righe.size(); i++) {
                if (receipt.Righe.get(i).articoli_data != null) {
                    if (receipt.Righe.get(i).articoli_data.isMenuComp()) {
                        int i_sollecito = id_sollecito_tavolo + (receipt.Righe.get(i).articoli_data.getMenuSections().size() - 1);
                        if (i_sollecito > levels)
                            levels = i_sollecito;
                    }
                }
                if (receipt.Righe.get(i).IsSeparatore()) {
                    id_sollecito_tavolo++;
                }

            }
            // When any composed menu exists, the larger of its highest level and the course count
            // sets the button count.
            // Otherwise there is one button per course. Example: 2 separators and no menus give 3
            // buttons.
            if (levels > 0) {
                list = new Button[Math.max(levels, id_sollecito_tavolo)];
            } else {
                list = new Button[id_sollecito_tavolo];
            }

            int i = 0;
            // The three sizes are converted with COMPLEX_UNIT_PX, which keeps pixel values
            // unchanged, then rounded. The horizontal padding reuses the vertical margin
            // dimension.
            int margin_vrt = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.segue_menu_tavoli_margin), getResources().getDisplayMetrics()));
            int padding_hz = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.segue_menu_tavoli_margin), getResources().getDisplayMetrics()));
            int margin_hz = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.segue_menu_tavoli_margin_lato), getResources().getDisplayMetrics()));

            String colore;

            // Creates buttons in the order of ListaStatoTavoli and stops when the array is full or
            // the statuses run out. With fewer statuses than slots, the trailing array slots stay
            // null.
            while (iter.hasNext()) {

                if (i > list.length-1)
                    break;

                list[i] = new Button(this);

                StatoTavolo stato = iter.next();

                // A missing or blank status colour falls back to transparent white, which matches
                // none of the five bordered backgrounds.
                if (stato.getColore() == null || stato.getColore().trim().equals(""))
                    colore = "#00FFFFFF";
                else
                    colore = stato.getColore();

                if (colore.equals("#FFFFF381")) {
                    list[i].setBackground(getDrawable(R.drawable.keepup_borderrounded_ts1));
                } else if (colore.equals("#FFFCD5A3")) {
                    list[i].setBackground(getDrawable(R.drawable.keepup_borderrounded_ts2));
                } else if (colore.equals("#FFF5B5D3")) {
                    list[i].setBackground(getDrawable(R.drawable.keepup_borderrounded_ts3));
                } else if (colore.equals("#FF7ACEF4")) {
                    list[i].setBackground(getDrawable(R.drawable.keepup_borderrounded_ts4));
                } else if (colore.equals("#FFCFE09B")) {
                    list[i].setBackground(getDrawable(R.drawable.keepup_borderrounded_ts5));
                }

                // Routes clicks to onClick, which handles the sollecito tag set below.
                list[i].setOnClickListener(this);
                // The button is added first because addView gives it default layout params from
                // the parent. The cast below assumes that parent is a LinearLayout.
                vg.addView(list[i]);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) list[i].getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.setMargins(margin_hz, margin_vrt, margin_hz, margin_vrt);   // (left, top, right, bottom)
                list[i].setLayoutParams(params);
                list[i].setPadding(padding_hz, margin_hz, padding_hz, margin_hz);

                // The tag carries the status object for the sollecito branch of onClick.
                list[i].setTag(new Object[]{"sollecito", stato});
                String colore_tavolo = table.getColore();
                // Clickability depends on which of the first five statuses has the table's colour.
                // At the first status every button is clickable; at the k-th (second to fifth)
                // only buttons with index k-1 or higher are; any other colour disables all.
                // Example: a table at the third status enables the buttons from index 2. Statuses
                // are compared in order up to the first match.
                list[i].setClickable(
                        (colore_tavolo.equals(StaticState.ListaStatoTavoli.get(0).getColore())) ||
                                (colore_tavolo.equals(StaticState.ListaStatoTavoli.get(1).getColore()) ? (i > 0) :
                                        colore_tavolo.equals(StaticState.ListaStatoTavoli.get(2).getColore()) ? (i > 1) :
                                                colore_tavolo.equals(StaticState.ListaStatoTavoli.get(3).getColore()) ? (i > 2) :
                                                        colore_tavolo.equals(StaticState.ListaStatoTavoli.get(4).getColore()) ? (i > 3) : false));
                // The label is the stato_tavoli_des string followed by the status ID.
                list[i].setText(getResources().getString(R.string.stato_tavoli_des) + " " + stato.getID_StatoTavoli());
                list[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_popover_tavoli_legend1));
                i++;

            }

        } else {
            findViewById(R.id.popover_tavoli_row_stati).setVisibility(View.GONE);
        }

        // Each action button carries an Object[] tag whose first element selects the branch in
        // onClick.
        Button btn = (Button) findViewById(R.id.button_popup_ristampa);
        btn.setTag(new Object[]{"ristampa"});
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.button_popup_apri);
        btn.setTag(new Object[]{"apri"});
        btn.setOnClickListener(this);

        // button_popup_sposta triggers sposta_pre, which shows the row list;
        // button_popup_sposta_pre, below, triggers sposta, which performs the move.
        btn = (Button) findViewById(R.id.button_popup_sposta);
        btn.setTag(new Object[]{"sposta_pre"});
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.button_popup_sposta_pre);
        btn.setTag(new Object[]{"sposta"});
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.button_popup_preconto);
        btn.setTag(new Object[]{"preconto"});
        btn.setOnClickListener(this);

        // The cover buttons also carry the count TextView, so onClick can update it without
        // another lookup.
        btn = (Button) findViewById(R.id.buttonLessPax);
        btn.setTag(new Object[]{"paxmeno", TextPax});
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.buttonMorePax);
        btn.setTag(new Object[]{"paxpiu", TextPax});
        btn.setOnClickListener(this);


        // Clears the move flag; only a completed sposta sets it again.
        TavoliActivity.SpostaTavolo = false;

        //GESTIONE RICEVUTE DELIVERA
        if(table.isDelivera()){
            // For a delivery-app table, exitView closes the table and finishes. finish only
            // schedules the close, so the rest of this branch still runs and shows the order from
            // the table's JSON data in a full-screen dialog.
            exitView(null);
            setContentView(R.layout.asporto_dialog_new);

            Dialog dialog = new Dialog(this);

            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.asporto_dialog_new);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Drawable background = dialog.findViewById(R.id.main_layout).getBackground();
            // Sets the background drawable to level 5000, in the middle of the 0 to 10000 level
            // range.
            background.setLevel(5000);

            // Parses the order from getJsonExtraData with Gson. The reads below assume the data
            // held an order with both time-range fields.
            DeliveraOrderRI deliveraObj = new Gson().fromJson(table.getJsonExtraData(), DeliveraOrderRI.class);

            //PARSING DATE
            String strTimeRange="";

            // Each timestamp's first 19 characters are parsed, so every string must be at least
            // that long. The range is written as HH:mm - HH:mm plus a newline. Example: 12:30 to
            // 13:00 gives "12:30 - 13:00".
            Date dateStart = TerminalTableSpooler.getDeliveraToDate(deliveraObj.getOrder_time_range_start_datetime().substring(0, 19));
            Date dateEnd = TerminalTableSpooler.getDeliveraToDate(deliveraObj.getOrder_time_range_end_datetime().substring(0, 19));
            if (dateStart != null) {
                Calendar cRangeStart = Calendar.getInstance();
                cRangeStart.setTime(dateStart);

                Calendar cRangeEnd = Calendar.getInstance();
                cRangeEnd.setTime(dateEnd);

                StringBuilder sbTimeRange =new StringBuilder();

                sbTimeRange.append(String.format("%02d", cRangeStart.get(Calendar.HOUR_OF_DAY))+":");
                sbTimeRange.append(String.format("%02d", cRangeStart.get(Calendar.MINUTE))+" - ");

                sbTimeRange.append(String.format("%02d", cRangeEnd.get(Calendar.HOUR_OF_DAY))+":");
                sbTimeRange.append(String.format("%02d", cRangeEnd.get(Calendar.MINUTE))+"\n");
                strTimeRange = sbTimeRange.toString();

                String strDay = String.format("%02d", cRangeStart.get(Calendar.DAY_OF_MONTH));
                String strMonth = String.format("%02d", cRangeStart.get(Calendar.MONTH) + 1);
            }

            String strShippingType = "";

            // The shipping label is picked by comparing the order's method with the three
            // ShippingType values; any other value leaves it empty.
            if(deliveraObj.getShipping_method() == DeliveraOrderRI.ShippingType.RITIRO.getValue())
                strShippingType = getResources().getString(R.string.delivera_shipping_asp);
            else if(deliveraObj.getShipping_method() == DeliveraOrderRI.ShippingType.DOMICILIO.getValue())
                strShippingType = getResources().getString(R.string.delivera_shipping_delivery);
            else if(deliveraObj.getShipping_method() == DeliveraOrderRI.ShippingType.SERVITO.getValue())
                strShippingType = getResources().getString(R.string.delivera_shipping_served);

            ((TextView) dialog.findViewById(R.id.textOpenTable_type)).setText(strShippingType);

            //--top--
            StringBuilder sbStrinTop = new StringBuilder();
            sbStrinTop.append(""+strTimeRange);
            sbStrinTop.append(""+getResources().getString(R.string.delivera_num_order)+" ");
            sbStrinTop.append(""+deliveraObj.getLookapp_id()+"\n");
            sbStrinTop.append(""+deliveraObj.getMobile_user_first_name()+"\n");
            deliveraObj.getMobile_user_phone_number();

            if(deliveraObj.getShipping_address() != null && deliveraObj.getShipping_method() == 3){
                deliveraObj.getShipping_address();
            }


            if(deliveraObj.getShipping_method() == DeliveraOrderRI.ShippingType.DOMICILIO.getValue()){
                deliveraObj.getShipping_address();
                deliveraObj.getShipping_city();
                deliveraObj.getShipping_postal_code();
                deliveraObj.getShipping_province();
            }

            if(deliveraObj.getNotes() != null )
                deliveraObj.getNotes();

            //SCONTRINO
            if(receipt.Righe != null && receipt.Righe.size()>0){
                deliveraObj.getOrder_items().clear();
                deliveraObj.setTotal_price(0L);

                for (RigaScontrino riga: receipt.Righe) {
                    DeliveraOrderItemRI item = new DeliveraOrderItemRI();
                    item.setItem_name(riga.Descrizione);
                    item.setQty(Converti.doubleToAbsoluteInteger(riga.Qta,2) / 100);
                    item.setUnit_price(Converti.doubleToAbsoluteInteger(riga.getPrezzo(),2));

                    long total_price = deliveraObj.getTotal_price();
                    long unit_price = item.getUnit_price();

                    deliveraObj.setTotal_price(item.getQty() * unit_price + total_price);
                    deliveraObj.getOrder_items().add(item);
                }
            }

            //--bottom--
            TextView strinBottom = ((TextView) dialog.findViewById(R.id.textOpenTable_totalPrice));
            StringBuilder sbStrinBottom = new StringBuilder();
            // The long total is cast to int, converted back with 2 decimals and printed with two
            // decimal places and the currency symbol.
            sbStrinBottom.append(String.format("%.2f", Converti.integerToRelativeDouble((int) deliveraObj.getTotal_price(),2)) + " ");
            sbStrinBottom.append(""+StaticState.Impostazioni.SimboloValuta);
            strinBottom.setText(sbStrinBottom.toString());

            BaseAdapter adapter = new DeliveraOrderItemAdapter(this,deliveraObj.getOrder_items());
            ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).setAdapter(adapter);

            // Sums each item's measured height so the list shows every item without scrolling.
            // Dividers add (count - 1) times the divider height. Example: 3 rows of 40 px with 1
            // px dividers give 122 px.
            int totalHeight = 0;
            for (int i = 0; i < ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).getAdapter().getCount(); i++) {
                View listItem = ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).getAdapter().getView(i, null, (ListView) findViewById(R.id.listViewOrderDelivera));
                listItem.measure(0,0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).getLayoutParams();
            params.height = totalHeight  + (((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).getDividerHeight() * (deliveraObj.getOrder_items().size() - 1));
            ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).setLayoutParams(params);
            ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).requestLayout();

            Button button_close_asporto = (Button) dialog.findViewById(R.id.button_popup_close_asporto);
            // The close button dismisses only this dialog.
            button_close_asporto.setOnClickListener(new DismissDialogViewListener(dialog));
            adapter.notifyDataSetChanged();

            // The dialog shows over the activity after exitView has already requested finish.
            dialog.show();
        }
        else{
            ((LinearLayout) findViewById(R.id.deliveraTable)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.normalTable)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.button_popup_sposta)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.button_popup_preconto)).setVisibility(View.VISIBLE);

        }

        ((Button) findViewById(R.id.button_popup_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button closes the table and cancels the popup.
                exitView(null);
            }
        });
    }

    /**
     * Selects or clears every row, separators and modifiers included, based on the shared
     * select-all flag, then flips the flag and the label and redraws.
     */
    public void changeSelectAll(View v) {
        if (!TavoliActivity.selectAll) {
            for (int i = 0; i < selected.size(); i++) {
                selected.set(i, true);
            }
            TavoliActivity.selectAll = true;
            ((Button) findViewById(R.id.table_recipe_select_all)).setText(getResources().getString(R.string.deseleziona_tutto));
        } else {
            for (int i = 0; i < selected.size(); i++) {
                selected.set(i, false);
            }
            TavoliActivity.selectAll = false;
            ((Button) findViewById(R.id.table_recipe_select_all)).setText(getResources().getString(R.string.seleziona_tutto));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns from the row list to the options view and keeps the current selection.
     */
    public void comeBackToOption(View v) {
        ((LinearLayout) findViewById(R.id.table_recipe)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.table_option)).setVisibility(View.VISIBLE);
    }

    /**
     * Releases the table, reports RESULT_CANCELED and closes. It is called with null from code as
     * well as with a view.
     */
    public void exitView(View v) {
        TavoliActivity.closeTable(table.ID_Tavoli);
        setResult(PopupMenuTable.RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The result defaults to cancelled; the branches below replace it before the activity
        // finishes.
        setResult(PopupMenuTable.RESULT_CANCELED, null);
        // the popup is closed on exit unless the action keeps it open
        boolean closeActivity = true;
        // Every view routed here must carry an Object[] tag whose first element is a task string.
        Object[] tag = (Object[]) v.getTag();

        // The DbManager opened here is closed in the finally block, which also runs on the early
        // returns inside try.
        DbManager dbManager = new DbManager();

        Tavolo t = table;

        String task = (String) tag[0];
        // Switches to the row list after EsplodiRighe, rebuilds both Boolean lists at the new row
        // count and installs a fresh adapter. It returns before the try, so the popup stays open.
        if (task.equals("sposta_pre")) {
            ((LinearLayout) findViewById(R.id.table_recipe)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.table_option)).setVisibility(View.GONE);
            receipt.EsplodiRighe();

            selected = new ArrayList(Arrays.asList(new Boolean[receipt.Righe.size()]));
            Collections.fill((List) selected, (Boolean) false);

            separators = new ArrayList(Arrays.asList(new Boolean[receipt.Righe.size()]));
            Collections.fill((List) separators, (Boolean) false);

            adapter = new ListAdapter((Context) this, R.layout.row_tavolo_recipe_blue, (List) receipt.Righe, (List) selected);
            adapter.notifyDataSetChanged();
            ((ListView) findViewById(R.id.table_recipe_list)).setAdapter(adapter);
            return;
        }

        try {

            if (task.equals("sollecito")) {

                // Sets RESULT_FIRST_USER with the table before the permission check. If the
                // operator lacks the Comande permission, the popup stays open with the table
                // already closed and the result set.
                TavoliActivity.closeTable(t.ID_Tavoli);
                Intent result = new Intent();
                result.putExtra("tavolo", t);
                setResult(PopupMenuTable.RESULT_FIRST_USER, result);

                HelperOperatori helperOp = new HelperOperatori(this);
                if (!(helperOp.controllaSeOperatorePuo(HelperOperatori.settoreVerifica.Comande))) {
                    closeActivity = false;
                    return;
                }

                StatoTavolo stato = (StatoTavolo) tag[1];
                // Maps the clicked status colour to its level ID, then loads this table's open
                // receipt for that level.
                int id_sollecito_tavolo = dbManager.getIdStatoTavoloByColor(stato.getColore());
                Scontrino scontrinoDaSolleciare = null;

                scontrinoDaSolleciare = dbManager.CaricaScontrinoApertoByLivello(t.getID_Tavoli(), id_sollecito_tavolo);

                scontrinoDaSolleciare.getTavolo().setID_sollecito(id_sollecito_tavolo);

                // Only a level above the table's current one advances the table. Its colour
                // changes, the follow-up time is stored when VoidTableTimer is set, and the open
                // account's state is updated. A lower or equal level prints without changing the
                // table.
                if (id_sollecito_tavolo > dbManager.getIdStatoTavoloByColor(t.getColore())) { //GESTIONE COLORE TAVOLO SOLLECITO
                    dbManager.cambiaColoreTavolo(t.getID_Tavoli(), stato.getColore());

                    if (StaticState.Impostazioni.VoidTableTimer) {
                        // The follow-up time is stored as a yyyy-MM-dd HH:mm:ss string in local
                        // time.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(System.currentTimeMillis());
                        dbManager.updateTableOraSegue(t.getID_Tavoli(), dateFormat.format(date));
                    }
                    dbManager.aggiornaStatocontoAperto(t.getID_Tavoli(), dbManager.getIdStatoTavoloByColor(stato.getColore()));
                }

                // Printing runs asynchronously. The listener posts to the UI thread and shows
                // either a success toast or the printer's response for 2000 ms, by which time the
                // popup may have finished.
                PrintManager printManager = PrintManager.getInstance(getApplicationContext());

                DatiStampante datiStampante = new DatiStampante();
                datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                datiStampante.scontrino = scontrinoDaSolleciare;

                printManager.stampaSollecito(datiStampante,  new StampanteListener() {
                    @Override
                    public void riceviMessaggio(final StampanteListener.RispostaStampante esito) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (esito) {
                                    case SUCCESS :
                                        Custom_Toast.makeText(getApplicationContext(), R.string.Stampa_eseguita, Custom_Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        PrinterMessageUtils.showPrinterResponse(esito, getApplicationContext(), 2000);
                                        break;
                                }}});}
                    @Override
                    public void stampaToast(String txt) { }});
            } else if (task.equals("preconto")) {

                // Returns RESULT_FIRST_USER + 1 and needs the EstrattoConto permission; without it
                // the popup stays open.
                TavoliActivity.closeTable(t.ID_Tavoli);
                setResult(PopupMenuTable.RESULT_FIRST_USER + 1, null);

                HelperOperatori helperOp = new HelperOperatori(this);
                if (!(helperOp.controllaSeOperatorePuo(HelperOperatori.settoreVerifica.EstrattoConto))) {
                    closeActivity = false;
                    return;
                }

                Scontrino sc = dbManager.CaricaScontrinoAperto(t.getID_Tavoli());

                PrintManager printManager = PrintManager.getInstance(getApplicationContext());
                DatiStampante datiStampante = new DatiStampante();
                datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                DbManager dbManager2 = new DbManager();
                // A separate DbManager assigns the next pre-bill progressive number before the
                // receipt is marked as a preconto document and printed.
                sc.setProgressivoScontrino(dbManager2.GetNextProgrPreconto());
                dbManager2.close();
                sc.setDocumento(Scontrino.TipoDocumento.preconto);
                datiStampante.scontrino = sc;

                printManager.stampaScontrinoResoconto(datiStampante, new StampanteListener() {
                    @Override
                    public void riceviMessaggio(final StampanteListener.RispostaStampante esito) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (esito) {
                                    case SUCCESS : Custom_Toast.makeText(getApplicationContext(), R.string.Stampa_eseguita, Custom_Toast.LENGTH_SHORT).show(); break;
                                    default:
                                        PrinterMessageUtils.showPrinterResponse(esito, getApplicationContext(), 2000);
                                        break;
                                }
                            }
                        });
                    }
                    @Override
                    public void stampaToast(String txt) {}
                });


            } else if (task.equals("ristampa")) {

                // Returns RESULT_FIRST_USER + 2, needs the Comande permission, then reprints the
                // table's open receipt.
                TavoliActivity.closeTable(t.ID_Tavoli);
                setResult(PopupMenuTable.RESULT_FIRST_USER + 2, null);

                HelperOperatori helperOp = new HelperOperatori(this);
                if (!(helperOp.controllaSeOperatorePuo(HelperOperatori.settoreVerifica.Comande))) {
                    closeActivity = false;
                    return;
                }

                Scontrino sc = dbManager.CaricaScontrinoAperto(t.getID_Tavoli());

                PrintManager printManager = PrintManager.getInstance(getApplicationContext());

                DatiStampante datiStampante = new DatiStampante();
                datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                datiStampante.scontrino = sc;

                printManager.riRiStampaTavolo(datiStampante, new StampanteListener() {
                    @Override
                    public void riceviMessaggio(final StampanteListener.RispostaStampante esito) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (esito) {
                                    case SUCCESS :
                                        // On success, the current receipt's order progressives are
                                        // saved if a current receipt exists.
                                        if (StaticState.ScontrinoCorrente != null) {
                                            StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                                        }

                                        Custom_Toast.makeText(getApplicationContext(), R.string.Stampa_eseguita, Custom_Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        PrinterMessageUtils.showPrinterResponse(esito, getApplicationContext(), 2000);
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void stampaToast(String txt) {

                    }
                });

            } else if (task.equals("apri")) {
                // Hands the shown receipt to the caller through StaticState.ScontrinoCorrente with
                // RESULT_FIRST_USER + 3. This branch does not call closeTable.
                StaticState.ScontrinoCorrente = receipt;
                setResult(PopupMenuTable.RESULT_FIRST_USER + 3, null);
            } else if (task.equals("sposta")) {

                // A move with no row selected shows an error dialog and keeps the popup open.
                boolean onError = true;
                for (int i = 0; i < selected.size(); i++) {
                    if ((boolean) selected.get(i)) {
                        onError = false;
                        break;
                    }
                }
                if (onError) {
                    closeActivity = false;
                    CustomDialogs.createDialog1Bt(this, R.string.Errore, R.string.move_table_empty_selection, R.string.OK, new DialogCloseButtonListener());
                    return;
                }
                TavoliActivity.closeTable(t.ID_Tavoli);
                // With everything selected, the whole receipt moves, and sc_temp and
                // ScontrinoCorrente both point to it.
                if (TavoliActivity.selectAll) {
                    setResult(PopupMenuTable.RESULT_FIRST_USER + 4, null);
                    TavoliActivity.sc_temp = receipt;
                    StaticState.ScontrinoCorrente = TavoliActivity.sc_temp;
                    TavoliActivity.SpostaTavolo = true;
                } else {
                    setResult(PopupMenuTable.RESULT_FIRST_USER + 4, null);

                    Scontrino sc = receipt;
                    // Walks only the non-modifier rows and sends each one, with its modifiers, to
                    // the moved or remaining receipt by that row's own selection, so modifiers
                    // travel with their parent.
                    for (int i = 0; i < sc.Righe.size(); i++) {
                        if (!sc.Righe.get(i).isMods()) {

                            if ((boolean) selected.get(i)) {
                                movedReceipt.Righe.add(sc.Righe.get(i));
                                movedReceipt.Righe.addAll(sc.getModsArticolo(i));
                            } else {
                                remainingReceipt.Righe.add(sc.Righe.get(i));
                                remainingReceipt.Righe.addAll(sc.getModsArticolo(i));
                            }

                        }
                    }

                    // Drops leading separators, so the remaining receipt does not open with an
                    // empty course.
                    while (remainingReceipt.Righe.size() > 0 && remainingReceipt.Righe.get(0).IsSeparatore()) {
                        remainingReceipt.Righe.remove(0);
                    }

                    // Removes the second of two adjacent separators. Example: [A, S, S, B] becomes
                    // [A, S, B].
                    for (int i = 0; i < remainingReceipt.Righe.size() -1 ; i++) {
                        if (remainingReceipt.Righe.get(i).IsSeparatore() && remainingReceipt.Righe.get(i+1).IsSeparatore()) {
                            remainingReceipt.Righe.remove(i+1);
                        }
                    }

                    // Only the remaining receipt is saved here. The moved one gets a fresh opening
                    // date and is handed to the caller through ScontrinoCorrente, with the
                    // remainder in sc_temp.
                    dbManager.SalvaScontrinoAperto(remainingReceipt);

                    Date data = new Date();
                    movedReceipt.setDataApertura(data);

                    TavoliActivity.sc_temp = remainingReceipt;
                    StaticState.ScontrinoCorrente = movedReceipt;
                    TavoliActivity.SpostaTavolo = true;
                }
            } else if (task.equals("paxmeno")) {
                // Cover changes keep the popup open and are saved to the database at once. The
                // count never goes below 0.
                closeActivity = false;
                TextView textPax = (TextView) tag[1];
                int pax = t.getPAX();
                if (pax > 0) {
                    pax--;
                    t.setPAX(pax);
                    textPax.setText(String.valueOf(pax));
                    dbManager.aggiornaPaxTavolo(t.getID_Tavoli(), pax);
                }
            } else if (task.equals("paxpiu")) {
                closeActivity = false;
                TextView textPax = (TextView) tag[1];
                int pax = t.getPAX();
                // The upper bound is the table's available seats. Example: a table with 4 seats
                // and 4 covers stays at 4.
                if (pax < t.getPostiDisponibili()) {
                    pax++;
                    t.setPAX(pax);
                    textPax.setText(String.valueOf(pax));
                    dbManager.aggiornaPaxTavolo(t.getID_Tavoli(), pax);
                }
            }

        } finally {
            // Always closes the database; the popup finishes unless a branch cleared
            // closeActivity.
            dbManager.close();
            if (closeActivity)
                finish();
        }

    }

    /**
     * Draws receipt rows: separators use the second sub-layout; other rows use the first, with a
     * checkmark, quantity, description, composed-menu items and weight or volume.
     */
    public class ListAdapter extends ArrayAdapter<RigaScontrino> {

        /**
         * The layout inflated for each new row view.
         */
        public int rowLayoutId;
        /**
         * The selection list indexed like the items; it is shared with the activity's selected
         * field.
         */
        public List<Boolean> checked;

        /**
         * This constructor leaves checked and rowLayoutId unset, so getView depends on the
         * four-argument constructor.
         */
        public ListAdapter(Context context, int rowLayoutId) {
            super(context, rowLayoutId);
        }

        public ListAdapter(Context context, int rowLayoutId, List<RigaScontrino> items, List<Boolean> checked) {
            super(context, rowLayoutId, items);
            this.rowLayoutId = rowLayoutId;
            this.checked = checked;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final RigaScontrino item = getItem(position);

            // Row views are recycled, so every branch below sets visibility explicitly.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(rowLayoutId, null);
            }

            if (item != null) {
                if (!item.IsSeparatore()) {
                    ((LinearLayout) convertView.findViewById(R.id.row_tavolo_recipe_l1)).setVisibility(View.VISIBLE);
                    ((LinearLayout) convertView.findViewById(R.id.row_tavolo_recipe_l2)).setVisibility(View.GONE);

                    ImageView ivCheck = (ImageView) convertView.findViewById(R.id.table_recipe_check);
                    TextView tvQnt = (TextView) convertView.findViewById(R.id.table_recipe_qnt);
                    TextView tvDes = (TextView) convertView.findViewById(R.id.table_recipe_des);
                    LinearLayout lvMenu = (LinearLayout) convertView.findViewById(R.id.lvMenu);
                    // Clears menu items left over from a recycled row before adding this row's
                    // items.
                    lvMenu.removeAllViews();

                    View divider = convertView.findViewById(R.id.divider);

                    // The checkmark and quantity show only for rows that are not modifiers, are
                    // linked to an article and are outside any bis/tris group.
                    if (!item.isMods() && item.articoli_data != null && !item.articoli_data.isInBisOrTris()) {
                        ivCheck.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);

                        if (checked.get(position))
                            ivCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                        else
                            ivCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked));
                        tvQnt.setText("" + item.Qta);
                    } else {
                        ivCheck.setVisibility(View.INVISIBLE);
                        divider.setVisibility(View.INVISIBLE);
                        tvQnt.setText("");
                    }

                    tvDes.setText(item.Descrizione);

                    // Adds one grey line per article in each menu section, with price hidden and
                    // quantity blank.
                    if (item.articoli_data != null && item.articoli_data.isMenuComp()) {
                        lvMenu.setVisibility(View.VISIBLE);
                        Iterator<MenuSection> iter = item.articoli_data.getMenuSections().iterator();
                        while (iter.hasNext()) {
                            MenuSection menusection = iter.next();
                            for (Articoli articolo : menusection.getListArts()) {
                                LayoutInflater inflater = (LayoutInflater) PopupMenuTable.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View rowComp = inflater.inflate(R.layout.riga_menu_componibili, lvMenu, false);
                                TextView tv = (TextView) rowComp.findViewById(R.id.scontrono_textDesc12);
                                View textPrz = rowComp.findViewById(R.id.scontrono_textPrz13);
                                View textQta = rowComp.findViewById(R.id.scontrono_textQta11);
                                textPrz.setVisibility(View.GONE);
                                textQta.setVisibility(View.INVISIBLE);
                                tv.setText(articolo.Descrizione);
                                tv.setTextColor(PopupMenuTable.this.getColor(R.color.kp_sdgrey));

                                lvMenu.addView(rowComp);
                            }
                        }
                    } else {
                        lvMenu.setVisibility(View.GONE);
                    }

                    TextView textPesoVolume = (TextView) convertView.findViewById(R.id.scontrono_textPesoVolume);

                    // Weight or volume is shown when the article has a measure type and value
                    // above 0. Type 2 uses ml and L, any other type g and Kg, switching to the
                    // larger unit at 1000. Example: 1500 with type 2 shows "1.5L". The text is
                    // followed by the rounded original price and currency.
                    if ((item.articoli_data != null) && (item.articoli_data.getTipoMisura() > 0) && (item.articoli_data.getValoreMisura() > 0)) {

                        double valMisura = item.articoli_data.getValoreMisura();
                        String strValoreMisura;

                        if (valMisura < 1000) {
                            strValoreMisura = valMisura + " g";
                        }
                        else {
                            strValoreMisura = (valMisura / 1000) + "Kg";
                        }

                        if (item.articoli_data.getTipoMisura() == 2){
                            if (valMisura < 1000) {
                                strValoreMisura = valMisura+ " ml";
                            }
                            else {
                                strValoreMisura = (valMisura / 1000) +"L";
                            }
                        }

                        textPesoVolume.setText("("+ strValoreMisura +" x " + Converti.ArrotondaEccesso(item.articoli_data.getPrezzoOriginale())+ " " +StaticState.Impostazioni.getSimboloValuta() +")");

                        textPesoVolume.setVisibility(View.VISIBLE);
                    }
                    else {
                        textPesoVolume.setVisibility(View.GONE);
                    }
                } else {
                    ((LinearLayout) convertView.findViewById(R.id.row_tavolo_recipe_l2)).setVisibility(View.VISIBLE);
                    ((LinearLayout) convertView.findViewById(R.id.row_tavolo_recipe_l1)).setVisibility(View.GONE);
                    // Separators are forced to unchecked, which writes into the activity's shared
                    // selected list while drawing.
                    checked.set(position, false);
                }
            }

            // Stores the row as the view's tag; the item click listener reads it back as the
            // clicked row.
            convertView.setTag(item);
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the table before the default back handling closes the activity.
        TavoliActivity.closeTable(table.ID_Tavoli);
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent mv) {
        int action = mv.getAction();
        // A touch outside the window releases the table and closes. Android delivers
        // ACTION_OUTSIDE only when the window watches outside touches.
        if (action == MotionEvent.ACTION_OUTSIDE) {
            TavoliActivity.closeTable(table.ID_Tavoli);
            finish();
        }
        return false;
    }
}

/*
 * Runs a restaurant point-of-sale table map: it draws the tables of the current hall in a grid,
 * and a tap on a table assigns the order being built (StaticState.ScontrinoCorrente) to that
 * table, moves or merges the order into another table, or opens the menu of a table that already
 * has a bill. Table state is read and written through short-lived DbManager instances. The order,
 * the chosen hall and the table lock are shared through StaticState and static fields, so flows
 * reset lockedTableId to -1 and usually clear the current order before they leave. When a printer
 * step is involved, database changes are applied at once through the spool, or only after
 * PrintManager reports success. The same screen also switches to a reservation calendar, a
 * table-move grid, and a delivery view that groups orders into time slots and lets staff create or
 * edit them.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.android.terminal.TerminalManager;
import com.custom.android.terminal.TerminalTableSpooler;
import com.custom.helpers.HelperOperatori;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StatoTavolo;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.delivera.DeliveraTimeSlotsAdapter;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.spool.PrintManagerSpool;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import unnamed.PrinterConnectionAlert;
import unnamed.DatePickerButtonListener;
import unnamed.KeyboardHelper;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Sala;
import unnamed.PaxIncrementListener;
import unnamed.PaxDecrementListener;
import unnamed.AssegnaCopertiListener;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.utils.Converti;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.delivera.DeliveraOrderItemAdapter;
import com.custom.posa.delivera.DeliveraOrderItemRI;
import com.custom.posa.delivera.PrintManagerDeliveraService;
import com.google.gson.Gson;
import java.text.DateFormat;
import java.text.ParseException;
import unnamed.BuilderAppender;
import unnamed.ClearAsportoFieldsListener;
import unnamed.ClienteItemClickListener;
import unnamed.FormatHelper;
import unnamed.PrinterMessageUtils;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.BaseAdapter;
import com.custom.posa.dao.Prenotazioni;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.RigheStatistiche;
import unnamed.InputChecks;
import android.graphics.drawable.StateListDrawable;
import android.widget.AbsListView;
import android.widget.Chronometer;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import unnamed.ElapsedTimeFormatter;
import unnamed.PaymentFieldHelper;

/**
 * Results go back to the caller through setResult. RESULT_OK tells it to reload after an order was
 * placed, moved or merged, and RESULT_CANCELED is used otherwise. When the activity runs inside a
 * parent, the result is set on the parent instead.
 */
public class TavoliActivity extends CudroidActivity {
    /**
     * Request code for PopupMenuTable. onActivityResult uses it to decide whether to close the
     * screen, enter table-move mode or reload the grid, depending on the menu's result code.
     */
    public static int CODE_TAVOLO_MENU = 11;

    /**
     * Despite its name, only populateSaleSlider reads this value, and it uses it as the left and
     * right margin in pixels of each hall button.
     */
    public int defaultSlotMinutes = 15;
    /**
     * Set when a table move is started from the table menu, or when a cancellable name dialog is
     * backed out of. While it is true, the back key and exitView do not close the screen. The
     * merge and move confirmations set it back to false.
     */
    public boolean assegnaAnnullata = false;
    /**
     * One-shot flag switched by the force-no-order button. The next table assignment ignores the
     * operator's comande permission, so no comanda is printed, and the flag is then cleared.
     */
    public boolean skipOperatorCheck = false;
    /**
     * Length of a delivery slot in minutes. onCreate replaces it with the TimeSlotDelivera setting
     * when that is non-zero. buildTimeSlots steps by it and groupTablesBySlot uses it as the width
     * of each slot.
     */
    public int slotDuration = 15;

    /**
     * Recycler showing the delivery slots. showDeliveraTables casts its adapter to
     * DeliveraTimeSlotsAdapter, so the adapter must keep that type.
     */
    public RecyclerView deliveraTablesList;
    public DeliveraTimeSlotsAdapter deliveraSlotsAdapter = null;
    /**
     * Day shown in the delivery view. showDeliveraTables sets it to today on first use, replaces
     * it when it gets a calendar, and keeps it when it gets null.
     */
    public Calendar dataSelezionata = null;
    public StatoTavolo nuovoStato = null;
    /**
     * Non-null only while the reservation calendar is shown for a chosen day. While it is set,
     * loadTables and startMoveTable hand over to reloadTablesForDate.
     */
    public Calendar calendar = null;
    /**
     * Stays null if clLogger fails to build in onCreate. logScontrino catches the resulting
     * exception.
     */
    public clLogger logger;
    /**
     * View of the highlighted hall in the slider. Hall clicks and the delivery button read it to
     * recolor the previous selection, so it must be set before they run.
     */
    public View anchorView;
    public GridView gridView1;
    /**
     * Chooses between a partial move (false) and a full move or merge (true) in the table click
     * flows. Each branch that reads it sets it back to false, so a value applies to one operation
     * only.
     */
    public static boolean selectAll = false;
    /**
     * Set to this in onCreate. The covers popup and the name dialog use it as their context.
     */
    public TavoliActivity parentActivity;
    /**
     * 145 dp converted to pixels with the system density and used as the height of each grid cell.
     * At density 2.0 it is 290 px.
     */
    public int tableWidthPx = Math.round(Resources.getSystem().getDisplayMetrics().density * 145.0F);

    // -1 = nessuno, altrimenti l'ID del tavolo correntemente lockato
    public static int lockedTableId = -1;

    /**
     * Passed as the first argument to CalcolaRimossiScontrinoPerTavolo when the current order is
     * moved or merged. No code in this class assigns it.
     */
    public static Scontrino sc_temp;

    /**
     * Copied at the start of each table click. It is cleared when the table menu opens and again
     * when the menu returns.
     */
    public static boolean SpostaTavolo = false;
    /**
     * Backs ClientTavoliAdapter only. The grid adapters get their own lists from the database.
     */
    public LinkedList<Tavolo> tables = new LinkedList<>();
    public boolean alTermine;
    public boolean refreshPending;
    public onOneClick tableClickListener;
    public int counter;
    /**
     * Holds the IDs returned by cercaTavoliInChiusura when loadTables runs with z true, and an
     * empty list otherwise. The adapters paint the tables in this list red.
     */
    public List<Integer> closingTableIds;

    /**
     * The click handler is built in the constructor, before onCreate, so every adapter created
     * later can share the same instance.
     */
    public TavoliActivity() {
        refreshPending = false;
        // One handler for every table tap. It decides on two facts: whether the current order has
        // rows (an order is being placed), and whether TavoloOccupato finds an open bill on the
        // tapped table. An order with rows and a source table is moved or merged. An order with
        // rows and no table is assigned to the table or appended to its bill. With no rows, an
        // occupied table opens its menu, and a free one goes to client mode or to the documents
        // history.
        tableClickListener = new onOneClick() {

            @Override
            public void onOneClick(final View arg0) {

                // Each table view carries its Tavolo as tag, set in the adapters' getView.
                final Tavolo tag = (Tavolo) arg0.getTag();

                // A parked order that belongs to this table blocks any action on it. The error
                // dialog returns before the lock is taken.
                if (StaticState.ScontrinoParcheggiato != null && StaticState.ScontrinoParcheggiato.getTavolo() != null
                        && StaticState.ScontrinoParcheggiato.getTavolo().ID_Tavoli == tag.ID_Tavoli) {
                    final AlertDialog errorDialog = new AlertDialog.Builder(TavoliActivity.this).create();
                    errorDialog.setTitle(getString(R.string.Errore));

                    errorDialog.setMessage(getString(R.string.errore_tavolo_parcheggiato_non_apribile));
                    errorDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    errorDialog.show();
                    return;
                }
                // A recalled order (non-zero park_progressivo) has all its rows marked unprinted,
                // so they go out again on the next comanda.
                if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.park_progressivo != 0) {
                    for (int i = 0; i < StaticState.ScontrinoCorrente.Righe.size(); i++) {
                        StaticState.ScontrinoCorrente.Righe.get(i).Stampato = false;
                    }
                }

                // The table ID is published under TerminalManager.gui_tableactivity_mut while this
                // flow runs. Paths below set it back to -1 when they finish or give up.
                final int tableId = tag.getID_Tavoli();
                final boolean spostaTavolo = SpostaTavolo;
                synchronized (TerminalManager.gui_tableactivity_mut) {
                    lockedTableId = tableId;
                }

                DbManager m11 = new DbManager();

                // A non-null result means the table already has an open bill. Its date becomes the
                // bill's opening time when the order is added to it.
                final Date tavoloOccupato = m11.TavoloOccupato(tag.getID_Tavoli());
                m11.close();
                // Before any branch runs, the tapped table's status is written back to 0.
                // TablesAdapter's busy-table dialog uses the same value to free a table.
                TavoliActivity.closeTable(tag.ID_Tavoli);

                // An order with rows is being sent to a table. The rows are compressed and
                // reordered first, so the comanda prints head-department items on top.
                if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe.size() != 0) {
                    StaticState.ScontrinoCorrente.ComprimiRighe(false);
                    // The reordered deep copy replaces the shared order, so everything below works
                    // on the new instance.
                    StaticState.ScontrinoCorrente = (Scontrino) Scontrino.deepClone(reorderActualTicket(StaticState.ScontrinoCorrente));

                    logScontrino(StaticState.ScontrinoCorrente, "Table");
                    // The order already belongs to a table, so this is a move or merge from that
                    // table to the tapped one.
                    if (StaticState.ScontrinoCorrente.getTavolo() != null) {
                        // The tapped table already has a bill, so a merge is the only option.
                        if ((tavoloOccupato != null)) {
                            // A tap on the order's own table matches no branch here, and nothing
                            // happens.
                            if (StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli() != tag
                                    .getID_Tavoli()) {
                                // The SpostaTavoli setting must allow moves and merges. Otherwise
                                // a notice is shown in the else branch.
                                if (StaticState.Impostazioni.SpostaTavoli) {

                                    CustomDialogs.createDialog2Bt(TavoliActivity.this,
                                            R.string.Attenzione,
                                            R.string.avvertenza_unione_tavolo,
                                            R.string.SI, R.string.NO,
                                            new CustomDialogs.OnClickButtonPopup() {
                                                @Override
                                                public void onClickBtPopup(View v, Dialog d) {

                                                    d.dismiss();
                                                    assegnaAnnullata = false;

                                                    // The destination bill and the rows taken from the
                                                    // source are attached to the order, so the printer
                                                    // can describe the merge.
                                                    DbManager m10 = new DbManager();

                                                    StaticState.ScontrinoCorrente.scontrino_destinazione = m10.CaricaScontrinoAperto(tag.getID_Tavoli());
                                                    StaticState.ScontrinoCorrente.tavolo_destinazione = tag;
                                                    StaticState.ScontrinoCorrente.righe_tolte = m10.CalcolaRimossiScontrinoPerTavolo(sc_temp, -1, false, StaticState.ScontrinoCorrente);

                                                    m10.close();

                                                    PrintManager printManager = PrintManager.getInstance(TavoliActivity.this);
                                                    DatiStampante datiStampante = new DatiStampante();
                                                    datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                                    datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                                                    // The merged order takes the destination bill's
                                                    // opening time.
                                                    StaticState.ScontrinoCorrente.setDataApertura(tavoloOccupato);
                                                    datiStampante.scontrino = StaticState.ScontrinoCorrente;

                                                    // With the spool on, database work is done right
                                                    // away and printing is queued without waiting for an
                                                    // answer.
                                                    if (StaticState.spool_abilitato) {
                                                        DbManager m = new DbManager();

                                                        // selectAll false means a partial move: only the
                                                        // current rows go onto the occupied table.
                                                        if (selectAll == false) {

                                                            DatiStampante ds = new DatiStampante();
                                                            ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                                            ds.porta = StaticState.Impostazioni.Porta_Ecr;
                                                            ds.SpostamentoTavolo = true;

                                                            // The print data gets a deep copy that keeps the
                                                            // source table and names the destination, because
                                                            // setTavolo below switches the shared order to the
                                                            // destination.
                                                            ds.scontrino = (Scontrino) Scontrino.deepClone(StaticState.ScontrinoCorrente);
                                                            ds.scontrino.setTavolo(StaticState.ScontrinoCorrente.getTavolo());
                                                            ds.scontrino.tavolo_destinazione = tag;
                                                            selectAll = false;

                                                            // The source ID and color are read before setTavolo
                                                            // replaces the table, so changeColor can restore the
                                                            // source table's color afterwards.
                                                            int id_tavolo = StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli();

                                                            String colorehex_tavoloDa = StaticState.ScontrinoCorrente.getTavolo().getColore();
                                                            StaticState.ScontrinoCorrente.setTavolo(tag);
                                                            m.AggiungiDatiScontrino(StaticState.ScontrinoCorrente);

                                                            // The destination bill is reloaded after the append,
                                                            // so AggiustaImportoPartial works on the combined
                                                            // rows.
                                                            Scontrino sc = m.CaricaScontrinoAperto(tag.getID_Tavoli());
                                                            m.AggiustaImportoPartial(sc, tag.getID_Tavoli());
                                                            m.changeColor(id_tavolo, colorehex_tavoloDa);
                                                            m.close();
                                                            PrintManagerSpool mspool = PrintManagerSpool.getInstance(TavoliActivity.this.getApplicationContext());
                                                            mspool.StampaSpostaParzialeTavolo(ds, null);

                                                        } else {
                                                            // Full merge: the source covers are added to the
                                                            // destination before printing, so the union ticket
                                                            // shows the combined count.
                                                            int pax_tavolo = StaticState.ScontrinoCorrente.getTavolo().getPAX();
                                                            StaticState.ScontrinoCorrente.tavolo_destinazione.addPAX(pax_tavolo);

                                                            //devo prendere la destinazione
                                                            PrintManagerSpool mspool = PrintManagerSpool.getInstance(TavoliActivity.this.getApplicationContext());
                                                            mspool.StampaUnioneTavolo(datiStampante, null);

                                                            selectAll = false;
                                                            int id_tavolo = StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli();
                                                            String colorehex_tavoloDa = StaticState.ScontrinoCorrente.getTavolo().getColore();

                                                            // AggiungiDatiScontrino stores the order first.
                                                            // UnioneTavoli then joins it to the destination, and
                                                            // the destination's covers are written afterwards.
                                                            m.AggiungiDatiScontrino(StaticState.ScontrinoCorrente);

                                                            m.UnioneTavoli(StaticState.ScontrinoCorrente, tag.getID_Tavoli());
                                                            m.aggiornaPaxTavolo(StaticState.ScontrinoCorrente.tavolo_destinazione.getID_Tavoli(), StaticState.ScontrinoCorrente.tavolo_destinazione.getPAX());

                                                            // changeColor runs for each of the two tables only
                                                            // if that table still has stored rows after the
                                                            // merge.
                                                            Scontrino sc = m.CaricaScontrinoAperto(id_tavolo);
                                                            if (sc != null && sc.Righe != null && sc.Righe.size() > 0)
                                                                m.changeColor(id_tavolo, colorehex_tavoloDa);

                                                            String colorehex_tavoloA = tag.getColore();
                                                            id_tavolo = tag.getID_Tavoli();
                                                            sc = m.CaricaScontrinoAperto(id_tavolo);
                                                            if (sc != null && sc.Righe != null && sc.Righe.size() > 0)
                                                                m.changeColor(id_tavolo, colorehex_tavoloA);

                                                            m.close();
                                                        }

                                                        // The order is cleared, the lock released and
                                                        // RESULT_OK returned, so the caller reloads.
                                                        StaticState.ScontrinoCorrente = null;

                                                        lockedTableId = -1;
                                                        exitWithResult(true);

                                                    } else {
                                                        // Without the spool, the database changes wait for
                                                        // the printer's answer in the listener.
                                                        printManager.StampaUnioneTavolo(datiStampante, new StampanteListener() {

                                                            public void riceviMessaggio(final RispostaStampante esito) {

                                                                // If the screen is already finishing, only the lock
                                                                // is released. A NO_CONNECTION answer still reaches
                                                                // the UI thread so its toast appears.
                                                                if (isFinishing() && !esito.equals(RispostaStampante.NO_CONNECTION)) {
                                                                    lockedTableId = -1;
                                                                } else {
                                                                    runOnUiThread(new Runnable() {

                                                                        @Override
                                                                        public void run() {

                                                                            // SUCCESS and NIENTE_DA_STAMPARE both commit the
                                                                            // merge. NO_CONNECTION leaves everything as it is
                                                                            // for a retry. Any other answer detaches the
                                                                            // destination from the order.
                                                                            switch (esito) {
                                                                                case SUCCESS:
                                                                                case NIENTE_DA_STAMPARE:

                                                                                    if (StaticState.ScontrinoCorrente != null) {
                                                                                        StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                                                                                        DbManager m11 = new DbManager();

                                                                                        if (selectAll == false) {

                                                                                            selectAll = false;

                                                                                            String colorehex_tavoloDa = StaticState.ScontrinoCorrente.getTavolo().getColore();
                                                                                            int id_tavolo = StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli();

                                                                                            StaticState.ScontrinoCorrente.setTavolo(tag);
                                                                                            m11.AggiungiDatiScontrino(StaticState.ScontrinoCorrente);
                                                                                            m11.changeColor(id_tavolo, colorehex_tavoloDa);
                                                                                        } else {

                                                                                            // unione
                                                                                            selectAll = false;

                                                                                            String colorehex_tavoloDa = StaticState.ScontrinoCorrente.getTavolo().getColore();
                                                                                            int id_tavolo = StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli();

                                                                                            m11.UnioneTavoli(StaticState.ScontrinoCorrente, tag.getID_Tavoli());
                                                                                            // Destination covers become its own count plus the
                                                                                            // order's. For example, 4 seated plus 2 on the order
                                                                                            // gives 6.
                                                                                            m11.aggiornaPaxTavolo(tag.getID_Tavoli(), tag.getPAX() + StaticState.ScontrinoCorrente.calcPax());

                                                                                            Scontrino sc = m11.CaricaScontrinoAperto(id_tavolo);
                                                                                            if (sc != null && sc.Righe != null && sc.Righe.size() > 0)
                                                                                                m11.changeColor(id_tavolo, colorehex_tavoloDa);

                                                                                            String colorehex_tavoloA = tag.getColore();
                                                                                            id_tavolo = tag.getID_Tavoli();

                                                                                            sc = m11.CaricaScontrinoAperto(id_tavolo);
                                                                                            if (sc != null && sc.Righe != null && sc.Righe.size() > 0)
                                                                                                m11.changeColor(id_tavolo, colorehex_tavoloA);

                                                                                        }
                                                                                        m11.close();
                                                                                        StaticState.ScontrinoCorrente = null;
                                                                                    }
                                                                                    lockedTableId = -1;
                                                                                    exitWithResult(true);
                                                                                    break;
                                                                                case NO_CONNECTION:
                                                                                    PrinterConnectionAlert.showResponseToast(esito,
                                                                                            getResources(),
                                                                                            getApplicationContext(), 2000);

                                                                                    break;
                                                                                default:
                                                                                    // Dropping the destination bill and table set before
                                                                                    // the print means a retry starts from the order's
                                                                                    // own table.
                                                                                    StaticState.ScontrinoCorrente.scontrino_destinazione = null;
                                                                                    StaticState.ScontrinoCorrente.tavolo_destinazione = null;
                                                                                    break;
                                                                            }

                                                                            // The lock is released for every printer answer,
                                                                            // including the answers that keep the order
                                                                            // unchanged.
                                                                            lockedTableId = -1;
                                                                        }

                                                                    });

                                                                }
                                                            }

                                                            @Override
                                                            public void stampaToast(final String msg) {
                                                            }
                                                        });
                                                    }
                                                }
                                            }, new CustomDialogs.OnClickButtonPopup() {
                                                @Override
                                                public void onClickBtPopup(View v, Dialog d) {
                                                    // Declining the merge only releases the lock. The
                                                    // order stays as it is.
                                                    lockedTableId = -1;
                                                    d.dismiss();
                                                }
                                            });

                                } else {
                                    // Merging is disabled by settings, so the lock is released and
                                    // a notice is shown.
                                    lockedTableId = -1;
                                    CustomDialogs.createDialog1Bt(TavoliActivity.this,
                                            R.string.Attenzione,
                                            R.string.no_unione_tavoli,
                                            R.string.OK,
                                            new CustomDialogs.OnClickButtonPopup() {
                                                @Override
                                                public void onClickBtPopup(View v, Dialog d) {
                                                    d.dismiss();
                                                }
                                            });
                                }
                            }
                        } else if (StaticState.Impostazioni.SpostaTavoli) {

                            // The tapped table is free, so the order can be moved there once the
                            // user confirms.
                            CustomDialogs.createDialog2Bt(TavoliActivity.this,
                                    R.string.Attenzione,
                                    R.string.avvertenza_sposta_tavolo,
                                    R.string.SI, R.string.NO,
                                    new CustomDialogs.OnClickButtonPopup() {
                                        @Override
                                        public void onClickBtPopup(View v, Dialog d) {

                                            assegnaAnnullata = false;
                                            DbManager m10 = new DbManager();
                                            // The destination and the rows removed from the source
                                            // are recorded for the move ticket.
                                            StaticState.ScontrinoCorrente.tavolo_destinazione = tag;
                                            StaticState.ScontrinoCorrente.righe_tolte = m10.CalcolaRimossiScontrinoPerTavolo(sc_temp, -1, false, StaticState.ScontrinoCorrente);
                                            m10.close();

                                            // All rows are flagged unprinted, so the destination
                                            // gets a complete comanda.
                                            for (int i = 0; i < StaticState.ScontrinoCorrente.Righe.size(); i++) {
                                                StaticState.ScontrinoCorrente.Righe.get(i).Stampato = false;
                                            }

                                            PrintManager printManager = PrintManager.getInstance(TavoliActivity.this);

                                            DatiStampante datiStampante = new DatiStampante();
                                            datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                            datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                                            datiStampante.scontrino = StaticState.ScontrinoCorrente;

                                            if (StaticState.spool_abilitato) {
                                                m10 = new DbManager();
                                                // Checks what the source table still has stored. A
                                                // move ticket is printed here only when it holds no
                                                // rows.
                                                Scontrino sc = m10.CaricaScontrinoAperto(StaticState.ScontrinoCorrente.getTavolo().getID());
                                                m10.close();
                                                if (sc.Righe.size() == 0) {
                                                    PrintManagerSpool mspool = PrintManagerSpool.getInstance(TavoliActivity.this.getApplicationContext());
                                                    mspool.StampaSpostaTavolo(datiStampante, null);
                                                }
                                                DbManager m = new DbManager();

                                                // Partial move. With ChiediNomeTavolo, the name
                                                // dialog takes over and later reaches
                                                // PopOverAssegnaTavolo_onDismiss with
                                                // selezionaTavoloAnnullabile true.
                                                if (selectAll == false) {
                                                    if (StaticState.Impostazioni.ChiediNomeTavolo) {
                                                        showAssegnaTavoloDialog(tag, true, true);
                                                        return;
                                                    }
                                                    DatiStampante ds = new DatiStampante();
                                                    ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                                    ds.porta = StaticState.Impostazioni.Porta_Ecr;
                                                    ds.SpostamentoTavolo = true;

                                                    ds.scontrino = (Scontrino) Scontrino.deepClone(StaticState.ScontrinoCorrente);
                                                    ds.scontrino.setTavolo(StaticState.ScontrinoCorrente.getTavolo());
                                                    ds.scontrino.tavolo_destinazione = tag;
                                                    selectAll = false;

                                                    int id_tavolo = StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli();

                                                    // The source keeps its covers minus those carried by
                                                    // the order. For example, 6 minus 2 leaves 4.
                                                    m.aggiornaPaxTavolo(id_tavolo, StaticState.ScontrinoCorrente.getTavolo().getPAX() - StaticState.ScontrinoCorrente.calcPax());

                                                    String colorehex_tavoloDa = StaticState.ScontrinoCorrente.getTavolo().getColore();

                                                    StaticState.ScontrinoCorrente.setTavolo(tag);
                                                    // The moved rows start a new bill on the
                                                    // destination, with the current time as its opening
                                                    // time.
                                                    Date dataApertura = new Date();
                                                    StaticState.ScontrinoCorrente.setDataApertura(dataApertura);
                                                    m.AggiungiDatiScontrino(StaticState.ScontrinoCorrente);
                                                    // Destination covers become the order's count plus
                                                    // the destination's current count.
                                                    m.aggiornaPaxTavolo(tag.getID_Tavoli(), StaticState.ScontrinoCorrente.calcPax() + tag.getPAX());
                                                    Scontrino sc2 = m.CaricaScontrinoAperto(tag.getID_Tavoli());
                                                    m.AggiustaImportoPartial(sc2, tag.getID_Tavoli());
                                                    m.SalvaScontrinoAperto(sc2);
                                                    m.changeColor(id_tavolo, colorehex_tavoloDa);

                                                    PrintManagerSpool mspool = PrintManagerSpool.getInstance(TavoliActivity.this.getApplicationContext());
                                                    mspool.StampaSpostaParzialeTavolo(ds, null);
                                                } else {
                                                    selectAll = false;
                                                    tag.setPosizioneX_V(StaticState.ScontrinoCorrente.getTavolo().getPosizioneX_V());
                                                    m.SpostaScontrinoAperto(StaticState.ScontrinoCorrente, tag.getID_Tavoli());

                                                    PrintManagerSpool mspool = PrintManagerSpool.getInstance(TavoliActivity.this.getApplicationContext());
                                                    mspool.StampaSpostaTavolo(datiStampante, null);
                                                }
                                                m.close();
                                                StaticState.ScontrinoCorrente = null;
                                                lockedTableId = -1;
                                                // Unlike the other paths, this one stays on the
                                                // screen and reloads the grid.
                                                exitWithResultNoExit(true);

                                            } else {
                                                // Without the spool, a source with no stored rows
                                                // prints a move ticket and commits only on success.
                                                // Otherwise the move is committed at once and
                                                // nothing is printed.
                                                m10 = new DbManager();
                                                Scontrino sc = m10.CaricaScontrinoAperto(StaticState.ScontrinoCorrente.getTavolo().getID());
                                                if (sc.Righe.size() == 0) {
                                                    m10.close();

                                                    printManager.StampaSpostaTavolo(datiStampante, new StampanteListener() {

                                                        public void riceviMessaggio(final RispostaStampante esito) {
                                                            if (isFinishing() && !esito.equals(RispostaStampante.NO_CONNECTION)) {
                                                                lockedTableId = -1;
                                                            } else {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        switch (esito) {
                                                                            case SUCCESS:
                                                                            case NIENTE_DA_STAMPARE:

                                                                                if (StaticState.ScontrinoCorrente != null) {
                                                                                    StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();

                                                                                    // Only an actual print gets the confirmation toast.
                                                                                    // NIENTE_DA_STAMPARE commits silently.
                                                                                    if (esito == RispostaStampante.SUCCESS)
                                                                                        Custom_Toast.makeText(getApplicationContext(),
                                                                                                R.string.Stampa_eseguita, Custom_Toast.LENGTH_SHORT).show();

                                                                                    DbManager m11 = new DbManager();

                                                                                    if (selectAll == false) {
                                                                                        selectAll = false;

                                                                                        String colorehex_tavoloDa = StaticState.ScontrinoCorrente.getTavolo().getColore();
                                                                                        int id_tavolo = StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli();

                                                                                        StaticState.ScontrinoCorrente.setTavolo(tag);
                                                                                        Date dataApertura = new Date();
                                                                                        StaticState.ScontrinoCorrente.setDataApertura(dataApertura);

                                                                                        m11.AggiungiDatiScontrino(StaticState.ScontrinoCorrente);
                                                                                        m11.aggiornaPaxTavolo(tag.getID_Tavoli(), StaticState.ScontrinoCorrente.calcPax() + tag.getPAX());
                                                                                        m11.SalvaScontrinoAperto(StaticState.ScontrinoCorrente);
                                                                                        m11.changeColor(id_tavolo, colorehex_tavoloDa);
                                                                                    } else {
                                                                                        selectAll = false;
                                                                                        m11.SpostaScontrinoAperto(StaticState.ScontrinoCorrente, tag.getID_Tavoli());
                                                                                    }
                                                                                    m11.close();
                                                                                    StaticState.ScontrinoCorrente = null;
                                                                                }
                                                                                lockedTableId = -1;
                                                                                exitWithResult(true);
                                                                                break;
                                                                            case NO_CONNECTION:
                                                                                PrinterConnectionAlert.showResponseToast(esito,
                                                                                        getResources(),
                                                                                        getApplicationContext(), 2000);
                                                                                break;
                                                                            default:
                                                                                // Any other answer drops the destination, so the
                                                                                // order still points at its source table.
                                                                                StaticState.ScontrinoCorrente.tavolo_destinazione = null;
                                                                                break;
                                                                        }
                                                                        lockedTableId = -1;
                                                                    }

                                                                });
                                                            }
                                                        }

                                                        @Override
                                                        public void stampaToast(String msg) {
                                                        }

                                                    });
                                                } else {

                                                    // The source still has stored rows, so the move is
                                                    // saved without a ticket.
                                                    if (StaticState.ScontrinoCorrente != null) {
                                                        StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();

                                                        if (selectAll == false) {
                                                            selectAll = false;

                                                            StaticState.ScontrinoCorrente.setTavolo(tag);
                                                            Date dataApertura = new Date();
                                                            StaticState.ScontrinoCorrente.setDataApertura(dataApertura);

                                                            m10.AggiungiDatiScontrino(StaticState.ScontrinoCorrente);
                                                            m10.aggiornaPaxTavolo(tag.getID_Tavoli(), StaticState.ScontrinoCorrente.calcPax() + tag.getPAX());
                                                            m10.SalvaScontrinoAperto(StaticState.ScontrinoCorrente);
                                                        } else {
                                                            selectAll = false;
                                                            m10.SpostaScontrinoAperto(StaticState.ScontrinoCorrente, tag.getID_Tavoli());
                                                        }
                                                        m10.close();
                                                        StaticState.ScontrinoCorrente = null;
                                                    }
                                                    lockedTableId = -1;
                                                    exitWithResult(true);
                                                }
                                            }
                                            d.dismiss();
                                        }
                                    }, new CustomDialogs.OnClickButtonPopup() {
                                        @Override
                                        public void onClickBtPopup(View v, Dialog d) {
                                            lockedTableId = -1;
                                            d.dismiss();
                                        }
                                    });

                        } else {
                            // Moves are disabled by settings, so the lock is released and a toast
                            // explains why.
                            lockedTableId = -1;
                            Custom_Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.No_sposta_tavoli),
                                    0).show();
                        }
                    } else {

                        // An operator without comande rights cannot send orders to tables.
                        if (StaticState.OperatoreCorrente != null
                                && StaticState.OperatoreCorrente.Comande == false) {
                            Custom_Toast.makeText(parentActivity, R.string.Operatore_non_abilitato,
                                    Custom_Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A lottery code on the order is dropped. The printer is sent
                        // SET_LOTTERY_CODE with the fixed argument shown, and its reply is
                        // ignored.
                        if (StaticState.ScontrinoCorrente.getLotteryCode() != null) {
                            StaticState.ScontrinoCorrente.setLotteryCode(null);

                            PrintManager printManager = PrintManager.getInstance(TavoliActivity.this);
                            final DatiStampante datiStampante = new DatiStampante();
                            datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                            printManager.directIO(CCusPacket.OperatingCodes.SET_LOTTERY_CODE, "00",
                                    datiStampante, new StampanteListener() {
                                        @Override
                                        public void riceviMessaggio(StampanteListener.RispostaStampante esito) {
                                        }

                                        @Override
                                        public void stampaToast(String msg) {
                                        }
                                    });
                        }

                        // The tapped table already has a bill, so the order's rows are appended to
                        // it.
                        if (tavoloOccupato != null) {

                            // With BloccoContoConOperatoreCheApre, the operator of the bill's
                            // first row owns the bill. An operator ID of 0 means no owner was
                            // recorded, so anyone may add to it.
                            if (StaticState.OperatoreCorrente != null & StaticState.Impostazioni.BloccoContoConOperatoreCheApre) {
                                DbManager dbmA = new DbManager();
                                Scontrino s2 = dbmA.CaricaScontrinoAperto(tag.ID_Tavoli);
                                dbmA.close();
                                int IdOperatore_precedente = s2.Righe.get(0).getIdOperatore();
                                if ((IdOperatore_precedente != 0) && (IdOperatore_precedente != StaticState.OperatoreCorrente.IdOperatore)) {
                                    Custom_Toast.makeText(getApplicationContext(),
                                            getResources().getString(R.string.cambiare_operatore),
                                            0).show();
                                    lockedTableId = -1;
                                    return;
                                }
                            }

                            StaticState.ScontrinoCorrente.setTavolo(tag);

                            DbManager m21 = new DbManager();
                            m21.close();

                            PrintManager printManager = PrintManager.getInstance(TavoliActivity.this);
                            final DatiStampante datiStampante = new DatiStampante();
                            datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                            // The order takes the bill's opening time. Separators, VAT and
                            // discounts are then recalculated before printing.
                            StaticState.ScontrinoCorrente.setDataApertura(tavoloOccupato);
                            StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti(true);
                            datiStampante.scontrino = StaticState.ScontrinoCorrente;

                            // stampmode decides whether a comanda is printed. The force-no-order
                            // flag overrides it once and is cleared here.
                            boolean stampmode = new HelperOperatori(TavoliActivity.this).controllaSeOperatorePuo(
                                    HelperOperatori.settoreVerifica.Comande);
                            if (skipOperatorCheck) stampmode = false;
                            skipOperatorCheck = false;

                            if (StaticState.spool_abilitato) {
                                int pax_old = 0;

                                // The table's covers are raised to include the order's only while
                                // the comanda is queued, then restored to their old value.
                                if (stampmode == true) {
                                    pax_old = StaticState.ScontrinoCorrente.getTavolo().getPAX();
                                    StaticState.ScontrinoCorrente.getTavolo().setPAX(StaticState.ScontrinoCorrente.calcPax() + tag.getPAX());
                                    PrintManagerSpool mspool = PrintManagerSpool.getInstance(TavoliActivity.this.getApplicationContext());

                                    mspool.StampaComandeTavolo(datiStampante, null);

                                    StaticState.ScontrinoCorrente.getTavolo().setPAX(pax_old);
                                }

                                // Append through the spool: the stored bill at the level matching
                                // the table's color is deleted, then rebuilt from the merged rows.
                                DbManager m = new DbManager();
                                int id_stato = 0;
                                ArrayList<Scontrino> lista = new ArrayList<>();

                                String colore = StaticState.ScontrinoCorrente.getTavolo().getColore();
                                // getIdStatoTavoloByColor turns the table color into the state
                                // level used to find and delete the matching stored bill.
                                id_stato = m.getIdStatoTavoloByColor(colore);

                                int ind = m.IndiceScontrinoApertoByLivello(StaticState.ScontrinoCorrente.getTavolo().ID_Tavoli, id_stato);
                                Scontrino old = m.CaricaScontrinoApertoFromID_ContiAperti(ind, StaticState.ScontrinoCorrente.getTavolo().ID_Tavoli);
                                m.CancellaScontrinoApertoByLivello(StaticState.ScontrinoCorrente.getTavolo().ID_Tavoli, id_stato);

                                // The customer amount is read before the rows are replaced, then
                                // passed to AggiungiDatiScontrinoMerge so it survives the merge.
                                Double importo_cliente = StaticState.ScontrinoCorrente.getImportoCliente();
                                // manage_segue_merge combines the new rows with the old ones for
                                // that level, and its result replaces the order's rows.
                                ArrayList<RigaScontrino> res = TerminalTableSpooler.manage_segue_merge(id_stato, StaticState.ScontrinoCorrente.Righe, old.Righe);
                                StaticState.ScontrinoCorrente.Righe.clear();
                                StaticState.ScontrinoCorrente.Righe.addAll(res);
                                m.AggiungiDatiScontrinoMerge(StaticState.ScontrinoCorrente, importo_cliente);
                                // The table's covers are set to what the merged order holds.
                                m.aggiornaPaxTavolo(tag.getID_Tavoli(), StaticState.ScontrinoCorrente.calcPax());
                                m.close();

                                StaticState.ScontrinoCorrente = null;
                                lockedTableId = -1;
                                exitWithResult(true);

                            } else {

                                // No comanda: the order is saved, the grid reloaded, and the
                                // screen stays open.
                                if (stampmode == false) {
                                    if (StaticState.ScontrinoCorrente != null) {
                                        StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();

                                        DbManager m = new DbManager();
                                        m.AggiungiDatiScontrino(StaticState.ScontrinoCorrente);
                                        m.close();

                                        StaticState.ScontrinoCorrente = null;
                                    }
                                    loadTables(false);

                                    lockedTableId = -1;

                                } else {
                                    // When a comanda is printed, the order is saved only after the
                                    // printer accepts it.
                                    printManager.StampaComandeTavolo(datiStampante, new StampanteListener() {

                                        public void riceviMessaggio(final RispostaStampante esito) {

                                            if (isFinishing() && !esito.equals(RispostaStampante.NO_CONNECTION)) {
                                                lockedTableId = -1;
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        switch (esito) {
                                                            case SUCCESS:
                                                            case NIENTE_DA_STAMPARE:

                                                                if (StaticState.ScontrinoCorrente != null) {
                                                                    StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();

                                                                    DbManager m = new DbManager();
                                                                    m.AggiungiDatiScontrino(StaticState.ScontrinoCorrente);
                                                                    m.close();

                                                                    StaticState.ScontrinoCorrente = null;
                                                                }
                                                                lockedTableId = -1;
                                                                exitWithResult(true);
                                                                break;
                                                            case NO_CONNECTION:
                                                                PrinterConnectionAlert.showResponseToast(esito,
                                                                        getResources(),
                                                                        getApplicationContext(),
                                                                        2000);
                                                                break;
                                                            default:
                                                                // Any other answer detaches the table, so the order
                                                                // is not left assigned to it.
                                                                StaticState.ScontrinoCorrente.setTavolo(null);
                                                                break;
                                                        }
                                                        lockedTableId = -1;
                                                    }

                                                });
                                            }
                                        }

                                        @Override
                                        public void stampaToast(String msg) {

                                        }

                                    });
                                }
                            }

                        } else {
                            Tavolo t = tag;
                            // comodoConferma stays false until a dialog or the direct path below
                            // confirms the table. PopOverAssegnaTavolo_onDismiss only releases the
                            // lock for an unconfirmed table.
                            t.setComodoConferma(false);

                            // ObbligoCoperto asks for covers and ChiediNomeTavolo asks for a name.
                            // With both on, the name dialog comes first and leads to the covers
                            // popup.
                            if (StaticState.Impostazioni.ObbligoCoperto || StaticState.Impostazioni.ChiediNomeTavolo) {
                                if (StaticState.Impostazioni.ObbligoCoperto && StaticState.Impostazioni.ChiediNomeTavolo) {
                                    showAssegnaTavoloDialog(tag, false, false);
                                } else {
                                    if (StaticState.Impostazioni.ObbligoCoperto) {
                                        showCoversDialog(TavoliActivity.this, tag);
                                    } else {
                                        showAssegnaTavoloDialog(tag, true, false);
                                    }
                                }
                            } else {
                                // Without either prompt, the table takes all its seats as covers
                                // and is marked with state 1 before the order is assigned.
                                t.setPAX(t.getPostiDisponibili());
                                t.setComodoConferma(true);
                                DbManager m = new DbManager();
                                m.aggiornaStatocontoAperto(t.getID_Tavoli(), 1);
                                m.close();

                                PopOverAssegnaTavolo_onDismiss(t);
                            }
                        }
                    }
                } else {

                    // The order has no rows, so an occupied table opens its menu with the stored
                    // bill.
                    if (tavoloOccupato != null) {
                        if (StaticState.OperatoreCorrente != null & StaticState.Impostazioni.BloccoContoConOperatoreCheApre) {
                            DbManager m32 = new DbManager();
                            Scontrino s3 = m32.CaricaScontrinoAperto(tag.ID_Tavoli);
                            m32.close();
                            int IdOperatore_precedente = s3.Righe.get(0).getIdOperatore();
                            if ((IdOperatore_precedente != 0) && (IdOperatore_precedente != StaticState.OperatoreCorrente.IdOperatore)) {
                                Custom_Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.cambiare_operatore),
                                        0).show();
                                lockedTableId = -1;
                                return;
                            }
                        }

                        DbManager m3 = new DbManager();
                        Scontrino s2 = m3.CaricaScontrinoAperto(tag.getID_Tavoli());
                        m3.close();

                        // The static move flag is cleared before the menu opens.
                        SpostaTavolo = false;

                        Intent intent_table = new Intent(getBaseContext(), PopupMenuTable.class);

                        Bundle b = new Bundle();
                        // The same bill goes into the bundle under three keys.
                        b.putSerializable("tavolo", tag);
                        b.putSerializable("scontrino", s2);
                        b.putSerializable("scontrino2", s2);
                        b.putSerializable("scontrino3", s2);
                        intent_table.putExtras(b);

                        // The menu's result is handled in onActivityResult under CODE_TAVOLO_MENU.
                        startActivityForResult(intent_table, CODE_TAVOLO_MENU);

                    } else if (StaticState.clientMode) {
                        // In client mode, a free table starts a new empty order for that table and
                        // the screen closes.
                        StaticState.ScontrinoCorrente = new Scontrino();
                        StaticState.ScontrinoCorrente.setTavolo(tag);

                        lockedTableId = -1;
                        closeWithSlideAnimation();

                    } else {
                        Tavolo t = tag;
                        // A child table (non-zero parent and a '/' in its name) is checked for
                        // documents from a fixed day far in the past up to today.
                        if (t.getIdParent() != 0 && t.getDescrizione().contains("/")) {
                            Calendar dataDa = java.util.Calendar.getInstance();
                            dataDa.set(2000, 1, 1);
                            Calendar dataA = java.util.Calendar.getInstance();
                            int dayA = dataA.get(java.util.Calendar.DAY_OF_MONTH);
                            int monthA = dataA.get(java.util.Calendar.MONTH);
                            int yearA = dataA.get(java.util.Calendar.YEAR);
                            dataA.set(yearA, monthA + 1 - 1, dayA);

                            // elenco dei tipi documento tra apici, separati da virgole
                            StringBuilder tipodocBuilder = new StringBuilder();
                            // Builds the document types as a quoted, comma-separated list. It
                            // opens with a quote, joins each type with "','", and the last helper
                            // closes with a quote.
                            tipodocBuilder.append("'");
                            DatePickerButtonListener.appendDocumentType(Scontrino.TipoDocumento.scontrino, tipodocBuilder, "','");
                            DatePickerButtonListener.appendDocumentType(Scontrino.TipoDocumento.fattura, tipodocBuilder, "','");
                            DatePickerButtonListener.appendDocumentType(Scontrino.TipoDocumento.fattura_buoni_pasto, tipodocBuilder, "','");
                            DatePickerButtonListener.appendDocumentType(Scontrino.TipoDocumento.ricevuta_fiscale, tipodocBuilder, "','");
                            tipodocBuilder.append(Scontrino.TipoDocumento.versamento).append("','")
                                    .append(Scontrino.TipoDocumento.prelievo).append("','")
                                    .append(Scontrino.TipoDocumento.fattura_riepilogativa).append("','");
                            String tipodoc = KeyboardHelper.appendDocumentTypeAndGet(Scontrino.TipoDocumento.preconto, tipodocBuilder, "'");

                            DbManager m = new DbManager();
                            // Counts the documents of these types for this table. Zero means there
                            // is no history to show.
                            int totaleEl = m.cercaDocumetiLen(dataDa, dataA, null, tipodoc, t, 0, false);
                            m.close();

                            if (totaleEl == 0) {
                                // With no documents, the history button gets a null listener, and
                                // only delete and cancel act.
                                CustomDialogs.createDialog3Bt(TavoliActivity.this, getResources().getString(R.string.Attenzione), TavoliActivity.this.getResources().getString(R.string.tavolo_occupato), TavoliActivity.this
                                                .getResources().getString(R.string.visualizza_storico_documenti),
                                        getResources().getString(R.string.cancella),
                                        getResources().getString(R.string.Annulla),
                                        null, new CustomDialogs.OnClickButtonPopup() {
                                            @Override
                                            public void onClickBtPopup(View v, Dialog d) {
                                                lockedTableId = -1;
                                                Scontrino s3 = new Scontrino();
                                                s3.setTavolo(t);
                                                DbManager m31 = new DbManager();
                                                // svuotaTavolo receives an order that holds nothing
                                                // but this table, and the grid reloads after it.
                                                m31.svuotaTavolo(s3);
                                                m31.close();

                                                d.dismiss();

                                                loadTables(false);
                                            }
                                        }, new CustomDialogs.OnClickButtonPopup() {
                                            @Override
                                            public void onClickBtPopup(View v, Dialog d) {
                                                lockedTableId = -1;
                                                d.dismiss();
                                            }
                                        }, R.dimen.a5_dialog_alert_xl);

                            } else {
                                // With documents, the history button opens DocumentiActivity under
                                // request 3002.
                                CustomDialogs.createDialog3Bt(TavoliActivity.this, getResources().getString(R.string.Attenzione), TavoliActivity.this.getResources().getString(R.string.tavolo_occupato), TavoliActivity.this
                                                .getResources().getString(R.string.visualizza_storico_documenti),
                                        getResources().getString(R.string.cancella),
                                        getResources().getString(R.string.Annulla),
                                        new CustomDialogs.OnClickButtonPopup() {
                                            @Override
                                            public void onClickBtPopup(View v, Dialog d) {

                                                lockedTableId = -1;
                                                Intent intent_table = new Intent(getBaseContext(),
                                                        DocumentiActivity.class);

                                                intent_table
                                                        .putExtra("tavolo", tag);

                                                startActivityForResult(intent_table, 3002);


                                                d.dismiss();

                                            }
                                        }, new CustomDialogs.OnClickButtonPopup() {
                                            @Override
                                            public void onClickBtPopup(View v, Dialog d) {
                                                lockedTableId = -1;
                                                Scontrino s3 = new Scontrino();
                                                s3.setTavolo(t);
                                                DbManager m31 = new DbManager();
                                                m31.svuotaTavolo(s3);
                                                m31.close();

                                                d.dismiss();
                                                loadTables(false);

                                            }
                                        }, new CustomDialogs.OnClickButtonPopup() {
                                            @Override
                                            public void onClickBtPopup(View v, Dialog d) {
                                                lockedTableId = -1;
                                                d.dismiss();
                                            }
                                        }, R.dimen.a5_dialog_alert_xl);
                            }


                        } else {


                            // A table that is not a split child gets only the history and cancel
                            // buttons.
                            CustomDialogs.createDialog2Bt(
                                    TavoliActivity.this,
                                    TavoliActivity.this.getResources().getString(R.string.Attenzione),
                                    TavoliActivity.this.getResources().getString(R.string.tavolo_occupato),
                                    TavoliActivity.this.getResources().getString(R.string.visualizza_storico_documenti),
                                    TavoliActivity.this.getResources().getString(R.string.Annulla),
                                    new CustomDialogs.OnClickButtonPopup() {
                                        @Override
                                        public void onClickBtPopup(View v, Dialog d) {
                                            lockedTableId = -1;
                                            Intent intent_table = new Intent(getBaseContext(),
                                                    DocumentiActivity.class);

                                            intent_table
                                                    .putExtra("tavolo", tag);

                                            startActivityForResult(intent_table, 3002);
                                            d.dismiss();
                                        }
                                    }, new CustomDialogs.OnClickButtonPopup() {
                                        @Override
                                        public void onClickBtPopup(View v, Dialog d) {
                                            lockedTableId = -1;
                                            d.dismiss();
                                        }
                                    }, R.dimen.a5_dialog_alert_xl

                            );
                        }

                    }

                }

            }
        };
        counter = 0;
    }

	/**
	 * True while the move grid is shown. loadTables clears it and shows the bottom bar again,
	 * startMoveTable sets it and hides the bar, and cambiaSala uses it to choose which grid to
	 * rebuild.
	 */
	public boolean bookingMode;

	/**
	 * showHidePrenotazioni sets it to 1 and tavoliAlTermine sets it to 2. animateLegendView
	 * toggles the reservation button bar only in mode 2.
	 */
	public int mode;


	/**
	 * Writes status 1 with an empty device name. The adapters paint tables that
	 * getTablesStatusBusy reports as busy red, and do not give them the normal click.
	 */
	public static void openTable(int IDTav)
	{
		DbManager db = new DbManager();
		db.updateTablesStatus(IDTav, 1, "");
		db.close();
	}

	/**
	 * Same as openTable, but the name of the device that opened the table is stored with the
	 * status.
	 */
	public static void openTableFromMobile(int IDTav,String NomeDispositvo)
	{

		DbManager db = new DbManager();
		db.updateTablesStatus(IDTav, 1, NomeDispositvo);
		db.close();
	}


	/**
	 * Maps five fixed color strings to states 2 to 6, in the order they are listed; any other
	 * string yields 2. The color must not be null, because equals is called on it.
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



	/**
	 * Writes status 0 with an empty device name. The table click calls it before any branch runs.
	 */
	public static void closeTable(int IDTav)
	{
		DbManager db = new DbManager();
		db.updateTablesStatus(IDTav, 0, "");
		db.close();
	}

	/**
	 * Puts head-department rows (InTesta, not variant or ingredient) first and all other main rows
	 * and separators after them, each group in its original order. Variants, ingredients,
	 * discounts and surcharges are buffered and follow the main row before them. For example, A,
	 * A-variant, B(head), B-ingredient, C gives B, B-ingredient, A, A-variant, C. Rows matching no
	 * branch are not copied. On any exception the input is returned unchanged.
	 */
	public static Scontrino reorderActualTicket(Scontrino AttualeScontrino)
	{
		try
		{
			// Working on a deep clone keeps the caller's order intact; only the clone's row list
			// is rebuilt.
			Scontrino ScontrinoReordered = (Scontrino) Scontrino.deepClone(AttualeScontrino);
			// Records which group the last main row joined, and so where the buffered modifiers
			// go.
			boolean flagInTesta = false;
			ScontrinoReordered.Righe.clear();

			List<RigaScontrino> AddCategoriesIngredients = new ArrayList<RigaScontrino>();

			// Cloned after the rows were cleared, so this second receipt starts empty and collects
			// the non-head group.
			Scontrino ScontrinoTestaOrdered = (Scontrino) Scontrino.deepClone(ScontrinoReordered);
			for(int p=0 ; p<AttualeScontrino.Righe.size() ; p++)
			{

				if(AttualeScontrino.Righe.get(p).articoli_data != null && AttualeScontrino.Righe.get(p).articoli_data.reparto_data != null && AttualeScontrino.Righe.get(p).articoli_data.reparto_data.getInTesta() && !AttualeScontrino.Righe.get(p).articoli_data.categoria_data.CategoriaVarianti && !AttualeScontrino.Righe.get(p).articoli_data.categoria_data.CategoriaIngrediente)
				{

					// The buffered modifiers belong to the previous main row. They are flushed to
					// its group before this row changes the flag.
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

					// A non-head main row, or a bare separator (no article and IdSeparatore above
					// 0), goes to the second group after the previous row's modifiers are flushed.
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

					ScontrinoTestaOrdered.Righe.add(AttualeScontrino.Righe.get(p));
					flagInTesta = false;
				}
				else if(AttualeScontrino.Righe.get(p).articoli_data != null && AttualeScontrino.Righe.get(p).articoli_data.reparto_data != null && AttualeScontrino.Righe.get(p).articoli_data.categoria_data.CategoriaVarianti)
				{
					// Variant rows wait in the buffer until the next main row, or until the loop
					// ends.
					AddCategoriesIngredients.add(AttualeScontrino.Righe.get(p));

				}
				else if(AttualeScontrino.Righe.get(p).articoli_data != null && AttualeScontrino.Righe.get(p).articoli_data.categoria_data != null && AttualeScontrino.Righe.get(p).articoli_data.categoria_data.CategoriaIngrediente)
				{
					AddCategoriesIngredients.add(AttualeScontrino.Righe.get(p));
				}
				else if(AttualeScontrino.Righe.get(p) != null && (AttualeScontrino.Righe.get(p).IsSconto() || AttualeScontrino.Righe.get(p).IsMaggiorazione()))
				{
					// Discounts and surcharges are treated like modifiers and follow the main row
					// before them.
					AddCategoriesIngredients.add(AttualeScontrino.Righe.get(p));
				}
			}


			// Modifiers after the last main row are flushed to that row's group. Modifiers before
			// any main row go to the non-head group, because the flag starts false.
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


			// The head group comes first, then the rest.
			ScontrinoReordered.Righe.addAll(ScontrinoTestaOrdered.Righe);

			return ScontrinoReordered;
		}catch(Exception ex)
		{
			Log.e("PosA", ex.getMessage());
			return AttualeScontrino;
		}
	}

	/**
	 * Only views whose layout params support margins are changed. Others are left as they are.
	 */
	public static void setMargins (View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	/**
	 * Covers popup for a table. Istur is true when the order has no covers yet: the count then
	 * starts at the table's seats and can be changed with plus and minus. Otherwise it is fixed to
	 * the order's covers. AssegnaCopertiListener receives the activity, the table, the article
	 * archive, Istur and the dialog. StaticState.ScontrinoCorrente must be non-null.
	 */
	public static void showCoversDialog(TavoliActivity ctx, Tavolo selectedTavolo) {

		// Initialise the covers popup
		final Dialog checkLayoutPopUp = new Dialog(ctx.parentActivity);
		checkLayoutPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		checkLayoutPopUp.setContentView(R.layout.popup_num_coperti);

		TextView lblNumCoperti = (TextView) checkLayoutPopUp.findViewById(R.id.textView_lblNumCoperti);
		boolean Istur = false;
		if(StaticState.ScontrinoCorrente.getCoperti() <= 0)
			Istur = true;

		// Recupero Articoli
		DbManager db = new DbManager();
		// The article archive is loaded once here and handed to the assign button's listener.
		final List<Articoli> lstArticoli = db.getArchivioArticoli(false,0,true,true);
		db.close();

		int nCoperti = 0;
		// Counts the covers already on the order, from rows whose article is flagged
		// UsaComeCoperto.
		for(int i=0;i<StaticState.ScontrinoCorrente.Righe.size();i++)
		{
			if(StaticState.ScontrinoCorrente.Righe.get(i).articoli_data != null && StaticState.ScontrinoCorrente.Righe.get(i).articoli_data.UsaComeCoperto)
			{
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


		// The table's PAX chosen here sets the label again. For example, a 4-seat table on an
		// order without covers shows 4.
		if(Istur)
		{
			selectedTavolo.setPAX(selectedTavolo.getPostiDisponibili());
		}else
			selectedTavolo.setPAX(StaticState.ScontrinoCorrente.getCoperti());

		lblNumCoperti.setText("" + selectedTavolo.getPAX());

		// Covers can be changed only when the order has none yet.
		btnMoreCoperti.setEnabled(Istur);
		btnLessCoperti.setEnabled(Istur);

		checkLayoutPopUp.show();
	}

	/**
	 * Passes selezionaTavoloAnnullabile false, so the order is assigned to the table rather than
	 * moved.
	 */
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
			View textViewSales = inflater.inflate(R.layout.sale_slider_element,sale, false);
			textViewSales.setBackgroundColor(Color.TRANSPARENT);
			// defaultSlotMinutes is reused here as the horizontal margin in pixels, 15 unless it
			// was changed.
			setMargins(textViewSales, defaultSlotMinutes, 0, defaultSlotMinutes, 0);

			Button salaBt = (Button) textViewSales.findViewById(R.id.textSaleSlider_textbt);
			salaBt.setTextColor(getResources().getColor(R.color.kp_33grey));
			salaBt.setText(sala.Descrizione);

			salaBt.setBackgroundColor(Color.TRANSPARENT);

			// With a hall chosen, the matching button is highlighted and becomes anchorView. With
			// none chosen, the first button is highlighted unless anchorView already holds a view.
			Sala State = StaticState.sala;
			if(State != null) {
				if (State != null && State.ID_Sale == sala.ID_Sale) {
					// Current hall: remember it and highlight its name
					anchorView = textViewSales;

					salaBt.setTextColor(getResources().getColor(R.color.kp_white));
				}
				else salaBt.setTextColor(getResources().getColor(R.color.kp_33grey));
			} else {
				if(anchorView != null) {
					salaBt.setTextColor(getResources().getColor(R.color.kp_33grey));
				} else {
					anchorView = textViewSales;
					salaBt.setTextColor(getResources().getColor(R.color.kp_white));
				}
			}

			// The button carries its Sala, so cambiaSala can read it from the clicked view.
			salaBt.setTag(sala);

			salaBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap that does not hit anchorView hides the delivery view, recolors the
					// buttons, leaves closing mode and loads the new hall. A tap on anchorView
					// only returns from the delivery view to the table grid.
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

			// The default hall becomes the current one when none has been chosen yet. The previous
			// anchor's text turns grey and this button's text turns white.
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

		// The first hall is only a fallback when no hall is default and none was chosen.
		if(StaticState.sala != null)
			return;

		StaticState.sala = lstArchivioSale.get(0);
	}



	/**
	 * It's called when the hall is changed
	 * @param v the clicked hall button, tagged with its Sala
	 */
	public void cambiaSala(View v) {

		// In booking mode the move grid is rebuilt for the new hall instead of the normal grid.
		StaticState.sala = (Sala)v.getTag();
		if (bookingMode == false) {
			loadTables(false);
		} else {
			startMoveTable();
		}

	}

	/**
	 * Sets the hall directly and reloads the normal grid; onCreate uses it after the slider has
	 * picked a hall.
	 */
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
		// The slide distance equals the height of the reservation buttons.
		float legendViewTranslationValue = getResources().getDimension(R.dimen.table_reservation_btn_height);

		if(hideLegend) {

			if(tableLegenda.getVisibility() != View.GONE) {

				TranslateAnimation animate = new TranslateAnimation(
						0,                 // fromXDelta
						0 ,                 // toXDelta
						0,  // fromYDelta
						legendViewTranslationValue);                // toYDelta
				// The buttons slide down over half a second, and the listener built with the
				// legend runs when the animation ends.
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
				// A zero-length animation hands over at once to ShowAndSlideAnimationListener,
				// which receives the legend, the distance and the button container.
				animate.setDuration(0);
				animate.setAnimationListener(new ShowAndSlideAnimationListener(tableLegenda, legendViewTranslationValue, tableButtons));
				tableButtons.startAnimation(animate);
			}



		}

	}

	public final void closeWithSlideAnimation()
	{
		finish();
		// overridePendingTransition follows finish, so the reversed slide animations are used for
		// this exit.
		TavoliActivity.this.overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	}

	public void exitView(View v)
	{
		if(!assegnaAnnullata)
			closeWithSlideAnimation();
	}

	/**
	 * The caller reloads on RESULT_OK. When the activity is hosted in a parent, the result is set
	 * on the parent, because that result is what the caller receives.
	 */
	public void exitWithResult(boolean reload)
	{
		int resultCode = RESULT_CANCELED;
		if(reload)
			resultCode = RESULT_OK;

		if(getParent() == null)
			setResult(resultCode, null);
		else
			getParent().setResult(resultCode, null);

		closeWithSlideAnimation();

	}

	
	/**
	 * Same result handling as exitWithResult, but the screen stays open and the grid reloads.
	 */
	public void exitWithResultNoExit(boolean reload)
	{
		int resultCode = RESULT_CANCELED;
		if(reload)
			resultCode = RESULT_OK;

		if(getParent() == null)
			setResult(resultCode, null);
		else
			getParent().setResult(resultCode, null);

		loadTables(false);

	}

    /**
     * z true asks for the tables near closing: their IDs are loaded and the adapter paints them
     * red. Booking mode is left first, and a selected reservation day hands over to
     * reloadTablesForDate.
     */
    public final void loadTables(boolean z) {
        if (StaticState.sala == null) {
            return;
        }
        if (bookingMode) {
            bookingMode = false;
            ((LinearLayout) findViewById(R.id.btn_layout_bottom)).setVisibility(View.VISIBLE);
        }
        if (this.calendar != null) {
            reloadTablesForDate();
            return;
        }
        DbManager dbManager = new DbManager();
        LinkedList<Tavolo> tavoli = dbManager.getTavoli(StaticState.sala.ID_Sale);
        double totSala = dbManager.getTotSala(StaticState.sala.ID_Sale);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getResources().getString(R.string.Totale_sala));
        stringBuilder.append(": ");
        // %.2f follows the default locale, so 12.5 shows as 12.50 or 12,50 depending on the
        // device.
        stringBuilder.append(String.format("%.2f", new Object[]{Double.valueOf(totSala)}));
        stringBuilder.append(" ");
        stringBuilder.append(StaticState.Impostazioni.getSimboloValuta());
        String builder = stringBuilder.toString();
        SpannableString spannableString = new SpannableString(builder);
        // StyleSpan(1) makes the text bold. It starts two characters after the label, past ": ",
        // and covers the amount and currency. Flag 33 keeps the span from growing when text is
        // inserted at its edges.
        spannableString.setSpan(new StyleSpan(1), getResources().getString(R.string.Totale_sala).length() + 2, builder.length(), 33);
        ((TextView) findViewById(R.id.textTotSala)).setText(spannableString);

        // Reservations for today are attached, so the adapter can show the ones close to the
        // current time.
        dbManager.appiccicaPenotazioni(Calendar.getInstance(), tavoli);
        // Reset on every call, so a normal reload drops the closing highlight.
        this.closingTableIds = new ArrayList<>();
        if (z)
            this.closingTableIds = dbManager.cercaTavoliInChiusura();
        dbManager.close();

        // modalità 0: normale
        gridView1.setAdapter(new TablesAdapter(getApplicationContext(), tavoli, this.closingTableIds, z, 0));

        ((LinearLayout) findViewById(R.id.tavoliHeader)).setBackgroundColor(getResources().getColor(R.color.customBlue));
        // The legend is shown again in the normal grid.
        animateLegendView(false);
    }

    /**
     * Shows every table of the hall with the reservations of the selected day, in mode 1, where a
     * tap opens PrenotazioneActivity.
     */
    public final void reloadTablesForDate() {
        int anno = this.calendar.get(Calendar.YEAR);
        int mese = this.calendar.get(Calendar.MONTH);
        int giorno = this.calendar.get(Calendar.DAY_OF_MONTH);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.viewTavoli);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.listTavoliView);
        // Running animations are cleared before the list's children are removed.
        for (int i = 0; i < linearLayout.getChildCount(); i++)
            linearLayout.getChildAt(i).clearAnimation();
        linearLayout.removeAllViews();
        DbManager dbManager = new DbManager();
        LinkedList<Tavolo> tavoli = dbManager.getTavoli(StaticState.sala.ID_Sale);
        dbManager.appiccicaPenotazioni(this.calendar, tavoli);
        dbManager.close();
        // modalità 1: calendario prenotazioni
        gridView1.setAdapter(new TablesAdapter(getApplicationContext(), tavoli, this.closingTableIds, false, 1));
        animateLegendView(true);
    }


    /**
     * Entered when the table menu returns 5. Mode 2 draws tables in orange, and a tap runs the
     * shared click flow.
     */
    public final void startMoveTable() {
        if (StaticState.sala == null) {
            return;
        }
        if (!bookingMode) {
            bookingMode = true;
            ((LinearLayout) findViewById(R.id.btn_layout_bottom)).setVisibility(View.GONE);
        }

        if (this.calendar != null) {
            reloadTablesForDate();
            return;
        }
        DbManager dbManager = new DbManager();
        LinkedList<Tavolo> tavoli = dbManager.getTavoli(StaticState.sala.ID_Sale);

        dbManager.appiccicaPenotazioni(Calendar.getInstance(),tavoli);
        // Move mode uses an empty list and no closing highlight.
        ArrayList<Integer> closingIds = new ArrayList<>();
        dbManager.close();
        // modalità 2: spostamento tavolo
        gridView1.setAdapter(new TablesAdapter(getApplicationContext(), tavoli, closingIds, false, 2));

        Custom_Toast.makeText(getApplicationContext(), R.string.move_table_message, Custom_Toast.LENGTH_LONG).show();
        animateLegendView(true);
        ((LinearLayout) findViewById(R.id.tavoliHeader)).setBackgroundColor(Color.parseColor("#FF6600"));
    }

    /**
     * Maps each slot string to the tables whose confirmed order starts inside that slot. Slots
     * with no order are left out. Each table is parsed once per slot, so the work grows with slots
     * times tables.
     */
    public final HashMap<String, LinkedList<Tavolo>> groupTablesBySlot(LinkedList<Tavolo> linkedList) {
        HashMap<String, LinkedList<Tavolo>> hashMap = new HashMap<>();
        ArrayList buildTimeSlots = buildTimeSlots();

        if (linkedList != null && linkedList.size() > 0) {
            for (String str : (ArrayList<String>) buildTimeSlots) {
                LinkedList<Tavolo> slotTables = new LinkedList<>();
                for (Tavolo tavolo : linkedList) {
                    // The order start is cut to its first 19 characters, up to the seconds, so any
                    // fraction or zone suffix is dropped before parsing.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Calendar calendar = new GregorianCalendar();
                    try {
                        Date parse = simpleDateFormat.parse(tavolo.getDeliveraOrder().getOrder_time_range_start_datetime().substring(0, 19));
                        calendar.setTime(parse);
                        // The slot start is built on the order's own day. Month and day are not
                        // zero-padded, which the default lenient parser accepts.
                        Date slotStart = simpleDateFormat.parse(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "T" + str + ":00");
                        long time = slotStart.getTime();
                        // An order belongs to a slot when its start is at or after the slot time
                        // and less than one slot duration after it; for example, with 15-minute
                        // slots an order starting at 19:07 falls in the 19:00 slot but not in 19:15.
                        if ((parse.after(slotStart) || parse.equals(slotStart)) && parse.before(new Date(time + slotDuration * 60000L))) {
                            // Only orders at or above CONFERMATO status are listed.
                            if (tavolo.getDeliveraOrder().getStatus() >= DeliveraOrderRI.StatusType.CONFERMATO.getValue())
                                slotTables.add(tavolo);
                        }
                    } catch (Exception e) {
                        // A table whose order time cannot be parsed is skipped for this slot.
                        e.getMessage();
                    }
                }
                if (slotTables.size() > 0)
                    hashMap.put(str, slotTables);
            }
        }
        return hashMap;
    }

    /**
     * Returns today's slot start times as HH:mm for up to two service periods, A and B. Each
     * period steps by slotDuration from its start while the time is before its end. For example, A
     * from 18:00 to 20:00 with 30-minute slots gives 18:00, 18:30, 19:00 and 19:30.
     */
    public final ArrayList buildTimeSlots() {
        ArrayList arrayList = new ArrayList();
        try {
            Date date = new Date();
            String format = new SimpleDateFormat("yyyy-MM-dd").format(date);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ITALY);

            if (StaticState.Impostazioni.Delivera_startServiceA != null && !StaticState.Impostazioni.Delivera_startServiceA.equals("") &&
                    StaticState.Impostazioni.Delivera_endServiceA != null && !StaticState.Impostazioni.Delivera_endServiceA.equals("")) {

                // A start of 00:00 is taken literally. Other values go through
                // Converti.dbDateToDate and are reformatted as HH:mm on today's date.
                Date serviceStart = (StaticState.Impostazioni.Delivera_startServiceA.equals("00:00"))? simpleDateFormat.parse(format + " " + StaticState.Impostazioni.Delivera_startServiceA) :
                        simpleDateFormat.parse(format + " " + timeFormat.format(Converti.dbDateToDate(StaticState.Impostazioni.Delivera_startServiceA)));
                // An end of 00:00 for period A is read as 12:00.
                Date serviceEnd = (StaticState.Impostazioni.Delivera_endServiceA.equals("00:00"))? simpleDateFormat.parse(format + " " + "12:00") :
                        simpleDateFormat.parse(format + " " + timeFormat.format(Converti.dbDateToDate(StaticState.Impostazioni.Delivera_endServiceA)));

                long slotTime = serviceStart.getTime();
                long endTime = serviceEnd.getTime();
                while (slotTime < endTime) {
                    arrayList.add(timeFormat.format(new Date(slotTime)));
                    slotTime += Integer.parseInt(String.valueOf(this.slotDuration * 60 * 1000));
                }
            }
            if (StaticState.Impostazioni.Delivera_startServiceB != null && !StaticState.Impostazioni.Delivera_startServiceB.equals("") &&
                    StaticState.Impostazioni.Delivera_endServiceB != null && !StaticState.Impostazioni.Delivera_endServiceB.equals("")) {

                Date serviceStart = (StaticState.Impostazioni.Delivera_startServiceB.equals("00:00"))? simpleDateFormat.parse(format + " " + "12:00" + StaticState.Impostazioni.Delivera_startServiceB) :
                        simpleDateFormat.parse(format + " " + timeFormat.format(Converti.dbDateToDate(StaticState.Impostazioni.Delivera_startServiceB)));
                // An end of 00:00 for period B is read as 24:00, which the lenient default parser
                // turns into midnight at the end of today.
                Date serviceEnd = (StaticState.Impostazioni.Delivera_endServiceB.equals("00:00"))? simpleDateFormat.parse(format + " " + "24:00") :
                        simpleDateFormat.parse(format + " " + timeFormat.format(Converti.dbDateToDate(StaticState.Impostazioni.Delivera_endServiceB)));

                long slotTime = serviceStart.getTime();
                long endTime = serviceEnd.getTime();
                while (slotTime < endTime) {
                    arrayList.add(timeFormat.format(new Date(slotTime)));
                    slotTime += Integer.parseInt(String.valueOf(this.slotDuration * 60 * 1000));
                }
            }
            if (!arrayList.isEmpty()) {
                // A HashSet drops slots that both periods share. Sorting then works on strings,
                // and zero-padded HH:mm strings sort in time order.
                HashSet hashSet = new HashSet(arrayList);
                arrayList.clear();
                arrayList.addAll(hashSet);
                Collections.sort(arrayList);
            }
        } catch (Exception e) {
        }
        // Any exception ends the build, and the slots collected up to that point are returned.
        return arrayList;
    }

    public final void showDeliveraTables(int i, Calendar calendar) {
        int i2;
        // Without a calendar and with no day chosen yet, today is used. A given calendar replaces
        // the day, and null keeps the previous one.
        if (calendar == null && this.dataSelezionata == null) {
            Date date = new Date();
           Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date);
            calendar = calendar2;
        }
        if (calendar != null)
            this.dataSelezionata = calendar;

        ((TextView) findViewById(R.id.textVDelivera_inLav)).setActivated(false);
        ((TextView) findViewById(R.id.textVDelivera_del)).setActivated(false);
        ((TextView) findViewById(R.id.textVDelivera_asp)).setActivated(false);

        // i picks the filter tab to highlight. 0 and 2 select their own tabs, while 1 and any
        // other value map to the in-progress tab. -1 activates none.
        switch (i) {
            case 0:
                i2 = R.id.textVDelivera_asp;
                break;
            case 1:
                i2 = R.id.textVDelivera_inLav;
                break;
            case 2:
                i2 = R.id.textVDelivera_del;
                break;
            default:
                i2 = R.id.textVDelivera_inLav;
                break;
        }
        if (i>-1) ((TextView) findViewById(i2)).setActivated(true);

        findViewById(R.id.tablesDeliveraView).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.tablesMainView)).setVisibility(View.GONE);
        DbManager dbManager = new DbManager();

        // Day bounds are built as text in the form yyyy-MM-dd 00:00 and yyyy-MM-dd 23:59, with
        // month and day zero-padded.
        String dayStart = "" + this.dataSelezionata.get(Calendar.YEAR) + "-" + String.format("%02d", new Object[]{Integer.valueOf(this.dataSelezionata.get(Calendar.MONTH) + 1)}) + "-" + String.format("%02d", new Object[]{Integer.valueOf(this.dataSelezionata.get(Calendar.DAY_OF_MONTH))}) + " 00:00";
        String dayEnd = "" + this.dataSelezionata.get(Calendar.YEAR) + "-" + String.format("%02d", new Object[]{Integer.valueOf(this.dataSelezionata.get(Calendar.MONTH) + 1)}) + "-" + String.format("%02d", new Object[]{Integer.valueOf(this.dataSelezionata.get(Calendar.DAY_OF_MONTH))}) + " 23:59";
        TextView textView = (TextView) findViewById(R.id.textViewDateDelivera);
        StringBuilder data = new StringBuilder();
        Resources resources = getResources();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes this array, which
        // starts with Sunday.
        int[] iArr = {R.string.domenica, R.string.lunedi, R.string.martedi, R.string.mercoledi, R.string.giovedi, R.string.venerdi, R.string.sabato};
        data.append(resources.getString(iArr[this.dataSelezionata.get(Calendar.DAY_OF_WEEK) - 1])).append(", ").append(String.format("%02d", new Object[]{Integer.valueOf(this.dataSelezionata.get(Calendar.DAY_OF_MONTH))})).append(".").append(String.format("%02d", new Object[]{Integer.valueOf(this.dataSelezionata.get(Calendar.MONTH) + 1)})).append(".").append(this.dataSelezionata.get(Calendar.YEAR));
        textView.setText(data.toString());

        // The query receives the filter and i != 1. The result is grouped into slots and replaces
        // the adapter's data.
        LinkedList<Tavolo> tavoliDelivera = dbManager.getTavoliDelivera(dayStart, dayEnd, i, i != 1);

        dbManager.close();
        ((DeliveraTimeSlotsAdapter) deliveraTablesList.getAdapter()).clearData();
        ((DeliveraTimeSlotsAdapter) deliveraTablesList.getAdapter()).addData(buildTimeSlots(), groupTablesBySlot(tavoliDelivera));
        ((DeliveraTimeSlotsAdapter) deliveraTablesList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Returns true when an operator is logged in or none is required. Otherwise it opens the login
     * screen with from=2 under request 1003, closes this screen and returns false.
     */
    public boolean loginOperatore() {
        if (StaticState.OperatoreCorrente != null) return true;
        if (StaticState.Impostazioni.RichiediOperatore) {
            Intent intent = new Intent(getBaseContext(), LoginActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 2);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1003);
            closeWithSlideAnimation();
            return false;
        }
        return true;
    }

    /**
     * Request codes handled here: 11 for the table menu, 3003 for the reservation date picker and
     * 13345 for the delivery date picker. Any other return while a reservation day is shown
     * reloads that day.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_TAVOLO_MENU) {
            SpostaTavolo = false;
            lockedTableId = -1;
            // Result 4 closes with a reload. Result 5 starts move mode and sets assegnaAnnullata
            // so back does not close the screen. Other results reload the grid.
            if (resultCode == 4) {
                exitWithResult(true);
            } else if (resultCode == 5) {
                assegnaAnnullata = true;
                startMoveTable();
            } else {
                loadTables(false);
            }
            // These codes also log the current order and close the screen with RESULT_OK.
            if (resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 4 || resultCode == 6 || resultCode == 7) {
                logScontrino(StaticState.ScontrinoCorrente, "OpenTable");
                exitWithResult(true);
            }
            return;
        } else if (requestCode == 3003) {
            // The picker returns the date under "Calendar". Only its day, month and year are
            // copied into a fresh calendar, which keeps the current time of day.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("Calendar")) {
                Calendar selectedDate = (Calendar) data.getExtras().get("Calendar");
                int day = selectedDate.get(Calendar.DAY_OF_MONTH);
                int month = selectedDate.get(Calendar.MONTH);
                int year = selectedDate.get(Calendar.YEAR);
                findViewById(R.id.tavoli_btn_prenotazioni_stampa).setVisibility(View.VISIBLE);
                findViewById(R.id.tavoli_btn_al_termine).setVisibility(View.GONE);
                this.calendar = Calendar.getInstance();
                this.calendar.set(Calendar.YEAR, year);
                this.calendar.set(Calendar.MONTH, month);
                this.calendar.set(Calendar.DAY_OF_MONTH, day);
                ((Button) findViewById(R.id.tavoli_btn_prenotazioni)).setText(getResources().getString(R.string.prenotazioni_chiudi_min) + ":" + day + "/" + String.valueOf(month + 1) + "/" + year);
                reloadTablesForDate();
                Custom_Toast.makeText(this, getResources().getString(R.string.help_prenota), Custom_Toast.LENGTH_SHORT).show();
            }
        } else if (this.calendar != null)
            reloadTablesForDate();
        // The delivery date picker shows the delivery view for the chosen day with no filter tab.
        if (requestCode == 13345 && resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("Calendar")) {
            showDeliveraTables(-1, (Calendar) data.getExtras().get("Calendar"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while assegnaAnnullata is set.
        if (!assegnaAnnullata) closeWithSlideAnimation();
    }

    /**
     * Read when a new delivery order is saved, as its creation and opening time, so it must hold a
     * value by then.
     */
    public Calendar deliveraDate = null;

    /**
     * Builds the screen: halls, grid, legend dialog, force-no-order toggle, delivery view and its
     * buttons. The hall slider is filled before loadTables, so StaticState.sala is already chosen
     * when the grid is first drawn.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tavoli_new);
        parentActivity = this;
        populateSaleSlider();
        try {
            logger = new clLogger();

        } catch (Exception e) {
        }
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        int val = getResources().getInteger(R.integer.index_list_value);
        gridView1 = (GridView) findViewById(R.id.gridView1);

        gridView1.setNumColumns(val);
        loadTables(false);
        if (calendar == null) {

            findViewById(R.id.tavoli_btn_prenotazioni_stampa).setVisibility(View.GONE);
        }

        // se le prenotazioni sono disabilitate dalle impostazioni nasconde il bottone dal layout
        if ((!StaticState.Impostazioni.AbilitaPrenotazioni)) {

            Button buttonPrenota = (Button) findViewById(R.id.tavoli_btn_prenotazioni);
            buttonPrenota.setVisibility(View.GONE);
        }

        // Reloads the grid for the hall picked by populateSaleSlider.
        cambiaSalaBySala(StaticState.sala);

        findViewById(R.id.textBtLegenda).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(TavoliActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                final View convertView = inflater.inflate(R.layout.dialog_legenda_tavolo, null);

                alertDialog.setView(convertView);

                int count = 0;
                // Only the first five table states get a legend button. count advances only when a
                // button was filled.
                for (StatoTavolo statoTavolo : StaticState.ListaStatoTavoli) {
                    Button btnLegenda = null;

                    if (count == 0) {
                        btnLegenda = (Button) convertView.findViewById(R.id.btnLegenda1);
                    } else if (count == 1) {
                        btnLegenda = (Button) convertView.findViewById(R.id.btnLegenda2);
                    } else if (count == 2) {
                        btnLegenda = (Button) convertView.findViewById(R.id.btnLegenda3);
                    } else if (count == 3) {
                        btnLegenda = (Button) convertView.findViewById(R.id.btnLegenda4);
                    } else if (count == 4) {
                        btnLegenda = (Button) convertView.findViewById(R.id.btnLegenda5);
                    }
                    if (btnLegenda != null) {
                        btnLegenda.setVisibility(View.VISIBLE);
                        btnLegenda.setText(getApplicationContext().getResources().getString(R.string.stato_tavoli_des) + " " + statoTavolo.getID_StatoTavoli());
                        btnLegenda.setBackgroundResource(R.drawable.tags_rounded_legend);
                        GradientDrawable drawable = (GradientDrawable) btnLegenda.getBackground();
                        // A state without a color gets the fixed fallback color shown.
                        drawable.setColor(
                                Color.parseColor(
                                        (statoTavolo.getColore() == null || statoTavolo.getColore().trim().equals("")) ? "#DC143C"
                                                : statoTavolo.getColore()));
                        count += 1;
                        btnLegenda.setTag(statoTavolo);
                        btnLegenda.setClickable(false);
                    }

                }

                alertDialog.show();
            }
        });

        // Feature 100 enables the force-no-order toggle. Each tap flips skipOperatorCheck and
        // switches the button's text and style.
        if (SecureKeyClass.isEnabledFeatures(100)) {
            findViewById(R.id.textBtForceNoOrder).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.textBtForceNoOrder)).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (!skipOperatorCheck) {
                        skipOperatorCheck = true;
                        ((Button) findViewById(R.id.textBtForceNoOrder)).setText(getString(R.string.Force_Print));
                        ((Button) findViewById(R.id.textBtForceNoOrder)).setTextColor(getResources().getColor(R.color.white));
                        ((Button) findViewById(R.id.textBtForceNoOrder)).setBackground(getResources().getDrawable(R.drawable.action_button_red));
                    } else {
                        skipOperatorCheck = false;
                        ((Button) findViewById(R.id.textBtForceNoOrder)).setText(getString(R.string.Force_No_Print));
                        ((Button) findViewById(R.id.textBtForceNoOrder)).setTextColor(getResources().getColor(R.color.customBlue));
                        ((Button) findViewById(R.id.textBtForceNoOrder)).setBackground(getResources().getDrawable(R.drawable.action_button_white));
                    }
                }
            });
        } else {
            findViewById(R.id.textBtForceNoOrder).setVisibility(View.GONE);
        }

        ((Button) findViewById(R.id.buttonDeliveraTables)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slider is rebuilt first, so anchorView points at a view on screen.
                populateSaleSlider();
                // Switches between the delivery view, opened for the stored day with no filter,
                // and the table grid.
                if (findViewById(R.id.tablesDeliveraView).getVisibility() == View.GONE) {

                    ((Button) anchorView.findViewById(R.id.textSaleSlider_textbt)).setTextColor(getResources().getColor(R.color.kp_33grey));

                    showDeliveraTables(-1, null);
                    ((Button) findViewById(R.id.buttonDeliveraTables)).setTextColor(getResources().getColor(R.color.white));
                } else {
                    ((Button) findViewById(R.id.buttonDeliveraTables)).setTextColor(getResources().getColor(R.color.kp_33grey));
                    ((Button) anchorView.findViewById(R.id.textSaleSlider_textbt)).setTextColor(getResources().getColor(R.color.kp_white));

                    findViewById(R.id.tablesDeliveraView).setVisibility(View.GONE);

                    ((LinearLayout) findViewById(R.id.tablesMainView)).setVisibility(View.VISIBLE);
                    findViewById(R.id.saleSlider_placeholderDelivera).setVisibility(View.GONE);
                }
            }
        });

        // An empty list, so the slot adapter starts with every slot and no orders.
        LinkedList<Tavolo> listaOrdini = new LinkedList<>();
        if (StaticState.Impostazioni.TimeSlotDelivera != 0)
            slotDuration = StaticState.Impostazioni.TimeSlotDelivera;

        // Handles a tap in the delivery list. When the current order has rows, it opens a form
        // that turns them into a new delivery order at the tapped slot's hour. Otherwise it shows
        // the tapped table's existing order for editing, reprinting or opening at the till.
        View.OnClickListener slotclick = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(TavoliActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                int layout_select = R.layout.keepup_spinner_item_mobile;
                if (!StaticState.isA5Display())
                    layout_select = R.layout.keepup_spinner_item;

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // imposto la grafica personalizzata per il dialog di apertura
                dialog.setContentView(R.layout.asporto_dialog_new);

                // Schermo intero
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.findViewById(R.id.main_layout).getBackground().setLevel(5000);

                // Adatta l'altezza agli schermi piccoli
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                // On screens shorter than the full-screen dialog height, the dialog layout is
                // shrunk to the screen height minus 50 px.
                if (size.y < getResources().getDimension(R.dimen.kp_fullscreen_dialog_h)) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.main_layout).getLayoutParams();
                    params.height = size.y - 50;
                    dialog.findViewById(R.id.main_layout).setLayoutParams(params);
                }

                if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe != null && StaticState.ScontrinoCorrente.Righe.size() > 0) {
                        // The hour is read from the first child of the tapped view's parent row,
                        // which is the slot label.
                        final String hour = (String) ((TextView) ((LinearLayout) view.getParent()).getChildAt(0)).getText();
                        dialog.findViewById(R.id.buttonsAsportoOpened).setVisibility(View.GONE);
                        dialog.findViewById(R.id.expandAllDataAsporto).setVisibility(View.GONE);
                        dialog.findViewById(R.id.allDataPaymentAsporto).setVisibility(View.GONE);
                        dialog.findViewById(R.id.orderList).setVisibility(View.GONE);
                        dialog.findViewById(R.id.allDataAsporto).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.buttonsNewAsporto).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.textGeneralNewOrd).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.newOrderPaymentType).setVisibility(View.VISIBLE);

                        // ID progressivo del nuovo ordine
                        DbManager db = new DbManager();

                        // The new order's number is one above the last table ID. It starts the
                        // table's name and is stored as the order's lookapp ID.
                        int lastId = db.getLastTavolo()+1;
                        db.close();

                        // One-element arrays let the client listener report the chosen client back
                        // to the save handler.
                        final boolean[] mItemValueNameSelected = {false};
                        final Cliente[] mItemValueNameSelez = {null};
                        if (dialog.findViewById(R.id.allDataAsporto).getVisibility() == View.VISIBLE) {
                            db = new DbManager();
                            final List<Cliente> listaClienti = db.getArchivioClienti(false, null);
                            db.close();

                            // si rilegge la lista e se con ragione sociale vuota lo toglie dalla lista
                            for (int i = 0; i < listaClienti.size(); i++) {
                                Cliente gg = listaClienti.get(i);
                                mItemValueNameSelez[0] = gg;
                                if (gg != null && (gg.RagioneSociale == null || gg.RagioneSociale.isEmpty())) {
                                    // i -= 1 makes the loop revisit the index that now holds the
                                    // next client after the removal.
                                    listaClienti.remove(i);
                                    i -= 1;
                                }
                            }
                            // PULSANTE X CANCELLA I CAMPI

                            dialog.findViewById(R.id.ib_clear_search).setOnClickListener(new ClearAsportoFieldsListener(dialog));

                            final AutoCompleteTextView mClientiTextView = (AutoCompleteTextView) dialog.findViewById(R.id.nominativoAsporto);
                            mClientiTextView.addTextChangedListener(new SearchClearTextWatcher(dialog));
                            // Suggestions appear from the first typed character.
                            mClientiTextView.setThreshold(1);

                            mClientiTextView.setAdapter(new ClientiSearchAdapter(layout_select, (ArrayList<Cliente>) listaClienti));
                            mClientiTextView.setOnItemClickListener(new ClienteItemClickListener(dialog, listaClienti, mItemValueNameSelected, mItemValueNameSelez));
                        }

                        ((Button) dialog.findViewById(R.id.buttonPaymentTypeCash)).setActivated(true);
                        ((Button) dialog.findViewById(R.id.buttonPaymentTypeCash)).setOnClickListener(new PaymentCashClickListener(dialog));
                        ((Button) dialog.findViewById(R.id.buttonPaymentTypeCreditCard)).setOnClickListener(new PaymentCardClickListener(dialog));

                        ((TextView) dialog.findViewById(R.id.orderTitle)).setText(getString(R.string.ordine) + " " + hour);

                        ((Button) dialog.findViewById(R.id.button_popup_ritiro)).setActivated(true);
                        ((LinearLayout) dialog.findViewById(R.id.layoutViaAsporto)).setAlpha(0.2f);
                        ((LinearLayout) dialog.findViewById(R.id.layoutNumCivicoAsporto)).setAlpha(0.2f);
                        ((EditText) dialog.findViewById(R.id.viaAsporto)).setEnabled(false);
                        ((EditText) dialog.findViewById(R.id.numCivicoAsporto)).setEnabled(false);

                        ((Button) dialog.findViewById(R.id.button_popup_ritiro)).setOnClickListener(new PickupModeClickListener(dialog));

                        ((Button) dialog.findViewById(R.id.button_popup_consegna)).setOnClickListener(new DeliveryModeClickListener(dialog));

                        ((Button) dialog.findViewById(R.id.button_popup_save_asporto)).setVisibility(View.VISIBLE);
                        ((Button) dialog.findViewById(R.id.button_popup_save_asporto)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DeliveraOrderRI newOrder = new DeliveraOrderRI();
                                newOrder.setStatus(DeliveraOrderRI.StatusType.CONFERMATO.getValue());
                                newOrder.setMobile_user_first_name(String.valueOf(((EditText) dialog.findViewById(R.id.nominativoAsporto)).getText()));
                                newOrder.setMobile_user_phone_number(String.valueOf(((EditText) dialog.findViewById(R.id.telephoneAsporto)).getText()));
                                // Shipping method is 0 for pickup when its button is active and 2
                                // otherwise. The address is "street, number" and is set only when
                                // a street was typed.
                                newOrder.setShipping_method((((Button) dialog.findViewById(R.id.button_popup_ritiro)).isActivated()) ? 0 : 2);
                                String shipping_address = "";
                                if (((Button) dialog.findViewById(R.id.button_popup_consegna)).isActivated()) {
                                    if (((EditText) dialog.findViewById(R.id.viaAsporto)).getText() != null && !(((EditText) dialog.findViewById(R.id.viaAsporto)).getText().toString()).isEmpty())
                                        shipping_address = ((EditText) dialog.findViewById(R.id.viaAsporto)).getText().toString();
                                    if (!shipping_address.isEmpty()) {
                                        if (((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText() != null && !(((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText().toString()).isEmpty())
                                            shipping_address = BuilderAppender.start(shipping_address, ", ").append(((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText().toString()).toString();
                                        newOrder.setShipping_address(shipping_address);
                                    }
                                }
                                // Payment method is 1 when the cash button is not active and 0
                                // otherwise.
                                newOrder.setPayment_method(
                                        !((Button) dialog.findViewById(R.id.buttonPaymentTypeCash)).isActivated()
                                                ? 1 : 0);
                                newOrder.setNotes(String.valueOf(((EditText) dialog.findViewById(R.id.noteAsporto)).getText()));
                                newOrder.setIs_payed(false);

                                double totOrdine = 0;
                                // array per la lista oggetti (righe del'ordine)
                                ArrayList<DeliveraOrderItemRI> lista = new ArrayList<>();
                                // se ho la spedizione abilitata aggiungo il prezzo allo scontrino corrente
                                if (((Button) dialog.findViewById(R.id.button_popup_consegna)).isActivated() && StaticState.Impostazioni.AbilitaSpedizione && StaticState.Impostazioni.PrezzoSpedizione != null && !StaticState.Impostazioni.PrezzoSpedizione.isEmpty()) {
                                    // The delivery charge is added to the current order as a fixed
                                    // surcharge before the items are copied, so it appears among
                                    // the order items.
                                    StaticState.ScontrinoCorrente.AddMaggiorazioneFissa(StaticState.Impostazioni.PrezzoSpedizione, true);
                                }
                                // ciclo ogni riga in scontrinoCorrente
                                for (RigaScontrino rig : StaticState.ScontrinoCorrente.Righe) {
                                    // creo un nuovo oggetto (una riga del nuovo ordine)
                                    DeliveraOrderItemRI tmp = new DeliveraOrderItemRI();
                                    // setto il nome dell'oggetto e la quantità
                                    tmp.setItem_name(rig.Descrizione);
                                    // Quantity and unit price both go through
                                    // Converti.doubleToAbsoluteInteger with 2 decimals, and the
                                    // quantity is then divided by 100. Each item adds quantity
                                    // times unit price to total_price.
                                    tmp.setQty(Converti.doubleToAbsoluteInteger(rig.Qta, 2) / 100);
                                    // come prezzo unitario setto il rig.getPrezzo in centesimi
                                    tmp.setUnit_price(Converti.doubleToAbsoluteInteger(rig.getPrezzo(), 2));
                                    // alla total_price aggiungo l'oggetto appena creato (prezzo per quantità)
                                    newOrder.setTotal_price(newOrder.getTotal_price() + ((tmp.getQty() * tmp.getUnit_price())));
                                    // aggiungo alla lista l'oggetto appena creato
                                    lista.add(tmp);
                                    // totOrdine sums the rows' own totals and becomes the table's
                                    // amount.
                                    totOrdine += rig.getTot();
                                }
                                // setto nell'ordine l'array appena creato
                                newOrder.setOrder_items(lista);
                                // creo un nuovo tavolo
                                Tavolo tavoloTmp = new Tavolo();

                                // se ho scelto un cliente lo associo
                                if (mItemValueNameSelected[0]) {
                                    tavoloTmp.setCliente(mItemValueNameSelez[0]);
                                    StaticState.ScontrinoCorrente.setCliente(mItemValueNameSelez[0]);
                                }
                                // id dell'ordine da lookapp
                                newOrder.setLookapp_id(lastId);
                                tavoloTmp.setImporto(totOrdine);

                                // creo la data di inserimento
                                Date data = deliveraDate.getTime();

                                // set della data come string
                                DateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                                // The quoted Z is a literal, so the pattern writes the device's
                                // local clock time.
                                newOrder.setCreated_at(formato.format(data));

                                tavoloTmp.setDelivera(true);

                                String dateString = new SimpleDateFormat("yyyy-MM-dd").format(data);

                                Date time = new Date();
                                // in tavolo setto l'ora di apertura tavolo
                                tavoloTmp.setOraAperturaTavolo(data);

                                Date s = null;
                                try {
                                    // The slot hour on the chosen day gives both ends of the time
                                    // range. A parse failure is rethrown unchecked.
                                    s = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateString + " " + hour);
                                } catch (ParseException e) {
                                    throw new RuntimeException(e);
                                }

                                tavoloTmp.setDeliveraFrom(s);
                                tavoloTmp.setDeliveraTo(s);

                                // in ordine setto l'ora di inizio
                                newOrder.setOrder_time_range_start_datetime(formato.format(s));
                                // in ordine setto l'ora di fine
                                newOrder.setOrder_time_range_end_datetime(formato.format(s));
                                // creo un json con all'interno l'oggetto appena creato
                                String stringa = new Gson().toJson(newOrder);
                                // setto nel tavolo il json
                                tavoloTmp.setJsonExtraData(stringa);
                                // The order is kept on the table both as JSON extra data and as an
                                // object.
                                tavoloTmp.setDeliveraOrder(newOrder);
                                tavoloTmp.setDeliveraShippingType(newOrder.getShipping_method());
                                // il titolo è: id tavolo + nome cliente
                                tavoloTmp.setDescrizione(lastId + " " + newOrder.getMobile_user_first_name());
                                // Checks run in order: name, then street and number for home
                                // delivery, then phone. The table is stored only when all of them
                                // pass.
                                if (newOrder.getMobile_user_first_name().isEmpty())
                                    Custom_Toast.makeText(getApplicationContext(), R.string.nome_di_chi_prenota, Custom_Toast.LENGTH_SHORT).show();
                                else if (
                                        (((Button) dialog.findViewById(R.id.button_popup_consegna)).isActivated())
                                                && (shipping_address.isEmpty() || ((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText().toString().isEmpty()))
                                    Custom_Toast.makeText(getApplicationContext(), R.string.add_address_asporto, Custom_Toast.LENGTH_SHORT).show();
                                else if (newOrder.getMobile_user_phone_number().isEmpty()) {
                                    // il telefono è obbligatorio

                                    Custom_Toast.makeText(getApplicationContext(), R.string.add_telephone_asporto, Custom_Toast.LENGTH_SHORT).show();
                                } else {
                                    // salvo il tavolo sul db

                                    DbManager db = new DbManager();
                                    // The second argument is the hall, as in the edit path below;
                                    // here it is fixed to 1.
                                    db.archiviUpdateInsertTavolo(tavoloTmp, 1);
                                    db.close();

                                    tavoloTmp.setComodoConferma(true);
                                    // The new table is marked confirmed, so
                                    // PopOverAssegnaTavolo_onDismiss assigns the current order to
                                    // it.
                                    PopOverAssegnaTavolo_onDismiss(tavoloTmp);

                                    // se è aperta la tastiera, la chiudo
                                    if (dialog.getCurrentFocus() != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                                    }

                                    dialog.dismiss();

                                    exitWithResult(true);
                                }
                            }
                        });

                        // A client already on the order pre-fills name, phone, street and number.
                        if (StaticState.ScontrinoCorrente.getCliente() != null) {
                            ((TextView) dialog.findViewById(R.id.nominativoAsporto)).setText(StaticState.ScontrinoCorrente.getCliente().RagioneSociale);
                            ((TextView) dialog.findViewById(R.id.telephoneAsporto)).setText(StaticState.ScontrinoCorrente.getCliente().TelFisso);
                            ((TextView) dialog.findViewById(R.id.viaAsporto)).setText(StaticState.ScontrinoCorrente.getCliente().Indirizzo);
                            ((TextView) dialog.findViewById(R.id.numCivicoAsporto)).setText(StaticState.ScontrinoCorrente.getCliente().NumCivico);
                        }
                    } else {
                        dialog.findViewById(R.id.expandAllDataAsporto).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.allDataPaymentAsporto).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.orderList).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.allDataAsporto).setVisibility(View.GONE);
                        dialog.findViewById(R.id.nominativoAsporto).setFocusable(false);
                        dialog.findViewById(R.id.textGeneralNewOrd).setVisibility(View.GONE);
                        dialog.findViewById(R.id.newOrderPaymentType).setVisibility(View.GONE);
                        dialog.findViewById(R.id.buttonsAsportoOpened).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.buttonsNewAsporto).setVisibility(View.GONE);

                        // ordine già esistente: carico lo scontrino aperto del tavolo
                        final Tavolo tavoloClick = (Tavolo) view.getTag();
                        // The tapped slot entry carries its Tavolo as tag. Its open bill and the
                        // order stored as JSON feed the dialog.
                        DbManager db = new DbManager();
                        final Scontrino scontrino = db.CaricaScontrinoAperto(tavoloClick.getID_Tavoli());

                        db.close();
                        SpostaTavolo = false;
                        // creo un deliveraTmp che contenga tutte le info prese dal json salvato in tavoloClick
                        DeliveraOrderRI deliveraTmp = new Gson().fromJson(tavoloClick.getJsonExtraData(), DeliveraOrderRI.class);

                        // Start and end are cut to 19 characters before conversion, as in
                        // groupTablesBySlot.
                        Date todaytmpStart = TerminalTableSpooler.getDeliveraToDate(deliveraTmp.getOrder_time_range_start_datetime().substring(0, 19));
                        Date todaytmpEnd = TerminalTableSpooler.getDeliveraToDate(deliveraTmp.getOrder_time_range_end_datetime().substring(0, 19));
                        String orario, minuti, giorno, mese;

                        if (todaytmpStart != null) {
                            // calendar con la data di inizio
                            Calendar tmpStart = Calendar.getInstance();
                            tmpStart.setTime(todaytmpStart);
                            // calendar con la data di fine
                            Calendar tmpEnd = Calendar.getInstance();
                            tmpEnd.setTime(todaytmpEnd);
                            // se inizio e fine non coincidono
                            if (todaytmpStart.compareTo(todaytmpEnd) != 0) {
                                // ore e minuti di fine in formato 01:22
                                orario = String.format("%02d", tmpEnd.get(Calendar.HOUR_OF_DAY));
                                minuti = String.format("%02d", (tmpEnd.get(Calendar.MINUTE)));

                            }

                            // ore e minuti di inizio in formato 01:22
                            orario = String.format("%02d", tmpStart.get(Calendar.HOUR_OF_DAY));
                            minuti = String.format("%02d", (tmpStart.get(Calendar.MINUTE)));
                            // giorno in formato 01
                            giorno = String.format("%02d", (tmpStart.get(Calendar.DATE)));
                            // mese in formato 01
                            mese = String.format("%02d", (tmpStart.get(Calendar.MONTH) + 1));

                        }

                        // descrizione del tipo di spedizione
                        String hourString = "";

                        // The shipping method picks one of three labels; any other value leaves
                        // the label empty.
                        if (deliveraTmp.getShipping_method() == DeliveraOrderRI.ShippingType.RITIRO.getValue())
                            hourString = getResources().getString(R.string.delivera_shipping_asp);
                        else if (deliveraTmp.getShipping_method() == DeliveraOrderRI.ShippingType.DOMICILIO.getValue())
                            hourString = getResources().getString(R.string.delivera_shipping_deliveryshort);
                        else if (deliveraTmp.getShipping_method() == DeliveraOrderRI.ShippingType.SERVITO.getValue())
                            hourString = getResources().getString(R.string.delivera_shipping_served);

                        ((TextView) dialog.findViewById(R.id.textOpenTable_type)).setText(hourString);
                        ((TextView) dialog.findViewById(R.id.orderTitle)).setText(getString(R.string.ordine) + " " + deliveraTmp.getLookapp_id());

                        ((EditText) dialog.findViewById(R.id.nominativoAsporto)).setText(deliveraTmp.getMobile_user_first_name());

                        // Card orders show as paid and others as not paid. A paid flag overrides
                        // both with the completed label, locks the fields and hides the action
                        // buttons.
                        if (deliveraTmp.getPayment_method() == DeliveraOrderRI.PaymentType.CREDITCARD.getValue())
                            ((TextView) dialog.findViewById(R.id.statoPagamentoAsporto)).setText(getString(R.string.delivera_payed));
                        else
                            ((TextView) dialog.findViewById(R.id.statoPagamentoAsporto)).setText(getString(R.string.delivera_not_payed));
                        if (deliveraTmp.isIs_payed()) {
                            ((TextView) dialog.findViewById(R.id.statoPagamentoAsporto)).setText(getString(R.string.completato));
                            dialog.findViewById(R.id.buttonsAsportoOpened).setVisibility(View.GONE);
                            ((EditText) dialog.findViewById(R.id.nominativoAsporto)).setEnabled(false);
                            ((EditText) dialog.findViewById(R.id.telephoneAsporto)).setEnabled(false);
                            ((EditText) dialog.findViewById(R.id.viaAsporto)).setEnabled(false);
                            ((EditText) dialog.findViewById(R.id.numCivicoAsporto)).setEnabled(false);
                            ((EditText) dialog.findViewById(R.id.noteAsporto)).setEnabled(false);
                        }
                        ((EditText) dialog.findViewById(R.id.telephoneAsporto)).setText(deliveraTmp.getMobile_user_phone_number());
                        if (deliveraTmp.getShipping_address() != null && !deliveraTmp.getShipping_address().isEmpty()) {
                            // An address with a comma is split at the last comma. The text before
                            // it is the street, and the text after it is the number, including any
                            // space that followed the comma.
                            if (deliveraTmp.getShipping_address().contains(",")) {

                                ((EditText) dialog.findViewById(R.id.viaAsporto)).setText(deliveraTmp.getShipping_address().substring(0, deliveraTmp.getShipping_address().lastIndexOf(",")));
                                ((EditText) dialog.findViewById(R.id.numCivicoAsporto)).setText(deliveraTmp.getShipping_address().substring(deliveraTmp.getShipping_address().lastIndexOf(",") + 1, deliveraTmp.getShipping_address().length()));
                            } else {

                                ((EditText) dialog.findViewById(R.id.viaAsporto)).setText(deliveraTmp.getShipping_address());
                            }
                        }
                        ((EditText) dialog.findViewById(R.id.noteAsporto)).setText(deliveraTmp.getNotes());
                        // When the table has stored rows, the item list and total are rebuilt from
                        // them, skipping separators, so the dialog shows what was actually
                        // ordered.
                        if (scontrino.Righe != null && scontrino.Righe.size() > 0) {

                            deliveraTmp.getOrder_items().clear();
                            deliveraTmp.setTotal_price(0);
                            for (RigaScontrino rig : scontrino.Righe) {

                                DeliveraOrderItemRI tmp = new DeliveraOrderItemRI();
                                if (!rig.IsSeparatore()) {
                                    tmp.setItem_name(rig.Descrizione);
                                    tmp.setQty(Converti.doubleToAbsoluteInteger(rig.Qta, 2) / 100);
                                    tmp.setUnit_price(Converti.doubleToAbsoluteInteger(rig.getPrezzo(), 2));
                                    deliveraTmp.setTotal_price(deliveraTmp.getTotal_price() + ((tmp.getQty() * tmp.getUnit_price())));
                                    deliveraTmp.getOrder_items().add(tmp);
                                }
                            }
                        }
                        TextView textViewTot = (TextView) dialog.findViewById(R.id.textOpenTable_totalPrice);
                        StringBuilder totBuilder = new StringBuilder();
                        // The total, kept in cents, goes through integerToRelativeDouble with 2
                        // decimals, so 1250 is shown as 12.50 followed by the currency symbol.
                        FormatHelper.appendFormatted("%.2f", new Object[]{Converti.integerToRelativeDouble((int) deliveraTmp.getTotal_price(), 2)}, totBuilder, " ");
                        textViewTot.setText(totBuilder.append(StaticState.Impostazioni.SimboloValuta).toString());

                        DeliveraOrderItemAdapter orderItemLIst = new DeliveraOrderItemAdapter(TavoliActivity.this, deliveraTmp.getOrder_items());
                        // imposto lo scontrino
                        orderItemLIst.setScontrino(scontrino);
                        ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).setAdapter(orderItemLIst);
                        // calcolo l'altezza della lista
                        int totalHeight = 0;
                        // Every item view is measured to give the list a fixed height that fits
                        // all its rows, plus one divider between each pair. For example, three
                        // rows of 60 px with 1 px dividers give 182 px.
                        for (int i = 0; i < ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).getAdapter().getCount(); i++) {

                            View listItem = ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).getAdapter().getView(i, null, (ListView) findViewById(R.id.listViewOrderDelivera));

                            listItem.measure(0, 0);
                            totalHeight += listItem.getMeasuredHeight();

                        }
                        ViewGroup.LayoutParams params = ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).getLayoutParams();
                        int dividerHeight = ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).getDividerHeight();
                        params.height = (totalHeight + (dividerHeight * (deliveraTmp.getOrder_items().size() - 1)));
                        ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).setLayoutParams(params);
                        ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).requestLayout();

                        final DeliveraOrderRI deliveraToConfirm = deliveraTmp;

                        ((TextView) dialog.findViewById(R.id.expandAllDataAsporto)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.findViewById(R.id.allDataAsporto).getVisibility() == View.GONE) {
                                    ((TextView) dialog.findViewById(R.id.expandAllDataAsporto)).setText(getResources().getString(R.string.comprimi));
                                    dialog.findViewById(R.id.allDataAsporto).setVisibility(View.VISIBLE);
                                } else {
                                    ((TextView) dialog.findViewById(R.id.expandAllDataAsporto)).setText(getResources().getString(R.string.espandi));
                                    dialog.findViewById(R.id.allDataAsporto).setVisibility(View.GONE);
                                }
                            }
                        });

                        // One SaveButtonTextWatcher instance is attached to all five editable
                        // fields.
                        SaveButtonTextWatcher change = new SaveButtonTextWatcher(dialog);

                        ((EditText) dialog.findViewById(R.id.nominativoAsporto)).addTextChangedListener(change);
                        ((EditText) dialog.findViewById(R.id.telephoneAsporto)).addTextChangedListener(change);
                        ((EditText) dialog.findViewById(R.id.viaAsporto)).addTextChangedListener(change);
                        ((EditText) dialog.findViewById(R.id.numCivicoAsporto)).addTextChangedListener(change);
                        ((EditText) dialog.findViewById(R.id.noteAsporto)).addTextChangedListener(change);

                        ((Button) dialog.findViewById(R.id.button_popup_save_asporto)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // il nome è obbligatorio
                                deliveraToConfirm.setMobile_user_first_name(String.valueOf(((EditText) dialog
                                        .findViewById(R.id.nominativoAsporto)).getText()));
                                deliveraToConfirm.setMobile_user_phone_number(String.valueOf(((EditText) dialog.findViewById(R.id.telephoneAsporto)).getText()));
                                String shipping_address = "";
                                if (((EditText) dialog.findViewById(R.id.viaAsporto)).getText() != null && !(((EditText) dialog.findViewById(R.id.viaAsporto)).getText()
                                        .toString()).isEmpty()) {
                                    shipping_address = ((EditText) dialog.findViewById(R.id.viaAsporto)).getText()
                                            .toString();
                                }
                                // The number is appended only when a street exists, and the stored
                                // address is replaced only in that case.
                                if (!shipping_address.isEmpty()) {
                                    if (((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText() != null && !(((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText()
                                            .toString()).isEmpty()) {
                                        shipping_address
                                                = BuilderAppender
                                                .start(shipping_address, ", ")
                                                .append(((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText()
                                                        .toString())
                                                .toString();
                                    }
                                    deliveraToConfirm.setShipping_address(shipping_address);
                                }
                                deliveraToConfirm.setNotes(String.valueOf(((EditText) dialog.findViewById(R.id.noteAsporto)).getText()));
                                // Street and number are required only for home delivery
                                // (DOMICILIO); other methods go straight to the phone check.
                                if (deliveraToConfirm.getMobile_user_first_name().isEmpty())
                                    Custom_Toast.makeText(getApplicationContext(), R.string.nome_di_chi_prenota, Custom_Toast.LENGTH_SHORT).show();
                                else if ((!shipping_address.isEmpty() && !(((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText()
                                        .toString()).isEmpty())
                                        || deliveraToConfirm.getShipping_method() != DeliveraOrderRI.ShippingType.DOMICILIO.getValue()) {
                                    // il telefono è obbligatorio
                                    if (deliveraToConfirm.getMobile_user_phone_number().isEmpty())
                                        Custom_Toast.makeText(getApplicationContext(), R.string.add_telephone_asporto, Custom_Toast.LENGTH_SHORT).show();
                                    else {
                                        DbManager db = new DbManager();
                                        // The edited order is saved back as the table's JSON in
                                        // its own hall, and the delivery list is refreshed.
                                        tavoloClick.setJsonExtraData(new Gson().toJson(deliveraToConfirm));
                                        db.archiviUpdateInsertTavolo(tavoloClick, tavoloClick.getSala());
                                        db.close();
                                        showDeliveraTables(-1, null);

                                        dialog.dismiss();
                                    }
                                } else {
                                    Custom_Toast.makeText(getApplicationContext(), R.string.add_address_asporto, Custom_Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        ((Button) dialog.findViewById(R.id.button_popup_ristampa)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The reprint is sent and the dialog closes with RESULT_OK at
                                // once. The printer's answer only shows a toast later.
                                PrintManager printManager = PrintManager.getInstance(getApplicationContext());
                                DatiStampante dati = new DatiStampante();
                                dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                dati.porta = StaticState.Impostazioni.Porta_Ecr;
                                dati.scontrino = scontrino;
                                printManager.riRiStampaTavolo(dati, new StampanteListener() {

                                    @Override
                                    public void stampaToast(String messaggio) {
                                    }

                                    @Override
                                    public void riceviMessaggio(final RispostaStampante response) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {

                                                switch (response) {
                                                    case SUCCESS:
                                                        if (StaticState.ScontrinoCorrente != null)
                                                            StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                                                        Custom_Toast.makeText(getApplicationContext(), R.string.Stampa_eseguita, Custom_Toast.LENGTH_SHORT).show();

                                                        break;
                                                    default:
                                                        PrinterMessageUtils.showPrinterResponse(response, getApplicationContext(), 2000);
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                });

                                dialog.dismiss();

                                exitWithResult(true);
                            }
                        });
                        // The open button reads Cassa for card orders and go_to_pay otherwise.
                        // Either way it makes the table's bill the current order and closes the
                        // screen.
                        if (deliveraTmp.getPayment_method() == DeliveraOrderRI.PaymentType.CREDITCARD.getValue())
                            ((Button) dialog.findViewById(R.id.button_popup_apri)).setText(getString(R.string.Cassa));
                        else
                            ((Button) dialog.findViewById(R.id.button_popup_apri)).setText(getString(R.string.go_to_pay));
                        ((Button) dialog.findViewById(R.id.button_popup_apri)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StaticState.ScontrinoCorrente = scontrino;
                                dialog.dismiss();

                                exitWithResult(true);
                            }
                        });
                    }
                ((Button) dialog.findViewById(R.id.button_popup_close_asporto)).setOnClickListener(new DismissOnClickListener(dialog));
                dialog.show();
            }
        };

        // The slot adapter starts with today's slots and no orders, and slotclick handles taps on
        // its entries.
        deliveraSlotsAdapter = new DeliveraTimeSlotsAdapter(getApplicationContext(), buildTimeSlots(), groupTablesBySlot(listaOrdini), slotclick);
        deliveraTablesList = (RecyclerView) findViewById(R.id.listViewTablesDelivera);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        deliveraTablesList.setLayoutManager(layoutManager);
        deliveraTablesList.addItemDecoration(new DividerItemDecoration(deliveraTablesList.getContext(), DividerItemDecoration.VERTICAL));
        deliveraTablesList.setAdapter(deliveraSlotsAdapter);

        ((TextView) findViewById(R.id.deliveraBtRefreshOrder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Sync needs both the slug and salt settings and a running delivery service
                // instance. The list is refreshed right after the sync starts, without waiting for
                // it to finish.
                if (StaticState.Impostazioni.Delivera_appDescriptorSlug != null && !StaticState.Impostazioni.Delivera_appDescriptorSlug.equals("")
                        && StaticState.Impostazioni.Delivera_appDescriptorSalt != null && !StaticState.Impostazioni.Delivera_appDescriptorSalt.equals("")) {
                    if (PrintManagerDeliveraService.getInstance() != null) {

                        CustomProgressDialog progressDialog = new CustomProgressDialog(TavoliActivity.this);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);
                        progressDialog.setTitle(getString(R.string.sync_orders_refresh));
                        progressDialog.setMessage(null);
                        progressDialog.show();

                        PrintManagerDeliveraService.getInstance().eseguiSync(progressDialog);
                        // aggiorna lista
                        showDeliveraTables(-1, null);
                    }
                }
            }
        });
        ((TextView) findViewById(R.id.deliveraBtPrintSummary)).setOnClickListener(new DeliveryServiceClickListener());
        // When a key exists with feature 114, the summary print and sync panels are hidden.
        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(114)) {
            ((RelativeLayout) findViewById(R.id.layoutPrintRiep)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.layoutSyncDelivera)).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.deliveraBtPrintSummaryAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // crea un popup di conferma
                CustomDialogs.createDialog2Bt(TavoliActivity.this, R.string.Attenzione, R.string.try_print_delivera_orders, R.string.stampa_, R.string.ricarica_exit, new DeliveryServiceConfirmListener(), new DeliveryServiceCancelListener());
            }
        });

        ((TextView) findViewById(R.id.textVDelivera_goNow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date currentLocalTime = Calendar.getInstance().getTime();
                Calendar calNow = Calendar.getInstance();
                calNow.setTime(currentLocalTime);
                showDeliveraTables(-1, calNow);
            }
        });
        ((TextView) findViewById(R.id.textVDelivera_goDate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // crea intent per chiamare CustomDatePicker.class
                Intent intent = new Intent(TavoliActivity.this, CustomDatePicker.class);
                Bundle b = new Bundle();

                // back_value is "false" while an order with rows is in progress.
                if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe != null && StaticState.ScontrinoCorrente.Righe.size() > 0) {
                    b.putString("back_value", "false");
                } else {
                    b.putString("back_value", "true");
                }

                b.putString("labeltitle_value", "Seleziona data");

                intent.putExtras(b);
                startActivityForResult(intent, 13345);
            }
        });
        ((TextView) findViewById(R.id.textVDelivera_inLav)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active filter clears it (-1); tapping an inactive one shows that
                // filter.
                if (((TextView) findViewById(R.id.textVDelivera_inLav)).isActivated())
                    showDeliveraTables(-1, null);
                else
                    showDeliveraTables(1, null);
            }
        });
        ((TextView) findViewById(R.id.textVDelivera_del)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((TextView) findViewById(R.id.textVDelivera_del)).isActivated())
                    showDeliveraTables(-1, null);
                else
                    showDeliveraTables(2, null);
            }
        });
        ((TextView) findViewById(R.id.textVDelivera_asp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((TextView) findViewById(R.id.textVDelivera_asp)).isActivated())
                    showDeliveraTables(-1, null);
                else
                    showDeliveraTables(0, null);
            }
        });
        // The delivery button and its separator follow the Delivera_ePrintManager setting.
        if (!StaticState.Impostazioni.Delivera_ePrintManager) {
            findViewById(R.id.deliveraButtonSeparator).setVisibility(View.GONE);
            ((Button) findViewById(R.id.buttonDeliveraTables)).setVisibility(View.GONE);
        } else {
            findViewById(R.id.deliveraButtonSeparator).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.buttonDeliveraTables)).setVisibility(View.VISIBLE);
        }

        // While an order with rows is in progress and a key exists without feature 114, the
        // delivery button is hidden again.
        if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe != null && StaticState.ScontrinoCorrente.Righe.size() > 0)
            if (SecureKeyClass.getPosaKeyExist() && !SecureKeyClass.isEnabledFeatures(114)) {
                findViewById(R.id.deliveraButtonSeparator).setVisibility(View.GONE);
                ((Button) findViewById(R.id.buttonDeliveraTables)).setVisibility(View.GONE);
            }
    }

    /**
     * Grid adapter for the three table views. columns holds the display mode, not a column count:
     * 0 is the normal grid, 1 the reservation calendar and 2 table move. Every call inflates a new
     * view, and mode 0 queries the database for the busy status of each table it draws.
     */
    public class TablesAdapter extends BaseAdapter
    {
        public int columns;
        public Context context;
        public LinkedList<Tavolo> _tavoli;
        public List<Integer> _tavoliinchiusura;
        public boolean _controllaTavoliInScadenza;

        public TablesAdapter(Context context, LinkedList<Tavolo> tavoli, List<Integer> tavoliinchiusura, boolean _controllaTavoliInScadenza, int columns)
        {
            this.context = context;
            _tavoli = tavoli;
            _tavoliinchiusura = tavoliinchiusura;
            this._controllaTavoliInScadenza = _controllaTavoliInScadenza;
            this.columns = columns;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = null;
            Tavolo tavolo = _tavoli.get(position);

            if(this.columns ==0) {
                vi= ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tavolo_new_kom,null);
                vi.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tableWidthPx));

                TextView txtTotImporto = (TextView)vi.findViewById(R.id.buttonTavoloTextTot);
                TextView txtPax = (TextView)vi.findViewById(R.id.buttonTavoloTextPax);
                TextView txtNomeCliente = (TextView)vi.findViewById(R.id.buttonTavoloTextCliente);
                TextView txtDescrizione = (TextView)vi.findViewById(R.id.buttonTavoloTextNomeTavolo);
                Chronometer chronometer = (Chronometer)vi.findViewById(R.id.chronometerTavolo);
                // The timer runs only for tables with a non-negative opening time and only when
                // NoTimer is off. It counts from the opening time when isNotSegued is true, and
                // from getOraSegue otherwise.
                if ((tavolo.getOraAperturaTavolo().getTime() >= 0) && !StaticState.Impostazioni.NoTimer) {
                    chronometer.setText("");
                    if (tavolo.isNotSegued()) chronometer.setTag(tavolo.getOraAperturaTavolo());
                    else chronometer.setTag(tavolo.getOraSegue());
                    chronometer.setOnChronometerTickListener(new ElapsedTimeTickListener());
                    chronometer.start();
                } else chronometer.setVisibility(View.INVISIBLE);

                String descrizione = tavolo.getDescrizione();
                // Names longer than 10 characters are cut to their first 10 characters plus "...".
                if(descrizione.length()>10)descrizione=descrizione.substring(0, 10)+"...";
                txtDescrizione.setText(descrizione);

                // The amount shows only for a table with an opening time after the epoch, rounded
                // by Converti.ArrotondaEccesso. The currency falls back to € when unset.
                if (tavolo.getImporto()>= 0 && tavolo.getOraAperturaTavolo().getTime()>0) {
                    String currency= StaticState.Impostazioni.SimboloValuta;
                    if(currency==null)currency="€";
                    String total= String.valueOf(Converti.ArrotondaEccesso(tavolo.getImporto()))+" "+currency;
                    txtTotImporto.setText(total);
                }else txtTotImporto.setText("");

                // Covers show only when ObbligoCoperto is on.
                if (tavolo.getPAX()> 0 && (StaticState.Impostazioni.ObbligoCoperto)) {
                    String pax= tavolo.getPAX()+" "+getString(R.string.coperto_table);
                    txtPax.setText(pax);
                }else txtPax.setText("");

                // Label priority: the client's name first; then, with ChiediNomeTavolo, the table
                // name kept in PosizioneX_V. A table colored #00FFFFFF, or with an empty or "0"
                // name, hides the label.
                if (tavolo.getCliente() !=null) {
                    String clientDesc = tavolo.getCliente().RagioneSociale;
                    if(clientDesc.length()>10)clientDesc=clientDesc.substring(0, 10)+"...";
                    txtNomeCliente.setText(clientDesc);
                } else if(tavolo.getColore().equals("#00FFFFFF")||tavolo.getPosizioneX_V() ==null||tavolo.getPosizioneX_V().equals("")||tavolo.getPosizioneX_V().equals("0")){
                    txtNomeCliente.setText("");
                    txtNomeCliente.setVisibility(View.GONE);
                }else{
                    if (StaticState.Impostazioni.ChiediNomeTavolo){
                        String clientDesc= tavolo.getPosizioneX_V();
                        if(clientDesc.length()>10)clientDesc=clientDesc.substring(0, 10)+"...";
                        txtNomeCliente.setText(clientDesc);
                    }else {
                        txtNomeCliente.setText("");
                        txtNomeCliente.setVisibility(View.GONE);
                    }
                }

                String tableColor= tavolo.getColore();
                // A missing color, or one of the four listed values, becomes #00FFFFFF, which the
                // code draws with a blue border.
                if (tableColor == null || tableColor.trim().equals("") || tableColor.equals("#008DBDFF") || tableColor.equals("#FF8DBDFF") || tableColor.equals("#FFFFFFFF") || tableColor.equals("#F2F2F2F2")) tableColor = "#00FFFFFF";
                txtTotImporto.setTextColor(getResources().getColor(R.color.customDarkBlue));
                txtPax.setTextColor(getResources().getColor(R.color.customDarkBlue));
                txtNomeCliente.setTextColor(getResources().getColor(R.color.customDarkBlue));
                txtDescrizione.setTextColor(getResources().getColor(R.color.customDarkBlue));
                chronometer.setTextColor(getResources().getColor(R.color.customDarkBlue));
                // When the closing check is on, tables near closing are painted #E20613 with white
                // text.
                if (_controllaTavoliInScadenza && _tavoliinchiusura.contains(tavolo.ID_Tavoli)) {
                    tableColor = "#E20613";
                    txtTotImporto.setTextColor(getResources().getColor(R.color.white));
                    txtPax.setTextColor(getResources().getColor(R.color.white));
                    txtNomeCliente.setTextColor(getResources().getColor(R.color.customDarkBlue));
                    txtDescrizione.setTextColor(getResources().getColor(R.color.white));
                    chronometer.setTextColor(getResources().getColor(R.color.white));
                }
                String prenotazioneCliente="";
                // Date.getYear counts from 1900, so a year of 0 or less marks a table with no real
                // opening time. Only such tables show reservations.
                if(tavolo.getOraAperturaTavolo().getYear()<=0) {
                    boolean isEmpty = true;
                    if (tavolo.prenotazioni != null && tavolo.prenotazioni.size() > 0) {
                        // reservations from one hour ago to two hours ahead
                        Calendar now = Calendar.getInstance();
                        // The window runs from one hour before now to two hours after, by
                        // subtracting 1 and then adding 3 to the hour. At 20:15 it covers 19:15 to
                        // 22:15, with both ends excluded.
                        now.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY) - 1);
                        long data_pren_1 = now.getTimeInMillis();
                        now.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY) + 3);
                        long data_pren_2 = now.getTimeInMillis();
                        for (Prenotazioni prenotazioni : tavolo.prenotazioni) {
                            long pren_time = prenotazioni.data_pren.getTime();
                            if (pren_time > data_pren_1 && pren_time < data_pren_2) {
                                // The first field of each matching reservation is shown with '|'
                                // turned into a space, one per line, and the table is colored
                                // #EDEDED.
                                prenotazioneCliente += prenotazioni.getFieldAt(0).replace('|', ' ') + "\n";
                                isEmpty = false;
                                tableColor = "#EDEDED";
                            }
                        }
                        if (!isEmpty) {
                            ((TextView) vi.findViewById(R.id.buttonTavoloTextClientePren)).setVisibility(View.VISIBLE);
                            ((TextView) vi.findViewById(R.id.buttonTavoloTextClientePren)).setSingleLine(false);
                            ((TextView) vi.findViewById(R.id.buttonTavoloTextClientePren)).setText(tavolo.getDescrizione()+"\n"+prenotazioneCliente);
                            ((TextView) vi.findViewById(R.id.buttonTavoloTextClientePren)).setTextColor(getResources().getColor(R.color.customBlue));
                            txtDescrizione.setText(getResources().getString(R.string.prenot_string));
                        }
                    }
                }
                DbManager manager=new DbManager();
                // One database query per drawn table reads whether the table is marked busy.
                boolean busyTable=manager.getTablesStatusBusy(tavolo.ID_Tavoli);
                manager.close();
                if(busyTable) {
                    tableColor = "#E20613";
                    txtTotImporto.setTextColor(getResources().getColor(R.color.white));
                    txtPax.setTextColor(getResources().getColor(R.color.white));
                    txtNomeCliente.setTextColor(Color.parseColor("#E20613"));
                    txtDescrizione.setTextColor(getResources().getColor(R.color.white));
                    chronometer.setTextColor(getResources().getColor(R.color.white));
                }

                int color,orig;
                // With the closing check on and the table not set red above, only tables with an
                // amount keep their color, and the rest fall back to #00FFFFFF. The pressed state
                // uses the same color at half alpha, so alpha 255 becomes 128.
                if(_controllaTavoliInScadenza&&(!_controllaTavoliInScadenza || tableColor!="#E20613")){
                    if(_controllaTavoliInScadenza && tavolo.getImporto()>0){
                        orig=Color.parseColor(tableColor);
                        color= Color.argb(Math.round(Color.alpha(orig) * 0.5f), Color.red(orig), Color.green(orig), Color.blue(orig));
                    }else{
                        orig=Color.parseColor("#00FFFFFF");
                        color=Color.argb(Math.round(Color.alpha(orig) * 0.5f), Color.red(orig), Color.green(orig), Color.blue(orig));
                        tableColor="#00FFFFFF";
                    }
                }else{
                    orig=Color.parseColor(tableColor);
                    color= Color.argb(Math.round(Color.alpha(orig) * 0.5f), Color.red(orig), Color.green(orig), Color.blue(orig));
                }
                // The pressed and normal backgrounds are combined in a StateListDrawable. The
                // border is blue for #00FFFFFF and matches the fill otherwise.
                GradientDrawable colorDrawablepr = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                colorDrawablepr.setColor(color);
                GradientDrawable colorDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                colorDrawable.setColor(orig);
                if(tableColor.equals("#00FFFFFF"))colorDrawable.setStroke(1,getResources().getColor(R.color.customBlue));
                else colorDrawable.setStroke(1,orig);
                StateListDrawable states = new StateListDrawable();
                states.addState(new int []{android.R.attr.state_pressed},colorDrawablepr);
                states.addState(new int[0], colorDrawable);
                ((RelativeLayout) vi.findViewById(R.id.underThis)).setBackgroundDrawable(states);
                // The drawn color is written back to tavolo.colore on the Tavolo that the click
                // flow receives as tag.
                tavolo.colore=tableColor;
                vi.setTag(tavolo);
                // A free table gets the shared click flow. A busy one gets no click, except that
                // with the key file and feature 100 a tap offers to free it.
                if(!busyTable) {
                    vi.setOnClickListener(tableClickListener);
                }else if(SecureKeyClass.getFilePosaExist()&&SecureKeyClass.isEnabledFeatures(100)){
                    vi.setOnClickListener( new View.OnClickListener() {
                        public void onClick(final View v) {
                            AlertDialog alertDialog = new AlertDialog.Builder(TavoliActivity.this).create();
                            alertDialog.setTitle(TavoliActivity.this.getString(R.string.Attenzione));
                            alertDialog.setMessage(TavoliActivity.this.getString(R.string.message_free_table));
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,TavoliActivity.this.getString(R.string.OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DbManager manager = new DbManager();
                                    // Writing status 0, as closeTable does, frees the table.
                                    // notifyDataSetChanged then redraws the grid.
                                    manager.updateTablesStatus(tavolo.ID_Tavoli, 0,"");
                                    manager.close();
                                    TablesAdapter.this.notifyDataSetChanged();
                                }
                            });
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,TavoliActivity.this.getString(R.string.cancel),  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alertDialog.show();
                        }
                    });
                }

                // With feature 100, a long press offers to split the table by creating a child
                // table named base/number.
                if(SecureKeyClass.isEnabledFeatures(100)) {
                    vi.setOnLongClickListener( new View.OnLongClickListener() {
                        public boolean onLongClick(View v) {
                            CustomDialogs.createDialog2Bt(TavoliActivity.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.separa_split_text),
                                    getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View view, Dialog dialog) {
                                    dialog.dismiss();

                                    // A table with no parent becomes the parent of the new child.
                                    if (tavolo.ID_parent==0)tavolo.ID_parent= tavolo.ID_Tavoli;
                                    int sizeOr=0,sizeElems=0;
                                    DbManager manager = new DbManager();
                                    sizeOr=manager.getSizeTavoliChild(tavolo.ID_parent, tavolo.getSala());
                                    // sizeElems is the default suffix: 2 when the child count is
                                    // 1, and count plus 1 otherwise.
                                    if(sizeOr==1)sizeElems=2;
                                    else sizeElems=sizeOr+1;
                                    String descrizione="";
                                    Boolean finded=false;
                                        try {
                                            if (sizeElems > 0) {
                                                String[] descElement = manager.getTavoliChildDesc(tavolo.ID_parent, tavolo.getSala());
                                                if(descElement.length>0){
                                                    descrizione = tavolo.Descrizione;
                                                    // next free "/n" suffix among the existing child tables
                                                    int start = sizeElems;
                                                    // Scans child names of the form base/number and
                                                    // moves the suffix past the highest number found.
                                                    // For example, a count of 3 gives 4, and children
                                                    // T1/2 and T1/5 raise it to 6.
                                                    for (int i = 0; i < descElement.length; i++) {
                                                        String s=descElement[i];
                                                        String[] splitElement = s.split("/");
                                                    if(splitElement.length>1){
                                                        if (i == 0) descrizione = splitElement[0];
                                                        int found = Integer.parseInt(splitElement[1]);
                                                        if ((found + 1) > start) {
                                                            descrizione = splitElement[0];
                                                            start = found + 1;
                                                        }
                                                    }
                                                    }
                                                    descrizione += "/" + start;
                                                    finded = true;
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // If no names came back, or a suffix was not a number, the
                                        // name becomes the table's own name plus /2 or /count+1.
                                        if (!finded) {
                                            if(sizeOr==1)descrizione = tavolo.Descrizione + "/" + 2;
                                            else descrizione = tavolo.Descrizione + "/" + sizeElems;
                                        }
                                        tavolo.Descrizione = descrizione;
                                        // The ID is cleared before archiviUpdateInsertTavoloChild
                                        // receives the object, and the grid then reloads from the
                                        // database.
                                        tavolo.ID_Tavoli = 0;
                                        manager.archiviUpdateInsertTavoloChild(tavolo, tavolo.getSala());
                                        manager.close();
                                        loadTables(false);
                                }
                            }, new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            // Returning true consumes the long press, so releasing the finger
                            // does not fire the click listener.
                            return true;
                        }
                    });
                }
            } else if(this.columns==2) {
                vi= ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tavolo_new_kom,null);
                vi.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tableWidthPx));
                TextView txtTotImporto = (TextView)vi.findViewById(R.id.buttonTavoloTextTot);
                TextView txtPax = (TextView)vi.findViewById(R.id.buttonTavoloTextPax);
                TextView txtNomeCliente = (TextView)vi.findViewById(R.id.buttonTavoloTextCliente);
                TextView txtDescrizione = (TextView)vi.findViewById(R.id.buttonTavoloTextNomeTavolo);
                Chronometer chronometer = (Chronometer)vi.findViewById(R.id.chronometerTavolo);
                // Unlike mode 0, the timer here always counts from the opening time.
                if ((tavolo.getOraAperturaTavolo().getTime() >= 0) && !StaticState.Impostazioni.NoTimer) {
                    chronometer.setText("");
                    chronometer.setTag( tavolo.getOraAperturaTavolo());
                    chronometer.setOnChronometerTickListener(new ElapsedTimeTickListener());
                    chronometer.start();
                } else chronometer.setVisibility(View.INVISIBLE);

                RelativeLayout singleTable = (RelativeLayout)vi.findViewById(R.id.buttonTavolo);

                String descrizione = tavolo.getDescrizione();
                if(descrizione.length()>10)descrizione=descrizione.substring(0, 10)+"...";
                txtDescrizione.setText(descrizione);

                // In move mode the amount shows only when it is positive.
                if (tavolo.getImporto()> 0) {
                    String currency= StaticState.Impostazioni.SimboloValuta;
                    if(currency==null)currency="€";
                    String total= String.valueOf(Converti.ArrotondaEccesso(tavolo.getImporto()))+" "+currency;
                    txtTotImporto.setText(total);
                }else txtTotImporto.setText("");

                if (tavolo.getPAX()> 0 && (StaticState.Impostazioni.ObbligoCoperto)) {
                    String pax= "  "+tavolo.getPAX()+" "+getString(R.string.coperto_table);
                    txtPax.setText(pax);
                }else txtPax.setText("");

                if (tavolo.getCliente() !=null) {
                    String clientDesc = tavolo.getCliente().RagioneSociale;
                    if(clientDesc.length()>10)clientDesc=clientDesc.substring(0, 10)+"...";
                    txtNomeCliente.setText(clientDesc);
                } else if(tavolo.getColore().equals("#00FFFFFF")||tavolo.getPosizioneX_V() ==null||tavolo.getPosizioneX_V().equals("")||tavolo.getPosizioneX_V().equals("0")){
                    txtNomeCliente.setText("");
                    txtNomeCliente.setVisibility(View.GONE);
                }else{
                    // The stored name shows whenever present, whatever ChiediNomeTavolo says.
                    String clientDesc= tavolo.getPosizioneX_V();
                    if(clientDesc.length()>10)clientDesc=clientDesc.substring(0, 10)+"...";
                    txtNomeCliente.setText(clientDesc);
                }
                String tableColor= tavolo.getColore();
                if (tableColor == null || tableColor.trim().equals("") || tableColor.equals("#008DBDFF") || tableColor.equals("#FF8DBDFF") || tableColor.equals("#FFFFFFFF") || tableColor.equals("#F2F2F2F2")) tableColor = "#00FFFFFF";
                txtTotImporto.setTextColor(getResources().getColor(R.color.customDarkBlue));
                txtPax.setTextColor(getResources().getColor(R.color.customDarkBlue));
                txtNomeCliente.setTextColor(getResources().getColor(R.color.white));
                txtDescrizione.setTextColor(getResources().getColor(R.color.customDarkBlue));
                chronometer.setTextColor(getResources().getColor(R.color.customDarkBlue));
                if (_controllaTavoliInScadenza && closingTableIds.contains(tavolo.ID_Tavoli)) {
                    tableColor = "#E20613";
                    txtTotImporto.setTextColor(getResources().getColor(R.color.white));
                    txtPax.setTextColor(getResources().getColor(R.color.white));
                    txtNomeCliente.setTextColor(getResources().getColor(R.color.customDarkBlue));
                    txtDescrizione.setTextColor(getResources().getColor(R.color.white));
                    chronometer.setTextColor(getResources().getColor(R.color.white));
                }
                String prenotazioneCliente="";
                if(tavolo.getOraAperturaTavolo().getYear()<=0) {
                    boolean isEmpty = true;
                    if (tavolo.prenotazioni != null && tavolo.prenotazioni.size() > 0) {
                        // reservations from one hour ago to two hours ahead
                        Calendar now = Calendar.getInstance();
                        now.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY) - 1);
                        long data_pren_1 = now.getTimeInMillis();
                        now.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY) + 3);
                        long data_pren_2 = now.getTimeInMillis();
                        for (Prenotazioni prenotazioni : tavolo.prenotazioni) {
                            long pren_time = prenotazioni.data_pren.getTime();
                            if (pren_time > data_pren_1 && pren_time < data_pren_2) {
                                prenotazioneCliente += prenotazioni.getFieldAt(0).replace('|', ' ') + "\n";
                                isEmpty = false;
                                tableColor = "#EDEDED";
                            }
                        }
                        // Reservations inside the window replace the client label text.
                        if (!isEmpty) txtNomeCliente.setText(prenotazioneCliente);
                    }
                }

                // In move mode, any colored table is drawn solid #FF6600 with white text. Tables
                // colored #00FFFFFF keep that color with #FF6600 text.
                if(!tableColor.equals("#00FFFFFF")){
                    txtTotImporto.setTextColor(Color.WHITE);
                    txtPax.setTextColor(Color.WHITE);
                    txtNomeCliente.setTextColor(Color.WHITE);
                    txtDescrizione.setTextColor(Color.WHITE);
                    chronometer.setTextColor(Color.WHITE);
                    tableColor="#FF6600";
                }else{
                    txtTotImporto.setTextColor(Color.parseColor("#FF6600"));
                    txtPax.setTextColor(Color.parseColor("#FF6600"));
                    txtNomeCliente.setTextColor(Color.parseColor("#FF6600"));
                    txtDescrizione.setTextColor(Color.parseColor("#FF6600"));
                    chronometer.setTextColor(Color.parseColor("#FF6600"));
                }
                int color,orig;

                if(_controllaTavoliInScadenza&&(!_controllaTavoliInScadenza || tableColor!="#E20613")){
                    if(_controllaTavoliInScadenza && tavolo.getImporto()>0){
                        orig=Color.parseColor(tableColor);
                        color= Color.argb(Math.round(Color.alpha(orig) * 0.5f), Color.red(orig), Color.green(orig), Color.blue(orig));
                    }else{
                        orig=Color.parseColor("#00FFFFFF");
                        color=Color.argb(Math.round(Color.alpha(orig) * 0.5f), Color.red(orig), Color.green(orig), Color.blue(orig));
                        tableColor="#00FFFFFF";
                    }
                }else{
                    orig=Color.parseColor(tableColor);
                    color= Color.argb(Math.round(Color.alpha(orig) * 0.5f), Color.red(orig), Color.green(orig), Color.blue(orig));
                }
                GradientDrawable colorDrawablepr = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                colorDrawablepr.setColor(color);
                GradientDrawable colorDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                colorDrawable.setColor(orig);
                if(tableColor.equals("#00FFFFFF"))colorDrawable.setStroke(1,getResources().getColor(R.color.customBlue));
                else colorDrawable.setStroke(1,orig);


                StateListDrawable states = new StateListDrawable();
                states.addState(new int []{android.R.attr.state_pressed},colorDrawablepr);
                states.addState(new int[0], colorDrawable);
                ((RelativeLayout) vi.findViewById(R.id.underThis)).setBackgroundDrawable(states);
                tavolo.colore=tableColor;
                // Here the tag and the click listener go on the inner buttonTavolo layout, not on
                // the cell.
                singleTable.setTag(tavolo);
                singleTable.setOnClickListener(tableClickListener);
                // The table the current order comes from gets orange text and its own background
                // on buttonTavolo.
                if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getTavolo()!= null && StaticState.ScontrinoCorrente.getTavolo().ID_Tavoli == tavolo.ID_Tavoli){
                    txtTotImporto.setTextColor(Color.parseColor("#FF6600"));
                    txtPax.setTextColor(Color.parseColor("#FF6600"));
                    txtNomeCliente.setTextColor(Color.parseColor("#FF6600"));
                    txtDescrizione.setTextColor(Color.parseColor("#FF6600"));
                    chronometer.setTextColor(Color.parseColor("#FF6600"));
                    GradientDrawable colorDrawablepr2 = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                    colorDrawablepr2.setColor(color);
                    GradientDrawable colorDrawable2 = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                    colorDrawable2.setColor(orig);
                    if(tableColor.equals("#00FFFFFF"))colorDrawable2.setStroke(1,getResources().getColor(R.color.customBlue));
                    else colorDrawable2.setStroke(1,orig);
                    StateListDrawable states2 = new StateListDrawable();
                    states2.addState(new int []{android.R.attr.state_pressed},colorDrawablepr2);
                    states2.addState(new int[0], colorDrawable2);
                    singleTable.setBackgroundDrawable(states2);
                }
            }  else if(this.columns ==1) {
                vi= ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tavolo_prenotazioni_new_kom2,null);
                vi.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tableWidthPx));

                TextView txtPrenotazioni = (TextView)vi.findViewById(R.id.buttonTavoloTextPrenotaizoni);
                TextView txtDescrizione = (TextView)vi.findViewById(R.id.buttonTavoloTextNomeTavolo);

                String descrizione = tavolo.getDescrizione();
                if(descrizione.length()>10)descrizione=descrizione.substring(0, 10)+"...";
                txtDescrizione.setText(descrizione);
                String tableColor;
                String prenotazioni="";
                // Any non-null reservation list, even an empty one, colors the cell #EDEDED. Every
                // reservation of the day is listed.
                if (tavolo.prenotazioni != null) {
                    for (Prenotazioni prenotazione : tavolo.prenotazioni) {
                        prenotazioni += prenotazione.getFieldAt(0).replace('|', ' ') + "\n";
                    }
                    tableColor="#EDEDED";

                }else tableColor="#00FFFFFF";
                txtPrenotazioni.setText(prenotazioni);
                ((RelativeLayout) vi.findViewById(R.id.underThis)).setTag(tavolo);

                GradientDrawable colorDrawablepr = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                colorDrawablepr.setColor(Color.parseColor(tableColor));
                GradientDrawable colorDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                colorDrawable.setColor(Color.parseColor(tableColor));
                if(tableColor.equals("#00FFFFFF"))colorDrawable.setStroke(1,getResources().getColor(R.color.customBlue));
                else colorDrawable.setStroke(1,Color.parseColor(tableColor));
                StateListDrawable states = new StateListDrawable();
                states.addState(new int []{android.R.attr.state_pressed},colorDrawablepr);
                states.addState(new int[0], colorDrawable);
                ((RelativeLayout) vi.findViewById(R.id.underThis)).setBackgroundDrawable(states);

                ((RelativeLayout) vi.findViewById(R.id.underThis)).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Opens the reservation editor for this table under request 3001, passing
                        // the shown day and the table's reservations.
                        Intent intent = new Intent(getBaseContext(), PrenotazioneActivity.class);
                        intent.putExtra("tavolo", (Tavolo) v.getTag());
                        intent.putExtra("data",calendar);
                        Tavolo tavoloC = (Tavolo) v.getTag();
                        if(tavoloC!=null)intent.putExtra("tavolo_prenotazioni", tavoloC.prenotazioni);
                        startActivityForResult(intent, 3001);
                    }
                });
            }
            return vi;
        }

        @Override
        public int getCount() {
            return _tavoli.size();
        }

        @Override
        public Object getItem(int position) {
            return _tavoli.get(position);
        }

        @Override
        public long getItemId(int position) {
            return _tavoli.get(position).ID_Tavoli;
        }
    }

    public static int GetTableLocked()
    {
        return lockedTableId;
    }

    @Override
    public void onDestroy() {
        // The lock is cleared when the screen is destroyed, so it does not outlast the screen.
        lockedTableId = -1;
        super.onDestroy();
    }

    @Override
    public boolean isPort() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Toggles the reservation calendar. Leaving it clears calendar and restores the normal grid.
     * Entering it needs an operator (loginOperatore) and the Prenotazioni privilege, and the date
     * picker returns under request 3003.
     */
    public void showHidePrenotazioni(View v)
    {
        mode = 1;
        if(calendar != null)
        {
            findViewById(R.id.tavoli_btn_prenotazioni_stampa).setVisibility(View.GONE);
            ((Button) findViewById(R.id.tavoli_btn_prenotazioni)).setText(R.string.Prenotazioni);
            calendar = null;
            loadTables(false);
            findViewById(R.id.tavoli_btn_al_termine).setVisibility(View.VISIBLE);
            return;
        }
        if(loginOperatore()){
            Intent calendarViewIntent = new Intent(getBaseContext(), CustomDatePicker.class);
            calendarViewIntent.putExtra("back_value", "true");
            HelperOperatori operatori = new HelperOperatori(this);
            HelperOperatori.settoreVerifica settore = HelperOperatori.settoreVerifica.Prenotazioni;
            operatori.lanciaActivitySePrivilegi(settore, calendarViewIntent, true, 3003, true);
        }else{
            Custom_Toast.makeText(getApplicationContext(), R.string.Operatore_non_abilitato, Custom_Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prints the selected day's reservations for every hall. Each hall with at least one
     * reservation becomes a statistics section with rows "table|first field". It reads calendar,
     * which is set while the print button is visible.
     */
    public void stampaPrenotazioni(View v)
    {
        Scontrino scontrino = new Scontrino();
        LinkedList<RigheStatistiche> impostazioni = new LinkedList<RigheStatistiche>();
        DbManager db = new DbManager();
        List<Sala> sale = db.getArchivioSale(false);
        for (int i = 0; i < sale.size(); i++) {
            RigheStatistiche tmp = new RigheStatistiche();
            tmp.Descrizione = sale.get(i).Descrizione;
            LinkedList<RigaStatistica> stampesale = new LinkedList<RigaStatistica>();
            LinkedList<Tavolo> tavoli = db.getTavoli(sale.get(i).ID_Sale);
            db.appiccicaPenotazioni(calendar, tavoli);
            for (Tavolo tavolo : tavoli) {
                ArrayList<Prenotazioni> prenot = tavolo.prenotazioni;
                if(prenot != null) {
                    for (Prenotazioni p : prenot) {
                        RigaStatistica rigaTavoli = new RigaStatistica();
                        rigaTavoli.Descrizione = tavolo.Descrizione + "|" + p.getFieldAt(0);
                        stampesale.add(rigaTavoli);
                    }
                }
            }
            if(stampesale.size() > 0) {
                tmp.Righe = stampesale;
                impostazioni.add(tmp);
            }
        }
        db.close();
        scontrino.setStatistiche(impostazioni);

        PrintManager print = PrintManager.getInstance(TavoliActivity.this);
        DatiStampante datiCassaTmp = new DatiStampante();
        datiCassaTmp.scontrino = scontrino;
        datiCassaTmp.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        datiCassaTmp.porta = StaticState.Impostazioni.Porta_Ecr;

        print.stampaPrenotazioni(datiCassaTmp, new StampanteListener(){
            @Override
            public final void stampaToast(final String stampa) {
            }

            @Override
            public final void riceviMessaggio(final RispostaStampante risposta) {
                // The answer runs on the UI thread unless the screen is finishing; NO_CONNECTION
                // runs in either case. Success closes the screen, and other answers show a toast.
                if(!isFinishing() || risposta.equals(RispostaStampante.NO_CONNECTION)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            switch (risposta) {
                                case SUCCESS:
                                    closeWithSlideAnimation();
                                    break;
                                case NO_CONNECTION:
                                    PrinterConnectionAlert.showResponseToast(risposta, getResources(), getApplicationContext(), 2000);
                                    break;
                                default:
                                    PrinterConnectionAlert.showResponseToast(risposta, getResources(), getApplicationContext(), 2000);
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Toggles closing mode: mode becomes 2, loadTables with the new state highlights the tables
     * near closing, and the legend stays hidden while the mode is on.
     */
    public void tavoliAlTermine(View v)
    {
        mode = 2;
        Log.i("TG_I", "App");
        if (!alTermine)
            alTermine = true;
        else
            alTermine = false;

        boolean skipEmpty = alTermine;

        loadTables(skipEmpty);

        animateLegendView(skipEmpty);

        if(alTermine)
        {
            ((Button)findViewById(R.id.tavoli_btn_al_termine)).setBackground(getResources().getDrawable(R.drawable.action_button_red));
            ((Button)findViewById(R.id.tavoli_btn_al_termine)).setTextColor(getResources().getColor(R.color.white));
        }
        else
        {
            ((Button)findViewById(R.id.tavoli_btn_al_termine)).setBackground(getResources().getDrawable(R.drawable.action_button_white));
            ((Button)findViewById(R.id.tavoli_btn_al_termine)).setTextColor(getResources().getColor(R.color.customBlue));
        }
    }

    public void showHideSale(View v)
    {
        throw null;
    }

    /**
     * Final step of an assignment. An unconfirmed table only releases the lock.
     * selezionaTavoloAnnullabile false assigns the order to v; true makes it a move to v, printed
     * as a partial move. The order is then saved, with or without a comanda depending on the
     * settings, the spool and the operator's rights.
     */
    public void PopOverAssegnaTavolo_onDismiss(Tavolo v, boolean selezionaTavoloAnnullabile) {
        if(!v.isComodoConferma())
        {
            TavoliActivity.lockedTableId = -1;
            return;
        }
        // Assegna il tavolo selezionato
        if(!selezionaTavoloAnnullabile) {
            StaticState.ScontrinoCorrente.setTavolo(v);
        }

        // Covers are recalculated after the table has been set.
        StaticState.ScontrinoCorrente.ricalcolaPax();

        DbManager db = new DbManager();
        db.close();

        // With comande printing off, the order is saved, the table's covers are written and the
        // screen closes.
        if(!StaticState.Impostazioni.AbilitaStampaComande){
            if(StaticState.ScontrinoCorrente != null) {
                StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                DbManager manager = new DbManager();
                manager.SalvaScontrinoAperto(StaticState.ScontrinoCorrente);
                manager.aggiornaPaxTavolo(v.getID_Tavoli(), v.getPAX());
                manager.close();
                StaticState.ScontrinoCorrente = null;
            }
            lockedTableId = -1;
            exitWithResult(true);
            return;
        }

        PrintManager print = PrintManager.getInstance(TavoliActivity.this);
        DatiStampante datiCassaTmp = new DatiStampante();
        datiCassaTmp.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        datiCassaTmp.porta = StaticState.Impostazioni.Porta_Ecr;
        // The print copy is taken before the move below changes the shared order's table, so it
        // still names the source and points at v as destination.
        datiCassaTmp.scontrino = (Scontrino) Scontrino.deepClone(StaticState.ScontrinoCorrente);

        if(selezionaTavoloAnnullabile) {
            datiCassaTmp.SpostamentoTavolo = true;
            datiCassaTmp.scontrino.tavolo_destinazione = v;
            StaticState.ScontrinoCorrente.setTavolo(v);
        }

        HelperOperatori operatori = new HelperOperatori(this);
        HelperOperatori.settoreVerifica settore = HelperOperatori.settoreVerifica.Comande;
        // terminaCommessa decides whether a comanda is printed. The force-no-order flag cancels it
        // once.
        boolean terminaCommessa = operatori.controllaSeOperatorePuo(settore);

        if(skipOperatorCheck)
            terminaCommessa = false;

        skipOperatorCheck = false;

        // The spool path queues the print and saves the order right away.
        if(StaticState.spool_abilitato) {
            if(terminaCommessa && !selezionaTavoloAnnullabile) {
                PrintManagerSpool.getInstance(getApplicationContext()).StampaComandeTavolo(datiCassaTmp, null);
            } else if(terminaCommessa && selezionaTavoloAnnullabile) {
                PrintManagerSpool.getInstance(getApplicationContext()).StampaSpostaParzialeTavolo(datiCassaTmp, null);
            }

            DbManager db2 = new DbManager();
            db2.SalvaScontrinoAperto(StaticState.ScontrinoCorrente);
            db2.close();
            StaticState.ScontrinoCorrente = null;
            lockedTableId = -1;
            exitWithResult(true);
        }
        else {
            if (!terminaCommessa){  // Salva scontrino se vai al tavolo senza stampare la comanda
                if (StaticState.ScontrinoCorrente != null) {
                    StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                    DbManager manager = new DbManager();
                    manager.SalvaScontrinoAperto(StaticState.ScontrinoCorrente);
                    manager.close();
                    StaticState.ScontrinoCorrente = null;
                }
                loadTables(false);
                TavoliActivity.lockedTableId = -1;
            }
            else {
                print.StampaComandeTavolo(datiCassaTmp, new StampanteListener() {
                    @Override
                    public final void stampaToast(final String stampa) {
                    }

                    @Override
                    public final void riceviMessaggio(final RispostaStampante risposta) {
                        // If the screen is finishing, only the lock is released, except that
                        // NO_CONNECTION still goes on to show its toast.
                        if (isFinishing() && !risposta.equals(RispostaStampante.NO_CONNECTION)) {
                            TavoliActivity.lockedTableId = -1;
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                // SUCCESS, CONNESSIONE_SUCCESS and NIENTE_DA_STAMPARE save the
                                // order and close the screen, and ERRORE_NEGLI_ARCHIVI does the
                                // same. NO_CONNECTION keeps the order for a retry. Any other
                                // answer detaches the table from the order.
                                switch (risposta) {
                                    case SUCCESS:
                                    case CONNESSIONE_SUCCESS:
                                    case NIENTE_DA_STAMPARE:
                                        if (StaticState.ScontrinoCorrente != null) {
                                            StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                                            DbManager db3 = new DbManager();
                                            db3.SalvaScontrinoAperto(StaticState.ScontrinoCorrente);
                                            db3.close();
                                            StaticState.ScontrinoCorrente = null;
                                        }
                                        lockedTableId = -1;
                                        exitWithResult(true);
                                        break;
                                    case ERRORE_NEGLI_ARCHIVI:
                                        if (StaticState.ScontrinoCorrente != null) {
                                            StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                                            DbManager db4 = new DbManager();
                                            db4.SalvaScontrinoAperto(StaticState.ScontrinoCorrente);
                                            db4.close();
                                            StaticState.ScontrinoCorrente = null;
                                        }
                                        lockedTableId = -1;
                                        exitWithResult(true);
                                        break;
                                    case NO_CONNECTION:
                                        PrinterConnectionAlert.showResponseToast(risposta, getResources(), getApplicationContext(), 2000);
                                        break;
                                    default:
                                        StaticState.ScontrinoCorrente.setTavolo(null);
                                        break;
                                }
                                lockedTableId = -1;
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Writes the order as JSON after a type prefix. Any exception, including one from a logger
     * that failed to build, is swallowed so logging does not interrupt the flow.
     */
    public final void logScontrino(Scontrino scontrino, String PREFIX)
    {
        try
        {
            Gson gson = new Gson();
            String scontrinoString = gson.toJson(scontrino, Scontrino.class);
            String msg = "TavoliActivity => Type: "+ PREFIX + ", " + scontrinoString;
            logger.lineLog(msg);
        }
        catch (Exception e) { }
    }

    /**
     * The name dialog has two outcomes. If AssegnaFecher is set, a non-empty name confirms the
     * table and goes straight to the assignment flow. Otherwise the covers popup follows, and it
     * confirms the table. An empty name does nothing in either case.
     */
    public final void showAssegnaTavoloDialog(Tavolo v, boolean AssegnaFecher, boolean selezionaTavoloAnnullabile)
    {
        CustomDialogs.createDialog2BtInput(parentActivity, R.string.nome_tavolo_apertura_title, R.string.Assegna, R.string.back,
                "",
                new CustomDialogs.OnClickButtonInputPopup(){

                    @Override
                    public final void onClickBtInputPopup(View view, Dialog dialog, EditText input) {
                        // The typed name is stored in PosizioneX_V, the table is marked with state
                        // 1 and the keyboard is hidden before the assignment runs.
                        if(AssegnaFecher){
                            if(!InputChecks.textEquals(input, "")){
                                v.setPosizioneX_V(input.getText().toString());
                                v.setComodoConferma(true);
                                DbManager db = new DbManager();
                                db.aggiornaStatocontoAperto(v.getID_Tavoli(), 1);
                                db.close();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                PopOverAssegnaTavolo_onDismiss(v, selezionaTavoloAnnullabile);
                            }
                        }else{
                            if(!InputChecks.textEquals(input, "")){
                                v.setPosizioneX_V(input.getText().toString());
                                showCoversDialog(TavoliActivity.this, v);
                            }
                        }
                    }
                }, new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public final void onClickBtInputPopup(View view, Dialog dialog, EditText input) {
                        // Backing out of a cancellable move sets assegnaAnnullata, which keeps the
                        // back key and exitView from closing the screen.
                        if(selezionaTavoloAnnullabile)
                            assegnaAnnullata = true;
                        dialog.dismiss();
                    }
                });
    }


    /**
     * List adapter over the activity's tables field that reuses convertView. It draws the tavolo
     * layout with flat ColorDrawable backgrounds and, unlike TablesAdapter, hides nothing for
     * closing tables.
     */
    public class ClientTavoliAdapter extends ArrayAdapter<String> {
        public LayoutInflater inflater;

        public ClientTavoliAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            new ArrayList<String>();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public String getItem(int position) {
            return tables.get(position).Descrizione;
        }

        @Override
        public int getCount() {
            return tables.size();
        }

        @Override
        public long getItemId(int position) {
            return tables.get(position).ID_Tavoli;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            if (convertView == null) {
                view = inflater.inflate(R.layout.tavolo, null);

            } else {
                view = convertView;

            }

            Tavolo tv = tables.get(position);
            TextView textImporto = (TextView) view.findViewById(R.id.buttonTavoloTextTot);
            TextView textPax = (TextView) view.findViewById(R.id.buttonTavoloTextPax);
            TextView textCliente = (TextView) view.findViewById(R.id.buttonTavoloTextCliente);
            TextView textNomeTavolo = (TextView) view.findViewById(R.id.buttonTavoloTextNomeTavolo);

            Chronometer chronometer = (Chronometer) view.findViewById(R.id.chronometerTavolo);
            if (tv.getOraAperturaTavolo().getTime() >= 0) {

                if (!StaticState.Impostazioni.NoTimer) {
                    chronometer.setText("");
                    // Here the timer counts from the opening time when isNotSegued is false, and
                    // from getOraSegue otherwise.
                    if (!tv.isNotSegued())
                        chronometer.setTag(tv.getOraAperturaTavolo());
                    else
                        chronometer.setTag(tv.getOraSegue());
                    chronometer.setOnChronometerTickListener(new ElapsedTimeFormatter());

                    chronometer.start();
                } else
                    chronometer.setVisibility(View.INVISIBLE);
            } else {
                chronometer.setVisibility(View.INVISIBLE);
            }
            Button buttonTavolo = ((Button) view.findViewById(R.id.buttonTavolo));
            buttonTavolo.setText("");


            String descrizione = tv.getDescrizione();
            if (descrizione.length() > 10)
                descrizione = descrizione.substring(0, 10) + "...";
            textNomeTavolo.setText(descrizione);
            if (tv.getImporto() > 0) {
                String simbolo = StaticState.Impostazioni.SimboloValuta == null ? "€" : StaticState.Impostazioni.SimboloValuta;
                String importo = "";
                importo = Converti.ArrotondaEccesso(tv.getImporto()) + " " + simbolo;
                textImporto.setText(importo);
            } else {
                textImporto.setText("");
            }
            if (tv.getPAX() > 0) {
                // Covers show with two leading spaces whenever positive, without checking
                // ObbligoCoperto.
                textPax.setText("  " + tv.getPAX());
            } else {
                textPax.setText("");
            }

            if (tv.getCliente() != null) {
                String text = tv.getCliente().RagioneSociale;
                if (text.length() > 10)
                    text = text.substring(0, 10) + "...";
                textCliente.setText(text);
            } else if (!tv.getColore().equals("#00FFFFFF") && tv.getPosizioneX_V() != null
                    && !tv.getPosizioneX_V().equals("") && !tv.getPosizioneX_V().equals("0")) {
                // A colored table with a name in PosizioneX_V shows that name, cut to 10
                // characters.
                String text = tv.getPosizioneX_V();
                if (text.length() > 10)
                    text = text.substring(0, 10) + "...";
                textCliente.setText(text);
            } else
                textCliente.setText("");

            String colorHex = tv.getColore();


            if (colorHex == null || colorHex.trim().equals("")) {
                colorHex = "#00FFFFFF";
            } else if (colorHex.equals("#008DBDFF") || colorHex.equals("#FF8DBDFF") || colorHex.equals("#FFFFFFFF") || colorHex.equals("#F2F2F2F2"))
                colorHex = "#00FFFFFF";

            textImporto.setTextColor(getResources().getColor(R.color.customDarkBlue));
            textPax.setTextColor(getResources().getColor(R.color.customDarkBlue));
            textCliente.setTextColor(getResources().getColor(R.color.white));
            textNomeTavolo.setTextColor(getResources().getColor(R.color.customDarkBlue));
            chronometer.setTextColor(getResources().getColor(R.color.customDarkBlue));

            // Reservations count only when the table has no real opening time. The reserved label
            // and image are set whenever any reservation exists, and the label lists those from
            // one hour before now to two hours after.
            if (tv.getOraAperturaTavolo().getYear() <= 0) {
                ArrayList<Prenotazioni> prenotazioni = tv.prenotazioni;
                if (prenotazioni != null && prenotazioni.size() > 0) {
                    // Reservations from one hour ago up to two hours ahead
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) - 1);
                    long ora_m = cal.getTimeInMillis();
                    cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 3);
                    long ora_p = cal.getTimeInMillis();

                    String cliente = "";
                    for (Prenotazioni i : prenotazioni) {
                        long ora_pren = i.data_pren.getTime();
                        if (ora_pren > ora_m && ora_pren < ora_p) {
                            cliente += i.getFieldAt(0).replace('|', ' ') + '\n';
                            colorHex = "#EDEDED";
                        }
                    }
                    view.findViewById(R.id.buttonTavoloTextClientePren).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.buttonTavoloTextClientePren)).setText(cliente);
                    ((ImageView) view.findViewById(R.id.imageView1)).setImageResource(R.drawable.table_reserved);
                }

            }


            DbManager db = new DbManager();
            boolean busy = db.getTablesStatusBusy(tv.ID_Tavoli);
            db.close();
            // Busy tables are painted red and get no click listener.
            if (busy) {
                colorHex = "#E20613";
                textImporto.setTextColor(getResources().getColor(R.color.white));
                textPax.setTextColor(getResources().getColor(R.color.white));
                textCliente.setTextColor(Color.parseColor("#E20613"));
                textNomeTavolo.setTextColor(getResources().getColor(R.color.white));
                chronometer.setTextColor(getResources().getColor(R.color.white));
            }
            int colorbg = Color.parseColor(colorHex);

            float cmxAlpha = 0.5f;
            // The pressed color is the same color at half alpha.
            int colorClicked = Color.argb(Math.round(Color.alpha(colorbg) * cmxAlpha), Color.red(colorbg),
                    Color.green(colorbg), Color.blue(colorbg));
            StateListDrawable res = new StateListDrawable();
            res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorClicked));

                res.addState(new int[]{}, new ColorDrawable(colorbg));


            tv.colore = colorHex;
            buttonTavolo.setBackgroundDrawable(res);
            buttonTavolo.setTag(tv);
            if (!busy)
                buttonTavolo.setOnClickListener(tableClickListener);

            return view;
        }

    }


    /**
     * Resizes a view inside a LinearLayout by linear interpolation. For example, a width going
     * from 100 to 200 is 125 at interpolated time 0.25. The view's layout params must be
     * LinearLayout.LayoutParams.
     */
    public class ResizeAnimation extends Animation {
        public float startWidth;
        public float startHeight;
        public float endWidth;
        public float endHeight;
        public View view;

        public ResizeAnimation(View v, float startWidth, float startHeight, float endWidth, float endHeight, int duration) {
            this.endHeight = endHeight;
            this.endWidth = endWidth;
            this.startHeight = startHeight;
            this.startWidth = startWidth;
            view = v;
            setDuration(duration);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            float height =
                    (endHeight - startHeight) * interpolatedTime + startHeight;
            float width =
                    (endWidth - startWidth) * interpolatedTime + startWidth;
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            p.height = (int) height;
            p.width = (int) width;
            view.requestLayout();
        }
    }

    /**
     * Autocomplete adapter for clients. originalClienti is a copy of the list kept for filtering,
     * while clienti is the list given to ArrayAdapter, so clear and add in publishResults change
     * it.
     */
    public final class ClientiSearchAdapter extends ArrayAdapter<Cliente> {
        public ArrayList<Cliente> originalClienti;
        public ArrayList<Cliente> clienti;
        public ArrayList<Cliente> filteredClienti;
        public int layoutResId;

        /**
         * Each row view must be a TextView, because getView casts it to one.
         */
        public ClientiSearchAdapter(int layoutResId, ArrayList c) {
            super(TavoliActivity.this, layoutResId, c);
            this.layoutResId = layoutResId;
            this.originalClienti = (ArrayList<Cliente>) c.clone();
            clienti = c;
            this.filteredClienti = new ArrayList<Cliente>();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(layoutResId, null);
            }

            Cliente cliente = clienti.get(position);
            if (clienti != null) {
                StringBuilder desc = new StringBuilder().append(cliente.RagioneSociale).append("\n");
                String _email = cliente.Email;
                PaymentFieldHelper.appendAndSetText(desc, _email, (TextView) v);

            }

            return v;
        }

        @Override
        @NonNull
        public final Filter getFilter() {
            return new Filter() {
                @Override
                public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    ArrayList<Cliente> listFilter = (ArrayList<Cliente>) results.values;
                    // Only a non-empty result replaces the list, so text with no match leaves the
                    // previous suggestions on screen.
                    if (results.count > 0) {
                        clear();
                        for (Cliente country : listFilter) {
                            add(country);
                        }
                        notifyDataSetChanged();
                    }
                }

                @Override
                public final Filter.FilterResults performFiltering(CharSequence constraint) {
                    // Matches the typed text, ignoring case, inside the business name or the
                    // email. A null constraint returns empty results.
                    if (constraint != null) {
                        filteredClienti.clear();
                        Log.d("performFiltering", new Gson().toJson(originalClienti));
                        for (Cliente cl : originalClienti) {
                            if (cl.RagioneSociale.toLowerCase().contains(constraint.toString().toLowerCase()) || cl.Email.toLowerCase().contains(constraint.toString().toLowerCase()))
                                filteredClienti.add(cl);

                        }
                        Filter.FilterResults searchResults = new Filter.FilterResults();
                        searchResults.values = filteredClienti;
                        searchResults.count = filteredClienti.size();
                        return searchResults;
                    } else return new Filter.FilterResults();
                }

                // ArrayAdapter's filter hands this string to the text field when a suggestion is
                // picked, so the field receives the client's email.
                @Override
                public final CharSequence convertResultToString(Object resultValue) {
                    return ((Cliente) resultValue).Email;
                }

            };
        }
    }
}

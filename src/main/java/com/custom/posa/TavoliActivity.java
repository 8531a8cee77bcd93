package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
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

/**
 * Table map screen. A table click leads to one of these outcomes: refusal of a parked table, a
 * merge or move of the current ticket, adding rows to an open table, opening a free one, the table
 * menu, or document history.
 */
public class TavoliActivity extends CudroidActivity {
    /**
     * Request code used when opening PopupMenuTable from a table click.
     */
    public static int CODE_TAVOLO_MENU = 11;

    public int defaultSlotMinutes = 15;
    public boolean assegnaAnnullata = false;
    public boolean skipOperatorCheck = false;
    public int slotDuration = 15;

    public RecyclerView deliveraTablesList;
    public DeliveraTimeSlotsAdapter deliveraSlotsAdapter = null;
    public Calendar dataSelezionata = null;
    public StatoTavolo nuovoStato = null;
    public Calendar calendar = null;
    public clLogger logger;
    public View anchorView;
    public GridView gridView1;
    /**
     * Shared between instances, so its value survives until a move or union resets it.
     */
    public static boolean selectAll = false;
    public TavoliActivity parentActivity;
    /**
     * Width of a table cell in pixels for the screen density. For example, at density 2.0 it is
     * 145 × 2 = 290 px.
     */
    public int tableWidthPx = Math.round(Resources.getSystem().getDisplayMetrics().density * 145.0F);

    // -1 = nessuno, altrimenti l'ID del tavolo correntemente lockato
    public static int lockedTableId = -1;

    /**
     * Baseline ticket passed to CalcolaRimossiScontrinoPerTavolo to find rows taken off.
     */
    public static Scontrino sc_temp;

    /**
     * Shared flag, cleared whenever the table menu is opened.
     */
    public static boolean SpostaTavolo = false;
    public LinkedList<Tavolo> tables = new LinkedList<>();
    public boolean alTermine;
    public boolean refreshPending;
    public onOneClick tableClickListener;
    public int counter;

    public List<Integer> closingTableIds;

    /**
     * The click handler is built in the constructor, so it exists before the activity is created.
     */
    public TavoliActivity() {
        new ArrayList<>();
        refreshPending = false;
        tableClickListener = new onOneClick() {

            @Override
            public void onOneClick(final View arg0) {

                final Tavolo tag = (Tavolo) arg0.getTag();

                // A table whose ticket is parked cannot be opened. This returns before the lock is
                // taken.
                if (StaticState.ScontrinoParcheggiato != null && StaticState.ScontrinoParcheggiato.getTavolo() != null
                        && StaticState.ScontrinoParcheggiato.getTavolo().ID_Tavoli == tag.ID_Tavoli) {
                    final AlertDialog alertDialog1 = new AlertDialog.Builder(TavoliActivity.this).create();
                    alertDialog1.setTitle(getString(R.string.Errore));

                    alertDialog1.setMessage(getString(R.string.errore_tavolo_parcheggiato_non_apribile));
                    alertDialog1.setButton(DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog1.show();
                    return;
                }
                // A ticket taken back from park has every row marked as not printed.
                if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.park_progressivo != 0) {
                    for (int i = 0; i < StaticState.ScontrinoCorrente.Righe.size(); i++) {
                        StaticState.ScontrinoCorrente.Righe.get(i).Stampato = false;
                    }
                }

                // The lock is taken under TerminalManager.gui_tableactivity_mut so code that holds
                // the same monitor sees this table as busy. Every path that finishes or refuses
                // the click must set lockedTableId back to -1. The resets below assign it outside
                // the monitor.
                final int tableId = tag.getID_Tavoli();
                final boolean spostaTavolo = SpostaTavolo;
                synchronized (TerminalManager.gui_tableactivity_mut) {
                    lockedTableId = tableId;
                }

                DbManager m11 = new DbManager();
                Tavolo t11 = (Tavolo) arg0.getTag();

                // A non-null opening date means the table is occupied. The same date is reused as
                // the opening time when rows are added or merged.
                final Date tavoloOccupato = m11.TavoloOccupato(tag.getID_Tavoli());
                m11.close();
                // closeTable runs for every click that gets past the parked check, before any
                // branch decides what to do.
                TavoliActivity.closeTable(tag.ID_Tavoli);

                if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe.size() != 0) {
                    // Rows are compressed before the ticket is reordered and cloned, and the log
                    // records the result that is actually placed on the table.
                    StaticState.ScontrinoCorrente.ComprimiRighe(false);
                    StaticState.ScontrinoCorrente = (Scontrino) Scontrino.deepClone(reorderActualTicket(StaticState.ScontrinoCorrente));

                    logScontrino(StaticState.ScontrinoCorrente, "Table");
                    if (StaticState.ScontrinoCorrente.getTavolo() != null) {
                        // Target occupied and different from the ticket's table: the ticket is
                        // merged into it, but only when SpostaTavoli is enabled.
                        if ((tavoloOccupato != null)) {
                            if (StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli() != tag
                                    .getID_Tavoli()) {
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

                                                    DbManager m10 = new DbManager();

                                                    StaticState.ScontrinoCorrente.scontrino_destinazione = m10.CaricaScontrinoAperto(tag.getID_Tavoli());
                                                    StaticState.ScontrinoCorrente.tavolo_destinazione = tag;
                                                    // righe_tolte is computed against sc_temp with the
                                                    // current ticket, before any printing, so the print
                                                    // and the stored data both see the rows taken off.
                                                    StaticState.ScontrinoCorrente.righe_tolte = m10.CalcolaRimossiScontrinoPerTavolo(sc_temp, -1, false, StaticState.ScontrinoCorrente);

                                                    m10.close();

                                                    PrintManager printManager = PrintManager.getInstance(TavoliActivity.this);
                                                    DatiStampante datiStampante = new DatiStampante();
                                                    datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                                    datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                                                    // The merged ticket takes the opening time of the
                                                    // occupied target table.
                                                    StaticState.ScontrinoCorrente.setDataApertura(tavoloOccupato);
                                                    datiStampante.scontrino = StaticState.ScontrinoCorrente;

                                                    if (StaticState.spool_abilitato) {
                                                        DbManager m = new DbManager();

                                                        // selectAll false means a partial move of the
                                                        // selected rows. True means the whole ticket is
                                                        // joined to the target. It is reset to false on
                                                        // every path so the next click defaults to partial.
                                                        if (selectAll == false) {

                                                            DatiStampante ds = new DatiStampante();
                                                            ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                                            ds.porta = StaticState.Impostazioni.Porta_Ecr;
                                                            ds.SpostamentoTavolo = true;

                                                            // The print copy is taken before setTavolo(tag), so
                                                            // the job still names the origin table while
                                                            // tavolo_destinazione names the target.
                                                            ds.scontrino = (Scontrino) Scontrino.deepClone(StaticState.ScontrinoCorrente);
                                                            ds.scontrino.setTavolo(StaticState.ScontrinoCorrente.getTavolo());
                                                            ds.scontrino.tavolo_destinazione = tag;
                                                            selectAll = false;

                                                            int id_tavolo = StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli();

                                                            // The origin colour is read before the ticket moves
                                                            // and written back to the origin id afterwards, so
                                                            // the origin keeps its state colour while rows
                                                            // remain there.
                                                            String colorehex_tavoloDa = StaticState.ScontrinoCorrente.getTavolo().getColore();
                                                            StaticState.ScontrinoCorrente.setTavolo(tag);
                                                            m.AggiungiDatiScontrino(StaticState.ScontrinoCorrente);

                                                            Scontrino sc = m.CaricaScontrinoAperto(tag.getID_Tavoli());
                                                            m.AggiustaImportoPartial(sc, tag.getID_Tavoli());
                                                            m.changeColor(id_tavolo, colorehex_tavoloDa);
                                                            m.close();
                                                            PrintManagerSpool mspool = PrintManagerSpool.getInstance(TavoliActivity.this.getApplicationContext());
                                                            mspool.StampaSpostaParzialeTavolo(ds, null);

                                                        } else {
                                                            // Full union: the origin's covers are added to the
                                                            // destination before the union is printed and
                                                            // stored, and aggiornaPaxTavolo then saves that sum.
                                                            int pax_tavolo = StaticState.ScontrinoCorrente.getTavolo().getPAX();
                                                            StaticState.ScontrinoCorrente.tavolo_destinazione.addPAX(pax_tavolo);

                                                            //devo prendere la destinazione
                                                            PrintManagerSpool mspool = PrintManagerSpool.getInstance(TavoliActivity.this.getApplicationContext());
                                                            mspool.StampaUnioneTavolo(datiStampante, null);

                                                            selectAll = false;
                                                            int id_tavolo = StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli();
                                                            String colorehex_tavoloDa = StaticState.ScontrinoCorrente.getTavolo().getColore();

                                                            m.AggiungiDatiScontrino(StaticState.ScontrinoCorrente);

                                                            m.UnioneTavoli(StaticState.ScontrinoCorrente, tag.getID_Tavoli());
                                                            m.aggiornaPaxTavolo(StaticState.ScontrinoCorrente.tavolo_destinazione.getID_Tavoli(), StaticState.ScontrinoCorrente.tavolo_destinazione.getPAX());

                                                            Scontrino sc = m.CaricaScontrinoAperto(id_tavolo);
                                                            // Each table is recoloured only if it still has an
                                                            // open ticket with rows. A table emptied by the
                                                            // union is left alone.
                                                            if (sc != null && sc.Righe != null && sc.Righe.size() > 0)
                                                                m.changeColor(id_tavolo, colorehex_tavoloDa);

                                                            String colorehex_tavoloA = tag.getColore();
                                                            id_tavolo = tag.getID_Tavoli();
                                                            sc = m.CaricaScontrinoAperto(id_tavolo);
                                                            if (sc != null && sc.Righe != null && sc.Righe.size() > 0)
                                                                m.changeColor(id_tavolo, colorehex_tavoloA);

                                                            m.close();
                                                        }

                                                        // The current ticket is cleared and the lock
                                                        // released only after the database writes are
                                                        // complete.
                                                        StaticState.ScontrinoCorrente = null;

                                                        lockedTableId = -1;
                                                        exitWithResult(true);

                                                    } else {
                                                        printManager.StampaUnioneTavolo(datiStampante, new StampanteListener() {

                                                            public void riceviMessaggio(final RispostaStampante esito) {

                                                                // If the activity is finishing, the outcome is
                                                                // dropped and only the lock is released. A
                                                                // NO_CONNECTION result still goes to the UI thread
                                                                // so the printer alert is shown.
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
                                                                                        // Order counters are saved before the ticket is
                                                                                        // written to its new table.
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
                                                                                            // Here the destination covers are computed as
                                                                                            // tag.getPAX() plus calcPax of the moved ticket,
                                                                                            // instead of through addPAX.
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
                                                                                    PrinterConnectionAlert.show(esito,
                                                                                            getResources(),
                                                                                            getApplicationContext(), 2000);

                                                                                    break;
                                                                                default:
                                                                                    // Any other printer result clears the destination
                                                                                    // fields so a later attempt starts without a stale
                                                                                    // target.
                                                                                    StaticState.ScontrinoCorrente.scontrino_destinazione = null;
                                                                                    StaticState.ScontrinoCorrente.tavolo_destinazione = null;
                                                                                    break;
                                                                            }

                                                                            // The lock is released after every outcome,
                                                                            // including NO_CONNECTION and unknown results, so a
                                                                            // failed print never leaves the table locked.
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
                                                    // Declining releases the lock and leaves both
                                                    // tickets unchanged.
                                                    lockedTableId = -1;
                                                    d.dismiss();
                                                }
                                            });

                                } else {
                                    // Merging is disabled by settings, so the lock is released and
                                    // only a notice is shown.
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

                            CustomDialogs.createDialog2Bt(TavoliActivity.this,
                                    R.string.Attenzione,
                                    R.string.avvertenza_sposta_tavolo,
                                    R.string.SI, R.string.NO,
                                    new CustomDialogs.OnClickButtonPopup() {
                                        @Override
                                        public void onClickBtPopup(View v, Dialog d) {

                                            assegnaAnnullata = false;
                                            DbManager m10 = new DbManager();
                                            StaticState.ScontrinoCorrente.tavolo_destinazione = tag;
                                            StaticState.ScontrinoCorrente.righe_tolte = m10.CalcolaRimossiScontrinoPerTavolo(sc_temp, -1, false, StaticState.ScontrinoCorrente);
                                            m10.close();

                                            // All rows are marked unprinted before the move is
                                            // printed or stored.
                                            for (int i = 0; i < StaticState.ScontrinoCorrente.Righe.size(); i++) {
                                                StaticState.ScontrinoCorrente.Righe.get(i).Stampato = false;
                                            }

                                            PrintManager printManager = PrintManager.getInstance(TavoliActivity.this);

                                            DatiStampante datiStampante = new DatiStampante();
                                            datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                            datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                                            datiStampante.scontrino = StaticState.ScontrinoCorrente;

                                            if (StaticState.spool_abilitato) {
                                                // In spool mode the full-move print is queued only
                                                // when the origin's stored ticket has no rows left,
                                                // meaning the whole ticket is leaving.
                                                Scontrino sc = m10.CaricaScontrinoAperto(StaticState.ScontrinoCorrente.getTavolo().getID());
                                                if (sc.Righe.size() == 0) {
                                                    PrintManagerSpool mspool = PrintManagerSpool.getInstance(TavoliActivity.this.getApplicationContext());
                                                    mspool.StampaSpostaTavolo(datiStampante, null);
                                                }
                                                DbManager m = new DbManager();

                                                if (selectAll == false) {
                                                    // With ChiediNomeTavolo the move continues in
                                                    // showAssegnaTavoloDialog. The method returns before
                                                    // the confirmation is dismissed and before the lock
                                                    // is released.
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

                                                    // The origin loses the covers being moved and the
                                                    // target gains them. For example, with origin 6,
                                                    // moved 2 and target 0, the origin becomes 4 and the
                                                    // target 2.
                                                    m.aggiornaPaxTavolo(id_tavolo, StaticState.ScontrinoCorrente.getTavolo().getPAX() - StaticState.ScontrinoCorrente.calcPax());

                                                    String colorehex_tavoloDa = StaticState.ScontrinoCorrente.getTavolo().getColore();

                                                    StaticState.ScontrinoCorrente.setTavolo(tag);
                                                    // The target was free, so the moved ticket opens now
                                                    // rather than keeping the origin's opening time.
                                                    Date dataApertura = new Date();
                                                    StaticState.ScontrinoCorrente.setDataApertura(dataApertura);
                                                    m.AggiungiDatiScontrino(StaticState.ScontrinoCorrente);
                                                    m.aggiornaPaxTavolo(tag.getID_Tavoli(), StaticState.ScontrinoCorrente.calcPax() + tag.getPAX());
                                                    Scontrino sc2 = m.CaricaScontrinoAperto(tag.getID_Tavoli());
                                                    // Amounts on the target's stored ticket are adjusted
                                                    // after the rows are written and then saved again.
                                                    m.AggiustaImportoPartial(sc2, tag.getID_Tavoli());
                                                    m.SalvaScontrinoAperto(sc2);
                                                    m.changeColor(id_tavolo, colorehex_tavoloDa);

                                                    PrintManagerSpool mspool = PrintManagerSpool.getInstance(TavoliActivity.this.getApplicationContext());
                                                    mspool.StampaSpostaParzialeTavolo(ds, null);
                                                } else {
                                                    selectAll = false;
                                                    // For a full move the target takes the origin's
                                                    // PosizioneX_V before the open ticket is moved onto
                                                    // it.
                                                    tag.setPosizioneX_V(StaticState.ScontrinoCorrente.getTavolo().getPosizioneX_V());
                                                    m.SpostaScontrinoAperto(StaticState.ScontrinoCorrente, tag.getID_Tavoli());

                                                    PrintManagerSpool mspool = PrintManagerSpool.getInstance(TavoliActivity.this.getApplicationContext());
                                                    mspool.StampaSpostaTavolo(datiStampante, null);
                                                }
                                                m.close();
                                                StaticState.ScontrinoCorrente = null;
                                                lockedTableId = -1;
                                                // This spool path ends with exitWithResultNoExit.
                                                // The other completed paths call exitWithResult.
                                                exitWithResultNoExit(true);

                                            } else {
                                                Scontrino sc = m10.CaricaScontrinoAperto(StaticState.ScontrinoCorrente.getTavolo().getID());
                                                // Without spooling, a print is attempted only when
                                                // the origin's stored ticket is empty. Otherwise the
                                                // move is saved at once without printing.
                                                if (sc.Righe.size() == 0) {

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

                                                                                    // The confirmation toast appears only for an actual
                                                                                    // print, not for NIENTE_DA_STAMPARE.
                                                                                    if (esito == RispostaStampante.SUCCESS)
                                                                                        Custom_Toast.makeText(getApplicationContext(),
                                                                                                R.string.Stampa_eseguita, 2000).show();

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
                                                                                PrinterConnectionAlert.show(esito,
                                                                                        getResources(),
                                                                                        getApplicationContext(), 2000);
                                                                                break;
                                                                            default:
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

                                                    // The no-print move still saves order counters
                                                    // before writing the ticket.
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
                            lockedTableId = -1;
                            Custom_Toast.makeText(getApplicationContext(),
                                    ((Resources) getResources()).getString(R.string.No_sposta_tavoli),
                                    0).show();
                        }
                    } else {

                        // Operators without Comande rights cannot put a new ticket on a table. The
                        // method returns before the lottery code or the database is touched.
                        if (StaticState.OperatoreCorrente != null
                                && StaticState.OperatoreCorrente.Comande == false) {
                            Custom_Toast.makeText(parentActivity, R.string.Operatore_non_abilitato,
                                    2000).show();
                            return;
                        }

                        // The lottery code is cleared both on the ticket and on the printer. The
                        // printer's reply is ignored and the flow continues.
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

                        if (tavoloOccupato != null) {

                            // With BloccoContoConOperatoreCheApre, only the operator on the first
                            // stored row may add to the table. An operator id of 0 means the
                            // ticket has no owner and anyone may continue.
                            if (StaticState.OperatoreCorrente != null & StaticState.Impostazioni.BloccoContoConOperatoreCheApre) {
                                DbManager dbmA = new DbManager();
                                Scontrino s2 = dbmA.CaricaScontrinoAperto(tag.ID_Tavoli);
                                dbmA.close();
                                // The guard reads the first stored row of the open ticket.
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
                            // The existing opening time is kept, and separators, VAT and discounts
                            // are recomputed before printing.
                            StaticState.ScontrinoCorrente.setDataApertura(tavoloOccupato);
                            StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti(true);
                            datiStampante.scontrino = StaticState.ScontrinoCorrente;

                            // stampmode decides whether order tickets are printed.
                            // skipOperatorCheck suppresses printing for this one click and is
                            // cleared immediately.
                            boolean stampmode = new HelperOperatori(TavoliActivity.this).controllaSeOperatorePuo(
                                    HelperOperatori.settoreVerifica.Comande);
                            if (skipOperatorCheck) stampmode = false;
                            skipOperatorCheck = false;

                            // In spool mode the rows are stored and the screen exits whether or
                            // not a print was queued.
                            if (StaticState.spool_abilitato) {
                                int pax_old = 0;

                                // The print should show the combined covers, so the table's PAX is
                                // raised to calcPax plus the table's own count just for the queued
                                // job. For example, 2 + 4 prints as 6, and the old value is
                                // restored right after.
                                if (stampmode == true) {
                                    pax_old = StaticState.ScontrinoCorrente.getTavolo().getPAX();
                                    StaticState.ScontrinoCorrente.getTavolo().setPAX(StaticState.ScontrinoCorrente.calcPax() + tag.getPAX());
                                    PrintManagerSpool mspool = PrintManagerSpool.getInstance(TavoliActivity.this.getApplicationContext());

                                    mspool.StampaComandeTavolo(datiStampante, null);

                                    StaticState.ScontrinoCorrente.getTavolo().setPAX(pax_old);
                                }

                                DbManager m = new DbManager();
                                int id_stato = 0;
                                ArrayList<Scontrino> lista = new ArrayList<>();

                                String colore = StaticState.ScontrinoCorrente.getTavolo().getColore();
                                // The colour of the target table selects the level (id_stato), and
                                // the level selects which stored open ticket is replaced by the
                                // merged one.
                                id_stato = m.getIdStatoTavoloByColor(colore);

                                int ind = m.IndiceScontrinoApertoByLivello(StaticState.ScontrinoCorrente.getTavolo().ID_Tavoli, id_stato);
                                Scontrino old = m.CaricaScontrinoApertoFromID_ContiAperti(ind, StaticState.ScontrinoCorrente.getTavolo().ID_Tavoli);
                                m.CancellaScontrinoApertoByLivello(StaticState.ScontrinoCorrente.getTavolo().ID_Tavoli, id_stato);

                                Double importo_cliente = StaticState.ScontrinoCorrente.getImportoCliente();
                                // Rows are merged only after importo_cliente has been read and the
                                // stored ticket at this level has been loaded and deleted.
                                // AggiungiDatiScontrinoMerge then writes the merged ticket back in
                                // its place.
                                ArrayList<RigaScontrino> res = TerminalTableSpooler.manage_segue_merge(id_stato, StaticState.ScontrinoCorrente.Righe, old.Righe);
                                StaticState.ScontrinoCorrente.Righe.clear();
                                StaticState.ScontrinoCorrente.Righe.addAll(res);
                                m.AggiungiDatiScontrinoMerge(StaticState.ScontrinoCorrente, importo_cliente);
                                // PAX is set to calcPax of the merged rows, not added to the old
                                // value, because the merged ticket already holds the earlier rows.
                                m.aggiornaPaxTavolo(tag.getID_Tavoli(), StaticState.ScontrinoCorrente.calcPax());
                                m.close();

                                StaticState.ScontrinoCorrente = null;
                                lockedTableId = -1;
                                exitWithResult(true);

                            } else {

                                // When nothing is printed, the ticket is stored and the table list
                                // reloads. The activity stays open.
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
                                                                PrinterConnectionAlert.show(esito,
                                                                        getResources(),
                                                                        getApplicationContext(),
                                                                        2000);
                                                                break;
                                                            default:
                                                                // An unrecognised printer result detaches the table
                                                                // from the ticket, so it is no longer bound to this
                                                                // table.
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
                            t.setComodoConferma(false);

                            // Opening a free table asks for covers and/or a name as the settings
                            // require. When neither is required, the table gets all its seats as
                            // covers, is confirmed, and its open-account state is set to 1.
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

                    // With no current rows, clicking an occupied table opens PopupMenuTable with
                    // its stored ticket. The lock stays set while that menu is open.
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

                        // SpostaTavolo is cleared before the table menu opens.
                        SpostaTavolo = false;

                        Intent intent_table = new Intent(getBaseContext(), PopupMenuTable.class);

                        Bundle b = new Bundle();
                        b.putSerializable("tavolo", tag);
                        b.putSerializable("scontrino", s2);
                        b.putSerializable("scontrino2", s2);
                        b.putSerializable("scontrino3", s2);
                        intent_table.putExtras(b);

                        // The menu result returns with CODE_TAVOLO_MENU.
                        startActivityForResult(intent_table, CODE_TAVOLO_MENU);

                    } else if (StaticState.clientMode) {
                        // In client mode a free table starts an empty ticket and the screen
                        // closes.
                        StaticState.ScontrinoCorrente = new Scontrino();
                        StaticState.ScontrinoCorrente.setTavolo(t11);

                        lockedTableId = -1;
                        closeWithSlideAnimation();

                    } else {
                        Tavolo t = tag;
                        // A child table (non-zero parent and a '/' in its description) is checked
                        // for documents from 1 February 2000 to today. Calendar months are
                        // zero-based, so month 1 is February.
                        if (t.getIdParent() != 0 && t.getDescrizione().contains("/")) {
                            Calendar dataDa = java.util.Calendar.getInstance();
                            dataDa.set(2000, 1, 1);
                            Calendar dataA = java.util.Calendar.getInstance();
                            int dayA = dataA.get(java.util.Calendar.DAY_OF_MONTH);
                            int monthA = dataA.get(java.util.Calendar.MONTH);
                            int yearA = dataA.get(java.util.Calendar.YEAR);
                            // monthA + 1 - 1 equals monthA, so dataA keeps today's date and
                            // current time.
                            dataA.set(yearA, monthA + 1 - 1, dayA);

                            // elenco dei tipi documento tra apici, separati da virgole
                            StringBuilder tipodocBuilder = new StringBuilder();
                            // Only the opening quote is written here. Each later entry adds its
                            // separator, and preconto closes the list with the final quote.
                            tipodocBuilder.append("'");
                            DatePickerButtonListener.appendDocumentType(Scontrino.TipoDocumento.scontrino, tipodocBuilder, "','");
                            DatePickerButtonListener.appendDocumentType(Scontrino.TipoDocumento.fattura, tipodocBuilder, "','");
                            DatePickerButtonListener.appendDocumentType(Scontrino.TipoDocumento.fattura_buoni_pasto, tipodocBuilder, "','");
                            DatePickerButtonListener.appendDocumentType(Scontrino.TipoDocumento.ricevuta_fiscale, tipodocBuilder, "','");
                            tipodocBuilder.append(Scontrino.TipoDocumento.versamento).append("','")
                                    .append(Scontrino.TipoDocumento.prelievo).append("','")
                                    .append(Scontrino.TipoDocumento.fattura_riepilogativa).append("','");
                            String tipodoc = KeyboardHelper.appendAndToString(Scontrino.TipoDocumento.preconto, tipodocBuilder, "'");

                            DbManager m = new DbManager();
                            int totaleEl = m.cercaDocumetiLen(dataDa, dataA, null, tipodoc, t, 0, false);
                            m.close();

                            // With no documents found, the history button gets a null handler and
                            // only clearing or cancelling act.
                            if (totaleEl == 0) {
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
                                                // Clearing builds an empty ticket bound to the table
                                                // so svuotaTavolo knows which table to empty. The
                                                // list is then reloaded.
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

                                                // Document history opens with request code 3002, and
                                                // the lock is released beforehand.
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
}

/*
 * Drains a database spool of terminal table operations on a background thread, applies each one to
 * the open tickets of the tables it names, and sends the resulting document to the print managers.
 * The worker started by StartTableSpooler polls the spool every 100 ms and hands each item to
 * processTableItem, deleting the item only when that returns true; inserts raise hasPendingItems
 * so empty reads can be skipped, and dbLock guards all spool access. processTableItem sorts an
 * item into order, void, go, total or partial move, payment or direct payment, rewrites tickets
 * through the static helpers under TerminalManager.gui_tableactivity_mut, and prints after
 * releasing that lock.
 */
package com.custom.android.terminal;

import android.util.Log;

import com.custom.android.terminal.dao.TerminalBaseOrderItem;
import com.custom.android.terminal.dao.TerminalOrderItem;
import com.custom.android.terminal.dao.TerminalSimpleSection;
import com.custom.android.terminal.dao.TerminalTableItem;
import com.custom.posa.Database.DbManager;
import com.custom.posa.PosPayment.PosPaymentReceipt;
import com.custom.posa.StaticState;
import com.custom.posa.TavoliActivity;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.PaymentInfo;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.StatoTavolo;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.spool.PrintManagerSpool;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.net.util.Base64;
import org.json.JSONArray;

public class TerminalTableSpooler {
    /**
     * Set to 1 by StopTableSpooler and reset to 0 by StartTableSpooler. The worker tests it once
     * per pass, so an item already being processed is finished before the loop ends.
     */
    public int stopRequested = 0;
    /**
     * Set to 1 by the worker only after its loop has exited. StopTableSpooler polls it to know the
     * thread is done, and StartTableSpooler resets it to 0.
     */
    public int spoolerFinished = 0;
    /**
     * Holds only the thread created by the last StartTableSpooler call; StopTableSpooler
     * interrupts it to cut short the 100 ms sleep.
     */
    public Thread spoolThread = null;

    /**
     * Monitor shared by every spool-table read, write and delete and by every change of
     * hasPendingItems, so an insert cannot slip between a read and the flag update that follows
     * it.
     */
    public Object dbLock = null;
    /**
     * Lets the worker skip the database read while the last read found nothing. Each read
     * recomputes it from the result size and each insert sets it true; the periodic forced read in
     * the worker ignores it.
     */
    public boolean hasPendingItems = false;

    /**
     * Outcome of processTableItem: reset to false on entry and set true by every branch that
     * completed the item or failed with an exception. True makes the worker delete the item. Being
     * static, it is shared by all instances, and goToDutchCalc also sets it.
     */
    public static boolean printRequested = false;

    /**
     * Line logger used by logLine and logTableItem, both of which swallow any logging exception.
     */
    public clLogger logger = new clLogger();

    /**
     * Only creates dbLock; no thread runs until StartTableSpooler is called.
     */
    public TerminalTableSpooler()
    {
        dbLock = new Object();
    }

    /**
     * Resets both control flags, starts a new worker thread and returns 0 at once. The worker runs
     * until stopRequested becomes non-zero. On each pass it may read the spool, processes every
     * item it got in read order, and then sleeps 100 ms.
     */
    public int StartTableSpooler(){

        this.stopRequested = 0;
        this.spoolerFinished = 0;

        spoolThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Starting with the flag raised makes the first pass read the spool, so items left
                // in the table from an earlier run are picked up without waiting for an insert.
                hasPendingItems = true;
                // Counts passes; it drives the forced read that bypasses hasPendingItems.
                int trytryExtCount = 0;

                //ogni tot (10 secondi) faccio tryRetryExt su tutti delle liste
                while (stopRequested == 0) {
                    boolean tryRetryExt = false;

                    trytryExtCount++;
                    // Every 100th pass forces a database read even when hasPendingItems is false.
                    // With 100 ms of sleep per pass, forced reads are at least 10 s apart, plus
                    // the time spent processing items.
                    if(trytryExtCount >= 100)
                    {
                        tryRetryExt = true;
                        trytryExtCount = 0;
                    }

                    //mi prendo la lista
                    List<TerminalTableItem> itemlist = TableSpoolerGetListFromDb(tryRetryExt);

                    //cicla tutta la lista degli item
                    if(itemlist != null) {
                        // itemlist is null when the read was skipped. The whole list is passed to
                        // processTableItem with each item, so a void can look in it for earlier
                        // items on the same table.
                        for (int i = 0; i < itemlist.size(); i++) {
                            TerminalTableItem item = itemlist.get(i);

                            if (item != null) {

                                Log.d("PosA", "ThreadTableSpooler id=" + Thread.currentThread().getId() + " try manage item!!!!");

                                // True deletes the item from the spool; false keeps it for a later
                                // pass, as happens when one of its tables is in use or a void must
                                // wait. itemlist is not refreshed after deletions, so within one
                                // pass an item already handled still counts as earlier for a void
                                // on the same table, and that void waits until the next read.
                                boolean res = processTableItem(item, itemlist);

                                if (res)
                                    TableSpoolerRemoveFromDb(item);
                            }
                        }
                    }

                    // An interrupt from StopTableSpooler ends the sleep early; the exception is
                    // ignored and the loop condition is checked again.
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {}
                }

                // Tells StopTableSpooler that the loop has ended and no further item will be
                // touched.
                spoolerFinished = 1;
            }
        });
        spoolThread.start();
        return 0;
    }

    /**
     * Asks the worker to stop, interrupts its sleep, and blocks the caller until the worker sets
     * spoolerFinished, polling every 100 ms; then returns 0. It must follow StartTableSpooler:
     * only a running worker ever sets spoolerFinished to 1, so without one the wait never ends.
     */
    public int StopTableSpooler(){

        this.stopRequested = 1;
        if(this.spoolThread != null)
            this.spoolThread.interrupt();

        while(this.spoolerFinished == 0) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {}
        }

        return 0;
    }

    /**
     * Reads the full spool list under dbLock, but only when hasPendingItems is set or
     * tripleCheckIsActive forces it; otherwise it returns null without opening the database. After
     * a read the flag is recomputed, so a null or empty result stops further reads until an insert
     * or the next forced read.
     */
    public List<TerminalTableItem> TableSpoolerGetListFromDb(boolean tripleCheckIsActive){
        List<TerminalTableItem> result = null;

        synchronized (dbLock ) {

            if(hasPendingItems || tripleCheckIsActive == true) {
                DbManager db = new DbManager();
                result = db.getTerminal_table_spool_list();
                db.close();

                hasPendingItems = !(result == null || result.size() == 0);
            }
        }

        return result;
    }

    /**
     * Returns the spool row count read under dbLock. Unlike the list read, it neither checks nor
     * changes hasPendingItems.
     */
    public int TableSpoolerGetSizeFromDb(){
        int result = 0;

        synchronized (dbLock ) {
            DbManager db = new DbManager();
            result = db.getSizeTerminal_table_spool();
            db.close();
        }

        return result;
    }

    /**
     * Stores the item and raises hasPendingItems inside the same lock, so the worker's next read
     * cannot be skipped because of a stale flag.
     */
    public void TableSpoolerInsertInDb(TerminalTableItem item)
    {
        synchronized (dbLock ) {
            DbManager db = new DbManager();
            db.insertInTerminal_table_spool(item);
            db.close();

            hasPendingItems = true;
        }
    }

    /**
     * Deletes the item's spool row under dbLock. hasPendingItems is left as it is and is corrected
     * by the next read.
     */
    public void TableSpoolerRemoveFromDb(TerminalTableItem item)
    {
        synchronized (dbLock ) {
            DbManager db = new DbManager();
            db.deleteFromTerminal_table_spool(item);
            db.close();
        }
    }

    /**
     * Applies one spooled item and reports whether it is finished. The item's fields choose its
     * kind: isPayment set means a payment, and isDirectPayment set means a direct payment.
     * Otherwise it is an order-type item, whose SrcTable separates a move (not -1) from an order,
     * void or go on one table. Database and ticket changes run under
     * TerminalManager.gui_tableactivity_mut, and printing runs afterwards outside it. Any
     * exception is logged and the item counts as finished, so a failing item is dropped rather
     * than retried.
     */
    public final boolean processTableItem(TerminalTableItem item, List<TerminalTableItem> itemlist){

        // Cleared first because the static flag still holds the previous item's outcome; branches
        // that finish the item set it again.
        printRequested = false;
        // Print job built by the chosen branch. It stays null, and nothing prints, when no branch
        // produced one.
        DatiStampante scontrinoETavoli = null;
        try {

            List<TerminalBaseOrderItem> orderitemlist = item.list;
            int idTavolo = item.Table;
            int idTavoloSrc = item.SrcTable;

            boolean canExecuteItem = false;

            //checkStorniSequence
            boolean hasLoadedStorni[] = new boolean[1];
            // One-element array used as an out-parameter: buildPartialStornoTicket sets it true
            // when a partial move would leave the source ticket empty.
            hasLoadedStorni[0] = false;
            boolean hasStorno = item.IsStornoPresent();
            // A void is held back while the read list has another item for this table, as target
            // or source, whose dtime is not later than its own. For example, an order at dtime 100
            // and a void at dtime 105 for table 7 in the same read make the void return false this
            // pass. Items without a void are never held back here.
            canExecuteItem = !(hasStorno && hasEarlierItemForSameTable(item, itemlist));

            if (canExecuteItem == true) {
                //blocco gli item processati se uno dei due tavoli è in azione

                boolean goFoundFlag = false;
                boolean spostamentoTotaleFlag = false;
                boolean unioneTotaleFlag = false;
                boolean spostamentoParzialeFlag = false;
                boolean paymentFlag = false;
                boolean directPaymentFlag = false;
                boolean process = false;

                // Every ticket and table change for the item happens while holding
                // TerminalManager.gui_tableactivity_mut; the print calls at the end run after the
                // lock is released.
                synchronized (TerminalManager.gui_tableactivity_mut) {

                    // The source table is checked only when the target is free and the item is a
                    // move (SrcTable not -1). If either table is in use, all work is skipped and
                    // printRequested stays false, so the item is retried.
                    boolean tableError = isTableInUse(idTavolo, item);
                    tableError = tableError ? tableError : (idTavoloSrc == -1 ? tableError : isTableInUse(idTavoloSrc, item));


                    if (tableError == false) {

                        // Clerk passed to CalcolaRimossiScontrinoPerTavolo on voids; it stays -1
                        // when the order list is empty.
                        int clerk = -1;

                        RigaScontrino row;
                        DbManager db = new DbManager();
                        Tavolo table = db.getTavolo(idTavolo);

                        // For a Delivera item whose table the one-argument getTavolo does not
                        // return, the lookup is repeated with the extra argument false.
                        if (item.isDelivera()) {
                            if (table == null)
                                table = db.getTavolo(idTavolo, false);
                        }

                        // Looked up for every item. For non-move items idTavoloSrc is -1, and
                        // later code uses tableSrc only where it is non-null.
                        Tavolo tableSrc = db.getTavolo(idTavoloSrc);
                        Date DataOraTavoloOccupato = null;

                        if (table != null) {

                            // Non-null when the table already has an open ticket. It selects
                            // merging over a fresh save further down, gates voids, and becomes the
                            // opening date of the ticket sent to print.
                            DataOraTavoloOccupato = db.TavoloOccupato(table.getID_Tavoli());

                            // With table naming on, the name is kept in PosizioneX_V. An unnamed
                            // table takes the TableName of the first order row when that is not
                            // empty. A named table receiving an item with no rows (a total move
                            // when SrcTable is set) gets the source name appended: "A" and "B"
                            // give "A B", or "A " when there is no source table.
                            if (StaticState.Impostazioni.ChiediNomeTavolo) {

                                if (table.getPosizioneX_V().isEmpty()) {
                                    //mi prendo il nome della prima
                                    if (item.list.size() > 0 && item.list.get(0).TableName.isEmpty() == false) {
                                        String tableName = item.list.get(0).TableName;
                                        table.setPosizioneX_V(tableName);
                                        db.updateTableName(idTavolo, tableName);
                                    }
                                } else if (item.list.size() == 0) {
                                    db.updateTableName(idTavolo, table.getPosizioneX_V() + " " + (tableSrc != null ? tableSrc.getPosizioneX_V() : ""));
                                }
                            }
                        }

                        // Table states are loaded once into the shared StaticState list and reused
                        // for every later item.
                        if (StaticState.ListaStatoTavoli == null)
                            StaticState.ListaStatoTavoli = db.getStatoTavoli();

                        // The connection is closed before the ticket work; each later database
                        // step opens and closes its own DbManager.
                        db.close();

                        Scontrino sc1 = null;
                        Scontrino sc2 = null;

                        // Neither payment field is set, so the item is an order, a void, a go or a
                        // move. Nothing happens in this branch when the target table is missing.
                        if (item.isPayment == null && item.isDirectPayment == null) {

                            if (table != null) {

                                boolean isStornoOperation = false;

                                // A move with an empty row list moves the whole source ticket.
                                // unioneTotaleFlag records that the destination is already
                                // occupied, which turns the move into a merge and selects the
                                // merge print.
                                if (idTavoloSrc != -1) { //spostamento
                                    if(item.list.size() == 0){
                                        spostamentoTotaleFlag = true; //spostamento totale
                                        unioneTotaleFlag = DataOraTavoloOccupato != null;
                                    }
                                    else
                                    {
                                        // Removes the listed rows from the source ticket, stores
                                        // what is left, and returns a print copy of the moved
                                        // rows. It returns null when nothing matched, when the
                                        // source would be emptied, or when the only moved row is a
                                        // go.
                                        sc2 = buildPartialStornoTicket(idTavoloSrc, item.list, hasLoadedStorni);
                                        if (sc2 != null)
                                            sc2.ricalcolaPax();

                                        // buildPartialStornoTicket does not store an empty
                                        // remainder, so the source still holds its full ticket,
                                        // and the move proceeds as a total one through
                                        // loadTicketForMove.
                                        if (hasLoadedStorni[0]) {
                                            //il tavolo sorgente si svuota: diventa uno spostamento totale
                                            spostamentoTotaleFlag = true;
                                            unioneTotaleFlag = DataOraTavoloOccupato != null;
                                        } else
                                            spostamentoParzialeFlag = true; //spostamento parziale
                                    }

                                } else {
                                    // A void needs an occupied table and a void row in the item.
                                    // buildStornoTicket returns null when none of the item's
                                    // groups match the stored ticket, and the item then falls back
                                    // to a plain order.
                                    isStornoOperation = DataOraTavoloOccupato != null && item.IsStornoPresent();
                                    if (isStornoOperation) {
                                        sc2 = buildStornoTicket(table, orderitemlist);
                                        if (orderitemlist != null && orderitemlist.size() > 0)
                                            clerk = orderitemlist.get(0).Clerk;
                                        if (sc2 == null)
                                            isStornoOperation = false;
                                    }

                                    // Orders and gos start from an empty ticket with GUI use
                                    // disabled, like the other tickets built here outside the
                                    // activity.
                                    if (isStornoOperation == false || sc2 == null) {
                                        sc2 = new Scontrino();
                                        sc2.setGuiUsageEnabled(false);
                                    }

                                    // addItemsToTicket skips rows with negative quantity, so on a
                                    // void ticket only the item's positive rows are appended after
                                    // the matched rows were reduced. It returns true only when the
                                    // list is a single go row.
                                    goFoundFlag = addItemsToTicket(sc2, orderitemlist, idTavolo); //ritorna true se va in go!
                                }

                                if (isStornoOperation) {
                                    logTableItem(item, "storno");

                                    db = new DbManager();
                                    // The removed rows come from CalcolaRimossiScontrinoPerTavolo
                                    // for the reduced ticket and clerk. Having them is enough for
                                    // the ticket to be saved and printed below, even when no row
                                    // was added.
                                    sc2.righe_tolte = db.CalcolaRimossiScontrinoPerTavolo(sc2, clerk);
                                    db.close();
                                } else if (goFoundFlag) {
                                    logTableItem(item, "go");
                                    db = new DbManager();
                                    sc2 = advanceTableColor(idTavolo);
                                    table.setColore(db.getTavolo(idTavolo).getColore());
                                    db.close();
                                } else if (spostamentoTotaleFlag) {
                                    logTableItem(item, "moveAll");

                                    // Returns the whole source ticket with the destination table
                                    // attached (plus the destination's ticket when it is
                                    // occupied), or null when the source is missing or free.
                                    sc2 = loadTicketForMove(idTavoloSrc, idTavolo);

                                } else if (spostamentoParzialeFlag) {

                                    logTableItem(item, "moveList");
                                    if (sc2 != null) {

                                        // Stores the moved rows on the destination, merging when
                                        // it is occupied; only after that are the same rows
                                        // negated for printing.
                                        saveTableTicket(DataOraTavoloOccupato, table, sc2);
                                        // righe_tolte and Righe become the same list, so negating
                                        // quantities here negates Righe as well.
                                        sc2.righe_tolte = sc2.Righe;

                                        for (int k = 0; k < sc2.righe_tolte.size(); k++) {
                                            sc2.righe_tolte.get(k).Qta *= -1.0;
                                        }
                                    }

                                    // Clearing sc2 skips the generic save-and-print block below;
                                    // the partial-move block picks the ticket up from sc1.
                                    sc1 = sc2;
                                    sc2 = null;

                                } else {
                                    logTableItem(item, "order");

                                    // Delivera orders carry extra data as JSON. The table keeps
                                    // the raw text, the delivery window is parsed from the first
                                    // 19 characters of each time in yyyy-MM-ddTHH:mm:ss form, and
                                    // the shipping method is copied.
                                    if (item.isDelivera()) {
                                        table.setDelivera(true);

                                        Gson gson = new Gson();
                                        DeliveraOrderRI data = gson.fromJson(item.getJsonExtraData(), DeliveraOrderRI.class);

                                        table.setJsonExtraData(item.getJsonExtraData());

                                        if (data.getOrder_time_range_start_datetime() != null) {
                                            table.setDeliveraFrom(getDeliveraToDate(data.getOrder_time_range_start_datetime().substring(0, 19)));
                                            table.setDeliveraTo(getDeliveraToDate(data.getOrder_time_range_end_datetime().substring(0, 19)));
                                        }

                                        table.setDeliveraShippingType(data.getShipping_method());
                                    }

                                    // Only a new order's ticket needs the target table attached;
                                    // void and go tickets were loaded from the table already.
                                    sc2.setTavolo(table);
                                }

                                // Rows whose article has UsaComeCoperto add their quantity to
                                // table.PAX, cut to int row by row. For example, rows of 2.0 and
                                // 1.5 covers add 2 + 1 = 3.
                                if (sc2 != null && sc2.Righe != null && sc2.Righe.size() > 0) {
                                    int copertiCount = 0;

                                    for (int j = 0; j < sc2.Righe.size(); j++) {
                                        row = sc2.Righe.get(j);
                                        Articoli a = row.articoli_data;

                                        if (a != null && a.UsaComeCoperto) {
                                            copertiCount += (int) row.Qta;
                                        }
                                    }

                                    if (copertiCount > 0) {
                                        table.PAX += copertiCount;
                                    }
                                }

                                // Continues when the ticket has rows or removed rows. A null or
                                // empty sc2, such as a go with nothing to advance or a move whose
                                // source ticket could not be loaded, skips both saving and
                                // printing.
                                if (sc2 != null && (sc2.Righe != null && sc2.Righe.size() > 0 || sc2.righe_tolte != null && sc2.righe_tolte.size() > 0)) { //scontrino generico
                                    // The returned instance is not used here; printing is
                                    // dispatched after the lock through the print managers.
                                    PrintManager.getInstance(TerminalManager.main_context);

                                    //la stampa la lancio dopo
                                    DatiStampante scontrinoWork = new DatiStampante();
                                    scontrinoWork.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                    scontrinoWork.porta = StaticState.Impostazioni.Porta_Ecr;
                                    if (DataOraTavoloOccupato != null)
                                        sc2.setDataApertura(DataOraTavoloOccupato);
                                    scontrinoWork.scontrino = sc2;
                                    // A go is only printed. advanceTableColor has already stored
                                    // the new level, so no ticket is saved and the mandatory cover
                                    // rule is not applied.
                                    if (goFoundFlag == false) {

                                        //se è un nuovo tavolo applico i coperti obbligatori
                                        if (StaticState.Impostazioni.ObbligoCoperto && orderitemlist != null && orderitemlist.size() > 0) {
                                            Articoli article;
                                            List<Articoli> articlelist;

                                            db = new DbManager();
                                            if (DataOraTavoloOccupato == null || orderitemlist.get(0).copertiOb > 0) {
                                                table.setPAX(orderitemlist.get(0).copertiOb);
                                                articlelist = db.getArchivioArticoli(false, 0, true, true);

                                                if (articlelist.size() > 0) {
                                                    article = articlelist.get(0);
                                                    if (article != null) {
                                                        sc2.preSetQta(table.getPAX());
                                                        if (table.getPAX() > 0)
                                                            sc2.AddArticolo(article, orderitemlist.get(0).Clerk);
                                                    }
                                                }
                                            }

                                            db.aggiornaStatocontoAperto(table.getID_Tavoli(), 1);
                                            db.close();
                                        }

                                        // Saving works on a deep copy of the reordered ticket, so
                                        // the merge steps below can replace its rows without
                                        // affecting sc2.
                                        Scontrino sc3 = (Scontrino) Scontrino.deepClone(TavoliActivity.reorderActualTicket(sc2));

                                        db = new DbManager();

                                        // For a total move into an occupied table, the source rows
                                        // are merged into the destination's current level, and PAX
                                        // becomes the moved ticket's pax plus the destination's
                                        // stored pax, for example 3 + 4 = 7. clearAndMergeTable
                                        // reloads the destination PAX first, which drops the
                                        // covers counted above. Into a free table the ticket is
                                        // moved whole.
                                        if (spostamentoTotaleFlag) {

                                            if (unioneTotaleFlag) {
                                                clearAndMergeTable(sc3, table);
                                                if (sc3.getTavolo() != null)
                                                    sc3.getTavolo().setPAX(sc3.calcPax() + table.getPAX());

                                            } else {
                                                sc3.ricalcolaPax();
                                                db.SpostaScontrinoAperto(sc3, table.getID_Tavoli());
                                            }

                                            if (sc3.getTavolo() != null)
                                                db.aggiornaPaxTavolo(table.getID_Tavoli(), sc3.getTavolo().getPAX());

                                        } else if (isStornoOperation) {

                                            // A void that leaves no pieces empties the table and
                                            // sets PAX to 0; otherwise the reduced ticket is
                                            // stored with its pax recalculated.
                                            if (sc3.getNumPezzi(false) == 0) {
                                                if (sc3.getTavolo() != null)
                                                    sc3.getTavolo().setPAX(0);
                                                db.svuotaTavolo(sc3);
                                            } else {
                                                sc3.ricalcolaPax();
                                                db.SalvaScontrinoAperto(sc3);
                                            }

                                            if (sc3.getTavolo() != null)
                                                db.aggiornaPaxTavolo(sc3.getTavolo().getID_Tavoli(), sc3.getTavolo().getPAX());
                                        } else {
                                            // For an order onto an occupied table, the stored
                                            // ticket for the table's current level (found from its
                                            // colour) is loaded and deleted. The new rows are
                                            // merged into it by manage_segue_merge and the result
                                            // is stored again. importoSave is read before the rows
                                            // are replaced.
                                            if (DataOraTavoloOccupato != null) { //il tavolo contiene già delle righe
                                                Scontrino scCopy = (Scontrino) Scontrino.deepClone(sc3);

                                                int tableReferenceId = db.getIdStatoTavoloByColor(sc3.getTavolo().getColore());
                                                Scontrino scSaved = db.CaricaScontrinoApertoFromID_ContiAperti(db.IndiceScontrinoApertoByLivello(sc3.getTavolo().ID_Tavoli, tableReferenceId), sc3.getTavolo().ID_Tavoli);
                                                db.CancellaScontrinoApertoByLivello(sc3.getTavolo().ID_Tavoli, tableReferenceId);

                                                Double importoSave = sc3.getImportoCliente();
                                                ArrayList<RigaScontrino> finalRows = manage_segue_merge(tableReferenceId, sc3.Righe, scSaved.Righe);
                                                sc3.Righe.clear();
                                                sc3.Righe.addAll(finalRows);
                                                db.AggiungiDatiScontrinoMerge(sc3, importoSave);

                                                //rinumero i separatori della copia a partire dal livello corrente
                                                for (int j = 0; j < scCopy.Righe.size(); j++) {
                                                    // Only the new rows are printed, so the untouched
                                                    // copy gets its separators renumbered from the
                                                    // current level, and any numbered 5 or more is
                                                    // dropped. For example, at level 3 with three
                                                    // separators they become 3 and 4, and the third,
                                                    // numbered 5, is removed.
                                                    if (scCopy.Righe.get(j).IsSeparatore()) {
                                                        scCopy.Righe.get(j).IdSeparatore = tableReferenceId;
                                                        tableReferenceId++;
                                                    }
                                                    if (scCopy.Righe.get(j).IsSeparatore() && scCopy.Righe.get(j).IdSeparatore >= 5) {
                                                        scCopy.Righe.remove(j);
                                                        j--;
                                                    }
                                                }

                                                sc3 = scCopy;
                                            } else
                                                db.SalvaScontrinoAperto(sc3);

                                            if (sc3.getTavolo() != null)
                                                db.aggiornaPaxTavolo(sc3.getTavolo().getID_Tavoli(), sc3.getTavolo().getPAX());
                                        }

                                        db.close();

                                        // For a merge this is the renumbered copy holding only the
                                        // new rows; otherwise it is the ticket that was stored.
                                        scontrinoWork.scontrino = sc3;
                                    }

                                    scontrinoETavoli = scontrinoWork;
                                    process = true;
                                } else if (spostamentoParzialeFlag && tableSrc != null && sc1 != null) { //spostamento parziale
                                    DatiStampante scontrinoWork = new DatiStampante();
                                    scontrinoWork.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                    scontrinoWork.porta = StaticState.Impostazioni.Porta_Ecr;
                                    scontrinoWork.SpostamentoTavolo = true;

                                    Scontrino sc3 = (Scontrino) Scontrino.deepClone(sc1);
                                    scontrinoWork.scontrino = sc3;
                                    scontrinoWork.scontrino.righe_tolte = scontrinoWork.scontrino.Righe;
                                    scontrinoWork.scontrino.setTavolo(tableSrc);

                                    scontrinoWork.scontrino.tavolo_destinazione = table;

                                    scontrinoETavoli = scontrinoWork;
                                    process = true;
                                }
                            }

                            // riallineo i colori
                            if (table != null) {
                                // Colour realignment. If the target still has stored rows and its
                                // colour differs from the literal compared here, the colour held
                                // in memory (already advanced for a go) is written back with
                                // changeColor. The source is handled the same way, using the
                                // colour read at the start.
                                db = new DbManager();
                                Scontrino sc3 = db.CaricaScontrinoAperto(idTavolo);
                                db.close();
                                String c = table.getColore();

                                if (sc3 != null && sc3.Righe != null && sc3.Righe.size() > 0 && c.equals("#00FFFFFF") == false) {
                                    int idTavolo2 = table.ID_Tavoli;
                                    db = new DbManager();
                                    db.changeColor(idTavolo2, c);
                                    db.close();
                                }
                            }

                            if (tableSrc != null) {
                                db = new DbManager();
                                Scontrino sc3 = db.CaricaScontrinoAperto(idTavoloSrc);
                                db.close();

                                if (sc3 != null && sc3.Righe != null && sc3.Righe.size() > 0) {
                                    String c = tableSrc.getColore();
                                    int idTavolo2 = tableSrc.ID_Tavoli;

                                    db = new DbManager();
                                    db.changeColor(idTavolo2, c);
                                    db.close();
                                }
                            }

                            // Every non-payment item is finished here, including one whose target
                            // table was missing or that produced nothing to print.
                            printRequested = true;
                        } else if (item.isPayment != null) { //pagamento
                            logTableItem(item, "isPayment");
                            Scontrino sc3 = null;

                            process = true;

                            DatiStampante scontrinoWork = new DatiStampante();
                            scontrinoWork.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            scontrinoWork.porta = StaticState.Impostazioni.Porta_Ecr;

                            paymentFlag = true;

                            if (item.isPayment.isSF == 1) {

                                // With goToDutch set and no rows, the whole stored ticket is taken
                                // and the table emptied. The payment info is flagged as divided,
                                // with romana set and romana_qta equal to goToDutch.
                                if (item.isPayment.goToDutch > 0 && item.list.size() == 0) { //pagamento alla romana solo scontrino
                                    db = new DbManager();
                                    sc1 = db.CaricaScontrinoAperto(table.ID_Tavoli);
                                    db.close();

                                    if (sc1.getTavolo() != null) {
                                        db = new DbManager();
                                        db.svuotaTavolo(sc1);
                                        db.close();

                                        // Set after svuotaTavolo so the ticket's table reports
                                        // that emptying has already been done.
                                        sc1.getTavolo().setEmptyAlreadyDone(true);
                                    }

                                    sc1.riordinaSeparatoriERicalcolaIveESconti();

                                    if (item.isPayment.Description.trim().isEmpty() == false)
                                        sc1.setFidelityCode(item.isPayment.Description.trim());

                                    scontrinoWork.scontrino = sc1;
                                    scontrinoWork.payment_info = new PaymentInfo();
                                    scontrinoWork.payment_info.FillamountData(item);
                                    scontrinoWork.payment_info.division = true;
                                    scontrinoWork.payment_info.romana = true;
                                    scontrinoWork.payment_info.romana_qta = item.isPayment.goToDutch;
                                    scontrinoWork.payment_info.firedFromTerminal = true;
                                    printRequested = true;
                                } else if (item.isPayment.goToDutch != 0 || item.list.size() != 0) { //pagamento con divisione
                                    db = new DbManager();
                                    sc1 = db.CaricaScontrinoAperto(table.ID_Tavoli);
                                    db.close();

                                    // Only this branch Base64-decodes Receipt before JSON parsing;
                                    // the others parse it as it stands. getReceipt() is inserted
                                    // unquoted, so it must already be JSON text for
                                    // posPaymentCustomerSerialized to parse.
                                    if (!item.isPayment.Receipt.isEmpty()) {
                                        byte[] bytesDecoded = Base64.decodeBase64(item.isPayment.Receipt);
                                        String s = new String(bytesDecoded);

                                        Gson gson = new Gson();
                                        PosPaymentReceipt posPaymentService = gson.fromJson(s, PosPaymentReceipt.class);
                                        sc1.posPaymentCustomerSerialized = "{\"ReceiptService\":" + posPaymentService.getReceipt() + ',' + "\"type\":\"PRINT_FROM_SERVICE\"" + '}';
                                    }

                                    // A non-empty address switches the document type to the
                                    // dematerialised receipt.
                                    if (item.isPayment.dematerializedEmail != null) {
                                        if (!item.isPayment.dematerializedEmail.equals("")) {
                                            sc1.setDemaEmail(item.isPayment.dematerializedEmail);
                                            sc1.setDocumento(Scontrino.TipoDocumento.scontrino_dematerializzato);
                                        }
                                    }

                                    sc2 = (Scontrino) Scontrino.deepClone(sc1);
                                    sc2.Righe = new LinkedList<>();

                                    // Same void detection as for orders; here
                                    // CalcolaRimossiScontrinoPerTavolo is called with an extra
                                    // true argument.
                                    boolean isStornoOperation = DataOraTavoloOccupato != null && item.IsStornoPresent();

                                    if (isStornoOperation) {
                                        sc3 = buildStornoTicket(table, orderitemlist);
                                        if (orderitemlist != null && orderitemlist.size() > 0)
                                            clerk = orderitemlist.get(0).Clerk;
                                        if (sc3 == null)
                                            isStornoOperation = false;
                                    }

                                    if (isStornoOperation == false || sc3 == null) {
                                        sc3 = new Scontrino();
                                        sc3.setGuiUsageEnabled(false);
                                    }

                                    // Positive rows are added to sc3 only while computing the
                                    // void; this branch neither stores nor prints sc3.
                                    goFoundFlag = addItemsToTicket(sc3, orderitemlist, idTavolo);


                                    if (isStornoOperation) {
                                        db = new DbManager();
                                        sc3.righe_tolte = db.CalcolaRimossiScontrinoPerTavolo(sc3, clerk, true);

                                        sc2.Righe.addAll(sc3.righe_tolte); //li aggiungo alla copia!

                                        // Each removed row's quantity sign is flipped and
                                        // QtaConsumata is set to the same value; for example, a
                                        // row with Qta 2 ends with Qta -2 and QtaConsumata -2.
                                        for (int j = 0; j < sc2.Righe.size(); j++) {
                                            sc2.Righe.get(j).Qta = -sc2.Righe.get(j).Qta;
                                            sc2.Righe.get(j).QtaConsumata = sc2.Righe.get(j).Qta;
                                        }


                                        db.close();
                                    }

                                    // sc2 is a deep copy, so its table is a separate object from
                                    // sc1's. svuotaTavolo runs on sc2 with both extra flags true,
                                    // updateTableAmount lowers the table's stored amount, and both
                                    // table objects are flagged.
                                    if (sc2.getTavolo() != null) {
                                        db = new DbManager();
                                        db.svuotaTavolo(sc2, true, true);
                                        db.close();


                                        updateTableAmount(sc2);

                                        sc2.getTavolo().setEmptyAlreadyDone(true);

                                        if (sc1.getTavolo() != null)//questo tavolo è già stato svuotato
                                            sc1.getTavolo().setEmptyAlreadyDone(true);
                                    }

                                    sc1.riordinaSeparatoriERicalcolaIveESconti();
                                    sc2.riordinaSeparatoriERicalcolaIveESconti();

                                    // A customer, when given, is set on both tickets and followed
                                    // by a "sub" input, the same sequence every customer branch
                                    // here uses.
                                    if (item.isPayment.Id_Customer != 0) {
                                        db = new DbManager();
                                        Cliente client = db.getCliente(item.isPayment.Id_Customer);
                                        db.close();

                                        sc1.setCliente(client);
                                        sc1.AddInput("sub");

                                        sc2.setCliente(client);
                                        sc2.AddInput("sub");
                                    }

                                    // Description is trimmed and, when not empty, used as the
                                    // fidelity code; for isSF 5 and 6 the same field carries JSON
                                    // instead.
                                    if (item.isPayment.Description.trim().isEmpty() == false)
                                        sc1.setFidelityCode(item.isPayment.Description.trim());

                                    scontrinoWork.scontrino = sc1;
                                    scontrinoWork.payment_info = new PaymentInfo();
                                    scontrinoWork.payment_info.FillamountData(item);

                                    scontrinoWork.payment_info.division = true;
                                    scontrinoWork.payment_info.romana = false;
                                    scontrinoWork.payment_info.romana_qta = 0;
                                    scontrinoWork.payment_info.scn2 = sc2;
                                    scontrinoWork.payment_info.firedFromTerminal = true;

                                    printRequested = true;
                                } else { //pagamento senza divisione o romana
                                    db = new DbManager();
                                    sc1 = db.CaricaScontrinoAperto(table.ID_Tavoli);
                                    db.close();

                                    if (!item.isPayment.Receipt.isEmpty()) {
                                        Gson gson = new Gson();
                                        PosPaymentReceipt posPaymentService = gson.fromJson(item.isPayment.Receipt, PosPaymentReceipt.class);
                                        sc1.posPaymentCustomerSerialized = "{\"ReceiptService\":" + posPaymentService.getReceipt() + ',' + "\"type\":\"PRINT_FROM_SERVICE\"" + '}';
                                    }

                                    if (item.isPayment.dematerializedEmail != null) {
                                        if (item.isPayment.dematerializedEmail.equals("") == false) {
                                            sc1.setDemaEmail(item.isPayment.dematerializedEmail);
                                            sc1.setDocumento(Scontrino.TipoDocumento.scontrino_dematerializzato);
                                        }
                                    }

                                    if (sc1.getTavolo() != null) {
                                        db = new DbManager();
                                        db.svuotaTavolo(sc1);
                                        db.close();

                                        sc1.getTavolo().setEmptyAlreadyDone(true);
                                    }

                                    sc1.riordinaSeparatoriERicalcolaIveESconti();

                                    if (item.isPayment.Id_Customer != 0) {
                                        db = new DbManager();
                                        Cliente client = db.getCliente(item.isPayment.Id_Customer);
                                        db.close();

                                        sc1.setCliente(client);
                                        sc1.AddInput("sub");
                                    }

                                    if (item.isPayment.Description.trim().isEmpty() == false)
                                        sc1.setFidelityCode(item.isPayment.Description.trim());

                                    scontrinoWork.scontrino = sc1;
                                    scontrinoWork.payment_info = new PaymentInfo();
                                    scontrinoWork.payment_info.FillamountData(item);
                                    scontrinoWork.payment_info.division = false;
                                    scontrinoWork.payment_info.romana = false;
                                    scontrinoWork.payment_info.romana_qta = 0;
                                    scontrinoWork.payment_info.firedFromTerminal = true;

                                    printRequested = true;
                                }

                            } else if (item.isPayment.isSF == 3) { //SOLO RESO

                                // Reads the stored ticket without emptying the table. Printing
                                // later goes through PrintManager.stampaScontrinoResoconto rather
                                // than the spool.
                                db = new DbManager();
                                sc1 = db.CaricaScontrinoAperto(table.ID_Tavoli);
                                db.close();

                                scontrinoWork.scontrino = sc1;
                                scontrinoWork.payment_info = new PaymentInfo();
                                scontrinoWork.payment_info.FillamountData(item);
                                scontrinoWork.payment_info.division = true;
                                scontrinoWork.payment_info.romana = false;
                                scontrinoWork.payment_info.romana_qta = 0;
                                scontrinoWork.payment_info.firedFromTerminal = true;

                                printRequested = true;

                            } else if (item.isPayment.isSF == 4) { //SVUOTA TAVOLO

                                // Empties the table only if its stored ticket has no rows. process
                                // is cleared, so nothing prints, yet the item still counts as
                                // finished.
                                sc1 = new Scontrino();
                                sc1.setTavolo(table);

                                if (sc1.getTavolo() != null) {
                                    db = new DbManager();

                                    if (db.CaricaScontrinoAperto(sc1.getTavolo().getID_Tavoli()).Righe.size() == 0)
                                        db.svuotaTavolo(sc1);

                                    db.close();

                                    sc1.getTavolo().setEmptyAlreadyDone(true);
                                }

                                //nessuna stampa
                                process = false;
                                printRequested = true;

                            } else if (item.isPayment.isSF == 5) { //RICEVUTE

                                // The whole print job is deserialised from Description, replacing
                                // the one built above with the ECR address; it is later printed by
                                // StampaPOSReceipt.
                                Gson gson = new Gson();
                                scontrinoWork = gson.fromJson(item.isPayment.Description, DatiStampante.class);

                                printRequested = true;
                            } else if (item.isPayment.isSF == 6) { //MESSAGGIO STAMPA

                                // As in the previous branch, the job comes entirely from the JSON
                                // in Description; it is printed by
                                // StampaMessaggioCentroDiProduzione.
                                Gson gson = new Gson();
                                scontrinoWork = gson.fromJson(item.isPayment.Description, DatiStampante.class);

                                printRequested = true;
                            } else if (item.isPayment.goToDutch != 0 || item.list.size() != 0) { //pagamento alla romana con list!

                                // Split payment for other isSF values. It follows the same steps
                                // as the split branch above, with these differences: Receipt is
                                // parsed without Base64 decoding and only after emptying, no
                                // dematerialised email is applied, and the void rows are computed
                                // without the extra argument.
                                db = new DbManager();
                                sc1 = db.CaricaScontrinoAperto(table.ID_Tavoli);
                                db.close();

                                sc2 = (Scontrino) Scontrino.deepClone(sc1);
                                sc2.Righe = new LinkedList<>();

                                boolean isStornoOperation = DataOraTavoloOccupato != null && item.IsStornoPresent();

                                if (isStornoOperation) {
                                    sc3 = buildStornoTicket(table, orderitemlist);
                                    if (orderitemlist != null && orderitemlist.size() > 0)
                                        clerk = orderitemlist.get(0).Clerk;
                                    if (sc3 == null)
                                        isStornoOperation = false;
                                }

                                if (isStornoOperation == false || sc3 == null) {
                                    sc3 = new Scontrino();
                                    sc3.setGuiUsageEnabled(false);
                                }

                                goFoundFlag = addItemsToTicket(sc3, orderitemlist, idTavolo);

                                if (isStornoOperation) {
                                    db = new DbManager();
                                    sc3.righe_tolte = db.CalcolaRimossiScontrinoPerTavolo(sc3, clerk);

                                    sc2.Righe.addAll(sc3.righe_tolte); //li aggiungo alla copia!

                                    for (int j = 0; j < sc2.Righe.size(); j++) {
                                        sc2.Righe.get(j).Qta = -sc2.Righe.get(j).Qta;
                                        sc2.Righe.get(j).QtaConsumata = sc2.Righe.get(j).Qta;
                                    }

                                    db.close();
                                }

                                if (sc2.getTavolo() != null) {
                                    db = new DbManager();
                                    db.svuotaTavolo(sc2, true, true);
                                    db.close();

                                    updateTableAmount(sc2);

                                    sc2.getTavolo().setEmptyAlreadyDone(true);
                                    if (sc1.getTavolo() != null)//questo tavolo è già stato svuotato
                                        sc1.getTavolo().setEmptyAlreadyDone(true);
                                }

                                if (item.isPayment.Receipt.isEmpty() == false) {
                                    Gson gson = new Gson();
                                    PosPaymentReceipt posPaymentService = gson.fromJson(item.isPayment.Receipt, PosPaymentReceipt.class);
                                    sc1.posPaymentCustomerSerialized = "{\"ReceiptService\":" + posPaymentService.getReceipt() + ',' + "\"type\":\"PRINT_FROM_SERVICE\"" + '}';
                                }

                                sc1.riordinaSeparatoriERicalcolaIveESconti();
                                sc2.riordinaSeparatoriERicalcolaIveESconti();

                                if (item.isPayment.Id_Customer != 0) {
                                    db = new DbManager();
                                    Cliente client = db.getCliente(item.isPayment.Id_Customer);
                                    db.close();

                                    sc1.setCliente(client);
                                    sc1.AddInput("sub");

                                    sc2.setCliente(client);
                                    sc2.AddInput("sub");
                                }

                                if (item.isPayment.Description.trim().isEmpty() == false)
                                    sc1.setFidelityCode(item.isPayment.Description.trim());

                                scontrinoWork.scontrino = sc1;
                                scontrinoWork.payment_info = new PaymentInfo();
                                scontrinoWork.payment_info.FillamountData(item);

                                scontrinoWork.payment_info.division = true;
                                scontrinoWork.payment_info.romana = false;
                                scontrinoWork.payment_info.romana_qta = 0;

                                scontrinoWork.payment_info.scn2 = sc2;
                                scontrinoWork.payment_info.firedFromTerminal = true;

                                printRequested = true;

                            } else { //Pagamento normale!

                                // Plain payment for other isSF values: the whole ticket is paid
                                // and the table emptied, without dematerialised email handling.
                                db = new DbManager();
                                sc1 = db.CaricaScontrinoAperto(table.ID_Tavoli);
                                db.close();

                                if (sc1.getTavolo() != null) {
                                    db = new DbManager();
                                    db.svuotaTavolo(sc1);
                                    db.close();

                                    sc1.getTavolo().setEmptyAlreadyDone(true);
                                }

                                if (!item.isPayment.Receipt.isEmpty()) {
                                    Gson gson = new Gson();
                                    PosPaymentReceipt posPaymentService = gson.fromJson(item.isPayment.Receipt, PosPaymentReceipt.class);
                                    sc1.posPaymentCustomerSerialized = "{\"ReceiptService\":" + posPaymentService.getReceipt() + ',' + "\"type\":\"PRINT_FROM_SERVICE\"" + '}';
                                }

                                sc1.riordinaSeparatoriERicalcolaIveESconti();

                                if (item.isPayment.Id_Customer != 0) {
                                    db = new DbManager();
                                    Cliente client = db.getCliente(item.isPayment.Id_Customer);
                                    db.close();

                                    sc1.setCliente(client);
                                    sc1.AddInput("sub");
                                }

                                if (item.isPayment.Description.trim().isEmpty() == false)
                                    sc1.setFidelityCode(item.isPayment.Description.trim());

                                scontrinoWork.scontrino = sc1;
                                scontrinoWork.payment_info = new PaymentInfo();
                                scontrinoWork.payment_info.FillamountData(item);
                                scontrinoWork.payment_info.division = false;
                                scontrinoWork.payment_info.romana = false;
                                scontrinoWork.payment_info.romana_qta = 0;
                                scontrinoWork.payment_info.firedFromTerminal = true;

                                printRequested = true;
                            }

                            // For isSF 4 the job is still stored here, but process is false, so
                            // nothing prints.
                            scontrinoETavoli = scontrinoWork;

                        } else if (item.isDirectPayment != null) {
                            //pagamento diretto
                            process = true;
                            // Direct payment: a fresh ticket is built from the rows with no table
                            // attached, so no stored ticket or table state changes. The amount
                            // comes from the built ticket's total.
                            directPaymentFlag = true;

                            DatiStampante scontrinoWork = new DatiStampante();
                            scontrinoWork.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            scontrinoWork.porta = StaticState.Impostazioni.Porta_Ecr;

                            Scontrino sc = new Scontrino();

                            //la stampa la lancio dopo
                            addItemsToTicket(sc, orderitemlist, idTavolo);

                            sc.riordinaSeparatoriERicalcolaIveESconti();

                            if (item.isDirectPayment.Id_Customer != 0) {
                                db = new DbManager();
                                Cliente client = db.getCliente(item.isDirectPayment.Id_Customer);
                                db.close();

                                sc.setCliente(client);
                                sc.AddInput("sub");
                            }
                            scontrinoWork.scontrino = sc;

                            scontrinoWork.payment_info = new PaymentInfo();
                            scontrinoWork.payment_info.FillDirectAmountData(item, sc.getImporto());
                            scontrinoWork.payment_info.division = false;
                            scontrinoWork.payment_info.romana = false;
                            scontrinoWork.payment_info.romana_qta = 0;
                            scontrinoWork.payment_info.firedFromTerminal = true;

                            scontrinoETavoli = scontrinoWork;

                            printRequested = true;
                        }
                    }

                }

                //Stampa dello scontrino -- senza thread

                if (process && scontrinoETavoli != null) {

                    // Dispatch order matters. Payment kinds are tested first, then go, merge, move
                    // and partial move. Orders, voids and direct payments reach the last branch,
                    // which prints unless feature 100 is enabled and the item asks for no print.
                    // isSF 3 prints through PrintManager with a no-op listener; the others use
                    // PrintManagerSpool with no listener.
                    if(paymentFlag == true && item.isPayment != null && item.isPayment.isSF == 3) //SOLO RESO
                        PrintManager.getInstance(TerminalManager.main_context.getApplicationContext()).stampaScontrinoResoconto(scontrinoETavoli, new NoOpPrinterListener());
                    else if(paymentFlag == true && item.isPayment != null && item.isPayment.isSF == 5) //RICEVUTE
                        PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext()).StampaPOSReceipt(scontrinoETavoli, null);
                    else if(paymentFlag == true && item.isPayment != null && item.isPayment.isSF == 6) //MESSAGGIO STAMPA
                        PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext()).StampaMessaggioCentroDiProduzione(scontrinoETavoli, null);
                    else if(paymentFlag == true)
                        PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext()).StampaPaymentTavolo(scontrinoETavoli, null);
                    else if(goFoundFlag == true)
                        PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext()).StampaSollecitoTavolo(scontrinoETavoli, null);
                    else if(spostamentoTotaleFlag == true && unioneTotaleFlag == true)
                        PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext()).StampaUnioneTavolo(scontrinoETavoli, null);
                    else if(spostamentoTotaleFlag == true && unioneTotaleFlag == false)
                        PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext()).StampaSpostaTavolo(scontrinoETavoli, null);
                    else if(spostamentoParzialeFlag == true)
                        PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext()).StampaSpostaParzialeTavolo(scontrinoETavoli, null);
                    else if(SecureKeyClass.isEnabledFeatures(100) == false || item.getNoPrint() == false) {

                        // A direct payment prints the payment and, when StampaComandaDirectOrder
                        // is on, also the direct production orders; every other item reaching here
                        // prints table orders.
                        if (directPaymentFlag == true) {

                            PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext()).StampaPaymentTavolo(scontrinoETavoli, null);
                            if (StaticState.Impostazioni.StampaComandaDirectOrder) {
                                PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext()).StampaComandeDirette(scontrinoETavoli, null);
                            }
                        } else
                            PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext()).StampaComandeTavolo(scontrinoETavoli, null);
                    }

                }
            }

        } catch (Exception e) {
            // Failures are logged and the item is marked finished, so it is removed from the spool
            // instead of being retried.
            logLine(e + "");

            Log.d("PosA","Errore in TerminalTableSpooler " + e);

            printRequested = true;
        }

        return printRequested;
    }

    /**
     * Logging errors are swallowed so they never affect item processing.
     */
    public final void logLine(String msg)
    {
        try {
            logger.lineLog(msg);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Writes the kind tag and the whole item, serialised by Gson, to the log; any failure is
     * ignored.
     */
    public final void logTableItem(TerminalTableItem item, String msg)
    {
        try {
            Gson gson = new Gson();

            String jsonTableItem = gson.toJson(item, TerminalTableItem.class);
            logger.lineLog("TerminalTBSpooler => Type: " + msg + ", " + jsonTableItem);
        }
        catch (Exception e)
        {

        }
    }


    /**
     * True when another item in the list (told apart by Id) targets this item's table or uses it
     * as source, with a dtime not later than this item's; equal dtime also counts. The current
     * item's own source table is not considered.
     */
    public static boolean hasEarlierItemForSameTable(TerminalTableItem current, List<TerminalTableItem> items) {
        //se esiste un item precedente per il tavolo che sto analizzando lo considero

        for (int j = 0; j < items.size(); j++) {

            TerminalTableItem otherItem = items.get(j);
            if (otherItem.Id != current.Id) {

                int table = otherItem.Table;
                int tableSrc = otherItem.SrcTable;

                boolean b = table == current.Table || tableSrc == current.Table;

                if (b && otherItem.dtime <= current.dtime)
                    return true;
            }
        }
        return false;
    }

    /**
     * Turns terminal order rows into ticket rows on sc, and returns true only for a list made of
     * one go row. Segue rows insert a separator, and note rows set Note on the last main row.
     * Other rows with non-negative quantity and a positive Id are resolved to an article, or with
     * MenuJson to a menu, then priced for bis, tris, negative options and measured sale before
     * AddArticolo.
     */
    public static boolean addItemsToTicket(Scontrino sc, List<TerminalBaseOrderItem> orderList, int idTavolo) {
        DbManager db = new DbManager();
        db.GetSeparatorNumInCaricaScontrino(idTavolo);

        int trisMode = 0;
        int lastListino = 0;
        int bisTrisCount = 0;
        boolean trisActive = false;
        boolean bisActive = false;
        int trisRemaining = 0;
        int bisRemaining = 0;
        int bisMode = 0;
        RigaScontrino lastMainRow = null;
        boolean goFound = false;

        for (int i = 0; i < orderList.size(); i++) {
            TerminalBaseOrderItem item = orderList.get(i);

            // The last row with a positive Clerk sets the ticket's operator.
            if (item.Clerk > 0)
                sc.id_operatore = item.Clerk;

            // A segue row only inserts a separator at the current position; none of its other
            // fields are read.
            if (sc != null && item.IsSegue != 0) {
                sc.AddSeparatorCurrentPos(0);
            } else if (item.IsNote != 0) {
                // Notes attach to the most recent main row. When that add failed, or no main row
                // exists yet, the note is dropped.
                if (lastMainRow != null)
                    lastMainRow.Note = item.Description;
            } else if (item.IsGo != 0) {
                // A go counts only when it is the whole list; a go mixed with other rows is
                // ignored.
                if (orderList.size() == 1)
                    goFound = true;
            } else {
                item.isMainItem();

                // Negative quantities are skipped here: voids are matched against the stored
                // ticket elsewhere rather than added as rows.
                if (sc != null && item.Quantity >= 0.0 && item.Id > 0) {
                    Articoli articolo = db.getArticolo(item.Id);

                    //se non è un articolo potrebbe essere un menu
                    if (item.MenuJson != null && !item.MenuJson.equals("") && articolo == null) {
                        // Falls back to a menu only when no article has this Id and MenuJson is
                        // present. Each MenuJson entry, read as a string, is parsed into a section
                        // id Id_S and a product id Id_P. The product found in that section of the
                        // menu definition is appended to the menu as a one-article MenuSection;
                        // pairs that match nothing are skipped.
                        articolo = db.getMenu(item.Id);
                        if (articolo != null) {
                            ArrayList<MenuSection> menuSections = db.getMenuSections(item.Id);
                            try {
                                JSONArray sections = new JSONArray(item.MenuJson);
                                for (int s = 0; s < sections.length(); s++) {
                                    TerminalSimpleSection selection = new Gson().fromJson(sections.getString(s), TerminalSimpleSection.class);
                                    Articoli chosen = null;

                                    for (MenuSection menuSection : menuSections) {
                                        if (menuSection.getId() == selection.Id_S) {
                                            for (Articoli art : menuSection.getListArts()) {
                                                if (art.getID() == selection.Id_P) {
                                                    chosen = art;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    if (chosen != null) {
                                        if (articolo.getMenuSections() == null)
                                            articolo.setMenuSections(new ArrayList<>());

                                        MenuSection chosenSection = new MenuSection();
                                        chosenSection.setListArts(new ArrayList<>());
                                        chosenSection.getListArts().add(chosen);
                                        articolo.getMenuSections().add(chosenSection);
                                    }
                                }
                            } catch (Exception e) {
                                // A malformed entry ends the parsing; sections chosen before it
                                // stay on the menu, and the row is still added.
                                Log.e("TerminalTableSpooler", "JSON error, go to: TerminalBaseOrderItem -> GENERIC_MENUJSON_SIZE");
                                e.printStackTrace();
                            }
                        }
                    }

                    if (articolo != null) {
                        //gestione bis e tris
                        bisActive = articolo.Bis || (bisActive && bisTrisCount > 0 && bisTrisCount <= 2);
                        trisActive = articolo.Tris || (trisActive && bisTrisCount > 0 && bisTrisCount <= 3);

                        Categorie categoria = articolo.categoria_data;
                        boolean isOption = categoria != null && (categoria.CategoriaVarianti || categoria.CategoriaIngrediente);

                        if (bisActive || trisActive)
                            bisTrisCount++;
                        if (isOption && bisTrisCount > 0)
                            bisTrisCount--;
                        if (bisTrisCount > 0 && !isOption && !articolo.Bis && !articolo.Tris)
                            articolo.setInBisOrTris(true);
                        if (trisActive && bisTrisCount > 3 || bisActive && bisTrisCount > 2)
                            bisTrisCount = 0;

                        // The change is made on the category object attached to this article and
                        // is not saved through db here.
                        if (categoria != null && (categoria.CategoriaVarianti || categoria.CategoriaIngrediente)
                                && categoria.ModuloComandaPrincipale == 0) {
                            categoria.ModuloComandaPrincipale = articolo.ModuloComandaPersonalizzata;
                            categoria.StampaVociSoloSuStampanteRelativa = true;
                        }

                        // A positive item Listino overrides the article's. A variant still at 0
                        // then inherits lastListino, while any other row updates it; for example,
                        // a main row on listino 2 followed by a variant with 0 puts the variant on
                        // listino 2.
                        if (item.Listino > 0)
                            articolo.Listino = item.Listino;

                        //le varianti senza listino ereditano quello dell'articolo precedente
                        if (categoria != null && categoria.CategoriaVarianti && articolo.Listino == 0)
                            articolo.Listino = lastListino;
                        else
                            lastListino = articolo.Listino;

                        // The quantity is preset on the ticket before each AddArticolo call rather
                        // than passed to it.
                        sc.preSetQta(item.Quantity);

                        if (articolo.articoli_menu != null) {
                            ArrayList<String> sottoscorta = new ArrayList<>();
                            ArrayList<String> esauriti = new ArrayList<>();
                            for (Articoli art : articolo.articoli_menu) {
                                if (art.QuantitaMinima > 0.0 && art.ID_Articoli > 0) {
                                    switch (Converti.controllaStatoScorta(art, 1.0)) {
                                        case SOTTOSCORTA:
                                            sottoscorta.add(art.Descrizione);
                                            break;
                                        case KO:
                                            esauriti.add(art.Descrizione);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            //menu fisso senza prezzo: somma dei prezzi dei componenti
                            if (articolo.articoli_menu != null && articolo.IsMenuFisso && articolo.getPrezzoDaUsare() == 0.0) {
                                // For example, components with Prezzo1 5.0 and 7.0 give the menu a
                                // Prezzo1 of 12.0; each price level and the takeaway price are
                                // summed the same way.
                                for (Articoli art : articolo.articoli_menu) {
                                    articolo.Prezzo1 += art.Prezzo1;
                                    articolo.Prezzo2 += art.Prezzo2;
                                    articolo.Prezzo3 += art.Prezzo3;
                                    articolo.Prezzo4 += art.Prezzo4;
                                    articolo.PrezzoAsporto += art.PrezzoAsporto;
                                }
                            }
                        }

                        boolean added;
                        // Negative options are added first and then repriced. With feature 100
                        // enabled and an article marked VarianteNeg, the price becomes minus
                        // PrezzoVarNegativa when that is positive, else minus the normal price
                        // (0.50 gives -0.50); in every other case it is 0. Bis, tris and measured
                        // pricing do not apply to them.
                        if (item.isNegativeOption()) {
                            added = sc.AddArticolo(articolo, item.Clerk);
                            if (added) {
                                RigaScontrino lastRow = sc.Righe.get(sc.Righe.size() - 1);
                                lastRow.setNegativeVariant(true);
                                if (SecureKeyClass.isEnabledFeatures(100)) {
                                    Articoli rowArticle = lastRow.articoli_data;
                                    if (rowArticle != null && rowArticle.VarianteNeg) {
                                        if (rowArticle.PrezzoVarNegativa > 0.0)
                                            lastRow.setPrezzo(-rowArticle.PrezzoVarNegativa);
                                        else
                                            lastRow.setPrezzo(-rowArticle.getPrezzoDaUsare());
                                    } else
                                        lastRow.setPrezzo(0.0);
                                } else
                                    lastRow.setPrezzo(0.0);
                            }
                        } else {
                            // Bis pricing covers the next two main rows after a bis article: free
                            // when the bis article has a price (mode 1), half price when it is
                            // free (mode 2). For example, a 0-priced bis then two 10.00 dishes
                            // gives 5.00 each. Bis, tris and option rows are never discounted and
                            // do not use up the count.
                            if (bisRemaining > 0 && !articolo.Bis && !articolo.Tris && !isOption) {
                                bisRemaining--;
                                if (bisMode == 1)
                                    articolo.overrideTuttiPrezzi(0.0);
                                else if (bisMode == 2)
                                    articolo.overrideTuttiPrezzi(articolo.getPrezzoDaUsare() / 2.0);
                            }
                            // A bis article cancels any pending tris, and a tris article below
                            // cancels any pending bis.
                            if (articolo.Bis) {
                                bisMode = articolo.getPrezzoDaUsare() > 0.0 ? 1 : 2;
                                bisRemaining = 2;
                                trisRemaining = 0;
                            }

                            // Tris works the same way for the next three main rows: free when the
                            // tris article has a price, a third of the price otherwise (9.00
                            // becomes 3.00).
                            if (trisRemaining > 0 && !articolo.Bis && !articolo.Tris && !isOption) {
                                trisRemaining--;
                                if (trisMode == 1)
                                    articolo.overrideTuttiPrezzi(0.0);
                                else if (trisMode == 3)
                                    articolo.overrideTuttiPrezzi(articolo.getPrezzoDaUsare() / 3.0);
                            }
                            if (articolo.Tris) {
                                trisMode = articolo.getPrezzoDaUsare() > 0.0 ? 1 : 3;
                                bisRemaining = 0;
                                trisRemaining = 3;
                            }

                            //articoli a misura: prezzo proporzionato al valore in millesimi
                            articolo.setTipoMisura(item.tipoMisura);
                            // Measured sale: valoreMisura is in thousandths, so 250 at a price of
                            // 12.00 gives 0.25 × 12.00 = 3.00, rounded up by
                            // ArrotondaEccessoDouble. The price is taken after any bis/tris
                            // override and replaces the row price only when above 0; the earlier
                            // price is kept in PrezzoOriginale.
                            double prezzoMisura = 0.0;
                            if (articolo.getTipoMisura() > 0) {
                                articolo.setValoreMisura(item.valoreMisura);
                                articolo.setPrezzoOriginale(articolo.getPrezzoDaUsare());
                                prezzoMisura = Converti.ArrotondaEccessoDouble(articolo.getValoreMisura() / 1000.0 * articolo.getPrezzoDaUsare());
                            }

                            added = sc.AddArticolo(articolo, item.Clerk);
                            if (added && prezzoMisura > 0.0)
                                sc.Righe.getLast().setPrezzo(prezzoMisura);
                        }

                        // lastMainRow moves only on main rows. A failed add clears it, so
                        // following notes are not attached to an older row.
                        if (item.isMainItem()) {
                            if (added && sc.Righe != null)
                                lastMainRow = sc.Righe.getLast();
                            else
                                lastMainRow = null;
                        }
                    }
                }
            }
        }

        db.close();
        return goFound;
    }

    /**
     * Loads the source table's open ticket for a total move and attaches the destination table,
     * plus the destination's open ticket when it is occupied. Returns null when the source table
     * is missing or free.
     */
    public static Scontrino loadTicketForMove(int idTavoloSrc, int idTavolo) {

        Scontrino sc2 = null;

        DbManager db = new DbManager();

        Tavolo table = db.getTavolo(idTavoloSrc);
        Date d = table != null? db.TavoloOccupato(table.getID_Tavoli()) : null;

        if(table != null && d != null) {
            Tavolo tableDst = db.getTavolo(idTavolo);
            Date dd = db.TavoloOccupato(tableDst.getID_Tavoli());

            sc2 = db.CaricaScontrinoAperto(table.getID_Tavoli());

            sc2.tavolo_destinazione = tableDst;

            if(dd != null){
                Scontrino baseSc = db.CaricaScontrinoAperto(tableDst.getID_Tavoli());
                sc2.scontrino_destinazione = baseSc;
            }
        }

        db.close();


        if(sc2 != null) {
            sc2.setGuiUsageEnabled(false); //si disabilita l'uso del GUI!
        }

        return sc2;
    }

    /**
     * Matches an optional sign, digits, and an optional fraction with a dot: "12.50", "-3" and
     * ".5" pass, "1,5" does not, which is why callers replace commas with dots first.
     */
    public static boolean isNumeric(String str) {
        return str.matches("[+-]?\\d*(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Same pattern as isNumeric, as an instance method.
     */
    public boolean isNumericText(String str) {
        return str.matches("[+-]?\\d*(\\.\\d+)?");
    }

    /**
     * Formats a delivery window from two timestamps, using only their first 19 characters. It uses
     * HH:mm when the start is today and dd-MM-yyyy HH:mm otherwise. " - ", the end time and a
     * newline are added only when start and end differ. Returns null when the start does not
     * parse.
     */
    public static String getDeliveraFromTo(String data1, String data2){
        Date d1 = getDeliveraToDate(data1.substring(0,19));
        Date d2 = getDeliveraToDate(data2.substring(0,19));
        String result = null;

        if(d1 != null){
            Calendar cal_table = Calendar.getInstance();
            cal_table.setTime(d1);
            Calendar cal_table2 = Calendar.getInstance();
            cal_table2.setTime(d2);

            DateFormat dfd = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            Calendar calendar_now = Calendar.getInstance();

            if(cal_table.get(Calendar.YEAR) == calendar_now.get(Calendar.YEAR) && cal_table.get(Calendar.MONTH) == calendar_now.get(Calendar.MONTH)
                    && cal_table.get(Calendar.DAY_OF_MONTH) == calendar_now.get(Calendar.DAY_OF_MONTH))
                dfd = new SimpleDateFormat("HH:mm");

            String prefix_date = d1.compareTo(d2) != 0? " - " + dfd.format(cal_table2.getTime()) + "\n": "";
            result = dfd.format(cal_table.getTime()) + prefix_date;
        }

        return result;
    }
    /**
     * Parses the first 19 characters as local time in yyyy-MM-ddTHH:mm:ss form, ignoring any zone
     * or fraction after them. Unparseable text yields null, while text shorter than 19 characters
     * throws StringIndexOutOfBoundsException.
     */
    public static Date getDeliveraToDate(String timeString){
        final String OLD_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Date d = null;
        try {
            d = sdf.parse(timeString.substring(0,19));
        } catch (ParseException e) {
            d = null;
        }

        return d;
    }

    /**
     * Total-move merge: restores the destination's stored PAX on the passed table object, empties
     * the table attached to sc3 through svuotaTavoloNotify, then merges sc3's rows into the
     * destination's current level with mergeTicketIntoTable.
     */
    public static void clearAndMergeTable(Scontrino sc3, Tavolo tavolo_destinazione) {
        DbManager db = new DbManager();
        Tavolo tavolo_orig = db.getTavolo(tavolo_destinazione.getID());
        tavolo_destinazione.setPAX(tavolo_orig.getPAX()); //recupero il pax di destinazione
        db.svuotaTavoloNotify(sc3, false);
        mergeTicketIntoTable(db, sc3, tavolo_destinazione);
        db.close();
    }

    /**
     * Splits the stored ticket into goToDutch one-row tickets and returns the share amounts. Each
     * ticket holds a copy of the first row, renamed to DescrizioneMenuFisso, with quantity 1 and
     * priced at an equal share. With firePrint set, each share also gets a payment and is sent to
     * the spool as its own receipt. The caller supplies and closes db.
     */
    public static List<Double> goToDutchCalc(TerminalTableItem i, Tavolo tavolo_orig, DbManager db, boolean firePrint){
        //scontrino unico
        List<Double> listDouble = new ArrayList<>();
        Scontrino sc_saved = db.CaricaScontrinoAperto(tavolo_orig.ID_Tavoli);
        RigaScontrino rs = new RigaScontrino();

        if(sc_saved != null){
            rs = sc_saved.Righe.get(0);

            Scontrino[] scArray;
            // Shares are rounded and the last one absorbs the difference. Taking
            // doubleToAbsoluteInteger(x, 2) as x in hundredths, splitting 10.00 into shares of
            // 3.33 lowers diff from 1000 by 333 each time to 1, so the last share becomes 3.34.
            double importScontrinoSum = Converti.arrotonda(sc_saved.getImporto() / i.isPayment.goToDutch);
            // diff starts from getImportoCliente, while the shares are computed from getImporto.
            long diff = Converti.doubleToAbsoluteInteger(sc_saved.getImportoCliente(), 2);
            scArray = new Scontrino[i.isPayment.goToDutch];

            for(int k = 0; k < i.isPayment.goToDutch; k++){
                Scontrino scontrino = (Scontrino) Scontrino.deepClone(sc_saved);
                scontrino.Righe = new LinkedList<RigaScontrino>();
                scArray[k] = scontrino;
                RigaScontrino rc = (RigaScontrino) Scontrino.deepClone(rs);
                rc.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
                rc.Qta = 1.0;
                diff = diff - Converti.doubleToAbsoluteInteger(importScontrinoSum, 2);
                if(k == i.isPayment.goToDutch - 1) //ultimo: recupera il resto degli arrotondamenti
                {
                    importScontrinoSum += Converti.longToRelativeDouble(diff, 2);
                }
                rc.setPrezzo(importScontrinoSum);
                scontrino.Righe.add(rc);

                listDouble.add(importScontrinoSum);

                // Only with firePrint are customers linked, VAT rewritten and receipts printed;
                // otherwise the method just computes the amounts.
                if(firePrint) {

                    Scontrino scontrinoFiscale = null;

                    //collego il cliente!
                    if (i.isPayment.Id_Customer != 0) {
                        Cliente client = db.getCliente(i.isPayment.Id_Customer);
                        scArray[k].setCliente(client);
                    }

                    boolean close = scArray[k] == null || scArray[k].Righe.size() < 1;

                    if(close){
                        printRequested = true;
                    }

                    DatiStampante scontrino1 = null;

                    // A share is printed only when StampaScontrino is enabled. A customer discount
                    // is applied as a "sub" input followed by the discount value, then
                    // recalculated.
                    if(close == false && StaticState.Impostazioni.StampaScontrino) //divisione => stampa scontrino
                    {
                        if (scArray[k].getCliente() != null) {

                            if (scArray[k].getCliente().Sconto != 0.0) {
                                scArray[k].AddInput("sub"); //aggiungo lo sconto
                                scArray[k].AddInput(String.valueOf(scArray[k].getCliente().Sconto));
                                scArray[k].AddSconto();
                            }

                            scArray[k].riordinaSeparatoriERicalcolaIveESconti();
                        }

                        // For a customer with its own VAT, every article row takes that rate,
                        // exemption code and ECR id, and its net price is worked back from the
                        // gross. For example, 12.20 at 22% gives 12.20 / 1.22 = 10.00.
                        // calcolaNettieIve then recomputes the totals.
                        if(scArray[k].getCliente() != null && scArray[k].getCliente().ID_Clienti > 0 && scArray[k].getCliente().iva_data != null)
                        {
                            //trasformo gli articoli di questo scontrino con l'iva del cliente

                            double iva = scArray[k].getCliente().iva_data.getValore();

                            for (RigaScontrino scontrinoRiga : scArray[k].Righe) {
                                if (scontrinoRiga.IsSeparatore() || scontrinoRiga.IsSconto() || scontrinoRiga.IsArticoloMonopoli())
                                    continue;

                                if (scontrinoRiga.articoli_data != null) {
                                    scontrinoRiga.articoli_data.IVA = scArray[k].getCliente().iva_data.getValore();
                                    scontrinoRiga.articoli_data.reparto_data.Aliquota = scArray[k].getCliente().iva_data.getValore();
                                    scontrinoRiga.articoli_data.IVAEsenzione = scArray[k].getCliente().iva_data.getCodiceEsenzione();
                                    scontrinoRiga.articoli_data.reparto_data.CodiceEsenzione = scArray[k].getCliente().iva_data.getCodiceEsenzione();
                                    scontrinoRiga.articoli_data.IVAIdECR = scArray[k].getCliente().iva_data.getID();
                                    scontrinoRiga.articoli_data.reparto_data.iohelp_iva_data = scArray[k].getCliente().iva_data;
                                    scontrinoRiga.articoli_data.reparto_data.NumeroAssegnato = scArray[k].getCliente().iva_data.getID();
                                    scontrinoRiga.articoli_data.prezzoNettoStorico = scontrinoRiga.getPrezzo() / ((scArray[k].getCliente().iva_data.getValore() + 100.0) / 100.0);

                                    scontrinoRiga.Iva = iva;
                                    scontrinoRiga.IvaEsenzione =  scArray[k].getCliente().iva_data.getCodiceEsenzione();
                                    scontrinoRiga.IVAIdECR = scArray[k].getCliente().iva_data.getID();
                                }
                            }
                            //ricalcolo il netto!!!
                            scArray[k].calcolaNettieIve();
                        }

                        try {
                            // filterReceiptRows returns null when no row is excluded, and the
                            // unfiltered share is then printed.
                            scontrinoFiscale = filterReceiptRows(scArray[k]);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                            scontrinoFiscale = null;
                        }

                        // Each payment method with a non-zero amount in the item is given the
                        // whole share, not the item's amount. A customer with
                        // CorrispettivoNonPagato instead books the whole share as unpaid invoice
                        // with zero cash.
                        Pagamento p = new Pagamento(scArray[k].getImporto()); //il costruttore mette tutto contanti!
                        if (i.isPayment.amount_debit != 0) {
                            p.setDebit_cart(scArray[k].getImporto());
                        } else
                            p.setDebit_cart(Converti.stringToDouble("0"));
                        if (i.isPayment.amount_creditcard != 0) {
                            p.setCredit_car(scArray[k].getImporto());
                        } else
                            p.setCredit_car(Converti.stringToDouble("0"));

                        p.setBuoni(new LinkedList<>());


                        if (scArray[k].getCliente() != null && scArray[k].getCliente().CorrispettivoNonPagato) {
                            p.setContanti(Converti.arrotonda(Converti.stringToDouble("0")));
                            p.setNoincassoFatture(scArray[k].getImporto());
                        }
                        else {
                            if (i.isPayment.amount_cash != 0) {
                                p.setContanti(scArray[k].getImporto());
                            } else
                                p.setContanti(Converti.stringToDouble("0"));
                            // With credit set, the unpaid amounts are split by each row's
                            // department type, beni versus servizi.
                            if (i.isPayment.amount_credit != 0) {
                                double beni_temp = 0.0;
                                double servizi_temp = 0.0;
                                for (int j1 = 0; j1 < scArray[k].Righe.size(); j1++) {
                                    if (scArray[k].Righe.get(j1).articoli_data.reparto_data.tipoReparto == Reparti.TipoReparto.beni)
                                        beni_temp += scArray[k].Righe.get(j1).getPrezzo();
                                    else if (scArray[k].Righe.get(j1).articoli_data.reparto_data.tipoReparto == Reparti.TipoReparto.servizi)
                                        servizi_temp += scArray[k].Righe.get(j1).getPrezzo();
                                }
                                p.setNoincassoBeni(beni_temp);
                                p.setNoincassoServizi(servizi_temp);
                            } else {
                                p.setNoincassoBeni(Converti.arrotonda(Converti.stringToDouble("0")));
                                p.setNoincassoServizi(Converti.arrotonda(Converti.stringToDouble("0")));
                            }
                        }


                        p.setNonFiscale(false);

                        // The typed input is split on spaces. A number above the share, given as
                        // the single token or as the third of three tokens, replaces the cash
                        // amount; for example, "20,00" on a 3.34 share sets cash to 20.00.
                        String[] opCorrente = scArray[k].getOpCorrente().split(" ");

                        if(opCorrente.length > 0 && opCorrente.length == 1) //sono tutti contanti
                        {
                            if(opCorrente[0].equals("") == false && isNumeric(opCorrente[0].replace(",", ".")))
                            {
                                double amount = Converti.parseDouble(opCorrente[0].replace(",", "."));
                                if(amount > scArray[k].getImporto()) {
                                    p.setContanti(amount);
                                    Converti.arrotonda(amount - scArray[k].getImporto());
                                }
                            }
                        }
                        if(opCorrente.length == 3){ //contanti!
                            if(opCorrente[2].equals("") == false && isNumeric(opCorrente[2].replace(",", ".")))
                            {
                                double amount = Converti.parseDouble(opCorrente[2].replace(",", "."));
                                if(amount > scArray[k].getImporto()) {
                                    p.setContanti(amount);
                                    Converti.arrotonda(amount - scArray[k].getImporto());
                                }
                            }
                        }

                        // Only a valid payment produces a print job. The share gets the next
                        // progressive number and the plain receipt document type, and the filtered
                        // copy is printed when one exists.
                        if (p.isPagamentoValido()) {

                            scArray[k].pagamento = p; //sovrascrivo la classe pagamento

                            if(StaticState.Impostazioni.AmountRoundedSW)
                                scArray[k].amountRoundedSW();

                            if(scontrinoFiscale != null)
                                scontrinoFiscale.pagamento = p;

                            scontrino1 = new DatiStampante();
                            scontrino1.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            scontrino1.porta = StaticState.Impostazioni.Porta_Ecr;
                            scArray[k].setProgressivoScontrino(db.GetNextProgScontrino());
                            scArray[k].setDocumento(Scontrino.TipoDocumento.scontrino);
                            scontrino1.scontrino = scontrinoFiscale == null ? scArray[k] : scontrinoFiscale;

                            if (StaticState.Impostazioni.StampaComandaTakeW && StaticState.Impostazioni.AbilitaStampaComande
                                    && StaticState.spool_abilitato) {
                                scontrino1 = new DatiStampante();
                                scontrino1.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                scontrino1.porta = StaticState.Impostazioni.Porta_Ecr;
                                scontrino1.scontrino = scontrinoFiscale == null ? scArray[k] : scontrinoFiscale;
                            }
                        }
                    }

                    if (close == false) {
                        // Each share is sent to the spool in turn, and the shared static
                        // printRequested is set true.
                        PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext()).StampaScontrino(scontrino1, null);
                        printRequested = true;
                    }
                }
            }
        }

        return listDouble;
    }

    /**
     * Builds the table's ticket with the item's voids applied. Each void group (main row plus
     * options) is matched against the stored rows from the end, the matched rows are marked with
     * the quantity to remove, and rows are then removed or reduced. Returns null when no group
     * matched. For example, a void of -3 over rows of 2 and 2 marks them 3 and 1, removing the
     * first and leaving 1 on the second.
     */
    public static Scontrino buildStornoTicket(Tavolo t, List<TerminalBaseOrderItem> orderList) {

        DbManager db = null;

        db = new DbManager();
        Scontrino sc = db.CaricaScontrinoAperto(t.getID_Tavoli());
        db.close();

        if(sc != null)
            sc.setGuiUsageEnabled(false); //si disabilita l'uso del GUI!

        // Groups each main row with the option rows that follow it, so options are matched
        // together with their main row.
        List<TerminalOrderItem>  itemStorni = TerminalOrderItem.fromBaseListToMainAndOptions(orderList);
        boolean listMatched = false;

        // A group that finds too little quantity is skipped; the other groups still apply.
        for(int i = 0; i < itemStorni.size(); i++)
        {
            TerminalOrderItem itemStorno = itemStorni.get(i);

            //marco le righe da consumare per le quantità da stornare
            List<Integer> rowlist = matchStornoInScontrino(itemStorno, sc);

            if(rowlist != null) {
                markRowsToConsume(itemStorno, sc, rowlist);
                listMatched = true;
            }
        }


        if(listMatched == false) //non tolgo niente
        {
            sc = null;
        }
        else
        {
            // A row is removed when its quantity does not exceed its mark and is reduced
            // otherwise. Option rows carry the same mark as their main row and follow the same
            // rule.
            for(int k = 0; k < sc.Righe.size(); k++)
            {
                RigaScontrino row = sc.Righe.get(k);
                double qtaDaConsumare = row.QtaDaConsumare;
                if(qtaDaConsumare > 0)
                {
                    if(row.Qta <= qtaDaConsumare) {
                        sc.Righe.remove(k);
                        k--;
                    }
                    else
                        row.Qta = row.Qta - qtaDaConsumare;
                }
            }
        }

        return sc;
    }

    /**
     * Performs the source side of a partial move. The moved rows are matched like voids against
     * the source ticket, removed or reduced, and the remainder is stored. Returns a print ticket
     * of the moved rows, leaving out subtotal discounts and surcharges, or null. Sets
     * loadedStorni[0] when the remainder would be empty, and then nothing is stored.
     */
    public static Scontrino buildPartialStornoTicket(int idTavoloSrc, List<TerminalBaseOrderItem> orderList, boolean[] loadedStorni) {

        DbManager db = null;

        boolean gocreato = false;
        loadedStorni[0] = false;
        ArrayList<TerminalBaseOrderItem> itemsLostForCausaDelGo = new ArrayList<>();

        db = new DbManager();
        Tavolo table = db.getTavolo(idTavoloSrc);
        Date d = db.TavoloOccupato(table.getID_Tavoli());
        // The source ticket is loaded twice: scont_src stays untouched as the reference for
        // computing removed rows, while sc is modified.
        Scontrino scont_src = db.CaricaScontrinoAperto(table.getID_Tavoli()); //scontrino origine
        db.close();

        ArrayList<TerminalOrderItem> ciclabiliItemLostForCausaDelGo = new ArrayList<>();

        db = new DbManager();
        Scontrino sc = db.CaricaScontrinoAperto(table.getID_Tavoli());
        db.close();

        if(sc != null)
            sc.setGuiUsageEnabled(false); //si disabilita l'uso del GUI!

        List<TerminalOrderItem>  itemMerges = TerminalOrderItem.fromBaseListToMainAndOptions(orderList);
        boolean listMatched = false;

        for(int i = 0; i < itemMerges.size(); i++)
        {
            TerminalOrderItem item = itemMerges.get(i);

            double originalQta = item.Quantity;
            // Negating the quantity lets matchStornoInScontrino, which accepts only negative
            // quantities, find the rows; the original quantity is restored on every path.
            item.Quantity = -originalQta;

            //la quantità negata permette di riusare il match degli storni
            List<Integer> rowlist = matchStornoInScontrino(item, sc);

            if(rowlist != null) {
                markRowsToConsume(item, sc, rowlist);
                item.Quantity = originalQta;

                ciclabiliItemLostForCausaDelGo.add(item);
                listMatched = true;
            }
            else
                item.Quantity = originalQta;
        }

        Scontrino result = null;

        if(listMatched == false) //non tolgo niente
        {
            sc = null;
        }
        else
        {
            for(int k = 0; k < sc.Righe.size(); k++)
            {
                RigaScontrino row = sc.Righe.get(k);
                // Subtotal discount and surcharge rows are dropped from the remainder whatever was
                // moved, together with fully consumed rows.
                if(row.Qta <= row.QtaDaConsumare || row.IsScontoSubtotale() || row.IsMaggiorazioneSubtotale()) {
                    sc.Righe.remove(k);
                    k--;
                }
                else
                    row.Qta -= row.QtaDaConsumare;
            }


            //genero i TerminalBaseOrderItem di ciò che è stato spostato
            List<TerminalBaseOrderItem> itemsLostForCausaDelGo2 = TerminalOrderItem.toBaseList(ciclabiliItemLostForCausaDelGo);
            // The matched groups are turned back into base items only to detect a move made of a
            // single go row.
            for(int i = 0; i < itemsLostForCausaDelGo2.size(); i++)
                itemsLostForCausaDelGo.add(itemsLostForCausaDelGo2.get(i));
        }

        if(sc != null) {

            db = new DbManager();
            db.getTavolo(idTavoloSrc);

            // righe_tolte comes from comparing the remainder with the untouched source ticket.
            if (scont_src != null)
                sc.righe_tolte = db.CalcolaRimossiScontrinoPerTavolo(sc, -1, false, scont_src);

            if (d != null) //se la tavola è occupata
                sc.setDataApertura(d);

            // An empty remainder is neither stored nor printed; the caller then treats the move as
            // total.
            boolean empty_sc = sc.Righe.size() == 0;

            if(empty_sc == false)
            {
                sc.ricalcolaPax();
                db.SalvaScontrinoAperto(sc);


                if (sc.getTavolo() != null)
                    db.aggiornaPaxTavolo(sc.getTavolo().getID_Tavoli(), sc.getTavolo().getPAX());
            }

            db.close();

            if(empty_sc == false) //copia senza maggiorazioni e sconti di subtotale da spedire alla stampante
            {
                Scontrino scont_stampa = new Scontrino();
                scont_stampa.setGuiUsageEnabled(false);
                LinkedList<RigaScontrino> labBackup = new LinkedList<>();
                // Quantities in righe_tolte are flipped in place before the rows go into the print
                // copy; subtotal discount and surcharge rows are skipped.
                for(RigaScontrino sr: sc.righe_tolte){
                    if(sr.IsMaggiorazioneSubtotale() || sr.IsScontoSubtotale())
                        continue;

                    sr.Qta *= -1.0;
                    labBackup.add(sr);
                }
                scont_stampa.Righe = labBackup;

                // A move whose only matched item is a go returns null, so nothing is printed for
                // it.
                for (TerminalBaseOrderItem tbs : itemsLostForCausaDelGo){
                    if(tbs.IsGo != 0 && itemsLostForCausaDelGo.size() == 1)
                        gocreato = true;
                }
                if (gocreato == false)
                    result = scont_stampa;

            }
            else //è vuoto => non lo posso stampare
            {
                loadedStorni[0] = true;
            }
        }

        return result;
    }

    /**
     * Stores sc on table t. Rows whose article has CodiceCambioListino switch to NumeroListino and
     * are repriced. An occupied table (d non-null) then gets the rows merged into its current
     * level, while a free one gets a new ticket and its PAX stored.
     */
    public static void saveTableTicket(Date d, Tavolo t, Scontrino sc) {
        sc.setTavolo(t);

        if(d != null)
            sc.setDataApertura(d);

        DbManager db = new DbManager();

        for(int i = 0; i < sc.Righe.size(); i++){
            if(sc.Righe.get(i).articoli_data != null && sc.Righe.get(i).articoli_data.CodiceCambioListino){
                sc.Righe.get(i).articoli_data.Listino = sc.Righe.get(i).articoli_data.NumeroListino;
                sc.Righe.get(i).setPrezzo(sc.Righe.get(i).articoli_data.getPrezzoDaUsare());
            }
        }

        if(d != null) //il tavolo è già occupato: faccio la merge
            mergeTicketIntoTable(db, sc, t);
        else {
            sc.ricalcolaPax();
            db.SalvaScontrinoAperto(sc);

            db.aggiornaPaxTavolo(t.getID_Tavoli(), t.getPAX());
        }


        db.close();

    }

    /**
     * Advances an occupied table to its next level and returns the stored ticket for that level.
     * It returns null when the table is free, when the next level is beyond the count computed
     * below, or when no table state has that id. The next level is the state id matched by the
     * table's colour plus one, and that state's colour is stored on the table.
     */
    public static Scontrino advanceTableColor(int idTavolo) {

        DbManager db = new DbManager();
        Tavolo tavolo = db.getTavolo(idTavolo); //potrebbe non essere occupato
        Date d = db.TavoloOccupato(tavolo.getID_Tavoli());
        db.close();

        if(d == null)
            return null;

        db = new DbManager();
        LinkedList<StatoTavolo> st_table_list = db.getStatoTavoli();
        int numberOfStates = 0;
        // Starts from the separator count the database reports for the table; the loop then adds
        // each separator row of the ticket.
        numberOfStates = db.GetSeparatorNumInCaricaScontrino(idTavolo); //calcolo il numero di separatori
        Scontrino scontrinoloaded = db.CaricaScontrinoAperto(idTavolo);
        //prendo dallo scontrino se c'è un menu, con le sue sezioni
        int number_menuElement = 0;

        for(int l = 0; l < scontrinoloaded.Righe.size(); l++){
            if(scontrinoloaded.Righe.get(l).articoli_data != null && scontrinoloaded.Righe.get(l).articoli_data.isMenuComp())
            {
                int sectionCount = scontrinoloaded.Righe.get(l).articoli_data.getMenuSections().size();
                // A menu row allows its section count less one on top of the separators counted so
                // far; the largest such value is kept.
                int numEl = sectionCount - 1 + numberOfStates;

                if(numEl > number_menuElement)
                    number_menuElement = numEl;
            }
            if(scontrinoloaded.Righe.get(l).IsSeparatore())
            {
                numberOfStates++;
            }
        }
        // When any menu row gives a positive value, it replaces the separator count even if
        // smaller, and the final increment adds the first level. For example, 1 stored separator
        // plus 1 in the ticket and no menu gives 3 levels, so a table at state 2 moves to 3 while
        // one at state 3 cannot advance.
        if(number_menuElement > 0)
            numberOfStates = number_menuElement;

        numberOfStates++;

        String color = tavolo.getColore();
        int id = db.getIdStatoTavoloByColor(color) + 1;

        StatoTavolo st_tavolo_corrente = null;

        if(id > numberOfStates)
        {
            db.close();
            return null;
        }
        else
        {
            for(int i = 0; i < st_table_list.size(); i++) //cerco lo stato successivo
            {
                if(id == st_table_list.get(i).getID_StatoTavoli())
                {
                    st_tavolo_corrente = st_table_list.get(i);
                    break;
                }
            }
        }

        Scontrino scontrino = null;

        if(st_tavolo_corrente != null) {
            scontrino = db.CaricaScontrinoApertoByLivello(tavolo.getID_Tavoli(), id);
            try{
                // A null level ticket is tolerated: the exception is logged and the colour change
                // still goes ahead.
                scontrino.getTavolo().setID_sollecito(id);
            }catch (Exception e) {
                e.printStackTrace();
                Log.d("table_scontrino null", "table_scontrino has null value");
            }
            tavolo.setColore(st_tavolo_corrente.getColore());
            db.cambiaColoreTavolo(tavolo.getID_Tavoli(), st_tavolo_corrente.getColore());

            // With VoidTableTimer on, the current time is stored as the table's segue time in
            // yyyy-MM-dd HH:mm:ss form.
            if(StaticState.Impostazioni.VoidTableTimer) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                db.updateTableOraSegue(tavolo.getID_Tavoli(), (df.format(new Date(System.currentTimeMillis()))));
            }

            // The open account's state follows the new level id.
            db.aggiornaStatocontoAperto(tavolo.getID_Tavoli(), id);
        }

        db.close();

        return scontrino;
    }

    /**
     * Merges the new rows st into the stored rows seondary_st of level st_tavolo_corrente,
     * emptying both input lists. Above level 1 the first stored row is taken as is. At each later
     * stored separator, the new rows before their next separator are inserted, that new separator
     * is dropped, and the stored one is marked unprinted. New rows left over are appended at the
     * end. For example, at level 1, stored [A, S, B] and new [X, S', Y] give [A, X, S, B, Y].
     */
    public static ArrayList<RigaScontrino> manage_segue_merge(int st_tavolo_corrente, List<RigaScontrino> st, List<RigaScontrino> seondary_st){

        ArrayList<RigaScontrino> list = new ArrayList<>();
        ArrayList<RigaScontrino> listeliminated = new ArrayList<>();

        int tableIndex = 0;
        int sep_start = 1;

        if(st_tavolo_corrente > 1) { //non è il primo sollecito
            list.add(seondary_st.get(tableIndex));
            seondary_st.remove(tableIndex);
        }

        // sep_start counts separators from the level, at least 1, and rises with each stored
        // separator, so leftover new separators continue the numbering.
        sep_start = st_tavolo_corrente;
        if(sep_start <= 0)
            sep_start = 1;

        while(seondary_st.size() > tableIndex) {
            RigaScontrino row = seondary_st.get(tableIndex); //mi prendo il prossimo

            if (row.IsSeparatore()) {
                sep_start++;
                if (st.size() > 0) { //riscrivo i primi prima dell'indice
                    while (st.size() > 0) { //esco se ho esaurito i primi o se trovo un separatore
                        RigaScontrino row1 = st.get(0);

                        if (row1.IsSeparatore()) {
                            //elimino il doppione
                            listeliminated.add(row1);
                            st.remove(0);
                            row.Stampato = false;
                            break;
                        }
                        list.add(row1);
                        st.remove(0);
                    }
                }
            }

            list.add(row);
            seondary_st.remove(tableIndex);
        }

        // Leftover separators are numbered on from sep_start and removed once the number reaches
        // 5. For example, starting from 4, two separators get 4 and 5, and the second is dropped.
        if(st.size() > 0){ //le righe rimaste vengono accodate rinumerando i separatori
            for(int i = 0; i < st.size(); i++)
            {
                if(st.get(i).IsSeparatore())
                {
                    st.get(i).IdSeparatore = sep_start;
                    if(sep_start >= 5) {
                        st.remove(i);
                        i--;
                    }
                    sep_start++; //ogni elemento avrà un indice crescente
                }
            }
            list.addAll(st);
        }

        return list;
    }

    /**
     * Interleaves menu rows into rows by section. Starting from the id of the first menu
     * separator, it inserts, before each row separator with the expected id, the menu rows up to
     * the next menu separator, then expects the next id. For example, menu [M1, S1, M2, S2, M3]
     * and rows [R1, T1, R2, T2, R3], with separator ids 1 and 2, give [R1, M1, T1, R2, M2, T2, R3,
     * M3].
     */
    public static ArrayList<RigaScontrino> merge_segue_menu(List<RigaScontrino> menuRows, List<RigaScontrino> rows) {
        ArrayList<RigaScontrino> result = new ArrayList<>();

        //separatore da cui parte il menu
        int sepId = 1;
        for (RigaScontrino row : menuRows) {
            if (row.IsSeparatore()) {
                sepId = row.IdSeparatore;
                break;
            }
        }

        int menuIndex = 0;
        boolean appendRest = true;
        for (RigaScontrino row : rows) {
            if (row.IsSeparatore() && row.IdSeparatore == sepId) {
                for (int i = menuIndex; i < menuRows.size(); i++) {
                    RigaScontrino menuRow = menuRows.get(i);
                    if (menuRow.IsSeparatore()) {
                        menuIndex = i + 1;
                        break;
                    }
                    result.add(menuRow);
                }
                sepId++;
                appendRest = false;
            }
            result.add(row);
        }

        // The menu rows after the menu separator numbered with the last used id are appended at
        // the end. When no separator matched at all, the whole menu list, separators included,
        // goes to the end.
        for (RigaScontrino row : menuRows) {
            if (appendRest)
                result.add(row);
            if (row.IsSeparatore() && row.IdSeparatore == sepId - 1)
                appendRest = true;
        }

        return result;
    }

    //serve a determinare se lo storno potrà essere moltiplicato per tutti gli elementi di una divisione!
    public static List<Integer> matchStornoPositiveInScontrino(TerminalOrderItem itemStorno, Scontrino sc, int indexStart){
        // Forward counterpart of matchStornoInScontrino for a positive quantity. Starting at
        // indexStart (a negative value counts as 0), it collects matching article rows until their
        // quantities reach the item's, skipping discounts, separators, surcharges, monopoly rows
        // and rows with alreadyEla. For example, 3 over rows of 2 and 2 returns both indexes.
        // Returns null when the total falls short; options are not compared.
        List<Integer> indexList = new ArrayList<Integer>();
        double howmanyQtyToMatch = itemStorno.Quantity;
        double qtysom = 0.0;
        boolean match = false;

        if(indexStart < 0)
            indexStart = 0;

        for(int f = indexStart; f < sc.Righe.size(); f++) {

            RigaScontrino r = sc.Righe.get(f);

            if(r.IsSconto() || r.IsSeparatore() || r.IsMaggiorazione() || r.IsArticoloMonopoli() || r.alreadyEla)
                continue;

            // A row matches by article id, restricted to the item's idContiAperti unless that is
            // -1; variant or cooking rows match by id alone.
            if ((r.IdArticolo == itemStorno.Id && (itemStorno.idContiAperti == -1 || r.getID_ContiAperti() == itemStorno.idContiAperti))|| (r.IsVarianteOCottura() && r.IdArticolo == itemStorno.Id))
            {
                indexList.add(f);
                qtysom += r.Qta;

                if(qtysom >= howmanyQtyToMatch) {//non posso andare oltre!
                    match = true;
                    break;
                }
            }
        }

        if(match == false) //se la lista è incompleta non c'è storno
            indexList = null;

        return indexList;

    }


    /**
     * For a void (negative quantity), returns the indexes of stored rows to reduce, newest first.
     * It returns null when the quantity is not negative or the matching rows hold too little. A
     * row qualifies when its article id and open-account id match and it is followed by exactly as
     * many option rows as the void lists. Each listed option must pair with a distinct following
     * row that has the same id, the same quantity as the main row, and the same negative flag.
     */
    public static List<Integer> matchStornoInScontrino(TerminalOrderItem itemStorno, Scontrino sc2) {
        List<Integer> indexList = new ArrayList<Integer>();
        double ableQty = 0.0;

        if(itemStorno.Quantity >= 0.0)
            return null;

        double howmanyQtyToMatch = (-1.0) * itemStorno.Quantity;

        boolean match = false;

        // Scanning from the end makes a void take the most recently added rows first.
        for(int f = sc2.Righe.size() - 1; f >= 0; f--) {

            RigaScontrino r = sc2.Righe.get(f);

            boolean isStornabile = false;

            if(r.IsSeparatore() || r.IsArticoloMonopoli())
                continue;

            if ((r.IdArticolo == itemStorno.Id && (itemStorno.idContiAperti == -1 || r.getID_ContiAperti() == itemStorno.idContiAperti))|| (r.IsVarianteOCottura() && r.IdArticolo == itemStorno.Id))
                isStornabile = true;

            if(isStornabile) {

                boolean isCiclabile = false;

                RigaScontrino rowOpt = null;

                if(sc2.Righe.get(f).IdArticolo == itemStorno.Id){ //storno
                    isCiclabile = true;
                    rowOpt = sc2.Righe.get(f);
                }


                if (!isCiclabile)
                    continue;

                //conto le opzioni che seguono la riga
                int remOpt = 0;
                // Option rows are the consecutive rows after the main one whose article belongs to
                // an ingredient or variant category; the first other row ends the run.
                for (int x = f + 1; x < sc2.Righe.size(); x++) {

                    if (sc2.Righe.get(x).IdArticolo > 0 && sc2.Righe.get(x).articoli_data != null && sc2.Righe.get(x).articoli_data.categoria_data != null
                            && (sc2.Righe.get(x).articoli_data.categoria_data.CategoriaIngrediente || sc2.Righe.get(x).articoli_data.categoria_data.CategoriaVarianti))
                        remOpt++;
                    else
                        break;
                }

                //controllo che il numero ed il tipo delle opzioni sia uguale
                if (itemStorno.OptionList.size() == remOpt) {
                    boolean optionsMatched = true;

                    if (remOpt > 0) {
                        // usedOpt stops one ticket option from satisfying two void options that
                        // share an id.
                        boolean[] usedOpt = new boolean[remOpt];

                        for (int j = 0; j < itemStorno.OptionList.size(); j++) {
                            boolean optFound = false;
                            for (int k = 0; k < remOpt; k++) {
                                if (!usedOpt[k]) {
                                    RigaScontrino optRow = sc2.Righe.get(f + k + 1);
                                    if (optRow.IdArticolo == itemStorno.OptionList.get(j).Id && optRow.Qta == rowOpt.Qta && checkOpPositiveNegativeOK(itemStorno.OptionList.get(j), optRow)) {
                                        usedOpt[k] = true;
                                        optFound = true;
                                        break;
                                    }
                                }
                            }
                            if (!optFound) {
                                optionsMatched = false;
                                break;
                            }
                        }
                    }

                    if (optionsMatched) {

                        indexList.add(f);
                        ableQty += r.Qta;

                        // Rows are collected until their quantity covers the void; for example, -3
                        // over matching rows of 2 and 2 stops after the second.
                        if (ableQty >= howmanyQtyToMatch) {
                            match = true;
                            break;
                        }
                    }
                }
            }
        }

        if(match == false) //se la lista è incompleta non c'è storno
            indexList = null;

        return indexList;
    }
    /**
     * True when the option and the row agree on being negative, either both negative or both not.
     */
    public static boolean checkOpPositiveNegativeOK(TerminalOrderItem option, RigaScontrino row) {
        boolean ret;
        if(option.isNegativeOption()){
            if(row.getNegativeVariant() == true)
                ret = true;
            else
                ret = false;
        }else{
            if(row.getNegativeVariant() == false)
                ret = true;
            else
                ret = false;
        }
        return ret;
    }

    /**
     * Returns a copy of sc that keeps only printable rows: article rows whose department exists
     * and lacks NoStampaScontrino, plus discount, surcharge, separator and monopoly rows without
     * an article. Returns null when nothing was dropped, so callers print sc itself. The kept rows
     * are the same objects as in sc.
     */
    public static Scontrino filterReceiptRows(Scontrino sc) throws CloneNotSupportedException {
        Scontrino filtered = (Scontrino) sc.clone();
        LinkedList<RigaScontrino> rows = new LinkedList<>();

        for (RigaScontrino row : sc.Righe) {
            if (row.articoli_data != null) {
                Reparti reparto = row.articoli_data.reparto_data;
                if (reparto != null && !reparto.NoStampaScontrino)
                    rows.add(row);
                continue;
            }

            if (row.IsSconto() || row.IsMaggiorazione() || row.IsSeparatore() || row.IsArticoloMonopoli())
                rows.add(row);
        }

        //nessuna riga esclusa: non serve uno scontrino filtrato
        if (rows.size() == sc.Righe.size())
            return null;

        filtered.Righe = rows;
        return filtered;
    }

    /**
     * Lowers the table's stored amount by the ticket's amount when the table is occupied and holds
     * more; for example, 50.00 - 20.00 leaves 30.00. When the table holds no more than the ticket,
     * it is emptied instead.
     */
    public static void updateTableAmount(Scontrino sc) {
        Tavolo t1 = sc.getTavolo();

        if(t1.getImporto() - sc.getImporto() > 0) {
            DbManager db1 = new DbManager();
            Date d = db1.TavoloOccupato(t1.getID_Tavoli());
            db1.close();
            if(d != null) {
                if (t1.getImporto() >= sc.getImporto()) {
                    db1 = new DbManager();
                    db1.AggiornaImportoTavolo(t1.getID_Tavoli(), t1.getImporto() - sc.getImporto());
                    db1.close();
                }
            }
        }
        else
        {
            // svuotaTavolo is called with an empty row list, and the original rows are put back
            // afterwards so the caller's ticket is unchanged.
            LinkedList<RigaScontrino> righe = sc.Righe;
            DbManager db = new DbManager();
            sc.Righe = new LinkedList<RigaScontrino>();
            db.svuotaTavolo(sc);
            db.close();
            sc.Righe = righe;
        }

    }

    /**
     * Spreads a void's quantity over the matched rows in order. Each main row and its options get
     * what is still left to remove, and then the row's own quantity is subtracted; for example, 3
     * over rows of 2 and 2 marks 3 and then 1. Callers then remove rows whose quantity is not
     * above the mark and reduce the rest.
     */
    public static void markRowsToConsume(TerminalOrderItem item, Scontrino sc, List<Integer> rowIndexes) {
        double qtyToConsume = -item.Quantity;

        for (int i = 0; i < rowIndexes.size(); i++) {
            int rowIndex = rowIndexes.get(i);
            RigaScontrino row = sc.Righe.get(rowIndex);
            row.QtaDaConsumare = qtyToConsume;

            //le opzioni seguono la riga principale
            for (int j = 0; j < item.OptionList.size(); j++)
                sc.Righe.get(j + rowIndex + 1).QtaDaConsumare = qtyToConsume;

            qtyToConsume -= row.Qta;
        }
    }

    /**
     * Merges sc2's rows into the destination's current level. A deep copy takes the destination
     * table, and the stored ticket for the level given by the destination colour is loaded and
     * deleted. manage_segue_merge combines the two, and AggiungiDatiScontrinoMerge stores the
     * result. sc2 itself is not changed, and the caller owns and closes db.
     */
    public static void mergeTicketIntoTable(DbManager db, Scontrino sc2, Tavolo tavolo_destinazione) {
        Scontrino sc3 = (Scontrino) Scontrino.deepClone(sc2);
        sc3.setTavolo(tavolo_destinazione);

        ArrayList<RigaScontrino> rowlisttoremoveok = new ArrayList<>();

        int tableReferenceId = db.getIdStatoTavoloByColor(sc3.getTavolo().getColore()); //recupero il riferimento
        Scontrino sc = db.CaricaScontrinoApertoFromID_ContiAperti(db.IndiceScontrinoApertoByLivello(sc3.getTavolo().ID_Tavoli, tableReferenceId), sc3.getTavolo().ID_Tavoli);

        db.CancellaScontrinoApertoByLivello(sc3.getTavolo().ID_Tavoli, tableReferenceId);

        // The customer amount is read before the rows are replaced and handed to the store step.
        Double importoSave = sc3.getImportoCliente();

        ArrayList<RigaScontrino> finalScontrino = manage_segue_merge(tableReferenceId, sc3.Righe, sc.Righe);
        sc3.Righe.clear();
        sc3.Righe.addAll(finalScontrino);

        db.AggiungiDatiScontrinoMerge(sc3, importoSave);
    }

    /**
     * True when the table is the one TavoliActivity reports as locked or belongs to
     * StaticState.ScontrinoCorrente; for non-payment items the database busy status is checked
     * too. Negative ids, used when there is no source table, are never in use.
     */
    public static boolean isTableInUse(int idTavolo, TerminalTableItem item) {

        if(idTavolo < 0)
            return false;

        int currentTavoloIdLocked = TavoliActivity.GetTableLocked();
        int currentTavoloIdWork = StaticState.ScontrinoCorrente != null? (StaticState.ScontrinoCorrente.getTavolo() != null? StaticState.ScontrinoCorrente.getTavolo().getID_Tavoli() : -1) : -1;

        boolean currentIsEqualTarget = (currentTavoloIdLocked != -1 && currentTavoloIdLocked == idTavolo) || (currentTavoloIdWork != -1 && currentTavoloIdWork == idTavolo);

        if(currentIsEqualTarget == false && item.isPayment == null) {
            DbManager db = new DbManager();
            currentIsEqualTarget = db.getTablesStatusBusy(idTavolo);
            db.close();
        }

        return currentIsEqualTarget;
    }
}

/*
 * Drives the table map and the screens around it against a fresh database that holds one default
 * room with table 1 (4 seats) and table 2 (2 seats). Each test sets StaticState flags, opens
 * screens with Robolectric, taps table tiles found through their Tavolo tag, and hands each result
 * back with receiveResult, because nothing delivers it on its own here. Outcomes are then read
 * straight from the database through short-lived DbManager instances. Receipts move between the
 * till's current receipt (StaticState.ScontrinoCorrente) and the open receipt stored for a table,
 * and most assertions check which of the two holds the lines.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteGenerica;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.printers.StampanteListener.RispostaStampante;
import com.custom.posa.spool.SpoolData;

import standin.FiscalPrinterStandIn;
import standin.NonFiscalPrinterStandIn;
import java.util.concurrent.TimeUnit;

/** The table map as the till opens it (its Tavoli button; Home "Tavoli" in client mode), driven by taps on its tiles. */
@RunWith(RobolectricTestRunner.class)
public class TavoliActivityTest {

    /**
     * The room every table here belongs to; each insert and lookup of tables goes through its
     * ID_Sale.
     */
    Sala room;
    /**
     * Copies read back from the database, so they carry the ID_Tavoli that tile lookups,
     * open-receipt queries and cover counts key on.
     */
    Tavolo t1, t2;

    @Before
    public void setUp() {
        ArchiviHomeActivityTest.freshDatabase();
        StartTest.device(RuntimeEnvironment.getApplication());
        room = new Sala();
        room.Descrizione = "Sala interna";
        // Marks the room as the default one.
        room.Predefinita = true;
        DbManager db = new DbManager();
        db.archiviUpdateInsertSale(room);
        // Table 1 has 4 seats and table 2 has 2; the covers test depends on table 2's limit of 2.
        t1 = table(db, "1", 4);
        t2 = table(db, "2", 2);
        // The table states the till holds once started (nothing on the start path loads them yet).
        StaticState.ListaStatoTavoli = db.getStatoTavoli();
        db.close();
        // Clears any room left selected in static state by an earlier test, since static fields
        // outlive a single test.
        StaticState.sala = null;
    }

    @After
    public void tearDown() {
        ArchiviHomeActivityTest.closeDatabase();
    }

    /**
     * Inserts a table, then finds it again by its description among the room's tables to get the
     * stored row with its id; with duplicate names the first match wins, and no match throws an
     * AssertionError naming the table.
     */
    Tavolo table(DbManager db, String name, int seats) {
        Tavolo t = new Tavolo();
        t.Descrizione = name;
        t.PostiDisponibili = seats;
        db.archiviUpdateInsertTavolo(t, room.ID_Sale);
        for (Tavolo x : db.getTavoli(room.ID_Sale))
            if (name.equals(x.Descrizione)) return x;
        throw new AssertionError(name);
    }

    @Test
    public void tillTicketGoesOnTheFreeTableTappedAndTheTableReceiptComesBackToTheTill() throws Exception {
        // With order printing, mandatory covers and table naming all off, tapping a free table
        // places the ticket at once and the map finishes.
        StaticState.Impostazioni.AbilitaStampaComande = false;
        StaticState.Impostazioni.ObbligoCoperto = false;
        StaticState.Impostazioni.ChiediNomeTavolo = false;
        ActivityController<CassaActivity> till = CassaActivityTest.till(RuntimeEnvironment.getApplication());
        // The ticket must be the till's current receipt before the map opens, because a tap on a
        // free table takes it from there.
        StaticState.ScontrinoCorrente = ticket("Lasagne", 9.5);

        Activity map = fromTill(till.get());
        tap(map, t1);

        // The map closes itself with RESULT_OK once the ticket is on the table.
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        DbManager db = new DbManager();
        Scontrino onTable = db.CaricaScontrinoAperto(t1.ID_Tavoli);
        assertNotNull(db.TavoloOccupato(t1.ID_Tavoli));
        db.close();
        assertEquals(1, onTable.Righe.size());
        assertEquals("Lasagne", onTable.Righe.get(0).Descrizione);
        assertEquals(9.5, onTable.Righe.get(0).getPrezzo(), 0.001);
        // Pausing and resuming makes the till show its state again: the list is empty because the
        // receipt now lives on table 1.
        till.pause().resume();
        assertEquals(0, ((ListView) till.get().findViewById(R.id.listaRighe)).getCount());

        // the occupied table's menu opens its receipt, which the map hands back to the till
        map = fromTill(till.get());
        tap(map, t1);
        // An occupied table opens its menu for a result instead of taking a ticket.
        Intent i = shadowOf(map).getNextStartedActivityForResult().intent;
        // The menu gets the intent through a parcel, so it works on its own copy of the receipt,
        // as it would on a device.
        Activity menu = Robolectric.buildActivity(PopupMenuTable.class, parcelled(i)).setup().get();
        menu.findViewById(R.id.button_popup_apri).performClick();
        // The menu's result code is passed back to the map by hand; the map then finishes with
        // RESULT_OK and the till shows table 1's receipt.
        shadowOf(map).receiveResult(i, shadowOf(menu).getResultCode(), null);
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        till.pause().resume();
        assertEquals(t1.ID_Tavoli, StaticState.ScontrinoCorrente.getTavolo().ID_Tavoli);
        ListView lines = till.get().findViewById(R.id.listaRighe);
        assertEquals(1, lines.getCount());
        assertEquals("Lasagne", ((RigaScontrino) lines.getItemAtPosition(0)).Descrizione);
    }

    /**
     * A table's receipt opened in the till goes back on its table when the till is left: by the
     * Tavoli button (order printing on, spooled: behind the licence gate only the new line's
     * kitchen order prints), then by Home; each time the table is free to tap and the till empty.
     * Recalling a parked receipt over it puts it back on its table the same way.
     */
    @Test
    public void tableReceiptOpenedInTheTillGoesBackOnItsTableWhenTheTillIsLeft() throws Exception {
        // Order printing on with spooling on: kitchen orders become spool jobs instead of printing
        // directly.
        StaticState.Impostazioni.AbilitaStampaComande = true;
        StaticState.Impostazioni.ObbligoCoperto = false;
        StaticState.Impostazioni.ChiediNomeTavolo = false;
        StaticState.spool_abilitato = true;
        for (String n : new String[]{"Lasagne", "Vino", "Tiramisu"})
            CassaActivityTest.article(n, 5.0, CassaActivityTest.firstPage());
        ActivityController<CassaActivity> till = CassaActivityTest.till(RuntimeEnvironment.getApplication());
        // try-with-resources closes the kitchen printer server even when an assertion fails.
        try (NonFiscalPrinterStandIn kitchen = new NonFiscalPrinterStandIn()) {
            CassaActivityTest.key(till.get(), "Lasagne").performClick();
            CassaActivityTest.key(till.get(), "Vino").performClick();
            tap(fromTill(till.get()), t1);   // the two lines go on table 1
            till.pause().resume();
            // Opens table 1's receipt (Lasagne, Vino) on the till, then adds Tiramisu to it.
            openOnTill(till, fromTill(till.get()));
            CassaActivityTest.key(till.get(), "Tiramisu").performClick();
            // Just opening the map from the till puts the receipt back on table 1: 2 + 1 = 3 rows,
            // and the till holds no current receipt.
            Activity map = fromTill(till.get());
            assertEquals(3, rows());
            assertNull(StaticState.ScontrinoCorrente);

            // behind the gate: the spooled job as the kitchen printer driver prints it
            DbManager db = new DbManager();
            // Takes the newest spool job; get(size - 1) throws if nothing was spooled.
            List<Integer> jobs = db.getStampaBiliIdList();
            SpoolData job = db.getStampaBiliId(jobs.get(jobs.size() - 1));
            db.close();
            assertEquals(PrinterDriver.ComandiStampante.COMANDA, job.comandiStampante);
            // Points the job at the kitchen printer's address so the driver's output can be read
            // back.
            job.datiStampante.ip = kitchen.getAddress();
            // Runs the generic printer driver directly with a listener that ignores replies, as
            // the spooler would run the job.
            new StampanteGenerica(map.getResources(), new StampanteListener() {
                @Override public void riceviMessaggio(RispostaStampante r) { }
                @Override public void stampaToast(String t) { }
            }).eseguiComando(job.comandiStampante, job.datiStampante);
            String order = kitchen.documents().toString();
            // Only the newly added line is in the kitchen order; the lines already on the table
            // are not printed again.
            assertTrue(order, order.contains("Tiramisu") && !order.contains("Lasagne") && !order.contains("Vino"));

            // The tile of a table whose receipt went back through the map can be tapped and opened
            // again.
            openOnTill(till, map);   // the table's tile can be tapped again
            CassaActivityTest.key(till.get(), "Tiramisu").performClick();
            // Leaving by Home also returns the receipt: a second Tiramisu makes 4 rows, and the
            // till finishes with no current receipt.
            CassaActivityTest.tool(till.get(), R.string.home).performClick();
            assertTrue(till.get().isFinishing());
            assertEquals(4, rows());
            assertNull(StaticState.ScontrinoCorrente);
            // A new map must still find a clickable tile for table 1; tap asserts that.
            tap(Robolectric.buildActivity(TavoliActivity.class, new Intent()).setup().get(), t1);

            // "Parcheggia conto" on a table's receipt lists the parked ones: picking one puts the table's back first
            CassaActivityTest.article("Birra", 4.0, CassaActivityTest.firstPage());
            till = CassaActivityTest.till(RuntimeEnvironment.getApplication());
            CassaActivityTest.key(till.get(), "Birra").performClick();
            // Parks the Birra receipt so that the list of parked receipts has one entry.
            CassaActivityTest.tool(till.get(), R.string.Parcheggia_conto_t).performClick();
            openOnTill(till, fromTill(till.get()));
            CassaActivityTest.key(till.get(), "Tiramisu").performClick();
            // "Parcheggia conto" on a table's receipt opens the list of parked receipts for a
            // result instead of parking.
            CassaActivityTest.tool(till.get(), R.string.Parcheggia_conto_t).performClick();
            Intent search = shadowOf(till.get()).getNextStartedActivityForResult().intent;
            ListView parked = Robolectric.buildActivity(SearchTicket.class, search).setup().get().findViewById(R.id.lista_clienti);
            // Picks the first parked receipt, Birra, with position 0 and id 0.
            parked.performItemClick(parked.getAdapter().getView(0, null, parked), 0, 0);
            till.pause().resume();
            // Table 1 gets its receipt back with the third Tiramisu (4 + 1 = 5 rows), and the till
            // shows only the recalled Birra line.
            assertEquals(5, rows());
            ListView lines = till.get().findViewById(R.id.listaRighe);
            assertEquals(1, lines.getCount());
            assertEquals("Birra", ((RigaScontrino) lines.getItemAtPosition(0)).Descrizione);
            tap(Robolectric.buildActivity(TavoliActivity.class, new Intent()).setup().get(), t1);
        } finally {
            // The spool flag is static, so it is reset here or later tests would spool too.
            StaticState.spool_abilitato = false;
        }
    }

    /** Taps table 1 on the map, takes its receipt with "Apri" and shows it on the till. */
    Activity openOnTill(ActivityController<CassaActivity> till, Activity map) {
        tap(map, t1);
        Intent i = shadowOf(map).getNextStartedActivityForResult().intent;
        Activity menu = Robolectric.buildActivity(PopupMenuTable.class, parcelled(i)).setup().get();
        menu.findViewById(R.id.button_popup_apri).performClick();
        shadowOf(map).receiveResult(i, shadowOf(menu).getResultCode(), null);
        till.pause().resume();
        return map;
    }

    /**
     * Counts the lines of table 1's open receipt, read from the database.
     */
    int rows() {
        DbManager db = new DbManager();
        int n = db.CaricaScontrinoAperto(t1.ID_Tavoli).Righe.size();
        db.close();
        return n;
    }

    /** The intent as a device hands it over: its extras through a parcel, each receipt its own copy. */
    static Intent parcelled(Intent i) {
        android.os.Parcel p = android.os.Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        copy.setExtrasClassLoader(Scontrino.class.getClassLoader());
        return copy;
    }

    /** The till's Tavoli button opens the map for its result. */
    static Activity fromTill(CassaActivity c) {
        OtherPaymentsActivityTest.withText(c, R.string.Tavoli).performClick();
        ShadowActivity.IntentForResult go = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(TavoliActivity.class.getName(), go.intent.getComponent().getClassName());
        return Robolectric.buildActivity(TavoliActivity.class, go.intent).setup().get();
    }

    /**
     * Table 2 is stored as occupied with 2 covers, equal to its 2 seats.
     */
    @Test
    public void occupiedTableOpensItsMenuWhereCoversStayWithinTheSeats() throws Exception {
        Scontrino s = ticket("Lasagne", 9.5);
        s.setTavolo(t2);
        DbManager db = new DbManager();
        db.SalvaScontrinoAperto(s);
        db.aggiornaPaxTavolo(t2.ID_Tavoli, 2);
        db.close();
        StaticState.ScontrinoCorrente = null;

        Activity map = Robolectric.buildActivity(TavoliActivity.class, new Intent()).setup().get();
        tap(map, t2);
        Intent i = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(PopupMenuTable.class.getName(), i.getComponent().getClassName());
        Activity menu = Robolectric.buildActivity(PopupMenuTable.class, i).setup().get();
        // The plus button cannot go past the seat count: 2 stays 2. The minus button then lowers
        // it to 1, in the database and on the menu's label.
        menu.findViewById(R.id.buttonMorePax).performClick();   // 2 seats: stays 2
        assertEquals(2, pax(t2));
        menu.findViewById(R.id.buttonLessPax).performClick();
        assertEquals(1, pax(t2));
        assertEquals("1", ((TextView) menu.findViewById(R.id.buttonTavoloTextPax)).getText().toString());
    }

    /**
     * With bookings on, the map's bookings button opens the date picker for a result.
     */
    @Test
    public void datePickedForBookingsSwitchesTheMapToThatDay() throws Exception {
        StaticState.Impostazioni.AbilitaPrenotazioni = true;
        TavoliActivity map = Robolectric.buildActivity(TavoliActivity.class, new Intent()).setup().get();
        ArchiviHomeActivityTest.click(map, "showHidePrenotazioni");
        ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(CustomDatePicker.class.getName(), started.intent.getComponent().getClassName());

        CustomDatePicker picker = Robolectric.buildActivity(CustomDatePicker.class, started.intent).setup().get();
        Calendar day = Calendar.getInstance();
        // A day three days ahead, so the switch is away from today.
        day.add(Calendar.DAY_OF_MONTH, 3);
        picker.datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ArchiviHomeActivityTest.click(picker, "doFinish");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Calendar chosen = (Calendar) shadowOf(picker).getResultIntent().getSerializableExtra("Calendar");
        // The picker returns the chosen day as a Calendar extra.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), chosen.get(Calendar.DAY_OF_YEAR));

        // Feeding the picker's result to the map moves its calendar. The button label ends with
        // day/month/year without zero padding, where month is Calendar.MONTH + 1 because Calendar
        // months start at 0.
        shadowOf(map).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(day.get(Calendar.DAY_OF_MONTH), map.calendar.get(Calendar.DAY_OF_MONTH));
        assertTrue(((Button) map.findViewById(R.id.tavoli_btn_prenotazioni)).getText().toString()
                .endsWith(":" + day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR)));
    }

    /**
     * Books table 1 for tomorrow, then tries to book the same table at the same time again.
     */
    @Test
    public void bookingIsSavedForTheTableAndDayAndAClashingTimeIsRefused() throws Exception {
        StaticState.Impostazioni.AbilitaPrenotazioni = true;
        TavoliActivity map = Robolectric.buildActivity(TavoliActivity.class, new Intent()).setup().get();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        ArchiviHomeActivityTest.click(map, "showHidePrenotazioni");
        // Passes the chosen day to the map directly as the picker's result, set to midnight of
        // tomorrow.
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("Calendar", new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))));
        // With a bookings day chosen, tapping a table opens the booking form instead of the table
        // menu.
        tap(map, t1);
        Intent i = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(PrenotazioneActivity.class.getName(), i.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(PrenotazioneActivity.class, i).setup().get();
        ((EditText) form.findViewById(R.id.pren_descrizione)).setText("Bianchi x4");
        ((Spinner) form.findViewById(R.id.pren_ora)).setSelection(20);
        ((Spinner) form.findViewById(R.id.pren_min)).setSelection(2);
        ArchiviHomeActivityTest.click(form, "clickSalva");
        assertTrue(form.isFinishing());

        // Cancels the form's result on the map before the second tap.
        shadowOf(map).receiveResult(i, Activity.RESULT_CANCELED, null);
        tap(map, t1);
        Activity again = Robolectric.buildActivity(PrenotazioneActivity.class,
                shadowOf(map).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) again.findViewById(R.id.pren_descrizione)).setText("Verdi x2");
        ((Spinner) again.findViewById(R.id.pren_ora)).setSelection(20);
        ((Spinner) again.findViewById(R.id.pren_min)).setSelection(2);
        ArchiviHomeActivityTest.click(again, "clickSalva");
        // The clashing time is refused: the form stays open instead of finishing.
        assertFalse("same time booked twice", again.isFinishing());

        DbManager db = new DbManager();
        LinkedList<Tavolo> tables = db.getTavoli(room.ID_Sale);
        db.appiccicaPenotazioni(day, tables);
        db.close();
        // The database order of the two tables is not fixed, so table 1 is picked by id.
        Tavolo booked = tables.get(0).ID_Tavoli == t1.ID_Tavoli ? tables.get(0) : tables.get(1);
        assertEquals(1, booked.prenotazioni.size());
        assertEquals("Bianchi x4", booked.prenotazioni.get(0).desc_pren);
        Calendar at = Calendar.getInstance();
        at.setTime(booked.prenotazioni.get(0).data_pren);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        // Hour spinner position 20 and minute spinner position 2 are read back as 20:30, on the
        // chosen day.
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Taps table 1 in the room layout editor, widens it twice, shortens it once and saves.
     */
    @Test
    public void roomLayoutSavesTheResizedTile() throws Exception {
        // Settings > Rooms > a room: OpenTablesPreferenceListener opens the editor with the room id
        Activity editor = Robolectric.buildActivity(GestioneTavoliActivity.class,
                new Intent().putExtra("sala", room.ID_Sale)).setup().get();
        tap(editor, t1);
        ArchiviHomeActivityTest.click(editor, "piuW");
        ArchiviHomeActivityTest.click(editor, "piuW");
        ArchiviHomeActivityTest.click(editor, "menoH");
        ArchiviHomeActivityTest.click(editor, "saveTavoli");
        DbManager db = new DbManager();
        for (Tavolo x : db.getTavoli(room.ID_Sale)) {
            // Table 1 goes from 100 x 70 to 100 + 5 + 5 = 110 wide and 70 - 5 = 65 long. Table 2
            // keeps 100 x 70, so each click moves one side by 5 and only on the tapped tile.
            assertEquals(x.ID_Tavoli == t1.ID_Tavoli ? 110 : 100, x.getLarghezza());
            assertEquals(x.ID_Tavoli == t1.ID_Tavoli ? 65 : 70, x.getLunghezza());
        }
        db.close();
    }

    @Test
    public void preBillIsRefusedWithoutALicenceAndNothingReachesThePrinter() throws Exception {
        try (FiscalPrinterStandIn ecr = new FiscalPrinterStandIn()) {
            StaticState.Impostazioni.UsaEcr = true;
            StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
            StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
            // Pre-bills are set to print on the fiscal printer, which listens on this machine.
            StaticState.Impostazioni.StampaEstratto = true;           // pre-bills on, on the fiscal printer
            StaticState.Impostazioni.StampaEstrattoNonFisc = false;
            Scontrino s = ticket("Lasagne", 9.5);
            s.setTavolo(t2);
            DbManager db = new DbManager();
            db.SalvaScontrinoAperto(s);
            db.close();
            StaticState.ScontrinoCorrente = null;

            Activity map = Robolectric.buildActivity(TavoliActivity.class, new Intent()).setup().get();
            tap(map, t2);
            Activity menu = Robolectric.buildActivity(PopupMenuTable.class,
                    shadowOf(map).getNextStartedActivityForResult().intent).setup().get();
            menu.findViewById(R.id.button_popup_preconto).performClick();
            // The menu closes with RESULT_FIRST_USER + 1 when the pre-bill is requested.
            assertEquals(Activity.RESULT_FIRST_USER + 1, shadowOf(menu).getResultCode());
            // pre-bills are behind the licence: the driver refuses them on a till without one
            for (long end = System.currentTimeMillis() + 10000; ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(100))
                ShadowLooper.idleMainLooper();
            assertEquals(menu.getString(R.string.LICENSE_POSA_NOT_PRESENT), text(ShadowToast.getLatestToast().getView()));
            // Nothing was printed and no document was left open on the printer.
            assertTrue(ecr.documents().isEmpty());
            assertNull(ecr.openDocument());
        }
    }

    /**
     * Joins the texts of every TextView under v in depth-first order; a toast's view holds its
     * message this way.
     */
    static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        String r = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r += text(((ViewGroup) v).getChildAt(i));
        return r;
    }

    /**
     * Reads the stored cover count of table t. finally closes the database on every path,
     * including the early return.
     */
    int pax(Tavolo t) {
        DbManager db = new DbManager();
        try {
            for (Tavolo x : db.getTavoli(room.ID_Sale)) if (x.ID_Tavoli == t.ID_Tavoli) return x.getPAX();
        } finally {
            db.close();
        }
        throw new AssertionError();
    }

    /** A till ticket holding one article of the archive. */
    static Scontrino ticket(String name, double price) {
        Articoli a = new Articoli();
        a.Descrizione = name;
        a.Prezzo1 = price;
        a.reparto_data = new Reparti();
        a.categoria_data = new Categorie();
        DbManager db = new DbManager();
        db.archiviUpdateInsertArticoli(a);
        db.close();
        RigaScontrino r = new RigaScontrino();
        r.Descrizione = name;
        r.IdArticolo = a.ID_Articoli;
        r.Qta = 1;
        r.setPrezzo(price);
        r.articoli_data = a;
        Scontrino s = new Scontrino();
        s.Righe.add(r);
        return s;
    }

    /** Taps the tile of table t on the map. */
    static void tap(Activity map, Tavolo t) {
        // Advances the main looper by 100 ms so the grid lays out its tiles before the search.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // a frame: the grid lays out its tiles
        View tile = tile(map.getWindow().getDecorView(), t.ID_Tavoli);
        assertNotNull("no tile for table " + t.Descrizione, tile);
        // Runs the main looper after the click so the screens the click posts are started before
        // the caller checks them.
        tile.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first view, in depth-first order, whose tag is a Tavolo with that id and that
     * has a click listener. Views with the same tag but no listener are skipped, and null means no
     * tile matched.
     */
    static View tile(View v, int id) {
        if (v.getTag() instanceof Tavolo && ((Tavolo) v.getTag()).ID_Tavoli == id && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = tile(((ViewGroup) v).getChildAt(i), id);
                if (r != null) return r;
            }
        return null;
    }
}

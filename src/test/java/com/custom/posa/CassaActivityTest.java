/*
 * Robolectric tests that drive the till screen the way a cashier would: each test seeds the
 * database through DbManager, rebuilds the till with empty process state through till(), then
 * presses article keys, keypad buttons and tools. The helpers find a key by building every grid
 * cell or tool row from its adapter and searching it depth-first for the label, then for the first
 * view with a click listener. Results are read back from the StaticState receipt, the on-screen
 * total, the database or the next activity Robolectric recorded. The database and StaticState live
 * for the whole process, so tests count from what is already there and reset settings they change.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.custom.posa.Database.DbManager;
import com.custom.android.app2pay.App2Pay;
import com.custom.android.camera.CameraInterface;
import com.custom.android.camera.nexi.NexiCamera;
import com.custom.fidelity.FidelityDialog;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.KeepUpTools;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.utils.Costanti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.FiscalPrinterStandIn;

/**
 * The till: article keys from the DB, lines and total, park and recall, the page list, checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class CassaActivityTest {

    /** An article as the archive editor saves it, put on the first page of the till. */
    static Articoli article(String descr, double price, int idPagina) {
        // Department 1 is the default for articles that need no particular department.
        return article(descr, price, idPagina, 1);
    }

    /**
     * Each article gets its own new category named "Cat " plus its text, and the category's ID is
     * read after the insert has stored it. An idPagina of 0 saves the article on no page, so it is
     * reachable only through its department or its barcode.
     */
    static Articoli article(String descr, double price, int idPagina, int reparto) {
        DbManager db = new DbManager();
        Categorie cat = new Categorie();
        cat.Descrizione = "Cat " + descr;
        db.archiviUpdateInsertCategoria(cat);
        Articoli a = new Articoli();
        a.Categoria = cat.ID_Categorie;
        a.Descrizione = descr;
        a.Prezzo1 = price;
        a.Reparto = reparto;
        a.IVA = 22;
        db.archiviUpdateInsertArticoli(a);
        if (idPagina != 0)
            db.insertArticoloInPagina(a, idPagina);
        db.close();
        return a;
    }

    /**
     * Reads the ID of the first page the database returns, so it needs at least one page to exist;
     * StartTest.device is called before it in every test.
     */
    static int firstPage() {
        DbManager db = new DbManager();
        int id = db.getPagine().getFirst().ID_Pagina;
        db.close();
        return id;
    }

    /**
     * setup() runs create, start and resume, so the till loads its receipt, parked list and page
     * during these calls, from the state cleared just above.
     */
    static ActivityController<CassaActivity> till(Application app) {
        // What the process holds between screens starts empty, as after a start.
        StaticState.ScontrinoCorrente = null;
        StaticState.ScontrinoParcheggiatoArray = null;
        StaticState.CUR_PAGE = null;
        return Robolectric.buildActivity(CassaActivity.class, new Intent(app, CassaActivity.class)).setup();
    }

    /** The key of the article with this text on the till's grid. */
    static View key(CassaActivity c, String descr) {
        return key(c, R.id.gridView1, descr);
    }

    /** The key of the article with this text on a screen's grid of keys. */
    static View key(Activity a, int gridId, String descr) {
        // Each cell is a fresh view from the adapter's getView, so the click runs the listener the
        // adapter attached, with no layout pass needed.
        GridView grid = a.findViewById(gridId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (hasText(v, descr))
                return clickable(v);
        }
        // The error names the missing label; a caller can catch it to prove a key or tool is
        // absent.
        throw new AssertionError("no key " + descr);
    }

    /** The function tool with this label, as the tools list binds it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View tool(Activity a, int label) {
        RecyclerView rv = a.findViewById(R.id.rv_kp_tools);
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // Each row is created and bound exactly as the RecyclerView would bind it, so a tool
            // the adapter leaves out for this device never shows up here.
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            if (hasText(h.itemView, a.getString(label)))
                return clickable(h.itemView);
        }
        throw new AssertionError("no tool " + a.getString(label));
    }

    /**
     * Depth-first search for a TextView whose text equals t exactly, case included; a partial
     * match does not count.
     */
    static boolean hasText(View v, String t) {
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), t)) return true;
        return false;
    }

    /**
     * Returns the first view, depth-first, that has a click listener, or null when no view below v
     * has one.
     */
    static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        return null;
    }

    /**
     * Reads the shown text of a TextView on the activity.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void keysAddLinesAndTheTotalThenCheckoutOpensPayment() {
        Application app = RuntimeEnvironment.getApplication();
        // Every test starts from this device setup, since the till and the helpers above rely on
        // its settings and pages.
        StartTest.device(app);
        article("Acqua", 1.5, firstPage());
        CassaActivity c = till(app).get();

        // One press of Acqua, then 3 and X for a quantity of 3 and a second press: 1.50 + 3 × 1.50
        // = 6.00 over two lines.
        key(c, "Acqua").performClick();
        c.findViewById(R.id.buttonTastierino3).performClick();
        c.findViewById(R.id.buttonTastierinoX).performClick();
        key(c, "Acqua").performClick();
        // Runs the work the key presses posted to the main thread before the lines and total are
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals(2, StaticState.ScontrinoCorrente.Righe.size());
        assertEquals(3.0, StaticState.ScontrinoCorrente.Righe.get(1).Qta, 0.001);
        assertEquals(2, ((ListView) c.findViewById(R.id.listaRighe)).getAdapter().getCount());
        // The total shows two decimals with the locale's separator, a space, then the currency
        // symbol.
        assertEquals("6" + Costanti.separatore_decimale + "00 " + StaticState.Impostazioni.getSimboloValuta(), text(c, R.id.cassa_txt_tot));

        c.findViewById(R.id.button_line_to_payment).performClick();
        // Checkout starts payment for a result, so the till can act when payment returns.
        Intent pay = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(PagamentiActivity.class.getName(), pay.getComponent().getClassName());
    }

    @Test
    public void parkedReceiptIsStoredAndRecalled() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        article("Caffe", 1.1, firstPage());
        article("Te", 1.3, firstPage());
        ActivityController<CassaActivity> ctl = till(app);
        CassaActivity c = ctl.get();
        key(c, "Caffe").performClick();
        // Counted before parking, because receipts parked by earlier tests in this process are
        // still stored.
        int parked = StaticState.ScontrinoParcheggiatoArray.size(); // the process keeps one DB

        // Parking empties the screen receipt and adds one to both the counter and the stored
        // parked receipts.
        tool(c, R.string.Parcheggia_conto_t).performClick();
        assertEquals(0, StaticState.ScontrinoCorrente.Righe.size());
        assertEquals("" + (parked + 1), text(c, R.id.txt_conti_park_num));
        DbManager db = new DbManager();
        assertEquals(parked + 1, db.CaricaScontrinoApertoParking().size());
        db.close();

        // Te is now on screen, so recalling swaps it into the parked list.
        key(c, "Te").performClick();   // a receipt on screen is parked in the recalled one's place
        c.findViewById(R.id.ll_conti_parcheggiati).performClick();
        Intent search = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(SearchTicket.class.getName(), search.getComponent().getClassName());
        SearchTicket st = Robolectric.buildActivity(SearchTicket.class, search).setup().get();
        ListView list = st.findViewById(R.id.lista_clienti);
        // Position parked is the receipt just parked, the last one added after the ones counted
        // earlier.
        list.performItemClick(list.getAdapter().getView(parked, null, list), parked, parked);
        assertEquals(true, st.isFinishing());

        // The till picks up the recalled receipt when it resumes after the list screen closes.
        ctl.pause().resume();
        assertEquals(1, StaticState.ScontrinoCorrente.Righe.size());
        assertEquals("Caffe", StaticState.ScontrinoCorrente.Righe.get(0).Descrizione);
        // The counter stays at parked + 1: Caffe left the list and Te took its place at the same
        // index.
        assertEquals("" + (parked + 1), text(c, R.id.txt_conti_park_num));
        assertEquals("Te", StaticState.ScontrinoParcheggiatoArray.get(parked).Righe.get(0).Descrizione);

        // the recalled receipt goes on table 2 from the map: the table holds its line, and the
        // parked list of the next start (from contiaperti) no longer has it
        StaticState.Impostazioni.ObbligoCoperto = false;
        StaticState.Impostazioni.ChiediNomeTavolo = false;
        StaticState.Impostazioni.AbilitaStampaComande = false;
        db = new DbManager();
        Sala room = new Sala();
        room.Descrizione = "Sala";
        room.Predefinita = true;
        db.archiviUpdateInsertSale(room);
        Tavolo t2 = new Tavolo();
        t2.Descrizione = "2";
        t2.PostiDisponibili = 2;
        db.archiviUpdateInsertTavolo(t2, room.ID_Sale);
        // The map reads table states from StaticState, so they are reloaded after the new table is
        // saved.
        StaticState.ListaStatoTavoli = db.getStatoTavoli();
        db.close();
        Activity map = TavoliActivityTest.fromTill(c);
        TavoliActivityTest.tap(map, t2);
        // The map's result is handed back to the till by hand, as Android would do when the map
        // finishes.
        shadowOf(c).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), null);
        db = new DbManager();
        assertEquals("Caffe", db.CaricaScontrinoAperto(t2.ID_Tavoli).Righe.get(0).Descrizione);
        db.close();
        // A second till rebuilds the parked list from the database, which shows whether the
        // assigned receipt left it.
        till(app);
        assertEquals(parked + 1, StaticState.ScontrinoParcheggiatoArray.size());
        assertEquals("Te", StaticState.ScontrinoParcheggiatoArray.get(parked).Righe.get(0).Descrizione);
    }

    @Test
    public void pageListShowsTheKeysOfTheChosenDepartment() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        DbManager db = new DbManager();
        Reparti dolci = new Reparti();
        dolci.Descrizione = "Dolci";
        Iva iva = new Iva();
        iva.setDescrizione("IVA 10");
        iva.setValore(10);
        // The insert sets the VAT row's ID, which the department stores as its assigned number.
        db.archiviUpdateInsertIva(iva, false);
        dolci.NumeroAssegnato = iva.getID();
        dolci.setDeliveraCatIcon("");
        db.archiviUpdateInsertReparti(dolci);
        db.close();
        // Torta is on no page, so only the department's page can show its key.
        article("Torta", 3.0, 0, dolci.ID_Reparti);
        ActivityController<CassaActivity> ctl = till(app);
        CassaActivity c = ctl.get();

        c.findViewById(R.id.cassa_cerca).performClick();
        ShadowActivity.IntentForResult list = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(SearchPage.class.getName(), list.intent.getComponent().getClassName());
        SearchPage sp = Robolectric.buildActivity(SearchPage.class, list.intent).setup().get();
        ListView lv = sp.findViewById(R.id.lista_clienti);
        int pos = -1;
        for (int i = 0; i < lv.getCount(); i++)
            if (((Pagine) lv.getItemAtPosition(i)).ID_Pagina == -dolci.ID_Reparti) pos = i;
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        assertEquals(true, sp.isFinishing());
        // Picking the row sets the current page in StaticState before the list screen closes.
        assertEquals("Dolci", StaticState.CUR_PAGE.Alias);

        // Even a cancelled result leaves the chosen page in StaticState, so the grid now shows
        // Torta.
        shadowOf(c).receiveResult(list.intent, Activity.RESULT_CANCELED, null);
        key(c, "Torta").performClick();
        assertEquals("Torta", StaticState.ScontrinoCorrente.Righe.get(0).Descrizione);
    }

    // ---------------------------------------------------------------- the tools KeepUpToolsAdapter binds by name

    /** A tool the adapter leaves out here (layout or licence), bound by its handler's name as the adapter binds it. */
    static void invokeTool(CassaActivity c, String handler) {
        // The tool ID and label are only placeholders; the handler name alone decides what runs.
        KeepUpTools t = new KeepUpTools(KeepUpTools.TOOLSID.COMMENT, R.string.a5_comment_desc, 0, 0);
        // The handler is looked up on the till by name, as the adapter binds it.
        t.setOnClickListener(c, handler);
        t.getOnClickListener().onClick(c.findViewById(R.id.rv_kp_tools));
        // Runs whatever the handler posted to the main thread, such as opening a dialog.
        ShadowLooper.idleMainLooper();
    }

    static String money(String s) {
        // Turns a dotted amount into the shown total: "8.00" becomes 8, the locale's decimal
        // separator and 00, then a space and the currency symbol.
        return s.replace(".", Costanti.separatore_decimale) + " " + StaticState.Impostazioni.getSimboloValuta();
    }

    /** A department with its category and its variants category, as the archive editor makes one. */
    static Reparti department(String descr) {
        // The department's main category holds its articles; the variants category holds what the
        // variants tool offers for a line of that department.
        DbManager db = new DbManager();
        Categorie cat = new Categorie();
        cat.Descrizione = descr;
        db.archiviUpdateInsertCategoria(cat);
        Categorie var = new Categorie();
        var.Descrizione = "Varianti " + descr;
        var.CategoriaVarianti = true;
        db.archiviUpdateInsertCategoria(var);
        Reparti rep = new Reparti();
        rep.Descrizione = descr;
        // Unlike the department in the page list test, this one is given an assigned number of 1
        // without a VAT row being created for it.
        rep.NumeroAssegnato = 1;
        rep.Categoria = cat.ID_Categorie;
        rep.CategoriaVarianti = var.ID_Categorie;
        rep.setDeliveraCatIcon("");
        db.archiviUpdateInsertReparti(rep);
        db.close();
        return rep;
    }

    /**
     * The article is put in the given category of rep and on no page, so which tool shows its key
     * depends on whether categoria is the department's main or variants category.
     */
    static Articoli inCategory(String descr, double price, Reparti rep, int categoria) {
        DbManager db = new DbManager();
        Articoli a = new Articoli();
        a.Descrizione = descr;
        a.Prezzo1 = price;
        a.Reparto = rep.ID_Reparti;
        a.Categoria = categoria;
        a.IVA = 22;
        db.archiviUpdateInsertArticoli(a);
        db.close();
        return a;
    }

    /**
     * Refund and void keys make the receipt a refund or void document (a second press a plain
     * receipt again); paid, it goes to the printer layer as DOC_RESO, refused there without a
     * licence and printed by the ECR driver behind that gate.
     */
    @Test
    public void refundAndVoidKeysMakeTheDocumentThatPaymentPrints() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        try (FiscalPrinterStandIn ecr = new FiscalPrinterStandIn()) {
            // Generic device with the ECR port pointed at the local printer server, so any
            // document printed can be read back from it.
            StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
            StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
            // Cleared so the till's dialogs are not blocked by a flag left set by an earlier test.
            CustomDialogs.dialogBusy = false;
            article("Scarpe", 20.0, firstPage());
            CassaActivity c = till(app).get();
            key(c, "Scarpe").performClick();

            // Each press of the void key toggles the flag, so two presses leave a plain receipt
            // again before the refund key is pressed.
            tool(c, R.string.tastiera_annullo).performClick();
            assertTrue(StaticState.ScontrinoCorrente.isDocumentoAnnullo());
            tool(c, R.string.tastiera_annullo).performClick();
            assertEquals(Scontrino.TipoDocumento.scontrino, StaticState.ScontrinoCorrente.getDocumento());
            tool(c, R.string.tastiera_reso).performClick();
            assertTrue(StaticState.ScontrinoCorrente.isDocumentoReso());

            c.findViewById(R.id.button_line_to_payment).performClick();
            PagamentiActivity p = Robolectric.buildActivity(PagamentiActivity.class, shadowOf(c).getNextStartedActivityForResult().intent).setup().get();
            ((android.widget.EditText) p.findViewById(R.id.text_pagamenti_contanti)).setText("20,00");
            p.findViewById(R.id.button_pagamenti_conferma).performClick();
            String refused = p.getString(R.string.LICENSE_POSA_NOT_PRESENT);
            PagamentiActivityTest.waitFor(() -> refused.equals(PagamentiActivityTest.toast()));
            assertEquals(refused, PagamentiActivityTest.toast());
            // The printer received nothing, since payment was refused before printing.
            assertTrue(ecr.documents().isEmpty());

            DatiStampante dati = CassaActivity.datiEcr();
            dati.scontrino = StaticState.ScontrinoCorrente;
            // The driver is called directly with the refund command to reach the printer that the
            // licence check stops payment from using.
            new Ecr(p, p.listenerStampa).eseguiComando(PrinterDriver.ComandiStampante.DOC_RESO, dati);
            FiscalPrinterStandIn.Document d = ecr.documents().get(0);
            assertTrue(d.toString(), d.toString().contains("Scarpe"));
            // The printer records totals in hundredths: 20.00 is 2000.
            assertEquals(2000, d.total);
        } finally {
            PagamentiActivityTest.freshSettings();
        }
    }

    /** The paper-feed tool sends AVANZA_CARTA: refused without a licence, fed by the printer behind it. */
    @Test
    public void paperFeedToolFeedsThePrinter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        try (FiscalPrinterStandIn ecr = new FiscalPrinterStandIn()) {
            StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
            StaticState.Impostazioni.UsaEcr = true;
            StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
            CassaActivity c = till(app).get();

            tool(c, R.string.feed_t).performClick();
            // Waits for the toast, since the refusal arrives from the printer layer.
            PagamentiActivityTest.waitFor(() -> PagamentiActivityTest.toast() != null);
            assertEquals(c.getString(R.string.LICENSE_POSA_NOT_PRESENT), PagamentiActivityTest.toast());
            assertEquals(0, ecr.linesFed);

            // Without the gate, the feed command makes the printer advance 2 lines.
            new Ecr(c, c.new ToolPrinterListener()).eseguiComando(PrinterDriver.ComandiStampante.AVANZA_CARTA, CassaActivity.datiEcr());
            assertEquals(2, ecr.linesFed);
        } finally {
            PagamentiActivityTest.freshSettings();
        }
    }

    /**
     * Variants and cooking instructions are not on the department pages: the tools show them as
     * keys (the variants of the current line's department) and a key adds them to the line.
     */
    @Test
    public void variantAndCookingToolsShowTheirKeys() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        Reparti pizze = department("Pizze");
        Articoli margherita = inCategory("Margherita", 6.0, pizze, pizze.Categoria);
        DbManager db = new DbManager();
        // Margherita goes on the first page; Bufala goes in the variants category, so only the
        // variants tool shows it.
        db.insertArticoloInPagina(margherita, firstPage());
        db.close();
        inCategory("Bufala", 2.0, pizze, pizze.CategoriaVarianti);
        db = new DbManager();
        // Ben cotta goes in the main category of this department, which is what the cooking tool
        // shows.
        Reparti cotture = db.getRepartoCotture(false);   // the cooking department the DB starts with
        db.close();
        inCategory("Ben cotta", 0, cotture, cotture.Categoria);
        CassaActivity c = till(app).get();
        key(c, "Margherita").performClick();

        tool(c, R.string.varianti).performClick();
        // The variant is added as its own line after Margherita: 6.00 + 2.00 = 8.00.
        key(c, "Bufala").performClick();
        assertEquals(2, StaticState.ScontrinoCorrente.Righe.size());
        assertTrue(StaticState.ScontrinoCorrente.Righe.get(1).IsVarianteOCottura());
        assertEquals(money("8.00"), text(c, R.id.cassa_txt_tot));

        tool(c, R.string.cucina).performClick();
        // The grid now holds only the one cooking instruction saved above.
        assertEquals(1, ((GridView) c.findViewById(R.id.gridView1)).getAdapter().getCount());
        key(c, "Ben cotta").performClick();
        assertEquals("Ben cotta", StaticState.ScontrinoCorrente.Righe.getLast().Descrizione);
    }

    /** The price list popover sets the list the next key is priced with, and the tool's icon. */
    @Test
    public void priceListToolChangesTheListOfTheNextKey() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        Articoli a = article("Spritz", 4.0, firstPage());
        // Price list 3 is saved at 6.00 while list 1 keeps 4.00.
        a.Prezzo3 = 6.0;
        DbManager db = new DbManager();
        db.archiviUpdateInsertArticoli(a);
        db.close();
        // Starts from list 1 so the change to list 3 can be seen.
        StaticState.ListinoCorrente = 1;
        CassaActivity c = till(app).get();

        tool(c, R.string.Listino).performClick();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Choosing list 3 sets the current list and closes the popover.
        popup.getContentView().findViewById(R.id.radioListino3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, StaticState.ListinoCorrente);
        assertEquals(false, popup.isShowing());
        key(c, "Spritz").performClick();
        // The key priced with list 3: 6.00 rather than 4.00.
        assertEquals(6.0, StaticState.ScontrinoCorrente.Righe.get(0).getPrezzo(), 0.001);
        // Reset so later tests price keys with list 1 again.
        StaticState.ListinoCorrente = 1;   // the process keeps it between tests
    }

    /**
     * Cash keeper: its utilities open only for a cash keeper that may be used (Cashlogy needs
     * feature 110, not licensed here; CHS does not); the drawer key turns it off for the payments.
     */
    @Test
    public void cashKeeperToolsOpenItsUtilitiesAndBypassIt() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        // The cash keeper is turned on; each model set below is what the tool checks before
        // opening the utilities.
        StaticState.Impostazioni.solviTecENABLE = true;
        SolviTecWrapper.setSolviTecModel(SolviTecWrapper.SolviTecModelEnum.CASHLOGY);
        CassaActivity c = till(app).get();
        tool(c, R.string.solvitec_title).performClick();
        // With the first model no screen is started.
        assertNull(shadowOf(c).getNextStartedActivity());

        SolviTecWrapper.setSolviTecModel(SolviTecWrapper.SolviTecModelEnum.CHS);
        tool(c, R.string.solvitec_title).performClick();
        assertEquals(CashKUtilities.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        // The bypass flag outlives the test, so each press is checked against its starting value:
        // one press flips it, a second restores it.
        boolean bypass = StaticState.CHS_Bypass;
        tool(c, R.string.abilita_cassetto).performClick();
        assertEquals(!bypass, StaticState.CHS_Bypass);
        tool(c, R.string.abilita_cassetto).performClick();
        assertEquals(bypass, StaticState.CHS_Bypass);
        // Puts back the cash keeper settings changed above.
        PagamentiActivityTest.freshSettings();
    }

    /** The two programmable keys apply the discount and surcharge the settings give them. */
    @Test
    public void myFunctionKeysApplyTheirPercentages() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        article("Cena", 100.0, firstPage());
        CassaActivity c = till(app).get();
        key(c, "Cena").performClick();

        // 100.00 less 5% is 95.00.
        tool(c, R.string.mia_funzione1).performClick();   // -5%
        assertEquals(money("95.00"), text(c, R.id.cassa_txt_tot));
        key(c, "Cena").performClick();
        // A second 100.00 line makes 195.00, and 5% on that line adds 5.00: 200.00.
        tool(c, R.string.mia_funzione2).performClick();   // +5% on the new line
        assertEquals(money("200.00"), text(c, R.id.cassa_txt_tot));
    }

    /** The allowance and discount keys on an empty receipt are refused with their message. */
    @Test
    public void discountKeysOnAnEmptyReceiptAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        CassaActivity c = till(app).get();

        tool(c, R.string.tastiera_custom_SC).performClick();
        // The refusal is a custom toast whose label view carries the message.
        assertTrue(org.robolectric.shadows.ShadowToast.showedCustomToast(c.getString(R.string.Sconto_non_valido), R.id.popup_prenota_label));
        // Cleared so the next check only sees the toast of the second key.
        org.robolectric.shadows.ShadowToast.reset();
        tool(c, R.string.tastiera_custom_SCP).performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.showedCustomToast(c.getString(R.string.Sconto_non_valido), R.id.popup_prenota_label));
        // Neither key added a line to the empty receipt.
        assertEquals(0, StaticState.ScontrinoCorrente.Righe.size());
    }

    /** After the subtotal key the kept subtotal shows under the total. */
    @Test
    public void subtotalShowsUnderTheTotal() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        article("Vino", 12.5, firstPage());
        CassaActivity c = till(app).get();
        key(c, "Vino").performClick();
        c.findViewById(R.id.fn_subtotale).performClick();
        // The subtotal line starts with an asterisk, then 12.50 with the locale's separator; the
        // message shows the actual text if it differs.
        assertTrue(text(c, R.id.cassa_txt_tot_secondary), text(c, R.id.cassa_txt_tot_secondary).startsWith("*12" + Costanti.separatore_decimale + "50"));
    }

    /**
     * Screens and dialogs of the tools: new article, dematerialised receipt at checkout, the line
     * comment; the fidelity read (feature 112: not listed without a licence) reads a card.
     */
    @Test
    public void articleDematerialisedCommentAndFidelityToolsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        // Cleared so the dialogs this test opens are not blocked by an earlier flag.
        CustomDialogs.dialogBusy = false;
        article("Torta", 3.0, firstPage());
        CassaActivity c = till(app).get();

        tool(c, R.string.new_art).performClick();
        assertEquals(AddArticoli.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        key(c, "Torta").performClick();
        tool(c, R.string.receipt_dema).performClick();
        // The tool turns on the dematerialised receipt setting, so checkout then shows its dialog.
        assertTrue(StaticState.Impostazioni.dematerialized_ticket);
        c.findViewById(R.id.button_line_to_payment).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DematerializedTicketDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Turns the setting off again before the next steps and tests.
        Scontrino.setDematerializedTicketTemp(false, c, false);

        // Cleared again after the dematerialised dialog so the comment dialog can open.
        CustomDialogs.dialogBusy = false;
        // The comment tool is run by its handler name through invokeTool.
        invokeTool(c, "setDescription");
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.a5_popup_2bt_input)).setText("senza glutine");
        d.findViewById(R.id.a5_popup_2bt_bt1).performClick();
        // Confirming the dialog writes its text to the note of the only line.
        assertEquals("senza glutine", StaticState.ScontrinoCorrente.Righe.get(0).Note);

        // tool() throws AssertionError when the tool is missing, which is caught; the
        // IllegalStateException is not caught, so a listed tool fails the test.
        try { tool(c, R.string.Fidelity); throw new IllegalStateException("fidelity tool listed without a licence"); }
        catch (AssertionError expected) { }
        // The handler still runs when called by name, and opens the card reading dialog.
        invokeTool(c, "doFidelityRead");
        assertTrue(ShadowDialog.getLatestDialog() instanceof FidelityDialog);
    }

    /** The POS payment tool charges the receipt's total on the card terminal app. */
    @Test
    public void posPaymentToolChargesTheReceiptTotal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        android.content.pm.PackageInfo pay = new android.content.pm.PackageInfo();
        pay.packageName = "biz.custom.pay";
        // The package is installed so the payment app counts as present.
        shadowOf(app.getPackageManager()).installPackage(pay);
        StaticState.app2Payment = new App2Pay(App2Pay.APP_TYPE.CUSTOM);
        try {
            article("Giacca", 80.5, firstPage());
            CassaActivity c = till(app).get();
            key(c, "Giacca").performClick();
            tool(c, R.string.pos_payment).performClick();
            Intent i = shadowOf(c).getNextStartedActivity();
            // The request carries the amount in hundredths: 80.50 becomes 8050.
            assertEquals(8050, com.google.gson.JsonParser.parseString(i.getStringExtra("requestData")).getAsJsonObject().get("Amount").getAsLong());
        } finally {
            // Cleared so later tests see no payment app configured.
            StaticState.app2Payment = null;
        }
    }

    /** The camera scan (Nexi devices; this build has no camera) keys in the scanned barcode. */
    @Test
    public void cameraScanKeysInTheScannedArticle() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        // Latte is on no page; the scan can only find it by its barcode.
        Articoli a = article("Latte", 1.2, 0);
        a.Barcode = "8001234567890";
        DbManager db = new DbManager();
        db.archiviUpdateInsertArticoli(a);
        db.close();
        CassaActivity c = till(app).get();
        CameraInterface camera = CameraInterface.getInstance();
        camera.cameraType = 1;
        // The camera singleton is given a type and a camera so the scan handler starts the
        // scanner.
        camera.nexiCamera = new NexiCamera();
        try {
            invokeTool(c, "nexiBarcodeScanner");
            ShadowActivity.IntentForResult scan = shadowOf(c).getNextStartedActivityForResult();
            assertEquals("belvino.intent.action.SCANNER", scan.intent.getAction());
            // The scanner's result gives the code and format as extras; the till looks the code up
            // and adds the article it finds.
            shadowOf(c).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("CODE", "8001234567890").putExtra("FORMAT", "EAN13"));
            assertEquals("Latte", StaticState.ScontrinoCorrente.Righe.get(0).Descrizione);
        } finally {
            // Cleared so later tests get a new camera singleton.
            CameraInterface.instance = null;
        }
    }
}

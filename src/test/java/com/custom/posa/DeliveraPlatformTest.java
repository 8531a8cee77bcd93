package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.custom.android.terminal.TerminalManager;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.delivera.DeliveraCategoryIcon;
import com.custom.posa.delivera.DeliveraPostTask;
import com.custom.posa.delivera.PrintManagerDeliveraService;
import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteGenerica;
import com.custom.posa.printers.StampanteListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import standin.DeliveraStandIn;
import standin.FiscalPrinterStandIn;
import standin.NonFiscalPrinterStandIn;

/**
 * The program against the Delivera online-ordering platform (a stand-in, account set on the
 * Delivera settings screen): "Sincronizza Delivera" on the articles screen sends the menu, the
 * department editor's icon picker lists the platform's icons, and an online order's status follows
 * its kitchen print and its payment at the till.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveraPlatformTest {

    @Before
    public void setUp() {
        ArchiviHomeActivityTest.freshDatabase();
        StartTest.device(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ArchiviHomeActivityTest.closeDatabase();
    }

    /** The shop's account as the Delivera settings screen saves it; orders: taken and printed all day. */
    static void account(DeliveraStandIn shop, String salt, boolean orders) {
        DeliveraSettingsActivity s = Robolectric.buildActivity(DeliveraSettingsActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.editTextEnv)).setText(shop.url());
        ((EditText) s.findViewById(R.id.editTextSlug)).setText("pizzeria-da-mario");
        ((EditText) s.findViewById(R.id.editTextSalt)).setText(salt);
        if (orders) {
            ((EditText) s.findViewById(R.id.editTextStartServiceA)).setText("0:01");
            ((EditText) s.findViewById(R.id.editTextEndServiceA)).setText("23:59");
            ((CheckBox) s.findViewById(R.id.checkBoxDeliveraON)).setChecked(true);
            ((CheckBox) s.findViewById(R.id.checkBoxDeliveraAutoPrintON)).setChecked(true);
        }
        s.findViewById(R.id.dialogButtonOK).performClick();
    }

    /** An article of the department on the online menu (Delivera), as the archive holds it. */
    static Articoli pizza(String name, double price, int department) {
        DbManager db = new DbManager();
        Categorie cat = new Categorie();
        cat.Descrizione = "Pizze";
        db.archiviUpdateInsertCategoria(cat);
        Articoli art = new Articoli();
        art.Descrizione = name;
        art.Prezzo1 = price;
        art.Reparto = department;
        art.Categoria = cat.ID_Categorie;
        art.setDelivera(true);
        db.archiviUpdateInsertArticoli(art);
        db.close();
        return art;
    }

    /** The tile of the customer's order in the Delivera view's time slots, bound as the lists bind their rows. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View orderTile(RecyclerView slots, String customer) {
        RecyclerView.Adapter ad = slots.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(slots, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            RecyclerView orders = h.itemView.findViewById(R.id.gridViewOrderList);
            for (int j = 0; j < orders.getAdapter().getItemCount(); j++) {
                RecyclerView.ViewHolder o = orders.getAdapter().createViewHolder(orders, 0);
                orders.getAdapter().bindViewHolder(o, j);
                if (((TextView) o.itemView.findViewById(R.id.textCustomerView)).getText().toString().equals(customer))
                    return o.itemView;
            }
        }
        throw new AssertionError("no order of " + customer + " in the time slots");
    }

    @Test
    public void syncDeliveraSendsTheArticlesWithTheirPricesAndAWrongSaltIsRefused() throws Exception {
        int pizze = ArchiviHomeActivityTest.department("Pizze");
        pizza("Margherita", 6.5, pizze);
        pizza("Diavola", 7.8, pizze);
        try (DeliveraStandIn shop = new DeliveraStandIn("pizzeria-da-mario", "s4lt")) {
            account(shop, "sbagliato", false);
            Activity list = ArchiviHomeActivityTest.list("goArticoli");
            ArchiviHomeActivityTest.click(list, "syncDelivera");
            PagamentiActivityTest.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("{\"success\":false}", PagamentiActivityTest.toast());
            assertTrue(shop.menu().isEmpty());

            account(shop, "s4lt", false);
            ShadowToast.reset();
            ArchiviHomeActivityTest.click(list, "syncDelivera");
            PagamentiActivityTest.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(list.getString(R.string.sync_delivera_success), PagamentiActivityTest.toast());
            List<String> held = new ArrayList<>();
            for (Map<String, Object> row : shop.menu())
                held.add("C".equals(row.get("rowType")) ? "C " + row.get("title") + " " + row.get("rowId")
                        : "I " + row.get("title") + " " + ((Number) row.get("price")).longValue() + " " + row.get("parentRowId"));
            // the department is the items' category
            String rep = String.valueOf(pizze);
            assertTrue(held.toString(), held.contains("C Pizze " + rep));
            assertTrue(held.toString(), held.contains("I Margherita 650 " + rep));
            assertTrue(held.toString(), held.contains("I Diavola 780 " + rep));
        }
    }

    @Test
    public void aPostCallsItsPreCallbackAsItStarts() {
        boolean[] pre = {false};
        new DeliveraPostTask().execute("http://localhost:1/", new ArrayList<>(), new DeliveraPostTask.OnCallback() {
            @Override public void onPreCallBack() { pre[0] = true; }
            @Override public void onPostCallBack(String result, String exception) { }
        });
        assertTrue(pre[0]);
    }

    @Test
    public void theDepartmentIconPickerListsThePlatformsIcons() throws Exception {
        try (DeliveraStandIn shop = new DeliveraStandIn("pizzeria-da-mario", "s4lt")) {
            shop.addIcon(11, "Pizza", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            shop.addIcon(12, "Bibite", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            account(shop, "s4lt", false);
            AddReparti form = (AddReparti) ArchiviHomeActivityTest.form("goCategorie");
            form.findViewById(R.id.buttonDeliveraIcon).performClick();
            GridView grid = form.gridViewDeliveraIcon;
            PagamentiActivityTest.waitFor(() -> grid.getAdapter().getCount() == 2);
            assertEquals(2, grid.getAdapter().getCount());
            assertEquals("Bibite", ((DeliveraCategoryIcon) grid.getAdapter().getItem(1)).getLabel_backend());
            grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 12);
            assertEquals(shop.url() + "/icons/12", ((EditText) form.findViewById(R.id.editTextDeliveraIcon)).getText().toString());
        }
    }

    /**
     * Anna's order (2 Margherita, pickup now) and, with delivery, Bruno's (1 Margherita, delivered
     * now to Via Roma 12) taken from the platform by a run of the Delivera service (settings as the
     * Delivera screen saves them) onto tables of the till's room.
     */
    static Intent takeOrder(Application app, DeliveraStandIn shop, boolean delivery) throws Exception {
        Sala room = new Sala();   // the till's room, where online orders go (sala 1)
        room.Descrizione = "Sala interna";
        room.Predefinita = true;
        DbManager db = new DbManager();
        db.archiviUpdateInsertSale(room);
        StaticState.ListaStatoTavoli = db.getStatoTavoli();
        db.close();
        Articoli margherita = pizza("Margherita", 6.5, ArchiviHomeActivityTest.department("Pizze"));
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        shop.addOrder(1001, "Anna", "3331234567", DeliveraStandIn.CONFIRMED, margherita.ID_Articoli, "Margherita", 650, 2, now);
        if (delivery) {
            shop.addOrder(1002, "Bruno", "3337654321", DeliveraStandIn.CONFIRMED, margherita.ID_Articoli, "Margherita", 650, 1, now);
            shop.order(1002).put("shipping_method", 2);
            shop.order(1002).put("shipping_address", "Via Roma, 12");
        }
        account(shop, "s4lt", true);
        TerminalManager.getInstance(app).StartServer();   // the handheld server's table spooler takes the orders
        Intent run = new Intent(app, PrintManagerDeliveraService.class);
        Robolectric.buildService(PrintManagerDeliveraService.class, run).create().startCommand(0, 1);
        PagamentiActivityTest.waitFor(() -> {
            DbManager d = new DbManager();
            LinkedList<Tavolo> t = d.getTavoliDelivera("2000-01-01 00:00", "2100-01-01 00:00");
            boolean open = t.size() == (delivery ? 2 : 1);
            for (Tavolo x : t) open &= d.TavoloOccupato(x.ID_Tavoli) != null;
            d.close();
            return open;
        });
        return run;
    }

    /**
     * The service's next run prints the orders taken (the printer layer refuses it without a
     * licence; behind that gate the till's printer, here the kitchen's, prints the Delivera summary
     * with the service's own listener, then the order): the platform's order is then in progress,
     * and the kitchen order starts clean after the summary's buzzer.
     */
    @Test
    public void aPrintedOrderIsInProgressOnThePlatform() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<DatiStampante> summary = new ArrayList<>(), kitchenOrders = new ArrayList<>();
        List<StampanteListener> summaryListener = new ArrayList<>();
        try (DeliveraStandIn shop = new DeliveraStandIn("pizzeria-da-mario", "s4lt");
             NonFiscalPrinterStandIn kitchen = new NonFiscalPrinterStandIn()) {
            StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
            StaticState.Impostazioni.UsaEcr = false;
            StaticState.Impostazioni.Indirizzo_Ecr = kitchen.getAddress();
            StaticState.Impostazioni.AbilitaStampaComande = true;
            Intent run = takeOrder(app, shop, false);
            PrintManager.instance = new PrintManager(app) {
                @Override
                public void stampaDeliveraRiepilogo(DatiStampante d, StampanteListener l) {
                    summary.add(d);
                    summaryListener.add(l);
                    super.stampaDeliveraRiepilogo(d, l);
                }

                @Override
                public void riRiStampaTavolo(DatiStampante d, StampanteListener l) {
                    kitchenOrders.add(d);
                    super.riRiStampaTavolo(d, l);
                }
            };
            Robolectric.buildService(PrintManagerDeliveraService.class, run).create().startCommand(0, 2);
            PagamentiActivityTest.waitFor(() -> kitchenOrders.size() == 1);
            assertEquals(DeliveraStandIn.CONFIRMED, shop.order(1001).get("status"));

            // behind the gate: what PrintManager's job threads run for the two prints
            new StampanteGenerica(app.getResources(), summaryListener.get(0))
                    .eseguiComando(PrinterDriver.ComandiStampante.DELIVERA_RIEPILOGO, summary.get(0));
            new StampanteGenerica(app.getResources(), new StampanteListener() {
                @Override public void riceviMessaggio(RispostaStampante r) { }
                @Override public void stampaToast(String t) { }
            }).eseguiComando(PrinterDriver.ComandiStampante.RISTAMPA, kitchenOrders.get(0));
            PagamentiActivityTest.waitFor(() -> shop.order(1001).get("status").equals(4));
            assertEquals(4, shop.order(1001).get("status"));   // INPROCESSO
            List<List<String>> printed = kitchen.documents();
            assertTrue(printed.get(0).toString(), printed.get(0).toString().contains("Riepilogo asporto"));
            List<String> order = printed.get(1);
            assertTrue(order.toString(), order.toString().contains("1001 - Anna") && order.toString().contains("Margherita"));
            assertEquals("", order.get(0).trim());   // no stray character from the buzzer
        } finally {
            PrintManager.instance = null;
            TerminalManager.getInstance(app).StopServer();
        }
    }

    /**
     * The customer's order, opened from Tavoli's Delivera view ("go to pay") and paid cash at the
     * till (refused by the printer layer without a licence, the platform's order still confirmed;
     * behind that gate the fiscal printer prints the receipt with the payment screen's own listener).
     */
    static void payAtTheTill(Application app, DeliveraStandIn shop, long id, String customer, String cash) throws Exception {
        ActivityController<CassaActivity> till = CassaActivityTest.till(app);
        Activity map = TavoliActivityTest.fromTill(till.get());
        map.findViewById(R.id.buttonDeliveraTables).performClick();
        orderTile(((TavoliActivity) map).deliveraTablesList, customer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_popup_apri).performClick();
        assertTrue(map.isFinishing());
        till.pause().resume();
        till.get().findViewById(R.id.button_line_to_payment).performClick();
        PagamentiActivity p = Robolectric.buildActivity(PagamentiActivity.class,
                shadowOf(till.get()).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) p.findViewById(R.id.text_pagamenti_contanti)).setText(cash);
        ShadowToast.reset();
        p.findViewById(R.id.button_pagamenti_conferma).performClick();
        PagamentiActivityTest.waitFor(() -> PagamentiActivityTest.toast() != null);
        assertEquals(p.getString(R.string.LICENSE_POSA_NOT_PRESENT), PagamentiActivityTest.toast());
        assertEquals(DeliveraStandIn.CONFIRMED, shop.order(id).get("status"));

        // behind the gate: what PrintManager's job thread runs for the receipt
        DatiStampante receipt = new DatiStampante();
        receipt.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        receipt.porta = StaticState.Impostazioni.Porta_Ecr;
        receipt.scontrino = StaticState.ScontrinoCorrente;
        new Ecr(p, p.listenerStampa).eseguiComando(PrinterDriver.ComandiStampante.SCONTRINO, receipt);
    }

    /**
     * The two orders taken, each paid at the till: the pickup is then completed and paid on the
     * platform, the delivery in progress and then shipped.
     */
    @Test
    public void aPickupPaidAtTheTillIsCompletedAndADeliveryShippedOnThePlatform() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (DeliveraStandIn shop = new DeliveraStandIn("pizzeria-da-mario", "s4lt");
             FiscalPrinterStandIn ecr = new FiscalPrinterStandIn()) {
            StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
            StaticState.Impostazioni.UsaEcr = true;
            StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
            StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
            takeOrder(app, shop, true);

            payAtTheTill(app, shop, 1001, "Anna", "13,00");
            PagamentiActivityTest.waitFor(() -> shop.order(1001).get("status").equals(7));
            assertEquals(1300, ecr.documents().get(0).total);
            assertEquals(7, shop.order(1001).get("status"));   // COMPLETATO
            assertEquals(true, shop.order(1001).get("is_payed"));

            payAtTheTill(app, shop, 1002, "Bruno", "6,50");
            PagamentiActivityTest.waitFor(() -> shop.order(1002).get("status").equals(5));
            List<String> statuses = new ArrayList<>();
            for (Map<String, String> u : new ArrayList<>(shop.updates))
                if (u.get("id").equals("1002")) statuses.add(u.get("status"));
            assertEquals(Arrays.asList("4", "5"), statuses);   // INPROCESSO, then SPEDITO
        } finally {
            TerminalManager.getInstance(app).StopServer();
        }
    }
}

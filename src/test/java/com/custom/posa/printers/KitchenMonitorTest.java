/*
 * Builds a table bill with one line whose category routes to kitchen-monitor module 0x0100 and
 * sends it as a comanda through KitchenMonitor three times, collecting each reply in the listener.
 * With no monitor listening the reply is NO_CONNECTION_KITCHENMONITOR. With a local KMon server it
 * is SUCCESS, and the JSON received decodes to a ticket with the table id, description and
 * quantity. Pointed at another module, nothing is sent and the reply is NIENTE_DA_STAMPARE.
 */
package com.custom.posa.printers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.android.kmon.dao.Message;
import com.custom.android.kmon.dao.Order;
import com.custom.android.kmon.dao.Ticket;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.KitchenMonitorStandIn;

/**
 * Kitchen monitor: an order for a table is sent to the monitor of its module over KMon
 * (TCP 1790), as PrintManager does for each monitor the order routes to.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenMonitorTest {

    @Test
    public void anOrderForATableReachesItsKitchenMonitor() throws Exception {
        // Comanda printing is on, and the first generic kitchen monitor is enabled at this
        // machine's address.
        StaticState.Impostazioni.AbilitaStampaComande = true;
        StaticState.Impostazioni.KM_GENERIC[0].enabled = true;
        StaticState.Impostazioni.KM_GENERIC[0].ip = "127.0.0.1";
        StaticState.Impostazioni.KM_GENERIC[0].manageSimpleOrder = true;

        Tavolo table = new Tavolo();
        table.ID_Tavoli = 12;
        table.Descrizione = "T12";
        Categorie pizzas = new Categorie();
        pizzas.ModuloComandaPrincipale = 0x0100;   // the first kitchen-monitor module
        Articoli margherita = new Articoli();
        margherita.ID_Articoli = 5;
        margherita.categoria_data = pizzas;
        RigaScontrino line = new RigaScontrino();
        line.Descrizione = "Margherita";
        line.Qta = 2;
        line.articoli_data = margherita;
        Scontrino bill = new Scontrino();
        bill.setTavolo(table);
        bill.Righe.add(line);
        DatiStampante monitor = new DatiStampante();
        monitor.ip = "127.0.0.1";
        // The same module as the category's main one, so the Margherita line routes to this
        // monitor.
        monitor.IdModuloComanda = 0x0100;
        monitor.scontrino = bill;

        List<StampanteListener.RispostaStampante> answers = new ArrayList<>();
        StampanteListener listener = new StampanteListener() {
            public void riceviMessaggio(RispostaStampante esito) { answers.add(esito); }
            public void stampaToast(String msg) { }
        };
        // Each call to eseguiComando appends one reply to answers, so the indexes 0, 1 and 2 below
        // follow the three calls.
        KitchenMonitor km = new KitchenMonitor(RuntimeEnvironment.getApplication().getResources(), listener);

        km.eseguiComando(PrinterDriver.ComandiStampante.COMANDA, monitor);
        assertEquals(StampanteListener.RispostaStampante.NO_CONNECTION_KITCHENMONITOR, answers.get(0));   // monitor off

        try (KitchenMonitorStandIn kmon = new KitchenMonitorStandIn()) {
            // Gives the server time to start listening before the order is sent.
            Thread.sleep(300);
            km.eseguiComando(PrinterDriver.ComandiStampante.COMANDA, monitor);
            assertEquals(StampanteListener.RispostaStampante.SUCCESS, answers.get(1));
            // Exactly one message reached the monitor.
            assertEquals(1, kmon.received().size());
            // read the way the monitor reads it
            Ticket ticket = new Gson().fromJson(kmon.received().get(0), Message.class).getTicketsList().get(0);
            // The table's id travels with the ticket, here 12.
            assertEquals(12, ticket.getIdTable());
            Order order = ticket.getOrdersList().get(0);
            assertEquals("Margherita", order.getDescription());
            // The line's quantity of 2 becomes the order's multiplier.
            assertEquals(2, order.getMultiplier());

            // An order with nothing for this monitor's module is not sent.
            monitor.IdModuloComanda = 0x0200;
            km.eseguiComando(PrinterDriver.ComandiStampante.COMANDA, monitor);
            assertEquals(StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE, answers.get(2));
            // The message count is still one.
            assertTrue(kmon.received().size() == 1);
        }
    }
}

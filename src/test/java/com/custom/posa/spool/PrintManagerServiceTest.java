package com.custom.posa.spool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.custom.posa.ControlApplication;
import com.custom.posa.Database.DbManager;
import com.custom.posa.PaymentStaticClass;
import com.custom.posa.StaticState;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.PaymentInfo;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StoricoConti;
import com.custom.posa.remotespool.PrintManagerRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.printers.StampanteListener.RispostaStampante;

import standin.FiscalPrinterStandIn;

/**
 * With the local spool on, lateInit sets the 10 s alarms of the spool services; a row
 * queued by PrintManagerSpool holds a job the ECR prints, and PrintManagerService takes it off the
 * spool through the printer layer (whose licence check refuses printing on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class PrintManagerServiceTest {

    @Test
    public void lateInitSetsTheAlarmsAndTheQueuedTobaccoReceiptPrintsAndLeavesTheSpool() throws Exception {
        ControlApplication app = (ControlApplication) RuntimeEnvironment.getApplication();
        tillDevice(app);
        try (FiscalPrinterStandIn ecr = new FiscalPrinterStandIn()) {
            DbManager db = new DbManager();
            db.updatePreferences("Spool_Stampa", "TRUE");
            db.updatePreferences("config_device", "2");   // a generic Android till: the ECR is on the network
            db.updatePreferences("Indirizzo_Ecr", "localhost");
            db.updatePreferences("Porta_Ecr", String.valueOf(ecr.getPort()));
            db.updatePreferences("AbilitaStampaDocumenti", "TRUE");
            db.updateMonopolioSetting("NF", "StampaNF");   // tobacco receipt on the ECR, non-fiscal
            db.close();
            app.lateInit();

            Map<String, Long> every = new HashMap<>();
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
                every.put(shadowOf(a.operation).getSavedIntent().getComponent().getClassName(), a.interval);
            assertEquals(Long.valueOf(10000), every.get(PrintManagerService.class.getName()));
            assertEquals(Long.valueOf(10000), every.get(PrintManagerRemoteService.class.getName()));

            RigaScontrino riga = new RigaScontrino();
            riga.articoloMonopoli_data = new ArticoloMonopoli();
            riga.Descrizione = "MS BIONDE";
            riga.setPrezzo(5.5);
            riga.Qta = 2;
            DatiStampante dati = new DatiStampante();   // as the till fills it for the ECR
            dati.ip = "localhost";
            dati.porta = String.valueOf(ecr.getPort());
            dati.scontrino = new Scontrino();
            dati.scontrino.Righe.add(riga);
            dati.scontrino.pagamento = new Pagamento(11);   // paid cash, as the payment screen leaves it
            dati.scontrino.pagamento.setContanti(11);
            PrintManagerSpool.getInstance(app).StampaMonopoli(dati, null);
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(PrintManagerService.class.getName(), start.getComponent().getClassName());

            // Behind the licence gate: the row as stored prints on the ECR through the driver PrintManager hands it to.
            db = new DbManager();
            SpoolData row = db.getStampaBiliId(db.getStampaBiliIdList().get(0));
            db.close();
            assertEquals(PrinterDriver.ComandiStampante.STAMPA_MONOPOLI, row.comandiStampante);
            new Ecr(app, new StampanteListener() {
                @Override public void riceviMessaggio(RispostaStampante r) { }
                @Override public void stampaToast(String t) { }
            }).eseguiComando(row.comandiStampante, row.datiStampante);
            FiscalPrinterStandIn.Document doc = ecr.documents().get(0);
            assertEquals('N', doc.kind);
            assertTrue(doc.toString(), doc.toString().matches(".*2 X +MS BIONDE +11[.,]00.*"));

            // The service takes the row; without a licence on this machine the printer layer refuses
            // it, which the spool counts as done: the row leaves the queue and nothing more is printed.
            Robolectric.buildService(PrintManagerService.class, start).create().startCommand(0, 1);
            long end = System.currentTimeMillis() + 15000;
            int left;
            do {
                Thread.sleep(200);
                db = new DbManager();
                left = db.getStampaBiliLength();
                db.close();
            } while (left > 0 && System.currentTimeMillis() < end);
            assertEquals(0, left);
            assertEquals(1, ecr.documents().size());
        }
    }

    /**
     * A FATTURA row a terminal spooled for a bill split "alla romana": the service pays it as an
     * invoice, and once the printer answers SUCCESS the invoice is historised.
     */
    @Test
    public void aSpooledInvoiceSplitAllaRomanaIsHistorisedWhenPrinted() throws Exception {
        ControlApplication app = (ControlApplication) RuntimeEnvironment.getApplication();
        tillDevice(app);
        try (FiscalPrinterStandIn ecr = new FiscalPrinterStandIn()) {
            DbManager db = new DbManager();
            db.updatePreferences("config_device", "2");   // a generic Android till: the ECR is on the network
            db.updatePreferences("Indirizzo_Ecr", "localhost");
            db.updatePreferences("Porta_Ecr", String.valueOf(ecr.getPort()));
            Cliente rossi = new Cliente();
            rossi.RagioneSociale = "Rossi srl";
            db.archiviUpdateInsertClienti(rossi);
            LinkedList<StoricoConti> before = db.cercaUltimiDocStorico();
            db.close();
            app.lateInit();
            RigaScontrino riga = new RigaScontrino();
            riga.Descrizione = "Cena";
            riga.setPrezzo(30);
            riga.Qta = 1;
            riga.Iva = 10;
            Scontrino bill = new Scontrino();
            bill.Righe.add(riga);
            bill.setCliente(rossi);
            PaymentInfo pay = new PaymentInfo();   // as the terminal's row carries it
            pay.amount_cash = 30;
            pay.romana = true;
            pay.romana_qta = 2;

            // what PrintManagerService runs for the row (the printer layer refuses it: no licence)
            PaymentStaticClass ps = new PaymentStaticClass(app, app.getResources(), null, bill, pay.scn2);
            ps.division = pay.division;
            ps.romana = pay.romana;
            ps.romana_qta = pay.romana_qta;
            ps.directFattura(pay, null);

            // behind the gate: the invoice the payment handed over, printed with its listener
            DatiStampante dati = new DatiStampante();
            dati.ip = "localhost";
            dati.porta = String.valueOf(ecr.getPort());
            dati.scontrino = bill;
            new Ecr(app, ps.printListener).eseguiComando(PrinterDriver.ComandiStampante.FATTURA, dati);
            assertEquals('I', ecr.documents().get(0).kind);
            db = new DbManager();
            LinkedList<StoricoConti> after = db.cercaUltimiDocStorico();
            db.close();
            StoricoConti last = after.isEmpty() ? null : after.get(0);
            assertTrue("invoice not historised", last != null && (before.isEmpty() || last.ID_StoricoConti > before.get(0).ID_StoricoConti));
            assertEquals(Scontrino.TipoDocumento.fattura, last.Documento);
        }
    }

    /** A start while the local spool is off leaves the service free, not busy for every later start. */
    @Test
    public void aStartWithTheLocalSpoolOffLeavesTheServiceFree() {
        StaticState.spool_locale = false;
        PrintManagerService service = Robolectric.buildService(PrintManagerService.class).create().get();
        service.startPrintThreadIfIdle();
        assertFalse(service.printing);
    }

    /** StartTest.device for tests outside its package: the permissions and battery state a till has. */
    public static void tillDevice(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
    }
}

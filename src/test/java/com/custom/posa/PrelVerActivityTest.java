package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.SolviTec.SolviTecWrapperTest;
import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Costanti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ChsStandIn;
import standin.FiscalPrinterStandIn;

/**
 * The till's "versamento" command opens the deposit dialog; a deposit needs a reason, is
 * historised as a versamento document and handed to the printer. PrintManager's licence check
 * refuses printing on this machine, so the stored deposit is printed behind it by the ECR driver.
 */
@RunWith(RobolectricTestRunner.class)
public class PrelVerActivityTest {

    @Test
    public void depositNeedsAReasonIsHistorisedAndPrintsOnTheEcr() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
        DbManager history = new DbManager();
        history.azzeraStorico();   // the program's database outlives a test method here: start with an empty history
        history.close();
        try (FiscalPrinterStandIn ecr = new FiscalPrinterStandIn()) {
            StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;   // ECR on the network
            StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
            StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
            StaticState.Impostazioni.AbilitaStampaDocumenti = true;
            StaticState.Impostazioni.StampaDocumentiNonfiscale = false;

            Intent i = new Intent(RuntimeEnvironment.getApplication(), PrelVerActivity.class).putExtra("tipo", "versamento");
            Activity a = Robolectric.buildActivity(PrelVerActivity.class, i).setup().get();
            ((EditText) a.findViewById(R.id.txt_prelver_importo)).setText("25" + Costanti.separatore_decimale + "50");
            a.findViewById(R.id.button_prelver).performClick();   // no reason: refused
            assertFalse(a.isFinishing());

            ((EditText) a.findViewById(R.id.txt_prelver_causale)).setText("FONDO CASSA");
            a.findViewById(R.id.button_prelver).performClick();
            assertTrue(a.isFinishing());

            DbManager db = new DbManager();
            Scontrino stored = db.CaricaScontrinoDaStorico(1, false);   // the first document of this till
            db.close();
            assertEquals(Scontrino.TipoDocumento.versamento, stored.getDocumento());
            assertEquals(25.5, stored.Righe.getFirst().getPrezzo(), 0.001);

            DatiStampante dati = new DatiStampante();   // as registerReceipt hands it to PrintManager
            dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
            dati.porta = StaticState.Impostazioni.Porta_Ecr;
            dati.scontrino = stored;
            new Ecr(a, new StampanteListener() {
                @Override public void riceviMessaggio(RispostaStampante r) { }
                @Override public void stampaToast(String t) { }
            }).eseguiComando(PrinterDriver.ComandiStampante.VERSAMENTO, dati);
            FiscalPrinterStandIn.Document doc = ecr.documents().get(0);
            assertEquals('N', doc.kind);
            assertTrue(doc.toString(), doc.toString().contains(a.getString(R.string.versamento)));
            assertTrue(doc.toString(), doc.toString().matches(".*FONDO CASSA +25[.,]50.*"));
            assertEquals(1, ecr.documents().size());   // the screen's own print was refused by the licence check
        }
    }

    /**
     * Withdrawals on a CHS: 3,00 is paid out of its recycler of coins, 10,00 (more than it holds) is
     * refused; a deposit stopped with the screen's cancel is aborted.
     */
    @Test
    public void aWithdrawalIsPaidOutOfTheChsRecycler() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
        try (ChsStandIn chs = new ChsStandIn(0)) {
            chs.cash.load(200, 2);
            chs.cash.load(50, 4);
            SolviTecWrapperTest.pointAt(SolviTecWrapper.SolviTecModelEnum.CHS, "127.0.0.1", chs.getPort());
            for (String amount : new String[]{"3", "10"}) {
                Intent i = new Intent(RuntimeEnvironment.getApplication(), PrelVerActivity.class).putExtra("tipo", "prelievo");
                Activity a = Robolectric.buildActivity(PrelVerActivity.class, i).setup().get();
                ((EditText) a.findViewById(R.id.txt_prelver_importo)).setText(amount);
                a.findViewById(R.id.button_prelver).performClick();
                PagamentiActivityTest.waitFor(a::isFinishing);
            }
            assertEquals(1, chs.cash.recycler(200));   // 3,00 out, 3,00 left
            assertEquals(2, chs.cash.recycler(50));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.solvitec_error_string0), PagamentiActivityTest.toast());   // 10,00 refused

            // a versamento of 6,00 stopped with the cancel button after 2,00: nothing registered, the 2,00 handed back
            int deposits = deposits();
            Intent i = new Intent(RuntimeEnvironment.getApplication(), PrelVerActivity.class).putExtra("tipo", "versamento");
            Activity a = Robolectric.buildActivity(PrelVerActivity.class, i).setup().get();
            ((EditText) a.findViewById(R.id.txt_prelver_importo)).setText("6");
            a.findViewById(R.id.button_prelver).performClick();
            PagamentiActivityTest.waitFor(chs.cash::isOpen);
            chs.cash.insert(200);
            a.findViewById(R.id.button_prelver_cancel).performClick();
            PagamentiActivityTest.waitFor(a::isFinishing);
            assertEquals(a.getString(R.string.solvitec_cash_abort), PagamentiActivityTest.toast());
            assertEquals(200, chs.cash.change);
            assertEquals(1, chs.cash.recycler(200));
            assertEquals(deposits, deposits());
            SolviTecWrapper.posaSolviTecClose();
        }
    }

    static int deposits() {
        DbManager db = new DbManager();
        int n = db.cercaDocumeti(null, null, null, "'" + Scontrino.TipoDocumento.versamento + "'", null, 0, false).size();
        db.close();
        return n;
    }
}

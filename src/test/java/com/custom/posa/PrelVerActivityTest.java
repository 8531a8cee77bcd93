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
import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Costanti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.FiscalPrinterStandIn;

/**
 * Job 106: the till's "versamento" command opens the deposit dialog; a deposit needs a reason, is
 * historised as a versamento document and handed to the printer. PrintManager's licence check
 * refuses printing on this machine, so the stored deposit is printed behind it by the ECR driver.
 */
@RunWith(RobolectricTestRunner.class)
public class PrelVerActivityTest {

    @Test
    public void depositNeedsAReasonIsHistorisedAndPrintsOnTheEcr() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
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
}

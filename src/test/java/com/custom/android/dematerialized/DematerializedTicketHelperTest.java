package com.custom.android.dematerialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.custom.posa.CustomDialogs;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StartTest;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Impostazioni;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrinterDriver.ComandiStampante;
import com.custom.posa.printers.StampanteListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.FiscalPrinterStandIn;

/**
 * Dematerialized receipts: the printer keeps a PDF of each; after a payment the helper reads the
 * printer's PDF counter (directIO 1009) and, from 10 up, asks whether to download them.
 */
@RunWith(RobolectricTestRunner.class)
public class DematerializedTicketHelperTest {

    Application app;
    FiscalPrinterStandIn ecr;
    /**
     * Every printer reply is recorded; the list only feeds the failure message of the PDF count
     * check.
     */
    final java.util.List<StampanteListener.RispostaStampante> replies = new java.util.ArrayList<>();
    final StampanteListener listener = new StampanteListener() {
        @Override
        public void riceviMessaggio(RispostaStampante r) {
            replies.add(r);
        }

        @Override
        public void stampaToast(String s) {
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        // The settings and the dialog flag are static, so they are reset here to keep values from
        // earlier tests from carrying over.
        StaticState.Impostazioni = new Impostazioni();
        CustomDialogs.dialogBusy = false;
        ecr = new FiscalPrinterStandIn();
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.UsaEcr = true;
        StaticState.Impostazioni.StampaScontrino = true;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
    }

    @After
    public void tearDown() throws Exception {
        ecr.close();
    }

    /** A receipt sent to the customer by e-mail, printed as the payment prints it. */
    private void demaReceipt(Articoli a) {
        // One item at quantity 1, marked dematerialized and e-mailed, paid in full in cash for the
        // discounted total.
        Scontrino sc = new Scontrino();
        sc.AddArticolo(a, 1);
        sc.setDocumento(Scontrino.TipoDocumento.scontrino_dematerializzato);
        sc.setDemaEmail("cliente@example.com");
        sc.pagamento = new Pagamento(sc.getTotalePrezzoScontato());
        sc.pagamento.setContanti(sc.getTotalePrezzoScontato());
        DatiStampante dati = new DatiStampante();
        dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        dati.porta = StaticState.Impostazioni.Porta_Ecr;
        dati.scontrino = sc;
        // The SCONTRINO command prints the receipt to the address and port carried in dati.
        new Ecr(app, listener).eseguiComando(ComandiStampante.SCONTRINO, dati);
    }

    /**
     * Returns the latest dialog only while it is still showing; a dialog that was dismissed counts
     * as none.
     */
    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void tenStoredPdfsOnThePrinterRaiseTheDownloadQuestion() {
        // Department, category and article are stored first; the category id is read after its
        // insert and linked into the article.
        DbManager db = new DbManager();
        Reparti rep = new Reparti();
        rep.Descrizione = "Bar";
        rep.NumeroAssegnato = 1;
        rep.setDeliveraCatIcon("");
        db.archiviUpdateInsertReparti(rep);
        Categorie cat = new Categorie();
        cat.Descrizione = "Caffetteria";
        db.archiviUpdateInsertCategoria(cat);
        Articoli a = new Articoli();
        a.Categoria = cat.ID_Categorie;
        a.categoria_data = cat;
        a.Descrizione = "Caffe";
        a.Prezzo1 = 1.2;
        a.Reparto = rep.ID_Reparti;
        a.IVA = 22;
        db.archiviUpdateInsertArticoli(a);
        a.reparto_data = rep; // department and category as the till loads them
        db.close();
        Activity till = Robolectric.buildActivity(Activity.class).setup().get();
        StaticState.Impostazioni.dematerialized_ticket = true;

        // Nine receipts leave nine PDFs, one below the threshold of 10, so no question appears.
        for (int i = 0; i < 9; i++) demaReceipt(a);
        assertEquals(replies + " " + ecr.documents(), 9, ecr.pdfFiles.size());
        new DematerializedTicketHelper(till).evaluateDemaWait();
        assertNull(shown());

        // The tenth PDF is named DEMA_Z1_N10.
        demaReceipt(a);
        assertEquals("DEMA_Z1_N10", ecr.pdfFiles.get(9));
        // with the feature off the counter is not read
        StaticState.Impostazioni.dematerialized_ticket = false;
        // With the feature off, the helper shows nothing even with ten PDFs stored.
        new DematerializedTicketHelper(till).evaluateDemaWait();
        assertNull(shown());

        StaticState.Impostazioni.dematerialized_ticket = true;
        // Turned back on with ten PDFs, the helper asks, and the message is formatted with the
        // count 10.
        new DematerializedTicketHelper(till).evaluateDemaWait();
        Dialog ask = shown();
        String text = ((TextView) ask.findViewById(R.id.a5_popup_2bt_text)).getText().toString();
        assertEquals(String.format(till.getString(R.string.dema_ticket_generated_size_high), 10), text);
        // Reading the counter and asking must not have voided or changed any printed document.
        assertTrue(ecr.documents().stream().allMatch(d -> d.kind == 'F' && !d.voided));
    }
}

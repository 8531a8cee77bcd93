package com.custom.posa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.FiscalPrinterStandIn;

import java.util.concurrent.TimeUnit;

/**
 * The guided set-up: each step as the user walks it, from the settings entry and the start screen to
 * the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class Wizard_Start_ActivityTest {

    Application app;

    @Before
    public void setUp() {
        app = till();
    }

    /** Yes on "clear the archives?" wipes the archives (a customer here), then opens the printer step. */
    @Test
    public void startClearsTheArchivesAndGoesToThePrinterStep() throws Exception {
        DbManager db = new DbManager();
        Cliente c = new Cliente();
        c.RagioneSociale = "Rossi srl";
        db.archiviUpdateInsertClienti(c);
        assertEquals(1, db.getArchivioClienti(false, null).size());
        db.close();

        Activity start = open(Wizard_Start_Activity.class, fromSettings());
        start.findViewById(R.id.wizard_start_bt1).performClick();
        alertButton(AlertDialog.BUTTON_POSITIVE);

        Intent next = StartTest.nextStarted(app, 10000);
        assertEquals(Wizard_Prefis_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        db = new DbManager();
        assertTrue(db.getArchivioClienti(false, null).isEmpty());
        db.close();
    }

    /** No goes straight to the printer step; Skip there hides the header entry of the next step. */
    @Test
    public void noGoesToThePrinterStepAndSkippingItHidesTheHeaderEntry() {
        Activity start = open(Wizard_Start_Activity.class, fromSettings());
        start.findViewById(R.id.wizard_start_bt1).performClick();
        alertButton(AlertDialog.BUTTON_NEGATIVE);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Wizard_Prefis_Activity.class.getName(), next.getComponent().getClassName());
        Activity prefis = open(Wizard_Prefis_Activity.class, next);
        prefis.findViewById(R.id.wizard_prefis_act_bt2).performClick();
        Intent prescon = shadowOf(app).getNextStartedActivity();
        assertEquals(Wizard_Prescon_Activity.class.getName(), prescon.getComponent().getClassName());
        Activity header = open(Wizard_Prescon_Activity.class, prescon);
        assertEquals(android.view.View.INVISIBLE, header.findViewById(R.id.wizard_prescon_bt1).getVisibility());
        header.findViewById(R.id.wizard_prescon_bt2).performClick();
        assertEquals(Wizard_Prenon_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Printer step: an address the pattern rejects stays on the step; one where no printer answers
     * asks, and OK keeps it in the preferences and moves on.
     */
    @Test
    public void printerStepSavesTheAddressEvenWhenThePrinterDoesNotAnswer() throws Exception {
        java.net.ServerSocket s = new java.net.ServerSocket(0);
        int closedPort = s.getLocalPort();
        s.close();
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(closedPort);

        Activity fis = open(Wizard_Fis_Activity.class, null);
        EditText ip = fis.findViewById(R.id.wizard_fis_txt1);
        ip.setText("127.0.0");
        fis.findViewById(R.id.wizard_fis_bt1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        ip.setText("127.0.0.1");
        fis.findViewById(R.id.wizard_fis_bt1).performClick();
        AlertDialog ask = waitForAlert(20000);
        assertNotNull(ask);
        alertButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Wizard_Prescon_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        DbManager db = new DbManager();
        assertEquals("127.0.0.1", db.getPreferences("Indirizzo_Ecr"));
        db.close();
    }

    /** Printer step: the printer answers its machine-info request, so the address is kept and the header step is offered. */
    @Test
    public void printerStepKeepsTheAddressOfAPrinterThatAnswers() throws Exception {
        try (FiscalPrinterStandIn ecr = new FiscalPrinterStandIn()) {
            StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
            StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
            Activity fis = open(Wizard_Fis_Activity.class, null);
            ((EditText) fis.findViewById(R.id.wizard_fis_txt1)).setText("127.0.0.1");
            fis.findViewById(R.id.wizard_fis_bt1).performClick();
            Intent next = StartTest.nextStarted(app, 10000);
            assertEquals(Wizard_Prescon_Activity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("isValid", false));
            DbManager db = new DbManager();
            assertEquals("127.0.0.1", db.getPreferences("Indirizzo_Ecr"));
            db.close();
        }
    }

    /** Header step: two typed lines become the ECR's header (its other rows empty) and are saved; then the kitchen printer step opens. */
    @Test
    public void headerStepSendsTheLinesToTheEcrAndSavesThem() throws Exception {
        try (FiscalPrinterStandIn ecr = new FiscalPrinterStandIn()) {
            StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
            StaticState.Impostazioni.UsaEcr = true;
            StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
            StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
            Activity scon = open(Wizard_Scon_Activity.class, null);
            ((EditText) scon.findViewById(R.id.wizard_scon_txt1)).setText("BAR SPORT");
            ((EditText) scon.findViewById(R.id.wizard_scon_txt2)).setText("Via Roma 1");
            scon.findViewById(R.id.wizard_scon_bt1).performClick();
            Intent next = StartTest.nextStarted(app, 10000);
            assertEquals(Wizard_Prenon_Activity.class.getName(), next.getComponent().getClassName());
            DbManager db = new DbManager();
            String header = db.getPreferences("Intestazione_Ecr");
            db.close();
            assertEquals("BAR SPORT\nVia Roma 1\n\n\n\n\n", header);
            assertArrayEquals(new String[]{"BAR SPORT", "Via Roma 1", "", "", "", ""}, ecr.header);
        }
    }

    /**
     * Kitchen printer step: valid rows are saved, a bad IP is reported; without licence feature
     * 100 only one row may print on the ECR.
     */
    @Test
    public void kitchenPrinterStepSavesTheValidRowsAndReportsTheBadOne() {
        Activity non = open(Wizard_Non_Activity.class, null);
        ((EditText) non.findViewById(R.id.wizard_non_txt1)).setText("127.0.0.1");
        ((EditText) non.findViewById(R.id.wizard_non_txt11)).setText("Cucina");
        ((EditText) non.findViewById(R.id.wizard_non_txt2)).setText("300.1.1.1");
        non.findViewById(R.id.wizard_non_bt7).performClick();

        AlertDialog err = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(err);
        assertTrue(shadowOf(err).getMessage().toString().contains(non.getString(R.string.ip_stampante_2)));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        DbManager db = new DbManager();
        assertEquals("127.0.0.1", db.getPreferences("Stampante_ip_1"));
        assertEquals("Cucina", db.getPreferences("Stampante_nome_1"));
        db.close();

        CheckBox ecr1 = non.findViewById(R.id.wizard_check_1_1);
        CheckBox ecr2 = non.findViewById(R.id.wizard_check_2_1);
        ecr1.performClick();
        ecr2.performClick();
        assertTrue(ecr2.isChecked());
        assertFalse(ecr1.isChecked());
    }

    /** Kitchen printer step: two printers filled in, the other rows left as they open, goes on to the VAT step. */
    @Test
    public void kitchenPrinterStepWithTwoPrintersReportsNoErrorForTheEmptyRows() {
        Activity non = open(Wizard_Non_Activity.class, null);
        ((EditText) non.findViewById(R.id.wizard_non_txt1)).setText("127.0.0.1");
        ((EditText) non.findViewById(R.id.wizard_non_txt11)).setText("Cucina");
        ((EditText) non.findViewById(R.id.wizard_non_txt2)).setText("127.0.0.2");
        ((EditText) non.findViewById(R.id.wizard_non_txt22)).setText("Bar");
        non.findViewById(R.id.wizard_non_bt7).performClick();

        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Wizard_Preiva_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        DbManager db = new DbManager();
        assertEquals("127.0.0.2", db.getPreferences("Stampante_ip_2"));
        assertEquals("Bar", db.getPreferences("Stampante_nome_2"));
        db.close();
    }

    /** VAT, departments, articles and operators: Insert opens the archive editor over the next step. */
    @Test
    public void archiveStepsOpenTheirEditorsAndTheFinishScreenCloses() {
        step(Wizard_Preiva_Activity.class, R.id.wizard_preiva_bt1, Wizard_Precat_Activity.class, AddIva.class);
        step(Wizard_Precat_Activity.class, R.id.wizard_precat_bt1, Wizard_Preart_Activity.class, AddReparti.class);
        step(Wizard_Preart_Activity.class, R.id.wizard_preart_bt1, Wizard_Preope_Activity.class, AddArticoli.class);
        step(Wizard_Preope_Activity.class, R.id.wizard_preope_bt1, Wizard_Finish_Activity.class, AddOperatore.class);

        Activity fin = open(Wizard_Finish_Activity.class, null);
        fin.findViewById(R.id.wizard_finish_bt1).performClick();
        assertTrue(fin.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    private void step(Class<? extends Activity> screen, int insert, Class<?> next, Class<?> editor) {
        Activity a = open(screen, null);
        a.findViewById(insert).performClick();
        // the editor is started last, over the next step
        Intent e = shadowOf(app).getNextStartedActivity();
        assertEquals(editor.getName(), e.getComponent().getClassName());
        assertEquals(next.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        Robolectric.buildActivity(editor.asSubclass(Activity.class), e).setup();
    }

    // ---- shared by the tests of this group ----

    /**
     * A till for one test: StartTest's device, no receipt held, and no dialog cool-down left over
     * (the program keeps both in statics, which outlive a test method).
     */
    static Application till() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        StaticState.ScontrinoCorrente = null;
        CustomDialogs.dialogBusy = false;
        return app;
    }

    /** Settings → "Configurazione guidata": the header entry starts the wizard. */
    static Intent fromSettings() {
        CudroidPreference prefs = Robolectric.buildActivity(CudroidPreference.class).setup().get();
        while (shadowOf(prefs).getNextStartedActivity() != null) ;
        android.widget.ListView headers = prefs.getListView();
        for (int k = 0; k < headers.getAdapter().getCount(); k++)
            if (CudroidPreferenceTest.PrefsHeader(prefs, k).equals(prefs.getString(R.string.configurazione_guidata)))
                headers.performItemClick(headers.getAdapter().getView(k, null, headers), k, k);
        Intent i = shadowOf(prefs).getNextStartedActivity();
        assertEquals(Wizard_Start_Activity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        if (i == null) i = new Intent(RuntimeEnvironment.getApplication(), c);
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static void alertButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog waitForAlert(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        AlertDialog d;
        while (((d = ShadowAlertDialog.getLatestAlertDialog()) == null || !d.isShowing()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return d;
    }

    /** The button that follows a label on the utility screens (the label names it; the button has no id). */
    static android.view.View buttonAfter(Activity a, int label) {
        android.view.View l = a.findViewById(label);
        android.view.ViewGroup g = (android.view.ViewGroup) l.getParent();
        for (int k = g.indexOfChild(l) + 1; k < g.getChildCount(); k++)
            if (g.getChildAt(k) instanceof android.widget.Button) return g.getChildAt(k);
        throw new AssertionError("no button after the label");
    }

    /** Clicks a button of the program's own two-button dialog (CustomDialogs): bt1 or bt2. */
    static void customButton(boolean first) {
        // a user takes longer than the dialogs' 50 ms cool-down, within which no other dialog opens
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(first ? R.id.a5_popup_2bt_bt1 : R.id.a5_popup_2bt_bt2).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}

package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.utils.Costanti;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

/** Backup copies: a copy of the DB in the till's /posa_backup/ folder, and its restore. */
@RunWith(RobolectricTestRunner.class)
public class UtilityGestioneCopieActivityTest {

    Application app;

    @Before
    public void setUp() {
        app = Wizard_Start_ActivityTest.till();
    }

    static List<Cliente> clienti() {
        DbManager db = new DbManager();
        List<Cliente> l = db.getArchivioClienti(false, null);
        db.close();
        return l;
    }

    static void cliente(String name) {
        DbManager db = new DbManager();
        Cliente c = new Cliente();
        c.RagioneSociale = name;
        db.archiviUpdateInsertClienti(c);
        db.close();
    }

    /** Backup, destination "the till's own memory", yes; waits for the result dialog. */
    static void backup(UtilityGestioneCopieActivity b) throws InterruptedException {
        b.clickBackup(null);
        Dialog ask = ShadowDialog.getLatestDialog();
        Spinner dest = ask.findViewById(R.id.coursesspinner);
        dest.setSelection(1);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        ask.findViewById(R.id.a5_popup_2bt_bt1).performClick();
        DocumentiActivityTest.Wait.until(() -> ShadowDialog.getLatestDialog() != ask && dialogText() != null);
    }

    static String dialogText() {
        TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_text);
        return t == null ? null : t.getText().toString(); // null while the progress spinner is up
    }

    /**
     * Utility → Backup: a copy to the internal folder (refused when the card is nearly full); a
     * customer added after it is gone once the copy, picked in the list, is restored.
     */
    @Test
    public void backupToTheInternalFolderAndRestoreIt() throws Exception {
        cliente("Rossi srl");
        int before = clienti().size();

        UtilityHomeActivity u = Wizard_Start_ActivityTest.open(UtilityHomeActivity.class, null);
        Wizard_Start_ActivityTest.buttonAfter(u, R.id.kp_uility_bak).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(UtilityGestioneCopieActivity.class.getName(), i.getComponent().getClassName());
        UtilityGestioneCopieActivity b = Wizard_Start_ActivityTest.open(UtilityGestioneCopieActivity.class, i);

        // a full card (the host reports no free space): the copy is refused
        backup(b);
        assertEquals(String.format(b.getString(R.string.backup_warning_memory), 250), dialogText());
        assertEquals(null, new File(Costanti.external_path + "/posa_backup/").listFiles((d, n) -> n.endsWith(".backup")));
        Wizard_Start_ActivityTest.customButton(false);

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18); // 1 GB free
        backup(b);
        assertEquals(b.getString(R.string.BACKUP_TERMINATO_SUCCESS), dialogText());
        File[] copies = new File(Costanti.external_path + "/posa_backup/").listFiles((d, n) -> n.endsWith(".backup"));
        assertEquals(1, copies.length);

        cliente("Bianchi spa");
        assertEquals(before + 1, clienti().size());

        Wizard_Start_ActivityTest.customButton(false); // OK on the result: the list is read again
        ListView list = b.findViewById(R.id.listview_backup);
        DocumentiActivityTest.Wait.until(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        b.clickRipristina(null);
        Wizard_Start_ActivityTest.customButton(true);
        assertEquals(b.getString(R.string.RESTORE_TERMINATO_SUCCESS), dialogText());
        assertEquals(before, clienti().size());
    }

    /**
     * Utility → Backup → "default DB", yes: the shipped database is put in the upload folder and
     * the next start takes it, so two articles added before are gone.
     */
    @Test
    public void defaultDbBringsBackTheShippedDatabaseOnTheNextStart() {
        CassaActivityTest.article("Acqua", 1.5, 0);
        CassaActivityTest.article("Birra", 3, 0);
        assertEquals(2, articoli());

        UtilityGestioneCopieActivity b = Wizard_Start_ActivityTest.open(UtilityGestioneCopieActivity.class, null);
        AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(b), b.getString(R.string.ripristina_predefiniti));
        Wizard_Start_ActivityTest.customButton(true);
        assertEquals(b.getString(R.string.RESTORE_TERMINATO_SUCCESS), dialogText());

        ((ControlApplication) app).lateInit(); // the next start
        assertEquals(0, articoli());
    }

    static int articoli() {
        DbManager db = new DbManager();
        int n = db.getArchivioArticoli(false).size();
        db.close();
        return n;
    }
}

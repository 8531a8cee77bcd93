/*
 * Runs the backup screen against a local cloud backup server object in three steps. A backup with
 * the wrong password must fail and leave the server empty. One with the right password must store
 * exactly one copy. Restoring that copy must bring back the operator table as it stood when the
 * backup was taken. The test drives the activity through its click handlers and through whichever
 * dialog opened last. The helpers keep running the main looper while they poll, because the
 * backup, the list refresh and the restore finish on later looper turns.
 */
package com.custom.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.CustomDialogs;
import com.custom.posa.R;
import com.custom.posa.StartTest;
import com.custom.posa.StaticState;
import com.custom.posa.UtilityGestioneCopieActivity;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Operatore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.CloudBackupStandIn;

/**
 * On the backup screen the database is copied to the cloud server of the RemoteDataAPI
 * setting, listed from there ("CLOUD - …") and restored over the live database.
 */
@RunWith(RobolectricTestRunner.class)
public class PosaCloudTest {

    @Test
    public void theDatabaseGoesToTheCloudAndComesBack() throws Exception {
        // Device set-up comes before any activity is built; dialogBusy is set to false so the
        // static dialog flag starts in a known state whatever an earlier test left.
        StartTest.device(RuntimeEnvironment.getApplication());
        CustomDialogs.dialogBusy = false;
        // The server accepts only user shop with password pw, and try-with-resources closes it
        // even when an assertion fails.
        try (CloudBackupStandIn cloud = new CloudBackupStandIn("shop", "pw")) {
            // The activity reads these static settings, so they are set before it is built; the
            // password starts as wrong, which the server refuses.
            StaticState.Impostazioni.RemoteBkCloudAuto = true;
            StaticState.Impostazioni.RemoteDataAPIURLServer = cloud.url();
            StaticState.Impostazioni.RemoteDataAPIUser = "shop";
            StaticState.Impostazioni.RemoteDataAPIPassword = "wrong";
            UtilityGestioneCopieActivity b = Robolectric.buildActivity(UtilityGestioneCopieActivity.class).setup().get();

            backupToTheCloud(b);   // the server refuses the credentials
            assertEquals(b.getString(R.string.BACKUP_TERMINATO_ERROR), dialogText());
            assertEquals(0, cloud.backups.size());
            button(false);   // OK

            StaticState.Impostazioni.RemoteDataAPIPassword = "pw";
            // Cloud is written before the successful backup, so the copy on the server holds it.
            setOperator("Cloud");
            backupToTheCloud(b);
            assertEquals(b.getString(R.string.BACKUP_TERMINATO_SUCCESS), dialogText());
            assertEquals(1, cloud.backups.size());
            button(false);   // OK: the list is read again, the server's copies with it

            setOperator("Later");   // the live database changes after the backup
            ListView list = b.findViewById(R.id.listview_backup);
            String row = "CLOUD - " + cloud.backups.get(0).name;
            // pos stays -1 until a row whose text equals the prefix plus the stored copy's name
            // appears. The list is filled only after the server answers, so the loop polls for up
            // to ten seconds and runs posted main-looper work each round.
            int pos = -1;
            long end = System.currentTimeMillis() + 10000;
            while (pos < 0 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++)
                    if (row.equals(((com.custom.posa.CustomValueListObj) list.getAdapter().getItem(k)).stringPart)) pos = k;
                Thread.sleep(50);
            }
            assertTrue(row + " not listed", pos >= 0);
            // The item click selects the cloud copy; clickRipristina then asks for confirmation,
            // which the first button accepts.
            list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
            b.clickRipristina(null);
            button(true);   // yes, restore
            // until gives up silently, so the next assertEquals is what fails if the restore never
            // finishes.
            until(() -> b.getString(R.string.RESTORE_TERMINATO_SUCCESS).equals(dialogText()));
            assertEquals(b.getString(R.string.RESTORE_TERMINATO_SUCCESS), dialogText());
            // Names are joined with semicolons, so each check matches a name's end. Later was
            // written after the backup, so it must be gone once the copy replaces the live
            // database.
            assertTrue(operatorNames().contains("Cloud;"));
            assertFalse(operatorNames().contains("Later;"));
        }
    }

    /** Backup, destination "cloud", yes; waits for the result dialog. */
    private static void backupToTheCloud(UtilityGestioneCopieActivity b) throws InterruptedException {
        // The backup dialog offers destinations in a spinner, and the entry equal to the cloud
        // label is selected. The looper then idles for 100 ms before the first button confirms the
        // backup.
        b.clickBackup(null);
        Dialog ask = ShadowDialog.getLatestDialog();
        Spinner dest = ask.findViewById(R.id.coursesspinner);
        String cloud = b.getString(R.string.scegli_disp_esterno3);
        for (int k = 0; k < dest.getCount(); k++)
            if (cloud.equals(dest.getItemAtPosition(k))) dest.setSelection(k);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ask.findViewById(R.id.a5_popup_2bt_bt1).performClick();
        // The question dialog stays the latest until the result dialog opens, so the wait needs
        // both a new dialog and its text.
        until(() -> ShadowDialog.getLatestDialog() != ask && dialogText() != null);
    }

    private static String dialogText() {
        // Gives null while the latest dialog has no popup text view, which the until conditions
        // treat as not done yet.
        TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_text);
        return t == null ? null : t.getText().toString();
    }

    /**
     * true clicks bt1 and false clicks bt2; idling again after the click lets the work it posts
     * run.
     */
    private static void button(boolean first) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // the dialogs' cool-down
        ShadowDialog.getLatestDialog().findViewById(first ? R.id.a5_popup_2bt_bt1 : R.id.a5_popup_2bt_bt2).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Checks the condition every 50 ms for at most ten seconds and runs due main-looper tasks
        // each round. On timeout it returns without failing, leaving the report to the caller's
        // assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void setOperator(String name) {
        // Each call opens and closes its own DbManager, so the operator (with an empty password)
        // lands in the live database that the backup and restore work on.
        DbManager db = new DbManager();
        Operatore op = new Operatore();
        op.Nome = name;
        op.Password = "";
        db.archiviUpdateInsertOperatori(op);
        db.close();
    }

    private static String operatorNames() {
        // Joins the names as name; pairs, for example Cloud;Later; so the contains checks above
        // can match whole names.
        DbManager db = new DbManager();
        StringBuilder sb = new StringBuilder();
        for (Operatore o : db.getOperatori()) sb.append(o.Nome).append(';');
        db.close();
        return sb.toString();
    }
}

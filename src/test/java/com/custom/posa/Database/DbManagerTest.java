/*
 * Robolectric tests of the database layer. A new DbManager must report dbver 190 and the listed
 * tables, and ControlApplication.lateInit must act on the upload and download folders under
 * posa_db. DumpHelper must apply script.sql from external storage, and must report failure when
 * the file is absent. All tests work on the one file at DbManager.dbpath through short-lived
 * DbManager or DbWrapper handles, which each helper closes before returning.
 * DbManager.dbUploadDownloadDone is cleared before every lateInit call made here.
 */
package com.custom.posa.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.custom.posa.ControlApplication;
import com.custom.posa.StartTest;
import com.custom.posa.dao.Operatore;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.utils.Costanti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * The database layer. With no shipped database here, the start builds it from blank
 * (createAllTables) and migrates it to the current version; at lateInit the signal files in
 * /sdcard/posa_db replace, export or clear it; DumpHelper runs /sdcard/script.sql.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    @Test
    public void aBlankDatabaseIsBuiltAndMigratedToTheCurrentVersion() {
        DbManager db = new DbManager();
        // The version is stored as text in the preferences table under the key dbver.
        assertEquals("190", db.getPreferences("dbver"));
        java.util.List<String> tables = db.getTablesName();
        for (String t : new String[] {"articoli", "spool", "preferences", "fidelity_cards", "fidelity_history",
                "kitchenmonitor_preferences", "solvitec_chs", "remote_spool", "komspool"})
            assertTrue(t + " missing", tables.contains(t));
        db.close();
    }

    @Test
    public void signalFilesAtLateInitReplaceExportAndClearTheDatabase() throws Exception {
        ControlApplication app = (ControlApplication) RuntimeEnvironment.getApplication();
        StartTest.device(app);
        String dir = Costanti.external_path + "/posa_db/";
        File upload = new File(dir + "upload/posadb.sqlite");

        // An upload from before version 55 is refused and left where it is.
        operator("Uploaded");
        DbManager.copyDataBase(DbManager.dbpath, upload.getPath());
        SQLiteDatabase up = SQLiteDatabase.openDatabase(upload.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Marks the uploaded copy as version 54, below the accepted minimum of 55.
        up.execSQL("update preferences set Valore = '54' where Chiave = 'dbver'");
        up.close();
        operator("LiveOnly");
        DbManager.dbUploadDownloadDone = false;
        app.lateInit();
        // "LiveOnly" is still present and the upload is still in its folder, so the old copy was
        // refused.
        assertTrue(operators().contains("LiveOnly;"));
        assertTrue(upload.exists());

        // A current upload replaces the live database; get.txt exports it; spool.txt clears the spool.
        up = SQLiteDatabase.openDatabase(upload.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        up.execSQL("update preferences set Valore = '190' where Chiave = 'dbver'");
        up.close();
        DbManager db = new DbManager();
        // One spool row is written with the first printer command, so clearing it can be seen.
        db.writeSpool(new DatiStampante(), PrinterDriver.ComandiStampante.values()[0]);
        db.close();
        assertEquals(1, spoolRows());
        // Both signal files are empty; only their presence is tested for.
        new FileWriter(dir + "download/get.txt").close();
        new FileWriter(dir + "download/spool.txt").close();
        DbManager.dbUploadDownloadDone = false;
        app.lateInit();
        // The upload is consumed and its data replaces the live database: "Uploaded" is present
        // and "LiveOnly" is gone.
        assertFalse(upload.exists());
        assertTrue(operators().contains("Uploaded;"));
        assertFalse(operators().contains("LiveOnly;"));
        File export = new File(dir + "download/posadb.sqlite");
        // get.txt produced a non-empty export, and both signal files were removed once handled.
        assertTrue(export.length() > 0);
        assertFalse(new File(dir + "download/get.txt").exists());
        assertFalse(new File(dir + "download/spool.txt").exists());
        assertEquals(0, spoolRows());
    }

    @Test
    public void theScriptOnTheSdCardIsRunOnTheDatabase() throws Exception {
        try (FileWriter w = new FileWriter(Costanti.external_path + "script.sql")) {
            // Three statements: an insert, a blank line, an update split over two lines, and an
            // insert split at a word boundary.
            w.write("insert into preferences values ('ScriptKey', 'one');\n\n");
            w.write("update preferences set Valore = 'two'\n where Chiave = 'ScriptKey';\n");
            // a statement whose lines meet word to word
            w.write("insert into preferences\nvalues ('SplitKey', 'split');\n");
        }
        new DbManager().close();
        // The name posadb and version 190 are passed, the same value dbver holds after the build.
        DumpHelper.getInstance().importDatabaseFromFile(RuntimeEnvironment.getApplication(), "posadb", "190");
        DbManager db = new DbManager();
        // "two" shows the update ran after the insert, so statements run in file order.
        assertEquals("two", db.getPreferences("ScriptKey"));
        assertEquals("split", db.getPreferences("SplitKey"));
        db.close();
    }

    @Test
    public void aMissingScriptIsReportedAsNotImported() {
        new File(Costanti.external_path + "script.sql").delete();
        // The file is deleted first, so the result does not depend on what an earlier test left
        // there.
        assertFalse(DumpHelper.getInstance().importDatabaseFromFile(RuntimeEnvironment.getApplication(), "posadb", "190"));
    }

    /**
     * Stores an operator with the given name and an empty password.
     */
    private static void operator(String name) {
        DbManager db = new DbManager();
        Operatore op = new Operatore();
        op.Nome = name;
        op.Password = "";
        db.archiviUpdateInsertOperatori(op);
        db.close();
    }

    /**
     * Each name is followed by ';', so a check for "LiveOnly;" does not match a longer name that
     * merely starts with LiveOnly.
     */
    private static String operators() {
        DbManager db = new DbManager();
        StringBuilder sb = new StringBuilder();
        for (Operatore o : db.getOperatori()) sb.append(o.Nome).append(';');
        db.close();
        return sb.toString();
    }

    private static int spoolRows() {
        // Reads the spool table straight from the database file at dbpath.
        DbWrapper w = new DbWrapper(DbManager.dbpath, true);
        Cursor c = w.rawQuery("select count(*) from spool", null);
        // count(*) always returns exactly one row, so moving to the first row and reading column 0
        // gives the count, 0 for an empty spool.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        w.close();
        return n;
    }
}

/*
 * Covers the till's start and session: the splash exporting the database and clearing the print
 * spool when request files are present, the operator login on the new and legacy screens, home
 * tiles gated by operator rights, the activation screen refusing a bad licence file, and the two
 * crash screens. The tests share StaticState.OperatoreCorrente, the settings and the database, so
 * setUp prepares the device and clears the operator and the dialog cooldown flag before each test.
 * The operators helper seeds two operators once, sets whether a login is required, and reloads the
 * settings so the change is seen.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Costanti;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

/**
 * Session jobs around the start: operator login (new and legacy screens), the home buttons behind
 * the operator privileges, the licence screen refusing a bad licence file, and the crash screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Set fresh in setUp for every test.
     */
    private Application app;

    /** Home installs the crash handler for the whole process; later tests must not exit on a stray thread. */
    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        // The login tests assert that the operator starts as null, so a value left by an earlier
        // test would make them pass or fail wrongly.
        StaticState.OperatoreCorrente = null;
        // The 50 ms dialog cooldown of a previous test never ends on this test's fresh looper.
        CustomDialogs.dialogBusy = false;
    }

    /** Operators as the archive screen saves them; "Anna" has a password and no Archivi right. */
    private static void operators(boolean richiedi) {
        DbManager db = new DbManager();
        // Seeding happens only while Anna is missing, so calling this in several tests against the
        // same database creates no duplicates; the RichiediOperatore flag below is still written
        // every time.
        if (operator("Anna") == null) {
            Operatore anna = new Operatore();
            anna.Nome = "Anna";
            // Anna gets password "12" and the Utilita right; Boss has an empty password and
            // SuperUser, which the legacy login and price editor tests depend on.
            anna.Password = "12";
            anna.Utilita = true;
            db.archiviUpdateInsertOperatori(anna);
            Operatore boss = new Operatore();
            boss.Nome = "Boss";
            boss.Password = "";
            boss.SuperUser = true;
            db.archiviUpdateInsertOperatori(boss);
        }
        db.updatePreferences("RichiediOperatore", richiedi ? "TRUE" : "FALSE");
        db.close();
        // Settings are cached in StaticState.Impostazioni; without this reload the new
        // RichiediOperatore value would not reach the splash or home.
        StaticState.Impostazioni.loadConfig();
    }

    /**
     * Reads the full operator list and returns the first operator whose name matches exactly, case
     * included, or null; it is used both to skip seeding and to make an operator current.
     */
    private static Operatore operator(String name) {
        DbManager db = new DbManager();
        List<Operatore> ops = db.getOperatori();
        db.close();
        for (Operatore o : ops) if (o.Nome.equals(name)) return o;
        return null;
    }

    @Test
    public void startExportsTheDatabaseAndClearsTheSpoolOnRequest() {
        operators(false);
        DbManager db = new DbManager();
        // One spool entry is written so that its clearing can be observed, and the check right
        // after makes sure the spool is not already empty.
        db.writeSpool(new com.custom.posa.dao.DatiStampante(), com.custom.posa.printers.PrinterDriver.ComandiStampante.ORDINE_EVASO);
        assertFalse(db.getStampaBili(10).isEmpty());
        db.close();
        // The signal files a technician drops in posa_db/download.
        File dir = new File(Costanti.external_path + "/posa_db/download/");
        dir.mkdirs();
        File get = new File(dir, "get.txt");
        File spool = new File(dir, "spool.txt");
        try {
            // Both files must be newly created; if one is left from an earlier run, createNewFile
            // returns false and the test fails here rather than later.
            assertTrue(get.createNewFile() && spool.createNewFile());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The splash runs the application's late init, once per process: this test is a new start.
        DbManager.dbUploadDownloadDone = false;
        // The export is checked right after setup with no waiting, so the splash must handle the
        // request files during its lifecycle.
        Robolectric.buildActivity(SplashScreen.class).setup();

        File copy = new File(dir, "posadb.sqlite");
        assertTrue("the database is exported", copy.exists());
        // Only get.txt is checked as consumed; spool.txt is deleted by the test at the end either
        // way.
        assertFalse("the request is consumed", get.exists());
        // The exported copy is opened read-only and queried directly, which proves it is a
        // readable SQLite file that holds the seeded operator Anna.
        android.database.sqlite.SQLiteDatabase exported = android.database.sqlite.SQLiteDatabase.openDatabase(
                copy.getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        android.database.Cursor c = exported.rawQuery("select count(*) from operatori where Nome = ?", new String[] {"Anna"});
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
        exported.close();
        db = new DbManager();
        assertEquals("the print spool is cleared", 0, db.getStampaBili(10).size());
        db.close();
        // Removing the export and the spool file means a later run of this test does not find
        // them, so its createNewFile checks still pass.
        copy.delete();
        spool.delete();
    }

    @Test
    public void splashAsksForAnOperatorAndTheLoginMakesHimCurrent() throws Exception {
        operators(true);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent login = null;
        // Each call to StartTest.nextStarted is given 15000 ms; intents other than
        // LoginActivityNew are skipped, and the loop ends when the login is found or the helper
        // returns null.
        for (Intent i; login == null && (i = StartTest.nextStarted(app, 15000)) != null; )
            if (LoginActivityNew.class.getName().equals(i.getComponent().getClassName())) login = i;
        assertNotNull("the splash opens the login when an operator is required", login);
        // The splash passes from = 2, the same value home uses when a section needs a login;
        // changing the operator from the home bar passes 1.
        assertEquals(2, login.getIntExtra("from", 0));
        assertTrue(splash.isFinishing());

        LoginActivityNew act = Robolectric.buildActivity(LoginActivityNew.class, login).setup().get();
        Spinner spinner = act.findViewById(R.id.dialogOperator_spinner);
        // The spinner position is looked up by name in the activity's own operator list, so the
        // test does not depend on the order of the spinner.
        spinner.setSelection(indexOf(act, "Anna"));
        ShadowLooper.idleMainLooper();
        // Anna has a password, so selecting her shows the password field.
        assertEquals(View.VISIBLE, act.findViewById(R.id.dialogOperator_layoutEditText).getVisibility());

        // A wrong password is refused and said so; nobody is logged in.
        ((EditText) act.findViewById(R.id.dialogOperator_edit)).setText("13");
        act.findViewById(R.id.dialogOperator_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(StaticState.OperatoreCorrente);
        // The refusal is found by gathering the text of every TextView in the latest dialog,
        // because the message may sit in a custom layout.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(act.getString(R.string.Password_non_valida)));
        assertFalse(act.isFinishing());
        // A required login cannot be left with back.
        act.onBackPressed();
        assertFalse(act.isFinishing());

        ((EditText) act.findViewById(R.id.dialogOperator_edit)).setText("12");
        act.findViewById(R.id.dialogOperator_button).performClick();
        // The right password makes Anna current at once, and home is then started with from = 1.
        assertEquals("Anna", StaticState.OperatoreCorrente.Nome);
        assertTrue(act.isFinishing());
        Intent home = shadowOf(act).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("from", 0));
    }

    private static int indexOf(LoginActivityNew act, String name) {
        // Returns -1 when no operator has the name.
        for (int i = 0; i < act.operatori.size(); i++) if (act.operatori.get(i).Nome.equals(name)) return i;
        return -1;
    }

    @Test
    public void legacyLoginListsOnlySuperUsersToClearAllTables() {
        operators(false);
        // The request extra is the string "true", not a boolean, and the answer comes back in the
        // result the same way.
        Intent i = new Intent(app, LoginActivity.class).putExtra("richiesta_svuotaTuttiTavoli", "true");
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        Button boss = button(act, "Boss");
        assertNotNull(boss);
        // Anna lacks SuperUser, so the list built for this request has no button for her.
        assertNull("only SuperUsers may clear all tables", button(act, "Anna"));
        boss.performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("true", shadowOf(act).getResultIntent().getStringExtra("svuotaTuttiTavoli"));
        assertNull("clearing tables does not change the operator", StaticState.OperatoreCorrente);

        // Without a request, each operator has a button and a tap makes him current.
        act = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        Button anna = button(act, "Anna");
        anna.performClick();
        assertEquals("Anna", StaticState.OperatoreCorrente.Nome);
    }

    @Test
    public void legacyLoginAnswersThePriceEditorRequestOfASuperUserWithoutPassword() {
        operators(false);
        // ID_Articoli 7 is passed in and must come back unchanged in the result intent.
        Intent i = new Intent(app, LoginActivity.class).putExtra("richiesta_editor_prezzi", "true").putExtra("ID_Articoli", 7);
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        // Boss has an empty password, so a single tap answers the request with no password prompt.
        button(act, "Boss").performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("true", shadowOf(act).getResultIntent().getStringExtra("apriEditorPrezzi"));
        assertEquals(7, shadowOf(act).getResultIntent().getIntExtra("ID_Articoli", 0));
    }

    private static Button button(LoginActivity act, String name) {
        // Scans only the direct children of the login button container and returns the first
        // Button whose text equals the name exactly, or null.
        ViewGroup list = act.findViewById(R.id.LayoutBtnLogin);
        for (int k = 0; k < list.getChildCount(); k++)
            if (list.getChildAt(k) instanceof Button && ((Button) list.getChildAt(k)).getText().toString().equals(name))
                return (Button) list.getChildAt(k);
        return null;
    }

    @Test
    public void homeButtonsOpenTheScreensTheOperatorMayUse() {
        operators(true);
        // No operator yet: a section asks for the login first (request 1003) and home closes.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home can open other screens by itself at start; draining them first keeps them from
        // being taken for the screen the tile opens.
        drain(home);
        click(home, R.id.kp_home_arch);
        // With RichiediOperatore on and no current operator, the archive tile opens the login for
        // a result with request 1003 instead of the archive.
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivityNew.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1003, login.requestCode);
        assertEquals(2, login.intent.getIntExtra("from", 0));

        // Anna may use the utilities but not the archives.
        StaticState.OperatoreCorrente = operator("Anna");
        // A new home is built so that it reads the operator set just above.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        drain(home);
        assertEquals("Anna", ((TextView) home.findViewById(R.id.operator_home_text)).getText().toString());
        click(home, R.id.kp_home_arch);
        ShadowLooper.idleMainLooper();
        assertNull("no archive for Anna", shadowOf(home).getNextStartedActivity());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(home.getString(R.string.Operatore_non_abilitato)));
        // The looper is advanced by home's clickGuardDelayMillis before each further tile click,
        // so the guard started by the previous click has run out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(home.clickGuardDelayMillis));
        click(home, R.id.kp_home_utls);
        assertEquals(UtilityHomeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(home.clickGuardDelayMillis));
        // The till tile opens for Anna as well.
        click(home, R.id.kp_home_cassa);
        assertEquals(CassaActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The operator bar changes the operator through the login (from = 1).
        home.findViewById(R.id.operator_home_layout).performClick();
        Intent change = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), change.getComponent().getClassName());
        assertEquals(1, change.getIntExtra("from", 0));
    }

    @Test
    public void activationRefusesAnInvalidLicenceFileAndSaysSo() throws Exception {
        // The device must start with no key installed, or the not-active label and the final check
        // would prove nothing.
        assertFalse(SecureKeyClass.getPosaKeyExist());
        File upload = new File(Costanti.external_path + "/posa_license/upload/posa.lic");
        upload.getParentFile().mkdirs();
        // A licence file that is not one: hex text, as the file holds, of bytes that do not decode.
        try (FileWriter w = new FileWriter(upload)) {
            w.write("00112233445566778899AABBCCDDEEFF00112233445566778899AABBCCDDEEFF");
        }
        Intent go = new Intent(app, ActivationActivityNew.class).putExtra("isNotSetting", true);
        ActivationActivityNew act = Robolectric.buildActivity(ActivationActivityNew.class, go).setup().get();
        assertEquals(act.getString(R.string.lic_notactive),
                ((TextView) act.findViewById(R.id.kp_license_active)).getText().toString());

        // The key is read off the main thread, so the test sleeps and drains the main looper in
        // 100 ms steps, for up to 10 seconds, until an alert appears.
        act.findViewById(R.id.btReadKey).performClick();
        AlertDialog alert = null;
        for (long end = System.currentTimeMillis() + 10000; alert == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            alert = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(alert);
        assertEquals(act.getString(R.string.license_found_not_valid), shadowOf(alert).getMessage().toString());
        // Confirming the alert closes the screen with RESULT_CANCELED, and nothing may be copied
        // to the installed licence path.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
        assertFalse("nothing is installed", new File(Costanti.external_path + "/posa_license/posa.lic").exists());
        assertFalse(SecureKeyClass.getPosaKeyExist());
        // The upload file is removed so the next run starts without it.
        upload.delete();
    }

    @Test
    public void crashReportIsSavedAndShownAndTheProcessEnds() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        drain(home);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Building home installs the process default handler, and the instance check confirms it
        // is ExceptionHandler.
        assertTrue("home installs the crash handler", handler instanceof ExceptionHandler);

        SecurityManager before = System.getSecurityManager();
        // This security manager turns System.exit into a SecurityException carrying the status, so
        // the handler's exit does not stop the JVM; every other permission check is allowed so the
        // test itself keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(Permission perm) { }
        });
        try {
            // The handler is called directly on the test thread instead of throwing, so the report
            // is built without a real crash.
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("till broke"));
        } catch (SecurityException expected) {
            // The handler must exit with status 10.
            assertEquals("exit 10", expected.getMessage());
        } finally {
            // The previous manager is restored in finally so later code runs under its normal
            // permissions.
            System.setSecurityManager(before);
        }
        // Besides exiting, the handler must kill the process through android.os.Process, which
        // Robolectric records instead of doing.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        File[] logs = new File(Costanti.external_path + "/posa_error_log/").listFiles();
        assertTrue("the report is saved", logs != null && logs.length > 0);
        // The crash screen is started from home with the error text in the "error" extra,
        // beginning with the exception's class and message.
        Intent shown = shadowOf(home).getNextStartedActivity();
        assertEquals(AnotherActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("error").startsWith("java.lang.IllegalStateException: till broke"));

        AnotherActivity crash = Robolectric.buildActivity(AnotherActivity.class, shown).setup().get();
        assertEquals(shown.getStringExtra("error"),
                ((TextView) crash.findViewById(R.id.txtErrore)).getText().toString());
        crash.findViewById(R.id.btnsendmail).performClick();
        Intent mail = shadowOf(crash).getNextStartedActivity();
        // The send-mail button opens a chooser that wraps a send intent whose text is the whole
        // error.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shown.getStringExtra("error"), send.getStringExtra(Intent.EXTRA_TEXT));
        crash.findViewById(R.id.btnfine).performClick();
        // The finish button starts the launcher home screen and finishes the crash screen.
        assertTrue(shadowOf(crash).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(crash.isFinishing());
    }

    @Test
    public void legacyCrashScreenShowsTheErrorAndCloses() {
        // The legacy screen reads its text from the "Error" extra, with a capital E, unlike
        // "error" on the newer screen.
        Intent i = new Intent(app, Exception_activity.class).putExtra("Error", "disk full");
        Exception_activity act = Robolectric.buildActivity(Exception_activity.class, i).setup().get();
        assertEquals("disk full", ((TextView) act.findViewById(R.id.txtErrore)).getText().toString());
        act.findViewById(R.id.btnsendmail).performClick();
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("disk full", send.getStringExtra(Intent.EXTRA_TEXT));
        act.findViewById(R.id.btnfine).performClick();
        assertTrue(act.isFinishing());
    }

    /** Clicks the home tile holding the given label (the tile carries the onClick). */
    private static void click(Activity a, int labelId) {
        ((View) a.findViewById(labelId).getParent()).performClick();
    }

    /** Drops what home opened on its own (activation, till). */
    private static void drain(Activity a) {
        ShadowLooper.idleMainLooper();
        // Each call pops one recorded intent, so looping until null empties both queues; the loop
        // body is empty because the call itself does the work.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        while (shadowOf(a).getNextStartedActivityForResult() != null) { }
    }

    /**
     * Returns an empty string for a null dialog, so a missing dialog fails the contains check
     * instead of throwing.
     */
    private static String texts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        if (d != null) collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Walks the view tree depth-first and appends each TextView's text on its own line;
        // Buttons and EditTexts are TextViews too, so their text is included.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}

package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Operatore;
import com.custom.posa.utils.Costanti;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The utility hub: reached from Home behind the Utilita right; history wipe and the DB copy. */
@RunWith(RobolectricTestRunner.class)
public class UtilityHomeActivityTest {

    Application app;

    @Before
    public void setUp() {
        app = Wizard_Start_ActivityTest.till();
    }

    @After
    public void tearDown() {
        StaticState.OperatoreCorrente = null;
    }

    /** Home's Utility box opens the hub for an operator with the Utilita right and refuses one without. */
    @Test
    public void homeOpensTheHubOnlyWithTheUtilitaRight() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).getNextStartedActivityForResult(); // the activation screen (no licence here)
        shadowOf(app).clearNextStartedActivities();

        Operatore op = new Operatore();
        op.Nome = "Mario";
        StaticState.OperatoreCorrente = op;
        home.goUtility(null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "operator not enabled"

        op.Utilita = true;
        home.clickEnabled = true;
        home.goUtility(null);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(UtilityHomeActivity.class.getName(), i.getComponent().getClassName());
        Wizard_Start_ActivityTest.open(UtilityHomeActivity.class, i);
    }

    /** "Clear history" asks, then empties the document history. */
    @Test
    public void clearHistoryEmptiesTheArchiveOfDocuments() {
        DocumentiActivityTest.paidReceipt("Pizza", 8.5);
        assertTrue(DocumentiActivityTest.storico() > 0);
        UtilityHomeActivity u = Wizard_Start_ActivityTest.open(UtilityHomeActivity.class, null);
        Wizard_Start_ActivityTest.buttonAfter(u, R.id.kp_uility_sto).performClick();
        Wizard_Start_ActivityTest.customButton(true);
        assertEquals(0, DocumentiActivityTest.storico());
    }

    /** The extra-data wipe: a ticked choice is still ticked when its row is drawn again (scrolled back). */
    @Test
    public void aTickedChoiceStaysTickedWhenItsRowIsDrawnAgain() {
        UtilityHomeActivity u = Wizard_Start_ActivityTest.open(UtilityHomeActivity.class, null);
        u.removeExtraData(null);
        android.widget.ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_list);
        android.widget.CheckBox row = list.getAdapter().getView(1, null, list).findViewById(R.id.check_rowvalue);
        row.performClick();
        row = list.getAdapter().getView(1, null, list).findViewById(R.id.check_rowvalue);
        assertTrue(row.isChecked());
    }

    /** "Save DB" copies the database to posa_db/download/posadb.sqlite and tells where. */
    @Test
    public void saveDbCopiesTheDatabaseToTheDownloadFolder() throws Exception {
        File copy = new File(Costanti.external_path + "/posa_db/download/posadb.sqlite");
        copy.delete();
        UtilityHomeActivity u = Wizard_Start_ActivityTest.open(UtilityHomeActivity.class, null);
        Wizard_Start_ActivityTest.buttonAfter(u, R.id.kp_uility_sdb).performClick();
        DocumentiActivityTest.Wait.until(() -> DocumentiActivityTest.toastText() != null);
        assertTrue(DocumentiActivityTest.toastText().startsWith(u.getString(R.string.ok_salva_db_backup)));
        assertEquals(new File(DbManager.dbpath).length(), copy.length());
    }
}

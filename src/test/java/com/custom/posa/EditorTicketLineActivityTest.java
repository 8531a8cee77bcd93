/*
 * Drives the till through Robolectric to open the editor for one receipt line, then checks what
 * the editor's Save and Cancel buttons leave behind. Each test registers the device and an article
 * key through the StartTest and CassaActivityTest helpers and rings up lines on the till. It then
 * taps the same list row twice, takes the Intent the till started and builds the editor from that
 * Intent. The results are read from the shared StaticState.ScontrinoCorrente receipt and from the
 * editor's result code, so the editor's changes must reach that shared receipt.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.custom.posa.dao.RigaScontrino;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Editing a line of the till's receipt (description and note), opened by a tap on the line already
 * selected in the till's line list.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTicketLineActivityTest {

    @Test
    public void descriptionAndNoteOfTheLineAreChanged() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        // The article costs 2.5, the price the last assertion expects to find on row 0 after
        // editing.
        CassaActivityTest.article("Tonica", 2.5, CassaActivityTest.firstPage());
        CassaActivity c = CassaActivityTest.till(app).get();
        CassaActivityTest.key(c, "Tonica").performClick();
        // Both presses happen before any tap on the list, so row 0 exists when the list is
        // clicked.
        CassaActivityTest.key(c, "Tonica").performClick();

        // a tap selects the first line (the last one added is selected), a second tap opens its editor
        ListView lines = c.findViewById(R.id.listaRighe);
        lines.performItemClick(null, 0, 0);
        // The first tap must start nothing: it only moves the selection to row 0.
        assertNull(shadowOf(c).getNextStartedActivity());
        lines.performItemClick(null, 0, 0);
        // getNextStartedActivity consumes the Intent, so each started activity is seen once.
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(EditorTicketLineActivity.class.getName(), i.getComponent().getClassName());
        // Building from the captured Intent gives the editor exactly the extras the till put on
        // it.
        EditorTicketLineActivity e = Robolectric.buildActivity(EditorTicketLineActivity.class, i).setup().get();
        assertEquals("Tonica", ((EditText) e.findViewById(R.id.ed_ticket_line_desc)).getText().toString());
        ((EditText) e.findViewById(R.id.ed_ticket_line_desc)).setText("Tonica grande");
        ((EditText) e.findViewById(R.id.ed_ticket_line_note)).setText("senza ghiaccio");
        // The Save button is found by its caption string, not by an id.
        OtherPaymentsActivityTest.withText(e, R.string.Salva).performClick();

        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        RigaScontrino riga = StaticState.ScontrinoCorrente.Righe.get(0);
        assertEquals("Tonica grande", riga.Descrizione);
        assertEquals("senza ghiaccio", riga.Note);
        // An unchanged 2.5 shows that editing the description and note leaves the price alone.
        assertEquals(2.5, riga.getPrezzo(), 0.001);
    }

    /** Cancel on a line without an article (an allowance) puts the line back and closes the editor. */
    @Test
    public void cancelOnALineWithoutArticleClosesTheEditor() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        CassaActivityTest.article("Gin", 6, CassaActivityTest.firstPage());
        CassaActivity c = CassaActivityTest.till(app).get();
        CassaActivityTest.key(c, "Gin").performClick();
        StaticState.ScontrinoCorrente.AddInput("1");
        // addAbbuono works on the input entered just before it, and the line it adds carries no
        // article data, as the assertion below checks.
        c.addAbbuono(null);
        // The allowance is read from the end of the list: with two lines, for example, last is 1.
        int last = StaticState.ScontrinoCorrente.Righe.size() - 1;
        assertNull(StaticState.ScontrinoCorrente.Righe.get(last).articoli_data);

        ListView lines = c.findViewById(R.id.listaRighe);
        lines.performItemClick(null, last, 0);
        // As in the first test, the first tap selects the row and the second opens the editor for
        // it.
        lines.performItemClick(null, last, 0);
        Intent i = shadowOf(c).getNextStartedActivity();
        EditorTicketLineActivity e = Robolectric.buildActivity(EditorTicketLineActivity.class, i).setup().get();
        OtherPaymentsActivityTest.withText(e, R.string.Annulla).performClick();

        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
    }
}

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
        CassaActivityTest.article("Tonica", 2.5, CassaActivityTest.firstPage());
        CassaActivity c = CassaActivityTest.till(app).get();
        CassaActivityTest.key(c, "Tonica").performClick();
        CassaActivityTest.key(c, "Tonica").performClick();

        // a tap selects the first line (the last one added is selected), a second tap opens its editor
        ListView lines = c.findViewById(R.id.listaRighe);
        lines.performItemClick(null, 0, 0);
        assertNull(shadowOf(c).getNextStartedActivity());
        lines.performItemClick(null, 0, 0);
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(EditorTicketLineActivity.class.getName(), i.getComponent().getClassName());
        EditorTicketLineActivity e = Robolectric.buildActivity(EditorTicketLineActivity.class, i).setup().get();
        assertEquals("Tonica", ((EditText) e.findViewById(R.id.ed_ticket_line_desc)).getText().toString());
        ((EditText) e.findViewById(R.id.ed_ticket_line_desc)).setText("Tonica grande");
        ((EditText) e.findViewById(R.id.ed_ticket_line_note)).setText("senza ghiaccio");
        OtherPaymentsActivityTest.withText(e, R.string.Salva).performClick();

        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        RigaScontrino riga = StaticState.ScontrinoCorrente.Righe.get(0);
        assertEquals("Tonica grande", riga.Descrizione);
        assertEquals("senza ghiaccio", riga.Note);
        assertEquals(2.5, riga.getPrezzo(), 0.001);
    }
}

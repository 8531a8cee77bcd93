/*
 * Reads the starting printer, table and header modes from a freshly built TicketCustomActivity,
 * clicks each option a fixed number of times and saves with salva_ed_esci. It then checks the
 * stored preferences and the static IntestazioneComande flag against those starting values. The
 * expectations assume the printer and table modes each cycle through three values.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The kitchen-ticket layout options cycle on click and are saved on exit. */
@RunWith(RobolectricTestRunner.class)
public class TicketCustomActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void optionsCycleAndAreSaved() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        TicketCustomActivity a = Robolectric.buildActivity(TicketCustomActivity.class).setup().get();
        // The starting values are captured first because every expectation is relative to them
        // rather than to fixed defaults.
        int printer = a.printerInfoMode, table = a.tableInfoMode;
        boolean header = a.headerMode == 0;
        a.findViewById(R.id._mClickFirstOpt).performClick();
        a.findViewById(R.id._mClickSecondOpt).performClick();
        a.findViewById(R.id._mClickSecondOpt).performClick();
        a.findViewById(R.id._mClickSecondOpt).performClick();
        a.findViewById(R.id._mClickFirstOpt_title).performClick();
        AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.salva_ed_esci));
        assertTrue(a.isFinishing());
        // One click advances the printer mode with wrap-around: 0 becomes 1, 1 becomes 2, and 2
        // becomes 0.
        assertEquals(String.valueOf(printer < 2 ? printer + 1 : 0), CudroidPreferenceTest.pref("customTicketPrinterInfo"));
        assertEquals(String.valueOf(table), CudroidPreferenceTest.pref("customTicketTableInfo")); // three clicks: round again
        // Clicking the header title flips the flag. A starting header mode of 0 must end up saved
        // as "FALSE" and any other as "TRUE", and the static flag must match the saved value.
        assertEquals(header ? "FALSE" : "TRUE", CudroidPreferenceTest.pref("IntestazioneComande"));
        assertEquals(!header, StaticState.Impostazioni.IntestazioneComande);
    }
}

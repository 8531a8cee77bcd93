/*
 * Opens Calc_Activity the way the till does, from CassaActivity's calculator tool. It presses keys
 * by their tag inside ll_master and checks the text of calc_risultato after each sequence. The
 * first test covers a percent between two operands, chaining from a result, and clearing. The
 * second covers a percent keyed after the second operand.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The calculator, opened from the till's tools.
 */
@RunWith(RobolectricTestRunner.class)
public class Calc_ActivityTest {

    /**
     * Each key is looked up by tag under ll_master, so a tag with no matching view gives null and
     * the click throws a NullPointerException.
     */
    static void keys(Calc_Activity c, String... tags) {
        for (String t : tags) c.findViewById(R.id.ll_master).findViewWithTag(t).performClick();
    }

    @Test
    public void percentOfATotalAndAChainedResult() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        CassaActivity till = CassaActivityTest.till(app).get();
        CassaActivityTest.tool(till, R.string.calcolatrice_fn).performClick();
        Intent i = shadowOf(till).getNextStartedActivity();
        assertEquals(Calc_Activity.class.getName(), i.getComponent().getClassName());
        Calc_Activity c = Robolectric.buildActivity(Calc_Activity.class, i).setup().get();
        TextView display = c.findViewById(R.id.calc_risultato);

        keys(c, "5", "0", "%", "2", "0", "=");
        // Either reading gives 10 here: 50 × 20 / 100 = 10.
        assertEquals("50 % 20 = 10", display.getText().toString());

        // the next operator goes on from the result
        keys(c, "/", "4", "=");
        // The carried result is shown as a double (10.0), while typed operands are shown as typed;
        // 10.0 / 4 = 2.5.
        assertEquals("10.0 / 4 = 2.5", display.getText().toString());

        keys(c, "c");
        // c empties the display rather than showing zero.
        assertEquals("", display.getText().toString());
    }

    /** % after the second operand makes it a percent of the first: 200 + 10 % = gives 220. */
    @Test
    public void percentKeyedAfterAnOperatorAddsThatPercent() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        CassaActivity till = CassaActivityTest.till(app).get();
        CassaActivityTest.tool(till, R.string.calcolatrice_fn).performClick();
        Calc_Activity c = Robolectric.buildActivity(Calc_Activity.class, shadowOf(till).getNextStartedActivity()).setup().get();
        TextView display = c.findViewById(R.id.calc_risultato);

        keys(c, "2", "0", "0", "+", "1", "0", "%", "=");
        // In this form the display keeps two spaces between % and the equals sign.
        assertEquals("200 + 10 %  = 220", display.getText().toString());
    }
}

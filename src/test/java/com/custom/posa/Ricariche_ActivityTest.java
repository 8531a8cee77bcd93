/*
 * Steps Ricariche_Activity through its three stages by touching its fields directly:
 * CassaActivity.clickRicariche must start it, Wizard_Start_ActivityTest.open builds it, and the
 * test fills operators and imports and notifies both adapters so each list has one row. Picking
 * the operator swaps the operator list for the amount list, picking the amount shows frames[2],
 * and confirming the number leaves the button reading the confirm text with the number kept.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Phone top-up from the till: operator, then amount, then the number to confirm. The tree has no
 * source for operators and amounts, so the test puts one of each in the screen's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class Ricariche_ActivityTest {

    @Test
    public void operatorThenAmountThenNumberToConfirm() {
        Application app = Wizard_Start_ActivityTest.till();
        CassaActivity cassa = Robolectric.buildActivity(CassaActivity.class, new Intent(app, CassaActivity.class)).setup().get();
        cassa.clickRicariche(null);
        Intent i = shadowOf(cassa).getNextStartedActivity();
        assertEquals(Ricariche_Activity.class.getName(), i.getComponent().getClassName());
        Ricariche_Activity r = Wizard_Start_ActivityTest.open(Ricariche_Activity.class, i);
        assertEquals(View.VISIBLE, r.operatorList.getVisibility());
        assertEquals(View.GONE, r.importList.getVisibility());

        // Operator and Import are inner classes, so each instance is built on r with r.new.
        r.operators.add(r.new Operator(3, "TIM"));
        r.imports.add(r.new Import(10, "10 EUR"));
        ((ArrayAdapter<?>) r.operatorList.getAdapter()).notifyDataSetChanged();
        ((ArrayAdapter<?>) r.importList.getAdapter()).notifyDataSetChanged();

        // Position 0 is the single operator added above; id 3 must become the selected operator.
        r.operatorList.performItemClick(null, 0, 0);
        assertEquals(3, r.selectedOperator.id);
        assertEquals(View.VISIBLE, r.importList.getVisibility());
        assertEquals(View.GONE, r.operatorList.getVisibility());
        r.importList.performItemClick(null, 0, 0);
        assertEquals("10 EUR", r.selectedImport.desc);
        // frames[2] is the third stage, the phone number entry, shown once an amount is picked.
        assertEquals(View.VISIBLE, r.frames[2].getVisibility());

        r.numberEdit.setText("3331234567");
        // Confirming does not finish the screen: the button switches to the confirm text and the
        // typed number stays.
        r.numberConfirmButton.performClick();
        assertEquals(r.getString(R.string.ricarica_confirm), r.numberConfirmButton.getText().toString());
        assertEquals("3331234567", r.numberEdit.getText().toString());
    }
}

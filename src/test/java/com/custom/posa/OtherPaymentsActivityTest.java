/*
 * Robolectric test of the other-tenders screen, plus view helpers that PagamentiActivityTest also
 * uses. withText returns the first text view with the exact text, and dialogText joins every text
 * in the latest dialog. The test checks out a 12.0 item and opens other tenders from the payment
 * screen's button, checking the intent's total. It then checks that the licence-gated tenders are
 * hidden and refused with a dialog. Last, the bank transfer is prefilled with the whole rest and
 * OK stores it on the current receipt.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Other tenders, opened from the payment screen with the rest to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherPaymentsActivityTest {

    /** The view showing this text, as a user finds the button. */
    static View withText(View v, String t) {
        // Depth-first, first match wins. Unlike Mono_ActivityTest's find, the view need not be
        // clickable, so an earlier label with the same text would be returned instead of a button.
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), t);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * The resource is resolved through the activity, so the text matches what its views show.
     */
    static View withText(Activity a, int text) {
        return withText(a.getWindow().getDecorView(), a.getString(text));
    }

    static String dialogText() {
        StringBuilder sb = new StringBuilder();
        // Texts are collected in tree order, one per line, so contains() looks at titles, messages
        // and buttons together.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Buttons and edit texts extend TextView, so their text is collected too.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void bankTransferCoversTheRestAndTheLicensedTendersStayClosed() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        PagamentiActivity p = PagamentiActivityTest.pay(app, "Vino", 12.0);

        p.findViewById(R.id.button_pagamenti_buonipasto).performClick();
        // The screen is started for a result, so it is read from the for-result queue.
        Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(OtherPaymentsActivity.class.getName(), i.getComponent().getClassName());
        // Defaults to 0 when the extra is missing, so an absent total fails the check.
        assertEquals(12.0, i.getDoubleExtra("totale", 0), 0.001);
        OtherPaymentsActivity o = Robolectric.buildActivity(OtherPaymentsActivity.class, i).setup().get();

        // Satispay (103), SisalPay (106) and PostePay (108) need a licence this machine lacks
        assertEquals(View.GONE, o.findViewById(R.id.pagamenti_SxSide_Metodo6).getVisibility());
        assertEquals(View.GONE, o.findViewById(R.id.pagamenti_SxSide_Metodo8).getVisibility());
        assertEquals(View.GONE, o.findViewById(R.id.pagamenti_SxSide_Metodo10).getVisibility());
        // performClick works on a GONE view, which reaches the refusal path directly.
        o.findViewById(R.id.pagamenti_SxSide_Metodo6).performClick();
        assertTrue(dialogText().contains(o.getString(R.string.satispay_non_abilitato)));
        ShadowDialog.getLatestDialog().dismiss();
        // SisalPay shows the same not-enabled message as Satispay.
        o.findViewById(R.id.pagamenti_SxSide_Metodo8).performClick(); // SisalPay
        assertTrue(dialogText().contains(o.getString(R.string.satispay_non_abilitato)));
        ShadowDialog.getLatestDialog().dismiss();

        o.findViewById(R.id.pagamenti_SxSide_Metodo11).performClick();
        // 12.0 formatted with the program's own decimal separator and two decimals.
        assertEquals("12" + com.custom.posa.utils.Costanti.separatore_decimale + "00",
                ((EditText) o.findViewById(R.id.text_pagamenti_bonifico)).getText().toString());
        withText(o, R.string.OK).performClick();
        assertTrue(o.isFinishing());
        // The amount lands on the bank-transfer field of the current receipt's payment.
        assertEquals(12.0, StaticState.ScontrinoCorrente.pagamento.getPagamentoBonifico(), 0.001);
    }
}

/*
 * Covers the lottery-code entry reached from the payment screen. In the first test a 4-character
 * code is refused with a toast and the screen stays open; an 8-character code is stored on
 * StaticState.ScontrinoCorrente and shown on the payment button once the screen is paused and
 * resumed. In the second test, a customer set on the receipt makes the button show an error toast
 * and start nothing.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.dao.Cliente;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The customer's lottery code, entered from the payment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryCodeActivityTest {

    @Test
    public void anEightCharacterCodeGoesOnTheReceiptAndIsShownAtPayment() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        ActivityController<PagamentiActivity> ctl = PagamentiActivityTest.payScreen(app, "Pane", 2.0);
        PagamentiActivity p = ctl.get();

        p.findViewById(R.id.button_pagamenti_lottery_text).performClick();
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(LotteryCodeActivity.class.getName(), i.getComponent().getClassName());
        LotteryCodeActivity l = Robolectric.buildActivity(LotteryCodeActivity.class, i).setup().get();
        EditText code = l.findViewById(R.id.editTextLotteryCode);

        // Four characters raise lottery_length_error and keep the screen open.
        code.setText("AB12");
        l.findViewById(R.id.txtOK).performClick();
        assertEquals(l.getString(R.string.lottery_length_error), PagamentiActivityTest.toast());
        assertFalse(l.isFinishing());

        // Eight characters are accepted and close the screen with RESULT_OK.
        code.setText("AB12CD34");
        l.findViewById(R.id.txtOK).performClick();
        assertTrue(l.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
        assertEquals("AB12CD34", StaticState.ScontrinoCorrente.getLotteryCode());

        // The button label is read again on resume, so it shows the stored code only after this
        // cycle.
        ctl.pause().resume();
        assertEquals("AB12CD34", ((TextView) p.findViewById(R.id.button_pagamenti_lottery_text)).getText().toString());
    }

    @Test
    public void aReceiptWithACustomerTakesNoLotteryCode() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        PagamentiActivity p = PagamentiActivityTest.pay(app, "Pane", 2.0);
        // The customer is attached after the payment screen is already open, so the check happens
        // when the button is pressed.
        StaticState.ScontrinoCorrente.setCliente(new Cliente());
        while (shadowOf(app).getNextStartedActivity() != null) ; // the till's start of this screen

        // The loop above drains earlier starts, so the null check below sees only what this click
        // starts.
        p.findViewById(R.id.button_pagamenti_lottery_text).performClick();
        assertEquals(p.getString(R.string.lottery_reso_error), PagamentiActivityTest.toast());
        assertEquals(null, shadowOf(p).getNextStartedActivity());
    }
}

package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.PosPayment.PosPayment;
import com.custom.posa.PosPayment.PosPaymentUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import it.custom.fiscal.pos.CastleTechnology.Pos;

/**
 * A card amount with the integrated EFT-POS on: the payment screen hands the amount in cents to
 * the terminal screen. The terminal library is a stand-in with no terminal connected, so the
 * payment comes back "not connected" and the receipt stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PosPaymentActivityTest {

    @After
    public void settings() {
        PagamentiActivityTest.freshSettings();
        StaticState.posManager = null;
        PosPaymentActivity.setIsActive(false); // the screen is not destroyed here
    }

    @Test
    public void cardAmountGoesToTheTerminalAndAnUnreachableTerminalLeavesTheReceiptUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        StaticState.Impostazioni.Enable_POS = true;
        StaticState.posManager = new Pos(); // as HomeActivity does with Enable_POS
        PagamentiActivity p = PagamentiActivityTest.pay(app, "Spesa", 23.4);
        while (shadowOf(app).getNextStartedActivity() != null) ; // the till's start of this screen

        ((EditText) p.findViewById(R.id.text_pagamenti_cc)).setText("23,40");
        p.findViewById(R.id.button_pagamenti_conferma).performClick();
        ShadowActivity.IntentForResult i = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(PosPaymentActivity.class.getName(), i.intent.getComponent().getClassName());
        assertEquals(PosPaymentUtils.COLLECT_PAYMENT_REQUEST, i.requestCode);
        PosPayment in = (PosPayment) i.intent.getSerializableExtra("payment_extra_input");
        assertEquals(2340, in.Amount);

        PosPaymentActivity pos = Robolectric.buildActivity(PosPaymentActivity.class, i.intent).setup().get();
        assertTrue(((TextView) pos.findViewById(R.id.label_pospayment_desc)).getText().toString().startsWith("23"));
        PagamentiActivityTest.waitFor(pos::isFinishing);
        assertTrue(pos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pos).getResultCode());
        PosPayment out = (PosPayment) shadowOf(pos).getResultIntent().getSerializableExtra("payment_extra_output");
        assertEquals(PosPayment.POS_PAYMENT_RESULT_POS_NOT_CONNECTED, out.getResult());

        shadowOf(p).receiveResult(i.intent, Activity.RESULT_OK, shadowOf(pos).getResultIntent());
        assertEquals(p.getString(R.string.pos_txt_not_connected), PagamentiActivityTest.toast());
        assertFalse(p.isFinishing());
    }
}

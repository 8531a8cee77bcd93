/*
 * Drives a fidelity-card read from the payment screen: PagamentiActivityTest.pay gives a payment
 * screen for one article, a tap on the fidelity field must start ReadFidelityActivity for a
 * result, and scan feeds that reader the code as key events. The reply is then delivered to the
 * payment screen by hand with receiveResult. The code is checked both in the field's text and on
 * StaticState.ScontrinoCorrente, the shared receipt state.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A fidelity card read at payment with a keyboard-wedge scanner: the code comes back and is put
 * on the receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadFidelityActivityTest {

    /** The scanner types the code and an ENTER, as key events from a real (non-virtual) device. */
    static void scan(Activity a, String code) {
        // The virtual-keyboard map turns each character into the key events that would type it;
        // the trailing newline adds the ENTER events that end the read.
        KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        long t = SystemClock.uptimeMillis();
        // Each event is rebuilt with device id 1 instead of the virtual keyboard's id, so the
        // screen treats it as a physical device; repeat 0, scan code 0 and the single time t leave
        // only action, key code and meta state varying.
        for (KeyEvent e : map.getEvents((code + "\n").toCharArray()))
            a.dispatchKeyEvent(new KeyEvent(t, t, e.getAction(), e.getKeyCode(), 0, e.getMetaState(), 1, 0));
    }

    @Test
    public void scannedCodeGoesOnTheReceipt() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        PagamentiActivity p = PagamentiActivityTest.pay(app, "Gelato", 3.0);
        p.findViewById(R.id.button_pagamenti_fidelity_text).performClick();
        // The intent recorded here is reused in receiveResult below, which pairs the reader's
        // reply with this request.
        ShadowActivity.IntentForResult i = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(ReadFidelityActivity.class.getName(), i.intent.getComponent().getClassName());
        ReadFidelityActivity r = Robolectric.buildActivity(ReadFidelityActivity.class, i.intent).setup().get();

        scan(r, "8012345678905");
        // ENTER alone must finish the reader; no button is pressed.
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        assertEquals("8012345678905", shadowOf(r).getResultIntent().getStringExtra(ReadFidelityActivity.FIDELITY_CODE));

        // Delivering the reader's result by hand is what makes the payment screen copy the code
        // into its field and onto the current receipt.
        shadowOf(p).receiveResult(i.intent, Activity.RESULT_OK, shadowOf(r).getResultIntent());
        assertEquals("8012345678905", ((TextView) p.findViewById(R.id.button_pagamenti_fidelity_text)).getText().toString());
        assertEquals("8012345678905", StaticState.ScontrinoCorrente.getFidelityCode());
    }
}

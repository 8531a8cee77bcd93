package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The barcode console: what a scanner types is decoded and shown with its length. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleActivityTest {

    /** A scanner (a key device) types a code; after the read timeout the console shows it. */
    @Test
    public void scannedCodeIsShownWithItsLength() {
        Wizard_Start_ActivityTest.till();
        ConsoleActivity c = Wizard_Start_ActivityTest.open(ConsoleActivity.class, null);
        long t = android.os.SystemClock.uptimeMillis();
        for (int code : new int[] {KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2}) {
            c.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0, 0, 1, 0));
            c.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0, 0, 1, 0));
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals("8012", ((EditText) c.findViewById(R.id.editText1)).getText().toString());
        String info = ((TextView) c.findViewById(R.id.textView2)).getText().toString();
        assertTrue(info.startsWith(c.getString(R.string.console_activity_txt1) + ": 4\n"));
        assertTrue(info.endsWith("8, 0, 1, 2"));
    }

    /** A read ended by the scanner's ENTER shows the code alone; the next read, ended by the timeout, is shown too. */
    @Test
    public void aReadEndedByEnterThenOneEndedByTheTimeoutAreBothShown() {
        Wizard_Start_ActivityTest.till();
        ConsoleActivity c = Wizard_Start_ActivityTest.open(ConsoleActivity.class, null);
        long t = android.os.SystemClock.uptimeMillis();
        for (int code : new int[] {KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ENTER}) {
            c.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0, 0, 1, 0));
            c.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0, 0, 1, 0));
        }
        assertEquals("80", ((EditText) c.findViewById(R.id.editText1)).getText().toString());

        for (int code : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2}) {
            c.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0, 0, 1, 0));
            c.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0, 0, 1, 0));
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("12", ((EditText) c.findViewById(R.id.editText1)).getText().toString());
    }
}

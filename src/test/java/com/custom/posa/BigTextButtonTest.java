/*
 * Checks that BigTextButton invalidates itself when setText is called after measure and layout
 * have given it a 200 by 100 size, using the Robolectric shadow's invalidation flag.
 */
package com.custom.posa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A big button that is already laid out redraws when its text changes. */
@RunWith(RobolectricTestRunner.class)
public class BigTextButtonTest {

    @Test
    public void aNewTextOnALaidOutButtonIsRedrawn() {
        BigTextButton b = new BigTextButton(RuntimeEnvironment.getApplication());
        b.setText("1");
        b.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        b.layout(0, 0, 200, 100);
        // The flag is cleared here so that the check below is about the text change alone, not
        // about the earlier measure and layout.
        shadowOf(b).clearWasInvalidated();
        b.setText("22");
        assertTrue(shadowOf(b).wasInvalidated());
    }
}

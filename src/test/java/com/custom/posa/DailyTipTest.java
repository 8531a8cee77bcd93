/*
 * Checks the two video screens. DailyTip, started with tip 3, must point its VideoView at that
 * tip's raw video, start it, and finish when playback completes. ShowVideo must pass its "video"
 * extra unchanged to a view with the same id and start it.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Tip videos: the tip's raw video in the device language plays and the screen closes at its end;
 * ShowVideo plays the video it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTipTest {

    @Test
    public void tipVideoPlaysAndClosesAtItsEnd() {
        Application app = RuntimeEnvironment.getApplication();
        DailyTip d = Robolectric.buildActivity(DailyTip.class,
                new Intent(app, DailyTip.class).putExtra("tip", 3)).setup().get();
        ShadowVideoView v = shadowOf((VideoView) d.findViewById(R.id.videoViewDaily_Tip));
        // The URI is built from the tip number and a language suffix: tip 3 under English gives
        // tip3_eng.
        assertEquals("android.resource://com.custom.posa/raw/tip3_eng", v.getVideoURIString()); // English locale
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        // The completion listener is invoked by hand with a null player, since the shadow never
        // plays to the end.
        v.getOnCompletionListener().onCompletion(null);
        assertTrue(d.isFinishing());

        ShowVideo s = Robolectric.buildActivity(ShowVideo.class,
                new Intent(app, ShowVideo.class).putExtra("video", "file:///sdcard/posa_images/demo.mp4")).setup().get();
        // ShowVideo uses the same view id as DailyTip.
        ShadowVideoView sv = shadowOf((VideoView) s.findViewById(R.id.videoViewDaily_Tip));
        assertEquals("file:///sdcard/posa_images/demo.mp4", sv.getVideoURIString());
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
    }
}

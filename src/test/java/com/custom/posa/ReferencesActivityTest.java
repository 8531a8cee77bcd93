package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home's manual box: the guide shown in the page viewer once it has loaded. */
@RunWith(RobolectricTestRunner.class)
public class ReferencesActivityTest {

    Application app;

    @Before
    public void setUp() {
        app = Wizard_Start_ActivityTest.till();
    }

    /** The manual opens the guide through the document viewer; the page shows once loaded. */
    @Test
    public void manualLoadsTheGuideInTheViewer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.clickEnabled = true;
        home.goNexiManual(null);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(ReferencesActivity.class.getName(), i.getComponent().getClassName());
        ReferencesActivity r = Wizard_Start_ActivityTest.open(ReferencesActivity.class, i);

        WebView web = r.findViewById(R.id.shopViewer);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("https://docs.google.com/gview?embedded=true&url="));
        assertTrue(url.contains("GetApplicationGuide?language="));
        assertEquals(View.GONE, web.getVisibility());

        // the viewer reports the page (no network here: the page's own events are played)
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.loadingProgress).getVisibility());
        assertEquals(r.hideToolbarScript, shadowOf(web).getLastLoadedUrl());
    }
}

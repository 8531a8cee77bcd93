/*
 * Robolectric tests that drive the settings activity CudroidPreference. One test follows Home's
 * settings button through the header list to the "Opzioni" page, edits a preference, and checks
 * both the DB preferences and what Home reloads when it gets the result. The other tests open
 * every header's page, the Servizi page's buttons, the RT utility button and the APK install step.
 * The static helpers at the bottom are shared: fragment() idles the main looper before it searches
 * for the page, toast() reads the latest toast's own label view, and pref() reads one key through
 * a DbManager it closes again.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.custom.posa.Database.DbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Home → Impostazioni opens the settings; a page is opened from its header, a changed
 * preference is written to the DB preferences and Home reloads Impostazioni on return.
 */
@RunWith(RobolectricTestRunner.class)
public class CudroidPreferenceTest {

    @After
    public void restoreSettings() {
        // JUnit runs this after every test, failed ones included, so a test that breaks halfway
        // still hands its clean-up to AspettoHomeActivityTest.restore.
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void aChangedPreferenceIsSavedAndReloadedByHome() {
        HomeActivity home = AspettoHomeActivityTest.home();
        ((android.view.View) home.findViewById(R.id.kp_home_settings).getParent()).performClick();
        // Home must start the settings for a result; the same intent and the code 1001 are used
        // later to hand the result back.
        ShadowActivity.IntentForResult go = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CudroidPreference.class.getName(), go.intent.getComponent().getClassName());
        assertEquals(1001, go.requestCode);

        // the header list (no licence here: the standard headers) → "Opzioni"
        CudroidPreference prefs = Robolectric.buildActivity(CudroidPreference.class, go.intent).setup().get();
        ListView headers = prefs.getListView();
        // pos stays -1 unless a header title matches the Opzioni string; if several match, the
        // last index wins.
        int pos = -1;
        for (int i = 0; i < headers.getAdapter().getCount(); i++)
            if (PrefsHeader(prefs, i).equals(prefs.getString(R.string.Pref_Title_Options))) pos = i;
        assertTrue(pos >= 0);
        while (shadowOf(prefs).getNextStartedActivity() != null) ; // Home's own start of this screen
        // Position and id are both passed as pos, since the adapter's ids are not looked up here.
        headers.performItemClick(headers.getAdapter().getView(pos, null, headers), pos, pos);
        // one pane: the page opens as its own screen; two panes: beside the headers
        Intent page = shadowOf(prefs).getNextStartedActivity();
        // c stays null in the two-pane case, where the page is shown inside the same activity and
        // there is no second activity to destroy.
        ActivityController<CudroidPreference> c = null;
        if (page != null) {
            // In the single-pane case the new screen names its page only through the
            // EXTRA_SHOW_FRAGMENT class name.
            assertEquals(CudroidPreference.PrefsOpzioni.class.getName(), page.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
            c = Robolectric.buildActivity(CudroidPreference.class, page).setup();
            prefs = c.get();
        }
        // fragment() searches the fragment manager, so it finds the page the same way in both
        // layouts.
        PreferenceFragment f = fragment(prefs);
        assertTrue(f instanceof CudroidPreference.PrefsOpzioni);
        EditTextPreference des = (EditTextPreference) f.findPreference("Des_Contanti");
        des.setText("Cassa contanti");
        // Reading the DB right after setText shows the change is stored at once, with no save
        // step.
        assertEquals("Cassa contanti", pref("Des_Contanti"));
        // a blank payment name goes back to its default label
        des.setText("  ");
        // For example, setting "  " stores the Contanti string, so a blank name never reaches the
        // DB.
        assertEquals(prefs.getString(R.string.Contanti), pref("Des_Contanti"));
        // The custom name is set again so Home's reload below can be told apart from the default
        // label.
        des.setText("Cassa contanti");
        // The separate page activity is closed before Home gets its result, as it would be on a
        // device.
        if (c != null) c.pause().stop().destroy();

        // RESULT_OK with null data is all Home receives; the idle that follows runs any work Home
        // posts in response.
        shadowOf(home).receiveResult(go.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // StaticState.Impostazioni is the in-memory settings copy, so this shows Home reread the
        // stored value.
        assertEquals("Cassa contanti", StaticState.Impostazioni.Des_Contanti);
    }

    /** Every page of the standard headers opens with its preferences. */
    @Test
    public void everySettingsPageOpens() {
        // Same app preparation as the other tests, done before any settings activity is built.
        AspettoHomeActivityTest.till(org.robolectric.RuntimeEnvironment.getApplication());
        ActivityController<CudroidPreference> list = Robolectric.buildActivity(CudroidPreference.class).setup();
        java.util.List<PreferenceActivity.Header> headers = new java.util.ArrayList<>();
        // onBuildHeaders is called directly to collect the headers without clicking through the
        // list.
        list.get().onBuildHeaders(headers);
        list.pause().stop().destroy();
        // The header list must hold at least 10 entries.
        assertTrue(headers.size() >= 10);
        for (PreferenceActivity.Header h : headers) {
            if (h.fragment == null) continue; // an entry that starts a screen (the set-up wizard)
            // Each page gets its own activity, whose intent names only the fragment class to show.
            ActivityController<CudroidPreference> c = Robolectric.buildActivity(CudroidPreference.class,
                    new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CudroidPreference.class)
                            .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, h.fragment)).setup();
            PreferenceFragment f = fragment(c.get());
            // The shown fragment must be exactly the class the header names.
            assertEquals(h.fragment, f.getClass().getName());
            // The header's fragment name is the failure message, so an empty page is reported by
            // name.
            assertTrue(h.fragment, f.getPreferenceScreen().getPreferenceCount() > 0);
            c.pause().stop().destroy();
        }
    }

    /** The Servizi page without a licence: only the entries with no feature; each opens its screen. */
    @Test
    public void servicesPageOffersOnlyTheUnlicensedServicesAndOpensThem() {
        AspettoHomeActivityTest.till(org.robolectric.RuntimeEnvironment.getApplication());
        CudroidPreference prefs = Robolectric.buildActivity(CudroidPreference.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CudroidPreference.class)
                        .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, CudroidPreference.PrefsServices.class.getName())).setup().get();
        while (shadowOf(prefs).getNextStartedActivity() != null) ;
        // The first item of the page is a group holding the service entries; each entry is told
        // apart only by its layout resource.
        android.preference.PreferenceGroup services = (android.preference.PreferenceGroup) fragment(prefs).getPreferenceScreen().getPreference(0);
        java.util.Set<Integer> shown = new java.util.HashSet<>();
        // Collects the layout ids of all entries, with duplicates merged.
        for (int i = 0; i < services.getPreferenceCount(); i++) shown.add(services.getPreference(i).getLayoutResource());
        assertTrue(shown.contains(R.layout.docremotedatasettings));
        assertTrue(shown.contains(R.layout.docmailsettings));
        // None of these layouts may be offered when there is no licence.
        for (int licensed : new int[]{R.layout.docsatispaysettings, R.layout.docsisalpaysettings, R.layout.doctobaccosettings,
                R.layout.postepaysettings, R.layout.docposexchangesettings, R.layout.docfidelity})
            assertTrue(!shown.contains(licensed));

        // Each row holds one layout id, and only its first element is read; screens holds the
        // expected activity at the same index.
        int[][] opens = {{R.layout.docremotedatasettings}, {R.layout.docftpdatasettings}, {R.layout.docmailsettings},
                {R.layout.docwineemotionsettings}, {R.layout.docdeliverasettings}};
        Class<?>[] screens = {RemoteServiceSettingsActivity.class, FTPServiceSettingsActivity.class, MailSettingsActivity.class,
                WineemotionSettingsActivity.class, DeliveraSettingsActivity.class};
        // For each layout, every entry with it is rendered through getView and its buttons are
        // clicked. If no entry has the layout, nothing is clicked and the assertNotNull below
        // fails with the screen's name.
        for (int k = 0; k < opens.length; k++) {
            for (int i = 0; i < services.getPreferenceCount(); i++) {
                android.preference.Preference p = services.getPreference(i);
                if (p.getLayoutResource() != opens[k][0]) continue;
                android.view.View item = p.getView(null, prefs.getListView());
                clickButton(item);
            }
            Intent next = shadowOf(prefs).getNextStartedActivity();
            assertNotNull(screens[k].getSimpleName(), next);
            assertEquals(screens[k].getName(), next.getComponent().getClassName());
        }
    }

    /**
     * Depth-first walk that clicks every Button in the tree, in child order; views that are
     * neither a Button nor a ViewGroup are ignored.
     */
    static void clickButton(android.view.View v) {
        if (v instanceof android.widget.Button) {
            v.performClick();
            return;
        }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) clickButton(((android.view.ViewGroup) v).getChildAt(i));
    }

    /** The RT test button opens the RT utility app when it is installed, else says it is not available. */
    @Test
    public void rtUtilityOpensOnlyWhenInstalled() {
        AspettoHomeActivityTest.till(org.robolectric.RuntimeEnvironment.getApplication());
        CudroidPreference prefs = Robolectric.buildActivity(CudroidPreference.class).setup().get();
        while (shadowOf(prefs).getNextStartedActivity() != null) ;
        // The RT layout is inflated on its own with no parent, using the settings activity as the
        // context for its clicks.
        android.view.View rt = android.view.LayoutInflater.from(prefs).inflate(R.layout.ecrdetail_rt, null);
        clickButton(rt);
        // Without the package installed, no activity is started and the not-available toast is
        // shown instead.
        assertEquals(null, shadowOf(prefs).getNextStartedActivity());
        assertEquals(prefs.getString(R.string.err_operation_not_available),
                toast());

        android.content.pm.PackageInfo utility = new android.content.pm.PackageInfo();
        utility.packageName = "com.custom.utilityrt";
        // Robolectric's package manager shadow now reports the package as installed, and the same
        // view is clicked again.
        shadowOf(prefs.getPackageManager()).installPackage(utility);
        clickButton(rt);
        ShadowActivity.IntentForResult go = shadowOf(prefs).getNextStartedActivityForResult();
        assertEquals("com.custom.utilityrt.MainActivity", go.intent.getComponent().getClassName());
        // The utility's MainActivity is started for a result with request code 2.
        assertEquals(2, go.requestCode);
    }

    /**
     * The update is installed only when the downloaded PoSA.apk is this app signed as it is
     * (here a damaged download is refused). The
     * download itself goes to a URL fixed in the code, which no setting points elsewhere.
     */
    @Test
    public void aDownloadedApkThatIsNotThisAppIsNotInstalled() throws Exception {
        AspettoHomeActivityTest.till(org.robolectric.RuntimeEnvironment.getApplication());
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // Plain text saved as PoSA.apk in the public Downloads folder, which cannot be read as a
        // package.
        java.nio.file.Files.write(new java.io.File(dir, "PoSA.apk").toPath(), "not an apk".getBytes());
        CudroidPreference prefs = Robolectric.buildActivity(CudroidPreference.class).setup().get();
        while (shadowOf(prefs).getNextStartedActivity() != null) ;
        prefs.installAPK(prefs); // the download task's last step once storage access is granted
        // No install intent is started for the damaged file; the not-available toast is the only
        // outcome.
        assertEquals(null, shadowOf(prefs).getNextStartedActivity());
        assertEquals(prefs.getString(R.string.err_operation_not_available),
                toast());
    }

    /** Text of the program's last toast (Custom_Toast shows its text in its own view). */
    static String toast() {
        // A toast posted to the main looper is shown only after the looper runs.
        ShadowLooper.idleMainLooper();
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The text comes from popup_prenota_label in the toast's custom view; with no toast at all
        // the result is null.
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.popup_prenota_label)).getText().toString();
    }

    static String PrefsHeader(PreferenceActivity a, int i) {
        // getTitle(Resources) resolves a title given as a resource id as well as literal text;
        // String.valueOf turns a missing title into "null".
        return String.valueOf(((PreferenceActivity.Header) a.getListView().getAdapter().getItem(i)).getTitle(a.getResources()));
    }

    /**
     * Returns the first PreferenceFragment attached to the activity, after idling so that pending
     * fragment transactions are committed, and fails the test if there is none.
     */
    static PreferenceFragment fragment(Activity a) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : a.getFragmentManager().getFragments())
            if (f instanceof PreferenceFragment) return (PreferenceFragment) f;
        throw new AssertionError("no preference page");
    }

    /**
     * The DbManager is closed in finally, so its handle is released even when getPreferences
     * throws.
     */
    static String pref(String key) {
        DbManager db = new DbManager();
        try {
            return db.getPreferences(key);
        } finally {
            db.close();
        }
    }
}

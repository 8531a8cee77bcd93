package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.posa.dao.Operatore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Home → "Aspetto" → the appearance hub → the till editor in its three modes. */
@RunWith(RobolectricTestRunner.class)
public class AspettoHomeActivityTest {

    @After
    public void noOperator() {
        StaticState.OperatoreCorrente = null;
        restore();
    }

    @Test
    public void homeOpensTheHubAndEachBoxOpensTheEditorInItsMode() {
        HomeActivity home = home();
        ((View) home.findViewById(R.id.kp_home_looks).getParent()).performClick();
        Intent hub = shadowOf(home).getNextStartedActivity();
        assertEquals(AspettoHomeActivity.class.getName(), hub.getComponent().getClassName());

        AspettoHomeActivity a = Robolectric.buildActivity(AspettoHomeActivity.class, hub).setup().get();
        int[] boxes = {R.id.boxUtilityTastiRapidi, R.id.manage_strumenti_btnew, R.id.boxUtilityPagDiretto};
        for (int mode = 0; mode < 3; mode++) {
            a.findViewById(boxes[mode]).performClick();
            Intent ed = shadowOf(a).getNextStartedActivity();
            assertEquals(CassaEditorActivityEdit.class.getName(), ed.getComponent().getClassName());
            assertEquals(mode, ed.getIntExtra("MODE", -1));
        }
    }

    @Test
    public void anOperatorWithoutTheEditCassaRightIsRefused() {
        till(RuntimeEnvironment.getApplication());
        Operatore op = new Operatore();
        op.Nome = "Mario";
        StaticState.OperatoreCorrente = op;
        AspettoHomeActivity a = Robolectric.buildActivity(AspettoHomeActivity.class).setup().get();
        a.findViewById(R.id.boxUtilityTastiRapidi).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        op.EditCassa = true;
        a.findViewById(R.id.boxUtilityTastiRapidi).performClick();
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * The device (StartTest.device) with its fiscal printer settings pointed at this machine: the
     * shipped default is a fixed address (123.123.123.123), which no test may call. The port is a
     * closed one; tests that print point these at the printer stand-in.
     */
    static void till(Application app) {
        StartTest.device(app);
        if (saved == null) {
            com.custom.posa.Database.DbManager db = new com.custom.posa.Database.DbManager();
            saved = db.getPreferences();
            db.close();
        }
        // a dialog cool-down left by an earlier test: its reset was posted to a looper since dropped
        CustomDialogs.dialogBusy = false;
        int closed;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(closed);
        StaticState.Impostazioni.Indirizzo_Ecr_KOM = "localhost";
        StaticState.Impostazioni.Porta_Ecr_KOM = String.valueOf(closed);
    }

    /** The settings as they were before the test: one database serves every test of the JVM. */
    static java.util.HashMap<String, String> saved;

    /** Puts back the settings a test changed, so later tests start from the same till. */
    static void restore() {
        if (saved == null) return;
        com.custom.posa.Database.DbManager db = new com.custom.posa.Database.DbManager();
        java.util.HashMap<String, String> now = db.getPreferences();
        for (java.util.Map.Entry<String, String> e : saved.entrySet())
            if (!java.util.Objects.equals(e.getValue(), now.get(e.getKey()))) db.updatePreferences(e.getKey(), e.getValue());
        db.close();
        saved = null;
    }

    /** Home as the start leaves it, with the activation screen it opens already taken. */
    static HomeActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        till(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    /**
     * Clicks the first visible view whose text is t (the screens' buttons named by their label),
     * the first one that acts on a click when a plain label shows the same text.
     */
    static void click(View root, String t) {
        View v = find(root, t, true);
        if (v == null) v = find(root, t);
        assertNotNull("no view " + t, v);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // dialog cool-down
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View find(View v, String t) {
        return find(v, t, false);
    }

    static View find(View v, String t, boolean acting) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText()) && (!acting || v.hasOnClickListeners())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), t, acting);
                if (f != null) return f;
            }
        return null;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static Dialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }
}

package com.custom.posa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZzExploreArchTest {
    static View byOnClick(View v, String m) throws Exception {
        if (v.getVisibility() == View.VISIBLE || true) {
            java.lang.reflect.Field f = View.class.getDeclaredField("mListenerInfo");
            f.setAccessible(true);
            Object li = f.get(v);
            if (li != null) {
                java.lang.reflect.Field g = li.getClass().getDeclaredField("mOnClickListener");
                g.setAccessible(true);
                Object l = g.get(li);
                if (l != null) {
                    for (java.lang.reflect.Field h : l.getClass().getDeclaredFields())
                        if (h.getName().equals("mMethodName")) { h.setAccessible(true); if (m.equals(h.get(l))) return v; }
                }
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = byOnClick(((ViewGroup) v).getChildAt(i), m);
                if (r != null) return r;
            }
        return null;
    }

    @Test
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        Activity home = Robolectric.buildActivity(ArchiviHomeActivity.class).setup().get();
        StartTest.show(home);
        String[] gos = {"goOperatori","goClienti","goCategorie","goArticoli","goBuoniPasto","goAziendeBuoniPasto","goSale","goMenuComp","goProviders","goReparti"};
        for (String g : gos) {
            try {
                ((ArchiviHomeActivity) home).clickEnabled = true;
                View b = byOnClick(home.getWindow().getDecorView(), g);
                System.out.println("#### " + g + " view=" + b);
                b.performClick();
                Intent i = shadowOf(home).getNextStartedActivity();
                System.out.println("#### started " + i);
                Activity list = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
                StartTest.show(list);
                View add = byOnClick(list.getWindow().getDecorView(), "addItem");
                System.out.println("#### add " + add);
                if (add == null) continue;
                add.performClick();
                Intent j = shadowOf(list).getNextStartedActivity();
                if (j == null) j = shadowOf(list).getNextStartedActivityForResult() == null ? null : null;
                System.out.println("#### add started " + j);
                if (j == null) continue;
                Activity form = Robolectric.buildActivity(Class.forName(j.getComponent().getClassName()).asSubclass(Activity.class), j).setup().get();
                StartTest.show(form);
            } catch (Throwable t) {
                System.out.println("#### FAIL " + g);
                t.printStackTrace(System.out);
            }
        }
    }
}

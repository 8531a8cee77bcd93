package com.custom.posa;

import static com.custom.posa.AspettoHomeActivityTest.click;
import static com.custom.posa.AspettoHomeActivityTest.dialog;
import static com.custom.posa.AspettoHomeActivityTest.root;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Pagine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 54: the sale-key editor (MODE 0) creates a page of PLU keys in cassa_pagine. */
@RunWith(RobolectricTestRunner.class)
public class CassaEditorActivityEditTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void aNewPageIsStoredWithItsTitleAndABlankTitleCreatesNone() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CassaEditorActivityEdit.class).putExtra("MODE", 0);
        CassaEditorActivityEdit ed = Robolectric.buildActivity(CassaEditorActivityEdit.class, i).setup().get();
        int before = pages().size();

        newPage(ed, "   ");
        assertEquals(before, pages().size());

        newPage(ed, "Bevande\n");
        assertEquals(before + 1, pages().size());
        Pagine p = pages().getLast();
        assertEquals("Bevande", p.Alias);
        assertEquals(before + 1, p.PosizionePagina);
    }

    /** MODE 2: the payment key chosen as preferred is saved (PrefPagamento) when leaving with "yes". */
    @Test
    public void thePreferredPaymentKeyIsSavedOnConfirm() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        // no external POS: its key icon needs androidx.appcompat.resources.R, which the build lacks
        StaticState.Impostazioni.Enable_Scambio_Importo = false;
        StaticState.Impostazioni.Enable_Scambio_Importo_Pax = false;
        StaticState.Impostazioni.customPaxPosConnectorEnable = false;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CassaEditorActivityEdit.class).putExtra("MODE", 2);
        CassaEditorActivityEdit ed = Robolectric.buildActivity(CassaEditorActivityEdit.class, i).setup().get();
        ed.findViewById(R.id.bancomatBtn).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        ed.onBackPressed();
        Dialog d = dialog();
        d.findViewById(R.id.a5_popup_2bt_bt1).performClick(); // yes, save
        assertEquals("1", CudroidPreferenceTest.pref("PrefPagamento"));
        assertEquals(true, ed.isFinishing());
    }

    static void newPage(CassaEditorActivityEdit ed, String title) {
        click(root(ed), ed.getString(R.string.nuova_pagina));
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.a5_popup_2bt_input)).setText(title);
        d.findViewById(R.id.a5_popup_2bt_bt1).performClick();
    }

    static java.util.LinkedList<Pagine> pages() {
        DbManager db = new DbManager();
        try {
            return db.getPagine();
        } finally {
            db.close();
        }
    }
}

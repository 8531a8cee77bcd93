package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Reparti;
import com.custom.posa.utils.Costanti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The till: article keys from the DB, lines and total, park and recall, the page list, checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class CassaActivityTest {

    /** An article as the archive editor saves it, put on the first page of the till. */
    static Articoli article(String descr, double price, int idPagina) {
        return article(descr, price, idPagina, 1);
    }

    static Articoli article(String descr, double price, int idPagina, int reparto) {
        DbManager db = new DbManager();
        Categorie cat = new Categorie();
        cat.Descrizione = "Cat " + descr;
        db.archiviUpdateInsertCategoria(cat);
        Articoli a = new Articoli();
        a.Categoria = cat.ID_Categorie;
        a.Descrizione = descr;
        a.Prezzo1 = price;
        a.Reparto = reparto;
        a.IVA = 22;
        db.archiviUpdateInsertArticoli(a);
        if (idPagina != 0)
            db.insertArticoloInPagina(a, idPagina);
        db.close();
        return a;
    }

    static int firstPage() {
        DbManager db = new DbManager();
        int id = db.getPagine().getFirst().ID_Pagina;
        db.close();
        return id;
    }

    static ActivityController<CassaActivity> till(Application app) {
        // What the process holds between screens starts empty, as after a start.
        StaticState.ScontrinoCorrente = null;
        StaticState.ScontrinoParcheggiatoArray = null;
        StaticState.CUR_PAGE = null;
        return Robolectric.buildActivity(CassaActivity.class, new Intent(app, CassaActivity.class)).setup();
    }

    /** The key of the article with this text on the till's grid. */
    static View key(CassaActivity c, String descr) {
        GridView grid = c.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (hasText(v, descr))
                return clickable(v);
        }
        throw new AssertionError("no key " + descr);
    }

    /** The function tool with this label, as the tools list binds it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View tool(Activity a, int label) {
        RecyclerView rv = a.findViewById(R.id.rv_kp_tools);
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            if (hasText(h.itemView, a.getString(label)))
                return clickable(h.itemView);
        }
        throw new AssertionError("no tool " + a.getString(label));
    }

    static boolean hasText(View v, String t) {
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), t)) return true;
        return false;
    }

    static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void keysAddLinesAndTheTotalThenCheckoutOpensPayment() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        article("Acqua", 1.5, firstPage());
        CassaActivity c = till(app).get();

        key(c, "Acqua").performClick();
        c.findViewById(R.id.buttonTastierino3).performClick();
        c.findViewById(R.id.buttonTastierinoX).performClick();
        key(c, "Acqua").performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, StaticState.ScontrinoCorrente.Righe.size());
        assertEquals(3.0, StaticState.ScontrinoCorrente.Righe.get(1).Qta, 0.001);
        assertEquals(2, ((ListView) c.findViewById(R.id.listaRighe)).getAdapter().getCount());
        assertEquals("6" + Costanti.separatore_decimale + "00 " + StaticState.Impostazioni.getSimboloValuta(), text(c, R.id.cassa_txt_tot));

        c.findViewById(R.id.button_line_to_payment).performClick();
        Intent pay = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(PagamentiActivity.class.getName(), pay.getComponent().getClassName());
    }

    @Test
    public void parkedReceiptIsStoredAndRecalled() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        article("Caffe", 1.1, firstPage());
        ActivityController<CassaActivity> ctl = till(app);
        CassaActivity c = ctl.get();
        key(c, "Caffe").performClick();
        int parked = StaticState.ScontrinoParcheggiatoArray.size(); // the process keeps one DB

        tool(c, R.string.Parcheggia_conto_t).performClick();
        assertEquals(0, StaticState.ScontrinoCorrente.Righe.size());
        assertEquals("" + (parked + 1), text(c, R.id.txt_conti_park_num));
        DbManager db = new DbManager();
        assertEquals(parked + 1, db.CaricaScontrinoApertoParking().size());
        db.close();

        c.findViewById(R.id.ll_conti_parcheggiati).performClick();
        Intent search = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(SearchTicket.class.getName(), search.getComponent().getClassName());
        SearchTicket st = Robolectric.buildActivity(SearchTicket.class, search).setup().get();
        ListView list = st.findViewById(R.id.lista_clienti);
        list.performItemClick(list.getAdapter().getView(parked, null, list), parked, parked);
        assertEquals(true, st.isFinishing());

        ctl.pause().resume();
        assertEquals(1, StaticState.ScontrinoCorrente.Righe.size());
        assertEquals("Caffe", StaticState.ScontrinoCorrente.Righe.get(0).Descrizione);
        assertEquals("" + parked, text(c, R.id.txt_conti_park_num));
    }

    @Test
    public void pageListShowsTheKeysOfTheChosenDepartment() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        DbManager db = new DbManager();
        Reparti dolci = new Reparti();
        dolci.Descrizione = "Dolci";
        Iva iva = new Iva();
        iva.setDescrizione("IVA 10");
        iva.setValore(10);
        db.archiviUpdateInsertIva(iva, false);
        dolci.NumeroAssegnato = iva.getID();
        dolci.setDeliveraCatIcon("");
        db.archiviUpdateInsertReparti(dolci);
        db.close();
        article("Torta", 3.0, 0, dolci.ID_Reparti);
        ActivityController<CassaActivity> ctl = till(app);
        CassaActivity c = ctl.get();

        c.findViewById(R.id.cassa_cerca).performClick();
        ShadowActivity.IntentForResult list = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(SearchPage.class.getName(), list.intent.getComponent().getClassName());
        SearchPage sp = Robolectric.buildActivity(SearchPage.class, list.intent).setup().get();
        ListView lv = sp.findViewById(R.id.lista_clienti);
        int pos = -1;
        for (int i = 0; i < lv.getCount(); i++)
            if (((Pagine) lv.getItemAtPosition(i)).ID_Pagina == -dolci.ID_Reparti) pos = i;
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        assertEquals(true, sp.isFinishing());
        assertEquals("Dolci", StaticState.CUR_PAGE.Alias);

        shadowOf(c).receiveResult(list.intent, Activity.RESULT_CANCELED, null);
        key(c, "Torta").performClick();
        assertEquals("Torta", StaticState.ScontrinoCorrente.Righe.get(0).Descrizione);
    }
}

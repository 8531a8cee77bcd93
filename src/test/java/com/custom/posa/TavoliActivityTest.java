package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The table map as the till opens it (Home "Tavoli", request 3003), driven by taps on its tiles. */
@RunWith(RobolectricTestRunner.class)
public class TavoliActivityTest {

    Sala room;
    Tavolo t1, t2;

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StartTest.device(RuntimeEnvironment.getApplication());
        room = new Sala();
        room.Descrizione = "Sala interna";
        room.Predefinita = true;
        DbManager db = new DbManager();
        db.archiviUpdateInsertSale(room);
        t1 = table(db, "1", 4);
        t2 = table(db, "2", 2);
        // The table states the till holds once started (nothing on the start path loads them yet).
        StaticState.ListaStatoTavoli = db.getStatoTavoli();
        db.close();
        StaticState.sala = null;
    }

    Tavolo table(DbManager db, String name, int seats) {
        Tavolo t = new Tavolo();
        t.Descrizione = name;
        t.PostiDisponibili = seats;
        db.archiviUpdateInsertTavolo(t, room.ID_Sale);
        for (Tavolo x : db.getTavoli(room.ID_Sale))
            if (name.equals(x.Descrizione)) return x;
        throw new AssertionError(name);
    }

    @Test
    public void tillTicketGoesOnTheFreeTableTapped() throws Exception {
        StaticState.Impostazioni.AbilitaStampaComande = false;
        StaticState.Impostazioni.ObbligoCoperto = false;
        StaticState.Impostazioni.ChiediNomeTavolo = false;
        StaticState.ScontrinoCorrente = ticket("Lasagne", 9.5);

        Activity map = Robolectric.buildActivity(TavoliActivity.class, new Intent()).setup().get();
        tap(map, t1);

        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        DbManager db = new DbManager();
        Scontrino onTable = db.CaricaScontrinoAperto(t1.ID_Tavoli);
        assertNotNull(db.TavoloOccupato(t1.ID_Tavoli));
        db.close();
        assertEquals(1, onTable.Righe.size());
        assertEquals("Lasagne", onTable.Righe.get(0).Descrizione);
        assertEquals(9.5, onTable.Righe.get(0).getPrezzo(), 0.001);
    }

    @Test
    public void occupiedTableOpensItsMenuWhereCoversStayWithinTheSeats() throws Exception {
        Scontrino s = ticket("Lasagne", 9.5);
        s.setTavolo(t2);
        DbManager db = new DbManager();
        db.SalvaScontrinoAperto(s);
        db.aggiornaPaxTavolo(t2.ID_Tavoli, 2);
        db.close();
        StaticState.ScontrinoCorrente = null;

        Activity map = Robolectric.buildActivity(TavoliActivity.class, new Intent()).setup().get();
        tap(map, t2);
        Intent i = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(PopupMenuTable.class.getName(), i.getComponent().getClassName());
        Activity menu = Robolectric.buildActivity(PopupMenuTable.class, i).setup().get();
        menu.findViewById(R.id.buttonMorePax).performClick();   // 2 seats: stays 2
        assertEquals(2, pax(t2));
        menu.findViewById(R.id.buttonLessPax).performClick();
        assertEquals(1, pax(t2));
        assertEquals("1", ((TextView) menu.findViewById(R.id.buttonTavoloTextPax)).getText().toString());
    }

    int pax(Tavolo t) {
        DbManager db = new DbManager();
        try {
            for (Tavolo x : db.getTavoli(room.ID_Sale)) if (x.ID_Tavoli == t.ID_Tavoli) return x.getPAX();
        } finally {
            db.close();
        }
        throw new AssertionError();
    }

    /** A till ticket holding one article of the archive. */
    static Scontrino ticket(String name, double price) {
        Articoli a = new Articoli();
        a.Descrizione = name;
        a.Prezzo1 = price;
        a.reparto_data = new Reparti();
        a.categoria_data = new Categorie();
        DbManager db = new DbManager();
        db.archiviUpdateInsertArticoli(a);
        db.close();
        RigaScontrino r = new RigaScontrino();
        r.Descrizione = name;
        r.IdArticolo = a.ID_Articoli;
        r.Qta = 1;
        r.setPrezzo(price);
        r.articoli_data = a;
        Scontrino s = new Scontrino();
        s.Righe.add(r);
        return s;
    }

    /** Taps the tile of table t on the map. */
    static void tap(Activity map, Tavolo t) {
        View tile = tile(map.getWindow().getDecorView(), t.ID_Tavoli);
        assertNotNull("no tile for table " + t.Descrizione, tile);
        tile.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View tile(View v, int id) {
        if (v.getTag() instanceof Tavolo && ((Tavolo) v.getTag()).ID_Tavoli == id && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = tile(((ViewGroup) v).getChildAt(i), id);
                if (r != null) return r;
            }
        return null;
    }
}

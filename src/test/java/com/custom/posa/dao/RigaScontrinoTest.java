package com.custom.posa.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VAT of an article line is the one contained in its gross price. */
@RunWith(RobolectricTestRunner.class)
public class RigaScontrinoTest {

    @Test
    public void vatOfALineIsTakenFromItsGrossPrice() {
        RigaScontrino r = new RigaScontrino(0);
        r.articoli_data = new Articoli();
        r.articoli_data.IVA = 22;
        r.setPrezzo(12.20);
        r.Qta = 2;
        // the discounted price not worked out yet
        assertEquals(4.40, r.getIvaTotaleRiga(), 0.001);
        // a 10% discount row folded in: its VAT share sits on the discount row
        r.setPrezzoScontato(10.98);
        assertEquals(4.40, r.getIvaTotaleRiga(), 0.001);
    }
}

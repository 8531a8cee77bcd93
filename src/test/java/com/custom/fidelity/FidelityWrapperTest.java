package com.custom.fidelity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.custom.posa.StaticState;
import com.custom.posa.dao.Cliente;
import com.custom.reader.PortInterface;
import com.custom.reader.dao.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Fidelity-card reads and writes through FidelityWrapper. No card can be had here:
 * the ACS USB reader is a stand-in with no device and the till's own NFC gets a tag that answers
 * no MIFARE command, so these tests cover what the program does then, and the card-data checks
 * the read applies to the bytes a card holds.
 */
@RunWith(RobolectricTestRunner.class)
public class FidelityWrapperTest {

    /** What the caller (the fidelity dialog) gets back. */
    static final class Result implements FidelityWrapper.ReadResponse, FidelityWrapper.WriteResponse, FidelityWrapper.CardPresented {
        volatile FidelityWrapper.OperationError error;
        volatile Card card;

        public void onReadComplete(Card c) { card = c; }
        public void onReadError(FidelityWrapper.OperationError e, String m) { error = e; }
        public void onWriteComplete(Card c) { card = c; }
        public void onWriteError(FidelityWrapper.OperationError e, String m) { error = e; }
        public void onCardPresented() { }

        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (error == null && card == null && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));   // the wrapper's 50 ms delay
                Thread.sleep(50);
            }
            return this;
        }
    }

    @Test
    public void readingWithTheUsbReaderAbsentReportsAnError() throws Exception {
        StaticState.Impostazioni.fidelityType = PortInterface.ComunicationType.USB_ACS.ordinal();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Result r = new Result();
        new FidelityWrapper(a).readCard(r, r);
        r.await();
        assertNull(r.card);
        assertNotNull("no error reported", r.error);
        assertEquals(FidelityWrapper.OperationError.CONNECTION_ERROR, r.error);
    }

    /** On the fidelity screen, "Leggi tessera" with the till's own NFC and a tag whose reads fail. */
    @Test
    public void aCardThatCannotBeReadIsReportedOnTheFidelityScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(nfc).setEnabled(true);
        FidelityActivity a = Robolectric.buildActivity(FidelityActivity.class).setup().get();
        android.widget.Spinner readers = a.findViewById(com.custom.posa.R.id.spinnerReader);
        long end = System.currentTimeMillis() + 10000;
        while (readers.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        readers.setSelection(0);   // the till's own NFC, the only reader found
        FidelityActivityTest.clickText(a.getWindow().getDecorView(), a.getString(com.custom.posa.R.string.leggi_tessera));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));   // the reader opens 50 ms later
        assertEquals(true, shadowOf(nfc).isInReaderMode());
        // A MIFARE Classic 1K tag (NfcA, SAK 0x08) that answers no command.
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[] {0x04, 0x00});
        shadowOf(nfc).dispatchTagDiscovered(Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {1, 8},
                new Bundle[] {nfcA, new Bundle()}, 0L));
        end = System.currentTimeMillis() + 10000;
        while (toastText() == null && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
            Thread.sleep(20);
        }
        assertEquals("READ_ERROR - " + a.getString(com.custom.posa.R.string.fidelity_error_reading), toastText());
    }

    private static String toastText() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(com.custom.posa.R.id.popup_prenota_label)).getText().toString();
    }

    @Test
    public void theCardDataIsCheckedAgainstTheSeedAndTheCardId() throws Exception {
        StaticState.Impostazioni.fidelityType = PortInterface.ComunicationType.USB_ACS.ordinal();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FidelityWrapper w = new FidelityWrapper(a);

        // A customer without VAT number or fiscal code can't get a card.
        Cliente c = new Cliente();
        c.ID_Clienti = 7;
        c.RagioneSociale = "Rossi Srl";
        c.Indirizzo = "Via Roma 1";
        c.PartitaIVA = "";
        c.CodiceFiscale = "";
        Result noVat = new Result();
        w.writeVoidCard(c, noVat, noVat);
        assertEquals(FidelityWrapper.OperationError.CUSTOMER_ERROR, noVat.error);

        // The bytes a card written by writeVoidCard holds with this shop's seed (made at DB set-up).
        String seed = StaticState.Impostazioni.fidelitySeed;
        assertEquals(32, seed.length());
        Card card = new Card();
        card.setCustomerId(7);
        card.setMasterCode(seed);
        card.setCustomerName("Rossi Srl");
        card.setCustomerAddress("Via Roma 1");
        card.setCustomerVat("01234567890");
        byte[] id = {0x11, 0x22, 0x33, 0x44};
        card.setCardId(id);
        byte[] header = Arrays.copyOf("K".getBytes(), 16);
        byte[] enc = Card.encrypt(card.getByte(), seed);
        byte[] onCard = Arrays.copyOf(header, 736);
        System.arraycopy(enc, 0, onCard, 16, enc.length);

        Result ok = read(w, onCard, id);
        assertNull(ok.error);
        assertEquals("Rossi Srl", ok.card.getCustomerName().trim());
        assertEquals(7, ok.card.getCustomerId());
        // A 32-character name with an accented letter is longer than its 32-byte field: it is cut
        // at a whole character and the fields after it stay in place.
        card.setCustomerName("Bar Pasticceria Gelateria Nicol\u00f2");
        enc = Card.encrypt(card.getByte(), seed);
        byte[] accented = Arrays.copyOf(header, 736);
        System.arraycopy(enc, 0, accented, 16, enc.length);
        Result named = read(w, accented, id);
        assertNull(named.error);
        assertEquals("Bar Pasticceria Gelateria Nicol", named.card.getCustomerName());
        assertEquals(7, named.card.getCustomerId());

        assertEquals(FidelityWrapper.OperationError.ID_ERROR, read(w, onCard, new byte[] {9, 9, 9, 9}).error);
        // Without the 'K' marker the read ends as a void card: no card is handed on as well.
        byte[] noK = onCard.clone();
        noK[0] = 0;
        Result voidCard = read(w, noK, id);
        assertEquals(FidelityWrapper.OperationError.VOID_CARD, voidCard.error);
        assertNull(voidCard.card);
        StaticState.Impostazioni.fidelitySeed = java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();   // another shop's
        assertEquals(FidelityWrapper.OperationError.SEED_ERROR, read(w, onCard, id).error);
        assertEquals(FidelityWrapper.OperationError.READ_ERROR, read(w, null, null).error);
    }

    @Test
    public void theSeedsInUseAreKeptInTheLicenceFolder() {
        // The splash saves the configured seed; a seed already saved is not added again.
        String seed = StaticState.Impostazioni.fidelitySeed;
        com.custom.fidelity.dao.FidelitySeedHelper.initFidelitySeedBakup("A");
        com.custom.fidelity.dao.FidelitySeedHelper.initFidelitySeedBakup("A");
        StaticState.Impostazioni.fidelitySeed = "0123456789ABCDEF0123456789ABCDEF";
        com.custom.fidelity.dao.FidelitySeedHelper.initFidelitySeedBakup("A");
        assertEquals(Arrays.asList(seed, "0123456789ABCDEF0123456789ABCDEF"),
                com.custom.fidelity.dao.FidelitySeedHelper.getSeedsList());
        assertEquals(true, new java.io.File(com.custom.posa.utils.Costanti.external_path + "/posa_license/.csh").exists());
    }

    /** The end of readCard: the whole card has been read from the port. */
    private static Result read(FidelityWrapper w, byte[] data, byte[] id) throws InterruptedException {
        Result r = new Result();
        new CardReadingCallback(new CardReadPortCallback(new CardReader(w, r, r))).onReadingFinish(data, id);
        return r.await();
    }
}

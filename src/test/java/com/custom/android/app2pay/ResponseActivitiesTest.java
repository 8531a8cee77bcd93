/*
 * Tests the exported callback activities through which the payment apps answer the till.
 * expectResults puts a fresh App2Pay with a recording listener into StaticState.app2Payment, and
 * answer() resolves the reply intent against the manifest and runs the single matching activity
 * once. Custom Pay answers are accepted once, repeats are ignored until the processed flag is
 * reset, and an abort fails. PAX approvals are read from the extendedUri file, refusals from the
 * URI query. The Ingenico response file is stored and read back through Cb2Result.
 */
package com.custom.android.app2pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import com.custom.android.app2pay.dao.Cb2ResponseKUS;
import com.custom.android.app2pay.dao.pax.PaxResponse;
import com.custom.posa.StaticState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The payment apps answer the till through its exported callback screens: Custom Pay
 * with VIEW + requestData, the PAX app with comcustompax://result, Ingenico with an ingenicopay
 * URI and a file holding its response. Each completes App2Pay's result.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseActivitiesTest {

    /**
     * Shared by all answers in a test; the index of an entry is the order in which its answer
     * arrived.
     */
    private final List<Object[]> results = new ArrayList<>();

    private void expectResults(App2Pay.APP_TYPE type) throws Exception {
        // The callback activities report to whatever App2Pay is in StaticState.app2Payment, so it
        // is replaced before any answer runs.
        StaticState.app2Payment = new App2Pay(type);
        StaticState.app2Payment.setPaymentResult((ok, obj) -> results.add(new Object[]{ok, obj}));
    }

    /** The callback screen the system picks for the payment app's answer, run once. */
    private Activity answer(Intent reply) {
        // Exactly one manifest activity must match the reply; zero or several fails the test.
        List<ResolveInfo> ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(reply, 0);
        assertEquals(1, ri.size());
        // Naming the resolved class makes the intent explicit, as the system would deliver it.
        reply.setClassName(RuntimeEnvironment.getApplication(), ri.get(0).activityInfo.name);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(ri.get(0).activityInfo.name);
            return Robolectric.buildActivity(c, reply).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void customPayAnswerCompletesThePaymentOnceAndAnAbortFails() throws Exception {
        expectResults(App2Pay.APP_TYPE.CUSTOM);
        String paid = "{\"CommandType\":\"Payment\",\"CommandResult\":\"PERFORMED\",\"Result\":\"PERFORMED\","
                + "\"Amount\":150,\"TransactionId\":\"T1\"}";
        Activity a = answer(new Intent(Intent.ACTION_VIEW, Uri.parse("comcustomposa://result"))
                .putExtra("requestData", paid));
        // The activity finishes after handling the answer, and the payment completes once.
        assertTrue(a.isFinishing());
        assertEquals(1, results.size());
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals("T1", ((com.custom.android.app2pay.dao.customPay.CPayServiceRes.Payment) results.get(0)[1]).getTransactionId());

        // A second answer for the same payment is ignored; a new payment that is aborted fails.
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse("comcustomposa://result")).putExtra("requestData", paid));
        assertEquals(1, results.size());
        // Clearing the processed flag lets the next answer count as a new payment.
        StaticState.app2Payment.setAlreadyProcessed(false);
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse("comcustomposa://result"))
                .putExtra("requestData", "{\"CommandType\":\"ServiceStatus\",\"CommandResult\":\"ABORTED_BY_USER\"}"));
        assertEquals(2, results.size());
        assertFalse((Boolean) results.get(1)[0]);
    }

    @Test
    public void paxAnswerReadsTheExtendedResultFileOrTheRefusalInTheUri() throws Exception {
        expectResults(App2Pay.APP_TYPE.PAX);
        File f = File.createTempFile("pax", ".json");
        // The receipt's escaped \n becomes a line break; getReceipt returns every line followed by
        // a newline, trailing one included.
        Files.write(f.toPath(), "{\"result\":\"APPROVED\",\"cardType\":1,\"receipt\":\"IMPORTO 1,50\\nCARTA\"}"
                .getBytes(StandardCharsets.UTF_8));
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse("comcustompax://result?result=APPROVED"))
                .putExtra("extendedUri", Uri.fromFile(f)));
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals("IMPORTO 1,50\nCARTA\n", ((PaxResponse) results.get(0)[1]).getReceipt());

        // A refusal carrying an unrelated extra but no extendedUri takes its error code from the
        // URI query.
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse("comcustompax://result?result=DECLINED&errorCode=51&message=KO"))
                .putExtra("other", 1));
        assertFalse((Boolean) results.get(1)[0]);
        assertEquals("51", ((PaxResponse) results.get(1)[1]).getErrorCode());

        // A refusal that carries only the URI, with no extras at all, is reported too.
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse("comcustompax://result?result=DECLINED&errorCode=05&message=KO")));
        assertEquals(3, results.size());
        assertFalse((Boolean) results.get(2)[0]);
        assertEquals("05", ((PaxResponse) results.get(2)[1]).getErrorCode());
    }

    @Test
    public void ingenicoAnswerSetsTheResultAndSplitsTheReceiptIntoLines() throws Exception {
        // Cleared first, so the result read below can only come from this answer.
        App2Pay._resultFromFragment = null;
        String receipt = Base64.encodeToString("~ACQUISTO}~TOTALE EUR 1,50}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        File f = File.createTempFile("ing", ".json");
        Files.write(f.toPath(), ("{\"result\":\"RESULT_OK\",\"receipt\":\"" + receipt + "\"}").getBytes(StandardCharsets.UTF_8));
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse("ingenicopay://result")).putExtra("uri", Uri.fromFile(f)));
        // Cb2Result(null) reads back the result the callback activity stored.
        Cb2ResponseKUS r = new App2Pay(App2Pay.APP_TYPE.INGENICO).Cb2Result(null);
        assertEquals(Cb2ResponseKUS.Result.OK, r.getResult());
        assertEquals("ACQUISTO", r.getReceiptListMerchant().get(0).getText());
        assertEquals("TOTALE EUR 1,50", r.getReceiptListMerchant().get(2).getText());
    }
}

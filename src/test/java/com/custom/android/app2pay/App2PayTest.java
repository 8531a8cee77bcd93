/*
 * Tests App2Pay across its payment backends under Robolectric. The first test shows that Custom
 * Pay is refused and starts nothing until its package is installed, then checks the intent each
 * backend's payment app receives. ReceiptService stubs the Nexi receipt service, bound by
 * component name; a completed Nexi Payment fed through onActivityResult must come back as a card
 * receipt built by that service. Two tests parse Custom Pay JSON with Gson. The last two run
 * POSP17 payments and a void against CardTerminalStandIn, pumping the main looper until the result
 * callback fires.
 */
package com.custom.android.app2pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;

import co.belvino.api.model.Transaction;
import co.belvino.os.model.PaymentStatus;
import co.belvino.os.model.PrintedReceipt;
import co.belvino.os.model.PrintedReceiptLine;
import co.belvino.os.model.PrintedReceiptV2;
import co.belvino.os.services.v1.IBelvinoReceiptPrintingService;
import co.belvino.os.services.v1.IBelvinoReceiptPrintingServiceGenReceiptListener;
import co.belvino.os.services.v1.IBelvinoReceiptPrintingServiceListener;
import com.custom.PosExternal.PoSP17Response;
import com.custom.posa.StaticState;
import com.custom.printing.dao.CPayPrint;
import com.google.gson.Gson;

import co.belvino.os.model.Payment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.CardTerminalStandIn;

/**
 * App2Pay hands a card payment to the payment app of the chosen backend with the request
 * that app reads; without the app installed the payment is refused and nothing is sent. The Nexi
 * result goes to the SmartPOS receipt service (belvino AIDL proxy) and its receipt back to the caller.
 * POSP17 payments are answered by the card terminal (the card-terminal stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class App2PayTest {

    @Test
    public void payCardSendsEachBackendItsRequestOnlyWhenItsAppIsInstalled() throws Exception {
        Activity till = Robolectric.buildActivity(Activity.class).setup().get();

        App2Pay custom = new App2Pay(App2Pay.APP_TYPE.CUSTOM);
        try {
            // Without the Custom Pay package installed, payCard throws with a message naming the
            // missing service, and no activity is started.
            custom.payCard(till, 1250);
            fail("paid without the Custom Pay app");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("CustomPay service not present"));
        }
        assertNull(shadowOf(till).getNextStartedActivity());

        // Registering the package with the shadow package manager is enough for the installed-app
        // check to pass.
        install(till, "biz.custom.pay");
        custom.payCard(till, 1250);
        assertEquals(App2Pay.OPERATION_TYPE.PAYMENT, custom.getLastOperationType());
        Intent c = shadowOf(till).getNextStartedActivity();
        assertEquals(Uri.parse("bizcustompay://execute"), c.getData());
        // The request travels as JSON in the requestData extra; the amount 1250 arrives unchanged
        // as Amount.
        JsonObject req = JsonParser.parseString(c.getStringExtra("requestData")).getAsJsonObject();
        assertEquals(1250, req.get("Amount").getAsLong());

        install(till, "com.velbelio.cb2");
        new App2Pay(App2Pay.APP_TYPE.PAX).payCard(till, 1250);
        Uri pax = shadowOf(till).getNextStartedActivity().getData();
        assertEquals("pax", pax.getScheme());
        assertEquals("payment", pax.getAuthority());
        assertEquals("1250", pax.getQueryParameter("amount"));
        assertEquals("PAYMENT", pax.getQueryParameter("paymentType"));
        assertEquals("comcustompax://result", pax.getQueryParameter("uri"));

        new App2Pay(App2Pay.APP_TYPE.NEXI).payCard(till, 1250);
        // Nexi is started for a result with request code 2012, the same code later handed to
        // onActivityResult.
        ShadowActivity.IntentForResult nexi = shadowOf(till).getNextStartedActivityForResult();
        assertEquals("belvino.intent.action.COLLECT_PAYMENT", nexi.intent.getAction());
        assertEquals(2012, nexi.requestCode);
        // The SmartPOS OS reads the payment from the parcel.
        Parcel parcel = Parcel.obtain();
        ((Payment) nexi.intent.getParcelableExtra("PAYMENT")).writeToParcel(parcel, 0);
        // Rewinding the parcel before reading is required; the round trip through CREATOR must
        // keep the amount as Long 1250.
        parcel.setDataPosition(0);
        assertEquals(Long.valueOf(1250), Payment.CREATOR.createFromParcel(parcel).amount);
    }

    /** The SmartPOS receipt service, answering over its binder as the OS process does (no local interface). */
    static class ReceiptService extends IBelvinoReceiptPrintingService.Stub {
        /**
         * The TRANSACTION JSON the client sent, kept for the test's assertion.
         */
        String transaction;

        @Override public IInterface queryLocalInterface(String descriptor) { return null; }
        @Override public void printReceipt(String jobId, PrintedReceipt receipt, IBelvinoReceiptPrintingServiceListener l) { }
        /**
         * Parses the JSON into a Transaction and replies with a two-line receipt whose second line
         * carries the transaction id.
         */
        @Override public void generateReceipt(Bundle options, IBelvinoReceiptPrintingServiceGenReceiptListener l) throws RemoteException {
            transaction = options.getString("TRANSACTION");
            Transaction t = new Gson().fromJson(transaction, Transaction.class);
            PrintedReceiptV2 r = new PrintedReceiptV2();
            r.body = Arrays.asList(new PrintedReceiptLine("PAGAMENTO"), new PrintedReceiptLine("TXN " + t.id));
            l.onReceiptGenerated(r, null);
        }
    }

    @Test
    public void nexiPaymentResultHasTheBoundReceiptServiceBuildTheCardReceipt() throws Exception {
        Activity till = Robolectric.buildActivity(Activity.class).setup().get();
        ReceiptService service = new ReceiptService();
        // Any bind to this component name returns the stub's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("co.nexi", "co.nexi.poyntservice.TransactionReceiptService"), service);
        App2Pay nexi = new App2Pay(App2Pay.APP_TYPE.NEXI);
        Object[] done = new Object[2];
        nexi.setPaymentResult((ok, o) -> { done[0] = ok; done[1] = o; });
        // The test expects onStartActivity to bind the receipt service; idling the looper delivers
        // the connection before the payment result arrives.
        nexi.onStartActivity(till);
        ShadowLooper.idleMainLooper();

        Payment paid = new Payment();
        paid.status = PaymentStatus.COMPLETED;
        Transaction t = new Transaction();
        t.id = "TX-77";
        paid.transactions = Collections.singletonList(t);
        // Request code 2012 and a COMPLETED payment in the PAYMENT extra are what the Nexi app
        // would return.
        nexi.onActivityResult(till, 2012, Activity.RESULT_OK, new Intent().putExtra("PAYMENT", paid));
        ShadowLooper.idleMainLooper();

        // The service must have received the transaction with id TX-77; the caller gets true and a
        // Pair whose second element is the CPayPrint built from the service's receipt.
        assertTrue(service.transaction, service.transaction.contains("TX-77"));
        assertEquals(true, done[0]);
        CPayPrint print = (CPayPrint) ((Pair<?, ?>) done[1]).second;
        assertEquals("TXN TX-77", print.getReceipt().getRows().get(1).getText());
    }

    /** A Custom Pay receipt is double only when it has both a merchant and a customer copy. */
    @Test
    public void customPayReceiptWithMerchantRowsOnlyIsSingle() {
        // %s is an optional third row: formatted with "" there are only MERCHANT rows, so the
        // receipt is single; adding a CUSTOMER row makes it double.
        String rows = "{\"receipt\":{\"rows\":[{\"text\":\"A\",\"attributes\":[\"MERCHANT\"]},"
                + "{\"text\":\"B\",\"attributes\":[\"MERCHANT\"]}%s]}}";
        Gson gson = new Gson();
        assertEquals(false, gson.fromJson(String.format(rows, ""),
                com.custom.android.app2pay.dao.customPay.Result.class).getReceipt().isDoubleReceipt());
        assertEquals(true, gson.fromJson(String.format(rows, ",{\"text\":\"C\",\"attributes\":[\"CUSTOMER\"]}"),
                com.custom.android.app2pay.dao.customPay.Result.class).getReceipt().isDoubleReceipt());
    }

    /** A Custom Pay response names its operation by the value its request sent. */
    @Test
    public void customPayResponseActionTypeIsReadAsItsRequestSentIt() {
        // The response's actionType CloseSession maps to VOID.
        com.custom.android.app2pay.dao.customPay.ServiceResponse res = new Gson().fromJson("{\"actionType\":\"CloseSession\"}",
                com.custom.android.app2pay.dao.customPay.ServiceResponse.class);
        assertEquals(com.custom.android.app2pay.dao.customPay.Constants.OperationType.VOID, res.getActionTypeEnum());
    }

    /**
     * POSP17 (the POS amount exchange): each payment goes to the card terminal and its answer
     * comes back; two amounts are approved, a third above what is left on the card is refused.
     */
    @Test
    public void posp17PaymentsComeBackApprovedOrRefusedFromTheCardTerminal() throws Exception {
        // Card balance 5000: 2000 then 2500 are approved, leaving 500; 1000 exceeds that and is
        // refused.
        try (CardTerminalStandIn pos = new CardTerminalStandIn("12345678", 5000)) {
            StaticState.Impostazioni.IP_Scambio_Importo = "127.0.0.1";
            StaticState.Impostazioni.Port_Scambio_Importo = String.valueOf(pos.getPort());
            // The settings are static and shared by all tests, so each POSP17 test sets address,
            // port and the enable flag itself.
            StaticState.Impostazioni.Enable_Scambio_Importo = true;
            Activity till = Robolectric.buildActivity(Activity.class).setup().get();
            App2Pay p17 = new App2Pay(App2Pay.APP_TYPE.POSP17);
            List<Object[]> answers = new ArrayList<>();
            p17.setPaymentResult((ok, o) -> answers.add(new Object[]{ok, o}));
            // Each payment waits for its own answer, up to ten seconds, before the next one
            // starts, so answers arrive in payment order.
            for (long amount : new long[]{2000, 2500, 1000}) {
                int before = answers.size();
                p17.payCard(till, amount);
                long end = System.currentTimeMillis() + 10000;
                while (answers.size() == before && System.currentTimeMillis() < end) {
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper();
                }
            }
            assertEquals(3, answers.size());
            assertEquals(true, answers.get(0)[0]);
            assertEquals(true, answers.get(1)[0]);
            assertEquals(false, answers.get(2)[0]);
            assertEquals("FONDI INSUFFICIENTI", ((PoSP17Response) answers.get(2)[1]).getError());
            // The first approval reports card type 1, and the refused payment leaves the balance
            // at 500.
            assertEquals(1, ((PoSP17Response) answers.get(0)[1]).getCard());
            assertEquals(500, pos.balance);
        }
    }

    /**
     * POSP17: the terminal acknowledges a void and then closes the line (it works payments only);
     * the failed exchange still comes back to the caller as refused.
     */
    @Test
    public void posp17VoidCutOffByTheCardTerminalComesBackRefused() throws Exception {
        try (CardTerminalStandIn pos = new CardTerminalStandIn("12345678", 5000)) {
            StaticState.Impostazioni.IP_Scambio_Importo = "127.0.0.1";
            StaticState.Impostazioni.Port_Scambio_Importo = String.valueOf(pos.getPort());
            StaticState.Impostazioni.Enable_Scambio_Importo = true;
            Activity till = Robolectric.buildActivity(Activity.class).setup().get();
            App2Pay p17 = new App2Pay(App2Pay.APP_TYPE.POSP17);
            List<Object[]> answers = new ArrayList<>();
            p17.setPaymentResult((ok, o) -> answers.add(new Object[]{ok, o}));
            // The terminal acknowledges the void and then closes the connection.
            p17.payVoid(till);
            long end = System.currentTimeMillis() + 10000;
            while (answers.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, answers.size());
            // The cut-off exchange still yields exactly one answer, false.
            assertEquals(false, answers.get(0)[0]);
        }
    }

    /**
     * A package entry with just a name is enough to count the app as installed.
     */
    private static void install(Activity a, String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        shadowOf(a.getPackageManager()).installPackage(p);
    }
}

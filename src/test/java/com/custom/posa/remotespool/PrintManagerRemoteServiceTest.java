/*
 * Drives PrintManagerRemoteService against a local HTTP API server: preferences written through
 * DbManager, then lateInit, set up the remote transmission, and one queued document is sent twice,
 * first with a password the server refuses and then with the accepted one. The service reports
 * each run only through the static lastRemoteServiceResultMessage, which the test clears before
 * each start and polls with waitFor. The second test checks that startSendThread leaves the
 * running flag false when the local spool is off.
 */
package com.custom.posa.remotespool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.custom.posa.ControlApplication;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.spool.PrintManagerServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.RemoteDataApiStandIn;

/**
 * A document queued in remote_spool is posted by PrintManagerRemoteService to the
 * RemoteDataAPI (setDocument.php, Basic auth of the configured account) and leaves the queue;
 * refused credentials keep it queued.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintManagerRemoteServiceTest {

    @Test
    public void queuedInvoiceIsPostedToRemoteDataApiAndLeavesTheQueueOnlyWhenAccepted() throws Exception {
        ControlApplication app = (ControlApplication) RuntimeEnvironment.getApplication();
        // Grants the permissions and plugged-in battery state that the app's start-up expects of a
        // till.
        PrintManagerServiceTest.tillDevice(app);
        // Try-with-resources stops the server when the test ends; the constructor fixes the user
        // and password it accepts.
        try (RemoteDataApiStandIn api = new RemoteDataApiStandIn("AZ0001", "segreto")) {
            DbManager db = new DbManager();
            db.updatePreferences("Spool_Stampa", "TRUE");
            db.updatePreferences("RemoteDataAPITransmissionEnable", "TRUE");
            db.updatePreferences("RemoteDataAPIURLServer", api.url());
            db.updatePreferences("RemoteDataAPIUser", "AZ0001");
            // This password differs from the one the server accepts, so the first run must be
            // refused.
            db.updatePreferences("RemoteDataAPIPassword", "sbagliata");
            // The connection is closed before lateInit, which runs after the preferences are
            // written so that it starts from them.
            db.close();
            app.lateInit();

            DocumentRemoteServer doc = new DocumentRemoteServer();
            // Id 41 is checked again in the JSON the server receives.
            doc.setLocalId(41);
            doc.setDocumentType(DocumentRemoteServer.TypeDocument.fattura.getNumericType());
            db = new DbManager();
            // Exactly one SEND_DOCUMENT row is queued; queued() counts these rows.
            db.writeRemoteSpool(new RemoteSpoolData(RemoteSpoolData.ServerOperationType.SEND_DOCUMENT, doc));
            db.close();

            // Wrong password: the API refuses, the document stays queued.
            PrintManagerRemoteService.lastRemoteServiceResultMessage = "";
            Robolectric.buildService(PrintManagerRemoteService.class).create().startCommand(0, 1);
            // On timeout waitFor returns without failing, so the assertions below decide the
            // result.
            waitFor(() -> PrintManagerRemoteService.lastRemoteServiceResultMessage.contains("errorFlag=true"));
            assertEquals(1, queued());
            // The server records only accepted calls, so a refused run leaves the list empty.
            assertTrue(api.received().isEmpty());

            // The password is changed in the static settings, not in the preferences, so the
            // second run reads it from there.
            com.custom.posa.StaticState.Impostazioni.RemoteDataAPIPassword = "segreto";
            PrintManagerRemoteService.lastRemoteServiceResultMessage = "";
            Robolectric.buildService(PrintManagerRemoteService.class).create().startCommand(0, 1);
            waitFor(() -> PrintManagerRemoteService.lastRemoteServiceResultMessage.contains("errorFlag=false"));
            assertEquals(0, queued());
            RemoteDataApiStandIn.Call call = api.received().get(0);
            assertEquals("setDocument.php", call.page);
            assertEquals("AZ0001", call.form.get("clientLicenseId"));
            // The form's json field is decoded with Gson back into a DocumentRemoteServer to
            // compare its local id.
            assertEquals(41, new com.google.gson.Gson().fromJson(call.form.get("json"), DocumentRemoteServer.class).getLocalId().intValue());
        }
    }

    /** A start while the local spool is off leaves the service free, not busy for every later start. */
    @Test
    public void aStartWithTheLocalSpoolOffLeavesTheServiceFree() {
        com.custom.posa.StaticState.spool_locale = false;
        PrintManagerRemoteService service = Robolectric.buildService(PrintManagerRemoteService.class).create().get();
        // With spool_locale false the call must return without leaving running set.
        service.startSendThread();
        assertFalse(service.running);
    }

    /**
     * Opens its own DbManager and closes it, so each count reads the current table.
     */
    private static int queued() {
        DbManager db = new DbManager();
        int n = db.getSendRemoteDocumentListLength();
        db.close();
        return n;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls for up to 15 s; idling the main looper runs work the service posted there, and the
        // 100 ms sleep lets its worker thread progress.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }
}

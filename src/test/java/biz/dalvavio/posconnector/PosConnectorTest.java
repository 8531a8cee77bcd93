/*
 * Robolectric test that binds a live ConnectionLayerService instance into the shadow application,
 * then drives PosConnector through configure, startup and an EMV status request. Results come back
 * through callbacks, so Screen stores them and waitFor polls while idling the main looper.
 */
package biz.dalvavio.posconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import biz.dalvavio.posconnector.annotations.EmvGetStatusCompleted;
import biz.dalvavio.posconnector.annotations.StartupCompleted;
import biz.dalvavio.posconnector.common.Channel;
import biz.dalvavio.posconnector.common.ConfigurationResult;
import biz.dalvavio.posconnector.common.ConnectionType;
import biz.dalvavio.posconnector.common.OperationResult;
import biz.dalvavio.posconnector.common.ServiceInfo;
import biz.dalvavio.posconnector.common.ServiceStartupResult;
import biz.dalvavio.posconnector.common.ServiceStartupResultCode;
import biz.dalvavio.posconnector.common.ServiceType;
import biz.dalvavio.posconnector.common.StartupResult;
import biz.dalvavio.posconnector.common.TransportProtocol;

import biz.dalvavio.posconnector.emv.EmvGetStatusResult;
import biz.dalvavio.posconnector.emv.EmvOperationResult;
import biz.dalvavio.posconnector.emv.EmvStatusCode;

import android.app.Application;
import android.content.ComponentName;

import com.custom.posa.payments.Payments;
import com.velbelio.mpos.connectionlayer.ConnectionLayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The configuration the till's POS settings build (PAX over the connection layer, with a
 * terminal handler) is accepted, startup starts the service and reports it to the registered
 * @StartupCompleted method, and the service answers a status request through @EmvGetStatusCompleted.
 * No PAX terminal is on USB here, so the status says it is not connected.
 */
@RunWith(RobolectricTestRunner.class)
public class PosConnectorTest {

    /** The screen that registers for the connector's callbacks, as PosExchangeSettingsActivity does. */
    public static class Screen {
        volatile StartupResult startup;
        volatile EmvGetStatusResult status;

        @StartupCompleted
        public void onStartupComplete(StartupResult result) {
            startup = result;
        }

        @EmvGetStatusCompleted
        public void onGetStatusCompleted(EmvGetStatusResult result) {
            status = result;
        }
    }

    @Test
    public void configuredPaxServiceStartsAndReportsItsStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Created through its lifecycle, so onBind returns a working binder.
        ConnectionLayerService svc = Robolectric.buildService(ConnectionLayerService.class).create().get();
        // Any bindService for this component now receives that binder, so the connector talks to
        // the in-process service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionLayerService.class), svc.onBind(null));

        PosConnector pos = PosConnector.getInstance();
        // Builds the configuration with the service name CASSA1, which the startup result,
        // getServicesInfo and getServiceEmv later use as the key.
        String json = new Payments().getConfigurationJSON("CASSA1", ServiceType.PAXCL, "12345678", Channel.USB, false, "",
                "", "", true, "127.0.0.1", "20000", "GT1", TransportProtocol.NONE, ConnectionType.TCP, "", false);
        assertEquals(ConfigurationResult.CONFIGURED, pos.configure(json));
        // A second configure on the same instance returns INVALID_REQUEST, and configuring alone
        // lists no services until startup.
        assertEquals(ConfigurationResult.INVALID_REQUEST, pos.configure(json));
        assertTrue(pos.getServicesInfo().isEmpty());

        Screen screen = new Screen();
        pos.register(screen);
        // ACCEPTED only means the startup was taken on. The result arrives later through the
        // callback, so waitFor is needed.
        assertEquals(OperationResult.ACCEPTED, pos.startup());
        waitFor(() -> screen.startup != null);
        ServiceStartupResult r = screen.startup.getServiceStartupResults().get(0);
        assertEquals("CASSA1", r.getName());
        // The result message is used as the assertion text, so a failed start shows its reason.
        assertEquals(r.getResultMessage(), ServiceStartupResultCode.STARTED, r.getServiceStartupResultCode());

        List<ServiceInfo> services = pos.getServicesInfo();
        assertEquals(1, services.size());
        assertEquals("CASSA1", services.get(0).getName());
        assertEquals("carta di credito", services.get(0).getLabel("ita"));
        assertEquals("127.0.0.1", services.get(0).getGtIpAddress());

        // Looked up by the configured name; an unknown name throws, as checked below.
        PosConnectorEmv emv = pos.getServiceEmv("CASSA1");
        emv.register(screen);
        assertEquals(EmvOperationResult.ACCEPTED, emv.getStatus());
        // The status answer arrives later like the startup result, so it is waited for before its
        // code is read.
        waitFor(() -> screen.status != null);
        assertEquals(EmvStatusCode.DISCONNECTED, screen.status.getStatusCode());

        try {
            pos.getServiceEmv("CASSA2");
            fail("an unknown service was handed out");
        } catch (PosConnectorException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("No EMV service"));
        }
    }

    /**
     * Polls every 50 ms for up to 15 s, running pending main-looper tasks each round so posted
     * callbacks are delivered. The final assert fails with "timed out" if the condition never
     * held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}

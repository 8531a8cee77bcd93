package com.velbelio.mpos.connectionlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothStatusCodes;
import android.content.ComponentName;
import android.content.Intent;

import com.velbelio.mpos.common.Utility;
import com.velbelio.mpos.paxplugin.PaxMessage;
import com.velbelio.mpos.paxplugin.PaxMessageBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * ConnectionLayerBase starts and binds the manifest's ConnectionLayerService; the service
 * starts its status notifier and tells the bound screen the layer is up, and on shutdown that it
 * stopped, before stopping itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionLayerServiceTest {

    /** A screen of the payment library using the layer, with the annotated callbacks it offers. */
    public static class PosScreen extends Activity {
        boolean up, down;

        @ConnectionLayerStarted
        public void onLayerStarted() {
            up = true;
        }

        @ConnectionLayerStopped
        public void onLayerStopped() {
            down = true;
        }
    }

    @Test
    public void layerBindsTheServiceWhichReportsStartAndStopToTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectionLayerService svc = Robolectric.buildService(ConnectionLayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionLayerService.class), svc.onBind(null));
        PosScreen screen = Robolectric.buildActivity(PosScreen.class).setup().get();

        ConnectionLayerBase layer = new ConnectionLayerBase();
        layer.startup(screen);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ConnectionLayerService.class.getName(), started.getComponent().getClassName());
        waitFor(() -> screen.up);
        assertTrue(screen.up);
        assertSame(svc, layer.connectionLayerService);
        assertTrue(svc.isStartedUp());
        assertEquals(PosStatusCode.POS_STATUS_DISCONNECTED, svc.getPosStatus().getPosStatusCode());

        svc.shutdown();
        waitFor(() -> screen.down);
        assertTrue(screen.down);
        assertFalse(svc.isStartedUp());
    }

    @Test
    public void shutdownAfterConnectingATerminalStillReportsTheStopToTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectionLayerService svc = Robolectric.buildService(ConnectionLayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionLayerService.class), svc.onBind(null));
        PosScreen screen = Robolectric.buildActivity(PosScreen.class).setup().get();
        ConnectionLayerBase layer = new ConnectionLayerBase();
        layer.startup(screen);
        waitFor(() -> screen.up);

        // A PAX terminal on USB, as the till's POS settings configure it; none is plugged in here.
        PaxD200DeviceIdentifier terminal = new PaxD200DeviceIdentifier();
        terminal.setCommDeviceType(CommDeviceType.USB);
        assertTrue(layer.connectPos(terminal, "token"));
        layer.shutdown();
        waitFor(() -> screen.down);
        assertTrue(screen.down);
        assertFalse(svc.isStartedUp());
    }

    /** A data acquisition request as MessageDispatcher writes it: action 0x1A (hex), timeout 30 s (decimal). */
    @Test
    public void actionRequestCarriesTheActionValueAndTimeoutTheDispatcherWrites() {
        PaxMessage m = new PaxMessage();
        m.addIntegerFieldValue("messageType", 33, 16);
        m.addStringFieldValue("userId", "");
        m.addIntegerFieldValue("actionValue", 0x1A, 16);
        m.addIntegerFieldValue("timeout", 30, 10);
        m.addIntegerFieldValue("customerCancel", 1, 10);
        m.addIntegerFieldValue("showOnDisplay", 0, 10);
        String frame = Utility.byteArrayToAsciiHex(new PaxMessageBuilder().build(m));
        // Each one-byte field after the user id: length 01 and its value.
        assertTrue(frame, frame.contains("011A011E01010100"));
    }

    /** On a fresh install no operation id is stored yet; the stub POS still reads the card. */
    @Test
    public void customCardReadingBeforeAnyOperationReturnsTheCard() {
        PosPluginStub.setContext(RuntimeEnvironment.getApplication());
        PosPluginStub pos = new PosPluginStub();
        pos.init();
        pos.delaySeconds = 0;
        CustomCardReadingResult card = pos.customCardReading(1, "", 0, 0, "", 0, 0, "", 0, 0, "", 0, 0, "", 0, 0, "");
        assertEquals("12345678", card.getTerminalId());
        pos.init();
        assertNull(pos.lastOperationId);
    }

    /** A BLE write the link refuses (one still pending) fails like a socket write, not silently. */
    @Test(expected = IOException.class)
    public void refusedBleWriteFailsTheSend() throws Exception {
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        new Bluetooth().new TransmitStream(gatt, tx).write(new byte[] {2, 3});
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}

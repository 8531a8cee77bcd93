/*
 * Exercises the mPOS connection layer: ConnectionLayerBase starting and binding
 * ConnectionLayerService and receiving its annotated start and stop callbacks, PAX message
 * encoding, the stub POS card read, a refused BLE write, and MessageDispatcher's exchanges with a
 * terminal. The Terminal class replaces the link: it extends StreamServer, so the dispatcher's
 * sends come to its send method, and it feeds answer frames back through appendToInputBuffer and
 * onDataReceived on one daemon thread, in order. Tests wait with waitFor, which idles the main
 * looper because the service's callbacks are posted there.
 */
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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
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
        /**
         * Set by the two annotated callbacks and polled by waitFor from the test thread.
         */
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
        // startup both starts the service and binds to it; the started intent shows the start.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ConnectionLayerService.class.getName(), started.getComponent().getClassName());
        waitFor(() -> screen.up);
        assertTrue(screen.up);
        assertSame(svc, layer.connectionLayerService);
        assertTrue(svc.isStartedUp());
        // No terminal has been connected, so the status is disconnected.
        assertEquals(PosStatusCode.POS_STATUS_DISCONNECTED, svc.getPosStatus().getPosStatusCode());

        // Shutdown here comes from the service side; the next test shuts down through the layer.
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
        // connectPos returns true even though no USB device is attached.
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
        // The third argument is the radix of the value: 16 for actionValue, so 0x1A, and 10 for
        // timeout, so 30.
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
        // The context is set before init, which reads the stored operation id.
        PosPluginStub.setContext(RuntimeEnvironment.getApplication());
        PosPluginStub pos = new PosPluginStub();
        pos.init();
        // Zero delay keeps the stub from pausing before it answers.
        pos.delaySeconds = 0;
        CustomCardReadingResult card = pos.customCardReading(1, "", 0, 0, "", 0, 0, "", 0, 0, "", 0, 0, "", 0, 0, "");
        assertEquals("12345678", card.getTerminalId());
        // A second init reloads state; lastOperationId stays null because the read stored no
        // operation id.
        pos.init();
        assertNull(pos.lastOperationId);
    }

    /** A BLE write the link refuses (one still pending) fails like a socket write, not silently. */
    @Test(expected = IOException.class)
    public void refusedBleWriteFailsTheSend() throws Exception {
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        // writeCharacteristic now returns the busy code, as when a write is still pending on the
        // link.
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        // TransmitStream is an inner class, so it needs a Bluetooth instance; the expected
        // IOException comes from this write.
        new Bluetooth().new TransmitStream(gatt, tx).write(new byte[] {2, 3});
    }

    /**
     * The terminal's end of the dispatcher's link. It acknowledges each request, then says the
     * next queued answer (message types; 0 is a half-second pause); what it says reaches the
     * dispatcher on the link's own thread, as the link's reader posts it.
     */
    static class Terminal extends StreamServer implements ICommDevice {
        final MessageDispatcher dispatcher;
        /**
         * One daemon thread delivers frames in submission order and does not keep the JVM alive
         * after a test.
         */
        final ExecutorService link = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        /**
         * Each request from the dispatcher consumes at most one entry; an empty queue means the
         * request gets only the acknowledgement.
         */
        final Queue<int[]> answers = new ConcurrentLinkedQueue<>();
        /**
         * Records request types only, never acknowledgements, as the assertion at 592 relies on.
         */
        final List<Integer> requests = new CopyOnWriteArrayList<>();
        /**
         * Sequence number written into byte 4 of each frame, incremented per frame and truncated
         * to a byte.
         */
        int counter;

        Terminal(MessageDispatcher dispatcher) {
            this.dispatcher = dispatcher;
            dispatcher.init();
            // Points the dispatcher's sends at this object instead of a real link.
            dispatcher.streamServer = this;
        }

        @Override public void initializeAnnotations() { }
        @Override public boolean openConnection() { return true; }
        @Override public void closeConnection() { }
        @Override public ConnectionErrorCode getConnectionErrorCode() { return ConnectionErrorCode.SUCCESS; }

        @Override
        public void send(byte[] frame) {
            // Type is bytes 1 and 2 big-endian, for example 0x80 and 0x33 give 0x8033.
            int type = (frame[1] & 0xFF) << 8 | frame[2] & 0xFF;
            // Type 6 is the acknowledgement; the dispatcher's own acknowledgements get no reply
            // and are not recorded.
            if (type == 6) return;
            // The acknowledgement is queued before any answer so the dispatcher sees it first.
            say(6);
            requests.add(type);
            int[] answer = answers.poll();
            for (int i = 0; answer != null && i < answer.length; i++) say(answer[i]);
        }

        /** A message of the given type with an empty body, framed as the parser reads it. */
        synchronized void say(int type) {
            byte[] f = new byte[38];
            f[0] = 2; f[1] = (byte) (type >> 8); f[2] = (byte) type; f[3] = 1; f[4] = (byte) ++counter;
            link.submit(() -> {
                // Type 0 sends nothing but delays every later frame on the link thread by half a
                // second.
                if (type == 0) Thread.sleep(500);
                else {
                    appendToInputBuffer(f, f.length);
                    // Buffering before notifying matches how the link's reader hands data to the
                    // dispatcher.
                    dispatcher.onDataReceived();
                }
                // Returning null makes the lambda a Callable, which allows Thread.sleep's
                // InterruptedException.
                return null;
            });
        }
    }

    @Test
    public void statusMessageFromTheTerminalReachesTheListener() throws Exception {
        MessageDispatcher d = new MessageDispatcher(RuntimeEnvironment.getApplication());
        Terminal terminal = new Terminal(d);
        List<StatusMessageResult> got = new CopyOnWriteArrayList<>();
        d.setCustomObjectListener(got::add);
        // 0x31 is the status message whose result the listener receives.
        terminal.say(0x31);
        waitFor(() -> !got.isEmpty());
        assertEquals(1, got.size());
        // The listener gets the same object the dispatcher keeps as its current status result.
        assertSame(got.get(0), d.getStatusMessageResult());
    }

    @Test
    public void linkDropEndsAMenuOperationWaitingForItsReply() throws Exception {
        MessageDispatcher d = new MessageDispatcher(RuntimeEnvironment.getApplication());
        Terminal terminal = new Terminal(d);
        // As a connect leaves it: the authentication answered (8001), the session ended (17).
        terminal.say(0x8001);
        terminal.say(0x17);
        waitFor(() -> d.getBufferedPosStatusCode() == PosStatusCode.POS_STATUS_TO_CONFIGURE);
        AtomicBoolean ended = new AtomicBoolean();
        // showPosMenu blocks until it gets a reply, so it runs on its own daemon thread while the
        // test drops the link.
        Thread menu = new Thread(() -> {
            d.showPosMenu();
            ended.set(true);
        });
        menu.setDaemon(true);
        menu.start();
        // Request 9 is the menu request; with no queued answer the terminal only acknowledges it.
        waitFor(() -> terminal.requests.contains(9));
        // The link drops before the terminal answers the menu request.
        terminal.link.execute(d::onBluetoothConnectionDropped);
        waitFor(ended::get);
        assertTrue(ended.get());
        assertEquals(PosStatusCode.POS_STATUS_DISCONNECTED, d.getBufferedPosStatusCode());
    }

    @Test
    public void softwareVersionOfTheEndSessionMessageIsReported() {
        MessageDispatcher d = new MessageDispatcher(RuntimeEnvironment.getApplication());
        d.init();
        // The end-session message is set directly, so refresh reads its softwareVersion field
        // without any exchange.
        d.pendingMessage = new PaxMessage();
        d.pendingMessage.addStringFieldValue("softwareVersion", "01.05");
        d.refreshStatusFromEndSessionMessage();
        assertEquals("01.05", d.getPosSoftwareVersion());
    }

    @Test
    public void fileSendWaitsForEachPacketsReplyPastAnotherMessage() throws Exception {
        MessageDispatcher d = new MessageDispatcher(RuntimeEnvironment.getApplication());
        Terminal terminal = new Terminal(d);
        // The end-session message alone moves the status to POS_STATUS_TO_CONFIGURE.
        terminal.say(0x17);
        waitFor(() -> d.getBufferedPosStatusCode() == PosStatusCode.POS_STATUS_TO_CONFIGURE);
        File file = File.createTempFile("logo", ".png");
        Files.write(file.toPath(), new byte[10000]);
        // Packet 1: another message (801B) comes before its 8033; packet 2: its 8033.
        terminal.answers.add(new int[]{0x801B, 0, 0x8033});
        terminal.answers.add(new int[]{0x8033});
        FileSendRequest request = new FileSendRequest(file, FileType.IDLE_LOGO, "");
        assertEquals(SendFileToTerminalResult.SUCCESS, d.sendFileToTerminal(request));
        // One 0x33 request per packet, so 10000 bytes go as two packets; acknowledgements are not
        // recorded.
        assertEquals(List.of(0x33, 0x33), terminal.requests);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s and returns without failing on timeout; the assertions after it
        // decide the result.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}

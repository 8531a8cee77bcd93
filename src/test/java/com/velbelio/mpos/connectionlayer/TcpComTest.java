package com.velbelio.mpos.connectionlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velbelio.ber.BerTlv;
import com.velbelio.ber.TlvDataObject;
import com.velbelio.mpos.common.Buffer;
import com.velbelio.mpos.paxplugin.PaxMessage;
import com.velbelio.mpos.paxplugin.PaxMessageBuilder;

import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The connection layer's TCP transport carries BER-TLV messages to a terminal and hands the
 * terminal's answer to the receiver's @WlanDataReceived method; a refused connection is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpComTest {

    static final byte[] MATRICOLA = {(byte) 0xDF, 0x32};
    static final byte[] AMOUNT = {(byte) 0xDF, 0x41};

    /** The receiver the layer notifies, as MessageDispatcher is. */
    public static class Receiver {
        volatile int received;

        @WlanDataReceived
        public void onData() {
            received++;
        }
    }

    @Test
    public void tlvRequestGoesToTheTerminalAndItsAnswerComesBackParsed() throws Exception {
        ServerSocket terminal = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The terminal reads a TLV request and answers with its serial and the amount it was asked for.
        Thread t = new Thread(() -> {
            try (Socket s = terminal.accept()) {
                InputStream in = s.getInputStream();
                byte[] buf = new byte[256];
                int n = in.read(buf);
                TlvDataObject[] req = new BerTlv().parse(Arrays.copyOf(buf, n));
                Buffer out = new Buffer();
                new BerTlv().append(out, new TlvDataObject[]{
                        new TlvDataObject(MATRICOLA, "80000123"),
                        new TlvDataObject(AMOUNT, new BerTlv().lookForTag(req, AMOUNT).getValue())});
                s.getOutputStream().write(out.getDataBuffer());
                s.getOutputStream().flush();
                in.read(buf);
            } catch (Exception ignored) {
            }
        });
        t.start();

        TcpCom com = new TcpCom("127.0.0.1", terminal.getLocalPort());
        Receiver receiver = new Receiver();
        assertTrue(com.open(receiver));
        assertEquals(StreamServer.StreamServerStatus.STREAM_SERVER_CONNECTED, com.getStreamServerStatus());

        Buffer request = new Buffer();
        new BerTlv().append(request, new TlvDataObject(AMOUNT, "000000001250"));
        com.send(request.getDataBuffer());
        waitFor(() -> receiver.received > 0);
        assertTrue(receiver.received > 0);

        TlvDataObject[] answer = new BerTlv().parse(com.read());
        assertEquals("80000123", new String(new BerTlv().lookForTag(answer, MATRICOLA).getValue()));
        assertArrayEquals("000000001250".getBytes(), new BerTlv().lookForTag(answer, AMOUNT).getValue());
        com.close();
        terminal.close();

        // Nothing listens any more: the open fails and says why.
        TcpCom gone = new TcpCom("127.0.0.1", terminal.getLocalPort());
        gone.setConnectionTimeout(2000);
        assertFalse(gone.open(new Receiver()));
        assertEquals(StreamServer.StreamServerStatus.STREAM_SERVER_DISCONNECTED, gone.getStreamServerStatus());
        assertEquals(ConnectionErrorCode.CONNECTION_ERROR_FAILED, gone.getConnectionErrorCode());
    }

    @Test
    public void linkClosedAndOpenedAgainConnects() throws Exception {
        ServerSocket terminal = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        TcpCom com = new TcpCom("127.0.0.1", terminal.getLocalPort());
        // As MessageDispatcher does on a terminal's connection request: close the live link, open it
        // again, on its own Looper thread.
        HandlerThread dispatcher = new HandlerThread("dispatcher");
        dispatcher.start();
        AtomicBoolean reopened = new AtomicBoolean();
        new Handler(dispatcher.getLooper()).post(() -> {
            com.open(new Receiver());
            com.close();
            reopened.set(com.open(new Receiver()));
        });
        waitFor(reopened::get);
        assertTrue(reopened.get());
        assertEquals(StreamServer.StreamServerStatus.STREAM_SERVER_CONNECTED, com.getStreamServerStatus());
        com.close();
        terminal.close();
        dispatcher.quit();
    }

    /** A sync update of a kit of two whole blocks: the second goes out as the last one, and the POS starts the update. */
    @Test
    public void updateKitOfWholeBlocksSendsItsLastBlockAndEnds() throws Exception {
        PaxTerminal terminal = new PaxTerminal();
        MessageDispatcher d = dispatcherFor(terminal);
        AtomicReference<PosSoftwareUpdateResultCode> result = update(d, kit(2 * 9216), 0);
        waitFor(() -> result.get() != null);
        assertEquals(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_PERFORMED, result.get());
        assertEquals(Arrays.asList("13", "14", "14", "15"), terminal.received);
    }

    /** The message after 8015 in the same read is still handled: a 0016 gets its 8016 reply. */
    @Test
    public void messageAfterTheUpdateResultIsStillHandled() throws Exception {
        PaxTerminal terminal = new PaxTerminal();
        terminal.answers.put("15", new String[]{"8015", "16"});
        MessageDispatcher d = dispatcherFor(terminal);
        AtomicReference<PosSoftwareUpdateResultCode> result = update(d, kit(100), 0);
        waitFor(() -> terminal.received.contains("8016"));
        assertEquals(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_PERFORMED, result.get());
        assertEquals(Arrays.asList("13", "14", "15", "8016"), terminal.received);
    }

    /** An async update paused by the user and resumed from the application thread sends the rest of the kit. */
    @Test
    public void asyncUpdateResumedByTheApplicationSendsTheRestOfTheKit() throws Exception {
        PaxTerminal terminal = new PaxTerminal();
        MessageDispatcher d = dispatcherFor(terminal);
        terminal.beforeBlockAnswer = () -> assertEquals(1, d.pausePosSoftwareUpdate());
        AtomicReference<PosSoftwareUpdateResultCode> result = update(d, kit(2 * 9216 + 100), 0x80000000L);
        waitFor(() -> terminal.received.contains("14") && !d.posSoftwareUpdateBlockLock.isLocked());
        terminal.beforeBlockAnswer = () -> { };
        assertEquals(1, d.resumePosSoftwareUpdate());
        waitFor(() -> result.get() != null);
        assertEquals(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_PERFORMED, result.get());
        assertEquals(Arrays.asList("13", "14", "14", "14", "15"), terminal.received);
    }

    /**
     * A PAX terminal on TCP as the dispatcher drives it: it answers the update kit's prepare (13),
     * blocks (14) and start (15) with 8013, 8014 and 8015, and records what it receives but the acks.
     */
    static class PaxTerminal extends Thread {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final List<String> received = new CopyOnWriteArrayList<>();
        final Map<String, String[]> answers = new ConcurrentHashMap<>();
        volatile Runnable beforeBlockAnswer = () -> { };
        OutputStream out;
        int counter;

        PaxTerminal() throws IOException {
            answers.put("13", new String[]{"8013"});
            answers.put("14", new String[]{"8014"});
            answers.put("15", new String[]{"8015"});
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try (Socket s = server.accept()) {
                out = s.getOutputStream();
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] header = new byte[33];
                while (true) {
                    // Frame: 02, type (2 bytes), 01, counter, ids (24 bytes), body length (4), body, 03, CRC (4).
                    in.readFully(header);
                    in.readFully(new byte[ByteBuffer.wrap(header, 29, 4).getInt() + 5]);
                    String type = Integer.toHexString(ByteBuffer.wrap(header, 1, 2).getShort() & 0xFFFF).toUpperCase();
                    if (type.equals("6")) {
                        continue;
                    }
                    received.add(type);
                    if (type.equals("14")) {
                        beforeBlockAnswer.run();
                    }
                    send(answers.getOrDefault(type, new String[0]));
                }
            } catch (IOException ignored) {
            }
        }

        /** Writes messages of the given types together, in one write. */
        void send(String... types) throws IOException {
            ByteArrayOutputStream frames = new ByteArrayOutputStream();
            for (String type : types) {
                PaxMessage m = new PaxMessage();
                m.addStringFieldValue("messageType", type);
                m.addIntegerFieldValue("messageCounter", ++counter, 16);
                m.addStringFieldValue("mobileDeviceId", "00000000000000000000000000000000");
                m.addStringFieldValue("dongleSerialNumber", "00000000");
                frames.write(new PaxMessageBuilder().build(m));
            }
            out.write(frames.toByteArray());
            out.flush();
        }
    }

    /** An operative dispatcher linked to the terminal from a Looper thread of its own, as connectPos links it. */
    private static MessageDispatcher dispatcherFor(PaxTerminal terminal) throws InterruptedException {
        MessageDispatcher d = new MessageDispatcher(RuntimeEnvironment.getApplication());
        d.init();
        d.streamServer = new TcpCom("127.0.0.1", terminal.server.getLocalPort());
        HandlerThread looper = new HandlerThread("dispatcher");
        looper.start();
        AtomicBoolean open = new AtomicBoolean();
        new Handler(looper.getLooper()).post(() -> open.set(d.streamServer.open(d)));
        waitFor(open::get);
        d.setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATIVE, null);
        return d;
    }

    private static File kit(int size) throws IOException {
        File f = File.createTempFile("kit", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /** posSoftwareUpdate on a thread of its own, as the application calls it; the result stays null while it waits. */
    private static AtomicReference<PosSoftwareUpdateResultCode> update(MessageDispatcher d, File kit, long options) {
        AtomicReference<PosSoftwareUpdateResultCode> result = new AtomicReference<>();
        Thread t = new Thread(() -> result.set(d.posSoftwareUpdate(kit.getPath(), "", options, null).getResult()));
        t.setDaemon(true);
        t.start();
        return result;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}

package com.velbelio.mpos.connectionlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velbelio.ber.BerTlv;
import com.velbelio.ber.TlvDataObject;
import com.velbelio.mpos.common.Buffer;

import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}

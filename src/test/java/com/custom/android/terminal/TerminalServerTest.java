/*
 * Drives the till's LAN servers through real sockets from a Robolectric test. The first test to
 * run starts TerminalService the way the alarm does, and `@AfterClass` stops the servers; the
 * tests in between share the running servers and the database. Handheld tests go through request()
 * or write(). Both open a connection, use session() to swap the default key for a per-connection
 * one, and then send frames built by send(). Each frame wraps a body made by body(), encrypted
 * with that key. Tests that change shared static state (the kitchen-monitor settings, the
 * PrintManager singleton) or database rows reset what they depend on first.
 */
package com.custom.android.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.custom.android.kmon.communication.SocketCommClientKMon;
import com.custom.android.kmon.dao.Message;
import com.custom.android.kmon.dao.Settings;
import com.custom.android.kmon.dao.Ticket;
import com.custom.android.terminal.communication.SocketComm;
import com.custom.android.terminal.communication.SocketCommHash;
import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.android.terminal.dao.TerminalBaseOrderItem;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.MobileDev;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.spool.SpoolData;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * The servers the till offers on the LAN, started as the program starts them (the alarm's
 * TerminalService → TerminalManager.StartServer) and driven by real sockets from here: the handheld
 * protocol on TCP 1789, the discovery on UDP 15002/15003 and the kitchen-monitor link on TCP 1791.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalServerTest {

    /**
     * Placed at the start of every address block by addressed(); MAC_TEXT is the same six bytes in
     * the textual form the database calls in these tests take, so the two must stay in step.
     */
    private static final byte[] MAC = {0x02, 0x11, 0x22, 0x33, 0x44, 0x55};
    private static final String MAC_TEXT = "02:11:22:33:44:55";

    /**
     * Runs before each test, but the serverStarted guard means only the first test actually starts
     * the servers; later tests reuse them.
     */
    @Before
    public void startServers() throws Exception {
        // Started once for the class, as the alarm's first start does; stopped after it.
        if (!TerminalManager.serverStarted) {
            // The ports are fixed and machine-wide: wait until no other run holds them.
            waitFree(SocketComm.SERVER_PORT, 1791, 15002, 15003);
            // Flags 0 and start id 1. This is the same onStartCommand path the periodic alarm
            // triggers.
            Robolectric.buildService(TerminalService.class).create().startCommand(0, 1);
            // Only the TCP ports can be probed by connecting; the UDP discovery port has no such
            // check, so the discovery test retries its probe instead.
            waitListening(SocketComm.SERVER_PORT, 1791);
        }
        assertTrue(TerminalManager.serverStarted);
    }

    /**
     * The 120 s deadline is shared by all ports, not given to each. Once it has passed, the method
     * returns quietly and the server start goes ahead anyway, failing later if a port is still
     * taken.
     */
    private static void waitFree(int... ports) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        for (int port : ports) {
            while (System.currentTimeMillis() < end) {
                // A port counts as free only if both a TCP and a UDP socket can bind it;
                // try-with-resources closes both at once. The break leaves only the inner while,
                // so the next port is checked.
                try (java.net.ServerSocket t = new java.net.ServerSocket(port); DatagramSocket u = new DatagramSocket(port)) {
                    break;
                } catch (java.io.IOException busy) {
                    Thread.sleep(500);
                }
            }
        }
    }

    /**
     * Same shape as waitFree, with one 10 s deadline for all ports. A successful connect shows the
     * server is accepting, and the probe socket is closed straight away.
     */
    private static void waitListening(int... ports) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (int port : ports) {
            while (System.currentTimeMillis() < end) {
                try (Socket probe = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException notYet) {
                    Thread.sleep(100);
                }
            }
        }
    }

    /**
     * Stops the servers so the fixed, machine-wide ports are free for whatever runs after this
     * class.
     */
    @AfterClass
    public static void stopServers() {
        if (TerminalManager.instance != null) TerminalManager.instance.StopServer();
    }

    @Test
    public void handheldReadsTheOperatorsOnlyWhenItsDeviceIsEnabled() throws Exception {
        DbManager db = new DbManager();
        // JUnit fixes no test order, and handheldOrderIsBookedOnTheTable leaves an enabled row for
        // this MAC. Clearing the rows first makes the first request below meet an unknown device.
        db.deleteAllConnectionMacAddress();
        Operatore op = new Operatore();
        op.Nome = "Waiter1";
        op.Password = "7";
        op.Comande = true;
        db.archiviUpdateInsertOperatori(op);
        db.close();

        // No mobile-device licence: the handheld is recorded, not enabled, and refused.
        Exchange x = request("1.00-C_4OPER");
        assertEquals(SocketComm.CMD_NACK, x.command);
        // The first payload byte of the NACK is the error code.
        assertEquals(SocketComm.ERROR_INVALID_MAC, x.payload[0]);
        db = new DbManager();
        assertTrue(db.macAlreadySet(MAC_TEXT));
        // The MAC is known to macAlreadySet, yet the lookup by MAC returns no rows.
        assertEquals(0, db.getConnectionMacAddress(MAC_TEXT).size());

        // Behind the gate: the device row as the licence match writes it (enabled).
        MobileDev dev = new MobileDev();
        dev.setMac(MAC_TEXT);
        dev.setNome("");
        dev.setAbilitato(true);
        // Clearing before inserting leaves exactly one row for the MAC, which is the row get(0)
        // reads below.
        db.deleteAllConnectionMacAddress();
        db.setConnectionMacAddress(dev);
        db.close();

        x = request("1.00-C_4OPER");
        // After an ACK, request() replaces the command with the second frame's command. The
        // payload is then the decrypted file without its 8-byte checksum and magic.
        assertEquals(SocketComm.CMD_SEND_FILE, x.command);
        String lines = new String(x.payload, StandardCharsets.UTF_8);
        assertTrue(lines, lines.startsWith("O"));
        assertTrue(lines, lines.contains("Waiter1"));
        // The inserted row never had an IP set, so the loopback address here comes from the
        // handheld's connection.
        assertEquals("the handheld's address is recorded", "127.0.0.1",
                new DbManager().getConnectionMacAddress(MAC_TEXT).get(0).getIp());
    }

    @Test
    public void handheldOrderIsBookedOnTheTable() throws Exception {
        DbManager db = new DbManager();
        db.deleteAllConnectionMacAddress();
        MobileDev dev = new MobileDev();
        dev.setMac(MAC_TEXT);
        dev.setNome("");
        dev.setAbilitato(true);
        db.setConnectionMacAddress(dev);
        // Archives as the till's screens save them: the VAT rate the default department 1 is
        // assigned to (on a till read from the fiscal printer), category, article, room, table.
        Iva vat = new Iva();
        vat.setID(0);
        vat.setDescrizione("10%");
        vat.setValore(10);
        db.archiviUpdateInsertIva(vat, true);
        Categorie food = new Categorie();
        food.Descrizione = "Food";
        db.archiviUpdateInsertCategoria(food);
        Articoli pizza = new Articoli();
        pizza.Descrizione = "Pizza";
        pizza.Prezzo1 = 8.5;
        pizza.Reparto = 1;
        // Read after the category insert, so the article is linked through the ID the insert
        // leaves on the object; the same goes for sala.ID_Sale, table.ID_Tavoli and
        // pizza.ID_Articoli below.
        pizza.Categoria = food.ID_Categorie;
        db.archiviUpdateInsertArticoli(pizza);
        Sala sala = new Sala();
        sala.Descrizione = "Garden";
        db.archiviUpdateInsertSale(sala);
        Tavolo table = new Tavolo();
        table.Descrizione = "T7";
        table.PostiDisponibili = 4;
        db.archiviUpdateInsertTavolo(table, sala.ID_Sale);
        db.close();

        // Two pizzas for T7, as the handheld writes an order line.
        TerminalBaseOrderItem line = new TerminalBaseOrderItem();
        line.Table = table.ID_Tavoli;
        line.Id = pizza.ID_Articoli;
        line.Description = "Pizza";
        line.Price = 8.5;
        line.Quantity = 2;
        line.Department = 1;
        line.Clerk = 1;
        line.TableName = "T7";
        // write() returns the command of the last frame it read. An ACK means the server accepted
        // both the WRITE_FILE header and the data; sequence 1 goes into the header's index byte.
        assertEquals(SocketComm.CMD_ACK, write("1.00-C_ORD", line.toLineBuffer(), 1));

        // The table spooler books it on the table's open bill.
        Scontrino bill = null;
        // Booking happens after the ACK, so the test polls every 200 ms for up to 15 s. Each round
        // opens and closes its own DbManager.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            db = new DbManager();
            bill = db.CaricaScontrinoAperto(table.ID_Tavoli);
            db.close();
            if (bill != null && !bill.Righe.isEmpty()) break;
        }
        // One order line with quantity 2 must give a single bill row with quantity 2, not two
        // rows.
        assertEquals(1, bill.Righe.size());
        assertEquals("Pizza", bill.Righe.get(0).Descrizione);
        assertEquals(2.0, bill.Righe.get(0).Qta, 0.001);
    }

    @Test
    public void discoveryAnswersAProbeOn15003() throws Exception {
        // The reply goes to the sender's address on 15003, where the server's own sender socket
        // is bound on the wildcard address; this one binds the loopback address itself.
        try (DatagramSocket s = new DatagramSocket(null)) {
            // SO_REUSEADDR must be set before bind to take effect. That is why the socket is
            // created unbound with new DatagramSocket(null).
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 15003));
            s.setSoTimeout(5000);
            byte[] ask = "<CECU><0000>".getBytes(StandardCharsets.US_ASCII);
            // A reply longer than 100 bytes would be cut to the buffer size.
            DatagramPacket reply = new DatagramPacket(new byte[100], 100);
            String got = null;
            // Up to five probes with a 5 s wait each, about 25 s at most, since a datagram can be
            // lost or the server may not be reading yet.
            for (int i = 0; i < 5 && got == null; i++) {
                s.send(new DatagramPacket(ask, ask.length, InetAddress.getLoopbackAddress(), 15002));
                try {
                    s.receive(reply);
                    // getLength() limits the text to the bytes actually received, not the whole
                    // 100-byte buffer.
                    got = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.US_ASCII);
                } catch (java.net.SocketTimeoutException retry) { }
            }
            assertNotNull("no discovery answer", got);
            assertTrue(got, got.startsWith("<CECU><MAC>"));
        }
    }

    @Test
    public void kitchenMonitorOrderDoneIsQueuedForPrinting() throws Exception {
        // Global settings that are not restored afterwards. printer_id 1 is what the queued job's
        // IdModuloComanda is checked against below.
        StaticState.Impostazioni.KM_GENERIC[0].setEnabled(true);
        StaticState.Impostazioni.KM_GENERIC[0].setIp("127.0.0.1");
        StaticState.Impostazioni.KM_GENERIC[0].setName("Pizza");
        StaticState.Impostazioni.KM_GENERIC[0].printer_id = 1;
        DbManager db = new DbManager();
        // Emptying the print spool means the ORDINE_EVASO count below sees only the job this
        // message creates.
        db.deleteSpool();
        db.close();

        // A monitor reports a served ticket (message type 2), as a monitor client would.
        Message msg = new Message();
        msg.setTypeMessage(2);
        Settings settings = new Settings();
        settings.setIPCallBack("127.0.0.1");
        msg.setSettingsList(settings);
        Ticket t = new Ticket();
        ArrayList<Ticket> tickets = new ArrayList<>();
        tickets.add(t);
        msg.setTicketsList(tickets);
        String json = new Gson().toJson(msg);

        SocketCommClientKMon client = new SocketCommClientKMon(1791);
        // Sends the JSON on port 1791 and waits for the monitor server's reply in the calling
        // thread.
        client.StartClientReqRespSync("127.0.0.1", json, 10000, 1);
        assertEquals(0, client.GetOperationResult());
        assertEquals("This is my response", client.GetOperationResponse().GetResponse());

        db = new DbManager();
        List<SpoolData> done = new ArrayList<>();
        // Keeps only the spooled jobs whose printer command is ORDINE_EVASO, leaving out any other
        // queued work.
        for (SpoolData d : db.getStampaBili(50))
            if (d.comandiStampante == PrinterDriver.ComandiStampante.ORDINE_EVASO) done.add(d);
        db.close();
        assertEquals(1, done.size());
        assertEquals(1, done.get(0).datiStampante.IdModuloComanda);
        // The job carries the monitor's JSON exactly as it was sent.
        assertEquals(json, done.get(0).datiStampante.ticketData);
    }

    /** A dematerialized receipt whose printer fails before the request thread waits still gets its reply. */
    @Test
    public void dematerializedReceiptAnswersWhenThePrinterFailsAtOnce() throws Exception {
        // Kept so the finally block can put the real singleton back, whether the test passes or
        // fails.
        PrintManager before = PrintManager.instance;
        PrintManager.instance = new PrintManager(RuntimeEnvironment.getApplication()) {
            @Override public void stampaScontrino(int tipo, DatiStampante d, StampanteListener l) {
                // Both callbacks run synchronously inside stampaScontrino, on the caller's thread,
                // so the error and the end of communication are reported before the call returns.
                l.riceviMessaggio(StampanteListener.RispostaStampante.ERRORE_GENERICO);
                l.getComunicationInterface().comunicationEnd();
            }
            // A no-op, so nothing reaches a real printer.
            @Override public void RiStampaScontrino(DatiStampante d, StampanteListener l) { }
        };
        try {
            // Runs on its own thread so that get(10 s) bounds the wait; a hang shows up as a
            // TimeoutException instead of blocking the suite.
            FutureTask<byte[]> ask = new FutureTask<>(() -> new ServerCallback(null, RuntimeEnvironment.getApplication())
                    .handleDematerializedReceipt("C_DEMA${}$0$1"));
            new Thread(ask).start();
            String reply = new String(ask.get(10, TimeUnit.SECONDS), StandardCharsets.UTF_8);
            // The reply is JSON text, checked for the error code the handler reports.
            assertTrue(reply, reply.contains("\"errorCode\": 21"));
        } finally {
            PrintManager.instance = before;
        }
    }

    // ---- the handheld side of the 1789 protocol, as SocketComm frames it ----

    static final class Exchange {
        /**
         * The command byte of the last frame read; payload is that frame's data, decrypted only
         * when a file followed an ACK.
         */
        byte command;
        byte[] payload;
    }

    /**
    * One read session: GET_HASH with the default key, the server's SET_HASH gives the session IV,
    * READ_FILE carries the device address and the command; the answer is a NACK or ACK + file.
    */
    private static Exchange request(String file) throws Exception {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", SocketComm.SERVER_PORT), 3000);
            // A silent server makes the read throw after 15 s instead of blocking.
            s.setSoTimeout(15000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            SocketCommHash hash = session(in, out);
            send(out, SocketComm.CMD_READ_FILE, (byte) 0, hash.encrypt(body(addressed(file))));

            Exchange x = new Exchange();
            byte[][] answer = receive(in);
            x.command = answer[0][0];
            x.payload = answer[1];
            // Only an ACK is followed by a file frame. A NACK's payload is kept as received,
            // without decryption.
            if (x.command == SocketComm.CMD_ACK) {
                byte[][] file2 = receive(in);
                x.command = file2[0][0];
                byte[] dec = hash.decrypt(file2[1]);
                // The first 4 bytes hold the checksum, read big-endian. Masking with 0xFFFFFFFFL
                // turns the signed int into the unsigned value CRC32.getValue() returns; for
                // example, checksum bytes FF FF FF FE give 4294967294, not -2.
                assertEquals(crc(dec, 4), ByteBuffer.wrap(dec, 0, 4).getInt() & 0xFFFFFFFFL);
                x.payload = Arrays.copyOfRange(dec, 8, dec.length);
                // Acknowledges the file frame with an empty body.
                send(out, SocketComm.CMD_ACK, (byte) 0, new byte[0]);
            }
            return x;
        }
    }

    /** One write session: WRITE_FILE (index = sequence), the server's ACK, the data, its ACK. */
    private static byte write(String file, String content, int seq) throws Exception {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", SocketComm.SERVER_PORT), 3000);
            s.setSoTimeout(15000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            SocketCommHash hash = session(in, out);
            // The sequence is cast to a byte, so values above 127 wrap: 200 is sent as -56.
            send(out, SocketComm.CMD_WRITE_FILE, (byte) seq, hash.encrypt(body(addressed(file))));
            byte[][] ack = receive(in);
            // A refusal ends the session at once, and its command is returned.
            if (ack[0][0] != SocketComm.CMD_ACK) return ack[0][0];
            send(out, SocketComm.CMD_SEND_FILE, (byte) 0, hash.encrypt(body(content.getBytes(StandardCharsets.UTF_8))));
            return receive(in)[0][0];
        }
    }

    /** GET_HASH with the default key; the server's SET_HASH gives the session IV. */
    private static SocketCommHash session(DataInputStream in, OutputStream out) throws Exception {
        // Passing null gives the default key the handshake is encrypted with.
        SocketCommHash hash = new SocketCommHash(null);
        // The GET_HASH body's data is 16 zero bytes.
        send(out, SocketComm.CMD_GET_HASH, (byte) 0, hash.encrypt(body(new byte[16])));
        byte[][] setHash = receive(in);
        assertEquals(SocketComm.CMD_SET_HASH, setHash[0][0]);
        byte[] plain = hash.decrypt(setHash[1]);
        assertEquals(crc(plain, 4), ByteBuffer.wrap(plain, 0, 4).getInt() & 0xFFFFFFFFL);
        // Bytes 8 to 23 of the decrypted SET_HASH (the 16 bytes after checksum and magic) become
        // the key for every later frame on this connection.
        return new SocketCommHash(Arrays.copyOfRange(plain, 8, 24));
    }

    /** The device address block (MAC first) followed by the file name. */
    private static byte[] addressed(String file) {
        byte[] name = file.getBytes(StandardCharsets.UTF_8);
        // The name starts at INFO_ADDRESS_LENGTH. Any bytes between the six MAC bytes and that
        // offset stay zero.
        byte[] data = new byte[SocketComm.INFO_ADDRESS_LENGTH + name.length];
        System.arraycopy(MAC, 0, data, 0, MAC.length);
        System.arraycopy(name, 0, data, SocketComm.INFO_ADDRESS_LENGTH, name.length);
        return data;
    }

    /** checksum (CRC32 of the rest, network order) + header magic + data. */
    private static byte[] body(byte[] data) {
        // Layout: bytes 0 to 3 hold the checksum, 4 to 7 the header magic, 8 onward the data. For
        // 16 data bytes the body is 24 bytes.
        byte[] b = new byte[8 + data.length];
        System.arraycopy(SocketComm.headerMagic, 0, b, 4, 4);
        System.arraycopy(data, 0, b, 8, data.length);
        // Written last because the checksum covers the magic and data copied above, bytes 4 to 23
        // in the 24-byte case. ByteBuffer writes it big-endian by default.
        ByteBuffer.wrap(b, 0, 4).putInt((int) crc(b, 4));
        return b;
    }

    /**
     * Checksums the array from index from to its end.
     */
    private static long crc(byte[] b, int from) {
        CRC32 c = new CRC32();
        c.update(b, from, b.length - from);
        return c.getValue();
    }

    private static void send(OutputStream out, byte command, byte index, byte[] data) throws Exception {
        ByteBuffer h = ByteBuffer.allocate(8 + data.length);
        // An 8-byte header: the TERM_MAGIC byte, a zero byte, the command, the index, then the
        // data length as a big-endian int. A 24-byte body gives a 32-byte frame with length
        // 0x00000018.
        h.put(SocketComm.TERM_MAGIC).put((byte) 0).put(command).put(index).putInt(data.length).put(data);
        out.write(h.array());
        out.flush();
    }

    private static byte[][] receive(DataInputStream in) throws Exception {
        byte[] header = new byte[8];
        in.readFully(header);
        assertEquals(SocketComm.TERM_MAGIC, header[0]);
        // Bytes 4 to 7 of the header give the data length. Bytes 1 and 3 are read but not checked.
        byte[] data = new byte[ByteBuffer.wrap(header, 4, 4).getInt()];
        in.readFully(data);
        // Returns two arrays: the first holds only the command byte, the second holds the data.
        return new byte[][] {{header[2]}, data};
    }
}

// Stands in for the external card terminal (PoS) of the ECR-PoS amount exchange (P17 frames over TCP, PosExternal / PoSP17).
package standin;

import java.io.Closeable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A small card terminal on 127.0.0.1. Usage in a test:
 * <pre>
 *   CardTerminalStandIn pos = new CardTerminalStandIn("12345678", 5000);   // TID, balance of the card in cents
 *   StaticState.Impostazioni.IP_Scambio_Importo = "localhost";
 *   StaticState.Impostazioni.Port_Scambio_Importo = String.valueOf(pos.getPort());
 *   ... run the exchange ...; pos.transactions(), pos.balance; pos.close();
 * </pre>
 * Request: STX, TID(8), '0', operation ('P' payment), fields, amount (8 digits, cents) at 24,
 * ETX, LRC (127 xor every byte before it). Replies: ACK/NAK (byte, ETX, LRC); for a payment then
 * display frames (0x01 + 21 bytes) and the result frame: STX + 118 bytes (TID, '0', 'E', result
 * "00" approved / "01" declined, error text at 12-35 or type at 31-33 and auth code at 34-39,
 * card type at 47 ('1' debit, '2' credit), ETX, LRC).
 */
public class CardTerminalStandIn implements Closeable {

    /** An approved payment. */
    public static final class Transaction {
        public final long amount;
        public final String authCode;
        public final char cardType;

        Transaction(long amount, String authCode, char cardType) {
            this.amount = amount;
            this.authCode = authCode;
            this.cardType = cardType;
        }
    }

    /** Time the authorization takes, as on a real terminal (the caller's screen runs meanwhile). */
    public static final long AUTHORIZATION_MS = 300;

    public final String tid;
    /** Money left on the card presented; a payment above it is declined. */
    public volatile long balance;
    /** Card presented: '1' debit (Bancomat), '2' credit card. */
    public volatile char cardType = '1';

    private final ServerSocket server;
    private final List<Transaction> transactions = new ArrayList<>();

    public CardTerminalStandIn(String tid, long balance) throws IOException {
        this.tid = tid;
        this.balance = balance;
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "card-terminal-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized List<Transaction> transactions() {
        return new ArrayList<>(transactions);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket s = server.accept(); InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
                serve(in, out);
            } catch (IOException e) {
                // connection dropped, or the server closed
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != 0x02) if (b < 0) return;
        f.write(b);
        while ((b = in.read()) != 0x03) {
            if (b < 0) return;
            f.write(b);
        }
        f.write(b);
        f.write(in.read());
        byte[] req = f.toByteArray();
        if (lrc(req) != req[req.length - 1]) {
            out.write(control(0x15));
            return;
        }
        out.write(control(0x06));
        if (req.length < 32 || req[10] != 'P') { // only payments are worked here
            return;
        }
        long amount = Long.parseLong(new String(req, 24, 8, StandardCharsets.US_ASCII));
        out.write(display("INSERIRE CARTA"));
        out.write(display("ATTENDERE"));
        out.flush();
        try {
            Thread.sleep(AUTHORIZATION_MS); // the card circuit answers after a while
        } catch (InterruptedException e) {
            return;
        }
        byte[] res = new byte[119];
        Arrays.fill(res, (byte) ' ');
        res[0] = 0x02;
        put(res, 1, tid);
        put(res, 9, "0E");
        synchronized (this) {
            if (amount <= 0 || amount > balance) {
                put(res, 11, "01");
                put(res, 13, String.format(Locale.ROOT, "%-24s", amount <= 0 ? "IMPORTO NON VALIDO" : "FONDI INSUFFICIENTI"));
            } else {
                String auth = String.format(Locale.ROOT, "%06d", transactions.size() + 1);
                put(res, 11, "00");
                put(res, 32, "PAG");
                put(res, 35, auth);
                res[48] = (byte) cardType;
                balance -= amount;
                transactions.add(new Transaction(amount, auth, cardType));
            }
        }
        res[117] = 0x03;
        res[118] = lrc(res);
        out.write(res);
        out.flush();
    }

    private static byte[] display(String text) {
        byte[] d = new byte[22];
        d[0] = 0x01;
        put(d, 1, String.format(Locale.ROOT, "%-21s", text));
        return d;
    }

    private static byte[] control(int c) {
        byte[] a = {(byte) c, 0x03, 0};
        a[2] = lrc(a);
        return a;
    }

    private static void put(byte[] dest, int pos, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, dest, pos, b.length);
    }

    /** 127 xor every byte but the last. */
    private static byte lrc(byte[] f) {
        int x = 127;
        for (int i = 0; i < f.length - 1; i++) x ^= f[i];
        return (byte) x;
    }
}

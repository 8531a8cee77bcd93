// Stands in for a non-fiscal ESC/POS printer on TCP 9100 (printers.StampanteGenerica over NonFiscalConnection.CommPortEthernet).
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A small ESC/POS printer. The program always connects to port 9100, so the stand-in takes 9100 on
 * a free loopback address of its own (127.0.0.2, .3 ...). Usage in a test:
 * <pre>
 *   NonFiscalPrinterStandIn nf = new NonFiscalPrinterStandIn();
 *   dati.ip = nf.getAddress();               // or the Stampante_* IP setting of a printer slot
 *   ... print ...; nf.documents() (each a list of text lines, ended by a paper cut), nf.lines()
 *   nf.coverOpen = true / nf.paperOut = true  (what the status queries DLE EOT n report)
 *   nf.close();
 * </pre>
 * Text is printed as ISO-8859-1 lines ended by LF; ESC/GS/FS commands are skipped with their
 * parameters; DLE EOT n, DLE EOT 0x14 (full status), GS r and GS I are answered.
 */
public class NonFiscalPrinterStandIn implements Closeable {

    public volatile boolean coverOpen;
    public volatile boolean paperOut;

    private final ServerSocket server;
    private final List<List<String>> documents = new ArrayList<>();
    private List<String> page = new ArrayList<>();
    private StringBuilder line = new StringBuilder();
    private int active;          // connections being read
    private volatile long lastActivity;

    public NonFiscalPrinterStandIn() throws IOException {
        ServerSocket s = null;
        for (int n = 2; s == null; n++) {
            try {
                s = new ServerSocket(9100, 5, InetAddress.getByName("127.0.0." + n));
            } catch (BindException e) {
                if (n == 254) throw e;
            }
        }
        server = s;
        Thread t = new Thread(this::acceptLoop, "nonfiscal-printer-standin");
        t.setDaemon(true);
        t.start();
    }

    public String getAddress() {
        return server.getInetAddress().getHostAddress();
    }

    /** Documents ended by a paper cut. */
    public synchronized List<List<String>> documents() {
        settle();
        return new ArrayList<>(documents);
    }

    /** Every line printed, cut or not yet. */
    public synchronized List<String> lines() {
        settle();
        List<String> all = new ArrayList<>();
        for (List<String> d : documents) all.addAll(d);
        all.addAll(page);
        return all;
    }

    /** The program writes and goes on: wait until what it sent has been read (at most 3 s). */
    private synchronized void settle() {
        long end = System.currentTimeMillis() + 3000;
        try {
            while ((active > 0 || System.currentTimeMillis() - lastActivity < 200) && System.currentTimeMillis() < end) {
                wait(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized void activity(int delta) {
        active += delta;
        lastActivity = System.currentTimeMillis();
        notifyAll();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "nonfiscal-printer-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        activity(1);
        try (Socket sock = s; InputStream in = sock.getInputStream(); OutputStream out = sock.getOutputStream()) {
            int b;
            while ((b = in.read()) >= 0) {
                lastActivity = System.currentTimeMillis();
                if (b == 0x10) dle(in, out);
                else if (b == 0x1B) esc(in);
                else if (b == 0x1D) gs(in, out);
                else if (b == 0x1C) skip(in, 2); // FS c n: the kitchen buzzer FS 0xC0 n
                else text(b);
            }
        } catch (IOException e) {
            // the program closed the connection
        } finally {
            activity(-1);
        }
    }

    private synchronized void text(int b) {
        if (b == 0x0A) {
            page.add(line.toString());
            line = new StringBuilder();
        } else if (b == 0x09) {
            line.append(' ');
        } else if (b >= 0x20 && b != 0x7F) {
            line.append((char) b);
        }
    }

    private synchronized void cut() {
        if (line.length() > 0) text(0x0A);
        documents.add(page);
        page = new ArrayList<>();
    }

    /** DLE EOT n: real-time status. */
    private void dle(InputStream in, OutputStream out) throws IOException {
        if (in.read() != 0x04) return;
        int n = in.read();
        if (n == 0x14) {
            out.write(new byte[]{0x10, 0x0F, (byte) (paperOut ? 1 : 0), (byte) (coverOpen ? 2 : 0), 0, (byte) (paperOut ? 1 : 0)});
        } else {
            int st = 0x12;
            if (n == 2 && coverOpen) st |= 0x04;
            if ((n == 2 || n == 4) && paperOut) st |= n == 2 ? 0x20 : 0x60;
            out.write(st);
        }
        out.flush();
    }

    private void esc(InputStream in) throws IOException {
        int c = in.read();
        switch (c) {
            case 'm':
            case 'i':
                cut();
                break;
            case 'p':
                skip(in, 3);
                break;
            case '&': // black-mark form setting: ESC & l 1188 P, up to its capital letter
                while ((c = in.read()) >= 0 && !(c >= 'A' && c <= 'Z')) { }
                break;
            case '*': { // bit image: m nL nH data
                int m = in.read();
                if (m >= 'a' && m <= 'z') { // black-mark form setting: ESC * p 20 X, ESC * r B
                    while (!(m >= 'A' && m <= 'Z') && m >= 0) m = in.read();
                    break;
                }
                int n = in.read() + 256 * in.read();
                skip(in, n * (m < 2 ? 1 : 3));
                break;
            }
            case '@':
            case '2':
            case 0xB4: // open paper cover
                break;
            case 0xB3: // customer display text, up to LF
                while ((c = in.read()) >= 0 && c != 0x0A) { }
                break;
            default: // ESC ! n, ESC a n, ESC E n, ESC d n, ESC - n, ESC t n, ESC 3 n ...
                skip(in, 1);
        }
    }

    private void gs(InputStream in, OutputStream out) throws IOException {
        int c = in.read();
        switch (c) {
            case 'V': { // cut: m [n]
                int m = in.read();
                if (m >= 65) skip(in, 1);
                cut();
                break;
            }
            case 'r': // paper sensor status
                skip(in, 1);
                out.write(paperOut ? 0x0C : 0x00);
                out.flush();
                break;
            case 'I': { // printer id
                int n = in.read();
                if (n == 0xFF) out.write(new byte[]{0x01, 0x00});
                else out.write(n == 3 ? 0x10 : 0x01);
                out.flush();
                break;
            }
            case 'v': { // raster image: '0' m xL xH yL yH data
                skip(in, 2);
                int x = in.read() + 256 * in.read();
                int y = in.read() + 256 * in.read();
                skip(in, x * y);
                break;
            }
            case '(': { // fn pL pH data
                skip(in, 1);
                skip(in, in.read() + 256 * in.read());
                break;
            }
            case 'k': { // barcode: m, then data up to NUL (m <= 6) or n + data
                int m = in.read();
                if (m <= 6) while ((c = in.read()) > 0) { }
                else skip(in, in.read());
                break;
            }
            case 'L':
            case 'W':
            case 'P':
                skip(in, 2);
                break;
            case 0xF8: // align to the black mark
                break;
            default: // GS ! n, GS h n, GS w n, GS H n, GS f n, GS B n ...
                skip(in, 1);
        }
    }

    private static void skip(InputStream in, int n) throws IOException {
        for (int i = 0; i < n; i++) if (in.read() < 0) return;
    }
}

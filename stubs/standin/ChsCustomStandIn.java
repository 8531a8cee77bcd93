// Stands in for a Custom CHS 200 cash keeper that SolviTecCustom drives over TCP (solviTecIP/
// solviTecPORT settings, model CHS_CUSTOM).
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A keeper on 127.0.0.1. Frames are STX text ETX both ways. "1101-nnnnnnnn" opens a payment of n
 * cents in {@link #cash} and "1101nnnnnnnn" pays n cents out ("00", or "ER.." refused); "1201"
 * answers the payment's state: 'P' and the cents taken so far while it is open, 'E', the cents
 * taken and the change paid once it ended. "1202" with nothing open starts a count (intake open,
 * nothing due) and answers 'C' and the cents counted while it runs; the keeper's count key
 * ({@link #countKey}) starts a count or ends the running one, which 1202 then answers with 'T' and
 * the cents counted. The next other command ends a count keeping its pieces, then is handled; a
 * "1101-nnnnnnnn" right after a count ended at the key gives n cents of it back instead. A payment
 * still open when the program's connection closes ends, handing back what was put in.
 * "1005" and "1006" answer the pieces of each denomination,
 * 1 cent to 500 euros, in its recycler and in its cash box (empty: every piece taken goes to the
 * recycler). Every command is kept in {@link #commands}.
 */
public class ChsCustomStandIn implements Closeable {

    private static final char STX = 2, ETX = 3;
    private static final int[] VALUES = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};
    public final KeeperCash cash = new KeeperCash();
    public final List<String> commands = new ArrayList<>();
    private final ServerSocket server;
    private boolean ended;

    public ChsCustomStandIn() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "chs-custom-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept(); InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
                StringBuilder frame = null;
                for (int c; (c = in.read()) >= 0; ) {
                    if (c == STX) {
                        frame = new StringBuilder();
                    } else if (c == ETX && frame != null) {
                        out.write((STX + answer(frame.toString()) + ETX).getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                        frame = null;
                    } else if (frame != null) {
                        frame.append((char) c);
                    }
                }
            } catch (IOException e) {
                // connection closed; wait for the next one
            }
            synchronized (cash) {   // a payment left open ends, handing back what was put in
                if (cash.isOpen() && cash.due > 0) cash.settle(cash.inserted);
            }
        }
    }

    /** The keeper's count key: starts a count, or ends the running one keeping its pieces. */
    public void countKey() {
        synchronized (cash) {
            ended = cash.isOpen() && cash.due == 0;
            if (ended) cash.settle(0);
            else cash.open(0);
        }
    }

    private String answer(String cmd) {
        synchronized (cash) {
            commands.add(cmd);
            boolean counting = cash.isOpen() && cash.due == 0;
            if (cmd.equals("1202")) {
                if (ended) return String.format("T%09d", cash.inserted);
                if (counting || cash.open(0)) return String.format("C%09d", cash.inserted);
            } else if (counting) {
                cash.settle(0);
            } else if (ended) {
                ended = false;
                if (cmd.matches("1101-[0-9]{8}")) {
                    int owed = Integer.parseInt(cmd.substring(5));
                    return cash.payOut(owed) == owed ? "00" : "ER03";
                }
            }
            if (cmd.matches("1101-[0-9]{8}")) {
                int due = Integer.parseInt(cmd.substring(5));
                return due > 0 && cash.open(due) ? "00" : "ER02";
            } else if (cmd.matches("1101[0-9]{8}")) {
                int owed = Integer.parseInt(cmd.substring(4));
                if (cash.isOpen()) return "ER02";
                int paid = cash.payOut(owed);
                return paid == owed ? "00" : "ER03";
            } else if (cmd.equals("1201")) {
                return cash.isOpen() ? String.format("P%09d", cash.inserted)
                        : String.format("E%09d%09d", cash.inserted, cash.change);
            } else if (cmd.equals("1005") || cmd.equals("1006")) {
                StringBuilder levels = new StringBuilder();
                for (int v : VALUES)
                    levels.append(levels.length() > 0 ? "," : "").append(cmd.equals("1005") ? cash.recycler(v) : 0);
                return levels.toString();
            }
            return "ER01";
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}

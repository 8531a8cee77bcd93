// Stands in for a Cashlogy cash keeper that SolviTecCashlogy drives over TCP (solviTecIP/solviTecPORT settings).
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
import java.util.Map;
import java.util.TreeMap;

/**
 * A cash keeper on 127.0.0.1 holding coins and notes (value in cents -> pieces) in its recycler
 * and its cash box. Commands are '#'-framed text, one per write; replies "#0#...#" or "#ER:...#".
 * #I# initialise; #E# close; #?# error query; #B#0# opens the intake of a payment or a count
 * ({@link #cash}: the customer's pieces, notes above 50 euros handed back), #Q# answers the amount
 * taken, #J# closes the intake, #P#cents# pays that much out of the recycler, #U#v:n,v:n# pays
 * those pieces out; #V#2#0# empties the whole recycler into the box, #V#2##coins;notes# empties
 * those denominations (none listed: nothing); #S#2# the box is taken out, emptied; #T# answers the
 * totals of the recycler and of the box; #Y# the levels of the recycler and of the box, each
 * "1:n,...,200:n;500:n,...,50000:n"; #W#0# the maintenance counter (payments, payouts and
 * emptyings since its reset), #W#1# resets it; #RI#...# troubleshooting: ends an intake left open,
 * handing back what it took. Every command is kept in {@link #commands}.
 */
public class CashlogyStandIn implements Closeable {

    public final List<String> commands = new ArrayList<>();
    public final KeeperCash cash = new KeeperCash();
    private final Map<Integer, Integer> recycler = cash.recycler;
    private final Map<Integer, Integer> box = new TreeMap<>();
    private final ServerSocket server;
    private boolean initialised;
    private int maintenance;
    private static final int[] COINS = {1, 2, 5, 10, 20, 50, 100, 200};
    private static final int[] NOTES = {500, 1000, 2000, 5000, 10000, 20000, 50000};

    public CashlogyStandIn() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "cashlogy-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Puts pieces of one denomination into the recycler. */
    public void load(int cents, int pieces) {
        cash.load(cents, pieces);
    }

    public int recycler(int cents) {
        return cash.recycler(cents);
    }

    public synchronized int box(int cents) {
        return box.getOrDefault(cents, 0);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "cashlogy-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s; InputStream in = sock.getInputStream(); OutputStream out = sock.getOutputStream()) {
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                String reply = execute(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
        } catch (IOException e) {
            // the program closed the connection
        }
    }

    private String execute(String cmd) {
        synchronized (cash) {
            return answer(cmd);
        }
    }

    private synchronized String answer(String cmd) {
        commands.add(cmd);
        String[] f = cmd.split("#", -1);   // "", code, args..., ""
        if (f.length < 3 || !f[0].isEmpty()) return "#ER:ILLEGAL#";
        switch (f[1]) {
            case "I":
                initialised = true;
                return "#0#";
            case "E":
                initialised = false;
                return "#0#";
            case "?":
                return "#0#";
            case "T":
                return initialised ? "#0#" + total(recycler) + "#" + total(box) + "#" : "#ER:NOT_INIT#";
            case "Y":
                return initialised ? "#0#" + levels(recycler) + "#" + levels(box) + "#" : "#ER:NOT_INIT#";
            case "W":
                if (f[2].equals("1")) maintenance = 0;
                return f[2].equals("0") ? "#0#" + maintenance + "#" : f[2].equals("1") ? "#0#" : "#ER:ILLEGAL#";
            case "RI":
                if (cash.isOpen()) cash.settle(cash.inserted);
                return "#0#";
            case "S": {
                if (!initialised) return "#ER:NOT_INIT#";
                long taken = total(box);
                box.clear();
                maintenance++;
                return "#0#" + taken + "#";
            }
            case "B":
                return !initialised ? "#ER:NOT_INIT#" : cash.open(0) ? "#0#" : "#ER:BUSY#";
            case "Q":
                return cash.isOpen() ? "#0#" + cash.inserted + "#" : "#ER:NO_PAYMENT#";
            case "J":
                if (!cash.isOpen()) return "#ER:NO_PAYMENT#";
                cash.settle(0);
                maintenance++;
                return "#0#" + cash.inserted + "#";
            case "P": {
                int owed = f.length > 3 && f[2].matches("[0-9]+") ? Integer.parseInt(f[2]) : -1;
                if (!initialised || owed < 0) return "#ER:ILLEGAL#";
                int paid = cash.payOut(owed);
                maintenance++;
                return paid == owed ? "#0#" + paid + "#" : "#ER:NOT_ENOUGH_CHANGE#" + paid + "#";
            }
            case "V": {
                if (!initialised) return "#ER:NOT_INIT#";
                List<Integer> which = new ArrayList<>();
                if (f.length > 3 && f[3].equals("0")) {
                    which.addAll(recycler.keySet());
                } else if (f.length > 4 && f[3].isEmpty() && f[4].matches("[0-9,;]*")) {
                    for (String v : f[4].split("[,;]")) if (!v.isEmpty()) which.add(Integer.parseInt(v));
                } else {
                    return "#ER:ILLEGAL#";
                }
                long moved = 0;
                for (int v : which) {
                    int pieces = recycler.getOrDefault(v, 0);
                    recycler.remove(v);
                    box.merge(v, pieces, Integer::sum);
                    moved += (long) v * pieces;
                }
                maintenance++;
                return "#0#" + moved + "#";
            }
            case "U": {
                if (!initialised || f.length < 4 || !f[2].matches("([0-9]+:[0-9]+,?)+")) return "#ER:ILLEGAL#";
                Map<Integer, Integer> want = new TreeMap<>();
                for (String p : f[2].split(",")) want.merge(Integer.parseInt(p.split(":")[0]), Integer.parseInt(p.split(":")[1]), Integer::sum);
                long paid = 0;
                for (Map.Entry<Integer, Integer> e : want.entrySet())
                    if (recycler.getOrDefault(e.getKey(), 0) < e.getValue()) return "#ER:NOT_ENOUGH_CHANGE#";
                for (Map.Entry<Integer, Integer> e : want.entrySet()) {
                    recycler.merge(e.getKey(), -e.getValue(), Integer::sum);
                    paid += (long) e.getKey() * e.getValue();
                }
                maintenance++;
                return "#0#" + paid + "#";
            }
            default:
                return "#ER:ILLEGAL#";
        }
    }

    /** "v:n" for each coin, ';', then each note. */
    private static String levels(Map<Integer, Integer> m) {
        StringBuilder b = new StringBuilder();
        for (int v : COINS) b.append(b.length() == 0 ? "" : ",").append(v).append(':').append(m.getOrDefault(v, 0));
        b.append(';');
        for (int v : NOTES) b.append(b.charAt(b.length() - 1) == ';' ? "" : ",").append(v).append(':').append(m.getOrDefault(v, 0));
        return b.toString();
    }

    private static long total(Map<Integer, Integer> m) {
        long t = 0;
        for (Map.Entry<Integer, Integer> e : m.entrySet()) t += (long) e.getKey() * e.getValue();
        return t;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}

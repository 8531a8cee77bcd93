// Stands in for a CHS cash keeper that CkSocket (com.solvitec.florian.ckeeper) drives over TCP
// (solviTecIP/solviTecPORT settings, host-machine connection).
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * A cash keeper on 127.0.0.1 with its security seed, its recycler ({@link #cash}) and its cash
 * box ({@link #box}). Frames are "$code|field|...#" both ways; replies carry 1 (done) or
 * 0|code|text (error) after the code. $47 gives a challenge and $57 must answer it with
 * challenge + seed; $66 gives the 22 properties (the 19th: the coins' low level); $51|cents opens
 * a payment in {@link #cash} (refused while one is open): each piece put in
 * ({@link KeeperCash#insert}) goes into the recycler and is reported as a value-in event (107)
 * and, once the amount is reached, the change is paid from the recycler and a disable event (100)
 * ends the payment. $14 opens the intake with nothing due (refused while one is open); a $51 that
 * comes while it is open sets the amount due on it, and ends it at once (change, event 100) when
 * enough is already in. $9 closes an open intake, handing back what it took (paid out of the
 * recycler as change), with event 100 (due, put in, handed back).
 * $29|cents pays that amount out of the recycler and $30|values|counts|EUR|stacker those pieces;
 * each is refused (0|6|...) when the recycler can't make it. $19|values answers the recycler's
 * pieces of each denomination asked for, $17 the cash box (country, denominations, pieces);
 * $11|side and $12|side move the coins (1), the notes (2) or all (5) from the recycler into the box.
 * Each denomination (2 cents to 500 euros) has its low level, max level and inhibit (0 takes it, 2
 * refuses it) in {@link #levels}: $8|notes gives the notes' low levels, $21 the inhibits and $23 the
 * max levels (comma lists in denomination order); $27|note|low, $35|value|max and
 * $36|EUR|inhibit|value set one of them.
 * Every command received is kept in {@link #commands}. With {@link #pieceGap} set, each frame goes
 * out in two pieces, that many milliseconds apart, as over a slow link.
 */
public class ChsStandIn implements Closeable {

    public final List<String> commands = new ArrayList<>();
    public final KeeperCash cash = new KeeperCash() {
        @Override
        public synchronized boolean insert(int cents) {
            boolean taken = super.insert(cents);
            try {
                if (taken) send("$107|" + cents + "|" + inserted + "|1#");
                if (taken && !isOpen()) disabled();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return taken;
        }
    };
    private final Map<Integer, Integer> box = new TreeMap<>();
    /** Per denomination (cents): low level, max level, inhibit. */
    public final Map<Integer, int[]> levels = new TreeMap<>();
    public int coinsLowLevel = 10;
    public volatile int pieceGap;
    private final ServerSocket server;
    private final int seed;
    private int challenge;
    private boolean authenticated;
    private OutputStream out;
    /** The intake is the one $14 opened, no amount due set on it yet. */
    private boolean enabled;

    public ChsStandIn(int seed) throws IOException {
        this.seed = seed;
        for (int v : new int[]{2, 5, 10, 20, 50, 100, 200}) levels.put(v, new int[]{0, 200, 0});
        for (int v : new int[]{500, 1000, 2000, 5000, 10000, 20000, 50000}) levels.put(v, new int[]{5, 50, v > 5000 ? 2 : 0});
        cash.accepted.remove(1);   // no 1-cent coin
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "chs-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    public int box(int cents) {
        synchronized (cash) {
            return box.getOrDefault(cents, 0);
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                synchronized (cash) {
                    out = s.getOutputStream();
                }
                InputStream in = s.getInputStream();
                StringBuilder frame = new StringBuilder();
                int c;
                while ((c = in.read()) >= 0) {
                    if (c != '#') {
                        frame.append((char) c);
                        continue;
                    }
                    synchronized (cash) {   // the events of a piece put in go out between the replies
                        answer(frame.toString());
                    }
                    frame.setLength(0);
                }
            } catch (IOException e) {
                // connection closed; wait for the next one
            }
        }
    }

    private synchronized void answer(String cmd) throws IOException {
        commands.add(cmd + "#");
        String[] f = cmd.substring(1).split("\\|");
        String code = f[0];
        if (code.equals("47")) {
            challenge = 1000 + new Random().nextInt(9000);
            send("$47|" + challenge + "#");
        } else if (code.equals("57")) {
            authenticated = f.length > 1 && Integer.parseInt(f[1]) == challenge + seed;
            send(authenticated ? "$57|5#" : "$57|0|3|Wrong key#");
        } else if (!authenticated) {
            send("$" + code + "|0|2|Not authenticated#");
        } else if (code.equals("66")) {
            StringBuilder p = new StringBuilder("$66|1");
            for (int i = 2; i <= 23; i++) p.append('|').append(i == 20 ? coinsLowLevel : 0);
            send(p.append('#').toString());
        } else if (code.equals("8") || code.equals("21") || code.equals("23")) {
            int slot = code.equals("8") ? 0 : code.equals("23") ? 1 : 2;
            List<String> l = new ArrayList<>();
            for (Map.Entry<Integer, int[]> e : levels.entrySet())
                if (slot > 0 || Arrays.asList(f[1].split(",")).contains("" + e.getKey())) l.add("" + e.getValue()[slot]);
            send("$" + code + "|1|" + String.join(",", l) + "#");
        } else if (code.equals("27") || code.equals("35") || code.equals("36")) {
            // a denomination it does not hold (a coin for $27) or a count it can't read is refused
            try {
                int value = Integer.parseInt(f[code.equals("36") ? 3 : 1]);
                if (code.equals("27") && value < 500) throw new IllegalArgumentException();
                levels.get(value)[code.equals("27") ? 0 : code.equals("35") ? 1 : 2] = Integer.parseInt(f[2]);
                send("$" + code + "|1#");
            } catch (RuntimeException e) {
                send("$" + code + "|0|4|Bad denomination or count#");
            }
        } else if (code.equals("14")) {
            boolean opened = cash.open(0);
            enabled |= opened;
            send(opened ? "$14|1#" : "$14|0|5|Busy#");
        } else if (code.equals("51") && enabled) {   // the amount due of the intake $14 opened
            enabled = false;
            cash.due = Integer.parseInt(f[1]);
            send("$51|1|" + f[1] + "#");
            if (cash.inserted >= cash.due) {
                cash.settle(cash.inserted - cash.due);
                disabled();
            }
        } else if (code.equals("51")) {
            send(cash.open(Integer.parseInt(f[1])) ? "$51|1|" + f[1] + "#" : "$51|0|5|Busy#");
        } else if (code.equals("9")) {
            send("$9|1#");
            if (cash.isOpen()) {
                enabled = false;
                cash.settle(cash.inserted);   // what was put in is handed back
                disabled();
            }
        } else if (code.equals("29") || code.equals("30")) {
            Map<Integer, Integer> before = new TreeMap<>(cash.recycler);
            boolean paid;
            if (code.equals("29")) {
                paid = cash.payOut(Integer.parseInt(f[1])) == Integer.parseInt(f[1]);
            } else {
                String[] values = f[1].split(","), counts = f[2].split(",");
                paid = true;
                for (int i = 0; i < values.length; i++) {
                    int left = cash.recycler(Integer.parseInt(values[i])) - Integer.parseInt(counts[i]);
                    paid &= left >= 0;
                    cash.recycler.put(Integer.parseInt(values[i]), left);
                }
            }
            if (!paid) {
                cash.recycler.clear();
                cash.recycler.putAll(before);
            }
            send(paid ? "$" + code + "|1#" : "$" + code + "|0|6|Not enough in the recycler#");
        } else if (code.equals("19")) {
            List<String> l = new ArrayList<>();
            for (String v : f[1].split(",")) l.add("" + cash.recycler(Integer.parseInt(v)));
            send("$19|1|" + String.join(",", l) + "#");
        } else if (code.equals("17")) {
            List<String> values = new ArrayList<>(), pieces = new ArrayList<>();
            for (int v : levels.keySet()) {
                values.add("" + v);
                pieces.add("" + box.getOrDefault(v, 0));
            }
            send("$17|1|EUR|" + String.join(",", values) + "|" + String.join(",", pieces) + "#");
        } else if (code.equals("11") || code.equals("12")) {
            int side = Integer.parseInt(f[1]);
            for (Map.Entry<Integer, Integer> e : cash.recycler.entrySet())
                if (side == 5 || side == (e.getKey() < 500 ? 1 : 2)) {
                    box.merge(e.getKey(), e.getValue(), Integer::sum);
                    e.setValue(0);
                }
            send("$" + code + "|1#");
        } else {
            send("$" + code + "|1#");
        }
    }

    /** The disable event: the intake has ended, with what was due, put in and paid back. */
    private void disabled() throws IOException {
        send("$100|1|EUR|" + cash.due + "|" + cash.inserted + "|" + cash.change + "#");
    }

    private void send(String frame) throws IOException {
        byte[] b = frame.getBytes(StandardCharsets.ISO_8859_1);
        int half = pieceGap > 0 ? b.length / 2 : b.length;
        out.write(b, 0, half);
        out.flush();
        if (half == b.length) return;
        try {
            Thread.sleep(pieceGap);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        out.write(b, half, b.length - half);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}

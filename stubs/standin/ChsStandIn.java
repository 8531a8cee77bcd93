// Stands in for a CHS cash keeper that CkSocket (com.solvitec.florian.ckeeper) drives over TCP
// (solviTecIP/solviTecPORT settings, host-machine connection).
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
import java.util.Random;

/**
 * A cash keeper on 127.0.0.1 with its security seed. Frames are "$code|field|...#" both ways;
 * replies carry 1 (done) or 0|code|text (error) after the code. $47 gives a challenge and $57
 * must answer it with challenge + seed; $66 gives the 22 properties; $51|cents starts taking a
 * payment: each {@link #insert} is reported as a value-in event (107) and, once the amount is
 * reached, the change is paid and a disable event (100) ends the payment. Every command received
 * is kept in {@link #commands}.
 */
public class ChsStandIn implements Closeable {

    public final List<String> commands = new ArrayList<>();
    private final ServerSocket server;
    private final int seed;
    private int challenge;
    private boolean authenticated;
    private int target = -1;
    private int inserted;
    private int change;
    private OutputStream out;

    public ChsStandIn(int seed) throws IOException {
        this.seed = seed;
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

    public synchronized int change() {
        return change;
    }

    /** The customer puts a coin or note of this value (cents) in while a payment is open. */
    public synchronized void insert(int cents) throws IOException {
        if (target < 0) return;
        inserted += cents;
        send("$107|" + cents + "|" + inserted + "|1#");
        if (inserted >= target) {
            change = inserted - target;
            send("$100|1|EUR|" + target + "|" + inserted + "|" + change + "#");
            target = -1;
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                synchronized (this) {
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
                    answer(frame.toString());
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
            for (int i = 2; i <= 23; i++) p.append("|0");
            send(p.append('#').toString());
        } else if (code.equals("51")) {
            target = Integer.parseInt(f[1]);
            inserted = 0;
            change = 0;
            send("$51|1|" + target + "#");
        } else {
            send("$" + code + "|1#");
        }
    }

    private void send(String frame) throws IOException {
        out.write(frame.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}

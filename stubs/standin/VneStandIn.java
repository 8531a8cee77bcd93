// Stands in for a VNE cash keeper's HTTPS /selfcashapi/ (solviTecIP setting, "127.0.0.1:port") as
// SolviTecVNE and SolviTecWrapper call it: one JSON request whose "tipo" names the operation.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * A keeper on 127.0.0.1 ({@link #address()}) with its recycler ({@link #cash}: coins in the hopper,
 * notes of 5 euros and up in the note recycler) and its cash box ({@link #box}: the coin box and
 * the note stacker). tipo 5 lists the pending payments, 1 opens a payment for "importo" cents, 2
 * answers its details (pending while the amount is not reached; completed, with the change the
 * keeper paid as "rest", once it is; notCompleted when it could not pay all the change), 3 cancels
 * it and gives the inserted money back (returned, not_returned when it cannot, deleted when nothing
 * was inserted) or, with tipo_annullamento 1, closes a not completed one and unlocks the door.
 * 20 answers the levels: hopper coins and recycler notes with their {@link #levels} (and the coins'
 * accept flag, from what {@link #cash} takes), the stacker's notes. 10 pays "importo"
 * out of the recycler (refused, paying nothing, when it cannot pay it all), 11 and 12 answer and
 * end that withdrawal. 30 starts a count: the pieces put in ({@link KeeperCash#insert}) go into
 * the recycler, 33 answers the amount counted and whether the count runs, 31 stops it. 50 empties
 * the hopper's coins, 51 the recycler's notes into the cash box; 53 answers that no emptying runs.
 * 52 zeroes the cash box counts of the coins ("peripheral" 0), the notes (1) or both (2); 55 opens
 * the door. Replies carry req_status 1 when done, 0 with a "mess" code when refused (1 unknown
 * tipo, 2 no amount, 3 busy, 4 nothing to answer, 5 not enough money).
 */
public class VneStandIn implements Closeable {

    public final KeeperCash cash = new KeeperCash();
    /** Per denomination (cents): min level (alert threshold) and max level; its notes fill the recycler's slots. */
    public final Map<Integer, int[]> levels = new TreeMap<>();
    private final Map<Integer, Integer> box = new TreeMap<>();
    private final HttpsServer server;
    private String status = "";
    private boolean counting;
    private int withdrawn;
    public boolean doorOpen;

    public VneStandIn() throws IOException {
        for (int v : new int[]{1, 2, 5, 10, 20, 50, 100, 200}) levels.put(v, new int[]{10, 100});
        for (int v : new int[]{500, 1000, 2000, 5000}) levels.put(v, new int[]{5, 50});
        server = LocalHttps.create();
        server.createContext("/selfcashapi/", this::handle);
        server.start();
    }

    /** What the solviTecIP setting holds for this keeper. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public int box(int cents) {
        synchronized (cash) {
            return box.getOrDefault(cents, 0);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject op = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        int tipo = op.has("tipo") ? op.get("tipo").getAsInt() : -1;
        int importo = op.has("importo") ? op.get("importo").getAsInt() : 0;
        String reply;
        synchronized (cash) {
            if (tipo == 5) {
                boolean open = cash.isOpen();
                reply = "{\"req_status\":1,\"tipo\":5,\"list_length\":" + (open ? 1 : 0) + ",\"pending_list\":{\"id_0\":\""
                        + (open ? cash.payments : "") + "\"}}";
            } else if (tipo == 1) {
                if (importo <= 0 || !cash.open(importo)) {
                    reply = refused(tipo, importo <= 0 ? 2 : 3);
                } else {
                    status = "pending";
                    reply = details(tipo);
                }
            } else if (tipo == 2) {
                if (status.equals("pending") && !cash.isOpen()) status = cash.notPaid > 0 ? "notCompleted" : "completed";
                reply = status.isEmpty() ? refused(tipo, 4) : details(tipo);
            } else if (tipo == 3) {
                if (cash.isOpen() && !counting) {
                    cash.settle(cash.inserted);
                    status = cash.inserted == 0 ? "deleted" : cash.notPaid > 0 ? "not_returned" : "returned";
                    reply = details(tipo);
                } else if (status.equals("notCompleted") && op.has("tipo_annullamento") && op.get("tipo_annullamento").getAsInt() == 1) {
                    doorOpen = true;
                    status = "completed";
                    reply = details(tipo);
                } else {
                    reply = refused(tipo, 4);
                }
            } else if (tipo == 20) {
                reply = levels();
            } else if (tipo == 10) {
                if (cash.isOpen()) {
                    reply = refused(tipo, 3);
                } else {
                    Map<Integer, Integer> before = new TreeMap<>(cash.recycler);
                    withdrawn = cash.payOut(importo);
                    if (importo <= 0 || withdrawn < importo) {
                        cash.recycler.putAll(before);
                        withdrawn = 0;
                        reply = refused(tipo, importo <= 0 ? 2 : 5);
                    } else {
                        reply = done(tipo, "\"importo\":" + withdrawn + ",\"withdraw_status\":0");
                    }
                }
            } else if (tipo == 11 || tipo == 12) {
                reply = done(tipo, "\"importo\":" + withdrawn + ",\"withdraw_status\":0");
                if (tipo == 12) withdrawn = 0;
            } else if (tipo == 30) {
                if (!cash.open(0)) {
                    reply = refused(tipo, 3);
                } else {
                    counting = true;
                    reply = done(tipo, "\"amountRefill\":0,\"refillOn\":1");
                }
            } else if (tipo == 31 || tipo == 33) {
                if (tipo == 31 && counting) {
                    cash.settle(0);
                    counting = false;
                }
                reply = done(tipo, "\"amountRefill\":" + cash.inserted + ",\"refillOn\":" + (counting ? 1 : 0));
            } else if (tipo == 50 || tipo == 51) {
                if (cash.isOpen()) {
                    reply = refused(tipo, 3);
                } else {
                    for (Map.Entry<Integer, Integer> e : cash.recycler.entrySet()) {
                        if ((e.getKey() >= 500) == (tipo == 51)) {
                            box.merge(e.getKey(), e.getValue(), Integer::sum);
                            e.setValue(0);
                        }
                    }
                    reply = done(tipo, "\"empty_status\":0");
                }
            } else if (tipo == 53) {
                reply = done(tipo, "\"empty_status\":0");
            } else if (tipo == 52) {
                int peripheral = op.has("peripheral") ? op.get("peripheral").getAsInt() : 0;
                box.keySet().removeIf(v -> peripheral == 2 || (v >= 500) == (peripheral == 1));
                reply = done(tipo, "");
            } else if (tipo == 55) {
                doorOpen = true;
                reply = done(tipo, "");
            } else {
                reply = refused(tipo, 1);
            }
        }
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /**
     * The hopper's coins (count, accepted, min and max level), the recycler's notes (one slot per
     * note of {@link #levels}, with its count, min and max level) and the stacker's notes.
     */
    private String levels() {
        JsonObject hopper = new JsonObject(), recycler = new JsonObject(), stacker = new JsonObject();
        int coins = 0, notes = 0, slot = 0;
        for (Map.Entry<Integer, int[]> e : levels.entrySet()) {
            int v = e.getKey();
            if (v < 500) {
                hopper.addProperty("moneta_" + v, cash.recycler(v));
                hopper.addProperty("moneta_" + v + "_accept", cash.accepted.contains(v) ? 1 : 0);
                hopper.addProperty("moneta_" + v + "_min_level", e.getValue()[0]);
                hopper.addProperty("moneta_" + v + "_max_level", e.getValue()[1]);
                coins += cash.recycler(v);
            } else if (slot < 6) {
                JsonObject note = new JsonObject();
                note.addProperty("valore", v);
                note.addProperty("quantita", cash.recycler(v));
                note.addProperty("min_level", e.getValue()[0]);
                note.addProperty("max_level", e.getValue()[1]);
                recycler.add("banconota_" + ++slot, note);
                notes += cash.recycler(v);
            }
        }
        hopper.addProperty("totalInRecycle", coins);
        recycler.addProperty("totalInRecycle", notes);
        for (int v : new int[]{500, 1000, 2000, 5000, 10000}) stacker.addProperty("" + v, box.getOrDefault(v, 0));
        recycler.add("detailNotesStacker", stacker);
        JsonObject reply = new JsonObject();
        reply.addProperty("req_status", 1);
        reply.addProperty("tipo", 20);
        reply.add("hopper", hopper);
        reply.add("recycler", recycler);
        return reply.toString();
    }

    private String details(int tipo) {
        return "{\"req_status\":1,\"tipo\":" + tipo + ",\"id\":\"" + cash.payments + "\",\"importo\":" + cash.due
                + ",\"payment_details\":{\"amount\":" + cash.due + ",\"inserted\":" + cash.inserted + ",\"rest\":" + cash.change
                + ",\"status\":\"" + status + "\",\"not_returned\":0}}";
    }

    private static String done(int tipo, String fields) {
        return "{\"req_status\":1,\"tipo\":" + tipo + (fields.isEmpty() ? "" : "," + fields) + "}";
    }

    private static String refused(int tipo, int mess) {
        return "{\"req_status\":0,\"tipo\":" + tipo + ",\"mess\":" + mess + ",\"operation\":" + tipo + "}";
    }
}

// Stands in for a Cashmatic cash keeper's HTTPS REST api (solviTecIP/solviTecPORT settings) as
// SolviTecCashmatic and SolviTecWrapper call it: api/user/Login and RenewToken, api/device/
// ActiveTransaction, LastTransaction and AllLevels, api/transaction/StartPayment, CancelPayment,
// CommitPayment, StartRefill, StopRefill, StartWithdrawal, StartEmptyAll, StartEmptyCashbox and
// StartEmptyCashboxNotes.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * A keeper on 127.0.0.1 ({@link #getPort()}) with one user. Login hands out a bearer token that
 * every other call must bring (else 403). StartPayment opens a payment for the body's amount
 * (cents) in {@link #cash}; the active transaction answers what has been inserted, and once the
 * amount is reached the keeper pays the change and goes idle; the last transaction then answers
 * requested, inserted, dispensed and not dispensed. StartRefill takes pieces into the recycler
 * until CommitPayment or StopRefill; StartWithdrawal pays the body's amount out of the recycler;
 * the empties move pieces from the recycler to the {@link #box}: StartEmptyAll all of them,
 * StartEmptyCashbox those above each denomination's {@link #floatLevel}, StartEmptyCashboxNotes
 * the notes above it. AllLevels lists each denomination (value in cents) with what the recycler
 * ("recycle", with its float and {@link #maxLevel}) and the box ("cashbox") hold. Replies carry
 * code "0" on success.
 */
public class CashmaticStandIn implements Closeable {

    /** The pieces {@link KeeperCash} takes; notes from 500 cents. */
    private static final int[] DENOMINATIONS = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000};

    public final KeeperCash cash = new KeeperCash();
    /** The cash box: pieces by value in cents. */
    public final Map<Integer, Integer> box = new TreeMap<>();
    /** The float ("fondo cassa") each denomination keeps in the recycler when it is emptied. */
    public final Map<Integer, Integer> floatLevel = new TreeMap<>();
    /** The most pieces of each denomination the recycler holds ("maxLevel"). */
    public final Map<Integer, Integer> maxLevel = new TreeMap<>();
    /** The paths called, in order (api/...). */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    private final String user, password;
    private final Set<String> tokens = new HashSet<>();
    private final HttpsServer server;
    private String activeOperation = "idle", lastOperation = "idle";
    private int requested, dispensed, notDispensed;

    public CashmaticStandIn(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        for (int v : DENOMINATIONS) maxLevel.put(v, v < 500 ? 200 : 50);
        server = LocalHttps.create();
        server.createContext("/api/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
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
        String path = ex.getRequestURI().getPath().substring(1);
        commands.add(path);
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String reply;
        synchronized (cash) {
            if (!cash.isOpen()) activeOperation = "idle";
            if (path.equals("api/user/Login")) {
                if (!user.equals(string(body, "username")) || !password.equals(string(body, "password")))
                    reply = "{\"code\":\"ERROR\",\"message\":\"Username or password is wrong\"}";
                else
                    reply = token();
            } else if (auth == null || !tokens.contains(auth.replace("Bearer ", ""))) {
                reply = null;
            } else if (path.equals("api/user/RenewToken")) {
                reply = token();
            } else if (path.equals("api/device/ActiveTransaction")) {
                reply = transaction(activeOperation);
            } else if (path.equals("api/device/LastTransaction")) {
                reply = transaction(lastOperation);
            } else if (path.equals("api/device/AllLevels")) {
                reply = levels();
            } else if (path.equals("api/transaction/CancelPayment") || path.equals("api/transaction/CommitPayment")
                    || path.equals("api/transaction/StopRefill")) {
                if (cash.isOpen()) {
                    boolean cancel = path.endsWith("CancelPayment");
                    if (cancel) lastOperation = "cancel";
                    // a refill keeps what it took; a payment gives back the change, or all when cancelled
                    cash.settle(cancel ? cash.inserted : activeOperation.equals("refill") ? 0 : Math.max(0, cash.inserted - cash.due));
                }
                reply = "{\"code\":\"0\",\"message\":\"\"}";
            } else if (!path.startsWith("api/transaction/Start")) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            } else if (cash.isOpen()) {
                reply = "{\"code\":\"ERROR\",\"message\":\"Device busy\"}";
            } else {
                reply = start(path.substring("api/transaction/".length()), body.has("amount") ? body.get("amount").getAsInt() : 0);
                if (reply == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
            }
        }
        if (reply == null) {
            ex.sendResponseHeaders(403, -1);
            ex.close();
            return;
        }
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** A transaction started while the keeper is idle; null for one it does not know. */
    private String start(String name, int amount) {
        String ok = "{\"code\":\"0\",\"message\":\"\"}";
        if (name.equals("StartPayment") || name.equals("StartRefill")) {
            if (name.equals("StartPayment") && amount <= 0)
                return "{\"code\":\"ERROR\",\"message\":\"Invalid amount\"}";
            activeOperation = lastOperation = name.equals("StartPayment") ? "payment" : "refill";
            cash.open(name.equals("StartPayment") ? amount : 0);
            return ok;
        }
        int paid;
        if (name.equals("StartWithdrawal")) {
            if (amount <= 0) return "{\"code\":\"ERROR\",\"message\":\"Invalid amount\"}";
            lastOperation = "withdrawal";
            paid = cash.payOut(amount);
        } else if (name.equals("StartEmptyAll") || name.equals("StartEmptyCashbox") || name.equals("StartEmptyCashboxNotes")) {
            lastOperation = "empty" + name.substring("StartEmpty".length());
            paid = 0;
            for (Map.Entry<Integer, Integer> e : cash.recycler.entrySet()) {
                int keep = name.equals("StartEmptyAll") ? 0 : name.endsWith("Notes") && e.getKey() < 500
                        ? e.getValue() : floatLevel.getOrDefault(e.getKey(), 0);
                int n = Math.max(0, e.getValue() - keep);
                e.setValue(e.getValue() - n);
                box.merge(e.getKey(), n, Integer::sum);
                paid += n * e.getKey();
            }
            amount = paid;
        } else {
            return null;
        }
        requested = amount;
        dispensed = paid;
        notDispensed = amount - paid;
        return ok;
    }

    private String token() {
        String t = UUID.randomUUID().toString();
        tokens.add(t);
        return "{\"code\":\"0\",\"message\":\"User logged in\",\"data\":{\"token\":\"" + t + "\"}}";
    }

    /** A payment's or refill's figures come from {@link #cash}; a refill has requested what it took. */
    private String transaction(String operation) {
        boolean taking = operation.equals("payment") || operation.equals("cancel") || operation.equals("refill");
        int req = !taking ? requested : operation.equals("refill") ? cash.inserted : cash.due;
        return "{\"code\":\"0\",\"message\":\"\",\"data\":{\"id\":\"" + cash.payments + "\",\"operation\":\"" + operation
                + "\",\"currency\":\"EUR\",\"requested\":\"" + req + "\",\"inserted\":\"" + (taking ? cash.inserted : 0)
                + "\",\"dispensed\":\"" + (taking ? cash.change : dispensed) + "\",\"notDispensed\":\""
                + (taking ? cash.notPaid : notDispensed) + "\"}}";
    }

    /** Every denomination twice: what the recycler holds (with its float and max) and what the box holds. */
    private String levels() {
        StringBuilder data = new StringBuilder();
        for (int v : DENOMINATIONS) {
            String item = ",{\"value\":\"" + v + "\",\"currency\":\"EUR\",\"type\":\"" + (v < 500 ? "COIN" : "BILL")
                    + "\",\"maxLevel\":\"" + maxLevel.get(v) + "\"";
            data.append(item).append(",\"routing\":\"recycle\",\"level\":\"").append(cash.recycler(v))
                    .append("\",\"floatLevel\":\"").append(floatLevel.getOrDefault(v, 0)).append("\"}");
            data.append(item).append(",\"routing\":\"cashbox\",\"level\":\"").append(box.getOrDefault(v, 0))
                    .append("\",\"floatLevel\":\"0\"}");
        }
        return "{\"code\":\"0\",\"message\":\"Levels.\",\"data\":[" + data.substring(1) + "]}";
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}

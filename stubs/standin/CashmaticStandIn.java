// Stands in for a Cashmatic cash keeper's HTTPS REST api (solviTecIP/solviTecPORT settings) as
// SolviTecCashmatic and SolviTecWrapper call it: api/user/Login and RenewToken, api/device/
// ActiveTransaction and LastTransaction, api/transaction/StartPayment, CancelPayment, CommitPayment.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A keeper on 127.0.0.1 ({@link #getPort()}) with one user. Login hands out a bearer token that
 * every other call must bring (else 403). StartPayment opens a payment for the body's amount
 * (cents) in {@link #cash}; the active transaction answers what has been inserted, and once the
 * amount is reached the keeper pays the change and goes idle; the last transaction then answers
 * requested, inserted, dispensed and not dispensed. Replies carry code "0" on success.
 */
public class CashmaticStandIn implements Closeable {

    public final KeeperCash cash = new KeeperCash();
    private final String user, password;
    private final Set<String> tokens = new HashSet<>();
    private final HttpsServer server;
    private String lastOperation = "idle";

    public CashmaticStandIn(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = LocalHttps.create();
        server.createContext("/api/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String reply;
        synchronized (cash) {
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
                reply = transaction(cash.isOpen() ? "payment" : "idle");
            } else if (path.equals("api/device/LastTransaction")) {
                reply = transaction(lastOperation);
            } else if (path.equals("api/transaction/StartPayment")) {
                int amount = body.has("amount") ? body.get("amount").getAsInt() : 0;
                if (amount <= 0)
                    reply = "{\"code\":\"ERROR\",\"message\":\"Invalid amount\"}";
                else if (!cash.open(amount))
                    reply = "{\"code\":\"ERROR\",\"message\":\"Device busy\"}";
                else {
                    lastOperation = "payment";
                    reply = "{\"code\":\"0\",\"message\":\"\"}";
                }
            } else if (path.equals("api/transaction/CancelPayment") || path.equals("api/transaction/CommitPayment")) {
                if (cash.isOpen()) {
                    boolean cancel = path.endsWith("CancelPayment");
                    if (cancel) lastOperation = "cancel";
                    cash.settle(cancel ? cash.inserted : Math.max(0, cash.inserted - cash.due));
                }
                reply = "{\"code\":\"0\",\"message\":\"\"}";
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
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

    private String token() {
        String t = UUID.randomUUID().toString();
        tokens.add(t);
        return "{\"code\":\"0\",\"message\":\"User logged in\",\"data\":{\"token\":\"" + t + "\"}}";
    }

    private String transaction(String operation) {
        return "{\"code\":\"0\",\"message\":\"\",\"data\":{\"id\":\"" + cash.payments + "\",\"operation\":\"" + operation
                + "\",\"currency\":\"EUR\",\"requested\":\"" + cash.due + "\",\"inserted\":\"" + cash.inserted
                + "\",\"dispensed\":\"" + cash.change + "\",\"notDispensed\":\"" + cash.notPaid + "\"}}";
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}

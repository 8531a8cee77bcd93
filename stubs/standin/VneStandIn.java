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

/**
 * A keeper on 127.0.0.1 ({@link #address()}). tipo 5 lists the pending payments, 1 opens a
 * payment for "importo" cents in {@link #cash}, 2 answers its details (pending while the amount is
 * not reached; completed, with the change the keeper paid as "rest", once it is; deleted after a
 * cancel), 3 cancels it and gives the inserted money back. Replies carry req_status 1 when done,
 * 0 with a "mess" code when refused.
 */
public class VneStandIn implements Closeable {

    public final KeeperCash cash = new KeeperCash();
    private final HttpsServer server;
    private String status = "";

    public VneStandIn() throws IOException {
        server = LocalHttps.create();
        server.createContext("/selfcashapi/", this::handle);
        server.start();
    }

    /** What the solviTecIP setting holds for this keeper. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject op = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        int tipo = op.has("tipo") ? op.get("tipo").getAsInt() : -1;
        String reply;
        synchronized (cash) {
            if (tipo == 5) {
                boolean open = cash.isOpen();
                reply = "{\"req_status\":1,\"tipo\":5,\"list_length\":" + (open ? 1 : 0) + ",\"pending_list\":{\"id_0\":\""
                        + (open ? cash.payments : "") + "\"}}";
            } else if (tipo == 1) {
                int importo = op.has("importo") ? op.get("importo").getAsInt() : 0;
                if (importo <= 0 || !cash.open(importo)) {
                    reply = refused(tipo, importo <= 0 ? 2 : 3);
                } else {
                    status = "pending";
                    reply = details(tipo);
                }
            } else if (tipo == 2) {
                if (status.equals("pending") && !cash.isOpen()) status = "completed";
                reply = status.isEmpty() ? refused(tipo, 4) : details(tipo);
            } else if (tipo == 3) {
                if (!cash.isOpen()) {
                    reply = refused(tipo, 4);
                } else {
                    cash.settle(cash.inserted);
                    status = "deleted";
                    reply = details(tipo);
                }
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

    private String details(int tipo) {
        return "{\"req_status\":1,\"tipo\":" + tipo + ",\"id\":\"" + cash.payments + "\",\"importo\":" + cash.due
                + ",\"payment_details\":{\"amount\":" + cash.due + ",\"inserted\":" + cash.inserted + ",\"rest\":" + cash.change
                + ",\"status\":\"" + status + "\",\"not_returned\":0}}";
    }

    private static String refused(int tipo, int mess) {
        return "{\"req_status\":0,\"tipo\":" + tipo + ",\"mess\":" + mess + ",\"operation\":" + tipo + "}";
    }
}

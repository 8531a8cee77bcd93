// Stands in for the RemoteDataAPI page getBarcodeReaded.php (RemoteDataAPIURLServer setting): the
// codes the customer's IesApp has read for this account, fetched by ReadIesAppActivity.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;

/**
 * An account on 127.0.0.1 ({@link #url()} is the API base). {@link #appReads} queues a code as the
 * IesApp reads it; each POST to getBarcodeReaded.php with the account's Basic credentials hands
 * out the oldest code not yet fetched ({"data":..., "errorCode":0}), or errorCode 1 when there is
 * none. Wrong credentials get 401.
 */
public class IesAppServerStandIn implements Closeable {

    private final String auth;
    private final HttpServer server;
    private final Deque<String> read = new ArrayDeque<>();

    public IesAppServerStandIn(String user, String password) throws IOException {
        auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/getBarcodeReaded.php", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void appReads(String code) {
        read.add(code);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.sendResponseHeaders(401, -1);
            ex.close();
            return;
        }
        String code;
        synchronized (this) {
            code = read.poll();
        }
        String reply = code == null ? "{\"data\":null,\"errorCode\":1,\"errorDesc\":\"no code read\"}"
                : "{\"data\":\"" + code.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"errorCode\":0,\"errorDesc\":\"\"}";
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}

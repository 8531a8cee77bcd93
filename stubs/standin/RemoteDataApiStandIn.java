// Stands in for the RemoteDataAPI server (RemoteDataAPIURLServer setting) that receives the documents of the remote spool,
// counts them for the settings screen and hands out the MQTT broker account of the remote DB console.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An account on 127.0.0.1 ({@link #url()} is the API base, {@code .../api/customservices/}). Form
 * POSTs to setDocument.php, setDocumentVoid.php, updateSuspendedDocument.php and
 * updateDelayedBillingId.php with the account's Basic credentials are stored in {@link #received}
 * and answered {"ErrorCode":0}; getCounter.php answers the count of the stored documents; the
 * sibling {@code .../api/mqtt/getCredFromDevice.php} hands out the account's broker user
 * ({@link #mqttUser}), password ({@link #mqttPassword}) and the broker host (this machine).
 * Wrong credentials get 401, another page 404.
 */
public class RemoteDataApiStandIn implements Closeable {

    /** One stored call: the page and its form fields (clientLicenseId, json). */
    public static final class Call {
        public final String page;
        public final Map<String, String> form;

        Call(String page, Map<String, String> form) {
            this.page = page;
            this.form = form;
        }
    }

    private static final List<String> PAGES = java.util.Arrays.asList("setDocument.php", "setDocumentVoid.php",
            "updateSuspendedDocument.php", "updateDelayedBillingId.php");
    public final List<Call> received = new ArrayList<>();
    public final String mqttUser;
    public final String mqttPassword;
    private final String auth;
    private final HttpServer server;

    public RemoteDataApiStandIn(String user, String password) throws IOException {
        auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        mqttUser = user;
        mqttPassword = Long.toHexString(new java.security.SecureRandom().nextLong() >>> 1);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/customservices/";
    }

    public synchronized List<Call> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().substring("/api/".length()).replaceFirst("^customservices/", "");
        int status;
        byte[] body = new byte[0];
        if (!(PAGES.contains(page) || page.equals("getCounter.php") || page.equals("mqtt/getCredFromDevice.php"))
                || !"POST".equals(ex.getRequestMethod())) {
            status = 404;
        } else if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
        } else if (page.equals("getCounter.php")) {
            // the documents the account holds: the ones sent by the till; none received from suppliers or read by OCR
            status = 200;
            body = String.format("{\"errorCode\":0,\"errorDesc\":\"\",\"activeCounter\":\"%d\",\"passiveCounter\":\"0\",\"OCRCounter\":\"0\"}",
                    received().stream().filter(c -> c.page.equals("setDocument.php")).count()).getBytes(StandardCharsets.UTF_8);
        } else if (page.startsWith("mqtt/")) {
            status = 200;
            body = String.format("{\"errorCode\":0,\"data\":{\"userqtt\":\"%s\",\"passqtt\":\"%s\",\"broker\":\"%s\"}}",
                    mqttUser, mqttPassword, server.getAddress().getAddress().getHostAddress()).getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> form = new LinkedHashMap<>();
            for (String kv : read(ex.getRequestBody()).split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0)
                    form.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
            synchronized (this) {
                received.add(new Call(page, form));
            }
            status = 200;
            body = "{\"ErrorCode\":0}".getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

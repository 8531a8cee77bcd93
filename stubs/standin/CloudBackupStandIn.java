// Stands in for the cloud-backup pages of the RemoteDataAPI server (RemoteDataAPIURLServer setting):
// setCloudBackup.php, getCloudBackupList.php, getCloudBackup.php.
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
 * One account's backup store on 127.0.0.1 ({@link #url()} is the API base). A multipart upload is
 * kept as a backup (its db and images files, under the db file name, part = its number); the list
 * and download pages serve what was kept. Wrong Basic credentials get 401.
 */
public class CloudBackupStandIn implements Closeable {

    /** One kept backup: the uploaded parts by field name (emergency, db, images). */
    public static final class Backup {
        public final String name;
        public final Map<String, byte[]> parts = new LinkedHashMap<>();

        Backup(String name) {
            this.name = name;
        }
    }

    public final List<Backup> backups = new ArrayList<>();
    private final String auth;
    private final HttpServer server;

    public CloudBackupStandIn(String user, String password) throws IOException {
        auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            reply(ex, 401, new byte[0]);
            return;
        }
        String page = ex.getRequestURI().getPath().substring("/api/".length());
        if (page.equals("setCloudBackup.php")) {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Backup b = parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9));
            backups.add(b);
            reply(ex, 200, "{\"errorCode\":0}".getBytes(StandardCharsets.UTF_8));
        } else if (page.equals("getCloudBackupList.php")) {
            StringBuilder sb = new StringBuilder("{\"errorCode\":0,\"dataList\":[");
            for (int i = 0; i < backups.size(); i++) {
                if (i > 0) sb.append(',');
                sb.append("{\"part\":\"").append(i).append("\",\"name\":\"").append(backups.get(i).name)
                        .append("\",\"date\":\"\"}");
            }
            reply(ex, 200, sb.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (page.equals("getCloudBackup.php")) {
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            int part = Integer.parseInt(form.get("part"));
            byte[] file = part < backups.size() && backups.get(part).name.equals(form.get("name"))
                    ? backups.get(part).parts.get(form.get("type")) : null;
            reply(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
        } else {
            reply(ex, 404, new byte[0]);
        }
    }

    private static Backup parseMultipart(byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        Backup b = null;
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String dbName = "";
        for (String chunk : s.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = chunk.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = chunk.substring(0, head);
            String name = headers.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
            String data = chunk.substring(head + 4, chunk.length() - 2);   // less the closing CRLF
            parts.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
            if (name.equals("db")) dbName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
        }
        b = new Backup(dbName);
        b.parts.putAll(parts);
        return b;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : body.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

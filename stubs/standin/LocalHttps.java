// HTTPS for the stand-ins of hosts the program reaches over TLS (CashmaticStandIn, VneStandIn): the
// test key store standin/localhost.p12 (issued to 127.0.0.1; the MQTT broker of MqttHelperTest uses
// it too). The program's client (MySSLSocketFactory) takes the server certificates of these devices
// as they come, so nothing needs to trust the key.
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class LocalHttps {

    private static final char[] PASS = "posatest".toCharArray();
    private static SSLContext context;

    private LocalHttps() {
    }

    /** An HTTPS server on 127.0.0.1 at a free port, not yet started. */
    static HttpsServer create() throws IOException {
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(context()));
        return s;
    }

    private static synchronized SSLContext context() throws IOException {
        if (context != null) return context;
        try (InputStream in = LocalHttps.class.getClassLoader().getResourceAsStream("standin/localhost.p12")) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASS);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS);
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            context = c;
            return c;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}

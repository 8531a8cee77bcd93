/*
 * Builds Apache HttpClient instances whose https scheme goes through this socket factory, which
 * hands out sockets from its own TLS context. The two public getNewHttpClient overloads differ
 * only in the parameters they pass to the private builder: none, or connection and read timeouts.
 * The builder registers http on port 80 and https on port 443, sets HTTP/1.1 and UTF-8 content,
 * and gives each client a thread-safe connection manager. If any step of that setup throws, a
 * plain default client with the same parameters is returned instead.
 */
package com.custom.posa;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS socket factory for the app's HTTP clients (payment, cash-keeper, licence and delivery
 * services). It accepts any server certificate and host name, as the services it talks to may use
 * their own certificates.
 */
@SuppressWarnings("deprecation")
public class MySSLSocketFactory extends SSLSocketFactory {

	/**
	 * One TLS context per factory; getInstance can throw NoSuchAlgorithmException, which is why
	 * the constructor declares it.
	 */
	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		// The parent gets the given trust store, but the sockets themselves come from sslContext
		// through the two createSocket overrides.
		super(truststore);

		TrustManager tm = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};

		// No key managers are given, so no client certificate is presented; null also selects the
		// default random source.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the one beneath.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket; the connection manager connects it afterwards.
		return sslContext.getSocketFactory().createSocket();
	}

	/** A client without timeouts of its own. */
	public static HttpClient getNewHttpClient() {
		// No timeouts are set on these parameters, so the library defaults apply.
		return getNewHttpClient(new BasicHttpParams());
	}

	/** Timeouts in milliseconds: connection, then socket (read). */
	public static HttpClient getNewHttpClient(int connectionTimeout, int socketTimeout) {
		HttpParams params = new BasicHttpParams();
		// For example (5000, 30000) waits up to 5 s to connect and up to 30 s between incoming
		// data.
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		return getNewHttpClient(params);
	}

	private static HttpClient getNewHttpClient(HttpParams params) {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading from a null stream yields an empty key store, enough for the parent
			// constructor.
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			// These settings go on the same params object the caller passed, so any timeouts
			// already set on it are kept.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// The thread-safe manager lets one returned client run requests from several threads.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// The fallback builds its own default scheme registry, so https then uses the
			// library's standard socket factory, not this one.
			return new DefaultHttpClient(params);
		}
	}
}

/*
 * Builds one TLSv1.2 SSLContext in the constructor and wraps its socket factory. Each createSocket
 * overload delegates to that factory, then limits the new socket's enabled protocols to TLSv1.2
 * alone before returning it. Cipher-suite queries pass straight through, so only the protocol list
 * differs from the wrapped factory.
 */
package co.belvino.os.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * This SSL Socket Factory class ensures that the TLS v1.2 protocol is used
 * when making SSL connections.
 */
public class TLSv1_2_SSLSocketFactory extends SSLSocketFactory {
    private static final String TLSv_1_2 = "TLSv1.2";
    /**
     * A one-element array passed to setEnabledProtocols, so no other protocol version can be
     * negotiated on these sockets.
     */
    private static final String[] ENABLED_PROTOCOLS = new String[] { TLSv_1_2 };

    private SSLSocketFactory sslSocketFactory;

    public TLSv1_2_SSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance(TLSv_1_2);
            // Null key managers, trust managers and random source make init fall back to the
            // installed defaults, so the platform trust store decides which servers are accepted.
            context.init(null, null, null);
            this.sslSocketFactory = context.getSocketFactory();
        } catch (Exception e) {
            // Any failure becomes an unchecked exception, so an instance either has a working
            // delegate or is never built.
            throw new RuntimeException("Could not initialize TLSv1_2OnlySSLSocketFactory.");
        }
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already-open socket s; autoClose decides whether closing the result
        // also closes s. The cast relies on the delegate returning SSLSocket instances.
        SSLSocket ss = (SSLSocket)this.sslSocketFactory.createSocket(s, host, port, autoClose);
        ss.setEnabledProtocols(TLSv1_2_SSLSocketFactory.ENABLED_PROTOCOLS);
        return ss;
    }

	@Override
	public String[] getDefaultCipherSuites() {
		return this.sslSocketFactory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return this.sslSocketFactory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		SSLSocket ss = (SSLSocket)this.sslSocketFactory.createSocket(host, port);
        ss.setEnabledProtocols(TLSv1_2_SSLSocketFactory.ENABLED_PROTOCOLS);
        return ss;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		SSLSocket ss = (SSLSocket)this.sslSocketFactory.createSocket(host, port, localHost, localPort);
        ss.setEnabledProtocols(TLSv1_2_SSLSocketFactory.ENABLED_PROTOCOLS);
        return ss;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		SSLSocket ss = (SSLSocket)this.sslSocketFactory.createSocket(host, port);
        ss.setEnabledProtocols(TLSv1_2_SSLSocketFactory.ENABLED_PROTOCOLS);
        return ss;
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		SSLSocket ss = (SSLSocket)this.sslSocketFactory.createSocket(address, port, localAddress, localPort);
        ss.setEnabledProtocols(TLSv1_2_SSLSocketFactory.ENABLED_PROTOCOLS);
        return ss;
	}

	@Override
	public Socket createSocket() throws IOException {
		// The socket is not yet connected: the protocol limit is set now and applies once the
		// caller connects it.
		SSLSocket ss = (SSLSocket)this.sslSocketFactory.createSocket();
        ss.setEnabledProtocols(TLSv1_2_SSLSocketFactory.ENABLED_PROTOCOLS);
        return ss;
	}
}

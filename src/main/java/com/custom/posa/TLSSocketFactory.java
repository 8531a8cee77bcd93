/*
 * Wraps the socket factory of a fresh TLS SSLContext and restricts every socket it creates to the
 * TLSv1.1 and TLSv1.2 protocols. Each createSocket overload delegates to the wrapped factory and
 * then passes the result through enableTlsProtocols. The cipher-suite queries go straight to the
 * wrapped factory unchanged.
 */
package com.custom.posa;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Forza il Socket su TLS
 */
public class TLSSocketFactory extends SSLSocketFactory {
    /**
     * Public, so sockets created directly through this field skip the protocol restriction applied
     * by the overrides.
     */
    public SSLSocketFactory socketFactory;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make init use the platform defaults.
        sslContext.init(null, null, null);

        socketFactory = sslContext.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return socketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return socketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket ss = socketFactory.createSocket(socket, host, port, autoClose);
        enableTlsProtocols(ss);
        return ss;
    }


    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket ss = socketFactory.createSocket(host, port);
        enableTlsProtocols(ss);
        return ss;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket ss = socketFactory.createSocket(host, port, localHost, localPort);
        enableTlsProtocols(ss);
        return ss;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ss = socketFactory.createSocket(host, port);
        enableTlsProtocols(ss);
        return ss;
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket ss = socketFactory.createSocket(host, port, localHost, localPort);
        enableTlsProtocols(ss);
        return ss;
    }

    /**
     * Force the Socket to use Tls
     * @param socket - the socket to be used
     */
    public static void enableTlsProtocols(Socket socket) {
        // Null or non-SSL sockets are returned untouched. Setting the list replaces it, so any
        // protocol not named is disabled on that socket. If the platform supports neither name,
        // setEnabledProtocols throws IllegalArgumentException out of the createSocket call.
        if (socket != null && socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            sslSocket.setEnabledProtocols( new String[] { "TLSv1.1", "TLSv1.2" });
        }
    }
}

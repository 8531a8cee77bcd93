/*
 * Opens a TCP client socket to a configured server address and port and exposes its streams to the
 * inherited StreamServer through inputStream and outputStream. Callers set the address with
 * setIpAddress, the port with setTcpPort and optionally a timeout before calling openConnection,
 * which records SUCCESS, DEVICE_NOT_FOUND or FAILED in connectionErrorCode. closeConnection shuts
 * down input, then output, then closes the socket, each step guarded on its own.
 */
package com.velbelio.mpos.connectionlayer;

import com.velbelio.mpos.common.IpUtility;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/** Implements a WLAN connection. The device is intended as a TCPClient */
public class Wlan extends StreamServer {

    /** The socket object used in this connection */
    public Socket socket;

    /** The server host address */
    public String ipAddress;

    /** The TCP port used for the connection by the server */
    public int tcpPort;

    /** The connection timeout, in milliseconds */
    public int connectionTimeout;

    public Logger wlanLogger = new Logger("ConnectionLayer: Wlan");
    /**
     * Stays null until openConnection has run.
     */
    public ConnectionErrorCode connectionErrorCode = null;

    @Override
    public void closeConnection(){
        // Each shutdown step has its own try block, so an IOException in one still lets the later
        // steps, including close(), run.
        try {
            // The isClosed check skips shutting down a socket that is already closed, which Socket
            // would reject with an exception.
            if (!socket.isInputShutdown() && !socket.isClosed()) {
                socket.shutdownInput();
            }
        } catch (IOException e) {
            e.printStackTrace();
            wlanLogger.logError("close error: shutdownInput: caught exception: " + e.getMessage());
        }
        try {
            if (!socket.isOutputShutdown() && !socket.isClosed()) {
                socket.shutdownOutput();
            }
        } catch (IOException e) {
            e.printStackTrace();
            wlanLogger.logError("close error: shutdownOutput: caught exception: " + e.getMessage());
        }
        try {
            if (!socket.isClosed()) {
                wlanLogger.logInfo("close socket");
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            wlanLogger.logError("close error: close: caught exception: " + e.getMessage());
        }
    }

    @Override
    public void initializeAnnotations() {
        // Selects the WLAN-specific annotation types for the inherited data-received and
        // connection-dropped fields.
        dataReceivedAnnotationType = WlanDataReceived.class;
        connectionDroppedAnnotationType = WlanConnectionDropped.class;
    }

    /** Stores the given IP address in decimalized form */
    public void setIpAddress(String ipAddress) {
        // The stored address is the result of IpUtility.decimalizeIpAddress, not the input string,
        // and is what openConnection connects to.
        this.ipAddress = IpUtility.decimalizeIpAddress(ipAddress);
        wlanLogger.logInfo("setIpAddress: decimalized IP address: " + this.ipAddress);
    }

    /** Provides server IP address */
    public String getIpAddress() {
        return this.ipAddress;
    }

    /** Provides server TCP port */
    public int getTcpPort() {
        return this.tcpPort;
    }

    /** Sets connection timeout in milliseconds */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /** Sets server TCP port */
    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    @Override
    public boolean openConnection() {
        try {
            // A zero or negative timeout is replaced with 30000 ms, e.g. 0 becomes 30000 and logs
            // 30 sec; the log divides by 1000 in integer arithmetic, so 1500 ms would be shown as
            // 1 sec.
            if( connectionTimeout<=0 )
            {
                connectionTimeout = 30000;
                wlanLogger.logInfo("set value timeout for socket CB2 protocol: " + connectionTimeout/1000 + " sec.");
            }
            if ( connectionTimeout>0 ) {
                wlanLogger.logInfo("connecting to ip: " + ipAddress + " port: " + tcpPort + " timeout: " + connectionTimeout/1000 + " sec." );
                InetSocketAddress endPoint = new InetSocketAddress(ipAddress, tcpPort);
                // A new Socket is created on each open, replacing the previous reference.
                socket = new Socket();
                socket.connect(endPoint, connectionTimeout);
            } else {
                InetSocketAddress endPoint = new InetSocketAddress(ipAddress, tcpPort);
                socket = new Socket();
                socket.connect(endPoint);
            }
            wlanLogger.logInfo("Wlan connection established");
            // The socket's streams are stored in the inherited StreamServer fields only after
            // connect has succeeded.
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            connectionErrorCode = ConnectionErrorCode.SUCCESS;
            return true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            wlanLogger.logError("Wlan open connection error: caught exception: " + e.getMessage());
            connectionErrorCode = ConnectionErrorCode.CONNECTION_ERROR_DEVICE_NOT_FOUND;
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            wlanLogger.logError("Wlan open connection error: caught exception: " + e.getMessage());
            connectionErrorCode = ConnectionErrorCode.CONNECTION_ERROR_FAILED;
            return false;
        }
    }
}

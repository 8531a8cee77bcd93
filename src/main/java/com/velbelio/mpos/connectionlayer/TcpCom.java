package com.velbelio.mpos.connectionlayer;

/*
 * ICommDevice interface implementation of the TcpCom class to
 * open vale TcpCom connection on the peripheral side with the POS device
 * using a specific socket parameter (IP address and TCP port)
 */
public class TcpCom extends Wlan implements ICommDevice {

    /**
     * Address and port are stored through Wlan before any open, and openConnection delegates to
     * Wlan.
     */
    public TcpCom(String ipAddress, int tcpPort) {
        super.setIpAddress(ipAddress);
        super.setTcpPort(tcpPort);
    }

    /*
     * @see ICommDevice.openConnection
     */
    @Override
    public boolean openConnection() {
        // As a Wlan subclass, a dropped connection is closed without notifying the receiver.
        return super.openConnection();
    }

    /*
     * @see ICommDevice.closeConnection
     */
    @Override
    public void closeConnection() {
        super.closeConnection();
    }

    /*
     * @see ICommDevice.getConnectionErrorCode
     */
    @Override
    public ConnectionErrorCode getConnectionErrorCode() {
        return (connectionErrorCode);
    }

    @Override
    public void initializeAnnotations() {
        super.initializeAnnotations();
    }
}

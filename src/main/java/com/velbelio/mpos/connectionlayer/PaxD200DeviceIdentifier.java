/*
 * DeviceIdentifier subtype holding the connection details of one device: an Android Context, a
 * CommDeviceType, a name, a MAC address, an IP address and a port. Its fields are public, and the
 * accessors assign or return them directly.
 */
package com.velbelio.mpos.connectionlayer;

import android.content.Context;

public class PaxD200DeviceIdentifier extends DeviceIdentifier
{
    /**
     * The Context is held by reference for as long as this object lives.
     */
    public Context context;
    public CommDeviceType commDeviceType;
    public String deviceName;
    public String macAddress;
    public String ipAddress;
    /**
     * Defaults to 0; no port range is enforced.
     */
    public int ipPort;

    public CommDeviceType getCommDeviceType() {
        return this.commDeviceType;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public int getIpPort() {
        return this.ipPort;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public void setCommDeviceType(CommDeviceType commDeviceType) {
        this.commDeviceType = commDeviceType;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setIpPort(int ipPort) {
        this.ipPort = ipPort;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}

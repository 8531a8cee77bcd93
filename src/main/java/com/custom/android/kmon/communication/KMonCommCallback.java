/*
 * Callbacks that build a reply to a received request, check the peer MAC address and run periodic
 * work.
 */
package com.custom.android.kmon.communication;

/**
 * Interfaccia di callback kmon
 *
 */
public interface KMonCommCallback {

    byte[] RequestReceivedGetResponse(String param, byte[] aesKey, int cmd);

    void setConnectionMacAddress (byte[] connectionMacAddress);

    boolean connectionMacAddressValid(byte[] remoteMac);

    void periodicCallBack();
	
}

package com.custom.android.terminal.communication;

import java.util.Arrays;

/**
 * Indirizzo di un dispositivo (24 byte, in ordine di rete): tipo (4), vid (4), pid (16); e le
 * conversioni host/rete usate dai formati di licenza.
 */
public class DeviceAddressInfo {

	public static final int DEVICE_ADDRESS_LENGTH = 24;
	public static final int PID_LENGTH = 16;

	/**
	 * Indirizzo di questo dispositivo, inviato dopo il MAC nelle richieste al server. Questo
	 * terminale non e' un dispositivo mobile in licenza: tipo, vid e pid sono a zero.
	 */
	public static byte[] GetDeviceAddress() {
		return new byte[DEVICE_ADDRESS_LENGTH];
	}

	/**
	 * Legge tipo, vid e pid da un indirizzo di 24 byte; num resta 0.
	 */
	public static DeviceInfo getDeviceInfoFromAddress( byte[] address ) {
		byte[] tmp = new byte[4];
		System.arraycopy( address, 0, tmp, 0, 4 );
		int type = (int) ntohl( tmp );
		System.arraycopy( address, 4, tmp, 0, 4 );
		int vid = (int) ntohl( tmp );
		byte[] pid = new byte[PID_LENGTH];
		System.arraycopy( address, 8, pid, 0, PID_LENGTH );
		return new DeviceInfo( type, vid, pid );
	}

	/**
	 * true se l'indirizzo ha esattamente tipo, vid e pid della voce di licenza.
	 */
	public static boolean MatchDeviceAddress( byte[] address, DeviceInfo di ) {
		if( address == null || address.length < DEVICE_ADDRESS_LENGTH || di == null )
			return false;
		DeviceInfo dev = getDeviceInfoFromAddress( address );
		return dev.getType() == di.getType()
				&& dev.getVid() == di.getVid()
				&& Arrays.equals( dev.getPid(), htonxl( di.getPid() ) );
	}

	/**
	 * I 32 bit bassi di value in 4 byte, in ordine di rete (big-endian).
	 */
	public static byte[] htonl( long value ) {
		return new byte[] {
				(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/**
	 * Il pid in 16 byte (troncato o completato con zeri).
	 */
	public static byte[] htonxl( byte[] pid ) {
		byte[] out = new byte[PID_LENGTH];
		if( pid != null )
			System.arraycopy( pid, 0, out, 0, Math.min( pid.length, PID_LENGTH ) );
		return out;
	}

	/**
	 * 4 byte in ordine di rete come valore senza segno.
	 */
	public static long ntohl( byte[] buffer ) {
		return ((buffer[0] & 0xFFL) << 24) | ((buffer[1] & 0xFFL) << 16)
				| ((buffer[2] & 0xFFL) << 8) | (buffer[3] & 0xFFL);
	}
}

package com.custom.android.terminal.communication;

/**
 * Voce della licenza dispositivi mobili: tipo, vid e pid del dispositivo (il suo indirizzo, vedi
 * DeviceAddressInfo), quanti dispositivi di quel tipo sono ammessi (num) e quanti ne sono gia'
 * associati (matchNum, calcolato durante la verifica delle connessioni).
 */
public class DeviceInfo {

	public int num;
	public int type;
	public int vid;
	/** 16 byte */
	public byte[] pid;
	public int matchNum;

	public DeviceInfo( int type, int vid, byte[] pid ) {
		this.type = type;
		this.vid = vid;
		this.pid = pid;
	}

	public int getNum() {
		return num;
	}

	public void setNum( int num ) {
		this.num = num;
	}

	public int getType() {
		return type;
	}

	public int getVid() {
		return vid;
	}

	public byte[] getPid() {
		return pid;
	}

	public int getMatchNum() {
		return matchNum;
	}

	public void setMatchNum( int matchNum ) {
		this.matchNum = matchNum;
	}

	public void incrementMatchNum() {
		matchNum++;
	}
}

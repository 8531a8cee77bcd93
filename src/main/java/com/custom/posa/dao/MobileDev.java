/*
 * Record for one mobile device, with a name, ip and mac strings, a free text field, an enabled
 * flag and two further ints, fitted to the ArchiviBase contract.
 */
package com.custom.posa.dao;

public class MobileDev extends ArchiviBase implements Cloneable {

	private int ID_mobiledev;
	private String Nome;
	private String Ip;
	private String Mac;
	private String Altro;
	private boolean Abilitato;
	/**
	 * Starts at -1, while every other int field starts at 0.
	 */
	private int KuoVc = -1;
	private int num_device;

	/**
	 * Returns null for every index, and getSearchable below also returns null, so callers using
	 * these ArchiviBase hooks get no text for this type.
	 */
	@Override
	public String getFieldAt(int index) {
		return null;
	}

	public boolean getAbilitato() {
		return Abilitato;
	}

	public String getAltro() {
		return Altro;
	}

	@Override
	public int getID() {
		return ID_mobiledev;
	}

	public String getIp() {
		return Ip;
	}

	public int getKuoVc() {
		return KuoVc;
	}

	public String getMac() {
		return Mac;
	}

	public String getNome() {
		return Nome;
	}

	public int getNumDevice() {
		return num_device;
	}

	@Override
	public String getSearchable() {
		return null;
	}

	public void setAbilitato(boolean abilitato) {
		Abilitato = abilitato;
	}

	public void setAltro(String altro) {
		Altro = altro;
	}

	public void setID(int iD) {
		ID_mobiledev = iD;
	}

	public void setIp(String ip) {
		Ip = ip;
	}

	public void setKuoVc(int kuoVc) {
		KuoVc = kuoVc;
	}

	public void setMac(String mac) {
		Mac = mac;
	}

	public void setNome(String nome) {
		Nome = nome;
	}

	public void setNumDevice(int numdevice) {
		num_device = numdevice;
	}


}

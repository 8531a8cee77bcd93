/*
 * Holds configuration values whose defaults are set in the field initializers. Settings travels
 * inside Message, which Gson fills by field name, so the JSON keys match field names such as
 * _TIMEOUT_PAGE_HISTORY rather than the getter names.
 */
package com.custom.android.kmon.dao;

public class Settings {

	/**
	 * Getter and setter names change parts of these field names; for example,
	 * getMAX_COUNT_TICKET_EQUALS reads _MAX_COUNT_TICKETS_EQUALS. Renaming a field therefore
	 * changes its JSON key but not its accessors.
	 */
	private int _MAX_COUNT_TICKETS_EQUALS = 3;
	private int _TIME_T_SETTINGS = 15;
	/**
	 * The three page timeouts share a default of 30000, and their setters accept any int without a
	 * range check.
	 */
	private int _TIMEOUT_PAGE_HISTORY = 30000;
	private int _TIMEOUT_PAGE_ZOOM = 30000;
	private int _TIMEOUT_PAGE_OLDPANEL = 30000;
	
	private boolean ManageSimpleComandaOnly = true;
	
	private String ipCallBack = "";
	
	
	/**
	 * Multi-row is on and the keyboard is off by default.
	 */
	private boolean _MULTIROW_KM = true;
	private boolean _KEYBOARD_KM = false;

	public String getIPCallBack() {
		return this.ipCallBack;
	}

	public boolean getKeyBoardKM() {
		return this._KEYBOARD_KM;
	}

	public int getMAX_COUNT_TICKET_EQUALS() {
		return this._MAX_COUNT_TICKETS_EQUALS;
	}

	public boolean getManageSimpleComandaOnly() {
		return this.ManageSimpleComandaOnly;
	}

	public boolean getMultiRow() {
		return this._MULTIROW_KM;
	}
	
	public int getTIMEOUT_PAGE_HISTORY() {
		return this._TIMEOUT_PAGE_HISTORY;
	}
	
	public int getTIMEOUT_PAGE_OLDPANEL() {
		return this._TIMEOUT_PAGE_OLDPANEL;
	}

	public int getTIMEOUT_PAGE_ZOOM() {
		return this._TIMEOUT_PAGE_ZOOM;
	}

	public int getTIME_T_SETTINGS() {
		return this._TIME_T_SETTINGS;
	}
	
	public void setIPCallBack(String ipCallBack) {
		this.ipCallBack = ipCallBack;
	}	
	
	public void setKeyBoardKM(boolean keyboardKM) {
		this._KEYBOARD_KM = keyboardKM;
	}	
	
	public void setMAX_COUNT_TICKET_EQUALS(int maxTCEud) {
		this._MAX_COUNT_TICKETS_EQUALS = maxTCEud;
	}

	public void setManageSimpleComandaOnly(boolean simpleOnly) {
		this.ManageSimpleComandaOnly = simpleOnly; 
	}
	
	public void setMultiRow(boolean aMultiRow) {
		this._MULTIROW_KM = aMultiRow;
	}
	
	public void setTIMEOUT_PAGE_HISTORY(int aTOPHIS) {
		this._TIMEOUT_PAGE_HISTORY = aTOPHIS;
	}
	
	public void setTIMEOUT_PAGE_OLDPANEL(int aTOPOLD) {
		this._TIMEOUT_PAGE_OLDPANEL = aTOPOLD;
	}
	
	public void setTIMEOUT_PAGE_ZOOM(int aTOPZO) {
		this._TIMEOUT_PAGE_ZOOM = aTOPZO;
	}
	
	public void setTIME_T_SETTINGS(int nValue) {
		this._TIME_T_SETTINGS = nValue;
	}

	
}

/*
 * Holds the settings of one kitchen monitor as public mutable fields, next to a set of string
 * prefix constants. Each field can also be reached through a matching getter and setter pair.
 * Getters and setters only read or assign the field and check nothing, so any value is kept as
 * given, including a negative timeout or a null name or ip. clone builds an independent copy field
 * by field.
 */
package com.custom.posa.dao;

public class KitchenMonitorPreference {

	/**
	 * Thirteen key prefixes, each ending in an underscore; name, toKM and pauseKM have no prefix
	 * of their own here.
	 */
	public static final String MONITOR_ENABLED_TXT = "KM_enabled_";
	public static final String MONITOR_IP_TXT = "KM_ip_";
	public static final String MONITOR_MODULE_ID_TXT =  "KM_module_id_";
	public static final String MONITOR_SIMPLE_ORDER_TXT =  "KM_simpleorder_";
	public static final String MONITOR_KEYBOARD_TXT =  "KM_keyboard_";
	public static final String MONITOR_NOTIFY_KOM_TXT =  "KM_notifykom_";
	public static final String MONITOR_MAX_COUNT_TXT =  "KM_maxcount_";
	public static final String MONITOR_TIMEOUT_TXT =  "KM_timeout_km_";
	public static final String MONITOR_TIMEOUT_HIS_TXT =  "KM_timeout_his_";
	public static final String MONITOR_TIMEOUT_OLD_TXT =  "KM_timeout_old_";
	public static final String MONITOR_TIMEOUT_ZOO_TXT =  "KM_timeout_zoo_";
	public static final String MONITOR_PRINTER_ID_TXT =  "KM_printer_id_";
	public static final String MONITOR_MULTIROW_TXT =  "KM_multirow_";

	public boolean enabled = false;
	public boolean manageSimpleOrder = false;
	public boolean keyBoardKom = false;
	public boolean notifyKom = false;

	public String name = "";
	public String ip = "";
	public int module_id = 0;
	public int max_count_tickets_equal = 0;		//conteggio max
	/**
	 * Defaults are 10 for timeout_kitchen and 30000 for each of the three page timeouts. The code
	 * fixes no unit, and a value set later replaces them unchanged.
	 */
	public int timeout_kitchen = 10;				//timeout kitchen
	public int timeout_page_history = 30000;
	public int timeout_page_oldpanel = 30000;
	public int timeout_page_zoom = 30000;
	/**
	 * Has no initializer, so a new instance starts with 0; it is read and written through
	 * getTimeoutNoConn and setTimeoutNoConn.
	 */
	public int toKM;								// timeout widget pagina kitchen quando perdo connessione
	public boolean pauseKM = false;
	public int printer_id = 0;
	public boolean multirow = false;

	public KitchenMonitorPreference() {
	}
	
	/**
	 * Copies all sixteen instance fields by hand rather than calling super.clone, so the class
	 * needs no Cloneable and nothing is thrown. A field added later stays at its default in the
	 * copy unless a line is added here. The two String fields point at the same immutable strings,
	 * and callers get an Object that they must cast.
	 */
	@Override
	public Object clone() {
		
		KitchenMonitorPreference n = new KitchenMonitorPreference();
		n .enabled = this.enabled;
		n.name = this.name;
		n.ip = this.ip;
		n.module_id = this.module_id;
		n.manageSimpleOrder = this.manageSimpleOrder;
		n.keyBoardKom = this.keyBoardKom;
		n.notifyKom = this.notifyKom;
		n.max_count_tickets_equal = this.max_count_tickets_equal;
		n.timeout_kitchen = this.timeout_kitchen;
		n.timeout_page_history = this.timeout_page_history;
		n.timeout_page_oldpanel = this.timeout_page_oldpanel;
		n.timeout_page_zoom = this.timeout_page_zoom;
		n.multirow = this.multirow;
		n.toKM = this.toKM;
		n.pauseKM = this.pauseKM;
		n.printer_id = this.printer_id;
		return n;
		
	}

	public boolean getEnabled() {
		return enabled;
	}

	public String getIp() {
		return ip;
	}

	public boolean getKeyBoardKom() {
		return keyBoardKom;
	}
	
	public boolean getManageSimpleOrder() {
		return manageSimpleOrder;
	}

	/**
	 * getMaxTicketsEqual reads max_count_tickets_equal; likewise getPause reads pauseKM and
	 * getTimeoutNoConn reads toKM, so trace a value by its field name rather than the accessor
	 * name.
	 */
	public int getMaxTicketsEqual() {
		return max_count_tickets_equal;
	}

	public int getModuleId() {
		return module_id;
	}

	public boolean getMultiRow() {
		return multirow;
	}

	public String getName() {
		return name;
	}

	public boolean getNotifyKom() {
		return notifyKom;
	}

	public boolean getPause() {
		return pauseKM;
	}

	public int getPrinterId() {
		return printer_id;
	}

	public int getTimeoutKitchen() {
		return timeout_kitchen;
	}

	public int getTimeoutNoConn() {
		return toKM;
	}

	public int getTimeoutPageHistory() {
		return timeout_page_history;
	}

	public int getTimeoutPageOldPanel() {
		return timeout_page_oldpanel;
	}

	public int getTimeoutPageZoom() {
		return timeout_page_zoom;
	}


	public void setEnabled(boolean val) {
		enabled = val;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setKeyBoardKom(boolean val) {
		keyBoardKom = val;
	}

	public void setManageSimpleOrder(boolean val) {
		manageSimpleOrder = val;
	}

	public void setMaxTicketsEqual( int val ) {
		max_count_tickets_equal = val;
	}

	public void setModuleId(int val) {
		module_id = val;
	}

	public void setMultiRow( boolean val ) {
		multirow = val;
	}

	public void setName(String val) {
		name = val;
	}

	public void setNotifyKom(boolean val) {
		notifyKom = val;
	}

	public void setPause( boolean val ) {
		pauseKM = val;
	}

	public void setPrinterId( int val ) {
		printer_id = val;
	}

	public void setTimeoutKitchen( int val ) {
		timeout_kitchen = val;
	}

	public void setTimeoutNoConn( int val ) {
		toKM = val;
	}

	public void setTimeoutPageHistory( int val ) {
		timeout_page_history = val;
	}

	public void setTimeoutPageOldPanel( int val ) {
		timeout_page_oldpanel = val;
	}

	public void setTimeoutPageZoom( int val ) {
		timeout_page_zoom = val;
	}
	
}

package com.custom.android.app2pay.dao;

/**
 * Settings for one POS entry. Ids default to 0, flags default to false and alias is null until
 * set.
 */
public class PosInfo {

	private int gatewayId = 0;
	private int terminalId = 0;
	private String alias;
	private boolean active = false;
	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}
	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	/**
	 * vasEnabled, forzaBollettini and disabilitaTRXdaPOS are independent flags, and setting one
	 * never changes another.
	 */
	private boolean vasEnabled = false; 
	private boolean forzaBollettini = false;
	private boolean disabilitaTRXdaPOS = false;
	/**
	 * @return the disabilitaTRXdaPOS
	 */
	public boolean isDisabilitaTRXdaPOS() {
		return disabilitaTRXdaPOS;
	}
	/**
	 * @param disabilitaTRXdaPOS the disabilitaTRXdaPOS to set
	 */
	public void setDisabilitaTRXdaPOS(boolean disabilitaTRXdaPOS) {
		this.disabilitaTRXdaPOS = disabilitaTRXdaPOS;
	}
	/**
	 * @return the gatewayId
	 */
	public int getGatewayId() {
		return gatewayId;
	}
	/**
	 * @param gatewayId the gatewayId to set
	 */
	public void setGatewayId(int gatewayId) {
		this.gatewayId = gatewayId;
	}
	/**
	 * @return the terminalId
	 */
	public int getTerminalId() {
		return terminalId;
	}
	/**
	 * @param terminalId the terminalId to set
	 */
	public void setTerminalId(int terminalId) {
		this.terminalId = terminalId;
	}
	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}
	/**
	 * @param alias the alias to set
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}
	/**
	 * @return the vasEnabled
	 */
	public boolean isVasEnabled() {
		return vasEnabled;
	}
	/**
	 * @param vasEnabled the vasEnabled to set
	 */
	public void setVasEnabled(boolean vasEnabled) {
		this.vasEnabled = vasEnabled;
	}
	/**
	 * @return the forzaBollettini
	 */
	public boolean isForzaBollettini() {
		return forzaBollettini;
	}
	/**
	 * @param forzaBollettini the forzaBollettini to set
	 */
	public void setForzaBollettini(boolean forzaBollettini) {
		this.forzaBollettini = forzaBollettini;
	}
	
}

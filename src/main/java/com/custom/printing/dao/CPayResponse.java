/*
 * Response record holding an action type string, a result string and a list of info items.
 */
package com.custom.printing.dao;

import java.util.ArrayList;

public class CPayResponse {

	/**
	 * The getValue strings equal the names, so the result field can be filled with
	 * SUCCESS.getValue() or FAILURE.getValue().
	 */
	public enum ResultTypeCPay {
		SUCCESS("SUCCESS"),
		FAILURE("FAILURE");
		
		private final String value;
		
		private ResultTypeCPay(String aValue) {
			value = aValue;
		}

		public String getValue() {
			return this.value;
		}		
	}
	
	private String ActionType;
	private String Result;
	private ArrayList<CPayInfoItem> Infos;
	/**
	 * Infos starts null, so setInfos must supply a list before the first addInfo, otherwise this
	 * throws NullPointerException.
	 */
	public void addInfo(CPayInfoItem payInfo) {
		Infos.add(payInfo);
	}	
	public String getActionType() {
		return ActionType;
	}
	public ArrayList<CPayInfoItem> getInfos() {
		return Infos;
	}
	public String getResult() {
		return Result;
	}
	public void setActionType(String actionType) {
		ActionType = actionType;
	}
	public void setInfos(ArrayList<CPayInfoItem> infos) {
		Infos = infos;
	}
	public void setResult(String result) {
		Result = result;
	}	
}

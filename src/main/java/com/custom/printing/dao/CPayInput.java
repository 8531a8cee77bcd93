/*
 * Base for request objects, holding the action as a plain string rather than as an enum constant.
 */
package com.custom.printing.dao;

public class CPayInput {

	private String ActionType;
	public String getActionType() {
		return ActionType;
	}
	public void setActionType(String actionType) {
		ActionType = actionType;
	}

	/**
	 * Each constant carries a string that differs from its name: INFO gives "GetInfo" and PRINT
	 * gives "Print".
	 */
	public enum ActionTypeCPay {
		INFO("GetInfo"),
		PRINT("Print"),
		NONE("None");
		
		private final String value;
		
		private ActionTypeCPay(String aValue) {
			value = aValue;
		}

		public String getValue() {
			return this.value;
		}		
	}				
}

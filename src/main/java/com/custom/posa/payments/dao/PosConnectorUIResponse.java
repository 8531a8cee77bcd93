/*
 * Collects the printer lines and a UI text for a connector response.
 */
package com.custom.posa.payments.dao;

import java.util.ArrayList;
import java.util.List;

public class PosConnectorUIResponse  {

	
	private List<String> prnResult;  
	private String uiResult;     


	public PosConnectorUIResponse() {
		 
		prnResult =  new ArrayList<String>();
	}
	
	/**
	 * The list is stored as given, not copied; if it is null, pushPrnResult throws
	 * NullPointerException.
	 */
	public PosConnectorUIResponse(String _Esito, List<String> _Prn) {
		uiResult = _Esito;
		prnResult =  _Prn;
	}

	/**
	 * Splits the text on newlines and appends each piece, while the whole text replaces uiResult.
	 * For example, "A\nB" adds two lines; because split drops trailing empty strings, "A\n" adds
	 * only one.
	 */
	public void pushPrnResult(String _Prn) {
		String[] lines = _Prn.split("\n");
		this.uiResult = _Prn;		
		for(int i = 0; i < lines.length;i++) {
			prnResult.add(lines[i]);
		}		
	}
	
 
	public String getPrnResultAtIndex(int _Position) {
		return prnResult.get(_Position); 
	}
	
	public List<String> getPrnResult() {
		return prnResult;
	}
	
	public String getUiResult() {
		return uiResult;
	}

	
	public void setPrnResult(List<String> prn) {
		this.prnResult = prn;
	}

	public void setUiResult(String text) {
		this.uiResult = text;
	}


}

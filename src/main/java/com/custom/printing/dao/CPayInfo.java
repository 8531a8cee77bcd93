/*
 * Carries a get-info request: the inherited action type string, a list of info items, and a
 * printer type set directly by the caller.
 */
package com.custom.printing.dao;

import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;

import java.util.ArrayList;

public class CPayInfo extends CPayInput {
	
	private ArrayList<CPayInfoItem> Infos;
	public POS_CONNECTOR_PRN_TYPE_ENUM type;
	
	public ArrayList<CPayInfoItem> getInfos() {
		return Infos;
	}
	public void setInfos(ArrayList<CPayInfoItem> infos) {
		Infos = infos;
	}
}

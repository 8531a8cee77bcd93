/*
 * Carries three text values with no parsing or checks, so any number formatting has to happen
 * before the setters are called; every field starts null.
 */
package com.custom.posa.dao;

/**
 * Class che rappresenta una voce della statistica della cassa
 */
public class SolviTecStatItem {
	private String valueMoney ;
	private String numberPiece;
	private String valueTot ;
	
	public String getNumberPiece() {
		return numberPiece;
	}
	public String getValueMoney() {
		return valueMoney;
	}
	public String getValueTot() {
		return valueTot;
	}
	public void setNumberPiece(String numberPiece) {
		this.numberPiece = numberPiece;
	}
	public void setValueMoney(String valueMoney) {
		this.valueMoney = valueMoney;
	}
	public void setValueTot(String valueTot) {
		this.valueTot = valueTot;
	}
	
}

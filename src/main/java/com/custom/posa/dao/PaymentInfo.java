/*
 * Collects the amount per payment type together with fiscal, split and clerk data for one payment,
 * filled from a terminal table item. FillDirectAmountData sets a single amount chosen by the
 * direct payment's type, while FillamountData copies every amount from the item's payment object.
 * Neither method touches division, romana, romana_qta, scn2, clerkName or firedFromTerminal, so
 * those keep whatever the caller set.
 */
package com.custom.posa.dao;

import com.custom.android.terminal.dao.TerminalDirectPayment;
import com.custom.android.terminal.dao.TerminalPayment;
import com.custom.android.terminal.dao.TerminalTableItem;

import java.io.Serializable;

public class PaymentInfo implements Cloneable, Serializable
{
	public double  amount_cash = 0;
	
	public double  amount_debit = 0;
	public double  amount_credit = 0;
	public double  amount_creditcard = 0;
	
	public double  amount_cpay = 0;
		
	public boolean division = false;	
	public boolean romana = false;
	public int     romana_qta = 0;
	
	public Scontrino scn2 = null;
	
	public int isSF = 1;
	public boolean nonFiscale = false;
	public int clerk = 0;
	public String clerkName = "";
	
	public boolean firedFromTerminal = false;
	
	/**
	 * tti.isDirectPayment must be non-null. Id_Payment 1 to 5 selects cash, debit, credit card,
	 * credit or cpay, and any other value falls back to cash; only that one field is written, so
	 * the other amounts keep earlier values.
	 */
	public void FillDirectAmountData(TerminalTableItem tti, double amount)
	{
		TerminalDirectPayment payment = tti.isDirectPayment;
		switch(payment.Id_Payment)
		{
			case 1:
				this.amount_cash = amount;
			break;
			case 2:
				this.amount_debit = amount;
			break;
			case 3:
				this.amount_creditcard = amount;
			break;
			case 4:
				this.amount_credit = amount;
			break;
			case 5:
				this.amount_cpay = amount;
			break;
			default:
				this.amount_cash = amount;
		}
		
		// IsFiscale 0 marks the payment non-fiscal; 1 and every other value leave it fiscal.
		switch(payment.IsFiscale)
		{
			case 0:
				nonFiscale = true;
			break;
			case 1: //Fiscale
				nonFiscale = false;
			break;
			default:
				nonFiscale = false;
		}
		
		clerk = tti.Clerk;
	}
	
	/**
	 * tti.isPayment must be non-null; any non-zero nonFiscale on it becomes true here.
	 */
	public void FillamountData(TerminalTableItem tti)
	{
		TerminalPayment payment = tti.isPayment;
		amount_debit = payment.amount_debit;
		amount_creditcard = payment.amount_creditcard;
		amount_cpay = payment.amount_cpay;
		amount_cash = payment.amount_cash;
		amount_credit = payment.amount_credit;
		isSF = payment.isSF;
		nonFiscale = (payment.nonFiscale != 0) ? true:false;
		clerk = tti.Clerk;
	}
}

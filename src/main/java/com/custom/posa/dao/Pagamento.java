/*
 * Holds the amounts with which one sale is paid, one field per method (cash, cards, bank transfer,
 * Satispay, Sisalpay, Postepay, vouchers, discounts, uncollected amounts, and fidelity and cpay
 * kept as longs), against a total due. getResto compares that total with the sum of all tenders,
 * and getContantiDovuti, getValoreBuonoDaStamapare, getAllPayments and the is* checks build on the
 * same sums, so every setter changes their results. calcParametrizedPayment turns the tenders into
 * a list of integer amounts for cash, credit, debit, transfer, Satispay and cpay. It reads the
 * StampaNF setting through DbManager and the rounding switch in StaticState.Impostazioni.
 */
package com.custom.posa.dao;

import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Pagamento implements Serializable 
{
	/**
	 * Subtracted from the total in calcParametrizedPayment; a positive value with a StampaNF
	 * setting other than "FIS" makes that method rescale the list proportionally.
	 */
	private double totale_esente;
	private double debit_cart              = 0;
	private double credit_car              = 0;
	private double contanti                = 0;
	private double pagamento_satispay      = 0;
	private double pagamento_sisalpay      = 0;
	private double noincassobeni           = 0;
	private double noincassoservizi        = 0;
	private double noincassofatture        = 0;
	private boolean nonFiscale             = false;
	/**
	 * 0 by default, 1 after setSospesoTrue and 2 after setSospesoFalse.
	 */
	private int forzaStatoSospeso          = 0;
	private double pagamento_bonifico      = 0;
	private double pagamento_postepay      = 0;
	private double pagamento_sconto        = 0;
	private double pagamento_sconto_a_pagare = 0;
	/**
	 * Fidelity and cpay are longs in the integer units that doubleToAbsoluteInteger(x, 2) yields,
	 * so they are subtracted directly there and converted back with longToRelativeDouble(…, 2)
	 * wherever they are mixed with the double fields.
	 */
	private long pagamento_fidelity        = 0;
	private long pagamento_cpay            = 0;
	private long saldo_fidelity            = 0;
	/**
	 * Must not be null, since getTotaleBuoni iterates it and isContantiOnly and isElectronicOnly
	 * call size() on it.
	 */
	private List<BuoniPasto> buoni         = new LinkedList<BuoniPasto>();
	private double totale_da_pagare;
	
	/**
	 * Returns six integer amounts in the order cash, credit card, debit, bank transfer, Satispay,
	 * cpay, with the cash entry increased by the change so it reflects cash handed over.
	 */
	public ArrayList<Long> calcParametrizedPayment()
	{	
		// This local shadows the field and holds the amount left after removing the exempt total,
		// fidelity, vouchers, the payable discount and the three uncollected amounts, all in
		// integer units.
		long totale_da_pagare = Converti.doubleToAbsoluteInteger(this.totale_da_pagare, 2) - 
				                        Converti.doubleToAbsoluteInteger(totale_esente, 2) -
		                              pagamento_fidelity -
		                              Converti.doubleToAbsoluteInteger(getTotaleBuoni(), 2) -
		                              Converti.doubleToAbsoluteInteger(pagamento_sconto_a_pagare, 2) - 
		                              Converti.doubleToAbsoluteInteger(noincassobeni, 2) - 
		                              Converti.doubleToAbsoluteInteger(noincassofatture, 2) - 
		                              Converti.doubleToAbsoluteInteger(noincassoservizi, 2);
		
		boolean stampaFiscale = false;
		
		try
		{
			DbManager db = new DbManager();
			// Only the first value of the setting is compared; an empty result or any database
			// failure throws, and the catch passes the exception on unchanged to the caller.
			stampaFiscale = db.getMonopolioSettings("StampaNF").get(0).equals("FIS");		
			db.close();
		}
		catch (Exception ex)
		{
			throw ex;
		}
		
		ArrayList<Long> paymentsWeighedByAGivenVAT = new ArrayList<Long>();
		
		// The cash entry starts as cash minus change (getContantiDovuti) and is adjusted again
		// below.
		paymentsWeighedByAGivenVAT.add(Converti.doubleToAbsoluteInteger(getContantiDovuti(), 2));
		paymentsWeighedByAGivenVAT.add(Converti.doubleToAbsoluteInteger(getCredit_car(), 2));
		paymentsWeighedByAGivenVAT.add(Converti.doubleToAbsoluteInteger(getDebit_cart(), 2));
		paymentsWeighedByAGivenVAT.add(Converti.doubleToAbsoluteInteger(getPagamentoBonifico(), 2));
		paymentsWeighedByAGivenVAT.add(Converti.doubleToAbsoluteInteger(getPagamentoSatispay(), 2));
		paymentsWeighedByAGivenVAT.add(getPagamentoCPay());
		
		// Only on non-fiscal printing with a positive exempt total are the entries handed to
		// divideProportionals with the remaining total from above.
		if(!stampaFiscale && totale_esente > 0)
			paymentsWeighedByAGivenVAT = Converti.divideProportionals(paymentsWeighedByAGivenVAT, totale_da_pagare);
		
		
		// The sum is only tested for zero; an all-zero list is returned untouched.
		long safeGuard = 0;
		
		for(int i = 0; i < paymentsWeighedByAGivenVAT.size(); i++)
			safeGuard += paymentsWeighedByAGivenVAT.get(i);
		
		if(safeGuard == 0)
			return paymentsWeighedByAGivenVAT;
		else
		{
			// With no positive cash entry there is no change to add back, so the list is returned
			// as built.
			if(paymentsWeighedByAGivenVAT.get(0) <= 0)
				return paymentsWeighedByAGivenVAT;
			
			long cash = paymentsWeighedByAGivenVAT.get(0);
			// The cash entry is removed here and reinserted at index 0 below so the entry order
			// stays the same.
			paymentsWeighedByAGivenVAT.remove(0);
			
			// When the switch is on and cash covers the whole remaining total, its last digit is
			// cut to 0 or 5: 1237 has digit 7, so 7 − 5 = 2 is removed giving 1235; 1233 loses 3
			// giving 1230; 1235 and 1230 stay.
			if(StaticState.Impostazioni.AmountRoundedSW && cash == totale_da_pagare)
			{
				long tempCash = cash % 10;
				
				if((tempCash != 5) && (tempCash != 0))
				{
					if(tempCash > 5)
						cash = cash - (tempCash - 5);
					else
						cash = cash - tempCash;
				}
			}
				
			// Adding the converted change back onto the rounded cash makes entry 0 the cash
			// tendered rather than cash retained.
			paymentsWeighedByAGivenVAT.add(0, Converti.doubleToAbsoluteInteger(this.getResto(),2) + cash);
		}
		
		return paymentsWeighedByAGivenVAT;
	}	
	
	/**
	 * Takes the total minus every tender, adds the voucher excess and subtracts the discount, then
	 * rounds and takes the absolute value, so the result is never negative: a total of 10 paid
	 * with 20 in cash gives −10 and returns 10.
	 */
	public double getResto()
	{
		double valore_finito = this.getTotaleDaPagare() - this.getNoincassoBeni()
				- this.getNoincassoServizi() - this.getNoincassoFatture() - 
				this.getDebit_cart() - this.getCredit_car() - this.getPagamentoSatispay() - 
				this.getPagamentoSisalpay() - this.getPagamentoPostepay() - this.getPagamentoBonifico()-
				this.getPagamentoScontoAPagare() - Converti.longToRelativeDouble(this.getPagamentoFidelity(), 2) 
				- Converti.longToRelativeDouble(this.getPagamentoCPay(), 2)
				- this.getTotaleBuoni() - this.getContanti();
		
		return Math.abs(Converti.arrotonda((valore_finito + this.getValoreBuonoDaStamapare()) - this.getScontoPagamento()));
	}
	
	/**
	 * Each voucher counts Prezzo1 times qtaPagamento, or Prezzo1 once when qtaPagamento is 0:
	 * quantity 3 at 8.00 adds 24.00 and quantity 0 at 8.00 adds 8.00.
	 */
	public double getTotaleBuoni()
	{
		double dblTotale = 0;
		double pretaxvalue = 0;
		
		for(BuoniPasto b : buoni)
		{
			if(b.qtaPagamento == 0)
			{
				pretaxvalue = b.Prezzo1;
			}
			else
			{			
				pretaxvalue = b.qtaPagamento * b.Prezzo1;
			}
			
			dblTotale += pretaxvalue;
		}
			
		return dblTotale;
	}
	
	/**
	 * Non-zero only when the vouchers alone exceed the total due; then it returns the absolute
	 * remainder of the total minus all tenders, vouchers included, e.g. vouchers of 24 on a total
	 * of 20 with nothing else gives 4.
	 */
	public double getValoreBuonoDaStamapare()
	{
		double bl_intero = 0;
				
		bl_intero = getTotaleBuoni();
		
		if(bl_intero > 0 && bl_intero > getTotaleDaPagare())
		{
			return Math.abs(Converti.arrotonda(this.getTotaleDaPagare() - this.getNoincassoBeni()
					- this.getNoincassoServizi() - this.getNoincassoFatture() - this.getDebit_cart() -
					this.getCredit_car() - this.getTotaleBuoni() - this.getPagamentoSatispay() - this.getPagamentoSisalpay()
					- this.getPagamentoPostepay() - this.getPagamentoBonifico() - this.getPagamentoScontoAPagare()
					-Converti.longToRelativeDouble(this.getPagamentoFidelity(),2) - this.getContanti() - this.getScontoPagamento() - Converti.longToRelativeDouble(this.getPagamentoCPay(), 2)));
		}
		else
			return 0;
	}


	/**
	 * True only when every tender other than cash is zero and there are no vouchers; the cash
	 * amount, getScontoPagamento and the exempt total are not checked.
	 */
	public boolean isContantiOnly()
	{
		boolean contantionly = false;
		if (this.getDebit_cart() == 0 && this.getCredit_car() == 0 && this.getPagamentoSatispay() == 0 && 
				this.getPagamentoSisalpay() == 0 && this.getNoincassoBeni() == 0 && this.getNoincassoServizi() == 0 && 
				this.getNoincassoFatture() == 0 && this.getPagamentoBonifico() == 0 &&
				this.getPagamentoPostepay() == 0 && this.getPagamentoScontoAPagare() == 0 &&
				this.getPagamentoFidelity() == 0 && this.getBuoni().size() == 0 && this.getPagamentoCPay() == 0)
			contantionly = true;
		return contantionly;
	}
	
	/**
	 * Debit and credit card are the only tenders allowed to be non-zero; cash, the other tenders
	 * and the voucher list must all be zero or empty.
	 */
	public boolean isElectronicOnly()
	{
		boolean contantionly = false;
		if (this.getContanti() == 0 && this.getPagamentoSatispay() == 0 && 
				this.getPagamentoSisalpay() == 0 && this.getNoincassoBeni() == 0 && this.getNoincassoServizi() == 0 && 
				this.getNoincassoFatture() == 0 && this.getPagamentoBonifico() == 0 &&
				this.getPagamentoPostepay() == 0 && this.getPagamentoScontoAPagare() == 0 &&
				this.getPagamentoFidelity() == 0 && this.getBuoni().size() == 0 && this.getPagamentoCPay() == 0)
			contantionly = true;
		return contantionly;
	}
	
	/**
	 * Fails first when the rounded sum of all tenders and discounts is below the total due; then,
	 * if there is cash and the total minus uncollected amounts is below the voucher total, it also
	 * fails: total 10, vouchers 12, cash 1 gives sum 13, passes the first check, but 10 < 12
	 * returns false.
	 */
	public boolean isPagamentoValido()
	{
		boolean valid = false;
		double tot = this.getTotaleBuoni()+this.getNoincassoBeni()+this.getNoincassoServizi()+this.getNoincassoFatture()+
		this.getDebit_cart()+this.getCredit_car()+this.getContanti()+this.getPagamentoSatispay()+this.getPagamentoSisalpay()
		+this.getPagamentoPostepay()+this.getPagamentoBonifico()+this.getPagamentoScontoAPagare()+
		Converti.longToRelativeDouble(this.getPagamentoFidelity(), 2) + this.getScontoPagamento() + Converti.longToRelativeDouble(this.getPagamentoCPay(), 2);
		
		if (totale_da_pagare>Converti.arrotonda(tot)) return false;
		
		double noincasso = this.getNoincassoBeni()+this.getNoincassoServizi()+this.getNoincassoFatture();
		double resto = this.totale_da_pagare-noincasso;
		if (resto==0) valid = true;
		else  if(this.contanti>0)
		{
			if(Converti.arrotonda(resto)<Converti.arrotonda(this.getTotaleBuoni())) valid = false;
			else valid = true;
		}
		else valid = true;
		return valid;
	}
	
	public Pagamento()
	{ 
	}
	
	/**
	 * Rounds the total with ArrotondaDifettoDouble, whereas setDaPagare stores its argument as
	 * given.
	 */
	public Pagamento(double daPagare)
	{ 
		totale_da_pagare = Converti.ArrotondaDifettoDouble(daPagare);
	}
	
	/**
	 * Adds every tender and the discount, removes the voucher excess so vouchers count no more
	 * than the total, then adds cpay, rounds and takes the absolute value.
	 */
	public double getAllPayments()
	{		
		double valore_finito = this.getNoincassoBeni()
		+ this.getNoincassoServizi() + this.getNoincassoFatture() + 
		this.getDebit_cart() + this.getCredit_car() + 
		this.getPagamentoSatispay() + this.getPagamentoSisalpay() + this.getPagamentoPostepay()+
		this.getPagamentoBonifico() + this.getPagamentoScontoAPagare() + Converti.longToRelativeDouble(this.getPagamentoFidelity(), 2) 
		+ this.getTotaleBuoni() + this.getContanti() - this.getValoreBuonoDaStamapare() + this.getScontoPagamento();
		
		return Math.abs(Converti.arrotonda(valore_finito + Converti.longToRelativeDouble(this.getPagamentoCPay(), 2)));
	}
	
	/**
	 * Same sum as getAllPayments with cash left out.
	 */
	public double getAllPaymentsNoCash()
	{
		double valore_finito = this.getNoincassoBeni()
				+ this.getNoincassoServizi() + this.getNoincassoFatture() + 
				this.getDebit_cart() + this.getCredit_car() +
				this.getPagamentoSatispay() + this.getPagamentoSisalpay() + this.getPagamentoPostepay() +
				this.getPagamentoBonifico() + this.getPagamentoScontoAPagare() + Converti.longToRelativeDouble(this.getPagamentoFidelity(), 2) + 
				this.getTotaleBuoni() - this.getValoreBuonoDaStamapare() + this.getScontoPagamento();				
		return Math.abs(Converti.arrotonda(valore_finito + Converti.longToRelativeDouble(this.getPagamentoCPay(), 2)));
	}
	public List<BuoniPasto> getBuoni()
	{
		return buoni;
	}

	public double getContanti()
	{
		return contanti;
	}

	/**
	 * Cash kept after change, or 0 without cash: cash 20.00 on a total of 12.50 has change 7.50
	 * and returns 12.50.
	 */
	public double getContantiDovuti()
	{
		if(this.getContanti() > 0)
			return Converti.arrotonda(this.getContanti()-this.getResto());
		else
			return 0;
	}

	public double getCredit_car()
	{
		return credit_car;
	}

	public double getDebit_cart()
	{
		return debit_cart;
	}

	public int getForzaStatoSospeso()
	{
		return forzaStatoSospeso;
	}

	public double getNoincassoBeni()
	{
		return noincassobeni;
	}

	public double getNoincassoFatture()
	{
		return noincassofatture;
	}

	public double getNoincassoServizi()
	{
		return noincassoservizi;
	}

	public double getPagamentoBonifico()
	{
		return pagamento_bonifico;
	}

	public long getPagamentoCPay()
	{
		return pagamento_cpay;
	}
	
	public long getPagamentoFidelity()
	{
		return pagamento_fidelity;
	}

	public double getPagamentoPostepay()
	{
		return pagamento_postepay;
	}

	public double getPagamentoSatispay()
	{
		return pagamento_satispay;
	}

	public double getPagamentoScontoAPagare()
	{
		return pagamento_sconto_a_pagare;
	}

	public double getPagamentoSisalpay()
	{
		return pagamento_sisalpay;
	}
	
	public long getSaldoFidelity()
	{
		return saldo_fidelity;
	}


	public double getScontoPagamento()
	{
		return pagamento_sconto;
	}

	public double getTotaleDaPagare()
	{
		return totale_da_pagare;
	}

	public double getTotaleEsente()
	{
		return totale_esente;
	}

	public boolean isNonFiscale()
	{
		return nonFiscale;
	}

	public void setBuoni(List<BuoniPasto> buoni)
	{
		this.buoni = buoni;
	}

	public void setContanti(double contanti)
	{
		this.contanti = contanti;
	}

	public void setCredit_car(double credit_car)
	{
		this.credit_car = credit_car;
	}

	/**
	 * Unlike the one-argument constructor, the value is not rounded.
	 */
	public void setDaPagare(double daPagare)
	{
		totale_da_pagare = daPagare;
	}
	
	public void setDebit_cart(double debit_cart)
	{
		this.debit_cart = debit_cart;
	}

	public void setNoincassoBeni(double noincassobeni)
	{
		this.noincassobeni = noincassobeni;
	}

	public void setNoincassoFatture(double noincassofatture)
	{
		this.noincassofatture = noincassofatture;
	}

	public void setNoincassoServizi(double noincassoservizi)
	{
		this.noincassoservizi = noincassoservizi;
	}

	public void setNonFiscale(boolean nonFiscale)
	{
		this.nonFiscale = nonFiscale;
	}

	public void setPagamentoBonifico(double pagamento_bonifico)
	{
		this.pagamento_bonifico = pagamento_bonifico;
	}

	public void setPagamentoCPay(long pagamento_cpay)
	{
		this.pagamento_cpay = pagamento_cpay;
	}
	
	public void setPagamentoFidelity(long pagamento_fidelity)
	{
		this.pagamento_fidelity = pagamento_fidelity;		
	}

	public void setPagamentoPostepay(double pagamento_postepay)
	{
		this.pagamento_postepay = pagamento_postepay;		
	}

	public void setPagamentoSatispay(double pagamento_satispay)
	{
		this.pagamento_satispay = pagamento_satispay;
	}

	public void setPagamentoScontoAPagare(double pagamento_sconto_a_pagare)
	{
		this.pagamento_sconto_a_pagare = pagamento_sconto_a_pagare;
	}

	public void setPagamentoSisalpay(double pagamento_sisalpay)
	{
		this.pagamento_sisalpay = pagamento_sisalpay;
	}
	
	public void setSaldoFidelity(long saldo_fidelity)
	{
		this.saldo_fidelity = saldo_fidelity;		
	}

	public void setScontoPagamento(double pagamento_sconto)
	{
		this.pagamento_sconto = pagamento_sconto;
	}

	public void setSospesoFalse()
	{
		this.forzaStatoSospeso = 2;
	}

	public void setSospesoTrue()
	{
		this.forzaStatoSospeso = 1;
	}

	public void setTotaleEsente(double tot)
	{
		totale_esente = tot;
	}
}

/*
 * Holds one article line of an order, copied from an ItemsServer record, with its numbers kept as
 * strings. Peso is a weight counted in thousandths, Pezzi a piece count, and PesoU the weight of
 * one piece in the same unit. setPesoU88 and setPezziU88 each keep Peso and Pezzi in step through
 * PesoU. getPesoU88 formats Peso with the configured decimal separator, and getPrezzoU88 prices
 * the line by its piece count.
 */
package com.custom.posa.dao;

import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

public class U88Item 
{
	private int ID = 0;
	private int TipoModifica;
	private String Categoria;
	private String Codice;
	private String Denominazione;
	private String PrezzoKG = "0";
	private String PackageDescription;
	private String PrezzoU = "0";
	private String Peso = "0";
	private String QuantitaMinima = "0";
	private String Giacenza = "0";
	private String PesoU = "0";
	private String Pezzi = "0";

	
	public String getGiacenzaInt() {
		
		// Null becomes "". A comma counts as a dot, and everything from the first dot on is cut
		// without rounding: "12,75" gives "12".
		String ret = Giacenza != null ? Giacenza : "";
		ret = ret.replace(',', '.');
		
		if (ret.contains("."))
			ret = ret.substring(0, ret.indexOf("."));
		
		return  ret;
	}	
	
	//gestione peso U88------------------------------
	public String getPesoU88(){
		try{
			int Peso_int = Integer.parseInt(Peso);
			// Whole part and three-digit remainder: "12345" gives 12, the separator and 345, and
			// "5" gives 0 and 005. Any parse failure gives zero in the same layout.
			int grammi = (Peso_int) / 1000;
			int hg = Peso_int % 1000;	
			return String.format("%d%s%03d", grammi,Costanti.separatore_decimale,hg);
		}
		catch(Exception e){
			return String.format("0%s000",Costanti.separatore_decimale);
		}
	}
	
	public double getPrezzoU88(){
	  	try{
	  		// Multiplies the piece count by the unit price after passing the price through
	  		// Converti with two decimals, then converts the product back; any exception yields 0.
	  		int valprezzoKG = (int) Converti.doubleToAbsoluteInteger(Converti.stringToDouble(PrezzoU), 2);
	  		return Converti.longToRelativeDouble(getPezziU88() * valprezzoKG, 2);
	  	}
	  	catch(Exception e){
	  		return 0;
	  	}			
	}
	
	public void setPesoU88(String peso){
		try{
			String []items = peso.split(Costanti.separatore_decimale);
			String hg_sct = "0";
			int peso_int = 0;
			if(items.length > 0){
				// E.g. "12" and "5" split on the separator give 12 * 1000 + 500 = 12500, because
				// the decimals are right-padded with zeros to three digits.
				peso_int = Integer.parseInt(items[0]) * 1000;
			}
			if(items.length > 1){
				hg_sct = items[1];
				hg_sct = String.format("%-3s", hg_sct).replace(' ','0');
				peso_int += Integer.parseInt(hg_sct);
			}				
			// Integer division: with PesoU "250", 12500 gives 50 pieces. Both fields are assigned
			// only after every parse and the division have succeeded, so bad input or a PesoU of
			// "0" leaves them unchanged.
			int npezzi = peso_int / Integer.parseInt(PesoU);
			Pezzi = String.valueOf(npezzi);
			Peso = String.valueOf(peso_int);
		}
		catch(Exception e){
		}
	}
	
	public void setPezziU88(String pezzi){
		try{
			int pezzi_int = Integer.parseInt(pezzi);
			String PesoUInt_str = PesoU;

			// Truncates PesoU at its dot and stores the result back, so "250.0" stays "250" even
			// if a later parse fails. With 4 pieces, Peso becomes "1000".
			if (PesoUInt_str.contains(".")){
				String tmp[] = PesoUInt_str.split("\\.");
				PesoU = tmp[0];
				PesoUInt_str = PesoU;
			}			
			int PesoUInt = Integer.parseInt(PesoUInt_str);
			Peso = String.valueOf(pezzi_int * PesoUInt);
			Pezzi = pezzi;
		}
		catch(Exception e){
		
		}
	}	

	public U88Item(ItemsServer article) 
	{
		this.ID                  = article.getID();
		this.Categoria  		 = article.getCategoria();
		this.Codice     		 = article.getCodice();
		this.Denominazione 		 = article.getDenominazione();
		this.PrezzoKG     		 = article.getPrezzoKG();
		this.PrezzoU         	 = article.getPrezzoU();
		this.PackageDescription  = article.getPackageDescription();
		this.QuantitaMinima      = article.getQuantitaMinima();
		this.Giacenza  		     = article.getGiacenza();
		// The server's weight becomes the per-piece weight, and Peso and Pezzi start at "0".
		this.PesoU               = article.getPeso();
		this.Pezzi    			 = "0";
		this.Peso      	         = "0";
	}

	public U88Item() 
	{
		super();
	}

	public String getCategoria()
	{
		return this.Categoria;
	}
	
	public String getCodice()
	{
		return this.Codice;
	}
	
	public String getDenominazione()
	{
		return this.Denominazione;
	}
	
	public String getGiacenza()
	{
		return this.Giacenza;
	}
	
	public int getID()
	{
		return this.ID;
	}
	
	public String getPackageDescription()
	{
		return this.PackageDescription;
	}
	
	public String getPeso()
	{
		return this.Peso;
	}
	
	public String getPesoU()
	{
		return this.PesoU;
	}
	
	public String getPezzi()
	{
		return this.Pezzi;
	}

	public int getPezziU88(){
		try{
			// Null or non-numeric Pezzi gives 0, so getPrezzoU88 then returns 0.
			return Integer.parseInt(Pezzi);			
		}
		catch(Exception e){
			return 0;
		}		
	}
	
	public String getPrezzoKG()
	{
		return this.PrezzoKG;
	}
	
	public String getPrezzoU()
	{
		return this.PrezzoU;
	}

	public String getQuantitaMinima()
	{
		return this.QuantitaMinima;
	}

	public String getSearchable()
	{
		return getDenominazione();
	}

	public int getTipoModifica() 
	{
		return TipoModifica;
	}


	public void setCategoria(String mCategoria)
	{
		this.Categoria = mCategoria;
	}
	
	public void setCodice(String mCodice)
	{
		this.Codice = mCodice;
	}
	
	public void setDenominazione(String mDenominazione)
	{
		this.Denominazione = mDenominazione;
	}
	
	public void setGiacenza(String mGiacenza)
	{
		this.Giacenza = mGiacenza;
	}
	
	public void setID(int mID)
	{
		this.ID = mID;
	}
	
	public void setPackageDescription(String mPackageDescription)
	{
		this.PackageDescription = mPackageDescription;
	}
	
	public void setPeso(String peso)
	{
		Peso = peso;
	}
	
	public void setPesoU(String pesoU)
	{
		PesoU = pesoU;
	}
	
	public void setPezzi(String pezzi)
	{
		Pezzi = pezzi;
	}
	
	public void setPrezzoKG(String mPrezzoKG)
	{
		this.PrezzoKG = mPrezzoKG;
	}
	
	public void setPrezzoU(String mPrezzoU)
	{
		this.PrezzoU = mPrezzoU;
	}

	public void setQuantitaMinima(String mQuantitaMinima)
	{
		this.QuantitaMinima = mQuantitaMinima;
	}

	public void setTipoModifica(int mTipoModifica) 
	{
		this.TipoModifica = mTipoModifica;
	}

}

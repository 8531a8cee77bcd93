/*
 * Company record holding address, contact, tax and e-invoicing fields, read through the
 * ArchiviBase methods for id, search text and column text. The constructor starts most string
 * fields empty, with the transmission code defaulting to seven zeros. fromQRCodeAgenziaEntrate
 * builds a record from a QRCodeAgenziaEntrate, and getCloned produces an editable copy.
 */
package com.custom.posa.dao;

public class Providers extends ArchiviBase {
	public int id_Providers;
	public String businessName;
	public String alphaCode;
	public String fiscalCode;
	public String vatNumber;
	public String address;
	public String city;
	public String province;
	public String zipCode;
	public String phone;
	public String fax;
	public String eMail;
	public String mobilePhone;
	public String photoPath;
	public String colors;	
	public String colorsTesto;
	public boolean TrasmissioneFormatoPA;
	public String TrasmissioneCodiceDesrinatario;
	public String pec;
	public String oldAlphaCode;

	public Providers()
	{
		this.businessName="";
		this.alphaCode = "";
		this.fiscalCode = "";
		this.vatNumber = "";
		this.address = "";
		this.city = "";
		this.province = "";
		this.zipCode = "";
		this.phone = "";
		this.fax = "";
		this.eMail = "";
		this.mobilePhone = "";		
		this.photoPath = "";
		this.colors = "";
		this.TrasmissioneFormatoPA = false;
		// This seven-character default stays until a QR code or the caller sets another value.
		this.TrasmissioneCodiceDesrinatario = "0000000";
		this.pec = "";
		this.oldAlphaCode = "";
		
	}

	
	/**
	 * The copy gets id 0 and the name with ".copy" appended, e.g. "Alfa" becomes "Alfa.copy". The
	 * other listed fields keep the same values.
	 */
	public Providers getCloned()
	{
		Providers rProv = new Providers();
		rProv.id_Providers = 0;
		rProv.businessName = this.businessName + ".copy";
		rProv.alphaCode = this.alphaCode;
		rProv.fiscalCode = this.fiscalCode;
		rProv.vatNumber = this.vatNumber;
		rProv.address = this.address;
		rProv.city = this.city;
		rProv.province = this.province;
		rProv.zipCode = this.zipCode;
		rProv.phone = this.phone;
		rProv.fax = this.fax;
		rProv.eMail = this.eMail;
		rProv.mobilePhone = this.mobilePhone;		
		rProv.photoPath = this.photoPath;
		rProv.colors = this.colors;
		rProv.TrasmissioneFormatoPA = this.TrasmissioneFormatoPA;
		rProv.TrasmissioneCodiceDesrinatario = this.TrasmissioneCodiceDesrinatario;
		rProv.pec = this.pec;
		
		return rProv;
	}

	public String getDisplayItem() {
		return this.businessName;
	}

	@Override
	public int getID() {
		return this.id_Providers;
	}

	@Override
	public String getSearchable() {
		return this.businessName;
	}

	public String getSearchableCF() {
		return this.fiscalCode;
	}

	public String getSearchablePIVA() {
		return this.vatNumber;
	}
	public String getphotoPath()
	{
		
		return this.photoPath;
	}
	public String getcolors()
	{
		
		return this.colors;
	}
	public String getcolorsTesto()
	{
		
		return this.colorsTesto;
	}
	/**
	 * Index 0 gives the id as text, 2 gives the city, and 1 or any unlisted index gives the name.
	 * Index 90 gives the id only when it is positive, so a record with id 0 shows "" there instead
	 * of "0".
	 */
	@Override
	public String getFieldAt(int i) {
		String rString = "";
		
		switch (i)
		{
		case 0:
			rString = id_Providers + "";
			break;
		case 1:
			rString = this.businessName;
			break;
		case 2:
			rString = this.city;
			break;		
		case 90:
			rString = id_Providers>0 ? id_Providers + "" : "";
			break;
		default:
			rString = this.businessName;
			break;
		}
		
		return rString;
	}
	/**
	 * Returns null for a null QR code; otherwise any field the QR code does not provide keeps its
	 * constructor default. The anag block reads getDomFisc without a null check, so it needs a
	 * non-null address object.
	 */
	public static Providers fromQRCodeAgenziaEntrate(QRCodeAgenziaEntrate parQRCode)
	{
		Providers rReturn = null;
		if (parQRCode != null)
		{
			rReturn = new Providers();
			if (parQRCode.getAnag() != null)
			{
				rReturn.businessName = parQRCode.getAnag().getDenom();
				rReturn.fiscalCode = parQRCode.getAnag().getCf();
				rReturn.vatNumber = parQRCode.getAnag().getPiva();
				rReturn.address = parQRCode.getAnag().getDomFisc().getInd();
				rReturn.city = parQRCode.getAnag().getDomFisc().getCom();
				rReturn.province = parQRCode.getAnag().getDomFisc().getProv();
				rReturn.zipCode = parQRCode.getAnag().getDomFisc().getCap();
			}
			
			if (parQRCode.getSDI() != null)
			{
				// Replaces the seven-zero default with the value from the QR code's SDI block.
				rReturn.TrasmissioneCodiceDesrinatario = parQRCode.getSDI().getCod();
				rReturn.pec = parQRCode.getSDI().getPec();
			}
		}
		
		return rReturn;
	}


	public boolean getTrasmissioneFormatoPA() {
		return TrasmissioneFormatoPA;
	}


	public String getTrasmissioneCodiceDesrinatario() {
		return TrasmissioneCodiceDesrinatario;
	}
}

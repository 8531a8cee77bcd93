/*
 * Holds one customer record with registry, tax, contact, pricing and electronic-invoice fields,
 * plus an optional attached Iva object. A customer can be built from a scanned tax-agency QR code,
 * duplicated with getCloned, and ordered field by field through compareTo. Two methods each open a
 * DbManager, run one query and close it before using the result: one maps the attached Iva to the
 * ID of a matching enabled rate, the other looks up a sub-rate ID by customer ID. The constructor
 * puts empty strings in every text field compareTo reads.
 */
package com.custom.posa.dao;

import androidx.annotation.NonNull;

import com.custom.posa.Database.DbManager;

import java.util.ArrayList;

public class Cliente extends ArchiviBase implements Comparable<Cliente> {
	public int IDIva;
	public int IDSubIva;
	public String Pec;
	public String TrasmissioneCodiceDesrinatario;
	public boolean TrasmissioneFormatoPA;
	public String Cellulare;
	public String FotoPath;
	public String Colore;
	public String ColoreTesto;
	public int ID_Clienti;
	public String RagioneSociale;
	public String CodiceFiscale;
	public String PartitaIVA;
	public String Indirizzo;
	public String Comune;
	public String Provincia;
	public String CAP;
	public String TelFisso;
	public String Fax;
	public String Email;
	public double Sconto;
	public int ListinoPrezzi;
	public boolean CorrispettivoNonPagato;
	public String NumCivico;
	public Iva iva_data;

	/**
	 * Kept private, unlike the other fields, and reached through isSplitPayment and
	 * setSplitPayment, though getCloned and compareTo read it directly.
	 */
	private boolean SplitPayment;

	/**
	 * ColoreTesto and iva_data are left null and ID_Clienti at 0; the recipient code defaults to a
	 * seven-character string of zeros instead of an empty one.
	 */
	public Cliente() {
		RagioneSociale = "";
		CodiceFiscale = "";
		PartitaIVA = "";
		Indirizzo = "";
		Comune = "";
		Provincia = "";
		CAP = "";
		TelFisso = "";
		Fax = "";
		Email = "";
		Cellulare = "";
		Sconto = 0;
		ListinoPrezzi = 0;
		CorrispettivoNonPagato = false;
		FotoPath = "";
		Colore = "";
		TrasmissioneFormatoPA = false;
		TrasmissioneCodiceDesrinatario = "0000000";
		Pec = "";
		setSplitPayment(false);
		IDIva = 0;
		IDSubIva = 0;
		NumCivico = "";

	}

	/**
	 * Returns null for a null QR code. Otherwise registry and fiscal-address fields come from the
	 * anag block, and recipient code and Pec from the SDI block, each only when that block is
	 * present, so a missing block leaves the constructor defaults in place.
	 */
	public static Cliente fromQRCodeAgenziaEntrate(QRCodeAgenziaEntrate aQRCodeAgenziaEntrate) {
		if (aQRCodeAgenziaEntrate != null) {
			Cliente objCliente = new Cliente();
			if (aQRCodeAgenziaEntrate.getAnag() != null) {
				objCliente.RagioneSociale = aQRCodeAgenziaEntrate.getAnag().getDenom();
				objCliente.CodiceFiscale = aQRCodeAgenziaEntrate.getAnag().getCf();
				objCliente.PartitaIVA = aQRCodeAgenziaEntrate.getAnag().getPiva();

				objCliente.Indirizzo = aQRCodeAgenziaEntrate.getAnag().getDomFisc().getInd();
				objCliente.Comune = aQRCodeAgenziaEntrate.getAnag().getDomFisc().getCom();
				objCliente.Provincia = aQRCodeAgenziaEntrate.getAnag().getDomFisc().getProv();
				objCliente.CAP = aQRCodeAgenziaEntrate.getAnag().getDomFisc().getCap();
			}
			if (aQRCodeAgenziaEntrate.getSDI() != null) {
				objCliente.TrasmissioneCodiceDesrinatario = aQRCodeAgenziaEntrate.getSDI().getCod();
				objCliente.Pec = aQRCodeAgenziaEntrate.getSDI().getPec();
			}
			return objCliente;
		}
		return null;

	}

	/**
	 * Loads the enabled rates and closes the manager, then returns the ID of the first rate whose
	 * getValore equals that of the attached iva_data, or -1 when none matches. iva_data must be
	 * set before calling, since its value is read on every pass.
	 */
	public int GetIVAIdECR() {
		DbManager aas = new DbManager();
		ArrayList<Iva> iva_data = aas.getAllIvaEnable();
		aas.close();

		for (int i = 0; i < iva_data.size(); i++) {
			if (iva_data.get(i).getValore() == this.iva_data.getValore()) {
				return iva_data.get(i).getID();
			}
		}

		return -1;
	}

	/**
	 * Returns the sub-rate ID stored for this customer's ID_Clienti without writing it into
	 * IDSubIva; a caller that needs it on the object must assign it.
	 */
	public int checkSubIva() {
		DbManager aas = new DbManager();
		int idsubiva = aas.getSubIvaByCliID(ID_Clienti);
		aas.close();
		return idsubiva;
	}

	/**
	 * Copies every constructor-initialised field into a new customer with ID 0 and ".copy"
	 * appended to the name, so "Bar" becomes "Bar.copy". ColoreTesto and iva_data are not copied
	 * and stay null.
	 */
	public Cliente getCloned() {
		Cliente cliente = new Cliente();
		cliente.ID_Clienti = 0;
		cliente.RagioneSociale = this.RagioneSociale + ".copy";
		cliente.CodiceFiscale = this.CodiceFiscale;
		cliente.PartitaIVA = this.PartitaIVA;
		cliente.Indirizzo = this.Indirizzo;
		cliente.Comune = this.Comune;
		cliente.Provincia = this.Provincia;
		cliente.CAP = this.CAP;
		cliente.TelFisso = this.TelFisso;
		cliente.Fax = this.Fax;
		cliente.Email = this.Email;
		cliente.Cellulare = this.Cellulare;
		cliente.Sconto = this.Sconto;
		cliente.ListinoPrezzi = this.ListinoPrezzi;
		cliente.CorrispettivoNonPagato = this.CorrispettivoNonPagato;
		cliente.FotoPath = this.FotoPath;
		cliente.Colore = this.Colore;
		cliente.TrasmissioneFormatoPA = this.TrasmissioneFormatoPA;
		cliente.TrasmissioneCodiceDesrinatario = this.TrasmissioneCodiceDesrinatario;
		cliente.Pec = this.Pec;
		cliente.SplitPayment = this.SplitPayment;
		cliente.IDIva = this.IDIva;
		cliente.IDSubIva = this.IDSubIva;
		cliente.NumCivico = this.NumCivico;
		return cliente;
	}

	@Override
	public String getFieldAt(int ndx) {
		// Index 0 always prints the numeric ID, so a new customer shows "0", while index 90 shows
		// a blank for IDs of 0 or below. Indexes other than 0, 1, 2 and 90 fall back to the name.
		switch (ndx) {
		case 0:
			return ID_Clienti + "";
		case 1:
			return RagioneSociale;
		case 2:
			return Comune;
		case 90:
			return ID_Clienti > 0 ? ID_Clienti + "" : "";
		default:
			return RagioneSociale;
		}
	}

	@Override
	public int compareTo(Cliente another) {
		// Orders by ID first, then by each field in turn down to SplitPayment, stopping at the
		// first difference; ColoreTesto and NumCivico are never compared. Equal IDs with names "A"
		// and "B" give a negative result at the name step.
		int res = Integer.compare(this.ID_Clienti, another.ID_Clienti);
		if (res == 0)
			res = this.RagioneSociale.compareTo(another.RagioneSociale);
		if (res == 0)
			res = this.CodiceFiscale.compareTo(another.CodiceFiscale);
		if (res == 0)
			res = this.PartitaIVA.compareTo(another.PartitaIVA);
		if (res == 0)
			res = this.Indirizzo.compareTo(another.Indirizzo);
		if (res == 0)
			res = this.Comune.compareTo(another.Comune);
		if (res == 0)
			res = this.Provincia.compareTo(another.Provincia);
		if (res == 0)
			res = this.CAP.compareTo(another.CAP);
		if (res == 0)
			res = this.TelFisso.compareTo(another.TelFisso);
		if (res == 0)
			res = this.Fax.compareTo(another.Fax);
		if (res == 0)
			res = this.Email.compareTo(another.Email);
		if (res == 0)
			res = this.Cellulare.compareTo(another.Cellulare);
		if (res == 0)
			res = Double.compare(this.Sconto, another.Sconto);
		// The Iva step runs only when this customer has one attached; when it is null the step is
		// skipped and comparison moves on to the price list.
		if (res == 0)
			if (this.iva_data != null)
				res = this.iva_data.compareTo(another.iva_data);
		if (res == 0)
			res = Integer.compare(this.ListinoPrezzi, another.ListinoPrezzi);
		if (res == 0)
			res = Boolean.compare(this.CorrispettivoNonPagato, another.CorrispettivoNonPagato);
		if (res == 0)
			res = this.FotoPath.compareTo(another.FotoPath);
		if (res == 0)
			res = this.Colore.compareTo(another.Colore);
		if (res == 0)
			res = Boolean.compare(this.TrasmissioneFormatoPA, another.getTrasmissioneFormatoPA());
		if (res == 0)
			res = this.TrasmissioneCodiceDesrinatario.compareTo(another.TrasmissioneCodiceDesrinatario);
		if (res == 0)
			res = this.Pec.compareTo(another.Pec);
		if (res == 0)
			res = Integer.compare(this.IDIva, another.IDIva);
		if (res == 0)
			res = Integer.compare(this.IDSubIva, another.IDSubIva);

		if (res == 0)
			res = Boolean.compare(this.SplitPayment, another.SplitPayment);
		return res;
	}

	public String getColore() {
		return Colore;
	}

	public String getColoreTesto() {
		return ColoreTesto;
	}

	public String getDisplayItem() {
		return RagioneSociale;
	}

	public String getFotoPath() {

		return FotoPath;
	}

	@Override
	public int getID() {
		return ID_Clienti;
	}

	@Override
	public String getSearchable() {
		return RagioneSociale;
	}

	public String getSearchableCF() {
		return CodiceFiscale;
	}

	public String getSearchablePIVA() {
		return PartitaIVA;
	}

	public String getTrasmissioneCodiceDesrinatario() {
		return TrasmissioneCodiceDesrinatario;
	}

	public boolean getTrasmissioneFormatoPA() {
		return TrasmissioneFormatoPA;
	}

	public boolean isSplitPayment() {
		return SplitPayment;
	}

	public void setSplitPayment(boolean splitPayment) {
		SplitPayment = splitPayment;
	}

	public void setID_Clienti(int id_Clienti) {
		ID_Clienti = id_Clienti;
	}

	public String getRagioneSociale() {
		return RagioneSociale;
	}

	public void setRagioneSociale(String ragioneSociale) {
		RagioneSociale = ragioneSociale;
	}

	public String getCodiceFiscale() {
		return CodiceFiscale;
	}

	public void setCodiceFiscale(String codiceFiscale) {
		CodiceFiscale = codiceFiscale;
	}

	public String getPartitaIVA() {
		return PartitaIVA;
	}

	public void setPartitaIVA(String partitaIVA) {
		PartitaIVA = partitaIVA;
	}

	public String getIndirizzo() {
		return Indirizzo;
	}

	public void setIndirizzo(String indirizzo) {
		Indirizzo = indirizzo;
	}

	public String getNumCivico() {
		return NumCivico;
	}

	public void setNumCivico(String numCivico) {
		NumCivico = numCivico;
	}

	public String getComune() {
		return Comune;
	}

	public void setComune(String comune) {
		Comune = comune;
	}

	public String getProvincia() {
		return Provincia;
	}

	public void setProvincia(String provincia) {
		Provincia = provincia;
	}

	public String getCAP() {
		return CAP;
	}

	public void setCAP(String cap) {
		CAP = cap;
	}

	public String getTelFisso() {
		return TelFisso;
	}

	public void setTelFisso(String telFisso) {
		TelFisso = telFisso;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getCellulare() {
		return Cellulare;
	}

	public void setCellulare(String cellulare) {
		Cellulare = cellulare;
	}

	public String getPec() {
		return Pec;
	}

	public void setPec(String pec) {
		Pec = pec;
	}

	public double getSconto() {
		return Sconto;
	}

	public void setSconto(double sconto) {
		Sconto = sconto;
	}

	public void setListinoPrezzi(int listinoPrezzi) {
		ListinoPrezzi = listinoPrezzi;
	}

	public int getIDIva() {
		return IDIva;
	}

	public void setIDIva(int idIva) {
		IDIva = idIva;
	}

	public void setIDSubIva(int idSubIva) {
		IDSubIva = idSubIva;
	}

	public boolean isCorrispettivoNonPagato() {
		return CorrispettivoNonPagato;
	}

	public void setCorrispettivoNonPagato(boolean corrispettivoNonPagato) {
		CorrispettivoNonPagato = corrispettivoNonPagato;
	}

	public void setTrasmissioneFormatoPA(boolean trasmissioneFormatoPA) {
		TrasmissioneFormatoPA = trasmissioneFormatoPA;
	}

	public void setTrasmissioneCodiceDesrinatario(String trasmissioneCodiceDesrinatario) {
		TrasmissioneCodiceDesrinatario = trasmissioneCodiceDesrinatario;
	}

	/**
	 * Name and email joined by one space; a null email shows as "null".
	 */
	@NonNull
	@Override
	public String toString() {
		return RagioneSociale + " " + Email;
	}

}

/*
 * Catalogue item record for the point of sale, holding public price, VAT, department, stock and
 * display fields plus private menu and delivery flags. getPrezzoDaUsare picks one of five prices
 * from the item's own Listino or, when that is not positive, from the shared
 * StaticState.ListinoCorrente. For the take-away list it also rewrites the item's VAT and
 * department from reparto_asporto_data. getCloned builds a new copy under a new description,
 * getCopy overwrites this item in place from another, and clone gives a shallow field-by-field
 * copy. ModuloComandaPersonalizzata packs a kitchen printer code in its low byte and a kitchen
 * monitor code in the next byte.
 */
package com.custom.posa.dao;

import com.custom.posa.StaticState;

import java.util.ArrayList;
import java.util.List;

public class Articoli extends ArchiviBase implements Cloneable {
	private static final long serialVersionUID = 1L;

	public Categorie categoria_data;
	public double Prezzo1;
	public double Prezzo2;
	public double Prezzo3;
	public double Prezzo4;
	public double PrezzoAsporto;
	/**
	 * Price list for this item: a value above zero overrides the global list in getPrezzoDaUsare,
	 * and 5 selects the take-away price.
	 */
	public int Listino;
	public String IVAEsenzione;
	public double IVA;
	public int IVAIdECR;
	public int ID_Articoli;
	public String Descrizione;
	public int Categoria;
	public double QuantitaMinima;
	public double Giacenza;
	public String UnitaDiMisura;
	public String CodiceArticoloFornitore;
	/**
	 * Packed routing value: bits 0-7 hold the kitchen printer code and bits 8-15 the kitchen
	 * monitor code, read by the getModuloComandaPersonalizzata_* methods.
	 */
	public int ModuloComandaPersonalizzata;
	public boolean ModuloComandaAsSecondCenter;
	public String LottoRiordinoNumerico;
	public boolean NonDisponibile;
	public boolean Preferred;
	public boolean NonVediSuConto;
	public boolean NoVenditaPrezzoZero;
	public boolean CodiceCambioListino;

	public int NumeroListino;

	public int Reparto;
	public int Reparto_asporto;
	public boolean UsaComeCoperto;
	public boolean Bis;
	public boolean Tris;
	public boolean DescrizioneLibera;
	public boolean PermettiSconto;
	public int NumPezziConfezione;
	public double PesoUnitario;
	public boolean NonVediDescrizione;
	public boolean IsMenuFisso;
	public boolean CotturaObbligatoria;
	public double AggioFisso;
	public String FotoPath;
	public String Colore;
	public String ColoreTesto;
	public boolean NoSendTo;
	public String Barcode;
	public boolean Wineemotion;
	private boolean Delivera;
	private String DeliveraArtIcon; // nome icona delivera
	private boolean DeliveraAddPrice = false;

	public String ColoreLayout;
	public String ColoreTestoLayout;
	public boolean come_sotto_pagina;
	public boolean comemenu;
	public String DescrizioneComande;
	public int fk_Pagina;
	public int fk_Sotto_Articolo;
	public int ID_Cassa_Articoli;

	public Reparti reparto_data;
	public Reparti reparto_asporto_data;
	/**
	 * getCloned shares this same list with the copy instead of building a new one, so edits
	 * through either item affect both.
	 */
	public List<Articoli> articoli_menu;

	public int PosizioneArticolo=0;

	public double prezzoNettoStorico;

	public double priceLastAcq = 0;
	public String providerAlphaCode = "";
	
	
	/**
	 * This flag is separate from the inherited selectedItem, and getCloned copies only
	 * selectedItem.
	 */
	private boolean isSelected=false;
	private boolean isinBisOrTris;

	

	public double PrezzoVarNegativa;
	public boolean VarianteNeg;
	private boolean isMenuComp=false;
	private int TipoMisura=0;
	private long ValoreMisura=0;
	private boolean isErroMandatory=false;
	
	
	private boolean menuSelected=false;
	private long priceExtraMenu=0; // prezzo extra del menu
	private double prezzoOriginale; // prezzo originale
	private int PositionInMenu = 0;
	public double getPrezzoOriginale() {
		return prezzoOriginale;
	}

	public void setPrezzoOriginale(double prezzoOriginale) {
		this.prezzoOriginale = prezzoOriginale;
	}

	public int getPositionInMenu() {
		return PositionInMenu;
	}

	public void setPositionInMenu(int positionInMenu) {
		PositionInMenu = positionInMenu;
	}

	public boolean isErroMandatory() {
		return isErroMandatory;
	}

	public void setErroMandatory(boolean isErroMandatory) {
		this.isErroMandatory = isErroMandatory;
	}

	public int getTipoMisura() {
		return TipoMisura;
	}

	public void setTipoMisura(int tipoMisura) {
		TipoMisura = tipoMisura;
	}

	public long getValoreMisura() {
		return ValoreMisura;
	}

	public void setValoreMisura(long valoreMisura) {
		ValoreMisura = valoreMisura;
	}

	public boolean isMenuComp() {
		return isMenuComp;
	}

	public void setMenuComp(boolean isMenuComp) {
		this.isMenuComp=isMenuComp;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isMenuSelected() {
		return menuSelected;
	}

	public void setMenuSelected(boolean menuSelected) {
		this.menuSelected = menuSelected;
	}

	private ArrayList<MenuSection> menuSections;

	public ArrayList<MenuSection> getMenuSections() {
		return menuSections;
	}

	public void setMenuSections(ArrayList<MenuSection> menuSections) {
		this.menuSections = menuSections;
	}

	/**
	 * Returns a new item with ID_Articoli 0 and the given description, copying the other fields of
	 * this one. References such as articoli_menu, categoria_data, reparto_data and
	 * reparto_asporto_data are shared rather than duplicated. DeliveraArtIcon, DeliveraAddPrice,
	 * isSelected, menuSelected, priceExtraMenu, PositionInMenu, isErroMandatory and menuSections
	 * are not copied and keep their defaults.
	 */
	public Articoli getCloned(String sNuovaDescrizione) {
		Articoli oTmp = new Articoli();
		oTmp.ID_Articoli = 0;
		oTmp.Descrizione = sNuovaDescrizione;
		oTmp.Categoria = Categoria;
		oTmp.Prezzo1 = Prezzo1;
		oTmp.Prezzo2 = Prezzo2;
		oTmp.Prezzo3 = Prezzo3;
		oTmp.Prezzo4 = Prezzo4;
		oTmp.PrezzoAsporto = PrezzoAsporto;
		oTmp.IVA = IVA;
		oTmp.IVAEsenzione = IVAEsenzione;
		oTmp.IVAIdECR = IVAIdECR;
		oTmp.Reparto = Reparto;
		oTmp.Reparto_asporto = Reparto_asporto;
		oTmp.QuantitaMinima = QuantitaMinima;
		oTmp.Giacenza = Giacenza;
		oTmp.UnitaDiMisura = UnitaDiMisura;
		oTmp.CodiceArticoloFornitore = CodiceArticoloFornitore;
		oTmp.ModuloComandaPersonalizzata = ModuloComandaPersonalizzata;
		oTmp.LottoRiordinoNumerico = LottoRiordinoNumerico;
		oTmp.NonDisponibile = NonDisponibile;
		oTmp.Preferred = Preferred;
		oTmp.NonVediSuConto = NonVediSuConto;
		oTmp.NoVenditaPrezzoZero = NoVenditaPrezzoZero;
		oTmp.CodiceCambioListino = CodiceCambioListino;
		oTmp.NumeroListino = NumeroListino;
		oTmp.UsaComeCoperto = UsaComeCoperto;
		oTmp.Bis = Bis;
		oTmp.Tris = Tris;
		oTmp.DescrizioneLibera = DescrizioneLibera;
		oTmp.PermettiSconto = PermettiSconto;
		oTmp.NumPezziConfezione = NumPezziConfezione;
		oTmp.PesoUnitario = PesoUnitario;
		oTmp.NonVediDescrizione = NonVediDescrizione;
		oTmp.IsMenuFisso = IsMenuFisso;
		oTmp.CotturaObbligatoria = CotturaObbligatoria;
		oTmp.AggioFisso = AggioFisso;
		oTmp.FotoPath = FotoPath;
		oTmp.Colore = Colore;
		oTmp.ColoreTesto = ColoreTesto;
		oTmp.NoSendTo = NoSendTo;
		oTmp.Barcode = Barcode;
		oTmp.Wineemotion = Wineemotion;

		oTmp.articoli_menu = articoli_menu;
		oTmp.categoria_data = categoria_data;
		oTmp.ColoreLayout = ColoreLayout;
		oTmp.ColoreTestoLayout = ColoreTestoLayout;
		oTmp.come_sotto_pagina = come_sotto_pagina;
		oTmp.comemenu = comemenu;
		oTmp.Deleted = Deleted;
		oTmp.DescrizioneComande = DescrizioneComande;
		oTmp.fk_Pagina = fk_Pagina;
		oTmp.fk_Sotto_Articolo = fk_Sotto_Articolo;
		oTmp.ID_Cassa_Articoli = ID_Cassa_Articoli;
		oTmp.Listino = Listino;
		oTmp.PosizioneArticolo = PosizioneArticolo;
		oTmp.prezzoNettoStorico = prezzoNettoStorico;
		oTmp.reparto_asporto_data = reparto_asporto_data;
		oTmp.reparto_data = reparto_data;
		oTmp.selectedItem = selectedItem;
		oTmp.VarianteNeg = VarianteNeg;
		oTmp.isinBisOrTris = isinBisOrTris;
		oTmp.PrezzoVarNegativa = PrezzoVarNegativa;
		oTmp.isMenuComp = isMenuComp;
		oTmp.TipoMisura = TipoMisura;
		oTmp.ValoreMisura = ValoreMisura;
		oTmp.prezzoOriginale = prezzoOriginale;

		oTmp.setDelivera(isDelivera());
		oTmp.priceLastAcq=priceLastAcq;
		oTmp.providerAlphaCode= providerAlphaCode;
		
		return oTmp;

	}

	public List<Articoli> swtichLists(List<Articoli> listX, List<Articoli> listY) {
		return listY;
	}

	/**
	 * A whitespace-only layout colour counts as unset, so " " falls back to Colore, which may
	 * itself be null.
	 */
	public String getColoreArticolo() {
		// Se il colore di layout è settato usa quello... altrimenti usa il colore di
		// default
		if (ColoreLayout == null || ColoreLayout.trim().equals(""))
			return Colore;
		else
			return ColoreLayout;
	}

	/**
	 * The same fallback applies here: a null or blank ColoreTestoLayout gives ColoreTesto.
	 */
	public String getColoreTestoArticolo() {
		// Se il colore di layout è settato usa quello... altrimenti usa il colore di
		// default
		if (ColoreTestoLayout == null || ColoreTestoLayout.trim().equals(""))
			return ColoreTesto;
		else
			return ColoreTestoLayout;
	}

	/**
	 * Overwrites this item's fields with those of oArt, the ID included, and throws
	 * NullPointerException if oArt is null. It copies fewer fields than getCloned: Listino, the
	 * layout colours, page links, Deleted, prezzoNettoStorico, articoli_menu and the linked
	 * category and department objects keep their current values here.
	 */
	public void getCopy(Articoli oArt) {
		ID_Articoli = oArt.ID_Articoli;
		Descrizione = oArt.Descrizione;
		Categoria = oArt.Categoria;
		Prezzo1 = oArt.Prezzo1;
		Prezzo2 = oArt.Prezzo2;
		Prezzo3 = oArt.Prezzo3;
		Prezzo4 = oArt.Prezzo4;
		PrezzoAsporto = oArt.PrezzoAsporto;
		IVA = oArt.IVA;
		IVAEsenzione = oArt.IVAEsenzione;
		IVAIdECR = oArt.IVAIdECR;
		Reparto = oArt.Reparto;
		Reparto_asporto = oArt.Reparto_asporto;
		QuantitaMinima = oArt.QuantitaMinima;
		Giacenza = oArt.Giacenza;
		UnitaDiMisura = oArt.UnitaDiMisura;
		CodiceArticoloFornitore = oArt.CodiceArticoloFornitore;
		ModuloComandaPersonalizzata = oArt.ModuloComandaPersonalizzata;
		LottoRiordinoNumerico = oArt.LottoRiordinoNumerico;
		NonDisponibile = oArt.NonDisponibile;
		Preferred = oArt.Preferred;
		NonVediSuConto = oArt.NonVediSuConto;
		NoVenditaPrezzoZero = oArt.NoVenditaPrezzoZero;
		CodiceCambioListino = oArt.CodiceCambioListino;
		NumeroListino = oArt.NumeroListino;
		UsaComeCoperto = oArt.UsaComeCoperto;
		Bis = oArt.Bis;
		Tris = oArt.Tris;
		DescrizioneLibera = oArt.DescrizioneLibera;
		PermettiSconto = oArt.PermettiSconto;
		NumPezziConfezione = oArt.NumPezziConfezione;
		PesoUnitario = oArt.PesoUnitario;
		NonVediDescrizione = oArt.NonVediDescrizione;
		IsMenuFisso = oArt.IsMenuFisso;
		CotturaObbligatoria = oArt.CotturaObbligatoria;
		AggioFisso = oArt.AggioFisso;
		FotoPath = oArt.FotoPath;
		Colore = oArt.Colore;
		ColoreTesto = oArt.ColoreTesto;
		NoSendTo = oArt.NoSendTo;
		Barcode = oArt.Barcode;
		Wineemotion = oArt.Wineemotion;
		isinBisOrTris = oArt.isinBisOrTris;
		setDelivera(oArt.isDelivera());
		priceLastAcq = oArt.priceLastAcq;
		providerAlphaCode = oArt.providerAlphaCode;
		isMenuComp = oArt.isMenuComp;

		TipoMisura = oArt.TipoMisura;
		ValoreMisura = oArt.ValoreMisura;
		prezzoOriginale = oArt.prezzoOriginale;
	}

	/**
	 * Every field number, 1 or any other, yields Descrizione.
	 */
	public String getFieldAt(int fieldNumber) {
		switch (fieldNumber) {
		case 1:
			return Descrizione;
		default:
			return Descrizione;
		}
	}

	/**
	 * Resolves the selling price. A positive Listino wins over StaticState.ListinoCorrente; values
	 * 1 to 4 return Prezzo1 to Prezzo4, 5 returns PrezzoAsporto, and any other value falls out of
	 * the switch to Prezzo1. For example, Listino 0 with ListinoCorrente 3 gives Prezzo3, and
	 * Listino 7 gives Prezzo1.
	 */
	public double getPrezzoDaUsare() {
		if (Listino > 0) {
			switch (Listino) {
			case 1:
				return Prezzo1;
			case 2:
				return Prezzo2;
			case 3:
				return Prezzo3;
			case 4:
				return Prezzo4;
			case 5:

				// For take-away with its own department, the item's department and all three VAT
				// fields are replaced by the take-away department's, so the change outlasts this
				// call. reparto_asporto_data must be non-null here or a NullPointerException
				// follows.
				if (Reparto_asporto > 0) {
					reparto_data = reparto_asporto_data;
					IVA = reparto_asporto_data.Aliquota;
					IVAEsenzione = reparto_asporto_data.CodiceEsenzione;
					IVAIdECR = reparto_asporto_data.NumeroAssegnato;
				}

				return PrezzoAsporto;

			}
		} else {
			switch (StaticState.ListinoCorrente) {
			case 1:
				return Prezzo1;
			case 2:
				return Prezzo2;
			case 3:
				return Prezzo3;
			case 4:
				return Prezzo4;
			case 5:

				// The take-away side effect and the non-null requirement are the same as in the
				// per-item branch above.
				if (Reparto_asporto > 0) {
					reparto_data = reparto_asporto_data;
					IVA = reparto_asporto_data.Aliquota;
					IVAEsenzione = reparto_asporto_data.CodiceEsenzione;
					IVAIdECR = reparto_asporto_data.NumeroAssegnato;
				}

				return PrezzoAsporto;

			}
		}

		// Reached when no case matched, including a zero or negative ListinoCorrente.
		return Prezzo1;
	}

	/**
	 * Sets all five prices, take-away included, to one value so that every price list resolves to
	 * it.
	 */
	public void overrideTuttiPrezzi(double Prezzo) {
		Prezzo1 = Prezzo;
		Prezzo2 = Prezzo;
		Prezzo3 = Prezzo;
		Prezzo4 = Prezzo;
		PrezzoAsporto = Prezzo;
	}

	/**
	 * Masks the monitor byte without shifting it: 0x0203 gives 0x0200 (512), not 2; the Index
	 * instance method returns the shifted value.
	 */
	public static int getModuloComandaPersonalizzata_KitchenMonitor(int nVal) {
		return (nVal & 0x0000FF00);
	}

	/**
	 * Keeps only the low byte: 0x0203 gives 3.
	 */
	public static int getModuloComandaPersonalizzata_KitchenPrinter(int nVal) {
		return (nVal & 0x000000FF);
	}

	/**
	 * Object.clone copies every field, private ones included, but shares the referenced objects
	 * and lists with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getDeliveraArtIcon() {
		return DeliveraArtIcon;
	}

	@Override
	public int getID() {
		
		return ID_Articoli;
	}

	public int getModuloComandaPersonalizzata_KitchenMonitor() {
		return (ModuloComandaPersonalizzata & 0x0000FF00);
	}

	/**
	 * Shifts the monitor byte down to a small index: 0x0203 gives 2.
	 */
	public int getModuloComandaPersonalizzata_KitchenMonitorIndex() {
		return (ModuloComandaPersonalizzata & 0x0000FF00) >> 8;
	}

	/**
	 * Reads the same printer byte as the static variant, taken from this item's own field.
	 */
	public int getModuloComandaPersonalizzata_KitchenPrinter() {
		return (ModuloComandaPersonalizzata & 0x000000FF);
	}

	@Override
	public String getSearchable() {
		
		return Descrizione;
	}

	public boolean isComepagina() {
		return come_sotto_pagina;
	}

	public boolean isDelivera() {
		return Delivera;
	}

	public boolean isDeliveraAddPrice() {
		return DeliveraAddPrice;
	}

	public boolean isInBisOrTris() {
		return isinBisOrTris;
	}

	public void setDelivera(boolean delivera) {
		Delivera = delivera;
	}

	public void setDeliveraAddPrice(boolean deliveraAddPrice) {
		DeliveraAddPrice = deliveraAddPrice;
	}

	public void setDeliveraArtIcon(String deliveraArtIcon) {
		DeliveraArtIcon = deliveraArtIcon;
	}

	public void setInBisOrTris(boolean isinBisOrTris) {
		this.isinBisOrTris = isinBisOrTris;
	}

	/**
	 * Neither getCloned nor getCopy carries this value over, while clone does.
	 */
	public long getPriceExtraMenu() {
		return priceExtraMenu;
	}

	public void setPriceExtraMenu(long priceExtraMenu) {
		this.priceExtraMenu = priceExtraMenu;
	}

}

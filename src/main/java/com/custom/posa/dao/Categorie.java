/*
 * Describes a category that may sit under a parent (non-zero ID_Madre) and can spawn a variant
 * category through fillVarianteFromMain. Its orders are routed through one packed output setting
 * that helper methods unpack, and list views indent child categories.
 */
package com.custom.posa.dao;

public class Categorie extends ArchiviBase {
	public static final String CatExtension = ".cat";
	public static final String CatVarExtension = "var";

	public boolean CategoriaChiusuraConto;
	public boolean CategoriaIngrediente;
	public boolean CategoriaVarianti;
	public int ID_Categorie;
	public String Descrizione;
	public int ID_Madre;
	public String Immagine;
	public int ModuloComandaPrincipale;
	public int NrCopieComandaPrincipale;

	public int ID_Varianti;
	public boolean StampaVociSoloSuStampanteRelativa;

	public Categorie() {
	}

	public Categorie(int id_Categoria, String desc) {
		this.ID_Categorie = id_Categoria;
		this.Descrizione = desc;
	}

	// il byte alto indica il kitchen monitor, il byte basso la stampante di cucina
	public static int getModuloComandaPrincipale_KitchenMonitor(int ModuloComandaPrincipale) {
		// Example: 0x0302 gives 0x0300 here, left unshifted, while the printer mask gives 2.
		return ModuloComandaPrincipale & 0xFF00;

	}

	public static int getModuloComandaPrincipale_KitchenPrinter(int ModuloComandaPrincipale) {
		return ModuloComandaPrincipale & 0x00FF;
	}

	public void InitDefault() {
		ID_Categorie = 0;
		Descrizione = "";
		Immagine = "";
		ID_Madre = 0;
		ModuloComandaPrincipale = 0;
		NrCopieComandaPrincipale = 0;
		ID_Varianti = 0;
		StampaVociSoloSuStampanteRelativa = false;
		CategoriaChiusuraConto = false;
		CategoriaVarianti = false;
		CategoriaIngrediente = false;
		Deleted = false;
	}

	/**
	 * Builds a variant category from a main one: the description gets the "var" suffix, and the
	 * parent, output setting, own-printer-only flag and close-bill flag are copied. ID, image,
	 * copy count and ID_Varianti keep whatever this object already held.
	 */
	public void fillVarianteFromMain(Categorie aCategoriaReparto) {
		Descrizione = aCategoriaReparto.Descrizione + CatVarExtension;
		CategoriaVarianti = true;
		ID_Madre = aCategoriaReparto.ID_Madre;
		ModuloComandaPrincipale = aCategoriaReparto.ModuloComandaPrincipale;
		StampaVociSoloSuStampanteRelativa = aCategoriaReparto.StampaVociSoloSuStampanteRelativa;
		CategoriaChiusuraConto = aCategoriaReparto.CategoriaChiusuraConto;
	}

	@Override
	public String getFieldAt(int ndx) {
		switch (ndx) {
		case 1:
			// A non-zero parent marks a child category, shown with a leading " --> " so it reads
			// as indented; every index returns this same text.
			return this.ID_Madre == 0 ? this.Descrizione : " --> "
					+ this.Descrizione;
		default:
			return this.ID_Madre == 0 ? this.Descrizione : " --> "
					+ this.Descrizione;
		}
	}

	@Override
	public int getID() {
		return ID_Categorie;
	}

	/* non fa parte del DAO */
	public int getModuloComandaPrincipale_KitchenMonitor() {
		return ModuloComandaPrincipale & 0xFF00;

	}

	/* non fa parte del DAO */
	public int getModuloComandaPrincipale_KitchenMonitorIndex() {
		// Shifts the high byte down to a small index: 0x0302 gives 3.
		return (ModuloComandaPrincipale & 0xFF00) >> 8;

	}

	/* non fa parte del DAO */
	public int getModuloComandaPrincipale_KitchenPrinter() {
		return ModuloComandaPrincipale & 0x00FF;
	}

	@Override
	public String getSearchable() {
		return Descrizione;
	}
}

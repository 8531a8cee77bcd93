package com.custom.helpers;

import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.RigaScontrino;

/**
 * Kitchen-order printing: a row of an ingredient category prints on the printers of the main item
 * (PLU) it belongs to. One instance is used for one pass over the rows of an order: the module
 * data of the last main item printed are kept and lent to the ingredient rows after it.
 */
public class HelperPrintComande {

	/** Module data of a row: what decides on which kitchen printer it goes. */
	private static final class ModuleData {
		int moduloComandaPrincipale;
		boolean stampaVociSoloSuStampanteRelativa;
		int moduloComandaPersonalizzata;
		boolean moduloComandaAsSecondCenter;
		int idSalaPrinter;

		static ModuleData from(RigaScontrino riga) {
			ModuleData d = new ModuleData();
			Articoli a = riga.articoli_data;
			Categorie c = a.categoria_data;
			d.moduloComandaPrincipale = c.ModuloComandaPrincipale;
			d.stampaVociSoloSuStampanteRelativa = c.StampaVociSoloSuStampanteRelativa;
			d.moduloComandaPersonalizzata = a.ModuloComandaPersonalizzata;
			d.moduloComandaAsSecondCenter = a.ModuloComandaAsSecondCenter;
			d.idSalaPrinter = riga.IdSalaPrinter;
			return d;
		}

		void applyTo(RigaScontrino riga) {
			Articoli a = riga.articoli_data;
			Categorie c = a.categoria_data;
			c.ModuloComandaPrincipale = moduloComandaPrincipale;
			c.StampaVociSoloSuStampanteRelativa = stampaVociSoloSuStampanteRelativa;
			a.ModuloComandaPersonalizzata = moduloComandaPersonalizzata;
			a.ModuloComandaAsSecondCenter = moduloComandaAsSecondCenter;
			riga.IdSalaPrinter = idSalaPrinter;
		}
	}

	/** Module data of the last main item printed; empty (all 0) when none. */
	private ModuleData mainPlu = new ModuleData();
	/** Original module data of the ingredient row being overridden. */
	private ModuleData original;

	private static boolean hasCategoria(RigaScontrino riga) {
		return riga != null && riga.articoli_data != null && riga.articoli_data.categoria_data != null;
	}

	private static boolean isMainPlu(RigaScontrino riga) {
		return hasCategoria(riga) && !riga.articoli_data.categoria_data.CategoriaVarianti
				&& !riga.articoli_data.categoria_data.CategoriaIngrediente;
	}

	/**
	 * At the start of each row: a main item clears the kept module data, so its ingredients follow
	 * it only once it has been printed here (saveModuleDataMainPlu).
	 */
	public void initModuleDataMainPlu(RigaScontrino riga) {
		if (isMainPlu(riga)) mainPlu = new ModuleData();
	}

	/** After a main item has been printed: its module data are kept for its ingredient rows. */
	public void saveModuleDataMainPlu(RigaScontrino riga) {
		if (isMainPlu(riga)) mainPlu = ModuleData.from(riga);
	}

	/**
	 * An ingredient row takes the module data of its main item. Returns true when the row was
	 * changed; restorePrintModuleDataForCategoriaIngradiente must then follow, since the article
	 * and category objects are shared with other rows.
	 */
	public boolean overridePrintModuleDataForCategoriaIngradiente(RigaScontrino riga) {
		if (!hasCategoria(riga) || !riga.articoli_data.categoria_data.CategoriaIngrediente) return false;
		original = ModuleData.from(riga);
		mainPlu.applyTo(riga);
		return true;
	}

	/** Puts back the module data changed by overridePrintModuleDataForCategoriaIngradiente. */
	public void restorePrintModuleDataForCategoriaIngradiente(RigaScontrino riga) {
		if (original == null || !hasCategoria(riga)) return;
		original.applyTo(riga);
		original = null;
	}
}

package com.custom.posa.dao;

import com.custom.android.terminal.TerminalTableSpooler;
import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Receipt being built. It holds the rows in Righe, the keypad input state and the per-printer
 * ticket numbers used by preview prints that still have to be saved.
 */
public class Scontrino implements Cloneable, Serializable{

	private Cliente cliente = null;
		
	/***
	 * Indica se è stato inserito lo sconto cliente, per l'eventuale cancellazione
	 */
	public boolean ScontoClienteInserito = false;
	
	/**
	 * Changing the client clears the flag, so a later cancellation does not remove a discount
	 * applied for the previous client.
	 */
	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
		ScontoClienteInserito = false;
	}
	
	private Tavolo _tavolo = null;
	
	private int _rigaInEditing = -1;
	
	public boolean RASpeciale = false;
	public boolean RANonConforme = false;


	private String _num1 = "";
	private String _operazione = "";
	private String _num2 = "";
	private String _queue = "";
	private Articoli _articolo = null;
	private double _subtotInCorso = 0.0;
	private String _lastOpState = "";


	/**
	 * Index 0 is the general ticket number and 1 to 6 are the printers. Flags are set by
	 * getNuovoProgressivoComandaCopia, then saved and cleared by
	 * salvaAvanzamentoProgressiviComande.
	 */
	public boolean[] progComandaConsumate = new boolean[7];

	/***
	 * Ritorna la copia delle righe con i menù lavorati da andare in stampa comanda
	 */
	public ArrayList<RigaScontrino> getMenuExposedRows() throws CloneNotSupportedException {

		ArrayList<RigaScontrino> copyRighe = new ArrayList<>();
		// Only the list is copied. Rows and their articoli_data are shared with Righe, so the menu
		// sections loaded below are also stored on Righe's items.
		copyRighe.addAll(Righe);

		ArrayList<Integer> posesMenu = new ArrayList<>();
		ArrayList<Integer> indexes = new ArrayList<>();
		// A menu before any separator gets index 1, and each separator raises the index of later
		// menus. For menu, separator, menu the indexes are 1 and 2.
		int indSep = 2; //inizo da 2 e tolgo poi uno per la lunghezza iniziale pari a zero.

		if ( copyRighe.size() > 0 ) {

			//Verifico tutti i menu presenti
			for (int i = 0; i < copyRighe.size(); i++) {
				if ( copyRighe.get(i).articoli_data!=null && copyRighe.get(i).articoli_data.isMenuComp() ) {
					if (copyRighe.get(i).articoli_data.getMenuSections() == null){
						DbManager dbManager = new DbManager();
						//Setto le sezioni dell'articolo mancami
						copyRighe.get(i).articoli_data.setMenuSections(
								dbManager.getMenuSections(copyRighe.get(i).articoli_data.ID_Articoli));
						dbManager.close();
					}
					posesMenu.add(i);
					//Utilizzato poi per stabilire se effettuare il merge con altro menù o non utilizzato per identificare il menù anche se già lavorato
					indexes.add(indSep-1);
				}
				if ( copyRighe.get(i).IsSeparatore() ) {
					indSep++;
				}
			}

			//Se ho il menù procedo con i merge da fare
			if (posesMenu.size() > 0) {

				ArrayList<RigaScontrino> rowsForThisMenu;
				ArrayList<RigaScontrino> allMenuRows = new ArrayList<>();
				int k = 0;
				for (Integer currentMenuPos : posesMenu) {

					//Verifo se ultima posizione per rimuovere l'ultimo separatore in caso true
					boolean isLastMenu = posesMenu.indexOf(currentMenuPos) == posesMenu.size() - 1;

					RigaScontrino menu = (RigaScontrino) copyRighe.get( currentMenuPos ).clone();
					rowsForThisMenu = new ArrayList<>();
					// The fake separators of this menu are numbered from its index, one per
					// section. A menu at index 2 with three sections gets ids 2, 3, 4.
					int indiceProgressivoSepMenu = indexes.get(k);
					//Costruisco le righe iniziali per questo menù da mergiare
					for (MenuSection section : menu.articoli_data.getMenuSections()) {
						for ( Articoli currentItem : section.getListArts() ) {
							DbManager daoManager = new DbManager();
							// Sala -1 is passed when there is no table. A new DbManager is opened
							// and closed for every component.
							List<StampantiSale> stampantiRep34 = daoManager.getCategDeptPrinter(0, getTavolo()==null?-1:getTavolo().getSala(), currentItem.Reparto);
							daoManager.close();
							RigaScontrino rigaScontrino = new RigaScontrino();
							rigaScontrino.IdArticolo = currentItem.ID_Articoli;
							rigaScontrino.Descrizione = currentItem.Descrizione;
							// Components are printed at zero price. The menu row carries the
							// price.
							rigaScontrino.setPrezzo(0.0);
							rigaScontrino.Qta = menu.Qta;
							rigaScontrino.Iva = currentItem.IVA;
							rigaScontrino.IvaEsenzione = currentItem.IVAEsenzione;
							rigaScontrino.IVAIdECR = currentItem.IVAIdECR;
							rigaScontrino.Stampato = menu.Stampato;
							rigaScontrino.articoli_data = currentItem;
							if ( SecureKeyClass.isEnabledFeatures( 100 ) ) {
								if ( stampantiRep34 != null && stampantiRep34.size() > 0 ) {
									rigaScontrino.IdSalaPrinter = stampantiRep34.get( 0 ).getIdPrinter() == 0 ? 0 : Articoli.getModuloComandaPersonalizzata_KitchenPrinter(stampantiRep34.get(0).getIdPrinter());
								}
							}
							rowsForThisMenu.add(rigaScontrino);
						}
						//Alla fine di ogni sezione del Menù aggiungo un separatore fittizio
						RigaScontrino fakeSeparator = new RigaScontrino();
						fakeSeparator.IdSeparatore = indiceProgressivoSepMenu;
						rowsForThisMenu.add(fakeSeparator);

						//Incremento l'indice di progressivo del separatore del menù
						indiceProgressivoSepMenu++;
					}

					if (allMenuRows.size() == 0){
						allMenuRows = rowsForThisMenu;
					} else {
						allMenuRows = TerminalTableSpooler.merge_segue_menu(rowsForThisMenu, allMenuRows);
					}

					//Se trovato ultimo menu allora rimuovo ultimo separatore.
					if (isLastMenu){
						// Drops the last row of the merged list once the last menu has been
						// merged.
						allMenuRows.remove(allMenuRows.size() - 1);
					}

					k++;
				}

				//Ora prendo le righe origini ed effettuo il merge tra i menu lavorati ed il resto
				ArrayList<RigaScontrino>  allRowsInMenu = null;

				//Tolgo le righe del menù da lista di origine
				for (int i = posesMenu.size()-1; i >= 0; i--)
					copyRighe.remove(posesMenu.get(i).intValue());

				if (copyRighe.size() != 0){
					allRowsInMenu = TerminalTableSpooler.merge_segue_menu(allMenuRows, copyRighe);
				} else {
					allRowsInMenu = allMenuRows;
				}

				copyRighe.clear();
				copyRighe.addAll(allRowsInMenu);

				//Con la feature attiva non stampo le righe separatore inserite per i menù composti
				if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
					for (int i = 0; i < copyRighe.size(); i++) {
						if ( copyRighe.get(i).IsSeparatore() ) {
							// Step back after a removal so the row shifted into position i is
							// still checked.
							copyRighe.remove(i);
							i--;
						}
					}
				}
			}
		}
		return copyRighe;
	}

	public ArrayList<RigaScontrino> getModsArticolo(){
		return getModsArticolo(false, -1);
	}

	public LinkedList<RigaScontrino> Righe = new LinkedList<>();
	/**
	 * Ingredient rows and, when daStampareComande is set, zero-price rows are skipped only for
	 * rows that are not discounts, separators or monopoly items. Variant rows have their Qta
	 * overwritten with the previous row's Qta, so Righe is changed as a side effect.
	 */
	public double getNumPezzi(boolean daStampareComande) {
		double ret = 0;
		for (RigaScontrino r:Righe)
		{
			if (!r.IsSconto() && !r.IsSeparatore() && !r.IsArticoloMonopoli()) {
				if (r.articoli_data != null && r.articoli_data.categoria_data != null && r.articoli_data.categoria_data.CategoriaIngrediente)
					continue;
				if (daStampareComande && r.getPrezzo()==0)
					continue;
			}
			if (r.articoli_data != null && r.articoli_data.categoria_data != null && r.articoli_data.categoria_data.CategoriaVarianti) {
				//Controllo che la quantità della mod sia quella dell'articolo a cui è collegata
				for (int jj = 1; jj <= Righe.size(); jj++) {
					int index = Righe.indexOf(r);
					if (index > 0 && (Righe.get(index-1).articoli_data!=null) && (Righe.get(index-1).articoli_data.categoria_data !=null)) {
						//Imposto la qta
						r.Qta = (Righe.get(index-1)).Qta;
					}
				}
			}
			ret += r.Qta;
		}
		return ret;
	}

	public int getNuovoProgressivoComanda(int numStampante) {
		return getNuovoProgressivoComanda(numStampante, false);
	}

	/***
	 * Converte il progressivo di un preview di stampa comande in quello successivo valido per le prossime stampe
	 */
	public int getNuovoProgressivoComandaCopia(int numStampante) {
		// In per-printer mode the printer's stored value is returned as is, and printers outside 1
		// to 6 give 0 with no flag set. Otherwise the general value plus one is returned. Nothing
		// is written to the database here.
		int result = 0;
		if (numStampante != 0 && StaticState.Impostazioni.ProgressivoComandeDivisoPerComande) {
			switch (numStampante) {
				case 1:
					result = (StaticState.Impostazioni.Stampante_progressivo_1);
					progComandaConsumate[1] = true;
					break;
				case 2:
					result = (StaticState.Impostazioni.Stampante_progressivo_2);
					progComandaConsumate[2] = true;
					break;
				case 3:
					result = (StaticState.Impostazioni.Stampante_progressivo_3);
					progComandaConsumate[3] = true;
					break;
				case 4:
					result = (StaticState.Impostazioni.Stampante_progressivo_4);
					progComandaConsumate[4] = true;
					break;
				case 5:
					result = (StaticState.Impostazioni.Stampante_progressivo_5);
					progComandaConsumate[5] = true;
					break;
				case 6:
					result = (StaticState.Impostazioni.Stampante_progressivo_6);
					progComandaConsumate[6] = true;
					break;
			}
		}
		else {
			result = (StaticState.Impostazioni.ProgressivoGenerale + 1);
			progComandaConsumate[0] = true;
		}
		return result;
	}

	/**
	 * Ritorna il numero del progressivo comanda generale utilizzato durante la preview della comanda, se presente
	 * @return il progressivo più uno, altrimenti -1.
	 */
	public int getProgressivoGeneraleComandaConsumato() {
		// Returns -1 in per-printer mode, or when no preview used the general number.
		return StaticState.Impostazioni.ProgressivoComandeDivisoPerComande == true ? -1 : (progComandaConsumate[0] ? StaticState.Impostazioni.ProgressivoGenerale + 1 : -1);
	}
	
	/**
	 * Ritorna una copia della riga dell'eventuale buono presente nella lista degli articoli.
	 * @return La riga dell'eventuale buono presente.
	 */
	public RigaScontrino getRigaBuonoCompensatoOrNull() {
		// Returns a clone, so changes made by the caller do not touch Righe. If cloning fails the
		// search moves on to later rows.
		for (int i = 0; i< Righe.size(); i++)
			if (Righe.get(i).IsBuonoCompensato()) {
				try {
					return (RigaScontrino)Righe.get(i).clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		return null;
	}

	/***
	 * Prende le righe da pesare
	 * @return HashMap(Indice, Riga scontrino)
	 */
	public HashMap<Integer, RigaScontrino> getRigheDaPesare(){
		// Keys are positions in Righe when the call is made. Only rows with a measure type whose
		// measured value is still zero or negative are included.
		HashMap<Integer, RigaScontrino> righeDaPesare = new HashMap<>();
		for (int i = 0; i< Righe.size(); i++)
		{
			RigaScontrino riga = Righe.get(i);
			if (riga.articoli_data != null)
				if (riga.articoli_data.getTipoMisura()>0) {
					if (riga.articoli_data.getValoreMisura()<=0)
						righeDaPesare.put(i, riga);
				}
		}
		return righeDaPesare;
	}

	public boolean omaggioPresente()
	{
		for (RigaScontrino r: Righe)
		{
			if (r.getOmaggio()>0)
				return true;
		}
		return false;
	}
	
	/**
	 * Ritorna la quantità di Tax che compone il prezzo di vendita
	 * @return double - Valore della Tax complessiva
	 */
	public double getTax()
	{
		double importo = getImporto();
		if (importo<0)
			return 0;
		
		// Takes the tax out of a gross amount. With 122 and a tax of 22 this is 122 - 122/1.22 =
		// 22. Negative totals give 0.
		return Converti.arrotonda(importo - (importo/(1+(StaticState.Impostazioni.tax/100.0))));
	}
	
	public double getTotaleArticoloAssociatoConMod() {
		return getTotaleArticoloAssociatoConMod(_rigaInEditing);
	}

	public double getTotalePrezzoScontato() {
		double ret = 0;
		for (RigaScontrino r : Righe) {
			double importo=0;
			// Negative variants count at full price times Qta. Discount, surcharge, separator and
			// monopoly rows add nothing.
			if (r.IsSconto() || r.IsMaggiorazione() || r.IsSeparatore() || r.IsArticoloMonopoli() || r.getNegativeVariant()) {
				if(r.getNegativeVariant()) {
					importo = Converti.ArrotondaDifettoDouble(r.getPrezzo() * r.Qta);
					ret += importo;
				}
			}
			else {
				importo = Converti.ArrotondaDifettoDouble(r.getPrezzoScontato() * r.Qta);
				ret += importo;
			}
			//Menù Composto
			if ( r.articoli_data != null && r.articoli_data.isMenuComp()) {
				//Prezzo extra ad ogni articolo del menù
				for (MenuSection section : r.articoli_data.getMenuSections()) {
					// Each component's extra price is added once, whatever the menu row's Qta.
					for (Articoli currentItem : section.getListArts()) {
						//Aggiungo solo i prezzi extra, quello totale del menù è stato già verificato prima
						ret += Converti.ArrotondaDifettoDouble(Converti.longToRelativeDouble(currentItem.getPriceExtraMenu(), 2));
					}
				}
			}
		}
		return ret;
	}

	public double getTotalePrezzoScontatoNoArrotonda() {
		double ret = 0;
		for (RigaScontrino r:Righe) {
			if (!(r.IsSconto() || r.IsMaggiorazione() || r.IsSeparatore() || r.IsArticoloMonopoli()))
				ret += r.getPrezzoScontato() * r.Qta;
		}
		return ret;
	}

	public double getMonopolioImportoTotale() {
		return getMonopolioImportoTotale(false);
	}

	public boolean hasMonopoliRows(){
		for (int i = 0; i< Righe.size(); i++) {
			if (Righe.get(i).IsArticoloMonopoli()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty receipt counts as all monopoly.
	 */
	public boolean isAllMonopoli(){
		boolean allMonopoli = true;
		for (RigaScontrino r: Righe){
			if (!r.IsArticoloMonopoli()) {
				allMonopoli = false;
			}
		}
		return allMonopoli;
	}

	public boolean isDelivera() {
		if (_tavolo != null)
			return _tavolo.isDelivera();
		else
			return false;
	}

	public boolean isInBisOrTrisMods(){
		return isInBisOrTrisMods(0);
	}

	/**
	 * Verifica se la riga specificata è collegata al primo articolo bis o tris con mod.
	 * @return la riga dell'articolo bis o tris, altrimenti null
	 */
	public RigaScontrino isInBisOrTrisModsArt(int valore, int RigaInEditing){
		// Walks back from RigaInEditing + valore, counting only rows that are not mods. A Bis or
		// Tris row matches as the first or second such row, but only a Tris matches as the third.
		// The search stops after four. The start position must be less than Righe.size().
		if (Righe != null && Righe.size() > 0) {
			int posi = RigaInEditing + valore;
			int countCategorie = 0;
			while (posi >= 0) {
				if (!Righe.get(posi).isMods()) {
					countCategorie++;
					if (countCategorie==1 && Righe.get(posi).articoli_data != null &&  (Righe.get(posi).articoli_data.Bis || Righe.get(posi).articoli_data.Tris))
						return Righe.get(posi);
					else
					if (countCategorie==2) {
						if (Righe.get(posi).articoli_data != null &&  (Righe.get(posi).articoli_data.Bis || Righe.get(posi).articoli_data.Tris)) {
							return Righe.get(posi);
						}
					}else
					if (countCategorie == 3 
							&& Righe.get(posi).articoli_data != null && Righe.get(posi).articoli_data.Tris)
							return Righe.get(posi);
					
					if (countCategorie > 3)
						break;
				}
				posi--;
			}
		}
		return null;
	}
	
	/**
	 * Controlla se l'articolo in edit è un bis o un tris.
	 * @return 0 = nè bis nè tris, 2 = BIS, 3 = TRIS
	 */
	public int isInBisOrTrisModsInt(int valore, int RigaInEditing){
		// Same walk as isInBisOrTrisModsArt. When a row has both flags set, Bis wins and the
		// result is 2.
		if (Righe != null && Righe.size() > 0) {
			int posi = RigaInEditing + valore;
			int countCategorie = 0;
			while (posi >= 0) {
				if (!Righe.get(posi).isMods()) {
					countCategorie++;
					if (countCategorie==1 && Righe.get(posi).articoli_data != null &&  (Righe.get(posi).articoli_data.Bis || Righe.get(posi).articoli_data.Tris)) {
						if (Righe.get(posi).articoli_data.Bis) {
							return 2;
						}
						else
							if (Righe.get(posi).articoli_data.Tris)
								return 3;
					}
					else
					if (countCategorie==2) {
						if (Righe.get(posi).articoli_data != null &&  (Righe.get(posi).articoli_data.Bis || Righe.get(posi).articoli_data.Tris)) {
							if (Righe.get(posi).articoli_data.Bis) {
								return 2;
							}
							else
								if (Righe.get(posi).articoli_data.Tris)
									return 3;
						}
					}else
					if (countCategorie == 3
							&& Righe.get(posi).articoli_data != null 
							&&  (Righe.get(posi).articoli_data.Bis || Righe.get(posi).articoli_data.Tris)) {
							if (Righe.get(posi).articoli_data.Tris)
								return 3;
						}
					
					if (countCategorie > 3)
						break;
				}
				posi--;
			}
		}
		return 0;
	}

	public boolean isNumeric(String s) {
		// A comma counts as the decimal point, so "1,5" is accepted. A sign with no digits also
		// matches.
		return s.replace(",", ".").matches("[+-]?\\d*(\\.\\d+)?");
	}
	
	public boolean isRANonConforme() {
		// The flag is ignored when the corrispettivi version is below 7.
		if (StaticState.getVersioneCorrispettivi()<7)
			return false;
		return RANonConforme;
	}

	public boolean isRASpeciale() {
		if (StaticState.getVersioneCorrispettivi()<7)
			return false;
		return RASpeciale;
	}

	/***
	 * Controlla se la riga successiva a quella in edit è una Mod.
	 * @return valore booleano se riga successiva è una mod.
	 */
	public boolean nextRigaIsMod()
	{
		RigaScontrino next = getRigaInEdit()+1<Righe.size() && Righe.get(getRigaInEdit()+1) != null ? Righe.get(getRigaInEdit() + 1) : null;
		if (next == null)
		{
			return false;
		}
		return next.IsVarianteOCottura() || next.IsAcconto() || next.IsScontoSingolo() || next.IsMaggiorazioneSingola();
	}

	public void normalizeMods(ArrayList<RigaScontrino> ModifiereForBis, RigaScontrino RigaBisTris){
		//Per uniformare al calcolo di cassa.
		for (int i = 0; i< ModifiereForBis.size(); i++){
			// Percentage discounts and surcharges are split over the bis/tris quantity, for
			// example price 6 with Qta 3 becomes 2. Every other modifier gets Qta 1. The list's
			// rows are changed in place.
			if ((ModifiereForBis.get(i).IsSconto() && ModifiereForBis.get(i).TipoSconto == RigaScontrino.TipoScontoRiga.Sconto) || (ModifiereForBis.get(i).IsMaggiorazione() && ModifiereForBis.get(i).TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione_perc))
				ModifiereForBis.get(i).setPrezzo(ModifiereForBis.get(i).getPrezzo()/RigaBisTris.Qta);
			else{
				ModifiereForBis.get(i).Qta = 1;
			}
		}
	}

	public void resetTastiera() {
		_num1="";
		_operazione="";
		_num2="";
		_subtotInCorso = 0.0;
		_rigaInEditing = -1;
		_queue = "";
		_lastOpState = "";
		_articolo = null;
	}
	
	/**
	 * In base all'eventuale articolo coperto, imposta i pax al tavolo.
	 */
	public void ricalcolaPax()
	{
		// PAX is only updated when at least one cover row exists. Each step of the sum truncates
		// to int, so Qta 2.5 + 2.5 gives 4.
		if (_tavolo==null)
			return;
		
		int numpax = 0;
		
		for (int i = 0; i< Righe.size(); i++)
		{
			RigaScontrino riga = Righe.get(i);
			if (riga.articoli_data != null && riga.articoli_data.UsaComeCoperto)
				numpax += riga.Qta;
		}
		if (numpax>0)
			_tavolo.setPAX(numpax);
	}

	public void riordinaSeparatoriERicalcolaIveESconti() {
		riordinaSeparatoriERicalcolaIveESconti(false);
	}
	
	/**
	 * Ritorna se è presente una riga di acconto
	 */
	public boolean saldoAccontoPresente() {
		for (RigaScontrino r: Righe)
			if (r.TipoSconto == RigaScontrino.TipoScontoRiga.Acconto)
				return true;
		return false;
	}
	
	/**
	 * Reset dell'indice del progrssivo comanda e salva nel Db per quelli utilizzati
	 */
	public void salvaAvanzamentoProgressiviComande() {
		
		// Each consumed number is replaced by the next one from the database. The flags are
		// cleared afterwards so the same numbers are not advanced twice.
		DbManager dbManager = new DbManager();
		for (int iProgresso = 0;iProgresso<progComandaConsumate.length;iProgresso++) {
			if (progComandaConsumate[iProgresso]) {
				switch (iProgresso) {
					case 0:
						//Generale
						dbManager.updatePreferences("ProgressivoGenerale", "" + dbManager.GetNextProgressivoByKey("ProgressivoGenerale"));
						break;
					case 1:
						//Prima Stampante
						dbManager.updatePreferences("Stampante_progressivo_1", "" + dbManager.GetNextProgressivoByKey("Stampante_progressivo_1"));
						break;
					case 2:
						//Seconda Stampante
						dbManager.updatePreferences("Stampante_progressivo_2", "" + dbManager.GetNextProgressivoByKey("Stampante_progressivo_2"));
						break;
					case 3:
						//Terza Stampante
						dbManager.updatePreferences("Stampante_progressivo_3", "" + dbManager.GetNextProgressivoByKey("Stampante_progressivo_3"));
						break;
					case 4:
						//Quarta Stampante
						dbManager.updatePreferences("Stampante_progressivo_4", "" + dbManager.GetNextProgressivoByKey("Stampante_progressivo_4"));
						break;
					case 5:
						//Quinta Stampante
						dbManager.updatePreferences("Stampante_progressivo_5", "" + dbManager.GetNextProgressivoByKey("Stampante_progressivo_5"));
						break;
					case 6:
						//Sesta Stampante
						dbManager.updatePreferences("Stampante_progressivo_6", "" + dbManager.GetNextProgressivoByKey("Stampante_progressivo_6"));
						break;
				}
			}
		}
		
		dbManager.close();
		progComandaConsumate = new boolean[7];
	}
}

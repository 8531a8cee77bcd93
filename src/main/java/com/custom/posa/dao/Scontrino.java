/*
 * Keeps one sales document: its rows in Righe, header data such as document type, customer and
 * table, and a keypad state machine (_queue, _num1, _operazione, _num2, _subtotInCorso,
 * _rigaInEditing) that AddInput fills key by key. The Add* discount and surcharge methods validate
 * the target, load those fields and call addRiga, which picks the kind of row from the operation
 * code, inserts it and clears the keypad. After rows change,
 * riordinaSeparatoriERicalcolaIveESconti renumbers separators and recomputes discount amounts and
 * VAT, and calcolaNettieIve spreads them into discounted unit prices. With guiUsageEnabled,
 * several methods show dialogs and act on StaticState.ScontrinoCorrente instead of this instance.
 */
package com.custom.posa.dao;

import com.custom.posa.CassaActivity;
import com.custom.posa.dao.nexibp.Receipt;
import com.custom.posa.utils.Converti;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import android.content.Context;
import com.custom.posa.Custom_Toast;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.ControlApplication;
import com.custom.posa.Database.DbManager;
import java.util.ArrayList;
import java.util.Iterator;
import com.custom.android.terminal.TerminalTableSpooler;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.custom.posa.CustomAlertDialog;
import android.util.Log;
import com.custom.posa.utils.Costanti;
import com.custom.posa.dao.RigaScontrino.TipoScontoRiga;
import unnamed.RigaScontrinoCloner;
import unnamed.DatePickerButtonListener;
import java.util.List;

// Documento di vendita: campi dello scontrino, tipi di documento e calcolo di sconti,
// maggiorazioni e prezzi netti sulle righe, oltre ai controlli bis/tris e alla copia profonda.
public class Scontrino implements Cloneable,Serializable {
	
	/**
	 * Caps separators at four, though the separator-adding methods compare against the literal 4
	 * rather than reading this field.
	 */
	public static final int num_max_separatori = 4;
	
	/**
	 * Kind of document being issued. It defaults to scontrino; isDocumentoReso and
	 * isDocumentoAnnullo test for reso and annullo, and AddSeparatore refuses new separators while
	 * the current receipt is a reso.
	 */
	public enum TipoDocumento {
        scontrino, fattura, preconto, prelievo, versamento, fattura_riepilogativa, fattura_buoni_pasto, ricevuta_fiscale, buonoSconto, reso, annullo, resoconto_romana, scontrino_dematerializzato
    };
	/**
	 * Shared by every receipt; null until the first read or until
	 * setLastForcedownloadDemaTicketFromPrinter stamps it.
	 */
	private static Date lastForcedownloadDemaTicketFromPrinter = null;
	/**
	 * On the first read with nothing recorded, stores and returns the current time, so later reads
	 * return that same instant until the setter records a new one.
	 */
	public static Date getLastForcedownloadDemaTicketFromPrinter() {
		if (lastForcedownloadDemaTicketFromPrinter == null) {
			lastForcedownloadDemaTicketFromPrinter = new Date();
		}
		
		return lastForcedownloadDemaTicketFromPrinter;
	}

    //Inizio campi di classe

    public Pagamento pagamento;

    /**
     * When non-zero, the - and ok keys save quantity differences to the database even without a
     * table, just as they do for receipts bound to a table.
     */
    public int park_progressivo;
	public String ip_temp;


	/**
	 * One flag per command-order counter: slot 0 for the general counter and slots 1 to 6 for the
	 * per-printer counters. The getNuovoProgressivoComanda methods raise a flag when they hand out
	 * a number, and salvaAvanzamentoProgressiviComande advances each flagged counter in the
	 * database and then replaces the array with a fresh all-false one.
	 */
	public boolean[] progComandaConsumate=new boolean[7];
	public boolean extra_solo_testata=false;
	public HashMap<Double,Double[]> extra_Castello;
	public double extra_Totale;

	public boolean errorPrintingDoc=false;
	
	public Scontrino scontrino_destinazione=null;

    /**
     * Static, so the temporary paperless-ticket choice applies to all receipts at once;
     * setDematerializedTicketTemp writes it together with the global setting.
     */
    private static boolean isDematerializedTicketTemp = false;

	private Date _dataDocumento;
	private Receipt bpNexiReceipt;
	private String lotteryCode;
	public String colore_sposta;
	
	public boolean komPrinterSelected;
	public boolean posPaymentPrintFiscalErr = false;
	public String posPaymentCustomerSerialized = null;
	public String posPaymentMerchantSerialized = null;
	
	public Tavolo tavolo_destinazione=null;

    //Inizio variabili di stato
    private Cliente cliente=null;
		
	/***
	 * Indica se è stato inserito lo sconto cliente, per l'eventuale cancellazione
	 */
	public boolean ScontoClienteInserito=false;
    /*
     * parte per gestire un riferimento con i suoi statistici..
     */
    private LinkedList<RigheStatistiche> _statistiche=null; //se è settato non è null
    /**
     * Table the receipt belongs to; with it null, calcPax returns 0, ricalcolaPax does nothing and
     * isDelivera returns false.
     */
    private Tavolo _tavolo=null;

	
	/**
	 * Index in Righe of the row the keypad works on, -1 when none; discount and modifier lookups
	 * then fall back to the last row. The c, sub, subA and subBP keys reset it to -1.
	 */
	private int _rigaInEditing=-1;

	// area aggiunta con inserimento numeri da pulsantiera
	private String _num1="";
	/**
	 * Operation code that addRiga dispatches on: x for a sale, sc, map, ma and ab for single-row
	 * discounts and surcharges, %, %M, * and *M for subtotal ones, mnp for monopoly items, dep for
	 * a deposit and +S for shipping. _num1 above holds the quantity and _num2 below the price or
	 * amount, all kept as locale strings and parsed with Converti.doubleFromLocaleString.
	 */
	private String _operazione="";
	private String _num2="";
    /**
     * Digits typed and not yet committed; AddInput appends to it, and the x, ok and plu keys or
     * the Add* methods move it into _num1 or _num2.
     */
    private String _queue="";
	/**
	 * Article chosen by AddArticolo and read by the x branch of addRiga; the c key clears it.
	 */
	private Articoli _articolo=null;
	private ArticoloMonopoli _articoloMonopoli=null;
	private boolean _hasPreconto=false;
	private int _cancellazioniNumber=0;
	private int _statisticheTipo = 0;
	private boolean lotteryResoAnnullo = false;

	/**
	 * True in normal use: dialogs and toasts are shown, separator insertion goes to
	 * StaticState.ScontrinoCorrente, and the recalculation after RimuoviRiga runs on that global
	 * receipt. Set it false to drive the receipt with no screen, in which case these steps act on
	 * this instance.
	 */
	private boolean guiUsageEnabled = true;
	/**
	 * Gross subtotal captured by the sub, subA or subBP keys, 0 otherwise. While it is positive,
	 * the discount and surcharge methods build subtotal rows instead of single-row ones, and
	 * AddInput ignores the +, -, sub, subA, subBP and ok keys.
	 */
	private double _subtotInCorso=0;

    /**
     * descrizione testuale delle ultime righe aggiunte
     */
    private String _lastOpState="";
	private boolean inizializzato=false;
	
	/**
	 * Starts as an ordinary receipt; setDocumento changes it.
	 */
	private TipoDocumento documento=TipoDocumento.scontrino;
	public boolean RASpeciale=false;
	public boolean RANonConforme=false;
	private String causale="vendita";
	private int progressivoScontrino=0;
	private int progressivoChiusura=0;
	
	public List<RigaScontrino> righe_tolte=null;

    /**
     * Transient, so serialization and deepClone drop it. Dialogs are built on it, so with
     * guiUsageEnabled it must be set before AddArticolo, AddInput or the oma key run.
     */
    public transient CassaActivity ref_activity=null;
	public String NomeContoPk="";
	public int id_operatore=-1;
	public long vatSplitPayment=0L;
	public List<BuoniPasto> parcheggio_buoni=new LinkedList<BuoniPasto>();
	private String fidelityCode = "";
    /**
     * conterrà il riferimento al documento di reso sl caso di un reso.
     */
    private String datiRiferimento = "";
	/**
	 * 0.0 until amountRoundedSW stores a rounding from 0.01 to 0.04.
	 */
	private double roundedAmount=0.0;
	
	private boolean romana = false;
	public double CHS_no_money_change = 0.00;
	private String DemaEmail=null;
	
	private List<com.custom.android.app2pay.Receipt> _receiptPosMerchant=null;
	private List<com.custom.android.app2pay.Receipt> _receiptPosCustomer=null;
	
	/**
	 * Set when the object is built; setDataApertura replaces it.
	 */
	private Date _dataOraApertura=new Date();

    /**
     * Rows in display order. Modifiers (variants and cooking notes, single discounts and
     * surcharges, deposits) follow directly after their article, and most methods find an
     * article's modifiers by walking forward from it until the first row that is none of those.
     */
    public LinkedList<RigaScontrino> Righe=new LinkedList<RigaScontrino>();
	
	/**
	 * Uses the current operator's id, or 0 with no operator, as the argument handed to the row
	 * constructor.
	 */
	private RigaScontrino addRiga() {
		return addRiga(getStaticClerkId());
	}
	
	/**
	 * Applies subtotal discounts to the discounted unit prices of the rows before index, recursing
	 * once for each. The outer call from RicalcolaIveEScontiBp passes sc = 0, so only the nested
	 * calls started at each subtotal discount row change prices. tmpsccalcolato marks a subtotal
	 * row once handled so later passes do not apply it again.
	 */
	private void calcolaNettieIveBp(double sc, int index) {
		for (int i=0;i<Righe.size();i++){
			RigaScontrino r=Righe.get(i);
			if (r.IsSeparatore() || r.IsArticoloMonopoli()){
				continue;
			}
			
			
			
			if (i==index){
				break;
			}

			// On the first visit to a subtotal discount, its own percentage is applied to every
			// earlier row through the recursive call; rows after it are not touched by it.
			if ((r.IsScontoSubtotale()) && (!r.tmpsccalcolato)){
				r.tmpsccalcolato=true;

				double sconto=r.Sconto;

				//correggo lo sconto subtotale se e' un abbuono
				if (r.TipoSconto==RigaScontrino.TipoScontoRiga.SubtotaleAbbuono){
					// An amount is turned into a percentage of the subtotal before this row: 2.00
					// off a 20.00 subtotal becomes 10.
					sconto=(r.Sconto*100)/this.getSubTotalleLordoAllaRigaBp(i);
				}

				calcolaNettieIveBp(sconto,i);
			} else {
				// Rows marked earlier, in this pass or as single discounts by calcolaNettieIve,
				// keep their price.
				if (r.tmpsccalcolato){
					continue;
				}
			}

			//il prezzo scontato con i due sconti percentuale applicati
			double nettoScontato=r.getPrezzoScontato();
			
			
			//calcolo il prezzo scontato con lo sconto subtotale aggiunto
			if (sc>0){
				// With sc 10 a discounted price of 5.00 becomes 5.00 - 0.50 = 4.50.
				r.setPrezzoScontato(nettoScontato - ((nettoScontato * sc) / 100));
			} else {
				r.setPrezzoScontato(nettoScontato);
			}
		}
	}

	/**
	 * Spreads an absolute amount over the article rows before index in proportion to their weight
	 * in getSubTotaleLordoAllaRiga(index), lowering each discounted unit price when sconto is true
	 * and raising it otherwise. Amounts are handled in cents and quantities in thousandths;
	 * integer division leaves a rest in rimanenza that a second pass places on the first row able
	 * to take it.
	 */
	private void calcolaNettieIveInternalScontiAbsSubtotalePesato(boolean sconto, double val, int index) {
		
		//cerco di fare proporzioni
		
		
		
		val=Math.abs(val);
		
		
		if (val>0){
			
			// From here on amounts are compared in cents, so 2.00 becomes 200.
			long importo=Converti.doubleToAbsoluteInteger(val, 2);
			double subTotale=this.getSubTotaleLordoAllaRiga(index);
			boolean consumoTotale=false;
			
			// When the amount equals the whole subtotal in cents, every article row before index
			// is set to a discounted price of zero instead of being weighted.
			if (importo==Converti.doubleToAbsoluteInteger(subTotale, 2)){
				consumoTotale=true;
			}
			
			long rimanenza=importo;
			boolean esistonoQntIntere=false;
			
			
			for (int i=0;i<Righe.size();i++){
				RigaScontrino r=Righe.get(i);
				if (r.IsSeparatore() || r.IsArticoloMonopoli() || r.IsVarianteOCottura()){
					continue;
				}

				if (i==index){
					break;
				}
				if (r.articoli_data==null) {
					continue;
				}

				if (consumoTotale) {
					//azzero il prezzo di tutte le righe
					r.setPrezzoScontato(Converti.longToRelativeDouble(0, 2));
					continue;
				}
				
				long qntintera;
				// Quantity in thousandths, so 1 becomes 1000 and 2.5 becomes 2500.
				qntintera=Converti.doubleToAbsoluteInteger(r.Qta, 3);
				
				// Records that some row has quantity exactly 1; the second pass then places the
				// rest only on such rows.
				if (qntintera==1000){
					esistonoQntIntere=true;
				}
				
				
				//il prezzo scontato con i due sconti percentuale applicati
				double pret=0.00;
				// Both branches yield the current discounted price when it differs from the list
				// price, and the list price otherwise.
				if (r.getPrezzo()!=r.getPrezzoScontato()){
					pret=r.getPrezzoScontato();
				} else {
					pret=r.getPrezzo();
				}
				
				long nettoScontato=Converti.doubleToAbsoluteInteger(pret, 2);
				
				
				//questa riga vale
				if (nettoScontato<=1){
					continue;
				}
				
				//peso della riga sul sottototale, in decimillesimi
				long peso=Math.round(pret*qntintera*10000.0/subTotale);
				
				long prop=peso*importo/10000;
				prop=(Math.round(prop))/qntintera;
				long rsc=qntintera*prop/1000;
				
				
				
				// rimanenza keeps what rounding left over: 200 cents over three equal 5.00 rows
				// gives each 66 and leaves 2.
				rimanenza-=rsc;
				
				//settto
				
				if (sconto){
					// The per-unit share goes into the unit price, while rsc above counted it
					// times the quantity.
					r.setPrezzoScontato(Converti.longToRelativeDouble(nettoScontato-prop, 2));
				} else {
					r.setPrezzoScontato(Converti.longToRelativeDouble(nettoScontato+prop, 2));
				}
			}
			
			//metto l'importo non staccato
			if (rimanenza==0){
				return;
			}
			
			
			
			
			// Second pass over the same rows puts the leftover on the first eligible row; with
			// esistonoQntIntere set, rows whose quantity is not exactly 1 are skipped.
			for (int i=0;i<Righe.size();i++){
				RigaScontrino r=Righe.get(i);
				long qntintera;
				qntintera=Converti.doubleToAbsoluteInteger(r.Qta, 3);
				
				
				if (r.IsSeparatore() || r.IsArticoloMonopoli() || r.IsVarianteOCottura()){
					continue;
				}
				
				
				if (i==index){
					break;
				}
				if (r.articoli_data==null) {
					continue;
				}
				
				//per l'arrotondamento non vanno mischiate le qta intere con quelle frazionate
				if ((qntintera!=1000) && (esistonoQntIntere) ){
					continue;
				}
				
				
				double pret=0.00;
				if (r.getPrezzo()!=r.getPrezzoScontato()){
					pret=r.getPrezzoScontato();
				} else {
					pret=r.getPrezzo();
				}
				
				//il prezzo scontato con i due sconti percentuale applicati
				long nettoScontato=Converti.doubleToAbsoluteInteger(pret, 2);
				
				
				long prop;
				long resto;
				// A quantity-1 row absorbs the whole leftover on its unit price. For other
				// quantities prop is rimanenza divided by the quantity in thousandths and resto
				// the remainder, so 2 cents over quantity 2 (2000) give prop 0 and resto 2.
				if (qntintera!=1000){
					prop=rimanenza/qntintera;
					resto=rimanenza%qntintera;
				} else {
					prop=rimanenza;
					resto=0;
				}
				
				long nuovoPrezzo;
				if (sconto){
					nuovoPrezzo=nettoScontato-prop;
				} else {
					nuovoPrezzo=nettoScontato+prop;
				}
				
		
				// A new price of 1 cent or less is not written, and rimanenza is kept whole for
				// the next row.
				if (nuovoPrezzo>1){
					r.setPrezzoScontato(Converti.longToRelativeDouble(nuovoPrezzo,2));
					rimanenza=resto;
				}
				
				if (rimanenza==0){
					return;
				}
				
			}
		}
		
	}
	
	
	/**
	 * Calcola gli sconti singoli inclusi nella comanda
	 */
	private void calcolaNettieIveInternalScontiSingoli(){
		// For each single discount or surcharge, finds the nearest earlier article row (skipping
		// separators, monopoly items, variants and rows without article data) and adds the
		// modifier's amount divided by that article's quantity to the article's discounted unit
		// price. The modifier row is marked so the subtotal passes skip it.
		for (int i=0;i<Righe.size();i++){
			RigaScontrino r=Righe.get(i);
			

			if (r.IsScontoSingolo() || r.IsMaggiorazioneSingola()){
				r.tmpsccalcolato=true;
					
				// A modifier on the first row has no article to act on, so its own discounted
				// price is set to 0.
				if (i>0){
					for (int j=1;j<=i;j++){
						
						
						//tastiamo indietro fino all'articolo che insiste su questa riga
						RigaScontrino r2=Righe.get(i-j);
						
						if (r2.IsSeparatore() || r2.IsArticoloMonopoli()){
							continue;
						}
						if (r2.IsVarianteOCottura()){
							continue;
						}
						
						if (r2.articoli_data==null) {
							continue;
						}

						//tolgo lo sconto (perche' prima e' stata applicata la differenza da zero)
						

						long pret=Converti.doubleToAbsoluteInteger(r.getPrezzo(), 2)*1000;
						long qta=Converti.doubleToAbsoluteInteger(r2.Qta, 3);

						// Trace: a -2.00 discount on an article of quantity 2 priced 10.00 gives
						// -200 * 1000 / 2000 = -100 cents per unit, and 1000 - 100 = 900, a
						// discounted price of 9.00.
						pret=pret/qta;
						
						pret+=Converti.doubleToAbsoluteInteger(r2.getPrezzo()!=r2.getPrezzoScontato()?r2.getPrezzoScontato():r2.getPrezzo(), 2);
						
					
					
						
						r2.setPrezzoScontato(Converti.longToRelativeDouble(pret,2));
						
						
						// Only the nearest article receives the modifier.
						break;
					}
				} else {
					//nessun articolo precedente su cui applicare lo sconto
					r.setPrezzoScontato(0.0);
				}
			}
		}
	}
	
	/**
	 * Calcolo gli sconti a subtotale
	 */
	private void calcolaNettieIveInternalScontiSubtotale(int index){
		// Spreads each unhandled subtotal discount or surcharge before index over the rows above
		// it. Amount types pass the typed Sconto; percentage types pass getPrezzo, the amount
		// computed by riordinaSeparatoriERicalcolaIveESconti, whose sign is dropped inside the
		// spreading method. Each call covers only rows before that subtotal row, so several
		// subtotal rows compound on the earlier prices.
		for (int i=0;i<Righe.size();i++){
			RigaScontrino r=Righe.get(i);
			if (r.IsSeparatore() || r.IsArticoloMonopoli() || r.IsVarianteOCottura())
				continue;
			
			if (i==index)
				break;
			
			
			// The mark is set before spreading, so the row is never spread twice.
			if ((r.IsScontoSubtotale()) && (!r.tmpsccalcolato)) {
				r.tmpsccalcolato = true;

				if (r.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleAbbuono) {
					calcolaNettieIveInternalScontiAbsSubtotalePesato(true, r.Sconto, i);

				} else {
					if (r.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleSconto) {

						calcolaNettieIveInternalScontiAbsSubtotalePesato(true, r.getPrezzo(), i);
					}
				}
			} else {
				if ((r.IsMaggiorazioneSubtotale()) && (!r.tmpsccalcolato)){
					//maggiorazione da calcolare e da riportare a prezzo base
					r.tmpsccalcolato=true;
					if (r.TipoSconto==RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione){
						calcolaNettieIveInternalScontiAbsSubtotalePesato(false, r.Sconto, i);
					} else if (r.TipoSconto==RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione_perc){
						calcolaNettieIveInternalScontiAbsSubtotalePesato(false, r.getPrezzo(), i);
					}
				} else {
					if (r.tmpsccalcolato){
						continue;
					} 
				}
			}

			
			if (r.articoli_data!=null){
				r.setPrezzoScontato(r.getPrezzo()!=r.getPrezzoScontato()?r.getPrezzoScontato():r.getPrezzo());
			}
			
		}
	}

	/**
	 * Conta le righe articoli, ossia tutte quelle righe che rappresentano un articolo, che si trovano prima
	 * della riga con indice index passato come parametro.
	 * Le righe articoli sono quelle che non rappresentano degli sconti.
	 * 
	 * @param index
	 * @return
	 */
	private int countRigheArticoli(int index){
		// Counts rows before index that carry article data, ignoring separators and monopoly
		// items.
		int currentIndexArticoli = 0;
		for (int i=0;i<Righe.size();i++){
			RigaScontrino r=Righe.get(i);
			if (r.IsSeparatore() || r.IsArticoloMonopoli())
				continue;
			if (i==index)
				break;
			if(r.articoli_data==null) {
				continue;
			}
			
			currentIndexArticoli++;
		}
		
		return currentIndexArticoli;
	}
	
	/**
	 * Ritorna una copia profonda dell'oggetto tramite serializzazione
	 * @return
	 */
	
	 public static Object deepClone(Object object) { 
		    // Copies the whole object graph by writing it to a byte array with Java serialization
		    // and reading it back, so every reachable object must be Serializable and transient
		    // fields such as ref_activity come back null. Any failure prints the stack trace and
		    // returns null, so callers must check the result.
		    try { 
		      ByteArrayOutputStream  baos = new ByteArrayOutputStream(); 
		      ObjectOutputStream oos = new ObjectOutputStream(baos); 
		      oos.writeObject(object); 
		      ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray()); 
		      ObjectInputStream ois = new ObjectInputStream(bais); 
		      return ois.readObject(); 
		    } 
		    catch (Exception e) { 
		    	e.printStackTrace();
		    	return null;
		    } 
		  } 

	 
		/**
		 * Same filtering as getSubTotaleLordoAllaRiga, but multiplies by QtaConsumata instead of
		 * Qta; the subA key uses it.
		 */
		private double getSubTotaleAnaliticaLordoAllaRiga(int index){
			 
			double prezzoTuttoSubitoCorrente=0.00;
		   
			
			for (int i=0;i<Righe.size();i++){
				RigaScontrino r=Righe.get(i);
				
				if (i>=index){
					break;
				}
				
				if (r.articoli_data==null) {//significa che è uno sconto/magiorazione o altre riga non importanti
					continue;
				}
				if (r.IsScontoSingolo() || r.IsScontoSubtotale())
					continue;
				if (r.IsSeparatore() || r.IsArticoloMonopoli())
					continue;
				
				prezzoTuttoSubitoCorrente+=r.getPrezzoScontato()*r.QtaConsumata;
				prezzoTuttoSubitoCorrente=Converti.arrotonda(prezzoTuttoSubitoCorrente);
			}

		   
			return prezzoTuttoSubitoCorrente;
			
		}
		
		
		/**
		 * Sums discounted unit price times quantity for article rows before index, skipping rows
		 * without article data, single and subtotal discounts, separators and monopoly items, and
		 * rounds after every addition. Rows 2.50 x 2 and 1.00 x 3 give 5.00, then 8.00. The sub
		 * key, setSubTotInCorso and the subtotal spreading method all rely on it.
		 */
		private double getSubTotaleLordoAllaRiga(int index){
			
			//il prezzo totale corrente
		    double prezzoTuttoSubitoCorrente=0.00;
		   
			
			for (int i=0;i<Righe.size();i++){
				RigaScontrino r=Righe.get(i);
				
				if (i>=index){
					break;
				}
				
				if (r.articoli_data==null) {//significa che è uno sconto/magiorazione o altre riga non importanti
					continue;
				}
				if (r.IsScontoSingolo() || r.IsScontoSubtotale())
					continue;
				if (r.IsSeparatore() || r.IsArticoloMonopoli())
					continue;
				
				prezzoTuttoSubitoCorrente+=r.getPrezzoScontato()*r.Qta;
				prezzoTuttoSubitoCorrente=Converti.arrotonda(prezzoTuttoSubitoCorrente);
			}
			   
			return prezzoTuttoSubitoCorrente;
			
		
		
		}

	   
	  	/**
		 * Sottototale lordo a prezzo pieno (non scontato) delle righe che precedono index
		 * 
		 * @param index
		 * @return
		 */
		
		private double getSubTotaleLordoAllaRigaKom(int index){
			// Same walk as getSubTotaleLordoAllaRiga but on list price, so earlier discounts do
			// not lower the result.
			double prezzoTuttoSubitoCorrente=0.00; 
			
			for (int i=0;i<Righe.size();i++){
				RigaScontrino r=Righe.get(i);
				
				if (i>=index) //considero tutte le righe con riga inferiore
					break;
				
				if (r.articoli_data==null) {//significa che è uno sconto/magiorazione o altre riga non importanti
					continue;
				}
				if (r.IsScontoSingolo() || r.IsScontoSubtotale())
					continue;
				if (r.IsSeparatore() || r.IsArticoloMonopoli())
					continue;
				
				prezzoTuttoSubitoCorrente+=r.getPrezzo()*r.Qta;
				prezzoTuttoSubitoCorrente=Converti.arrotonda(prezzoTuttoSubitoCorrente);
			}
			   
			return prezzoTuttoSubitoCorrente;
			
		
		}
		
		
		/**
		 * Torna il sottototale a bp
		 * 
		 * @param index - una riga qualunque
		 * @return
		 */
		
		private double getSubTotalleLordoAllaRigaBp(int index){
			
			//il prezzo totale corrente
		    double prezzoTuttoSubitoCorrente=0.00;
		   
			
			// Unlike the other subtotal helpers, adds every row before index with no filtering, so
			// discount and surcharge rows contribute their discounted price times quantity too.
			// The subBP key and calcolaNettieIveBp use it, the latter to turn an amount discount
			// into a percentage.
			for (int i=0;i<Righe.size();i++) {
				RigaScontrino r=Righe.get(i);
				if (i>=index) {
					break;
				}
				
				prezzoTuttoSubitoCorrente+=r.getPrezzoScontato()*r.Qta;
				prezzoTuttoSubitoCorrente=Converti.arrotonda(prezzoTuttoSubitoCorrente);
			}
			   
			return prezzoTuttoSubitoCorrente;
			
		
		
		}
		
		
		/**
		 * True when index lies in the rows that follow a bis or tris article: one of the two rows
		 * above is a bis, or one of the three rows above is a tris. With a tris at 4, indexes 5, 6
		 * and 7 give true; with a bis at 4, only 5 and 6 do.
		 */
		public static boolean isInBisOrTris(LinkedList<RigaScontrino> Righe,int index) {
			if (Righe==null)
				return false;
			
			if ((((index-1)<0) || (Righe.size()<=(index-1)) || (Righe.get(index-1).articoli_data==null)) || (!Righe.get(index-1).articoli_data.Bis)) {
				if ((((index-2)<0) || (Righe.get(index-2).articoli_data==null)) || (!Righe.get(index-2).articoli_data.Bis)) {
					if ((((index-1)<0) || (Righe.size()<=(index-1))  || (Righe.get(index-1).articoli_data==null)) || (!Righe.get(index-1).articoli_data.Tris)) {
						if ((((index-2)<0) || (Righe.get(index-2).articoli_data==null)) || (!Righe.get(index-2).articoli_data.Tris)) {
							if ((((index-3)<0) || (Righe.get(index-3).articoli_data==null)) || (!Righe.get(index-3).articoli_data.Tris)) {
								return false;
							}
						}
					}
				}
			}
			return true;
		}
		
		
		
		/**
		 * Ritorna true se la posizione index ricade in un bis o in un tris
		 * @param righe
		 * @param index
		 * @return
		 */
		public static boolean isInBisOrTrisForInsert(LinkedList<RigaScontrino> Righe,int index) {
			// Same test shifted by one for inserting at index: true when index itself is a bis or
			// tris, the row above is a bis, or one of the two rows above is a tris. A bis at 4
			// covers 4 and 5, and a tris at 4 covers 4, 5 and 6.
			if (Righe==null)
				return false;
			
			
			if ((((index)<0) || (Righe.size()<=(index)) || (Righe.get(index).articoli_data==null)) || (!Righe.get(index).articoli_data.Bis)) {
				if ((((index-1)<0) || (Righe.get(index-1).articoli_data==null)) || (!Righe.get(index-1).articoli_data.Bis)) {
					if ((((index)<0) || (Righe.size()<=(index))  || (Righe.get(index).articoli_data==null)) || (!Righe.get(index).articoli_data.Tris)) {
						if ((((index-1)<0) || (Righe.get(index-1).articoli_data==null)) || (!Righe.get(index-1).articoli_data.Tris)) {
							if ((((index-2)<0) || (Righe.get(index-2).articoli_data==null)) || (!Righe.get(index-2).articoli_data.Tris)) {
								return false;
							}
						}
					}
				}
			}
			return true;
		}
		
		
		/**
		 * Ritorna la distanza (0, 1 o 2) fra index e la riga bis o tris che lo precede,
		 * oppure -1 se index non ricade in un bis o tris
		 * 
		 * @param righe
		 * @param index
		 * 
		 * @return
		 */
		public static int isInBisOrTrisGetQnt(LinkedList<RigaScontrino> Righe,int index) {
			// The nearest match wins, since index itself is tested first, then the row above, then
			// two rows above (tris only). A tris at 4 gives 0 for 4, 1 for 5, 2 for 6 and -1 for
			// 7.
			if (Righe==null)
				return -1;
			
			
			if ((((index)>=0) && (Righe.size()>(index)) && (Righe.get(index).articoli_data!=null)) && ((Righe.get(index).articoli_data.Bis) || (Righe.get(index).articoli_data.Tris))) {
				return 0;
			}
			if (((index-1)>=0) && (Righe.size()>(index-1))&& (Righe.get(index-1).articoli_data!=null)&& ((Righe.get(index-1).articoli_data.Bis) || (Righe.get(index-1).articoli_data.Tris))) {
				return 1;
			}
			if (((index-2)>=0) && (Righe.size()>(index-2))&& (Righe.get(index-2).articoli_data!=null)&& (Righe.get(index-2).articoli_data.Tris)) {
				return 2;
			}
			
			return -1;
		}

		
		
		
		
		/**
		 * Cerca nella comanda la riga con lo stesso articolo di r
		 * @param r
		 * @param comanda
		 * @param aggiornaValoreSottracaticene
		 * @return l'indice della riga trovata, -1 se assente o se la quantita' storica e' superiore
		 */
		public static int isInScontrinoForComanda(RigaScontrino r, Scontrino comanda,boolean aggiornaValoreSottracaticene){
			// Finds in comanda the first row with the same article ID and a positive quantity. If
			// r's historical quantity exceeds that row's quantity, -1 is returned instead and,
			// with aggiornaValoreSottracaticene, r.Qta becomes the difference. The tests on r do
			// not depend on i, so a separator, monopoly item, row without article data or
			// zero-quantity r scans to the end and yields -1.
			int indice = -1;
			for (int i=0;i<comanda.Righe.size();i++){
				if (r.IsSeparatore() || r.IsArticoloMonopoli())
					continue;
				
				if (r.articoli_data==null) {//significa che è uno sconto/magiorazione o altre riga non importanti
					continue;
				}
				if (r.articoli_data==null) { //dovrebbe essere inutile ma per ora lo tengo
					continue;
				}
				if (comanda.Righe.get(i).articoli_data==null) { //dovrebbe essere inutile ma per ora lo tengo
					continue;
				}
				if ((r.articoli_data.getID()==comanda.Righe.get(i).articoli_data.getID())  && (comanda.Righe.get(i).Qta>0)){
					
					
					//stesso articolo!
					if(r.Qta<=0.00 || r.Qta<=0.00)
						continue;
					
					// Trace: QtaHistory 5 against a comanda row of quantity 3 sets r.Qta to 2 and
					// returns -1; QtaHistory 2 returns that row's index.
					if (r.QtaHistory>comanda.Righe.get(i).Qta){
						
						if (aggiornaValoreSottracaticene) {
							if(comanda.Righe.get(i).Qta>0) {
								r.Qta=r.QtaHistory-comanda.Righe.get(i).Qta;
							}
							else {
								r.Qta=comanda.Righe.get(i).Qta;
							}
							
						}
						return -1;
					}

					indice = i;
					break;
				}
			}
				
			return indice;
		}

	/**
	 * Outcome of the discount and surcharge methods. Every value other than OK is returned before
	 * any row is added. OK means addRiga was reached, although a row may still be held back, for
	 * example while a bis/tris group is incomplete in subtotal mode.
	 */
	public enum EsitoAggiuntaSconto {
        OK, // l'operazione è andata a buono fine
        EntitaScontoNonSpecificata, // non specificata l'enttà sconto
        EntitaMaggiorazioneNonSpecificata, // non specificata l'entità
        // della maggiorazione
        UltimaRigaNonValida, // l'ultima riga non è assolutamente correggibile.
        NessunaRigaPresente, // non c'è nessuna riga a cui correggere il dato..
        ValoreMaggioreImporto, // ho richiesto un valore maggiore all'intero
        // scontrino.. (Negativo) ?
        PercentualeNonValida, // percentuale maggiore al 100 ?.
        Monopoli, // sconto o maggiorazione non permessi
        // (per legge) sugli articoli monopoli.
        NoScontiSuVarianti, NoScontiSuSegue, ScontoNonValido, MaggiorazioneNonValida,
    }
	/**
	 * Sets the static flag and StaticState.Impostazioni.dematerialized_ticket together; with
	 * showMsg a toast reports the new state.
	 */
	public static void setDematerializedTicketTemp(boolean value, Context oActivity, boolean showMsg)
	{
		isDematerializedTicketTemp = value;

		StaticState.Impostazioni.dematerialized_ticket = value;

		if (showMsg)
		{
			String message = oActivity.getString(value ? R.string.receipt_dema_temp_enabled : R.string.receipt_dema_temp_disabled);
			Custom_Toast.makeText(oActivity, message, 6000).show();
		}
	}

	/* Se l'app è in un contesto GUI, aggiorna il numero riga in edit */
	private void updateRigaEditGUI() {
		// Points the current receipt's edit row at its last row, so the row just appended becomes
		// the one the keypad works on; skipped without a GUI.
		if (StaticState.ScontrinoCorrente != null && guiUsageEnabled)
			StaticState.ScontrinoCorrente.setRigaInEdit(StaticState.ScontrinoCorrente.Righe.size() - 1);
	}

	public EsitoAggiuntaSconto AddAbbuono(){
		Scontrino oSc = this;

		// With the last row a separator, nothing in edit and no subtotal running, there is no
		// article right before the reduction, so NoScontiSuSegue is returned. AddAbbuonoFisso,
		// AddMaggiorazione, AddMaggiorazionePerc, AddMaggiorazionePercFissa, AddSconto,
		// AddScontoFisso and AddMaggiorazioneFissa open with the same test.
		if (oSc.Righe.size() > 0 && oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		// In subtotal mode the amount comes from _queue; operation * makes addRiga build a
		// SubtotaleAbbuono row, and addRiga returns null when the amount is not above 0 or exceeds
		// the running subtotal. With a 20.00 subtotal, "25,00" yields ValoreMaggioreImporto.
		if(_subtotInCorso>0) {
			if(_queue.isEmpty()){
				return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
			}
			else {
				_num1 = "1";
				_num2 = _queue;
				_operazione = "*";

				if(oSc.addRiga()!=null){
					return EsitoAggiuntaSconto.OK;
				}
				else{
					if(_queue.equals("0.00") || _queue.equals(""))
						return EsitoAggiuntaSconto.ScontoNonValido;
					else
						return EsitoAggiuntaSconto.ValoreMaggioreImporto;
				}
			}
		}
		else {

			if (oSc.Righe.size() > 0) {
				//non si può applicare un abbuono al totale delle varianti
				if (ArticoloModsHas(false, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsScontoSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsMaggiorazioneSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				// The amount is whatever was typed into _num1, otherwise the pending _queue.
				if (_num1.isEmpty() && _queue.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty())
						_num1 = _queue;
					
					// Edit index of the current global receipt, clamped to its last row when unset
					// or out of range.
					int idxInEdit = StaticState.ScontrinoCorrente.getRigaInEdit();
					if (idxInEdit < 0 || idxInEdit > (StaticState.ScontrinoCorrente.Righe.size()-1))
						idxInEdit = StaticState.ScontrinoCorrente.Righe.size()-1;

					double dQtaRiga = oSc.Righe.get(idxInEdit).Qta;

					double dSconto = Converti.doubleFromLocaleString(_num1);
					double dImporto = getTotaleArticoloAssociatoConMod();
					// The reduction must be positive and no larger than the article's total with
					// its modifiers: an article at 10.00 with a 1.50 variant accepts up to 11.50.
					if (dSconto > 0 && dSconto <= dImporto) {
						// _num2 gets the negated amount, e.g. "-2,00", so the ab branch of addRiga
						// stores price -2.00 and Sconto 2.00.
						_num2="-"+_num1;

						_num1 = "1";

						_operazione = "ab";
						
						addRiga();


						return EsitoAggiuntaSconto.OK;
					}
					else {
						if(dSconto==0){
							return EsitoAggiuntaSconto.ScontoNonValido;
						}else{
							return EsitoAggiuntaSconto.ValoreMaggioreImporto;
						}
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}

	/**
	 * Same flow as AddAbbuono with a preset amount s instead of typed digits, except that the
	 * article path does not reject a target that is itself a subtotal discount or surcharge, and
	 * any failure of addRiga in subtotal mode is reported as ValoreMaggioreImporto.
	 */
	public EsitoAggiuntaSconto AddAbbuonoFisso(String s){
		Scontrino oSc = this;

		if (oSc.Righe.size() > 0 && oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		// Any dots are first turned into commas. A value still without a comma then gets ",00"
		// appended, so "5" becomes "5,00".
		if(s.contains(".")){
			s = s.replace('.', ',');
		}
		if(s.contains(",")==false)
			s=s+",00";

		if(_subtotInCorso>0) {
			if(s.isEmpty()){
				return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
			}
			else {
				_num1 = "1";
				_num2 = s;
				_operazione = "*";

				if(oSc.addRiga()!=null){
					return EsitoAggiuntaSconto.OK;
				}
				else{
					return EsitoAggiuntaSconto.ValoreMaggioreImporto;
				}
			}
		}
		else {

			if (oSc.Righe.size() > 0) {
				//non si può applicare un abbuono al totale delle varianti
				if (ArticoloModsHas(false, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				if (_num1.isEmpty() && s.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty())
						_num1 = s;

					double dSconto = Converti.doubleFromLocaleString(_num1);
					double dImporto = getTotaleArticoloAssociatoConMod();
					if (dSconto > 0 && dSconto <= dImporto) {
						_num2="-"+_num1;

						_num1 = "1";

						_operazione = "ab";

						addRiga();


						return EsitoAggiuntaSconto.OK;
					}
					else {
						return EsitoAggiuntaSconto.ValoreMaggioreImporto;
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}

	/**
	 * Hands the current operator's id, 0 when nobody is logged in, to the two-argument overload,
	 * whose int parameter reaches addRiga and so the RigaScontrino constructor.
	 */
	public boolean AddArticolo(Articoli oArticolo){
		Operatore operator = StaticState.OperatoreCorrente;
		return AddArticolo(oArticolo, operator != null ? operator.IdOperatore : 0);
	}

	/**
	 * Same hand-over as AddArticolo, for monopoly items.
	 */
	public boolean AddArticoloMonopoli(ArticoloMonopoli oArticoloMonopoli){
		Operatore operator = StaticState.OperatoreCorrente;
		return AddArticoloMonopoli(oArticoloMonopoli, operator != null ? operator.IdOperatore : 0);
	}

	/**
	 * Adds a deposit row for importo: 20.0 becomes _num2 "-20.0", and the dep branch of addRiga
	 * stores price -20.0 and Sconto 20.0, inserting it right after the edit row or at the end.
	 * Only an empty receipt is refused.
	 */
	public EsitoAggiuntaSconto AddDepositDown(double importo){
		if (Righe.size() <= 0) {
			return EsitoAggiuntaSconto.NessunaRigaPresente;
		}
		_num2 = "-" + importo;
		_num1 = "1";
		_operazione = "dep";
		addRiga();
		return EsitoAggiuntaSconto.OK;
	}

	/**
	 * Keypad entry with the automatic decimal comma as configured in the settings.
	 */
	public void AddInput(String inputCode) {
		AddInput(inputCode, false);
	}

	/**
	 * Fixed-amount surcharge. In subtotal mode _queue becomes a SubtotaleMaggiorazione row with no
	 * range check. Otherwise the target article must have no single discount or surcharge and no
	 * variant and must not be a monopoly item, and the amount only needs to be positive before the
	 * ma branch adds it.
	 */
	public EsitoAggiuntaSconto AddMaggiorazione(){
		Scontrino oSc = this;

		if (oSc.Righe.size() > 0 && oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		if(_subtotInCorso>0){
			if(_queue.isEmpty()){
				return EsitoAggiuntaSconto.EntitaMaggiorazioneNonSpecificata;
			}
			else {
				_num1="1";
				_num2=_queue;
				_operazione="*M";
				addRiga();
				return EsitoAggiuntaSconto.OK;
			}
		}
		else {
			if (oSc.Righe.size() > 0) {
				//non si può applicare una maggiorazione al totale delle varianti
				if (ArticoloModsHas(true, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsScontoSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsMaggiorazioneSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				if (_num1.isEmpty() && _queue.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty()) {
						_num1 = _queue;
					}

					double dSconto = Converti.doubleFromLocaleString(_num1);

					if (dSconto > 0) {

						_num2 = _num1;
						_num1 = "1";

						_operazione = "ma";
						addRiga();

						return EsitoAggiuntaSconto.OK;
					}
					else {
						return EsitoAggiuntaSconto.MaggiorazioneNonValida;
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}

	/**
	 * Appends a separator at the end. Separators and monopoly items are counted starting from 1,
	 * so the new id is one more than those already present; when four exist the count reaches 5
	 * and nothing is added. In GUI mode the row goes to the current global receipt.
	 */
	public boolean AddSeparatorCurrentPos()
	{
		int nSeparators = 1;
		for (int i = 0; i < Righe.size(); i++)
			if (Righe.get(i).IsSeparatore() || Righe.get(i).IsArticoloMonopoli())
				nSeparators++;

		if (nSeparators > 4)
			return false;

		RigaScontrino rigaSeparatore = new RigaScontrino();
		rigaSeparatore.IdSeparatore = nSeparators;

		if (guiUsageEnabled)
			StaticState.ScontrinoCorrente.Righe.add(rigaSeparatore);
		else
			Righe.add(rigaSeparatore);

		return true;
	}

	/**
	 * Fixed surcharge through the ma operation rather than the shipping one.
	 */
	public EsitoAggiuntaSconto AddMaggiorazioneFissa(String s) {
		return AddMaggiorazioneFissa(s, false);
	}

	/**
	 * Percentage surcharge. In subtotal mode the value from _queue must lie in (0, 100] and
	 * becomes a SubtotaleMaggiorazione_perc row worth subtotal * value / 100. Otherwise the target
	 * is checked as in AddMaggiorazione, and the value, rounded down by Converti.ArrotondaDifetto,
	 * goes through the map branch of addRiga.
	 */
	public EsitoAggiuntaSconto AddMaggiorazionePerc() {
		Scontrino oSc = this;

		if (oSc.Righe.size() > 0 && oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		if(_subtotInCorso>0){
			if(_queue.isEmpty()){
				return EsitoAggiuntaSconto.EntitaMaggiorazioneNonSpecificata;
			}
			else{
				double dMag = Converti.doubleFromLocaleString(_queue);
				if (dMag > 0 && dMag <= 100) {
					_num1 = "1";
					_num2 = _queue;
					_operazione = "%M";
					addRiga();
					return EsitoAggiuntaSconto.OK;
				} else {
					return EsitoAggiuntaSconto.PercentualeNonValida;
				}
			}
		}
		else {

			if (oSc.Righe.size() > 0) {
				//non si può applicare una maggiorazione sul totale delle modifiche
				if (ArticoloModsHas(true, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsScontoSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsMaggiorazioneSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				if (_num1.isEmpty() && _queue.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty())
						_num1 = _queue;

					double dSconto = Converti.doubleFromLocaleString(_num1);
					if (dSconto > 0 && dSconto <= 100) {
						_num1 = "1";
						_num2 = Converti.ArrotondaDifetto(dSconto);

						_operazione = "map";
						addRiga();

						return EsitoAggiuntaSconto.OK;
					}
					else {
						return EsitoAggiuntaSconto.PercentualeNonValida;
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}

	/**
	 * Preset-percentage version of AddMaggiorazionePerc. A value without a comma gets ",00"
	 * appended (dots are not converted here), and the subtotal path adds the row without the (0,
	 * 100] check that the article path keeps.
	 */
	public EsitoAggiuntaSconto AddMaggiorazionePercFissa(String s){
		Scontrino oSc = this;

		if (oSc.Righe.size() > 0 && oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		if(s.contains(",")==false)
			s=s+",00";

		if(_subtotInCorso>0){
			if(s.isEmpty()){
				return EsitoAggiuntaSconto.EntitaMaggiorazioneNonSpecificata;
			}
			else{
				_num1="1";
				_num2=s;
				_operazione="%M";
				addRiga();
				return EsitoAggiuntaSconto.OK;
			}
		}
		else {
			if (oSc.Righe.size() > 0) {
				//non si può applicare una maggiorazione al totale delle varianti
				if (ArticoloModsHas(true, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsScontoSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsMaggiorazioneSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				if (_num1.isEmpty() && s.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty() )
						_num1 = s;

					double dSconto = Converti.doubleFromLocaleString(_num1);
					if (dSconto > 0 && dSconto <= 100) {
						_num1 = "1";
						_num2 = Converti.ArrotondaDifetto(dSconto);

						_operazione = "map";
						addRiga();

						return EsitoAggiuntaSconto.OK;
					}
					else {
						return EsitoAggiuntaSconto.PercentualeNonValida;
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}

	/**
	 * Percentage discount. In subtotal mode the value from _queue must lie in (0, 100] and becomes
	 * a SubtotaleSconto row worth -(subtotal * value / 100). Otherwise an existing single
	 * surcharge, a subtotal target, a variant or a monopoly item blocks it, and the value, rounded
	 * up by Converti.ArrotondaEccesso, goes through the sc branch of addRiga.
	 */
	public EsitoAggiuntaSconto AddSconto(){
		Scontrino oSc = this;

		if (oSc.Righe.size() > 0 && oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		if(_subtotInCorso>0){
			if(_queue.isEmpty()){
				return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
			}
			else{
				double dSc = Converti.doubleFromLocaleString(_queue);
				if (dSc > 0 && dSc <= 100) {
					_num1 = "1";
					_num2 = _queue;
					_operazione = "%";
					addRiga();
					return EsitoAggiuntaSconto.OK;
				} else {
					return EsitoAggiuntaSconto.PercentualeNonValida;
				}
			}
		}
		else {

			if (oSc.Righe.size() > 0) {
				//non si può applicare uno sconto sul totale delle modifiche
				if (ArticoloModsHas(false, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsScontoSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsMaggiorazioneSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				if (_num1.isEmpty() && _queue.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty())
						_num1 = _queue;

					double dSconto = Converti.doubleFromLocaleString(_num1);
					if (dSconto > 0 && dSconto <= 100) {
						_num1 = "1";
						
						_num2 = Converti.ArrotondaEccesso(dSconto);

						_operazione = "sc";
						addRiga();

						return EsitoAggiuntaSconto.OK;
					}
					else {
						return EsitoAggiuntaSconto.PercentualeNonValida;
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}

	/**
	 * Preset-percentage version of AddSconto: s gets ",00" when it has no comma, and both paths
	 * keep the (0, 100] check.
	 */
	public EsitoAggiuntaSconto AddScontoFisso(String s){
		Scontrino oSc = this;

		if (oSc.Righe.size() > 0 && oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		if(s.contains(",")==false)
			s=s+",00";

		if(_subtotInCorso>0) {
			if(s.isEmpty()){
				return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
			}
			else{
				double dSc = Converti.doubleFromLocaleString(s);
				if (dSc > 0 && dSc <= 100) {
					_num1 = "1";
					_num2 = s;
					_operazione = "%";
					addRiga();
					return EsitoAggiuntaSconto.OK;
				} else {
					return EsitoAggiuntaSconto.PercentualeNonValida;
				}
			}
		}
		else {

			if (oSc.Righe.size() > 0) {
				//non si può applicare uno sconto al totale delle varianti
				if (ArticoloModsHas(false, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsScontoSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsMaggiorazioneSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				if (_num1.isEmpty() && s.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty() )
						_num1 = s;

					double dSconto = Converti.doubleFromLocaleString(_num1);
					if (dSconto > 0 && dSconto <= 100) {
						_num1 = "1";
						_num2 = Converti.ArrotondaEccesso(dSconto);

						_operazione = "sc";
						addRiga();

						return EsitoAggiuntaSconto.OK;
					}
					else {
						return EsitoAggiuntaSconto.PercentualeNonValida;
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}



    /**
     * Aggiunge il separatore alla riga specificata.
     *
     * @param Pos Posizione dove aggiungere il separatore
     * @return Valore booleano che conferma o meno l'operazione.
     */
    public boolean AddSeparatore(int Pos) {

        // Se è abilitata la competenza 111 o è l'A5display non posso avere i separatori
        if ((SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) || StaticState.isA5Display())
            return false;

        // Starts at 1 and grows with each separator or monopoly item, so it serves both as the
        // limit test and as the new id: three such rows give 4, still allowed, while four give 5
        // and the insertion is refused.
        int MaxSeparatore = 1;

        //Conto separatori e articoli monopoli per ottenere l'id del nuovo separatore
        for (int j = 0; j < Righe.size(); j++) {
            if (Righe.get(j).IsSeparatore() || Righe.get(j).IsArticoloMonopoli()) {
                MaxSeparatore++;
            }
        }

        // Se è stato fatto un reso non posso fare più separatori
        if (StaticState.ScontrinoCorrente.isDocumentoReso())
            return false;

        //controllo se è in bis/tris --> se Sì non può avere separatori.
        if (isInBisOrTrisMods(-1, Pos)) {
            // The test starts one row above Pos, so a separator cannot split a bis/tris group.
            if (guiUsageEnabled) Custom_Toast
                    .makeText(ControlApplication.getAppContext(),
                            R.string.art_bis_tris_not_follow,
                            2000).show();
            return false;

        }

        // controllo se la riga in posizione Pos è una variante o cottura --> se Sì non
        // può avere separatori.
        if (Righe.size() > Pos && Righe.get(Pos).IsVarianteOCottura()) {
            if (guiUsageEnabled) Custom_Toast
                    .makeText(ControlApplication.getAppContext(),
                            R.string.art_var_cook_not_follow,
                            2000).show();
            return false;

        }

        //Se è in mods non può avere separatori.
        if (nextRigaIsMod())
            return false;

        //Al massimo 4 separatori
        if (MaxSeparatore > 4)
            return false;

        //Verifico che non ci sia già un separatore sopra la riga Pos
        if (Pos - 1 >= 0 && Pos - 1 < Righe.size()) {
            // Two separators in a row are not allowed.
            if (Righe.get(Pos - 1).IsSeparatore())
                return false;
        }

        // Aggiungo il separatore
        RigaScontrino Riga = new RigaScontrino();
        Riga.IdSeparatore = MaxSeparatore;

        if (!guiUsageEnabled) {
            // Without a GUI the row goes into this list; with it, into the current global receipt.
            Righe.add(Pos, Riga);
        } else {
            StaticState.ScontrinoCorrente.Righe.add(Pos, Riga);
        }

        // Separators of this receipt are renumbered in order, so the id given above only holds
        // until this call.
        riordinaSeparatoriERicalcolaIveESconti();


        //Segnalo che l'operazione è andata a buon fine.
        return true;
    }


    /**
     * Controlla se i modificatori dell'articolo contengono, secondo i flag passati, sconti singoli,
     * maggiorazioni singole o varianti/cotture
     *
     * @return boolean
     */
    public boolean ArticoloModsHas(boolean Ss, boolean Ms, boolean V) {

        // Looks at the modifiers of the article in edit, or of the last article, and reports
        // whether any is of a kind selected by the flags: Ss single discounts, Ms single
        // surcharges, V variants or cooking notes.
        ArrayList<RigaScontrino> modsArticolo = getModsArticolo();

        for (RigaScontrino RigaMods : modsArticolo) {
            // Sconto singolo, Maggiorazione singole o Variante
            if ((Ss && RigaMods.IsScontoSingolo()) || (Ms && RigaMods.IsMaggiorazioneSingola()) || (V && (RigaMods.IsVarianteOCottura())))
                return true;
        }

        return false;
    }


    /**
     * Comprime tutte le righe in cascina uguali sontate a una sola riga.
     *
     * @see public void ComprimiRighe (boolean)
     */
    public void ComprimiRighe() {
        // Compresses without dropping separators and without forcing past the
        // ComprimiRigheScontrino setting.
        ComprimiRighe(false);
    }


    /**
     * Esplode tutte le righe in cascina ripetuti in più righe ad una riga sola
     *
     * @see public void EsplodiRighe(Scontrino)
     */
    public void EsplodiRighe() {
        // Splits this receipt's own rows.
        EsplodiRighe(null);
    }


    /**
     * Restituisce la riga dello scontrino già esistente
     *
     * @param id ID di ContiAperti collegato alla riga
     * @return la riga scontrino
     */
    public RigaScontrino GetRigaEsistente(int id) {
        //Selezione con i metodi Each.
        for (RigaScontrino RigaDaControllare : Righe) {
            // First row with that open-account id, or null when none matches.
            if (RigaDaControllare.getID_ContiAperti() == id)
                return RigaDaControllare;
        }
        return null;
    }



    /**
     * Setta le singole righe dello scontrino come "righe già stampate"
     */
    public void ImpostaTuttoComeStampato() {
        // Marks every row, separators and modifiers included, as printed.
        for (RigaScontrino Riga : Righe) {
            Riga.Stampato = true;
        }
    }

    /**
     * Verifica se un elenco di modificatori ha gli stessi modificatori dell'altro elenco
     *
     * @param a
     * @param b
     */
    public boolean ModsEquals(ArrayList<RigaScontrino> a, double va, ArrayList<RigaScontrino> b, double vb) {

        // Compares two modifier lists by removing from b each row matched by a row of a; equal
        // sizes and an emptied b mean equal. Variants match on description and price, discounts
        // and surcharges on description alone, and other rows of a never match. Each row of a
        // removes every matching row of b, not only one.
        ArrayList<RigaScontrino> tempMod = new ArrayList<RigaScontrino>();

        tempMod.addAll(b); // Variabile di appoggio

        // Controllo varianti/maggiorazioni/sconti uguali
        if ((b.size() != a.size()) || ((b.size() == 0) && (a.size() != 0)))
            return false;
        // controllo se contiene uno ad uno anche le varianti/maggiorazioni/sconti
        for (int q = 0; q < a.size(); q++) {
            RigaScontrino EachRiga = a.get(q);

            for (int j = 0; j < b.size(); j++) {
                // Controllo anche che non ci siano varianti dello stesso articolo se hanno un
                // prezzo diverso allora significa che sono articoli diversi
                if (!((EachRiga.IsSconto()) || (EachRiga.IsMaggiorazione()))) {
                    if (EachRiga.IsVarianteOCottura() && (EachRiga.Descrizione.equals(b.get(j).Descrizione))
                            && (EachRiga.getPrezzo() == (b.get(j)).getPrezzo())) {
                        b.remove(j);
                        j--;
                    }
                } else if (EachRiga.Descrizione.equals(b.get(j).Descrizione)) {
                    b.remove(j);
                    j--;
                }
            }

        }
        // se si azzera b allora sono uguali
        boolean Delete = (b.size() == 0 ? true : false);

        // b is refilled from the copy taken before the loop, so the caller's list keeps its
        // content.
        b.clear(); // Resetta le righe
        b.addAll(tempMod);

        return Delete;
    }


    /**
     * Allineo a destra, riempiendo a sinistra con spazi
     *
     * @param stringa
     * @param size
     */
    public String PadLeft(String stringa, int size) {
        // Right-aligns in a field of size characters with String.format: PadLeft("7", 3) gives "
        // 7", and longer strings are returned whole.
        return String.format("%1$" + size + "s", stringa);
    }


    /**
     * Allineo a sinistra, riempiendo a destra con spazi
     *
     * @param stringa
     */

    public String PadRight(String stringa, int size) {
        // Left-aligns: PadRight("7", 3) gives "7  ".
        return String.format("%1$-" + size + "s", stringa);

    }


    /**
     * Calcola il subtotale, totale, sconti, iva in progressivo delle righe.
     */

    public void RicalcolaIveEScontiBp() {
        //Azzero la variabile con il totale
        double Totale = 0;
        // Recomputes subtotal discount rows from the running total of the rows above them: a 10
        // percent discount on a 50.00 running total becomes -5.00 with a VAT share of minus 10% of
        // the running VAT, while an amount discount becomes -Sconto with VAT in proportion to
        // Sconto over the running total. Every row then adds its amount and VAT to the running
        // values.
        double Iva = 0;

        // Per tutte le righe dello scontrino ricalcolo gli importi di iva
        for (int k = 0; k < Righe.size(); k++) {

            RigaScontrino Riga = Righe.get(k);

            // Sconti su subtotale
            if (Riga.IsScontoSubtotale()) {
                // Verifico tipo

                if (Riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleSconto) {
                    // Recupero il valore in %
                    Riga.setPrezzo((Totale / 100.0) * (Riga.Sconto) * -1.0);
                    Riga.setIvaSconto((Iva / 100) * (Riga.Sconto) * -1.0);
                } else {
                    Riga.setPrezzo((Riga.Sconto) * -1.0);
                    Riga.setIvaSconto((Riga.Sconto) * Iva / Totale * -1.0);
                }

                Totale += Riga.getPrezzo();
                Iva += Riga.getIvaTotaleRigaBp();

            } else {
                // Sui prodotti non modifico, faccio solo il subtotale
                // Altri sconti li sommo, la maggiorazione e' gia' positiva
                Totale += Riga.getTot();
                Iva += Riga.getIvaTotaleRigaBp();
            }


        }
        //Calcolo netti e iva
        double Netto = 0;
        // Starting at 0, the top-level call changes no price itself; only the nested calls begun
        // at each subtotal discount do.
        calcolaNettieIveBp(Netto, Righe.size());

        return;
    }


    /**
     * Remove riga
     *
     * @param Pos
     */
    public void RimuoviRiga(int Pos) {

        // Rimuovo anche dal monitor
        CassaActivity.getInstance().removeDMonitorTicket(Pos);
        // Removing first shifts the next row into Pos, which is why the loop below always inspects
        // Pos.
        Righe.remove(Pos);

        // Rimuove anche i modificatori che seguono la riga
        for (int j = Pos; j < Righe.size(); j++) {
            // Following rows that are variant, ingredient or price-list-change articles, or single
            // discounts and surcharges, are removed together with their display entries; j-- keeps
            // the loop going while removals continue, and the first other row ends it.
            if (Righe.get(Pos).articoli_data != null) {
                // Verifica se gestire la categoria
                if ((Righe.get(Pos).articoli_data.categoria_data != null) && (Righe.get(Pos).articoli_data.CodiceCambioListino || Righe.get(Pos).articoli_data.categoria_data.CategoriaVarianti || Righe.get(Pos).articoli_data.categoria_data.CategoriaIngrediente)) {
                    Righe.remove(Pos);
                    CassaActivity.getInstance().removeDMonitorTicket(Pos);
                    j--;
                } else
                    break;
            } else {
                // Verifica se c'e' l'indice, poi se è uno sconto singolo
                // Bisogna Rimuovere
                if ((Pos < Righe.size()) && (Righe.get(Pos).IsScontoSingolo() || Righe.get(Pos).IsMaggiorazioneSingola())) {
                    Righe.remove(Pos);
                    CassaActivity.getInstance().removeDMonitorTicket(Pos);
                    j--;
                } else
                    break;
            }

        }

        // The recalculation runs on the global receipt in GUI mode, on this one otherwise.
        if (guiUsageEnabled) {
            StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
        } else {
            riordinaSeparatoriERicalcolaIveESconti();
        }

    }

    /**
     * Remove riga di una variante singola
     *
     * @param Pos
     */
    public void RimuoviRigaSingolaVariante(int Pos) {

        // Rimuovo anche dal monitor
        CassaActivity.getInstance().removeDMonitorTicket(Pos);
        // Removes only the given row, leaving the article's other modifiers in place, then
        // recomputes.
        Righe.remove(Pos);

        if (guiUsageEnabled) {
            StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
        } else {
            riordinaSeparatoriERicalcolaIveESconti();
        }

    }

    /**
     * Prendo l'importo inferiore o superiore rispetto al max arrotondabile (in dipendenza dei dati nel db)
     *
     */
    public void amountRoundedSW() {
        // Only cash-only payments are rounded. The StampaNF setting decides the base: FIS uses the
        // full amount due, any other value the amount due minus the exempt part.
        if (!pagamento.isContantiOnly()) return;
        DbManager db = new DbManager();

        ArrayList<String> fiscSWparams = db.getMonopolioSettings("StampaNF");
        boolean fiscSW = fiscSWparams.get(0).equals("FIS");

        db.close();

        String value;
        if (fiscSW)
            value = "" + pagamento.getTotaleDaPagare();
        else
            value = "" + Converti.arrotonda(pagamento.getTotaleDaPagare() - pagamento.getTotaleEsente());

        // Rounds down to a 5-cent step by reading the second decimal digit of the amount's text:
        // 12.37 gives digit 7 and a rounding of 0.02, so 12.35 is paid; 12.34 gives 0.04 and
        // 12.30. Digits 0 and 5, and amounts written with one decimal, are left alone.
        if (value.contains(".")) {
            String decimals = value.split("\\.")[1];
            if (decimals.length() > 1) {
                String firstDecimal = "" + decimals.charAt(1);

                // The payment discount and roundedAmount are set whether or not the cash amount is
                // lowered; digit 3 and digit 8 both give 0.03.
                if (firstDecimal.equals("1") || firstDecimal.equals("2") || firstDecimal.equals("3") || firstDecimal.equals("4")) {
                    // Se non ho il cash (o è in bypass) e se il contante pagato non supera il totale da pagare
                    if ((!StaticState.Impostazioni.solviTecENABLE || StaticState.CHS_Bypass) && (pagamento.getTotaleDaPagare() - pagamento.getAllPaymentsNoCash() >= pagamento.getContanti()))
                        pagamento.setContanti(pagamento.getContanti() - Double.parseDouble("0.0" + (Integer.parseInt(firstDecimal))));

                    pagamento.setScontoPagamento(Double.parseDouble("0.0" + (Integer.parseInt(firstDecimal))));
                    setRoundedAmount(Double.parseDouble("0.0" + (Integer.parseInt(firstDecimal))));
                } else if (firstDecimal.equals("6") || firstDecimal.equals("7") || firstDecimal.equals("8") || firstDecimal.equals("9")) {
                    // Se non ho il cash (o è in bypass) e se il contante pagato non supera il totale da pagare
                    if ((!StaticState.Impostazioni.solviTecENABLE || StaticState.CHS_Bypass) && (pagamento.getTotaleDaPagare() - pagamento.getAllPaymentsNoCash() >= pagamento.getContanti()))
                        pagamento.setContanti(pagamento.getContanti() - Double.parseDouble("0.0" + (Integer.parseInt(firstDecimal) - 5)));

                    pagamento.setScontoPagamento(Double.parseDouble("0.0" + (Integer.parseInt(firstDecimal) - 5)));
                    setRoundedAmount(Double.parseDouble("0.0" + (Integer.parseInt(firstDecimal) - 5)));
                }
            }
        }
    }

    /**
     * Returns "*" when a customer with a positive discount is set, "" otherwise.
     */
    public String asteriscaScontoCliente() {
        if (cliente == null)
            return "";

        return cliente.Sconto > 0 ? "*" : "";
    }




    /**
     * Number of covers: the summed quantity of cover articles, or 0 without a table. retval += Qta
     * on an int truncates after each addition, so quantities 1.5 and 1.5 give (int)1.5 = 1, then
     * (int)2.5 = 2.
     */
    public int calcPax() {
        if (_tavolo == null)
            return 0;
        int retval = 0;
        for (int i = 0; i < Righe.size(); ++i) {
            RigaScontrino curr_riga = Righe.get(i);
            if (curr_riga.articoli_data != null) {
                // Verifico se l'articolo è un coperto
                if (curr_riga.articoli_data.UsaComeCoperto)
                    retval += curr_riga.Qta;
            }
        }
        return retval;
    }


    /**
     * Resets the mark on every row and starts each discounted price from getNettoUnitaria, then
     * applies single discounts before subtotal ones, so subtotal shares are weighted on prices
     * already lowered by single discounts.
     */
    public void calcolaNettieIve() {

        for (int i = 0; i < Righe.size(); i++) {
            // Initialize new prices and taxes.
            Righe.get(i).tmpsccalcolato = false;

            // Prezzo scontato iniziale pari al netto unitario
            Righe.get(i).setPrezzoScontato(Righe.get(i).getNettoUnitaria());
        }
        // Applico gli sconti singoli
        calcolaNettieIveInternalScontiSingoli();

        calcolaNettieIveInternalScontiSubtotale(Righe.size());
    }

    /**
     * Controllo se le aliquote iva associate a uno stesso codice di esenzione corrispondano tutte
     * alla stessa aliquota. Se questo non si verifica ritorno FALSE.
     */
    public boolean checkSottoIve() {

        // Returns false as soon as one exemption code appears with two different department
        // sub-rates. Rows with no exemption code are ignored, and a database connection is opened
        // and closed for each remaining row.
        ArrayList<String> ivaEsen_list = new ArrayList<String>();
        ArrayList<Integer> ivaTovory_list = new ArrayList<Integer>();

        String ivaEsen;

        // ciclo lista articoli scontrino
        for (RigaScontrino EachRiga : Righe) {

            if (EachRiga.articoli_data == null || EachRiga.articoli_data.IVAEsenzione == null || EachRiga.articoli_data.IVAEsenzione.equals(""))
                continue;

            // entro nel db e ottengo l'aliquota valida
            DbManager db = new DbManager();

            int sub_iva = db.getSubIvaByDeptID(EachRiga.articoli_data.reparto_data.getID());

            db.close();

            ivaEsen = EachRiga.articoli_data.IVAEsenzione;

            // L'iva all'interno della lista non era contenuta. La aggiungo.
            if (!ivaEsen_list.contains(ivaEsen)) {
                // The two lists run in parallel: the rate for an exemption code sits at the same
                // index as the code.
                ivaEsen_list.add(ivaEsen);
                ivaTovory_list.add(sub_iva); // associo l'ordine di inserimento
            }
            // altrimenti confronto l'aliquota già inserita con quella ora in lettura. Se differenti ritorno false
            else if (ivaTovory_list.get(ivaEsen_list.indexOf(ivaEsen)) != sub_iva)
                return false;
        }
        return true;
    }

    /**
     * Clona
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields one by one, so the copy shares the same Righe list and row
        // objects with the original; deepClone gives an independent copy. Any throwable is
        // rethrown unchanged.
        try {
            Righe.clone();
            return super.clone();
        } catch (Throwable ex) {
            throw rethrow$(ex);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates as is, checked
        // ones included, without a throws clause.
        throw (T) thrown;
    }


    /**
     * Counts monopoly item rows.
     */
    public int countMonopoliRows() {
        int counter = 0;
        for (int i = 0; i < Righe.size(); i++) {
            if (Righe.get(i).IsArticoloMonopoli())
                counter++;
        }
        return counter;
    }

    /**
     * Article for the edit row, or for the last row when nothing is in edit.
     */
    public RigaScontrino getArticoloAssociato() {
        return getArticoloAssociato(-1);

    }


    /**
     * Calcola e restituisce il numero dei coperti (posti a tavolo)
     */
    public int getCoperti() {

        // Same sum as calcPax but with no table required; the int += double truncation applies
        // here too.
        int ncoperti = 0;

        // Verifico le righe con articoli e li controllo
        for (int i = 0; i < Righe.size(); ++i) {
            RigaScontrino curr_riga = Righe.get(i);
            if (curr_riga.articoli_data != null) {
                // Verifico se l'articolo è un coperto
                if (curr_riga.articoli_data.UsaComeCoperto)
                    // Sommo la quantità
                    ncoperti += (curr_riga.Qta);
            }
        }

        return ncoperti;

    }

    /**
     * Total including every monopoly item.
     */
    public double getImporto() {

        return getImporto(true);
    }

    /**
     * Sums row totals in cents. With a customer discount, dsconto is in cents too, and both values
     * are scaled once more before a 4-decimal conversion: tot 2000 (20.00) at 10% gives dsconto
     * 200, then (200000 - 20000) / 10000 = 18.00.
     */
    public double getImportoCliente() {

        long tot = 0; // Totale

        // Per tutte le righe dello scontrino
        for (RigaScontrino EachRiga : Righe) {

            tot += Converti.doubleToAbsoluteInteger(EachRiga.getTot(), 2);

        }


        //Applica lo sconto del cliente (se esistente).
        if (cliente != null) {

            if (cliente.Sconto > 0) {

                // Sconto percentuale del cliente sul totale
                double dsconto = Converti.arrotonda(tot / 100.0 * (cliente.Sconto));
                return Converti.arrotonda(Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger(tot, 2) - Converti.doubleToAbsoluteInteger(dsconto, 2), 4));

            }
        }

        return Converti.arrotonda(Converti.longToRelativeDouble(tot, 2));

    }

    /**
     * Same computation as getImportoCliente on each row's getTotAnalitica.
     */
    public double getImportoClienteAnalitica() {

        long tot = 0; // Totale

        // Per tutte le righe dello scontrino
        for (RigaScontrino EachRiga : Righe)

            tot += Converti.doubleToAbsoluteInteger(EachRiga.getTotAnalitica(), 2);


        //Applica lo sconto del cliente (se esistente).
        if (cliente != null) {

            if (cliente.Sconto > 0) {

                // Sconto percentuale del cliente sul totale
                double dsconto = Converti.arrotonda(tot / 100.0 * (cliente.Sconto));
                return Converti.arrotonda(Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger(tot, 2) - Converti.doubleToAbsoluteInteger(dsconto, 2), 4));

            }
        }

        return Converti.arrotonda(Converti.longToRelativeDouble(tot, 2));

    }

    //Restituisce l'iva degli articoli contenuti nella lista.
    public double getImportoIve() {
        // Sum of row VAT, rounded after each addition.
        double IVA = 0;

        //Creo un "foreach".
        for (Iterator<RigaScontrino> EachRiga = Righe.iterator(); EachRiga
                .hasNext(); ) {
            IVA = Converti.arrotonda(IVA + EachRiga.next().getIvaTotaleRiga());
        }

        return IVA;
    }


    /**
     * Same sum with getIvaTotaleRigaBp.
     */
    public double getImportoIveBp() {

        // Aggiungo tutta l'iva progressiva per la riga corrente
        double Iva = 0;

        // Creo un "foreach" con gli specifici iterator.
        for (Iterator<RigaScontrino> EachRiga = Righe.iterator(); EachRiga
                .hasNext(); ) {
            Iva = Converti.arrotonda(Iva + EachRiga.next()
                    .getIvaTotaleRigaBp());
        }

        return Iva;

    }

    /**
     * Total before a trailing subtotal discount or surcharge: 45.00 whose last row is a -5.00
     * subtotal discount gives 50.00. Only the last row is looked at.
     */
    public double getImportoNoScontiMonopoli() {


        // L'operazione viene effettuata calcolando l'importo scontrino
        // A questo gli sottraggo (qualora esistente) l'importo dell'ultima riga
        // se è uno sconto/maggiorazione su subtotale

        long tot = Converti.doubleToAbsoluteInteger(getImporto(), 2); // Totale

        if (Righe.size() > 0 && (Righe.getLast().IsScontoSubtotale() || Righe.getLast().IsMaggiorazioneSubtotale()))
            tot -= Converti.doubleToAbsoluteInteger(Righe.getLast().getTot(), 2);

        return Converti.longToRelativeDouble(tot, 2);

    }

    /**
     * Same, starting from the total with the customer discount.
     */
    public double getImportoNoScontiMonopoliCliente() {


        long tot = Converti.doubleToAbsoluteInteger(getImportoCliente(), 2); // Totale

        if (Righe.size() > 0 && (Righe.getLast().IsScontoSubtotale() || Righe.getLast().IsMaggiorazioneSubtotale()))
            tot -= Converti.doubleToAbsoluteInteger(Righe.getLast().getTot(), 2);

        return Converti.longToRelativeDouble(tot, 2);

    }


    /**
     * Sum of each row's getTotScontato in cents.
     */
    public double getImportoScontato() {
        // Trova e ritorna l'importo scontato
        // Per tutte le righe dello scontrino
        long tot = 0;

        for (RigaScontrino EachRiga : Righe) {
            tot += Converti.doubleToAbsoluteInteger(EachRiga.getTotScontato(), 2); // Totale più sconti parziali

        }


        return Converti.longToRelativeDouble(tot, 2);

    }

    /**
     * Description of a trailing subtotal discount or surcharge, "" otherwise.
     */
    public String getLastDiscountDescr() {
        if (Righe.size() > 0 && (Righe.getLast().IsScontoSubtotale() || Righe.getLast().IsMaggiorazioneSubtotale()))
            return Righe.getLast().Descrizione;
        return "";
    }

    /**
     * Amount of a trailing subtotal discount or surcharge, 0 otherwise.
     */
    public double getLastDiscountValue() {
        if (Righe.size() > 0 && (Righe.getLast().IsScontoSubtotale() || Righe.getLast().IsMaggiorazioneSubtotale()))
            return Righe.getLast().getPrezzo();
        return 0;
    }

    /**
     * Prendo l'insieme delle componenti di un articolo in bis/tris, partendo dalla riga in posizione mPos
     *
     * @param mPos
     * @return copie delle righe che seguono l'articolo bis/tris
     */
    public ArrayList<RigaScontrino> getListBisOrTrisMods(int mPos) {
        // Creo l'arraylist
        ArrayList<RigaScontrino> ModsScontoSing = new ArrayList<RigaScontrino>();

        // Solo se la riga in posizione mPos è un articolo bis/tris
        if (Righe.get(mPos).articoli_data != null
                && (Righe.get(mPos).articoli_data.Bis || Righe.get(mPos).articoli_data.Tris)) {
            // Collects copies of the rows after a bis/tris article at mPos, stopping at the first
            // article row that is neither a modifier nor inside a bis/tris, or at a monopoly item,
            // separator or subtotal row. A row at mPos that is not bis/tris yields an empty list.
            for (int e = mPos + 1; e < Righe.size(); e++) {
                // Mi fermo alla prima riga che non è un modificatore né parte del bis/tris,
                // o che è un articolo monopoli, un separatore o uno sconto/maggiorazione su subtotale
                if ((!Righe.get(e).isMods() && Righe.get(e).articoli_data != null
                        && !Righe.get(e).articoli_data.isInBisOrTris())
                        || Righe.get(e).articoloMonopoli_data != null
                        || Righe.get(e).IsSeparatore()
                        || Righe.get(e).IsMaggiorazioneSubtotale()
                        || Righe.get(e).IsScontoSubtotale())
                    break;

                // Clono la riga
                RigaScontrino RigaDaClonare = new RigaScontrino();
                // Copies are returned, so the +, - and ok keys use only the size of this list and
                // change the real rows by indexing Righe from mPos + 1.
                RigaDaClonare.getClonedFrom(Righe.get(e));
                ModsScontoSing.add(RigaDaClonare);
            }

        }
        return ModsScontoSing;
    }
	
	/**
	 * Changing the customer also clears the flag recording whether the customer discount was
	 * applied.
	 */
	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
		ScontoClienteInserito = false;
	}

	/***
	 * Ritorna la copia delle righe con i menù lavorati da andare in stampa comanda
	 */
	public ArrayList<RigaScontrino> getMenuExposedRows() throws CloneNotSupportedException {

		// Builds a printable list in which each composite menu is replaced by its component
		// articles at price 0, one block per menu section closed by a synthetic separator, merged
		// with the other rows through TerminalTableSpooler.merge_segue_menu. The list is a new
		// ArrayList holding the same row objects, so Righe itself is not reordered.
		ArrayList<RigaScontrino> copyRighe = new ArrayList<>();
		copyRighe.addAll(Righe);

		ArrayList<Integer> posesMenu = new ArrayList<>();
		ArrayList<Integer> indexes = new ArrayList<>();
		// Each menu records one more than the separators seen before it: a menu after two
		// separators stores 3, which becomes the id of its first synthetic separator.
		int indSep = 2; //inizo da 2 e tolgo poi uno per la lunghezza iniziale pari a zero.

		if ( copyRighe.size() > 0 ) {

			//Verifico tutti i menu presenti
			for (int i = 0; i < copyRighe.size(); i++) {
				if ( copyRighe.get(i).articoli_data!=null && copyRighe.get(i).articoli_data.isMenuComp() ) {
					if (copyRighe.get(i).articoli_data.getMenuSections() == null){
						// Missing sections are loaded from the database and stored on the shared
						// article object, so the original row sees them too.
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

					// Each component row built below takes the quantity and printed flag of this
					// cloned menu row.
					RigaScontrino menu = (RigaScontrino) copyRighe.get( currentMenuPos ).clone();
					rowsForThisMenu = new ArrayList<>();
					int indiceProgressivoSepMenu = indexes.get(k);
					//Costruisco le righe iniziali per questo menù da mergiare
					for (MenuSection section : menu.articoli_data.getMenuSections()) {
						for ( Articoli currentItem : section.getListArts() ) {
							DbManager daoManager = new DbManager();
							// Printer lookup for each component uses the table's room, or -1
							// without a table, and the item's department.
							List<StampantiSale> stampantiRep = daoManager.getCategDeptPrinter(0, getTavolo()==null?-1:getTavolo().getSala(), currentItem.Reparto);
							daoManager.close();
							RigaScontrino rigaScontrino = new RigaScontrino();
							rigaScontrino.IdArticolo = currentItem.ID_Articoli;
							rigaScontrino.Descrizione = currentItem.Descrizione;
							rigaScontrino.setPrezzo(0.0);
							rigaScontrino.Qta = menu.Qta;
							rigaScontrino.Iva = currentItem.IVA;
							rigaScontrino.IvaEsenzione = currentItem.IVAEsenzione;
							rigaScontrino.IVAIdECR = currentItem.IVAIdECR;
							rigaScontrino.Stampato = menu.Stampato;
							rigaScontrino.articoli_data = currentItem;
							if ( SecureKeyClass.isEnabledFeatures( 100 ) ) {
								if ( stampantiRep != null && stampantiRep.size() > 0 ) {
									// With feature 100 enabled and a printer found, the component
									// is routed to the kitchen printer derived from that printer's
									// id, or 0 when the id is 0.
									rigaScontrino.IdSalaPrinter = stampantiRep.get( 0 ).getIdPrinter() == 0 ? 0 : Articoli.getModuloComandaPersonalizzata_KitchenPrinter(stampantiRep.get(0).getIdPrinter());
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
						// The first menu's rows start the result; each later menu is merged into
						// what was built so far.
						allMenuRows = TerminalTableSpooler.merge_segue_menu(rowsForThisMenu, allMenuRows);
					}

					//Se trovato ultimo menu allora rimuovo ultimo separatore.
					if (isLastMenu){
						// After the last menu, its final synthetic separator is dropped from the
						// merged list.
						allMenuRows.remove(allMenuRows.size() - 1);
					}

					k++;
				}

				//Ora prendo le righe origini ed effettuo il merge tra i menu lavorati ed il resto
				ArrayList<RigaScontrino>  allRowsInMenu = null;

				//Tolgo le righe del menù da lista di origine
				for (int i = posesMenu.size()-1; i >= 0; i--)
					copyRighe.remove(posesMenu.get(i).intValue());

				// Just above, menu rows are removed from the highest position down so earlier
				// positions stay valid, and intValue selects remove(int) by position rather than
				// remove(Object). The remaining rows are merged with the menu rows; with none
				// left, the menu rows are the result.
				if (copyRighe.size() != 0){
					allRowsInMenu = TerminalTableSpooler.merge_segue_menu(allMenuRows, copyRighe);
				} else {
					allRowsInMenu = allMenuRows;
				}

				copyRighe.clear();
				copyRighe.addAll(allRowsInMenu);

				//Con la feature attiva non stampo le righe separatore inserite per i menù composti
				if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
					// With the key present and feature 113 enabled, every separator, synthetic or
					// not, is dropped; i-- keeps the index on the row that slid into place.
					for (int i = 0; i < copyRighe.size(); i++) {
						if ( copyRighe.get(i).IsSeparatore() ) {
							copyRighe.remove(i);
							i--;
						}
					}
				}
			}
		}
		return copyRighe;
	}

	/**
	 * Live modifiers of the article in edit or of the last article.
	 */
	public ArrayList<RigaScontrino> getModsArticolo(){
		return getModsArticolo(false, -1);
	}
	/**
	 * Counts pieces by summing quantities. Ingredient articles are skipped, and with
	 * daStampareComande zero-priced ones too, but discount, separator and monopoly rows are added
	 * whatever their quantity. As a side effect, a variant-category row whose previous row has an
	 * article with a category gets that row's quantity written into its own Qta.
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

	/**
	 * Counter for a command printout that is not a final print.
	 */
	public int getNuovoProgressivoComanda(int numStampante) {
		return getNuovoProgressivoComanda(numStampante, false);
	}

	/***
	 * Converte il progressivo di un preview di stampa comande in quello successivo valido per le prossime stampe
	 */
	public int getNuovoProgressivoComandaCopia(int numStampante) {
		// For a reprint of a preview: with per-printer counters and a printer from 1 to 6, returns
		// that printer's stored counter as is; otherwise the general counter plus 1. The counter
		// used is flagged. Any other non-zero id with per-printer counters returns 0 and flags
		// nothing.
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
		// -1 when counters are per printer or the general counter was not handed out; otherwise
		// the general counter plus 1.
		return StaticState.Impostazioni.ProgressivoComandeDivisoPerComande == true ? -1 : (progComandaConsumate[0] ? StaticState.Impostazioni.ProgressivoGenerale + 1 : -1);
	}
	
	/**
	 * Ritorna una copia della riga dell'eventuale buono presente nella lista degli articoli.
	 * @return La riga dell'eventuale buono presente.
	 */
	public RigaScontrino getRigaBuonoCompensatoOrNull() {
		// Returns a copy of the first compensated-voucher row; if copying throws, the search goes
		// on, and null is returned when nothing else matches.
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
		// Rows whose article has a measure type above 0 but no positive measure yet, keyed by
		// their position in Righe.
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

	/**
	 * True when any row carries a positive gift value.
	 */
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
		// Tax contained in the total at the configured rate: 110.00 at 10% gives 110.00 - 100.00 =
		// 10.00. A negative total gives 0.
		double importo = getImporto();
		if (importo<0)
			return 0;
		
		return Converti.arrotonda(importo - (importo/(1+(StaticState.Impostazioni.tax/100.0))));
	}
	
	public double getTotaleArticoloAssociatoConMod() {
		return getTotaleArticoloAssociatoConMod(_rigaInEditing);
	}

	/**
	 * Sums discounted price times quantity for article rows, each rounded down, with negative
	 * variants counted at list price. For composite menus the extra price of each section item,
	 * held in cents, is added once on top of the menu's own line.
	 */
	public double getTotalePrezzoScontato() {
		double ret = 0;
		for (RigaScontrino r : Righe) {
			double importo=0;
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
					for (Articoli currentItem : section.getListArts()) {
						//Aggiungo solo i prezzi extra, quello totale del menù è stato già verificato prima
						ret += Converti.ArrotondaDifettoDouble(Converti.longToRelativeDouble(currentItem.getPriceExtraMenu(), 2));
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Unrounded sum of discounted price times quantity for rows that are not discounts,
	 * surcharges, separators or monopoly items.
	 */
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

	/**
	 * True as soon as one monopoly row is found.
	 */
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

	/**
	 * Bis/tris test starting from the edit row itself.
	 */
	public boolean isInBisOrTrisMods(){
		return isInBisOrTrisMods(0);
	}

	/**
	 * Verifica se la riga specificata è collegata al primo articolo bis o tris con mod.
	 * @return la riga dell'articolo bis o tris, altrimenti null
	 */
	public RigaScontrino isInBisOrTrisModsArt(int valore, int RigaInEditing){
		// Walks back from RigaInEditing + valore counting non-modifier rows. The 1st or 2nd such
		// row being a bis or tris, or the 3rd being a tris, means the start lies in that group,
		// and that row is returned; after the 4th the walk stops. With rows tris A, B, C and the
		// walk starting at C, A is found as the 3rd and returned.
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
		// Same walk as isInBisOrTrisModsArt, returning 2 for a bis and 3 for a tris instead of the
		// row, and 0 when none is found or the list is empty.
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

	/**
	 * Accepts an optional sign, digits and an optional decimal part, with commas read as dots:
	 * "12,50" passes, "1.2.3" fails, and the empty string passes, so an empty _queue is never
	 * reset as invalid.
	 */
	public boolean isNumeric(String s) {
		return s.replace(",", ".").matches("[+-]?\\d*(\\.\\d+)?");
	}
	
	/**
	 * The flag counts only from StaticState.getVersioneCorrispettivi() 7 on; older versions always
	 * give false.
	 */
	public boolean isRANonConforme() {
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
		// Looks at the row right after the edit row (row 0 when nothing is in edit, since -1 + 1
		// is 0): a variant, deposit, single discount or surcharge there counts as a modifier.
		RigaScontrino next = getRigaInEdit()+1<Righe.size() && Righe.get(getRigaInEdit()+1) != null ? Righe.get(getRigaInEdit() + 1) : null;
		if (next == null)
		{
			return false;
		}
		return next.IsVarianteOCottura() || next.IsAcconto() || next.IsScontoSingolo() || next.IsMaggiorazioneSingola();
	}

	/**
	 * Prepares modifiers for splitting an article into single units: percentage discounts and
	 * percentage surcharges get their price divided by the article's quantity, so -3.00 on
	 * quantity 3 becomes -1.00, and every other modifier gets quantity 1.
	 */
	public void normalizeMods(ArrayList<RigaScontrino> ModifiereForBis, RigaScontrino RigaBisTris){
		//Per uniformare al calcolo di cassa.
		for (int i = 0; i< ModifiereForBis.size(); i++){
			if ((ModifiereForBis.get(i).IsSconto() && ModifiereForBis.get(i).TipoSconto == RigaScontrino.TipoScontoRiga.Sconto) || (ModifiereForBis.get(i).IsMaggiorazione() && ModifiereForBis.get(i).TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione_perc))
				ModifiereForBis.get(i).setPrezzo(ModifiereForBis.get(i).getPrezzo()/RigaBisTris.Qta);
			else{
				ModifiereForBis.get(i).Qta = 1;
			}
		}
	}

	/**
	 * Same reset as the c key, plus clearing _lastOpState, but leaving StaticState.scanning as it
	 * is.
	 */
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
		// Writes covers to the table only when at least one is found, so removing every cover
		// article leaves the previous count on the table; the sum truncates to int as in calcPax.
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

	/**
	 * Recomputes without using the table colour for separator numbering.
	 */
	public void riordinaSeparatoriERicalcolaIveESconti() {
		riordinaSeparatoriERicalcolaIveESconti(false);
	}
	
	/**
	 * Ritorna se è presente una riga di acconto
	 */
	public boolean saldoAccontoPresente() {
		// True when any row is a deposit.
		for (RigaScontrino r: Righe)
			if (r.TipoSconto == RigaScontrino.TipoScontoRiga.Acconto)
				return true;
		return false;
	}
	
	/**
	 * Reset dell'indice del progrssivo comanda e salva nel Db per quelli utilizzati
	 */
	public void salvaAvanzamentoProgressiviComande() {
		
		// For each flagged counter, stores in preferences the value GetNextProgressivoByKey
		// returns for the same key, then replaces the flags with a fresh all-false array.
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
	/**
	 * Captures the gross subtotal like the sub key but keeps the rest of the keypad state; an
	 * empty receipt leaves it unchanged.
	 */
	public void setSubTotInCorso()	{
		
		if(Righe.size() >0)
		{
			_subtotInCorso = getSubTotaleLordoAllaRiga(Righe.size());
		}
	}
	
	/**
	 * Bakes all discounts into prices: recomputes discounted unit prices, removes every row whose
	 * Sconto is non-zero, which includes the discount, surcharge and deposit rows built by
	 * addRiga, then sets each remaining article row's list price to its discounted price. Rows
	 * with VAT 0 take rate, exemption code and ECR id from the article's department.
	 */
	public void spalmaSconti() {
		if(Righe ==null || Righe.size() < 1)
			return;
		
		this.calcolaNettieIve();
		//elimino tutte le righe di sconto o maggiorazione...
		
		for(Iterator<RigaScontrino> it = this.Righe.iterator();it.hasNext();)
		{
			if(it.next().Sconto !=0)
				it.remove();
		}
		
		//sulle righe rimaste riporto il prezzo scontato
		for(RigaScontrino r : Righe )
		{
			if(!r.IsSeparatore() && !r.IsArticoloMonopoli() && !r.IsVarianteOCottura() && r.IdArticolo >0 && r.articoli_data !=null){
				if(r.Iva==0)
				{//se l'iva non è valorizzata la recupero dal reparto dell'articolo
					Reparti rep = r.articoli_data.reparto_data;
					if(rep !=null)
					{
						r.Iva = rep.Aliquota;
						r.IvaEsenzione = rep.CodiceEsenzione;
						r.IVAIdECR = rep.NumeroAssegnato;
					}
				}
				r.setPrezzo(r.getPrezzoScontato());
			}
		}
 	}
	
	/**
	 * True when any article row's VAT record has exemption code "0"; a database connection is
	 * opened for every row.
	 */
	public boolean ventilazionePresente(){
		for (RigaScontrino riga : Righe){
			DbManager dbInt = new DbManager();
			if (riga!=null && riga.articoli_data!=null){
				Iva iva = dbInt.getIva(riga.articoli_data.IVAIdECR);
				dbInt.close();
				if (iva!=null && iva.CodiceEsenzione!=null && iva.CodiceEsenzione.equals("0")){
						return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Turns the keypad state into a row and returns it, or null when nothing was built. With a
	 * subtotal running and an operation other than x only subtotal rows are built; otherwise the
	 * operation code picks the branch. Most branches end with AddInput("c"), which clears the
	 * keypad, the running subtotal and the edit row.
	 */
	private RigaScontrino addRiga(int NumeroRiga) {
		double qta = Converti.doubleFromLocaleString(_num1);
		double val = Converti.doubleFromLocaleString(_num2);

		// & does not short-circuit, so the operation is compared even with no subtotal; the
		// outcome is the same.
		if (_subtotInCorso>0 & !_operazione.equalsIgnoreCase("x") ){//sconti,abbuoni o maggiorazioni...
			// Accepted: % and *M as they are, %M only for 0 < val <= 100, * only for 0 < val up to
			// the subtotal. Anything else clears the keypad and falls through to return null.
			if ((_operazione.equalsIgnoreCase("%") || (_operazione.equalsIgnoreCase("%M") && val>0 && val <=100)) ||(_operazione.equalsIgnoreCase("*M") || (_operazione.equalsIgnoreCase("*") && val>0 && val <=_subtotInCorso)))//sconto o maggiorazione sul subtotale..
			{
				RigaScontrino row = new RigaScontrino(NumeroRiga);
				row.Qta=qta;

				if (_operazione.equalsIgnoreCase("%")){
					// A 10% discount on a 40.00 subtotal gives -4.00.
					row.setPrezzo(Converti.arrotonda((_subtotInCorso / 100 * val)*-1));
					row.TipoSconto = RigaScontrino.TipoScontoRiga.SubtotaleSconto;
					row.Descrizione = "* "+ControlApplication.getAppContext().getResources().getString(R.string.descrizioneSconto)+" "+String.valueOf(val)+"%";
				}
				else if (_operazione.equalsIgnoreCase("%M")){
					row.setPrezzo(Converti.arrotonda(_subtotInCorso / 100 * val));
					row.TipoSconto = RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione_perc;
					row.Descrizione = "* "+ControlApplication.getAppContext().getResources().getString(R.string.descrizioneMaggiorazione)+" "+String.valueOf(val)+"%";
				}
				else if (_operazione.equalsIgnoreCase("*M")){
					row.setPrezzo(val);
					row.TipoSconto = RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione;
					row.Descrizione = "* "+ControlApplication.getAppContext().getResources().getString(R.string.descrizioneMaggiorazione);
				}
				else {
					row.setPrezzo(val*-1);
					row.TipoSconto = RigaScontrino.TipoScontoRiga.SubtotaleAbbuono;
					row.Descrizione = "* "+ControlApplication.getAppContext().getResources().getString(R.string.descrizioneAbbuono);
				}

				
				// Sconto keeps the typed percentage or amount;
				// riordinaSeparatoriERicalcolaIveESconti recomputes the price from it.
				row.Sconto = val ;
				
				// While the current receipt's last row sits in a bis/tris group the subtotal row
				// is not added and only a toast is shown, yet the row is still returned.
				RigaScontrino ret = StaticState.ScontrinoCorrente!=null ? StaticState.ScontrinoCorrente.isInBisOrTrisModsArt(0, StaticState.ScontrinoCorrente.Righe.size()-1) : null;
				
				if(ret !=null)
				{
					Custom_Toast.makeText(ControlApplication.getAppContext(), R.string.art_bis_tris_not_complete, 2000).show();
					
				}else
					Righe.add(row);
				
				
				
				//reset valori campi...
				AddInput("c");
				
				updateRigaEditGUI();
				return row;
			}
			else
				AddInput("c");
		}
		else if (_operazione.equalsIgnoreCase("x")) {
			// Sale of an article, or of a priced monopoly item, at quantity _num1 and price _num2.
			RigaScontrino row = new RigaScontrino(
					NumeroRiga);
			row.Qta = qta;

			// se l'operatore non può variare i prezzi uso il prezzo dell'articolo
			if (row.getPrezzo() != val
					&& (StaticState.OperatoreCorrente != null && !StaticState.OperatoreCorrente.VariazionePrezzi)
					&& _articolo != null) {
				// When the operator may not change prices and the typed value differs from the new
				// row's initial price, the article's own price replaces the typed one.
				val = _articolo.getPrezzoDaUsare();
	 			row.setPrezzo(val);
			} else
				row.setPrezzo(val);
		

			if(_articolo!=null){
				row.IdArticolo=_articolo.ID_Articoli;
				row.Descrizione=_articolo.Descrizione;
				row.Iva=_articolo.IVA;
				row.IvaEsenzione=_articolo.IVAEsenzione;
				row.IVAIdECR=_articolo.IVAIdECR;
				row.Stampato=false;
				row.articoli_data = _articolo;
			}
			else if(_articoloMonopoli!=null && _articoloMonopoli.getTipo() !=0){
				row.IdArticolo=Integer.parseInt(_articoloMonopoli.getCodice());
				row.Descrizione=_articoloMonopoli.getDescrizione();
				row.Iva=0;
				row.Stampato=false;
				row.articoloMonopoli_data=_articoloMonopoli;
			} else {
				AddInput("c");
				return null;
			}

			Righe.add(row);
			
			AddInput("c");
			
			updateRigaEditGUI();
			return row;
		} 
		
		else if (_operazione.equalsIgnoreCase("sc")){//sconto percentuale sull'ultimo articolo...
			
				
			// Single percentage discount on the last article: the loop finds the last article row,
			// skipping trailing discounts, separators and monopoly items, then computes the amount
			// on that article's total plus any discounts already at the end of the receipt.
			RigaScontrino row = new RigaScontrino(NumeroRiga);
			row.TipoSconto=RigaScontrino.TipoScontoRiga.Sconto;
			row.Qta=qta;
			double existingSconto=0;
			for(int i = 1;i<=Righe.size();i++){

				int currInd = Righe.size() - i;

				//salto le righe di sconto
				while(Righe.get(currInd).IsSconto()){
					 currInd--;
				}

				RigaScontrino currItem= Righe.get(currInd);

				if(currItem.IsSeparatore() || currItem.IsArticoloMonopoli() || currItem.articoli_data == null)
					continue;
				
				//sommo gli sconti già presenti in coda allo scontrino
				int endSelection = Righe.size()-1;
				// Trailing discount totals are negative, so a second 10% on a 10.00 article
				// already reduced by -1.00 is computed on 9.00 and gives -0.90.
				while(Righe.get(endSelection).IsSconto()){
					existingSconto+=Righe.get(endSelection).getTot();
					endSelection--;
				}
				
				double sc = Converti.arrotonda((currItem.getTot()+existingSconto)/100*val);
				
				//sotto la soglia legata alla quantità lo sconto viene azzerato
				sc = Converti.doubleToAbsoluteInteger(sc, 2) * 1000 < Converti.doubleToAbsoluteInteger(currItem.Qta, 3) ? 0 : sc;
				
				// Just above, the amount is zeroed when its cents times 1000 fall below the
				// quantity in thousandths, that is when it is under 1 cent per unit: 0.01 on
				// quantity 2 gives 1000 < 2000 and becomes 0.
				row.setPrezzo(Converti.arrotonda(sc*-1));
				
				row.Iva=currItem.Iva;
				break;
			}
			row.Sconto=val;
			row.Descrizione=ControlApplication.getAppContext().getResources().getString(R.string.descrizioneSconto) +" "+String.valueOf(val)+"%";
			
			// The row goes after the associated article and all its modifiers, or at the end when
			// no article is found. The keypad is cleared first and the edit row is then set to the
			// new row; with no article found the index becomes 0.
			int ind = Righe.indexOf(this.getArticoloAssociato());
			if(ind >=0 )
			{
				ind +=this.getModsArticolo().size();
				Righe.add(ind+1,row);
			}
			else 
				Righe.add(row);
			AddInput("c");

			/*
			 *la riga in edit diventa quella dello sconto appena inserito...
			 */
			setRigaInEdit(ind+1);
			return row;
			
		}else if (_operazione.equalsIgnoreCase("map")){//maggiorazione percentuale sull'ultimo articolo...
			
			
			// Single percentage surcharge worth value% of the total of the last row with article
			// data, zeroed below 1 cent per unit as for discounts.
			RigaScontrino row = new RigaScontrino(NumeroRiga);
			row.TipoSconto=RigaScontrino.TipoScontoRiga.Maggiorazione_perc;
			row.Qta=qta;
			
			for(int i = 1;i<=Righe.size();i++){
				if( Righe.get(Righe.size() - i).IsSeparatore() || Righe.get(Righe.size() - i).IsArticoloMonopoli())
					continue;
				if (Righe.get(Righe.size() - i).articoli_data != null) {
					RigaScontrino currItem = Righe.get(Righe.size() - i);
					double sc = Converti.arrotonda(currItem.getTot()/100*val);
					
					//sotto la soglia legata alla quantità la maggiorazione viene azzerata
					sc = Converti.doubleToAbsoluteInteger(sc, 2) * 1000 < Converti.doubleToAbsoluteInteger(currItem.Qta, 3) ?  0 : sc;
					
					row.setPrezzo((Converti.arrotonda(sc)));
					
					row.Iva=currItem.Iva;
					break;
				}
			}
			row.Sconto=val;
			row.Descrizione=ControlApplication.getAppContext().getResources().getString(R.string.descrizioneMaggiorazione) +" "+val+"%";
			
			// Placed after the edit row, or at the end when nothing is in edit.
			if(_rigaInEditing >=0)
				Righe.add(_rigaInEditing+1,row);
			else
				Righe.add(row);
			
			// AddInput("c") sets the edit row to -1, so it is saved and restored to move the edit
			// onto the new row; with no edit row the index becomes 0.
			int currRow = _rigaInEditing;
			
			AddInput("c");
			
			_rigaInEditing = currRow;
			
			setRigaInEdit(_rigaInEditing+1);
			
			return row;
			
		}else if (_operazione.equalsIgnoreCase("ma")){//maggiorazione inserita a prezzo...
			
			
			// Fixed-amount surcharge, always quantity 1, taking its VAT rate from the last row
			// with article data.
			RigaScontrino row = new RigaScontrino(NumeroRiga);
			row.TipoSconto=RigaScontrino.TipoScontoRiga.Maggiorazione;
			row.Qta= 1;
			row.setPrezzo(val);
			row.Sconto=Converti.arrotonda(val) ;
			row.Descrizione=ControlApplication.getAppContext().getResources().getString(R.string.descrizioneMaggiorazione);
			
			for(int i = 1;i<=Righe.size();i++){
				if( Righe.get(Righe.size() - i).IsSeparatore() || Righe.get(Righe.size() - i).IsArticoloMonopoli())
					continue;
				if (Righe.get(Righe.size() - i).articoli_data != null) {
					RigaScontrino currItem = Righe.get(Righe.size() - i);
					
					row.Iva=currItem.Iva;
					break;
				}
			}
			
			if(_rigaInEditing >=0)
				Righe.add(_rigaInEditing+1,row);
			else
				Righe.add(row);
			
			int currRow = _rigaInEditing;
			
			AddInput("c");
			
			_rigaInEditing = currRow;
			
			setRigaInEdit(_rigaInEditing+1);
			
			return row;
			
		}else if (_operazione.equalsIgnoreCase("ab")){//abbuono inserito a prezzo...
			
			
			// Fixed-amount reduction: callers pass a negated amount, so the price is negative and
			// Sconto positive, e.g. -2.00 and 2.00.
			RigaScontrino row = new RigaScontrino(NumeroRiga);
			row.TipoSconto=RigaScontrino.TipoScontoRiga.Abbuono;
			row.Qta= 1;
			row.setPrezzo(val);
			row.Sconto=Converti.arrotonda(val * -1) ;
			row.Descrizione=ControlApplication.getAppContext().getResources().getString(R.string.descrizioneAbbuono);
			
			for(int i = 1;i<=Righe.size();i++){
				if( Righe.get(Righe.size() - i).IsSeparatore() || Righe.get(Righe.size() - i).IsArticoloMonopoli())
					continue;
				if (Righe.get(Righe.size() - i).articoli_data != null) {
					RigaScontrino currItem = Righe.get(Righe.size() - i);
					
					row.Iva=currItem.Iva;
					break;
				}
			}
			
			if(_rigaInEditing >=0)
				Righe.add(_rigaInEditing+1,row);
			else
				Righe.add(row);
			
			
			int currRow = _rigaInEditing;
			
			AddInput("c");
			
			_rigaInEditing = currRow;
			
			setRigaInEdit(_rigaInEditing+1);
			
			return row;
			
		} else if (_operazione.equalsIgnoreCase("mnp")){
			
				
				// Monopoly item at the typed quantity and price; without a current item nothing is
				// added.
				RigaScontrino row = new RigaScontrino(NumeroRiga);
				row.Qta=qta;
				row.setPrezzo(val);

				if(_articoloMonopoli!=null){
					row.IdArticolo=Integer.parseInt(_articoloMonopoli.getCodice());
					row.Descrizione=_articoloMonopoli.getDescrizione();
					row.Iva=0;
					row.Stampato=false;
					row.articoloMonopoli_data=_articoloMonopoli;

					Righe.add(row);
					AddInput("c");
					updateRigaEditGUI();
					return row;
				} else {
					AddInput("c");
					return null;
				}
			
			}else if (_operazione.equalsIgnoreCase("dep")){//acconto inserito a prezzo...
			
			
			// Deposit row with negative price and positive Sconto, inserted after the edit row or
			// appended.
			RigaScontrino row = new RigaScontrino(NumeroRiga);
			row.TipoSconto=RigaScontrino.TipoScontoRiga.Acconto;
			row.Qta= qta;
			row.setPrezzo(val);
			row.Sconto=val*-1 ;
			row.Descrizione=ControlApplication.getAppContext().getResources().getString(R.string.corr7_acconto).toUpperCase();
			
			if(this.getRigaInEdit() >=0)
				Righe.add(this.getRigaInEdit()+1,row);
			else
				Righe.add(row);
			
			AddInput("c");
			
			updateRigaEditGUI();
			
			return row;
			
		} else if (_operazione.equalsIgnoreCase("+S")) {
			// Shipping charge from AddMaggiorazioneFissa: a SubtotaleMaggiorazione row named from
			// the configured shipping label and always appended at the end, even with no subtotal
			// running.
			RigaScontrino row = new RigaScontrino(NumeroRiga);
			row.Qta = qta;
			row.setPrezzo(val);
			row.Sconto = val;
			row.TipoSconto=RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione;
			row.Descrizione = StaticState.Impostazioni.NomeSpedizione;
			
			Righe.add(row);
			AddInput("c");
			updateRigaEditGUI();
			return row;
		}
		// An unknown operation returns null without clearing the keypad.
		return null;
	
	}//end sub
	
	
	


    /**
     * Prepares the keypad for adding articolo and calls addRiga. Nothing typed means quantity 1 at
     * the article's price; a typed amount alone is the price for quantity 1; a typed quantity
     * takes the typed or the article price. A receipt pushed past 9999999.99 or a quantity above
     * 9999.99 is refused with a dialog and false. Returns true once the checks pass, even if
     * addRiga adds nothing.
     */
    public boolean AddArticolo(Articoli articolo, int qta) {

        if (articolo != null) {

            //inizializzo l'articolo
            _articolo = articolo;

            Scontrino scontrino = StaticState.ScontrinoCorrente;
            if (scontrino != null) {
                // This local Righe shadows the field and refers to the current global receipt's
                // rows; later code in the method uses the field again.
                LinkedList<RigaScontrino> Righe = scontrino.Righe;
                // When the global receipt's last row lies inside a bis/tris group, the group's
                // quantity is copied into _num1 so the new component matches it.
                if (Righe != null) {
                    //recupero l'ultimo indice utile
                    int ultimoSlot = Righe.size() - 1;
                    //recupero l'indice utile
                    int slot_utile = 0;
                    //recupero la riga utile se presente
                    RigaScontrino riga_utile = scontrino.isInBisOrTrisModsArt(slot_utile, ultimoSlot);
                    //verifico che la riga esista
                    if (riga_utile != null) {
                        //se la riga esiste recupero la qta e la assegno
                        _num1 = "" + riga_utile.Qta;
                    }
                }
            }

            //controllo se è tutto ok
            if (!isNumeric(_queue)) {
                //invalido qualsiasi numero
                //e ripristino allo stato di partenza
                //causato da un errore precedente
                _queue = "";
                _num1 = "";
            }

            // Nothing typed: quantity 1 at the article's price, rounded up by ArrotondaEccesso.
            if (_num1.isEmpty() && _queue.isEmpty()) {

                _num1 = "1";
                _num2 = Converti.ArrotondaEccesso(articolo.getPrezzoDaUsare());
                _operazione = "x";

                //valorizzo il prezzo netto
                if (!_queue.equalsIgnoreCase("")) {
                    _articolo.prezzoNettoStorico = Converti.ArrotondaEccessoDouble(Converti.parseDouble(_queue.replace(",", ".")) / ((articolo.IVA + 100.0) / 100.0));
                } else {
                    // Historical net price is the gross price divided by 1 + VAT/100: 12.20 at 22%
                    // gives 10.00, rounded up.
                    _articolo.prezzoNettoStorico = Converti.ArrotondaEccessoDouble(articolo.getPrezzoDaUsare() / ((articolo.IVA + 100.0) / 100.0));
                }
            } else {

                if (_num1.isEmpty()) {

                    //controllo che l'importo sia entro il limite
                    double tmp = Converti.doubleFromLocaleString(_queue);
                    // The typed amount is checked against the receipt total: a receipt at
                    // 9999990.00 refuses any price above 9.99.
                    if (getImporto() + tmp > 9999999.99) {
                        if (guiUsageEnabled) {
                            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(ref_activity);
                            CustomAlertDialog alertDialog = builder.create();
                            alertDialog.setTitle(ref_activity.getString(R.string.Attenzione));
                            // The message tells a price that is too high on its own from one that
                            // only pushes the receipt over the limit.
                            if (Converti.doubleFromLocaleString(_queue) > 9999999.99) {
                                alertDialog.setMessage(ref_activity.getString(R.string.Importo_troppo_elevato));
                            } else {
                                alertDialog.setMessage(ref_activity.getString(R.string.Importo_scontrino_troppo_elevato));
                            }
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }

                            });
                            alertDialog.show();
                            ref_activity.visualizzaScontrinoCorrente(false);
                        }
                        return false;
                    }

                    _num1 = "1";
                    _num2 = _queue;
                    _operazione = "x";

                    //valorizzo il prezzo netto
                    if (!_num2.equals("")) {
                        _articolo.prezzoNettoStorico = Converti.ArrotondaEccessoDouble(Converti.parseDouble(_queue.replace(",", ".")) / ((articolo.IVA + 100.0) / 100.0));
                    } else {
                        _articolo.prezzoNettoStorico = Converti.ArrotondaEccessoDouble(articolo.getPrezzoDaUsare() / ((articolo.IVA + 100.0) / 100.0));
                    }

                } else {

                    // Quantity already typed and no price yet: the price is the typed amount, or
                    // the article's price when nothing follows the quantity.
                    if (_num2.isEmpty()) {
                        _operazione = "x";

                        if (_queue.isEmpty()) {
                            _num2 = Converti.ArrotondaEccesso(articolo.getPrezzoDaUsare());
                        } else {
                            _num2 = _queue;
                        }

                        //controllo che l'importo sia entro il limite
                        double tmp1 = Converti.doubleFromLocaleString(_num2);
                        double tmp2 = Converti.doubleFromLocaleString(_num1);
                        // Row total is quantity times price, so 3 x 2,50 is 7.50, checked against
                        // the receipt limit.
                        double tmp = tmp1 * tmp2;
                        if (getImporto() + tmp > 9999999.99) {
                            _num2 = "";
                            if (guiUsageEnabled) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ref_activity);
                                AlertDialog alertDialog = builder.create();
                                alertDialog.setTitle(ref_activity.getString(R.string.Attenzione));
                                // importo della riga calcolato prima di azzerare _num2
                                if (tmp > 9999999.99) {
                                    alertDialog.setMessage(ref_activity.getString(R.string.Importo_troppo_elevato));
                                } else {
                                    alertDialog.setMessage(ref_activity.getString(R.string.Importo_scontrino_troppo_elevato));
                                }
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }

                                });
                                alertDialog.show();
                                ref_activity.visualizzaScontrinoCorrente(false);
                            }
                            return false;
                        }

                        //controllo che la quantità non sia troppo elevata
                        if (Converti.doubleFromLocaleString(_num1) > 9999.99) {
                            // Quantities above 9999.99 are refused and the typed quantity
                            // discarded.
                            _num1 = "";
                            if (guiUsageEnabled) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ref_activity);
                                AlertDialog alertDialog = builder.create();
                                alertDialog.setTitle(ref_activity.getString(R.string.Attenzione));
                                alertDialog.setMessage(ref_activity.getString(R.string.Quantita_troppo_elevata));
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }

                                });
                                alertDialog.show();
                                ref_activity.visualizzaScontrinoCorrente(false);
                            }
                            return false;
                        }

                        //valorizzo il prezzo netto
                        if (!_queue.equalsIgnoreCase("")) {
                            _articolo.prezzoNettoStorico = Converti.ArrotondaEccessoDouble(Converti.parseDouble(_queue.replace(",", ".")) / ((articolo.IVA + 100.0) / 100.0));
                        } else {
                            _articolo.prezzoNettoStorico = Converti.ArrotondaEccessoDouble(articolo.getPrezzoDaUsare() / ((articolo.IVA + 100.0) / 100.0));
                        }

                        // Composite menus cannot be sold in fractions: a quantity "2,50" returns
                        // false, while "2,00" passes.
                        if (_operazione.equals("x") && _articolo.isMenuComp() && _num1.contains(",")) {
                            String[] numbers = _num1.split(",");

                            if (!numbers[1].equals("00")) {

                                return false;

                            }
                        }
                    }
                }
            }

            // An ingredient takes the quantity of the row it is added to: the edit row when it is
            // not a variant, or the last row when nothing is in edit and the last row is not a
            // variant. With a variant in edit, _num1 stays as it is.
            if (_articolo != null && _articolo.categoria_data != null && _articolo.categoria_data.CategoriaIngrediente) {
                // controllo se l'ultimo elemento è un ingrediente o un articolo
                if (Righe != null && Righe.size() > 0) {

                    int indexTarget = -1;
                    if (_rigaInEditing == -1 || Righe.get(_rigaInEditing).IsVarianteOCottura()) {
                        if (_rigaInEditing == -1 && !Righe.get(Righe.size() - 1).IsVarianteOCottura()) {
                            indexTarget = _rigaInEditing;
                            if (indexTarget == -1) {
                                indexTarget = Righe.size() - 1;
                            }
                            _num1 = "" + Righe.get(indexTarget).Qta;
                        }
                    } else {
                        indexTarget = _rigaInEditing;
                        if (indexTarget == -1) {
                            indexTarget = Righe.size() - 1;
                        }
                        _num1 = "" + Righe.get(indexTarget).Qta;
                    }
                }
            }

            // qta is the int passed in, used as the new row's constructor argument.
            RigaScontrino aggiunto = addRiga(qta);

            if (aggiunto != null) {
                // Appends the description and a line such as "2.0 X price symbol", padded to 15
                // characters, for the operation display.
                _lastOpState += " " + articolo.Descrizione.trim() + "\n\r" +
                        PadLeft(
                                String.valueOf(aggiunto.Qta) + " X " + Converti.ArrotondaEccesso(aggiunto.getPrintablePrezzoLite()) + " " + StaticState.Impostazioni.getSimboloValuta(),
                                15,
                                ' ');
            }

            return true;
        }
        return false;
    }

    /**
     * Monopoly counterpart of AddArticolo. Type 0 items always use Prezzo1 through the mnp branch,
     * other types may take a typed price, and with a quantity typed, negative types go through the
     * x branch with the typed price. Returns true whenever an item is given, added or not.
     */
    public boolean AddArticoloMonopoli(ArticoloMonopoli monopoli, int qta) {

        if (monopoli != null) {

            //dichiaro e inizializzo
            _articoloMonopoli = monopoli;


            //controllo se è tutto ok
            if (!isNumeric(_queue)) {
                //invalido qualsiasi numero
                //e ripristino allo stato di partenza
                //causato da un errore precedente
                _queue = "";
                _num1 = "";
            }

            // Nothing typed: quantity 1 at Prezzo1.
            if (_num1.isEmpty() && _queue.isEmpty()) {
                _num1 = "1";
                _num2 = Converti.ArrotondaEccesso(_articoloMonopoli.getPrezzo1());
                _operazione = "mnp";
            } else {

                // A price typed without a quantity is ignored for type 0, which keeps Prezzo1, and
                // used through the x branch for other types.
                if (_num1.isEmpty()) {
                    _num1 = "1";
                    if (monopoli.getTipo() == 0) {
                        _operazione = "mnp";
                        _num2 = Converti.ArrotondaEccesso(_articoloMonopoli.getPrezzo1());
                    } else {
                        _operazione = "x";
                        _num2 = _queue;
                    }
                } else {

                    if (_num2.isEmpty()) {
                        if (monopoli.getTipo() >= 0) {
                            _operazione = "mnp";
                            if (!_queue.isEmpty() && monopoli.getTipo() != 0) {
                                _num2 = _queue;
                            } else {
                                _num2 = Converti.ArrotondaEccesso(_articoloMonopoli.getPrezzo1());
                            }
                        } else {
                            _operazione = "x";
                            _num2 = _queue;
                        }
                    }
                }
            }
            RigaScontrino aggiunto = addRiga(qta);
            if (aggiunto != null) {
                _lastOpState += " " + _articoloMonopoli.getDescrizione().trim() + "\n\r" +
                        PadLeft(
                                String.valueOf(aggiunto.Qta) + " X " + Converti.ArrotondaEccesso(aggiunto.getPrintablePrezzo()) + " " + StaticState.Impostazioni.getSimboloValuta(),
                                15,
                                ' ');
            }

            return true;
        }
        return false;
    }

    /**
     * Handles one keypad key. Digits and the point build _queue, which the automatic comma
     * reformats as cents; x commits a quantity; + and - change the edit row's quantity; oma
     * toggles a gift; c clears; sub, subA and subBP capture a subtotal; plu and ok look up
     * articles, and ok also applies a typed price or quantity to the edit row. At the end
     * _lastOpState is rebuilt for display.
     */
    public void AddInput(String text, boolean escludi_virgola_automatica) {
        boolean comma_ok = StaticState.Impostazioni.VirgolaAutomatica;
        if(escludi_virgola_automatica){
            comma_ok = false;
        }

        // While a subtotal is pending these keys are ignored, so the captured subtotal stays until
        // a discount or surcharge uses it or c clears it.
        if (_subtotInCorso > 0 && (text.equalsIgnoreCase("+") || text.equalsIgnoreCase("-")
                || text.equalsIgnoreCase("sub") || text.equalsIgnoreCase("subA") || text.equalsIgnoreCase("subBP") || text.equalsIgnoreCase("ok")))
            return;
        if (text.equalsIgnoreCase("x")) {
                // se preme x con un carattere pari a 0 azzerare tutto
            if (_queue.equals("0") && text.equals("x")) {
                // "0" followed by x clears the quantity, operation and pending digits.
                _num1 = "";
                _operazione = "";
                _queue = "";
            }
            else {
                if (!isNumeric(_queue)) {
                    _num1 = "";
                    _queue = "";
                    _operazione = "";
                }
                if ((_operazione.isEmpty() || StaticState.isA5Display()) && !_queue.isEmpty()&& (!_queue.isEmpty())) {
                    // With the automatic comma, digits for a quantity show as cents, so the
                    // leading "0,0" or "0," is stripped: "0,03" becomes "3" and "0,12" becomes
                    // "12". Barcode scanning skips this step.
                    if (comma_ok && (_queue.startsWith("0.0") || _queue.startsWith("0.0") || _queue.startsWith("0.") || _queue.startsWith("0,")) && !StaticState.scanning) {
                        _queue = _queue.replace("0.0", "");
                        _queue = _queue.replace("0,0", "");
                        _queue = _queue.replace("0.", "");
                        _queue = _queue.replace("0,", "");
                    }
                    if (_num1.isEmpty()) {
                        _num1 = _queue;
                    }
                    else {
                        // A second x multiplies: 2 x 3 x leaves quantity 6.
                        double num1 = Converti.stringToDouble(_num1);
                        num1 *= Converti.stringToDouble(_queue);
                        _num1 = Converti.doubleToString(Converti.arrotonda(num1));
                    }
                    _queue = "";
                    _operazione = "x";
                }
            }
        }
        else if (text.equalsIgnoreCase("+")) {
            // Raises the edit row's quantity by one unless that row is a component of a bis/tris
            // group (tested from the row above), a discount or surcharge, a gift, a deposit, or is
            // followed by a deposit.
            if (this._rigaInEditing > -1 && !isInBisOrTrisMods(0, this._rigaInEditing-1)) {
                RigaScontrino v = Righe.get(_rigaInEditing);
                if (v.IsSconto() || v.IsMaggiorazione()) return;
                int idx = _rigaInEditing;
                if (idx <0 || idx > Righe.size()-1) idx=Righe.size()-1;
                if (Righe.get(idx).getOmaggio() > 0d || Righe.get(idx).IsAcconto()) return;
                if (idx +1 < Righe.size() && Righe.get(idx+1).IsAcconto()) return;
                if (Righe.get(_rigaInEditing).articoli_data != null && Righe.get(_rigaInEditing).articoli_data.QuantitaMinima > 0d) {
                    // Stock is checked for one more unit. OK raises it at once; low stock asks for
                    // confirmation when warnings are on and raises it otherwise; out of stock
                    // allows a forced raise only when forcing is enabled. Without a GUI the
                    // confirmation paths change nothing.
                    Converti.StatoScorta sottoscorta = Converti.controllaStatoScorta(Righe.get(_rigaInEditing).articoli_data, 1.0);

                    switch (sottoscorta) {
                        case OK:
                                // For a bis/tris article the group rows rise too, except
                                // percentage modifiers and subtotal discounts.
                                Righe.get(_rigaInEditing).Qta++;
                                //premendo sullo stesso articolo (+) si aumenta la quantità delle bis/tris
                                if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                    if (_rigaInEditing < Righe.size()) {
                                        //Controlla quante mod ha il bis/tris
                                        ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                        int i = 1;
                                        while (i <= bistrisMods.size()) {
                                            if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale() && !Righe.get(_rigaInEditing + i).IsScontoSubtotale())
                                                Righe.get(_rigaInEditing + i).Qta++;
                                            i++;
                                        }
                                    }
                                }
                            // A quantity above QtaHistory clears Stampato, so the row counts as
                            // not printed.
                            if(Righe.get(_rigaInEditing).Qta > Righe.get(_rigaInEditing).QtaHistory) Righe.get(_rigaInEditing).Stampato = false;
                            break;
                        case SOTTOSCORTA:
                                if (StaticState.Impostazioni.AvvisoGiacmin){
                                    if (guiUsageEnabled) {
                                        CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                        dial.setTitle(ref_activity.getString(R.string.articlo_sotto_scorta));
                                        dial.setMessage(ref_activity.getString(R.string.attenzione_le_scorte_di) + Righe.get(_rigaInEditing).articoli_data.Descrizione + ref_activity.getString(R.string.stanno_finendo));
                                        //Solo alla conferma viene aggiunto
                                        dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        // Inside the callback _rigaInEditing is read when
                                                        // the button is pressed, not when the dialog opened.
                                                        Righe.get(_rigaInEditing).Qta++;
                                                        //premendo sullo stesso articolo (+) si aumenta la quantità delle bis/tris
                                                        if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                                            if (_rigaInEditing < Righe.size()) {
                                                                //Controlla quante mod ha il bis/tris
                                                                ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                                                int i = 1;
                                                                while (i <= bistrisMods.size()) {
                                                                    if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale() && !Righe.get(_rigaInEditing + i).IsScontoSubtotale())
                                                                        Righe.get(_rigaInEditing + i).Qta++;
                                                                    i++;
                                                                }
                                                            }
                                                        }
                                                        if(Righe.get(_rigaInEditing).Qta > Righe.get(_rigaInEditing).QtaHistory) Righe.get(_rigaInEditing).Stampato = false;
                                                        ref_activity.visualizzaScontrinoCorrente(false);
                                                    }
                                                });
                                        dial.show();
                                    }
                                    break;
                                }
                                else{
                                    Righe.get(_rigaInEditing).Qta++;
                                    //premendo sullo stesso articolo (+) si aumenta la quantità delle bis/tris
                                    if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                        if (_rigaInEditing < Righe.size()) {
                                            //Controlla quante mod ha il bis/tris
                                            ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                            int i = 1;
                                            while (i <= bistrisMods.size()) {
                                                if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale() && !Righe.get(_rigaInEditing + i).IsScontoSubtotale())
                                                    Righe.get(_rigaInEditing + i).Qta++;
                                                i++;
                                            }
                                        }
                                    }
                                    if(Righe.get(_rigaInEditing).Qta > Righe.get(_rigaInEditing).QtaHistory) Righe.get(_rigaInEditing).Stampato = false;
                                    break;
                                }
                        case KO:
                                if (StaticState.Impostazioni.AbilitaForzaturaGiacenza){
                                    if (guiUsageEnabled) {
                                        CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                        dial.setTitle(Righe.get(_rigaInEditing).articoli_data.Descrizione + ": " + ref_activity.getString(R.string.giacenza_non_sufficienete));
                                        dial.setMessage(ref_activity.getString(R.string.vuoi_forzare));
                                        dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        Righe.get(_rigaInEditing).Qta++;
                                                        //premendo sullo stesso articolo (+) si aumenta la quantità delle bis/tris
                                                        if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                                            if (_rigaInEditing < Righe.size()) {
                                                                //Controlla quante mod ha il bis/tris
                                                                ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                                                int i = 1;
                                                                while (i <= bistrisMods.size()) {
                                                                    if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale() && !Righe.get(_rigaInEditing + i).IsScontoSubtotale())
                                                                        Righe.get(_rigaInEditing + i).Qta++;
                                                                    i++;
                                                                }
                                                            }
                                                        }
                                                        if(Righe.get(_rigaInEditing).Qta > Righe.get(_rigaInEditing).QtaHistory) Righe.get(_rigaInEditing).Stampato = false;

                                                        ref_activity.visualizzaScontrinoCorrente(false);
                                                    }
                                                });
                                        dial.setButton(DialogInterface.BUTTON_NEGATIVE, ref_activity.getResources().getString(R.string.NO),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        dial.show();
                                    }
                                    break;
                                }
                                else{
                                    if (guiUsageEnabled) {
                                        CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                        dial.setTitle(Righe.get(_rigaInEditing).articoli_data.Descrizione + ": " + ref_activity.getString(R.string.giacenza_non_sufficienete));
                                        dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        dial.show();
                                    }
                                    break;
                                }
                    }
                }
                else {

                    // With no minimum stock the quantity rises unchecked; here only percentage
                    // modifiers of a bis/tris group are left alone.
                    Righe.get(_rigaInEditing).Qta++;
                    //premendo sullo stesso articolo (+) si aumenta la quantità delle bis/tris
                    if(Righe.get(_rigaInEditing).articoli_data != null)
                        if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                            if (_rigaInEditing < Righe.size()) {
                                //Controlla quante mod ha il bis/tris
                                ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                int i = 1;
                                while (i <= bistrisMods.size()) {
                                    if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale())
                                        Righe.get(_rigaInEditing + i).Qta++;
                                    i++;
                                }
                            }
                        }
                    if(Righe.get(_rigaInEditing).Qta > Righe.get(_rigaInEditing).QtaHistory) Righe.get(_rigaInEditing).Stampato = false;
                }
            }
        }
        else if (text.equalsIgnoreCase("-")) {
            // Lowers the edit row's quantity by one, or removes the row when its quantity is 1 or
            // less. ogg_senza_var records one removed unit, with the old quantity in
            // QtaDaConsumare, for the difference log.
            if (this._rigaInEditing > -1&& !isInBisOrTrisMods(-1)) {

                    RigaScontrino ogg_senza_var = new RigaScontrino();
                    ogg_senza_var.getClonedFrom(Righe.get(_rigaInEditing));
                    ogg_senza_var.QtaDaConsumare = ogg_senza_var.Qta;
                    ogg_senza_var.Qta = 1.0;

                    // Quantity in thousandths at most 1000, that is 1 or less.
                    if (Converti.doubleToAbsoluteInteger(Righe.get(_rigaInEditing).Qta, 3) <= 1000) {
                        RigaScontrino ogg = guiUsageEnabled ? Righe.get(_rigaInEditing) : Righe.get(_rigaInEditing);
                        try {
                            if (Righe.get(_rigaInEditing).articoli_data != null && Righe.get(_rigaInEditing).articoli_data.categoria_data!=null &&
                                    !Righe.get(_rigaInEditing).articoli_data.categoria_data.CategoriaVarianti && !Righe.get(_rigaInEditing).articoli_data.categoria_data.CategoriaIngrediente) {

                                // A plain article takes its following ingredients, variants,
                                // single discounts and surcharges with it.
                                while (Righe.size() != 0 && Righe.size() > _rigaInEditing + 1 && Righe.get(_rigaInEditing + 1) != null &&
                                        ((Righe.get(_rigaInEditing + 1).articoli_data != null && Righe.get(_rigaInEditing + 1).articoli_data.categoria_data!=null && (Righe.get(_rigaInEditing + 1).articoli_data.categoria_data.CategoriaIngrediente || Righe.get(_rigaInEditing + 1).articoli_data.categoria_data.CategoriaVarianti
                                ) )|| Righe.get(_rigaInEditing + 1).IsMaggiorazioneSingola() || Righe.get(_rigaInEditing + 1).IsScontoSingolo())) {//Cancello automaticamente ingredienti associati


                                    Righe.remove(_rigaInEditing+1);
                                }
                            }

                        } catch (Exception ex) {
                            Log.e("PosA", ex.toString());
                        }

                        //premendo sullo stesso articolo (-) si diminuisce la quantità delle bis/tris
                        Articoli articoli_data = ogg.articoli_data;
                        // A bis/tris article is removed together with its components: for a bis at
                        // 5, i runs 7, 6, 5, removing three rows at position 5 and, after each,
                        // the modifiers getModsArticolo finds for that position; a tris removes
                        // four rows.
                        if (articoli_data != null && (articoli_data.Bis || articoli_data.Tris)) {
                            ArrayList<RigaScontrino> bistrisMods = null;
                            //Cancella articolo principale
                            int i = Righe.size();
                            if (articoli_data.Bis)
                                i = 2 + _rigaInEditing;
                            else if (articoli_data.Tris)
                                i = 3 + _rigaInEditing;
                            while (i >= _rigaInEditing) {
                                if (_rigaInEditing < Righe.size()) {
                                    Righe.remove(_rigaInEditing);
                                    if (Righe.size() > _rigaInEditing)
                                        bistrisMods = getModsArticolo(_rigaInEditing);//Controlla modificatori
                                }
                                //Cancella modificatori
                                if (bistrisMods != null && bistrisMods.size() > 0) {
                                    int j = 0;
                                    while (j<bistrisMods.size()) {
                                        Righe.remove(bistrisMods.get(j));
                                        j++;
                                    }
                                }
                                i--;
                            }
                        } else {
                            // A deposit right after the row is removed with it.
                            if(_rigaInEditing+1 < Righe.size() && Righe.get(_rigaInEditing+1).IsAcconto()){
                                Righe.remove(_rigaInEditing+1);
                                Righe.remove(_rigaInEditing);
                            }
                            else
                                Righe.remove(_rigaInEditing);
                        }
                        _rigaInEditing = -1;
                    } else {
                        // Above 1 the quantity drops by one, and bis/tris group rows follow except
                        // percentage modifiers and subtotal discounts.
                        Righe.get(_rigaInEditing).Qta--;
                        //premendo sullo stesso articolo (-) si diminuisce la quantità delle bis/tris
                        if(Righe.get(_rigaInEditing).articoli_data != null)
                            if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                if (_rigaInEditing < Righe.size()) {
                                    //Controlla quante mod ha il bis/tris
                                    ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                    int i = 1;
                                    while (i <= bistrisMods.size()) {
                                        if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale() && !Righe.get(_rigaInEditing + i).IsScontoSubtotale())
                                            Righe.get(_rigaInEditing + i).Qta--;
                                        i++;
                                    }
                                }
                            }
                        // Back at or below QtaHistory the row is marked printed; strictly below,
                        // the logged unit is marked printed as well.
                        if(Righe.get(_rigaInEditing).Qta <= Righe.get(_rigaInEditing).QtaHistory) {
                            if(Righe.get(_rigaInEditing).Qta < Righe.get(_rigaInEditing).QtaHistory) ogg_senza_var.Stampato = true;
                            Righe.get(_rigaInEditing).Stampato = true;
                        }
                    }
                // Receipts on a table or parked log the removed unit through SalvaDifferenze.
                if(getTavolo() != null || park_progressivo != 0){
                    DbManager db = new DbManager();
                    db.SalvaDifferenze(this, ogg_senza_var, StaticState.OperatoreCorrente != null ? StaticState.OperatoreCorrente.IdOperatore : 0);
                    db.close();
                }
            }
        }
        else if (text.equalsIgnoreCase("oma")) {
            // Toggles a gift on the edit row, or the last row: the price moves into omaggio and
            // becomes 0, and a second press moves it back. Refused for discounts, surcharges and
            // separators, and when the article total with modifiers minus this row's price is
            // negative, e.g. a 5.00 article with a -1.00 discount gives 4.00 - 5.00.
            int idx =Righe.size()-1;
            if (_rigaInEditing >= 0) idx=_rigaInEditing;
            double v_singolo = getTotaleArticoloAssociatoConMod();
            if (  Righe.get(idx).IsMaggiorazione()
                    || Righe.get(idx).IsSconto()
                    || Righe.get(idx).IsSeparatore()
                    || v_singolo-Righe.get(idx).getPrezzo() < 0) {
                Custom_Toast.makeText(ControlApplication.getAppContext(), R.string.omaggio_non_possibile, 2000).show();
            }
            else {
                if (Righe.get(idx).getOmaggio() > 0d ){
                    double v = Righe.get(idx).getOmaggio();
                    Righe.get(idx).setOmaggio(0d);
                    Righe.get(idx).setPrezzo(v);
                    ref_activity.visualizzaScontrinoCorrente(false);
                }
                else {
                    Righe.get(idx).setOmaggio(Righe.get(idx).getPrezzo());
                    Righe.get(idx).setPrezzo(0d);
                    ref_activity.visualizzaScontrinoCorrente(false);
                }
            }
        }
        else if (text.equalsIgnoreCase("c")) {
            // Full reset, including the barcode-scanning flag.
            this._num1 = "";
            this._operazione = "";
            this._num2 = "";
            _subtotInCorso = 0d;
            this._rigaInEditing = -1;
            this._queue = "";
            _articolo = null;
            StaticState.scanning = false;
        }
        else if (text.equalsIgnoreCase("sub")) {
            this._num1 = "";
            this._operazione = "";
            this._num2 = "";
            this._rigaInEditing = -1;
            this._queue = "";
            _articolo = null;
            _subtotInCorso = 0d;
            // Subtotal on discounted price times quantity, filtered as in
            // getSubTotaleLordoAllaRiga.
            _subtotInCorso = getSubTotaleLordoAllaRiga(Righe.size());
        }
        else if (text.equalsIgnoreCase("subA")) {
            this._num1 = "";
            this._operazione = "";
            this._num2 = "";
            this._rigaInEditing = -1;
            this._queue = "";
            _articolo = null;
            _subtotInCorso = 0d;
            // Same subtotal on consumed quantity.
            _subtotInCorso = getSubTotaleAnaliticaLordoAllaRiga(Righe.size());
        }
        else if (text.equalsIgnoreCase("subBP")) {
            this._num1 = "";
            this._operazione = "";
            this._num2 = "";
            this._rigaInEditing = -1;
            this._queue = "";
            _articolo = null;
            _subtotInCorso = 0d;
            // Same subtotal over every row, discounts included.
            _subtotInCorso = getSubTotalleLordoAllaRigaBp(Righe.size());
        }
        else if (text.equalsIgnoreCase("plu")) {
            // Treats the pending digits as an article id and adds that article with the typed
            // quantity or 1. With the automatic comma, "0,12" is read as 0.12 and scaled back to
            // 12; a string that does not parse, or an unknown id, just clears _queue.
            if (_num2.isEmpty() && _operazione.isEmpty() && (!_num1.isEmpty() || !this._queue.isEmpty())) {
                try {
                    // con la virgola automatica il codice PLU viene riportato a intero
                    if (StaticState.Impostazioni.VirgolaAutomatica) {
                        _queue = "" + Converti.doubleToAbsoluteInteger(Converti.stringToDouble(_queue), 2);
                    }
                    int ID = Integer.parseInt(_queue);
                    DbManager db = new DbManager();
                    Articoli art = db.getArticolo(ID);
                    db.close();
                    if (art != null) {
                        if (_num1.isEmpty())
                            _num1 = "1";
                        _queue = "";
                        AddArticolo(art);
                    }
                    else
                        _queue = "";
                } catch (NumberFormatException nfe) {
                    _queue = "";
                    System.out.println("Could not parse " + nfe);
                }
            }
        }
        else if (text.equalsIgnoreCase("ok")) {
            // With a row in edit, ok applies the typed value: with no operation it is a new price,
            // after x a new quantity, and a price typed after the quantity is applied too.
            if (_rigaInEditing > -1) {


                if (_operazione.isEmpty()) {
                    if(!_queue.isEmpty() && _num1.isEmpty()) {
                        double queu = Converti.doubleFromLocaleString(_queue);
                        if(getImporto() + queu > 9999999.99) {
                            if (guiUsageEnabled) {
                                CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                dial.setTitle(ref_activity.getString(R.string.Attenzione));
                                if (Converti.doubleFromLocaleString(_queue) > 9999999.99)
                                    dial.setMessage(ref_activity.getString(R.string.Importo_troppo_elevato));
                                else
                                    dial.setMessage(ref_activity.getString(R.string.Importo_scontrino_troppo_elevato));
                                dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                ref_activity.visualizzaScontrinoCorrente(false);
                                            }
                                        });
                                dial.show();
                            }
                        }
                        else
                            _num1 = _queue;

                    }

                    if (!_num1.isEmpty()) {
                        if (!(Righe.get(_rigaInEditing).getOmaggio() > 0d)) {
                            double d = Converti.doubleFromLocaleString(_num1);
                            double prezzo_padre = getArticoloAssociato().getPrezzo();
                            ArrayList<RigaScontrino> mods =  getModsArticolo();
                            double v_mod = getTotaleArticoloAssociatoConMod();
                            double old_val = Righe.get(_rigaInEditing).getPrezzo();
                            double prezzo_padre2 = prezzo_padre;
                            for(int i = 0; i <mods.size();i++)
                                prezzo_padre2 += mods.get(i).getPrezzo();


                            if (Righe.get(_rigaInEditing).articoli_data != null) {

                                if(Righe.get(_rigaInEditing).articoli_data.reparto_data.Limite >= d || Righe.get(_rigaInEditing).articoli_data.reparto_data.Limite == 0)
                                {
                                    if((Righe.get(_rigaInEditing).articoli_data.categoria_data.CategoriaVarianti )&& Righe.get(_rigaInEditing).Note.equals("negvar"))
                                    {
                                        if (v_mod  - d  + (- old_val) >= 0)
                                            Righe.get(_rigaInEditing).setPrezzo(-d);
                                    }
                                    else if ((Righe.get(_rigaInEditing).articoli_data.categoria_data.CategoriaVarianti ))
                                        Righe.get(_rigaInEditing).setPrezzo(d);

                                    else{
                                        double vecchio_prezzo_mine = Righe.get(_rigaInEditing).getPrezzo();
                                        Righe.get(_rigaInEditing).setPrezzo(d);
                                        if (getTotaleArticoloAssociatoConMod(_rigaInEditing) < 0)
                                            Righe.get(_rigaInEditing).setPrezzo(vecchio_prezzo_mine);


                                    }
                                }
                                else
                                    Custom_Toast.makeText(CassaActivity.context, R.string.Superato_limite_reparto, 6000).show();
                                if(!Righe.get(_rigaInEditing).articoli_data.VarianteNeg)
                                    Righe.get(_rigaInEditing).articoli_data.VarianteNeg = true;


                            }
                            else if (Righe.get(_rigaInEditing).articoloMonopoli_data != null) {
                                if(Righe.get(_rigaInEditing).articoloMonopoli_data.getTipo() == 1)
                                    Righe.get(_rigaInEditing).setPrezzo(d);
                            }
                        }
                    }
                }
                else if (_operazione.equalsIgnoreCase("x")) {
                    double d = Converti.doubleFromLocaleString(_num1);
                    if(Righe.get(_rigaInEditing).articoli_data!=null && Righe.get(_rigaInEditing).articoli_data.QuantitaMinima > 0) {

                        Converti.StatoScorta sottoscorta = Converti.controllaStatoScorta(Righe.get(_rigaInEditing).articoli_data, (int) (d - Righe.get(_rigaInEditing).Qta));
                        final int idxopo = _rigaInEditing;


                        switch (sottoscorta) {
                            case OK:
                                Righe.get(_rigaInEditing).Qta = d;
                                //la quantità viene impostata anche sulle righe del bis/tris
                                if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                    if (_rigaInEditing < Righe.size()) {
                                        //Controlla quante mod ha il bis/tris
                                        ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                        int i = 1;
                                        while (i <= bistrisMods.size()) {
                                            if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale())
                                                Righe.get(_rigaInEditing + i).Qta = d;
                                            i++;
                                        }
                                    }
                                }
                                if(!_queue.isEmpty()) {
                                    double v_prezzo = Converti.doubleFromLocaleString(_queue);
                                    Righe.get(_rigaInEditing).setPrezzo(v_prezzo);
                                }

                                break;
                            case SOTTOSCORTA:
                                if (StaticState.Impostazioni.AvvisoGiacmin){

                                    if (guiUsageEnabled) {
                                        CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                        dial.setTitle(ref_activity.getString(R.string.articlo_sotto_scorta));
                                        dial.setMessage(ref_activity.getString(R.string.attenzione_le_scorte_di) + Righe.get(_rigaInEditing).articoli_data.Descrizione + ref_activity.getString(R.string.stanno_finendo));
                                        //Solo alla conferma viene aggiunto
                                        dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        Righe.get(idxopo).Qta = d;
                                                        //la quantità viene impostata anche sulle righe del bis/tris
                                                        if (Righe.get(idxopo).articoli_data.Bis || Righe.get(idxopo).articoli_data.Tris) {
                                                            if (idxopo < Righe.size()) {
                                                                //Controlla quante mod ha il bis/tris
                                                                ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(idxopo);
                                                                int i = 1;
                                                                while (i <= bistrisMods.size()) {
                                                                    if(!(Righe.get(idxopo + i).IsSconto()
                                                                            ||Righe.get(idxopo + i).IsMaggiorazione()))
                                                                        Righe.get(idxopo + i).Qta = d;
                                                                    i++;
                                                                }
                                                            }
                                                        }
                                                        if(!_queue.isEmpty()) {
                                                            double v_prezzo = Converti.doubleFromLocaleString(_queue);
                                                            Righe.get(idxopo).setPrezzo(v_prezzo);
                                                        }
                                                        ref_activity.visualizzaScontrinoCorrente(false);
                                                    }
                                                });
                                        dial.show();
                                    }
                                    break;
                                }
                                else {
                                    Righe.get(idxopo).Qta = d;
                                    //la quantità viene impostata anche sulle righe del bis/tris
                                    if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                        if (_rigaInEditing < Righe.size()) {
                                            //Controlla quante mod ha il bis/tris
                                            ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                            int i = 1;
                                            while (i <= bistrisMods.size()) {
                                                if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale())
                                                    Righe.get(_rigaInEditing + i).Qta = d;
                                                i++;
                                            }
                                        }
                                    }
                                    if(!_queue.isEmpty()) {
                                        double v_prezzo = Converti.doubleFromLocaleString(_queue);
                                        Righe.get(idxopo).setPrezzo(v_prezzo);
                                    }
                                    ref_activity.visualizzaScontrinoCorrente(false);
                                    break;
                                }
                            case KO:
                                if (StaticState.Impostazioni.AbilitaForzaturaGiacenza){

                                    if (guiUsageEnabled) {
                                        CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                        dial.setTitle(Righe.get(_rigaInEditing).articoli_data.Descrizione + ": " + ref_activity.getString(R.string.giacenza_non_sufficienete));
                                        dial.setMessage(ref_activity.getString(R.string.vuoi_forzare));
                                        dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        Righe.get(idxopo).Qta = d;
                                                        //la quantità viene impostata anche sulle righe del bis/tris
                                                        if (Righe.get(idxopo).articoli_data.Bis || Righe.get(idxopo).articoli_data.Tris) {
                                                            if (idxopo < Righe.size()) {
                                                                //Controlla quante mod ha il bis/tris
                                                                ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(idxopo);
                                                                int i = 1;
                                                                while (i <= bistrisMods.size()) {
                                                                    if(!Righe.get(idxopo + i).isModificatorePercentuale())
                                                                        Righe.get(idxopo + i).Qta = d;
                                                                    i++;
                                                                }
                                                            }
                                                        }
                                                        if(!_queue.isEmpty()) {
                                                            double v_prezzo = Converti.doubleFromLocaleString(_queue);
                                                            Righe.get(idxopo).setPrezzo(v_prezzo);
                                                        }
                                                        ref_activity.visualizzaScontrinoCorrente(false);
                                                    }
                                                });
                                        dial.setButton(DialogInterface.BUTTON_NEGATIVE, ref_activity.getResources().getString(R.string.NO),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        dial.show();
                                    }
                                    break;
                                }
                                else{
                                    if (guiUsageEnabled) {
                                        CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                        dial.setTitle(Righe.get(_rigaInEditing).articoli_data.Descrizione + ": " + ref_activity.getString(R.string.giacenza_non_sufficienete));
                                        dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        dial.show();
                                    }
                                    break;
                                }
                        }
                    }
                    else {
                        if (Righe.get(_rigaInEditing).IsSconto() || Righe.get(_rigaInEditing).IsMaggiorazione()) {
                            this._num1 = "";
                            this._queue = "";
                            this._operazione = "";
                            this._rigaInEditing = -1;
                            return;
                        }
                        Righe.get(_rigaInEditing).Qta = d;
                        //la quantità viene impostata anche sulle righe del bis/tris
                        if(Righe.get(_rigaInEditing).articoli_data != null)
                            if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                if (_rigaInEditing < Righe.size()) {
                                    //Controlla quante mod ha il bis/tris
                                    ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                    int i = 1;
                                    while (i <= bistrisMods.size()) {
                                        if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale())
                                            Righe.get(_rigaInEditing + i).Qta = d;
                                        i++;
                                    }
                                }
                            }
                        if(Righe.get(_rigaInEditing).Qta > Righe.get(_rigaInEditing).QtaHistory) Righe.get(_rigaInEditing).Stampato = false;


                        if(!_queue.isEmpty()) {
                            double v_prezzo = Converti.doubleFromLocaleString(_queue);
                            Righe.get(_rigaInEditing).setPrezzo(v_prezzo);
                        }
                    }
                    if(getTavolo() != null || park_progressivo != 0)
                        if(Righe.get(_rigaInEditing).Qta <= Righe.get(_rigaInEditing).QtaHistory) {
                            Righe.get(_rigaInEditing).Stampato = true;
                            if(Righe.get(_rigaInEditing).Qta == Righe.get(_rigaInEditing).QtaHistory)
                                Righe.get(_rigaInEditing).Stampato = false;
                            RigaScontrino ogg = new RigaScontrino();
                            ogg.getClonedFrom(Righe.get(_rigaInEditing));
                            ogg.QtaDaConsumare = ogg.Qta;
                            ogg.Qta = Righe.get(_rigaInEditing).QtaHistory - Righe.get(_rigaInEditing).Qta;
                            DbManager db = new DbManager();
                            db.SalvaDifferenze(this, ogg, StaticState.OperatoreCorrente != null ? StaticState.OperatoreCorrente.IdOperatore : 0);
                            db.close();
                        }
                }


                this._num1 = "";
                this._queue = "";
                this._operazione = "";
                this._rigaInEditing = -1;
            }

            if (!this._num1.isEmpty() && !_operazione.isEmpty() && (!_num2.isEmpty() || !this._queue.isEmpty())) {
                if (!this._queue.isEmpty())
                    this._num2 = _queue;
                try {
                    String str = this._num2;

                    // se virgola automatica togliere sempre la virgola
                    if (StaticState.Impostazioni != null && comma_ok) {
                        str = str.replaceAll("\\.","");
                        str = str.replaceAll(",","");
                    }

                    int ID = Integer.parseInt(str);
                    DbManager db = new DbManager();
                    Articoli art = db.getArticolo(ID);
                    if (art == null)
                        art = db.getArticoloByBarcode(str);
                    ArticoloMonopoli mono = null;
                    if (art == null)
                        mono = db.getMonopolioByID(-1, str);
                    db.close();
                    if (art != null || mono != null) {
                        this._queue = "";
                        this._num2 = "";
                        if (art != null)
                            AddArticolo(art);
                        else if (mono != null)
                            AddArticoloMonopoli(mono);
                    }
                } catch (NumberFormatException nfe) {
                    System.out.println("Could not parse " + nfe);
                }
                if (!isNumeric(_queue)) {
                    _num1 = "";
                    _queue = "";
                    _operazione = "";
                    _num2 = "";
                }
            }
            else if (_num2.isEmpty() && _operazione.isEmpty() && (!_num1.isEmpty() || !this._queue.isEmpty())) {

                int ID = 0;
                if (!this._queue.isEmpty())
                {
                    this._num1 = _queue;
                }
                String str = this._num1;
                try {

                    // se virgola automatica togliere sempre la virgola
                    if (StaticState.Impostazioni != null && comma_ok) {
                        str = str.replaceAll("\\.","");
                        str = str.replaceAll(",","");
                    }
                    ID = Integer.parseInt(str);

                } catch (NumberFormatException nfe) {
                    System.out.println("Could not parse " + nfe);
                }
                DbManager db = new DbManager();
                Articoli art = null;
                if (ID != 0)
                    art = db.getArticolo(ID);
                if (art == null)
                    art = db.getArticoloByBarcode(str);

                // articolo aggiunto come componente di un bis/tris: prezzi azzerati
                int size = StaticState.ScontrinoCorrente.Righe.size();
                if (art != null && StaticState.ScontrinoCorrente.isInBisOrTrisMods(0, size-1)){
                    art.setInBisOrTris(true);
                    art.Prezzo1 = 0;
                    art.Prezzo2 = 0;
                    art.Prezzo3 = 0;
                    art.Prezzo4 = 0;
                    art.PrezzoAsporto = 0;
                }
                ArticoloMonopoli mono = null;
                if (art == null)
                    mono = db.getMonopolioByID(-1, str);
                db.close();
                if (art != null || mono != null) {
                    this._num1 = "1";
                    this._queue = "";
                    if (art != null)
                        AddArticolo(art);
                    else if (mono != null)
                        AddArticoloMonopoli(mono);

                }
            }
        }
        else if (comma_ok && (text.length() == 1 || text.equals("00"))) {
            _queue = new StringBuilder().append(_queue).append(text).toString();
            // Se non si verifica il RegEx allora procedere con la cifra decimale automatica
            if (!_queue.matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
                StringBuilder sb = new StringBuilder("");
                sb.append(_queue.replaceAll("[^\\d]", ""));
                String editText = sb.toString();
                if (editText.equals(""))
                    return;
                else if (editText.length() <= 2) {
                    if (editText.length() == 1)
                        _queue = new StringBuilder("0,0").append(editText).toString();
                    else
                        _queue = new StringBuilder("0,").append(editText).toString();
                } else if (editText.charAt(0) == '0') {
                    if (editText.charAt(1) == '0') {
                        if (comma_ok)
                            _queue = new StringBuilder()
                                    .append(editText.substring(1, editText.length() - 2))
                                    .append(",")
                                    .append(editText.substring(editText.length() - 2, editText.length())).toString();
                        else
                            _queue = new StringBuilder()
                                    .append(editText.substring(2, editText.length() - 2))
                                    .append(",")
                                    .append(editText.substring(editText.length() - 2, editText.length())).toString();
                    } else
                        _queue = new StringBuilder()
                                .append(editText.substring(1, editText.length() - 2))
                                .append(",")
                                .append(editText.substring(editText.length() - 2, editText.length())).toString();
                } else {
                    _queue = new StringBuilder()
                            .append(editText.substring(0, editText.length() - 2))
                            .append(",")
                            .append(editText.substring(editText.length() - 2, editText.length())).toString();
                }
            }
        }
        else {
            if (text.equals(".") && (_queue.length() < 1 || _queue.contains(".")))
                return;
            if (_queue.contains(Costanti.separatore_decimale) && (_queue.indexOf(Costanti.separatore_decimale) + 2 < _queue.length()))
                return;
            _queue = new StringBuilder().append(_queue).append(text).toString();
        }
        _lastOpState = "";
        if (_subtotInCorso > 0d) _lastOpState = new StringBuilder().append("*").append(Converti.ArrotondaEccesso(_subtotInCorso)).append(" -> ").toString();
        if (_queue.isEmpty()) {
            _lastOpState = new StringBuilder(_lastOpState).append(_num1).append(" ").append(_operazione).append(" ").append(_num2).toString();
        }
        else if (_operazione.isEmpty())
            _lastOpState = new StringBuilder(_lastOpState).append(_queue).toString();
        else
            _lastOpState = new StringBuilder(_lastOpState).append(_num1).append(" ").append(_operazione).append(" ").append(_queue).toString();
    }

    /**
     * Aggiunge una maggiorazione fissa
     * @param valore importo della maggiorazione
     * @param ByPassControlloPercentuale  se è true la riga viene aggiunta con l'operazione "+S"
     *                                    invece di "ma"
     *                                    @return l'esito dell'operazione di inserimento sconto
     *
     */

    public EsitoAggiuntaSconto AddMaggiorazioneFissa(String valore, boolean ByPassControlloPercentuale) {
        if (Righe.size() > 0) {
            if (Righe.get(Righe.size() - 1).IsSeparatore() &&
                    getRigaInEdit() == -1 && _subtotInCorso == 0.0) {
                return EsitoAggiuntaSconto.NoScontiSuSegue;
            }
        }

        String importo = valore;
        if (!importo.contains(","))
            importo += ",00";
        if (_subtotInCorso > 0.0) {
            if (!importo.isEmpty()) {

                _num1 = "1";
                _num2 = importo;
                _operazione = "*M";
                addRiga();

            } else
                return EsitoAggiuntaSconto.EntitaMaggiorazioneNonSpecificata;
        } else {
            if (Righe.size() <= 0)
                return EsitoAggiuntaSconto.NessunaRigaPresente;

            if (ArticoloModsHas(true, true, false) ||
                    getArticoloAssociato().IsScontoSubtotale() ||
                    getArticoloAssociato().IsMaggiorazioneSubtotale())
                return EsitoAggiuntaSconto.UltimaRigaNonValida;
            else if (ArticoloModsHas(false, false, true))
                return EsitoAggiuntaSconto.NoScontiSuVarianti;
            else if (getArticoloAssociato() != null && getArticoloAssociato().IsArticoloMonopoli())
                return EsitoAggiuntaSconto.Monopoli;
            if (!_num1.isEmpty() || !importo.isEmpty()) {


                if (_num1.isEmpty())
                    _num1 = importo;
                if (Converti.doubleFromLocaleString(_num1) > 0.0) {
                    _num2 = _num1;
                    _num1 = "1";
                    _operazione = ByPassControlloPercentuale ? "+S" : "ma";
                    addRiga();

                } else return EsitoAggiuntaSconto.MaggiorazioneNonValida;

            } else return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
        }
        return EsitoAggiuntaSconto.OK;
    }

    /**
     * Comprime le righe dello scontrino
     */
    public void ComprimiRighe(boolean isStampaFinale) {
        ComprimiRighe(isStampaFinale, false);
    }

    /**
     * Prende la lista di righescontrino e le separa in singole righe per ogni qta con il sum di bis e tris
     * @param scontrino scontrino da esplodere; se null viene usato questo scontrino
     */
    public void EsplodiRighe(Scontrino scontrino) {
        if(scontrino == null) {
            scontrino = this;
        }
        ArrayList<RigaScontrino> new_righe = new ArrayList();
        for (int iRiga = 0; iRiga < scontrino.Righe.size(); iRiga++) {
            RigaScontrino rigaNew = scontrino.Righe.get(iRiga);
            ArrayList<RigaScontrino> ListRighe = scontrino.getListBisOrTrisMods(iRiga);
            if (rigaNew.articoli_data != null &&
                    (rigaNew.articoli_data.Bis || rigaNew.articoli_data.Tris)) {
                //in caso di bis e trise preso lo scontrino li divide in righe singole con anche le loro relative righe di sum e tris
                if (rigaNew.Qta == Math.floor(rigaNew.Qta) && !Double.isInfinite(rigaNew.Qta) && rigaNew.Qta > 1) {
                    int Qta = (int) rigaNew.Qta;
                    rigaNew.Qta = 1;
                    for (int i = 0; i < ListRighe.size(); i++) {
                        ListRighe.get(i).Qta = 1;
                    }

                    for (int i = 0; i < Qta; i++) {

                        new_righe.add(rigaNew);
                        for (int iMods = 0; iMods < ListRighe.size(); iMods++) {
                            if(i == Qta-1) {
                                new_righe.add(ListRighe.get(iMods));
                            }
                            else if(ListRighe.get(iMods).TipoSconto!=TipoScontoRiga.Abbuono && ListRighe.get(iMods).TipoSconto!=TipoScontoRiga.Maggiorazione){
                                new_righe.add(ListRighe.get(iMods));
                            }

                        }
                    }
                   iRiga +=ListRighe.size();
                } else {
                    new_righe.add(rigaNew);
                    new_righe.addAll(scontrino.getListBisOrTrisMods(iRiga));
                    iRiga += scontrino.getListBisOrTrisMods(iRiga).size();
                }
            }
            if (!rigaNew.IsSeparatore() && !rigaNew.isMods() &&
                    rigaNew.articoli_data != null && !rigaNew.articoli_data.Bis && !rigaNew.articoli_data.Tris) {

                ArrayList<RigaScontrino> listAbbuoniMaggiorazioni = new ArrayList<>();
                ArrayList<RigaScontrino> listSums = scontrino.getModsArticolo(iRiga);
                for (int i = 0; i < listSums.size(); i++) {
                    if (listSums.get(i).TipoSconto == TipoScontoRiga.Abbuono ||
                            listSums.get(i).TipoSconto == TipoScontoRiga.Maggiorazione) {
                        RigaScontrino rigaAbbuono = new RigaScontrino();
                        rigaAbbuono.getClonedFrom(listSums.get(i));
                        listAbbuoniMaggiorazioni.add(rigaAbbuono);
                        listSums.remove(i);
                        i--;
                    }
                }
                if(rigaNew.Qta > 1){
                    normalizeMods(listSums, rigaNew);
                }
                if (rigaNew.Qta == Math.floor(rigaNew.Qta) && !Double.isInfinite(rigaNew.Qta) && rigaNew.Qta > 1) {
                    RigaScontrino riga1 = RigaScontrinoCloner.cloneRigaScontrino(rigaNew);
                    riga1.Qta = 1;
                    for (int iQta = 0; iQta < rigaNew.Qta; iQta++) {
                        RigaScontrino copyRiga = new RigaScontrino();
                        copyRiga.getClonedFrom(riga1);
                        new_righe.add(copyRiga);
                        if (listSums.size() > 0) {
                            new_righe.addAll(listSums);
                        }
                    }
                } else {
                    new_righe.add(rigaNew);
                    if (listSums.size() > 0) {

                        new_righe.addAll(listSums);
                    }
                }
                if (listAbbuoniMaggiorazioni.size() > 0)
                    new_righe.addAll(listAbbuoniMaggiorazioni);
            }
            // delle righe restanti (mods, bis/tris, righe senza articolo) vengono ricopiati solo i separatori
            else if (rigaNew.IsSeparatore()) {
                new_righe.add(rigaNew);
            }
        }
        scontrino.Righe.clear();
        scontrino.Righe.addAll(new_righe);
    }

    public RigaScontrino getArticoloAssociato(int posizione) {
        int index = Righe.size() - 1;
        if (_rigaInEditing >= 0) {
            index = _rigaInEditing;
        }
        if (posizione >= 0) {
            index = posizione;
        }
        for (int i = index; i >= 0; i--) {
            if (!Righe.get(i).IsScontoSingolo()
                    && !Righe.get(i).IsMaggiorazioneSingola()
                    && !Righe.get(i).IsAcconto()
                    && !Righe.get(i).IsVarianteOCottura()
                    ) {
                return Righe.get(i);
            }
        }
        return null;
    }

    /**
     * Calcola l'importo complessivo dello scontrino
     * @param isStampaFinale   true per includere anche gli articoli monopoli non stampabili
     * @return   restituisce l'importo complessivo dello scontrino
     */

    public double getImporto(boolean isStampaFinale) {
        long importo = 0L;
        for (RigaScontrino r : Righe) {
            if (!r.IsArticoloMonopoli() || isStampaFinale || r.PrintMonopoli()) {
                if (r.articoli_data == null || r.articoli_data.getValoreMisura() != -1) {
                    importo = Converti.doubleToAbsoluteInteger(r.getTot(), 2) + importo;
                }
            }
        }
        return Converti.longToRelativeDouble(importo, 2);
    }

    /**
     * Preleva le mods associate all'articolo in posizione corrente di edit
     * @param prendiSconti   true se prendere tutte le mods false se prendere solo quelle varianti e sipu
     * @return   lista di righe scontrini relative all'articolo passato
     */

    public ArrayList<RigaScontrino> getModsArticolo( boolean prendiSconti) {
        return getModsArticolo(prendiSconti,-1);
    }

    /**
     * Preleva le mods (senza sconti) associate all'articolo in posizione parametro
     * @param posizione   posizione della riga nel quale vogliamo le mods
     * @return   lista di righe scontrini relative all'articolo passato
     */

    public ArrayList<RigaScontrino> getModsArticolo(int posizione) {
        return getModsArticolo(false, posizione);
    }

    public double getMonopolioImportoTotale(boolean DaNonPagare) {
        double importo = 0.0;
        if (Righe != null) {
            for (int i = 0; i < Righe.size(); i++) {
                if (Righe.get(i).articoloMonopoli_data != null) {
                    importo += DaNonPagare ? Righe.get(i).getTotAnalitica() : Righe.get(i).getTot();
                }
            }
        }
        return Converti.arrotonda(importo);
    }
    public int getNuovoProgressivoComanda(int idStampante, boolean isStampaFinale) {
        int progressivo=0;

        if (idStampante == 0 || !StaticState.Impostazioni.ProgressivoComandeDivisoPerComande ) {
            progressivo = StaticState.Impostazioni.ProgressivoGenerale;
            progComandaConsumate[0] = true;
        } else if (StaticState.Impostazioni.ProgressivoComandeDivisoPerComande) {
            switch (idStampante) {
                case 1: //progressivo 1
                    progressivo = StaticState.Impostazioni.Stampante_progressivo_1;
                    progComandaConsumate[1] = true;
                    break;
                case 2:
                    progressivo = StaticState.Impostazioni.Stampante_progressivo_2;
                    progComandaConsumate[2] = true;
                    break;
                case 3:
                    progressivo = StaticState.Impostazioni.Stampante_progressivo_3;
                    progComandaConsumate[3] = true;
                    break;
                case 4:
                    progressivo = StaticState.Impostazioni.Stampante_progressivo_4;
                    progComandaConsumate[4] = true;
                    break;
                case 5:
                    progressivo = StaticState.Impostazioni.Stampante_progressivo_5;
                    progComandaConsumate[5] = true;
                    break;
                case 6:
                    progressivo = StaticState.Impostazioni.Stampante_progressivo_6;
                    progComandaConsumate[6] = true;
                    break;
                default:
                    break;
            }
        }
        int tmpchiusura = progressivo;
        tmpchiusura++;
        return tmpchiusura;
    }

    public double getTotaleArticoloAssociatoConMod(int posPacchetto) {
        RigaScontrino r = getArticoloAssociato(posPacchetto);
        double tot = 0.0;
        if (r != null) {
            tot = r.getTot();
            for (int i = Righe.indexOf(r) + 1; i < Righe.size(); i++) {
                if (Righe.get(i).IsScontoSingolo() || Righe.get(i).IsMaggiorazioneSingola()
                || Righe.get(i).IsAcconto() || Righe.get(i).IsVarianteOCottura()) {
                    tot+=Righe.get(i).getTot();
                }
                else break;
            }
        }
        else return -1;
        return tot;
    }

    public boolean isInBisOrTrisMods(int offset) {
        return isInBisOrTrisMods(offset, getRigaInEdit());
    }

    public boolean isInBisOrTrisMods(int offset, int rigaInEdit) {
        int countBis = 0;
        if (Righe != null && Righe.size() > 0) {
            for (int i = rigaInEdit + offset; i >= 0; i--) {
                if (!Righe.get(i).isMods()) {
                    countBis++;
                    if (countBis == 1 && Righe.get(i).articoli_data != null && (Righe.get(i).articoli_data.Bis || Righe.get(i).articoli_data.Tris) ||
                            countBis == 2 && Righe.get(i).articoli_data != null && (Righe.get(i).articoli_data.Bis || Righe.get(i).articoli_data.Tris) ||
                            countBis == 3 && Righe.get(i).articoli_data != null && (Righe.get(i).articoli_data.Tris)) {
                        return true;
                    }
                    if (countBis > 3) break;
                }
            }
        }
        return false;
    }

    public void riordinaSeparatoriERicalcolaIveESconti(boolean colorSeparatore) {
        double importoSubtot = 0.0;
        double ivaSubtot=0.0;
        int idSeparatore=1;
        if(Righe != null && Righe.size() > 0 && Righe.get(0).IsSeparatore()) {
            idSeparatore = Righe.get(0).IdSeparatore;
        }


        if (colorSeparatore && _tavolo != null && _tavolo.getColore() != null) {
            if (!_tavolo.getColore().equals("#FFFFF381") && !_tavolo.getColore().equals("#00FFFFFF")) {
                if (_tavolo.getColore().equals("#FFFCD5A3"))
                    idSeparatore = 2;
                if(_tavolo.getColore().equals("#FFF5B5D3"))
                    idSeparatore = 3;
                if(_tavolo.getColore().equals("#FF7ACEF4"))
                    idSeparatore = 4;
                if(_tavolo.getColore().equals("#FFCFE09B"))
                    idSeparatore = 5;
            }
        }

        for (int i = 0; i < Righe.size(); i++) {
            RigaScontrino r=Righe.get(i);
            if (r.IsSeparatore()) {
                int prossimoSeparatore=idSeparatore+1;
                r.IdSeparatore = idSeparatore;
                idSeparatore=prossimoSeparatore;
                if(idSeparatore>5){
                    Righe.remove(i);
                    i--;
                    continue;
                }
            }
            if(r.articoli_data!=null && r.articoli_data.categoria_data!=null&&r.articoli_data.categoria_data.CategoriaIngrediente){
                r.setPrezzo(0.0);
            }
                if (r.IsScontoSubtotale()) {
                if (r.TipoSconto == TipoScontoRiga.SubtotaleSconto) {
                    r.setPrezzo(Converti.arrotonda((importoSubtot / 100) * r.Sconto * -1));
                    r.setIvaSconto((ivaSubtot / 100) * r.Sconto * -1);
                } else {
                    r.setPrezzo(r.Sconto * -1);
                    r.setIvaSconto(r.Sconto * ivaSubtot / importoSubtot * -1);
                }
                importoSubtot += r.getPrezzo();
                ivaSubtot += r.getIvaTotaleRiga();
            } else if (r.IsMaggiorazioneSubtotale()) {
                if (r.TipoSconto == TipoScontoRiga.SubtotaleMaggiorazione_perc) {
                    r.setPrezzo(Converti.arrotonda((importoSubtot / 100) * r.Sconto));
                    r.setIvaSconto((ivaSubtot / 100) * r.Sconto);
                } else {
                    r.setPrezzo(r.Sconto);
                    r.setIvaSconto(r.Sconto * ivaSubtot / importoSubtot);
                }
                importoSubtot += r.getPrezzo();
                ivaSubtot += r.getIvaTotaleRiga();
            } else if (!r.IsArticoloMonopoli()) {
                importoSubtot += r.getTot();
                ivaSubtot += r.getIvaTotaleRiga();
            }

            if (r.IsScontoSingolo()) {
                if ( i > 0) {
                    if (r.TipoSconto == TipoScontoRiga.Sconto) {
                        double imponibileScontiPrecedenti = 0;
                        int cursore = i-1;
                        while (Righe.get(cursore).IsSconto() && cursore > 0) {
                            imponibileScontiPrecedenti += Righe.get(cursore).getTot();
                            cursore--;
                        }
                        if (!Righe.get(cursore).IsArticoloMonopoli()) {
                            imponibileScontiPrecedenti += Righe.get(cursore).getTot();
                            double imp = Converti.arrotonda((imponibileScontiPrecedenti / 100) * r.Sconto);
                            if ((Converti.doubleToAbsoluteInteger(imp, 2)*1000 <
                                    Converti.doubleToAbsoluteInteger(Righe.get(cursore).Qta,3))) {

                                imp = 0.0;
                            }
                            r.setPrezzo(Converti.arrotonda(imp*-1));
                            r.setIvaSconto(Righe.get(cursore).getIvaTotaleRiga() * r.Sconto / 100 * -1);
                        } else {
                            r.setPrezzo(0);
                            r.setIvaSconto(0.0);
                        }
                    } else {
                        r.setPrezzo(r.Sconto * -1);
                        r.setIvaSconto(Righe.get(i-1).getIvaTotaleRiga() * r.Sconto / 100 * -1);
                    }
                }
                else{
                    r.setPrezzo(0.0);
                }
            } else if (r.IsMaggiorazioneSingola()) {
                if (i > 0) {
                    if (r.TipoSconto == TipoScontoRiga.Maggiorazione_perc) {
                        double imp = Converti.arrotonda((Righe.get(i - 1).getTot() / 100) * r.Sconto);
                        if ((Converti.doubleToAbsoluteInteger(imp, 2)*1000 <
                                Converti.doubleToAbsoluteInteger(Righe.get(i -1).Qta,3))) {
                            imp = 0.0;
                        }
                        r.setPrezzo(Converti.arrotonda(imp));
                        r.setIvaSconto(Righe.get(i - 1).getIvaTotaleRiga() * r.Sconto / 100);
                    } else {
                        r.setPrezzo(r.Sconto);
                        r.setIvaSconto(Righe.get(i - 1).getIvaTotaleRiga() * r.Sconto / 100);
                    }
                }                 else{
                    r.setPrezzo(0.0);
                }

            }

        }
        calcolaNettieIve();
        ricalcolaPax();
    }

    public void ComprimiRighe(boolean isStampaFinale, boolean normalizzaValori) {
        ComprimiRighe(isStampaFinale, normalizzaValori, false);
    }

    /**
     * unisce le righe uguali sommandone le quantità.
     */
    public void ComprimiRighe(boolean eliminaSeparatori, boolean forzaPerRAECPT, boolean comprimiRaggruppandoRiferimenti) {
        if (!StaticState.Impostazioni.ComprimiRigheScontrino && !forzaPerRAECPT) {
            return;
        }
        if (Righe != null && Righe.size() > 0) {
            ArrayList<RigaScontrino> righeCompresse = new ArrayList<>();
            ArrayList<RigaScontrino> modsOld;
            ArrayList<RigaScontrino> mods;
            ArrayList<RigaScontrino> bisTrisMods;
            int lastRigaSeparatore = 0;
            for (int i = 0; i < Righe.size(); i++) {
                RigaScontrino f = Righe.get(i);
                modsOld = getModsArticolo(true, i);
                if (i == 0) {
                    // per la prima volta copiamo..
                    righeCompresse.add(f);
                    if ((f.articoli_data != null) && (f.articoli_data.Bis || f.articoli_data.Tris)) {
                        bisTrisMods = getListBisOrTrisMods(i);
                        righeCompresse.addAll(bisTrisMods);
                        i = i + bisTrisMods.size();
                        modsOld.clear();
                    } else {
                        if (modsOld != null && modsOld.size() > 0)
                            righeCompresse.addAll(modsOld);
                    }
                } else if (f.IsSeparatore()) {
                    // se i separatori vanno eliminati li saltiamo..
                    if (eliminaSeparatori) {
                        continue;
                    } else {
                        righeCompresse.add(f);
                        lastRigaSeparatore = righeCompresse.size() - 1;
                    }
                } else if (f.IsSconto()) {
                    // è uno sconto e devo cmq valorizzare
                    righeCompresse.add(f);
                } else if (f.IsVarianteOCottura()) {
                    // è una variante o una cottura e devo cmq valorizzare
                    righeCompresse.add(f);
                } else {
                    if (Righe.get(i).articoli_data != null
                            && (Righe.get(i).articoli_data.Bis || Righe.get(i).articoli_data.Tris || Righe.get(i).articoli_data.isMenuComp()
                            || Righe.get(i).articoli_data.getTipoMisura() > 0)) {
                        // articoli bis/tris, menu o a misura: non vengono compressi
                        righeCompresse.add(f);
                        int r = i;
                        bisTrisMods = getListBisOrTrisMods(r);
                        righeCompresse.addAll(bisTrisMods);
                        i = i + bisTrisMods.size();
                        if (f.articoli_data.isMenuComp()
                                || f.articoli_data.getTipoMisura() > 0) {
                            righeCompresse.addAll(modsOld);
                        } else {
                            modsOld.clear();
                        }
                    }
                    else if (f.articoli_data != null && f.articoli_data.CodiceCambioListino) {

                        righeCompresse.add(f);
                    } else if (f.Note != null && f.Note.isEmpty() == false) {

                        righeCompresse.add(f);
                        righeCompresse.addAll(modsOld);
                    } else if (f.articoli_data != null) {
                        // cerchiamo il medesimo articolo dopo l'ultimo separatore
                        int j;
                        for (j = lastRigaSeparatore; j < righeCompresse.size(); j++) {
                            RigaScontrino st = righeCompresse.get(j);
                            mods = new ArrayList<>();
                            if (st.articoli_data != null && (st.articoli_data.ID_Articoli == f.articoli_data.ID_Articoli)
                                    && st.Descrizione.equalsIgnoreCase(f.Descrizione)
                                    && ((Converti.doubleToAbsoluteInteger(st.getPrezzo(), 2) == Converti.doubleToAbsoluteInteger(
                                    f.getPrezzo(), 2))
                                    && (Converti.doubleToAbsoluteInteger(st.getPrezzoScontato(), 2) == Converti
                                    .doubleToAbsoluteInteger(f.getPrezzoScontato(), 2))
                                    && Converti.doubleToAbsoluteInteger(st.Qta, 3) % 1000 == 0
                                    && Converti.doubleToAbsoluteInteger(f.Qta, 3) % 1000 == 0 && ((!comprimiRaggruppandoRiferimenti
                                    || (comprimiRaggruppandoRiferimenti && st.Stampato == f.Stampato)))

                                    && (j >= righeCompresse.size() || righeCompresse.get(j).Note == null || righeCompresse.get(j).Note.isEmpty()))) {

                                int k;
                                // cerchiamo tutte le mods..
                                for (k = j + 1; k < righeCompresse.size()
                                        && righeCompresse.get(k).isMods(); k++) {
                                    mods.add(righeCompresse.get(k));
                                }
                                k = k - 1;

                                // restiamo su K. . . sarebbe l'ultima mod della riga trovata..
                                if (ModsEquals(modsOld, f.Qta, mods, st.Qta)) {
                                    // sommiamo la quantità alla riga già presente
                                    st.Qta = Converti.longToRelativeDouble(
                                            Converti.doubleToAbsoluteInteger(st.Qta, 3)
                                                    + Converti.doubleToAbsoluteInteger(f.Qta, 3), 3);

                                    // va gestita anche la quantità storica
                                    if (f.QtaHistory > 0) {
                                        st.QtaHistory = Converti.longToRelativeDouble(
                                                Converti.doubleToAbsoluteInteger(st.QtaHistory, 3)
                                                        + Converti.doubleToAbsoluteInteger(f.QtaHistory, 3),
                                                3);
                                    }

                                    if (modsOld.size() > 0) {
                                        for (int z = j + 1; z < (k + 1); z++) {
                                            // le varianti e gli sconti/maggiorazioni a valore seguono la quantità
                                            if (!(righeCompresse.get(z).IsScontoSingolo() && righeCompresse
                                                    .get(z).TipoSconto == RigaScontrino.TipoScontoRiga.Sconto)
                                                    && !(righeCompresse.get(z).IsMaggiorazioneSingola() && righeCompresse
                                                    .get(z).TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione_perc)
                                                    && (righeCompresse.get(z).IsVarianteOCottura() || (righeCompresse.get(z)
                                                    .IsScontoSingolo() && righeCompresse.get(z).TipoSconto == RigaScontrino.TipoScontoRiga.Abbuono)
                                                    || (righeCompresse.get(z).IsMaggiorazioneSingola() && righeCompresse
                                                    .get(z).TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione))) {
                                                righeCompresse
                                                        .get(z).Qta = Converti.longToRelativeDouble(
                                                        Converti.doubleToAbsoluteInteger(
                                                                righeCompresse.get(z).Qta, 3)
                                                                + Converti.doubleToAbsoluteInteger(
                                                                modsOld.get((z - j - 1)).Qta, 3),
                                                        3);
                                            }
                                        }
                                    }
                                    j = -1;
                                    break;

                                }
                            }
                            // saltiamo le mods della riga esaminata
                            j = j + mods.size();
                        }
                        if (j >= 0) {
                            // il riferimento non è stato trovato
                            // per cui va aggiunta una riga l'array
                            // compresso..
                            righeCompresse.add(f);
                            righeCompresse.addAll(modsOld);
                        }
                    } else if (f.IsArticoloMonopoli()) {
                        // cerchiamo per vedere se c'è un uguale
                        // biglietto del monopoli.
                        int j;
                        for (j = 0; j < righeCompresse.size(); j++) {
                            RigaScontrino st = righeCompresse.get(j);
                            if (st.articoloMonopoli_data != null
                                    && st.articoloMonopoli_data.getID() == f.articoloMonopoli_data
                                    .getID()
                                    && Converti.doubleToAbsoluteInteger(
                                    st.getPrezzo(), 2) == Converti.doubleToAbsoluteInteger(
                                    f.getPrezzo(), 2)
                                    && Converti.doubleToAbsoluteInteger(
                                    st.getPrezzoScontato(), 2) == Converti
                                    .doubleToAbsoluteInteger(
                                            f.getPrezzoScontato(), 2)
                                    && Converti.doubleToAbsoluteInteger(st.Qta, 3) % 1000 == 0
                                    && Converti.doubleToAbsoluteInteger(f.Qta, 3) % 1000 == 0 &&
                                    // sarebbe il non avere la modificazione
                                    (j >= righeCompresse.size() - 1 ? true
                                            : !righeCompresse.get(j + 1).IsVarianteOCottura())) {

                                st.Qta = Converti.longToRelativeDouble(
                                        Converti.doubleToAbsoluteInteger(st.Qta, 3)
                                                + Converti.doubleToAbsoluteInteger(f.Qta, 3),
                                        3);
                                break;
                            }
                        }
                        if (j >= righeCompresse.size()) {
                            // non trovato.
                            righeCompresse.add(f);
                        }
                    } else {
                        righeCompresse.add(f);
                    }
                }
                i = i + modsOld.size();
            }
            Righe.clear();
            Righe.addAll(righeCompresse);
            riordinaSeparatoriERicalcolaIveESconti(false);
        }
    }

    public ArrayList<RigaScontrino> getModsArticolo(boolean cloned, int riga) {
        ArrayList<RigaScontrino> mods = new ArrayList<RigaScontrino>();
        if (getArticoloAssociato(riga) != null) {
            for (int i = Righe.indexOf(getArticoloAssociato(riga)) + 1; i < Righe.size(); i++) {
                if (Righe.get(i).IsScontoSingolo() || Righe.get(i).IsMaggiorazioneSingola() || Righe.get(i).IsAcconto()) {
                    RigaScontrino rm = new RigaScontrino();
                    if (cloned) {
                        rm.getClonedFrom(Righe.get(i));
                    } else {
                        rm = Righe.get(i);
                    }
                    mods.add(rm);
                } else if (Righe.get(i).IsVarianteOCottura()) {
                    RigaScontrino rm = new RigaScontrino();
                    if (cloned) {
                        rm.getClonedFrom(Righe.get(i));
                    } else {
                        rm = Righe.get(i);
                    }
                    mods.add(rm);
                } else {
                    break;
                }
            }
            return mods;
        } else {
            return mods;
        }
    }

    public boolean AddSeparatorCurrentPos(int curr) {
        int i;
        for (i = 0; i < Righe.size(); i++) {
            if (Righe.get(i).IsSeparatore() || Righe.get(i).IsArticoloMonopoli()) {
                curr++;
            }
        }
        if (curr + 1 > 4)
            return false;
        RigaScontrino separator = new RigaScontrino();
        separator.IdSeparatore = curr + 1;
        if (guiUsageEnabled) {
            Scontrino c = StaticState.ScontrinoCorrente;
            if (c != null && c.Righe != null) {
                c.Righe.add(separator);
            } else
                Righe.add(separator);
        } else {
            Righe.add(separator);
        }
        return true;
    }

    public double getImportoClienteAnalitica(LinkedList<RigaScontrino> r) {
        double inc;
        long importo = 0;
        Iterator<RigaScontrino> itr = r.iterator();
        while (itr.hasNext()) {
            RigaScontrino i = itr.next();
            importo += Converti.doubleToAbsoluteInteger(i.getPrezzo(), 2);
        }
        // esaminiamo il cliente per vedere se ha qualche forma di sconto..
        if (cliente != null && cliente.Sconto > 0) {
            double d = cliente.Sconto;
            inc = importo / 100.0 * d;
            inc = Converti.arrotonda(inc);
            /*
             * il cliente ottiene uno sconto anche sull'importo.
             */
            importo = importo
                    - Math.round(inc);
        }
        return Converti.arrotonda(Converti.longToRelativeDouble(importo, 2));
    }

    public String PadLeft(String inp, int maxlength, char padChar) {
        String res = String.format(DatePickerButtonListener.concatInt("%1$", maxlength, "s"), inp);
        res = res.replace(' ', padChar);
        return res;
    }

    public String PadRight(String inp, int maxlength, char padChar) {
        String res = String.format(DatePickerButtonListener.concatInt("%1$-", maxlength, "s"), inp);
        res = res.replace(' ', padChar);
        return res;
    }

    public static boolean checkIfDematerializedTicketTemp() {
        return isDematerializedTicketTemp;
    }

    public static int getRoundedInt(long valore) {
        if (valore == 100L) {
            return 2;
        }
        if (valore == 1000L) {
            return 3;
        }
        return 1;
    }

    private int getStaticClerkId() {
        Operatore operatore = StaticState.OperatoreCorrente;
        return operatore != null ? operatore.IdOperatore : 0;
    }

    public static void setLastForcedownloadDemaTicketFromPrinter() {
        lastForcedownloadDemaTicketFromPrinter = new Date();
    }

    public Receipt getBpNexiReceipt() {
        return bpNexiReceipt;
    }

    public String getCausale() {
        return causale;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public Date getDataDocumento() {
        return _dataDocumento;
    }

    public Date getDataOraApertura() {
        return _dataOraApertura;
    }

    public String getDatiRiferimento() {
        return datiRiferimento;
    }

    public String getDemaEmail() {
        return DemaEmail;
    }

    public TipoDocumento getDocumento() {
        return documento;
    }

    public String getFidelityCode() {
        return fidelityCode;
    }

    public boolean getGuiUsageEnabled() {
        return guiUsageEnabled;
    }

    public String getLotteryCode() {
        return lotteryCode;
    }

    public String getOpCorrente() {
        return _lastOpState;
    }

    public String getOperazione() {
        return _operazione;
    }

    public int getProgressivoChiusura() {
        return progressivoChiusura;
    }

    public int getProgressivoScontrino() {
        return progressivoScontrino;
    }

    public String getQueue() {
        return _queue;
    }

    public List<com.custom.android.app2pay.Receipt> getReceiptPosCustomer() {
        return _receiptPosCustomer;
    }

    public List<com.custom.android.app2pay.Receipt> getReceiptPosMerchant() {
        return _receiptPosMerchant;
    }

    public int getRigaInEdit() {
        return _rigaInEditing;
    }

    public double getRoundedAmount() {
        return roundedAmount;
    }

    public boolean getStatisticeHasPreconto() {
        return _hasPreconto;
    }

    public LinkedList<RigheStatistiche> getStatistiche() {
        return _statistiche;
    }

    public int getStatisticheCancellazioniNumber() {
        return _cancellazioniNumber;
    }

    public int getStatisticheTipo() {
        return _statisticheTipo;
    }

    public double getSubTotInCorso() {
        return Converti.arrotonda(_subtotInCorso);
    }

    public Tavolo getTavolo() {
        return _tavolo;
    }

    public boolean isDocumentoAnnullo() {
        return documento == TipoDocumento.annullo;
    }

    public boolean isDocumentoReso() {
        return documento == TipoDocumento.reso;
    }

    public boolean isInizializzato() {
        return inizializzato;
    }

    public boolean isLotteryResoAnnullo() {
        return lotteryResoAnnullo;
    }

    public boolean isRomana() {
        return romana;
    }

    public void preSetQta(double qta) {
        _num1 = Double.toString(qta);
    }

    public void setBpNexiReceipt(Receipt bpNexiReceipt) {
        this.bpNexiReceipt = bpNexiReceipt;
    }

    public void setCausale(String causale) {
        this.causale = causale;
    }

    public void setDataApertura(Date date) {
        _dataOraApertura = date;
    }

    public void setDataDocumento(Date date) {
        _dataDocumento = date;
    }

    public void setDatiRiferimento(String datiRiferimento) {
        this.datiRiferimento = datiRiferimento;
    }

    public void setDemaEmail(String demaEmail) {
        DemaEmail = demaEmail;
    }

    public void setDocumento(TipoDocumento documento) {
        this.documento = documento;
    }

    public void setFidelityCode(String fidelityCode) {
        this.fidelityCode = fidelityCode;
    }

    public void setGuiUsageEnabled(boolean guiUsageEnabled) {
        this.guiUsageEnabled = guiUsageEnabled;
    }

    public void setInizializzato(boolean inizializzato) {
        this.inizializzato = inizializzato;
    }

    public void setLotteryCode(String lotteryCode) {
        this.lotteryCode = lotteryCode;
    }

    public void setLotteryResoAnnullo(boolean lotteryResoAnnullo) {
        this.lotteryResoAnnullo = lotteryResoAnnullo;
    }

    public void setProgressivoChiusura(int progressivoChiusura) {
        this.progressivoChiusura = progressivoChiusura;
    }

    public void setProgressivoScontrino(int progressivoScontrino) {
        this.progressivoScontrino = progressivoScontrino;
    }

    public void setReceiptPosCustomer(List<com.custom.android.app2pay.Receipt> receipts) {
        _receiptPosCustomer = receipts;
    }

    public void setReceiptPosMerchant(List<com.custom.android.app2pay.Receipt> receipts) {
        _receiptPosMerchant = receipts;
    }

    public void setRigaInEdit(int riga) {
        _rigaInEditing = riga;
    }

    public void setRomana(boolean romana) {
        this.romana = romana;
    }

    public void setRoundedAmount(double roundedAmount) {
        this.roundedAmount = roundedAmount;
    }

    public void setStatisticeHasPreconto(boolean hasPreconto) {
        _hasPreconto = hasPreconto;
    }

    public void setStatistiche(LinkedList<RigheStatistiche> statistiche) {
        _statistiche = statistiche;
    }

    public void setStatisticheCancellazioniNumber(int cancellazioni) {
        _cancellazioniNumber = cancellazioni;
    }

    public void setStatisticheTipo(int tipo) {
        _statisticheTipo = tipo;
    }

    public void setTavolo(Tavolo tavolo) {
        _tavolo = tavolo;
    }

    public void set_queue(double queue) {
        _queue = String.valueOf(queue);
    }
}

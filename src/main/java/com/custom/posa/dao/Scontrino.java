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

// Documento di vendita: campi dello scontrino, tipi di documento e calcolo di sconti,
// maggiorazioni e prezzi netti sulle righe, oltre ai controlli bis/tris e alla copia profonda.
public class Scontrino implements Cloneable,Serializable {
	
	public static final int num_max_separatori = 4;
	
	public enum TipoDocumento {scontrino, fattura,  preconto,prelievo,versamento,fattura_riepilogativa,fattura_buoni_pasto,ricevuta_fiscale,buonoSconto,reso,annullo,resoconto_romana,scontrino_dematerializzato};
	private static Date lastForcedownloadDemaTicketFromPrinter = null;
	public static Date getLastForcedownloadDemaTicketFromPrinter() {
		// The first call fixes the time of that call. Later calls return the same Date instance,
		// so changing it changes the stored value.
		if (lastForcedownloadDemaTicketFromPrinter == null) {
			lastForcedownloadDemaTicketFromPrinter = new Date();
		}
		
		return lastForcedownloadDemaTicketFromPrinter;
	}
	public Pagamento pagamento;
	public int park_progressivo;
	public String ip_temp;
	
	public boolean[] progComandaConsumate=new boolean[7];
	public boolean extra_solo_testata=false;
	public HashMap<Double,Double[]> extra_Castello;
	public double extra_Totale;

	public boolean errorPrintingDoc=false;
	
	public Scontrino scontrino_destinazione=null;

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
	private Cliente cliente=null;
	public boolean ScontoClienteInserito=false;
	private LinkedList<RigheStatistiche> _statistiche=null;

	private Tavolo _tavolo=null;
	private int _rigaInEditing=-1;
	private String _num1="";
	private String _operazione="";
	private String _num2="";
	
	private String _queue="";
	private Articoli _articolo=null;
	private ArticoloMonopoli _articoloMonopoli=null;
	private boolean _hasPreconto=false;
	private int _cancellazioniNumber=0;
	private int _statisticheTipo = 0;
	private boolean lotteryResoAnnullo = false;
	private boolean guiUsageEnabled = true;
	
	
	private double _subtotInCorso=0;
	private String _lastOpState="";
	private boolean inizializzato=false;
	
	private TipoDocumento documento=TipoDocumento.scontrino;
	public boolean RASpeciale=false;
	public boolean RANonConforme=false;
	private String causale="vendita";
	private int progressivoScontrino=0;
	private int progressivoChiusura=0;
	
	public List<RigaScontrino> righe_tolte=null;
	public transient CassaActivity ref_activity=null;
	public String NomeContoPk="";
	public int id_operatore=-1;
	public long vatSplitPayment=0L;
	public List<BuoniPasto> parcheggio_buoni=new LinkedList<BuoniPasto>();
	private String fidelityCode = "";
	private String datiRiferimento = "";
	private double roundedAmount=0.0;
	
	private boolean romana = false;
	public double CHS_no_money_change = 0.00;
	private String DemaEmail=null;
	
	private List<com.custom.android.app2pay.Receipt> _receiptPosMerchant=null;
	private List<com.custom.android.app2pay.Receipt> _receiptPosCustomer=null;
	
	private Date _dataOraApertura=new Date();
	
	public LinkedList<RigaScontrino> Righe=new LinkedList<RigaScontrino>();
	
	private RigaScontrino addRiga() {
		int num1=getStaticClerkId();
		
		return addRiga(num1);
	}
	
	private void calcolaNettieIveBp(double sc, int index) {
		for (int i=0;i<Righe.size();i++){
			RigaScontrino r2=Righe.get(i);
			if (r2.IsSeparatore() || r2.IsArticoloMonopoli()){
				continue;
			}
			
			
			
			// The index check comes after the separator skip, so if the row at index is a
			// separator or monopoly item, the scan runs past it.
			if (i==index){
				break;
			}

			if ((r2.IsScontoSubtotale()) && (!r2.tmpsccalcolato)){
				r2.tmpsccalcolato=true;

				double sconto=r2.Sconto;

				//correggo lo sconto subtotale se e' un abbuono
				if (r2.TipoSconto==RigaScontrino.TipoScontoRiga.SubtotaleAbbuono){
					// A flat subtotal allowance is turned into a percentage of the subtotal before
					// its row. For example, 2.00 on 20.00 becomes 10.
					sconto=(r2.Sconto*100)/this.getSubTotalleLordoAllaRigaBp(i);
				}

				// Recursion applies this discount to the rows before i first. Those rows are
				// flagged tmpsccalcolato, so the outer loop skips them afterwards.
				calcolaNettieIveBp(sconto,i);
			} else {
				if (r2.tmpsccalcolato){
					continue;
				}
			}

			//il prezzo scontato con i due sconti percentuale applicati
			double nettoScontato=r2.getPrezzoScontato();
			
			
			//calcolo il prezzo scontato con lo sconto subtotale aggiunto
			if (sc>0){
				// For example, a net price of 10.00 with sc 10 becomes 9.00. A non-positive sc
				// leaves the price unchanged.
				r2.setPrezzoScontato(nettoScontato - ((nettoScontato * sc) / 100));
			} else {
				r2.setPrezzoScontato(nettoScontato);
			}
		}
	}

	private void calcolaNettieIveInternalScontiAbsSubtotalePesato(boolean sconto, double val, int index) {
		
		//cerco di fare proporzioni
		
		
		
		val=Math.abs(val);
		
		
		if (val>0){
			
			long importo=Converti.doubleToAbsoluteInteger(val, 2);
			double subTotale=this.getSubTotaleLordoAllaRiga(index);
			boolean consumoTotale=false;
			
			// When the amount equals the subtotal to the cent, every article row before index is
			// set to 0.00 instead of being weighted.
			if (importo==Converti.doubleToAbsoluteInteger(subTotale, 2)){
				consumoTotale=true;
			}
			
			long rimanenza=importo;
			boolean esistonoQntIntere=false;
			
			
			for (int i=0;i<Righe.size();i++){
				RigaScontrino r2=Righe.get(i);
				if (r2.IsSeparatore() || r2.IsArticoloMonopoli() || r2.IsVarianteOCottura()){
					continue;
				}

				if (i==index){
					break;
				}
				if (r2.articoli_data==null) {
					continue;
				}

				if (consumoTotale) {
					//azzero il prezzo di tutte le righe
					r2.setPrezzoScontato(Converti.longToRelativeDouble(0, 2));
					continue;
				}
				
				long qntintera;
				qntintera=Converti.doubleToAbsoluteInteger(r2.Qta, 3);
				
				if (qntintera==1000){
					esistonoQntIntere=true;
				}
				
				
				//il prezzo scontato con i due sconti percentuale applicati
				double pret=0.00;
				if (r2.getPrezzo()!=r2.getPrezzoScontato()){
					pret=r2.getPrezzoScontato();
				} else {
					pret=r2.getPrezzo();
				}
				
				long nettoScontato=Converti.doubleToAbsoluteInteger(pret, 2);
				
				
				//questa riga vale
				if (nettoScontato<=1){
					continue;
				}
				
				//peso della riga sul sottototale, in decimillesimi
				long peso=Math.round(pret*qntintera*10000.0/subTotale);
				
				// Worked example: pret 5.00, qntintera 2000 and subTotale 20.00 give peso
				// 5,000,000. With importo 300, prop is 150000, then 75 cents per unit, and rsc is
				// 150 cents. That is half the amount for a row worth half the subtotal. Integer
				// division truncates, and the lost cents stay in rimanenza.
				long prop=peso*importo/10000;
				prop=(Math.round(prop))/qntintera;
				long rsc=qntintera*prop/1000;
				
				
				
				rimanenza-=rsc;
				
				//settto
				
				if (sconto){
					r2.setPrezzoScontato(Converti.longToRelativeDouble(nettoScontato-prop, 2));
				} else {
					r2.setPrezzoScontato(Converti.longToRelativeDouble(nettoScontato+prop, 2));
				}
			}
			
			//metto l'importo non staccato
			if (rimanenza==0){
				return;
			}
			
			
			
			
			// The second pass puts the cents left over by truncation on the first eligible row
			// before index. A row takes them only if its new unit price stays above 1 cent;
			// otherwise the next row is tried. If no row qualifies, the remainder is dropped.
			for (int i=0;i<Righe.size();i++){
				RigaScontrino r2=Righe.get(i);
				long qntintera;
				qntintera=Converti.doubleToAbsoluteInteger(r2.Qta, 3);
				
				
				if (r2.IsSeparatore() || r2.IsArticoloMonopoli() || r2.IsVarianteOCottura()){
					continue;
				}
				
				
				if (i==index){
					break;
				}
				if (r2.articoli_data==null) {
					continue;
				}
				
				//per l'arrotondamento non vanno mischiate le qta intere con quelle frazionate
				if ((qntintera!=1000) && (esistonoQntIntere) ){
					continue;
				}
				
				
				double pret=0.00;
				if (r2.getPrezzo()!=r2.getPrezzoScontato()){
					pret=r2.getPrezzoScontato();
				} else {
					pret=r2.getPrezzo();
				}
				
				//il prezzo scontato con i due sconti percentuale applicati
				long nettoScontato=Converti.doubleToAbsoluteInteger(pret, 2);
				
				
				long prop;
				long resto;
				// For a non-unit quantity, the remainder is split per thousandth of quantity and
				// resto carries on. For example, rimanenza 7 with qntintera 2000 gives prop 0 and
				// resto 7.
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
				
		
				if (nuovoPrezzo>1){
					r2.setPrezzoScontato(Converti.longToRelativeDouble(nuovoPrezzo,2));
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
		for (int i=0;i<Righe.size();i++){
			RigaScontrino r=Righe.get(i);
			

			if (r.IsScontoSingolo() || r.IsMaggiorazioneSingola()){
				r.tmpsccalcolato=true;
					
				if (i>0){
					// Walks back to the nearest preceding article row, skipping separators,
					// monopoly items, variants/cooking rows and rows without articoli_data. Only
					// that one row is changed.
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

						pret=pret/qta;
						
						pret+=Converti.doubleToAbsoluteInteger(r2.getPrezzo()!=r2.getPrezzoScontato()?r2.getPrezzoScontato():r2.getPrezzo(), 2);
						
					
					
						
						r2.setPrezzoScontato(Converti.longToRelativeDouble(pret,2));
						
						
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
		for (int i=0;i<Righe.size();i++){
			RigaScontrino r2=Righe.get(i);
			if (r2.IsSeparatore() || r2.IsArticoloMonopoli() || r2.IsVarianteOCottura())
				continue;
			
			if (i==index)
				break;
			
			
			// Each subtotal discount or surcharge is spread over the rows before it only once,
			// guarded by tmpsccalcolato. An allowance uses Sconto and a subtotal discount uses
			// getPrezzo, and the same split holds for surcharges.
			if ((r2.IsScontoSubtotale()) && (!r2.tmpsccalcolato)) {
				r2.tmpsccalcolato = true;

				if (r2.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleAbbuono) {
					calcolaNettieIveInternalScontiAbsSubtotalePesato(true, r2.Sconto, i);

				} else {
					if (r2.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleSconto) {

						calcolaNettieIveInternalScontiAbsSubtotalePesato(true, r2.getPrezzo(), i);
					}
				}
			} else {
				if ((r2.IsMaggiorazioneSubtotale()) && (!r2.tmpsccalcolato)){
					//maggiorazione da calcolare e da riportare a prezzo base
					r2.tmpsccalcolato=true;
					if (r2.TipoSconto==RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione){
						calcolaNettieIveInternalScontiAbsSubtotalePesato(false, r2.Sconto, i);
					} else if (r2.TipoSconto==RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione_perc){
						calcolaNettieIveInternalScontiAbsSubtotalePesato(false, r2.getPrezzo(), i);
					}
				} else {
					if (r2.tmpsccalcolato){
						continue;
					} 
				}
			}

			
			if (r2.articoli_data!=null){
				r2.setPrezzoScontato(r2.getPrezzo()!=r2.getPrezzoScontato()?r2.getPrezzoScontato():r2.getPrezzo());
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
		int currentIndexArticoli = 0;
		// Counts only rows with articoli_data before index, skipping separators and monopoly
		// items.
		for (int i=0;i<Righe.size();i++){
			RigaScontrino r2=Righe.get(i);
			if (r2.IsSeparatore() || r2.IsArticoloMonopoli())
				continue;
			if (i==index)
				break;
			if(r2.articoli_data==null) {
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
		    // Serialization copies the whole object graph, so every reachable field must be
		    // Serializable. The transient ref_activity comes back null. Any failure prints the
		    // trace and returns null.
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

	 
		private double getSubTotaleAnaliticaLordoAllaRiga(int index){
			 
			double prezzoTuttoSubitoCorrente=0.00;
		   
			
			// Same sum as getSubTotaleLordoAllaRiga but weighted by QtaConsumata. The running
			// total is rounded after each row.
			for (int i=0;i<Righe.size();i++){
				RigaScontrino r2=Righe.get(i);
				
				if (i>=index){
					break;
				}
				
				if (r2.articoli_data==null) {//significa che è uno sconto/magiorazione o altre riga non importanti
					continue;
				}
				if (r2.IsScontoSingolo() || r2.IsScontoSubtotale())
					continue;
				if (r2.IsSeparatore() || r2.IsArticoloMonopoli())
					continue;
				
				prezzoTuttoSubitoCorrente+=r2.getPrezzoScontato()*r2.QtaConsumata;
				prezzoTuttoSubitoCorrente=(double)Converti.arrotonda(prezzoTuttoSubitoCorrente);
			}

		   
			return prezzoTuttoSubitoCorrente;
			
		}
		
		
		private double getSubTotaleLordoAllaRiga(int index){
			
			//il prezzo totale corrente
		    double prezzoTuttoSubitoCorrente=0.00;
		   
			
			for (int i=0;i<Righe.size();i++){
				RigaScontrino r2=Righe.get(i);
				
				if (i>=index){
					break;
				}
				
				if (r2.articoli_data==null) {//significa che è uno sconto/magiorazione o altre riga non importanti
					continue;
				}
				if (r2.IsScontoSingolo() || r2.IsScontoSubtotale())
					continue;
				if (r2.IsSeparatore() || r2.IsArticoloMonopoli())
					continue;
				
				// Sums net price times quantity of article rows before index, leaving out single
				// and subtotal discounts. Rounding after each addition makes the result depend on
				// row order.
				prezzoTuttoSubitoCorrente+=r2.getPrezzoScontato()*r2.Qta;
				prezzoTuttoSubitoCorrente=(double)Converti.arrotonda(prezzoTuttoSubitoCorrente);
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
			double prezzoTuttoSubitoCorrente=0.00; 
			
			for (int i=0;i<Righe.size();i++){
				RigaScontrino r2=Righe.get(i);
				
				if (i>=index) //considero tutte le righe con riga inferiore
					break;
				
				if (r2.articoli_data==null) {//significa che è uno sconto/magiorazione o altre riga non importanti
					continue;
				}
				if (r2.IsScontoSingolo() || r2.IsScontoSubtotale())
					continue;
				if (r2.IsSeparatore() || r2.IsArticoloMonopoli())
					continue;
				
				// Uses the undiscounted price, so earlier discounts do not lower this subtotal.
				prezzoTuttoSubitoCorrente+=r2.getPrezzo()*r2.Qta;
				prezzoTuttoSubitoCorrente=(double)Converti.arrotonda(prezzoTuttoSubitoCorrente);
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
		   
			
			for (int i=0;i<Righe.size();i++) {
				RigaScontrino r2=Righe.get(i);
				if (i>=index) {
					break;
				}
				
				// Unlike the other subtotals, every row before index is summed, with no filtering
				// by row type.
				prezzoTuttoSubitoCorrente+=r2.getPrezzoScontato()*r2.Qta;
				prezzoTuttoSubitoCorrente=(double)Converti.arrotonda(prezzoTuttoSubitoCorrente);
			}
			   
			return prezzoTuttoSubitoCorrente;
			
		
		
		}
		
		
		public static boolean isInBisOrTris(LinkedList<RigaScontrino> Righe,int index) {
			if (Righe==null)
				return false;
			
			// A row is in a bis if a Bis article sits one or two rows back, and in a tris if a
			// Tris article sits one to three rows back. Only the one-back lookup is bounds-checked
			// against the size, so index must be at most Righe.size()+1.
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
			if (Righe==null)
				return false;
			
			
			// Same rule as isInBisOrTris shifted by one, so the row at index itself counts. index
			// must be at most Righe.size().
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
			if (Righe==null)
				return -1;
			
			
			// Every lookup here is bounds-checked, so any index is accepted.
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
				// Matches the first comanda row with the same article ID and a positive quantity.
				// The checks on r do not depend on i, so a separator or non-article r always
				// yields -1.
				if ((r.articoli_data.getID()==comanda.Righe.get(i).articoli_data.getID())  && (comanda.Righe.get(i).Qta>0)){
					
					
					//stesso articolo!
					if(r.Qta<=0.00 || r.Qta<=0.00)
						continue;
					
					// For example, a QtaHistory of 3 against a comanda quantity of 1 sets r.Qta to
					// 2 when requested, and still returns -1.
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
		
		
		
}

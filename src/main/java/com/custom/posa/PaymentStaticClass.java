/*
 * Takes a receipt (Scontrino) through payment, either as a receipt or pre-bill (directPayment) or
 * as an invoice (directFattura). Each run builds a Pagamento from the entered amounts, applies the
 * client's discount and VAT, takes the next progressive number for the document type and sends the
 * document to the printer. It handles three modes: the whole receipt, analytic division (only the
 * lines in righeDivisione, at their consumed quantities) and "romana", which splits the total into
 * romana_qta equal single-line partitions. A discount voucher receipt can follow the main
 * document. The payment methods and the inner PaymentPrintListener share state through the public
 * fields, so the listener must see the fields the payment call set. On a printer SUCCESS the
 * listener stores the counter and history and sets completed.
 */
package com.custom.posa;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.custom.android.terminal.dao.TerminalTableItem;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.PaymentInfo;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.spool.PrintManagerSpool;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Callers set division, romana, romana_qta and nonFiscale on an instance before calling a payment
 * method; the fields stay set, and the listener changes several of them as print results arrive.
 */
public class PaymentStaticClass {

	public Context context;
	public Resources  resources;
	public Scontrino scontrino;
	public Service service ;
	public Scontrino buonoScontoScontrino;
	/**
	 * Copies of the full receipt's lines, taken at construction so later edits to the receipt do
	 * not reach them; buildDivisionScontrino only checks whether this list is empty.
	 */
	public ArrayList<RigaScontrino> righe = null;
	/**
	 * Copies of the lines chosen for analytic division; stays null when no division receipt with
	 * lines is passed to the constructor.
	 */
	public ArrayList<RigaScontrino> righeDivisione = null;
	public boolean nonFiscale = false;
	public Scontrino divisionScontrino;
	/**
	 * Amount of the division lines after the client's percentage discount; directFattura and
	 * directPayment charge this amount when division is set and romana is not.
	 */
	public double totaleDivisione = 0.0;
	public boolean romana = false;
	/**
	 * Number of romana partitions; the listener resets it to 0 after the last partition prints.
	 */
	public int romana_qta = 0;
	/**
	 * One single-line receipt per romana partition, in print order; the listener indexes it with
	 * romanaIndex.
	 */
	public Scontrino[] romanaScontrini;
	public boolean division = false;
	/**
	 * Set true only by the listener, on a final SUCCESS or on a license error; the payment methods
	 * return this value after queuing their prints.
	 */
	public boolean completed = false;
	/**
	 * Deep copy of the full receipt used in romana mode; the listener stores a copy of it with
	 * each partition's payment and number, so history keeps the real lines and not the single
	 * share line.
	 */
	public Scontrino clonedScontrino;
	/**
	 * True while a voucher value from the payment still has to be printed or stored;
	 * clearDivisionSconto checks it.
	 */
	public boolean buonoScontoPending; 
	/**
	 * Passed to every print call so that results come back to this instance's state.
	 */
	public PaymentPrintListener printListener = new PaymentPrintListener();
	
	public boolean showToastError = true; 
	
	/**
	 * Preference key of the counter the current document used; the listener writes the printed
	 * progressive number under this key after a successful print.
	 */
	public String progrCounterKey;
	
	/**
	 * The constructor never assigns divisionScontrino; it stays null until a payment method builds
	 * it or a caller sets it.
	 */
	public PaymentStaticClass(Context cont, Resources res, Activity act, Scontrino sc, Scontrino divSc )
	{
		context = cont;
		resources = res;
		scontrino = sc;
		showToastError = true; 
		
		// Each line is cloned through cloneRigaScontrino, so later changes to quantities on these
		// copies do not alter the lines of the receipt passed in.
		righe = new ArrayList<RigaScontrino>();

		Iterator<RigaScontrino> it;
		RigaScontrino riga;

		it = sc.Righe.iterator();
		while (it.hasNext()) {
			riga = it.next();
			
			riga = unnamed.ReceiptLineUtils.cloneRigaScontrino(riga); 
			
			righe.add(riga);
		}
				
		// Division data is built only when a division receipt with a line list is given; otherwise
		// righeDivisione stays null and totaleDivisione stays 0.
		if ( divSc != null ) 
			if ( divSc.Righe != null )
			{
				righeDivisione = new ArrayList<RigaScontrino>();
	
				it = divSc.Righe.iterator();
				while (it.hasNext()) {
					riga =  it.next(); 
					riga = unnamed.ReceiptLineUtils.cloneRigaScontrino(riga); 
					
					righeDivisione.add(riga);
				}
				
				// calcolo il totale della divisione 
				totaleDivisione = 0;
				Iterator<RigaScontrino> i = righeDivisione.iterator();
				while ( i.hasNext() ) {
					RigaScontrino rigaSc = i.next();
					
					// Each line counts at its consumed quantity, not its ordered one, and the
					// running sum is rounded after every addition: two lines of 2 x 3.50 and 1 x
					// 1.25 give 7.00, then 8.25.
					double val = rigaSc.QtaConsumata * rigaSc.getPrezzo();
					totaleDivisione = Converti.arrotonda(totaleDivisione+val);
				}

				// tolgo lo sconto
				if ( sc.getCliente() != null ) 
					if ( sc.getCliente().Sconto > 0 ) {
						
						// The client discount is a percentage of the division total, rounded
						// before it is subtracted: 8.25 with a 10 discount gives 0.83 (rounding
						// 0.825), so totaleDivisione becomes 7.42.
						double sottoconto = Converti.arrotonda((totaleDivisione * sc.getCliente().Sconto) / 100) ;
						totaleDivisione = Converti.arrotonda(totaleDivisione - sottoconto);
					}
			}
		completed = false;
	}
	
	/**
	 * Returns true on every early exit: no client, amounts that break the payment order,
	 * overpayment, the simplified-invoice limit, an invalid payment or a document with no lines.
	 * Otherwise it returns completed after queuing the invoice print.
	 */
	public boolean directFattura( PaymentInfo pData, Tavolo tavolo )
	{
		boolean valida = false;
		
		// An invoice needs a client; without one nothing is printed and the call reports true.
		if ( scontrino.getCliente() == null ) return true;
		
		// un pagamento successivo è ammesso solo se i precedenti non coprono già l'importo
		long importoLong =  Converti.doubleToAbsoluteInteger(Converti.arrotonda(scontrino.getImporto()),2);
		long contantiLong = Converti.doubleToAbsoluteInteger(pData.amount_cash,2);
		long bancomatLong = Converti.doubleToAbsoluteInteger(pData.amount_debit,2);
		long creditcardLong = Converti.doubleToAbsoluteInteger(pData.amount_creditcard,2);
		// The buoni amount is fixed at zero here, so the buoni step of the check below never adds
		// to the sum.
		long buoniLong = Converti.doubleToAbsoluteInteger(0,2);
		long noincassoLong = Converti.doubleToAbsoluteInteger(pData.amount_credit,2);
		
		long sommaLong = creditcardLong;
		
		// Each later amount is accepted only if the earlier ones stay below the total or the later
		// ones are all zero. Example: total 10.00 (1000), card 600, cash 400: 600 < 1000 leads to
		// the next step, and 600 + 400 is not below 1000, but credit is 0, so valida becomes true.
		// With card 1000 and cash 500, card already covers the total while cash is not zero, so
		// valida stays false.
		if ( sommaLong < importoLong || bancomatLong <= 0 && buoniLong <= 0
				&& contantiLong <=0 && noincassoLong <= 0 ) {
			
			sommaLong = sommaLong+bancomatLong;
			
	    	if ( sommaLong < importoLong || buoniLong <= 0 && contantiLong <= 0
	    			&& noincassoLong <= 0 ) {
				
	    		sommaLong = sommaLong+buoniLong;
	    		
				if ( ( sommaLong < importoLong || contantiLong <= 0 && noincassoLong <= 0 )
						&& ( ( sommaLong+contantiLong ) < importoLong || noincassoLong <= 0 ) )
					valida = true;
			}
		}
		
		if ( !valida )
			return true;

		String ins_noincasso = (""+pData.amount_credit);
		if ( !ins_noincasso.equals(null) && !ins_noincasso.equals("") ) {
			// The four amounts are summed and compared with the client amount; paying more than it
			// returns true without printing unless analytic division is active.
			double importo_ultima_riga = Converti.arrotonda(scontrino.getImportoCliente());
			double val = Converti.doubleFromLocaleString(ins_noincasso) + pData.amount_debit +
						pData.amount_creditcard + pData.amount_cash;
    		
    		if ( val > importo_ultima_riga && ( !division || romana ) )
    			return true;
		}
    	
		// Clears voucher state a previous call may have left behind.
		buonoScontoScontrino = null;

		buonoScontoPending = false;
		
		double importo = 0.0;
		
		// Analytic division charges the precomputed division total; romana rounds the client
		// amount with ArrotondaEccessoDouble; otherwise the client amount is used unchanged.
		if ( division && !romana )
    	{
			importo = totaleDivisione;
    	}
    	else  
    	{
    		if ( romana )
    			importo = Converti.ArrotondaEccessoDouble(scontrino.getImportoCliente());
    		else
    			importo = scontrino.getImportoCliente();
    	}
    		
		// senza un cliente registrato vale il limite della fattura semplificata
    	if ( scontrino.getCliente() != null && scontrino.getCliente().ID_Clienti <= 0
    			&& importo > StaticState.IMPORTO_MAX_FATTURA_SEMPLIFICATA )
    		return true;
		
		// The entered amounts are copied into a Pagamento whose expected total is the importo
		// chosen above.
		Pagamento pagamento = buildPagamento(importo, pData);

		if ( !pagamento.isPagamentoValido() )
			return true;

		// Analytic division skips the discount here because buildDivisionScontrino applies it to
		// the division receipt it builds later.
		if ( !division || romana)
		{
			if ( divisionScontrino == null )
				applyClientDiscount(scontrino);
			else 
				applyClientDiscount(divisionScontrino);
		}
			
		// The client VAT goes on the division receipt when one exists, otherwise on the main
		// receipt.
		if ( divisionScontrino == null )
			applyClientIva(scontrino);
		else 
			applyClientIva(divisionScontrino);

		if ( pagamento.isPagamentoValido() ) {
			
			if ( scontrino.getCliente() == null ) 
				return true;

			// assegno l'eventuale buono 
			
			if ( pagamento.getValoreBuonoDaStamapare() > 0 ) {

				// creo la riga buono compensato 
				final double valoreBuono = pagamento.getValoreBuonoDaStamapare();

				// ... aggiungo la riga del buono scontato
				RigaScontrino riga = new RigaScontrino();
				// A payment that leaves a voucher value gets a compensating line priced at that
				// value and taxed at IvaTicket; the same object goes into the division lines, so
				// it also appears on an analytic division invoice.
				riga.Descrizione = StaticState.Impostazioni.DescriLineaTiket;
				riga.Qta = 1;
				riga.setPrezzo(valoreBuono);
				riga.Iva = StaticState.Impostazioni.IvaTicket;
				riga.IvaEsenzione = "";
				riga.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket);
				riga.setPrezzoScontato(valoreBuono);
				riga.setBuonoCompensato(true);
				scontrino.Righe.add(riga);

				if ( division && !romana )
					righeDivisione.add(riga);

				buonoScontoPending = true;
			}
		
			scontrino.pagamento = pagamento;
			
			DbManager db = new DbManager();
			// The invoice takes the next invoice number; the listener stores it under
			// progrCounterKey only after the printer reports success.
			int counter = db.GetNextProgrFattura();

			scontrino.setProgressivoScontrino(counter);
			
			progrCounterKey = "ProgrFattura";	
						
			scontrino.setDocumento(Scontrino.TipoDocumento.fattura);

			db.close();
			
			DatiStampante data = new DatiStampante();
			
			// The alternative ECR address is used only when that option is on and the payment came
			// from the terminal; every other case uses the standard ECR address.
			if (StaticState.Impostazioni.UsaEcr_KOM && pData.firedFromTerminal == true)
			{
				data.ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM;
				data.porta = StaticState.Impostazioni.Porta_Ecr_KOM;
			}
			else
			{
				data.ip = StaticState.Impostazioni.Indirizzo_Ecr;
				data.porta = StaticState.Impostazioni.Porta_Ecr;
			}

			data.payment_info = new PaymentInfo(); 
			data.payment_info.firedFromTerminal = pData.firedFromTerminal;
			
			// Clerk 0 means no clerk; an unknown clerk id leaves an empty clerk name for printing.
			if ( pData.clerk != 0)
			{
				DbManager ndb = new DbManager();
				
				Operatore operatore = ndb.getOperatoreByID( pData.clerk, false );
				
				if ( operatore != null )
				{
					try
					{
						scontrino.id_operatore = operatore.IdOperatore;
						data.payment_info.clerkName  = operatore.Nome;
						data.payment_info.clerk = pData.clerk;
					}
					catch ( Exception e ) {}
				}
				else
				{
					data.payment_info.clerkName = "";
				}
				
				ndb.close();
			}

			if ( division && !romana) {

				// buildDivisionScontrino replaces divisionScontrino with a fresh copy of the
				// receipt holding only the division lines.
				buildDivisionScontrino( );
				data.scontrino = divisionScontrino;
			} 
			else {
				// Outside analytic division, any leftover division receipt is dropped so the
				// listener stores the main receipt.
				divisionScontrino = null;
				data.scontrino = scontrino;
			}
			
			// TESTA LA PRESENZA DI QUALCHE RIGA
			if ( data.scontrino.Righe.size() < 1 )
				return true;
			
			// A voucher follows the invoice only if one is pending and vouchers are enabled;
			// otherwise only the invoice is printed.
			if ( buonoScontoPending && StaticState.Impostazioni.buonoScontoEnable) {

				PrintManager printMgr = PrintManager.getInstance(context);
				
				final double valoreBuono = scontrino.pagamento.getValoreBuonoDaStamapare();

				printMgr.stampaFatturaLenta(data, printListener);
				
				// Waits one second between queuing the invoice and building the voucher receipt.
				try { Thread.sleep(1000); } 
				catch (InterruptedException e) { e.printStackTrace(); }
				
				// aggiungo la riga al buono sconto
				RigaScontrino riga = new RigaScontrino();
				// The voucher is a separate receipt with no client and a single line worth the
				// voucher value, numbered from the voucher counter.
				buonoScontoScontrino = new Scontrino();
				if (!buonoScontoScontrino.isInizializzato())
				{
					buonoScontoScontrino.setDataApertura(new Date());
					buonoScontoScontrino.setCliente(null);
					buonoScontoScontrino.setInizializzato(true);
				}

				riga.setID_ContiAperti(0);
				riga.Descrizione = resources.getString(R.string.buono_sconto);
				riga.IdArticolo = 0;
				riga.TipoSconto = RigaScontrino.TipoScontoRiga.NessunoSconto; 
				riga.IdSeparatore = 0;
				riga.Sconto = 0;
				riga.setPrezzo(valoreBuono);
				riga.Qta = 1;
				riga.Stampato = false;

				DbManager voucherDb = new DbManager();
				int voucherCounter = voucherDb.GetNextProgrBuonoSconto();
				voucherDb.close();

				buonoScontoScontrino.setProgressivoScontrino(voucherCounter);
				
				buonoScontoScontrino.setDocumento(Scontrino.TipoDocumento.buonoSconto);
				buonoScontoScontrino.setCausale("Buono sconto");

				riga.setPrezzoScontato(valoreBuono);
				riga.Iva = StaticState.Impostazioni.IvaTicket;
				riga.IvaEsenzione = "";
				riga.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket);
				// Here the net removes the rate from the gross: 10.00 at 22 gives 10.00 / 1.22 =
				// about 8.20.
				double importoNetto = valoreBuono / ((riga.Iva / 100) + 1);
				riga.setPrezzoScontato(importoNetto);
				
				buonoScontoScontrino.Righe.add(riga);

				Pagamento voucherPagamento = new Pagamento();
				
				buonoScontoScontrino.pagamento = voucherPagamento;

				// stampa buono sconto
				printMgr = PrintManager.getInstance(context);

				DatiStampante voucherData = new DatiStampante();
				
				voucherData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
				voucherData.porta = StaticState.Impostazioni.Porta_Ecr;
				voucherData.scontrino = buonoScontoScontrino;
				
				// With the spool enabled, the voucher is queued with no listener and its counter
				// and history are written right away. Without the spool the listener writes them
				// on SUCCESS, because buonoScontoScontrino stays set.
				if ( StaticState.spool_abilitato )
				{
					PrintManagerSpool pms = PrintManagerSpool.getInstance(context);
					pms.StampaBuonoSconto(voucherData, null);
				
					buonoScontoPending = false;
	
					if (buonoScontoScontrino != null) {

						db = new DbManager();
						db.updatePreferences("ProgrTicket",""+buonoScontoScontrino.getProgressivoScontrino());
						db.StoricizzaConto( buonoScontoScontrino, context );
						db.close();
						
						buonoScontoScontrino = null;
					}
				}
				else
					printMgr.stampaBuonoSconto(voucherData, printListener);

			} else
				PrintManager.getInstance(context).stampaFatturaLenta(data, printListener);

			// When an operator is required, the global flag marks a transaction as executed.
			if ( StaticState.Impostazioni.RichiediOperatore )
				StaticState.transactionExecute = true;
			
		} // fine pagamento valido

		return completed;
	}
	
	/**
	 * Returns false only when romana is requested but IvaRomana is "-1"; otherwise it returns
	 * completed once the prints are queued.
	 */
	public boolean directPayment( PaymentInfo pData, Tavolo tavolo )
	{
		scontrino.getImporto();
		
		double importo = 0.0;
		// The same amount selection as directFattura: division total, the romana amount rounded
		// with ArrotondaEccessoDouble, or the client amount.
		if ( division && !romana )
    	{
			importo = totaleDivisione;
    	}
    	else  
    	{
    		if ( romana )
    			importo = Converti.ArrotondaEccessoDouble(scontrino.getImportoCliente());
    		else
    			importo = scontrino.getImportoCliente();
    	}
		
		Pagamento pagamento = buildPagamento(importo, pData);
		
		pagamento.isPagamentoValido();

		// Any division mode skips the discount here; analytic division gets it in
		// buildDivisionScontrino, and romana applies it to its cloned receipt below.
		if ( !division )
		{
			if ( divisionScontrino == null )
				applyClientDiscount(scontrino);
			else 
				applyClientDiscount(divisionScontrino);
		}
			
		if ( divisionScontrino == null )
			applyClientIva(scontrino);
		else 
			applyClientIva(divisionScontrino);

		if ( romana ) {
			
			// The romana VAT setting holds an index into the enabled VAT list; "-1" means it is
			// not configured.
			if ( !StaticState.Impostazioni.IvaRomana.equals("-1"))
			{

				romanaScontrini = new Scontrino[romana_qta];
				
				// The clone keeps the original lines for history, while each partition carries
				// only one share line.
				clonedScontrino = (Scontrino)Scontrino.deepClone(scontrino); 
				
				if ( division || divisionScontrino != null )
					applyClientDiscount(clonedScontrino);
				
				// Each share is the client amount divided by romana_qta and rounded; the cent
				// total copied on the next line lets the last partition absorb the rounding.
				double importo_proporzionale = Converti.arrotonda(scontrino.getImportoCliente() / romana_qta); // importo di ogni partizione
				
				long totalePezzoPartizione = Converti.doubleToAbsoluteInteger(scontrino.getImportoCliente(), 2); // copia del totale

				DbManager db = new DbManager();
				ArrayList<Iva> iva_data_all = db.getAllIvaEnable();
				db.close();
				
				RigaScontrino riga;
				
				// The cent remainder shrinks by one rounded share per partition, and the last
				// partition adds what is left. Example: 10.00 over 3 gives 3.33 per share; 1000 -
				// 3 x 333 = 1 cent, so the partitions are 3.33, 3.33 and 3.34 and they add up to
				// 10.00.
				for ( int en = 0; en < romana_qta; en++ ) 
				{
					// Each partition is a full copy of the receipt header with its lines replaced
					// by a single share line.
					romanaScontrini[en] = (Scontrino)Scontrino.deepClone(scontrino);
					romanaScontrini[en].Righe = new LinkedList<RigaScontrino>();
	
					riga = new RigaScontrino();
					
					// The line description is the fixed-menu text followed by whatever
					// asteriscaScontoCliente returns for that partition.
					riga.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso+romanaScontrini[en].asteriscaScontoCliente(); 
					riga.Qta = 1;
					
					// equalizzo tutte le partizioni
					totalePezzoPartizione = totalePezzoPartizione-Converti.doubleToAbsoluteInteger(importo_proporzionale, 2);
					
					// aggiungo ( o tolgo ) l'equalizzatore all'ultima partizione
					if ( en == romana_qta-1) 
						importo_proporzionale = importo_proporzionale+Converti.longToRelativeDouble(totalePezzoPartizione, 2);
					
					riga.setPrezzo(importo_proporzionale);
					
					// e rettifico i netti
					riga = editRow(riga, importo_proporzionale, iva_data_all);
					
					riga.setBuonoCompensato(false);
					romanaScontrini[en].Righe.add(riga);
	
					ArrayList<BuoniPasto> buoniPagati = new ArrayList<BuoniPasto>();
					
					// Every partition is paid entirely in cash for its own share, with no card,
					// voucher or unpaid amounts.
					Pagamento pagamento_alle = new Pagamento(importo_proporzionale);
					pagamento_alle.setDebit_cart(0);
					pagamento_alle.setCredit_car(0);
					pagamento_alle.setBuoni(buoniPagati);
					pagamento_alle.setContanti(importo_proporzionale);
					pagamento_alle.setNoincassoBeni(0.0);
					pagamento_alle.setNoincassoServizi(0.0);
					pagamento_alle.setNoincassoFatture(0.0);
	
					pagamento_alle.setNonFiscale(nonFiscale);
					pagamento_alle.setPagamentoCPay(0L);
					
					romanaScontrini[en].pagamento = pagamento_alle;
	
					if (StaticState.Impostazioni.AmountRoundedSW)
					{
						romanaScontrini[en].amountRoundedSW();
					}
	
					db = new DbManager();				
					if ( nonFiscale ) {

						// Adding en numbers the partitions one after another from the next value
						// read; the listener writes each partition's number under progrCounterKey
						// as that partition prints.
						romanaScontrini[en].setProgressivoScontrino((db.GetNextProgrPreconto()+en));
						
						progrCounterKey = "ProgrPreconto";	
	
						romanaScontrini[en].setDocumento(Scontrino.TipoDocumento.preconto);
					}
					else {
						
						romanaScontrini[en].setProgressivoScontrino((db.GetNextProgScontrino()+en));
						
						progrCounterKey = "ProgrScontrino";	
	
						romanaScontrini[en].setDocumento(Scontrino.TipoDocumento.scontrino);
					}
					db.close();
				}
	
				// All partitions go to one printer address, resolved once with the same ECR choice
				// used for single receipts.
				PrintManager printMgr = PrintManager.getInstance(context);
	
				DatiStampante data = new DatiStampante();
				
				if (StaticState.Impostazioni.UsaEcr_KOM && pData.firedFromTerminal == true)
				{
					data.ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM;
					data.porta = StaticState.Impostazioni.Porta_Ecr_KOM;
				}
				else
				{
					data.ip = StaticState.Impostazioni.Indirizzo_Ecr;
					data.porta = StaticState.Impostazioni.Porta_Ecr;
				}
				
				for ( Scontrino scAlle : romanaScontrini )
				{
					// A fresh PaymentInfo for each partition carries that partition's clerk data.
					data.payment_info = new PaymentInfo(); 
					data.payment_info.firedFromTerminal = pData.firedFromTerminal;
					
					if ( pData.clerk != 0)
					{
						DbManager db1 = new DbManager();
						
						Operatore operatore = db1.getOperatoreByID( pData.clerk, false );
	
						if ( operatore != null )
						{
							try
							{
								data.payment_info.clerkName  = operatore.Nome;
								data.payment_info.clerk = pData.clerk;
								scontrino.id_operatore = operatore.IdOperatore;
								
								scAlle.id_operatore = scontrino.id_operatore ;
							}
							catch ( Exception e ) {}
						}
						else
						{
							data.payment_info.clerkName = "";
						}
						
						db1.close();
					}
					
					// The same DatiStampante object is reused, so its receipt and payment info are
					// overwritten for each partition.
					data.scontrino = scAlle;
						
					// The listener's romana branch runs only while divisionScontrino is set, so it
					// must point at a partition before that partition is printed.
					divisionScontrino = data.scontrino;
					
					printMgr.stampaScontriniMultipli(  nonFiscale ? 1 : 0, data, printListener);						
				}
				
			} else
			{
				// The error toast is posted to the main looper and shows only when a service is
				// set and toasts are allowed.
				if (service != null && showToastError)
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public final void run() {
							Custom_Toast.makeText(service.getApplicationContext(), service.getApplicationContext().getResources().getString(R.string.not_IvaRomana_value), 0).show();
						}
					});
				return false;
			}
				
		} else
		{

			if ( scontrino.getCliente() == null ) 
			{
				// With no client, an unpaid amount counts as unpaid services when the receipt
				// contains services.
				if ( StaticState.getScontrinoNumServizi(scontrino) > 0)
				{
					pagamento.setNoincassoServizi(pagamento.getNoincassoBeni());
					pagamento.setNoincassoBeni(0);
				}
			}
			else // FATTURA
			{
				// With a client, an unpaid amount counts as unpaid invoices.
				pagamento.setNoincassoFatture(pagamento.getNoincassoBeni());
				pagamento.setNoincassoBeni(0);
			}
			
			if ( pagamento.isPagamentoValido() ) {
				
				// assegno l'eventuale buono 
				
				if ( pagamento.getValoreBuonoDaStamapare() > 0 ) {

					// creo la riga buono compensato 
					final double valoreBuono = pagamento.getValoreBuonoDaStamapare();

					// ... aggiungo la riga del buono scontato
					RigaScontrino riga = new RigaScontrino();
					riga.Descrizione = StaticState.Impostazioni.DescriLineaTiket;
					riga.Qta = 1;
					riga.setPrezzo(valoreBuono);
					riga.Iva = StaticState.Impostazioni.IvaTicket;
					riga.IvaEsenzione = "";
					riga.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket);
					riga.setPrezzoScontato(valoreBuono);
					riga.setBuonoCompensato(true);
					// The compensating voucher line is added to the main receipt only; in this
					// method it is not added to the division lines.
					scontrino.Righe.add(riga);

					buonoScontoPending  = true;
				}
			
				scontrino.pagamento = pagamento;

				// When enabled, software rounding is applied to the receipt before numbering and
				// printing.
				if (StaticState.Impostazioni.AmountRoundedSW)
				{
					scontrino.amountRoundedSW();
				}
				
				DatiStampante data = new DatiStampante();
				
				if (StaticState.Impostazioni.UsaEcr_KOM && pData.firedFromTerminal == true)  
				{
					data.ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM; 
					data.porta = StaticState.Impostazioni.Porta_Ecr_KOM;
				}
				else
				{
					data.ip = StaticState.Impostazioni.Indirizzo_Ecr;
					data.porta = StaticState.Impostazioni.Porta_Ecr;
				}
	
				
				DbManager db = new DbManager();				
				// A non-fiscal payment becomes a pre-bill with its own counter; otherwise it is a
				// receipt, or a dematerialised receipt when the receipt has a non-empty e-mail.
				if ( nonFiscale ) {

					scontrino.setProgressivoScontrino(db.GetNextProgrPreconto());
					
					progrCounterKey = "ProgrPreconto";	

					scontrino.setDocumento(Scontrino.TipoDocumento.preconto);
				}
				else {
					
					scontrino.setProgressivoScontrino(db.GetNextProgScontrino());

					progrCounterKey = "ProgrScontrino";	

					scontrino.setDocumento(Scontrino.TipoDocumento.scontrino); // SCONTRINO
					
					if (scontrino.getDemaEmail() != null && !scontrino.getDemaEmail().equals("") )
						scontrino.setDocumento(Scontrino.TipoDocumento.scontrino_dematerializzato);
	
				}

				db.close();

				// The same division choice as the invoice path; with no lines left to print the
				// method returns completed without printing.
				if ( division && !romana) {

					buildDivisionScontrino( );
					data.scontrino = divisionScontrino;
					
				} 
				else {
					divisionScontrino = null;
					data.scontrino = scontrino;
				}
				
				// TESTA LA PRESENZA DI QUALCHE RIGA
				if ( data.scontrino.Righe.size() < 1 )
					return completed;
				
				data.payment_info = new PaymentInfo(); 
				data.payment_info.firedFromTerminal = pData.firedFromTerminal;

				if ( pData.clerk != 0)
				{
					DbManager db1 = new DbManager();
					Operatore operatore = db1.getOperatoreByID( pData.clerk, false );

					if ( operatore != null )
					{
						try
						{
							data.payment_info.clerkName  = operatore.Nome;
							data.payment_info.clerk = pData.clerk;
							scontrino.id_operatore = operatore.IdOperatore;
							divisionScontrino.id_operatore = scontrino.id_operatore ;
						}
						catch ( Exception e ) {}
					}
					else
					{
						data.payment_info.clerkName = "";
					}
					
					db1.close();
				}
				
				// The receipt is queued first and the voucher receipt is built and queued after
				// it, with no pause between them in this path.
				if ( buonoScontoPending && StaticState.Impostazioni.buonoScontoEnable) {

					PrintManager printMgr = PrintManager.getInstance(context);

					final double valoreBuono = scontrino.pagamento.getValoreBuonoDaStamapare();
					
					printMgr.stampaScontrinoLento(nonFiscale ? 1 : 0, data, printListener);

					// aggiungo la riga al buono sconto
					RigaScontrino riga = new RigaScontrino();
					buonoScontoScontrino = new Scontrino();
					if (!buonoScontoScontrino.isInizializzato())
					{
						buonoScontoScontrino.setDataApertura(new Date());
						buonoScontoScontrino.setCliente(null);
						buonoScontoScontrino.setInizializzato(true);
					}

					riga.setID_ContiAperti(0);
					riga.Descrizione = resources.getString(R.string.buono_sconto);
					riga.IdArticolo = 0;
					riga.TipoSconto = RigaScontrino.TipoScontoRiga.NessunoSconto; 
					riga.IdSeparatore = 0;
					riga.Sconto = 0;
					riga.setPrezzo(valoreBuono);
					riga.Qta = 1;
					riga.Stampato = false;

					DbManager voucherDb = new DbManager();
					int voucherCounter = voucherDb.GetNextProgrBuonoSconto();
					voucherDb.close();

					buonoScontoScontrino.setProgressivoScontrino(voucherCounter);

					buonoScontoScontrino.setDocumento(Scontrino.TipoDocumento.buonoSconto);
					buonoScontoScontrino.setCausale("Buono sconto");

					riga.setPrezzoScontato(valoreBuono);
					riga.Iva = StaticState.Impostazioni.IvaTicket;
					riga.IvaEsenzione = "";
					riga.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket);
					double importoNetto = valoreBuono / ((riga.Iva / 100) + 1);
					riga.setPrezzoScontato(importoNetto);
					
					buonoScontoScontrino.Righe.add(riga);

					Pagamento voucherPagamento = new Pagamento();
					
					buonoScontoScontrino.pagamento = voucherPagamento;

					// stampa buono sconto
					printMgr = PrintManager.getInstance(context);

					DatiStampante voucherData = new DatiStampante();
					
					voucherData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
					voucherData.porta = StaticState.Impostazioni.Porta_Ecr;
					voucherData.scontrino = buonoScontoScontrino;
					
					if ( StaticState.spool_abilitato )
					{
						PrintManagerSpool pms = PrintManagerSpool.getInstance(context);
					
						// Unlike the invoice path, the spooled voucher here is given the listener,
						// and its counter and history are still written immediately.
						pms.StampaBuonoSconto(voucherData,printListener);
						buonoScontoPending = false;
		
						if (buonoScontoScontrino != null) {
	
							db = new DbManager();
							db.updatePreferencesProgressiveCounters("ProgrTicket",""+buonoScontoScontrino.getProgressivoScontrino());
							db.StoricizzaConto( buonoScontoScontrino, context );
							db.close();
							
							buonoScontoScontrino = null;
						}
					}
					else
						printMgr.stampaBuonoSconto(voucherData, printListener);

				} else 
					PrintManager.getInstance(context).stampaScontrinoLento(nonFiscale ? 1 : 0, data, printListener);

			} 
		}
		
		return completed;
	}

	/**
	 * Receives printer results for the enclosing instance and updates its fields, so it must not
	 * be shared between instances.
	 */
	public final class PaymentPrintListener extends StampanteListener {

		/**
		 * Position of the next romana partition expected to report success; it returns to 0 after
		 * the last one.
		 */
		public int romanaIndex = 0;

		public PaymentPrintListener() {

			super();

			// The listener is created with LoopEnabled turned off.
			this.LoopEnabled = false;
		}

		@Override
		public final void stampaToast(final String s) {

			 // intentionally left blank
        }

		/**
		 * Only SUCCESS, the two no-connection results and the four license results are handled;
		 * any other result changes nothing.
		 */
		@Override
		public final void riceviMessaggio(RispostaStampante risposta) {
			
			DbManager db = null;
			int divren = 0;
			
			switch ( risposta ) {
			
				case SUCCESS:

					// In analytic division, a success with no division receipt leaves nothing to
					// store.
					if ( division && !romana ) {
						
						if ( divisionScontrino == null )
							divren = 1;
					}
					else if ( romana && divisionScontrino != null ) {
						
						// Each romana success stores the current partition's counter, then a copy
						// of the full cloned receipt carrying that partition's payment, document
						// type, clerk and number; the flag passed to StoricizzaConto is true only
						// for the last partition.
						db = new DbManager();
						
						if ( romanaScontrini != null  ) {
							
							db.updatePreferencesProgressiveCounters(progrCounterKey,""+romanaScontrini[romanaIndex].getProgressivoScontrino());
							clonedScontrino.pagamento = romanaScontrini[romanaIndex].pagamento;
							
							Scontrino scClone = (Scontrino)Scontrino.deepClone(clonedScontrino);
							scClone.setDocumento(romanaScontrini[romanaIndex].getDocumento());
							scClone.id_operatore = romanaScontrini[romanaIndex].id_operatore;
							scClone.setProgressivoScontrino(romanaScontrini[romanaIndex].getProgressivoScontrino());
							
							db.StoricizzaConto( scClone, false, true, (romanaIndex == (romana_qta-1)), context );
						}
						else
						{
							db.updatePreferencesProgressiveCounters(progrCounterKey,""+divisionScontrino.getProgressivoScontrino());
							romanaScontrini[romanaIndex].Righe = clonedScontrino.Righe;
							db.StoricizzaConto( divisionScontrino, context );
						}
							
						db.close();
						
						// After the last partition the romana state is cleared and completed is
						// set; earlier partitions set divren so the single-receipt storing below
						// is skipped.
						romanaIndex++;
						if ( romanaIndex == romana_qta) {
							
							romana = false;
							romana_qta = 0;
							
							romanaIndex = 0;
							
							divisionScontrino = null;
							romanaScontrini = null;
							
							completed = true;
							return;
						}
						
						divren = 1; // indico che lo scontrino non è ancora stato totalmente scaricato!
					}
					else if ( scontrino == null )
						divren = 1;

					// A pending voucher receipt takes this success: it is stored under the voucher
					// counter and the method breaks before the receipt storing below.
					if ( buonoScontoScontrino != null) {
						
						db = new DbManager();
						db.updatePreferencesProgressiveCounters("ProgrTicket",""+buonoScontoScontrino.getProgressivoScontrino());
						db.StoricizzaConto( buonoScontoScontrino, context );
						db.close();
						buonoScontoScontrino = null;

						clearDivisionSconto(PaymentStaticClass.this);
						break;
					}
					
					// divren 0 means the document just printed is final: its counter and history
					// are stored and completed is set.
					if ( divren == 0 )
					{
						// scarico contanti a storico
						db = new DbManager();

						// Whole receipts and romana store the main receipt; analytic division
						// stores the division receipt through its own history call.
						if ( !division || romana )
						{
							db.updatePreferencesProgressiveCounters(progrCounterKey,""+scontrino.getProgressivoScontrino());
							db.StoricizzaConto( scontrino, context );
							
							if ( scontrino.pagamento.getResto() > 0 ) {
								context.getString(R.string.resto_da_ridare);
								Converti.ArrotondaEccesso(scontrino.pagamento.getResto());
							}
						}
						else
						{
							db.updatePreferencesProgressiveCounters(progrCounterKey,""+divisionScontrino.getProgressivoScontrino());
							
							if ( division && !romana )
								db.StoricizzaContoDivisioneAnalitica( divisionScontrino, context );
							else
								db.StoricizzaConto( divisionScontrino, context );
							
							if ( divisionScontrino.pagamento.getResto() > 0 ) {
								context.getString(R.string.resto_da_ridare);
								Converti.ArrotondaEccesso(divisionScontrino.pagamento.getResto());
							}
						}
						db.close();

						// Clearing runs before completed is set, so division state is settled when
						// callers see completed.
						clearDivisionSconto(PaymentStaticClass.this);
						
						completed = true;
						break;
					}
					
					// Partial results outside romana, such as analytic division with no division
					// receipt, still reset the division state.
					if ( !romana )
					{
						if ( buonoScontoScontrino != null) {
							
							db = new DbManager();
							db.updatePreferencesProgressiveCounters("ProgrTicket",""+buonoScontoScontrino.getProgressivoScontrino());
							db.StoricizzaConto( buonoScontoScontrino, context );
							db.close();
							buonoScontoScontrino = null;
						}
						
						clearDivisionSconto(PaymentStaticClass.this);
					}
					
					break;
					
				case NO_CONNECTION:
				case NO_CONNECTION_NOTFISCALPRINTER:
		            
					// A lost connection shows a long toast with the result's message and leaves
					// completed false.
					final Context ctx = context;
					String rispostaRisorsa = ctx.getResources().getString(risposta.getValue());
			        new Handler(ctx.getMainLooper()).post(new LongToastRunnable(ctx, rispostaRisorsa)); 
					
					break;
					
				case LICENSE_POSA_NOT_VALID:
				case LICENSE_POSA_NOT_PRESENT:
				case LICENSE_POSA_NOT_VALID_PRINTER_OK_BUT_NF:
				case LICENSE_KOM_NOT_VALID:
					final Context actx = context ;
					String rispostaRisorsa2 = actx.getResources().getString(risposta.getValue());
			        new Handler(actx.getMainLooper()).post(new LongToastRunnable(actx, rispostaRisorsa2));
			        
			        // License failures show the message and set completed, so callers stop
			        // waiting.
			        completed = true;
					
					break;
			} 
		}
	}
	
	/**
	 * Any exception is printed and swallowed; divisionScontrino then stays null if the copy
	 * failed, or keeps whatever was built before the failure.
	 */
	public final void buildDivisionScontrino( )
	{
		divisionScontrino = null;
		
		try {
			divisionScontrino = (Scontrino)(Scontrino.deepClone(scontrino));

			// When the copied full line list is empty, the division receipt keeps all of the
			// cloned receipt's lines.
			if (righe.size() > 0) {

				Iterator<RigaScontrino> it = null;
				RigaScontrino riga = null;

				divisionScontrino.Righe = new LinkedList<RigaScontrino>();
				it = righeDivisione.iterator();
				while (it.hasNext()) {
					riga = it.next();
					
					// Regular lines are set to their consumed quantity, while a compensating
					// voucher line always counts once.
					if ( riga.IsBuonoCompensato() )
						riga.Qta = 1; // se il buono attraversa la divisione ... lo considero per il totale del conto
					else
						riga.Qta = riga.QtaConsumata;
					
					divisionScontrino.Righe.add(riga);
				}
			}
			
			// The discount is applied only for a positive client discount, matching the check used
			// for totaleDivisione.
			if ( divisionScontrino.getCliente() != null ) 
				if ( divisionScontrino.getCliente().Sconto > 0 ) 
					applyClientDiscount(divisionScontrino);
			
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * A pending enabled voucher only clears its flag and leaves the division receipt in place;
	 * otherwise analytic division drops the division receipt, but only while the main receipt
	 * still has pieces left.
	 */
	public static void clearDivisionSconto(PaymentStaticClass sc)
	{
		// rimuovo i riferimenti al buono ...
		if (sc.buonoScontoPending  && StaticState.Impostazioni.buonoScontoEnable)
			sc.buonoScontoPending  = false;
		else
		{
			if ( sc.division  && !sc.romana) { // metodo di divisione analitico
		
				if (sc.divisionScontrino != null) {
					
					if ( sc.scontrino.getNumPezzi(true) <= 0) 
						; // non cancello niente se nel conto non restano pezzi
					else
						sc.divisionScontrino = null;
				}
			}
		}
	}
	
	/**
	 * The service's application context is used for the romana error toast.
	 */
	public void setService(Service service) {
		this.service = service;
	}
	
	/**
	 * The credit amount always starts as unpaid goods; directPayment later moves it to services or
	 * invoices as needed.
	 */
	public final Pagamento buildPagamento(double importo, PaymentInfo pData) {
		
		Pagamento pagamento = new Pagamento(importo);
		
		pagamento.setDebit_cart(pData.amount_debit);
		pagamento.setCredit_car(pData.amount_creditcard);
		pagamento.setContanti(pData.amount_cash);
		pagamento.setNoincassoBeni(pData.amount_credit);
		
		// The app-payment amount is passed as a long from doubleToAbsoluteInteger with 2 decimals,
		// the same scaling directFattura uses for its cent comparisons.
		pagamento.setPagamentoCPay(Converti.doubleToAbsoluteInteger(pData.amount_cpay,2));

		pagamento.setNonFiscale(nonFiscale);
		
		return pagamento;
	}
	
	/**
	 * Needs a receipt with a client; any non-zero discount, negative included, is fed through the
	 * receipt's input sequence, and separators, VAT and discounts are then recalculated whenever a
	 * client is present.
	 */
	public static void applyClientDiscount(Scontrino scontrino)
	{
		if ( scontrino.getCliente() != null ) {
			
			if ( scontrino.getCliente().Sconto != 0) {

				scontrino.AddInput("sub");
				scontrino.AddInput(String.valueOf(scontrino.getCliente().Sconto));
				scontrino.AddSconto();
			}
		
			scontrino.riordinaSeparatoriERicalcolaIveESconti();
		}
	}

	/**
	 * Only a registered client (ID above 0) with VAT data overrides the rate on article lines;
	 * separators, discount lines, Monopoli articles and lines without article data keep their own
	 * rate.
	 */
	public static void applyClientIva(Scontrino scontrino)
	{
		if ( scontrino.getCliente() != null ) {
			
			if ( scontrino.getCliente().ID_Clienti > 0 )
				if ( scontrino.getCliente().iva_data != null ) {
					
					double iva_attuale = scontrino.getCliente().iva_data.getValore();
					Iterator<RigaScontrino> it = scontrino.Righe.iterator();
					while (it.hasNext()) {
						RigaScontrino r = it.next();
						
						if ( !r.IsSeparatore() && !r.IsSconto() && !r.IsArticoloMonopoli()) {

							if ( r.articoli_data != null ) {
								
								r.articoli_data.IVA = scontrino.getCliente().iva_data.getValore();
								r.articoli_data.reparto_data.Aliquota = scontrino.getCliente().iva_data.getValore();
								
								r.articoli_data.IVAEsenzione = scontrino.getCliente().iva_data.getCodiceEsenzione();
								r.articoli_data.reparto_data.CodiceEsenzione = scontrino.getCliente().iva_data.getCodiceEsenzione();
								
								r.articoli_data.IVAIdECR = scontrino.getCliente().iva_data.getID();
								r.articoli_data.reparto_data.iohelp_iva_data = scontrino.getCliente().iva_data;
								r.articoli_data.reparto_data.NumeroAssegnato = scontrino.getCliente().iva_data.getID();
								
								// The stored net price removes the client rate from the gross:
								// 12.20 at 22 gives 12.20 / 1.22 = 10.00.
								r.articoli_data.prezzoNettoStorico = r.getPrezzo() / ((scontrino.getCliente().iva_data.getValore()+100)/100);
								
								r.Iva = iva_attuale;
								r.IvaEsenzione = scontrino.getCliente().iva_data.getCodiceEsenzione();
								r.IVAIdECR = scontrino.getCliente().iva_data.getID();
							}
						}
					}

					// Nets and VAT totals are recomputed once, after all lines have changed.
					scontrino.calcolaNettieIve();
				}
		}
	}

	/**
	 * Accepts an optional sign, digits and an optional decimal part with a point; since the digits
	 * are optional, a bare sign or an empty string also matches.
	 */
	public boolean isNumeric(String str) {
		return str.matches("[+-]?\\d*(\\.\\d+)?");
	}

	/**
	 * Uses the same pattern as isNumeric.
	 */
	public boolean isNumeric1(String str) {
		return str.matches("[+-]?\\d*(\\.\\d+)?");
	}

	/**
	 * IvaRomana is read as an index into the enabled VAT list; an index out of range leaves the
	 * row's rate unchanged, while IVAIdECR is set to the index in every case. A value that is not
	 * an integer makes Integer.parseInt throw.
	 */
	public RigaScontrino editRow(RigaScontrino row, double importo, ArrayList<Iva> iva_data_all) {

		if (Integer.parseInt(StaticState.Impostazioni.IvaRomana) >= 0
				&& Integer.parseInt(StaticState.Impostazioni.IvaRomana) < iva_data_all.size()) {
			row.Iva = iva_data_all.get(Integer.parseInt(StaticState.Impostazioni.IvaRomana)).Valore;
		}
		row.IvaEsenzione = "";
		row.IVAIdECR = Integer.parseInt(StaticState.Impostazioni.IvaRomana);
		// Net equals gross divided by one plus the rate: 11.00 at 10 gives 10.00.
		double importoNetto = importo / ((row.Iva / 100) + 1);
		row.setPrezzoScontato(importoNetto);

		return row;
	}

	/**
	 * Fills romanaScontrini and clonedScontrino with the same share split as directPayment's
	 * romana branch, then returns the share amounts in order, without numbering or printing
	 * anything. It expects romana_qta to be at least 1.
	 */
	public List<Double> getDouchPrice() {

		List<Double> prices = new ArrayList<Double>();
		RigaScontrino riga;
		romanaScontrini = new Scontrino[romana_qta];

		clonedScontrino = (Scontrino) Scontrino.deepClone(scontrino);

		for (RigaScontrino r : clonedScontrino.Righe) {

			// Unlike directPayment, the clone's quantities are divided among the partitions;
			// separators and Monopoli articles keep their quantity.
			if (!r.IsSeparatore() && !r.IsArticoloMonopoli())
				r.Qta = r.Qta / romana_qta; // divido le quantità fra tutte le partizioni
		}

		// The client discount is always applied to the clone here, whatever the division flags
		// say.
		applyClientDiscount(clonedScontrino);

		double importo_proporzionale = Converti.arrotonda(scontrino.getImportoCliente() / romana_qta); // importo di
																										// ogni partizione

		long totalePezzoPartizione = Converti.doubleToAbsoluteInteger(scontrino.getImportoCliente(), 2); // copia del
																											// totale

		DbManager db = new DbManager();
		ArrayList<Iva> iva_data_all = db.getAllIvaEnable();
		db.close();

		for (int en = 0; en < romana_qta; en++) {
			romanaScontrini[en] = (Scontrino) Scontrino.deepClone(scontrino);
			romanaScontrini[en].Righe = new LinkedList<RigaScontrino>();

			riga = new RigaScontrino();

			riga.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso
					+ romanaScontrini[en].asteriscaScontoCliente();
			riga.Qta = 1;

			// equalizzo tutte le partizioni
			totalePezzoPartizione = totalePezzoPartizione
					- Converti.doubleToAbsoluteInteger(importo_proporzionale, 2);

			// aggiungo ( o tolgo ) l'equalizzatore all'ultima partizione
			if (en == romana_qta - 1)
				importo_proporzionale = importo_proporzionale
						+ Converti.longToRelativeDouble(totalePezzoPartizione, 2);

			riga.setPrezzo(importo_proporzionale);

			// e rettifico i netti
			riga = editRow(riga, importo_proporzionale, iva_data_all);

			riga.setBuonoCompensato(false);
			romanaScontrini[en].Righe.add(riga);

			ArrayList<BuoniPasto> buoniPagati = new ArrayList<BuoniPasto>();

			Pagamento pagamento_alle = new Pagamento(importo_proporzionale);
			pagamento_alle.setDebit_cart(0);
			pagamento_alle.setCredit_car(0);
			pagamento_alle.setBuoni(buoniPagati);
			pagamento_alle.setContanti(importo_proporzionale);
			pagamento_alle.setNoincassoBeni(0.0);
			pagamento_alle.setNoincassoServizi(0.0);
			pagamento_alle.setNoincassoFatture(0.0);
			pagamento_alle.setNonFiscale(nonFiscale);

			romanaScontrini[en].pagamento = pagamento_alle;

			// The last share carries the rounding remainder, so the list adds up to the client
			// amount: 25.00 over 4 gives four shares of 6.25.
			prices.add(importo_proporzionale);
		}
		return prices;
	}
	
	/**
	 * Converts terminal table data into a PaymentInfo with FillamountData and runs the same
	 * payment flow.
	 */
	public boolean directPayment( final TerminalTableItem CPayData, Tavolo tavolo )
	{
		final PaymentInfo pData = new PaymentInfo();
		pData.FillamountData(CPayData);

		return directPayment(pData, tavolo);
	}

	/**
	 * Controls only the romana VAT error toast in directPayment.
	 */
	public void setShowToastError(boolean showToastError) {
		this.showToastError = showToastError;
	}
}

package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.PosPayment.PosPaymentReceipt;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.KeyboardHelper;
import unnamed.NumberFormatHelper;
import unnamed.ResourceTextHelper;
import unnamed.StringBuilderFactory;
import unnamed.TextCenterHelper;

/**
 * Builds each document as a list of command codes and character codes. The list is converted with
 * Converti.IntArrayToPrinterByteArray and sent through commPort. The command tables are static, so
 * all instances share them.
 */
@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {
           
    // Larghezza max stampa indicata in caratteri compresi gli spazi
    public int larghezza = 27;
    
    // Tabella per la riga doppia grassetto
    public static Integer[] Cmd_RigaDoppiaGrass;
    
    // Tabella per la riga grassetto normale
    public static Integer[] Cmd_RigaGrass;
    
    // Tabella per la riga grassetto media
    public static Integer[] Cmd_RigaMediaGrass;
    
    // Tabella per la riga normale
    public static Integer[] Cmd_RigaNormale;

    // Tabella per la stringa grassetto
    public static Integer[] Cmd_SetGrassetto;
    
    // Tabella per far stampare e far avanzare la stampante
    public static Integer[] Cmd_PrintAndFeed;
    
    // tabella per stampare un nuovo rigo
    public static Integer[] Cmd_Newline;
    
    // tabella comandi per tagliare la carta
    public static Integer[] Cmd_PaperCut;
   
    // tabella per scrivere sul display
    public static Integer[] Cmd_WriteDisplay;
    
    // comando per emettere il bip acustico
    public static Integer[] Cmd_AcousticBuzz;

    // comando per aprire il cassetto di stampanti
    public static Integer[] Cmd_CashDrawerOpen;
    
    /**
     * Every print method writes its whole document here in one call and then flushes.
     */
    public CommPort commPort;
    /**
     * The print methods build into their own local lists or parameters of the same name, not into
     * this field.
     */
    public ArrayList<Integer> buffer = new ArrayList<>();	    
    
    /**
     * Parametri necessari per la stampa (Puntatore allo scontrino e stampante)
     */
    public DatiStampante datiStampante;
    
    /**
     * Appends the customer block to the given buffer without sending it. A null customer adds
     * nothing.
     */
    public final void printCustomerDetails(ArrayList<Integer> buffer, Cliente cliente) {
    	if (cliente == null) return;
    	
    	writeOutputStream(buffer, Cmd_RigaNormale);
    	writeOutputStream(buffer, resource.getString(R.string.Spettabile) + ":");
		writeOutputStream(buffer, Cmd_Newline);
		
		writeOutputStream(buffer, Cmd_RigaDoppiaGrass);
		writeOutputStream(buffer, cliente.RagioneSociale);
		writeOutputStream(buffer, Cmd_Newline);

		writeOutputStream(buffer, Cmd_RigaNormale);
		// Address, P.Iva and C.F. each get a line only when they are not blank after trimming.
		if (cliente.Indirizzo != null && !cliente.Indirizzo.trim().isEmpty()) {			
			writeOutputStream(buffer, cliente.Indirizzo);
			writeOutputStream(buffer, Cmd_Newline);			
		}
		
		// A single CAP, Comune and Provincia line is printed if any one of the three is not blank.
		if ((cliente.Comune != null && !cliente.Comune.trim().isEmpty()) ||
		    (cliente.Provincia != null && !cliente.Provincia.trim().isEmpty()) || 
		    (cliente.CAP != null && !cliente.CAP.trim().isEmpty())) {
			StringBuilder cs = new StringBuilder();
		    cs.append(cliente.CAP).append(" ").append(Converti.EcrStringConversion(cliente.Comune)).append(" ");
		    StringBuilderFactory.appendAndWrite(cs, cliente.Provincia, buffer);
			writeOutputStream(buffer, Cmd_Newline);			
		}
		
		if (cliente.PartitaIVA != null && !cliente.PartitaIVA.trim().isEmpty()) {
			String strPIVA = Center(StringBuilderFactory.newBuilder("P.Iva ").append(cliente.PartitaIVA).toString(), larghezza);
			writeOutputStream(buffer, strPIVA);
			writeOutputStream(buffer, Cmd_Newline);						
		}
		if (cliente.CodiceFiscale != null && !cliente.CodiceFiscale.trim().isEmpty()) {
			String strCODFISC = Center(StringBuilderFactory.newBuilder("C.F. ").append(cliente.CodiceFiscale).toString(), larghezza);
			writeOutputStream(buffer, strCODFISC);
			writeOutputStream(buffer, Cmd_Newline);		
		}
		
		// The closing separator is always written, even when only the name was printed.
		writeOutputStreamSeparatorLine(buffer, larghezza);
		writeOutputStream(buffer, Cmd_Newline);		
    }

    /**
     * Unlike printCustomerDetails, fields here are tested only for null. An empty string still
     * yields a centred empty line.
     */
    public final void printCustomerCentered(ArrayList<Integer> buffer, Cliente cliente) {
    	if (cliente == null) return;
    	
    	writeOutputStream(buffer, Cmd_RigaNormale);
    	writeOutputStream(buffer, resource.getString(R.string.Spettabile) + ":");
		writeOutputStream(buffer, Cmd_Newline);
		
		writeOutputStream(buffer, Cmd_RigaMediaGrass);
		// The indent is (larghezza - name length)/2 with integer division. Example: width 27 and
		// an 11-character name give 8 blanks.
		StringBuilder cs = new StringBuilder().append(padLeft(" ", (larghezza - cliente.RagioneSociale.length()) / 2));
		StringBuilderFactory.appendAndWrite(cs, cliente.RagioneSociale, buffer);
		writeOutputStream(buffer, Cmd_Newline);

		writeOutputStream(buffer, Cmd_RigaNormale);
		if (cliente.PartitaIVA != null) {
			String strPIVA = Center(cliente.PartitaIVA, larghezza);
			writeOutputStream(buffer, strPIVA);
			writeOutputStream(buffer, Cmd_Newline);						
		}
		if (cliente.CodiceFiscale != null) {
			String strCODFISC = Center(cliente.CodiceFiscale, larghezza);
			writeOutputStream(buffer, strCODFISC);
			writeOutputStream(buffer, Cmd_Newline);		
		}				
		if (cliente.Indirizzo != null) {
			String strINDIRIZZO = Center(cliente.Indirizzo, larghezza);
			writeOutputStream(buffer, strINDIRIZZO);
			writeOutputStream(buffer, Cmd_Newline);		
		}
		if (cliente.Comune != null) {
			String strCOMUNE = Center(cliente.Comune, larghezza);
			writeOutputStream(buffer, strCOMUNE);
			writeOutputStream(buffer, Cmd_Newline);		
		}
		if (cliente.Provincia != null) {
			String strPROVINCIA = Center(cliente.Provincia, larghezza);
			writeOutputStream(buffer, strPROVINCIA);
			writeOutputStream(buffer, Cmd_Newline);		
		}
		
		writeOutputStreamSeparatorLine(buffer, larghezza);
		writeOutputStream(buffer, Cmd_Newline);		
    }
    
    /**
     * Each bank field prints only when it is non-null and not "". The trailing separator is
     * written only if at least one field printed, so no stray rule appears when none are set.
     */
    public final void printBankDetails(ArrayList<Integer> buffer) {
    	boolean bankDetailsPrinted = false;
    	if (StaticState.Impostazioni.RemoteDataIB_desc != null && 
    		!StaticState.Impostazioni.RemoteDataIB_desc.equals("")) {
			writeOutputStream(buffer, Cmd_RigaNormale);
			writeOutputStream(buffer, StaticState.Impostazioni.RemoteDataIB_desc);
			writeOutputStream(buffer, Cmd_Newline);
			bankDetailsPrinted = true;
		}

		if (StaticState.Impostazioni.RemoteDataIBAN_desc != null && 
			!StaticState.Impostazioni.RemoteDataIBAN_desc.equals("")) {
			writeOutputStream(buffer, Cmd_RigaNormale);					
			StringBuilder cs = new StringBuilder();
			ResourceTextHelper.appendString(resource, R.string.IBAN_desc_label, cs, ": ");
			StringBuilderFactory.appendAndWrite(cs, StaticState.Impostazioni.RemoteDataIBAN_desc, buffer);
			writeOutputStream(buffer, Cmd_Newline);
			bankDetailsPrinted = true;
		}

		if (StaticState.Impostazioni.RemoteDataBIC_desc != null && 
			!StaticState.Impostazioni.RemoteDataBIC_desc.equals("")) {
			writeOutputStream(buffer, Cmd_RigaNormale);
			StringBuilder cs = new StringBuilder();
			ResourceTextHelper.appendString(resource, R.string.BIC_desc_label, cs, ": ");
			StringBuilderFactory.appendAndWrite(cs, StaticState.Impostazioni.RemoteDataBIC_desc, buffer);
			writeOutputStream(buffer, Cmd_Newline);
			bankDetailsPrinted = true;
		}

		if (bankDetailsPrinted) {
			writeOutputStreamSeparatorLine(buffer, larghezza);
			writeOutputStream(buffer, Cmd_Newline);		    			
		}
    }
    
	/**
	 * Scrive le due righe del display collegato alla stampante
	 */
	@Override
	public StampanteListener.RispostaStampante scriviDisplay() throws IOException {

		ArrayList<Integer> buffer = new ArrayList<Integer>();		
		writeOutputStream(buffer, Cmd_WriteDisplay);
		
		// Each display line is cut to its first 20 characters and padded to 20. The display
		// command is therefore always followed by exactly 40 characters.
		if (datiStampante.display_line1.length() > 20)
			writeOutputStream(buffer, padLeft(datiStampante.display_line1.substring(0, 20), 20));
		else
			writeOutputStream(buffer, padLeft(datiStampante.display_line1, 20));
			
		if (datiStampante.display_line2.length() > 20)
			writeOutputStream(buffer, padLeft(datiStampante.display_line2.substring(0, 20), 20));
		else
			writeOutputStream(buffer, padLeft(datiStampante.display_line2, 20));
		
		Integer[] array = buffer.toArray(new Integer[buffer.size()]);
        byte[] sBuffer = Converti.IntArrayToPrinterByteArray(array, false);	
	        
        // The cover is checked after the buffer is built. A non-zero status sends nothing and is
        // returned as is.
        int retvalCoverStatus = readCoverStatus();
        if (retvalCoverStatus == 0) {		        	
        	commPort.write(sBuffer, 0, sBuffer.length);	        
        	commPort.flush();	        	
	        return fromErrorCode(retvalCoverStatus);	        
        } else
        	return fromErrorCode(retvalCoverStatus);
	}

    @Override
	public StampanteListener.RispostaStampante stampaDGFE(String xmlBuffer)
			throws IOException {
    	
    	Integer[] arrayInt = Converti.getUnicodeIntegers(xmlBuffer);
    	// Arrays.asList gives a fixed-size list backed by the array, so the overload can read it
    	// but cannot add to it.
    	List<Integer> buffer = Arrays.asList(arrayInt);

    	return stampaDGFE(buffer);		
	}
    
    /**
     * Stampa su carta le ricevute del pagamento POS (cliente ed esercente) presenti nello scontrino.
     */
    @Override
    public StampanteListener.RispostaStampante stampaPosReceipt() throws IOException {

    	Scontrino scontrino = datiStampante.scontrino;
        
    	// The cover is checked before the null receipt test, so an open cover wins over DOC_EMPTY.
    	int retvalCoverStatus = readCoverStatus();
        if (retvalCoverStatus != 0) {
        	return fromErrorCode(retvalCoverStatus);
        }
        
        // larghezza stays at its current value for 60 mm paper. Otherwise it is replaced by the
        // driver width and keeps that value for later calls.
        if (!datiStampante.Carta60mm)
        	larghezza = getPrinterWidth();
        	        
        if (scontrino == null) {
	       	 return StampanteListener.RispostaStampante.DOC_EMPTY;
        }

	    ArrayList<Integer> buffer = new ArrayList<Integer>();
	    boolean documentoVuoto = true;

	   	// ***************************************************************	    	
	    // Esegue la stampa del receipt cliente se presente
    	// ***************************************************************	
	    String PosPaymentCustomerSerialized = scontrino.posPaymentCustomerSerialized;
    	// The customer and merchant receipts go into one buffer. Each has its own header, feed,
    	// cut and buzz. A JSON parse failure is treated the same as an absent receipt.
    	if (PosPaymentCustomerSerialized != null && PosPaymentCustomerSerialized.length() > 0) {	    
    	    			
	    	PosPaymentReceipt resultPay = null;
	    	try {
	    		resultPay = new Gson().fromJson(PosPaymentCustomerSerialized, PosPaymentReceipt.class);	    		
	    	} catch (Exception ex) {	    		
	    		resultPay = null;
	    	}
	    	
	    	if (resultPay != null) {
	    		List<String> printLines = resultPay.getPrintLines();
	    		if (printLines.size() > 0) {
	    			writeOutputStreamHeaderInt(buffer, larghezza);
	    			writeOutputStream(buffer, Cmd_Newline);

    	            writeOutputStream(buffer, Cmd_RigaNormale);    				
	    			for (int j = 0; j < printLines.size(); j++) {    				    				
	    				// Lines are written back to back, with no Cmd_Newline between them.
	    				writeOutputStream(buffer, Center(printLines.get(j), larghezza));
	    			}
	    			writeOutputStream(buffer, Cmd_PrintAndFeed);
	    			// The literal 8 is appended right after Cmd_PrintAndFeed and before
	    			// Cmd_PaperCut in every document of this class. Keep it in that position.
	    			buffer.add(8);
                    writeOutputStream(buffer, Cmd_PaperCut);
	    			writeOutputStream(buffer, Cmd_AcousticBuzz);    			    			
	    			documentoVuoto = false;
	    		}
	    	}
    	}

    	
    	// ***************************************************************	    	
	    // Esegue la stampa del receipt esercente se presente
    	// ***************************************************************	
	    String PosPaymentMerchantSerialized = scontrino.posPaymentMerchantSerialized;
    	if (PosPaymentMerchantSerialized != null && PosPaymentMerchantSerialized.length() > 0) {	    
    	    			
	    	PosPaymentReceipt resultPay = null;
	    	try {
	    		resultPay = new Gson().fromJson(PosPaymentMerchantSerialized, PosPaymentReceipt.class);	    		
	    	} catch (Exception ex) {	    		
	    		resultPay = null;
	    	}
	    	
	    	if (resultPay != null) {
	    		List<String> printLines = resultPay.getPrintLines();
	    		if (printLines.size() > 0) {
	    			writeOutputStreamHeaderInt(buffer, larghezza);
	    			writeOutputStream(buffer, Cmd_Newline);

	                writeOutputStream(buffer, Cmd_RigaNormale);    				
	    			for (int j = 0; j < printLines.size(); j++) {    				    				
	    				writeOutputStream(buffer, Center(printLines.get(j), larghezza));
	    			}
	    			writeOutputStream(buffer, Cmd_PrintAndFeed);
	    			buffer.add(8);
	    			writeOutputStream(buffer, Cmd_PaperCut);
	    			writeOutputStream(buffer, Cmd_AcousticBuzz);    			    			
	    			documentoVuoto = false;
	    		}
	    	}
    	}
    	
    	// DOC_EMPTY is returned only when neither receipt produced any lines. In that case nothing
    	// is sent. This method never calls saveDgfeRecord.
    	if (documentoVuoto) return StampanteListener.RispostaStampante.DOC_EMPTY;
    	
    	byte[] bBuffer = Converti.IntArrayToPrinterByteArray(buffer.toArray(new Integer[buffer.size()]), false);
    	commPort.write(bBuffer, 0, bBuffer.length);
		commPort.flush();
	    
	    return fromErrorCode(0);
    }    
        
    @Override
	public StampanteListener.RispostaStampante stampaPrelievo(boolean apriCassetto)
			throws IOException {
    	    	    	
        Scontrino scontrino = datiStampante.scontrino;

	    int retvalCoverStatus = readCoverStatus();
	    if (retvalCoverStatus != 0) {
	       	return fromErrorCode(retvalCoverStatus);
	    }
	        
	    if (!datiStampante.Carta60mm)
	        larghezza = getPrinterWidth();
	    	        
	    if (scontrino == null) {
		    return StampanteListener.RispostaStampante.DOC_EMPTY;
	    }
	    
	    ArrayList<Integer> buffer = new ArrayList<Integer>();

	    // The drawer command is placed first in the buffer, ahead of all printed text.
	    if (apriCassetto) {
	       	writeOutputStream(buffer, Cmd_CashDrawerOpen);
	    }
 
	    writeOutputStreamHeaderInt(buffer, larghezza);
	    
    	writeOutputStreamSeparatorLine(buffer, larghezza);
    	
		writeOutputStream(buffer, Cmd_RigaMediaGrass);
		// The title is indented by half the free width, using the same rule as the customer name.
		String cs = padLeft(" ", (larghezza - resource.getString(R.string.prelievo).length()) / 2) + resource.getString(R.string.prelievo);
		writeOutputStream(buffer, cs);
		writeOutputStream(buffer, Cmd_Newline);
	
		writeOutputStream(buffer, Cmd_RigaNormale);
		String strSpazio = padLeft(" ", larghezza, ' ');
		writeOutputStream(buffer, strSpazio);
		writeOutputStream(buffer, Cmd_Newline);
		
		String strSeparator = padLeft("-", larghezza, '-');
		writeOutputStream(buffer, strSeparator);
		writeOutputStream(buffer, Cmd_Newline);
	
    	// Stampa liste articoli scontrino
        for (int k = 0; k < scontrino.Righe.size(); k++) {
			RigaScontrino Riga = scontrino.Righe.get(k);														
						
			// The description is cut to leave room for the price plus two blanks, and Mid pads the
			// rest so the price ends at larghezza. Example: width 27 and price "12,50" cap the
			// description at 20 characters with a 2-blank gap.
			String sPrezzo = Converti.ArrotondaEccesso(Riga.getPrezzo());
			String Destra = Riga.Descrizione;
			if (Destra != null && Destra.length() > (larghezza - (sPrezzo.length() + 2)))
				Destra = Destra.substring(0, larghezza - (sPrezzo.length() + 2));
			
			String Mid = padRight(" ", (larghezza-Destra.length()-sPrezzo.length()));
			
			String stamp = String.format("%s%s%s", Destra, Mid, sPrezzo);				
			writeOutputStream(buffer, stamp);
			writeOutputStream(buffer, Cmd_Newline);
        }

        writeOutputStreamSeparatorLine(buffer, larghezza);
    	
	    writeOutputStream(buffer, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
	    Date dataAttuale = new Date();
        long nowMillisDiff = dataAttuale.getTime();
	    // The date is padded with blanks up to larghezza. Example: a 16-character date on width 27
	    // gets 11 blanks.
	    String stringData = KeyboardHelper.formatDate(StaticState.DateMillisDiff, 1L, nowMillisDiff, dataAttuale, dataAttuale);
		writeOutputStream(buffer, StringBuilderFactory.newBuilder(stringData).append(padLeft(" ", larghezza - (stringData.length() + 0))).append("").toString());
		writeOutputStream(buffer, Cmd_Newline);
		
		writeOutputStream(buffer, Cmd_PrintAndFeed);
	    buffer.add(8);
		writeOutputStream(buffer, Cmd_PaperCut);
		writeOutputStream(buffer, Cmd_AcousticBuzz);
		
		// Converto l'ArrayList in array
		byte[] bBuffer = Converti.IntArrayToPrinterByteArray(buffer.toArray(new Integer[buffer.size()]), false);

		commPort.write(bBuffer, 0, bBuffer.length);
		commPort.flush();
		
	    // Paper is written and flushed before the journal record is saved. The code returned is
	    // the one from saveDgfeRecord, not from the print.
	    return fromErrorCode(saveDgfeRecord(buffer, scontrino));
	}

    public StampanteListener.RispostaStampante stampaScontrinoRegalo() throws IOException {
        // ComprimiRighe runs on the result of Scontrino.deepClone, not on datiStampante.scontrino.
        // The clone is made before the cover check.
        Scontrino scontrino_stampa = (Scontrino) Scontrino.deepClone(datiStampante.scontrino);
        scontrino_stampa.ComprimiRighe(true, true);

    	int retvalCoverStatus = readCoverStatus();
        if (retvalCoverStatus != 0) {
        	return fromErrorCode(retvalCoverStatus);
        }

        if (!datiStampante.Carta60mm)
        	larghezza = getPrinterWidth();

	    ArrayList<Integer> buffer = new ArrayList<Integer>();
	    
        // When CHS_no_money_change is zero, a gift receipt is printed with its header and the item
        // list without prices. Any other value prints only the reference line and the amount
        // framed in '#'.
        if (scontrino_stampa.CHS_no_money_change == 0) {	   
            writeOutputStream(buffer, Cmd_Newline);
	   		writeOutputStream(buffer, Cmd_RigaNormale);
	   		String strSeparator = padLeft("-", larghezza, '-');
            writeOutputStream(buffer, strSeparator);
			writeOutputStream(buffer, Cmd_Newline);
	
			if (StaticState.Impostazioni.StampaIntestazioneSuComande) {						
				String ecrIntestazione = StaticState.Impostazioni.Intestazione_Ecr;
				
				if (ecrIntestazione != null) {
				   	String[] split = ecrIntestazione.split("\n");
				    	   	    	    	
				   	for (int z = 0; z < split.length; z++) {
				   		String rigo = split[z];
				   		// The "@2" test runs before "@4", so a header line holding both gets
				   		// Cmd_SetGrassetto and only "@2" is removed from it. Lines without either
				   		// marker print with Cmd_RigaNormale. Each header line ends with its own
				   		// Cmd_Newline.
				   		if (rigo.contains("@2")) {
				   			String str = rigo.replace("@2", "");
				   			writeOutputStream(buffer, Cmd_SetGrassetto);
				   			StringBuilder cs = new StringBuilder();
				   			String strCentrato = TextCenterHelper.centerText(str, larghezza, 2, this, " ", cs, str);
				   			writeOutputStream(buffer, strCentrato);
				   		}
				   		else if (rigo.contains("@4")) {
				   			String str = rigo.replace("@4", "");
				   			writeOutputStream(buffer, Cmd_RigaGrass);
				   			StringBuilder cs = new StringBuilder();
				   			String strCentrato = TextCenterHelper.centerText(str, larghezza, 2, this, " ", cs, str);
				   			writeOutputStream(buffer, strCentrato);
				   		}
				   		else {			   			
				   			writeOutputStream(buffer, Cmd_RigaNormale);
				   			StringBuilder cs = new StringBuilder();
				   			String strCentrato = TextCenterHelper.centerText(rigo, larghezza, 2, this, " ", cs, rigo);
				   			writeOutputStream(buffer, strCentrato);
				   		}
				  		writeOutputStream(buffer, Cmd_Newline);
				   	}
				}
			}
			writeOutputStream(buffer, Cmd_RigaMediaGrass);
			String cs1 = padLeft(" ", (larghezza - resource.getString(R.string.present_ticket_title).length()) / 2) + resource.getString(R.string.present_ticket_title);
			writeOutputStream(buffer, cs1);
			writeOutputStream(buffer, Cmd_Newline);
	
			writeOutputStream(buffer, Cmd_RigaNormale);
			String strSpazio = padLeft(" ", larghezza, ' ');
			writeOutputStream(buffer, strSpazio);
			writeOutputStream(buffer, Cmd_Newline);
			
			writeOutputStream(buffer, Cmd_RigaNormale);
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			String cs = resource.getString(R.string.present_ticket_msg0) + " " +
			            scontrino_stampa.getProgressivoScontrino() + " " +
					    resource.getString(R.string.present_ticket_msg1) + " " + simpleDateFormat.format(scontrino_stampa.getDataOraApertura());
			writeOutputStream(buffer, cs);
			writeOutputStream(buffer, Cmd_Newline);

            strSeparator = padLeft("-", larghezza, '-');
			writeOutputStream(buffer, strSeparator);
            writeOutputStream(buffer, Cmd_Newline);
			
			writeOutputStream(buffer, Cmd_RigaNormale);
			strSpazio = padLeft(" ", larghezza, ' ');
			writeOutputStream(buffer, strSpazio);
			writeOutputStream(buffer, Cmd_Newline);

	    	// Stampa liste articoli scontrino (senza prezzo)
		    for (int k = 0; k < scontrino_stampa.Righe.size(); k++) {
				RigaScontrino Riga = scontrino_stampa.Righe.get(k);														
								
				Converti.ArrotondaEccesso(Riga.getPrezzo());
				
				String Destra = Riga.Descrizione;
				// The description is capped at larghezza - 7 and followed by 7 blanks where the
				// price would go. Example: width 27 allows 20 characters.
				if (Destra != null && Destra.length() > larghezza - 7)
					Destra = Destra.substring(0, larghezza -7);
				
				if (Destra.length() == 21)
					writeOutputStream(buffer, padRight(Destra, larghezza - Destra.length() - 6));
				else
					writeOutputStream(buffer, StringBuilderFactory.newBuilder(Destra).append(padRight(" ", larghezza - Destra.length() - 7)).toString());
				
				writeOutputStream(buffer, padLeft(" ", 7));
				writeOutputStream(buffer, Cmd_Newline);
		    }

		    writeOutputStream(buffer, Cmd_RigaNormale);
			strSpazio = padLeft(" ", larghezza, ' ');
			writeOutputStream(buffer, strSpazio);
			writeOutputStream(buffer, Cmd_Newline);
			
			writeOutputStream(buffer, Cmd_RigaNormale);
			strSeparator = padLeft("-", larghezza, '-');
			writeOutputStream(buffer, strSeparator);
			writeOutputStream(buffer, Cmd_Newline);
	        
		    writeOutputStream(buffer, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
		    Date gCurrentDate = new Date();
	        long nowMillisDiff = gCurrentDate.getTime();
	        String stringData = KeyboardHelper.formatDate(StaticState.DateMillisDiff, 1L, nowMillisDiff, gCurrentDate, gCurrentDate);
			writeOutputStream(buffer, StringBuilderFactory.newBuilder(stringData).append(padLeft(" ", larghezza - (stringData.length() + 0))).append("").toString());
			writeOutputStream(buffer, Cmd_Newline);
						
			writeOutputStream(buffer, Cmd_PrintAndFeed);
			buffer.add(8);
	        writeOutputStream(buffer, Cmd_PaperCut);
	        writeOutputStream(buffer, Cmd_AcousticBuzz);
		}
        else {
			writeOutputStream(buffer, Cmd_Newline);
	   		writeOutputStream(buffer, Cmd_RigaNormale);
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			String cs = resource.getString(R.string.present_ticket_msg0) + " " +
						scontrino_stampa.getProgressivoScontrino() + " " +
					    resource.getString(R.string.present_ticket_msg1) + " " + simpleDateFormat.format(scontrino_stampa.getDataOraApertura());
			writeOutputStream(buffer, cs);
			writeOutputStream(buffer, Cmd_Newline);
			
			writeOutputStream(buffer, Cmd_RigaNormale);
			String strSeparator = padLeft("#", larghezza, '#');
			writeOutputStream(buffer, strSeparator);
			writeOutputStream(buffer, Cmd_Newline);

			writeOutputStream(buffer, Cmd_RigaNormale);
			StringBuilder cs1Builder = StringBuilderFactory.newBuilder(" ");
			ResourceTextHelper.appendString(resource, R.string.chs_chage_to_give, cs1Builder, " ");
			String cs1 = NumberFormatHelper.appendFormatted("%.2f", new Object[]{scontrino_stampa.CHS_no_money_change}, cs1Builder, " ");

			// The amount text is framed with '#' to fill exactly larghezza. The left side gets
			// (larghezza - len)/2 and the right side gets the rest. Example: width 27 and 18
			// characters give 4 on the left and 5 on the right, so the odd character goes right.
			String leftPad = padLeft("#", (larghezza - cs1.length())/2, '#');
			String rightPad = padRight("#", larghezza - (cs1.length() + ((larghezza - cs1.length())/2)), '#');
			cs1 = leftPad + cs1 + rightPad;
			StringBuilder stampaBuilder = new StringBuilder();
			String stampa = TextCenterHelper.centerText(cs1, larghezza, 2, this, "", stampaBuilder, cs1);
			writeOutputStream(buffer, stampa);
			writeOutputStream(buffer, Cmd_Newline);

			writeOutputStream(buffer, Cmd_RigaNormale);
			strSeparator = padLeft("#", larghezza, '#');
			writeOutputStream(buffer, strSeparator);
			writeOutputStream(buffer, Cmd_Newline);
			
		    Date gCurrentDate = new Date();
	        long nowMillisDiff = gCurrentDate.getTime();
	        String stringData = KeyboardHelper.formatDate(StaticState.DateMillisDiff, 1L, nowMillisDiff, gCurrentDate, gCurrentDate);
			writeOutputStream(buffer, StringBuilderFactory.newBuilder(stringData).append(padLeft(" ", larghezza - (stringData.length() + 0))).append("").toString());
			writeOutputStream(buffer, Cmd_Newline);
						
			writeOutputStream(buffer, Cmd_PrintAndFeed);
			buffer.add(8);
	        writeOutputStream(buffer, Cmd_PaperCut);
	        writeOutputStream(buffer, Cmd_AcousticBuzz);
	 	}
	 	
	 	// Converto l'ArrayList in array
	 	byte[] sBuffer = Converti.IntArrayToPrinterByteArray(buffer.toArray(new Integer[buffer.size()]), false);	

    	commPort.write(sBuffer, 0, sBuffer.length);
		commPort.flush();
			
		// registrazione nel giornale elettronico
		return fromErrorCode(saveDgfeRecord(buffer, scontrino_stampa));
    }

}

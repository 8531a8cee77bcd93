package com.custom.posa.CustomDrv;

import android.util.Base64;
import android.util.Log;

import com.custom.android.dematerialized.DematerializedTicketHelper;
import com.custom.android.dematerialized.DematerializedTicketSpool;
import com.custom.posa.CustomDrv.CCusPacket.OperatingCodes;
import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Timer;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Builds and sends command packets for the fiscal printer, one method per command. Almost every
 * method follows the same pattern. A CusSecondLevelException is handled by reading the printer's
 * error code and logging it. A FiscalPrinterWaitingException makes the method wait in
 * waitPrinterReady and then call itself again, which builds a fresh packet with a new packet
 * number. Each further wait adds one level of recursion. Values read from replies mostly go into
 * StaticState rather than back to the caller.
 */
public class CusProtocolImpl extends CusProtocol {

	/**
	 * Characters per printed line. Defaults to 44 and is changed only by the constructor. The
	 * line-building methods cut text to this width.
	 */
	public int columns = 44;
	public boolean sixtyColumnPaper = false;
	public int packetCounter = 0;

	public CusProtocolImpl(StampanteListener printerListener, CustomFiscalProtocolType tipoProtocollo, DatiStampante stampante) {
		super(printerListener, tipoProtocollo);
		// Sixty-column paper is on in two cases. Either the general setting is on, or the KOM
		// option is enabled, this printer's ip equals the KOM address and the KOM 60-column
		// setting is on. stampante.ip is dereferenced, so a non-null printer passed here needs a
		// non-null ip.
		sixtyColumnPaper=StaticState.Impostazioni.Carta_60||(StaticState.Impostazioni.UsaEcr_KOM && stampante!=null && stampante.ip.equals(StaticState.Impostazioni.Indirizzo_Ecr_KOM) && StaticState.Impostazioni.Carta_60_KOM);
		// When StaticState.IsFusionF() is true and the printer is not RT, the width is 36 whatever
		// the paper.
		if (StaticState.IsFusionF()&&!StaticState.isFiscalRT) {
			columns=36;
		} else if (sixtyColumnPaper) {
			// The column setting is an index, not a width: 0 gives 36, 1 gives 44, 2 gives 42, 3
			// gives 32. Any other value keeps the default of 44. The KOM column setting replaces
			// the general one under the same three conditions as the paper flag.
			int ncol=StaticState.Impostazioni.ColonneStampa;
			if(StaticState.Impostazioni.UsaEcr_KOM && stampante!=null && stampante.ip.equals(StaticState.Impostazioni.Indirizzo_Ecr_KOM) && StaticState.Impostazioni.Carta_60_KOM){
				ncol=StaticState.Impostazioni.ColonneStampa_KOM;
			}
			if(ncol==0){
				columns=36;
			}else if(ncol==1){
				columns=44;
			}else if(ncol==2){
				columns=42;
			}else if(ncol==3){
				columns=32;
			}
		}
	}

	/**
	 * Fits s into exactly width characters. Longer text is cut on the right. Shorter text is
	 * centred with spaces, the odd space going to the right. "AB" in 7 columns becomes 2 spaces,
	 * "AB", 3 spaces.
	 */
	public String Center(String s, int width) {

		if (s.length() > width) {

			return s.substring(0, width);
		}

		if (s.length() == width) {

			return s;
		}

		//Center Stamp
		int leftPadding = (width - s.length()) / 2;

		StringBuilder leftBuilder = new StringBuilder();
		for (int i = 0; i < leftPadding; i++) {

			leftBuilder.append(" ");
		}

		int rightPadding = width - s.length() - leftPadding;

		StringBuilder rightBuilder = new StringBuilder();
		for (int i = 0; i < rightPadding; i++) {

			rightBuilder.append(" ");
		}

		return leftBuilder.toString() + s + rightBuilder.toString();
	}

	@Override
	public String PadLeft(String stringa, int iLung) {
		// The text is never cut: a string longer than iLung comes back whole. A width of 0 makes a
		// format String.format rejects.
		return String.format("%1$"+iLung+"s",stringa);
	}
	@Override
	public String PadRight(String stringa, int iLung) {
		return String.format("%1$-"+iLung+"s",stringa);
	}

	/**
	 * Sends the document number, then "0". Only second-level errors are caught; a waiting
	 * exception reaches the caller.
	 */
	public void ReprintDocNum(String docNum) {
		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.RISTAMPA_DOC_NUM, nextPacketNumber());

			cmdPacket.AddString(docNum);
			cmdPacket.AddString("0");

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();
		}
	}

	/**
	 * Ends whatever document the printer still has open. The position of the first '1' picks the
	 * kind: "1xx" gives 1, "01x" gives 2, "001" gives 3. "000" sends nothing. Unless it starts
	 * with '1', the reply needs at least two characters, otherwise substring(2) throws.
	 */
	public void checkKindPendingDocument() {
		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.GET_OPEN_DOCUMENTS, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

			// la posizione del primo "1" indica il tipo di documento aperto
			if (respPacket.ParametersList[0].startsWith("1")) {
				closePendingDoc(1);
			} else if (respPacket.ParametersList[0].substring(1).startsWith("1")) {
				closePendingDoc(2);
			} else if (respPacket.ParametersList[0].substring(2).startsWith("1")) {
				closePendingDoc(3);
			}

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			checkKindPendingDocument();
		}
	}

	public void closePendingDoc(int docType) {
		try {
			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket();
			CCusRespPacket respPacket = new CCusRespPacket();

			// Kind 3 ends with END_FATTURA_DGFE only when Fattura_DGFE is set. Otherwise it is
			// closed as a non-fiscal document. A kind other than 1 to 3 leaves the packet built by
			// the no-argument constructor, and that packet is what gets sent.
			if (docType == 1) {
				cmdPacket = new CCusCmdPacket(OperatingCodes.END_FISCAL_TRANSACTION, nextPacketNumber());
			} else if (docType == 2) {
				cmdPacket = new CCusCmdPacket(OperatingCodes.END_NON_FISCAL_TRANSACTION, nextPacketNumber());
			} else if (docType == 3) {
				if (StaticState.Impostazioni.Fattura_DGFE)
					cmdPacket = new CCusCmdPacket(OperatingCodes.END_FATTURA_DGFE, nextPacketNumber());
				else
					cmdPacket = new CCusCmdPacket(OperatingCodes.END_NON_FISCAL_TRANSACTION, nextPacketNumber());
			}

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			closePendingDoc(docType);
		}
	}

	/**
	 * Sends a type-8 fiscal line with department, description and total. prezzo and percModifica
	 * are only passed on to the retry.
	 */
	public void cmdAnnulla_scontrino(String descrizione, long prezzo, long qta, int percModifica, int reparto, long totale) {
		String testo = descrizione;
		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE, nextPacketNumber());

			// Param 1: candidate value for <TIPO>
			cmdPacket.AddNumber(8);

			// Param 2: candidate value for <REPARTO>
			// Format: 2N
			if (reparto < 10)
				cmdPacket.AddString("0" + String.valueOf(reparto));
			else
				cmdPacket.AddString(String.valueOf(reparto));

			// Only quantities above 1 get a prefix: qta 3 with "PANE" gives "3 X PANE".
			if (qta > 1) {
				testo = String.valueOf(qta) + " X " + descrizione;
			}

			int nSize = testo.length();
			// The text is cut to 22 characters after the prefix is added, so a longer prefix
			// leaves less of the description.
			if (nSize > 22) {
				testo = testo.substring(0, 22);
				nSize = 22;
			}

			// Length field. Below 10 it goes out as two numbers, high byte then low byte, and the
			// first is always 0 there: 8 is sent as 0 and 8. From 10 on the length goes out as one
			// number, e.g. 15.
			int i1 = nSize >> 8;
			int i2 = nSize & 0xFF;

			if (nSize < 10) {

				// 2 numbers and then string
				cmdPacket.AddNumber(i1);
				cmdPacket.AddNumber(i2);

			} else {

				// 1 number and then string
				cmdPacket.AddNumber(nSize);
			}

			cmdPacket.AddString(testo);

			// Param 4: candidate value for <PREZZO>
			// Format: 9N
			cmdPacket.AddString(PadLeft(String.valueOf(totale), 9, '0'));

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdAnnulla_scontrino(testo, prezzo, qta, percModifica, reparto, totale);
		}
	}

	/**
	 * Barcode type goes as two digits, e.g. QRCODE gives "06". Position is 2 with the text printed
	 * under the bar, else 0. A height outside 1 to 9 becomes 5. The data length goes as three
	 * digits, e.g. 13 characters gives "013"; 1000 or more characters would need four.
	 */
	public void cmdBarcode_Print(String value, BarcodeFormats barcodeType, boolean bPrintStringUnderBarcode, int iHeight) {
		try {
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_BARCODE, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <BARCODETYPE>
			// Format: 2A
			cmdPacket.AddString(String.format("%02d", barcodeType.getValue()));

			// Param 2: candidate value for <POSITION>
			// Format: 1N
			if(bPrintStringUnderBarcode)
				cmdPacket.AddNumber(2);
			else
				cmdPacket.AddNumber(0);

			// Param 3: candidate value for <BARCODEWIDTH1>
			// Format: 1N
			if(iHeight>=1 && iHeight<=9)
				cmdPacket.AddNumber(iHeight);
			else

				cmdPacket.AddNumber(5);

			// Param 4: candidate value for <LUNGBARCODESTR>
			// Format: 3N
			cmdPacket.AddString(String.format("%03d", value.length()));

			// Param 5: candidate value for <STRDACONVERTIRE>
			// Format: <LUNGBARCODESTR>
			cmdPacket.AddString(value);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdBarcode_Print(value, barcodeType, bPrintStringUnderBarcode, iHeight);
		}
	}

	public void cmdBeginFiscalTransaction() {
		try {
			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket();
			CCusRespPacket respPacket = new CCusRespPacket();
			cmdPacket = new CCusCmdPacket(OperatingCodes.BEGIN_FISCAL_TRANSACTION, nextPacketNumber());

			// Add params
			cmdPacket.setDataField(null);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdBeginFiscalTransaction();
		}

	}

	/**
	 * Only this method can throw InterruptedException, from the busy wait.
	 */
	public void cmdBeginNonFiscalTransaction(int tipo, boolean printDocNum, String scotrinoOriginale) throws InterruptedException{
		try {
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.BEGIN_NON_FISCAL_TRANSACTION, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <CLASSNONFISC>
			// Format: 2A
			cmdPacket.AddNumber(tipo);

			// Type 2, or an explicit request, forces a document number. That means flag 1 plus the
			// number padded with '0' to 9 characters: "123" becomes "000000123". Otherwise only
			// flag 0 is sent.
			if(tipo==2 || printDocNum){
				// Param 2: candidate value for <FORCEDOCUMENT>
				// Format: 1N
				cmdPacket.AddNumber(1);

				// Param 3: candidate value for <DOCUMENT>
				// Format: 9N
				cmdPacket.AddString(PadLeft(scotrinoOriginale,9,'0'));
			}else{
				cmdPacket.AddNumber(0);
			}

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

			// On ERR76 the method waits until GET_BUSY_STATUS reports the printer free. It then
			// resends the same packet, with the same packet number, once.
			if(respPacket.ParametersList[0]!=null && respPacket.ParametersList[0].equals("ERR76")){

				cmdCycleWhileBusy();

				//ristampa
				CommandCycle(cmdPacket, respPacket);
			}


		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdBeginNonFiscalTransaction(tipo, printDocNum, scotrinoOriginale);

		}

	}


	public void cmdBreakDGFE() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.BREAK_DGFE, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdBreakDGFE();
		}

	}

	/**
	 * true sends the cancellation line "ANNULLO" on department "01", with total "000000000", and
	 * does not cut. false only cuts.
	 */
	public void cmdChiudi_DocFiscale(boolean annulla) {
		if (annulla) {
			cmdAnnulla_scontrino("ANNULLO", 0L, 1L, 0, 1, 0L);
			printerLog.lineLog("Eseguito annullo");
			printerLog.lineLog("chiuso scontrino fiscale");
		} else {
			cmdCutPaper(100);
		}
		printerLog.lineLog("ttaglio della carta");
	}

	public void cmdCutNonFiscalPaper() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.CUT_NON_FISCAL_PAPER, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {
			logPrinterError();
		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdCutNonFiscalPaper();
		}

	}

	public void cmdCutPaper(int perc) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = null;

			cmdPacket = new CCusCmdPacket(OperatingCodes.CUT_PAPER, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdCutPaper(perc);
		}catch(Exception e){
			printerLog.lineLog("Printer protocol: cmdCutPaper exception ");
		}

	}

	/**
	 * Ripete GET_BUSY_STATUS finché la stampante risulta occupata.
	 */
	public void cmdCycleWhileBusy() throws InterruptedException{

		CCusRespPacket respPacket;
		boolean EseguiNuovamenteGetBusy;
		do{
			EseguiNuovamenteGetBusy=false;
			// Prepare command
			respPacket = new CCusRespPacket();
			try {
				CommandCycle(new CCusCmdPacket(OperatingCodes.GET_BUSY_STATUS, nextPacketNumber()), respPacket);

				String par1 = respPacket.GetString(0);

				// servono almeno 7 caratteri per leggere le posizioni 4 e 6
				if(par1.length() > 6) {
					// Either flag at 1 means poll again after 500 ms. A reply of six characters or
					// fewer ends the loop at once. A non-digit at either position makes parseInt
					// throw NumberFormatException.
					if ( Integer.parseInt(par1.substring(4, 5)) == 1 ||
							Integer.parseInt(par1.substring(6, 7)) == 1) {
						EseguiNuovamenteGetBusy=true;
						Thread.sleep(500);
					}
				}

			} catch (CusSecondLevelException ex) {

				// A second-level error is logged and ends the polling.
				logPrinterError();

			} catch (FiscalPrinterWaitingException ex) {

				// Printer not ready
				waitPrinterReady();

				// After the wait, a nested call polls until the printer is free, and this loop
				// still polls once more.
				Thread.sleep(500);

				// Retry command
				cmdCycleWhileBusy();

				// il controllo viene comunque ripetuto
				EseguiNuovamenteGetBusy=true;
			}

		}while(EseguiNuovamenteGetBusy);

	}

	public void cmdDisplay_Clear() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.DISPLAY_FUNCTIONS, nextPacketNumber());

			// Add params
			cmdPacket.ClearDataField();
			cmdPacket.AddByte(((byte) 0x22));

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

			CCusPacketL0.MessageType messageType = respPacket.getMessageTypeField();

			if (messageType == CCusPacketL0.MessageType.Invalid) {

			}

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdDisplay_Clear();
		}

	}

	public void cmdDisplay_PrintText(String messaggio1, String messaggio2) {


		try {
			// Appending 20 spaces and then cutting to 20 gives each line exactly 20 characters:
			// "CIAO" becomes "CIAO" plus 16 spaces. A null message becomes "null" padded the same
			// way.
			for (int i = 0; i < 20; i++) {
				messaggio1 += " ";
				messaggio2 += " ";
			}
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.DISPLAY_FUNCTIONS, nextPacketNumber());

			// Param 1: candidate value for <STRING>
			// Format: 20ASCII
			if (messaggio1.length() > 20)
				messaggio1 = messaggio1.substring(0, 20);

			if (messaggio2.length() > 20)
				messaggio2 = messaggio2.substring(0, 20);

			cmdPacket.AddString(messaggio1);

			// Param 2: candidate value for <STRING>
			// Format: 20ASCII
			cmdPacket.AddString(messaggio2);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdDisplay_PrintText(messaggio1, messaggio2);
		}

	}

	public void cmdDisplay_SetStandbyText(String messaggioStand) {


		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.DISPLAY_FUNCTIONS, nextPacketNumber());

			// Add params
			cmdPacket.ClearDataField();
			cmdPacket.AddByte(((byte) 0x27));

			// Param 1: candidate value for <STRING>
			// Format: 40A
			cmdPacket.AddString(messaggioStand);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdDisplay_SetStandbyText(messaggioStand);
		}

	}

	public void cmdElectronicJournalStatus(int stato, String dataInizioReport, float spazioImpegnato) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.ELECTRONIC_JOURNAL_STATUS, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

			// Dissecting response packet

			// Param 1: candidate value for <ESTADO_EJ>
			// Format: 1N
			stato = respPacket.GetNumber(0);

			// Param 2: candidate value for <DATE_FROM>-<TIME_FROM>
			dataInizioReport = respPacket.GetString(1);

			// Param 3: candidate value for <STORAGE>
			respPacket.GetFloat(2);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdElectronicJournalStatus(stato, dataInizioReport, spazioImpegnato);
		}

	}

	public void cmdEndFatturaDgfe() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.END_FATTURA_DGFE, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdEndFatturaDgfe();
		}

	}

	/**
	 * Without a receipt, the rounding in the reply is not read.
	 */
	public void cmdEndFiscalTransaction() {
		cmdEndFiscalTransaction(null);
	}

	public void cmdEndNonFiscalTransaction() {
		try {

			CCusRespPacket respPacket= new CCusRespPacket();
			CCusCmdPacket cPacket  = new CCusCmdPacket(OperatingCodes.END_NON_FISCAL_TRANSACTION, nextPacketNumber());

			// Do actual send
			CommandCycle(cPacket, respPacket);
		} catch (CusSecondLevelException cEx) {
			// Log error
			logPrinterError();
		} catch (FiscalPrinterWaitingException pEx) {
			// Printer not ready
			waitPrinterReady();
			// Retry command
			cmdEndNonFiscalTransaction();
		}

	}

	public void cmdFiscalInit() {

		try {
			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket();
			CCusRespPacket respPacket = new CCusRespPacket();
			cmdPacket = new CCusCmdPacket(OperatingCodes.FISCAL_INIT, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdFiscalInit();
		}

	}

	public void cmdFiscalMemoryStatus(int nuoviDocsDisp, Date dataPrimoDocDispTemp,
			int libraryVersion, int serviceCode, int lastDocNumInternal,
			int primoDocImpronteDisp, int numDocsHoleToClose, int oldestDocWoImprontaNum) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.FISCAL_MEMORY_STATUS, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

			// Dissecting response packet

			// Parameters returned number
			if (respPacket.getParametersRetrievedCount() > 0) {
				nuoviDocsDisp = respPacket.GetNumber(0);
			} else throw new CusProtocolException(CusProtocol.Errors.Failure);


			// With no available documents, the date is the epoch (new Date(0)) rather than read
			// from the reply. An empty reply has already thrown CusProtocolException(Failure)
			// above.
			if (nuoviDocsDisp > 0) {
				// Parameters number: 8 (if there are disponible fiscal
				// documents)

				// Param 1: candidate value for <DATA_ORA_FISCAL_DOC>
				// Format: 12N
				dataPrimoDocDispTemp = respPacket.GetDate(1);
			} else {

				// No disposable fiscal document
				// Set null date
				Date dateNullDate = new Date(0);
				dataPrimoDocDispTemp = dateNullDate;

			}


			// Param 2: candidate value for <LIBRARY_VERSION>
			// Format: 4A

			libraryVersion = respPacket.GetNumber(2);

			// Param 3: candidate value for <PACK_ID>
			// Format: 1A + 1A

			serviceCode = respPacket.GetNumber(3);

			// Param 4: candidate value for <NUM_INT_LAST_DOC>
			// Format: 9N

			lastDocNumInternal = respPacket.GetNumber(4);

			// Param 5: candidate value for <NUM_LAST_DOC_WITH_IDF>
			// Format: 9N

			primoDocImpronteDisp = respPacket.GetNumber(5);

			// Param 6: candidate value for <BLOCCHI_DA_CHIUDERE>
			// Format: 9N

			numDocsHoleToClose = respPacket.GetNumber(6);

			// Param 7: candidate value for
			// <MEMORIA_ERRORE_DATA>(ANNULLARE in ASCII 0-255)
			// Format: 3N
			oldestDocWoImprontaNum = respPacket.GetNumber(7);



		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdFiscalMemoryStatus(nuoviDocsDisp, dataPrimoDocDispTemp, libraryVersion, serviceCode, lastDocNumInternal, primoDocImpronteDisp, numDocsHoleToClose, oldestDocWoImprontaNum);
		}

	}

	/**
	 * Prints the customer block, each line cut to columns. The lines are name, address, "CAP
	 * Comune Provincia", "P.Iva: …" and "C.F.: …"; null or empty fields are skipped. Lines go out
	 * as type "C". An anonymous customer has no P.IVA, no C.F. and a name checkIsPIvaCF rejects.
	 * Such a customer gets type "1" lines framed by dash separator lines.
	 */
	public void cmdFiscal_customer(Cliente cliente) {
		try {
			// Spaces become dashes, so this is a row of columns dashes, e.g. 44.
			String s = PadRight("-", columns, '-');
			String tipoRiga="";
			tipoRiga="C";

			String Rz = cliente.RagioneSociale;

			if(cliente.PartitaIVA == null || cliente.PartitaIVA.isEmpty()){
				if((cliente.CodiceFiscale == null || cliente.CodiceFiscale.isEmpty()) && !Converti.checkIsPIvaCF(Rz)){
					cmdFiscal_printFixedLine(s,"1");
					tipoRiga="1";
				}
			}



			if(cliente.RagioneSociale != null && !cliente.RagioneSociale.isEmpty() ){
				Rz = cliente.RagioneSociale;

				if(Rz.length() > columns){
					Rz = Rz.substring(0, columns);
				}
				//Se la ragione sociale è una P.IVA o un C.F. la riga viene inviata come tipo B
				if(cliente.PartitaIVA == null || cliente.PartitaIVA.isEmpty()){
					// A name that is itself a P.IVA or C.F., with neither id field set, goes out
					// upper-cased as type "B".
					if((cliente.CodiceFiscale == null || cliente.CodiceFiscale.isEmpty()) && Converti.checkIsPIvaCF(Rz)){
						cmdFiscal_printFixedLine(Rz.toUpperCase(), "B");
					}else{
						cmdFiscal_printFixedLine(Rz, tipoRiga);
					}
				}else{
					cmdFiscal_printFixedLine(Rz, tipoRiga);
				}
			}

			if (cliente.Indirizzo != null && !cliente.Indirizzo.isEmpty()) {

				String Indirizzo = cliente.Indirizzo;

				if(Indirizzo.length() > columns){
					Indirizzo = Indirizzo.substring(0, columns);
				}

				cmdFiscal_printFixedLine(Indirizzo, tipoRiga);
			}

			if ((cliente.CAP != null && !cliente.CAP.isEmpty()) || 
					(cliente.Comune != null && !cliente.Comune.isEmpty()) || 
					(cliente.Provincia != null && !cliente.Provincia.isEmpty())) {

				// Plain concatenation, so a null part prints as "null": CAP "12345" with Comune
				// and Provincia null gives "12345 null null".
				String comune = cliente.CAP + " " + cliente.Comune + " " + cliente.Provincia;

				if(comune.length() > columns){
					comune = comune.substring(0, columns);
				}

				cmdFiscal_printFixedLine(comune, tipoRiga);
			}

			if (cliente.PartitaIVA!= null && !cliente.PartitaIVA.isEmpty()) {

				String iva = "P.Iva: "+cliente.PartitaIVA;

				if(iva.length() > columns){
					iva = iva.substring(0, columns);
				}

				cmdFiscal_printFixedLine(iva, tipoRiga);
			}

			if (cliente.CodiceFiscale != null && !cliente.CodiceFiscale.isEmpty()) {

				String cf = "C.F.: "+cliente.CodiceFiscale;

				if(cf.length() > columns){
					cf = cf.substring(0, columns);
				}

				cmdFiscal_printFixedLine(cf, tipoRiga);
			}

			// Closing separator, printed under the same condition as the opening one.
			Rz = cliente.RagioneSociale;
			if(cliente.PartitaIVA == null || cliente.PartitaIVA.isEmpty()){
				if((cliente.CodiceFiscale == null || cliente.CodiceFiscale.isEmpty()) && !Converti.checkIsPIvaCF(Rz)){
					cmdFiscal_printFixedLine(s,"1");
				}
			}

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdFiscal_customer(cliente);
		}
	}

	public void cmdFiscal_printFixedLine(String testo, String tipoRiga) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.RIGA_FISSA, nextPacketNumber());

			cmdPacket.AddString(tipoRiga);

			int i1, i2;
			// Prepare string length for param 3
			int stringLength = testo.length();

			// Same length field as the fiscal lines. Nothing here cuts testo; the callers cut it
			// to columns.
			i1 = stringLength >> 8;
			i2 = stringLength & 0xFF;

			if (stringLength < 10) {

				// 2 numbers and then string
				cmdPacket.AddNumber(i1);
				cmdPacket.AddNumber(i2);

			} else {

				// 1 number and then string
				cmdPacket.AddNumber(stringLength);
			}

			cmdPacket.AddString(testo);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdFiscal_printFixedLine(testo, tipoRiga);
		}

	}

	/**
	 * Mode is always 0; n is sent as the line count unchanged.
	 */
	public void cmdFormFeed(int n) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.FORM_FEED, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <MODE>
			// Format: 1N
			cmdPacket.AddNumber(0);

			// Param 2: candidate value for <LINES>
			// Format: 2N
			cmdPacket.AddNumber(n);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdFormFeed(n);
		}

	}

	public String cmdGetDate() {

		String data="";
		CCusRespPacket respPacket = new CCusRespPacket();

		try {
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.GET_DATE, nextPacketNumber());
			CommandCycle(cmdPacket, respPacket);

			if(respPacket.ParametersList!=null)
			{
				if(!respPacket.ParametersList[0].isEmpty() && !respPacket.ParametersList[0].contains("ERR"))
				{
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
					String dataValue=respPacket.ParametersList[0];
					// The reply is ddMMyyhhmm in ten characters: "0503241230" becomes
					// "05-03-2024". The century is fixed at 20. Any other length returns null. An
					// empty reply or one containing ERR keeps "".
					if(dataValue.length()==10)
					{
						String day=dataValue.substring(0, 2);
						String month=dataValue.substring(2, 4);
						String year=dataValue.substring(4, 6);
						String hour=dataValue.substring(6, 8);
						String min=dataValue.substring(8, 10);
						data=day+"-"+month+"-20"+year;
					}
					else
						return null;
				}
			}

		} catch (CusSecondLevelException e) {
			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			return cmdGetDate();
		}
		return data;
	}

	public String cmdGetDateTime() {

		String data="";
		CCusRespPacket respPacket = new CCusRespPacket();

		try {
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.GET_DATE, nextPacketNumber());
			CommandCycle(cmdPacket, respPacket);

			if(respPacket.ParametersList!=null)
			{
				if(!respPacket.ParametersList[0].isEmpty() && !respPacket.ParametersList[0].contains("ERR"))
				{
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
					String dataValue=respPacket.ParametersList[0];
					if(dataValue.length()==10)
					{
						String day=dataValue.substring(0, 2);
						String month=dataValue.substring(2, 4);
						String year=dataValue.substring(4, 6);
						String hour=dataValue.substring(6, 8);
						String min=dataValue.substring(8, 10);
						// Same layout with the time added: "0503241230" becomes "05-03-2024
						// 12:30".
						data=day+"-"+month+"-20"+year+" "+hour+":"+min;
					}
					else
						return null;
				}
			}

		} catch (CusSecondLevelException e) {
			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			return cmdGetDateTime();
		}
		return data;
	}

	/**
	 * Drains the printer's spool of generated PDF receipts. Each file is opened, read in one
	 * packet, stored in the local spool database, then closed and deleted on the printer. Returns
	 * the stored entries as a JSON array, or "" when nothing was collected. If a second-level
	 * error interrupts the loop, it returns the printer's error code instead. Threads waiting on
	 * the dematerialized-ticket mutex are notified when the loop ends normally.
	 */
	public String cmdGetPDFFile() throws IOException, InterruptedException {
		String jsonResp = "";

		long	lSize = 0;
		// Bytes around the file data in the read reply: 4 for the length, 11 for the packet number
		// and 4 for the checksum, 19 in all.
		long	lPktLungFieldLen = 4;
		long	lPktNumFieldLen = 11;
		long	lPktChkSumFieldLen = 4;
		long	lPktSize = 0;

		int		iTotPDFFiles = 0;
		// ultima risposta completa di CMD_PDF_GET_FIRST_FILE elaborata; in caso di errore viene sostituita dal codice errore
		String	sPDFFileID = "";

		boolean boEnd = false;
		int		iCounter = 0;

		int		iTicketNumber = 0;


		try {

			Log.d("cmdGetPDFFile","*********** START ***********");

			// Left only through the break below. That happens when the counter reads 0 or an
			// error, when the first-file request answers ERR86, or when
			// StaticState.ScontrinoCorrente holds a receipt. In the last case the file fetched in
			// this pass is still processed before leaving.
			while( true )
			{
				Log.d("cmdGetPDFFile","*********** "+iCounter+" ***********");

				//legge il numero di file contenuti nella spool.
				String sCounter	= directIO(OperatingCodes.PDF_GENERATED_COUNTER, "");

				//Alcune stampanti CUSTOM rispondono ERR76 quando sono occupate (non è stata descritta nei protocolli).
				if( sCounter.contains("ERR76")){
					cmdCycleWhileBusy();
					// The counter is read once more after the busy wait. A second ERR76 then
					// counts like any other error, i.e. as an empty spool.
					sCounter	= directIO(OperatingCodes.PDF_GENERATED_COUNTER, "");
				}

				//legge il numero di file
				if( sCounter.indexOf("ERR") == 0 )
					iTotPDFFiles = 0;
				else{
					// A reply that is neither numeric nor starts with "ERR" makes Integer.valueOf
					// throw NumberFormatException, which propagates to the caller.
					iTotPDFFiles = Integer.valueOf(sCounter);

					//Spool Contiene dei files
					Log.d("cmdGetPDFFile","*********** iPDFFiles: "+iTotPDFFiles+" ***********");
				}

				// ultima risposta ricevuta, usata per comporre il risultato finale
				String sLastResp = sCounter;

				if( iTotPDFFiles == 0 ){
					boEnd = true;
				} else {

					//recupera il nome del primo file da "processare"
					String sFirstFile	= directIO(OperatingCodes.CMD_PDF_GET_FIRST_FILE, "");

					//errore 86 = nessun file da processare
					if( sFirstFile.indexOf("ERR86") == 0 )
						boEnd = true;
					else if (StaticState.ScontrinoCorrente != null)
						boEnd = true;

					//nessun errore
					if( sFirstFile.length() > 0 && sFirstFile.indexOf("ERR") != 0 ){

						// Reply layout: a 10-digit size, a 3-digit ticket number, then the file
						// name. Open, read and delete all use the id from the ticket number
						// onward. For a reply starting "0000001234007", the size is 1234 and the
						// ticket number 7.
						sPDFFileID = sFirstFile;

						//estrae in size
						String sSize = sPDFFileID.substring(0, 10);
						//estrae in ticketNumber
						iTicketNumber = Integer.valueOf(sPDFFileID.substring(10, 13));

						String sFileName = sPDFFileID.substring(13, sPDFFileID.length());
						String sFileId = sPDFFileID.substring(10, sPDFFileID.length());

						//apre lo strem del file
						String sOpen	= directIO(OperatingCodes.CMD_FORM_PDF_PROCESSED_FILE_OPEN, sFileId);
						// ERR87 means a file is already open. That file is closed and the open is
						// tried once more.
						if( sOpen.indexOf("ERR87") == 0 ){
							// se esiste già un file aperto lo chiude e riprova
							directIO(OperatingCodes.CMD_FORM_PDF_PROCESSED_FILE_CLOSE, "");
							sOpen	= directIO(OperatingCodes.CMD_FORM_PDF_PROCESSED_FILE_OPEN, sFileId);
						}
						//se aperto legge il file
						if( sOpen.length() == 0 && sOpen.indexOf("ERR") == -1 ){

							lSize = Long.parseLong(sSize);

							// Expected size of the single read reply: a 1234-byte file gives 1234
							// + 19 = 1253 bytes.
							lPktSize = lSize + lPktLungFieldLen +lPktNumFieldLen + lPktChkSumFieldLen;

							CCusRespPacket respPacket = new CCusRespPacket();

							//legge il file in un colpo solo..
							CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.CMD_FORM_PDF_PROCESSED_FILE_READ, nextPacketNumber());

							cmdPacket.AddString(sFileId);

							CommandCycleBytesMode(cmdPacket, respPacket, lPktSize);

							//non esitono errori
							if(respPacket.ParametersList != null){

								String sFile="";
								// Payload length is the reply buffer minus the 19 framing bytes,
								// copied from offset 5. The bytes are stored base64-encoded on one
								// line (NO_WRAP). They are also decoded as text with the platform
								// charset, only to find the receiver.
								int lung=(int) (respPacket.m_buffStream.length-lPktLungFieldLen-lPktNumFieldLen-lPktChkSumFieldLen);
								byte[] buff=new byte[lung];
								System.arraycopy(respPacket.m_buffStream, 5, buff, 0, lung);
								sFile = Base64.encodeToString(buff, Base64.NO_WRAP);
								String dataMinusEnd=new String(buff);
								//estrae il destinatario dal tag <receiver>
								int indexStart=dataMinusEnd.indexOf("<receiver>");
								int indexEnd=dataMinusEnd.indexOf("</receiver>");
								// 10 is the length of "<receiver>", so this takes the text between
								// the two tags. Both tags have to be present, otherwise substring
								// throws.
								String toEmail=dataMinusEnd.substring(indexStart+10,indexEnd);

								DematerializedTicketSpool dm = new DematerializedTicketSpool();
								dm.setFileName(sFileName);
								dm.setData(sFile);
								dm.setTo(toEmail);
								DbManager dbManager = new DbManager();
								dbManager.addPdfTicketToSpool(dm);
								dbManager.close();

								// Builds a comma-separated list of JSON objects. The brackets are
								// added once, when the loop ends.
								if (jsonResp.length() != 0) {
									jsonResp += "," + new Gson().toJson(dm);
								} else {
									jsonResp = new Gson().toJson(dm);
								}
							}
						}

						//chiude lo stream
						sLastResp = directIO(OperatingCodes.CMD_FORM_PDF_PROCESSED_FILE_CLOSE, "");

						//Cancella il file dalla spool
						if(sLastResp.indexOf("ERR") == -1) {
							sLastResp = directIO(OperatingCodes.CMD_FORM_PDF_PROCESSED_DELETE, sFileId);
						}
					} else {
						sLastResp = sFirstFile;
					}
				}

				if( boEnd == true ){
					Log.d("cmdGetPDFFile","*********** FINISH ***********");
					// Wakes one thread waiting on the helper's mutex, if the helper has one.
					Object demaWaitMtx=DematerializedTicketHelper.getDemaWaitMtx();
					if(demaWaitMtx!=null)
					{
						synchronized (demaWaitMtx) {
							demaWaitMtx.notify();
						}
					}
					// With nothing collected the result is normally "". Otherwise the objects
					// become a JSON array, e.g. two files give "[{…},{…}]".
					if( sLastResp.indexOf("ERR") != 1 && jsonResp.length()==0 )
						jsonResp = "";
					else
						jsonResp = "["+jsonResp+"]";
					break;
				}

				iCounter++;
			}

			Log.d("PosA", "Printer protocol " + jsonResp);
			return jsonResp;
		}
		catch( CusSecondLevelException ex ){

			//legge il codice dell'errore
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.CODICE_ERRORE, nextPacketNumber());

			// From here on the value returned is the printer's error code, not JSON. Callers have
			// to tell the two apart.
			CommandCycleDirectIO(cmdPacket, respPacket);

			if( respPacket.ParametersList != null && respPacket.ParametersList.length > 0 )
				sPDFFileID = respPacket.ParametersList[0];
		}

		return sPDFFileID;
	}

	public void cmdHeadDef(int testoIntestazione, String s, int i3) {


		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.HEAD_DEF, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <CODICE>
			// Format: 1N
			cmdPacket.AddNumber(testoIntestazione);

			// Code 1 gets attribute 2; any other code gets 1. The text is converted by
			// EcrStringConversion, then centred or cut to exactly 32 characters, matching the
			// width 32 sent just before.
			if(testoIntestazione==1){
				cmdPacket.AddNumber(2);
			}else{
				//Param2: Format = 1N
				cmdPacket.AddNumber(1);
			}

			//Param3: Format = 2N
			cmdPacket.AddNumber(32);

			//param4
			cmdPacket.AddString(Center(Converti.EcrStringConversion(s),32));

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdHeadDef(testoIntestazione, s, i3);
		}

	}

	public void cmdMachineInfo_CustomerDisplay(
			String funzioneDisplayCliente,   			 // OUT
			int colonneDisplayCliente,    				 // OUT
			int righeDisplayCliente,       				 // OUT
			int velocitaDisplayCliente,    				 // OUT
			int larghezzaTestoDisplayCliente) {  // OUT

		try {
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.MACHINE_INFO, nextPacketNumber());

			// Add params
			cmdPacket.AddNumber(2);

			// Fewer than 5 reply fields throws CusProtocolException(Failure).
			CommandCycle(cmdPacket, respPacket);

			// Have been returned enough parameters?
			if (respPacket.getParametersRetrievedCount() < 5)
				throw new CusProtocolException(CusProtocol.Errors.Failure);

			// Extract parameters
			funzioneDisplayCliente = "";
			funzioneDisplayCliente = respPacket.GetString(0);
			colonneDisplayCliente = respPacket.GetNumber(1);
			righeDisplayCliente = respPacket.GetNumber(2);
			velocitaDisplayCliente = respPacket.GetNumber(3);
			larghezzaTestoDisplayCliente = respPacket.GetNumber(4);



		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdMachineInfo_CustomerDisplay(
					funzioneDisplayCliente, 		// OUT
					colonneDisplayCliente,  			// OUT
					righeDisplayCliente,    			// OUT
					velocitaDisplayCliente, 			// OUT
					larghezzaTestoDisplayCliente); // OUT
		}


	}

	public void cmdMachineInfo_General(
			long cassaNumero,       					// OUT
			String descrizioneCassa,       			// OUT
			String idCassa,                				// OUT
			String versioneProtocollo,     				// OUT
			String versioneFirmware,       				// OUT
			String sigillo,                       		// OUT
			long numeroMassimoDocumento, 					// OUT
			String nomeModello)								// OUT
	{

		try {
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.MACHINE_SN, nextPacketNumber());
			CommandCycle(cmdPacket, respPacket);
			// The first 4 characters are the manufacturer and the rest is the serial number. A
			// reply of exactly 4 characters leaves an empty serial.
			if(respPacket.ParametersList[0]!=null && respPacket.ParametersList[0].length()>=4)
			{
				StaticState.Impostazioni.SerialNumber=respPacket.ParametersList[0].substring(4);
				StaticState.Impostazioni.Produttore=respPacket.ParametersList[0].substring(0,4);
			}

			respPacket = new CCusRespPacket();
			cmdPacket = new CCusCmdPacket(OperatingCodes.MACHINE_INFO, nextPacketNumber());
			CommandCycle(cmdPacket, respPacket);

			if(respPacket.ParametersList[0]!=null)
				StaticState.Impostazioni.ModelloReleaseAMF= respPacket.ParametersList[0].trim();

			respPacket = new CCusRespPacket();
			cmdPacket = new CCusCmdPacket(OperatingCodes.ULTIMA_CHIUSURA_NUM_DGFE, nextPacketNumber());
			CommandCycle(cmdPacket, respPacket);

			// The first 4 characters are the closure count and the rest is the DGFE number.
			if(respPacket.ParametersList[0]!=null && respPacket.ParametersList[0].length()>=4)
			{
				StaticState.Impostazioni.Numero_Chiusure=respPacket.ParametersList[0].substring(0,4);
				StaticState.Impostazioni.Numero_DGFE=respPacket.ParametersList[0].substring(4);
			}

			respPacket = new CCusRespPacket();
			cmdPacket = new CCusCmdPacket(OperatingCodes.GRANTOTALE, nextPacketNumber());
			CommandCycle(cmdPacket, respPacket);

			// Stored as received; no check on the reply.
			StaticState.Impostazioni.GranTotale= respPacket.ParametersList[0];

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdMachineInfo_General(
					cassaNumero, 					// OUT
					descrizioneCassa, 				// OUT
					idCassa, 						// OUT
					versioneProtocollo, 			// OUT
					versioneFirmware, 				// OUT
					sigillo, 						// OUT
					numeroMassimoDocumento,			// OUT
					nomeModello);					// OUT
		}

	}

	public void cmdMachineInfo_PrinterCapabilities(
			int printerStations,          // OUT
			int paperWidthInMillis,       // OUT
			int printableWidthInMillis,     // OUT
			int featuresMask,          // OUT
			int minMiscValPercentual,   // OUT
			int maxMiscValPercentual,   // OUT
			int minAddrAmount, // OUT
			int maxAddrAmount,    // OUT
			int minAddrVal, // OUT
			int maxAddrVal,// OUT
			int columnCountStation1,        // OUT
			int columnCountStation2,     // OUT
			int columnCountDisplay,  // OUT
			int justNotUsedVal,             // OUT
			int justNotUsedVal2,      // OUT
			int supplementaryRowsCount) { // OUT

		try {
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.MACHINE_INFO, nextPacketNumber());

			// Add params
			cmdPacket.AddNumber(1);

			// Fewer than 16 reply fields throws CusProtocolException(Failure).
			CommandCycle(cmdPacket, respPacket);

			// Have been returned enough parameters?
			if (respPacket.getParametersRetrievedCount() < 16)
				throw new CusProtocolException(CusProtocol.Errors.Failure);


			printerStations = respPacket.GetNumber(0);
			paperWidthInMillis = respPacket.GetNumber(1);
			printableWidthInMillis = respPacket.GetNumber(2);
			featuresMask = respPacket.GetNumber(3);
			minMiscValPercentual = respPacket.GetNumber(4);
			maxMiscValPercentual = respPacket.GetNumber(5);
			minAddrAmount = respPacket.GetNumber(6);
			maxAddrAmount = respPacket.GetNumber(7);
			minAddrVal = respPacket.GetNumber(8);
			maxAddrVal = respPacket.GetNumber(9);
			columnCountStation1 = respPacket.GetNumber(10);
			columnCountStation2 = respPacket.GetNumber(11);
			columnCountDisplay = respPacket.GetNumber(12);
			justNotUsedVal =     	respPacket.GetNumber(13);
			justNotUsedVal2 =     	respPacket.GetNumber(14);
			supplementaryRowsCount = respPacket.GetNumber(15);

		} catch (CusSecondLevelException ex) {
			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdMachineInfo_PrinterCapabilities(
					printerStations, // OUT
					paperWidthInMillis, // OUT
					printableWidthInMillis, // OUT
					featuresMask, // OUT
					minMiscValPercentual, // OUT
					maxMiscValPercentual, // OUT
					minAddrAmount, // OUT
					maxAddrAmount, // OUT
					minAddrVal, // OUT
					maxAddrVal, // OUT
					columnCountStation1, // OUT
					columnCountStation2, // OUT
					columnCountDisplay, // OUT
					justNotUsedVal, // OUT
					justNotUsedVal2, // OUT
					supplementaryRowsCount); // OUT
		}

	}

	public void cmdMachineInfo_StatusRT() {
		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.GET_RT_STATUS, nextPacketNumber());

			CommandCycle(cmdPacket, respPacket);

			// Only ever sets isFiscalRT to true, on a reply of 30 characters or more; a shorter
			// reply never clears it. CusProtocolException is dropped without logging.
			if(!StaticState.isFiscalRT)
			{
				if(respPacket.ParametersList[0]!=null && respPacket.ParametersList[0].length()>=30)
				{
					StaticState.isFiscalRT=true;
				}

			}
		} catch (CusProtocolException e) {
		} catch (CusSecondLevelException ex) {
			// Log error
			logPrinterError();
		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdMachineInfo_StatusRT();
		}
	}

	public void cmdNewDGFE() {
		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.DGFE_NEW, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdNewDGFE();
		}

	}

	/**
	 * Questo comando è utilizzato per aprire il cassetto di cassa attestato dalla stampante.
	 */
	public void cmdOpenDrawer() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.OPEN_DRAWER, nextPacketNumber());

			// Add params

			// Param1: candidate value for <DRAWER>
			// Format: 1N
			cmdPacket.AddNumber(1); //constante

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdOpenDrawer();
		}

	}

	public void cmdPeriodicControl() {
		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.VERIFICA_PERIODICA, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <DATE>
			// Format: 8N
			cmdPacket.AddDateYearMounth(new Date());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPeriodicControl();
		}

	}

	public void cmdPrintDGFE(Date dataInizio, Date dataFine) {
		try {
			DateFormat df = new SimpleDateFormat("ddMMyy");

			String dataInizioFine = null;
			dataInizioFine = df.format(dataInizio);
			String dataFineFine = null;
			dataFineFine = df.format(dataFine);

			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.DGFE_PRINT_BY_DATE, nextPacketNumber());

			// Add params

			// Param1: candidate value for <DATA_FROM>
			// Format: 6N
			cmdPacket.AddString(dataInizioFine);

			// Param2: candidate value for <DATA_TO>
			// Format: 6N
			cmdPacket.AddString(dataFineFine);

			// Param3: candidate value for <TYPE_DGFE>
			// Format: 1N
			cmdPacket.AddNumber(0);


			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintDGFE(dataInizio, dataFine);
		}

	}

	/**
	 * No wait and no retry: every exception, waiting ones included, is only printed. The line is
	 * "F00" followed by the negated value padded to 9 characters.
	 */
	public void cmdPrintFiscalLine_Acconto(long valoreAcconto) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE_NO_DEPT, nextPacketNumber());

			cmdPacket.AddString("F00" + PadLeft(String.valueOf(0-valoreAcconto), 9, '0'));

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusProtocolException ex) {
			ex.printStackTrace();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same handling as Acconto, with a fixed "G00" and a zero amount.
	 */
	public void cmdPrintFiscalLine_Omaggio() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE_NO_DEPT, nextPacketNumber());

			cmdPacket.AddString("G00" + "000000000");

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusProtocolException ex) {
			ex.printStackTrace();
		}catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void cmdPrintFiscalLine_itemAdjustment(String descrizione,long valoreAggiustamento, Adjustments tipoAggiustamento,int percModifica,int descProgr
	) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = null;

			int i1, i2;

			// RT printers use the department-and-VAT line: type, a fixed quantity field, "000",
			// the description cut to 22, the amount, and percModifica as a two-digit department.
			// Other printers use the plain fiscal line, with department "01" and the description
			// uncut.
			if(StaticState.isFiscalRT)
			{
				cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE_SELECTED_DEPT_AND_VAT, nextPacketNumber());

				if (tipoAggiustamento == Adjustments.AmountSurcharge || tipoAggiustamento == Adjustments.PercSurcharge)
				{
					// Add params Param1: candidate value for <TIPO>
					// Format: 1N
					cmdPacket.AddNumber(2);
				}
				else
				{
					// Add params Param1: candidate value for <TIPO>
					// Format: 1N
					cmdPacket.AddNumber(3);
				}
				// Format: 9N
				cmdPacket.AddString("000001000");

				// Param2: candidate value for <DESCR>
				// Format: 2A
				cmdPacket.AddString(String.format("%03d", 0));

				// Param3: candidate value for <DESCRIZIONE>
				int nSize = descrizione.length();

				if (nSize >  22)
				{
					descrizione = descrizione.substring(0, 22);
					nSize = 22;
				}


				// Param3 continue...
				i1 = nSize >> 8;
				i2 = nSize & 0xFF;


				if (nSize < 10) {

					// 2 numbers and then string
					cmdPacket.AddNumber(i1);
					cmdPacket.AddNumber(i2);

				} else {

					// 1 number and then string
					cmdPacket.AddNumber(nSize);

				}

				cmdPacket.AddString(descrizione);

				// Param4: candidate value for <PREZZO>
				// Format: 9N (xxxxxx.xxx)(integer)
				cmdPacket.AddString(PadLeft(valoreAggiustamento<0?String.valueOf(-1*valoreAggiustamento):String.valueOf(valoreAggiustamento), 9, '0'));


				// Param 5: Candidate value for <REPARTO>
				// Format: 2N
				cmdPacket.AddString(String.format("%02d", percModifica));

			}
			else
			{

				cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE, nextPacketNumber());

				if (tipoAggiustamento == Adjustments.AmountSurcharge || tipoAggiustamento == Adjustments.PercSurcharge)
				{
					// Add params Param1: candidate value for <TIPO>
					// Format: 1N
					cmdPacket.AddNumber(2);
				}
				else
				{
					// Add params Param1: candidate value for <TIPO>
					// Format: 1N
					cmdPacket.AddNumber(3);
				}
				cmdPacket.AddString("01");

				// Param2: candidate value for <DESCRIZIONE>
				int nSize = descrizione.length();

				// Same length field, but the description is not cut on this path.
				i1 =  nSize >> 8;
				i2 =  nSize & 0xFF;

				if (nSize < 10) {

					// 2 numbers and then string
					cmdPacket.AddNumber(i1);
					cmdPacket.AddNumber(i2);

				} else {

					// 1 number and then string
					cmdPacket.AddNumber(nSize);

				}
				cmdPacket.AddString(descrizione);

				// Param 3: candidate value for <PREZZO>
				// Format: 9N

				cmdPacket.AddString(PadLeft(valoreAggiustamento<0?String.valueOf(-1*valoreAggiustamento):String.valueOf(valoreAggiustamento), 9, '0'));
			}

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_itemAdjustment(descrizione, valoreAggiustamento,
					tipoAggiustamento, percModifica, descProgr);
		}


	}

	public void cmdPrintFiscalLine_itemAdjustmentVoid(long valoreAggiustamento, Adjustments tipoAggiustamento, int descProgr, int percModifica
	) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = null;

			cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE, nextPacketNumber());
			// The leading byte selects the variant of PRINT_FISCAL_LINE. The same opcode carries
			// other leading bytes in voidItem, voidReceipt, receiptTotal, printNonCashed and
			// subtotalAdjustmentVoid.
			cmdPacket.AddByte((byte)0x26);

			// Param 1: Candidate value for <TIPOABBUONO>
			// Format: 9N
			cmdPacket.AddAmount(valoreAggiustamento);

			// Param 2: Candidate value for <TIPOABBUONO>
			// Format:1N (descriptor)
			cmdPacket.AddNumber(tipoAggiustamento.getValue());

			// Param 3: Candidate value for <DESCPROGR>
			// Format: 2N
			cmdPacket.AddNumber(descProgr);

			// Param 4: Candidate value for <REPARTO>
			// Format: 1N (percentuale/valore)
			cmdPacket.AddNumber(percModifica);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_itemAdjustmentVoid(valoreAggiustamento, tipoAggiustamento, descProgr, percModifica);
		}

	}

	public void cmdPrintFiscalLine_printAdditionalTrailer(String riga) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.RIGA_FISSA, nextPacketNumber());

			// Param 1: candidate value for <TIPO_LINEA_FISSA>
			// Format: 1A
			cmdPacket.AddNumber(1);

			// Param 2: candidate value for <LUNGHEZZA>
			// Format: 2N

			// Prepare string length for param 3
			int stringLength = riga.length();
			// The line is cut to columns before the two-digit length is written, so the length
			// matches the text sent.
			if(stringLength>columns){
				riga= riga.substring(0,columns);
			}
			cmdPacket.AddString(String.format("%02d",riga.length()));

			cmdPacket.AddString(riga);
			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_printAdditionalTrailer(riga);
		}

	}

	public void cmdPrintFiscalLine_printFooterMessage(String testo, StileCarattere stile) {
		// On 60-column paper a line longer than columns switches to condensed, but it is still cut
		// to columns below.
		if(sixtyColumnPaper && testo.length()>columns){
			stile=StileCarattere.Condensato;
		}

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.RIGA_CORTESIA, nextPacketNumber());

			// Param 1: Candidate value for <STILE>
			cmdPacket.AddNumber(stile.getValue());

			// Param 2: Candidate value for <MESSAGGIO>

			// Prepare string length for param 3
			int stringLength = testo.length();
			if(stringLength>columns){
				testo= testo.substring(0,columns);
			}
			cmdPacket.AddString(String.format("%02d",testo.length()));

			cmdPacket.AddString(testo);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_printFooterMessage(testo, stile);
		}
	}


	public void cmdPrintFiscalLine_printFooterMessage44(String testo) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.RIGA_CORTESIA, nextPacketNumber());

			// Param 1: Candidate value for <STILE>
			cmdPacket.AddNumber(StileCarattere.Condensato.getValue());

			// Param 2: Candidate value for <MESSAGGIO>

			// Prepare string length for param 3
			int stringLength = testo.length();
			if(stringLength>columns){
				testo= testo.substring(0,columns);
			}

			// The length field is columns, not the text length; a shorter text is sent as it is
			// after it.
			cmdPacket.AddNumber(columns);
			cmdPacket.AddString(testo);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_printFooterMessage(testo, StileCarattere.Normale);
		}
	}

	public void cmdPrintFiscalLine_printNonCashed(String nome, long importo) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE, nextPacketNumber());

			cmdPacket.AddByte(((byte) 0x27));

			// Param 1: candidate value for <TIPONONINCASSATO>
			// Format: 16ASCII
			cmdPacket.AddString(nome);

			// Param 2: candidate value for <PREZZO>
			// Format: 9N
			cmdPacket.AddAmount(importo);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_printNonCashed(nome, importo);
		}

	}

	public void cmdPrintFiscalLine_printPayment(String tipoPagamento, long importoPagamento, int sottotipo) {
		// The long amount is converted to a double with 2 decimals before formatting.
		cmdPrintFiscalLine_printPayment(tipoPagamento, Converti.longToRelativeDouble(importoPagamento, 2) , sottotipo, 0);
	}

	public void cmdPrintFiscalLine_printRigaSupplementare(String riga, boolean aux) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_SUPPLEMENTAR_LINE, nextPacketNumber());

			// Param 1: candidate value for <SUPLINE>
			// Format: 1N

			if (!aux)
				cmdPacket.AddNumber(1);
			else
				cmdPacket.AddNumber(2);

			// Param 2: candidate value for <STRSUPLINE>

			int i1, i2;
			// Prepare string length for param 3
			int stringLength = riga.length();

			// Same length field; riga is sent uncut.
			i1 = stringLength >> 8;
			i2 = stringLength & 0xFF;

			if (stringLength < 10) {

				// 2 numbers and then string
				cmdPacket.AddNumber(i1);
				cmdPacket.AddNumber(i2);

			} else {

				// 1 number and then string
				cmdPacket.AddNumber(stringLength);

			}
			cmdPacket.AddString(riga);
			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_printRigaSupplementare(riga, aux);

		}


	}

	/**
	 * Splits one item into supplementary lines plus the item line. With qta other than 1, a "qty X
	 * unit price" line goes first. A description over 32 characters sends its first 32 as a
	 * supplementary line, and only the rest goes to the item line.
	 */
	public void cmdPrintFiscalLine_printSoldItem(String descrizione, long prezzo, double qta, int percModifica, int descProgr, long totale) {
		String tmpDesc = descrizione;
		if(qta!=1){
			// A zero price leaves the unit-price part empty, e.g. "2 X ".
			String prezzoUnit = prezzo==0?"":Converti.ArrotondaEccesso(Converti.longToRelativeDouble(prezzo, 2));
			String qtaString = "";
			// The quantity shows only the decimals it needs, judged in thousandths: 2 gives "2",
			// 1.5 gives "1.5", 0.25 gives "0.25", 0.125 gives "0.125". String.format uses the
			// default locale, so the decimal mark can be a comma.
			long mill =  Converti.doubleToAbsoluteInteger(qta, 3);
			if( mill % 1000 == 0)
				qtaString = "" + (int)qta;
			else if ( mill % 100 == 0)
				qtaString = String.format("%.1f",qta);
			else if ( mill % 10 == 0)
				qtaString = String.format("%.2f",qta);
			else
				qtaString = String.format("%.3f",qta);
			cmdPrintFiscalLine_printRigaSupplementare(qtaString+" X "+prezzoUnit, false);
		}
		if(descrizione.length()>32) {
			cmdPrintFiscalLine_printRigaSupplementare(descrizione.substring(0,32), false);
			// printSoldItemReal cuts the remainder again, to 32 on RT and 22 otherwise. A
			// 60-character description prints 32 + 28 on RT and 32 + 22 elsewhere.
			tmpDesc = descrizione.substring(32, descrizione.length());
		}
		cmdPrintFiscalLine_printSoldItemReal(tmpDesc, prezzo, qta, percModifica, descProgr, totale);
	}

	public void cmdPrintFiscalLine_printSoldItemReal(String descrizione, long prezzo, double qta, int percModifica, int descProgr, long totale) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = null;

			int i1, i2;
			// RT uses the department-and-VAT line: type 1, a fixed quantity field, "000", the
			// description cut to 32, the total and percModifica as a two-digit department. Other
			// printers use the line without department, with the description cut to 22. Both send
			// totale as the amount, e.g. 1250 gives "000001250".
			if(StaticState.isFiscalRT)
			{
				cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE_SELECTED_DEPT_AND_VAT, nextPacketNumber());
				cmdPacket.AddNumber(1);
				// Format: 9N
				cmdPacket.AddString("000001000");

				// Param2: candidate value for <DESCR>
				// Format: 2A
				cmdPacket.AddString(String.format("%03d", 0));

				// Param3: candidate value for <DESCRIZIONE>
				int nSize = descrizione.length();

				if (nSize > 32)
				{
					descrizione = descrizione.substring(0, 32);
					nSize = 32;
				}

				// Param3 continue...
				i1 = nSize >> 8;
				i2 = nSize & 0xFF;


				if (nSize < 10) {

					// 2 numbers and then string
					cmdPacket.AddNumber(i1);
					cmdPacket.AddNumber(i2);

				} else {

					// 1 number and then string
					cmdPacket.AddNumber(nSize);

				}
				cmdPacket.AddString(descrizione);

				// Param4: candidate value for <PREZZO>
				// Format: 9N (xxxxxx.xxx)(integer)
				cmdPacket.AddString(PadLeft(String.valueOf(totale), 9, '0'));

				// Param 5: Candidate value for <REPARTO>
				// Format: 2N
				cmdPacket.AddString(String.format("%02d", percModifica));
			}
			else
			{
				// Prepare command
				cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE_NO_DEPT, nextPacketNumber());
				cmdPacket.AddNumber(1);
				// Param2: candidate value for <DESCRIZIONE>
				int nSize =  descrizione.length();

				if (nSize > 22)
				{
					descrizione = descrizione.substring(0, 22);
					nSize = 22;
				}

				// Param2 continue...
				i1 =  nSize >> 8;
				i2 =  nSize & 0xFF;


				if (nSize < 10) {

					// 2 numbers and then string
					cmdPacket.AddNumber(i1);
					cmdPacket.AddNumber(i2);

				} else {

					// 1 number and then string
					cmdPacket.AddNumber(nSize);

				}

				cmdPacket.AddString(descrizione);
				// Param3: candidate value for <PREZZO>
				// Format: 9N (xxxxxx.xxx)(integer)
				cmdPacket.AddString(PadLeft(String.valueOf(totale), 9, '0'));
			}

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_printSoldItemReal(descrizione, prezzo, qta, percModifica, descProgr, totale);
		}

	}

	public void cmdPrintFiscalLine_printSubtotal(long subTotale) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_SUBTOTAL, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_printSubtotal(subTotale);
		}

	}

	public void cmdPrintFiscalLine_receiptCancellation() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE_NO_DEPT, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <TIPO>
			// Format: 1N
			cmdPacket.AddNumber(8);

			// Param 2: candidate value for < REPARTO >
			// Format: 2N
			cmdPacket.AddString("00");

			// Param 3: candidate value for <PREZZO>
			// Format: 9N (xxxxxx.xxx)(integer)
			cmdPacket.AddString("000000000");

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_receiptCancellation();
		}

	}

	public void cmdPrintFiscalLine_receiptTotal(long subTotale) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <CODICE>
			// Format: 1H(hex)
			cmdPacket.AddByte((byte)0x24);// '$'

			// Param 2: candidate value for < PREZZO >
			// Format: 9N (xxxxxx.xxx)(integer)
			cmdPacket.AddAmount(subTotale);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_receiptTotal(subTotale);
		}

	}

	public void cmdPrintFiscalLine_subtotalAdjustment(String descrizione, long valoreAggiustamento, Adjustments tipoAggiustamento) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE_NO_DEPT, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <TIPO>
			// Format: 1N
			if (tipoAggiustamento == Adjustments.AmountSurcharge || tipoAggiustamento == Adjustments.PercSurcharge)
			{
				// Add params Param1: candidate value for <TIPO>
				// Format: 1N
				cmdPacket.AddNumber(2);
			}
			else
			{
				// Add params Param1: candidate value for <TIPO>
				// Format: 1N
				cmdPacket.AddNumber(3);
			}

			// Param 2: candidate value for < DESCRIZIONE >
			int descLen = descrizione.length();

			// Same length field, written inline. The description is not cut.
			if (descLen < 10) {

				// 2 numbers and then string
				cmdPacket.AddNumber(descLen >> 8);
				cmdPacket.AddNumber(descLen & 0xFF);

			} else {

				// 1 number and then string
				cmdPacket.AddNumber(descLen);

			}

			cmdPacket.AddString(descrizione);

			// Param 3: candidate value for <PERCENTUALE>
			// Format: 9N (xxxxxx.xxx)(integer)

			if (valoreAggiustamento < 0)
				valoreAggiustamento *= -1;

			// Negative values are sent as their absolute value; only the type gives the direction.
			cmdPacket.AddString(PadLeft(String.valueOf(valoreAggiustamento), 9, '0'));

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_subtotalAdjustment(descrizione, valoreAggiustamento, tipoAggiustamento);
		}
	}

	public void cmdPrintFiscalLine_subtotalAdjustmentVoid(long valoreAggiustamento, Adjustments tipoAggiustamento) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <CODICE>
			// Format: 1H(hex)
			cmdPacket.AddByte((byte)0x2F);

			// Param 2: candidate value for < SOTTOTOTALE >
			// Format: 9N (xxxxxxx.xx)(integer)
			cmdPacket.AddAmount(valoreAggiustamento);

			// Param 3: candidate value for <TIPOABBUONO>
			// Format: 1N
			cmdPacket.AddNumber(tipoAggiustamento.getValue());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_subtotalAdjustmentVoid(valoreAggiustamento, tipoAggiustamento);
		}

	}

	public void cmdPrintFiscalLine_voidItem(String descrizione, long importoDoppioBin, long qta, int percModifica, int descProgr, long totale) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <CODICE>
			// Format: 1H(hex)
			cmdPacket.AddByte((byte)0x22);

			// Param 2: candidate value for <DESCRIZIONE>
			// Format: 32A
			cmdPacket.AddString(descrizione);

			// Param 3: candidate value for <PREZZO>
			// Format: 9N (xxxxxx.xxx)(integer)
			cmdPacket.AddAmount(importoDoppioBin);

			// Param 4: candidate value for <QTA>
			// Format: 9N (xxxxxx.xxx)(integer)
			cmdPacket.AddQty(qta);

			// Param 5: candidate value for <PROGRAMMABILE>
			// Format: 1N
			cmdPacket.AddNumber(percModifica);

			// Param 6: candidate value for <REAL_DEPT_EXT>
			// Format: 1N
			cmdPacket.AddNumber(descProgr);

			// Param 7: candidate value for <TOTALE>
			// Format: 9N (xxxxxx.xxx)(integer)
			cmdPacket.AddAmount(totale);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_voidItem(descrizione, importoDoppioBin, qta, percModifica, descProgr, totale);
		}

	}

	public void cmdPrintFiscalLine_voidReceipt() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_FISCAL_LINE, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <CODICE>
			// Format: 1H(hex)
			cmdPacket.AddByte((byte)0x23);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_voidReceipt();
		}

	}

	public void cmdPrintHeader() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_HEADER, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintHeader();
		}

	}

	public void cmdPrintMEM(Date dataInizio, Date dataFine) {

		try {
			DateFormat df = new SimpleDateFormat("ddMMyy");

			String dataInizioFine = null;
			dataInizioFine = df.format(dataInizio);
			String dataFineFine = null;
			dataFineFine = df.format(dataFine);

			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.MEM_PRINT_BY_DATE, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <DATA_FROM>
			// Format: 6N
			cmdPacket.AddString(dataInizioFine);

			// Param 2: candidate value for <DATA_TO>
			// Format: 6N
			cmdPacket.AddString(dataFineFine);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintMEM(dataInizio, dataFine);
		}

	}

	public void cmdPrintNonFiscalLine(String cmd, StileCarattere stile) {

		// Same condensed switch as the footer line, but the text is not cut here. A line of 100 or
		// more characters gets a three-digit length.
		if (sixtyColumnPaper && cmd.length() > columns) {
			stile = StileCarattere.Condensato;
		}

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_NON_FISCAL_LINE, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <FMTCODE>

			if (stile == StileCarattere.Reverse) {

				// Format: 1H (hex digit)
				cmdPacket.AddString("A");

			} else {

				// Format: 1N (Numeric digit 0-9)
				cmdPacket.AddNumber(stile.getValue());
			}

			// Param 2: candidate value for <LUNGHEZZA>
			// Format: 2N
			cmdPacket.AddString(String.format("%02d", cmd.length()));

			// Param 3: candidate value for <STRING>
			cmdPacket.AddString(cmd);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintNonFiscalLine(cmd, stile);
		}

	}

	/**
	 * Looks for a document left open on the printer and ends it. The open-documents reply has one
	 * flag per document kind, and the first '1' marks the open kind: "000" none, "1…" fiscal
	 * receipt, "01…" non-fiscal, "001…" invoice. Only CusSecondLevelException is caught. A waiting
	 * exception reaches the caller.
	 */
	public void	cmdPrinterStep(boolean saltaVerificaScontrinoAperto) {

		try {
			printerLog.lineLog("Inizio controllo scontrini aperti");

			//Verifica se ci sono scontrini aperti.
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.GET_OPEN_DOCUMENTS, nextPacketNumber());


			// Do actual send
			CommandCycle(cmdPacket, respPacket);
			printerLog.lineLog("Risposta al comando " + respPacket.ParametersList[0]);
			// Even with nothing open, the receipt step is still queried and acted on.
			if(respPacket.ParametersList[0].equals("000") && !saltaVerificaScontrinoAperto){

				CCusRespPacket stepRespPacket = new CCusRespPacket();
				cmdPacket = new CCusCmdPacket(OperatingCodes.STEP_SCONTRINO, nextPacketNumber());

				// Do actual send
				CommandCycle(cmdPacket, stepRespPacket);

				String step = stepRespPacket.ParametersList[0];

				if(step != null && !step.isEmpty()){
					printerLog.lineLog("Lo scontrino si trova nello step : " + step);
					// Steps 1 to 4 get a cancellation line and a cut. Steps 5 to 7 get only a cut.
					// Other steps are left alone. A step that is not numeric makes parseInt throw
					// NumberFormatException, which is not caught here.
					switch (Integer.parseInt(step)) {
					case 1: case 2: case 3: case 4:
						printerLog.lineLog("termino documento senza annullo");

						// cmdChiudi_DocFiscale(true) does not cut by itself, hence the separate
						// cut.
						cmdChiudi_DocFiscale(true);
						cmdCutPaper(100);
						break;
					case 5: case 6:
						cmdCutPaper(100);
						break;
					case 7:
						cmdCutPaper(100);
						break;
					default:
						break;
					}
				}else{
					printerLog.lineLog("Errore comando STEP_SCONTRINO");
				}

			}else if (!respPacket.ParametersList[0].startsWith("1") && !saltaVerificaScontrinoAperto) {

				// A reply that matches neither prefix sends nothing.
				if (respPacket.ParametersList[0].startsWith("01")){
					printerLog.lineLog("documento non fiscale attualmente aperto.");
					CCusRespPacket endRespPacket = new CCusRespPacket();
					cmdPacket = new CCusCmdPacket(OperatingCodes.END_NON_FISCAL_TRANSACTION, nextPacketNumber());
					// Do actual send
					CommandCycle(cmdPacket, endRespPacket);
					printerLog.lineLog("terminato documento non fiscale");

				}else if(respPacket.ParametersList[0].startsWith("001")){
					printerLog.lineLog("fattura attualmente aperto.");
					CCusRespPacket voidRespPacket = new CCusRespPacket();
					cmdPacket = new CCusCmdPacket(OperatingCodes.VOID_FATTURA, nextPacketNumber());
					// Do actual send
					CommandCycle(cmdPacket, voidRespPacket);
					printerLog.lineLog("terminato documento fattura");
				}

			}else{
				// When saltaVerificaScontrinoAperto is true, both branches above are skipped. The
				// step query below then runs whatever the open-documents reply was.
				printerLog.lineLog("Scontrino fiscale aperto");
				//Termino Documento
				CCusRespPacket stepRespPacket = new CCusRespPacket();
				cmdPacket = new CCusCmdPacket(OperatingCodes.STEP_SCONTRINO, nextPacketNumber());

				// Do actual send
				CommandCycle(cmdPacket, stepRespPacket);

				printerLog.lineLog("Lo scontrino si trova nello step : " + stepRespPacket.ParametersList[0]);

				switch (Integer.parseInt(stepRespPacket.ParametersList[0])) {
				case 1: case 2: case 3: case 4:
					printerLog.lineLog("termino documento senza annullo");

					cmdChiudi_DocFiscale(true);
					cmdCutPaper(100);
					break;
				case 5: case 6:
					cmdCutPaper(100);
					break;
				case 7:
					cmdCutPaper(100);
					break;
				default:
					break;
				}
			}

		} catch (CusSecondLevelException ex) {
			printerLog.lineLog("Errore CusSecondLevelEx: "+ex.getMessage());
			logPrinterError();
		}

	}

	public void cmdReprintDoc() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.REPRINT_DOC, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {
			logPrinterError();
		} catch (FiscalPrinterWaitingException ex) {
			waitPrinterReady();
			cmdReprintDoc();
		}

	}

	public void cmdRtResetDocument() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.RT_DOCUMENT_ENABLE, nextPacketNumber());

			// Add params
			// Param 1: candidate value for <ENABLECTL>
			// Format: 1N
			cmdPacket.AddString("0");

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdRtResetDocument();
		}

	}

	public void cmdSendVatTable(long[] ivaTable) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.SEND_VAT_TABLE, nextPacketNumber());

			// Pass all the vat table
			for (long aliquota : ivaTable){
				// One number per table entry, in array order. Each rate is cast to int, keeping
				// its low 32 bits.
				cmdPacket.AddNumber((int)aliquota);
			}

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdSendVatTable(ivaTable);
		}

	}

	public void cmdSetBufferizzata(boolean attiva) {
		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.ATTIVA_BUFFER, nextPacketNumber());

			// Add params

			if (attiva)
				// Param 1: candidate value for <ENABLE>
				// Format: 1N
				//³ N. 0 – buffer disattivato
				//³ N. 1 – buffer attivato
				cmdPacket.AddNumber(1);
			else
				cmdPacket.AddNumber(0);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdSetBufferizzata(attiva);
		}

	}

	/**
	 * A waiting exception waits here but does not resend the command.
	 */
	public void cmdSetBuzzer(boolean acceso) {
		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.ATTIVA_BUZZER, nextPacketNumber());

			// Add params

			if (acceso)
				// Param 1: candidate value for <ENABLE>
				// Format: 1N
				//³ N. 0 – buzzer disattivato
				//³ N. 1 – buzzer attivato
				cmdPacket.AddNumber(1);
			else
				cmdPacket.AddNumber(0);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();
		}

	}

	public void cmdSetDate(Date data) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.SET_DATE, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <DATE>
			// Format: 6N
			cmdPacket.AddDate(data);

			// Param 2: candidate value for <TIME>
			// Format: 6N (hhmmss)
			cmdPacket.AddTime(data);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdSetDate(data);
		}

	}

	public void cmdSetHeaderLines(int numLines) {

		try {
			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket();
			CCusRespPacket respPacket = new CCusRespPacket();
			cmdPacket = new CCusCmdPacket(OperatingCodes.HEADER_LINES, nextPacketNumber());

			// Add params
			cmdPacket.AddNumber(numLines);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdSetHeaderLines(numLines);
		}

	}

	public void cmdSetTime(Date orario) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.SET_TIME, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <TIME>
			// Format: 8N (hhmmxxyz)
			cmdPacket.AddTime(orario);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdSetTime(orario);
		}

	}

	public void cmdSoftReset() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.SOFT_RESET, nextPacketNumber());

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdSoftReset();
		}

	}

	public void cmdStampaTotFattura(String testo, String Importo, StileCarattere stile) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_NON_FISCAL_LINE, nextPacketNumber());

			// Add params

			// Param 1: candidate value for <FMTCODE>
			cmdPacket.AddString("F");

			// Param 2: candidate value for <STRING>

			int i1, i2;
			// Prepare string length for param 3
			int stringLength = testo.length();

			// Same length field. The stile parameter is not sent; the format code is fixed to "F".
			i1 = stringLength >> 8;
			i2 = stringLength & 0xFF;

			if (stringLength < 10) {

				// 2 numbers and then string
				cmdPacket.AddNumber(i1);
				cmdPacket.AddNumber(i2);

			} else {

				// 1 number and then string
				cmdPacket.AddNumber(stringLength);

			}
			cmdPacket.AddString(testo);

			// Param 3: candidate value for <IMPORTO>
			cmdPacket.AddString(PadLeft(Importo, 9,'0'));

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdStampaTotFattura(testo,Importo,stile);
		}

	}

	/**
	 * Reads the printer's status flags. Mode 1 returns the first six flag characters unchanged.
	 * Any other mode returns "", and throws a FiscalPrinterWaitingException when the first
	 * character is '1' (cover open) or the second is '1' (paper out). Cover open is checked first.
	 * That exception is not caught here.
	 */
	public String cmdStatusRequest(Date dt,int mode, int p) {

		String risp = "";
		try {

			CCusRespPacket respPacket = new CCusRespPacket();
			Date dd= new Date(0);
			Date oggi = new Date();

			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.FPU_STATUS_REQUEST, -1);

			// Clear field
			cmdPacket.setDataField(null);

			CommandCycle(cmdPacket, respPacket);

			if (mode == 1){
				// Mode 1 needs at least six characters in the reply.
				for (int i=0; i<6; i++)risp += respPacket.ParametersList[0].charAt(i);
			}else{


				if (respPacket.ParametersList[0].startsWith("1")){
					throw new FiscalPrinterWaitingException(FiscalPrinterWaitingException.Errors.CoverOpen);
				}else if ((respPacket.ParametersList[0].substring(1, 2).equals("1"))){
					throw new FiscalPrinterWaitingException(FiscalPrinterWaitingException.Errors.ReceiptPaperOut);
				}

			}

		} catch (CusSecondLevelException ex) {
			logPrinterError();
		}

		return risp;
	}

	public void cmdTrainingMode(boolean attiva) {
		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket=null;

			if (attiva)
				 cmdPacket = new CCusCmdPacket(OperatingCodes.TRAINING_MODE, nextPacketNumber());
			else
				 cmdPacket = new CCusCmdPacket(OperatingCodes.END_TRAINING_MODE, nextPacketNumber());
			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {
			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdTrainingMode(attiva);
		}

	}

	public void cmdVirtualTicketEnable(boolean enable) {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.VIRTUAL_TICKET_ENABLE, nextPacketNumber());

			// Add params

			// Param 1: Enable/Disable flag for <VIRTUAL_TICKET>
			// Format: 1N
			cmdPacket.AddNumber(enable ? 1 : 0);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready; the command is not retried
			waitPrinterReady();
		}

	}

	public void cmdZeroset(String param, Zerosets auth) {

		try{
			CCusRespPacket cps= new CCusRespPacket();
			// Only NonFiscalOnPrinter selects X_ZEROSET. Every other value, null included, sends
			// ZEROSET.
			if (auth == Zerosets.NonFiscalOnPrinter)
				 CommandCycle(new CCusCmdPacket(OperatingCodes.X_ZEROSET, nextPacketNumber()),cps);
			else
				 CommandCycle(new CCusCmdPacket(OperatingCodes.ZEROSET, nextPacketNumber()),cps);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {
			// Paper out and cover open end the command with no wait and no retry, so the closure
			// is not repeated here.
			if (ex.ErrorCode == FiscalPrinterWaitingException.Errors.ReceiptPaperOut || ex.ErrorCode == FiscalPrinterWaitingException.Errors.CoverOpen){

			}else{

				// Printer not ready
				waitPrinterReady();
				// Retry command
				cmdZeroset(param,auth);
			}
		}

	}

	public void cmdZerosetWait() {
		try {

			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.RT_WAIT_END_SSL_OPERATION, nextPacketNumber());
			// Do actual send
			CommandCycle(cmdPacket, respPacket);
		}
		catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdZerosetWait();
		}
	}

	public void cmpPrintLogo() {
		try {

			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_LOGO, nextPacketNumber());
			cmdPacket.AddString("011");// costant
			// Do actual send
			CommandCycle(cmdPacket, respPacket);
		}
		catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmpPrintLogo();
		}
	}

	/**
	 * Asks the printer for the code of the last error and logs it. This runs inside catch blocks
	 * and catches nothing itself, so an exception from this command replaces the one being
	 * handled.
	 */
	public final void logPrinterError(){
		CCusRespPacket respPacket = new CCusRespPacket();
		CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.CODICE_ERRORE, nextPacketNumber());
		CommandCycle(cmdPacket, respPacket);
		printerLog.lineLog("Errore reale :" + respPacket.ParametersList[0]);
	}

	// Numero progressivo del pacchetto, da 0 a 98.
	public final int nextPacketNumber() {
		// Pre-increment with wrap. Successive calls return 1, 2, …, 98, then 0, then 1 again, so
		// 99 is never returned. The counter is a plain field with no locking, so packets have to
		// be numbered from one thread at a time.
		if (++packetCounter >= 99) {
			packetCounter = 0;
		}
		return packetCounter;
	}

	// Ferma i timer e interroga lo stato della stampante ogni 3 secondi finché non è pronta.
	public final void waitPrinterReady() {
		// Both timers are stopped for the whole wait. They are started again only after a status
		// request passes.
		try {
			Timer statusTimer = this.statusTimer;
			if (statusTimer != null) {
				statusTimer.Stop();
			}
			Timer tmr = this.tmr;
			if (tmr != null) {
				tmr.Stop();
			}
			while (true) {
				try {
					// In mode 0 this returns normally only when neither the cover-open flag nor
					// the paper-out flag is set. Either flag arrives below as a
					// FiscalPrinterWaitingException.
					cmdStatusRequest(new Date(), 0, 0);
				} catch (FiscalPrinterWaitingException ex) {
					if (ex.ErrorCode.equals(FiscalPrinterWaitingException.Errors.CoverOpen)) {
						listener.stampaToast("Errore, coperchio aperto");
					} else if (ex.ErrorCode.equals(FiscalPrinterWaitingException.Errors.ReceiptPaperOut)) {
						listener.stampaToast("Errore, carta terminata");
					} else if (ex.ErrorCode.equals(FiscalPrinterWaitingException.Errors.Busy)) {
						listener.stampaToast("Errore, stampante occupata");
					} else {
						listener.stampaToast("Errore sconosciuto");
					}
					// With a delegate whose CycleLoopEnabled is false, the first failed poll goes
					// back to the caller. With no delegate, or with the loop enabled, the wait
					// never gives up and polls every 3 seconds.
					if (delegate != null && !delegate.CycleLoopEnabled) {
						throw ex;
					}
					Thread.sleep(3000L);
					continue;
				} catch (StackOverflowError err) {
					err.printStackTrace();
					Thread.sleep(3000L);
					continue;
				}
				if (statusTimer != null) {
					statusTimer.Start();
				}
				if (tmr != null) {
					tmr.Start();
				}
				return;
			}
		} catch (Throwable thrown) {
			// Rethrows anything unchanged, including the checked InterruptedException from
			// Thread.sleep, without declaring it.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Sends dataToSend as one string with the given opcode, through the direct-IO cycle, and
	 * returns the first reply field. On a second-level error the printer's error code comes back
	 * instead, which is why callers test for a leading "ERR". Returns "" when the reply has no
	 * fields.
	 */
	public String directIO(OperatingCodes code, String dataToSend) throws InterruptedException{

		String sRes = "";

		try{
			CCusCmdPacket cmdPacket = new CCusCmdPacket(code, nextPacketNumber());
			CCusRespPacket respPacket = new CCusRespPacket();

			cmdPacket.AddString(dataToSend);

			CommandCycleDirectIO(cmdPacket, respPacket);

			if( respPacket.ParametersList != null && respPacket.ParametersList.length > 0 )
				sRes = respPacket.ParametersList[0];
		}
		catch(CusSecondLevelException ex){

			//legge il codice dell'errore
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.CODICE_ERRORE, nextPacketNumber());

			CommandCycleDirectIO(cmdPacket, respPacket);

			if( respPacket.ParametersList != null && respPacket.ParametersList.length > 0 )
				sRes = respPacket.ParametersList[0];
		}

		return sRes;
	}

	public String doGetInstantLotteryCbData() {
		String ret = "";
		String answer;

		try {
			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.GET_INSTANT_LOTTERY_CB_DATA,
					nextPacketNumber());
			CCusRespPacket respPacket = new CCusRespPacket();

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

			// We expect just one parameter.
			answer = respPacket.GetString(0);

		} catch (CusSecondLevelException ex) {

			logPrinterError();
			ex.printStackTrace();
			return ret;

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			ex.printStackTrace();
			waitPrinterReady();

			// Retry command
			return doGetInstantLotteryCbData();
		}

		/*
		 * I primi 3 caratteri indicano la lunghezza del dato che segue.
		 */
		try {
			// The first three digits give the data length: "005ABCDE" gives "ABCDE". A reply that
			// does not parse, or is too short, leaves "".
			int pseudoLen = Integer.parseInt(answer.substring(0, 3));
			ret = answer.substring(3, 3 + pseudoLen);
		} catch (Exception e) {
			// risposta non valida: resta vuota
		}

		return ret;
	}

	public String doGetLotteryInfo() {
		try {
			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.GET_LOTTERY_INFO, nextPacketNumber());
			CCusRespPacket respPacket = new CCusRespPacket();

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

			// We expect just one parameter.
			String answer = respPacket.GetString(0);

			// There is only one parameter and we are ready.
			return answer;

		} catch (CusSecondLevelException ex) {

			logPrinterError();
			ex.printStackTrace();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			ex.printStackTrace();
			waitPrinterReady();

			// Retry command
			return doGetLotteryInfo();
		}

		return "";
	}

	public String doGetLotteryInfo6510() {
		try {
			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.GET_LOTTERY_INFO_6510, nextPacketNumber());
			CCusRespPacket respPacket = new CCusRespPacket();

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

			// We expect just one parameter.
			String answer = respPacket.GetString(0);

			// There is only one parameter and we are ready.
			return answer;

		} catch (CusSecondLevelException ex) {

			logPrinterError();
			ex.printStackTrace();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			ex.printStackTrace();
			waitPrinterReady();

			// Retry command
			return doGetLotteryInfo6510();
		}

		return "";
	}

	public void doOpenPaperCover() {

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.OPEN_PAPER_COVER, nextPacketNumber());

			// Add params
			cmdPacket.AddNumber(0);
			// Do actual send
			CommandCycle(cmdPacket, respPacket);
		} catch (CusSecondLevelException ex) {
			// Log error
			logPrinterError();
		} catch (FiscalPrinterWaitingException ex) {
			// Printer not ready
			waitPrinterReady();
			// Retry command
			doOpenPaperCover();
		}
	}

	public boolean doPrintCheckInstantLotteryTicketAvailable() {

		boolean check = false;
		try {
			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.IS_INSATNT_LOTTERY_TICKET, nextPacketNumber());
			CCusRespPacket respPacket = new CCusRespPacket();

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

			// We expect just one parameter.
			String answer = respPacket.GetString(0);

			// There is only one parameter and we are ready.
			check = answer.equals("1");

		} catch (CusSecondLevelException ex) {

			logPrinterError();
			ex.printStackTrace();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			ex.printStackTrace();
			waitPrinterReady();

			// Retry command
			check = doPrintCheckInstantLotteryTicketAvailable();
		}
		return check;
	}
	
	public void doPrintInstantLotteryCb(String data) {
		try {
			// null is sent as empty data, with length "000". The length has three digits, e.g. 42
			// gives "042".
			if (data == null)
				data = "";

			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRINT_INSTANT_LOTTERY_CB, nextPacketNumber());
			CCusRespPacket respPacket = new CCusRespPacket();

			// lunghezza del dato su 3 cifre
			cmdPacket.AddString(String.format("%03d", data.length()));

			cmdPacket.AddString(data);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			doPrintInstantLotteryCb(data);
		}
	}

	public void doSetDomaterializedTicket(String data) {
		try {
			// Same framing as doPrintInstantLotteryCb: null becomes empty data and the length has
			// three digits.
			if (data == null)
				data = "";

			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.OPEN_DEMA_TICKET, nextPacketNumber());
			CCusRespPacket respPacket = new CCusRespPacket();

			// lunghezza del dato su 3 cifre
			cmdPacket.AddString(String.format("%03d", data.length()));

			cmdPacket.AddString(data);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			doSetDomaterializedTicket(data);
		}
	}

	/**
	 * 
	 * @param data
	 */
	public void doSetLotteryCode(String data) {

		try {
			// Two-digit length, e.g. 16 gives "16"; data of 100 or more characters would give
			// three digits.
			if (data == null)
				data = "";

			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.SET_LOTTERY_CODE, nextPacketNumber());
			CCusRespPacket respPacket = new CCusRespPacket();

			// lunghezza del dato su 2 cifre
			cmdPacket.AddString(String.format("%02d", data.length()));

			cmdPacket.AddString(data);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			doSetLotteryCode(data);
		}
	}

	public void enableInstantLottery() {

		try {
			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.PRN_SETTING,
					nextPacketNumber());
			CCusRespPacket respPacket = new CCusRespPacket();

			// codice parametro
			cmdPacket.AddString("0314");

			// valore parametro
			cmdPacket.AddString("001");

			// 2 = typeParam
			cmdPacket.AddString("2");

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			enableInstantLottery();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getChiusuraNum() {
		try {

			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.ULTIMA_CHIUSURA_NUM_DGFE, nextPacketNumber());
			CommandCycle(cmdPacket, respPacket);

			// Next closure number: the first four digits plus one, padded to four, so "0123…"
			// gives "0124". Returns "0" on a second-level error.
			int nNum=1 + Integer.parseInt(respPacket.ParametersList[0].substring(0, 4));
			return String.format("%04d",nNum);


		} catch (CusSecondLevelException ex) {
			logPrinterError();
		}
		return "0";
	}

	public String getScontrinoNum() {
		try {

			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.GET_NUM_SCONTRINO, nextPacketNumber());
			CommandCycle(cmdPacket, respPacket);

			// The first four characters as they are; "0" on a second-level error.
			return respPacket.ParametersList[0].substring(0, 4);

		} catch (CusSecondLevelException ex) {
			logPrinterError();
		}
		return "0";
	}

	public String padLeft(String sTesto, int iLunghezza, char cPadding) {

		// With width 0 the pattern would become "%1$0s", which String.format rejects. The text is
		// returned unchanged instead.
		if (iLunghezza == 0)
			return sTesto;

		return String.format("%1$" + iLunghezza + "s", sTesto).replace(' ', cPadding);
	}

	public void setContastoDisplay(int contrastoDisplay) {

		try {
			// Prepare command
			CCusCmdPacket cmdPacket = new CCusCmdPacket();
			CCusRespPacket respPacket = new CCusRespPacket();
			cmdPacket = new CCusCmdPacket(OperatingCodes.SET_PRN_PARAMS, nextPacketNumber());

			// Add params
			cmdPacket.AddNumber(6);
			cmdPacket.AddString(String.format("%02d",contrastoDisplay));

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			setContastoDisplay(contrastoDisplay);
		}

	}

	public void setReparti(List<Reparti> rep){
		try {
		// One SET_REPARTI per department, skipping those with Aliquota 0. Descriptions over 16
		// characters are also cut in the caller's Reparti objects. The catch sits outside the
		// loop, so an error stops the remaining departments, and a waiting exception is not caught
		// here.
		for (int i = 0; i < rep.size(); i++){
			Reparti elemento_rep = rep.get(i);
			if ( elemento_rep.Aliquota != 0){
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.SET_REPARTI, nextPacketNumber());
			//PARAM 1
			cmdPacket.AddString(PadLeft(String.valueOf(elemento_rep.NumeroAssegnato), 2, '0'));
			//PARAM 2
			if (elemento_rep.Descrizione.length() > 16){
				elemento_rep.Descrizione = elemento_rep.Descrizione.substring(0,16);
			}
			cmdPacket.AddString(PadLeft(String.valueOf(elemento_rep.Descrizione.length()), 2, '0'));
			cmdPacket.AddString(elemento_rep.Descrizione);
			//PARAM 3
			cmdPacket.AddString("00000");
			//PARAM 4
			cmdPacket.AddString(PadLeft(String.valueOf((int)elemento_rep.Aliquota ), 2, '0')); //Questa è l'aliquota (19,20,...
			// Do actual send
			CommandCycle(cmdPacket, respPacket);
			}
		}

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		}
	}

	public void cmdEndFiscalTransaction(Scontrino scontrino) {

		try {

			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.END_FISCAL_TRANSACTION, nextPacketNumber());

			// Add params

			// Param 1: Fiscal print
			if (StaticState.Impostazioni.PrinterSavePaper == 0){
				// PrinterSavePaper values 0 and 1 are sent as they are. Every other value,
				// including negative ones, is sent as 2.
				cmdPacket.AddNumber(0);
			}else if (StaticState.Impostazioni.PrinterSavePaper == 1){
				cmdPacket.AddNumber(1);
			}else{
				cmdPacket.AddNumber(2);

			}

			// Param 1 Slot
			cmdPacket.AddNumber(1);

			// Do actual send
			CommandCycle(cmdPacket, respPacket);
			// The rounding in the reply is read only with corrispettivi version 7 or later and a
			// receipt to update. Otherwise the reply data is ignored.
			if (StaticState.getVersioneCorrispettivi()>=7 && scontrino != null){
				double roundedAmount = 0;
				try {
					// The reply carries the rounding as a sign, followed by digits appended after
					// "0.0", with the sign inverted. "-3" gives +0.03 and "+2" gives -0.02. Any
					// other first character, an empty field or a number that does not parse leaves
					// 0.
					if (respPacket.getDataField().length > 0 && respPacket.getDataField()[0] == '-') {
						roundedAmount = Double.parseDouble("0.0" + Integer.parseInt(new String(Arrays.copyOfRange(respPacket.getDataField(), 1, respPacket.getDataField().length))));
					} else if (respPacket.getDataField().length > 0 && respPacket.getDataField()[0] == '+'){
						roundedAmount = -Double.parseDouble("0.0" + Integer.parseInt(new String(Arrays.copyOfRange(respPacket.getDataField(), 1, respPacket.getDataField().length))));
					}
				} catch (Exception e) {
					// arrotondamento non leggibile: resta 0
				}
				scontrino.setRoundedAmount(roundedAmount);
			}

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdEndFiscalTransaction(scontrino);
		}
	}

	public void cmdPrintFiscalLine_printPayment(String tipoPagamento, double importoPagamento, int sottotipo) {
		cmdPrintFiscalLine_printPayment(tipoPagamento, importoPagamento, sottotipo, 0);
	}

	public void cmdPrintFiscalLine_printPayment(String tipoPagamento, double importoPagamento, int sottotipo, int tenderIndex){

		try {
			// Prepare command
			CCusRespPacket respPacket = new CCusRespPacket();
			// Subtype and tender index go as two digits each, e.g. 3 gives "03".
			CCusCmdPacket cmdPacket = new CCusCmdPacket(OperatingCodes.TENDER_PREFISSATO, nextPacketNumber());

			// Param 1: candidate value for <sottotipo>
			cmdPacket.AddString(String.format("%02d", sottotipo));

			// Param 2: candidate value for <tenderIndex>
			cmdPacket.AddString(String.format("%02d", tenderIndex));

			int i1, i2;
			// Prepare string length for param 3
			int stringLength = tipoPagamento.length();

			// Same length field for the payment description, which is not cut.
			i1 = stringLength >> 8;
			i2 = stringLength & 0xFF;

			if (stringLength < 10) {

				// 2 numbers and then string
				cmdPacket.AddNumber(i1);
				cmdPacket.AddNumber(i2);

			} else {

				// 1 number and then string
				cmdPacket.AddNumber(stringLength);

			}
			cmdPacket.AddString(tipoPagamento);

			// The amount is the rounded text with '.' and ',' removed, padded to 9 with '0'. If
			// rounding gives "12,50", the field is "000001250".
			cmdPacket.AddString(PadLeft(Converti.ArrotondaEccesso(importoPagamento).replace(".", "").replace(",", ""), 9, '0'));

			// Do actual send
			CommandCycle(cmdPacket, respPacket);

		} catch (CusSecondLevelException ex) {

			// Log error
			logPrinterError();

		} catch (FiscalPrinterWaitingException ex) {

			// Printer not ready
			waitPrinterReady();

			// Retry command
			cmdPrintFiscalLine_printPayment(tipoPagamento, importoPagamento, sottotipo, tenderIndex);
		}

	}

	@Override
	public String PadLeft(String stringa, int iLung, char Carattere){
		String sTesto;
		// Every space is replaced, including spaces inside stringa, so PadLeft("A B", 5, '0')
		// gives "00A0B". Text longer than iLung comes back whole, so a 10-digit amount stays 10
		// characters in a 9N field.
		sTesto = String.format("%1$" + iLung + "s", stringa).replace(' ', Carattere);
		return sTesto;
	}//FINE PADLEFT

	@Override
	public String PadRight(String stringa, int iLung, char Carattere){
		String sTesto;
		// Same replacement, padding on the right. PadRight("-", 44, '-') gives 44 dashes.
		sTesto = String.format("%1$-" + iLung + "s", stringa).replace(' ', Carattere);
		return sTesto;
	}

	public void ProtocolPipeTunnel(String sCom, String sData) {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);
	}
	public void cmdDisplay_LoadBmpBegin(int bmpId, int totBytes) {
		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);
	}
	public void cmdDisplay_LoadBmpData(byte[] bData, long lDataOffset){

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);

	}
	public void cmdDisplay_BmpErase(int bmpId) {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);

	}
	public void cmdDisplay_SetVideoMode(int videoMode) {
		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);

	}
	public void cmdDisplay_SetStandbyBmp(int X, int Y, String sFillColor, int bmpId) {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);
	}
	public void cmdDisplay_ShowBitmap(int X, int Y, String sBackColor, int bmpId) {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);
	}
	public void cmdEjPrint(int RepType, int PrtSrc, int P1, Date D1, Date D2, int N1, int N2) {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);
	}
	public void cmdFiscalReportByDate(int Mode, int nType, Date D1, Date D2) {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);
	}
	public void cmdFiscalReportByNumber(int Mode, int nType, long N1, long N2) {
	}
	public void cmdBitmapLoad_Begin(int bmpId, int dataLen) {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);
	}
	public void cmdBitmapLoad_SendData(byte[] bData, long lDataOffset) {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);
	}
	public void cmdBitmapLoad_Erase(int bmpId) {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);
	}
	public void cmdReadReportSlot(int slot, long lStartLine, String optionalParams) {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);
	}
	public void cmdReadParameters(int[] idList, String[] FieldList,	String[] ValList){

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);
	}
	public void cmdWriteParameters_Begin() {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);

	}
	public void cmdWriteParameters_Add(int parId, String[] fieldsNames, String fieldsParams){

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);
	}
	public void cmdWriteParameters_Send() {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);

	}
	public void cmdWriteParameters_End() {

		throw new FiscalPrinterException(FiscalPrinterException.Errors.NotImplemented);

	}
	public int[] getLung(String stringa){

		int[] risp = new int[2];
		int stringLength = stringa.length();
		// Splits a length into high byte and low byte: 300 gives {1, 44}.
		risp[0] = stringLength >>> 8;
		risp[1] = stringLength & 0xFF;

		return risp;

	}//FINE GETLUNG

	// Rilancia un'eccezione checked senza doverla dichiarare.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the throwable leaves as it came in. The
		// RuntimeException return type only lets a caller write "throw sneakyThrow(t)", so the
		// caller's method visibly ends there.
		throw (T) thrown;
	}

	public enum Zerosets {
		Fiscal(0),
		NonFiscalOnPrinter(1),
		NonFiscalOnSerial(2),
		NonFiscalOnEither(3),
		ResetTotalizersOnly(9);

		/**
		 * This field must stay without an initializer. Enum constants are built before the other
		 * static fields are initialized. Each constructor therefore reaches getMappings while the
		 * field is still null, and fills the map created there. An initializer such as "= new
		 * HashMap<>()" would run afterwards and replace the filled map with an empty one.
		 */
		public static HashMap<Integer, Zerosets> mappings;
		public int value;

		Zerosets(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		/**
		 * The constructors run during class initialization, on one thread, and that is where the
		 * map is created. The locking only matters if getMappings were first reached from
		 * elsewhere.
		 */
		private static HashMap<Integer, Zerosets> getMappings() {
			if (mappings == null) {
				synchronized (Zerosets.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		/**
		 * Returns null for a value no constant carries, e.g. forValue(4).
		 */
		public static Zerosets forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * The fiscal line methods only test for AmountSurcharge or PercSurcharge, which give type 2;
	 * any other value gives 3. The void methods send getValue directly. Lookup works as in
	 * Zerosets.
	 */
	public enum Adjustments {
		Amountdiscount(10),
		AmountSurcharge(11),
		PercDiscount(20),
		PercSurcharge(21);

		public static HashMap<Integer, Adjustments> mappings;
		public int value;

		Adjustments(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		private static HashMap<Integer, Adjustments> getMappings() {
			if (mappings == null) {
				synchronized (Adjustments.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		public static Adjustments forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * getValue is sent as the style digit, except Reverse in cmdPrintNonFiscalLine. Lookup works
	 * as in Zerosets.
	 */
	public enum StileCarattere {
		Normale(1),
		Grassetto(2),
		Condensato(3),
		DoppiaAltezza(4),
		DoppiaLarghezza(5),
		Corsivo(6),
		DoppiaAltezza42(7),
		Reverse(8);

		public static HashMap<Integer, StileCarattere> mappings;
		public int value;

		StileCarattere(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		private static HashMap<Integer, StileCarattere> getMappings() {
			if (mappings == null) {
				synchronized (StileCarattere.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		public static StileCarattere forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * The value is sent as two digits, e.g. QRCODE gives "06". Lookup works as in Zerosets.
	 */
	public enum BarcodeFormats {
		EAN13(1),
		EAN8(2),
		CODE39(3),
		EAN128(4),
		ITF(5),
		QRCODE(6),
		GS1_DATABAR(7),
		PDF417(8);

		public static HashMap<Integer, BarcodeFormats> mappings;
		public int value;

		BarcodeFormats(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		private static HashMap<Integer, BarcodeFormats> getMappings() {
			if (mappings == null) {
				synchronized (BarcodeFormats.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		public static BarcodeFormats forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * The values are not in ascending order (97 comes before 96). That does not matter, because
	 * forValue looks up by value, not by ordinal.
	 */
	public enum ReportRequest {
		GeneralFinancial(10),
		TicketCuts(11),
		DeptsOnDay(20),
		DeptsInPeriod(21),
		DeptGroupsOnDay(22),
		DeptGroupsInPeriod(23),
		SpecificDept(24),
		PlusOffersOnDay(30),
		PlusOffersInPeriod(31),
		HourlyActivity(41),
		VatForTheDay(50),
		VatInAPeriod(51),
		GeneralCustomers(60),
		IndividualCustomer(61),
		CustomersDiffInv(62),
		CustomerDiffInv(63),
		CustomerOperations(64),
		DailyFidelity(65),
		TablesBillsOpened(66),
		DayCurrencies(68),
		GeneralOperators(90),
		IndividualOperator(91),
		ActiveOperator(92),
		GeneralWaiters(93),
		IndividualWaiter(94),
		FmBetweenNumbers(97),
		FmBetweenDates(96),
		FmSumBetweenDates(98),
		FmSumBetweenNumbers(99);

		public static HashMap<Integer, ReportRequest> mappings;
		public int value;

		ReportRequest(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		private static HashMap<Integer, ReportRequest> getMappings() {
			if (mappings == null) {
				synchronized (ReportRequest.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		public static ReportRequest forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Same lookup scheme as Zerosets: mappings keeps no initializer, and forValue returns null for
	 * an unknown value.
	 */
	public enum ReportType {
		Global(1),
		Subtotal(2);

		public static HashMap<Integer, ReportType> mappings;
		public int value;

		ReportType(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		private static HashMap<Integer, ReportType> getMappings() {
			if (mappings == null) {
				synchronized (ReportType.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		public static ReportType forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Same lookup scheme as Zerosets. The values run 1 to 25, so ordinal() is always one less than
	 * getValue().
	 */
	public enum Totalizers {
		CurrentTotal(1),
		DailyTotal(2),
		ReceiptNumber(3),
		Refund(4),
		NotPaid(5),
		MidVoid(6),
		Z_Report(7),
		GrandTotal(8),
		PrinterId(9),
		Firmware(10),
		Festart(11),
		FefundVoid(12),
		NumbConfigBlock(13),
		NumbCurrencyBlock(14),
		NumbHdrBlock(15),
		NumbResetBlock(16),
		NumbVatBlock(17),
		FiscalDoc(18),
		FiscalDocVoid(19),
		FiscalRec(20),
		FiscalRecVoid(21),
		NonFiscalDoc(22),
		NonFiscalDocVoid(23),
		NonFiscalRec(24),
		SimpInvoice(25);

		public static HashMap<Integer, Totalizers> mappings;
		public int value;

		Totalizers(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		private static HashMap<Integer, Totalizers> getMappings() {
			if (mappings == null) {
				synchronized (Totalizers.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		public static Totalizers forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Same lookup scheme as Zerosets.
	 */
	public enum GrossOrNet {
		Gross(1),
		Net(2);

		public static HashMap<Integer, GrossOrNet> mappings;
		public int value;

		GrossOrNet(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		private static HashMap<Integer, GrossOrNet> getMappings() {
			if (mappings == null) {
				synchronized (GrossOrNet.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		public static GrossOrNet forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Same lookup scheme as Zerosets. Values start at 0, so here getValue() equals ordinal().
	 */
	public enum VatRequestsType {
		Rate(0),
		daytotalyzer(1),
		LastreceiptTotalizer(2),
		GrandTotalizer(3);

		public static HashMap<Integer, VatRequestsType> mappings;
		public int value;

		VatRequestsType(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		private static HashMap<Integer, VatRequestsType> getMappings() {
			if (mappings == null) {
				synchronized (VatRequestsType.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		public static VatRequestsType forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Same lookup scheme as Zerosets.
	 */
	public enum PrinterStations {
		Receipt(1),
		Journal(2),
		ReciptAndJournal(3);

		public static HashMap<Integer, PrinterStations> mappings;
		public int value;

		PrinterStations(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		private static HashMap<Integer, PrinterStations> getMappings() {
			if (mappings == null) {
				synchronized (PrinterStations.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		public static PrinterStations forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Same lookup scheme as Zerosets; 0 maps to Undefined.
	 */
	public enum BmpId {
		Undefined(0),
		BmpId_1(1);

		public static HashMap<Integer, BmpId> mappings;
		public int value;

		BmpId(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		private static HashMap<Integer, BmpId> getMappings() {
			if (mappings == null) {
				synchronized (BmpId.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		public static BmpId forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Same lookup scheme as Zerosets; 0 maps to Undefined.
	 */
	public enum DepdId {
		Undefined(0),
		DeptId_1(1);

		public static HashMap<Integer, DepdId> mappings;
		public int value;

		DepdId(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		private static HashMap<Integer, DepdId> getMappings() {
			if (mappings == null) {
				synchronized (DepdId.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		public static DepdId forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Same lookup scheme as Zerosets; 0 maps to Undefined.
	 */
	public enum VatId {
		Undefined(0),
		VatId_A(1);

		public static HashMap<Integer, VatId> mappings;
		public int value;

		VatId(int value) {
			this.value = value;
			getMappings().put(value, this);
		}

		private static HashMap<Integer, VatId> getMappings() {
			if (mappings == null) {
				synchronized (VatId.class) {
					if (mappings == null) {
						mappings = new HashMap<>();
					}
				}
			}
			return mappings;
		}

		public static VatId forValue(int i) {
			return getMappings().get(i);
		}

		public int getValue() {
			return value;
		}
	}
}

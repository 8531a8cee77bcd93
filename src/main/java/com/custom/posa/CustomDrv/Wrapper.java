package com.custom.posa.CustomDrv;

import android.content.Context;
import android.content.res.Resources;
import com.custom.posa.Database.DbManager;
import com.custom.posa.FiscalConnection.INetPipe;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Timer;
import java.util.HashMap;

import unnamed.BuilderAppender;
import unnamed.DatePickerButtonListener;
import unnamed.PaymentFieldHelper;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;
import android.util.Log;
import com.custom.android.kmon.dao.Order;
import com.custom.android.kmon.dao.OrderChange;
import com.custom.posa.R;
import com.custom.posa.dao.RigaStatistica;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import com.custom.posa.CustomDrv.CusProtocolImpl.StileCarattere;
import unnamed.FormatHelper;
import unnamed.UrlBuilder;
import unnamed.KeyboardHelper;
import com.custom.android.terminal.TerminalTableSpooler;
import com.custom.helpers.HelperPrintComande;
import com.custom.posa.TavoliActivity;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedList;
import unnamed.ReceiptLineUtils;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.PaymentInfo;
import java.util.Iterator;
import java.util.List;
import com.custom.android.app2pay.CPayResponseActivity;
import com.custom.posa.PosPayment.PosPaymentReceipt;
import java.text.DateFormat;
import java.text.ParseException;
import unnamed.ProgressivoUpdater;
import com.custom.posa.utils.UtilsFn;
import com.custom.android.kmon.dao.Message;
import com.custom.android.kmon.dao.Ticket;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.Iva;
import biz.dalvavio.posconnector.emv.EmvTransactionResult;
import biz.dalvavio.posconnector.receipt.Receipt;
import biz.dalvavio.posconnector.receipt.ReceiptRow;
import biz.dalvavio.posconnector.receipt.ReceiptRowAttribute;
import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Constants.TextAlignType;
import com.custom.android.app2pay.dao.customPay.Result;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.posa.payments.dao.PosConnectorAction;
import com.custom.printing.dao.CPayPrint;
import com.custom.printing.dao.CPayPrintingItem;
import com.custom.printing.dao.CPayPrintingItem.TEXT_ALIGNMENT_TYPE;
import com.custom.printing.dao.CPayPrintingItem.TEXT_ATTRIBUTE_TYPE;
import com.custom.android.app2pay.App2Pay;
import com.custom.android.app2pay.dao.Cb2ResponseKUS;
import com.custom.instantLottery.InstantLotteryHelper;
import com.custom.instantLottery.InstantLotteryResponseCodeDecoded;
import com.custom.instantLottery.InstantLotteryResult;
import com.custom.posa.CustomDrv.CusProtocolImpl.BarcodeFormats;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Reparti;
import com.custom.posa.utils.WineemotionUtils;

public class Wrapper
{
	public INetPipe ProtocolNetPipe = null;
	public Context context;
	public Resources resources;
    /**
     * Column count used for every pad, center and truncation on the ticket.
     */
	public int lineWidth = 44;
	public CusProtocolImpl Protocol;
	public DatiStampante printerData;
	public StampanteListener printerListener;
	public clLogger logger;
	public PrinterCapabilities m_PrinterCapabilities;
	public boolean printInProgress = false;
	public boolean CycleLoopEnabled = true;


	public Wrapper(Resources res, DatiStampante datiStampante, StampanteListener myListener, Context ctx){

		resources = res;
		r = res;
		printerData = datiStampante;
		logger = new clLogger();
		printerListener  = myListener;
		context = ctx;
		// The flag is true when Carta_60 is set, or when the KOM ECR is in use, this printer's ip
		// matches its address and Carta_60_KOM is set. It picks the column table below. A null ip
		// throws here once the KOM checks pass.
		printInProgress = StaticState.Impostazioni.Carta_60 || (StaticState.Impostazioni.UsaEcr_KOM && datiStampante != null && datiStampante.ip.equals(StaticState.Impostazioni.Indirizzo_Ecr_KOM) && StaticState.Impostazioni.Carta_60_KOM);

		// A FusionF printer outside fiscal RT mode always gets 36 columns, whatever the paper
		// settings say.
		if (StaticState.IsFusionF() && !StaticState.isFiscalRT) {
			lineWidth = 36;
		}
		else if (printInProgress) {
			int carta60_colonne = StaticState.Impostazioni.ColonneStampa;
			if (StaticState.Impostazioni.UsaEcr_KOM && datiStampante != null && datiStampante.ip.equals(StaticState.Impostazioni.Indirizzo_Ecr_KOM) && StaticState.Impostazioni.Carta_60_KOM){
				carta60_colonne = StaticState.Impostazioni.ColonneStampa_KOM;
			}
			// Setting codes map to widths: 0 gives 36, 1 gives 44, 2 gives 42, 3 gives 32. Any
			// other code keeps the default of 44.
			if (carta60_colonne == 0) {
				lineWidth = 36;
			}
			else if (carta60_colonne == 1) {
				lineWidth = 44;
			}
			else if (carta60_colonne == 2) {
				lineWidth = 42;
			}
			else if (carta60_colonne == 3) {
				lineWidth = 32;
			}
		}
	}
	
	/**
	 * Text longer than length is cut. An odd surplus puts the extra space on the right: "AB" at
	 * width 7 gives 2 spaces left and 3 right.
	 */
	public String Center(String text, int length)
	{
		String out;

		if(text.length() > length)
			out = text.substring(0, length);
		else if(text.length() == length)
			out = text;
		else
		{
			int numIntestazioneSpace;
			StringBuilder tempSpacesIntestazione;
			
			numIntestazioneSpace = (length - text.length()) / 2;
			tempSpacesIntestazione = new StringBuilder();
			for(int i = 0; i < numIntestazioneSpace; i++)
				tempSpacesIntestazione.append(' ');
		
			StringBuilder tempSpacesIntestazione2 = new StringBuilder();
			int numIntestazioneSpace2 = length - text.length() - numIntestazioneSpace;
			for(int i = 0; i < numIntestazioneSpace2; i++)
				tempSpacesIntestazione2.append(' ');
		
			out = tempSpacesIntestazione.toString() + text + tempSpacesIntestazione2.toString();
		}

		return out;
	}
	
	/**
	 * Same split as Center, with dashes: "AB" at width 7 gives "--AB---".
	 */
	public static String centerWithDashes(String text, int length)
	{
		String out;

		if(text.length() > length)
			out = text.substring(0, length);
		else if(text.length() == length)
			out = text;
		else
		{
			int numIntestazioneSpace;
			StringBuilder tempSpacesIntestazione;

			numIntestazioneSpace = (length - text.length()) / 2;
			tempSpacesIntestazione = new StringBuilder();
			for(int i = 0; i < numIntestazioneSpace; i++)
				tempSpacesIntestazione.append('-');

			StringBuilder tempSpacesIntestazione2 = new StringBuilder();
			int numIntestazioneSpace2 = length - text.length() - numIntestazioneSpace;
			for(int i = 0; i < numIntestazioneSpace2; i++)
				tempSpacesIntestazione2.append('-');

			out = tempSpacesIntestazione.toString() + text + tempSpacesIntestazione2.toString();
		}

		return out;
	}

	public void OpenSession(long timeout, CusProtocol.CustomFiscalProtocolType type){
		Timer timer = new Timer();
		timer.Set(1000L);
		timer.Start();
		// The delegate and pipe are set before OpenSession, so the session starts with its
		// back-reference and transport in place. ProtocolNetPipe must be assigned first.
		CusProtocolImpl protocolImpl = new CusProtocolImpl(printerListener, type, printerData);
		Protocol = protocolImpl;
		protocolImpl.delegate = this;
		protocolImpl.BindSerialPipe(ProtocolNetPipe);
		Protocol.OpenSession();
	}

	/**
	 * The width is a minimum: text longer than length comes back whole.
	 */
	public String PadLeft(String text, int length){
		return String.format(DatePickerButtonListener.concatInt("%1$", length, "s"), text);
	}

	public String PadRight(String text, int length){
		return String.format(DatePickerButtonListener.concatInt("%1$-", length, "s"), text);
	}

	/**
	 * Pads up to n and never truncates. Strings already n long or longer are returned unchanged.
	 */
	public static String padRightWithSpaces(int n, String outString) {
		if(outString.length()<n){
			for(int i = outString.length(); i<n ;i++){
				outString = StringAppender.concat(outString, " ");
			}
		}

		return outString;
	}

	public final String indentItem(String item){

		String ret="", indent = "    ";

		ret = padRight(ret, indent.length());

		// The item is cut to lineWidth minus the indent: 40 characters at width 44.
		int length =  lineWidth - indent.length();

		if(item.length()>length)
			ret = StringAppender.concat(ret, item.substring(0, length));
		else
			ret = StringAppender.concat(ret, item);

		return ret;
	}

	public String buildNonFiscalItem(RigaScontrino riga){

		String prezzo = Converti.ArrotondaEccesso(riga.getTot());

		double quantita = riga.Qta;

		// When Qta exceeds QtaHistory, only the quantity added since then is printed.
		if(riga.Qta > riga.QtaHistory)
			quantita = riga.Qta-riga.QtaHistory;

		String qtaPadded = "";

		// The quantity is in thousandths, so 1000 means exactly 1 and no "X" prefix is printed.
		// Trailing zeros choose the decimals: 2.5 is 2500, divisible by 100, so it prints with one
		// decimal.
		long qtaInt = Converti.doubleToAbsoluteInteger(quantita, 3);
		if (qtaInt != 1000 )
		{
			if(qtaInt % 1000 == 0 )
				qtaPadded = Converti.intero(quantita) + " X ";
			else if( qtaInt % 100 == 0)
				qtaPadded = String.format("%.1f", quantita) + " X ";
			else if( qtaInt % 10 == 0)
				qtaPadded = String.format("%.2f", quantita) + " X ";
			else
				qtaPadded = String.format("%.3f", quantita) + " X ";

			qtaPadded = padRight(qtaPadded, qtaPadded.length());
		}

		String padded;
		if (riga.articoli_data != null && StaticState.Impostazioni.UsaCategoriaInStampa == true)
			padded = Converti.EcrStringConversion(riga.articoli_data.categoria_data.Descrizione);
		else
			padded = Converti.EcrStringConversion(riga.Descrizione);

		// Nine columns on the right are reserved for the price. At width 44 with "2 X " (4
		// characters), 31 remain for the description.
		int spaceForDescription = lineWidth - qtaPadded.length() - 9;

		if(padded.length()>=spaceForDescription)
			qtaPadded = StringAppender.concat(qtaPadded, padded.substring(0, spaceForDescription));
		else{

				qtaPadded = BuilderAppender.start(qtaPadded, padded).append(padRight(" ", spaceForDescription - padded.length())).toString();
		}

		// Items whose measure value is -1 print "-" in place of a price.
		if (riga.articoli_data != null && riga.articoli_data.getValoreMisura() == -1){
			prezzo = "-";
		}

			return StringBuilderFactory.create(qtaPadded).append(padLeft(" ", 9 - prezzo.length())).append(prezzo).toString();
	}

	public String buildNonFiscalItemNoPrice(RigaScontrino riga){

		double quantita = riga.Qta;

		if(riga.Qta > riga.QtaHistory)
			quantita = riga.Qta-riga.QtaHistory;

		String qtaPadded = "";

		long qtaInt = Converti.doubleToAbsoluteInteger(quantita, 3);
		if (qtaInt != 1000 )
		{
			if(qtaInt % 1000 == 0 )
				qtaPadded = Converti.intero(quantita) + " X ";
			else if( qtaInt % 100 == 0)
				qtaPadded = String.format("%.1f", quantita) + " X ";
			else if( qtaInt % 10 == 0)
				qtaPadded = String.format("%.2f", quantita) + " X ";
			else
				qtaPadded = String.format("%.3f", quantita) + " X ";

			qtaPadded = padRight(qtaPadded, qtaPadded.length());
		}

		String padded;
		if (riga.articoli_data != null && StaticState.Impostazioni.UsaCategoriaInStampa == true)
			padded = Converti.EcrStringConversion(riga.articoli_data.categoria_data.Descrizione);
		else
			padded = Converti.EcrStringConversion(riga.Descrizione);

		int spaceForDescription = lineWidth - qtaPadded.length() - 9;

		if(padded.length()>=spaceForDescription)
			qtaPadded = StringAppender.concat(qtaPadded, padded.substring(0, spaceForDescription));
		else{

				qtaPadded = BuilderAppender.start(qtaPadded, padded).append(padRight(" ", spaceForDescription - padded.length())).toString();
		}

		// The price column is filled with padding instead of a value, so the layout matches
		// buildNonFiscalItem.
		return StringBuilderFactory.create(qtaPadded).append(padLeft(" ", 9)).toString();
	}
	
	public String buildNonFiscalItemFattura(RigaScontrino riga, boolean forPrebill){

		long qtaInt = Converti.doubleToAbsoluteInteger(riga.Qta, 3);

		String aliquota = "", prezzoNetto = "", qta = " ";

		// Discount lines leave VAT, net price and quantity blank. Only the total is filled.
		if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto){

			if(printerData.scontrino != null && printerData.scontrino.getCliente() != null && printerData.scontrino.getCliente().iva_data != null)
				aliquota = StringBuilderFactory.create(aliquota).append(printerData.scontrino.getCliente().iva_data.getValore()).toString();
			else if(riga.articoli_data != null){
				aliquota = StringBuilderFactory.create(aliquota).append((int)riga.Iva).toString();
			}
			else if(riga.Iva != 0) {
                aliquota = Converti.intero(riga.Iva);
            } else
                if(riga.IsBuonoCompensato()){
				int iva = StaticState.Impostazioni.IvaTicket;
				aliquota = String.valueOf(iva);
			}
		}

		if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto)
			prezzoNetto = Converti.ArrotondaEccesso(riga.getPrezzo());

		String tot = Converti.ArrotondaEccesso(riga.getTot());
		
		// Quantity is printed for undiscounted lines of a non-variant category. On a prebill it is
		// printed for any undiscounted line.
		if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto && riga.articoli_data != null && riga.articoli_data.categoria_data != null && riga.articoli_data.categoria_data.CategoriaVarianti == false){

			if ( qtaInt % 1000 == 0 )
				qta = StringBuilderFactory.create("").append((int)riga.Qta).toString();
			else if( qtaInt % 100 == 0)
				qta = String.format("%.1f", riga.Qta);
			else if( qtaInt % 10 == 0)
				qta = String.format("%.2f", riga.Qta);
			else
				qta = String.format("%.3f", riga.Qta);
		}else if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto && forPrebill){
			if ( qtaInt % 1000 == 0 )
				qta = StringBuilderFactory.create("").append((int)riga.Qta).toString();
			else if( qtaInt % 100 == 0)
				qta = String.format("%.1f", riga.Qta);
			else if( qtaInt % 10 == 0)
				qta = String.format("%.2f", riga.Qta);
			else
				qta = String.format("%.3f", riga.Qta);
		}

		String desc;

		if(StaticState.Impostazioni.UsaCategoriaInStampa == true && riga.articoli_data != null)
			desc = Converti.EcrStringConversion(riga.articoli_data.categoria_data.Descrizione);
		else
			desc = Converti.EcrStringConversion(riga.Descrizione);

		if(desc.startsWith("*") && riga.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto)
			desc = desc.substring(1).trim();			

		// Descriptions of 12 or more characters are cut to 11 taken from riga.Descrizione, leaving
		// a gap in the 12-wide column.
		if(desc.length() >= 12)
		{
			desc = riga.Descrizione.substring(0, 11);
		}

		// Aliquota esente: codice natura con eventuale sotto-codice
		if(aliquota.equals("0"))
		{
			int iva_export = 0;
			if(printerData.scontrino != null && printerData.scontrino.getCliente() != null && printerData.scontrino.getCliente().iva_data != null)
				iva_export = printerData.scontrino.getCliente().checkSubIva();
			else
			{
				DbManager db_reparti = new DbManager();
				iva_export = db_reparti.getSubIvaByDeptID(riga.articoli_data.reparto_data.getID());
				db_reparti.close();
			}

			if(iva_export != 0)
				aliquota = String.format("N%s.%d", riga.IvaEsenzione,iva_export);
			else aliquota = String.format("N%s",  riga.IvaEsenzione);

		}

		// Column widths: quantity 6, description 12, net price 10, total 10, a space, VAT 3.
		if(printerData.Carta60mm)
			return padRight(qta, 6, ' ') +  padRight(desc,12, ' ') + padLeft(prezzoNetto, 10, ' ') + padLeft(tot, 10, ' ') + " " + padLeft(aliquota,3, ' ');
		else
			return padRight(qta, 6, ' ') +  padRight(desc,12, ' ') + padLeft(prezzoNetto, 10, ' ') + padLeft(tot, 10, ' ') + " " + padLeft(aliquota,3, ' ');
	}

	public String buildNonFiscalItemFatturaRiep(RigaScontrino riga, boolean forPrebill){

		String prezzo = Converti.ArrotondaEccesso(riga.getPrezzo());

		String desc = Converti.EcrStringConversion(riga.Descrizione);
		// Outside a prebill, only the first word of the description is kept. A leading space
		// leaves it whole.
		if(forPrebill == false)
		{
			int spaceIndex = desc.indexOf(' ');
			if(spaceIndex > 0)
				desc = desc.substring(0, spaceIndex);
		}

		if(desc.length() > 30)
		{

			desc = riga.Descrizione.substring(0, 30);
		}

		String progressivo = String.valueOf(riga.extra_Progressivo);

		// Layout: description 30, a space, price 7.
		if(printerData.Carta60mm)
			return padRight(desc,30, ' ') +  " " + padLeft(prezzo, 7, ' ');
		else
			return padRight(desc,30, ' ') +  " " + padLeft(prezzo, 7, ' ');
	}

	public String buildNonFiscalItemForComanda(RigaScontrino riga, boolean negative, boolean monopoli)
	{
		String qtaPadded = "";
		String prezzo = "";
		String posaKitchenDescription = "";

		// Variant and ingredient lines print no quantity. Their text is prefixed " - " or " + "
		// depending on getNegativeVariant().
		if (riga.articoli_data != null && (riga.articoli_data.categoria_data.CategoriaVarianti || riga.articoli_data.categoria_data.CategoriaIngrediente))
		{
			//Salto la quantità
			qtaPadded = " ";
			posaKitchenDescription = (riga.getNegativeVariant()) ? " - " : " + ";
		}
		else
		{
			// Rows with printFlag bit 0x01 or 0x10 print no quantity, and their description is
			// bracketed below.
			if ((riga.printFlag & 1) != 0 || (riga.printFlag & 0x10) != 0 )	{
				// Nessuna quantità per queste righe
			}
			else {
				double qta = riga.Qta;
				// Only positive quantities are flipped, so a line that is already negative stays
				// negative.
				if (negative && riga.Qta > 0) {
					qta = riga.Qta * -1;
				}
				qtaPadded = Converti.ArrotondaEccesso(qta);
			}
		}

		if (String.valueOf(riga.getPrintablePrezzo()).isEmpty() == false) {

			String prezzoString = String.valueOf(riga.getPrintablePrezzo());
			prezzo = Converti.getFormattedStringTwoDecimal(prezzoString);
		}

		// Rimuovo la parte ",00"
		String qtaSenzaDecimali = qtaPadded.replace(",00", "");

		// The ",00" removal above turns "2,00" into "2" before padding to 6.
		qtaPadded = padRight(qtaSenzaDecimali, 6);

		String descToPrint;

		if (SecureKeyClass.isEnabledFeatures(100) && riga.articoli_data != null && riga.articoli_data.DescrizioneComande != null && riga.articoli_data.DescrizioneComande.equals("") == false )
			descToPrint = riga.articoli_data.DescrizioneComande;
		else
			descToPrint = riga.Descrizione;

		if ((riga.printFlag & 1) != 0 || ((riga.printFlag & 0x10) != 0))
		{
			posaKitchenDescription = DatePickerButtonListener.concatThree("  [", Converti.EcrStringConversion(posaKitchenDescription + descToPrint), "]");
			// Feature 113 narrows the quantity field to 1 for bracketed rows.
			if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
				qtaPadded = padRight(qtaSenzaDecimali, 1);
		}
		else
		{
			posaKitchenDescription = Converti.EcrStringConversion(posaKitchenDescription + descToPrint);
			if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) && (riga.articoli_data.categoria_data.CategoriaVarianti || riga.articoli_data.categoria_data.CategoriaIngrediente))
				qtaPadded = padRight(qtaSenzaDecimali, 1);
		}

		// Tronco la descrizione a 24 caratteri mantenendo l'eventuale "]" finale
		if (posaKitchenDescription.length() > 24) {

			if (posaKitchenDescription.endsWith("]"))
				posaKitchenDescription = PaymentFieldHelper.substringWithSuffix(posaKitchenDescription, 0, 23, new StringBuilder(), "]");
			else
				posaKitchenDescription = posaKitchenDescription.substring(0, 24);
		}

		String risultato = StringAppender.concat(qtaPadded, posaKitchenDescription);

		// The price is right-aligned to lineWidth only when it is non-empty, not "0,00", and
		// StampaPrezzoTallon is on.
		if(prezzo.isEmpty() == false && prezzo.equals("0,00") == false && StaticState.Impostazioni.StampaPrezzoTallon) {
			risultato = StringBuilderFactory.create(risultato).append(padLeft(" ", (lineWidth - risultato.length() - prezzo.length()))).append(prezzo).toString();
		}
		logger.lineLog("Stampo riga comanda : " + risultato);
		return risultato;
	}

	public String buildNonFiscalItemMonopoli(RigaScontrino riga){

		double quantita = riga.Qta;

		if(riga.Qta > riga.QtaHistory)
			quantita = riga.Qta-riga.QtaHistory;

		// The total is the unit price times the printed quantity, not getTot().
		String prezzo = Converti.ArrotondaEccesso(riga.getPrezzo()*quantita);

		String qtaPadded = "";

		// The quantity prefix is shown only when it differs from 1. It is padded to 5 columns.
		if(quantita!=1){
			qtaPadded = padRight(Converti.intero(quantita)+" X", 5);
		}

		String padded;

		if (riga.articoli_data != null && StaticState.Impostazioni.UsaCategoriaInStampa == true)
			padded = Converti.EcrStringConversion(riga.articoli_data.categoria_data.Descrizione);
		else
			padded = Converti.EcrStringConversion(riga.Descrizione);

		int spaceForDescription = lineWidth - qtaPadded.length() - 9;

		if(padded.length()>=spaceForDescription)
			qtaPadded = StringAppender.concat(qtaPadded, padded.substring(0, spaceForDescription));
		else{

				qtaPadded = BuilderAppender.start(qtaPadded, padded).append(padRight(" ", spaceForDescription - padded.length())).toString();
		}

		return StringBuilderFactory.create(qtaPadded).append(padLeft(" ",9 - prezzo.length())).append(prezzo).toString();
	}

	public static void ritoccaCastelletto(HashMap<Long, Long> castelletto, long importo) 
	{
		int totCastelletto = 0;
		
		for ( HashMap.Entry<Long, Long> riga : castelletto.entrySet() )
		{	
	        long valore = riga.getValue();
	        totCastelletto += valore;
		}
		
		// The shortfall or excess goes to the first positive entry in HashMap iteration order,
		// which is not the insertion order. With 333, 333, 333 and importo 1000, one entry becomes
		// 334. If no entry is positive, the map is left unchanged.
		long differenza = importo - totCastelletto;
		
		if (differenza != 0)
		{
			// La differenza va sulla prima riga con valore positivo
			for ( HashMap.Entry<Long, Long> riga : castelletto.entrySet() )
			{	
		        long valore = riga.getValue();
		        if (valore > 0)
		        {
		        	riga.setValue(valore + differenza);
		        	break;
		        }
			}
		}
		
	}

	public static void ritoccaCastello(HashMap<Double, Double[]> castello, Scontrino riga_scontrino)
	{
		double totCastello = 0;
		
		for ( HashMap.Entry<Double, Double[]> riga : castello.entrySet() )
		{	
			// Each share is rounded down before summing, so the gap to getImporto() absorbs the
			// rounding loss. The gap is then added to the first entry's unrounded value.
			totCastello += Converti.ArrotondaDifettoDouble(riga.getValue()[1]);
		}
		
		double differenza = 0.0;

		if(totCastello != riga_scontrino.getImporto())
			differenza = riga_scontrino.getImporto() - totCastello;
		
		// La differenza va sulla prima riga
		for ( HashMap.Entry<Double, Double[]> riga : castello.entrySet() )
		{
			riga.setValue(new Double[]{riga.getValue()[0] , riga.getValue()[1] + differenza});
			break;
		}
		
	}

    public String buildNonFiscalItemNoPriceDelivera(RigaScontrino riga, boolean isVoid, boolean isLogicalOrder) {
        String quantita = " ";
        String descrizione = null;
        String categoria = " ";
        String importo = Converti.ArrotondaEccesso(riga.getPrezzo());

        if (riga.articoli_data != null) {
            if (riga.articoli_data.categoria_data.CategoriaVarianti || riga.articoli_data.categoria_data.CategoriaIngrediente) {

                if (!riga.getNegativeVariant()) {
                    categoria = " + ";
                } else {
                    categoria = " - ";
                }

            } else {
                if ((0x00000001 & riga.printFlag) != 0 ||
                        (0x00000010 & riga.printFlag) != 0) {
                    categoria = "";
                    quantita = "";
                } else {

                    double qta = riga.Qta;

                    // For a void, a positive quantity is flipped to negative. A quantity that is
                    // already zero or negative keeps its sign, so it is never flipped back to
                    // positive.
                    if (isVoid && riga.Qta > 0) {
                        qta = qta * -1;
                    }

                    quantita = padRightWithSpaces(3, Converti.interoZero(qta));

                    qta = riga.QtaHistory;

                    if (isVoid && riga.QtaHistory > 0) {
                        qta = qta * -1;
                    }

                    quantita += padRightWithSpaces(7, " (" + Converti.interoZero(qta) + ") ");

                    categoria = "";
                }
            }
        } else {
            if ((0x00000001 & riga.printFlag) != 0 ||
                    (0x00000010 & riga.printFlag) != 0) {
                categoria = "";
                quantita = "";
            } else {
                double qta = riga.Qta;
                if (isVoid && riga.Qta > 0) {
                    qta = qta * -1;
                }
                quantita = Converti.interoZero(qta);

                qta = riga.QtaHistory;

                if (isVoid && riga.QtaHistory > 0) {
                    qta = qta * -1;
                }

                quantita += padRightWithSpaces(7, " (" + Converti.interoZero(qta) + ") ");

                categoria = "";
            }
        }
        quantita = padRight(quantita, 10);

        // DescrizioneComande replaces Descrizione only when feature 100 is enabled and the text is
        // non-null and non-empty.
        if (SecureKeyClass.isEnabledFeatures(100) && riga.articoli_data != null && riga.articoli_data.DescrizioneComande != null && !riga.articoli_data.DescrizioneComande.equals("")) {
            descrizione = riga.articoli_data.DescrizioneComande;
        } else {
            descrizione = riga.Descrizione;
        }
        if ((0x00000001 & riga.printFlag) != 0 ||
                (0x00000010 & riga.printFlag) != 0
        ) {
            descrizione = "  [" + Converti.EcrStringConversion(categoria + descrizione) + "]";
        } else {
            descrizione = Converti.EcrStringConversion(categoria + descrizione);
        }

        // The description gets whatever width remains after the 10-column quantity field. With
        // lineWidth 44 it is cut to 34 characters, and the cut includes the brackets and the
        // "+"/"-" prefix.
        int endRow = lineWidth - 10;
        if (descrizione.length() > endRow) {
            descrizione = descrizione.substring(0, endRow);
        }

        String row = quantita + descrizione;
        logger.lineLog("Stampo riga comanda : " + row);
        return row;
    }

    /**
     * A variant row gets a blank quantity and a "+"/"-" prefix. A void or logical order shows no
     * multiplier and a bracketed description. The quantity field here is 3 columns wide.
     */
    public String buildNonFiscalItemNoPriceFromOrder(Order comanda, OrderChange variante, boolean isVoid, boolean isLogicalOrder) {
        String quantita = "";
        String descrizione = "";
        String categoria = "";
        if (variante != null) {
            quantita = " ";
            categoria = variante.getIsNegative() ? " - " : " + ";
            descrizione = variante.getDescription();
        } else {
            quantita = (isVoid || isLogicalOrder) ? "" : Converti.intero(comanda.getMultiplier());
            categoria = "";
            descrizione = comanda.getDescription();
        }
        quantita = padRight(quantita, 3);

        if (isVoid || isLogicalOrder) {
            descrizione = "  [" + Converti.EcrStringConversion(categoria + descrizione) + "]";
        } else {
            descrizione = Converti.EcrStringConversion(categoria + descrizione);
        }

        int endRow = lineWidth - 3;
        if (descrizione.length() > endRow) {
            descrizione = descrizione.substring(0, endRow);
        }
        String row = quantita + descrizione;
        logger.lineLog("Stampo riga comanda : " + row);
        return row;
    }

    /**
     * costruisce la linea di un articolo senza gestire il prezzo
     */
    public String buildNonFiscalItemPreno(RigaStatistica stat) {

        String descrizione = "";
        // Descrizione must hold at least three "|"-separated fields, or indexing desc_tmp fails.
        // The row is laid out as 10 columns, then 10, then 22, which is 42 characters when the
        // first two fields fit.
        String[] desc_tmp = stat.Descrizione.split("\\|");
        descrizione = Converti.EcrStringConversion(padRight(desc_tmp[0], 10));
        descrizione = descrizione + desc_tmp[1];
        descrizione = descrizione + (padRight(" ", 10 - desc_tmp[1].length()));


        if (desc_tmp[2].length() > 22) {
            desc_tmp[2] = desc_tmp[2].substring(0, 22);
        }

        // Righe articoli
        descrizione = descrizione + (desc_tmp[2]);

        // Field 2 was already cut to 22 characters, so this padding brings it to exactly 22.
        descrizione += padRight(" ", 22 - desc_tmp[2].length());

        return descrizione;
    }

    public String buildNonFiscalItemStat(RigaStatistica stat, boolean cliente_noIva, int line) {
        String descrizione = Converti.EcrStringConversion(stat.Descrizione.replace(".0", ""));
        double importoD = Converti.ArrotondaDifettoDouble(stat.Importo);
        double imponibileD = Converti.ArrotondaDifettoDouble(stat.Imponibile);

        String quantitaItem = " ";
        String imponibile = Converti.ArrotondaDifetto(stat.Imponibile);
        // VAT is the difference of the two already-rounded values, not of the raw ones. That keeps
        // it consistent with the imponibile and importo printed beside it.
        String iva = Converti.ArrotondaEccesso(importoD - imponibileD);
        String importo = Converti.ArrotondaDifetto(stat.Importo);

        String stringItem = "";
        // A row with no VAT gets the short layout unless the customer is VAT-exempt.
        if (stat.Iva == 0 && !cliente_noIva) {
            quantitaItem = stat.Quantita == 0 ? padRight(" ", 5) : padRight(Converti.doubleToString(stat.Quantita), 5);
            descrizione = Converti.EcrStringConversion(stat.Descrizione);
            int maxlen = line - 15;
            if (descrizione.length() >= maxlen) {
                stringItem = quantitaItem + descrizione.substring(0, maxlen);
            } else {
                String descacc = descrizione.trim();
                stringItem = quantitaItem + descacc + padRight(" ", maxlen - descacc.trim().length());
            }
            stringItem = stringItem + padLeft(" ", 10 - importo.trim().length()) + importo.trim();
        } else {
            // Column widths shrink by 2 while printInProgress is set, and the last column shrinks
            // by 1 on 60 mm paper.
            stringItem =
                    padLeft(descrizione, printInProgress ? 4 : 6, ' ') +
                            padLeft(imponibile, 11, ' ') +
                            padLeft(iva, 11, ' ') +
                            padLeft(importo, !StaticState.Impostazioni.Carta_60 ? 13 : 12, ' ');
        }

        return stringItem;
    }

    public void cmdGetPDFFile() throws IOException, InterruptedException {
        String path = Protocol.cmdGetPDFFile();
        printerListener.stampaToast(path);
    }

    /**
     * Prints every block of the receipt in order, then feeds two lines.
     */
    public final void printReceipt(com.custom.posa.dao.nexibp.Receipt receipt) {
        if (receipt == null) {
            return;
        }
        // Blocks print in the order b1, b2, b3, opr, b4. A null or empty block is skipped, and
        // every line keeps its own alignment.
        if (receipt.b1 != null && receipt.b1.size() > 0) {
            for (com.custom.posa.dao.nexibp.Receipt.B1 curr : receipt.b1) {
                printFooterLine(curr.plainText, curr.alignment);
            }
        }
        if (receipt.b2 != null && receipt.b2.size() > 0) {
            for (com.custom.posa.dao.nexibp.Receipt.B2 curr : receipt.b2) {
                printFooterLine(curr.plainText, curr.alignment);
            }
        }
        if (receipt.b3 != null && receipt.b3.size() > 0) {
            for (com.custom.posa.dao.nexibp.Receipt.B3 curr : receipt.b3) {
                printFooterLine(curr.plainText, curr.alignment);
            }
        }
        if (receipt.opr != null && receipt.opr.size() > 0) {
            for (com.custom.posa.dao.nexibp.Receipt.Opr curr : receipt.opr) {
                printFooterLine(curr.plainText, curr.alignment);
            }
        }
        if (receipt.b4 != null && receipt.b4.size() > 0) {
            for (com.custom.posa.dao.nexibp.Receipt.B4 curr : receipt.b4) {
                printFooterLine(curr.plainText, curr.alignment);
            }
        }

        Protocol.cmdFormFeed(2);

    }

    public String directIO(CCusPacket.OperatingCodes opCode, String str) throws InterruptedException {
        String risultato = Protocol.directIO(opCode, str);

        // On ERR76 this waits until the printer is no longer busy and retries exactly once. The
        // second reply is returned unchanged, even if it is another error.
        if (risultato.contains("ERR76")) {
            Protocol.cmdCycleWhileBusy();
            risultato = Protocol.directIO(opCode, str);
        }

        return risultato;
    }

    public void doDemaTicketTest() throws InterruptedException {

        // This polls at most 100 times, 100 ms apart, which is roughly 10 seconds. It stops early
        // as soon as a current receipt exists.
        for (int i = 0; i < 100; ++i) {
            Log.d("DemaTicket_thread", " *********************** " + i + " ***********************");
            Protocol.cmdGetDateTime();
            Thread.sleep(100);

            Scontrino s = StaticState.ScontrinoCorrente;

            if (s != null) {
                break;
            }

        }
    }

    public void doFiscalizza() {
        Protocol.cmdZeroset("", CusProtocolImpl.Zerosets.Fiscal);
        Protocol.cmdFiscalInit();
    }

    /**
     * Every failure is reduced to an empty string, so callers cannot tell an error apart from
     * empty lottery data.
     */
    public String doGetLotteryInfo() {
        try {
            return Protocol.doGetLotteryInfo();
        } catch (CusProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Every failure is reduced to an empty string, the same as doGetLotteryInfo.
     */
    public String doGetLotteryInfo6510() {
        try {
            return Protocol.doGetLotteryInfo6510();
        } catch (CusProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void doPreviewFatturaRiepilogativa() throws InterruptedException {
        Scontrino curScontrino = printerData.scontrino;

        // A receipt with no lines prints nothing and leaves the customer display untouched.
        if (curScontrino.Righe.size() == 0) {
            return;
        }
        DecimalFormat df = new DecimalFormat("#");
        String importoCentesimi = df.format(curScontrino.getImporto() * 100);


        Protocol.cmdBeginNonFiscalTransaction(1, true, "0");

        String linea = padLeft("-", lineWidth, '-');
        Protocol.cmdFormFeed(1);
        String strNumScontrino = resources.getString(R.string.Preview_Fattura_num) + " " + String.valueOf(curScontrino.getProgressivoScontrino());
        String spacesStr = padLeft(" ", lineWidth - strNumScontrino.length(), ' ') + strNumScontrino;
        Protocol.cmdPrintNonFiscalLine(spacesStr, CusProtocolImpl.StileCarattere.DoppiaAltezza);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String strDate;

        // StaticState.ScontrinoCorrente must be non-null here. The DateMillisDiff offset is
        // subtracted when the current receipt has an opening time and added when it does not.
        if (StaticState.ScontrinoCorrente.getDataOraApertura() != null) {
            Date d = new Date();
            d.setTime(d.getTime() - (1 * StaticState.DateMillisDiff));
            strDate = Converti.dateToString(d);
        } else {
            Date d = new Date();
            d.setTime(d.getTime() + (1 * StaticState.DateMillisDiff));
            strDate = Converti.dateToString(d);
        }
        spacesStr = padLeft(" ", lineWidth - strDate.length(), ' ') + strDate;
        Protocol.cmdPrintNonFiscalLine(spacesStr, CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdPrintNonFiscalLine(linea, CusProtocolImpl.StileCarattere.Normale);

        String documento = printerData.Carta60mm ? padRight(resources.getString(R.string.Documento), 10, ' ') + padRight(resources.getString(R.string.Numero), 4, ' ') + padRight(resources.getString(R.string.Data), 16, ' ') + " " + padLeft(resources.getString(R.string.Importo), 7, ' ') :
                padRight(resources.getString(R.string.Documento), 30, ' ') + padLeft(resources.getString(R.string.Importo), 7, ' ');
        Protocol.cmdPrintNonFiscalLine(documento, CusProtocolImpl.StileCarattere.Normale);

        Protocol.cmdFormFeed(1);

        for (int i = 0; i < curScontrino.Righe.size(); ++i) {
            RigaScontrino rSco = curScontrino.Righe.get(i);
            if (curScontrino.getCliente() != null && curScontrino.getCliente().iva_data != null)
                rSco.Iva = curScontrino.getCliente().iva_data.getValore();
            // Lines marked extra_misto are left out of the printed list.
            if (!rSco.extra_misto)
                Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemFatturaRiep(rSco, true), CusProtocolImpl.StileCarattere.Normale);
        }


        Protocol.cmdPrintNonFiscalLine(linea, CusProtocolImpl.StileCarattere.Normale);

        Converti.ArrotondaEccesso(curScontrino.extra_Totale);
        Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.importo) + " " + StaticState.Impostazioni.DescrizioneValuta + PadLeft(Converti.ArrotondaEccesso(curScontrino.extra_Totale), lineWidth - (resources.getString(R.string.importo).length() + (" " + StaticState.Impostazioni.DescrizioneValuta).length()), ' '), CusProtocolImpl.StileCarattere.DoppiaAltezza);


        // Widths of the VAT table columns (rate, gross, taxable, VAT). They total 41 columns
        // normally and 38 while printInProgress is set.
        int[] qnts = {4, 14, 11, 12};

        if (printInProgress)
            qnts = new int[]{3, 13, 11, 11};

        double iva = 0;
        double imponibile = 0;
        double totale = 0;
        double importo;
        String castello = "";

        // Each entry maps a rate key to {taxable, gross}. Rows whose taxable value, after
        // rounding, is not positive are neither printed nor added to the totals.
        for (Map.Entry<Double, Double[]> s : curScontrino.extra_Castello.entrySet()) {

            double imp = Converti.ArrotondaDifettoDouble(s.getValue()[0]);
            double iv = Converti.ArrotondaEccessoDouble(s.getValue()[1] - imp);

            importo = s.getValue()[1];
            if (imp > 0) {

                String des;

                DecimalFormat df1 = new DecimalFormat("#");

                // Label precedence for a customer with VAT data: "N<code>.<sub>" when checkSubIva
                // is non-zero, otherwise the VAT description when there is no exemption code,
                // otherwise "N<code>".
                if (curScontrino.getCliente() != null && curScontrino.getCliente().iva_data != null) {
                    des = curScontrino.getCliente().checkSubIva() != 0 ? String.format("N%s.%d", curScontrino.getCliente().iva_data.CodiceEsenzione, curScontrino.getCliente().checkSubIva()) :
                            (curScontrino.getCliente().iva_data.getCodiceEsenzione() == null || curScontrino.getCliente().iva_data.getCodiceEsenzione().equals("") ? curScontrino.getCliente().iva_data.getDescrizione() : String.format("N%s", curScontrino.getCliente().iva_data.CodiceEsenzione));
                } else {
                    // A normal rate key is printed as a whole number, so 22.0 prints as "22".
                    if (s.getKey() < 1000.0) {
                        des = df1.format(s.getKey());
                    } else {
                        // keys from 1000 up encode exemption codes: N<key-1000>, with an optional sub-code in the first decimal
                        int subIva = (int) Math.round((s.getKey() - ((int) (double) s.getKey())) * 10.0);
                        // Example: key 1002.3 gives subIva round(0.3 × 10) = 3 and the label
                        // "N2.3". Key 1004.0 gives "N4".
                        des = subIva != 0 ? String.format("N%d.%d", (int) (s.getKey() - 1000.0), subIva) : String.format("N%d", (int) (s.getKey() - 1000.0));
                    }

                }
                castello = castello + ((padLeft(des, qnts[0], ' ') +
                        padLeft(Converti.ArrotondaDifetto(importo), qnts[1], ' ') +
                        padLeft(Converti.ArrotondaDifetto(imp), qnts[2], ' ')
                ) + padLeft(Converti.ArrotondaEccesso(iv), qnts[3], ' ') + "\n"
                );

                totale += importo;
                iva += iv;
            }
        }

        // Taxable is derived as gross minus VAT instead of being summed per row, so the totals
        // line always adds up.
        imponibile = totale - iva;
        printSplitPaymentAmounts(curScontrino.getCliente(), iva, imponibile);

        Protocol.cmdFormFeed(1);

        String corrispettivo = padLeft(resources.getString(R.string.Corrispettivo), qnts[1], ' ');
        String strImponibile = padLeft(resources.getString(R.string.Imponibile), qnts[2], ' ');
        String strIva = padLeft(resources.getString(R.string.Iva), qnts[3], ' ');
        String Castello = padLeft("%", qnts[0], ' ') + corrispettivo + strImponibile + strIva;

        Protocol.cmdPrintNonFiscalLine(Castello, CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdPrintNonFiscalLine(linea, CusProtocolImpl.StileCarattere.Normale);
        // Rows are collected first and printed only after the column header, which needs the same
        // qnts widths.
        String[] cas = castello.split("\n");
        for (int i = 0; i < cas.length; ++i) {
            Protocol.cmdPrintNonFiscalLine(cas[i], CusProtocolImpl.StileCarattere.Normale);

        }


        String totali = padLeft("", qnts[0], ' ') + padLeft("----------", qnts[1], ' ') + padLeft("----------", qnts[2], ' ') + padLeft("-------", qnts[3], ' ');

        Protocol.cmdPrintNonFiscalLine(totali, CusProtocolImpl.StileCarattere.Normale);

        totali =
                padLeft("", qnts[0], ' ') + padLeft(Converti.ArrotondaDifetto(totale), qnts[1], ' ') +
                        padLeft(Converti.ArrotondaDifetto(imponibile), qnts[2], ' ') + padLeft(Converti.ArrotondaEccesso(iva), qnts[3], ' ');

        Protocol.cmdPrintNonFiscalLine(totali, CusProtocolImpl.StileCarattere.Normale);

        Protocol.cmdPrintNonFiscalLine(linea, CusProtocolImpl.StileCarattere.Normale);

        if (curScontrino.getCliente() != null) {
            printCustomerDetails(curScontrino.getCliente());
        }
        Protocol.cmdPrintNonFiscalLine(linea, CusProtocolImpl.StileCarattere.Normale);


        if (StaticState.OperatoreCorrente != null) {

            String clerkName = StaticState.OperatoreCorrente.Nome;
            // A non-empty clerk name from the payment info replaces the operator's name. Nothing
            // is printed at all without a current operator.
            if (printerData.payment_info != null && !printerData.payment_info.clerkName.equals("")) {
                clerkName = printerData.payment_info.clerkName;
            }
            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore) + ": " + clerkName, CusProtocolImpl.StileCarattere.Normale);
        }

        if (curScontrino.getTavolo() != null) {
            Protocol.cmdPrintNonFiscalLine((String.valueOf(curScontrino.getTavolo().getDescrizione())), CusProtocolImpl.StileCarattere.Normale);

            // The cover count is printed only when PAX is positive and both StampaPersone and
            // ObbligoCoperto are enabled.
            if ((curScontrino.getTavolo().getPAX() > 0) && StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto) {
                Protocol.cmdFormFeed(1);

                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Numero_Coperti) + ": " + String.valueOf(curScontrino.getTavolo().getPAX()), CusProtocolImpl.StileCarattere.Normale);
            }
        }

        printBankInfo(linea);

        Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);

        Protocol.cmdEndNonFiscalTransaction();


        // The display is updated only after the non-fiscal transaction has ended. It shows the
        // receipt total centred in 20 columns.
        String title = Center(resources.getString(R.string.Totale_1), 20);

        String v = Converti.ArrotondaEccesso(curScontrino.getImporto());

        String value = Center(v, 20);

        Protocol.cmdDisplay_PrintText(title, value);
    }

    public void doPrintPosConnectorService() throws InterruptedException {
        Scontrino curScontrino = printerData.scontrino;
        printAction(
                0,
                curScontrino.posPaymentCustomerSerialized,
                true,
                true
        );
    }

    public void doPrintPosReceipt() throws InterruptedException {
        Scontrino s = printerData.scontrino;
        // The customer slip is always printed. The merchant slip is added only when
        // Enable_Pos_Merchant_Receipt is set.
        printReceiptLines(s.posPaymentCustomerSerialized);
        if (StaticState.Impostazioni.Enable_Pos_Merchant_Receipt) {
            printReceiptLines(s.posPaymentMerchantSerialized);
        }
    }

    public void doReceiptCancellation() {
        // The open document is reset before the cancellation line is sent.
        Protocol.cmdRtResetDocument();
        Protocol.cmdPrintFiscalLine_receiptCancellation();
    }


    /**
     * Prints an invoice summary as a non-fiscal document. It does nothing when the receipt has no
     * rows, so no transaction is opened.
     */
    public void doResocontoFatturaBp() throws InterruptedException {
        Scontrino s = printerData.scontrino;
        if (s.Righe.size() == 0) return;

        HashMap<Integer, String> ceHash = new HashMap<Integer, String>();
        DecimalFormat formatCent = new DecimalFormat("#");
        formatCent.format(Converti.ArrotondaDifettoDouble(s.getImporto()) * 100.0);

        Protocol.cmdBeginNonFiscalTransaction(1,
                true, "0");

        // A single dash padded with dashes to lineWidth, so it gives a full-width rule of 44
        // characters by default.
        String sepLine = padLeft("-", lineWidth, '-');
        StileCarattere stileRiga = StileCarattere.Normale;

        //HEADER
        Protocol.cmdFormFeed(1);

        String str;
        str = resources.getString(R.string.Preview_Fattura_num) + " " + String.valueOf(s.getProgressivoScontrino());
        str = padLeft(str, lineWidth, ' ');
        Protocol.cmdPrintNonFiscalLine(str, StileCarattere.DoppiaAltezza);

        String datatext;
        SimpleDateFormat sdf;

        sdf = new SimpleDateFormat("dd-MM-yyyy");
        if (s.getDataOraApertura() != null) {
            Date md = new Date();
            long ritardoi = md.getTime();
            datatext = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, ritardoi, md, md);

        } else {
            Date md = new Date();
            long ritardoi = md.getTime();
            datatext = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, ritardoi, md, md);
        }
        str = padLeft(datatext, lineWidth, ' ');
        Protocol.cmdPrintNonFiscalLine(str, StileCarattere.Normale);

        //Titolo colonne
        if (printerData.Carta60mm) {
            // Column widths for 60 mm paper are 6+22+6 before the VAT label. Wider paper uses
            // 6+24+7, so the headings line up over the item rows.
            str = padRight(resources.getString(R.string.Quantita), 6, ' ');
            str += padRight(resources.getString(R.string.Descrizione_fatt), 22, ' ');
            str += padLeft(resources.getString(R.string.Prezzo_fatt), 6, ' ');
            str += " " + resources.getString(R.string.Iva_fatt);
        } else {
            str = padRight(resources.getString(R.string.Quantita), 6, ' ');
            str += padRight(resources.getString(R.string.Descrizione_fatt), 24, ' ');
            str += padLeft(resources.getString(R.string.Prezzo_fatt), 7, ' ');
            str += " " + resources.getString(R.string.Iva_fatt);
        }

        Protocol.cmdPrintNonFiscalLine(sepLine, stileRiga);
        Protocol.cmdPrintNonFiscalLine(str, stileRiga);
        Protocol.cmdFormFeed(1);
        double subTotal = 0;

        for (int i = 0; i < s.Righe.size(); i++) {
            RigaScontrino rn = s.Righe.get(i);
            if (rn.IsSeparatore() == false) {
                if (rn.IsArticoloMonopoli() == true) {
                    continue;
                }
                if (rn.Descrizione == null) continue;
                if (rn.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleSconto) {
                    // Three spaces, then the label, then the amount padded to 26 minus the label
                    // length. The subtotal always ends at column 29 whatever the label's length.
                    str = StringBuilderFactory.create("   ").append(resources.getString(R.string.sub_totale_1).toUpperCase())
                            .append(padLeft(Converti.ArrotondaEccesso(subTotal),
                                    26 - resources.getString(R.string.sub_totale_1).toUpperCase().length(), ' '))
                            .toString();

                    Protocol.cmdPrintNonFiscalLine(str, StileCarattere.Grassetto);
                    str = buildNonFiscalItemFattura(rn, true);
                    Protocol.cmdPrintNonFiscalLine(str, StileCarattere.Normale);
                } else {
                    // Rows whose discounted price is zero print only when NoStampaSeZero is off.
                    // Rows with a negative discounted price are not printed and not added to the
                    // subtotal.
                    if ((rn.getPrezzoScontato() == 0.0 && !(StaticState.Impostazioni.NoStampaSeZero)) || (rn.getPrezzoScontato() > 0)) {
                        str = buildNonFiscalItemFattura(rn, true);

                        Protocol.cmdPrintNonFiscalLine(str, StileCarattere.Normale);
                        // The subtotal uses list price times quantity, not the discounted price.
                        // It only counts rows that were actually printed.
                        subTotal = subTotal + (rn.getPrezzo() * rn.Qta);
                    }

                }
            }
        }

        //Corpo
        Protocol.cmdPrintNonFiscalLine(sepLine, stileRiga);

        // totale grande
        Converti.ArrotondaDifetto(s.getImporto());
        StringBuilder sbImporto = new StringBuilder();
        UrlBuilder.appendResource(resources, R.string.importo, sbImporto, " ");
        // The amount is padded to lineWidth minus the label and " " plus currency, so it ends
        // flush at the right edge.
        str = sbImporto.append(StaticState.Impostazioni.DescrizioneValuta)
                .append(padLeft(Converti.ArrotondaDifetto(s.getImporto()).trim(),
                        lineWidth - (StringBuilderFactory.create(" ").append(StaticState.Impostazioni.DescrizioneValuta).toString().length()
                                + resources.getString(R.string.importo).length()), ' '))
                .toString();

        Protocol.cmdPrintNonFiscalLine(str, StileCarattere.DoppiaAltezza);

        double importo;
        if (s.getCliente() != null) {
            if (s.getCliente().Sconto != 0) {
                importo = s.getImporto() / ((100 + s.getCliente().Sconto) / 100);
                double scorporoSconto = (s.getImporto() - importo) / ((100 + s.getCliente().Sconto) / 100);
                importo = s.getImporto() - scorporoSconto;
            } else {
                importo = s.getImporto();
            }
        }
        // Splits the total into taxable base and VAT. For example, with IvaTicket 22 and a total
        // of 122.00, coefIva is 1.22, importoIvaCalc is 100.00 and importo is 22.00.
        int iva = StaticState.Impostazioni.IvaTicket;
        double coefIva = Converti.arrotonda((iva + 100.0) / 100.0);
        double importoIvaCalc = Converti.arrotonda(s.getImporto() / coefIva);
        importo = Converti.arrotonda(s.getImporto() - importoIvaCalc);

        printSplitPaymentAmounts(s.getCliente(), importo, importoIvaCalc);

        // SCORPORO
        Protocol.cmdPrintNonFiscalLine(String.format(resources.getString(R.string.scorporoIVA), coefIva * 100.0) +
                padLeft(Converti.ArrotondaEccesso(importo), lineWidth - String.format(resources.getString(R.string.scorporoIVA), coefIva * 100.0).length(), ' '), stileRiga);
        FormatHelper.printLine(new StringBuilder().append(resources.getString(R.string.Imponibile)), padLeft(Converti.ArrotondaEccesso(importoIvaCalc), lineWidth - resources.getString(R.string.Imponibile).length(), ' '), Protocol, stileRiga);
        // The 4 covers " ", a two-digit rate and "%", as in " 22%". A one-digit rate leaves the
        // line one character short.
        FormatHelper.printLine(new StringBuilder().append(resources.getString(R.string.Iva)).append(" ").append(String.valueOf(iva)).append("%"), padLeft(Converti.ArrotondaEccesso(importo), lineWidth - (resources.getString(R.string.Iva).length() + 4), ' '), Protocol, stileRiga);

        StringBuilder sbTotale = new StringBuilder();
        UrlBuilder.appendResource(resources, R.string.Totale, sbTotale, " ");
        FormatHelper.printLine(sbTotale.append(StaticState.Impostazioni.DescrizioneValuta),
                padLeft(Converti.ArrotondaDifetto(s.getImporto()).trim(),
                        lineWidth - (StringBuilderFactory.create(" ").append(StaticState.Impostazioni.DescrizioneValuta).toString().length()
                                + resources.getString(R.string.Totale).length()), ' '),
                Protocol, StileCarattere.DoppiaAltezza);


        Protocol.cmdPrintNonFiscalLine(sepLine, stileRiga);

        if (s.getCliente() != null) {
            printCustomerDetails(s.getCliente());
        }

        Protocol.cmdPrintNonFiscalLine(sepLine, stileRiga);

        // operatore
        if (StaticState.OperatoreCorrente != null) {
            String nomeOperatore = StaticState.OperatoreCorrente.Nome;

            // A non-empty clerk name from the payment info replaces the current operator's name.
            if (printerData.payment_info != null)
                if (!printerData.payment_info.clerkName.equals(""))
                    nomeOperatore = printerData.payment_info.clerkName;

            Protocol.cmdPrintNonFiscalLine(DatePickerButtonListener.appendResource(resources, R.string.Operatore, new StringBuilder(), ": ", nomeOperatore), stileRiga);
        }

        if (s.getTavolo() != null) {
            Protocol.cmdPrintNonFiscalLine(String.valueOf(s.getTavolo().getDescrizione()), stileRiga);
            // The cover count prints only when PAX is positive and both StampaPersone and
            // ObbligoCoperto are set.
            if (s.getTavolo().getPAX() > 0)
                if (StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto) {
                    Protocol.cmdFormFeed(1);
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Numero_Coperti) + ": " +
                            String.valueOf(s.getTavolo().getPAX()), stileRiga);
                }

        }

        printBankInfo(sepLine);
        Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), stileRiga);
        double noincassoPagato = s.pagamento.getNoincassoBeni();
        noincassoPagato += s.pagamento.getNoincassoServizi();
        noincassoPagato += s.pagamento.getNoincassoFatture();
        // The bill counts as paid when there is no deferred amount and no bank transfer. A
        // ForzaStatoSospeso value of 2 forces paid regardless.
        if (((noincassoPagato == 0) && (s.pagamento.getPagamentoBonifico() == 0)) || (s.pagamento.getForzaStatoSospeso() == 2)) {
            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Pagato), stileRiga);
        }
        else
        {
            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Non_Pagato), stileRiga);
        }
        // The customer display is updated only after the printer transaction is closed. Each
        // display line is centred in 20 columns.
        Protocol.cmdEndNonFiscalTransaction();

        //aggiornamento display stampa fiscale
        String pag = Center(resources.getString(R.string.Totale_1), 20);
        // Base plus VAT, so the display shows the rounded parts added back together rather than
        // getImporto directly.
        String pag1 = Center(Converti.ArrotondaEccesso(importoIvaCalc + importo), 20);
        Protocol.cmdDisplay_PrintText(pag, pag1);


    }//fine metodo stampa

    /**
     * Queries the status into a new PrinterStatus each call.
     */
    public String doRetrieveStatus() {
        PrinterStatus prnStat = new PrinterStatus();
        return doRetrieveStatus(prnStat);
    }


    /**
     * Protocol failures are only logged, and the caller gets no signal that the code was not set.
     */
    public void doSetLotteryCode(String code) {
        try {
            this.Protocol.doSetLotteryCode(code);

        } catch (CusProtocolException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Prints a discount voucher as a non-fiscal document, listing the rows, the total, the
     * operator and the customer.
     */
    public void doStampaBuonoSconto() throws InterruptedException {

        Scontrino s = printerData.scontrino;

        Protocol.cmdBeginNonFiscalTransaction(1,
                false, "0");

        String sepLine;
        StileCarattere stileRiga = StileCarattere.Normale;
        sepLine = padLeft("-", lineWidth, '-');

        //Intestazione
        if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

        // The drawer opens when there is no payment info. When there is payment info, it opens
        // only if its clerk matches the current operator.
        if (printerData.payment_info != null)
            if (StaticState.OperatoreCorrente != null)
                if (printerData.payment_info != null)
                    if (printerData.payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore) {
                        Protocol.cmdOpenDrawer();
                    }
        if (printerData.payment_info == null)
            Protocol.cmdOpenDrawer();


        Protocol.cmdFormFeed(1);
        Protocol.cmdPrintNonFiscalLine(sepLine, stileRiga);
        Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.buono_sconto), StileCarattere.DoppiaAltezza);
        Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), stileRiga);
        Protocol.cmdFormFeed(1);

        // righe prodotto
        for (int i = 0; i < s.Righe.size(); i++) {
            RigaScontrino rn = s.Righe.get(i);
            // Only rows carrying article data are listed. Separators and monopoly articles are
            // left out.
            if (!rn.IsSeparatore() && !rn.IsArticoloMonopoli() && rn.articoli_data != null) {
                Protocol.cmdPrintNonFiscalLine(buildNonFiscalItem(rn), StileCarattere.Normale);
            }
        }

        Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Ammontare).toUpperCase() +
                PadLeft(Converti.ArrotondaEccesso(s.getImporto()),
                        lineWidth - resources.getString(R.string.Ammontare).length(), ' '),
                StileCarattere.DoppiaAltezza);


        if (StaticState.OperatoreCorrente != null) {

            Protocol.cmdFormFeed(1);
            String nomeOperatore = StaticState.OperatoreCorrente.Nome;

            if (printerData.payment_info != null)
                if (!printerData.payment_info.clerkName.equals(""))
                    nomeOperatore = printerData.payment_info.clerkName;

            Protocol.cmdPrintNonFiscalLine(DatePickerButtonListener.appendResource(resources, R.string.Operatore, new StringBuilder(), ": ", nomeOperatore), StileCarattere.Normale);
        }


        if (s.getCliente() != null) {
            printCustomerDetails(s.getCliente());
        }

        Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), StileCarattere.Normale);
        Protocol.cmdEndNonFiscalTransaction();

        //aggiornamento display stampa fiscale
        String pag;
        String pag1;
        pag = Center(resources.getString(R.string.Totale_1), 20);
        // Shows the voucher total, rounded up, on the 20-column customer display.
        pag1 = Center(Converti.ArrotondaEccesso(s.getImporto()), 20);
        Protocol.cmdDisplay_PrintText(pag, pag1);


    }//fine metodo stampa

    /**
     * Prints one kitchen ticket for printerData.scontrino in a single non-fiscal transaction.
     * buoniPasto prints the removed rows (righe_tolte) under a cancellation banner instead of the
     * current rows. overrideSavedComandaProgressive selects the copy-only sequence for copy
     * tickets that have no saved progressive.
     */
    public void doStampaComanda(boolean buoniPasto, boolean overrideSavedComandaProgressive) throws CloneNotSupportedException, InterruptedException {
        logger.lineLog("inizio stampa comanda");
        // A table move prints nothing unless either the move notice or a full move ticket is
        // enabled. Returning here sends nothing to the printer.
        if (printerData.SpostamentoTavolo && (!StaticState.Impostazioni.StampaSegnalazioneSuSposta && !StaticState.Impostazioni.StampaComandaSpostamento)) {
            return;
        }

        // Works on a deep clone because rows are compressed, replaced, reordered and get measure
        // suffixes below. The progressive counters are still drawn from printerData.scontrino, so
        // new numbers are recorded on the original receipt.
        Scontrino s = (Scontrino) Scontrino.deepClone(printerData.scontrino);
        DeliveraOrderRI deliveraOrder = null;
        if (s.getTavolo() != null) {
            // deliveraOrder stays null when there is no table.
            deliveraOrder = new Gson().fromJson(s.getTavolo().getJsonExtraData(), DeliveraOrderRI.class);
        }

        // Under feature 113 rows are aggregated or exploded according to StampaArticoliAggregati.
        // Without it they are compressed only when ComprimiRigheScontrino is set.
        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) && StaticState.Impostazioni.StampaArticoliAggregati)
            s.ComprimiRighe(true, true);
        else if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) && !StaticState.Impostazioni.StampaArticoliAggregati)
            s.EsplodiRighe();
        else if (StaticState.Impostazioni.ComprimiRigheScontrino)
            s.ComprimiRighe(false, true, true);

        // Everything printed must sit between this begin and cmdEndNonFiscalTransaction. The loop
        // breaks only leave rowsLoop, so the end call is still reached.
        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        logger.lineLog("eseguito inizio non fiscale");

        // In feature 113 mode this header, the printer name and the service block are skipped.
        // Each item slip prints its own header in the row loop instead.
        if (!SecureKeyClass.getPosaKeyExist() || !SecureKeyClass.isEnabledFeatures(113)) {//E' possibile stampare o l'intestazione di comande e/o documenti
            if (StaticState.Impostazioni.IntestazioneComande || StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                Protocol.cmdPrintHeader();//Stampare header
                Protocol.cmdFormFeed(1);//Line Feed
            }
            //Controllo la possibilita di stampare l'intestazione della comanda sul singolo documento
            if (StaticState.Impostazioni.StampaIntestazioneSuComande && StaticState.Impostazioni.IntestazioneComande) {
                Protocol.cmdPrintHeader();
                logger.lineLog("Stampato intestazione");
            }
        }
        String srow = "";
        // Full-width rule, 44 dashes at the default width.
        srow = this.padLeft("-", lineWidth, '-');

        if (printerData.ristampa) {
            if (s.isDelivera()) {
                Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.delivera), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
            } else {
                Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.ristampa), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
            }
        }
        if (printerData.vai) {
            Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.sollecito), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
        }
        if (buoniPasto) {
            Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.storno), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
        }
        if (printerData.SpostamentoTavolo && !buoniPasto) {
            if (s.getTavolo() != null && !s.isDelivera()) {
                String spostamento = resources.getString(R.string.spostato_da) + " ";
                if (s.getTavolo().getPosizioneX_V().equals("")) {
                    spostamento += s.getTavolo().getDescrizione();
                } else if (StaticState.Impostazioni.ChiediNomeTavolo) {
                    spostamento += s.getTavolo().getPosizioneX_V();
                } else {
                    spostamento += s.getTavolo().getDescrizione();
                }

                // Keeps one line: at width 44 this is 41 characters plus "...".
                if (spostamento.length() > lineWidth) {
                    spostamento = spostamento.substring(0, lineWidth - 3) + "...";
                }
                Protocol.cmdPrintNonFiscalLine(Center(spostamento, lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
            } else {
                Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.spostato), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
            }

        }
        String NomeParteStampante = "";
        if (!SecureKeyClass.getPosaKeyExist() || !SecureKeyClass.isEnabledFeatures(113)) {
            NomeParteStampante = printerData.ModuloComanda.toUpperCase();
            if (printerData.Descrizione != null) {
                if (printerData.Descrizione.equals("Copia")) {
                    NomeParteStampante = resources.getString(R.string.copia) + " " + NomeParteStampante;
                }
            }
            // Under feature 100, info value 0 or 2 prints this block and other values hide it.
            // Without feature 100 it always prints. Table, service, operator and machine info
            // follow the same rule.
            if (!SecureKeyClass.isEnabledFeatures(100) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketPrinterInfo == 0) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketPrinterInfo == 2)) {
                Protocol.cmdPrintNonFiscalLine(padLeft(NomeParteStampante, lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
            }
        }
        logger.lineLog("Stampato settore");
        if (s.getTavolo() != null && (!SecureKeyClass.isEnabledFeatures(100) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketTableInfo == 0) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketTableInfo == 2))) {
            Protocol.cmdFormFeed(1);//Linea vuota tra nome stampante e dati tavolo
            if (printerData.SpostamentoTavolo && s.tavolo_destinazione != null) {//Spostamento
                if (s.tavolo_destinazione.getNomeSala() != null && s.tavolo_destinazione.getNomeSala().length() > 0) {
                    String Sala = s.tavolo_destinazione.getNomeSala();
                    // Room and table are each capped at lineWidth / 2 - 1 characters (21 at width
                    // 44) so both share one line.
                    if (Sala.length() >= lineWidth / 2) Sala = Sala.substring(0, lineWidth / 2 - 1);
                    // On a cancellation move ticket the table shown is the source table.
                    String tavolo = (buoniPasto) ? s.getTavolo().Descrizione : s.tavolo_destinazione.Descrizione;
                    // Both "" and "0" mean no custom table name.
                    if (StaticState.Impostazioni.ChiediNomeTavolo && (!s.tavolo_destinazione.getPosizioneX_V().equals("")) && !s.tavolo_destinazione.getPosizioneX_V().equals("0")) {
                        tavolo = s.tavolo_destinazione.getPosizioneX_V();
                    }
                    if (tavolo.length() >= lineWidth / 2) tavolo = tavolo.substring(0, lineWidth / 2 - 1);
                    Protocol.cmdPrintNonFiscalLine(Sala + padLeft(tavolo, lineWidth - Sala.length()), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                } else {
                    Protocol.cmdPrintNonFiscalLine(padLeft(resources.getString(R.string.TAVOLO_FOR_COMANDA) + s.tavolo_destinazione.Descrizione, lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                }
            } else {//Ordinazione normale senza spostamento
                // Delivery orders show customer, address and phone instead of room and table.
                if (s.isDelivera()) {
                    if (deliveraOrder != null && deliveraOrder.getMobile_user_first_name() != null) {
                        String first_name = resources.getString(R.string.TAVOLO_FOR_COMANDA) + deliveraOrder.getLookapp_id() + " - " + deliveraOrder.getMobile_user_first_name();
                        Protocol.cmdPrintNonFiscalLine(first_name, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                    }
                    if (deliveraOrder.getShipping_address() != null) {
                        String address = context.getString(R.string.position) + " - " + deliveraOrder.getShipping_address();
                        Protocol.cmdPrintNonFiscalLine(address, CusProtocolImpl.StileCarattere.Normale);
                    }
                    if (deliveraOrder.getMobile_user_phone_number() != null) {
                        String phonenumber = context.getString(R.string.monoSetting_txt6_lbl) + " - " + deliveraOrder.getMobile_user_phone_number();
                        Protocol.cmdPrintNonFiscalLine(phonenumber, CusProtocolImpl.StileCarattere.Normale);
                    }
                } else if (s.getTavolo().getNomeSala() != null && s.getTavolo().getNomeSala().length() > 0) {
                    String Sala = s.getTavolo().getNomeSala();
                    if (Sala.length() >= lineWidth / 2) Sala = Sala.substring(0, lineWidth / 2 - 1);
                    String tavolo = s.getTavolo().Descrizione;
                    if (StaticState.Impostazioni.ChiediNomeTavolo && (!s.getTavolo().getPosizioneX_V().equals("")) && !s.getTavolo().getPosizioneX_V().equals("0")) {
                        tavolo = s.getTavolo().getPosizioneX_V();
                    }
                    if (tavolo.length() >= lineWidth / 2) tavolo = tavolo.substring(0, lineWidth / 2 - 1);
                    Protocol.cmdPrintNonFiscalLine(Sala + padLeft(tavolo, lineWidth - Sala.length()), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                } else {
                    Protocol.cmdPrintNonFiscalLine(padLeft(resources.getString(R.string.TAVOLO_FOR_COMANDA) + s.getTavolo().Descrizione, lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                }
            }
            logger.lineLog("Stampato tavolo");
        }
        if ((!SecureKeyClass.getPosaKeyExist()) || (SecureKeyClass.getPosaKeyExist() && !SecureKeyClass.isEnabledFeatures(113))) {
            if (!SecureKeyClass.isEnabledFeatures(100) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketServiceInfo == 0) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketServiceInfo == 2)) {
                Protocol.cmdPrintNonFiscalLine(srow, CusProtocolImpl.StileCarattere.Normale);
                if (!s.isDelivera()) {
                    // The value is padded to lineWidth minus the label length, so label and value
                    // fill exactly one line.
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Ora_Inizio_servizio) + padLeft(Converti.printableFormatFormat().format(s.getDataOraApertura()), lineWidth - resources.getString(R.string.Ora_Inizio_servizio).length(), ' '), CusProtocolImpl.StileCarattere.Normale);
                }
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Ora_Comanda) + padLeft(Converti.printableFormatFormat().format(new Date()), lineWidth - resources.getString(R.string.Ora_Comanda).length(), ' '), CusProtocolImpl.StileCarattere.Normale);
                if (s.isDelivera()) {
                    // Delivery to address gets the delivery-time label; anything else gets the
                    // pickup-time label.
                    boolean delivery = deliveraOrder.getShipping_method() == DeliveraOrderRI.ShippingType.DOMICILIO.getValue();
                    String delivry_type = resources.getString(delivery ? R.string.Ora_consegna : R.string.Ora_ritiro);
                    Protocol.cmdPrintNonFiscalLine(delivry_type + padLeft(TerminalTableSpooler.getDeliveraFromTo(deliveraOrder.getOrder_time_range_start_datetime(), deliveraOrder.getOrder_time_range_end_datetime()), lineWidth - delivry_type.length(), ' '), CusProtocolImpl.StileCarattere.Normale);
                }
                if (!StaticState.Impostazioni.NoStampaCoperti && s.getTavolo() != null && !s.isDelivera() && StaticState.Impostazioni.StampaPersone)
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Numero_Coperti) + padLeft(String.valueOf(s.getTavolo().getPAX()), lineWidth - resources.getString(R.string.Numero_Coperti).length(), ' '), CusProtocolImpl.StileCarattere.Normale);
            }
            if ((!SecureKeyClass.isEnabledFeatures(100) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketIdOrder >= 0)
                    || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketIdOrder <= 3)) && !s.isDelivera()) {
                // Progressivo Comanda.
                int Progressivo_Comanda = printerData.progressivoComandaSaved;//Se diverso da -1 e' gia' stato calcolato
                // -1 means no progressive has been saved for this print. Any other value is reused
                // as is, so a repeat print shows the same number without advancing a counter.
                if (Progressivo_Comanda == -1) {//Cioe se non ho un progressivo precedentemente calcolato
                    if (printerData.Descrizione != null) {
                        // Any description containing "Copia" draws from the copy sequence. The
                        // "Copia " name prefix above needs an exact match.
                        if (printerData.Descrizione.contains("Copia")) {//Controllo se e' una stampa scontrino COPIA, in quel caso dovra' essere nella sequenza a se stante
                            if (overrideSavedComandaProgressive) {
                                Progressivo_Comanda = printerData.scontrino.getNuovoProgressivoComandaCopia(printerData.id);
                            }
                            else {
                                Progressivo_Comanda = printerData.scontrino.getNuovoProgressivoComanda(printerData.id, true);
                            }
                        } else {
                            Progressivo_Comanda = printerData.scontrino.getNuovoProgressivoComanda(printerData.id);
                        }
                    } else
                        Progressivo_Comanda = printerData.scontrino.getNuovoProgressivoComanda(printerData.id);
                }
                // The progressive is printed only for customTicketIdOrder 0, 2 or 3. Under feature
                // 100, value 3 prints it double height.
                if (StaticState.Impostazioni.customTicketIdOrder == 0 || StaticState.Impostazioni.customTicketIdOrder == 2 || StaticState.Impostazioni.customTicketIdOrder == 3) {
                    CusProtocolImpl.StileCarattere stileCarattere = CusProtocolImpl.StileCarattere.Normale;
                    if (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketIdOrder == 3)
                        stileCarattere = CusProtocolImpl.StileCarattere.DoppiaAltezza;
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Progressivo_Comanda) + padLeft(String.valueOf(Progressivo_Comanda), lineWidth - resources.getString(R.string.Progressivo_Comanda).length(), ' '), stileCarattere);
                }
            }
            Protocol.cmdPrintNonFiscalLine(srow, CusProtocolImpl.StileCarattere.Normale);
            logger.lineLog("Stampati estremi comanda");
            // The follow-up number goes in the heading here unless StampaSoloSollecito is on, in
            // which case the row loop prints it instead.
            if (printerData.vai) {
                if (!StaticState.Impostazioni.StampaSoloSollecito) {
                    int IdSol = s.getTavolo().getID_sollecito();
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.comandaTestoSegue) + " " + String.valueOf(IdSol), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                }
            }
        }
        //Controllo se e' abilitata o meno la stampa solo del sollecito
        if (!printerData.vai && !StaticState.Impostazioni.StampaSoloSollecito) {
            // Normal tickets print the menu-exposed rows. Follow-up and sollecito-only tickets
            // keep the rows as shaped above.
            ArrayList<RigaScontrino> righe = s.getMenuExposedRows();//Imposto le righe da stampare con quelle modificate dal menu
            s.Righe.clear();
            s.Righe.addAll(righe);//Le inserisco nello scontrino
        }

        HelperPrintComande Comande = new HelperPrintComande();
        if (s.getTavolo() != null && s.getTavolo().getColore() != null) {
            TavoliActivity.getStatoTavoliByColor(s.getTavolo().getColore());
        }

        boolean hasSeparatore = false;

        // Sort the items per department
        LinkedList<RigaScontrino> listIntesta = new LinkedList<>();
        LinkedList<RigaScontrino> listSimple = new LinkedList<>();
        // Up to the first separator, rows whose department is InTesta (except cover charges) are
        // moved to the front in their original order. From the separator on, every row keeps order
        // order.
        for (int i = 0; i < s.Righe.size(); i++) {
            RigaScontrino riga = s.Righe.get(i);
            if (riga.articoli_data != null && riga.articoli_data.getTipoMisura() > 0) {
                double Misura = riga.articoli_data.getValoreMisura();
                String MisuraStampa = "";
                // Measure suffix, e.g. 250 g becomes "250.0 g", 1500 becomes "1.5Kg", and for
                // liquids (type 2) "250.0 ml" or "1.5L". A measure of -1 adds no suffix.
                if (Misura < 1000)
                    MisuraStampa = Misura + " g";
                else
                    MisuraStampa = (Misura / 1000) + "Kg";

                if (riga.articoli_data.getTipoMisura() == 2) {//Il plu e' definito come liquido allora lo stampo a litri
                    if (Misura < 1000) MisuraStampa = Misura + " ml";
                    else MisuraStampa = (Misura / 1000) + "L";
                }

                if (Misura != -1)
                    riga.Descrizione = riga.Descrizione + " (" + MisuraStampa + ")";
            }

            if (!hasSeparatore && s.Righe.get(i) != null && s.Righe.get(i).articoli_data != null && s.Righe.get(i).articoli_data.reparto_data != null && s.Righe.get(i).articoli_data.reparto_data.getInTesta() && !s.Righe.get(i).articoli_data.UsaComeCoperto) {
                listIntesta.add(s.Righe.get(i));
            } else if (!hasSeparatore && s.Righe.get(i) != null && s.Righe.get(i).IsSeparatore()) {
                listSimple.add(s.Righe.get(i));
                hasSeparatore = true; // Items following the separator will be printed as in the order
            } else {
                listSimple.add(s.Righe.get(i));
            }
            // Cover-charge rows never enter listIntesta, so removeLast always drops exactly the
            // row just added to listSimple. Covers vanish when StampaPersone is off.
            if (!StaticState.Impostazioni.StampaPersone && s.Righe.get(i).articoli_data != null && s.Righe.get(i).articoli_data.UsaComeCoperto) {
                listSimple.removeLast();
            }

        }
        listIntesta.addAll(listSimple);
        s.Righe.clear();
        s.Righe.addAll(listIntesta);

        boolean estiDone = false;
        boolean hasItem = false;
        // Off a table, separators are numbered 2, 3, ... in turn. On a table each shows
        // IdSeparatore + 1.
        int separator = 2;
        rowsLoop:
        for (int i = 0; i < (buoniPasto ? s.righe_tolte.size() : s.Righe.size()); i++) {
            // Exploded rows
            LinkedList<RigaScontrino> exRows = new LinkedList<>();
            RigaScontrino riga = buoniPasto ? s.righe_tolte.get(i) : s.Righe.get(i);
            boolean isBisEsploso = riga.articoli_data != null && riga.articoli_data.isInBisOrTris();

            // Bis/tris rows print as themselves with printFlag 16. Fixed menus become the parent
            // (printFlag 0) plus one row per component (printFlag 1, no notes). Composite menus
            // become one row per section. On a follow-up ticket, composite menus are not expanded.
            if (riga.articoli_data != null && (riga.articoli_data.IsMenuFisso || riga.articoli_data.articoli_menu != null || isBisEsploso || riga.articoli_data.isMenuComp()) && !(riga.articoli_data.isMenuComp() && printerData.vai)) {
                // In the case of 'bis' riga should be added to the exRows and not the articole_menu
                if (isBisEsploso) {
                    riga.printFlag = 16;
                    exRows.add(riga);
                } else if (!riga.articoli_data.isMenuComp()) {
                    RigaScontrino padre = ReceiptLineUtils.cloneRigaScontrino(riga);
                    padre.printFlag = 0;
                    exRows.add(padre);
                    for (Articoli a : riga.articoli_data.articoli_menu) {
                        RigaScontrino clone = ReceiptLineUtils.cloneRigaScontrino(riga);
                        clone.Descrizione = a.Descrizione;
                        clone.Note = "";
                        clone.printFlag = 1;
                        clone.articoli_data = a;
                        exRows.add(clone);
                    }
                } else {
                    for (MenuSection sec : riga.articoli_data.getMenuSections()) {
                        RigaScontrino clone = new RigaScontrino();
                        // Only the first article of each section is printed, so every section
                        // needs at least one article.
                        clone.Descrizione = sec.getListArts().get(0).Descrizione;
                        clone.Qta = riga.Qta;
                        clone.QtaHistory = riga.QtaHistory;
                        clone.articoli_data = sec.getListArts().get(0);
                        exRows.add(clone);
                    }
                }
            } else {
                exRows.add(riga);
            }

            for (int j = 0; j < exRows.size(); j++) {
                RigaScontrino esploso = exRows.get(j);
                if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                    if (esploso.articoli_data != null) esploso.articoli_data.categoria_data.StampaVociSoloSuStampanteRelativa = true;
                }

                boolean isBisRiga = esploso.articoli_data != null && esploso.articoli_data.isInBisOrTris();
                boolean isBisEspl = riga.articoli_data != null;
                // Routing decides whether a row belongs on this printer
                // (printerData.IdModuloComanda). The "Esplodo" flags test the parent riga and the
                // "NonEsplodo" flags test the exploded row. A matching custom module always
                // prints. Otherwise a sala printer (IdSalaPrinter != 0) takes precedence over the
                // category's main module. A custom module set on the article suppresses both
                // unless ModuloComandaAsSecondCenter is set.
                boolean isBisEsplModuloSecondCenterPrint = isBisEspl && riga.articoli_data.ModuloComandaPersonalizzata != 0 && riga.articoli_data.ModuloComandaAsSecondCenter;
                boolean scriviVoceEsplodo_MainModule = isBisEspl && (
                        (riga.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenPrinter() == printerData.IdModuloComanda) && (riga.articoli_data.ModuloComandaPersonalizzata == 0 || isBisEsplModuloSecondCenterPrint) && (riga.IdSalaPrinter == 0)
                );
                boolean scriviVoceEsplodo_SalaPrinter = isBisEspl && SecureKeyClass.isEnabledFeatures(100) && (riga.IdSalaPrinter != 0) && (
                        Articoli.getModuloComandaPersonalizzata_KitchenPrinter((riga.IdSalaPrinter)) == printerData.IdModuloComanda) && (riga.articoli_data.ModuloComandaPersonalizzata == 0 || isBisEsplModuloSecondCenterPrint)
                ;
                boolean scriviVoceEsplodo_CustomModule = isBisEspl && (riga.articoli_data.ModuloComandaPersonalizzata != 0) && (riga.articoli_data.ModuloComandaPersonalizzata == printerData.IdModuloComanda);
                boolean isEspl_ModuloComandaAsSecondCenter = esploso.articoli_data != null && esploso.articoli_data.ModuloComandaPersonalizzata != 0 && esploso.articoli_data.ModuloComandaAsSecondCenter;
                boolean scriviVoceNonEsplodo_MainModule = (esploso.articoli_data != null) && esploso.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenPrinter() == printerData.IdModuloComanda
                        && (esploso.articoli_data.ModuloComandaPersonalizzata == 0 || isBisEsplModuloSecondCenterPrint) && esploso.IdSalaPrinter == 0;
                boolean scriviVoceNonEsplodo_SalaPrinter = (esploso.articoli_data != null) && (esploso.IdSalaPrinter != 0) && Articoli.getModuloComandaPersonalizzata_KitchenPrinter(esploso.IdSalaPrinter) == printerData.IdModuloComanda
                        && (esploso.articoli_data.ModuloComandaPersonalizzata == 0 || isBisEsplModuloSecondCenterPrint);
                boolean scriviVoceNonEsplodo_CustomModule = (esploso.articoli_data != null) && esploso.articoli_data.ModuloComandaPersonalizzata != 0 && (esploso.articoli_data.ModuloComandaPersonalizzata == printerData.IdModuloComanda);
                boolean scriviVoceEsplodo =
                        (scriviVoceEsplodo_SalaPrinter && (!scriviVoceEsplodo_CustomModule || isBisEsplModuloSecondCenterPrint))
                                || (scriviVoceEsplodo_MainModule && !scriviVoceEsplodo_SalaPrinter && (!scriviVoceEsplodo_CustomModule || isBisEsplModuloSecondCenterPrint))
                                || (scriviVoceEsplodo_CustomModule);

                boolean scriviVoceNonEsplodo =
                        (scriviVoceNonEsplodo_SalaPrinter && (!scriviVoceNonEsplodo_CustomModule || isEspl_ModuloComandaAsSecondCenter))
                                || (scriviVoceNonEsplodo_MainModule && !scriviVoceEsplodo_SalaPrinter && (!scriviVoceNonEsplodo_CustomModule || isEspl_ModuloComandaAsSecondCenter))
                                || (scriviVoceNonEsplodo_CustomModule);

                // In feature 113 mode every routed item gets its own slip with its own header.
                // estiDone makes the slip cut before the second and later items, never before the
                // first.
                if ((scriviVoceEsplodo) && SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) && !isBisRiga && !riga.isMods()) {
                    if (estiDone) {
                        Protocol.cmdCutNonFiscalPaper();
                        estiDone = false;
                    }
                    if (StaticState.Impostazioni.StampaIntestazioneTallon && StaticState.Impostazioni.Intestazione_Ecr != null) {
                        String[] Intestazione;
                        if (!StaticState.isA5Display() && StaticState.Impostazioni.Intestazione_Doppia)
                            Intestazione = StaticState.Impostazioni.Intestazione_Fatt.split("\n");
                        else
                            Intestazione = StaticState.Impostazioni.Intestazione_Ecr.split("\n");
                        for (int p = 0; p < Intestazione.length; p++) {
                            String LineaINtestazione = Intestazione[p];
                            // A header line equal to this marker prints the logo and a blank line
                            // in its place. "@2" prints bold and "@4" double height, with the
                            // marker removed.
                            if (LineaINtestazione.equalsIgnoreCase("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123")) {
                                Protocol.cmpPrintLogo();
                                LineaINtestazione = " ";
                            }
                            if (LineaINtestazione.contains("@2")) {
                                LineaINtestazione = LineaINtestazione.replace("@2", "");
                                Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(LineaINtestazione), lineWidth), CusProtocolImpl.StileCarattere.Grassetto);
                            } else if (LineaINtestazione.contains("@4")) {
                                LineaINtestazione = LineaINtestazione.replace("@4", "");
                                Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(LineaINtestazione), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                            } else {
                                Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(LineaINtestazione), lineWidth), CusProtocolImpl.StileCarattere.Normale);
                            }
                        }
                    }
                    Protocol.cmdFormFeed(1);
                }

                // A move notice prints from/to lines once and ends the loop, so no items follow.
                if (printerData.SpostamentoTavolo && StaticState.Impostazioni.StampaSegnalazioneSuSposta && s.tavolo_destinazione != null) {//Segnalazione mostrare solo si se definito
                    Boolean SalaSame = s.tavolo_destinazione.getSala() == s.getTavolo().getSala();
                    String SrottaNota = (SalaSame) ? resources.getString(R.string.TAVOLO_FOR_COMANDA) + s.getTavolo().Descrizione : resources.getString(R.string.TAVOLO_FOR_COMANDA) + s.getTavolo().Descrizione + " (" + s.getTavolo().getNomeSala() + ")";
                    Protocol.cmdPrintNonFiscalLine(SrottaNota, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                    SrottaNota = resources.getString(R.string.spostato_sul);
                    Protocol.cmdPrintNonFiscalLine(SrottaNota, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                    SrottaNota = (SalaSame) ? s.tavolo_destinazione.Descrizione : s.tavolo_destinazione.Descrizione + " (" + s.tavolo_destinazione.getNomeSala() + ")";
                    Protocol.cmdPrintNonFiscalLine(SrottaNota, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                    break rowsLoop;
                } else if (printerData.vai && StaticState.Impostazioni.StampaSoloSollecito) {//Stampa del solo sollecito
                    int IdSol = s.getTavolo().getID_sollecito();
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.comandaTestoSegue) + " " + String.valueOf(IdSol), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                    break rowsLoop;
                } else {
                    if (esploso.IsSeparatore()) {
                        // Separators print if not yet printed, or on reprint, follow-up or full
                        // move ticket. With StampaUnLivelloPerVolta, the first separator after any
                        // printed item ends the loop, so only one course goes out per ticket.
                        if ((!esploso.Stampato || printerData.ristampa || printerData.vai || (printerData.SpostamentoTavolo && StaticState.Impostazioni.StampaComandaSpostamento))) {
                            if (hasItem && StaticState.Impostazioni.StampaUnLivelloPerVolta) {
                                // stop once the items of one level have been printed
                                break rowsLoop;
                            } else if (!printerData.vai) {//se non si tratta di comanda di sollecito
                                if (printerData.scontrino.getTavolo() != null)//Stampo il separatore col numero sempre che si tratti di ordinazione di un tavolo
                                    separator = esploso.IdSeparatore + 1;
                                if (!SecureKeyClass.isEnabledFeatures(100)) {
                                    Protocol.cmdPrintNonFiscalLine(centerWithDashes(" " + resources.getString(R.string.comandaTestoSegue) + " " + String.valueOf(separator) + " ", lineWidth), CusProtocolImpl.StileCarattere.Normale);
                                } else {
                                    if (StaticState.Impostazioni.customTicketGoDim == 0)
                                        Protocol.cmdPrintNonFiscalLine(centerWithDashes(" " + resources.getString(R.string.comandaTestoSegue) + " " + String.valueOf(separator) + " ", lineWidth), CusProtocolImpl.StileCarattere.Normale);
                                    if (StaticState.Impostazioni.customTicketGoDim > 0)
                                        Protocol.cmdPrintNonFiscalLine(centerWithDashes(" " + resources.getString(R.string.comandaTestoSegue) + " " + String.valueOf(separator) + " ", lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                }
                                separator++;
                            }
                        }
                    } else {
                        // Discounted rows are never printed on the ticket.
                        if (esploso.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto) {
                            // On a table with StampaUnLivelloPerVolta, items print only before any
                            // follow-up was sent or on the follow-up itself (cancellations always
                            // print). Compensated voucher pairings and rows without article data
                            // are skipped.
                            if ((s.getTavolo() == null || (!StaticState.Impostazioni.StampaUnLivelloPerVolta || buoniPasto || (StaticState.Impostazioni.StampaUnLivelloPerVolta && (s.getTavolo().getID_sollecito() == 0 || printerData.vai)))) && (!esploso.IsBuonoCompensato() && esploso.articoli_data != null)) {//Non Stampare se si tratta dell'abbinamento di un buono compensato
                                Comande.initModuleDataMainPlu(esploso);//Recupero e setto lo stato dei modili comanda
                                // Ingredient categories may override module data for this row. The
                                // restore after printing must stay paired with it, or later rows
                                // see the overridden settings.
                                boolean ModuliPrincipaliChanged = Comande.overridePrintModuleDataForCategoriaIngradiente(esploso);
                                if ((scriviVoceNonEsplodo)) {
                                    if (buoniPasto) {//se si tratta di buoni pasto va sempre bene
                                        String srottaNota = buildNonFiscalItemNoPrice(esploso, buoniPasto, true);
                                        Protocol.cmdPrintNonFiscalLine(srottaNota, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                        Comande.saveModuleDataMainPlu(esploso);
                                    } else if (printerData.vai || printerData.ristampa || (printerData.SpostamentoTavolo && StaticState.Impostazioni.StampaComandaSpostamento) || (!printerData.vai && !printerData.ristampa && !esploso.Stampato)) {
                                        if (StaticState.Impostazioni.StampaPrezzoTallon) {//Come scontrino stampo le voci dettagliate con prezzo
                                            String srottaNota = buildNonFiscalItemForComanda(esploso, buoniPasto, true);
                                            Protocol.cmdPrintNonFiscalLine(srottaNota, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                        } else {//Stampo le voci senza prezzo
                                            String srottaNota = buildNonFiscalItemNoPrice(esploso, buoniPasto, true);
                                            Protocol.cmdPrintNonFiscalLine(srottaNota, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                        }
                                        // Variant and ingredient rows print no note and do not
                                        // save module state.
                                        if (!esploso.articoli_data.categoria_data.CategoriaVarianti && !esploso.articoli_data.categoria_data.CategoriaIngrediente) {//Non stampo se varianti
                                            if (!(esploso.Note == null || esploso.Note.isEmpty())) {
                                                String nota = indentItem(esploso.Note);
                                                Protocol.cmdPrintNonFiscalLine(nota, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                            }
                                            Comande.saveModuleDataMainPlu(esploso);//Salva lo stato delle stampanti
                                        }
                                    }
                                } else {
                                    // Rows routed elsewhere still appear here, in smaller style,
                                    // when they have any module and are not restricted to their
                                    // own printer.
                                    if ((esploso.articoli_data.categoria_data.ModuloComandaPrincipale != 0 || esploso.articoli_data.ModuloComandaPersonalizzata != 0 || esploso.IdSalaPrinter != 0)
                                            && !esploso.articoli_data.categoria_data.StampaVociSoloSuStampanteRelativa) {
                                        if (buoniPasto) {//se si tratta di buoni pasto va sempre bene
                                            String srottaNota = buildNonFiscalItemNoPrice(esploso, buoniPasto, true);
                                            Protocol.cmdPrintNonFiscalLine(srottaNota, CusProtocolImpl.StileCarattere.Grassetto);
                                            Comande.saveModuleDataMainPlu(esploso);
                                        } else if ((printerData.SpostamentoTavolo && StaticState.Impostazioni.StampaComandaSpostamento) || printerData.vai || printerData.ristampa || (!printerData.vai && !printerData.ristampa && !esploso.Stampato)) {
                                            String srottaNota = "" + buildNonFiscalItemNoPrice(esploso, buoniPasto, true);
                                            Protocol.cmdPrintNonFiscalLine(srottaNota, CusProtocolImpl.StileCarattere.Normale);
                                            if (!esploso.articoli_data.categoria_data.CategoriaVarianti && !esploso.articoli_data.categoria_data.CategoriaIngrediente) {//Non stampo se varianti
                                                //Controllo se esistono delle note
                                                if (!(esploso.Note == null || esploso.Note.isEmpty())) {
                                                    String nota = indentItem(esploso.Note);
                                                    Protocol.cmdPrintNonFiscalLine(nota, CusProtocolImpl.StileCarattere.Normale);
                                                }
                                                Comande.saveModuleDataMainPlu(esploso);//Salva lo stato delle stampanti
                                            }
                                        }
                                    }
                                }
                                if (ModuliPrincipaliChanged) Comande.restorePrintModuleDataForCategoriaIngradiente(esploso);//Ripristino i parametri originali
                                hasItem = true;
                            }
                        }
                    }
                    // Feature 113 slip footer: centered time, plus the receipt number when
                    // positive. estiDone then forces a cut before the next slip.
                    if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) && !isBisRiga && !riga.isMods() && (scriviVoceNonEsplodo)) {
                        String STesta, Scontrino;
                        String DataOra;
                        Protocol.cmdFormFeed(1);
                        DataOra = Converti.printableFormatFormat().format(new Date());
                        Scontrino = "";
                        if (s.getProgressivoScontrino() > 0) {
                            Scontrino = String.valueOf(s.getProgressivoScontrino());
                        }
                        // Centers the timestamp, e.g. (44 - 16) / 2 = 14 leading spaces for 16
                        // characters.
                        STesta = padLeft(" ", (lineWidth - DataOra.length()) / 2);
                        Protocol.cmdPrintNonFiscalLine(STesta + DataOra, CusProtocolImpl.StileCarattere.Normale);
                        if (s.getProgressivoScontrino() > 0) {
                            Protocol.cmdFormFeed(1);
                            String Under = padLeft(" ", (lineWidth - resources.getString(R.string.SCONTRINO).length()) / 2);
                            Protocol.cmdPrintNonFiscalLine(Under + resources.getString(R.string.SCONTRINO), CusProtocolImpl.StileCarattere.Normale);
                            Under = padLeft(" ", (lineWidth - Scontrino.length()) / 2);
                            Protocol.cmdPrintNonFiscalLine(Under + Scontrino, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                            Protocol.cmdFormFeed(1);
                        }
                        estiDone = true;
                    }
                }
            }
        }

        if ((!SecureKeyClass.getPosaKeyExist()) || (SecureKeyClass.getPosaKeyExist() && !SecureKeyClass.isEnabledFeatures(113))) {
            logger.lineLog("Stampato corpo comanda");
            Protocol.cmdPrintNonFiscalLine(srow, CusProtocolImpl.StileCarattere.Normale);
            // The receipt number is printed only when nonzero.
            if (s.getProgressivoScontrino() != 0) {
                Protocol.cmdFormFeed(1);//Linea vuota tra i due
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Scontrino_num) + " " + String.valueOf(s.getProgressivoScontrino()), CusProtocolImpl.StileCarattere.Normale);
                logger.lineLog("Stampato operatore");
            }
            if (s.getCliente() != null) {
                printCustomerDetails(s.getCliente());
                logger.lineLog("Stampato cliente");
            }
            if (!SecureKeyClass.isEnabledFeatures(100) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 0) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 2)) {
                //Se e' una comanda di spostamento stampo Banco come operatore
                if (!printerData.SpostamentoTavolo && s.Righe != null && s.Righe.size() > 0 && s.Righe.getLast().getNomeOperatore().length() > 0) {
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore) + ": " + s.Righe.getLast().getNomeOperatore(), CusProtocolImpl.StileCarattere.Normale);
                } else {
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore) + ": " + resources.getString(R.string.Banco), CusProtocolImpl.StileCarattere.Normale);
                }
            }
            logger.lineLog("Stampato operatore");
            String MachineName = "";
            if (!SecureKeyClass.isEnabledFeatures(100) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketMachineInfo == 0) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketMachineInfo == 2)) {
                MachineName = padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' ');
                Protocol.cmdPrintNonFiscalLine(MachineName, CusProtocolImpl.StileCarattere.Normale);
            }
            logger.lineLog("Stampato nome postazione");
            if (printerData.Stampante_message != null && !printerData.Stampante_message.equals("")) {
                Protocol.cmdFormFeed(1);
                Protocol.cmdPrintNonFiscalLine(printerData.Stampante_message, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                Protocol.cmdFormFeed(1);
            }
        }
        // Closes the transaction opened at the start, in every path that reaches here.
        Protocol.cmdEndNonFiscalTransaction();
        logger.lineLog("chiusura comanda");
    }

    /**
     * Prints a non-fiscal slip holding one line, the word padded with '-' to lineWidth.
     */
    public void doStampaDeactiveLicense() throws InterruptedException {
        Scontrino local_scontrino = printerData.scontrino;
        // scontrino non fiscale con custom
        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        Protocol.cmdFormFeed(1);

        String disattivata_str = "DISATTIVATA";

        Protocol.cmdPrintNonFiscalLine(padLeft(disattivata_str, lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdEndNonFiscalTransaction();


    }

    /**
     * Same slip layout as doStampaDeactiveLicense, with a different word.
     */
    public void doStampaDismissLicense() throws InterruptedException {
        Scontrino local_scontrino = printerData.scontrino;
        // scontrino non fiscale con custom
        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        Protocol.cmdFormFeed(1);

        String dismessa_str = "DISMESSA";

        Protocol.cmdPrintNonFiscalLine(padLeft(dismessa_str, lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdEndNonFiscalTransaction();


    }

    /**
     * Prints a non-fiscal, price-free summary of the delivery items. Only rows that are not
     * separators, have no discount, are not Monopoli items, carry articoli_data, are delivery
     * items and are not add-price items are listed.
     */
    public void doStampaDeliveraRiepilogo() throws InterruptedException {
        // The deep copy keeps the changes made by ComprimiRighe off the shared
        // printerData.scontrino.
        Scontrino local_scontrino = (Scontrino) Scontrino.deepClone(printerData.scontrino);

        local_scontrino.ComprimiRighe(true, true);

        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

        String trattini = padLeft("-", lineWidth, '-');
        Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.RiepilogoAsporto), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
        Protocol.cmdPrintNonFiscalLine(trattini, CusProtocolImpl.StileCarattere.Normale);
        // The time is padded to the width left after the label, so label and time together fill
        // lineWidth. A 10-character label leaves 34 columns for the time.
        FormatHelper.printLine(new StringBuilder().append(resources.getString(R.string.Ora_Comanda)), padLeft(Converti.printableFormatFormat().format(new Date()), lineWidth - resources.getString(R.string.Ora_Comanda).length(), ' '),
                Protocol, CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdPrintNonFiscalLine(trattini, CusProtocolImpl.StileCarattere.Normale);

        for (int k = 0; k < local_scontrino.Righe.size(); k++) {

            if (!local_scontrino.Righe.get(k).IsSeparatore()) {

                if (local_scontrino.Righe.get(k).TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto) {
                    if (!local_scontrino.Righe.get(k).IsArticoloMonopoli()) {

                        if (local_scontrino.Righe.get(k).articoli_data != null) {
                            if (local_scontrino.Righe.get(k).articoli_data.isDelivera()) {

                                if (!local_scontrino.Righe.get(k).articoli_data.isDeliveraAddPrice()) {
                                    // riga articolo delivera custom

                                    Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPriceDelivera(
                                            local_scontrino.Righe.get(k), false, true),
                                            CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                    // categoria_data must be non-null for every listed row. Notes
                                    // are printed only when the category is neither a variant nor
                                    // an ingredient category.
                                    Categorie check_gruppo = local_scontrino.Righe.get(k).articoli_data.categoria_data;

                                    if(!check_gruppo.CategoriaVarianti && !check_gruppo.CategoriaIngrediente){

                                        if(local_scontrino.Righe.get(k).Note != null && !local_scontrino.Righe.get(k).Note.isEmpty()) {
                                            Protocol.cmdPrintNonFiscalLine(indentItem(local_scontrino.Righe.get(k).Note), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                        }
                                    }


                                }

                            }
                        }

                    }
                }

            }

        }

        Protocol.cmdPrintNonFiscalLine(trattini, CusProtocolImpl.StileCarattere.Normale);


        if (StaticState.OperatoreCorrente != null) {
            Protocol.cmdFormFeed(1);

            String nome_operatore_stampa = StaticState.OperatoreCorrente.Nome;
            // A non-empty clerk name from the payment replaces the operator name. clerkName must
            // be non-null whenever payment_info is set.
            if (printerData.payment_info != null && !printerData.payment_info.clerkName.equals("")) {
                nome_operatore_stampa = printerData.payment_info.clerkName;
            }

            Protocol.cmdPrintNonFiscalLine(DatePickerButtonListener.appendResource(resources, R.string.Operatore, new StringBuilder(), ": ", nome_operatore_stampa),
                    CusProtocolImpl.StileCarattere.Normale);



        }

        // stampa postazione
        Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdEndNonFiscalTransaction();

    }

    /**
     * Sends a fiscal document built from a copy of the receipt, in this order: item rows,
     * trailers, payments, close, footer, cut. The printer's counters are then stored on the
     * original receipt.
     */
    public void doStampaDocAnnullo() {

        String nome_operatore_stampa = "";

        Scontrino local_scontrino = (Scontrino) Scontrino.deepClone(printerData.scontrino);

        boolean enable_1;

        // Without payment info the drawer always opens. With payment info it opens only when a
        // current operator exists and its id matches the payment's clerk.
        if (printerData.payment_info != null) {
            enable_1 = StaticState.OperatoreCorrente != null && printerData.payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore;
        } else {
            enable_1 = true;
        }
        if(enable_1){
            Protocol.cmdOpenDrawer();
        }

        String descrizione_ecr;

        // Monopoli items and separators never reach the printer.
        for (int i = 0; i < local_scontrino.Righe.size(); i++) {
            RigaScontrino rigaScontrino = local_scontrino.Righe.get(i);

            if (!rigaScontrino.IsArticoloMonopoli() && !rigaScontrino.IsSeparatore()) {
                //  applica l'iva del tipo cliente
                if (local_scontrino.getCliente() != null && local_scontrino.getCliente().iva_data != null) {
                    rigaScontrino.Iva = local_scontrino.getCliente().iva_data.getValore();
                }

                if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto) {
                    // solo se non è una riga di sconto


                    descrizione_ecr = Converti.EcrStringConversion(rigaScontrino.Descrizione);
                    // Amounts go to the printer in cents, so 12.50 becomes 1250.
                    long importo_unitario = Math.round((rigaScontrino.getPrezzo()) * 100);
                    long totale_articolo = Math.round((rigaScontrino.getTot()) * 100);
                    // For a gift row the omaggio values replace price and total. The gift command
                    // must follow the sold item it applies to.
                    if (rigaScontrino.getOmaggio() > 0) {
                        importo_unitario = Math.round((rigaScontrino.getOmaggio()) * 100);
                        totale_articolo = Math.round((rigaScontrino.getTotWithOmaggio()) * 100);
                    }
                    // reparto_data must be non-null for every undiscounted row.
                    Protocol.cmdPrintFiscalLine_printSoldItem(descrizione_ecr, importo_unitario, rigaScontrino.Qta, rigaScontrino.articoli_data.reparto_data.NumeroAssegnato, 0, totale_articolo);
                    if (rigaScontrino.getOmaggio() > 0) {
                        Protocol.cmdPrintFiscalLine_Omaggio();
                    }
                } else if (rigaScontrino.IsScontoSubtotale() || rigaScontrino.IsMaggiorazioneSubtotale()) {
                    //adjust subtotal
                    if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleAbbuono) {
                        // Rounding the magnitude and then restoring the sign makes halves round
                        // away from zero. Math.round on the negative value would round them toward
                        // zero.
                        long rounded_amount = Math.round((rigaScontrino.Sconto * (-1)) * 100);
                        Protocol.cmdPrintFiscalLine_subtotalAdjustment(rigaScontrino.Descrizione, -rounded_amount, CusProtocolImpl.Adjustments.Amountdiscount);
                    } else if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione) {
                        long rounded_amount = Math.round((rigaScontrino.Sconto) * 100);
                        Protocol.cmdPrintFiscalLine_subtotalAdjustment(rigaScontrino.Descrizione, rounded_amount, CusProtocolImpl.Adjustments.AmountSurcharge);
                    } else if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione_perc) {
                        // The rate is taken from getPrezzo() and sent scaled by 100, so 10 goes
                        // out as 1000.
                        long rounded_amount = Math.round((rigaScontrino.getPrezzo()) * 100);
                        Protocol.cmdPrintFiscalLine_subtotalAdjustment(rigaScontrino.Descrizione, rounded_amount, CusProtocolImpl.Adjustments.PercSurcharge);
                    } else { //sconto percentuale
                        // Same sign-then-round handling as the amount discount, applied to the
                        // rate.
                        long rounded_perc = Math.round(((rigaScontrino.getPrezzo()) * (-1)) * 100);
                        Protocol.cmdPrintFiscalLine_subtotalAdjustment(rigaScontrino.Descrizione, -rounded_perc, CusProtocolImpl.Adjustments.PercDiscount);
                    }
                } else { // sono sconti di riga
                    // line adjustments other than deposits end in a NullPointerException
                    if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.Abbuono) {
                        long rounded_amount = Math.round((rigaScontrino.Sconto * (-1)) * 100);
                        throw new NullPointerException();

                    } else if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione) {
                        long rounded_amount = Math.round((rigaScontrino.Sconto * (-1)) * 100);
                        throw new NullPointerException();
                    } else if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione_perc) {
                        Converti.ArrotondaEccesso(rigaScontrino.getPrezzo());
                        long rounded_perc = Math.round((rigaScontrino.getPrezzo()) * 100);
                        throw new NullPointerException();

                    } else if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.Acconto) {
                        Converti.ArrotondaEccesso(rigaScontrino.getPrezzo());
                        // The double negation yields the positive cents of getPrezzo(), so 5.00
                        // gives 500.
                        long importoacconto = -Math.round(((rigaScontrino.getPrezzo()) * (-1)) * 100);
                        Protocol.cmdPrintFiscalLine_Acconto(importoacconto);
                    } else { //sconto percentuale
                        Converti.ArrotondaEccesso(rigaScontrino.getPrezzo());
                        long rounded_perc = Math.round(((rigaScontrino.getPrezzo()) * (-1)) * 100);
                        throw new NullPointerException();
                    }


                }


            }


        }


        if (local_scontrino.getTavolo() != null) {
            Protocol.cmdPrintFiscalLine_printAdditionalTrailer(String.valueOf(local_scontrino.getTavolo().getDescrizione()));

            // The cover count is printed only when it is above zero and both settings are on.
            if (local_scontrino.getTavolo().getPAX() > 0 && StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto) {
                Protocol.cmdFormFeed(1);
                Protocol.cmdPrintFiscalLine_printAdditionalTrailer(resources.getString(R.string.Numero_Coperti) + ": " + String.valueOf(local_scontrino.getTavolo().getPAX()));
            }

        }

        if (StaticState.OperatoreCorrente != null) {
            nome_operatore_stampa = StaticState.OperatoreCorrente.Nome;
            // Same override rule as in the delivery summary: a non-empty payment clerk name wins,
            // and clerkName must be non-null when payment_info is present.
            if (printerData.payment_info != null && !printerData.payment_info.clerkName.equals("")) {
                nome_operatore_stampa = printerData.payment_info.clerkName;
            }
            Protocol.cmdPrintFiscalLine_printAdditionalTrailer(DatePickerButtonListener.appendResource(resources, R.string.Operatore, new StringBuilder(), ": ", nome_operatore_stampa));

            logger.lineLog("Stampato operatore");
        }


        if (local_scontrino.getCliente() != null) {
            Protocol.cmdFiscal_customer(local_scontrino.getCliente());
            logger.lineLog("Stampato cliente");
        }

        Protocol.cmdPrintFiscalLine_printAdditionalTrailer(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '));
        logger.lineLog("Stampato nome postazione");


        // A zero-total document still gets a cash payment of zero before it is closed.
        if (local_scontrino.getImporto() == 0) {
            // se scontrino ha importo zero
            Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesContanti(resources), 0L, 1);

        } else if (!local_scontrino.isRASpeciale()) {

            // Before version 7 all three unpaid amounts are summed onto one credit line of type 7.
            // From version 7 on they are routed by customer, goods and services.
            if (StaticState.getVersioneCorrispettivi() < 7) {

                if (local_scontrino.pagamento.getNoincassoBeni() != 0 || local_scontrino.pagamento.getNoincassoServizi() != 0 || local_scontrino.pagamento.getNoincassoFatture() != 0) {
                    Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources), local_scontrino.pagamento.getNoincassoBeni() + local_scontrino.pagamento.getNoincassoServizi() + local_scontrino.pagamento.getNoincassoFatture(), 7);
                }

            } else {

                if (local_scontrino.pagamento.getNoincassoServizi() != 0 || local_scontrino.pagamento.getNoincassoBeni() != 0 || local_scontrino.pagamento.getNoincassoFatture() != 0) {
                    if (local_scontrino.getCliente() != null) {
                        // sconto a credito ed associato ad un cliente
                        // non fiscale credito fattura
                        Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources), local_scontrino.pagamento.getNoincassoFatture(), 51);

                    } else {

                        if (local_scontrino.pagamento.getNoincassoBeni() == 0) {
                            // sono servizi
                            Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources), local_scontrino.pagamento.getNoincassoServizi(), 50);
                        } else {
                            Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources), local_scontrino.pagamento.getNoincassoBeni(), 7);
                        }

                    }
                }

                // The customer discount still to be paid goes out with an empty description.
                if (local_scontrino.pagamento.getPagamentoScontoAPagare() != 0) {
                    // sconto cliente da pagare
                    Protocol.cmdPrintFiscalLine_printPayment("", local_scontrino.pagamento.getPagamentoScontoAPagare(), 53);
                }
            }

            // fiscali
            if (local_scontrino.pagamento.getCredit_car() != 0) {
                Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCartaCredito(resources), local_scontrino.pagamento.getCredit_car(), 3);
            }
            if (local_scontrino.pagamento.getDebit_cart() != 0) {
                Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCartaDebito(resources), local_scontrino.pagamento.getDebit_cart(), 8);
            }
            if (local_scontrino.pagamento.getTotaleBuoni() != 0) {

                // Each voucher is sent as its own payment line at its Prezzo1. getTotaleBuoni only
                // decides whether the list is walked.
                for (BuoniPasto articoli : local_scontrino.parcheggio_buoni) {
                    Protocol.cmdPrintFiscalLine_printPayment(articoli.Descrizione, articoli.Prezzo1, 5);
                }
            }
            if (local_scontrino.pagamento.getPagamentoBonifico() != 0) {
                Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesBonifico(resources), local_scontrino.pagamento.getPagamentoBonifico(), 7);
            }
            if (local_scontrino.pagamento.getContanti() != 0) {
                Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesContanti(resources), local_scontrino.pagamento.getContanti(), 1);
                logger.lineLog("Settato pagamento contanti : " + String.valueOf(local_scontrino.pagamento.getContanti()));
            }

            if (local_scontrino.pagamento.getPagamentoSatispay() != 0) {
                Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesSatispay(resources), local_scontrino.pagamento.getPagamentoSatispay(), 3);
            }

            if (local_scontrino.pagamento.getPagamentoSisalpay() != 0) {

                String sisalPay_nome = "" + resources.getString(R.string.sisalpay_desc);

                Protocol.cmdPrintFiscalLine_printPayment(sisalPay_nome, local_scontrino.pagamento.getPagamentoSisalpay(), 3);
            }

            if (local_scontrino.pagamento.getPagamentoCPay() != 0L) {

                Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCustomPay(resources), local_scontrino.pagamento.getPagamentoCPay(), 3);
            }
        }

        // Every trailer and payment line has to be sent before this call. The courtesy message
        // below goes out afterwards through the footer command.
        Protocol.cmdEndFiscalTransaction(local_scontrino);

        logger.lineLog("Chiusura documento");


        //	Stampa Marketing
        if (StaticState.Impostazioni.Messaggio_Cortesia != null) {
            // The message is split on newlines. Empty lines are skipped, and the rest are
            // converted and centred to lineWidth.
            String[] messaggio = StaticState.Impostazioni.Messaggio_Cortesia.toString().split("\n");
            if (messaggio.length > 0) {
                for (int i = 0; i < messaggio.length; i++) {
                    if (!messaggio[i].isEmpty()) {
                        messaggio[i] = Converti.EcrStringConversion(messaggio[i]);
                        String stringa_stampa = Center(messaggio[i], lineWidth);
                        Protocol.cmdPrintFiscalLine_printFooterMessage(stringa_stampa, CusProtocolImpl.StileCarattere.Normale);

                    }
                }
            }
            logger.lineLog("Stampato messaggio fine scontrino");
        }


        String messaggioTotale = resources.getString(R.string.Totale_1) + " " + Converti.ArrotondaEccesso(local_scontrino.getImporto());
        Center(messaggioTotale, 20);
        if (local_scontrino.pagamento.getResto() > 0) {
            StringBuilder builder = new StringBuilder();
            UrlBuilder.appendResource(resources, R.string.resto_da_ridare, builder, " ");
            messaggioTotale = builder.append(Converti.ArrotondaEccesso(Converti.ArrotondaDifettoDouble(local_scontrino.pagamento.getResto()))).toString();
            Center(messaggioTotale, 20);
        }

        logger.lineLog("Stampato totale a display");

        // The cut comes after the document is closed and the footer printed.
        Protocol.cmdCutPaper(100);
        logger.lineLog("taglio carta");



        // The counters are written to printerData.scontrino, not to the local copy, so they
        // outlive this method. A non-numeric reply from the printer throws NumberFormatException.
        printerData.scontrino.setProgressivoScontrino(Integer.parseInt(Protocol.getScontrinoNum()));
        printerData.scontrino.setProgressivoChiusura(Integer.parseInt(Protocol.getChiusuraNum()));


    }

    public void doStampaDocReso() {

        // Work on this local copy. The progress numbers at the end are written back to
        // printerData.scontrino, not to this variable.
        Scontrino scontrino = (Scontrino) Scontrino.deepClone(this.printerData.scontrino);

        PaymentInfo payment_info = printerData.payment_info;
        // Without payment info the drawer always opens. With payment info it opens only if a
        // current operator exists and is the clerk of the payment.
        if (payment_info != null) {
            //Apre il cassetto solo se l'operatore corrente è quello del pagamento
            Operatore operatore = StaticState.OperatoreCorrente;
            if (operatore != null) {
                if (payment_info != null) {
                    if (payment_info.clerk == operatore.IdOperatore) {
                        this.Protocol.cmdOpenDrawer();
                    }
                }
            }
        } else {
            this.Protocol.cmdOpenDrawer();
        }

        for (int i = 0; i < scontrino.Righe.size(); i++) {
            RigaScontrino riga = scontrino.Righe.get(i);

            // Monopoly articles and separator rows produce no fiscal line.
            if (!riga.IsArticoloMonopoli() && !riga.IsSeparatore()) {

                String Des = Converti.EcrStringConversion(riga.Descrizione);

                // Converts to integer cents with rounding, not truncation. For example, 1.99 * 100
                // is 198.999…, which rounds to 199 but would truncate to 198.
                long PrezzoRiga = Math.round(riga.getPrezzo() * 100.0);
                long TotaleRiga = Math.round(riga.getTot() * 100.0);
                // Every printed row must have articoli_data and reparto_data set, or this throws.
                int Reparto = riga.articoli_data.reparto_data.NumeroAssegnato;
                int Aliquota = 0;


                this.Protocol.cmdPrintFiscalLine_printSoldItem(Des, PrezzoRiga, riga.Qta, Reparto, Aliquota, TotaleRiga);

            }
        }//fine for
        if (scontrino.getTavolo() != null) {
            this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(String.valueOf(scontrino.getTavolo().getDescrizione()));
            if (scontrino.getTavolo().getPAX() > 0) {
                // The cover count is printed only when both settings are on, and only after a
                // one-line feed.
                if (StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto) {
                    this.Protocol.cmdFormFeed(1);
                    this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(resources.getString(R.string.Numero_Coperti) + ": " + String.valueOf(scontrino.getTavolo().getPAX()));
                }
            }
        }

        //Stampo una riga con nome operatore
        Operatore operatore = StaticState.OperatoreCorrente;
        if (operatore != null) {

            String nomeOperatore = operatore.Nome;

            PaymentInfo payment_info_questo = this.printerData.payment_info;
            if (payment_info_questo != null) {
                // clerkName must be non-null. An empty name falls back to the current operator's
                // Nome.
                if (!payment_info_questo.clerkName.equals("")) {
                    nomeOperatore = this.printerData.payment_info.clerkName;
                }
            }

            this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(resources.getString(R.string.Operatore) + ": " + nomeOperatore);

            logger.lineLog("Stampato operatore");

        }

        //Stampa il cliente
        if (scontrino.getCliente() != null) {

            this.Protocol.cmdFiscal_customer(scontrino.getCliente());

            logger.lineLog("Stampato cliente");

        }


        //Scrive in add trailer la posizione cassa (nome del dispositivo)
        this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' ') );
        logger.lineLog("Stampato nome postazione");

        //stampa le righe di pagamento
        if (scontrino.isRANonConforme() && StaticState.getVersioneCorrispettivi() >= 7) {

            // A zero-amount document still gets one cash payment line of 0.
            if (scontrino.getImporto() == 0) {

                this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesContanti(resources), 0L, 1);

            } else {

                if (StaticState.getVersioneCorrispettivi() < 7) {

                    if (scontrino.pagamento.getNoincassoBeni() != 0 || scontrino.pagamento.getNoincassoServizi() != 0 || scontrino.pagamento.getNoincassoFatture() != 0) {

                        this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources), scontrino.pagamento.getNoincassoBeni()
                                        + scontrino.pagamento.getNoincassoServizi() + scontrino.pagamento.getNoincassoFatture(),
                                7);
                    }

                } else {

                    if (scontrino.pagamento.getNoincassoServizi() != 0 || scontrino.pagamento.getNoincassoBeni() != 0 || scontrino.pagamento.getNoincassoFatture() != 0) {
                        // With a customer, only the invoice share is printed, even when the goods
                        // or services shares are also non-zero.
                        if (scontrino.getCliente() != null) {

                            this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources),
                                    scontrino.pagamento.getNoincassoFatture(),
                                    51);

                        } else {
                            // Without a customer, the services share is printed only when goods is
                            // zero. Otherwise only the goods share is printed.
                            if (scontrino.pagamento.getNoincassoBeni() == 0) {

                                this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources),
                                        scontrino.pagamento.getNoincassoServizi(),
                                        50);


                            } else {

                                this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources),
                                        scontrino.pagamento.getNoincassoBeni(),
                                        7);

                            }

                        }
                    }
                    if (scontrino.pagamento.getPagamentoScontoAPagare() != 0) {

                        this.Protocol.cmdPrintFiscalLine_printPayment("",
                                scontrino.pagamento.getPagamentoScontoAPagare(),
                                53);

                    }


                }

                if (scontrino.pagamento.getCredit_car() != 0) {

                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCartaCredito(resources),
                            scontrino.pagamento.getCredit_car(),
                            3);
                }

                if (scontrino.pagamento.getDebit_cart() != 0) {

                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCartaDebito(resources),
                            scontrino.pagamento.getDebit_cart(),
                            8);
                }


                if (scontrino.pagamento.getTotaleBuoni() != 0) {


                    // Each voucher is printed with its own Prezzo1. The total from getTotaleBuoni
                    // only decides whether the loop runs.
                    for (BuoniPasto buono : scontrino.parcheggio_buoni) {


                        this.Protocol.cmdPrintFiscalLine_printPayment(buono.Descrizione,
                                buono.Prezzo1,
                                5);


                    }//end foreach

                }
                if(scontrino.pagamento.getPagamentoBonifico() != 0)
                {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesBonifico(resources),
                            scontrino.pagamento.getPagamentoBonifico(),
                            8);

                }

                if (scontrino.pagamento.getContanti() != 0) {

                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesContanti(resources),
                            scontrino.pagamento.getContanti(),
                            1);

                    logger.lineLog("Settato pagamento contanti : " + String.valueOf(scontrino.pagamento.getContanti()));

                }

                //Pagamento Satispay


                if (scontrino.pagamento.getPagamentoSatispay() != 0) {

                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesSatispay(resources),
                            scontrino.pagamento.getPagamentoSatispay(),
                            3);

                }

                if(scontrino.pagamento.getPagamentoSisalpay() != 0)
                {
                    this.Protocol.cmdPrintFiscalLine_printPayment("" + resources.getString(R.string.sisalpay_desc),
                            scontrino.pagamento.getPagamentoSisalpay(),
                            3);
                }

                if (scontrino.pagamento.getPagamentoCPay() != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCustomPay(resources).toUpperCase(),
                            scontrino.pagamento.getPagamentoCPay(),
                            3);
                }//end if


            }//end if
        } //end if

        // The fiscal document is closed here, so the courtesy message after it goes out as footer
        // lines.
        this.Protocol.cmdEndFiscalTransaction(scontrino);
        logger.lineLog("Chiusura documento");

        if (StaticState.Impostazioni.Messaggio_Cortesia != null) {
            String fullMessage = StaticState.Impostazioni.Messaggio_Cortesia.toString();
            // Empty rows, including those from consecutive newlines, are skipped. Each other row
            // is converted and then centred to lineWidth.
            String[] messageRows = fullMessage.split("\n");
            if (messageRows.length > 0) {
                for (int i = 0; i < messageRows.length; i++) {
                    if (!messageRows[i].isEmpty()) {

                        messageRows[i] = Center(Converti.EcrStringConversion(messageRows[i]), lineWidth);

                        this.Protocol.cmdPrintFiscalLine_printFooterMessage( messageRows[ i ], CusProtocolImpl.StileCarattere.Normale );
                    }
                }
            }

            logger.lineLog("Stampato messaggio fine scontrino");

        }

        String TotStr = resources.getString(R.string.Totale_1);

        StringBuilder totale = new StringBuilder(TotStr + " " + Converti.ArrotondaEccesso(scontrino.getImporto()));
        Center(totale.toString(), 20);

        // The change line is built only for a positive remainder.
        if (scontrino.pagamento.getResto() > 0) {

            String restoStr =  resources.getString(R.string.resto_da_ridare) + " ";

            StringBuilder resto = new StringBuilder(restoStr + Converti.ArrotondaEccesso(Converti.ArrotondaDifettoDouble(scontrino.pagamento.getResto())));
            Center(resto.toString(), 20);


        }
        logger.lineLog("Stampato totale a display");


        this.Protocol.cmdCutPaper(100);
        logger.lineLog("taglio carta");


        //altre cose da aggiornare
        this.printerData.scontrino.setProgressivoScontrino(Integer.parseInt(this.Protocol.getScontrinoNum()));
        this.printerData.scontrino.setProgressivoChiusura(Integer.parseInt(this.Protocol.getChiusuraNum()));

    }

    public void doStampaErroreInvioTelematico() throws InterruptedException {

        logger.lineLog("inizio stampa Errore Invio Telematico");

        // A null ticket returns before the non-fiscal transaction is opened. An empty ticket still
        // prints the two divider lines with nothing between them.
        if (printerData.ticketData == null)   //niente da stampare
        {
            return;
        }

        //stampo il ticket non fiscale, spezzato in righe da lineWidth caratteri

        List<String> lines = new ArrayList<String>((printerData.ticketData.length() + lineWidth - 1) / lineWidth);
        for (int start = 0; start < printerData.ticketData.length(); start += lineWidth) {
            lines.add(printerData.ticketData.substring(start, Math.min(printerData.ticketData.length(), start + lineWidth)));
        }

        this.Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        logger.lineLog("eseguito inizio non fiscale");

        //stampo una linea e poi ne scrivo quante ne ho
        String divider = padLeft("-", lineWidth, '-');
        this.Protocol.cmdPrintNonFiscalLine(divider, CusProtocolImpl.StileCarattere.Normale);

        //fare il loop per tutte le righe
        if (lines.size() > 0) {

            Iterator<String> iterator = lines.iterator();

            // A do-while is safe here only because the size check guarantees at least one element.
            do {

                String s = iterator.next();

                this.Protocol.cmdPrintNonFiscalLine(s, CusProtocolImpl.StileCarattere.DoppiaAltezza);

            } while (iterator.hasNext());

        }//end if

        //stampo una linea
        this.Protocol.cmdPrintNonFiscalLine(divider, CusProtocolImpl.StileCarattere.Normale);

        logger.lineLog("Stampate righe documento");


        this.Protocol.cmdEndNonFiscalTransaction();

        logger.lineLog("chiusura documento non fiscale");

    }

        /**
         * Stampa una fattura o una ricevuta con il riepilogo IVA
         */
        public void doStampaFattura(boolean isFattura, boolean front, boolean consuntivo, boolean komPrinterSelected) throws InterruptedException, ParseException {

            // Wakes a thread waiting on the receipt buffer lock before printing starts, and
            // records that the receipt step has been reached. Nothing happens when the lock object
            // is null.
            if (CPayResponseActivity.mutexBufferReceipt != null) {
                synchronized (CPayResponseActivity.mutexBufferReceipt) {
                    CPayResponseActivity.mutexBufferReceipt.notify();
                }
                CPayResponseActivity.alreadyAfterScn = true;
            }

            // All later edits go to scn: compacting rows, replacing rows for romana, and prefixing
            // variant descriptions. The fields written back near the end go to
            // printerData.scontrino, not to scn.
            Scontrino scn = (Scontrino) Scontrino.deepClone(printerData.scontrino);

            scn.ComprimiRighe(true);

            //----------------------------------------------------------------------------------------------------
            //Prima apriamo il cassetto.
            if (printerData.payment_info != null) {
                // With payment info, the drawer opens only when that payment's clerk is the
                // current operator. Without payment info, it always opens.
                boolean enTypeOpen = false;
                Operatore op = StaticState.OperatoreCorrente;
                if (op != null && printerData.payment_info != null &&
                        printerData.payment_info.clerk == op.IdOperatore)
                    enTypeOpen = true;

                if (enTypeOpen)
                    Protocol.cmdOpenDrawer();

            } else {
                Protocol.cmdOpenDrawer();
            }

            // With no rows nothing is printed. A consuntivo still takes the next invoice number
            // and stores the updated counter before returning.
            if (scn.Righe.size() == 0) {
                if(consuntivo){
                    DbManager dbm = new DbManager();
                    scn.setProgressivoScontrino(dbm.GetNextProgrFattura());
                    ProgressivoUpdater.storeProgressiveCounter(scn,new StringBuilder(""),dbm,"ProgrFattura");

                }
                return;
            }


            // The number is taken before printing so it appears on the document. The stored
            // counter is only updated after the print loop.
            if(consuntivo) {
                DbManager dbm = new DbManager();
                scn.setProgressivoScontrino(dbm.GetNextProgrFattura());
                dbm.close();
            }

            /*
             * La ricevuta viene stampata due volte, la fattura una sola.
             * */
            boolean showfront = true;
            int i = 0;
            // i counts finished copies. A receipt ends after two passes and an invoice after one.
            // Every pass rebuilds the VAT map and reprints the whole document.
            while (showfront) {
                // Keys are the VAT rate in hundredths (22% is 2200) or an exemption key (10000 +
                // code) * 10 + sub-code (code 3, sub 1 is 100031). Values are row totals in
                // hundredths.
                HashMap<Long, Long> map = new HashMap<>();

                //Calcolo Totalone da passare al comando di apertura
                DecimalFormat df = new DecimalFormat("#");
                // Total in hundredths with no decimals, for example 12.50 becomes "1250". Only the
                // invoice passes it to the printer. The receipt sends "0".
                String modifiedPrice = df.format(scn.getImporto() * 100);
                if (isFattura)
                    Protocol.cmdBeginNonFiscalTransaction(2,false,modifiedPrice);
                else
                    Protocol.cmdBeginNonFiscalTransaction(1,true, "0");

                if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti ||
                        StaticState.Impostazioni.StampaIntestazioneSuFattura) {
                    if (StaticState.Impostazioni.StampaLogoFattura) {
                        if (isFattura) {
                            if (StaticState.Impostazioni.Intestazione_Ecr != null) {

                                String[] partiInt = null;
                                // The logo branch uses the invoice header only when the display is
                                // not A5 and the double header is enabled. The branch without a
                                // logo at 149 ignores the display.
                                if (!(StaticState.isA5Display()) && StaticState.Impostazioni.Intestazione_Doppia)
                                    partiInt = StaticState.Impostazioni.Intestazione_Fatt.split("\n");
                                else
                                    partiInt = StaticState.Impostazioni.Intestazione_Ecr.split("\n");

                                for (int j = 0; j < partiInt.length; j++) {
                                    String line = partiInt[j];
                                    // The marker line prints the logo in its place and is still
                                    // sent as one blank centred line.
                                    if (line.equalsIgnoreCase("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123")) {
                                        line = " ";
                                        Protocol.cmpPrintLogo();
                                    }
                                    // Only one marker is honoured per line. @2 (bold) wins over @4
                                    // (double height), and the marker is removed from the text.
                                    if (line.contains("@2")) {
                                        line = line.replace("@2", "");
                                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(line), lineWidth), CusProtocolImpl.StileCarattere.Grassetto);
                                    } else if (line.contains("@4")) {
                                        line = line.replace("@4", "");
                                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(line), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                    } else {
                                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(line), lineWidth), CusProtocolImpl.StileCarattere.Normale);
                                    }
                                }
                            }
                        } else {
                            Protocol.cmdPrintHeader();

                        }
                    } else {
                        if (isFattura) { //Fattura non stampa logo
                            String stintDoc = StaticState.Impostazioni.Intestazione_Ecr;
                            if (stintDoc != null) {

                                String[] partiInt = null;
                                if (!(StaticState.Impostazioni.Intestazione_Doppia))
                                    partiInt = stintDoc.split("\n");
                                else
                                    partiInt = StaticState.Impostazioni.Intestazione_Fatt.split("\n");

                                for (int j = 0; j < partiInt.length; j++) {
                                    String line = partiInt[j];
                                    if (line.equalsIgnoreCase("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123"))
                                        line = " ";

                                    if (line.contains("@2")) {
                                        line = line.replace("@2", "");
                                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(line), lineWidth), CusProtocolImpl.StileCarattere.Grassetto);
                                    } else if (line.contains("@4")) {
                                        line = line.replace("@4", "");
                                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(line), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                    } else {
                                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(line), lineWidth), CusProtocolImpl.StileCarattere.Normale);

                                    }

                                }
                            }
                        } else
                            Protocol.cmdPrintHeader();
                    }
                }
            String strSeparatore = padLeft("-", lineWidth, '-');

            Protocol.cmdFormFeed(1);
            String sezionale = "";
            if (!StaticState.Impostazioni.SezionaleFattura.isEmpty())
                    sezionale = "/" + StaticState.Impostazioni.SezionaleFattura;
            String strNumFatt = "";
            // front chooses between the invoice and invoice-copy labels, both with the section
            // suffix. Otherwise the receipt label is used without the suffix.
            if (front) {
                if (isFattura) {
                    strNumFatt = resources.getString(R.string.Fattura_num_1) + " " +
                                    String.valueOf(scn.getProgressivoScontrino())+sezionale;
                } else
                    strNumFatt = resources.getString(R.string.Copia_Fattura_Num_1) + " " +
                            String.valueOf(scn.getProgressivoScontrino())+sezionale;
                } else
                strNumFatt = resources.getString(R.string.Ricevuta_num) + " " + String.valueOf(scn.getProgressivoScontrino());

            Protocol.cmdPrintNonFiscalLine(padLeft(strNumFatt, lineWidth, ' '), CusProtocolImpl.StileCarattere.DoppiaAltezza);
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
            String strData = inputFormat.format(scn.getDataOraApertura());
            //verifico data tra registrata e scritta su stampante

            String dateP=Protocol.cmdGetDate();
            // The printer's date replaces the stored opening date, except on copies. Copies are
            // recognised only by the localised label starting with "Copia", so they keep the
            // stored date.
            if(dateP!=null)
            {
                if(!strNumFatt.startsWith("Copia")){
                    if(!strData.equals(dateP))
                        strData=dateP;
                }
            }

            Protocol.cmdPrintNonFiscalLine(padLeft(strData, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);

            int[] larghezzeColonne;

            String intestazione = "";

            // The header columns are 6 + 12 + 10 + 10 = 38 characters. The subtotal line at 272
            // pads to the same 38.
            if (printerData.Carta60mm) {
                    intestazione = padRight(resources.getString(R.string.Quantita), 6, ' ') + padRight(resources.getString(R.string.Descrizione_fatt_1), 12, ' ') + padLeft(resources.getString(R.string.Prezzo_fatt_1), 10, ' ') + padLeft(resources.getString(R.string.Totale_1), 10, ' ') + " " + resources.getString(R.string.Iva_fatt_1);
                } else
                    intestazione =  padRight(resources.getString(R.string.Quantita), 6, ' ') + padRight(resources.getString(R.string.Descrizione_fatt_1), 12, ' ')  + padLeft(resources.getString(R.string.Prezzo_fatt_1), 10, ' ') + padLeft(resources.getString(R.string.Totale_1), 10, ' ')  + " " + resources.getString(R.string.Iva_fatt_1);

                Protocol.cmdPrintNonFiscalLine(strSeparatore, CusProtocolImpl.StileCarattere.Normale);

                Protocol.cmdPrintNonFiscalLine(intestazione, CusProtocolImpl.StileCarattere.Normale);

                Protocol.cmdFormFeed(1);

                double subtotale = 0;
                // Romana replaces every row with one fixed-menu row at the customer amount, priced
                // at IvaTicket. The discounted price is net of VAT: 11.00 at 10% gives 10.00.
                if (scn.isRomana()) {
                    double importoCliente = scn.getImportoClienteAnalitica();
                    //Cancello tutte le righe
                    scn.Righe.clear();
                    RigaScontrino rgNew = new RigaScontrino();

                    if (StaticState.Impostazioni.DescrizioneMenuFisso != null && !StaticState.Impostazioni.DescrizioneMenuFisso.isEmpty())
                        rgNew.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
                    else
                        rgNew.Descrizione = resources.getString(R.string.Menu_Fisso);
                    rgNew.Qta = 1;

                    rgNew.setPrezzo(importoCliente);
                    rgNew.setBuonoCompensato(false);
                    rgNew.Iva = StaticState.Impostazioni.IvaTicket;
                    rgNew.IvaEsenzione = "";
                    rgNew.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket);

                    rgNew.setPrezzoScontato(importoCliente / ((rgNew.Iva / 100.0) + 1));
                    scn.Righe.add(rgNew);
                }

                String desczioneRiga = "";
                // The customer's rate, when the customer has one, replaces the rate of each row.
                for (int k = 0; k < scn.Righe.size(); k++) {
                    RigaScontrino rigaScn = scn.Righe.get(k);

                    //aggiorno iva cliente
                    if (scn.getCliente() != null && scn.getCliente().iva_data != null)
                        rigaScn.Iva = scn.getCliente().iva_data.getValore();

                    // Separators and monopoly items are neither printed, added to the VAT map nor
                    // added to the subtotal.
                    if (rigaScn.IsSeparatore() || rigaScn.IsArticoloMonopoli())
                        continue;

                    if ((rigaScn.getPrezzo() <= 0) && rigaScn.IsVarianteOCottura())
                        continue;

                    //Gestione buoni e sconti
                    if (!rigaScn.Descrizione.equals(StaticState.Impostazioni.DescrizioneMenuFisso) &&
                            (rigaScn.articoli_data == null || //Righe da codice manuale
                            rigaScn.IsScontoSingolo() ||
                            rigaScn.IsScontoSubtotale())) {
                        // A compensated voucher is printed but does not change the running
                        // subtotal.
                        if (rigaScn.IsBuonoCompensato()) {
                            Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemFattura(rigaScn, false), CusProtocolImpl.StileCarattere.Normale);
                        } else {
                            // A row here with no discount type is neither printed nor counted.
                            if (rigaScn.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto) {

                                // Prints the running subtotal before a subtotal discount or
                                // surcharge, so the line shows the amount it applies to.
                                if (rigaScn.IsScontoSubtotale() || rigaScn.IsMaggiorazioneSubtotale()) {
                                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.sub_totale_1).toUpperCase() + padLeft(Converti.ArrotondaEccesso(subtotale), (38 - resources.getString(R.string.sub_totale_1).toUpperCase().length()), ' '), CusProtocolImpl.StileCarattere.Normale);
                                }

                                Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemFattura(rigaScn, false), CusProtocolImpl.StileCarattere.Normale);
                                double importoRiga = rigaScn.getPrezzo();

                                // Quantity multiplies only when positive. Zero or negative
                                // quantities count the unit price once.
                                if (rigaScn.Qta > 0)
                                    importoRiga *= rigaScn.Qta;

                                subtotale = Converti.arrotonda(subtotale + importoRiga);
                            }
                        }

                    } else {
                        //Articolo oppure variante
                        //Controllo se stampare o meno reparti con flag stampaScontrini settato

                        if (rigaScn.articoli_data != null && rigaScn.articoli_data.reparto_data != null && rigaScn.articoli_data.reparto_data.NoStampaScontrino == true)
                            continue;


                        //Controllo se stampare righe con prezzo zero
                        if (!rigaScn.Descrizione.equals(StaticState.Impostazioni.DescrizioneMenuFisso) && ((rigaScn.getPrezzo() != 0 && (rigaScn.getPrezzo() * rigaScn.Qta) != 0) || StaticState.Impostazioni.NoStampaSeZero)) {
                            if (rigaScn.getPrezzo() == 0 && rigaScn.getOmaggio() == 0)
                                continue;
                            if (((rigaScn.getPrezzo() + rigaScn.getOmaggio()) * rigaScn.Qta) == 0)
                                continue;
                        }

                        long totaleSommatoria = 0;
                        long valoreBase = 0;
                        Long valoreMappa;

                        // A non-zero rate keys the map by rate in hundredths. At zero rate the row
                        // needs articoli_data with reparto_data and a numeric IvaEsenzione,
                        // otherwise Long.parseLong throws NumberFormatException.
                        if (rigaScn.Iva != 0.0)
                            valoreMappa = map.get(Converti.doubleToAbsoluteInteger(rigaScn.Iva, 2));
                        else {
                            long valoreChiave = 0;
                            DbManager dbManager = new DbManager();
                            int valSubIva = dbManager.getSubIvaByDeptID(rigaScn.articoli_data.reparto_data.getID());
                            dbManager.close();
                            valoreChiave = ((10000L + Long.parseLong(rigaScn.IvaEsenzione)) * 10);
                            valoreChiave += valSubIva;

                            valoreMappa = map.get(valoreChiave);

                        }
                        if (valoreMappa != null)
                            valoreBase = valoreMappa;
                        // Adds this row's discounted total in hundredths to whatever the key
                        // already holds.
                        long val = Converti.doubleToAbsoluteInteger((rigaScn.getPrezzoScontato() * rigaScn.Qta), 2);
                        totaleSommatoria = valoreBase + val;

                        if (rigaScn.Iva != 0.0)
                            //Inserisci valore corretto in mappa
                            map.put(Converti.doubleToAbsoluteInteger(rigaScn.Iva, 2), totaleSommatoria);
                        else {

                            if (scn.getCliente() != null && scn.getCliente().iva_data != null)
                                map.put((long) ((scn.getCliente().iva_data.getID())), totaleSommatoria);
                            else { //Esenzione

                                DbManager dbManager = new DbManager();
                                int valSubIva = dbManager.getSubIvaByDeptID(rigaScn.articoli_data.reparto_data.getID());
                                dbManager.close();
                                long valoreChiave = ((10000L + Long.parseLong(rigaScn.IvaEsenzione)) * 10);
                                valoreChiave += valSubIva;
                                map.put(valoreChiave, totaleSommatoria);

                            }

                        }

                        if (rigaScn.articoli_data != null && rigaScn.articoli_data.categoria_data != null && rigaScn.articoli_data.categoria_data.CategoriaVarianti == false) {

                            desczioneRiga = buildNonFiscalItemFattura(rigaScn, false);
                            Protocol.cmdPrintNonFiscalLine(desczioneRiga, CusProtocolImpl.StileCarattere.Normale);
                        } else if (rigaScn.articoli_data != null && rigaScn.articoli_data.categoria_data != null && rigaScn.articoli_data.categoria_data.CategoriaVarianti == true) {

                            // Variant rows are indented by two characters. A "negvar" note marks
                            // them with " -" instead.
                            if (rigaScn.Note != null && (rigaScn.Note.compareTo("negvar") == 0)) {
                                rigaScn.Descrizione = " -" + rigaScn.Descrizione;
                            } else {
                                rigaScn.Descrizione = "  " + rigaScn.Descrizione;
                            }
                            desczioneRiga = buildNonFiscalItemFattura(rigaScn, false);
                            Protocol.cmdPrintNonFiscalLine(desczioneRiga, CusProtocolImpl.StileCarattere.Normale);
                        }
                        //Descrizione su piu righe se supera la larghezza della colonna
                        if (rigaScn.articoli_data != null) {
                            if (rigaScn.articoli_data.categoria_data != null) {
                            // The text after the first 11 characters is printed in chunks of
                            // lineWidth - 6, indented by 6. A 60-character description leaves 49
                            // characters: one chunk of 38, then one of 11.
                            if (rigaScn.Descrizione.length() >= 12) {
                                String descTmp = rigaScn.Descrizione.substring(11);
                                while (descTmp.length() > 0) {
                                    String descTmpMax = "";
                                    if (descTmp.length() > lineWidth - 6)
                                        descTmpMax = descTmp.substring(0, lineWidth - 6);
                                    else
                                        descTmpMax = descTmp;
                                    //PadLeft di 6
                                    String descTmpPad = PadLeft(descTmpMax, descTmpMax.length() + 6);
                                    Protocol.cmdPrintNonFiscalLine(descTmpPad, CusProtocolImpl.StileCarattere.Normale);
                                    descTmp = descTmp.substring(descTmpMax.length());
                                }
                            }
                        }
                        }

                        double importoRiga = rigaScn.getPrezzo();

                        if (rigaScn.Qta > 0)
                            importoRiga = (importoRiga * rigaScn.Qta);

                        // The running subtotal is in currency units and is rounded after each row.
                        subtotale = Converti.arrotonda(subtotale + importoRiga);
                    }
                }
                //------------------------------------------------------------------
                //Ora stampa castelletto
                Protocol.cmdPrintNonFiscalLine(strSeparatore, CusProtocolImpl.StileCarattere.Normale);

                String importoArr = Converti.ArrotondaEccesso(scn.getImporto());

                String strDettagli = "";
                if (isFattura) {
                    strDettagli = resources.getString(R.string.importo_1) + " " + StaticState.Impostazioni.DescrizioneValuta;
                    // The invoice sends the total in hundredths to a printer command. The receipt
                    // prints a padded double-height line.
                    Protocol.cmdStampaTotFattura(strDettagli, modifiedPrice, CusProtocolImpl.StileCarattere.Normale);
                } else {
                    strDettagli = resources.getString(R.string.importo_1) + " " + StaticState.Impostazioni.DescrizioneValuta + PadLeft(importoArr, lineWidth - (resources.getString(R.string.importo).length() + (" " + StaticState.Impostazioni.DescrizioneValuta).length()), ' ');
                    Protocol.cmdPrintNonFiscalLine(strDettagli, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                }

                // Column widths 4 + 14 + 12 + 12 = 42 fit within 44 characters.
                if (printInProgress)
                    larghezzeColonne = new int[]{4, 14, 12, 12};
                else
                    larghezzeColonne = new int[]{4, 14, 12, 12};
            //*****************************************************************
            String strCastelletto = "";
            long totaleIva = 0;
            long totaleDocumento = Converti.doubleToAbsoluteInteger(scn.getImporto(), 2);
            // The map is passed together with the document total in hundredths before VAT is split
            // out of each entry.
            ritoccaCastelletto(map, totaleDocumento);
            //Per ogni riga dentro la mappa
            for (Map.Entry<Long, Long> entry : map.entrySet()) {
                long ivaCalcolata = 0; //Iva solo
                long imponibile = 0;

                long val01 = entry.getValue(); //Importo iva + imponibile
                long key = 0; //Iva per calcolo
                // Keys of 10000 and above are exemption keys. They are treated as rate 0, so the
                // whole value is taxable and VAT is 0.
                if (entry.getKey() < 10000) //Iva normale
                    key = entry.getKey();

                // Integer arithmetic in tenths of a percent: key 2200 gives 220, and 12200 * 1000
                // / 1220 = 10000 taxable, so VAT is 2200. Truncation leaves any remainder in the
                // VAT.
                imponibile = (val01 * 1000) / ((key / 10) + 1000);

                //L'iva e' la differenza tra importo e imponibile
                ivaCalcolata = val01 - imponibile;

                // Entries with zero or negative taxable amount are neither printed nor added to
                // totaleIva.
                if (imponibile > 0) {
                    double imponibileInDouble = Converti.integerToRelativeDouble((int) imponibile, 2);
                    double ivaInDouble = Converti.integerToRelativeDouble((int) ivaCalcolata, 2);
                    double importoInDouble = Converti.integerToRelativeDouble((int) val01, 2);
                    DecimalFormat df1 = new DecimalFormat("#");
                    String line = "";
                    // When the customer has VAT data, every entry is labelled with the customer's
                    // exemption as N<code>.<sub>, N<code> or the description.
                    if (scn.getCliente() != null && scn.getCliente().iva_data != null) {
                        //dichiarazione esenzione iva
                        if (scn.getCliente().checkSubIva() != 0)
                            line = String.format("N%s.%d", scn.getCliente().iva_data.CodiceEsenzione, scn.getCliente().checkSubIva());
                        else {
                            if (scn.getCliente().iva_data.getCodiceEsenzione() != null && scn.getCliente().iva_data.getCodiceEsenzione().equals("") == false)
                                line = String.format("N%s", scn.getCliente().iva_data.CodiceEsenzione);
                            else
                                line = scn.getCliente().iva_data.getDescrizione();
                        }

                    } else if (entry.getKey() < 10000) {
                        // Rates print rounded to whole percent: 2200 prints as "22".
                        double dRate = Converti.longToRelativeDouble(key, 2);
                        line = df1.format(dRate);
                    } else {

                        // Decodes the exemption key: 100031 - 100000 = 31, so sub-code 1 and code
                        // 3, printed "N3.1". A sub-code of 0 prints only "N3".
                        int subIva = (int) ((entry.getKey() - 100000) % 10);
                        if (subIva != 0)
                            line = String.format("N%d.%d", ((entry.getKey() - 100000) / 10), subIva);
                        else
                            line = String.format("N%d", ((entry.getKey() - 100000) / 10));

                    }

                    strCastelletto += padLeft(line, larghezzeColonne[0], ' ') +
                            padLeft(Converti.ArrotondaDifetto(importoInDouble), larghezzeColonne[1], ' ') +
                            padLeft(Converti.ArrotondaDifetto(imponibileInDouble), larghezzeColonne[2], ' ') +
                            padLeft(Converti.ArrotondaEccesso(ivaInDouble), larghezzeColonne[3], ' ') + "\n";

                    totaleIva += ivaCalcolata;

                }

            }

            // The total taxable amount is the document total minus the VAT summed from the printed
            // entries, not the sum of the taxable column.
            long importoTot = totaleDocumento - totaleIva;

            setClienteAmounts(scn.getCliente(), totaleIva, importoTot);

            // Split-payment VAT is written to printerData.scontrino, not to the working copy.
            if (scn.getCliente() != null && scn.getCliente().isSplitPayment())
                printerData.scontrino.vatSplitPayment = totaleIva;

            Protocol.cmdFormFeed(1);

                String strDescrizione2 = padLeft(resources.getString(R.string.Corrispettivo_1), larghezzeColonne[1], ' ');
                String strDescrizione3 = padLeft(resources.getString(R.string.Imponibile_1)	, larghezzeColonne[2], ' ');
                String strDescrizione4 = padLeft(resources.getString(R.string.Iva_1), larghezzeColonne[3]		, ' ');

                Protocol.cmdPrintNonFiscalLine(padLeft("%", larghezzeColonne[0], ' ') + strDescrizione2 + strDescrizione3 + strDescrizione4, CusProtocolImpl.StileCarattere.Normale);

                Protocol.cmdPrintNonFiscalLine(strSeparatore, CusProtocolImpl.StileCarattere.Normale);

                String strIva2[] = strCastelletto.split("\n");
                for (int z = 0 ; z < strIva2.length ; z++)
                Protocol.cmdPrintNonFiscalLine(strIva2[z], CusProtocolImpl.StileCarattere.Normale);
            String strSeparatoreTotali = ((padLeft("", larghezzeColonne[0], ' ') + padLeft("----------", larghezzeColonne[1], ' ') + padLeft("----------", larghezzeColonne[2], ' ') + padLeft("-------", larghezzeColonne[3], ' ')));

            Protocol.cmdPrintNonFiscalLine(strSeparatoreTotali, CusProtocolImpl.StileCarattere.Normale);
                //Documento, Imponibile, Iva
            String strTotali = ((padLeft("", larghezzeColonne[0], ' ') + padLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(totaleDocumento, 2)), larghezzeColonne[1], ' ') + padLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(importoTot, 2)), larghezzeColonne[2], ' ') + padLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(totaleIva, 2)), larghezzeColonne[3], ' ')));

            Protocol.cmdPrintNonFiscalLine(strTotali, CusProtocolImpl.StileCarattere.Normale);

            //----------------------------------------------------------------------------
            //Scrittura Destinatario
            Protocol.cmdPrintNonFiscalLine(strSeparatore, CusProtocolImpl.StileCarattere.Normale);
            if (scn.getCliente() != null)
                    printCustomerDetails(scn.getCliente());
                Protocol.cmdPrintNonFiscalLine(strSeparatore, CusProtocolImpl.StileCarattere.Normale);

                Operatore op = StaticState.OperatoreCorrente;
                if (op != null) {
                    String nomeOp = op.Nome;
                    // A non-empty clerk name from the payment replaces the operator's name.
                    // Nothing is printed when there is no current operator.
                    if (printerData.payment_info != null && !printerData.payment_info.clerkName.equals(""))
                        nomeOp = printerData.payment_info.clerkName;
                    Protocol.cmdPrintNonFiscalLine(DatePickerButtonListener.appendResource(resources, R.string.Operatore, new StringBuilder(), ": ", nomeOp), CusProtocolImpl.StileCarattere.Normale);
                }
            if (scn.getTavolo() != null) {

                Protocol.cmdPrintNonFiscalLine(String.valueOf(scn.getTavolo().getDescrizione()), CusProtocolImpl.StileCarattere.Normale);
                // Covers print only with a positive count and both settings enabled.
                if (scn.getTavolo().getPAX() > 0 && (StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto)) {
                    Protocol.cmdFormFeed(1);
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Numero_Coperti) + ": " + String.valueOf(scn.getTavolo().getPAX()), CusProtocolImpl.StileCarattere.Normale);

                }

            }

            printBankInfo(strSeparatore);

            Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);

            // Uncollected goods or services, or a bank transfer, mark the document as not paid,
            // unless ForzaStatoSospeso is 2.
            if ((scn.pagamento.getNoincassoBeni() + scn.pagamento.getNoincassoServizi()) != 0 || scn.pagamento.getPagamentoBonifico() != 0) {
                if (scn.pagamento.getForzaStatoSospeso() == 2)
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Pagato_1), CusProtocolImpl.StileCarattere.Normale);
                else
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Non_Pagato_1), CusProtocolImpl.StileCarattere.Normale);

            } else
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Pagato_1), CusProtocolImpl.StileCarattere.Normale);

            //stampa scontrino correlato su nf
            if (scn.posPaymentCustomerSerialized != null && scn.posPaymentCustomerSerialized.length() > 0) {
                PosPaymentReceipt posPaymentReceipt = null;

                String serialized = scn.posPaymentCustomerSerialized;
                try {
                    // A payload that cannot be parsed is ignored and prints nothing.
                    Gson gson = new Gson();
                    posPaymentReceipt = gson.fromJson(serialized, PosPaymentReceipt.class);
                } catch (Exception ignored) {

                }

                if (posPaymentReceipt != null) {
                    List<String> lines = posPaymentReceipt.getPrintLines();
                    Protocol.cmdPrintNonFiscalLine(padLeft(Converti.EcrStringConversion(""), lineWidth), CusProtocolImpl.StileCarattere.Normale);
                    Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(resources.getString(R.string.pospayment_ticket_divider)), lineWidth), CusProtocolImpl.StileCarattere.Normale);
                    for (int b = 0; b < lines.size(); b++) {
                        String tmp = lines.get(b);
                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(tmp), lineWidth), CusProtocolImpl.StileCarattere.Normale);
                    }
                }

            }
            if (!isFattura) {
                    if (scn.posPaymentCustomerSerialized != null && !scn.posPaymentCustomerSerialized.isEmpty()) {
                        String serialized = scn.posPaymentCustomerSerialized;
                        // The first pass passes 2 and the second passes 1. An invoice always
                        // passes 2, since i stays 0.
                        printAction(i == 0 ? 2:1, serialized, true, false);
                }
                Protocol.cmdEndNonFiscalTransaction();

                i++;
                // Stops after the second receipt copy.
                showfront = (i != 2);
            } else {
                    if (scn.posPaymentCustomerSerialized != null && !scn.posPaymentCustomerSerialized.isEmpty())
                        printAction(i == 0 ? 2:1, scn.posPaymentCustomerSerialized, true, false);
                Protocol.cmdEndFatturaDgfe();

                    showfront = false;
            }
            }

        /**
         * Aggiorna il progressivo fattura
         */
        if(consuntivo){
            // Stores the counter only after all copies are printed, for the number taken before
            // the loop.
            DbManager dbm = new DbManager();
            ProgressivoUpdater.storeProgressiveCounter(scn,new StringBuilder(""),dbm,"ProgrFattura");
        }

        String str = resources.getString(R.string.Totale_1) + " " + Converti.ArrotondaEccesso(scn.getImporto());
        // Display lines are centred to 20 characters.
        str = Center(str, 20);

        String str1 = "";
        // The change line is shown only when change is positive. Otherwise the second display line
        // is empty.
        if (scn.pagamento.getResto() > 0) {
            StringBuilder builder = new StringBuilder();
            UrlBuilder.appendResource(resources, R.string.resto_da_ridare, builder, " ");
            str1 = builder.append(Converti.ArrotondaEccesso(Converti.ArrotondaDifettoDouble(scn.pagamento.getResto()))).toString();
            str1 = Center(str1, 20);
        }

        Protocol.cmdDisplay_PrintText(str, str1);
        logger.lineLog("Stampato totale a display");

        //Stampa scontrino merchant
        if (StaticState.Impostazioni.Enable_Pos_Merchant_Receipt)
            printReceiptLines(scn.posPaymentMerchantSerialized);

            //stampa Wine&Emotion
            if (StaticState.Impostazioni.wineEmotionEnable)
                printWineemotionBarcode(scn);

            if (scn.getReceiptPosMerchant() != null)
                printPaymentResult(scn.getReceiptPosMerchant());

            if (scn.getReceiptPosCustomer() != null)
                printPaymentResult(scn.getReceiptPosCustomer());

            // Written to printerData.scontrino. The date must match "dd-MM-yyyy HH:mm", otherwise
            // the ParseException propagates to the caller.
            printerData.scontrino.komPrinterSelected = komPrinterSelected;
            String strDateTime = getDateTime();

                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            printerData.scontrino.setDataDocumento(dateFormat.parse(strDateTime));
            }

    public DatiStampante pd;

    public void doStampaFatturaBp(boolean Originale, boolean CorreggiProgressivi) throws InterruptedException, ParseException {

        boolean OpenDrawed=false;
        pd = printerData; // the job's data, set by the constructor as printerData
         Scontrino sc = pd.scontrino;

        // The drawer opens when there is no payment info, or when the payment's clerk is the
        // current operator.
        if (pd.payment_info != null) {
            if (StaticState.OperatoreCorrente != null && pd.payment_info != null) {
                if (pd.payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore) {
                    Protocol.cmdOpenDrawer();
                    OpenDrawed=true;
                }
            }
        } else {
            if (!OpenDrawed) {
                Protocol.cmdOpenDrawer();
                OpenDrawed=true;
            }
        }

        // A receipt with no lines prints nothing, but it still uses up an invoice number when
        // numbers are being corrected.
        if (sc.Righe.size() == 0) {
            if (CorreggiProgressivi) {
                DbManager db=new DbManager();
                //Aggiorno il progressivo
                sc.setProgressivoScontrino(db.GetNextProgrFattura());
                //Aggiorno il database
                ProgressivoUpdater.storeProgressiveCounter(sc, new StringBuilder().append(""), db, "ProgrFattura" );
            }
            return;
        }

        // The number is assigned before printing because the invoice number line shows it. It is
        // saved to the database only after every copy has printed.
        if (CorreggiProgressivi) {
            DbManager db=new DbManager();
            //Aggiorno il progressivo
            sc.setProgressivoScontrino(db.GetNextProgrFattura());
            db.close();
        }

        double ImportoSenzaIva=0.0D;
        double IvaScontrino=0.0D;

        // The loop runs at most twice. An original ends with the break below after one pass, so
        // only a copy ever prints twice.
        for (int copie=0;copie<2;copie++) {

            Map<Integer, Integer> listing = new HashMap<>();
            //Conversione dei centesimi
            DecimalFormat formatolong = new DecimalFormat("#");
            // The amount goes to the printer as whole cents with no decimal separator. For
            // example, 12.34 becomes "1234". Only the original passes it to the printer.
            String importoLong = formatolong.format(Converti.ArrotondaDifettoDouble(sc.getImporto())* 100);

            //Inizio Scontrino
            if (Originale) {
                Protocol.cmdBeginNonFiscalTransaction(2, false, importoLong);
            } else {
                Protocol.cmdBeginNonFiscalTransaction(1, true, "0");
            }

            //Stampa Intestazione
            if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                if (Originale) {

                    if(StaticState.Impostazioni.StampaLogoFattura){
                        Protocol.cmpPrintLogo();
                    }

                    //Stampa l'intestazione dall'impostazioni
                    if (StaticState.Impostazioni.Intestazione_Ecr != null) {
                        String[] intestazione;
                        // The invoice-specific header is used only when double headers are on and
                        // the display is not A5.
                        if (StaticState.isA5Display() || !StaticState.Impostazioni.Intestazione_Doppia) {
                            intestazione = StaticState.Impostazioni.Intestazione_Ecr.split("\n");
                        } else {
                            intestazione = StaticState.Impostazioni.Intestazione_Fatt.split("\n");
                        }

                        for (int h = 0; h < intestazione.length; h++) {
                            String i_riga = intestazione[h];

                            // riga riservata all'immagine dell'intestazione
                            if (i_riga.equalsIgnoreCase("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123"))
                                i_riga = " ";

                            // Only the first marker found is applied. It is removed before
                            // centering so it does not take up width.
                            if (i_riga.contains("@2")) {
                                //grassetto
                                i_riga = i_riga.replace("@2", "");
                                String riga = Converti.EcrStringConversion(i_riga);
                                riga = Center(riga, lineWidth);

                                Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.Grassetto);
                            } else if (i_riga.contains("@4")) {
                                //doppia altezza
                                i_riga = i_riga.replace("@4", "");
                                String riga = Converti.EcrStringConversion(i_riga);
                                riga = Center(riga, lineWidth);

                                Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                            } else {
                                i_riga = Converti.EcrStringConversion(i_riga);
                                i_riga = Center(i_riga, lineWidth);

                                Protocol.cmdPrintNonFiscalLine(i_riga, CusProtocolImpl.StileCarattere.Normale);
                            }
                        }
                    }

                } else {
                    // stampa l'intestazione da fiscale sulla seconda copia
                    Protocol.cmdPrintHeader();
                }
            }

            String riga = padLeft("-", Integer.valueOf(lineWidth), '-');

            // avanzamento di una riga
            Protocol.cmdFormFeed(1);

            //Numero di Fattura
            String line = "";
            String sezionale ="";
            // The section name is appended to the number. For example, number 15 with section "A"
            // prints as "15/A".
            if (StaticState.Impostazioni.SezionaleFattura.isEmpty()) {
                sezionale = "";
            } else {
                sezionale = "/" + StaticState.Impostazioni.SezionaleFattura;
            }

            if (Originale) {
                line = resources.getString(R.string.Fattura_bp_num_1) + " " + String.valueOf(sc.getProgressivoScontrino())+sezionale;
            } else {
                line = resources.getString(R.string.Copia_Fattura_bp_num_1) + " " + String.valueOf(sc.getProgressivoScontrino())+sezionale;
            }

            line = padLeft(line, lineWidth, ' ');
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.DoppiaAltezza);

            SimpleDateFormat sdd = new SimpleDateFormat("dd-MM-yyyy");

            if (sc.getDataOraApertura() != null) {
                Date now;
                now = new Date();
                long differenceInMillis = now.getTime();
                line=KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, differenceInMillis, now, now);
            } else {
                Date now = new Date();
                long differenceInMillis = now.getTime();
                line=KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, differenceInMillis, now, now);
            }

            line = padLeft(line, lineWidth, ' ');
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);

            //Stampa titoli colonne corpo
            if (pd.Carta60mm) {
                // Columns are 6+22+6 wide on 60 mm paper and 6+24+7 otherwise, each followed by "
                // " and the VAT heading.
                line = padRight(resources.getString(R.string.Quantita), 6, ' ');
                line += padRight(resources.getString(R.string.Descrizione_fatt_1), 22, ' ');
                line += padLeft(resources.getString(R.string.Prezzo_fatt_1), 6, ' ');
                line += " " + resources.getString(R.string.Iva_fatt_1);
            } else {
                line = padRight(resources.getString(R.string.Quantita), 6, ' ');
                line += padRight(resources.getString(R.string.Descrizione_fatt_1), 24, ' ');
                line += padLeft(resources.getString(R.string.Prezzo_fatt_1), 7, ' ');
                line += " " + resources.getString(R.string.Iva_fatt_1);
            }

            Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);

            Protocol.cmdFormFeed(1);

            //Stampa le righe
            double cumulo_subtotale = 0.0D;

            for (int i = 0; i < sc.Righe.size(); i++) {
                RigaScontrino st = sc.Righe.get(i);

                // i separatori di categoria non vengono stampati sulla fattura
                if (st.IsSeparatore())
                    continue;
                // Monopoly items and lines without a description are skipped and never add to the
                // running subtotal.
                if (st.IsArticoloMonopoli() || st != null && st.Descrizione == null) {
                    continue;
                } else if(st.TipoSconto== RigaScontrino.TipoScontoRiga.SubtotaleSconto){

                    int SpazioSubT = 0;

                    // The label is padded so the amount ends at column 29, that is 3 leading
                    // spaces plus 26.
                    SpazioSubT = 26 - resources.getString(R.string.sub_totale_1).toUpperCase().length();
                    line = "   " + resources.getString(R.string.sub_totale_1).toUpperCase()+ padLeft(Converti.ArrotondaEccesso(cumulo_subtotale), SpazioSubT, ' ');

                    Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Grassetto);
                    line = buildNonFiscalItemFattura(st, true);
                    Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);
                }
                // something to print?
                else {
                    // Zero-price lines print unless NoStampaSeZero is set. Negative-price lines
                    // never print here.
                    if((st.getPrezzoScontato()==0.0 && !StaticState.Impostazioni.NoStampaSeZero)||st.getPrezzoScontato()>0.0) {
                        line = buildNonFiscalItemFattura(st, true);
                        Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);
                        // The subtotal adds the undiscounted price times quantity of printed lines
                        // only. It is not reset after a subtotal line, so each subtotal is
                        // cumulative.
                        cumulo_subtotale = cumulo_subtotale + (st.getPrezzo() * st.Qta);
                    }
                }
            } // end of item for loop

            Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.Normale);

            //Stampa Importo
            String Importo = Converti.ArrotondaDifetto(sc.getImporto());

            if (Originale) {
                Protocol.cmdStampaTotFattura(resources.getString(R.string.importo_1) + " " +
                        StaticState.Impostazioni.DescrizioneValuta, importoLong, CusProtocolImpl.StileCarattere.Normale);
            } else {
                line = resources.getString(R.string.importo_1) + " " + StaticState.Impostazioni.DescrizioneValuta;
                // A copy does not use cmdStampaTotFattura, so the amount is right-aligned by hand
                // on a double-height line.
                line += PadLeft(Importo, lineWidth - resources.getString(R.string.importo_1).length() + StaticState.Impostazioni.DescrizioneValuta.length() + 1, ' ');
                Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.DoppiaAltezza);
            }

            int IvaFattura = StaticState.Impostazioni.IvaTicket;

            //Totale imponibile e iva
            double Coeff = Converti.arrotonda(((double) IvaFattura + 100) / 100);
            ImportoSenzaIva = Converti.arrotonda(sc.getImporto() / Coeff);
            IvaScontrino = Converti.arrotonda(sc.getImporto() - ImportoSenzaIva);

            //stampa Scorporo IVA
            printSplitPaymentAmounts(sc.getCliente(), IvaScontrino, ImportoSenzaIva);

            //Stampa riga Iva
            line = String.format(resources.getString(R.string.scorporoIVA_1), (Coeff * 100));
            int lengthPesoTot = lineWidth - line.length();
            line += padLeft(Converti.ArrotondaEccesso(IvaScontrino), lengthPesoTot, ' ');
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);

            //Stampa Tot Imponibile
            line = resources.getString(R.string.Imponibile_1);
            line += padLeft(Converti.ArrotondaEccesso(ImportoSenzaIva), (lineWidth - resources.getString(R.string.Imponibile_1).length()), ' ');
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);

            //Stampa Tot Iva
            line = resources.getString(R.string.Iva_1) + " " + "" + String.valueOf(IvaFattura) + "%";
            // The 4 extra characters are the space, a two-digit rate and "%". For example, " 22%".
            lengthPesoTot = lineWidth - (resources.getString(R.string.Iva_1).length() + 4);
            line += padLeft(Converti.ArrotondaEccesso(IvaScontrino), lengthPesoTot, ' ');
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);

            line = resources.getString(R.string.Totale_1) + " " + StaticState.Impostazioni.DescrizioneValuta;
            int lengthTot = lineWidth - (resources.getString(R.string.Totale_1).length() + 1 + StaticState.Impostazioni.DescrizioneValuta.length());
            line += padLeft(Importo.trim(), lengthTot, ' ');
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.DoppiaAltezza);

            Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.Normale);

            //Stampa riga Cliente
            if (sc.getCliente() != null) {
                printCustomerDetails(sc.getCliente());
            }

            Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.Normale);

            // Operatore corrente
            if (StaticState.OperatoreCorrente != null) {
                String sOperatore = StaticState.OperatoreCorrente.Nome;
                if (pd.payment_info != null) {
                    // A non-empty clerk name in the payment info takes the place of the logged-in
                    // operator's name.
                    if (!pd.payment_info.clerkName.equals("")) {
                        sOperatore = pd.payment_info.clerkName;
                    }
                }

                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore_1) + ": " + sOperatore, CusProtocolImpl.StileCarattere.Normale);
            }

            //Stampa Nome Tavolo
            if (sc.getTavolo() != null) {
                Protocol.cmdPrintNonFiscalLine(String.valueOf(sc.getTavolo().getDescrizione()), CusProtocolImpl.StileCarattere.Normale);
                // The cover count prints only when PAX is positive and both the print-persons and
                // mandatory-cover settings are on.
                if (sc.getTavolo().getPAX() > 0 && StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto) {
                    //inseriamo un avanzamento
                    Protocol.cmdFormFeed(1);
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Numero_Coperti_1) + ": " + String.valueOf(sc.getTavolo().getPAX()), CusProtocolImpl.StileCarattere.Normale);
                }
            }

            printBankInfo(riga);
            Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);

            // pagato se non resta nulla da incassare e non c'e' bonifico, oppure se forzato
            double noincasso = sc.pagamento.getNoincassoFatture() + (sc.pagamento.getNoincassoServizi() + sc.pagamento.getNoincassoBeni());
            // && binds tighter than ||. A forced status of 2 therefore marks the invoice as paid
            // whatever is still owed or paid by bank transfer.
            if (noincasso == 0.0 && sc.pagamento.getPagamentoBonifico() == 0.0 || sc.pagamento.getForzaStatoSospeso() == 2) {
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Pagato_1), CusProtocolImpl.StileCarattere.Normale);
            } else {
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Non_Pagato_1), CusProtocolImpl.StileCarattere.Normale);
            }

            // An original is closed as a fiscal-journal invoice. A copy is closed as a plain
            // non-fiscal transaction.
            if (Originale) {
                Protocol.cmdEndFatturaDgfe();
                break;
            } else {
                Protocol.cmdEndNonFiscalTransaction();
            }
        }

        // aggiornato progr_fattura
        if(CorreggiProgressivi) {
            DbManager db=new DbManager();
            ProgressivoUpdater.storeProgressiveCounter(sc, new StringBuilder().append(""), db, "ProgrFattura" );
        }

        //Di nuovo su display
        String line=Center(resources.getString(R.string.Totale_1), 20);

        // Taxable plus VAT rebuilds the total from the last pass of the loop, to within rounding,
        // for the two 20-character display lines.
        String ImportoDisplay=Center(Converti.ArrotondaEccesso(ImportoSenzaIva+IvaScontrino), 20);

        Protocol.cmdDisplay_PrintText(line, ImportoDisplay);
        String tempData=getDateTime();

        DateFormat mAF_data = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        // getDateTime must return text in exactly this pattern, or parse throws ParseException
        // after the document has already printed.
        pd.scontrino.setDataDocumento(mAF_data.parse(tempData));
    }


    /**
     * Prints a summary invoice, or two copies of one, from printerData.scontrino. When
     * increaseProgressivoFattura is set, it takes the next invoice number and saves it afterwards.
     */
    public void doStampaFatturaRiep(boolean printInvoice, boolean increaseProgressivoFattura) throws InterruptedException, ParseException {
        HashMap<Double, Double[]> extraCastello = new HashMap<Double, Double[]>();
        Scontrino s = printerData.scontrino;
        String clerk = "";

        // An empty receipt prints nothing, but if requested it still takes and saves the next
        // invoice number.
        if (s.Righe.size() == 0) {
            if (increaseProgressivoFattura) {
                DbManager db = new DbManager();
                int progrFattura = 0;
                progrFattura = db.GetNextProgrFattura();
                s.setProgressivoScontrino(progrFattura);
                ProgressivoUpdater.storeProgressiveCounter(s, new StringBuilder(""), db, "ProgrFattura");
            }
            return;
        }

        if (increaseProgressivoFattura) {
            DbManager db = new DbManager();
            int progrFattura = 0;
            progrFattura = db.GetNextProgrFattura();
            s.setProgressivoScontrino(progrFattura);
            db.close();
        }

        String Sezionale = "";
        int numberCopy = 2;

        for (int c = 0; c < numberCopy; c++)//numero di copie da stampare
        {
            double ImportoVal = s.getImporto();
            // The amount in cents with no decimals. For example, 12.34 becomes "1234".
            // DecimalFormat rounds half-even here.
            String sImportoVal = (new DecimalFormat("#")).format(ImportoVal * 100);

            if (printInvoice) {
                Protocol.cmdBeginNonFiscalTransaction(2, false, sImportoVal); //2 = Fattura reale
            } else {
                Protocol.cmdBeginNonFiscalTransaction(1, true, "0");          // 1 = Copia fattura
            }

            if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                //Se e' prevista la stampa del logo, la esegue
                if (printInvoice) {
                    if (StaticState.Impostazioni.StampaLogoFattura)
                        Protocol.cmpPrintLogo();

                    if (StaticState.Impostazioni.Intestazione_Ecr != null) {
                        String[] IntestArr;

                        // On a non-A5 display with Intestazione_Doppia set, the invoice header
                        // text replaces the ECR header.
                        if (StaticState.isA5Display() == false && StaticState.Impostazioni.Intestazione_Doppia) {
                            IntestArr = StaticState.Impostazioni.Intestazione_Fatt.split("\n");
                        } else {
                            IntestArr = StaticState.Impostazioni.Intestazione_Ecr.split("\n");
                        }

                        for (int i = 0; i < IntestArr.length; i++) {
                            String IntestRiga = IntestArr[i];

                            // la riga segnaposto dell'immagine viene stampata vuota
                            if (IntestRiga.equalsIgnoreCase("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123")) {
                                IntestRiga = " ";
                            }

                            // "@2" prints bold and "@4" prints double height, and the marker is
                            // removed before centring. If a line holds both markers, "@2" wins.
                            if (IntestRiga.contains("@2")) {
                                IntestRiga = IntestRiga.replace("@2", "");
                                IntestRiga = Center(Converti.EcrStringConversion(IntestRiga), lineWidth);
                                Protocol.cmdPrintNonFiscalLine(IntestRiga, CusProtocolImpl.StileCarattere.Grassetto);
                            } else if (IntestRiga.contains("@4")) {
                                IntestRiga = IntestRiga.replace("@4", "");
                                IntestRiga = Center(Converti.EcrStringConversion(IntestRiga), lineWidth);
                                Protocol.cmdPrintNonFiscalLine(IntestRiga, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                            } else {
                                IntestRiga = Converti.EcrStringConversion(IntestRiga);
                                IntestRiga = Center(IntestRiga, lineWidth);
                                Protocol.cmdPrintNonFiscalLine(IntestRiga, CusProtocolImpl.StileCarattere.Normale);
                            }
                        }
                    }
                } else {
                    Protocol.cmdPrintHeader();
                }
            }

            // The drawer opens when there is no payment info, or when the payment's clerk is the
            // current operator.
            if (printerData.payment_info == null) {
                Protocol.cmdOpenDrawer();
            } else {
                if (StaticState.OperatoreCorrente != null && printerData.payment_info != null && printerData.payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore)
                    Protocol.cmdOpenDrawer();
            }

            String empty = " ";
            String separatorLine = padLeft("-", lineWidth, '-');

            Protocol.cmdPrintNonFiscalLine(" ", CusProtocolImpl.StileCarattere.Normale);

            String tagFatturaRiepilogativa = resources.getString(R.string.tagFatturaRiepilogativa_1);
            Protocol.cmdPrintNonFiscalLine(tagFatturaRiepilogativa, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(separatorLine, CusProtocolImpl.StileCarattere.Normale);

            if (StaticState.Impostazioni.SezionaleFattura.isEmpty()) {
                Sezionale = "";
            } else {
                Sezionale = "/" + StaticState.Impostazioni.SezionaleFattura;
            }

            String text;
            if (printInvoice) {
                text = resources.getString(R.string.Fattura_num_1) + " " + String.valueOf(s.getProgressivoScontrino()) + Sezionale;
            } else {
                text = resources.getString(R.string.Copia_Fattura_Num_1) + " " + String.valueOf(s.getProgressivoScontrino() + Sezionale);
            }
            text = padLeft(empty, (lineWidth - text.length()), ' ') + text;
            Protocol.cmdPrintNonFiscalLine(text, CusProtocolImpl.StileCarattere.DoppiaAltezza);

            //Data
            DateFormat dataFormat = new SimpleDateFormat("dd-MM-yyyy");

            Date date = new Date();
            // The clock is shifted by StaticState.DateMillisDiff and truncated to whole seconds
            // before formatting.
            long unixTime = (StaticState.DateMillisDiff + date.getTime()) / 1000;
            date.setTime(unixTime * 1000);

            dataFormat = new SimpleDateFormat("dd-MM-yyyy");
            String dataString = dataFormat.format(date);
            text = padLeft(empty, (lineWidth - dataString.length()), ' ') + dataString;
            Protocol.cmdPrintNonFiscalLine(text, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(separatorLine, CusProtocolImpl.StileCarattere.Normale);

            // On 60 mm paper the Documento column shrinks from 13 to 10 characters. The other
            // column widths stay the same.
            if (printerData.Carta60mm) {
                text = padRight(resources.getString(R.string.Documento_1), 10, ' ')
                        + padRight(resources.getString(R.string.Numero_1), 4, ' ')
                        + padRight(resources.getString(R.string.Data_1), 16, ' ')
                        + " "
                        + padLeft(resources.getString(R.string.Importo_1), 7, ' ');
            } else {
                text = padRight(resources.getString(R.string.Documento_1), 13, ' ')
                        + padRight(resources.getString(R.string.Numero_1), 4, ' ')
                        + padRight(resources.getString(R.string.Data_1), 16, ' ')
                        + " "
                        + padLeft(resources.getString(R.string.Importo_1), 7, ' ');
            }
            Protocol.cmdPrintNonFiscalLine(text, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(" ", CusProtocolImpl.StileCarattere.Normale);

            for (int i = 0; i < s.Righe.size(); i++)
            {
                RigaScontrino r = s.Righe.get(i);

                if (s.extra_Castello == null || s.extra_Castello.size() < 1) {
                    // chiave del castello: aliquota IVA, oppure codice esenzione + 1000
                    Double[] value = null;

                    if (r.Iva > 0) {
                        value = extraCastello.get(r.Iva);
                    } else {
                        Double IvaFittizia = Converti.stringToDouble(r.IvaEsenzione);
                        value = extraCastello.get(IvaFittizia + 1000);
                    }

                    if (value == null || value[0] == null) {
                        value = new Double[2];
                        value[0] = 0.0;
                        value[1] = 0.0;
                    }

                    // value[0] is the amount net of VAT and value[1] the gross amount. For
                    // example, a price of 12.20 with quantity 2 at rate 22 adds 12.20 / 1.22 * 2 =
                    // 20.00 to value[0] and 24.40 to value[1].
                    value[0] = Converti.arrotonda(r.getPrezzo() / ((100 + r.Iva) / 100) * r.Qta + value[0]);
                    value[1] = Converti.arrotonda(r.getPrezzo() * r.Qta + value[1]);
                    // The key is the VAT rate when it is above zero. Otherwise it is the exemption
                    // code plus 1000, so exemption code 4 becomes key 1004 and cannot collide with
                    // a real rate.
                    double Double_keyCastello = 0;

                    if (r.Iva > 0) {
                        Double_keyCastello = r.Iva;
                    } else {
                        Double_keyCastello = Converti.stringToDouble(r.IvaEsenzione);
                        Double_keyCastello += 1000;
                    }
                    extraCastello.put(Double_keyCastello, value);
                }

                // Rows flagged extra_misto still count in the VAT summary but get no printed line.
                if (!r.extra_misto) {
                    text = buildNonFiscalItemFatturaRiep(r, printInvoice);
                    Protocol.cmdPrintNonFiscalLine(text, CusProtocolImpl.StileCarattere.Normale);
                }
            }

            Protocol.cmdPrintNonFiscalLine(separatorLine, CusProtocolImpl.StileCarattere.Normale);

            String importoF = Converti.ArrotondaEccesso(s.extra_Totale);
            if (printInvoice) {
                String TxtImporto = resources.getString(R.string.importo_1) + " " + StaticState.Impostazioni.DescrizioneValuta;
                Protocol.cmdStampaTotFattura(TxtImporto, sImportoVal, CusProtocolImpl.StileCarattere.Normale);
            } else {
                text = resources.getString(R.string.importo_1) + " " + StaticState.Impostazioni.DescrizioneValuta
                        + PadLeft(importoF, (lineWidth - (resources.getString(R.string.importo).length() + StaticState.Impostazioni.DescrizioneValuta.length() + 1)), ' ');
                Protocol.cmdPrintNonFiscalLine(text, CusProtocolImpl.StileCarattere.DoppiaAltezza);
            }

            // The summary column widths add up to 41, or 38 while printInProgress is set, which
            // stays within the 44-character line.
            int c1 = 4;
            int c2 = 14;
            int c3 = 11;
            int c4 = 12;

            if (printInProgress) {
                c1 = 3;
                c2 = 13;
                c3 = 11;
                c4 = 11;
            }
            String accantoTableBreak = "";
            double tot_corrispettivo = 0;
            double tot_imponibile = 0;

            if (s.extra_Castello == null || s.extra_Castello.size() < 1) {
                ritoccaCastello(extraCastello, s);
                s.extra_Castello = extraCastello;
            }

            for (Map.Entry<Double, Double[]> entry : s.extra_Castello.entrySet()) {
                // Here imposta holds the net part (value[0]) and imponibile holds gross minus net.
                // The printed columns follow this order: gross, net, then the difference.
                double imposta = Converti.ArrotondaDifettoDouble((entry.getValue())[0]);
                double corrispettivo = (entry.getValue())[1];
                double imponibile = Converti.ArrotondaEccessoDouble(corrispettivo - imposta);
                // Only rates with a positive net amount are printed and added to the totals.
                if (imposta > 0) {
                    DecimalFormat dfSimplify = new DecimalFormat("#");
                    String valoridelliva;
                    if ((s.getCliente() != null) && (s.getCliente().iva_data != null)) {
                        if (s.getCliente().checkSubIva() != 0)
                            valoridelliva = String.format("N%s.%d", s.getCliente().iva_data.CodiceEsenzione, s.getCliente().checkSubIva());
                        else if (s.getCliente().iva_data.getCodiceEsenzione() != null && !s.getCliente().iva_data.getCodiceEsenzione().equals(""))
                            valoridelliva = String.format("N%s", s.getCliente().iva_data.CodiceEsenzione);
                        else
                            valoridelliva = s.getCliente().iva_data.getDescrizione();
                    } else {
                        if (entry.getKey() < 1000) {
                            valoridelliva = dfSimplify.format(entry.getKey());
                        } else {
                            // Decodes keys above 1000 back into exemption labels. Key 1002.2 gives
                            // decimal 2 and prints "N2.2", while key 1004 prints "N4".
                            int decimale = (int) Math.round((entry.getKey() - (int) entry.getKey().doubleValue()) * 10);
                            if (decimale != 0)
                                valoridelliva = String.format("N%d.%d", (int) (entry.getKey() - 1000), decimale);
                            else
                                valoridelliva = String.format("N%d", (int) (entry.getKey() - 1000));
                        }
                    }

                    accantoTableBreak += padLeft(valoridelliva, c1, ' ');
                    accantoTableBreak += padLeft(Converti.ArrotondaDifetto(corrispettivo), c2, ' ');
                    accantoTableBreak += padLeft(Converti.ArrotondaDifetto(imposta), c3, ' ');
                    accantoTableBreak += padLeft(Converti.ArrotondaEccesso(imponibile), c4, ' ');
                    accantoTableBreak += "\n";

                    tot_corrispettivo += corrispettivo;
                    tot_imponibile += imponibile;
                }
            }

            // Gross total minus the difference total. It is printed under the second column.
            double tot_netto = tot_corrispettivo - tot_imponibile;

            printSplitPaymentAmounts(s.getCliente(), tot_imponibile, tot_netto);

            // salvo l'importo IVA dello split payment se necessario
            if (s.getCliente() != null) {
                // Only split-payment customers get the VAT total stored on the receipt.
                if (s.getCliente().isSplitPayment())
                    printerData.scontrino.vatSplitPayment = Converti.doubleToAbsoluteInteger(tot_imponibile, 2);
            }

            Protocol.cmdPrintNonFiscalLine(" ", CusProtocolImpl.StileCarattere.Normale);
            text = padLeft(resources.getString(R.string.Corrispettivo_1), c2, ' ');
            String text_2 = padLeft(resources.getString(R.string.Imponibile_1), c3, ' ');
            String text_3 = padLeft(resources.getString(R.string.Iva_1), c4, ' ');
            String text_4 = padLeft("%", c1, ' ');
            String textToPrint = text_4 + text + text_2 + text_3;
            Protocol.cmdPrintNonFiscalLine(textToPrint, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(separatorLine, CusProtocolImpl.StileCarattere.Normale);

            // When no rate was printed, the empty string splits into one empty element, so a
            // single blank line is printed.
            String[] ArrSummary = accantoTableBreak.split("\n");
            for (int i = 0; i < ArrSummary.length; i++) {
                Protocol.cmdPrintNonFiscalLine(ArrSummary[i], CusProtocolImpl.StileCarattere.Normale);
            }

            String output = padLeft("", c1, ' ');
            output += padLeft("----------", c2, ' ');
            output += padLeft("----------", c3, ' ');
            output += padLeft("-------", c4, ' ');
            Protocol.cmdPrintNonFiscalLine(output, CusProtocolImpl.StileCarattere.Normale);

            text_2 = padLeft("", c1, ' ');
            text_3 = padLeft(Converti.ArrotondaDifetto(tot_corrispettivo), c2, ' ');
            text_4 = padLeft(Converti.ArrotondaDifetto(tot_netto), c3, ' ');
            String text_5 = padLeft(Converti.ArrotondaEccesso(tot_imponibile), c4, ' ');
            textToPrint = text_2 + text_3 + text_4 + text_5;
            Protocol.cmdPrintNonFiscalLine(textToPrint, CusProtocolImpl.StileCarattere.Normale);

            Protocol.cmdPrintNonFiscalLine(separatorLine, CusProtocolImpl.StileCarattere.Normale);

            if (s.getCliente() != null) {
                printCustomerDetails(s.getCliente());
            }

            Protocol.cmdPrintNonFiscalLine(separatorLine, CusProtocolImpl.StileCarattere.Normale);

            // Stampo il nome dell'operatore
            if (StaticState.OperatoreCorrente != null) {
                clerk = StaticState.OperatoreCorrente.Nome;

                // A non-empty clerk name from the payment overrides the current operator's name.
                if (printerData.payment_info != null && !printerData.payment_info.clerkName.equals(""))
                    clerk = printerData.payment_info.clerkName;

                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore_1) + ": " + clerk, CusProtocolImpl.StileCarattere.Normale);

            }
            if (s.getTavolo() != null) {
                Protocol.cmdPrintNonFiscalLine(String.valueOf(s.getTavolo().getDescrizione()), CusProtocolImpl.StileCarattere.Normale);
                // Covers are printed only for tables with PAX above zero, and only when both
                // StampaPersone and ObbligoCoperto are set.
                if ((s.getTavolo().getPAX() > 0) && (StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto)) {
                    Protocol.cmdFormFeed(1);
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Numero_Coperti) + ": " + String.valueOf(s.getTavolo().getPAX()), CusProtocolImpl.StileCarattere.Normale);
                }
            }

            printBankInfo(separatorLine);

            Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);

            double ven = s.pagamento.getNoincassoBeni();
            double ser = s.pagamento.getNoincassoServizi();

            // The invoice counts as paid when there are no unpaid goods, services or invoices and
            // no bank transfer, or when ForzaStatoSospeso is 2.
            if (((ven + ser + s.pagamento.getNoincassoFatture()) == 0 && s.pagamento.getPagamentoBonifico() == 0)
                    || s.pagamento.getForzaStatoSospeso() == 2) {
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Pagato_1), CusProtocolImpl.StileCarattere.Normale);
            } else {
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Non_Pagato_1), CusProtocolImpl.StileCarattere.Normale);
            }
            // la fattura reale si stampa una sola volta
            if (printInvoice) {
                Protocol.cmdEndFatturaDgfe();
                break;
            }
            Protocol.cmdEndNonFiscalTransaction();

        }

        if (increaseProgressivoFattura) {
            DbManager db = new DbManager();
            ProgressivoUpdater.storeProgressiveCounter(s, new StringBuilder(""), db, "ProgrFattura");
        }


        // Both display lines are centred in 20 characters.
        String t = Center(resources.getString(R.string.Totale_1), 20);
        String c = Center(Converti.ArrotondaEccesso(s.getImporto()), 20);

        Protocol.cmdDisplay_PrintText(t, c);


        // The document date comes from getDateTime parsed as "dd-MM-yyyy HH:mm", so it keeps
        // minute precision. Any other format throws ParseException.
        String OrarioStampa = getDateTime();
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        Date now = myFormat.parse(OrarioStampa);
        printerData.scontrino.setDataDocumento(now);

    }

    /**
     * Prints a message for the production centre, listing the descriptions of the receipt rows in
     * double height.
     */
    public void doStampaMessaggioCentroDiProduzione() throws InterruptedException {

        Scontrino s = printerData.scontrino;
        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

        if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
            Protocol.cmdPrintHeader();
        }


        // The operator or "Banco" line is skipped only when feature 100 is enabled and
        // customTicketOperatorInfo is neither 0 nor 2.
        if (!SecureKeyClass.isEnabledFeatures(100) ||
                (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 0) ||
                (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 2)) {
            // A table move always prints "Banco". Otherwise the last row's operator name is used
            // when it is non-empty.
            if (!printerData.SpostamentoTavolo) {
                //Controllo se posso stampare il nome dell'ultimo operatore o in caso scrivere banco
                if ((s.Righe != null) && (s.Righe.size() > 0) && s.Righe.getLast().getNomeOperatore().length() > 0) {
                    Protocol.cmdPrintNonFiscalLine(s.Righe.getLast().getNomeOperatore(), StileCarattere.DoppiaAltezza);
                } else {
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Banco), StileCarattere.DoppiaAltezza);
                }
            } else {
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Banco), StileCarattere.DoppiaAltezza);
            }
        }

        Protocol.cmdPrintNonFiscalLine(s.NomeContoPk, StileCarattere.DoppiaAltezza);
        Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), StileCarattere.Normale);

        Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.messaggio_centro_di_produzione), StileCarattere.DoppiaAltezza);

        for (int i = 0; i < s.Righe.size(); i++)
        {
            RigaScontrino r = s.Righe.get(i);

            // descrizione spezzata a meta' larghezza per la stampa in doppia altezza
            Iterator<String> iteratoStringa = java.util.Arrays.asList(UtilsFn.splitStringOnSeparator(r.Descrizione, (lineWidth / 2), " ")).iterator();
            while (iteratoStringa.hasNext()) {
                String stringa = iteratoStringa.next();
                // A wrapped piece can still contain line breaks, and each part is printed as its
                // own line.
                String[] ArrMsgCentroProduzione = stringa.split("\n");
                for (int c = 0; c < ArrMsgCentroProduzione.length; c++) {
                    Protocol.cmdPrintNonFiscalLine(ArrMsgCentroProduzione[c], StileCarattere.DoppiaAltezza);
                }
            }
        }

        // Blank double-height line before the closing separator.
        Protocol.cmdPrintNonFiscalLine("", StileCarattere.DoppiaAltezza);
        Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), StileCarattere.Normale);


        Protocol.cmdEndNonFiscalTransaction();

    }

    /**
     * Prints the completed-order ticket from the JSON in printerData.ticketData. It returns
     * without printing when there is no data, the message type is not 2, or the ticket list is
     * empty. Only the first ticket in the list is printed.
     */
    public void doStampaOrdineEvaso() throws InterruptedException {
        logger.lineLog("inizio stampa ordine_evaso");
        if (printerData.ticketData == null){
            return;
        }

        Message message = new Message();
        message.deJSONMessage(printerData.ticketData);

        if(message.getTypeMessage() != 2) {
            return;
        }

        if(message.getTicketsList().size() < 1) {
            return;
        }

        ArrayList<Ticket> listOfTicket = message.getTicketsList();
        // Any tickets after the first are ignored.
        Ticket ticket = listOfTicket.get(0);

        // Every line below must be sent between this begin and the end call at the bottom.
        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        logger.lineLog("eseguito inizio non fiscale");
        String separatore = padLeft("-", lineWidth,'-');
        Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.ordine_evaso), lineWidth),
                CusProtocolImpl.StileCarattere.DoppiaAltezza);
        // The sector name is upper-cased here even when the condition below keeps it off the
        // ticket.
        String modulo_comanda = printerData.ModuloComanda.toUpperCase();
        // Feature 100 gates the custom ticket layout. With it off, the sector always prints. With
        // it on, the sector prints only for setting 0 or 2. Table and operator below follow the
        // same rule.
        if(!SecureKeyClass.isEnabledFeatures(100)
                || SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketPrinterInfo == 0
                || SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketPrinterInfo == 2) {
            Protocol.cmdPrintNonFiscalLine(padLeft(modulo_comanda, lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
        }
        logger.lineLog("Stampato settore");
        if(ticket.getTable()!=null && ticket.getTable().length() > 0) {
            if(!SecureKeyClass.isEnabledFeatures(100)
                        || SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketTableInfo == 0
                        || SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketTableInfo == 2){
            Protocol.cmdFormFeed(1);
            if (ticket.getRoom() != null && ticket.getRoom().length() > 0) {
                String nomesala = ticket.getRoom();
                // Room and table share one line, so each is cut to lineWidth/2 - 1 characters once
                // it reaches half the width. With 44 columns, a 25-character room becomes 21
                // characters and the table is padded to the remaining 23.
                nomesala = nomesala.length() >= lineWidth / 2 ? nomesala.substring(0, (lineWidth / 2) - 1)
                        : nomesala;

                String nometavolo = ticket.getTable();
                nometavolo = nometavolo.length() >= lineWidth / 2 ?
                        nometavolo.substring(0, (lineWidth / 2) - 1)
                        : nometavolo;

                Protocol.cmdPrintNonFiscalLine(nomesala + padLeft(
                        nometavolo,
                        lineWidth - nomesala.length()), CusProtocolImpl.StileCarattere.DoppiaAltezza);

            } else {
                Protocol.cmdPrintNonFiscalLine(
                        padLeft(resources.getString(R.string.TAVOLO_FOR_COMANDA) + ticket.getTable(),
                                lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
            }
            logger.lineLog("Stampato tavolo");
            }
        }

        Protocol.cmdPrintNonFiscalLine(separatore, CusProtocolImpl.StileCarattere.Normale);
        logger.lineLog("Stampati estremi comanda");
        for (int orderIndex = 0; orderIndex < ticket.getOrdersList().size() ; orderIndex++){
            Order ordine = ticket.getOrdersList().get(orderIndex);
            // Orders without layout 0 are left off this ticket, and so are follow and go commands.
            if(ordine.checkLayoutPresent(0L)){
                if(ordine.getIsFollowCommand() || ordine.getIsGoCommand()) {
                    continue;
                }

                CusProtocolImpl.StileCarattere print_mode;
                // Layout type 1 prints at normal height. Any other value prints at double height,
                // and changes and notes use the same style.
                if (ordine.getLayoutType() == 1L) {
                    print_mode = CusProtocolImpl.StileCarattere.Normale;
                } else {
                    print_mode = CusProtocolImpl.StileCarattere.DoppiaAltezza;
                }

                Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPriceFromOrder(ordine, null, false, false),
                        print_mode);

                if (ordine.getNote() != null && !ordine.getNote().isEmpty()) {
                    Protocol.cmdPrintNonFiscalLine(indentItem(ordine.getNote()), print_mode);
                }

                //Stampa varianti
                if (ordine.Changes != null) {
                    for (int i = 0; i < ordine.Changes.size(); i++) {
                        OrderChange change = ordine.Changes.get(i);
                        Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPriceFromOrder(null, change, false, false), print_mode);
                    }
                }

                //stampa contenuto bistrist
                if (ordine.getIsBisTris() && ordine.BisTrisItems != null) {
                    for (int i = 0; i < ordine.BisTrisItems.size(); i++) {
                        Order singleOrder = ordine.BisTrisItems.get(i);

                        CusProtocolImpl.StileCarattere bis_print_mode;
                        if (singleOrder.getLayoutType() == 1L) {
                            bis_print_mode = CusProtocolImpl.StileCarattere.Normale;
                        } else {
                            bis_print_mode = CusProtocolImpl.StileCarattere.DoppiaAltezza;
                        }

                        // Sub-items are passed the parent's bis/tris and menu flags, not their
                        // own.
                        Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPriceFromOrder(singleOrder, null, ordine.getIsBisTris(), ordine.getIsMenu()),
                                bis_print_mode);
                    }
                }

                //stampa contenuto menu
                if (ordine.getIsMenu() && ordine.MenuItems != null) {
                    for (int i = 0; i < ordine.MenuItems.size(); i++) {
                        Order singleOrder = ordine.MenuItems.get(i);

                        CusProtocolImpl.StileCarattere menu_print_mode;
                        if (singleOrder.getLayoutType() == 1L) {
                            menu_print_mode = CusProtocolImpl.StileCarattere.Normale;
                        } else {
                            menu_print_mode = CusProtocolImpl.StileCarattere.DoppiaAltezza;
                        }

                        Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPriceFromOrder(singleOrder, null, ordine.getIsBisTris(), ordine.getIsMenu()),
                                menu_print_mode);
                    }
                }
            }
        }
        Protocol.cmdFormFeed(1);
        logger.lineLog("Stampato corpo comanda");

        Protocol.cmdPrintNonFiscalLine(separatore, CusProtocolImpl.StileCarattere.Normale);
        if(!SecureKeyClass.isEnabledFeatures(100)
                    || SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 0
                    || SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 2){
         Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore) +
                         ": " + ticket.getOperator(),
                CusProtocolImpl.StileCarattere.Normale);
        }
            // This is logged even when the operator line is skipped.
            logger.lineLog("Stampato operatore");
        Protocol.cmdEndNonFiscalTransaction();
        logger.lineLog("chiusura comanda");
    }

    /**
     * Prints the pre-bill (estratto) or table summary on the customer display and printer.
     */
    public void doStampaPreconto(boolean stampa_resoconto, PrinterDriver.ComandiStampante comando_stampa) throws InterruptedException {

        // Works on a deep copy because the rows are cleared, compressed and have their
        // descriptions prefixed below. printerData.scontrino must stay as it was.
        Scontrino scontrino = (Scontrino)Scontrino.deepClone(printerData.scontrino);
        // A romana bill is reduced to one fixed-menu row carrying only this customer's share.
        if(scontrino.isRomana()){
            double importo = scontrino.getImportoClienteAnalitica();
            scontrino.Righe.clear();
            RigaScontrino riga = new RigaScontrino();
            if(StaticState.Impostazioni.DescrizioneMenuFisso != null &&
                    !StaticState.Impostazioni.DescrizioneMenuFisso.isEmpty()){
                riga.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
            } else {
                riga.Descrizione = resources.getString(R.string.Menu_Fisso);
            }
            riga.Qta = 1;
            riga.setPrezzo(importo);
            riga.setBuonoCompensato(false);
            riga.Iva = StaticState.Impostazioni.IvaTicket;
            riga.IvaEsenzione = "";
            riga.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket);
            // The net price is the gross amount divided by the VAT factor. For example, with VAT
            // 10 the factor is 1.10, so 22.00 becomes 20.00.
            double iva = 1 + (riga.Iva / 100.0);
            riga.setPrezzoScontato(importo / iva);
            scontrino.Righe.add(riga);
        } else {
            scontrino.ComprimiRighe(true);
        }

        // With nothing to print, an ESTRATTO still takes and stores the next pre-bill number, so
        // the counter advances without a printout.
        if (scontrino.Righe.size() == 0) {
            if (comando_stampa == PrinterDriver.ComandiStampante.ESTRATTO) {
                DbManager db = new DbManager();
                scontrino.setProgressivoScontrino(db.GetNextProgrPreconto());
                ProgressivoUpdater.storeProgressiveCounter(scontrino, new StringBuilder(), db, "ProgrPreconto");
            }
            return;
        }

        // The number is only read here because it is needed for the "Estratto num" title. It is
        // stored at the end, after printing.
        if (comando_stampa == PrinterDriver.ComandiStampante.ESTRATTO) {
            DbManager db = new DbManager();
            scontrino.setProgressivoScontrino(db.GetNextProgrPreconto());
            db.close();
        }

        Protocol.cmdBeginNonFiscalTransaction(1,false,"0");

        if(StaticState.Impostazioni.StampaIntestazioneSuDocumenti || StaticState.Impostazioni.StampaIntestazioneSuPreconto)
            Protocol.cmdPrintHeader();

        // The drawer opens when there is no payment info, or when the payment's clerk is the
        // current operator. Another clerk's payment leaves it shut.
        if(printerData.payment_info != null){
            if(StaticState.OperatoreCorrente != null && printerData.payment_info != null &&
                    printerData.payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore){
                Protocol.cmdOpenDrawer();
            }
        } else {
            Protocol.cmdOpenDrawer();
        }

        Protocol.cmdFormFeed(1);
        // Title choice: the table summary title for a non-romana summary with a table, the romana
        // title for a romana summary, otherwise the estratto number. The first two titles are
        // right-aligned.
        if(scontrino.getTavolo() != null && stampa_resoconto && (scontrino.getDocumento() != Scontrino.TipoDocumento.resoconto_romana)) {
            String toto_romana = resources.getString(R.string.ResocontoTavolo);
            Protocol.cmdPrintNonFiscalLine(
                    padLeft(" ", lineWidth - toto_romana.length()) + toto_romana,
                    CusProtocolImpl.StileCarattere.DoppiaAltezza);
        } else if (scontrino.getDocumento() == Scontrino.TipoDocumento.resoconto_romana){
            String toto_romana = resources.getString(R.string.ResocontoRomana);
            Protocol.cmdPrintNonFiscalLine(
                    padLeft(" ", lineWidth - toto_romana.length()) + toto_romana,
                    CusProtocolImpl.StileCarattere.DoppiaAltezza);
        } else{
            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Estratto_num) + " " +
                            String.valueOf(scontrino.getProgressivoScontrino()),
                    CusProtocolImpl.StileCarattere.DoppiaAltezza);
        }

        String separatore = padLeft("-", lineWidth,'-');
        Protocol.cmdPrintNonFiscalLine(separatore, CusProtocolImpl.StileCarattere.Normale);
        // The "collect receipt" notice goes only on a pre-bill, never on a summary.
        if (!stampa_resoconto) {
            if (StaticState.Impostazioni.RitiraScontrinoPreconto) {
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Ritira_scontrino)
                        .toUpperCase(), CusProtocolImpl.StileCarattere.Normale);
                Protocol.cmdFormFeed(1);
            }
        }
        // Table name and room name are right-aligned, with the room on its own line.
        if(scontrino.getTavolo() != null) {
            Protocol.cmdPrintNonFiscalLine(
                    padLeft(" ", lineWidth - scontrino.getTavolo().Descrizione.length())
                            + scontrino.getTavolo().Descrizione,
                    CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(
                    padLeft(" ", lineWidth - scontrino.getTavolo().getNomeSala().length())
                            + scontrino.getTavolo().getNomeSala(),
                    CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(
                    padLeft("-", lineWidth,'-'),
                    CusProtocolImpl.StileCarattere.Normale);
        }

        Protocol.cmdFormFeed(2);

        boolean hasFinal = false;

        for (int i = 0; i < scontrino.Righe.size(); i++) {
            RigaScontrino riga1 = scontrino.Righe.get(i);

            // Separators and monopoly items never appear on the pre-bill. Neither do rows that
            // have no article and no discount type.
            if(riga1.IsSeparatore() || riga1.IsArticoloMonopoli())
                continue;

            if (riga1.articoli_data == null && riga1.TipoSconto == null) {
                continue;
            } else {
                // A subtotal discount is printed under its own subtotal heading.
                if (riga1.IsScontoSubtotale() && riga1.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto) {
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.sub_totale_1),
                            CusProtocolImpl.StileCarattere.DoppiaAltezza);
                    Protocol.cmdPrintNonFiscalLine(buildNonFiscalItem(riga1),
                            CusProtocolImpl.StileCarattere.Normale);

                } else {
                    // prima conotrollo che il prezzo non sia 0 e se sia selezionata l'opzione di non stamparlo, e che la variante negativa abbia un mancato sconto
                    if ((riga1.getPrezzo() == 0 && !StaticState.Impostazioni.NoStampaSeZero) || riga1.getPrezzo() > 0 || riga1.getOmaggio() > 0
                            || (riga1.getPrezzo() < 0 && riga1.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto)
                            || (riga1.getPrezzo() < 0 && riga1.articoli_data.categoria_data.CategoriaVarianti)) {
                        if (riga1.articoli_data != null && (riga1.articoli_data.categoria_data.CategoriaVarianti || riga1.articoli_data.categoria_data.CategoriaIngrediente)) {
                            // se è una variante negativa
                            if (riga1.getNegativeVariant()) {
                                // Prefixing mutates the cloned row only.
                                riga1.Descrizione = " - " + riga1.Descrizione;

                                Protocol.cmdPrintNonFiscalLine(buildNonFiscalItem(riga1),
                                        CusProtocolImpl.StileCarattere.Normale);

                                // "negvar" is a marker note and is never printed.
                                if (riga1.getNote() != null && !riga1.getNote().equals("") && !riga1.Note.isEmpty()
                                        && !riga1.getNote().equals("negvar")) {
                                    riga1.Descrizione = "   " + riga1.Note;
                                    Protocol.cmdPrintNonFiscalLine(buildNonFiscalItem(riga1),
                                            CusProtocolImpl.StileCarattere.Normale);
                                }
                            } else {
                                riga1.Descrizione = " + " + riga1.Descrizione;
                                Protocol.cmdPrintNonFiscalLine(buildNonFiscalItem(riga1),
                                        CusProtocolImpl.StileCarattere.Normale);
                            }
                        } else
                            Protocol.cmdPrintNonFiscalLine(buildNonFiscalItem(riga1),
                                    CusProtocolImpl.StileCarattere.Normale);
                    }

                    //stampa nome se c'è
                    if (riga1.getNote() != null && !riga1.getNote().equals("") && !riga1.Note.isEmpty()
                            && !riga1.getNote().equals("negvar")) {
                        // setto il prezzo della riga nulla per stampare solamente la nota
                        RigaScontrino riga = new RigaScontrino();
                        // The note is printed as a separate row with price 0 and the parent's
                        // quantities, so that only the text shows.
                        riga.Descrizione = "   " + riga1.Note;
                        riga.setPrezzo(0.0);
                        riga.Qta = riga1.Qta;
                        riga.QtaConsumata = riga1.QtaConsumata;
                        riga.QtaDaConsumare = riga1.QtaDaConsumare;
                        Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPrice(riga),
                                CusProtocolImpl.StileCarattere.Normale);
                    }

                    if (riga1.articoli_data != null) {
                        if (riga1.articoli_data.getTipoMisura() > 0) {
                            double quantity = riga1.articoli_data.getValoreMisura();
                            // Quantities are read as grams, or as millilitres when TipoMisura is
                            // 2. Values of 1000 or more switch unit, so 500 gives "500.0 g" and
                            // 1500 gives "1.5Kg".
                            String quantity_market = quantity < 1000 ?
                                    quantity + " g" :
                                    (quantity / 1000) + "Kg";

                            if (riga1.articoli_data.getTipoMisura() == 2) {
                                quantity_market = quantity < 1000 ?
                                        quantity + " ml" :
                                        (quantity / 1000) + "L";
                            }

                            String price_market = "(" + quantity_market + " x " +
                                    Converti.ArrotondaEccesso(
                                            riga1.articoli_data.getPrezzoOriginale()) +
                                    " " + StaticState.Impostazioni.getSimboloValuta() + ")";

                            RigaScontrino quantity_item = new RigaScontrino();
                            quantity_item.Descrizione = riga1.articoli_data.Descrizione;

                            // A measure of -1 marks an item still to be weighed. It prints that
                            // notice instead of a unit price.
                            if (quantity == -1) { // da quantificare
                                quantity_item.Descrizione = quantity_item.Descrizione +
                                        resources.getString(R.string.da_quantificare).toUpperCase();
                            } else {
                                quantity_item.Descrizione = quantity_item.Descrizione +
                                        price_market;
                            }

                            Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPrice(quantity_item),
                                    CusProtocolImpl.StileCarattere.Normale);
                        }

                        // Any such row turns the total label into the partial-amount one.
                        if (riga1.articoli_data.getValoreMisura() == -1) {
                            hasFinal = true;
                        }
                    }
                }
            }
        }

        String Totale_mess = resources.getString(R.string.Ammontare) + " " + StaticState.Impostazioni.DescrizioneValuta;
        if (hasFinal) {
            Totale_mess = resources.getString(R.string.Ammontare_parziale) + " " + StaticState.Impostazioni.DescrizioneValuta;
        }
        // The amount is padded to the width left after the label, so the total ends at the right
        // margin.
        Protocol.cmdPrintNonFiscalLine(Totale_mess + PadLeft(Converti.ArrotondaEccesso(scontrino.getImporto()), lineWidth - Totale_mess.length(),' '),
                CusProtocolImpl.StileCarattere.DoppiaAltezza);

        // Both branches feed two lines in all. The pieces line simply sits between the feeds.
        if (StaticState.Impostazioni.AbilitaStampaPezzi) {
            Protocol.cmdFormFeed(1);
            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Pezzi)
                        + padLeft(String.valueOf((int) (scontrino
                                    .getNumPezzi(StaticState.Impostazioni.NonContareSePrezzoZero))),
                                lineWidth - resources.getString(R.string.Pezzi).length(),' '),
                    CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdFormFeed(1);
        } else {
            Protocol.cmdFormFeed(2);
        }

        if (StaticState.OperatoreCorrente != null) {

            Protocol.cmdFormFeed(1);
            String nome_operatore = StaticState.OperatoreCorrente.Nome;
            // A non-empty clerk name from the payment replaces the current operator's name.
            if (printerData.payment_info != null && !printerData.payment_info.clerkName.equals("")) {
                nome_operatore = printerData.payment_info.clerkName;
            }

            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore) + ": " + nome_operatore,
                        CusProtocolImpl.StileCarattere.Normale);
        }

        if (scontrino.getCliente() != null) {
            printCustomerDetails(scontrino.getCliente());
        }
        Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '),
                CusProtocolImpl.StileCarattere.Normale);
        // The printer transaction is closed before the customer display is updated.
        Protocol.cmdEndNonFiscalTransaction();

        // The display lines are centred to 20 columns. The change line stays empty unless change
        // is due.
        String TotaleDisplay = Center(
                resources.getString(R.string.Totale_1) + " " + Converti.ArrotondaEccesso(scontrino.getImporto()), 20);
        String RestoDisplay = "";

        if (scontrino.pagamento != null) {
            if (scontrino.pagamento.getResto() > 0) {
                RestoDisplay = Center(resources
                        .getString(R.string.resto_da_ridare)
                        + " "
                        + Converti.ArrotondaEccesso(Converti
                        .ArrotondaDifettoDouble(scontrino.pagamento
                                .getResto())), 20);
            }
        }
        Protocol.cmdDisplay_PrintText(TotaleDisplay, RestoDisplay);
        logger.lineLog("Stampato totale a display");

        //Se è il preconto incremento il flag
        if (comando_stampa == PrinterDriver.ComandiStampante.ESTRATTO)
        {
            // A new DbManager is needed because the earlier one was closed. The number is stored
            // only after a completed print.
            DbManager db = new DbManager();
            ProgressivoUpdater.storeProgressiveCounter(scontrino, new StringBuilder(), db, "ProgrPreconto");
        }
    }

    /**
     * Prints the booking list, one block per statistics group, all inside a single non-fiscal
     * transaction that is closed at the end.
     */
    public void doStampaPrenotazioni() throws InterruptedException {

        Scontrino scontrino = printerData.scontrino;

        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

        if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
            Protocol.cmdPrintHeader();
        }
        Protocol.cmdFormFeed(1);
        // stampa intestazione
        Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
        String Intestazione = resources.getString(R.string.Elenco_Prenotazioni);
        // The " (*)" mark on the title is added only when the statistics include a preconto.
        if (scontrino.getStatisticeHasPreconto()) {
            Intestazione += " (*)";
        }
        Protocol.cmdPrintNonFiscalLine(Intestazione, CusProtocolImpl.StileCarattere.DoppiaAltezza);

        Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdFormFeed(1);

        for (int st = 0; st < scontrino.getStatistiche().size(); st++) {
            RigheStatistiche righeStatistiche = scontrino.getStatistiche().get(st);

            // The group title and its separator are printed only for a non-empty description.
            if (righeStatistiche.Descrizione != null && righeStatistiche.Descrizione.length() > 0) {
                Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
                Protocol.cmdPrintNonFiscalLine(Center(righeStatistiche.Descrizione.toUpperCase(), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                Protocol.cmdFormFeed(1);
            }

            String Tavolo = resources.getString(R.string.Tavolo);
            String Ora = resources.getString(R.string.Ora);
            String prenotato_a = resources.getString(R.string.prenota_string_input_name);


            // Column widths are 10 + 10 + 20 = 40, within the 44-character line.
            String riga = padRight(Tavolo, 10)
                    + padRight(Ora, 10)
                    + padRight(prenotato_a, 20);

            Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);

            for (int r = 0; r < righeStatistiche.Righe.size(); r++) {
                RigaStatistica rigaStatistica = righeStatistiche.Righe.get(r);

                String descrizione = rigaStatistica.Descrizione;

                if (descrizione != null) {

                    String Tot = resources.getString(R.string.Totale) + " ";
                    Tot += StaticState.Impostazioni.DescrizioneValuta;

                    // The row whose description is "Totale" plus a space plus the currency
                    // description is the total row and is left out of the list.
                    if (!descrizione.equals(Tot)) {
                        Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemPreno(rigaStatistica), CusProtocolImpl.StileCarattere.Normale);
                    }
                }
            }

            Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdFormFeed(1);
        }

        Protocol.cmdFormFeed(1);
        Protocol.cmdEndNonFiscalTransaction();
    }

    /**
     * Prints the order summary; anyvar true prints the removed lines (righe_tolte) under the
     * reversals title, false prints the current lines.
     */
    public void doStampaRiepilogo(boolean anyvar) throws InterruptedException {

        Scontrino scontrino = printerData.scontrino;

        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        String d = padLeft("-", lineWidth, '-');

        if (!anyvar)
            Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.RiepilogoComande), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
        else
            Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.RiepilogoStorni), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);

        if (scontrino.getTavolo() != null) {

            String nomeTavolo = scontrino.getTavolo().getDescrizione();
            String nomeSala = scontrino.getTavolo().getNomeSala();

            // When table names are asked for, a PosizioneX_V other than "" or "0" replaces the
            // table description.
            if (StaticState.Impostazioni.ChiediNomeTavolo && !scontrino.getTavolo().getPosizioneX_V().equals("") && !scontrino.getTavolo().getPosizioneX_V().equals("0")) {
                nomeTavolo = scontrino.getTavolo().getPosizioneX_V();
            }

            // The table name is right-aligned after the room name so the pair spans lineWidth,
            // e.g. a 6-character room name leaves 38 characters for the table.
            Protocol.cmdPrintNonFiscalLine(nomeSala + padLeft(nomeTavolo, lineWidth - nomeSala.length(), ' '), CusProtocolImpl.StileCarattere.DoppiaAltezza);
        }

        Protocol.cmdPrintNonFiscalLine(d, CusProtocolImpl.StileCarattere.Normale);

        Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Ora_Comanda) + padLeft(Converti.printableFormatFormat().format(new java.util.Date()), lineWidth - resources.getString(R.string.Ora_Comanda).length(), ' '), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdPrintNonFiscalLine(d, CusProtocolImpl.StileCarattere.Normale);

        int countArticoli = anyvar ? scontrino.righe_tolte.size() : scontrino.Righe.size();

        for (int i = 0; i < countArticoli; i++) {
            RigaScontrino riga = anyvar ? scontrino.righe_tolte.get(i) : scontrino.Righe.get(i);
            boolean is_in_bistris = !(riga.articoli_data == null) && riga.articoli_data.isInBisOrTris();
            // printFlag is set on the receipt line object itself, so the value stays after
            // printing.
            if (is_in_bistris) // mark lines that belong to a Bis or Tris
                riga.printFlag = 16;



            if (!riga.IsSeparatore()) {
                if (riga.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto) {

                    if (!riga.IsArticoloMonopoli()) {

                        // lines that belong to a Bis or Tris are printed in brackets, without code and quantity
                        if (riga.articoli_data != null) {
                            if (!anyvar) {
                                if (is_in_bistris) {
                                    String codice = padRight(" ", 5);
                                    String qta = padRight(" ", 3);
                                    // Widths 5 + 3 + (lineWidth - 8) add up to exactly lineWidth,
                                    // keeping the bracketed line aligned with the other item
                                    // lines.
                                    String prezzo = padRight("[" + riga.Descrizione + "]", lineWidth - 8);
                                    Protocol.cmdPrintNonFiscalLine(codice + qta + prezzo, CusProtocolImpl.StileCarattere.Normale);
                                } else
                                    Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPrice(riga, anyvar, false), CusProtocolImpl.StileCarattere.Normale);
                            } else {
                                Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPrice(riga, anyvar, false), CusProtocolImpl.StileCarattere.Normale);
                            }
                            if (riga.getNote() != null && !riga.getNote().equals("")) {
                                if (!riga.Note.isEmpty()) {
                                    String note;
                                    // Notes containing "negvar" are not printed; other notes are
                                    // indented by six spaces.
                                    if (!riga.getNote().contains("negvar"))
                                        note = "      " + riga.Note;
                                    else
                                        note = "";

                                    // This overwrites the line's own Descrizione with the note, so
                                    // the item line has to be printed first, and the original
                                    // description is gone after this call.
                                    riga.Descrizione = note;

                                    if (!riga.Descrizione.isEmpty())
                                        Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPrice(riga), CusProtocolImpl.StileCarattere.Normale);
                                }
                            }
                        }
                    }
                }
            }

            // Lines measured by weight or volume get an extra line, even separators and discounted
            // lines, because this check sits outside the branches above.
            if(riga.articoli_data != null && riga.articoli_data.getTipoMisura()>0){
                double pesoG = riga.articoli_data.getValoreMisura();
                // Values of 1000 or more are shown in the larger unit, e.g. 1500 gives "1.5Kg" and
                // 250 gives "250.0 g"; type 2 uses ml and L instead.
                String descrizioneGrammi = pesoG<1000?(pesoG + " g"): (pesoG/1000) + "Kg";

                if(riga.articoli_data.getTipoMisura()==2)
                {
                    descrizioneGrammi = pesoG<1000? pesoG + " ml" : (pesoG/1000) + "L";
                }

                String descrizioneAlcuniGrammi = "(" + descrizioneGrammi + " x " + Converti.ArrotondaEccesso(riga.articoli_data.getPrezzoOriginale()) + " " + StaticState.Impostazioni.getSimboloValuta() +")";
                RigaScontrino rigaTemp = new RigaScontrino();

                rigaTemp.Descrizione = riga.articoli_data.Descrizione;

                // A value of -1 prints the "da quantificare" text in place of the quantity and
                // price.
                if(pesoG == -1){
                    rigaTemp.Descrizione +=  " "+resources.getString(R.string.da_quantificare).toUpperCase();
                }
                else{
                    rigaTemp.Descrizione += descrizioneAlcuniGrammi;
                }

                Protocol.cmdPrintNonFiscalLine("   " + rigaTemp.Descrizione, CusProtocolImpl.StileCarattere.Normale);
            }
        }

        Protocol.cmdPrintNonFiscalLine(d, CusProtocolImpl.StileCarattere.Normale);
        // The operator line is printed only when an operator is set, and a non-empty clerkName
        // from the payment info takes precedence over the operator's name.
        if(StaticState.OperatoreCorrente != null){
            Protocol.cmdFormFeed(1);
            String operatore = StaticState.OperatoreCorrente.Nome;
            if(printerData.payment_info != null && !printerData.payment_info.clerkName.equals(""))
                operatore = printerData.payment_info.clerkName;
            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore) + ": " + operatore, CusProtocolImpl.StileCarattere.Normale);
        }
        Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdEndNonFiscalTransaction();
    }

    /**
     * Prints the whole fiscal receipt for printerData.scontrino: rows, adjustments, payments,
     * trailers and footers. It then cuts the paper and stores the receipt number, closing number
     * and date back on it.
     */
    public void doStampaScontrino(boolean KomPrinterSelected) throws InterruptedException, ParseException {
        boolean abbuoni_maggiorazioni_stampati = false;
        // A full row of dashes, lineWidth wide, printed only when HWFusion is on.
        String linea = Wrapper.this.padLeft("-", this.lineWidth, '-');

        // notify() must run while holding the monitor, or Java throws
        // IllegalMonitorStateException. It wakes one thread waiting on mutexBufferReceipt before
        // printing starts.
        if (CPayResponseActivity.mutexBufferReceipt != null)
        {
            synchronized (CPayResponseActivity.mutexBufferReceipt)
            {
                CPayResponseActivity.mutexBufferReceipt.notify();
            }
            CPayResponseActivity.alreadyAfterScn = true;
        }

        logger.lineLog("Inizio scontrino");
        if(printerData.scontrino.getDocumento() == Scontrino.TipoDocumento.scontrino_dematerializzato) {
            Protocol.doSetDomaterializedTicket(printerData.scontrino.getDemaEmail());
            Log.w("callDani TipoDocumento.scontrino_dematerializzato", "");
        }

        if(printerData.scontrino.getLotteryCode() != null && !printerData.scontrino.getLotteryCode().equals("")) {
            Protocol.doSetLotteryCode(printerData.scontrino.getLotteryCode());
        }
        // All printing works on a deep clone, so ComprimiRighe, the romana rewrite and the
        // department overrides below do not touch printerData.scontrino. Only the progressive
        // numbers, the date and komPrinterSelected are written back to the original.
        Scontrino scontrino = (Scontrino) Scontrino.deepClone(printerData.scontrino);
        scontrino.ComprimiRighe(true);
        // When nothing is left after compressing, nothing is printed and the drawer stays shut.
        // The printer counters are still read and stored. parseInt throws if the printer returns a
        // non-numeric string.
        if (scontrino.Righe.size() == 0) {
            printerData.scontrino.setProgressivoScontrino(Integer.parseInt(Protocol.getScontrinoNum()));
            printerData.scontrino.setProgressivoChiusura(Integer.parseInt(Protocol.getChiusuraNum()));
            return;
        }
        HashMap<Double, Double[]> totali_per_aliquota = new HashMap<>(); //mappa che tiene traccia del totale e delle tasse per ciascuna aliquota
        RigaScontrino riga_prec = null;

        // The drawer opens when there is no payment_info, or when its clerk matches the current
        // operator.
        if(printerData.payment_info!=null){
            if(StaticState.OperatoreCorrente!=null && printerData.payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore) {
                this.Protocol.cmdOpenDrawer();
            }
        } else {
            this.Protocol.cmdOpenDrawer();
        }

        //se scontrino romana, costruisco lo scontrino fittizio
        if (scontrino.isRomana()) {
            double importo_cliente = scontrino.getImportoClienteAnalitica();
            RigaScontrino riga_buono_compensato = scontrino.getRigaBuonoCompensatoOrNull(); //cerco l'eventuale riga del buono compensato
            scontrino.Righe.clear(); //pulisco l'array di righe, in modo tale da creare una nuova sola riga "Menu fisso"
            RigaScontrino riga_fittizia = new RigaScontrino();

            if(StaticState.Impostazioni.DescrizioneMenuFisso == null || StaticState.Impostazioni.DescrizioneMenuFisso.isEmpty()){
                riga_fittizia.Descrizione = resources.getString(R.string.Menu_Fisso);
            } else {
                riga_fittizia.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
            }
            riga_fittizia.Qta = 1;
            riga_fittizia.setPrezzo(importo_cliente);
            riga_fittizia.setBuonoCompensato(false); //su questa riga di menù fisso non propago il buono compensato
            DbManager dbManager = new DbManager();
            ArrayList<Iva> iva_list = dbManager.getAllIvaEnable();
            dbManager.close();
            // IvaRomana is an index into the list of enabled Iva rows. An index outside the list
            // leaves the rate as it is. parseInt throws if the setting is null or not numeric.
            if((Integer.parseInt(StaticState.Impostazioni.IvaRomana) >= 0) &&
                    (Integer.parseInt(StaticState.Impostazioni.IvaRomana) < iva_list.size())){
                riga_fittizia.Iva = iva_list.get(Integer.parseInt(StaticState.Impostazioni.IvaRomana)).Valore;
            }
            riga_fittizia.IvaEsenzione = "";
            riga_fittizia.IVAIdECR = Integer.parseInt(StaticState.Impostazioni.IvaRomana);
            // Net price = gross / (1 + rate/100). For example, 11.00 at 10 gives 10.00.
            riga_fittizia.setPrezzoScontato(importo_cliente / (1 + riga_fittizia.Iva / 100.0));
            scontrino.Righe.add(riga_fittizia);
            if(riga_buono_compensato != null) {
                scontrino.Righe.add(riga_buono_compensato);
            }
        }

        for (int i = 0; i < scontrino.Righe.size(); i++) {
            final RigaScontrino riga = scontrino.Righe.get(i);

            // se riga separatore di monopoli non stampo
            if (riga.IsArticoloMonopoli() || riga.IsSeparatore()) {
                if (!riga.PrintMonopoli()) continue;
            }
            if (scontrino.getCliente() != null && scontrino.getCliente().iva_data != null) {
                riga.Iva = scontrino.getCliente().iva_data.getValore();
            }
            switch (riga.TipoSconto) {
                case NessunoSconto:
                    // A row worth zero (price and gift both zero, or zero once multiplied by
                    // quantity) is dropped here only in the cases this test lets through, mainly
                    // when NoStampaSeZero is set. The break also skips the per-rate totals and
                    // leaves the flag below unchanged.
                    if ((riga.getPrezzo() != 0 && riga.getPrezzo() * riga.Qta != 0) || StaticState.Impostazioni.NoStampaSeZero) {
                        if ((riga.getPrezzo() == 0 && riga.getOmaggio() == 0) || ((riga.getPrezzo() + riga.getOmaggio()) * riga.Qta == 0))
                            break;
                    }

                    final String descr;
                    if (StaticState.Impostazioni.UsaCategoriaInStampa) {
                        descr = Converti.EcrStringConversion(riga.articoli_data.categoria_data.Descrizione);
                    } else {
                        descr = Converti.EcrStringConversion(riga.Descrizione);
                    }

                    // Amounts are in cents: 3.456 becomes 346.
                    long prezzo = Math.round(riga.getPrezzo() * 100);
                    long tot = Math.round(riga.getTot() * 100);

                    // Gift rows print the gift value and the gift total instead of the price.
                    if (riga.getOmaggio() > 0) {
                        prezzo = Math.round(riga.getOmaggio() * 100);
                        tot = Math.round(riga.getTotWithOmaggio() * 100);
                    }
                    // Hidden rows still set abbuoni_maggiorazioni_stampati, so the receipt is
                    // closed even when every row is hidden. The continue also skips the measure
                    // line and the kitchen description for that row.
                    if (riga.articoli_data != null && (!riga.IsSeparatore() && !riga.IsArticoloMonopoli())) {
                        if (riga.articoli_data.reparto_data != null && riga.articoli_data.reparto_data.NoStampaScontrino) {
                            abbuoni_maggiorazioni_stampati = true;
                            continue;
                        }
                        boolean isNegVar = riga.getNegativeVariant();
                        if (isNegVar && riga.getPrezzo() == 0 && StaticState.Impostazioni.NoStampaSeZero) {
                            abbuoni_maggiorazioni_stampati = true;
                            continue;
                        }
                        if (riga.articoli_data.categoria_data != null && riga.articoli_data.categoria_data.CategoriaIngrediente && riga.getPrezzo() == 0) {
                            abbuoni_maggiorazioni_stampati = true;
                            continue;
                        }
                        logger.lineLog("Stampo riga scontrino : " + descr + " qta: " + String.valueOf(riga.Qta) + " reparto : " + String.valueOf(riga.articoli_data.reparto_data.NumeroAssegnato));
                        // A positive customer IDIva replaces the department number on this row's
                        // article data. The item adjustments that follow through riga_prec use it
                        // as well.
                        if (scontrino.getCliente() != null) {
                            if (scontrino.getCliente().IDIva > 0) {
                                riga.articoli_data.reparto_data.NumeroAssegnato = scontrino.getCliente().IDIva;
                            }
                        }
                        // Variant rows carry a " + " or " - " prefix.
                        if (riga.articoli_data.categoria_data.CategoriaVarianti) {
                            String variantSymbol = " + ";
                            if (isNegVar) {
                                variantSymbol = " - ";
                            }
                            if (!riga.articoli_data.VarianteNeg) {
                                this.Protocol.cmdPrintFiscalLine_printSoldItem(variantSymbol + descr, prezzo, riga.Qta, riga.articoli_data.reparto_data.NumeroAssegnato, 0, tot);
                            } else {
                                if (riga.Note != null && riga.Note.compareTo("negvar") == 0) {
                                    // The quantity is turned into an integer with three decimals,
                                    // multiplied by the unit price in cents, then divided by 1000.
                                    // For example, 1.5 becomes 1500 and 1500 * 200 / 1000 = 300
                                    // cents, which is sent as an amount discount instead of a sold
                                    // item.
                                    long scontoVarianteInvertito = (Converti.doubleToAbsoluteInteger(riga.Qta, 3) * prezzo / 1000);
                                    this.Protocol.cmdPrintFiscalLine_itemAdjustment(" - " + descr, scontoVarianteInvertito, CusProtocolImpl.Adjustments.Amountdiscount, riga.articoli_data.reparto_data.NumeroAssegnato, 0);
                                } else {
                                    this.Protocol.cmdPrintFiscalLine_printSoldItem(" + " + descr, prezzo, riga.Qta, riga.articoli_data.reparto_data.NumeroAssegnato, 0, tot);
                                }
                            }
                        } else {
                            this.Protocol.cmdPrintFiscalLine_printSoldItem(descr, prezzo, riga.Qta, riga.articoli_data.reparto_data.NumeroAssegnato, 0, tot);
                        }
                        // Remember this row so that following item discounts and surcharges go to
                        // its department.
                        riga_prec = riga;
                    } else if (riga.articoloMonopoli_data != null && (!riga.IsSeparatore() && (!riga.IsArticoloMonopoli() || riga.PrintMonopoli()))) {
                        // Monopoli
                        if ((riga.getNegativeVariant() && riga.getPrezzo() == 0 && StaticState.Impostazioni.NoStampaSeZero) || riga.getPrezzo() == 0) {
                            abbuoni_maggiorazioni_stampati = true;
                            continue;
                        }
                        logger.lineLog("Stampo riga scontrino : " + descr + " qta: " + String.valueOf(riga.Qta));
                        DbManager dbManager = new DbManager();
                        int repart_number;
                        // Type 0 takes its department from the first value of the EsenzStampa
                        // setting. Other types use the row's own exemption.
                        if (riga.articoloMonopoli_data.getTipo() == 0) {
                            repart_number = Integer.parseInt(dbManager.getMonopolioSettings("EsenzStampa").get(0));
                        } else {
                            repart_number = riga.articoloMonopoli_data.getEsenzione();
                        }
                        dbManager.close();
                        this.Protocol.cmdPrintFiscalLine_printSoldItem(descr, prezzo, riga.Qta, repart_number, 0, tot);
                        riga_prec = riga;
                    }  else if(riga.IsBuonoCompensato()){
                       this.Protocol.cmdPrintFiscalLine_printSoldItem(descr, prezzo, riga.Qta, StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket), 0, tot);
                    } else if(!riga.IsSeparatore() && !riga.IsArticoloMonopoli()) {
                        try {
                            logger.lineLog("Stampo riga scontrino : " + descr + " qta: " + String.valueOf(riga.Qta) + " reparto : " + String.valueOf(riga.articoli_data.reparto_data.NumeroAssegnato));
                        } catch (Exception exception) {
                        }

                        // "-1" means the romana rate is off, so the IvaTicket department is used.
                        // Otherwise the IVAIdECR set on the fixed-menu row is used.
                        if (StaticState.Impostazioni.IvaRomana != null && !StaticState.Impostazioni.IvaRomana.equals("-1")) {
                            this.Protocol.cmdPrintFiscalLine_printSoldItem(descr, prezzo, riga.Qta, riga.IVAIdECR, 0, tot);
                        } else {
                            this.Protocol.cmdPrintFiscalLine_printSoldItem(descr, prezzo, riga.Qta, StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket), 0, tot);
                        }
                    }
                    // The gift command must follow the item it applies to.
                    if (riga.getOmaggio() > 0) {
                        this.Protocol.cmdPrintFiscalLine_Omaggio();
                    }

                    //aggiorno imposta e imponibile dell'aliquota della riga
                    double aliquota;
                    // The map key is the voucher rate, the department rate, or 0 for rows without
                    // article data.
                    if (riga.IsBuonoCompensato()) {
                        aliquota = StaticState.Impostazioni.IvaTicket;
                    } else if (riga.articoli_data != null) {
                        aliquota = riga.articoli_data.reparto_data.Aliquota;
                    } else {
                        aliquota = 0;
                    }
                    Double[] totali = totali_per_aliquota.get(aliquota);
                    if (totali == null || totali[0] == null) {
                        totali = new Double[]{0.0, 0.0};
                    }
                    // totali[0] holds tax and totali[1] holds net, both multiplied by quantity and
                    // rounded at each step. For example, net 10.00, Iva 22 and Qta 2 add 4.40 tax
                    // and 20.00 net. The tax uses the row's Iva, not the map key.
                    totali[0] = Converti.arrotonda(riga.getPrezzoScontato() * riga.Iva / 100.0 * riga.Qta + totali[0]);
                    totali[1] = Converti.arrotonda(riga.getPrezzoScontato() * riga.Qta + totali[1]);
                    totali_per_aliquota.put(aliquota, totali);
                    abbuoni_maggiorazioni_stampati = true;
                    break;
                default: {
                    // Item-level adjustments need a preceding printed article row in riga_prec.
                    // Subtotal adjustments apply to the running subtotal.
                    if (!riga.IsScontoSubtotale() && !riga.IsMaggiorazioneSubtotale()) {
                        switch (riga.TipoSconto) {
                            case Abbuono: {
                                // -Math.round(-x) rounds halves down instead of up: a Sconto of
                                // 0.125 gives 12.5 cents, sent as 12, where Math.round(12.5) would
                                // give 13. The value is in cents and keeps the sign of Sconto.
                                // Item adjustments use the department of riga_prec, the last
                                // article row printed.
                                this.Protocol.cmdPrintFiscalLine_itemAdjustment(riga.Descrizione, -Math.round(riga.Sconto * -1 * 100), CusProtocolImpl.Adjustments.Amountdiscount, riga_prec.articoli_data.reparto_data.NumeroAssegnato, 0);
                                break;
                            }
                            case Maggiorazione: {
                                this.Protocol.cmdPrintFiscalLine_itemAdjustment(riga.Descrizione, -Math.round(riga.Sconto * -1 * 100), CusProtocolImpl.Adjustments.AmountSurcharge, riga_prec.articoli_data.reparto_data.NumeroAssegnato, 0);
                                break;
                            }
                            case Maggiorazione_perc: {
                                Converti.ArrotondaEccesso(riga.getPrezzo());
                                // A percentage is sent multiplied by 100, so 10% becomes 1000.
                                long percentuale_sconto = Math.round(riga.getPrezzo() * 100);
                                this.Protocol.cmdPrintFiscalLine_itemAdjustment(riga.Descrizione, percentuale_sconto, CusProtocolImpl.Adjustments.PercSurcharge, riga_prec.articoli_data.reparto_data.NumeroAssegnato, 0);
                                break;
                            }
                            case Acconto: {
                                Converti.ArrotondaEccesso(riga.getPrezzo());
                                long acconto = -Math.round(riga.getPrezzo() * -1 * 100);
                                this.Protocol.cmdPrintFiscalLine_Acconto(acconto);
                                break;
                            }
                            default: {
                                Converti.ArrotondaEccesso(riga.getPrezzo());
                                long percentuale_sconto = -Math.round(riga.getPrezzo() * -1 * 100);
                                this.Protocol.cmdPrintFiscalLine_itemAdjustment(riga.Descrizione, percentuale_sconto, CusProtocolImpl.Adjustments.PercDiscount, riga_prec.articoli_data.reparto_data.NumeroAssegnato, 0);
                                break;
                            }
                        }
                    } else {
                        switch (riga.TipoSconto) {
                            case SubtotaleAbbuono: {
                                this.Protocol.cmdPrintFiscalLine_subtotalAdjustment(riga.Descrizione, -Math.round(riga.Sconto * -1 * 100), CusProtocolImpl.Adjustments.Amountdiscount);
                                break;
                            }
                            case SubtotaleMaggiorazione: {
                                // The subtotal surcharge uses plain Math.round, so halves round up
                                // here, unlike the discounts.
                                this.Protocol.cmdPrintFiscalLine_subtotalAdjustment(riga.Descrizione, Math.round(riga.Sconto * 100), CusProtocolImpl.Adjustments.AmountSurcharge);
                                break;
                            }
                            case SubtotaleMaggiorazione_perc: {
                                long percentuale_sconto = Math.round(riga.getPrezzo() * 100);
                                this.Protocol.cmdPrintFiscalLine_subtotalAdjustment(riga.Descrizione, percentuale_sconto, CusProtocolImpl.Adjustments.PercSurcharge);
                                break;
                            }
                            default: {
                                long percentuale_sconto = -Math.round(riga.getPrezzo() * -1 * 100);
                                this.Protocol.cmdPrintFiscalLine_subtotalAdjustment(riga.Descrizione, percentuale_sconto, CusProtocolImpl.Adjustments.PercDiscount);
                                break;
                            }
                        }
                    }
                    abbuoni_maggiorazioni_stampati = true;
                    break;
                }
            }
            //se c'è un articolo collegato alla riga
            if ((riga.articoli_data != null) && (riga.articoli_data.getTipoMisura() > 0)) {
                // Below 1000 the measure is printed in grams or ml, otherwise in Kg or L. For
                // example, 250 gives "250.0 g" and 1500 gives "1.5Kg", because a double is
                // concatenated.
                double misura = riga.articoli_data.getValoreMisura();
                String valore_misura;
                if (misura < 1000) {
                    valore_misura = misura + " g";
                } else {
                    valore_misura = (misura / 1000) + "Kg";
                }
                if (riga.articoli_data.getTipoMisura() == 2) {
                    valore_misura = (misura < 1000) ? misura + " ml" : (misura / 1000) + "L";
                }
                String stringa_misura = "(" + valore_misura + " x " + Converti.ArrotondaEccesso(riga.articoli_data.getPrezzoOriginale()) + " " +
                        StaticState.Impostazioni.getSimboloValuta() + ")";
                Protocol.cmdPrintFiscalLine_printRigaSupplementare(stringa_misura, false);
            }
            if (StaticState.isA5Display() && (riga.articoli_data != null) && (riga.articoli_data.DescrizioneComande != null)
                    && !riga.articoli_data.DescrizioneComande.isEmpty()) {
                String descrCucina;
                int break_position;
                //finchè c'è ancora testo (che non entra su una riga sola della stampante fiscale)
                while (riga.articoli_data.DescrizioneComande.length() > this.lineWidth) {
                    //se la descrizione è più ampia della larghezza disponibile, allora ipotizzo di prendere tutti i caratteri
                    //corrispondenti alla larghezza della riga; in seguito avrò cura di manipolare tale stringa, per tagliarla
                    //alla riga successiva in corrispondenza del primo spazio e non nel bel mezzo di una parola
                    descrCucina = riga.articoli_data.DescrizioneComande.trim().substring(0, this.lineWidth);
                    break_position = descrCucina.lastIndexOf(' '); //indice dell'ultimo spazio utile
                    //se non ho uno spazio, lascio il limite della riga
                    if ((break_position > 0) && (riga.articoli_data.DescrizioneComande.trim().charAt(this.lineWidth) != ' ')) {
                        descrCucina = descrCucina.substring(0, break_position); //subStringa fino all'ultimo spazio disponibile
                    } else {
                        descrCucina = descrCucina.substring(0, this.lineWidth);
                    }
                    //la descrizione sarà la parte fino allo spazio utile
                    try {
                        riga.articoli_data.DescrizioneComande = riga.articoli_data.DescrizioneComande.trim().substring(descrCucina.length()); //e avanzo di tutti i caratteri pari alla lunghezza dell'ultimo spazio utile
                    } catch (Exception e) {
                        //in caso di errore mi fermo
                        break;
                    }
                    this.Protocol.cmdPrintFiscalLine_printRigaSupplementare(descrCucina, false);
                }
                //il testo rimanente entra in una riga sola
                descrCucina = riga.articoli_data.DescrizioneComande.trim(); //prelevo l'eventuale testo rimanente
                // The remainder fits on one line and is always printed, even when it is empty
                // after trimming.
                this.Protocol.cmdPrintFiscalLine_printRigaSupplementare(descrCucina, false);
            }
        }
        // Payments, trailers, closing, cut and the timestamp all run only if at least one row set
        // this flag.
        if (abbuoni_maggiorazioni_stampati) {

            //se il flag HWFUsion è attivo, stampo una riga
            if (StaticState.HWFusion) {
                this.Protocol.cmdPrintFiscalLine_printRigaSupplementare(linea, false);

            }
            // Se il totale è zero cioè non c'è classe pagamento senza importo dato
            // stampo un contanti a zero
            double mt = scontrino.getImporto();
            // A zero total still needs one payment line, so zero cash is sent.
            if (mt == 0.0) {
                this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesContanti(this.resources), 0, 1);
            } else {
                // alist is read by position: 0 cash, 1 credit card, 2 debit card, 3 bank transfer,
                // 4 Satispay, 5 the amount printed for CPay.
                ArrayList<Long> alist = scontrino.pagamento.calcParametrizedPayment(); //array che contiene i 6 totali divisi per ciascuna classe di pagamento (contante, elettronico, ...)

                // Below version 7, the three unpaid amounts are summed into one credit payment.
                // From version 7, each is printed on its own line.
                if (StaticState.getVersioneCorrispettivi() < 7) {
                    // Solo se sono di versione corrispettivi < 7
                    if (scontrino.pagamento.getNoincassoBeni() != 0 || scontrino.pagamento.getNoincassoServizi() != 0 || scontrino.pagamento.getNoincassoFatture() != 0) {
                        this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(this.resources), scontrino.pagamento.getNoincassoBeni() + scontrino.pagamento.getNoincassoServizi() +
                                scontrino.pagamento.getNoincassoFatture(), 7);

                    }
                } else {
                    // se versione corrispettivi >= 7

                    // pagato noincasso su servizi
                    if (scontrino.pagamento.getNoincassoServizi() > 0) {
                        this.Protocol.cmdPrintFiscalLine_printPayment("", scontrino.pagamento.getNoincassoServizi(), 50);
                    }

                    //pagato noincasso beni
                    if (scontrino.pagamento.getNoincassoBeni() > 0) {
                        this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(this.resources), scontrino.pagamento.getNoincassoBeni(), 7);
                    }

                    //pagato noincasso fatture

                    if (scontrino.pagamento.getNoincassoFatture() > 0) {
                        this.Protocol.cmdPrintFiscalLine_printPayment("", scontrino.pagamento.getNoincassoFatture(), 51);
                    }

                    //Pagato sconto pagamento
                    if (scontrino.pagamento.getScontoPagamento() > 0 || scontrino.pagamento.getPagamentoScontoAPagare() > 0) {
                        this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesScontoAPagare(this.resources), scontrino.pagamento.getScontoPagamento() + scontrino.pagamento.getPagamentoScontoAPagare(), 53);
                    }

                    if ((scontrino.pagamento.getPagamentoFidelity() > 0)) {
                        this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesFidelity(this.resources), Converti.longToRelativeDouble(scontrino.pagamento.getPagamentoFidelity(), 2), 53);
                        // Stampo la riga saldo
                        Protocol.cmdPrintFiscalLine_printAdditionalTrailer("SALDO FIDELITY: " + Converti.ArrotondaEccesso(Converti.longToRelativeDouble(scontrino.pagamento.getSaldoFidelity(), 2)));
                    }

                }
                if (alist.get(1) != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCartaCredito(this.resources), alist.get(1).longValue(), 3); // carta credito
                }


                if (alist.get(2) != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCartaDebito(this.resources), alist.get(2).longValue(), 3); // carta debito
                }
                //Buoni pasto
                if (scontrino.pagamento.getTotaleBuoni() != 0) {

                    // Each voucher is printed with its own unit value and quantity, but only when
                    // the voucher total is nonzero.
                    for (BuoniPasto buono : scontrino.parcheggio_buoni) {
                        this.Protocol.cmdPrintFiscalLine_printPayment(buono.Descrizione, buono.Prezzo1, 5, buono.qtaPagamento);
                    }
                }
                // Bonifico
                if (alist.get(3) != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesBonifico(this.resources), alist.get(3).longValue(), 3); // bonifico
                }

                //Pagato Contanti
                if (alist.get(0) != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesContanti(this.resources), alist.get(0).longValue(), 1); // contanti
                    logger.lineLog("Settato pagamento contanti : " + String.valueOf(alist.get(0)));
                }

                // pagato satisPay
                if (alist.get(4) != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesSatispay(this.resources), alist.get(4).longValue(), 3);
                }

                //Pagato Sisalpay

                if (scontrino.pagamento.getPagamentoSisalpay() != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(resources.getString(R.string.sisalpay_desc).toUpperCase(), scontrino.pagamento.getPagamentoSisalpay(), 3);
                }

                //Pagato Postepay

                if (scontrino.pagamento.getPagamentoPostepay() != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(resources.getString(R.string.postepay).toUpperCase(), scontrino.pagamento.getPagamentoPostepay(), 3);
                }

                //Pagato Custompay

                if (scontrino.pagamento.getPagamentoCPay() != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCustomPay(this.resources), alist.get(5).longValue(), 3);
                }
            }

            /**
             * Stampo Trailer di ogni analitica
             */
            if (StaticState.Impostazioni.AbilitaStampaPezzi) {

                // The label is followed by the count, right-aligned to fill lineWidth. A
                // 5-character label pads the count to 39.
                double _pezzi = scontrino.getNumPezzi(StaticState.Impostazioni.NonContareSePrezzoZero);

                String descrizione = this.resources.getString(R.string.Pezzi)
                        + this.padLeft(
                        String.valueOf((int) _pezzi),
                        this.lineWidth - this.resources.getString(R.string.Pezzi).length(), ' ');

                this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(descrizione);
                logger.lineLog("Stampato numero pezzi");
            }

            if (scontrino.getTavolo() != null) {
                this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(String.valueOf(scontrino.getTavolo().getDescrizione()));
                // The cover count is printed only with PAX > 0 and both settings on.
                if (scontrino.getTavolo().getPAX() > 0 && StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto) {
                    this.Protocol.cmdFormFeed(1);
                    this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(this.resources.getString(R.string.Numero_Coperti) + ": " + String.valueOf(scontrino.getTavolo().getPAX()));
                }
            }

            /*Nome Operatore*/
            if (StaticState.OperatoreCorrente != null) {
                String opName = StaticState.OperatoreCorrente.Nome;
                // A non-empty clerkName from payment_info replaces the operator's name.
                if(printerData.payment_info != null && !printerData.payment_info.clerkName.equals("")) {
                   opName = printerData.payment_info.clerkName;
                }
                this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(this.resources.getString(R.string.Operatore) + ": " + opName);
                logger.lineLog("Stampato operatore");
            }
            /*Nome del cliente precedentemente associato*/
            if (scontrino.getCliente() != null) {
                this.Protocol.cmdFiscal_customer(scontrino.getCliente());
                logger.lineLog("Stampato cliente");
            }
            /*Nome Postazione*/
            this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(this.padLeft(StaticState.Impostazioni.MachineName, this.lineWidth, ' '));
            logger.lineLog("Stampato nome postazione");
            //Lotteria
            manageInstantLottery(scontrino);
            //fine lotteria
            this.Protocol.cmdEndFiscalTransaction(this.printerData.scontrino);
            logger.lineLog("Chiusura scontrino fiscale");
            /**
             * Se e' impostato un messaggio di cortesia lo stampo alla fine
             */
            int righeMsgCortesia = 0;

            // Empty lines of the message are skipped. The count decides below whether a divider
            // goes before the POS lines.
            if (StaticState.Impostazioni.Messaggio_Cortesia != null) {
                String[] lines = StaticState.Impostazioni.Messaggio_Cortesia.split("\n");

                if (lines.length > 0 ) {
                    for (int i = 0; i < lines.length; i++) {
                        if (!lines[i].isEmpty()) {
                            righeMsgCortesia++;
                            this.Protocol.cmdPrintFiscalLine_printFooterMessage(Center(Converti.EcrStringConversion(lines[i]), lineWidth), CusProtocolImpl.StileCarattere.Normale);
                        }
                    }
                }

                logger.lineLog("Stampato messaggio fine scontrino");
            }

            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                //Stampo riga con "Scontrino"
                this.Protocol.cmdFormFeed(1);
                this.Protocol.cmdPrintFiscalLine_printFooterMessage(Center(Converti.EcrStringConversion(resources.getString(R.string.SCONTRINO)), this.lineWidth), CusProtocolImpl.StileCarattere.Normale);
                this.Protocol.cmdPrintFiscalLine_printFooterMessage(Center(Converti.EcrStringConversion(Integer.valueOf(this.Protocol.getScontrinoNum()).toString()), this.lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
            }
            /**
             * Integrazione Nexi
             */
            if (scontrino.posPaymentCustomerSerialized != null && scontrino.posPaymentCustomerSerialized.length() > 0) {
                // A payload that Gson cannot parse is ignored, and no POS lines are printed.
                PosPaymentReceipt receipt = null;
                try {
                    receipt = new Gson().fromJson(scontrino.posPaymentCustomerSerialized, PosPaymentReceipt.class);
                } catch (Exception e) {
                    receipt = null;
                }

                if (receipt != null) {
                    List<String> lines = receipt.getPrintLines();
                    // The blank line and divider appear only when there are POS lines and a
                    // courtesy message was printed.
                    if (lines.size() > 0 && righeMsgCortesia > 0) {
                        this.Protocol.cmdPrintFiscalLine_printFooterMessage(padLeft(Converti.EcrStringConversion(""), this.lineWidth), CusProtocolImpl.StileCarattere.Normale); // Linea vuota
                        this.Protocol.cmdPrintFiscalLine_printFooterMessage44(Center(Converti.EcrStringConversion(resources.getString(R.string.pospayment_ticket_divider)), this.lineWidth));

                    }
                    for (int i = 0; i < lines.size(); i++) {
                        String line = lines.get(i);
                        this.Protocol.cmdPrintFiscalLine_printFooterMessage44(Center(Converti.EcrStringConversion(line), this.lineWidth));
                    }
                }
            }

            if(scontrino.posPaymentCustomerSerialized != null && !scontrino.posPaymentCustomerSerialized.isEmpty()){
                sendAndWait(1,scontrino.posPaymentCustomerSerialized,false);
            }
            printReceipt(scontrino.getBpNexiReceipt());

            //Imposto il display
            Center(resources.getString(R.string.Totale_1) + " " + Converti.ArrotondaEccesso(scontrino.getImporto()), 20);
            if(scontrino.pagamento.getResto()>0) {
                Center(resources.getString(R.string.resto_da_ridare) + " " + Converti.ArrotondaEccesso(Converti.ArrotondaDifettoDouble(scontrino.pagamento.getResto())), 20);
            }
            logger.lineLog("Stampato totale a display");

            String time = "";
            //Gestico il taglio
            if (printerData.scontrino.getDocumento()==Scontrino.TipoDocumento.scontrino_dematerializzato){
                printerData.scontrino.setProgressivoScontrino(Integer.parseInt(this.Protocol.getScontrinoNum()));
                time = getDateTime();
            }
            this.Protocol.cmdCutPaper(100);
            logger.lineLog("taglio carta");

            if (printerData.scontrino.getDocumento()!=Scontrino.TipoDocumento.scontrino_dematerializzato){
                printerData.scontrino.setProgressivoScontrino(Integer.parseInt(this.Protocol.getScontrinoNum()));
            }
            printerData.scontrino.setProgressivoChiusura(Integer.parseInt(this.Protocol.getChiusuraNum()));
            printerData.scontrino.komPrinterSelected=KomPrinterSelected;
            //ricevuta POS esercente
            if(StaticState.Impostazioni.Enable_Pos_Merchant_Receipt){
                printReceiptLines(scontrino.posPaymentMerchantSerialized);
            }

            if(StaticState.Impostazioni.wineEmotionEnable){
                printWineemotionBarcode(scontrino);
            }

            //stampo la ricevuta di delivera
            if(scontrino.getTavolo() != null && scontrino.getTavolo().isDelivera()) {
                printDeliveryOrder(scontrino);
            }

            //stampa ricevute Payment
            if(StaticState.app2Payment != null && StaticState.app2Payment.isValid()){
                if(scontrino.getReceiptPosMerchant() != null) {
                    printPaymentResult(scontrino.getReceiptPosMerchant());
                }

                if(scontrino.getReceiptPosCustomer() != null) {
                    printPaymentResult(scontrino.getReceiptPosCustomer());
                }
            }

            if (printerData.scontrino.getDocumento()!=Scontrino.TipoDocumento.scontrino_dematerializzato){
                time = getDateTime();
            }

            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            // time must match dd-MM-yyyy HH:mm, or parse throws ParseException out of this method.
            printerData.scontrino.setDataDocumento(dateFormat.parse(time));

            if(scontrino.posPaymentCustomerSerialized != null && !scontrino.posPaymentCustomerSerialized.isEmpty()){
                sendAndWait(2,scontrino.posPaymentCustomerSerialized,true);
            }
        }

    }

    public void doStampaScontrinoMonopoli() throws InterruptedException {

        String str;
        boolean esistonoArticoliNormali = false;

        // Work on a deep copy so that ComprimiRighe does not merge or change the rows of the
        // receipt held in printerData. A null copy, or a receipt with no monopoli rows, prints
        // nothing.
        Scontrino scontrino = (Scontrino) Scontrino.deepClone(this.printerData.scontrino);
        if (scontrino == null || !scontrino.hasMonopoliRows()) { //non ci sono righe di monopoli
            return;
        }

        //raggruppo e sommo le righe dello scontrino
        scontrino.ComprimiRighe(true);

        // All amounts are summed in integer cents with two decimals. For example, a price of 3.50
        // with Qta 2 adds 700.
        int totNormalInCents = 0;
        int totAmmInCents = 0;
        int totNonAmmInCents = 0;
        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

        // The drawer opens when there is no payment info, or when the payment's clerk is the
        // current operator.
        if (printerData.payment_info == null || (StaticState.OperatoreCorrente != null && printerData.payment_info != null && printerData.payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore)) {
            Protocol.cmdOpenDrawer();
        }

        //Stampa Articoli
        str = this.resources.getString(R.string.scontrino_monopoli);
        str = Center(str, lineWidth);
        Protocol.cmdPrintNonFiscalLine(str, CusProtocolImpl.StileCarattere.DoppiaAltezza);
        Protocol.cmdFormFeed(2);

        for (int i = 0; i < scontrino.Righe.size(); i++) {
            RigaScontrino riga = scontrino.Righe.get(i);

            if (riga.IsArticoloMonopoli()) { //articoli di monopoli
                str = buildNonFiscalItemMonopoli(riga);
                Protocol.cmdPrintNonFiscalLine(str, CusProtocolImpl.StileCarattere.Normale);
                totNonAmmInCents += (Converti.doubleToAbsoluteInteger(riga.getPrezzo(), 2) * riga.Qta);
            } else { // articoli normali (escluso monopoli)
                esistonoArticoliNormali = true;
                totAmmInCents += (Converti.doubleToAbsoluteInteger(riga.getPrezzo(), 2) * riga.Qta);
            }
            // Every row is added here, so before the adjustment below this equals totNonAmmInCents
            // plus totAmmInCents.
            totNormalInCents += (Converti.doubleToAbsoluteInteger(riga.getPrezzo(), 2) * riga.Qta);

        }

        // With AmountRoundedSW the payment discount is subtracted only from the grand total, never
        // from the two partial totals.
        if (StaticState.Impostazioni.AmountRoundedSW) {
            totNormalInCents -= (int) Converti.doubleToAbsoluteInteger(scontrino.pagamento.getScontoPagamento(), 2);
        }

        //Stampa totale
        Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
        // With only monopoli rows, the first line already shows the grand total. Otherwise it is
        // the exempt subtotal and two more lines follow.
        String desImponibile = esistonoArticoliNormali ? resources.getString(R.string.scontrino_amm_esente) : resources.getString(R.string.totale_complessivo);
        str = desImponibile.toUpperCase() + PadLeft(Converti.ArrotondaEccesso(Converti.integerToRelativeDouble(totNonAmmInCents, 2)), lineWidth - desImponibile.toUpperCase().length(), ' ') ;
        Protocol.cmdPrintNonFiscalLine(str, CusProtocolImpl.StileCarattere.DoppiaAltezza);
        if(esistonoArticoliNormali) {
            desImponibile = resources.getString(R.string.scontrino_amm_no_esente);
            Protocol.cmdPrintNonFiscalLine(desImponibile.toUpperCase() + PadLeft(Converti.ArrotondaEccesso(Converti.integerToRelativeDouble(totAmmInCents, 2)), lineWidth - desImponibile.length(), ' '),  CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);

            desImponibile = resources.getString(R.string.totale_complessivo);
            Protocol.cmdPrintNonFiscalLine(desImponibile.toUpperCase() + PadLeft(Converti.ArrotondaEccesso(Converti.integerToRelativeDouble(totNormalInCents, 2)), lineWidth - desImponibile.length(), ' '),  CusProtocolImpl.StileCarattere.DoppiaAltezza);
        }

        if (scontrino.pagamento.getContanti() > 0) {
            desImponibile = resources.getString(R.string.pagamento_contante);
            Protocol.cmdPrintNonFiscalLine(desImponibile.toUpperCase() + PadLeft(Converti.ArrotondaEccesso(scontrino.pagamento.getContanti()), lineWidth - desImponibile.length(), ' '),  CusProtocolImpl.StileCarattere.Normale);
        }

        if (scontrino.pagamento.getResto() > 0) {
            desImponibile = resources.getString(R.string.resto_da_ridare);
            Protocol.cmdPrintNonFiscalLine(desImponibile.toUpperCase() + PadLeft(Converti.ArrotondaEccesso(scontrino.pagamento.getResto()), lineWidth - desImponibile.length(), ' '),  CusProtocolImpl.StileCarattere.Normale);
        }

        if (scontrino.pagamento.getScontoPagamento() > 0) {
            Protocol.cmdPrintNonFiscalLine(StaticState.getDesScontoAPagare(resources) + PadLeft(Converti.ArrotondaEccesso(scontrino.pagamento.getScontoPagamento()), lineWidth - StaticState.Impostazioni.Des_ScontoAPagare.length(), ' '), CusProtocolImpl.StileCarattere.Normale);
        }

        if (scontrino.pagamento.getCredit_car() > 0 || scontrino.pagamento.getDebit_cart() > 0 || scontrino.pagamento.getPagamentoSatispay() > 0 || scontrino.pagamento.getPagamentoCPay() > 0) {
            // All electronic payments are summed in cents and printed as one line, converted back
            // to two decimals.
            long totalePagamentoElettronico = Converti.doubleToAbsoluteInteger(scontrino.pagamento.getCredit_car(), 2) + Converti.doubleToAbsoluteInteger(scontrino.pagamento.getDebit_cart(), 2) + Converti.doubleToAbsoluteInteger(scontrino.pagamento.getPagamentoSatispay(), 2) + scontrino.pagamento.getPagamentoCPay();
            desImponibile = resources.getString(R.string.pagamento_elettronico);
            Protocol.cmdPrintNonFiscalLine(desImponibile.toUpperCase() + PadLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(totalePagamentoElettronico, 2)), lineWidth - desImponibile.length(), ' '), CusProtocolImpl.StileCarattere.Normale);
        }
        if (scontrino.pagamento.getPagamentoBonifico() > 0) {
            desImponibile = resources.getString(R.string.pagamento_bonifico);
            Protocol.cmdPrintNonFiscalLine(desImponibile.toUpperCase() + PadLeft(Converti.ArrotondaEccesso(scontrino.pagamento.getPagamentoBonifico()), lineWidth - desImponibile.length(), ' '),  CusProtocolImpl.StileCarattere.Normale);
        }

        Protocol.cmdPrintNonFiscalLine(padLeft("", lineWidth), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdEndNonFiscalTransaction();
        //stampo su display totale e resto
        double totale = scontrino.getImporto();
        // The customer display lines are centred to 20 columns, not to lineWidth.
        String dspLine1 = Center(resources.getString(R.string.Totale_1) + " " + Converti.ArrotondaEccesso((totale)), 20);
        String dspLine2 = scontrino.pagamento.getResto() > 0 ? Center(resources.getString(R.string.resto_da_ridare) + " " + Converti.ArrotondaEccesso(Converti.ArrotondaDifettoDouble(scontrino.pagamento.getResto())), 20) : "";
        Protocol.cmdDisplay_PrintText(dspLine1, dspLine2);
        logger.lineLog("Stampato totale a display");

        Protocol.cmdDisplay_PrintText(dspLine1, dspLine2);
    }

    public void doStampaScontrinoRegalo() throws InterruptedException {
        Scontrino scontrino = (Scontrino) Scontrino.deepClone(this.printerData.scontrino);
        scontrino.ComprimiRighe(true, true);
        // A zero CHS_no_money_change prints the full gift receipt. Any other value prints only the
        // change voucher in the else branch.
        if (scontrino.CHS_no_money_change == 0.0) {
            Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
            DateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy HH:mm");

            if(StaticState.Impostazioni.StampaIntestazioneSuDocumenti)
                Protocol.cmdPrintHeader();

            if (printerData.payment_info == null || (StaticState.OperatoreCorrente != null && printerData.payment_info != null && printerData.payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore)) {
                Protocol.cmdOpenDrawer();
            }
            Protocol.cmdFormFeed(1);

            Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
            String str = resources.getString(R.string.present_ticket_title);
            Protocol.cmdPrintNonFiscalLine(str, CusProtocolImpl.StileCarattere.DoppiaAltezza);
            Protocol.cmdFormFeed(1);
            // The reference line combines the receipt number and its opening date and time,
            // formatted as dd/MM/yyyy HH:mm.
            str = resources.getString(R.string.present_ticket_msg0) + " " + scontrino.getProgressivoScontrino() + " " + resources.getString(R.string.present_ticket_msg1) + " " + formatoData.format(scontrino.getDataOraApertura());
            Protocol.cmdPrintNonFiscalLine(str, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdFormFeed(1);

            for (int i = 0; i < scontrino.Righe.size(); i++) {
                RigaScontrino riga = scontrino.Righe.get(i);
                // Rows are printed without prices, since this is a gift receipt.
                str = buildNonFiscalItemNoPrice(riga);
                Protocol.cmdPrintNonFiscalLine(str, CusProtocolImpl.StileCarattere.Normale);
            }

            Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);

            Protocol.cmdEndNonFiscalTransaction();
        } else {
            Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
            DateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String str = resources.getString(R.string.present_ticket_msg0) + " " + scontrino.getProgressivoScontrino() + " " + resources.getString(R.string.present_ticket_msg1) + " " + formatoData.format(scontrino.getDataOraApertura());
            Protocol.cmdPrintNonFiscalLine(str, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(padLeft("#", lineWidth, '#'), CusProtocolImpl.StileCarattere.Normale);
            String str2 = " " + resources.getString(R.string.chs_chage_to_give) + " " + String.format("%.2f", scontrino.CHS_no_money_change) + " ";
            // The label is centred inside a row of '#'. The right side takes the remainder, so an
            // odd gap gives the extra '#' to the right. For example, with a label of 21 and
            // lineWidth 44, the left side is 11 and the right is 12.
            int leftWidth = (lineWidth - str2.length()) / 2;
            Protocol.cmdPrintNonFiscalLine(padLeft("#", leftWidth, '#') + str2 + padRight("#", lineWidth - (str2.length() + leftWidth), '#'), CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(padLeft("#", lineWidth, '#'), CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdEndNonFiscalTransaction();

        }


        String s = resources.getString(R.string.present_ticket_title);
        String dspLine1 = Center(s, 20);
        String dspLine2 = "";

        Protocol.cmdDisplay_PrintText(dspLine1, dspLine2);
    }

    /**
     * Prints the merchant copy and then the customer copy of the POS receipt, each only if
     * present.
     */
    public void doStampaScontrinoRicevutaPos() throws ParseException {

        Scontrino scontrino = (Scontrino) Scontrino.deepClone(this.printerData.scontrino);
        scontrino.ComprimiRighe(true);
        if (scontrino.getReceiptPosMerchant() != null) {
            printPaymentResult(scontrino.getReceiptPosMerchant());
        }
        if (scontrino.getReceiptPosCustomer() != null) {
            printPaymentResult(scontrino.getReceiptPosCustomer());
        }
        // getDateTime must return the dd-MM-yyyy HH:mm pattern below, or parse throws
        // ParseException.
        String dataRitiroScontrino = getDateTime();
        DateFormat dfm = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        Date ts = dfm.parse(dataRitiroScontrino);
        // The date is set on the receipt in printerData, not on the local copy, so it outlives
        // this method.
        printerData.scontrino.setDataDocumento(ts);

    }

    public void doStampaScontrinoTest() {
        Protocol.cmdOpenDrawer();
        Protocol.cmdPrintFiscalLine_printSoldItem("TEST", 100L, 1.0, 1, 0, 100L);
        Protocol.cmdEndFiscalTransaction();
        Protocol.cmdCutPaper(100);
    }

    public void doStampaSegnaPosto() throws InterruptedException {

        // No copy is made here because the receipt is only read and its rows are not compressed.
        Scontrino scontrino = printerData.scontrino;
        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        if(StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
            Protocol.cmdPrintHeader();
        }
        Protocol.cmdFormFeed(1);
        Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
        String testo = this.resources.getString(R.string.RISERVATO);
        if (scontrino.getStatisticeHasPreconto()) testo += " (*)";
        // Double-width text is centred to 16 columns instead of lineWidth.
        Protocol.cmdPrintNonFiscalLine(Center(testo, 16), CusProtocolImpl.StileCarattere.DoppiaLarghezza);
        Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdFormFeed(1);

        for (int s = 0; s < scontrino.getStatistiche().size(); s++) {
            RigheStatistiche rigaStatistica = scontrino.getStatistiche().get(s);

            // The room and description header is printed only when the description is not empty.
            if (rigaStatistica.Descrizione != null && rigaStatistica.Descrizione.length() > 0) {
                Protocol.cmdPrintNonFiscalLine(Center(rigaStatistica.Sala.toUpperCase(), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                Protocol.cmdPrintNonFiscalLine(Center(rigaStatistica.Descrizione.toUpperCase(), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                Protocol.cmdFormFeed(1);
            }
            for (int i = 0; i < rigaStatistica.Righe.size(); i++) {
                RigaStatistica riga = rigaStatistica.Righe.get(i);
                // la riga del totale non riporta data, ora e nome
                if (riga.Descrizione != null && !riga.Descrizione.equals(resources.getString(R.string.Totale) + " " + StaticState.Impostazioni.DescrizioneValuta)) {

                    // The description must have the form time|name with at least one '|'. Without
                    // it, descr[1] throws ArrayIndexOutOfBoundsException.
                    String[] descr = riga.Descrizione.split("\\|");
                    Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.Data) + " " + riga.Date, lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                    Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.Ora) + " " + descr[0], lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                    Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.Nome) + " " + descr[1], lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                }
            }

            Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdFormFeed(1);
            Protocol.cmdEndNonFiscalTransaction();
        }
    }


	/**
	 * Prints every statistic in printerData.scontrino, with the layout chosen by
	 * getStatisticheTipo().
	 */
	public void doStampaStatistiche() throws InterruptedException 
	{
		Scontrino documento;

		//Dati necessari alla stampa
		int statistica_tipo=0;
		int stat_row_index=0;
		double totale_temp = 0;
		int rowIndex = 0;

		documento = printerData.scontrino;
		statistica_tipo = documento.getStatisticheTipo();


		// The header is printed only when StampaIntestazioneSuDocumenti is set.
		Protocol.cmdBeginNonFiscalTransaction(1, false,"0");
		
		if(StaticState.Impostazioni.StampaIntestazioneSuDocumenti)
		{
			Protocol.cmdPrintHeader();
		}
		Protocol.cmdFormFeed(1);
		
		// Every statistic prints its own title, body and machine-name footer, then ends the
		// transaction and feeds paper.
		for(int stat=0 ;stat<documento.getStatistiche().size();stat++)
		{
			RigheStatistiche singlaStat=documento.getStatistiche().get(stat);
			Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);
			String statDescription=singlaStat.Descrizione.toUpperCase();

			// When the document has a preconto, " (*)" is added to every statistic's title.
			if(documento.getStatisticeHasPreconto()){
				statDescription+=" (*)";
			}
			Protocol.cmdPrintNonFiscalLine(Center(statDescription,lineWidth),CusProtocolImpl.StileCarattere.DoppiaAltezza);
			Protocol.cmdFormFeed(1);

			// statistica_tipo holds a string resource id, so each branch is picked by comparing it
			// with R.string ids.
			if(statistica_tipo==R.string.stat_u88){
				if(singlaStat.From != null && singlaStat.From.length()>0) {
					if(singlaStat.To != null && singlaStat.To.length()>0) {
						Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);
						Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Date_From) + PadLeft(singlaStat.From,lineWidth-resources.getString(R.string.Date_From).length(),' '),CusProtocolImpl.StileCarattere.Normale);
						Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Date_To) + PadLeft(singlaStat.To, lineWidth-resources.getString(R.string.Date_To).length(), ' '),CusProtocolImpl.StileCarattere.Normale);
					}
				}
				Protocol.cmdFormFeed(1);
				Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);
				if(documento.getStatisticheCancellazioniNumber()>0)
				{
					Protocol.cmdPrintNonFiscalLine(padLeft(resources.getString(R.string.numero_azzeramenti)+" "+String.valueOf(documento.getStatisticheCancellazioniNumber()),lineWidth,' '),CusProtocolImpl.StileCarattere.Normale);
					Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);
					Protocol.cmdFormFeed(1);
				}

				String column1 = "";
				String column2 = resources.getString(R.string.Descrizione);
				String column3 = resources.getString(R.string.QuantitaEstesa);

				int pad2 = lineWidth - (column2.length() + 6) + 7 - column3.length();
				column1 = padRight(column1,6, ' ');
				column2 = padRight(column2,column2.length() + pad2, ' ');
				column3 = padRight(column3,0, ' ');

				String tempRiga1 = column1 + column2 + column3;


				Protocol.cmdPrintNonFiscalLine(tempRiga1,CusProtocolImpl.StileCarattere.Normale);

				Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);

				for(stat_row_index=0; stat_row_index<singlaStat.Righe.size(); stat_row_index++)
				{
					Protocol.cmdFormFeed(1);
					RigaStatistica rigaStat=singlaStat.Righe.get(stat_row_index);
					String desc=rigaStat.Descrizione.trim();
					if(desc.length()>20)
						desc=desc.substring(0, 20).trim();

					// The id column is 6 wide and the description column 23, and descriptions are
					// cut to 20 chars first. The quantity is then right-aligned in 10 columns, so
					// a row is 39 chars wide.
					String tempRiga=new StringBuilder().append(padRight(new StringBuilder("").append(rigaStat.Id).toString(),6)).append(padRight(desc,23)).toString();

					// Quantita is cast to int before scaling, so any fractional part is dropped.
					// The total at 111 is cast and scaled the same way.
					String quantity_fixed_4=String.format("%.3f",Converti.integerToRelativeDouble((int)rigaStat.Quantita,3));
					String quantity=padLeft(" ",10-quantity_fixed_4.trim().length());
					tempRiga=new StringBuilder().append(tempRiga).append(quantity).append(quantity_fixed_4.trim()).toString();


					Protocol.cmdPrintNonFiscalLine(tempRiga,CusProtocolImpl.StileCarattere.Normale);
					totale_temp+=rigaStat.Quantita;
				}
				// If every quantity is zero, no total line is printed.
				if(totale_temp!=0)
				{
					String valore = String.format("%.3f",Converti.integerToRelativeDouble((int)totale_temp,3));
					String temp_string = padLeft("--------------", lineWidth);
					Protocol.cmdPrintNonFiscalLine(temp_string,CusProtocolImpl.StileCarattere.DoppiaAltezza);

					StringBuilder Tot = new StringBuilder(resources.getString(R.string.Totale) + " ");

					Tot.append(resources.getString(R.string.mono4_txt_col6_lbl) + " : ");
					Tot.append(valore);

					String valoreNet=Tot.toString();

					temp_string = padLeft(" ", lineWidth - valoreNet.length()) + valoreNet;

					Protocol.cmdPrintNonFiscalLine(temp_string,CusProtocolImpl.StileCarattere.DoppiaAltezza);
					// This reset makes the next statistic's total start from zero.
					totale_temp=0;
				}

				Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);

			}

			else if(statistica_tipo==R.string.stat_magazzino) 
			{


				Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);

				String column1 = resources.getString(R.string.min_qta);
				String column2 = resources.getString(R.string.Descrizione);
				String column3 = resources.getString(R.string.Giacenza);

				int pad1 = 7 ;
				// The header widths add up to lineWidth: (7+c2) + (pad2+c1) + c3, where pad2 =
				// lineWidth−c1−c2−7−c3.
				int pad2 = lineWidth - (column1.length() + column2.length() + pad1) - column3.length();

				String tempRiga1 = padRight(column2,pad1 + column2.length() , ' ')
						+ padRight(column1,pad2 + column1.length() , ' ')
						+ padRight(column3,0 ,  ' ');

				Protocol.cmdPrintNonFiscalLine(tempRiga1,CusProtocolImpl.StileCarattere.Normale);
				Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);

				for(stat_row_index=0; stat_row_index<singlaStat.Righe.size(); stat_row_index++){

					RigaStatistica rigaStat = singlaStat.Righe.get(stat_row_index);

					String id = rigaStat.Descrizione.trim();

					if(id.length()>18)
						id=id.substring(0,18).trim();

					// Each row totals lineWidth: (c1+c2+7−len(imponibile)) +
					// (c3+pad2+len(imponibile)−len(importo)) + len(importo), where c1..c3 are the
					// header lengths. So imponibile ends under the right edge of the min_qta
					// heading and importo ends at the right margin.
					String imponibile = new StringBuilder("").append(rigaStat.Imponibile).toString();
					String importo = new StringBuilder("").append(rigaStat.Importo).toString();

					// Columns are aligned to the header widths, shifted by the length of each value
					id = padRight(id,column1.length() + column2.length() + pad1 - imponibile.length(), ' ');
					imponibile = padRight(imponibile,column3.length() + imponibile.length() + pad2 - importo.length(), ' ');
					importo = padRight(importo,0, ' ');

					id = id + imponibile + importo;

					Protocol.cmdPrintNonFiscalLine(id,CusProtocolImpl.StileCarattere.Normale);
				}

				Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);


			}
			else if(statistica_tipo==R.string.solvitec_title_empty) 
			{


				Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);

				String column1 = resources.getString(R.string.Operatore);
				String column2 = resources.getString(R.string.Data);
				String column3 = resources.getString(R.string.Importo);

				// The column widths 14+18+10 come to 42, two short of the default lineWidth.
				int pad1 = 14 ;
				int pad2 = 18;
				int pad3 = 10;

				column1 = padRight(column1,pad1,' ');
				column2 = padRight(column2,pad2,' ');
				column3 = padLeft(column3,pad3,' ');

				String tempRiga1 = column1 + column2 + column3;

				Protocol.cmdPrintNonFiscalLine(tempRiga1,CusProtocolImpl.StileCarattere.Normale);
				Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);

				for(stat_row_index=0; stat_row_index<singlaStat.Righe.size(); stat_row_index++){

					RigaStatistica rigaStat = singlaStat.Righe.get(stat_row_index);

					String id = rigaStat.Descrizione.trim();

					if(id.length()>14)
						id=id.substring(0,14).trim();

					String importo = "";
					String imponibile = "";

					imponibile = rigaStat.Date.trim();


					// The first two characters are dropped only when the date is longer than two
					// characters; shorter dates are printed as they are.
					if(imponibile.length()>2)
					{
						imponibile = imponibile.substring(2,imponibile.length()).trim();
					}


					imponibile = padRight(imponibile,pad2, ' ');

					double temp_val_importo = rigaStat.Importo;

					importo = Converti.ArrotondaDifetto(temp_val_importo);


					id = padRight(id,pad1, ' ')+imponibile;
					int spazi = 0;
					// Right-aligns the amount within the pad3 column.
					spazi = pad3 - importo.trim().length();

					id = id + padLeft(" ",spazi)+importo.trim();

					Protocol.cmdPrintNonFiscalLine(id,CusProtocolImpl.StileCarattere.Normale);
				}

				Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);

			}
			else
			{

				boolean is_iva = false;
				rowIndex = 0;
				String column0 = "";
				String column1 = "";
				String column2 = "";
				String column3 = "";
				if(singlaStat.From != null && singlaStat.From.length()>0) {
					if(singlaStat.To != null && singlaStat.To.length()>0) {
						Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);
						if(statistica_tipo==R.string.stat_solvitec || 
								statistica_tipo==R.string.stat_solvitec_box ||
								statistica_tipo==R.string.stat_solvitec_tot ||
								statistica_tipo==R.string.stat_emptycashkeeper)
						{
							if(statistica_tipo== R.string.stat_emptycashkeeper) {
								if (StaticState.OperatoreCorrente != null) {
									String nome = StaticState.OperatoreCorrente.Nome;
									Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore) + ": " + nome, CusProtocolImpl.StileCarattere.Normale);
								}
							}

							Protocol.cmdPrintNonFiscalLine(PadLeft(singlaStat.To,lineWidth, ' '),CusProtocolImpl.StileCarattere.Normale);

						}
						else
						{
							Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Date_From) + PadLeft(singlaStat.From,lineWidth-resources.getString(R.string.Date_From).length(),' '),CusProtocolImpl.StileCarattere.Normale);
							Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Date_To) + PadLeft(singlaStat.To, lineWidth-resources.getString(R.string.Date_To).length(), ' '),CusProtocolImpl.StileCarattere.Normale);
						}
					}
				}
				Protocol.cmdFormFeed(1);
				Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);
				if(documento.getStatisticheCancellazioniNumber()>0)
				{
					Protocol.cmdPrintNonFiscalLine(padLeft(resources.getString(R.string.numero_azzeramenti)+" "+String.valueOf(documento.getStatisticheCancellazioniNumber()),lineWidth,' '),CusProtocolImpl.StileCarattere.Normale);
					Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);
					Protocol.cmdFormFeed(1);
				}
				if(statistica_tipo==R.string.stat_iva){
					// The % column is 4 wide while printInProgress is true, otherwise 6. The
					// Totale column is 12 wide on Carta_60 paper, otherwise 13, and it is filled
					// only for IVA statistics.
					column1=padRight("%",printInProgress?4:6,' ');
					column2=padLeft(resources.getString(R.string.Imponibile),11,' ');
					column3=padLeft(resources.getString(R.string.Iva),11,' ');
					column0=padLeft(new StringBuilder(resources.getString(R.string.Totale)+ " ").append(StaticState.Impostazioni.DescrizioneValuta).toString(),StaticState.Impostazioni.Carta_60?12:13,' ');
					is_iva=true;
				}else
				{	
					String Importo = resources.getString(R.string.Importo);
					String Descrizione = resources.getString(R.string.Descrizione);
					column1=padRight(resources.getString(R.string.Quantita),5,' ');				
					// Header widths are 5 + (lineWidth−15) + 10 = lineWidth, e.g. 5+29+10 = 44 at
					// the default width.
					column2=padRight(Descrizione,lineWidth-5-10,' ');
					column3=padLeft(Importo,10,' ');
				}
				Protocol.cmdPrintNonFiscalLine(column1+column2+column3+column0,CusProtocolImpl.StileCarattere.Normale);
				Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);

				double totaleGruppiTemp=0;
				// "xyz" marks that no group has been seen yet, so the first group change prints a
				// heading but no subtotal.
				String operatore_temp="xyz";
				for(rowIndex=0; rowIndex<singlaStat.Righe.size(); rowIndex++){
					RigaStatistica rigaStat=singlaStat.Righe.get(rowIndex);
					String descrizioneRiga = rigaStat.Descrizione;					
					// Rows with a null description, or whose description contains the Totale text,
					// are neither printed nor summed.
					if(descrizioneRiga!=null && !descrizioneRiga.contains(resources.getString(R.string.Totale))){
						if(singlaStat.usaRagruppamento){
							// A null Gruppo becomes "" so equals() works, and rows without a group
							// still form one group under an empty heading.
							if(rigaStat.Gruppo==null)
								rigaStat.Gruppo="";
							
							if(!rigaStat.Gruppo.equals(operatore_temp))
							{
								if(!operatore_temp.equals("xyz"))
								{
									String temp_totale_gruppi = Converti.ArrotondaEccesso(totaleGruppiTemp);
									String temp_string = padLeft("---------", lineWidth);
									Protocol.cmdPrintNonFiscalLine(temp_string,CusProtocolImpl.StileCarattere.Grassetto);
									temp_string = padLeft(" ", lineWidth - temp_totale_gruppi.length()) + temp_totale_gruppi;
									Protocol.cmdPrintNonFiscalLine(temp_string,CusProtocolImpl.StileCarattere.DoppiaAltezza);
									totaleGruppiTemp=0;
								}
								operatore_temp = rigaStat.Gruppo;
								Protocol.cmdFormFeed(1);
								if(operatore_temp==null)
									Protocol.cmdPrintNonFiscalLine("", CusProtocolImpl.StileCarattere.DoppiaAltezza);
								else Protocol.cmdPrintNonFiscalLine(operatore_temp, CusProtocolImpl.StileCarattere.DoppiaAltezza);
								Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'),CusProtocolImpl.StileCarattere.Normale);
							}
						}
						
						// If building or printing a row throws, the row is skipped silently but
						// its amount is still added to the totals below.
						try {
							String riga=buildNonFiscalItemStat(rigaStat,is_iva,lineWidth);
							Protocol.cmdPrintNonFiscalLine(riga,CusProtocolImpl.StileCarattere.Normale);
						}catch (Exception e)
						{
						}
						String tempString = rigaStat.Descrizione;
						StringBuilder totale_iva = new StringBuilder(resources.getString(R.string.Totale) + " ");
						totale_iva.append(StaticState.Impostazioni.DescrizioneValuta);
						if(tempString.contains(totale_iva.toString()))
						{
							Protocol.cmdPrintNonFiscalLine("",CusProtocolImpl.StileCarattere.Normale);
						}
						else if(!rigaStat.Descrizione.equals(Scontrino.TipoDocumento.buonoSconto.toString()) &&
								!rigaStat.Descrizione.equals(Scontrino.TipoDocumento.fattura_buoni_pasto.toString()) &&
								!rigaStat.Descrizione.equals(Scontrino.TipoDocumento.fattura_riepilogativa.toString()))
						{
							// buonoSconto, fattura_buoni_pasto and fattura_riepilogativa rows are
							// printed but kept out of both the group total and the overall total.
							totaleGruppiTemp += Converti.ArrotondaDifettoDouble(rigaStat.Importo);
							totale_temp += Converti.ArrotondaDifettoDouble(rigaStat.Importo);
						}
					}
				}

				// This flushes the last group's subtotal, and only when it is nonzero.
				// totaleGruppiTemp grows even when usaRagruppamento is false, so ungrouped
				// statistics get this line too.
				if(totaleGruppiTemp!=0)
				{
					String temp_totale_gruppi = Converti.ArrotondaEccesso(totaleGruppiTemp);
					String temp_string = padLeft("---------", lineWidth);
					Protocol.cmdPrintNonFiscalLine(temp_string,CusProtocolImpl.StileCarattere.Grassetto);
					temp_string = padLeft(" ", lineWidth - temp_totale_gruppi.length()) + temp_totale_gruppi;
					Protocol.cmdPrintNonFiscalLine(temp_string,CusProtocolImpl.StileCarattere.DoppiaAltezza);
				}
				// IVA statistics print no grand total line.
				if(is_iva==false)
				{
					String temp_string = padLeft("--------------", lineWidth);
					Protocol.cmdPrintNonFiscalLine(temp_string,CusProtocolImpl.StileCarattere.DoppiaAltezza);
					StringBuilder Tot = new StringBuilder(resources.getString(R.string.Totale) + " ");
					Tot.append(StaticState.Impostazioni.DescrizioneValuta);
					String valore = Converti.ArrotondaEccesso(totale_temp);
					Tot.append(" : ").append(valore);
					String valoreNet=Tot.toString();
					String temp_gettone = padLeft(" ", lineWidth - valoreNet.length()) + valoreNet;
					Protocol.cmdPrintNonFiscalLine(temp_gettone,CusProtocolImpl.StileCarattere.DoppiaAltezza);
				}

			}

			Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '),CusProtocolImpl.StileCarattere.Normale);
			Protocol.cmdFormFeed(1);
			Protocol.cmdEndNonFiscalTransaction();
		}
	
	}

	/**
	 * Prints a cash in or cash out slip (versamento when isVersamento is true, prelievo
	 * otherwise), may open the drawer, then shows the kind and the amount on the customer display.
	 */
	public void doStampaVersamentoPrelievo(boolean isVersamento) throws InterruptedException
	{

		Scontrino scontrino = printerData.scontrino;
		Protocol.cmdBeginNonFiscalTransaction(1, false,"0");
		
		if(StaticState.Impostazioni.StampaIntestazioneSuDocumenti)
		{
			Protocol.cmdPrintHeader();
		}
		PaymentInfo payment_info=printerData.payment_info;
		// With no payment info the drawer always opens. With payment info it opens only when a
		// current operator exists and its id matches payment_info.clerk.
		if(payment_info != null) {
			// Open the drawer only for the clerk who owns the payment
			if (StaticState.OperatoreCorrente != null && payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore) {
				Protocol.cmdOpenDrawer();
			}
		}
		else
			Protocol.cmdOpenDrawer();

		Protocol.cmdFormFeed(1);
		Protocol.cmdPrintNonFiscalLine(padLeft("-",lineWidth,'-'),CusProtocolImpl.StileCarattere.Normale);
		if(isVersamento)
			Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.versamento), CusProtocolImpl.StileCarattere.DoppiaAltezza);
		else
			Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.prelievo), CusProtocolImpl.StileCarattere.DoppiaAltezza);
		Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth,'-'),CusProtocolImpl.StileCarattere.Normale);
		Protocol.cmdFormFeed(1);
		String importo;
		RigaScontrino rigaScontr;
		for(int rowIndex=0; rowIndex<scontrino.Righe.size(); rowIndex++)
		{
			rigaScontr = scontrino.Righe.get(rowIndex);

			Protocol.cmdPrintNonFiscalLine(buildNonFiscalItem(rigaScontr),CusProtocolImpl.StileCarattere.Normale);
		}
		importo = Converti.ArrotondaEccesso(scontrino.getImporto());
		// The amount is padded so the line fills lineWidth. With a 6-char Totale label and a
		// 3-char currency, " cur " is 5 wide and the pad is 44−(5+6) = 33, giving 6+5+33 = 44.
		Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Totale)+" "+
				StaticState.Impostazioni.DescrizioneValuta+" "+
				PadLeft(String.valueOf(importo), lineWidth-(new StringBuilder(" ").append(StaticState.Impostazioni.DescrizioneValuta).append(" ").toString().length() + resources.getString(R.string.Totale).length()), ' '),CusProtocolImpl.StileCarattere.Normale);

		Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '),CusProtocolImpl.StileCarattere.Normale);
		Protocol.cmdEndNonFiscalTransaction();

		String temp_string = isVersamento?resources.getString(R.string.versamento):resources.getString(R.string.prelievo);

		// The customer display lines are centred to 20 columns and are sent after the printed
		// transaction has ended.
		String temp_line1 = Center(temp_string, 20);
		String temp_line2 = Center(Converti.ArrotondaEccesso(scontrino.getImporto()), 20);

		Protocol.cmdDisplay_PrintText(temp_line1, temp_line2);
	}

	public Resources r;

	/** Stampa i dati bancari, seguiti dal footer se almeno un dato e' presente */
	public final void printBankInfo(String strFooter) {
		boolean stampa = false;
		if (StaticState.Impostazioni.RemoteDataIB_desc != null && !StaticState.Impostazioni.RemoteDataIB_desc.equals("")) {
			stampa = true;
			this.Protocol.cmdPrintNonFiscalLine(String.valueOf(StaticState.Impostazioni.RemoteDataIB_desc), CusProtocolImpl.StileCarattere.Normale);
		}
		if (StaticState.Impostazioni.RemoteDataIBAN_desc != null && !StaticState.Impostazioni.RemoteDataIBAN_desc.equals("")) {
			stampa = true;
			this.Protocol.cmdPrintNonFiscalLine(r.getString(R.string.IBAN_desc_label) + ": " + String.valueOf(StaticState.Impostazioni.RemoteDataIBAN_desc), CusProtocolImpl.StileCarattere.Normale);
		}
		if (StaticState.Impostazioni.RemoteDataBIC_desc != null && !StaticState.Impostazioni.RemoteDataBIC_desc.equals("")) {
			stampa = true;
			this.Protocol.cmdPrintNonFiscalLine(r.getString(R.string.BIC_desc_label) + ": " + String.valueOf(StaticState.Impostazioni.RemoteDataBIC_desc), CusProtocolImpl.StileCarattere.Normale);
		}
		// The footer is printed only when at least one bank line went out, so a terminal without
		// bank data prints nothing at all.
		if (stampa)
			this.Protocol.cmdPrintNonFiscalLine(strFooter, CusProtocolImpl.StileCarattere.Normale);
	}

	/** Stampa l'ordine delivery */
	public final void printDeliveryOrder(Scontrino objSales) throws InterruptedException {

		// Every line below belongs to this non-fiscal transaction, which is closed after the final
		// form feed.
		this.Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

		String localJSONDataExtra = objSales.getTavolo().getJsonExtraData();

		Gson jsonGson= new Gson();
		DeliveraOrderRI localDeliveraOrderRI = jsonGson.fromJson(localJSONDataExtra, DeliveraOrderRI.class);

		this.Protocol.cmdFormFeed(1);

		String localStrPrint = "";

		localStrPrint = localDeliveraOrderRI.getLookapp_id() + " " + localDeliveraOrderRI.getMobile_user_first_name()+ " " + localDeliveraOrderRI.getMobile_user_phone_number();
		this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);

		// Only the credit card method counts as paid; every other payment value prints the unpaid
		// label.
		if (localDeliveraOrderRI.getPayment_method() == DeliveraOrderRI.PaymentType.CREDITCARD.getValue())
			localStrPrint = r.getString(R.string.delivera_shipping_payed);
		else
			localStrPrint = r.getString(R.string.delivera_shipping_notpayed);
		this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);

		localStrPrint = TerminalTableSpooler.getDeliveraFromTo(localDeliveraOrderRI.getOrder_time_range_start_datetime(), localDeliveraOrderRI.getOrder_time_range_end_datetime());
		// When the time range yields null, no range line is printed.
		if (localStrPrint!=null)
			this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);

		localStrPrint = localDeliveraOrderRI.getMobile_user_first_name();
		this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);

		localStrPrint = localDeliveraOrderRI.getMobile_user_phone_number();
		this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);

		// Address, city, province and postal code are printed only for home delivery, and each is
		// skipped when empty.
		if (localDeliveraOrderRI.getShipping_method() == DeliveraOrderRI.ShippingType.DOMICILIO.getValue()) {

			if ((localDeliveraOrderRI.getShipping_address()!=null)&&(!localDeliveraOrderRI.getShipping_address().isEmpty())) {
				localStrPrint = localDeliveraOrderRI.getShipping_address();
				this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);
			}

			if (((localDeliveraOrderRI.getShipping_city()!=null)&&(!localDeliveraOrderRI.getShipping_city().isEmpty()))||
					((localDeliveraOrderRI.getShipping_province()!=null)&&(!localDeliveraOrderRI.getShipping_province().isEmpty()))) {
				// This line is printed when either city or province is non-empty, and both values
				// are joined with a space.
				localStrPrint = localDeliveraOrderRI.getShipping_city() + " " + localDeliveraOrderRI.getShipping_province();
				this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);
			}

			if ((localDeliveraOrderRI.getShipping_postal_code()!=null)&&(!localDeliveraOrderRI.getShipping_postal_code().isEmpty())) {
				localStrPrint = localDeliveraOrderRI.getShipping_postal_code();
				this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);
			}
		}

		if (localDeliveraOrderRI.getNotes()!=null) {
			if (!localDeliveraOrderRI.getNotes().equals("")) {
				int nMaxRightPrintNoteLableFF = 36;
				String localStrRightPrintNoteFF = "";
				localStrPrint = localDeliveraOrderRI.getNotes();
				// Only one split happens: a 50-character note prints as 36 then 14 characters, and
				// an 80-character note as 36 then 44, so the second line is not cut again.
				if (localStrPrint.length()>nMaxRightPrintNoteLableFF) {
					localStrRightPrintNoteFF = localStrPrint.substring(nMaxRightPrintNoteLableFF, localStrPrint.length());
					localStrPrint = localStrPrint.substring(0, nMaxRightPrintNoteLableFF);
				}
				this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);

				// The second line is printed only when the note went over 36 characters.
				if (localStrRightPrintNoteFF.length()>0) {
					localStrPrint = localStrRightPrintNoteFF; 
					this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);
				}
			}
		}

		this.Protocol.cmdFormFeed(1);

		this.Protocol.cmdEndNonFiscalTransaction();


	}

	
	/**
	 * printType picks receipt copies in the payment and service cases: 1 asks for the customer
	 * copy and 2 for the merchant copy. bPrintDriver and channelBuyRes apply only to
	 * PRINT_FROM_SERVICE.
	 */
	public final void printAction(int printType, String printContent, boolean bPrintDriver, boolean channelBuyRes)
		 throws InterruptedException 
	{
		// Null or empty content prints nothing.
		if (printContent != null && printContent.length() > 0)
		{
			PosConnectorAction printAction;
			try
			{
				Gson gson = new Gson();
				// This first parse reads only the action type and the PAX results. The
				// GENERIC_PRINT, PRINT_FROM_PAYMENT and PRINT_FROM_SERVICE cases parse the same
				// JSON again into their own payload class.
				printAction = gson.fromJson(printContent, PosConnectorAction.class);
				
				// Unparsable JSON or a JSON null returns silently, and no document is opened.
				if (printAction == null) return;
			} 
			catch (Exception e) 
			{
				return;
			}
			
			switch(printAction.type)
			{
				case INIZIALIZZAZIONE:
					if (printAction.initServiceStatus != null)
					{
						Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

						if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
						
						Protocol.cmdPrintNonFiscalLine(Center("INIZIALIZZAZIONE PAX", lineWidth), StileCarattere.DoppiaAltezza);
						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);

						// This is the width to return to after a condensed row, so each row sets
						// its own width instead of inheriting the previous row's.
						int normalLineWidth = lineWidth;
						if (printAction.initServiceStatus.isReceiptAvailable())
						{
							Receipt nexiReceipt = printAction.initServiceStatus.getReceipt();
							for(int j = 0; j < nexiReceipt.getNumberOfRows(); j++)
							{
								// Receipt rows are numbered from 1, so index j maps to row j+1.
								ReceiptRow rowObj = nexiReceipt.getRow(j+1);
								List<ReceiptRowAttribute> headerAttribute = rowObj.getAttributes();
								String rowText = rowObj.getText();
								StileCarattere attribute = StileCarattere.Normale;
								
								if (headerAttribute.contains(ReceiptRowAttribute.DOUBLE_HEIGHT))
								{
									attribute = StileCarattere.DoppiaAltezza;
								}
								
								// COMPRESSED is checked after DOUBLE_HEIGHT, so a row with both
								// prints condensed.
								if (headerAttribute.contains(ReceiptRowAttribute.COMPRESSED))
								{
									attribute = StileCarattere.Condensato;
									// Condensed rows are centred on 68 columns instead of the
									// normal width.
									lineWidth = (68);
								}
								else
								{
									lineWidth = normalLineWidth;
								}
								
								Protocol.cmdPrintNonFiscalLine(Center(rowText, lineWidth), attribute);
							}
						}
						
						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
						Protocol.cmdFormFeed(1);

						Protocol.cmdEndNonFiscalTransaction();
					}
					break;
		
				case ANNULLO_ULTIMA_TRANSAZIONE:
					if (printAction.reversalPaymentResult != null)
					{
						// first copy for the merchant, second for the customer
						for (int k = 0; k < 2; k++)
						{
							// Each pass prints only the rows tagged for this copy. A row tagged
							// for neither copy never prints.
							ReceiptRowAttribute type = (k == 0 ? ReceiptRowAttribute.MERCHANT : ReceiptRowAttribute.CUSTOMER);

							Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
							
							if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

							Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
							
							String title = (printAction.type == POS_CONNECTOR_PRN_TYPE_ENUM.ANNULLO_ULTIMA_TRANSAZIONE) ? "ANNULLAMENTO ACCETTATO" : "ANNULLAMENTO RIFIUTATO"; 
							Protocol.cmdPrintNonFiscalLine(Center(title, lineWidth), StileCarattere.DoppiaAltezza);
							Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);

							// This is the width to return to after a condensed row. It is taken
							// again on each copy.
							int normalLineWidth = lineWidth;
							if (printAction.reversalPaymentResult.isReceiptAvailable())
							{
								Receipt nexiReceipt = printAction.reversalPaymentResult.getReceipt();
								for(int j = 0; j < nexiReceipt.getNumberOfRows(); j++)
								{
									ReceiptRow rowObj = nexiReceipt.getRow(j+1);
									List<ReceiptRowAttribute> headerAttribute = rowObj.getAttributes();
									String rowText = rowObj.getText();
									StileCarattere attribute = StileCarattere.Normale;
									
									if (headerAttribute.contains(ReceiptRowAttribute.DOUBLE_HEIGHT))
									{
										attribute = StileCarattere.DoppiaAltezza;
									}
									
									if (headerAttribute.contains(ReceiptRowAttribute.COMPRESSED))
									{
										attribute = StileCarattere.Condensato;
										lineWidth = (68);
									}
									else
									{
										lineWidth = normalLineWidth;
									}

									// All rows go through the width logic, but only rows tagged
									// for the current copy are sent to the printer.
									if (headerAttribute.contains(type))
									{
										Protocol.cmdPrintNonFiscalLine(Center(rowText, lineWidth), attribute);
									}
								}
							}
							
							Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
							Protocol.cmdFormFeed(1);

							Protocol.cmdEndNonFiscalTransaction();
						}
					}
					break;

				case CHIUSURA_SESSIONE:
					if (printAction.closeSessionResult != null)
					{
						Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
						
						if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);

						Protocol.cmdPrintNonFiscalLine(Center("CHIUSURA CONTABILE", lineWidth), StileCarattere.DoppiaAltezza);
						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);

						// This is the width to return to after a condensed row, as in the
						// initialisation receipt.
						int normalLineWidth = lineWidth;
						if (printAction.closeSessionResult.isReceiptAvailable())
						{
							Receipt nexiReceipt = printAction.closeSessionResult.getReceipt();
							for(int j = 0; j < nexiReceipt.getNumberOfRows(); j++)
							{
								ReceiptRow rowObj = nexiReceipt.getRow(j+1);
								List<ReceiptRowAttribute> headerAttribute = rowObj.getAttributes();
								String rowText = rowObj.getText();
								StileCarattere attribute = StileCarattere.Normale;
								
								if (headerAttribute.contains(ReceiptRowAttribute.DOUBLE_HEIGHT))
								{
									attribute = StileCarattere.DoppiaAltezza;
								}
								
								if (headerAttribute.contains(ReceiptRowAttribute.COMPRESSED))
								{
									attribute = StileCarattere.Condensato;
									lineWidth = (68);
								}
								else
								{
									lineWidth = normalLineWidth;
								}
								
								Protocol.cmdPrintNonFiscalLine(Center(rowText, lineWidth), attribute);
							}
						}
						
						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
						Protocol.cmdFormFeed(1);

						Protocol.cmdEndNonFiscalTransaction();
					}
					break;
	
				case TRANSAZIONE_RIFIUTATA:
				case TRANSAZIONE_ACCETTATA:
					if (printAction.makePaymentResult != null)
					{
						// first copy for the merchant, second for the customer
						for (int k = 0; k < 2; k++)
						{
							// Each pass prints only the rows tagged for this copy.
							ReceiptRowAttribute type = (k == 0 ? ReceiptRowAttribute.MERCHANT : ReceiptRowAttribute.CUSTOMER);

							Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
							
							if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

							Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
							
							// TRANSAZIONE_RIFIUTATA shares this branch and differs only in the
							// title.
							String title = (printAction.type == POS_CONNECTOR_PRN_TYPE_ENUM.TRANSAZIONE_ACCETTATA) ? "TRANSAZIONE ACCETTATA" : "TRANSAZIONE RIFIUTATA"; 
							Protocol.cmdPrintNonFiscalLine(Center(title, lineWidth), StileCarattere.DoppiaAltezza);

							if (printAction.makePaymentResult.isReceiptAvailable())
							{
								Receipt nexiReceipt = printAction.makePaymentResult.getReceipt();
								for(int j = 0; j < nexiReceipt.getNumberOfRows(); j++)
								{
									ReceiptRow rowObj = nexiReceipt.getRow(j+1);
									List<ReceiptRowAttribute> headerAttribute = rowObj.getAttributes();
									String rowText = rowObj.getText();
									StileCarattere attribute = StileCarattere.Normale;
									
									// This branch has no condensed handling, so every row is
									// centred on lineWidth.
									if (headerAttribute.contains(ReceiptRowAttribute.DOUBLE_HEIGHT)) attribute = StileCarattere.DoppiaAltezza;

									if (headerAttribute.contains(type))
									{
										// long rows are printed in chunks of 24 characters
										if(rowText.length() > 24){
											// Integer division gives the number of whole
											// 24-character chunks. For example, a 50-character row
											// gives riga = 2, which prints characters 0-23 and
											// 24-47.
											int riga = rowText.length()/24;
											for(int i=0;i<riga;i++){
												Protocol.cmdPrintNonFiscalLine(Center(rowText.substring(i*24, (i*24)+24), lineWidth), attribute);
											}

										}else{
											Protocol.cmdPrintNonFiscalLine(Center(rowText, lineWidth), attribute);
										}
									}
								}
							}
							
							Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
							Protocol.cmdFormFeed(1);

							Protocol.cmdEndNonFiscalTransaction();
						}
					}
					break;
					
				case GENERIC_PRINT:
						
					// The same JSON also carries the CPayPrint payload for a generic print.
					CPayPrint cpayPrint = ReceiptLineUtils.parseJsonGson(printContent, CPayPrint.class);

					Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
					
					if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

					Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);

					for (int i = 0; i < cpayPrint.getReceipt().getRows().size(); i++)
					{
						CPayPrintingItem singleRow = cpayPrint.getReceipt().getRows().get(i);
						
						// Rows without text are skipped. Rows with no CENTER or RIGHT alignment
						// print as they are.
						if (singleRow.getText() == null) continue;
						String singleLine = singleRow.getText();

						StileCarattere attribute = StileCarattere.Normale;
						
						if (singleRow.getAlignment() == TEXT_ALIGNMENT_TYPE.CENTER)
						{
							singleLine = Center(singleRow.getText(), lineWidth);
						}
						else if (singleRow.getAlignment() == TEXT_ALIGNMENT_TYPE.RIGHT)
						{
							singleLine = padRight(singleRow.getText(), lineWidth);
						}							
						
						// The attribute is a single value here, so only one style applies per row.
						if (singleRow.getAttributes() == TEXT_ATTRIBUTE_TYPE.DOUBLE_HEIGHT)
						{
							attribute = StileCarattere.DoppiaAltezza;
						}
						else if (singleRow.getAttributes() == TEXT_ATTRIBUTE_TYPE.BOLD)
						{
							attribute = StileCarattere.Grassetto;
						}
						else if (singleRow.getAttributes() == TEXT_ATTRIBUTE_TYPE.COMPRESSED)
						{
							attribute = StileCarattere.Condensato;
						}

						Protocol.cmdPrintNonFiscalLine(singleLine, attribute);
					}
					
					Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
					Protocol.cmdFormFeed(1);

					Protocol.cmdEndNonFiscalTransaction();
	
					break;

				case PRINT_FROM_PAYMENT:	
						
					// The same JSON also carries the payment Result for this case.
					Result cpayPaymentResult = ReceiptLineUtils.parseJsonGson(printContent, Result.class);

					Result.Receipt cpayPaymentReceipt = cpayPaymentResult.getReceipt();
					
					// Copy 0 is the merchant copy and copy 1 is the customer copy. Worked examples
					// with a double receipt: printType 0 prints copies 0 and 1, printType 1 prints
					// only copy 1, and printType 2 prints only copy 0. A single receipt always
					// prints only copy 0.
					int copia = 0;
					int fine = 1;
					if (cpayPaymentReceipt.isDoubleReceipt()) 
						fine = 2; 

					if (printType == 1 && fine == 2) 
						copia = 1;

					if (printType == 2) 
						fine = 1;

					for (int k = copia; k < fine; k++)
					{
						Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

						if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

						for (int i = 0; i < cpayPaymentReceipt.getRows().size(); i++)
						{
							// Copy 0 prints merchant rows and later copies print customer rows.
							if ( ((k == 0 && cpayPaymentReceipt.getRows().get(i).isMerchant())) ||
								 ((k > 0 && cpayPaymentReceipt.getRows().get(i).isCustomer())) )
							{
								StileCarattere attribute = StileCarattere.Normale;
								
								// Compressed takes priority over double height.
								if (cpayPaymentReceipt.getRows().get(i).isCompressed())
								{
									attribute = StileCarattere.Condensato;
								}								
								else if (cpayPaymentReceipt.getRows().get(i).isDoubleHeight())
								{
									attribute = StileCarattere.DoppiaAltezza;
								}

								Protocol.cmdPrintNonFiscalLine(cpayPaymentReceipt.getRows().get(i).getText(), attribute);
							}
						}
						
						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
						Protocol.cmdFormFeed(1);

						Protocol.cmdEndNonFiscalTransaction();
					}

					break;

				case PRINT_FROM_SERVICE:	
						
					CPayPrint print = ReceiptLineUtils.parseJsonGson(printContent, CPayPrint.class);
					CPayServiceRes.Receipt cpayReceipt = print.getReceiptService();

					// The copy range follows the payment case, except that printType 1 sets copy
					// to 1 even for a single receipt. In that case copy equals end and no copy
					// prints.
					int copy = 0;
					int end = 1;
					
					if (cpayReceipt.isDoubleReceipt()) end = 2; 

					if (printType == 1) copy = 1;
					if (printType == 2) end = 1;

					if(bPrintDriver){
						for (int k = copy; k < end; k++)
						{
							// A non-fiscal document is opened and closed here only when
							// channelBuyRes is true.
							if(channelBuyRes) Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
							
							if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();
	
							for (int i = 0; i < cpayReceipt.getRows().size(); i++)
							{
								// Rows flagged NoCustomerMerchant print in every copy, in addition
								// to the rows for the current copy.
								if ( ((k == 0 && cpayReceipt.getRows().get(i).isMerchant())) ||
									 ((k > 0 && cpayReceipt.getRows().get(i).isCustomer())) ||
									 (cpayReceipt.getRows().get(i).isNoCustomerMerchant()) )
								{
									// Rows without text are skipped even when they match the copy.
									if (cpayReceipt.getRows().get(i).getText() == null) continue;
									String singleLine = cpayReceipt.getRows().get(i).getText();

									if (cpayReceipt.getRows().get(i).getAlignment() != null) {
										if (cpayReceipt.getRows().get(i).getAlignment().equals(TextAlignType.CENTER.getValue()))
											singleLine = Center(cpayReceipt.getRows().get(i).getText(), lineWidth);
										else if (cpayReceipt.getRows().get(i).getAlignment().equals(TextAlignType.RIGHT.getValue()))
											singleLine = padRight(cpayReceipt.getRows().get(i).getText(), lineWidth);
									}
									
									StileCarattere attribute = StileCarattere.Normale;
									
									// Compressed takes priority over double height.
									if (cpayReceipt.getRows().get(i).isCompressed()) attribute = StileCarattere.Condensato;
									else if (cpayReceipt.getRows().get(i).isDoubleHeight()) attribute = StileCarattere.DoppiaAltezza;
	
									Protocol.cmdPrintNonFiscalLine(singleLine, attribute);
								}
							}
							
							Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
							Protocol.cmdFormFeed(1);
	
							if(channelBuyRes) Protocol.cmdEndNonFiscalTransaction();
						}
					}else{
						// rows are printed as footer lines of the open fiscal document
						for (int k = copy; k < end; k++)
						{
							// This uses the same row selection and alignment as the driver branch,
							// but every line is sent as a fiscal footer message in normal style.
							for (int i = 0; i < cpayReceipt.getRows().size(); i++)
							{
								if ( ((k == 0 && cpayReceipt.getRows().get(i).isMerchant())) ||
									 ((k > 0 && cpayReceipt.getRows().get(i).isCustomer())) ||
									 (cpayReceipt.getRows().get(i).isNoCustomerMerchant()) )
								{
									if (cpayReceipt.getRows().get(i).getText() == null) continue;
									String singleLine = cpayReceipt.getRows().get(i).getText();

									if (cpayReceipt.getRows().get(i).getAlignment() != null) {
										if (cpayReceipt.getRows().get(i).getAlignment().equals(TextAlignType.CENTER.getValue()))
											singleLine = Center(cpayReceipt.getRows().get(i).getText(), lineWidth);
										else if (cpayReceipt.getRows().get(i).getAlignment().equals(TextAlignType.RIGHT.getValue()))
											singleLine = padRight(cpayReceipt.getRows().get(i).getText(), lineWidth);
									}
									
									StileCarattere attribute = StileCarattere.Normale;
									
									if (cpayReceipt.getRows().get(i).isCompressed()) attribute = StileCarattere.Normale;
									else if (cpayReceipt.getRows().get(i).isDoubleHeight()) attribute = StileCarattere.Normale;

									// The style passed is always Normale, whatever the row flags
									// say.
									Protocol.cmdPrintFiscalLine_printFooterMessage(singleLine, StileCarattere.Normale);
								}
							}
						}
					}
					break;

				default:
					break;
			}
		}
	}


    public final void printReceiptLines(String receiptObjectJson) throws InterruptedException {
        // A null or empty string prints nothing.
        if (receiptObjectJson != null && receiptObjectJson.length() > 0) {
            PosPaymentReceipt receipt = null;
            try {
                receipt = new Gson().fromJson(receiptObjectJson, PosPaymentReceipt.class);
            } catch (Exception exception) {}
                if (receipt != null) {
                String lineStr = "";
                List<String> lines = receipt.getPrintLines();
                // An empty line list opens no non-fiscal document.
                if (!lines.isEmpty()) {
                    Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
                    if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                        Protocol.cmdPrintHeader();
                    }
                    String centeredLine;
                    for (int i = 0; i < lines.size(); i++) {
                        lineStr = lines.get(i);
                        centeredLine = Center(Converti.EcrStringConversion(lineStr), lineWidth);
                        Protocol.cmdPrintNonFiscalLine(centeredLine, StileCarattere.Normale);
                    }
                    Protocol.cmdFormFeed(1);
                    Protocol.cmdEndNonFiscalTransaction();
                }
            }
        }
    }

    /**
     * A null list prints nothing; an empty list still prints the header and the outcome line.
     */
    public final void printPaymentResult(List<com.custom.android.app2pay.Receipt> receiptObjects) {
        if (receiptObjects != null) {
            String lineStr = "";
            try {
                Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
                if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                    Protocol.cmdPrintHeader();
                }
                String centeredLine;
                Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
                // The outcome comes from the static App2Pay._resultFromFragment, which has to be
                // set before this is called.
                lineStr = App2Pay._resultFromFragment.getResult() == Cb2ResponseKUS.Result.OK ? "TRANSAZIONE ACCETTATA" : "TRANSAZIONE RIFIUTATA";
                centeredLine = Center(lineStr, lineWidth);
                Protocol.cmdPrintNonFiscalLine(centeredLine, StileCarattere.DoppiaAltezza);
                Protocol.cmdFormFeed(1);

                for (int i = 0; i < receiptObjects.size(); i++) {
                    lineStr = "";
                    String chars = receiptObjects.get(i).getChars();
                    // Unrecognised character codes print in the normal style.
                    StileCarattere whichCharSet = StileCarattere.Normale;
                    if (chars.equals(Cb2ResponseKUS.Characters.NORMALHEIGHT.getValue())) {
                        whichCharSet = StileCarattere.Normale;
                    }
                    else if (chars.equals(Cb2ResponseKUS.Characters.BOLDNORMALHEIGHT.getValue())){
                        whichCharSet = StileCarattere.Grassetto;
                    }
                    else if (chars.equals(Cb2ResponseKUS.Characters.BOLDDOUBLEHEIGHT.getValue())){
                        // resta lo stile normale
                    }
                    else if (chars.equals(Cb2ResponseKUS.Characters.DOUBLEWIDTH.getValue())){
                        // A double-width request is printed in double height.
                        whichCharSet = StileCarattere.DoppiaAltezza;
                    }
                    else if (chars.equals(Cb2ResponseKUS.Characters.COMPRESSEDFONT.getValue())){
                        whichCharSet = StileCarattere.Condensato;
                    }
                    lineStr = receiptObjects.get(i).getText();
                    centeredLine = Center(lineStr, lineWidth);
                    Protocol.cmdPrintNonFiscalLine(centeredLine, whichCharSet);
                }
                Protocol.cmdFormFeed(1);
                Protocol.cmdEndNonFiscalTransaction();
            } catch (Exception ignored) {}
        }
    }

    public final void printWineemotionBarcode(Scontrino scontrinoToPrint) throws InterruptedException {
        if (StaticState.Impostazioni.wineEmotionEnable) {
            long WineemotionTotAmount = 0;
            boolean wineemotion = false;
            for (int i = 0; i < scontrinoToPrint.Righe.size(); i++) {
                RigaScontrino riga = scontrinoToPrint.Righe.get(i);
                Articoli a = riga.articoli_data;
                if ((a != null) && a.Wineemotion) {
                    double price = a.Prezzo1;
                    // A zero or negative quantity counts the unit price once instead of
                    // multiplying by it.
                    if (riga.Qta > 0) {
                        price = a.Prezzo1 * riga.Qta;
                    }
                    // The total is kept in hundredths, as the division by 100 when printing shows;
                    // for example Prezzo1 12.50 with Qta 2 adds 2500.
                    WineemotionTotAmount = WineemotionTotAmount + Converti.doubleToAbsoluteInteger(price, 2);
                    wineemotion = true;
                }
            }

            if (wineemotion && (WineemotionTotAmount > 0)) {
                int nextProgressive = 0;
                DbManager DB = new DbManager();
                // The progressive is read, adjusted and saved before anything is printed, so a
                // print that fails afterwards still uses up the number.
                nextProgressive = DB.GetNextProgressivoByKey("ProgrWineemotion");
                nextProgressive = WineemotionUtils.getProgressiveOK(nextProgressive);
                DB.updatePreferencesDriverProgressiveCounters("ProgrWineemotion", nextProgressive + "");
                DB.close();

                String barcode = WineemotionUtils.getBarcode(WineemotionTotAmount, nextProgressive);
                Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
                Protocol.cmdFormFeed(1);
                // The amount is padded to lineWidth minus the label length, so label and amount
                // together fill the line and the amount ends at the right edge.
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.item_wineemotion).toUpperCase()+PadLeft(Converti.ArrotondaEccesso((double) WineemotionTotAmount / 100),lineWidth - resources.getString(R.string.item_wineemotion).length(), ' '), StileCarattere.Normale);
                Protocol.cmdBarcode_Print(barcode, BarcodeFormats.ITF, true, 8);
                Protocol.cmdFormFeed(1);
                Protocol.cmdEndNonFiscalTransaction();

            }
        }
    }

    public final void printCustomerDetails(Cliente custData)
    {
        String lineStr = "";
        Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Spettabile_1), StileCarattere.Normale);

        if (custData.RagioneSociale != null) {
            lineStr = Converti.EcrStringConversion(custData.RagioneSociale);
            // Overlong text is cut to lineWidth minus 1 characters, 43 by default.
            if (lineStr.length() > lineWidth) lineStr = lineStr.substring(0, lineWidth - 1);
            Protocol.cmdPrintNonFiscalLine(lineStr, StileCarattere.DoppiaAltezza);
        }

        if (custData.Indirizzo != null) {
            lineStr = Converti.EcrStringConversion(custData.Indirizzo);
            if (lineStr.length() > lineWidth) lineStr = lineStr.substring(0, lineWidth - 1);
            Protocol.cmdPrintNonFiscalLine(lineStr, StileCarattere.Normale);
        }

        if ((custData.CAP != null) || (custData.Comune != null) || (custData.Provincia != null)) {
            lineStr = custData.CAP + " " + Converti.EcrStringConversion(custData.Comune) + " " + custData.Provincia;
            if (lineStr.length() > lineWidth) lineStr = lineStr.substring(0, lineWidth - 1);
            Protocol.cmdPrintNonFiscalLine(lineStr, StileCarattere.Normale);
        }

        if (custData.PartitaIVA != null) {
            lineStr = "P.Iva: " + custData.PartitaIVA;
            if (lineStr.length() > lineWidth) lineStr = lineStr.substring(0, lineWidth - 1);
            Protocol.cmdPrintNonFiscalLine(lineStr, StileCarattere.Normale);
        }


        if (custData.CodiceFiscale != null) {
            lineStr = "C.F.: " + custData.CodiceFiscale;
            if (lineStr.length() > lineWidth) lineStr = lineStr.substring(0, lineWidth - 1);
            Protocol.cmdPrintNonFiscalLine(lineStr, StileCarattere.Normale);
        }

    }

    /**
     * align must not be null; "C" and "R" are matched case-sensitively and any other value
     * left-aligns. The line goes out through the fiscal footer command, not as a non-fiscal line.
     */
    public final void printFooterLine(String txt, String align){
        String textAligned = "";
        if (align.equals("C")){
            textAligned = Center(Converti.EcrStringConversion(txt), lineWidth);
        }
        else if (align.equals("R")){
            textAligned = padLeft(txt, lineWidth - txt.length());
        }
        else{
            // il default è allineato a sinistra
            textAligned = padRight(Converti.EcrStringConversion(txt), lineWidth);
        }
        Protocol.cmdPrintFiscalLine_printFooterMessage(textAligned, StileCarattere.Normale);
    }

    public boolean manageInstantLottery(Scontrino scontrinoToPrint)
    {
        boolean printed = false;
        try
        {
            boolean ticketAvailable = false;
            boolean deviceSupported = false;

            // The printer is only asked about ticket availability on a FusionF; elsewhere
            // deviceSupported stays false.
            if (StaticState.IsFusionF()){
                ticketAvailable = Protocol.doPrintCheckInstantLotteryTicketAvailable();
                deviceSupported = StaticState.Impostazioni.InstantLotteryEnabled && ticketAvailable;
            }

            if (deviceSupported)
            {
                final InstantLotteryHelper helper = new InstantLotteryHelper(context);
                final String jsonResultData = helper.getInstantLotteryPreferenceString("InstantLotteryResult", "");
                if (!jsonResultData.isEmpty()) {
                    final InstantLotteryResult result = InstantLotteryResult.fromJsonString(jsonResultData);
                    if (result != null) {
                        final String myData = Protocol.doGetInstantLotteryCbData();
                        final InstantLotteryResponseCodeDecoded rd = result.findCodeByPrinterData(myData);
                        if (rd != null){
                            InstantLotteryResult.getDateFromPrinterInstantLotteryData(myData);
                            String codeQR = rd.encode(myData);

                            Protocol.doPrintInstantLotteryCb(codeQR);
                            printed = true;
                        }
                    }
                }
            } else {
                // The log shows both conditions, so it is clear whether the setting or the missing
                // ticket stopped the draw.
                logger.lineLog("Lotteria istantanea non eseguita; enabled:" + StaticState.Impostazioni.InstantLotteryEnabled + ", ticketAvailable: " + ticketAvailable);
            }

        } catch (CusProtocolException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // true only when the QR code was sent to the printer; any exception or missing match
        // returns false.
        return printed;
    }

    /**
     * A null customer, or one without split payment, prints nothing.
     */
    public final void printSplitPaymentAmounts(Cliente custData, double VatAmount, double amountToPay) {
        if(custData == null)
            return;
        if(custData.isSplitPayment()) {
            // The amount is padded to lineWidth minus the label, a space and the currency
            // description, so it ends at the right edge.
            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Iva_1) + " " + StaticState.Impostazioni.DescrizioneValuta + PadLeft(Converti.ArrotondaDifetto(VatAmount),lineWidth - ((" " + StaticState.Impostazioni.DescrizioneValuta).length() + resources.getString(R.string.Iva_1).length()) , ' '), StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.amount_to_pay) + " " + StaticState.Impostazioni.DescrizioneValuta + PadLeft(Converti.ArrotondaDifetto(amountToPay),lineWidth - ((" " + StaticState.Impostazioni.DescrizioneValuta).length() + resources.getString(R.string.amount_to_pay).length()) , ' '), StileCarattere.DoppiaAltezza);
            Protocol.cmdFormFeed(2);
            Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.splitpayment_article_p0).toUpperCase(), lineWidth), StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.splitpayment_article_p1).toUpperCase(), lineWidth), StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.splitpayment_article_p2).toUpperCase(), lineWidth), StileCarattere.Normale);
            Protocol.cmdFormFeed(1);
        }
    }

    public String padLeft(String str, int totalWidth) {
        if (totalWidth == 0) {
            return str; // a width of 0 is not a valid format width
        }

        return String.format("%1$" + totalWidth + "s", str);
    }

    public String padRight(String str, int totalWidth) {
        if (totalWidth == 0) {
            return str; // a width of 0 is not a valid format width
        }

        return String.format("%1$-" + totalWidth + "s", str);
    }

    public void printQRCodePostePay(String qrcode) throws InterruptedException {
        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        Protocol.cmdFormFeed(1);
        Protocol.cmdBarcode_Print(qrcode, BarcodeFormats.QRCODE,true,20);
        Protocol.cmdFormFeed(1);
        Protocol.cmdEndNonFiscalTransaction();
    }



    public void setDisplayText(String row1, String row2, boolean clearDisplay)
    {
        // The euro sign is replaced with a space before the text goes to the display; null rows
        // are not accepted.
        row1 = row1.replace("€"," ");
        row2 = row2.replace("€"," ");
        Protocol.cmdDisplay_PrintText(row1, row2);
        // The 35-column padding only right-aligns the rows in the log and does not change what the
        // display shows.
        logger.lineLog("Stampa a Display \r\n"+PadLeft(" ", 35 - row1.trim().length(), ' ') + row1.trim()+"\r\n"+PadLeft(" ", 35 - row2.trim().length(), ' ') + row2.trim());
    }

    //Protocol METHOD IN Wrapper//
    public void doApprendimento(boolean show)
    {
        Protocol.cmdTrainingMode(show);
    }

    public void doAttivaBuffer(boolean show)
    {
        Protocol.cmdSetBufferizzata(show);
    }

    //END: Protocol METHOD IN Wrapper//

    public String doRetrieveStatus(PrinterStatus ps)
    {
        Date curDate = new Date();

        try {
            return Protocol.cmdStatusRequest(curDate, 1, 0);
        }  catch (CusProtocolException e) {
            e.printStackTrace();
        } catch (FiscalPrinterWaitingException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any failure is reported as an empty string, so callers cannot tell a failure apart from
        // an empty status.
        return "";
    }

    public void BindSerialPipe(INetPipe netPipe){
        ProtocolNetPipe = netPipe;
    }

    public void CloseSession(){
    }

    public void GetMachineBrand( String Brand){
        Protocol.cmdMachineInfo_General(0, Brand, "", "", "", "", 0, "");
    }

    public void GetMachineName( String MachineName){
        Protocol.cmdMachineInfo_General(0, "", MachineName, "", "", "", 0, "");
    }

    public void GetFiscalSN(){
        Protocol.cmdMachineInfo_General(0, "", "", "", "", "", 0, "");
    }

    public void OpenDrawer(){
        Protocol.cmdOpenDrawer();
    }

    public void RistampaDocNum( String Doc){
        Protocol.ReprintDocNum(Doc);
    }

    public void SetReparti(List<Reparti> Reparti){
        Protocol.setReparti(Reparti);
    }

    public void GetFiscalMemoryInfo(FiscalMemoryStatus FM){
        Protocol.cmdFiscalMemoryStatus(FM.Size, FM.FiscalizationDate, FM.ZClosures, FM.RemainingZClosures, FM.VatChanges, FM.DateTimeChanges, FM.PrinterDisconnections, FM.RamResets);
    }

    public void GetEjInfo(int p, float progress, String text){
        Protocol.cmdElectronicJournalStatus(p, text, progress );
    }

    public void GetDateAndTime(Date dt){
        Protocol.cmdStatusRequest(dt, 0, 0);
    }

    public void GetMachineStatusRT(){
        Protocol.cmdMachineInfo_StatusRT();
    }

    public void checkKindPendingDocument(){
        Protocol.checkKindPendingDocument();
    }


    /**
     * Every space in the result is replaced, including spaces already inside originalString, so a
     * non-space padding character also fills the gaps between words.
     */
    public String PadLeft(String originalString, int length, char paddingCharacter) {
        String replaceStr = String.format("%1$" + length+"s" , originalString);
        return replaceStr.replace(' ', paddingCharacter);
    }

    public String PadRight(String originalString, int length, char paddingCharacter) {
        String replaceStr =  String.format("%1$-" + (length)+"s" , originalString);
        return replaceStr.replace(' ', paddingCharacter);
    }

    /**
     * Unlike PadLeft, a length of 0 returns originalString unchanged instead of going to
     * String.format.
     */
    public String padLeft(String originalString, int length, char paddingCharacter) {
        if (length == 0) {
            return originalString;
        }
        return String.format("%1$" + length + "s", originalString).replace(' ', paddingCharacter);
    }

    public String padRight(String originalString, int length, char paddingCharacter) {
        if (length == 0) {
            return originalString;
        }
        return String.format("%1$-" + length + "s", originalString).replace(' ', paddingCharacter);
    }

    public String buildNonFiscalItemNoPrice(RigaScontrino scontrinoRow, boolean IsNegativeVoided, boolean IsAnnullato) {
        String qta = "";
        String desc = "";

        int softLength = 6; //Lunghezza "fissa" della quantità
        Converti.ArrotondaEccesso(scontrinoRow.getPrezzo());
        double quantity = Math.abs(scontrinoRow.Qta);
        // When the quantity has grown past QtaHistory, only the part added since then is printed;
        // for example Qta 5 with QtaHistory 3 prints 2.
        if(scontrinoRow.Qta > scontrinoRow.QtaHistory)
            quantity = scontrinoRow.Qta - scontrinoRow.QtaHistory;
        // Variant and ingredient rows show a sign prefix in place of a quantity, and the quantity
        // column holds a single space.
        if (scontrinoRow.articoli_data!=null && (scontrinoRow.articoli_data.categoria_data.CategoriaVarianti || scontrinoRow.articoli_data.categoria_data.CategoriaIngrediente)) {
            desc = scontrinoRow.getNegativeVariant() ? " - " : " + ";
            qta = " ";
        } else {
            // con i flag di stampa 1 o 0x10 la quantità non viene stampata
            if ((scontrinoRow.printFlag & 1) != 0 || (scontrinoRow.printFlag & 0x10) != 0) {
                qta = "";
            }
            else {
                // On a negative void, a positive quantity is printed negated.
                qta = Converti.ArrotondaEccesso( IsNegativeVoided && (quantity > 0) ? quantity * -1 : quantity  );
            }
        }

        // A whole quantity loses its decimals, for example "2,00" becomes "2"; other decimals are
        // kept.
        String qtaNoDecimals = qta.replace(",00","");

        // The quantity column is padded to softLength, 6 characters, so descriptions line up.
        qta = padRight(qtaNoDecimals, softLength);

        // con la feature 100 attiva si usa la DescrizioneComande dell'articolo, se presente
        if (SecureKeyClass.isEnabledFeatures(100)) {
            if (scontrinoRow.articoli_data!=null && scontrinoRow.articoli_data.DescrizioneComande !=null && !scontrinoRow.articoli_data.DescrizioneComande.equals(""))
                desc = desc +scontrinoRow.articoli_data.DescrizioneComande ;
            else
                desc = desc + scontrinoRow.Descrizione;
        }
        else
            desc = desc + scontrinoRow.Descrizione;

        if((scontrinoRow.printFlag & 1) != 0 || (scontrinoRow.printFlag & 0x10) != 0) {
            desc = "  [" + Converti.EcrStringConversion(desc) + "]";
            if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
            {
                // With the key present and feature 113 on, the quantity column keeps only its own
                // width, with no alignment padding.
                qta = padRight(qtaNoDecimals, 1);
            }
        }else
        {
            desc = Converti.EcrStringConversion(desc);
            if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                if (scontrinoRow.articoli_data!=null && (scontrinoRow.articoli_data.categoria_data.CategoriaVarianti || scontrinoRow.articoli_data.categoria_data.CategoriaIngrediente))
                    qta = padRight(qtaNoDecimals, 1);
            }
        }
        int skip = 6;

        // The description is capped at lineWidth minus 6, 38 characters by default; the brackets
        // and sign prefix count toward that limit.
        if(desc.length() > (lineWidth - skip))
            desc = desc.substring(0, lineWidth - skip);

        // The measure suffix is only added for voided rows with a measure type above 0, and it is
        // appended after the cap above, so the returned line can be longer than lineWidth.
        if(scontrinoRow.articoli_data!=null && scontrinoRow.articoli_data.getTipoMisura()>0 && IsNegativeVoided)
        {
            String MisuraQ = "";
            double ValoreMisura = scontrinoRow.articoli_data.getValoreMisura();
            // Values below 1000 are shown as grams, otherwise divided by 1000 as kilograms; for
            // example 1500 becomes "1.5Kg".
            if(ValoreMisura < 1000.00){
                MisuraQ = ValoreMisura+" g";
            }
            else {
                MisuraQ = ValoreMisura/1000+"Kg";
            }



            // Type 2 uses the same threshold with millilitres and litres.
            if(scontrinoRow.articoli_data.getTipoMisura()==2) {
                if(ValoreMisura < 1000.00){
                    MisuraQ = ValoreMisura+" ml";
                }
                else {
                    MisuraQ = ValoreMisura/1000+"L";
                }
            }

            // A measure value of -1 leaves the description without the measure suffix.
            if(ValoreMisura != -1)
                desc = desc +"("+ MisuraQ+ " x " + Converti.ArrotondaEccesso(scontrinoRow.articoli_data.getPrezzoOriginale()) + " " + StaticState.Impostazioni.getSimboloValuta() + ")";
        }

        String colonna = qta + desc;

        logger.lineLog("Stampo riga comanda : " + colonna);

        return colonna;
    }

    public void doAttivaBuzzer(boolean z) {
        this.Protocol.cmdSetBuzzer(z);
    }

    public void doBreakDGFE() {
        this.Protocol.cmdBreakDGFE();
    }

    public void doChangeDGFE() {
        this.Protocol.cmdNewDGFE();
    }

    public void doFiscalClose(String str) {
        this.Protocol.cmdZeroset(str, CusProtocolImpl.Zerosets.Fiscal);
    }

    public void doFiscalCloseWait() {
        this.Protocol.cmdZerosetWait();
    }

    public void doNonfiscalClose() {
        // Unlike doFiscalClose, no caller text is passed; the empty string fills that argument.
        this.Protocol.cmdZeroset("", CusProtocolImpl.Zerosets.NonFiscalOnPrinter);
    }

    public void doOpenPaperCover() {
        this.Protocol.doOpenPaperCover();
    }

    public void doPaperFeed() {
        // Always feeds with 2; callers cannot choose the amount.
        this.Protocol.cmdFormFeed(2);
    }

    public void doReprintDoc() {
        this.Protocol.cmdReprintDoc();
    }

    public void doResetPrinter() {
        this.Protocol.cmdSoftReset();
    }

    public void doSetContastoDisplay(int i) {
        this.Protocol.setContastoDisplay(i);
    }

    public void doStampa_DGFE(Date dataInizio, Date dataFine) {
        this.Protocol.cmdPrintDGFE(dataInizio, dataFine);
    }

    public void doStampa_MEM(Date dataInizio, Date dataFine) {
        this.Protocol.cmdPrintMEM(dataInizio, dataFine);
    }

    public void doVerificaPeriodica() {
        this.Protocol.cmdPeriodicControl();
    }

    public final void sendAndWait(int i, String str, boolean z) throws InterruptedException {
        // Same as printAction with the last argument fixed to true; InterruptedException reaches
        // the caller.
        printAction(i, str, z, true);
    }

    public String getDate() {
        return this.Protocol.cmdGetDate();
    }

    public String getDateTime() {
        return this.Protocol.cmdGetDateTime();
    }

    public void getStepPrinter() {
        this.Protocol.cmdPrinterStep(false);
    }

    /* amounts are given in hundredths */
    public final void setClienteAmounts(Cliente cliente, long vatAmount, long amountToPay) {
        // Both amounts go through the same conversion with 2 as the scale argument, matching the
        // hundredths noted above.
        printSplitPaymentAmounts(cliente, Converti.longToRelativeDouble(vatAmount, 2), Converti.longToRelativeDouble(amountToPay, 2));
    }

    public void setDateAndTime(Date date) {
        this.Protocol.cmdSetDate(date);
    }

    public void setDisplayClear() {
        this.Protocol.cmdDisplay_Clear();
    }

    public void setDisplayStandbyText(String str) {
        this.Protocol.cmdDisplay_SetStandbyText(str);
    }

    public void setHeader(int i, String str, int i2) {
        this.Protocol.cmdHeadDef(i, str, i2);
    }

    public void setHeaderLines(int i) {
        this.Protocol.cmdSetHeaderLines(i);
    }

    public void setProgrChiusura() {
        // Integer.parseInt throws NumberFormatException if the printer returns an empty, null or
        // non-numeric number, and the current receipt is left unchanged.
        StaticState.ScontrinoCorrente.setProgressivoChiusura(Integer.parseInt(this.Protocol.getChiusuraNum()));
    }

    public void setProgrScontrino() {
        // Same parsing rule as setProgrChiusura, applied to the receipt number.
        StaticState.ScontrinoCorrente.setProgressivoScontrino(Integer.parseInt(this.Protocol.getScontrinoNum()));
    }


}

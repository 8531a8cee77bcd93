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

public class Wrapper
{
	public INetPipe ProtocolNetPipe = null;
	public Context context;
	public Resources resources;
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

				qtaPadded = BuilderAppender.concatToBuilder(qtaPadded, padded).append(padRight(" ", spaceForDescription - padded.length())).toString();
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

				qtaPadded = BuilderAppender.concatToBuilder(qtaPadded, padded).append(padRight(" ", spaceForDescription - padded.length())).toString();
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
				aliquota = StringBuilderFactory.create(aliquota).append((int)com.custom.posa.dao.Iva).toString();
			}
			else if(com.custom.posa.dao.Iva != 0) {
                aliquota = Converti.intero(com.custom.posa.dao.Iva);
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

				qtaPadded = BuilderAppender.concatToBuilder(qtaPadded, padded).append(padRight(" ", spaceForDescription - padded.length())).toString();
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


}

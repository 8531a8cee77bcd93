package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.PaymentInfo;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import unnamed.StringBuilderFactory;
import unnamed.UrlBuilder;
import unnamed.DatePickerButtonListener;
import unnamed.IntIdWhereClause;
import unnamed.StringAppender;
import unnamed.TextWrapper;

/**
 * The String.format calls use the device's default locale, so decimal separators follow it.
 */
@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {
	/**
	 * These command sequences are static and therefore shared by every instance.
	 */
	public static Integer[] Cmd_AcousticBuzz;
	public static Integer[] Cmd_RigaNormale;
	public static Integer[] Cmd_RigaMediaGrass;
	public static Integer[] Cmd_PrintAndFeed;
	public static Integer[] Cmd_PaperCut;
	public static Integer[] Cmd_Newline;
	
	public DatiStampante datiStampante;
	public CommPort commPort;
	/**
	 * The 27-column default holds only until a non-60mm call replaces it. The field is not reset,
	 * so later calls keep the last printer width.
	 */
	public int larghezza = 27;

	public ArrayList buffer = new ArrayList<>();

	// Prints the statistics report carried by the current receipt.
	public final StampanteListener.RispostaStampante printStatistics()
			throws IOException {
		Scontrino oScontrino = datiStampante.scontrino;
		
		// The cover is checked and the width chosen before the receipt is null-checked, so an open
		// cover is reported even when there is nothing to print.
		int errore = readCoverStatus();
		
		if(errore != 0)
			return fromErrorCode(errore);
		
		if(!datiStampante.Carta60mm)
			larghezza = getPrinterWidth();

		if (oScontrino == null)
			return StampanteListener.RispostaStampante.DOC_EMPTY;

		ArrayList outcommands = new ArrayList();
		
		int statType = oScontrino.getStatisticheTipo();

		writeOutputStreamHeaderInt(outcommands, larghezza);
		
		writeOutputStreamSeparatorLine(outcommands, larghezza);
		writeOutputStream(outcommands, Cmd_RigaNormale);
		String operatore = padLeft(resource.getString(R.string.Numero) + ": " + String.valueOf(oScontrino.getProgressivoScontrino()), larghezza, ' ');

		writeOutputStream(outcommands, operatore);
		writeOutputStream(outcommands, Cmd_Newline);
		
		// totale and subTotale are declared once for the whole report and carry across sections.
		// subTotale is zeroed after each printed subtotal; totale never is.
		double totale = 0;
		double subTotale = 0;
		
		// Sentinel for "no group yet". The first grouped row always differs from it (unless its
		// group is literally "xyz"), so its header is printed but no empty subtotal comes before
		// it.
		String statGroup = "xyz";
		
		for (int i = 0; i < oScontrino.getStatistiche().size(); i++) {
			RigheStatistiche statistiche = (RigheStatistiche) oScontrino.getStatistiche().get(i);
			
			writeOutputStreamSeparatorLine(outcommands, larghezza);
			writeOutputStream(outcommands, Cmd_RigaMediaGrass);
			
			String descrizione = statistiche.Descrizione;
			// The marker goes on every section title whenever the receipt is flagged with
			// preconto.
			if(oScontrino.getStatisticeHasPreconto()){
				descrizione = StringAppender.concat(descrizione, " (*)");
			}
            writeOutputStream(outcommands, IntIdWhereClause.center(descrizione, larghezza, 2, this, " ", new StringBuilder(), descrizione));
			writeOutputStream(outcommands, Cmd_Newline);
			
			if(statType == R.string.stat_u88){
				
				if(statistiche.From != null && statistiche.From.length() > 0 && statistiche.To != null && statistiche.To.length() > 0){
					
					
					writeOutputStream(outcommands, Cmd_RigaNormale);
					writeOutputStream(outcommands, padLeft("-", larghezza, '-'));
					writeOutputStream(outcommands, Cmd_Newline);
					StringBuilderFactory.appendAndWrite(new StringBuilder().append(resource.getString(R.string.Date_From)), 
							padLeft(statistiche.From, larghezza - resource.getString(R.string.Date_From).length(), ' '), outcommands);
					
					writeOutputStream(outcommands, Cmd_Newline);
					

					StringBuilderFactory.appendAndWrite(new StringBuilder().append(resource.getString(R.string.Date_To)), 
							padLeft(statistiche.To, larghezza - resource.getString(R.string.Date_To).length(), ' '), outcommands);

					writeOutputStream(outcommands, Cmd_Newline);
				}
				
				
				writeOutputStream(outcommands, padLeft("-", larghezza, '-'));
				
				if(oScontrino.getStatisticheCancellazioniNumber() > 0){
					writeOutputStream(outcommands, padLeft(resource.getString(R.string.numero_azzeramenti) + " " + String.valueOf(oScontrino.getStatisticheCancellazioniNumber()), larghezza, ' '));
					writeOutputStream(outcommands, padLeft("-", larghezza, '-'));
				}
				
				writeOutputStream(outcommands, Cmd_RigaNormale);
				writeOutputStream(outcommands, padLeft(" ", larghezza, ' '));
				writeOutputStream(outcommands, Cmd_Newline);
				
				writeOutputStream(outcommands, Cmd_RigaNormale);
				
				final String malformed = resource.getString(R.string.Descrizione);
				
				final String importo = resource.getString(R.string.QuantitaEstesa);
				
				
				String libero = padRight("", 5);
				writeOutputStream(outcommands, libero);
				
				writeOutputStream(outcommands, malformed);
				
				final String spostamento = importo;
				final StringBuilder extract = new StringBuilder();
				final int trasduttore = 25;
				// The column header is right-aligned in a fixed 25 columns after 5 blank ones. It
				// does not follow larghezza.
				writeOutputStream(outcommands, TextWrapper.alignRight(spostamento, trasduttore, this, " ", extract, spostamento));
				
				writeOutputStream(outcommands, Cmd_Newline);
				writeOutputStream(outcommands, Cmd_RigaNormale);

				writeOutputStreamSeparatorLine(outcommands, larghezza);
				
				int j = 0;
				while (j < statistiche.Righe.size()) {
					final RigaStatistica stat = statistiche.Righe.get(j);
					
					final String qta = StringBuilderFactory.newBuilder("").append(stat.Id).toString();
					
					String shortenedDescription;
					
					// Descriptions are cut to 20 characters and then trimmed, so they may end up
					// shorter than 20.
					if(stat.Descrizione.length() >= 20)
						shortenedDescription = stat.Descrizione.substring(0, 20).trim();
					else
						shortenedDescription = stat.Descrizione;
					
					// Quantita is truncated to int before conversion, so any fraction is dropped.
					String qta_s = String.format("%.3f", Converti.integerToRelativeDouble((int)stat.Quantita, 3));

					writeOutputStream(outcommands, padRight(qta, 5));
					int strCorpo = shortenedDescription.length();

					// The row is a 5-column id, the description, padding, and an 11-column
					// quantity, so the padding is larghezza minus the text length minus 16.
					writeOutputStream(outcommands, 
							shortenedDescription + padRight(" ", larghezza - (strCorpo + 16)));

					
					writeOutputStream(outcommands, TextWrapper.alignRight(qta_s, 11, this, " ", new StringBuilder(), qta_s));
					writeOutputStream(outcommands, Cmd_Newline);
					// In this report the subtotal sums quantities, not amounts, and it is printed
					// only when non-zero.
					subTotale += Converti.ArrotondaDifettoDouble(stat.Quantita);

					++j;
				}
				
				if(subTotale != 0){
					final String sottoTotale_str = String.format("%.3f", Converti.integerToRelativeDouble((int)subTotale, 3));
					
					//vado a capo con striscio per totale quantità
					writeOutputStream(outcommands, Cmd_RigaMediaGrass);
					writeOutputStream(outcommands, padLeft("--------------", larghezza));
					writeOutputStream(outcommands, Cmd_Newline);
					
					final StringBuilder stringbuilder6 = new StringBuilder();
					UrlBuilder.appendResource(resource, R.string.Totale, stringbuilder6, " ");
					
					final String aString6 = DatePickerButtonListener.appendResourceAndValue(resource, R.string.mono4_txt_col6_lbl, stringbuilder6, "  : ", sottoTotale_str);

					writeOutputStream(outcommands, Cmd_RigaMediaGrass);
					
					writeOutputStream(outcommands, TextWrapper.alignRight(aString6, larghezza, this, " ", new StringBuilder(), aString6));
					writeOutputStream(outcommands, Cmd_Newline);
					subTotale = 0;
				}
				
				writeOutputStreamSeparatorLine(outcommands, larghezza);
			}else if(statType == R.string.stat_magazzino){
				
				writeOutputStreamSeparatorLine(outcommands, larghezza);
				
				final String merce = resource.getString(R.string.min_qta);
				final String tipoRiga = resource.getString(R.string.Descrizione);
				final String offset = resource.getString(R.string.Giacenza);
				
				String libero = padRight(tipoRiga, 3);
				writeOutputStream(outcommands, libero);
				libero = padRight(" ", larghezza - merce.length() - 20) + merce;
				writeOutputStream(outcommands, libero);
				
				writeOutputStream(outcommands, TextWrapper.alignRight(offset, 7, this, " ", new StringBuilder(), offset));
				writeOutputStream(outcommands, Cmd_Newline);
				writeOutputStream(outcommands, Cmd_RigaNormale);

				int righe = larghezza - (merce.length() + tipoRiga.length() + 7);
				righe = righe + 5;
				righe = righe - offset.length();
				
				libero = padRight(tipoRiga, tipoRiga.length() + 7, ' ');
				libero = padRight(merce, merce.length() + righe, ' ');
				libero = padRight(offset, 0, ' ');
				
				
				writeOutputStreamSeparatorLine(outcommands, larghezza);
				
				int j = 0;
				while (j < statistiche.Righe.size()) {
					final RigaStatistica stat = statistiche.Righe.get(j);
					final String importo = StringBuilderFactory.newBuilder("").append(stat.Imponibile).toString();
					
					final String qta = StringBuilderFactory.newBuilder("").append(stat.Importo).toString();
					String substring = stat.Descrizione;
					if (substring.length() >= 20) {
						substring = substring.substring(0, 20).trim();
					}

					// The description is padded to larghezza-20, then two 10-wide right-aligned
					// columns follow. Example: width 48 and 20 characters gives 8 + 10 + 10.
					writeOutputStream(outcommands, StringBuilderFactory.newBuilder(substring).append(padRight("", larghezza - (substring.length() + 20), ' ')).append(padLeft(importo, 10, ' ')).append(padLeft(qta, 10, ' ')).toString());
					
					writeOutputStream(outcommands, Cmd_Newline);
					++j;
				}

				writeOutputStreamSeparatorLine(outcommands, larghezza);
			}else{
				
				// Dates are printed only when both From and To are non-empty.
				if(statistiche.From != null && statistiche.From.length() > 0 && statistiche.To != null && statistiche.To.length() > 0){
					
					
					writeOutputStream(outcommands, Cmd_RigaNormale);
					writeOutputStream(outcommands, padLeft("-", larghezza, '-'));
					writeOutputStream(outcommands, Cmd_Newline);
					
					// Cash-keeper reports show only the To value, right-aligned, not the From/To
					// pair.
					if(statType == R.string.stat_solvitec || 
							statType == R.string.stat_solvitec_box ||
							statType == R.string.stat_solvitec_tot ||
							statType == R.string.stat_emptycashkeeper){
						
						
						if(statType == R.string.stat_emptycashkeeper){
							Operatore operatoreCorrente = StaticState.OperatoreCorrente;
							// The operator line is printed only when there is a current operator.
							// A non-empty clerk name from payment info replaces the operator's own
							// name.
							if(operatoreCorrente != null){
								String operator = operatoreCorrente.Nome;
								
								PaymentInfo paymentInfo = datiStampante.payment_info;
								if(paymentInfo != null)
									if(!paymentInfo.clerkName.equals(""))
										operator = datiStampante.payment_info.clerkName;
								writeOutputStream(outcommands, Cmd_RigaNormale);
								writeOutputStream(outcommands, DatePickerButtonListener.appendResourceAndValue(resource, R.string.Operatore, new StringBuilder(), ": ", operator));
								writeOutputStream(outcommands, Cmd_Newline);
								writeOutputStream(outcommands, Cmd_Newline);
							}
						}
						
						writeOutputStream(outcommands, padLeft(statistiche.To, larghezza, ' '));
					}else{
						StringBuilderFactory.appendAndWrite(new StringBuilder().append(resource.getString(R.string.Date_From)), 
								padLeft(statistiche.From, larghezza - resource.getString(R.string.Date_From).length(), ' '), outcommands);
						
						writeOutputStream(outcommands, Cmd_Newline);
						
		
						StringBuilderFactory.appendAndWrite(new StringBuilder().append(resource.getString(R.string.Date_To)), 
								padLeft(statistiche.To, larghezza - resource.getString(R.string.Date_To).length(), ' '), outcommands);
					}
					
					writeOutputStream(outcommands, Cmd_Newline);
					
				}
				
				writeOutputStream(outcommands, padLeft("-", larghezza, '-'));
				
				if(oScontrino.getStatisticheCancellazioniNumber() > 0){
					writeOutputStream(outcommands, padLeft(resource.getString(R.string.numero_azzeramenti) + " " + String.valueOf(oScontrino.getStatisticheCancellazioniNumber()), larghezza, ' '));
					writeOutputStream(outcommands, padLeft("-", larghezza, '-'));
				}
				
				writeOutputStream(outcommands, Cmd_RigaNormale);
				writeOutputStream(outcommands, padLeft(" ", larghezza, ' '));
				writeOutputStream(outcommands, Cmd_Newline);
				
				writeOutputStream(outcommands, Cmd_RigaNormale);
				
				
				if(statType == R.string.stat_iva){
					final StringBuilder stringbuilder6 = new StringBuilder();
					UrlBuilder.appendResource(resource, R.string.Totale, stringbuilder6, " ");
					stringbuilder6.append(StaticState.Impostazioni.DescrizioneValuta);
					final String importo = stringbuilder6.toString();
					final String qta = resource.getString(R.string.Iva);
					final String substring = resource.getString(R.string.Imponibile);
					// This needs the Descrizione resource to have at least 9 characters. The
					// header is 10 + 10 + 10 + 12 = 42 wide.
					writeOutputStream(outcommands, StringBuilderFactory.newBuilder(resource.getString(R.string.Descrizione).substring(0, 9) + ".").append(padLeft(substring, 10, ' ')).append(padLeft(qta, 10, ' ')).append(padLeft(importo, 12, ' ')).toString());
					

				}else{
					final String importo = resource.getString(R.string.Importo);
					final String qta = resource.getString(R.string.Descrizione);
					
					String libero = padRight(resource.getString(R.string.Quantita), 5);
					writeOutputStream(outcommands, libero);
					writeOutputStream(outcommands, qta);
					libero = padRight(" ", larghezza - qta.length() - 13);
					writeOutputStream(outcommands, libero);
					writeOutputStream(outcommands, TextWrapper.alignRight(importo, 7, this, " ", new StringBuilder(), importo));
					writeOutputStream(outcommands, Cmd_Newline);

				}
				
				writeOutputStreamSeparatorLine(outcommands, larghezza);
				
				int j = 0;
				
				while (j < statistiche.Righe.size()) {
					final RigaStatistica stat = statistiche.Righe.get(j);
					final String descrizioneRiga = stat.Descrizione;
					
					// Rows that are themselves totals are skipped
					if (descrizioneRiga != null && !descrizioneRiga.contains(resource.getString(R.string.Totale))) {
					
						if(statistiche.usaRagruppamento){
							// A null group is stored back as an empty string, so ungrouped rows
							// form one group with an empty header.
							if(stat.Gruppo == null)
								stat.Gruppo = "";
							if( !stat.Gruppo.equals(statGroup) ){
								
								// On a group change, the previous group's subtotal is printed
								// before the new header, except for the first group.
								if(!statGroup.equals("xyz")){
									final String sottoTotale_str = Converti.ArrotondaEccesso(subTotale);

									String line = padLeft("---------", larghezza);
									
									writeOutputStream(outcommands, line);
									writeOutputStream(outcommands, Cmd_Newline);

									writeOutputStream(outcommands, Cmd_RigaMediaGrass);

									final StringBuilder stringbuilder6 = new StringBuilder();
									writeOutputStream(outcommands, TextWrapper.alignRight(sottoTotale_str, larghezza, this, " ", stringbuilder6, sottoTotale_str));
									
									writeOutputStream(outcommands, Cmd_RigaNormale);

									writeOutputStream(outcommands, Cmd_Newline);
									
									subTotale = 0;
								}

								statGroup = stat.Gruppo;
								String stampCommand = statGroup;
								
								writeOutputStream(outcommands, Cmd_Newline);

								writeOutputStream(outcommands, Cmd_RigaMediaGrass);
								writeOutputStream(outcommands, stampCommand);
								writeOutputStream(outcommands, Cmd_RigaNormale);

								writeOutputStream(outcommands, Cmd_Newline);
								writeOutputStream(outcommands, Cmd_RigaNormale);

								
								writeOutputStream(outcommands, padLeft("-", larghezza, '-'));

								writeOutputStream(outcommands, Cmd_Newline);
								
							}
						}
					
						if(statType == R.string.stat_iva){

							final String importo = Converti.ArrotondaDifetto(stat.Imponibile);
							// VAT is computed as Importo minus Imponibile, with both values
							// rounded down before subtracting.
							final String qta = Converti.ArrotondaEccesso(Converti.ArrotondaDifettoDouble(stat.Importo) - Converti.ArrotondaDifettoDouble(stat.Imponibile));
							final String substring = Converti.ArrotondaDifetto(stat.Importo);
							
							writeOutputStream(outcommands, Cmd_RigaNormale);
							// The three amount columns take 10+10+12 = 32 characters, and the
							// padding fills the rest of the line after the description.
							writeOutputStream(outcommands, stat.Descrizione + padRight("", larghezza - (stat.Descrizione.length() + 32), ' ') + padLeft(importo, 10, ' ') + padLeft(qta, 10, ' ') + padLeft(substring, 12, ' '));
							writeOutputStream(outcommands, Cmd_Newline);
							
							final String descrizionea = stat.Descrizione;
							
							StringBuilder stringbuilder6 = new StringBuilder();
							UrlBuilder.appendResource(resource, R.string.Totale, stringbuilder6, " ");
							stringbuilder6.append(StaticState.Impostazioni.DescrizioneValuta);
							if (descrizionea.contains(stringbuilder6.toString())) {
								writeOutputStream(outcommands, Cmd_Newline);
							}
							else if(!(stat.Descrizione.equals(Scontrino.TipoDocumento.buonoSconto.toString()) || 
									(stat.Descrizione.equals(Scontrino.TipoDocumento.fattura_buoni_pasto.toString())) ||
									(stat.Descrizione.equals(Scontrino.TipoDocumento.fattura_riepilogativa.toString())) )){

								totale += stat.Importo;
								subTotale += stat.Importo;
							}
						}else{
							final String importo = Converti.ArrotondaDifetto(stat.Importo);
							String qta = Converti.doubleToString(stat.Quantita);

							// A zero quantity leaves the quantity column blank.
							if (stat.Quantita == 0) {
								qta = "";
							}
							
							writeOutputStream(outcommands, Cmd_RigaNormale);
							writeOutputStream(outcommands, padRight(qta, 5));
							
							String shortenedItemDescription = stat.Descrizione;
							
							// The cut leaves at most larghezza-17 characters, which keeps the
							// padding below at least one column. Example: width 48 and a
							// 40-character text gives 31 chars; 5 + 31 + 1 + 11 = 48.
							if(shortenedItemDescription != null && shortenedItemDescription.length() >= (larghezza - 16 )){
								shortenedItemDescription = shortenedItemDescription.substring(0, larghezza - 16 - 1).trim();
							}
							
							
							writeOutputStream(outcommands, 
									StringBuilderFactory.newBuilder(shortenedItemDescription).append(padRight(" ", larghezza - (shortenedItemDescription.length() + 16))).toString());
							
							writeOutputStream(outcommands, TextWrapper.alignRight(importo, 11, this, " ", new StringBuilder(), importo));
							writeOutputStream(outcommands, Cmd_Newline);
							
							StringBuilder stringbuilder6 = new StringBuilder();
							final String descrizioneb = stat.Descrizione;
							UrlBuilder.appendResource(resource, R.string.Totale, stringbuilder6, " ");
							stringbuilder6.append(StaticState.Impostazioni.DescrizioneValuta);
							if (descrizioneb.contains(stringbuilder6.toString())) {
								writeOutputStream(outcommands, Cmd_Newline);
							}
							else if(!(stat.Descrizione.equals(Scontrino.TipoDocumento.buonoSconto.toString()) || 
									(stat.Descrizione.equals(Scontrino.TipoDocumento.fattura_buoni_pasto.toString())) ||
									(stat.Descrizione.equals(Scontrino.TipoDocumento.fattura_riepilogativa.toString()))
									)){
								totale += stat.Importo;
								subTotale += stat.Importo;
							}
						}
					}
					++j;
				}

				// This flushes the subtotal of the last group, or of the whole section when
				// grouping is off. A zero sum prints nothing.
				if (subTotale != 0) {

					
					final String sottoTotale_str = Converti.ArrotondaEccesso(subTotale);

					String line = padLeft("---------", larghezza, ' ');
					writeOutputStream(outcommands, Cmd_RigaNormale);
					writeOutputStream(outcommands, line);
					writeOutputStream(outcommands, Cmd_Newline);

					writeOutputStream(outcommands, Cmd_RigaMediaGrass);

					final StringBuilder stringbuilder6 = new StringBuilder();
					writeOutputStream(outcommands, TextWrapper.alignRight(sottoTotale_str, larghezza, this, " ", stringbuilder6, sottoTotale_str));

					writeOutputStream(outcommands, Cmd_RigaNormale);
					writeOutputStream(outcommands, Cmd_Newline);

					subTotale = 0;
				}
				
				// The VAT report has no grand total line, only the per-group subtotals.
				if(statType != R.string.stat_iva){
					writeOutputStream(outcommands, Cmd_RigaMediaGrass);
					writeOutputStream(outcommands, padLeft("--------------", larghezza));
					writeOutputStream(outcommands, Cmd_Newline);
					
					final StringBuilder stringbuilder7 = new StringBuilder();
					UrlBuilder.appendResource(resource, R.string.Totale, stringbuilder7, " ");
					stringbuilder7.append(StaticState.Impostazioni.DescrizioneValuta);
					stringbuilder7.append("  : ");
					stringbuilder7.append(Converti.ArrotondaEccesso(totale));
	
					final String aString7 = stringbuilder7.toString();
					writeOutputStream(outcommands, Cmd_RigaMediaGrass);
	
					writeOutputStream(outcommands, TextWrapper.alignRight(aString7, larghezza, this, " ", new StringBuilder(), aString7));
	
					writeOutputStream(outcommands, Cmd_Newline);
				}
				
				final Date tmpNow = new Date();
    			// The clock is shifted back by StaticState.DateMillisDiff before formatting. The
    			// machine name is right-aligned to fill what the date leaves.
    			tmpNow.setTime(tmpNow.getTime() - StaticState.DateMillisDiff);
	        		
				final String dateString = Converti.printableFormatFormat().format(tmpNow);
				final int dateStringlen = dateString.length();
    			
				writeOutputStream(outcommands, Cmd_RigaNormale);
				writeOutputStream(outcommands, Converti.printableFormatFormat().format(tmpNow) + padLeft(StaticState.Impostazioni.MachineName, larghezza - dateStringlen, ' '));
			}

			// This block is inside the per-section loop, so each statistics section ends with its
			// own feed, cut and buzz and comes out as a separate slip.
			writeOutputStream(outcommands, Cmd_PrintAndFeed);
			// This raw value goes straight into the list rather than through writeOutputStream,
			// between the feed and the cut.
			outcommands.add(0x8);
			writeOutputStream(outcommands, Cmd_PaperCut);
			writeOutputStream(outcommands, Cmd_AcousticBuzz);
		}
		
    	// All sections are collected in one command list and sent in a single write, so nothing
    	// reaches the printer until the whole report has been built.
    	byte[] towrite = Converti.IntArrayToPrinterByteArray((Integer[])outcommands.toArray(new Integer[outcommands.size()]), Boolean.FALSE);
    		
    	commPort.write(towrite, 0, towrite.length);
    	commPort.flush();
		
		// The same command list that was just written is passed to saveDgfeRecord, and its code
		// becomes the result. An IOException from the write propagates before this runs.
		return fromErrorCode( saveDgfeRecord(outcommands, oScontrino));
	}
	
	/**
	 * A zero width returns the text unchanged. Otherwise spaces are added on the left up to the
	 * width and longer text is never cut, e.g. ("ab", 5) gives "   ab".
	 */
	public String padLeft(String stringa, int dimensione){
		if(dimensione == 0)
			return stringa;
		return String.format(DatePickerButtonListener.concat("%1$", dimensione, "s"), stringa);
	}

	/**
	 * This works like padLeft but pads on the right, e.g. ("ab", 5) gives "ab   ".
	 */
	public String padRight(String stringa, int dimensione){
		if(dimensione == 0)
			return stringa;
		return String.format(DatePickerButtonListener.concat("%1$-", dimensione, "s"), stringa);
	}

	/**
	 * This delegates with false as the first argument.
	 */
	public StampanteListener.RispostaStampante prepComanda(boolean z) throws IOException, InterruptedException {
		return prepComanda(false, z);
	}
}

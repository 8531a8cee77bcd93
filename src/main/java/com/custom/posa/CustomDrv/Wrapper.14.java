package com.custom.posa.CustomDrv;

import android.content.res.Resources;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.PaymentInfo;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;

/**
 * Formats and sends non-fiscal documents (statistics and cash in/out) through Protocol. Separator
 * lines and right alignment are sized to lineWidth columns.
 */
public class Wrapper 
{
	public CusProtocolImpl Protocol;
	public int lineWidth=44;
	public boolean printInProgress=false;
	public DatiStampante printerData;
	public Resources resources;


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
			RigheStatistiche singlaStat=(RigheStatistiche) documento.getStatistiche().get(stat);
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



}

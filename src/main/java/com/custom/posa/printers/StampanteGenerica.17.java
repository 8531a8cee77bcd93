package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.ImpostazioniFields;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Timer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.CenteredText;
import unnamed.PaddedText;
import unnamed.PrintDate;

/**
 * Builds each document as a list of integers that mixes command sequences with text, then converts
 * it once to printer bytes.
 */
@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {

    public static boolean displayErrorPending = false;

    public DatiStampante datiStampante;
    public CommPort commPort;

    public static Integer[] Cmd_AcousticBuzz;
    public static Integer[] Cmd_RigaNormale;
    public static Integer[] Cmd_RigaDoppiaGrass;
    public static Integer[] Cmd_RigaGrass;
    public static Integer[] Cmd_RigaMediaGrass;
    public static Integer[] Cmd_ReverseMode;
    public static Integer[] Cmd_NormalMode;
    public static Integer[] Cmd_PrintAndFeed;
    public static Integer[] Cmd_PaperCut;
    public static Integer[] Cmd_SetGrassetto;
	public static Integer[] Cmd_CashDrawerOpen;
	public static Integer[] Cmd_Newline;
	public static Integer[] Cmd_GSI_1byte;
	public static Integer[] Cmd_GSI_2byte;

    /**
     * Column count for the current paper; 27 is kept for 60 mm paper.
     */
    public int larghezza = 27;

    public ArrayList buffer = new ArrayList();

	public StampanteListener.RispostaStampante stampaStatisticheSimple() throws IOException {
		Scontrino scontrino = datiStampante.scontrino;

		// Cover status is checked before the receipt, so an open cover is reported even when there
		// is nothing to print.
		int ret = readCoverStatus();
		if( ret != 0 )
			return fromErrorCode( ret );

		// With 60 mm paper, larghezza keeps its current value. Since the field persists, that is
		// 27 only until a wider print has replaced it.
		if( datiStampante.Carta60mm == false )
			larghezza = getPrinterWidth();

		if(scontrino==null)
			return StampanteListener.RispostaStampante.DOC_EMPTY;

		// "xyz" marks that no group has been printed yet, so the first group gets a heading but no
		// footer; a real group named xyz would be taken as that first state.
		String GruppoOld = "xyz";

		ArrayList arrayStmp = new ArrayList();

		writeOutputStreamHeaderInt( arrayStmp, larghezza );

		for (int x=0; x<scontrino.getStatistiche().size(); x++) {
			RigheStatistiche Rigastat = (RigheStatistiche) scontrino.getStatistiche().get(x);

			writeOutputStream(arrayStmp, Cmd_Newline);
            writeOutputStream(arrayStmp, Cmd_RigaMediaGrass);
			String descrizione = Rigastat.Descrizione;
			if ( scontrino.getStatisticeHasPreconto() )
				descrizione += " (*)";
			int spazi = (larghezza - descrizione.length()) / 2;
			String stampato = padLeft(" ", spazi) +
					descrizione.toUpperCase();
			writeOutputStream(arrayStmp, stampato);

			writeOutputStream(arrayStmp, Cmd_Newline);
            writeOutputStream(arrayStmp, Cmd_RigaNormale);
			stampato = padLeft(" ", larghezza, ' ');
			writeOutputStream(arrayStmp, stampato);
			writeOutputStream(arrayStmp, Cmd_Newline);

            for (int x1 = 0; x1 < Rigastat.Righe.size(); x1++) {
                RigaStatistica rigaEst = Rigastat.Righe.get(x1);
                if( rigaEst.DataRiferimento!=null ) {
                    try {
						// Only the first DataRiferimento entry is parsed, as yyyy-MM-dd. If it
						// fails to parse, both date lines are skipped but the blank line below is
						// still written.
						Date dataRiferimento = new SimpleDateFormat("yyyy-MM-dd").parse(rigaEst.DataRiferimento[0]);

						writeOutputStream(arrayStmp, Cmd_RigaMediaGrass);
						writeOutputStream(arrayStmp, "   "+resource.getString(R.string.data_riferimento)+padLeft( Converti.printableFormatFormat().format(dataRiferimento),larghezza-(resource.getString(R.string.data_riferimento).length()+3),' '));
						writeOutputStream(arrayStmp, Cmd_Newline);
						Date dt = new Date();
						// The printed time is the device clock minus StaticState.DateMillisDiff.
						dt.setTime(dt.getTime() - StaticState.DateMillisDiff);
						writeOutputStream(arrayStmp, Cmd_RigaMediaGrass);
						writeOutputStream(arrayStmp, "   "+resource.getString(R.string.data_stampa)+padLeft( Converti.printableFormatFormat().format(dt),larghezza-(resource.getString(R.string.data_stampa).length()+3),' '));
						writeOutputStream(arrayStmp, Cmd_Newline);
					} catch (ParseException e) {
						e.printStackTrace();
					}

                    writeOutputStream(arrayStmp, Cmd_Newline);
                }
                String desc = rigaEst.Descrizione;
                if( desc!=null ) {
					if ( desc!=(resource.getString(R.string.Totale) + " " + StaticState.Impostazioni.DescrizioneValuta) ) {

                        if( Rigastat.usaRagruppamento ) {

							// Rows without a group are put under an empty group name, so
							// consecutive ungrouped rows share one empty heading.
							if( rigaEst.Gruppo==null )
								rigaEst.Gruppo = "";

							if( !rigaEst.Gruppo.equals(GruppoOld) ) {
								if( !GruppoOld.equals("xyz") ) {
									String totGruppo = Converti.ArrotondaEccesso(0.0);
									writeOutputStream(arrayStmp, padLeft("---------", larghezza));
									writeOutputStream(arrayStmp, Cmd_Newline);
									writeOutputStream(arrayStmp, Cmd_RigaMediaGrass);
									String spazimsg = " ";
									writeOutputStream(arrayStmp, PaddedText.rightAlign(totGruppo, larghezza, this, spazimsg, new StringBuilder(), totGruppo));
									writeOutputStream(arrayStmp, Cmd_RigaNormale);
									writeOutputStream(arrayStmp, Cmd_Newline);
								}
								GruppoOld = rigaEst.Gruppo;
								writeOutputStream(arrayStmp, Cmd_Newline);
								writeOutputStream(arrayStmp, Cmd_RigaMediaGrass);
								writeOutputStream(arrayStmp, GruppoOld);
								writeOutputStream(arrayStmp, Cmd_RigaNormale);
								writeOutputStream(arrayStmp, Cmd_Newline);
								writeOutputStreamSeparatorLine(arrayStmp, larghezza);

							}

						}

						// VAT-sold statistics only print their group headings, never their rows.
						if (!Rigastat.Descrizione.equals(
								resource.getString(R.string.title_StatVendutoIva))) {
							String importo;
							// Counts of receipts, zeroings and invoices print as whole numbers;
							// every other row is an amount rounded by ArrotondaEccesso.
							if (rigaEst.Descrizione.contains(
									resource.getString(R.string.totale_num_scontrini))
									|| rigaEst.Descrizione.contains(
									resource.getString(R.string.Totale_num_azzeramenti))
									|| rigaEst.Descrizione.contains(
									resource.getString(R.string.totale_num_fatture)))
								importo = Converti.intero(rigaEst.Importo);
							else
								importo = Converti.ArrotondaEccesso(rigaEst.Importo);

							writeOutputStream(arrayStmp, Cmd_RigaGrass);
							writeOutputStream(arrayStmp, padRight(" ", 3));
							// The description is cut to larghezza - 10 characters so the 3-space
							// indent and the 7-column amount still fit; at width 27 that leaves
							// 17.
							int len = larghezza - 10;
							String Descr = rigaEst.Descrizione.toUpperCase();
							if (Descr != null)
								if (rigaEst.Descrizione.length() > len)
									Descr = Descr.substring(0, len);

							// A description of exactly 17 characters, the cut length at width 27,
							// takes this separate padding branch.
							if (Descr.length() == 17)
								writeOutputStream(arrayStmp, padRight(Descr,
										larghezza - Descr.length() - 9));
							else
								writeOutputStream(arrayStmp, Descr + padRight(" ",
										larghezza - Descr.length() - 10));

							String spazimsg = " ";
							writeOutputStream(arrayStmp, PaddedText.rightAlign(importo, 7, this, spazimsg, new StringBuilder(), importo));
							writeOutputStream(arrayStmp, Cmd_Newline);
							String sTot = resource.getString(R.string.Totale) + " " + StaticState.Impostazioni.DescrizioneValuta;

                            if( rigaEst.Descrizione.contains(sTot) )
                                writeOutputStream( arrayStmp, Cmd_Newline );
                        }
                    }
                }
			}
		}

		// The progressive number is right-aligned so that the 3-space indent, the label and the
		// value together span larghezza.
		String DescrLine = padLeft(String.valueOf(scontrino.getProgressivoScontrino()),
				larghezza-(resource.getString(R.string.Totale_num_azzeramenti).length()+3),' ');
		writeOutputStream(arrayStmp, "   "+resource.getString(R.string.Totale_num_azzeramenti) + DescrLine);
		
 		writeOutputStream(arrayStmp, Cmd_Newline);  
 		writeOutputStream(arrayStmp, Cmd_Newline);
		writeOutputStream(arrayStmp, Cmd_Newline);

 		Date dt = new Date();
 		dt.setTime(dt.getTime() - StaticState.DateMillisDiff);
 		String dateString = Converti.printableFormatFormat().format(dt);
 		String fill = padLeft(StaticState.Impostazioni.MachineName,larghezza-(dateString.length()+3),' ');
 		String Riga = "   "+dateString+fill;

 		writeOutputStream(arrayStmp, Cmd_RigaNormale);
 		writeOutputStream(arrayStmp, Riga);  
 		writeOutputStream(arrayStmp, Cmd_PrintAndFeed);

 		arrayStmp.add(8);
        writeOutputStream( arrayStmp, Cmd_PaperCut );
        
        writeOutputStream( arrayStmp, Cmd_AcousticBuzz );  
		
		// The whole document goes out in one write and one flush, then the same list is passed on
		// to checkPrintResult.
		Integer[] arrayOut = new Integer[arrayStmp.size()];
		arrayOut = (Integer[]) arrayStmp.toArray(arrayOut);
		byte[] b = Converti.IntArrayToPrinterByteArray(arrayOut,false);

		commPort.write(b, 0, b.length);
		commPort.flush();

		return fromErrorCode(checkPrintResult(arrayStmp, scontrino));
	}

	public StampanteListener.RispostaStampante stampaVersamento(boolean apriCassetto) throws IOException {
		Scontrino scontrino = datiStampante.scontrino;

		int ret = readCoverStatus();
		if( ret != 0 )
			return fromErrorCode( ret );

		if( datiStampante.Carta60mm == false )
			larghezza = getPrinterWidth();

		if(scontrino==null)
			return StampanteListener.RispostaStampante.DOC_EMPTY;

		ArrayList arrayStmp = new ArrayList();
		// The drawer command is placed before the header, so the drawer opens before anything
		// prints.
		if( apriCassetto == true )
			writeOutputStream( arrayStmp, Cmd_CashDrawerOpen );

		writeOutputStreamHeaderInt( arrayStmp, larghezza );
        writeOutputStream(arrayStmp, Cmd_Newline);

        writeOutputStream( arrayStmp, Cmd_RigaNormale );
	 	writeOutputStream(arrayStmp, padLeft("-", larghezza, '-') );
	 	writeOutputStream(arrayStmp, Cmd_Newline);
        ImpostazioniFields f = StaticState.Impostazioni;
 		if( f.StampaIntestazioneSuComande == true && f.Intestazione_Ecr != null ) {
 			String[] Linee = f.Intestazione_Ecr.split("\n");
 			for(int cont2=0;cont2<Linee.length;cont2++) {
 				String linea = Linee[cont2];
 				// "@2" is tested first: a line holding both markers prints with Cmd_SetGrassetto
 				// and keeps "@4" in its text.
 				if (linea.contains("@2")) {
					linea = linea.replace("@2", "");
					writeOutputStream(arrayStmp, Cmd_SetGrassetto);
					writeOutputStream(arrayStmp, CenteredText.center(linea,  larghezza, 2, this, " ",  new StringBuilder(), linea));
 				} else if(linea.contains("@4")) {
					linea = linea.replace("@4", "");
					writeOutputStream(arrayStmp, Cmd_RigaGrass);
					writeOutputStream(arrayStmp, CenteredText.center(linea,  larghezza, 2, this, " ", new StringBuilder(), linea));
 				} else {
					writeOutputStream(arrayStmp, Cmd_RigaNormale);
					writeOutputStream(arrayStmp, CenteredText.center(linea,  larghezza, 2, this, " ", new StringBuilder(), linea));
 				}

				writeOutputStream(arrayStmp, Cmd_Newline);
 			}
 		}
 		
		writeOutputStream( arrayStmp, Cmd_RigaMediaGrass );

		String intest = resource.getString(R.string.versamento);
		String fill = padLeft(" ", (larghezza-intest.length()) / 2) + intest;
		writeOutputStream(arrayStmp, fill);

		writeOutputStream( arrayStmp, Cmd_Newline );
		writeOutputStream( arrayStmp, Cmd_RigaNormale );
		writeOutputStream(arrayStmp, padLeft(" ", larghezza, ' ') );
		writeOutputStream(arrayStmp, Cmd_Newline);
		writeOutputStream(arrayStmp, padLeft("-", larghezza, '-') );
		writeOutputStream(arrayStmp, Cmd_Newline);

		for( int indice1=0; indice1<scontrino.Righe.size(); indice1++ ) {
			RigaScontrino riga	= scontrino.Righe.get(indice1);
			String prezzo		= Converti.ArrotondaEccesso(riga.getPrezzo());
			String descrizione	= riga.Descrizione;

			// The description is cut so the price plus two columns still fit; the padding then
			// fills the line exactly. At width 27 with price "12.50", up to 20 characters are
			// kept, with 2 spaces of padding.
			if( descrizione!=null )
				if( descrizione.length() > (larghezza-(prezzo.length()+2)))
					descrizione = descrizione.substring(0, (larghezza-(prezzo.length()+2)));

			writeOutputStream( arrayStmp,String.format("%s%s%s",
					descrizione, padRight(" ", larghezza - (descrizione.length() + prezzo.length())),
					prezzo));

			writeOutputStream(arrayStmp, Cmd_Newline);
		}

		writeOutputStream( arrayStmp, Cmd_RigaNormale );
		writeOutputStream(arrayStmp, padLeft("-", larghezza, '-') );
		writeOutputStream(arrayStmp, Cmd_Newline);

		fill = padLeft(StaticState.Impostazioni.MachineName,larghezza,' ');
		writeOutputStream(arrayStmp, fill);

		Date dt = new Date();
		long time = dt.getTime();
		String dateString = PrintDate.format(StaticState.DateMillisDiff, 1L, time, dt, dt);
		// The date stays on the left and spaces fill the rest of the width.
		fill = padLeft(" ",larghezza-(dateString.length()+0));
		String Riga = dateString+fill+"";
		writeOutputStream(arrayStmp, Riga);

		writeOutputStream(arrayStmp, Cmd_Newline);

		writeOutputStream(arrayStmp, Cmd_PrintAndFeed);
 		arrayStmp.add(8);
        writeOutputStream( arrayStmp, Cmd_PaperCut );
        writeOutputStream( arrayStmp, Cmd_AcousticBuzz );

		Integer[] arrayOut = new Integer[arrayStmp.size()];
		arrayOut = (Integer[]) arrayStmp.toArray(arrayOut);
		
		byte[] b = Converti.IntArrayToPrinterByteArray(arrayOut,false);
		commPort.write(b, 0, b.length);
		commPort.flush();

		return fromErrorCode(checkPrintResult(arrayStmp, scontrino));
	}

	public final void writeDoubleSizeLabel( String desc, String comando, ArrayList arrayStmp ) {
		// Double-size characters use two columns each, so a line holds larghezza/2 of them.
		int taglio = larghezza / 4;

		int margineRigaIniziale = 2;

		writeOutputStream(arrayStmp, Cmd_RigaDoppiaGrass);
        if( SecureKeyClass.isEnabledFeatures(100) ) {
            if( StaticState.Impostazioni.customTicketTableInfo == 2 )
                writeOutputStream(arrayStmp, Cmd_ReverseMode);
        }

		int tagliaCmd = 0;
		// A command longer than a quarter of the width gets a line of its own, and the description
		// then wraps at half width minus the margin.
		if( comando.length() > larghezza/4 ) {
			writeOutputStream(arrayStmp,comando+padLeft("",larghezza/2-comando.length()));
			writeOutputStream(arrayStmp,Cmd_Newline);

			tagliaCmd = larghezza/2-margineRigaIniziale;
		} else {
            // With width 48 and command "12", 24 - 2 - 2 = 20 description characters fit after the
            // command and margin.
            tagliaCmd = larghezza/2 - comando.length() - margineRigaIniziale;
            if( desc.length() > tagliaCmd ) {
                writeOutputStream(arrayStmp,comando+padLeft("",margineRigaIniziale)+desc.substring(0, tagliaCmd));
                writeOutputStream(arrayStmp,Cmd_Newline);
                desc = desc.substring(tagliaCmd);
            } else {
                writeOutputStream(arrayStmp,PaddedText.rightAlign(desc,
						larghezza/2-comando.length(), this, "", new StringBuilder(comando), desc));
                writeOutputStream(arrayStmp,Cmd_Newline);
                desc = "";
            }
		}
		
		// the rest of the description goes on up to three more lines
		for( int cont=0; cont<3; cont++ ) {
			String cString = desc;
			if( desc.length() > tagliaCmd )
				cString = desc.substring(0, tagliaCmd);
			
			if( desc.length() > 0 ) {
				writeOutputStream(arrayStmp, Cmd_RigaDoppiaGrass);
				// Continuation lines are indented by larghezza/2 - tagliaCmd, which lines them up
				// under the start of the description.
				writeOutputStream(arrayStmp,padRight("",larghezza/2-tagliaCmd)+cString);
				writeOutputStream(arrayStmp, Cmd_Newline);
				if( desc.length() > tagliaCmd ) {
					desc = desc.substring(tagliaCmd);
				}
				else
					desc = "";
			} else
				break;
		}
        // Reverse mode is switched off under the same condition that switched it on, so later
        // lines print normally.
        if( SecureKeyClass.isEnabledFeatures(100) ) {
            if( StaticState.Impostazioni.customTicketTableInfo == 2 )
                writeOutputStream(arrayStmp, Cmd_NormalMode);
        }
	}

	public StampanteListener.RispostaStampante testHardware() throws IOException {
		byte bufRisp[] = new byte[256];

		StampanteListener.RispostaStampante ris = StampanteListener.RispostaStampante.SUCCESS;

		Timer tPrinterTimeout = new Timer();
		// The one 6-second timer is started once and covers both status requests.
		tPrinterTimeout.Set(6000L);
		tPrinterTimeout.Start();

		ArrayList cmd = new ArrayList();
		writeOutputStream(cmd, Cmd_GSI_1byte);
		byte[] b = Converti.IntArrayToPrinterByteArray((Integer[]) cmd.toArray(new Integer[cmd.size()]), false);
		int n = sendAndCheck(commPort, b, bufRisp, tPrinterTimeout, 1);
		// The printer counts as answering only if at least one byte arrived before the timer
		// expired.
		boolean res = (tPrinterTimeout.Expired()==false && n>0);
		boolean risposta = false;
		if( res == true ) {
			// 0xFF in the first byte asks for the two-byte status request
			if( bufRisp[0]==(byte)0xFF ) {
				ArrayList cmd2 = new ArrayList();
				writeOutputStream(cmd2, Cmd_GSI_2byte);
				b = Converti.IntArrayToPrinterByteArray((Integer[]) cmd2.toArray(new Integer[cmd2.size()]), false);
				n = sendAndCheck(commPort, b, bufRisp, tPrinterTimeout, 2);
				// The two-byte request needs at least two bytes back.
				risposta = n > 1;
			} else
				risposta = true;

			if( risposta == false )
				res = false;
		}

		// No reply, or a short second reply, is reported as TIME_OUT_CONESSIONE.
		if( risposta == false )
			ris = StampanteListener.RispostaStampante.TIME_OUT_CONESSIONE;
		else if( res == false )
			ris = StampanteListener.RispostaStampante.HARDWARE_NON_SUPPORTATO;
			
		return ris;
	}


	public final void writeOperatorLine( ArrayList buff, Scontrino rigaScont ) {
		// The operator comes from the last receipt row. When the table is being moved, or when
		// there are no rows or the name is empty, the Banco label is printed instead.
		if( datiStampante.SpostamentoTavolo == false
				&& rigaScont.Righe!=null && rigaScont.Righe.size()>0 && rigaScont.Righe.getLast().getNomeOperatore().length()>0 ) {
			writeOutputStream( buff,resource.getString(R.string.Operatore) + ": "+rigaScont.Righe.getLast().getNomeOperatore());
		} else {
			writeOutputStream( buff,resource.getString(R.string.Operatore) + ": "+resource.getString(R.string.Banco));
		}
		writeOutputStream( buff, Cmd_Newline );
	}

	public void writeOutputStreamHeaderInt( List<Integer> list, int larghezza ) {
		// The header is written with the default flags.
		this.writeOutputStreamHeaderInt(list, larghezza, Boolean.FALSE, false);
	}

	/**
	 * A full-width dashed line in normal style, ending with a newline.
	 */
	public void writeOutputStreamSeparatorLine( List<Integer> list, int larghezza ) {
		writeOutputStream(list, Cmd_RigaNormale);
		String spaces = padLeft("-", larghezza, '-');
		writeOutputStream(list, spaces);
		writeOutputStream(list, Cmd_Newline);
	}

}

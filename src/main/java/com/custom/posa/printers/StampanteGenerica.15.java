package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.helpers.HelperPrintComande;
import com.custom.posa.Database.DbManager;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import unnamed.BracketedStringFormatter;
import unnamed.KeyboardHelper;
import unnamed.ProgressivoUpdater;
import unnamed.ReceiptLineUtils;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;
import unnamed.TextWrapper;
import unnamed.UrlBuilder;

/**
 * Each document is assembled as an Integer list of commands and text, converted with Converti and
 * sent with one write and flush. The Cmd_ arrays and dot are static, so all instances share them.
 */
@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {
	////////// comandi
	public static Integer[] Cmd_AcousticBuzz;
	public static Integer[] Cmd_RigaNormale;
	public static Integer[] Cmd_RigaDoppiaGrass;
	public static Integer[] Cmd_RigaMediaGrass;
	public static Integer[] Cmd_ReverseMode;
	public static Integer[] Cmd_NormalMode;
	public static Integer[] Cmd_PrintAndFeed;
	public static Integer[] Cmd_PaperCut;
	public static Integer[] Cmd_ResetBufferrx;
	public static Integer[] Cmd_AllignTacca;
	public static Integer[] Cmd_SetResolution;
	public static Integer[] Cmd_SetLunghezzaModulo;
	public static Integer[] Cmd_SetLunghezzaModuloFiglia;
	public static Integer[] Cmd_SetLeft;
	public static Integer[] Cmd_SetTopIniziale;
	public static Integer[] Cmd_SetTopInizialeFiglia;
	public static Integer[] Cmd_CashDrawerOpen;
	
	public static Integer[] Cmd_Newline;

	public static int dot;
	public DatiStampante datiStampante;
	public CommPort commPort;
	public DecimalFormat df;
	
	/**
	 * This is the width prepStorno uses on 60 mm paper. Other calls overwrite it and the field
	 * keeps the last value, so a 60 mm storno that runs after a wider print uses that wider width.
	 */
	public int larghezza = 27;
	
	/**
	 * The print methods build their own local lists, which hide this field.
	 */
	public ArrayList<Integer> buffer = new ArrayList<Integer>();
	
	public boolean busy = false;
	
	/**
	 * <b>StampaStorno</b><br>
	 * Prepara lo storno e lo stampa
	 */
	public StampanteListener.RispostaStampante prepStorno() throws IOException {
		Scontrino doc = datiStampante.scontrino;
		
		int Stato=readCoverStatus();
		if(Stato!=0)
			return fromErrorCode(Stato);
		
		if (!datiStampante.Carta60mm) {
			larghezza=getPrinterWidth();
		}
		
		if (doc == null)
			return StampanteListener.RispostaStampante.DOC_EMPTY;
		
	    // stampo lo scontrino
		ArrayList<Integer> buffer = new ArrayList<Integer>();
		writeOutputStreamHeaderInt(buffer,larghezza);
		writeOutputStreamSeparatorLine(buffer,larghezza);
		
		boolean stampato = false;
		
		String storno = resource.getString(R.string.storno);
		
		writeOutputStream(buffer, Cmd_ReverseMode);
		writeOutputStream(buffer, Cmd_RigaDoppiaGrass);
		// The width is halved because this text follows Cmd_RigaDoppiaGrass; with larghezza 27 it
		// is centred on 13 columns.
		String NomeSalaLong=TextWrapper.centerText(storno, larghezza / 2,
				this, "", new StringBuilder(), storno);
		writeOutputStream(buffer, NomeSalaLong);
		
		writeOutputStream(buffer,Cmd_NormalMode);
		writeOutputStream(buffer, Cmd_Newline);
		writeOutputStreamSeparatorLine(buffer,larghezza);
		writeOutputStream(buffer, Cmd_Newline);
		
		if(doc.getTavolo()!=null && (doc.getTavolo()!=null)){
			if(doc.getTavolo().getNomeSala()!=null && doc.getTavolo().getNomeSala().length()>0) {
				/*
				* Devo ricreare la stringa stampata
				* su scontrino fiscale... quindi controllo
				* se c'è il nome sala in modo da
				* centrare anche quello
				*/
				String nome_sala = doc.getTavolo().getNomeSala();
				writeOutputStream(buffer,Cmd_RigaDoppiaGrass);
				NomeSalaLong = TextWrapper.centerText(nome_sala,
						larghezza / 2, this, "", new StringBuilder(),
						nome_sala);
				writeOutputStream(buffer, NomeSalaLong);
				writeOutputStream(buffer, Cmd_Newline);
			}
			
			String nome_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + doc.getTavolo().getDescrizione();
			// The custom table name replaces the default only when ChiediNomeTavolo is set and the
			// name is neither empty nor "0".
			if(StaticState.Impostazioni.ChiediNomeTavolo && !doc.getTavolo().getPosizioneX_V().equals("") && !doc.getTavolo().getPosizioneX_V().equals("0")){
				nome_tavolo=doc.getTavolo().getPosizioneX_V();
			}
			
			writeOutputStream(buffer,Cmd_RigaDoppiaGrass);
			NomeSalaLong = TextWrapper.centerText(nome_tavolo,
					larghezza / 2, this, "", new StringBuilder(),
					nome_tavolo);
			writeOutputStream(buffer, NomeSalaLong);
			writeOutputStream(buffer, Cmd_Newline);
		}
		
		writeOutputStream(buffer,Cmd_RigaNormale);
		writeOutputStream(buffer,padLeft("-", larghezza, '-'));
		writeOutputStream(buffer,Cmd_Newline);
		
		String StringToPrint1="";
		String StringToPrint2="";
		
		StringToPrint1=BracketedStringFormatter.appendLabel(
				resource, R.string.Ora_Inizio_servizio,
				new StringBuilder(), ":");
		final Date solotempo = new Date();
		StringToPrint2=KeyboardHelper.formatTime(
				StaticState.DateMillisDiff,
				1L, solotempo.getTime(),
				solotempo, solotempo);

		writeOutputStream(buffer,Cmd_RigaNormale);
		
		// When label and time leave no room for a space, the label goes on its own line and the
		// time on the next. With width 27, a 12-character label and an 8-character time get 7
		// spaces between them.
		if(larghezza-StringToPrint1.length()-StringToPrint2.length()<=0){
			writeOutputStream(buffer,StringToPrint1);
			writeOutputStream(buffer,Cmd_Newline);
		}
		else 
			writeOutputStream(buffer,StringBuilderFactory.startWith(StringToPrint1)
				.append(padLeft(" ", larghezza - StringToPrint1.length() - StringToPrint2.length()))
				.toString());
		
		writeOutputStream(buffer,StringToPrint2);
		writeOutputStream(buffer,Cmd_Newline);

		
		StringToPrint1=BracketedStringFormatter.appendLabel(
				resource, R.string.Ora_Comanda,
				new StringBuilder(), ":");
		
		final Date d = new Date();
		StringToPrint2=KeyboardHelper.formatTime(
				StaticState.DateMillisDiff,
				1L, d.getTime(), d, d);
		
		writeOutputStream(buffer,Cmd_RigaNormale);
		
		if(larghezza-StringToPrint1.length()-StringToPrint2.length()<=0){
			writeOutputStream(buffer,StringToPrint1);
			writeOutputStream(buffer,Cmd_Newline);
		}
		else 
			writeOutputStream(buffer,StringBuilderFactory.startWith(StringToPrint1)
			.append(padLeft(" ", larghezza - StringToPrint1.length() - StringToPrint2.length()))
			.toString());
		
		writeOutputStream(buffer,StringToPrint2);
		writeOutputStream(buffer,Cmd_Newline);
		
		if(doc.getTavolo()!=null && !StaticState.Impostazioni.NoStampaCoperti){
			int PAX = doc.getTavolo().getPAX();
			if(StaticState.Impostazioni.ObbligoCoperto && StaticState.Impostazioni.StampaPersone){
				StringToPrint1=BracketedStringFormatter.appendLabel(
						resource, R.string.Numero_Coperti,
						new StringBuilder(), ":");
				StringToPrint2=String.valueOf(PAX);
			}
			writeOutputStream(buffer,Cmd_RigaNormale);
			writeOutputStream(buffer, StringBuilderFactory.startWith(StringToPrint1)
					.append(padLeft(" ", larghezza - StringToPrint1.length() - StringToPrint2.length()))
					.toString());
			writeOutputStream(buffer, StringToPrint2);
			writeOutputStream(buffer, Cmd_Newline);
		}
			
		int progr = -1;
			
		// Copy printers reprint the receipt's own progressive. Other printers reuse the saved
		// comanda progressive and request a new one for this printer id only when none is saved
		// (-1).
		if(datiStampante.Descrizione!=null && datiStampante.Descrizione.contains("Copia")){
			progr = doc.getProgressivoScontrino();
		}
		else {
			if(datiStampante.progressivoComandaSaved!=-1)
				progr = datiStampante.progressivoComandaSaved;
			else
				progr = doc.getNuovoProgressivoComanda(datiStampante.id);
		}
		StringToPrint1 = BracketedStringFormatter.appendLabel(
				resource, R.string.Progressivo_Comanda,
				new StringBuilder(), ":");
		StringToPrint2 = String.valueOf(progr);
		
		writeOutputStream(buffer,Cmd_RigaNormale);
		writeOutputStream(buffer,StringBuilderFactory.startWith(StringToPrint1)
			.append(padLeft(" ", larghezza - StringToPrint1.length() - StringToPrint2.length()))
			.toString());
		writeOutputStream(buffer, StringToPrint2);
		writeOutputStream(buffer, Cmd_Newline);
		writeOutputStreamSeparatorLine(buffer,larghezza);

		// Only the sollecito line is added here, and it needs a table on the document. No row
		// reaches the print loop, so stampato stays false and the buffer is not written to the
		// port.
		if(datiStampante.vai){
			int ID_sollecito = doc.getTavolo().getID_sollecito();
			writeOutputStream(buffer,Cmd_RigaMediaGrass);
			writeOutputStream(buffer,resource.getString(R.string.vai)+" "+String.valueOf(ID_sollecito));
			writeOutputStream(buffer,Cmd_Newline);
		}
		else{
			if(doc.tavolo_destinazione!=null) {
				writeOutputStream(buffer, Cmd_RigaDoppiaGrass);
				
				final StringBuilder sb = new StringBuilder();
				sb.append(resource.getString(R.string.TAVOLO));
				sb.append(": ");
				sb.append(doc.getTavolo().Descrizione);
				sb.append(" ");
				UrlBuilder.appendText(resource, R.string.spostato_sul, sb, " ");
				StringBuilderFactory.appendAndWrite(sb, doc.tavolo_destinazione.Descrizione, buffer);
				
				
				writeOutputStream(buffer, Cmd_RigaNormale);
				writeOutputStream(buffer, Cmd_Newline);
			}
			List<RigaScontrino> righeStampa=null;
			
			HelperPrintComande helper_print = new HelperPrintComande();
			
			// Each removed row is expanded into righeStampa: the row itself, a menu parent
			// followed by its components, or one row per composed-menu section.
			for(int i=0; i <doc.righe_tolte.size();i++){
				righeStampa=new LinkedList<RigaScontrino>(); 
				//collezioniamo le righe da stampare.. in caso standard servono a poco, in caso menu compongono.
				writeOutputStream(buffer,Cmd_ReverseMode);
				RigaScontrino r=doc.righe_tolte.get(i);
				// For i below 3 the look-backs are clamped to row 0; at i=1 all three point at row
				// 0, and at i=0 the i > 0 guard keeps acapo false.
				RigaScontrino rPrec1 = doc.righe_tolte.get(Math.max(0,i-1));;
				RigaScontrino rPrec2 = doc.righe_tolte.get(Math.max(0,i-2));;
				RigaScontrino rPrec3 = doc.righe_tolte.get(Math.max(0,i-3));;

				// A row counts as following a Bis when one of the two rows before it is Bis, and
				// as following a Tris when one of the three rows before it is Tris.
				boolean acapo = i > 0 && ((rPrec1.articoli_data != null && rPrec1.articoli_data.Bis) || (rPrec1.articoli_data != null && rPrec1.articoli_data.Tris) || (rPrec2.articoli_data != null && rPrec2.articoli_data.Bis) || (rPrec2.articoli_data != null && rPrec2.articoli_data.Tris) ||
						(rPrec3.articoli_data != null && rPrec3.articoli_data.Tris));
				
				if (r.articoli_data!=null && (r.articoli_data.IsMenuFisso||r.articoli_data.articoli_menu!=null||acapo) ){
					//menu da stampare su comanda
					if(acapo) {
						r.printFlag = 16;
						righeStampa.add(r);
					}
					else {
						// The clone is taken before r.printFlag is reset to 0, so the parent line
						// printed first keeps r's previous flag.
						RigaScontrino rm = ReceiptLineUtils.cloneRigaScontrino(r);
						r.printFlag = 0;
						righeStampa.add(rm); //aggiungo come prima voce il padre del menu
						for (Articoli aMenu : r.articoli_data.articoli_menu) {
							RigaScontrino rx = ReceiptLineUtils.cloneRigaScontrino(r);
							rx.Descrizione = aMenu.Descrizione;
							rx.Note = "";
							rx.printFlag = 1;
							rx.articoli_data = aMenu;
							righeStampa.add(rx);
						}
					}
				} else {
					if (r.articoli_data!=null && r.articoli_data.getTipoMisura()>0){
						//Controllo se deve stampare anche le misure VARIABILI
						String strView="";
						// Below 1000 the raw value is shown; from 1000 up it is divided by 1000.
						// So 250 gives "250.0 g" and 1500 gives "1.5Kg". Type 2 uses ml and L
						// instead.
						double valoreMisura=(r.articoli_data.getValoreMisura());
						if (valoreMisura<1000) strView=valoreMisura+" g";
						else strView=(valoreMisura/1000)+"Kg";
						if (r.articoli_data.getTipoMisura()==2)	{
							if (valoreMisura<1000) strView=valoreMisura+" ml";
							else strView=(valoreMisura/1000)+"L";
						}
						
						final String str = "("+strView+ " x "+Converti.ArrotondaEccesso(r.articoli_data.getPrezzoOriginale())+" "+StaticState.Impostazioni.getSimboloValuta()+")";
						
						String StrToAdd = "";
						// A measure of -1 leaves the description as it was.
						if (valoreMisura!=-1)
							StrToAdd=StringAppender.join("", str);
						// This rewrites the row's own description, so the scontrino keeps the
						// measure suffix after printing.
						r.Descrizione = UrlBuilder.concat(new StringBuilder(), r.Descrizione, StrToAdd);
						righeStampa.add(r); //aggiungo come primo voce il padre
					}
					else {
						// A composed menu prints one row per section, using each section's first
						// article; the parent row itself is not printed, and every section needs
						// at least one article.
						if(r.articoli_data!=null && r.articoli_data.isMenuComp()){
							for(MenuSection menusection : r.articoli_data.getMenuSections()){
								RigaScontrino r_new = ReceiptLineUtils.cloneRigaScontrino(r);
								r_new.Descrizione = menusection.getListArts().get(0).Descrizione;
								r_new.articoli_data=menusection.getListArts().get(0);
								righeStampa.add(r_new);
							}
						}
						else{
							righeStampa.add(r); //aggiungo come primo voce il padre
						}
					}
				}
				for (int n=0;n<righeStampa.size();n++) {
					RigaScontrino gigiriga = righeStampa.get(n);
					stampato = true;
					// Discounted rows are skipped, although stampato has already been set for
					// them.
					if (gigiriga.Sconto>0) 
						continue;
					
					if (gigiriga.IsSeparatore()){
						writeOutputStream(buffer,Cmd_RigaNormale);
						writeOutputStream(buffer,padLeft("-", larghezza, '-'));
						writeOutputStream(buffer,Cmd_Newline);
						continue;
					}
					
					// The override is restored at the end of the row only when it reported true,
					// which pairs each override with its restore.
					helper_print.initModuleDataMainPlu(gigiriga);
					boolean prepOverride = helper_print.overridePrintModuleDataForCategoriaIngradiente(gigiriga);
					
					// A row gets the full layout when its module is this printer's. That is the
					// category's kitchen module when there is no custom module, the custom module
					// itself or its kitchen printer, or the sala printer when no custom module is
					// set.
					if((gigiriga.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenPrinter()==datiStampante.IdModuloComanda && gigiriga.articoli_data.ModuloComandaPersonalizzata==0)||
							(gigiriga.articoli_data.ModuloComandaPersonalizzata!=0 && gigiriga.articoli_data.ModuloComandaPersonalizzata==datiStampante.IdModuloComanda) ||
							(gigiriga.articoli_data.ModuloComandaPersonalizzata!=0 && gigiriga.articoli_data.getModuloComandaPersonalizzata_KitchenPrinter()==datiStampante.IdModuloComanda) ||
							(gigiriga.articoli_data.ModuloComandaPersonalizzata==0 && gigiriga.IdSalaPrinter==datiStampante.IdModuloComanda)) {
						if((gigiriga.articoli_data.categoria_data.CategoriaVarianti || gigiriga.articoli_data.categoria_data.CategoriaIngrediente)){
							writeOutputStream(buffer,Cmd_RigaMediaGrass);
							
							if(gigiriga.getNegativeVariant()){
								StringAppender.writeWrapped(larghezza, 5,
									this, "-" + gigiriga.Descrizione,
									new StringBuilder().append(padRight(" ", 5)),
									buffer);
							}
							else{
								StringAppender.writeWrapped(larghezza, 5,
									this, gigiriga.Descrizione,
									new StringBuilder().append(padRight(" ", 5)),
									buffer);
							}
							
							writeOutputStream(buffer,Cmd_RigaNormale);
							writeOutputStream(buffer,Cmd_Newline);
						}
						else {
							writeOutputStream(buffer,Cmd_RigaMediaGrass);
							
							// Bit 1 marks menu components and bit 16 marks rows following a Bis or
							// Tris. Both print the description in brackets, indented 8 columns
							// (5+3).
							if ((gigiriga.printFlag&1)!=0)
								StringAppender.writeWrapped(larghezza, 8,
											this, "["+gigiriga.Descrizione+"]",
											new StringBuilder().append(padRight(" ", 5))
											.append(padRight(" ", 3)), buffer);
							else if ((gigiriga.printFlag&16)!=0) {
								StringAppender.writeWrapped(larghezza, 8,
										this, "["+gigiriga.Descrizione+"]",
										new StringBuilder().append(padRight(" ", 5))
										.append(padRight(" ", 3)), buffer);
							}
							else
								df=new DecimalFormat("#.###");
							
							String Qta = df.format(gigiriga.Qta);
							
							//Controllo la lunghezza della Qta, se supera i 5 caratteri..
							//allora identaziono tutto
							int default_spaces = 5;
							// Quantities of five or more characters get a six-column field. So "1"
							// is padded to "1    " and "12.345" to "12.345 ".
							if(Qta.length()<5){
								default_spaces=5;
							}
							else{
								default_spaces=6;
							}
							
							StringAppender.writeWrapped(larghezza, 5,
									this, gigiriga.Descrizione,
									new StringBuilder().append(padRight(Qta, default_spaces)),
									buffer);
							
							writeOutputStream(buffer,Cmd_RigaNormale);
							writeOutputStream(buffer,Cmd_Newline);
							
							helper_print.saveModuleDataMainPlu(gigiriga);
						}
					}
					else if(!(gigiriga.articoli_data.categoria_data.ModuloComandaPrincipale==0 && gigiriga.articoli_data.ModuloComandaPersonalizzata==0)
							&& !gigiriga.articoli_data.categoria_data.StampaVociSoloSuStampanteRelativa) {
						if((gigiriga.articoli_data.categoria_data.CategoriaVarianti || gigiriga.articoli_data.categoria_data.CategoriaIngrediente)){
							writeOutputStream(buffer,Cmd_RigaNormale);
							
							if(gigiriga.getNegativeVariant())
								StringAppender.writeWrapped(larghezza, 5,
										this, "-" + gigiriga.Descrizione,
										new StringBuilder().append(padRight(" ", 5)),
										buffer);
							else
								StringAppender.writeWrapped(larghezza, 5,
										this, gigiriga.Descrizione,
										new StringBuilder().append(padRight(" ", 5)),
										buffer);
						}
						else{
							String Qta;
							// Double.toString shows whole quantities as "2.0", where the "#.###"
							// pattern gives "2".
							Qta = Double.toString(gigiriga.Qta);
							writeOutputStream(buffer,Cmd_RigaNormale);
							StringAppender.writeWrapped(larghezza, 5,
										this, gigiriga.Descrizione, new StringBuilder()
										.append(padRight(Qta, 5)), buffer);
							writeOutputStream(buffer,Cmd_Newline);
							
							helper_print.saveModuleDataMainPlu(gigiriga);
						}
					}
					
					if (prepOverride)
						helper_print.restorePrintModuleDataForCategoriaIngradiente(gigiriga);
				}
			}
		}

		writeOutputStream(buffer,Cmd_NormalMode);
		writeOutputStream(buffer,padLeft("-", larghezza, '-'));
		writeOutputStream(buffer,Cmd_Newline);
		writeOperatorLine(buffer,doc);
		
		writeOutputStream(buffer,padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
		
		writeOutputStream(buffer,Cmd_PrintAndFeed);
		buffer.add(8);
		
		writeOutputStream(buffer,Cmd_PaperCut);
		writeOutputStream(buffer,Cmd_AcousticBuzz);

		byte [] output = Converti.IntArrayToPrinterByteArray(buffer.toArray(new Integer[buffer.size()]),false);
		
		// Nothing is sent when no row reached the print loop, yet success is returned either way.
		if(stampato){
			commPort.write(output, 0, output.length);

			commPort.flush();

			return fromErrorCode(0);
		}
		else 
			return fromErrorCode(0);
	}
	
	/**
	 * Builds two streams, a first page with Cmd_AllignTacca, module length and top, and following
	 * pages with the Figlia length and top. Both go into BufferTaccaNera, whose combined buffer is
	 * the only one sent.
	 */
	public StampanteListener.RispostaStampante prepTaccaNera(
			Boolean isInvoice, boolean ristampa,
			boolean isLavaggio, boolean IsMunchy,
			boolean IsMunchy_no_coperto, boolean nofiscal) throws IOException {
		final ArrayList<Integer> buffer_not_paper = new ArrayList<Integer>();
		
		padLeft("-", getPrinterWidth(), '-');
		
		Scontrino doc = datiStampante.scontrino;
		
		int Stato=readCoverStatus();
		if(Stato!=0)
			return fromErrorCode(Stato);
		
		larghezza=getPrinterWidth();

		if (doc == null)
			return StampanteListener.RispostaStampante.DOC_EMPTY;
		
		// An empty document prints nothing; with nofiscal it still takes and saves the next
		// invoice progressive before returning SUCCESS.
		if(doc.Righe.size()==0) {
			if(nofiscal){
				DbManager db = new DbManager();
				doc.setProgressivoScontrino(db.GetNextProgrFattura());
				ProgressivoUpdater.saveProgressivo(doc, new StringBuilder().append(""), db, "ProgrFattura");
			}
			return StampanteListener.RispostaStampante.SUCCESS;
		}
		
		// The progressive is set on the document before printing but saved only after the port
		// write, so an IOException from the write leaves it unsaved.
		if(nofiscal){
			DbManager db = new DbManager();
			int NewFattura = db.GetNextProgrFattura();
			doc.setProgressivoScontrino(NewFattura);
			db.close();
		}
		
		// dot is static, so each value must be set just before the calls that follow it: 84 for
		// the first-page data, 99 for the following-page client block, then 119 for the
		// following-page document data.
		dot = 84;
		
		final ArrayList<Integer> buffer = new ArrayList<Integer>();

		writeOutputStream(buffer,Cmd_ResetBufferrx);
		writeOutputStream(buffer,Cmd_AllignTacca);
		writeOutputStream(buffer,Cmd_SetResolution);
		writeOutputStream(buffer,Cmd_SetLunghezzaModulo);
		writeOutputStream(buffer,Cmd_SetLeft);
		writeOutputStream(buffer,Cmd_SetTopIniziale);
	
		writeOutputStreamHeaderInt(buffer,larghezza);
		
		// Client and document data are built once per stream because dot differs between the two.
		final List<Integer> buffer_cliente = StampaCliente(doc.getCliente());
		buffer.addAll(buffer_cliente);
		final List<Integer> buffer_dati_doc = StampaDatiDocumento(IsMunchy);
		buffer.addAll(buffer_dati_doc);

		dot = 99;
		
		writeOutputStream(buffer_not_paper,Cmd_ResetBufferrx);
		writeOutputStream(buffer_not_paper,Cmd_SetResolution);
		writeOutputStream(buffer_not_paper,Cmd_SetLunghezzaModuloFiglia);
		writeOutputStream(buffer_not_paper,Cmd_SetLeft);
		writeOutputStream(buffer_not_paper,Cmd_SetTopInizialeFiglia);
		
		writeOutputStreamHeaderInt(buffer_not_paper,larghezza);

		final List<Integer> buffer_not_paper_cliente = StampaCliente(doc.getCliente());
		buffer_not_paper.addAll(buffer_not_paper_cliente); 
		
		dot +=20;
		
		final List<Integer> buffer_not_paper_dati_doc = StampaDatiDocumento(IsMunchy);
		buffer_not_paper.addAll(buffer_not_paper_dati_doc);
		
		final BufferTaccaNera bufferTaccaNera = new BufferTaccaNera(buffer,buffer_not_paper);

		final HashMap<Double, Double[]> AddPlus = new HashMap<Double, Double[]>();

		final ArrayList<Integer> buffer_fisc = new ArrayList<Integer>();

		// The drawer command is placed ahead of the body in the output.
		if (IsMunchy_no_coperto){
			writeOutputStream(buffer_fisc,Cmd_CashDrawerOpen);
		}

		// StampaCorpo and StampaRiepilogoIva share AddPlus and bufferTaccaNera, so the body call
		// must come before the summary.
		StampaCorpo(AddPlus,bufferTaccaNera,ristampa,isLavaggio);
		
		StampaRiepilogoIva(AddPlus,isInvoice,bufferTaccaNera,ristampa);
		buffer_fisc.addAll(bufferTaccaNera.getBuffer());
		writeOutputStream(buffer_fisc,Cmd_PaperCut);
		
		final byte [] output = Converti.IntArrayToPrinterByteArray(buffer_fisc.toArray(new Integer[buffer_fisc.size()]),false);
		
		commPort.write(output, 0, output.length);
		commPort.flush();
		
		if(nofiscal) {
			DbManager db = new DbManager();
			ProgressivoUpdater.saveProgressivo(doc, StringBuilderFactory.startWith(""), db, "ProgrFattura");
		}

		return fromErrorCode(0);
	}

}

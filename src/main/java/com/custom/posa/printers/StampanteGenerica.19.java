package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.android.terminal.TerminalTableSpooler;
import com.custom.helpers.HelperPrintComande;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.TavoliActivity;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;

import unnamed.KeyboardHelper;
import unnamed.LineCenterer;
import unnamed.ReceiptLineUtils;
import unnamed.TextWrapper;

/**
 * Builds a kitchen order ticket from the Cmd_ sequences and text and sends it to commPort. The
 * Cmd_ arrays are static, so every instance writes the same byte sequences.
 */
@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {

    static public boolean displayErrorPending;
    static public Integer[] Cmd_AcousticBuzz;
    static public Integer[] Cmd_RigaNormale;
    static public Integer[] Cmd_RigaNormaleSpace;
    static public Integer[] Cmd_RigaDoppiaGrass;
    static public Integer[] Cmd_RigaGrass;
    static public Integer[] Cmd_RigaMediaGrass;
    static public Integer[] Cmd_RigaMediaGrassSpace;
    static public Integer[] Cmd_ReverseMode;
    static public Integer[] Cmd_NormalMode;
    static public Integer[] Cmd_PrintAndFeed;
    static public Integer[] Cmd_PaperCut;
    static public Integer[] Cmd_CashDrawerOpen;
    static public Integer[] Cmd_Newline;
    static public Integer[] Cmd_PaperCutPartial;
    static public Integer[] Cmd_SetAltezzaRigax3Grass;
    public DatiStampante datiStampante;
    public PrinterDriver.ComandiStampante comandi;
    public CommPort commPort;
    /**
     * Printable width in characters. It may be replaced by getPrinterWidth on each prepComanda
     * call.
     */
    public int larghezza = 27;
    public ArrayList buffer = new ArrayList<>();
    public boolean busy = false;


    /**
     * Draws a new order number from datiStampante.scontrino when none is saved. useCopyProgressive
     * selects the copy counter for copy prints, and noCassetto suppresses the drawer command.
     */
    public StampanteListener.RispostaStampante prepComanda(boolean useCopyProgressive, boolean noCassetto) throws IOException, InterruptedException {
        // All later changes to rows, descriptions and their order are made on scontr.
        // datiStampante.scontrino is used only to draw a new order number.
        Scontrino scontr = (Scontrino) Scontrino.deepClone(datiStampante.scontrino);
        // compressione righe in funzione dei parametri della stampate
        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) && StaticState.Impostazioni.StampaArticoliAggregati)
            scontr.ComprimiRighe(true, true);
        else if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) && !StaticState.Impostazioni.StampaArticoliAggregati)
            scontr.EsplodiRighe();
        else if (StaticState.Impostazioni.ComprimiRigheScontrino)
            scontr.ComprimiRighe(false, true, true);
        int stampante_status = 0;

        // verifico se sia tutto ok con la stampante
        stampante_status = this.readCoverStatus();
        // A non-zero cover status ends the call before anything is built.
        if (stampante_status != 0)
            return errorReadStatusErrore(stampante_status);
        // Verifico la larghezza stampabile configurata per questa stampante
        if (!datiStampante.Carta60mm)
            larghezza = getPrinterWidth();
        if (scontr == null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;
        // Spostamento tavolo ma niente di abilitato...
        if (datiStampante.SpostamentoTavolo)
            if ((StaticState.Impostazioni.StampaSegnalazioneSuSposta == false) &&
                    (StaticState.Impostazioni.StampaComandaSpostamento == false))
                return StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE;
        DeliveraOrderRI rispostaSync = null;
        if (scontr.getTavolo() != null)
            rispostaSync = new Gson().fromJson(scontr.getTavolo().getJsonExtraData(), DeliveraOrderRI.class);

        // The whole ticket is built in intList and written in a single call at the end. Every
        // early return before that sends nothing, not even the drawer command.
        ArrayList<Integer> intList = new ArrayList<Integer>();
        String testo = "";

        // apre il cassetto
        if (!noCassetto) {
            // The drawer command goes first in the buffer, so it is sent with the ticket and only
            // when the ticket itself is sent.
            this.writeOutputStream(intList, Cmd_CashDrawerOpen); // comanda per aprire il cassetto
        }
        // print header
        if (SecureKeyClass.isEnabledFeatures(113) == false)
            if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti)
                if (StaticState.Impostazioni.IntestazioneComande == true) {
                    // The header is printed only when isEnabledFeatures(113) is off and both
                    // header settings are on.
                    writeOutputStreamHeaderInt(intList, larghezza, StaticState.Impostazioni.IntestazioneComande, false);
                    writeOutputStreamSeparatorLine(intList, larghezza);
                }
        // print table movement details if this is a movement
        if (datiStampante.SpostamentoTavolo) {
            if (scontr.getTavolo() != null && !scontr.isDelivera())
                testo = resource.getString(R.string.spostato_da) + " ";
            else testo = resource.getString(R.string.spostato);
            if (scontr.getTavolo() != null && !scontr.isDelivera()) {
                writeOutputStream(intList, Cmd_RigaGrass);
                if (!scontr.getTavolo().getPosizioneX_V().equals("") && StaticState.Impostazioni.ChiediNomeTavolo)
                    testo = testo + scontr.getTavolo().getPosizioneX_V();
                else
                    testo = testo + scontr.getTavolo().getDescrizione();
                // A name too long is cut to larghezza - 3 characters plus "...". With 27 that is
                // 24 + 3. This assumes larghezza is at least 3.
                if (testo.length() > larghezza)
                    testo = testo.substring(0, larghezza - 3) + "...";
            }

            writeOutputStream(intList, Cmd_RigaDoppiaGrass);
            // Double-size characters take two columns each, so the field is larghezza / 2 wide.
            // With 27 that is 13.
            writeOutputStream(intList, padLeft(testo, larghezza / 2));
            writeOutputStream(intList, Cmd_Newline);
            testo = "";
            this.writeOutputStream(intList, testo);
        }

        // print title of receipt type
        if (datiStampante.ristampa) {
            if (scontr.isDelivera())
                testo = resource.getString(R.string.delivera) + " " + datiStampante.ModuloComanda;
            else
                testo = resource.getString(R.string.ristampa) + " " + datiStampante.ModuloComanda;
        } else if (datiStampante.vai)
            testo = resource.getString(R.string.sollecito) + " " + datiStampante.ModuloComanda;
        else if (scontr.isDelivera())
            testo = resource.getString(R.string.delivera) + " " + datiStampante.ModuloComanda;
        else {
            testo = datiStampante.ModuloComanda;
            if (datiStampante.Descrizione != null && datiStampante.Descrizione.equals("Copia")) {
                testo = resource.getString(R.string.copia) + " " + testo;
                // Blocks the calling thread for one second before a copy is built. An interrupt
                // propagates as InterruptedException.
                Thread.sleep(1000);
            }
        }
        // print titolo grassetto
        if (!SecureKeyClass.isEnabledFeatures(113)) {
            // customTicketPrinterInfo 0 (or isEnabledFeatures(100) off) prints the title double
            // bold; 2 prints it reversed. Any other value omits it.
            if (!SecureKeyClass.isEnabledFeatures(100) || StaticState.Impostazioni.customTicketPrinterInfo == 0) {
                writeOutputStream(intList, Cmd_RigaDoppiaGrass);
                // Same halving as above: the title is wrapped at larghezza / 2 because it is
                // printed double size.
                writeOutputStream(intList, TextWrapper.wrapText(testo, larghezza / 2, this, "", new StringBuilder(), testo));
                writeOutputStream(intList, Cmd_Newline);
            } else if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketPrinterInfo == 2) {
                writeOutputStream(intList, Cmd_RigaDoppiaGrass);
                writeOutputStream(intList, Cmd_ReverseMode);
                writeOutputStream(intList, TextWrapper.wrapText(testo, larghezza / 2, this, "", new StringBuilder(), testo));
                writeOutputStream(intList, Cmd_NormalMode);
            }
        }
        // print riga tavolo
        if (!SecureKeyClass.isEnabledFeatures(113)) {
            if (!SecureKeyClass.isEnabledFeatures(100) || StaticState.Impostazioni.customTicketTableInfo == 0
                    || StaticState.Impostazioni.customTicketTableInfo == 2) {
                // print mobility
                if (scontr.tavolo_destinazione != null) {
                    if (scontr.tavolo_destinazione.getNomeSala() != null && scontr.tavolo_destinazione.getNomeSala().length() > 0) {
                        // print tavolo su riga successiva
                        String testo_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + scontr.tavolo_destinazione.getDescrizione();
                        String sub_testo = scontr.tavolo_destinazione.getNomeSala();
                        if (StaticState.Impostazioni.ChiediNomeTavolo && !scontr.tavolo_destinazione.isDelivera() &&
                                !scontr.tavolo_destinazione.getPosizioneX_V().equals("") && !scontr.tavolo_destinazione.getPosizioneX_V().equals("0"))
                            testo_tavolo = scontr.tavolo_destinazione.getPosizioneX_V();

                        writeDoubleSizeLabel(testo_tavolo, sub_testo, intList);
                    } else {
                        writeDoubleSizeLabel(resource.getString(R.string.TAVOLO_FOR_COMANDA) + scontr.tavolo_destinazione.getDescrizione(), "", intList);
                    }
                } else if (scontr.getTavolo() != null) {
                    if (scontr.getTavolo().getNomeSala() != null && scontr.getTavolo().getNomeSala().length() > 0) {
                        String testo_tavolo = "" + scontr.getTavolo().getDescrizione();
                        if (StaticState.Impostazioni.ChiediNomeTavolo && !scontr.getTavolo().isDelivera() &&
                                !scontr.getTavolo().getPosizioneX_V().equals("") && !scontr.getTavolo().getPosizioneX_V().equals("0"))
                            testo_tavolo = scontr.getTavolo().getPosizioneX_V();
                        if (!scontr.getTavolo().isDelivera()) {
                            String sub_testo = scontr.getTavolo().getNomeSala();
                            writeDoubleSizeLabel(testo_tavolo, sub_testo, intList);
                        } else {
                            // For delivery orders, the name, address and phone lines come from the
                            // parsed JSON. Each is printed only when its field is non-null.
                            if (rispostaSync != null && rispostaSync.getMobile_user_first_name() != null) {
                                testo_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + rispostaSync.getLookapp_id() + " - " + rispostaSync.getMobile_user_first_name();
                                writeOutputStream(intList, Cmd_RigaMediaGrass);
                                testo_tavolo = testo_tavolo + padLeft(" ", larghezza - testo_tavolo.length());
                                writeOutputStream(intList, testo_tavolo);
                                writeOutputStream(intList, Cmd_Newline);
                            }
                            if (rispostaSync != null && rispostaSync.getShipping_address() != null) {
                                testo_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + resource.getString(R.string.position) + " - " + rispostaSync.getShipping_address();
                                writeOutputStream(intList, Cmd_RigaNormale);
                                testo_tavolo = testo_tavolo + padLeft(" ", larghezza - testo_tavolo.length());
                                writeOutputStream(intList, testo_tavolo);
                                writeOutputStream(intList, Cmd_Newline);
                            }
                            if (rispostaSync != null && rispostaSync.getMobile_user_phone_number() != null) {
                                testo_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + resource.getString(R.string.monoSetting_txt6_lbl) + " - " + rispostaSync.getMobile_user_phone_number();
                                writeOutputStream(intList, Cmd_RigaNormale);
                                testo_tavolo = testo_tavolo + padLeft(" ", larghezza - testo_tavolo.length());
                                writeOutputStream(intList, testo_tavolo);
                                writeOutputStream(intList, Cmd_Newline);
                            }
                        }
                    } else {
                        if (rispostaSync != null && rispostaSync.getMobile_user_first_name() != null) {
                            testo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + rispostaSync.getLookapp_id() + " - " + rispostaSync.getMobile_user_first_name();
                            writeOutputStream(intList, Cmd_RigaMediaGrass);
                            writeOutputStream(intList, testo + padLeft(" ", larghezza - testo.length()));
                            writeOutputStream(intList, Cmd_Newline);
                        }
                        // Without a usable table description, this falls back to whatever testo
                        // holds: the delivery name line when it was printed just above, otherwise
                        // the title text.
                        if (!scontr.isDelivera())
                            writeDoubleSizeLabel((scontr.getTavolo() != null && !scontr.getTavolo().getDescrizione().equals("")) ? resource.getString(R.string.TAVOLO_FOR_COMANDA) + scontr.getTavolo().getDescrizione() : testo, "", intList);
                        else {
                            if (rispostaSync != null && rispostaSync.getShipping_address() != null) {
                                String testo_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + resource.getString(R.string.position) + " - " + rispostaSync.getShipping_address();
                                writeOutputStream(intList, Cmd_RigaNormale);
                                testo_tavolo = testo_tavolo + padLeft(" ", larghezza - testo_tavolo.length());
                                writeOutputStream(intList, testo_tavolo);
                                writeOutputStream(intList, Cmd_Newline);
                            }
                            if (rispostaSync != null && rispostaSync.getMobile_user_phone_number() != null) {
                                String testo_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + resource.getString(R.string.monoSetting_txt6_lbl) + " - " + rispostaSync.getMobile_user_phone_number();
                                writeOutputStream(intList, Cmd_RigaNormale);
                                testo_tavolo = testo_tavolo + padLeft(" ", larghezza - testo_tavolo.length());
                                writeOutputStream(intList, testo_tavolo);
                                writeOutputStream(intList, Cmd_Newline);
                            }
                        }
                    }
                }
            }
        }
        // print riga date orario e coperti
        boolean intestazioneStampata = false;
        // ora della comanda, vuota se il blocco servizio non viene stampato
        String s = "";

        if (!SecureKeyClass.isEnabledFeatures(100) || StaticState.Impostazioni.customTicketServiceInfo == 0
                || StaticState.Impostazioni.customTicketServiceInfo == 2) {
            // line separator
            if (!SecureKeyClass.isEnabledFeatures(113))
                writeOutputStreamSeparatorLine(intList, larghezza);// riga normale

            // Reverse mode switched on here is reset at the end of this block under the same
            // conditions. Keep the two tests in step.
            if (!SecureKeyClass.isEnabledFeatures(113) && SecureKeyClass.isEnabledFeatures(100)
                    && StaticState.Impostazioni.customTicketServiceInfo == 2)
                writeOutputStream(intList, Cmd_ReverseMode);
            if (!scontr.isDelivera()) {
                // print ora inizio servizio
                testo = resource.getString(R.string.Ora_Inizio_servizio) + ":";
                Date dtInizio = new Date();
                String oraInizio = KeyboardHelper.formatDateMillis(StaticState.DateMillisDiff, 1L, dtInizio.getTime(), dtInizio, dtInizio);
                if (!SecureKeyClass.isEnabledFeatures(113)) {
                    writeOutputStream(intList, Cmd_RigaNormale);
                    // When the label and the value don't fit on one line, the label goes on its
                    // own line and the value on the next. Otherwise spaces fill the gap. Example:
                    // width 27, a 12-character label and a 5-character time leave 10 spaces.
                    if ((larghezza - testo.length() - oraInizio.length()) <= 0) {
                        writeOutputStream(intList, testo);
                        writeOutputStream(intList, Cmd_Newline);
                    } else {
                        testo = testo + padLeft(" ", larghezza - testo.length() - oraInizio.length());
                        writeOutputStream(intList, testo);
                    }
                    writeOutputStream(intList, oraInizio);
                    writeOutputStream(intList, Cmd_Newline);
                }
            }
            // print ora comanda
            testo = resource.getString(R.string.Ora_Comanda) + ":";
            Date dt = new Date();
            s = KeyboardHelper.formatDateMillis(StaticState.DateMillisDiff, 1L, dt.getTime(), dt, dt);
            if (!SecureKeyClass.isEnabledFeatures(113)) {
                writeOutputStream(intList, Cmd_RigaNormale);
                if ((larghezza - testo.length() - s.length()) <= 0) {
                    writeOutputStream(intList, testo);
                    writeOutputStream(intList, Cmd_Newline);
                } else {
                    testo = testo + padLeft(" ", larghezza - testo.length() - s.length());
                    writeOutputStream(intList, testo);
                }
                writeOutputStream(intList, s);
                writeOutputStream(intList, Cmd_Newline);

            }
            // print ora ritiro
            if (scontr.isDelivera()) {
                testo = resource.getString(R.string.Ora_ritiro) + ":";
                String _fromS, _toS;
                // A delivery receipt requires rispostaSync, so the table and its JSON extra data
                // must be present.
                _fromS = rispostaSync.getOrder_time_range_start_datetime();
                _toS = rispostaSync.getOrder_time_range_end_datetime();
                String ritiro = TerminalTableSpooler.getDeliveraFromTo(_fromS, _toS);
                writeOutputStream(intList, Cmd_RigaNormale);
                if ((larghezza - testo.length() - ritiro.length()) <= 0) {
                    writeOutputStream(intList, testo);
                    writeOutputStream(intList, Cmd_Newline);
                } else {
                    testo = testo + padLeft(" ", larghezza - testo.length() - ritiro.length());
                    writeOutputStream(intList, testo);
                }
                writeOutputStream(intList, ritiro);
                writeOutputStream(intList, Cmd_Newline);
            }
            // print coperti
            if (!SecureKeyClass.isEnabledFeatures(113)) {
                if (scontr.getTavolo() != null && !StaticState.Impostazioni.NoStampaCoperti && !scontr.isDelivera()) {
                    int coperti = scontr.getTavolo().getPAX();
                    if (StaticState.Impostazioni.ObbligoCoperto && StaticState.Impostazioni.StampaPersone == true) {
                        testo = resource.getString(R.string.Numero_Coperti) + ":";
                        s = String.valueOf(coperti);
                        writeOutputStream(intList, Cmd_RigaNormale);

                        testo = testo + padLeft(" ", larghezza - testo.length() - s.length());
                        writeOutputStream(intList, testo);
                        writeOutputStream(intList, s);
                        writeOutputStream(intList, Cmd_Newline);
                    }
                }
                // reset
                if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketServiceInfo == 2)
                    writeOutputStream(intList, Cmd_NormalMode);  // cmd per ritornare allo stato normale
                intestazioneStampata = true;
            }
        }
        // print numero comanda
        if (!SecureKeyClass.isEnabledFeatures(113) && (!SecureKeyClass.isEnabledFeatures(100)
                || SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketIdOrder >= 0
                || SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketIdOrder <= 3)) {
            if (!scontr.isDelivera()) {
                if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketIdOrder == 2)
                    writeOutputStream(intList, Cmd_ReverseMode);

                int n;
                n = datiStampante.progressivoComandaSaved;
                if (n == -1) {
                    // progressivoComandaSaved of -1 means no saved number, so a new one is drawn.
                    // Any description containing "Copia" counts here, while the title check above
                    // needs an exact match. The number is drawn even when customTicketIdOrder
                    // hides it.
                    if (datiStampante.Descrizione != null && datiStampante.Descrizione.contains("Copia"))
                        if (useCopyProgressive)
                            n = datiStampante.scontrino.getNuovoProgressivoComandaCopia(datiStampante.id);
                        else
                            n = datiStampante.scontrino.getNuovoProgressivoComanda(datiStampante.id, true);
                    else
                        n = datiStampante.scontrino.getNuovoProgressivoComanda(datiStampante.id);
                }
                testo = resource.getString(R.string.Progressivo_Comanda) + ":";
                s = String.valueOf(n);
                // Only values 0, 2 and 3 print the number. Value 1 draws it but prints nothing.
                if (StaticState.Impostazioni.customTicketIdOrder == 0 ||
                        ((StaticState.Impostazioni.customTicketIdOrder == 2) || ((StaticState.Impostazioni.customTicketIdOrder == 3)))) {
                    // print numero progressivo
                    if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketIdOrder == 3)
                        writeOutputStream(intList, Cmd_RigaGrass);
                    else
                        writeOutputStream(intList, Cmd_RigaNormale);

                    testo = testo + padLeft(" ", larghezza - testo.length() - s.length());
                    writeOutputStream(intList, testo);
                    writeOutputStream(intList, s);
                    writeOutputStream(intList, Cmd_Newline);

                    if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketIdOrder == 2)
                        writeOutputStream(intList, Cmd_NormalMode);
                }
            }
            // This also marks the header as printed for delivery orders, so the separator line
            // below follows even though no number was written.
            intestazioneStampata = true;
        }

        // line separator
        if (intestazioneStampata)
            writeOutputStreamSeparatorLine(intList, larghezza);

        if (datiStampante.vai && StaticState.Impostazioni.StampaSoloSollecito == false) {
            // Prep e stampo il sollecito.
            int il_sollecito = scontr.getTavolo().getID_sollecito(); // numero sollecito
            writeOutputStream(intList, Cmd_RigaMediaGrass);
            testo = resource.getString(R.string.comandaTestoSegue) + " " + String.valueOf(il_sollecito);
            writeOutputStream(intList, testo);
            writeOutputStream(intList, Cmd_Newline);
        }
        HelperPrintComande helperPrintComande = new HelperPrintComande();

        if (SecureKeyClass.isEnabledFeatures(100)) {
            if (datiStampante.Stampante_cut) {
            }
        }
        if (scontr.getTavolo() != null && scontr.getTavolo().getColore() != null)
            TavoliActivity.getStatoTavoliByColor(scontr.getTavolo().getColore());
        // creo le liste di righe di "testa" e "coda"
        LinkedList<RigaScontrino> righeAlinkedList_RigheTesta = new LinkedList<>();
        LinkedList<RigaScontrino> righeAlinkedList_RigheCoda = new LinkedList<>();
        try {
            // Menu rows are expanded before the split, except for a sollecito or sollecito-only
            // print. A CloneNotSupportedException is rethrown unchecked.
            if (!datiStampante.vai && StaticState.Impostazioni.StampaSoloSollecito == false) {
                ArrayList<RigaScontrino> righeMenu = scontr.getMenuExposedRows();
                scontr.Righe.clear();
                scontr.Righe.addAll(righeMenu);
            }
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        boolean copiaStampatoOltre = false;
        for (int i = 0; i < scontr.Righe.size(); i++) {
            RigaScontrino riga;
            riga = ((RigaScontrino) scontr.Righe.get(i));
            Articoli articoliSrc = riga.articoli_data;
            if (articoliSrc != null)
                if (articoliSrc.getTipoMisura() > 0) {
                    // aggiungo alla descrizione la misura: grammi/kg oppure ml/litri
                    double mis = riga.articoli_data.getValoreMisura();
                    String umisura;

                    // A measure of -1 yields a text here but is never appended. Example: 500 gives
                    // "500.0 g" and 1500 gives "1.5Kg"; type 2 uses ml and L instead.
                    if (mis < 1000)
                        umisura = mis + " g";
                    else
                        umisura = (mis / 1000) + "Kg";
                    if (riga.articoli_data.getTipoMisura() == 2) {
                        umisura = (mis < 1000) ? (mis + " ml") : ((mis / 1000) + "L");
                    }
                    if (mis != -1)
                        riga.Descrizione = riga.Descrizione + " (" + umisura + ")";
                }
            // Rows whose reparto is marked getInTesta go to the head list, but only before the
            // first separator. From the first separator on, every row goes to the tail, including
            // in-testa ones, and the separator itself goes to the tail too. Head rows are then
            // printed ahead of the tail.
            if (!copiaStampatoOltre && scontr.Righe.get(i) != null && scontr.Righe.get(i).articoli_data != null && scontr.Righe.get(i).articoli_data.reparto_data != null &&
                    scontr.Righe.get(i).articoli_data.reparto_data.getInTesta())
                righeAlinkedList_RigheTesta.add(scontr.Righe.get(i));
            else if (!copiaStampatoOltre && scontr.Righe.get(i) != null && scontr.Righe.get(i).IsSeparatore()) {
                copiaStampatoOltre = true;
                righeAlinkedList_RigheCoda.add(scontr.Righe.get(i));
            } else// copio in "coda"
                righeAlinkedList_RigheCoda.add(scontr.Righe.get(i));

            // separatore
            if (SecureKeyClass.isEnabledFeatures(100) && datiStampante.Stampante_cut && scontr.Righe.get(i) != null) {
                scontr.Righe.get(i).IsSeparatore();
            }

            // se non abilitata la voce per i coperti.
            if (StaticState.Impostazioni.StampaPersone == false) {
                // Aggiungo solo se non è vuota e se l'ultimo elemento non è già un coperto
                if ((scontr.Righe.get(i).articoli_data != null) && (scontr.Righe.get(i).articoli_data.UsaComeCoperto == true)) {
                    if (righeAlinkedList_RigheCoda.isEmpty() == false)
                        if ((righeAlinkedList_RigheCoda.getLast().articoli_data != null) && (righeAlinkedList_RigheCoda.getLast().articoli_data.UsaComeCoperto == true))
                            righeAlinkedList_RigheCoda.removeLast();// Rimuove l'ultimo elemento
                    // stesso controllo sulla "testa"
                    if (righeAlinkedList_RigheTesta.isEmpty() == false)
                        if ((righeAlinkedList_RigheTesta.getLast().articoli_data != null) && (righeAlinkedList_RigheTesta.getLast().articoli_data.UsaComeCoperto == true))
                            righeAlinkedList_RigheTesta.removeLast();// Rimuove l'ultimo elemento
                }
            }

        }
        righeAlinkedList_RigheTesta.addAll(righeAlinkedList_RigheCoda);
        scontr.Righe.clear();
        scontr.Righe.addAll(righeAlinkedList_RigheTesta);
        // con il taglio abilitato le righe vengono scorse dall'ultima alla prima
        int i = 0;
        // In cut mode i starts at size - 1 and endW is 0. Any change to this start must be matched
        // in both places where i is stepped.
        int endW = scontr.Righe.size();
        if (SecureKeyClass.isEnabledFeatures(100)) {
            if (datiStampante.Stampante_cut) {
                i = scontr.Righe.size() - 1;
                endW = 0;
            }
        }

        // In cut mode the rows are walked backwards, so variants, cooking notes and bis/tris rows
        // are met before their main row. They wait here and are attached after the next row that
        // is not one of them. Example: A, +v1, +v2 is visited as v2, v1, A; tempList [v2, v1] is
        // reversed to [v1, v2] and printed after A.
        LinkedList<RigaScontrino> tempList = new LinkedList<>();
        boolean breakIt = false;
        boolean articoloStampato = false;
        boolean scontrinoStampato = false;
        while (this.getCondition(i, endW)) {
            LinkedList<RigaScontrino> linkedList = new LinkedList<>();
            RigaScontrino riga;
            riga = ((RigaScontrino) scontr.Righe.get(i));
            boolean isBisORTris = false;
            if (riga.articoli_data != null && riga.articoli_data.isInBisOrTris())
                isBisORTris = true;
            boolean isSpecial = false;
            if (riga.articoli_data != null && riga.articoli_data.ModuloComandaPersonalizzata != 0 &&
                    riga.articoli_data.ModuloComandaAsSecondCenter)
                isSpecial = true;
            // The row belongs to this printer by category: the category's main kitchen module
            // equals IdModuloComanda, no personal module is set (or the row is a second-centre
            // one), and no room printer is assigned.
            boolean currentCatMatch = (riga.articoli_data != null &&
                    riga.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenPrinter() == datiStampante.IdModuloComanda &&
                    (riga.articoli_data.ModuloComandaPersonalizzata == 0 || isSpecial && true) && riga.IdSalaPrinter == 0
            );
            // The row belongs to this printer by room: it needs isEnabledFeatures(100), an
            // IdSalaPrinter, and the room's module equal to IdModuloComanda.
            boolean currentSalaMatch = (riga.articoli_data != null && SecureKeyClass.isEnabledFeatures(100) && (riga.IdSalaPrinter != 0) &&
                    (Articoli.getModuloComandaPersonalizzata_KitchenPrinter(riga.IdSalaPrinter) == datiStampante.IdModuloComanda &&
                            (riga.articoli_data.ModuloComandaPersonalizzata == 0 || isSpecial && true))
            );
            // A personal module equal to this printer's id always selects the row, whatever the
            // category or room say.
            boolean realynSameModuloComanda = (riga.articoli_data != null &&
                    riga.articoli_data.ModuloComandaPersonalizzata != 0 &&
                    riga.articoli_data.ModuloComandaPersonalizzata == datiStampante.IdModuloComanda
            );

            boolean print_this_element = (currentSalaMatch && (!realynSameModuloComanda || realynSameModuloComanda && isSpecial && true)) ||
                    (currentCatMatch && !currentSalaMatch && (!realynSameModuloComanda || realynSameModuloComanda && isSpecial && true)) ||
                    (realynSameModuloComanda == true);
            // With isEnabledFeatures(113), every main row that belongs to this printer starts its
            // own slip. Bis/tris rows and modifiers stay on the current slip. A slip is closed
            // with the receipt number (when positive), five feeds and a partial cut before the
            // next one starts.
            if (print_this_element && SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) && (isBisORTris == false) && (riga.isMods() == false)) {
                // The test is on the index, not on a count of rows printed. In cut mode, walking
                // from the end, index 0 is the last row visited, so the cut before the first
                // ticket depends on which row comes first.
                if (i != 0) {
                    writeOutputStream(intList, Cmd_Newline); // uno spazio
                    String progressivoStr = "";
                    if (scontr.getProgressivoScontrino() > 0) {
                        progressivoStr = " " + String.valueOf(scontr.getProgressivoScontrino()) + " ";
                    }
                    if (scontr.getProgressivoScontrino() > 0) {
                        writeOutputStream(intList, Cmd_Newline); // uno spazio
                        writeOutputStream(intList, Cmd_Newline); // uno spazio
                        writeOutputStream(intList, padLeft(" ", (larghezza - resource.getString(R.string.SCONTRINO).length()) / 2) + resource.getString(R.string.SCONTRINO));
                        writeOutputStream(intList, Cmd_Newline); // uno spazio
                        writeOutputStream(intList, Cmd_RigaMediaGrass);
                        String separatore_riga = LineCenterer.appendWords(progressivoStr, larghezza, 2, this, " ", new StringBuilder(), progressivoStr);
                        writeOutputStream(intList, separatore_riga);

                        writeOutputStream(intList, Cmd_Newline); // uno spazio
                        writeOutputStream(intList, Cmd_Newline); // uno spazio
                        writeOutputStream(intList, Cmd_RigaNormale);
                    }
                    for (int ami = 0; ami < 5; ami++) {
                        writeOutputStream(intList, Cmd_Newline); // spazio per staccare comoda
                    }
                    writeOutputStream(intList, Cmd_PaperCutPartial);// taglio parziale
                }

                if (StaticState.Impostazioni.StampaIntestazioneTallon) {
                    writeOutputStreamHeaderInt(intList, larghezza, StaticState.Impostazioni.IntestazioneComande, false);
                    writeOutputStream(intList, Cmd_Newline);
                }
            }
            if (SecureKeyClass.isEnabledFeatures(100)) {
                if (datiStampante.Stampante_cut) {
                    if (riga.IsVarianteOCottura() == true || isBisORTris == true) {
                        if (isBisORTris) riga.printFlag = 16;
                        tempList.add(riga);
                        if (SecureKeyClass.isEnabledFeatures(100)) {
                            if (datiStampante.Stampante_cut)
                                i--;
                            else
                                i++;
                        } else
                            i++;
                        // The index step is repeated here because continue skips the step at the
                        // end of the loop; it must move in the same direction as the start index
                        // chosen above.
                        continue;
                    }
                }
            }
            // l'articolo è un menù oppure fa parte di un bis/tris
            if (riga.articoli_data != null && (riga.articoli_data.IsMenuFisso || (riga.articoli_data.articoli_menu != null)) || isBisORTris) {
                if (isBisORTris) {
                    riga.printFlag = 16;
                    linkedList.add(riga);
                } else {
                    // l'articolo è il menù, aggiungo l'articolo
                    RigaScontrino clonedRiga = null;
                    clonedRiga = ReceiptLineUtils.cloneRigaScontrino((RigaScontrino) riga);
                    riga.printFlag = 0;
                    linkedList.add(clonedRiga);
                    // Le righe successive già comprese nel menù vanno stampate in
                    // maniera differente
                    for (Articoli articoloMenu : riga.articoli_data.articoli_menu) {
                        // COPIO LA RIGA, NON PUÒ ESSER LA RIGA CON IL MENÙ.
                        RigaScontrino clonedRiga_x = ReceiptLineUtils.cloneRigaScontrino((RigaScontrino) riga);
                        clonedRiga_x.Descrizione = articoloMenu.Descrizione;
                        clonedRiga_x.Note = "";
                        clonedRiga_x.printFlag = 1; // riga del menù
                        clonedRiga_x.articoli_data = articoloMenu;
                        linkedList.add(clonedRiga_x);
                    }
                }

            } else {
                linkedList.add(riga);
            }
            if (tempList.size() > 0) {
                Collections.reverse(tempList);
                linkedList.addAll(tempList);
                tempList = new LinkedList<RigaScontrino>();
            }
            int j;
            String jstr = "";
            for (j = 0; j < linkedList.size(); j++) {
                RigaScontrino rigaScontrino = linkedList.get(j);
                if (rigaScontrino.articoli_data != null)
                    if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
                        rigaScontrino.articoli_data.categoria_data.StampaVociSoloSuStampanteRelativa = true;
                // The literal text "null" is left as it is, untrimmed.
                if (rigaScontrino.Descrizione != null && !rigaScontrino.Descrizione.isEmpty() && !rigaScontrino.Descrizione.equals("null"))
                    rigaScontrino.Descrizione = rigaScontrino.Descrizione.trim();
                // A sollecito-only ticket prints the "segue" line once for the first row handled,
                // then leaves both loops through breakIt. Rows themselves are not printed.
                if (datiStampante.vai && StaticState.Impostazioni.StampaSoloSollecito) {
                    // stampo solo il sollecito e termino
                    int il_sollecito = scontr.getTavolo().getID_sollecito();
                    writeOutputStream(intList, Cmd_RigaMediaGrass);
                    testo = resource.getString(R.string.comandaTestoSegue) + " " + String.valueOf(il_sollecito);
                    writeOutputStream(intList, testo);
                    writeOutputStream(intList, Cmd_Newline);
                    breakIt = true;
                    break;
                } else if (datiStampante.SpostamentoTavolo && StaticState.Impostazioni.StampaSegnalazioneSuSposta && scontr.tavolo_destinazione != null) {
                    // print riga su cui dice, spostato da xxx sul tavolo... e termino
                    Boolean stessaSalaDestinazione = (scontr.tavolo_destinazione.getSala() == scontr.getTavolo().getSala());
                    testo = stessaSalaDestinazione ? resource.getString(R.string.TAVOLO_FOR_COMANDA) + scontr.getTavolo().Descrizione :
                            resource.getString(R.string.TAVOLO_FOR_COMANDA) + scontr.getTavolo().Descrizione + " (" + scontr.getTavolo().getNomeSala() + ")";
                    writeOutputStream(intList, Cmd_RigaMediaGrass);
                    writeOutputStream(intList, testo);
                    writeOutputStream(intList, Cmd_RigaNormale);
                    writeOutputStream(intList, Cmd_Newline);

                    writeOutputStream(intList, Cmd_RigaMediaGrass);
                    writeOutputStream(intList, resource.getString(R.string.spostato_sul));
                    writeOutputStream(intList, Cmd_RigaNormale);
                    writeOutputStream(intList, Cmd_Newline);

                    testo = stessaSalaDestinazione ? scontr.tavolo_destinazione.Descrizione : scontr.tavolo_destinazione.Descrizione + " (" + scontr.tavolo_destinazione.getNomeSala() + ")";
                    writeOutputStream(intList, Cmd_RigaMediaGrass);
                    writeOutputStream(intList, testo);

                    writeOutputStream(intList, Cmd_RigaNormale);
                    writeOutputStream(intList, Cmd_Newline);
                    breakIt = true;
                    break;
                }
                // Rows already marked as printed are skipped unless this is a reprint, a sollecito
                // or a table move.
                if (rigaScontrino.Stampato && !datiStampante.ristampa && !datiStampante.vai && !datiStampante.SpostamentoTavolo) {
                    continue;
                }
                // Discount rows never print, but they still count toward sending the buffer.
                if (rigaScontrino.Sconto > 0) {
                    scontrinoStampato = true;
                    continue;
                }
                // When vai is set, separators fall into this branch, fail the not-separator test
                // and count only as non-printable. A sollecito therefore prints no "segue"
                // dividers.
                if (!rigaScontrino.IsSeparatore() || datiStampante.vai) {
                    if (rigaScontrino.IsSeparatore() == false && rigaScontrino.IsBuonoCompensato() == false && rigaScontrino.IsArticoloMonopoli() == false
                            && rigaScontrino.articoli_data != null) {
                        // With StampaUnLivelloPerVolta and a non-zero sollecito id, outside a
                        // sollecito, rows are held back but still count toward sending.
                        if (scontr.getTavolo() != null && StaticState.Impostazioni.StampaUnLivelloPerVolta && (scontr.getTavolo().getID_sollecito() != 0 && !datiStampante.vai)) {
                            scontrinoStampato = true;
                        } else {
                            boolean changed_modulo_data = false;
                            // This runs before the match below. The restore after the row happens
                            // only when the override reports a change.
                            helperPrintComande.initModuleDataMainPlu(rigaScontrino);
                            changed_modulo_data = helperPrintComande.overridePrintModuleDataForCategoriaIngradiente(rigaScontrino);

                            boolean isSpecialRiga = rigaScontrino.articoli_data.ModuloComandaPersonalizzata != 0
                                    && rigaScontrino.articoli_data.ModuloComandaAsSecondCenter;
                            boolean rigaCatMatch = rigaScontrino.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenPrinter() == datiStampante.IdModuloComanda
                                    && (rigaScontrino.articoli_data.ModuloComandaPersonalizzata == 0 || isSpecial)
                                    && rigaScontrino.IdSalaPrinter == 0;
                            boolean rigaSalaMatch = SecureKeyClass.isEnabledFeatures(100) && rigaScontrino.IdSalaPrinter != 0
                                    && (Articoli.getModuloComandaPersonalizzata_KitchenPrinter(rigaScontrino.IdSalaPrinter) == datiStampante.IdModuloComanda
                                    && (rigaScontrino.articoli_data.ModuloComandaPersonalizzata == 0 || isSpecial));
                            boolean rigaSameModuloComanda = rigaScontrino.articoli_data.ModuloComandaPersonalizzata != 0
                                    && rigaScontrino.articoli_data.ModuloComandaPersonalizzata == datiStampante.IdModuloComanda;

                            if ((rigaSalaMatch && (!rigaSameModuloComanda || isSpecialRiga))
                                    || (rigaCatMatch && !rigaSalaMatch && (!rigaSameModuloComanda || isSpecialRiga))
                                    || (rigaSameModuloComanda)) {// STAMPO SOLO TUTTO CIO CHE APPARTIENE all'IdModuloComanda corrente
                                // The row prints on a move when StampaComandaSpostamento is on, on
                                // a sollecito, on a reprint, or when it was not printed before.
                                if (datiStampante.SpostamentoTavolo && StaticState.Impostazioni.StampaComandaSpostamento || datiStampante.vai || datiStampante.ristampa || (!datiStampante.vai && !datiStampante.ristampa && !rigaScontrino.Stampato)) {
                                    if (!rigaScontrino.articoli_data.categoria_data.CategoriaVarianti && !rigaScontrino.articoli_data.categoria_data.CategoriaIngrediente) {
                                        // print nome articolo / prezzo se abilitato
                                        writeOutputStream(intList, SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) ? Cmd_RigaMediaGrass : Cmd_RigaMediaGrassSpace);
                                        String nome_stampatabile = rigaScontrino.Descrizione;
                                        String prezzo_riga = Converti.getFormattedStringTwoDecimal(String.valueOf(rigaScontrino.getPrintablePrezzo()));
                                        if (SecureKeyClass.isEnabledFeatures(100)) {
                                            if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.DescrizioneComande != null) {
                                                if (!rigaScontrino.articoli_data.DescrizioneComande.equals("")) {
                                                    nome_stampatabile = rigaScontrino.articoli_data.DescrizioneComande;
                                                    prezzo_riga = Converti.getFormattedStringTwoDecimal(String.valueOf(rigaScontrino.articoli_data.getPrezzoDaUsare()));
                                                }
                                            }
                                        }
                                        // Bracketed, 8-space indent form, kept for menu and
                                        // bis/tris rows. Plain rows replace it below. With
                                        // isEnabledFeatures(113), names are cut to 24 characters.
                                        testo = padRight(" ", 8) + (padRight("[" + nome_stampatabile + "]", 0));
                                        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
                                            testo = padRight(" ", 1) + (padRight("[" + (nome_stampatabile.length() > 24 ? nome_stampatabile.substring(0, 24) : nome_stampatabile) + "]", 0));

                                        if (StaticState.Impostazioni.StampaPrezzoTallon)
                                            if (!prezzo_riga.isEmpty()) {
                                                // The price is left out when the formatted string is
                                                // empty or exactly "0,00".
                                                if (!prezzo_riga.equals("0,00")) {
                                                    // The price fills the rest of the line. Example:
                                                    // larghezza 27 and a 20-character text leave 7
                                                    // columns for " 12,50".
                                                    int spaziDisp = larghezza - testo.length();
                                                    testo = testo + padLeft(" " + prezzo_riga, spaziDisp);
                                                }

                                            }
                                        // riga normale: stampo quantità e nome
                                        if ((rigaScontrino.printFlag & 1) == 0 && (rigaScontrino.printFlag & 0x10) == 0) {
                                            // Only the increase since the last print is shown when
                                            // Qta has grown. Example: Qta 5 and QtaHistory 3 print
                                            // 2. Otherwise the absolute Qta is printed.
                                            double i_qta = Math.abs(rigaScontrino.Qta);
                                            if (rigaScontrino.Qta > rigaScontrino.QtaHistory)
                                                i_qta = rigaScontrino.Qta - rigaScontrino.QtaHistory;
                                            // Dropping ",00" makes whole quantities print without
                                            // decimals. The quantity column is 6 wide.
                                            testo = padRight("" + (Converti.ArrotondaEccesso(i_qta)).replace(",00", ""), 6);
                                            testo = testo + padRight(nome_stampatabile, 0);
                                            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
                                                testo = padRight("" + (Converti.ArrotondaEccesso(i_qta)).replace(",00", ""), 6) + padRight((nome_stampatabile.length() > 24 ? nome_stampatabile.substring(0, 24) : nome_stampatabile), 0);

                                            if (StaticState.Impostazioni.StampaPrezzoTallon)
                                                if (!prezzo_riga.isEmpty()) {
                                                    if (!prezzo_riga.equals("0,00")) {
                                                        int spaziDisp = larghezza - testo.length();
                                                        testo = testo + padLeft(" " + prezzo_riga, spaziDisp);
                                                    }
                                                }
                                            // customTicketArt 2 adds the triple-height bold
                                            // command in front of the article text.
                                            if (StaticState.Impostazioni.customTicketArt == 2)
                                                writeOutputStream(intList, Cmd_SetAltezzaRigax3Grass);
                                            writeOutputStream(intList, testo);
                                        } else {
                                            if (StaticState.Impostazioni.customTicketArt == 2)
                                                writeOutputStream(intList, Cmd_SetAltezzaRigax3Grass);
                                            writeOutputStream(intList, testo);
                                        }
                                        writeOutputStream(intList, Cmd_RigaNormale);

                                        writeOutputStream(intList, Cmd_Newline);

                                        // print note if exists
                                        if (rigaScontrino.Note != null && !rigaScontrino.Note.isEmpty()) {
                                            writeOutputStream(intList, Cmd_RigaMediaGrassSpace);
                                            // The note is indented 6 columns and padded to
                                            // larghezza - 7.
                                            writeOutputStream(intList, (padRight(" ", 6)) + (padRight(rigaScontrino.Note, larghezza - 1 - 6)));
                                            writeOutputStream(intList, Cmd_RigaNormale);
                                            writeOutputStream(intList, Cmd_Newline);
                                        }
                                        helperPrintComande.saveModuleDataMainPlu(rigaScontrino);

                                    } else {
                                        // stampo gli variati
                                        // print nome articolo / prezzo se abilitato
                                        writeOutputStream(intList, Cmd_RigaMediaGrassSpace);
                                        String nome_stampatabile = rigaScontrino.Descrizione;
                                        String prezzo_riga = Converti.getFormattedStringTwoDecimal(String.valueOf(rigaScontrino.getPrintablePrezzo()));
                                        if (SecureKeyClass.isEnabledFeatures(100)) {
                                            if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.DescrizioneComande != null) {
                                                if (!rigaScontrino.articoli_data.DescrizioneComande.equals("")) {
                                                    nome_stampatabile = rigaScontrino.articoli_data.DescrizioneComande;
                                                    prezzo_riga = Converti.getFormattedStringTwoDecimal(String.valueOf(rigaScontrino.articoli_data.getPrezzoDaUsare()));
                                                }
                                            }
                                        }
                                        if (rigaScontrino.getNegativeVariant()) {
                                            testo = padRight(" ", 5) + (padRight(" - " + nome_stampatabile, 0));
                                            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
                                                testo = padRight(" ", 1) + (padRight(" - " + (nome_stampatabile.length() > 24 ? nome_stampatabile.substring(0, 24) : nome_stampatabile), 0));
                                            if (StaticState.Impostazioni.StampaPrezzoTallon)
                                                if (!prezzo_riga.isEmpty()) {
                                                    if (!prezzo_riga.equals("0,00")) {
                                                        // Variants use one column less and no leading space
                                                        // before the price.
                                                        int spaziDisp = larghezza - testo.length();
                                                        testo = testo + padLeft(prezzo_riga, spaziDisp - 1);
                                                    }
                                                }
                                            writeOutputStream(intList, testo);

                                        } else {
                                            testo = padRight(" ", 5) + (padRight(" + " + nome_stampatabile, 0));
                                            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
                                                testo = padRight(" ", 1) + (padRight(" + " + (nome_stampatabile.length() > 24 ? nome_stampatabile.substring(0, 24) : nome_stampatabile), 0));
                                            if (StaticState.Impostazioni.StampaPrezzoTallon)
                                                if (!prezzo_riga.isEmpty()) {
                                                    if (!prezzo_riga.equals("0,00")) {
                                                        int spaziDisp = larghezza - testo.length();
                                                        testo = testo + padLeft(prezzo_riga, spaziDisp - 1);
                                                    }
                                                }
                                            writeOutputStream(intList, testo);

                                        }
                                        writeOutputStream(intList, Cmd_RigaNormale);
                                        writeOutputStream(intList, Cmd_Newline);
                                    }
                                }
                            } else if ((rigaScontrino.articoli_data.categoria_data.ModuloComandaPrincipale != 0
                                    || rigaScontrino.articoli_data.ModuloComandaPersonalizzata != 0
                                    || rigaScontrino.IdSalaPrinter != 0
                            ) && !rigaScontrino.articoli_data.categoria_data.StampaVociSoloSuStampanteRelativa) {
                                // articolo di un'altra centrale: lo stampo anche qui se la categoria
                                // non lo limita alla sua stampante
                                if (datiStampante.SpostamentoTavolo && StaticState.Impostazioni.StampaComandaSpostamento || datiStampante.vai || datiStampante.ristampa || (!datiStampante.vai && !datiStampante.ristampa && !rigaScontrino.Stampato)) {
                                    if (!rigaScontrino.articoli_data.categoria_data.CategoriaVarianti && !rigaScontrino.articoli_data.categoria_data.CategoriaIngrediente) {
                                        // print nome articolo
                                        writeOutputStream(intList, Cmd_RigaNormaleSpace);
                                        String nome_stampatabile = rigaScontrino.Descrizione;
                                        if (SecureKeyClass.isEnabledFeatures(100)) {
                                            if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.DescrizioneComande != null) {
                                                if (!rigaScontrino.articoli_data.DescrizioneComande.equals("")) {
                                                    nome_stampatabile = rigaScontrino.articoli_data.DescrizioneComande;
                                                }

                                            }

                                        }
                                        if ((rigaScontrino.printFlag & 1) != 0) {
                                            testo = padRight(" ", 5) + (padRight(" ", 3)) + (padRight("[" + nome_stampatabile + "]", larghezza - 1 - 8));
                                            writeOutputStream(intList, testo);
                                        } else if ((rigaScontrino.printFlag & 0x10) != 0) {
                                            testo = padRight(" ", 5) + (padRight(" ", 3)) + (padRight("[" + nome_stampatabile + "]", larghezza - 1 - 8));
                                            writeOutputStream(intList, testo);
                                        } else {
                                            double d = rigaScontrino.Qta;
                                            // Fractional quantities print through Double.toString
                                            // (1.5 gives "1.5"); whole ones through %.0f (2.0
                                            // gives "2"). This branch shows the full Qta, not the
                                            // increase.
                                            jstr = (d - (int) d) > 0 ? Double.toString(d) : String.format("%.0f", d);
                                            testo = padRight(jstr, 5) + (padRight(nome_stampatabile, larghezza - 1 - 5));
                                            writeOutputStream(intList, testo);
                                        }
                                        writeOutputStream(intList, Cmd_Newline);

                                        // print note if exists
                                        if (rigaScontrino.Note != null && !rigaScontrino.Note.isEmpty()) {
                                            writeOutputStream(intList, (padRight(" ", 6)) + (padRight(rigaScontrino.Note, larghezza - 1 - 6)));
                                            writeOutputStream(intList, Cmd_Newline);
                                        }
                                        helperPrintComande.saveModuleDataMainPlu(rigaScontrino);

                                    } else {
                                        // stampo gli variati
                                        writeOutputStream(intList, Cmd_RigaNormaleSpace);
                                        String nome_stampatabile = rigaScontrino.Descrizione;

                                        if (SecureKeyClass.isEnabledFeatures(100)) {
                                            if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.DescrizioneComande != null) {
                                                if (!rigaScontrino.articoli_data.DescrizioneComande.equals("")) {
                                                    nome_stampatabile = rigaScontrino.articoli_data.DescrizioneComande;
                                                }

                                            }

                                        }
                                        if (rigaScontrino.getNegativeVariant()) {// segno -
                                            testo = padRight(" ", 5) + (padRight(" - " + nome_stampatabile, larghezza - 1 - 5));
                                            writeOutputStream(intList, testo);

                                        } else {// segno +
                                            testo = padRight(" ", 5) + (padRight(" + " + nome_stampatabile, larghezza - 1 - 5));
                                            writeOutputStream(intList, testo);
                                        }
                                        writeOutputStream(intList, Cmd_Newline);
                                    }
                                }
                            }
                            articoloStampato = true;
                            if (changed_modulo_data)
                                helperPrintComande.restorePrintModuleDataForCategoriaIngradiente(rigaScontrino);
                            scontrinoStampato = true;
                        }
                    } else {// riga non stampabile come articolo
                        scontrinoStampato = true;
                    }
                }
                // Se raggiungiamo un separatore.
                else {

                    // Con l'opzione di stampare un livello alla volta, la riga di continua
                    // viene stampata solo se non ho ancora stampato articoli;
                    // altrimenti la stampa si ferma qui.
                    if (articoloStampato == false || StaticState.Impostazioni.StampaUnLivelloPerVolta == false) {

                        if ((SecureKeyClass.isEnabledFeatures(100))) {
                            if (StaticState.Impostazioni.customTicketGoDim == 0)
                                writeOutputStream(intList, Cmd_RigaNormale);
                            if (StaticState.Impostazioni.customTicketGoDim > 0)
                                writeOutputStream(intList, Cmd_RigaGrass);
                        } else
                            writeOutputStream(intList, Cmd_RigaNormale);
                        // The number shown is IdSeparatore + 1, so separator 0 is labelled 1.
                        String prog_testo = " " + resource.getString(R.string.comandaTestoSegue) + " " + String.valueOf(rigaScontrino.IdSeparatore + 1) + " ";
                        writeOutputStream(intList, centerWithDashes(prog_testo, larghezza));
                        writeOutputStream(intList, Cmd_Newline);
                        // i equals endW only at index 0 in cut mode, which is the last row
                        // visited. No partial cut is added after that one.
                        if ((i != endW) && (SecureKeyClass.isEnabledFeatures(100))) {
                            if (datiStampante.Stampante_cut) {
                                for (int ami = 0; ami < 5; ami++) {
                                    writeOutputStream(intList, Cmd_Newline); // spazio per staccare comoda
                                }
                                writeOutputStream(intList, Cmd_PaperCutPartial);// taglio parziale
                            }
                        }
                        if (SecureKeyClass.isEnabledFeatures(100))
                            if (datiStampante.Stampante_cut) {
                            }
                        scontrinoStampato = true;
                    } else {
                        scontrinoStampato = true;
                        breakIt = true;
                        break;
                    }
                }
            }
            if (breakIt)
                break;
            // Direction must match the start chosen before the loop: from the last row down when
            // cutting is on, otherwise from 0 up.
            if (SecureKeyClass.isEnabledFeatures(100)) {
                if (datiStampante.Stampante_cut) {
                    i--;
                } else
                    i++;
            } else
                i++;
        }
        // The isEnabledFeatures(113) footer prints the time, the receipt number when positive, the
        // time again, five feeds and a partial cut. The full cut and buzzer further down are used
        // only when that feature is off.
        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
            writeOutputStream(intList, Cmd_Newline); // uno spazio
            String progressivoStr = "";
            if (scontr.getProgressivoScontrino() > 0) {
                progressivoStr = " " + String.valueOf(scontr.getProgressivoScontrino()) + " ";
            }
            // stampa l'ora
            writeOutputStream(intList, LineCenterer.appendWords(s, larghezza, 2, this, " ", new StringBuilder(), s));
            if (scontr.getProgressivoScontrino() > 0) {
                writeOutputStream(intList, Cmd_Newline); // uno spazio
                writeOutputStream(intList, Cmd_Newline); // uno spazio
                // The label is centred with integer division. Example: width 27 and a 9-character
                // label give 9 leading spaces.
                writeOutputStream(intList, padLeft(" ", (larghezza - resource.getString(R.string.SCONTRINO).length()) / 2) + resource.getString(R.string.SCONTRINO));
                writeOutputStream(intList, Cmd_Newline); // uno spazio
                writeOutputStream(intList, Cmd_RigaMediaGrass);
                String separatore_riga = LineCenterer.appendWords(progressivoStr, larghezza, 2, this, " ", new StringBuilder(), progressivoStr);
                writeOutputStream(intList, separatore_riga);

                writeOutputStream(intList, Cmd_Newline); // uno spazio
                writeOutputStream(intList, Cmd_Newline); // uno spazio
                writeOutputStream(intList, Cmd_RigaNormale);
            }
            // stampa l'ora
            writeOutputStream(intList, LineCenterer.appendWords(s, larghezza, 2, this, " ", new StringBuilder(), s));
            for (int ami = 0; ami < 5; ami++) {
                writeOutputStream(intList, Cmd_Newline); // spazio per staccare comoda
            }
            writeOutputStream(intList, Cmd_PaperCutPartial);// taglio parziale
        }
        if (!SecureKeyClass.isEnabledFeatures(113)) {
            // print progressivo scontrino
            if (scontr.getProgressivoScontrino() != 0) {
                writeOutputStream(intList, Cmd_RigaNormale);
                testo = resource.getString(R.string.Scontrino_num) + " " + String.valueOf(scontr.getProgressivoScontrino());
                writeOutputStream(intList, testo);
                writeOutputStream(intList, Cmd_Newline); // uno spazio
            }
            writeOutputStream(intList, Cmd_RigaNormale);
            // print line separator
            testo = padLeft("-", larghezza, '-');
            writeOutputStream(intList, testo);
            writeOutputStream(intList, Cmd_Newline); // uno spazio

            // print customer if associated
            if (scontr.getTavolo() != null && scontr.getTavolo().getCliente() != null) {
                printCustomerDetails(intList, scontr.getTavolo().getCliente());
            } else if (scontr.getCliente() != null) {
                printCustomerDetails(intList, scontr.getCliente());
            }
            if (!SecureKeyClass.isEnabledFeatures(100) || StaticState.Impostazioni.customTicketOperatorInfo == 0) {
                writeOperatorLine(intList, scontr);
            } else if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketOperatorInfo == 2) {
                // modalità inversa
                writeOutputStream(intList, Cmd_ReverseMode);
                writeOperatorLine(intList, scontr);
                writeOutputStream(intList, Cmd_NormalMode);  // cmd per ritornare allo stato normale
            }

            if (!SecureKeyClass.isEnabledFeatures(100) || StaticState.Impostazioni.customTicketMachineInfo == 0) {
                writeOutputStream(intList, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
            } else if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketMachineInfo == 2) {
                // modalità inversa
                writeOutputStream(intList, Cmd_ReverseMode);
                writeOutputStream(intList, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
                writeOutputStream(intList, Cmd_NormalMode);  // cmd per ritornare allo stato normale
            }
            if (datiStampante.Stampante_message != null && !datiStampante.Stampante_message.equals("")) {
                writeOutputStream(intList, Cmd_Newline);
                writeOutputStream(intList, Cmd_RigaMediaGrass);
                writeOutputStream(intList, datiStampante.Stampante_message);
                writeOutputStream(intList, Cmd_RigaNormale);
                writeOutputStream(intList, Cmd_Newline);
                writeOutputStream(intList, Cmd_Newline);
            }
            // taglio carta manuale e spazio
            writeOutputStream(intList, Cmd_PrintAndFeed); // stampa quanto in buffer
            intList.add(8);
            writeOutputStream(intList, Cmd_PaperCut);// taglio totale
            writeOutputStream(intList, Cmd_AcousticBuzz);// acoustic beep
        } // fine feature PosaPlus
        // invio alla stampante il contenuto del buffer
        byte[] comandaIntListToUInt8Arr = Converti.IntArrayToPrinterByteArray((Integer[]) intList.toArray(new Integer[intList.size()]), false);
        // The buffer is written only if scontrinoStampato was set, or for a sollecito or a table
        // move. scontrinoStampato means the row loop handled something (a discount, a
        // non-printable row, a separator, a level held back), not that an article line was
        // written. Rows skipped as already printed don't set it, so a ticket made only of header
        // lines is built but not sent.
        if (scontrinoStampato || datiStampante.vai || datiStampante.SpostamentoTavolo) {
            commPort.write(comandaIntListToUInt8Arr, 0, comandaIntListToUInt8Arr.length);
            commPort.flush();
            // Status is queried again after the flush. Any answer other than SUCCESS becomes the
            // method's result.
            if (errorReadStatusErrore(0) != StampanteListener.RispostaStampante.SUCCESS)
                return errorReadStatusErrore(0);
        }
        // SUCCESS is also returned when the gate above held the buffer back and nothing reached
        // commPort.
        return StampanteListener.RispostaStampante.SUCCESS;
    }

}

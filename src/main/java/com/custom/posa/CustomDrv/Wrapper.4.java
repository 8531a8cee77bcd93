package com.custom.posa.CustomDrv;

import android.content.Context;
import android.content.res.Resources;
import com.custom.android.terminal.TerminalTableSpooler;
import com.custom.helpers.HelperPrintComande;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.TavoliActivity;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import unnamed.ReceiptLineUtils;

public class Wrapper {
    public CusProtocolImpl Protocol;
    /**
     * Column count used for every pad, center and truncation on the ticket.
     */
    public int lineWidth = 44;
    public boolean printInProgress = false;
    public Resources resources;
    public DatiStampante printerData;
    public clLogger logger;
    public StampanteListener printerListener;
    public Context context;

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

}

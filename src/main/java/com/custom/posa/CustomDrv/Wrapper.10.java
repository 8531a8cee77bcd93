package com.custom.posa.CustomDrv;
import android.content.res.Resources;
import com.custom.android.kmon.dao.Message;
import com.custom.android.kmon.dao.Order;
import com.custom.android.kmon.dao.OrderChange;
import com.custom.android.kmon.dao.Ticket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;

import unnamed.ProgressivoUpdater;

/**
 * Builds the non-fiscal prints (completed-order ticket and pre-bill) and sends them through
 * Protocol. printerListener is never read here; the other fields must be set before either print
 * method is called.
 */
public class Wrapper{

    public StampanteListener printerListener;
    public CusProtocolImpl Protocol;
    public clLogger logger;
    public Resources resources;
    public DatiStampante printerData;
    public int lineWidth = 44;

    public boolean printInProgress = false;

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
            Order ordine = (Order) ticket.getOrdersList().get(orderIndex);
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
            com.custom.posa.dao.Iva = StaticState.Impostazioni.IvaTicket;
            riga.IvaEsenzione = "";
            riga.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket);
            // The net price is the gross amount divided by the VAT factor. For example, with VAT
            // 10 the factor is 1.10, so 22.00 becomes 20.00.
            double iva = 1 + (com.custom.posa.dao.Iva / 100.0);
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
                ProgressivoUpdater.update(scontrino, new StringBuilder(), db, "ProgrPreconto");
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
            ProgressivoUpdater.update(scontrino, new StringBuilder(), db, "ProgrPreconto");
        }
    }
}

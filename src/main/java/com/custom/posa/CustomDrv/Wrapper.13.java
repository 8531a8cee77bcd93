package com.custom.posa.CustomDrv;
import android.content.res.Resources;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * Classe Wrapper contiene degli Helper per la stampa
 */
public class Wrapper {

    public CusProtocolImpl Protocol;

    public DatiStampante printerData;

    public clLogger logger;

    public Resources resources;

    public StampanteListener printerListener;

    public int lineWidth = 44;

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
            RigheStatistiche rigaStatistica = (RigheStatistiche) scontrino.getStatistiche().get(s);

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


}

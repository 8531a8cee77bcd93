package com.custom.posa.CustomDrv;

import android.content.res.Resources;
import com.custom.posa.CustomDrv.CusProtocolImpl.StileCarattere;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import unnamed.StringBuilderFactory;
import unnamed.FormatHelper;
import unnamed.UrlBuilder;
import unnamed.DatePickerButtonListener;
import unnamed.KeyboardHelper;

public class Wrapper{

    public CusProtocolImpl Protocol;

    public int lineWidth = 44;

    public Resources resources;

    public DatiStampante printerData;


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
            datatext = KeyboardHelper.formatDate(StaticState.DateMillisDiff, 1L, ritardoi, md, md);

        } else {
            Date md = new Date();
            long ritardoi = md.getTime();
            datatext = KeyboardHelper.formatDate(StaticState.DateMillisDiff, 1L, ritardoi, md, md);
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
        FormatHelper.printAligned(new StringBuilder().append(resources.getString(R.string.Imponibile)), padLeft(Converti.ArrotondaEccesso(importoIvaCalc), lineWidth - resources.getString(R.string.Imponibile).length(), ' '), Protocol, stileRiga);
        // The 4 covers " ", a two-digit rate and "%", as in " 22%". A one-digit rate leaves the
        // line one character short.
        FormatHelper.printAligned(new StringBuilder().append(resources.getString(R.string.Iva)).append(" ").append(String.valueOf(iva)).append("%"), padLeft(Converti.ArrotondaEccesso(importo), lineWidth - (resources.getString(R.string.Iva).length() + 4), ' '), Protocol, stileRiga);

        StringBuilder sbTotale = new StringBuilder();
        UrlBuilder.appendResource(resources, R.string.Totale, sbTotale, " ");
        FormatHelper.printAligned(sbTotale.append(StaticState.Impostazioni.DescrizioneValuta),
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

            Protocol.cmdPrintNonFiscalLine(DatePickerButtonListener.appendResourceValue(resources, R.string.Operatore, new StringBuilder(), ": ", nomeOperatore), stileRiga);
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

            Protocol.cmdPrintNonFiscalLine(DatePickerButtonListener.appendResourceValue(resources, R.string.Operatore, new StringBuilder(), ": ", nomeOperatore), StileCarattere.Normale);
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




}

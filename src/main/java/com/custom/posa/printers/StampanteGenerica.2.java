package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dgfe.DgfeClass;
import com.custom.posa.utils.Converti;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.StringBuilderFactory;
import unnamed.PrinterConnectionAlert;
import unnamed.BuilderAppender;
import unnamed.UrlBuilder;
import unnamed.DatePickerButtonListener;
import unnamed.KeyboardHelper;
import unnamed.TextWrapper;

@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver{

    /**
     * Printer control sequences, one byte value per element. saveDgfeRecord removes their bytes
     * from the archived text.
     */
    public static Integer[] Cmd_AcousticBuzz;
    public static Integer[] Cmd_ResetPrinter;
    public static Integer[] Cmd_RigaNormale;
    public static Integer[] Cmd_RigaDoppiaGrass;
    public static Integer[] Cmd_RigaGrass;
    public static Integer[] Cmd_RigaMediaGrass;
    public static Integer[] Cmd_ReverseMode;
    public static Integer[] Cmd_NormalMode;
    public static Integer[] Cmd_PrintAndFeed;
    public static Integer[] Cmd_PaperCut;
    public static Integer[] Cmd_SetGrassetto;
    public static Integer[] Cmd_Newline;

    public static int dot;

    public DatiStampante datiStampante;
    /**
     * Replaced with the printer width whenever a body or summary is laid out.
     */
    public int larghezza = 27;

    /**
     * Holds the stripped copy of the last archived record.
     */
    public ArrayList buffer = new ArrayList<>();
    public boolean busy = false;

    /**
     * Lays out the item lines into taccaNera in one of three modes: noFiscale, fiscale (summary
     * rows only), or the default mode that also fills castelletto. The fiscale flag takes effect
     * only when noFiscale is false.
     */
    public final List<Integer> StampaCorpo(final HashMap<Double, Double[]> castelletto, BufferTaccaNera taccaNera, final boolean noFiscale, final boolean fiscale)
    {
        Scontrino s = datiStampante.scontrino;
        String Separatore = padLeft("-", StampanteGenerica.this.getPrinterWidth(), '-');
        larghezza = getPrinterWidth();

        ArrayList<Integer> output = new ArrayList<>();

        taccaNera.addLine(PosizionaCursore() + Separatore);
        double totaleScontrino = 0;
        for (int i = 0, lSize = s.Righe.size(); i < lSize; i++) {
            RigaScontrino rc = s.Righe.get(i);
            // Separator rows and monopoly articles are never printed in any mode.
            if (!rc.IsSeparatore() && !rc.IsArticoloMonopoli()) {
                if (noFiscale) {
                    if (rc.Descrizione != null) {

                        if (rc.IsScontoSubtotale() || rc.IsMaggiorazioneSubtotale())
                        {
                            taccaNera.addLine(PosizionaCursore());
                            // The 4 leading spaces plus a field of 34 minus the label length
                            // right-align the amount at column 38. A 9-character label gets a
                            // 25-character field.
                            taccaNera.addLine("    " + resource.getString(R.string.sub_totale_1).toUpperCase() + padLeft(Converti.ArrotondaEccesso(totaleScontrino), 34 - resource.getString(R.string.sub_totale_1).toUpperCase().length(), ' '));
                            taccaNera.addLine(Cmd_RigaNormale);
                            taccaNera.addLine(Cmd_Newline);
                            taccaNera.addLine(PosizionaCursore());
                            taccaNera.addLine(buildNonFiscalItemFattura(rc));
                            taccaNera.addLine(Cmd_Newline);
                        }
                        else if (rc.getPrezzoScontato() == 0 && !StaticState.Impostazioni.NoStampaSeZero || rc.getPrezzoScontato() > 0) {
                            taccaNera.addLine(PosizionaCursore());
                            taccaNera.addLine(buildNonFiscalItemFattura(rc));
                            taccaNera.addLine(Cmd_Newline);
                            totaleScontrino += rc.getPrezzo();
                        }
                    }
                } else if (fiscale) {
                    if (!rc.extra_misto) {
                        taccaNera.addLine(PosizionaCursore() + buildNonFiscalItemFatturaRiep(rc));
                    }
                } else {
                    if (rc.articoli_data != null && !rc.IsScontoSingolo() && !rc.IsScontoSubtotale()) {
                        if (rc.articoli_data.reparto_data != null && rc.articoli_data.reparto_data.NoStampaScontrino)
                        {
                            // Rows of a department marked NoStampaScontrino are neither printed
                            // nor counted in the castelletto.
                            continue;
                        }
                        // This overwrites the row's own rate with the customer's rate, and the
                        // change stays on the row object.
                        if (s.getCliente() != null && s.getCliente().iva_data != null) {
                            rc.Iva = s.getCliente().iva_data.getValore();
                        }

                        // && binds tighter than ||, so a row prints when its discounted price is
                        // positive, or when it is zero and NoStampaSeZero is off. Negative prices
                        // are never printed or added to the castelletto.
                        if (rc.getPrezzoScontato() == 0 && !StaticState.Impostazioni.NoStampaSeZero || rc.getPrezzoScontato() > 0) {
                            // The castelletto is keyed by VAT rate. [0] accumulates price times
                            // rate/100 times quantity, and [1] accumulates price times quantity.
                            // For example, 10.00 at 22% with Qta 2 adds 4.40 and 20.00. A missing
                            // or half-filled entry restarts from zero.
                            Double[] ivaTotali = castelletto.get(rc.Iva);
                            if (ivaTotali == null || ivaTotali[0] == null) {
                                ivaTotali = new Double[]{0.0d, 0.0d};
                            }
                            double iva = ivaTotali[0];
                            ivaTotali[0] = Converti.arrotonda(rc.getPrezzoScontato() * rc.Iva / 100.0 * rc.Qta + iva);
                            double tot = ivaTotali[1];
                            ivaTotali[1] = Converti.arrotonda(tot + rc.getPrezzoScontato() * (double) rc.Qta);
                            castelletto.put(rc.Iva, ivaTotali);

                            taccaNera.addLine(PosizionaCursore());
                            taccaNera.addLine(buildNonFiscalItemFattura(rc));
                            totaleScontrino += rc.getPrezzo();
                        }
                    } else if (rc.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto) {
                        if (rc.IsScontoSubtotale() || rc.IsMaggiorazioneSubtotale()) {
                            if (s.getCliente() != null && s.getCliente().iva_data != null) {
                                rc.Iva = s.getCliente().iva_data.getValore();
                            }
                            taccaNera.addLine(PosizionaCursore() +"    " +resource.getString(R.string.sub_totale_1).toUpperCase() + padLeft(Converti.ArrotondaEccesso(totaleScontrino), 34 - resource.getString(R.string.sub_totale_1).toUpperCase().length(), ' '));
                        }
                        taccaNera.addLine(PosizionaCursore());
                        taccaNera.addLine(buildNonFiscalItemFattura(rc));
                        totaleScontrino += rc.getPrezzo();
                    }
                }
            }
        }
        if (fiscale) {
            for (Map.Entry<Double, Double[]> entry : s.extra_Castello.entrySet()) {
                Double[] ivaTotali = castelletto.get(entry.getKey());
                if (ivaTotali == null || ivaTotali[0] == null) {
                    ivaTotali = new Double[]{0.0d, 0.0d};
                }
                double iva = ivaTotali[0];
                // Extra per-rate amounts are merged without rounding, unlike the per-row
                // accumulation.
                ivaTotali[0] = iva + entry.getValue()[0];
                double tot = ivaTotali[1];
                ivaTotali[1] = tot + entry.getValue()[1];

                castelletto.put(entry.getKey(), ivaTotali);
            }
        }

        taccaNera.addLine(PosizionaCursore() + padLeft("-", this.larghezza, '-'));

        return output;
    }

    public final List<Integer> StampaDatiDocumento(boolean scontoAppl) {

        // dot is static, so every call moves it by 30 for all instances.
        dot = dot + 30;
        List<Integer> output = new ArrayList<>();
        String str_num = "";
        String str_data = "";
        Scontrino s = datiStampante.scontrino;

        output.addAll(PosizionaCursore());

        // Only invoices have a copy label, chosen when scontoAppl is true. Unknown document types
        // print just the number after a space.
        if (datiStampante.scontrino.getDocumento() == Scontrino.TipoDocumento.fattura) {
            if (!scontoAppl) {
                str_num = BuilderAppender.concat(resource.getString(R.string.Fattura_num), " ").append(String.valueOf(s.getProgressivoScontrino())).toString();
            } else {
                str_num = BuilderAppender.concat(resource.getString(R.string.Copia_Fattura_Num), " ").append(String.valueOf(s.getProgressivoScontrino())).toString();
            }
        } else if (datiStampante.scontrino.getDocumento() == Scontrino.TipoDocumento.ricevuta_fiscale) {
            str_num = BuilderAppender.concat(resource.getString(R.string.Ricevuta_num), " ").append(String.valueOf(s.getProgressivoScontrino())).toString();
        } else if (datiStampante.scontrino.getDocumento() == Scontrino.TipoDocumento.fattura_buoni_pasto) {
            str_num = BuilderAppender.concat(resource.getString(R.string.Fattura_bp_num), " ").append(String.valueOf(s.getProgressivoScontrino())).toString();
        } else if (datiStampante.scontrino.getDocumento() == Scontrino.TipoDocumento.fattura_riepilogativa) {
            str_num = BuilderAppender.concat(resource.getString(R.string.Fattura_riep_num), " ").append(String.valueOf(s.getProgressivoScontrino())).toString();
        } else {
            str_num = BuilderAppender.concat("", " ").append(String.valueOf(s.getProgressivoScontrino())).toString();
        }
        // The number is padded on the left so it ends at the printer's right margin.
        writeOutputStream(output, padLeft(" ", this.getPrinterWidth() - str_num.length(), ' ') + str_num);

        if (s.getDataOraApertura() != null) {
            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            str_data = sdf.format(s.getDataOraApertura());
        } else {
            Date currentDate = new Date();
            long currentTime = currentDate.getTime();
            // Current date corrected by the configured clock offset
            str_data = KeyboardHelper.formatShiftedDate(StaticState.DateMillisDiff, 1L, currentTime, currentDate, currentDate);
        }

        output.addAll(PosizionaCursore());
        writeOutputStream(output, padLeft(" ", this.getPrinterWidth() - str_data.length(), ' ') + str_data);
        return output;
    }

    /**
     * The touchTavoli layout splits the whole amount at the single IvaTicket rate. The other
     * layout prints one line per castelletto rate and consumes the map.
     */
    public final void StampaRiepilogoIva(final HashMap<Double, Double[]> castelletto, final boolean fiscale, final BufferTaccaNera taccaNera, final boolean touchTavoli) {

        Scontrino s = datiStampante.scontrino;
        String Separatore = padLeft("-", this.getPrinterWidth(), '-');
        larghezza = this.getPrinterWidth();
        String TotPag = "";
        int IVA;
        double dIMPONIBILE;
        double dIMPOSTA;

        if (touchTavoli)
        {
            StringBuilder importoBuilder = new StringBuilder();
            PrinterConnectionAlert.appendString(resource, R.string.importo, importoBuilder, " ");
            TotPag = UrlBuilder.appendAndBuild(importoBuilder, StaticState.Impostazioni.DescrizioneValuta, " ");
            TotPag = TotPag + padLeft(" ", larghezza - (TotPag.length() + Converti.ArrotondaDifetto(s.getImporto()).length()), ' ') + Converti.ArrotondaDifetto(s.getImporto());
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(TotPag);

            if (StaticState.OperatoreCorrente != null)
            {
                taccaNera.addLine(PosizionaCursore());
                String operatore = StaticState.OperatoreCorrente.Nome;
                // A non-empty clerk name from the payment data replaces the current operator's
                // name. clerkName must not be null whenever payment_info is set.
                if(datiStampante.payment_info != null && !datiStampante.payment_info.clerkName.equals("")) {
                    operatore = datiStampante.payment_info.clerkName;
                }
                taccaNera.addLine(DatePickerButtonListener.appendLabelValue(resource, R.string.Operatore, new StringBuilder(), ": ", operatore));
            }

            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(padLeft("", larghezza, '-'));

            // The receipt is marked paid when nothing is left uncollected and no bank transfer is
            // pending, or when the suspended state is forced to 2. Unlike the other layout,
            // uncollected invoices count here.
            if (s.pagamento.getNoincassoBeni() + s.pagamento.getNoincassoServizi() + s.pagamento.getNoincassoFatture() == 0d && s.pagamento.getPagamentoBonifico() == 0d || s.pagamento.getForzaStatoSospeso() == 2) {
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(padLeft(" ", larghezza - resource.getString(R.string.Corrispettivo_Pagato).length(), ' ') + resource.getString(R.string.Corrispettivo_Pagato));
            } else {
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(padLeft(" ", larghezza - resource.getString(R.string.Corrispettivo_Non_Pagato).length(), ' ') + resource.getString(R.string.Corrispettivo_Non_Pagato));
            }
            if (s.getCliente() != null) {
                double importoFiscaleScontato;
                if (s.getCliente().Sconto != 0)
                {
                    importoFiscaleScontato = s.getImportoScontato() * ((100 - s.getCliente().Sconto) / 100);
                    importoFiscaleScontato = s.getImportoScontato() * ((100 - s.getCliente().Sconto) / 100);
                    importoFiscaleScontato = s.getImportoScontato() * ((100 - s.getCliente().Sconto) / 100);
                }
                else
                {
                    importoFiscaleScontato = s.getImportoScontato();
                }
            }

            IVA = StaticState.Impostazioni.IvaTicket;
            // VAT is extracted from the gross amount. With IvaTicket 22, the divisor is 1.22, so
            // 12.20 gives imponibile 10.00 and imposta 2.20.
            dIMPONIBILE = Converti.arrotonda(s.getImporto() / (Converti.arrotonda((IVA + 100) / 100d)));
            dIMPOSTA = Converti.arrotonda(s.getImporto() - dIMPONIBILE);

            TotPag = String.format(resource.getString(R.string.scorporoIVA), (Converti.arrotonda((IVA + 100) / 100d) * 100));
            TotPag = TotPag + padLeft(Converti.ArrotondaDifetto(dIMPOSTA), this.getPrinterWidth() - TotPag.length(), ' ');
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(TotPag);

            TotPag = resource.getString(R.string.Imponibile);
            TotPag = TotPag + padLeft(Converti.ArrotondaEccesso(dIMPONIBILE), this.getPrinterWidth() - TotPag.length(), ' ');
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(TotPag);

            TotPag = resource.getString(R.string.Iva) + " " + String.valueOf(IVA) + "%";
            // Width reserved for the label plus a fixed 4 characters for the rate
            TotPag = TotPag + padLeft(Converti.ArrotondaEccesso(dIMPOSTA), this.getPrinterWidth() - (resource.getString(R.string.Iva).length() + 4), ' ');
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(TotPag);

            StringBuilder totaleBuilder = new StringBuilder();
            PrinterConnectionAlert.appendString(resource, R.string.Totale, totaleBuilder, " ");
            TotPag = UrlBuilder.appendAndBuild(totaleBuilder, StaticState.Impostazioni.DescrizioneValuta, " ");
            // The total is rebuilt from the two rounded parts, so it matches the lines printed
            // above it.
            TotPag = TotPag + padLeft(" ", larghezza - (TotPag.length() + Converti.ArrotondaDifetto(dIMPONIBILE + dIMPOSTA).length()), ' ') + Converti.ArrotondaDifetto(dIMPONIBILE + dIMPOSTA);
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(TotPag);
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(Separatore);
        }
        else
        {
            StringBuilder importoBuilder = new StringBuilder();
            PrinterConnectionAlert.appendString(resource, R.string.importo, importoBuilder, " ");
            TotPag = UrlBuilder.appendAndBuild(importoBuilder, StaticState.Impostazioni.DescrizioneValuta, " ");
            TotPag = TotPag + padLeft(" ", larghezza - (TotPag.length() + Converti.ArrotondaEccesso(s.getImporto()).length()), ' ') + Converti.ArrotondaEccesso(s.getImporto());
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(TotPag);
            if (StaticState.OperatoreCorrente != null)
            {
                taccaNera.addLine(PosizionaCursore());
                String operatore = StaticState.OperatoreCorrente.Nome;
                if(datiStampante.payment_info != null && !datiStampante.payment_info.clerkName.equals("")) {
                    operatore = datiStampante.payment_info.clerkName;
                }
                taccaNera.addLine(DatePickerButtonListener.appendLabelValue(resource, R.string.Operatore, new StringBuilder(), ": ", operatore));
                taccaNera.addLine(Cmd_Newline);
            }

            if (s.getTavolo() != null)
            {
                TotPag = resource.getString(R.string.Tavolo) + ": " + s.getTavolo().getDescrizione();
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(TextWrapper.alignText(TotPag, larghezza, this, " ", new StringBuilder(), TotPag));
            }

            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(padLeft("", larghezza, '-'));

            // Totals are reset here because this layout accumulates them from the castelletto.
            dIMPONIBILE = dIMPOSTA = 0d;
            if (s.pagamento.getNoincassoBeni() + s.pagamento.getNoincassoServizi() == 0d && s.pagamento.getPagamentoBonifico() == 0d || s.pagamento.getForzaStatoSospeso() == 2) {
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(padLeft(" ", larghezza - resource.getString(R.string.Corrispettivo_Pagato).length(), ' ') + resource.getString(R.string.Corrispettivo_Pagato));
            } else {
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(padLeft(" ", larghezza - resource.getString(R.string.Corrispettivo_Non_Pagato).length(), ' ') + resource.getString(R.string.Corrispettivo_Non_Pagato));
            }

            if (fiscale) {
                StringBuilder dettaglioIVA = new StringBuilder();
                Iterator<Map.Entry<Double, Double[]>> iter = castelletto.entrySet().iterator();
                double dCORRISPETTIVO = 0d;

                while (iter.hasNext()) {
                    Map.Entry<Double, Double[]> entry = iter.next();
                    // Columns are read by index: [0] goes under Imponibile, [1] under
                    // Corrispettivo, and their difference under Iva.
                    double impNetto = entry.getValue()[0];
                    double impImposta = Converti.ArrotondaEccessoDouble(entry.getValue()[1] - entry.getValue()[0]);
                    double impLordo = entry.getValue()[1];
                    // Row layout: rate as an integer in 3 columns, then 15, 15 and 9 columns, 42
                    // characters in all, matching the header and underline below.
                    TotPag = padLeft(Converti.intero((entry.getKey())), 3, ' ') +
                            padLeft(Converti.ArrotondaEccesso(impLordo), 15, ' ') +
                            padLeft(Converti.ArrotondaEccesso(impNetto), 15, ' ') +
                            padLeft(Converti.ArrotondaEccesso(impImposta), 9, ' ') + "\n";
                    dIMPONIBILE += impNetto;
                    dIMPOSTA += impImposta;
                    dCORRISPETTIVO += impLordo;
                    dettaglioIVA.append(TotPag);
                    // Each entry is removed once printed, so the caller's castelletto is empty
                    // afterwards and a second call prints no rate lines.
                    iter.remove();
                }
                String aTotPag2 = padLeft(resource.getString(R.string.Corrispettivo), 15, ' ');
                String aTotPag3 = padLeft(resource.getString(R.string.Imponibile), 15, ' ');
                String aTotPag4 = padLeft(resource.getString(R.string.Iva), 9, ' ');
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(padLeft("%", 3, ' ') + aTotPag2 + aTotPag3 + aTotPag4);
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(Separatore);

                // With an empty castelletto, split on "" yields one empty string, so a single
                // blank line is still printed.
                String[] righieIva = dettaglioIVA.toString().split("\n");
                for(int i = 0; i < righieIva.length; i++) {
                    taccaNera.addLine(PosizionaCursore());
                    taccaNera.addLine(righieIva[i]);
                }

                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(padLeft("", 3, ' ') +
                        padLeft("----------", 15, ' ') +
                        padLeft("----------", 15, ' ') +
                        padLeft("-------", 9, ' '));
                TotPag = padLeft("", 3, ' ') + padLeft(Converti.ArrotondaEccesso(dCORRISPETTIVO), 15, ' ')
                        + padLeft(Converti.ArrotondaEccesso(dIMPONIBILE), 15, ' ') + padLeft(Converti.ArrotondaEccesso(dIMPOSTA), 9, ' ');

                taccaNera.addLine(PosizionaCursore());
                // The totals line is printed bold, and normal mode is restored before the closing
                // separator.
                taccaNera.addLine(Cmd_SetGrassetto);
                taccaNera.addLine(TotPag);
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(Cmd_NormalMode);
                taccaNera.addLine(Separatore);
            }
        }
    }

    /**
     * Writes the header, then archives both the raw output and a copy without control bytes under
     * the current receipt number. Returns 2000 if the write fails, 0 otherwise.
     */
    public final int saveDgfeRecord(ArrayList output, Scontrino s) {
        DgfeClass d = new DgfeClass();
        writeOutputStreamHeaderInt(output, larghezza);
        // Copy of the output without the printer control sequences
        buffer = new ArrayList<>(output);
        // removeAll drops every element equal to any byte of the sequence, wherever it occurs, not
        // just whole sequences. A printable character that shares a value with a command byte is
        // lost from the stripped copy too. Cmd_Newline and Cmd_SetGrassetto are not stripped.
        buffer.removeAll(Arrays.asList(Cmd_AcousticBuzz));
        buffer.removeAll(Arrays.asList(Cmd_ResetPrinter));
        buffer.removeAll(Arrays.asList(Cmd_RigaNormale));
        buffer.removeAll(Arrays.asList(Cmd_RigaDoppiaGrass));
        buffer.removeAll(Arrays.asList(Cmd_RigaGrass));
        buffer.removeAll(Arrays.asList(Cmd_RigaMediaGrass));
        buffer.removeAll(Arrays.asList(Cmd_ReverseMode));
        buffer.removeAll(Arrays.asList(Cmd_NormalMode));
        buffer.removeAll(Arrays.asList(Cmd_PrintAndFeed));
        buffer.removeAll(Arrays.asList(Cmd_PaperCut));
        String afterComp = Converti.IntArrayToAsciiString((Integer[]) buffer.toArray(new Integer[buffer.size()]));
        String beforeComp = Converti.IntArrayToAsciiString((Integer[]) output.toArray(new Integer[output.size()]));
        Date d2 = new Date();
        // The timestamp is shifted back by the configured clock offset, as for the document date.
        d2.setTime(d2.getTime() - (StaticState.DateMillisDiff * 1L));

        if (!d.ScriviDgfe(StaticState.Impostazioni.ProgrAzzeramenti, s.getProgressivoScontrino(), d2, beforeComp, afterComp)) {
            return 2000;
        }
        return 0;
    }

    /**
     * Builds one 42-column item line: quantity 6, description 12, unit price 10, amount 10, VAT 4.
     */
    public List<Integer> buildNonFiscalItemFattura(final RigaScontrino rc)
    {
        List<Integer> output = new ArrayList<>();
        String int_qta;
        String iva = "";
        String prezzo = "";

        // The checks below read this as the quantity in thousandths. For example, 1.5 gives 1500,
        // which prints as one decimal.
        long int_qta_conta = Converti.doubleToAbsoluteInteger(rc.Qta, 3);
        // Discount rows print no VAT and no unit price, only the amount.
        if (rc.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto)
        {
            if (rc.articoli_data != null) {
                iva = StringBuilderFactory.create("").append((int) rc.Iva).toString();
            } else {
                if (rc.Iva!=0.0) {
                    iva = Converti.intero(rc.Iva);
                } else if (rc.IsBuonoCompensato()) {
                    // A compensated voucher with no rate of its own is shown at the ticket VAT
                    // rate.
                    iva = String.valueOf(StaticState.Impostazioni.IvaTicket);
                }

            }
        }
        if (rc.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto)
        {
            prezzo = Converti.ArrotondaEccesso(rc.getPrezzo());
        }

        String importo = Converti.ArrotondaEccesso(rc.getTot());

        // Quantity is shown only for undiscounted articles whose category is not a variants
        // category. Other rows leave the field blank.
        if (rc.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto && rc.articoli_data != null && rc.articoli_data.categoria_data != null && !rc.articoli_data.categoria_data.CategoriaVarianti) {
            if (int_qta_conta % 1000 == 0) {
                int_qta = StringBuilderFactory.create("").append((int) rc.Qta).toString();
            } else if (int_qta_conta % 100 == 0) {
                // String.format uses the default locale, so the decimal separator follows the
                // device setting.
                int_qta = String.format("%.1f", rc.Qta);
            } else if (int_qta_conta % 10 == 0) {
                int_qta = String.format("%.2f", rc.Qta);
            } else {
                int_qta = String.format("%.3f", rc.Qta);
            }
        } else {
            int_qta = " ";
        }

        writeOutputStream(output, padRight(int_qta, 6, ' '));
        String descrizione;

        if(StaticState.Impostazioni.UsaCategoriaInStampa && rc.articoli_data != null){
            // With UsaCategoriaInStampa on, categoria_data must be non-null for any row that has
            // articoli_data.
            descrizione = rc.articoli_data.categoria_data.Descrizione;
        } else {
            descrizione = rc.Descrizione;
        }

        // On discount rows, a leading asterisk and the whitespace after it are removed.
        if (descrizione.startsWith("*") && (rc.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto)) {
            descrizione = descrizione.substring(1).trim();
        }

        // Descriptions of 13 or more characters are cut to 12 so the fixed columns stay aligned.
        if (descrizione.length() >= 13)
        {
            descrizione = descrizione.substring(0, 12);
        }

        writeOutputStream(output, padRight(descrizione, 12, ' '));
        writeOutputStream(output, padLeft(prezzo, 10, ' '));
        writeOutputStream(output, padLeft(importo, 10, ' '));
        writeOutputStream(output, padLeft(iva, 4, ' '));

        return output;
    }

}

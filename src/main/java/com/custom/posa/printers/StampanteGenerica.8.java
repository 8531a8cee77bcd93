package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.posa.Database.DbManager;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ProgressivoUpdater;
import unnamed.KeyboardHelper;
import unnamed.TextWrapper;

@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver
{
    /**
     * Command sequences are static and so are shared by every instance of this driver.
     */
    public static Integer[] Cmd_AcousticBuzz;
    public static Integer[] Cmd_RigaNormale;
    public static Integer[] Cmd_RigaMediaGrass;
    public static Integer[] Cmd_PrintAndFeed;
    public static Integer[] Cmd_PaperCut;
    public static Integer[] Cmd_CashDrawerOpen;
    public static Integer[] Cmd_Newline;
    public int larghezza = 27;
    public ArrayList buffer = new ArrayList();
    public CommPort commPort;
    public DatiStampante datiStampante;
    public boolean busy = false;

    // stampa una fattura senza valore fiscale
    @SuppressLint("DefaultLocale")
    public StampanteListener.RispostaStampante prepFattura(boolean isFattura, boolean riapriCashDrawer, boolean aggiornaProgressivo) throws IOException {
        DbManager db = null;

        // spezzata
        final String spezzata = padLeft("-", getPrinterWidth(), '-');

        //deep copy dello scontrino effettivo perchè potrebbe essere modificato
        Scontrino scontrinoOut = (Scontrino) Scontrino.deepClone(datiStampante.scontrino);
        scontrinoOut.ComprimiRighe(true);

        // An empty receipt prints nothing but still returns SUCCESS, and it still uses up a
        // progressive number when aggiornaProgressivo is set.
        if(scontrinoOut.Righe.size()==0)
        {
            if(aggiornaProgressivo)
            {
                db = new DbManager();
                scontrinoOut.setProgressivoScontrino(db.GetNextProgrFattura());
                ProgressivoUpdater.d(scontrinoOut, new StringBuilder(), db, "ProgrFattura");
            }
            return StampanteListener.RispostaStampante.SUCCESS;
        }

        //recupera il prossimo progressivo per la fattura
        if(aggiornaProgressivo)
        {
            db = new DbManager();
            scontrinoOut.setProgressivoScontrino(db.GetNextProgrFattura());
            db.close();
        }

        // On 60 mm paper larghezza keeps its default of 27. Otherwise it takes the printer width.
        if (!datiStampante.Carta60mm)
            larghezza = getPrinterWidth();

        ArrayList<Integer> ListaDaStampare = new ArrayList<>();

        if (riapriCashDrawer) {
            writeOutputStream(ListaDaStampare, Cmd_CashDrawerOpen);
        }

        // Two passes: row 0 prints the issuer copy and row 1 the customer copy. Both are appended
        // to the same list and sent together after the loop. Changes made to scontrinoOut in the
        // first pass are still there in the second.
        for (int row=0;row<2; row++ )
        {

            //stampa la fattura
            HashMap<Long,Long> gruppoIva = new HashMap<Long, Long>();
            writeOutputStreamHeaderInt(ListaDaStampare, larghezza, true);
            writeOutputStream(ListaDaStampare, Cmd_Newline);
            writeOutputStream(ListaDaStampare, Cmd_RigaNormale);
            writeOutputStream(ListaDaStampare, spezzata);
            writeOutputStream(ListaDaStampare, Cmd_Newline);

            // numero documento
            String tipo;
            String sez;
            // The sezionale suffix is added only to fatture. Receipts (ricevute) print the bare
            // number.
            if(StaticState.Impostazioni.SezionaleFattura.isEmpty())
                sez="";
            else
                sez = "/" + StaticState.Impostazioni.SezionaleFattura;
            if(isFattura)
                tipo = resource.getString(R.string.Fattura_num)+ " " + String.valueOf(scontrinoOut.getProgressivoScontrino()) +sez;
            else
                tipo = resource.getString(R.string.Ricevuta_num)+ " " + String.valueOf(scontrinoOut.getProgressivoScontrino());

            writeOutputStream(ListaDaStampare, Cmd_RigaMediaGrass);
            // Right-aligns the document number to larghezza.
            tipo = padLeft(" ", larghezza - tipo.length(),' ') + tipo;
            writeOutputStream(ListaDaStampare, tipo);

            //data e ora
            writeOutputStream(ListaDaStampare, (Cmd_RigaNormale));
            writeOutputStream(ListaDaStampare, (Cmd_Newline));
            Date time = new Date();
            tipo = KeyboardHelper.a(StaticState.DateMillisDiff, 1L, time.getTime(),time,time);

            tipo = padLeft(" ", larghezza - tipo.length(),' ') + tipo;
            writeOutputStream(ListaDaStampare, tipo);
            writeOutputStream(ListaDaStampare, (Cmd_RigaNormale));
            writeOutputStream(ListaDaStampare, (Cmd_Newline));
            if (scontrinoOut.getTavolo() != null)
            {
                tipo = resource.getString(R.string.Tavolo) + ": " + scontrinoOut.getTavolo().getDescrizione();

                writeOutputStream(ListaDaStampare, Cmd_RigaMediaGrass);
                StringBuilder sb = new StringBuilder();
                tipo = TextWrapper.d(tipo, larghezza, this, " ", sb, tipo);
                writeOutputStream(ListaDaStampare, tipo);
                writeOutputStream(ListaDaStampare, (Cmd_RigaNormale));
                writeOutputStream(ListaDaStampare, (Cmd_Newline));
            }

            //stampa spezzata
            writeOutputStream(ListaDaStampare, spezzata);
            writeOutputStream(ListaDaStampare, Cmd_Newline);

            // Column widths 6, 12, 10 and 10 followed by the VAT label. The item lines and the
            // description wrap at index 11 follow the same columns.
            tipo = padRight(resource.getString(R.string.Quantita), 6,' ')+
                    padRight(resource.getString(R.string.Descrizione_fatt), 12,' ')+
                    padLeft(resource.getString(R.string.Prezzo_fatt), 10,' ')+
                    padLeft(resource.getString(R.string.Totale), 10,' ')+" "+
                    resource.getString(R.string.Iva_fatt);

            writeOutputStream(ListaDaStampare, tipo);
            writeOutputStream(ListaDaStampare, Cmd_Newline);
            writeOutputStream(ListaDaStampare, spezzata);
            writeOutputStream(ListaDaStampare, Cmd_Newline);

            // For romana, all rows are replaced by a single fixed-menu line for
            // getImportoClienteAnalitica at the IvaTicket rate.
            if (scontrinoOut.isRomana()) {
                double val = scontrinoOut.getImportoClienteAnalitica();
                scontrinoOut.Righe.clear();
                RigaScontrino r = new RigaScontrino();
                if (StaticState.Impostazioni.DescrizioneMenuFisso != null && !StaticState.Impostazioni.DescrizioneMenuFisso.isEmpty()) {
                    r.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
                } else {
                    r.Descrizione = resource.getString(R.string.Menu_Fisso);
                }
                r.Qta = 1.0;
                r.setPrezzo(val);
                r.setBuonoCompensato(false);
                r.Iva = StaticState.Impostazioni.IvaTicket;
                r.IvaEsenzione = "";
                r.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket);
                // Discounted price is stored net of VAT. For example, 11.00 at a 10% IvaTicket
                // rate gives 10.00.
                r.setPrezzoScontato(val / (1.0 + (double) r.Iva / 100.0));
                scontrinoOut.Righe.add(r);
            }

            //stampa gli articoli
            double subtotale = 0;
            for (int i = 0; i < scontrinoOut.Righe.size(); i++)
            {
                RigaScontrino riga = scontrinoOut.Righe.get(i);

                // inserisco l'aliquota del cliente
                if (scontrinoOut.getCliente() != null) {
                    // The customer's VAT rate overrides the rate on every row of the copy, and
                    // this happens before separators and Monopoli rows are skipped.
                    if (scontrinoOut.getCliente().iva_data != null)
                        riga.Iva = scontrinoOut.getCliente().iva_data.getValore();
                }

                // salto separatori e articoli monopoli
                if (riga.IsSeparatore() || riga.IsArticoloMonopoli())
                        continue;

                if (riga.articoli_data != null && !riga.IsScontoSingolo() && !riga.IsScontoSubtotale())
                {

                    // se l'articolo ha attivo l'opzione di nascondi dallo scontrino lo ignoro
                    if (riga.articoli_data.reparto_data != null)
                        if(riga.articoli_data.reparto_data.NoStampaScontrino)
                            continue;

                    // When NoStampaSeZero is set, or the row has a nonzero amount, rows whose
                    // price and omaggio are both zero, or whose (price + omaggio) * Qta is zero,
                    // are not printed.
                    if ((riga.getPrezzo() != 0 && riga.getPrezzo()*riga.Qta != 0) || StaticState.Impostazioni.NoStampaSeZero)
                        {
                            if (riga.getPrezzo() == 0 && riga.getOmaggio() == 0)
                                continue;
                            if ((riga.getPrezzo() + riga.getOmaggio())*riga.Qta == 0)
                                continue;
                        }

                    // prima di stampare aggiorno i gruppi iva
                    Long iva = gruppoIva.get(Converti.doubleToAbsoluteInteger(riga.Iva, 2));

                    if (iva == null)
                        iva = 0L;
                    long nuovoImponibile = Converti.doubleToAbsoluteInteger(riga.Qta*riga.getPrezzoScontato(), 2) + iva;
                    // Only rows with a positive discounted price add to a VAT group. Any amount
                    // they leave out of the groups is corrected against the total afterwards.
                    if (riga.getPrezzoScontato() > 0)
                        gruppoIva.put(Converti.doubleToAbsoluteInteger(riga.Iva, 2), nuovoImponibile);

                    // le varianti hanno la descrizione rientrata
                    if (riga.articoli_data != null && riga.articoli_data.categoria_data != null && !riga.articoli_data.categoria_data.CategoriaVarianti)
                    {
                            List<Integer> x = buildNonFiscalItemFattura(riga);
                            ListaDaStampare.addAll(x);

                    }
                    else if (riga.articoli_data != null && riga.articoli_data.categoria_data != null && riga.articoli_data.categoria_data.CategoriaVarianti)
                    {
                            // A row with the note "negvar" is printed with a " -" prefix. Other
                            // variants get a two-space indent.
                            if (riga.Note != null && riga.Note.compareTo("negvar") == 0)
                                riga.Descrizione = " -" + riga.Descrizione;
                            else
                                riga.Descrizione = "  " + riga.Descrizione;

                            List<Integer> x = buildNonFiscalItemFattura(riga);
                            ListaDaStampare.addAll(x);

                    }

                    // stampo il resto della descrizione su più righe, rientrato di 6 caratteri
                    if (riga.articoli_data != null && riga.articoli_data.categoria_data != null)
                    {
                        // Descriptions of 12 or more characters continue from index 11 on extra
                        // lines indented by 6. Each extra line holds at most larghezza - 6
                        // characters, for example 36 when larghezza is 42.
                        if (riga.Descrizione.length()>= 12)
                        {
                            String nota = riga.Descrizione.substring(11);
                            while (nota.length() > 0)
                             {
                                 String rigaNota;
                                 if (nota.length() > larghezza - 6)
                                    rigaNota = nota.substring(0, larghezza - 6);
                                 else
                                    rigaNota = nota;

                                 writeOutputStream(ListaDaStampare, padLeft(rigaNota, 6 + rigaNota.length()));

                                 // Reference equality holds only when the whole remainder fitted
                                 // on this line, which ends the loop.
                                 if (rigaNota == nota)
                                    nota = "";
                                 else
                                    nota = nota.substring(rigaNota.length());
                             }
                        }
                    }

                    writeOutputStream(ListaDaStampare, Cmd_Newline);
                    double prezzo = riga.getPrezzo();
                    // Quantity is applied only when it is positive. With a zero or negative
                    // quantity the unit price is added to the subtotal once.
                    if(riga.Qta>0)
                        prezzo *= riga.Qta;
                    subtotale += prezzo;

                }
                else
                {
                    if (riga.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto)
                        {
                            if(riga.IsScontoSubtotale() || riga.IsMaggiorazioneSubtotale())
                            {
                                writeOutputStream(ListaDaStampare, Cmd_RigaMediaGrass);
                                String r = "      " + resource.getString(R.string.sub_totale_1).toUpperCase();
                                // Six spaces plus the label plus a field of 32 minus the label
                                // length keeps the subtotal line at 38 characters when the amount
                                // fits.
                                r += padLeft(Converti.ArrotondaEccesso(subtotale), 32 - resource.getString(R.string.sub_totale_1).toUpperCase().length(), ' ');
                                writeOutputStream(ListaDaStampare, r);
                                writeOutputStream(ListaDaStampare, Cmd_RigaNormale);
                                writeOutputStream(ListaDaStampare, Cmd_Newline);
                            }

                            List<Integer> x = buildNonFiscalItemFattura(riga);
                            ListaDaStampare.addAll(x);
                            writeOutputStream(ListaDaStampare, Cmd_Newline);
                            double prezzo = riga.getPrezzo();
                            if(riga.Qta>0)
                                prezzo *= riga.Qta;
                            subtotale += prezzo;
                        }
                    else if (riga.IsBuonoCompensato())
                    {
                            List<Integer> x = buildNonFiscalItemFattura(riga);
                            ListaDaStampare.addAll(x);
                            writeOutputStream(ListaDaStampare, Cmd_Newline);
                            double prezzo = riga.getPrezzo();
                            if(riga.Qta>0)
                                prezzo *= riga.Qta;
                            subtotale += prezzo;
                    }

                }
            }
        // stampa la riga di totale
        writeOutputStreamSeparatorLine(ListaDaStampare,larghezza);
        long difGruppiIva = 0;
        long totale = Converti.doubleToAbsoluteInteger(scontrinoOut.getImporto(), 2);
        for (Map.Entry<Long, Long> item : gruppoIva.entrySet())
        {
            difGruppiIva += item.getValue();
        }

        // Difference between the receipt total and the sum of the VAT groups, in cents. It is
        // added to one group so that the groups add up exactly to totale.
        difGruppiIva = totale - difGruppiIva;
        if (difGruppiIva != 0)
        {
            // la differenza di arrotondamento va sul primo gruppo
            for (Map.Entry<Long, Long> item : gruppoIva.entrySet())
            {
                item.setValue(item.getValue() + difGruppiIva);
                break;
            }
        }

        // stampa i gruppi iva
        long base;
        String dettaglioIva = "";
        String dettaglioAliquote = "";

        // da qui difGruppiIva accumula l'imposta totale
        difGruppiIva = 0;
        for (Map.Entry<Long, Long> item : gruppoIva.entrySet())
        {
            long ival;
            long tot;
            tot = item.getValue();
            long imposta = item.getKey();
            // Integer split of a group total into taxable base and tax, with the rate key in
            // hundredths of a percent. For example, a 22% rate gives key 2200, so the divisor is
            // 2200*10/100+1000 = 1220; a total of 12200 cents gives base 12200*1000/1220 = 10000
            // and tax 2200. The division truncates, so any remainder ends up in the tax.
            base = tot*1000L/(imposta*10L/100L+1000L);
            ival = tot-base;
            double importo0 = Converti.integerToRelativeDouble((int) tot, 2);
            double importo1 = Converti.integerToRelativeDouble((int) base, 2);
            double importo2 = Converti.integerToRelativeDouble((int) ival, 2);

            // Pattern "#" prints the rate without decimals, so a key of 2200 shows as "22".
            DecimalFormat f = new DecimalFormat("#");
            String dest = f.format(Converti.longToRelativeDouble(imposta, 2));
            dest = padLeft(dest, 3, ' ');

            dettaglioAliquote += dest;
            dettaglioAliquote += padLeft(Converti.ArrotondaDifetto(importo0), 15, ' ');

            dettaglioAliquote += padLeft(Converti.ArrotondaDifetto(importo1), 13, ' ');

            dettaglioAliquote += padLeft(Converti.ArrotondaEccesso(importo2), 11, ' ');

            dettaglioAliquote += "\n";
            difGruppiIva += ival;
        }

        // Total minus total tax is the overall taxable base. It is printed in the Imponibile
        // column and passed to printSplitPayment.
        long difetto = totale - difGruppiIva;

        // in caso di fattura
        if (isFattura)
        {
            // totale fattura
            String r = "";
            r = resource.getString(R.string.importo) +" "+StaticState.Impostazioni.DescrizioneValuta + " ";
            String payment = Converti.ArrotondaEccesso(scontrinoOut.getImporto());
            writeOutputStream(ListaDaStampare, Cmd_RigaMediaGrass);
            r = r + padLeft(" ", larghezza - (r.length() + payment.length()), ' ') + payment;
            writeOutputStream(ListaDaStampare, r);
            writeOutputStream(ListaDaStampare, (Cmd_RigaNormale));
            writeOutputStream(ListaDaStampare, (Cmd_Newline));

            printSplitPayment(ListaDaStampare, scontrinoOut.getCliente(), Converti.longToRelativeDouble(difGruppiIva, 2), Converti.longToRelativeDouble(difetto, 2));

            if (scontrinoOut.getCliente() != null)
                if (scontrinoOut.getCliente().isSplitPayment())
                    this.datiStampante.scontrino.vatSplitPayment = difGruppiIva;

            if (StaticState.OperatoreCorrente != null)
            {
                String nomeCorrispettivo = StaticState.OperatoreCorrente.Nome;
                // A non-empty clerk name from payment_info replaces the current operator's name.
                if (datiStampante.payment_info != null )
                    if(!datiStampante.payment_info.clerkName.equals(""))
                            nomeCorrispettivo = datiStampante.payment_info.clerkName;

               writeOutputStream(ListaDaStampare,resource.getString(R.string.Operatore)+ ": " + nomeCorrispettivo);
               writeOutputStream(ListaDaStampare, Cmd_Newline);
            }

            writeOutputStreamSeparatorLine(ListaDaStampare, larghezza);

            // Widths 3, 15, 13 and 11 match the rows built into dettaglioAliquote and the total
            // line printed below.
            dettaglioIva = padLeft("%", 3, ' ') + padLeft(resource.getString(R.string.Corrispettivo).length() < 15 ? resource.getString(R.string.Corrispettivo) : resource.getString(R.string.Corrispettivo).substring(0, 15),15,' ') + padLeft(resource.getString(R.string.Imponibile).length() < 13 ? resource.getString(R.string.Imponibile) : resource.getString(R.string.Imponibile).substring(0, 3),13,' ') + padLeft(resource.getString(R.string.Iva).length() < 11 ? resource.getString(R.string.Iva) : resource.getString(R.string.Iva).substring(0, 11),11,' ');

            writeOutputStream(ListaDaStampare, dettaglioIva);
            writeOutputStream(ListaDaStampare, Cmd_Newline);
            writeOutputStream(ListaDaStampare, spezzata);
            writeOutputStream(ListaDaStampare, Cmd_Newline);
            // Rows were joined with "\n" and are split here so that each one is followed by the
            // printer newline command.
            String[] lineDettaglioAliquote = dettaglioAliquote.split("\n");
            for (int ln = 0; ln < lineDettaglioAliquote.length; ln++)
            {
                writeOutputStream(ListaDaStampare, lineDettaglioAliquote[ln]);
                writeOutputStream(ListaDaStampare, Cmd_Newline);
            }
            writeOutputStream(ListaDaStampare, padLeft("", 3, ' ')+padLeft("----------", 15,' ')+padLeft("----------", 13, ' ')+padLeft("-------", 11, ' '));
            writeOutputStream(ListaDaStampare, Cmd_Newline);
            writeOutputStream(ListaDaStampare, padLeft("-", 3, ' ')+padLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(totale, 2)), 15, ' ')+
                    padLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(difetto, 2)), 13, ' ')+
                    padLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(difGruppiIva, 2)), 11, ' '));

            writeOutputStream(ListaDaStampare, (Cmd_Newline));
            writeOutputStream(ListaDaStampare, spezzata);
            writeOutputStream(ListaDaStampare, (Cmd_Newline));
        }

        // stampa l'intestazione del cliente
        printCustomerCentered(ListaDaStampare, scontrinoOut.getCliente());
        printBankDetails(ListaDaStampare);
        writeOutputStream(ListaDaStampare, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
        if (row == 0 )
            writeOutputStream(ListaDaStampare, resource.getString(R.string.Copia_Emittente));
        else
            writeOutputStream(ListaDaStampare, resource.getString(R.string.Copia_Cliente));
        writeOutputStream(ListaDaStampare, Cmd_RigaNormale);
        writeOutputStream(ListaDaStampare, Cmd_Newline);
        // The feed command followed by 8 is skipped when a serialized POS customer receipt exists.
        if (datiStampante == null || datiStampante.scontrino == null || datiStampante.scontrino.posPaymentCustomerSerialized == null) {
            writeOutputStream(ListaDaStampare, Cmd_PrintAndFeed);
            ListaDaStampare.add(8);
        }
        doPrintPosConnectorService(true, 1, ListaDaStampare);
        writeOutputStream(ListaDaStampare, Cmd_PaperCut);
        writeOutputStream(ListaDaStampare, Cmd_AcousticBuzz);

    }

        // MANDA alla stampante
        byte[] rigaStampa = Converti.IntArrayToPrinterByteArray(ListaDaStampare.toArray(new Integer[ListaDaStampare.size()]), false);
        this.commPort.write(rigaStampa, 0, rigaStampa.length);
        this.commPort.flush();

        int id = saveDgfeRecord(ListaDaStampare, scontrinoOut);
        // The progressive number is stored only when saveDgfeRecord returns 0 and
        // aggiornaProgressivo is set. The same id is then mapped to the returned answer.
        if(id == 0 && aggiornaProgressivo)
        {
            db = new DbManager();
            ProgressivoUpdater.d(scontrinoOut, new StringBuilder(), db, "ProgrFattura");
        }

	    return fromErrorCode(id);
    }
}

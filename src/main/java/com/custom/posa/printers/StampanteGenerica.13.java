package com.custom.posa.printers;

import android.annotation.SuppressLint;

import com.custom.android.app2pay.CPayResponseActivity;
import com.custom.posa.Database.DbManager;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Impostazioni;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Converti;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.KeyboardHelper;
import unnamed.ProgressivoUpdater;
import unnamed.ReceiptPrintHelper;
import unnamed.TextLineHelper;

/**
 * Stampante generica
 */
 
@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver
{

    public DatiStampante datiStampante;
    public CommPort commPort;
    /**
     * Line width in characters: 27 by default, replaced by getPrinterWidth() unless Carta60mm is
     * set.
     */
    public int larghezza = 27;

    /**
     * Static command sequences shared by every instance. Each is put into the receipt buffer
     * through writeOutputStream.
     */
    public static Integer[] Cmd_AcousticBuzz  = null;
    public static Integer[] Cmd_RigaNormale  = null;
    public static Integer[] Cmd_RigaGrass = null;
    public static Integer[] Cmd_RigaMediaGrass = null;
    public static Integer[] Cmd_PrintAndFeed = null;
    public static Integer[] Cmd_PaperCut = null;
    public static Integer[] Cmd_CashDrawerOpen = null;
    public static Integer[] Cmd_Newline = null;

    public ArrayList buffer = new ArrayList();

    /**
     * Builds a receipt, preconto or resoconto as one list of printer codes and sends it in a
     * single write. It then records it with saveDgfeRecord and returns the esito for that code.
     * esameFunzInter false selects the preconto layout. stampatotaleresoconto selects the
     * resoconto layout and payment detail. apriCassa puts the drawer command first.
     */
    public StampanteListener.RispostaStampante prepScontrino(boolean esameFunzInter,  boolean stampatotaleresoconto,
                                                             boolean apriCassa, PrinterDriver.ComandiStampante comando)
    throws IOException
    {


        // Wakes one thread waiting on mutexBufferReceipt and sets alreadyAfterScn before any
        // check, so this happens even when the cover check below aborts the print. notify must run
        // inside the synchronized block or Java throws IllegalMonitorStateException.
        if(CPayResponseActivity.mutexBufferReceipt!=null)
        {
            synchronized (CPayResponseActivity.mutexBufferReceipt) {
                CPayResponseActivity.mutexBufferReceipt.notify();
            }
            CPayResponseActivity.alreadyAfterScn=true;
        }

        //In sostanza gestiamo tutto qui con il corpo e la testata. I reparti vanno tutti nel corpo dello scontrino
        StampanteListener.RispostaStampante esito = StampanteListener.RispostaStampante.SUCCESS;
        int progressivoScontrino = 0;
        final char space = ' ';

        // Per-rate sums, filled in the row loop and drained when the breakdown text is built.
        Map<Double,Double[]> IvaScorporata= new HashMap<>();

        //creo una scontrino supporto, è l'unico modo per poter scrivere
        Scontrino scontrinodasistemare = null;
        // All later edits go to this object, not to datiStampante.scontrino: clearing Righe for
        // romana, prefixing descriptions and rewriting notes.
        scontrinodasistemare = (Scontrino) Scontrino.deepClone(datiStampante.scontrino);
        scontrinodasistemare.ComprimiRighe(true);
        int result;
        //Definisco il buffer complessivo dello scontrino
        ArrayList StampaScontrino = new ArrayList();

        // A non-zero cover status ends the call before any bytes are built or any progressive is
        // read.
        result = readCoverStatus();

        if(result != 0)
        {
            esito = StampanteGenerica.fromErrorCode(result);
            return esito;
        }

        // On 60 mm paper larghezza is not refreshed. It keeps 27, or whatever an earlier call on
        // this instance left in the field.
        if(!datiStampante.Carta60mm){
            larghezza=getPrinterWidth();
        }

        //se non ci sono righe aggiorno solo il progressivo, senza stampare
        if(scontrinodasistemare.Righe.size() == 0 ) {
            if (comando==PrinterDriver.ComandiStampante.SCONTRINO) {
                DbManager dbtemp = new DbManager();
                scontrinodasistemare.setProgressivoScontrino(dbtemp.GetNextProgScontrino());
                ProgressivoUpdater.d(scontrinodasistemare, new StringBuilder().append(""), dbtemp, "ProgrScontrino");
            }
            else if (comando==PrinterDriver.ComandiStampante.ESTRATTO) {
                DbManager dbtemp = new DbManager();
                scontrinodasistemare.setProgressivoScontrino(dbtemp.GetNextProgrPreconto());
                ProgressivoUpdater.d(scontrinodasistemare, new StringBuilder().append(""), dbtemp, "ProgrPreconto");
            }

            return esito;
        }

        // Only reads the next number here; SCONTRINO and ESTRATTO use separate counters. The
        // counter key goes to ProgressivoUpdater.d only after the record succeeds. Other commands
        // keep whatever progressive the clone already had.
        if (comando==PrinterDriver.ComandiStampante.SCONTRINO) {
            DbManager dbtemp = new DbManager();
            scontrinodasistemare.setProgressivoScontrino(dbtemp.GetNextProgScontrino());
            dbtemp.close();
        }
        else if (comando==PrinterDriver.ComandiStampante.ESTRATTO) {
            DbManager dbtemp = new DbManager();
            scontrinodasistemare.setProgressivoScontrino(dbtemp.GetNextProgrPreconto());
            dbtemp.close();
        }

        // Set to 1 when a row has measure value -1. It is read only to choose the resoconto total
        // label.
        int operatorvblocker=0;

        //Cash drawer open
        if(apriCassa) writeOutputStream(StampaScontrino, Cmd_CashDrawerOpen);

        //Scrivo l'intestazione e separatore se scontrino
        if(comando==PrinterDriver.ComandiStampante.ESTRATTO){
            // Whether a preconto prints the header depends on StampaIntestazioneSuPreconto.
            writeOutputStreamHeaderInt(StampaScontrino, larghezza, StaticState.Impostazioni.StampaIntestazioneSuPreconto, false);
        }else{
            writeOutputStreamHeaderInt(StampaScontrino, larghezza);
        }

        writeOutputStreamSeparatorLine(StampaScontrino, larghezza);

        writeOutputStream(StampaScontrino, Cmd_Newline);

        //write "SCONTRINO" or "RESOCONTO ROMANA" or "RESOCONTO TAVOLO" and "Estratto num"
        String memProg;

        // Choice of title. A preconto gets Estratto_num and the number. A receipt gets SCONTRINO,
        // with the number only when the key exists and enables feature 113. A resoconto gets the
        // romana or table title and progressive 0, which also drops the number from the footer.
        if(!stampatotaleresoconto)
        {

            progressivoScontrino = scontrinodasistemare.getProgressivoScontrino();

            if(!esameFunzInter) {
                memProg = resource.getString(R.string.Estratto_num) + " " + String.valueOf(progressivoScontrino);
            }
            else if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
            {
                memProg = resource.getString(R.string.SCONTRINO) + " " + progressivoScontrino;
            }
            else
            {
                memProg = resource.getString(R.string.SCONTRINO);
            }
        }
        else {

            memProg = resource.getString(scontrinodasistemare.getDocumento() == Scontrino.TipoDocumento.resoconto_romana ? R.string.ResocontoRomana : R.string.ResocontoTavolo);
            progressivoScontrino = 0;
        }
        //scrivo il titolo allineato a destra
        writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);
        // The left padding count is larghezza minus the title length, e.g. 32 - 12 = 20 for a
        // 12-character title.
        memProg = padLeft(" ", larghezza - memProg.length(), space) + memProg;
        writeOutputStream(StampaScontrino, memProg);
        writeOutputStream(StampaScontrino, Cmd_RigaNormale);

        writeOutputStream(StampaScontrino, Cmd_Newline);
        //scrivo un separatore da capo
        writeOutputStreamSeparatorLine(StampaScontrino, larghezza);
        //sul preconto inserisco ritira scontrino
        if (!esameFunzInter && !stampatotaleresoconto && StaticState.Impostazioni.RitiraScontrinoPreconto)
        {
            writeOutputStream(StampaScontrino, resource.getString(R.string.Ritira_scontrino));
            writeOutputStream(StampaScontrino, Cmd_Newline);
        }

        String NomeSala = "";
        //Se si tratta di un resoconto al tavolo allora forza nella stampa il nome della sala
        //della quale fa parte
        if (stampatotaleresoconto && scontrinodasistemare.getTavolo() != null) {
            NomeSala = scontrinodasistemare.getTavolo().getNomeSala();
            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);
            writeOutputStream(StampaScontrino, TextLineHelper.d(NomeSala, larghezza, this, " ", new StringBuilder(), NomeSala));
            writeOutputStream(StampaScontrino, Cmd_Newline);
        }


        // scrivo il nome del tavolo
        if (scontrinodasistemare.getTavolo() != null)
        {
            String memTav;
            if (!stampatotaleresoconto) {
                 memTav = resource.getString(R.string.Tavolo) + ": " + scontrinodasistemare.getTavolo().getDescrizione();
            }
            else {
                 memTav = scontrinodasistemare.getTavolo().getDescrizione();
            }
            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);
            writeOutputStream(StampaScontrino, TextLineHelper.d(memTav, larghezza, this, " ", new StringBuilder(), memTav));
            writeOutputStream(StampaScontrino, Cmd_Newline);

            writeOutputStreamSeparatorLine(StampaScontrino, larghezza);
        }
        String DescVal = StaticState.Impostazioni.DescrizioneValuta;

        writeOutputStream(StampaScontrino, Cmd_RigaGrass);
        DescVal = padLeft(DescVal, larghezza, space);
        writeOutputStream(StampaScontrino, DescVal);
        writeOutputStream(StampaScontrino, Cmd_Newline);


        // A non-empty clerkName from payment_info overrides the current operator's name. The line
        // prints if either one is available.
        if ((StaticState.OperatoreCorrente != null ||
                (datiStampante != null && datiStampante.payment_info != null && !datiStampante.payment_info.clerkName.equals("")))) {
            String op = "";
            if (StaticState.OperatoreCorrente!=null) {
                op = StaticState.OperatoreCorrente.Nome;
            }
            if (datiStampante.payment_info != null && !datiStampante.payment_info.clerkName.equals(""))
            {
                op = datiStampante.payment_info.clerkName;
            }
            writeOutputStream(StampaScontrino, Cmd_RigaNormale);
            writeOutputStream(StampaScontrino, resource.getString(R.string.Operatore) + ": " + op);
            writeOutputStream(StampaScontrino, Cmd_Newline);
            writeOutputStream(StampaScontrino, Cmd_Newline);
        }

        //Menu Fisso dello scontrino romana: una sola riga con l'importo di cliente analitica
        // il prezzo scontato = totale/iva
        double importoClienteAnal = 0d;
        // A romana receipt replaces all rows with one fixed-menu row at the analytic customer
        // amount, with quantity 1 and VAT IvaTicket. The original rows are not printed.
        if (scontrinodasistemare.isRomana())
        {
            importoClienteAnal = scontrinodasistemare.getImportoClienteAnalitica();
            scontrinodasistemare.Righe.clear();

            RigaScontrino RigaClienteAnal = new RigaScontrino();

            if(StaticState.Impostazioni.DescrizioneMenuFisso == null || StaticState.Impostazioni.DescrizioneMenuFisso.isEmpty())
                RigaClienteAnal.Descrizione=resource.getString(R.string.Menu_Fisso);
            else
                RigaClienteAnal.Descrizione= StaticState.Impostazioni.DescrizioneMenuFisso;

            RigaClienteAnal.Qta = 1;
            RigaClienteAnal.setPrezzo(importoClienteAnal);
            RigaClienteAnal.setBuonoCompensato(false);
            Impostazioni impostazioni = StaticState.Impostazioni;
            RigaClienteAnal.Iva = impostazioni.IvaTicket;
            RigaClienteAnal.IvaEsenzione = "";
            RigaClienteAnal.IVAIdECR = impostazioni.GetIVAIdECR(impostazioni.IvaTicket);
            // Net of VAT from the gross amount: 22.00 at Iva 10 gives 22.00 / 1.10 = 20.00.
            RigaClienteAnal.setPrezzoScontato(importoClienteAnal / (1 + ((double) RigaClienteAnal.Iva / 100)));
            scontrinodasistemare.Righe.add(RigaClienteAnal);
        }

        // Running total printed as the subtotal before each subtotal discount or markup row.
        double importoSubtotale = 0;

        //Creo o modifico il buffer scontrino in base alle righe presenti
        for (int i = 0; i < scontrinodasistemare.Righe.size(); i++)
        {

            RigaScontrino riga = scontrinodasistemare.Righe.get(i);

            // Separators and Monopoli articles print nothing and add nothing to the subtotal.
            if(!riga.IsSeparatore() && !riga.IsArticoloMonopoli())
            {

                if(riga.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto)
                    //SOTTOTOTALE - SCONTO - MAGGIORAZIONE
                {
                    // The four subtotal branches print the same layout: the running subtotal in
                    // media-grass, then the row description with getPrezzo() rounded by
                    // ArrotondaDifetto.
                    if(riga.IsScontoSubtotale() || riga.IsMaggiorazioneSubtotale())
                    {
                        //DESCRIZIONE
                        String Des = riga.Descrizione;

                        if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleAbbuono)
                        {

                            String SubT = resource.getString(R.string.sub_totale_1);

                            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);

                            // Label plus an amount padded to larghezza minus the label length
                            // fills exactly one line when the amount fits.
                            writeOutputStream(StampaScontrino, SubT + padLeft(Converti.ArrotondaDifetto(importoSubtotale),
                                    larghezza - resource.getString(R.string.sub_totale_1).length(), space));
                            writeOutputStream(StampaScontrino, Cmd_Newline);

                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            String voce =  Des;

                            String importo = Converti.ArrotondaDifetto(riga.getPrezzo());
                            voce = buildLabelLine(voce,importo);

                            writeOutputStream(StampaScontrino, voce);


                            writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                        else if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione)
                        {
                            String SubT = resource.getString(R.string.sub_totale_1);

                            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);

                            writeOutputStream(StampaScontrino, SubT + padLeft(Converti.ArrotondaDifetto(importoSubtotale),
                                    larghezza - resource.getString(R.string.sub_totale_1).length(), space));
                            writeOutputStream(StampaScontrino, Cmd_Newline);

                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            String voce = Des;

                            String importo = Converti.ArrotondaDifetto(riga.getPrezzo());
                            voce = buildLabelLine(voce,importo);

                            writeOutputStream(StampaScontrino, voce);
                            writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                        else if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione_perc)
                        {
                            Math.round(riga.getPrezzo() * 100.0);
                            String SubT = resource.getString(R.string.sub_totale_1);

                            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);

                            writeOutputStream(StampaScontrino, SubT + padLeft(Converti.ArrotondaDifetto(importoSubtotale),
                                    larghezza - resource.getString(R.string.sub_totale_1).length(), space));
                            writeOutputStream(StampaScontrino, Cmd_Newline);

                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            String importo = Converti.ArrotondaDifetto(riga.getPrezzo());
                            String voce = buildLabelLine( Des ,importo);

                            writeOutputStream(StampaScontrino, voce);
                            writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                        else
                            //ELSE RigaScontrino.TipoScontoRiga.SubtotaleSconto_perc
                        {
                            Math.round(riga.getPrezzo() * (-1) * 100.0);
                            String SubT = resource.getString(R.string.sub_totale_1);

                            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);

                            writeOutputStream(StampaScontrino, SubT + padLeft(Converti.ArrotondaDifetto(importoSubtotale),
                                    larghezza - resource.getString(R.string.sub_totale_1).length(), space));
                            writeOutputStream(StampaScontrino, Cmd_Newline);

                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            String voce =  Des;

                            String importo = Converti.ArrotondaDifetto(riga.getPrezzo());
                            voce = buildLabelLine(voce,importo);

                            writeOutputStream(StampaScontrino, voce);
                            writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                    }
                    else
                        //GENERICO Sconto - Maggiorazione - Abbuono - Maggiorazione_perc - Sconto_perc
                    {
                        //DESCRIZIONE
                        String Des = riga.Descrizione;

                        if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.Abbuono)
                        {

                                writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                                String voce = Des;
                                String importo = Converti.ArrotondaDifetto(riga.getPrezzo());
                                voce = buildLabelLine(voce,importo);
                                writeOutputStream(StampaScontrino, voce);

                                writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                        else if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione)
                        {
                                writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                                String voce = Des;
                                String importo = Converti.ArrotondaDifetto(riga.getPrezzo());
                                voce = buildLabelLine(voce,importo);
                                writeOutputStream(StampaScontrino, voce);

                                writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                        else if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione_perc)
                        {
                            // For percentage rows the printed value is getPrezzo() through
                            // ArrotondaEccesso, not an amount computed from the subtotal.
                            String PercMaggiorazione =  Converti.ArrotondaEccesso(riga.getPrezzo());
                            Math.round(riga.getPrezzo() * 100.0);
                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            String voce = Des;
                            voce = buildLabelLine(voce,PercMaggiorazione);
                            writeOutputStream(StampaScontrino, voce);

                            writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                        else
                            //ELSE
                        {

                            String PercSconto = Converti.ArrotondaEccesso(riga.getPrezzo());
                            Math.round(riga.getPrezzo() * (-1) * 100.0);
                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            String voce = Des;
                            voce = buildLabelLine(voce,PercSconto);
                            writeOutputStream(StampaScontrino, voce);

                            writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                    }

                }
                else //riga.TipoSconto == TipoScontoRiga.NessunoSconto
                    //FORMATTO NORMALE ARTICOLO O MAGGIORAZIONE O SCONTO
                {
                    // A row is skipped only when its price is zero, getOmaggio() is not positive
                    // and NoStampaSeZero is on. Any non-zero price, positive or negative, prints.
                    if ((riga.getPrezzo() == 0 && StaticState.Impostazioni.NoStampaSeZero == false)
                            || riga.getPrezzo() > 0 || riga.getOmaggio() > 0 || riga.getPrezzo() < 0)
                    {
                        //PREZZO SCONTATO
                        String Prz = Converti.ArrotondaEccesso(riga.getPrezzo() * riga.Qta);

                        // Variant and ingredient rows print no quantity line. getNegativeVariant()
                        // decides whether the description gets " - " or " + ". The prefix goes on
                        // the category text when UsaCategoriaInStampa is on, otherwise on the row
                        // text. A negative variant shows no price unless VarianteNeg is set.
                        if(null != riga.articoli_data && null != riga.articoli_data.categoria_data && (riga.articoli_data.categoria_data.CategoriaVarianti
                                || riga.articoli_data.categoria_data.CategoriaIngrediente))
                        {
                            //Prezzo varianti aggiunto
                            if(riga.getNegativeVariant())
                            {

                                if(riga.articoli_data.VarianteNeg == false)
                                {
                                    Prz = "";
                                }

                                if(StaticState.Impostazioni.UsaCategoriaInStampa)
                                {
                                    // This assigns to Descrizione on the categoria_data object
                                    // itself, not to a local string.
                                    riga.articoli_data.categoria_data.Descrizione = " - " + riga.articoli_data.categoria_data.Descrizione;
                                }
                                else
                                {
                                    riga.Descrizione = " - " + riga.Descrizione;
                                }
                            }
                            else
                            {
                                if(StaticState.Impostazioni.UsaCategoriaInStampa)
                                {
                                    riga.articoli_data.categoria_data.Descrizione = " + " + riga.articoli_data.categoria_data.Descrizione;
                                }
                                else
                                {
                                    riga.Descrizione = " + " + riga.Descrizione;
                                }
                            }
                        }
                        else if(riga.articoli_data != null && riga.articoli_data.categoria_data != null && riga.articoli_data.categoria_data.CategoriaVarianti == false)
                        {
                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            // The quantity is scaled to thousandths so the number of decimals can
                            // be chosen with integer remainders. Exactly 1000, i.e. quantity 1,
                            // prints no quantity line.
                            long qtaLong = (long) Converti.doubleToAbsoluteInteger(riga.Qta, 3);
                            if(qtaLong != 1000)
                            {
                                //quantità con i decimali necessari
                                String QtaRiga;
                                // Examples: 2.000 takes Converti.intero, 1.5 (1500) prints "1.5
                                // X", 0.25 (250) prints "0.25 X", 0.125 prints "0.125 X".
                                // String.format uses the default locale, so the decimal separator
                                // follows the device.
                                if(qtaLong % 1000 == 0)
                                {
                                    QtaRiga = Converti.intero(riga.Qta) + " X ";
                                }
                                else if(qtaLong % 100 == 0)
                                {
                                    QtaRiga = String.format("%.1f", riga.Qta) + " X ";
                                }
                                else if(qtaLong % 10 == 0)
                                {
                                    QtaRiga = String.format("%.2f", riga.Qta) + " X ";
                                }
                                else
                                {
                                    QtaRiga = String.format("%.3f", riga.Qta) + " X ";
                                }
                                if(riga.getPrezzo() != 0)
                                    QtaRiga = QtaRiga + Converti.ArrotondaEccesso(riga.getPrezzo());

                                writeOutputStream(StampaScontrino, QtaRiga);
                                writeOutputStream(StampaScontrino, Cmd_Newline);
                            }
                        }

                        // With UsaCategoriaInStampa on, every row reaching this point needs
                        // articoli_data and categoria_data, since the category description is read
                        // here without a null check.
                        String DesRiga = (StaticState.Impostazioni.UsaCategoriaInStampa) ? riga.articoli_data.categoria_data.Descrizione : riga.Descrizione;

                        // The description column is fixed at 24 characters. A longer text prints
                        // its first 24 characters on a line of their own and the rest beside the
                        // price, cut to 24, so anything past 48 characters is dropped. Example: 30
                        // characters give a line of 24, then 6 padded to 24.
                        if(DesRiga.length() > 24)
                        {
                            String DesRiga2 = padRight(DesRiga, 24, ' ');
                            writeOutputStream(StampaScontrino, DesRiga2.substring(0, 24));
                            writeOutputStream(StampaScontrino, Cmd_Newline);
                            DesRiga = DesRiga2.substring(24, DesRiga2.length());
                        }

                        writeOutputStream(StampaScontrino, padRight(DesRiga, 24, ' ').substring(0, 24));

                        if(riga.articoli_data != null && riga.articoli_data.getValoreMisura() == -1)
                            Prz = "-";

                        // The price column is larghezza - 24 characters wide, the space left after
                        // the 24-character description: 32 gives 8 and 27 gives 3. At a width of
                        // 24 or less it falls back to 5, so the line runs past larghezza.
                        writeOutputStream(StampaScontrino, padLeft(Prz, larghezza - 29 + 5 > 0 ? larghezza - 29 + 5 : 5, space));
                        writeOutputStream(StampaScontrino, Cmd_Newline);

                        //Per l'IVA scorporata, divido per aliquota del reparto; le righe senza reparto saltano subtotale e note
                        if(null == riga.articoli_data || null == riga.articoli_data.reparto_data)
                        {
                            continue;
                        }
                        // Sums are kept per reparto Aliquota. Slot 0 collects the VAT amount and
                        // slot 1 the net price times quantity. Each is rounded by
                        // Converti.arrotonda after every addition, not once at the end.
                        Double[] valoriIva = IvaScorporata.get(riga.articoli_data.reparto_data.Aliquota);

                        // The first row for a rate starts both sums at zero.
                        if(valoriIva == null || valoriIva[0] == null)
                        {
                            valoriIva = new Double[]{0d, 0d};
                        }
                        //Valori Iva
                        valoriIva[0] = Converti.arrotonda((riga.getPrezzoScontato() * riga.Iva / 100 * riga.Qta) + valoriIva[0]);
                        //Valori Totale
                        valoriIva[1] = Converti.arrotonda((riga.getPrezzoScontato() * riga.Qta) + valoriIva[1]);
                        IvaScorporata.put(riga.articoli_data.reparto_data.Aliquota, valoriIva);
                    }
                }

                // Every non-separator, non-Monopoli row adds getPrezzo() * Qta, discount and
                // markup rows included. The subtotal printed before a subtotal discount therefore
                // covers every such row above it, except rows that left through the continue
                // above.
                importoSubtotale = importoSubtotale + (riga.getPrezzo() * riga.Qta);


                // Notes, measure detail and the partial-total flag are handled only when
                // esameFunzInter is false.
                if(!esameFunzInter)
                {
                    if(riga.getNote() != null && !riga.getNote().equals("") && !riga.getNote().isEmpty())
                    {
                        String Note = riga.getNote();
                        // Newlines in the note become spaces so it prints on one line. A note
                        // containing "negvar" prints an empty line instead.
                        Note = Note.replaceAll("\\n", " ");
                        riga.setNote(Note);

                        // Descrizione is overwritten after the row's own line has been printed, so
                        // only the note line shows this text.
                        riga.Descrizione = riga.getNote().contains("negvar") ? "" : "   " + riga.getNote();

                        writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                        String voce = riga.Descrizione;
                        String importo = "";
                        voce = buildLabelLine(voce,importo);
                        writeOutputStream(StampaScontrino, voce);

                        writeOutputStream(StampaScontrino, Cmd_Newline);
                    }

                    if(riga.articoli_data != null && (riga.articoli_data.getTipoMisura() > 0))
                    {
                        String TipoMisura = "";
                        String TipoMisura2 = "";
                        double val = riga.articoli_data.getValoreMisura();
                        // Example: 750 prints "750.0 g" and 1500 prints "1.5Kg", since the double
                        // is concatenated with its decimal. TipoMisura 2 uses "ml" and "L"
                        // instead.
                        if(val < 1000)
                            TipoMisura = val + " g";
                        else
                            TipoMisura = (val / (double) 1000) + "Kg";
                        if(riga.articoli_data.getTipoMisura() == 2)
                        {
                            if(val < 1000)
                                TipoMisura = val + " ml";
                            else
                                TipoMisura = (val / (double) 1000) + "L";
                        }

                        TipoMisura2 += "(" + TipoMisura + " x " + Converti.ArrotondaEccesso(riga.articoli_data.getPrezzoOriginale())
                                + " " + StaticState.Impostazioni.getSimboloValuta() + ")";

                        RigaScontrino rom = new RigaScontrino();
                        rom.Descrizione = riga.Qta + " x " + riga.articoli_data.Descrizione;
                        // A measure value of -1 replaces the measure and price detail with the
                        // uppercase da_quantificare text.
                        if(val != -1)
                            rom.Descrizione += TipoMisura2;
                        else
                            rom.Descrizione += resource.getString(R.string.da_quantificare).toUpperCase();

                        // Indented by 2 and padded to larghezza - 5. Cmd_RigaNormale follows the
                        // text here rather than preceding it.
                        writeOutputStream(StampaScontrino, padRight(" ", 2)
                                + padRight(rom.Descrizione, larghezza - 5));
                        writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                        writeOutputStream(StampaScontrino, Cmd_Newline);
                    }

                    // Any such row switches the resoconto total label to Ammontare_parziale.
                    if (riga.articoli_data != null && riga.articoli_data.getValoreMisura() == -1)
                    {
                        operatorvblocker=1; //articolo da quantificare: l'ammontare è parziale
                    }
                }

            }
            //fine if riga.separation
        }

        //Importo Totale dello scontrino
        double importo = scontrinodasistemare.getImporto();
        // Dashed rule of larghezza characters, used as a separator in the breakdown.
        String riga = padLeft("-", larghezza, '-');
        String lista_reparti = "";
        double tot_imponibile = 0 , tot_iva = 0 , tot_scontrino = 0;
        // Each entry is removed once read, so IvaScorporata is empty after this loop whether or
        // not the breakdown is printed. HashMap order is unspecified, so the rate rows can come
        // out in any order.
        for(Iterator<Map.Entry<Double,Double[]>> entries = IvaScorporata.entrySet().iterator(); entries.hasNext();)
        {
            Map.Entry<Double,Double[]> entry = entries.next();

            double ValoreIva = entry.getValue()[0];
            double Iva = Converti.ArrotondaEccessoDouble((entry.getValue()[1]) - ValoreIva);
            double Totale = entry.getValue()[1];
            double Imponibile = Totale - Iva;

            DecimalFormat df = new DecimalFormat("#");
            // Pattern "#" prints the rate with no decimals, rounding half-even: 22.0 prints "22"
            // and 5.5 prints "6".
            String Aliquota = df.format(entry.getKey());
            // Fixed columns of 3, 15, 13 and 11 characters, 42 in all, independent of larghezza.
            // The headers and the totals row below use the same widths.
            lista_reparti += padLeft(Aliquota, 3, space);
            lista_reparti += padLeft(Converti.ArrotondaEccesso(Totale), 15, space);
            lista_reparti += padLeft(Converti.ArrotondaEccesso(Imponibile), 13, space);
            lista_reparti += padLeft(Converti.ArrotondaEccesso(Iva), 11, space);
            lista_reparti += "\n";

            tot_imponibile += Imponibile;
            tot_iva += Iva;
            tot_scontrino += Totale;

            entries.remove();
        }

        // The breakdown prints only when esameFunzInter and StampaScorporoScontrino are both set.
        // The map is built and emptied either way.
        if (esameFunzInter && StaticState.Impostazioni.StampaScorporoScontrino)
        {
            String FDesc = resource.getString(R.string.importo) + " " + StaticState.Impostazioni.DescrizioneValuta + " ";
            String FImporto = Converti.ArrotondaEccesso(scontrinodasistemare.getImporto());
            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);
            // Pads between label and amount so the amount ends at column larghezza. Width 32 with
            // a 12-character label and a 5-character amount gives 15 spaces.
            FDesc += padLeft(" ", larghezza - (FImporto.length() + FDesc.length()), space);
            FDesc += FImporto;
            writeOutputStream(StampaScontrino, FDesc);
            writeOutputStream(StampaScontrino, Cmd_RigaNormale);
            writeOutputStream(StampaScontrino, Cmd_Newline);

            if (StaticState.OperatoreCorrente != null) {
                String op = StaticState.OperatoreCorrente.Nome;
                if (datiStampante.payment_info != null && !datiStampante.payment_info.clerkName.equals(""))
                {
                    op = datiStampante.payment_info.clerkName;
                }
                writeOutputStream(StampaScontrino, resource.getString(R.string.Operatore) + ": " + op);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            writeOutputStreamSeparatorLine(StampaScontrino, larghezza);
            // Each header is cut to its column width so the header row lines up with the data
            // rows.
            String ToTitl = padLeft(resource.getString(R.string.Corrispettivo).length() < 15 ? resource.getString(R.string.Corrispettivo) : resource.getString(R.string.Corrispettivo).substring(0, 15), 15, space);
            String MCTitl = padLeft(resource.getString(R.string.Imponibile).length() < 13 ? resource.getString(R.string.Imponibile) : resource.getString(R.string.Imponibile).substring(0, 13), 13, space);
            String ImpTitl = padLeft(resource.getString(R.string.Iva).length() < 11 ? resource.getString(R.string.Iva) : resource.getString(R.string.Iva).substring(0, 11), 11, space);

            String perc = padLeft("%", 3, space);
            String Totale = perc + ToTitl + MCTitl + ImpTitl;
            writeOutputStream(StampaScontrino, Totale);
            writeOutputStream(StampaScontrino, Cmd_Newline);

            writeOutputStream(StampaScontrino, riga);
            writeOutputStream(StampaScontrino, Cmd_Newline);
            // An empty lista_reparti splits into one empty string, so a receipt with no rate
            // entries still prints one blank row here.
            String[] reparti = lista_reparti.split("\n");
            for (int i = 0; i < reparti.length; i++)
            {

                writeOutputStream(StampaScontrino, reparti[i]);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            String line = padLeft("", 3, space) + padLeft("----------", 15, space) + padLeft("----------", 13, space) + padLeft("-------", 11, space);
            writeOutputStream(StampaScontrino, line);
            writeOutputStream(StampaScontrino, Cmd_Newline);

            // Totals row: "-" in the rate column, then the summed total, taxable amount and VAT.
            line = padLeft("-", 3, space) + padLeft(Converti.ArrotondaEccesso(tot_scontrino), 15, space)
                    + padLeft(Converti.ArrotondaEccesso(tot_imponibile), 13, space) + padLeft(Converti.ArrotondaEccesso(tot_iva), 11, space);
            writeOutputStream(StampaScontrino, line);
            writeOutputStream(StampaScontrino, Cmd_Newline);

            writeOutputStream(StampaScontrino, riga);
            writeOutputStream(StampaScontrino, Cmd_Newline);
        }

        //Totale dello scontrino
        String totalePagareVal = Converti.ArrotondaEccesso(importo);
        String totalePagareDesc;
        // A resoconto uses Ammontare, or Ammontare_parziale when a row had measure value -1.
        if(!stampatotaleresoconto) {
            totalePagareDesc = resource.getString(R.string.Totale) + " " + StaticState.Impostazioni.DescrizioneValuta;
        }
        else {
        totalePagareDesc = resource.getString(R.string.Ammontare) + " " + StaticState.Impostazioni.DescrizioneValuta;
        if(operatorvblocker != 0)
                totalePagareDesc = resource.getString(R.string.Ammontare_parziale) + " " + StaticState.Impostazioni.DescrizioneValuta;
        }

        writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);
        writeOutputStream(StampaScontrino, totalePagareDesc);
        ReceiptPrintHelper.b(totalePagareDesc, larghezza,this, totalePagareVal, space, StampaScontrino);
        writeOutputStream(StampaScontrino, Cmd_Newline);

        //scrivo il dettaglio pagamenti
        Pagamento pagamenti = scontrinodasistemare.pagamento;

        // Payment detail prints only on a resoconto that has a pagamento. Each method prints only
        // when its amount is positive.
        if(pagamenti!=null && stampatotaleresoconto)
        {
            if (pagamenti.getContanti() > 0)
            {
                String tipoPagamento = resource.getString(R.string.title_des_contanti);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso(scontrinodasistemare.pagamento.getContanti());
                ReceiptPrintHelper.b(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            // getNoincassoBeni, getNoincassoServizi and getNoincassoFatture are summed into one
            // credit line.
            if (pagamenti.getNoincassoBeni() + pagamenti.getNoincassoServizi() + pagamenti.getNoincassoFatture() > 0)
            {
                String tipoPagamento = resource.getString(R.string.summary_des_credito);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso(scontrinodasistemare.pagamento.getNoincassoBeni()
                        + scontrinodasistemare.pagamento.getNoincassoServizi() + scontrinodasistemare.pagamento.getNoincassoFatture());
                ReceiptPrintHelper.b(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getTotaleBuoni() > 0 )
            {
                String tipoPagamento = resource.getString( R.string.summary_des_buonipasto );
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getTotaleBuoni( ) );
                ReceiptPrintHelper.b(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getCredit_car() > 0)
            {
                String tipoPagamento = resource.getString(R.string.summary_des_cartacredito);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso(scontrinodasistemare.pagamento.getCredit_car());
                ReceiptPrintHelper.b(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getDebit_cart() > 0)
            {
                String tipoPagamento = resource.getString(R.string.summary_des_cartadebito);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getDebit_cart());
                ReceiptPrintHelper.b(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getPagamentoSatispay() > 0)
            {
                String tipoPagamento = resource.getString(R.string.satispay_desc);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getPagamentoSatispay());
                ReceiptPrintHelper.b(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getPagamentoSisalpay() > 0)
            {
                String tipoPagamento = resource.getString(R.string.sisalpay_desc);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getPagamentoSisalpay());
                ReceiptPrintHelper.b(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getPagamentoPostepay() > 0)
            {
                String tipoPagamento = resource.getString(R.string.postepay);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getPagamentoPostepay());
                ReceiptPrintHelper.b(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getPagamentoBonifico() > 0)
            {
                String tipoPagamento = resource.getString(R.string.bonifico_desc);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getPagamentoBonifico());
                ReceiptPrintHelper.b(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getPagamentoScontoAPagare() > 0)
            {
                String tipoPagamento = resource.getString(R.string.sconto_a_pagare);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getPagamentoScontoAPagare());
                ReceiptPrintHelper.b(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }
        }


        //Numero dei pezzi dello scontrino
        String pezzi = resource.getString(R.string.Pezzi);
        writeOutputStream(StampaScontrino, Cmd_RigaNormale);
        writeOutputStream(StampaScontrino, pezzi);
        DecimalFormat df = new DecimalFormat("#");
        // NonContareSePrezzoZero is passed inverted to getNumPezzi.
        String pzr2 = df.format(scontrinodasistemare.getNumPezzi(!StaticState.Impostazioni.NonContareSePrezzoZero));
        ReceiptPrintHelper.b(pezzi, larghezza,this, pzr2, space, StampaScontrino);
        writeOutputStream(StampaScontrino, Cmd_Newline);

        printCustomerCentered(StampaScontrino,scontrinodasistemare.getCliente());

        //Stampo il nome della postazione con Impostazioni.MachineName
        writeOutputStream(StampaScontrino, Cmd_RigaNormale);
        writeOutputStream(StampaScontrino, padLeft(StaticState.Impostazioni.MachineName, larghezza, space));
        writeOutputStream(StampaScontrino, Cmd_Newline);


        writeOutputStream(StampaScontrino, Cmd_Newline);
        Date dateForScreen = new Date();
        long TimeStamp  = dateForScreen.getTime();

        String data1 = KeyboardHelper.a(StaticState.DateMillisDiff, 1L, TimeStamp, dateForScreen, dateForScreen);

        // On a receipt or preconto the progressive is right-aligned after the date. A resoconto
        // prints the date alone.
        if(!stampatotaleresoconto) {
            data1 = data1 + padLeft(" ", larghezza - (String.valueOf(progressivoScontrino).length() + data1.length())) + String.valueOf(progressivoScontrino);
            writeOutputStream(StampaScontrino, data1);
            writeOutputStream(StampaScontrino, Cmd_Newline);
        }else {
            writeOutputStream(StampaScontrino, data1);
            writeOutputStream(StampaScontrino, Cmd_Newline);
        }


        // At the end of the buffer, in this order: feed, the raw value 8, cut, buzzer.
        writeOutputStream(StampaScontrino, Cmd_PrintAndFeed);
        StampaScontrino.add(8);
        writeOutputStream(StampaScontrino, Cmd_PaperCut);
        writeOutputStream(StampaScontrino, Cmd_AcousticBuzz);


        // Every element of StampaScontrino must be an Integer. toArray into an Integer[] throws
        // ArrayStoreException for any other type, which is why the raw 8 above is added as an int
        // literal and autoboxed.
        byte[] data = Converti.IntArrayToPrinterByteArray(((Integer[])StampaScontrino.toArray(new Integer[StampaScontrino.size()])) , Boolean.FALSE);

        // The whole receipt goes out in one write and flush. An IOException here leaves the method
        // before saveDgfeRecord, so nothing is recorded and ProgressivoUpdater.d is never reached.
        commPort.write(data, 0, data.length);commPort.flush();

        result = saveDgfeRecord(StampaScontrino,scontrinodasistemare);//registro

        // ProgressivoUpdater.d runs only when saveDgfeRecord returns 0. On any other code the
        // bytes have already been sent to the printer, and the code becomes the returned esito
        // below.
        if(result == 0)
        {
            if (comando==PrinterDriver.ComandiStampante.SCONTRINO) {
                //aggiorno il progressivo
                DbManager dbtemp = new DbManager();
                ProgressivoUpdater.d(scontrinodasistemare, new StringBuilder().append(""), dbtemp, "ProgrScontrino");
            }
            else if (comando==PrinterDriver.ComandiStampante.ESTRATTO) {
                DbManager dbtemp = new DbManager();
                ProgressivoUpdater.d(scontrinodasistemare, new StringBuilder().append(""), dbtemp, "ProgrPreconto");
            }
        }

        esito = StampanteGenerica.fromErrorCode(result);

        return esito;
    }

    }

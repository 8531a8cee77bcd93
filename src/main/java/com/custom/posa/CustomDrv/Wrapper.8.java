package com.custom.posa.CustomDrv;
import android.content.res.Resources;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.ProgressivoUpdater;
import unnamed.KeyboardHelper;

public class Wrapper {
    public CusProtocolImpl Protocol;
    public int lineWidth = 44;
    public Resources resources;
    public DatiStampante pd;

    public void doStampaFatturaBp(boolean Originale, boolean CorreggiProgressivi) throws InterruptedException, ParseException {

        boolean OpenDrawed=false;
         Scontrino sc = pd.scontrino;

        // The drawer opens when there is no payment info, or when the payment's clerk is the
        // current operator.
        if (pd.payment_info != null) {
            if (StaticState.OperatoreCorrente != null && pd.payment_info != null) {
                if (pd.payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore) {
                    Protocol.cmdOpenDrawer();
                    OpenDrawed=true;
                }
            }
        } else {
            if (!OpenDrawed) {
                Protocol.cmdOpenDrawer();
                OpenDrawed=true;
            }
        }

        // A receipt with no lines prints nothing, but it still uses up an invoice number when
        // numbers are being corrected.
        if (sc.Righe.size() == 0) {
            if (CorreggiProgressivi) {
                DbManager db=new DbManager();
                //Aggiorno il progressivo
                sc.setProgressivoScontrino(db.GetNextProgrFattura());
                //Aggiorno il database
                ProgressivoUpdater.d(sc, new StringBuilder().append(""), db, "ProgrFattura" );
            }
            return;
        }

        // The number is assigned before printing because the invoice number line shows it. It is
        // saved to the database only after every copy has printed.
        if (CorreggiProgressivi) {
            DbManager db=new DbManager();
            //Aggiorno il progressivo
            sc.setProgressivoScontrino(db.GetNextProgrFattura());
            db.close();
        }

        double ImportoSenzaIva=0.0D;
        double IvaScontrino=0.0D;

        // The loop runs at most twice. An original ends with the break below after one pass, so
        // only a copy ever prints twice.
        for (int copie=0;copie<2;copie++) {

            Map<Integer, Integer> listing = new HashMap<>();
            //Conversione dei centesimi
            DecimalFormat formatolong = new DecimalFormat("#");
            // The amount goes to the printer as whole cents with no decimal separator. For
            // example, 12.34 becomes "1234". Only the original passes it to the printer.
            String importoLong = formatolong.format(Converti.ArrotondaDifettoDouble(sc.getImporto())* 100);

            //Inizio Scontrino
            if (Originale) {
                Protocol.cmdBeginNonFiscalTransaction(2, false, importoLong);
            } else {
                Protocol.cmdBeginNonFiscalTransaction(1, true, "0");
            }

            //Stampa Intestazione
            if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                if (Originale) {

                    if(StaticState.Impostazioni.StampaLogoFattura){
                        Protocol.cmpPrintLogo();
                    }

                    //Stampa l'intestazione dall'impostazioni
                    if (StaticState.Impostazioni.Intestazione_Ecr != null) {
                        String[] intestazione;
                        // The invoice-specific header is used only when double headers are on and
                        // the display is not A5.
                        if (StaticState.isA5Display() || !StaticState.Impostazioni.Intestazione_Doppia) {
                            intestazione = StaticState.Impostazioni.Intestazione_Ecr.split("\n");
                        } else {
                            intestazione = StaticState.Impostazioni.Intestazione_Fatt.split("\n");
                        }

                        for (int h = 0; h < intestazione.length; h++) {
                            String i_riga = intestazione[h];

                            // riga riservata all'immagine dell'intestazione
                            if (i_riga.equalsIgnoreCase("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123"))
                                i_riga = " ";

                            // Only the first marker found is applied. It is removed before
                            // centering so it does not take up width.
                            if (i_riga.contains("@2")) {
                                //grassetto
                                i_riga = i_riga.replace("@2", "");
                                String riga = Converti.EcrStringConversion(i_riga);
                                riga = Center(riga, lineWidth);

                                Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.Grassetto);
                            } else if (i_riga.contains("@4")) {
                                //doppia altezza
                                i_riga = i_riga.replace("@4", "");
                                String riga = Converti.EcrStringConversion(i_riga);
                                riga = Center(riga, lineWidth);

                                Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                            } else {
                                i_riga = Converti.EcrStringConversion(i_riga);
                                i_riga = Center(i_riga, lineWidth);

                                Protocol.cmdPrintNonFiscalLine(i_riga, CusProtocolImpl.StileCarattere.Normale);
                            }
                        }
                    }

                } else {
                    // stampa l'intestazione da fiscale sulla seconda copia
                    Protocol.cmdPrintHeader();
                }
            }

            String riga = padLeft("-", Integer.valueOf(lineWidth), '-');

            // avanzamento di una riga
            Protocol.cmdFormFeed(1);

            //Numero di Fattura
            String line = "";
            String sezionale ="";
            // The section name is appended to the number. For example, number 15 with section "A"
            // prints as "15/A".
            if (StaticState.Impostazioni.SezionaleFattura.isEmpty()) {
                sezionale = "";
            } else {
                sezionale = "/" + StaticState.Impostazioni.SezionaleFattura;
            }

            if (Originale) {
                line = resources.getString(R.string.Fattura_bp_num_1) + " " + String.valueOf(sc.getProgressivoScontrino())+sezionale;
            } else {
                line = resources.getString(R.string.Copia_Fattura_bp_num_1) + " " + String.valueOf(sc.getProgressivoScontrino())+sezionale;
            }

            line = padLeft(line, lineWidth, ' ');
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.DoppiaAltezza);

            SimpleDateFormat sdd = new SimpleDateFormat("dd-MM-yyyy");

            if (sc.getDataOraApertura() != null) {
                Date now;
                now = new Date();
                long differenceInMillis = now.getTime();
                line=KeyboardHelper.a(StaticState.DateMillisDiff, 1L, differenceInMillis, now, now);
            } else {
                Date now = new Date();
                long differenceInMillis = now.getTime();
                line=KeyboardHelper.a(StaticState.DateMillisDiff, 1L, differenceInMillis, now, now);
            }

            line = padLeft(line, lineWidth, ' ');
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);

            //Stampa titoli colonne corpo
            if (pd.Carta60mm) {
                // Columns are 6+22+6 wide on 60 mm paper and 6+24+7 otherwise, each followed by "
                // " and the VAT heading.
                line = padRight(resources.getString(R.string.Quantita), 6, ' ');
                line += padRight(resources.getString(R.string.Descrizione_fatt_1), 22, ' ');
                line += padLeft(resources.getString(R.string.Prezzo_fatt_1), 6, ' ');
                line += " " + resources.getString(R.string.Iva_fatt_1);
            } else {
                line = padRight(resources.getString(R.string.Quantita), 6, ' ');
                line += padRight(resources.getString(R.string.Descrizione_fatt_1), 24, ' ');
                line += padLeft(resources.getString(R.string.Prezzo_fatt_1), 7, ' ');
                line += " " + resources.getString(R.string.Iva_fatt_1);
            }

            Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);

            Protocol.cmdFormFeed(1);

            //Stampa le righe
            double cumulo_subtotale = 0.0D;

            for (int i = 0; i < sc.Righe.size(); i++) {
                RigaScontrino st = sc.Righe.get(i);

                // i separatori di categoria non vengono stampati sulla fattura
                if (st.IsSeparatore())
                    continue;
                // Monopoly items and lines without a description are skipped and never add to the
                // running subtotal.
                if (st.IsArticoloMonopoli() || st != null && st.Descrizione == null) {
                    continue;
                } else if(st.TipoSconto== RigaScontrino.TipoScontoRiga.SubtotaleSconto){

                    int SpazioSubT = 0;

                    // The label is padded so the amount ends at column 29, that is 3 leading
                    // spaces plus 26.
                    SpazioSubT = 26 - resources.getString(R.string.sub_totale_1).toUpperCase().length();
                    line = "   " + resources.getString(R.string.sub_totale_1).toUpperCase()+ padLeft(Converti.ArrotondaEccesso(cumulo_subtotale), SpazioSubT, ' ');

                    Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Grassetto);
                    line = buildNonFiscalItemFattura(st, true);
                    Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);
                }
                // something to print?
                else {
                    // Zero-price lines print unless NoStampaSeZero is set. Negative-price lines
                    // never print here.
                    if((st.getPrezzoScontato()==0.0 && !StaticState.Impostazioni.NoStampaSeZero)||st.getPrezzoScontato()>0.0) {
                        line = buildNonFiscalItemFattura(st, true);
                        Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);
                        // The subtotal adds the undiscounted price times quantity of printed lines
                        // only. It is not reset after a subtotal line, so each subtotal is
                        // cumulative.
                        cumulo_subtotale = cumulo_subtotale + (st.getPrezzo() * st.Qta);
                    }
                }
            } // end of item for loop

            Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.Normale);

            //Stampa Importo
            String Importo = Converti.ArrotondaDifetto(sc.getImporto());

            if (Originale) {
                Protocol.cmdStampaTotFattura(resources.getString(R.string.importo_1) + " " +
                        StaticState.Impostazioni.DescrizioneValuta, importoLong, CusProtocolImpl.StileCarattere.Normale);
            } else {
                line = resources.getString(R.string.importo_1) + " " + StaticState.Impostazioni.DescrizioneValuta;
                // A copy does not use cmdStampaTotFattura, so the amount is right-aligned by hand
                // on a double-height line.
                line += PadLeft(Importo, lineWidth - resources.getString(R.string.importo_1).length() + StaticState.Impostazioni.DescrizioneValuta.length() + 1, ' ');
                Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.DoppiaAltezza);
            }

            int IvaFattura = StaticState.Impostazioni.IvaTicket;

            //Totale imponibile e iva
            double Coeff = Converti.arrotonda(((double) IvaFattura + 100) / 100);
            ImportoSenzaIva = Converti.arrotonda(sc.getImporto() / Coeff);
            IvaScontrino = Converti.arrotonda(sc.getImporto() - ImportoSenzaIva);

            //stampa Scorporo IVA
            printSplitPaymentAmounts(sc.getCliente(), IvaScontrino, ImportoSenzaIva);

            //Stampa riga Iva
            line = String.format(resources.getString(R.string.scorporoIVA_1), (Coeff * 100));
            int lengthPesoTot = lineWidth - line.length();
            line += padLeft(Converti.ArrotondaEccesso(IvaScontrino), lengthPesoTot, ' ');
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);

            //Stampa Tot Imponibile
            line = resources.getString(R.string.Imponibile_1);
            line += padLeft(Converti.ArrotondaEccesso(ImportoSenzaIva), (lineWidth - resources.getString(R.string.Imponibile_1).length()), ' ');
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);

            //Stampa Tot Iva
            line = resources.getString(R.string.Iva_1) + " " + "" + String.valueOf(IvaFattura) + "%";
            // The 4 extra characters are the space, a two-digit rate and "%". For example, " 22%".
            lengthPesoTot = lineWidth - (resources.getString(R.string.Iva_1).length() + 4);
            line += padLeft(Converti.ArrotondaEccesso(IvaScontrino), lengthPesoTot, ' ');
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.Normale);

            line = resources.getString(R.string.Totale_1) + " " + StaticState.Impostazioni.DescrizioneValuta;
            int lengthTot = lineWidth - (resources.getString(R.string.Totale_1).length() + 1 + StaticState.Impostazioni.DescrizioneValuta.length());
            line += padLeft(Importo.trim(), lengthTot, ' ');
            Protocol.cmdPrintNonFiscalLine(line, CusProtocolImpl.StileCarattere.DoppiaAltezza);

            Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.Normale);

            //Stampa riga Cliente
            if (sc.getCliente() != null) {
                printCustomerDetails(sc.getCliente());
            }

            Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.Normale);

            // Operatore corrente
            if (StaticState.OperatoreCorrente != null) {
                String sOperatore = StaticState.OperatoreCorrente.Nome;
                if (pd.payment_info != null) {
                    // A non-empty clerk name in the payment info takes the place of the logged-in
                    // operator's name.
                    if (!pd.payment_info.clerkName.equals("")) {
                        sOperatore = pd.payment_info.clerkName;
                    }
                }

                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore_1) + ": " + sOperatore, CusProtocolImpl.StileCarattere.Normale);
            }

            //Stampa Nome Tavolo
            if (sc.getTavolo() != null) {
                Protocol.cmdPrintNonFiscalLine(String.valueOf(sc.getTavolo().getDescrizione()), CusProtocolImpl.StileCarattere.Normale);
                // The cover count prints only when PAX is positive and both the print-persons and
                // mandatory-cover settings are on.
                if (sc.getTavolo().getPAX() > 0 && StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto) {
                    //inseriamo un avanzamento
                    Protocol.cmdFormFeed(1);
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Numero_Coperti_1) + ": " + String.valueOf(sc.getTavolo().getPAX()), CusProtocolImpl.StileCarattere.Normale);
                }
            }

            printBankInfo(riga);
            Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);

            // pagato se non resta nulla da incassare e non c'e' bonifico, oppure se forzato
            double noincasso = sc.pagamento.getNoincassoFatture() + (sc.pagamento.getNoincassoServizi() + sc.pagamento.getNoincassoBeni());
            // && binds tighter than ||. A forced status of 2 therefore marks the invoice as paid
            // whatever is still owed or paid by bank transfer.
            if (noincasso == 0.0 && sc.pagamento.getPagamentoBonifico() == 0.0 || sc.pagamento.getForzaStatoSospeso() == 2) {
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Pagato_1), CusProtocolImpl.StileCarattere.Normale);
            } else {
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Non_Pagato_1), CusProtocolImpl.StileCarattere.Normale);
            }

            // An original is closed as a fiscal-journal invoice. A copy is closed as a plain
            // non-fiscal transaction.
            if (Originale) {
                Protocol.cmdEndFatturaDgfe();
                break;
            } else {
                Protocol.cmdEndNonFiscalTransaction();
            }
        }

        // aggiornato progr_fattura
        if(CorreggiProgressivi) {
            DbManager db=new DbManager();
            ProgressivoUpdater.d(sc, new StringBuilder().append(""), db, "ProgrFattura" );
        }

        //Di nuovo su display
        String line=Center(resources.getString(R.string.Totale_1), 20);

        // Taxable plus VAT rebuilds the total from the last pass of the loop, to within rounding,
        // for the two 20-character display lines.
        String ImportoDisplay=Center(Converti.ArrotondaEccesso(ImportoSenzaIva+IvaScontrino), 20);

        Protocol.cmdDisplay_PrintText(line, ImportoDisplay);
        String tempData=getDateTime();

        DateFormat mAF_data = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        // getDateTime must return text in exactly this pattern, or parse throws ParseException
        // after the document has already printed.
        pd.scontrino.setDataDocumento(mAF_data.parse(tempData));
    }



}

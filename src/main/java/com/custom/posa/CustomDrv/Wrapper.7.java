package com.custom.posa.CustomDrv;
import android.content.res.Resources;
import com.custom.android.app2pay.CPayResponseActivity;
import com.custom.posa.Database.DbManager;
import com.custom.posa.PosPayment.PosPaymentReceipt;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ProgressivoUpdater;
import unnamed.UrlBuilder;
import unnamed.DatePickerButtonListener;

/**
 * Builds invoices and receipts line by line and sends each line to the printer through Protocol,
 * using lineWidth characters per line.
 */
public class Wrapper {

        public Resources resources;

        public clLogger logger;

        public DatiStampante printerData;

        public CusProtocolImpl Protocol;

        public StampanteListener printerListener;

        /**
         * Printable characters per line. Several layout widths below are derived from it, for
         * example 38 = 44 - 6 for wrapped descriptions.
         */
        public int lineWidth = 44;

        public boolean printInProgress = false;

        /**
         * Stampa una fattura o una ricevuta con il riepilogo IVA
         */
        public void doStampaFattura(boolean isFattura, boolean front, boolean consuntivo, boolean komPrinterSelected) throws InterruptedException, ParseException {

            // Wakes a thread waiting on the receipt buffer lock before printing starts, and
            // records that the receipt step has been reached. Nothing happens when the lock object
            // is null.
            if (CPayResponseActivity.mutexBufferReceipt != null) {
                synchronized (CPayResponseActivity.mutexBufferReceipt) {
                    CPayResponseActivity.mutexBufferReceipt.notify();
                }
                CPayResponseActivity.alreadyAfterScn = true;
            }

            // All later edits go to scn: compacting rows, replacing rows for romana, and prefixing
            // variant descriptions. The fields written back near the end go to
            // printerData.scontrino, not to scn.
            Scontrino scn = (Scontrino) Scontrino.deepClone(printerData.scontrino);

            scn.ComprimiRighe(true);

            //----------------------------------------------------------------------------------------------------
            //Prima apriamo il cassetto.
            if (printerData.payment_info != null) {
                // With payment info, the drawer opens only when that payment's clerk is the
                // current operator. Without payment info, it always opens.
                boolean enTypeOpen = false;
                Operatore op = StaticState.OperatoreCorrente;
                if (op != null && printerData.payment_info != null &&
                        printerData.payment_info.clerk == op.IdOperatore)
                    enTypeOpen = true;

                if (enTypeOpen)
                    Protocol.cmdOpenDrawer();

            } else {
                Protocol.cmdOpenDrawer();
            }

            // With no rows nothing is printed. A consuntivo still takes the next invoice number
            // and stores the updated counter before returning.
            if (scn.Righe.size() == 0) {
                if(consuntivo){
                    DbManager dbm = new DbManager();
                    scn.setProgressivoScontrino(dbm.GetNextProgrFattura());
                    ProgressivoUpdater.update(scn,new StringBuilder(""),dbm,"ProgrFattura");

                }
                return;
            }


            // The number is taken before printing so it appears on the document. The stored
            // counter is only updated after the print loop.
            if(consuntivo) {
                DbManager dbm = new DbManager();
                scn.setProgressivoScontrino(dbm.GetNextProgrFattura());
                dbm.close();
            }

            /*
             * La ricevuta viene stampata due volte, la fattura una sola.
             * */
            boolean showfront = true;
            int i = 0;
            // i counts finished copies. A receipt ends after two passes and an invoice after one.
            // Every pass rebuilds the VAT map and reprints the whole document.
            while (showfront) {
                // Keys are the VAT rate in hundredths (22% is 2200) or an exemption key (10000 +
                // code) * 10 + sub-code (code 3, sub 1 is 100031). Values are row totals in
                // hundredths.
                HashMap<Long, Long> map = new HashMap<>();

                //Calcolo Totalone da passare al comando di apertura
                DecimalFormat df = new DecimalFormat("#");
                // Total in hundredths with no decimals, for example 12.50 becomes "1250". Only the
                // invoice passes it to the printer. The receipt sends "0".
                String modifiedPrice = df.format(scn.getImporto() * 100);
                if (isFattura)
                    Protocol.cmdBeginNonFiscalTransaction(2,false,modifiedPrice);
                else
                    Protocol.cmdBeginNonFiscalTransaction(1,true, "0");

                if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti ||
                        StaticState.Impostazioni.StampaIntestazioneSuFattura) {
                    if (StaticState.Impostazioni.StampaLogoFattura) {
                        if (isFattura) {
                            if (StaticState.Impostazioni.Intestazione_Ecr != null) {

                                String[] partiInt = null;
                                // The logo branch uses the invoice header only when the display is
                                // not A5 and the double header is enabled. The branch without a
                                // logo at 149 ignores the display.
                                if (!(StaticState.isA5Display()) && StaticState.Impostazioni.Intestazione_Doppia)
                                    partiInt = StaticState.Impostazioni.Intestazione_Fatt.split("\n");
                                else
                                    partiInt = StaticState.Impostazioni.Intestazione_Ecr.split("\n");

                                for (int j = 0; j < partiInt.length; j++) {
                                    String line = partiInt[j];
                                    // The marker line prints the logo in its place and is still
                                    // sent as one blank centred line.
                                    if (line.equalsIgnoreCase("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123")) {
                                        line = " ";
                                        Protocol.cmpPrintLogo();
                                    }
                                    // Only one marker is honoured per line. @2 (bold) wins over @4
                                    // (double height), and the marker is removed from the text.
                                    if (line.contains("@2")) {
                                        line = line.replace("@2", "");
                                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(line), lineWidth), CusProtocolImpl.StileCarattere.Grassetto);
                                    } else if (line.contains("@4")) {
                                        line = line.replace("@4", "");
                                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(line), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                    } else {
                                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(line), lineWidth), CusProtocolImpl.StileCarattere.Normale);
                                    }
                                }
                            }
                        } else {
                            Protocol.cmdPrintHeader();

                        }
                    } else {
                        if (isFattura) { //Fattura non stampa logo
                            String stintDoc = StaticState.Impostazioni.Intestazione_Ecr;
                            if (stintDoc != null) {

                                String[] partiInt = null;
                                if (!(StaticState.Impostazioni.Intestazione_Doppia))
                                    partiInt = stintDoc.split("\n");
                                else
                                    partiInt = StaticState.Impostazioni.Intestazione_Fatt.split("\n");

                                for (int j = 0; j < partiInt.length; j++) {
                                    String line = partiInt[j];
                                    if (line.equalsIgnoreCase("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123"))
                                        line = " ";

                                    if (line.contains("@2")) {
                                        line = line.replace("@2", "");
                                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(line), lineWidth), CusProtocolImpl.StileCarattere.Grassetto);
                                    } else if (line.contains("@4")) {
                                        line = line.replace("@4", "");
                                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(line), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                    } else {
                                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(line), lineWidth), CusProtocolImpl.StileCarattere.Normale);

                                    }

                                }
                            }
                        } else
                            Protocol.cmdPrintHeader();
                    }
                }
            String strSeparatore = padLeft("-", lineWidth, '-');

            Protocol.cmdFormFeed(1);
            String sezionale = "";
            if (!StaticState.Impostazioni.SezionaleFattura.isEmpty())
                    sezionale = "/" + StaticState.Impostazioni.SezionaleFattura;
            String strNumFatt = "";
            // front chooses between the invoice and invoice-copy labels, both with the section
            // suffix. Otherwise the receipt label is used without the suffix.
            if (front) {
                if (isFattura) {
                    strNumFatt = resources.getString(R.string.Fattura_num_1) + " " +
                                    String.valueOf(scn.getProgressivoScontrino())+sezionale;
                } else
                    strNumFatt = resources.getString(R.string.Copia_Fattura_Num_1) + " " +
                            String.valueOf(scn.getProgressivoScontrino())+sezionale;
                } else
                strNumFatt = resources.getString(R.string.Ricevuta_num) + " " + String.valueOf(scn.getProgressivoScontrino());

            Protocol.cmdPrintNonFiscalLine(padLeft(strNumFatt, lineWidth, ' '), CusProtocolImpl.StileCarattere.DoppiaAltezza);
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
            String strData = inputFormat.format(scn.getDataOraApertura());
            //verifico data tra registrata e scritta su stampante

            String dateP=Protocol.cmdGetDate();
            // The printer's date replaces the stored opening date, except on copies. Copies are
            // recognised only by the localised label starting with "Copia", so they keep the
            // stored date.
            if(dateP!=null)
            {
                if(!strNumFatt.startsWith("Copia")){
                    if(!strData.equals(dateP))
                        strData=dateP;
                }
            }

            Protocol.cmdPrintNonFiscalLine(padLeft(strData, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);

            int[] larghezzeColonne;

            String intestazione = "";

            // The header columns are 6 + 12 + 10 + 10 = 38 characters. The subtotal line at 272
            // pads to the same 38.
            if (printerData.Carta60mm) {
                    intestazione = padRight(resources.getString(R.string.Quantita), 6, ' ') + padRight(resources.getString(R.string.Descrizione_fatt_1), 12, ' ') + padLeft(resources.getString(R.string.Prezzo_fatt_1), 10, ' ') + padLeft(resources.getString(R.string.Totale_1), 10, ' ') + " " + resources.getString(R.string.Iva_fatt_1);
                } else
                    intestazione =  padRight(resources.getString(R.string.Quantita), 6, ' ') + padRight(resources.getString(R.string.Descrizione_fatt_1), 12, ' ')  + padLeft(resources.getString(R.string.Prezzo_fatt_1), 10, ' ') + padLeft(resources.getString(R.string.Totale_1), 10, ' ')  + " " + resources.getString(R.string.Iva_fatt_1);

                Protocol.cmdPrintNonFiscalLine(strSeparatore, CusProtocolImpl.StileCarattere.Normale);

                Protocol.cmdPrintNonFiscalLine(intestazione, CusProtocolImpl.StileCarattere.Normale);

                Protocol.cmdFormFeed(1);

                double subtotale = 0;
                // Romana replaces every row with one fixed-menu row at the customer amount, priced
                // at IvaTicket. The discounted price is net of VAT: 11.00 at 10% gives 10.00.
                if (scn.isRomana()) {
                    double importoCliente = scn.getImportoClienteAnalitica();
                    //Cancello tutte le righe
                    scn.Righe.clear();
                    RigaScontrino rgNew = new RigaScontrino();

                    if (StaticState.Impostazioni.DescrizioneMenuFisso != null && !StaticState.Impostazioni.DescrizioneMenuFisso.isEmpty())
                        rgNew.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
                    else
                        rgNew.Descrizione = resources.getString(R.string.Menu_Fisso);
                    rgNew.Qta = 1;

                    rgNew.setPrezzo(importoCliente);
                    rgNew.setBuonoCompensato(false);
                    com.custom.posa.dao.Iva = StaticState.Impostazioni.IvaTicket;
                    rgNew.IvaEsenzione = "";
                    rgNew.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket);

                    rgNew.setPrezzoScontato(importoCliente / ((com.custom.posa.dao.Iva / 100.0) + 1));
                    scn.Righe.add(rgNew);
                }

                String desczioneRiga = "";
                // Iva is shared state. A rate set by the romana row or by the customer carries
                // over to every following row.
                for (int k = 0; k < scn.Righe.size(); k++) {
                    RigaScontrino rigaScn = scn.Righe.get(k);

                    //aggiorno iva cliente
                    if (scn.getCliente() != null && scn.getCliente().iva_data != null)
                        com.custom.posa.dao.Iva = scn.getCliente().iva_data.getValore();

                    // Separators and monopoly items are neither printed, added to the VAT map nor
                    // added to the subtotal.
                    if (rigaScn.IsSeparatore() || rigaScn.IsArticoloMonopoli())
                        continue;

                    if ((rigaScn.getPrezzo() <= 0) && rigaScn.IsVarianteOCottura())
                        continue;

                    //Gestione buoni e sconti
                    if (!rigaScn.Descrizione.equals(StaticState.Impostazioni.DescrizioneMenuFisso) &&
                            (rigaScn.articoli_data == null || //Righe da codice manuale
                            rigaScn.IsScontoSingolo() ||
                            rigaScn.IsScontoSubtotale())) {
                        // A compensated voucher is printed but does not change the running
                        // subtotal.
                        if (rigaScn.IsBuonoCompensato()) {
                            Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemFattura(rigaScn, false), CusProtocolImpl.StileCarattere.Normale);
                        } else {
                            // A row here with no discount type is neither printed nor counted.
                            if (rigaScn.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto) {

                                // Prints the running subtotal before a subtotal discount or
                                // surcharge, so the line shows the amount it applies to.
                                if (rigaScn.IsScontoSubtotale() || rigaScn.IsMaggiorazioneSubtotale()) {
                                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.sub_totale_1).toUpperCase() + padLeft(Converti.ArrotondaEccesso(subtotale), (38 - resources.getString(R.string.sub_totale_1).toUpperCase().length()), ' '), CusProtocolImpl.StileCarattere.Normale);
                                }

                                Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemFattura(rigaScn, false), CusProtocolImpl.StileCarattere.Normale);
                                double importoRiga = rigaScn.getPrezzo();

                                // Quantity multiplies only when positive. Zero or negative
                                // quantities count the unit price once.
                                if (rigaScn.Qta > 0)
                                    importoRiga *= rigaScn.Qta;

                                subtotale = Converti.arrotonda(subtotale + importoRiga);
                            }
                        }

                    } else {
                        //Articolo oppure variante
                        //Controllo se stampare o meno reparti con flag stampaScontrini settato

                        if (rigaScn.articoli_data != null && rigaScn.articoli_data.reparto_data != null && rigaScn.articoli_data.reparto_data.NoStampaScontrino == true)
                            continue;


                        //Controllo se stampare righe con prezzo zero
                        if (!rigaScn.Descrizione.equals(StaticState.Impostazioni.DescrizioneMenuFisso) && ((rigaScn.getPrezzo() != 0 && (rigaScn.getPrezzo() * rigaScn.Qta) != 0) || StaticState.Impostazioni.NoStampaSeZero)) {
                            if (rigaScn.getPrezzo() == 0 && rigaScn.getOmaggio() == 0)
                                continue;
                            if (((rigaScn.getPrezzo() + rigaScn.getOmaggio()) * rigaScn.Qta) == 0)
                                continue;
                        }

                        long totaleSommatoria = 0;
                        long valoreBase = 0;
                        Long valoreMappa;

                        // A non-zero rate keys the map by rate in hundredths. At zero rate the row
                        // needs articoli_data with reparto_data and a numeric IvaEsenzione,
                        // otherwise Long.parseLong throws NumberFormatException.
                        if (com.custom.posa.dao.Iva != 0.0)
                            valoreMappa = map.get(Converti.doubleToAbsoluteInteger(com.custom.posa.dao.Iva, 2));
                        else {
                            long valoreChiave = 0;
                            DbManager dbManager = new DbManager();
                            int valSubIva = dbManager.getSubIvaByDeptID(rigaScn.articoli_data.reparto_data.getID());
                            dbManager.close();
                            valoreChiave = ((10000L + Long.parseLong(rigaScn.IvaEsenzione)) * 10);
                            valoreChiave += valSubIva;

                            valoreMappa = map.get(valoreChiave);

                        }
                        if (valoreMappa != null)
                            valoreBase = valoreMappa;
                        // Adds this row's discounted total in hundredths to whatever the key
                        // already holds.
                        long val = Converti.doubleToAbsoluteInteger((rigaScn.getPrezzoScontato() * rigaScn.Qta), 2);
                        totaleSommatoria = valoreBase + val;

                        if (com.custom.posa.dao.Iva != 0.0)
                            //Inserisci valore corretto in mappa
                            map.put(Converti.doubleToAbsoluteInteger(com.custom.posa.dao.Iva, 2), totaleSommatoria);
                        else {

                            if (scn.getCliente() != null && scn.getCliente().iva_data != null)
                                map.put((long) ((scn.getCliente().iva_data.getID())), totaleSommatoria);
                            else { //Esenzione

                                DbManager dbManager = new DbManager();
                                int valSubIva = dbManager.getSubIvaByDeptID(rigaScn.articoli_data.reparto_data.getID());
                                dbManager.close();
                                long valoreChiave = ((10000L + Long.parseLong(rigaScn.IvaEsenzione)) * 10);
                                valoreChiave += valSubIva;
                                map.put((long) valoreChiave, totaleSommatoria);

                            }

                        }

                        if (rigaScn.articoli_data != null && rigaScn.articoli_data.categoria_data != null && rigaScn.articoli_data.categoria_data.CategoriaVarianti == false) {

                            desczioneRiga = buildNonFiscalItemFattura(rigaScn, false);
                            Protocol.cmdPrintNonFiscalLine(desczioneRiga, CusProtocolImpl.StileCarattere.Normale);
                        } else if (rigaScn.articoli_data != null && rigaScn.articoli_data.categoria_data != null && rigaScn.articoli_data.categoria_data.CategoriaVarianti == true) {

                            // Variant rows are indented by two characters. A "negvar" note marks
                            // them with " -" instead.
                            if (rigaScn.Note != null && (rigaScn.Note.compareTo("negvar") == 0)) {
                                rigaScn.Descrizione = " -" + rigaScn.Descrizione;
                            } else {
                                rigaScn.Descrizione = "  " + rigaScn.Descrizione;
                            }
                            desczioneRiga = buildNonFiscalItemFattura(rigaScn, false);
                            Protocol.cmdPrintNonFiscalLine(desczioneRiga, CusProtocolImpl.StileCarattere.Normale);
                        }
                        //Descrizione su piu righe se supera la larghezza della colonna
                        if (rigaScn.articoli_data != null) {
                            if (rigaScn.articoli_data.categoria_data != null) {
                            // The text after the first 11 characters is printed in chunks of
                            // lineWidth - 6, indented by 6. A 60-character description leaves 49
                            // characters: one chunk of 38, then one of 11.
                            if (rigaScn.Descrizione.length() >= 12) {
                                String descTmp = rigaScn.Descrizione.substring(11);
                                while (descTmp.length() > 0) {
                                    String descTmpMax = "";
                                    if (descTmp.length() > lineWidth - 6)
                                        descTmpMax = descTmp.substring(0, lineWidth - 6);
                                    else
                                        descTmpMax = descTmp;
                                    //PadLeft di 6
                                    String descTmpPad = PadLeft(descTmpMax, descTmpMax.length() + 6);
                                    Protocol.cmdPrintNonFiscalLine(descTmpPad, CusProtocolImpl.StileCarattere.Normale);
                                    descTmp = descTmp.substring(descTmpMax.length());
                                }
                            }
                        }
                        }

                        double importoRiga = rigaScn.getPrezzo();

                        if (rigaScn.Qta > 0)
                            importoRiga = (importoRiga * rigaScn.Qta);

                        // The running subtotal is in currency units and is rounded after each row.
                        subtotale = Converti.arrotonda(subtotale + importoRiga);
                    }
                }
                //------------------------------------------------------------------
                //Ora stampa castelletto
                Protocol.cmdPrintNonFiscalLine(strSeparatore, CusProtocolImpl.StileCarattere.Normale);

                String importoArr = Converti.ArrotondaEccesso(scn.getImporto());

                String strDettagli = "";
                if (isFattura) {
                    strDettagli = resources.getString(R.string.importo_1) + " " + StaticState.Impostazioni.DescrizioneValuta;
                    // The invoice sends the total in hundredths to a printer command. The receipt
                    // prints a padded double-height line.
                    Protocol.cmdStampaTotFattura(strDettagli, modifiedPrice, CusProtocolImpl.StileCarattere.Normale);
                } else {
                    strDettagli = resources.getString(R.string.importo_1) + " " + StaticState.Impostazioni.DescrizioneValuta + PadLeft(importoArr, lineWidth - (resources.getString(R.string.importo).length() + (" " + StaticState.Impostazioni.DescrizioneValuta).length()), ' ');
                    Protocol.cmdPrintNonFiscalLine(strDettagli, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                }

                // Column widths 4 + 14 + 12 + 12 = 42 fit within 44 characters.
                if (printInProgress)
                    larghezzeColonne = new int[]{4, 14, 12, 12};
                else
                    larghezzeColonne = new int[]{4, 14, 12, 12};
            //*****************************************************************
            String strCastelletto = "";
            long totaleIva = 0;
            long totaleDocumento = Converti.doubleToAbsoluteInteger(scn.getImporto(), 2);
            // The map is passed together with the document total in hundredths before VAT is split
            // out of each entry.
            ritoccaCastelletto(map, totaleDocumento);
            //Per ogni riga dentro la mappa
            for (Map.Entry<Long, Long> entry : map.entrySet()) {
                long ivaCalcolata = 0; //Iva solo
                long imponibile = 0;

                long val01 = entry.getValue(); //Importo iva + imponibile
                long key = 0; //Iva per calcolo
                // Keys of 10000 and above are exemption keys. They are treated as rate 0, so the
                // whole value is taxable and VAT is 0.
                if (entry.getKey() < 10000) //Iva normale
                    key = entry.getKey();

                // Integer arithmetic in tenths of a percent: key 2200 gives 220, and 12200 * 1000
                // / 1220 = 10000 taxable, so VAT is 2200. Truncation leaves any remainder in the
                // VAT.
                imponibile = (val01 * 1000) / ((key / 10) + 1000);

                //L'iva e' la differenza tra importo e imponibile
                ivaCalcolata = val01 - imponibile;

                // Entries with zero or negative taxable amount are neither printed nor added to
                // totaleIva.
                if (imponibile > 0) {
                    double imponibileInDouble = Converti.integerToRelativeDouble((int) imponibile, 2);
                    double ivaInDouble = Converti.integerToRelativeDouble((int) ivaCalcolata, 2);
                    double importoInDouble = Converti.integerToRelativeDouble((int) val01, 2);
                    DecimalFormat df1 = new DecimalFormat("#");
                    String line = "";
                    // When the customer has VAT data, every entry is labelled with the customer's
                    // exemption as N<code>.<sub>, N<code> or the description.
                    if (scn.getCliente() != null && scn.getCliente().iva_data != null) {
                        //dichiarazione esenzione iva
                        if (scn.getCliente().checkSubIva() != 0)
                            line = String.format("N%s.%d", scn.getCliente().iva_data.CodiceEsenzione, scn.getCliente().checkSubIva());
                        else {
                            if (scn.getCliente().iva_data.getCodiceEsenzione() != null && scn.getCliente().iva_data.getCodiceEsenzione().equals("") == false)
                                line = String.format("N%s", scn.getCliente().iva_data.CodiceEsenzione);
                            else
                                line = scn.getCliente().iva_data.getDescrizione();
                        }

                    } else if (entry.getKey() < 10000) {
                        // Rates print rounded to whole percent: 2200 prints as "22".
                        double dRate = Converti.longToRelativeDouble(key, 2);
                        line = df1.format(dRate);
                    } else {

                        // Decodes the exemption key: 100031 - 100000 = 31, so sub-code 1 and code
                        // 3, printed "N3.1". A sub-code of 0 prints only "N3".
                        int subIva = (int) ((entry.getKey() - 100000) % 10);
                        if (subIva != 0)
                            line = String.format("N%d.%d", ((entry.getKey() - 100000) / 10), subIva);
                        else
                            line = String.format("N%d", ((entry.getKey() - 100000) / 10));

                    }

                    strCastelletto += padLeft(line, larghezzeColonne[0], ' ') +
                            padLeft(Converti.ArrotondaDifetto(importoInDouble), larghezzeColonne[1], ' ') +
                            padLeft(Converti.ArrotondaDifetto(imponibileInDouble), larghezzeColonne[2], ' ') +
                            padLeft(Converti.ArrotondaEccesso(ivaInDouble), larghezzeColonne[3], ' ') + "\n";

                    totaleIva += ivaCalcolata;

                }

            }

            // The total taxable amount is the document total minus the VAT summed from the printed
            // entries, not the sum of the taxable column.
            long importoTot = totaleDocumento - totaleIva;

            setClienteAmounts(scn.getCliente(), totaleIva, importoTot);

            // Split-payment VAT is written to printerData.scontrino, not to the working copy.
            if (scn.getCliente() != null && scn.getCliente().isSplitPayment())
                printerData.scontrino.vatSplitPayment = totaleIva;

            Protocol.cmdFormFeed(1);

                String strDescrizione2 = padLeft(resources.getString(R.string.Corrispettivo_1), larghezzeColonne[1], ' ');
                String strDescrizione3 = padLeft(resources.getString(R.string.Imponibile_1)	, larghezzeColonne[2], ' ');
                String strDescrizione4 = padLeft(resources.getString(R.string.Iva_1), larghezzeColonne[3]		, ' ');

                Protocol.cmdPrintNonFiscalLine(padLeft("%", larghezzeColonne[0], ' ') + strDescrizione2 + strDescrizione3 + strDescrizione4, CusProtocolImpl.StileCarattere.Normale);

                Protocol.cmdPrintNonFiscalLine(strSeparatore, CusProtocolImpl.StileCarattere.Normale);

                String strIva2[] = strCastelletto.split("\n");
                for (int z = 0 ; z < strIva2.length ; z++)
                Protocol.cmdPrintNonFiscalLine(strIva2[z], CusProtocolImpl.StileCarattere.Normale);
            String strSeparatoreTotali = ((padLeft("", larghezzeColonne[0], ' ') + padLeft("----------", larghezzeColonne[1], ' ') + padLeft("----------", larghezzeColonne[2], ' ') + padLeft("-------", larghezzeColonne[3], ' ')));

            Protocol.cmdPrintNonFiscalLine(strSeparatoreTotali, CusProtocolImpl.StileCarattere.Normale);
                //Documento, Imponibile, Iva
            String strTotali = ((padLeft("", larghezzeColonne[0], ' ') + padLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(totaleDocumento, 2)), larghezzeColonne[1], ' ') + padLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(importoTot, 2)), larghezzeColonne[2], ' ') + padLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(totaleIva, 2)), larghezzeColonne[3], ' ')));

            Protocol.cmdPrintNonFiscalLine(strTotali, CusProtocolImpl.StileCarattere.Normale);

            //----------------------------------------------------------------------------
            //Scrittura Destinatario
            Protocol.cmdPrintNonFiscalLine(strSeparatore, CusProtocolImpl.StileCarattere.Normale);
            if (scn.getCliente() != null)
                    printCustomerDetails(scn.getCliente());
                Protocol.cmdPrintNonFiscalLine(strSeparatore, CusProtocolImpl.StileCarattere.Normale);

                Operatore op = StaticState.OperatoreCorrente;
                if (op != null) {
                    String nomeOp = op.Nome;
                    // A non-empty clerk name from the payment replaces the operator's name.
                    // Nothing is printed when there is no current operator.
                    if (printerData.payment_info != null && !printerData.payment_info.clerkName.equals(""))
                        nomeOp = printerData.payment_info.clerkName;
                    Protocol.cmdPrintNonFiscalLine(DatePickerButtonListener.appendResource(resources, R.string.Operatore, new StringBuilder(), ": ", nomeOp), CusProtocolImpl.StileCarattere.Normale);
                }
            if (scn.getTavolo() != null) {

                Protocol.cmdPrintNonFiscalLine(String.valueOf(scn.getTavolo().getDescrizione()), CusProtocolImpl.StileCarattere.Normale);
                // Covers print only with a positive count and both settings enabled.
                if (scn.getTavolo().getPAX() > 0 && (StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto)) {
                    Protocol.cmdFormFeed(1);
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Numero_Coperti) + ": " + String.valueOf(scn.getTavolo().getPAX()), CusProtocolImpl.StileCarattere.Normale);

                }

            }

            printBankInfo(strSeparatore);

            Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);

            // Uncollected goods or services, or a bank transfer, mark the document as not paid,
            // unless ForzaStatoSospeso is 2.
            if ((scn.pagamento.getNoincassoBeni() + scn.pagamento.getNoincassoServizi()) != 0 || scn.pagamento.getPagamentoBonifico() != 0) {
                if (scn.pagamento.getForzaStatoSospeso() == 2)
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Pagato_1), CusProtocolImpl.StileCarattere.Normale);
                else
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Non_Pagato_1), CusProtocolImpl.StileCarattere.Normale);

            } else
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Pagato_1), CusProtocolImpl.StileCarattere.Normale);

            //stampa scontrino correlato su nf
            if (scn.posPaymentCustomerSerialized != null && scn.posPaymentCustomerSerialized.length() > 0) {
                PosPaymentReceipt posPaymentReceipt = null;

                String serialized = scn.posPaymentCustomerSerialized;
                try {
                    // A payload that cannot be parsed is ignored and prints nothing.
                    Gson gson = new Gson();
                    posPaymentReceipt = gson.fromJson(serialized, PosPaymentReceipt.class);
                } catch (Exception ignored) {

                }

                if (posPaymentReceipt != null) {
                    List<String> lines = posPaymentReceipt.getPrintLines();
                    Protocol.cmdPrintNonFiscalLine(padLeft(Converti.EcrStringConversion(""), lineWidth), CusProtocolImpl.StileCarattere.Normale);
                    Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(resources.getString(R.string.pospayment_ticket_divider)), lineWidth), CusProtocolImpl.StileCarattere.Normale);
                    for (int b = 0; b < lines.size(); b++) {
                        String tmp = lines.get(b);
                        Protocol.cmdPrintNonFiscalLine(Center(Converti.EcrStringConversion(tmp), lineWidth), CusProtocolImpl.StileCarattere.Normale);
                    }
                }

            }
            if (!isFattura) {
                    if (scn.posPaymentCustomerSerialized != null && !scn.posPaymentCustomerSerialized.isEmpty()) {
                        String serialized = scn.posPaymentCustomerSerialized;
                        // The first pass passes 2 and the second passes 1. An invoice always
                        // passes 2, since i stays 0.
                        printPosPaymentReceipt(i == 0 ? 2:1, serialized, true, false);
                }
                Protocol.cmdEndNonFiscalTransaction();

                i++;
                // Stops after the second receipt copy.
                showfront = (i != 2);
            } else {
                    if (scn.posPaymentCustomerSerialized != null && !scn.posPaymentCustomerSerialized.isEmpty())
                        printPosPaymentReceipt(i == 0 ? 2:1, scn.posPaymentCustomerSerialized, true, false);
                Protocol.cmdEndFatturaDgfe();

                    showfront = false;
            }
            }

        /**
         * Aggiorna il progressivo fattura
         */
        if(consuntivo){
            // Stores the counter only after all copies are printed, for the number taken before
            // the loop.
            DbManager dbm = new DbManager();
            ProgressivoUpdater.update(scn,new StringBuilder(""),dbm,"ProgrFattura");
        }

        String str = resources.getString(R.string.Totale_1) + " " + Converti.ArrotondaEccesso(scn.getImporto());
        // Display lines are centred to 20 characters.
        str = Center(str, 20);

        String str1 = "";
        // The change line is shown only when change is positive. Otherwise the second display line
        // is empty.
        if (scn.pagamento.getResto() > 0) {
            StringBuilder builder = new StringBuilder();
            UrlBuilder.appendResourceLabel(resources, R.string.resto_da_ridare, builder, " ");
            str1 = builder.append(Converti.ArrotondaEccesso(Converti.ArrotondaDifettoDouble(scn.pagamento.getResto()))).toString();
            str1 = Center(str1, 20);
        }

        Protocol.cmdDisplay_PrintText(str, str1);
        logger.lineLog("Stampato totale a display");

        //Stampa scontrino merchant
        if (StaticState.Impostazioni.Enable_Pos_Merchant_Receipt)
            printReceiptLines(scn.posPaymentMerchantSerialized);

            //stampa Wine&Emotion
            if (StaticState.Impostazioni.wineEmotionEnable)
                printWineemotionBarcode(scn);

            if (scn.getReceiptPosMerchant() != null)
                printPaymentResult(scn.getReceiptPosMerchant());

            if (scn.getReceiptPosCustomer() != null)
                printPaymentResult(scn.getReceiptPosCustomer());

            // Written to printerData.scontrino. The date must match "dd-MM-yyyy HH:mm", otherwise
            // the ParseException propagates to the caller.
            printerData.scontrino.komPrinterSelected = komPrinterSelected;
            String strDateTime = getDateTime();

                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            printerData.scontrino.setDataDocumento(dateFormat.parse(strDateTime));
            }

}

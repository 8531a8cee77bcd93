package com.custom.posa.CustomDrv;

import android.content.res.Resources;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;

// Prints non-fiscal reports (bookings and order summaries) through the printer protocol.
public class Wrapper {
    public Resources resources;
    public CusProtocolImpl Protocol;
    public DatiStampante printerData;
    public StampanteListener printerListener;
    public int lineWidth = 44;

    /**
     * Prints the booking list, one block per statistics group, all inside a single non-fiscal
     * transaction that is closed at the end.
     */
    public void doStampaPrenotazioni() throws InterruptedException {

        Scontrino scontrino = printerData.scontrino;

        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

        if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
            Protocol.cmdPrintHeader();
        }
        Protocol.cmdFormFeed(1);
        // stampa intestazione
        Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
        String Intestazione = resources.getString(R.string.Elenco_Prenotazioni);
        // The " (*)" mark on the title is added only when the statistics include a preconto.
        if (scontrino.getStatisticeHasPreconto()) {
            Intestazione += " (*)";
        }
        Protocol.cmdPrintNonFiscalLine(Intestazione, CusProtocolImpl.StileCarattere.DoppiaAltezza);

        Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdFormFeed(1);

        for (int st = 0; st < scontrino.getStatistiche().size(); st++) {
            RigheStatistiche righeStatistiche = scontrino.getStatistiche().get(st);

            // The group title and its separator are printed only for a non-empty description.
            if (righeStatistiche.Descrizione != null && righeStatistiche.Descrizione.length() > 0) {
                Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
                Protocol.cmdPrintNonFiscalLine(Center(righeStatistiche.Descrizione.toUpperCase(), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                Protocol.cmdFormFeed(1);
            }

            String Tavolo = resources.getString(R.string.Tavolo);
            String Ora = resources.getString(R.string.Ora);
            String prenotato_a = resources.getString(R.string.prenota_string_input_name);


            // Column widths are 10 + 10 + 20 = 40, within the 44-character line.
            String riga = padRight(Tavolo, 10)
                    + padRight(Ora, 10)
                    + padRight(prenotato_a, 20);

            Protocol.cmdPrintNonFiscalLine(riga, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);

            for (int r = 0; r < righeStatistiche.Righe.size(); r++) {
                RigaStatistica rigaStatistica = righeStatistiche.Righe.get(r);

                String descrizione = rigaStatistica.Descrizione;

                if (descrizione != null) {

                    String Tot = resources.getString(R.string.Totale) + " ";
                    Tot += StaticState.Impostazioni.DescrizioneValuta;

                    // The row whose description is "Totale" plus a space plus the currency
                    // description is the total row and is left out of the list.
                    if (!descrizione.equals(Tot)) {
                        Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemPreno(rigaStatistica), CusProtocolImpl.StileCarattere.Normale);
                    }
                }
            }

            Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdFormFeed(1);
        }

        Protocol.cmdFormFeed(1);
        Protocol.cmdEndNonFiscalTransaction();
    }

    /**
     * Prints the order summary; anyvar true prints the removed lines (righe_tolte) under the
     * reversals title, false prints the current lines.
     */
    public void doStampaRiepilogo(boolean anyvar) throws InterruptedException {

        Scontrino scontrino = printerData.scontrino;

        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        String d = padLeft("-", lineWidth, '-');

        if (!anyvar)
            Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.RiepilogoComande), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
        else
            Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.RiepilogoStorni), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);

        if (scontrino.getTavolo() != null) {

            String nomeTavolo = scontrino.getTavolo().getDescrizione();
            String nomeSala = scontrino.getTavolo().getNomeSala();

            // When table names are asked for, a PosizioneX_V other than "" or "0" replaces the
            // table description.
            if (StaticState.Impostazioni.ChiediNomeTavolo && !scontrino.getTavolo().getPosizioneX_V().equals("") && !scontrino.getTavolo().getPosizioneX_V().equals("0")) {
                nomeTavolo = scontrino.getTavolo().getPosizioneX_V();
            }

            // The table name is right-aligned after the room name so the pair spans lineWidth,
            // e.g. a 6-character room name leaves 38 characters for the table.
            Protocol.cmdPrintNonFiscalLine(nomeSala + padLeft(nomeTavolo, lineWidth - nomeSala.length(), ' '), CusProtocolImpl.StileCarattere.DoppiaAltezza);
        }

        Protocol.cmdPrintNonFiscalLine(d, CusProtocolImpl.StileCarattere.Normale);

        Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Ora_Comanda) + padLeft(Converti.printableFormatFormat().format(new java.util.Date()), lineWidth - resources.getString(R.string.Ora_Comanda).length(), ' '), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdPrintNonFiscalLine(d, CusProtocolImpl.StileCarattere.Normale);

        int countArticoli = anyvar ? scontrino.righe_tolte.size() : scontrino.Righe.size();

        for (int i = 0; i < countArticoli; i++) {
            RigaScontrino riga = anyvar ? scontrino.righe_tolte.get(i) : scontrino.Righe.get(i);
            boolean is_in_bistris = !(riga.articoli_data == null) && riga.articoli_data.isInBisOrTris();
            // printFlag is set on the receipt line object itself, so the value stays after
            // printing.
            if (is_in_bistris) // mark lines that belong to a Bis or Tris
                riga.printFlag = 16;



            if (!riga.IsSeparatore()) {
                if (riga.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto) {

                    if (!riga.IsArticoloMonopoli()) {

                        // lines that belong to a Bis or Tris are printed in brackets, without code and quantity
                        if (riga.articoli_data != null) {
                            if (!anyvar) {
                                if (is_in_bistris) {
                                    String codice = padRight(" ", 5);
                                    String qta = padRight(" ", 3);
                                    // Widths 5 + 3 + (lineWidth - 8) add up to exactly lineWidth,
                                    // keeping the bracketed line aligned with the other item
                                    // lines.
                                    String prezzo = padRight("[" + riga.Descrizione + "]", lineWidth - 8);
                                    Protocol.cmdPrintNonFiscalLine(codice + qta + prezzo, CusProtocolImpl.StileCarattere.Normale);
                                } else
                                    Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPrice(riga, anyvar, false), CusProtocolImpl.StileCarattere.Normale);
                            } else {
                                Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPrice(riga, anyvar, false), CusProtocolImpl.StileCarattere.Normale);
                            }
                            if (riga.getNote() != null && !riga.getNote().equals("")) {
                                if (!riga.Note.isEmpty()) {
                                    String note;
                                    // Notes containing "negvar" are not printed; other notes are
                                    // indented by six spaces.
                                    if (!riga.getNote().contains("negvar"))
                                        note = "      " + riga.Note;
                                    else
                                        note = "";

                                    // This overwrites the line's own Descrizione with the note, so
                                    // the item line has to be printed first, and the original
                                    // description is gone after this call.
                                    riga.Descrizione = note;

                                    if (!riga.Descrizione.isEmpty())
                                        Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPrice(riga), CusProtocolImpl.StileCarattere.Normale);
                                }
                            }
                        }
                    }
                }
            }

            // Lines measured by weight or volume get an extra line, even separators and discounted
            // lines, because this check sits outside the branches above.
            if(riga.articoli_data != null && riga.articoli_data.getTipoMisura()>0){
                double pesoG = riga.articoli_data.getValoreMisura();
                // Values of 1000 or more are shown in the larger unit, e.g. 1500 gives "1.5Kg" and
                // 250 gives "250.0 g"; type 2 uses ml and L instead.
                String descrizioneGrammi = pesoG<1000?(pesoG + " g"): ((double)pesoG/1000) + "Kg";

                if(riga.articoli_data.getTipoMisura()==2)
                {
                    descrizioneGrammi = pesoG<1000? pesoG + " ml" : ((double)pesoG/1000) + "L";
                }

                String descrizioneAlcuniGrammi = "(" + descrizioneGrammi + " x " + Converti.ArrotondaEccesso(riga.articoli_data.getPrezzoOriginale()) + " " + StaticState.Impostazioni.getSimboloValuta() +")";
                RigaScontrino rigaTemp = new RigaScontrino();

                rigaTemp.Descrizione = riga.articoli_data.Descrizione;

                // A value of -1 prints the "da quantificare" text in place of the quantity and
                // price.
                if(pesoG == -1){
                    rigaTemp.Descrizione +=  " "+resources.getString(R.string.da_quantificare).toUpperCase();
                }
                else{
                    rigaTemp.Descrizione += descrizioneAlcuniGrammi;
                }

                Protocol.cmdPrintNonFiscalLine("   " + rigaTemp.Descrizione, CusProtocolImpl.StileCarattere.Normale);
            }
        }

        Protocol.cmdPrintNonFiscalLine(d, CusProtocolImpl.StileCarattere.Normale);
        // The operator line is printed only when an operator is set, and a non-empty clerkName
        // from the payment info takes precedence over the operator's name.
        if(StaticState.OperatoreCorrente != null){
            Protocol.cmdFormFeed(1);
            String operatore = StaticState.OperatoreCorrente.Nome;
            if(printerData.payment_info != null && !printerData.payment_info.clerkName.equals(""))
                operatore = printerData.payment_info.clerkName;
            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore) + ": " + operatore, CusProtocolImpl.StileCarattere.Normale);
        }
        Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdEndNonFiscalTransaction();
    }
}

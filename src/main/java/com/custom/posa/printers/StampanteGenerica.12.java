package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.helpers.HelperPrintComande;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import unnamed.StringBuilderFactory;
import unnamed.ReceiptLineUtils;
import unnamed.UrlBuilder;
import unnamed.KeyboardHelper;
import unnamed.BracketedStringFormatter;
import unnamed.StringAppender;
import unnamed.TextWrapper;

@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver{
    public static Integer[] Cmd_AcousticBuzz;
    public static Integer[] Cmd_RigaNormale;
    public static Integer[] Cmd_RigaDoppiaGrass;
    public static Integer[] Cmd_PrintAndFeed;
    public static Integer[] Cmd_PaperCut;
    public static Integer[] Cmd_Newline;

    public DatiStampante datiStampante; // dati stampante
    public CommPort commPort; //comunicazione con stampante

    public int larghezza=27;

    public ArrayList buffer = new ArrayList<>();
    public boolean busy = false;

    public StampanteListener.RispostaStampante prepRiepilogo(boolean annullate) throws IOException {
        StampanteListener.RispostaStampante rs;
        DatiStampante datiStampante = this.datiStampante;
        Scontrino doc = datiStampante.scontrino;
        if (!datiStampante.Carta60mm) {
            larghezza=getPrinterWidth();
        }
            if (doc == null) return StampanteListener.RispostaStampante.DOC_EMPTY;

        List<Integer> stampante = new ArrayList<>();

        //Linea vuota iniziale
        writeOutputStream(stampante, Cmd_Newline);

        writeOutputStreamSeparatorLine(stampante, larghezza);

        String riga;
        if (annullate) riga = resource.getString(R.string.RiepilogoStorni);
        else riga = resource.getString(R.string.RiepilogoComande);

        writeOutputStream(stampante, Cmd_RigaDoppiaGrass);
        writeOutputStream(stampante,TextWrapper.center(riga,larghezza/2,this,"",new StringBuilder(),riga));
        writeOutputStream(stampante, Cmd_Newline);

        writeOutputStreamSeparatorLine(stampante, larghezza);
        writeOutputStream(stampante, Cmd_Newline);

        String descrTavolo="";
        if (doc.getTavolo()!=null) {
            if (doc.getTavolo().getNomeSala()!=null && doc.getTavolo().getNomeSala().length()>0) {
                descrTavolo=doc.getTavolo().getNomeSala();
                writeOutputStream(stampante, Cmd_RigaDoppiaGrass);
                writeOutputStream(stampante,TextWrapper.center(descrTavolo,larghezza/2,this,"",new StringBuilder(),descrTavolo));
                writeOutputStream(stampante, Cmd_Newline);
            }
            //caso particolare, se chiede tavolo uso il nome inserito dall'operatore come "nome tavolo"
            String s = resource.getString(R.string.TAVOLO_FOR_COMANDA) + doc.getTavolo().getDescrizione();
            if (StaticState.Impostazioni.ChiediNomeTavolo &&
                    !doc.getTavolo().getPosizioneX_V().equals("") &&
                    !doc.getTavolo().getPosizioneX_V().equals("0")) s=doc.getTavolo().getPosizioneX_V();
            descrTavolo=s;
            writeOutputStream(stampante, Cmd_RigaDoppiaGrass);
            writeOutputStream(stampante,TextWrapper.center(descrTavolo,larghezza/2,this,"",new StringBuilder(),descrTavolo));
            writeOutputStream(stampante, Cmd_Newline);
        }

        writeOutputStreamSeparatorLine(stampante, larghezza);

        //Ora comanda..
        riga = BracketedStringFormatter.resourceWithSuffix(resource, R.string.Ora_Comanda, new StringBuilder(), ":");
        Date dtOra = new Date();
        String ora = KeyboardHelper.formatDate(StaticState.DateMillisDiff, 1L, dtOra.getTime(), dtOra, dtOra);
        writeOutputStream(stampante, Cmd_RigaNormale);
        int spaziVuoti = larghezza - riga.length() - ora.length();
        if (spaziVuoti <= 0) {
            writeOutputStream(stampante, riga);
            writeOutputStream(stampante, Cmd_Newline);
        } else {
            writeOutputStream(stampante, StringBuilderFactory.of(riga).append(padLeft(" ", larghezza - riga.length() - ora.length())).toString());
        }
        writeOutputStream(stampante, ora);
        writeOutputStream(stampante, Cmd_Newline);

        writeOutputStreamSeparatorLine(stampante, larghezza);

        //Elementi
        List<RigaScontrino> items;
        if (annullate) items = doc.righe_tolte;
        else items = doc.Righe;

        for (int rg = 0; rg < items.size(); rg++) {
            //rg=Riga conto
            List<RigaScontrino> itemsPrint = new LinkedList<>();
            RigaScontrino r = items.get(rg);

            //menu
            boolean menuBis=r.articoli_data != null && r.articoli_data.isInBisOrTris();

            if (r.articoli_data != null && (r.articoli_data.IsMenuFisso || r.articoli_data.articoli_menu != null || menuBis)) {
                if (menuBis) {
                    r.printFlag = 16;
                    itemsPrint.add(r); //se bis/tris non stampo mcdata
                } else {
                    //stampo categorie menu
                    RigaScontrino mcdata = ReceiptLineUtils.copy(r);
                    r.printFlag = 0;
                    itemsPrint.add(mcdata);
                    for (Articoli mi : r.articoli_data.articoli_menu) {
                        mcdata = ReceiptLineUtils.copy(r);
                        mcdata.Descrizione = mi.Descrizione;
                        mcdata.Note = "";
                        mcdata.printFlag = 1;
                        mcdata.articoli_data = mi;
                        itemsPrint.add(mcdata);
                    }
                }
            } else {
                //elemento base
                itemsPrint.add(r);
            }

            HelperPrintComande comande = new HelperPrintComande();
            for (int rn = 0; rn < itemsPrint.size(); rn++) {
                r = itemsPrint.get(rn);

                //escludo sconti
                if (r.Sconto > 0) continue;
                //escludo separatori
                if (r.IsSeparatore()) continue;

                comande.initModuleDataMainPlu(r);
                boolean needRestoreModuleDataForCategoriaIngradiente = comande.overridePrintModuleDataForCategoriaIngradiente(r);
                if (r.articoli_data != null && r.articoli_data.categoria_data != null &&
                        ((r.articoli_data.categoria_data.CategoriaVarianti || r.articoli_data.categoria_data.CategoriaIngrediente))) {
                    //variante / ingrediente

                    writeOutputStream(stampante, Cmd_RigaNormale);
                    if (r.getNegativeVariant())
                        StringAppender.writeWrapped(larghezza, 5, this, " - " + r.Descrizione, new StringBuilder().append(padRight(" ", 5)), stampante);
                    else StringAppender.writeWrapped(larghezza, 5, this, " + " + r.Descrizione, new StringBuilder().append(padRight(" ", 5)), stampante);

                    writeOutputStream(stampante, Cmd_RigaNormale);
                    writeOutputStream(stampante, Cmd_Newline);

                } else {
                    writeOutputStream(stampante, Cmd_RigaNormale);
                    if ((r.printFlag & 1) != 0) {
                        //menu
                        StringBuilder prefisso = new StringBuilder().append(padRight(" ", 5)).append(padRight(" ", 3));
                        String descr = UrlBuilder.appendAll(new StringBuilder().append("["), r.Descrizione, "]");
                        StringAppender.writeWrapped(larghezza, 8, this, descr, prefisso, stampante);
                    } else if ((r.printFlag & 0x10) != 0) {
                        //menu bis
                        StringBuilder prefisso = new StringBuilder().append(padRight(" ", 5)).append(padRight(" ", 3));
                        String descr = UrlBuilder.appendAll(new StringBuilder().append("["), r.Descrizione, "]");
                        StringAppender.writeWrapped(larghezza, 8, this, descr, prefisso, stampante);
                    } else {
                        //elemento
                        String qta;
                        if (r.Qta - (int) r.Qta > 0)
                            qta = Double.toString(r.Qta);
                        else qta = String.format("%.0f", r.Qta);
                        StringAppender.writeWrapped(larghezza, 5, this, r.Descrizione, new StringBuilder().append(padRight(qta, 5)), stampante);
                    }

                    writeOutputStream(stampante, Cmd_RigaNormale);
                    writeOutputStream(stampante, Cmd_Newline);

                    comande.saveModuleDataMainPlu(r);
                }

                if (needRestoreModuleDataForCategoriaIngradiente) {
                    comande.restorePrintModuleDataForCategoriaIngradiente(r);
                }


                if (r.getNote() != null && !r.getNote().equals("") && !r.Note.isEmpty() && !r.getNote().contains("negvar")) {
                    //ci metto un elemento di sistema x la nota
                    RigaScontrino rrn = new RigaScontrino();
                    rrn.Descrizione = StringBuilderFactory.of("   ").append(r.Note).toString();
                    rrn.setPrezzo(0.0);
                    rrn.Qta = r.Qta;
                    rrn.QtaConsumata = r.QtaConsumata;
                    rrn.QtaDaConsumare = r.QtaDaConsumare;
                    StringAppender.writeWrapped(larghezza, 5, this, rrn.Descrizione, new StringBuilder().append(padRight(" ", 2)), stampante);
                    writeOutputStream(stampante, Cmd_RigaNormale);
                    writeOutputStream(stampante, Cmd_Newline);
                }

                //A Misura?
                if (r.articoli_data != null && r.articoli_data.getTipoMisura() > 0) {
                    String how_much = "";
                    double g = r.articoli_data.getValoreMisura();
                    if (g < 1000) how_much = (g + " g");
                    else how_much = ((g / 1000) + "Kg");
                    if (r.articoli_data.getTipoMisura() == 2) {
                        if (g < 1000) how_much = (g + " ml");
                        else how_much = ((g / 1000) + "L");
                    }
                    how_much = StringBuilderFactory.concat("(", how_much, " x ")
                            .append(Converti.ArrotondaEccesso(r.articoli_data.getPrezzoOriginale()))
                            .append(" ").append(StaticState.Impostazioni.getSimboloValuta()).append(")")
                            .toString();
                    RigaScontrino rrn = new RigaScontrino();
                    if (g == -1) {
                        rrn.Descrizione = (r.articoli_data.Descrizione + " " + resource.getString(R.string.da_quantificare).toUpperCase());
                    } else rrn.Descrizione = UrlBuilder.appendAll(new StringBuilder(), r.articoli_data.Descrizione, how_much);
                    StringAppender.writeWrapped(larghezza, 5, this, rrn.Descrizione, new StringBuilder().append(padRight(" ", 2)), stampante);
                    writeOutputStream(stampante, Cmd_RigaNormale);
                    writeOutputStream(stampante, Cmd_Newline);
                }
            }
        }//for

        writeOutputStreamSeparatorLine(stampante, larghezza);

        //operatore
        if (StaticState.OperatoreCorrente != null) {
            writeOutputStream(stampante, Cmd_RigaNormale);
            StringBuilder rigaOperatore = new StringBuilder();
            UrlBuilder.appendResource(resource, R.string.Operatore, rigaOperatore, ": ");
            StringBuilderFactory.appendAndWrite(rigaOperatore, StaticState.OperatoreCorrente.Nome, stampante);
            writeOutputStream(stampante, Cmd_Newline);
        }

        //NOME APPARECCHIO
        riga= StaticState.Impostazioni.MachineName;
        writeOutputStream(stampante, padLeft(riga, larghezza, ' '));

        writeOutputStream(stampante, Cmd_PrintAndFeed);
        stampante.add((int)'\u0008');

        writeOutputStream(stampante, Cmd_PaperCut);
        writeOutputStream(stampante, Cmd_AcousticBuzz);

        byte[] bs = Converti.IntArrayToPrinterByteArray(stampante.toArray(new Integer[stampante.size()]), Boolean.FALSE);
        commPort.write(bs, 0, bs.length);
        commPort.flush();

        rs = getPrinterStatus(0);
        if (rs != StampanteListener.RispostaStampante.SUCCESS) {
            return getPrinterStatus(0);
        }

        return StampanteListener.RispostaStampante.SUCCESS;

    }
}

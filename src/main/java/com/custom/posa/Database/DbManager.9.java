package com.custom.posa.Database;

import android.content.res.Resources;
import com.custom.posa.ArchiviGrattaActivityNew;
import com.custom.posa.ControlApplication;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.ArticoliMonopolioType;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;

import unnamed.BuilderAppender;
import unnamed.DateFieldSetter;
import unnamed.KeyboardHelper;
import unnamed.PaymentFieldHelper;
import unnamed.PrinterMessageUtils;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;

public class DbManager {
    public DbWrapper db;

    /**
     * Builds the takings statistics for the period, adding rows in this order: one row per
     * non-zero payment amount of each stored receipt, preconto totals, prelievi, the
     * liquidVincitaMono prelievi, positive versamenti, and monopoli sales. Everything is then
     * sorted together. With gruppoPagamenti every label gets an hour prefix and the prelievo,
     * versamento and monopoli amounts are summed per hour. labels must hold at least 19 entries,
     * because index 18 is read.
     */
    public LinkedList<RigaStatistica> StatFatturatoTotale(Calendar dataDa, Calendar dataA, String[] labels, boolean gruppoPagamenti, String documents, Resources res, boolean riepilogativo) {

        Scontrino.TipoDocumento pre = Scontrino.TipoDocumento.preconto;
        // This has to be read before documents is rewritten on the next line. The preconto rows
        // are produced by the separate gestPre block further down, not by the main query.
        boolean gestPre = documents.contains(pre.toString());

        // The result is pasted verbatim inside "Documento in(...)", so it must already be a
        // comma-separated list of quoted document names.
        documents = PrinterMessageUtils.replaceDocumentTag(pre, StringBuilderFactory.create(","+ '\''), "'", documents, "");

        LinkedList<RigaStatistica> statistiche = new LinkedList<RigaStatistica>();
        Cursor cursor ;
        String query;

        // Column layout, which every getXxx index below depends on. Columns 0 to 12 are the
        // amounts: 0 to 4 use labels[0] to labels[4], 5 uses labels[7], 6 to 11 use labels[11] to
        // labels[16], and 12 uses labels[18]. Column 13 is Documento and column 14 is the hour,
        // which exists only in this grouped form. Adding or moving a column shifts all of these
        // indices.
        if (gruppoPagamenti){ query = "SELECT p.CarteDiCredito, p.Bancomat, p.Contanti, p.Credito+p.CreditoServizi+p.CreditoFatture , (s.ImportoTotaleIVA1-(p.ChipCard*0.01)), p.BUONIPASTO, p.satispay, p.sisalpay , p.pagamento_bonifico, p.postepay, p.rounded, p.sconto_a_pagare, p.custom_pay, Documento  ,strftime ('%H',s.data) ora ";
        }else{
            query = "SELECT p.CarteDiCredito, p.Bancomat, p.Contanti, p.Credito+p.CreditoServizi+p.CreditoFatture , (s.ImportoTotaleIVA1-(p.ChipCard*0.01)), p.BUONIPASTO, p.satispay, p.sisalpay , p.pagamento_bonifico, p.postepay, p.rounded, p.sconto_a_pagare, p.custom_pay, Documento ";}

        // With UsaOraSuStat the bounds are compared to the minute, so seconds are ignored: a row
        // at 10:30:45 still matches an end bound of 10:30. Otherwise only the date part is
        // compared, so any time of day on the first and last day counts. Both bounds are
        // inclusive.
        if(StaticState.UsaOraSuStat == true) {
            query = PaymentFieldHelper.concat(query, " FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti  WHERE (stornato is null or UPPER(stornato) = 'FALSE') and  Documento  in(",documents,") and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ");
        }else{
            query = PaymentFieldHelper.concat(query, " FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti  WHERE (stornato is null or UPPER(stornato) = 'FALSE') and  Documento  in(",documents,") and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ");
        }

        // "ora" is only selected in the grouped form, so the ORDER BY must stay inside this
        // branch.
        if(gruppoPagamenti){
            query = StringAppender.append(query, "order by ora ");
        }

        // The parameter helper has to follow the same UsaOraSuStat test as the WHERE clause, so
        // that @da and @a carry the part of the date the filter compares.
        cursor = db.rawQuery(query,(StaticState.UsaOraSuStat == true ? getStatRangeDateTimeParams (dataDa, dataA) : getStatRangeParams (dataDa, dataA)) );
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            String documento = cursor.getString(13);

            // Each payment column becomes its own row only when it is non-zero. A receipt paid
            // half in cash and half by card therefore yields two rows. Negative amounts are kept.
            if (cursor.getDouble(0) != 0) {

                RigaStatistica progressivo;
                if(gruppoPagamenti){
                    // The label becomes "H:", then the hour column, then " - ", then the label,
                    // for example "H:09 - " followed by labels[0]. strftime('%H') always gives two
                    // digits, 00 to 23.
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ") ;
                    progressivo = new RigaStatistica(stringBuilder.append(labels[0]).toString(), 0d, cursor.getDouble(0), 0d, 0d);

                }else{
                    progressivo = new RigaStatistica(labels[0], 0d, cursor.getDouble(0), 0d, 0d);
                }
                progressivo.Gruppo=documento;
                progressivo.Quantita=1d;

                // addRiga returns the list to keep using, so its result must be reassigned.
                // riepilogativo reaches only the rows that pass through here and through the
                // preconto loop.
                statistiche = addRiga(statistiche, progressivo, riepilogativo);
            }

            if (cursor.getDouble(1) != 0) {
                RigaStatistica rigaBancomat;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ");
                    rigaBancomat = new RigaStatistica(stringBuilder.append(labels[1]).toString(), 0d, cursor.getDouble(1), 0d, 0d);

                }else{
                    rigaBancomat = new RigaStatistica(labels[1], 0d, cursor.getDouble(1), 0d, 0d);
                }
                rigaBancomat.Gruppo=documento;
                rigaBancomat.Quantita=1d;

                statistiche = addRiga(statistiche, rigaBancomat, riepilogativo);
            }

            if (cursor.getDouble(2) != 0) {
                RigaStatistica rigaContanti ;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ");
                    rigaContanti = new RigaStatistica(stringBuilder.append(labels[2]).toString(), 0d, cursor.getDouble(2), 0d, 0d);
                }else{
                    rigaContanti = new RigaStatistica(labels[2], 0d, cursor.getDouble(2), 0d, 0d);
                }
                rigaContanti.Gruppo=documento;
                rigaContanti.Quantita=1d;

                statistiche = addRiga(statistiche, rigaContanti, riepilogativo);
            }

            if (cursor.getDouble(3) != 0) {
                RigaStatistica rigaDaScrivere;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ");
                    rigaDaScrivere = new RigaStatistica(stringBuilder.append(labels[3]).toString(), 0d, cursor.getDouble(3), 0d, 0d);

                }else{
                    rigaDaScrivere = new RigaStatistica(labels[3], 0d, cursor.getDouble(3), 0d, 0d);
                }
                rigaDaScrivere.Gruppo=documento;
                rigaDaScrivere.Quantita=1d;

                statistiche = addRiga(statistiche, rigaDaScrivere, riepilogativo);
            }

            // Column 4 is the receipt total minus ChipCard scaled by 0.01. For example, a total of
            // 10.00 with ChipCard 250 gives 10.00 - 2.50 = 7.50.
            if (cursor.getDouble(4) != 0) {
                RigaStatistica rigaPrelievi;
                if (gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ");
                    rigaPrelievi = new RigaStatistica(stringBuilder.append(labels[4]).toString(), 0d, cursor.getDouble(4), 0d, 0d);
                } else {
                    rigaPrelievi = new RigaStatistica(labels[4], 0d, cursor.getDouble(4), 0d, 0d);
                }
                rigaPrelievi.Gruppo = documento;
                rigaPrelievi.Quantita = 1d;

                statistiche = addRiga(statistiche, rigaPrelievi, riepilogativo);
            }

            // From this column on, the label index no longer equals the column index. Column 5
            // uses labels[7], and columns 6 to 12 use labels[11] to labels[16] and then
            // labels[18].
            if (cursor.getDouble(5) != 0) {
                RigaStatistica rigaBuoniPasto;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ");
                    rigaBuoniPasto = new RigaStatistica(stringBuilder.append(labels[7]).toString(), 0d, cursor.getDouble(5), 0d, 0d);
                }else{
                rigaBuoniPasto = new RigaStatistica(labels[7], 0d, cursor.getDouble(5), 0d, 0d);}
                rigaBuoniPasto.Gruppo=documento;
                rigaBuoniPasto.Quantita=1d;

                statistiche = addRiga(statistiche, rigaBuoniPasto, riepilogativo);
            }

            if (cursor.getDouble(6) != 0) {
                RigaStatistica rigaBuoniPasto;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ");
                    rigaBuoniPasto = new RigaStatistica(stringBuilder.append(labels[11]).toString(), 0d, cursor.getDouble(6), 0d, 0d);
                }else{
                    rigaBuoniPasto = new RigaStatistica(labels[11], 0d, cursor.getDouble(6), 0d, 0d);}
                rigaBuoniPasto.Gruppo=documento;
                rigaBuoniPasto.Quantita=1d;

                statistiche = addRiga(statistiche, rigaBuoniPasto, riepilogativo);
            }

            if (cursor.getDouble(7) != 0) {
                RigaStatistica satispay;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ");
                    satispay = new RigaStatistica(stringBuilder.append(labels[12]).toString(), 0d, cursor.getDouble(7), 0d, 0d);
                }else{
                    satispay = new RigaStatistica(labels[12], 0d, cursor.getDouble(7), 0d, 0d);
                }
                satispay.Gruppo=documento;
                satispay.Quantita=1d;

                statistiche = addRiga(statistiche, satispay, riepilogativo);
            }

            if (cursor.getDouble(8) != 0) {
                RigaStatistica satispay;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ");
                    satispay = new RigaStatistica(stringBuilder.append(labels[13]).toString(), 0d, cursor.getDouble(8), 0d, 0d);
                }else{
                    satispay = new RigaStatistica(labels[13], 0d, cursor.getDouble(8), 0d, 0d);
                }
                satispay.Gruppo=documento;
                satispay.Quantita=1d;

                statistiche = addRiga(statistiche, satispay, riepilogativo);

            }

            if (cursor.getDouble(9) != 0) {
                RigaStatistica satispay;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ");
                    satispay = new RigaStatistica(stringBuilder.append(labels[14]).toString(), 0d, cursor.getDouble(9), 0d, 0d);
                }else{
                    satispay = new RigaStatistica(labels[14], 0d, cursor.getDouble(9), 0d, 0d);
                }
                satispay.Gruppo=documento;
                satispay.Quantita=1d;

                statistiche = addRiga(statistiche, satispay, riepilogativo);
            }

            if (cursor.getDouble(10) != 0) {
                RigaStatistica satispay;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ");
                    satispay = new RigaStatistica(stringBuilder.append(labels[15]).toString(), 0d, cursor.getDouble(10), 0d, 0d);
                }else{
                    satispay = new RigaStatistica(labels[15], 0d, cursor.getDouble(10), 0d, 0d);
                }
                satispay.Gruppo=documento;
                satispay.Quantita=1d;

                statistiche = addRiga(statistiche, satispay, riepilogativo);
            }

            if (cursor.getDouble(11) != 0) {
                RigaStatistica satispay;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ");
                    satispay = new RigaStatistica(stringBuilder.append(labels[16]).toString(), 0d, cursor.getDouble(11), 0d, 0d);
                }else{
                    satispay = new RigaStatistica(labels[16], 0d, cursor.getDouble(11), 0d, 0d);
                }
                satispay.Gruppo=documento;
                satispay.Quantita=1d;

                statistiche = addRiga(statistiche, satispay, riepilogativo);
            }

            // custom_pay is stored as a long with two implied decimals
            if (cursor.getLong(12) != 0) {
                RigaStatistica satispay;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 14, stringBuilder, " - ");
                    satispay = new RigaStatistica(stringBuilder.append(labels[18]).toString(), 0d, Converti.longToRelativeDouble(cursor.getLong(12), 2), 0d, 0d);
                }else{
                    satispay = new RigaStatistica(labels[18], 0d, Converti.longToRelativeDouble(cursor.getLong(12), 2), 0d, 0d);
                }
                satispay.Gruppo=documento;
                satispay.Quantita=1d;

                statistiche = addRiga(statistiche, satispay, riepilogativo);
            }

            cursor.moveToNext();
        }

        if(!cursor.isClosed()){cursor.close();}
        cursor=null;

        // Preconto receipts are counted only here, under labels[8], with Gruppo set to the
        // preconto name instead of the Documento column. In the grouped form the hour is column 2,
        // because ImportoTotaleIVA1 is selected twice.
        if (gestPre == true){

            if(gruppoPagamenti) {
                query = "select ImportoTotaleIVA1,ImportoTotaleIVA1  ,strftime ('%H',s.data) ora ";
            }else{
                query = "select ImportoTotaleIVA1,ImportoTotaleIVA1 ";}

            if(StaticState.UsaOraSuStat == true) {
                query = DateFieldSetter.appendWithSuffix(BuilderAppender.appendText(query, " FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti  WHERE (stornato is null or UPPER(stornato) = 'FALSE') and  Documento ='"), Scontrino.TipoDocumento.preconto, "' and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ");
            }else{
                query = DateFieldSetter.appendWithSuffix(BuilderAppender.appendText(query, " FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti  WHERE (stornato is null or UPPER(stornato) = 'FALSE') and  Documento  ='"), Scontrino.TipoDocumento.preconto, "' and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ");
            }

            if(gruppoPagamenti){
                query = StringAppender.append(query, " order by ora ");
            }

            cursor = db.rawQuery(query,(StaticState.UsaOraSuStat == true ? getStatRangeDateTimeParams (dataDa, dataA) : getStatRangeParams (dataDa, dataA)) );
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                if (cursor.getDouble(0) != 0) {
                    RigaStatistica progressivo;
                    if(gruppoPagamenti) {
                        StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                        KeyboardHelper.appendCursorColumn(cursor, 2, stringBuilder, " - ");
                        progressivo = new RigaStatistica(stringBuilder.append(labels[8]).toString(), 0d, cursor.getDouble(0), 0d, 0d);
                    }else{
                        progressivo = new RigaStatistica(labels[8], 0d, cursor.getDouble(0), 0d, 0d);}

                    progressivo.Gruppo=Scontrino.TipoDocumento.preconto.toString();
                    progressivo.Quantita=1d;

                    statistiche = addRiga(statistiche, progressivo, riepilogativo);
                }

                cursor.moveToNext();
            }//fine del ciclo
            if(!cursor.isClosed()){cursor.close();}
            cursor=null;

        }//fine if gestione preconti

        // Without grouping, every prelievo becomes its own row labelled "labels[5]: causale". With
        // grouping, the amounts are summed per hour: the sum is column 2 and the hour is column 3,
        // and the causale is left out of the label.
        if(gruppoPagamenti){//gestione prelievo dalla cassa
            query = "select ImportoTotaleIVA1, CausaleMagazzino  , sum(ImportoTotaleIVA1),strftime ('%H',s.data) ora ";
        }else{
            query = "select ImportoTotaleIVA1, CausaleMagazzino ";}

        if(StaticState.UsaOraSuStat == true) {
            query = DateFieldSetter.appendWithSuffix(BuilderAppender.appendText(query, " FROM storicoconti s   WHERE   Documento  ='"), Scontrino.TipoDocumento.prelievo, "' and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ");
        }else{
            query = DateFieldSetter.appendWithSuffix(BuilderAppender.appendText(query, " FROM storicoconti s   WHERE   Documento  ='"), Scontrino.TipoDocumento.prelievo, "' and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ");
        }

        // The liquidVincitaMono prelievi are excluded here and reported by the next query under
        // their own description. Under SQL NULL rules, a row with a NULL CausaleMagazzino matches
        // neither this != test nor the = test below.
        query = BuilderAppender.appendText(query, " AND CausaleMagazzino != '").append(ControlApplication.getAppContext().getString(R.string.liquidVincitaMono)).append("'").toString();

        if(gruppoPagamenti){
            query = StringAppender.append(query, " group  by strftime ('%H',s.data) order by ora ");
        }

        cursor = db.rawQuery(query,(StaticState.UsaOraSuStat == true ? getStatRangeDateTimeParams (dataDa, dataA) : getStatRangeParams (dataDa, dataA)) );
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // The column read depends on the mode: the per-row amount without grouping, the hourly
            // sum with it.
            double importo = gruppoPagamenti ? cursor.getDouble(2) : cursor.getDouble(0);

            if (importo != 0) {
                String etichetta;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 3, stringBuilder, " - ");
                    etichetta = stringBuilder.append(labels[5]).toString();
                }else{
                    etichetta = labels[5];
                }
                RigaStatistica prelievi = new RigaStatistica(etichetta + (gruppoPagamenti ? "" : StringBuilderFactory.create(": ").append(cursor.getString(1)).toString()), 0d, importo, 0d, 0d);
                prelievi.Gruppo=labels[5];
                // These rows are added directly rather than through addRiga, so riepilogativo has
                // no effect on them and Quantita is left as the constructor set it.
                statistiche.add(prelievi);
            }

            cursor.moveToNext();
        }//fine del ciclo
        if(!cursor.isClosed()){cursor.close();}
        cursor=null;


        // Without grouping, SUM with no GROUP BY always returns exactly one row, even when no
        // prelievo matches. With grouping there is one row per hour: the sum is column 1 and the
        // hour is column 2.
        if(gruppoPagamenti){//gestione prelievo dalla cassa
            query = "select SUM(ImportoTotaleIVA1)  , sum(ImportoTotaleIVA1),strftime ('%H',s.data) ora ";
        }else{
            query = "select SUM(ImportoTotaleIVA1) ";}

        if(StaticState.UsaOraSuStat == true) {
            query = DateFieldSetter.appendWithSuffix(BuilderAppender.appendText(query, " FROM storicoconti s   WHERE   Documento  ='"), Scontrino.TipoDocumento.prelievo, "' and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ");
        }else{
            query = DateFieldSetter.appendWithSuffix(BuilderAppender.appendText(query, " FROM storicoconti s   WHERE   Documento  ='"), Scontrino.TipoDocumento.prelievo, "' and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ");
        }

        // The match is against the resource text, so it finds only rows whose CausaleMagazzino
        // holds exactly that string.
        query = BuilderAppender.appendText(query, " AND CausaleMagazzino = '").append(ControlApplication.getAppContext().getString(R.string.liquidVincitaMono)).append("'").toString();

        if(gruppoPagamenti){
            query = StringAppender.append(query, " group  by strftime ('%H',s.data) order by ora ");
        }

        cursor = db.rawQuery(query,(StaticState.UsaOraSuStat == true ? getStatRangeDateTimeParams (dataDa, dataA) : getStatRangeParams (dataDa, dataA)) );

        String desc =  ControlApplication.getAppContext().getString(R.string.liquidVincitaMono);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            double importo = gruppoPagamenti ? cursor.getDouble(1) : cursor.getDouble(0);

            if (importo != 0) {
                RigaStatistica prelievi = new RigaStatistica((gruppoPagamenti ? StringBuilderFactory.create("H:").append(cursor.getString(2)).toString() + " - " : "" )+desc  , 0d, importo, 0d, 0d);
                prelievi.Gruppo=labels[5];
                statistiche.add(prelievi);
            }

            cursor.moveToNext();
        }//fine del ciclo
        if(!cursor.isClosed()){cursor.close();}
        cursor=null;

        // Versamenti use the same column layout as the prelievo query above. Unlike that query,
        // they have no causale filter.
        if(gruppoPagamenti){//gestione versamento in cassa
            query = "select ImportoTotaleIVA1, CausaleMagazzino  , sum(ImportoTotaleIVA1),strftime ('%H',s.data) ora ";
        }else{
            query = "select ImportoTotaleIVA1, CausaleMagazzino ";}

        if(StaticState.UsaOraSuStat == true) {
            query = DateFieldSetter.appendWithSuffix(BuilderAppender.appendText(query, " FROM storicoconti s   WHERE   Documento  ='"), Scontrino.TipoDocumento.versamento, "' and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ");
        }else{
            query = DateFieldSetter.appendWithSuffix(BuilderAppender.appendText(query, " FROM storicoconti s   WHERE   Documento  ='"), Scontrino.TipoDocumento.versamento, "' and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ");
        }


        if(gruppoPagamenti){
            query = StringAppender.append(query, " group  by strftime ('%H',s.data) order by ora ");
        }

        cursor = db.rawQuery(query,(StaticState.UsaOraSuStat == true ? getStatRangeDateTimeParams (dataDa, dataA) : getStatRangeParams (dataDa, dataA)) );
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            double importo = gruppoPagamenti ? cursor.getDouble(2) : cursor.getDouble(0);

            // Only positive amounts produce a row. Zero and negative versamenti are dropped.
            if (importo > 0 && importo != 0) {
                String etichetta;
                if(gruppoPagamenti) {
                    StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                    KeyboardHelper.appendCursorColumn(cursor, 3, stringBuilder, " - ");
                    etichetta = stringBuilder.append(labels[6]).toString();
                }else{
                    etichetta = labels[6];
                }
                RigaStatistica prelievi = new RigaStatistica(etichetta + (gruppoPagamenti ? "" : StringBuilderFactory.create(": ").append(cursor.getString(1)).toString()), 0d, importo, 0d, 0d);
                prelievi.Gruppo=labels[6];
                statistiche.add(prelievi);
            }

            cursor.moveToNext();
        }//fine del ciclo
        if(!cursor.isClosed()){cursor.close();}
        cursor=null;

        // Sums prezzostampato * quantita per ID_Tipo over the monopoli detail rows with a negative
        // ID_StoricoConti. For example, 2 × 5.00 and 1 × 10.00 of the same type give a total of
        // 20.00. In the grouped form, ID_Tipo is column 1 and the hour is column 2.
        query = StringAppender.append(StringAppender.append(gruppoPagamenti ? "SELECT SUM (prezzostampato *quantita) totale,  ID_Tipo  ,strftime ('%H',d.data) ora " : "SELECT SUM (prezzostampato *quantita) totale,  ID_Tipo ", "FROM dettaglistoricomonopoli d "),"WHERE ID_StoricoConti < 0");

        if(StaticState.UsaOraSuStat == true) {
            query=StringAppender.append(query, " AND strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ");
        }else{
            query=StringAppender.append(query,  " AND strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ");
        }

        if(gruppoPagamenti){
            query= StringAppender.append(query, " group  by ID_Tipo, strftime ('%H',d.Data) order by ora ");
        }else{
            query= StringAppender.append(query, " group  by ID_Tipo");
        }

        cursor = db.rawQuery(query,(StaticState.UsaOraSuStat == true ? getStatRangeDateTimeParams (dataDa, dataA) : getStatRangeParams (dataDa, dataA)) );
        ArrayList<ArticoliMonopolioType> monopolioTypes = ArchiviGrattaActivityNew.getMonopolioType(res);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            double importo = cursor.getDouble(0);

            RigaStatistica rigaMonopoli = null;
            if (importo != 0) {
                // ID_Tipo 0 goes under labels[9]. Values of 1 and up go under labels[10], with the
                // description taken from monopolioTypes.
                if (cursor.getInt(1) == 0) {
                    String etichetta;
                    if(gruppoPagamenti) {
                        StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                        KeyboardHelper.appendCursorColumn(cursor, 2, stringBuilder, " - ");
                        etichetta = stringBuilder.append(labels[9]).toString();
                    }else{
                        etichetta = labels[9];
                    }
                    rigaMonopoli = new RigaStatistica(etichetta, 0d, importo, 0d, 0d);
                    rigaMonopoli.Gruppo = labels[9];
                } else if (cursor.getInt(1) >= 1) {
                    String etichetta;
                    if(gruppoPagamenti) {
                        StringBuilder stringBuilder = StringBuilderFactory.create("H:");
                        KeyboardHelper.appendCursorColumn(cursor, 2, stringBuilder, " - ");
                        etichetta = stringBuilder.append(labels[10]).toString();
                    }else{
                        etichetta = labels[10];
                    }
                    rigaMonopoli = new RigaStatistica(etichetta, 0d, importo, 0d, 0d);
                    // ID_Tipo is 1-based against monopolioTypes, so ID_Tipo 3 reads element 2. An
                    // ID_Tipo larger than the list size makes get throw. Descrizione carries the
                    // hour prefix, while Gruppo keeps the bare description.
                    rigaMonopoli.Descrizione = gruppoPagamenti ? StringBuilderFactory.create("H:").append(cursor.getString(2)).append(" - ").append(monopolioTypes.get(cursor.getInt(1) - 1).getDesc()).toString() : monopolioTypes.get(cursor.getInt(1) - 1).getDesc();
                    rigaMonopoli.Gruppo = monopolioTypes.get(cursor.getInt(1) - 1).getDesc();
                }
                // A negative ID_Tipo leaves rigaMonopoli null, so that total is not reported.
                if (rigaMonopoli != null)
                    statistiche.add(rigaMonopoli);

            }

            cursor.moveToNext();
        }//fine del ciclo
        if(!cursor.isClosed()){cursor.close();}
        cursor=null;
        if(statistiche!=null){
            // Rows from every block are sorted together by RigaStatistica's own ordering. The
            // ORDER BY ora clauses only decide the order in which rows were added before this
            // sort.
            Collections.sort(statistiche);
        }

        return statistiche;
    }
}

package com.custom.posa.Database;

import android.content.res.Resources;

import com.custom.posa.ArchiviGrattaActivityNew;
import com.custom.posa.StaticState;
import com.custom.posa.dao.ArticoliMonopolioType;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.Scontrino.TipoDocumento;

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

/**
 * db must be assigned before any query method runs; every query here goes through it.
 */
public class DbManager {
    public DbWrapper db;

    /**
     * Builds statistic rows for the given range: first payment totals, then pre-bills,
     * withdrawals, deposits and monopoly items sold outside a bill. All rows are collected into
     * one list and sorted at the end. descrizioni supplies every label by fixed index.
     */
    public LinkedList<RigaStatistica> StatFatturatoTotaleOldVersion(java.util.Calendar dataincasso,
                                                                    java.util.Calendar dataDa,
                                                                    String[] descrizioni,
                                                                    boolean statPerOra,
                                                                    String sqlWhereTipoConto,
                                                                    android.content.res.Resources resources,
                                                                    boolean statPerCategorie) {
        boolean ok_cucina = false;

        // The presence of preconto is recorded here because the list is rewritten on the next
        // step.
        if (sqlWhereTipoConto.contains(TipoDocumento.preconto.toString()))
            ok_cucina = true;

        // The contains check above must run before this call, because this call rewrites the list
        // using the preconto tag. Pre-bills are then summed by their own query further down
        // instead of through the payment columns.
        sqlWhereTipoConto= PrinterMessageUtils.replaceDocumentTag(TipoDocumento.preconto, StringBuilderFactory.createStringBuilder(",'"),"'", sqlWhereTipoConto,"");

        LinkedList<RigaStatistica> result = new LinkedList<RigaStatistica>();

        String query_tot = "";

        // The column order here fixes every index read below: 0 to 11 are the sums, 12 is
        // Documento, and 13 is the hour, which exists only when statPerOra is set. Adding or
        // moving a column shifts all of them.
        if (statPerOra)
            query_tot = "SELECT  SUM(p.CarteDiCredito), SUM(p.Bancomat),SUM(p.Contanti), SUM(p.Credito+p.CreditoServizi+p.CreditoFatture),SUM(s.ImportoTotaleIVA1),SUM(p.BUONIPASTO),SUM(p.satispay), SUM(p.sisalpay) ,SUM(p.pagamento_bonifico), SUM(p.postepay), SUM(p.rounded), SUM(p.sconto_a_pagare), Documento " +
                    "  ,strftime ('%H',s.data) ora ";
        else
            query_tot = "SELECT  SUM(p.CarteDiCredito), SUM(p.Bancomat),SUM(p.Contanti), SUM(p.Credito+p.CreditoServizi+p.CreditoFatture),SUM(s.ImportoTotaleIVA1),SUM(p.BUONIPASTO),SUM(p.satispay), SUM(p.sisalpay) ,SUM(p.pagamento_bonifico), SUM(p.postepay), SUM(p.rounded), SUM(p.sconto_a_pagare), Documento ";

        // With UsaOraSuStat, bounds are compared to the minute; otherwise only the date part is
        // compared. Both bounds are inclusive, so a whole last day is counted.
        if (StaticState.UsaOraSuStat)
        {
            query_tot = PaymentFieldHelper.concatParts (  query_tot
                    ,
                     " FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti "
                            + " WHERE (stornato is null or UPPER(stornato) = 'FALSE') and "
                            + " Documento "
                            +  " in("
                    ,  sqlWhereTipoConto
                    , ") and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) "
                            + "AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ");
        }
        else
        {
            query_tot = PaymentFieldHelper.concatParts (  query_tot
                    ,
                    " FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti "
                            + " WHERE (stornato is null or UPPER(stornato) = 'FALSE') and "
                            + " Documento "
                            +  " in("
                    ,  sqlWhereTipoConto
                    , ") and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) "
                            + "AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ");
        }
        // Grouping by Documento is done only when per-hour mode is off; otherwise every document
        // type folds into one total row.
        if(statPerCategorie && !statPerOra)
            query_tot = StringAppender.append(query_tot, " group by Documento");
        // Per-hour mode groups by hour alone, so statPerCategorie has no effect. Documento is not
        // part of this grouping, so column 12 holds the value of just one row of each hour.
        if (statPerOra)
            query_tot = StringAppender.append(query_tot, " group  by strftime ('%H',s.Data) order by ora ");

        Cursor acc_tot;
        // The parameter set must match the strftime format chosen above; every query in this
        // method repeats the same choice.
        acc_tot = db.rawQuery(query_tot, StaticState.UsaOraSuStat?getStatRangeDateTimeParams(dataincasso, dataDa):getStatRangeParams(dataincasso, dataDa));

        // Without GROUP BY, an aggregate query returns one row even when nothing matches. Its NULL
        // sums read back as 0 and are dropped by the zero checks.
        acc_tot.moveToFirst();
        while (!acc_tot.isAfterLast()) {

            // Documento becomes the Gruppo of every row built from this cursor row.
            String gruppo = acc_tot.getString(12);

            // Each non-zero sum becomes its own row, so one cursor row can yield up to twelve
            // rows. Columns 0 to 4 use descrizioni[0..4], while 5→7, 6→11, 7→12, 8→13, 9→14, 10→15
            // and 11→16. Indexes 5, 6, 8, 9 and 10 label the later sections, so descrizioni needs
            // at least 17 entries. Negative sums are kept; only exact zero is skipped.
            if (acc_tot.getDouble(0) != 0) {

                String descrizione = "";

                RigaStatistica riga = null;
                if (statPerOra) {
                    // The hour comes from strftime '%H', so it is two digits. A row at 09:40 is
                    // labelled "H:09 - " followed by the description.
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot, 13, builder, " - ");
                    descrizione = builder.append(descrizioni[0]).toString();
                } else
                    descrizione = descrizioni[0];

                double totale = acc_tot.getDouble(0);
                riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                riga.Gruppo = gruppo;

                String valore = "";
                if (statPerOra)
                    valore = acc_tot.getString(13);

                // Payment rows get Quantita 1; the rows built in the later sections do not set it.
                riga.Quantita = 1;
                result.add(riga);

            }
            if (acc_tot.getDouble(1) != 0) {
                String descrizione = "";
                RigaStatistica riga = null;
                if (statPerOra) {
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot, 13, builder, " - ");
                    descrizione = builder.append(descrizioni[1]).toString();
                } else
                    descrizione = descrizioni[1];

                double totale = acc_tot.getDouble(1);
                riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                riga.Gruppo = gruppo;

                String valore = "";
                if (statPerOra)
                    valore = acc_tot.getString(13);
                riga.Quantita = 1;
                result.add(riga);
            }

            if (acc_tot.getDouble(2) != 0) {
                String descrizione = "";
                RigaStatistica riga = null;
                if (statPerOra) {
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot, 13, builder, " - ");
                    descrizione = builder.append(descrizioni[2]).toString();
                } else
                    descrizione = descrizioni[2];
                double totale = acc_tot.getDouble(2);
                riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                riga.Gruppo = gruppo;

                String valore = "";
                if (statPerOra)
                    valore = acc_tot.getString(13);
                riga.Quantita = 1;
                result.add(riga);
            }
            if (acc_tot.getDouble(3) != 0) {
                String descrizione = "";
                RigaStatistica riga = null;
                if (statPerOra) {
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot, 13, builder, " - ");
                    descrizione = builder.append(descrizioni[3]).toString();
                } else
                    descrizione = descrizioni[3];

                double totale = acc_tot.getDouble(3);
                riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                riga.Gruppo = gruppo;

                String valore = "";
                if (statPerOra)
                    valore = acc_tot.getString(13);

                riga.Quantita = 1;
                result.add(riga);
            }

            if (acc_tot.getDouble(4) != 0) {
                String descrizione = "";
                RigaStatistica riga = null;
                if (statPerOra) {
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot, 13, builder, " - ");
                    descrizione = builder.append(descrizioni[4]).toString();
                } else
                    descrizione = descrizioni[4];

                double totale = acc_tot.getDouble(4);
                riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                riga.Quantita = 1;
                riga.Gruppo = gruppo;

                String valore = "";
                if (statPerOra)
                    valore = acc_tot.getString(13);

                result.add(riga);
            }

            if (acc_tot.getDouble(5) != 0) {
                String descrizione = "";
                RigaStatistica riga = null;
                if (statPerOra) {
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot, 13, builder, " - ");
                    descrizione = builder.append(descrizioni[7]).toString();
                } else
                    descrizione = descrizioni[7];

                double totale = acc_tot.getDouble(5);
                riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                riga.Quantita = 1;
                riga.Gruppo = gruppo;
                String valore = "";
                if (statPerOra)
                    valore = acc_tot.getString(13);

                result.add(riga);
            }

            if (acc_tot.getDouble(6) != 0) {
                String descrizione = "";
                RigaStatistica riga = null;
                if (statPerOra) {
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot, 13, builder, " - ");
                    descrizione = builder.append(descrizioni[11]).toString();
                } else
                    descrizione = descrizioni[11];

                double totale = acc_tot.getDouble(6);
                riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                riga.Gruppo = gruppo;

                String valore = "";
                if (statPerOra)
                    valore = acc_tot.getString(13);

                riga.Quantita = 1;
                result.add(riga);
            }

            if (acc_tot.getDouble(7) != 0) {
                String descrizione = "";
                RigaStatistica riga = null;
                if (statPerOra) {
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot, 13, builder, " - ");
                    descrizione = builder.append(descrizioni[12]).toString();
                } else
                    descrizione = descrizioni[12];

                double totale = acc_tot.getDouble(7);
                riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                riga.Gruppo = gruppo;

                String valore = "";
                if (statPerOra)
                    valore = acc_tot.getString(13);

                riga.Quantita = 1;
                result.add(riga);

            }

            if (acc_tot.getDouble(8) != 0) {
                String descrizione = "";
                RigaStatistica riga = null;
                if (statPerOra) {
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot, 13, builder, " - ");
                    descrizione = builder.append(descrizioni[13]).toString();
                } else
                    descrizione = descrizioni[13];

                double totale = acc_tot.getDouble(8);
                riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                riga.Gruppo = gruppo;

                String valore = "";
                if (statPerOra)
                    valore = acc_tot.getString(13);

                riga.Quantita = 1;
                result.add(riga);

            }

            if (acc_tot.getDouble(9) != 0) {
                String descrizione = "";
                RigaStatistica riga = null;
                if (statPerOra) {
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot, 13, builder, " - ");
                    descrizione = builder.append(descrizioni[14]).toString();
                } else
                    descrizione = descrizioni[14];

                double totale = acc_tot.getDouble(9);
                riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                riga.Gruppo = gruppo;

                String valore = "";
                if (statPerOra)
                    valore = acc_tot.getString(13);

                riga.Quantita = 1;
                result.add(riga);

            }

            if (!(acc_tot.getDouble(10) == 0)) {
                String descrizione = "";
                RigaStatistica riga = null;
                if (statPerOra) {
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot, 13, builder, " - ");
                    descrizione = builder.append(descrizioni[15]).toString();
                } else
                    descrizione = descrizioni[15];

                double totale = acc_tot.getDouble(10);
                riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                riga.Gruppo = gruppo;

                String valore = "";
                if (statPerOra)
                    valore = acc_tot.getString(13);
                riga.Quantita = 1;
                result.add(riga);

            }

            if (!(acc_tot.getDouble(11) == 0)) {
                String descrizione = "";
                RigaStatistica riga = null;
                if (statPerOra) {
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot, 13, builder, " - ");
                    descrizione = builder.append(descrizioni[16]).toString();
                } else
                    descrizione = descrizioni[16];

                double totale = acc_tot.getDouble(11);
                riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                riga.Gruppo = gruppo;

                String valore = "";
                if (statPerOra)
                    valore = acc_tot.getString(13);
                riga.Quantita = 1;
                result.add(riga);

            }

            acc_tot.moveToNext();
        }

        // Each cursor is closed before the next query opens, so at most one is open at a time.
        if (!acc_tot.isClosed())
            acc_tot.close();


        // pre-bills are totalled separately from the payments
        if (ok_cucina) {
            // This query runs only when preconto was in the requested list. It reads the pre-bill
            // amount without the split by payment type.
            String query_tot_precontiNoPayment = "";
            if (statPerOra)
                query_tot_precontiNoPayment =
                        "select sum(ImportoTotaleIVA1),ImportoTotaleIVA1  ,strftime ('%H',s.data) ora ";
            else
                query_tot_precontiNoPayment = "select sum(ImportoTotaleIVA1),ImportoTotaleIVA1 ";

            if (StaticState.UsaOraSuStat)
                query_tot_precontiNoPayment = DateFieldSetter.withDocumentType( BuilderAppender.append( query_tot_precontiNoPayment
                        ,
                        " FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti "
                                + " WHERE (stornato is null or UPPER(stornato) = 'FALSE') and  Documento ='")
                        ,TipoDocumento.preconto, "' and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) "
                        + "AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ");
            else
                query_tot_precontiNoPayment = DateFieldSetter.withDocumentType( BuilderAppender.append( query_tot_precontiNoPayment
                        ,
                        " FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti "
                                + " WHERE (stornato is null or UPPER(stornato) = 'FALSE') and  Documento "
                                + " ='")
                        ,TipoDocumento.preconto, "' and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) "
                        + "AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ");

            if (statPerOra)
                query_tot_precontiNoPayment = StringAppender.append(query_tot_precontiNoPayment, " group  by strftime ('%H',s.data) order by ora ");


            Cursor acc_tot_precontiNoPayment = db.rawQuery(
                    query_tot_precontiNoPayment, StaticState.UsaOraSuStat?getStatRangeDateTimeParams(dataincasso, dataDa):getStatRangeParams(dataincasso, dataDa));

            acc_tot_precontiNoPayment.moveToFirst();
            // Only the first row of this cursor is read. Outside per-hour mode the query has no
            // GROUP BY, so that row is the single total.
            if (!acc_tot_precontiNoPayment.isAfterLast()) {
                String descrizione = "";
                RigaStatistica riga = null;


                double totale = acc_tot_precontiNoPayment.getDouble(0);

                if (totale != 0) {
                    if (statPerOra) {
                        StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                        // The hour is column 2 in this query, not column 13 as in the payment
                        // query.
                        KeyboardHelper.appendColumn(acc_tot_precontiNoPayment, 2, builder, " - ");
                        descrizione = builder.append(descrizioni[8]).toString();
                    } else
                        descrizione = descrizioni[8];

                    // Pre-bill rows leave Gruppo and Quantita as the constructor sets them.
                    riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                    result.add(riga);
                }
            }


            if (!acc_tot_precontiNoPayment.isClosed())
                acc_tot_precontiNoPayment.close();


        }

        // withdrawals
        String query_giroConti = "";
        // Outside per-hour mode there is no GROUP BY, so each withdrawal record becomes its own
        // row. In per-hour mode, column 2 holds the hourly sum and column 3 the hour.
        if (statPerOra)
            query_giroConti = "select ImportoTotaleIVA1, CausaleMagazzino  , sum(ImportoTotaleIVA1),strftime ('%H',s.data) ora ";
        else
            query_giroConti = "select ImportoTotaleIVA1, CausaleMagazzino ";

        if (StaticState.UsaOraSuStat)
            query_giroConti = DateFieldSetter.withDocumentType( BuilderAppender.append( query_giroConti
                    , " FROM storicoconti s  "
                            + " WHERE  "
                            + " Documento "
                            + " ='")
                    ,TipoDocumento.prelievo, "' and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) "
                    + "AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ");
        else
            query_giroConti = DateFieldSetter.withDocumentType( BuilderAppender.append( query_giroConti
                    , " FROM storicoconti s  "
                            + " WHERE  "
                            + " Documento "
                            + " ='")
                    ,TipoDocumento.prelievo, "' and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) "
                    + "AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ");

        if (statPerOra)
            query_giroConti = StringAppender.append(query_giroConti, " group  by strftime ('%H',s.data) order by ora ");

        Cursor acc_tot_giroConti = db.rawQuery(query_giroConti, StaticState.UsaOraSuStat?getStatRangeDateTimeParams(dataincasso, dataDa):getStatRangeParams(dataincasso, dataDa));

        acc_tot_giroConti.moveToFirst();
        while (!acc_tot_giroConti.isAfterLast()) {
            String descrizione = "";
            RigaStatistica riga = null;
            String valore = "";

            // The amount column depends on the mode: the raw amount is column 0, the hourly sum is
            // column 2.
            double totale = (statPerOra ? acc_tot_giroConti.getDouble(2) : acc_tot_giroConti.getDouble(0));

            if (totale != 0) {
                if (statPerOra) {
                    StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                    KeyboardHelper.appendColumn(acc_tot_giroConti, 3, builder, " - ");
                    descrizione = builder.append(descrizioni[5]).toString();
                } else
                    descrizione = descrizioni[5];

                // Outside per-hour mode the label gets ": " plus CausaleMagazzino, so records with
                // different causali stay apart.
                riga = new RigaStatistica(descrizione + (statPerOra ? "" : StringBuilderFactory.createStringBuilder(": ").append(acc_tot_giroConti.getString(1)).toString()), 0, totale, 0, 0);
                // Gruppo is the plain description, so all withdrawals share one group whatever
                // their causale.
                riga.Gruppo = descrizioni[5];

                result.add(riga);
            }

            acc_tot_giroConti.moveToNext();
        }

        if (!acc_tot_giroConti.isClosed())
            acc_tot_giroConti.close();


        // deposits
        String query_Versamenti = "";
        if (statPerOra)
            query_Versamenti = "select ImportoTotaleIVA1, CausaleMagazzino  , sum(ImportoTotaleIVA1),strftime ('%H',s.data) ora ";
        else
            query_Versamenti = "select ImportoTotaleIVA1, CausaleMagazzino ";

        if (StaticState.UsaOraSuStat)
            query_Versamenti = DateFieldSetter.withDocumentType( BuilderAppender.append( query_Versamenti
                    , " FROM storicoconti s  "
                            + " WHERE  "
                            + " Documento "
                            + " ='")
                    ,TipoDocumento.versamento, "' and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) "
                    + "AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ");
        else
            query_Versamenti = DateFieldSetter.withDocumentType( BuilderAppender.append( query_Versamenti
                    , " FROM storicoconti s  "
                            + " WHERE  "
                            + " Documento "
                            + " ='")
                    ,TipoDocumento.versamento, "' and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) "
                    + "AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ");

        if (statPerOra)
            query_Versamenti = StringAppender.append(query_Versamenti, " group  by strftime ('%H',s.data) order by ora ");

        Cursor acc_tot_Versamenti = db.rawQuery(query_Versamenti, StaticState.UsaOraSuStat?getStatRangeDateTimeParams(dataincasso, dataDa):getStatRangeParams(dataincasso, dataDa));

        acc_tot_Versamenti.moveToFirst();
        while (!acc_tot_Versamenti.isAfterLast()) {
            String descrizione = "";
            RigaStatistica riga = null;
            String valore = "";

            double totale = (statPerOra ? acc_tot_Versamenti.getDouble(2) : acc_tot_Versamenti.getDouble(0));
            // Only positive deposit totals produce a row. Zero and negative totals are dropped,
            // while withdrawals keep negative totals.
            if (totale > 0) {
                if (totale != 0) {
                    if (statPerOra) {
                        StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                        KeyboardHelper.appendColumn(acc_tot_Versamenti, 3, builder, " - ");
                        descrizione = builder.append(descrizioni[6]).toString();
                    } else
                        descrizione = descrizioni[6];

                    riga = new RigaStatistica(descrizione + (statPerOra ? "" : StringBuilderFactory.createStringBuilder(": ").append(acc_tot_Versamenti.getString(1)).toString()), 0, totale, 0, 0);
                    // Like withdrawals, all deposits share the plain description as Gruppo.
                    riga.Gruppo = descrizioni[6];
                    result.add(riga);
                }
            }

            acc_tot_Versamenti.moveToNext();
        }

        if (!acc_tot_Versamenti.isClosed())
            acc_tot_Versamenti.close();

        // monopoly items sold outside a bill
        String query_tot_monopolio = "";

        // Monopoly items are read from dettaglistoricomonopoli and summed as printed price times
        // quantity per ID_Tipo. In per-hour mode they are also split by hour.
        if (statPerOra)
            query_tot_monopolio = "SELECT SUM (prezzostampato *quantita) totale,  ID_Tipo  ,strftime ('%H',d.data) ora ";
        else
            query_tot_monopolio = "SELECT SUM (prezzostampato *quantita) totale,  ID_Tipo ";

        // ID_StoricoConti below zero selects the items not tied to a bill. The date filter below
        // uses d.Data because no storicoconti row is joined.
        query_tot_monopolio = StringAppender.append(StringAppender.append(query_tot_monopolio, "FROM dettaglistoricomonopoli d "),
                "WHERE ID_StoricoConti < 0");
        if (StaticState.UsaOraSuStat)

            query_tot_monopolio = StringAppender.append(query_tot_monopolio, " AND strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) "
                    + "AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ");
        else
            query_tot_monopolio = StringAppender.append(query_tot_monopolio, " AND strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) "
                    + "AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ");

        if (statPerOra)
            query_tot_monopolio = StringAppender.append(query_tot_monopolio, " group  by ID_Tipo, strftime ('%H',d.Data) order by ora ");
        else
            query_tot_monopolio = StringAppender.append(query_tot_monopolio, " group  by ID_Tipo");

        Cursor acc_tot_monopolio = db.rawQuery(query_tot_monopolio,  StaticState.UsaOraSuStat?getStatRangeDateTimeParams(dataincasso, dataDa):getStatRangeParams(dataincasso, dataDa));

        // The type list is loaded once and indexed by ID_Tipo inside the loop.
        ArrayList<ArticoliMonopolioType> monopolioType = ArchiviGrattaActivityNew.getMonopolioType(resources);

        acc_tot_monopolio.moveToFirst();
        while (!acc_tot_monopolio.isAfterLast()) {
            String descrizione = "";
            RigaStatistica riga = null;
            String valore = "";
            double totale = acc_tot_monopolio.getDouble(0);

            if (totale != 0) {
                // ID_Tipo 0 uses descrizioni[9]. A value of 1 or more indexes monopolioType one
                // lower: ID_Tipo 3 reads entry 2. ID_Tipo must not exceed the size of that list.
                if (acc_tot_monopolio.getInt(1) == 0)
                {
                    if (statPerOra) {
                        StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                        KeyboardHelper.appendColumn(acc_tot_monopolio, 2, builder, " - ");
                        descrizione = builder.append(descrizioni[9]).toString();
                    } else
                        descrizione = descrizioni[9];

                    riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                    riga.Gruppo = descrizioni[9];
                }
                else if (acc_tot_monopolio.getInt(1) >= 1)
                {
                    if (statPerOra) {
                        StringBuilder builder = StringBuilderFactory.createStringBuilder("H:");
                        KeyboardHelper.appendColumn(acc_tot_monopolio, 2, builder, " - ");
                        descrizione = builder.append(descrizioni[10]).toString();
                    } else
                        descrizione = descrizioni[10];

                    riga = new RigaStatistica(descrizione, 0, totale, 0, 0);
                    // This replaces the descrizioni[10] label built just above with the type's own
                    // description, repeating the "H:<hour> - " prefix in per-hour mode.
                    riga.Descrizione = statPerOra? StringBuilderFactory.createStringBuilder("H:").append(acc_tot_monopolio.getString(2)).append(" - ").append(monopolioType.get(acc_tot_monopolio.getInt(1) - 1).getDesc()).toString():
                            monopolioType.get(acc_tot_monopolio.getInt(1) - 1).getDesc();
                    // Gruppo is the type description, so items of the same type group together
                    // across hours.
                    riga.Gruppo = monopolioType.get(acc_tot_monopolio.getInt(1) - 1).getDesc();
                }

                result.add(riga);
            }
            acc_tot_monopolio.moveToNext();
        }

        if (!acc_tot_monopolio.isClosed())
            acc_tot_monopolio.close();

        // The final order comes from RigaStatistica's natural ordering, not from the ORDER BY
        // clauses of the queries, so "order by ora" does not decide the output order on its own.
        Collections.sort(result);
        return result;
    }

}

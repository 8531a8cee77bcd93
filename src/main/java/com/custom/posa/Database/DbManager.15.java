package com.custom.posa.Database;
import android.content.res.Resources;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaGraficoStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import unnamed.PrinterMessageUtils;
import unnamed.DatePickerButtonListener;
import unnamed.StringAppender;

public class DbManager
{
    public DbWrapper db;                            //Il riferimento al database


    /**
     * Returns one row per document type, and also per hour when RaggruppaPerOra is set.
     * TipiDocumento is pasted into IN (...), so it must already be a comma-separated list of
     * quoted SQL values.
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoFatturatoTotaleDettaglio(Calendar Da, Calendar A, boolean RaggruppaPerOra, String TipiDocumento, Resources mResources) {
        // coalesce turns a NULL in the later payment columns into 0. A NULL in any of the first
        // six columns makes that row's sum NULL, and SUM skips it. ChipCard and custom_pay are
        // scaled by 0.01 before they are added.
        String sql = "select documento, SUM(p.buonosconto+p.contanti+p.credito+p.bancomat+p.buonipasto+p.CarteDICredito+coalesce(p.satispay,0)+coalesce(p.sisalpay,0)+coalesce(p.pagamento_bonifico,0)+coalesce(p.sconto_a_pagare, 0)+coalesce(p.postepay,0)+coalesce(p.CreditoServizi,0)+coalesce(p.rounded,0)+coalesce(p.ChipCard*0.01, 0)+coalesce(p.custom_pay*0.01, 0)), COUNT(id_storicoconti)   ,strftime ('%H',data) ora ";
        if(!RaggruppaPerOra)
            sql = "select documento, SUM(p.buonosconto+p.contanti+p.credito+p.bancomat+p.buonipasto+p.CarteDICredito+coalesce(p.satispay,0)+coalesce(p.sisalpay,0)+coalesce(p.pagamento_bonifico,0)+coalesce(p.sconto_a_pagare, 0)+coalesce(p.postepay,0)+coalesce(p.CreditoServizi,0)+coalesce(p.rounded,0)+coalesce(p.ChipCard*0.01, 0)+coalesce(p.custom_pay*0.01, 0)), COUNT(id_storicoconti)  ";


        // With UsaOraSuStat the range is compared down to the minute using date-time parameters;
        // otherwise only the day is compared, so the whole day of A is included.
        if(StaticState.UsaOraSuStat) {
            sql = sql + " FROM pagamenti p" +
                    "\tINNER JOIN  storicoconti s" +
                    "\tON  p.ID_Pagamenti=s.ID_Pagamenti " +
                    " WHERE Documento  in(" + TipiDocumento + ") " +
                    " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) " +
                    "AND (s.Card IS NULL OR s.Card = 0) ";

            sql = sql + " GROUP BY documento";
            if (RaggruppaPerOra)
                sql = sql + "  ,strftime ('%H',data) order by ora ";
        }
        else {
            sql = sql + " FROM pagamenti p" +
                    "\tINNER JOIN  storicoconti s" +
                    "\tON  p.ID_Pagamenti=s.ID_Pagamenti " +
                    "WHERE Documento  in(" + TipiDocumento + ") " +
                    "and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) " +
                    "AND (s.Card IS NULL OR s.Card = 0) ";

            sql = sql + " GROUP BY documento";
            if (RaggruppaPerOra)
                sql = sql + "  ,strftime ('%H',data) order by ora ";
        }
        Cursor TmpRecord;
        if(StaticState.UsaOraSuStat)
            TmpRecord = db.rawQuery(sql, getStatRangeDateTimeParams(Da, A));
        else
            TmpRecord = db.rawQuery(sql, getStatRangeParams(Da, A));
        TmpRecord.moveToFirst();

        LinkedList<RigaGraficoStatistica> RT = new LinkedList<RigaGraficoStatistica>();

        while (!TmpRecord.isAfterLast())
        {
            RigaGraficoStatistica ds = new RigaGraficoStatistica();
            ds.Id = 0;
            // Column 3 (ora) exists only when grouping by hour. With the "H:" prefix none of the
            // document names below match, so the raw text is kept.
            ds.Descrizione = RaggruppaPerOra?"H:" + TmpRecord.getString(3) + " - " + TmpRecord.getString(0): TmpRecord.getString(0);
            ds.Importo = Converti.ArrotondaEccessoDouble( TmpRecord.getDouble(1));
            // COUNT never returns NULL, so the parse always gets a number.
            ds.Quantita = Double.parseDouble(TmpRecord.getString(2));
            if(RaggruppaPerOra)
                ds.FasciaOraria = TmpRecord.getString(3);
            // A document type not listed below keeps its raw name from the database.
            if(ds.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.preconto.toString()))
                ds.Descrizione = mResources.getString(R.string.PRECONTO);
            else
                if(ds.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.scontrino.toString()))
                    ds.Descrizione = mResources.getString(R.string.SCONTRINO);
                else
                    if(ds.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.fattura.toString()))
                        ds.Descrizione = mResources.getString(R.string.FATTURA);
                    else
                        if(ds.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.fattura_buoni_pasto.toString()))
                            ds.Descrizione = mResources.getString(R.string.FATTURA_BUONI_PASTO);
                        else
                            if(ds.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.fattura_riepilogativa.toString()))
                                ds.Descrizione = mResources.getString(R.string.FATTURA_RIEPILOGATIVA);
                            else
                                if(ds.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.prelievo.toString()))
                                    ds.Descrizione = mResources.getString(R.string.prelievo);
                                else
                                    if(ds.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.versamento.toString()))
                                        ds.Descrizione = mResources.getString(R.string.versamento);
                                    else
                                        if(ds.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.buonoSconto.toString()))
                                            ds.Descrizione = mResources.getString(R.string.buono_sconto);
                                        else
                                            if(ds.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.scontrino_dematerializzato.toString()))
                                                ds.Descrizione = mResources.getString(R.string.dema_ticket);


            RT.add(ds);

            TmpRecord.moveToNext();
        }
        // The cursor is closed before returning; the list holds copies of the values read.
        if(!TmpRecord.isClosed())
            TmpRecord.close();
        return RT;
    }

    /**
     * Returns one row per VAT rate and document type, or null when the total is zero. Totale is
     * the expected grand total in hundredths.
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoIva(Calendar Da, Calendar A, String TipiDocumento,int Totale) {
        String sql =
                "SELECT   " +
                        "IvaStorica,   " +
                        "SUM(d.Prezzonettoscontato *quantita) totale,   " +
                        "SUM(Quantita),   " +
                        "SUM(       " +
                        "CASE           " +
                        "WHEN ((p.Credito<>0.0 AND s.cliente>0) AND p.BuoniPasto<>0.0) AND d.Documento<>'"+Scontrino.TipoDocumento.fattura.toString()+
                        "'          \tTHEN ( d.prezzonettoscontato *quantita / ((100 + IvaStorica)/100) )/100* (100- ((p.Credito+p.buonipasto) *100.0/ s.ImportoTotaleIVA1))" +
                        "           WHEN ((p.Credito<>0.0 AND (s.cliente IS NULL OR s.cliente <= 0)) AND p.BuoniPasto<>0.0) AND d.Documento<>'"+Scontrino.TipoDocumento.fattura.toString()+
                        "'          \tTHEN ( d.prezzonettoscontato *quantita / ((100 + IvaStorica)/100) )/100* (100- ((p.buonipasto) *100.0/ s.ImportoTotaleIVA1))" +
                        "           WHEN ((p.Credito IS NULL OR p.Credito = 0.0) AND p.BuoniPasto<>0.0) AND d.Documento<>'"+Scontrino.TipoDocumento.fattura.toString()+
                        "'          \tTHEN ( d.prezzonettoscontato *quantita / ((100 + IvaStorica)/100) )/100* (100- ((p.buonipasto) *100.0/ s.ImportoTotaleIVA1))" +
                        "           WHEN ((p.Credito<>0.0 AND s.cliente>0) AND (p.BuoniPasto IS NULL OR p.BuoniPasto = 0.0)) AND d.Documento<>'"+Scontrino.TipoDocumento.fattura.toString()+

                        "'          \tTHEN ( d.prezzonettoscontato *quantita / ((100 + IvaStorica)/100) )/100* (100- ((p.Credito) *100.0/ s.ImportoTotaleIVA1))" +
                        "           ELSE d.prezzonettoscontato *quantita / ((100 + IvaStorica)/100)       END ) imponibile_spalmato," +
                        "  (  " +
                        "CASE  " +
                        "WHEN s.cliente>0  " +
                        "THEN p.contanti+p.CarteDICredito+ p.bancomat+coalesce(p.satispay,0)+coalesce(p.sisalpay,0)+coalesce(p.pagamento_bonifico,0)+coalesce(p.postepay,0)  " +
                        "ELSE p.contanti+p.CarteDICredito+ p.bancomat+p.credito+coalesce(p.satispay,0)+coalesce(p.sisalpay,0)+coalesce(p.pagamento_bonifico,0)+coalesce(p.postepay,0)  END" +
                        ") totale_stat, " +
                        "d.Documento  " +
                        "FROM   " +
                        "\tdettaglistoricoconti d  " +
                        "JOIN   storicoconti s  " +
                        "ON   " +
                        "\td.id_storicoconti = s.id_storicoconti  " +
                        "JOIN    pagamenti p  " +
                        "ON    s.id_pagamenti=p.id_pagamenti  " +
                        "LEFT JOIN    articoli a  " +
                        "ON    d.ArticoloOrdinato = a.ID_Articoli  " +
                        "WHERE    d.tiporiga=0  AND d.Documento IN(" + TipiDocumento + ")";
        if(StaticState.UsaOraSuStat)
            sql += " AND strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da)" +
                    " " +
                    " AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a)" +
                    " " +
                    " AND d.articoloordinato >0 " +
                    " OR " +
                    " d.descrizione='Coupon'" +
                    " " +
                    " GROUP BY    IvaStorica, d.Documento";
        else
            sql += " AND strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da)" +
                    " " +
                    " AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a)" +
                    " " +
                    " AND d.articoloordinato >0 " +
                    " OR " +
                    " d.descrizione='Coupon'" +
                    " " +
                    " GROUP BY    IvaStorica, d.Documento ";

        Map<String, RigaGraficoStatistica> LCR = new LinkedHashMap<String, RigaGraficoStatistica>();

        Cursor TmpRecord;
        if(StaticState.UsaOraSuStat)
            TmpRecord = db.rawQuery(sql, getStatRangeDateTimeParams(Da, A));
        else
            TmpRecord = db.rawQuery(sql, getStatRangeParams(Da, A));
        TmpRecord.moveToFirst();


        while (!TmpRecord.isAfterLast()) {
            RigaGraficoStatistica ds = new RigaGraficoStatistica();

            ds.Data = TmpRecord.getString(0);
            ds.Descrizione = (TmpRecord.getString(0)) + " %";
            double Importo = TmpRecord.getDouble(3);
            double Perc = TmpRecord.getDouble(0);

            // Column 3 is the taxable amount after payment spreading; it is grossed up by the rate
            // held in column 0. For example, 100.00 at 22 gives 122.00.
            ds.Importo =Importo * (((Perc ) / 100) + 1);

            double Qta = TmpRecord.isNull(2)?0.0:Double.parseDouble(TmpRecord.getString(2));
            ds.Quantita = Qta;
            double tot = TmpRecord.getDouble(4);
            ds.Gruppo = TmpRecord.getString(5).replaceAll("\\s+","").toUpperCase();
            // Rows whose grossed amount is zero are dropped. The key is rate|document, and GROUP
            // BY IvaStorica, d.Documento makes each key unique, so no row overwrites another.
            if(ds.Importo!=0)
                LCR.put(TmpRecord.getString(0) + "|"+TmpRecord.getString(5), ds);


            TmpRecord.moveToNext();
        }

        if(!TmpRecord.isClosed())
            TmpRecord.close();

        int corr = 0;
        for (Map.Entry<String, RigaGraficoStatistica> entry : LCR.entrySet()) {
            // corr is the total of all kept rows, in integer hundredths.
            corr += (int) Converti.doubleToAbsoluteInteger(entry.getValue().Importo,2);
        }

        LinkedList<RigaGraficoStatistica> RT = new LinkedList<>();
        // When the rows add up to zero the method returns null, not an empty list, so callers must
        // check for null.
        if(corr==0)
            RT = null;
        else
            RT.addAll(LCR.values());
        if(RT!=null) {
            // The sort decides which row is RT.get(0) and so absorbs the rounding difference;
            // RigaGraficoStatistica must be Comparable for this call.
            Collections.sort(RT);
            // Differenze di arrotondamento fino a 5 centesimi vengono assorbite dalla prima riga
            if(corr!=Totale)
            {
                // The first row is changed by a = corr - Totale hundredths. For example, corr
                // 12205 and Totale 12203 give a = 2, so a first row of 50.00 becomes 49.98. A
                // difference above 5 is left as it is. Totale must be in hundredths like corr.
                int a = corr - Totale;
                int b = Math.abs(a);
                if(b<=5) {
                    long da_eliminare = Converti.doubleToAbsoluteInteger(RT.get(0).Importo, 2);
                    RT.get(0).Importo = Converti.longToRelativeDouble(da_eliminare - a,2);
                }
            }
            // Scorporo dell'IVA dal totale in base all'aliquota
            for (int i = 0; i < RT.size(); i++) {
                long impo = Converti.doubleToAbsoluteInteger(RT.get(i).Importo,2);
                double data = 0.0;
                try {
                    // Data holds the rate text from column 0; if it does not parse, the rate
                    // counts as 0 and the whole amount becomes imponibile.
                    data = Double.parseDouble(RT.get(i).Data);
                } catch (NumberFormatException e) {
                    data = 0.0;
                }
                // The rate is taken in hundredths of a percent, so 22 becomes 2200 and 10 becomes
                // 1000, matching the 10000 used for 100% below.
                long aliquota = Converti.doubleToAbsoluteInteger(data,2);
                long imponibile =0;
                long iva = 0;
                if(aliquota!=0) {
                    // Integer division truncates, so any leftover hundredth goes to iva. For
                    // example, impo 12200 at aliquota 2200 gives imponibile 12200*10000/12200 =
                    // 10000 and iva 2200.
                    imponibile = Math.abs(impo * 10000) / (aliquota + 10000);
                    iva = impo - imponibile;
                }
                else
                    imponibile = impo;
                RT.get(i).Imponibile = Converti.integerToRelativeDouble((int) imponibile,2);
                RT.get(i).Iva = Converti.integerToRelativeDouble((int) iva,2);
            }
        }
        return RT;
    }

    /**
     * Da, A and TipiDocumento play no part in the query. Imponibile carries QuantitaMinima and
     * Importo carries Giacenza.
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoMagazzino(Calendar Da, Calendar A, String TipiDocumento, int TipoGiacenza) {
        // Deleted and CategoriaIngrediente are compared with the text 'FALSE'; ingredient
        // categories are left out.
        String sql = "select a.Descrizione, a.QuantitaMinima, a.Giacenza from articoli a" +
                " where Deleted = 'FALSE' AND (select CategoriaIngrediente from categorie where  ID_Categorie=a.Categoria) = 'FALSE'" +
                " order by a.ID_Articoli";


        Cursor TmpRecord;

        TmpRecord = db.rawQuery(sql, null);
        TmpRecord.moveToFirst();

        LinkedList<RigaGraficoStatistica> RT = new LinkedList<RigaGraficoStatistica>();

        while (!TmpRecord.isAfterLast())
        {
            RigaGraficoStatistica ds = new RigaGraficoStatistica();

            ds.Descrizione = TmpRecord.getString(0);
            ds.Imponibile =  TmpRecord.getDouble(1);
            double Giac =  TmpRecord.getDouble(2);
            ds.Importo = Giac;

            // TipoGiacenza 0 keeps all items, 1 keeps items with a minimum set, and 2 keeps items
            // below their minimum. Any other value returns an empty list.
            if(TipoGiacenza == 0) //Tutte
                RT.add(ds);
            else
                if(TipoGiacenza == 1  && ds.Imponibile!=0) //Monitorate
                    RT.add(ds);
                else
                    if(TipoGiacenza == 2  && (ds.Imponibile!=0 && Giac<ds.Imponibile)) //Da riordinare
                        RT.add(ds);

            TmpRecord.moveToNext();
        }
        if(!TmpRecord.isClosed())
            TmpRecord.close();
        return RT;
    }

    public LinkedList<RigaGraficoStatistica> StatGraficoMaggiorazioni(Calendar Da, Calendar A,Reparti mCategoria, boolean RaggruppaPerOra,String TipiDocumento) {
        String sql;
        if(RaggruppaPerOra)
        {
            sql = "SELECT a.Reparto,c.descrizione, SUM(ROUND(d.Prezzo,2)*quantita) as lordo, sum(PrezzoNettoScontato *Quantita) as scontato,  (quantita) AS quantita" +
                    "  ,strftime ('%H',d.data) ora ";
        }
        else
        {
            sql = "SELECT a.Reparto,c.descrizione, SUM(ROUND(d.Prezzo,2)*quantita) as lordo, sum(PrezzoNettoScontato *Quantita) as scontato,  (quantita) AS quantita ";
        }
        if(StaticState.UsaOraSuStat) {
            sql = sql + " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti" +
                    " WHERE d.ArticoloOrdinato > 0 and Documento  in(" + TipiDocumento + ") and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a)" +
                    " ";
        }
        else
        {
            sql = sql + " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join categorie c on a.Reparto = c.ID_Reparti" +
                    " WHERE d.ArticoloOrdinato > 0 and Documento  in(" + TipiDocumento + ") and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a)" +
                    " ";
        }
        if(mCategoria!=null)
            if(mCategoria.ID_Reparti>0)
                sql +=  " and a.Reparto in (" +  getRepartiIdsString(mCategoria.ID_Reparti) + " )";

        // Only lines priced above list and without "negvar" in Note count. Rows are grouped per
        // department, and per hour too when RaggruppaPerOra is set.
        sql = sql + " AND tiporiga=0 AND d.Note NOT LIKE '%negvar%' AND CAST(prezzonettoscontato AS DECIMAL) > CAST(d.prezzo AS DECIMAL) GROUP BY a.Reparto";

        if(RaggruppaPerOra)
            sql += " ,strftime('%H',d.data) order by ora , a.Reparto ";

        Cursor TmpRecord;

        if(StaticState.UsaOraSuStat)
            TmpRecord = db.rawQuery(sql, getStatRangeDateTimeParams(Da, A));
        else
            TmpRecord = db.rawQuery(sql, getStatRangeParams(Da, A));
        TmpRecord.moveToFirst();

        LinkedList<RigaGraficoStatistica> RT = new LinkedList<RigaGraficoStatistica>();
        int corr = 0;
        while (!TmpRecord.isAfterLast())
        {
            RigaGraficoStatistica ds = new RigaGraficoStatistica();

            ds.Id = TmpRecord.getInt(0);
            if(!RaggruppaPerOra)
                ds.Descrizione = TmpRecord.getString(1);
            else
                ds.Descrizione = "H:" + TmpRecord.getString(5) + " - " + TmpRecord.getString(1);


            long _TotaleConvert = (long)Converti.doubleToAbsoluteInteger(TmpRecord.getDouble(2),2);
            long _TotalePagamentoConvert = (long)Converti.doubleToAbsoluteInteger(TmpRecord.getDouble(3),2);

            // Markup in hundredths: lordo 10.00 and scontato 10.50 give 1050 - 1000 = 50, stored
            // as 0.50.
            long Maggiorazione = _TotalePagamentoConvert - _TotaleConvert;

            // corr adds up every markup, including those that are not positive and so are not
            // added to RT below.
            corr += Maggiorazione;
            ds.Importo = Converti.longToRelativeDouble(Maggiorazione,2);
            ds.Quantita = Double.parseDouble(TmpRecord.getString(4));

            if(RaggruppaPerOra)
                ds.FasciaOraria = TmpRecord.getString(5);

            if(ds.Importo>0)
                RT.add(ds);

            TmpRecord.moveToNext();
        }
        if(!TmpRecord.isClosed())
            TmpRecord.close();


        // The reference total is the sum of absolute prices of lines with tiporiga 6 to 9.
        sql = "SELECT SUM(ABS(d.Prezzo)) as MaggiorazioneReale ";
        if(StaticState.UsaOraSuStat) {
            sql = sql + " FROM dettaglistoricoconti d  WHERE tiporiga in(6,7,8,9) and Documento  in(" + TipiDocumento + ") and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a)" +
                    " ";


        }
        else
        {
            sql = sql + " FROM dettaglistoricoconti d  WHERE tiporiga in(6,7,8,9) and Documento  in(" + TipiDocumento + ") and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a)" +
                    " ";
        }

        TmpRecord = db.rawQuery(sql, StaticState.UsaOraSuStat?getStatRangeDateTimeParams(Da, A):getStatRangeParams(Da, A));
        TmpRecord.moveToFirst();
        int GetMaggiorazioni = 0;
        while (!TmpRecord.isAfterLast())
        {
            int Maggiorazione = (int)Converti.doubleToAbsoluteInteger(TmpRecord.getDouble(0),2);
            GetMaggiorazioni += Maggiorazione;
            TmpRecord.moveToNext();
        }
        if(!TmpRecord.isClosed())
            TmpRecord.close();

        // Differenze di arrotondamento fino a 5 centesimi vengono assorbite dalla prima riga
        if(corr!=GetMaggiorazioni)
        {
            // An empty RT leaves the difference unapplied.
            if(RT.size()>0) {
                // Here the difference is GetMaggiorazioni - corr and is added to the first row in
                // query order, since RT is not sorted. For example, a reference of 300 and corr of
                // 297 raise the first row by 0.03.
                int a = GetMaggiorazioni - corr;
                int b = Math.abs(a);
                if (b <= 5) {
                    long primoImporto = Converti.doubleToAbsoluteInteger(RT.get(0).Importo, 2);
                    RT.get(0).Importo = Converti.longToRelativeDouble(primoImporto + a, 2);
                }
            }
        }



        return RT;
    }

    public LinkedList<RigaGraficoStatistica> StatGraficoResoPerArticolo(Calendar Da, Calendar A, boolean RaggruppaPerOra, String TipiDocumento) {
        LinkedList<RigaGraficoStatistica> RT = new LinkedList<RigaGraficoStatistica>();


         // Both calls run before the SQL is built, so the IN list below uses the reduced
         // TipiDocumento.
         TipiDocumento = PrinterMessageUtils.replaceDocumentTag(Scontrino.TipoDocumento.fattura_riepilogativa, new StringBuilder().append(",'"), "'", TipiDocumento, "");
         TipiDocumento = PrinterMessageUtils.replaceDocumentTag(Scontrino.TipoDocumento.fattura_buoni_pasto, new StringBuilder().append(",'"), "'", TipiDocumento, "");


        String sql = RaggruppaPerOra?"SELECT ArticoloOrdinato, d.Descrizione, SUM (prezzostampato *quantita) totale,  SUM( Quantita )  ,strftime ('%H',d.data) ora ":"SELECT ArticoloOrdinato, d.Descrizione, SUM (prezzostampato *quantita) totale,  SUM( Quantita ) ";

        if(StaticState.UsaOraSuStat){
            sql = sql + " FROM dettaglistoricoconti d " +
                    " WHERE d.tiporiga = 0   and d.Documento  in(" + TipiDocumento + ") and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a)" +
                    " ";
        }
        else
        {
            sql = sql + " FROM dettaglistoricoconti d " +
                    " WHERE d.tiporiga = 0  and d.Documento  in(" + TipiDocumento + ") and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a)" +
                    " ";
        }
        sql = StringAppender.append(sql, " GROUP BY ArticoloOrdinato");
         String Ordine = "";
        if(RaggruppaPerOra) {
            sql = StringAppender.append(sql, " ,strftime ('%H',d.data)   ");

            Ordine += " ora , d.Descrizione ";
        }


        // ORDER BY is added only with hour grouping; otherwise the row order is whatever SQLite
        // gives for the GROUP BY.
        if(!Ordine.equals("")) {
            sql = DatePickerButtonListener.concatThree(sql, " order by ", Ordine);
        }
        Cursor TmpRecord;
        if(StaticState.UsaOraSuStat)
            TmpRecord = db.rawQuery(sql, getStatRangeDateTimeParams(Da, A));
        else
            TmpRecord = db.rawQuery(sql, getStatRangeParams(Da, A));
        TmpRecord.moveToFirst();
        while (!TmpRecord.isAfterLast())
        {
            RigaGraficoStatistica ds = new RigaGraficoStatistica();
            ds.Id = TmpRecord.getInt(0);
            if(!RaggruppaPerOra)
                ds.Descrizione = TmpRecord.getString(1);
            else
                ds.FasciaOraria = TmpRecord.getString(4);
            // This chart rounds with ArrotondaDifettoDouble, while the total chart uses
            // ArrotondaEccessoDouble.
            ds.Importo = Converti.ArrotondaDifettoDouble(TmpRecord.getDouble(2));
            ds.Quantita = Double.parseDouble(TmpRecord.getString(3));

            // Articles with a zero or negative total are not returned.
            if(ds.Importo>0)
                RT.add(ds);


            TmpRecord.moveToNext();
        }
        if(!TmpRecord.isClosed())
            TmpRecord.close();


        return  RT;
    }
}

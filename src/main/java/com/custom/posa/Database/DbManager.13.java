package com.custom.posa.Database;

import com.custom.posa.ControlApplication;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaGraficoStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Builds chart rows of revenue statistics from the stored bill history. Every method returns a
 * sorted list whose amounts are meant to add up to the total the caller passes in.
 */
public class DbManager  {


    public  DbWrapper db;


    /**
     * Returns one row per customer, or one per customer and hour when RaggruppaPerOra is set.
     * Documenti is pasted into an SQL IN(...) list, so it must be a comma-separated list of quoted
     * document types. fatturatoTotale uses the same two-decimal integer scale that
     * doubleToAbsoluteInteger produces.
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoFatturatoPerCliente(Calendar da, Calendar a, boolean RaggruppaPerOra, String Documenti,int fatturatoTotale){
        int fatturatoTotaleAc = 0;
        LinkedList<RigaGraficoStatistica> ListaRigheGrafico = new LinkedList<RigaGraficoStatistica>();

        //tolgo la fattura riepilogativa dai documenti
        Documenti = Documenti.replace(",'" + Scontrino.TipoDocumento.fattura_riepilogativa + "'", "");
        //tolgo la fattura buoni pasto dai documenti
        Documenti = Documenti.replace(",'" + Scontrino.TipoDocumento.fattura_buoni_pasto + "'", "");

        String query ;

        // Column order matters. The reading loop takes id, name, amount and quantity from columns
        // 0 to 3, and the hour from column 4. The quantity CASE divides Quantita by qta_divisione
        // only when the divisor is above 1.
        if (RaggruppaPerOra) query = "select ID_DettagliStoricoConti, ClienteTMP, SUM(prezzonettoscontato *quantita) totale, SUM(  CASE     WHEN qta_divisione>1     THEN Quantita/qta_divisione     ELSE Quantita  END )  " +
                "  ,strftime ('%H', d.Data) ora ";
        else    query = "select ID_DettagliStoricoConti, ClienteTMP, SUM(prezzonettoscontato *quantita) totale, SUM(  CASE     WHEN qta_divisione>1     THEN Quantita/qta_divisione     ELSE Quantita  END ) ";



        // With UsaOraSuStat the range is compared to the minute, otherwise to the day. The
        // parameters passed to rawQuery come from the matching builder, so both choices must
        // change together.
        String sql = StaticState.UsaOraSuStat ?
                query + " from dettaglistoricoconti d JOIN storicoconti s ON d.ID_StoricoConti = s.ID_StoricoConti WHERE d.Documento  in(" + Documenti + ") and ArticoloOrdinato > 0 and " +
                        "strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) AND (s.Card IS NULL OR s.Card = 0) " +
                        " GROUP BY ClienteTMP"
                :    query + " from dettaglistoricoconti d JOIN storicoconti s ON d.ID_StoricoConti = s.ID_StoricoConti WHERE d.Documento  in(" + Documenti + ") and ArticoloOrdinato > 0 and " +
                "strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) AND (s.Card IS NULL OR s.Card = 0) " +
                " GROUP BY ClienteTMP";

        // The hour is appended to the GROUP BY, so each customer gets one row per hour, ordered by
        // hour.
        if (RaggruppaPerOra) sql+= " ,strftime ('%H', d.Data) order by ora ";

        Cursor cur = db.rawQuery(sql, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a):getStatRangeParams(da, a));
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            RigaGraficoStatistica r = new RigaGraficoStatistica();
            r.Id = cur.getInt(0);
            if (RaggruppaPerOra) r.FasciaOraria = cur.getString(4);
            // A null ClienteTMP becomes one row labelled with the NoCliente string.
            r.Descrizione = cur.getString(1)== null ? ControlApplication.getAppContext().getString(R.string.NoCliente) : cur.getString(1);
            r.Importo = Converti.ArrotondaDifettoDouble(cur.getDouble(2));
            r.Quantita = Double.parseDouble(cur.getString(3));
            // The accumulator uses each amount after rounding, so it adds up the values that are
            // actually shown.
            fatturatoTotaleAc+=Converti.doubleToAbsoluteInteger(r.Importo, 2);
            ListaRigheGrafico.add(r);
            cur.moveToNext();
        }
        if (!cur.isClosed()) {
            cur.close();
        }

        // Sorting comes before the rounding fix, so the fix always lands on the first row in
        // RigaGraficoStatistica's natural order.
        java.util.Collections.sort(ListaRigheGrafico);

        // piccole differenze di arrotondamento vengono assorbite dalla prima riga
        if (fatturatoTotaleAc != fatturatoTotale) {
            // For example, if the rows add up to 10001 and fatturatoTotale is 10000, delta is 1
            // and a first row of 5000 becomes 4999. A gap larger than 5 is left as it is.
            int deltaFatturato = fatturatoTotaleAc - fatturatoTotale;
            if (Math.abs(deltaFatturato)<= 5){
                long fatturatoDasistemare = Converti.doubleToAbsoluteInteger(ListaRigheGrafico.get(0).Importo, 2);
                ListaRigheGrafico.get(0).Importo = Converti.longToRelativeDouble(fatturatoDasistemare - deltaFatturato, 2);
            }
        }

        return ListaRigheGrafico;

    }


    /**
     * Same as the customer chart, but grouped by operator. An IdOperatore of 0 or less means all
     * operators. Rows that match no operator get the Banco label.
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoFatturatoPerOperatore(Calendar da, Calendar a,Operatore operatore, boolean RaggruppaPerOra, String Documenti,int fatturatoTotale){
        int fatturatoTotaleAc  = 0;

        LinkedList<RigaGraficoStatistica> ListaRigheGrafico = new LinkedList<RigaGraficoStatistica>();

        //tolgo la fattura riepilogativa dai documenti
        Documenti = Documenti.replace(",'" + Scontrino.TipoDocumento.fattura_riepilogativa + "'", "");
        //tolgo la fattura buoni pasto dai documenti
        Documenti = Documenti.replace(",'" + Scontrino.TipoDocumento.fattura_buoni_pasto + "'", "");

        String query;
        if (RaggruppaPerOra) query = "select Operatore,o.Nome, SUM(prezzonettoscontato *quantita) totale, SUM(  CASE     WHEN qta_divisione>1     THEN Quantita/qta_divisione     ELSE Quantita  END )  " +
                "  ,strftime ('%H',d.Data) ora ";
        else query = "select Operatore,o.Nome, SUM(prezzonettoscontato *quantita) totale, SUM(  CASE     WHEN qta_divisione>1     THEN Quantita/qta_divisione     ELSE Quantita  END ) ";



        String sql = StaticState.UsaOraSuStat ?
                query + " from dettaglistoricoconti d LEFT JOIN operatori o ON d.Operatore = o.ID_Operatori JOIN storicoconti s ON d.ID_StoricoConti = s.ID_StoricoConti  WHERE d.Documento  in(" + Documenti + ") and " +
                        "strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND  strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) AND (s.Card IS NULL OR s.Card = 0) "
                : query + " from dettaglistoricoconti d LEFT JOIN operatori o ON d.Operatore = o.ID_Operatori JOIN storicoconti s ON d.ID_StoricoConti = s.ID_StoricoConti  WHERE d.Documento  in(" + Documenti + ") and " +
                "strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND  strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) AND (s.Card IS NULL OR s.Card = 0) ";

        // The filter and the Tiporiga condition must be appended before GROUP BY, because anything
        // appended after it would land in the wrong clause.
        if (operatore.IdOperatore > 0) { sql+= " and Operatore = "  + operatore.IdOperatore + " "; }
        sql+= " and d.Tiporiga = 0 ";
        sql+= " GROUP BY Operatore";
        if (RaggruppaPerOra) sql+= " ,strftime ('%H',d.Data) order by ora ";


        Cursor cur = db.rawQuery(sql, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a):getStatRangeParams(da, a));
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            RigaGraficoStatistica r = new RigaGraficoStatistica();
            r.Id = cur.getInt(0);
            if (RaggruppaPerOra) r.FasciaOraria = cur.getString(4);
            r.Descrizione = cur.getString(1)== null ? ControlApplication.getAppContext().getString(R.string.Banco) : cur.getString(1);
            r.Importo = Converti.ArrotondaDifettoDouble(cur.getDouble(2));
            r.Quantita = Double.parseDouble(cur.getString(3));
            fatturatoTotaleAc+=Converti.doubleToAbsoluteInteger(r.Importo, 2);
            ListaRigheGrafico.add(r);
            cur.moveToNext();
        }
        if (!cur.isClosed()) {
            cur.close();
        }

        java.util.Collections.sort(ListaRigheGrafico);

        // piccole differenze di arrotondamento vengono assorbite dalla prima riga
        if (fatturatoTotaleAc != fatturatoTotale) {
            int deltaFatturato = fatturatoTotaleAc - fatturatoTotale;
            if (Math.abs(deltaFatturato)<= 5){
                long fatturatoDasistemare = Converti.doubleToAbsoluteInteger(ListaRigheGrafico.get(0).Importo, 2);
                ListaRigheGrafico.get(0).Importo = Converti.longToRelativeDouble(fatturatoDasistemare - deltaFatturato, 2);
            }
        }
        return ListaRigheGrafico;

    }


    /**
     * Revenue per department, using prezzostampato. It can also be split by hour and by one more
     * grouping: raggruppaPer 1 = operator, 2 = table, 3 = parent department, and any other value =
     * none. Rows from the department returned by getRepartoCotture are always excluded.
     */
    public LinkedList<RigaGraficoStatistica>  StatGraficoFatturatoPerRep(Calendar da, Calendar a, Reparti reparto, boolean RaggruppaPerOra,int raggruppaPer, String Documenti,int fatturatoTotale){
        int fatturatoTotaleAc = 0;

        Reparti repartoCotture = getRepartoCotture(true);

        LinkedList<RigaGraficoStatistica> ListaRigheGrafico = new LinkedList<RigaGraficoStatistica>();

        String query;

        if (RaggruppaPerOra) query = "SELECT a.Reparto, c.Descrizione,  SUM(prezzostampato * quantita) totale, SUM(  CASE     WHEN qta_divisione>1     THEN Quantita/qta_divisione     ELSE Quantita  END )  " +
                "  ,strftime ('%H',d.data) ora ";
        else query = "SELECT a.Reparto, c.Descrizione,  SUM(prezzostampato * quantita) totale, SUM(  CASE     WHEN qta_divisione>1     THEN Quantita/qta_divisione     ELSE Quantita  END ) ";

        // The extra column sits at index 4, or at index 5 when the hour takes index 4. The reading
        // loops depend on this position.
        if (raggruppaPer == 1)  query+= " ,o.Nome ";
        else if (raggruppaPer == 2) query+= " ,t.Descrizione ";
        else if (raggruppaPer == 3) query+= " ,rpParent.Descrizione ";

        // Each raggruppaPer value adds a select column, a join, a GROUP BY key and a sort key. All
        // four must stay in step.
        query+= " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti ";
        if (raggruppaPer == 1) query+= " left JOIN operatori o ON d.Operatore = o.ID_Operatori ";
        else if (raggruppaPer == 2) query+= " join storicoconti sc on sc.ID_StoricoConti = d.ID_StoricoConti left JOIN tavoli t ON sc.Tavolo = t.ID_Tavoli ";
        else if (raggruppaPer == 3) query+= " left join reparti rpParent on c.RepartoParent = rpParent.ID_Reparti ";

        query+= " JOIN storicoconti s ON s.ID_StoricoConti = d.ID_StoricoConti ";

        String sql = StaticState.UsaOraSuStat ? query+ " WHERE d.ArticoloOrdinato > 0 and d.Documento  in(" + Documenti + ") and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) "
                :    query + " WHERE d.ArticoloOrdinato > 0 and d.Documento  in(" + Documenti + ") and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ";

        // Keeps only the department IDs returned by getRepartiIdsString for the chosen department.
        if (reparto.ID_Reparti > 0){ sql+= " and a.Reparto in (" + getRepartiIdsString(reparto.ID_Reparti) + " )"; }

        if (repartoCotture != null && repartoCotture.ID_Reparti > 0){
            sql+= " and a.Reparto != ";
            sql +=  repartoCotture.ID_Reparti + " ";
        }

        sql+= " AND (s.Card IS NULL OR s.Card = 0)  ";

        sql+= "and d.tiporiga=0 GROUP BY a.Reparto ";


        String orderBy= "";
        if (RaggruppaPerOra){
            sql+= " ,strftime ('%H',d.data)  ";
            orderBy= " ora , a.Reparto";
        }
        if (raggruppaPer == 1) {
            sql+= " ,o.ID_Operatori ";
            // The grouping sort key goes before the hour, so rows are listed group by group and
            // then by hour.
            orderBy= " o.Nome " + (!orderBy.equals("") ? "," + orderBy : "");
        }
        else if (raggruppaPer == 2) {
            sql+= " ,t.ID_Tavoli ";
            orderBy= " t.Descrizione " + (!orderBy.equals("") ? "," + orderBy : "");
        }
        else if (raggruppaPer == 3) {
            sql+= " ,c.RepartoParent ";
            orderBy= " rpParent.Descrizione " + (!orderBy.equals("") ? "," + orderBy : "");
        }

        if (!orderBy.equals("")) sql+= " order by "+orderBy;
        Cursor cur = db.rawQuery(sql, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a):getStatRangeParams(da, a));
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            RigaGraficoStatistica r = new RigaGraficoStatistica();
            r.Id = cur.getInt(0);

            if (!RaggruppaPerOra){
                if (raggruppaPer > 0){
                    // When the group column is empty, the label falls back to Banco for operators
                    // and to "---" for tables and parent departments.
                    if (raggruppaPer == 1) r.Gruppo = ControlApplication.getAppContext().getString(R.string.Banco);
                    else  r.Gruppo = "---";
                    if (!isEmpty(cur.getString(4))) r.Gruppo = cur.getString(4);

                }
                r.Descrizione = cur.getString(1);
            }
            else{
                r.FasciaOraria = cur.getString(4);
                r.Descrizione = cur.getString(1);
                if (raggruppaPer > 0){
                    if (raggruppaPer == 1) r.Gruppo = ControlApplication.getAppContext().getString(R.string.Banco);
                    else  r.Gruppo = "---";
                    if (!isEmpty(cur.getString(5))) r.Gruppo = cur.getString(5);
                }
            }
            r.Importo = Converti.ArrotondaDifettoDouble(cur.getDouble(2));
            r.Quantita =  Double.parseDouble(cur.getString(3));

            fatturatoTotaleAc+=Converti.doubleToAbsoluteInteger(r.Importo, 2);

            ListaRigheGrafico.add(r);
            cur.moveToNext();
        }
        if (!cur.isClosed()) {
            cur.close();
        }

        //RIGHE SCONTO SENZA RIGA REPARTO----------------------------------------------------------------------------
        if (reparto.ID_Reparti <= 0) {
            String descriLineaTiket = getPreferences("DescriLineaTiket");
            // gli apici vengono raddoppiati perche' il testo finisce dentro un letterale SQL
            query = "SELECT d.ID_Reparto, '" + (descriLineaTiket == null ? null : descriLineaTiket.replace("'", "''")) +"', ";

            query+= "SUM(prezzostampato * quantita) totale, SUM(  CASE     WHEN qta_divisione>1     THEN Quantita/qta_divisione     ELSE Quantita  END ) ";

            if (RaggruppaPerOra) query+= " ,strftime ('%H',d.data) ora ";

            if (raggruppaPer == 1) query+= " ,o.Nome ";
            else if (raggruppaPer == 2) query+= " ,t.Descrizione ";
            else if (raggruppaPer == 3) query+= " ,rpParent.Descrizione ";

            query+= " FROM dettaglistoricoconti d ";
            if (raggruppaPer == 1) query+= " left JOIN operatori o ON d.Operatore = o.ID_Operatori ";
            else if (raggruppaPer == 2) query+= " join storicoconti sc on sc.ID_StoricoConti = d.ID_StoricoConti left JOIN tavoli t ON sc.Tavolo = t.ID_Tavoli ";
            else if (raggruppaPer == 3) query+= " left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti left join reparti rpParent on c.RepartoParent = rpParent.ID_Reparti ";

            // The ID is compared as a quoted text literal.
            if (StaticState.UsaOraSuStat) query+=" WHERE d.ArticoloOrdinato = 0 and d.Documento  in(" + Documenti + ") and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) and d.ID_Reparto = '" + Integer.toString (99998) + "' ";
            else query+=" WHERE d.ArticoloOrdinato = 0 and d.Documento  in(" + Documenti + ") and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) and d.ID_Reparto = '" + Integer.toString (99998) + "' ";

            // The grouping and ordering here mirror the department query, so both queries produce
            // rows with the same shape.
            query+= "and d.tiporiga=0 GROUP BY d.ID_Reparto ";

            orderBy= "";
            if (RaggruppaPerOra){
                query+= " ,strftime ('%H',d.data)  ";
                orderBy= " ora , d.ID_Reparto";
            }
            if (raggruppaPer == 1){
                query+= " ,o.ID_Operatori ";
                orderBy= " o.Nome " + (!orderBy.equals("") ? "," + orderBy : "");
            }
            else if (raggruppaPer == 2) {
                query+= " ,t.ID_Tavoli ";
                orderBy= " t.Descrizione " + (!orderBy.equals("") ? "," + orderBy : "");
            }
            else if (raggruppaPer == 3) {
                query+= " ,c.RepartoParent ";
                orderBy= " rpParent.Descrizione " + (!orderBy.equals("") ? "," + orderBy : "");
            }


            if (!orderBy.equals("")) query+= " order by "+orderBy;

            Cursor cur2 = db.rawQuery(query, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a):getStatRangeParams(da, a));
            cur2.moveToFirst();
            while (!cur2.isAfterLast()) {
                RigaGraficoStatistica r = new RigaGraficoStatistica();
                r.Id = cur2.getInt(0);
                if (!RaggruppaPerOra){
                    if (raggruppaPer > 0){
                        if (raggruppaPer == 1) r.Gruppo = ControlApplication.getAppContext().getString(R.string.Banco);
                        else  r.Gruppo = "---";
                        if (!isEmpty(cur2.getString(4))) r.Gruppo = cur2.getString(4);
                    }
                    r.Descrizione = cur2.getString(1);

                }
                else{
                    r.FasciaOraria = cur2.getString(4);
                    r.Descrizione = cur2.getString(1);
                    if (raggruppaPer > 0){
                        if (raggruppaPer == 1) r.Gruppo = ControlApplication.getAppContext().getString(R.string.Banco);
                        else  r.Gruppo = "---";
                        if (!isEmpty(cur2.getString(5))) r.Gruppo = cur2.getString(5);
                    }
                }
                r.Importo = Converti.ArrotondaDifettoDouble(cur2.getDouble(2));
                // Here the quantity is parsed as an integer, so the summed value must have no
                // fractional part.
                r.Quantita = Integer.parseInt(cur2.getString(3));

                fatturatoTotaleAc+=Converti.doubleToAbsoluteInteger(r.Importo, 2);

                ListaRigheGrafico.add(r);
                cur2.moveToNext();
            }
            if (!cur2.isClosed()) {
                cur2.close();
            }
        }

        // Rows from both queries are sorted together before the rounding fix, so the adjusted row
        // can come from either query.
        Collections.sort(ListaRigheGrafico);

        // piccole differenze di arrotondamento vengono assorbite dalla prima riga
        if (fatturatoTotaleAc != fatturatoTotale) {
            int deltaFatturato = fatturatoTotaleAc - fatturatoTotale;
            // The same tolerance of 5 units on the two-decimal scale applies here as in the other
            // charts.
            if (Math.abs(deltaFatturato)<= 5){
                long fatturatoDasistemare = Converti.doubleToAbsoluteInteger(ListaRigheGrafico.get(0).Importo, 2);
                ListaRigheGrafico.get(0).Importo = Converti.longToRelativeDouble(fatturatoDasistemare - deltaFatturato, 2);
            }
        }

        return ListaRigheGrafico;

    }

}

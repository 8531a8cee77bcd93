package com.custom.posa.Database;
import com.custom.posa.ControlApplication;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;

public class DbManager {
	public DbWrapper db;

	/**************************************************Estrae statistiche compreso tra una certa data*************************************************/

    public LinkedList<RigaStatistica> StatFatturatoPerCliente(Calendar DataDa, Calendar DataA, boolean PerOra, String fatture, int somma){
        LinkedList<RigaStatistica> rnv = new LinkedList<RigaStatistica>();
        // fatture must already be a non-empty, comma-separated list of quoted document types. An
        // empty string would produce "in(,", which is invalid SQL.
        String fatt = fatture + ",'" + Scontrino.TipoDocumento.fattura_riepilogativa + "'";
        fatt = fatt + ",'" + Scontrino.TipoDocumento.fattura_buoni_pasto + "'";
        String query;
        Cursor c;

        query = (PerOra?
                "select ID_DettagliStoricoConti, ClienteTMP, SUM(prezzonettoscontato *quantita) totale, SUM(  CASE     " +
                        "WHEN qta_divisione>1     THEN Quantita/qta_divisione     ELSE Quantita  END )  ,strftime ('%H', d.Data) ora ":
                "select ID_DettagliStoricoConti, ClienteTMP, SUM(prezzonettoscontato *quantita) totale, SUM(  CASE     " +
                        "WHEN qta_divisione>1     THEN Quantita/qta_divisione     ELSE Quantita  END ) ");
        // UsaOraSuStat switches the comparison from whole days to minutes. Both ends of the range
        // are inclusive.
        query=query+(StaticState.UsaOraSuStat?
                     " from dettaglistoricoconti d JOIN storicoconti s ON d.ID_StoricoConti = s.ID_StoricoConti " +
                     "WHERE d.Documento  in(" + fatt + ") and ArticoloOrdinato > 0 " +
                     "and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) " +
                     "AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) " +
                     "AND (s.Card IS NULL OR s.Card = 0) ":
                     " from dettaglistoricoconti d JOIN storicoconti s ON d.ID_StoricoConti = s.ID_StoricoConti " +
                     "WHERE d.Documento  in(" + fatt + ") and ArticoloOrdinato > 0 " +
                     "and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) " +
                     "AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) " +
                     "AND (s.Card IS NULL OR s.Card = 0) ");

        query=query+" GROUP BY ClienteTMP";

        // Only the per-hour variant is ordered in SQL. Either way, the final order comes from
        // Collections.sort below.
        query += (PerOra? " ,strftime ('%H', d.Data) order by ora ":"");
        // The @da and @a placeholders are bound from the parameter builder that matches the chosen
        // precision. The two must stay paired with the query variant.
        c = db.rawQuery(query, StaticState.UsaOraSuStat? getStatRangeDateTimeParams(DataDa, DataA) : getStatRangeParams(DataDa, DataA));
        RigaStatistica nv;
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            nv = new RigaStatistica();
            nv.Id = c.getInt(0);
            // A null ClienteTMP groups all lines without a client under the NoCliente label.
            String cliente = c.getString(1) == null ? ControlApplication.getAppContext().getString(R.string.NoCliente) : c.getString(1);
            // Column 4 only exists when PerOra is set, so it must not be read otherwise.
            String oraStr = !PerOra? "" : "H:" + c.getString(4) + " - ";
            nv.Descrizione = oraStr + cliente;
            // Each amount is rounded here so the total checked below matches what is displayed.
            nv.Importo = Converti.ArrotondaDifettoDouble(c.getDouble(2));
            nv.Quantita = Double.parseDouble(c.getString(3));
            rnv.add(nv);
            c.moveToNext();
        }
        if(!c.isClosed())
            c.close();
        // Sorting must happen before the compensation below, so the correction always lands on
        // whichever row RigaStatistica's ordering puts first.
        Collections.sort(rnv);

        int totComp=0, Diff;
        // This sums the already rounded amounts scaled to 2 decimals, so it is directly comparable
        // with somma, which must be in the same units.
        for(int i=0;i < rnv.size(); i++)
            totComp += Converti.doubleToAbsoluteInteger(rnv.get(i).Importo, 2);

        // Only a gap of 5 units or less is treated as rounding drift and moved onto the first
        // sorted row. For example, rows totalling 12345 against somma 12343 give Diff 2, so the
        // first row drops by 2. Larger gaps are left as they are.
        if(totComp!=somma){
            Diff = totComp - somma;
            if(Math.abs(Diff)<=5) {        //Compenso fino a 5 centesimi di scarto
                long PrimoImporto = Converti.doubleToAbsoluteInteger(rnv.get(0).Importo, 2);
                rnv.get(0).Importo = Converti.longToRelativeDouble(PrimoImporto - Diff, 2);  //Arrotondo sul primo elemento della lista ordinata
            }
        }
        return rnv;
    }//Estrae il fatturato per cliente


    public LinkedList<RigaStatistica> StatFatturatoPerOperatore(Calendar DataDa, Calendar DataA, Operatore operatore, boolean PerOra, String fatture, int somma){
        LinkedList<RigaStatistica> rnv = new LinkedList<RigaStatistica>();
        String fatt = fatture + ",'" + Scontrino.TipoDocumento.fattura_riepilogativa + "'";
        fatt = fatt + ",'" + Scontrino.TipoDocumento.fattura_buoni_pasto + "'";
        String query;
        Cursor c;

        query = (PerOra?
                "select Operatore,o.Nome, SUM(prezzonettoscontato *quantita) totale, SUM(  CASE     " +
                        "WHEN qta_divisione>1     THEN Quantita/qta_divisione     ELSE Quantita  END )  ,strftime ('%H',d.Data) ora ":
                "select Operatore,o.Nome, SUM(prezzonettoscontato *quantita) totale, SUM(  CASE     " +
                        "WHEN qta_divisione>1     THEN Quantita/qta_divisione     ELSE Quantita  END ) ");
        query=query+(StaticState.UsaOraSuStat?
                     " from dettaglistoricoconti d LEFT JOIN operatori o ON d.Operatore = o.ID_Operatori JOIN storicoconti s ON d.ID_StoricoConti = s.ID_StoricoConti " +
                     "WHERE d.Documento  in(" + fatt + ") " +
                     "and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) " +
                     "AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) " +
                     "AND (s.Card IS NULL OR s.Card = 0) ":
                     " from dettaglistoricoconti d LEFT JOIN operatori o ON d.Operatore = o.ID_Operatori JOIN storicoconti s ON d.ID_StoricoConti = s.ID_StoricoConti " +
                     "WHERE d.Documento  in(" + fatt + ") " +
                     "and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) " +
                     "AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) " +
                     "AND (s.Card IS NULL OR s.Card = 0) ");

        // The operator filter is added only for a positive id. An id of 0 or less returns every
        // operator.
        query += (operatore.IdOperatore > 0 ?" and Operatore = ":"")+(operatore.IdOperatore > 0 ?operatore.IdOperatore:"")+(operatore.IdOperatore > 0 ? " ":"");
        // Only lines with Tiporiga 0 are counted for operators.
        query=query+" and d.Tiporiga = 0 "+" GROUP BY Operatore";

        query += (PerOra? " ,strftime ('%H',d.Data) order by ora ":"");
        c = db.rawQuery(query, StaticState.UsaOraSuStat? getStatRangeDateTimeParams(DataDa, DataA) : getStatRangeParams(DataDa, DataA));
        RigaStatistica nv;
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            nv = new RigaStatistica();
            nv.Id = c.getInt(0);
            // The LEFT JOIN leaves the name null for an operator with no matching row, so it is
            // shown as Banco.
            String cliente = c.getString(1) == null ? ControlApplication.getAppContext().getString(R.string.Banco) : c.getString(1);
            String oraStr = !PerOra? "" : "H:" + c.getString(4) + " - ";
            nv.Descrizione = oraStr + cliente;
            nv.Importo = Converti.ArrotondaDifettoDouble(c.getDouble(2));
            nv.Quantita = Double.parseDouble(c.getString(3));
            rnv.add(nv);
            c.moveToNext();
        }
        if(!c.isClosed())
            c.close();
        Collections.sort(rnv);

        int totComp=0, Diff;
        for(int i=0;i < rnv.size(); i++)
            totComp += Converti.doubleToAbsoluteInteger(rnv.get(i).Importo, 2);

        if(totComp!=somma){
            Diff = totComp - somma;
            if(Math.abs(Diff)<=5) {        //Compenso fino a 5 centesimi di scarto
                long PrimoImporto = Converti.doubleToAbsoluteInteger(rnv.get(0).Importo, 2);
                rnv.get(0).Importo = Converti.longToRelativeDouble(PrimoImporto - Diff, 2);  //Arrotondo sul primo elemento della lista ordinata
            }
        }
        return rnv;
    }//Estrae il fatturato per operatore


    /**
     * Unlike the client and operator versions, this method does not add the summary and
     * meal-voucher invoice types to fatture. The caller's list is used as given.
     */
    public LinkedList<RigaStatistica> StatFatturatoPerRep(Calendar DataDa, Calendar DataA, Reparti reparto, boolean PerOra, int groupType, String fatture, int somma){
        Reparti RepartoCotture = getRepartoCotture(true);
        LinkedList<RigaStatistica> rnv = new LinkedList<RigaStatistica>();
        String query;
        Cursor c;

        String orderBy = "";

        query = (PerOra?
                "SELECT a.Reparto, c.Descrizione,  " +
                    "SUM(prezzostampato * quantita) totale, " +
                    "SUM(  " +
                        "CASE     " +
                            "WHEN qta_divisione>1     " +
                            "THEN Quantita/qta_divisione     ELSE Quantita  END )  " +
                ",strftime ('%H',d.data) ora ":
                "SELECT a.Reparto, c.Descrizione,  " +
                    "SUM(prezzostampato * quantita) totale, " +
                    "SUM(  " +
                        "CASE     WHEN qta_divisione>1     " +
                        "THEN Quantita/qta_divisione     " +
                        "ELSE Quantita  " +
                        "END ) ");

        // Group columns are appended after the optional hour column, which is why the reading loop
        // shifts their index by one when PerOra is set.
        query = query + (groupType ==1 ? " ,o.Nome ":"");
        query = query + (groupType == 2 ? " ,t.Descrizione ":"");
        query = query + (groupType == 3 ? " ,rpParent.Descrizione ":"");

        query = query + " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti ";

        query = query + (groupType ==1 ? " left JOIN operatori o ON d.Operatore = o.ID_Operatori ":"");
        query = query + (groupType == 2 ? " join storicoconti sc on sc.ID_StoricoConti = d.ID_StoricoConti left JOIN tavoli t ON sc.Tavolo = t.ID_Tavoli ":"");
        query = query + (groupType == 3 ? " left join reparti rpParent on c.RepartoParent = rpParent.ID_Reparti ":"");

        // storicoconti is joined again as s even when groupType 2 already joined it as sc, because
        // the Card filter below refers to s.
        query = query + " JOIN storicoconti s ON s.ID_StoricoConti = d.ID_StoricoConti ";

        query = query + (StaticState.UsaOraSuStat?
                         " WHERE d.ArticoloOrdinato > 0 and d.Documento  in(" + fatture + ") " +
                         "and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) " +
                         "AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ":
                         " WHERE d.ArticoloOrdinato > 0 and d.Documento  in(" + fatture+ ") " +
                         "and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) " +
                         "AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ");

        // A positive department id restricts the rows to the ids built by getRepartiIdsString. An
        // id of 0 or less means all departments.
        query = query + (reparto.ID_Reparti > 0 ? " and a.Reparto in (" : "") + (reparto.ID_Reparti > 0 ? getRepartiIdsString(reparto.ID_Reparti) : "") + (reparto.ID_Reparti > 0 ? " )" : "");

        // The department returned by getRepartoCotture is always left out of the totals when it
        // has a positive id.
        query = query + (RepartoCotture!=null && RepartoCotture.ID_Reparti > 0 ? " and a.Reparto != " : "") + (RepartoCotture!=null && RepartoCotture.ID_Reparti > 0 ? RepartoCotture.ID_Reparti+" ":"");

        query += " AND (s.Card IS NULL OR s.Card = 0) ";
        query += "and d.tiporiga=0 GROUP BY a.Reparto ";

        if(PerOra) {
            query += " ,strftime ('%H',d.data)  ";
            orderBy = " ora , a.Reparto";
        }

        if(groupType ==1) {
            query = query + " ,o.ID_Operatori ";
            // The group name goes in front of the hour in ORDER BY so rows cluster by group, until
            // the later sort reorders them.
            orderBy = " o.Nome " + (orderBy.equals("")? "":",")+orderBy;
        } else if(groupType ==2) {
            query = query + " ,t.ID_Tavoli ";
            orderBy = " t.Descrizione " + (orderBy.equals("")? "":",")+orderBy;
        } else if(groupType ==3) {
            query = query + " ,c.RepartoParent ";
            orderBy = " rpParent.Descrizione " + (orderBy.equals("")? "":",")+orderBy;
        }

        if(!orderBy.equals(""))
            query = query + " order by " + orderBy;

        c = db.rawQuery(query, StaticState.UsaOraSuStat? getStatRangeDateTimeParams(DataDa, DataA) : getStatRangeParams(DataDa, DataA));
        RigaStatistica nv;
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            nv = new RigaStatistica();
            nv.Id = c.getInt(0);
            if(!PerOra) {
                // With PerOra the hour takes column 4 and the group column moves to 5. Any change
                // to the SELECT order must keep these indexes in step.
                if(groupType > 0)
                    nv.Gruppo =  !isEmpty(c.getString(4))? c.getString(4) : (groupType == 1? ControlApplication.getAppContext().getString(R.string.Banco):"---");
                nv.Descrizione = c.getString(1);
            }
            else {
                nv.Descrizione = "H:" + c.getString(4) + " - " + c.getString(1);
                if(groupType > 0)
                    nv.Gruppo =  !isEmpty(c.getString(5))? c.getString(5) : (groupType == 1? ControlApplication.getAppContext().getString(R.string.Banco):"---");
            }

            nv.Importo = Converti.ArrotondaDifettoDouble(c.getDouble(2));
            nv.Quantita = Double.parseDouble(c.getString(3));
            rnv.add(nv);
            c.moveToNext();
        }
        if(!c.isClosed())
            c.close();

        //Articoli Senza Reparto
        if(reparto.ID_Reparti <= 0) {
            // The description column is a literal taken from preferences, so every row of this
            // query carries the same label.
            query = "SELECT d.ID_Reparto, '"+ getPreferences("DescriLineaTiket") +"', SUM(prezzostampato * quantita) totale, SUM(  CASE     WHEN qta_divisione>1     THEN Quantita/qta_divisione     ELSE Quantita  END ) ";
            query += (PerOra? " ,strftime ('%H',d.data) ora ":"");

            query += (groupType ==1? " ,o.Nome ":"");
            query += (groupType ==2? " ,t.Descrizione ":"");

            query += " FROM dettaglistoricoconti d ";

            query += (groupType ==1? " left JOIN operatori o ON d.Operatore = o.ID_Operatori ":"");
            query += (groupType ==2? " join storicoconti sc on sc.ID_StoricoConti = d.ID_StoricoConti left JOIN tavoli t ON sc.Tavolo = t.ID_Tavoli ":"");
            query += (groupType ==3? " left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti left join reparti rpParent on c.RepartoParent = rpParent.ID_Reparti ":"");

            query += (StaticState.UsaOraSuStat?
                     " WHERE d.ArticoloOrdinato = 0 and d.Documento  in(" + fatture + ") " +
                     "and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) " +
                     "AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) " +
                     "and d.ID_Reparto = '" + Integer.toString(99998) + "' " :
                     " WHERE d.ArticoloOrdinato = 0 and d.Documento  in(" + fatture + ") " +
                     "and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) " +
                     "and d.ID_Reparto = '" + Integer.toString(99998) + "' "
                    );

            query += "and d.tiporiga=0 GROUP BY d.ID_Reparto ";

            // orderBy is reset because it still holds the ordering built for the first query.
            orderBy = "";

            if(PerOra) {
                orderBy = " ora , d.ID_Reparto";
                query += " ,strftime ('%H',d.data)  ";
            }

            if(groupType ==1) {
                query = query + " ,o.ID_Operatori ";
                orderBy = " o.Nome " + (orderBy.equals("")? "":",")+orderBy;
            } else if(groupType ==2) {
                query = query + " ,t.ID_Tavoli ";
                orderBy = " t.Descrizione " + (orderBy.equals("")? "":",")+orderBy;
            } else if(groupType ==3) {
                query = query + " ,c.RepartoParent ";
                orderBy = " rpParent.Descrizione " + (orderBy.equals("")? "":",")+orderBy;
            }

            if(!orderBy.equals(""))
                query = query + " order by " + orderBy;

            c = db.rawQuery(query, (StaticState.UsaOraSuStat? getStatRangeDateTimeParams(DataDa, DataA) : getStatRangeParams(DataDa, DataA)));
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                nv = new RigaStatistica();
                nv.Id = c.getInt(0);
                if(!PerOra) {
                    if(groupType > 0)
                        nv.Gruppo =  !isEmpty(c.getString(4))? c.getString(4) : (groupType == 1? ControlApplication.getAppContext().getString(R.string.Banco):"---");
                    nv.Descrizione = c.getString(1);
                }
                else {
                    nv.Descrizione = "H:" + c.getString(4) + " - " + c.getString(1);
                    if(groupType > 0)
                        nv.Gruppo =  !isEmpty(c.getString(5))? c.getString(5) : (groupType == 1? ControlApplication.getAppContext().getString(R.string.Banco):"---");
                }

                nv.Importo = Converti.ArrotondaDifettoDouble(c.getDouble(2));
                nv.Quantita = Integer.parseInt(c.getString(3));
                rnv.add(nv);
                c.moveToNext();
            }
            if(!c.isClosed())
                c.close();
        }
        Collections.sort(rnv);

        int totComp=0, Diff;
        for(int i=0;i < rnv.size(); i++)
            totComp += Converti.doubleToAbsoluteInteger(rnv.get(i).Importo, 2);

        if(totComp!=somma){
            Diff = totComp - somma;
            if(Math.abs(Diff)<=5) {        //Compenso fino a 5 centesimi di scarto
                long PrimoImporto = Converti.doubleToAbsoluteInteger(rnv.get(0).Importo, 2);
                rnv.get(0).Importo = Converti.longToRelativeDouble(PrimoImporto - Diff, 2);  //Arrotondo sul primo elemento della lista ordinata
            }
        }
        return rnv;
    }//Estrae il fatturato per reparto
}

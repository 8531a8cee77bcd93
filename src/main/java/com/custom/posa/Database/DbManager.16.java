package com.custom.posa.Database;

import com.custom.posa.ControlApplication;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaGraficoStatistica;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import org.json.JSONException;
import org.json.JSONObject;

public class DbManager {

    public DbWrapper db;


    /**
     * Metodo per ottenere la lista contenente la statistca delle ricariche delle fidelity card suddivise per cliente
     *
     * @param dataDa - data di inizio dell'intervallo
     * @param dataA - data di fine dell'intervallo
     * @param mOperatore - Operatore per il quale sono richieste le statistiche
     * @param withHours - Indica se ripartire i dati per fasce orarie
     * @return - Lista contenente i dati della statistica
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoRicaricheFidelity(Calendar dataDa, Calendar dataA, Operatore mOperatore,
                                                                          boolean withHours) {
        LinkedList<RigaGraficoStatistica> listaRighe = new LinkedList<>();
        RigaGraficoStatistica rigaStata;

        String query = "SELECT ID_Cliente, NomeCliente, COUNT(ID_Cliente) as qty, SUM(ImportoTotaleIVA1) totale, op.Nome ";
        // The hour column is added last, as index 5, so the indexes of the earlier columns stay
        // fixed whether or not hours are requested.
        if (withHours)
            query += " ,strftime ('%H',dsc.Data) ora ";
        query += "FROM storicoconti sc " +
                " JOIN dettaglistoricoconti dsc on sc.ID_StoricoConti = dsc.ID_StoricoConti " +
                " LEFT JOIN operatori op ON op.ID_Operatori = dsc.Operatore ";
        // With UsaOraSuStat the range is compared to the minute, otherwise by whole days. Both
        // bounds are inclusive.
        if(StaticState.UsaOraSuStat)
            query += " WHERE strftime('%Y-%m-%d %H:%M', dsc.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', dsc.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        else
            query += " WHERE strftime('%Y-%m-%d', dsc.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', dsc.Data)<=strftime('%Y-%m-%d',@a) ";
        query += " AND Card = 1 ";
        // Filtering and grouping by operator name happen only for a positive operator id.
        // Otherwise all operators are merged per customer.
        if (mOperatore.IdOperatore > 0)
            query += " and dsc.Operatore = " + mOperatore.IdOperatore + " ";
        query += " GROUP BY Cliente ";
        if (mOperatore.IdOperatore > 0)
            query += " ,op.Nome ";

        if (withHours)
            query += " ,strftime('%H',dsc.Data) ";
        query += " ORDER BY ID_Cliente";

        // The parameter builder must match the precision chosen for the WHERE clause, since it
        // supplies @da and @a.
        Cursor cursor = db.rawQuery(query, StaticState.UsaOraSuStat ? this.getStatRangeDateTimeParams(dataDa, dataA):this.getStatRangeParams(dataDa, dataA));
        //Popolo la lista
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            rigaStata = new RigaGraficoStatistica();
            rigaStata.Id = cursor.getInt(0);
            rigaStata.Descrizione = cursor.getString(1);
            rigaStata.Quantita = cursor.getInt(2);
            rigaStata.Importo = Converti.ArrotondaDifettoDouble(cursor.getDouble(3));
            // The operator name is read only when a single operator is selected, matching the
            // extra GROUP BY column.
            if (mOperatore.IdOperatore > 0)
                rigaStata.Gruppo = cursor.getString(4);
            if (withHours)
                rigaStata.FasciaOraria = cursor.getString(5);
            // Customers whose rounded total is zero or negative are left out of the chart.
            if(rigaStata.Importo > 0)
                listaRighe.add(rigaStata);
        }
        if (!cursor.isClosed())
            cursor.close();
        return listaRighe;
    }





    /**
     * Metodo per ricavare i dati per la statistica degli sconti forniti per reparto
     *
     * @param dataDa - data di inizio dell'intervallo
     * @param dataA - data di fine dell'intervallo
     * @param repTmp - Reparto per il quale filtrare i dati
     * @param withHours   boolean che indica se andare ripartire i dati per fasce orarie
     * @param txtSrtLista Documenti da considerare aventi ID_StoricoConti
     * @return - Lista contenente i dati per la statistca degli sconti
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoSconti(Calendar dataDa, Calendar dataA, Reparti repTmp, boolean withHours, String txtSrtLista) {
        LinkedList<RigaGraficoStatistica> listaRighe = new LinkedList<>();
        String query;

        // Running total of discounts in integer units with two decimals, compared below with the
        // real discount total.
        int totaleImportoExpr = 0;
        //Preparo la query case-specific
        if (withHours)
            query = "SELECT a.Reparto,c.descrizione, SUM(ROUND(d.Prezzo,2)*quantita) as lordo, sum(PrezzoNettoScontato *Quantita) as scontato,  (quantita) AS quantita  ,strftime ('%H',d.data) ora ";
        else
            query = "SELECT a.Reparto,c.descrizione, SUM(ROUND(d.Prezzo,2)*quantita) as lordo, sum(PrezzoNettoScontato *Quantita) as scontato,  (quantita) AS quantita ";
        //Poi arrivano i comuni
        if(StaticState.UsaOraSuStat)
            query += " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti WHERE d.ArticoloOrdinato > 0 and Documento  in("+txtSrtLista+") and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        else
            query += " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti WHERE d.ArticoloOrdinato > 0 and Documento  in("+txtSrtLista+") and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) ";

        //Se il Reparto è inizializzato aggiungo la condizione alla query
        if (repTmp != null && repTmp.ID_Reparti > 0)
            query += " and a.Reparto in (" + getRepartiIdsString(repTmp.ID_Reparti) + " )";
        // Only sale rows (tiporiga 0) whose discounted price is below the list price are counted.
        // Rows whose note contains 'negvar' are excluded.
        query += "AND tiporiga=0 AND d.Note NOT LIKE '%negvar%' AND CAST(prezzonettoscontato AS DECIMAL) < CAST(d.prezzo AS DECIMAL)" +
                " GROUP BY a.Reparto ";
        if (withHours)
            query += " ,strftime ('%H',d.data) order by ora " + ", " + "a.Reparto ";

        //Eseguo la query
        Cursor cursor = db.rawQuery(query, StaticState.UsaOraSuStat ? this.getStatRangeDateTimeParams(dataDa, dataA):this.getStatRangeParams(dataDa, dataA));

        //Popolo la lista
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            RigaGraficoStatistica rigaStata = new RigaGraficoStatistica();
            rigaStata.Id = cursor.getInt(0);
            if (withHours) {
                rigaStata.FasciaOraria = cursor.getString(4);
                rigaStata.Descrizione = cursor.getString(1);
            } else
                rigaStata.Descrizione = cursor.getString(1);
            // Gross and net are converted to integers with two decimals before subtracting, so the
            // discount and the running total are computed without floating point drift.
            long lordo = Converti.doubleToAbsoluteInteger(cursor.getDouble(2),2);
            long netto = Converti.doubleToAbsoluteInteger(cursor.getDouble(3),2);
            long sconto = lordo - netto;
            // The total includes every row's discount, even rows later dropped by the Importo > 0
            // check. The reconciliation below compares against this full sum.
            totaleImportoExpr += sconto;
            rigaStata.Importo = Converti.longToRelativeDouble(sconto, 2);
            rigaStata.Quantita = Double.parseDouble(cursor.getString(4));
            if (withHours)
                rigaStata.FasciaOraria = cursor.getString(5);
            if(rigaStata.Importo > 0)
                listaRighe.add(rigaStata);
        }
        if (!cursor.isClosed())
            cursor.close();

        // This second query sums the absolute prices of discount rows (tiporiga 2 to 5) for the
        // same documents. It is used only as the reference total for the rounding check, never as
        // a list row.
        query = "SELECT SUM(ABS(d.Prezzo)) as ScontoReale ";
        query += " FROM dettaglistoricoconti d  WHERE tiporiga in(2,3,4,5) and Documento  in(" + txtSrtLista + ") and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) ";

        // esegui la query
        cursor = db.rawQuery(query, StaticState.UsaOraSuStat ? this.getStatRangeDateTimeParams(dataDa, dataA):this.getStatRangeParams(dataDa, dataA));
        // Real discount total in the same integer units as totaleImportoExpr.
        int totaleImportoReale = 0;
        // Popolo la lista
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            double sconto = cursor.getDouble(0);
            totaleImportoReale += Converti.doubleToAbsoluteInteger(sconto, 2);
        }
        if (!cursor.isClosed())
            cursor.close();
        // Piccole differenze di arrotondamento vengono compensate sulla prima riga
        if(totaleImportoExpr != totaleImportoReale && listaRighe.size() > 0){
            // Rounding compensation is applied only when the two totals differ by at most 5 units.
            // For example, a real total of 1237 against a row total of 1234 gives diff 3, which is
            // added to the first row's integer amount. Larger gaps are left untouched, and an
            // empty list is never adjusted.
            int diff = totaleImportoReale - totaleImportoExpr;
            if(Math.abs(diff) <= 5) {
                long valore = Converti.doubleToAbsoluteInteger(listaRighe.get(0).Importo,2) + diff;
                listaRighe.get(0).Importo = Converti.longToRelativeDouble(valore,2);
            }
        }
        return listaRighe;
    }


    /**
     * Metotdo per ottenere la lista con i dati dei storni suddividi per operatore
     *
     * @param dataDa - data di inizio dell'intervallo
     * @param dataA - data di fine dell'intervallo
     * @param oper - Operatore per il quale sono richieste le statistiche
     * @param withHours - Indica se ripartire i dati per fasce orarie
     * @return - Lista con i dati dell randicamento degli storni
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoStorni(Calendar dataDa, Calendar dataA, Operatore oper, boolean withHours) {
        String query;
        LinkedList<RigaGraficoStatistica> listaRighe = new LinkedList<>();
        RigaGraficoStatistica rigaStata;

        //Costruisco la query
        if (withHours) //Diversa è solo la SELECT per il raggrupamento per fascia oraria
            query = "select Operatore, o.Nome, SUM(Prezzo * Quantita) totale, SUM(Quantita), group_concat(CASE WHEN menuSections != 'null' THEN '{\"qta\":' || ss.Quantita || ', \"menuSect\":' || menuSections || '}' ELSE NULL END, '|')  ,strftime ('%H',ss.Data) ora ";
        else
            query = "select Operatore, o.Nome, SUM(Prezzo * Quantita) totale, SUM(Quantita), group_concat(CASE WHEN menuSections != 'null' THEN '{\"qta\":' || ss.Quantita || ', \"menuSect\":' || menuSections || '}' ELSE NULL END, '|') ";

        if(StaticState.UsaOraSuStat){
            query += " from storicostorni ss LEFT JOIN operatori o ON ss.Operatore = o.ID_Operatori  ";
            query +=  " WHERE strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        } else {
            query += " from storicostorni ss LEFT JOIN operatori o ON ss.Operatore = o.ID_Operatori ";
            query += " WHERE strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND  strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) ";
        }

        if (oper.IdOperatore > 0)
            query += " and Operatore = " + oper.IdOperatore + " ";
        else
            query += " and Operatore > -1 ";
        if (withHours)
            query += " GROUP BY Operatore ,strftime ('%H',ss.Data) " + " order by ora ";
        else
            query += " GROUP BY Operatore";


        //Esegui la query
        Cursor cursor = db.rawQuery(query, StaticState.UsaOraSuStat ? this.getStatRangeDateTimeParams(dataDa, dataA):this.getStatRangeParams(dataDa, dataA));

        //Popolo la lista
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            rigaStata = new RigaGraficoStatistica();
            rigaStata.Id = cursor.getInt(0);
            if (withHours)
                rigaStata.FasciaOraria = cursor.getString(5);
            // The LEFT JOIN gives a null name for operators missing from operatori; those rows are
            // labelled with the Banco string.
            rigaStata.Descrizione = (cursor.getString(1) == null) ? ControlApplication.getAppContext().getString(R.string.Banco) : cursor.getString(1);
            rigaStata.Importo = Converti.ArrotondaDifettoDouble(cursor.getDouble(2));
            rigaStata.Quantita = Double.parseDouble(cursor.getString(3));
            String menuSectionsListStr = cursor.getString(4);

            if(menuSectionsListStr != null) {
                // The split relies on the menuSections JSON containing no '|' character, because
                // '|' is also the fragment separator.
                String[] items = menuSectionsListStr.split("\\|"); // group_concat separated with | (see query) per operator
                for(String item : items){
                    try {
                        JSONObject json = new JSONObject(item); // each array item has the | separated menuSections json array and his specific quantity
                        double qta = json.getDouble("qta");
                        Gson gson = new Gson();
                        ArrayList<MenuSection> list = gson.fromJson(json.getString("menuSect"), new TypeToken<ArrayList<MenuSection>>() {}.getType());

                        for(MenuSection section : list){
                            for(Articoli art : section.getListArts()){
                                // Each article in a menu section adds its extra price, converted
                                // from two-decimal integer units, times the row quantity. Each
                                // addition is rounded up, while the base amount was rounded down.
                                rigaStata.Importo += Converti.ArrotondaEccessoDouble((Converti.longToRelativeDouble(art.getPriceExtraMenu(), 2) * qta));
                            }
                        }

                    } catch (JSONException e){
                        // One malformed fragment aborts the whole statistic instead of skipping
                        // that operator.
                        throw new RuntimeException(e);
                    }
                }

            }
            listaRighe.add(rigaStata);
        }
        if (!cursor.isClosed())
            cursor.close();
        return listaRighe;
    }




    /**
     * Metodo per ottener la statistica degli svuotamenti quotidiani del cassetto
     *
     * @param dataDa - data di inizio dell'intervallo
     * @param dataA - data di fine dell'intervallo
     * @param operatore - Operatore selezionato per la quale utilizzare i dati
     * @param withHours - Indica se andare ad utilizzare la fascia oraria
     * @return - Lista di RigheGraficoStatistiche contenente i dati dello storico degli svotamenti del cassetto
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoSvuotamentiCassetto(Calendar dataDa, Calendar dataA, Operatore operatore, boolean withHours) {
        LinkedList<RigaGraficoStatistica> listaRighe = new LinkedList<>();
        String query = "SELECT op.Nome, SUM(chs.value) totale ";
        if (withHours)
            query += " ,strftime ('%H',chs.data) ora ";
        query += "FROM solvitec_chs chs " +
                "JOIN operatori op ON chs.operator_id = op.ID_Operatori ";
        if(StaticState.UsaOraSuStat)
            query += " WHERE strftime('%Y-%m-%d %H:%M', chs.data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', chs.data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        else
            query += " WHERE strftime('%Y-%m-%d', chs.data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', chs.data)<=strftime('%Y-%m-%d',@a) ";
        if (operatore.IdOperatore > 0)
            query += " and chs.operator_id = " + operatore.IdOperatore + " ";
        query += " GROUP BY chs.operator_id ";
        if (withHours)
            query += " ,strftime('%H',chs.data) ";
        query += " order by chs.data";

        Cursor cursor = db.rawQuery(query, StaticState.UsaOraSuStat ? this.getStatRangeDateTimeParams(dataDa, dataA):this.getStatRangeParams(dataDa, dataA));
        //Popolo la lista
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            RigaGraficoStatistica rigaStata = new RigaGraficoStatistica();
            rigaStata.Descrizione = cursor.getString(0);
            rigaStata.Importo = Converti.ArrotondaDifettoDouble(cursor.getDouble(1));
            if (withHours)
                rigaStata.FasciaOraria = cursor.getString(2);
            // Only positive totals are returned; zero or negative operator sums are omitted.
            if(rigaStata.Importo > 0)
                listaRighe.add(rigaStata);
        }
        if (!cursor.isClosed())
            cursor.close();
        return listaRighe;
    }


    /**
     * Metodo per ottenere la statistica dei tabacchi nel periodo indicato, senza valori aggiuntivi.
     *
     * @param dataDa - data di inizio dell'intervallo
     * @param dataA - data di fine dell'intervallo
     * @param operatore  - Operatore selezionato per la quale utilizzare i dati
     * @param withHours  - Indica se andare ad utilizzare la fascia oraria
     * @param documentIDs - Lista di ID_StoricoConti dei documenti da includere nella ricerca
     * @return - Lista di RigheGraficoStatistca contenente i dati richiesti
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoTabacchi(Calendar dataDa, Calendar dataA, Operatore operatore, boolean withHours, String documentIDs) {
        // Delegates to the full overload with 0 as the last argument.
        return StatGraficoTabacchi(dataDa, dataA, operatore, withHours, documentIDs, 0);
    }



    /**
     * Metodo per recuperare la lista degli articoli tabcchi da U88 in base all'intervallo di date passato
     *
     * @param dataDa - data di inizio dell'intervallo
     * @param dataA - data di fine dell'intervallo
     * @return - Lista contenente tutti gli articoli di tabacchi movimtanti dell'U88 nel tempo necessario
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoU88Tabacchi(Calendar dataDa, Calendar dataA){
        LinkedList<RigaGraficoStatistica> listaRighe = new LinkedList<>();
        RigaGraficoStatistica rigaStata;
        String query = "SELECT ID_Storicou88, CodiceCliente, NumeroOrdine, CodiceAAMS, Descrizione, SUM(Quantita) FROM storicou88 s ";
        if(StaticState.UsaOraSuStat)
            query += " WHERE strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        else
            query += " WHERE strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ";

        // Quantities are summed per customer code and AAMS code. The other selected columns come
        // from one row of each group.
        query += " GROUP BY CodiceCliente, CodiceAAMS";
        query += " order by Descrizione";

        // esegui la query
        Cursor cursor = db.rawQuery(query, StaticState.UsaOraSuStat ? this.getStatRangeDateTimeParams(dataDa, dataA):this.getStatRangeParams(dataDa, dataA));
        // Popolo la lista
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            rigaStata = new RigaGraficoStatistica();
            rigaStata.Id = cursor.getInt(0);
            // The Data field carries the CodiceAAMS value, not a date.
            rigaStata.Data = cursor.getString(3);
            rigaStata.Descrizione = cursor.getString(4);
            rigaStata.Quantita = cursor.getInt(5);
            listaRighe.add(rigaStata);
        }
        if (!cursor.isClosed())
            cursor.close();

        return listaRighe;
    }



}

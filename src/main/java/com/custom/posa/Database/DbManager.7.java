package com.custom.posa.Database;
import com.custom.posa.ControlApplication;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds the sales statistics queries over dettaglistoricoconti and storicoconti through db and
 * maps the rows to RigaStatistica.
 */
public class DbManager {
    public DbWrapper db;

    /**
     * Returns revenue per article for the date range, optionally split by hour and grouped by
     * operator (VisualizzazM 1) or table (2). Menu lines are spread over their component articles,
     * and the total is nudged toward iTotMovimento. reparti, cassiere and Documenti must not be
     * null.
     */
    public LinkedList<RigaStatistica> StatFatturatoPerArticolo(Calendar DateStart,
                                                               Calendar DateEnd,
                                                               Reparti reparti,
                                                               Operatore cassiere,
                                                               boolean perOra,
                                                               int VisualizzazM,
                                                               String Documenti,
                                                               final int iTotMovimento) {
        LinkedList<RigaStatistica> righeStat = new LinkedList<>();

        // Documenti is a comma-separated list of quoted types that is spliced into IN(...), so it
        // must not be null. These two types are dropped from it only when they follow another
        // entry.
        Documenti = Documenti.replace(",'" + Scontrino.TipoDocumento.fattura_riepilogativa + "'", "");
        Documenti = Documenti.replace(",'" + Scontrino.TipoDocumento.fattura_buoni_pasto + "'", "");


        String selectionQuery = "SELECT ArticoloOrdinato, d.Descrizione, d.Note, SUM (prezzostampato *quantita) totale,  " +
                "SUM(  CASE" +
                "     WHEN qta_divisione>1" +
                "     THEN Quantita/qta_divisione" +
                "     ELSE Quantita" +
                "  END )" +
                "  ,d.Omaggio, d.isMenuComp, d.menuSections ";

        // When present, the hour column takes index 8 and pushes the group column to index 9,
        // matching the reads in the loop.
        if(perOra){
            selectionQuery += " ,strftime ('%H',d.data) ora ";
        }

        if (VisualizzazM == 1) {
            selectionQuery += " ,o.Nome ";
        }else if (VisualizzazM == 2){
            selectionQuery += " ,t.Descrizione ";
        }

        // The FROM clause depends on VisualizzazM: 1 adds operators and 2 adds the account and its
        // table. The inner join to reparti drops any line whose article finds no match, even
        // though articoli is left-joined.
        selectionQuery += (VisualizzazM == 1 ? " FROM dettaglistoricoconti d " +
                "left join articoli a on d.ArticoloOrdinato = a.ID_Articoli " +
                "join reparti c on a.Reparto = c.ID_Reparti " +
                " left JOIN operatori o ON d.Operatore = o.ID_Operatori " : (VisualizzazM==2
                ? " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti  join storicoconti sc on sc.ID_StoricoConti = d.ID_StoricoConti left JOIN tavoli t ON sc.Tavolo = t.ID_Tavoli "
                : ((VisualizzazM==3 ? " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti  left join reparti rpParent on c.RepartoParent = rpParent.ID_Reparti ":" FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti "))));

        selectionQuery += " JOIN storicoconti s ON s.ID_StoricoConti = d.ID_StoricoConti ";

        // With UsaOraSuStat the range is compared to the minute; otherwise only the day is
        // compared, so the whole end day is included.
        if(StaticState.UsaOraSuStat){
            selectionQuery += " WHERE d.tiporiga = 0 AND d.Note not like '%negvar%' " +
                    " and d.Documento  in(" + Documenti + ")" +
                    " and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        } else {
            selectionQuery += " WHERE d.tiporiga = 0 AND d.Note not like '%negvar%'" +
                    " and d.Documento  in(" + Documenti + ")" +
                    " and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ";
        }

        if(reparti.ID_Reparti>0){
            selectionQuery += " and id_Categorie in (" +getCategorieRepartoString(reparti)+" )";
        }

        if(cassiere.IdOperatore>0) {
            selectionQuery += " and Operatore = " + cassiere.IdOperatore + " ";
        }

        // Lines from accounts with a non-zero Card are left out, and a NULL Card counts as none.
        selectionQuery += " AND (s.Card IS NULL OR s.Card = 0)";

        // Non considero quelli ricevuti nel menu
        selectionQuery += " AND d.isMenuComp = 0 ";

        // Grouping by article, and also by hour when perOra is set, gives one row per article per
        // hour.
        if(perOra){
            selectionQuery += " GROUP BY ArticoloOrdinato " +
                    " ,strftime ('%H',d.data) " +
                    "  ";
        }else{
            selectionQuery += " GROUP BY ArticoloOrdinato ";
        }

        // The extra grouping key matches the group column added to the SELECT, so each article
        // yields one row per operator or per table.
        if (VisualizzazM == 1) {
            selectionQuery += " ,o.ID_Operatori ";
        }else if (VisualizzazM == 2){
            selectionQuery += " ,t.ID_Tavoli ";
        }

        // The three SELECTs joined by UNION ALL must return the same columns in the same order,
        // because rows are read by index below. A column added to one part must be added to all
        // three.
        selectionQuery += " union all";

        /* **** NEL CASO DI VAR NEGATIVA SI SOMMANO LE QUANTITA
         * DELLA STESSA RIGA */
        if(StaticState.UsaOraSuStat) {
            selectionQuery += " SELECT ArticoloOrdinato, d.Descrizione, d.Note, SUM (prezzostampato *quantita) totale,  " +
                    "SUM(  CASE" +
                    "     WHEN qta_divisione>1" +
                    "     THEN Quantita/qta_divisione" +
                    "     ELSE Quantita" +
                    "  END )" +
                    "  ,d.Omaggio, d.isMenuComp, d.menuSections ";
            if (perOra) {
                selectionQuery += " ,strftime ('%H',d.data) ora ";
            }

            if (VisualizzazM == 1) {
                selectionQuery += " ,o.Nome ";
            } else if (VisualizzazM == 2) {
                selectionQuery += " ,t.Descrizione ";

            }

            selectionQuery += (VisualizzazM == 1 ? " FROM dettaglistoricoconti d " +
                    "left join articoli a on d.ArticoloOrdinato = a.ID_Articoli " +
                    "join reparti c on a.Reparto = c.ID_Reparti " +
                    " left JOIN operatori o ON d.Operatore = o.ID_Operatori " : (VisualizzazM == 2
                    ? " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti  join storicoconti sc on sc.ID_StoricoConti = d.ID_StoricoConti left JOIN tavoli t ON sc.Tavolo = t.ID_Tavoli "
                    : ((VisualizzazM == 3 ? " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti  left join reparti rpParent on c.RepartoParent = rpParent.ID_Reparti " : " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti "))));

            selectionQuery += " JOIN storicoconti s ON s.ID_StoricoConti = d.ID_StoricoConti " +
                    " WHERE d.tiporiga = 0 AND d.Note like '%negvar%' " +
                    " and d.Documento  in(" + Documenti + ")" +
                    " and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        } else {
            selectionQuery += " SELECT ArticoloOrdinato, d.Descrizione, d.Note, SUM (prezzostampato *quantita) totale,  " +
                    "SUM(  CASE" +
                    "     WHEN qta_divisione>1" +
                    "     THEN Quantita/qta_divisione" +
                    "     ELSE Quantita" +
                    "  END )" +
                    "  ,d.Omaggio, d.isMenuComp, d.menuSections ";
            if (perOra) {
                selectionQuery += " ,strftime ('%H',d.data) ora ";
            }

            if (VisualizzazM == 1) {
                selectionQuery += " ,o.Nome ";
            } else if (VisualizzazM == 2) {
                selectionQuery += " ,t.Descrizione ";

            }

            selectionQuery += (VisualizzazM == 1 ? " FROM dettaglistoricoconti d " +
                    "left join articoli a on d.ArticoloOrdinato = a.ID_Articoli " +
                    "join reparti c on a.Reparto = c.ID_Reparti " +
                    " left JOIN operatori o ON d.Operatore = o.ID_Operatori " : (VisualizzazM == 2
                    ? " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti  join storicoconti sc on sc.ID_StoricoConti = d.ID_StoricoConti left JOIN tavoli t ON sc.Tavolo = t.ID_Tavoli "
                    : ((VisualizzazM == 3 ? " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti  left join reparti rpParent on c.RepartoParent = rpParent.ID_Reparti " : " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti "))));

            selectionQuery += " JOIN storicoconti s ON s.ID_StoricoConti = d.ID_StoricoConti " +
                    " WHERE d.tiporiga = 0 AND d.Note like '%negvar%'" +
                    " and d.Documento  in(" + Documenti + ")" +
                    " and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ";
        }

        if(reparti.ID_Reparti>0){
            selectionQuery += " and id_Categorie in (" +getCategorieRepartoString(reparti)+" )";
        }

        if(cassiere.IdOperatore>0) {
            selectionQuery += " and Operatore = " + cassiere.IdOperatore + " ";
        }

        selectionQuery += " AND (s.Card IS NULL OR s.Card = 0)";

        // Non considero quelli ricevuti nel menu
        selectionQuery += " AND d.isMenuComp = 0 ";

        if(perOra){
            selectionQuery += " GROUP BY ArticoloOrdinato " +
                            " ,strftime ('%H',d.data) " +
                            "  ";
        }else{
            selectionQuery += " GROUP BY ArticoloOrdinato ";
        }

        if (VisualizzazM == 1) {
            selectionQuery += " ,o.ID_Operatori ";
        }else if (VisualizzazM == 2){
            selectionQuery += " ,t.ID_Tavoli ";
        }

        // Query per la recuperare i dettagli dei menu ricevuti nello scontrino e che devono simulare l'effetto
        // di vendita singola
        selectionQuery += " union all";

        // This part has no SUM and no GROUP BY, so it returns one row per menu line. Each line
        // must be split using its own menuSections.
        selectionQuery += " SELECT ArticoloOrdinato, d.Descrizione, d.Note, (prezzostampato *quantita) totale, " +
                "(  CASE" +
                "     WHEN qta_divisione>1" +
                "     THEN Quantita/qta_divisione" +
                "     ELSE Quantita" +
                "  END )" +
                "  ,d.Omaggio, d.isMenuComp, d.menuSections ";

        if(perOra){
            selectionQuery += " ,strftime ('%H',d.data) ora ";
        }

        if (VisualizzazM == 1) {
            selectionQuery += " ,o.Nome ";
        }else if (VisualizzazM == 2){
            selectionQuery += " ,t.Descrizione ";

        }

        selectionQuery += (VisualizzazM == 1 ? " FROM dettaglistoricoconti d " +
                "left join articoli a on d.ArticoloOrdinato = a.ID_Articoli " +
                "join reparti c on a.Reparto = c.ID_Reparti " +
                " left JOIN operatori o ON d.Operatore = o.ID_Operatori " : (VisualizzazM == 2
                ? " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti  join storicoconti sc on sc.ID_StoricoConti = d.ID_StoricoConti left JOIN tavoli t ON sc.Tavolo = t.ID_Tavoli "
                : ((VisualizzazM == 3 ? " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti  left join reparti rpParent on c.RepartoParent = rpParent.ID_Reparti " : " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti "))));

        selectionQuery += " JOIN storicoconti s ON s.ID_StoricoConti = d.ID_StoricoConti ";

        if(StaticState.UsaOraSuStat) {
            selectionQuery += " WHERE d.tiporiga = 0 AND d.Note not like '%negvar%' " +
                    " and d.Documento  in(" + Documenti + ")" +
                    " and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        } else {
            selectionQuery += " WHERE d.tiporiga = 0 AND d.Note not like '%negvar%'" +
                    " and d.Documento  in(" + Documenti + ")" +
                    " and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ";
        }

        if(reparti.ID_Reparti>0){
            selectionQuery += " and id_Categorie in (" +getCategorieRepartoString(reparti)+" )";
        }

        if(cassiere.IdOperatore>0) {
            selectionQuery += " and Operatore = " + cassiere.IdOperatore + " ";
        }

        selectionQuery += " AND (s.Card IS NULL OR s.Card = 0)";

        // Considero quelli ricevuti nel menu che devono simulare l'effetto di vendita singola
        selectionQuery += " AND d.isMenuComp = 1 ";

        // The group comes first, then the hour and the description. With neither, no ORDER BY is
        // added, and ORDER BY applies to the whole union.
        String ordinamento = perOra ? " ora , d.Descrizione " : "";
        if (VisualizzazM == 1) {
            ordinamento = " o.Nome " + (!ordinamento.equals("") ? "," + ordinamento : "");
        } else if (VisualizzazM == 2) {
            ordinamento = " t.Descrizione " + (!ordinamento.equals("") ? "," + ordinamento : "");
        }
        selectionQuery += !ordinamento.equals("") ? " order by " + ordinamento : ordinamento;

        Cursor cursor;
        // SQLite gives each distinct named parameter one index, in order of first appearance. So
        // every @da and @a in all three unioned parts binds to the same two values, and @da must
        // stay the first parameter in the text, because the two arguments are bound by position.
        if(StaticState.UsaOraSuStat) {
            cursor = db.rawQuery(selectionQuery, getStatRangeDateTimeParams(DateStart, DateEnd));
        } else {
            cursor = db.rawQuery(selectionQuery, getStatRangeParams(DateStart, DateEnd));
        }

        RigaStatistica rigaStat;

        /* MEMO PROVVISORIA PER LE RIGHE MENU' */
        ArrayList<RigaStatistica> righeMenu = new ArrayList<>();

        // looping through all rows and adding to list
        cursor.moveToFirst();
        int i=0;
        while (!cursor.isAfterLast()) {
            rigaStat = new RigaStatistica();
            rigaStat.Id = cursor.getInt(0);

            // Il gruppo (operatore o tavolo) segue la colonna dell'ora, se presente
            String gruppo = "---";
            if (!perOra) {
                if (VisualizzazM > 0) {
                    if (VisualizzazM == 1) {
                        gruppo = ControlApplication.getAppContext().getString(R.string.Banco);
                    }
                    // In operator mode an empty name falls back to the Banco label; in table mode
                    // it stays "---".
                    if (!isEmpty(cursor.getString(8))) {
                        gruppo = cursor.getString(8);
                    }
                    rigaStat.Gruppo = gruppo;
                }

                rigaStat.Descrizione = (cursor.getString(1));

            } else {
                if (VisualizzazM > 0) {
                    if (VisualizzazM == 1) {
                        gruppo = ControlApplication.getAppContext().getString(R.string.Banco);
                    }
                    if (!isEmpty(cursor.getString(9))) {
                        gruppo = cursor.getString(9);
                    }
                    rigaStat.Gruppo = gruppo;
                }

                rigaStat.Descrizione = "H:" + cursor.getString(8) + " - " + cursor.getString(1);
            }

            rigaStat.Note = cursor.getString(2);
            rigaStat.Importo = Converti.ArrotondaDifettoDouble(cursor.getDouble(3));
            rigaStat.Imponibile = Converti.ArrotondaDifettoDouble(cursor.getDouble(5));
            rigaStat.Quantita = Double.parseDouble(cursor.getString(4));

            // Column 6 is isMenuComp. Only the third SELECT lets rows with isMenuComp = 1 through,
            // so every such row is a single menu line still carrying its menuSections JSON.
            if (cursor.getInt(6)==1) {
                ArrayList<MenuSection> menuS = new Gson().fromJson(
                        cursor.getString(7),
                        new TypeToken<ArrayList<MenuSection>>() {}.getType());

                // Extras are taken off the menu amount before the split and added back to each
                // article's own share, so each extra stays with the article that carries it.
                long prezzoExtra = 0;
                for (MenuSection menuSection: menuS) {
                    for (Articoli articoli: menuSection.getListArts()) {
                        prezzoExtra += articoli.getPriceExtraMenu();
                    }
                }

                // Ripartisce l'importo del menu, al netto degli extra, tra gli articoli che lo compongono
                long amount = (Converti.doubleToAbsoluteInteger(rigaStat.Importo, 2));

                amount -= prezzoExtra;

                // The net menu amount is split evenly over the sections, and what is left over is
                // handed out one unit at a time. For example, with an amount of 1000, no extras
                // and 3 sections, RestoItm is 333 and Reminder is 1, so the first article gets 334
                // and the others 333. If the extras exceed the amount, both values are zero or
                // negative, and no article gets the extra unit.
                long RestoItm = amount / menuS.size();
                long Reminder = amount % menuS.size();

                MenuSection sec;
                Articoli artnew;
                RigaStatistica rsnew;

                // This loop reuses i, declared before the cursor loop.
                for (i = 0; i < menuS.size(); i++) {
                    sec = menuS.get(i);

                    for (int j = 0; j < sec.getListArts().size(); j++) {
                        artnew = sec.getListArts().get(j);

                        rsnew = new RigaStatistica();

                        rsnew.Id = artnew.ID_Articoli;
                        rsnew.Descrizione = (perOra ? "H:"+ cursor.getString(8) + " - " : "") + artnew.Descrizione;
                        rsnew.Note = rigaStat.Note;
                        rsnew.Gruppo = rigaStat.Gruppo;

                        // se il resto della divisione non è terminato si somma uno al totale di ciascun articolo fino a
                        // quando non terminano i resti
                        if (Reminder > 0) {
                            rsnew.Importo = Converti.longToRelativeDouble(RestoItm + 1 + artnew.getPriceExtraMenu(), 2);
                            Reminder--;
                        } else {
                            rsnew.Importo = Converti.longToRelativeDouble(RestoItm + artnew.getPriceExtraMenu(), 2);
                        }

                        // Split rows carry no Imponibile and repeat the quantity of the whole menu
                        // line.
                        rsnew.Imponibile = 0;
                        rsnew.Quantita = rigaStat.Quantita;

                        righeMenu.add(rsnew);
                    }
                }
                // passare al prossimo elemento del cursore
                cursor.moveToNext();
                continue;
            }

            if(rigaStat.Importo>0){
                righeStat.add(rigaStat);
            }else if(rigaStat.Imponibile>0){
                righeStat.add(rigaStat);
            }else if(rigaStat.Note.contains("negvar")){
                righeStat.add(rigaStat);
            }

            cursor.moveToNext();
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        boolean trovato;

        /* SE ABBIAMO RIGHE MENU' DA AGGIUNGERE LA FACCIO */
        for (RigaStatistica rigamenu: righeMenu) {
            // Verifico che l'articolo sia già presente nelle righe principali
            trovato = false;
            for (RigaStatistica rigastat: righeStat) {
                if (rigamenu.Id != rigastat.Id)
                    continue;
                if(perOra) {
                    // With perOra the hour prefix is part of Descrizione, so a menu row merges
                    // only into a row with the same hour and the same description text. The first
                    // match wins.
                    if (!rigamenu.Descrizione.equals(rigastat.Descrizione))
                        continue;
                }

                // Se la trovo mi gestisco solo la somma dell'importo e fermo qui il ciclo
                rigastat.Importo = Converti.arrotonda(rigamenu.Importo + rigastat.Importo);
                rigastat.Quantita += rigamenu.Quantita;
                trovato = true;
                break;
            }

            // Se non la trovo tra le righe scontrino le aggiungo una riga per l'articolo
            if (!trovato){
                righeStat.add(rigamenu);
            }
        }
        /* FINE AGGIUNTA RIGHE MENU' */

        Collections.sort(righeStat);

        // Una differenza di pochi centesimi rispetto al totale movimento viene corretta sulla prima riga
        int iTotParziale = 0;
        for (int ii = 0; ii < righeStat.size(); ii++) {
            iTotParziale = (int) (Converti.doubleToAbsoluteInteger(righeStat.get(ii).Importo, 2) + iTotParziale);
        }

        // The sum is compared with iTotMovimento in the same integer units. For example, if the
        // rows add up to 10003 and the movement total is 10000, differenza is 3 and the first row
        // after sorting is lowered by 3. Gaps larger than 5 are left as they are.
        if (iTotParziale != iTotMovimento) {
            int differenza = iTotParziale - iTotMovimento;

            if (Math.abs(differenza) <= 5) {
                long ImportoConInt = Converti.doubleToAbsoluteInteger(righeStat.get(0).Importo, 2);

                righeStat.get(0).Importo = Converti.longToRelativeDouble(ImportoConInt - differenza, 2);
            }
        }

        return righeStat;
    }

    /**
     * Returns receipt totals and receipt counts per cashier and table for the date range,
     * optionally split by hour.
     */
    public LinkedList<RigaStatistica> StatFatturatoPerCassiere(Calendar DateStart,
                                                               Calendar DateEnd,
                                                               Operatore cassiere,
                                                               boolean perOra,
                                                               String Documenti) {
        LinkedList<RigaStatistica> righeStat = new LinkedList<>();
        Documenti = Documenti.replace(",'" + Scontrino.TipoDocumento.fattura_riepilogativa + "'", "");
        Documenti = Documenti.replace(",'" + Scontrino.TipoDocumento.fattura_buoni_pasto + "'", "");

        String selectionQuery = (perOra ?
                "SELECT Cassiere, o.Nome, SUM(ImportoTotaleIVA1), COUNT(Cassiere), s.Tavolo, tav.Descrizione, sal.Descrizione " +
                        " ,strftime ('%H',s.DataEvasione) ora " :
                "SELECT Cassiere, o.Nome, SUM(ImportoTotaleIVA1), COUNT(Cassiere), s.Tavolo, tav.Descrizione, sal.Descrizione ")
                + "FROM storicoconti s left join operatori o ON s.Cassiere = o.ID_Operatori left join tavoli tav ON s.Tavolo = tav.ID_Tavoli left join sale sal ON tav.Sala = sal.ID_Sale ";

        if(StaticState.UsaOraSuStat) {
            selectionQuery += " WHERE Documento  in(" + Documenti + ")" +
                    " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) " +
                    "AND (s.Card IS NULL OR s.Card = 0) ";
        } else {
            selectionQuery+=" WHERE Documento  in(" + Documenti + ")" +
                    " and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) " +
                    "AND (s.Card IS NULL OR s.Card = 0) ";
        }

        if (cassiere.IdOperatore>0) {
            selectionQuery += " and Cassiere = " + cassiere.IdOperatore + " ";
        }

        // A cashier appears once for each table, with Quantita holding the number of receipts.
        selectionQuery += " GROUP BY Cassiere, s.Tavolo";

        if(perOra){
            // The hour comes from DataEvasione, while the range filter uses Data.
            selectionQuery += " ,strftime ('%H',s.DataEvasione) order by ora ";
        }

        Cursor cursor;
        if(StaticState.UsaOraSuStat) {
            cursor = db.rawQuery(selectionQuery, getStatRangeDateTimeParams(DateStart, DateEnd));
        } else {
            cursor = db.rawQuery(selectionQuery, getStatRangeParams(DateStart, DateEnd));
        }

        RigaStatistica rigaStat;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            rigaStat = new RigaStatistica();
            rigaStat.Id = cursor.getInt(0);

            // A missing or empty operator name is shown as the Banco label.
            String descrizio = (cursor.getString(1)!=null&&!cursor.getString(1).isEmpty())?cursor.getString(1):ControlApplication.getAppContext().getString(R.string.Banco);

            // La colonna dell'ora segue le colonne di tavolo e sala
            rigaStat.Descrizione =  (perOra? "H:"+cursor.getString(7) + " - " + descrizio: descrizio);

            rigaStat.Importo = cursor.getDouble(2);
            rigaStat.Quantita = Double.parseDouble(cursor.getString(3));
            // The group reads as "table (room)". With both missing it becomes "--- (-)".
            rigaStat.Gruppo = String.format("%s (%s)",
                    cursor.getString(5)!=null&&!cursor.getString(5).isEmpty()?cursor.getString(5):"---",
                    cursor.getString(6)!=null&&!cursor.getString(6).isEmpty()?cursor.getString(6):"-");

            righeStat.add(rigaStat);

            cursor.moveToNext();
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        Collections.sort(righeStat);

        return righeStat;
    }

    /**
     * Returns revenue per category for the date range, optionally split by hour and grouped by
     * operator or table. Imponibile is left unset.
     */
    public LinkedList<RigaStatistica> StatFatturatoPerCat_old(Calendar DateStart, Calendar DateEnd,
                                                          Categorie categoria,
                                                          boolean perOra, int VisualizzazM,
                                                          String Documenti) {
        LinkedList<RigaStatistica> righeStat = new LinkedList<>();
        String selectionQuery =  "SELECT a.Categoria, c.Descrizione,  SUM(prezzostampato * quantita) totale, " +
                "SUM(  CASE" +
                "     WHEN qta_divisione>1" +
                "     THEN Quantita/qta_divisione" +
                "     ELSE Quantita" +
                "  END ) ";
        if(perOra){
            selectionQuery += " ,strftime ('%H',d.data) ora ";
        }

        if (VisualizzazM == 1){
            selectionQuery += " ,o.Nome ";
        }else if (VisualizzazM == 2){
            selectionQuery += " ,t.Descrizione ";

        }

        selectionQuery+= " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join categorie c on a.Categoria = c.ID_Categorie ";

        if(VisualizzazM == 1) {
            selectionQuery += " left JOIN operatori o ON d.Operatore = o.ID_Operatori ";
        }else if(VisualizzazM == 2){
            selectionQuery += " join storicoconti sc on sc.ID_StoricoConti = d.ID_StoricoConti " +
                    "left JOIN tavoli t ON sc.Tavolo = t.ID_Tavoli ";
        }


        if(StaticState.UsaOraSuStat) {
            selectionQuery += " WHERE d.ArticoloOrdinato > 0 and d.Documento  in(" + Documenti + ")" +
                    " and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        } else {
            selectionQuery += " WHERE d.ArticoloOrdinato > 0 and d.Documento  in(" + Documenti + ")" +
                    " and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ";
        }

        if(categoria.ID_Categorie>0){
            // Only the direct children of the category, those whose ID_Madre is its id, are added
            // to the filter.
            List<Categorie> archivioCategorie = getArchivioCategorie(false, " and ID_Madre = "+categoria.ID_Categorie);

            List<Integer> listaCat = new ArrayList<>();
            listaCat.add(categoria.ID_Categorie);

            for (Categorie cat: archivioCategorie) {
                listaCat.add(cat.ID_Categorie);
            }

            String catStringCat = "";
            for (Integer s : listaCat) catStringCat += s + ",";

            // listaCat always holds at least the category itself, so the substring only strips the
            // trailing comma. For example, "4,7,9," becomes "4,7,9".
            selectionQuery += " and Categoria in ("+catStringCat.substring(0, catStringCat.length()-1)+" )";
        }

        // The fragment before this always ends with a space or ")", which this unspaced "and"
        // relies on.
        selectionQuery += "and d.tiporiga=0 GROUP BY a.Categoria ";

        String ordinamento;
        if(perOra){
            selectionQuery += " ,strftime ('%H',d.data)  ";
            ordinamento = " ora , a.Categoria";
        } else {
            ordinamento = "";
        }
        if(VisualizzazM==1){
            selectionQuery += " ,o.ID_Operatori ";
            ordinamento = " o.Nome " + (!ordinamento.equals("") ? "," + ordinamento : "");
        }else if(VisualizzazM==2){
            selectionQuery += " ,t.ID_Tavoli ";
            ordinamento = " t.Descrizione " + (!ordinamento.equals("") ? "," + ordinamento : "");
        }
        if (!ordinamento.equals("")) {
            selectionQuery += " order by " + ordinamento;
        }

        Cursor cursor;
        if(StaticState.UsaOraSuStat) {
            cursor = db.rawQuery(selectionQuery, getStatRangeDateTimeParams(DateStart, DateEnd));
        } else {
            cursor = db.rawQuery(selectionQuery, getStatRangeParams(DateStart, DateEnd));
        }

        RigaStatistica rigaStat;

        // looping through all rows and adding to list
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            rigaStat = new RigaStatistica();
            rigaStat.Id = cursor.getInt(0);

            // Columns 0 to 3 are fixed. Index 4 is the group, or the hour when perOra is set, in
            // which case the group moves to index 5.
            if (!perOra) {
                if (VisualizzazM > 0)
                    rigaStat.Gruppo = cursor.getString(4);

                rigaStat.Descrizione = cursor.getString(1);
            } else {
                rigaStat.Descrizione =  "H:"+cursor.getString(4) + " - " + cursor.getString(1);

                if(VisualizzazM>0)
                    rigaStat.Gruppo = cursor.getString(5);
            }

            rigaStat.Importo = Converti.ArrotondaDifettoDouble(cursor.getDouble(2));
            rigaStat.Quantita = Double.parseDouble(cursor.getString(3));

            righeStat.add(rigaStat);

            cursor.moveToNext();
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return righeStat;
    }
}

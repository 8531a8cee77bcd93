package com.custom.posa.Database;

import android.content.res.Resources;
import com.custom.posa.ControlApplication;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaGraficoStatistica;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;

import unnamed.BuilderAppender;
import unnamed.IntIdWhereClause;
import unnamed.PaymentFieldHelper;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;

public class DbManager {

	public DbWrapper db;

    public LinkedList<RigaStatistica> StatFatturatoTotaleSimple(Calendar dal, Calendar al, String[] sExtraParams, boolean bFlag, String DocumentiRisc, Resources resources)
    {
        // DocumentiRisc is put straight into the in(...) list, so it must already be a valid comma
        // list of quoted values.
        DocumentiRisc = BuilderAppender.a(Scontrino.TipoDocumento.preconto, StringBuilderFactory.b(",'"), "'", DocumentiRisc, "");
        DocumentiRisc = BuilderAppender.a(Scontrino.TipoDocumento.fattura_riepilogativa, StringBuilderFactory.b(",'"), "'", DocumentiRisc, "");
        DocumentiRisc = BuilderAppender.a(Scontrino.TipoDocumento.fattura_buoni_pasto, StringBuilderFactory.b(",'"), "'", DocumentiRisc, "");

        LinkedList<RigaStatistica> ris = new LinkedList<RigaStatistica>();

        String sSql;
        // SUM with no GROUP BY gives one aggregate row, so the list normally holds a single entry.
        if(StaticState.UsaOraSuStat)
            sSql = "SELECT  SUM(s.ImportoTotaleIVA1),s.data" +
                    " FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti  WHERE (stornato is null or UPPER(stornato) = 'FALSE') and  Documento  in(" +
                    DocumentiRisc +
                    ") and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        else
            sSql = "SELECT  SUM(s.ImportoTotaleIVA1),s.data" +
                    " FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti  WHERE (stornato is null or UPPER(stornato) = 'FALSE') and  Documento  in(" +
                    DocumentiRisc +
                    ") and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ";

        // The parameter form follows the same flag as the SQL, so minutes are compared when the
        // hour is used and whole days otherwise.
        String[] sParams = StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(dal, al) : getStatRangeParams(dal, al);
        Cursor cur = db.rawQuery(sSql, sParams);
        cur.moveToFirst();

        while (cur.isAfterLast() == false) {
            RigaStatistica rigaStatistica = new RigaStatistica();
            rigaStatistica.Descrizione = resources.getString(R.string.totale_corrispettivo);
            rigaStatistica.Importo = cur.getDouble(0);
            // Every row shares the same parameter array as its reference range.
            rigaStatistica.DataRiferimento = sParams;
            ris.add(rigaStatistica);
            cur.moveToNext();
        }
        if(!cur.isClosed())
            cur.close();

        return ris;
    }

    /**
     * This overload always passes true for the last flag.
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoFatturatoDaRiscuotere(Calendar dal,Calendar al,String DocumentiRisc, Resources resources){

        return StatGraficoFatturatoDaRiscuotere( dal, al, DocumentiRisc,  resources, true);
    }

	public LinkedList<RigaGraficoStatistica> StatGraficoFatturatoPerArticolo(Calendar dal,Calendar al, Reparti reparti, Operatore operatore, boolean bOrderByDate, int nOrderbyGroup, String DocumentiRisc, int totCashier)
	{

	    LinkedList<RigaGraficoStatistica> ris = new  LinkedList<RigaGraficoStatistica>();
	    DocumentiRisc = BuilderAppender.a(Scontrino.TipoDocumento.fattura_riepilogativa, StringBuilderFactory.b(",'"), "'", DocumentiRisc, "");
	    DocumentiRisc = BuilderAppender.a(Scontrino.TipoDocumento.fattura_buoni_pasto, StringBuilderFactory.b(",'"), "'", DocumentiRisc, "");
	    // Three selects are joined with union all: ordinary lines, negative variation lines and
	    // menu lines. All three must return the same columns in the same order.
	    String sUnionAll=" union all ";
	    String sSqlAll = "";

        String sSelect = "SELECT ArticoloOrdinato, d.Descrizione, d.Note," +
                " SUM (prezzostampato *quantita) totale," +
                "  SUM( "+
                " CASE" +
                "     WHEN qta_divisione>1" +
                "     THEN Quantita/qta_divisione" +
                "     ELSE Quantita" +
                "  END ) " ;

        sSelect+=" ,d.Omaggio, d.isMenuComp, d.menuSections ";

        if(bOrderByDate)
            sSelect+=" ,strftime ('%H',d.data) ora ";

        if(nOrderbyGroup==1)
            sSelect+=" ,o.Nome ";
        else if(nOrderbyGroup==2)
            sSelect+=" ,t.Descrizione ";
        else if(nOrderbyGroup==3)
            sSelect+=" ,rpParent.Descrizione ";

        String sJoins= "";
        if(nOrderbyGroup==1)
            sJoins +=" FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti  left JOIN operatori o ON d.Operatore = o.ID_Operatori ";
        else if (nOrderbyGroup==2)
            sJoins +=" FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti  join storicoconti sc on sc.ID_StoricoConti = d.ID_StoricoConti left JOIN tavoli t ON sc.Tavolo = t.ID_Tavoli ";
        else if (nOrderbyGroup==3)
            sJoins +=" FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti  left join reparti rpParent on c.RepartoParent = rpParent.ID_Reparti ";

        else
            sJoins +=" FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti ";

        sJoins +=" JOIN storicoconti s ON s.ID_StoricoConti = d.ID_StoricoConti ";

        String sWhere= "";

        if(StaticState.UsaOraSuStat)
            sWhere+=  " WHERE d.tiporiga = 0 AND d.Note not like '%negvar%' ";
        else
            sWhere+=   " WHERE d.tiporiga = 0 AND d.Note not like '%negvar%'";

        sWhere+= " and d.Documento  in("+DocumentiRisc+")";

        if(StaticState.UsaOraSuStat)
            sWhere+= " and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        else
            sWhere+= " and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ";

        // A department id of 0 or less means no department filter.
        if(reparti.ID_Reparti>0)
        	sWhere+= " and id_Categorie in ("+ getCategorieRepartoString(reparti)+" )";

        // An operator id of 0 or less means all operators.
        if(operatore.IdOperatore>0)
        	sWhere+= " and Operatore = "+operatore.IdOperatore+" ";

        // The first two parts take only lines with isMenuComp = 0; the menu part below takes
        // isMenuComp = 1, so no line is counted twice.
        sWhere+=  " AND (s.Card IS NULL OR s.Card = 0) AND d.isMenuComp = 0 ";

        String sGroupBy=" GROUP BY ArticoloOrdinato ";

        if(bOrderByDate)
            sGroupBy=" GROUP BY ArticoloOrdinato  ,strftime ('%H',d.data)   ";

        if(nOrderbyGroup==1)
            sGroupBy+=" ,o.ID_Operatori ";
        else if(nOrderbyGroup==2)
            sGroupBy+=" ,t.ID_Tavoli ";


        sSqlAll = IntIdWhereClause.e(sSqlAll, sSelect,sJoins,sWhere,sGroupBy);
        sSqlAll+= sUnionAll;

        // same selection, restricted to the negative variations
        sWhere= "";
        if(StaticState.UsaOraSuStat)
            sWhere+=   " WHERE d.tiporiga = 0 AND d.Note like '%negvar%' ";
        else
            sWhere+=   " WHERE d.tiporiga = 0 AND d.Note like '%negvar%'";


        sWhere+= " and d.Documento  in("+DocumentiRisc+")";

        if(StaticState.UsaOraSuStat)
            sWhere+= " and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        else
            sWhere+= " and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ";

        if(reparti.ID_Reparti>0)
        	sWhere+= " and id_Categorie in ("+ getCategorieRepartoString(reparti)+" )";

        if(operatore.IdOperatore>0)
        	sWhere+= " and Operatore = "+operatore.IdOperatore+" ";

    	sWhere+=  " AND (s.Card IS NULL OR s.Card = 0) AND d.isMenuComp = 0 ";


        sSqlAll = IntIdWhereClause.e(sSqlAll, sSelect,sJoins,sWhere,sGroupBy);

        sSqlAll+= sUnionAll;

        // menu rows, one per sale, split into their components below
        sSelect = "SELECT ArticoloOrdinato, d.Descrizione, d.Note," +
                " (prezzostampato *quantita) totale," +
                " ( " +
                " CASE" +
                "     WHEN qta_divisione>1" +
                "     THEN Quantita/qta_divisione" +
                "     ELSE Quantita" +
                "  END ) " ;

        sSelect+=" ,d.Omaggio, d.isMenuComp, d.menuSections ";

        if(bOrderByDate)
            sSelect+=" ,strftime ('%H',d.data) ora ";

        if(nOrderbyGroup==1)
            sSelect+=" ,o.Nome ";
        else if(nOrderbyGroup==2)
            sSelect+=" ,t.Descrizione ";

        sWhere= "";
        if(StaticState.UsaOraSuStat)
            sWhere+=   " WHERE d.tiporiga = 0 AND d.Note not like '%negvar%' ";
        else
            sWhere+=   " WHERE d.tiporiga = 0 AND d.Note not like '%negvar%'";

        sWhere+= " and d.Documento  in("+DocumentiRisc+")";
        if(StaticState.UsaOraSuStat)
            sWhere+= " and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        else
            sWhere+= " and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ";

        if(reparti.ID_Reparti>0)
        	sWhere+= " and id_Categorie in ("+ getCategorieRepartoString(reparti)+" )";

        if(operatore.IdOperatore>0)
        	sWhere+= " and Operatore = "+operatore.IdOperatore+" ";

    	sWhere+=  " AND (s.Card IS NULL OR s.Card = 0) AND d.isMenuComp = 1 ";

        sSqlAll = PaymentFieldHelper.d(sSqlAll, sSelect, sJoins, sWhere);

        String sOrderBy="";

        if(bOrderByDate)
        {
            sOrderBy +=" ora , d.Descrizione ";
        }

        if(nOrderbyGroup==1)
        {
        	// The group column comes first in the ordering, followed by the hour and the
        	// description when dates are used.
        	sOrderBy = StringBuilderFactory.b(" o.Nome ").append(!sOrderBy.equals("") ? StringAppender.a(",", sOrderBy) : "").toString();
        }
        else if(nOrderbyGroup==2)
        	sOrderBy = StringBuilderFactory.b(" t.Descrizione ").append(!sOrderBy.equals("") ? StringAppender.a(",", sOrderBy) : "").toString();


        if(!sOrderBy.equals(""))
        {
        	sOrderBy=StringAppender.a(" order by " , sOrderBy);
            sSqlAll = StringAppender.a(sSqlAll, sOrderBy);
        }
        String[] sParams = StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(dal, al) : getStatRangeParams( dal, al);
        Cursor cur = db.rawQuery(sSqlAll, sParams);
        cur.moveToFirst();
        ArrayList<RigaGraficoStatistica> articoliMenuDaSvuotare = new ArrayList<>();
        while (cur.isAfterLast() == false) {

            RigaGraficoStatistica rigaStatistica = new RigaGraficoStatistica();
            rigaStatistica.Id=cur.getInt(0);
            rigaStatistica.Descrizione = cur.getString(1);
            rigaStatistica.Note=cur.getString(2);

            // Columns 0 to 7 are the same in every union part; with bOrderByDate the hour is
            // column 8 and the group name moves to 9, otherwise the group name is column 8.
            if(!bOrderByDate)
            {
                if(nOrderbyGroup>0)
                    rigaStatistica.Gruppo=cur.getString(8);
            }
            else
            {
                if(nOrderbyGroup>0)
                    rigaStatistica.Gruppo=cur.getString(9);
                rigaStatistica.FasciaOraria=cur.getString(8);
            }
            rigaStatistica.Importo = Converti.ArrotondaDifettoDouble(cur.getDouble( 3));
            // Column 5 is d.Omaggio, so Imponibile holds that value here.
            rigaStatistica.Imponibile = Converti.ArrotondaDifettoDouble(cur.getDouble(5));
            // The quantity is read as text and parsed, so the column must hold a numeric string.
            rigaStatistica.Quantita = Double.parseDouble(cur.getString(4));
            // Column 6 is d.isMenuComp; only menu rows go through the split, the rest are kept
            // whole.
            if(cur.getInt(6)==1)
            {
                Gson gson = new Gson();
                java.lang.reflect.Type listType = new TypeToken<ArrayList<MenuSection>>(){}.getType();
                ArrayList<MenuSection> sezioniMenu = gson.fromJson(cur.getString(7), listType);
                // Total extra charge of all components across all sections, in the same units as
                // pAssociate.
                long totalArtsPrice=0;
                for(MenuSection ms : sezioniMenu)
                {
                    for(Articoli art : ms.getListArts())
                    {
                        totalArtsPrice+=art.getPriceExtraMenu();
                    }
                }

                // the menu price without the extra charges is split evenly between the sections,
                // the remainder going one cent at a time to the first components
                long pAssociate= (long)Converti.doubleToAbsoluteInteger(rigaStatistica.Importo, 2);
                // Extras come off before the split and are added back to each component, so every
                // component keeps its own extra charge.
                pAssociate-= totalArtsPrice;

                // The menu needs at least one section, since both the share and the remainder
                // divide by the section count.
                long pAssociatePerSection = pAssociate / sezioniMenu.size();
                long resto = pAssociate % sezioniMenu.size();

                for(int i=0;i<sezioniMenu.size(); i++)
                {
                    MenuSection ms = sezioniMenu.get(i);
                    for(int n=0; n< ms.getListArts().size(); n++)
                    {
                        Articoli a = ms.getListArts().get(n);

                        RigaGraficoStatistica rsm = new RigaGraficoStatistica();
                        rsm.Id=a.ID_Articoli;
                        rsm.Descrizione = a.Descrizione;
                        rsm.Note=rigaStatistica.Note;

                        rsm.Gruppo=rigaStatistica.Gruppo;
                        rsm.FasciaOraria=rigaStatistica.FasciaOraria;

                        // Every component in a section gets the full section share plus its own
                        // extra; the remainder goes to components in list order, not to sections.
                        rsm.Importo = (resto>0) ? Converti.longToRelativeDouble(pAssociatePerSection + a.getPriceExtraMenu() + 1, 2) : Converti.longToRelativeDouble(pAssociatePerSection + a.getPriceExtraMenu(), 2);

                        if(resto>0)
                            --resto;
                        rsm.Imponibile = 0.00;
                        rsm.Quantita = rigaStatistica.Quantita;

                        articoliMenuDaSvuotare.add(rsm);


                    }
                }
            }
            else {

                // Rows with no positive amount and no positive column 5 are kept only when they
                // are negative variations.
                if(rigaStatistica.Importo>0){
                    ris.add(rigaStatistica);
                }else if (rigaStatistica.Imponibile >0){
                    ris.add(rigaStatistica);
                }else{
                    if(rigaStatistica.Note.contains("negvar"))
                    {
                        ris.add(rigaStatistica);
                    }
                }

            }

            cur.moveToNext();
        }
        if(!cur.isClosed())
            cur.close();



        // A menu component is merged into an existing row only when both the article id and the
        // hour band match; otherwise it becomes its own row.
        for (RigaGraficoStatistica red : articoliMenuDaSvuotare) {

            boolean trovato = false;
            for (RigaGraficoStatistica ric : ris) {


                if (red.Id == ric.Id) {
                    if (red.FasciaOraria.equals(ric.FasciaOraria))
                    {

                        ric.Importo = Converti.arrotonda(red.Importo+ric.Importo);
                        ric.Quantita += red.Quantita;
                        trovato = true;
                        break;
                    }
                }
            }
            if (!trovato)
                ris.add(red);
        }

        // Sorting comes before the adjustment, so the row that absorbs the difference is the first
        // one in the rows' natural order.
        Collections.sort(ris);

        int iTotaleDaVerificare = 0;
        long iTotaleLog = 0;

        for (int i = 0; i < ris.size(); i++) {

            iTotaleDaVerificare += Converti.doubleToAbsoluteInteger(ris.get(i).Importo, 2);
        }

        // small rounding differences from the cashier total are absorbed by the first row
        if(iTotaleDaVerificare != totCashier) {
            iTotaleDaVerificare -= totCashier;
            if(Math.abs(iTotaleDaVerificare)<=5) {
                iTotaleLog = Converti.doubleToAbsoluteInteger(ris.get(0).Importo, 2);
                iTotaleLog -= iTotaleDaVerificare;
                ris.get(0).Importo = Converti.longToRelativeDouble(iTotaleLog, 2);
            }
        }

        return ris;
    }

	public LinkedList<RigaGraficoStatistica> StatGraficoFatturatoPerCassiere(Calendar dal,Calendar al, Operatore operatore, boolean bOrderByDate, String DocumentiRisc)
	{
		LinkedList<RigaGraficoStatistica> ris = new  LinkedList<RigaGraficoStatistica>();
    	DocumentiRisc = BuilderAppender.a(Scontrino.TipoDocumento.fattura_riepilogativa, StringBuilderFactory.b(",'"), "'", DocumentiRisc, "");
    	DocumentiRisc = BuilderAppender.a(Scontrino.TipoDocumento.fattura_buoni_pasto, StringBuilderFactory.b(",'"), "'", DocumentiRisc, "");

		// COUNT(Cassiere) is the number of documents per cashier and is stored as the quantity.
		String sSelect="SELECT Cassiere, o.Nome, SUM(ImportoTotaleIVA1), COUNT(Cassiere)  " ;
        if(bOrderByDate)
            sSelect+=" ,strftime ('%H',s.DataEvasione) ora ";

        if(StaticState.UsaOraSuStat)
            sSelect+=   " FROM storicoconti s left join operatori o ON s.Cassiere = o.ID_Operatori WHERE Documento  in("+DocumentiRisc+") and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) AND (s.Card IS NULL OR s.Card = 0) ";
        else
            sSelect+=   " FROM storicoconti s left join operatori o ON s.Cassiere = o.ID_Operatori WHERE Documento  in("+DocumentiRisc+") and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) AND (s.Card IS NULL OR s.Card = 0) ";

        // A cashier id of 0 or less means all cashiers.
        if(operatore.IdOperatore>0)
            sSelect+= " and Cassiere = "+operatore.IdOperatore+" ";

        sSelect+=" GROUP BY Cassiere";
        // The hour band comes from DataEvasione, while the date range is checked against Data.
        if(bOrderByDate)
            sSelect+=" ,strftime ('%H',s.DataEvasione) order by ora ";


        String[] sParams = StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(dal, al) : getStatRangeParams( dal, al);
        Cursor cur = db.rawQuery(sSelect, sParams);
        cur.moveToFirst();

        while (cur.isAfterLast() == false) {
            RigaGraficoStatistica rigaStatistica = new RigaGraficoStatistica();

            rigaStatistica.Id=cur.getInt(0);
            if(bOrderByDate)
                rigaStatistica.FasciaOraria=cur.getString(4);

            rigaStatistica.Descrizione = "" ;
            // A cashier with no matching operator, or with an empty name, is shown with the Banco
            // label.
            rigaStatistica.Descrizione += cur.getString(1)!=null && !cur.getString(1).isEmpty() ? cur.getString(1) : ControlApplication.getAppContext().getString(R.string.Banco);
            rigaStatistica.Importo = cur.getDouble( 2);
            rigaStatistica.Quantita = Double.parseDouble(cur.getString(3));
            ris.add(rigaStatistica);
            cur.moveToNext();
        }
        if(!cur.isClosed())
            cur.close();

        return ris;
	}

}

package com.custom.posa.Database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.RigaGraficoStatistica;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Sets up default preferences and seed rows, builds the statistics queries, and saves VAT rates
 * and menu sections through the shared DbWrapper.
 */
public class DbManager {

    public DbWrapper db;

    /**
     * Writes each default only when getPreferences returns null for its key, so values already
     * stored are kept and running this again changes nothing.
     */
    public final void initDefaultPreferences()
    {
        // TimeOutExtra is written only when TimeOutNormale is missing, so a database that has
        // TimeOutNormale but not TimeOutExtra never gets it from here.
        String val=getPreferences("TimeOutNormale");
        if (val==null)
        {
            updatePreferences("TimeOutNormale", "3000");
            updatePreferences("TimeOutExtra", "120000");
        }

        val=getPreferences("VirgolaAutomatica");
        if (val==null)
        {
            updatePreferences("VirgolaAutomatica", "FALSE");
        }

        val=getPreferences("turno1_da");
        // All six shift bounds and TurnoCorrente depend on turno1_da alone; if that key exists,
        // none of the other shift keys are filled in.
        if(val==null){
            updatePreferences("turno1_da","24:00");
            updatePreferences("turno1_a", "23:59");
            updatePreferences("turno2_da","24:00");
            updatePreferences("turno2_a", "23:59");
            updatePreferences("turno3_da","24:00");
            updatePreferences("turno3_a", "23:59");

            updatePreferences("TurnoCorrente","1");

        }

        val=getPreferences("DescrizioneValuta");
        if(val==null){
            updatePreferences("DescrizioneValuta","EUR");
        }

        val=getPreferences("Des_Contanti");
        if(val==null){
            updatePreferences("Des_Contanti","Contanti");
        }
        val=getPreferences("Des_Credito");
        if(val==null){
            updatePreferences("Des_Credito","Credito");
        }

        val=getPreferences("Des_CartaCredito");
        if(val==null){
            updatePreferences("Des_CartaCredito","Carta di credito");
        }

        val=getPreferences("Des_CartaDebito");
        if(val==null){
            updatePreferences("Des_CartaDebito","Bancomat");
        }

        val=getPreferences("Des_BuoniPasto");
        if(val==null){
            updatePreferences("Des_BuoniPasto","Buoni pasto");
        }

        val=getPreferences("StatVendutoTotale");
        if(val==null){
            updatePreferences("StatVendutoTotale","FALSE");
        }

        val=getPreferences("StatVendutoTotaleDettaglio");
        if(val==null){
            updatePreferences("StatVendutoTotaleDettaglio","FALSE");
        }

        val=getPreferences("StatVendutoArticolo");
        if(val==null){
            updatePreferences("StatVendutoArticolo","FALSE");
        }

        val=getPreferences("StatVendutoOperatore");
        if(val==null){
            updatePreferences("StatVendutoOperatore","FALSE");
        }

        val=getPreferences("StatVendutoCliente");
        if(val==null){
            updatePreferences("StatVendutoCliente","FALSE");
        }

        val=getPreferences("StatVendutoCassiere");
        if(val==null){
            updatePreferences("StatVendutoCassiere","FALSE");
        }

        val=getPreferences("StatVendutoCategorie");
        if(val==null){
            updatePreferences("StatVendutoCategorie","FALSE");
        }

        val=getPreferences("StatVendutoCategorieGruppo");
        if(val==null){
            updatePreferences("StatVendutoCategorieGruppo","0");
        }

        val=getPreferences("StatVendutoSospesi");
        if(val==null){
            updatePreferences("StatVendutoSospesi","FALSE");
        }

        val=getPreferences("StatVendutoRiscosso");
        if(val==null){
            updatePreferences("StatVendutoRiscosso","FALSE");
        }

        val=getPreferences("StatVendutoSconti");
        if(val==null){
            updatePreferences("StatVendutoSconti","FALSE");
        }

        val=getPreferences("StatVendutoIva");
        if(val==null){
            updatePreferences("StatVendutoIva","FALSE");
        }
        val=getPreferences("StatVendutoMonopoli");
        if(val==null){
            updatePreferences("StatVendutoMonopoli", "FALSE");
        }

        val=getPreferences("StatResoArticolo");
        if(val==null){
            updatePreferences("StatResoArticolo","FALSE");
        }
        val=getPreferences("StatVendutoMaggiorazioni");
        if(val==null){
            updatePreferences("StatVendutoMaggiorazioni", "FALSE");
        }

        val=getPreferences("RigheStampanteTaccaNera");
        if(val==null){
            updatePreferences("RigheStampanteTaccaNera", "22");
        }

        val=getPreferences("AbilitaDisplay");
        if(val==null){
            updatePreferences("AbilitaDisplay","TRUE");
        };
        val=getPreferences("AbilitaMessaggioDisplay");
        if(val==null){
            updatePreferences("AbilitaMessaggioDisplay","TRUE");
        };

        // The progressive counters start at "0" only when missing, so calling this on a database
        // in use never resets document numbering.
        val=getPreferences("ProgrScontrino");
        if(val==null){
            updatePreferences("ProgrScontrino","0");
        }
        val=getPreferences("ProgrPreconto");
        if(val==null){
            updatePreferences("ProgrPreconto","0");
        }
        val=getPreferences("ProgrFattura");
        if (val==null){
            updatePreferences("ProgrFattura","0");
        }
        val=getPreferences("ProgrNotaCredito");
        if(val==null){
            updatePreferences("ProgrNotaCredito","0");
        }
        val=getPreferences("ProgrFatturaRiep");
        if(val==null){
            updatePreferences("ProgrFatturaRiep","0");
        }
        val=getPreferences("ProgrTicket");
        if(val==null){
            updatePreferences("ProgrTicket","0");
        }
        val=getPreferences("ProgrFatturaBp");
        if(val==null){
            updatePreferences("ProgrFatturaBp","0");
        }
        val=getPreferences("DescriLineaTiket");
        if(val==null){
            updatePreferences("DescriLineaTiket","Varie");
        }
        val=getPreferences("IvaTicket");
        if(val==null){
            updatePreferences("IvaTicket","10");
        }
        val=getPreferences("IvaMenuFisso");
        if(val==null){
            updatePreferences("IvaMenuFisso","10");
        }
        val=getPreferences("StatVendutoMonopoli");
        if(val==null){
            updatePreferences("StatVendutoMonopoli","0");
        }
        val=getPreferences("DescrizioneMenuFisso");
        if(val==null){
            updatePreferences("DescrizioneMenuFisso","Menu Fisso");
        }

        val=getPreferences("Spool_Stampa");
        if(val==null){
            updatePreferences("Spool_Stampa","FALSE");
        }

        val=getPreferences("StampaLogoFattura");
        if(val==null){
            updatePreferences("StampaLogoFattura", "FALSE");
        }

        val=getPreferences("StampaScorporoScontrino");
        if(val==null){
            updatePreferences("StampaScorporoScontrino", "FALSE");
        }

        val=getPreferences("ProgrVenduto");
        if(val==null){
            updatePreferences("ProgrVenduto","0");
        }

        val=getPreferences("ProgrAzzeramenti");
        if(val==null){
            updatePreferences("ProgrAzzeramenti","0");
        }

        val=getPreferences("TabellaCodiciInUsoECR");
        if(val==null){
            updatePreferences("TabellaCodiciInUsoECR","CP1252");
        }




    }

    /**
     * These are plain inserts with no check that the keys already exist, so call this only where
     * the two rows are absent.
     */
    public final void insertBuzzerAndPagamentiPreferences()
    {
        db.execSQL("insert into preferences values('buzzerON', 'TRUE')");
        db.execSQL("insert into preferences values('PagamentiLimiteIn', '9')");
    }

    /**
     * Both categories must be inserted before the department, because the department stores their
     * generated row ids.
     */
    public final void insertDefaultCategoriesAndDepartment() {

        //categoria per le varianti
        ContentValues values = new ContentValues();
        values.put("Descrizione", "COTTURE.catvar");
        values.put("Immagine", "");
        values.put("ID_Madre", 0);
        values.put("ModuloComandaPrincipale","0");
        values.put("NrCopieComandaPrincipale","0");
        values.put("ID_Varianti","0");
        values.put("StampaVociSoloSuStampanteRelativa","FALSE");
        values.put("CategoriaChiusuraConto","FALSE");
        values.put("CategoriaVarianti","TRUE");
        values.put("CategoriaIngrediente","FALSE");
        values.put("Deleted","FALSE");
        // The long row id from insert is narrowed to int here and is used as stored.
        int idCategoriaVar = (int) db.insert("categorie",null,values);

        //categorie per gli ingredienti
        values = new ContentValues();
        values.put("Descrizione", "COTTURE.cat");
        values.put("Immagine", "");
        values.put("ID_Madre", 0);
        values.put("ModuloComandaPrincipale","0");
        values.put("NrCopieComandaPrincipale","0");
        values.put("ID_Varianti","0");
        values.put("StampaVociSoloSuStampanteRelativa","FALSE");
        values.put("CategoriaChiusuraConto","FALSE");
        values.put("CategoriaVarianti","FALSE");
        values.put("CategoriaIngrediente","TRUE");
        values.put("Deleted","FALSE");
        int idCategoriaIngr = (int) db.insert("categorie",null,values);



        //costruisco il reparto
        values = new ContentValues();
        values.put("Descrizione","COTTURE");
        values.put("Limite","0");
        values.put("Aliquota","0.0");
        values.put("NumeroAssegnato",0);
        values.put("StampaTicket", "FALSE");
        values.put("NoStampaScontrino","FALSE");
        values.put("StampaSeMisto", "FALSE");
        values.put("VediDescrizione","FALSE");
        values.put("Deleted", "FALSE");
        // The ingredient category goes into Categoria and the variant category goes into
        // CategoriaVarianti; swapping these would link the department to the wrong category.
        values.put("Categoria",idCategoriaIngr);
        values.put("CategoriaVarianti",idCategoriaVar);
        values.put("RepartoParent",0);//non ha parent

        db.insert("reparti",null,values);


    }

    /**
     * Same as the three-argument overload, with the last flag set to false.
     */
    public List<RigaScontrino> CalcolaRimossiScontrinoPerTavolo(Scontrino ConsistenzaScontrino,int NuovoTavolo) {
        return CalcolaRimossiScontrinoPerTavolo( ConsistenzaScontrino, NuovoTavolo,false);
    }

    /**
     * Returns uncollected credit for each customer over the range [da, a], with both ends
     * included. Rows with no customer are grouped into a single "credito generico" row.
     */
    public LinkedList<RigaStatistica> StatFatturatoDaRiscuotere(Calendar da, Calendar a, String condizioneDoc, Resources res,boolean soSospesi) {
        LinkedList<RigaStatistica> lista = new LinkedList<>();
        String query;
        Cursor cursor=null;
        RigaStatistica riga;

        // Removes the fattura_buoni_pasto type only where a comma comes before it. condizioneDoc
        // must be a comma-separated list of quoted document types, and it is pasted as is into
        // IN(...).
        condizioneDoc = condizioneDoc.replace(",'" + Scontrino.TipoDocumento.fattura_buoni_pasto.toString() + "'", "");

        // coalesce keeps the sum from turning NULL when pagamento_bonifico is missing. The LEFT
        // JOIN keeps documents with no customer, which then share one NULL ID_Clienti group.
        query = "SELECT c.ID_Clienti, c.RagioneSociale, SUM(p.Credito+p.CreditoFatture+p.CreditoServizi+coalesce(p.pagamento_bonifico,0)), COUNT(s.ID_StoricoConti) " +
                "FROM storicoconti s LEFT JOIN clienti c ON s.ID_Cliente = c.ID_Clienti " +
                "JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti " +
                "WHERE s.Documento  in("+condizioneDoc+") ";
        // With UsaOraSuStat, dates are compared to the minute; otherwise only the day counts.
        // Either way the comparison is string-based on strftime output.
        if (StaticState.UsaOraSuStat) {
            query += " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a)";
        } else {
            query += " and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a)";
        }
        // Returns either suspended documents or settled ones, never both in one call.
        if (soSospesi){
            query += " AND s.sospeso='TRUE'";
        }
        else {
            query += " AND s.sospeso='FALSE'";
        }

        query += " GROUP BY c.ID_Clienti";

        try {
            // The parameter helper must match the branch chosen above, since @da and @a are bound
            // from its array.
            cursor = db.rawQuery(query, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da,a) : getStatRangeParams(da,a));
        } catch (Exception exception){
            exception.printStackTrace();
        }

        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){

            // Columns are read by position: 0 id, 1 name, 2 summed credit, 3 document count. A row
            // with no name is kept only if its credit is non-zero; a named row is kept only if its
            // count is non-zero.
            riga = new RigaStatistica();
            riga. Id = cursor.getInt(0);
            riga.Descrizione = cursor.getString(1);
            riga.Importo = Converti.ArrotondaDifettoDouble(cursor.getDouble(2));

            //credito generico
            if (riga.Descrizione == null && cursor.getDouble(2) != 0) {
                riga.Descrizione = res.getString(R.string.credito_generico);
                riga.Quantita = Double.parseDouble(cursor.getString(3));
                lista.add(riga);
            }
            //credito intestato a cliente
            else if (riga.Descrizione != null && cursor.getInt(3) != 0){
                riga.Quantita = Double.parseDouble(cursor.getString(3));
                lista.add(riga);
            }

        }
        if(!cursor.isClosed()){
            cursor.close();
        }
        return lista;
    }

    /**
     * Same query and filtering as StatFatturatoDaRiscuotere, but it fills RigaGraficoStatistica
     * rows. Keep the two in step.
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoFatturatoDaRiscuotere(Calendar da, Calendar a, String condizioneDoc, Resources res,boolean soSospesi) {
        LinkedList<RigaGraficoStatistica> lista = new LinkedList<>();
        String query;
        Cursor cursor=null;
        RigaGraficoStatistica riga;

        condizioneDoc = condizioneDoc.replace(",'" + Scontrino.TipoDocumento.fattura_buoni_pasto.toString() + "'", "");

        query = "SELECT c.ID_Clienti, c.RagioneSociale, SUM(p.Credito+p.CreditoFatture+p.CreditoServizi+coalesce(p.pagamento_bonifico,0)), COUNT(s.ID_StoricoConti) " +
                "FROM storicoconti s LEFT JOIN clienti c ON s.ID_Cliente = c.ID_Clienti " +
                "JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti " +
                "WHERE s.Documento  in("+condizioneDoc+") ";
        if (StaticState.UsaOraSuStat) {
            query += " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a)";
        } else {
            query += " and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a)";
        }
        if (soSospesi){
            query += " AND s.sospeso='TRUE'";
        }
        else {
            query += " AND s.sospeso='FALSE'";
        }

        query += " GROUP BY c.ID_Clienti";

        try {
            cursor = db.rawQuery(query, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da,a) : getStatRangeParams(da,a));
        } catch (Exception exception){
            exception.printStackTrace();
        }

        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){

            riga = new RigaGraficoStatistica();
            riga. Id = cursor.getInt(0);
            riga.Descrizione = cursor.getString(1);
            riga.Importo = Converti.ArrotondaDifettoDouble(cursor.getDouble(2));

            //credito generico
            if (riga.Descrizione == null && cursor.getDouble(2) != 0) {
                riga.Descrizione = res.getString(R.string.credito_generico);
                riga.Quantita = Double.parseDouble(cursor.getString(3));
                lista.add(riga);
            }
            //credito intestato a cliente
            else if (riga.Descrizione != null && cursor.getInt(3) != 0){
                riga.Quantita = Double.parseDouble(cursor.getString(3));
                lista.add(riga);
            }

        }
        if(!cursor.isClosed()){
            cursor.close();
        }
        return lista;
    }
    /**
     * Sums sales from dettaglistoricomonopoli over the range. With pos > 0 it groups by ID_Tipo,
     * otherwise by CodiceArticoloOrdinato.
     */
    public LinkedList<RigaGraficoStatistica> StatGraficoTabacchi(Calendar da, Calendar a, Operatore operatore, boolean soloTabacchi, String tuttePost, int pos) {
        LinkedList<RigaGraficoStatistica> lista = new LinkedList<RigaGraficoStatistica>();
        String query;
        Cursor cursor;
        String time = "";
        RigaGraficoStatistica riga;

        if (pos > 0) {
            // ID_Tipo is selected twice so that column 1 still has something to read as
            // Descrizione.
            query = "SELECT ID_Tipo, ID_Tipo, SUM (prezzostampato *quantita) totale,  SUM(quantita) ";
                    if (soloTabacchi){
                        query += " ,strftime ('%H',d.data) ora ";
                    }
                    query += "FROM dettaglistoricomonopoli d ";
        }else{
            query = "SELECT CodiceArticoloOrdinato, d.Descrizione, SUM (prezzostampato *quantita) totale,  SUM(quantita) ";
                    if (soloTabacchi){
                        query += " ,strftime ('%H',d.data) ora ";
                    }
                query += "FROM dettaglistoricomonopoli d ";
        }
                if (StaticState.UsaOraSuStat) {
                    query += " WHERE strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
                } else {
                    query += " WHERE strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ";
                }

        // An IdOperatore of 0 or less means no operator filter, so every operator is included.
        if (operatore.IdOperatore > 0){
            query += " and Operatore = " + operatore.IdOperatore + " ";
        }

        if (pos > 0) {
            query += " GROUP BY ID_Tipo";
        } else {
            query += " GROUP BY CodiceArticoloOrdinato";
        }
        // soloTabacchi also groups by hour, so one article yields one row for each hour with
        // sales. Rows are then ordered by hour and then description. Example: sales at 09:10 and
        // 09:40 fall in one "09" row, while a sale at 10:05 gets its own row.
        if (soloTabacchi) {
            query += " ,strftime ('%H',d.data)   ";
            time = " ora , d.Descrizione ";
        }
        if(!time.equals("")){
            query += " order by "+time;
        }
        // Unlike the two methods above, no exception is caught here, so a query error propagates
        // to the caller.
        cursor = db.rawQuery(query,StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da,a) : getStatRangeParams(da,a));

        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
            riga = new RigaGraficoStatistica();
            riga. Id = cursor.getInt(0);
            riga.Descrizione = cursor.getString(1);
            riga.Importo = Converti.ArrotondaDifettoDouble(cursor.getDouble(2));
            riga.Quantita = Double.parseDouble(cursor.getString(3));
            // Column 4 exists only when soloTabacchi added the hour to the SELECT.
            if (soloTabacchi) riga.FasciaOraria = cursor.getString(4);
            // Groups whose rounded total is zero or negative are left out of the chart.
            if (riga.Importo > 0) {
                lista.add(riga);
            }
        }

        if(!cursor.isClosed()){
            cursor.close();
        }
        return lista;
    }


    public DocumentRemoteServer.DbRows_StoricoConti StoricizzaConto(Scontrino scontrino, boolean SoloInserisciDaAnnullare, Context c) {
        // Fixed flags false, false, true are passed to the full overload; only
        // SoloInserisciDaAnnullare comes from the caller.
        return StoricizzaConto(scontrino,false,false,true,SoloInserisciDaAnnullare,c);
    }

    //region arvchivi anagrafiche
    public void archiviUpdateInsertIva(Iva iva, boolean insert){
        // insert=true writes the row with the id held in iva. Otherwise, an id above 0 updates
        // that row, and an id of 0 or less inserts a new row and stores the new id back into iva.
        ContentValues valori = new ContentValues();
        if (insert){
            valori.put("id_iva",iva.getID());
        }
        valori.put("Descrizione", iva.getDescrizione());
        valori.put("Valore", iva.getValore());
        // Every save sets Deleted to FALSE, so saving a rate that was marked deleted makes it
        // active again.
        valori.put("Deleted",Converti.booleToString(false));
        valori.put("Esenzione", iva.getCodiceEsenzione());
        valori.put("Readonly",Converti.booleToString(iva.getReadonly()));

        if (insert){
            db.insert("iva", null, valori);
        } else {
            if (iva.getID() > 0){
                db.update("iva", valori, "id_iva=" + iva.getID(), null);
            } else
            {
                iva.setID((int) db.insert("iva", null, valori));
            }
        }
    }
    //endregion


    //***menu
    public void deleteArtsFromMenu(MenuSection menuSection, int idMenuInUso, int idArt) {
        // idArt == -1 removes every article in the section from menu_arts; any other value removes
        // only the matching article. menuSection's list itself is not changed.
        Articoli art;
        int idxToDecrementa = -1;
        if (menuSection.getListArts() != null) {
            if (menuSection.getListArts().size() > 0){
                for (int i = 0; i < menuSection.getListArts().size(); i++) {
                    art = menuSection.getListArts().get(i);
                    // Each article's menu_arts row id is looked up before checking whether it
                    // matches.
                    int idFromMenu = isMenuAlreadyIn(art.ID_Articoli,idMenuInUso);
                    if(idArt == -1 || idArt == art.ID_Articoli) { //-1: cancella tutti gli articoli, altrimenti solo quello indicato
                        db.delete("menu_arts", "Id=" + idFromMenu, null);
                        if (idArt != -1) {
                            //mi metto in memoria l'indice di dove ho tolto
                            idxToDecrementa = i;
                        }
                    }
                }
            }
        }
        //mi ripasso la lista e per tutti i successivi decremento la pos
        if (idxToDecrementa >=0) {
            // Articles after the removed one move up one place and are saved again. Example: with
            // positions 1,2,3,4, removing the article at index 1 turns 3,4 into 2,3. When more
            // than one entry matched, only the last match's index is used.
            for (int i = idxToDecrementa + 1; i < menuSection.getListArts().size(); i++) {
                art = menuSection.getListArts().get(i);
                art.setPositionInMenu(art.getPositionInMenu() - 1);
                addMenuSingleArt(art,menuSection.getId());
            }
        }
    }

    /**
     * Only the section whose id equals idMenuInUso is removed; the section row is deleted first,
     * then its articles.
     */
    public void deleteMenuSection(Articoli articoliBooks, int idMenuInUso ) {
        MenuSection menuSection = null;
        int idFromMenu;
        if (articoliBooks.getMenuSections() != null && articoliBooks.getMenuSections().size() > 0){
            for (int i = 0; i < articoliBooks.getMenuSections().size(); i++) {
                menuSection = articoliBooks.getMenuSections().get(i);
                idFromMenu = menuSection.getId();
                if(idMenuInUso == idFromMenu) {
                    //cancello tutta la sezione
                    db.delete("menu_sections", "Id=" + idFromMenu, null);
                    //cancello gli articoli associati
                    deleteArtsFromMenu(menuSection,idFromMenu);
                }
            }
        }
    }

    public List<Articoli> getArchivioArticoli(boolean controllaSeArtico, int categoriaTutti) {
        // Same as the three-argument overload, with the last flag set to false.
        return getArchivioArticoli(controllaSeArtico, categoriaTutti,false);
    }

    public List<Articoli> getArchivioArticoliCatRep(boolean soloVisibili, int categoriaRepartoTutti,
                                                    boolean conPrezzo, boolean solocategorie,
                                                    boolean ordinaPerDescrizione, boolean soloRepDefaultStampa,
                                                    String textLike, boolean isGrid,
                                                    boolean enableLastePrinted,
                                                    boolean ordinePerPosizione){
        // Passes false for the flag between enableLastePrinted and ordinePerPosizione in the full
        // overload.
        return getArchivioArticoliCatRep(soloVisibili, categoriaRepartoTutti, conPrezzo, solocategorie,
                ordinaPerDescrizione, soloRepDefaultStampa, textLike, isGrid, enableLastePrinted, false,
                ordinePerPosizione);
    }
}

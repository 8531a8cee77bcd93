package com.custom.posa.Database;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Providers;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads the archive tables through db and maps each row onto a dao object. Boolean columns are
 * stored as text and parsed with Converti, and the deleted filter compares UPPER(Deleted) with
 * 'FALSE', so any letter case of "false" counts as not deleted.
 */
public class DbManager {

    /**
     * Must be assigned before any method is called, otherwise every query throws a
     * NullPointerException.
     */
    public DbWrapper db;

    // seleziona archivio Operatori
    public List<Operatore> getArchivioOperatori(boolean tuttiiPrivilegi, boolean includeDeleted, boolean orderByID)  {
        List<Operatore> result = new ArrayList<>();
        String query;

        if (includeDeleted)
            query = "select ID_Operatori, Nome, Password,  Comande, Statistiche, EstrattoConto, Archivi, Prenotazioni, ChiusuraConto, SvuotaTavoli, VariazionePrezzi, ChiusuraGiornaliera, Acquisti, EditCassa, Utilita,Storni,Superuser,FotoPath,Deleted,cKWithDrawal,cKPayment,cKCashEmpty,cKTubeEmpty,Monopoli from operatori ";
        else
            query = "select ID_Operatori, Nome, Password,  Comande, Statistiche, EstrattoConto, Archivi, Prenotazioni, ChiusuraConto, SvuotaTavoli, VariazionePrezzi, ChiusuraGiornaliera, Acquisti, EditCassa, Utilita,Storni,Superuser,FotoPath,Deleted,cKWithDrawal,cKPayment,cKCashEmpty,cKTubeEmpty,Monopoli from operatori  where UPPER(Deleted) = 'FALSE' ";

        if (!orderByID)
            query += " order by UPPER(Nome) ";
        else
            query += " order by ID_Operatori ";

        Cursor cs = db.rawQuery(query, null);

        boolean hasSuperU = false;

        cs.moveToFirst();
        while (!cs.isAfterLast()) {
            Operatore row = new Operatore();

            row.IdOperatore = cs.getInt(0);
            row.Nome = cs.getString(1);
            row.Password = cs.getString(2);
            row.Comande = Converti.stringToBool(cs.getString(3));
            row.Statistiche = Converti.stringToBool(cs.getString(4));
            row.EstrattoConto = Converti.stringToBool(cs.getString(5));
            row.Archivi = Converti.stringToBool(cs.getString(6));
            com.custom.posa.dao.Prenotazioni = Converti.stringToBool(cs.getString(7));
            row.ChiusuraConto = Converti.stringToBool(cs.getString(8));
            row.SvuotaTavoli = Converti.stringToBool(cs.getString(9));
            row.VariazionePrezzi = Converti.stringToBool(cs.getString(10));
            row.ChiusuraGiornaliera = Converti.stringToBool(cs.getString(11));
            row.Acquisti = Converti.stringToBool(cs.getString(12));
            row.EditCassa = Converti.stringToBool(cs.getString(13));
            row.Utilita = Converti.stringToBool(cs.getString(14));
            row.Storni = Converti.stringToBool(cs.getString(15));
            row.SuperUser = Converti.stringToBool(cs.getString(16));
            row.FotoPath = cs.getString(17);
            row.Deleted = Converti.stringToBool(cs.getString(18));
            row.cKWithDrawal = Converti.stringToBool(cs.getString(19));
            row.cKPayment = Converti.stringToBool(cs.getString(20));
            row.cKStat = Converti.stringToBool(cs.getString(21));
            row.cKTubeEmpty = Converti.stringToBool(cs.getString(22));
            row.Monopoli = Converti.stringToBool(cs.getString(23));

            // The grant is in memory only and is not written back. Monopoli is left as stored.
            if (tuttiiPrivilegi && row.SuperUser) {
                row.Comande = true;
                row.Statistiche = true;
                row.EstrattoConto = true;
                row.Archivi = true;
                com.custom.posa.dao.Prenotazioni = true;
                row.ChiusuraConto = true;
                row.SvuotaTavoli = true;
                row.VariazionePrezzi = true;
                row.ChiusuraGiornaliera = true;
                row.Acquisti = true;
                row.Storni = true;
                row.EditCassa = true;
                row.Utilita = true;
                row.cKWithDrawal = true;
                row.cKPayment = true;
                row.cKStat = true;
                row.cKTubeEmpty = true;
            }

            // Only the rows loaded here count, so with includeDeleted false a deleted super user
            // does not stop a new one from being created.
            if (row.SuperUser)
                hasSuperU = true;

            result.add(row);

            cs.moveToNext();
        }
        if (!cs.isClosed())
            cs.close();


        // The default super user gets ID 0 and every privilege, and is persisted through
        // archiviUpdateInsertOperatori before it is added to the result.
        if (!hasSuperU) {

            Operatore row = new Operatore();

            row.IdOperatore = 0;
            row.Nome = "Super User";
            row.Password = "3174";
            row.Comande = true;
            row.Statistiche = true;
            row.EstrattoConto = true;
            row.Archivi = true;
            com.custom.posa.dao.Prenotazioni = true;
            row.ChiusuraConto = true;
            row.SvuotaTavoli = true;
            row.VariazionePrezzi = true;
            row.ChiusuraGiornaliera = true;
            row.Acquisti = true;
            row.EditCassa = true;
            row.Utilita = true;
            row.Storni = true;
            row.FotoPath = "";
            row.Deleted = false;
            row.cKWithDrawal = true;
            row.cKPayment = true;
            row.cKStat = true;
            row.cKTubeEmpty = true;
            row.SuperUser = true;

            archiviUpdateInsertOperatori(row);

            result.add(row);
        }


        return result;
    }

    /**
     * IDProviders and rSociale are optional filters. Null skips the ID filter, and null or ""
     * skips the business-name filter.
     */
    public List<Providers> getArchivioProviders(boolean includeDeleted, Integer IDProviders,boolean orderByID,String rSociale)  {
        List<Providers> result = new ArrayList<>();

        // The "1=1" lets every optional clause below start with "and", whichever of them are
        // present.
        String query = "select ID_Provider,RagioneSociale,CodiceFiscale,PartitaIVA,Indirizzo,Comune,Provincia,CAP,TelFisso,Fax,Email,Cellulare,Deleted,TrasmissioneCodiceDesrinatario,Pec, AlphaCode from providers  where 1=1 ";

        // Stays null unless an ID is given, so the query runs with no bound arguments.
        String args[] = null;
        if (IDProviders != null) {
            args = new String[]{String.valueOf(IDProviders)};
            query += " and ID_Provider = @ID_Clienti";
        }
        if(rSociale!=null && !rSociale.equals("")){

            // apici raddoppiati per non spezzare il letterale SQL
            query = query.concat(" and RagioneSociale = '").concat(rSociale.replace("'", "''")).concat("'");

        }

        if (!includeDeleted)
            query += " and UPPER(Deleted) = 'FALSE' ";

        if (orderByID)
            query += " order by ID_Provider";
        else query += " order by UPPER(RagioneSociale)";

        Cursor cs = db.rawQuery(query, args);

        cs.moveToFirst();
        while (!cs.isAfterLast()) {
            Providers row = new Providers();

            row.id_Providers = cs.getInt(0);
            row.businessName = cs.getString(1);
            String string = cs.getString(2);
            // A null value, an empty value or the literal text "null" in any case becomes "", so
            // callers never see null here.
            if(string != null && !string.isEmpty() && !string.equalsIgnoreCase("null"))
                row.fiscalCode = string;
            else row.fiscalCode = "";

            string = cs.getString(3);
            if(string != null && !string.isEmpty() && !string.equalsIgnoreCase("null"))
                row.vatNumber = string;
            else row.vatNumber = "";
            row.address = cs.getString(4);
            row.city = cs.getString(5);
            row.province = cs.getString(6);
            row.zipCode = cs.getString(7);
            row.phone = cs.getString(8);
            row.fax = cs.getString(9);
            row.eMail = cs.getString(10);
            row.mobilePhone = cs.getString(11);
            row.Deleted = Converti.stringToBool(cs.getString(12));
            row.TrasmissioneCodiceDesrinatario = cs.getString(13);
            row.pec = cs.getString(14);
            row.alphaCode = cs.getString(15);
            result.add(row);

            cs.moveToNext();
        }
        if (!cs.isClosed())
            cs.close();
        return result;
    }

    /**
     * The where argument is appended as it is after the other conditions. It must start with a
     * space and "and", for example " and reparti.Categoria = 3".
     */
    public List<Reparti> getArchivioReparti(boolean includeDeleted, boolean orderByID,String where)  {
        List<Reparti> result = new ArrayList<>();
        // The inner join with iva means a department whose NumeroAssegnato has no matching iva row
        // is not returned.
        String query = "select reparti.ID_Reparti,reparti.NumeroAssegnato,reparti.Descrizione,reparti.StampaTicket,reparti.NoStampaScontrino,reparti.StampaSeMisto,reparti.VediDescrizione,iva.Valore,iva.Esenzione,reparti.SubIva,reparti.Deleted,reparti.Categoria,reparti.CategoriaVarianti,reparti.RepartoParent,reparti.Limite,reparti.in_testa,reparti.DeliveraCatIcon, reparti.type from reparti inner join iva on reparti.NumeroAssegnato = iva.id_iva";

        // The WHERE keyword is added only when a condition may follow. When includeDeleted is true
        // and where is null, the query has no WHERE clause.
        if (!includeDeleted || where != null)
            query += " where 1=1 ";

        if (!includeDeleted)
            query += " and UPPER(reparti.Deleted) = 'FALSE' ";
        if(where != null && !where.equals(""))
            query += where;
        if (orderByID)
            query += " order by reparti.ID_Reparti ";
        else
            query += " order by UPPER(reparti.Descrizione) ";

        Cursor cs = db.rawQuery(query, null);
        cs.moveToFirst();
        while (!cs.isAfterLast()) {
            Reparti row = new Reparti();

            row.ID_Reparti = cs.getInt(0);
            row.NumeroAssegnato = cs.getInt(1);
            row.Descrizione = cs.getString(2);
            row.StampaTicket = Converti.stringToBool(cs.getString(3));
            row.NoStampaScontrino = Converti.stringToBool(cs.getString(4));
            row.StampaSeMisto = Converti.stringToBool(cs.getString(5));
            row.VediDescrizione = Converti.stringToBool(cs.getString(6));
            row.Aliquota = cs.getInt(7);
            row.CodiceEsenzione = cs.getString(8);
            row.subIva = cs.getInt(9);
            row.Deleted = Converti.stringToBool(cs.getString(10));
            row.Categoria = cs.getInt(11);
            row.CategoriaVarianti = cs.getInt(12);
            row.RepartoParent = cs.getInt(13);
            row.Limite = cs.getDouble(14);
            row.setInTesta(Converti.stringToBool(cs.getString(15)));
            row.setDeliveraCatIcon(cs.getString(16));
            // The stored integer is used as an ordinal of TipoReparto. A value outside its range
            // throws ArrayIndexOutOfBoundsException.
            row.tipoReparto = Reparti.TipoReparto.values()[cs.getInt(17)];
            result.add(row);

            cs.moveToNext();
        }
        if (!cs.isClosed())
            cs.close();
        return result;
    }

    public List<Sala> getArchivioSale(boolean includeDeleted, boolean orderByID)  {
        List<Sala> result = new ArrayList<>();
        String query;

        if (includeDeleted)
            query = "select ID_Sale,Descrizione,StampantePreConto,Predefinita,Immagine,ImmaginePort,IconaTavoli,NascondiSfondoTavoli,Deleted from sale   ";
        else
            query = "select ID_Sale,Descrizione,StampantePreConto,Predefinita,Immagine,ImmaginePort,IconaTavoli,NascondiSfondoTavoli,Deleted from sale    where UPPER(Deleted) = 'FALSE' ";

        if (orderByID)
            query += " order by  ID_Sale ";
        else
            query += " order by  UPPER(Descrizione) ";

        Cursor cs;

        // Only a failure to run the query is caught, and it yields an empty list. Errors while
        // reading rows still propagate.
        try {
            cs = db.rawQuery(query, null);
        } catch (Exception e) {
            return result;
        }


        cs.moveToFirst();
        while (!cs.isAfterLast()) {
            Sala row = new Sala();

            row.ID_Sale = cs.getInt(0);
            row.Descrizione = cs.getString(1);
            row.StampantePreConto = Converti.stringToBool(cs.getString(2));
            row.Predefinita = Converti.stringToBool(cs.getString(3));
            row.Immagine = cs.getString(4);
            row.ImmaginePort = cs.getString(5);
            row.IconaTavoli = cs.getString(6);
            row.NascondiSfondoTavoli = Converti.stringToBool(cs.getString(7));
            row.Deleted = Converti.stringToBool(cs.getString(8));

            // Runs a further lookup for each room while the room cursor is still open.
            row.mPrinters = getCategDeptPrinter(row.ID_Sale);

            result.add(row);

            cs.moveToNext();
        }
        if (!cs.isClosed())
            cs.close();
        return result;
    }

    public List<Tavolo> getArchivioTavoli(boolean includeDeleted, int sala, boolean orderByID)   {

            List<Tavolo> result = new ArrayList<>();

            // sala is an int, so it is concatenated without quotes.
            String query = "select ID_Tavoli,Descrizione,PostiDisponibili,Deleted from tavoli " + " where Sala = " + sala + " ";

            if (!includeDeleted)
                query += " and UPPER(Deleted) = 'FALSE' ";

            if (orderByID)
                query += " order by  ID_Tavoli ";
            else
                query += " order by   UPPER(Descrizione) ";

            Cursor cs = db.rawQuery(query, null);

            cs.moveToFirst();
            while (!cs.isAfterLast()) {
                Tavolo row = new Tavolo();

                row.ID_Tavoli = cs.getInt(0);
                row.Descrizione = cs.getString(1);
                row.PostiDisponibili = cs.getInt(2);
                row.Deleted = Converti.stringToBool(cs.getString(3));

                result.add(row);

                cs.moveToNext();
            }
            if (!cs.isClosed())
                cs.close();
            return result;
    }

    /**
     * Ritorna gli articoli di un Reparto, senza filtro sulla descrizione
     */
    public LinkedList<Articoli> getArticoli(int idReparto, int numeroPagina) {
        return getArticoli(idReparto, numeroPagina, null, false);
    }


    public LinkedList<Articoli> getArticoliForPagineByIDReparto(int idReparto, boolean includeDeleted) {
        return getArticoliForPagineByIDReparto(idReparto, includeDeleted, false);
    }


    /**
     * Ritorna gli articoli di un Reparto (tutti se idReparto non e' positivo), filtrati per descrizione
     */
    public LinkedList<Articoli> getArticoliREPARTI(int idReparto, String filtroDescrizione,
                                                   boolean includeDeleted) {

        LinkedList<Articoli> result = new LinkedList<>();

        String qry; // the query to execute
        String args[]; // can be null if no filter

        // A positive idReparto binds the department as the first argument. The second slot is
        // reserved for the description filter.
        if (idReparto > 0) {
            args = new String[2];
            args[0] = String.valueOf(idReparto);
            qry = "select a.ID_Articoli,a.Descrizione,a.Reparto,a.Categoria, a.Colore, a.ColoreTesto, Prezzo1, Prezzo2, Prezzo3, Prezzo4," +
                    "PrezzoAsporto  ,FotoPath, QuantitaMinima,Giacenza,UnitaDiMisura,ModuloComandaPersonalizzata,NonDisponibile,NonVediSuConto," +
                    "NoVenditaPrezzoZero,CodiceCambioListino, NumeroListino,UsaComeCoperto,Bis,Tris,DescrizioneLibera,PermettiSconto,   VediDescrizione," +
                    "IsMenuFisso,CotturaObbligatoria,RepartoAsporto, a.Barcode, a.DescrizioneComande,a.Wineemotion,Delivera,DeliveraArtIcon," +
                    "ModuloComandaAsSecondCenter, providerCode, lastPriceAcq,  TipoMisura, ValoreMisura, isMenuComp from articoli a where  (UPPER(Deleted) = 'FALSE' or Deleted is null) and (UPPER(DeliveraAddPrice) = 'FALSE' or DeliveraAddPrice is null)  and a.Reparto = @idreparto ";

        } else {
            qry = "select a.ID_Articoli,a.Descrizione,a.Reparto,a.Categoria, a.Colore, a.ColoreTesto, Prezzo1, Prezzo2, Prezzo3, Prezzo4," +
                    "PrezzoAsporto  ,FotoPath, QuantitaMinima,Giacenza,UnitaDiMisura,ModuloComandaPersonalizzata,NonDisponibile,NonVediSuConto," +
                    "NoVenditaPrezzoZero,CodiceCambioListino, NumeroListino,UsaComeCoperto,Bis,Tris,DescrizioneLibera,PermettiSconto,   VediDescrizione," +
                    "IsMenuFisso,CotturaObbligatoria,RepartoAsporto, a.Barcode, a.DescrizioneComande,a.Wineemotion,Delivera,DeliveraArtIcon," +
                    "ModuloComandaAsSecondCenter, providerCode, lastPriceAcq,  TipoMisura, ValoreMisura, isMenuComp from articoli a " +
                    "where  (UPPER(Deleted) = 'FALSE' or Deleted is null) and (UPPER(DeliveraAddPrice) = 'FALSE' or DeliveraAddPrice is null) ";

        // With no department there is nothing to bind unless a description filter is added below.
        args = null;

        }



        // For a positive department the filter is applied even when it is empty, and "%%" then
        // matches every non-null description. For example, "pizza" is bound as "%pizza%".
        if (!(filtroDescrizione == null)  && idReparto > 0) {
            args[1] = "%".concat(filtroDescrizione).concat("%");
            qry = qry + " and UPPER(Descrizione) like @Descrizione ";

        } else if(!(filtroDescrizione == null)  && !(filtroDescrizione.isEmpty())   && idReparto == 0){
            args = new String[1];
            args[0] = "%".concat(filtroDescrizione).concat("%");

            qry = qry + " and UPPER(Descrizione) like @Descrizione ";

        }

        qry += " order by a.ID_Articoli ";

        // Both lookup maps are built once before the loop, so each row resolves its department and
        // category without running a query of its own.
        HashMap<Integer, ArchiviBase> metodoReparti = convertiArchivioInHashMap(getRepartiList());
        HashMap<Integer, ArchiviBase> metodoCategorie = convertiArchivioInHashMap(getArchivioCategorie(true, null));



        Cursor cursor = db.rawQuery(qry, args);
        int idx = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Articoli element = new Articoli();

            element.ID_Articoli = cursor.getInt(0);
            element.Descrizione = cursor.getString(1);
            element.Reparto = cursor.getInt(2);
            element.Categoria = cursor.getInt(3);
            element.Colore = cursor.getString(4);
            element.ColoreTesto = cursor.getString(5);
            element.Prezzo1 = cursor.getDouble(6);

            element.Prezzo2 = cursor.getDouble(7);
            element.Prezzo3 = cursor.getDouble(8);
            element.Prezzo4 = cursor.getDouble(9);
            element.PrezzoAsporto = cursor.getDouble(10);
            element.FotoPath = cursor.getString(11);
            element.QuantitaMinima = cursor.getDouble(12);
            element.Giacenza = cursor.getDouble(13);

            element.UnitaDiMisura = cursor.getString(14);
            element.ModuloComandaPersonalizzata = cursor.getInt(15);

            element.NonDisponibile = Converti.stringToBoolExcludeNull(cursor.getString(16));
            element.NonVediSuConto = Converti.stringToBoolExcludeNull(cursor.getString(17));
            element.NoVenditaPrezzoZero = Converti.stringToBoolExcludeNull(cursor.getString(18));
            element.CodiceCambioListino = Converti.stringToBoolExcludeNull(cursor.getString(19));
            element.NumeroListino = cursor.getInt(20);
            element.UsaComeCoperto = Converti.stringToBoolExcludeNull(cursor.getString(21));
            element.Bis = Converti.stringToBoolExcludeNull(cursor.getString(22));
            element.Tris = Converti.stringToBoolExcludeNull(cursor.getString(23));
            element.DescrizioneLibera = Converti.stringToBoolExcludeNull(cursor.getString(24));
            element.PermettiSconto = Converti.stringToBoolExcludeNull(cursor.getString(25));
            element.NonVediDescrizione = Converti.stringToBoolExcludeNull(cursor.getString(26));
            element.IsMenuFisso = Converti.stringToBoolExcludeNull(cursor.getString(27));
            element.CotturaObbligatoria = Converti.stringToBoolExcludeNull(cursor.getString(28));

            element.Reparto_asporto = cursor.getInt(29);
            element.Barcode = cursor.getString(30);
            element.DescrizioneComande = cursor.getString(31);
            element.Wineemotion = Converti.stringToBoolExcludeNull(cursor.getString(32));
            element.setDelivera(Converti.stringToBoolExcludeNull(cursor.getString(33)));
            element.setDeliveraArtIcon(cursor.getString(34));
            element.ModuloComandaAsSecondCenter = Converti.stringToBoolExcludeNull(cursor.getString(35));
            element.providerAlphaCode = cursor.getString(36);
            if(element.providerAlphaCode == null)
                element.providerAlphaCode = "";
            element.priceLastAcq = cursor.getDouble(37);
            element.setTipoMisura(cursor.getInt(38));

            element.setValoreMisura(cursor.getLong(39));

            // Only the integer 1 means true.
            element.setMenuComp(cursor.getInt(40) == 1);

            if(element.Reparto_asporto>0)
                element.reparto_asporto_data = (Reparti) metodoReparti.get(element.Reparto_asporto);

            // The VAT fields come from the department row. If the department is not in the map,
            // they keep their defaults.
            if(element.Reparto>0) {
                element.reparto_data = (Reparti) metodoReparti.get(element.Reparto);

                if (element.reparto_data != null) {
                    element.IVA = element.reparto_data.Aliquota;
                    element.IVAEsenzione = element.reparto_data.CodiceEsenzione;
                    element.IVAIdECR = element.reparto_data.NumeroAssegnato;
                }
            }
            if(element.Categoria>0)
                element.categoria_data = (Categorie) metodoCategorie.get(element.Categoria);



            // A row is added only if includeDeleted is set, it has no category, or its category is
            // neither a variant nor an ingredient category.
            if (includeDeleted || element.categoria_data ==null || (!element.categoria_data.CategoriaVarianti && !element.categoria_data.CategoriaIngrediente)) {
                // controllo categoria
                element.PosizioneArticolo = idx++;
                element.fk_Sotto_Articolo = 0;
                // The page key is the negated department ID, so department 5 gives fk_Pagina -5.
                element.fk_Pagina = -element.Reparto;
                element.ColoreLayout = "";
                element.ColoreTestoLayout = "";
                element.come_sotto_pagina = false;
                element.comemenu = false;

                result.add(element);
            }

            // The element is already in the list, and this assignment is still visible there
            // because the list holds the same object.
            if(element.IsMenuFisso)
                element.articoli_menu = getArticoliMenu(element.ID_Articoli);

            cursor.moveToNext();
        } // while articoli
        if (!cursor.isClosed())
            cursor.close();

        return result;

    }



    /**
     * Ritorna un articolo dal DB
     */
    public Articoli getArticolo(int IdArticolo) {
        return getArticolo(IdArticolo, "", true);
    }




}

package com.custom.posa.Database;

import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.MobileDev;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Providers;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads archive tables through db and maps each row onto a dao object. db must be set before any
 * method is called. Each method closes its cursor after reading the last row.
 */
public class DbManager {
    public DbWrapper db;

    // Reads every article except the given one; fixed menus get their components loaded
    // but are not added to the returned list.
    public LinkedList<Articoli> getAllArticoliNoMenu(int idArticoloCorrente) {
        LinkedList<Articoli> listArticoli = new LinkedList<Articoli>();
        String[] args = {String.valueOf(idArticoloCorrente)};
        // Departments and categories are loaded once into maps keyed by id, so each row resolves
        // them with a lookup instead of a query. Deleted categories are included, so an article
        // that points at one still gets categoria_data.
        HashMap<Integer, ArchiviBase> reparti = convertiArchivioInHashMap(getRepartiList());
        HashMap<Integer, ArchiviBase> categorie = convertiArchivioInHashMap(getArchivioCategorie(true, null));

        // The current article id is bound to @id_cur through args. A row counts as not deleted
        // when Deleted is null or equals FALSE in any letter case.
        Cursor cursor = db.rawQuery("select a.ID_Articoli, Descrizione, a.VarianteNegPrezzo,a.Reparto,a.Categoria, a.Colore, a.ColoreTesto,  Prezzo1, Prezzo2, Prezzo3, Prezzo4,PrezzoAsporto ,FotoPath, QuantitaMinima,Giacenza,UnitaDiMisura,ModuloComandaPersonalizzata,NonDisponibile,a.Preferred,NonVediSuConto,NoVenditaPrezzoZero,CodiceCambioListino, NumeroListino,UsaComeCoperto,Bis,Tris,DescrizioneLibera,PermettiSconto,   VediDescrizione,IsMenuFisso,CotturaObbligatoria,RepartoAsporto,Wineemotion,Delivera,DeliveraArtIcon, ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, a.PrezzoVarNegativa,  TipoMisura, ValoreMisura, isMenuComp from articoli a where  (UPPER(Deleted) = 'FALSE' or Deleted is null)  and ID_Articoli != @id_cur order by a.ID_Articoli",
                args);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Articoli obj = new Articoli();
            // Each index is the position of the column in the select list above, which has 42
            // columns read as 0 to 41. Adding or removing a column shifts every later index.
            obj.ID_Articoli = cursor.getInt(0);
            obj.Descrizione = cursor.getString(1);
            obj.VarianteNeg = Converti.stringToBool(cursor.getString(2));
            obj.Reparto = cursor.getInt(3);
            obj.Categoria = cursor.getInt(4);
            obj.Colore = cursor.getString(5);
            obj.ColoreTesto = cursor.getString(6);
            obj.Prezzo1 = cursor.getDouble(7);
            obj.Prezzo2 = cursor.getDouble(8);
            obj.Prezzo3 = cursor.getDouble(9);
            obj.Prezzo4 = cursor.getDouble(10);
            obj.PrezzoAsporto = cursor.getDouble(11);
            obj.FotoPath = cursor.getString(12);
            obj.QuantitaMinima = cursor.getDouble(13);
            obj.Giacenza = cursor.getDouble(14);
            obj.UnitaDiMisura = cursor.getString(15);
            obj.ModuloComandaPersonalizzata = cursor.getInt(16);
            obj.NonDisponibile = Converti.stringToBoolExcludeNull(cursor.getString(17));
            obj.Preferred = Converti.intToBool(cursor.getInt(18));
            obj.NonVediSuConto = Converti.stringToBoolExcludeNull(cursor.getString(19));
            obj.NoVenditaPrezzoZero = Converti.stringToBoolExcludeNull(cursor.getString(20));
            obj.CodiceCambioListino = Converti.stringToBoolExcludeNull(cursor.getString(21));
            obj.NumeroListino = cursor.getInt(22);
            obj.UsaComeCoperto = Converti.stringToBoolExcludeNull(cursor.getString(23));
            obj.Bis = Converti.stringToBoolExcludeNull(cursor.getString(24));
            obj.Tris = Converti.stringToBoolExcludeNull(cursor.getString(25));
            obj.DescrizioneLibera = Converti.stringToBoolExcludeNull(cursor.getString(26));
            obj.PermettiSconto = Converti.stringToBoolExcludeNull(cursor.getString(27));
            obj.NonVediDescrizione = Converti.stringToBoolExcludeNull(cursor.getString(28));
            obj.IsMenuFisso = Converti.stringToBoolExcludeNull(cursor.getString(29));
            obj.CotturaObbligatoria = Converti.stringToBoolExcludeNull(cursor.getString(30));
            obj.Reparto_asporto = cursor.getInt(31);
            obj.Wineemotion = Converti.stringToBoolExcludeNull(cursor.getString(32));
            obj.setDelivera(Converti.stringToBoolExcludeNull(cursor.getString(33)));
            obj.setDeliveraArtIcon(cursor.getString(34));
            obj.ModuloComandaAsSecondCenter = Converti.stringToBoolExcludeNull(cursor.getString(35));
            obj.providerAlphaCode = cursor.getString(36);
            // Callers get an empty string instead of null when the article has no provider code.
            if (obj.providerAlphaCode == null)
                obj.providerAlphaCode = "";
            obj.priceLastAcq = cursor.getDouble(37);
            obj.PrezzoVarNegativa = cursor.getDouble(38);
            obj.setTipoMisura(cursor.getInt(39));
            obj.setValoreMisura(cursor.getLong(40));
            // Only a stored value of exactly 1 marks the article as a menu component. 0 or any
            // other number gives false.
            obj.setMenuComp(cursor.getInt(41) == 1);

            // reparto_asporto_data stays null when the takeaway department id is not in the map.
            if (obj.Reparto_asporto > 0)
                obj.reparto_asporto_data = (Reparti) reparti.get(obj.Reparto_asporto);

            // The VAT fields are copied only when the department id is found in the map. Otherwise
            // IVA, IVAEsenzione and IVAIdECR are not set here.
            if (obj.Reparto > 0) {
                Reparti reparto = (Reparti) reparti.get(obj.Reparto);
                obj.reparto_data = reparto;
                if (reparto != null) {
                    obj.IVA = reparto.Aliquota;
                    obj.IVAEsenzione = reparto.CodiceEsenzione;
                    obj.IVAIdECR = reparto.NumeroAssegnato;
                }
            }

            if (obj.Categoria > 0)
                obj.categoria_data = (Categorie) categorie.get(obj.Categoria);

            if (obj.IsMenuFisso)
                obj.articoli_menu = getArticoliMenu(obj.ID_Articoli);
            else
                listArticoli.add(obj);

            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return listArticoli;
    }

    public LinkedList<MobileDev> getAllConnectionMacAddress(String mac) {
        LinkedList<MobileDev> listDev = new LinkedList<MobileDev>();
        String query = "select ID_mobiledev, Nome, Mac, Altro, Ip, Abilitato, kuo_vc from mobiledev ";
        String[] args = null;
        // mac must not be null. An empty string lists every device; any other value returns only
        // rows with exactly that Mac.
        if (!mac.equals("")) {
            // the address is bound as a parameter, not written into the query
            query += " where Mac=?";
            args = new String[]{mac};
        }
        query += " order by Abilitato DESC";

        Cursor cursor;
        try {
            cursor = db.rawQuery(query, args);
        } catch (Exception e) {
            return listDev;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MobileDev obj = new MobileDev();
            obj.setID(cursor.getInt(0));
            obj.setNome(cursor.getString(1));
            obj.setMac(cursor.getString(2));
            obj.setAltro(cursor.getString(3));
            obj.setIp(cursor.getString(4));
            obj.setAbilitato(Converti.stringToBool(cursor.getString(5)));
            obj.setKuoVc(cursor.getInt(6));
            listDev.add(obj);
            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return listDev;
    }

    public int getAllConnectionMacAddressCount(String mac) {
        // Counts every row in mobiledev. Returns 0 when no row comes back or the value cannot be
        // read as an int.
        Cursor cursor = db.rawQuery("select  count(*) from mobiledev", null);
        cursor.moveToFirst();
        int count = 0;
        if (!cursor.isAfterLast()) {
            try {
                count = cursor.getInt(0);
            } catch (Exception e) {
                // count stays 0
            }
        }

        if (!cursor.isClosed())
            cursor.close();

        return count;
    }

    public ArrayList<Iva> getAllIvaEnable() {
        ArrayList<Iva> listIva = new ArrayList<Iva>();
        // Only rows whose Deleted equals FALSE in any letter case are returned. A null Deleted is
        // excluded, because UPPER(NULL) compared with a string is not true.
        Cursor cursor = db.rawQuery("select   id_iva,Descrizione,Valore,Esenzione,Readonly from iva  where UPPER(Deleted) = 'FALSE'",
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Iva obj = new Iva();
            obj.setID(cursor.getInt(0));
            obj.setDescrizione(cursor.getString(1));
            obj.setValore(cursor.getInt(2));
            obj.setCodiceEsenzione(cursor.getString(3));
            obj.setReadonly(Converti.stringToBool(cursor.getString(4)));
            listIva.add(obj);
            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return listIva;
    }

    public LinkedHashMap<String, String> getAllIvaReadonly() {
        LinkedHashMap<String, String> mapIva = new LinkedHashMap<String, String>();
        // Keys are id_iva read as text. The LinkedHashMap keeps the Esenzione order from the
        // query. Rows whose description contains *VI are left out.
        Cursor cursor = db.rawQuery("select id_iva,Descrizione from iva where UPPER(Readonly) = 'TRUE' AND NOT Descrizione LIKE '%*VI%'ORDER BY Esenzione",
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            mapIva.put(cursor.getString(0), cursor.getString(1));
            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return mapIva;
    }

    public List<Articoli> getArchivioArticoli(boolean includeDeleted) {
        return getArchivioArticoli(includeDeleted, 0, false);
    }

    public List<Articoli> getArchivioArticoliCatRep(boolean includeDeleted, int id, boolean withCategorie, boolean withReparti,
            boolean withIva, boolean onlyAvailable, String filter, boolean sortById) {
        return getArchivioArticoliCatRep(includeDeleted, id, withCategorie, withReparti, withIva, onlyAvailable, filter, sortById, false, false);
    }

    public List<Articoli> getArchivioArticoliCatRepMenu(int idMenu, boolean includeDeleted, int id, boolean withCategorie,
            boolean withReparti, boolean withIva, boolean onlyAvailable) {
        return getArchivioArticoliCatRepMenu(idMenu, includeDeleted, id, withCategorie, withReparti, withIva, onlyAvailable, false);
    }

    public List<Articoli> getArchivioArticoliCatRepNoIva(boolean includeDeleted, int id, boolean withCategorie, boolean withReparti,
            boolean onlyAvailable, boolean sortById) {
        return getArchivioArticoliCatRepNoIva(includeDeleted, id, withCategorie, withReparti, onlyAvailable, sortById, false);
    }

    public List<Cliente> getArchivioAziendeBP(boolean includeDeleted, Integer idCliente) {
        return getArchivioAziendeBP(includeDeleted, idCliente, false);
    }

    public List<BuoniPasto> getArchivioBuoniPasto(boolean includeDeleted) {
        return getArchivioBuoniPasto(includeDeleted, 0);
    }

    /**
     * Reads meal vouchers, optionally only one id. With registroChiusure, each voucher with
     * Azienda above 0 also gets its issuing company in azienda_data.
     */
    public List<BuoniPasto> getArchivioBuoniPastoById(boolean includeDeleted, int id, boolean registroChiusure, boolean sizeControl) {
        // The company map is built only when registroChiusure is set, and the loop reads it only
        // under the same flag, so it is never read while null. Deleted companies are included, so
        // vouchers of a deleted company still resolve.
        HashMap<Integer, ArchiviBase> Clienti = null;
        if (registroChiusure)
            Clienti = convertiArchivioInHashMap(getArchivioAziendeBP(true, null));

        Cursor cursor = null;
        // where 1=1 lets each optional filter below start with "and".
        String query = "select   ID_BuoniPasto,Descrizione,AziendaEmettitrice,Importo,FotoPath,Deleted, Colore, ColoreTesto from BuoniPasto  where 1=1 ";
        if (!includeDeleted) {
            query += " and UPPER(Deleted) = 'FALSE' ";
        }

        // An id of 0 or less applies no id filter.
        if (id > 0)
            query = query + " and ID_BuoniPasto = " + id + " ";

        // sizeControl orders by id; otherwise the order is by description, ignoring case.
        if (sizeControl)
            query += " order by ID_BuoniPasto ";
        else
            query += " order by UPPER(Descrizione) ";

        cursor = db.rawQuery(query, null);

        cursor.moveToFirst();

        List<BuoniPasto> listBuoni = new ArrayList<BuoniPasto>();
        while (!cursor.isAfterLast()) {
            BuoniPasto obj = new BuoniPasto();
            obj.ID_Articoli = cursor.getInt(0);
            obj.Descrizione = cursor.getString(1);
            obj.Azienda = cursor.getInt(2);
            obj.Prezzo1 = cursor.getDouble(3);
            obj.FotoPath = cursor.getString(4);
            obj.Deleted = Converti.stringToBool(cursor.getString(5));
            obj.Colore = cursor.getString(6);
            obj.ColoreTesto = cursor.getString(7);
            if (registroChiusure) {
                if (obj.Azienda > 0)
                    obj.azienda_data = (Cliente) Clienti.get(obj.Azienda);
            }

            listBuoni.add(obj);
            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return listBuoni;
    }

    public List<Categorie> getArchivioCategorie(boolean includeDeleted, String filter) {
        List<Categorie> listCategorie = new ArrayList<Categorie>();

        // Top-level categories (ID_Madre = 0) take their own id as sequence, and children take
        // their parent's id. A row whose ID_Madre is null matches neither branch and is never
        // returned. The two branches cannot share a row, so UNION removes nothing.
        String filterCategorie =
                "select * from (" +
                        "  SELECT  ID_Categorie, ID_Madre, Descrizione  ,Immagine,ModuloComandaPrincipale,NrCopieComandaPrincipale,   StampaVociSoloSuStampanteRelativa,CategoriaChiusuraConto,CategoriaVarianti,CategoriaIngrediente,  ID_Varianti,Deleted ,  ID_Categorie AS sequence  FROM categorie AS p   WHERE p.ID_Madre = 0 " +
                        " UNION " +
                        "  SELECT  ID_Categorie, ID_Madre, Descrizione  ,Immagine,ModuloComandaPrincipale,NrCopieComandaPrincipale,   StampaVociSoloSuStampanteRelativa,CategoriaChiusuraConto,CategoriaVarianti,CategoriaIngrediente,   ID_Varianti,Deleted ,   ID_Madre AS sequence  FROM categorie AS t  WHERE t.ID_Madre <> 0 " +
                        ") " +
                        " as kk  where 1=1 ";
        if (!includeDeleted)
            filterCategorie += " and UPPER(Deleted) = 'FALSE' ";

        // filter is appended as raw SQL after "where 1=1 ", so it must be a complete clause that
        // starts with a connective, as in the "and ID_Categorie=<id>" passed by
        // getArchivioCategorieById.
        if (filter != null && !filter.equals(""))
            filterCategorie += filter;

        filterCategorie += " order by UPPER(Descrizione), ID_Madre ";

        Cursor cursor = db.rawQuery(filterCategorie, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {


            Categorie obj = new Categorie();
            obj.ID_Categorie = cursor.getInt(0);
            obj.ID_Madre = cursor.getInt(1);
            obj.Descrizione = cursor.getString(2);
            obj.Immagine = cursor.getString(3);
            obj.ModuloComandaPrincipale = cursor.getInt(4);
            obj.NrCopieComandaPrincipale = cursor.getInt(5);
            obj.StampaVociSoloSuStampanteRelativa = Converti.stringToBool(cursor.getString(6));
            obj.CategoriaChiusuraConto = Converti.stringToBool(cursor.getString(7));
            obj.CategoriaVarianti = Converti.stringToBool(cursor.getString(8));
            obj.CategoriaIngrediente = Converti.stringToBool(cursor.getString(9));
            obj.ID_Varianti = cursor.getInt(10);
            obj.Deleted = Converti.stringToBool(cursor.getString(11));
            listCategorie.add(obj);
            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return listCategorie;
    }

    public Categorie getArchivioCategorieById(int id) {
        // Deleted categories are included. Returns null when no category has this id.
        List<Categorie> listCategorie = getArchivioCategorie(true, "and ID_Categorie=" + id);
        if (listCategorie.size() > 0)
            return listCategorie.get(0);
        else
            return null;
    }


    public List<Cliente> getArchivioClienti(boolean includeDeleted, Integer idCliente) {
        return getArchivioClienti(includeDeleted, idCliente, false);
    }


    public List<Operatore> getArchivioOperatori(boolean includeDeleted, boolean ext) {
        return getArchivioOperatori(includeDeleted, ext, false);
    }

    public List<Providers> getArchivioProviders(boolean enabledOnly, Integer idProviders, boolean includeDeleted) {
        return getArchivioProviders(enabledOnly, idProviders, false, null);
    }


    public List<Reparti> getArchivioReparti(boolean includeDeleted, boolean includeIva) {
        return getArchivioReparti(includeDeleted, includeIva, null);
    }

    public Reparti getArchivioRepartiById(int idReparto) {
        Reparti reparto = null;
        // The inner join on iva drops a department whose NumeroAssegnato has no matching id_iva
        // row, so this method then returns null. getArchivioRepartiByIdNoIva reads the same
        // department without that join.
        String query = "select reparti.ID_Reparti,reparti.NumeroAssegnato,reparti.Descrizione,reparti.StampaTicket,reparti.NoStampaScontrino,reparti.StampaSeMisto," +
                "reparti.VediDescrizione,iva.Valore,iva.Esenzione,reparti.SubIva,reparti.Deleted," +
                "reparti.Categoria,reparti.CategoriaVarianti,reparti.RepartoParent,reparti.Limite,reparti.in_testa,reparti.DeliveraCatIcon,reparti.type from reparti" +
                " inner join iva on reparti.NumeroAssegnato = iva.id_iva " +
                "where reparti.ID_Reparti = " + idReparto;
        query += " order by UPPER(reparti.Descrizione) ";

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            reparto = new Reparti();
            reparto.ID_Reparti = cursor.getInt(0);
            reparto.NumeroAssegnato = cursor.getInt(1);
            reparto.Descrizione = cursor.getString(2);
            reparto.StampaTicket = Converti.stringToBool(cursor.getString(3));
            reparto.NoStampaScontrino = Converti.stringToBool(cursor.getString(4));
            reparto.StampaSeMisto = Converti.stringToBool(cursor.getString(5));
            reparto.VediDescrizione = Converti.stringToBool(cursor.getString(6));
            reparto.Aliquota = cursor.getInt(7);
            reparto.CodiceEsenzione = cursor.getString(8);
            reparto.subIva = cursor.getInt(9);
            reparto.Deleted = Converti.stringToBool(cursor.getString(10));
            reparto.Categoria = cursor.getInt(11);
            reparto.CategoriaVarianti = cursor.getInt(12);
            reparto.RepartoParent = cursor.getInt(13);
            reparto.Limite = cursor.getDouble(14);
            reparto.setInTesta(Converti.stringToBool(cursor.getString(15)));
            reparto.setDeliveraCatIcon(cursor.getString(16));
            // The stored type is used as an ordinal of Reparti.TipoReparto, so it must lie between
            // 0 and the number of constants minus one, or values() throws
            // ArrayIndexOutOfBoundsException. Reordering the enum constants changes how existing
            // rows are read.
            reparto.tipoReparto = Reparti.TipoReparto.values()[cursor.getInt(17)];
        }

        if (!cursor.isClosed())
            cursor.close();

        return reparto;
    }

    /**
     * Same as getArchivioRepartiById without reading iva. Aliquota is 0 and CodiceEsenzione is
     * empty, and the department is returned even if its NumeroAssegnato has no iva row. From
     * Deleted onward, each column index is two lower than in that method.
     */
    public Reparti getArchivioRepartiByIdNoIva(int idReparto) {
        Reparti reparto = null;
        String query = "select reparti.ID_Reparti,reparti.NumeroAssegnato,reparti.Descrizione,reparti.StampaTicket,reparti.NoStampaScontrino,reparti.StampaSeMisto," +
                "reparti.VediDescrizione,reparti.Deleted," +
                "reparti.Categoria,reparti.CategoriaVarianti,reparti.RepartoParent,reparti.Limite,reparti.in_testa,reparti.DeliveraCatIcon,reparti.type from reparti" +
                "  where reparti.ID_Reparti = " + idReparto;
        query += " order by UPPER(reparti.Descrizione) ";

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            reparto = new Reparti();
            reparto.ID_Reparti = cursor.getInt(0);
            reparto.NumeroAssegnato = cursor.getInt(1);
            reparto.Descrizione = cursor.getString(2);
            reparto.StampaTicket = Converti.stringToBool(cursor.getString(3));
            reparto.NoStampaScontrino = Converti.stringToBool(cursor.getString(4));
            reparto.StampaSeMisto = Converti.stringToBool(cursor.getString(5));
            reparto.VediDescrizione = Converti.stringToBool(cursor.getString(6));
            reparto.Aliquota = 0;
            reparto.CodiceEsenzione = "";
            reparto.Deleted = Converti.stringToBool(cursor.getString(7));
            reparto.Categoria = cursor.getInt(8);
            reparto.CategoriaVarianti = cursor.getInt(9);
            reparto.RepartoParent = cursor.getInt(10);
            reparto.Limite = cursor.getDouble(11);
            reparto.setInTesta(Converti.stringToBool(cursor.getString(12)));
            reparto.setDeliveraCatIcon(cursor.getString(13));
            reparto.tipoReparto = Reparti.TipoReparto.values()[cursor.getInt(14)];
        }

        if (!cursor.isClosed())
            cursor.close();

        return reparto;
    }

    public Sala getArchivioSalaByID(int ID) {
        // Never returns null. When the query fails or no active room has this id, the caller gets
        // a Sala with default fields. Deleted rooms are not found.
        Sala sala = new Sala();
        String query = "select ID_Sale,Descrizione,StampantePreConto,Predefinita,Immagine,ImmaginePort,IconaTavoli,NascondiSfondoTavoli,Deleted from sale " +
                "   where UPPER(Deleted) = 'FALSE' and ID_Sale=" + ID;


        Cursor cursor;
        try {
            cursor = db.rawQuery(query, null);
        } catch (Exception e) {
            return sala;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            sala.ID_Sale = cursor.getInt(0);
            sala.Descrizione = cursor.getString(1);
            sala.StampantePreConto = Converti.stringToBool(cursor.getString(2));
            sala.Predefinita = Converti.stringToBool(cursor.getString(3));
            sala.Immagine = cursor.getString(4);
            sala.ImmaginePort = cursor.getString(5);
            sala.IconaTavoli = cursor.getString(6);
            sala.NascondiSfondoTavoli = Converti.stringToBool(cursor.getString(7));
            sala.Deleted = Converti.stringToBool(cursor.getString(8));

            // Printers are loaded for the room read from this row.
            sala.mPrinters = getCategDeptPrinter(sala.ID_Sale);

            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return sala;
    }

    public List<Sala> getArchivioSale(boolean includeDeleted) {
        return getArchivioSale(includeDeleted, false);
    }

    public List<Tavolo> getArchivioTavoli(boolean includeDeleted, int idSala) {
        return getArchivioTavoli(includeDeleted, idSala, false);
    }


}

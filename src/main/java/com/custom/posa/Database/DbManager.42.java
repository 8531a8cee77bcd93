package com.custom.posa.Database;

import android.content.ContentValues;
import android.content.Context;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.ItemsServer;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DbManager {

    public DbWrapper db;


    // values written to the "pausa" column of remote_spool, by status code
    public static final HashMap<Integer, String> statusLabels = new HashMap<Integer, String>() {
        {
            put(0, Converti.booleToString(false));
            put(1, Converti.booleToString(true));
            put(2, "TIMEOUT");
        }
    };

    public void updateMonopolioRow(ItemsServer articolo, boolean alphaBarcode) {

        ContentValues values = new ContentValues();
        values.put("DescrConf", articolo.getPackageDescription());
        values.put("DescrCat", articolo.getCategoria());
        values.put("Prezzo1", articolo.getPrezzoU());
        values.put("PrezzoKg", articolo.getPrezzoKG());
        values.put("Descr", articolo.getDenominazione());
        values.put("Tipo", articolo.getType());
        values.put("Peso", articolo.getPeso());
        // Barcode1 is only filled in when the stored value is empty, so an existing barcode is
        // never overwritten. An empty incoming value is never written.
        if (!articolo.getBarcode1().equals("") && getMonopolioBarcodeValue(1, articolo.getCodice()).equals(""))
            values.put("Barcode1", articolo.getBarcode1());
        // Barcode2 follows the same rule as Barcode1: existing values are kept.
        if (!articolo.getBarcode2().equals("") && getMonopolioBarcodeValue(2, articolo.getCodice()).equals(""))
            values.put("Barcode2", articolo.getBarcode2());
        // With alphaBarcode, a non-empty incoming Barcode3 always replaces the stored one. Without
        // it, Barcode3 is written only when the stored value is empty, and it is written as
        // received, even if empty.
        if (articolo.getBarcode3() != null && !articolo.getBarcode3().equals("") && alphaBarcode)
            values.put("Barcode3", articolo.getBarcode3());
        else if (!alphaBarcode && getMonopolioBarcodeValue(3, articolo.getCodice()).equals(""))
            values.put("Barcode3", articolo.getBarcode3());

        // Rows are matched by Codice. If no row has that code, nothing is updated and no row is
        // inserted.
        db.update("monopolio", values, "Codice=?", new String[]{articolo.getCodice()});
    }

    public void updateRemoteSpoolStatus(long id, int status) {

        // Any failure in the update is swallowed, so the row stays unchanged and the caller is not
        // told.
        try {

            ContentValues values = new ContentValues();
            values.put("pausa", statusLabels.get(status));
            // Only the timeout status stamps spoolDate. ":00" is appended to the formatted current
            // date.
            if (status == 2) // timeout
                values.put("spoolDate", Converti.dateToString(new Date()) + ":00");

            // The id is a long, so concatenating it into the where clause needs no quoting.
            db.update("remote_spool", values, "id=" + id, null);
        } catch (Exception ex) {
        }


    }

    public void svuotaTavolo(com.custom.posa.dao.Scontrino scontrino, boolean isAsporto, boolean isRiaperturaConto) {
        svuotaTavolo(scontrino, isAsporto, isRiaperturaConto, true);
    }

    /**
     * The shorter overloads below pass a default value for the last argument to the full version.
     */
    public List<RigaScontrino> CalcolaRimossiScontrinoPerTavolo
            (Scontrino scontrino, int idTavolo, boolean isAsporto) {
        return CalcolaRimossiScontrinoPerTavolo(scontrino, idTavolo, isAsporto, null);
    }

    public DocumentRemoteServer.DbRows_StoricoConti StoricizzaConto(com.custom.posa.dao.Scontrino scontrino,
                                                            boolean isAsporto, boolean isRiaperturaConto,
                                                            boolean offlineRicevuta, Context c) {

        return StoricizzaConto(scontrino, isAsporto, isRiaperturaConto, offlineRicevuta, false, c);
    }

    public List<Articoli> getArchivioArticoli(boolean cancellati, int idcatreparto, boolean isCat) {
        return getArchivioArticoli(cancellati, idcatreparto, isCat, false);
    }

    public List<Articoli> getArchivioArticoliCatRep(boolean cancellati, int idcatreparto, boolean siamoInCat, boolean soloPerCoperti, boolean execludeRifCat, boolean utilizzaCategorieAsPortate, String filterText, boolean only_delivera, boolean onlyMenuComp, boolean withGiacenza, boolean excludeSpecialArticles) {

        HashMap<Integer, ArchiviBase> repartiList = null, categorieList = null;
        // The lookup maps stay null unless siamoInCat. They are only read under the same flag
        // further down.
        if (siamoInCat) {
            List<Reparti> repartiList2 = getArchivioReparti(true);
            repartiList = convertiArchivioInHashMap(repartiList2);
            List<Categorie> categorieList2 = getArchivioCategorie(true, null);
            categorieList = convertiArchivioInHashMap(categorieList2);
        }

        ArrayList<Articoli> articoliList = new ArrayList<>();

        String queryText = "select   articoli.ID_Articoli AS ARTID" +
                ",articoli.Descrizione,VarianteNegPrezzo," +
                "articoli.Categoria," +
                "articoli.Prezzo1,articoli.Prezzo2,articoli.Prezzo3,articoli.Prezzo4,articoli.PrezzoAsporto," +
                "articoli.IVA,articoli.Reparto,articoli.QuantitaMinima,  articoli.Giacenza," +
                "articoli.UnitaDiMisura,articoli.CodiceArticoloFornitore,articoli.ModuloComandaPersonalizzata,articoli.LottoRiordinoNumerico,  " +
                "articoli.NonDisponibile,articoli.Preferred,articoli.NonVediSuConto,articoli.NoVenditaPrezzoZero,articoli.CodiceCambioListino,  " +
                "articoli.NumeroListino,articoli.UsaComeCoperto,articoli.Bis,articoli.Tris,articoli.DescrizioneLibera,articoli.PermettiSconto,  " +
                "articoli.NumPezziConfezione,articoli.PesoUnitario,articoli.VediDescrizione,articoli.IsMenuFisso,articoli.CotturaObbligatoria, " +
                "articoli.AggioFisso,articoli.FotoPath, articoli.Deleted, articoli.Colore, " +
                "articoli.ColoreTesto,articoli.RepartoAsporto, articoli.NoSendTo,  iva.Valore,iva.Esenzione,iva.id_iva," +
                "articoli.Barcode,articoli.Wineemotion," +
                "articoli.Delivera,articoli.DeliveraArtIcon, articoli.ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, articoli.PrezzoVarNegativa,  " +
                "TipoMisura, ValoreMisura, isMenuComp, DescrizioneComande" +
                "  from articoli left outer join reparti on articoli.Reparto = reparti.ID_reparti  " +
                "left outer join iva on reparti.NumeroAssegnato = iva.id_iva";

        // "where 1=1" lets every optional filter below be appended with a leading "and".
        queryText = queryText + " where 1=1" + " and UPPER(DeliveraAddPrice) = 'FALSE' ";

        String[] selectionArgs = null;
        // filterText must not be null. It is bound as a parameter and wrapped in % so it matches
        // anywhere in the description.
        if (!filterText.equals("")) {
            queryText = queryText + " and UPPER(articoli.Descrizione) like ? ";
            selectionArgs = new String[]{"%" + filterText + "%"};
        }
        if (!cancellati) queryText = queryText + " and UPPER(articoli.Deleted) = 'FALSE' ";
        // An idcatreparto of zero or less means no category or department filter.
        // utilizzaCategorieAsPortate switches the filtered column from Categoria to Reparto.
        if (idcatreparto > 0) {
            if (utilizzaCategorieAsPortate)
                queryText = queryText + " and articoli.Reparto = " + idcatreparto + " ";
            else
                queryText = queryText + " and articoli.Categoria = " + idcatreparto + " ";
        }
        if (soloPerCoperti) queryText = queryText + " and UPPER(articoli.UsaComeCoperto) ='TRUE' ";
        if (only_delivera) queryText = queryText + " and UPPER(articoli.Delivera) ='TRUE' ";

        // The isMenuComp filter is always applied, so ordinary articles and menu compositions are
        // never returned together.
        if (!onlyMenuComp)
            queryText = queryText + " and isMenuComp='0' ";
        else
            queryText = queryText + " and isMenuComp='1' ";

        // only complete menus that have at least one section with articles
        if (onlyMenuComp && excludeSpecialArticles) {
            // ARTID is the alias given to articoli.ID_Articoli in the select list.
            queryText = queryText + " AND ( SELECT COUNT(distinct(ms.id)) from menu_sections ms JOIN menu_arts ma ON ma.Id_section = ms.Id WHERE ms.Id_articolo = ARTID  ) > 0";
        }

        if (execludeRifCat)
            queryText = queryText + " order by articoli.ID_Articoli ";
        else
            queryText = queryText + " order by UPPER(articoli.Descrizione) ";

        // The cursor is read by position, so every index below must follow the column order of the
        // select. For example, 40 to 42 are iva.Valore, iva.Esenzione and iva.id_iva.
        Cursor cursor = db.rawQuery(queryText, selectionArgs);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Articoli art = new Articoli();
            art.ID_Articoli = cursor.getInt(0);
            art.Descrizione = cursor.getString(1);
            art.VarianteNeg = Converti.stringToBool(cursor.getString(2));
            art.Categoria = cursor.getInt(3);
            art.Prezzo1 = cursor.getDouble(4);
            art.Prezzo2 = cursor.getDouble(5);
            art.Prezzo3 = cursor.getDouble(6);
            art.Prezzo4 = cursor.getDouble(7);
            art.PrezzoAsporto = cursor.getDouble(8);
            art.IVA = cursor.getDouble(9);
            art.Reparto = cursor.getInt(10);
            art.QuantitaMinima = cursor.getDouble(11);
            art.Giacenza = cursor.getDouble(12);
            art.UnitaDiMisura = cursor.getString(13);
            art.CodiceArticoloFornitore = cursor.getString(14);
            art.ModuloComandaPersonalizzata = cursor.getInt(15);
            art.LottoRiordinoNumerico = cursor.getString(16);
            art.NonDisponibile = Converti.stringToBool(cursor.getString(17));
            art.Preferred = Converti.intToBool(cursor.getInt(18));
            art.NonVediSuConto = Converti.stringToBool(cursor.getString(19));
            art.NoVenditaPrezzoZero = Converti.stringToBool(cursor.getString(20));
            art.CodiceCambioListino = Converti.stringToBool(cursor.getString(21));
            art.NumeroListino = cursor.getInt(22);
            art.UsaComeCoperto = Converti.stringToBool(cursor.getString(23));
            art.Bis = Converti.stringToBool(cursor.getString(24));
            art.Tris = Converti.stringToBool(cursor.getString(25));
            art.DescrizioneLibera = Converti.stringToBool(cursor.getString(26));
            art.PermettiSconto = Converti.stringToBool(cursor.getString(27));
            art.NumPezziConfezione = cursor.getInt(28);
            art.PesoUnitario = cursor.getDouble(29);
            art.NonVediDescrizione = Converti.stringToBool(cursor.getString(30));
            art.IsMenuFisso = Converti.stringToBool(cursor.getString(31));
            art.CotturaObbligatoria = Converti.stringToBool(cursor.getString(32));
            art.AggioFisso = cursor.getDouble(33);
            art.FotoPath = cursor.getString(34);
            art.Deleted = Converti.stringToBool(cursor.getString(35));
            art.Colore = cursor.getString(36);
            art.ColoreTesto = cursor.getString(37);
            art.Reparto_asporto = cursor.getInt(38);
            art.NoSendTo = Converti.stringToBool(cursor.getString(39));

            // The iva columns are null when the left joins find no department or VAT row. In that
            // case IVA keeps the value read from articoli.IVA.
            if (!cursor.isNull(40)) {
                art.IVA = cursor.getInt(40);
                art.IVAEsenzione = cursor.getString(41);
                art.IVAIdECR = cursor.getInt(42);
            }
            art.Barcode = cursor.getString(43);
            art.Wineemotion = Converti.stringToBool(cursor.getString(44));
            art.setDelivera(Converti.stringToBoolExcludeNull(cursor.getString(45)));
            art.setDeliveraArtIcon(cursor.getString(46));
            art.ModuloComandaAsSecondCenter = Converti.stringToBoolExcludeNull(cursor.getString(47));
            art.providerAlphaCode = cursor.getString(48);
            // providerAlphaCode is never left null.
            if(art.providerAlphaCode==null)
                art.providerAlphaCode ="";
            art.priceLastAcq = cursor.getDouble(49);
            art.PrezzoVarNegativa = cursor.getDouble(50);
            art.setTipoMisura(cursor.getInt(51));
            art.setValoreMisura(cursor.getLong(52));
            art.setMenuComp(cursor.getInt(53)==1?true:false);
            art.DescrizioneComande = cursor.getString(54);

            // When the department is found in the map, its rate, exemption code and assigned
            // number replace the VAT values taken from the join.
            if (siamoInCat) {
                if (art.Reparto_asporto > 0)
                    art.reparto_asporto_data = (Reparti) repartiList.get(art.Reparto_asporto);
                if (art.Reparto > 0) {
                    art.reparto_data = (Reparti) repartiList.get(art.Reparto);
                    if (art.reparto_data != null) {
                        art.IVA = art.reparto_data.Aliquota;
                        art.IVAEsenzione = art.reparto_data.CodiceEsenzione;
                        art.IVAIdECR = art.reparto_data.NumeroAssegnato;
                    }
                }
                if (art.Categoria > 0)
                    art.categoria_data = (Categorie) categorieList.get(art.Categoria);
            }

            // Each fixed menu costs one extra query to load its articles.
            if (art.IsMenuFisso)
                art.articoli_menu = getArticoliMenu(art.ID_Articoli);


            boolean retain = true;

            // skip special articles (measured, fixed menus, bis/tris, cover charge)
            if (withGiacenza && (art.getTipoMisura() > 0 || art.IsMenuFisso || art.Bis || art.Tris || art.UsaComeCoperto)) retain = false;

            if (retain)
                articoliList.add(art);

            cursor.moveToNext();
        }
        if (!cursor.isClosed())
            cursor.close();

        return articoliList;
    }

    public List<BuoniPasto> getArchivioBuoniPasto(boolean soloAttivi, int qualeId, boolean ritornaCancellati) {

        return getArchivioBuoniPasto(soloAttivi, qualeId, ritornaCancellati, false);
    }

    public List<Cliente> getArchivioClienti(boolean ritornaCancellati, Integer qualeId, boolean tutti, String filtroRagioneSociale) {

        ArrayList<Cliente> clienteList = new ArrayList<>();
        String queryText = "select ID_Clienti,RagioneSociale,CodiceFiscale,PartitaIVA," +
                "Indirizzo,Comune,Provincia,CAP,TelFisso,Fax,Email,Cellulare," +
                "Sconto,ListinoPrezzi,CorrispettivoNonPagato,Deleted,TrasmissioneFormatoPA,TrasmissioneCodiceDesrinatario," +
                "Pec, SplitPaymentFlag,IDIva,IDSubIva,NumeroCivico" +
                " from clienti  where 1=1 ";
        String[] selectionArgs = null;
        // Although the placeholder is named, it is bound by position. It is always the first
        // argument.
        if (qualeId != null) {
            queryText = queryText + " and ID_Clienti = @ID_Clienti";
            selectionArgs = new String[]{String.valueOf(qualeId)};
        }


        if (filtroRagioneSociale != null) {
            if (!filtroRagioneSociale.equals("")) {
                queryText = queryText + " and RagioneSociale = ?";
                // When the id filter is also present, the name is the second argument. The name
                // must match exactly.
                selectionArgs = selectionArgs == null ? new String[]{filtroRagioneSociale}
                        : new String[]{selectionArgs[0], filtroRagioneSociale};
            }
        }


        if (!ritornaCancellati) queryText = queryText + " and UPPER(Deleted) = 'FALSE' ";
        // "tutti" only changes the sort order, by id instead of by name. It does not widen the
        // selection.
        if (tutti)
            queryText = queryText + " order by ID_Clienti";
        else
            queryText = queryText + " order by UPPER(RagioneSociale)";

        Cursor cursor = db.rawQuery(queryText, selectionArgs);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Cliente clienti = new Cliente();
            clienti.ID_Clienti = cursor.getInt(0);
            clienti.RagioneSociale = cursor.getString(1);

            // Null, empty and the literal text "null" in any case all become an empty string. For
            // example, "NULL" gives "".
            String temp = cursor.getString(2);
            if(temp==null) temp="";
            if(temp.isEmpty()) temp="";
            if(temp.equalsIgnoreCase("null")) temp="";
            clienti.CodiceFiscale = temp;

            temp = cursor.getString(3);
            if(temp==null) temp="";
            if(temp.isEmpty()) temp="";
            if(temp.equalsIgnoreCase("null")) temp="";
            clienti.PartitaIVA = temp;

            clienti.Indirizzo = cursor.getString(4);
            clienti.Comune = cursor.getString(5);
            clienti.Provincia = cursor.getString(6);
            clienti.CAP = cursor.getString(7);
            clienti.TelFisso = cursor.getString(8);
            clienti.Fax = cursor.getString(9);
            clienti.Email = cursor.getString(10);
            clienti.Cellulare = cursor.getString(11);
            clienti.Sconto = cursor.getDouble(12);
            clienti.ListinoPrezzi = cursor.getInt(13);
            clienti.CorrispettivoNonPagato = Converti.stringToBool(cursor.getString(14));
            clienti.Deleted = Converti.stringToBool(cursor.getString(15));
            clienti.TrasmissioneFormatoPA = Converti.stringToBool(cursor.getString(16));
            clienti.TrasmissioneCodiceDesrinatario = cursor.getString(17);
            clienti.Pec = cursor.getString(18);
            // Split payment is on only when the stored value is exactly 1.
            clienti.setSplitPayment(cursor.getInt(19) == 1 ? true : false);
            clienti.IDIva = cursor.getInt(20);
            clienti.IDSubIva = cursor.getInt(21);
            clienti.NumCivico = cursor.getString(22);

            // One VAT lookup is made per client. iva_data is left as it is when no VAT row is
            // found.
            Iva iv = getIva(clienti.IDIva);
            if (iv != null)
                clienti.iva_data = iv;


            clienteList.add(clienti);
            cursor.moveToNext();
        }
        if (!cursor.isClosed())
            cursor.close();

        return clienteList;
    }

    public LinkedList<Articoli> getArticoli(int categoria, int reparto, String filtroDescrizione, boolean soloitaliani) {
        return getArticoli(categoria, reparto, filtroDescrizione, soloitaliani, false);
    }

}

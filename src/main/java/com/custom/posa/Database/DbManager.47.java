package com.custom.posa.Database;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.ItemsServer;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads and writes the point-of-sale archives through db, which must be set before any method is
 * called. Each query reads its columns by position, so a column's index must match its place in
 * the SELECT list.
 */
public class DbManager {
    public DbWrapper db;

    /**
     * Only one filter applies, tested in this order: idPaginaFigli above zero, then a non-null
     * contieneDescrizione, then a non-zero iPagina. With none of these, every article that is not
     * deleted is returned.
     */
    public LinkedList<Articoli> getArticoli(int iPagina,int idPaginaFigli,String contieneDescrizione,boolean soloPagina
            ,boolean ordinaPerPos,int tipoOrdinamento,boolean forzaNoCategoriaVarianti)
    {
        String query;

        String[] params = null;
        LinkedList<Articoli> result = new LinkedList<Articoli>();

        if(idPaginaFigli>0){
            params = new String[]{String.valueOf(idPaginaFigli)};
            query="select a.ID_Articoli,ID_Cassa_Articoli,articolo, Descrizione, a.VarianteNegPrezzo,a.Reparto,a.Categoria," +
                    " PosizioneArticolo, a.Colore, a.ColoreTesto,l.ColoreLayout,l.ColoreTestoLayout,  " +
                    "Prezzo1, Prezzo2, Prezzo3, Prezzo4,PrezzoAsporto  ,FotoPath,fk_sotto_Articolo," +
                    "fk_pagina,come_sotto_pagina,comemenu,AliasSottoArticolo,  QuantitaMinima,Giacenza" +
                    ",UnitaDiMisura,ModuloComandaPersonalizzata,NonDisponibile,a.Preferred,NonVediSuConto" +
                    ",NoVenditaPrezzoZero,CodiceCambioListino, NumeroListino,UsaComeCoperto,Bis,Tris" +
                    ",DescrizioneLibera,PermettiSconto,   VediDescrizione,IsMenuFisso,CotturaObbligatoria" +
                    ",RepartoAsporto, a.Barcode, a.DescrizioneComande,a.Wineemotion,a.Delivera,a.DeliveraArtIcon" +
                    ", a.ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, a.PrezzoVarNegativa" +
                    ",  TipoMisura, ValoreMisura, isMenuComp" +
                    "  from cassa_articoli l left outer join articoli a on a.ID_Articoli = l.Articolo where  " +
                    "(UPPER(Deleted) = 'FALSE' or Deleted is null)" +
                    " and (UPPER(DeliveraAddPrice) = 'FALSE' or DeliveraAddPrice is null)" +
                    "  and fk_Sotto_Articolo = @fk_Sotto_Articolo ";

        }
        else if(contieneDescrizione!=null){
            // The text is wrapped in % so that LIKE matches it anywhere in Descrizione.
            params = new String[]{"%" + contieneDescrizione + "%"};
            query="select a.ID_Articoli,ID_Cassa_Articoli,articolo, Descrizione, a.VarianteNegPrezzo,a.Reparto,a.Categoria," +
                    " PosizioneArticolo, a.Colore, a.ColoreTesto,l.ColoreLayout,l.ColoreTestoLayout,  " +
                    "Prezzo1, Prezzo2, Prezzo3, Prezzo4,PrezzoAsporto  ,FotoPath,fk_sotto_Articolo," +
                    "fk_pagina,come_sotto_pagina,comemenu,AliasSottoArticolo,  QuantitaMinima,Giacenza" +
                    ",UnitaDiMisura,ModuloComandaPersonalizzata,NonDisponibile,a.Preferred,NonVediSuConto" +
                    ",NoVenditaPrezzoZero,CodiceCambioListino, NumeroListino,UsaComeCoperto,Bis,Tris" +
                    ",DescrizioneLibera,PermettiSconto,   VediDescrizione,IsMenuFisso,CotturaObbligatoria" +
                    ",RepartoAsporto, a.Barcode, a.DescrizioneComande,a.Wineemotion,a.Delivera,a.DeliveraArtIcon" +
                    ", a.ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, a.PrezzoVarNegativa" +
                    ",  TipoMisura, ValoreMisura, isMenuComp" +
                    "  from cassa_articoli l left outer join articoli a on a.ID_Articoli = l.Articolo where  " +
                    "(UPPER(Deleted) = 'FALSE' or Deleted is null)" +
                    " and (UPPER(DeliveraAddPrice) = 'FALSE' or DeliveraAddPrice is null)" +
                    "  and Descrizione like @Descrizione ";
        }
        else if(iPagina!=0){
            params = new String[]{String.valueOf(iPagina)};
            query="select a.ID_Articoli,ID_Cassa_Articoli,articolo, Descrizione, a.VarianteNegPrezzo,a.Reparto,a.Categoria," +
                    " PosizioneArticolo, a.Colore, a.ColoreTesto,l.ColoreLayout,l.ColoreTestoLayout,  " +
                    "Prezzo1, Prezzo2, Prezzo3, Prezzo4,PrezzoAsporto  ,FotoPath,fk_sotto_Articolo," +
                    "fk_pagina,come_sotto_pagina,comemenu,AliasSottoArticolo,  QuantitaMinima,Giacenza" +
                    ",UnitaDiMisura,ModuloComandaPersonalizzata,NonDisponibile,a.Preferred,NonVediSuConto" +
                    ",NoVenditaPrezzoZero,CodiceCambioListino, NumeroListino,UsaComeCoperto,Bis,Tris" +
                    ",DescrizioneLibera,PermettiSconto,   VediDescrizione,IsMenuFisso,CotturaObbligatoria" +
                    ",RepartoAsporto, a.Barcode, a.DescrizioneComande,a.Wineemotion,a.Delivera,a.DeliveraArtIcon" +
                    ", a.ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, a.PrezzoVarNegativa" +
                    ",  TipoMisura, ValoreMisura, isMenuComp" +
                    "  from cassa_articoli l left outer join articoli a on a.ID_Articoli = l.Articolo where  " +
                    "(UPPER(Deleted) = 'FALSE' or Deleted is null)" +
                    " and (UPPER(DeliveraAddPrice) = 'FALSE' or DeliveraAddPrice is null)" +
                    "  and fk_pagina = @pagina ";
        }
        else{
            // This branch has no placeholder, so params stays null.
            query="select a.ID_Articoli,ID_Cassa_Articoli,articolo, Descrizione, a.VarianteNegPrezzo,a.Reparto,a.Categoria," +
                    " PosizioneArticolo, a.Colore, a.ColoreTesto,l.ColoreLayout,l.ColoreTestoLayout,  " +
                    "Prezzo1, Prezzo2, Prezzo3, Prezzo4,PrezzoAsporto  ,FotoPath,fk_sotto_Articolo," +
                    "fk_pagina,come_sotto_pagina,comemenu,AliasSottoArticolo,  QuantitaMinima,Giacenza" +
                    ",UnitaDiMisura,ModuloComandaPersonalizzata,NonDisponibile,a.Preferred,NonVediSuConto" +
                    ",NoVenditaPrezzoZero,CodiceCambioListino, NumeroListino,UsaComeCoperto,Bis,Tris" +
                    ",DescrizioneLibera,PermettiSconto,   VediDescrizione,IsMenuFisso,CotturaObbligatoria" +
                    ",RepartoAsporto, a.Barcode, a.DescrizioneComande,a.Wineemotion,a.Delivera,a.DeliveraArtIcon" +
                    ", a.ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, a.PrezzoVarNegativa" +
                    ",  TipoMisura, ValoreMisura, isMenuComp" +
                    "  from cassa_articoli l left outer join articoli a on a.ID_Articoli = l.Articolo where  " +
                    "(UPPER(Deleted) = 'FALSE' or Deleted is null)" +
                    " and (UPPER(DeliveraAddPrice) = 'FALSE' or DeliveraAddPrice is null) ";
        }

        // A row whose come_sotto_pagina is FALSE is kept only when NonDisponibile is FALSE, and
        // one whose come_sotto_pagina is TRUE is always kept. Under SQL null rules a null
        // come_sotto_pagina, or a null NonDisponibile on a FALSE row, makes the test null, so the
        // row is dropped.
        if(soloPagina){
            query+=" and (SELECT CASE WHEN UPPER(l.come_sotto_pagina)='FALSE'THEN (UPPER(NonDisponibile) = 'FALSE' OR  UPPER(l.come_sotto_pagina)='TRUE') " +
                        "ELSE UPPER(l.come_sotto_pagina)='TRUE'END) ";
        }
        // A tipoOrdinamento other than 0, 1 or 2 adds no ORDER BY, so the row order is left to the
        // database.
        switch (tipoOrdinamento){
            case 1:query+=" order by Descrizione COLLATE NOCASE ASC ";
                break;
            case 2:query+=" order by Descrizione COLLATE NOCASE DESC ";
                break;
            case 0:
                // Position order is used when it is asked for or when a page is selected;
                // otherwise rows come out by article id.
                if(ordinaPerPos){
                    query+=" order by PosizioneArticolo ";
                }
                else{
                    if(iPagina!=0)
                        query+=" order by PosizioneArticolo ";
                    else
                        query+=" order by a.ID_Articoli ";
                }

                break;
        }

        // Departments and categories are loaded once into maps, so the loop finds each row's
        // records without a query per row.
        HashMap<Integer, ArchiviBase> elencoRepartiTenant = convertiArchivioInHashMap(getRepartiList());
        HashMap<Integer, ArchiviBase> elencoCategorieTenant = convertiArchivioInHashMap(getArchivioCategorie(true,null));
        Categorie c;
        Articoli articoli;
        Cursor dataset = db.rawQuery(query, params);

        for (dataset.moveToFirst();!dataset.isAfterLast();dataset.moveToNext()) {
            articoli= new Articoli();
            // Column 0 is never read. ID_Articoli comes from cassa_articoli's Articolo column, so
            // it is set even when the outer join finds no articoli row.
            articoli.ID_Cassa_Articoli = dataset.getInt(1);
            articoli.ID_Articoli = dataset.getInt(2);
            articoli.Descrizione = dataset.getString(3);
            articoli.VarianteNeg = Converti.stringToBool(dataset.getString(4));
            articoli.Reparto = dataset.getInt(5);
            articoli.Categoria = dataset.getInt(6);
            articoli.PosizioneArticolo = dataset.getInt(7);
            articoli.Colore = dataset.getString(8);
            articoli.ColoreTesto = dataset.getString(9);
            articoli.ColoreLayout = dataset.getString(10);
            articoli.ColoreTestoLayout = dataset.getString(11);
            articoli.Prezzo1 = dataset.getDouble(12);
            articoli.Prezzo2 = dataset.getDouble(13);
            articoli.Prezzo3 = dataset.getDouble(14);
            articoli.Prezzo4 = dataset.getDouble(15);
            articoli.PrezzoAsporto = dataset.getDouble(16);
            articoli.FotoPath = dataset.getString(17);
            articoli.fk_Sotto_Articolo = dataset.getInt(18);
            articoli.fk_Pagina = dataset.getInt(19);
            articoli.come_sotto_pagina = Converti.stringToBool(dataset.getString(20));
            articoli.comemenu = Converti.stringToBool(dataset.getString(21));
            String aliasSottoArticolo = dataset.getString(22);
            // On a sub-page button the alias replaces the description, even when the alias is
            // null.
            if(articoli.come_sotto_pagina){
                articoli.Descrizione = aliasSottoArticolo;
            }

            articoli.QuantitaMinima = dataset.getDouble(23);
            articoli.Giacenza = dataset.getDouble(24);
            articoli.UnitaDiMisura = dataset.getString(25);
            articoli.ModuloComandaPersonalizzata = dataset.getInt(26);
            articoli.NonDisponibile = Converti.stringToBoolExcludeNull(dataset.getString(27));
            articoli.Preferred = Converti.intToBool(dataset.getInt(28));
            articoli.NonVediSuConto = Converti.stringToBoolExcludeNull(dataset.getString(29));
            articoli.NoVenditaPrezzoZero = Converti.stringToBoolExcludeNull(dataset.getString(30));
            articoli.CodiceCambioListino = Converti.stringToBoolExcludeNull(dataset.getString(31));
            articoli.NumeroListino = dataset.getInt(32);
            articoli.UsaComeCoperto = Converti.stringToBoolExcludeNull(dataset.getString(33));
            articoli.Bis = Converti.stringToBoolExcludeNull(dataset.getString(34));
            articoli.Tris = Converti.stringToBoolExcludeNull(dataset.getString(35));
            articoli.DescrizioneLibera = Converti.stringToBoolExcludeNull(dataset.getString(36));
            articoli.PermettiSconto = Converti.stringToBoolExcludeNull(dataset.getString(37));
            articoli.NonVediDescrizione = Converti.stringToBoolExcludeNull(dataset.getString(38));
            articoli.IsMenuFisso = Converti.stringToBoolExcludeNull(dataset.getString(39));
            articoli.CotturaObbligatoria = Converti.stringToBoolExcludeNull(dataset.getString(40));
            articoli.Reparto_asporto = dataset.getInt(41);
            articoli.Barcode = dataset.getString(42);
            articoli.DescrizioneComande = dataset.getString(43);
            articoli.Wineemotion = Converti.stringToBoolExcludeNull(dataset.getString(44));
            articoli.setDelivera(Converti.stringToBoolExcludeNull(dataset.getString(45)));
            articoli.setDeliveraArtIcon(dataset.getString(46));
            articoli.ModuloComandaAsSecondCenter = Converti.stringToBoolExcludeNull(dataset.getString(47));
            articoli.providerAlphaCode = dataset.getString(48);
            // A missing provider code becomes "" so that callers never receive null.
            if(articoli.providerAlphaCode == null){
                articoli.providerAlphaCode = "";
            }
            articoli.priceLastAcq = dataset.getDouble(49);
            articoli.PrezzoVarNegativa = dataset.getDouble(50);
            articoli.setTipoMisura(dataset.getInt(51));
            articoli.setValoreMisura(dataset.getLong(52));
            articoli.setMenuComp(dataset.getInt(53)==1);

            int idRep = articoli.Reparto_asporto;
            if(idRep>0)
                articoli.reparto_asporto_data = (Reparti) elencoRepartiTenant.get(idRep);

            idRep=articoli.Reparto;
            // VAT data is copied from the department only when the department id is found in the
            // map; otherwise the IVA fields keep their defaults.
            if(idRep>0){
                articoli.reparto_data = (Reparti) elencoRepartiTenant.get(idRep);
                if(articoli.reparto_data!=null)
                {
                    articoli.IVA = articoli.reparto_data.Aliquota;
                    articoli.IVAEsenzione = articoli.reparto_data.CodiceEsenzione;
                    articoli.IVAIdECR = articoli.reparto_data.NumeroAssegnato;
                }
            }
            int idCat=articoli.Categoria;
            if(idCat>0){
                articoli.categoria_data = (Categorie) elencoCategorieTenant.get(idCat);
            }

            // A fixed-menu article triggers one more query for its components, and this happens
            // before the category filter below can still drop the row.
            if(articoli.IsMenuFisso){
                articoli.articoli_menu = getArticoliMenu(articoli.ID_Articoli);
            }
            // on request, leave out articles of variant or ingredient categories
            c = articoli.categoria_data;
            if(c!=null && forzaNoCategoriaVarianti && (c.CategoriaVarianti||c.CategoriaIngrediente)){
                continue;
            }

            result.add(articoli);
        }
        if(!dataset.isClosed())
            dataset.close();

        return result;
    }

    public HashMap<String, String> getPreferences(){
        // If a key appears twice, the value read last overwrites the earlier one.
        String query = "select \tChiave,Valore from preferences";

        HashMap<String, String> result = new HashMap<String, String>();

        Cursor dataset = db.rawQuery(query, null);

        dataset.moveToFirst();
        while (!dataset.isAfterLast()) {
            result.put(dataset.getString(0), dataset.getString(1));
            dataset.moveToNext();
        }
        if(!dataset.isClosed())
            dataset.close();

        return result;
    }

    public boolean getUniqueBarcode(String barcode, int idArticoloCorrente) {
        return this.getUniqueBarcode(barcode, idArticoloCorrente, -1);
    }

    /**
     * Returns true when no other live article and no monopolio item uses the barcode. An
     * idArticoloCorrente of -1 means no article is excluded, and the array then holds only the
     * barcode parameter.
     */
    public boolean getUniqueBarcode(String barcode, int idArticoloCorrente, int idArticoloMonopolio) {
        String query;

        String[] params = new String[idArticoloCorrente != -1 ? 2 : 1];

        // A null barcode is sent as the text "null".
        params[0] = String.valueOf(barcode);

        query = "select * from articoli a where  " +
                "(UPPER(Deleted) = 'FALSE' or Deleted is null) " +
                " and Barcode = @barcode ";

        if (idArticoloCorrente != -1) {

            params[1] = String.valueOf(idArticoloCorrente);
            query += " and ID_Articoli != @id_cur ";

        }

        int rowCount = 0;

        Cursor dataset = db.rawQuery(query, params);

        for (dataset.moveToFirst(); !dataset.isAfterLast(); dataset.moveToNext()){
            rowCount++;
        }

        if (!dataset.isClosed()) {
            dataset.close();
        }

        ArrayList<ItemsServer> monopolioResultSet = getMonopolio(
                null, -1, -1, null, false, barcode, -1, true);

        // However many monopolio items share the barcode, they add only one to the count.
        if (monopolioResultSet.size() > 0) {
            rowCount++;
        }

        // When the only monopolio match is the monopolio item being edited (an id above zero), the
        // count is reset to zero.
        if (monopolioResultSet.size() == 1) {
            if (idArticoloMonopolio > 0 && monopolioResultSet.get(0).getID() == idArticoloMonopolio) {
                rowCount = 0;
            }
        }

        // ritorna: TRUE se Barcode unico
        return rowCount == 0;
    }

    /**
     * Right-aligns val in a field spaces characters wide and turns every space into carattere,
     * including spaces already inside val. For example, ("42", 5, '0') gives "00042". A value
     * longer than the field is not cut.
     */
    public String padLeft(String val, int spaces, char carattere) {
        // A width of 0 would build a format string with the 0 flag and no width, which
        // String.format rejects, so val is returned as it is.
        if (spaces == 0) {
            return val;
        }

        String r = null;
        r = String.format("%1$" + spaces + "s", val);
        return r.replace(' ', carattere);
    }

    /**
     * Left-aligns val in the same way as padLeft. For example, ("AB", 4, '*') gives "AB**".
     */
    public String padRight(String val, int spaces, char carattere) {
        if (spaces == 0) {
            return val;
        }

        String r = null;
        r = String.format("%1$-" + spaces + "s", val);
        return r.replace(' ', carattere);
    }

    /**
     * Fills scontrino with the open-account rows of table tavolo, in ID_ContiAperti order. Date
     * and customer are read from the first row only, and only if scontrino is not yet initialised.
     * With no rows, only park_progressivo changes.
     */
    public Scontrino CaricaScontrinoApertoParking(Scontrino scontrino, int tavolo) {
        String[] params = { String.valueOf(tavolo) };
        String query;

        query = "select "+
                " Data, Cliente, ClienteTMP, ID_ContiAperti, contiaperti.Descrizione, contiaperti.ID_Articoli,"+
                "contiaperti.prezzoNettoStorico, contiaperti.TipoRiga, "+
                " NRUscita, contiaperti.Note, contiaperti.NumeroConto, Sconto, contiaperti.Prezzo, Quantita,"+
                " contiaperti.Stampato, contiaperti.Operatore, contiaperti.Omaggio, contiaperti.TipoMisura"+
                ", contiaperti.ValoreMisura, contiaperti.PrezzoOriginale, contiaperti.isMenuComp, contiaperti.menuSections "+
                " from contiaperti "+
                " left outer join articoli on contiaperti.ID_Articoli = articoli.ID_Articoli "+
                " where Tavolo = @numTav order by ID_ContiAperti";

        Cursor dataset = db.rawQuery(query, params);
        scontrino.park_progressivo = tavolo;

        RigaScontrino rigaScontrino;
        int idCliente;
        String nomeCliente;

        for (dataset.moveToFirst(); !dataset.isAfterLast(); dataset.moveToNext()) {
            rigaScontrino = new RigaScontrino();

            if (!scontrino.isInizializzato()) {
                scontrino.setDataApertura(Converti.dbDateToDate(dataset.getString(0)));
                idCliente = dataset.getInt(1);
                nomeCliente = dataset.getString(2);
                // A positive id loads the customer from the archive. Otherwise a non-blank
                // free-text name becomes a customer holding only RagioneSociale, and a blank name
                // leaves no customer.
                if (idCliente > 0) {    //CLIENTE DA ANAGRAFICA
                    scontrino.setCliente(getCliente(idCliente));
                } else {
                    if (nomeCliente != null && !nomeCliente.trim().equals("")) {
                        Cliente c = new Cliente();
                        c.RagioneSociale = nomeCliente;

                        scontrino.setCliente(c);
                    }
                }

                scontrino.setInizializzato(true);
            }

            rigaScontrino.setID_ContiAperti(dataset.getInt(3));
            rigaScontrino.Descrizione = dataset.getString(4);
            rigaScontrino.IdArticolo = dataset.getInt(5);
            double prezzoNettoStorico = dataset.getDouble(6);
            // TipoRiga holds the enum's ordinal; a value outside the enum's range throws.
            rigaScontrino.TipoSconto = RigaScontrino.TipoScontoRiga.values()[dataset.getInt(7)];
            rigaScontrino.IdSeparatore = dataset.getInt(8);
            rigaScontrino.Note = dataset.getString(9);
            rigaScontrino.NomeContoPk = dataset.getString(10);
            rigaScontrino.Sconto = dataset.getDouble(11);
            rigaScontrino.setPrezzo(dataset.getDouble(12));
            rigaScontrino.Qta = dataset.getDouble(13);
            rigaScontrino.Stampato = Converti.stringToBool(dataset.getString(14));
            rigaScontrino.setIdOperatore(dataset.getInt(15));
            rigaScontrino.setOmaggio(dataset.getDouble(16));
            int tipoMisura = dataset.getInt(17);
            long valoreMisura = dataset.getLong(18);
            double prezzoOriginale = dataset.getDouble(19);
            boolean isMenuComp = dataset.getInt(20) ==  1;
            String menuSections = dataset.getString(21);

            // The article is reloaded for each line, then the price, measure and menu data saved
            // on the open line overwrite the values from the archive.
            if (rigaScontrino.IdArticolo > 0) {
                rigaScontrino.articoli_data = getArticolo(rigaScontrino.IdArticolo, "", true, isMenuComp);
                if (rigaScontrino.articoli_data != null) {
                    rigaScontrino.articoli_data.prezzoNettoStorico = prezzoNettoStorico;
                    rigaScontrino.articoli_data.setTipoMisura(tipoMisura);
                    rigaScontrino.articoli_data.setValoreMisura(valoreMisura);
                    rigaScontrino.articoli_data.setPrezzoOriginale(prezzoOriginale);
                    rigaScontrino.articoli_data.setMenuComp(isMenuComp);
                    // Menu sections are parsed from their JSON only for menu components.
                    if (rigaScontrino.articoli_data.isMenuComp()) {
                        ArrayList sections = new Gson().fromJson(
                                menuSections,
                                new MenuSectionListTypeTokenO().getType()
                        );
                        rigaScontrino.articoli_data.setMenuSections(sections);
                    }
                    Reparti reparto = rigaScontrino.articoli_data.reparto_data;

                    if (reparto != null) {
                        com.custom.posa.dao.Iva = reparto.Aliquota;
                        rigaScontrino.IvaEsenzione = reparto.CodiceEsenzione;
                        rigaScontrino.IVAIdECR = reparto.NumeroAssegnato;
                    }

                }
            }

            scontrino.Righe.add(rigaScontrino);
        }

        if (!dataset.isClosed()) {
            dataset.close();
        }

        return scontrino;
    }

    /**
     * A typeShipping below 0 adds no shipping filter. 0 also matches rows with a null type, 1
     * matches types '0' and '2', and any other value needs an exact match.
     */
    public LinkedList<Tavolo> getTavoliDelivera(String da, String a, int typeShipping, boolean soloOrderToSync) {
        String sqlTypeShipping = "";

        if (typeShipping > -1) {
            sqlTypeShipping = "and t.deliveraShippingType='" +
                    typeShipping +
                    "' ";

            if (typeShipping == 0) {
                sqlTypeShipping = "and (t.deliveraShippingType='" +
                        typeShipping +
                        "' " +
                        "or t.deliveraShippingType IS NULL" +
                        ") ";
            }

            if (typeShipping == 1) {
                sqlTypeShipping = "and t.deliveraShippingType in ('0', '2') ";
            }
        }

        // deliveraFrom is compared as text, and both bounds are exclusive.
        return getTavoli(
                1,
                " and t.deliveraFrom>'" +
                        escapeSqlLiteral(da) +
                        "' and t.deliveraFrom<'" +
                        escapeSqlLiteral(a) +
                        "' " + sqlTypeShipping,
                soloOrderToSync
        );

    }

    /**
     * Doubles single quotes so the value fits inside a quoted SQL literal, for example O'Brien
     * becomes O''Brien. A null value is concatenated as the text null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public ArrayList<DeliveraOrderRI> getDeliveraNewOrder(Calendar da, Calendar a) {

        ArrayList<DeliveraOrderRI> result = new ArrayList<DeliveraOrderRI>();
        String query;

        // The inner join and GROUP BY return one order per table that has at least one
        // open-account row.
        query = "select tavoli.JsonExtraData, tavoli.ID_Tavoli from contiaperti join tavoli on tavoli.ID_Tavoli=contiaperti.Tavolo";
        // Times are compared to the minute and both bounds are inclusive.
        query = query + " where strftime('%Y-%m-%d %H:%M', DeliveraFrom) >= strftime('%Y-%m-%d %H:%M',@da)";
        query = query + " AND strftime('%Y-%m-%d %H:%M', DeliveraTo) <= strftime('%Y-%m-%d %H:%M',@a)";
        query = query + " group by contiaperti.Tavolo";

        String[] params = getStatRangeDateTimeParams(da, a);

        Cursor dataset = db.rawQuery(query, params);
        DeliveraOrderRI ordine;
        Gson gson;
        for (dataset.moveToFirst(); !dataset.isAfterLast(); dataset.moveToNext()) {
            gson = new Gson();
            // A fresh order object is built from the table's JSON, and then only its table id is
            // set from the row.
            ordine = gson.fromJson(dataset.getString(0), DeliveraOrderRI.class);
            ordine.setTable_id(dataset.getInt(1));
            result.add(ordine);
        }

        if (!dataset.isClosed())
            dataset.close();

        return result;
    }

    /**
     * Same as the two-argument overload with false as the second argument.
     */
    public List<Reparti> getArchivioReparti(boolean soloAttivi){
        return getArchivioReparti(soloAttivi, false);
    }
    

    /**
     * A string made only of whitespace is not empty.
     */
    public static boolean isEmpty(final CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Creates the table without IF NOT EXISTS, so it fails when monopolio already exists. Every
     * column except the key is VARCHAR, so prices and quantities are stored as text.
     */
    public final void createMonopolioTable(){
        String query;
        query = "CREATE TABLE 'monopolio' (" +
                "'ID_monopolio' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +   // ID
                "'Tipo' VARCHAR," + // Tipo
                "'Codice'\tVARCHAR," +
                "'Descr' VARCHAR," +
                "'DescrCat' VARCHAR," +
                "'DescrConf' VARCHAR," +
                "'Prezzo1' VARCHAR," +
                "'PrezzoKg' VARCHAR," +
                "'QuantitaMinima' VARCHAR," +
                "'Giacenza' VARCHAR," +
                "'Barcode1' VARCHAR," +
                "'Barcode2' VARCHAR," +
                "'Barcode3' VARCHAR," +
                "'Actived' VARCHAR," +
                "'Preferred' VARCHAR," +
                "'Deleted' VARCHAR," +
                "'Peso' VARCHAR" +
                ");";
        db.execSQL(query);

    }

    public void AddDeviceMobileListiniPolicy(){
        // The values are positional, so preferences must have exactly two columns in this order.
        // Running this again adds another listiniPolicy row unless a constraint rejects it, and
        // getPreferences keeps whichever of these rows it reads last.
        db.execSQL("insert into preferences values('listiniPolicy', '0')");
    }


}

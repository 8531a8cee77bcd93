package com.custom.posa.Database;

import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.StampantiSale;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import unnamed.DatePickerButtonListener;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;

public class DbManager {

    public DbWrapper db;


    public List<Articoli> getArchivioArticoli(boolean tutti,int categoria,boolean EscludiDeleted,boolean ordinaperID){

        // This overload calls the full version with bretrospective false and an empty search
        // string.
        return(getArchivioArticoli(tutti,  categoria, EscludiDeleted, ordinaperID,false,""));
    }



    public List<BuoniPasto> getArchivioBuoniPasto(boolean readdeleted, int azienda,boolean readazienda,boolean ordinaperID){
        List<BuoniPasto> BP = new ArrayList<BuoniPasto>();
        HashMap<Integer, ArchiviBase> SpeseAz_Hash = null;
        // The company map is built only when readazienda is true and stays null otherwise. Every
        // later lookup in it is guarded by the same flag.
        if (readazienda) {
            List<Cliente> SpeseAziendaList = getArchivioAziendeBP(true,null);
            SpeseAz_Hash=convertiArchivioInHashMap(SpeseAziendaList);
        }

        // Seleziona i BUONI PASTO
        String sqlQuery = "select   ID_BuoniPasto,Descrizione,AziendaEmettitrice,Importo,FotoPath,Deleted, Colore, ColoreTesto from BuoniPasto  where 1=1 ";
        if (!readdeleted){
            // The Deleted flag is stored as text, so it is compared upper-cased against 'FALSE'.
            sqlQuery = StringAppender.append(sqlQuery," and UPPER(Deleted) = 'FALSE' ");
        }
        // A zero or negative azienda means no company filter.
        if (azienda > 0){
            sqlQuery = DatePickerButtonListener.concatIntBetween(sqlQuery," and AziendaEmettitrice = ",azienda," ");
        }

        if (ordinaperID){
            sqlQuery = StringAppender.append(sqlQuery," order by ID_BuoniPasto ");
        }else{
            sqlQuery = StringAppender.append(sqlQuery," order by UPPER(Descrizione) ");
        }


        Cursor result = db.rawQuery(sqlQuery, null);
        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        result.moveToFirst();

        while (result.isAfterLast() == false) {

            BuoniPasto bp = new BuoniPasto();

            bp.ID_Articoli = result.getInt(0);
            bp.Descrizione = result.getString(1);
            bp.Azienda = result.getInt(2);
            bp.Prezzo1 = result.getDouble(3);
            bp.FotoPath = result.getString(4);
            bp.Deleted = Converti.stringToBool(result.getString(5));
            bp.Colore = result.getString(6);
            bp.ColoreTesto = result.getString(7);

            if (readazienda ){
                if (bp.Azienda>0) {
                    // A company ID with no entry in the map leaves azienda_data null.
                    bp.azienda_data = (Cliente) SpeseAz_Hash.get(bp.Azienda);
                }
            }

            BP.add(bp);

            result.moveToNext();
        }
        // The cursor is closed before returning, so it is not kept open after the list is built.
        if (!result.isClosed())
            result.close();
        return BP;
    }


    public LinkedList<Articoli> getArticoli(int idcategoria,int idreparto, String ricerca, boolean tutti, boolean flagSoloMenuComp) {
        // This overload calls the full version with limite 0.
        return(getArticoli( idcategoria,idreparto, ricerca,tutti, flagSoloMenuComp,0));
    }




    public Articoli getArticolo(int ID_Articoli, String Barc,boolean solopubblicati ,boolean flagSoloMenuComp ){


        Articoli dataArt = null;
        String whereClausole[]=null;

        String sqlQuery = "select   ID_Articoli,Descrizione,VarianteNegPrezzo,Categoria,Prezzo1,Prezzo2,Prezzo3,Prezzo4,PrezzoAsporto,Reparto,QuantitaMinima,  " +
                          "Giacenza,UnitaDiMisura,CodiceArticoloFornitore,ModuloComandaPersonalizzata,LottoRiordinoNumerico,  " +
                          "NonDisponibile,Preferred,NonVediSuConto,NoVenditaPrezzoZero,CodiceCambioListino,  " +
                          "NumeroListino,UsaComeCoperto,Bis,Tris,DescrizioneLibera,PermettiSconto,  " +
                          "NumPezziConfezione,PesoUnitario,VediDescrizione,IsMenuFisso,CotturaObbligatoria, " +
                          "AggioFisso,FotoPath,Colore,ColoreTesto,Deleted,RepartoAsporto,NoSendTo,UPPER(Barcode) AS Barcode, DescrizioneComande,Wineemotion,Delivera,DeliveraArtIcon, DeliveraAddPrice, ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, PrezzoVarNegativa, TipoMisura, ValoreMisura, isMenuComp from articoli where 1=1 ";

        if (ID_Articoli!=0){
            sqlQuery = StringAppender.append(sqlQuery,"and ID_Articoli = @idArticolo");
            whereClausole = new String[] {String.valueOf(ID_Articoli)};
        }else
        if (!Barc.equals("")){
            sqlQuery = StringAppender.append(sqlQuery,"and UPPER(Barcode) = @barcode  AND UPPER(articoli.Deleted)='FALSE'");
            // The barcode is trimmed and upper-cased to match the UPPER(Barcode) comparison in the
            // query.
            whereClausole = new String[]{String.valueOf(Barc.trim().toUpperCase())};
        }

        // This filter is added on every lookup, so a lookup by ID or barcode finds nothing when
        // the row's isMenuComp differs from flagSoloMenuComp.
        if (!flagSoloMenuComp) {
            sqlQuery = StringAppender.append(sqlQuery , " and isMenuComp='0' ");
        } else {
            sqlQuery = StringAppender.append(sqlQuery , " and isMenuComp='1' ");
        }


        Cursor result;

        if (whereClausole==null){
            result = db.rawQuery(sqlQuery, null);
        }else{
            result = db.rawQuery(sqlQuery, whereClausole);
        }

        result.moveToFirst();

        // Each row overwrites dataArt, so with several matches only the last one is returned. With
        // no ID and an empty barcode, every row matching the isMenuComp filter is read.
        while (result.isAfterLast() == false) {
            dataArt = new Articoli();
            dataArt.ID_Articoli = result.getInt(0);
            dataArt.Descrizione = result.getString(1);
            dataArt.VarianteNeg = Converti.stringToBool(result.getString(2));
            dataArt.Categoria = result.getInt(3);
            dataArt.Prezzo1 = result.getDouble(4);
            dataArt.Prezzo2 = result.getDouble(5);
            dataArt.Prezzo3 = result.getDouble(6);
            dataArt.Prezzo4 = result.getDouble(7);
            dataArt.PrezzoAsporto = result.getDouble(8);
            dataArt.Reparto = result.getInt(9);
            dataArt.QuantitaMinima = result.getDouble(10);
            dataArt.Giacenza = result.getDouble(11);
            dataArt.UnitaDiMisura = result.getString(12);
            dataArt.CodiceArticoloFornitore = result.getString(13);
            dataArt.ModuloComandaPersonalizzata = result.getInt(14);
            dataArt.LottoRiordinoNumerico = result.getString(15);
            dataArt.NonDisponibile = Converti.stringToBool(result.getString(16));
            dataArt.Preferred = Converti.intToBool(result.getInt(17));
            dataArt.NonVediSuConto = Converti.stringToBool(result.getString(18));
            dataArt.NoVenditaPrezzoZero = Converti.stringToBool(result.getString(19));
            dataArt.CodiceCambioListino = Converti.stringToBool(result.getString(20));
            dataArt.NumeroListino = result.getInt(21);
            dataArt.UsaComeCoperto = Converti.stringToBool(result.getString(22));
            dataArt.Bis = Converti.stringToBool(result.getString(23));
            dataArt.Tris = Converti.stringToBool(result.getString(24));
            dataArt.DescrizioneLibera = Converti.stringToBool(result.getString(25));
            dataArt.PermettiSconto = Converti.stringToBool(result.getString(26));
            dataArt.NumPezziConfezione = result.getInt(27);
            dataArt.PesoUnitario = result.getDouble(28);
            dataArt.NonVediDescrizione = Converti.stringToBool(result.getString(29));
            dataArt.IsMenuFisso = Converti.stringToBool(result.getString(30));
            dataArt.CotturaObbligatoria = Converti.stringToBool(result.getString(31));
            dataArt.AggioFisso = result.getDouble(32);
            dataArt.FotoPath = result.getString(33);
            dataArt.Colore = result.getString(34);
            dataArt.ColoreTesto = result.getString(35);
            dataArt.Deleted = Converti.stringToBool(result.getString(36));
            dataArt.Reparto_asporto = result.getInt(37);
            dataArt.NoSendTo = Converti.stringToBool(result.getString(38));
            dataArt.Barcode = result.getString(39);
            dataArt.DescrizioneComande = result.getString(40);
            dataArt.Wineemotion = Converti.stringToBool(result.getString(41));
            dataArt.setDelivera(Converti.stringToBoolExcludeNull(result.getString(42)));
            // The solopubblicati flag controls only whether the icon path is read; every other
            // field is read either way.
            if (solopubblicati) {
                dataArt.setDeliveraArtIcon(result.getString(43));
            }
            dataArt.setDeliveraAddPrice(Converti.stringToBoolExcludeNull(result.getString(44)));
            dataArt.ModuloComandaAsSecondCenter = Converti.stringToBoolExcludeNull(result.getString(45));
            dataArt.providerAlphaCode = result.getString(46);
            // A null provider code becomes an empty string, so readers of providerAlphaCode never
            // see null.
            if (dataArt.providerAlphaCode == null) {
                dataArt.providerAlphaCode = "";
            }
            dataArt.priceLastAcq = result.getDouble(47);
            dataArt.PrezzoVarNegativa = result.getDouble(48);
            dataArt.setTipoMisura(result.getInt(49));
            dataArt.setValoreMisura(result.getLong(50));
            dataArt.setMenuComp(result.getInt(51) == 1);

            // Se scelgo un articolo di tipo menu fisso devo selezionare e mettere tutti i dati dei singoli articoli dentro l'oggetto dell'articolo
            if (dataArt.IsMenuFisso){
                // This runs another query per fixed-menu row while the outer cursor is still open.
                dataArt.articoli_menu = getArticoliMenu(dataArt.ID_Articoli);
            }


            result.moveToNext();
        }
        if (!result.isClosed())
            result.close();

        // Leggo i sotto dati
        if (dataArt != null) {
            if (dataArt.Reparto_asporto>0){
                Reparti rep=getArchivioRepartiById(dataArt.Reparto_asporto);
                dataArt.reparto_asporto_data=rep;
            }


            if (dataArt.Reparto>0){
                Reparti dataRep=getArchivioRepartiById(dataArt.Reparto);
                dataArt.reparto_data=dataRep;
                // The VAT fields stay at their defaults when the department ID has no matching
                // row.
                if (dataRep !=null ){
                    // Valorizzo alcune variabili in base al tipo di reparto
                    dataArt.IVA = dataRep.Aliquota;
                    dataArt.IVAEsenzione = dataRep.CodiceEsenzione;
                    dataArt.IVAIdECR = dataRep.NumeroAssegnato;
                }
            }
            if (dataArt.Categoria > 0) {
                // The category lookup passes an extra where fragment, and the first returned row
                // is used.
                List<Categorie> dataCat = getArchivioCategorie(false, StringBuilderFactory.newBuilder(" and ID_Categorie = ").append(dataArt.Categoria).append("").toString());
                if (dataCat != null) {
                    if (dataCat.size() > 0) {
                        dataArt.categoria_data = dataCat.get(0);
                    }
                }
            }
        }

        return dataArt;

    }


    public List<StampantiSale>getCategDeptPrinter(int id, int id_sala, int id_printer ){

        String sqlQuery;
        List<StampantiSale> listASS = new ArrayList<StampantiSale>();

        sqlQuery = "select  Id, Id_sala, Id_reparto, Id_stampante   from categDept where 1=1 ";

        // Zero or negative arguments add no filter. With all three at zero, every row is returned.
        if ((id>0)){
            sqlQuery = DatePickerButtonListener.concatIntBetween(sqlQuery, "and Id=",id," ");
        }
        if ((id_sala>0)){
            sqlQuery = DatePickerButtonListener.concatIntBetween(sqlQuery, "and Id_sala=",id_sala," ");
        }
        if ((id_printer > 0)){
            // The id_printer argument filters the Id_reparto column.
            sqlQuery = DatePickerButtonListener.concatIntBetween(sqlQuery, "and Id_reparto=",id_printer," ");
        }
        sqlQuery = StringAppender.append(sqlQuery , " order by Id_sala, Id_reparto");


        Cursor result = db.rawQuery(sqlQuery, null);
        result.moveToFirst();


        while (result.isAfterLast() == false) {

            StampantiSale dataReg = null;

            try {
                dataReg = new StampantiSale();
                dataReg.setId(result.getInt(0));
                dataReg.setIdSala(result.getInt(1));
                dataReg.setIdReparto(result.getInt(2));
                dataReg.setIdPrinter(result.getInt(3));
            } catch (Exception ex) {
                dataReg = null;
            }

            if (dataReg != null) {
                listASS.add(dataReg);
            }
            result.moveToNext();
        }
        if (!result.isClosed())
            result.close();
        return listASS;
    }






    public List<Articoli> getArchivioArticoli(boolean tutti,int categoria,boolean EscludiDeleted,boolean ordinaperID,boolean bretrospective,String ricerca){

        // This overload calls getArchivioArticoliCatRep with false for the two extra flags.
        return(getArchivioArticoliCatRep( tutti, categoria, EscludiDeleted,ordinaperID, bretrospective,false, ricerca,false));
    }


    public LinkedList<Articoli> getArticoli(int idcategoria,int idreparto, String ricerca, boolean tutti, boolean flagSoloMenuComp, int limite) {
        return(getArticoli( idcategoria,idreparto, ricerca,tutti, flagSoloMenuComp,limite,false));
    }


}

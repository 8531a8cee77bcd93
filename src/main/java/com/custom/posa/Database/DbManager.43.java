package com.custom.posa.Database;

import android.content.ContentValues;
import com.custom.posa.StaticState;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StampantiSale;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads and writes articles, tobacco-monopoly items, tables and open-account rows through db. Each
 * reader maps cursor columns by position, so every query's select list and the matching getter
 * indices must change together.
 */
public class DbManager {

    public DbWrapper db;

    /**
     * Returns the articles of one department for page display. onlyEnable also requires
     * NonDisponibile to be 'FALSE', so rows where it is null are dropped too. Deleted and
     * DeliveraAddPrice rows are always excluded.
     */
    public LinkedList<Articoli> getArticoliForPagineByIDReparto(int ID_reparto, boolean onlyEnable, boolean isComposed) {
        LinkedList<Articoli> lista_articoli = new LinkedList<Articoli>();

        String query = "";
        if (onlyEnable == true) {
            query = "select a.ID_Articoli,a.Descrizione, a.VarianteNegPrezzo ,a.Reparto,a.Categoria, a.Colore, a.ColoreTesto, Prezzo1, Prezzo2, Prezzo3, Prezzo4,"
                    + "PrezzoAsporto  ,FotoPath, QuantitaMinima,Giacenza,UnitaDiMisura,ModuloComandaPersonalizzata,NonDisponibile,NonVediSuConto,"
                    + "NoVenditaPrezzoZero,CodiceCambioListino, NumeroListino,UsaComeCoperto,Bis,Tris,DescrizioneLibera,PermettiSconto,"
                    + "   VediDescrizione,IsMenuFisso,CotturaObbligatoria,RepartoAsporto,Barcode,Wineemotion,Delivera,DeliveraArtIcon,ModuloComandaAsSecondCenter, "
                    + "providerCode, lastPriceAcq, a.PrezzoVarNegativa,  TipoMisura, ValoreMisura, isMenuComp "
                    + "from articoli a "
                    + "where  (UPPER(Deleted) = 'FALSE' or Deleted is null) and (UPPER(DeliveraAddPrice) = 'FALSE' or DeliveraAddPrice is null) " +
                    " and a.Reparto = @idreparto " +
                    " and UPPER(a.NonDisponibile) = 'FALSE' ";
        } else {
            query = "select a.ID_Articoli,a.Descrizione, a.VarianteNegPrezzo ,a.Reparto,a.Categoria, a.Colore, a.ColoreTesto, Prezzo1, Prezzo2, Prezzo3, Prezzo4,"
                    + "PrezzoAsporto  ,FotoPath, QuantitaMinima,Giacenza,UnitaDiMisura,ModuloComandaPersonalizzata,NonDisponibile,NonVediSuConto,"
                    + "NoVenditaPrezzoZero,CodiceCambioListino, NumeroListino,UsaComeCoperto,Bis,Tris,DescrizioneLibera,PermettiSconto,"
                    + "   VediDescrizione,IsMenuFisso,CotturaObbligatoria,RepartoAsporto,Barcode,Wineemotion,Delivera,DeliveraArtIcon,ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, a.PrezzoVarNegativa, "
                    + " TipoMisura, ValoreMisura, isMenuComp "
                    + "from articoli a "
                    + "where  (UPPER(Deleted) = 'FALSE' or Deleted is null) and (UPPER(DeliveraAddPrice) = 'FALSE' or DeliveraAddPrice is null) " +
                    " and a.Reparto = @idreparto ";
        }
        // Composed and plain articles are exclusive: rows whose isMenuComp is neither '1' nor '0',
        // null included, appear in neither list.
        if (isComposed) query += " and isMenuComp='1' ";
        else query += " and isMenuComp='0' ";
        // ID_Articoli breaks ties between equal descriptions, so PosizioneArticolo stays stable
        // between loads.
        query += " order by a.Descrizione, a.ID_Articoli ";

        String parametri[] = { String.valueOf(ID_reparto) };
        // The department and category maps are built once before the loop, so each row resolves
        // its links with a map lookup instead of another query.
        HashMap<Integer, ArchiviBase> lista_reparti = convertiArchivioInHashMap(getRepartiList());
        HashMap<Integer, ArchiviBase> lista_categorie = convertiArchivioInHashMap(getArchivioCategorie(true, null));
        Articoli articolo_temp;
        Cursor cur = db.rawQuery(query, parametri);
        cur.moveToFirst();
        int posizione = 0;
        while (cur.isAfterLast() == false) {
            articolo_temp = new Articoli();
            // These indices follow the select list above. Adding or moving a column means shifting
            // every later index, up to isMenuComp at 41.
            articolo_temp.ID_Articoli = cur.getInt(0);
            articolo_temp.Descrizione = cur.getString(1);
            articolo_temp.VarianteNeg = Converti.stringToBool(cur.getString(2));
            articolo_temp.Reparto = cur.getInt(3);
            articolo_temp.Categoria = cur.getInt(4);
            articolo_temp.Colore = cur.getString(5);
            articolo_temp.ColoreTesto = cur.getString(6);
            articolo_temp.Prezzo1 = (cur.getDouble(7));
            articolo_temp.Prezzo2 = (cur.getDouble(8));
            articolo_temp.Prezzo3 = (cur.getDouble(9));
            articolo_temp.Prezzo4 = (cur.getDouble(10));
            articolo_temp.PrezzoAsporto = (cur.getDouble(11));
            articolo_temp.FotoPath = cur.getString(12);
            articolo_temp.QuantitaMinima = (cur.getDouble(13));
            articolo_temp.Giacenza = (cur.getDouble(14));
            articolo_temp.UnitaDiMisura = (cur.getString(15));
            articolo_temp.ModuloComandaPersonalizzata = (cur.getInt(16));
            articolo_temp.NonDisponibile = (Converti.stringToBoolExcludeNull(cur.getString(17)));
            articolo_temp.NonVediSuConto = (Converti.stringToBoolExcludeNull(cur.getString(18)));
            articolo_temp.NoVenditaPrezzoZero = (Converti.stringToBoolExcludeNull(cur.getString(19)));
            articolo_temp.CodiceCambioListino = (Converti.stringToBoolExcludeNull(cur.getString(20)));
            articolo_temp.NumeroListino = (cur.getInt(21));
            articolo_temp.UsaComeCoperto = (Converti.stringToBoolExcludeNull(cur.getString(22)));
            articolo_temp.Bis = (Converti.stringToBoolExcludeNull(cur.getString(23)));
            articolo_temp.Tris = (Converti.stringToBoolExcludeNull(cur.getString(24)));
            articolo_temp.DescrizioneLibera = (Converti.stringToBoolExcludeNull(cur.getString(25)));
            articolo_temp.PermettiSconto = (Converti.stringToBoolExcludeNull(cur.getString(26)));
            articolo_temp.NonVediDescrizione = (Converti.stringToBoolExcludeNull(cur.getString(27)));
            articolo_temp.IsMenuFisso = (Converti.stringToBoolExcludeNull(cur.getString(28)));
            articolo_temp.CotturaObbligatoria = (Converti.stringToBoolExcludeNull(cur.getString(29)));
            articolo_temp.Reparto_asporto = (cur.getInt(30));
            articolo_temp.Barcode = cur.getString(31);
            articolo_temp.Wineemotion = (Converti.stringToBoolExcludeNull(cur.getString(32)));
            articolo_temp.setDelivera(Converti.stringToBoolExcludeNull(cur.getString(33)));
            articolo_temp.setDeliveraArtIcon(cur.getString(34));
            articolo_temp.ModuloComandaAsSecondCenter = (Converti.stringToBoolExcludeNull(cur.getString(35)));

            articolo_temp.providerAlphaCode = cur.getString(36);

            // providerAlphaCode is never null past this point.
            if (articolo_temp.providerAlphaCode == null) articolo_temp.providerAlphaCode = "";

            articolo_temp.priceLastAcq = cur.getDouble(37);
            articolo_temp.PrezzoVarNegativa = cur.getDouble(38);
            articolo_temp.setTipoMisura(cur.getInt(39));
            articolo_temp.setValoreMisura(cur.getLong(40));
            articolo_temp.setMenuComp(cur.getInt(41) == 1);

            // collega reparto, reparto asporto, categoria e menu fisso
            if (articolo_temp.Reparto_asporto > 0) {
                articolo_temp.reparto_asporto_data = (Reparti) lista_reparti.get(articolo_temp.Reparto_asporto);
            }
            if (articolo_temp.Reparto > 0) {
                articolo_temp.reparto_data = (Reparti) lista_reparti.get(articolo_temp.Reparto);
                if (articolo_temp.reparto_data != null) {
                    // VAT fields are filled only when the department is found; otherwise they keep
                    // the Articoli defaults.
                    articolo_temp.IVA = (articolo_temp.reparto_data.Aliquota);
                    articolo_temp.IVAEsenzione = (articolo_temp.reparto_data.CodiceEsenzione);
                    articolo_temp.IVAIdECR = (articolo_temp.reparto_data.NumeroAssegnato);
                }
            }
            if (articolo_temp.Categoria > 0) {
                articolo_temp.categoria_data = (Categorie) lista_categorie.get(articolo_temp.Categoria);
            }
            if (articolo_temp.IsMenuFisso) {
                // Each fixed-menu article runs one more query per row.
                articolo_temp.articoli_menu = getArticoliMenu(articolo_temp.ID_Articoli);
            }

            // varianti e ingredienti non compaiono nella pagina
            if (articolo_temp.categoria_data == null || (!articolo_temp.categoria_data.CategoriaVarianti && !articolo_temp.categoria_data.CategoriaIngrediente)) {
                articolo_temp.PosizioneArticolo = posizione++;
                articolo_temp.fk_Sotto_Articolo = 0;
                // The page key is the negated department id, so department 4 gives -4.
                articolo_temp.fk_Pagina = -articolo_temp.Reparto;
                articolo_temp.ColoreLayout =  "";
                articolo_temp.ColoreTestoLayout = "" ;
                articolo_temp.come_sotto_pagina = false;
                articolo_temp.comemenu = false;
                lista_articoli.add(articolo_temp);
            }
            cur.moveToNext();
        }

        if (cur.isClosed() == false)
            cur.close();

        return lista_articoli;
    }

    /**
     * Same lookup, with false for the fourth argument.
     */
    public Articoli getArticolo(int ID_Articolo, String barcode, boolean ExcludeArchived) {
       return  getArticolo( ID_Articolo,  barcode,  ExcludeArchived,  false);
    }

   //Lista per la selezione delle stampanti alle quali poi inviare l'ordine
    public List<StampantiSale> getCategDeptPrinter(int categoria, int reparto)
    {
        // Same lookup, with 0 for the third argument.
        return getCategDeptPrinter(categoria,  reparto,   0);
    }

    /**
     * A negative ID_monopolio skips the id filter, and a null or empty barcode skips the barcode
     * filter. Only the first matching row is returned, or null when none match.
     */
    public ArticoloMonopoli getMonopolioByID(int ID_monopolio, String barcode, boolean onlyEnable) {
        ArticoloMonopoli monopoliTemp = null;
        LinkedList<ArticoloMonopoli> lista_monopoli_temp = new LinkedList<ArticoloMonopoli>();
        String query = "select * from monopolio where 1=1 ";

        if (ID_monopolio >= 0) query += " and ID_monopolio = '" + ID_monopolio + "'";
        if (onlyEnable)query += " and (UPPER(Deleted) = 'FALSE' or Deleted is null)";
        if (barcode != null && !barcode.equals("")) {
            // Doubling quotes keeps an apostrophe inside the SQL literal: AB'1 becomes 'AB''1'.
            String barcodeSql = barcode.replace("'", "''");
            query += " and Barcode1 = '" + barcodeSql + "' or Barcode2 = '" + barcodeSql + "' or Barcode3 = '" + barcodeSql + "'";
        }

        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();
        while (cur.isAfterLast() == false) {
            monopoliTemp = new ArticoloMonopoli();
            // select * is read by position, so these indices depend on the column order of the
            // monopolio table.
            monopoliTemp.setID(cur.getInt(0));
            monopoliTemp.setTipo(cur.getInt(1));
            monopoliTemp.setCodice(cur.getString(2));
            monopoliTemp.setDescrizione(cur.getString(3));
            monopoliTemp.setDescrizioneCategoria(cur.getString(4));
            monopoliTemp.setDescrizioneConfezione(cur.getString(5));
            monopoliTemp.setPrezzo1(Converti.stringToDouble(cur.getString(6)));
            monopoliTemp.setPrezzoKg(Converti.stringToDouble(cur.getString(7)));
            monopoliTemp.setQuantitaMinima(Converti.stringToDouble(cur.getString(8)));
            monopoliTemp.setGiacenza(Converti.stringToDouble(cur.getString(9)));
            monopoliTemp.setBarcode1(cur.getString(10));
            monopoliTemp.setBarcode2(cur.getString(11));
            monopoliTemp.setBarcode3(cur.getString(12));
            monopoliTemp.setActived(Converti.stringToBool(cur.getString(13)));
            monopoliTemp.setPreferred(Converti.stringToBool(cur.getString(14)));
            monopoliTemp.setDeleted(Converti.stringToBool(cur.getString(15)));
            monopoliTemp.setPeso(Converti.stringToDouble(cur.getString(16)));
            monopoliTemp.setQuantitaMinimaOrdine(Converti.stringToDouble(cur.getString(17)));
            monopoliTemp.setQuantitaObiettivo(Converti.stringToDouble(cur.getString(18)));
            monopoliTemp.setSfondo(cur.getString(19));
            monopoliTemp.setColoreTesto(cur.getString(20));
            monopoliTemp.setEsenzione(cur.getInt(21));
            lista_monopoli_temp.add(monopoliTemp);
            cur.moveToNext();
        }
        if (cur.isClosed() == false) cur.close();

        if (lista_monopoli_temp.size() > 0) {
            return lista_monopoli_temp.get(0);
        } else {
            return null;
        }
    }

    /**
     * A non-empty Descrizione selects by description; otherwise the table is selected by
     * ID_Tavolo. The inner join drops tables whose Sala has no row in sale. Returns null when
     * nothing matches.
     */
    public Tavolo getTavolo(int ID_Tavolo, boolean excludeArchived, String Descrizione) {

        Tavolo TavoloTemp = null;
        String soloNonArchiviati = "UPPER(t.Deleted) = 'TRUE'";

        if (excludeArchived == true )soloNonArchiviati = "UPPER(t.Deleted) = 'FALSE'";

        LinkedList<Tavolo> lista_tavoli_temp = new LinkedList<Tavolo>();

        String query = "SELECT t.ID_Tavoli, t.Sala, s.Descrizione, t.Descrizione, t.Cliente, t.ClienteTMP, t.Unito, t.OraAperturaTavolo, t.OraSegue, t.Importo, t.PAX, t.PostiDisponibili, t.Larghezza, " +
                " t.Lunghezza, " +
                " t.AngoloRotazione, t.PosizioneX, t.PosizioneY, t.Colore, t.Deleted, " +
                " t.CodiceAzienda, t.ID_parent, t.isDelivera, t.jsonExtraData, t.PosizioneX_V " +
                "FROM " +
                " tavoli t " +
                "INNER JOIN sale s ON t.Sala = s.ID_Sale " +
                "where " + soloNonArchiviati + " and " ;

        String parametri[] = {String.valueOf(ID_Tavolo)};
        // The bound argument goes to rawQuery only in the ID branch, because the description
        // branch has no placeholder.
        if (Descrizione == null || Descrizione.equals("")) query += "t.ID_Tavoli = @tavolo";
        else query += "t.Descrizione = '" + Descrizione.replace("'", "''") + "'";

        Cursor cur;
        cur = db.rawQuery(query, (Descrizione == null || Descrizione.equals("")) ? parametri : null);
        cur.moveToFirst();

        // si legge solo la prima riga trovata
        if (cur.isAfterLast() == false ) {
            TavoloTemp = new Tavolo();

            TavoloTemp.setID_Tavoli(cur.getInt(0));

            TavoloTemp.setSala(cur.getInt(1));
            TavoloTemp.setNomeSala(cur.getString(2));

            TavoloTemp.setDescrizione(cur.getString(3));

            int ID_Cliente = cur.getInt(4);
            String ClienteTemp = cur.getString(5);
            // A positive Cliente id loads the stored customer. Otherwise a non-blank ClienteTMP
            // becomes an unsaved Cliente holding only RagioneSociale. With neither, no customer is
            // set.
            if (ID_Cliente > 0)TavoloTemp.setCliente(getCliente(ID_Cliente));
            else if (ClienteTemp != null && ! ClienteTemp.trim().equals(""))
            {
                Cliente nuovo_cliente = new Cliente();
                nuovo_cliente.RagioneSociale = ClienteTemp;
                TavoloTemp.setCliente(nuovo_cliente);
            }

            TavoloTemp.setUnito(Converti.stringToBool(cur.getString(6)));

            // Times are first parsed in the stored text format; a ParseException falls back to
            // Converti.dbDateToDate on the same string.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try
            {
                TavoloTemp.setOraAperturaTavolo(format.parse(cur.getString(7)));
            }
            catch (ParseException e)
            {
                TavoloTemp.setOraAperturaTavolo(Converti.dbDateToDate((cur.getString(7))));
                e.printStackTrace();
            }
            try
            {
                TavoloTemp.setOraSegue(format.parse(cur.getString(8)));
            }
            catch (ParseException e)
            {
                TavoloTemp.setOraSegue(Converti.dbDateToDate((cur.getString(8))));
                e.printStackTrace();
            }
            TavoloTemp.setImporto(Converti.stringToDouble(cur.getString(9)));

            TavoloTemp.setPAX(cur.getInt(10));
            TavoloTemp.setPostiDisponibili(cur.getInt(11));
            TavoloTemp.setLarghezza(cur.getInt(12));
            TavoloTemp.setLunghezza(cur.getInt(13));
            TavoloTemp.setAngoloRotazione(cur.getInt(14));
            TavoloTemp.setPosizioneX(cur.getInt(15));
            TavoloTemp.setPosizioneY(cur.getInt(16));
            TavoloTemp.setColore(cur.getString(17));

            TavoloTemp.setDeleted(Converti.stringToBool(cur.getString(18)));

            TavoloTemp.setCodiceAzienda(cur.getString(19));
            TavoloTemp.ID_parent = (cur.getInt(20));
            TavoloTemp.setDelivera(Converti.stringToBool(cur.getString(21)));
            TavoloTemp.setJsonExtraData(cur.getString(22));

            TavoloTemp.setPosizioneX_V(cur.getString(23));

            lista_tavoli_temp.add(TavoloTemp);
        }

        if (cur.isClosed() == false)cur.close();

        // TavoloTemp is returned only when a row was actually read.
        if (lista_tavoli_temp.size() > 0)return TavoloTemp;
        else return null;
    }

    /**
     * Removes the receipt's quantities from their contiaperti rows, then checks what is left on
     * the table. If nothing sellable remains, it clears leftovers and resets or deletes the table.
     * If chiudiTavolo is set, it also sends a close request to the spool.
     */
    public void svuotaTavolo(Scontrino scontrino,  boolean  mantenisciEliminati , boolean deleteSeparatore, boolean chiudiTavolo )
    {
        int ID_ContoApertoTemp;
        long quantitaPresenteLong, quantitaDaLeveLong;
        ContentValues      valoriTemp;
        String[] mArgs;

        for (RigaScontrino RigaScontroni : scontrino.Righe)
        {
            ID_ContoApertoTemp = RigaScontroni.getID_ContiAperti();
            // Present and removed quantities go through the same conversion with precision 3. The
            // subtraction is done on longs and converted back with the same precision.
            quantitaPresenteLong =  Converti.doubleToAbsoluteInteger(getQuantitaContoAperto(ID_ContoApertoTemp), 3);
            quantitaDaLeveLong = Converti.doubleToAbsoluteInteger(RigaScontroni.Qta, 3) ;
            // When nothing is present or the removal is equal or larger, the row is deleted rather
            // than stored with a zero or negative quantity.
            if (quantitaPresenteLong > 0 && quantitaPresenteLong > quantitaDaLeveLong)
            {
                valoriTemp = new ContentValues();
                valoriTemp.put("Quantita", Converti.longToRelativeDouble(quantitaPresenteLong - quantitaDaLeveLong, 3));
                mArgs = new String[1];
                mArgs[0] = String.valueOf(ID_ContoApertoTemp);
                db.update("contiaperti", valoriTemp,"id_contiaperti = @ID", mArgs);
            }
            else
            {
                mArgs = new String[1];
                mArgs[0] = String.valueOf(ID_ContoApertoTemp);
                db.delete("contiaperti","id_contiaperti = @ID", mArgs);
            }
        }
        if (!mantenisciEliminati)
        {
            // Unless removed rows are kept, righe_tolte is recomputed and overwritten, and those
            // rows are subtracted the same way.
            scontrino.righe_tolte = CalcolaRimossiScontrinoPerTavolo(scontrino, -1);
            for (RigaScontrino RigaEliminate: scontrino.righe_tolte)
            {
                ID_ContoApertoTemp = RigaEliminate.getID_ContiAperti();
                quantitaPresenteLong = Converti.doubleToAbsoluteInteger(getQuantitaContoAperto(ID_ContoApertoTemp), 3);
                quantitaDaLeveLong = Converti.doubleToAbsoluteInteger(RigaEliminate.Qta, 3);
                // A negative removed quantity is flipped so it still reduces the stored amount.
                if (quantitaDaLeveLong < 0 ) quantitaDaLeveLong = -quantitaDaLeveLong;
                if (quantitaPresenteLong > 0 && quantitaPresenteLong > quantitaDaLeveLong )
                {
                    valoriTemp = new ContentValues();
                    valoriTemp.put("Quantita",  Converti.longToRelativeDouble( quantitaPresenteLong - quantitaDaLeveLong, 3));
                    mArgs = new String[1];
                    mArgs[0] = String.valueOf(ID_ContoApertoTemp);
                    db.update("contiaperti", valoriTemp, "id_contiaperti = @ID", mArgs);
                }
                else
                {
                    mArgs = new String[1];
                    mArgs[0] = String.valueOf(ID_ContoApertoTemp);
                    db.delete("contiaperti", "id_contiaperti = @ID", mArgs);
                }
            }
        }
        // The table is reloaded after the updates so the checks below see the rows just written.
        Scontrino scontrinoTemp = CaricaScontrinoAperto(scontrino.getTavolo().getID_Tavoli());
        // deleteTable stays true only if every remaining row is a separator, which includes an
        // empty list. deleteTableForDiscount holds when every row is a discount or surcharge,
        // which is also true on an empty list since 0 equals 0.
        boolean deleteTable = true, deleteTableForDiscount = false;
        for (int i = 0; i < scontrinoTemp.Righe.size(); i++)
            if (!scontrinoTemp.Righe.get(i).IsSeparatore()) {
                deleteTable = false;// se uno non è separatore non procedo alla cancellazione del separatore
                break;
            }
        int contSconti = 0;
        for (int i = 0; i < scontrinoTemp.Righe.size(); i++)
            if (scontrinoTemp.Righe.get(i).IsSconto() || scontrinoTemp.Righe.get(i).IsMaggiorazione())
                    contSconti++;
        if (scontrinoTemp.Righe.size() == contSconti) deleteTableForDiscount = true;
        // Any of these means no sellable row is left on the table.
        if (deleteTable || deleteTableForDiscount || scontrinoTemp.Righe.size() == 0)
        {
            String query = "";
            ContentValues valoresvuota;
            int ID_Temp = scontrino.getTavolo().getID();

            // Separator rows are removed only when deleteSeparatore is set. Otherwise they stay in
            // contiaperti while the table is still reset.
            if (deleteSeparatore && scontrinoTemp.Righe.size() != 0&& deleteTable)
            {
                for (RigaScontrino RigaScontroni : scontrinoTemp.Righe) {
                    ID_ContoApertoTemp = RigaScontroni.getID_ContiAperti();

                    mArgs = new String[1];
                    mArgs[0] = String.valueOf(ID_ContoApertoTemp);
                    db.delete("contiaperti", "id_contiaperti = @ID", mArgs);
                }
            }

            // Rows left holding only discounts or surcharges are always removed.
            if (deleteTableForDiscount)
            {
                for (RigaScontrino RigaScontroni : scontrinoTemp.Righe)
                {
                    ID_ContoApertoTemp = RigaScontroni.getID_ContiAperti();

                    mArgs = new String[1];
                    mArgs[0] = String.valueOf(ID_ContoApertoTemp);
                    db.delete("contiaperti", "id_contiaperti = @ID", mArgs);
                }
            }

            if (scontrino.getTavolo().ID_parent != 0)// tavolo con parent: si elimina la riga
            {
                mArgs = new String[1];
                mArgs[0] = String.valueOf(scontrino.getTavolo().ID_Tavoli);
                db.delete("tavoli", "ID_Tavoli = @ID_Tavoli", mArgs);
            }
            else
            {
                // Top-level delivery tables are left untouched. Other top-level tables are reset
                // in place, keeping their row.
                if(!scontrino.getTavolo().isDelivera())
                {
                    valoresvuota = new ContentValues();
                    // The reset writes the 0001-01-01 date as "no time" and #00FFFFFF, ARGB with
                    // zero alpha, as the colour.
                    valoresvuota.put("OraAperturaTavolo", "0001-01-01 00:00:00");
                    valoresvuota.put("OraSegue", "0001-01-01 00:00:00");
                    valoresvuota.put("Colore", "#00FFFFFF");
                    valoresvuota.put("Importo", "");
                    valoresvuota.put("PAX", 0);
                    valoresvuota.put("Cliente", 0);
                    valoresvuota.put("ClienteTMP", "");
                    valoresvuota.put("PosizioneX_V", "");
                    // The id is written into the where clause as a number instead of being bound.
                    query = "ID_Tavoli" + "=" + ID_Temp + "";
                    db.update("tavoli", valoresvuota, query, null);
                }
            }
            // The close request is sent only when a spool manager exists. It targets the ECR
            // address and port from settings and carries a receipt holding only the table.
            if (chiudiTavolo) {
                Tavolo tavoloTavolo = scontrino.getTavolo();
                if (StaticState.spoolManager != null) {
                    DatiStampante stampante = new DatiStampante();
                    stampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                    stampante.porta = StaticState.Impostazioni.Porta_Ecr;
                    stampante.SpostamentoTavolo = true;
                    stampante.scontrino = new Scontrino();
                    stampante.scontrino.setTavolo(tavoloTavolo);
                    StaticState.spoolManager.StampaChiudiTavolo(stampante, null);
                }
            }
        }
    }


}

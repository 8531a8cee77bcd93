package com.custom.posa.Database;

import com.custom.android.terminal.dao.TerminalBaseOrderItem;
import com.custom.android.terminal.dao.TerminalCustomer;
import com.custom.android.terminal.dao.TerminalDepartment;
import com.custom.android.terminal.dao.TerminalMenu;
import com.custom.android.terminal.dao.TerminalMenuComp;
import com.custom.android.terminal.dao.TerminalMenuCompPlu;
import com.custom.android.terminal.dao.TerminalMenuCompSection;
import com.custom.android.terminal.dao.TerminalOptions;
import com.custom.android.terminal.dao.TerminalPlu;
import com.custom.android.terminal.dao.TerminalPluExtended;
import com.custom.android.terminal.dao.TerminalRoom;
import com.custom.android.terminal.dao.TerminalVariant;
import com.custom.posa.ControlApplication;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DbManager {
    public DbWrapper db;

    /**
     * Builds the open-account lines of table numTav as terminal order items, with flags derived
     * from each line's category and row kind.
     */
    public List<TerminalBaseOrderItem> getTerminal_4TFO(int numTav) {
        Cursor cursor;
        ArrayList<TerminalBaseOrderItem> listResult = new ArrayList<>();

        int numTavFunzioni = numTav;
        String[] sqlParams = {String.valueOf(numTav)};
        String sql = "select "+
                " contiaperti.ID_ContiAperti, contiaperti.ID_Articoli, contiaperti.Descrizione, "+
                "  contiaperti.Prezzo, Quantita, contiaperti.Operatore, "+
                " contiaperti.Reparto, contiaperti.NRUscita, contiaperti.Note, contiaperti.TipoRiga,categorie.CategoriaVarianti, categorie.CategoriaIngrediente, contiaperti.TipoMisura,contiaperti.ValoreMisura, contiaperti.PrezzoOriginale, contiaperti.menuSections "+
                " from contiaperti "+
                " left outer join articoli on contiaperti.ID_Articoli = articoli.ID_Articoli "+
                " LEFT JOIN categorie ON articoli.Categoria=categorie.ID_categorie "+
                " where Tavolo = @numTav order by ID_ContiAperti";
        // The single parameter fills the @numTav placeholder. Rows come back in ID_ContiAperti
        // order.
        cursor = db.rawQuery(sql, sqlParams);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TerminalBaseOrderItem baseOrderItem = new TerminalBaseOrderItem();

            // Every item gets the requested table number. The Tavolo column is used only as the
            // filter.
            baseOrderItem.Table = numTavFunzioni;
            baseOrderItem.idContiAperti = cursor.getInt(0);
            baseOrderItem.Id = cursor.getInt(1);
            baseOrderItem.Description = cursor.getString(2);
            baseOrderItem.Price = cursor.getDouble(3);
            baseOrderItem.Quantity = cursor.getDouble(4);
            baseOrderItem.Clerk = cursor.getInt(5);
            baseOrderItem.Department = cursor.getInt(6);

            int segueOutput = cursor.getInt(7);
            String strNegVar = cursor.getString(8);
            // The TipoRiga column holds the enum ordinal, so the declaration order of
            // TipoScontoRiga must not change. A stored value outside its range throws
            // ArrayIndexOutOfBoundsException and ends the whole read.
            RigaScontrino.TipoScontoRiga tipoRiga = RigaScontrino.TipoScontoRiga.values()[cursor.getInt(9)];
            // Every row kind other than the two "none" kinds marks the item as a discount or
            // surcharge line.
            if (tipoRiga != RigaScontrino.TipoScontoRiga.NessunoSconto && tipoRiga != RigaScontrino.TipoScontoRiga.NessunaMaggiorazione)
                baseOrderItem.isScontoMagg = 1;

            String artVariante = cursor.getString(10);
            String artIngrediente = cursor.getString(11);

            baseOrderItem.tipoMisura = cursor.getInt(12);
            baseOrderItem.valoreMisura = cursor.getLong(13);
            baseOrderItem.prezzoOriginale = cursor.getDouble(14);


            if (artVariante != null)
                if (artVariante.compareToIgnoreCase("TRUE") == 0) {
                    baseOrderItem.IsVariant = 1;
                    // The negvar match is case-sensitive, while the category flags are compared
                    // ignoring case. IsNegative is only ever set on variant rows.
                    if (strNegVar != null)
                        if (strNegVar.compareTo("negvar") == 0)
                            baseOrderItem.IsNegative = 1;
                }
            if (artIngrediente != null)
                if (artIngrediente.compareToIgnoreCase("TRUE") == 0)
                    baseOrderItem.IsInstruction = 1;

            // Any positive NRUscita counts as "segue". Zero or a negative value leaves IsSegue
            // unset.
            if (segueOutput > 0)
                baseOrderItem.IsSegue = 1;

            // A null description is replaced with an empty string, so this field is never null in
            // the result.
            if (baseOrderItem.Description == null)
                baseOrderItem.Description = "";

            String jsonMenuArts = cursor.getString(15);
            // When menuSections is null or empty, MenuJson is left as it was.
            if(jsonMenuArts != null && !jsonMenuArts.equals("")) {
                try {
                    // This flattens the articles of every section into one array and drops the
                    // section grouping. Articles 5 "Pasta" and 7 "Acqua" give
                    // [{"Id":"5","Desc":"Pasta"},{"Id":"7","Desc":"Acqua"}].
                    baseOrderItem.MenuJson = "[";

                    JSONArray sections = new JSONArray(jsonMenuArts);
                    for(int i = 0; i < sections.length(); i++){
                        JSONObject section = sections.getJSONObject(i);

                        JSONArray arts = section.getJSONArray("listArts");

                        for(int j = 0; j < arts.length(); j++){
                            JSONObject art = arts.getJSONObject(j);

                            baseOrderItem.MenuJson += "{\"Id\":" + "\"" + art.getString("ID_Articoli") + "\"" + ",\"Desc\":\"" +  art.getString("Descrizione") + "\"},";
                        }
                    }

                    // This removes the comma left after the last object.
                    baseOrderItem.MenuJson = baseOrderItem.MenuJson.substring(0, baseOrderItem.MenuJson.length() - 1);
                    baseOrderItem.MenuJson += "]";
                }catch(Exception err){

                }
            }

            listResult.add(baseOrderItem);

            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();


        return listResult;
    }

    public List<TerminalCustomer> getTerminal_CUS(){
        ArrayList<TerminalCustomer> listResult = new ArrayList<>();
        Cursor cursor;

        // Only customers whose Deleted flag reads FALSE, in any letter case, are returned. A NULL
        // Deleted is excluded because UPPER(NULL) never equals 'FALSE'.
        String sql = "select ID_Clienti,RagioneSociale,CorrispettivoNonPagato  from clienti "+
                " where  (  UPPER(Deleted) = 'FALSE' ) ";
        cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TerminalCustomer customer = new TerminalCustomer();

            customer.Id_Customer = cursor.getInt(0);
            customer.Description = cursor.getString(1);

            // CorrispettivoNonPagato is passed on as 1 or 0.
            customer.isCredito = (Converti.stringToBool(cursor.getString(2)))?1:0;

            listResult.add(customer);

            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return listResult;
    }

    /**
     * Returns the departments not marked as deleted, with their type.
     */
    public List<TerminalDepartment> getTerminal_FAMI(){
        ArrayList<TerminalDepartment> listResult = new ArrayList<>();
        Cursor cursor;
        String sql = "select ID_Reparti,Descrizione,type from reparti ";

        sql += " where ( UPPER(Deleted) = 'FALSE' )";

        cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TerminalDepartment department = new TerminalDepartment();

            department.Id = cursor.getInt(0);
            department.Description = cursor.getString(1);
            department.Type = cursor.getInt(2);

            listResult.add(department);

            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return listResult;
    }

    /**
     * Returns cash pages ordered by Alias, each carrying its articles as a "$"-terminated string.
     */
    public List<TerminalDepartment> getTerminal_FAMICUS(){
        ArrayList<TerminalDepartment> listResult = new ArrayList<>();
        Cursor cursor;

        String sql = "select ID_Pagina,Alias from cassa_pagine order by Alias";
        cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TerminalDepartment department = new TerminalDepartment();

            department.Id = cursor.getInt(0);
            department.Description = cursor.getString(1);

            // Each article of the page is appended and followed by "$". Articles 12 and 15 give
            // "12$15$", and a page without articles keeps "".
            department.JSONArticoli = "";

            {
                // Get articoli per ogni page
                sql = "select ID_Cassa_Articoli,Articolo " + "from cassa_articoli where fk_Pagina = '" + department.Id + "'";
                // This runs one extra query per page while the outer cursor is still open.
                Cursor cursor1 = db.rawQuery(sql, null);
                cursor1.moveToFirst();
                while (!cursor1.isAfterLast()) {
                    department.JSONArticoli += cursor1.getString(1);
                    cursor1.moveToNext();

                    department.JSONArticoli += "$";
                }
                if (!cursor1.isClosed())
                    cursor1.close();
            }

            listResult.add(department);

            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return listResult;
    }

    /**
     * Returns menu headers (comemenu TRUE), each with the ids of the articles under it.
     */
    public List<TerminalMenu> getTerminal_MENU(){
        ArrayList<TerminalMenu> listResult = new ArrayList<>();
        Cursor cursor;

        String sql = "select ID_Cassa_Articoli, AliasSottoArticolo from cassa_articoli where  (UPPER(comemenu) = 'TRUE') ";
        cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TerminalMenu menu = new TerminalMenu();

            menu.Id = cursor.getInt(0);
            menu.Description = cursor.getString(1);

            listResult.add(menu);

            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        // This second pass runs after the first cursor is closed. For each header it collects the
        // rows whose fk_Sotto_Articolo points at it, leaving out rows that are menus themselves.
        for(int i = 0; i < listResult.size(); i++){
            TerminalMenu item = listResult.get(i);

            String[] sqlParams = {String.valueOf(item.Id)};
            sql = "select Articolo from cassa_articoli where  ( (UPPER(comemenu) = 'FALSE') AND (fk_Sotto_Articolo = @num) ) ";
            cursor = db.rawQuery(sql, sqlParams);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);

                item.PluList.add(id);

                cursor.moveToNext();
            }

            if (!cursor.isClosed())
                cursor.close();
        }


        return listResult;
    }
    /**
     * Returns the articles of menu idMenu with their prices and category flags. The LEFT joins
     * keep a cassa_articoli row even when its article or category row is missing.
     */
    public List<TerminalPluExtended> getTerminal_MENUPLU(int idMenu){
        ArrayList<TerminalPluExtended> listResult = new ArrayList<>();
        Cursor cursor;
        String[] sqlParams = {String.valueOf(idMenu)};

        String sql = "select cassa_articoli.Articolo,articoli.Descrizione," +
                "articoli.Categoria,articoli.Prezzo1,articoli.Prezzo2,articoli.Prezzo3," +
                "articoli.Prezzo4,articoli.IVA,articoli.Reparto,categorie.CategoriaVarianti,categorie.CategoriaIngrediente " +
                " from cassa_articoli LEFT OUTER JOIN articoli ON cassa_articoli.Articolo=articoli.ID_Articoli "+
                " LEFT JOIN categorie ON articoli.Categoria=categorie.ID_categorie";

        sql += " where  ( (UPPER(cassa_articoli.comemenu) = 'FALSE') AND (cassa_articoli.fk_Sotto_Articolo = @num) ) ";

        cursor = db.rawQuery(sql, sqlParams);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TerminalPluExtended plu = new TerminalPluExtended();

            plu.Id = cursor.getInt(0);
            plu.Description = cursor.getString(1);
            plu.Category = cursor.getInt(2);
            plu.Price1 = cursor.getDouble(3);
            plu.Price2 = cursor.getDouble(4);
            plu.Price3 = cursor.getDouble(5);
            plu.Price4 = cursor.getDouble(6);
            plu.IVA = cursor.getDouble(7);
            plu.Department = cursor.getInt(8);
            plu.IsVariant = Converti.stringToBool(cursor.getString(9));
            plu.IsInstruction = Converti.stringToBool(cursor.getString(10));

            listResult.add(plu);

            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return listResult;
    }
    public List<TerminalOptions> getTerminal_OPT(){
        ArrayList<TerminalOptions> listResult = new ArrayList<>();
        Cursor cursor;

        boolean richiediCameriere = false;

        TerminalOptions options = new TerminalOptions();
        // This entry is always first. It comes from a feature flag, not from the preferences
        // table.
        options.Description = "ID_PAGAMENTI";
        options.Value = String.valueOf(SecureKeyClass.isEnabledFeatures(100));
        listResult.add(options);

        // Each preference is sent only if its row exists. The select * relies on the key being
        // column 0 and its value column 1.
        String sql = "select * from preferences where Chiave = 'RichiediOperatore'";
        cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            options = new TerminalOptions();

            options.Description = cursor.getString(0);
            options.Value = cursor.getString(1);

            // Only the exact string "TRUE" turns the operator requirement on. "true" or "True"
            // leaves it off.
            if(options.Value.equals("TRUE")) {
                richiediCameriere = true;
            }

            listResult.add(options);

            cursor.moveToNext();
        }
        if (!cursor.isClosed())
            cursor.close();

        sql = "select * from preferences where Chiave = 'ObbligoCoperto'";
        cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            options = new TerminalOptions();

            options.Description = cursor.getString(0);
            options.Value = cursor.getString(1);

            listResult.add(options);

            cursor.moveToNext();
        }
        if (!cursor.isClosed())
            cursor.close();

        // This must run after the RichiediOperatore query, because its value is forced to FALSE
        // unless that preference was read as TRUE.
        sql = "select * from preferences where Chiave = 'BloccoContoConOperatoreCheApre'";
        cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            options = new TerminalOptions();

            options.Description = cursor.getString(0);
            if (!richiediCameriere) {
                options.Value = "FALSE";
            } else
                options.Value = cursor.getString(1);

            listResult.add(options);

            cursor.moveToNext();
        }
        if (!cursor.isClosed())
            cursor.close();

        // La preferenza "UsaEcr_KOM" viene sempre inviata come FALSE
        {
            sql = "select * from preferences where Chiave = 'UsaEcr_KOM'";

            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                options = new TerminalOptions();
                options.Description = cursor.getString(0);

                options.Value = "FALSE";

                listResult.add(options);
                cursor.moveToNext();
            }
            if (!cursor.isClosed())
                cursor.close();
        }

        //Aggiungo preferenza per nome tavolo
        {
            sql = "select * from preferences where Chiave = 'ChiediNomeTavolo'";

            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                options = new TerminalOptions();
                options.Description = cursor.getString(0);
                options.Value = cursor.getString(1);

                listResult.add(options);
                cursor.moveToNext();
            }
            if (!cursor.isClosed())
                cursor.close();
        }
        //Aggiungo preferenza per scontrino digitale, terminal
        {
            sql = "select * from preferences where Chiave = 'dematerialized_ticket'";

            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                options = new TerminalOptions();
                options.Description = cursor.getString(0);
                options.Value = cursor.getString(1);

                listResult.add(options);
                cursor.moveToNext();
            }
            if (!cursor.isClosed())
                cursor.close();
        }
        //Aggiungo preferenza per listino unico automatico , terminal
        {
            sql = "select * from preferences where Chiave = 'ImpostaAutomaticamenteListino1'";

            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                options = new TerminalOptions();
                options.Description = cursor.getString(0);
                options.Value = cursor.getString(1);

                listResult.add(options);
                cursor.moveToNext();
            }
            if (!cursor.isClosed())
                cursor.close();
        }

        //Aggiungo preferenza per versione corrispettivi
        {
            // This entry is always appended last, whether or not any preference rows were found.
            options = new TerminalOptions();
            options.Description = "VERSIONE_CORRISPETTIVI";
            options.Value = Integer.toString(StaticState.getVersioneCorrispettivi());
            listResult.add(options);

        }
        return listResult;
    }
    /**
     * Returns the non-deleted articles whose category is marked as variant or ingredient.
     */
    public List<TerminalVariant> getTerminal_OPZP(){
        ArrayList<TerminalVariant> listResult = new ArrayList<>();
        Cursor cursor;

        String sql = "select articoli.ID_Articoli,articoli.Descrizione," +
                    "articoli.Categoria,articoli.Prezzo1,articoli.Prezzo2,articoli.Prezzo3," +
                    "articoli.Prezzo4,articoli.IVA,articoli.Reparto, categorie.CategoriaIngrediente " +
                    "from articoli LEFT JOIN categorie ON articoli.Categoria=categorie.ID_categorie ";

        // The filter tests categorie columns, so articles with no matching category are dropped
        // despite the LEFT JOIN. A NULL flag never equals 'TRUE'.
        sql += " where ( (( UPPER(categorie.CategoriaVarianti) = 'TRUE') OR ( UPPER(categorie.CategoriaIngrediente) = 'TRUE'))  and ( UPPER(articoli.Deleted) = 'FALSE' ) )";

        cursor = db.rawQuery(sql, null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TerminalVariant plu = new TerminalVariant();

            plu.Id = cursor.getInt(0);
            plu.Description = cursor.getString(1);
            plu.Category = cursor.getInt(2);
            plu.Price1 = cursor.getDouble(3);
            plu.Price2 = cursor.getDouble(4);
            plu.Price3 = cursor.getDouble(5);
            plu.Price4 = cursor.getDouble(6);
            plu.IVA = cursor.getDouble(7);
            plu.Department = cursor.getInt(8);
            // isCooking follows the ingredient flag of the category, which separates ingredient
            // rows from plain variants.
            plu.isCooking= Converti.stringToBoolExcludeNull(cursor.getString(9));

            listResult.add(plu);

            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return listResult;
    }
    /**
     * Returns the available menu items that are not variants or ingredients, ordered by
     * description, each with its sections and components.
     */
    public List<TerminalMenuComp> getTerminal_PLUM(){
        ArrayList<TerminalMenuComp> listResult = new ArrayList<>();
        Cursor cursor;

        String sql = "select articoli.ID_Articoli ARTID,articoli.Descrizione," +
                "articoli.Categoria,articoli.Prezzo1,articoli.Prezzo2,articoli.Prezzo3," +
                "articoli.Prezzo4,articoli.IVA,articoli.Reparto,articoli.CotturaObbligatoria," +
                "articoli.Bis,articoli.Tris,articoli.NumeroListino,articoli.TipoMisura, articoli.Colore " +
                "from articoli LEFT JOIN categorie ON articoli.Categoria=categorie.ID_categorie ";

        // The correlated subquery refers to ARTID, the alias given to articoli.ID_Articoli in the
        // select list, so that alias must stay. Only menu items that own at least one section
        // holding at least one article in menu_arts pass.
        sql += " where articoli.isMenuComp = '1' "+

                " AND (        SELECT COUNT(distinct(ms.id)) from menu_sections ms JOIN menu_arts ma ON ma.Id_section = ms.Id WHERE ms.Id_articolo = ARTID    ) > 0 "+

                " and ( ( UPPER(categorie.CategoriaVarianti) = 'FALSE') AND  ( UPPER(categorie.CategoriaIngrediente) = 'FALSE')  and ( UPPER(articoli.NonDisponibile) = 'FALSE' ) and ( UPPER(articoli.Deleted) = 'FALSE' ) and ( UPPER(articoli.NoSendTo) = 'FALSE' or  UPPER(articoli.NoSendTo) = ''))";

        sql += " order by articoli.Descrizione";
        cursor = db.rawQuery(sql, null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            TerminalMenuComp plu = new TerminalMenuComp();


            plu.Id = cursor.getInt(0);
            plu.Description = cursor.getString(1);
            plu.Category = cursor.getInt(2);
            plu.Price1 = cursor.getDouble(3);
            plu.Price2 = cursor.getDouble(4);
            plu.Price3 = cursor.getDouble(5);
            plu.Price4 = cursor.getDouble(6);
            plu.IVA = cursor.getDouble(7);
            plu.Department = cursor.getInt(8);
            plu.ForceCooking= Converti.stringToBoolExcludeNull(cursor.getString(9));
            plu.isBis = (Converti.stringToBoolExcludeNull(cursor.getString(10)))?1:0;
            plu.isTris = (Converti.stringToBoolExcludeNull(cursor.getString(11)))?1:0;
            // NumeroListino is passed through unchanged as isCambioListino.
            plu.isCambioListino = cursor.getInt(12);
            plu.tipoMisura = cursor.getInt(13);
            plu.ColorPlu = cursor.getString(14);

            // The sections are fetched separately for each menu item. Their order and Mandatory
            // flag are passed on unchanged.
            plu.menuSecs = new ArrayList<>();

            List<MenuSection> menuSections = getMenuSections(plu.Id);

            for (int i = 0; i < menuSections.size(); i++) {
                TerminalMenuCompSection sect = new TerminalMenuCompSection();

                MenuSection menuSection = menuSections.get(i);

                sect.Id = menuSection.getId();
                sect.Mandatory = menuSection.isMandatory();

                sect.PluList = new ArrayList<>();

                // Each component carries its own extra price on top of the menu price.
                for (Articoli pluu : menuSection.getListArts()) {
                    TerminalMenuCompPlu temp = new TerminalMenuCompPlu();
                    temp.Id = pluu.ID_Articoli;
                    temp.Extra = pluu.getPriceExtraMenu(); //Prendo il prezzo extra

                    sect.PluList.add(temp);
                }

                plu.menuSecs.add(sect);
            }


            listResult.add(plu);

            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return listResult;
    }
    public List<TerminalPlu> getTerminal_PLUP(){
        ArrayList<TerminalPlu> listResult = new ArrayList<>();
        Cursor cursor;

        String sql = "select articoli.ID_Articoli,articoli.Descrizione," +
                "articoli.Categoria,articoli.Prezzo1,articoli.Prezzo2,articoli.Prezzo3," +
                "articoli.Prezzo4,articoli.IVA,articoli.Reparto,articoli.CotturaObbligatoria," +
                "articoli.Bis,articoli.Tris,articoli.NumeroListino,articoli.TipoMisura, articoli.Colore " +
                "from articoli LEFT JOIN categorie ON articoli.Categoria=categorie.ID_categorie ";

        // isMenuComp '0' is the complement of the '1' used by getTerminal_PLUM. NoSendTo must be
        // FALSE or empty, and a NULL value is excluded. Both methods read the same column
        // positions, so their select lists must stay in step.
        sql += " where articoli.isMenuComp = '0' and ( ( UPPER(categorie.CategoriaVarianti) = 'FALSE') AND  ( UPPER(categorie.CategoriaIngrediente) = 'FALSE')  and ( UPPER(articoli.NonDisponibile) = 'FALSE' ) and ( UPPER(articoli.Deleted) = 'FALSE' ) and ( UPPER(articoli.NoSendTo) = 'FALSE' or  UPPER(articoli.NoSendTo) = ''))";

        sql += " order by articoli.Descrizione";
        cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TerminalPlu plu = new TerminalPlu();

            plu.Id = cursor.getInt(0);
            plu.Description = cursor.getString(1);
            plu.Category = cursor.getInt(2);
            plu.Price1 = cursor.getDouble(3);
            plu.Price2 = cursor.getDouble(4);
            plu.Price3 = cursor.getDouble(5);
            plu.Price4 = cursor.getDouble(6);
            plu.IVA = cursor.getDouble(7);
            plu.Department = cursor.getInt(8);
            plu.ForceCooking= Converti.stringToBoolExcludeNull(cursor.getString(9));
            plu.isBis = (Converti.stringToBoolExcludeNull(cursor.getString(10)))?1:0;
            plu.isTris = (Converti.stringToBoolExcludeNull(cursor.getString(11)))?1:0;
            plu.isCambioListino = cursor.getInt(12);
            plu.tipoMisura = cursor.getInt(13);
            plu.ColorPlu = cursor.getString(14);

            listResult.add(plu);

            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        return listResult;
    }
    /**
     * Returns the rooms not marked as deleted, plus the fixed extra room described below.
     */
    public List<TerminalRoom> getTerminal_SALE(){
        ArrayList<TerminalRoom> listResult = new ArrayList<>();
        Cursor cursor;
        String sql = "select ID_Sale,Descrizione from sale ";

        sql += " where ( UPPER(Deleted) = 'FALSE' )";

        cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TerminalRoom room = new TerminalRoom();

            room.Id = cursor.getInt(0);
            room.Description = cursor.getString(1);

            listResult.add(room);

            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();

        // This room is added only when Delivera_ePrintManager is set. It always comes after the
        // rows from sale, and its Id is fixed at 999 rather than read from the table.
        if (StaticState.Impostazioni.Delivera_ePrintManager) {

            TerminalRoom room = new TerminalRoom();

            room.Id = 999;
            // The label comes from the asporto_room string resource of the application context.
            room.Description = ControlApplication.getAppContext().getString(R.string.asporto_room) ;

            listResult.add(room);

        }


        return listResult;
    }

}

/*
 * Holds one selectable entry with id, type, description and path, plus a selected flag that both
 * constructors clear; the static strings are fixed names for other code to use.
 */
package com.custom.posa;

public class JSONListCloudObj {
    public static final String tipologia = "tipologia";
    public static final String utente = "utente";
    public static final String posa = "serialehw";
    public static final String pathPosa = "posa";

    public String id, type, desc, path;

    public boolean selected;

    /**
     * Leaves path null, while the other text fields start empty.
     */
    public JSONListCloudObj()
    {
        desc = "";
        type = "";
        id = "";
        selected = false;
    }

    public JSONListCloudObj(String ID, String TYPE, String DESC, String PATH)
    {
        id = ID;
        type = TYPE;
        desc = DESC;
        path = PATH;
        selected = false;
    }

    public String getSearchable()
    {
        return id;
    }

    public String getSearchableDesc()
    {
        return desc;
    }

    public String getSearchableType()
    {
        return type;
    }
}

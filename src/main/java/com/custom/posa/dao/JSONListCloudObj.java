/*
 * Holds one list entry with id, type, description, path and a selection flag, plus four String
 * constants.
 */
package com.custom.posa.dao;

public class JSONListCloudObj {

    public static  final String posa = "serialehw";
    public static  final String utente = "utente";
    public static  final String pathPosa = "posa";
    public static  final String tipologia = "tipologia";

    public String desc  = "";
    public String type  = "";
    public String id    = "";
    public String path;
    public  boolean selected = false;

    /**
     * Leaves desc, type and id as "" and path as null.
     */
    public JSONListCloudObj () {}

    public JSONListCloudObj (String idParam, String typeParam, String descParam, String pathParam) {
        id      = idParam;
        type    = typeParam;
        desc    = descParam;
        path    = pathParam;
        selected = false;
    }

    /**
     * Returns id, not desc. getSearchableDesc gives the description.
     */
    public String getSearchable(){
        return id;
    }


    public String getSearchableType(){
        return type;
    }


    public String getSearchableDesc(){
        return desc;
    }
}

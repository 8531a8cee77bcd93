/*
 * Holds one selectable entry with id, type, description and an int image value; both constructors
 * start it unselected, and the default one uses empty strings and 0.
 */
package com.custom.posa;

public class JSONListFeaturesObj {

    public String id, type, desc;
    public int img;

    public boolean selected;

    public JSONListFeaturesObj()
    {
        desc = "";
        type = "";
        id = "";
        img = 0;
        selected = false;
    }

    public JSONListFeaturesObj(String ID, String TYPE, String DESC, int IMG)
    {
        id = ID;
        type = TYPE;
        desc = DESC;
        img = IMG;
        selected = false;
    }
}

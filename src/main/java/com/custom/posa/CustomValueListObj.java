/*
 * Holds one row of a selectable value list: display text, an optional second text, an attached
 * object, selection and inactive flags, and a raw data string.
 */
package com.custom.posa;

public class CustomValueListObj {

    public String stringPart;//All'occorrenza
    public String stringPart2;//All'occorrenza
    public Object obj;
    public boolean selected;
    public boolean not_active;
    public String realData;

    public CustomValueListObj(String stringPart, boolean selected) {
        this.stringPart = stringPart;
        this.selected = selected;
    }
}

/*
 * Represents one Iva record: an id, an int value, a description, a code string and a read-only
 * flag. getSubIva maps the code to a resource string list, compareTo orders records by every field
 * in turn, and clone gives a shallow copy. The ArchiviBase overrides expose the id, the
 * description as the only field, and the description for search.
 */
package com.custom.posa.dao;

import android.content.Context;

import com.custom.posa.R;

import java.util.ArrayList;
import java.util.Arrays;

public class Iva extends ArchiviBase implements Cloneable, Comparable<Iva> {
    public int ID = 0;
    public int Valore = 0;
    public String Descrizione = "";
    public String CodiceEsenzione = "";
    public boolean Readonly = false;

    /**
     * Builds a new list on each call. For codes "2", "3" and "6" it holds the matching
     * string-array resource, and any other code yields an empty list. CodiceEsenzione must be
     * non-null, since equals is called on it.
     */
    public ArrayList<String> getSubIva(Context c) {
        ArrayList<String> list = new ArrayList<>();
        if(CodiceEsenzione.equals("2"))
            list.addAll(Arrays.asList(c.getResources().getStringArray(R.array.iva_natura_2)));
        else if(CodiceEsenzione.equals("3"))
            list.addAll(Arrays.asList(c.getResources().getStringArray(R.array.iva_natura_3)));
        else if(CodiceEsenzione.equals("6"))
            list.addAll(Arrays.asList(c.getResources().getStringArray(R.array.iva_natura_6)));
        return list;
    }



    @Override
    public int compareTo(Iva another) {
        // A null argument returns -1, so this record sorts before a null one.
        if(another == null) return -1;
        // Compares ID first, then Valore, Descrizione, CodiceEsenzione and Readonly. It returns 0
        // only when all five are equal. Descrizione and CodiceEsenzione must be non-null on this
        // record.
        int result = Integer.compare(ID, another.ID);
        if(result != 0) return result;
        result = Integer.compare(Valore, another.Valore);
        if(result != 0) return result;

        result = this.Descrizione.compareTo(another.Descrizione);
        if(result != 0) return result;
        result = CodiceEsenzione.compareTo(another.CodiceEsenzione);
        if(result != 0) return result;
        return Boolean.compare(Readonly, another.Readonly);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy. The Strings are shared, which is harmless because
        // they are immutable, and the int and boolean fields are copied. It works because the
        // class implements Cloneable.
        return super.clone();
    }

    @Override
    public int getID() {
        return ID;
    }
    @Override
    public String getFieldAt(int pos){return Descrizione;}
    public int getValore() {
        return Valore;
    }

    public String getDescrizione() {
        return Descrizione;
    }

    public  void setID(int ID) {
        this.ID = ID;
    }

    public  void setValore(int Valore) {
        this.Valore = Valore;
    }

    public  void setDescrizione(String Desc) {
        this.Descrizione = Desc;
    }

    public boolean getReadonly() {
        return Readonly;
    }

    public  void setReadonly(boolean bReadonly) {
        this.Readonly = bReadonly;
    }

    @Override
    public String getSearchable()
    {
        return getDescrizione();
    }

    public String getCodiceEsenzione() {
        return CodiceEsenzione;
    }

    public void setCodiceEsenzione(String codiceEsenzione) {
        CodiceEsenzione = codiceEsenzione;
    }
}

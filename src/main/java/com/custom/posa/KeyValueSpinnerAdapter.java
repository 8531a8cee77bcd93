/*
 * Feeds a spinner from a LinkedHashMap: rows show the values in insertion order, and getKey and
 * getPosition convert between a row and its key.
 */
package com.custom.posa;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class KeyValueSpinnerAdapter extends ArrayAdapter<String> {
    public LinkedHashMap<String,String> keyValues;

    public KeyValueSpinnerAdapter(Context context, int textViewResourceId, LinkedHashMap<String,String> keyValues) {
        // No list is passed to the superclass; the count and items come from keyValues, which is
        // held by reference rather than copied.
        super(context, textViewResourceId);
        this.keyValues = keyValues;
    }

    public String getKey(int position){
        // Each call copies the keys into a new list, so every lookup takes time proportional to
        // the map size.
        return new ArrayList<String>(keyValues.keySet()).get(position);
    }

    @Override
    public String getItem(int position){
        return new ArrayList<String>(keyValues.values()).get(position);
    }

    @Override
    public int getPosition(String key){
        // Takes a key, not a displayed value, and returns -1 when the key is not in the map.
        return new ArrayList<String>(keyValues.keySet()).indexOf(key);
    }

    @Override
    public int getCount(){
        return keyValues.size();
    }
}

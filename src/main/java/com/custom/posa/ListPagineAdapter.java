/*
 * Shows pages in a list by alias, inflating the given row layout and reusing rows that are handed
 * back.
 */
package com.custom.posa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.posa.dao.Pagine;

import java.util.LinkedList;

public class ListPagineAdapter extends BaseAdapter {
    public LinkedList<Pagine> values;
    public LayoutInflater inflater;
    /**
     * getCount caps the list at this value, so with 150 pages only the first 100 are shown.
     */
    public int MAX_SIZE_LIST = 100;
    public int layoutResId;

    public ListPagineAdapter(Context context, LinkedList<Pagine> values, int layoutResId, boolean isA5Display) {
        inflater = LayoutInflater.from(context);
        this.values = values;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return (values.size() > MAX_SIZE_LIST)? MAX_SIZE_LIST:values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the page's ID_Pagina as the row id instead of its position.
        return values.get(position).ID_Pagina;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row already has the layout, so only its text is set again.
        if (convertView == null)
        {
            convertView = inflater.inflate(layoutResId, null);
        }

        Pagine pagina = values.get(position);

        TextView textPagine = (TextView) convertView.findViewById(R.id.lista_pagine_desc);
        textPagine.setText(pagina.Alias);

        return convertView;
    }
}

package com.custom.posa;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.posa.dao.Cliente;

import java.util.ArrayList;

public class ClientiDocumentiAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<Cliente> values;
    public int layoutResId;

    public ClientiDocumentiAdapter(final Context context, final ArrayList<Cliente> values, final int layoutResourceId) {
        super();
        inflater = LayoutInflater.from(context);
        this.values = values;
        this.layoutResId = layoutResourceId;
        DateFormat.getDateFormat(context);
    }

    /**
     * All rows share one layout, so a recycled view is reused and only inflated when none is
     * given.
     */
    @Override
    public View getView(final int position, final View convertView, @SuppressWarnings("unused") final ViewGroup parent) {
        //Approfittando del fatto che le celle della lista SELECTABLE sono tutte uguali posso ottimizzare questo metodo
        //sfruttando il parametro "view" (che inizializzerà una nuova vista manualmente solo se questa non fosse stata già fornita)
        View view = (convertView == null ? inflater.inflate(layoutResId, null) : convertView);
        //Recupero il cliente associato alla riga
        final Cliente cliente = values.get(position);
        //permetto di risalire al cliente cliccato
        view.setTag(cliente);
        //Riempie il testo con la ragione sociale del cliente
        ((TextView) view.findViewById(R.id.det_sosp_doc)).setText(cliente.RagioneSociale);
        //nascondo tutto il resto, non ci interessa
        ((TextView) view.findViewById(R.id.det_sosp_num)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.det_sosp_data)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.det_sosp_prezzo)).setVisibility(View.GONE);
        return view;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(final int position) {
        return values.get(position);
    }

    /**
     * Ids are just positions, so they change whenever the list changes.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

}

/*
 * Marks a receipt line for editing when it is tapped in the settle-account list, and copies that
 * line's price into the txt_price field.
 */
package com.custom.posa;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.custom.posa.utils.Converti;

/**
 * Click su elemento della lista articoli del saldo conto.
 */
public final class SaldoItemClickListener implements AdapterView.OnItemClickListener {

    public final SaldoAccontoActivity activity;

    public SaldoItemClickListener(SaldoAccontoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The printable price is read before the line is marked as in edit. It is shown through
        // Converti.doubleToString after the adapter redraws.
        double price = this.activity.scontrino.Righe.get(position).getPrintablePrezzo();
        this.activity.scontrino.setRigaInEdit(position);
        this.activity.adapter.notifyDataSetChanged();
        ((EditText) this.activity.findViewById(R.id.txt_price)).setText(Converti.doubleToString(price));
    }
}

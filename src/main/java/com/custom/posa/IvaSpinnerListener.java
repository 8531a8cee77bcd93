package com.custom.posa;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.custom.posa.dao.Iva;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener per il cambiamento di IVA, aggiorna subIVA
 */
public final class IvaSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final List<Iva> ivaList;
    public final AddClienti clienti;

    public IvaSpinnerListener(AddClienti clienti, ArrayList<Iva> ivaList) {
        this.clienti = clienti;
        this.ivaList = ivaList;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // While firstIvaSelection is set, exactly one selection event is ignored and the flag is cleared,
        // so the next selection is handled.
        if (clienti.firstIvaSelection) {
            // Skip this selection once and reset the flag
            clienti.firstIvaSelection = false;
        } else {
            // position indexes ivaList, which must match the spinner adapter's order.
            final Iva fiscalIva = ivaList.get(position);

            clienti.subIvaList = fiscalIva.getSubIva(clienti);
            clienti.spinner_sub_iva.setAdapter(new ArrayAdapter<>(clienti, R.layout.spinner_item, clienti.subIvaList));

            // An empty sub-IVA list disables the spinner. A null list leaves it enabled.
            if (clienti.subIvaList != null && clienti.subIvaList.size() == 0) {
                clienti.spinner_sub_iva.setEnabled(false);
            } else {
                clienti.spinner_sub_iva.setEnabled(true);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        //does nothing
    }
}

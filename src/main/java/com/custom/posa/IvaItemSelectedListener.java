/*
 * Refills the sub-Iva spinner of AddProviders whenever an Iva entry is picked. It uses the Iva
 * list given at construction, indexed by spinner position.
 */
package com.custom.posa;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.custom.posa.dao.Iva;

import java.util.ArrayList;
import java.util.List;

public final class IvaItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final AddProviders addProviders;
    public final List ivaList;

    public IvaItemSelectedListener(AddProviders addProviders, ArrayList ivaList) {
        this.addProviders = addProviders;
        this.ivaList = ivaList;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // While unusedFlag is set, one selection event is ignored and the flag is cleared, so only
        // the next selection refills the spinner.
        if (!addProviders.unusedFlag) {
            addProviders.stringItems = ((Iva) ivaList.get(position)).getSubIva(addProviders);
            addProviders.subIvaSpinner.setAdapter(new ArrayAdapter<>(addProviders, R.layout.spinner_item, addProviders.stringItems));

            // An empty sub-list disables the spinner, while a null list leaves it enabled.
            if (addProviders.stringItems != null && addProviders.stringItems.size() == 0) {
                addProviders.subIvaSpinner.setEnabled(false);
            } else {
                addProviders.subIvaSpinner.setEnabled(true);
            }
        } else {
            addProviders.unusedFlag = false;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // Nothing to do.
    }
}

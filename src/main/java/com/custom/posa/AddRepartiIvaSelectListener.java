package com.custom.posa;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.custom.posa.dao.Iva;

import java.util.ArrayList;
import java.util.List;

public final class AddRepartiIvaSelectListener implements AdapterView.OnItemSelectedListener {

    public final AddReparti addReparti;
    public final List ivaList;

    public AddRepartiIvaSelectListener(AddReparti addReparti, ArrayList ivaList) {
        this.addReparti = addReparti;
        this.ivaList = ivaList;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // editable works as a one-shot skip: the next selection only clears it and leaves the
        // sub-IVA spinner untouched.
        if (!addReparti.editable) {

            // position indexes ivaList, so this list must stay in the same order as the spinner's
            // adapter.
            addReparti.subIvaList = ((Iva) ivaList.get(position)).getSubIva(addReparti);

            addReparti.subIvaSpinner.setAdapter(new ArrayAdapter(addReparti, R.layout.spinner_item, addReparti.subIvaList));

            // An empty sub-IVA list disables the spinner and resets the reparto's subIva to 0. A
            // null list leaves the spinner enabled.
            if (addReparti.subIvaList != null && addReparti.subIvaList.size() == 0) {
                addReparti.subIvaSpinner.setEnabled(false);
                if (addReparti.reparto != null) {
                    addReparti.reparto.subIva = 0;
                }
            } else {
                addReparti.subIvaSpinner.setEnabled(true);
            }

        } else {
            addReparti.editable = false;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

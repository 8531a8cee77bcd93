/*
 * Reacts to a choice in the IVA spinner of AddReparti by loading that IVA's sub-IVA list into the
 * sub-IVA spinner, and enables that spinner only when the list is not empty. All the state it
 * reads and writes lives on the AddReparti activity.
 */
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
        // editableRepart works as a one-shot skip: the next selection only clears it and leaves the
        // sub-IVA spinner untouched.
        if (!addReparti.editableRepart) {

            // position indexes ivaList directly, so ivaList must be in the same order as the
            // adapter behind the IVA spinner.
            addReparti.lSubIva = ((Iva) ivaList.get(position)).getSubIva(addReparti);

            addReparti.spinner_archive_dpt_SubIva.setAdapter(new ArrayAdapter(addReparti, R.layout.spinner_item, addReparti.lSubIva));

            // An empty list disables the spinner and resets the edited category's subIva to 0,
            // while a null list falls to the else branch and leaves the spinner enabled.
            if (addReparti.lSubIva != null && addReparti.lSubIva.size() == 0) {
                addReparti.spinner_archive_dpt_SubIva.setEnabled(false);
                if (addReparti.temp_cat != null) {
                    addReparti.temp_cat.subIva = 0;
                }
            } else {
                addReparti.spinner_archive_dpt_SubIva.setEnabled(true);
            }

        } else {
            addReparti.editableRepart = false;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Ties the visibility of the split-payment option container on the customer form to a checkbox:
 * checking shows the container and unchecking hides it.
 */
package com.custom.posa;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public final class SplitPayCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public SplitPayCheckedListener(AddClienti addCliente) {
        this.addClienti = addCliente;
    }

    public final AddClienti addClienti;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking again after an uncheck shows the container with checkBoxSplitPay cleared,
        // because the uncheck branch reset it.
        if (isChecked) {
            ((LinearLayout) addClienti.findViewById(R.id.checkBoxClienteSplitPay_container)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) addClienti.findViewById(R.id.checkBoxClienteSplitPay_container)).setVisibility(View.GONE);
            // Hiding the option also unchecks checkBoxSplitPay, so a hidden option never stays
            // selected.
            addClienti.checkBoxSplitPay.setChecked(false);
        }
    }
}

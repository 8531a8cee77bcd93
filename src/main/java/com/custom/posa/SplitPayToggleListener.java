/*
 * Shows the split-payment customer container while the toggle is checked. Unchecking hides it and
 * also unchecks splitPayCheckBox, so the hidden option is not left selected. The container is
 * looked up by id on each change rather than kept in a field.
 */
package com.custom.posa;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public final class SplitPayToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final AddProviders addProviders;

    public SplitPayToggleListener(AddProviders addProviders) {
        this.addProviders = addProviders;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        if(isChecked){
            LinearLayout container = addProviders.findViewById(R.id.checkBoxClienteSplitPay_container);
            container.setVisibility(View.VISIBLE);
        } else {
            LinearLayout container = addProviders.findViewById(R.id.checkBoxClienteSplitPay_container);
            container.setVisibility(View.GONE);
            addProviders.splitPayCheckBox.setChecked(false);
        }
    }
}

/*
 * Reacts to a checkbox on the article form. onGenericCheckedChanged runs first on every change.
 * Only when isEnabledFeatures(100) returns true does the box also show or hide the variant button
 * and the negative variant price.
 */
package com.custom.posa;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.custom.posa.dao.SecureKeyClass;

public final class NegVarCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public NegVarCheckedListener(AddArticoli persLastOverridePendingTransition) {
        this.addArticoli = persLastOverridePendingTransition;
    }

    public final AddArticoli addArticoli;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The generic handler runs before the feature check, so it is reached whether or not the
        // feature is on.
        this.addArticoli.onGenericCheckedChanged(buttonView, isChecked);

        //SHOW NEG var BUTTON
        if (SecureKeyClass.isEnabledFeatures(100)) {
            if (isChecked) {
                ((Button) this.addArticoli.findViewById(R.id.buttonIs_Variante)).setVisibility(View.VISIBLE);
                // On check the price is shown only if negVarianteActive is set or the button
                // already carries the neg_var_price label; otherwise it stays as it was.
                if (this.addArticoli.negVarianteActive || ((Button) this.addArticoli.findViewById(R.id.buttonIs_Variante)).getText().toString().equals(this.addArticoli.getResources().getString(R.string.neg_var_price))) {
                    this.addArticoli.showNegVarPrice(true);
                }
            } else {
                ((Button) this.addArticoli.findViewById(R.id.buttonIs_Variante)).setVisibility(View.GONE);
                // Unchecking hides the button and the price together, with no condition.
                this.addArticoli.showNegVarPrice(false);
            }
        }
    }
}

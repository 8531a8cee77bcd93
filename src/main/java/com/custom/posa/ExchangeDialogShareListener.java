/*
 * Receives a dialog shared through CustomDialogs and stores it in the settings activity's
 * progressDialog field, replacing whatever was there.
 */
package com.custom.posa;

import android.app.Dialog;

public final class ExchangeDialogShareListener implements CustomDialogs.OnDialogShare {
    public ExchangeDialogShareListener(PosExchangeSettingsActivity posExchangeSettingsActivity) {
        this.posExchangeSettingsActivity = posExchangeSettingsActivity;
    }

    public final PosExchangeSettingsActivity posExchangeSettingsActivity;

    @Override
    public final void onDialogShare(Dialog dialog) {
        this.posExchangeSettingsActivity.progressDialog = dialog;
    }
}

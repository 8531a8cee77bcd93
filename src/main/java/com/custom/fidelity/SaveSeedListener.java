/*
 * Handles the accept button of the seed-found dialog: saves the current seed, which is the matched
 * one, under the fidelitySeed preference key and dismisses the dialog.
 */
package com.custom.fidelity;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.CustomDialogs;
import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;

final class SaveSeedListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View view, Dialog dialog) {
        DbManager dbManager = new DbManager();
        dbManager.updatePreferences("fidelitySeed", StaticState.Impostazioni.fidelitySeed);
        dbManager.close();
        dialog.dismiss();
    }
}

/*
 * Handles the decline button of the seed-found dialog: puts back the seed that was current before
 * the search and dismisses the dialog, leaving the preferences unchanged.
 */
package com.custom.fidelity;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.CustomDialogs;
import com.custom.posa.StaticState;

final class RestoreSeedListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View view, Dialog dialog) {
        StaticState.Impostazioni.fidelitySeed = owner.owner.seed;
        dialog.dismiss();
    }

    public RestoreSeedListener(ShowSeedFoundDialog owner) {
        this.owner = owner;
    }

    final ShowSeedFoundDialog owner;
}

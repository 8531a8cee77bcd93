/*
 * Shows a one-button notice, on the UI thread, that no stored seed matched the card's master code.
 */
package com.custom.fidelity;

import com.custom.posa.CustomDialogs;
import com.custom.posa.R;

final class ShowSeedNotFoundDialog implements Runnable {
    @Override
    public final void run() {
        CustomDialogs.createDialog1Bt(owner.owner, R.string.fidelity_seed_auto_not_identified);
    }

    public ShowSeedNotFoundDialog(FidelitySeedSearch owner) {
        this.owner = owner;
    }

    final FidelitySeedSearch owner;
}

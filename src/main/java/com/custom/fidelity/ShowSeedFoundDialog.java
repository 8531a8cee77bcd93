package com.custom.fidelity;

import com.custom.posa.CustomDialogs;
import com.custom.posa.R;

/**
 * Se il lettore trova un match con una seed precedentemente usata,
 * mostro un messagebox di conferma per il salvataggio della seed.
 */
final class ShowSeedFoundDialog implements Runnable {
    /**
     * Yes keeps the matched seed, which is already set globally. No puts back the seed that was in
     * use before the search.
     */
    @Override
    public final void run() {
        CustomDialogs.createDialog2Bt(owner.owner, R.string.Attenzione, R.string.fidelity_seed_auto_identified, R.string.SI, R.string.NO, new SaveSeedListener(), new RestoreSeedListener(this));
    }

    public ShowSeedFoundDialog(FidelitySeedSearch owner) {
        this.owner = owner;
    }

    final FidelitySeedSearch owner;
}

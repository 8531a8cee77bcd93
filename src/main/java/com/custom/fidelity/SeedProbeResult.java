/*
 * Receives the outcome of one probe dialog. It marks the search as successful when the card's
 * master code equals the seed being tried. It notifies the waiting search thread on every outcome
 * so the thread moves on.
 */
package com.custom.fidelity;

import com.custom.posa.StaticState;
import com.custom.reader.dao.Card;

final class SeedProbeResult implements FidelityDialog.DialogResult {
    @Override
    public final void onDialogResult(boolean isError, String message, Card card) {
        if (!isError && card != null) {
            owner.owner.owner.fidelitySeedFound = card.getMasterCode().equals(StaticState.Impostazioni.fidelitySeed);
        }
        synchronized (owner.owner.owner.fidelitySeedSearchMtx) {
            owner.owner.owner.fidelitySeedSearchMtx.notify();
        }
    }

    public SeedProbeResult(SeedProbeRunnable owner) {
        this.owner = owner;
    }

    final SeedProbeRunnable owner;
}

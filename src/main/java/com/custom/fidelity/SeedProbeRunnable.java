/*
 * Runs on the UI thread and opens a GETINFO card-reading dialog for one seed probe. It stores the
 * dialog in the activity's fd field and sends the result to SeedProbeResult.
 */
package com.custom.fidelity;

final class SeedProbeRunnable implements Runnable {
    @Override
    public final void run() {
        owner.owner.fd = new FidelityDialog(
                owner.owner,
                FidelityDialog.FidelityOperation.GETINFO,
                new SeedProbeResult(this),
                owner.type,
                3
        );
        owner.owner.fd.show();
    }

    public SeedProbeRunnable(FidelitySeedSearch owner) {
        this.owner = owner;
    }

    public  final FidelitySeedSearch owner;
}

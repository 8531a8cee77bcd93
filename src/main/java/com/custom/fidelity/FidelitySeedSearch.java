/*
 * Worker task that tries each stored seed to find the one matching the master code of a presented
 * card. For each seed, it makes that seed current, posts a probe dialog to the UI thread and waits
 * on the owner's mutex until SeedProbeResult notifies it. After the loop, it posts the save prompt
 * on a match, or restores the original seed and posts a not-found notice.
 * owner.fidelitySeedSearchMtx must be set before run.
 */
package com.custom.fidelity;

import com.custom.fidelity.dao.FidelitySeedHelper;
import com.custom.posa.StaticState;
import com.custom.reader.PortInterface;

import java.util.ArrayList;

public final class FidelitySeedSearch implements Runnable {

    @Override
    public final void run() {
        owner.fidelitySeedFound = false;
        ArrayList<String> seeds = FidelitySeedHelper.getSeedsList();
        if(seeds.size() > 0) {
            for (int index = 0; index < seeds.size(); ++index) {
                // The seed must be current before the probe, because SeedProbeResult compares the
                // card's master code with it.
                StaticState.Impostazioni.fidelitySeed = seeds.get(index);
                //prova la seed
                owner.runOnUiThread(new SeedProbeRunnable(this));
                try {
                    synchronized (owner.fidelitySeedSearchMtx) {
                        owner.fidelitySeedSearchMtx.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (owner.fidelitySeedFound) break;
            }
            // On a match, the matched seed stays current; RestoreSeedListener puts the original
            // back if the user declines.
            if(owner.fidelitySeedFound){
                // seed trovata
                owner.runOnUiThread(new ShowSeedFoundDialog(this));
            }else {
                // nessuna seed corrisponde al master code della tessera
                owner.runOnUiThread(new ShowSeedNotFoundDialog(this));
                StaticState.Impostazioni.fidelitySeed = seed;
            }
            owner.runOnUiThread(new CloseProgressRunnable());
        }
    }

    public final FidelityActivity owner;
    public final PortInterface.ComunicationType type;
    /**
     * The seed that was current before the search; it is restored when no seed matches.
     */
    public final String seed;
    public FidelitySeedSearch(FidelityActivity owner, PortInterface.ComunicationType type, String seed) {
        this.owner = owner;
        this.type = type;
        this.seed = seed;
    }
}

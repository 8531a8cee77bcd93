/*
 * Shows the progress of a three-phase device operation in a CustomProgressDialog, driven by
 * SolviTecWrapper events.
 */
package com.custom.posa;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;

/**
 * Aggiorna il progresso (algoritmo a tre fasi).
 */
public final class SolviTecPhaseListener implements SolviTecWrapper.OnEvent {

    public final CashKSettingsActivity settingsActivity;
    public final CustomProgressDialog progressDialog;

    public SolviTecPhaseListener(CashKSettingsActivity activity, CustomProgressDialog dialog) {
        this.settingsActivity = activity;
        this.progressDialog = dialog;
    }

    @Override
    public void listenerReceived(int totProgress, int phase) {
        // Phases 1, 2 and 3 each advance the bar by one step and set that phase's message; any
        // other phase value leaves the dialog unchanged. A run that reports each phase once
        // therefore adds 3.
        if (phase == 1) {
            this.progressDialog.incrementProgressBy(1);
            this.progressDialog.setMessage(this.settingsActivity.getString(R.string.solvitec_settings_phase1));
        } else if (phase == 2) {
            this.progressDialog.incrementProgressBy(1);
            this.progressDialog.setMessage(this.settingsActivity.getString(R.string.solvitec_settings_phase2));
        } else if (phase == 3) {
            this.progressDialog.incrementProgressBy(1);
            this.progressDialog.setMessage(this.settingsActivity.getString(R.string.solvitec_settings_phase3));
        }
    }
}

package com.custom.posa;

import android.view.View;

/**
 * Implementazione "no-op" dell’interfaccia {@link View.OnClickListener}.
 */
public final class NoOpViewClickListener implements View.OnClickListener {
    /**
     * Does nothing on purpose. It fills a required click listener slot.
     */
    @Override
    public void onClick(View v) { /* volutamente vuoto */ }
}

/*
 * Empty OnCheckMandatoryChoose callback for RecycleAdapterMenuComposable, so mandatory-choice
 * checks reported by the adapter produce no action here.
 */
package com.custom.posa;

import com.custom.RecycleViewAdapter.RecycleAdapterMenuComposable;
import com.custom.posa.dao.MenuSection;

/**
 * NO-OP per {@link RecycleAdapterMenuComposable.OnCheckMandatoryChoose}
 */
public final class NoOpMandatoryListener implements RecycleAdapterMenuComposable.OnCheckMandatoryChoose {
    @Override
    public void onCheckMandatoryChoose(MenuSection sec, boolean ok) { /* volutamente vuoto */ }
}

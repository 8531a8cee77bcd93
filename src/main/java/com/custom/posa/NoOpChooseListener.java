/*
 * Empty OnClickSelectChoose callback for RecycleAdapterMenuComposable, so choosing a section in
 * the menu dialog triggers nothing.
 */
package com.custom.posa;

import com.custom.RecycleViewAdapter.RecycleAdapterMenuComposable;
import com.custom.posa.dao.MenuSection;

/**
 *  NO-OP per {@link RecycleAdapterMenuComposable.OnClickSelectChoose}
 */
public final class NoOpChooseListener implements RecycleAdapterMenuComposable.OnClickSelectChoose {
    @Override
    public void onClickSelectedChoose(MenuSection sec, int pos) { /* volutamente vuoto */ }
}

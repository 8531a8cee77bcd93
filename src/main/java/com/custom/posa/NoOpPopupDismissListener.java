package com.custom.posa;

import android.widget.PopupWindow;

/** Listener che non fa nulla al dismiss del popup. */
public final class NoOpPopupDismissListener implements PopupWindow.OnDismissListener {
    /**
     * Closing the popup triggers no follow-up action of any kind.
     */
    @Override public final void onDismiss() {}
}

package com.velbelio.mpos.connectionlayer.listeners;

import com.velbelio.mpos.connectionlayer.PosStatus;

/**
 * Notified every time a change is detected in the POS status, when no activity is bound.
 */
public interface OnPosStatusChangedListener {
    void onPosStatusChanged(PosStatus posStatus);
}

/*
 * Toggles the barcode preview panel: checking shows ll_preview and moves focus to txt_bcode, and
 * unchecking hides the panel.
 */
package com.custom.posa;

import android.view.View;
import android.widget.CompoundButton;

public final class PreviewToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final DynamicBCActivity activity;

    public PreviewToggleListener(DynamicBCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.findViewById(R.id.ll_preview).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.txt_bcode).requestFocus();
        } else {
            // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
            activity.findViewById(R.id.ll_preview).setVisibility(View.GONE);
        }
    }
}

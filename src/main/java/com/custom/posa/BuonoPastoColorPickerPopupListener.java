/*
 * Handles a popup button on the AddBuoniPasto screen by opening a color picker bound to that
 * screen's two color listeners and its current photo path.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.colorPicker.RainbowPickerDialogNew;

public final class BuonoPastoColorPickerPopupListener implements CustomDialogs.OnClickButtonPopup {
    public BuonoPastoColorPickerPopupListener(AddBuoniPasto addBuonoPasto) {
        addBuoniPasto = addBuonoPasto;
    }

    public final AddBuoniPasto addBuoniPasto;

    @Override
    public final void onClickBtPopup(View callingView, Dialog dialog) {
        Dialog mColorPickerDialog = new RainbowPickerDialogNew(this.addBuoniPasto.activity,
                this.addBuoniPasto.color2_listener,
                this.addBuoniPasto.color1_listener,
                this.addBuoniPasto.currentFotoPath, 0);
        // The current image is cleared before the picker shows, and the popup holding the button
        // is dismissed last.
        this.addBuoniPasto.clearImage();
        mColorPickerDialog.show();
        dialog.dismiss();
    }
}

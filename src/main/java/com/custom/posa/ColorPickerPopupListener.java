/*
 * Handles a popup button on the AddAziendeBP screen by opening a color picker bound to that
 * screen's two color listeners and its current image path.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.colorPicker.RainbowPickerDialogNew;

public final class ColorPickerPopupListener implements CustomDialogs.OnClickButtonPopup {
    public ColorPickerPopupListener(AddAziendeBP addAzienda) {
        this.addAziendeBP = addAzienda;
    }

    public final AddAziendeBP addAziendeBP;

    @Override
    public final void onClickBtPopup(View callingView, Dialog dialog) {
        Dialog mColorPickerDialog = new RainbowPickerDialogNew(this.addAziendeBP.activity,
                this.addAziendeBP.color2_listener,
                this.addAziendeBP.color1_listener,
                this.addAziendeBP.currentImagePath, 0);
        // The current image is cleared before the picker shows, and the popup holding the button
        // is dismissed after that.
        this.addAziendeBP.clearImage();
        mColorPickerDialog.show();
        dialog.dismiss();
    }
}

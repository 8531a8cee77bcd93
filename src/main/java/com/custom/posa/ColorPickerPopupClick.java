/*
 * Opens the colour picker for the article being edited, built from its activity, its two colour
 * listeners and its current hex colour. The article image is reset before the picker is shown, and
 * the popup is then dismissed.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.colorPicker.RainbowPickerDialogNew;

public final class ColorPickerPopupClick implements CustomDialogs.OnClickButtonPopup {
    public final AddArticoli articoli;

    public ColorPickerPopupClick(AddArticoli articoli) {
        this.articoli = articoli;
    }

    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        RainbowPickerDialogNew rainPick = new RainbowPickerDialogNew(articoli.activity, articoli.color2_listener, articoli.color1_listener, articoli.colorHex, 0);
        articoli.resetImage();
        rainPick.show();
        dialog.dismiss();
    }
}

/*
 * Two-input popup button handler that hides the soft keyboard and then dismisses the popup. The
 * two EditText arguments are not read.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class HideKeyboardConfirmListener implements CustomDialogs.OnClickButton2InputPopup {
    
    public final InputMethodManager manager;
    
    public HideKeyboardConfirmListener(InputMethodManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClickBtInputsPopup(View v, Dialog dialog, EditText nameEditText,
            EditText phoneEditText) {
        // Hides the keyboard for the window the clicked view belongs to, using the manager given
        // at construction, with no hide flags.
        this.manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        dialog.dismiss();
    }

}

/*
 * Closes an input popup in the page editor without using its text: one KeyboardHelper call hides
 * the soft keyboard for the input field and dismisses the dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import unnamed.KeyboardHelper;

public final class EditTextKeyboardHideListener implements CustomDialogs.OnClickButtonInputPopup {

    public final CassaEditorActivityEditA5 activity;

    public EditTextKeyboardHideListener(CassaEditorActivityEditA5 activity) {
        this.activity = activity;
    }

    @Override
    public void onClickBtInputPopup(View viewc, Dialog dialog, EditText inputText) {
        KeyboardHelper.hideKeyboardAndDismiss(inputText, (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE), 0, dialog);
    }
}

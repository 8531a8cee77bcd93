/*
 * Extends EditTextPreference so that a value with a comma is accepted only when exactly two digits
 * follow it. After the dialog opens, the positive button's click handler is replaced, so the
 * button no longer closes the dialog by itself. The new handler dismisses and commits only when
 * the check passes, and otherwise shows a toast and keeps the dialog open.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;

public class EditTextPreferenceValue extends EditTextPreference
{
    public EditTextPreferenceValue(Context context, AttributeSet attrs,
                                 int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public EditTextPreferenceValue(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditTextPreferenceValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreferenceValue(Context context) {
        super(context);
    }

    @Override
    public void showDialog(Bundle state)
    {
        // The dialog and its buttons exist only after the base call, so the listener must be set
        // afterwards.
        super.showDialog(state);

        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The split uses limit -1, so "12," yields an empty second part and is
                        // rejected instead of throwing. "12,50" passes, "12,5" fails and "12" has
                        // no comma and passes. With more than one comma, only the part after the
                        // first comma is checked.
                        boolean closeDialog;

                        // Se c'e' la virgola i decimali devono essere esattamente due
                        closeDialog = !getEditText().getText().toString().contains(",") ||
                                getEditText().getText().toString().split(",", -1)[1].length() == 2;

                        if (closeDialog)
                        {
                            getDialog().dismiss();
                            // Called explicitly because the replaced handler no longer runs the
                            // preference's own positive-button handling, which would commit the
                            // edited text.
                            closeDialogPositive(EditTextPreferenceValue.this);
                        }
                        else
                        {
                            // The dialog stays open so the user can correct the decimals.
                            Custom_Toast.makeText(getContext(),
                                    getContext().getString(R.string.edit_text_preference_decimali), 100 * 60).show();
                        }
                    }
                });
    }

    public static void closeDialogPositive(EditTextPreferenceValue preference) {
        preference.onDialogClosed(true);
    }
}

/*
 * Restyles the activity's numberEdit when focus changes. Focused, it is blue with white text.
 * Unfocused, it turns light blue with blue text, hides its cursor and closes the soft keyboard.
 */
package com.custom.posa;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SearchFocusChangeListener implements View.OnFocusChangeListener
{
    public final Ricariche_Activity activity;

    public SearchFocusChangeListener(Ricariche_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
            activity.numberEdit.setBackground(activity.getResources().getDrawable(R.drawable.action_button_superlightblue));
            activity.numberEdit.setTextColor(activity.getResources().getColor(R.color.customBlue));
            activity.numberEdit.setCursorVisible(false);
            if (activity.numberEdit != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the field's window token, with no flags.
                imm.hideSoftInputFromWindow(activity.numberEdit.getWindowToken(), 0);
            }
        } else {
            // Cursor visibility is not restored here when focus returns.
            activity.numberEdit.setBackground(activity.getResources().getDrawable(R.drawable.action_button_blue));
            activity.numberEdit.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }
}

/*
 * Watches the number field of a Ricariche_Activity and turns a typed line separator into the end
 * of input: the separator is removed and the field loses focus.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.custom.posa.Ricariche_Activity;

public final class NewlineStrippingWatcher implements TextWatcher {
    public final Ricariche_Activity activity;

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // line.separator is the platform separator. setText re-enters this method, but the new
        // text holds no separator, so the recursion stops after one round.
        String property = System.getProperty("line.separator");
        if (charSequence.toString().contains(property)) {
            this.activity.numberEdit.setText(charSequence.toString().replace(property, ""));
            this.activity.numberEdit.clearFocus();
        }
    }

    public NewlineStrippingWatcher(Ricariche_Activity ricariche_Activity) {
        this.activity = ricariche_Activity;
    }
}

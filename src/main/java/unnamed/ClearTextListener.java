/*
 * Click listener that empties the inner edit field of the wrapped ClearableEditText whenever the
 * listened view is clicked.
 */
package unnamed;

import android.view.View;

import com.custom.posa.ClearableEditText;

public final class ClearTextListener implements View.OnClickListener {
    public final ClearableEditText clearableEditText;

    public ClearTextListener(ClearableEditText a) {
        this.clearableEditText = a;
    }

    @Override
    public final void onClick(View view) {
        this.clearableEditText.editText.setText("");
    }
}

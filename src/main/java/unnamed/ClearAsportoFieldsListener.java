/*
 * Click handler that empties the four text fields named by the resource ids below, looked up in
 * the held dialog each time it is clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.custom.posa.R;

public final class ClearAsportoFieldsListener implements View.OnClickListener {
    public final Dialog dialog;

    public ClearAsportoFieldsListener(Dialog window) {
        this.dialog = window;
    }

    /**
     * Views are looked up and cast on every click, so each id must exist in the dialog's layout;
     * findViewById returns null for a missing one and setText then throws.
     */
    @Override
    public final void onClick(View v) {
        ((AutoCompleteTextView) dialog.findViewById(R.id.nominativoAsporto)).setText("");
        ((TextView) dialog.findViewById(R.id.telephoneAsporto)).setText("");
        ((TextView) dialog.findViewById(R.id.viaAsporto)).setText("");
        ((TextView) dialog.findViewById(R.id.numCivicoAsporto)).setText("");
    }
}

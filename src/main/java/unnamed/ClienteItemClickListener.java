/*
 * Records the tapped customer in caller-owned one-element arrays, so the code that opened the
 * dialog can read the choice later. It also copies the customer's mobile number and address into
 * the take-away fields.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.custom.posa.R;
import com.custom.posa.dao.Cliente;

import java.util.List;

/**
 * Take-away customer search: the picked customer is remembered for the order (selected[0] and
 * chosen[0]) and its phone and address fill the dialog fields.
 */
public final class ClienteItemClickListener implements AdapterView.OnItemClickListener {
    public final Dialog dialog;
    public final List<Cliente> clienti;
    public final boolean[] selected;
    public final Cliente[] chosen;

    public ClienteItemClickListener(Dialog dialog, List<Cliente> clienti, boolean[] selected, Cliente[] chosen) {
        this.dialog = dialog;
        this.clienti = clienti;
        this.selected = selected;
        this.chosen = chosen;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The customer is read from the adapter at the tapped position, so the row shown is the
        // one used.
        Cliente cliente = (Cliente) parent.getItemAtPosition(position);
        // Both arrays must have at least one element, or these writes throw
        // ArrayIndexOutOfBoundsException. The flag and the customer are always set together.
        selected[0] = true;
        chosen[0] = cliente;
        ((EditText) dialog.findViewById(R.id.telephoneAsporto)).setText(cliente.Cellulare);
        ((EditText) dialog.findViewById(R.id.viaAsporto)).setText(cliente.Indirizzo);
    }
}

package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.custom.posa.DematerializedTicketDialog;
import com.custom.posa.R;
import com.custom.posa.dao.Cliente;

/**
 * A customer picked from the e-mail suggestions becomes the dialog's customer and its name is
 * shown, as for a customer preset on the receipt.
 */
public final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    public final DematerializedTicketDialog dialog;

    public SearchItemClickListener(DematerializedTicketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cliente cliente = (Cliente) parent.getItemAtPosition(position);
        dialog.setCliente(cliente);
        ((TextView) dialog.findViewById(R.id.tv_cliente)).setText(cliente.RagioneSociale);
        dialog.hideKeyboard();
    }
}

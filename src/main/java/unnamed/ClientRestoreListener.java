package unnamed;

import android.view.View;

import com.custom.fidelity.FidelityDialogListener;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;

/**
 * "Yes" on the deleted-customer question: the customer of the card is restored and the dialog
 * dialog closes.
 */
public final class ClientRestoreListener implements View.OnClickListener {
    public final FidelityDialogListener listener;
    public final Cliente cliente;

    public ClientRestoreListener(FidelityDialogListener listener, Cliente cliente) {
        this.listener = listener;
        this.cliente = cliente;
    }

    @Override
    public final void onClick(View v) {
        cliente.Deleted = false;
        DbManager dbManager = new DbManager();
        dbManager.archiviUpdateInsertClienti(cliente);
        dbManager.close();
        // The page for a card with a known customer (FidelityDialog.voidView/onCreateInfoPage)
        // is package-private, so the dialog is closed here.
        listener.dialog.dismiss();
    }
}

package unnamed;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.AddClienti;
import com.custom.posa.ArchiviClientiActivityNew;
import com.custom.posa.CustomDialogs;
import com.custom.posa.dao.Cliente;

/**
 * OK of "save changes first": stores the client, then opens the fidelity card creation for it.
 */
public final class ClientSaveClickListener implements CustomDialogs.OnClickButtonPopup {
    public final AddClienti activity;
    public final Cliente cliente;

    public ClientSaveClickListener(AddClienti activity, Cliente cliente) {
        this.activity = activity;
        this.cliente = cliente;
    }

    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
        ArchiviClientiActivityNew.getMainInstance().AddNewItem(cliente);
        activity.createFidelity(cliente);
    }
}

/*
 * Dispatches a button click by the type code given at construction, casting target and argument to
 * what that type needs. Type 0 saves the customer from a fidelity card as a client in the database
 * and then writes the card transaction; any other type forwards the click to a popup listener or,
 * when there is none, dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.custom.fidelity.FidelityDialogListener;
import com.custom.fidelity.CardWriteResponse;
import com.custom.posa.CustomDialogs;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.reader.dao.Card;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object argument;

    public ClickDispatcher(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                FidelityDialogListener response = (FidelityDialogListener) this.target;
                Card card = (Card) this.argument;
                // The client is built from card fields and passed to archiviUpdateInsertClienti,
                // and cliente.ID_Clienti is copied onto the card after that call, before the card
                // is written.
                Cliente cliente = new Cliente();
                cliente.RagioneSociale = card.getCustomerName();
                // solo cifre: partita IVA, altrimenti codice fiscale
                if (card.getCustomerVat().matches("^[0-9]*$")) {
                    cliente.PartitaIVA = card.getCustomerVat();
                } else {
                    cliente.CodiceFiscale = card.getCustomerVat();
                }
                cliente.Indirizzo = card.getCustomerAddress();
                DbManager manager = new DbManager();
                manager.archiviUpdateInsertClienti(cliente);
                manager.close();
                card.setCustomerId(cliente.ID_Clienti);
                // The success, failure and response handlers all wrap the same listener.
                response.dialog.fidelityWrapper.writeCardTransaction(card, null, new WriteSuccessCallback(response),
                        new WriteFailureCallback(response), new CardWriteResponse(response));
                break;
            }
            default: {
                CustomDialogs.OnClickButtonPopup listener = (CustomDialogs.OnClickButtonPopup) this.target;
                Dialog dialog = (Dialog) this.argument;
                if (listener == null) {
                    dialog.dismiss();
                } else {
                    listener.onClickBtPopup(v, dialog);
                }
                break;
            }
        }
    }
}

/*
 * When a row is chosen in a customer selection dialog, this closes the dialog and copies that
 * customer's id, address, name and tax identifier onto the card. It then hands the card to the
 * listener's fidelity wrapper for writing, with success, failure and response callbacks all built
 * on the same listener.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.custom.fidelity.FidelityDialogListener;
import com.custom.fidelity.CardWriteResponse;
import com.custom.posa.CustomDialogs;
import com.custom.posa.dao.Cliente;
import com.custom.reader.dao.Card;

import java.util.ArrayList;

public final class CustomerSelectListener implements CustomDialogs.OnSelectItemSelect {
  public final FidelityDialogListener dialogListener;
  public final ArrayList customers;
  public final Card card;
  public CustomerSelectListener(FidelityDialogListener dialogListener, ArrayList customers,
      Card card) {
    this.dialogListener = dialogListener;
    this.customers = customers;
    this.card = card;
  }
  @Override
  public final void onSelectItemSelect(Dialog dialog, AdapterView adapterView, View view, int index,
      long l) {
    FidelityDialogListener self = dialogListener;
    ArrayList customerList = customers;
    Card cardRef = card;
    // The result is unused; the call only throws NullPointerException if dialogListener is null.
    self.getClass();
    dialog.dismiss();
    // index is used directly as a position in customers.
    Cliente cliente = (Cliente) customerList.get(index);
    cardRef.setCustomerId(cliente.ID_Clienti);
    cardRef.setCustomerAddress(cliente.Indirizzo);
    cardRef.setCustomerName(cliente.getSearchable());
    cardRef.setCustomerVat(
            (cliente.getSearchablePIVA().isEmpty() ? cliente.getSearchableCF() : cliente.getSearchablePIVA()));
    self.dialog.fidelityWrapper.writeCardTransaction(cardRef, null, new WriteSuccessCallback(self),
        new WriteFailureCallback(self), new CardWriteResponse(self));
  }
}

/*
 * Callback for a fidelity card dialog on the payments screen. It reports dialog errors, attaches
 * the card's customer to the current receipt, then continues the payment through
 * gestisciPagamentoContanti. The reply text picks the path: text containing REST carries a balance
 * after its first four characters, and any other nonempty text carries an amount after its first
 * seven. The constructor's doubles are forwarded to gestisciPagamentoContanti; in the amount path
 * the parsed amount replaces the first one.
 */
package com.custom.posa;

import android.widget.EditText;

import com.custom.fidelity.FidelityDialog;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.utils.Converti;
import com.custom.reader.dao.Card;

public final class FidelityResultHandler implements FidelityDialog.DialogResult {
    public final PagamentiActivity activity;
    public final Pagamento pagamento;
    public final double valoreCorrentePagamentiAggiuntivi;
    public final double manualTenderLastSelectedPosition;
    public final double fiscalReceiptSlotPosition;

    public FidelityResultHandler(PagamentiActivity pagamentiActivity, Pagamento pagamento, double d, double d2, double d3) {
        this.activity = pagamentiActivity;
        this.pagamento = pagamento;
        this.valoreCorrentePagamentiAggiuntivi = d;
        this.manualTenderLastSelectedPosition = d2;
        this.fiscalReceiptSlotPosition = d3;
    }

    @Override // com.custom.fidelity.FidelityDialog.DialogResult
    public final void onDialogResult(boolean z, String str, Card card) {
        // A true flag closes the progress bar and shows str as a toast, and nothing else runs; an
        // empty str with a false flag does nothing.
        if (z) {
            OpenProgressBar.close();
            Custom_Toast.makeText(this.activity.getApplicationContext(), str, Custom_Toast.LENGTH_SHORT).show();
        } else if (str.equals("")) {
        } else {
            // A customer id of 0 leaves the receipt's customer unchanged.
            if (card.getCustomerId() != 0) {
                // The stored customer record is preferred; the manager is closed right after this
                // single lookup.
                DbManager dbManager = new DbManager();
                Cliente cliente = dbManager.getCliente(card.getCustomerId());
                dbManager.close();
                if (cliente != null) {
                    StaticState.ScontrinoCorrente.setCliente(cliente);
                } else {
                    // Without a stored record, a minimal customer is built from the id, VAT number
                    // and name on the card.
                    cliente = new Cliente();
                    cliente.ID_Clienti = card.getCustomerId();
                    cliente.PartitaIVA = card.getCustomerVat();
                    cliente.RagioneSociale = card.getCustomerName();
                    StaticState.ScontrinoCorrente.setCliente(cliente);
                }
                this.activity.customerFromCard = true;
            }
            if (str.contains("REST")) {
                // For example "REST1500" stores a fidelity balance of 1500 before the payment
                // continues.
                this.pagamento.setSaldoFidelity(Converti.stringToLong(str.substring(4)));
                PagamentiActivity pagamentiActivity = this.activity;
                pagamentiActivity.gestisciPagamentoContanti(pagamentiActivity.fidelityDialog.getPayment(), 0.0d, this.valoreCorrentePagamentiAggiuntivi, this.manualTenderLastSelectedPosition, this.fiscalReceiptSlotPosition);
                return;
            }
            ((EditText) this.activity.findViewById(R.id.text_pagamenti_fidelity)).setText(str.substring(7));
            ((EditText) this.activity.findViewById(R.id.text_pagamenti_fidelity)).setTextColor(this.activity.getColor(R.color.kp_orange));
            // The text after the seventh character is both displayed and parsed; a string shorter
            // than seven characters makes substring throw.
            double stringToDouble = Converti.stringToDouble(str.substring(7));
            // Payment continues only when the amount reaches manualTenderLastSelectedPosition:
            // 12.5 against 10.0 proceeds, while 8.0 stops here with the amount only displayed.
            if (stringToDouble >= this.manualTenderLastSelectedPosition) {
                this.activity.gestisciPagamentoContanti(this.activity.fidelityDialog.getPayment(), 0.0d, stringToDouble, this.manualTenderLastSelectedPosition, this.fiscalReceiptSlotPosition);
            }
        }
    }
}

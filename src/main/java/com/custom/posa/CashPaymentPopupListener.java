/*
 * Confirms a cash payment from a popup. It resets the payment fields and the payment selector
 * counter with its icon colouring, assigns the payment to the cash button, then closes the popup.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Conferma di pagamento in contanti.
 */
public final class CashPaymentPopupListener implements CustomDialogs.OnClickButtonPopup {

    public final PagamentiActivity activity;

    public CashPaymentPopupListener(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickBtPopup(View viewc, Dialog dialog) {
        this.activity.clearCampiPagamento(Boolean.TRUE);
        // contatoreD is zeroed first, so setColorImagePayment colours the icons for index 0.
        this.activity.contatoreD = 0;
        this.activity.setColorImagePayment(this.activity.contatoreD);
        this.activity.assegnaPagamentoA(R.id.button_pagamenti_contanti);
        dialog.dismiss();
    }
}

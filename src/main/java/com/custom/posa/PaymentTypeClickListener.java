/*
 * Click handler for the button that selects the GOING_DUTHC payment type. It acts only when
 * activity.startWeighing() returns false. It refuses the split when the receipt has Monopoli rows,
 * omaggio rows or saldo/acconto rows, or when IvaRomana is "-1". Otherwise it switches the
 * activity into GOING_DUTHC mode, hides the article lists, shows the split layout and opens the
 * people-count input dialog. That dialog's buttons, PeopleCountInputListener and
 * CancelPeopleCountInputListener, keep this listener so they can reach the activity.
 */
package com.custom.posa;

import android.text.InputFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PaymentTypeClickListener implements View.OnClickListener {
    public final PagamentiActivity activity;

    public PaymentTypeClickListener(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int v = PagamentiActivity.ZERO_VALUE;
        if (!this.activity.startWeighing()) {
            // A receipt with Monopoli rows gets a warning popup, and the payment type stays
            // unchanged.
            if (StaticState.ScontrinoCorrente.hasMonopoliRows()) {
                CustomDialogs.createDialog1Bt(this.activity, this.activity.getResources().getString(R.string.Attenzione), this.activity.getResources().getString(R.string.err_mono_romana), this.activity.getResources().getString(R.string.OK), new DismissMonopoliRomanaPopup());
            } else {
                // Here a toast is shown instead of a popup, and the early return leaves the
                // payment mode as it was.
                if (StaticState.ScontrinoCorrente != null && (StaticState.ScontrinoCorrente.omaggioPresente() || StaticState.ScontrinoCorrente.saldoAccontoPresente())) {
                    Custom_Toast.makeText(this.activity, this.activity.getResources().getString(R.string.err_sa_om_romana), Custom_Toast.LENGTH_LONG).show();
                    return;
                }

                // Clicking again while already in GOING_DUTHC mode does nothing, so the setup
                // below runs only on a switch into this mode.
                if (this.activity.paymentType != PagamentiActivity.PaymentTypeEnum.GOING_DUTHC) {
                    // An IvaRomana setting of "-1" blocks the split: the A5 label shows the
                    // direct-payment text and a warning popup appears instead.
                    if (StaticState.Impostazioni.IvaRomana.equals("-1")) {
                        if (StaticState.isA5Display()) {
                            ((TextView) this.activity.findViewById(R.id.textMobilePayType)).setText(this.activity.getResources().getString(R.string.paga_Diretto));
                        }

                        CustomDialogs.createDialog1Bt(this.activity, this.activity.getResources().getString(R.string.Attenzione), this.activity.getResources().getString(R.string.not_IvaRomana_value), this.activity.getResources().getString(R.string.OK), new DismissIvaRomanaPopup());
                    } else {
                        if (StaticState.isA5Display()) {
                            ((TextView) this.activity.findViewById(R.id.textMobilePayType)).setText(this.activity.getResources().getString(R.string.paga_Romana));
                        }

                        this.activity.resetBufferOperation();
                        this.activity.paymentType = PagamentiActivity.PaymentTypeEnum.GOING_DUTHC;
                        this.activity.showPaymentMode(this.activity.idContanti);
                        PagamentiActivity.resetTicketMonitor(this.activity);
                        this.activity.clearCliente();
                        PagamentiActivity.resetSplitRows(this.activity);
                        this.activity.allowOverpay = true;
                        // All three article lists and the split keypad are hidden before
                        // setRomanaLayout(true) shows the split layout.
                        this.activity.findViewById(R.id.pagamenti_list_art).setVisibility(View.GONE);
                        this.activity.findViewById(R.id.pagamenti_list_art_sel).setVisibility(View.GONE);
                        this.activity.findViewById(R.id.pagamenti_list_art_diretto).setVisibility(View.GONE);
                        ((LinearLayout)this.activity.findViewById(R.id.kp_romana_pay)).setVisibility(View.GONE);
                        this.activity.setRomanaLayout(true);
                        // Pre-fill the people count with the table's covers when there is more than one
                        String peopleCount = "";
                        // A table with PAX 4 pre-fills "4". With no table, or a PAX of 0 or 1, the
                        // field starts empty and the user must type a count.
                        if (StaticState.ScontrinoCorrente.getTavolo() != null && StaticState.ScontrinoCorrente.getTavolo().getPAX() > 1) {
                            peopleCount = peopleCount + StaticState.ScontrinoCorrente.getTavolo().getPAX();
                        }

                        // The three-character limit keeps typed counts at 999 or less, which still
                        // reaches the 150 confirmation threshold in GoingDutchResponseHandler.
                        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(3)};
                        // OK goes to PeopleCountInputListener, which spreads discounts before
                        // GoingDutchResponseHandler reads the count, and Annulla returns the
                        // screen to cash.
                        CustomDialogs.createDialog2BtInput(this.activity, this.activity.getString(R.string.inserire_il_numero_di_persone), "", this.activity.getString(R.string.OK), this.activity.getString(R.string.Annulla), peopleCount, 8194, new PeopleCountInputListener(this), new CancelPeopleCountInputListener(this), null, filters);
                        this.activity.hideKeyboard();
                    }
                }
            }
        }

    }
}

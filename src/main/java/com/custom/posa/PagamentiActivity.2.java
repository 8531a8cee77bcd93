package com.custom.posa;

import android.app.Dialog;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RomanaPayment;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.logger.clLogger;
import com.custom.posa.utils.Converti;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import unnamed.DMonitorTicketSender;
import unnamed.InputChecks;
import unnamed.RomanaSplitTask;

public class PagamentiActivity extends CudroidActivity {

    public PaymentTypeEnum paymentType;

    public enum PaymentTypeEnum {
        CASH,
        GOING_DUTHC,
        ANALITIC_DIVISION
    }

    public CheckBox checkBoxPrint;
    public boolean enabledFlag;
    public boolean isPaymentBlocked;
    public DocumentRemoteServer.DbRows_StoricoConti storicoConti;
    public LinkedList<RigaScontrino> rows;
    public LinkedList<RigaScontrino> detailRows;
    public ListView articleListView;
    public ListView detailsList;
    public ListView detailList;
    public int buoniPastoFocusIndex;
    public RomanaPayment romanaPayment;
    public boolean isRomana;
    public int divisionCount;
    public int selectedCount;
    public int rowCount;
    public int selectedIndex;
    public double totalAmount;
    public Scontrino scontrinoBase;
    public Scontrino analyticScontrino;
    public boolean allowOverpay;
    public boolean comandeStampate;
    public boolean confirmed;

    /**
     * Receives the outcome of spreadDiscounts. true is passed when spreading ran without asking.
     */
    public interface OnSpalmaScontiResponse {
        void onResponse(boolean z);
    }

    /**
     * Only rows with IdArticolo > 0 are put back. The rows are the receipt's own objects, so
     * resetting QtaDaConsumare and QtaConsumata also resets the receipt rows. This makes the full
     * quantity available to split again.
     */
    public static void resetSplitRows(PagamentiActivity pagamentiActivity) {
        pagamentiActivity.rows.clear();
        for (RigaScontrino rigaScontrino : StaticState.ScontrinoCorrente.Righe) {
            if (rigaScontrino.IdArticolo > 0) {
                rigaScontrino.QtaDaConsumare = rigaScontrino.Qta;
                rigaScontrino.QtaConsumata = 0.0;
                pagamentiActivity.rows.add(rigaScontrino);
            }
        }
        pagamentiActivity.clearSelection();
        ((PagamentiAdapter) pagamentiActivity.detailList.getAdapter()).notifyDataSetChanged();
        ((PagamentiAdapter) pagamentiActivity.articleListView.getAdapter()).notifyDataSetChanged();
        pagamentiActivity.getDetailsAdapter().notifyDataSetChanged();
        // The analytic receipt is emptied only after the lists have been refreshed.
        pagamentiActivity.analyticScontrino.Righe.clear();
    }

    /**
     * Returns to a single cash payment. Overpay and equal-split flags are cleared, and the article
     * lists and split keypad are hidden (8 is View.GONE).
     */
    public static void resetToCash(PagamentiActivity pagamentiActivity) {
        pagamentiActivity.paymentType = PaymentTypeEnum.CASH;
        pagamentiActivity.showPaymentMode(0);
        pagamentiActivity.allowOverpay = false;
        pagamentiActivity.isRomana = false;
        pagamentiActivity.updateTotalDisplay();
        pagamentiActivity.checkBoxPrint.setText(R.string.dividi_conto);
        pagamentiActivity.findViewById(R.id.pagamenti_list_art).setVisibility(8);
        pagamentiActivity.findViewById(R.id.pagamenti_list_art_sel).setVisibility(8);
        ((LinearLayout) pagamentiActivity.findViewById(R.id.kp_romana_pay)).setVisibility(8);
        pagamentiActivity.setActionsEnabled(true);
    }

    /**
     * Sets the split state and labels, then clears rows, before RomanaPayment is built with
     * divisionCount parts. The split then runs on its own thread while the dialog closes.
     */
    public static void startRomanaSplit(PagamentiActivity pagamentiActivity, Dialog dialog) {
        pagamentiActivity.isRomana = true;
        pagamentiActivity.checkBoxPrint.setText(pagamentiActivity.getResources().getString(R.string.dividi_conto) + ": " + pagamentiActivity.divisionCount + pagamentiActivity.getResources().getString(R.string.conti_uguali));
        pagamentiActivity.updateTotalDisplay();
        pagamentiActivity.resetSplitState();
        ((LinearLayout) pagamentiActivity.findViewById(R.id.kp_romana_pay)).setVisibility(0);
        pagamentiActivity.detailsList.setVisibility(8);
        pagamentiActivity.rows.clear();
        pagamentiActivity.romanaPayment = new RomanaPayment(StaticState.ScontrinoCorrente, pagamentiActivity.analyticScontrino, pagamentiActivity.getDetailsAdapter(), pagamentiActivity.divisionCount, new PaymentTaskListener(pagamentiActivity), pagamentiActivity);
        new Thread(new RomanaSplitTask(pagamentiActivity)).start();
        dialog.dismiss();
    }

    /**
     * Confirmation is asked only when some row is a discount or surcharge, at item or subtotal
     * level. In that case the dialog listeners receive the callback. Otherwise the discounts are
     * spread at once and the callback gets true.
     */
    public static void spreadDiscounts(PagamentiActivity pagamentiActivity, OnSpalmaScontiResponse onSpalmaScontiResponse) {
        boolean z = false;
        pagamentiActivity.getClass();
        // Ask for confirmation only when the receipt holds discount or surcharge rows
        if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe != null && StaticState.ScontrinoCorrente.Righe.size() > 0) {
            for (int i = 0; i < StaticState.ScontrinoCorrente.Righe.size(); i++) {
                if (StaticState.ScontrinoCorrente.Righe.get(i).IsMaggiorazioneSubtotale() || StaticState.ScontrinoCorrente.Righe.get(i).IsScontoSubtotale() || StaticState.ScontrinoCorrente.Righe.get(i).IsSconto() || StaticState.ScontrinoCorrente.Righe.get(i).IsMaggiorazione()) {
                    z = true;
                    break;
                }
            }
        }
        if (z) {
            CustomDialogs.createDialog2Bt(pagamentiActivity, pagamentiActivity.getResources().getString(R.string.Attenzione), pagamentiActivity.getResources().getString(R.string.confermaSpalmaSconti), pagamentiActivity.getResources().getString(R.string.OK), pagamentiActivity.getResources().getString(R.string.Annulla), new SpalmaScontiOkListener(onSpalmaScontiResponse), new SpalmaScontiAnnullaListener(pagamentiActivity, onSpalmaScontiResponse));
        } else {
            StaticState.ScontrinoCorrente.spalmaSconti();
            onSpalmaScontiResponse.onResponse(true);
        }
    }

    public static void formatAmountField(PagamentiActivity pagamentiActivity, EditText editText) {
        pagamentiActivity.getClass();
        NumberFormat numberFormatInstance = NumberFormat.getInstance();
        // Decimal separator of the default locale. It stays empty when the NumberFormat is not a
        // DecimalFormat.
        String str = numberFormatInstance instanceof DecimalFormat ? "" + ((DecimalFormat) numberFormatInstance).getDecimalFormatSymbols().getDecimalSeparator() : "";
        String string = editText.getText().toString();
        if (string.length() > 0) {
            // The text is first rewritten with the locale's separator turned into a dot. With
            // VirgolaAutomatica on and no separator typed, the digits count as cents: "1250"
            // becomes 12.50. "12,5" keeps its value and becomes 12.50. The result is printed back
            // with two decimals in the locale separator. Text that fails to parse is left as
            // typed.
            try {
                // Without a separator and with automatic comma, the digits are read as cents
                editText.setText(String.format("%.2f", Double.valueOf(Converti.arrotonda((string.contains(".") || string.contains(",") || !StaticState.Impostazioni.VirgolaAutomatica) ? Converti.parseDouble(string.replace(str, ".")) : Converti.parseDouble(string.replace(str, ".")) / 100.0d))).replace(".", str));
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Nothing changes when z is true. An empty field is filled with "0,00" in grey. A positive
     * amount turns orange, and zero or negative turns grey.
     */
    public static void updateFieldColor(PagamentiActivity pagamentiActivity, boolean z, int i) {
        if (z) {
            return;
        }
        String string = ((EditText) pagamentiActivity.findViewById(i)).getText().toString();
        // The placeholder is written with a comma whatever the locale, matching the "0,00" that
        // clearZeroAmounts looks for.
        if (string.equals("")) {
            ((EditText) pagamentiActivity.findViewById(i)).setText("0,00");
            ((EditText) pagamentiActivity.findViewById(i)).setTextColor(pagamentiActivity.getResources().getColor(R.color.kp_dgrey));
        } else if (Converti.parseDouble(string.replace(',', '.')) > 0.0) {
            ((EditText) pagamentiActivity.findViewById(i)).setTextColor(pagamentiActivity.getResources().getColor(R.color.kp_orange));
        } else {
            ((EditText) pagamentiActivity.findViewById(i)).setTextColor(pagamentiActivity.getResources().getColor(R.color.kp_dgrey));
        }
    }

    /**
     * Only fields whose text is exactly "0,00" are emptied. "0.00" or "0" stay as they are.
     */
    public static void clearZeroAmounts(PagamentiActivity pagamentiActivity) {
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_debit), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_debit)).setText("");
        }
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_cc), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_cc)).setText("");
        }
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_contanti), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_contanti)).setText("");
        }
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_buonipasto), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_buonipasto)).setText("");
        }
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_noincasso), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_noincasso)).setText("");
        }
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_fidelity), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_fidelity)).setText("");
        }
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_cpay), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_cpay)).setText("");
        }
        // Any earlier confirmation is dropped once the amounts are reset.
        pagamentiActivity.confirmed = false;
    }

    public static void setDiscountButtonsEnabled(PagamentiActivity pagamentiActivity, boolean z) {
        ((RelativeLayout) pagamentiActivity.findViewById(R.id.kp_add_abbuono)).setEnabled(z);
        ((RelativeLayout) pagamentiActivity.findViewById(R.id.kp_add_sconto)).setEnabled(z);
        ((RelativeLayout) pagamentiActivity.findViewById(R.id.kp_add_magg)).setEnabled(z);
        ((RelativeLayout) pagamentiActivity.findViewById(R.id.kp_add_maggperc)).setEnabled(z);
    }

    /**
     * Each failed check shows a message or dialog and returns without confirming. An exception
     * thrown during the checks is only logged, and control then falls through to
     * confermaPagamento.
     */
    public static void validatePayment(PagamentiActivity pagamentiActivity) {
        pagamentiActivity.getClass();
        try {
            if (pagamentiActivity.isRomana) {
                // An equal split passes only when it is down to one part.
                if (pagamentiActivity.divisionCount != 1) {
                    Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.DOCUM_NON_VALIDO, 2000).show();
                    return;
                }
            }
            List<BuoniPasto> list = StaticState.ScontrinoCorrente.parcheggio_buoni;
            if (list != null && list.size() > 0) {
                Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, 2000).show();
                return;
            }
            if (StaticState.ScontrinoCorrente.hasMonopoliRows()) {
                Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, 2000).show();
                return;
            }
            // When a lottery code is set and a payment exists, no single debit, card or cpay
            // amount may exceed getImportoCliente.
            if (StaticState.ScontrinoCorrente.getLotteryCode() != null && !StaticState.ScontrinoCorrente.getLotteryCode().equals("") && StaticState.ScontrinoCorrente.pagamento != null) {
                if (Converti.stringToDouble(((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_debit)).getText().toString()) > StaticState.ScontrinoCorrente.getImportoCliente()
                        || Converti.stringToDouble(((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_cc)).getText().toString()) > StaticState.ScontrinoCorrente.getImportoCliente()
                        || Converti.stringToDouble(((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_cpay)).getText().toString()) > StaticState.ScontrinoCorrente.getImportoCliente()) {
                    Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, 2000).show();
                    return;
                }
            }
            if (Converti.stringToDouble(((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_fidelity)).getText().toString()) > 0.0) {
                Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, 2000).show();
                return;
            }
            if (StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare() > 0.0) {
                Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, 2000).show();
                return;
            }
            if (Converti.stringToDouble(((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_noincasso)).getText().toString().replace(",", ".")) > 0.0) {
                Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, 2000).show();
                return;
            }
            Cliente cliente = StaticState.ScontrinoCorrente.getCliente();
            if (cliente == null) {
                CustomDialogs.createDialog1Bt(pagamentiActivity, pagamentiActivity.getResources().getString(R.string.Attenzione), pagamentiActivity.getResources().getString(R.string.Nessun_Cliente), pagamentiActivity.getResources().getString(R.string.OK), new NessunClienteOkListener());
                return;
            } else if ((cliente.PartitaIVA.isEmpty() && cliente.CodiceFiscale.isEmpty()) || cliente.RagioneSociale.isEmpty() || cliente.Provincia.isEmpty() || cliente.CAP.isEmpty()) {
                CustomDialogs.createDialog2Bt(pagamentiActivity, pagamentiActivity.getResources().getString(R.string.Attenzione), pagamentiActivity.getResources().getString(R.string.DatiMancanti_Cliente), pagamentiActivity.getResources().getString(R.string.OK), pagamentiActivity.getResources().getString(R.string.Annulla), new DatiMancantiOkListener(pagamentiActivity), new DatiMancantiAnnullaListener());
                return;
            }
        } catch (Exception e) {
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
        }
        pagamentiActivity.confermaPagamento();
    }

    /**
     * Acts only on GeniusF. Both split modes reset the ticket held by CassaActivity. Cash sends
     * the ticket on a background thread, and only when a receipt with a row list exists.
     */
    public static void resetTicketMonitor(PagamentiActivity pagamentiActivity) {
        pagamentiActivity.getClass();
        if (StaticState.IsGeniusF()) {
            PaymentTypeEnum paymentTypeEnum = pagamentiActivity.paymentType;
            if (paymentTypeEnum == PaymentTypeEnum.GOING_DUTHC) {
                CassaActivity.getInstance().resetDMonitorTicket();
            } else if (paymentTypeEnum == PaymentTypeEnum.ANALITIC_DIVISION) {
                CassaActivity.getInstance().resetDMonitorTicket();
            } else {
                Scontrino scontrino = StaticState.ScontrinoCorrente;
                if (scontrino != null && scontrino.Righe != null) {
                    new Thread(new DMonitorTicketSender()).start();
                }
            }
        }
    }

}

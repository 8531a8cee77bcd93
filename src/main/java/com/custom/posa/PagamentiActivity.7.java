package com.custom.posa;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import biz.dalvavio.posconnector.emv.EmvOperationResult;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Converti;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import unnamed.InputChecks;

/**
 * Payment screen: it builds the Pagamento for the current receipt and applies discounts, markups
 * and allowances to the current or the analytic receipt.
 */
public class PagamentiActivity extends CudroidActivity {
    public PaymentTypeEnum paymentType;
    public Scontrino scontrinoBase;
    public ListView detailList;
    public Scontrino analyticReceipt;
    public boolean alternateChannel;
    public LinkedList<RigaScontrino> rows;
    public Scontrino analyticScontrino;
    public boolean isRomana;
    public int divisionCount;
    public int selectedCount;
    public int pendingCount;
    public boolean allowOverpay;
    public int splitCount;
    public boolean confirmed;

    /**
     * Selects which receipt the discount and markup actions act on.
     */
    public enum PaymentTypeEnum {
        CASH,
        GOING_DUTHC,
        ANALITIC_DIVISION
    }

    /**
     * Builds a Pagamento from the on-screen amount fields and the current receipt. hcRate goes to
     * the constructor unchanged. As a side effect, the pending change is consumed.
     */
    public final Pagamento createPagamento(double hcRate) {
        DbManager dbManager = new DbManager();
        // The exempt total is zeroed when the first StampaNF setting equals "FIS". The setting
        // list must hold at least one value.
        boolean isHcDiscount = dbManager.getMonopolioSettings("StampaNF").get(0).equals("FIS");
        dbManager.close();

        Pagamento pagamento = new Pagamento(hcRate);
        Scontrino valueSc = StaticState.ScontrinoCorrente;
        // With allowOverpay the exempt total comes from analyticScontrino, not the current
        // receipt. The same flag is also passed to the total calculation.
        if (allowOverpay) {
            valueSc = analyticScontrino;
        }

        pagamento.setTotaleEsente(isHcDiscount ? 0 : valueSc.getMonopolioImportoTotale(allowOverpay));

        String editText = ((EditText) findViewById(R.id.text_pagamenti_contanti)).getText().toString();
        // With VirgolaAutomatica on, an amount typed with no comma or dot is read as cents, so
        // "1250" becomes 12.50. Typing "12,50" or "12.50" skips the division. Every amount field
        // below follows the same rule.
        if (StaticState.Impostazioni.VirgolaAutomatica && !editText.contains(",") && !editText.contains(".")) {
            // Cash is the only field that also gets CHS_change and CHS_no_money_change added on
            // top of the typed amount.
            pagamento.setContanti((Converti.stringToDouble(editText) / 100) + StaticState.CHS_change + StaticState.CHS_no_money_change);
        } else {
            pagamento.setContanti(Converti.stringToDouble(editText) + StaticState.CHS_change + StaticState.CHS_no_money_change);
        }
        editText = ((EditText) findViewById(R.id.text_pagamenti_debit)).getText().toString();
        if (StaticState.Impostazioni.VirgolaAutomatica && !editText.contains(",") && !editText.contains(".")) {
            pagamento.setDebit_cart(Converti.stringToDouble(editText) / 100);
        } else {
            pagamento.setDebit_cart(Converti.stringToDouble(editText));
        }
        editText = ((EditText) findViewById(R.id.text_pagamenti_cc)).getText().toString();
        if (StaticState.Impostazioni.VirgolaAutomatica && !editText.contains(",") && !editText.contains(".")) {
            pagamento.setCredit_car(Converti.stringToDouble(editText) / 100);
        } else {
            pagamento.setCredit_car(Converti.stringToDouble(editText));
        }
        editText = ((EditText) findViewById(R.id.text_pagamenti_fidelity)).getText().toString();
        if (StaticState.Impostazioni.VirgolaAutomatica && !editText.contains(",") && !editText.contains(".")) {
            pagamento.setPagamentoFidelity(Converti.stringToLong(editText) / 100);
        } else {
            pagamento.setPagamentoFidelity(Converti.stringToLong(editText));
        }
        editText = ((EditText) findViewById(R.id.text_pagamenti_cpay)).getText().toString();
        if (StaticState.Impostazioni.VirgolaAutomatica && !editText.contains(",") && !editText.contains(".")) {
            pagamento.setPagamentoCPay(Converti.stringToLong(editText) / 100);
        } else {
            pagamento.setPagamentoCPay(Converti.stringToLong(editText));
        }

        editText = ((EditText) findViewById(R.id.text_pagamenti_noincasso)).getText().toString();
        // Counted once here and used in both branches: the uncollected amount goes to invoices
        // when a customer is set. Otherwise it goes to goods if the receipt has any goods, and to
        // services if it has none.
        int numBeni = StaticState.getScontrinoNumBeni(StaticState.ScontrinoCorrente);
        if (StaticState.Impostazioni.VirgolaAutomatica && !editText.contains(",") && !editText.contains(".")) {
            if (StaticState.ScontrinoCorrente.getCliente() == null) {
                if (numBeni > 0) {
                    pagamento.setNoincassoBeni(Converti.stringToDouble(editText) / 100);
                } else {
                    pagamento.setNoincassoServizi(Converti.stringToDouble(editText) / 100);
                }
            } else {
                pagamento.setNoincassoFatture(Converti.stringToDouble(editText) / 100);
            }

        } else {
            if (StaticState.ScontrinoCorrente.getCliente() == null) {
                if (numBeni > 0) {
                    pagamento.setNoincassoBeni(Converti.stringToDouble(editText));
                } else {
                    pagamento.setNoincassoServizi(Converti.stringToDouble(editText));
                }
            } else {
                pagamento.setNoincassoFatture(Converti.stringToDouble(editText));
            }

        }

        // Vouchers and the electronic payments below are copied from the current receipt, not read
        // from the screen.
        pagamento.setBuoni(StaticState.ScontrinoCorrente.parcheggio_buoni);
        pagamento.setPagamentoSatispay(StaticState.ScontrinoCorrente.pagamento.getPagamentoSatispay());
        pagamento.setPagamentoSisalpay(StaticState.ScontrinoCorrente.pagamento.getPagamentoSisalpay());
        pagamento.setPagamentoPostepay(StaticState.ScontrinoCorrente.pagamento.getPagamentoPostepay());


        pagamento.setPagamentoBonifico(StaticState.ScontrinoCorrente.pagamento.getPagamentoBonifico());
        pagamento.setPagamentoScontoAPagare(StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare());

        // This runs after the line above, so when the key file exists and the connector is
        // enabled, the fidelity amount replaces the value just copied.
        if ((SecureKeyClass.getFilePosaExist()) && (StaticState.Impostazioni.customPayPosConnectorEnable)) {
            pagamento.setPagamentoScontoAPagare(StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity());
        }

        // The payment is marked non-fiscal whenever the alternate channel is active.
        pagamento.setNonFiscale(alternateChannel);

        // CHS_change is cleared only after it has been folded into the cash amount, so a second
        // call does not add it again. CHS_no_money_change is left as it is.
        StaticState.CHS_change = 0d;
        return pagamento;
    }

    public void addAbbuono(View view) {
        // Analytic division works on analyticScontrino with the "subA" prefix. A null or CASH type
        // works on the current receipt with "sub". Any other type changes nothing, but the input
        // buffer is still reset.
        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
            analyticScontrino.AddInput("subA");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                // The typed value is fed to the receipt one character at a time, as if entered key
                // by key.
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    analyticScontrino.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }
            handleDiscountResult(analyticScontrino.AddAbbuono(), new Callable() {
                @Override
                public Void call() {

                    // In analytic mode the new row is marked as already consumed. The cash branch
                    // instead marks it still to consume and adds it to rows.
                    analyticScontrino.Righe.get(analyticScontrino.Righe.size() - 1).QtaConsumata = 1d;
                    getDetailsAdapter().notifyDataSetChanged();
                    updateTotalDisplay();
                    return null;
                }
            }, analyticScontrino);

        } else if ((paymentType == null) || (paymentType == PaymentTypeEnum.CASH)) {
            StaticState.ScontrinoCorrente.AddInput("sub");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    StaticState.ScontrinoCorrente.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }

            // The customer amount is read before AddAbbuono. The callback compares it afterwards
            // and appends the row only if the amount actually changed.
            final double importoPrima = StaticState.ScontrinoCorrente.getImportoCliente();
            Scontrino.EsitoAggiuntaSconto esito = StaticState.ScontrinoCorrente.AddAbbuono();
            // Separators, VAT and discounts are recalculated before handleDiscountResult runs.
            // That way the callback sees the updated totals and last row.
            StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
            handleDiscountResult(esito, new Callable() {
                @Override
                public Void call() {
                    // The row is added to the payment list only when the last receipt row is a
                    // discount and the customer amount moved.
                    if (StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).IsSconto() && importoPrima != StaticState.ScontrinoCorrente.getImportoCliente()) {
                        StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).QtaDaConsumare = 1d;
                        rows.add(StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1));
                        refreshRowList();
                        ((PagamentiAdapter) detailList.getAdapter()).notifyDataSetChanged();
                        updateTotalDisplay();
                    }
                    return null;
                }
            }, StaticState.ScontrinoCorrente);
        }

        resetBufferOperation();
    }

    /**
     * When the tapped row's department is selected, every row of a selected department is moved.
     * Otherwise only the tapped row is moved.
     */
    public void addArticolo(View view) {
        RigaScontrino row = (RigaScontrino) view.getTag();
        if ((row.articoli_data != null) && (row.articoli_data.reparto_data != null) && (row.articoli_data.reparto_data.selectedItem)) {
            for (int index = 0; index < rows.size(); index++) {
                if (rows.get(index).articoli_data.reparto_data.selectedItem) {
                    addArticolo(rows.get(index), false);
                    // Stepping the index back makes the loop read the same slot again. The loop
                    // therefore ends only if each call takes the selected row out of rows.
                    --index;
                }
            }
        } else {
            addArticolo(row, false);
        }

        // The keep-up footer button appears only once the analytic receipt has rows, and never on
        // an A5 display.
        if ((analyticScontrino != null) && (analyticScontrino.Righe != null) && (analyticScontrino.Righe.size() > 0)) {
            if (!StaticState.isA5Display())
                ((Button) findViewById(R.id.bt_keepUP_analyticsfooter)).setVisibility(View.VISIBLE);
        }
        resetArtSel();
        resetArt();
    }

    public void addMaggiorazione(View view) {
        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
            analyticScontrino.AddInput("subA");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    analyticScontrino.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }
            handleDiscountResult(analyticScontrino.AddMaggiorazione(), new Callable() {
                @Override
                public Void call() {

                    analyticScontrino.Righe.get(analyticScontrino.Righe.size() - 1).QtaConsumata = 1d;
                    getDetailsAdapter().notifyDataSetChanged();
                    updateTotalDisplay();
                    return null;
                }
            }, analyticScontrino);

        } else if ((paymentType == null) || (paymentType == PaymentTypeEnum.CASH)) {
            StaticState.ScontrinoCorrente.AddInput("sub");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    StaticState.ScontrinoCorrente.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }
            Scontrino.EsitoAggiuntaSconto esito = StaticState.ScontrinoCorrente.AddMaggiorazione();
            StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
            handleDiscountResult(esito, new Callable() {
                @Override
                public Void call() {
                    // Only a markup row on the end of the receipt is taken into the payment list
                    // and marked as still to consume.
                    if (StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).IsMaggiorazione()) {
                        StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).QtaDaConsumare = 1d;
                        rows.add(StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1));
                        refreshRowList();
                        ((PagamentiAdapter) detailList.getAdapter()).notifyDataSetChanged();
                        updateTotalDisplay();
                    }
                    return null;
                }
            }, StaticState.ScontrinoCorrente);
        }
        resetBufferOperation();
    }

    public void addPMaggiorazione(View view) {
        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
            boolean present = false;
            // In analytic division, a new discount or markup is refused with a toast when any row
            // is already a subtotal discount or subtotal markup.
            if (analyticScontrino.Righe.size() > 0) {
                for (int index = 0; index < analyticScontrino.Righe.size(); index++) {
                    if ((analyticScontrino.Righe.get(index).IsScontoSubtotale()) || (analyticScontrino.Righe.get(index).IsMaggiorazioneSubtotale())) {
                        present = true;
                        break;
                    }
                }
                if (present) {
                    Custom_Toast.makeText(this, R.string.OPERATION_IMPOSSIBLE,
                            2000).show();
                    return;
                }
            }

            analyticScontrino.AddInput("subA");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    analyticScontrino.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }
            handleDiscountResult(analyticScontrino.AddMaggiorazionePerc(), new Callable() {
                @Override
                public Void call() {

                    analyticScontrino.Righe.get(analyticScontrino.Righe.size() - 1).QtaConsumata = 1d;
                    // A percentage markup depends on the other rows, so VAT and discounts are
                    // recalculated before the list and total are refreshed.
                    analyticScontrino.RicalcolaIveEScontiBp();
                    getDetailsAdapter().notifyDataSetChanged();
                    updateTotalDisplay();
                    return null;
                }
            }, analyticScontrino);

        } else if ((paymentType == null) || (paymentType == PaymentTypeEnum.CASH)) {
            StaticState.ScontrinoCorrente.AddInput("sub");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    StaticState.ScontrinoCorrente.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }
            Scontrino.EsitoAggiuntaSconto esito = StaticState.ScontrinoCorrente.AddMaggiorazionePerc();
            StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
            handleDiscountResult(esito, new Callable() {
                @Override
                public Void call() {
                    if (StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).IsMaggiorazione()) {
                        StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).QtaDaConsumare = 1d;
                        rows.add(StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1));
                        refreshRowList();
                        ((PagamentiAdapter) detailList.getAdapter()).notifyDataSetChanged();
                        updateTotalDisplay();
                    }
                    return null;
                }
            }, StaticState.ScontrinoCorrente);
        }
        resetBufferOperation();
    }

    public void addSconto(View view) {
        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
            boolean present = false;
            // Same rule as for the percentage markup: an existing subtotal discount or markup
            // blocks another one on the analytic receipt.
            if (analyticScontrino.Righe.size() > 0) {
                for (int index = 0; index < analyticScontrino.Righe.size(); index++) {
                    if ((analyticScontrino.Righe.get(index).IsScontoSubtotale()) || (analyticScontrino.Righe.get(index).IsMaggiorazioneSubtotale())) {
                        present = true;
                        break;
                    }
                }
                if (present) {
                    Custom_Toast.makeText(this, R.string.OPERATION_IMPOSSIBLE,
                            2000).show();
                    return;
                }
            }

            analyticScontrino.AddInput("subA");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    analyticScontrino.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }
            handleDiscountResult(analyticScontrino.AddSconto(), new Callable() {
                @Override
                public Void call() {

                    analyticScontrino.Righe.get(analyticScontrino.Righe.size() - 1).QtaConsumata = 1d;
                    getDetailsAdapter().notifyDataSetChanged();
                    updateTotalDisplay();
                    return null;
                }
            }, analyticScontrino);
        } else if ((paymentType == null) || (paymentType == PaymentTypeEnum.CASH)) {
            StaticState.ScontrinoCorrente.AddInput("sub");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    StaticState.ScontrinoCorrente.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }

            StaticState.ScontrinoCorrente.getImportoCliente();
            Scontrino.EsitoAggiuntaSconto esito = StaticState.ScontrinoCorrente.AddSconto();
            // The recalculation runs only when overpay is off or isRomana is set. If
            // analyticReceipt exists, that receipt is recalculated instead of the current one.
            if ((!allowOverpay) || (isRomana)) {
                if (analyticReceipt == null) {
                    StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
                } else {
                    analyticReceipt.riordinaSeparatoriERicalcolaIveESconti();
                }
            }
            handleDiscountResult(esito, new Callable() {
                @Override
                public Void call() {
                    if (StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).IsSconto()) {
                        StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).QtaDaConsumare = 1d;
                        rows.add(StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1));
                        refreshRowList();
                        ((PagamentiAdapter) detailList.getAdapter()).notifyDataSetChanged();
                        updateTotalDisplay();
                    }
                    return null;
                }
            }, StaticState.ScontrinoCorrente);
        }
        resetBufferOperation();
    }

    public void annulloLastTransactionPosConnector(View view) {
        // A valid app2Payment takes precedence. The PosConnector reversal is tried only when it is
        // absent or invalid.
        if ((StaticState.app2Payment != null) && (StaticState.app2Payment.isValid())) {
            try {
                StaticState.app2Payment.payVoid(this);
            } catch (Exception ex) {
                ex.printStackTrace();
                Custom_Toast.makeText(this, ex.getMessage(),
                        2000).show();
            }

        } else if (StaticState.Impostazioni.PosConnectorEnableScambioImporto) {
            EmvOperationResult result = StaticState.posPaxPayment.makeReversalPayment(this, StaticState.Impostazioni.PosServiceName);
            // A null result is treated like ACCEPTED, and neither shows a dialog.
            if ((result != EmvOperationResult.ACCEPTED) && (result != null)) {
                String resultStr = StaticState.posPaxPayment.getOperationEmvResultStr(result);
                CustomDialogs.createDialog1Bt(this,
                        PagamentiActivity.this.getString(R.string.pos_connector_title),
                        resultStr,
                        getString(R.string.chiudi).toUpperCase(),
                        new DismissPopupHandler());
            }
        }
    }

}

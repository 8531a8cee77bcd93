package com.custom.posa;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.custom.android.app2pay.CPayResponseActivity;
import com.custom.android.dematerialized.DematerializedTicketHelper;
import com.custom.posa.PosPayment.PosPaymentUtils;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.payments.dao.PosConnectorAction;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import java.util.LinkedList;
import unnamed.PrinterConnectionAlert;

public class PagamentiActivity extends CudroidActivity {

    public PaymentTypeEnum paymentType;
    public PosPaymentUtils posPaymentUtils;
    public ListView articleListView;
    public ListView detailsList;
    public PosConnectorAction posConnectorAction;
    public boolean flagN0;
    public TextView textView;
    public Scontrino analyticReceipt;
    public String nomeProgressivo;
    public boolean alternateChannel;
    public boolean enabledFlag;
    public boolean isPaymentBlocked;
    public DocumentRemoteServer.DbRows_StoricoConti storicoContiRows;
    public LinkedList<RigaScontrino> rows;
    public Scontrino analyticScontrino;
    public int contatoreD;
    public int rowCount;
    public boolean allowOverpay;
    public int selectedIndex;
    public boolean confirmed;
    public boolean rowsSelected;
    public boolean initialized;

    /**
     * Moves one unit of an article from consumed to still-to-consume and removes its row once
     * nothing consumed is left. Variants, cooking notes and bis/tris components are skipped here
     * because they only follow their parent article.
     */
    public void rmArticolo(RigaScontrino scontrino) {
        if (scontrino.IsVarianteOCottura())
            return;
        Articoli articoli = scontrino.articoli_data;
        if (articoli != null && articoli.isInBisOrTris())
            return;

        // A fractional or single remainder moves in full. For example, QtaConsumata 0.5 adds 0.5
        // to QtaDaConsumare and leaves 0.
        if (scontrino.QtaConsumata > 1.0) {
            scontrino.QtaConsumata -= 1.0;
            scontrino.QtaDaConsumare += 1.0;
        } else {
            scontrino.QtaDaConsumare += scontrino.QtaConsumata;
            scontrino.QtaConsumata = 0.0;
        }
        // rows collects every touched row only once, so repeated taps on the same article do not
        // duplicate it.
        if (!rows.contains(scontrino))
            rows.add(scontrino);

        // le righe collegate che seguono l'articolo (varianti, cotture, componenti bis/tris) vengono tolte insieme
        int next = scontrino.position + 1;
        boolean hasLinkedRows = next < analyticScontrino.Righe.size()
                && (analyticScontrino.Righe.get(next).IsVarianteOCottura()
                || analyticScontrino.Righe.get(next).articoli_data != null
                && analyticScontrino.Righe.get(next).articoli_data.isInBisOrTris());
        if (hasLinkedRows) {
            for (int idx = next; idx < analyticScontrino.Righe.size(); idx++) {
                RigaScontrino riga = analyticScontrino.Righe.get(idx);
                // The linked block ends at the first row that is neither a variant/cooking note
                // nor a bis/tris component.
                if (!riga.IsVarianteOCottura()
                        && !(riga.articoli_data != null && riga.articoli_data.isInBisOrTris()))
                    break;
                riga.QtaConsumata -= 1.0;
                riga.QtaDaConsumare += 1.0;
                if (!rows.contains(riga))
                    rows.add(riga);
                // The index is taken before any removal because the row can no longer be found in
                // Righe once it has been removed.
                int rowIndex = StaticState.IsGeniusF() ? getRowIndex(analyticScontrino.Righe, riga) : -1;
                if (riga.QtaConsumata <= 0.0) {
                    analyticScontrino.Righe.remove(riga);
                    // Removing shifts the following rows down by one, so the index steps back to
                    // avoid skipping the next row.
                    idx--;
                    CassaActivity.getInstance().removeDMonitorTicket(rowIndex);
                } else {
                    CassaActivity.getInstance().updateDMonitorTicket(riga, rowIndex, true);
                }
            }
        }

        // This is read before the remove below for the same reason as in the loop.
        int rowIndex = StaticState.IsGeniusF() ? getRowIndex(analyticScontrino.Righe, scontrino) : -1;
        if (scontrino.QtaConsumata <= 0.0) {
            analyticScontrino.Righe.remove(scontrino);
            // When the last row is gone, the view returns to the analytic side and the selection
            // flag is cleared.
            if (analyticScontrino.Righe.size() == 0) {
                ((LinearLayout) findViewById(R.id.pagamenti_AnalyticalSide)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.pagamenti_SxSide)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.pagamenti_DxSide_Tastierino)).setVisibility(View.GONE);
                ((Button) findViewById(R.id.bt_keepUP_analyticsfooter)).setText(getString(R.string.conferma));
                rowsSelected = false;
            }
            CassaActivity.getInstance().removeDMonitorTicket(rowIndex);
        } else {
            CassaActivity.getInstance().updateDMonitorTicket(scontrino, rowIndex, true);
        }

        ((PagamentiAdapter) articleListView.getAdapter()).notifyDataSetChanged();
        getDetailsAdapter().notifyDataSetChanged();
        refreshState(Boolean.TRUE);
        updateLayout();

        // The receipt that is recalculated follows the payment type. GOING_DUTHC recalculates
        // neither receipt here.
        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
            analyticScontrino.RicalcolaIveEScontiBp();
        } else if (paymentType == null || paymentType == PaymentTypeEnum.CASH) {
            StaticState.ScontrinoCorrente.RicalcolaIveEScontiBp();
        }
        resetBufferOperation();
    }

    /**
     * The details list carries header/footer views, so its adapter is a HeaderViewListAdapter and
     * the real PagamentiAdapter has to be unwrapped.
     */
    public final PagamentiAdapter getDetailsAdapter() {
        return (PagamentiAdapter) ((HeaderViewListAdapter) detailsList.getAdapter()).getWrappedAdapter();
    }

    public void assegnaPagamento(View view) {
        assegnaPagamentoA(view.getId());
    }

    /**
     * Handles the printer outcome for a given printer. Every callback is posted to the UI thread
     * because it touches views and toasts.
     */
    public final class PrintErrorListener extends StampanteListener {

        public DatiStampante printer;

        public PrintErrorListener(DatiStampante datiStampante){
            this.printer = datiStampante;
        }

        @Override public void stampaToast(final String toast){
            PagamentiActivity.this.runOnUiThread( new Runnable(){
                public void run(){ Custom_Toast.makeText(getApplicationContext(), toast, 2000).show(); }
            });
        }

        @Override public void riceviMessaggio(final RispostaStampante stampato){
            // When the activity is finishing, nothing runs, including closing the progress bar.
            if ( !isFinishing() ) {
                PagamentiActivity.this.runOnUiThread(new Runnable(){
                    @Override public void run(){
                        switch ( stampato ) {
                            case SUCCESS: {
                                getActivity().listenerStampa( printer,false );
                                if(flagN0){
                                    // il conto è stato stampato correttamente, adesso stampiamo lo scontrino del POS
                                    StaticState.posPaxPayment.doStampaPosConnector(PagamentiActivity.this,posConnectorAction);
                                    // The flag is cleared after the POS receipt print so a later
                                    // successful print does not repeat it.
                                    flagN0 = false;
                                }

                                if (StaticState.Impostazioni.dematerialized_ticket){
                                    new DematerializedTicketHelper(PagamentiActivity.this).evaluateDemaWait();

                                }

                                // mostra il QR code
                                if (isPaymentBlocked) {

                                    showQrCode(storicoContiRows, StaticState.ScontrinoCorrente);
                                }
                                break;
                            }
                            case NIENTE_DA_STAMPARE:
                                // The serialized POS receipts are dropped when there was nothing
                                // to print.
                                StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = null;
                                StaticState.ScontrinoCorrente.posPaymentMerchantSerialized = null;
                                PrinterConnectionAlert.showResponseToast(stampato, getResources(), getApplicationContext(), 2000);
                                break;

                            default:
                                enabledFlag = false;
                                // An error falls back to the current receipt when no analytic
                                // receipt is set.
                                Scontrino sa =analyticReceipt;
                                if(sa==null)sa =StaticState.ScontrinoCorrente;
                                if(posPaymentUtils.NoPrinterResp(sa,getBaseContext())) {
                                    initialized=true;
                                }
                                // The POS receipt data of the analytic receipt is copied onto the
                                // current receipt so both carry the same error state.
                                if(analyticReceipt !=null) {
                                    StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = sa.posPaymentCustomerSerialized;
                                    StaticState.ScontrinoCorrente.posPaymentMerchantSerialized = sa.posPaymentMerchantSerialized;
                                    StaticState.ScontrinoCorrente.posPaymentPrintFiscalErr = sa.posPaymentPrintFiscalErr;
                                }
                                // With overpay allowed, each analytic row's total quantity is
                                // rebuilt from its consumed and still-to-consume parts.
                                if(allowOverpay && analyticReceipt !=null){
                                    for(RigaScontrino r : analyticScontrino.Righe){
                                        r.Qta =  r.QtaConsumata +  r.QtaDaConsumare;
                                    }
                                }


                                if(StaticState.app2Payment!=null&&confirmed) {
                                    StaticState.app2Payment.noFiscalResponse(PagamentiActivity.this,analyticReceipt ==null?StaticState.ScontrinoCorrente:analyticReceipt);
                                    StaticState.app2Payment.printReceiptPosErrorTrx(PagamentiActivity.this, alternateChannel,
                                            StaticState.Impostazioni.Indirizzo_Ecr,
                                            StaticState.Impostazioni.Porta_Ecr,
                                            analyticReceipt==null?StaticState.ScontrinoCorrente:analyticReceipt);
                                    if(StaticState.ScontrinoCorrente!=null){
                                        StaticState.ScontrinoCorrente.setReceiptPosCustomer(null);
                                        StaticState.ScontrinoCorrente.setReceiptPosMerchant(null);
                                    }
                                    if(analyticReceipt !=null){
                                        analyticReceipt.setReceiptPosCustomer(null);
                                        analyticReceipt.setReceiptPosMerchant(null);
                                    }

                                    // This wakes the thread waiting on the receipt buffer mutex
                                    // once the POS receipts have been handled.
                                    if(CPayResponseActivity.mutexBufferReceipt!=null)
                                        synchronized (CPayResponseActivity.mutexBufferReceipt){
                                            CPayResponseActivity.mutexBufferReceipt.notify();
                                        }

                                }
                                PrinterConnectionAlert.showResponseToast(stampato, getResources(), getApplicationContext(), 2000);
                                break;

                        }

                        // This closes the progress bar for every outcome, not only on success.
                        OpenProgressBar.close();

                    }
                });
            }
        }

        final PagamentiActivity getActivity(){
            return PagamentiActivity.this;
        }
    }

    public interface OnTaskExecution {
        public void onStart();
        public void onEnd();
        public void onTimeout();
    }

public void exitFromView(View view) {
    onBackPressed();
}

    public static interface OnSpalmaScontiResponse {
        public void onResponse(boolean confirmed);
    }

    public static enum PaymentTypeEnum {

        CASH,
        GOING_DUTHC,
        ANALITIC_DIVISION;

        private PaymentTypeEnum() {}
    }


public void setColorImagePayment(int colorId) {
}

    public void resetBufferOperation(){
        ((EditText)findViewById(R.id.editTextInput)).setText("");
}
/**
 * Turns the amount field orange for a positive value and grey otherwise. The colour updates on
 * every text change.
 */
public final void colorAmountFields(final int idFieldView)
    {

        EditText field = (EditText)this.findViewById(idFieldView);

        field.addTextChangedListener(new TextWatcher() {

        @Override
        public void afterTextChanged(Editable text) {
            String value = text.toString();
            // Empty text leaves the current colour unchanged.
            if (!value.equals("")) {

                // A comma is accepted as the decimal separator. For example, "1,50" is parsed as
                // 1.50 and shown in orange, while "0" is shown in grey.
                value = value.replace(',','.');
                if ( Converti.parseDouble(value) > 0 ) {
                    ((EditText) findViewById(idFieldView)).setTextColor(getResources().getColor(com.custom.posa.R.color.kp_orange));
                } else {
                    ((EditText) findViewById(idFieldView)).setTextColor(getResources().getColor(com.custom.posa.R.color.kp_dgrey));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    });
    }


}

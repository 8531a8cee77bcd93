/*
 * Runs one card payment through StaticState.posManager while a non-cancellable dialog shows the
 * amount and status text. onCreate reads a PosPayment from the "payment_extra_input" extra and
 * starts PosPaymentTask. The task's background step performs the payment, copies the receipt lines
 * into the PosPayment and sets its result code. onPostExecute returns the PosPayment in
 * "payment_extra_output" with RESULT_OK. The static active flag records whether an instance is
 * alive.
 */
package com.custom.posa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.custom.posa.PosPayment.PosPayment;

import it.custom.fiscal.pos.CastleTechnology.PosErrorCode;
import it.custom.fiscal.pos.CastleTechnology.PosReceiptDataLine;
import it.custom.fiscal.pos.CastleTechnology.PosResponseData;

import java.util.Locale;

public class PosPaymentActivity extends CudroidActivity {

    public final static int POS_PRINT_ERR_RECOVERY_SAVE = 1;
    public final static int POS_PRINT_ERR_RECOVERY_RETRY = 2;
    public final static int POS_PRINT_ERR_RECOVERY_VOID = 3;
    public final static int POS_PRINT_ERR_RECOVERY_IGNORE = 4;

    /**
     * Static, so it is shared by every instance: set in onCreate, cleared in onDestroy, and also
     * writable through setIsActive.
     */
    public static boolean active = false;
    public PosPayment payment = null;
    /**
     * Written on the background thread in doInBackground and handed to onPostExecute as its
     * parameter.
     */
    public PosResponseData response = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        active = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pospayment);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setFinishOnTouchOutside(false);

        payment = (PosPayment)getIntent().getSerializableExtra("payment_extra_input");

        // Amount is in hundredths. For example, 123456 becomes 1234.56 and is formatted with the
        // device locale's grouping and decimal separators, then the currency symbol is appended.
        Double cifra = (payment.Amount / (double)100);

        String str_total = String.format(Locale.getDefault(),"%,.2f", cifra) + StaticState.Impostazioni.getSimboloValuta();
        ((TextView)findViewById(R.id.label_pospayment_desc)).setText(str_total);
        ((TextView)findViewById(R.id.label_pospayment_descript)).setText(getResources().getString(R.string.pos_txt_wait_connection));
        PosPaymentTask ptask = new PosPaymentTask();
        ptask.execute();

    }


    public final class PosPaymentTask extends AsyncTask<Void,Void,Object> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected Object doInBackground(Void... params) {

            // With no posManager, payment gets no result set here and the task returns null.
            if(StaticState.posManager!=null){

                if(StaticState.posManager.IsConnectedToDevice()){

                    // CambiaMessaggio posts to the UI thread, and DoPayment then blocks this
                    // background thread until the POS answers.
                    CambiaMessaggio(getResources().getString(R.string.pos_txt_pos_paym_descr));
                    response = StaticState.posManager.DoPayment(payment.Amount);

                    // Customer and merchant receipt lines are appended in order, as printable
                    // text, to the receipts already in payment.
                    int customerReceiptRows = response.getCustomerReceipt().getAllLine().size();
                    if(customerReceiptRows>0){
                        for(int i=0; i<customerReceiptRows; i++){
                            payment.CustomerReceipt.print_lines.add(((PosReceiptDataLine) response.getCustomerReceipt().getAllLine().get(i)).getLineToPrint());
                        }
                    }

                    int merchantReceiptRows = response.getMerchantReceipt().getAllLine().size();
                    if(merchantReceiptRows>0){
                        for(int i=0; i<merchantReceiptRows; i++){
                            payment.MerchantReceipt.print_lines.add(((PosReceiptDataLine) response.getMerchantReceipt().getAllLine().get(i)).getLineToPrint());
                        }
                    }

                    // The raw POS error is stored in every connected case. Only PosErrorCode.OK
                    // maps to success; anything else is a generic failure.
                    payment.setPosResult(response.getError());

                    if(response.getError() == PosErrorCode.OK){
                        payment.setResult(PosPayment.POS_PAYMENT_RESULT_SUCCESS);
                    }else{
                        CambiaMessaggio(response.getError().getDescription());
                        try {
                            // Sleeping here keeps the error description on screen for three
                            // seconds before onPostExecute closes the activity.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        payment.setResult(PosPayment.POS_PAYMENT_RESULT_GENERIC_FAILURE);
                    }
                }else{//POS SCOLLEGATO
                    CambiaMessaggio(getResources().getString(R.string.pos_txt_not_connected));
                    try {
                        // The not-connected message stays visible for two seconds before the
                        // result is set and the activity closes.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    payment.setResult(PosPayment.POS_PAYMENT_RESULT_POS_NOT_CONNECTED);
                }

            }
            return response;
        }

        @Override
        protected void onPostExecute(Object param) {
            PosResponseData response = (PosResponseData)param;

            Intent data = new Intent();
            data.putExtra("payment_extra_output", payment);
            setResult(Activity.RESULT_OK, data);
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
    }

    public static boolean getIsActive() {
        return active;
    }

    public static void setIsActive(boolean is_active) {
        active = is_active;
    }

    /**
     * Posts the text change to the UI thread, so doInBackground can call it.
     */
    public void CambiaMessaggio(final String mex_desc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView)findViewById(R.id.label_pospayment_descript)).setText(mex_desc);
            }
        });
    }

    /**
     * Back is ignored, so the activity ends only through onPostExecute.
     */
    @Override
    public void onBackPressed() {
        //NESSUN BACK CONSENTITO
    }
}

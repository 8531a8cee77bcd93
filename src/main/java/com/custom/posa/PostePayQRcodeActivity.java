/*
 * Shows a payment QR code and polls a payment server until the transaction ends, then closes with
 * a result code. onCreate draws the QR from the intent's URL and builds one payload for the status
 * endpoint. It then starts a background thread that sends the payload and blocks on a shared lock
 * until the response callback notifies it. The thread then pauses one second and repeats while
 * finished is false. The callback maps each reported status to the status text, its colour and the
 * activity result. Cancelling goes through cancelTransaction, which stops polling first and then
 * posts the same payload to the cancel endpoint.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.posa.dao.PostePayPayload;
import com.custom.posa.dao.PostePayRequest;
import com.custom.posa.dao.PostePayResponseData;
import com.custom.posa.dao.PostePayServerResponse;
import com.custom.posa.dao.PostePayTask;
import com.custom.posa.dao.PostePayTransaction;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class PostePayQRcodeActivity extends CudroidActivity
{
    /**
     * Handle of the latest status request, kept so the cancel path can shut down its HTTP
     * connections and cancel it.
     */
    public PostePayTask task;
    public String qrUrl;
    public String nfcUrl;
    public String token;
    public String transactionId;
    /**
     * Loop condition of the polling thread; set true by a terminal status or server error in the
     * callback, by confirming the user-cancel alert, and by the cancel path.
     */
    public boolean finished = false;
    /**
     * Volatile because it is written on the cancel worker thread and read on the polling thread
     * once its loop ends.
     */
    private volatile boolean cancelling = false;
    /**
     * Polling keeps running while the user-cancel alert is open, so without this flag every later
     * cancelled status would open another alert.
     */
    private boolean userCancelShown = false;
    public Thread pollingThread;
    public PostePayPayload payload;

    /**
     * Asks for confirmation first; only the OK button runs the cancel steps, on a new thread.
     */
    public void cancelTransaction(View v)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.Attenzione));
        alertDialog.setMessage(getResources().getString(R.string.postepay_warning_cancel));
        alertDialog.setButton(Dialog.BUTTON_POSITIVE,getResources().getString(R.string.OK), new DialogInterface.OnClickListener () {
            public void onClick(final DialogInterface dialog, int which) {



                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The in-flight request is torn down and cancelling is set before the
                        // interrupt, so the woken polling thread, once its loop ends, leaves
                        // closing the activity to the cancel callback.
                        task.getHttpClient().getConnectionManager().shutdown();
                        task.cancel(true);
                        cancelling = true;
                        pollingThread.interrupt();
                        finished = true;
                        dialog.dismiss();

                        // The cancel request is sent from the UI thread, reusing the payload built
                        // in onCreate with only its URL and callback replaced.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                payload.setUrl(StaticState.Impostazioni.posteServer+"PostePayment/PaymentCancel");
                                payload.setPostCallback(new PostePayRequest.OnPost() {
                                    @Override
                                    public void onPostClk(PostePayPayload payload) {
                                        PostePayServerResponse serverResponse = new Gson().fromJson(payload.getResponseBody(),PostePayServerResponse.class);

                                        // Only errorCode 0, a server-accepted cancel, closes the
                                        // activity with RESULT_CANCELED; otherwise a six-second
                                        // toast appears and the screen stays open with polling
                                        // already stopped.
                                        if (serverResponse.getErrorCode() == 0)
                                        {
                                            setResult(RESULT_CANCELED);
                                            finish();
                                        }
                                        else
                                        {
                                            Custom_Toast.makeText(PostePayQRcodeActivity.this,getResources().getString(R.string.postepay_error_cancel),6*1000).show();
                                        }
                                    }
                                });

                                PostePayTransaction.sendRequest(payload);

                            }
                        });
                    }
                }).start();
            }});
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE,getResources().getString(R.string.NO), new DismissClickListener());

        alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_postepay_qrcode);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setFinishOnTouchOutside(false);





        // Shared by the response callback and the polling thread: the thread waits on it after
        // each request and the callback notifies it after handling each response.
        final Object lock = new Object();



        nfcUrl = (getIntent().getStringExtra("nfcUrl"));
        if (nfcUrl != null && !nfcUrl.equals(""))
        {
            nfcUrl = nfcUrl.split("https://")[1];

            nfcUrl += "_";
        }

        qrUrl = (getIntent().getStringExtra("qrUrl"));

        token = (getIntent().getStringExtra("token"));
        transactionId = (getIntent().getStringExtra("transaction_id"));

        // Encodes the URL into a 300 by 300 module matrix and copies it pixel by pixel, set
        // modules black and the rest white; any exception is swallowed and the image view keeps
        // its layout content.
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(qrUrl, BarcodeFormat.QR_CODE, 300, 300);
            Bitmap bmp = Bitmap.createBitmap(300,300, Bitmap.Config.ARGB_8888);

            for (int x = 0;x<300; x++)
            {
                for (int y = 0; y<300 ; y++)
                {
                    bmp.setPixel(x,y,(matrix.get(x,y) ? Color.BLACK: Color.WHITE));
                }
            }

            ImageView imv = (ImageView) findViewById(R.id.imageQRcodePoste);

            imv.setImageBitmap(bmp);


        }
        catch (Exception e)
        {

        }

        payload = new PostePayPayload();

        payload.setUrl(StaticState.Impostazioni.posteServer+"PostePayment/PollingPaymentStatus");

        payload.addParameterToPOST("merchantId",StaticState.Impostazioni.posteMerchantId);
        payload.addParameterToPOST("secretId",StaticState.Impostazioni.posteSecret);
        payload.addParameterToPOST("token",token);

        PostePayTransaction postePayTransaction = new PostePayTransaction();

        postePayTransaction.setTimestamp(String.valueOf(System.currentTimeMillis()));
        postePayTransaction.setChannel("GDO");
        postePayTransaction.setMerchant_id(StaticState.Impostazioni.posteMerchantId);
        postePayTransaction.setShop_id(StaticState.Impostazioni.posteShopId);
        postePayTransaction.setTerminal_id(StaticState.Impostazioni.posteTerminalId);
        postePayTransaction.setTransaction_id(transactionId);


        Gson gson = new Gson();

        String JSON = gson.toJson(postePayTransaction);

        // drop an empty terminal_id from the request JSON
        try {
            // Gson leaves null fields out, so only an empty-string terminal_id appears here;
            // splitting on the quoted key with its trailing comma removes it, e.g.
            // {"x":"1","terminal_id":"","y":"2"} becomes {"x":"1","y":"2"}. Without a trailing
            // comma lines[1] throws and the catch keeps the JSON unchanged.
            if (JSON.contains("terminal_id") && JSON.split("terminal_id\":\"")[1].startsWith("\"")) {
                String[] lines = JSON.split("\"terminal_id\":\"\",");

                JSON = lines[0] + lines[1];
            }
        }
        catch (Exception e)
        {
        }






        payload.addParameterToPOST("request",JSON);

        payload.setPostCallback(new PostePayRequest.OnPost() {
            @Override
            public void onPostClk(PostePayPayload payload) {
                PostePayServerResponse serverResponse = new Gson().fromJson(payload.getResponseBody(),PostePayServerResponse.class);

                if (serverResponse.getErrorCode() == 0)
                {
                    PostePayResponseData responseData = serverResponse.getPostePayResponseData();

                    ((TextView)findViewById(R.id.txt_postepay_status)).setText(responseData.getTransactionStatus());

                    // Initialized and waiting-for-user states leave finished false, so the next
                    // poll follows.
                    if (responseData.isInizialized() || responseData.isWaitingUser())
                    {
                        //do nothing
                    }
                    else if (responseData.isCancelled() && !userCancelShown)
                    {
                        userCancelShown = true;
                        ((TextView)findViewById(R.id.txt_postepay_status)).setTextColor(getColor(R.color.customRed));
                        AlertDialog alertDialog = new AlertDialog.Builder(PostePayQRcodeActivity.this).create();
                        alertDialog.setTitle(getResources().getString(R.string.Attenzione));
                        alertDialog.setMessage(getResources().getString(R.string.postepay_warning_user_cancel));
                        alertDialog.setButton(Dialog.BUTTON_POSITIVE,getResources().getString(R.string.OK), new DialogInterface.OnClickListener () {
                            public void onClick(final DialogInterface dialog, int which)
                            {
                                finished = true;

                                dialog.cancel();
                            }});

                        alertDialog.show();
                    }
                    else if (responseData.isTimeOut() || responseData.isRejected())
                    {
                        ((TextView)findViewById(R.id.txt_postepay_status)).setTextColor(getColor(R.color.customRed));

                        Intent intent = new Intent();

                        // The "problem" extra tells the caller which of the two failures happened.
                        intent.putExtra("problem",(responseData.isTimeOut() ? "timeOut" : "rejected"));

                        setResult(RESULT_CANCELED , intent);

                        finished = true;
                    }
                    else if (responseData.isSuccess())
                    {
                        ((TextView)findViewById(R.id.txt_postepay_status)).setTextColor(getColor(R.color.customGreen));


                        setResult(RESULT_OK);

                        finished = true;
                    }
                }
                else
                {
                    // A non-zero error code is shown to the user and ends polling without setting
                    // a result.
                    serverResponse.showDialogError(PostePayQRcodeActivity.this);

                    finished = true;
                }

                // Reached after every branch, so the polling thread always leaves its wait, pauses
                // a second, then sends again or exits.
                synchronized (lock) {
                    lock.notify();
                }
            }
        });


        pollingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!finished)
                {
                    // The returned task is stored so the cancel path can stop this request.
                    task = PostePayTransaction.sendRequestR(payload, 130);

                    try {
                        synchronized (lock) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt from the cancel path lands here or in the sleep below; it
                        // is only logged, and the loop condition decides whether to continue.
                        e.printStackTrace();
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Runs on the polling thread, after the result has been set by the callback. The
                // cancel path closes the activity itself once the server accepts.
                if (!cancelling)
                    finish();
            }
        });

        pollingThread.start();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation and server cancel instead of closing the screen
        // directly.
        cancelTransaction(null);
    }
}

/*
 * Receives the outcome of a payment as a view intent whose data URI has host "result". It turns
 * that outcome into a PaxResponse, passes it to the payment result callback reached through
 * StaticState.app2Payment, and then finishes. When the extras carry an "extendedUri",
 * parseExtendedResult reads the JSON behind it. If nothing can be read, the result, message and
 * errorCode query parameters fill the response instead. Success is reported only on the extended
 * path and only when the result is "APPROVED"; without an extendedUri the callback always gets
 * false.
 */
package com.custom.android.app2pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.Nullable;

import com.custom.android.app2pay.dao.pax.PaxResponse;
import com.custom.posa.R;
import com.custom.posa.StaticState;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.ReceiptLineUtils;

/**
 *
 * Classe che riceve l'esito del pagamento
 *
 */
public class PaxResponseActivity extends Activity {

    public String receipt = "";
    public String json = "";

    /**
     * Returns null when the URI can't be opened, reading fails, access is refused, or the stream
     * reports no available bytes; otherwise the bytes are parsed as a PaxResponse. The
     * try-with-resources block closes both the stream and the descriptor on every path, including
     * the exception paths.
     */
    private PaxResponse parseExtendedResult(Uri uri) {
        byte[] jsonData = null;
        try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
             FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
            // The buffer is sized from available(), so a stream that reports 0 leaves jsonData
            // null and the method returns null.
            long inputStreamLength = inputStream.available();
            if(inputStreamLength > 0) {
                jsonData = new byte[(int)inputStreamLength];
                inputStream.read(jsonData);
            }
        } catch (FileNotFoundException fileNotFoundException) {
            // dati parziali scartati in caso di errore
            jsonData = null;
            Log.e("app2app", "File not found: "+fileNotFoundException.getMessage());
        } catch (IOException ioException) {
            jsonData = null;
            Log.e("app2app", "IOException: "+ioException.getMessage());
        } catch (SecurityException e) {
            jsonData = null;
            Log.e("app2app", "SecurityException: "+e.getMessage());
        }
        if(jsonData != null) {
            // new String decodes with the platform default charset. manageReceipt runs before
            // returning, so callers get a response whose receipt it has already processed.
            PaxResponse response = ReceiptLineUtils.parseJsonGson(new String(jsonData), PaxResponse.class);
            response.manageReceipt();
            return response;
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_pay_response);

        Intent intent = getIntent();
        // Any intent that is not ACTION_VIEW, or whose data URI lacks the host "result", is closed
        // at once and the callback is never called.
        if (intent == null || !intent.getAction().equals(Intent.ACTION_VIEW) ||
                intent.getData() == null || intent.getData().getHost() == null ||
                !intent.getData().getHost().equals("result")) {
            finish();
            return;
        }

        Uri uri = intent.getData();

        String result = uri.getQueryParameter("result");
        String message = uri.getQueryParameter("message");
        String errorCode = uri.getQueryParameter("errorCode");
        PaxResponse response;

        // The extended URI is read as a Parcelable extra under "extendedUri"; an intent with no
        // extras at all is treated as having none.
        Uri extendedUri = null != getIntent().getExtras() ? (Uri) getIntent().getExtras().getParcelable("extendedUri") : null;
            if(extendedUri != null) {
                response = parseExtendedResult(extendedUri);
                // A null from parseExtendedResult still leads to a callback, with a response built
                // only from the data URI's query parameters.
                if (response == null) {
                    response = new PaxResponse();
                    response.setResult(result);
                    response.setErrorCode(errorCode);
                    response.setMessage(message);
                }
                // Any exception from the callback, including a NullPointerException when
                // StaticState.app2Payment or its result callback is null, is printed and swallowed
                // so that finish still runs.
                try {
                    if ("APPROVED".equals(response.getResult()))
                        StaticState.app2Payment.getPaymentResult().onPaymentCompleted(true, response);
                    else
                        StaticState.app2Payment.getPaymentResult().onPaymentCompleted(false, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // Without extended data the response carries only the query parameters and is
                // reported as not completed, whatever the result parameter says.
                response = new PaxResponse();
                response.setResult(result);
                response.setErrorCode(errorCode);
                response.setMessage(message);
                try {
                    StaticState.app2Payment.getPaymentResult().onPaymentCompleted(false, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        finish();
    }
}

/*
 * Receives a payment outcome as a view intent whose "uri" extra points to JSON content, maps that
 * JSON with Gson to a Cb2Response, and stores the outcome in the static
 * App2Pay._resultFromFragment as a new Cb2ResponseKUS. The receipt is Base64 decoded and split
 * into Receipt rows at the control characters listed in Cb2ResponseKUS.Characters. Every exception
 * is ignored, and the activity finishes in every case, so the stored static field is its only
 * output.
 */
package com.custom.android.app2pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.custom.android.app2pay.dao.Cb2Response;
import com.custom.android.app2pay.dao.Cb2ResponseKUS;
import com.google.gson.Gson;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 *
 * Classe che riceve l'esito del pagamento
 *
 */
public class UrlHandlerActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {

            Uri uri = (Uri) intent.getParcelableExtra("uri");
            try {
                ParcelFileDescriptor parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(uri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                // A null descriptor is closed and nothing is stored, leaving any earlier
                // _resultFromFragment as it was.
                if(fileDescriptor == null) {
                    parcelFileDescriptor.close();
                }
                else {
                    FileInputStream inputStream = new FileInputStream(fileDescriptor);
                    int inputStreamLength = inputStream.available();
                    if(inputStreamLength > 0) {
                        byte[] data = new byte[inputStreamLength];
                        inputStream.read(data);
                        String datastr = new String(data);
                        Gson gson = new Gson();
                        Cb2Response cb2Response = gson.fromJson(datastr, Cb2Response.class);
                        // The static result is replaced before the receipt is decoded, so a
                        // failure in a later step leaves it holding at most the result field.
                        App2Pay._resultFromFragment = new Cb2ResponseKUS();
                        App2Pay._resultFromFragment.setResult(Cb2ResponseKUS.Result.stringToResult(cb2Response.getResult()));
                        // Flag 0 is Base64.DEFAULT.
                        byte[] decoded = Base64.decode(cb2Response.getReceipt(),0);
                        String base64Decoded = new String(decoded);
                        ArrayList<Receipt> receiptList = new ArrayList<Receipt>();
                        String char_old = "";
                        String textTmp = "";
                        // divide lo scontrino in righe separate dai caratteri di controllo
                        for (int j = 0; j < base64Decoded.length(); j++) {
                            // Example with control characters X and Y and the input X a b Y c d. X
                            // only sets char_old, a and b collect in textTmp, and Y closes the row
                            // as Receipt(name of Y, "ab"). The trailing c d is never added. Each
                            // row is thus typed by the control character that ends it.
                            char character = base64Decoded.charAt(j);
                            for(Cb2ResponseKUS.Characters k : Cb2ResponseKUS.Characters.values()) {
                                if(k.getValue().equals(String.valueOf(character))) {
                                    if(!char_old.equals("")) {
                                        receiptList.add(new Receipt(k.name(), textTmp));
                                        textTmp = "";

                                    }
                                    char_old = k.getValue();
                                    break;
                                }
                            }
                            // A matched control character is never copied into the text, because
                            // char_old was just set to it; every other character is appended.
                            if(!char_old.equals(String.valueOf(character)))
                                textTmp += String.valueOf(character);
                        }

                        // The same list object goes to both merchant and customer, so both
                        // receipts hold identical rows.
                        App2Pay._resultFromFragment.setReceiptListMerchant(receiptList);
                        App2Pay._resultFromFragment.setReceiptListCustomer(receiptList);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        finish();
    }
}

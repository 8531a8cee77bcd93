/*
 * Collects alternative payments toward the receipt total passed in as the "totale" extra, with one
 * EditText per payment method. remainingAmount does the shared arithmetic: it subtracts every
 * method field, optionally skipping one, from total. The click handlers use that figure to prefill
 * a field or to pass the outstanding amount to the screen or external app that takes the payment.
 * Outcomes come back through onActivityResult or as amounts stored on
 * StaticState.ScontrinoCorrente.pagamento, which onResume writes back into the fields before
 * closing the screen once nothing is left to pay. chiudi commits the amounts typed by hand and
 * closes.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.PostePayPayload;
import com.custom.posa.dao.PostePayRequest;
import com.custom.posa.dao.PostePayResponseData;
import com.custom.posa.dao.PostePayServerResponse;
import com.custom.posa.dao.PostePayTransaction;
import com.custom.posa.dao.Satispay.SatispayHandshakeResponse;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.nexibp.MVIntent;
import com.custom.posa.dao.nexibp.MVResult;
import com.custom.posa.dao.nexibp.TypeOfOperation;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Expects StaticState.ScontrinoCorrente and its pagamento to be set while this screen is open;
 * onResume, chiudi, the Satispay and SisalPay handlers and the PostePay result path all read them
 * directly.
 */
public class OtherPaymentsActivity extends CudroidActivity {


    /**
     * Id of the method last chosen; the starting value 0 matches none of the ids below, so
     * setColorImagePayment only resets the buttons for it.
     */
    public int selectedPayment = 0;
    /**
     * Method ids 4 to 10 are compared against idSel in setColorImagePayment; none of them equals 0
     * or -1, which callers pass to clear every highlight.
     */
    public int buoniPastoId = 4;
    public int satispayId = 5;
    public int bonificoId = 6;
    public int sisalpayId = 7;
    public int postePayId = 8;
    public int scontoAPagareId = 9;
    public int fidelityId = 10;


    /**
     * Amount this screen must cover, read from the "totale" extra in onCreate; remainingAmount
     * subtracts the field amounts from it.
     */
    public double total = 0.0;

    //-- SATISPAY --
    public String licenseId;
    /**
     * Data of feature 103, read in onCreate and handed to SatisUtils.createCrypto before each
     * handshake POST; it stays null when feature 103 is off.
     */
    public String featureData;
    /**
     * Handshake state loaded from file in satisPay; its SequenceNumber, UserKeyId and KMaster are
     * posted, and a successful reply replaces it and is saved again.
     */
    public SatispayHandshakeResponse satispayHandshake;
    /**
     * Re-read from the satispayCrypto setting before each SatisUtils is built, then passed to it
     * and to the userKeyId and kMaster parameters.
     */
    public boolean cryptoEnabled = false;
    /**
     * Current handshake client; the callback reads status and body through this field, the retry
     * path replaces it, and onDestroy destroys whichever instance is current.
     */
    public SatisUtils satisUtils;

    //---------------
    public void exitView(View v) {
        finish();
    }

    public void buoniPasto(View v) {

        // Refunds with a non-conforming RA, and annulments with a non-conforming RA that also
        // contain a gift item, refuse buoni pasto with a toast before any state changes.
        if (StaticState.ScontrinoCorrente != null) {
            if (
                    (StaticState.ScontrinoCorrente.isDocumentoReso() && StaticState.ScontrinoCorrente.isRANonConforme())
                            || (StaticState.ScontrinoCorrente.isDocumentoAnnullo()
                            && StaticState.ScontrinoCorrente.isRANonConforme()
                            && StaticState.ScontrinoCorrente.omaggioPresente())
            ) {
                Custom_Toast.makeText(OtherPaymentsActivity.this,
                        getResources().getString(R.string.err_payment_type_no_poss),
                        Custom_Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The method is selected only with the buoni pasto module enabled; otherwise a one-button
        // warning is shown and nothing else changes.
        if (StaticState.SwSetting.moduloBuoniPasto) {
            selectedPayment = buoniPastoId;
            setColorImagePayment(buoniPastoId);
            Intent i = new Intent(this.getBaseContext(), BuoniPastoActivity.class);

            // Excludes the buoni pasto field itself, so an amount already shown there does not
            // shrink what BuoniPastoActivity is offered; e.g. total 30.00 with 10.00 in bonifico
            // offers 20.00.
            double totale = remainingAmount(R.id.text_pagamenti_buonipasto);
            i.putExtra("totale", totale);
            startActivityForResult(i, 1);
        } else {
            CustomDialogs.createDialog1Bt(OtherPaymentsActivity.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Buoni_pasto_non_abilitati), getResources().getString(R.string.OK), new CustomDialogs.OnClickButtonPopup() {
                @Override
                public void onClickBtPopup(View v, Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Request code for the external app started by buoniPastoApp; onActivityResult checks it
     * before its switch.
     */
    private static final int REQUEST_MVNEXI = 53129;

    public void buoniPastoApp(View v) {

        try {
            // Offers the total minus every field except text_pagamenti_buonipasto; the _app field
            // is not part of remainingAmount.
            double totale = remainingAmount(R.id.text_pagamenti_buonipasto);
            // The external intent receives the amount as a long with two decimal places, converted
            // by Converti.
            long value = Converti.doubleToAbsoluteInteger(totale, 2);
            Intent intent = MVIntent.getMVIntent(TypeOfOperation.GENERIC_PAYMENT, value, false, false);
            startActivityForResult(intent, REQUEST_MVNEXI);
        } catch (Exception e) {
            Custom_Toast.makeText(getApplicationContext(), getResources().getString(R.string.AppBPNEXI_not_installed), Custom_Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Selects fidelity and prefills its field through formatRemaining; no button highlighting
     * happens here, unlike the Satispay, SisalPay and PostePay handlers.
     */
    public void Fidelity(View v) {
        selectedPayment = fidelityId;
        EditText ediText_fidelity = (EditText) findViewById(R.id.text_pagamenti_fidelity);
        String value = formatRemaining(R.id.text_pagamenti_fidelity);

        ediText_fidelity.setText(value);
    }

    /**
     * Same prefill as Fidelity, applied to the sconto a pagare field.
     */
    public void scontoAPagare(View v) {
        selectedPayment = scontoAPagareId;
        EditText edtTxtScnPag = (EditText) findViewById(R.id.text_pagamenti_sconto_a_pagare);
        String value = formatRemaining(R.id.text_pagamenti_sconto_a_pagare);
        edtTxtScnPag.setText(value);
    }

    /**
     * First resets the method buttons to their idle look, with Satispay or SisalPay in grey when
     * feature 103 or 106 is off. Then it colors the button for idSel blue and focuses its field.
     * An idSel matching no method id, such as 0 or -1, only resets.
     */
    public void setColorImagePayment(int idSel) {


        ((ImageView) findViewById(R.id.button_pagamenti_buonipasto)).setBackground(getApplicationContext().getResources().getDrawable(R.drawable.keepup_lunch_voucher_white));
        ((TextView) findViewById(R.id.button_pagamenti_buonipasto_text)).setTextColor(getApplicationContext().getResources().getColor(R.color.white));

        // Without feature 103 the Satispay button turns grey on every layout; with the feature on,
        // the A5 layout leaves its drawable unchanged.
        if (!SecureKeyClass.isEnabledFeatures(103)) {
            ((ImageView) findViewById(R.id.button_pagamenti_satispay)).setBackground(getApplicationContext().getResources().getDrawable(R.drawable.satispay_grey));
            ((TextView) findViewById(R.id.button_pagamenti_satispay_text)).setTextColor(getApplicationContext().getResources().getColor(R.color.customGrey2));
        } else {
            if (!StaticState.isA5Display()) {
                ((ImageView) findViewById(R.id.button_pagamenti_satispay)).setBackground(getApplicationContext().getResources().getDrawable(R.drawable.satispay_white));
                ((TextView) findViewById(R.id.button_pagamenti_satispay_text)).setTextColor(getApplicationContext().getResources().getColor(R.color.white));

            }
        }

        // The SisalPay button is touched only outside the A5 layout, matching remainingAmount and
        // onResume, which also skip the SisalPay field there.
        if (!StaticState.isA5Display()) {
            if (!SecureKeyClass.isEnabledFeatures(106)) {
                ((ImageView) findViewById(R.id.button_pagamenti_sisalpay)).setBackground(getApplicationContext().getResources().getDrawable(R.drawable.sisalpay_grey));
                ((TextView) findViewById(R.id.button_pagamenti_sisalpay_text)).setTextColor(getApplicationContext().getResources().getColor(R.color.customGrey2));
            } else {
                ((ImageView) findViewById(R.id.button_pagamenti_sisalpay)).setBackground(getApplicationContext().getResources().getDrawable(R.drawable.sisalpay_white));
                ((TextView) findViewById(R.id.button_pagamenti_sisalpay_text)).setTextColor(getApplicationContext().getResources().getColor(R.color.white));
            }
        }


        // Only one branch runs; ids without a branch, such as bonificoId and scontoAPagareId,
        // leave every button in its reset state.
        if (idSel == buoniPastoId) {
            (findViewById(R.id.text_pagamenti_buonipasto)).requestFocus();
            ((TextView) findViewById(R.id.button_pagamenti_buonipasto_text)).setTextColor(getApplicationContext().getResources().getColor(R.color.customCiano2));
            ((ImageView) findViewById(R.id.button_pagamenti_buonipasto)).setBackground(getApplicationContext().getResources().getDrawable(R.drawable.keepup_lunch_voucher_blu));
        } else if (idSel == satispayId) {
            (findViewById(R.id.text_pagamenti_satispay)).requestFocus();
            ((TextView) findViewById(R.id.button_pagamenti_satispay_text)).setTextColor(getApplicationContext().getResources().getColor(R.color.customCiano2));
            ((ImageView) findViewById(R.id.button_pagamenti_satispay)).setBackground(getApplicationContext().getResources().getDrawable(R.drawable.satispay_blue));
        } else if (idSel == sisalpayId) {
            (findViewById(R.id.text_pagamenti_sisalpay)).requestFocus();
            ((TextView) findViewById(R.id.button_pagamenti_sisalpay_text)).setTextColor(getApplicationContext().getResources().getColor(R.color.customCiano2));
            ((ImageView) findViewById(R.id.button_pagamenti_sisalpay)).setBackground(getApplicationContext().getResources().getDrawable(R.drawable.sisalpay_blue));
        } else if (idSel == postePayId) {
            findViewById(R.id.text_pagamenti_postepay).requestFocus();
            ((TextView) findViewById(R.id.button_pagamenti_postepay_text)).setTextColor(getApplicationContext().getResources().getColor(R.color.customCiano2));
            ((ImageView) findViewById(R.id.button_pagamenti_postepay)).setBackground(getApplicationContext().getResources().getDrawable(R.drawable.postepay_blue));
        } else if (idSel == fidelityId) {
            findViewById(R.id.text_pagamenti_fidelity).requestFocus();
            ((TextView) findViewById(R.id.button_pagamenti_fidelity_text)).setTextColor(getApplicationContext().getResources().getColor(R.color.customCiano2));
            ((ImageView) findViewById(R.id.button_pagamenti_fidelity)).setBackground(getApplicationContext().getResources().getDrawable(R.drawable.fidelity_blue));

        }

        if (!StaticState.isA5Display()) {
            ((ImageView) findViewById(R.id.button_pagamenti_postepay)).setBackground(getApplicationContext().getResources().getDrawable(R.drawable.postepay_white));
            ((TextView) findViewById(R.id.button_pagamenti_postepay_text)).setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        }
    }

    //Satispay ---------
    public void satisPay(View view) {
        // Needs both the key file and feature 103; otherwise only the disabled popup is shown.
        if (SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(103)) {
            selectedPayment = satispayId;
            setColorImagePayment(satispayId);
            EditText edtTxtSpay = (EditText) findViewById(R.id.text_pagamenti_satispay);
            edtTxtSpay.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // The field stays read-only; its value comes from the stored Satispay payment that
            // onResume writes back.
            edtTxtSpay.setEnabled(false);
            edtTxtSpay.setClickable(false);

            // Stores the amount the field shows right now, which is the one onResume restored, as
            // the receipt's Satispay payment before the handshake starts.
            StaticState.ScontrinoCorrente.pagamento.setPagamentoSatispay(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_satispay)).getText().toString()));

            // Starts from the handshake saved on disk, so the POST carries its sequence number and
            // keys.
            satispayHandshake = new SatispayHandshakeResponse();
            satispayHandshake.readFromFile();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The progress bar stays open until one of the callback's outcomes closes it,
                    // just before SatispayActivity starts or an error toast appears.
                    OpenProgressBar.open(OtherPaymentsActivity.this);
                    cryptoEnabled = StaticState.Impostazioni.satispayCrypto;
                    // The HandshakeRunner's call() runs once the RefreshSecureChannel POST
                    // completes and reads the result back through the satisUtils field.
                    satisUtils = new SatisUtils(new ArrayList<>(),
                            StaticState.Impostazioni.satispayURLServer + "RefreshSecureChannel",
                            new HandshakeRunner(OtherPaymentsActivity.this) {
                                @Override
                                public Object call() {
                                    // Only HTTP 200 is parsed; any other status shows the
                                    // SatisUtils error message, or "Generic Error" when that
                                    // message is empty.
                                    if (satisUtils.getStatusHTTP() == 200) {
                                        SatispayHandshakeResponse tempSatispay = null;
                                        // A malformed body is swallowed, leaving tempSatispay null
                                        // so the generic error branch below handles it.
                                        try {
                                            tempSatispay = new Gson().fromJson(satisUtils.getMessageResult(), SatispayHandshakeResponse.class);
                                        } catch (Exception ex) {

                                        }
                                        // ErrorCode 0: the reply becomes the new handshake and is
                                        // saved for the next run, and its KAuth and KSess go to
                                        // SatispayActivity together with the remaining total.
                                        if (tempSatispay != null && tempSatispay.ErrorCode == 0) {

                                            satispayHandshake = new SatispayHandshakeResponse();
                                            satispayHandshake.cloneClass(tempSatispay);
                                            satispayHandshake.saveToFile(getApplicationContext());
                                            Intent i = new Intent(getBaseContext(), SatispayActivity.class);
                                            i.putExtra("KAuth", satispayHandshake.KAuth);
                                            i.putExtra("KSess", satispayHandshake.KSess);
                                            // -1 matches no field, so every field, Satispay
                                            // included, is subtracted from total.
                                            double totale = remainingAmount(-1);
                                            i.putExtra("totale", totale);
                                            OpenProgressBar.close();
                                            startActivity(i);

                                        } else if (tempSatispay != null && tempSatispay.ErrorCode == 9010) {
                                            // For ErrorCode 9010 the sequence number is bumped and
                                            // the same RefreshSecureChannel POST is sent again;
                                            // e.g. a saved SequenceNumber of 41 is retried as 42.
                                            // The retry's reply goes to SatispayHandshakeCallable
                                            // rather than back into this runner.
                                            satispayHandshake.SequenceNumber++;
                                            cryptoEnabled = StaticState.Impostazioni.satispayCrypto;
                                            satisUtils = new SatisUtils(new ArrayList<>(),
                                                    StaticState.Impostazioni.satispayURLServer + "RefreshSecureChannel", new SatispayHandshakeCallable(this), null, null, cryptoEnabled);
                                            // The retry repeats the original setup order: crypto
                                            // from featureData first, then the four parameters
                                            // with the bumped sequence number.
                                            satisUtils.createCrypto(featureData, OtherPaymentsActivity.this);
                                            satisUtils.addParameterToPOST("clientLicenseId", licenseId);
                                            satisUtils.addParameterToPOST("sequenceNumber", "" + satispayHandshake.SequenceNumber);
                                            satisUtils.addParameterToPOST("userKeyId", "" + satispayHandshake.UserKeyId, cryptoEnabled);
                                            satisUtils.addParameterToPOST("kMaster", "" + satispayHandshake.KMaster, cryptoEnabled);

                                            satisUtils.executePOST();

                                        } else {
                                            // Any other ErrorCode, or an unparsable body, shows
                                            // the server's ErrorDescription when it is non-empty
                                            // and otherwise "Generic Error".
                                            OpenProgressBar.close();
                                            String msg = "Generic Error";
                                            if (tempSatispay != null) {
                                                if (!tempSatispay.ErrorDescription.isEmpty()) {
                                                    msg = tempSatispay.ErrorDescription;
                                                }
                                            }
                                            Custom_Toast.makeText(OtherPaymentsActivity.this.getApplicationContext(), msg, Custom_Toast.LENGTH_LONG).show();
                                            EditText edtTxtSpay = (EditText) findViewById(R.id.text_pagamenti_satispay);
                                            // Clearing the field removes the Satispay share from
                                            // remainingAmount for the other methods, and the -1
                                            // reset drops every highlight.
                                            edtTxtSpay.setText("");
                                            setColorImagePayment(-1);

                                        }


                                    } else {
                                        OpenProgressBar.close();
                                        String msg = satisUtils.getErrorMessage();

                                        if (msg.isEmpty()) {
                                            msg = "Generic Error";
                                        }
                                        Custom_Toast.makeText(OtherPaymentsActivity.this.getApplicationContext(), msg, Custom_Toast.LENGTH_LONG).show();
                                        EditText edtTxtSpay = (EditText) findViewById(R.id.text_pagamenti_satispay);
                                        edtTxtSpay.setText("");
                                        setColorImagePayment(-1);
                                    }

                                    return null;
                                }
                            }, null, null, cryptoEnabled);

                    // Crypto is set up from featureData before the parameters are added; userKeyId
                    // and kMaster carry the cryptoEnabled flag, while clientLicenseId and
                    // sequenceNumber are added without it.
                    satisUtils.createCrypto(featureData, OtherPaymentsActivity.this);
                    satisUtils.addParameterToPOST("clientLicenseId", licenseId);
                    satisUtils.addParameterToPOST("sequenceNumber", String.valueOf("" + satispayHandshake.SequenceNumber));
                    satisUtils.addParameterToPOST("userKeyId", String.valueOf("" + satispayHandshake.UserKeyId), cryptoEnabled);
                    satisUtils.addParameterToPOST("kMaster", String.valueOf("" + satispayHandshake.KMaster), cryptoEnabled);

                    // Sends the POST; the outcome arrives in the HandshakeRunner built above.
                    satisUtils.executePOST();
                }
            });


        } else {
            CustomDialogs.createDialog1Bt(OtherPaymentsActivity.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.satispay_non_abilitato), getResources().getString(R.string.OK), new SatispayDisabledPopup());
        }
    }


    /**
     * Same gating as satisPay but with feature 106 and no handshake: the field's current amount is
     * stored, then SisalPaymentActivity starts with the total minus every field.
     */
    public void sisalPay(View view) {
        if (SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(106)) {
            selectedPayment = sisalpayId;
            setColorImagePayment(sisalpayId);
            EditText edtTxtSpay = (EditText) findViewById(R.id.text_pagamenti_sisalpay);
            edtTxtSpay.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            edtTxtSpay.setEnabled(false);
            edtTxtSpay.setClickable(false);
            StaticState.ScontrinoCorrente.pagamento.setPagamentoSisalpay(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_sisalpay)).getText().toString()));

            Intent i = new Intent(this.getBaseContext(), SisalPaymentActivity.class);
            double totale = remainingAmount(-1);
            i.putExtra("totale", totale);
            startActivity(i);


        } else {
            CustomDialogs.createDialog1Bt(OtherPaymentsActivity.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.satispay_non_abilitato), getResources().getString(R.string.OK), new SisalPayDisabledPopup());
        }
    }

    /**
     * Always available; asks the PostePay server to start a payment for the remaining amount, then
     * opens PostePayQRcodeActivity, whose outcome returns with request code 1020.
     */
    public void postePay(View v) {
        selectedPayment = postePayId;
        setColorImagePayment(postePayId);

        PostePayTransaction newRequest = new PostePayTransaction();

        // One clock reading serves as both order id and timestamp, so the two always match.
        long currentTimeMillis = System.currentTimeMillis();
        newRequest.setOrder_id(String.valueOf(currentTimeMillis));
        newRequest.setTimestamp(String.valueOf(currentTimeMillis));
        // Amount is the rest of the total excluding the PostePay field, converted to a long with
        // two decimals and sent as a string.
        newRequest.setAmount(String.valueOf(Converti.doubleToAbsoluteInteger(Converti.stringToDouble(formatRemaining(R.id.text_pagamenti_postepay)), 2)));
        newRequest.setCurrency("EUR");
        newRequest.setChannel("GDO");
        newRequest.setMerchant_id(StaticState.Impostazioni.posteMerchantId);
        newRequest.setShop_id(StaticState.Impostazioni.posteShopId);
        newRequest.setTerminal_id(StaticState.Impostazioni.posteTerminalId);
        newRequest.setTerminal_type("PosA");
        newRequest.setTerminal_vendor(StaticState.Impostazioni.posteVendor);
        newRequest.setTerminal_os_version(PostePayTransaction.posteOsVersion);

        // Shown here and shown again by PostePayPreCallback; the post callback dismisses it
        // whichever branch runs.
        final CustomProgressDialog dialog = new CustomProgressDialog(this);
        dialog.setProgress(0);
        dialog.setTitle(getResources().getString(R.string.postepay_wait_connection));
        dialog.setMessage(getResources().getString(R.string.waitingLabel));
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);

        PostePayPayload payload = new PostePayPayload();

        // The merchant credentials and the serialized transaction travel as POST parameters to
        // PostePayment/PaymentInit.
        payload.setUrl(StaticState.Impostazioni.posteServer + "PostePayment/PaymentInit");
        payload.addParameterToPOST("merchantId", StaticState.Impostazioni.posteMerchantId);
        payload.addParameterToPOST("secretId", StaticState.Impostazioni.posteSecret);
        String paylo = new Gson().toJson(newRequest);
        // Drops an empty terminal_id pair from the JSON. For {"a":"1","terminal_id":"","b":"2"},
        // the text after terminal_id":" starts with a quote, so the parts around "terminal_id":"",
        // are joined into {"a":"1","b":"2"}. A non-empty id is left alone. Any split failure, such
        // as an empty terminal_id with no comma after it, leaves the JSON as it was.
        try {
            if (paylo.contains("terminal_id")) {
                String idterminal = paylo.split("terminal_id\":\"")[1];
                if (idterminal.startsWith("\"")) {
                    String paylo1 = paylo.split("\"terminal_id\":\"\",")[0];
                    String paylo2 = paylo.split("\"terminal_id\":\"\",")[1];
                    paylo = paylo1 + paylo2;
                }
            }
        } catch (Exception e) {
            ;
        }
        payload.addParameterToPOST("request", paylo);

        payload.setPostCallback(new PostePayRequest.OnPost() {
        	@Override
        	public void onPostClk(PostePayPayload r) {
        		// A null parse result, as Gson returns for an empty body, is handled as a settings
        		// problem.
        		PostePayServerResponse transaction = new Gson().fromJson(r.getResponseBody(), PostePayServerResponse.class);
        		if(transaction != null) {
            		// ErrorCode 0 opens the QR and NFC screen with the URLs, token and transaction
            		// id; any other code shows the response's own error dialog.
            		if (transaction.getErrorCode() == 0) {
	                	PostePayResponseData responseData = transaction.getPostePayResponseData();
	                	Intent intent = new Intent(OtherPaymentsActivity.this, PostePayQRcodeActivity.class);
	                	intent.putExtra("nfcUrl", responseData.getNfc_url());
	                	intent.putExtra("qrUrl", responseData.getQrcode_url());
	                	intent.putExtra("token", transaction.getToken());
	                	intent.putExtra("transaction_id", responseData.getTransaction_id());
	                	OtherPaymentsActivity.this.startActivityForResult(intent, 1020);
	                } else {
	                	// show a dialog if api return an error
	                	transaction.showDialogError(OtherPaymentsActivity.this);
	                }
        		} else {
        			// The popup's button closes both the popup and the progress dialog.
        			CustomDialogs.createDialog1Bt(OtherPaymentsActivity.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.postepay_error_settings), getResources().getString(R.string.OK), new CustomDialogs.OnClickButtonPopup() {
                        @Override
                        public void onClickBtPopup(View v, Dialog popup) {
                            popup.dismiss();
                            dialog.dismiss();
                        }
                    });
        		}
            	// Runs after every branch, so the progress dialog closes as soon as the response
            	// is handled.
            	dialog.dismiss();
        	}
		});
		// The pre callback shows the same progress dialog when the request starts.
		payload.setPreCallback(new PostePayPreCallback(dialog));
		PostePayTransaction.sendRequest(payload);
	}

    /**
     * Prefills bonifico with the unpaid rest; the amount reaches the receipt only through chiudi.
     */
    public void bonifico(View v) {
        selectedPayment = bonificoId;
        EditText edtTxtBonif = (EditText) findViewById(R.id.text_pagamenti_bonifico);
        edtTxtBonif.setText(formatRemaining(R.id.text_pagamenti_bonifico));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A5 displays use a separate layout, and several handlers skip the SisalPay views on it.
        if (StaticState.isA5Display())
            setContentView(R.layout.a5_activity_other_payments);
        else
            setContentView(R.layout.activity_other_payments);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Bundle bundle = getIntent().getExtras();

        // Required extra: the amount this screen must cover.
        total = bundle.getDouble("totale");

        // Feature 113 hides the Metodo5 and Metodo7 rows.
        if (SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(113)) {
            findViewById(R.id.pagamenti_SxSide_Metodo5).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_SxSide_Metodo7).setVisibility(View.GONE);
        }

        // With the key file present and customPayPosConnectorEnable off, Metodo12 is hidden and
        // focus moves to Metodo5; otherwise Metodo12 takes focus.
        if (SecureKeyClass.getFilePosaExist()) {
            if (!StaticState.Impostazioni.customPayPosConnectorEnable) {
                findViewById(R.id.pagamenti_SxSide_Metodo12).setVisibility(View.GONE);
                findViewById(R.id.pagamenti_SxSide_Metodo5).requestFocus();
            } else {
                findViewById(R.id.pagamenti_SxSide_Metodo12).requestFocus();
            }
        } else {
            findViewById(R.id.pagamenti_SxSide_Metodo12).requestFocus();
        }
        // The licence id is read only when feature 103 or 106 is enabled; satisPay posts it as
        // clientLicenseId.
        if (SecureKeyClass.getFilePosaExist()) {
            if (SecureKeyClass.isEnabledFeatures(103) || SecureKeyClass.isEnabledFeatures(106)) {
                licenseId = SecureKeyClass.getIDLic();
            }
        }

        // Without feature 103 the Metodo6 row is hidden and featureData stays null.
        if (SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(103)) {
            featureData = SecureKeyClass.getFeatureDataField(103);
        } else {
            ((LinearLayout) findViewById(R.id.pagamenti_SxSide_Metodo6)).setVisibility(View.GONE);
        }

        if (SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(106)) {
            SecureKeyClass.getFeatureDataField(106);
        } else {
            ((LinearLayout) findViewById(R.id.pagamenti_SxSide_Metodo8)).setVisibility(View.GONE);
        }
        // Metodo10 stays visible only when feature 108 is enabled.
        if (SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(108)) {
        } else {
            ((LinearLayout) findViewById(R.id.pagamenti_SxSide_Metodo10)).setVisibility(View.GONE);
        }
        // selectedPayment is still 0 here, so this call only applies the idle colors.
        setColorImagePayment(selectedPayment);

        ((EditText) findViewById(R.id.text_pagamenti_satispay)).setEnabled(false);
        ((EditText) findViewById(R.id.text_pagamenti_satispay)).setClickable(false);
        // The Satispay and SisalPay fields are never typed into; their amounts come from the
        // payment flows.
        if (!StaticState.isA5Display()) {
            ((EditText) findViewById(R.id.text_pagamenti_sisalpay)).setEnabled(false);
            ((EditText) findViewById(R.id.text_pagamenti_sisalpay)).setClickable(false);

        }

        // The app-based buoni pasto row is revealed only when the NEXI variant's string is
        // "custom".
        if ("custom".equals(StaticState.VARIANTS.NEXI.toString())) {
            findViewById(R.id.pagamenti_SxSide_Metodo5_app).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // satisUtils stays null until satisPay runs.
        if (satisUtils != null) {
            satisUtils.destroy();
        }
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard before pausing, using the window token of the focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Clears every highlight first, so returning from any payment screen shows no method
        // selected.
        setColorImagePayment(-1);
        super.onResume();
        // Rebuilds the buoni pasto total from the parked vouchers, including one added by
        // onActivityResult for the external app, which runs before onResume. A voucher with
        // qtaPagamento 0 counts once; any other counts Prezzo1 times the quantity, e.g. 7.00 with
        // qtaPagamento 3 adds 21.00.
        double totalBP = 0.0;
        for (BuoniPasto bp : StaticState.ScontrinoCorrente.parcheggio_buoni
        ) {
            if (bp.qtaPagamento == 0)
                totalBP += bp.Prezzo1;
            else {
                totalBP += bp.Prezzo1 * bp.qtaPagamento;
            }
        }
        ((EditText) findViewById(R.id.text_pagamenti_buonipasto)).setText(totalBP != 0.0 ? Converti.ArrotondaEccesso(totalBP) : "");
        ((EditText) findViewById(R.id.text_pagamenti_buonipasto)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        ((EditText) findViewById(R.id.text_pagamenti_buonipasto)).setEnabled(false);
        ((EditText) findViewById(R.id.text_pagamenti_buonipasto)).setClickable(false);

        // Each stored amount is written back as text, with 0.0 shown as an empty field; the
        // Satispay, SisalPay and PostePay fields are also locked.
        double totalSP = StaticState.ScontrinoCorrente.pagamento.getPagamentoSatispay();

        ((EditText) findViewById(R.id.text_pagamenti_satispay)).setText(totalSP != 0.0 ? Converti.ArrotondaEccesso(totalSP) : "");
        ((EditText) findViewById(R.id.text_pagamenti_satispay)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        ((EditText) findViewById(R.id.text_pagamenti_satispay)).setEnabled(false);
        ((EditText) findViewById(R.id.text_pagamenti_satispay)).setClickable(false);
        if (!StaticState.isA5Display()) {
            double totalSiS = StaticState.ScontrinoCorrente.pagamento.getPagamentoSisalpay();
            ((EditText) findViewById(R.id.text_pagamenti_sisalpay)).setText(totalSiS != 0.0 ? Converti.ArrotondaEccesso(totalSiS) : "");
            ((EditText) findViewById(R.id.text_pagamenti_sisalpay)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ((EditText) findViewById(R.id.text_pagamenti_sisalpay)).setEnabled(false);
            ((EditText) findViewById(R.id.text_pagamenti_sisalpay)).setClickable(false);

        }
        double totalPP = StaticState.ScontrinoCorrente.pagamento.getPagamentoPostepay();
        ((EditText) findViewById(R.id.text_pagamenti_postepay)).setText(totalPP != 0.0 ? Converti.ArrotondaEccesso(totalPP) : "");
        ((EditText) findViewById(R.id.text_pagamenti_postepay)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        ((EditText) findViewById(R.id.text_pagamenti_postepay)).setEnabled(false);
        ((EditText) findViewById(R.id.text_pagamenti_postepay)).setClickable(false);

        // Bonifico and sconto a pagare stay editable, since chiudi reads what the cashier typed
        // there.
        double totalBON = StaticState.ScontrinoCorrente.pagamento.getPagamentoBonifico();
        ((EditText) findViewById(R.id.text_pagamenti_bonifico)).setText(totalBON != 0.0 ? Converti.ArrotondaEccesso(totalBON) : "");
        ((EditText) findViewById(R.id.text_pagamenti_bonifico)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        double totalSPAG = StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare();
        ((EditText) findViewById(R.id.text_pagamenti_sconto_a_pagare)).setText(totalSPAG != 0.0 ? Converti.ArrotondaEccesso(totalSPAG) : "");
        ((EditText) findViewById(R.id.text_pagamenti_sconto_a_pagare)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // Fidelity is stored as a long with two decimals (see chiudi) and converted back to a
        // double here.
        double totalFidel = Converti.longToRelativeDouble(StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity(), 2);
        ((EditText) findViewById(R.id.text_pagamenti_fidelity)).setText(totalFidel != 0.0 ? Converti.ArrotondaEccesso(totalFidel) : "");
        ((EditText) findViewById(R.id.text_pagamenti_fidelity)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // Must follow the refills above, since remainingAmount reads the fields. Closes once they
        // cover the total, unless a bonifico, sconto a pagare or fidelity amount is recorded. E.g.
        // 20.00 paid fully by Satispay closes, while 15.00 Satispay plus a recorded 5.00 bonifico
        // stays open.
        if (remainingAmount(-1) <= 0.0) {
            if ((StaticState.ScontrinoCorrente.pagamento == null || StaticState.ScontrinoCorrente.pagamento.getPagamentoBonifico() == 0.0) &&
                    (StaticState.ScontrinoCorrente.pagamento == null || StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare() == 0.0) &&
                    (StaticState.ScontrinoCorrente.pagamento == null || StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity() == 0.0)) {
                finish();
            }
        }
    }


    /**
     * Commits the three hand-entered amounts to the receipt and closes; an amount whose converted
     * value is not above zero is stored as zero.
     */
    public void chiudi(View v) {

        if (Converti.doubleToAbsoluteInteger(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_bonifico)).getText().toString()), 2) > 0) {
            StaticState.ScontrinoCorrente.pagamento.setPagamentoBonifico(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_bonifico)).getText().toString()));
        } else {
            StaticState.ScontrinoCorrente.pagamento.setPagamentoBonifico(0.0);
        }

        // Fidelity is stored as the converted long rather than as a double, and onResume turns it
        // back with longToRelativeDouble.
        long importoFidelityInt = Converti.doubleToAbsoluteInteger(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_fidelity)).getText().toString()), 2);
        if (importoFidelityInt > 0) {
            StaticState.ScontrinoCorrente.pagamento.setPagamentoFidelity(importoFidelityInt);
        } else {
            StaticState.ScontrinoCorrente.pagamento.setPagamentoFidelity(0L);
        }

        if (Converti.doubleToAbsoluteInteger(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_sconto_a_pagare)).getText().toString()), 2) > 0) {
            StaticState.ScontrinoCorrente.pagamento.setPagamentoScontoAPagare(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_sconto_a_pagare)).getText().toString()));
        } else {
            StaticState.ScontrinoCorrente.pagamento.setPagamentoScontoAPagare(0.0);
        }

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The external buoni pasto app reports its paid total, which is parked as a single voucher
        // of quantity 1 so that onResume adds it to the buoni pasto field. The app's receipt is
        // attached to the current receipt when present.
        if (requestCode == REQUEST_MVNEXI && resultCode == RESULT_OK) {
            try {
                MVResult mvResult = new MVResult(data);

                double totalBP = Converti.longToRelativeDouble(mvResult.getTotalPayed(), 2);

                List<BuoniPasto> ArrListBuoniPastoApp = new ArrayList<BuoniPasto>();
                BuoniPasto tempBuoniPasto = new BuoniPasto();
                tempBuoniPasto.azienda_data = new Cliente();
                tempBuoniPasto.Prezzo1 = totalBP;
                tempBuoniPasto.qtaPagamento = 1;
                tempBuoniPasto.Descrizione = getString(R.string.bpnexi_desc);
                StaticState.ScontrinoCorrente.parcheggio_buoni.add(tempBuoniPasto);
                if (mvResult.getReceipt() != null)
                    StaticState.ScontrinoCorrente.setBpNexiReceipt(mvResult.getReceipt());

                EditText ediText_buoniPasto = (EditText) findViewById(R.id.text_pagamenti_buonipasto_app);
                ediText_buoniPasto.setText(totalBP != 0.0 ? Converti.ArrotondaEccesso(totalBP) : "0");
                ediText_buoniPasto.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                ediText_buoniPasto.setEnabled(false);
                ediText_buoniPasto.setClickable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Closes at once when the fields already cover the total.
            double totale = remainingAmount(-1);
            if (totale <= 0.0) {
                finish();
            }
        }


        // 1020 is the PostePay request code from postePay; other codes, including 1 from
        // buoniPasto, need nothing here.
        switch (requestCode) {
            case 1020:
                if (resultCode == RESULT_OK) {
                    Custom_Toast.makeText(this, "Pagameto avvenuto con successo", Custom_Toast.LENGTH_SHORT).show();
                    // On success the PostePay payment is the rest of the total excluding the
                    // PostePay field, and the field then shows the same figure.
                    StaticState.ScontrinoCorrente.pagamento.setPagamentoPostepay(Converti.stringToDouble(formatRemaining(R.id.text_pagamenti_postepay)));
                    EditText ediText_postepay = (EditText) findViewById(R.id.text_pagamenti_postepay);
                    String value = formatRemaining(R.id.text_pagamenti_postepay);
                    ediText_postepay.setText(value);
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancellation with data carries a "problem" extra: "timeOut" and "rejected"
                    // each get their own toast and other values get none; a cancellation without
                    // data is reported as cancelled.
                    if (data != null) {
                        String problem = data.getStringExtra("problem");
                        if (problem.equals("timeOut"))
                            Custom_Toast.makeText(this, "Pagamento fallito: tempo scaduto", Custom_Toast.LENGTH_LONG).show();
                        else if (problem.equals("rejected"))
                            Custom_Toast.makeText(this, "Pagamento fallito: rigettato", Custom_Toast.LENGTH_LONG).show();
                    } else
                        Custom_Toast.makeText(this, "Pagamento annullato correttamente", Custom_Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns remainingAmount for a field into the text to prefill it with. It gives an empty string
     * when nothing is left, and a toast plus the field's own unchanged text when the other fields
     * exceed the total. Otherwise it gives the remainder formatted by Converti.ArrotondaDifetto.
     */
    public final String formatRemaining(int idEdTxtId) {
        double remainder = remainingAmount(idEdTxtId);

        if (remainder == 0.0)
            return "";
        if(remainder < 0.0) {
            Custom_Toast.makeText(getApplicationContext(), R.string.superato_titale_pagamento, Custom_Toast.LENGTH_SHORT).show();
            return ((EditText) findViewById(idEdTxtId)).getText().toString();
        }

        return Converti.ArrotondaDifetto(remainder);
    }

    /**
     * Works on longs with two decimals, so the subtraction is done on integers: total minus every
     * method field except idEdTxtId. Pass an id that matches no field, such as -1, to subtract
     * them all. E.g. total 50.00 with Satispay 10.00 and buoni pasto 15.50, called for the
     * fidelity field, returns 24.50. The result goes negative when the fields add up to more than
     * the total.
     */
    public final double remainingAmount(int idEdTxtId) {
        long totalLng = Converti.doubleToAbsoluteInteger(total, 2);
        long remainder = totalLng;

        if (idEdTxtId != R.id.text_pagamenti_satispay)
            remainder -= Converti.doubleToAbsoluteInteger(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_satispay)).getText().toString()), 2);
        if (idEdTxtId != R.id.text_pagamenti_buonipasto)
            remainder -= Converti.doubleToAbsoluteInteger(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_buonipasto)).getText().toString()), 2);
        if (idEdTxtId != R.id.text_pagamenti_bonifico)
            remainder -= Converti.doubleToAbsoluteInteger(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_bonifico)).getText().toString()), 2);
        // The SisalPay field is left out on the A5 layout.
        if (idEdTxtId != R.id.text_pagamenti_sisalpay && !StaticState.isA5Display())
            remainder -= Converti.doubleToAbsoluteInteger(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_sisalpay)).getText().toString()), 2);
        if (idEdTxtId != R.id.text_pagamenti_postepay)
            remainder -= Converti.doubleToAbsoluteInteger(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_postepay)).getText().toString()), 2);
        if (idEdTxtId != R.id.text_pagamenti_sconto_a_pagare)
            remainder -= Converti.doubleToAbsoluteInteger(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_sconto_a_pagare)).getText().toString()), 2);
        if (idEdTxtId != R.id.text_pagamenti_fidelity)
            remainder -= Converti.doubleToAbsoluteInteger(Converti.stringToDouble(((EditText) findViewById(R.id.text_pagamenti_fidelity)).getText().toString()), 2);

        return Converti.longToRelativeDouble(remainder, 2);
    }
}

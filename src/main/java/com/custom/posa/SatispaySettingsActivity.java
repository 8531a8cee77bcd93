/*
 * Settings screen for a secure-channel service whose server URL, token and crypto flag live in
 * StaticState.Impostazioni and in database preferences. onCreate fills the form from those values
 * and from a handshake record saved to a file, then wires OK, Cancel, the crypto checkbox and four
 * action buttons. Each action builds a SatisUtils POST to the server URL with an endpoint name
 * appended, plus a callable that closes the progress bar and parses the JSON reply with Gson.
 * Successful init and refresh replies replace handshakeResponse, are written back to the file and
 * shown through showHandshakeData; test and shop replies only produce a toast.
 */
package com.custom.posa;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Satispay.SatispayHandshakeResponse;
import com.custom.posa.dao.SatispayBusinessShop;
import com.custom.posa.dao.SatispayTestSignatureResponse;
import com.custom.posa.dao.SecureKeyClass;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import unnamed.InputChecks;

public class SatispaySettingsActivity extends CudroidActivity {
    /**
     * Holds the request of the most recent button press, since each action replaces it; its result
     * callbacks read status and body from this field, and onDestroy releases it.
     */
    public SatisUtils satisUtils;
    /**
     * Current handshake data (KMaster, UserKeyId, KAuth, SequenceNumber); the test and shop
     * buttons rely on this in-memory copy, while refresh reloads it from file first.
     */
    public SatispayHandshakeResponse handshakeResponse;
    public String licenseId    ; //ottiene la licenza
    public String featureData  ; //ottiene la featuredata del tipo di funzione richiesta
    /**
     * Copied from StaticState.Impostazioni.satispayCrypto at the start of every action, so the
     * checkbox state at click time decides the flag passed to SatisUtils.
     */
    public boolean useCrypto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A5 displays get their own layout; both must define every view id looked up below or
        // findViewById returns null.
        setContentView(StaticState.isA5Display() ? R.layout.a5_activity_satispay_settings2 : R.layout.activity_satispay_settings2);

        handshakeResponse = new SatispayHandshakeResponse();
        // License and feature data are read once here and reused in every request built below.
        licenseId = SecureKeyClass.getIDLic(); //ottiene la licenza
        featureData = SecureKeyClass.getFeatureDataField(103); //ottiene la featuredata del tipo di funzione richiesta

        // The form is filled from the in-memory settings, not from the database, so it shows
        // whatever StaticState currently holds.
        EditText editTextVal = findViewById(R.id.editTextServer);
        editTextVal.setText(StaticState.Impostazioni.satispayURLServer);
        editTextVal = findViewById(R.id.editTextToken);
        editTextVal.setText(StaticState.Impostazioni.satispayToken);
        CheckBox checkBoxVal = findViewById(R.id.checkBoxSatisCrypto);
        checkBoxVal.setChecked(StaticState.Impostazioni.satispayCrypto);

        // Any failure while reading the saved handshake, including a missing file, leaves the
        // three display fields blank instead of stopping the screen.
        try {
            handshakeResponse.readFromFile();
            ((TextView) findViewById(R.id.textSatisSetKMaster)).setText(handshakeResponse.KMaster);
            ((TextView) findViewById(R.id.textSatisSetUserKey)).setText(handshakeResponse.UserKeyId);
            ((TextView) findViewById(R.id.textSatisSetSequence)).setText(""+handshakeResponse.SequenceNumber);
        }catch (Exception e){
            ((TextView) findViewById(R.id.textSatisSetKMaster)).setText("");
            ((TextView) findViewById(R.id.textSatisSetUserKey)).setText("");
            ((TextView) findViewById(R.id.textSatisSetSequence)).setText("");
        }

        Button bt = findViewById(R.id.dialogButtonOK);
        bt.setOnClickListener(view -> {
            // OK stores all three fields as preferences; the checkbox is stored as the text "TRUE"
            // or "FALSE".
            DbManager db = new DbManager();
            db.updatePreferences("satispayURLServer",((EditText) findViewById(R.id.editTextServer)).getText().toString());
            db.updatePreferences("satispayToken",((EditText) findViewById(R.id.editTextToken)).getText().toString());
            db.updatePreferences("satispayCrypto",((CheckBox) findViewById(R.id.checkBoxSatisCrypto)).isChecked()?"TRUE":"FALSE");
            db.close();
            //chiudo la tastiera
            View focusedView = getWindow().getCurrentFocus();
            // When no view has focus there is no window token to pass, so the keyboard step is
            // skipped.
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
            finish(); //chiude l'activity corrente
        });
        bt = findViewById(R.id.dialogButtonCancel);
        bt.setOnClickListener(view -> {
            View focusedView = getWindow().getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
            finish(); //chiude l'activity corrente
        });
        checkBoxVal = findViewById(R.id.checkBoxSatisCrypto);
        // Toggling the checkbox saves the preference at once and also updates StaticState, which
        // is where every action handler below reads the crypto flag.
        checkBoxVal.setOnCheckedChangeListener((compoundButton, checked) -> {
            DbManager db = new DbManager();
            db.updatePreferences("satispayCrypto",((CheckBox) findViewById(R.id.checkBoxSatisCrypto)).isChecked()?"TRUE":"FALSE");
            db.close();
            StaticState.Impostazioni.satispayCrypto = ((CheckBox) findViewById(R.id.checkBoxSatisCrypto)).isChecked();
        });

        //evento click sul pulsante inizializza
        TextView textView = findViewById(R.id.satispaySettingBtInit);
        textView.setOnClickListener(view -> {
            OpenProgressBar.open(this);
            // If InputChecks.textEquals finds the token field equal to "", the stored token is
            // used instead of the typed one.
            String token_ = InputChecks.textEquals((EditText) findViewById(R.id.editTextToken), "")?StaticState.Impostazioni.satispayToken:((EditText) findViewById(R.id.editTextToken)).getText().toString();
            useCrypto= StaticState.Impostazioni.satispayCrypto;
            // The endpoint name is appended with no separator, so the stored server URL must end
            // with one; a base ending in "/api/" yields ".../api/CreateSecureChannel".
            satisUtils = new SatisUtils(new ArrayList<>(),StaticState.Impostazioni.satispayURLServer+"CreateSecureChannel", () -> {
                OpenProgressBar.close();
                // Only HTTP 200 is parsed; any other status just closes the progress bar and shows
                // nothing.
                if (satisUtils.getStatusHTTP() == 200) {
                    Gson gson = new Gson();
                    SatispayHandshakeResponse ootbBridgeResult = gson.fromJson(satisUtils.getMessageResult(), SatispayHandshakeResponse.class);
                    // ErrorCode 0 marks success; a null parse or a nonzero code shows
                    // ErrorDescription, or "Error generic" when parsing gave null.
                    if (ootbBridgeResult != null && ootbBridgeResult.ErrorCode == 0) {
                        handshakeResponse = new SatispayHandshakeResponse();
                        // The reply is copied into a fresh object, which is then saved to file so
                        // later launches and the refresh button can reload it.
                        handshakeResponse.cloneClass(ootbBridgeResult);
                        handshakeResponse.saveToFile(getApplicationContext());
                        showHandshakeData(this,handshakeResponse);
                        Custom_Toast.makeText(getApplicationContext(), "INIT EXECUTED", Custom_Toast.LENGTH_LONG).show();
                    } else {
                        Custom_Toast.makeText(getApplicationContext(), (ootbBridgeResult != null ? ootbBridgeResult.ErrorDescription : "Error generic"), Custom_Toast.LENGTH_LONG).show();
                    }
                }
                return null;
            },null,null,useCrypto);
            // createCrypto is called before parameters are added and before executePOST sends
            // them; the token is added through the form that takes the crypto flag, the license id
            // through the form without it.
            satisUtils.createCrypto(featureData,this); //costruisco una chiave crittografica
            satisUtils.addParameterToPOST("clientLicenseId",licenseId);
            satisUtils.addParameterToPOST("tokenText",token_,useCrypto);
            satisUtils.executePOST();
        });
        //evento click sul pulsante refresh
        textView = findViewById(R.id.satispaySettingBtRefresh);
        textView.setOnClickListener(view -> {
            OpenProgressBar.open(this);
            // Refresh reloads the handshake from file rather than trusting the in-memory copy,
            // replacing whatever init or a previous refresh left in the field.
            handshakeResponse = new SatispayHandshakeResponse();
            handshakeResponse.readFromFile();
            // Refresh needs both UserKeyId and KMaster to be non-empty; otherwise the progress bar
            // opened above is closed and no request is made.
            if(handshakeResponse!=null && handshakeResponse.UserKeyId!=null && !handshakeResponse.UserKeyId.equals("")
                    && handshakeResponse.KMaster!=null && !handshakeResponse.KMaster.equals("")){
                useCrypto= StaticState.Impostazioni.satispayCrypto;
                satisUtils = new SatisUtils(new ArrayList<>(), StaticState.Impostazioni.satispayURLServer + "RefreshSecureChannel", () -> {
                    OpenProgressBar.close();
                    if (satisUtils.getStatusHTTP() == 200) {
                        Gson gson = new Gson();
                        SatispayHandshakeResponse ootbBridgeResult = gson.fromJson(satisUtils.getMessageResult(), SatispayHandshakeResponse.class);
                        if (ootbBridgeResult != null && ootbBridgeResult.ErrorCode == 0) {
                            handshakeResponse = new SatispayHandshakeResponse();
                            handshakeResponse.cloneClass(ootbBridgeResult);
                            handshakeResponse.saveToFile(getApplicationContext());
                            showHandshakeData(this, handshakeResponse);
                            Custom_Toast.makeText(getApplicationContext(), "REFRESH EXECUTED", Custom_Toast.LENGTH_LONG).show();
                        } else {
                            Custom_Toast.makeText(getApplicationContext(), (ootbBridgeResult != null ? ootbBridgeResult.ErrorDescription : "Error generic"), Custom_Toast.LENGTH_LONG).show();
                        }
                    }
                    return null;
                }, null, null, useCrypto);
                satisUtils.createCrypto(featureData, this); //costruisco una chiave crittografica
                satisUtils.addParameterToPOST("clientLicenseId", licenseId);
                // The sequence number is sent as decimal text, so 5 becomes "5"; the key fields go
                // through the crypto-flag form of addParameterToPOST.
                satisUtils.addParameterToPOST("sequenceNumber", "" + handshakeResponse.SequenceNumber);
                satisUtils.addParameterToPOST("userKeyId", "" + handshakeResponse.UserKeyId, useCrypto);
                satisUtils.addParameterToPOST("kMaster", "" + handshakeResponse.KMaster, useCrypto);
                satisUtils.executePOST();
            }else{
                OpenProgressBar.close();
            }
        });
        //evento click sul pulsante test
        textView = findViewById(R.id.satispaySettingBtTest);
        textView.setOnClickListener(view -> {
            // Test also requires a non-empty KAuth; when any key is missing the click does nothing
            // at all, which is why the progress bar is opened only inside this branch.
            if(handshakeResponse!=null && handshakeResponse.UserKeyId!=null && !handshakeResponse.UserKeyId.equals("")
                    && handshakeResponse.KMaster!=null && !handshakeResponse.KMaster.equals("")
                    && handshakeResponse.KAuth!=null && !handshakeResponse.KAuth.equals("")){
                OpenProgressBar.open(this);
                useCrypto= StaticState.Impostazioni.satispayCrypto;
                satisUtils = new SatisUtils(new ArrayList<>(), StaticState.Impostazioni.satispayURLServer + "TestSignature", () -> {
                    OpenProgressBar.close();
                    if (satisUtils.getStatusHTTP() == 200) {
                        Gson gson = new Gson();
                        // TestSignature replies are parsed as SatispayTestSignatureResponse and
                        // only their ErrorCode decides between "Test OK" and the error text.
                        SatispayTestSignatureResponse ootbBridgeResult = gson.fromJson(satisUtils.getMessageResult(), SatispayTestSignatureResponse.class);
                        if (ootbBridgeResult != null && ootbBridgeResult.ErrorCode == 0) {
                            Custom_Toast.makeText(getApplicationContext(), "Test OK", Custom_Toast.LENGTH_LONG).show();
                        } else {
                            Custom_Toast.makeText(getApplicationContext(), (ootbBridgeResult != null ? ootbBridgeResult.ErrorDescription : "Error generic"), Custom_Toast.LENGTH_LONG).show();
                        }
                    }
                    return null;
                }, null, null, useCrypto);
                satisUtils.createCrypto(featureData, this); //costruisco una chiave crittografica
                satisUtils.addParameterToPOST("clientLicenseId", licenseId);
                satisUtils.addParameterToPOST("sequenceNumber", "" + handshakeResponse.SequenceNumber);
                satisUtils.addParameterToPOST("userKeyId", "" + handshakeResponse.UserKeyId, useCrypto);
                satisUtils.addParameterToPOST("kAuth", "" + handshakeResponse.KAuth, useCrypto);
                satisUtils.executePOST();
            }
        });
        //evento click sul pulsante shop
        textView = findViewById(R.id.satispaySettingBtShop);
        textView.setOnClickListener(view -> {
            // Same key check as the test button, so the shop lookup runs only after a handshake
            // with all three keys is loaded.
            if(handshakeResponse!=null && handshakeResponse.UserKeyId!=null && !handshakeResponse.UserKeyId.equals("")
                    && handshakeResponse.KMaster!=null && !handshakeResponse.KMaster.equals("")
                    && handshakeResponse.KAuth!=null && !handshakeResponse.KAuth.equals("")){
                OpenProgressBar.open(this);
                useCrypto= StaticState.Impostazioni.satispayCrypto;
                satisUtils = new SatisUtils(new ArrayList<>(),StaticState.Impostazioni.satispayURLServer+"GetShopInfo", () -> {
                    OpenProgressBar.close();
                    if (satisUtils.getStatusHTTP() == 200) {
                        Gson gson = new Gson();
                        SatispayBusinessShop ootbBridgeResult = gson.fromJson(satisUtils.getMessageResult(), SatispayBusinessShop.class);
                        if (ootbBridgeResult != null && ootbBridgeResult.ErrorCode == 0) {
                            // On success the shop details are turned into text by deJSON and shown
                            // in a long toast.
                            Custom_Toast.makeText(getApplicationContext(), ootbBridgeResult.deJSON(), Custom_Toast.LENGTH_LONG).show();
                        } else {
                            Custom_Toast.makeText(getApplicationContext(), (ootbBridgeResult != null ? ootbBridgeResult.ErrorDescription : "Error generic"), Custom_Toast.LENGTH_LONG).show();
                        }
                    }
                    return null;
                }, null, null, useCrypto);
                satisUtils.createCrypto(featureData, this); //costruisco una chiave crittografica
                satisUtils.addParameterToPOST("clientLicenseId", licenseId);
                satisUtils.addParameterToPOST("sequenceNumber", "" + handshakeResponse.SequenceNumber);
                satisUtils.addParameterToPOST("userKeyId", "" + handshakeResponse.UserKeyId, useCrypto);
                satisUtils.addParameterToPOST("kAuth", "" + handshakeResponse.KAuth, useCrypto);
                satisUtils.executePOST();
            }
        });
    }

    /**
     * Static so the result callables can pass the activity explicitly; a null handshake or any
     * failure setting the text blanks all three fields, as in onCreate.
     */
    public static void showHandshakeData(SatispaySettingsActivity activity,SatispayHandshakeResponse handshakeResponse_){
        try {
            ((TextView) activity.findViewById(R.id.textSatisSetKMaster)).setText(handshakeResponse_.KMaster);
            ((TextView) activity.findViewById(R.id.textSatisSetUserKey)).setText(handshakeResponse_.UserKeyId);
            ((TextView) activity.findViewById(R.id.textSatisSetSequence)).setText(""+handshakeResponse_.SequenceNumber);
        }catch (Exception e){
            ((TextView) activity.findViewById(R.id.textSatisSetKMaster)).setText("");
            ((TextView) activity.findViewById(R.id.textSatisSetUserKey)).setText("");
            ((TextView) activity.findViewById(R.id.textSatisSetSequence)).setText("");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last request is still referenced, so only that one is released here.
        if(satisUtils!=null)
            satisUtils.destroy();
    }
    /**
     * Closes the screen without saving and without hiding the keyboard; the View argument is not
     * used.
     */
    public void cancelIva(View view) {
        finish(); //chiude l'activity corrente
    }
}

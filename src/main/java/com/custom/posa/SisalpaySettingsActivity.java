/*
 * Settings screen for linking this device to the Sisalpay service and saving its server URL.
 * onCreate reads the license id and a crypto key from SecureKeyClass, shows the derived device id
 * and the stored server URL, and wires three controls. OK persists the edited URL through
 * DbManager and closes; Cancel just closes. The init control builds a SisalUtils POST to the
 * server's LinkDevice endpoint. Its callback reads the HTTP status and body back from the
 * sisalRequest field and shows a success, failure or communication-error dialog.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.SisalPay.SisalBaseResponse;
import com.custom.posa.dao.SisalPay.SisalLinkDeviceResponse;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import unnamed.InputChecks;
import unnamed.JsonUtils;

public class SisalpaySettingsActivity extends CudroidActivity {
    /**
     * Overwritten from StaticState.Impostazioni.sisalpayCrypto on each init click, so the initial
     * true only matters before the first click.
     */
    public boolean cryptoEnabled = true;
    public String licenseId;
    public String activationToken;
    public String cryptoKey;
    public SisalUtils sisalRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sisalpay_settings);

        licenseId = SecureKeyClass.getIDLic();
        // Key handed to SisalUtils.createCrypto when the link request is built.
        cryptoKey = SecureKeyClass.getFeatureDataField(106);

        ((TextView) findViewById(R.id.textSisalDeviceId)).setText("CUSTOM-"+licenseId);
        ((EditText) findViewById(R.id.editTextServer)).setText(StaticState.Impostazioni.sisalpayURLServer);

        ((Button) findViewById(R.id.dialogButtonCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((Button) findViewById(R.id.dialogButtonOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DbManager db = new DbManager();
                // Only the preference is written here; the
                // StaticState.Impostazioni.sisalpayURLServer field read by the init control is not
                // changed in this class.
                db.updatePreferences("sisalpayURLServer",((EditText) findViewById(R.id.editTextServer)).getText().toString());
                db.close();
                finish();
            }
        });

        ((TextView) findViewById(R.id.sisalpaySettingBtInit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //check token
                activationToken = InputChecks.isEmptyText((EditText) findViewById(R.id.editTextToken),"")?
                        StaticState.Impostazioni.satispayToken :
                        ((EditText) findViewById(R.id.editTextToken)).getText().toString();

                //check crypto status
                cryptoEnabled = StaticState.Impostazioni.sisalpayCrypto;

                //prepare the request
                sisalRequest = new SisalUtils(new ArrayList(), StaticState.Impostazioni.sisalpayURLServer + "LinkDevice", new Callable() {
                        @Override
                        public Object call() throws Exception {
                            // Success needs both HTTP 200 and a parsed body whose error code is 0.
                            // A null parse result or any non-zero error falls to the failure
                            // dialog.
                            if (sisalRequest.getStatusHTTP() == 200) {
                                // The body is parsed as SisalLinkDeviceResponse, but only getError
                                // from the base type is used.
                                SisalBaseResponse linkResult = (SisalLinkDeviceResponse) JsonUtils.parseJsonGson(sisalRequest.getMessageResult(), SisalLinkDeviceResponse.class);
                                if (linkResult != null && linkResult.getError() == 0) {
                                    //device activation success
                                    AlertDialog ad = new AlertDialog.Builder(SisalpaySettingsActivity.this).create();
                                    ad.setTitle(R.string.Informazione);
                                    ad.setMessage(getResources().getString(R.string.sisalpay_linkdevice_ok));
                                    // Every result dialog is non-cancelable and ignores outside
                                    // touches, so the user must press its single OK button.
                                    ad.setCancelable(false);
                                    ad.setCanceledOnTouchOutside(false);
                                    ad.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK), new NoOpClickListener());
                                    ad.show();

                                } else {
                                    //device activation failed
                                    AlertDialog ad = new AlertDialog.Builder(SisalpaySettingsActivity.this).create();
                                    ad.setTitle(R.string.Attenzione);
                                    ad.setMessage(getResources().getString(R.string.sisalpay_linkdevice_failed));
                                    ad.setCancelable(false);
                                    ad.setCanceledOnTouchOutside(false);
                                    ad.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK), new LinkFailedClickListener());
                                    ad.show();
                                }
                            } else {
                                //wrong communication with server
                                AlertDialog ad = new AlertDialog.Builder(SisalpaySettingsActivity.this).create();
                                ad.setTitle(R.string.Attenzione);
                                ad.setMessage(getResources().getString(R.string.WRONG_COMUNICATION));
                                ad.setCancelable(false);
                                ad.setCanceledOnTouchOutside(false);
                                ad.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK), new CommunicationErrorClickListener());
                                ad.show();
                            }
                            return null;
                        }
                    }, null, null, cryptoEnabled);

                {
                    // The crypto setup runs on every init click, whether or not cryptoEnabled is
                    // set.
                    sisalRequest.createCrypto(cryptoKey,SisalpaySettingsActivity.this);
                }

                //prepare parameters to send
                sisalRequest.addParameterToPOST("clientLicenseId", licenseId);
                // The device id is built the same way as the label set in onCreate, so the user
                // sees the value that is sent.
                sisalRequest.addParameterToPOST("deviceId", "CUSTOM-"+licenseId,cryptoEnabled);
                sisalRequest.addParameterToPOST("activationCode", activationToken,cryptoEnabled);
                //execute POST request
                sisalRequest.executePOST(SisalpaySettingsActivity.this);
            }
        });
    }

    /**
     * Closes the screen the same way as the Cancel button.
     */
    public void cancelIva(View view) {
        finish();
    }
}

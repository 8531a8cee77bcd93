/*
 * Settings screen for remote data transmission. It fills its fields and checkboxes from
 * StaticState.Impostazioni, writes each checkbox change to the preferences table at once, and
 * writes every field when OK is pressed. It also shows two counts: the local remote-spool queue
 * length read through DbManager, and a counter fetched by POST from serverUrl; it can also empty
 * the local queue. A connection check pings a host on a worker thread, then POSTs with the
 * credentials typed in the fields and writes the reply status into a TextView through
 * StatusLineCallback. Each DbManager is opened for one task and closed right after it.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.remotespool.PostRemoteUtils;
import com.custom.posa.remotespool.PrintManagerRemoteService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.http.HttpResponse;

public class RemoteServiceSettingsActivity extends CudroidActivity {

    public RemoteServiceSettingsActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(StaticState.isA5Display() ? R.layout.a5_activity_remotedata_settings : R.layout.activity_remotedata_settings);
        // serverUrl holds the base URL read from StaticState when the object was built, because
        // field initializers run before onCreate. Appending here makes both loadCount and
        // checkConnection POST to the counter endpoint: a base of "X/" becomes "X/getCounter.php".
        // No separator is added, so the stored base must end with one.
        serverUrl = serverUrl + "getCounter.php";

        // An empty or null stored user falls back to the licence ID from SecureKeyClass. That
        // fallback is only shown in the field and is stored only if OK is pressed, so loadCount
        // still sends the stored value until then.
        String lic_id_remote_data = StaticState.Impostazioni.RemoteDataAPIUser;
                    if(lic_id_remote_data == null || lic_id_remote_data.isEmpty())
                        lic_id_remote_data = SecureKeyClass.getIDLic();

        ((EditText) findViewById(R.id.editTextNomeUtente)).setText(lic_id_remote_data);
        ((EditText) findViewById(R.id.editTextPassword)).setText(StaticState.Impostazioni.RemoteDataAPIPassword);
        ((EditText) findViewById(R.id.editTextURLCustom)).setText(StaticState.Impostazioni.RemoteDataAPIURLServer);
        ((CheckBox)findViewById(R.id.checkBoxStampaSendDataEnable)).setChecked(StaticState.Impostazioni.RemoteDataAPITransmissionEnable);

        ((CheckBox)findViewById(R.id.checkBoxCloudDataEnable)).setChecked(StaticState.Impostazioni.RemoteBkCloudAuto);

        ((CheckBox)findViewById(R.id.check_box_barcode_reader)).setChecked(StaticState.Impostazioni.BarcodeIesAppEnable);

        ((EditText) findViewById(R.id.editTextFidelityCashRegisterCode)).setText(StaticState.Impostazioni.FidelityCashRegisterCode);

        ((EditText) findViewById(R.id.editTextRemoteDataIB)).setText(StaticState.Impostazioni.RemoteDataIB_desc);
        ((EditText) findViewById(R.id.editTextRemoteDataIBAN)).setText(StaticState.Impostazioni.RemoteDataIBAN_desc);
        ((EditText) findViewById(R.id.editTextRemoteDataBIC)).setText(StaticState.Impostazioni.RemoteDataBIC_desc);

        ((Button) findViewById(R.id.dialogButtonOK)).setOnClickListener(new View.OnClickListener() {
            // updatePreferences also sets the StaticState field of the same name, so user,
            // password, URL and fidelity code take effect at once, in memory as well.
            public void onClick(View view) {
                // Every field is written, including checkbox states that their listeners may
                // already have saved, so the table matches the form even when no box was toggled.
                DbManager dbManager = new DbManager();
                dbManager.updatePreferences("RemoteDataAPIUser", ((EditText) findViewById(R.id.editTextNomeUtente)).getText().toString());
                dbManager.updatePreferences("RemoteDataAPIPassword", ((EditText) findViewById(R.id.editTextPassword)).getText().toString());
                dbManager.updatePreferences("RemoteDataAPIURLServer", ((EditText) findViewById(R.id.editTextURLCustom)).getText().toString());
                dbManager.updatePreferences("RemoteDataAPITransmissionEnable", ((CheckBox) findViewById(R.id.checkBoxStampaSendDataEnable)).isChecked() ? "TRUE" : "FALSE");
                dbManager.updatePreferences("RemoteBkCloudAuto", ((CheckBox) findViewById(R.id.checkBoxCloudDataEnable)).isChecked() ? "TRUE" : "FALSE");
                dbManager.updatePreferences("FidelityCashRegisterCode", ((EditText) findViewById(R.id.editTextFidelityCashRegisterCode)).getText().toString());
                dbManager.updatePreferences("BarcodeIesAppEnable", ((CheckBox) findViewById(R.id.check_box_barcode_reader)).isChecked() ? "TRUE" : "FALSE");

                // The IB, IBAN and BIC descriptions are set in StaticState first and then stored
                // from those same fields, so memory and the table hold the same strings.
                StaticState.Impostazioni.RemoteDataIB_desc = ((EditText)findViewById(R.id.editTextRemoteDataIB)).getText().toString();
                StaticState.Impostazioni.RemoteDataIBAN_desc = ((EditText)findViewById(R.id.editTextRemoteDataIBAN)).getText().toString();
                StaticState.Impostazioni.RemoteDataBIC_desc = ((EditText)findViewById(R.id.editTextRemoteDataBIC)).getText().toString();
                dbManager.updatePreferences("RemoteDataIB_desc", StaticState.Impostazioni.RemoteDataIB_desc);
                dbManager.updatePreferences("RemoteDataIBAN_desc", StaticState.Impostazioni.RemoteDataIBAN_desc);
                dbManager.updatePreferences("RemoteDataBIC_desc", StaticState.Impostazioni.RemoteDataBIC_desc);

                dbManager.close();

                // The keyboard is hidden through the focused view's window token before closing;
                // with no focused view there is no token, and the step is skipped.
                View focusedView = getWindow().getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
                finish();
            }
        });

        ((Button) findViewById(R.id.dialogButtonCancel)).setOnClickListener(new View.OnClickListener() {
            // Cancel discards unsaved field edits, but checkbox changes already written by their
            // listeners stay saved.
            public void onClick(View view) {
                View focusedView = getWindow().getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
                finish();
            }
        });

        ((CheckBox) findViewById(R.id.checkBoxStampaSendDataEnable)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            // Runs only on later toggles, because the setChecked calls in onCreate happen before
            // this listener is attached, so filling the form writes nothing. Turning transmission
            // off also hides and unchecks the ticket box and stores RemoteDataSendTicket as FALSE,
            // so ticket sending cannot stay on while transmission is off.
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                DbManager dbManager = new DbManager();
                dbManager.updatePreferences("RemoteDataAPITransmissionEnable", ((CheckBox) findViewById(R.id.checkBoxStampaSendDataEnable)).isChecked() ? "TRUE" : "FALSE");
                dbManager.close();
                StaticState.Impostazioni.RemoteDataAPITransmissionEnable = ((CheckBox) findViewById(R.id.checkBoxStampaSendDataEnable)).isChecked();
                if (StaticState.Impostazioni.RemoteDataAPITransmissionEnable) {
                    ((CheckBox) findViewById(R.id.checkBoxStampaSendDataTicketEnable)).setVisibility(View.VISIBLE);
                } else {
                    ((CheckBox) findViewById(R.id.checkBoxStampaSendDataTicketEnable)).setVisibility(View.GONE);
                    ((CheckBox) findViewById(R.id.checkBoxStampaSendDataTicketEnable)).setChecked(false);
                    // This stores FALSE even when the ticket box was already unchecked and its own
                    // listener therefore did not fire.
                    DbManager dbManager2 = new DbManager();
                    dbManager2.updatePreferences("RemoteDataSendTicket", "FALSE");
                    dbManager2.close();
                    StaticState.Impostazioni.RemoteDataSendTicket = false;
                }
            }
        });

        ((CheckBox) findViewById(R.id.checkBoxCloudDataEnable)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            // The automatic cloud backup flag is saved and mirrored in StaticState on every
            // toggle, independently of the OK button.
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                DbManager dbManager = new DbManager();
                dbManager.updatePreferences("RemoteBkCloudAuto", ((CheckBox) findViewById(R.id.checkBoxCloudDataEnable)).isChecked() ? "TRUE" : "FALSE");
                dbManager.close();
                StaticState.Impostazioni.RemoteBkCloudAuto = ((CheckBox) findViewById(R.id.checkBoxCloudDataEnable)).isChecked();
            }
        });
        // Initial visibility mirrors the stored transmission flag, because the listener above runs
        // only on later changes; the saved ticket state is shown only while transmission is on.
        if (StaticState.Impostazioni.RemoteDataAPITransmissionEnable) {
            ((CheckBox) findViewById(R.id.checkBoxStampaSendDataTicketEnable)).setVisibility(View.VISIBLE);
            ((CheckBox) findViewById(R.id.checkBoxStampaSendDataTicketEnable)).setChecked(StaticState.Impostazioni.RemoteDataSendTicket);
        } else {
            ((CheckBox) findViewById(R.id.checkBoxStampaSendDataTicketEnable)).setVisibility(View.GONE);
            ((CheckBox) findViewById(R.id.checkBoxStampaSendDataTicketEnable)).setChecked(false);
        }
        ((CheckBox) findViewById(R.id.checkBoxStampaSendDataTicketEnable)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            // The ticket flag is persisted and mirrored on each toggle, including the
            // setChecked(false) made when transmission is turned off.
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                DbManager dbManager = new DbManager();
                dbManager.updatePreferences("RemoteDataSendTicket", ((CheckBox) findViewById(R.id.checkBoxStampaSendDataTicketEnable)).isChecked() ? "TRUE" : "FALSE");
                dbManager.close();
                StaticState.Impostazioni.RemoteDataSendTicket = ((CheckBox) findViewById(R.id.checkBoxStampaSendDataTicketEnable)).isChecked();
            }
        });
        final TextView refreshData = (TextView) findViewById(R.id.remoteDataSettingBtRefreshQueue);
        refreshData.setOnClickListener(new View.OnClickListener() {
            // Reads the local spool length from the database, then calls loadCount, whose
            // callbacks set the remote counter label.
            public void onClick(View view) {
                OpenProgressBar.open(RemoteServiceSettingsActivity.this);
                DbManager dbManager = new DbManager();
                int remoteSpoolListLength = dbManager.getRemoteSpoolLength();
                dbManager.close();
                ((TextView) findViewById(R.id.documentQueueLength)).setText("" + remoteSpoolListLength);
                loadCount();
                OpenProgressBar.close();
            }
        });
        ((TextView) findViewById(R.id.remoteDataSettingBtClearQueue)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                OpenProgressBar.open(RemoteServiceSettingsActivity.this);
                DbManager dbManager = new DbManager();
                // The length is read again after the virtual delete, so the label shows whatever
                // getRemoteSpoolLength still counts; the manager is closed only after that read.
                dbManager.virtualDeleteRemoteSpool();
                int remoteSpoolListLength = dbManager.getRemoteSpoolLength();
                ((TextView) findViewById(R.id.documentQueueLength)).setText("" + remoteSpoolListLength);
                dbManager.close();
                OpenProgressBar.close();
            }
        });
        ((TextView) findViewById(R.id.remoteDataSettingBtCheckConnection)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkConnection();
            }
        });
        ((CheckBox) findViewById(R.id.check_box_barcode_reader)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                DbManager dbManager = new DbManager();
                dbManager.updatePreferences("BarcodeIesAppEnable", ((CheckBox) findViewById(R.id.check_box_barcode_reader)).isChecked() ? "TRUE" : "FALSE");
                dbManager.close();
                StaticState.Impostazioni.BarcodeIesAppEnable = ((CheckBox) findViewById(R.id.check_box_barcode_reader)).isChecked();
            }
        });
        // Runs the refresh handler once at start so the queue length shows on open; that handler
        // also calls loadCount, and the thread started below calls it a second time.
        refreshData.performClick();
        findViewById(R.id.viewInfo).setOnLongClickListener(new View.OnLongClickListener() {
            // Shows the last remote service result message. The dialog cannot be cancelled by back
            // or by an outside touch, so only its button closes it; -1 is the value of
            // DialogInterface.BUTTON_POSITIVE.
            public boolean onLongClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(RemoteServiceSettingsActivity.this).create();
                alertDialog.setTitle(RemoteServiceSettingsActivity.this.getString(R.string.Informazioni));
                alertDialog.setMessage(PrintManagerRemoteService.lastRemoteServiceResultMessage);
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(-1, RemoteServiceSettingsActivity.this.getResources().getString(R.string.OK), new NoOpClickListener());
                alertDialog.show();
                return true;
            }
        });
        new Thread(new Runnable() {
            public void run() {
                loadCount();
            }
        }).start();
    }

    public void exitFromPage(View view) {
        finish();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses the stored credentials from StaticState, not the field text, so unsaved edits do not
     * affect this request. Base64 flag 2 is NO_WRAP, which keeps the header on one line: user "u"
     * and password "p" give "u:p" and then "Basic dTpw".
     */
    public void loadCount() {
        String credentials = String.format("%s:%s", new Object[]{StaticState.Impostazioni.RemoteDataAPIUser, StaticState.Impostazioni.RemoteDataAPIPassword});
        String authValue = "Basic " + Base64.encodeToString(credentials.getBytes(), 2);
        PostRemoteUtils postRemoteUtils = new PostRemoteUtils(this, this.serverUrl, new PostRemoteUtils.OnPostExecute() {
            // A true flag is the failure case, since onBackground returns true on error: the
            // counter is blanked and both labels greyed. Otherwise it shows activeCounter from
            // counterParams, which onBackground has just filled.
            public void onPostExecute(Boolean res, String msg, String url) {
                if (res.booleanValue()) {
                    ((TextView) RemoteServiceSettingsActivity.this.findViewById(R.id.documentCountLength)).setText("");
                    ((TextView) RemoteServiceSettingsActivity.this.findViewById(R.id.documentCountLength)).setTextColor(RemoteServiceSettingsActivity.this.getResources().getColor(R.color.grigioTastierino));
                    ((TextView) RemoteServiceSettingsActivity.this.findViewById(R.id.documentIndex)).setTextColor(RemoteServiceSettingsActivity.this.getResources().getColor(R.color.grigioTastierino));
                    return;
                }
                ((TextView) RemoteServiceSettingsActivity.this.findViewById(R.id.documentCountLength)).setText(RemoteServiceSettingsActivity.this.counterParams.activeCounter);
            }
        }, new PostRemoteUtils.OnBackground() {
            // Parses the reply into counterParams, the field shared with onPostExecute. A null
            // body or a Gson exception leaves errorFlag true, and counterParams keeps its previous
            // value.
            public Boolean onBackground(HttpResponse response, String jsonResponse) {
                boolean errorFlag = true;
                if (jsonResponse != null) {
                    try {
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        RemoteServiceSettingsActivity.this.counterParams = gson.fromJson(jsonResponse, Counter.class);
                        errorFlag = false;
                    } catch (Exception e) {
                    }
                }
                return Boolean.valueOf(errorFlag);
            }
        });
        postRemoteUtils.setBasicAuthValue(authValue);
        postRemoteUtils.executePOST();
    }

    /**
     * Initialized from StaticState at construction; onCreate turns it into the counter endpoint.
     */
    public String serverUrl = StaticState.Impostazioni.RemoteDataAPIURLServer;
    /**
     * Starts as an empty Counter, so onPostExecute has an object to read before any reply has been
     * parsed.
     */
    public Counter counterParams = new Counter();

    /**
     * Gson fills these fields by matching JSON keys to field names; among them, only activeCounter
     * is read here.
     */
    public class Counter {
        public String OCRCounter;
        public String activeCounter;
        public int errorCode;
        public String errorDesc;
        public String passiveCounter;

        public Counter() {
        }
    }

    public void checkConnection() {
        // The result view is cleared once here; every message below is appended to it, except the
        // no-network case, which replaces the text.
        TextView tv = findViewById(R.id.remoteDataSettingCheckConnectionResult);
        tv.setText("");

        // The ping runs on a thread of its own, so a click does not block the UI while it waits;
        // the result is shown on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                final boolean connected = isConnectingToInternet();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (connected) {
                            // Uses the text currently in the user and password fields, not the
                            // saved values, so credentials can be tested before pressing OK; the
                            // encoding is the same NO_WRAP Basic header as in loadCount.
                            String credentials = String.format("%s:%s", new Object[]{((EditText) findViewById(R.id.editTextNomeUtente)).getText().toString(), ((EditText) findViewById(R.id.editTextPassword)).getText().toString()});
                            String authValue = "Basic " + Base64.encodeToString(credentials.getBytes(), 2);
                            // StatusLineCallback writes the HTTP status line into the same view
                            // and reports failure when the reply has no body.
                            PostRemoteUtils postRemoteUtils = new PostRemoteUtils(RemoteServiceSettingsActivity.this, RemoteServiceSettingsActivity.this.serverUrl, new PostRemoteUtils.OnPostExecute() {
                                public void onPostExecute(Boolean error, String msg, String url) {
                                    // A true flag means failure and shows err2, otherwise ok; the
                                    // server message follows in both cases.
                                    if (error.booleanValue()) {
                                        tv.append(RemoteServiceSettingsActivity.this.getString(R.string.check_connection_err2) + "\n");
                                    } else {
                                        tv.append(RemoteServiceSettingsActivity.this.getString(R.string.check_connection_ok) + "\n");
                                    }

                                    tv.append(msg + "\n");
                                }
                            }, new StatusLineCallback(tv));
                            postRemoteUtils.setBasicAuthValue(authValue);
                            postRemoteUtils.executePOST();

                        } else {
                            // Reached when isConnectingToInternet failed, so no POST is attempted.
                            tv.setText(getString(R.string.check_connection_err1) + "\n");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Two checks: an active, connected network, then one ping whose exit code must be 0. waitFor
     * blocks until ping ends, which is why checkConnection calls this off the UI thread. Any
     * exception, a failed ping or no network returns false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isConnected())) {
            try {
                Process ipProcess = Runtime.getRuntime().exec("ping -c 1 www.google.com");
                int exitValue = ipProcess.waitFor();
                boolean reachable = (exitValue == 0);
                if (reachable) {
                    System.out.println("Internet access");
                    return reachable;
                }
            } catch (Exception e) {
            }

        }
        return false;
    }
}

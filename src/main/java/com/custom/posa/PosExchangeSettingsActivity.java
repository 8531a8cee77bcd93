/*
 * Settings screen for the POS amount exchange: it loads the values held in
 * StaticState.Impostazioni into the form, shows the panel that matches the chosen exchange mode,
 * and saves them back through DbManager and the Payments helper. Checkbox and text listeners keep
 * the enable boxes consistent with the fields, unchecking a box when its required values are
 * missing or malformed. The connector buttons drive PosConnector: start configuration saves the
 * form, then configures and starts the connector, while the EMV init and status buttons send
 * requests whose outcomes arrive later in the annotated callback methods, which post their dialogs
 * on the UI thread. StaticState.posPaxPayment is shared by all these paths to turn connector
 * results into text and to save or print them. Salva writes the mode, flags and address settings,
 * rebuilds StaticState.app2Payment for the enabled payment type and closes the screen.
 */
package com.custom.posa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import biz.dalvavio.posconnector.PosConnector;
import biz.dalvavio.posconnector.PosConnectorEmv;
import biz.dalvavio.posconnector.PosConnectorException;
import biz.dalvavio.posconnector.annotations.EmvGetStatusCompleted;
import biz.dalvavio.posconnector.annotations.EmvInitCompleted;
import biz.dalvavio.posconnector.annotations.StartupCompleted;
import biz.dalvavio.posconnector.common.Channel;
import biz.dalvavio.posconnector.common.ConfigurationResult;
import biz.dalvavio.posconnector.common.ConnectionType;
import biz.dalvavio.posconnector.common.OperationResult;
import biz.dalvavio.posconnector.common.ServiceInfo;
import biz.dalvavio.posconnector.common.ServiceStartupResult;
import biz.dalvavio.posconnector.common.ServiceType;
import biz.dalvavio.posconnector.common.StartupResult;
import biz.dalvavio.posconnector.common.TransportProtocol;
import biz.dalvavio.posconnector.emv.EmvGetStatusResult;
import biz.dalvavio.posconnector.emv.EmvInitResult;
import biz.dalvavio.posconnector.emv.EmvOperationResult;
import biz.dalvavio.posconnector.emv.EmvServiceInitResultCode;
import biz.dalvavio.posconnector.emv.EmvStatusCode;

import com.custom.PosExternal.PosExchangeResponse;
import com.custom.PosExternal.PosExternal;
import com.custom.android.app2pay.App2Pay;
import com.custom.android.app2pay.CustomService;
import com.custom.posa.Database.DbManager;
import com.custom.posa.payments.Payments;
import com.custom.posa.payments.dao.PosConnectorAction;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PosExchangeSettingsActivity extends CudroidActivity  {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Dismissed by onEmvInitCompleted on the UI thread before the init result dialog is shown.
     */
    public Dialog progressDialog;

    /**
     * Raw list of text lines for the service info dialog; the service info button replaces it with
     * a new list on each click and adds three lines per service.
     */
    public ArrayList servicesInfoLines = new ArrayList();

    /**
     * Builds the whole form in one pass: it chooses the layout, fills every spinner and field from
     * StaticState.Impostazioni, then attaches the listeners. For each checkbox, whether its value
     * is loaded before or after its listener is attached decides whether loading runs that
     * listener's checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        int layout_xml;
        int spinner_layout_xml;

        // A5 displays get their own screen layout and spinner row layout; every spinner below uses
        // the row layout picked here.
        if (StaticState.isA5Display()) {
            layout_xml = R.layout.a5_activity_settings_pos_exchange;
            spinner_layout_xml = R.layout.a5_spinner_item;
        }
        else {
            layout_xml = R.layout.activity_settings_pos_exchange;
            spinner_layout_xml = R.layout.spinner_item;
        }

        setContentView(layout_xml);

        // A fresh Payments helper is stored in StaticState so that the button handlers and the
        // connector callbacks below work with the same instance until start configuration replaces
        // it.
        StaticState.posPaxPayment =  new Payments();

        // Spinner entries are keyed by their index as text, "0", "1" and so on, so a stored
        // position such as PosExchangeMode selects the entry at that index of the resource array.
        LinkedHashMap<String, String> pos_exchange_array = new LinkedHashMap<>();
        String[] modings =  getResources().getStringArray(R.array.pos_exchange_mode);
        for(int i = 0; i < modings.length; i++)
            pos_exchange_array.put(Integer.toString(i), modings[i]);

        // Protects the selection below from a mode the array does not offer: a stored mode of 2
        // with only two entries falls back to 0.
        if ((StaticState.Impostazioni.PosExchangeMode > 1) && (pos_exchange_array.size() < 3))
            StaticState.Impostazioni.PosExchangeMode = 0;
        Spinner modeSpinner = findViewById(R.id.spinner_pos_exchange_mode);
        modeSpinner.setAdapter(new KeyValueSpinnerAdapter(PosExchangeSettingsActivity.this, spinner_layout_xml, pos_exchange_array));
        ((Spinner) findViewById(R.id.spinner_pos_exchange_mode))
        .setOnItemSelectedListener(
        new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Positions 0, 2 and 3 start from the same base, with the custompay and connector
                // panels hidden, the custom panel shown and the connector box unchecked; the
                // branches below then adjust it for each mode.
                if ((position == 0) || (position == 2) || (position == 3)) { // custom, custom pax pos or custom pax

                    findViewById(R.id.body_settings_pos_exchange_custompay).setVisibility(View.GONE);

                    findViewById(R.id.body_settings_pos_exchange_pax).setVisibility(View.GONE);

                    findViewById(R.id.body_settings_pos_exchange_custom).setVisibility(View.VISIBLE);

                    findViewById(R.id.body_settings_pos_exchange_connector).setVisibility(View.GONE);

                    ((CheckBox) findViewById(R.id.cbAbilitaPosConnector)).setChecked(false);

                    // Mode 2 also shows the user copy option and reloads its box from Print2Copy,
                    // so an unsaved change to that box is lost when the mode changes.
                    if (position == 2) { // custom pax
                        findViewById(R.id.userCopy).setVisibility(View.VISIBLE);
                        findViewById(R.id.body_settings_pos_exchange_pax).setVisibility(View.GONE);
                        ((CheckBox) findViewById(R.id.cbAbilitaUserCopy)).setChecked(StaticState.Impostazioni.Print2Copy);
                    }
                    else if(position == 3){ // custom pax pos
                        // Mode 3 replaces the custom panel with the pax panel, so it ends with
                        // only the pax panel visible.
                        findViewById(R.id.body_settings_pos_exchange_connector).setVisibility(View.GONE);
                        findViewById(R.id.body_settings_pos_exchange_custom).setVisibility(View.GONE);
                        findViewById(R.id.body_settings_pos_exchange_pax).setVisibility(View.VISIBLE);
                    }
                    else
                        findViewById(R.id.body_settings_pos_exchange_pax).setVisibility(View.GONE);
                }

                else if (position == 1) { // custompay

                    // Mode 1 shows the custompay panel, hides the connector, custom and pax
                    // panels, and unchecks both the exchange box and the connector box so neither
                    // carries over from another mode.
                    findViewById(R.id.body_settings_pos_exchange_connector).setVisibility(View.GONE);
                    findViewById(R.id.body_settings_pos_exchange_custom).setVisibility(View.GONE);

                    findViewById(R.id.body_settings_pos_exchange_custompay).setVisibility(View.VISIBLE);

                    ((CheckBox) findViewById(R.id.cbAbilitaPos)).setChecked(false);
                    ((CheckBox)findViewById(R.id.cbAbilitaPosConnector)).setChecked(false);

                    findViewById(R.id.body_settings_pos_exchange_pax).setVisibility(View.GONE);
                }

                // Stored at once, not only on save: the connector box listener, start
                // configuration and customSave read this value to decide which checks and which
                // mode apply.
                StaticState.Impostazioni.PosExchangeMode = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Spinner spinner = findViewById(R.id.spinner_pos_exchange_mode);
        // Set after the listener is attached so that the listener arranges the panels for the
        // stored mode.
        spinner.setSelection(StaticState.Impostazioni.PosExchangeMode);

        ((CheckBox) findViewById(R.id.cbAbilitaPos)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                Pattern MY_PATTERN = Pattern.compile("(\\b25[0-5]|\\b2[0-4][0-9]|\\b[01]?[0-9][0-9]?)(\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)){3}");
                Matcher mather = MY_PATTERN.matcher(((TextView) findViewById(R.id.et_ip)).getText().toString());
                boolean ipaddresok = mather.matches();

                // The check applies only while the box is being checked; the setChecked(false)
                // below re-enters this listener with isChecked false, which skips the check,
                // unlocks the IP and port fields and disables the test button.
                if (isChecked && (((TextView) findViewById(R.id.et_ip)).getText().toString().isEmpty() ||
                        ((TextView) findViewById(R.id.et_port)).getText().toString().isEmpty() || !ipaddresok)) {
                    CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this,
                            R.string.pos_exchange_parameter_error);
                    ((CheckBox) findViewById(R.id.cbAbilitaPos)).setChecked(false);
                    // Stops here so the fields stay as the re-entrant unchecked call left them.
                    return;
                }

                ((TextView) findViewById(R.id.et_ip)).setEnabled(!isChecked);
                ((TextView) findViewById(R.id.et_port)).setEnabled(!isChecked);
                ((TextView) findViewById(R.id.bt_conn_test)).setEnabled(isChecked);
            }
        });

        ((TextView) findViewById(R.id.et_ip)).setText(StaticState.Impostazioni.IP_Scambio_Importo);
        ((TextView) findViewById(R.id.et_port)).setText(StaticState.Impostazioni.Port_Scambio_Importo);

        // The IP and port fields are filled just above because checking this box fires the
        // validating listener; if the stored values are empty or not a valid address, the box is
        // unchecked again and an error dialog appears. Modes other than 0 and 2 leave the box
        // unchecked.
        if (StaticState.Impostazioni.PosExchangeMode==0)
            ((CheckBox) findViewById(R.id.cbAbilitaPos)).setChecked(StaticState.Impostazioni.Enable_Scambio_Importo);
        else if (StaticState.Impostazioni.PosExchangeMode==2)
            ((CheckBox) findViewById(R.id.cbAbilitaPos)).setChecked(StaticState.Impostazioni.Enable_Scambio_Importo_Pax);

        ((CheckBox) findViewById(R.id.cbAbilitaUserCopy)).setChecked(StaticState.Impostazioni.Print2Copy);

        // Log level positions map to the custom_log_levels array by index, using the same
        // index-keyed scheme as the mode spinner.
        LinkedHashMap<String, String> ll_array = new LinkedHashMap<>();
        String[] ll =  getResources().getStringArray(R.array.custom_log_levels);
        for(int i = 0; i < ll.length; i++)
            ll_array.put(Integer.toString(i), ll[i]);
        Spinner spinnerll = findViewById(R.id.spinnerLogLevel);
        spinnerll.setAdapter(new KeyValueSpinnerAdapter(PosExchangeSettingsActivity.this, spinner_layout_xml, ll_array));
        ((Spinner) findViewById(R.id.spinnerLogLevel)).setSelection(StaticState.Impostazioni.PosExchangeLogLevel);

        ((CheckBox) findViewById(R.id.cbAbilitaLogPos)).setChecked(StaticState.Impostazioni.PosExchangeLogEnabled);

        ((CheckBox) findViewById(R.id.cbAbilitaDoppiaCopia)).setChecked(StaticState.Impostazioni.customPaxDoppiaCopia);

        ((CheckBox) findViewById(R.id.cbAbilitaPax)).setChecked(StaticState.Impostazioni.customPaxPosConnectorEnable);

        ((CheckBox) findViewById(R.id.cbAbilitaCpay)).setChecked(StaticState.Impostazioni.customPayPosConnectorEnable);

        ((CheckBox) findViewById(R.id.cbAbilitaPosConnector)).setChecked(
                StaticState.Impostazioni.PosConnectorEnableScambioImporto);

        ((CheckBox) findViewById(R.id.cbAbilitaPosConnector)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            // Attached only after the box was loaded from PosConnectorEnableScambioImporto, so
            // loading a checked value does not run this check.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                int exchangeMode = StaticState.Impostazioni.PosExchangeMode;
                String serviceName = ((TextView) findViewById(R.id.et_pos_service_name)).getText().toString();
                String terminalId = ((TextView) findViewById(R.id.et_pos_terminalid)).getText().toString();
                String profilePersonalizationFile = ((EditText) findViewById(R.id.et_personalization_profile_connector)).getText().toString();
                String gtIp = ((EditText)findViewById(R.id.pos_ip_gt)).getText().toString();
                String gtPort = ((EditText)findViewById(R.id.pos_port_gt)).getText().toString();
                String gtId = ((EditText)findViewById(R.id.pos_id_gt)).getText().toString();
                String tlsCert = ((EditText)findViewById(R.id.pos_tlscert_gt)).getText().toString();

                // Only in mode 1, and only while the box is being checked, all seven fields must
                // be non-empty. With an empty TLS certificate, for example, the box is unchecked
                // again; that re-enters this listener with isChecked false, so no second alert is
                // shown.
                if ((exchangeMode == 1) && isChecked && (serviceName.isEmpty() || terminalId.isEmpty() || gtIp.isEmpty() || gtPort.isEmpty() || profilePersonalizationFile.isEmpty() || gtId.isEmpty() || tlsCert.isEmpty())){
                    ((CheckBox)findViewById(R.id.cbAbilitaPosConnector)).setChecked(false);
                    DismissSettingsPopup dismissSettingsPopup = new DismissSettingsPopup ();
                    CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, getString(R.string.pos_exchange_sett),
                            getString(R.string.ricarica_setting_alert), getResources().getString(R.string.chiudi), dismissSettingsPopup);
                }
            }
        });


        ((EditText) findViewById(R.id.et_pos_service_name)).setText(StaticState.Impostazioni.PosServiceName);
        ((EditText) findViewById(R.id.et_pos_service_name)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // Clearing the service name unchecks the connector box. Typing a name back does not
            // check it again: the user must re-enable it, which runs the mode 1 field check once
            // more.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String serviceName = ((EditText) findViewById(R.id.et_pos_service_name)).getText().toString();
                if(serviceName.isEmpty())
                    ((CheckBox)findViewById(R.id.cbAbilitaPosConnector)).setChecked(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((TextView) findViewById(R.id.et_ip_pos_connector)).setText(StaticState.Impostazioni.PosIp);
        ((TextView) findViewById(R.id.et_port_pos_connector)).setText(StaticState.Impostazioni.PosPort);
        ((EditText) findViewById(R.id.et_pos_terminalid)).setText(StaticState.Impostazioni.PosTerminalId);
        ((EditText) findViewById(R.id.et_pos_terminalid)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // Same rule as for the service name: an empty terminal ID unchecks the connector box.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String terminalId = ((EditText) findViewById(R.id.et_pos_terminalid)).getText().toString();
                if(terminalId.isEmpty())
                    ((CheckBox)findViewById(R.id.cbAbilitaPosConnector)).setChecked(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((CheckBox) findViewById(R.id.posForceAsReady)).setChecked(StaticState.Impostazioni.PosForceAsReady);
        ((CheckBox) findViewById(R.id.pos_terminal_handler_layout)).setChecked(StaticState.Impostazioni.PosGTActive);
        ((EditText) findViewById(R.id.et_personalization_profile_connector)).setText(StaticState.Impostazioni.PosPersonalizationProfile);
        ((EditText) findViewById(R.id.et_personalization_profile_connector)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // An empty personalization profile also unchecks the connector box.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String profileFile = ((EditText) findViewById(R.id.et_personalization_profile_connector)).getText().toString();
                if(profileFile.isEmpty())
                    ((CheckBox)findViewById(R.id.cbAbilitaPosConnector)).setChecked(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The terminal handler settings start visible only when PosGTActive is set; otherwise they
        // keep the layout's initial visibility until the handler box listener changes it.
        if(StaticState.Impostazioni.PosGTActive) {
            ((RelativeLayout) findViewById(R.id.configurationPosTerminalHandlerLayout)).setVisibility(View.VISIBLE);
        }
        ((EditText)findViewById(R.id.pos_ip_gt)).setText(StaticState.Impostazioni.PosIpGT);
        ((EditText)findViewById(R.id.pos_ip_gt)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // Each terminal handler field follows the same rule: once it is empty the connector
            // box is unchecked, even when the handler box is off.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String gtIp = ((EditText)findViewById(R.id.pos_ip_gt)).getText().toString();
                if(gtIp.isEmpty())
                    ((CheckBox)findViewById(R.id.cbAbilitaPosConnector)).setChecked(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText)findViewById(R.id.pos_port_gt)).setText(StaticState.Impostazioni.PosTcpPortGT);
        ((EditText)findViewById(R.id.pos_port_gt)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // An empty handler port unchecks the connector box, as the handler IP does.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String gtPort = ((EditText)findViewById(R.id.pos_port_gt)).getText().toString();
                if(gtPort.isEmpty())
                    ((CheckBox)findViewById(R.id.cbAbilitaPosConnector)).setChecked(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ((EditText)findViewById(R.id.pos_id_gt)).setText(StaticState.Impostazioni.PosIdGT);
        ((EditText)findViewById(R.id.pos_id_gt)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // An empty handler ID unchecks the connector box.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String gtId = ((EditText)findViewById(R.id.pos_id_gt)).getText().toString();
                if(gtId.isEmpty())
                    ((CheckBox)findViewById(R.id.cbAbilitaPosConnector)).setChecked(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText)findViewById(R.id.pos_tlscert_gt)).setText(StaticState.Impostazioni.PosIdTlsCert);
        ((EditText)findViewById(R.id.pos_tlscert_gt)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // An empty TLS certificate unchecks the connector box.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String idTlsCert = ((EditText)findViewById(R.id.pos_tlscert_gt)).getText().toString();
                if(idTlsCert.isEmpty())
                    ((CheckBox)findViewById(R.id.cbAbilitaPosConnector)).setChecked(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((CheckBox)findViewById(R.id.pos_ignore_connection_params)).setChecked(StaticState.Impostazioni.PosIgnoreConnParams);
        // Channel positions follow the pos_connector_channel array; start configuration turns the
        // selected position into a Channel through getChannel.
        LinkedHashMap<String, String> pos_chanell_array = new LinkedHashMap<>();
        String[] pos_chanell_type =  getResources().getStringArray(R.array.pos_connector_channel);
        for(int i = 0; i < pos_chanell_type.length; i++)
            pos_chanell_array.put(Integer.toString(i), pos_chanell_type[i]);

        Spinner spinner_channel = findViewById(R.id.spinnerPosChannelLayout);
        spinner_channel.setAdapter(new KeyValueSpinnerAdapter(PosExchangeSettingsActivity.this, spinner_layout_xml, pos_chanell_array));
        ((Spinner) findViewById(R.id.spinnerPosChannelLayout))
                .setOnItemSelectedListener(
                        new Spinner.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                                // Position 0 shows the Ethernet address fields and position 1
                                // hides them; any other position leaves them as they were.
                                if(position == 0){
                                    ((RelativeLayout) findViewById(R.id.configurationPosEthernetLayout)).setVisibility(View.VISIBLE);
                                }
                                else if (position == 1){
                                    ((RelativeLayout) findViewById(R.id.configurationPosEthernetLayout)).setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
        ((Spinner) findViewById(R.id.spinnerPosChannelLayout)).setSelection(StaticState.Impostazioni.PosChannelPosition);

        // Service type position 1 is tied to the terminal handler: the listener below forces the
        // handler box on when that type is selected.
        LinkedHashMap<String, String> pos_service_type_array = new LinkedHashMap<>();
        String[] pos_service_type =  getResources().getStringArray(R.array.pos_connectory_servicetype);
        for(int i = 0; i < pos_service_type.length; i++)
            pos_service_type_array.put(Integer.toString(i), pos_service_type[i]);
        Spinner spinner_service_type = findViewById(R.id.spinnerPosServiceType);
        spinner_service_type.setAdapter(new KeyValueSpinnerAdapter(PosExchangeSettingsActivity.this, spinner_layout_xml, pos_service_type_array));
        ((Spinner) findViewById(R.id.spinnerPosServiceType))
                .setOnItemSelectedListener(
                        new Spinner.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                // This only forces the handler box on; choosing another type later
                                // does not uncheck it.
                                if(position == 1){
                                    ((CheckBox)findViewById(R.id.pos_terminal_handler_layout)).setChecked(true);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
        ((Spinner) findViewById(R.id.spinnerPosServiceType)).setSelection(StaticState.Impostazioni.PosServiceTypePosition);
        ((CheckBox) findViewById(R.id.pos_terminal_handler_layout)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Read from the spinner on each change, so the lock follows the current service
                // type selection.
                boolean servicTypeSelected = ((Spinner) findViewById(R.id.spinnerPosServiceType)).getSelectedItemPosition() == 1;

                // With service type 1 selected, unchecking is undone: setChecked(true) re-enters
                // this listener with b true and keeps the settings visible. With any other type,
                // unchecking hides the handler settings.
                if(b || servicTypeSelected) {
                    ((CheckBox) findViewById(R.id.pos_terminal_handler_layout)).setChecked(true);
                    ((RelativeLayout) findViewById(R.id.configurationPosTerminalHandlerLayout)).setVisibility(View.VISIBLE);
                }
                else
                    ((RelativeLayout) findViewById(R.id.configurationPosTerminalHandlerLayout)).setVisibility(View.GONE);
            }
        });
        // The transport protocol and connection type spinners have no listeners; their positions
        // are read only when configuring and saving.
        LinkedHashMap<String, String> pos_transport_protocol_array = new LinkedHashMap<>();
        String[] pos_transport_protocol =  getResources().getStringArray(R.array.pos_connector_transport_protocol);
        for(int i = 0; i < pos_transport_protocol.length; i++)
            pos_transport_protocol_array.put(Integer.toString(i), pos_transport_protocol[i]);
        ((Spinner)findViewById(R.id.spinner_pos_transportprotocol_gt)).setAdapter(new KeyValueSpinnerAdapter(PosExchangeSettingsActivity.this, spinner_layout_xml, pos_transport_protocol_array));
        ((Spinner)findViewById(R.id.spinner_pos_transportprotocol_gt)).setSelection(StaticState.Impostazioni.PosTransportPrtlPosition);

        LinkedHashMap<String, String> pos_connection_type_array = new LinkedHashMap<>();
        String[] pos_connection_type =  getResources().getStringArray(R.array.pos_connector_connectiontype);
        for(int i = 0; i < pos_connection_type.length; i++)
            pos_connection_type_array.put(Integer.toString(i), pos_connection_type[i]);
        ((Spinner)findViewById(R.id.spinner_pos_connectiontype_gt)).setAdapter(new KeyValueSpinnerAdapter(PosExchangeSettingsActivity.this, spinner_layout_xml, pos_connection_type_array));
        ((Spinner)findViewById(R.id.spinner_pos_connectiontype_gt)).setSelection(StaticState.Impostazioni.PosConnectionTypePosition);

        ((TextView) findViewById(R.id.startConfBtn)).setOnClickListener(new View.OnClickListener() {
            // Start configuration checks the mode 1 fields, saves the form, then configures the
            // connector and starts it. Each failing step ends in a dialog; an accepted startup
            // ends with no dialog here.
            @Override
            public void onClick(View view) {

                int exchangeMode = StaticState.Impostazioni.PosExchangeMode;
                String serviceName = ((TextView) findViewById(R.id.et_pos_service_name)).getText().toString();
                String terminalId = ((TextView) findViewById(R.id.et_pos_terminalid)).getText().toString();
                String profilePersonalizationFile = ((EditText) findViewById(R.id.et_personalization_profile_connector)).getText().toString();
                String gtIp = ((EditText)findViewById(R.id.pos_ip_gt)).getText().toString();
                String gtPort = ((EditText)findViewById(R.id.pos_port_gt)).getText().toString();
                String gtId = ((EditText)findViewById(R.id.pos_id_gt)).getText().toString();
                String tlsCert = ((EditText)findViewById(R.id.pos_tlscert_gt)).getText().toString();

                // The same seven-field check as the connector box listener, but applied whether or
                // not that box is checked.
                if ((exchangeMode == 1) && (serviceName.isEmpty() || terminalId.isEmpty() || gtIp.isEmpty() || gtPort.isEmpty() || profilePersonalizationFile.isEmpty() || gtId.isEmpty() || tlsCert.isEmpty())){
                    DismissAlertPopup dismissAlertPopup = new DismissAlertPopup();
                    CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, getString(R.string.pos_exchange_sett),
                            getString(R.string.ricarica_setting_alert), getResources().getString(R.string.chiudi), dismissAlertPopup);
                }
                else {
                    // A new helper is created and resetPosConfig is called on it; customSave then
                    // writes the current form through it before the connector is configured.
                    StaticState.posPaxPayment = new Payments();
                    StaticState.posPaxPayment.resetPosConfig();
                    customSave();

                    // PosConnector is used through getInstance, so the configuration done here,
                    // the service lookups in the other buttons and the registrations all share one
                    // connector.
                    PosConnector posConnector = PosConnector.getInstance();
                    posConnector.getAPIVersion();
                    posConnector.getConnectorVersion();

                    String serviceNameStr = ((EditText) findViewById(R.id.et_pos_service_name)).getText().toString();

                    // The Payments helper turns spinner positions into connector enum values, here
                    // and for the channel, transport protocol and connection type.
                    ServiceType testoTipoServizio = StaticState.posPaxPayment.getType(((Spinner) findViewById(R.id.spinnerPosServiceType)).getSelectedItemPosition());

                    String terminalIDStr = ((EditText) findViewById(R.id.et_pos_terminalid)).getText().toString();

                    Channel testoChannel = StaticState.posPaxPayment.getChannel(((Spinner) findViewById(R.id.spinnerPosChannelLayout)).getSelectedItemPosition());

                    boolean forceAsReadyBoolean = ((CheckBox) findViewById(R.id.posForceAsReady)).isChecked();

                    String personalizationProfile = ((EditText) findViewById(R.id.et_personalization_profile_connector)).getText().toString();

                    // Defaults for non-Ethernet channels are an empty IP and port "0"; only the
                    // ETHERNET channel reads the address fields, even if they hold text.
                    String ipStr = "";
                    String tcpPortStr = "0";

                    if (testoChannel == Channel.ETHERNET) {
                        ipStr = ((EditText) findViewById(R.id.et_ip_pos_connector)).getText().toString();
                        tcpPortStr = ((EditText) findViewById(R.id.et_port_pos_connector)).getText().toString();
                    }

                    boolean terminalHandlerLayout = ((CheckBox) findViewById(R.id.pos_terminal_handler_layout)).isChecked();
                    // Defaults used when the terminal handler box is off: empty IP and ID, port
                    // "0", TransportProtocol.NONE, ConnectionType.TCP and connection parameters
                    // not ignored. The TLS certificate on the next lines is read either way.
                    String terminalHandlerIp = "";
                    String terminalHandlerTcpPort = "0";
                    String terminalHandlerId = "";
                    TransportProtocol transportProtocols = TransportProtocol.NONE;
                    ConnectionType connectionType = ConnectionType.TCP;
                    String tlsCertGt = ((EditText) findViewById(R.id.pos_tlscert_gt)).getText().toString();
                    boolean ignoreConnParams = false;
                    if(terminalHandlerLayout) {
                        terminalHandlerIp = ((EditText) findViewById(R.id.pos_ip_gt)).getText().toString();
                        terminalHandlerTcpPort = ((EditText) findViewById(R.id.pos_port_gt)).getText().toString();
                        terminalHandlerId = ((EditText) findViewById(R.id.pos_id_gt)).getText().toString();
                        transportProtocols = StaticState.posPaxPayment.getTrasportPortocol(((Spinner)findViewById(R.id.spinner_pos_transportprotocol_gt)).getSelectedItemPosition());
                        connectionType = StaticState.posPaxPayment.getConnectionType(((Spinner)findViewById(R.id.spinner_pos_connectiontype_gt)).getSelectedItemPosition());
                        ignoreConnParams = ((CheckBox)findViewById(R.id.pos_ignore_connection_params)).isChecked();
                    }
                    // All sixteen values go into one JSON configuration string, in the order
                    // getConfigurationJSON expects.
                    String configurationStr = StaticState.posPaxPayment.getConfigurationJSON(serviceNameStr, testoTipoServizio, terminalIDStr, testoChannel, forceAsReadyBoolean, personalizationProfile, ipStr, tcpPortStr, terminalHandlerLayout, terminalHandlerIp, terminalHandlerTcpPort,terminalHandlerId, transportProtocols, connectionType, tlsCertGt, ignoreConnParams);
                    try {
                        // The connector log folder under Costanti.external_path is created if it
                        // is missing; if mkdirs fails, the thrown exception lands in the catch
                        // below and the generic error dialog is shown, so configure is never
                        // reached.
                        File file = new File(Costanti.external_path + "/posa_dalvavio_log");
                        if (!file.exists()) {
                            boolean result;
                            result = file.mkdirs(); // Sto provando a creare la directory
                            if (!result){
                                throw new Exception("Impossibile creare la cartella del backup");
                            }
                        }
                        // The log path is overridden before configure runs.
                        posConnector.overrideLogPath(new File(Costanti.external_path + "/posa_dalvavio_log"));
                        ConfigurationResult configurationResult = posConnector.configure(configurationStr);

                        // Registers this activity so the connector can deliver its results to the
                        // annotated methods below, such as onStartupComplete after startup.
                        posConnector.register(PosExchangeSettingsActivity.this);
                        String configurationResultStr = StaticState.posPaxPayment.getConfigurationResultStr(configurationResult);
                        // Only a CONFIGURED result goes on to startup; any other result is shown
                        // as text in a dialog.
                        if (configurationResult == ConfigurationResult.CONFIGURED) {
                            OperationResult startupResult = posConnector.startup();
                            String operationResultStr = StaticState.posPaxPayment.getOperationResultStr(startupResult);
                            // ACCEPTED means startup is under way: the method returns without a
                            // dialog and the outcome arrives in onStartupComplete. Any other
                            // result is shown, and the click ends there.
                            if (startupResult != OperationResult.ACCEPTED) {
                                //gestione del flusso in caso di operationResult diverso da ACCEPTED
                                DismissStartupRejectedPopup dismissStartupRejectedPopup = new DismissStartupRejectedPopup();
                                CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, PosExchangeSettingsActivity.this.getString(R.string.pos_connector_title),
                                        operationResultStr, PosExchangeSettingsActivity.this.getResources().getString(R.string.chiudi), dismissStartupRejectedPopup);
                                return;
                            }
                            return;
                        }
                        DismissConfigureResultPopup dismissConfigureResultPopup = new DismissConfigureResultPopup();
                        CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, PosExchangeSettingsActivity.this.getString(R.string.pos_connector_title),
                                configurationResultStr, PosExchangeSettingsActivity.this.getResources().getString(R.string.chiudi), dismissConfigureResultPopup);
                    } catch (Exception e) {
                        // Any exception from folder creation, configure, register or startup ends
                        // in one generic error dialog, which does not show the exception's text.
                        CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, PosExchangeSettingsActivity.this.getString(R.string.pos_connector_title),
                                "Errore generico", PosExchangeSettingsActivity.this.getResources().getString(R.string.chiudi), new ClosePopupButtonListener());
                    }
                }
            }
        });

        ((TextView) findViewById(R.id.serviceInfoBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Replaced on each click so that repeated clicks do not append to the previous
                // list.
                servicesInfoLines = new ArrayList();
                try {
                    // Three lines are added for each service: name, terminal ID and GT ID. Two
                    // services give six lines.
                    List<ServiceInfo> servicesInfo = PosConnector.getInstance().getServicesInfo();
                    for (int i = 0; i < servicesInfo.size(); i++) {
                        ServiceInfo serviceInfo = servicesInfo.get(i);
                        servicesInfoLines.add("Name: " + serviceInfo.getName());
                        servicesInfoLines.add("TerminalId: " + serviceInfo.getTerminalId());
                        servicesInfoLines.add("GTId: " + serviceInfo.getGtId());
                    }

                    String serviceInfoStr = "";
                    for (int j = 0; j < servicesInfoLines.size(); j++) {
                        // Each line is followed by the system line separator, the last one
                        // included.
                        serviceInfoStr = serviceInfoStr + ((String) servicesInfoLines.get(j)) + System.getProperty("line.separator");
                    }
                    CloseDialogButtonListener closeDialogButtonListener = new CloseDialogButtonListener();
                    CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, PosExchangeSettingsActivity.this.getString(R.string.pos_connector_title),
                            serviceInfoStr, PosExchangeSettingsActivity.this.getResources().getString(R.string.chiudi), closeDialogButtonListener);
                } catch (Exception e) {
                    // Any exception while reading the services is reported with the
                    // no-active-service message instead of the exception text.
                    DismissNoServicePopup dismissNoServicePopup = new DismissNoServicePopup();
                    CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, PosExchangeSettingsActivity.this.getString(R.string.pos_connector_title),
                            PosExchangeSettingsActivity.this.getString(R.string.pos_connector_noserviceactive), PosExchangeSettingsActivity.this.getResources().getString(R.string.chiudi), dismissNoServicePopup);
                }
            }
        });

        ((TextView) findViewById(R.id.startupServiceBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The EMV service is looked up by PosServiceName from the settings, not by the
                    // text currently in the field, so an unsaved edit is not used.
                    PosConnectorEmv serviceEmv = PosConnector.getInstance().getServiceEmv(StaticState.Impostazioni.PosServiceName);
                    serviceEmv.register(PosExchangeSettingsActivity.this);
                    // init(true) only starts initialisation; ACCEPTED means the request was taken,
                    // and the final outcome arrives in onEmvInitCompleted.
                    EmvOperationResult operationResult = serviceEmv.init(true);
                    String operationResutlStr = StaticState.posPaxPayment.getOperationEmvResultStr(operationResult);
                    if (operationResult != EmvOperationResult.ACCEPTED) {
                        //gestione del flusso in caso di operationResult diverso da ACCEPTED
                        DismissEmvInitRejectedPopup dismissEmvInitRejectedPopup = new DismissEmvInitRejectedPopup();
                        CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, PosExchangeSettingsActivity.this.getString(R.string.pos_connector_title),
                                operationResutlStr, PosExchangeSettingsActivity.this.getResources().getString(R.string.chiudi), dismissEmvInitRejectedPopup);
                        return;
                    }
                    // In the accepted case a notice is shown with an ExchangeDialogShareListener
                    // bound to this activity.
                    DismissEmvInitStartedPopup dismissEmvInitStartedPopup = new DismissEmvInitStartedPopup();
                    CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, PosExchangeSettingsActivity.this.getString(R.string.pos_connector_title),
                            PosExchangeSettingsActivity.this.getResources().getString(R.string.pos_connector_init_service),
                            PosExchangeSettingsActivity.this.getResources().getString(R.string.chiudi), dismissEmvInitStartedPopup, 0, new ExchangeDialogShareListener(PosExchangeSettingsActivity.this));
                } catch (PosConnectorException e) {
                    // A PosConnectorException here is only printed; no dialog is shown.
                    e.printStackTrace();
                }
            }
        });

        ((TextView) findViewById(R.id.getStatusPC)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                try {
                    PosConnectorEmv serviceEmv = PosConnector.getInstance().getServiceEmv(StaticState.Impostazioni.PosServiceName);
                    serviceEmv.register(PosExchangeSettingsActivity.this);
                    // getStatus only requests the status: on ACCEPTED nothing is shown here and
                    // the result arrives in onGetStatus, while any other result is shown at once.
                    final EmvOperationResult operationResult = serviceEmv.getStatus();
                    String resultOperatione = StaticState.posPaxPayment.getOperationEmvResultStr(operationResult);
                    if (operationResult != EmvOperationResult.ACCEPTED) {
                        //gestione del flusso in caso di operationResult diverso da ACCEPTED
                        DismissStatusRejectedPopup dismissStatusRejectedPopup = new DismissStatusRejectedPopup();
                        CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, PosExchangeSettingsActivity.this.getString(R.string.pos_connector_title),
                                resultOperatione, PosExchangeSettingsActivity.this.getResources().getString(R.string.chiudi), dismissStatusRejectedPopup);
                    }
                } catch (PosConnectorException e) {
                    // Unlike the init button, this button shows a connector exception to the user,
                    // with its message.
                    e.printStackTrace();
                    DismissPopupListener dismissPopupListener = new DismissPopupListener();
                    CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, PosExchangeSettingsActivity.this.getString(R.string.pos_connector_title),
                            e.getMessage(), PosExchangeSettingsActivity.this.getResources().getString(R.string.chiudi), dismissPopupListener);
                }
            }
        });
    }

    /**
     * Connector callback for EMV init: the result text is computed first, then all view work,
     * including dismissing progressDialog, is posted with runOnUiThread.
     */
    @EmvInitCompleted
    public void onEmvInitCompleted(final EmvInitResult emvInitResult) {

        EmvServiceInitResultCode serviceInitResultCode = emvInitResult.getServiceInitResultCode();
        final String serviceInitResultStr = StaticState.posPaxPayment.getServiceInitResultStr(serviceInitResultCode);
        final Activity activity = PosExchangeSettingsActivity.this;
        runOnUiThread(new Runnable() {
            public void run() {

                progressDialog.dismiss();

                DismissEmvInitPopup dismissEmvInitPopup = new DismissEmvInitPopup();
                CustomDialogs.createDialog1Bt(activity, getString(R.string.pos_connector_title),
                        serviceInitResultStr, getResources().getString(R.string.chiudi), dismissEmvInitPopup);

                // After the dialog, the init result is wrapped in a PosConnectorAction and passed
                // to doStampaPosConnector together with this activity.
                PosConnectorAction posConnectorAction = new PosConnectorAction(emvInitResult);
                StaticState.posPaxPayment.doStampaPosConnector(activity, posConnectorAction);
            }
        });
    }

    /**
     * Status callback: the status code is both shown and stored in PosConnectorStatus, and the
     * store happens inside the posted runnable, on the UI thread.
     */
    @EmvGetStatusCompleted
    public void onGetStatus(final EmvGetStatusResult emvGetStatusResult) {

        final EmvStatusCode statusCode = emvGetStatusResult.getStatusCode();
        emvGetStatusResult.getInfos();
        final String emvStatusCodeStr = StaticState.posPaxPayment.getEmvStatusCodeStr(statusCode);
        final Activity activity = this;

        runOnUiThread(new Runnable() {
            public void run() {
                StaticState.Impostazioni.PosConnectorStatus = statusCode;
                DismissStatusPopup dismissStatusPopup = new DismissStatusPopup();
                CustomDialogs.createDialog1Bt(activity, getString(R.string.pos_connector_title),
                        emvStatusCodeStr, getResources().getString(R.string.chiudi), dismissStatusPopup);

            }
        });
    }

    /**
     * Startup callback: only the first service startup result is used, and its code is turned into
     * text for the dialog on the UI thread.
     */
    @StartupCompleted
    public void onStartupComplete(StartupResult startupResult) {

        final List serviceStartupResults = startupResult.getServiceStartupResults();
        ((ServiceStartupResult) serviceStartupResults.get(0)).getName();
        StaticState.posPaxPayment.getServiceStartupResultStr(((ServiceStartupResult) serviceStartupResults.get(0)).getServiceStartupResultCode());
        final Activity activity = PosExchangeSettingsActivity.this;

        runOnUiThread(new Runnable() {
            public void run() {
                DismissStartupPopup dismissStartupPopup = new DismissStartupPopup();
                CustomDialogs.createDialog1Bt(activity,
                        getString(R.string.pos_connector_title),
                        StaticState.posPaxPayment.getServiceStartupResultStr(((ServiceStartupResult) serviceStartupResults.get(0)).getServiceStartupResultCode()), getResources().getString(R.string.chiudi), dismissStartupPopup);
            }
        });
    }
    /**
     * Reads eighteen connector settings from the form and passes them to saveConfigurationDb
     * together with the current exchange mode. The argument order differs from the reading order
     * (the channel position goes before the terminal ID), so keep it matched to
     * saveConfigurationDb when editing. Start configuration calls this before configuring.
     */
    public void customSave() {

        // Taken from the settings, which the mode spinner listener keeps in step with the
        // selection.
        int posExchangeMode = StaticState.Impostazioni.PosExchangeMode;

        boolean newABC = ((CheckBox) findViewById(R.id.cbAbilitaPosConnector)).isChecked();
        String newDEF = ((TextView) findViewById(R.id.et_pos_service_name)).getText().toString();
        int newGHI = ((Spinner) findViewById(R.id.spinnerPosServiceType)).getSelectedItemPosition();
        String newLMN = ((TextView) findViewById(R.id.et_pos_terminalid)).getText().toString();
        int newPQR = ((Spinner) findViewById(R.id.spinnerPosChannelLayout)).getSelectedItemPosition();
        String newSTU = ((EditText) findViewById(R.id.et_ip_pos_connector)).getText().toString();
        String newVWX = ((EditText) findViewById(R.id.et_port_pos_connector)).getText().toString();
        boolean newYZ = ((CheckBox) findViewById(R.id.posForceAsReady)).isChecked();
        boolean newAB = ((CheckBox) findViewById(R.id.pos_terminal_handler_layout)).isChecked();
        String newCDE = ((EditText) findViewById(R.id.pos_ip_gt)).getText().toString();
        String newCF = ((EditText) findViewById(R.id.pos_port_gt)).getText().toString();
        String newFGH = ((EditText)findViewById(R.id.pos_id_gt)).getText().toString();
        int newIJK = ((Spinner)findViewById(R.id.spinner_pos_transportprotocol_gt)).getSelectedItemPosition();
        int newLO = ((Spinner)findViewById(R.id.spinner_pos_connectiontype_gt)).getSelectedItemPosition();
        String newMNO = ((EditText)findViewById(R.id.pos_tlscert_gt)).getText().toString();
        boolean newPQ = ((CheckBox)findViewById(R.id.pos_ignore_connection_params)).isChecked();
        String newRS = ((EditText) findViewById(R.id.et_personalization_profile_connector)).getText().toString();
        boolean newTU = ((CheckBox)(findViewById(R.id.cbAbilitaUserCopy))).isChecked();

        StaticState.posPaxPayment.saveConfigurationDb(newABC,
                newDEF,
                newGHI,
                newPQR,
                newLMN,
                newSTU,
                newVWX,
                newYZ,
                newAB,
                newCDE,
                newCF,
                newFGH,
                newIJK,
                newLO,
                newMNO,
                newPQ,
                posExchangeMode,
                newRS,
                newTU);
    }

    /**
     * Save button: writes the exchange settings, rebuilds StaticState.app2Payment and closes the
     * screen. The connector settings handled by customSave are not written here.
     */
    public void Salva(View v) {


        // Cleared first so that the payment object matches only what is enabled now.
        // customPaySave, customPaxsave and the exchange step assign it in that order, so a later
        // one replaces an earlier one.
        StaticState.app2Payment = null;

        StaticState.Impostazioni.PosExchangeMode = ((Spinner)findViewById(R.id.spinner_pos_exchange_mode)).getSelectedItemPosition();

        customPaySave();
        customPaxsave();

        // Both flags are reset and only the one for the selected mode takes the box state: mode 2
        // with the box checked gives Enable_Scambio_Importo_Pax true and Enable_Scambio_Importo
        // false, while modes 1 and 3 leave both false.
        StaticState.Impostazioni.Enable_Scambio_Importo = false;
        StaticState.Impostazioni.Enable_Scambio_Importo_Pax = false;
        if (StaticState.Impostazioni.PosExchangeMode==0)
            StaticState.Impostazioni.Enable_Scambio_Importo=((CheckBox) findViewById(R.id.cbAbilitaPos)).isChecked();
        else if (StaticState.Impostazioni.PosExchangeMode==2)
            StaticState.Impostazioni.Enable_Scambio_Importo_Pax=((CheckBox) findViewById(R.id.cbAbilitaPos)).isChecked();

        // IP and port are copied only when exchange is enabled; otherwise the previous values stay
        // and are written back unchanged below.
        if (StaticState.Impostazioni.Enable_Scambio_Importo || StaticState.Impostazioni.Enable_Scambio_Importo_Pax) {
            StaticState.Impostazioni.IP_Scambio_Importo = ((TextView) findViewById(R.id.et_ip)).getText().toString();
            StaticState.Impostazioni.Port_Scambio_Importo = ((TextView) findViewById(R.id.et_port)).getText().toString();
        }

        StaticState.Impostazioni.PosExchangeLogEnabled = ((CheckBox) findViewById(R.id.cbAbilitaLogPos)).isChecked();

        StaticState.Impostazioni.PosExchangeLogLevel = ((Spinner) findViewById(R.id.spinnerLogLevel)).getSelectedItemPosition();

        StaticState.Impostazioni.Print2Copy = ((CheckBox) findViewById(R.id.cbAbilitaUserCopy)).isChecked();

        // Each preference is written under its settings field name, with booleans converted
        // through Converti.booleToString.
        DbManager databaseManager = new DbManager();
        databaseManager.updatePreferences("PosExchangeMode", Integer.toString(StaticState.Impostazioni.PosExchangeMode));
        databaseManager.updatePreferences("Enable_Scambio_Importo", Converti.booleToString(StaticState.Impostazioni.Enable_Scambio_Importo));
        databaseManager.updatePreferences("Enable_Scambio_Importo_Pax", Converti.booleToString(StaticState.Impostazioni.Enable_Scambio_Importo_Pax));
        databaseManager.updatePreferences("IP_Scambio_Importo", StaticState.Impostazioni.IP_Scambio_Importo);
        databaseManager.updatePreferences("Port_Scambio_Importo", StaticState.Impostazioni.Port_Scambio_Importo);
        databaseManager.updatePreferences("PosExchangeLogEnabled", Converti.booleToString(StaticState.Impostazioni.PosExchangeLogEnabled));
        databaseManager.updatePreferences("PosExchangeLogLevel", Integer.toString(StaticState.Impostazioni.PosExchangeLogLevel));
        databaseManager.updatePreferences("Print2Copy", Converti.booleToString(StaticState.Impostazioni.Print2Copy));
        databaseManager.close();

        // Exchange takes precedence: when it is enabled, a POSP17 App2Pay replaces any object set
        // by customPaySave or customPaxsave. If its creation fails, the error is printed and the
        // earlier value stays.
        if (StaticState.Impostazioni.Enable_Scambio_Importo || StaticState.Impostazioni.Enable_Scambio_Importo_Pax) {
            try {
                StaticState.app2Payment = new App2Pay(App2Pay.APP_TYPE.POSP17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * Connection test: the IP and port are read when the button is pressed, before the
     * confirmation appears, so edits made while the prompt is open are not used.
     */
    public void testConnection(View v) {

        final String ip = ((TextView) findViewById(R.id.et_ip)).getText().toString();
        final String port = ((TextView) findViewById(R.id.et_port)).getText().toString();

        DismissTestPopup dismissTestPopup = new DismissTestPopup();

        CustomDialogs.OnClickButtonPopup dismissPopupProseguiTest = new CustomDialogs.OnClickButtonPopup() {
            @Override
            public void onClickBtPopup(View v, Dialog popup) {

                // Runs a P17 exchange over Ethernet to the typed address. The callback fills the
                // result area, showing the terminal ID for any response and a no-connection
                // message when the result is null.
                PosExternal mExt = new PosExternal(PosExternal.PosConnection.ETHERNET, PosExternal.PosProtocol.P17);
                mExt.setIp(ip);
                mExt.setPort(port);
                mExt.MoneyExchage(PosExchangeSettingsActivity.this, null, "00000001", "***test***", new PosExternal.PosExternalCallback() {
                    @Override
                    public void PosExternalResult(PosExchangeResponse result) {

                        findViewById(R.id.llConnResp).setVisibility(View.VISIBLE);
                        if (result != null) {
                            TextView tv = findViewById(R.id.txtTerminalId);
                            tv.setText(result.tid);
                            tv = findViewById(R.id.txtPosConnResult);
                            tv.setText(getString(R.string.pos_connector_conn));
                        }
                        else{
                            TextView tv = findViewById(R.id.txtPosConnResult);
                            tv.setText(getString(R.string.pos_connector_noconn));
                        }
                    }
                    @Override
                    public void PosExternalUpdate(String message) {

                    }
                });
                // The prompt closes right after the exchange is started, without waiting for the
                // callback.
                popup.dismiss();
            }
        };

        // Two-button prompt: one handler just closes it, and the other starts the test.
        CustomDialogs.createDialog2Bt(PosExchangeSettingsActivity.this, getString(R.string.Attenzione),
                getString(R.string.pos_exchange_settings_test), null,
                null, dismissTestPopup, dismissPopupProseguiTest);
    }

    public void Esci(View v) {
            finish();
    }

    /**
     * Shows a warning only when the log box ends up checked; unchecking shows nothing, and the box
     * is never reverted here.
     */
    public void abilitaLogConfirm(View v) {
        if (((CheckBox) findViewById(R.id.cbAbilitaLogPos)).isChecked()) {
            DismissLogPopup dismissLogPopup = new DismissLogPopup();
            CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, getString(R.string.Attenzione),
                    getString(R.string.pos_exchange_asklog_msg), getString(R.string.OK), dismissLogPopup);
        }
    }

    /**
     * Same pattern for the user copy option: a warning when it is checked, nothing when it is
     * unchecked.
     */
    public void abilitaUserCopy(View v) {
        if (((CheckBox) findViewById(R.id.cbAbilitaUserCopy)).isChecked()) {
            DismissUserCopyPopup dismissUserCopyPopup = new DismissUserCopyPopup();
            CustomDialogs.createDialog1Bt(PosExchangeSettingsActivity.this, getString(R.string.Attenzione),
                    getString(R.string.pos_exchange_user_copy_msg), getString(R.string.OK), dismissUserCopyPopup);
        }
    }

    /**
     * Launches the payment app's package when CustomService reports it present; otherwise shows
     * the missing-app message.
     */
    public void openCpay(View v) {
        CustomService customService = new CustomService();
        if (customService.servicePresent(this)) {
            String packageName = "biz.custom.pay";
            Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(launchIntent);
        }
        else
            CustomDialogs.createDialog1Bt(this,R.string.pos_exchange_cpay_noapk);
    }

    /**
     * Asks CustomService for the status, passing this activity as context.
     */
    public void statusCpay(View v) {
        CustomService customService = new CustomService();
        try {
            customService.getStatus(this);
        } catch (Exception e) {
            // The error message is shown as a toast and the stack trace is printed.
            Custom_Toast.makeText(this,e.getMessage(),Custom_Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Saves the custompay enable flag and, when it is on, sets StaticState.app2Payment to a CUSTOM
     * App2Pay. A creation failure is rethrown unchecked, so the rest of Salva does not run and the
     * screen stays open.
     */
    public void customPaySave() {

        StaticState.Impostazioni.customPayPosConnectorEnable = ((CheckBox)findViewById(R.id.cbAbilitaCpay)).isChecked();

        DbManager databaseManager = new DbManager();
        databaseManager.updatePreferences("customPayPosConnectorEnable", Converti.booleToString(StaticState.Impostazioni.customPayPosConnectorEnable));
        databaseManager.close();

        if (StaticState.Impostazioni.customPayPosConnectorEnable) {

            try {
                StaticState.app2Payment = new App2Pay(App2Pay.APP_TYPE.CUSTOM);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Saves the pax enable and double copy flags and, when pax is enabled, sets
     * StaticState.app2Payment to a PAX App2Pay, replacing a CUSTOM one set just before by
     * customPaySave. Unlike customPaySave, this method only prints a creation failure.
     */
    public void customPaxsave() {

        StaticState.Impostazioni.customPaxPosConnectorEnable = ((CheckBox)findViewById(R.id.cbAbilitaPax)).isChecked();
        StaticState.Impostazioni.customPaxDoppiaCopia = ((CheckBox)findViewById(R.id.cbAbilitaDoppiaCopia)).isChecked();

        DbManager databaseManager = new DbManager();
        databaseManager.updatePreferences("customPaxPosConnectorEnable", Converti.booleToString(StaticState.Impostazioni.customPaxPosConnectorEnable));
        databaseManager.updatePreferences("customPaxDoppiaCopia", Converti.booleToString(StaticState.Impostazioni.customPaxDoppiaCopia));
        databaseManager.close();

        if (StaticState.Impostazioni.customPaxPosConnectorEnable) {
            try {
                StaticState.app2Payment = new App2Pay(App2Pay.APP_TYPE.PAX);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

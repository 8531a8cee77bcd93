/*
 * Edits the tobacco-sale (monopolio) settings: it loads the stored values from DbManager into text
 * fields, a checkbox and four spinners, and on OK writes them back in a single
 * updateAllMonopolioSettings call before closing. The exemption spinner and its row are shown only
 * while print type "FIS" is selected. "FIS" is refused, with a reset to "NF" and a dialog, when
 * getAllIvaReadonly returns no rates. If any read throws during loading, the settings are reset to
 * defaults and the load runs again. The keys-per-row labels follow the screen orientation and are
 * rewritten in onConfigurationChanged.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.SecureKeyClass;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Activity impostazioni di vendita in tabaccheria.
 */
public class TobaccoSettingsActivity extends CudroidActivity {

    /**
     * Keys-per-row spinner, kept as a field so it can be reached outside onCreate.
     */
    public Spinner cassaViewSpinner;

    /**
     * Keys "1" to "3" are what gets stored under "cassaView"; only the labels depend on
     * orientation. The same map backs CassaVisAdapter, and putting an existing key in a
     * LinkedHashMap replaces the label without changing the order.
     */
    public LinkedHashMap<String, String> keysPerRowOptions = new LinkedHashMap<String, String>();

    /**
     * Overwrites the labels for the same three keys, so a stored "2" keeps its meaning: for
     * example, "Cinque tasti per riga" in landscape and "Due tasti per riga" in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
            keysPerRowOptions.put("1", "Tre tasti per riga");
            keysPerRowOptions.put("2", "Cinque tasti per riga");
            keysPerRowOptions.put("3", "Otto tasti per riga");
        }
        else if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT)
        {
            keysPerRowOptions.put("1", "Un tasto per riga");
            keysPerRowOptions.put("2", "Due tasti per riga");
            keysPerRowOptions.put("3", "Tre tasti per riga");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A5 displays use their own screen layout and dropdown item layout; every spinner below
        // uses the chosen item layout.
        int layoutID = R.layout.activity_tobacco_settings;
        int layoutDropdownElementID = R.layout.keepup_spinner_item;
        if(StaticState.isA5Display())
        {
            layoutID = R.layout.a5_activity_tobacco_settings;
            layoutDropdownElementID = R.layout.keepup_spinner_item_mobile;
        }


        setContentView(layoutID);

        // Declared final because the item listener and the OK handler read it.
        final Spinner spinnerEsenzMonopolio;


        cassaViewSpinner = (Spinner) findViewById(R.id.editTextCassaView);

        Spinner spinnerTipoNegozio = (Spinner) findViewById(R.id.spinnerTipoNegozio);
        // The positions in this list (index 0 for "0.5" up to index 10 for "10") are the indices
        // the load chain below passes to setSelection, so adding or reordering entries means
        // changing that chain too.
        ArrayList<Reparti> tipoNegozio = new ArrayList<Reparti>();
        {
            Reparti rep = new Reparti();
            rep.Descrizione = "0.5";
            rep.ID_Reparti = 1;
            tipoNegozio.add(rep);

            rep = new Reparti();
            rep.Descrizione = "1";
            rep.ID_Reparti = 1;
            tipoNegozio.add(rep);

            rep = new Reparti();
            rep.Descrizione = "1.5";
            rep.ID_Reparti = 1;
            tipoNegozio.add(rep);

            rep = new Reparti();
            rep.Descrizione = "2";
            rep.ID_Reparti = 1;
            tipoNegozio.add(rep);

            rep = new Reparti();
            rep.Descrizione = "2.5";
            rep.ID_Reparti = 1;
            tipoNegozio.add(rep);

            rep = new Reparti();
            rep.Descrizione = "3";
            rep.ID_Reparti = 1;
            tipoNegozio.add(rep);

            rep = new Reparti();
            rep.Descrizione = "3.5";
            rep.ID_Reparti = 1;
            tipoNegozio.add(rep);

            rep = new Reparti();
            rep.Descrizione = "4";
            rep.ID_Reparti = 1;
            tipoNegozio.add(rep);

            rep = new Reparti();
            rep.Descrizione = "4.5";
            rep.ID_Reparti = 1;
            tipoNegozio.add(rep);

            rep = new Reparti();
            rep.Descrizione = "5";
            rep.ID_Reparti = 1;
            tipoNegozio.add(rep);

            rep = new Reparti();
            rep.Descrizione = "10";
            rep.ID_Reparti = 1;
            tipoNegozio.add(rep);
        }

        final Spinner stampaSpinner;
        stampaSpinner = (Spinner) findViewById(R.id.spinnerStampaMonopolio);
        // The keys NO, NF and FIS are the values stored under "StampaNF" and compared in the
        // listener; the values are only display labels.
        LinkedHashMap<String, String> listaTipoStampa = new LinkedHashMap<>();
        listaTipoStampa.put("NO", "Non stampare");
        listaTipoStampa.put("NF", "Stampa su scontrino non fiscale");
        listaTipoStampa.put("FIS", "Stampa su scontrino fiscale");

        // In any orientation other than landscape or portrait the map stays empty and the
        // keys-per-row spinner has no entries.
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            keysPerRowOptions.put("1", "Tre tasti per riga");
            keysPerRowOptions.put("2", "Cinque tasti per riga");
            keysPerRowOptions.put("3", "Otto tasti per riga");
        }
        else if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT)
        {
            keysPerRowOptions.put("1", "Un tasto per riga");
            keysPerRowOptions.put("2", "Due tasti per riga");
            keysPerRowOptions.put("3", "Tre tasti per riga");
        }

        ArchiviKeyValueAdapter TipoNegozioAdapter = new ArchiviKeyValueAdapter(TobaccoSettingsActivity.this, layoutDropdownElementID, tipoNegozio, 1);

        spinnerTipoNegozio.setAdapter(TipoNegozioAdapter);

        final KeyValueSpinnerAdapter TipoStampaAdapter = new KeyValueSpinnerAdapter(TobaccoSettingsActivity.this, layoutDropdownElementID, listaTipoStampa);
        stampaSpinner.setAdapter(TipoStampaAdapter);

        final KeyValueSpinnerAdapter CassaVisAdapter = new KeyValueSpinnerAdapter(TobaccoSettingsActivity.this, layoutDropdownElementID, keysPerRowOptions);
        cassaViewSpinner.setAdapter(CassaVisAdapter);

        // Rates are read once; the size of this list decides both whether "FIS" may be selected
        // and whether an exemption key is saved on OK.
        final DbManager dbManagerEsenz = new DbManager();
        spinnerEsenzMonopolio = (Spinner) findViewById(R.id.spinnerEsenzMonopolio);
        final LinkedHashMap<String, String> listaEsenzioni = dbManagerEsenz.getAllIvaReadonly();
        dbManagerEsenz.close();

        final KeyValueSpinnerAdapter esenzAdapter = new KeyValueSpinnerAdapter(TobaccoSettingsActivity.this, layoutDropdownElementID, listaEsenzioni);

        spinnerEsenzMonopolio.setAdapter(esenzAdapter);

        // Looked up with a null check at each use, unlike llEsenz, so a layout may leave this
        // separator out.
        final View lineEsenz = findViewById(R.id.lineSettEsenzMonop); //controllo nullable
        final LinearLayout llEsenz = (LinearLayout) findViewById(R.id.llSettEsenzMonop);

//////////////////////////////////////////////////////////////////////////////////////////////////

        stampaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Can also run for the setSelection calls made while loading, which is one way the row
            // visibility follows the stored print type.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                final String valueTemp = TipoStampaAdapter.getKey(position);
                if (valueTemp.equals("FIS")) {

                    if (listaEsenzioni.size() > 0) {  //visualizzo solo l'opzione "esenzioni" a seconda dei dati dalla DB
                        llEsenz.setVisibility(View.VISIBLE);
                        if (lineEsenz != null)
                            lineEsenz.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // The new selection runs this listener again with "NF", which takes the
                        // else branch and hides the exemption row.
                        stampaSpinner.setSelection(TipoStampaAdapter.getPosition("NF")); //riporto l'opzione a NF
                        final AlertDialog alertDialogDelObj = new AlertDialog.Builder(TobaccoSettingsActivity.this).create();
                        final String bodyString = getResources().getString(R.string.Aliquota_Errore_sinc);
                        alertDialogDelObj.setTitle(R.string.Informazione);
                        alertDialogDelObj.setMessage(bodyString);
                        final String OKString = getResources().getString(R.string.OK);
                        alertDialogDelObj.setButton(DialogInterface.BUTTON_POSITIVE, OKString, new NoOpDialogClickListener());
                        alertDialogDelObj.show();
                    }
                }
                else
                {
                    llEsenz.setVisibility(View.GONE);
                    if (lineEsenz != null)
                        lineEsenz.setVisibility(View.GONE);
                }


            }//end onitemselected

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        final CheckBox vendiCheckBox = (CheckBox) findViewById(R.id.checkBoxVendiTast);
        final EditText codClienteField = (EditText) findViewById(R.id.editTextCodCliente);
        final EditText ordineNrField = (EditText) findViewById(R.id.editTextOrdineNr);
        final EditText cognomeField = (EditText) findViewById(R.id.editTextCognome);
        final EditText nomeField = (EditText) findViewById(R.id.editTextNome);
        final EditText rivenditaNrField = (EditText) findViewById(R.id.editTextRivenditaNr);
        final EditText rivenditaDiField = (EditText) findViewById(R.id.editTextRivenditaDi);
        final EditText telField = (EditText) findViewById(R.id.editTextTel);
        final EditText urlField = (EditText) findViewById(R.id.editTextURLCustom);
        final EditText mailField = (EditText) findViewById(R.id.editTextU88mail);
        TextView textTimeout = (EditText) findViewById(R.id.editTextTimeout);
        TextView labelsIvaLin = (TextView) findViewById(R.id.textView2);


        // A single instance serves every read in the retry loop and is closed only after the loop
        // ends.
        final DbManager dbmanager = new DbManager();

        // Any exception in a pass, such as get(0) on an empty result, restores the defaults and
        // starts the whole pass again. The loop ends only when every read in a pass succeeds.
        boolean stored = false;
        while (!stored)
            try {

                codClienteField.setText(dbmanager.getMonopolioSettings("CodCliente").get(0));
                ordineNrField.setText(dbmanager.getMonopolioSettings("OrdineNr").get(0));
                cognomeField.setText(dbmanager.getMonopolioSettings("Cognome").get(0));
                nomeField.setText(dbmanager.getMonopolioSettings("Nome").get(0));
                rivenditaNrField.setText(dbmanager.getMonopolioSettings("RivenditaNr").get(0));
                rivenditaDiField.setText(dbmanager.getMonopolioSettings("RivenditaDi").get(0));
                telField.setText(dbmanager.getMonopolioSettings("Tel").get(0));
                urlField.setText(dbmanager.getMonopolioSettings("URLcustom").get(0));
                mailField.setText(dbmanager.getMonopolioSettings("U88mail").get(0));

                String stampaS = dbmanager.getMonopolioSettings("StampaNF").get(0);
                // The stored key is turned back into a position through the adapter, the reverse
                // of the getKey used when saving.
                stampaSpinner.setSelection(TipoStampaAdapter.getPosition(dbmanager.getMonopolioSettings("StampaNF").get(0))); //tipo stampa es.
                cassaViewSpinner.setSelection(CassaVisAdapter.getPosition(dbmanager.getMonopolioSettings("cassaView").get(0))); //view cassa
                String esenzS = dbmanager.getMonopolioSettings("EsenzStampa").get(0); //esenzione
                // The exemption is restored by its key even when the row stays hidden because the
                // print type is not "FIS".
                spinnerEsenzMonopolio.setSelection(esenzAdapter.getPosition(esenzS));

                boolean vendiTastiera = dbmanager.getFlagMonopolioSettings("VendiTastiera");
                vendiCheckBox.setChecked(vendiTastiera);

                textTimeout.setText(dbmanager.getMonopolioSettings("timeoutConn").get(0));

                // Maps the stored text to its list position. For example, "2.5" fails the first
                // four tests and selects index 4. A value that matches none of the eleven entries
                // leaves the spinner where it was.
                String TipoNegozioString = dbmanager.getMonopolioSettings("TipoNegozio").get(0);
                if (TipoNegozioString.equals("0.5")) {
                    spinnerTipoNegozio.setSelection(0);
                } else {
                    if (TipoNegozioString.equals("1")) {
                        spinnerTipoNegozio.setSelection(1);
                    } else {
                        if (TipoNegozioString.equals("1.5")) {
                            spinnerTipoNegozio.setSelection(2);
                        } else {
                            if (TipoNegozioString.equals("2")) {
                                spinnerTipoNegozio.setSelection(3);
                            } else {
                                if (TipoNegozioString.equals("2.5")) {
                                    spinnerTipoNegozio.setSelection(4);
                                } else {
                                    if (TipoNegozioString.equals("3")) {
                                        spinnerTipoNegozio.setSelection(5);
                                    } else {
                                        if (TipoNegozioString.equals("3.5")) {
                                            spinnerTipoNegozio.setSelection(6);
                                        } else {
                                            if (TipoNegozioString.equals("4")) {
                                                spinnerTipoNegozio.setSelection(7);
                                            } else {
                                                if (TipoNegozioString.equals("4.5")) {
                                                    spinnerTipoNegozio.setSelection(8);
                                                } else {
                                                    if (TipoNegozioString.equals("5")) {
                                                        spinnerTipoNegozio.setSelection(9);
                                                    } else {
                                                        if (TipoNegozioString.equals("10")) {
                                                            spinnerTipoNegozio.setSelection(10);
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                stored = true;
            }
            catch ( Exception e) {
                // Defaults are written before the next pass so the reads that failed can succeed
                // on retry.
                dbmanager.MonopolioSettingsDefault();
                stored =false;
            }

        dbmanager.close();

        //se visualizzo l'opzione stampa fiscale, allora visualizzo la scelta delle esenzioni
        if (TipoStampaAdapter.getKey(stampaSpinner.getSelectedItemPosition()).equals("FIS")) { //stampa fiscale
            llEsenz.setVisibility(View.VISIBLE);
            if (lineEsenz != null)
                lineEsenz.setVisibility(View.VISIBLE);
        }
        else //stampa non fiscale o no stampa
        {
            llEsenz.setVisibility(View.GONE);
            if (lineEsenz != null)
                lineEsenz.setVisibility(View.GONE);
        }



        //ok
        final Button buttonOK = (Button) findViewById(R.id.dialogButtonOK);
        // Saves every field and spinner in one call and then closes the screen.
        buttonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String TipoNegozioString = spinnerTipoNegozio.getSelectedItem().toString();
                DbManager dbmanager = new DbManager();

                try {
                    Integer.parseInt("2");
                } catch (Exception e) {
                }

                // True whenever any rate exists, whatever print type is selected. In that case the
                // exemption key is taken from the spinner even while its row is hidden; with no
                // rates, null is passed.
                boolean stampaFiscale = (listaEsenzioni.size() > 0);
                String esenzSelezionata = null;
                if (stampaFiscale) esenzSelezionata = esenzAdapter.getKey(spinnerEsenzMonopolio.getSelectedItemPosition());

                // Spinner choices go in as adapter keys (print type, keys per row, exemption),
                // except tipo negozio, which goes in as the selected item's toString().
                dbmanager.updateAllMonopolioSettings(codClienteField.getText().toString(), ordineNrField.getText().toString(), cognomeField.getText().toString(), nomeField.getText().toString(),
                        rivenditaNrField.getText().toString(), rivenditaDiField.getText().toString(), telField.getText().toString(), spinnerTipoNegozio.getSelectedItem().toString(), urlField.getText().toString(), mailField.getText().toString(),
                        TipoStampaAdapter.getKey(stampaSpinner.getSelectedItemPosition()), vendiCheckBox.isChecked(), CassaVisAdapter.getKey(cassaViewSpinner.getSelectedItemPosition()),
                        esenzSelezionata);

                dbmanager.close();

                // getCurrentFocus returns null when no view has focus, in which case there is no
                // keyboard to hide.
                View view = getWindow().getCurrentFocus();
                if (view != null) { //hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                String baseUrl;
                final String apiPager = "<INSERT_API_PAGER>";

                String urlCustom = "";
                DbManager dbManager = new DbManager();
                try {
                    // Reads back the URL just saved; if the read fails, the value stays empty.
                    urlCustom = dbManager.getMonopolioSettings("URLcustom").get(0);
                } catch (Exception e) {
                }

                dbManager.close();
                try {
                    Integer.parseInt(new DbManager().getMonopolioSettings("timeoutConn").get(0));
                } catch (Exception e) {
                }
                String clientLicenseIdentifier="";
                try {
                    // Stays empty if the identifier cannot be obtained.
                    clientLicenseIdentifier = SecureKeyClass.getIdentifierStr();
                } catch (Exception ex) {
                }

                final String URL_SUFFIX = "GetServerData?pageNumber=";
                // The placeholder is put in and then replaced with "-1" by replaceAll, which
                // treats apiPager as a regular expression. The result is urlCustom followed by
                // "GetServerData?pageNumber=-1&clientLicenseId=" and the identifier.
                baseUrl = urlCustom + URL_SUFFIX + apiPager + "&clientLicenseId=" + clientLicenseIdentifier;
                baseUrl = baseUrl.replaceAll(apiPager, "-1");

                // No result is set, so the caller gets the default result for this activity.
                finish();
            }
        });

        //cancel
        final Button buttonCancel = (Button) findViewById(R.id.dialogButtonCancel);
        // Closes without writing to the database; values shown but not saved are simply dropped.
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = getWindow().getCurrentFocus();
                if (view != null) { //hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
            }
        });
    }

    /**
     * Also closes without saving, the same way as the Cancel button.
     */
    public void cancelIva(View v) {
        finish();
    }

}

/*
 * Shows and saves the activity's connection, service-hour, sync-interval and auto-print settings,
 * plus the Spedizione and asporto-printer settings when feature 114 is enabled. onCreate copies
 * values from StaticState.Impostazioni into the views and wires the buttons. The OK handler reads
 * the views back and writes each value both to StaticState.Impostazioni and through
 * DbManager.updatePreferences, so memory and the preferences store stay in step. It then closes
 * the screen unless the Spedizione check failed. normalizeServiceTime turns a typed clock time
 * into the stored date-time string, and updateShippingFields ties the enabled state of the
 * Spedizione fields to their checkbox.
 */
package com.custom.posa;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.utils.Converti;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.SpinnerEnablingListener;

public class DeliveraSettingsActivity extends CudroidActivity {


    /**
     * Read by the OK handler to decide whether to close. It is set false only when
     * AbilitaSpedizione is checked but its name or price is blank, which keeps the activity open
     * behind the warning dialog. It is set back to true by the next save that passes the check or
     * has the box unchecked.
     */
    public boolean shouldFinish = true;
    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivera_settings);

        // Hidden first, and made visible again near the end of onCreate only when feature 114 is
        // enabled.
        findViewById(R.id.layoutSettingsAsporto).setVisibility(View.GONE);

        ((EditText) findViewById(R.id.editTextEnv)).setText(StaticState.Impostazioni.Delivera_appEnv);
        ((EditText) findViewById(R.id.editTextSlug)).setText(StaticState.Impostazioni.Delivera_appDescriptorSlug);
        ((EditText) findViewById(R.id.editTextSalt)).setText(StaticState.Impostazioni.Delivera_appDescriptorSalt);
        ((EditText) findViewById(R.id.editTextMService)).setText(String.valueOf(StaticState.Impostazioni.Delivera_syncPrintManager));
        ((EditText) findViewById(R.id.editTextSlots)).setText(String.valueOf(StaticState.Impostazioni.TimeSlotDelivera));

        // The title switches to the asporto wording only when a key exists and feature 114 is on;
        // otherwise the layout's own title stays.
        if (SecureKeyClass.getPosaKeyExist()) {
            if (SecureKeyClass.isEnabledFeatures(114))
            {
                ((TextView) findViewById(R.id.titleSettingsDelivera)).setText(getString(R.string.item_delivera_asporto));
            }
        }

        // Times are stored as database date-time strings but shown as HH:mm only, with the date
        // dropped. Both start and end must be non-empty before either is shown, so a lone start
        // stays blank. Any parse failure is swallowed: if the end fails, the start field has
        // already been filled.
        String startServiceA = StaticState.Impostazioni.Delivera_startServiceA;
        if(startServiceA != null && !startServiceA.equals("")){
            String endServiceA = StaticState.Impostazioni.Delivera_endServiceA;
            if(endServiceA != null && !endServiceA.equals("")) {
                try {
                    Date date = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_startServiceA);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    // %02d pads each part, so a stored time of 9:05 appears as "09:05".
                    String hours = String.format("%02d",cal.get(Calendar.HOUR_OF_DAY));
                    String minutes = String.format("%02d", cal.get(Calendar.MINUTE));
                    String startServiceA_orario = hours + ":" + minutes;

                    ((EditText) findViewById(R.id.editTextStartServiceA)).setText(startServiceA_orario);

                    // The same Calendar is reused for the end time; setTime replaces its whole
                    // value.
                    date = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_endServiceA);
                    cal.setTime(date);
                    hours = String.format("%02d",cal.get(Calendar.HOUR_OF_DAY));
                    minutes = String.format("%02d", cal.get(Calendar.MINUTE));
                    String endServiceA_orario = hours + ":" + minutes;

                    ((EditText) findViewById(R.id.editTextEndServiceA)).setText(endServiceA_orario);
                } catch (Exception e) {}
            }
        }

        // Same conversion for the second window, B, with the same both-or-neither rule and the
        // same silent failure.
        String startServiceB = StaticState.Impostazioni.Delivera_startServiceB;
        if(startServiceB != null && !startServiceB .equals("")){
            String endServiceB= StaticState.Impostazioni.Delivera_endServiceB;
            if(endServiceB != null && !endServiceB.equals("")) {
                try {
                    Date date = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_startServiceB);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    String hours = String.format("%02d",cal.get(Calendar.HOUR_OF_DAY));
                    String minutes = String.format("%02d", cal.get(Calendar.MINUTE));
                    String startServiceB_orario = hours + ":" + minutes;

                    ((EditText) findViewById(R.id.editTextStartServiceB)).setText(startServiceB_orario);

                    date = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_endServiceB);
                    cal.setTime(date);
                    hours = String.format("%02d",cal.get(Calendar.HOUR_OF_DAY));
                    minutes = String.format("%02d", cal.get(Calendar.MINUTE));
                    String endServiceB_orario = hours + ":" + minutes;

                    ((EditText) findViewById(R.id.editTextEndServiceB)).setText(endServiceB_orario);
                } catch (Exception e) {}
            }
        }


        ((TextView)findViewById(R.id.deliveraBtRefreshOrder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the stored slug and salt, not the edit fields, so values typed but not yet
                // saved with OK are ignored. With either value blank, the press does nothing.
                if(StaticState.Impostazioni.Delivera_appDescriptorSlug != null
                        && !StaticState.Impostazioni.Delivera_appDescriptorSlug.equals("")
                        && StaticState.Impostazioni.Delivera_appDescriptorSalt != null
                        && !StaticState.Impostazioni.Delivera_appDescriptorSalt.equals("")) {
                    // A non-cancelable spinner dialog covers the screen. It is passed to
                    // getRemoteOrder and is not dismissed here.
                    CustomProgressDialog progress = new CustomProgressDialog(DeliveraSettingsActivity.this);
                    progress.setIndeterminate(false);
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setCancelable(false);
                    progress.show();

                    DeliveraOrderRI.getRemoteOrder(DeliveraSettingsActivity.this, progress);
                }
            }
        });

        ((TextView)findViewById(R.id.deliveraBtSetPost)).setOnClickListener(new PostProgressiveClickListener());
        ((TextView)findViewById(R.id.deliveraBtPrintSummary)).setOnClickListener(new PrintSummaryClickListener());
        ((TextView)findViewById(R.id.deliveraBtPrintSummaryAll)).setOnClickListener(new PrintSummaryAllClickListener());

        ((Button)findViewById(R.id.dialogButtonOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed before being stored, so spaces typed around them are not
                // saved.
                StaticState.Impostazioni.Delivera_appEnv = ((EditText) findViewById(R.id.editTextEnv)).getText().toString().trim();
                StaticState.Impostazioni.Delivera_appDescriptorSlug = ((EditText) findViewById(R.id.editTextSlug)).getText().toString().trim();
                StaticState.Impostazioni.Delivera_appDescriptorSalt = ((EditText) findViewById(R.id.editTextSalt)).getText().toString().trim();

                // One DbManager serves every write in this handler and is closed after the last
                // one, so any new updatePreferences call must sit before dbManager.close().
                DbManager dbManager = new DbManager();

                dbManager.updatePreferences("Delivera_appEnv", StaticState.Impostazioni.Delivera_appEnv);
                dbManager.updatePreferences("Delivera_appDescriptorSlug", StaticState.Impostazioni.Delivera_appDescriptorSlug);
                dbManager.updatePreferences("Delivera_appDescriptorSalt", StaticState.Impostazioni.Delivera_appDescriptorSalt);

                // Each of the four times is saved on its own. A null result keeps only that stored
                // value, so a mistyped start can sit beside a newly saved end.
                String date = normalizeServiceTime(DeliveraSettingsActivity.this,((EditText)findViewById(R.id.editTextStartServiceA)).getText().toString());
                if(date != null){
                    StaticState.Impostazioni.Delivera_startServiceA = date;
                    dbManager.updatePreferences("Delivera_startServiceA", StaticState.Impostazioni.Delivera_startServiceA);
                }
                date = normalizeServiceTime(DeliveraSettingsActivity.this,((EditText)findViewById(R.id.editTextEndServiceA)).getText().toString());
                if(date != null){
                    StaticState.Impostazioni.Delivera_endServiceA = date;
                    dbManager.updatePreferences("Delivera_endServiceA", StaticState.Impostazioni.Delivera_endServiceA);
                }

                date = normalizeServiceTime(DeliveraSettingsActivity.this,((EditText)findViewById(R.id.editTextStartServiceB)).getText().toString());
                if(date != null){
                    StaticState.Impostazioni.Delivera_startServiceB = date;
                    dbManager.updatePreferences("Delivera_startServiceB", StaticState.Impostazioni.Delivera_startServiceB);
                }
                date = normalizeServiceTime(DeliveraSettingsActivity.this,((EditText)findViewById(R.id.editTextEndServiceB)).getText().toString());
                if(date != null){
                    StaticState.Impostazioni.Delivera_endServiceB = date;
                    dbManager.updatePreferences("Delivera_endServiceB", StaticState.Impostazioni.Delivera_endServiceB);
                }

                // An empty field keeps the stored interval. The layout takes digits only.
                if(!((EditText)findViewById(R.id.editTextMService)).getText().toString().isEmpty())
                    StaticState.Impostazioni.Delivera_syncPrintManager = Integer.valueOf(((EditText)findViewById(R.id.editTextMService)).getText().toString());
                // Written back even when the field was empty, so the store holds the current
                // in-memory interval.
                dbManager.updatePreferences("Delivera_syncPrintManager", String.valueOf(StaticState.Impostazioni.Delivera_syncPrintManager));

                // The three checkboxes are saved whatever their state, with Converti.booleToString
                // giving the stored text.
                StaticState.Impostazioni.DeliveraAutomaticPrintOrder = ((CheckBox)findViewById(R.id.checkBoxDeliveraOrderPrintON)).isChecked();
                dbManager.updatePreferences("DeliveraAutomaticPrintOrder", Converti.booleToString(StaticState.Impostazioni.DeliveraAutomaticPrintOrder));
                StaticState.Impostazioni.Delivera_ePrintManagerAutoPrinter = ((CheckBox)findViewById(R.id.checkBoxDeliveraAutoPrintON)).isChecked();
                dbManager.updatePreferences("Delivera_ePrintManagerAutoPrinter", Converti.booleToString(StaticState.Impostazioni.Delivera_ePrintManagerAutoPrinter));
                StaticState.Impostazioni.Delivera_ePrintManager = ((CheckBox)findViewById(R.id.checkBoxDeliveraON)).isChecked();
                dbManager.updatePreferences("Delivera_ePrintManager", Converti.booleToString(StaticState.Impostazioni.Delivera_ePrintManager));

                // An empty slot field falls back to 15. The layout takes digits only.
                int defSlot = 15;
                if(!((EditText)findViewById(R.id.editTextSlots)).getText().toString().isEmpty())
                    defSlot = Integer.parseInt(((EditText)findViewById(R.id.editTextSlots)).getText().toString());
                StaticState.Impostazioni.TimeSlotDelivera = defSlot;
                dbManager.updatePreferences("TimeSlotDelivera", String.valueOf(StaticState.Impostazioni.TimeSlotDelivera));

                //nasconde la tastiera alla pressione del OK
                View focusedView = DeliveraSettingsActivity.this.getWindow().getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) DeliveraSettingsActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }

                // The Spedizione and asporto-printer settings are saved only under feature 114.
                // This matches onCreate, which fills and shows those views only in that case.
                if (SecureKeyClass.isEnabledFeatures(114)) {
                    if (((CheckBox) findViewById(R.id.AbilitaSpedizione)).isChecked()) {
                        // The check tests the raw text without trimming, so a field holding only
                        // spaces counts as filled.
                        if(!String.valueOf(((EditText) findViewById(R.id.NomeSpedizione)).getText()).isEmpty() && !String.valueOf(((EditText) findViewById(R.id.PrezzoSpedizione)).getText()).isEmpty()) {
                            shouldFinish = true;
                            dbManager.updatePreferences("AbilitaSpedizione", "TRUE");
                            dbManager.updatePreferences("NomeSpedizione", String.valueOf(((EditText) findViewById(R.id.NomeSpedizione)).getText()));
                            dbManager.updatePreferences("PrezzoSpedizione", String.valueOf(((EditText) findViewById(R.id.PrezzoSpedizione)).getText()));
                            // This is always true here, since the branch runs only when the box is
                            // checked.
                            StaticState.Impostazioni.AbilitaSpedizione = ((CheckBox) findViewById(R.id.AbilitaSpedizione)).isChecked();
                            StaticState.Impostazioni.NomeSpedizione = String.valueOf(((EditText) findViewById(R.id.NomeSpedizione)).getText());
                            StaticState.Impostazioni.PrezzoSpedizione = String.valueOf(((EditText) findViewById(R.id.PrezzoSpedizione)).getText());
                        }
                        else {
                            // No Spedizione value is written, so the store keeps its previous
                            // ones, while everything saved above stays saved. The dialog's button
                            // only dismisses it, which leaves the user on this screen to correct
                            // the fields.
                            shouldFinish = false;
                            CustomDialogs.createDialog1Bt(DeliveraSettingsActivity.this, getResources().getString(R.string.Attenzione), getString(R.string.campi_spedizione_non_valorizzati), getResources().getString(R.string.OK), new PopupDismissListener());
                        }
                    }
                    else {
                        // Unchecking clears name and price in both the store and memory, so the
                        // next onCreate shows empty fields.
                        shouldFinish = true;
                        dbManager.updatePreferences("AbilitaSpedizione", "FALSE");
                        dbManager.updatePreferences("NomeSpedizione", "");
                        dbManager.updatePreferences("PrezzoSpedizione", "");
                        StaticState.Impostazioni.AbilitaSpedizione = false;
                        StaticState.Impostazioni.NomeSpedizione = "";
                        StaticState.Impostazioni.PrezzoSpedizione = "";
                    }

                    // Runs whether or not the Spedizione check passed, so the printer choice is
                    // saved even when the activity stays open.
                    StaticState.Impostazioni.EnableAsportoPrinter = ((CheckBox)findViewById(R.id.cbAsportoPrinter)).isChecked();
                    // The spinner's selected item id is kept here, and onCreate later passes this
                    // number to setSelection as a position.
                    StaticState.Impostazioni.SelectedAsportoPrinter = (int)((Spinner)findViewById(R.id.spinnerAsportoPrinters)).getSelectedItemId();
                    dbManager.updatePreferences("EnableAsportoPrinter", Converti.booleToString(StaticState.Impostazioni.EnableAsportoPrinter));

                    // When the option is off, -1 is stored whatever the spinner showed.
                    if(!StaticState.Impostazioni.EnableAsportoPrinter)
                        StaticState.Impostazioni.SelectedAsportoPrinter = -1;

                    dbManager.updatePreferences("SelectedAsportoPrinter", StaticState.Impostazioni.SelectedAsportoPrinter + "");
                }

                dbManager.close();

                if(shouldFinish)
                    finish();
            }
        });

        ((Button)findViewById(R.id.dialogButtonCancel)).setOnClickListener(new View.OnClickListener() {
            // Cancel writes nothing: edits in the fields are dropped, and the stored settings stay
            // as they were.
            @Override
            public void onClick(View view) {
                //nasconde la tastiera
                View focusedView = DeliveraSettingsActivity.this.getWindow().getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) DeliveraSettingsActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
                finish();
            }
        });

        ((CheckBox)findViewById(R.id.checkBoxDeliveraON)).setChecked(StaticState.Impostazioni.Delivera_ePrintManager);
        ((CheckBox)findViewById(R.id.checkBoxDeliveraAutoPrintON)).setChecked(StaticState.Impostazioni.Delivera_ePrintManagerAutoPrinter);
        ((CheckBox)findViewById(R.id.checkBoxDeliveraOrderPrintON)).setChecked(StaticState.Impostazioni.DeliveraAutomaticPrintOrder);

        // The section is shown and filled only with feature 114. Otherwise its views keep their
        // layout defaults, which the OK handler also skips in that case.
        if (SecureKeyClass.isEnabledFeatures(114)) {
            findViewById(R.id.layoutSettingsAsporto).setVisibility(View.VISIBLE);

            ((CheckBox)findViewById(R.id.AbilitaSpedizione)).setChecked(StaticState.Impostazioni.AbilitaSpedizione);
            ((EditText)findViewById(R.id.NomeSpedizione)).setText(StaticState.Impostazioni.NomeSpedizione);
            ((EditText)findViewById(R.id.PrezzoSpedizione)).setText(StaticState.Impostazioni.PrezzoSpedizione);
            // Called once before the listener is attached, so the fields start enabled or disabled
            // to match the stored flag. The setChecked above triggers nothing, because no listener
            // is set yet.
            updateShippingFields();
            ((CheckBox)findViewById(R.id.AbilitaSpedizione)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    updateShippingFields();
                }
            });

            ((CheckBox)findViewById(R.id.cbAsportoPrinter)).setChecked(StaticState.Impostazioni.EnableAsportoPrinter);;
            // The checkbox is linked to the spinner through SpinnerEnablingListener. The spinner's
            // starting enabled state is set separately further down.
            Spinner spinner_stampanti = (Spinner) findViewById(R.id.spinnerAsportoPrinters);
            SpinnerEnablingListener selListener = new SpinnerEnablingListener(spinner_stampanti);
            ((CheckBox)findViewById(R.id.cbAsportoPrinter)).setOnCheckedChangeListener(selListener);

            // Position 0 is always a blank entry with ID 0. It is followed by one entry for each
            // printer slot 1 to 6 whose name is not blank, with the slot number as ID. Skipped
            // slots leave no gap in positions: with names only in slots 1 and 3, the list is
            // blank, slot 1, slot 3 at positions 0, 1, 2.
            List<Categorie> list_stampanti = new ArrayList<>();
            Categorie empty = new Categorie();
            empty.ID_Categorie = 0;
            empty.Descrizione = "";
            list_stampanti.add(empty);
            if (StaticState.Impostazioni.Stampante_nome_1 != null && !StaticState.Impostazioni.Stampante_nome_1.trim().equals("")){
                Categorie printer = new Categorie();
                printer.ID_Categorie = 1;
                printer.Descrizione = StaticState.Impostazioni.Stampante_nome_1;
                list_stampanti.add(printer);
            }
            if (StaticState.Impostazioni.Stampante_nome_2 != null && !StaticState.Impostazioni.Stampante_nome_2.trim().equals("")){
                Categorie printer = new Categorie();
                printer.ID_Categorie = 2;
                printer.Descrizione = StaticState.Impostazioni.Stampante_nome_2;
                list_stampanti.add(printer);
            }
            if (StaticState.Impostazioni.Stampante_nome_3 != null && !StaticState.Impostazioni.Stampante_nome_3.trim().equals("")){
                Categorie printer = new Categorie();
                printer.ID_Categorie = 3;
                printer.Descrizione = StaticState.Impostazioni.Stampante_nome_3;
                list_stampanti.add(printer);
            }
            if (StaticState.Impostazioni.Stampante_nome_4 != null && !StaticState.Impostazioni.Stampante_nome_4.trim().equals("")){
                Categorie printer = new Categorie();
                printer.ID_Categorie = 4;
                printer.Descrizione = StaticState.Impostazioni.Stampante_nome_4;
                list_stampanti.add(printer);
            }
            if (StaticState.Impostazioni.Stampante_nome_5 != null && !StaticState.Impostazioni.Stampante_nome_5.trim().equals("")){
                Categorie printer = new Categorie();
                printer.ID_Categorie = 5;
                printer.Descrizione = StaticState.Impostazioni.Stampante_nome_5;
                list_stampanti.add(printer);
            }
            if (StaticState.Impostazioni.Stampante_nome_6 != null && !StaticState.Impostazioni.Stampante_nome_6.trim().equals("")){
                Categorie printer = new Categorie();
                printer.ID_Categorie = 6;
                printer.Descrizione = StaticState.Impostazioni.Stampante_nome_6;
                list_stampanti.add(printer);
            }

            spinner_stampanti.setAdapter(new ArchiviKeyValueAdapter(DeliveraSettingsActivity.this, R.layout.keepup_spinner_item_right, list_stampanti, 1));

            // The stored number is used as a list position and applied only when it is below the
            // item count. With three entries, a stored 2 selects the third, while a stored 5
            // leaves the default selection.
            if(StaticState.Impostazioni.EnableAsportoPrinter) {
                spinner_stampanti.setEnabled(true);
                if(StaticState.Impostazioni.SelectedAsportoPrinter < spinner_stampanti.getAdapter().getCount())
                    spinner_stampanti.setSelection(StaticState.Impostazioni.SelectedAsportoPrinter);
            }
            else
                spinner_stampanti.setEnabled(false);

        } else
            findViewById(R.id.layoutSettingsAsporto).setVisibility(View.GONE);
    }

    /**
     * Both Spedizione fields are enabled exactly when the AbilitaSpedizione box is checked. The
     * method is called at setup and on each toggle of that box.
     */
    public final void updateShippingFields() {
        findViewById(R.id.NomeSpedizione);
        findViewById(R.id.PrezzoSpedizione);
        if (((CheckBox)findViewById(R.id.AbilitaSpedizione)).isChecked()) {
            findViewById(R.id.NomeSpedizione).setEnabled(true);
            findViewById(R.id.PrezzoSpedizione).setEnabled(true);
        } else
        {
            findViewById(R.id.NomeSpedizione).setEnabled(false);
            findViewById(R.id.PrezzoSpedizione).setEnabled(false);

        }

    }

    /**
     * Accepts "HH:MM" or "H:MM", checking digits only, and puts today's date in front. An input of
     * "9:30" becomes "yyyy-MM-dd 9:30", and the single-digit hour is not padded. A blank field
     * gives "00:00" (no time set); other text gives null, so the caller keeps the stored time.
     */
    public static String normalizeServiceTime(DeliveraSettingsActivity context, String timeHHMM){
        // The date comes from the device clock and default time zone at the moment OK is pressed,
        // so each saved time carries the day it was saved.
        Date today = java.util.Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = df.format(today);

        // matches tests the whole string, so leading or trailing spaces make the input fail and
        // return null.
        if(timeHHMM.matches("\\d{2}:\\d{2}")){
            return todayStr + " " + timeHHMM;
        }
        else if(timeHHMM.matches("\\d{1}:\\d{2}")){
            return todayStr + " " + timeHHMM;
        }

        // Only a truly empty string gives "00:00". A field holding just spaces returns null and
        // keeps the stored time.
        return timeHHMM.isEmpty() ? "00:00" : null;
    }

    /**
     * Public with a single View parameter, the signature Android needs for a handler named in a
     * layout's onClick attribute. It closes without saving.
     */
    public void cancelIva(View v)
    {
        finish();
    }

    @Override
    public void onDestroy() {
       super.onDestroy();
    }
}

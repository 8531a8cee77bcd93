/*
 * A form screen creates or edits a provider record: onCreate looks up the widgets, hides the
 * customer-only sections of the shared customer layout, fills the rate and price-list spinners,
 * and loads the provider whose id arrives in the intent extras. validate checks the name, the
 * discount and both tax codes, recording the first failure in errorMessageRes and invalidCode.
 * saveWithDialog reads those two fields to decide between saving, showing a toast, or asking the
 * user to confirm a bad code. saveProvider builds a Providers record from the form, passes it to
 * the providers list screen, then clears the form and either finishes or stays open for another
 * entry.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.Providers;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.FilterEmoji;

import java.util.ArrayList;

import unnamed.InputChecks;
import unnamed.PriceParser;
import unnamed.StringConcat;

public class AddProviders extends CudroidActivity {

    /**
     * Id of the provider being edited, read from the "id_cliente" extra; it stays 0 for a new
     * record, and saveProvider sets it back to 0 after every save.
     */
    public int editingId = 0;

    public EditText alphaCodeEdit;
    public EditText nameEdit;
    public EditText fiscalCodeEdit;
    public EditText vatNumberEdit;
    public EditText addressEdit;
    public EditText cityEdit;
    public EditText provinceEdit;
    public EditText zipCodeEdit;
    public EditText phoneEdit;
    public EditText faxEdit;
    public EditText emailEdit;
    public EditText mobilePhoneEdit;
    public EditText discountEdit;
    public EditText ivaExemptionEdit;
    public EditText recipientCodeEdit;
    public EditText pecEdit;

    public CheckBox correspondentCheckBox;
    public CheckBox formatoPaCheckBox;
    public CheckBox splitPayCheckBox;
    public Spinner priceListSpinner;
    public Spinner ivaSpinner;
    public Spinner subIvaSpinner;
    public ArrayList ivaList;
    public ArrayList<String> stringItems;
    public Button exemptIvaButton;

    public Context context;

    /**
     * String resource of the first failed check from the last validate call, or 0 if all checks
     * passed; saveWithDialog shows it in a toast or uses it to decide whether to open the
     * confirmation dialog.
     */
    public int errorMessageRes = 0;
    /**
     * Set only together with Codice_errato_1, so a failed validate with this flag set means only a
     * tax code check failed, and the user may still save.
     */
    public boolean invalidCode = false;
    /**
     * Toggled by onClickIVAEsente; while it is true the exemption text field is disabled.
     */
    public boolean ivaExempt = false;
    public boolean unusedFlag = true;
    /**
     * Alpha code as it was when the record was loaded, or empty for a new record; it is copied
     * into the saved Providers next to the current code.
     */
    public String oldAlphaCode = "";

    public static final int DEFAULT_INDEX = 0;

    /**
     * Runs the checks in order: name, discount, VAT field, fiscal-code field. Each later check
     * runs only while valid is still true, so errorMessageRes keeps the first failure. Example: an
     * empty name and a 12-character VAT number give Inserire_nome and leave invalidCode false.
     */
    public final boolean validate() {
        invalidCode = false;

        boolean valid = true;
        errorMessageRes = 0;

        if (InputChecks.textEquals(nameEdit, "")) {
            valid = false;
            errorMessageRes = R.string.Inserire_nome;
        }
        // The discount is checked only after a non-empty name. The limit is strict, so 100.01
        // passes and 100.02 fails.
        double discount = PriceParser.parse(discountEdit);
        if (valid && discount > 100.01) {
            valid = false;
            errorMessageRes = R.string.Importo_sconto_troppo_elevato;
        }

        // a code is accepted when empty, a valid partita IVA (11 chars) or a valid codice fiscale (16 chars)
        String CODICE1 = vatNumberEdit.getText().toString();
        String CODICE2 = CODICE1.substring(0, CODICE1.length());
        // The length selects the checker: 11 characters go to ControllaPIVA and 16 to ControllaCF.
        // Any other non-zero length fails without a call, e.g. "12345" (5 characters) is rejected.
        boolean CODICE3_PIVA = ((CODICE2.length() == 0) || ((CODICE2.length() == 11 && (Converti.ControllaPIVA(CODICE2))) || (CODICE2.length() == 16 && (Converti.ControllaCF(CODICE2)))));

        if (valid && !CODICE3_PIVA) {
            valid = false;
            invalidCode = true;
            errorMessageRes = R.string.Codice_errato_1;
        }

        CODICE1 = fiscalCodeEdit.getText().toString();
        CODICE2 = CODICE1.substring(0, CODICE1.length());
        // Same rule as the VAT field, so either field accepts an 11- or 16-character code that
        // passes the matching checker.
        boolean CODICE3_CF = ((CODICE2.length() == 0) || ((CODICE2.length() == 11 && (Converti.ControllaPIVA(CODICE2))) || (CODICE2.length() == 16 && (Converti.ControllaCF(CODICE2)))));

        if (valid && !CODICE3_CF) {
            valid = false;
            invalidCode = true;
            errorMessageRes = R.string.Codice_errato_1;
        }

        return valid;
    }

    /**
     * Does no validation of its own; callers run validate or ask the user for confirmation first.
     * close_new true keeps the screen open with an empty form; false closes it.
     */
    public final void saveProvider(final boolean close_new) {
        Providers item = new Providers();
        item.alphaCode = alphaCodeEdit.getText().toString();
        item.businessName = nameEdit.getText().toString();
        item.fiscalCode = fiscalCodeEdit.getText().toString();
        item.vatNumber = vatNumberEdit.getText().toString();
        item.address = addressEdit.getText().toString();
        item.city = cityEdit.getText().toString();
        item.province = provinceEdit.getText().toString();
        item.zipCode = zipCodeEdit.getText().toString();
        item.phone = phoneEdit.getText().toString();
        item.fax = faxEdit.getText().toString();
        item.eMail = emailEdit.getText().toString();
        item.mobilePhone = mobilePhoneEdit.getText().toString();
        // The recipient code is stored in upper case whatever the user typed.
        item.TrasmissioneCodiceDesrinatario = recipientCodeEdit.getText().toString().toUpperCase();
        item.TrasmissioneFormatoPA = formatoPaCheckBox.isChecked();
        item.pec = pecEdit.getText().toString();
        // Carries the code loaded by fillForm, so the receiving screen gets both the old and the
        // new alpha code for an edited record.
        item.oldAlphaCode = oldAlphaCode;

        // A positive editingId marks the record as an update of that id; otherwise id 0 is sent.
        if (editingId > 0) {
            item.id_Providers = editingId;
        } else {
            item.id_Providers = 0;
        }

        // The record goes to the shared instance of the providers list screen, which handles
        // storing it; this screen never writes providers itself.
        ArchiviProvidersActivityNew.getMainInstance().AddNewItem(item);

        // The id is reset before the form is cleared, so a later save from the same screen is sent
        // with id 0.
        editingId = 0;

        fillForm(null);

        Custom_Toast.makeText(context, getApplicationContext().getResources().getString(R.string.string_addElement_Message), 6000).show();

        // When staying open for another entry, focus is cleared from the edit fields and the
        // spinners return to their blank first choices.
        if (close_new) {
            alphaCodeEdit.clearFocus();
            nameEdit.clearFocus();
            fiscalCodeEdit.clearFocus();
            vatNumberEdit.clearFocus();
            addressEdit.clearFocus();
            cityEdit.clearFocus();
            provinceEdit.clearFocus();
            zipCodeEdit.clearFocus();
            phoneEdit.clearFocus();
            faxEdit.clearFocus();
            emailEdit.clearFocus();
            mobilePhoneEdit.clearFocus();
            discountEdit.clearFocus();
            recipientCodeEdit.clearFocus();
            pecEdit.clearFocus();

            // Looks up the adapter position of value 0, the blank rate that onCreate inserts with
            // ID 0, rather than assuming it is at index 0.
            ArchiviKeyValueAdapter adapter = (ArchiviKeyValueAdapter) ivaSpinner.getAdapter();
            int selectedIndex = adapter.getPositionOfValue(0);
            ivaSpinner.setSelection(selectedIndex);
            subIvaSpinner.setSelection(DEFAULT_INDEX);

            priceListSpinner.setSelection(DEFAULT_INDEX);

        } else finish();
    }

    /**
     * Name and discount errors only show a toast. A failed tax code check opens a non-cancelable
     * dialog: OK saves anyway through saveProvider, and Cancel is handled by CancelClickListener.
     * Example: name "Rossi" with VAT "123" leads to the dialog.
     */
    public final void saveWithDialog(final View v, final boolean close_new) {
        if (validate()) {
            saveProvider(close_new);
            return;
        }
        // Every error other than Codice_errato_1 stops here with a toast of its message.
        if (validate() || errorMessageRes != R.string.Codice_errato_1) {
            Custom_Toast.makeText(context, getString(errorMessageRes), 6000).show();
            return;
        }
        if (!invalidCode) {
            Custom_Toast.makeText(context, getString(errorMessageRes), 6000).show();
            return;
        }

        // Only a tax code failure gets this far; the dialog lets the user accept the code as
        // entered.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.Attenzione));
        alertDialog.setMessage(getString(R.string.Codice_errato));
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveProvider(close_new);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.Annulla), new CancelClickListener());
        alertDialog.show();
    }

    /**
     * Save button handler: saves, then closes the screen.
     */
    public void addItemDbIva(View v) {
        saveWithDialog(v, false);
    }

    /**
     * Save-and-new handler: saves, then keeps the screen open with an empty form.
     */
    public void addItemsDbIva(View v) {
        saveWithDialog(v, true);
    }


    /**
     * With a record it copies the stored values into the fields for editing; with null it resets
     * every field and check box for a new entry. The discount is cleared in both cases.
     */
    public final void fillForm(Providers item) {
        if (item != null) {
            nameEdit.setText("" + item.businessName);

            fiscalCodeEdit.setText("" + item.fiscalCode);
            vatNumberEdit.setText("" + item.vatNumber);

            addressEdit.setText("" + item.address);
            cityEdit.setText("" + item.city);
            provinceEdit.setText("" + item.province);
            zipCodeEdit.setText("" + item.zipCode);

            phoneEdit.setText("" + item.phone);
            faxEdit.setText("" + item.fax);
            emailEdit.setText("" + item.eMail);
            mobilePhoneEdit.setText("" + item.mobilePhone);

            discountEdit.setText("");

            alphaCodeEdit.setText(item.alphaCode);
            recipientCodeEdit.setText("" + item.TrasmissioneCodiceDesrinatario);
            pecEdit.setText("" + item.pec);

            // Remembers the loaded code so saveProvider can send it as oldAlphaCode.
            oldAlphaCode = item.alphaCode;

            correspondentCheckBox.setChecked(false);
            formatoPaCheckBox.setChecked(false);

            splitPayCheckBox.setChecked(false);
                  } else {
            // fill empty fields

            alphaCodeEdit.setText(String.format(""));
            nameEdit.setText(String.format(""));
            fiscalCodeEdit.setText(String.format(""));
            vatNumberEdit.setText(String.format(""));

            addressEdit.setText(String.format(""));
            cityEdit.setText(String.format(""));
            provinceEdit.setText(String.format(""));
            zipCodeEdit.setText(String.format(""));

            phoneEdit.setText(String.format(""));
            faxEdit.setText(String.format(""));
            emailEdit.setText(String.format(""));
            mobilePhoneEdit.setText(String.format(""));
            discountEdit.setText(String.format(""));
            ivaExemptionEdit.setText(String.format(""));
            // A new record starts with this seven-character recipient code already filled in, not
            // an empty field.
            recipientCodeEdit.setText("0000000");
            pecEdit.setText("");
            oldAlphaCode = "";

            correspondentCheckBox.setChecked(false);
            formatoPaCheckBox.setChecked(false);
            priceListSpinner.setSelection(0);
            splitPayCheckBox.setChecked(false);
          }
    }

    public void cancelIva(View v) {
        finish();
    }

    /**
     * Each tap flips ivaExempt. When it becomes true the exemption field is disabled and emptied
     * and the button turns blue; when it becomes false the field is editable again and the button
     * turns dark grey.
     */
    public void onClickIVAEsente(View v) {
        boolean i = !ivaExempt;
        ivaExemptionEdit.setEnabled(!i);
        ivaExempt = i;

        if (i) {
            exemptIvaButton.setBackground(getResources().getDrawable(R.drawable.action_button_blue));
            ivaExemptionEdit.setText("");
          } else {
            exemptIvaButton.setBackground(getResources().getDrawable(R.drawable.action_button_dgrey));
          }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the customer form layout, choosing the A5 variant on A5 displays; the calls below
        // hide the PA-format, split-payment and rate sections and show the alpha-code row.
        setContentView(StaticState.isA5Display() ? R.layout.a5_activity_newmod_clienti : R.layout.activity_newmod_clienti);
        TextView title = (TextView) findViewById(R.id.add_new_item_title);
        title.setText(getString(R.string.gestione_providers_title));

        ((LinearLayout) findViewById(R.id.formatoPAcontainer)).setVisibility(View.GONE);
        findViewById(R.id.barFormatoPA).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.splitPaycontainer)).setVisibility(View.GONE);
        findViewById(R.id.barSplitPayment).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.containerIva)).setVisibility(View.GONE);
        findViewById(R.id.alphaCodebar).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.alphaCodecontainer)).setVisibility(View.VISIBLE);

        // The application context is stored and used for every toast on this screen.
        context = getApplicationContext();

        alphaCodeEdit = (EditText) findViewById(R.id.textClienteAlphaCode);

        nameEdit = (EditText) findViewById(R.id.textClienteNomeNM);
        nameEdit.setFilters(new InputFilter[]{FilterEmoji.EMOJI_FILTER});
        fiscalCodeEdit = (EditText) findViewById(R.id.textClienteCFNM);
        vatNumberEdit = (EditText) findViewById(R.id.textClientePIvaNM);

        addressEdit = (EditText) findViewById(R.id.textClienteIndirizzoNM);
        cityEdit = (EditText) findViewById(R.id.textClienteComuneNM);
        provinceEdit = (EditText) findViewById(R.id.textClienteProvinciaNM);
        zipCodeEdit = (EditText) findViewById(R.id.textClienteCapNM);

        phoneEdit = (EditText) findViewById(R.id.textClienteTelNM);
        faxEdit = (EditText) findViewById(R.id.textClienteFaxNM);
        emailEdit = (EditText) findViewById(R.id.textClienteEmailNM);
        mobilePhoneEdit = (EditText) findViewById(R.id.textClienteCellNM);
        discountEdit = (EditText) findViewById(R.id.textClienteScontoNM);
        nameEdit = (EditText) findViewById(R.id.textClienteNomeNM);
        ivaExemptionEdit = (EditText) findViewById(R.id.textClienteIvaNM);
        recipientCodeEdit = (EditText) findViewById(R.id.textClienteTrasmissioneCodiceDesrinatario);
        pecEdit = (EditText) findViewById(R.id.textClientePecNM);

        correspondentCheckBox = (CheckBox) findViewById(R.id.checkBoxClienteNM_Corr);
        formatoPaCheckBox = (CheckBox) findViewById(R.id.checkBoxClienteTrasmissioneFormatoPA);

        exemptIvaButton = (Button) findViewById(R.id.buttonIVAEsente);

        ivaSpinner = (Spinner) findViewById(R.id.spinner_archive_cli_iva);
        subIvaSpinner = (Spinner) findViewById(R.id.spinner_archive_cli_sub_iva);

        splitPayCheckBox = (CheckBox) findViewById(R.id.checkBoxClienteSplitPay);

        ((LinearLayout) findViewById(R.id.checkBoxClienteSplitPay_container)).setVisibility(View.GONE);
        // The PA-format box gets a listener that is given this activity.
        formatoPaCheckBox.setOnCheckedChangeListener(new SplitPayToggleListener(this));

        DbManager db = new DbManager();
        ArrayList<Iva> aliquote = db.getAllIvaEnable();
        db.close();

        // Finds the first enabled rate whose exemption code is "0" and removes it. Example: codes
        // ["N1", "0", "N2"] stop with count 1, and that entry is removed. If nothing matches, del
        // stays false and the list is unchanged.
        boolean del = false;
        int count = 0;
        for (Iva aliquota : aliquote) {
            if (aliquota.getCodiceEsenzione().equals("0")) {
                del = true;
                break;
            }
            count++;
        }
        if (del) aliquote.remove(count);

        // A blank rate with ID 0 is put first so the spinner can show "no rate"; saveProvider
        // later finds it again by value 0.
        Iva empty = new Iva();
        empty.setDescrizione("");
        empty.setID(0);

        aliquote.add(0, empty);

        ivaList = aliquote;

        ivaSpinner.setAdapter(new ArchiviKeyValueAdapter(this, R.layout.spinner_item, ivaList, 1));

        // A second, unfiltered copy of the enabled rates, also with a blank entry first, is given
        // to the selection listener instead of the filtered list the spinner shows.
        db = new DbManager();
        ArrayList<Iva> allIvaList = db.getAllIvaEnable();
        db.close();

        Iva emptyV = new Iva();
        emptyV.setDescrizione("");
        emptyV.setID(0);

        allIvaList.add(0, emptyV);

        ivaSpinner.setOnItemSelectedListener(new IvaItemSelectedListener(this, allIvaList));

        priceListSpinner = (Spinner) findViewById(R.id.archivi_clienti_ListinoPrezziNM);
        ArrayList<Providers> listini = new ArrayList<Providers>();

        Providers listinoEmpty = new Providers();
        listinoEmpty.id_Providers = 0;
        listinoEmpty.businessName = "";
        listini.add(listinoEmpty);

        // The price-list spinner gets a blank entry with id 0, then entries with ids 1 to 4, each
        // labelled with its number through StringConcat.
        for (int x = 1; x <= 4; x++) {
            Providers listino = new Providers();
            listino.id_Providers = x;
            listino.businessName = StringConcat.concat("", x);
            listini.add(listino);
        }

        priceListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String listinoSelezionato = parent.getItemAtPosition(pos).toString();
              }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        priceListSpinner.setAdapter(new ArchiviKeyValueAdapter(this, R.layout.spinner_item, listini, 90));

        // onOneClick wraps the handler; a click goes through addItemDbIva, which saves and then
        // closes the screen.
        Button saveCloseButton = (Button) findViewById(R.id.ButtonSaveClose);
        saveCloseButton.setOnClickListener(new onOneClick() {
            @Override
            public void onOneClick(View v) {
                addItemDbIva(v);
            }
        });

        // A missing extras bundle throws and is swallowed, so editingId stays 0 and the form opens
        // empty.
        try {
            editingId = getIntent().getExtras().getInt("id_cliente");
        } catch (Exception e) {
        }

        // In edit mode only the first provider returned for that id is loaded into the form, and
        // the database is closed after it.
        if (editingId > 0) {
            DbManager db1 = new DbManager();
            Providers item = new Providers();
            item = db1.getArchivioProviders(false, editingId, true).get(0);
            fillForm(item);
            db1.close();
          } else {
            fillForm(null);
          }
    }
}

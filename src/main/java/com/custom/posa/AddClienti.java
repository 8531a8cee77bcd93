/*
 * Screen for creating or editing a customer record. onCreate inflates one of two layouts, binds
 * the form widgets, loads the enabled VAT rates into the VAT spinner and builds the price-list
 * spinner. When the intent carries a positive "id_cliente", it loads that customer into the form
 * through fillCliente. Saving runs controllaImputsCliente, which leaves its verdict in
 * errorMessage and invalid_code; yesnodialogSaveCliente reads those fields to save, ask for
 * confirmation, or show a toast. createNewCliente copies the form into a Cliente, which
 * methodSaveNewCliente passes to ArchiviClientiActivityNew's main instance before clearing the
 * form. doVoidFidelity opens the fidelity-card dialog, first asking for a save when the form
 * differs from the stored record.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.custom.fidelity.FidelityDialog;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Iva;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.FilterEmoji;
import com.custom.reader.dao.Card;

import java.util.ArrayList;

import unnamed.ClientSaveClickListener;
import unnamed.InputChecks;
import unnamed.IntIdWhereClause;
import unnamed.MultiRoleAdapter;
import unnamed.PaymentFieldHelper;
import unnamed.PriceParser;
import unnamed.StringBuilderFactory;

public class AddClienti extends CudroidActivity {
    public EditText nomeCliente_EditText, CodiceFiscale_EditText, PartitaIva_EditText;
    public EditText Indirizzo_EditText, NumeroCivico_EditText, Comune_EditText;
    public EditText Provincia_EditText, CAP_EditText, TelFisso_EditText, Fax_EditText;
    public EditText Cellulare_EditText, Email_EditText, Sconto_EditText, clienteAliquotaIva_EditText;
    public EditText editTextTrasmissioneCodiceDesrinatario, editTextPec;
    public CheckBox checkboxClienteNonPagante, checkBoxClienteTrasmissioneFormatoPA;
    public Spinner spinnerListino_Prezzi;
    public Spinner spinner_iva;
    public Spinner spinner_sub_iva;
    /**
     * VAT rows shown by spinner_iva: a blank entry with ID 0 at index 0, and without the first
     * enabled row whose exemption code is "0".
     */
    public ArrayList ivaList;
    /**
     * Labels for spinner_sub_iva; the entry at position p is stored on the customer as IDSubIva p
     * + 1, and 0 means no sub-rate.
     */
    public ArrayList<String> subIvaList;
    /**
     * Set by the price-list spinner's listener, by fillCliente from ListinoPrezzi and reset to ""
     * on clear; createNewCliente parses it as an int and treats "" as list 0.
     */
    public String item_id_listino_selected_string;
    public EditText editTextNumeroCivico;
    public Context context;
    /**
     * ID of the customer being edited, read from the intent; 0 means a new customer, and it is
     * reset to 0 after every save.
     */
    public int item_id = 0;
    /**
     * String resource of the first failed check from controllaImputsCliente, or 0 when every check
     * passed.
     */
    public int errorMessage = 0;
    public static final int DEFAULT_ID = 0;
    /**
     * True only when the failure came from a tax-code check, which lets yesnodialogSaveCliente
     * offer to save anyway.
     */
    public boolean invalid_code = false;
    public CheckBox checkBoxSplitPay;
    public Button buttonIVAEsente;
    public boolean IVAEsente = false;
    public boolean firstIvaSelection = true;

    /**
     * Checks run in a fixed order, and each later check only fires while valid is still true, so
     * errorMessage always names the first failure. The name is checked first, then the discount,
     * then the VAT number field, then the fiscal-code field.
     */
    public final boolean controllaImputsCliente() {
        boolean valid = true;
        invalid_code = false;
        errorMessage = 0;
        // check nome client
        if (InputChecks.textEquals(nomeCliente_EditText, ""))
        {
            valid = false;
            errorMessage = R.string.Inserire_nome;
        }
        // check sconto att
        double sconto = PriceParser.parse(Sconto_EditText);
        // The limit leaves a small margin above 100: a discount of 100.01 passes, while 100.02
        // sets Importo_sconto_troppo_elevato.
        if ((valid == true) && (sconto > 100.01))
        {
            valid = false;
            errorMessage = R.string.Importo_sconto_troppo_elevato;
        }
        // check cod fiscale partita iva
        boolean check_piva = false;
        String pIva = PartitaIva_EditText.getText().toString();
        pIva = pIva.substring(0, pIva.length());
        // An empty field passes. A field of 11 characters must pass ControllaPIVA, and one of 16
        // must pass ControllaCF. Any other length fails, so a 12-character entry sets
        // Codice_errato_1.
        if (pIva.length() > 0)
        {
            if (pIva.length() == 11)
            {
                if (Converti.ControllaPIVA(pIva))
                {
                    check_piva = true;
                }
            }
            else if (pIva.length() == 16)
            {
                if (Converti.ControllaCF(pIva))
                {
                    check_piva = true;

                }
            }
        }
        else
        {
            check_piva = true;
        }
        if ((valid == true) && (!check_piva))
        {
            // invalid_code is set only here and in the matching fiscal-code check below, never for
            // a missing name or an excessive discount.
            invalid_code = true;
            valid = false;
            errorMessage = R.string.Codice_errato_1;
        }
        // The fiscal-code field follows the same length rules, so an 11-character VAT-style number
        // is also accepted here.
        boolean check_cf = false;
        String cfise = CodiceFiscale_EditText.getText().toString();
        cfise = cfise.substring(0, cfise.length());
        if (cfise.length() > 0)
        {
            if (cfise.length() == 11)
            {
                if (Converti.ControllaPIVA(cfise))
                {
                    check_cf = true;
                }
            }
            else if (cfise.length() == 16)
            {
                if (Converti.ControllaCF(cfise))
                {
                    check_cf = true;
                }
            }
        }
        else
        {
            check_cf = true;
        }
        if ((valid == true) && (!check_cf))
        {
            invalid_code = true;
            valid = false;
            errorMessage = R.string.Codice_errato_1;
        }

        return valid;
    }

    /**
     * Builds a new Cliente from the widgets' current values without validating them; callers run
     * controllaImputsCliente first.
     */
    public final Cliente createNewCliente() {
        Cliente newCliente = new Cliente();
        newCliente.setRagioneSociale(nomeCliente_EditText.getText().toString());
        // An empty selection, as left after clearing the form, maps to price list 0.
        if (item_id_listino_selected_string.equals(""))
        {
            newCliente.setListinoPrezzi(0);
        }
        else
        {
            newCliente.setListinoPrezzi(Integer.parseInt(item_id_listino_selected_string));
        }
        newCliente.setCodiceFiscale(CodiceFiscale_EditText.getText().toString());
        newCliente.setPartitaIVA(PartitaIva_EditText.getText().toString());
        newCliente.setIndirizzo(Indirizzo_EditText.getText().toString());
        newCliente.setComune(Comune_EditText.getText().toString());
        newCliente.setProvincia(Provincia_EditText.getText().toString());
        newCliente.setCAP(CAP_EditText.getText().toString());
        newCliente.setTelFisso(TelFisso_EditText.getText().toString());
        newCliente.setFax(Fax_EditText.getText().toString());
        newCliente.setEmail(Email_EditText.getText().toString());
        newCliente.setCellulare(Cellulare_EditText.getText().toString());
        // The destination code is stored in upper case, whatever case was typed.
        newCliente.setTrasmissioneCodiceDesrinatario(editTextTrasmissioneCodiceDesrinatario.getText().toString().toUpperCase());
        newCliente.setCorrispettivoNonPagato(checkboxClienteNonPagante.isChecked());
        newCliente.setTrasmissioneFormatoPA(checkBoxClienteTrasmissioneFormatoPA.isChecked());
        newCliente.setPec(editTextPec.getText().toString());
        newCliente.setNumCivico(editTextNumeroCivico.getText().toString());
        newCliente.setSplitPayment(checkBoxSplitPay.isChecked());
        // An empty discount field is stored as 0 rather than being passed to the parser.
        if (InputChecks.textEquals(Sconto_EditText, ""))
        {
            newCliente.setSconto(0);
        }
        else
        {
            newCliente.setSconto(PriceParser.parse(Sconto_EditText));
        }
        // Stores the adapter's item id for the selected VAT row, not its position.
        newCliente.setIDIva((int) spinner_iva.getSelectedItemId());
        if (subIvaList != null && subIvaList.size() > 0)
        {
            // Positions are 0-based and IDs 1-based: the second entry, at position 1, is stored as
            // IDSubIva 2. Without sub-rates the value is 0.
            newCliente.setIDSubIva(spinner_sub_iva.getSelectedItemPosition() + 1);
        }
        else
        {
            newCliente.setIDSubIva(0);
        }
        // A positive item_id keeps the existing record's ID so the save updates it; otherwise ID 0
        // marks a new customer.
        if (item_id > 0)
        {
            newCliente.setID_Clienti(item_id);
        }
        else
        {
            newCliente.setID_Clienti(0);
        }

        return newCliente;
    }

    /**
     * The customer is handed to ArchiviClientiActivityNew's main instance, so that instance must
     * exist when this runs. saveOnlyOne false closes the screen; true keeps it open for the next
     * entry.
     */
    public final void methodSaveNewCliente(boolean saveOnlyOne) {
        Cliente newCliente = createNewCliente();
        ArchiviClientiActivityNew.getMainInstance().AddNewItem(newCliente);
        // Resetting item_id makes the next save from the same open screen create a new record
        // instead of overwriting this one.
        item_id = 0;
        fillCliente(null);
        CharSequence text = this.getApplicationContext().getResources().getString(R.string.string_addElement_Message);
        Custom_Toast.makeText(context, text, 6000).show();
        if (!saveOnlyOne)
        {
            finish();
        }
        else
        {
            nomeCliente_EditText.clearFocus();
            CodiceFiscale_EditText.clearFocus();
            PartitaIva_EditText.clearFocus();
            Indirizzo_EditText.clearFocus();
            Comune_EditText.clearFocus();
            Provincia_EditText.clearFocus();
            CAP_EditText.clearFocus();
            TelFisso_EditText.clearFocus();
            Fax_EditText.clearFocus();
            Email_EditText.clearFocus();
            Cellulare_EditText.clearFocus();
            Sconto_EditText.clearFocus();
            editTextTrasmissioneCodiceDesrinatario.clearFocus();
            editTextPec.clearFocus();
            editTextNumeroCivico.clearFocus();
            item_id_listino_selected_string = "";
            // fillCliente(null) does not touch the VAT, sub-VAT or price-list spinners, so they
            // are reset here: VAT to the blank row with value 0, and the others to position 0.
            spinner_iva.setSelection(((ArchiviKeyValueAdapter) spinner_iva.getAdapter()).getPositionOfValue(0));
            spinner_sub_iva.setSelection(0);
            spinnerListino_Prezzi.setSelection(0);
        }

    }

    /**
     * Opens FidelityDialog in CREATE mode for the given customer. A toast with the dialog's
     * message appears only on success; a failure shows nothing here.
     */
    public void createFidelity(Cliente cliente) {
        FidelityDialog newFrag = new FidelityDialog(AddClienti.this, FidelityDialog.FidelityOperation.CREATE,
                new FidelityDialog.DialogResult() {

                    @Override
                    public void onDialogResult(boolean success, String message, Card card) {

                        if (success)
                        {
                            Custom_Toast.makeText(AddClienti.this, message, 6000).show();
                        }

                    }
                });
        newFrag.setCliente(cliente);
        newFrag.show();
    }

    /**
     * Saves at once when every check passes. When the only failure is a bad tax code, it asks
     * before saving anyway. Any other failure shows errorMessage as a toast.
     */
    public final void yesnodialogSaveCliente(View view, final boolean saveOnlyOne) {
        AlertDialog alertDialog = null;

        if (controllaImputsCliente())
        {

            methodSaveNewCliente(saveOnlyOne);
        }
        else
        {
            // !!! verifico che il codice utilizzato sia corretto
            boolean check_code = controllaImputsCliente();

            // Running the check again refreshes errorMessage and invalid_code, which pick the
            // branch below.
            if ((check_code == false) && (errorMessage == R.string.Codice_errato_1))
            {
                if (invalid_code == true)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddClienti.this);
                    alertDialog = builder.create();
                    alertDialog.setTitle(getString(R.string.Attenzione));
                    alertDialog.setMessage(getString(R.string.Codice_errato));
                    // The dialog cannot be dismissed with Back or by touching outside, so the user
                    // must pick OK or Annulla.
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK saves the customer even though the code failed its check.
                                    methodSaveNewCliente(saveOnlyOne);
                                }
                            });

                    // CancelClickListener does nothing, so Annulla only closes the dialog and the
                    // form stays as it is.
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources()
                            .getString(R.string.Annulla), new CancelClickListener());
                    alertDialog.show();
                }
                else
                {
                    CharSequence text = getString(errorMessage);
                    Custom_Toast.makeText(context, text, 6000).show();
                }
            }
            else
            {
                CharSequence text = getString(errorMessage);
                Custom_Toast.makeText(context, text, 6000).show();
            }

        }
    }

    /**
     * Needs a name plus a VAT number or a fiscal code; otherwise fidelity_select_client_error is
     * shown. A new or changed customer must be saved before a card is created.
     */
    public void doVoidFidelity(View view) {
        if (!InputChecks.textEquals(nomeCliente_EditText, "")
                && (!InputChecks.textEquals(PartitaIva_EditText, "") || !InputChecks.textEquals(CodiceFiscale_EditText, "")))
        {
            // Only a tax-code error blocks here; any other failed check, such as a discount above
            // the limit, does not stop the card flow.
            if (!controllaImputsCliente() && errorMessage == R.string.Codice_errato_1)
            {
                CharSequence text = getString(errorMessage);
                Custom_Toast.makeText(context, text, 6000).show();
                return;
            }
            // Two separate objects are built from the same form: cliente goes to the dialog or the
            // save listener, and currCliente is used for the comparison.
            Cliente cliente = createNewCliente();
            Cliente currCliente = createNewCliente();
            // the client must be saved first if it differs from the stored one
            boolean modified;
            // ID 0 means the customer has never been saved, so it always counts as modified.
            if (currCliente.ID_Clienti != 0)
            {
                DbManager db = new DbManager();
                Cliente storedCliente = db.getCliente(currCliente.ID_Clienti);
                db.close();
                try
                {
                    // A non-zero compareTo result or any exception during the comparison is
                    // treated as a change and leads to the save prompt.
                    modified = currCliente.compareTo(storedCliente) != 0;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    modified = true;
                }
            }
            else
            {
                modified = true;
            }
            if (modified)
            {
                // On OK, ClientSaveClickListener gets this activity and cliente; MultiRoleAdapter
                // is passed as the second handler.
                CustomDialogs.createDialog2Bt(this, R.string.Attenzione, R.string.salvataggio_modifiche_necessario,
                        R.string.OK, R.string.Annulla, new ClientSaveClickListener(this, cliente), new MultiRoleAdapter(1));
            }
            else
            {
                createFidelity(cliente);
            }
        }
        else
        {
            Custom_Toast.makeText(this, R.string.fidelity_select_client_error, 6000).show();
        }
    }

    /**
     * Save and close the screen; this is also the handler for ButtonSaveClose.
     */
    public void addItemDbIva(View view) {
        yesnodialogSaveCliente(view, false);
    }

    /**
     * Save and keep the screen open for another customer.
     */
    public void addItemsDbIva(View view) {
        yesnodialogSaveCliente(view, true);
    }

    /**
     * A null argument clears the form for a new entry. A customer copies each field into its
     * widget, picks the VAT row by its ID value, and rebuilds the sub-VAT list from iva_data.
     */
    public final void fillCliente(Cliente currCliente) {

        if (currCliente != null)
        {
            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getRagioneSociale(), nomeCliente_EditText);

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getCodiceFiscale(), CodiceFiscale_EditText);

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getPartitaIVA(), PartitaIva_EditText);

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getIndirizzo(), Indirizzo_EditText);

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getNumCivico(), NumeroCivico_EditText);

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getComune(), Comune_EditText);

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getProvincia(), Provincia_EditText);

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getCAP(), CAP_EditText);

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getTelFisso(), TelFisso_EditText);

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getFax(), Fax_EditText);

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getEmail(), Email_EditText);

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getCellulare(), Cellulare_EditText);

            Sconto_EditText.setText(Converti.ArrotondaEccessoCustomSep(currCliente.getSconto()));

            // A null house number shows as empty text instead of going through append.
            editTextNumeroCivico.setText(currCliente.getNumCivico() != null ? StringBuilderFactory.create("").append(
                    currCliente.getNumCivico()).toString() : "");

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getTrasmissioneCodiceDesrinatario(),
                    editTextTrasmissioneCodiceDesrinatario);

            PaymentFieldHelper.appendAndSet(StringBuilderFactory.create(""), currCliente.getPec(), editTextPec);

            // The VAT row is found by its ID value, because ivaList has a blank row at index 0 and
            // one row removed.
            spinner_iva.setSelection(((ArchiviKeyValueAdapter) spinner_iva.getAdapter()).getPositionOfValue(currCliente.getIDIva()));
            if (currCliente.iva_data != null)
            {
                Iva iva = currCliente.iva_data;
                subIvaList = iva.getSubIva(this);
            }
            else
            {
                // Without iva_data the sub-VAT list is empty, and the check below disables its
                // spinner.
                subIvaList = new ArrayList<String>();
            }

            if (subIvaList == null || subIvaList.size() == 0)
            {
                spinner_sub_iva.setEnabled(false);
            }
            else
            {
                spinner_sub_iva.setEnabled(true);
            }
            // A new adapter is set on every fill, so the sub-VAT choices always match this
            // customer's VAT rate.
            spinner_sub_iva.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, subIvaList));
            if (currCliente.IDSubIva != 0)
            {
                // IDSubIva is 1-based: IDSubIva 3 selects position 2. The value 0 leaves the new
                // adapter's default first row.
                spinner_sub_iva.setSelection(currCliente.IDSubIva - 1);
            }
            checkboxClienteNonPagante.setChecked(currCliente.isCorrispettivoNonPagato());

            checkBoxClienteTrasmissioneFormatoPA.setChecked(currCliente.getTrasmissioneFormatoPA());
            item_id_listino_selected_string = "" + currCliente.ListinoPrezzi;
            // The price-list number doubles as the spinner position, which holds because
            // fillListini puts list n at position n.
            spinnerListino_Prezzi.setSelection(currCliente.ListinoPrezzi);

            checkBoxSplitPay.setChecked(currCliente.isSplitPayment());
        }
        else
        {
            nomeCliente_EditText.setText("");
            CodiceFiscale_EditText.setText("");
            PartitaIva_EditText.setText("");
            Indirizzo_EditText.setText("");
            Comune_EditText.setText("");
            Provincia_EditText.setText("");
            CAP_EditText.setText("");
            TelFisso_EditText.setText("");
            Fax_EditText.setText("");
            Email_EditText.setText("");
            Cellulare_EditText.setText("");
            Sconto_EditText.setText("");
            // The VAT-rate text field is cleared only in this branch.
            clienteAliquotaIva_EditText.setText("");
            // A new customer starts with a destination code of seven zeros instead of an empty
            // field.
            editTextTrasmissioneCodiceDesrinatario.setText("0000000");
            editTextPec.setText("");
            editTextNumeroCivico.setText("");
            checkboxClienteNonPagante.setChecked(false);
            checkBoxClienteTrasmissioneFormatoPA.setChecked(false);
            item_id_listino_selected_string = "";
            spinnerListino_Prezzi.setSelection(0);
            checkBoxSplitPay.setChecked(false);
        }
    }

    /**
     * Builds five spinner entries: a blank one with DEFAULT_ID 0 at position 0, then IDs 1 to 4 at
     * positions 1 to 4. This keeps spinner position equal to price-list number.
     */
    private void fillListini() {
        ArrayList itemsPuntiVendita = new ArrayList<Cliente>();
        {
            Cliente currPuntoVendita = new Cliente();
            currPuntoVendita.setID_Clienti(DEFAULT_ID);
            currPuntoVendita.setRagioneSociale("");
            itemsPuntiVendita.add(currPuntoVendita);
        }
        for (int i = 1; i <= 4; i++)
        {
            Cliente currPuntoVendita = new Cliente();
            currPuntoVendita.setID_Clienti(i);
            StringBuilder strb = new StringBuilder();
            strb.append("");
            // Each description is whatever IntIdWhereClause.concat returns for an empty prefix and
            // the list number i.
            String ListinoDesc = (IntIdWhereClause.concat(strb.toString(), i));

            currPuntoVendita.setRagioneSociale(ListinoDesc);
            itemsPuntiVendita.add(currPuntoVendita);

        }

        spinnerListino_Prezzi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                item_id_listino_selected_string = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        spinnerListino_Prezzi.setAdapter(new ArchiviKeyValueAdapter(this, R.layout.spinner_item,
                itemsPuntiVendita, 90));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A5 displays get their own layout; both layouts must define every view ID looked up
        // below.
        if (StaticState.isA5Display())
        {
            setContentView(R.layout.a5_activity_newmod_clienti);
        }
        else
        {
            setContentView(R.layout.activity_newmod_clienti);
        }

        // The application context is kept for the toasts shown by the save and validation paths.
        context = this.getApplicationContext();

        nomeCliente_EditText = (EditText) findViewById(R.id.textClienteNomeNM);
        // Emoji input is filtered on the customer name; the same filter is applied to the house
        // number below.
        InputFilter[] NavalueFilter = { FilterEmoji.EMOJI_FILTER };
        nomeCliente_EditText.setFilters(NavalueFilter);
        CodiceFiscale_EditText = (EditText) findViewById(R.id.textClienteCFNM);
        PartitaIva_EditText = (EditText) findViewById(R.id.textClientePIvaNM);
        Indirizzo_EditText = (EditText) findViewById(R.id.textClienteIndirizzoNM);
        NumeroCivico_EditText = (EditText) findViewById(R.id.textNumeroCivico);
        Comune_EditText = (EditText) findViewById(R.id.textClienteComuneNM);
        Provincia_EditText = (EditText) findViewById(R.id.textClienteProvinciaNM);
        CAP_EditText = (EditText) findViewById(R.id.textClienteCapNM);
        TelFisso_EditText = (EditText) findViewById(R.id.textClienteTelNM);
        Fax_EditText = (EditText) findViewById(R.id.textClienteFaxNM);
        Email_EditText = (EditText) findViewById(R.id.textClienteEmailNM);
        Cellulare_EditText = (EditText) findViewById(R.id.textClienteCellNM);
        Sconto_EditText = (EditText) findViewById(R.id.textClienteScontoNM);

        nomeCliente_EditText = (EditText) findViewById(R.id.textClienteNomeNM);
        clienteAliquotaIva_EditText = (EditText) findViewById(R.id.textClienteIvaNM);
        editTextTrasmissioneCodiceDesrinatario = (EditText) findViewById(R.id.textClienteTrasmissioneCodiceDesrinatario);
        editTextPec = (EditText) findViewById(R.id.textClientePecNM);
        checkboxClienteNonPagante = (CheckBox) findViewById(R.id.checkBoxClienteNM_Corr);

        checkBoxClienteTrasmissioneFormatoPA = (CheckBox) findViewById(R.id.checkBoxClienteTrasmissioneFormatoPA);
        buttonIVAEsente = (Button) findViewById(R.id.buttonIVAEsente);

        NavalueFilter = new InputFilter[] { FilterEmoji.EMOJI_FILTER };
        editTextNumeroCivico = (EditText) findViewById(R.id.textNumeroCivico);
        editTextNumeroCivico.setFilters(NavalueFilter);
        spinner_iva = (Spinner) findViewById(R.id.spinner_archive_cli_iva);
        spinner_sub_iva = (Spinner) findViewById(R.id.spinner_archive_cli_sub_iva);

        checkBoxSplitPay = (CheckBox) findViewById(R.id.checkBoxClienteSplitPay);
        LinearLayout checkBoxSplitPay_container = (LinearLayout) findViewById(R.id.checkBoxClienteSplitPay_container);
        // The split-payment checkbox is hidden, but its state is still read in createNewCliente
        // and set in fillCliente.
        checkBoxSplitPay_container.setVisibility(View.GONE);
        // SplitPayCheckedListener receives this activity and reacts to changes of the PA format
        // checkbox.
        checkBoxClienteTrasmissioneFormatoPA.setOnCheckedChangeListener(new SplitPayCheckedListener(this));

        DbManager db = new DbManager();
        ArrayList<Iva> iva_list = db.getAllIvaEnable();// attiva
        db.close();
        int exem = -1;
        // Only the first enabled rate whose exemption code is "0" is removed from the spinner
        // list; the loop stops at that match.
        for (int i = 0; i < iva_list.size(); i++)
        {
            if (iva_list.get(i).getCodiceEsenzione().equals("0"))
            {
                exem = i;
                break;
            }
        }
        if (exem >= 0)
        {
            iva_list.remove(exem);
        }
        Iva iva = new Iva();
        iva.setDescrizione("");
        iva.setID(0);
        // A blank rate with ID 0 goes first, so position 0 stands for no VAT chosen and matches
        // getPositionOfValue(0) on reset.
        iva_list.add(0, iva);
        ivaList = iva_list;
        spinner_iva.setAdapter(new ArchiviKeyValueAdapter(this, R.layout.spinner_item, ivaList, 1));

        DbManager dbm = new DbManager();
        // This second list is fetched separately and keeps the row with exemption code "0", so it
        // can hold one more entry than the spinner shows.
        ArrayList<Iva> iva_listm = dbm.getAllIvaEnable();
        dbm.close();
        Iva iva_uno = new Iva();
        iva_uno.setDescrizione("");
        iva_uno.setID(0);
        iva_listm.add(0, iva_uno);
        spinner_iva.setOnItemSelectedListener(new IvaSpinnerListener(this, iva_listm));

        // The price-list spinner must be bound before fillListini, which sets its listener and
        // adapter.
        spinnerListino_Prezzi = (Spinner) findViewById(R.id.archivi_clienti_ListinoPrezziNM);
        fillListini();
        Button buttonSaveClose = (Button) findViewById(R.id.ButtonSaveClose);
        buttonSaveClose.setOnClickListener(new onOneClick() {

            @Override
            public void onOneClick(View v) {
                addItemDbIva(v);
            }
        });

        try
        {
            // Without extras, getExtras() returns null and the call throws; the exception is
            // swallowed and item_id stays 0, giving a blank form.
            item_id = getIntent().getExtras().getInt("id_cliente");
        }
        catch (Exception ee)
        {
        }

        if (item_id > 0)
        {
            DbManager db2 = new DbManager();
            Cliente buyer = new Cliente();
            // Takes the first row the archive query returns for this ID, and fills the form before
            // the database is closed.
            buyer = db2.getArchivioClienti(false, item_id, true).get(0);
            fillCliente(buyer);
            db2.close();
        }
        else
        {
            fillCliente(null);
        }
    }

    /* Pulsante Annulla */
    public void cancelIva(View view) {
        // Closes the screen without saving; nothing typed into the form is kept.
        finish();
    }

    /**
     * Each click toggles exemption: when exempt, the VAT-rate field is disabled and cleared and
     * the button turns blue; otherwise the field is re-enabled and the button turns dark grey.
     */
    public void onClickIVAEsente(View v) {
        IVAEsente = !IVAEsente;
        clienteAliquotaIva_EditText.setEnabled(!IVAEsente);
        if (IVAEsente)
        {
            buttonIVAEsente.setBackground(getResources().getDrawable(R.drawable.action_button_blue));
            clienteAliquotaIva_EditText.setText("");
        }
        else
        {
            buttonIVAEsente.setBackground(getResources().getDrawable(R.drawable.action_button_dgrey));
        }
    }

}

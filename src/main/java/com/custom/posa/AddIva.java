/*
 * Screen for adding or editing a VAT rate. onCreate binds the three fields, reads the "id_iva" and
 * "from" intent extras and loads an existing rate into the form. Saving runs controllaImputsIva,
 * copies the fields with fillIva, and passes the rate to GestioneIva, either through its main
 * instance or statically depending on origin. Fiscal RT mode hides the save-new button and the
 * confirmation toast, and with Fusion F it also locks the exemption code.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Iva;

import unnamed.InputChecks;
import unnamed.StringBuilderFactory;

@SuppressLint("NewApi")
public class AddIva extends CudroidActivity {
    /**
     * Rate loaded in onCreate when editing; a save reuses this object with item_id as its ID.
     */
    public Iva myIva;
    public EditText nomeIva_EditText, valIva_EditText, esenzioneIva_EditText;
    public Button saveNewButton;
    public Context context;
    public int item_id = 0;
    public int errorMessage = 0;
    /**
     * Value of the "from" extra; 1 routes saves through GestioneIva's main instance, any other
     * value through AddNewItemStatic.
     */
    public int origin = 0;

    /**
     * Needs a description and an integer value from 0 to 100: "22" passes, "101" or "22.5" fails
     * and sets Inserire_valore_iva.
     */
    public final boolean controllaImputsIva() {
        boolean isok = true;
        errorMessage = 0;
        if (InputChecks.textEquals(nomeIva_EditText, ""))
        {
            isok = false;
            errorMessage = R.string.Inserire_descrizione;

        }
        if (isok == true)
        {
            String iva = this.valIva_EditText.getText().toString();
            if (iva.equals(""))
            {
                isok = false;
            }
            else
            {
                try
                {
                    int i = Integer.parseInt(iva);
                    if (i < 0 || i > 100)
                    {
                        isok = false;
                    }
                }
                catch (Exception e)
                {
                    isok = false;
                }
            }
            if (isok == false)
            {
                errorMessage = R.string.Inserire_valore_iva;
            }
        }
        return isok;
    }

    public final void fillIva(Iva ivatc) {

        ivatc.setDescrizione(nomeIva_EditText.getText().toString());

        // Parsed as an int with no error handling, so fillIva relies on controllaImputsIva having
        // passed.
        ivatc.setValore(Integer.parseInt(valIva_EditText.getText().toString()));
        ivatc.setCodiceEsenzione(esenzioneIva_EditText.getText().toString());
    }

    public final void methodSaveNewIva(boolean saveOnlyOne) {
        // A positive item_id updates the loaded rate under its own ID; otherwise a new Iva with ID
        // 0 is created.
        if (this.item_id > 0)
        {
            {
                myIva.setID(item_id);
                fillIva(myIva);
                if (origin == 1)
                {
                    GestioneIva.getMainInstance().AddNewItem(myIva);
                }
                else
                {
                    GestioneIva.AddNewItemStatic(myIva);
                }
            }
        }
        else
        {
            Iva ivatc = new Iva();
            ivatc.setID(0);
            fillIva(ivatc);

            if (origin == 1)
            {
                GestioneIva.getMainInstance().AddNewItem(ivatc);
            }
            else
            {
                GestioneIva.AddNewItemStatic(ivatc);
            }
        }
        // Resetting item_id and clearing the form makes the next save on an open screen create a
        // new rate.
        this.item_id = 0;
        fillForm(null);
        // In fiscal RT mode the confirmation toast is not shown.
        if (!StaticState.isFiscalRT)
        {
            CharSequence text = this.getApplicationContext().getResources().getString(R.string.string_addElement_Message);
            Custom_Toast.makeText(context, text, 6000).show();
        }

        if (saveOnlyOne == false)
            finish();
        else
        {
            nomeIva_EditText.clearFocus();
            valIva_EditText.clearFocus();
            esenzioneIva_EditText.clearFocus();

        }
    }

    public final void yesnodialogSaveIva(View view, final boolean saveOnlyOne) {
        if (controllaImputsIva())
        {
            methodSaveNewIva(saveOnlyOne);
        }
        else
        {

            CharSequence text = getString(errorMessage);
            Custom_Toast.makeText(context, text, 6000).show();

        }
    }

    public void addItemDbIva(View view) {
        yesnodialogSaveIva(view, false);
    }

    public void addItemsDbIva(View view) {
        yesnodialogSaveIva(view, true);
    }

    /* Pulsante Annulla */
    public void cancelIva(View view) {
        finish();
    }

    public final void fillForm(Iva iva)
    {
        if (iva != null)
        {
            nomeIva_EditText.setText(StringBuilderFactory.create("").append(iva.getDescrizione()).toString());
            valIva_EditText.setText(StringBuilderFactory.create("").append(iva.getValore()).toString());
            esenzioneIva_EditText.setText(StringBuilderFactory.create("").append(iva.getCodiceEsenzione()).toString());
        }
        else
        {
            nomeIva_EditText.setText("");
            valIva_EditText.setText("");
            esenzioneIva_EditText.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (StaticState.isA5Display())
        {
            setContentView(R.layout.a5_activity_newmod_iva);
        }
        else
        {
            setContentView(R.layout.activity_newmod_iva);
        }

        context = this.getApplicationContext();

        nomeIva_EditText = (EditText) findViewById(R.id.editTextIvaDes);
        valIva_EditText = (EditText) findViewById(R.id.editTextIvaVal);
        esenzioneIva_EditText = (EditText) findViewById(R.id.editTextIvaEsenzione);
        saveNewButton = (Button) findViewById(R.id.ButtonSaveNew);

        if (StaticState.IsFusionF() && StaticState.isFiscalRT)
        {
            esenzioneIva_EditText.setEnabled(false);
        }
        else
        {
            esenzioneIva_EditText.setEnabled(true);
        }

        // In fiscal RT mode the save-new button is hidden, so only save-and-close remains.
        if (StaticState.isFiscalRT)
        {
            saveNewButton.setVisibility(View.GONE);
        }

        Button buttonSaveClose = (Button) findViewById(R.id.ButtonSaveClose);

        buttonSaveClose.setOnClickListener(new onOneClick() {

            @Override
            public void onOneClick(View v) {
                addItemDbIva(v);
            }
        });
        try
        {
            // Without extras the exception is swallowed and item_id stays 0, so the form opens
            // empty for a new rate.
            item_id = getIntent().getExtras().getInt("id_iva");
        }
        catch (Exception ee)
        {
        }

        try
        {
            origin = getIntent().getExtras().getInt("from");
        }
        catch (Exception ee)
        {
            origin = 0;
        }

        if (item_id > 0)
        {
            DbManager db = new DbManager();
            myIva = new Iva();
            myIva = db.getIva(item_id);
            fillForm(myIva);
            db.close();

        }
        else
        {
            fillForm(null);
        }
    }

}

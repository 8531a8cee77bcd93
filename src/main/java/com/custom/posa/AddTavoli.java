/*
 * Edits or creates a table record. onCreate reads the room and table ids from the intent extras,
 * loads an existing table into the two inputs when a table id is given, and wires the
 * save-and-close button. saveTavolo checks that both inputs are filled, copies them into a Tavolo
 * through fillTavolo and hands it to the ArchiviTavoliActivityNew main instance. It then clears
 * the form and either finishes or stays open for another entry, while showTavolo fills or empties
 * the inputs.
 */
package com.custom.posa;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.FilterEmoji;

public class AddTavoli extends CudroidActivity {

    public EditText paxInput;
    public EditText descriptionInput;
    public Context context;
    /**
     * Above zero means an existing table is being edited; saveTavolo resets it to 0 after each
     * save, so a form kept open then creates new tables.
     */
    public int tavoloId = 0;
    public int salaId = 0;
    public int messageId = 0;
    public Tavolo tavolo;

    public final void saveTavolo(View v, boolean keepOpen)
    {
        String Message = "";
        messageId = 0;
        boolean errori=false;

        // Description is checked first, so when both fields are empty only the description message
        // is shown.
        if (descriptionInput.getText().toString().equals("")) {
            messageId = R.string.Inserire_descrizione;
            errori=true;
        }

        if (!errori && paxInput.getText().toString().equals("")) {
            messageId = R.string.inserire_pax;
            errori = true;
        }

        if (!errori) {
            // Editing reuses the Tavolo loaded in onCreate and forces its ID back to tavoloId; a
            // new table gets ID 0.
            if (this.tavoloId > 0) {
                tavolo.ID_Tavoli = this.tavoloId;
                fillTavolo(tavolo);
                ArchiviTavoliActivityNew.getMainInstance().AddNewItem(tavolo);
            } else {
                Tavolo tavolo = new Tavolo();
                tavolo.ID_Tavoli = 0;
                fillTavolo(tavolo);
                ArchiviTavoliActivityNew.getMainInstance().AddNewItem(tavolo);

            }
            Message = this.getApplicationContext().getResources().getString(R.string.string_addElement_Message);
            this.tavoloId = 0;
            showTavolo(null);
            Custom_Toast.makeText(this.getApplicationContext(), Message, 6000).show();
            if (!keepOpen) {
                finish();
            } else
            {
                descriptionInput.clearFocus();
                paxInput.clearFocus();
            }

        } else {
            Message = getString(messageId);
            Custom_Toast.makeText(context, Message, 6000).show();
        }
    }

    public final void fillTavolo(Tavolo tavolo) {
        tavolo.Descrizione = descriptionInput.getText().toString();
        // Pax is stored as an int parsed from the input text, e.g. "4" becomes 4.
        tavolo.PostiDisponibili = Integer.parseInt(paxInput.getText().toString());
    }

    public final void showTavolo(Tavolo tavolo){
        if(tavolo!=null) {
            // Concatenating with an empty string turns the int seat count into text for setText.
            descriptionInput.setText("" + tavolo.Descrizione);
            paxInput.setText("" + tavolo.PostiDisponibili);
        }
        else{
            descriptionInput.setText("");
            paxInput.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(StaticState.isA5Display() ? R.layout.a5_activity_newmod_tavoli : R.layout.activity_newmod_tavoli);
        this.context =this.getApplicationContext();

        descriptionInput = (EditText)findViewById(R.id.textTavoloDescrizioneNM);
        descriptionInput.setFilters(new InputFilter[]{FilterEmoji.EMOJI_FILTER});

        paxInput = (EditText)findViewById(R.id.textTavoloPaxNM);
        ((Button) findViewById(R.id.ButtonSaveClose)).setOnClickListener(new onOneClick() {
            @Override
            public final void onOneClick(View v) {
                addItemDbIva(v);
            }
        });
        try {
            // With no extras getExtras() returns null; the exception is swallowed and salaId stays
            // 0, in which case the form is left as inflated.
            this.salaId =getIntent().getExtras().getInt("id_sala");
        } catch (Exception ex) { }
        if (this.salaId>0) {
            try {
                this.tavoloId = getIntent().getExtras().getInt("id_tavolo");
            } catch (Exception ex) { }
            if (this.tavoloId>0) {
                DbManager manager = new DbManager();
                this.tavolo = new Tavolo();
                this.tavolo = manager.getArchivioTavoloByID(this.tavoloId);
                showTavolo(tavolo);
                manager.close();
            } else
                showTavolo(null);
        }
    }




    public void addItemDbIva(View v)
    {
        // The save-and-close button lands here; addItemsDbIva is the keep-open variant.
        saveTavolo(v,false);
    }
    public void addItemsDbIva(View v)
    {
        saveTavolo(v,true);
    }


    public void cancelIva(View view) {
        finish();
    }
}

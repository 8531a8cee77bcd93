/*
 * Screens to create or edit a dining room (Sala) and, when feature 100 is enabled, to pick a
 * printer for each department in that room. onCreate loads the room whose id arrives in the intent
 * extras and builds one spinner row per department. Each row shares a StampantiSale object with
 * printerAssignments, which fillRoom attaches to the room on save. saveRoom checks the
 * description, passes the room to the room list screen, then closes the screen or clears the form
 * for another entry.
 */
package com.custom.posa;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.StampantiSale;
import com.custom.posa.utils.FilterEmoji;

import java.util.ArrayList;
import java.util.List;

import unnamed.InputChecks;
import unnamed.RoomPrinterSelectedListener;

public class AddSale extends CudroidActivity {

    public Context context;

    public EditText descriptionEdit;
    public CheckBox defaultCheckBox;
    public CheckBox hideBackgroundCheckBox;
    public CheckBox printerPreBillCheckBox;
    /**
     * Printer choices shown in every department row, built by initStampanti.
     */
    public List<Categorie> printerCategories;

    /**
     * Room loaded in edit mode; saveRoom updates this same object instead of creating a new one.
     */
    public Sala sala;
    /**
     * One entry per department row, in row order; it stays null unless feature 100 is enabled, and
     * then the room is saved without printer assignments.
     */
    public ArrayList<StampantiSale> printerAssignments;

    /**
     * Id of the room being edited, read from the "id_operatore" extra; 0 means a new room, and it
     * is reset to 0 after each save.
     */
    public int editing_item_id = 0;
    public int errorMessageRes = 0;

    /**
     * Builds the printer choices: a blank entry with id 0, then one entry for each of the six
     * configured printer names that is non-null and not blank after trimming. Ids follow the slot
     * number, not the list position. Example: only names 1 and 3 set give ids [0, 1, 3], so id 3
     * sits at position 2.
     */
    public static List<Categorie> initStampanti() {
        ArrayList<Categorie> stampanti = new ArrayList<Categorie>();

        final Categorie categ = new Categorie();
        categ.ID_Categorie = 0;
        categ.Descrizione = "";
        stampanti.add(categ);

        if (StaticState.Impostazioni.Stampante_nome_1 != null && !StaticState.Impostazioni.Stampante_nome_1.trim().equals("")) {
            final Categorie categE1 = new Categorie();
            categE1.ID_Categorie = 1;
            categE1.Descrizione = StaticState.Impostazioni.Stampante_nome_1;
            stampanti.add(categE1);
        }
        if (StaticState.Impostazioni.Stampante_nome_2 != null && !StaticState.Impostazioni.Stampante_nome_2.trim().equals("")) {
            final Categorie categE2 = new Categorie();
            categE2.ID_Categorie = 2;
            categE2.Descrizione = StaticState.Impostazioni.Stampante_nome_2;
            stampanti.add(categE2);
        }
        if (StaticState.Impostazioni.Stampante_nome_3 != null && !StaticState.Impostazioni.Stampante_nome_3.trim().equals("")) {
            final Categorie categE3 = new Categorie();
            categE3.ID_Categorie = 3;
            categE3.Descrizione = StaticState.Impostazioni.Stampante_nome_3;
            stampanti.add(categE3);
        }
        if (StaticState.Impostazioni.Stampante_nome_4 != null && !StaticState.Impostazioni.Stampante_nome_4.trim().equals("")) {
            final Categorie categE4 = new Categorie();
            categE4.ID_Categorie = 4;
            categE4.Descrizione = StaticState.Impostazioni.Stampante_nome_4;
            stampanti.add(categE4);
        }
        if (StaticState.Impostazioni.Stampante_nome_5 != null && !StaticState.Impostazioni.Stampante_nome_5.trim().equals("")) {
            final Categorie categE5 = new Categorie();
            categE5.ID_Categorie = 5;
            categE5.Descrizione = StaticState.Impostazioni.Stampante_nome_5;
            stampanti.add(categE5);
        }
        if (StaticState.Impostazioni.Stampante_nome_6 != null && !StaticState.Impostazioni.Stampante_nome_6.trim().equals("")) {
            final Categorie categE6 = new Categorie();
            categE6.ID_Categorie = 6;
            categE6.Descrizione = StaticState.Impostazioni.Stampante_nome_6;
            stampanti.add(categE6);
        }
        return stampanti;
    }

    /**
     * Copies the form values and the current printer assignments into the given room; the room id
     * is set by the caller.
     */
    public final void fillRoom(Sala item) {
        item.Descrizione = descriptionEdit.getText().toString();
        item.StampantePreConto = printerPreBillCheckBox.isChecked();
        item.Predefinita = defaultCheckBox.isChecked();
        item.NascondiSfondoTavoli=hideBackgroundCheckBox.isChecked();
        item.mPrinters = printerAssignments;
    }

    /**
     * The only check is a non-empty description. On success the room goes to the room list screen,
     * a toast confirms it, and the screen closes (close_new false) or stays with a cleared form
     * (close_new true). On failure only the error toast is shown.
     */
    public final void saveRoom(final View v, final boolean close_new) {

        boolean valid = true;
        errorMessageRes = 0;

        if (InputChecks.textEquals(descriptionEdit, "")) {
            valid = false;
            errorMessageRes = R.string.Inserire_descrizione;
        }

        if (valid) {
            // In edit mode the loaded room is reused with its id; otherwise a new room with id 0
            // is sent.
            if (editing_item_id > 0) {
                sala.ID_Sale = editing_item_id;
                fillRoom(sala);
                ArchiviSaleActivityNew.getMainInstance().AddNewItem(sala);
            } else {
                Sala newRoom = new Sala();
                newRoom.ID_Sale = 0;
                fillRoom(newRoom);
                ArchiviSaleActivityNew.getMainInstance().AddNewItem(newRoom);
            }

            // Reset before the form is cleared, so a second save from the same screen sends a new
            // room.
            editing_item_id = 0;

            fillForm(null);

            Custom_Toast.makeText(context, getApplicationContext().getResources().getString(R.string.string_addElement_Message), 6000).show();


            if (close_new) {
                descriptionEdit.clearFocus();

            } else {
                finish();
            }
        } else {
            Custom_Toast.makeText(context, getString(errorMessageRes), 6000).show();
        }
    }

    public void addItemDbIva(View v) {
        saveRoom(v, false);
    }

    public void addItemsDbIva(View v) {
        saveRoom(v, true);
    }

    /**
     * With a room it shows its description and three flags; with null it clears the description
     * and unchecks all three boxes.
     */
    public final void fillForm(Sala item) {
        if (item != null) {
            descriptionEdit.setText("" + item.Descrizione);
            printerPreBillCheckBox.setChecked(item.StampantePreConto);
            defaultCheckBox.setChecked(item.Predefinita);
            hideBackgroundCheckBox.setChecked(item.NascondiSfondoTavoli);

        } else {
            // fill empty fields

            descriptionEdit.setText(String.format(""));
            printerPreBillCheckBox.setChecked(false);
            defaultCheckBox.setChecked(false);
            hideBackgroundCheckBox.setChecked(false);

        }
    }

    public void cancelIva(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses the A5 layout variant on A5 displays.
        setContentView(StaticState.isA5Display() ? R.layout.a5_activity_newmod_sale  :  R.layout.activity_newmod_sale
        );

        context = getApplicationContext();

        descriptionEdit = (EditText) findViewById(R.id.textSalaDescrizioneNM);
        descriptionEdit.setFilters(new InputFilter[]{FilterEmoji.EMOJI_FILTER});
        printerPreBillCheckBox = (CheckBox) findViewById(R.id.checkBoxSalaNM_Stampante);
        defaultCheckBox = (CheckBox) findViewById(R.id.checkBoxSalaNM_Predefinita);
        hideBackgroundCheckBox = (CheckBox) findViewById(R.id.checkBoxSalaNM_HideBgTavoli);

        Button saveCloseButton = (Button) findViewById(R.id.ButtonSaveClose);
        saveCloseButton.setOnClickListener(new onOneClick() {
            @Override
            public void onOneClick(View v) {
                addItemDbIva(v);
            }
        });

        // A missing extras bundle throws and is swallowed, so the id stays 0 and the form opens
        // empty.
        try {
            editing_item_id = getIntent().getExtras().getInt("id_operatore");
        } catch (Exception e) {
        }

        // The room is read before the printer rows are built, so the rows can use editing_item_id
        // when looking up saved assignments.
        if (editing_item_id > 0) {
            DbManager db = new DbManager();
            sala = new Sala();
            sala = db.getArchivioSalaByID(editing_item_id);
            fillForm(sala);
            db.close();
        } else {
            fillForm(null);
        }

        // one printer selector per department (departments with id > 1)
        if(SecureKeyClass.isEnabledFeatures(100)) {
            printerAssignments = new ArrayList<>();
            DbManager db = new DbManager();
            List<Reparti> mDepartments = db.getArchivioReparti(false, true, " and reparti.ID_Reparti>1 ");
            // Saved department-to-printer assignments for this room; for a new room the lookup
            // uses id 0.
            List<StampantiSale> mRoomDeptPrinters = db.getCategDeptPrinter(editing_item_id);

            db.close();

            printerCategories = initStampanti();

            LinearLayout containerPrinters = (LinearLayout) findViewById(R.id.container_printers);
            for (int i = 0; i < mDepartments.size(); i++) {

                // Starts with only the room and department ids; it gets a saved row id and printer
                // id only when the lookup below finds a match.
                final StampantiSale _printer = new StampantiSale();
                _printer.setIdSala(editing_item_id);
                _printer.setIdReparto(mDepartments.get(i).ID_Reparti);

                LayoutInflater inflater = LayoutInflater.from(this);
                View convertView = inflater.inflate(R.layout.archivi_spinner_row, containerPrinters, false);

                Spinner printersSpinner = (Spinner) convertView.findViewById(R.id.spinnerPrinters_room_row);

                ArchiviKeyValueAdapter adapter = new ArchiviKeyValueAdapter(this, R.layout.spinner_item, printerCategories, 1);
                printersSpinner.setAdapter(adapter);

                // The tag holds the row index, which matches this row's position in
                // printerAssignments.
                printersSpinner.setTag(i);
                if (mRoomDeptPrinters.size() > 0 && printerCategories.size() > 0) {
                    for (int k = 0; k < mRoomDeptPrinters.size(); k++) {
                        // Searches by printer id instead of using the id as an index, because
                        // skipped printer slots make ids and positions differ. The break leaves
                        // only the inner loop, so the outer loop keeps checking the remaining
                        // saved assignments.
                        if (mRoomDeptPrinters.get(k).getIdReparto() == mDepartments.get(i).getID()) {
                            for (int h = 0; h < printerCategories.size(); h++) {
                                if (mRoomDeptPrinters.get(k).getIdPrinter() == printerCategories.get(h).ID_Categorie) {
                                    _printer.setId(mRoomDeptPrinters.get(k).getId());
                                    _printer.setIdPrinter(printerCategories.get(h).ID_Categorie);
                                    printersSpinner.setSelection(h);
                                    break;
                                }
                            }
                        }
                    }
                }

                // The listener gets the same StampantiSale object that is added to
                // printerAssignments below.
                printersSpinner.setOnItemSelectedListener(new RoomPrinterSelectedListener(this, _printer));

                TextView deptLabel = (TextView) convertView.findViewById(R.id.textPrinters_room_row);
                deptLabel.setText(mDepartments.get(i).Descrizione);

                printerAssignments.add(_printer);
                containerPrinters.addView(convertView);
            }
        }
    }
}

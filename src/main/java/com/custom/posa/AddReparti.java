/*
 * Activity screen for creating or editing one department (Reparti) record with its linked
 * category, IVA rate, parent group, order printer, kitchen monitor and Delivera icon. onCreate
 * reads an optional "id" extra and looks up the Cotture department. It then builds every drop-down
 * in populateSpinners and loads the form with fillFields. SaveReparto validates the form and
 * writes it into a Reparti, then hands that to ArchiviCategRepActivity. The fields
 * id_Reparto_current, id_Cotture and temp_cat, and the record lists behind the spinners, are
 * shared by these steps. populateSpinners must run before fillFields, because values are selected
 * through the spinners' adapters. The icon is kept either as a URL or as a base64 JPEG, and the
 * icon text field shows "BASE64" while the image data is pending.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.delivera.DeliveraCategoryIcon;
import com.custom.posa.delivera.DeliveraCategoryRI;
import com.custom.posa.delivera.DeliveraIconAdapter;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.FilterEmoji;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import unnamed.FieldTextHelper;
import unnamed.InputChecks;
import unnamed.PriceParser;
import unnamed.StringBuilderFactory;
import unnamed.StringConcat;
import unnamed.SubIvaSelectedListener;

/**
 * Form fields are public, and the activity itself is passed to the IVA and sub-IVA selection
 * listeners created at the end of onCreate.
 */
@SuppressLint("NewApi")
public class AddReparti extends CudroidActivity {

    // Elementi
    public Context context;
    public EditText etDescrizione;

    public CheckBox checkBoxInTesta;
    /**
     * ID of the department returned by getRepartoCotture, left at 0 when none is found; it is
     * compared with id_Reparto_current to lock fields and to relax the IVA check.
     */
    public int id_Cotture = 0;
    /**
     * 0 means a new department is being entered; a positive value is the ID being edited.
     * SaveReparto sets it back to 0 after every save.
     */
    public int id_Reparto_current = 0;
    /**
     * Department loaded for editing. SaveReparto updates this same object, so properties not shown
     * on the form keep their loaded values.
     */
    public Reparti temp_cat = null;
    /**
     * Kitchen monitor choices as Categorie entries, with a blank entry of ID 0 first.
     */
    public ArrayList lKmReparti;
    /**
     * Sub-IVA labels, replaced in fillFields only when the loaded department carries IVA data.
     */
    public ArrayList<String> lSubIva;

    public Spinner archive_dpt_type_spinner = null;
    public Spinner spinner_archive_dpt_Iva = null;
    public Spinner spinner_archive_dpt_SubIva = null;
    public Spinner spinner_archive_dpt_GruppoReparti = null;
    public Spinner spinner_archive_dpt_Modulo_comanda_Principale = null;
    public Spinner spinner_archive_dpt_Modulo_comanda_KitchenMonitor = null;
    public View layout_archive_dpt_Cotture_line = null;
    public CheckBox checkbox_isChiusuraConto;
    public CheckBox checkbox_isStampaSoloSuStampRelativa;
    public CheckBox checkbox_isCotture;
    public EditText editText_Limit;
    /**
     * String resource of the last validation failure; SaveReparto resets it to 0 at the start and
     * shows it when a check fails.
     */
    public int iErrorRsource = 0;

    public int iRepartoClose = 0;  // 1: aggiunge direttamente all'istanza di ArchiviCategRepActivity, altrimenti in modo statico

    public LinearLayout layout_archive_dpt_Cotture;

    // Delivera
    public EditText editTextCatIcon;
    /**
     * Enabled IVA rows with a blank ID-0 entry inserted at position 0.
     */
    public ArrayList ivaRecord;
    /**
     * Parent group choices. SaveReparto reads it by spinner position, so it must stay the exact
     * list given to the group adapter.
     */
    public ArrayList RepartiGruppiRecord;
    /**
     * Printer choices: a blank ID-0 entry followed by each configured printer name.
     */
    public ArrayList stampantiRecord;
    public boolean editableRepart = true;
    /**
     * Base64 JPEG of a picked icon. SaveReparto stores it only while editTextCatIcon reads
     * "BASE64"; otherwise the field text is stored.
     */
    public String deliveraIconBase64 = "";
    public DeliveraIconAdapter adapterDeliveraIcon;
    public GridView gridViewDeliveraIcon;

    /**
     * Builds a default-initialised department with both main and variant categories attached and
     * initialised, so SaveReparto can write category fields of a new record straight away.
     */
    public static Reparti createNewDepartment() {
        Reparti reparti = new Reparti();
        reparti.InitDefault();
        reparti.iohelp_Categoria_data = new Categorie();
        reparti.iohelp_CategoriaVarianti_data = new Categorie();

        reparti.iohelp_Categoria_data.InitDefault();
        reparti.iohelp_CategoriaVarianti_data.InitDefault();
        return reparti;
    }

    /**
     * Salva l'elemento e lascia aperta la schermata per un nuovo inserimento
     *
     * @param v riferimento al pulsante
     */
    public void addItemsDb(View v) {
        // With this key feature enabled, a department must have an order printer; printer ID 0 is
        // the blank entry, so saving stops and only a warning dialog is shown.
        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
            // The selected item id is used as the record ID throughout this class; 0 is the blank
            // first entry.
            int iPrinter = (int) spinner_archive_dpt_Modulo_comanda_Principale.getSelectedItemId();
            if (iPrinter == 0) {
                CustomDialogs.createDialog1Bt(this,
                        getResources().getString(R.string.Attenzione),
                        getResources().getString(R.string.err_mod_fiere_printer_not_associated),
                        getResources().getString(R.string.OK), new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View vButton, Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                return;
            }
        }
        // Saves and keeps the screen open, clearing it for the next entry.
        SaveReparto(v, true);
    }

    /**
     * Popola le drop down list necessarie (codice iva, gruppo reparti, stampanti, kitchen monitor)
     */
    public final void populateSpinners() {
        // Iva data
        DbManager dbm = new DbManager();
        // The connection is closed right after the query; the list returned is kept and extended
        // below.
        ivaRecord = dbm.getAllIvaEnable();

        dbm.close();

        Iva idefault = new Iva();
        idefault.setDescrizione("");
        idefault.setID(0);
        // The blank entry makes an unselected IVA spinner report ID 0, which SaveReparto rejects
        // for every department except Cotture.
        ivaRecord.add(0, idefault);

        {
            ArchiviKeyValueAdapter IvaAdapter = new ArchiviKeyValueAdapter(AddReparti.this, R.layout.spinner_item, ivaRecord, 1);
            spinner_archive_dpt_Iva.setAdapter(IvaAdapter);
        }

        // Reparti (categorie)
        DbManager dbmcat = new DbManager();
        // The department list is closed after the category data is filled in, since the group
        // spinner only needs the loaded objects.
        List<Reparti> RepartiRecord = dbmcat.getArchivioReparti(false, true);
        dbmcat.fillCatDataArchivioReparti(RepartiRecord);
        dbmcat.close();

        // The Cotture flag can never be edited here; it is only made visible for the Cotture
        // department.
        checkbox_isCotture.setEnabled(false);

        // Il reparto Cotture non permette di modificare i campi seguenti
        if (id_Reparto_current != 0 && id_Reparto_current == id_Cotture) {
            // Only an edited record whose ID equals id_Cotture gets here; a new record (ID 0)
            // never does, even when id_Cotture is also 0.
            checkbox_isCotture.setVisibility(View.VISIBLE);
            layout_archive_dpt_Cotture_line.setVisibility(View.VISIBLE);
            layout_archive_dpt_Cotture.setVisibility(View.VISIBLE);

            spinner_archive_dpt_Iva.setEnabled(false);
            spinner_archive_dpt_GruppoReparti.setEnabled(false);
            spinner_archive_dpt_Modulo_comanda_Principale.setEnabled(false);
            spinner_archive_dpt_Modulo_comanda_KitchenMonitor.setEnabled(false);
            checkbox_isStampaSoloSuStampRelativa.setEnabled(false);
            checkbox_isChiusuraConto.setEnabled(false);
            editText_Limit.setEnabled(false);
        } else {
            // This branch also re-enables everything, which matters when populateSpinners runs
            // again after a keep-open save of the Cotture department.
            checkbox_isCotture.setVisibility(View.GONE);
            layout_archive_dpt_Cotture_line.setVisibility(View.GONE);
            layout_archive_dpt_Cotture.setVisibility(View.GONE);

            spinner_archive_dpt_Iva.setEnabled(true);
            spinner_archive_dpt_GruppoReparti.setEnabled(true);
            spinner_archive_dpt_Modulo_comanda_Principale.setEnabled(true);
            spinner_archive_dpt_Modulo_comanda_KitchenMonitor.setEnabled(true);
            checkbox_isStampaSoloSuStampRelativa.setEnabled(true);
            checkbox_isChiusuraConto.setEnabled(true);
            editText_Limit.setEnabled(true);
        }

        Reparti tmpG = new Reparti();
        tmpG.Descrizione = "";
        tmpG.ID_Reparti = 0;
        // Blank parent at position 0 with ID 0 means "no parent group"; SaveReparto skips ID_Madre
        // for position 0.
        RepartiRecord.add(0, tmpG);

        RepartiGruppiRecord = new ArrayList();
        for (int i = 0; i < RepartiRecord.size(); ++i) {
            // The department being edited is left out so it cannot be chosen as its own parent;
            // for a new record (ID 0) every department is kept.
            if (id_Reparto_current == 0 || RepartiRecord.get(i).ID_Reparti != id_Reparto_current)
                RepartiGruppiRecord.add(RepartiRecord.get(i));
        }

        {
            ArchiviKeyValueAdapter SavedCatAdapter = new ArchiviKeyValueAdapter(AddReparti.this, R.layout.spinner_item, RepartiGruppiRecord, 1);
            spinner_archive_dpt_GruppoReparti.setAdapter(SavedCatAdapter);
        }

        // Popolo il modulo comande
        stampantiRecord = new ArrayList();
        // Printer entries keep the fixed IDs 1 to 6 of their configuration slot.
        Categorie mcp = new Categorie();
        mcp.ID_Categorie = 0;
        mcp.Descrizione = "";
        stampantiRecord.add(mcp);

        // Unnamed slots are skipped, so positions and IDs can differ: with only printers 2 and 5
        // named the list is [blank(0), 2, 5] and printer 5 sits at position 2. That is why
        // selection goes through selectSpinnerValue by ID.
        if (StaticState.Impostazioni.Stampante_nome_1 != null && !StaticState.Impostazioni.Stampante_nome_1.trim().equals("")) {
            mcp = new Categorie();
            mcp.ID_Categorie = 1;
            mcp.Descrizione = StaticState.Impostazioni.Stampante_nome_1;
            stampantiRecord.add(mcp);
        }
        if (StaticState.Impostazioni.Stampante_nome_2 != null && !StaticState.Impostazioni.Stampante_nome_2.trim().equals("")) {
            mcp = new Categorie();
            mcp.ID_Categorie = 2;
            mcp.Descrizione = StaticState.Impostazioni.Stampante_nome_2;
            stampantiRecord.add(mcp);
        }
        if (StaticState.Impostazioni.Stampante_nome_3 != null && !StaticState.Impostazioni.Stampante_nome_3.trim().equals("")) {
            mcp = new Categorie();
            mcp.ID_Categorie = 3;
            mcp.Descrizione = StaticState.Impostazioni.Stampante_nome_3;
            stampantiRecord.add(mcp);
        }
        if (StaticState.Impostazioni.Stampante_nome_4 != null && !StaticState.Impostazioni.Stampante_nome_4.trim().equals("")) {
            mcp = new Categorie();
            mcp.ID_Categorie = 4;
            mcp.Descrizione = StaticState.Impostazioni.Stampante_nome_4;
            stampantiRecord.add(mcp);
        }
        if (StaticState.Impostazioni.Stampante_nome_5 != null && !StaticState.Impostazioni.Stampante_nome_5.trim().equals("")) {
            mcp = new Categorie();
            mcp.ID_Categorie = 5;
            mcp.Descrizione = StaticState.Impostazioni.Stampante_nome_5;
            stampantiRecord.add(mcp);
        }
        if (StaticState.Impostazioni.Stampante_nome_6 != null && !StaticState.Impostazioni.Stampante_nome_6.trim().equals("")) {
            mcp = new Categorie();
            mcp.ID_Categorie = 6;
            mcp.Descrizione = StaticState.Impostazioni.Stampante_nome_6;
            stampantiRecord.add(mcp);
        }

        {
            ArchiviKeyValueAdapter SavedCatPrinterAdapter = new ArchiviKeyValueAdapter(AddReparti.this, R.layout.spinner_item, stampantiRecord, 1);
            spinner_archive_dpt_Modulo_comanda_Principale.setAdapter(SavedCatPrinterAdapter);
        }

        lKmReparti = new ArrayList();
        mcp = new Categorie();
        mcp.ID_Categorie = 0;
        mcp.Descrizione = "";
        lKmReparti.add(mcp);

        // Reads KM_GENERIC slots 0 to 5; each named monitor gets ID slot+1, leaving 0 for the
        // blank entry, and unnamed slots are skipped like the printers.
        for (int i = 0; i < 6; i++) {
            if (StaticState.Impostazioni.KM_GENERIC[i].getName() != null && !StaticState.Impostazioni.KM_GENERIC[i].getName().trim().equals("")) {
                mcp = new Categorie();
                mcp.ID_Categorie = i + 1;   // plus one; disp zero free;
                mcp.Descrizione = StaticState.Impostazioni.KM_GENERIC[i].getName();
                lKmReparti.add(mcp);
            }
        }

        {
            ArchiviKeyValueAdapter SavedCatKmAdapter = new ArchiviKeyValueAdapter(AddReparti.this, R.layout.spinner_item, lKmReparti, 1);
            spinner_archive_dpt_Modulo_comanda_KitchenMonitor.setAdapter(SavedCatKmAdapter);
        }
    }

    /**
     * Validates the form, builds or updates the department and passes it on. When keepOpen is true
     * the form is cleared and rebuilt; otherwise the activity finishes. On failure nothing is
     * saved and the last error message is shown.
     */
    public final void SaveReparto(View v, boolean keepOpen) {
        boolean DescrizioneCheck = true;
        boolean AliquotaCheck = true;
        iErrorRsource = 0;

        // Errors messages
        int descrizioneError = R.string.Inserire_descrizione;
        int ivaInsert = R.string.archive_dpt_inserire_iva;
        int ivaMustServizi = R.string.archive_dpt_error_servizi_ventilati;

        // A description equal to the empty string fails the first check, and the later checks are
        // then skipped.
        DescrizioneCheck = InputChecks.textEquals(etDescrizione, "") ? false : true;
        if (!DescrizioneCheck) {
            iErrorRsource = descrizioneError;
        }

        // IVA ID 0 (blank entry) is rejected unless the record being edited is the Cotture
        // department.
        if (DescrizioneCheck && (int) spinner_archive_dpt_Iva.getSelectedItemId() == 0) {
            if (id_Reparto_current == 0 || id_Reparto_current != id_Cotture) {
                AliquotaCheck = false;
                iErrorRsource = ivaInsert;
            }
        }

        // Per i reparti di tipo servizi ventilati l'aliquota non può avere codice esenzione "0".
        DbManager dbm = new DbManager();
        // A fresh IVA list is read here to look up the exemption code of the selected rate.
        ArrayList<Iva> arrayIva = dbm.getAllIvaEnable();
        dbm.close();

        // The spinner list has the blank entry at position 0 and arrayIva does not, hence position
        // - 1: position 3 maps to arrayIva index 2. Both lists come from getAllIvaEnable, so they
        // must be in the same order. Type position 1 is the ventilated services type checked here.
        if (DescrizioneCheck == true && AliquotaCheck == true && (int) spinner_archive_dpt_Iva.getSelectedItemId() > 0 &&
                arrayIva.get(spinner_archive_dpt_Iva.getSelectedItemPosition() - 1).getCodiceEsenzione().equals("0") == true &&
                archive_dpt_type_spinner.getSelectedItemPosition() == 1) {
            AliquotaCheck = false;
            iErrorRsource = ivaMustServizi;
        }

        if (DescrizioneCheck && AliquotaCheck) {
            Reparti dpt = null;

            // Se ricevo un id_Reparto > 0 vuol dire che l'articolo esiste già e devo modificare quello
            if (id_Reparto_current > 0) {
                // Editing updates the loaded object in place.
                dpt = temp_cat;
                if (dpt == null) {
                    // If nothing was loaded, a fresh default department is created and given the
                    // ID being edited.
                    dpt = createNewDepartment();
                    dpt.ID_Reparti = id_Reparto_current;
                }
            } else {
                // Nuovo Articolo
                dpt = createNewDepartment();
            }

            dpt.Descrizione = etDescrizione.getText().toString();
            // NumeroAssegnato receives the selected IVA record ID, not its position.
            dpt.NumeroAssegnato = (int) spinner_archive_dpt_Iva.getSelectedItemId();
            dpt.RepartoParent = (int) spinner_archive_dpt_GruppoReparti.getSelectedItemId();

            // The limit text is parsed by PriceParser; fillFields writes it back formatted by
            // Converti.
            dpt.Limite = PriceParser.parse(editText_Limit);

            // ArrayAdapter.getItemId returns the position, so the type spinner position is used as
            // the enum ordinal. Position 0 gives values()[0], matching the setSelection(ordinal)
            // in fillFields.
            dpt.tipoReparto = Reparti.TipoReparto.values()[(int) archive_dpt_type_spinner.getSelectedItemId()];

            // Position in RepartiGruppiRecord, which is the same list the group adapter shows.
            int catIndex = spinner_archive_dpt_GruppoReparti.getSelectedItemPosition();

            // A non-empty base64 image is stored while the icon field shows its "BASE64" marker.
            if (deliveraIconBase64 != null && !deliveraIconBase64.equals("") && editTextCatIcon.getText().toString().equals("BASE64")) {
                dpt.setDeliveraCatIcon(deliveraIconBase64);
            } else {
                // Any other text, a Delivera URL or an empty field, is stored as typed.
                dpt.setDeliveraCatIcon(editTextCatIcon.getText().toString());
            }

            if (dpt.iohelp_Categoria_data != null) {
                // The linked category is named after the department with a ".cat" suffix, for
                // example "Bevande" becomes "Bevande.cat".
                dpt.iohelp_Categoria_data.Descrizione = StringConcat.concat(new StringBuilder(), dpt.Descrizione, ".cat");

                // Modulo comande e kitchen monitor

                dpt.iohelp_Categoria_data.ModuloComandaPrincipale = (int) spinner_archive_dpt_Modulo_comanda_Principale.getSelectedItemId();

                // Printer and kitchen monitor share one int: a nonzero monitor ID is shifted 8
                // bits left and ORed in. For example, printer 2 with monitor 3 gives 2 | (3 << 8)
                // = 2 | 768 = 770, while monitor 0 leaves just 2.
                int kmIndex = (int) spinner_archive_dpt_Modulo_comanda_KitchenMonitor.getSelectedItemId();
                if (kmIndex != 0) {
                    kmIndex = kmIndex << 8;
                }

                dpt.iohelp_Categoria_data.ModuloComandaPrincipale |= kmIndex;

                dpt.iohelp_Categoria_data.StampaVociSoloSuStampanteRelativa = checkbox_isStampaSoloSuStampRelativa.isChecked();

                dpt.iohelp_Categoria_data.CategoriaChiusuraConto = checkbox_isChiusuraConto.isChecked();
                dpt.iohelp_Categoria_data.CategoriaIngrediente = checkbox_isCotture.isChecked();

                //salvo il flag
                dpt.setInTesta(checkBoxInTesta.isChecked());

                // Position 0 is the blank "no group" entry, so ID_Madre keeps its existing or
                // default value.
                if (catIndex > 0)
                    dpt.iohelp_Categoria_data.ID_Madre = ((Reparti) RepartiGruppiRecord.get(catIndex)).Categoria; // punta sempre alla categoria base

                if (dpt.iohelp_CategoriaVarianti_data != null) {
                    // Runs after every main-category field is set, so the variant category is
                    // filled from the final values.
                    dpt.iohelp_CategoriaVarianti_data.fillVarianteFromMain(dpt.iohelp_Categoria_data);
                }
            }

            // Value 1 comes from the "from" extra and sends the department to the running
            // ArchiviCategRepActivity instance; any other value uses its static entry point.
            if (iRepartoClose == 1) {
                ArchiviCategRepActivity.getMainInstance().AddNewItem(dpt);
            } else {
                ArchiviCategRepActivity.AddNewItemStatic(dpt);
            }

            // Reset Static Variables
            id_Reparto_current = 0;
            // With both cleared, the next save in the same session creates a new department
            // instead of updating this one.
            temp_cat = null;

            // Messaggio conferma

            Custom_Toast.makeText(context, getApplicationContext().getResources().getString(R.string.string_addElement_Message),
                    6000).show();

            if (keepOpen == false)
                finish();
            else {
                // The form is cleared first, then populateSpinners runs with ID 0, so the Cotture
                // lock is removed and the group list again holds every department.
                fillFields(null);
                this.populateSpinners();
            }
        } else {
            // Only the last failing check's message is shown.
            String messString = getString(iErrorRsource);
            Custom_Toast.makeText(context, messString, 6000).show();
        }
    }

    /**
     * Selects the entry whose key matches value, via the adapter's position lookup. The spinner
     * must hold an ArchiviKeyValueAdapter, or the cast throws ClassCastException, so the type and
     * sub-IVA spinners use setSelection directly.
     */
    public final void selectSpinnerValue(Spinner spinner, int value) {
        ArchiviKeyValueAdapter adp = (ArchiviKeyValueAdapter) spinner.getAdapter();
        int position = adp.getPositionOfValue(value);
        spinner.setSelection(position);
    }

    /**
     * Loads a department into the form, or resets every field to blank when given null. The
     * spinner adapters must already be set by populateSpinners.
     */
    public final void fillFields(Reparti reparto) {
        if (reparto != null) {
            FieldTextHelper.setFieldText(StringBuilderFactory.create(""), reparto.Descrizione, etDescrizione);
            editText_Limit.setText(Converti.ArrotondaEccessoCustomSep(reparto.Limite));

            int ivaPosition = 0;
            if (reparto.iohelp_iva_data != null) {
                // IVA is selected by its record ID; without IVA data the blank ID-0 entry is
                // chosen.
                ivaPosition = reparto.iohelp_iva_data.getID();
            }
            selectSpinnerValue(spinner_archive_dpt_Iva, ivaPosition);


            int gruppoPosition = 0;
            if (reparto.iohelp_RepartoParent_data != null) {
                gruppoPosition = reparto.iohelp_RepartoParent_data.ID_Reparti;
            }
            selectSpinnerValue(spinner_archive_dpt_GruppoReparti, gruppoPosition);


            // lSubIva keeps its previous content when the department has no IVA data.
            if (reparto.iohelp_iva_data != null)
                lSubIva = reparto.iohelp_iva_data.getSubIva(this);

            // An empty sub-IVA list disables the spinner and sets the edited record's sub-IVA to 0
            // (none).
            if (lSubIva != null && lSubIva.size() == 0) {
                spinner_archive_dpt_SubIva.setEnabled(false);
                temp_cat.subIva = 0;
            } else
                spinner_archive_dpt_SubIva.setEnabled(true);

            {
                ArrayAdapter<String> SavedCatSubIVAAdapter = new ArrayAdapter<String>(AddReparti.this, R.layout.spinner_item, lSubIva);
                spinner_archive_dpt_SubIva.setAdapter(SavedCatSubIVAAdapter);
            }

            // Sub-IVA values are 1-based, with 0 meaning none, so value 2 selects position 1.
            if (reparto.subIva != 0) {
                spinner_archive_dpt_SubIva.setSelection(temp_cat.subIva - 1);
            }

            int stampantePosition = 0;

            // Printer IDs are accepted only between 0 and 6; anything else selects the blank
            // entry.
            if (reparto.iohelp_Categoria_data != null && reparto.iohelp_Categoria_data.getModuloComandaPrincipale_KitchenPrinter() >= 0 && reparto.iohelp_Categoria_data.getModuloComandaPrincipale_KitchenPrinter() <= 6)
                stampantePosition = reparto.iohelp_Categoria_data.getModuloComandaPrincipale_KitchenPrinter();

            selectSpinnerValue(spinner_archive_dpt_Modulo_comanda_Principale, stampantePosition);


            int kitchenMonitorPosition = 0;

            // Monitor IDs are accepted only between 1 and 6; 0 or anything else leaves the blank
            // entry.
            if (reparto.iohelp_Categoria_data != null && reparto.iohelp_Categoria_data.getModuloComandaPrincipale_KitchenMonitorIndex() > 0 && reparto.iohelp_Categoria_data.getModuloComandaPrincipale_KitchenMonitorIndex() <= 6)
                kitchenMonitorPosition = reparto.iohelp_Categoria_data.getModuloComandaPrincipale_KitchenMonitorIndex();

            selectSpinnerValue(spinner_archive_dpt_Modulo_comanda_KitchenMonitor, kitchenMonitorPosition);

            archive_dpt_type_spinner.setSelection(reparto.tipoReparto.ordinal());

            boolean isStampaSoloSuStampRelativa = false;
            if (reparto.iohelp_Categoria_data != null)
                isStampaSoloSuStampRelativa = reparto.iohelp_Categoria_data.StampaVociSoloSuStampanteRelativa;
            checkbox_isStampaSoloSuStampRelativa.setChecked(isStampaSoloSuStampRelativa);

            boolean isChiusuraConto = false;
            if (reparto.iohelp_Categoria_data != null)
                isChiusuraConto = reparto.iohelp_Categoria_data.CategoriaChiusuraConto;

            checkbox_isChiusuraConto.setChecked(isChiusuraConto);

            boolean isCotture = false;
            if (reparto.iohelp_Categoria_data != null)
                isCotture = reparto.iohelp_Categoria_data.CategoriaIngrediente;

            checkbox_isCotture.setChecked(isCotture);
            // flag "in testa"
            boolean isInTesta = reparto.getInTesta();
            checkBoxInTesta.setChecked(isInTesta);

            // A value starting with "http" is shown as a URL. Any other non-empty value is taken
            // as base64 data, held in deliveraIconBase64 behind the "BASE64" marker, so an
            // unchanged save stores it back.
            if (reparto.getDeliveraCatIcon() != null && !reparto.getDeliveraCatIcon().equals("")) {
                if (reparto.getDeliveraCatIcon().startsWith("http")) {
                    editTextCatIcon.setText(reparto.getDeliveraCatIcon());
                } else if (!reparto.getDeliveraCatIcon().equals("")) {
                    editTextCatIcon.setText("BASE64");
                    deliveraIconBase64 = reparto.getDeliveraCatIcon();
                }

            }

        } else {
            // Clearing deliveraIconBase64 as well stops a previous image from being saved with the
            // next new department.
            etDescrizione.setText("");
            editText_Limit.setText("");
            selectSpinnerValue(spinner_archive_dpt_Iva, 0);
            selectSpinnerValue(spinner_archive_dpt_GruppoReparti, 0);
            selectSpinnerValue(spinner_archive_dpt_Modulo_comanda_Principale, 0);
            selectSpinnerValue(spinner_archive_dpt_Modulo_comanda_KitchenMonitor, 0);
            archive_dpt_type_spinner.setSelection(0);
            checkbox_isStampaSoloSuStampRelativa.setChecked(false);
            checkbox_isChiusuraConto.setChecked(false);
            checkbox_isCotture.setChecked(false);
            checkBoxInTesta.setChecked(false);
            editTextCatIcon.setText("");
            deliveraIconBase64 = "";
        }
    }

    /**
     * Risultato della selezione di un'immagine per l'icona Delivera
     *
     * @param requestCode codice della richiesta
     * @param resultCode  codice di ritorno
     * @param data        dati ritornati dall'attivita' chiamata
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the image picked from the Delivera icon dialog and turns it into base64 JPEG
        // data for the icon.
        if (resultCode == RESULT_OK) {
            // Same request code the picker passes to startActivityForResult.
            if (requestCode == 12541) {
                Uri selectedImageUri = data.getData();

                BufferedInputStream buf = null;
                try {
                    // If the stream cannot be opened, buf stays null and nothing changes.
                    buf = new BufferedInputStream(AddReparti.this.getContentResolver().openInputStream(selectedImageUri));
                } catch (FileNotFoundException e) {
                }

                if (buf != null) {
                    Bitmap bMap = BitmapFactory.decodeStream(buf);
                    // Data that cannot be decoded as a bitmap leaves the icon untouched.
                    if (bMap == null)
                        return;
                    int height = bMap.getHeight();
                    int width = bMap.getWidth();

                    // Each side is clamped to 1024 on its own: 2048x512 becomes 1024x512, and
                    // 800x600 stays as it is.
                    int maxMaxTessere = 1024;
                    if (width > maxMaxTessere)
                        width = maxMaxTessere;
                    if (height > maxMaxTessere)
                        height = maxMaxTessere;

                    Bitmap myB = Bitmap.createScaledBitmap(bMap, width, height, false);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 100 into memory; Base64.DEFAULT output includes line breaks.
                    myB.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] b = baos.toByteArray();
                    String encoded = Base64.encodeToString(b, Base64.DEFAULT);
                    deliveraIconBase64 = encoded;

                    // The marker tells SaveReparto to store deliveraIconBase64 rather than the
                    // field text.
                    if (deliveraIconBase64 != null && !deliveraIconBase64.equals("")) {
                        editTextCatIcon.setText("BASE64");
                    }
                }

            }
        }
    }

    /**
     * creates the activity
     *
     * @param savedInstanceState dati della sessione precendete
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the form, then reads the intent extras, loads the Cotture department and the
        // edited record, and finally attaches the IVA and sub-IVA listeners.
        super.onCreate(savedInstanceState);
        int layoutId = R.layout.activity_newmod_reparti;
        // A5 displays use their own layout, which must contain the same view IDs.
        if (StaticState.isA5Display()) {
            layoutId = R.layout.a5_activity_newmod_reparti;
        }
        setContentView(layoutId);

        // With either key feature, the printer, kitchen monitor, flag and icon rows are hidden.
        if (SecureKeyClass.getPosaKeyExist() && (SecureKeyClass.isEnabledFeatures(111) || SecureKeyClass.isEnabledFeatures(113))) {
            // Complesso area Modulo di Servizio/Kitchen Printer
            View v = findViewById(R.id.rowStampaComande);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.rowStampaComandeBorder);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.rowKitchenMonitor);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.rowKitchenMonitorBorder);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.rowStampaVociStampanteRelativa);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.rowStampaVociStampanteRelativaBorder);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.rowChiusuraConto);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.rowChiusuraContoBorder);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.layout_archive_in_testa);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.layout_archive_in_testa_border);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.layout_icon_delivera);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.bar_gruppo_reparti);
            v.setVisibility(View.GONE);
        }

        // Must follow the block above: for this feature the order printer row, hidden there, is
        // shown again, and the type, sub-IVA and group rows are hidden.
        if (SecureKeyClass.getPosaKeyExist() && (SecureKeyClass.isEnabledFeatures(113))) {
            View v = findViewById(R.id.rowStampaComande);
            v.setVisibility(View.VISIBLE);
            v = findViewById(R.id.rowTipoReparto);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.rowSottogruppoIVA);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.rowGrupporeparti);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.bar_rowTipoReparto);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.bar_rowSottogruppoIVA);
            v.setVisibility(View.GONE);
        }

        context = getApplicationContext();

        etDescrizione = findViewById(R.id.editTextDes);
        // Emoji are filtered out of the description as it is typed.
        etDescrizione.setFilters(new InputFilter[]{FilterEmoji.EMOJI_FILTER});

        // Controllo il tipo di servizio (da layout)
        archive_dpt_type_spinner = findViewById(R.id.spinner_archive_dpt_type);
        spinner_archive_dpt_Iva = findViewById(R.id.spinner_archive_dpt_iva);
        spinner_archive_dpt_SubIva = findViewById(R.id.spinner_archive_dpt_sub_iva);
        spinner_archive_dpt_GruppoReparti = findViewById(R.id.spinner_archive_dpt_gruppo_reparti);
        spinner_archive_dpt_Modulo_comanda_Principale = findViewById(R.id.spinner_archive_dpt_Modulo_comanda_Principale);
        spinner_archive_dpt_Modulo_comanda_KitchenMonitor = findViewById(R.id.spinner_archive_dpt_Modulo_comanda_KitchenMonitor);

        checkbox_isStampaSoloSuStampRelativa = findViewById(R.id.checkBoxDpt_Stampa_Voci_Solo_Su_Stampante_Relativa);
        checkbox_isChiusuraConto = findViewById(R.id.checkBoxDpt_archive_dpt_Chiusura_Conto);
        checkbox_isCotture = findViewById(R.id.checkBoxDpt_archive_dpt_Cotture);
        editText_Limit = findViewById(R.id.editTextLimit);

        layout_archive_dpt_Cotture_line = findViewById(R.id.line_archive_dpt_Cotture);
        layout_archive_dpt_Cotture = findViewById(R.id.layout_archive_dpt_Cotture);

        checkBoxInTesta = findViewById(R.id.checkBoxDpt_edit_in_Testa);

        editTextCatIcon = findViewById(R.id.editTextDeliveraIcon);

        Button btnDeliveraIcon = findViewById(R.id.buttonDeliveraIcon);
        // Opens a dialog listing remote Delivera icons, with an option to pick a local image
        // instead.
        btnDeliveraIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // custom dialog
                final Dialog dialog = new Dialog(AddReparti.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.delivera_popup_caticon);

                gridViewDeliveraIcon = dialog.findViewById(R.id.gridViewDelivera_CatIcon);
                adapterDeliveraIcon = new DeliveraIconAdapter(AddReparti.this, new ArrayList<DeliveraCategoryIcon>());
                gridViewDeliveraIcon.setAdapter(adapterDeliveraIcon);

                // The progress dialog is shown after the icon dialog and closed by the remote
                // callback.
                CustomProgressDialog progress = new CustomProgressDialog(AddReparti.this);
                progress.setIndeterminate(false);
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);

                // On success the icons are added to the grid; on failure the whole icon dialog is
                // closed.
                DeliveraCategoryRI.getRemoteCategoryIcon(AddReparti.this, new DeliveraCategoryRI.OnPostCB() {
                    @Override
                    public void onPostReturn(boolean success, ArrayList<DeliveraCategoryIcon> listDeliveraCategoryIcon) {
                        progress.dismiss();

                        if (success) {
                            adapterDeliveraIcon.addData(listDeliveraCategoryIcon);
                            adapterDeliveraIcon.notifyDataSetChanged();

                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                gridViewDeliveraIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Each grid cell's tag holds its icon entry; choosing one puts its URL in
                        // the field, replacing any "BASE64" marker so the URL is saved.
                        DeliveraCategoryIcon row = (DeliveraCategoryIcon) v.getTag();
                        editTextCatIcon.setText(row.getIcon().getUrl());
                        dialog.dismiss();
                    }
                });

                TextView selectImageSD = dialog.findViewById(R.id.textViewPickImageDeliveraSD);
                selectImageSD.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // The picked image returns through onActivityResult with this request
                        // code.
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 12541);
                    }
                });
                dialog.show();
                progress.show();


            }
        });

        // Salva e chiudi
        Button btnSaveAndClose = findViewById(R.id.ButtonSaveClose);
        btnSaveAndClose.setOnClickListener(new onOneClick() {
            @Override
            public void onOneClick(View v) {
                // Same printer guard as addItemsDb, then saves and closes through addItemDb.
                if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                    int iPrinter = (int) spinner_archive_dpt_Modulo_comanda_Principale.getSelectedItemId();
                    if (iPrinter == 0) {
                        CustomDialogs.createDialog1Bt(AddReparti.this,
                                AddReparti.this.getResources().getString(R.string.Attenzione),
                                AddReparti.this.getResources().getString(R.string.err_mod_fiere_printer_not_associated),
                                AddReparti.this.getResources().getString(R.string.OK), new CustomDialogs.OnClickButtonPopup() {
                                    @Override
                                    public void onClickBtPopup(View vButton, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        return;
                    }
                }
                addItemDb(v);
            }
        });

        try {
            // Missing extras throw inside the try, leaving ID 0, so the screen opens for a new
            // department.
            int id = getIntent().getExtras().getInt("id");
            id_Reparto_current = id;
        } catch (Exception ex) {
        }

        try {
            // Without a "from" extra the static hand-off in SaveReparto is used.
            iRepartoClose = getIntent().getExtras().getInt("from");
        } catch (Exception ex) {
            iRepartoClose = 0;
        }

        DbManager dbm = new DbManager();
        // Loaded before populateSpinners, which uses id_Cotture to decide which controls to lock.
        Reparti tmpCat = dbm.getRepartoCotture(false);
        dbm.fillDataArchivioReparto(tmpCat);
        dbm.close();

        if (tmpCat != null)
            id_Cotture = tmpCat.ID_Reparti;

        // Must run before fillFields, which selects values through the adapters set up here.
        populateSpinners();

        // Creo gli item della dropdown (controllo il tipo di servizio)
        List<String> list = new ArrayList<String>();

        // Item order must follow Reparti.TipoReparto, because the selected position is used as the
        // enum ordinal.
        String[] items = getResources().getStringArray(R.array.array_type_dpt);
        for (int i = 0; i < items.length; i++) {
            list.add(items[i]);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        archive_dpt_type_spinner.setAdapter(adapter);


        if (id_Reparto_current > 0) {
            if (id_Reparto_current == id_Cotture) {
                // The Cotture department is already loaded, so it is reused instead of being read
                // again.
                temp_cat = tmpCat;
                fillFields(temp_cat);
            } else {
                dbm = new DbManager();
                temp_cat = dbm.getArchivioRepartiById(id_Reparto_current);
                dbm.fillDataArchivioReparto(temp_cat);
                fillFields(temp_cat);
                dbm.close();
            }
        } else {
            fillFields(null);
        }

        // Sub-IVA selection is applied again after fillFields, using the 1-based value (3 selects
        // position 2).
        if (temp_cat != null && temp_cat.subIva != 0) {
            spinner_archive_dpt_SubIva.setSelection(temp_cat.subIva - 1);
        }

        dbm = new DbManager();
        // The IVA list for the listener gets the same blank entry at position 0 as ivaRecord, so
        // listener positions line up with the spinner.
        ArrayList<Iva> arrayIva = dbm.getAllIvaEnable();
        dbm.close();

        Iva idefault = new Iva();
        idefault.setDescrizione("");
        idefault.setID(0);
        arrayIva.add(0, idefault);
        spinner_archive_dpt_Iva.setOnItemSelectedListener(new AddRepartiIvaSelectListener(this, arrayIva));

        // -- gestione SubIva
        spinner_archive_dpt_SubIva.setOnItemSelectedListener(new SubIvaSelectedListener(this));
    }

    /**
     * @param v riferimento di chi ha chiamato: il pulsante salva ed esci
     */
    public void addItemDb(View v) {
        // Saves and finishes the activity when validation passes.
        SaveReparto(v, false);
    }


    public void cancelClick(View v) {
        // Closes without saving; no fields are checked.
        finish();
    }
}

package com.custom.posa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.SecureKeyClass;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateFieldSetter;
import unnamed.KeyboardHelper;
import unnamed.PaymentFieldHelper;

/**
 * List and detail screen for rooms. Adding and editing open AddSale, which can reach this screen
 * through getMainInstance().
 */
public class ArchiviSaleActivityNew extends CudroidActivity {
    // dichiaro della variabili
    public ListView listView;

    // imposto un record selezionato in modalita visualizzazione
    public int selectedPosition = -1;
    public TextView idView;
    public TextView descrizioneView;

    public CheckBox stampanteCheckBox;
    public CheckBox predefinitaCheckBox;
    public CheckBox hideBgCheckBox;

    public List<Categorie> categorie;
    public List<Reparti> reparti;
    /**
     * One label per entry of reparti, at the same index. Filled only when feature 100 is enabled,
     * otherwise null, so every access is behind the same feature check.
     */
    public ArrayList<TextView> printerViews;

    // activity da aprire
    public Class<?> targetActivity;

    public ArrayList<Sala> salaList;
    public ArrayAdapterArchive adapter;

    // mantengo l'ultima ricerca fatta
    public String searchText = "";
    public TextWatcher searchWatcher;

    /**
     * Set in onCreate and never cleared here, so it holds the last created instance.
     */
    public static ArchiviSaleActivityNew instance = null;

    public static ArchiviSaleActivityNew getMainInstance() {
        return instance;
    }

    /**
     * Metodo onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archivi_sale_new);

        instance = this;

        listView = (ListView) findViewById(R.id.viewItemsList);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        idView = (TextView) findViewById(R.id.textSalaID);
        descrizioneView = (TextView) findViewById(R.id.textSalaDescrizione);

        stampanteCheckBox = (CheckBox) findViewById(R.id.checkBoxSala_Stampante);
        predefinitaCheckBox = (CheckBox) findViewById(R.id.checkBoxSala_Predefinita);
        hideBgCheckBox = (CheckBox) findViewById(R.id.checkBoxSala_HideBgTavoli);

        // se la funzionalita' e' abilitata, mostro la stampante scelta per ogni reparto
        if (SecureKeyClass.isEnabledFeatures(100)) {
            DbManager m_DB = new DbManager();
            // The SQL fragment leaves out departments with ID_Reparti of 1 or less.
            reparti = m_DB.getArchivioReparti(false, true, " and reparti.ID_Reparti>1 ");
            m_DB.close();

            // Printers are Categorie entries, matched by ID_Categorie against each Sala printer's
            // getIdPrinter().
            categorie = AddSale.initStampanti();

            // devo popolare le varie celle dei reparti con la stampante scelta
            LinearLayout tabellaReparti = (LinearLayout) findViewById(R.id.container_reparti_printers);

            printerViews = new ArrayList<TextView>();

            for (int j = 0; j < reparti.size(); j++) {
                // Inflated with attachToRoot false, then added explicitly, so each row is added
                // exactly once.
                View viewRepartoPrinter = LayoutInflater.from(ArchiviSaleActivityNew.this).inflate(R.layout.archivi_textview_row, tabellaReparti, false);
                TextView labelReparto = (TextView) viewRepartoPrinter.findViewById(R.id.textLabelDescrizione);
                labelReparto.setText(reparti.get(j).Descrizione);
                TextView valueReparteText = (TextView) viewRepartoPrinter.findViewById(R.id.textValueDescrizione);
                valueReparteText.setText("");

                printerViews.add(valueReparteText);

                tabellaReparti.addView(viewRepartoPrinter);
            }
        }

        // recupero l'elenco delle sale
        DbManager m_DB = new DbManager();
        // The cast requires an ArrayList. This same list object backs the adapter, so reloadSale
        // refills it instead of reassigning it.
        salaList = (ArrayList<Sala>) m_DB.getArchivioSale(false, true);
        m_DB.close();

        // Also attached to the search dialog's input. Every change refilters the list and clears
        // the current selection.
        searchWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();

                // Filtering runs asynchronously, so the detail fields are cleared before the
                // filtered rows appear.
                if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount()) {
                    ((Sala) listView.getItemAtPosition(selectedPosition)).setSelectedItem(false);
                }
                adapter.getFilter().filter(s);
                selectedPosition = -1;

                // pulisco l'elenco dei campi
                showItem(selectedPosition);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable editable) {

            }
        };

        adapter = new ArrayAdapterArchive(this, salaList);
        listView.setAdapter(adapter);

        // in questo momento devo selezionare il primo elemento se esiste
        if (salaList.size() > 0) {
            Sala sala = (Sala) ArchiviSaleActivityNew.this.listView.getItemAtPosition(0);
            sala.setSelectedItem(true);

            selectedPosition = 0;
        }

        showItem(selectedPosition);

        // imposto il click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Clicking the already selected row does nothing. The old index is range-checked
            // because filtering may have shortened the list.
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // click su un elemento della listview
                if (ArchiviSaleActivityNew.this.selectedPosition != position) {
                    // per prima cosa, devo seleziona l'item nella nuova posizione
                    Sala t1 = (Sala) listView.getItemAtPosition(position);
                    t1.setSelectedItem(true);

                    // mostro l'elemento nelle apposite selezioni
                    showItem(position);

                    // in questo momento, devo deselezionare l'item gia' selezionato (se ne esiste uno)
                    if (ArchiviSaleActivityNew.this.selectedPosition >= 0 && ArchiviSaleActivityNew.this.selectedPosition < listView.getAdapter().getCount()) {
                        Sala t = (Sala) listView.getItemAtPosition(ArchiviSaleActivityNew.this.selectedPosition);
                        t.setSelectedItem(false);
                    }

                    // aggiorno la selezione impostando la variabile globale
                    ArchiviSaleActivityNew.this.selectedPosition = position;

                    // a questo punto devo notificare ai membri dell'adpter che sono stati apportati cambi
                    ArchiviSaleActivityNew.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Permetto di cercare per descrizione
     */
    public void goToSearch(View v) {
        final Activity mActivity = this;

        CustomDialogs.createDialog2BtInput(this, getString(R.string.Cerca_per_descrizione), "", getString(R.string.Cerca), getString(R.string.Annulla), searchText,
                new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public void onClickBtInputPopup(View v, Dialog dialog, EditText inputText) {
                        if (inputText != null) {
                            InputMethodManager mgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                        }

                        dialog.dismiss();
                    }
                }, new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public void onClickBtInputPopup(View v, Dialog dialog, EditText inputText) {
                        // Clearing the text fires searchWatcher, which removes the filter and
                        // clears the selection.
                        inputText.setText("");
                        searchText = "";

                        InputMethodManager mgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        KeyboardHelper.hideKeyboardAndDismiss(inputText, mgr, 0, dialog);
                    }
                }, searchWatcher);
    }

    @Override
    public void onBackPressed() {
        // premuto pulsante indietro...
        exitView(null);
    }

    /**
     * Permette di aggiornare la lista
     */
    public void refreshListItem() {
        // procedo ad aggiornare l'adapter
        adapter.notifyDataSetChanged();
    }

    /**
     * Quando l'utente clicca sul + per aggiungere una nuova sala
     */
    public void addItem(View view) {
        targetActivity = AddSale.class;

        Intent i = new Intent(getBaseContext(), targetActivity);
        startActivity(i);
    }

    /**
     * Stampo l'item sui campi del layout
     */
    public final void showItem(int positionToShow) {
        // A negative position clears every field, including printer labels when feature 100 is on.
        if (positionToShow >= 0) {
            Sala selectedItem = (Sala) listView.getItemAtPosition(positionToShow);
            if (selectedItem != null) {
                idView.setText("" + selectedItem.getID());
                PaymentFieldHelper.appendAndSetText(new StringBuilder(""), selectedItem.Descrizione, descrizioneView);
                stampanteCheckBox.setChecked(selectedItem.StampantePreConto);
                predefinitaCheckBox.setChecked(selectedItem.Predefinita);
                hideBgCheckBox.setChecked(selectedItem.NascondiSfondoTavoli);

                if (SecureKeyClass.isEnabledFeatures(100)) {
                    if (selectedItem.mPrinters != null) {
                        // pulisco i campi delle stampanti
                        for (int i = 0; i < reparti.size(); i++) {
                            printerViews.get(i).setText("");
                        }

                        // Example: printer (reparto 3, printer 7), reparti.get(2).ID_Reparti == 3,
                        // and category 7 "Cucina" put "Cucina" into printerViews.get(2). Unmatched
                        // ids leave the label blank.
                        for (int i = 0; i < selectedItem.mPrinters.size(); i++) {

                            for (int k = 0; k < reparti.size(); k++) {
                                if (reparti.get(k).ID_Reparti == selectedItem.mPrinters.get(i).getIdReparto()) {
                                    for (int j = 0; j < categorie.size(); j++) {
                                        if (categorie.get(j).ID_Categorie == selectedItem.mPrinters.get(i).getIdPrinter()) {
                                            printerViews.get(k).setText(categorie.get(j).Descrizione);
                                            break;
                                        }
                                    }
                                    // Only the first department with a matching id is filled.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            idView.setText("");
            descrizioneView.setText("");

            // pulisco tutti i campi
            stampanteCheckBox.setChecked(false);
            predefinitaCheckBox.setChecked(false);
            hideBgCheckBox.setChecked(false);

            if (SecureKeyClass.isEnabledFeatures(100)) {
                for (int i = 0; i < reparti.size(); i++) {
                    printerViews.get(i).setText("");
                }
            }
        }
    }

    /**
     * Se l'utente vuole clonare una sala selezionata
     */
    public void cloneItem(View v) {
        // With no selection nothing happens and no message is shown.
        if (selectedPosition >= 0) {
            CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Item_clone),
                    getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
                        @Override
                        public void onClickBtPopup(View v, Dialog dialog) {
                            Sala selTavolo = (Sala) listView.getItemAtPosition(selectedPosition);

                            // clono la sala corrente
                            DbManager m_DB = new DbManager();
                            // The clone is saved through the insert/update call, then reloaded as
                            // a new item.
                            m_DB.archiviUpdateInsertSale(selTavolo.getCloned());
                            m_DB.close();

                            reloadSale(true);

                            dialog.dismiss();
                        }
                    }, new CloneCancelPopup());
        }
    }

    /**
     * Carico un'activity per l'edit dell'item
     */
    public void editItem(View v) {
        int idSelected = -1;

        if (selectedPosition >= 0) {
            idSelected = ((Sala) listView.getItemAtPosition(selectedPosition)).getID();
        }

        // Ids of 0 or less count as no selection.
        if (idSelected > 0) {
            targetActivity = AddSale.class;

            // se ho un ID valido, posso procedere ad aprire la view per l'edita
            Intent i = new Intent(getBaseContext(), targetActivity);
            // passo l'id della sala
            Bundle b = new Bundle();
            // The room id travels under this key, so the opened activity must read the same key.
            b.putInt("id_operatore", idSelected);

            i.putExtras(b);

            // passo alla view scelta
            startActivity(i);
        } else {
            Custom_Toast myToast = Custom_Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.no_selection_string), 6000);
            myToast.show();
        }
    }

    /**
     * Permette uscire dalla view
     */
    public void exitView(View v) {
        finish();
        // Must follow finish() to replace the default exit animation.
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    /**
     * Permette di aggiungere un nuovo item all'elenco
     */
    public void AddNewItem(Sala item) {
        // se l'ID e' 0 si tratta di un nuovo inserimento
        boolean isAdding = (item.getID() == 0);

        // procedo a salvare la sala
        DbManager m_DB = new DbManager();
        m_DB.archiviUpdateInsertSale(item);
        m_DB.close();

        // ora devo ricaricare
        reloadSale(isAdding);

        // devo notificare all'adapter
        refreshListItem();
    }

    /**
     * Ricarico le sale
     *
     * @param addingNew true se e' appena stata inserita una nuova sala
     */
    public final void reloadSale(final boolean addingNew) {
        // recupero l'elenco delle sale
        DbManager m_DB = new DbManager();
        ArrayList<Sala> passedList = (ArrayList<Sala>) m_DB.getArchivioSale(false, true);
        m_DB.close();

        // Clearing and refilling keep the list instance the adapter holds.
        this.salaList.clear();

        // A null or empty result leaves the list empty and resets the selection to -1.
        if (passedList != null && passedList.size() > 0) {
            this.salaList.addAll(passedList);

            // applico ancora il filtro...
            adapter.getFilter().filter(searchText, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // devo notificare all'adapter
                    refreshListItem();

                    if (addingNew) {
                        // l'utente ha appena inserito una nuova sala...
                        // ricordiamoci di deseleziona l'elemento precedente
                        if (ArchiviSaleActivityNew.this.selectedPosition >= 0 && ArchiviSaleActivityNew.this.selectedPosition < listView.getAdapter().getCount()) {
                            Sala selItem = (Sala) listView.getItemAtPosition(ArchiviSaleActivityNew.this.selectedPosition);
                            if (selItem != null) {
                                selItem.setSelectedItem(false);
                            }
                        }

                        // seleziono il nuovo item
                        ArchiviSaleActivityNew.this.selectedPosition = DateFieldSetter.positionFromEnd(ArchiviSaleActivityNew.this.listView, 1);

                        Sala selItem = (Sala) listView.getItemAtPosition(ArchiviSaleActivityNew.this.selectedPosition);
                        if (selItem != null) {
                            selItem.setSelectedItem(true);
                        }

                        // mostro i dati
                        showItem(ArchiviSaleActivityNew.this.selectedPosition);
                    } else {
                        // in questo momento... voglio revertare il selectedItem
                        // procedo pertanto ad applicare nuovamente la vecchia selectedPosition (se possibile)
                        if (ArchiviSaleActivityNew.this.selectedPosition >= 0 && ArchiviSaleActivityNew.this.selectedPosition < listView.getAdapter().getCount()) {
                            Sala selItem = (Sala) listView.getItemAtPosition(ArchiviSaleActivityNew.this.selectedPosition);
                            if (selItem != null) {
                                selItem.setSelectedItem(true);
                            }

                            // mostro i dati
                            showItem(ArchiviSaleActivityNew.this.selectedPosition);
                        } else {
                            // in questo caso o e' stato rimosso l'item in questione e non ho una posizione valida...
                            ArchiviSaleActivityNew.this.selectedPosition = DateFieldSetter.positionFromEnd(ArchiviSaleActivityNew.this.listView, 1);

                            Sala selItem = (Sala) listView.getItemAtPosition(ArchiviSaleActivityNew.this.selectedPosition);
                            if (selItem != null) {
                                selItem.setSelectedItem(true);
                            }

                            // mostro i dati
                            showItem(ArchiviSaleActivityNew.this.selectedPosition);
                        }
                    }
                }
            });
        } else {
            // in questo caso, ovviamente la lista... non ha piu alcun elemento
            // devo notificare all'adapter
            refreshListItem();

            // in caso di item eliminato, va rieseguito un fetch dei dati, pulire i campi e deseleziona l'item
            this.selectedPosition = -1;

            // a questo punto pulisco l'elenco dei campi
            showItem(this.selectedPosition);
        }
    }

    /**
     * Permette di rimuovere l'item
     */
    public void removeItem(View v) {
        CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Elimina_elemento),
                getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
                    @Override
                    public void onClickBtPopup(View v, Dialog dialog) {
                        // effettuo il salvataggio delle modifiche
                        if (ArchiviSaleActivityNew.this.selectedPosition >= 0) {
                            // procedo a rimuovere l'item nella posizione selezionata
                            Sala sala = (Sala) listView.getItemAtPosition(ArchiviSaleActivityNew.this.selectedPosition);

                            DbManager m_DB = new DbManager();
                            // Soft delete: the Deleted flag is saved and the row stays in the
                            // database. Reloading with false keeps the old index, which now points
                            // to the following row when there is one.
                            sala.Deleted = true;
                            m_DB.archiviUpdateInsertSale(sala);
                            m_DB.close();

                            // procedo a ricaricare la lista aggiornata
                            reloadSale(false);
                        } else {
                            Custom_Toast myToast = Custom_Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.no_selection_string), 6000);
                            myToast.show();
                        }

                        dialog.dismiss();
                    }
                }, new RemoveCancelPopup());
    }
}

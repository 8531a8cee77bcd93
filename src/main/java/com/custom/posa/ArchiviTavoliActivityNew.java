/*
 * Keeps the tables of one room in tavoliList, shown through ArrayAdapterArchive with a search
 * filter, while selectedPosition names the highlighted row and the detail fields show it. The
 * selection lives both in selectedPosition and in each Tavolo's selected flag, so every path that
 * moves it clears the old row's flag and sets the new one. Clone, delete and save write through
 * DbManager and then call reloadTavoli, which fetches the room's tables again, reapplies the
 * search text and repairs the selection.
 */
package com.custom.posa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Tavolo;

import java.util.ArrayList;

import unnamed.DateFieldSetter;
import unnamed.KeyboardHelper;

/**
 * List and detail screen for the tables of one room (extras "sala" and "name"). Adding and editing
 * open AddTavoli, which saves through getMainInstance().AddNewItem.
 */
public class ArchiviTavoliActivityNew extends CudroidActivity {

    public ListView listView;
    /**
     * Position in listView's adapter, or -1 when nothing is selected.
     */
    public int selectedPosition = -1;
    public TextView idView;
    public TextView descrizioneView;
    public TextView paxView;

    /**
     * Room id from the "sala" extra, 0 when the activity starts without extras; used by every
     * DbManager load and save and passed to AddTavoli as "id_sala".
     */
    public int sala = 0;
    public ArrayList<Tavolo> tavoliList;
    public ArrayAdapterArchive adapter;

    /**
     * Current search text, kept so reloadTavoli can filter the refreshed list the same way.
     */
    public String searchText = "";
    public TextWatcher searchWatcher;

    /**
     * Set in onCreate; the last created instance.
     */
    public static ArchiviTavoliActivityNew instance = null;

    public static ArchiviTavoliActivityNew getMainInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5_activity_archivi_tavoli_new);

        // Published before the list is built; a newer instance of this activity replaces it.
        instance = this;

        if (getIntent().getExtras() != null) {
            sala = getIntent().getExtras().getInt("sala");
            ((TextView) findViewById(R.id.textSelSala)).setText(getIntent().getExtras().getString("name"));
        }

        listView = (ListView) findViewById(R.id.viewItemsList);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        idView = (TextView) findViewById(R.id.textTavoloID);
        descrizioneView = (TextView) findViewById(R.id.textTavoloDescrizione);
        paxView = (TextView) findViewById(R.id.textTavoloPax);

        DbManager m_DB = new DbManager();
        // Copied into a list of its own because reloadTavoli later clears and refills tavoliList
        // in place.
        tavoliList = new ArrayList<Tavolo>(m_DB.getArchivioTavoli(false, sala));
        m_DB.close();

        // Every change of the search text refilters the list and clears the selection.
        searchWatcher = new TextWatcher() {
            // The watcher is only handed to the search dialog in goToSearch, so adapter is already
            // set by the time it fires.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
                // The old row's flag is cleared before filtering, while selectedPosition still
                // points at that row; the bounds check skips a position the adapter no longer has.
                if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount())
                    ((Tavolo) listView.getItemAtPosition(selectedPosition)).setSelectedItem(false);
                adapter.getFilter().filter(s);
                selectedPosition = -1;
                // showItem(-1) empties the detail fields.
                showItem(selectedPosition);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
        };

        adapter = new ArrayAdapterArchive(this, tavoliList);
        listView.setAdapter(adapter);

        // The first row starts selected when the room has tables; otherwise selectedPosition stays
        // -1 and the details are blank.
        if (tavoliList.size() > 0) {
            ((Tavolo) listView.getItemAtPosition(0)).setSelectedItem(true);
            selectedPosition = 0;
        }
        showItem(selectedPosition);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the selected row again changes nothing. Example: with row 0 selected, a
                // click on row 2 flags row 2, shows its details, clears row 0's flag, sets
                // selectedPosition to 2 and redraws.
                if (selectedPosition != position) {
                    ((Tavolo) listView.getItemAtPosition(position)).setSelectedItem(true);
                    showItem(position);
                    if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount())
                        ((Tavolo) listView.getItemAtPosition(selectedPosition)).setSelectedItem(false);
                    selectedPosition = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void goToSearch(View v) {
        final Activity mActivity = this;

        // The dialog starts with the current searchText. The first button only hides the keyboard
        // and closes, so the filter stays; the second clears both the input and searchText.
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
                        inputText.setText("");
                        searchText = "";
                        InputMethodManager mgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        KeyboardHelper.hideKeyboardAndDismiss(inputText, mgr, 0, dialog);
                    }
                }, searchWatcher);
    }

    @Override
    public void onBackPressed() {
        // Back leaves through exitView, so the reverse slide animation is used.
        exitView(null);
    }

    public void addItem(View view) {
        Intent i = new Intent(getBaseContext(), AddTavoli.class);
        i.putExtra("id_sala", sala);
        // Only the room id is passed; editItem also adds "id_tavolo" for an existing table.
        startActivity(i);
    }

    public void editItem(View v) {
        int idSelected = -1;
        if (selectedPosition >= 0)
            idSelected = ((Tavolo) listView.getItemAtPosition(selectedPosition)).getID();

        // With no selection idSelected stays -1, and any id of 0 or below gives the no-selection
        // toast instead of opening AddTavoli.
        if (idSelected > 0) {
            Intent i = new Intent(getBaseContext(), AddTavoli.class);
            i.putExtra("id_sala", sala);
            i.putExtra("id_tavolo", idSelected);
            startActivity(i);
        } else {
            Custom_Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.no_selection_string), 6000).show();
        }
    }

    public void cloneItem(View v) {
        // Without a selection nothing happens and no message is shown.
        if (selectedPosition >= 0) {
            CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Item_clone),
                    getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
                        @Override
                        public void onClickBtPopup(View v, Dialog dialog) {
                            // The row is read when Yes is pressed, from the selectedPosition
                            // current at that moment.
                            Tavolo clone = ((Tavolo) listView.getItemAtPosition(selectedPosition)).getCloned();
                            DbManager m_DB = new DbManager();
                            m_DB.archiviUpdateInsertTavolo(clone, sala);
                            m_DB.close();
                            // reloadTavoli(true) moves the selection to the row picked by
                            // positionFromEnd(listView, 1), as for a new table.
                            reloadTavoli(true);
                            dialog.dismiss();
                        }
                    }, new CloneCancelPopup());
        }
    }

    /**
     * Soft delete: the table is kept with its Deleted flag set.
     */
    public void removeItem(View v) {
        CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Elimina_elemento),
                getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
                    @Override
                    public void onClickBtPopup(View v, Dialog dialog) {
                        // The selection is checked only on Yes, so the confirmation opens even
                        // with nothing selected.
                        if (selectedPosition >= 0) {
                            Tavolo tavolo = (Tavolo) listView.getItemAtPosition(selectedPosition);
                            tavolo.Deleted = true;
                            DbManager m_DB = new DbManager();
                            m_DB.archiviUpdateInsertTavolo(tavolo, sala);
                            m_DB.close();
                            // With false the old position is kept when still in range; otherwise
                            // the selection moves to the row picked by positionFromEnd.
                            reloadTavoli(false);
                        } else {
                            Custom_Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.no_selection_string), 6000).show();
                        }
                        dialog.dismiss();
                    }
                }, new RemoveCancelPopup());
    }

    public void exitView(View v) {
        finish();
        // Called right after finish to set the closing animation.
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    public final void showItem(int positionToShow) {
        // Any negative position clears the three fields.
        Tavolo selectedItem = positionToShow >= 0 ? (Tavolo) listView.getItemAtPosition(positionToShow) : null;
        if (selectedItem != null) {
            idView.setText("" + selectedItem.getID());
            descrizioneView.setText(selectedItem.Descrizione);
            paxView.setText("" + selectedItem.PostiDisponibili);
        } else {
            idView.setText("");
            descrizioneView.setText("");
            paxView.setText("");
        }
    }

    /**
     * Saves a table of this room (ID 0: a new one) and reloads the list.
     */
    public void AddNewItem(Tavolo item) {
        // Read before saving: an ID of 0 means a new table, and reloadTavoli(true) then selects
        // the row picked by positionFromEnd.
        boolean isAdding = (item.getID() == 0);

        DbManager m_DB = new DbManager();
        m_DB.archiviUpdateInsertTavolo(item, sala);
        m_DB.close();

        reloadTavoli(isAdding);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads the tables; a new table becomes the selection, otherwise the old position is kept
     * when still valid.
     */
    public final void reloadTavoli(boolean addingNew) {
        DbManager m_DB = new DbManager();
        // Fetched again from the database, so changes from clone, delete or AddNewItem show up.
        ArrayList<Tavolo> passedList = new ArrayList<Tavolo>(m_DB.getArchivioTavoli(false, sala));
        m_DB.close();

        // tavoliList is the list given to the adapter at creation, so it is refilled rather than
        // replaced.
        tavoliList.clear();
        tavoliList.addAll(passedList);
        adapter.getFilter().filter(searchText);
        adapter.notifyDataSetChanged();

        // An empty room clears the selection.
        if (tavoliList.size() == 0) {
            selectedPosition = -1;
        } else if (addingNew || selectedPosition < 0 || selectedPosition >= listView.getAdapter().getCount()) {
            if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount())
                ((Tavolo) listView.getItemAtPosition(selectedPosition)).setSelectedItem(false);
            selectedPosition = DateFieldSetter.positionFromEnd(listView, 1);
        }
        // The chosen row is flagged again even if it already was, and a null item at that position
        // is skipped.
        if (selectedPosition >= 0) {
            Tavolo selItem = (Tavolo) listView.getItemAtPosition(selectedPosition);
            if (selItem != null)
                selItem.setSelectedItem(true);
        }
        showItem(selectedPosition);
    }
}

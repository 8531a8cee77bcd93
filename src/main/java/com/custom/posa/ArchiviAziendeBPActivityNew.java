/*
 * Shows the company archive loaded through DbManager as a single-choice list, with a detail panel
 * for the selected record and buttons to add, edit, clone, mark deleted and search. Records are
 * fetched in onCreate into items, and the adapter is built on that list. Every write goes through
 * archiviUpdateInsertAziendeBP and is followed by reloadItems, which refills that same list,
 * reapplies the search filter and restores or moves the selection. selectedPosition is the shared
 * cursor: code paths that change it also flip setSelectedItem on the affected Cliente and refresh
 * the panel, so the highlighted row and the panel stay in step.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;

import unnamed.DateFieldSetter;
import unnamed.KeyboardHelper;
import unnamed.PaymentFieldHelper;
import unnamed.StringBuilderFactory;

public class ArchiviAziendeBPActivityNew extends CudroidActivity {

    /**
     * Activity class launched by addItem and editItem; it is set just before each launch.
     */
    public Class<?> targetClass;
    public ListView listView;
    public ArrayAdapterArchive adapter;
    /**
     * Position in the filtered list view, not an index into items; -1 means nothing is selected,
     * and it is the value showDetails uses to blank the panel.
     */
    public int selectedPosition = -1;
    /**
     * Set in onCreate to the most recently created activity and returned by getMainInstance.
     */
    public static ArchiviAziendeBPActivityNew instance;
    /**
     * Last search text, reapplied to the adapter filter by reloadItems and used to prefill the
     * search dialog.
     */
    public String searchQuery = "";
    /**
     * Built in onCreate and handed to the search dialog in goToSearch.
     */
    public TextWatcher searchWatcher;
    /**
     * Same list object passed to the adapter, so reloadItems refills it in place rather than
     * replacing it.
     */
    public ArrayList<Cliente> items;
    public TextView textId;
    public TextView textName;
    public TextView textVat;
    public TextView textAddress;
    public TextView textCity;
    public TextView textProvince;
    public TextView textCap;
    public TextView textDiscount;

    public ArchiviAziendeBPActivityNew() {
    }

    /**
     * Saves the record and reloads the list. The ID is read before saving, and an ID of 0 is
     * treated as a new record: ID 0 reloads with newItemAdded true, while ID 12 reloads with
     * false.
     */
    public void AddNewItem(Cliente cliente) {
        int id = cliente.getID();
        DbManager dbManager = new DbManager();
        dbManager.archiviUpdateInsertAziendeBP(cliente);
        dbManager.close();
        this.reloadItems(id == 0);
    }

    /**
     * Refreshes items from the database and sets up a selection in one of three ways. For a new
     * record, the old row is unmarked and the selection moves to the position from
     * DateFieldSetter.positionFromEnd with 1. Otherwise an in-range selectedPosition is kept.
     * Otherwise that same helper picks the row.
     */
    public final void reloadItems(boolean newItemAdded) {
        DbManager dbManager = new DbManager();
        ArrayList<Cliente> freshList = (ArrayList<Cliente>) dbManager.getArchivioAziendeBP(false, null, true);
        dbManager.close();

        // Cleared in place because the adapter holds this list.
        this.items.clear();
        if (freshList != null && freshList.size() > 0) {
            this.items.addAll(freshList);
            // Reapplies the current search so the visible rows match what the user last searched
            // for.
            this.adapter.getFilter().filter(this.searchQuery);
            this.refreshListItem();

            if (newItemAdded) {
                // The bounds check guards against a position that no longer exists after the
                // reload.
                if (this.selectedPosition >= 0 && this.selectedPosition < this.listView.getAdapter().getCount()) {
                    Cliente prevItem = (Cliente) this.listView.getItemAtPosition(this.selectedPosition);
                    if (prevItem != null) {
                        prevItem.setSelectedItem(false);
                    }
                }

                this.selectedPosition = DateFieldSetter.positionFromEnd(this.listView, 1);
                Cliente newItem = (Cliente) this.listView.getItemAtPosition(this.selectedPosition);
                if (newItem != null) {
                    ((Cliente) this.listView.getItemAtPosition(this.selectedPosition)).setSelectedItem(true);
                }

                this.showDetails(this.selectedPosition);
            } else if (this.selectedPosition >= 0 && this.selectedPosition < this.listView.getAdapter().getCount()) {
                Cliente item = (Cliente) this.listView.getItemAtPosition(this.selectedPosition);
                if (item != null) {
                    ((Cliente) this.listView.getItemAtPosition(this.selectedPosition)).setSelectedItem(true);
                }

                this.showDetails(this.selectedPosition);
            } else {
                this.selectedPosition = DateFieldSetter.positionFromEnd(this.listView, 1);
                Cliente item = (Cliente) this.listView.getItemAtPosition(this.selectedPosition);
                if (item != null) {
                    ((Cliente) this.listView.getItemAtPosition(this.selectedPosition)).setSelectedItem(true);
                }

                this.showDetails(this.selectedPosition);
            }
        } else {
            // An empty result leaves an empty list, no selection and a blank panel.
            this.refreshListItem();
            this.selectedPosition = -1;
            this.showDetails(-1);
        }

    }

    public void addItem(View view) {
        this.targetClass = AddAziendeBP.class;
        Intent intent = new Intent(this.getBaseContext(), this.targetClass);
        this.startActivity(intent);
    }

    /**
     * Fills the panel from the row at this position in the list view. A negative position blanks
     * every field, and a null row leaves the fields unchanged.
     */
    public final void showDetails(int position) {
        if (position >= 0) {
            Cliente item = (Cliente) this.listView.getItemAtPosition(position);
            if (item != null) {
                // The ID is turned into text first, because setText with an int would be read as a
                // resource ID.
                this.textId.setText(StringBuilderFactory.create("").append(item.ID_Clienti).toString());
                PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create(""), item.RagioneSociale, this.textName);
                PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create(""), item.PartitaIVA, this.textVat);
                PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create(""), item.Indirizzo, this.textAddress);
                PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create(""), item.Comune, this.textCity);
                PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create(""), item.Provincia, this.textProvince);
                PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create(""), item.CAP, this.textCap);
                // The discount is formatted by Converti.ArrotondaEccessoCustomSep instead of being
                // appended raw like the text fields.
                this.textDiscount.setText(Converti.ArrotondaEccessoCustomSep(item.Sconto));
            }
        } else {
            this.textId.setText("");
            this.textName.setText("");
            this.textVat.setText("");
            this.textAddress.setText("");
            this.textCity.setText("");
            this.textProvince.setText("");
            this.textCap.setText("");
            this.textDiscount.setText("");
        }

    }

    /**
     * Asks for confirmation only when a row is selected. On yes, it saves the copy returned by
     * getCloned and reloads with newItemAdded true, so the selection moves as it does for a new
     * record.
     */
    public void cloneItem(View view) {
        if (this.selectedPosition >= 0) {
            CustomDialogs.createDialog2Bt(
                    this,
                    this.getResources().getString(R.string.Attenzione),
                    this.getResources().getString(R.string.Item_clone),
                    this.getResources().getString(R.string.SI),
                    this.getResources().getString(R.string.NO),
                    (popupView, dialog) -> {
                        Cliente selectedItem = (Cliente) listView.getItemAtPosition(selectedPosition);
                        DbManager dbManager = new DbManager();
                        dbManager.archiviUpdateInsertAziendeBP(selectedItem.getCloned());
                        dbManager.close();
                        reloadItems(true);
                        dialog.dismiss();
                    },
                    new DismissPopupListener()
            );
        }

    }

    /**
     * Opens AddAziendeBP with the selected record's ID under id_aziendabp. An ID of 0 or less, or
     * no selection (ID -1), shows a toast instead.
     */
    public void editItem(View view) {
        int id;
        if (this.selectedPosition >= 0) {
            Cliente selectedItem = (Cliente) this.listView.getItemAtPosition(this.selectedPosition);
            id = selectedItem.getID();
        } else {
            id = -1;
        }

        if (id > 0) {
            this.targetClass = AddAziendeBP.class;
            Intent intent = new Intent(this.getBaseContext(), this.targetClass);
            Bundle bundle = new Bundle();
            bundle.putInt("id_aziendabp", id);
            intent.putExtras(bundle);
            this.startActivity(intent);
        } else {
            Custom_Toast.makeText(this.getApplicationContext(), StringBuilderFactory.create("").append(this.getApplicationContext().getString(R.string.no_selection_string)).toString(), 6000).show();
        }

    }

    /**
     * Finishes the activity and then plays the reverse slide transition; back presses come through
     * here too.
     */
    public void exitView(View view) {
        this.finish();
        this.overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the A5 layout when StaticState reports an A5 display.
        this.setContentView(StaticState.isA5Display() ? R.layout.a5_activity_archivi_aziende_bp_new : R.layout.activity_archivi_aziende_bp_new);
        instance = this;
        this.listView = (ListView) this.findViewById(R.id.viewItemsList);
        // 1 is ListView.CHOICE_MODE_SINGLE.
        this.listView.setChoiceMode(1);
        this.textId = (TextView) this.findViewById(R.id.textAziendaBPID);
        this.textName = (TextView) this.findViewById(R.id.textAziendaBPNome);
        this.textVat = (TextView) this.findViewById(R.id.textAziendaBPPIva);
        this.textAddress = (TextView) this.findViewById(R.id.textAziendaBPIndirizzo);
        this.textCity = (TextView) this.findViewById(R.id.textAziendaBPComune);
        this.textProvince = (TextView) this.findViewById(R.id.textAziendaBPProvincia);
        this.textCap = (TextView) this.findViewById(R.id.textAziendaBPCap);
        this.textDiscount = (TextView) this.findViewById(R.id.textAziendaBPSconto);
        DbManager dbManager = new DbManager();
        // The initial list that the adapter is built on; later reloads refill this object.
        this.items = (ArrayList) dbManager.getArchivioAziendeBP(false, null, true);
        dbManager.close();
        this.searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Each keystroke changes the filtered rows, so the old position would point at a
                // different record. The old row is unmarked first, then the selection is reset to
                // -1 and the panel is blanked.
                ArchiviAziendeBPActivityNew.this.searchQuery = sequence.toString();
                if (ArchiviAziendeBPActivityNew.this.selectedPosition >= 0 && ArchiviAziendeBPActivityNew.this.selectedPosition < ArchiviAziendeBPActivityNew.this.listView.getAdapter().getCount()) {
                    Cliente prevItem = (Cliente) ArchiviAziendeBPActivityNew.this.listView.getItemAtPosition(ArchiviAziendeBPActivityNew.this.selectedPosition);
                    if (prevItem != null) {
                        prevItem.setSelectedItem(false);
                    }
                }
                ArchiviAziendeBPActivityNew.this.adapter.getFilter().filter(sequence);
                ArchiviAziendeBPActivityNew.this.selectedPosition = -1;
                ArchiviAziendeBPActivityNew.this.showDetails(-1);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        this.adapter = new ArrayAdapterArchive(this, this.items);
        this.listView.setAdapter(this.adapter);
        // When records exist, the first row starts selected; otherwise selectedPosition stays -1
        // and the panel is blank.
        if (this.items.size() > 0) {
            ((Cliente) this.listView.getItemAtPosition(0)).setSelectedItem(true);
            this.selectedPosition = 0;
        }

        this.showDetails(this.selectedPosition);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the row that is already selected does nothing.
                if (ArchiviAziendeBPActivityNew.this.selectedPosition != position) {
                    Cliente parentItem = (Cliente) ArchiviAziendeBPActivityNew.this.listView.getItemAtPosition(position);
                    parentItem.setSelectedItem(true);
                    ArchiviAziendeBPActivityNew.this.showDetails(position);
                    // The old row is unmarked after the new one is shown and before
                    // selectedPosition is overwritten, since its position is still needed here.
                    // For example, moving from 2 to 5 unmarks row 2, then stores 5.
                    if (ArchiviAziendeBPActivityNew.this.selectedPosition >= 0 && ArchiviAziendeBPActivityNew.this.selectedPosition < ArchiviAziendeBPActivityNew.this.listView.getAdapter().getCount()) {
                        ((Cliente) ArchiviAziendeBPActivityNew.this.listView.getItemAtPosition(ArchiviAziendeBPActivityNew.this.selectedPosition)).setSelectedItem(false);
                    }

                    ArchiviAziendeBPActivityNew.this.selectedPosition = position;
                    // Redraws the rows so the highlight follows the setSelectedItem flags.
                    ArchiviAziendeBPActivityNew.this.adapter.notifyDataSetChanged();
                }

            }
        });
    }

    public static ArchiviAziendeBPActivityNew getMainInstance() {
        return instance;
    }

    /**
     * Opens a search dialog prefilled with searchQuery and given searchWatcher, which filters as
     * the user types.
     */
    public void goToSearch(View view) {
        CustomDialogs.createDialog2BtInput(
                this,
                this.getString(R.string.Cerca_per_descrizione),
                "",
                this.getString(R.string.Cerca),
                this.getString(R.string.Annulla),
                this.searchQuery,
                (popupView, dialog, inputText) -> {
                    // Confirm only hides the keyboard and closes, so the filter already applied
                    // while typing stays in place.
                    if (inputText != null) {
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                    }
                    dialog.dismiss();
                },
                (popupView, dialog, inputText) -> {
                    // Cancel clears the input and the stored query before hiding the keyboard and
                    // closing.
                    inputText.setText("");
                    searchQuery = "";
                    KeyboardHelper.hideKeyboardAndDismiss(inputText, (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE), 0, dialog);
                },
                this.searchWatcher
        );
    }

    @Override
    public void onBackPressed() {
        // Routes back through exitView so the same transition plays.
        this.exitView((View) null);
    }

    public void refreshListItem() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The confirmation is shown even without a selection; the check happens on yes, which then
     * shows the no-selection toast.
     */
    public void removeItem(View view) {
        CustomDialogs.createDialog2Bt(
                this,
                this.getResources().getString(R.string.Attenzione),
                this.getResources().getString(R.string.Elimina_elemento),
                this.getResources().getString(R.string.SI),
                this.getResources().getString(R.string.NO),
                (popupView, dialog) -> {
                    if (selectedPosition >= 0) {
                        Cliente selectedItem = (Cliente) listView.getItemAtPosition(selectedPosition);
                        DbManager dbManager = new DbManager();
                        // Removal flags the record as Deleted and saves it through the same
                        // update-or-insert call. It then reloads without newItemAdded, keeping the
                        // position if it is still in range.
                        selectedItem.Deleted = true;
                        dbManager.archiviUpdateInsertAziendeBP(selectedItem);
                        dbManager.close();
                        reloadItems(false);
                    } else {
                        Custom_Toast.makeText(
                                getApplicationContext(),
                                StringBuilderFactory.create("").append(getApplicationContext().getString(R.string.no_selection_string)).toString(),
                                6000
                        ).show();
                    }
                    // The dialog closes in both branches.
                    dialog.dismiss();
                },
                new DismissConfirmListener()
        );
    }
}

/*
 * Shows the archive of meal vouchers as a selectable list with a detail panel, and handles adding,
 * editing, cloning, soft-deleting and searching them. Every change goes through
 * DbManager.archiviUpdateInsertBuoniPasto and then reloadItems, which refetches the list and
 * restores the selection. Selection is held in two places that must stay in step:
 * selectedPosition, and the selected flag on each BuoniPasto. showDetails fills the four detail
 * fields from whichever row sits at a list position. searchText keeps the active filter so that a
 * reload applies it again.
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
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;

import unnamed.DateFieldSetter;
import unnamed.KeyboardHelper;
import unnamed.PaymentFieldHelper;

public class ArchiviBuoniPastoActivityNew extends CudroidActivity
{
    /**
     * A selectedPosition of -1 means no row is selected, and showDetails then blanks the detail
     * fields.
     */
    public ListView listView;
    public ArrayList<BuoniPasto> items;
    public ArrayAdapterArchive adapter;
    public TextWatcher searchWatcher;
    public static ArchiviBuoniPastoActivityNew mainInstance= null;
    public TextView idView, descriptionView, companyView, amountView;
    public int selectedPosition=-1;
    public Class<?> targetActivity;
    /**
     * Stores the last search string so that reloadItems can filter the refreshed list the same
     * way.
     */
    public String searchText="";

    /**
     * An ID of 0 marks an unsaved voucher, so the reload after the write selects the newly
     * inserted row instead of keeping the old position.
     */
    public void AddNewItem(BuoniPasto selectedItem) {

        boolean newInsert=false;

        if(selectedItem.getID()==0)
            newInsert=true;

        DbManager db=new DbManager();
        db.archiviUpdateInsertBuoniPasto(selectedItem);

        db.close();

        reloadItems(newInsert);

    }

    /**
     * Refetches from the database into the same items list the adapter was built on, so clearing
     * and refilling it keeps the adapter pointing at current data.
     */
    public final void reloadItems(boolean newInsert){

        DbManager db= new DbManager();
        ArrayList<BuoniPasto> itemsConGiacenza = (ArrayList<BuoniPasto>) db.getArchivioBuoniPastoById(false, 0, true, true);
        db.close();

        items.clear();
        if(itemsConGiacenza!=null && itemsConGiacenza.size()>0){

            this.items.addAll(itemsConGiacenza);
            // Applies the stored search again, so the refreshed list stays filtered as the user
            // left it.
            adapter.getFilter().filter(searchText);

            refreshListItem();

            if(newInsert) {
                // Clears the flag on the previous row first, so that only one voucher stays marked
                // once the selection moves.
                if (selectedPosition>=0 && selectedPosition < this.listView.getAdapter().getCount() && ((BuoniPasto) listView.getItemAtPosition(selectedPosition))!=null) {
                    ((BuoniPasto) listView.getItemAtPosition(selectedPosition)).setSelectedItem(false);
                }
                // a newly inserted item is selected from the end of the list
                selectedPosition = DateFieldSetter.positionFromEnd(listView, 1);
                if(((BuoniPasto) listView.getItemAtPosition(selectedPosition))!=null){
                    ((BuoniPasto) listView.getItemAtPosition(selectedPosition)).setSelectedItem(true);
                }
                showDetails(selectedPosition);
            }
            else {
                // On an edit or delete the old position is kept when it is still in range. For
                // example, deleting the last of 5 rows leaves selectedPosition 4 with a count of
                // 4, so the selection falls back to the end.
                if(selectedPosition>=0 && selectedPosition < this.listView.getAdapter().getCount()){
                    if(((BuoniPasto) listView.getItemAtPosition(selectedPosition))!=null){
                        ((BuoniPasto) listView.getItemAtPosition(selectedPosition)).setSelectedItem(true);
                    }
                }
                else{
                    selectedPosition = DateFieldSetter.positionFromEnd(listView, 1);
                    if(((BuoniPasto) listView.getItemAtPosition(selectedPosition))!=null){
                        ((BuoniPasto) listView.getItemAtPosition(selectedPosition)).setSelectedItem(true);
                    }
                }
                showDetails(selectedPosition);
            }
        }
        else{
            // The list came back empty, so the selection is reset and the details are blanked.
            refreshListItem();
            selectedPosition = -1;

            showDetails( selectedPosition);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the A5 layout variant when StaticState reports that display type.
        setContentView(StaticState.isA5Display() ? R.layout.a5_activity_archivi_buoni_pasto_new : R.layout.activity_archivi_buoni_pasto_new);
        // Keeps a static reference so other code can reach this screen through getMainInstance.
        mainInstance= this;

        listView = (ListView) findViewById(R.id.viewItemsList);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        idView= (TextView) findViewById(R.id.textBuoniID);
        descriptionView= (TextView) findViewById(R.id.textBuoniDescrizione);
        companyView= (TextView) findViewById(R.id.textBuoniAzienda);
        amountView= (TextView) findViewById(R.id.textBuoniImporto);


        DbManager db= new DbManager();
        items = (ArrayList<BuoniPasto>) db.getArchivioBuoniPastoById(false, 0, true, true);
        db.close();

        // Each change to the search text filters the list and drops the selection, because an old
        // position may no longer point at the same row once filtered.
        searchWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                searchText=s.toString();
                adapter.getFilter().filter(s);
                selectedPosition=-1;
                showDetails(selectedPosition);
            }
        };

        // The adapter wraps the items list itself, which is why reloadItems changes that list in
        // place.
        adapter = new ArrayAdapterArchive(this, items);

        listView.setAdapter(adapter);

        // On open the first voucher starts selected when the archive is not empty.
        if(items.size()>0){
            ((BuoniPasto)listView.getItemAtPosition(0)).setSelectedItem(true);
            selectedPosition=0;
        }

        showDetails(selectedPosition);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Clicking the row that is already selected does nothing. Otherwise the new row is
                // marked, the old one is unmarked if its position is still valid, and the list is
                // redrawn.
                if(selectedPosition!=position) {
                    ((BuoniPasto) listView.getItemAtPosition(position)).setSelectedItem(true);
                    showDetails(position);

                    if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount()) {
                        ((BuoniPasto) listView.getItemAtPosition(selectedPosition)).setSelectedItem(false);
                    }
                    selectedPosition = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });


        try{

            // When opened with fromBuoniPasto, the add screen opens at once with request code 101.
            // Without extras getExtras returns null, and the exception is caught so the plain list
            // shows.
            if(getIntent().getExtras().getBoolean("fromBuoniPasto")){
                targetActivity = AddBuoniPasto.class;
                Intent serviceIntent = new Intent(getBaseContext(), targetActivity);
                serviceIntent.putExtra("fromBuoniPasto", true);
                serviceIntent.putExtra("aziendaBuoniPasto", getIntent().getExtras().getInt("aziendaBuoniPasto"));
                startActivityForResult(serviceIntent, 101);
            }
        }
        catch (Exception ex){

        }

    }


    public static ArchiviBuoniPastoActivityNew getMainInstance() {
        return mainInstance;
    }

    public void exitView(View v) {
        finish();
        // Uses the reverse slide animation; the back button also goes through here.
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the request 101 add screen closes this screen too, whatever the result
        // code.
        if(requestCode==101)
            this.exitView(null);
    }

    /**
     * For a non-negative position the four fields show that row's ID, description, company name or
     * an empty string when there is no company data, and its Prezzo1 formatted by Converti.
     */
    public final void showDetails(int selPosition) {
        if(selPosition>=0) {

            BuoniPasto buono = (BuoniPasto) this.listView.getItemAtPosition(selPosition);

            if (buono != null) {
                idView.setText("" + buono.ID_Articoli);
                PaymentFieldHelper.appendAndSetText(new StringBuilder(""), buono.Descrizione, this.descriptionView);

                String obj="";
                if(buono.azienda_data!=null)
                    obj=buono.azienda_data.RagioneSociale;

                companyView.setText(""+obj);
                amountView.setText(Converti.ArrotondaEccessoCustomSep(buono.Prezzo1));

            }

        }
        else {
            idView.setText("");
            descriptionView.setText("");
            companyView.setText("");
            amountView.setText("");
        }


    }

    @Override
    public void onBackPressed() {
        exitView(null);
    }

    public void addItem(View view) {

        // Starts AddBuoniPasto without an id_bp extra, which is the path for a new voucher.
        targetActivity = AddBuoniPasto.class;
        Intent serviceIntent = new Intent(getBaseContext(), targetActivity);
        startActivity(serviceIntent);
    }

    public void removeItem(View view) {

        // After confirmation, deletion sets Deleted and writes the row back through the same
        // update method instead of removing it.
        CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Elimina_elemento), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {


            @Override
            public void onClickBtPopup(View v, Dialog customDialog) {


                if (selectedPosition >= 0) {

                    BuoniPasto tempItem = (BuoniPasto) listView.getItemAtPosition(selectedPosition);
                    DbManager db = new DbManager();
                    tempItem.Deleted=true;
                    db.archiviUpdateInsertBuoniPasto(tempItem);
                    db.close();

                    // Passing false keeps the current position when it is still in range after the
                    // reload.
                    reloadItems(false);

                } else {
                    Custom_Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.no_selection_string), 6000).show();
                }

                customDialog.dismiss();
            }
        }, new RemoveCancelPopup());

    }

    public void editItem(View view) {

        // With no selection, or a voucher whose ID is not positive, the ID stays at or below 0 and
        // a toast is shown instead.
        int ID_Articolo= selectedPosition>=0 ? ((BuoniPasto) listView.getItemAtPosition(selectedPosition)).getID() : -1;

        if (ID_Articolo>0) {
            targetActivity= AddBuoniPasto.class;
            Intent serviceIntent = new Intent(getBaseContext(), targetActivity);

            Bundle bundle= new Bundle();
            bundle.putInt("id_bp", ID_Articolo);
            serviceIntent.putExtras(bundle);

            startActivity(serviceIntent);
        }
        else {

            Custom_Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.no_selection_string), 6000).show();
        }
    }

    public void cloneItem(View view) {

        // The clone prompt appears only when a row is selected; otherwise nothing happens.
        if(selectedPosition>=0){
            CustomDialogs.createDialog2Bt(ArchiviBuoniPastoActivityNew.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Item_clone), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {


                @Override
                public void onClickBtPopup(View v, Dialog customDialog) {

                    final BuoniPasto selectedItem = (BuoniPasto) listView.getItemAtPosition(selectedPosition);

                    DbManager db= new DbManager();
                    // Saves the copy from getCloned as a new row.
                    db.archiviUpdateInsertBuoniPasto(selectedItem.getCloned());
                    db.close();

                    // Passing true makes the reload select the row from the end, which is the
                    // newly stored clone.
                    reloadItems(true);

                    customDialog.dismiss();
                }
            }, new CloneCancelPopup());
        }
    }

    public void refreshListItem() {
        adapter.notifyDataSetChanged();
    }

    public void goToSearch(View view) {

        // The dialog starts with the current searchText and is given searchWatcher, so the list
        // can filter while the user types.
        CustomDialogs.createDialog2BtInput(this, getString(R.string.Cerca_per_descrizione), "", getString(R.string.Cerca),  getString(R.string.Annulla),searchText, new CustomDialogs.OnClickButtonInputPopup() {


            @Override
            public void onClickBtInputPopup(View v, Dialog customDialog, EditText editText) {

                // Confirming only hides the keyboard and closes the dialog, so the filter already
                // applied stays in place.
                if(editText!=null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                }

                customDialog.dismiss();
            }
        }, new CustomDialogs.OnClickButtonInputPopup() {


            @Override
            public void onClickBtInputPopup(View v, Dialog customDialog, EditText editText) {

                // Cancelling empties the field and resets searchText, so later reloads are no
                // longer filtered.
                editText.setText("");

                searchText="";

                InputMethodManager imm = (InputMethodManager) ArchiviBuoniPastoActivityNew.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                KeyboardHelper.hideKeyboardAndDismiss(editText, imm, 0,  customDialog);

            }
        },
        searchWatcher);

    }
}

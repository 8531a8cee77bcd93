/*
 * Shows a browsable archive of monopoly articles of type 101 read through DbManager: a ListView of
 * descriptions, plus detail fields for the selected row. The full list lives in items, while the
 * adapter may hold a filtered copy built by searchWatcher from searchText. selectedIndex always
 * refers to a position in whichever adapter is current. Add and edit open AddGratta, while clone,
 * delete and outside saves write through DbManager and then call reloadItems. reloadItems refills
 * items in place, re-applies any active filter, and keeps or moves the selection before refreshing
 * the details.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ArticoliMonopolioType;
import com.custom.posa.dao.ArticoloMonopoli;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import unnamed.DateFieldSetter;
import unnamed.KeyboardHelper;

public class ArchiviGrattaActivityNew extends CudroidActivity {
    /**
     * Full unfiltered list. The same ArrayList object is refilled on reload, so the unfiltered
     * adapter, which holds this reference, sees new rows after notifyDataSetChanged.
     */
    public ArrayList<ArticoloMonopoli> items;
    public TextView textId, textDescription, textPackDescription, textCode, textBarcode, textStock, textMinQuantity, textPrice, textMinOrderQuantity, textTargetQuantity;
    public CheckBox checkPreferred;
    public TextView textType;
    public Class<?> activityClass;
    public GrattaAdapter adapter;
    public ListView listView;

    /**
     * Position of the selected row in the current adapter, not in items; -1 means nothing is
     * selected and the detail fields are blank.
     */
    public int selectedIndex = -1;

    /**
     * Current description filter; the empty string means the full list is shown and reloadItems
     * skips re-filtering.
     */
    public String searchText = "";

    public TextWatcher searchWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_archivi_gratta_new);

        // Published for getMainInstance so other code can reach this activity; it stays null until
        // the first onCreate.
        instance = this;

        listView = (ListView) findViewById(R.id.viewItemsList);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        textId = (TextView) findViewById(R.id.textID);

        textDescription = (TextView) findViewById(R.id.textDescrizione);
        textPackDescription = (TextView) findViewById(R.id.textDesPack);
        textCode = (TextView) findViewById(R.id.textCodice);
        textStock = (TextView) findViewById(R.id.textGiacenza);
        textMinQuantity = (TextView) findViewById(R.id.textQuantita_Minima);
        textPrice = (TextView) findViewById(R.id.textprezzo_1);
        textBarcode = (TextView) findViewById(R.id.textBarcode);

        textMinOrderQuantity = (TextView) findViewById(R.id.textQuantita_Minima_Ordine);
        textTargetQuantity = (TextView) findViewById(R.id.textQuantita_Obiettivo);
        checkPreferred = (CheckBox) findViewById(R.id.checkBoxArtPreferred);

        textType = (TextView) findViewById(R.id.textType);

        DbManager dbManager = new DbManager();
        LinkedList<ArticoloMonopoli> items = dbManager.getMonopolioByType(101,true);
        dbManager.close();

        // The query result is copied into a fresh ArrayList, so this.items can be cleared and
        // refilled later as one long-lived object.
        this.items = new ArrayList<ArticoloMonopoli>();
        this.items.clear();
        this.items.addAll(items);

        searchWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                searchText = s.toString();
                // An empty query rebuilds the adapter over the full list instead of filtering.
                if (searchText.equals("")) {
                    adapter = new ArchiviGrattaActivityNew.GrattaAdapter(ArchiviGrattaActivityNew.this.items, getApplicationContext() );
                    listView.setAdapter(adapter);
                } else {
                    // Case-insensitive substring match on the description, e.g. typing "gra" keeps
                    // an article described "Gratta 5".
                    adapter.filteredItems = new ArrayList<ArticoloMonopoli>();

                    for (int i = 0; i < ArchiviGrattaActivityNew.this.items.size(); i++) {

                        if (ArchiviGrattaActivityNew.this.items.get(i).getDescrizione().toUpperCase().contains( searchText.toUpperCase() ) ) {
                            adapter.filteredItems.add(ArchiviGrattaActivityNew.this.items.get(i));
                        }
                    }

                    // A new adapter is built so that its items, and thus getCount and getItem,
                    // cover only the matches.
                    adapter = new ArchiviGrattaActivityNew.GrattaAdapter(adapter.filteredItems, getApplicationContext() );
                    listView.setAdapter(adapter);

                }

                // Positions change with every filter, so the old selection is dropped and the
                // details are cleared.
                selectedIndex = -1;
                showItem(-1);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };

        // The initial adapter shares this.items, so later in-place reloads show without swapping
        // adapters.
        adapter = new ArchiviGrattaActivityNew.GrattaAdapter(this.items, this );

        listView.setAdapter(adapter);

        // On a non-empty list the first row starts selected; otherwise selectedIndex stays -1 and
        // showItem clears the fields.
        if (listView.getAdapter().getCount()>0) {
            ((ArticoloMonopoli) listView.getItemAtPosition(0)).setSelectedItem(true);
            selectedIndex = 0;
        }
        showItem(selectedIndex);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the row that is already selected does nothing.
                if (selectedIndex != position) {
                    ((ArticoloMonopoli) ArchiviGrattaActivityNew.this.listView.getItemAtPosition(position)).setSelectedItem(true);
                    showItem(position);

                    // The previous row is unmarked only if its index is still inside the current
                    // adapter, which can shrink after a reload.
                    if (selectedIndex >= 0 && selectedIndex < ArchiviGrattaActivityNew.this.listView.getAdapter().getCount()) {
                        ((ArticoloMonopoli) ArchiviGrattaActivityNew.this.listView.getItemAtPosition(selectedIndex)).setSelectedItem(false);
                    }

                    selectedIndex = position;
                    // Redraws the rows so the bold styling moves from the old selection to the new
                    // one.
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Builds the 13 type choices with values 1 to 13 in order, each paired with its localized
     * string; showItem maps an article's tipo onto this list.
     */
    public static ArrayList<ArticoliMonopolioType> getMonopolioType(Context context) {
        int i = 1;
        ArrayList<ArticoliMonopolioType> monopolioVoices = new ArrayList<ArticoliMonopolioType>();

        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val1)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val2)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val3)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val4)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val5)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val6)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val7)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val8)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val9)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val10)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val11)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val12)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, context.getString(R.string.monopoli_codice_val13)));
        return  monopolioVoices;
    }

    /**
     * Keys are the values as decimal text, e.g. 3 becomes "3". The LinkedHashMap keeps input
     * order, and a repeated value keeps its first position but takes the last description.
     */
    public static LinkedHashMap<String, String> convertArrayListToHashMap(ArrayList<ArticoliMonopolioType> monopolioVoice) {
        LinkedHashMap<String, String> mhashMaps = new LinkedHashMap<String, String>();
        for (ArticoliMonopolioType obj : monopolioVoice) {
            mhashMaps.put("" + obj.getValue(), obj.getDesc());
        }
        return mhashMaps;
    }


    /**
     * Same 13 entries as the Context overload, for callers that only hold Resources.
     */
    public static ArrayList<ArticoliMonopolioType> getMonopolioType(Resources resources) {
        int i = 1;
        ArrayList<ArticoliMonopolioType> monopolioVoices = new ArrayList<ArticoliMonopolioType>();

        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val1)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val2)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val3)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val4)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val5)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val6)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val7)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val8)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val9)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val10)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val11)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val12)));
        monopolioVoices.add(new ArticoliMonopolioType(i++, resources.getString(R.string.monopoli_codice_val13)));
        return  monopolioVoices;
    }

    /**
     * Returns the last activity that ran onCreate, or null if none has.
     */
    public static ArchiviGrattaActivityNew getMainInstance() {
        return instance;
    }
    // riferimento a un'istanza di se stessa
    public static ArchiviGrattaActivityNew instance = null;

    public void exitView(View view) {
        this.finish();
    }

    /**
     * Returns the live list, not a copy, so callers see later reloads.
     */
    public ArrayList<ArticoloMonopoli> getList() {
        return this.items;
    }

    /**
     * Starts AddGratta with no id extra, only "from" set to 1.
     */
    public void addItem(View view) {
        activityClass = AddGratta.class;
        Intent myIntent = new Intent(this.getBaseContext(), activityClass);
        myIntent.putExtra("from", 1);
        this.startActivity(myIntent);
    }

    /**
     * Needs a selected row whose ID is positive. Otherwise, including when nothing is selected, a
     * toast is shown instead.
     */
    public void editItem(View view) {
        int id = -1;

        if (selectedIndex >= 0) {
            id = ((ArticoloMonopoli) listView.getItemAtPosition(selectedIndex)).getID();
        }

        if (id > 0) {
            activityClass = AddGratta.class;
            Intent myIntent = new Intent(this.getBaseContext(), activityClass);
            Bundle extras = new Bundle();

            extras.putInt("id", id);
            myIntent.putExtras(extras);

            myIntent.putExtra("from", 1);
            this.startActivity(myIntent);
        } else {
            Custom_Toast.makeText(getApplicationContext(), "Non è stato selezionato alcun oggetto", 6000).show();
        }
    }

    public void cloneItem(View view) {
        // With no selection the button does nothing, not even a toast.
        if (selectedIndex >= 0) {

            CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Item_clone),
                    getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                    new CustomDialogs.OnClickButtonPopup() {
                        @Override
                        public void onClickBtPopup(View v, Dialog dialog) {
                            // The listed object itself is altered before being inserted as a new
                            // record: its ID becomes 0 and ".copy" is appended, e.g. "Gratta 5"
                            // becomes "Gratta 5.copy".
                            ArticoloMonopoli articoloMono = ((ArticoloMonopoli) listView.getItemAtPosition(selectedIndex));
                            articoloMono.setID(0);
                            articoloMono.setDescrizione(articoloMono.getDescrizione()+".copy");


                            DbManager manager = new DbManager();
                            // The new code is 100001 plus the count returned for type 1, e.g. a
                            // count of 4 gives "100005".
                            int size = manager.getMonopolioSizeByType(1,false);
                            String newcode = "";
                            int code = 100001;
                            code += size;

                            newcode = String.format("%d",code);

                            articoloMono.setCodice(newcode);
                            manager.insertMonopolioMono(articoloMono);
                            manager.close();
                            // Reloading with add true replaces the altered object with fresh rows
                            // and moves the selection as for a newly inserted article.
                            reloadItems(true);

                            dialog.dismiss();
                        }
                    },
                    new CancelDialogPopup());
        }

    }

    /**
     * Fills the detail fields from the row at selIndex in the current adapter, or blanks them all
     * for a negative index; a null row leaves the fields unchanged.
     */
    public final void showItem(int selIndex) {
        if (selIndex >= 0) {
            ArticoloMonopoli tmpItem = (ArticoloMonopoli) listView.getItemAtPosition(selIndex);
            if (tmpItem != null) {
                textId.setText("" + tmpItem.getID());
                textDescription.setText(tmpItem.getDescrizione());
                textPackDescription.setText(tmpItem.getDescrizioneConfezione());
                textCode.setText(tmpItem.getCodice());
                textStock.setText("" + tmpItem.getGiacenza());
                textMinQuantity.setText("" + tmpItem.getQuantitaMinima());
                textPrice.setText("" + tmpItem.getPrezzo1());
                textBarcode.setText("" + tmpItem.getBarcode1());
                textMinOrderQuantity.setText("" + tmpItem.getQuantitaMinimaOrdine());
                textTargetQuantity.setText("" + tmpItem.getQuantitaObiettivo());
                checkPreferred.setChecked(tmpItem.getPreferred());

                // Types 1 to 13 map to entries 0 to 12, e.g. tipo 3 shows the third description; a
                // tipo above 13 falls back to the first entry.
                textType.setText(getMonopolioType(this).get(
                        tmpItem.getTipo()<=getMonopolioType(this).size() ? tmpItem.getTipo()-1 : 0
                ).getDesc() );

            }
        } else {
            textId.setText("");
            textDescription.setText("");
            textPackDescription.setText("");
            textCode.setText("");
            textStock.setText("");
            textMinQuantity.setText("");
            textPrice.setText("");
            textBarcode.setText("");
            textMinOrderQuantity.setText("");
            textTargetQuantity.setText("");
            checkPreferred.setChecked(false);
            textType.setText("");
        }

    }

    /**
     * Only redraws the current adapter; it does not reread the database.
     */
    public void refreshListItem() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Rereads the type-101 articles and refills items in place. add true means a record was just
     * inserted, so the selection is moved to the position chosen for new rows instead of being
     * kept.
     */
    public final void reloadItems(boolean add) {
        DbManager dbManager = new DbManager();
        List<ArticoloMonopoli> items = dbManager.getMonopolioByType(101,true);
        dbManager.close();

        // Cleared before the null check, so an empty or null result also empties the list.
        this.items.clear();

        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            // Re-running the watcher rebuilds the filtered adapter from the new items. It also
            // resets selectedIndex to -1, so the old index is saved and put back.
            if (!searchText.equals("")) {
                int keptIndex = selectedIndex;
                searchWatcher.onTextChanged(searchText, 0, 0, 0);
                selectedIndex = keptIndex;
            }
            refreshListItem();

            if(add){


                // The old row is unmarked first so it does not stay bold beside the new one.
                if(selectedIndex>=0 && selectedIndex < listView.getAdapter().getCount()) {
                    if((listView.getItemAtPosition(selectedIndex)) !=null)
                        ((ArticoloMonopoli) listView.getItemAtPosition(selectedIndex)).setSelectedItem(false);
                }

                // The new selection comes from DateFieldSetter.positionFromEnd on the list view,
                // not from the inserted record's ID. The null check covers a negative position,
                // for which getItemAtPosition returns null.
                selectedIndex = DateFieldSetter.positionFromEnd(listView, 1);
                if((listView.getItemAtPosition(selectedIndex)) !=null)
                    ((ArticoloMonopoli) listView.getItemAtPosition(selectedIndex)).setSelectedItem(true);
                showItem(selectedIndex);
            }else{
                // Without an insert, the old position is kept while it still fits the list. For
                // example, if a reload leaves four rows, index 4 no longer fits and the selection
                // falls back to the helper's position.
                if(selectedIndex>=0 && selectedIndex < listView.getAdapter().getCount()) {
                    if((listView.getItemAtPosition(selectedIndex)) !=null)
                        ((ArticoloMonopoli) listView.getItemAtPosition(selectedIndex)).setSelectedItem(true);
                    showItem(selectedIndex);
                } else {
                    selectedIndex = DateFieldSetter.positionFromEnd(listView, 1);

                    if((listView.getItemAtPosition(selectedIndex)) !=null)
                        ((ArticoloMonopoli) listView.getItemAtPosition(selectedIndex)).setSelectedItem(true);
                    showItem(selectedIndex);
                }
            }
        } else {
            // With no rows the filter is still re-run so a filtered adapter also becomes empty,
            // and the selection is cleared.
            if (!searchText.equals("")) {
                searchWatcher.onTextChanged(searchText, 0, 0, 0);
            }
            refreshListItem();
            selectedIndex = -1;
            showItem(selectedIndex);
        }
    }

    /**
     * Inserts the article without touching any activity state, so it needs no screen instance.
     */
    public static void AddNewItemStatic(ArticoloMonopoli articoloMono) {

        DbManager manager = new DbManager();

        manager.insertMonopolioMono(articoloMono);

        manager.close();

    }

    public void AddNewItem(ArticoloMonopoli articoloMono) {
        boolean add = false;

        // An ID of 0 marks the article as new, so reloadItems moves the selection instead of
        // keeping it.
        if(articoloMono.getID()==0) {
            add = true;
        }

        AddNewItemStatic(articoloMono);
        reloadItems(add);
        refreshListItem();
    }

       public void UpdateItem(ArticoloMonopoli articoloMono) {

        boolean add = false;

        if(articoloMono.getID()==0) {
            add = true;
        }

        DbManager manager = new DbManager();

        // This path clears the deleted flag before saving, so updating an article that removeItem
        // marked deleted restores it.
        articoloMono.Deleted = false;
        manager.updateMonopolioMono(articoloMono);

        manager.close();
        reloadItems(add);
        refreshListItem();
    }

    /**
     * Asks for confirmation first. The selection is checked only when Yes is pressed, and deleting
     * just sets the article's deleted flag and saves it.
     */
    public void removeItem(View view) {
        CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Elimina_elemento),
                getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                new CustomDialogs.OnClickButtonPopup() {
                    @Override
                    public void onClickBtPopup(View v, Dialog dialog) {
                        if (selectedIndex >= 0) {
                            ArticoloMonopoli articoloMono = ((ArticoloMonopoli) listView.getItemAtPosition(selectedIndex));

                            DbManager manager = new DbManager();
                            articoloMono.setDeleted(true);
                            manager.updateMonopolioMono(articoloMono);
                            manager.close();

                            // Reload with add false keeps the same index if it still fits the
                            // list.
                            reloadItems(false);
                        } else {
                            Custom_Toast.makeText(getApplicationContext(), "Non è stato selezionato alcun oggetto", 6000).show();
                        }
                        dialog.dismiss();
                    }
                },
                new CancelRemovePopup());
    }

    /**
     * Feeds the ListView from whichever list it was given, either the full items or a filtered
     * copy. filteredItems starts as the same reference and is used by searchWatcher as a scratch
     * list.
     */
    public class GrattaAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public List<ArticoloMonopoli> items;
        public List<ArticoloMonopoli> filteredItems;

        public GrattaAdapter(List<ArticoloMonopoli> list, Context context) {
            this.items = list;
            filteredItems = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The row position doubles as the ID.
         */
        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every row is inflated fresh; that is why the
            // unselected branch need not reset the text size.
            View view = inflater.inflate(R.layout.listviewarchive, null);
            TextView categoryTextView = (TextView) view.findViewById(R.id.menuTitle);
            view.setTag(getItem(position));
            categoryTextView.setText(items.get(position).getDescrizione());

            // The selected flag on each article, set by the click listener and reloadItems,
            // decides the style. Selected rows get black bold text at the
            // text_size_item_settings_button_small size; the others get customBlue normal text.
            if (items.get(position).selected) {
                categoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources()
                        .getDimension(R.dimen.text_size_item_settings_button_small));
                categoryTextView.setTextColor(getResources().getColor(R.color.black));
                categoryTextView.setTypeface(null, Typeface.BOLD);
            } else {
                categoryTextView.setTextColor(getResources().getColor(R.color.customBlue));
                categoryTextView.setTypeface(null, Typeface.NORMAL);
            }

            return view;
        }
    }

    /**
     * Opens an input dialog prefilled with the current searchText and passes searchWatcher to it
     * as the text listener.
     */
    public void goToSearch(View view) {
        CustomDialogs.createDialog2BtInput(
                this,
                getString(R.string.Cerca_per_descrizione),
                "",
                getString(R.string.Cerca),
                getString(R.string.Annulla),
                searchText,
                new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public void onClickBtInputPopup(View v, Dialog dialog, EditText edDef) {

                        // The Search button only hides the keyboard and closes the dialog, leaving
                        // the current filter in place.
                        if (edDef != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edDef.getWindowToken(), 0);
                        }
                        dialog.dismiss();
                    }
                },
                new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public void onClickBtInputPopup(View v, Dialog dialog, EditText edDef) {
                        // Cancel empties the field and searchText, so later reloads no longer
                        // re-apply the filter.
                        edDef.setText("");
                        searchText = "";

                        KeyboardHelper.hideKeyboardAndDismiss(edDef, (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), 0, dialog);
                    }
                },
                searchWatcher);
    }

}

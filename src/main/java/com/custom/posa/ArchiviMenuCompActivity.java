/*
 * Lists the composable menu items read through DbManager and shows the selected one in a form with
 * a description, a department spinner and five price fields. The same form is used to create,
 * clone, soft-delete and save items, or to open the selected item in EditMenuComposableActivity.
 * POSITION_SEL, isEditable and the selectedRepartoId/selectedCategoria pair are shared by every
 * handler, and listArchive is the list the adapter shows, reloaded in place by refreshList. On the
 * A5 layout, a row click swaps the list panel for an editable action panel whose close button
 * saves. Elsewhere a single modify button toggles between editing and saving. While isEditable is
 * true, leaving, cloning, deleting, creating and opening the editor are refused with a toast.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Reparti;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.PriceParser;

public class ArchiviMenuCompActivity extends CudroidActivity {

    public ImageButton actionMenuMobile;
    public Button closeMenu, newMenu;
    /**
     * Backing list of the adapter; refreshList clears and refills this same instance so the
     * adapter sees the new rows.
     */
    public ArrayList<Articoli> listArchive;
    public ListView listView;
    public ArrayAdapterArchive adapter;

    /**
     * Index of the selected row in listView, or -1 when nothing is selected; every action on "the
     * selected item" reads the row at this index.
     */
    public int POSITION_SEL = -1;
    /**
     * Department and category chosen in the spinner, written by the spinner listener and by
     * loadItemIntoForm and copied into the item on save; an ID of 0 means the placeholder entry.
     */
    public int selectedRepartoId = -1;
    public int selectedCategoria = -1;

    /**
     * Entry 0 is a placeholder with ID 0, so spinner positions are indices into this list.
     */
    public ArrayList repartiList = new ArrayList<Reparti>();

    public boolean isEditable = false;

    /**
     * Parallel to deleteButtonIds: the clear button at index i belongs to the field at index i,
     * and deleteText, the text watcher and showDelete all depend on this pairing.
     */
    public int[] editTextIds = {
            R.id.menu_comp_desc_text,
            R.id.menu_comp_list1,
            R.id.menu_comp_list2,
            R.id.menu_comp_list3,
            R.id.menu_comp_list4,
            R.id.menu_comp_listAsporto
    };
    public int[] deleteButtonIds = {
            R.id.menu_comp_desc_text_delete,
            R.id.menu_comp_list1_delete,
            R.id.menu_comp_list2_delete,
            R.id.menu_comp_list3_delete,
            R.id.menu_comp_list4_delete,
            R.id.menu_comp_listAsporto_delete
    };

    /**
     * Opens its own DbManager for each call and hands the item to archiviUpdateInsertArticoli,
     * which this activity uses both for new items and for items already in the list.
     */
    public static void AddNewItemStatic(Articoli item) {
        DbManager db = new DbManager();
        db.archiviUpdateInsertArticoli(item);
        db.close();
    }

    /**
     * Closes with the reverse slide animation only when no edit is in progress; otherwise it shows
     * the save-changes toast and stays.
     */
    public void GoBackArchive(View v) {
        if(!isEditable) {
            finish();
            overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
        } else {
            Custom_Toast.makeText(this.getBaseContext(), R.string.salvaremodifiche, 6000).show();
        }
    }

    /**
     * A non-negative position fills the form from that row; a negative one clears every field and
     * disables them.
     */
    public final void loadItemIntoForm(int position) {
        //Carica i dati dell'oggetto selezionato nella form
        if (position >= 0) {
            Articoli selectedItem = (Articoli) listView.getItemAtPosition(position);
            ((EditText) findViewById(R.id.menu_comp_desc_text)).setText(selectedItem.Descrizione);
            // indexRepartoSpinner returns -1 when the item's department is not in repartiList, for
            // example a deleted one, and Math.max turns that into 0, the placeholder; an item with
            // Reparto 7 that is missing therefore shows the placeholder, and saving then asks for
            // a department.
            int repartoIndex = Math.max(indexRepartoSpinner(selectedItem.Reparto), 0);
            ((Spinner) findViewById(R.id.spinner_articoli_reparti_menu)).setSelection(repartoIndex);
            // Copied here as well, so the stored department matches the item just shown without
            // depending on the spinner listener.
            selectedRepartoId = ((Reparti) repartiList.get(repartoIndex)).ID_Reparti;
            selectedCategoria = ((Reparti) repartiList.get(repartoIndex)).Categoria;
            ((EditText) findViewById(R.id.menu_comp_list1)).setText(Converti.ArrotondaEccessoCustomSep(selectedItem.Prezzo1));
            ((EditText) findViewById(R.id.menu_comp_list2)).setText(Converti.ArrotondaEccessoCustomSep(selectedItem.Prezzo2));
            ((EditText) findViewById(R.id.menu_comp_list3)).setText(Converti.ArrotondaEccessoCustomSep(selectedItem.Prezzo3));
            ((EditText) findViewById(R.id.menu_comp_list4)).setText(Converti.ArrotondaEccessoCustomSep(selectedItem.Prezzo4));
            ((EditText) findViewById(R.id.menu_comp_listAsporto)).setText(Converti.ArrotondaEccessoCustomSep(selectedItem.PrezzoAsporto));

            // Fields are enabled only while editing, so a plain selection shows the values
            // read-only.
            if (isEditable) {
                ((EditText) findViewById(R.id.menu_comp_desc_text)).setEnabled(true);
                ((Spinner) findViewById(R.id.spinner_articoli_reparti_menu)).setEnabled(true);
                ((EditText) findViewById(R.id.menu_comp_list1)).setEnabled(true);
                ((EditText) findViewById(R.id.menu_comp_list2)).setEnabled(true);
                ((EditText) findViewById(R.id.menu_comp_list3)).setEnabled(true);
                ((EditText) findViewById(R.id.menu_comp_list4)).setEnabled(true);
                ((EditText) findViewById(R.id.menu_comp_listAsporto)).setEnabled(true);
            } else {
                ((EditText) findViewById(R.id.menu_comp_desc_text)).setEnabled(false);
                ((Spinner) findViewById(R.id.spinner_articoli_reparti_menu)).setEnabled(false);
                ((EditText) findViewById(R.id.menu_comp_list1)).setEnabled(false);
                ((EditText) findViewById(R.id.menu_comp_list2)).setEnabled(false);
                ((EditText) findViewById(R.id.menu_comp_list3)).setEnabled(false);
                ((EditText) findViewById(R.id.menu_comp_list4)).setEnabled(false);
                ((EditText) findViewById(R.id.menu_comp_listAsporto)).setEnabled(false);
            }
        } else {
            ((EditText) findViewById(R.id.menu_comp_desc_text)).setText("");
            ((Spinner) findViewById(R.id.spinner_articoli_reparti_menu)).setSelection(-1);
            ((EditText) findViewById(R.id.menu_comp_list1)).setText("");
            ((EditText) findViewById(R.id.menu_comp_list2)).setText("");
            ((EditText) findViewById(R.id.menu_comp_list3)).setText("");
            ((EditText) findViewById(R.id.menu_comp_list4)).setText("");
            ((EditText) findViewById(R.id.menu_comp_listAsporto)).setText("");

            ((EditText) findViewById(R.id.menu_comp_desc_text)).setEnabled(false);
            ((Spinner) findViewById(R.id.spinner_articoli_reparti_menu)).setEnabled(false);
            ((EditText) findViewById(R.id.menu_comp_list1)).setEnabled(false);
            ((EditText) findViewById(R.id.menu_comp_list2)).setEnabled(false);
            ((EditText) findViewById(R.id.menu_comp_list3)).setEnabled(false);
            ((EditText) findViewById(R.id.menu_comp_list4)).setEnabled(false);
            ((EditText) findViewById(R.id.menu_comp_listAsporto)).setEnabled(false);
        }
    }

    /**
     * Builds the text as it would read after the insertion; position must lie between 0 and the
     * length of str, or StringBuilder.insert throws.
     */
    public String addChar(String str, CharSequence ch, int position) {
        StringBuilder strbuild = new StringBuilder(str);
        strbuild.insert(position, ch);
        return strbuild.toString();
    }

    /**
     * Works only with a selected row and outside editing, and asks for confirmation before
     * copying.
     */
    public void cloneItem(View view) {
        if (POSITION_SEL >= 0) {
            if (isEditable) {
                Custom_Toast.makeText(this.getBaseContext(), R.string.salvaremodifiche, 6000).show();
            } else {
                //Cloniamo solo se è stato selezionato
                CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Item_clone),
                        getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                        (v, alertDialog) -> {
                            Articoli it = (Articoli) listView.getItemAtPosition(POSITION_SEL);
                            // The copy keeps the original description with ".copy" appended.
                            Articoli clone = it.getCloned(it.Descrizione + ".copy");
                            // Sections are read from the database by the original's ID and cloned
                            // one by one, so the copy gets section objects of its own instead of
                            // sharing them.
                            clone.setMenuSections(new ArrayList<>());
                            DbManager db = new DbManager();
                            List<MenuSection> sections = db.getMenuSections(it.ID_Articoli);
                            for (MenuSection ms : sections) {
                                MenuSection section = ms.getClone();
                                clone.getMenuSections().add(section);
                            }
                            db.archiviUpdateInsertArticoli(clone);
                            db.close();
                            // The reload can move rows, so the selection is cleared and the form
                            // emptied rather than pointing at a stale index.
                            POSITION_SEL = -1;
                            refreshList();
                            loadItemIntoForm(-1);

                            alertDialog.dismiss();

                            // On A5 the list panel is shown again in place of the action panel.
                            if (StaticState.isA5Display()) {
                                findViewById(R.id.layoutListMenuMobile).setVisibility(View.VISIBLE);
                                findViewById(R.id.layoutActionMenuMobile).setVisibility(View.GONE);
                            }
                        },
                        new CloneCancelListener());
            }
        }
    }

    /**
     * Clears the field paired with the pressed clear button and focuses it; the emptied text then
     * makes the watcher hide that button.
     */
    public void deleteText(View view) {
        for (int i = 0; i < deleteButtonIds.length; i++) {
            if (view.getId() == deleteButtonIds[i]) {
                int editTextId = editTextIds[i];
                ((EditText) findViewById(editTextId)).setText("");
                ((EditText) findViewById(editTextId)).requestFocus();
            }
        }
    }

    /**
     * Enables or disables the same seven controls as loadItemIntoForm, but without looking at
     * isEditable.
     */
    public void enableListAction(boolean aBoolean) {
        if (aBoolean) {
            ((EditText) findViewById(R.id.menu_comp_desc_text)).setEnabled(true);
            ((Spinner) findViewById(R.id.spinner_articoli_reparti_menu)).setEnabled(true);
            ((EditText) findViewById(R.id.menu_comp_list1)).setEnabled(true);
            ((EditText) findViewById(R.id.menu_comp_list2)).setEnabled(true);
            ((EditText) findViewById(R.id.menu_comp_list3)).setEnabled(true);
            ((EditText) findViewById(R.id.menu_comp_list4)).setEnabled(true);
            ((EditText) findViewById(R.id.menu_comp_listAsporto)).setEnabled(true);
        } else {
            ((EditText) findViewById(R.id.menu_comp_desc_text)).setEnabled(false);
            ((Spinner) findViewById(R.id.spinner_articoli_reparti_menu)).setEnabled(false);
            ((EditText) findViewById(R.id.menu_comp_list1)).setEnabled(false);
            ((EditText) findViewById(R.id.menu_comp_list2)).setEnabled(false);
            ((EditText) findViewById(R.id.menu_comp_list3)).setEnabled(false);
            ((EditText) findViewById(R.id.menu_comp_list4)).setEnabled(false);
            ((EditText) findViewById(R.id.menu_comp_listAsporto)).setEnabled(false);
        }
    }

    /**
     * Starts the editor only when a selected row has an ID above 0, passing that ID as "id" in a
     * bundle and a "from" extra of 1.
     */
    public void goToEdit(View v) {
        int id = -1;
        if (POSITION_SEL >= 0) {
            Articoli it = (Articoli) listView.getItemAtPosition(POSITION_SEL);
            id = it.getID();
        }
        if(isEditable) {
            Custom_Toast.makeText(this.getBaseContext(), R.string.salvaremodifiche, 6000).show();
        } else {
            if (id > 0) {
                Intent intent = new Intent(getBaseContext(), EditMenuComposableActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                intent.putExtras(bundle);
                intent.putExtra("from", 1);
                startActivity(intent);
            } else {
                Custom_Toast.makeText(getApplicationContext(), "Non è stato selezionato alcun oggetto",
                        6000).show();
            }
        }
    }

    /**
     * Linear search that returns the first index whose department ID matches, or -1; an ID of 0
     * matches the placeholder at index 0.
     */
    public int indexRepartoSpinner(int id_Reparto) {
        int index = -1;
        for (int i = 0; i < repartiList.size(); i++) {
            if (((Reparti) repartiList.get(i)).getID() == id_Reparto) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while editing, the same rule GoBackArchive applies.
        if(!isEditable) {
            super.onBackPressed();
            GoBackArchive(null);
        } else {
            Custom_Toast.makeText(this.getBaseContext(), R.string.salvaremodifiche, 6000).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set activity layout
        setContentView(StaticState.isA5Display() ? R.layout.keepup_mobile_activity_archivi_menu_comp : R.layout.keepup_activity_archivi_menu_comp);

        if (!StaticState.isA5Display()) {
            // On the larger layout focus goes to the description container.
            LinearLayout desc = (LinearLayout) findViewById(R.id.menu_comp_desc);
            desc.requestFocus();
        } else {
            closeMenu = (Button) findViewById(R.id.closeMenuButtonMobile);
        }

        DbManager db = new DbManager();

        // The placeholder entry is added first, so it is always at spinner position 0 with ID 0.
        Reparti firstEntry = new Reparti();
        firstEntry.ID_Reparti = 0;
        firstEntry.Descrizione = getString(R.string.insertReparto);
        repartiList.add(firstEntry);
        List<Reparti> res = db.getArchivioReparti(false, false);
        // Departments flagged as deleted are left out, so items that still point at them show the
        // placeholder.
        for (ArchiviBase r : res) {
            if(!r.Deleted)
                repartiList.add((Reparti)r);
        }

        Spinner spinner = (Spinner) findViewById(R.id.spinner_articoli_reparti_menu);
        // Application of the Array to the Spinner
        if (StaticState.isA5Display()) {
            ArchiviKeyValueAdapter spinnerArrayAdapter = new ArchiviKeyValueAdapter(ArchiviMenuCompActivity.this, R.layout.keepup_spinner_item_mobile, repartiList, 1);
            spinner.setAdapter(spinnerArrayAdapter);
        } else {
            ArchiviKeyValueAdapter spinnerArrayAdapter = new ArchiviKeyValueAdapter(ArchiviMenuCompActivity.this, R.layout.keepup_spinner_item, repartiList, 1);
            spinner.setAdapter(spinnerArrayAdapter);
        }

        // Stores the chosen entry's ID and category; onNothingSelected keeps the previous values.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedRepartoId = ((Reparti) repartiList.get(position)).ID_Reparti;
                selectedCategoria = ((Reparti) repartiList.get(position)).Categoria;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        newMenu = findViewById(R.id.newMenuButton);

        // Creates a composable menu item with a grey colour and the default menu name, saves it
        // and reloads the list, unless an edit is in progress.
        newMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isEditable) {
                    Articoli nuovoProdotto = new Articoli();
                    nuovoProdotto.setMenuComp(true);
                    nuovoProdotto.Colore = "#D0D0D0";
                    nuovoProdotto.Descrizione = getResources().getString(R.string.menu_comp);

                    ArchiviMenuCompActivity.AddNewItemStatic(nuovoProdotto);
                    refreshList();

                    if (!StaticState.isA5Display()) {
                        // Relies on the new item being the last row of the reloaded list: it
                        // selects that row and clicks modify so the item opens in edit mode.
                        listView.performItemClick(view, listView.getCount() - 1, -1); // Seleziona l'elemento appena inserito
                        TextView modifyButton = findViewById(R.id.modifyMenuData);
                        modifyButton.performClick(); // Mette l'elemento appena inserito in modalità editabile

                    }
                } else {
                    Custom_Toast.makeText(ArchiviMenuCompActivity.this.getBaseContext(), R.string.salvaremodifiche, 6000).show();
                }
            }
        });


        DbManager db1 = new DbManager();
        List<Articoli> res1 = db1.getArchivioMenuCatRep(false, false);
        db1.close();

        listView = findViewById(R.id.menuListView);

        // Only one row can be checked at a time.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        listArchive = new ArrayList<Articoli>();

        listArchive.addAll(res1);

        if (StaticState.isA5Display()) {
            adapter = new ArrayAdapterArchive(this, listArchive, R.layout.a5_listviewmenu);
        } else {
            adapter = new ArrayAdapterArchive(this, listArchive);
        }

        listView.setAdapter(adapter);

        // A row click always goes through setSelection; on A5 it also switches to the action panel
        // with the fields enabled, so editing there needs no separate toggle.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                setSelection(position);

                if (StaticState.isA5Display()) {
                    findViewById(R.id.layoutListMenuMobile).setVisibility(View.GONE);
                    findViewById(R.id.layoutActionMenuMobile).setVisibility(View.VISIBLE);
                    enableListAction(true);
                }
            }
        });

        // The larger layout selects the first row at start; with no rows, or on A5, the fields
        // start disabled.
        if (listView.getCount() > 0 && !StaticState.isA5Display()) {
            listView.performItemClick(listView, 0, -1);
        } else {
            enableListAction(false);
        }

        if (!StaticState.isA5Display()) {
            // In edit mode a click validates and saves the form; otherwise it locks the list so
            // the selection cannot change while editing.
            findViewById(R.id.modifyMenuData).setOnClickListener(new onOneClick() {
                @Override
                public void onOneClick(View v) {
                    if (POSITION_SEL >= 0) {
                        if(isEditable) {
                            listView.setEnabled(true);
                            // The form values are written into the list's own item object before
                            // validation.
                            Articoli nuovoProdotto = (Articoli) listView.getItemAtPosition(POSITION_SEL);
                            nuovoProdotto.Descrizione = ((EditText) findViewById(R.id.menu_comp_desc_text)).getText().toString();
                            nuovoProdotto.Reparto = selectedRepartoId;
                            nuovoProdotto.Categoria = selectedCategoria;
                            nuovoProdotto.Prezzo1 = PriceParser.parse((EditText) findViewById(R.id.menu_comp_list1));
                            nuovoProdotto.Prezzo2 = PriceParser.parse((EditText) findViewById(R.id.menu_comp_list2));
                            nuovoProdotto.Prezzo3 = PriceParser.parse((EditText) findViewById(R.id.menu_comp_list3));
                            nuovoProdotto.Prezzo4 = PriceParser.parse((EditText) findViewById(R.id.menu_comp_list4));
                            nuovoProdotto.PrezzoAsporto = PriceParser.parse((EditText) findViewById(R.id.menu_comp_listAsporto));

                            // An empty description or the placeholder department (ID 0) returns
                            // early, so isEditable stays true and the button keeps its save label.
                            if (nuovoProdotto.Descrizione.equals("")) {
                                Custom_Toast.makeText(getApplicationContext(), R.string.errorDescNull,
                                        6000).show();
                                return;
                            } else if (nuovoProdotto.Reparto == 0) {
                                Custom_Toast.makeText(getApplicationContext(), R.string.insertRepartoToProceed,
                                        6000).show();
                                return;
                            } else {
                                // After a successful save the clear buttons are hidden, because
                                // the fields become read-only.
                                AddNewItemStatic(nuovoProdotto);
                                showDelete(false);
                                refreshList();
                            }

                        } else {
                            listView.setEnabled(false);
                        }

                        // Flips the mode and relabels the button: Salva while editing, Modifica
                        // otherwise.
                        if ((isEditable = !isEditable)) {
                            ((TextView) findViewById(R.id.modifyMenuData)).setText(getString(R.string.Salva));
                        } else {
                            ((TextView) findViewById(R.id.modifyMenuData)).setText(getString(R.string.Modifica));
                        }

                        // Reloads the form so the fields pick up the new enabled state.
                        loadItemIntoForm(POSITION_SEL);
                    }
                }
            });
        } else {
            // The A5 close button saves the selected item after checking only the description; the
            // department is not checked here.
            closeMenu.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(POSITION_SEL >= 0) {
                        Articoli nuovoProdotto = (Articoli) listView.getItemAtPosition(POSITION_SEL);
                        nuovoProdotto.Descrizione = ((EditText) findViewById(R.id.menu_comp_desc_text)).getText().toString();
                        nuovoProdotto.Reparto = selectedRepartoId;
                        nuovoProdotto.Categoria = selectedCategoria;
                        nuovoProdotto.Prezzo1 = PriceParser.parse((EditText) findViewById(R.id.menu_comp_list1));
                        nuovoProdotto.Prezzo2 = PriceParser.parse((EditText) findViewById(R.id.menu_comp_list2));
                        nuovoProdotto.Prezzo3 = PriceParser.parse((EditText) findViewById(R.id.menu_comp_list3));
                        nuovoProdotto.Prezzo4 = PriceParser.parse((EditText) findViewById(R.id.menu_comp_list4));
                        nuovoProdotto.PrezzoAsporto = PriceParser.parse((EditText) findViewById(R.id.menu_comp_listAsporto));

                        if (nuovoProdotto.Descrizione.equals("")) {
                            Custom_Toast.makeText(getApplicationContext(), R.string.errorDescNull,
                                    6000).show();
                        } else {
                            AddNewItemStatic(nuovoProdotto);
                            // Clear buttons reappear only for fields that still hold text.
                            showDelete(true);
                            loadItemIntoForm(POSITION_SEL);
                            refreshList();
                            // refreshList replaced the list's objects with freshly loaded ones, so
                            // the row is fetched again before it is marked selected.
                            nuovoProdotto = (Articoli) listView.getItemAtPosition(POSITION_SEL);
                            nuovoProdotto.setSelectedItem(true);

                            findViewById(R.id.layoutListMenuMobile).setVisibility(View.VISIBLE);
                            findViewById(R.id.layoutActionMenuMobile).setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // One watcher serves all six fields; it finds the field whose Editable is the same object
        // as s.
        TextWatcher watcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                EditText et;

                for (int i = 0; i < editTextIds.length; i++) {
                    et = findViewById(editTextIds[i]);
                    if (et.getEditableText() == s) {

                        // Empty text always hides the clear button; text shows it only while
                        // editing or on A5, and otherwise leaves it as it was.
                        if (s.toString().equals("")) {
                            findViewById(deleteButtonIds[i]).setVisibility(View.GONE);
                        } else if (isEditable || StaticState.isA5Display()) {
                            findViewById(deleteButtonIds[i]).setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };


        // Every field gets the shared watcher, but only the price fields get DecimalFilter, so the
        // description accepts any text.
        for (int i = 0; i < editTextIds.length; i++) {
            ((EditText) findViewById(editTextIds[i])).addTextChangedListener(watcher);
            if (editTextIds[i] != R.id.menu_comp_desc_text) {
                ((EditText) findViewById(editTextIds[i])).setFilters(new InputFilter[] { new DecimalFilter() });
            }
        }
    }

    /**
     * Reloads all rows from the database into listArchive; the new objects lose their selected
     * flag, so it is set again on the row at POSITION_SEL, which must still be a valid index.
     */
    public void refreshList() {
        DbManager db = new DbManager();
        List<Articoli> res1 = db.getArchivioMenuCatRep(false, false);
        db.close();
        listArchive.clear();
        listArchive.addAll(res1);
        if (POSITION_SEL != -1)
            ((Articoli) listView.getItemAtPosition(POSITION_SEL)).setSelectedItem(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Refused while editing; otherwise asks for confirmation and soft-deletes by setting Deleted
     * and saving the item, and also passes it to insertUpdateArticoloInPrefPagina.
     */
    public void removeItem(View v) {
        if(isEditable) {
            Custom_Toast.makeText(this.getBaseContext(), R.string.salvaremodifiche, 6000).show();
        } else {
            if (StaticState.isA5Display()) {
                CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Elimina_elemento),
                        getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                        (view, alertDialog) -> {
                            if (POSITION_SEL >= 0) {
                                Articoli it = (Articoli) listView.getItemAtPosition(POSITION_SEL);
                                DbManager db = new DbManager();
                                it.Deleted = true;
                                db.archiviUpdateInsertArticoli(it);
                                db.insertUpdateArticoloInPrefPagina(it);
                                db.close();
                                // Selection is cleared before the reload because the deleted row
                                // may no longer be listed.
                                POSITION_SEL = -1;
                                refreshList();
                                loadItemIntoForm(-1);

                                findViewById(R.id.layoutListMenuMobile).setVisibility(View.VISIBLE);
                                findViewById(R.id.layoutActionMenuMobile).setVisibility(View.GONE);
                            } else {
                                Custom_Toast.makeText(getApplicationContext(), "Non è stato selezionato alcun oggetto",
                                        6000).show();
                            }
                            alertDialog.dismiss();
                        },
                        new DeleteCancelListener());
            } else {
                // Same deletion as the A5 branch, without the panel swap and with a different
                // cancel listener.
                CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Elimina_elemento),
                        getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                        (view, alertDialog) -> {
                            if (POSITION_SEL >= 0) {
                                Articoli it = (Articoli) listView.getItemAtPosition(POSITION_SEL);
                                DbManager db = new DbManager();
                                it.Deleted = true;
                                db.archiviUpdateInsertArticoli(it);
                                db.insertUpdateArticoloInPrefPagina(it);
                                db.close();
                                POSITION_SEL = -1;
                                refreshList();
                                loadItemIntoForm(-1);
                            } else {
                                Custom_Toast.makeText(getApplicationContext(), "Non è stato selezionato alcun oggetto",
                                        6000).show();
                            }
                            alertDialog.dismiss();
                        },
                        new DeleteCancelDesktopListener());
            }
        }
    }

    /**
     * Ends any edit, marks and loads the new row, unmarks the previous one if it differs and is
     * still in range, then redraws the list.
     */
    public void setSelection(int position) {
        isEditable = false; // Disattiva l'editing nel momento in cui avviene una nuova selezione
        ((Articoli) listView.getItemAtPosition(position)).setSelectedItem(true);
        // isEditable was already reset, so loadItemIntoForm shows the row read-only.
        loadItemIntoForm(position);
        if (POSITION_SEL != position && POSITION_SEL >= 0 && POSITION_SEL < listView.getAdapter().getCount()) {
            ((Articoli) listView.getItemAtPosition(POSITION_SEL)).setSelectedItem(false);
        }
        POSITION_SEL = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * With show false every clear button is hidden; with show true, only buttons whose field holds
     * text are shown.
     */
    public void showDelete(boolean show) {
        for (int i = 0; i < editTextIds.length; i++) {
            int deleteButtonId = deleteButtonIds[i];
            if (!show || ((EditText) findViewById(editTextIds[i])).getText().toString().equals("")) {
                findViewById(deleteButtonId).setVisibility(View.GONE);
            } else {
                findViewById(deleteButtonId).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Restricts price fields to up to 7 integer digits, an optional comma and up to 2 decimals by
     * checking the text the edit would produce.
     */
    public class DecimalFilter implements InputFilter {

        public Pattern mPattern;

        public DecimalFilter() {
            // The whole group is optional, so an empty field is allowed.
            mPattern = Pattern.compile("(\\d{0,7}+,?\\d{0,2})?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern accepts only a comma as the separator, so a source of exactly "." is
            // inserted as ",".
            if (source.equals(".")) {
                source = source.toString().replace(".", ",");
            }
            String textoVecchio = dest.toString();
            // Builds the candidate text by inserting source at dstart in the current content; for
            // example "1234,5" plus "6" gives "1234,56", which is accepted.
            String textoNuovo = addChar(textoVecchio, source, dstart);

            Matcher matcher = mPattern.matcher(textoNuovo);

            if (!matcher.matches()) {
                // Returning an empty string rejects the edit: typing "7" after "1234,56" gives
                // "1234,567", which has three decimals and fails the match.
                return "";
            }

            return source;
        }
    }
}

/*
 * Edits a composable menu: a menu article with up to five choice sections, each holding an ordered
 * list of articles and an extra price per article. The outer RecyclerView lists the sections, and
 * each section row holds an inner RecyclerView of its articles. A filterable ListView with a
 * category spinner lets the user pick articles for the selected section. The current selection
 * lives in selectedSection, selectedSectionId and selectedArticolo. Most edits write through
 * DbManager at once and then reload the sections from the database into menu before refreshing the
 * adapters. The reorder actions rewrite positionInMenu for the section's articles and then
 * reselect the moved article by its new index.
 */
package com.custom.posa;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.custom.RecycleViewAdapter.RecycleAdapterMenuComposable;
import com.custom.RecycleViewAdapter.RecycleAdapterPluListMenu;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Reparti;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import unnamed.ArticoliSelectionListener;
import unnamed.CategoryFilterItemSelectedListener;
import unnamed.KeyboardVisibilityListener;

public class EditMenuComposableActivity extends CudroidActivity {

    /**
     * Outer list of choice sections, using the RecycleAdapterMenuComposable set in onCreate; its
     * per-section inner RecyclerViews are reached through getRecyclerViewChoises by section index.
     */
    public RecyclerView recycleChoice;
    /**
     * Adapter of the article picker list. It is told the current section through setSelectedChoice
     * after each selection change, and it is reset through resetSelectedList when a section is
     * deleted.
     */
    public MenuCompAdapterListViewArticoli articoliAdapter;
    /**
     * Static so that getAdapter can reach it without an instance; it holds the view assigned by
     * the most recent onCreate.
     */
    public static ListView listView;
    /**
     * Entry point for clicks wired from the layout; it forwards with selectedList set to false.
     */
    public void addArticolo(View v) {
       addArticolo(v, false);
    }
    public EditText searchField;
    /**
     * Source list that the search filter scans; an empty search constraint publishes this list
     * unchanged.
     */
    public List<Articoli> plu_recycle;
    /**
     * Spinner entries. Index 0 is an "all" entry with ID 0, followed by the non-deleted categories
     * from the database.
     */
    public ArrayList categories = new ArrayList<Reparti>();
    /**
     * Text put into the search field in onCreate, with the cursor placed after it.
     */
    public String searchText = "";
    /**
     * Stays -1 when the extras bundle is missing; onCreate then builds an empty menu instead of
     * loading one, and createChoice takes the id that menu gets when it is first saved.
     */
    public int menuId = -1;
    /**
     * Section the user last picked, or null; adding articles reads its article list without a null
     * check.
     */
    public MenuSection selectedSection = null;
    /**
     * Id of the selected section, or -1 when none is selected. It is the key for database writes
     * and for findSectionIndex.
     */
    public int selectedSectionId = -1;
    /**
     * Article picked inside a section, or null. The move buttons, the delete button and the extra
     * price field act on it.
     */
    public Articoli selectedArticolo = null;
    /**
     * The menu being edited. Each reload from the database replaces its whole section list.
     */
    public Articoli menu = null;
    /**
     * True only while the focus listener of the price field is hiding the soft keyboard.
     */
    public boolean hidingKeyboard = false;
    /**
     * Searches the current section list linearly by section id and returns -1 when no section has
     * that id, so callers must check the result before indexing.
     */
    public final int findSectionIndex(int sectionId) {
        for (int i = 0; i < menu.getMenuSections().size(); i++) {
            if (menu.getMenuSections().get(i).getId() == sectionId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reloads the sections from the database, then marks the article at articleIndex of the
     * section at sectionIndex as selected; both indices refer to the reloaded list. Only that
     * section row is notified and scrolled into view, and the move keys are shown because an
     * article is now selected.
     */
    public final void selectArticoloAt(int sectionIndex, int articleIndex) {
        DbManager db = new DbManager();
        menu.setMenuSections(db.getMenuSections(menuId));
        db.close();
        // selectedSection and selectedArticolo are rebound to objects from the reloaded list, so
        // references taken before this call no longer match the adapter's data.
        selectedSection = menu.getMenuSections().get(sectionIndex);
        selectedSection.getListArts().get(articleIndex).setSelected(true);
        selectedArticolo = selectedSection.getListArts().get(articleIndex);
        selectedArticolo.setPositionInMenu(articleIndex);
        ((RecycleAdapterMenuComposable) recycleChoice.getAdapter()).setNewSectionsList(menu.getMenuSections());
        recycleChoice.getAdapter().notifyItemChanged(sectionIndex);
        recycleChoice.scrollToPosition(sectionIndex);
        showMoveKey(true);
    }

    /**
     * Follows the same reload-and-mark sequence as selectArticoloAt, but it selects the whole
     * section and hides the move keys, which act only on a single article.
     */
    public final void selectSection(int sectionIndex) {
        DbManager db = new DbManager();
        menu.setMenuSections(db.getMenuSections(menuId));
        db.close();
        menu.getMenuSections().get(sectionIndex).setSelected(true);
        selectedSection = menu.getMenuSections().get(sectionIndex);
        ((RecycleAdapterMenuComposable) recycleChoice.getAdapter()).setNewSectionsList(menu.getMenuSections());
        recycleChoice.getAdapter().notifyItemChanged(sectionIndex);
        recycleChoice.scrollToPosition(sectionIndex);
        showMoveKey(false);
    }

    /**
     * Runs exitFromMenu after the default back handling so that a pending extra price is saved and
     * the reverse slide animation is applied.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitFromMenu(null);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extras bundle throws here; the exception is swallowed and menuId stays at -1.
        try {
            menuId = getIntent().getExtras().getInt("id");
        } catch (Exception e) {
        }
        try {
            getIntent().getExtras().getInt("from");
        } catch (Exception e) {
        }
        // Only a positive id loads an existing menu and its sections. Any other value builds an
        // empty composable menu in memory with no sections.
        if (menuId > 0) {
            DbManager db = new DbManager();
            menu = db.getMenu(menuId);
            menu.setMenuSections(db.getMenuSections(menuId));
            db.close();
        } else {
            menu = new Articoli();
            menu.Descrizione = "";
            menu.setMenuComp(true);
            menu.setMenuSections(new ArrayList<>());
        }
        // A5 displays use a mobile layout whose extra buttons swap between the section list and
        // the actions panel.
        if (StaticState.isA5Display()) {
            setContentView(R.layout.keepup_mobile_activity_edit_menu_composable);
        } else {
            setContentView(R.layout.activity_edit_menu_composable);
        }
        // Descrizione is "" for a new menu, so the title keeps the layout's default text.
        if (!menu.Descrizione.equals("")) {
            ((TextView) findViewById(R.id.MenuTitleLabel)).setText(menu.Descrizione);
        }
        if (StaticState.isA5Display()) {
            ImageButton actionButton = findViewById(R.id.actionsMenuDetail);
            Button backButton = findViewById(R.id.goBackToRecycle);
            Button closeButton = findViewById(R.id.closeMenuButton);
            actionButton.setOnClickListener(v -> {
                // Mostra il layout con le actions del menu
                findViewById(R.id.actionMenuDetailsLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.recycleViewMenuDetailLayout).setVisibility(View.GONE);
            });
            backButton.setOnClickListener(v -> {
                // Nasconde il layout delle actions del menu e mostra la lista degli articoli
                findViewById(R.id.recycleViewMenuDetailLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.actionMenuDetailsLayout).setVisibility(View.GONE);
            });
            closeButton.setOnClickListener(v -> {
                // Chiude l'attività e torna alla schermata precedente
                finish();
            });
        }
        recycleChoice = (RecyclerView) findViewById(R.id.recycleChoice);
        // The first click listener does nothing. The three callbacks that follow handle picking a
        // section, toggling a section's mandatory flag, and picking an article inside a section.
        recycleChoice.setAdapter(new RecycleAdapterMenuComposable(this, recycleChoice,
                menu.getMenuSections(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },
                //OnClickSelectChoose
                new RecycleAdapterMenuComposable.OnClickSelectChoose() {
                    @Override
                    public void onClickSelectedChoose(MenuSection value, int sectionPosition) {
                        ((EditText) findViewById(R.id.extra_menu)).clearFocus();
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        selectedSection = value;
                        selectedSectionId = value.getId();
                        selectedArticolo = null;
                        // A section rather than an article is now selected, so the move keys and
                        // the delete-article button are hidden.
                        showMoveKey(false);
                        articoliAdapter.setSelectedChoice(value);
                        articoliAdapter.notifyDataSetChanged();
                        findViewById(R.id.deleteArt).setVisibility(View.GONE);
                    }
                },
                //OnCheckMandatoryChoose
                new RecycleAdapterMenuComposable.OnCheckMandatoryChoose() {
                    @Override
                    public void onCheckMandatoryChoose(MenuSection value, boolean mandatory) {
                        ((EditText) findViewById(R.id.extra_menu)).clearFocus();
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        DbManager db = new DbManager();
                        // The mandatory flag is written to the database at once, without reloading
                        // the sections.
                        value.setMandatory(mandatory);
                        db.editMenuSection(value);
                        db.close();
                    }
                },
                //OnClickSelectArt
                new RecycleAdapterPluListMenu.OnClickSelectArt() {
                    @Override
                    public void onClickSelectedArt(Articoli value, int sectionId, int positionInSection, int sectionPosition) {
                        ((EditText) findViewById(R.id.extra_menu)).clearFocus();
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        selectedSectionId = sectionId;
                        selectedArticolo = value;
                        // sectionPosition indexes the in-memory section list, so that list must be
                        // in the same order as the adapter's rows.
                        selectedSection = menu.getMenuSections().get(sectionPosition);
                        // The stored integer extra price goes through Converti with argument 2 and
                        // is rounded down for display; the focus listener reverses it with
                        // doubleToAbsoluteInteger and the same argument.
                        String prezzoExtraMenu = Converti.ArrotondaDifetto(Converti.integerToRelativeDouble(((int) value.getPriceExtraMenu()), 2));
                        ((EditText) findViewById(R.id.extra_menu)).setText(prezzoExtraMenu);
                        showMoveKey(true);
                        findViewById(R.id.deleteArt).setVisibility(View.VISIBLE);
                        // Picking an article closes the article picker and returns to the actions
                        // panel.
                        manageViewListArticoli(false);
                        articoliAdapter.setSelectedChoice(selectedSection);
                        articoliAdapter.notifyDataSetChanged();
                    }
                }));
        // Change animations are turned off so that notifyItemChanged redraws a row in place
        // instead of cross-fading; selection changes here notify single rows.
        recycleChoice.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) Objects.requireNonNull(recycleChoice.getItemAnimator())).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) Objects.requireNonNull(recycleChoice.getItemAnimator())).setChangeDuration(0);
        TextView addArt = findViewById(R.id.addArt);
        addArt.setOnClickListener(v -> {
            // Adding articles needs a target. When neither a section id nor an article is
            // selected, only an informational dialog is shown.
            if (selectedSectionId == -1 && selectedArticolo == null) {
                CustomDialogs.createDialog1Bt(EditMenuComposableActivity.this, getResources().getString(R.string.solvitec_cash_boxfill), EditMenuComposableActivity.this.getResources().getString(R.string.selectchoiceart), EditMenuComposableActivity.this.getResources().getString(R.string.OK), new OkPopupListener());
            } else {
                manageViewListArticoli(true);
            }
        });
        listView = findViewById(R.id.listview_editor_menu);
        DbManager db = new DbManager();
        // The full article list is loaded once; the picker adapter and the category spinner
        // listener both receive it.
        List<Articoli> list = db.getArchivioArticoliCatRep(false, 0, true, false, true, true, "", false, false, true, true);
        // searchField is reassigned to the layout's search field before a watcher is attached to
        // it.
        searchField = new EditText(this);
        plu_recycle = new ArrayList<>();
        articoliAdapter = new MenuCompAdapterListViewArticoli(this, list, R.layout.row_editplu_grey, new ArchiviValueFilterAdapterNew(), new ArticoliSelectionListener(this));
        listView.setAdapter(articoliAdapter);
        Spinner spinnerCategories = findViewById(R.id.editor_articoli_Categoria_Menu);
        // The "all" entry uses ID 0 and is added before the database categories, so it is the
        // spinner's first item.
        Reparti r = new Reparti();
        r.ID_Reparti = 0;
        r.Descrizione = getString(R.string.Tutti);
        categories.add(r);
        List<Reparti> categoryList = db.getArchivioReparti(false, false);
        db.close();
        // Deleted categories are skipped, so they cannot be chosen as a filter.
        for (ArchiviBase c : categoryList) {
            if (c.Deleted)
                continue;
            categories.add((Reparti) c);
        }
        ArchiviKeyValueAdapter adapter = null;
        if (StaticState.isA5Display()) {
            adapter = new ArchiviKeyValueAdapter(this, R.layout.keepup_spinner_item_mobile, categories, 1);
        } else {
            adapter = new ArchiviKeyValueAdapter(this, R.layout.keepup_spinner_item, categories, 1);
        }
        spinnerCategories.setAdapter(adapter);
        spinnerCategories.setOnItemSelectedListener(new CategoryFilterItemSelectedListener(this, list));
        searchField = findViewById(R.id.searchArticolo);
        searchField.setText(searchText);
        searchField.setSelection(searchField.getText().length());
        searchField.addTextChangedListener(new MenuComposableSearchTextWatcher(this));
        TextView addAllArt = findViewById(R.id.textView3);
        // Adds every article currently shown in the picker to the selected section and skips the
        // ones already in it. A section must be selected, because selectedSection is dereferenced
        // without a check.
        addAllArt.setOnClickListener(v -> {
            // The old size is kept as the start of the range notified as inserted below.
            int currentArtListSize = selectedSection.getListArts().size();
            ArrayList<Articoli> artList = selectedSection.getListArts();
            // A copy of the picker's current values, so that dropping duplicates leaves the
            // adapter's list untouched.
            ArrayList<Articoli> articoliToAdd = new ArrayList(articoliAdapter.values);
            // Duplicates are matched by ID_Articoli and removed in place, and i steps back so the
            // element shifted into slot i is checked next. New articles are placed after the
            // existing ones. With 3 articles in the section and candidates A (already present), B
            // and C, A is dropped and B and C get positions 3 and 4.
            for (int i = 0; i < articoliToAdd.size(); i++) {
                boolean alreadyPresent = false;
                for (Articoli al : artList) {
                    if (al.ID_Articoli == articoliToAdd.get(i).ID_Articoli) {
                        alreadyPresent = true;
                        break;
                    }
                }
                if (alreadyPresent) {
                    articoliToAdd.remove(i);
                    i--;
                    continue;
                }
                articoliToAdd.get(i).setPositionInMenu(artList.size() + i);
            }
            artList.addAll(articoliToAdd);
            selectedSection.setListArts(artList);
            DbManager d = new DbManager();
            // The whole section's article list is written in one call. The outer adapter then
            // receives the in-memory sections rather than a reload.
            d.addMenuArts(selectedSection, selectedSectionId);
            d.close();
            ((RecycleAdapterMenuComposable) recycleChoice.getAdapter()).setNewSectionsList(menu.getMenuSections());
            showMoveKey(false);
            ArrayList<RecyclerView> recyclerviewChoises = ((RecycleAdapterMenuComposable) recycleChoice.getAdapter()).getRecyclerViewChoises();
            int sectionIndex = findSectionIndex(selectedSection.getId());
            // Only the inserted range of that section's inner list is notified, starting at the
            // old size.
            recyclerviewChoises.get(sectionIndex).getAdapter().notifyItemRangeInserted(currentArtListSize, articoliToAdd.size());
            articoliAdapter.setSelectedChoice(selectedSection);
            articoliAdapter.notifyDataSetChanged();
        });

        EditText extra_menu_edit_Price = (EditText) findViewById(R.id.extra_menu);
        // When focus is lost with an article selected, the typed text is converted back to the
        // stored integer form and saved for that article. The field is then rewritten in
        // normalised form and the article's row is redrawn.
        extra_menu_edit_Price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (selectedArticolo != null) {
                        String prezzoExtraMenu = ((EditText) findViewById(R.id.extra_menu)).getText().toString();
                        DbManager d = new DbManager();
                        selectedArticolo.setPriceExtraMenu(Converti.doubleToAbsoluteInteger(Converti.stringToDouble(prezzoExtraMenu), 2));
                        d.addMenuSingleArt(selectedArticolo, selectedSectionId);
                        d.close();
                        ((EditText) findViewById(R.id.extra_menu)).setText(Converti.ArrotondaDifetto(Converti.integerToRelativeDouble((int) selectedArticolo.getPriceExtraMenu(), 2)));
                        notifyArticoloChanged(selectedArticolo, selectedSectionId);
                        EditText extraMenu = (EditText) findViewById(R.id.extra_menu);
                        // hidingKeyboard is raised only around the hide call and lowered right
                        // after it.
                        hidingKeyboard = true;
                        if (extraMenu != null) {
                            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(extraMenu.getWindowToken(), 0);
                        }
                        hidingKeyboard = false;
                    }
                }
            }
        });
        setKeyboardVisibilityListener(new KeyboardVisibilityListener(this, 2));
        ((EditText) findViewById(R.id.extra_menu)).setFilters(new InputFilter[]{new DecimalInputFilter()});
        TextWatcher extra_menu_textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The identity check makes sure the event came from the extra price field before
                // the clear button is toggled; the button is hidden when the field is empty.
                if (((EditText) EditMenuComposableActivity.this.findViewById(R.id.extra_menu)).getEditableText() == s) {
                    if (s.toString().equals("")) {
                        findViewById(R.id.extra_menu_delete).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.extra_menu_delete).setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        ((EditText) findViewById(R.id.extra_menu)).addTextChangedListener(extra_menu_textWatcher);
    }

    /**
     * Closes the article picker and shows the actions panel again, the same state that
     * manageViewListArticoli(false) produces.
     */
    public void confermaMenu(View view) {
        findViewById(R.id.menu_actions).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.selectArtMenu)).setVisibility(View.GONE);
        if (StaticState.isA5Display()) {
            Button backButton = findViewById(R.id.goBackToRecycle);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends an empty section, saves the menu through ArchiviMenuCompActivity.AddNewItemStatic,
     * and takes menuId from the menu's id afterwards. Once the sections are reloaded, the last one
     * is taken as the new section, so this depends on the database returning it last. Five
     * sections is the limit; a sixth attempt only shows a toast.
     */
    public void createChoice(View v) {
        MenuSection s = new MenuSection();
        if (menu.getMenuSections().size() < 5) {
            menu.getMenuSections().add(s);
            ArchiviMenuCompActivity.AddNewItemStatic(menu);
            menuId = menu.ID_Articoli;
            // With an article selected, the first section holding an article flagged as selected
            // has its inner selection cleared and that row redrawn. This relies on such an article
            // existing, since index -1 would be used otherwise. selectedSection is then nulled so
            // the section branch below is skipped.
            if (selectedArticolo != null) {
                int sectionIndex = -1;
                for (int i = 0; i < menu.getMenuSections().size(); i++) {
                    for (int j = 0; j < menu.getMenuSections().get(i).getListArts().size(); j++) {
                        if (menu.getMenuSections().get(i).getListArts().get(j).isSelected()) {
                            sectionIndex = i;
                            break;
                        }
                    }
                    if (sectionIndex != -1) {
                        break;
                    }
                }
                RecycleAdapterPluListMenu adapter = (RecycleAdapterPluListMenu) ((RecycleAdapterMenuComposable) recycleChoice.getAdapter()).getRecyclerViewChoises().get(sectionIndex).getAdapter();
                adapter.cleanSelection();
                int sectionId = menu.getMenuSections().get(sectionIndex).getId();
                notifyArticoloChanged(selectedArticolo, sectionId);
                selectedSection = null;
            }
            // With only a section selected, the outer selection is cleared and that section is
            // reselected through selectSection before the new one is picked.
            if (selectedSection != null) {
                ((RecycleAdapterMenuComposable) recycleChoice.getAdapter()).cleanSelection();
                int sectionIndex = findSectionIndex(selectedSection.getId());
                selectSection(sectionIndex);
            }
            DbManager db = new DbManager();
            menu.setMenuSections(db.getMenuSections(menuId));
            db.close();
            // The last entry of the reloaded list becomes the selection, and its id becomes
            // selectedSectionId.
            menu.getMenuSections().get(menu.getMenuSections().size() - 1).setSelected(true);
            selectedSection = menu.getMenuSections().get(menu.getMenuSections().size() - 1);
            selectedSectionId = selectedSection.getId();
            selectedArticolo = null;
            showMoveKey(false);
            articoliAdapter.setSelectedChoice(selectedSection);
            articoliAdapter.notifyDataSetChanged();
            findViewById(R.id.deleteArt).setVisibility(View.GONE);
            ((RecycleAdapterMenuComposable) recycleChoice.getAdapter()).setNewSectionsList(menu.getMenuSections());
            // Only the appended row is notified as inserted, and the list scrolls to it.
            recycleChoice.getAdapter().notifyItemInserted(menu.getMenuSections().size() - 1);
            recycleChoice.scrollToPosition(menu.getMenuSections().size() - 1);
            if (StaticState.isA5Display()) {
                Custom_Toast.makeText(this, R.string.created_choice, Custom_Toast.LENGTH_LONG).show();
            }
        } else {
            Custom_Toast.makeText(this, String.format(getString(R.string.numero_max_scelta), 5), Custom_Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Redraws one article row in its section's inner list, matching the article by getID. It
     * returns without any change when the section id or the article is not found, and it shows the
     * move keys only when the row was found.
     */
    public final void notifyArticoloChanged(Articoli selectedArticolo, int sectionId) {
        int sectionIndex = findSectionIndex(sectionId);
        if (sectionIndex < 0) {
            return;
        }
        MenuSection section = menu.getMenuSections().get(sectionIndex);
        int positionInSection = -1;
        for (int j = 0; j < section.getListArts().size(); j++) {
            if (section.getListArts().get(j).getID() == selectedArticolo.getID()) {
                positionInSection = j;
                break;
            }
        }
        if (positionInSection < 0) {
            return;
        }
        ((RecycleAdapterMenuComposable) recycleChoice.getAdapter()).getRecyclerViewChoises().get(sectionIndex).getAdapter().notifyItemChanged(positionInSection);
        showMoveKey(true);
    }

    public void deleteSection(View v) {
        // -1 means no section is selected, so a toast is shown and no dialog opens.
        if (selectedSectionId == -1) {
            Custom_Toast.makeText(EditMenuComposableActivity.this, R.string.nessuna_scelta_selezionata, Custom_Toast.LENGTH_LONG).show();
        } else {
            CustomDialogs.createDialog2Bt(
                    EditMenuComposableActivity.this,
                    getResources().getString(R.string.Attenzione),
                    getResources().getString(R.string.deleteChoice),
                    getResources().getString(R.string.SI),
                    getResources().getString(R.string.NO),
                    (v2, dialog) -> {
                        // The index is looked up before the delete. If the id is not in the
                        // in-memory list, the sections are not reloaded and the selection is kept.
                        int sectionIndex = findSectionIndex(selectedSectionId);
                        DbManager db = new DbManager();
                        db.deleteMenuSection(menu, selectedSectionId);
                        db.close();
                        if (sectionIndex >= 0) {
                            DbManager db1 = new DbManager();
                            menu.setMenuSections(db1.getMenuSections(menuId));
                            db1.close();
                            ((RecycleAdapterMenuComposable) recycleChoice.getAdapter()).setNewSectionsList(menu.getMenuSections());
                            // A full refresh is used because the rows after the removed section
                            // shift position.
                            recycleChoice.getAdapter().notifyDataSetChanged();
                            selectedArticolo = null;
                            selectedSection = null;
                            selectedSectionId = -1;
                            showMoveKey(false);
                        }
                        dialog.dismiss();
                        // Whether or not the section was found, the picker is closed and the
                        // picker's selection is reset.
                        manageViewListArticoli(false);
                        articoliAdapter.resetSelectedList();
                        articoliAdapter.notifyDataSetChanged();
                        if (StaticState.isA5Display()) {
                            Custom_Toast.makeText(EditMenuComposableActivity.this, R.string.deleted_choice, Custom_Toast.LENGTH_LONG).show();
                        }
                    }
                    , new DismissPopupListener());
        }
    }

    /**
     * Clearing focus fires the price field's focus listener, so a pending price is saved before
     * the activity finishes with the reverse slide animation.
     */
    public void exitFromMenu(View view) {
        ((EditText) findViewById(R.id.extra_menu)).clearFocus();
        finish();
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    /**
     * Swaps the selected article with the one before it, using only the selected section loaded
     * from the database as list.get(0). The loop finds the article's list index i; the article
     * gets position p-1 and the entry at i-1 gets p. For example, an article at position 2 and
     * index 2 moves to 1, and the previous entry moves to 2. The partner is chosen by list index,
     * so the swap follows the visual order only when the loaded list is in position order.
     */
    public void goToBackPosition(View view) {
        int index = -1;
        // Position 0 is already first, so nothing happens.
        if (selectedArticolo != null && selectedArticolo.getPositionInMenu() > 0) {
            DbManager db = new DbManager();
            ArrayList<MenuSection> list = db.getMenuSections(menu.ID_Articoli, selectedSectionId);
            if (list != null && list.size() > 0) {
                if (list.get(0).getListArts() != null && list.get(0).getListArts().size() > 0) {
                    int i = 0;
                    for (Articoli al : list.get(0).getListArts()) {
                        if (al.ID_Articoli == selectedArticolo.ID_Articoli) {
                            int pos = al.getPositionInMenu();
                            al.setPositionInMenu(pos - 1);
                            index = pos;
                            db.addMenuSingleArt(al, selectedSectionId);
                            break;
                        }
                        i++;
                    }
                    if (i >= 0) {
                        list.get(0).getListArts().get(i - 1).setPositionInMenu(index);
                        db.addMenuSingleArt(list.get(0).getListArts().get(i - 1), selectedSectionId);
                    }
                }
            }
            db.close();
            int sectionIndex = findSectionIndex(selectedSectionId);
            // selectedArticolo still holds the position it had before the swap, so subtracting 1
            // gives the article's new index in the reloaded list.
            selectArticoloAt(sectionIndex, selectedArticolo.getPositionInMenu() - 1);
        }
    }

    /**
     * Moves the selected article to the end. It gets position size-1, and the other articles are
     * renumbered from 0 in list order, skipping it. With four articles and the selected one
     * second, it gets 3 and the others get 0, 1 and 2.
     */
    public void goToEndPosition(View view) {
        if (selectedArticolo != null) {
            DbManager db = new DbManager();
            ArrayList<MenuSection> list = db.getMenuSections(menu.ID_Articoli, selectedSectionId);
            if (list != null && list.size() > 0) {
                if (list.get(0).getListArts() != null && list.get(0).getListArts().size() > 0) {
                    // i advances only in the second loop, where it counts the articles that are
                    // not moved.
                    int i = 0;
                    for (Articoli al : list.get(0).getListArts()) {
                        if (al.ID_Articoli == selectedArticolo.ID_Articoli) {
                            al.setPositionInMenu(list.get(0).getListArts().size() - 1);
                            db.addMenuSingleArt(al, selectedSectionId);
                            break;
                        }
                    }
                    for (Articoli al : list.get(0).getListArts()) {
                        if (al.ID_Articoli != selectedArticolo.ID_Articoli) {
                            al.setPositionInMenu(i);
                            db.addMenuSingleArt(al, selectedSectionId);
                            i++;
                        }
                    }
                }
            }
            db.close();
            int sectionIndex = findSectionIndex(selectedSectionId);
            // The last index of the in-memory section list is selected, since the moved article is
            // now last.
            selectArticoloAt(sectionIndex, selectedSection.getListArts().size() - 1);
        }
    }

    /**
     * Mirrors goToBackPosition. The article at position p moves to p+1 and the entry after it in
     * the loaded list moves to p; an article already at the last position is left alone.
     */
    public void goToForPosition(View view) {
        int index = -1;
        if (selectedArticolo != null && selectedArticolo.getPositionInMenu() < (selectedSection.getListArts().size() - 1)) {
            DbManager db = new DbManager();
            ArrayList<MenuSection> list = db.getMenuSections(menu.ID_Articoli, selectedSectionId);
            if (list != null && list.size() > 0) {
                if (list.get(0).getListArts() != null && list.get(0).getListArts().size() > 0 && selectedArticolo.getPositionInMenu() < list.get(0).getListArts().size()) {
                    int i = 0;
                    for (Articoli al : list.get(0).getListArts()) {
                        if (al.ID_Articoli == selectedArticolo.ID_Articoli) {
                            int pos = al.getPositionInMenu();
                            al.setPositionInMenu(pos + 1);
                            index = pos;
                            db.addMenuSingleArt(al, selectedSectionId);
                            break;
                        }
                        i++;
                    }
                    if (i >= 0 && i < list.get(0).getListArts().size()) {
                        list.get(0).getListArts().get(i + 1).setPositionInMenu(index);
                        db.addMenuSingleArt(list.get(0).getListArts().get(i + 1), selectedSectionId);
                    }
                }
            }
            db.close();
            int sectionIndex = findSectionIndex(selectedSectionId);
            selectArticoloAt(sectionIndex, selectedArticolo.getPositionInMenu() + 1);
        }
    }

    /**
     * Moves the selected article to the front. It gets position 0, and the others are renumbered
     * from 1 in list order. With three articles and the selected one last, it becomes 0 and the
     * others become 1 and 2.
     */
    public void goToStartPosition(View view) {
        if (selectedArticolo != null) {
            DbManager db = new DbManager();
            ArrayList<MenuSection> list = db.getMenuSections(menu.ID_Articoli, selectedSectionId);
            if (list != null && list.size() > 0) {
                if (list.get(0).getListArts() != null && list.get(0).getListArts().size() > 0) {
                    for (Articoli al : list.get(0).getListArts()) {
                        if (al.ID_Articoli == selectedArticolo.ID_Articoli) {
                            al.setPositionInMenu(0);
                            db.addMenuSingleArt(al, selectedSectionId);
                            break;
                        }
                    }
                    int i = 1;
                    for (Articoli al : list.get(0).getListArts()) {
                        if (al.ID_Articoli != selectedArticolo.ID_Articoli) {
                            al.setPositionInMenu(i);
                            db.addMenuSingleArt(al, selectedSectionId);
                            i++;
                        }
                    }
                }
            }
            db.close();
            int sectionIndex = findSectionIndex(selectedSectionId);
            selectArticoloAt(sectionIndex, 0);
        }
    }

    /**
     * true shows the article picker and hides the actions panel, and false restores the actions
     * panel. On A5 displays the back button is hidden while the picker is open.
     */
    public void manageViewListArticoli(boolean active) {
        if (active) {
            findViewById(R.id.menu_actions).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.selectArtMenu)).setVisibility(View.VISIBLE);
            if (StaticState.isA5Display()) {
                Button backButton = findViewById(R.id.goBackToRecycle);
                backButton.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.menu_actions).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.selectArtMenu)).setVisibility(View.GONE);
            if (StaticState.isA5Display()) {
                Button backButton = findViewById(R.id.goBackToRecycle);
                backButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The move buttons and the extra price row are shown or hidden together, since both apply only
     * to a selected article.
     */
    public void showMoveKey(boolean show) {
        if (show) {
            findViewById(R.id.moveKey).setVisibility(View.VISIBLE);
            findViewById(R.id.viewMoveKey).setVisibility(View.VISIBLE);
            findViewById(R.id.maggiorazioneArtMenu).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.moveKey).setVisibility(View.GONE);
            findViewById(R.id.viewMoveKey).setVisibility(View.GONE);
            findViewById(R.id.maggiorazioneArtMenu).setVisibility(View.GONE);
        }
    }

    /**
     * Filters plu_recycle with a case-insensitive substring match of the search text against each
     * article's getSearchable; a null or empty constraint yields the whole list. As with any
     * android.widget.Filter, performFiltering runs off the UI thread and publishResults runs on
     * it, where the list view adapter's values are replaced and refreshed.
     */
    public class ArchiviValueFilterAdapterNew extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List filterList = new ArrayList<ArchiviBase>();
                for (int i = 0; i < plu_recycle.size(); i++) {
                    if (plu_recycle.get(i).getSearchable().toLowerCase().contains(constraint.toString().toLowerCase()))
                        filterList.add(plu_recycle.get(i));
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                filterResults.count = plu_recycle.size();
                filterResults.values = plu_recycle;
            }
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            ((ArchiviAdapterNew) listView.getAdapter()).values = (List) results.values;
            ((ArchiviAdapterNew) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Unless the tagged article's selectedItem flag is set, it is appended to the selected section
     * at a position equal to the section's current size and saved. For example, a section of 2
     * articles gives it position 2. The section is then reselected, which reloads it from the
     * database and clears selectedArticolo. A selected section is required.
     */
    public void addArticolo(View v, boolean selectedList) {
        Articoli elm = (Articoli) v.getTag();
        if (!elm.selectedItem) {
            selectedArticolo = null;
            elm.setPositionInMenu(selectedSection.getListArts().size());
            DbManager d = new DbManager();
            d.addMenuSingleArt(elm, selectedSectionId);
            d.close();
            int sectionIndex = findSectionIndex(selectedSectionId);
            selectSection(sectionIndex);
            articoliAdapter.setSelectedChoice(selectedSection);
            articoliAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static access to the picker adapter through the static listView, so it reflects the most
     * recently created screen.
     */
    public static MenuCompAdapterListViewArticoli getAdapter() {
        return ((MenuCompAdapterListViewArticoli) listView.getAdapter());
    }

    /**
     * After confirmation, deletes selectedArticolo from the selected section by ID_Articoli, then
     * reselects the section so the reloaded list drops it. selectedArticolo must be set when "yes"
     * is pressed.
     */
    public void deleteArt(View v) {
        CustomDialogs.createDialog2Bt(
                EditMenuComposableActivity.this,
                EditMenuComposableActivity.this.getResources().getString(R.string.Attenzione),
                EditMenuComposableActivity.this.getResources().getString(R.string.deleteArt),
                EditMenuComposableActivity.this.getResources().getString(R.string.SI),
                EditMenuComposableActivity.this.getResources().getString(R.string.NO),
                (v1, dialog) -> {
                    DbManager db = new DbManager();
                    int sectionIndex = findSectionIndex(selectedSectionId);
                    MenuSection section = menu.getMenuSections().get(sectionIndex);
                    db.deleteArtsFromMenu(section, selectedSectionId, EditMenuComposableActivity.this.selectedArticolo.ID_Articoli);
                    db.close();
                    selectSection(sectionIndex);
                    findViewById(R.id.deleteArt).setVisibility(View.GONE);
                    dialog.dismiss();
                    if (StaticState.isA5Display()) {
                        Custom_Toast.makeText(EditMenuComposableActivity.this, R.string.deleted_articolo_menu, Custom_Toast.LENGTH_LONG).show();
                    }
                }
                , new DismissDeleteListener());
    }

    /**
     * Clears the extra price field; its text watcher then hides the clear button.
     */
    public void deleteText(@SuppressWarnings("unused") View v) {
        EditText view = findViewById(R.id.extra_menu);
        view.setText("");
    }

    /**
     * Clears the search field, which notifies the search watcher attached in onCreate.
     */
    public void resetSearchBar(@SuppressWarnings("unused") View v) {
        EditText view = findViewById(R.id.searchArticolo);
        view.setText("");
    }

    /**
     * Accepts an edit only when the resulting text has at most 7 integer digits, an optional comma
     * and at most 2 decimals, and a lone typed "." is turned into ",". Inserting "4" after "12,3"
     * gives "12,34", which is accepted. One more digit gives "12,345", which fails the pattern,
     * and returning "" drops the typed input.
     */
    public final class DecimalInputFilter implements InputFilter {
        public Pattern pattern = Pattern.compile("(\\d{0,7}+,?\\d{0,2})?");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(".")) {
                source = source.toString().replace(".", ",");
            }
            // Checks the text as it would be after the insertion
            StringBuilder builder = new StringBuilder(dest.toString());
            builder.insert(dstart, source);
            if (!pattern.matcher(builder.toString()).matches()) return "";
            return source;
        }
    }
}

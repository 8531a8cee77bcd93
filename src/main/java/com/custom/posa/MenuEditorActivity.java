/*
 * Edits which articles belong to a menu, using two lists: the articles available to add and the
 * articles currently in the menu. onCreate reads the menu id and name from the intent extras,
 * loads both lists through DbManager and binds each to a PluMenuAdapter. Taps, buttons and confirm
 * dialogs then move articles between the lists, and each change sets modified so exitView knows
 * whether to ask before leaving. The department spinner reloads the available list in place, and
 * static fields and accessors let other code read or replace that list and an unfiltered copy.
 * Saving copies the menu list into ArchiviArticoliActivityNew.listArticoliInMenu and finishes the
 * activity.
 */
package com.custom.posa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Reparti;

import java.util.ArrayList;
import java.util.List;

import unnamed.SearchTextWatcher;

public class MenuEditorActivity extends Activity {

    /**
     * Set in onCreate, so it always points at the most recently created instance; getThisActivity
     * returns it to static callers.
     */
    public static MenuEditorActivity thisActivity;
    /**
     * Every add or remove action sets this. exitView asks about saving only while it is true.
     */
    public boolean modified = false;

    /**
     * These are static so the static getAdapter and setList can reach them without an instance.
     */
    public static ListView availableListView;
    public static List<Articoli> availableArticoli;
    public ListView menuListView;
    /**
     * Raw list of Articoli that backs the menu adapter. Adds never check for duplicates, so the
     * same article can appear more than once.
     */
    public ArrayList menuArticoli = new ArrayList();
    public String menuName;
    /**
     * Stays 0 when the intent has no extras. Only a positive id loads the menu's existing
     * articles.
     */
    public int menuId = 0;
    public TextWatcher autoFilter;
    public EditText descriptionEditText;

    public Spinner departmentSpinner;
    /**
     * Index 0 holds a blank Reparti with ID_Reparti 0, so a spinner position is also the index
     * into this list.
     */
    public ArrayList departments= new ArrayList();

    /**
     * A copy taken once in onCreate. Spinner changes only touch availableArticoli, so this copy
     * keeps the first loaded list.
     */
    public static ArrayList originalArticoli= new ArrayList();
    public static List<Articoli> getList() {
        return availableArticoli;
    }
    public static PluMenuAdapter getAdapter() {
        return ((PluMenuAdapter) availableListView.getAdapter());
    }

    public static List<Articoli> getListOri() {
        return originalArticoli;
    }
    /**
     * Refills the existing list instead of assigning a new one, so the adapter built on it stays
     * bound. The adapter only exists once onCreate has run.
     */
    public static void setList(List<Articoli> nuova) {
        availableArticoli.clear();
        availableArticoli.addAll(nuova);
        getAdapter().notifyDataSetChanged();
    }
    public static MenuEditorActivity getThisActivity(){return thisActivity;}
    /**
     * The row view's tag carries the Articoli. The article is added to the menu but stays in the
     * available list, and both adapters are then refreshed.
     */
    public void addArticolo(View view) {

        modified = true;

        Articoli art = (Articoli) view.getTag();
        menuArticoli.add(art);
        getAdapter().notifyDataSetChanged();
        ((PluMenuAdapter) menuListView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * On confirmation this appends every article currently held in availableArticoli. After a
     * spinner change that means only the chosen department's articles.
     */
    public void addAll(View view) {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.Attenzione)
                .setMessage("MenuEdit_aggiungi_mex")
                .setPositiveButton(R.string.SI,
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog, int whichButton) {

                                modified = true;
                                menuArticoli.addAll(availableArticoli);
                                ((PluMenuAdapter) menuListView.getAdapter()).notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(R.string.NO,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int whichButton) {

                            }
                        }).show();

    }

    /**
     * On confirmation this empties the menu list. Articles are not put back into the available
     * list.
     */
    public void removeAll(View view) {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.Attenzione)
                .setMessage("MenuEdit_rimuovi_mex")
                .setPositiveButton(R.string.SI,
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog, int whichButton) {
                                modified = true;
                                menuArticoli.clear();
                                ((PluMenuAdapter) menuListView.getAdapter()).notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(R.string.NO,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int whichButton) {

                            }
                        }).show();

    }


    /**
     * Puts the tagged article back into the available list, then removes its first menu entry with
     * the same ID_Articoli.
     */
    public void removeArticolo(View view) {
        modified = true;
        Articoli art = (Articoli) view.getTag();
        getList().add(art);
        int index = findElementArticoliByID(art.ID_Articoli, menuArticoli);
        menuArticoli.remove(index);
        getAdapter().notifyDataSetChanged();
        ((PluMenuAdapter) menuListView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * With unsaved changes, YES copies the menu list into the shared list before finishing, and NO
     * clears the shared list and discards the edits. With no changes it just clears and finishes.
     */
    public void exitView(View view) {

        if (modified == true) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.Attenzione)
                    .setMessage("MenuEdit_salvare_mex")
                    .setPositiveButton(R.string.SI,
                            new DialogInterface.OnClickListener() {

                                public void onClick(
                                        DialogInterface dialog, int whichButton) {

                                    if (ArchiviArticoliActivityNew.listArticoliInMenu != null)
                                        ArchiviArticoliActivityNew.listArticoliInMenu.clear();

                                    ArchiviArticoliActivityNew.listArticoliInMenu.addAll(menuArticoli);
                                    finish();
                                }
                            })
                    .setNegativeButton(R.string.NO,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int whichButton) {
                                    modified = false;
                                    if (ArchiviArticoliActivityNew.listArticoliInMenu != null)
                                        ArchiviArticoliActivityNew.listArticoliInMenu.clear();
                                    finish();
                                }
                            }).show();
        } else {
            if (ArchiviArticoliActivityNew.listArticoliInMenu != null)
                ArchiviArticoliActivityNew.listArticoliInMenu.clear();
            finish();
        }

    }

    /**
     * Saves without asking: the shared list is replaced with the current menu articles.
     */
    public void salvaPagina(View view) {

        if (ArchiviArticoliActivityNew.listArticoliInMenu != null)
            ArchiviArticoliActivityNew.listArticoliInMenu.clear();

        ArchiviArticoliActivityNew.listArticoliInMenu.addAll(menuArticoli);
        finish();
    }

    // Returns the list size when no element has the given id.
    public int findElementArticoliByID(int id, List<Articoli> c) {
        int i = 0;
        Articoli item;
        // Linear scan, so the first match wins. For example, with ids [5, 7, 5], searching 5 gives
        // 0 and searching 9 gives 3.
        while (i < c.size()) {
            item = c.get(i);

            if (item.ID_Articoli == id) {
                return (i);
            }
            ++i;
        }
        return i;
    }

    /**
     * Fills departments with the blank entry followed by every reparto not flagged Deleted, then
     * binds the spinner to that list.
     */
    public void initSpinnerFilter() {

        departmentSpinner = (Spinner) findViewById(R.id.spinner_editorMenu);

        Reparti defaultDepartment = new Reparti();
        defaultDepartment.ID_Reparti = 0;
        defaultDepartment.Descrizione = "";
        departments.add(defaultDepartment);
        DbManager db = new DbManager();
        List<? extends ArchiviBase> Lista;
        Lista = db.getArchivioReparti(false, false);

        for (ArchiviBase rep : Lista) if (!rep.Deleted) departments.add((Reparti) rep);
        db.close();

        ArchiviKeyValueAdapter departmentAdapter = new ArchiviKeyValueAdapter(this, android.R.layout.simple_spinner_dropdown_item, departments,1);
        this.departmentSpinner.setAdapter(departmentAdapter);

        // Picking a department reloads the available articles for this menu and the chosen
        // ID_Reparti.
        this.departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Reparti department = (Reparti)departments.get(position);
                int id_reparti =department.ID_Reparti;

                DbManager db = new DbManager();

                List<Articoli> listArticoli = db.getArchivioArticoliCatRepMenu(menuId,false,id_reparti,false,false,true,true);

                db.close();

                // Clears and refills the same list object, so the adapter wrapping it sees the new
                // rows. The assignment below keeps that same reference.
                availableArticoli.clear();
                List<Articoli> articoli = availableArticoli;
                articoli.addAll(listArticoli);
                availableArticoli = articoli;
                getAdapter().notifyDataSetChanged();
                String s =descriptionEditText.getText().toString();

                // Re-setting the text re-applies the search filter to the new list
                if (s.length() > 1)
                    descriptionEditText.setText(s);


            }
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing to do: the list keeps the articles of the last reparto chosen.
            }
        });
    }

    /**
     * Order matters here. The layout must be set before findViewById, the lists and adapters must
     * exist before the listeners that use them, and the spinner is set up after getAdapter can
     * return an adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_layout_new2);

        thisActivity = this;

        getApplicationContext();

        // getExtras returns null when the intent carries no extras. The catch then falls back to
        // 0, which also marks a new menu.
        try {
            menuId =getIntent().getExtras().getInt("id");
        } catch (Exception ex) {
            menuId = 0;
        }

        try {
            menuName =getIntent().getExtras().getString("name");
        } catch (Exception ex) {
            menuName = "";
        }

        TextView textViewName = (TextView) findViewById(R.id.text_editorMenuIn);
        textViewName.setText(menuName);
        availableListView = (ListView) findViewById(R.id.listview_editorMenu);

        menuListView = (ListView) findViewById(R.id.listview_editorMenuIn);


        DbManager db = new DbManager();
        // Two separate copies of the same query result, so later changes to availableArticoli
        // leave originalArticoli unchanged.
        List<Articoli> listArticoli = db.getAllArticoliNoMenu(menuId);
        availableArticoli = new ArrayList<Articoli>(listArticoli);
        originalArticoli= new ArrayList<Articoli>(listArticoli);

            // Only an existing menu (positive id) preloads its articles; a new menu starts empty.
            if (menuId >0){
                List<Articoli> listArticoliInMenu = db.getArticoliInMenu(menuId);
                menuArticoli.addAll(listArticoliInMenu);
            }

        db.close();

        // Both adapters wrap the live lists. Every handler therefore changes a list and then calls
        // notifyDataSetChanged to redraw.
        availableListView.setAdapter(new PluMenuAdapter(this, R.layout.listrow_menu, availableArticoli, 1));
        menuListView.setAdapter(new PluMenuAdapter(this, R.layout.listrow_menu, menuArticoli, 0));


        // Same effect as addArticolo. The tapped article is appended to the menu but not taken off
        // the available list, so repeated taps add it again.
        this.availableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long arg) {
                modified = true;
                Articoli item = (Articoli) view.getTag();

                menuArticoli.add(item);
                ((PluMenuAdapter) menuListView.getAdapter()).notifyDataSetChanged();

            }

        });

        // The row position is also the index into menuArticoli, because this adapter wraps that
        // list directly.
        this.menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long arg) {
                modified = true;

                menuArticoli.remove(position);
                ((PluMenuAdapter) menuListView.getAdapter()).notifyDataSetChanged();

            }

        });

        initSpinnerFilter();
        descriptionEditText = (EditText) findViewById(R.id.des_editorMenu);

        // Each edit of the description text triggers the search watcher.
        descriptionEditText.addTextChangedListener(new SearchTextWatcher());

    }

}

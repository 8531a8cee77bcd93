/*
 * Edits the cash-register layout. It shows a row of page buttons loaded through DbManager, a grid
 * of article entries for the current page, and a filter list from which articles are copied into
 * that grid. StaticState.CUR_PAGE holds the current page. clickPage refills the articoli list from
 * the database for that page, and populatePages rebuilds the page row and then calls clickPage.
 * Grid edits only change the in-memory list and set hasUnsavedChanges; saveArticoliPagina writes
 * the list out, and page switches, back and exit offer to save first. Creating, deleting and
 * reordering pages goes to the database at once, and onDrag handles reordering or deleting pages
 * and grid entries dropped on deleteZone or on each other.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Reparti;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.CategorySelectedListener;
import unnamed.GridLongClickListener;
import unnamed.ScrollToEndRunnable;

public class CassaEditorActivity extends ArchiviBaseActivity implements View.OnTouchListener, View.OnLongClickListener, View.OnDragListener {

    /**
     * Set to the newest instance in onCreate; exitView and the path handler build their dialogs on
     * this instance rather than on the enclosing one.
     */
    public static CassaEditorActivity thisActivity;
    public LinearLayout pagesContainer = null;
    /**
     * Items for the category spinner: an empty Reparti with ID 0 first, then every reparto that is
     * not marked Deleted.
     */
    public ArrayList categories = new ArrayList();
    public EditText descriptionField;
    public GridView pluGrid = null;
    /**
     * Entries shown in the grid for the current page, shared by reference with pluAdapter, so
     * every change here is followed by notifyDataSetChanged; clickPage replaces its contents and
     * the add and drag handlers edit it in place.
     */
    public LinkedList<Articoli> articoli = null;
    public PluAdapter pluAdapter = null;
    /**
     * Set by grid edits; cleared by salvaPagina and whenever a save prompt is opened, and set
     * again by the cancel listeners that some prompts install.
     */
    public boolean hasUnsavedChanges = false;
    /**
     * The filter row added last; it is painted blue and the one before it goes back to
     * transparent, so only one row is highlighted.
     */
    public View selectedView = null;
    /**
     * The page button currently marked selected; it is passed to deselectPageButton before another
     * button takes its place.
     */
    public Button selectedPageButton = null;
    /**
     * Drop target for deletion; onDrag tells it apart from other targets by comparing the target
     * view with this reference.
     */
    public View deleteZone;
    //PATH
    public String pathText;
    /**
     * Parent pages opened on the way down into sub-pages; the path text handler reopens and pops
     * the last one, and a click on a top-level page button clears it.
     */
    public ArrayList<Pagine> pathStack;
    public HorizontalScrollView pathScroll;

    /**
     * After confirmation, appends a copy of every row in the filter list's adapter to the current
     * page's grid; nothing reaches the database until a save.
     */
    public void addAll(View view) {

        if (StaticState.CUR_PAGE == null) {
            Custom_Toast.makeText(getApplicationContext(), R.string.Prima_devi_creare_la_pagina, 2000).show();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(CassaEditorActivity.this).create();
            alertDialog.setTitle(R.string.Attenzione);
            alertDialog.setMessage(getString(R.string.Sei_sicuro_di_voler_aggiungere_tutti_gli_aricoli_del_filtro_alla_pagina_));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.SI), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The filter adapter's values are cast to Articoli one by one, so the list is
                    // expected to hold only articles.
                    ArchiviAdapterNew archAdapter = (ArchiviAdapterNew) listView.getAdapter();

                    Articoli a;

                    // Copies of the filter list's objects are changed and appended, so each grid
                    // entry is an item of its own.
                    for (ArchiviBase art : archAdapter.values) {

                        try {
                            a = (Articoli) ((Articoli) art).clone();
                        } catch (CloneNotSupportedException e) {
                            throw new RuntimeException(e);
                        }
                        // An ID of 0 marks the entry as not yet stored.
                        a.ID_Cassa_Articoli = 0;
                        // When the current page is a sub-page (fk_Sotto_Articolo > 0) the entry
                        // hangs off the sub-article and fk_Pagina is zeroed; page ID 5 with
                        // fk_Sotto_Articolo 12 gives fk_Pagina 0 and fk_Sotto_Articolo 12, while
                        // page ID 5 with 0 keeps fk_Pagina 5.
                        a.fk_Pagina = StaticState.CUR_PAGE.ID_Pagina;
                        a.fk_Sotto_Articolo = StaticState.CUR_PAGE.fk_Sotto_Articolo;
                        if (a.fk_Sotto_Articolo > 0) {
                            a.fk_Pagina = 0;
                        }
                        // A plain article entry, not a link to a sub-page.
                        a.come_sotto_pagina = false;
                        articoli.add(a);
                    } // end for

                    hasUnsavedChanges = true;

                    pluAdapter.notifyDataSetChanged();


                }
            }); // end OnClick

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new NoOpClickListener());

            alertDialog.show();
        }
    }

    /**
     * Called with the tapped filter row, whose tag must be an Articoli; the copy goes at the end
     * of the grid and the grid is scrolled to it.
     */
    public void addArticolo(View view) {

        if (StaticState.CUR_PAGE == null) {

            Custom_Toast.makeText(getApplicationContext(), R.string.Prima_devi_creare_la_pagina, 2000).show();

        } else {

            // Only the latest tapped row keeps the highlight.
            if (selectedView != null) {
                selectedView.setBackgroundColor(Color.TRANSPARENT);
            }
            selectedView = view;
            view.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.blue));
            hasUnsavedChanges = true;
            // A copy of the row's tag object is changed and appended, so adding the same row twice
            // gives two entries and leaves the one already in the grid as it was.
            Articoli nuovoArt;
            try {
                nuovoArt = (Articoli) ((Articoli) view.getTag()).clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
            // Same linking as in addAll: ID 0 for a new entry, and either the page ID or the
            // sub-article, never both.
            nuovoArt.ID_Cassa_Articoli = 0;
            nuovoArt.fk_Pagina = StaticState.CUR_PAGE.ID_Pagina;
            nuovoArt.fk_Sotto_Articolo = StaticState.CUR_PAGE.fk_Sotto_Articolo;

            if (nuovoArt.fk_Sotto_Articolo > 0) {
                nuovoArt.fk_Pagina = 0;

            }
            nuovoArt.come_sotto_pagina = false;

            articoli.add(nuovoArt);

            // The scroll below is only posted when the grid holds at least two entries, since
            // getCount() - 1 > 0 needs a count of 2 or more.
            pluAdapter.notifyDataSetChanged();

            //setto lo scroll alla fine
            if (pluAdapter != null)
                if (pluAdapter.getCount() - 1 > 0) {
                    // Select the last row so it will scroll into view...
                    pluGrid.post(new ScrollToEndRunnable(this));
                }

        }

    }

    /**
     * Asks for a title, inserts the new page in the database at once, rebuilds the page row and
     * makes the new page current.
     */
    public void addPagina(View view) {

        final EditText input = new EditText(this);


        input.setText("");
        input.setSelection(input.getText().length());

        new AlertDialog.Builder(this)
                .setTitle(R.string.Inserire_titolo_pagina)
                .setView(input)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {
                        String paginaTitolo = input.getText().toString();

                        // A blank or whitespace-only title inserts nothing; the keyboard is still
                        // hidden.
                        if (!paginaTitolo.trim().equals("")) {

                            Pagine nuovaPagina = new Pagine();
                            nuovaPagina.Alias = paginaTitolo;

                            // The new page takes the index after the last button, e.g. 3 existing
                            // pages give position 3, and that same index is used below to find its
                            // button after the row is rebuilt.
                            nuovaPagina.PosizionePagina = pagesContainer.getChildCount();

                            DbManager db = new DbManager();
                            db.insertPagina(nuovaPagina);

                            // populatePages re-selects the old current page, so the old selection
                            // is cleared and the new page's button selected by hand afterwards.
                            populatePages();
                            deselectPageButton(CassaEditorActivity.this, selectedPageButton);
                            selectedPageButton = (Button) ((FrameLayout) pagesContainer.getChildAt(nuovaPagina.PosizionePagina)).findViewById(R.id.flat_pag_button);
                            selectPageButton((Button) ((FrameLayout) pagesContainer.getChildAt(nuovaPagina.PosizionePagina)).findViewById(R.id.flat_pag_button));
                            // Makes the new page current and loads its entries into the grid.
                            clickPage(nuovaPagina, false);
                            // The new button is last in the row, so the strip is scrolled to its
                            // right end.
                            pathScroll.fullScroll(View.FOCUS_RIGHT);


                        }
                        // The keyboard opened for the title field is hidden on both OK and Cancel.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                })
                .setNegativeButton(R.string.Annulla, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                    }
                })
                .show();
    }

    /**
     * Adds a sub-page entry titled by the user to the current grid; like other grid edits it only
     * changes the in-memory list, and a page flagged comemenu cannot get one.
     */
    public void addSottoPagina(View view) {


        if (StaticState.CUR_PAGE == null) {
            Custom_Toast.makeText(getApplicationContext(), R.string.Prima_devi_creare_la_pagina, 2000).show();
        } else {

            if (StaticState.CUR_PAGE.comemenu) {
                Custom_Toast.makeText(getApplicationContext(), R.string.il_menu_non_pu_avere_una_sottopagina, 2000).show();
            } else {

                LinearLayout layout = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.tipo_sottopagina, null);

                final EditText input = (EditText) layout.findViewById(R.id.nuova_sottopagina_titolo);
                input.setText("");
                input.setSelection(input.getText().length());
                final CheckBox ch_menu = (CheckBox) layout.findViewById(R.id.nuova_sottopagina_menu);
                // The menu checkbox stays usable only when menus are enabled in the settings.
                if (!StaticState.Impostazioni.AbilitaMenu) {
                    ch_menu.setEnabled(false);
                }
                new AlertDialog.Builder(this)
                        .setTitle(R.string.Inserire_titolo_sottopagina)
                        .setView(layout)
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int sumthin) {
                                String paginaTitolo = input.getText().toString();

                                if (!paginaTitolo.trim().equals("")) {

                                    // A fresh entry, not a copy: come_sotto_pagina true, the title
                                    // in Descrizione and the menu flag from the checkbox; its ID 0
                                    // makes the grid click handler refuse to open it until the
                                    // page is saved.
                                    Articoli nuovoArt = new Articoli();
                                    nuovoArt.ID_Cassa_Articoli = 0;
                                    nuovoArt.fk_Pagina = StaticState.CUR_PAGE.ID_Pagina;
                                    nuovoArt.fk_Sotto_Articolo = StaticState.CUR_PAGE.fk_Sotto_Articolo;

                                    if (nuovoArt.fk_Sotto_Articolo > 0) {
                                        nuovoArt.fk_Pagina = 0;
                                    }
                                    nuovoArt.come_sotto_pagina = true;
                                    nuovoArt.comemenu = ch_menu.isChecked();
                                    nuovoArt.Descrizione = paginaTitolo;
                                    articoli.add(nuovoArt);
                                    pluAdapter.notifyDataSetChanged();
                                }
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            }
                        })
                        .setNegativeButton(R.string.Annulla, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int sumthin) {

                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Makes p the current page and replaces articoli with its stored entries; null empties the
     * grid. The page whose ID equals getPrefPaginaId() gets the filter list hidden and the
     * sub-page, delete-zone and add-all controls disabled; any other page gets them back.
     */
    public void clickPage(Pagine p, boolean scrollToEnd) {

        StaticState.CUR_PAGE = p;
        if (p == null) {
            articoli.clear();
            pluAdapter.notifyDataSetChanged();
        } else {
            DbManager db = new DbManager();
            // Entries are fetched by page ID and sub-article, the same pair the add methods set on
            // new entries.
            LinkedList<Articoli> listNew = db.getArticoli(p.ID_Pagina, p.fk_Sotto_Articolo);
            articoli.clear();
            articoli.addAll(listNew);
            Button btnSott = (Button) findViewById(R.id.buttonAddSubPage);
            ImageButton zonaDel = (ImageButton) findViewById(R.id.zona_cancella_PluEditor);
            Button btnAggTutti = (Button) findViewById(R.id.addAllArticoliInList);
            ListView listFiltro = (ListView) findViewById(R.id.listview_editor);
            if (db.getPrefPaginaId() == p.ID_Pagina) {
                listFiltro.setVisibility(View.INVISIBLE);
                btnSott.setEnabled(false);
                zonaDel.setEnabled(false);
                btnAggTutti.setEnabled(false);

            } else {
                listFiltro.setVisibility(View.VISIBLE);
                btnSott.setEnabled(true);
                zonaDel.setEnabled(true);
                btnAggTutti.setEnabled(true);
            }
            // The database handle is closed only in this branch because the null branch never
            // opens one.
            db.close();

            pluAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Hands the whole articoli list, in its current order, to updatePosizioneArticoliPagina; with
     * no current page or an empty list it shows a toast and writes nothing. It does not touch
     * hasUnsavedChanges.
     */
    public final void saveArticoliPagina() {

        if (StaticState.CUR_PAGE == null) {
            Custom_Toast.makeText(getApplicationContext(), R.string.Prima_devi_creare_la_pagina, 2000).show();
        } else {

            if (articoli == null || articoli.size() < 1) {
                Custom_Toast.makeText(getApplicationContext(), R.string.Errore_in_salvataggio_Nessun_articolo_nella_pagina, 2000).show();
            } else {
                DbManager db = new DbManager();

                db.updatePosizioneArticoliPagina(articoli);
                db.close();
                Custom_Toast.makeText(getApplicationContext(), R.string.Salvataggio_eseguito, 2000).show();
            }

        }
    }

    /**
     * Esce dalla vista, chiedendo prima se salvare le modifiche se ci sono
     *
     * @param view
     */
    public void exitView(View view) {

        // With pending changes both answers end the activity, YES after saving; without them it
        // finishes at once.
        if (hasUnsavedChanges) {

            AlertDialog alertDialog = new AlertDialog.Builder(thisActivity).create();
            alertDialog.setTitle(R.string.Attenzione);
            alertDialog.setMessage(getString(R.string.Salva_Pagina));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.SI), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveArticoliPagina();
                    finish();
                }
            }); // end OnClick

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    finish();
                }
            });
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    hasUnsavedChanges = true;
                }
            });
            alertDialog.show();
            // Cleared as soon as the dialog opens, not when it is answered; dismissing it sets it again.
            hasUnsavedChanges = false;
        } else {
            finish();

        }

    }


    /**
     * Rebuilds the page row from the database. Each page gets a frame tagged with its Pagine and
     * registered as drop target, holding a button tagged the same way that switches page on click
     * and starts a drag on long-press. After the loop clickPage loads the chosen page, or clears
     * the grid when the database holds no pages.
     */
    public final void populatePages() {

        pagesContainer.removeAllViews();
        DbManager db = new DbManager();
        AbstractCollection<Pagine> listPagine = db.getPagine();

        db.close();

        for (final Pagine p : listPagine) {

            FrameLayout frame = (FrameLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.flat_pag, null);
            // The placeholder stays hidden until selectPageButton shows it on the selected page.
            frame.findViewById(R.id.flat_pag_segnaposto).setVisibility(View.INVISIBLE);

            final Button button = (Button) frame.findViewById(R.id.flat_pag_button);
            button.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.customLigthGrey));

            button.setText(p.Alias);
            // Every page frame gets a fixed 120 by 60 pixel size.
            LinearLayout.LayoutParams layout_pag = new LinearLayout.LayoutParams(120, 60);
            frame.setLayoutParams(layout_pag);

            // The button's tag is read by its click handler; the frame's tag is the one onDrag
            // reads, because onLongClick drags the button's parent.
            button.setTag(p);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // Switching page with pending changes asks to save; YES saves first, NO drops
                    // the changes, and both then open the clicked page.
                    if (hasUnsavedChanges) {

                        AlertDialog alertDialog = new AlertDialog.Builder(CassaEditorActivity.this).create();
                        alertDialog.setTitle(R.string.Attenzione);
                        alertDialog.setMessage(getString(R.string.Salva_Pagina));

                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.SI), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                saveArticoliPagina();

                                deselectPageButton(CassaEditorActivity.this, selectedPageButton);

                                selectedPageButton = (Button) view;
                                selectPageButton((Button) view);
                                clickPage((Pagine) view.getTag(), false);
                                ((HorizontalScrollView) findViewById(R.id.activity_editor_textPathL)).setVisibility(View.GONE);
                                // A top-level page starts a new breadcrumb: the path bar is
                                // hidden, the text set to the page alias and pathStack emptied.
                                pathText = (new StringBuilder("")).append(((Pagine) view.getTag()).Alias).toString();
                                pathStack.clear();
                            }
                        }); // end OnClick

                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                deselectPageButton(CassaEditorActivity.this, selectedPageButton);
                                selectedPageButton = (Button) view;
                                selectPageButton((Button) view);
                                clickPage((Pagine) view.getTag(), false);
                                ((HorizontalScrollView) findViewById(R.id.activity_editor_textPathL)).setVisibility(View.GONE);
                                pathText = (new StringBuilder("")).append(((Pagine) view.getTag()).Alias).toString();
                                pathStack.clear();
                            }
                        });

                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                hasUnsavedChanges = true;
                            }
                        });
                        alertDialog.show();

                        // Cleared when the dialog opens, whichever answer follows; dismissing it sets it again.
                        hasUnsavedChanges = false;

                    } else {

                        deselectPageButton(CassaEditorActivity.this, selectedPageButton);
                        selectedPageButton = (Button) view;
                        selectPageButton((Button) view);
                        clickPage((Pagine) view.getTag(), false);
                        ((HorizontalScrollView) findViewById(R.id.activity_editor_textPathL)).setVisibility(View.GONE);
                        pathText = (new StringBuilder("")).append(((Pagine) view.getTag()).Alias).toString();
                        pathStack.clear();
                    }
                }
            });
            // onLongClick drags this button's parent frame, not the button itself.
            button.setOnLongClickListener(this);
            frame.setTag(p);
            // Frames accept drops so pages can be reordered by dragging one onto another.
            frame.setOnDragListener(this);
            pagesContainer.addView(frame);




            /*
                Seleziono la prima pagina se nessuna è selezionata,
                altrimenti quella corrente
             */
            if (StaticState.CUR_PAGE == null) {
                // With no current page, the first page of the loop becomes current and selected.
                StaticState.CUR_PAGE = p;
                selectPageButton(button);
                selectedPageButton = button;
            } else {
                // Pages are matched by ID because the rebuilt row holds newly loaded Pagine
                // objects; CUR_PAGE is swapped for the fresh one.
                if (StaticState.CUR_PAGE.ID_Pagina == p.ID_Pagina) {
                    StaticState.CUR_PAGE = p;
                    selectPageButton(button);
                    selectedPageButton = button;
                }
            }

        }

        // Loads the chosen page's entries; if no page was found, CUR_PAGE is null here and the
        // grid is emptied.
        clickPage(StaticState.CUR_PAGE, false);

    }


    /**
     * Hides the placeholder beside the button in its parent frame and sets white text; a null
     * button does nothing. Being static, it takes the activity only to reach the colour resources.
     */
    public static void deselectPageButton(CassaEditorActivity activity, Button button) {
        if (button != null) {
            ((View) button.getParent()).findViewById(R.id.flat_pag_segnaposto).setVisibility(View.INVISIBLE);
            button.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.white));
        }
    }

    /**
     * Reverse of deselectPageButton: shows the placeholder and sets black text; null does nothing.
     */
    public final void selectPageButton(Button button) {

        if (button != null) {
            ((View) button.getParent()).findViewById(R.id.flat_pag_segnaposto).setVisibility(View.VISIBLE);
            button.setTextColor(getApplicationContext().getResources().getColor(R.color.black));

        }
    }

    public static CassaEditorActivity getThisActivity() {
        return thisActivity;
    }

    /**
     * Same prompt as exitView but with no cancel listener, so dismissing the dialog leaves the
     * flag false and the next back press finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges) {

            AlertDialog alertDialog = new AlertDialog.Builder(CassaEditorActivity.this).create();
            alertDialog.setTitle(R.string.Attenzione);
            alertDialog.setMessage(getString(R.string.Salva_Pagina));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.SI), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveArticoliPagina();
                    finish();
                }
            }); // end OnClick

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    finish();
                }
            });


            alertDialog.show();
            hasUnsavedChanges = false;
        } else
            finish();

    }


    /**
     * Wires the views in a fixed order: the entry list and grid adapter exist before populatePages
     * runs, because its clickPage call fills and notifies them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cassa_layout_new);
        this.thisActivity = this;
        disabilita_automatismi = true;

        pagesContainer = (LinearLayout) findViewById(R.id.scrollPagineEditor);
        pluGrid = (GridView) findViewById(R.id.viewPluEditor);
        deleteZone = findViewById(R.id.zona_cancella_PluEditor);
        pathScroll = (HorizontalScrollView) findViewById(R.id.scrollPagineEditorScroll);
        // The delete zone gets the same drag handler as the page frames.
        deleteZone.setOnDragListener(this);
        articoli = new LinkedList<Articoli>();
        // Tapping a grid entry opens a menu: one item for articles, three for sub-page entries,
        // with the choice passed to EditorMenuClickListener together with the tapped entry; a
        // sub-page entry whose ID is below 1 only shows a toast.
        pluAdapter = new PluAdapter(this, articoli, new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                Articoli arPu = (Articoli) view.getTag();

                if (arPu.isComepagina() && arPu.ID_Cassa_Articoli < 1) {

                    Custom_Toast.makeText(getApplicationContext(), R.string.Prima_salvare_la_pagina, 2000).show();


                } else {
                    String items[] = new String[]{
                            getResources().getString(R.string.Cambia_Grafica)
                    };
                    if (arPu.isComepagina()) {
                        items = new String[]{getResources().getString(R.string.Cambia_Grafica), getResources().getString(R.string.Apri_sotto_pagina),
                                getResources().getString(R.string.modifica_titolo_spagina)
                        };
                    }

                    ArrayAdapter<String> adapterMenu = new ArrayAdapter<String>(CassaEditorActivity.this, android.R.layout.select_dialog_item, items);

                    AlertDialog.Builder builder = new AlertDialog.Builder(CassaEditorActivity.this);

                    builder.setTitle(R.string.Select_Action);
                    builder.setAdapter(adapterMenu, new EditorMenuClickListener(CassaEditorActivity.this, arPu));

                    final AlertDialog dialogMenu = builder.create();

                    dialogMenu.show();

                }

            }
        }, this, this.getResources());
        pluGrid.setAdapter(pluAdapter);

        listView = (ListView) findViewById(R.id.listview_editor);
        DbManager db = new DbManager();

        archivi = new ArrayList();
        //sezione spinner per reparti
        Spinner dynamicSpinner = (Spinner) findViewById(R.id.editor_articoli_Categoria);
        // An empty category with ID 0 is put first in the spinner list, before the reparti loaded
        // from the database.
        Reparti cat_vuota = new Reparti();
        cat_vuota.ID_Reparti = 0;
        cat_vuota.Descrizione = "";
        categories.add(cat_vuota);
        List<Reparti> col = db.getArchivioReparti(false, false);

        for (ArchiviBase rep : col) {
            // Reparti marked Deleted are left out of the spinner.
            if (!rep.Deleted) {
                categories.add((Reparti) rep);
            }
        }

        // Application of the Array to the Spinner

        ArchiviKeyValueAdapter spinnerArrayAdapter = new ArchiviKeyValueAdapter(this, android.R.layout.simple_spinner_dropdown_item, categories, 1);
        dynamicSpinner.setAdapter(spinnerArrayAdapter);

        //fine sezione gestione spinner reparti
        dynamicSpinner.setOnItemSelectedListener(new CategorySelectedListener(this));
        // The database handle is only needed for the reparti, so it is closed before the filter
        // list is built.
        db.close();

        // The filter list starts from the empty archivi list.
        ArchiviAdapterNew adapter = new ArchiviAdapterNew(this, (List) archivi, R.layout.row_editplu, new ArchiviValueFilterAdapterNew());

        listView.setAdapter(adapter);
        final EditText inputDescr = (EditText) findViewById(R.id.editor_articoli_Descrizione);
        descriptionField = inputDescr;
        autoFilterAdapterNew(inputDescr);
        pluGrid.setOnLongClickListener(new GridLongClickListener());
        //carico le pagine

        StaticState.CUR_PAGE = null;
        // CUR_PAGE was cleared just above, so the first page loaded becomes current.
        populatePages();

        //PATH

        pathStack = new ArrayList();
        // Tapping the path text goes up one level: it reopens the last page in pathStack, cuts
        // pathText at the last " > ", pops the stack and hides the bar once the stack is empty.
        // This needs at least one page in pathStack and one separator in pathText, otherwise get
        // or substring throws.
        TextView editorPath=(TextView) findViewById(R.id.activity_editor_textPath);
        editorPath.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (hasUnsavedChanges) {
                    AlertDialog alertDialog = new AlertDialog.Builder(CassaEditorActivity.getThisActivity()).create();
                    alertDialog.setTitle(R.string.Attenzione);
                    alertDialog.setMessage(getString(R.string.Salva_Pagina));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.SI), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            saveArticoliPagina();
                            clickPage(pathStack.get(pathStack.size() - 1), false);
                            pathText = pathText.substring(0, pathText.lastIndexOf(" > "));
                            ((TextView) findViewById(R.id.activity_editor_textPath)).setText(pathText);
                            pathStack.remove(pathStack.size() - 1);
                            if (pathStack.size() == 0) {
                                ((HorizontalScrollView) findViewById(R.id.activity_editor_textPathL)).setVisibility(View.GONE);
                            }
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            clickPage(pathStack.get(pathStack.size() - 1), false);
                            pathText = pathText.substring(0, pathText.lastIndexOf(" > "));
                            ((TextView) findViewById(R.id.activity_editor_textPath)).setText(pathText);
                            pathStack.remove(pathStack.size() - 1);
                            if (pathStack.size() == 0) {
                                ((HorizontalScrollView) findViewById(R.id.activity_editor_textPathL)).setVisibility(View.GONE);
                            }
                        }
                    });
                    alertDialog.show();
                    // As in the other prompts, the flag is cleared when the dialog opens; no
                    // cancel listener is set here.
                    hasUnsavedChanges = false;



                } else {
                    clickPage(pathStack.get(pathStack.size() - 1), false);
                    pathText = pathText.substring(0, pathText.lastIndexOf(" > "));
                    ((TextView) findViewById(R.id.activity_editor_textPath)).setText(pathText);
                    pathStack.remove(pathStack.size() - 1);
                    if (pathStack.size() == 0) {
                        ((HorizontalScrollView) findViewById(R.id.activity_editor_textPathL)).setVisibility(View.GONE);
                    }
                }

            }
        });



    }

    /**
     * Returning false leaves every touch event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Drags the long-pressed view's parent and passes it as local state, which onDrag reads back
     * as the dropped view; the ClipData is empty because nothing else is carried.
     */
    @Override
    public boolean onLongClick(View v) {

        View listArticoloButtonContainer = (View) v.getParent();
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder dsb = new View.DragShadowBuilder(listArticoloButtonContainer);
        listArticoloButtonContainer.startDrag(data, dsb, listArticoloButtonContainer, 0);

        return true;
    }

    /**
     * Acts only on ACTION_DROP; returning true for every event, including ACTION_DRAG_STARTED,
     * keeps the view receiving the drag.
     */
    @Override
    public boolean onDrag(View target, DragEvent event) {

        final int action = event.getAction();

        if (action == DragEvent.ACTION_DROP) {
            final View dropped = (View) event.getLocalState();
            // Dropping on the delete zone removes an article entry from the list (saved later) or,
            // after confirmation, deletes a page from the database at once.
            if (deleteZone == target) {
                if (dropped.getTag() == null) {
                    return true;
                }

                // Exact class comparison, so a tag of a subclass matches neither branch.
                if (dropped.getTag().getClass() == Articoli.class) {
                    // The dragged tag must be an element of articoli, since indexOf returning -1
                    // would make remove throw.
                    int pos_source = articoli.indexOf(dropped.getTag());

                    articoli.remove(pos_source);
                    hasUnsavedChanges = true;
                    pluAdapter.notifyDataSetChanged();
                } else if (dropped.getTag().getClass() == Pagine.class) {

                    AlertDialog alertDialog = new AlertDialog.Builder(CassaEditorActivity.this).create();
                    alertDialog.setTitle(R.string.Attenzione);
                    alertDialog.setMessage(getString(R.string.Sei_sicuro_di_voler_elimare_questa_pagina_));

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.SI), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DbManager db = new DbManager();
                            // The page is deleted immediately; afterwards the first remaining
                            // button becomes selected, or the grid is emptied when none is left.
                            db.deletePageLaut(((Pagine) dropped.getTag()).ID_Pagina);
                            db.close();
                            pagesContainer.removeView(dropped);
                            pagesContainer.invalidate();
                            deselectPageButton(CassaEditorActivity.this, selectedPageButton);

                            if (pagesContainer.getChildAt(0) != null) {
                                Button b = (Button) ((FrameLayout) pagesContainer.getChildAt(0)).findViewById(R.id.flat_pag_button);
                                selectedPageButton = b;
                                selectPageButton(b);
                                clickPage((Pagine) b.getTag(), false);
                                pathScroll.fullScroll(View.FOCUS_LEFT);
                            } else {
                                clickPage(null, false);
                            }
                        }
                    }); // end OnClick

                    // The NO button only closes the dialog; the page stays.
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new DeletePageCancelListener());
                    alertDialog.show();


                }


            } else {
                if (dropped.getTag() == null) {
                    return true;
                }
                // Moves an entry by removing it and inserting it at the target's old index. With
                // [A,B,C,D], A onto C gives indexes 0 and 2, then [B,C,D] and [B,C,A,D], so A
                // lands after C; D onto B gives 3 and 1, then [A,B,C] and [A,D,B,C], so D lands
                // before B.
                if (dropped.getTag().getClass() == Articoli.class && target.getTag() instanceof Articoli) {
                    Articoli artSource = (Articoli) dropped.getTag();
                    Articoli artTarget = (Articoli) target.getTag();

                    int pos_source = articoli.indexOf(artSource);
                    int pos_target = articoli.indexOf(artTarget);
                    articoli.remove(pos_source);
                    articoli.add(pos_target, artSource);
                    hasUnsavedChanges = true;
                    pluAdapter.notifyDataSetChanged();
                } else if (dropped.getTag().getClass() == Pagine.class) {

                    // Pages are moved the same way among the frames, using the target frame's
                    // index taken before the removal.
                    int pos_target = pagesContainer.indexOfChild(target);
                    pagesContainer.removeView(dropped);
                    pagesContainer.addView(dropped, pos_target);
                    pagesContainer.invalidate();

                    // The frame order after the move, read from each frame's tag, is written to
                    // the database at once as the new page order.
                    LinkedList<Pagine> pag_reodered = new LinkedList<Pagine>();
                    for (int i = 0; i < pagesContainer.getChildCount(); i++) {
                        pag_reodered.add((Pagine) pagesContainer.getChildAt(i).getTag());
                    }

                    DbManager db = new DbManager();
                    db.updatePosizionePagina(pag_reodered);
                    db.close();
                }

            }
        }

        return true;
    }

    /**
     * The save button: it clears the flag even when saveArticoliPagina wrote nothing because there
     * was no page or no entry.
     */
    public void salvaPagina(View v) {
        saveArticoliPagina();
        hasUnsavedChanges = false;

    }

    /**
     * This and the next three overrides are base-class hooks the editor leaves empty.
     */
    @Override
    public void clickSalva(View v) {
        //Do nothing
    }

    @Override
    public void onItemSelected(Object ar) {
        //Do nothing
    }

    @Override
    public void clickSwitchDeleted(View view) {
        //Do nothing
    }

    @Override
    public void onItemDeleteRequest(long id) {
        //Do nothing
    }
}

/*
 * Edits which articles appear on each sales page, in what order, and manages the pages and sub
 * pages themselves. Stored pages become tabs built by reloadPages. Tapping a tab runs clickPage,
 * which sets the shared StaticState.CUR_PAGE, loads that page's articles into articoliList and
 * sizes the grid. Adding, pasting and dragging articles change only articoliList and set dirty
 * until saveArticoliOrder writes the positions, so the navigation handlers first offer to save
 * while dirty is set. Sub page levels are kept in pagePath and pathHtml and unwound by
 * popPagePath. Leaving a top-level page opens the page-order dialog, whose confirm finishes the
 * activity.
 */
package com.custom.posa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.CustomDialogs.OnClickButtonInputPopup;
import com.custom.posa.CustomDialogs.OnClickButtonPopup;
import com.custom.posa.Database.DbManager;
import com.custom.posa.DragNDrop.DragNDropListViewReorder;
import com.custom.posa.DragNDrop.DropListener;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Reparti;

import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ArchiveSelectionListener;
import unnamed.GridLongClickListener;
import unnamed.HideKeyboardCancelListener;
import unnamed.KeyboardHelper;

public class CassaEditorActivityEditA5 extends ArchiviBaseActivity implements OnTouchListener,
        OnLongClickListener {

    /**
     * Set by clickPage to the raw pageLayout code, not to the column count it passes to
     * setNumColumns. It is static, so it can be read without an instance.
     */
    static public int numberOfGridViewCol;

    /**
     * Assigned in onCreate, so it refers to the most recently created instance. getThisActivity
     * returns it, and the non-A5 prompts of the path label and exitView build their dialogs on it.
     */
    public static CassaEditorActivityEditA5 thisActivity;

    /**
     * Tab strip filled by reloadPages. Each child is a wrapper tagged with its Pagine.
     * resetButtonStyles, the page drop handler and newPage all read it by child index.
     */
    public LinearLayout pageContainer = null;
    public GridView pluGrid = null;
    /**
     * Backing list of the grid. Its order is the order saveArticoliOrder writes, and clickPage
     * replaces its contents in place so pluAdapter keeps working on the same list.
     */
    public LinkedList<Articoli> articoliList = null;
    public PluAdapterEdit pluAdapter = null;
    /**
     * Raised when articoliList holds changes that are not stored. It is cleared by
     * saveArticoliOrder after a write, by salvaPagina, and by the navigation handlers as soon as
     * they show their save prompt.
     */
    public boolean dirty = false;
    /**
     * The view last passed to addArticolo. It stays painted blue until the next call paints it
     * transparent.
     */
    public View selectedView = null;
    /**
     * Spinner entries: first a Reparti with ID 0 labelled Tutti, then every stored department not
     * flagged Deleted.
     */
    public ArrayList<Reparti> categories = new ArrayList<Reparti>();
    /**
     * True while CUR_PAGE has a nonzero fk_Sotto_Articolo. clickPage sets it, and navigateBack
     * reads it to choose between going up one level and opening the page-order dialog.
     */
    public boolean inSubPage = false;
    /**
     * Last text confirmed in searchPLU. The non-A5 search dialog starts from it.
     */
    public String searchText = "";

    public EditText searchField;
    /**
     * Stack of the pages above the current sub page. popPagePath removes and returns its last
     * entry, and clickPage clears it whenever a top-level page opens.
     */
    public ArrayList<Pagine> pagePath;
    /**
     * Breadcrumb markup shown in the path label. clickPage resets it to the grey alias of a
     * top-level page, and popPagePath trims its last segment.
     */
    public String pathHtml;
    /**
     * Tab button currently highlighted. The tab click handlers reset every tab's style, then store
     * and highlight the tapped button.
     */
    public Button selectedButton = null;
    /**
     * Layout code read from the database for a top-level page, which clickPage turns into a grid
     * column count. Sub pages keep the value of the last top-level page shown.
     */
    public int pageLayout = 0;
    /**
     * Positions of the page's articles read just before the A-Z sort was applied. A non-null value
     * means the sort is on, and the next toggleAzSort writes these positions back.
     */
    public LinkedList azBackup;
    /**
     * One instance serves every drag in the page-order list, so it holds the saved background of
     * only one item at a time.
     */
    public DragColorListener dragListener = new DragColorListener();
    // for draggable list
    public DropListener dropListener = new DropListener() {

        @Override
        public void onDrop(int from, int to) {
            // The adapter moves the item first. A fresh ReorderPageAdapter is then built from
            // reorderPages and set on the list so it redraws in the new order. The confirm button
            // in managePageOrder writes reorderPages as it stands at that moment.
            reorderAdapter.onDrop(from, to);
            reorderAdapter = new ReorderPageAdapter(context, reorderPages);
            reorderList.setAdapter(reorderAdapter);

        }
    };
    /**
     * Article waiting to be pasted; the paste menu does nothing while this is null. The object
     * itself is handed to addArticolo, which rewrites its page fields.
     */
    public ArticoliClipboard clipboard = null;
    /**
     * List inside the dialog built by managePageOrder. It is cast to DragNDropListViewReorder, so
     * the dialog layout must supply that view type under R.id.listView1.
     */
    public ListView reorderList;
    public ReorderPageAdapter reorderAdapter;

    /**
     * Application context taken in onCreate. It is used to build every ReorderPageAdapter.
     */
    public Context context;
    /**
     * Pages shown in the page-order dialog, which are all stored pages except the first. The
     * confirm button writes them back.
     */
    public LinkedList<Pagine> reorderPages;

    /**
     * Builds the editor. It picks the layout, makes sure CUR_PAGE is set, and wires the grid
     * adapter with its tap and drop handlers. It then fills the archive list and the department
     * spinner, builds the tabs through reloadPages, and hooks up the path label, the sort, add-all
     * and paste controls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any view is built, so getThisActivity returns this instance from here
        // on.
        thisActivity = this;

        context = getApplicationContext();

        // A5 displays get their own layout; otherwise the left-handed setting chooses between two
        // layouts. Every one of them must provide the ids looked up below.
        if(StaticState.isA5Display())
            setContentView(R.layout.a5_activity_cassa_layout_edit_new_blue2);
        else {
            if (StaticState.Impostazioni.LayoutMancino)
                setContentView(R.layout.activity_cassa_layout_edit_new_manc_blue2);
            else
                setContentView(R.layout.activity_cassa_layout_edit_new_blue2);
        }

        // The three position rows are made non-clickable, and setClickable also reaches every
        // child inside them. lay_editCassa2 and the back button are kept clickable.
        setClickable((RelativeLayout) findViewById(R.id.edit_plu_position_r1), false);
        setClickable((RelativeLayout) findViewById(R.id.edit_plu_position_r2), false);
        setClickable((RelativeLayout) findViewById(R.id.edit_plu_position_r3), false);

        setClickable((LinearLayout) findViewById(R.id.lay_editCassa2), true);
        ((Button) findViewById(R.id.back_btn_click)).setClickable(true);

        // With no current page, or one whose id is zero or negative, the first stored page becomes
        // current. getPagine must return at least one page here, because get(0) is called on its
        // result.
        if (StaticState.CUR_PAGE == null || StaticState.CUR_PAGE.ID_Pagina <= 0) {
            DbManager db = new DbManager();
            // Taken straight from the list, so a sub page is never chosen here: a stored page is a
            // top-level one unless the loaded object says otherwise.
            StaticState.CUR_PAGE = db.getPagine().get(0);
            db.close();
        }

        pluGrid = (GridView) findViewById(R.id.viewPluEditorEdit);
        articoliList = new LinkedList<Articoli>();

        // pass callback methods to adapter with callbacks
        pluAdapter = new PluAdapterEdit(this, articoliList, new OnClickListener() {

            // Tap on a grid item, whose tag is its Articoli. A sub page entry that has not been
            // saved yet only gets a toast; any other item opens a tools menu titled with its id
            // and department.
            @Override
            public void onClick(View v) {
                Articoli popArticolo = (Articoli) v.getTag();

                // newSubPage creates sub page entries with ID_Cassa_Articoli 0, and they keep that
                // value until the page is saved. So the tools menu only opens for sub pages that
                // have been saved.
                if (popArticolo.isComepagina() && popArticolo.ID_Cassa_Articoli < 1) {
                    int duration = 2000;
                    Custom_Toast.makeText(CassaEditorActivityEditA5.this, R.string.Prima_salvare_la_pagina, duration).show();
                } else {
                    String menu_opt = getResources().getString(R.string.Cambia_Grafica);
                    // Sub page entries get six actions and plain articles get four.
                    // ArticlePageMenuListener receives only the chosen index, so each array's
                    // order is what that listener must match.
                    final String[] options = popArticolo.isComepagina() ? new String[]{
                            getResources().getString(R.string.Cambia_Grafica),
                            getResources().getString(R.string.modifica_titolo_spagina),
                            getResources().getString(R.string.copia),
                            getResources().getString(R.string.popover_tavoli_sposta),
                            getResources().getString(R.string.Apri_sotto_pagina),
                            getResources().getString(R.string.rimuovi_sottopag),} : new String[]{
                            getResources().getString(R.string.Cambia_Grafica),
                            getResources().getString(R.string.rimuovi_art),
                            getResources().getString(R.string.copia),
                            getResources().getString(R.string.popover_tavoli_sposta),};

                    // select_dialog_item is the platform row layout for a list of choices inside
                    // an AlertDialog.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(CassaEditorActivityEditA5.this,
                            android.R.layout.select_dialog_item, options);

                    AlertDialog.Builder builder = new AlertDialog.Builder(CassaEditorActivityEditA5.this);
                    String title = getResources().getString(R.string.strumenti);
                    // If building the detailed title throws, for example because reparto_data is
                    // missing, the plain tools title is used instead.
                    try {
                        title = getResources().getString(R.string.strumenti) + " - "
                                + getResources().getString(R.string.gestione_iva_id) + " "
                                + getResources().getString(R.string.mono1_txt2_lbl).toLowerCase() + " "
                                + popArticolo.ID_Articoli + "\n"
                                + getResources().getString(R.string.Reparto) + ": "
                                + popArticolo.reparto_data.Descrizione;
                    } catch (Exception e) {
                        title = getResources().getString(R.string.strumenti);
                    }
                    builder.setTitle(title);
                    // The menu listener gets the article and the tapped grid view, so the chosen
                    // action can work on both.
                    builder.setAdapter(adapter, new ArticlePageMenuListener(CassaEditorActivityEditA5.this, popArticolo, v));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }, this, this.getResources(), new OnDragListener() {

            // Drop handler for grid items. Returning true on ACTION_DRAG_STARTED is what lets the
            // view receive the later ACTION_DROP.
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        return true;
                    case DragEvent.ACTION_DROP:

                        // The local state is the view handed to startDrag in onLongClick. The tag
                        // on that view's parent tells whether an article or a page tab is being
                        // moved. If the parent has no tag, the drop is ignored.
                        View dragSource = (View) event.getLocalState();
                        View view = (View) dragSource.getParent();
                        if (view.getTag() == null)
                            return true;
                        if (view.getTag().getClass() == Articoli.class) {
                            Articoli art = (Articoli) view.getTag();
                            Articoli targetArt = (Articoli) v.getTag();
                            // Both indexes are taken before the removal. Dropping A onto C in
                            // [A,B,C,D] gives start 0 and end 2, and the result is [B,C,A,D].
                            // Dropping D onto B gives start 3 and end 1, and the result is
                            // [A,D,B,C].
                            int startPosition = articoliList.indexOf(art);
                            int endPosition = articoliList.indexOf(targetArt);
                            articoliList.remove(startPosition);
                            articoliList.add(endPosition, art);

                            // The new order exists only in memory until saveArticoliOrder runs,
                            // unlike the page order written just below.
                            dirty = true;
                            pluAdapter.notifyDataSetChanged();
                        } else if (view.getTag().getClass() == Pagine.class) {
                            // Page tabs are reordered in the container first. Every child's tag is
                            // then read back so the stored positions follow the new on-screen
                            // order, and this is written at once.
                            // Index of the target tab, read before the dragged tab is removed.
                            int pos = pageContainer.indexOfChild(v);
                            pageContainer.removeView(view);
                            pageContainer.addView(view, pos);
                            pageContainer.invalidate();
                            LinkedList<Pagine> pageList = new LinkedList<Pagine>();
                            for (int i = 0; i < pageContainer.getChildCount(); i++) {
                                pageList.add((Pagine) pageContainer.getChildAt(i).getTag());
                            }
                            // A separate DbManager is opened and closed for this one write, so no
                            // connection is held across drags.
                            DbManager db = new DbManager();
                            db.updatePosizionePagina(pageList);
                            db.close();
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        pluGrid.setAdapter(pluAdapter);

        archivi = new ArrayList<>();
        // listView and archivi are inherited. listView is static, so getAdapter and
        // SearchTextWatcher can reach this adapter without an instance.
        listView = (ListView) findViewById(R.id.listview_editor);
        searchField = new EditText(this);

        DbManager db = new DbManager();
        archivi = new ArrayList<ArchiviBase>();
        // The adapter wraps archivi itself. startRepartiAggiunta and the department popup change
        // the list by clearing and refilling archivi and then calling notifyDataSetChanged.
        ArchiviAdapterNewEdit adapter = new ArchiviAdapterNewEdit(this, (List) archivi, (StaticState.isA5Display()) ? R.layout.a5_row_editplu_red : R.layout.row_editplu_red, new ArchiviValueFilterAdapterNew());
        listView.setAdapter(adapter);

        // The spinner filters the archive list by department; ArchiveSelectionListener handles its
        // selections.
        Spinner cat_spin = (Spinner) findViewById(R.id.editor_articoli_Categoria);

        // The entry with ID 0 heads the spinner as the all-departments choice.
        // startRepartiAggiunta queries the same ID 0 and labels the header Tutti.
        Reparti cat = new Reparti();
        cat.ID_Reparti = 0;
        cat.Descrizione = getString(R.string.Tutti);

        categories.add(cat);

        // Fill data into the Spinner
        List<Reparti> listCat = db.getArchivioReparti(false,false);
        // The connection is closed before the loop, because the loop only works on the list
        // already read.
        db.close();
        for (ArchiviBase el : listCat) {
            // Departments flagged Deleted are kept out of the spinner.
            if(!el.Deleted) {
                categories.add((Reparti) el);
            }
        }

        ArchiviKeyValueAdapter adapterCat = new ArchiviKeyValueAdapter(this,
                R.layout.row_spinner_red, categories, 1);

        cat_spin.setAdapter(adapterCat);
        cat_spin.setOnItemSelectedListener(new ArchiveSelectionListener(this));

        pluGrid.setOnLongClickListener(new GridLongClickListener());
        // Builds the tabs, highlights the current page's tab and, through clickPage, loads
        // CUR_PAGE into the grid.
        reloadPages();


        Date journalDate = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = dateFormat.format(journalDate);
        // Starts empty, so a fresh editor opens with no sub page levels to go back through.
        pagePath = new ArrayList<Pagine>();

        TextView backLabel = (TextView) findViewById(R.id.activity_editor_textPath);

        // Tapping the path label goes up one level through popPagePath. With unsaved changes it
        // asks first: SI saves and NO discards, and both answers then go up.
        backLabel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dirty) {

                    // A5 uses the app's own two-button popup, which needs an explicit dismiss in
                    // each handler. The plain AlertDialog below closes itself when a button is
                    // pressed.
                    if (StaticState.isA5Display()){
                        CustomDialogs.createDialog2Bt(CassaEditorActivityEditA5.this,
                                getResources().getString(R.string.Attenzione),
                                getResources().getString(R.string.Salva_Pagina),
                                getResources().getString(R.string.SI),
                                getResources().getString(R.string.NO), new OnClickButtonPopup() {
                                    @Override
                                    public void onClickBtPopup(View v, Dialog popup) {
                                        saveArticoliOrder();
                                        clickPage(popPagePath(), false);
                                        popup.dismiss();
                                    }
                                }, new OnClickButtonPopup() {
                                    @Override
                                    public void onClickBtPopup(View v, Dialog popup) {
                                        clickPage(popPagePath(), false);
                                        popup.dismiss();
                                    }
                                });
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(thisActivity).create();
                        alertDialog.setTitle(R.string.Attenzione);
                        alertDialog.setMessage(getString(R.string.Salva_Pagina));
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.SI),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveArticoliOrder();
                                        clickPage(popPagePath(), false);
                                    }
                                });
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.NO),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        clickPage(popPagePath(), false);
                                    }
                                });
                        alertDialog.show();
                    }
                    // show does not block, so dirty is cleared as soon as the prompt appears,
                    // before either button is pressed.
                    dirty = false;
                } else {
                    clickPage(popPagePath(), false);
                }
            }
        });

        ((TextView) findViewById(R.id.textView4)).setOnClickListener(new OnClickListener() {

            // Toggles the A-Z order of the current page. reorderAZList offers to save first when
            // there are unsaved changes.
            @Override
            public void onClick(View v) {

                reorderAZList(null);
            }
        });
        ((TextView) findViewById(R.id.textView3)).setOnClickListener(new OnClickListener() {
            // Adds every article in the archive list that is not already on the page, matched by
            // getID, to the end of the grid. The nested loops compare each archive entry with each
            // page item.
            @Override
            public void onClick(View v) {
                ArrayList<Articoli> tempArch = new ArrayList<Articoli>();
                for (int i = 0; i < archivi.size(); i++) {
                    boolean check = true;
                    for (int j = 0; j < articoliList.size(); j++) {
                        if (archivi.get(i).getID() == articoliList.get(j).getID()) {
                            check = false;
                            break;
                        }
                    }
                    if (check) {
                        // The archive objects themselves are retargeted. In a sub page they point
                        // to the parent article and fk_Pagina is 0; on a top-level page they point
                        // to the page id and fk_Sotto_Articolo is 0.
                        if (inSubPage) {
                            ((Articoli) archivi.get(i)).fk_Pagina = 0;
                            ((Articoli) archivi.get(i)).fk_Sotto_Articolo = StaticState.CUR_PAGE.fk_Sotto_Articolo;
                        } else {
                            ((Articoli) archivi.get(i)).fk_Pagina = StaticState.CUR_PAGE.ID_Pagina;
                            ((Articoli) archivi.get(i)).fk_Sotto_Articolo = 0;
                        }
                        tempArch.add((Articoli) archivi.get(i));
                    }
                }

                // New items go after the existing ones and stay unsaved until saveArticoliOrder
                // runs. dirty is set even when nothing was new.
                articoliList.addAll(tempArch);
                dirty = true;
                pluAdapter.notifyDataSetChanged();

            }
        });
        ((RelativeLayout) findViewById(R.id.viewPluEditorEditPaste)).setOnLongClickListener(new OnLongClickListener() {

            // Long press on the paste area offers a single paste action. Returning false leaves
            // the long click unconsumed.
            @Override
            public boolean onLongClick(View v) {
                String menu_opt = getResources().getString(R.string.paste);
                String[] options = new String[]{
                        menu_opt,};

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(CassaEditorActivityEditA5.this,
                        android.R.layout.select_dialog_item, options);

                AlertDialog.Builder builder = new AlertDialog.Builder(CassaEditorActivityEditA5.this);
                builder.setTitle(R.string.strumenti);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the only option. addArticolo reads its article from a view
                        // tag, so the clipboard article is set on a throwaway view. addArticolo
                        // modifies that same object, and a second paste of it is skipped as a
                        // duplicate while the first copy is still on the page.
                        if (which == 0 && clipboard != null) {
                            View dummy = new View(CassaEditorActivityEditA5.this);
                            dummy.setTag(clipboard.articoli);
                            addArticolo(dummy);
                        }

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                return false;
            }
        });
    }

    /**
     * Writes the current order of articoliList as the stored positions of the current page. With
     * no current page or an empty list it only shows a toast and leaves dirty unchanged. dirty is
     * cleared only after a write.
     */
    public final void saveArticoliOrder() {
        if (StaticState.CUR_PAGE == null) {
            int duration = 2000;
            Custom_Toast.makeText(this, R.string.Prima_devi_creare_la_pagina, duration).show();
        } else {
            if (articoliList == null || articoliList.size() < 1) {
                int duration = 2000;
                Custom_Toast.makeText(this, R.string.Errore_in_salvataggio_Nessun_articolo_nella_pagina, duration).show();
            } else {
                DbManager db = new DbManager();

                // The list order is the whole input: whatever order dragging or adding produced is
                // what gets stored.
                db.updatePosizioneArticoliPagina(articoliList);
                db.close();
                dirty = false;
                int duration = 2000;
                Custom_Toast.makeText(this, R.string.Salvataggio_eseguito, duration).show();
            }

        }
    }

    /**
     * Returns the instance assigned in onCreate, or null before any onCreate has run.
     */
    public static CassaEditorActivityEditA5 getThisActivity() {
        return thisActivity;
    }

    /**
     * Sets clickability on v and, recursively, on every descendant when v is a ViewGroup. A null
     * view is ignored.
     */
    public void setClickable(View v, boolean status) {
        if (v != null) {
            v.setClickable(status);
            if (v instanceof ViewGroup) {
                ViewGroup cont = (ViewGroup) v;
                for (int i = 0; i < cont.getChildCount(); i++) {
                    View cur = cont.getChildAt(i);
                    setClickable(cur, status);
                }
            }
        }
    }

    /**
     * Leaves the current level through navigateBack, asking first when there are unsaved changes.
     * Both answers navigate, and only SI saves. As in the other prompts, dirty is cleared when the
     * prompt is shown.
     */
    public void exitView(View v) {
        if (dirty) {
            if (StaticState.isA5Display()){
                CustomDialogs.createDialog2Bt(CassaEditorActivityEditA5.this,
                        getResources().getString(R.string.Attenzione),
                        getResources().getString(R.string.Salva_Pagina),
                        getResources().getString(R.string.SI),
                        getResources().getString(R.string.NO), new OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog popup) {
                                saveArticoliOrder();
                                navigateBack();
                                popup.dismiss();
                            }
                        }, new OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog popup) {
                                navigateBack();
                                popup.dismiss();
                            }
                        });
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(thisActivity).create();
                alertDialog.setTitle(R.string.Attenzione);
                alertDialog.setMessage(getString(R.string.Salva_Pagina));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.SI),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                saveArticoliOrder();
                                navigateBack();
                            }
                        });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.NO),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                navigateBack();
                            }
                        });
                alertDialog.show();
            }
            dirty = false;
        } else
            navigateBack();
    }

    /**
     * Does not consume touches, so the touched view still handles them itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * From a top-level page this opens the page-order dialog, whose confirm finishes the activity.
     * From a sub page it goes up one level.
     */
    public final void navigateBack() {
        if (!inSubPage) {
            managePageOrder();
        } else {
            clickPage(popPagePath(), false);
        }
    }

    /**
     * Switches the current page between its stored order and A-Z order. On the first call the
     * current positions are read into azBackup before updatePositionAZPage rewrites them. On the
     * second call azBackup is written back and set to null. Either way the page is reloaded from
     * the database.
     */
    public final void toggleAzSort() {

        // Raised first, and clickPage does not clear it, so the page counts as unsaved after
        // either toggle.
        dirty = true;
        if (azBackup == null) {
            DbManager db = new DbManager();
            azBackup = db.getArticoli(StaticState.CUR_PAGE.ID_Pagina, StaticState.CUR_PAGE.fk_Sotto_Articolo, null, false, true,
                    0);

            db.updatePositionAZPage(StaticState.CUR_PAGE.ID_Pagina, StaticState.CUR_PAGE.fk_Sotto_Articolo);
            db.close();
            clickPage(StaticState.CUR_PAGE, false);
        } else {
            DbManager db = new DbManager();
            db.updatePositionAZPageReal(azBackup);
            db.close();
            azBackup = null;
            clickPage(StaticState.CUR_PAGE, false);

        }
    }

    /**
     * Scrolls the grid to its last item. The call is posted so it runs after the adapter change
     * just made has been applied. With fewer than two items nothing is done.
     */
    public final void scrollToLastArticolo() {
        if (pluAdapter != null && pluAdapter.getCount() - 1 > 0) {
            pluGrid.post(new Runnable() {
                @Override
                public void run() {
                    // Select the last row so it will scroll into view...
                    pluGrid.setSelection(pluAdapter.getCount() - 1);
                }
            });
        }
    }


    /**
     * Shows a dialog with one button per stored page. A button switches the current page the same
     * way a tab in the strip does. The current page's button is highlighted, and the first page
     * becomes current when none is set.
     */
    public void createPopupReparti(View cur) {

        final Dialog global = new Dialog(this);
        global.requestWindowFeature(Window.FEATURE_NO_TITLE);
        global.setContentView(R.layout.a5_popup_dept);

        LinearLayout layout = (LinearLayout) global.findViewById(R.id.scrollPagine);
        layout.removeAllViews();

        DbManager db = new DbManager();
        // The connection stays open for the whole loop and is closed only after every button is
        // built.
        AbstractCollection<Pagine> listPagine = db.getPagine();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float dpWidth = outMetrics.density;

        int width = (int) (getResources().getDimension(R.dimen.btnTastierinoPaginePLU_width) * dpWidth);
        int heigth = (int) getResources().getDimension(R.dimen.btnTastierinoPaginePLU_height);

        for (Iterator<Pagine> pagineClass = listPagine.iterator(); pagineClass.hasNext(); ) {

            Pagine pag = pagineClass.next();
            RelativeLayout flatPagerWrapper = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(
                    R.layout.a5_flat_pag_inv, null);

            // In this popup the marker view is GONE, so it takes no space next to the button.
            flatPagerWrapper.findViewById(R.id.flat_pag_segnaposto).setVisibility(View.GONE);

            Button pagBtn = (Button) flatPagerWrapper.findViewById(R.id.flat_pag_button);
            pagBtn.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
            pagBtn.setTextColor(getApplicationContext().getResources().getColor(R.color.customCiano));

            pagBtn.setText("#" + pag.Alias);

            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.setTextSize(pagBtn.getTextSize());
            textPaint.getTextBounds(pag.Alias, 0, pag.Alias.length(), bounds);
            int tempWidth = (int) Math.ceil(bounds.width());
            // Width grows in whole steps of the base width. Text 250 px wide gives 250 / 100 = 2,
            // so the button is twice the base width. Text under 100 px keeps the base width. The
            // marker is widened to match.
            int orientation = tempWidth / 100;
            int tabWidth = width;
            if (orientation > 0) {
                tabWidth *= orientation;
                flatPagerWrapper.findViewById(R.id.flat_pag_segnaposto).getLayoutParams().width = tabWidth;
            }
            flatPagerWrapper.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, heigth));
            pagBtn.setTag(pag);
            // Same save prompt as the tab strip. Without unsaved changes the page opens at once
            // and the dialog closes.
            pagBtn.setOnClickListener(new OnClickListener() {

                public void onClick(final View v) {
                    if (dirty) {
                        if(StaticState.isA5Display()){
                            CustomDialogs.createDialog2Bt(CassaEditorActivityEditA5.this,
                                    getResources().getString(R.string.Attenzione),
                                    getResources().getString(R.string.Salva_Pagina),
                                    getResources().getString(R.string.SI),
                                    getResources().getString(R.string.NO), new OnClickButtonPopup() {
                                        @Override
                                        public void onClickBtPopup(View popupView, Dialog popup) {
                                            saveArticoliOrder();
                                            resetButtonStyles(CassaEditorActivityEditA5.this, selectedButton);
                                            selectedButton=(Button)v;
                                            highlightButton((Button)v);
                                            clickPage((Pagine) v.getTag(), false);
                                            popup.dismiss();
                                        }
                                    }, new OnClickButtonPopup() {
                                        @Override
                                        public void onClickBtPopup(View popupView, Dialog popup) {
                                            resetButtonStyles(CassaEditorActivityEditA5.this, selectedButton);
                                            selectedButton=(Button)v;
                                            highlightButton((Button)v);
                                            clickPage((Pagine) v.getTag(), false);
                                            popup.dismiss();
                                        }
                                    } );

                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(CassaEditorActivityEditA5.this).create();
                            alertDialog.setTitle(R.string.Attenzione);
                            alertDialog.setMessage(getString(R.string.Salva_Pagina));
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.SI),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveArticoliOrder();
                                            resetButtonStyles(CassaEditorActivityEditA5.this, selectedButton);
                                            selectedButton = (Button) v;
                                            highlightButton((Button) v);
                                            clickPage((Pagine) v.getTag(), false);
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.NO),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            resetButtonStyles(CassaEditorActivityEditA5.this, selectedButton);
                                            selectedButton = (Button) v;
                                            highlightButton((Button) v);
                                            clickPage((Pagine) v.getTag(), false);
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                        }
                        dirty = false;
                    } else {
                        resetButtonStyles(CassaEditorActivityEditA5.this, selectedButton);
                        selectedButton=(Button)v;
                        highlightButton((Button)v);
                        clickPage((Pagine) v.getTag(), false);
                        global.dismiss();
                    }

                }
            });

            // Long press renames the page through editPageTitle.
            pagBtn.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    editPageTitle(CassaEditorActivityEditA5.this, (Pagine) v.getTag());
                    return true;
                }
            });

            flatPagerWrapper.setTag(pag);

            layout.addView(flatPagerWrapper);
            // CUR_PAGE is kept pointing at a freshly read Pagine: the first page when none was
            // set, otherwise the page with the same ID_Pagina. That page's button is highlighted
            // and becomes selectedButton.
            if (StaticState.CUR_PAGE == null) {
                StaticState.CUR_PAGE = pag;
                highlightButton(pagBtn);
                selectedButton = pagBtn;
            } else {
                if (StaticState.CUR_PAGE.ID_Pagina == pag.ID_Pagina) {
                    StaticState.CUR_PAGE = pag;
                    highlightButton(pagBtn);
                    selectedButton = pagBtn;
                }
            }
            // Runs on every pass, so the grid is loaded once per page and ends up showing CUR_PAGE
            // as it stands after the last pass.
            clickPage(StaticState.CUR_PAGE, false);

        }


        db.close();

        global.show();

    }

    /**
     * Shows a department chooser for the archive list, with Tutti (ID 0) first and deleted
     * departments left out. Picking one reloads archivi with that department's articles and shows
     * its name on the manage_rep_btnew header.
     */
    public void createPopupRepartiAggiunta(View cur) {

        final Dialog global = new Dialog(this);
        global.requestWindowFeature(Window.FEATURE_NO_TITLE);
        global.setContentView(R.layout.a5_popup_dept);

        LinearLayout layout = (LinearLayout) global.findViewById(R.id.scrollPagine);
        layout.removeAllViews();

        Reparti tutti = new Reparti();
        tutti.ID_Reparti = 0;
        tutti.Descrizione = getString(R.string.Tutti);

        DbManager db = new DbManager();
        List<Reparti> listReparti = db.getArchivioReparti(false,false);
        // Inserted after the database read, so the Tutti entry is never looked up and always comes
        // first.
        listReparti.add(0, tutti);
        db.close();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float dpWidth = outMetrics.density;

        int widthBase = (int) (getResources().getDimension(R.dimen.btnTastierinoPaginePLU_width) * dpWidth);
        int heigth = (int) getResources().getDimension(R.dimen.btnTastierinoPaginePLU_height);

        for (Iterator<Reparti> pagineClass = listReparti.iterator(); pagineClass.hasNext(); ) {

            Reparti pag = pagineClass.next();
            if(!pag.Deleted) {
                RelativeLayout button = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.a5_flat_pag_inv, null);
                Button functional = (Button) button.findViewById(R.id.flat_pag_button);

                functional.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                functional.setTextColor(getApplicationContext().getResources().getColor(R.color.customCiano));
                functional.setText("#" + pag.Descrizione);

                // Every department button gets the base width; unlike the page buttons, none is
                // widened for long text.
                button.setLayoutParams(new LinearLayout.LayoutParams(widthBase, heigth));

                functional.setTag(pag);
                functional.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        int reparto_id = ((Reparti) v.getTag()).ID_Reparti;

                        DbManager db = new DbManager();
                        List<Articoli> listArt = db.getArchivioArticoliCatRep(false, reparto_id, false, false, true, true, "",false);

                        db.close();
                        // archivi is cleared and refilled in place because the adapter holds that
                        // same list.
                        archivi.clear();
                        ((List) archivi).addAll(listArt);
                        ((ArchiviAdapterNewEdit) listView.getAdapter()).notifyDataSetChanged();

                        Button header = (Button) findViewById(R.id.manage_rep_btnew);
                        header.setText(((Reparti) v.getTag()).Descrizione);
                        global.dismiss();
                    }
                });

                layout.addView(button);
            }
        }


        global.show();

    }

    /**
     * Makes popPage the current page and loads its articles into the grid. A null page clears the
     * grid and leaves CUR_PAGE null. For a real page it updates the instruction label, locks the
     * sub page and exit buttons on the preferred page, shows the tab strip or the breadcrumb, and
     * sets the column count.
     */
    public void clickPage(Pagine popPage, boolean longPress) {

        StaticState.CUR_PAGE = popPage;

        if (popPage != null) {
            DbManager db = new DbManager();
            TextView hiddenPage = (TextView) findViewById(R.id.text_editCassaNew2);
            hiddenPage.setText(getResources().getString(R.string.instruzioni_edit_posizione_1) + " #"
                    + popPage.Alias);
            // On the preferred page the sub page and exit buttons are disabled and lay_editCassa2
            // is hidden. Any other page enables and shows them again.
            if (popPage.ID_Pagina == db.getPrefPaginaId()) {
                ((Button) findViewById(R.id.bt_subpage_editCassa2)).setEnabled(false);
                ((Button) findViewById(R.id.bt_exitview_editCassa2)).setEnabled(false);
                ((LinearLayout) findViewById(R.id.lay_editCassa2)).setVisibility(View.GONE);

            } else {
                ((Button) findViewById(R.id.bt_subpage_editCassa2)).setEnabled(true);
                ((Button) findViewById(R.id.bt_exitview_editCassa2)).setEnabled(true);
                ((LinearLayout) findViewById(R.id.lay_editCassa2)).setVisibility(View.VISIBLE);
            }
            db.close();
            // A top-level page resets the breadcrumb to its own alias in grey and clears pagePath.
            // A sub page leaves pathHtml and pagePath as the caller set them.
            if (popPage.fk_Sotto_Articolo == 0) {
                pathHtml = "<font color='#D0D0D0'>#" + popPage.Alias + "</font>";
                inSubPage = false;
                if (pagePath != null)
                    pagePath.clear();
                ((RelativeLayout) findViewById(R.id.scrollPagineEdit_Path_lay)).setVisibility(RelativeLayout.GONE);
                ((RelativeLayout) findViewById(R.id.scrollPagineEdit_lay)).setVisibility(RelativeLayout.VISIBLE);
            } else {
                inSubPage = true;
                ((RelativeLayout) findViewById(R.id.scrollPagineEdit_Path_lay)).setVisibility(RelativeLayout.VISIBLE);
                ((RelativeLayout) findViewById(R.id.scrollPagineEdit_lay)).setVisibility(RelativeLayout.GONE);
            }
        }


        if (popPage == null) {
            articoliList.clear();
            pluAdapter.notifyDataSetChanged();
            return;
        }
        DbManager db = new DbManager();
        LinkedList<Articoli> listArt = db.getArticoli(popPage.ID_Pagina, popPage.fk_Sotto_Articolo, null, false, true);
        // The old contents are replaced in place so pluAdapter, which holds articoliList, sees the
        // new articles.
        articoliList.clear();
        articoliList.addAll(listArt);

        try {
            // The layout is read again only for top-level pages, so a sub page keeps pageLayout
            // from the last top-level page shown.
            if (StaticState.CUR_PAGE.fk_Sotto_Articolo == 0) {
                pageLayout = db.selectPageLayout(StaticState.CUR_PAGE);
            }

            int orientation;

            // In landscape the layout code picks the columns: 1 gives 3, 2 gives 5, and anything
            // else gives 8. In portrait the code itself is the column count, so layout 2 shows 2
            // columns.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                if (pageLayout == 1)
                    orientation = 3;
                else if (pageLayout == 2)
                    orientation = 5;
                else
                    orientation = 8;
            else
                orientation = pageLayout;

            pluGrid.setNumColumns(orientation);

        } catch (Exception e) {
            // If reading the layout or setting the columns throws, the grid falls back to 5
            // columns in landscape and 2 in portrait.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                pluGrid.setNumColumns(5);
            else
                pluGrid.setNumColumns(2);
        }
        // Stores the layout code, not the column count just set on the grid.
        numberOfGridViewCol = pageLayout;
        db.close();

        // On A5 the page alias is also shown on the department header button.
        if(StaticState.isA5Display()){
            Button deptHeader = (Button) findViewById(R.id.manage_reparti_btnew);
            deptHeader.setText(popPage.Alias);
        }
        pluAdapter.notifyDataSetChanged();


    }

    @Override
    public void onItemSelected(Object item) {

    }

    /**
     * Rebuilds the tab strip from the stored pages. Each tab is a wrapper and a button, both
     * tagged with the Pagine, sized to fit the alias. Tapping a tab switches page, with the save
     * prompt when there are unsaved changes; a long press renames the page. The tab of CUR_PAGE is
     * highlighted, and the first page becomes current if none is set.
     */
    public final void reloadPages() {
        DbManager db = new DbManager();

        AbstractCollection<Pagine> listPagine = db.getPagine();

        pageContainer = (LinearLayout) findViewById(R.id.scrollPagineEdit);
        // Old tabs are dropped first, so each call leaves exactly one tab per stored page.
        pageContainer.removeAllViews();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float dpWidth = outMetrics.density;

        int width = (int) (CassaEditorActivityEditA5.this.getResources().getDimension(R.dimen.btnTastierinoPaginePLU_width) * dpWidth);
        int heigth = (int) CassaEditorActivityEditA5.this.getResources().getDimension(R.dimen.btnTastierinoPaginePLU_height);

        for (Iterator<Pagine> pagineClass = listPagine.iterator(); pagineClass.hasNext(); ) {

            Pagine pag = pagineClass.next();
            RelativeLayout flatPagerWrapper = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.flat_pag_inv, null);

            // The marker is INVISIBLE rather than GONE, so it keeps its space. highlightButton
            // shows it on the selected tab.
            flatPagerWrapper.findViewById(R.id.flat_pag_segnaposto).setVisibility(View.INVISIBLE);

            Button button = (Button) flatPagerWrapper.findViewById(R.id.flat_pag_button);
            button.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
            button.setTextColor(getApplicationContext().getResources().getColor(R.color.customCiano));
            button.setText("#" + pag.Alias);

            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.setTextSize(button.getTextSize());
            textPaint.getTextBounds(pag.Alias, 0, pag.Alias.length(), bounds);
            int tempWidth = (int) Math.ceil(bounds.width());
            // Same sizing as the page popup: one more base width for every full 100 px of alias
            // text, and the base width for shorter text.
            int orientation = tempWidth / 100;
            int tabWidth = width;
            if (orientation > 0) {
                tabWidth *= orientation;
                flatPagerWrapper.findViewById(R.id.flat_pag_segnaposto).getLayoutParams().width = tabWidth;
            }
            flatPagerWrapper.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, heigth));

            button.setTag(pag);
            button.setOnClickListener(new OnClickListener() {

                // With unsaved changes the save prompt appears. On either answer every tab's style
                // is reset, and the tapped button becomes selectedButton and its page opens; SI
                // saves first.
                public void onClick(final View v) {
                    if (dirty) {

                        if(StaticState.isA5Display()){
                            CustomDialogs.createDialog2Bt(CassaEditorActivityEditA5.this,
                                    CassaEditorActivityEditA5.this.getResources().getString(R.string.Attenzione),
                                    CassaEditorActivityEditA5.this.getResources().getString(R.string.Salva_Pagina),
                                    CassaEditorActivityEditA5.this.getResources().getString(R.string.SI),
                                    CassaEditorActivityEditA5.this.getResources().getString(R.string.NO), new OnClickButtonPopup() {
                                        @Override
                                        public void onClickBtPopup(View popupView, Dialog popup) {
                                            saveArticoliOrder();
                                            resetButtonStyles(CassaEditorActivityEditA5.this, selectedButton);
                                            selectedButton=(Button)v;
                                            highlightButton((Button)v);
                                            clickPage((Pagine) v.getTag(), false);
                                            popup.dismiss();
                                        }
                                    }, new OnClickButtonPopup() {
                                        @Override
                                        public void onClickBtPopup(View popupView, Dialog popup) {
                                            resetButtonStyles(CassaEditorActivityEditA5.this, selectedButton);
                                            selectedButton=(Button)v;
                                            highlightButton((Button)v);
                                            clickPage((Pagine) v.getTag(), false);
                                            popup.dismiss();
                                        }
                                    });
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(CassaEditorActivityEditA5.this).create();
                            alertDialog.setTitle(R.string.Attenzione);
                            alertDialog.setMessage(getString(R.string.Salva_Pagina));
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.SI),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveArticoliOrder();
                                            resetButtonStyles(CassaEditorActivityEditA5.this, selectedButton);
                                            selectedButton = (Button) v;
                                            highlightButton((Button) v);
                                            clickPage((Pagine) v.getTag(), false);
                                        }
                                    });
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.NO),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            resetButtonStyles(CassaEditorActivityEditA5.this, selectedButton);
                                            selectedButton = (Button) v;
                                            highlightButton((Button) v);
                                            clickPage((Pagine) v.getTag(), false);
                                        }
                                    });
                            alertDialog.show();
                        }
                        // Cleared right after the prompt is shown, before the user answers.
                        dirty = false;
                    } else {
                        resetButtonStyles(CassaEditorActivityEditA5.this, selectedButton);
                        selectedButton=(Button)v;
                        highlightButton((Button)v);
                        clickPage((Pagine) v.getTag(), false);
                    }

                }
            });

            button.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    editPageTitle(CassaEditorActivityEditA5.this, (Pagine) v.getTag());
                    return true;
                }
            });

            // The wrapper carries the page too, because the grid's drop handler reads the tag from
            // the wrapper, not from the button.
            flatPagerWrapper.setTag(pag);

            pageContainer.addView(flatPagerWrapper);
            // As in the page popup, CUR_PAGE is refreshed to the matching Pagine, and clickPage
            // runs once per tab.
            if (StaticState.CUR_PAGE == null) {
                StaticState.CUR_PAGE = pag;
                highlightButton(button);
                selectedButton = button;
            } else {
                if (StaticState.CUR_PAGE.ID_Pagina == pag.ID_Pagina) {
                    StaticState.CUR_PAGE = pag;
                    highlightButton(button);
                    selectedButton = button;
                }
            }
            clickPage(StaticState.CUR_PAGE, false);

        }

        db.close();

    }

    /**
     * Static access to the archive list adapter through the inherited static listView. The cast
     * expects the adapter type set in onCreate.
     */
    public static ArchiviAdapterNewEdit getAdapter() {
        return (ArchiviAdapterNewEdit) listView.getAdapter();
    }

    /**
     * Click handler for the save control; it shows the same toasts as saveArticoliOrder.
     */
    public void savePage(View v) {
        saveArticoliOrder();
    }

    /**
     * Goes up one breadcrumb level. pathHtml is cut before its last grey separator and the label
     * is redrawn. Then the last entry of pagePath is removed and returned. It needs at least one
     * level below the top: pathHtml must contain the separator and pagePath must hold an entry.
     */
    public final Pagine popPagePath() {

        String findStr = "<font color='#D0D0D0'> > </font>";
        pathHtml = pathHtml.substring(0, pathHtml.lastIndexOf(findStr));
        int inputStart = pathHtml.lastIndexOf("color='#D0D0D0'");
        if (inputStart >= 0) {
            String finalStr = pathHtml;
            StringBuilder builder = new StringBuilder(finalStr);
            pathHtml = builder.replace(inputStart, inputStart + 11, "color='red'").toString();
        }
        ((TextView) findViewById(R.id.activity_editor_textPath)).setText(Html.fromHtml(pathHtml),
                TextView.BufferType.SPANNABLE);
        // The returned page goes to clickPage, which resets the breadcrumb if that page is a
        // top-level one.
        Pagine retPage = pagePath.get(pagePath.size() - 1);
        pagePath.remove(pagePath.size() - 1);
        return retPage;
    }

    /**
     * After confirmation, deletes the current page, or the current sub page when in one. CUR_PAGE
     * moves to the first stored page, read after the delete for a top-level page and before it
     * for a sub page, and the tabs are rebuilt.
     */
    public void deletePage(View v) {

        if(StaticState.isA5Display()){
            CustomDialogs.createDialog2Bt(CassaEditorActivityEditA5.this,
                    getResources().getString(R.string.Attenzione),
                    getResources().getString(R.string.Sei_sicuro_di_voler_elimare_questa_pagina_),
                    getResources().getString(R.string.SI),
                    getResources().getString(R.string.NO), new OnClickButtonPopup() {
                        @Override
                        public void onClickBtPopup(View v, Dialog popup) {
                            DbManager db = new DbManager();
                            if (!inSubPage) {
                                Pagine temp = StaticState.CUR_PAGE;
                                // Cleared so that reloadPages selects the first remaining page and
                                // makes it current.
                                StaticState.CUR_PAGE = null;

                                db.deletePageLaut(temp.ID_Pagina);
                            } else {
                                // temp keeps both ids that the sub page delete needs after
                                // CUR_PAGE has moved on.
                                Pagine temp = StaticState.CUR_PAGE;
                                StaticState.CUR_PAGE = db.getPagine().get(0);

                                db.deleteSubPageLaut(temp.ID_Pagina, temp.fk_Sotto_Articolo);
                            }
                            db.close();
                            // Rebuilding the tabs also reloads the grid through clickPage, so the
                            // deleted page disappears from both.
                            reloadPages();
                            popup.dismiss();

                        }
                    },new DismissPopupListener());
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(R.string.Attenzione);
            alertDialog.setMessage(getString(R.string.Sei_sicuro_di_voler_elimare_questa_pagina_));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.SI),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DbManager db = new DbManager();
                            if (!inSubPage) {
                                Pagine temp = StaticState.CUR_PAGE;
                                StaticState.CUR_PAGE = null;
                                db.deletePageLaut(temp.ID_Pagina);
                            } else {
                                Pagine temp = StaticState.CUR_PAGE;
                                StaticState.CUR_PAGE = db.getPagine().get(0);

                                db.deleteSubPageLaut(temp.ID_Pagina, temp.fk_Sotto_Articolo);
                            }
                            db.close();
                            reloadPages();
                        }
                    });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.NO),
                    new NoOpDialogClickListener());
            alertDialog.show();
        }
    }

    /**
     * Static so it can be called with the activity from the tab long-press handlers. Opens a
     * rename dialog prefilled with the alias; the OK listeners receive the page and, outside A5,
     * the input field. Concatenating with an empty string turns a null alias into the text null.
     */
    public static void editPageTitle(CassaEditorActivityEditA5 activity, final Pagine temp) {
        if(StaticState.isA5Display()){
            CustomDialogs.createDialog2BtInput(activity,
                    activity.getResources().getString(R.string.modifica_titolo_pagina),"",
                    activity.getResources().getString(R.string.OK),
                    activity.getResources().getString(R.string.Annulla),
                    "" + temp.Alias,
                    new PageAliasInputListener(activity,temp), new EditTextKeyboardHideListener(activity));

        } else {
            final EditText input = new EditText(activity);
            input.setText("" + temp.Alias);

            new AlertDialog.Builder(activity).setTitle(R.string.modifica_titolo_pagina)
                    .setView(input)
                    .setPositiveButton(R.string.OK,
                            new AliasDialogOkListener(activity,input, temp))
                    .setNegativeButton(R.string.Annulla,
                            new HideKeyboardCancelListener(activity,input))
                    .show();
        }
    }

    /**
     * Asks for text to search the archive list. Outside A5 the field starts from searchText, and
     * SearchTextWatcher filters the list on every edit. On A5 the text is only stored on OK. Both
     * versions hide the keyboard on either button.
     */
    public void searchPLU(View v) {
        if(StaticState.isA5Display()) {
            CustomDialogs.createDialog2BtInput(CassaEditorActivityEditA5.this,
                    getResources().getString(R.string.Inserire_titolo_pagina), "",
                    getResources().getString(R.string.OK),
                    getResources().getString(R.string.Annulla), new OnClickButtonInputPopup() {
                        @Override
                        public void onClickBtInputPopup(View v, Dialog popup, EditText numberTxt) {
                            searchText = numberTxt.getText().toString();
                            InputMethodManager imm = (InputMethodManager) CassaEditorActivityEditA5.this
                                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
                            KeyboardHelper.hideKeyboardAndDismiss(numberTxt, imm, 0, popup);

                        }
                    }, new OnClickButtonInputPopup() {
                        @Override
                        public void onClickBtInputPopup(View v, Dialog popup, EditText numberTxt) {
                            InputMethodManager imm = (InputMethodManager) CassaEditorActivityEditA5.this
                                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
                            KeyboardHelper.hideKeyboardAndDismiss(numberTxt, imm, 0, popup);

                        }
                    }, null);

        } else {
            final EditText input = new EditText(this);
            input.setText(searchText);
            input.setSelection(input.getText().length());
            input.addTextChangedListener(new SearchTextWatcher());

            new AlertDialog.Builder(this).setTitle(R.string.Inserire_titolo_pagina).setView(input)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            searchText = input.getText().toString();
                            InputMethodManager imm = (InputMethodManager) CassaEditorActivityEditA5.this
                                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        }
                    }).setNegativeButton(R.string.Annulla, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    InputMethodManager imm = (InputMethodManager) CassaEditorActivityEditA5.this
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                }
            }).show();
        }

    }

    /**
     * Creates a page from a non-blank title at the end of the tab strip. PosizionePagina is the
     * current tab count, so with three tabs the new page gets 3. After reloadPages, the tab at
     * that index is taken as the new page and selected, which relies on the reloaded order listing
     * it last. A blank title only closes the dialog.
     */
    public void newPage(View v) {
        if(StaticState.isA5Display()){
            CustomDialogs.createDialog2BtInput(CassaEditorActivityEditA5.this,
                    getResources().getString(R.string.Inserire_titolo_pagina),"",
                    getResources().getString(R.string.OK),getResources().getString(R.string.Annulla),new OnClickButtonInputPopup() {
                        @Override
                        public void onClickBtInputPopup(View v, Dialog popup, EditText numberTxt) {
                            String title=numberTxt.getText().toString();
                            if (!title.trim().equals("")) {
                                Pagine newPage = new Pagine();
                                newPage.Alias = title;
                                newPage.PosizionePagina = pageContainer.getChildCount();
                                DbManager db = new DbManager();
                                db.insertPagina(newPage);
                                reloadPages();
                                resetButtonStyles(CassaEditorActivityEditA5.this, selectedButton);
                                selectedButton = (Button) ((RelativeLayout) pageContainer.getChildAt(newPage.PosizionePagina))
                                        .findViewById(R.id.flat_pag_button);
                                highlightButton((Button)(((RelativeLayout) pageContainer.getChildAt(newPage.PosizionePagina))
                                        .findViewById(R.id.flat_pag_button)));
                                // clickPage receives the local Pagine built here, not the object
                                // read back by reloadPages.
                                clickPage(newPage, false);
                                scrollToLastArticolo();
                            }
                            InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                            KeyboardHelper.hideKeyboardAndDismiss(numberTxt, imm, 0, popup);

                        }
                    }, new OnClickButtonInputPopup() {
                        @Override
                        public void onClickBtInputPopup(View v, Dialog popup, EditText numberTxt) {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                            KeyboardHelper.hideKeyboardAndDismiss(numberTxt, imm, 0, popup);
                        }
                    }, null);
        } else {

            final EditText input = new EditText(this);
            input.setText("");
            input.setSelection(input.getText().length());

            new AlertDialog.Builder(this).setTitle(R.string.Inserire_titolo_pagina).setView(input)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            String title = input.getText().toString();
                            // Same steps as the A5 handler above: blank titles are ignored, and
                            // the keyboard is hidden in every case.
                            if (!title.trim().equals("")) {
                                Pagine newPage = new Pagine();
                                newPage.Alias = title;
                                newPage.PosizionePagina = pageContainer.getChildCount();
                                DbManager db = new DbManager();
                                db.insertPagina(newPage);
                                reloadPages();
                                resetButtonStyles(CassaEditorActivityEditA5.this, selectedButton);
                                selectedButton = (Button) ((RelativeLayout) pageContainer.getChildAt(newPage.PosizionePagina))
                                        .findViewById(R.id.flat_pag_button);
                                highlightButton((Button)(((RelativeLayout) pageContainer.getChildAt(newPage.PosizionePagina))
                                        .findViewById(R.id.flat_pag_button)));
                                clickPage(newPage, false);
                                scrollToLastArticolo();
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        }
                    }).setNegativeButton(R.string.Annulla, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                }
            }).show();

        }
    }


    /**
     * Marks a tab as selected with black bold text. Outside A5 it also shows the marker view
     * beside the button in its wrapper. A null button is ignored.
     */
    public final void highlightButton(Button selectedButton) {
        if(selectedButton==null)
            return;
        if(!StaticState.isA5Display()) {
            View v = ((View) selectedButton.getParent()).findViewById(R.id.flat_pag_segnaposto);
            v.setVisibility(View.VISIBLE);
        }
        selectedButton.setTextColor(this.getApplicationContext().getResources().getColor(R.color.black));
        selectedButton.setTextAppearance(this.getApplicationContext(), R.style.androidTextBold);
    }

    /**
     * Returns every tab in pageContainer to cyan normal text and, outside A5, hides their markers.
     * The button argument only serves as a null check: with null, nothing is reset.
     */
    public static void resetButtonStyles(CassaEditorActivityEditA5 activity, Button selectedButton){
        if(selectedButton==null)
            return;
        for (int i = 0; i< activity.pageContainer.getChildCount(); i++) {
            View v=activity.pageContainer.getChildAt(i);
            if (!StaticState.isA5Display()) {
                v.findViewById(R.id.flat_pag_segnaposto).setVisibility(View.INVISIBLE);
            }
            Button childButton=(Button)v.findViewById(R.id.flat_pag_button);
            // The colour resource is read as a string and parsed, so it must be a plain colour
            // value.
            childButton.setTextColor(Color.parseColor(activity.getResources().getString(R.color.customCiano)));
            childButton.setTextAppearance(activity.getApplicationContext(), R.style.androidTextNormal);
        }
    }

    /**
     * Adds a sub page entry to the current page. The entry is an Articoli with come_sotto_pagina
     * set and ID_Cassa_Articoli 0, and it exists only in articoliList until the page is saved. It
     * is refused with a toast when there is no current page or the current page is a menu.
     */
    public void newSubPage(View v) {
        if (StaticState.CUR_PAGE == null) {
            int duration = 2000;
            Custom_Toast.makeText(this, R.string.Prima_devi_creare_la_pagina, duration).show();
        } else {
            if (StaticState.CUR_PAGE.comemenu) {
                int duration = 2000;
                Custom_Toast.makeText(this, R.string.il_menu_non_pu_avere_una_sottopagina, duration).show();
            } else {
                if(StaticState.isA5Display()){
                    CustomDialogs.createDialog2BtInput(CassaEditorActivityEditA5.this,
                            getResources().getString(R.string.Inserire_titolo_sottopagina),"",
                            getResources().getString(R.string.OK),getResources().getString(R.string.Annulla),new OnClickButtonInputPopup() {
                                @Override
                                public void onClickBtInputPopup(View v, Dialog popup, EditText numberTxt) {
                                    String title=numberTxt.getText().toString();
                                    if (!title.trim().equals("")) {
                                        Articoli articoloPage = new Articoli();
                                        articoloPage.ID_Cassa_Articoli = 0;
                                        articoloPage.fk_Pagina = StaticState.CUR_PAGE.ID_Pagina;
                                        articoloPage.fk_Sotto_Articolo = StaticState.CUR_PAGE.fk_Sotto_Articolo;
                                        // Inside a sub page the new entry hangs off the parent
                                        // article, so fk_Pagina is set to 0.
                                        if (articoloPage.fk_Sotto_Articolo > 0)
                                            articoloPage.fk_Pagina = 0;
                                        articoloPage.come_sotto_pagina = true;
                                        articoloPage.Descrizione = title;
                                        articoloPage.comemenu = false;
                                        articoliList.add(articoloPage);

                                        pluAdapter.notifyDataSetChanged();

                                    }

                                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    KeyboardHelper.hideKeyboardAndDismiss(numberTxt, imm, 0, popup);

                                }
                            }, new OnClickButtonInputPopup() {
                                @Override
                                public void onClickBtInputPopup(View v, Dialog popup, EditText numberTxt) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    KeyboardHelper.hideKeyboardAndDismiss(numberTxt, imm, 0, popup);
                                }
                            }, null);
                } else {

                    // Outside A5 the title field comes from an inflated layout rather than a bare
                    // EditText.
                    LinearLayout dialogView = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(
                            R.layout.tipo_sottopagina_new, null);
                    final EditText input = (EditText) dialogView.findViewById(R.id.nuova_sottopagina_titolo);
                    input.setText("");
                    input.setSelection(input.getText().length());

                    new AlertDialog.Builder(this).setTitle(R.string.Inserire_titolo_sottopagina).setView(dialogView)
                            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    String title = input.getText().toString();
                                    if (!title.trim().equals("")) {
                                        Articoli articoloPage = new Articoli();
                                        articoloPage.ID_Cassa_Articoli = 0;
                                        articoloPage.fk_Pagina = StaticState.CUR_PAGE.ID_Pagina;
                                        articoloPage.fk_Sotto_Articolo = StaticState.CUR_PAGE.fk_Sotto_Articolo;
                                        if (articoloPage.fk_Sotto_Articolo > 0)
                                            articoloPage.fk_Pagina = 0;
                                        articoloPage.come_sotto_pagina = true;
                                        articoloPage.Descrizione = title;
                                        articoloPage.comemenu = false;
                                        articoliList.add(articoloPage);

                                        pluAdapter.notifyDataSetChanged();
                                    }

                                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                }
                            }).setNegativeButton(R.string.Annulla, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        }
                    }).show();
                }
            }
        }

    }

    /**
     * Resets the archive list to department 0, the Tutti choice, and labels the header to match.
     */
    public void startRepartiAggiunta() {
        DbManager db = new DbManager();

        List<Articoli> listArt = db.getArchivioArticoliCatRep(false, 0, false, false, true, true, "",false);

        db.close();
        archivi.clear();
        ((List) archivi).addAll(listArt);
        ((ArchiviAdapterNewEdit) listView.getAdapter()).notifyDataSetChanged();

        Button header = (Button) findViewById(R.id.manage_rep_btnew);
        header.setText(getResources().getString(R.string.Tutti));
    }

    /**
     * Puts the Articoli tagged on the given view onto the current page and highlights the view as
     * the new selectedView. The tagged object is retargeted to CUR_PAGE. It is appended, and dirty
     * is set, only when no page item has the same ID_Articoli. The grid is refreshed and scrolled
     * to the end either way.
     */
    public void addArticolo(View articolo) {
        if (StaticState.CUR_PAGE == null) {
            int duration = 2000;
            Custom_Toast.makeText(this, R.string.Prima_devi_creare_la_pagina, duration).show();
        } else {
            if (selectedView != null) {
                selectedView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                selectedView = null;
            }

            selectedView = articolo;
            selectedView.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.blue));

            Articoli articoloPage = (Articoli) articolo.getTag();
            articoloPage.ID_Cassa_Articoli = 0;
            articoloPage.fk_Pagina = StaticState.CUR_PAGE.ID_Pagina;
            articoloPage.fk_Sotto_Articolo = StaticState.CUR_PAGE.fk_Sotto_Articolo;
            // Inside a sub page the article hangs off the parent article, so fk_Pagina is set to
            // 0.
            if (articoloPage.fk_Sotto_Articolo > 0)
                articoloPage.fk_Pagina = 0;
            articoloPage.come_sotto_pagina = false;

            boolean check = true;
            for (int i = 0; i < articoliList.size(); i++) {
                if (articoliList.get(i).ID_Articoli == articoloPage.ID_Articoli) {
                    check = false;
                    break;
                }
            }
            if (check) {
                dirty = true;
                articoliList.add(articoloPage);
            }

            pluAdapter.notifyDataSetChanged();
            scrollToLastArticolo();
        }

    }

    /**
     * Toggles the A-Z order, first offering to save any unsaved changes. SI saves and then
     * toggles. NO only closes the prompt, leaving both the order and dirty unchanged.
     */
    public void reorderAZList(View v) {

        if (dirty) {

            if(StaticState.isA5Display()){
                CustomDialogs.createDialog2Bt(CassaEditorActivityEditA5.this,
                        getResources().getString(R.string.Attenzione),
                        getResources().getString(R.string.Salva_Pagina),
                        getResources().getString(R.string.SI),
                        getResources().getString(R.string.NO), new OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog popup) {
                                saveArticoliOrder();
                                toggleAzSort();
                                popup.dismiss();

                            }
                        }, new DismissReorderPopupListener());
            } else {
                final AlertDialog alertDialog = new AlertDialog.Builder(CassaEditorActivityEditA5.this).create();
                alertDialog.setTitle(R.string.Attenzione);
                alertDialog.setMessage(getResources().getString(R.string.Salva_Pagina));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.SI),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                saveArticoliOrder();
                                toggleAzSort();
                                alertDialog.dismiss();
                            }
                        });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.NO),
                        new DismissDialogOnClickListener(alertDialog));
                alertDialog.show();
            }
        } else
            toggleAzSort();
    }

    /**
     * Switches between the grid and the tools container: the visible one is hidden and the other
     * one shown.
     */
    public void toolsScreen(View v) {

        if (findViewById(R.id.cassaedit_container_grid).getVisibility() == View.VISIBLE) {
            findViewById(R.id.cassaedit_container_grid).setVisibility(View.GONE);
            findViewById(R.id.cassaedit_container_tools).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cassaedit_container_grid).setVisibility(View.VISIBLE);
            findViewById(R.id.cassaedit_container_tools).setVisibility(View.GONE);
        }

    }

    /**
     * Opens the drag-to-reorder dialog for every stored page except the first, which getPagine
     * returns at index 0 and is removed here. Confirm writes the new order, rebuilds the tabs and
     * finishes the activity with the reverse slide animation.
     */
    public void managePageOrder() {
        final Dialog global = new Dialog(this);
        global.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int layout = (StaticState.isA5Display()) ? R.layout.a5_reorder_page_activity
                : R.layout.reorder_page_activity;
        global.setContentView(layout);

        DbManager db = new DbManager();
        reorderPages = db.getPagine();
        // The first page is left out of the list, so changeAllPosizioniPagina never receives it.
        reorderPages.remove(0);
        db.close();

        TextView close = (TextView) global.findViewById(R.id.dismissDialogVarianti);
        close.setOnClickListener(new DismissDialogClickListener(global));

        TextView confirm = (TextView) global.findViewById(R.id.confirm_reorder);
        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DbManager db = new DbManager();
                db.changeAllPosizioniPagina(reorderPages);
                db.close();
                reloadPages();
                global.dismiss();
                CassaEditorActivityEditA5.this.finish();
                CassaEditorActivityEditA5.this.overridePendingTransition(R.anim.keepup_slide_in_reverse,
                        R.anim.keepup_slide_out_reverse);
            }
        });

        reorderList = (ListView) global.findViewById(R.id.listView1);

        reorderAdapter = new ReorderPageAdapter(context, reorderPages);
        reorderList.setAdapter(reorderAdapter);

        ((DragNDropListViewReorder) reorderList).setDropListener(dropListener);
        ((DragNDropListViewReorder) reorderList).setDragListener(dragListener);
        // Touches on the list pass through this detector, so a long press can put the list into
        // drag mode.
        GestureDetector gestureDetector = new GestureDetector(new ReorderGestureListener());
        GestureTouchListener gestureTouchListener = new GestureTouchListener(gestureDetector);
        reorderList.setOnTouchListener(gestureTouchListener);

        global.show();
    }

    /**
     * Gesture handling for the page-order list. A long press turns on drag mode and passes the
     * same event to the list, so the drag starts under the finger. Double taps are consumed;
     * single taps and flings are not.
     */
    public final class ReorderGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            int x = (int) e.getX();
            int y = (int) e.getY();
            int position = reorderList.pointToPosition(x, y);
            ((DragNDropListViewReorder) reorderList).enableDragMode(true);
            ((DragNDropListViewReorder) reorderList).onTouchEvent(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            int position = reorderList.pointToPosition(x, y);

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int position = reorderList.pointToPosition(x, y);

            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    @Override
    public void clickSalva(View v) {
    }

    @Override
    public void clickSwitchDeleted(View v) {
    }

    @Override
    public void onItemDeleteRequest(long archivio_item_id) {

    }

    /**
     * Starts a drag of the pressed view's parent with empty clip data. That parent is also the
     * local state read by the grid's drop handler, which decides what was dragged from the tag on
     * the parent's own parent.
     */
    @Override
    public boolean onLongClick(View v) {
        View vParent = (View) v.getParent();
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(vParent);
        vParent.startDrag(data, shadowBuilder, vParent, 0);
        return true;
    }


    /**
     * Unlike saveArticoliOrder, this clears dirty even when nothing was saved because there was no
     * page or no article.
     */
    public void salvaPagina(View v) {
        saveArticoliOrder();
        dirty = false;
    }


    /**
     * Back key: same flow as exitView, so on a top-level page it opens the page-order dialog
     * instead of closing the activity directly.
     */
    @Override
    public void onBackPressed() {
        if (dirty) {
            if(StaticState.isA5Display()){
                CustomDialogs.createDialog2Bt(CassaEditorActivityEditA5.this,
                        getResources().getString(R.string.Attenzione),
                        getResources().getString(R.string.Salva_Pagina),
                        getResources().getString(R.string.SI),
                        getResources().getString(R.string.NO), new OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog popup) {
                                saveArticoliOrder();
                                navigateBack();
                                popup.dismiss();
                            }
                        }, new OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog popup) {
                                navigateBack();
                                popup.dismiss();
                            }
                        });
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(R.string.Attenzione);
                alertDialog.setMessage(getString(R.string.Salva_Pagina));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.SI),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                saveArticoliOrder();
                                navigateBack();
                            }
                        });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.NO),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                navigateBack();
                            }
                        });
                alertDialog.show();
            }
            dirty = false;
        } else
            navigateBack();
    }

    /**
     * Holds the article to paste. The object is passed as it is to addArticolo, which changes its
     * page fields.
     */
    public static final class ArticoliClipboard {
        public Articoli articoli;

    }

}

/*
 * Implements an Android editor activity that runs in one of three modes taken from the MODE intent
 * extra: 0 edits the keys (articles and sub-pages) placed on each page together with the pages
 * themselves, 1 assigns a tool to each floating slot, and 2 picks one of six payment choices.
 * Nearly all state lives in public fields that many listener classes receive along with this
 * activity, and in StaticState, whose CUR_PAGE names the page being edited. Edits collect in
 * memory and set hasUnsavedChanges, except the page arrow buttons and page drags, which write the
 * page order at once. exitView and onBackPressed offer to save before leaving, and savePage,
 * saveFloatingTools or savePaymentMethod write through short-lived DbManager instances. clickPage
 * reloads the grid for one page and relies on the adapters and lists that onCreate builds first.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.custom.posa.Database.DbManager;
import com.custom.posa.DragNDrop.DropListener;
import com.custom.posa.colorPicker.RainbowCustomPickerAdapter;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.KeepUpTools;
import com.custom.posa.dao.KeepUpToolsAdapter;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Reparti;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import android.text.Html;
import android.view.GestureDetector;
import android.widget.AdapterView;
import com.custom.posa.DragNDrop.DragNDropListViewReorder;
import android.os.BaseBundle;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import unnamed.KeyboardHelper;
import unnamed.PluGridScrollRunnable;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;
import com.custom.android.app2pay.App2Pay;
import com.custom.posa.colorPicker.RainbowCustomPickerItem;
import com.custom.posa.dao.SecureKeyClass;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import unnamed.ArticleGridLongClickListener;
import unnamed.ArticleMoveToEndListener;
import unnamed.ArticleMoveUpListener;
import unnamed.MoveArticleListener;
import unnamed.MoveArticleToEndClickListener;
import unnamed.MoveDownClickListener;
import unnamed.MoveToFirstA5ClickListener;
import unnamed.MoveToFirstClickListener;
import unnamed.MoveToLeftClickListener;
import unnamed.MoveToRightA5ClickListener;
import unnamed.MoveSubPageToFirstListener;
import unnamed.MoveSubPageToLeftListener;
import unnamed.MoveSubPageToRightListener;
import unnamed.MoveSubPageToFirstA5Listener;
import unnamed.MoveSubPageToLeftA5Listener;
import unnamed.MoveSubPageToRightA5Listener;
import unnamed.MoveSubPageToEndA5Listener;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * Suppresses the warnings from raw collections such as cachedItems, tempList and the casts in
 * haveSameArticles.
 */
@SuppressWarnings("unchecked")
public class CassaEditorActivityEdit extends ArchiviBaseActivity implements View.OnTouchListener, View.OnLongClickListener {


	/* creazione/modifica pagine END */

    public static final class ArticoloHolder {
        /**
         * The article held by this holder; the clipboard field keeps one, and both paste actions
         * put it as the tag of a throwaway View and pass that view to addArticolo.
         */
        public Articoli articolo;
    }
    /**
     * Set in onCreate and returned by getThisActivity; it is static, so it refers to the instance
     * created last, for as long as the process lives.
     */
    public static CassaEditorActivityEdit thisActivity;
    /**
     * Tool ids of the floating slots in slot order: mode 1 setup in onCreate empties it and
     * appends one id per stored floating button, and selectTool replaces the entry at the index of
     * the slot being edited.
     */
    public static ArrayList<KeepUpTools.TOOLSID> selectedToolID = new ArrayList<KeepUpTools.TOOLSID>();
    /**
     * Zero-based index of the floating slot being edited, as returned by getToolSlot; it stays -1
     * until mode 1 setup, selectTool or selectToolChange sets it.
     */
    public static int positionOldTool = -1;
    /**
     * Copied from pag_layout at the end of every clickPage that gets past a null page, so it holds
     * the page layout type rather than the column count that was actually applied.
     */
    public static int numberOfGridViewCol = 0;
    /**
     * LinearLayout holding one inflated button layout per page; refreshPageButtons refills it,
     * while resetPageButtons, newPage and the drop handler in onCreate read its children and their
     * Pagine tags.
     */
    public LinearLayout pagesContainer = null;
    /**
     * Grid that shows the keys of the current page through pluAdapter; clickPage sets its column
     * count and addArticolo scrolls it to the last key.
     */
    public GridView articleGrid = null;
    /**
     * Used on the A5 display only: the preview grid bound to pluAdapterAlt, which shows the key
     * last tapped.
     */
    public GridView articleGridTwo = null;
    /**
     * Keys of the page being edited, in display order. pluAdapter renders this same list, so every
     * change here is followed by notifyDataSetChanged. clickPage and reorderList replace its
     * contents from the database, and savePage writes positions from it.
     */
    public LinkedList<Articoli> addedArticoli = null;
    /**
     * Used on the A5 display only: holds at most one key, the one last tapped in the main grid,
     * always at index 0.
     */
    public LinkedList<Articoli> articoliListA5 = null;
    /**
     * Adapter of articleGrid over addedArticoli; it also tracks which keys are selected, and the
     * color pickers apply colors to those keys.
     */
    public PluAdapterEdit pluAdapter = null;
    /**
     * Adapter of the A5 preview grid over articoliListA5; the color pickers read its first item
     * when they run on the A5 display.
     */
    public PluAdapterEdit pluAdapterAlt = null;
    /**
     * Dirty flag read only by the page buttons of createPopupReparti, which set it back to false;
     * every other path uses hasUnsavedChanges.
     */
    public boolean data_changes = false;
    /**
     * View passed to the last addArticolo call; its background is cleared when the next call
     * arrives.
     */
    public View selectedView = null;
    /**
     * Items of the department spinner: a Tutti entry with ID_Reparti 0 first, then each department
     * not marked Deleted, in database order.
     */
    public ArrayList cachedItems = new ArrayList();
    /**
     * Set by clickPage: true when the page shown has a non-zero fk_Sotto_Articolo.
     * refreshPageSelection uses it to choose between opening the page order screen and going back
     * one level.
     */
    public boolean sub_page = false;
    /**
     * When non-empty at paste time, the paste button writes the positions in this list to the
     * database; the handler then sets it to null in every case.
     */
    public LinkedList<Articoli> copiedArticoli = null;
    public RainbowCustomPickerAdapter colore = null;
    public RainbowCustomPickerAdapter colore_testo = null;
    public HashMap<Integer, KeepUpTools.TOOLSID> tempStringArrayToolList = new HashMap<Integer, KeepUpTools.TOOLSID>();
    public KeepUpToolsAdapter customAdapterTools;
    /**
     * Application context set in onCreate; the ReorderPageAdapter instances and both color picker
     * adapters are built with it.
     */
    public Context context;
    public LinearLayoutManager keepUpToolsLayoutManager;
    /**
     * Together with subpage_a5, read by clickPage on the A5 display: if either is set the page
     * border turns grey, else cyan. clickPage clears both when addActivity is true.
     */
    public boolean cambio_selezione_a5 = false;
    public boolean subpage_a5 = false;
    public String search = "";
    public EditText searchEditText;
    public ViewGroup rootLayout;
    public LinkedList tempList;

    /**
     * Page button last highlighted by createPopupReparti, newPage, onClickAnnulla and
     * onClickConfirm; refreshPageButtons and its listener track selectedButton instead.
     */
    public Button selectedPageButton = null;
    public int countPosition;

    public ArrayList<KeepUpTools> ToolsAll;
    /**
     * Handed to the page order list in managePageOrder as its drag listener.
     */
    public DragHighlightListener dragListener = new DragHighlightListener();

    public RelativeLayout paymentMessageLay;
    public RelativeLayout bancomatMessageLay;
    public RelativeLayout creditMessageLay;
    public RelativeLayout creditCardMessageLay;
    public RelativeLayout fidelityMessageLay;
    public RelativeLayout cpayMessageLay;
    public ImageView cpayButtonImage;
    /**
     * Reorder adapter used by the onPage drop listener and by the no choice in createPopupReparti;
     * managePageOrder and the arrow buttons use pageReorderAdapter.
     */
    public ReorderPageAdapter adapter;
    public int FixTextView;
    /**
     * Drag-and-drop list of pages built by managePageOrder; DragGestureListener and both drop
     * listeners act on it, and it is cast to DragNDropListViewReorder wherever drag features are
     * used.
     */
    public ListView pageListView;

    /**
     * Stack of parent pages for sub-page navigation: popPage removes and returns its last element.
     * onCreate creates it empty.
     */
    public ArrayList<Pagine> pageList;
    public int nButton;
    /**
     * Layout type of the last top-level page opened; a sub-page has no layout of its own, so
     * clickPage reuses this value for it.
     */
    public int pag_layout = 0;
    /**
     * Cleared by clickPage each time a top-level page is opened.
     */
    public ArrayList<Pagine> pageList2;
    /**
     * Page order that the no choice in createPopupReparti writes back to the database before
     * rebuilding the buttons.
     */
    public LinkedList<Pagine> pageListOriginal;
    /**
     * Reset to 0 by clickPage, by both buttons of the newPage dialog flow and by deletePage.
     */
    public int inputState = 0;
    public ArticoloHolder articoloHolder = null;

    public int paymentType;
    public String pageTitle;

    /**
     * Writes each pending slot change, a slot number 1 to 4 mapped to a tool id, through
     * updateFloatingByIndex and refreshes the tools list after each entry. The map keeps its
     * entries afterwards.
     */
    public static void saveFloatingTools(CassaEditorActivityEdit ctx) {
        if (!ctx.pendingToolChanges.isEmpty()) {
            for (Map.Entry<Integer, KeepUpTools.TOOLSID> entry : ctx.pendingToolChanges.entrySet()) {
                int key = entry.getKey();
                KeepUpTools.TOOLSID value = entry.getValue();
                // A new DbManager is opened and closed for every entry, so each slot is written on
                // its own.
                DbManager dbManager = new DbManager();
                dbManager.updateFloatingByIndex(key, value);
                dbManager.close();
                ctx.toolsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Persists the PrefPagamento value held in StaticState, which the mode 2 choice buttons change
     * as they are pressed, as a preference string; choosing the credit card button (2) stores "2".
     * The ctx argument is not read.
     */
    public static void savePaymentMethod(CassaEditorActivityEdit ctx) {
        int paymentTypeInt = StaticState.Impostazioni.PrefPagamento;

        DbManager dbManager = new DbManager();
        dbManager.updatePreferences("PrefPagamento", Integer.toString(paymentTypeInt));
        dbManager.close();
    }

    /**
     * Used by the A5 page label: at top level it opens the page order screen; inside a sub-page it
     * pops the parent page and opens it.
     */
    public static void refreshPageSelection(CassaEditorActivityEdit ctx) {
        if (!ctx.sub_page)
            ctx.managePageOrder();
        else
            ctx.clickPage(ctx.popPage(), false, false);
    }

    // True when allArticles is not empty and each of its items matches, in order, the item of shownList
    public static boolean haveSameArticles(LinkedList shownList, LinkedList allArticles) {
        // Starts false and becomes true only after a matching pair, so an empty allArticles gives
        // false.
        boolean allEqual = false;
        int i = 0;
        Iterator iter = allArticles.iterator();
        while (iter.hasNext()) {
            Articoli tArticolo = (Articoli) iter.next();
            // Items are compared by ID_Cassa_Articoli. shownList needs at least as many items as
            // allArticles or get(i) throws IndexOutOfBoundsException; extra trailing items in
            // shownList are not compared, so shown [5,7,9] against [5,7] gives true.
            if (((Articoli) shownList.get(i)).ID_Cassa_Articoli != tArticolo.ID_Cassa_Articoli) {
                return false;
            }
            i++;
            allEqual = true;
        }
        return allEqual;
    }

    /**
     * Treats the article tagged on v as a single key for the current page, so it is bound to
     * CUR_PAGE.
     */
    public void addArticolo(View v) {
        addArticolo(v, false);
    }

    /**
     * Opens tPagina in the editor: sets CUR_PAGE, shows the page panel (reduced for the preferred
     * page), switches between page strip and sub-page path bar, loads the page's keys into
     * addedArticoli, marks the same articles in the article list, sets the grid columns and
     * updates the order buttons. A null page only empties the grid. unusedFlag is not read;
     * addActivity on the A5 display forces the cyan border and clears both A5 flags.
     */
    public void clickPage(final Pagine tPagina, boolean unusedFlag, boolean addActivity) {

        // Key selection is cleared before the reload so nothing stays selected from the previous
        // page.
        pluAdapter.resetSelectedList();
        pluAdapter.notifyDataSetChanged();

        // Start reloading view with selected page

        StaticState.CUR_PAGE = tPagina;

        if (tPagina != null) {

            // The preferred page gets a reduced panel: sub-page and exit buttons are disabled, and
            // the add, paste, rename, sub-page and move controls with their separators are hidden;
            // any other page shows and enables them all.
            DbManager dbManager = new DbManager();
            if (tPagina.ID_Pagina == dbManager.getPrefPaginaId()) {
                ((TextView) findViewById(R.id.bt_subpage_editCassa2)).setEnabled(false);
                ((TextView) findViewById(R.id.bt_exitview_editCassa2)).setEnabled(false);


                ((LinearLayout) findViewById(R.id.layoutRightArticoli)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layoutRightSingleArt)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layoutRightSubPage)).setVisibility(View.GONE);
                // lay_editCassa2 is a ScrollView in the A5 layout and a LinearLayout in the other,
                // so the cast follows the display.
                if (StaticState.isA5Display())
                    ((ScrollView) findViewById(R.id.lay_editCassa2)).setVisibility(View.VISIBLE);
                else
                    ((LinearLayout) findViewById(R.id.lay_editCassa2)).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutRightPagine).setVisibility(View.VISIBLE);

                ((LinearLayout) findViewById(R.id.linear_layout_buttons_move_page)).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.addButtonArt)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.pasteButtonArt)).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.bt_subpage_editCassa2)).setVisibility(View.GONE);
                findViewById(R.id.lineCreateSubPage).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.buttonRenamePage)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.bt_exitview_editCassa2)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.buttonMovePage)).setVisibility(View.GONE);
                findViewById(R.id.lineMovePage).setVisibility(View.GONE);

            } else {
                ((TextView) findViewById(R.id.bt_subpage_editCassa2)).setEnabled(true);
                ((TextView) findViewById(R.id.bt_exitview_editCassa2)).setEnabled(true);

                ((LinearLayout) findViewById(R.id.layoutRightArticoli)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layoutRightSingleArt)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layoutRightSubPage)).setVisibility(View.GONE);


                if (StaticState.isA5Display())
                    ((ScrollView) findViewById(R.id.lay_editCassa2)).setVisibility(View.VISIBLE);
                else
                    ((LinearLayout) findViewById(R.id.lay_editCassa2)).setVisibility(View.VISIBLE);

                findViewById(R.id.layoutRightPagine).setVisibility(View.VISIBLE);

                ((LinearLayout) findViewById(R.id.linear_layout_buttons_move_page)).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.addButtonArt)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.pasteButtonArt)).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.bt_subpage_editCassa2)).setVisibility(View.VISIBLE);
                findViewById(R.id.lineCreateSubPage).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.buttonRenamePage)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.bt_exitview_editCassa2)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.buttonMovePage)).setVisibility(View.VISIBLE);
                findViewById(R.id.lineMovePage).setVisibility(View.VISIBLE);

            }
            // The DbManager is closed here, and a second one is opened below for the key load.
            dbManager.close();
            // Preparo il link
            if (tPagina.fk_Sotto_Articolo == 0) {
                // A top-level page has fk_Sotto_Articolo 0: pageTitle gets its alias wrapped in
                // font markup, pageList2 is cleared and the page strip is shown instead of the
                // path bar.
                pageTitle = "<font color='#D0D0D0'>#" + tPagina.Alias + "</font>";
                sub_page = false;
                if (pageList2 != null)
                    pageList2.clear();


                ((RelativeLayout) findViewById(R.id.scrollPagineEdit_Path_lay)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.scrollPagineEdit_lay)).setVisibility(View.VISIBLE);
            } else {
                // A page under a sub-article shows the path bar and hides the page strip.
                sub_page = true;
                ((RelativeLayout) findViewById(R.id.scrollPagineEdit_Path_lay)).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.scrollPagineEdit_lay)).setVisibility(View.GONE);
            }

        }

        // With no page the grid is emptied and nothing else runs: no columns, order buttons or A5
        // label are updated.
        if (tPagina == null) {
            addedArticoli.clear();
            pluAdapter.notifyDataSetChanged();

            return;
        }

        DbManager dbManager = new DbManager();

        // Loads the keys for the page id and sub-article without a sort argument; reorderList and
        // updateOrderButtons pass 0, 1 or 2.
        LinkedList<Articoli> tList = dbManager.getArticoli(tPagina.ID_Pagina, tPagina.fk_Sotto_Articolo, null, false, true);
        addedArticoli.clear();
        addedArticoli.addAll(tList);
        ((ArchiviAdapterNewEdit) listView.getAdapter()).resetSelectedList();
        // Marks each archive article that is already a key on the page, matched by ID_Articoli;
        // the nested loops cost archive size times key count.
        for (ArchiviBase a : archivi)
            for (Articoli ac : addedArticoli)
                if (ac.ID_Articoli == ((Articoli) a).ID_Articoli)
                    ((ArchiviAdapterNewEdit) listView.getAdapter()).setSelected(ac.ID_Articoli, true);
        ((ArchiviAdapterNewEdit) listView.getAdapter()).notifyDataSetChanged();


        try {
            int tipoLayoutPagina;
            // Only a top-level page has a stored layout; a sub-page reuses pag_layout from the
            // last top-level page.
            if (StaticState.CUR_PAGE.fk_Sotto_Articolo == 0) {
                tipoLayoutPagina = dbManager.selectPageLayout(StaticState.CUR_PAGE);
                pag_layout = tipoLayoutPagina;
            } else {
                tipoLayoutPagina = pag_layout;
            }

            // Landscape maps layout 1 to 3 columns, 2 to 5 and any other to 8. Portrait uses the
            // layout number itself as the column count, so type 4 gives 4 columns.
            int nCol = 8;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                switch (tipoLayoutPagina) {
                    case 1:
                        nCol = 3;
                        break;
                    case 2:
                        nCol = 5;
                        break;
                    default:
                        break;
                }
            } else {
                // PORTRAIT
                nCol = tipoLayoutPagina;
            }


            // updateOrderButtons is inside the try, so any failure there also falls back to the
            // default column count.
            articleGrid.setNumColumns(nCol);
            updateOrderButtons(tList);
        } catch (Exception e) {
            // Any exception from the layout lookup, the column setup or updateOrderButtons gives 5
            // columns in landscape and 2 in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                articleGrid.setNumColumns(5);
            } else {
                articleGrid.setNumColumns(2);
            }

        }
        // Stores the layout type, not the computed column count: landscape type 2 stores 2 while
        // the grid shows 5 columns.
        numberOfGridViewCol = pag_layout;


        dbManager.close();

        inputState = 0;//resetta input

        // The A5 page border is cyan when no key or sub-page selection is active and grey
        // otherwise.
        if (StaticState.isA5Display()) {
            if (!cambio_selezione_a5 && !subpage_a5) {
                ((ImageView) findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_ciano);

            } else ((ImageView) findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_grey);

            // Without addActivity the page label shows # followed by the alias. With it, only the
            // border and the two flags change and the label keeps its text.
            if (!addActivity)
                ((Button) findViewById(R.id.pageSelected)).setText("#" + tPagina.Alias);
            else {

                ((ImageView) findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_ciano);

                cambio_selezione_a5 = false;
                subpage_a5 = false;
            }
        }


        // A final refresh makes the grid show the reloaded addedArticoli.
        pluAdapter.notifyDataSetChanged();

    }

    /**
     * Moves the dragged page within pageList unless the move starts or ends at position 0, so the
     * first page keeps its place; the adapter is rebuilt either way so the list redraws. Nothing
     * is written to the database.
     */
    public DropListener onPage = new DropListener() {
        public void onDrop(int from, int to) {
            if (from != 0 && to != 0) {
                adapter.onDrop(from, to);
            }

            // A fresh adapter over the same list is bound so the list redraws after the drop.
            adapter = new ReorderPageAdapter(context, pageList);
            pageListView.setAdapter(adapter);
        }
    };

    /**
     * Drop listener of the page-order list built by managePageOrder: the page moves within
     * pagesList and the list is rebound. As with onPage, the first page keeps its place. The order
     * is stored on confirm.
     */
    public DropListener pageDropListener = new DropListener() {
        public void onDrop(int from, int to) {
            // Dragging row 3 to row 1 moves the page; dragging it to row 0 leaves the order
            // unchanged and only redraws.
            if (from != 0 && to != 0) {
                pageReorderAdapter.onDrop(from, to);
            }
            pageReorderAdapter = new ReorderPageAdapter(context, pagesList);
            pageListView.setAdapter(pageReorderAdapter);
        }
    };


    /**
     * A5 page picker dialog: lists every page as a button sized to its alias. A tap opens that
     * page, asking first whether to save when data_changes is set, and a long press renames it.
     * Building the list also highlights the button of CUR_PAGE.
     */
    public void createPopupReparti(View v) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.a5_popup_dept);
        ((LinearLayout) dialog.findViewById(R.id.scrollPagine)).removeAllViews();

        DbManager dbManager = new DbManager();

        AbstractCollection<Pagine> tPagines = dbManager.getPagine();

        Display a5Display = getWindowManager()
                .getDefaultDisplay();


        DisplayMetrics a5outMetrics = new DisplayMetrics();
        a5Display.getMetrics(a5outMetrics);
        // Width is the dimension times the display density, while the height uses the dimension
        // unchanged.
        int a5_x_dip = (int) (getResources().getDimension(R.dimen.btnTastierinoPaginePLU_width) * a5outMetrics.density);
        int a5_y_dip = (int) getResources().getDimension(R.dimen.btnTastierinoPaginePLU_height);

        for (Pagine tPagina : tPagines) {

            RelativeLayout inflatedLayout = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.a5_flat_pag_inv, null);
            (inflatedLayout.findViewById(R.id.flat_pag_segnaposto)).setVisibility(View.GONE);
            Button btn = (Button) inflatedLayout
                    .findViewById(R.id.flat_pag_button);


            btn.setBackgroundColor(getApplicationContext().getResources()
                    .getColor(R.color.customDeepGrey));
            btn.setTextColor(getApplicationContext().getResources()
                    .getColor(R.color.customCiano));

            btn.setText("#" + tPagina.Alias);

            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.setTextSize(btn.getTextSize());
            String text = tPagina.Alias;
            textPaint.getTextBounds(text, 0, text.length(), bounds);

            // measure text width
            float w = (float) Math.ceil(bounds.width());

            // The cast applies before the division, so each full 100 px of measured alias width
            // multiplies the base width: an alias 250 px wide gives factor 2 and twice the width,
            // anything under 100 px keeps the base width.
            int grandezza = (int) w / 100;
            int buttonWidth = a5_x_dip;
            if (grandezza > 0) {

                buttonWidth = a5_x_dip * grandezza;
                (inflatedLayout.findViewById(R.id.flat_pag_segnaposto)).getLayoutParams().width = buttonWidth;

            }
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(buttonWidth,
                    a5_y_dip);
            inflatedLayout.setLayoutParams(Params);

            // The page rides on the button as its tag so the click and long-click handlers know
            // which page to act on.
            btn.setTag(tPagina);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // With pending changes a yes/no dialog is shown; data_changes is set back to
                    // false right after the dialog is shown, before the user answers.
                    if (data_changes) {
                        CustomDialogs.createDialog2Bt(CassaEditorActivityEdit.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Salva_Pagina), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View btn, Dialog popUpDialog) {
                                // Yes saves the keys and page order first, then moves the
                                // highlight to the tapped button and opens its page.
                                savePage(false);
                                resetPageButtons(selectedPageButton);
                                selectedPageButton = (Button) v;
                                highlightButton((Button) v);
                                clickPage((Pagine) v.getTag(), false, false);
                                popUpDialog.dismiss();


                            }
                        }, new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View btn, Dialog popUpDialog) {
                                // No writes pageListOriginal back as the page order, then opens
                                // the tapped page and rebuilds the page buttons.
                                DbManager dbManager = new DbManager();
                                dbManager.changeAllPosizioniPagina(pageListOriginal);
                                dbManager.close();
                                adapter = new ReorderPageAdapter(context, pageListOriginal);
                                adapter.notifyDataSetChanged();


                                resetPageButtons(selectedPageButton);
                                selectedPageButton = (Button) v;
                                highlightButton((Button) v);
                                clickPage((Pagine) v.getTag(), false, false);
                                data_changes = false;
                                refreshPageButtons(false);
                                popUpDialog.dismiss();

                            }
                        });
                        data_changes = false;


                    } else {

                        // Without pending changes the tapped page opens at once and the picker
                        // closes.
                        resetPageButtons(selectedPageButton);
                        selectedPageButton = (Button) v;
                        highlightButton((Button) v);
                        clickPage((Pagine) v.getTag(), false, false);
                        dialog.dismiss();
                    }

                }
            });
            btn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press opens the rename dialog for this button's page and consumes the
                    // event.
                    showEditPageAliasDialog((Pagine) view.getTag());
                    return true;
                }
            });
            inflatedLayout.setTag(tPagina);

            ((LinearLayout) dialog.findViewById(R.id.scrollPagine)).addView(inflatedLayout);
            // When no page is current, the first page listed becomes current; otherwise the button
            // whose ID_Pagina matches CUR_PAGE is highlighted and CUR_PAGE is replaced by the
            // freshly loaded object.
            if (StaticState.CUR_PAGE ==null){
                StaticState.CUR_PAGE = tPagina;
                highlightButton( btn);
                selectedPageButton = btn;}
            else if (StaticState.CUR_PAGE.ID_Pagina == tPagina.ID_Pagina){
                StaticState.CUR_PAGE = tPagina;
                highlightButton( btn);
                selectedPageButton = btn;}
            // clickPage runs on CUR_PAGE once per page as the list is built, so a list of 6 pages
            // reloads the grid 6 times.
            clickPage(StaticState.CUR_PAGE, false, false);
        }
        dbManager.close();
        dialog.show();

    }

    /**
     * A5 department filter dialog: a Tutti entry with ID 0 comes first, then each department not
     * marked Deleted. Tapping one reloads the article list with that department's articles and
     * shows its name on the filter button.
     */
    public void createPopupRepartiAggiunta(View v) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.a5_popup_dept);
        ((LinearLayout) dialog.findViewById(R.id.scrollPagine)).removeAllViews();

        Reparti tuttiReparti = new Reparti();
        tuttiReparti.ID_Reparti = 0;
        tuttiReparti.Descrizione = getString(R.string.Tutti);
        DbManager dbManager = new DbManager();

        List<Reparti> tReparti = dbManager.getArchivioReparti(false, false);
        // The Tutti entry is inserted at the head so it is always the first button.
        tReparti.add(0,tuttiReparti);
        dbManager.close();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float a5_x_dip = getResources().getDimension(R.dimen.btnTastierinoPaginePLU_width) * outMetrics.density;
        // As in createPopupReparti, only the width is scaled by density; these buttons keep one
        // fixed width whatever the name length.
        float a5_y_dip = getResources().getDimension(R.dimen.btnTastierinoPaginePLU_height);

        for (Reparti tRep : tReparti) {
            if(!tRep.Deleted) {

                RelativeLayout inflatedLayout = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.a5_flat_pag_inv, null);


                Button btn = (Button) inflatedLayout.findViewById(R.id.flat_pag_button);

                btn.setBackgroundColor(getApplicationContext().getResources()
                        .getColor(R.color.customDeepGrey));
                btn.setTextColor(getApplicationContext().getResources()
                        .getColor(R.color.customCiano));
                btn.setText("#" + tRep.Descrizione);

                LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams((int) a5_x_dip,
                        (int) a5_y_dip);
                inflatedLayout.setLayoutParams(Params);

                btn.setTag(tRep);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Reparti filter = (Reparti) v.getTag();


                        DbManager dbManager = new DbManager();
                        // ID 0 is the Tutti entry, the same id startRepartiAggiunta passes to load
                        // every article.
                        List<Articoli> articoli = dbManager.getArchivioArticoliCatRep(false, filter.ID_Reparti, false, false, true, true, "", false);
                        dbManager.close();


                        // archivi is refilled in place rather than replaced, going through a raw
                        // List because the department query returns Articoli while archivi holds
                        // ArchiviBase.
                        archivi.clear();
                        List listTemp = archivi;
                        listTemp.addAll(articoli);
                        archivi = listTemp;
                        ((ArchiviAdapterNewEdit) listView.getAdapter()).notifyDataSetChanged();
                        ((Button)findViewById(R.id.manage_rep_btnew)).setText(filter.Descrizione);


                        dialog.dismiss();
                    }
                });

                ((LinearLayout) dialog.findViewById(R.id.scrollPagine)).addView(inflatedLayout);

            }

        }

        dialog.show();

    }

    /**
     * Set by reorderList, and by updateOrderButtons when the shown order matches neither sorted
     * order.
     */
    public LinkedList articleBuffer; // ordinamento personalizzato tenuto in memoria

    /**
     * Set by key, order, color, tool and payment edits; the exit, back and page switch paths clear
     * it as soon as their confirmation dialog is shown.
     */
    public boolean hasUnsavedChanges = false; // per tenere traccia di eventuali modifiche non salvate

    /**
     * Page order restored when the user declines to save; onCreate loads it from the database and
     * savePage replaces it with pagesList.
     */
    public LinkedList<Pagine> pendingPages;

    /**
     * Reorder adapter of the page order list; the arrow buttons and the no choices rebuild it over
     * the list they just wrote.
     */
    public ReorderPageAdapter pageReorderAdapter;

    /**
     * Row last tapped in the page order list; onClickAnnulla and onClickConfirm on the A5 display
     * make that row of pagesList current. Defaults to 0.
     */
    public int selectedPageIndex;

    /**
     * PrefPagamento as it was when mode 2 opened; the cancel paths write it back.
     */
    public int paymentPreference;

    /**
     * Page list used for ordering: onCreate loads it without its first entry, managePageOrder and
     * the arrow buttons reload it in full, and savePage, onClickConfirm and the back handler write
     * its order.
     */
    public LinkedList<Pagine> pagesList;

    public boolean subPageMode = false; // quando vale true si è entrati in sotto-pagina e vanno gestiti a parte i backbutton e il salvataggio di pagina!!!

    /**
     * Page button highlighted by refreshPageButtons and by its shared click listener.
     */
    public Button selectedButton = null;

    /**
     * popPage cuts the last separator and everything after it from this text before showing it in
     * the path bar.
     */
    public String pageTitleHtml; // memorizza la lista di nomi di pagine che compone il percorso dalla pagina principale

    /**
     * salva la pagina
     * se deve chiudere l'attività passa true
     */
    public final void savePage(final boolean closeAfterSave) {

        // Without a current page only a toast is shown and nothing is written.
        if (StaticState.CUR_PAGE==null) {
            Custom_Toast.makeText(this, R.string.Prima_devi_creare_la_pagina,2000).show();
            return;
        }

        // An empty key list shows a warning whose OK button closes the activity when
        // closeAfterSave is set; the save below still runs in this case.
        if ( (addedArticoli == null) || (addedArticoli.size()<1) ) {
            String msg = getResources().getString(R.string.noArticoliSelezionati);
            CustomDialogs.createDialog1Bt(this,
                    getResources().getString(R.string.Attenzione),
                    msg ,
                    getResources().getString(R.string.OK),
                    new CustomDialogs.OnClickButtonPopup() {
                        @Override
                        public void onClickBtPopup(View v, Dialog dialog) {
                            dialog.dismiss();
                            // Se il flag resta attivo, allora si chiude l'intera activity
                            if(closeAfterSave){
                                closeActivity();
                            }
                        }
                    });
        }

        DbManager db = new DbManager();
        // Key positions come from their index in addedArticoli, then the page order is written
        // from pagesList.
        db.updatePosizioneArticoliPagina(addedArticoli);

        db.changeAllPosizioniPagina(pagesList);

        db.close();


        // The order just saved becomes the one that later no answers restore.
        this.pendingPages = pagesList;
        this.hasUnsavedChanges = false;

        // A toast confirms the save; nothing is returned.
        Custom_Toast.makeText(this, R.string.Salvataggio_eseguito,2000).show();

    }

    /**
     * Exit button handler, chosen by mode: mode 0 at top level asks to save pending page edits
     * then closes, and in a sub-page goes back to the parent; mode 1 offers to save tool changes;
     * mode 2 offers to save the payment choice or restores the old one. Without pending changes it
     * closes, or goes up one level, at once.
     */
    public void exitView(View v) {



        // getInt returns 0 when the MODE extra is absent from the bundle.
        int mode = getIntent().getExtras().getInt("MODE");

        if (mode == 0) {

            // subPageMode chooses between closing and returning to the parent page.
            if (!subPageMode) {
                if (this.hasUnsavedChanges) {
                    CustomDialogs.createDialog2Bt(CassaEditorActivityEdit.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Salva_Pagina), getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View v, Dialog dialog) {
                                    dialog.dismiss();

                                    // savePage(true) closes the activity itself when there are no
                                    // keys, so the close below runs only when keys exist.
                                    savePage(true);

                                    // Infine, non avendo cambi pendenti, si chiude la schermata
                                    if ((addedArticoli != null) && (addedArticoli.size() >= 1)) {
                                        closeActivity();
                                    }
                                }
                            },
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View v, Dialog dialog) {
                                    // Prima di uscire, controllo se c'è stato un cambio di posizione pagine, non salvato
                                    if (pendingPages != null) {
                                        DbManager db = new DbManager();
                                        db.changeAllPosizioniPagina(pendingPages);
                                        db.close();
                                        pageReorderAdapter = new ReorderPageAdapter(CassaEditorActivityEdit.this.context, pendingPages);
                                        pageReorderAdapter.notifyDataSetChanged();
                                    }

                                    // Infine, non avendo cambi pendenti, si chiude la schermata
                                    hasUnsavedChanges = false;
                                    refreshPageButtons(false);

                                    dialog.dismiss();
                                    closeActivity();
                                }
                            });
                    // Cleared as soon as the dialog is shown, before either answer.
                    this.hasUnsavedChanges = false;
                } else {
                    closeActivity();
                }
            } else {
                // SubPage
                if (this.hasUnsavedChanges) {
                    CustomDialogs.createDialog2Bt(CassaEditorActivityEdit.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Salva_Pagina), getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View v, Dialog dialog) {

                                    // Yes in a sub-page saves without closing, then opens the
                                    // popped parent page.
                                    savePage(false); // Chiamata a persistenza
                                    clickPage(popPage(), false, false);
                                    dialog.dismiss();
                                }
                            },
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View v, Dialog dialog) {
                                    // Prima di uscire, controllo se c'è stato un cambio di posizione pagine, non salvato
                                    if (pendingPages != null) {
                                        DbManager db = new DbManager();
                                        db.changeAllPosizioniPagina(pendingPages);
                                        db.close();
                                        pageReorderAdapter = new ReorderPageAdapter(CassaEditorActivityEdit.this.context, pendingPages);
                                        pageReorderAdapter.notifyDataSetChanged();
                                    }

                                    hasUnsavedChanges = false;
                                    refreshPageButtons(false);
                                    clickPage(popPage(), false, false);
                                    dialog.dismiss();
                                }
                            });
                    hasUnsavedChanges = false;
                } else {
                    // Without pending changes the parent page opens at once.
                    clickPage(popPage(), false, false);
                }
            }
        } else if (mode == 1) {
            if (hasUnsavedChanges) {
                CustomDialogs.createDialog2Bt(CassaEditorActivityEdit.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Salva_Pagina), getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                        new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog dialog) {
                                // Mode 1 yes writes every pending slot change before closing.
                                CassaEditorActivityEdit.saveFloatingTools(CassaEditorActivityEdit.this);
                                dialog.dismiss();
                                closeActivity();
                            }
                        },
                        new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog dialog) {
                                dialog.dismiss();
                                closeActivity();
                            }
                        });
                this.hasUnsavedChanges = false;
            } else {
                closeActivity();
            }

        } else if (mode == 2) {

            if (hasUnsavedChanges) {
                CustomDialogs.createDialog2Bt(CassaEditorActivityEdit.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Salva_Pagina), getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                        new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog dialog) {
                                CassaEditorActivityEdit.savePaymentMethod(CassaEditorActivityEdit.this);
                                dialog.dismiss();
                                closeActivity();
                            }
                        },
                        new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog dialog) {
                                // Mode 2 no restores the payment choice held when the screen
                                // opened, then closes.
                                StaticState.Impostazioni.PrefPagamento = paymentPreference;
                                dialog.dismiss();
                                closeActivity();
                            }
                        });
                this.hasUnsavedChanges = false;
            } else {
                closeActivity();
            }

        }

    }

    /**
     * aggiorna i pulsanti di ordinamento confrontando la lista passata
     * con gli articoli della pagina corrente ordinati A-Z e Z-A
     *
     * @param listB   lista da confrontare
     */
    public final void updateOrderButtons(LinkedList<Articoli> listB) {
        // Lights the order button that matches the shown keys by comparing them with the page's
        // keys sorted A-Z and Z-A.
        TextView button = null;
        boolean AZ = false;
        boolean ZA = false;

        DbManager db = new DbManager();
        // The last argument selects the sort: 1 for A-Z and 2 for Z-A, the same codes reorderList
        // takes.
        LinkedList<Articoli> listA_az = db.getArticoli(StaticState.CUR_PAGE.ID_Pagina,StaticState.CUR_PAGE.fk_Sotto_Articolo,null,false,true, 1);
        LinkedList<Articoli> listA_za = db.getArticoli(StaticState.CUR_PAGE.ID_Pagina,StaticState.CUR_PAGE.fk_Sotto_Articolo,null,false,true, 2);

        // Controllo ordinamento Alfabetico Crescente
        AZ = haveSameArticles(listB, listA_az);

        // Controllo ordinamento Alfabetico Decrescente
        ZA = haveSameArticles(listB, listA_za);


        // Se non è né Alfabetico Crescente né Decrescente
        // allora è ordinamento personalizzato
        if (!AZ && !ZA) {
            // Attivo ordinamento Personalizzato
            button = (TextView) findViewById(R.id.orderPersonalButton);
            // Neither sorted order matches, so the custom button lights and articleBuffer keeps
            // the shown list; shown IDs [3,1,2] against [1,2,3] and [3,2,1] gives custom.
            button.setActivated(true);
            this.articleBuffer = listB;
        } else {
            // Disattivo ordinamento Personalizzato
            button = (TextView) findViewById(R.id.orderPersonalButton);
            button.setActivated(false);
        }

        // A-Z and Z-A can both be active when the sorted lists agree, as with a single key; an
        // empty page matches neither and shows custom.
        button = (TextView) findViewById(R.id.orderAzButton);
        button.setActivated(AZ);

        button = (TextView) findViewById(R.id.orderZaButton);
        button.setActivated(ZA);

        db.close();
    }

    /**
     * disabilita i pulsanti dei layout in background
     */
    public final void disableLayoutButtons(LinearLayout layout) {

        // Greys out the keys of a background row during tool and payment editing.
        View child = null;

        // Walks two levels, each RelativeLayout child of layout and then its direct children,
        // greying and disabling image views, buttons and nested relative layouts; a null layout
        // skips everything, the A5 cash button step too.
        if (layout != null) {

            for (int idx = 0; idx < layout.getChildCount(); idx++) {
                child = layout.getChildAt(idx);
                if (child instanceof RelativeLayout) {

                    for (int idxChild = 0; idxChild < ((RelativeLayout) child).getChildCount(); idxChild++) {

                        View subChild = ((RelativeLayout) child).getChildAt(idxChild);

                        if (subChild instanceof ImageView) {

                            // The minus key also swaps its icon for the grey one.
                            if(subChild.getId() == R.id.buttonTastierinoMeno){
                                ((ImageView)subChild).setImageResource(R.drawable.keepup_less_grey);
                            }

                            // Image views get the dark grey background and stop receiving clicks.
                            subChild.setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));

                            subChild.setClickable(false);
                        } else if (subChild instanceof Button) {
                            subChild.setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));
                            ((Button) subChild).setTextColor(getApplicationContext().getResources().getColor(R.color.kp_sdgrey));
                            subChild.setClickable(false);
                        } else if (subChild instanceof RelativeLayout) {
                            subChild.setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));
                            subChild.setClickable(false);

                            // caso ANNULLA SCONTR
                            if (subChild.getId() == R.id.ButtonAnnullaScontr) {
                                // Imposto l'icona disabilitata
                                for (int idxSub2 = 0; idxSub2 < ((RelativeLayout) subChild).getChildCount(); idxSub2++) {
                                    // ButtonAnnullaScontr keeps its icon as the second child of an
                                    // inner LinearLayout; that icon is set to grey.
                                    View subChild2 = ((RelativeLayout) subChild).getChildAt(idxSub2);

                                    if (subChild2 instanceof LinearLayout) {
                                        if ((((LinearLayout) subChild2).getChildAt(1)) instanceof ImageView) {
                                            (((ImageView) ((LinearLayout) subChild2).getChildAt(1))).setImageResource(R.drawable.keepup_less_grey);
                                        }
                                    }
                                }
                            }

                        } else if ((subChild instanceof LinearLayout) && (!StaticState.isA5Display())) {
                            // ripristino lo sfondo bianco dei bottoni
                            subChild.setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_white));
                        }
                    }
                }
            }

            // su display A5 disabilito anche il tasto Contanti
            if (StaticState.isA5Display()) {
                // On the A5 display the Contanti button is disabled too, whatever layout was
                // passed.
                findViewById(R.id.ButtonContanti).setClickable(false);
                findViewById(R.id.ButtonContanti).setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));
            }
        }
    }

    /**
     * torna indietro di una pagina
     */
    public final Pagine popPage() {

        // Removes the last separator and everything after it from pageTitleHtml, which must
        // contain the separator, since a missing one makes lastIndexOf return -1 and substring
        // throw StringIndexOutOfBoundsException.
        pageTitleHtml = pageTitleHtml.substring(0, pageTitleHtml.lastIndexOf("<font color='#D0D0D0'> > </font>"));
        int pos = pageTitleHtml.lastIndexOf("color='#D0D0D0'");
        if (pos >= 0) {
            StringBuilder temp = new StringBuilder(pageTitleHtml);
            temp.replace(pos, pos + 11, "color='red'");
            pageTitleHtml = temp.toString();
        }

        ((TextView) findViewById(R.id.activity_editor_textPath)).setText(Html.fromHtml(pageTitleHtml), TextView.BufferType.SPANNABLE);
        // Pops the last parent page from pageList; an empty stack throws
        // IndexOutOfBoundsException.
        Pagine page = pageList.get(0 + pageList.size() - 1);
        pageList.remove(0 + (pageList.size() - 1));
        return page;

    }

    /**
     * chiude l'activity usando l'animazione di chiusura passata negli extra, se presente
     */
    public final void closeActivity() {
        // finish() runs first, then overridePendingTransition applies a fade-in and the
        // CLOSURE_ANIM animation.
        finish();

        // A CLOSURE_ANIM of 0, or a missing one, gives keepup_slide_out.
        int anteprimaOrizontal = getIntent().getExtras().getInt("CLOSURE_ANIM");
        anteprimaOrizontal = (anteprimaOrizontal != 0) ? anteprimaOrizontal : R.anim.keepup_slide_out;
        overridePendingTransition(R.anim.keepup_fade_in, anteprimaOrizontal);
    }

    /**
     * Opens the page order screen: hides the key editor, loads every page into pagesList, binds
     * them to the drag-and-drop list with pageDropListener, and routes touches through a gesture
     * detector whose long press starts a drag. Tapping a row records selectedPageIndex and shades
     * it; onClickConfirm writes the order.
     */
    public void managePageOrder() {
        // Prima mostro il container per i layout delle pagine
        findViewById(R.id.container_pluedit).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_order_page).setVisibility(View.VISIBLE);
        findViewById(R.id.linearLayoutMain).setVisibility(View.GONE);
        findViewById(R.id.edit_plu_position_r2).setVisibility(View.GONE);
        findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
        findViewById(R.id.layoutMenuAndPage).setVisibility(View.GONE);
        findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);

        // Lista pagine
        DbManager db = new DbManager();
        // pagesList is reloaded in full here, unlike onCreate, which drops its first entry.
        pagesList = db.getPagine();
        db.close();

        pageListView = (ListView) findViewById(R.id.listView1);
        pageReorderAdapter = new ReorderPageAdapter(context, pagesList);
        pageListView.setAdapter(pageReorderAdapter);

        ((DragNDropListViewReorder) pageListView).setDropListener(pageDropListener);
        ((DragNDropListViewReorder) pageListView).setDragListener(dragListener);
        // DragGestureListener turns a long press into a drag on this list.
        GestureDetector gestDetector = new GestureDetector(new DragGestureListener());
        pageListView.setOnTouchListener(new GestureTouchListener(gestDetector));

        // Evidenzio con uno sfondo scuro la pagina selezionata
        pageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // Only visible rows are repainted: child i sits at adapter position i plus the
                // first visible position, so with the list scrolled to 4, child 2 is position 6.
                selectedPageIndex = position;
                //Scorro gli elementi visibili
                for (int i = 0; i < listView.getChildCount(); i++)
                    if (i + listView.getFirstVisiblePosition() == position) {
                        // elemento selezionato -> sfondo diverso
                        view.setBackgroundColor(getApplicationContext().getColor(R.color.kp_sdgrey));
                    } else {
                        // elementi NON selezionati -> sfondo normale
                        // Ottieni la vista nella posizione i
                        listView.getChildAt(i).setBackgroundColor(getApplicationContext().getColor(R.color.customDeepGrey));
                    }
            }
        });
    }


    /**
     * ricrea i pulsanti delle pagine nell'area pagine
     * se skipClickPage vale false apre anche la pagina corrente
     */
    public final void refreshPageButtons(final boolean skipClickPage) {

        // One listener serves every page button; each button carries its Pagine as tag.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // With pending changes the user is asked to save before switching; either answer
                // then highlights the tapped button and opens its page.
                if (hasUnsavedChanges) {
                    CustomDialogs.createDialog2Bt(CassaEditorActivityEdit.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Salva_Pagina), getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View v, Dialog dialog) {
                                    savePage(false); // Chiamata a persistenza
                                    resetPageButtons(selectedButton);
                                    selectedButton = (Button) view;
                                    highlightButton((Button) view);
                                    clickPage((Pagine) view.getTag(), false, false);
                                    dialog.dismiss();
                                }
                            },
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View v, Dialog dialog) {
                                    // Prima di cambiare pagina, controllo se c'è stato un cambio di posizione pagine, non salvato
                                    if (pendingPages != null) {
                                        // No restores the saved page order, then opens the tapped
                                        // page and rebuilds the strip.
                                        DbManager db = new DbManager();
                                        db.changeAllPosizioniPagina(pendingPages);
                                        db.close();
                                        pageReorderAdapter = new ReorderPageAdapter(CassaEditorActivityEdit.this.context, pendingPages);
                                        pageReorderAdapter.notifyDataSetChanged();
                                    }
                                    resetPageButtons(selectedButton);
                                    selectedButton = (Button) view;
                                    highlightButton((Button) view);
                                    clickPage((Pagine) view.getTag(), false, false);
                                    hasUnsavedChanges = false;
                                    refreshPageButtons(false);
                                    dialog.dismiss();
                                }
                            });
                    // Cleared as soon as the dialog is shown, before either answer.
                    hasUnsavedChanges = false;
                } else {
                    resetPageButtons(selectedButton);
                    selectedButton = (Button) view;
                    highlightButton((Button) view);
                    clickPage((Pagine) view.getTag(), false, false);
                }


            }
        };

        // The strip is rebuilt from the database each time, after clearing the old buttons.
        DbManager db=new DbManager();
        AbstractCollection<Pagine> PagineList = db.getPagine();
        pagesContainer=(LinearLayout) findViewById(R.id.scrollPagineEdit);
        pagesContainer.removeAllViews();


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float multiDensityX = outMetrics. density;
        float wE = getResources().getDimension(R.dimen.btnTastierinoPaginePLU_width);
        // Width is scaled by display density and height is not, as in createPopupReparti.
        final int btn_width= (int) (multiDensityX *wE);
        final int btn_height= (int) getResources().getDimension(R.dimen.btnTastierinoPaginePLU_height);

        for(Pagine aPag:PagineList){
            RelativeLayout flatRel = null;
            Button btn = null;

            flatRel = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.flat_pag_inv, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(btn_width, btn_height);
            btn = (Button) flatRel.findViewById(R.id.flat_pag_button);
            btn.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.customDeepGrey));
            btn.setTextColor(getApplicationContext().getResources().getColor(R.color.customCiano));
            btn.setText("#" + aPag.Alias);
            // allargo il pulsante in base alla lunghezza dell'alias
            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.setTextSize(btn.getTextSize());
            String text = aPag.Alias;
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            int width = bounds.width();
            // Each full 100 px of measured alias width multiplies the base width, and the spacer
            // view widens to match; an alias 320 px wide gives factor 3.
            int factor = (int) Math.ceil((float) width) / 100;
            if (factor > 0) {
                View empty = flatRel.findViewById(R.id.flat_pag_segnaposto);
                layoutParams = new LinearLayout.LayoutParams(btn_width * factor, btn_height);
                empty.getLayoutParams().width = btn_width * factor;
            }

            // Applies the base or widened size, so a long alias gets a wider button.
            flatRel.setLayoutParams(layoutParams);
            btn.setTag(aPag);
            btn.setOnClickListener(listener);
            btn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showEditPageAliasDialog((Pagine) view.getTag());
                    return true; // Specifica se l'evento è stato gestito
                }
            });
            flatRel.setTag(aPag);
            pagesContainer.addView(flatRel);


            // When no page is current the first one becomes current; otherwise the button whose
            // ID_Pagina matches CUR_PAGE is highlighted and CUR_PAGE is replaced by the fresh
            // object.
            if (StaticState.CUR_PAGE == null) {
                StaticState.CUR_PAGE = aPag;
                highlightButton(btn);
                selectedButton = btn;
            } else if (StaticState.CUR_PAGE.ID_Pagina == aPag.ID_Pagina) {
                StaticState.CUR_PAGE = aPag;
                highlightButton(btn);
                selectedButton = btn;
            }

            // Unless skipClickPage is set, clickPage runs on CUR_PAGE once per button as the strip
            // is built, so 5 pages reload the grid 5 times.
            if (!skipClickPage) {
                clickPage(StaticState.CUR_PAGE, false, false);
            }
        }
        db.close();
    }

    /**
     * newPage posts a PluGridScrollRunnable to it when the grid holds two or more keys.
     */
    public GridView pluGridView = null;

    public PluAdapterEdit secondaryPluAdapter = null;

    /**
     * Read by onBackPressed to choose between closing and going back one level.
     */
    public boolean insideSubPage = false;

    /**
     * A5 display: set when a plain key is tapped; openMenuItemSelected then opens the single-key
     * panel.
     */
    public boolean a5SelectionActive = false;

    /**
     * A5 display: set when a sub-page key is tapped; openMenuItemSelected then opens the sub-page
     * panel.
     */
    public boolean a5SubPageActive = false;

    /**
     * Asks for a page title of at most 15 characters. A non-blank title, stripped of line breaks,
     * becomes a page placed after the existing ones, the strip is rebuilt, its last button
     * highlighted and the new page opened.
     */
    public void newPage(View v) {
        InputFilter[] filters = {new InputFilter.LengthFilter(15)};
        CustomDialogs.createDialog2BtInput(this,
                getResources().getString(R.string.Inserire_titolo_pagina), "",
                getResources().getString(R.string.OK),
                getResources().getString(R.string.Annulla), "", -1,
                new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public final void onClickBtInputPopup(View view, Dialog dialog, EditText text) {
                        String title = text.getText().toString();
                        if (title.contains("\n")) {
                            title = title.replaceAll("\\r|\\n", "");
                        }
                        if (!title.trim().equals("")) {
                            Pagine pagine = new Pagine();
                            pagine.Alias = title;
                            // Position is one past the button count, so 4 buttons give position 5.
                            pagine.PosizionePagina = pagesContainer.getChildCount() + 1;
                            new DbManager().insertPagina(pagine);
                            refreshPageButtons(false);
                            resetPageButtons(selectedPageButton);
                            // The last child of the rebuilt strip is taken as the new page's
                            // button.
                            selectedPageButton = (Button) ((RelativeLayout) pagesContainer.getChildAt(pagesContainer.getChildCount() - 1))
                                    .findViewById(R.id.flat_pag_button);
                            highlightButton((Button) ((RelativeLayout) pagesContainer.getChildAt(pagesContainer.getChildCount() - 1))
                                    .findViewById(R.id.flat_pag_button));
                            // clickPage receives the Pagine object built above rather than the one
                            // reloaded by refreshPageButtons.
                            clickPage(pagine, false, false);
                            if (pluAdapter != null && pluAdapter.getCount() - 1 > 0) {
                                pluGridView.post(new PluGridScrollRunnable(CassaEditorActivityEdit.this));
                            }
                        }
                        // Runs for blank titles too, then hides the keyboard and closes the
                        // dialog.
                        inputState = 0;
                        KeyboardHelper.hideKeyboardAndDismiss(text,
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), 0, dialog);
                    }
                },
                new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public final void onClickBtInputPopup(View view, Dialog dialog, EditText text) {
                        KeyboardHelper.hideKeyboardAndDismiss(text,
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), 0, dialog);
                    }
                }, null, filters);
    }

    /**
     * Adds a sub-page key to the current page in memory only. It has ID_Cassa_Articoli 0 until
     * saved, and the grid click handler refuses to edit it before that.
     */
    public void newSubPage(View v) {
        Pagine currentPage = StaticState.CUR_PAGE;
        if (currentPage == null) {
            Custom_Toast.makeText(this, R.string.Prima_devi_creare_la_pagina, 2000).show();
            return;
        }
        // A page marked comemenu cannot hold a sub-page.
        if (currentPage.comemenu) {
            Custom_Toast.makeText(this, R.string.il_menu_non_pu_avere_una_sottopagina, 2000).show();
            return;
        }
        CustomDialogs.createDialog2BtInput(this,
                getResources().getString(R.string.Inserire_titolo_sottopagina), "",
                getResources().getString(R.string.OK),
                getResources().getString(R.string.Annulla),
                new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public final void onClickBtInputPopup(View view, Dialog dialog, EditText text) {
                        String title = text.getText().toString();
                        if (title.contains("\n")) {
                            title = title.replaceAll("\\r|\\n", "");
                        }
                        if (!title.trim().equals("")) {
                            Articoli articoli = new Articoli();
                            // ID 0 marks a key not yet stored.
                            articoli.ID_Cassa_Articoli = 0;
                            Pagine page = StaticState.CUR_PAGE;
                            articoli.fk_Pagina = page.ID_Pagina;
                            articoli.fk_Sotto_Articolo = page.fk_Sotto_Articolo;
                            // a sub-page nested under an article is not bound to the page directly
                            if (articoli.fk_Sotto_Articolo > 0) {
                                articoli.fk_Pagina = 0;
                            }
                            // The key is flagged as a sub-page and never as a menu.
                            articoli.come_sotto_pagina = true;
                            articoli.Descrizione = title;
                            articoli.comemenu = false;
                            addedArticoli.add(articoli);
                            pluAdapter.notifyDataSetChanged();
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(text.getWindowToken(), 0);
                        // Marks changes even when the title was blank and nothing was added.
                        hasUnsavedChanges = true;
                        dialog.dismiss();
                    }
                },
                new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public final void onClickBtInputPopup(View view, Dialog dialog, EditText text) {
                        KeyboardHelper.hideKeyboardAndDismiss(text,
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), 0, dialog);
                    }
                }, null);
    }

    /**
     * System back key handler that mirrors exitView, but reads insideSubPage instead of
     * subPageMode and does nothing when the intent has no extras.
     */
    @Override
    public void onBackPressed() {
        BaseBundle extras = getIntent().getExtras();
        // Without extras the back key has no effect.
        if (extras != null) {
            int mode = extras.getInt("MODE");
            if (mode == 0) {
                if (!insideSubPage) {
                    if (hasUnsavedChanges) {
                        CustomDialogs.createDialog2Bt(this,
                                getResources().getString(R.string.Attenzione),
                                getResources().getString(R.string.Salva_Pagina),
                                getResources().getString(R.string.SI),
                                getResources().getString(R.string.NO),
                                new CustomDialogs.OnClickButtonPopup() {
                                    @Override
                                    public final void onClickBtPopup(View view, Dialog dialog) {
                                        // Yes saves and asks to close, writes the pagesList order
                                        // and rebuilds the strip; it closes here only when keys
                                        // exist, since savePage handles the empty case.
                                        savePage(true);

                                        if (pagesList != null) {
                                            DbManager db = new DbManager();
                                            db.changeAllPosizioniPagina(pagesList);
                                            db.close();
                                        }

                                        refreshPageButtons(false);
                                        dialog.dismiss();
                                        if (addedArticoli != null && addedArticoli.size() >= 1) {
                                            closeActivity();
                                        }
                                    }
                                },
                                new CustomDialogs.OnClickButtonPopup() {
                                    @Override
                                    public final void onClickBtPopup(View view, Dialog dialog) {
                                        // No writes pendingPages back as the page order, rebuilds
                                        // the strip and closes.
                                        DbManager db = new DbManager();
                                        db.changeAllPosizioniPagina(pendingPages);
                                        db.close();

                                        pageReorderAdapter = new ReorderPageAdapter(context, pendingPages);
                                        pageReorderAdapter.notifyDataSetChanged();
                                        hasUnsavedChanges = false;
                                        refreshPageButtons(false);
                                        dialog.dismiss();
                                        closeActivity();
                                    }
                                }
                        );
                        // Cleared as soon as the dialog is shown, before either answer.
                        hasUnsavedChanges = false;
                    } else {
                        closeActivity();
                    }
                } else if (hasUnsavedChanges) {
                    CustomDialogs.createDialog2Bt(this,
                            getResources().getString(R.string.Attenzione),
                            getResources().getString(R.string.Salva_Pagina),
                            getResources().getString(R.string.SI),
                            getResources().getString(R.string.NO),
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public final void onClickBtPopup(View view, Dialog dialog) {
                                    // Inside a sub-page, yes saves without closing and then opens
                                    // the popped parent page.
                                    savePage(false);
                                    Pagine poppedPage = popPage();
                                    clickPage(poppedPage, false, false);
                                    dialog.dismiss();
                                }
                            },
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public final void onClickBtPopup(View view, Dialog dialog) {
                                    if (pendingPages != null) {
                                        DbManager db = new DbManager();
                                        db.changeAllPosizioniPagina(pendingPages);
                                        db.close();
                                        pageReorderAdapter = new ReorderPageAdapter(context, pendingPages);
                                        pageReorderAdapter.notifyDataSetChanged();
                                    }
                                    hasUnsavedChanges = false;
                                    refreshPageButtons(false);
                                    Pagine poppedPage = popPage();
                                    clickPage(poppedPage, false, false);
                                    dialog.dismiss();
                                }
                            }
                    );
                    hasUnsavedChanges = false;
                } else {
                    // Without pending changes the parent page opens at once.
                    Pagine poppedPage = popPage();
                    clickPage(poppedPage, false, false);
                }
            } else if (mode == 1) {
                if (hasUnsavedChanges) {
                    CustomDialogs.createDialog2Bt(this,
                            getResources().getString(R.string.Attenzione),
                            getResources().getString(R.string.Salva_Pagina),
                            getResources().getString(R.string.SI),
                            getResources().getString(R.string.NO),
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public final void onClickBtPopup(View view, Dialog dialog) {
                                    saveFloatingTools(CassaEditorActivityEdit.this);
                                    dialog.dismiss();
                                    closeActivity();
                                }
                            },
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public final void onClickBtPopup(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    closeActivity();
                                }
                            }
                    );
                    hasUnsavedChanges = false;
                } else {
                    closeActivity();
                }
            } else if (mode == 2) {
                if (hasUnsavedChanges) {
                    CustomDialogs.createDialog2Bt(this,
                            getResources().getString(R.string.Attenzione),
                            getResources().getString(R.string.Salva_Pagina),
                            getResources().getString(R.string.SI),
                            getResources().getString(R.string.NO),
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public final void onClickBtPopup(View view, Dialog dialog) {
                                    savePaymentMethod(CassaEditorActivityEdit.this);
                                    dialog.dismiss();
                                    closeActivity();
                                }
                            },
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public final void onClickBtPopup(View view, Dialog dialog) {
                                    StaticState.Impostazioni.PrefPagamento = paymentPreference;
                                    dialog.dismiss();
                                    closeActivity();
                                }
                            }
                    );
                    hasUnsavedChanges = false;
                } else {
                    closeActivity();
                }
            }
        }
    }

    /**
     * Leaves a side panel without saving. On the A5 display it makes the pagesList row chosen in
     * the page order list current and returns to the key grid; elsewhere it shows the page panel.
     * Then it re-highlights selectedPageButton and reopens CUR_PAGE.
     */
    public void onClickAnnulla(View v) {
        if (StaticState.isA5Display()) {
            // selectedPageIndex must be below pagesList.size(), or get throws.
            if (selectedPageIndex >= 0 && pagesList != null) {
                if (pagesList.size() > 0) {
                    StaticState.CUR_PAGE = pagesList.get(selectedPageIndex);
                }
            }
            findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
            findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
            findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
            findViewById(R.id.layoutEditColorArticolo).setVisibility(View.GONE);
            findViewById(R.id.layout_order_page).setVisibility(View.GONE);
            findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
            findViewById(R.id.linear_layout_buttons_move_tasto_A5).setVisibility(View.GONE);
            findViewById(R.id.linear_layout_buttons_move_subPage_A5).setVisibility(View.GONE);
            findViewById(R.id.linearLayoutMain).setVisibility(View.VISIBLE);
            findViewById(R.id.edit_plu_position_r2).setVisibility(View.VISIBLE);
            findViewById(R.id.linearLayoutPlu).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutMenuAndPage).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_ciano);
            a5SelectionActive = false;
            a5SubPageActive = false;
        } else {
            findViewById(R.id.layoutBlank).setVisibility(View.GONE);
            findViewById(R.id.layoutRightPagine).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layoutRightArticoli)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutRightSingleArt)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutRightSubPage)).setVisibility(View.GONE);
        }
        // highlightButton ignores a null button, so this pair does nothing when no page button was
        // recorded.
        resetPageButtons(selectedPageButton);
        highlightButton(selectedPageButton);
        clickPage(StaticState.CUR_PAGE, false, false);
    }

    /**
     * Same screen switch as onClickAnnulla, but it also saves pending key edits and writes the
     * pagesList order before reopening CUR_PAGE.
     */
    public void onClickConfirm(View v) {
        if (StaticState.isA5Display()) {
            if (selectedPageIndex >= 0 && pagesList != null) {
                if (pagesList.size() > 0) {
                    StaticState.CUR_PAGE = pagesList.get(selectedPageIndex);
                }
            }
            findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
            findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
            findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
            findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
            findViewById(R.id.layout_order_page).setVisibility(View.GONE);
            findViewById(R.id.linear_layout_buttons_move_tasto_A5).setVisibility(View.GONE);
            findViewById(R.id.linear_layout_buttons_move_subPage_A5).setVisibility(View.GONE);
            findViewById(R.id.linearLayoutMain).setVisibility(View.VISIBLE);
            findViewById(R.id.edit_plu_position_r2).setVisibility(View.VISIBLE);
            findViewById(R.id.linearLayoutPlu).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutMenuAndPage).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_ciano);
            a5SelectionActive = false;
            a5SubPageActive = false;
        } else {
            findViewById(R.id.layoutBlank).setVisibility(View.GONE);
            findViewById(R.id.layoutRightPagine).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layoutRightArticoli)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutRightSingleArt)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutRightSubPage)).setVisibility(View.GONE);
        }

        // Only with pending changes are keys saved and the highlight refreshed.
        if (hasUnsavedChanges) {
                savePage(false);
                resetPageButtons(selectedPageButton);
                highlightButton(selectedPageButton);
        }

        // The order is written even without pending changes; pagesList must not be null here.
        DbManager db = new DbManager();
        db.changeAllPosizioniPagina(pagesList);
        db.close();
        clickPage(StaticState.CUR_PAGE, false, false);
    }

	/**
	 * Color picker for plain keys; onCreate binds it to gridViewColorsArtA5 on the A5 display and
	 * gridViewColorsArt otherwise, and the grid click handler marks the key's current color in it.
	 */
	public RainbowCustomPickerAdapter articleColorAdapter = null;

	/**
	 * Color picker for sub-page keys; on the A5 display it targets the same gridViewColorsArtA5 as
	 * articleColorAdapter and is bound after it.
	 */
	public RainbowCustomPickerAdapter secondaryColorPickerAdapter = null;

	/**
	 * Tools offered in the mode 1 list, fetched from KeepUpToolsAdapter.getFloatTools.
	 */
	public ArrayList<KeepUpTools> floatTools;

	/**
	 * Adapter of the mode 1 tools list; it is refreshed after every tool pick and every slot
	 * change.
	 */
	public KeepUpToolsAdapter toolsAdapter;

	/**
	 * Initial text of the search box in onCreate; searchPLU stores the A5 dialog input here.
	 */
	public String searchText = "";

	/**
	 * 1-based position of CUR_PAGE during a page arrow move.
	 */
	public int pagePosition = 0;

	/**
	 * Panels of the six payment choices in mode 2: the one chosen is visible and the others are
	 * gone.
	 */
	public RelativeLayout articlesRowLayout;

	public RelativeLayout bancomatPanel;

	public RelativeLayout creditCardPanel;

	public RelativeLayout creditPanel;

	public RelativeLayout fidelityPanel;

	public RelativeLayout cpayPanel;

	// Clipboard
	public ArticoloHolder clipboard = null;

	/**
	 * In mode 1, the layout of the floating slot being edited; it carries the outline from
	 * getToolBackground(false).
	 */
	public ViewGroup pageContainer;

	/**
	 * FontFixTextView id of the current floating slot; selectTool shows a tool's text there.
	 */
	public int fixTextViewId;

	/**
	 * Created in onCreate but not attached to any layout.
	 */
	public EditText searchField;

	/**
	 * View id of the current floating slot layout, rl_floating1 to rl_floating4, from the ID_BT
	 * extra or the last slot tapped; getToolSlot and selectTool map it to slot numbers.
	 */
	public int currentOffset;


	/**
	 * Builds the screen for the MODE extra: 1 sets up floating slot editing, 2 the payment choice,
	 * any other value the key editor. Then, in every mode, it wires the key grid, article list,
	 * department filter, page strip, order and add buttons, color pickers and the A5 panels,
	 * opening a page along the way.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Stored before anything else so static helpers can reach this instance.
        thisActivity = this;

		context=getApplicationContext();

		if (StaticState.isA5Display()) {
			setContentView(R.layout.a5_activity_cassa_layout_edit_new_blue3);
		} else {
			setContentView(R.layout.activity_cassa_layout_edit_new_blue3);
		}


		// MODE defaults to 0; without extras getExtras() is null, and the exception is swallowed
		// so the mode stays 0.
		int mode = 0;
		try {
			Bundle bundle = getIntent().getExtras();
			mode = bundle.getInt("MODE");
		} catch (Exception e) {
		}

		// The key editor is hidden and the background rows greyed so only the floating slots
		// respond.
		if(mode == 1){ //siamo in modalità Tool editing

			((LinearLayout) findViewById(R.id.container_pluedit)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.container_keyedit)).setVisibility(View.VISIBLE);
			if(!StaticState.isA5Display()) ((LinearLayout) findViewById(R.id.container_payedit)).setVisibility(View.GONE);

			// Rows 4, 5 and Custom2 exist only in the non-A5 layout, hence the display checks.
			disableLayoutButtons(findViewById(R.id.layoutRow1));
			disableLayoutButtons(findViewById(R.id.layoutRow2));
			disableLayoutButtons(findViewById(R.id.layoutRow3));
			if(!StaticState.isA5Display()) {
				disableLayoutButtons(findViewById(R.id.layoutRow4));
				disableLayoutButtons(findViewById(R.id.layoutRow5));
			}
			disableLayoutButtons(findViewById(R.id.layoutRowCustom1));
			if(!StaticState.isA5Display()) disableLayoutButtons(findViewById(R.id.layoutRowCustom2));

			// The separator bars under the keys are painted white.
			findViewById(R.id.lineBar1).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			if(!StaticState.isA5Display()) {
				findViewById(R.id.lineBar2).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
				findViewById(R.id.lineBar3).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
				findViewById(R.id.lineBar4).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			}

			// On the A5 display the second slot is disabled and greyed with its bar.
			if(StaticState.isA5Display()) {
				findViewById(R.id.rl_floating2).setClickable(false);
				findViewById(R.id.rl_floating2).setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));
				findViewById(R.id.lineBar2).setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));
			}


			// Confirm writes every pending slot change and closes; cancel closes without writing.
			findViewById(R.id.ButtonConfermaKeyEdit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CassaEditorActivityEdit.saveFloatingTools(CassaEditorActivityEdit.this);
					closeActivity();
				}
			});

			findViewById(R.id.ButtonAnnullaKeyEdit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					closeActivity();
				}
			});

			// Emptied first so a reopened screen does not append to the slots of a previous one.
			selectedToolID.removeAll(selectedToolID);
			DbManager db=new DbManager();
			List<String> floatingBt = db.getFloatingBt(0);
			db.close();

			// One stored button per slot: the default is the enum value at the same index,
			// replaced by the stored name whenever valueOf accepts it. floatingImgs and
			// floatingFontFixTextView need at least as many entries as stored buttons.
			for(int i = 0; i < floatingBt.size(); i++){
				KeepUpTools.TOOLSID toolId;
				toolId = KeepUpTools.TOOLSID.values()[i];
				try {
					toolId = KeepUpTools.TOOLSID.valueOf(floatingBt.get(i));
				} catch (Exception e){
					e.printStackTrace();
				}
				KeepUpTools tool = KeepUpToolsAdapter.getAvailableToolById(toolId, this);

				ImageView imageKey = findViewById(CassaActivity.floatingImgs[i]);
				FontFixTextView fftvKey = findViewById(CassaActivity.floatingFontFixTextView[i]);

				// A tool with no image hides the image view.
				if(tool.getImage(this) == 0) imageKey.setVisibility(View.GONE);

				// Without fixed text the tool image is shown; otherwise the text view shows the
				// text.
				if(tool.getFontFixText() == null || tool.getFontFixText().isEmpty()){
					imageKey.setImageResource(tool.getImage(this, true));
				} else {
					fftvKey.setVisibility(View.VISIBLE);
					fftvKey.setText(tool.getFontFixText());
				}

				selectedToolID.add(toolId);

				// On the A5 display only the first slot is loaded.
				if(StaticState.isA5Display()) break;
			}

			// The tools list is a vertical RecyclerView of the float tools.
			RecyclerView rvKeepUpTools = findViewById(R.id.rv_kp_tools);
			floatTools = KeepUpToolsAdapter.getFloatTools(this);
			toolsAdapter = new KeepUpToolsAdapter(this, floatTools, false);
			keepUpToolsLayoutManager = new LinearLayoutManager(this);
			

			rvKeepUpTools.setAdapter(toolsAdapter);
			rvKeepUpTools.setLayoutManager(keepUpToolsLayoutManager);

			Intent intent = getIntent();

			// ID_BT picks the slot being edited, rl_floating1 by default, and the slot gets the
			// selected outline.
			pageContainer = findViewById(currentOffset = intent.getIntExtra("ID_BT", R.id.rl_floating1));
			pageContainer.setBackground((GradientDrawable) getToolBackground(false));

			// Slot index 0 to 3, used by selectTool as the position in selectedToolID.
			positionOldTool = getToolSlot(currentOffset);

			if(!StaticState.isA5Display()) {
				// Slot number shown to the user, 1 to 4, one more than getToolSlot's index:
				// rl_floating3 shows 3.
				String index = String.valueOf(currentOffset == R.id.rl_floating2 ? 2 : currentOffset == R.id.rl_floating3 ? 3 : currentOffset == R.id.rl_floating4 ? 4 : 1);
				TextView subtitle = findViewById(R.id.subtitle_num_activity_floating_btn);
				subtitle.setText(index);
			}

			ImageView floatingImg = findViewById(intent.getIntExtra("ID_IMG", R.id.img_floating1));


			FontFixTextView fftv = findViewById(fixTextViewId = intent.getIntExtra("ID_FIXTEXTVIEW", R.id.fftv_kp_tools_item1));

		} else if (mode == 2) {

			((LinearLayout) findViewById(R.id.container_pluedit)).setVisibility(View.GONE);

			// On the A5 display the key edit container is reused with its tools list swapped for
			// the payment list; otherwise a dedicated payment container is shown.
			if (StaticState.isA5Display()) {
				((LinearLayout) findViewById(R.id.container_keyedit)).setVisibility(View.VISIBLE);

				disableLayoutButtons(findViewById(R.id.layoutRow1));
				disableLayoutButtons(findViewById(R.id.layoutRow2));
				disableLayoutButtons(findViewById(R.id.layoutRow3));
				if (!StaticState.isA5Display()) {
					disableLayoutButtons(findViewById(R.id.layoutRow4));
					disableLayoutButtons(findViewById(R.id.layoutRow5));
				}
				disableLayoutButtons(findViewById(R.id.layoutRowCustom1));
				if (!StaticState.isA5Display())
					disableLayoutButtons(findViewById(R.id.layoutRowCustom2));

				// The tools list gives way to the payment list in the reused container.
				findViewById(R.id.kp_tools_main_container).setVisibility(View.GONE);
				findViewById(R.id.kp_list_pay_edit).setVisibility(View.VISIBLE);

				if (StaticState.isA5Display()) {
					findViewById(R.id.rl_floating1).setClickable(false);
					findViewById(R.id.rl_floating1).setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));
					findViewById(R.id.lineBar1).setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));
				}

				findViewById(R.id.ButtonConfermaKeyEdit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CassaEditorActivityEdit.savePaymentMethod(CassaEditorActivityEdit.this);
						closeActivity();
					}
				});

				findViewById(R.id.ButtonAnnullaKeyEdit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						StaticState.Impostazioni.PrefPagamento
								= paymentPreference;
						closeActivity();
					}
				});

			} else {
				((LinearLayout) findViewById(R.id.container_payedit)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.kp_tools_main_container)).setVisibility(View.VISIBLE);

				findViewById(R.id.ButtonConfermaPayEdit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CassaEditorActivityEdit.savePaymentMethod(CassaEditorActivityEdit.this);
						closeActivity();
					}
				});

				findViewById(R.id.ButtonAnnullaPayEdit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						StaticState.Impostazioni.PrefPagamento
								= paymentPreference;
						closeActivity();
					}
				});

				// The Contanti button loses its click listener and is greyed; in portrait its icon
				// turns grey too.
				findViewById(R.id.ButtonContanti).setClickable(false);
				findViewById(R.id.ButtonContanti).setOnClickListener(null);
				findViewById(R.id.ButtonContanti).setBackground(getDrawable(R.drawable.keepup_button_deepgrey));
				if (getResources().getConfiguration().orientation
						!= Configuration.ORIENTATION_LANDSCAPE) {
					((ImageView) findViewById(R.id.ButtonContantiImg)).setImageResource(R.drawable.keepup_less_grey);
				}
			}

			// Remembers the choice in effect so the cancel paths can restore it.
			paymentPreference = StaticState.Impostazioni.PrefPagamento;

			findViewById(R.id.btnLineBar1).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			findViewById(R.id.btnLineBar2).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			findViewById(R.id.btnLineBar3).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			findViewById(R.id.btnLineBar4).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			findViewById(R.id.btnLineBar5).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			findViewById(R.id.btnLineBar6).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));

			articlesRowLayout = findViewById(R.id.fn_subtot);
			bancomatPanel = findViewById(R.id.fn_bancomat);
			creditCardPanel = findViewById(R.id.fn_credit_card);
			creditPanel = findViewById(R.id.fn_credito);
			fidelityPanel = findViewById(R.id.fn_fidelity);
			cpayPanel = findViewById(R.id.fn_cpay);

			cpayButtonImage = findViewById(R.id.button_cpay_img);

			// With the license file present, the fidelity choice is hidden unless
			// SecureKeyClass.isEnabledFeatures(112) returns true.
			if (SecureKeyClass.getFilePosaExist()) {
				if (!SecureKeyClass.isEnabledFeatures(112))
					findViewById(R.id.fidelityBtn).setVisibility(View.GONE);
			}

			//Pagamento esterno
			if (SecureKeyClass.getFilePosaExist()) {
				// The external payment choice is hidden when its connector is off and the NEXI
				// variant's name is not custom.
				if (!StaticState.Impostazioni.customPayPosConnectorEnable &&
						!"custom".equals(StaticState.VARIANTS.NEXI.toString()))
					findViewById(R.id.cpayBtn).setVisibility(View.GONE);
			}
			// App2Pay being enabled shows the external choice again, labelled as an external POS.
			if (App2Pay.isEnabled()) {
				findViewById(R.id.cpayBtn).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.cpayBtn)).setText(com.custom.posa.R.string.pos_external);
			}

			// The preview buttons inside the panels do not react to taps.
			findViewById(R.id.button_sub_tot).setClickable(false);
			findViewById(R.id.button_debit).setClickable(false);
			findViewById(R.id.button_credit_card).setClickable(false);
			findViewById(R.id.button_credito).setClickable(false);
			findViewById(R.id.button_fidelity).setClickable(false);
			findViewById(R.id.button_cpay).setClickable(false);

			// With the custom variant the bancomat and credit card choices are hidden.
			if ("custom".equals(StaticState.VARIANTS.NEXI.toString())) {
				findViewById(R.id.bancomatBtn).setVisibility(View.GONE);
				findViewById(R.id.creditCardBtn).setVisibility(View.GONE);
			}

			// Shows the panel and shades the button of the stored choice: 0 subtotal, 1 bancomat,
			// 2 credit card, 3 credit, 4 fidelity, 5 cpay; any other value shows none.
			switch (paymentPreference) {
				case 0:
					articlesRowLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					break;
				case 1:
					bancomatPanel.setVisibility(View.VISIBLE);
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					break;
				case 2:
					creditCardPanel.setVisibility(View.VISIBLE);
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					break;
				case 3:
					creditPanel.setVisibility(View.VISIBLE);
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					break;
				case 4:
					fidelityPanel.setVisibility(View.VISIBLE);
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					break;
				case 5:
					cpayPanel.setVisibility(View.VISIBLE);
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					break;
				default:
					break;
			}

			// Every preview button gets the outlined background from getToolBackground(false).
			findViewById(R.id.button_credito).setBackground((GradientDrawable) getToolBackground(false));
			findViewById(R.id.button_credit_card).setBackground((GradientDrawable) getToolBackground(false));
			findViewById(R.id.button_sub_tot).setBackground((GradientDrawable) getToolBackground(false));
			findViewById(R.id.button_debit).setBackground((GradientDrawable) getToolBackground(false));
			findViewById(R.id.button_fidelity).setBackground((GradientDrawable) getToolBackground(false));
			findViewById(R.id.button_cpay).setBackground((GradientDrawable) getToolBackground(false));

			((ImageView) findViewById(R.id.button_credito_img)).setImageResource(R.drawable.keepup_credit_grey);
			((ImageView) findViewById(R.id.button_credit_card_img)).setImageResource(R.drawable.keepup_cc_grey);
			((ImageView) findViewById(R.id.fn_subtot_img)).setImageResource(R.drawable.keepup_subtotale_grey);
			((ImageView) findViewById(R.id.fn_bancomat_img)).setImageResource(R.drawable.keepup_dc_grey);
			((ImageView) findViewById(R.id.button_fidelity_img)).setImageResource(R.drawable.keepup_fidelity_grey);
			((ImageView) findViewById(R.id.button_cpay_img)).setImageResource(R.drawable.keepup_custom_pay_grey);

			// Any of the three external amount settings replaces the cpay image with the external
			// POS one.
			if(StaticState.Impostazioni.Enable_Scambio_Importo || StaticState.Impostazioni.Enable_Scambio_Importo_Pax || StaticState.Impostazioni.customPaxPosConnectorEnable){
				cpayButtonImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.pos_esterno));
			}

			// Each choice button shades itself, greys the other five, shows only its own panel and
			// sets PrefPagamento in memory; savePaymentMethod persists it and cancel restores
			// paymentPreference.
			findViewById(R.id.subTotBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_33grey));

					articlesRowLayout.setVisibility(View.VISIBLE);
					bancomatPanel.setVisibility(View.GONE);
					creditCardPanel.setVisibility(View.GONE);
					creditPanel.setVisibility(View.GONE);
					fidelityPanel.setVisibility(View.GONE);
					cpayPanel.setVisibility(View.GONE);

					// Subtotal is choice 0.
					StaticState.Impostazioni.PrefPagamento = 0;

					hasUnsavedChanges = true;
				}
			});

			findViewById(R.id.bancomatBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_33grey));

					bancomatPanel.setVisibility(View.VISIBLE);
					creditCardPanel.setVisibility(View.GONE);
					creditPanel.setVisibility(View.GONE);
					articlesRowLayout.setVisibility(View.GONE);
					fidelityPanel.setVisibility(View.GONE);
					cpayPanel.setVisibility(View.GONE);

					StaticState.Impostazioni.PrefPagamento = 1;

					hasUnsavedChanges = true;
				}
			});

			findViewById(R.id.creditCardBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_33grey));

					creditCardPanel.setVisibility(View.VISIBLE);
					bancomatPanel.setVisibility(View.GONE);
					creditPanel.setVisibility(View.GONE);
					articlesRowLayout.setVisibility(View.GONE);
					fidelityPanel.setVisibility(View.GONE);
					cpayPanel.setVisibility(View.GONE);

					StaticState.Impostazioni.PrefPagamento = 2;

					hasUnsavedChanges = true;
				}
			});

			findViewById(R.id.creditBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_33grey));

					creditPanel.setVisibility(View.VISIBLE);
					bancomatPanel.setVisibility(View.GONE);
					creditCardPanel.setVisibility(View.GONE);
					articlesRowLayout.setVisibility(View.GONE);
					fidelityPanel.setVisibility(View.GONE);
					cpayPanel.setVisibility(View.GONE);

					StaticState.Impostazioni.PrefPagamento = 3;

					hasUnsavedChanges = true;
				}
			});

			findViewById(R.id.fidelityBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_33grey));

					creditPanel.setVisibility(View.GONE);
					bancomatPanel.setVisibility(View.GONE);
					creditCardPanel.setVisibility(View.GONE);
					articlesRowLayout.setVisibility(View.GONE);
					fidelityPanel.setVisibility(View.VISIBLE);
					cpayPanel.setVisibility(View.GONE);

					StaticState.Impostazioni.PrefPagamento = 4;

					hasUnsavedChanges = true;
				}
			});


			// The cpay choice also refreshes its image before showing its panel.
			findViewById(R.id.cpayBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));

					creditPanel.setVisibility(View.GONE);
					bancomatPanel.setVisibility(View.GONE);
					creditCardPanel.setVisibility(View.GONE);
					articlesRowLayout.setVisibility(View.GONE);
					fidelityPanel.setVisibility(View.GONE);
					
					// Same image rule as during setup, applied again when cpay is chosen.
					if(StaticState.Impostazioni.Enable_Scambio_Importo || StaticState.Impostazioni.Enable_Scambio_Importo_Pax || StaticState.Impostazioni.customPaxPosConnectorEnable){
						cpayButtonImage.setImageDrawable(AppCompatResources.getDrawable(CassaEditorActivityEdit.this, R.drawable.pos_esterno));
					}
					
					cpayPanel.setVisibility(View.VISIBLE);

					StaticState.Impostazioni.PrefPagamento = 5;

					hasUnsavedChanges = true;

				}
			});
		}
		else {
			((LinearLayout) findViewById(R.id.container_pluedit)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.container_keyedit)).setVisibility(View.GONE);
			if(!StaticState.isA5Display()) ((LinearLayout) findViewById(R.id.container_payedit)).setVisibility(View.GONE);
		}

		// Left-handed layout: swap the order of the panes
		if (StaticState.Impostazioni.LayoutMancino && ! StaticState.isA5Display()) {
			// Left-handed layout on non-A5 displays: the panes are taken out and re-added in the
			// opposite order.
			LinearLayout linearLayoutPlu = findViewById(R.id.linearLayoutPlu);
			ViewGroup linearLayoutRight = StaticState.isA5Display()? (ScrollView) findViewById(R.id.lay_editCassa2) : (LinearLayout) findViewById(R.id.lay_editCassa2);
			LinearLayout linearLayoutKeys = findViewById(R.id.linearLayoutKeyList);
			LinearLayout linearLayoutButtons = findViewById(R.id.lay_editCassaButtons);
			LinearLayout linearLayoutPayButtons = findViewById(R.id.lay_PayEditButtons);
			LinearLayout linearLayoutPays = findViewById(R.id.linearLayoutPayList);

			LinearLayout innerLeftLane = findViewById(R.id.linearLayoutMain);
			LinearLayout innerRightLaneKeyEdit = findViewById(R.id.linearLayoutMainKeyEdit);
			LinearLayout innerRightLanePayEdit = findViewById(R.id.linearLayoutMainPayEdit);


			// All three lanes are emptied before the panes are re-added, so no pane is added
			// twice.
			innerLeftLane.removeAllViews();
			innerRightLaneKeyEdit.removeAllViews();
			innerRightLanePayEdit.removeAllViews();
			// Landscape puts the key grid before the right pane and the payment list before its
			// buttons; portrait puts the right pane first and the payment buttons before the list.
			if (getResources().getConfiguration().orientation
					== Configuration.ORIENTATION_LANDSCAPE) {
				innerLeftLane.addView(linearLayoutPlu);
				innerLeftLane.addView(linearLayoutRight);
				innerRightLaneKeyEdit.addView(linearLayoutButtons);
				innerRightLaneKeyEdit.addView(linearLayoutKeys);
				innerRightLanePayEdit.addView(linearLayoutPays);
				innerRightLanePayEdit.addView(linearLayoutPayButtons);

			} else {
				innerLeftLane.addView(linearLayoutRight);
				innerLeftLane.addView(linearLayoutPlu);
				innerRightLaneKeyEdit.addView(linearLayoutButtons);
				innerRightLaneKeyEdit.addView(linearLayoutKeys);
				innerRightLanePayEdit.addView(linearLayoutPayButtons);
				innerRightLanePayEdit.addView(linearLayoutPays);
			}

		}

		// setClickable recurses, so every view under edit_plu_position_r2 stops taking clicks
		// while everything under lay_editCassa2 takes them.
		setClickable(((RelativeLayout) findViewById(R.id.edit_plu_position_r2)), false);
		if (StaticState.isA5Display()) {
			setClickable(((ScrollView) findViewById(R.id.lay_editCassa2)), true);
		} else {
			setClickable(((LinearLayout) findViewById(R.id.lay_editCassa2)), true);
		}
		((LinearLayout)findViewById(R.id.back_btn_click)).setClickable(true);

		// Without a valid current page the first stored page is used; getPagine must return at
		// least one page or get(0) throws.
		if(StaticState.CUR_PAGE == null || StaticState.CUR_PAGE.ID_Pagina <= 0){
			DbManager db = new DbManager();
			StaticState.CUR_PAGE = db.getPagine().get(0);
			db.close();
		}

	    // The key grid is bound to pluAdapter once the adapter is built below.
	    articleGrid = (GridView) findViewById(R.id.viewPluEditorEdit);

		addedArticoli = new LinkedList<Articoli>();

		// The click listener handles taps on grid keys; the drag listener handles drops onto them.
		pluAdapter=new PluAdapterEdit(this, addedArticoli, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layoutRightArticoli)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layoutRightSubPage)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layoutRightSingleArt)).setVisibility(View.GONE);

				pluAdapter.notifyDataSetChanged();

				// A sub-page key not yet saved, with ID_Cassa_Articoli below 1, cannot be edited:
				// a toast asks to save and the blank cover is shown.
				final Articoli art = (Articoli)v.getTag();
				if(art.isComepagina() && art.ID_Cassa_Articoli < 1){
					Custom_Toast.makeText(CassaEditorActivityEdit.this, R.string.Prima_salvare_la_pagina, 2000).show();
					if(StaticState.isA5Display()) {
						((LinearLayout) findViewById(R.id.layoutMenuAndPage)).setVisibility(View.GONE);
						findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);
					}
					else findViewById(R.id.layoutBlank).setVisibility(View.VISIBLE);
					return;
				}
				else if(!StaticState.isA5Display()) {
					findViewById(R.id.layoutBlank).setVisibility(View.GONE);
				}
				// pos indexes the adapter's list, which is addedArticoli, so the tapped key
				// becomes the only one selected.
				final int pos = addedArticoli.indexOf(art);

				pluAdapter.resetSelectedList();
				pluAdapter.getList().get(pos).setSelected(true);

				// On the A5 display the page border turns grey and the preview grid shows the
				// tapped key.
				if ( StaticState.isA5Display()) {
					((ImageView)findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_grey);

					// The preview list keeps only the tapped key, at index 0.
					if (articoliListA5.isEmpty()) {
						articoliListA5.add(0, art);
					} else {
						articoliListA5.remove(0);
						articoliListA5.add(0, art);
					}
					pluAdapterAlt.notifyDataSetChanged();


				}
				pluAdapter.notifyDataSetChanged();


				// Plain key: the key panel and its move, delete, copy and cut buttons are bound to
				// this key.
				if (!art.isComepagina()) {
					a5SelectionActive = true;
					a5SubPageActive = false;

					// The key's current color is marked in the picker when one of its colors
					// formats to the same string.
					if (articleColorAdapter != null) {
						articleColorAdapter.resetSelectedList();

						if (art.ColoreLayout != null) {

							int index = 0;
							for (RainbowCustomPickerItem item : articleColorAdapter.getList()) {

								// A color matches when ColoreLayout equals the picker color
								// formatted as # and upper-case hex padded to six digits, so
								// 0x00FF00 becomes #00FF00.
								if (art.ColoreLayout.equals(String.format("#%06X", item.getBackgroundColor()))) {
									articleColorAdapter.getList().get(index).setSelected(true);
								}
								index++;
							}
							if(StaticState.isA5Display()) pluAdapterAlt.notifyDataSetChanged();
							pluAdapter.notifyDataSetChanged();
						}
						articleColorAdapter.notifyDataSetChanged();
					}

					// Move buttons are rebound on each tap so they act on this key; the A5 layout
					// uses its own buttons and listener classes.
					if (!StaticState.isA5Display()) {
						((LinearLayout) findViewById(R.id.layoutRightSingleArt)).setVisibility(View.VISIBLE);
						((ImageView) findViewById(R.id.move_to_first_tasto)).setOnClickListener(new MoveToFirstClickListener(CassaEditorActivityEdit.this, art));
						((ImageView) findViewById(R.id.move_to_left_tasto)).setOnClickListener(new MoveToLeftClickListener(CassaEditorActivityEdit.this, art));
						((ImageView) findViewById(R.id.move_to_right_tasto)).setOnClickListener(new MoveDownClickListener(CassaEditorActivityEdit.this, art));
						((ImageView) findViewById(R.id.move_to_last_tasto)).setOnClickListener(new MoveArticleToEndClickListener(CassaEditorActivityEdit.this, art));
					} else {

						((ImageButton) findViewById(R.id.move_to_first_tasto_A5)).setOnClickListener(new MoveToFirstA5ClickListener(CassaEditorActivityEdit.this, art));
						((ImageButton) findViewById(R.id.move_to_left_tasto_A5)).setOnClickListener(new ArticleMoveUpListener(CassaEditorActivityEdit.this, art));
						((ImageButton) findViewById(R.id.move_to_right_tasto_A5)).setOnClickListener(new MoveToRightA5ClickListener(CassaEditorActivityEdit.this, art));
						((ImageButton) findViewById(R.id.move_to_last_tasto_A5)).setOnClickListener(new MoveArticleListener(CassaEditorActivityEdit.this, art));
					}
					// Delete, copy and cut are rebound to this key on each tap.
					TextView deleteArt = findViewById(R.id.deleteArt);
					deleteArt.setOnClickListener(new DeleteArticoloClickListener(CassaEditorActivityEdit.this, art));

					TextView copyArt = findViewById(R.id.copyArt);
					copyArt.setOnClickListener(new CopyButtonClickListener(CassaEditorActivityEdit.this, art));

					TextView cutArt = findViewById(R.id.cutArt);
					cutArt.setOnClickListener(new RemoveArticleClickListener(CassaEditorActivityEdit.this, art));

				}
				else {

					// Sub-page key: the sub-page picker marks its color and the sub-page panel
					// binds its move, delete, copy, cut, rename and open buttons.
					if (secondaryColorPickerAdapter != null) {
						secondaryColorPickerAdapter.resetSelectedList();

						if (art.ColoreLayout != null) {
							int index = 0;
							for (RainbowCustomPickerItem item : secondaryColorPickerAdapter.getList()) {
								if (art.ColoreLayout.equals(String.format("#%06X", item.getBackgroundColor()))) {
									secondaryColorPickerAdapter.getList().get(index).setSelected(true);
								}
								index++;
							}
							pluAdapter.notifyDataSetChanged();
							if (StaticState.isA5Display()) pluAdapterAlt.notifyDataSetChanged();
						}
						secondaryColorPickerAdapter.notifyDataSetChanged();

					}

					((LinearLayout) findViewById(R.id.layoutRightSubPage)).setVisibility(View.VISIBLE);
					// Sub-page selection replaces key selection, so openMenuItemSelected opens the
					// sub-page panel.
					a5SubPageActive = true;
					a5SelectionActive = false;

					// As for keys, the A5 layout uses its own move buttons and listener classes.
					if (!StaticState.isA5Display()) {
						((ImageView) findViewById(R.id.move_to_first_subPage)).setOnClickListener(new MoveSubPageToFirstListener(CassaEditorActivityEdit.this, art));
						((ImageView) findViewById(R.id.move_to_left_subPage)).setOnClickListener(new MoveSubPageToLeftListener(CassaEditorActivityEdit.this, art));
						((ImageView) findViewById(R.id.move_to_right_subPage)).setOnClickListener(new MoveSubPageToRightListener(CassaEditorActivityEdit.this, art));
						((ImageView) findViewById(R.id.move_to_last_subPage)).setOnClickListener(new ArticleMoveToEndListener(CassaEditorActivityEdit.this, art));
					} else {

						((ImageButton) findViewById(R.id.move_to_first_subPage_A5)).setOnClickListener(new MoveSubPageToFirstA5Listener(CassaEditorActivityEdit.this, art));
						((ImageButton) findViewById(R.id.move_to_left_subPage_A5)).setOnClickListener(new MoveSubPageToLeftA5Listener(CassaEditorActivityEdit.this, art));
						((ImageButton) findViewById(R.id.move_to_right_subPage_A5)).setOnClickListener(new MoveSubPageToRightA5Listener(CassaEditorActivityEdit.this, art));
						((ImageButton) findViewById(R.id.move_to_last_subPage_A5)).setOnClickListener(new MoveSubPageToEndA5Listener(CassaEditorActivityEdit.this, art));

					}


					// Delete, copy, cut and rename are rebound to this sub-page key on each tap.
					TextView delete = findViewById(R.id.deleteSubPage);
					delete.setOnClickListener(new CassaEditorRemoveArticoloListener(CassaEditorActivityEdit.this, art));

					TextView copy = findViewById(R.id.copySubPage);
					copy.setOnClickListener(new CassaEditorSelectArticoloListener(CassaEditorActivityEdit.this, art));

					TextView cut = findViewById(R.id.cutSubPage);
					cut.setOnClickListener(new ArticleRemoveClickListener(CassaEditorActivityEdit.this, art));

					TextView rename = findViewById(R.id.renameSubPage);
					rename.setOnClickListener(new EditPageAliasClickListener(CassaEditorActivityEdit.this, art));

					TextView openPage = findViewById(R.id.openSubPage);
					// Open receives the tapped view rather than the key.
					openPage.setOnClickListener(new PageSelectClickListener(CassaEditorActivityEdit.this, v));
				}
			}

		}, this, getResources(), new View.OnDragListener() {


			@Override
			public boolean onDrag(View v, DragEvent event) {

				// Accepts every drag start. On a drop, the class of the dragged item's tag
				// decides: an article key moves within addedArticoli, a page layout moves within
				// the strip and the new order is saved at once.
				switch (event.getAction()) {
					case DragEvent.ACTION_DRAG_STARTED:
						return true;
					case DragEvent.ACTION_DROP:

						// The local state is the layout that onLongClick passed to startDrag; its
						// parent's tag tells what is being dragged.
						View view = (View)event.getLocalState();

						View pageOrArticle = (View)view.getParent();

						Object tag = pageOrArticle.getTag();
						// An untagged parent ends the drop handling at once, reporting success.
						if(tag == null){
							return true;
						} else if(pageOrArticle.getTag().getClass() == Articoli.class ) {

							Articoli curtagvec = (Articoli)pageOrArticle.getTag();

							Articoli tagVecPos = (Articoli)v.getTag();

							// Removes then inserts at the target's old index: moving index 1 to 4
							// in [a,b,c,d,e] gives [a,c,d,e,b]; moving 4 to 1 gives [a,e,b,c,d].
							int curOldPos = addedArticoli.indexOf(curtagvec);

							int newPos = addedArticoli.indexOf(tagVecPos);

							// Key moves are kept in memory and marked unsaved.
							addedArticoli.remove( curOldPos );
							addedArticoli.add( newPos, curtagvec );
							hasUnsavedChanges = true;
							pluAdapter.notifyDataSetChanged();
						}
						else if (pageOrArticle.getTag().getClass() == Pagine.class ) {
							// The drop target's index in the strip becomes the page's new index.
							int newPos = pagesContainer.indexOfChild( v );

							// move view in GUI
							pagesContainer.removeView( pageOrArticle );
							pagesContainer.addView( pageOrArticle, newPos );
							pagesContainer.invalidate();

							// extract new order from GUI to prevent differences between GUI and DB on exceptions
							LinkedList<Pagine> pagesList = new LinkedList<>();
							// The order is read back from the strip so the database matches what
							// is shown.
							for( int i = 0; i < pagesContainer.getChildCount(); i++ ) {
								pagesList.add( (Pagine)pagesContainer.getChildAt( i ).getTag() );
							}
							// Page order from a drag is written at once, without marking changes
							// unsaved.
							DbManager db = new DbManager();
							db.updatePosizionePagina( pagesList );
							db.close();
						}

						break;
					default:
						break;
				}
				// Drops are reported back to the framework as not handled.
				return false;
			}
		});


		// The key grid now shows addedArticoli through pluAdapter.
		articleGrid.setAdapter(pluAdapter);

		// On the A5 display the preview grid gets its own list and adapter.
		if (StaticState.isA5Display()) {
			articleGridTwo = (GridView) findViewById(R.id.viewPluEditorEditColorA5);

			articoliListA5 = new LinkedList<>();

			pluAdapterAlt=new PluAdapterEdit(this, articoliListA5, new EmptyClickListener(), getResources());

			articleGridTwo.setAdapter(pluAdapterAlt);
		}


	    archivi = new ArrayList<ArchiviBase>();

	    listView = (ListView) findViewById(R.id.listview_editor);
		searchField = new EditText(CassaEditorActivityEdit.this);

		// One DbManager serves the department load below and is closed after it.
		DbManager db = new DbManager();
	    archivi = new ArrayList<ArchiviBase>();

		// The article list adapter is built over archivi, which the department filter refills in
		// place.
		ArchiviAdapterNewEdit nodeDataAdapter = new ArchiviAdapterNewEdit(
				CassaEditorActivityEdit.this,
				(List)archivi, R.layout.row_editplu_deepgrey,
				new ArchiviValueFilterAdapterNew() );
		listView.setAdapter(nodeDataAdapter);

		Spinner dropdown = findViewById(R.id.editor_articoli_Categoria);
		
		Reparti subTut = new Reparti();
		subTut.ID_Reparti = 0;
		subTut.Descrizione = getString(R.string.Tutti);

		// Tutti with ID_Reparti 0 comes first in the spinner, as in createPopupRepartiAggiunta.
		cachedItems.add(subTut);

		List<Reparti> subRepartiList = db.getArchivioReparti(false, false);
		db.close();

		// Departments marked Deleted are left out of the spinner.
		for (ArchiviBase subReparto : subRepartiList) {
			if (!subReparto.Deleted) cachedItems.add(subReparto);
		}
		ArchiviKeyValueAdapter adapter = new ArchiviKeyValueAdapter(CassaEditorActivityEdit.this,
				R.layout.row_spinner_deepgrey,cachedItems, 1
				);
		dropdown.setAdapter(adapter);

		// RepartiSelectedListener receives this activity and handles spinner choices.
		dropdown.setOnItemSelectedListener(new RepartiSelectedListener(CassaEditorActivityEdit.this));

		// Long presses on the key grid go to ArticleGridLongClickListener.
		articleGrid.setOnLongClickListener(new ArticleGridLongClickListener());

	    // Builds the page strip and opens CUR_PAGE, filling the grid.
	    refreshPageButtons(false);
	    db = new DbManager();
	    // pagesList drops its first entry, matching the drop listeners that never move position 0,
	    // while pendingPages keeps the full list for restoring.
	    pagesList = db.getPagine();
	    pagesList.remove(0);
	    pendingPages = db.getPagine();
	    db.close();

	    Date currentTime = Calendar.getInstance().getTime();
	    new SimpleDateFormat("dd MMM yyyy").format(currentTime);

		// Empty stack of parent pages for popPage.
		pageList = new ArrayList<Pagine>();

		((ImageView)findViewById(R.id.move_to_first_subPage)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_first_tasto)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_left_subPage)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_left_tasto)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_right_subPage)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_right_tasto)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_last_subPage)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_last_tasto)).setActivated(true);


		// The four page arrow buttons exist only in the non-A5 layout.
		if(!StaticState.isA5Display()) {
			((ImageView) findViewById(R.id.move_to_right_page)).setActivated(true);
			((ImageView) findViewById(R.id.move_to_left_page)).setActivated(true);
			((ImageView) findViewById(R.id.move_to_last_page)).setActivated(true);
			((ImageView) findViewById(R.id.move_to_first_page)).setActivated(true);

			((ImageView) findViewById(R.id.move_to_first_page)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Each arrow reloads every page, moves CUR_PAGE, writes the new order at once
					// and marks changes unsaved. PosizionePagina must equal the page's 1-based
					// index in the list from getPagine for the right entry to be removed.
					DbManager db = new DbManager();
					pagesList = db.getPagine();
					int i = StaticState.CUR_PAGE.PosizionePagina;
					// pagePosition is 1-based and is taken from the current page on every press.
					pagePosition = i;
					// Moves CUR_PAGE to index 1, just after the first page: position 5 removes
					// index 4 and inserts at 1. Positions 1 and 2 do not move.
					if (pagePosition > 2) {

						pagesList.remove(pagePosition - 1);
						pagesList.add(1, StaticState.CUR_PAGE);
						pagePosition = 2;
						db.changeAllPosizioniPagina(pagesList);
						db.close();
						// skipClickPage is true so the grid is not reloaded.
						refreshPageButtons(true);

						hasUnsavedChanges = true;
						pageReorderAdapter = new ReorderPageAdapter(context, pagesList);
						pageReorderAdapter.notifyDataSetChanged();
					}

				}
			});
			((ImageView) findViewById(R.id.move_to_left_page)).setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {

					DbManager db = new DbManager();
					pagesList = db.getPagine();
					int i = StaticState.CUR_PAGE.PosizionePagina;
					pagePosition = i;

					// Position 4 removes index 3 and reinserts at 2, giving position 3; position 2
					// stays, so the first page remains first.
					if (pagePosition > 2) {

						pagesList.remove(pagePosition - 1);
						pagesList.add(pagePosition - 2, StaticState.CUR_PAGE);
						pagePosition--;
						db.changeAllPosizioniPagina(pagesList);
						db.close();
						refreshPageButtons(true);


						hasUnsavedChanges = true;
						pageReorderAdapter = new ReorderPageAdapter(context, pagesList);
						pageReorderAdapter.notifyDataSetChanged();
					}
				}
			});
			((ImageView) findViewById(R.id.move_to_right_page)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					DbManager db = new DbManager();
					pagesList = db.getPagine();
					int i = StaticState.CUR_PAGE.PosizionePagina;
					pagePosition = i;

					// Position 3 of 6 removes index 2 and reinserts at 3, giving position 4; the
					// last page does not move.
					if (pagePosition < pagesList.size()) {

						pagesList.remove(pagePosition - 1);
						pagesList.add(pagePosition, StaticState.CUR_PAGE);
						pagePosition++;
						db.changeAllPosizioniPagina(pagesList);
						db.close();
						refreshPageButtons(true);


						hasUnsavedChanges = true;
						pageReorderAdapter = new ReorderPageAdapter(context, pagesList);
						pageReorderAdapter.notifyDataSetChanged();
					}
				}
			});
			((ImageView) findViewById(R.id.move_to_last_page)).setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {

					DbManager db = new DbManager();
					pagesList = db.getPagine();
					int i = StaticState.CUR_PAGE.PosizionePagina;
					pagePosition = i;

					// Removes CUR_PAGE and appends it, so position 2 of 6 becomes 6; the last page
					// does not move.
					if (pagePosition < pagesList.size()) {

						pagesList.remove(pagePosition - 1);
						pagesList.add(pagesList.size(), StaticState.CUR_PAGE);
						pagePosition = pagesList.size();
						db.changeAllPosizioniPagina(pagesList);
						db.close();
						refreshPageButtons(true);


						hasUnsavedChanges = true;
						pageReorderAdapter = new ReorderPageAdapter(context, pagesList);
						pageReorderAdapter.notifyDataSetChanged();
					}
				}
			});


			((TextView) findViewById(R.id.activity_editor_textPath)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Tapping the path bar goes up one level, with the same save prompt as
					// exitView inside a sub-page.
					if (hasUnsavedChanges) {
						CustomDialogs
								.createDialog2Bt(
										CassaEditorActivityEdit.this, getResources().getString(R.string.Attenzione),
										getResources().getString(R.string.Salva_Pagina),
										getResources().getString(R.string.SI),
										getResources().getString(R.string.NO),
										new CustomDialogs.OnClickButtonPopup() {

											@Override
											public void onClickBtPopup(View v, Dialog popupDialog) {
												savePage(false);
												Pagine page = popPage();
												clickPage(page, false, false);
												popupDialog.dismiss();
											}
										},
										new CustomDialogs.OnClickButtonPopup() {

											@Override
											public void onClickBtPopup(View v, Dialog popupDialog) {
												if (pendingPages != null) {
													DbManager db = new DbManager();
													db.changeAllPosizioniPagina(pendingPages);
													db.close();
													pageReorderAdapter = new ReorderPageAdapter(context, pendingPages);
													pageReorderAdapter.notifyDataSetChanged();
												}

												hasUnsavedChanges = false;
												refreshPageButtons(false);
												Pagine page = popPage();
												clickPage(page, false, false);
												popupDialog.dismiss();
											}
										});
						// Cleared as soon as the dialog is shown, before either answer.
						hasUnsavedChanges = false;
					} else {
						Pagine page = popPage();
						clickPage(page, false, false);
					}
				}
			});
		}



		((TextView)findViewById(R.id.addButtonArt)).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {

				// Shows the article list with the articles already on the page marked, so the user
				// can add more.
				findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layoutRightSingleArt)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layoutRightSubPage)).setVisibility(View.GONE);

	        	((ArchiviAdapterNewEdit)listView.getAdapter()).resetSelectedList();

	        	for (ArchiviBase arch : archivi) {

        			for (Articoli article : addedArticoli) {
	            		if (article.ID_Articoli == ((Articoli) arch).ID_Articoli) {

	        				((ArchiviAdapterNewEdit)listView.getAdapter()).setSelected(article.ID_Articoli, true);
	            		}
	            	}

	        	}
	        	((ArchiviAdapterNewEdit)listView.getAdapter()).notifyDataSetChanged();
				// On the A5 display the right pane and color panel are hidden so the list takes
				// the screen.
				if(StaticState.isA5Display()) {
					findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.layoutEditColorArticolo)).setVisibility(View.GONE);
					findViewById(R.id.buttonExitSel).setVisibility(View.GONE);

				}
				else findViewById(R.id.lay_editCassa2).setVisibility(View.VISIBLE);

				((LinearLayout) findViewById(R.id.layoutRightArticoli)).setVisibility(View.VISIBLE);
				findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);

			}
		});

	    // Paste the copied key into the current page
	    ((TextView)findViewById(R.id.pasteButtonArt)).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	          // The clipboard article goes through addArticolo on a throwaway view; one whose
	          // ID_Articoli is already on the page is not added again.
	          if (clipboard!=null) {
					View dummy = new View(CassaEditorActivityEdit.this);
					dummy.setTag(clipboard.articolo);
					addArticolo(dummy);
					// Saved positions of copiedArticoli are written at once, outside savePage.
					if(copiedArticoli != null && copiedArticoli.size()>0){
						DbManager db = new DbManager();
						db.updatePosizioneArticoliPagina(copiedArticoli);
						db.close();
					}
					copiedArticoli=null;
	        		Custom_Toast.makeText(CassaEditorActivityEdit.this, R.string.tasto_incollato, 2000).show();
					if(StaticState.isA5Display()) {
						findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
						findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
						findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
						findViewById(R.id.linearLayoutMain).setVisibility(View.VISIBLE);
						findViewById(R.id.edit_plu_position_r2).setVisibility(View.VISIBLE);
						findViewById(R.id.linearLayoutPlu).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutMenuAndPage).setVisibility(View.VISIBLE);
					}
	          }
	        }
	      });

	    // The box starts with searchText, cursor at the end.
	    EditText searchEdit = findViewById(R.id.searchArticolo);
	    searchEdit.setText(searchText);
	    searchEdit.setSelection(searchEdit.getText().length());
	    searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				( (ArchiviAdapterNewEdit) listView.getAdapter()).getFilter().filter(s);
				// Each edit filters the article list; an empty box shows the search icon, any text
				// shows the close icon.
				if(s.toString().equals("")){
					((ImageView)findViewById(R.id.cassa_cerca_imgside)).setImageDrawable(getDrawable(R.drawable.keepup_search));
				} else {
					((ImageView)findViewById(R.id.cassa_cerca_imgside)).setImageDrawable(getDrawable(R.drawable.keepup_close_search));
				}
			}
		});

		((TextView)findViewById(R.id.orderAzButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an inactive button acts: it becomes the only active order and reorderList
				// reloads the keys in that order from the database, so unsaved additions and moves
				// are dropped.
				if(!((TextView)findViewById(R.id.orderAzButton)).isActivated()) {
					((TextView) findViewById(R.id.orderAzButton)).setActivated(true);
					((TextView) findViewById(R.id.orderZaButton)).setActivated(false);
					((TextView) findViewById(R.id.orderPersonalButton)).setActivated(false);
					// Code 1 is A-Z, 2 is Z-A and 0 is the custom order, in the three handlers.
					reorderList(null, 1);
					hasUnsavedChanges = true;

				}
			}
		});

		((TextView)findViewById(R.id.orderZaButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!((TextView)findViewById(R.id.orderZaButton)).isActivated()) {
					((TextView) findViewById(R.id.orderZaButton)).setActivated(true);
					((TextView) findViewById(R.id.orderAzButton)).setActivated(false);
					((TextView) findViewById(R.id.orderPersonalButton)).setActivated(false);
					reorderList(null, 2);
					hasUnsavedChanges = true;
				}
			}
		});

		((TextView)findViewById(R.id.orderPersonalButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!((TextView)findViewById(R.id.orderPersonalButton)).isActivated()) {
					((TextView) findViewById(R.id.orderPersonalButton)).setActivated(true);
					((TextView) findViewById(R.id.orderZaButton)).setActivated(false);
					((TextView) findViewById(R.id.orderAzButton)).setActivated(false);
					reorderList(null, 0);
					hasUnsavedChanges = true;
				}
			}
		});

	    ((TextView)findViewById(R.id.textView3)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds every listed article not yet on the page, compared by getID, bound to the
				// current page, or, when subPageMode is set, to the current sub-article with
				// fk_Pagina 0.
				ArrayList<Articoli> visibleArticoli = new ArrayList<>();
				for (int i =0; i< archivi.size();i++){
					boolean visible = true;
					for (int j = 0; j< addedArticoli.size(); j++){
						if (archivi.get(i).getID() == addedArticoli.get(j).getID()){
							visible = false;
							break;
						}
					}
					if (visible) {
						Articoli art = (Articoli)archivi.get(i);
						// The page fields are set on the archive objects themselves before they
						// join the page.
						if(subPageMode){
							art.fk_Pagina = 0;
							art.fk_Sotto_Articolo = StaticState.CUR_PAGE.fk_Sotto_Articolo;
						} else {
							art.fk_Pagina = StaticState.CUR_PAGE.ID_Pagina;
							art.fk_Sotto_Articolo = 0;
						}
						visibleArticoli.add(art);
					}
				}

				// Articles are appended in list order after the existing keys.
				addedArticoli.addAll(visibleArticoli);

				((ArchiviAdapterNewEdit)listView.getAdapter()).resetSelectedList();
				for (ArchiviBase arch : archivi) {

					for (Articoli article : addedArticoli) {
						if (article.ID_Articoli == ((Articoli) arch).ID_Articoli) {

							((ArchiviAdapterNewEdit) listView.getAdapter()).setSelected(article.ID_Articoli, true);
						}
					}

				}
				((ArchiviAdapterNewEdit)listView.getAdapter()).notifyDataSetChanged();
				hasUnsavedChanges = true;
				pluAdapter.notifyDataSetChanged();

			}});


		// Long press on the paste area offers a single paste action.
		findViewById(R.id.viewPluEditorEditPaste).setOnLongClickListener(new View.OnLongClickListener(){
			// Long click on the paste area shows the paste option
			@Override
			public boolean onLongClick(View v){
				// Index 0 of this one-item list is the paste action checked below.
				String[] elements = {getResources().getString(R.string.paste)};
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				        CassaEditorActivityEdit.this,
				        android.R.layout.select_dialog_item,
				        elements);
				AlertDialog.Builder builder = new AlertDialog.Builder(CassaEditorActivityEdit.this);
				builder.setTitle(R.string.strumenti);
				builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	if (which==0){
				    		if (clipboard!=null) {

								View dummy = new View(CassaEditorActivityEdit.this);
								dummy.setTag(clipboard.articolo);
								addArticolo(dummy);
								
				    			
				    		}
				    	}
				    }
				});
				AlertDialog alert = builder.create();
			    alert.show();
				// The long press is reported as not consumed.
				return false;

			}

		});
		// On the A5 display both pickers share gridViewColorsArtA5.
		GridView colorGridView = (GridView) findViewById(
				StaticState.isA5Display()? R.id.gridViewColorsArtA5: R.id.gridViewColorsArt);
		
		// Both pickers are built with the same arguments, so their colors line up by position.
		articleColorAdapter = new RainbowCustomPickerAdapter(context,0,null);

		colorGridView.setAdapter(articleColorAdapter);

		colorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Marks the tapped color, then applies it to the selected keys.
				articleColorAdapter.resetSelectedList();
				articleColorAdapter.getList().get(position).setSelected(true);

				// Background comes from secondaryColorPickerAdapter and text color from
				// articleColorAdapter at the same position, so both pickers must list colors in
				// the same order.
				if (!StaticState.isA5Display()) {
					for (Articoli article : pluAdapter.getList()) {
						// Every selected key in the grid gets both colors.
						String colBG = String.format("#%06X", secondaryColorPickerAdapter.getList().get(position).getBackgroundColor());
						String colText = String.format("#%06X", articleColorAdapter.getList().get(position).getTextColor());
						if (article.isSelected()) {
							article.ColoreLayout = colBG;
							article.ColoreTestoLayout = colText;
							hasUnsavedChanges = true;
						}
					}
				}
				else {

					// A5: the preview key gets the colors when selected, and the grid key with the
					// same ID always gets them.
					if(pluAdapterAlt.getCount()>0) {


						Articoli article = pluAdapterAlt.articoli.get(0);

						String colBG = String.format("#%06X", secondaryColorPickerAdapter.getList().get(position).getBackgroundColor());
						String colText = String.format("#%06X", articleColorAdapter.getList().get(position).getTextColor());

						if (article.isSelected()) {
							article.ColoreLayout = colBG;
							article.ColoreTestoLayout = colText;

						}
						pluAdapterAlt.notifyDataSetChanged();

						// Grid keys are matched to the preview key by getID.
						for (Articoli articoli : pluAdapter.getList()) {

							if (articoli.getID() == article.getID()) {
								articoli.ColoreLayout = colBG;
								articoli.ColoreTestoLayout = colText;
							}
						}

						hasUnsavedChanges = true;
					}
				}

				articleColorAdapter.notifyDataSetChanged();
				pluAdapter.notifyDataSetChanged();
 
			}
		});
		
		
		
		// Non-A5 uses a separate grid for the sub-page picker.
		GridView gridView = (GridView) findViewById(
				StaticState.isA5Display()? R.id.gridViewColorsArtA5: R.id.gridViewColorsSubPage);

		secondaryColorPickerAdapter = new RainbowCustomPickerAdapter(context, 0, null);
		
		gridView.setAdapter(secondaryColorPickerAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Same handling as the key picker, starting from this picker's selection.
				secondaryColorPickerAdapter.resetSelectedList();
				secondaryColorPickerAdapter.getList().get(position).setSelected(true);

				if (!StaticState.isA5Display()) {
					for (Articoli articoli : pluAdapter.getList()) {
						String colBG = String.format("#%06X", secondaryColorPickerAdapter.getList().get(position).getBackgroundColor());
						String colText = String.format("#%06X", articleColorAdapter.getList().get(position).getTextColor());
						if (articoli.isSelected()) {
							articoli.ColoreLayout = colBG;
							articoli.ColoreTestoLayout = colText;
							hasUnsavedChanges = true;
						}
					}
				}else {

					if(pluAdapterAlt.getCount()>0) {


						Articoli article = pluAdapterAlt.articoli.get(0);

						String colBG = String.format("#%06X", secondaryColorPickerAdapter.getList().get(position).getBackgroundColor());
						String colText = String.format("#%06X", articleColorAdapter.getList().get(position).getTextColor());

						if (article.isSelected()) {
							article.ColoreLayout = colBG;
							article.ColoreTestoLayout = colText;

						}
						pluAdapterAlt.notifyDataSetChanged();

						for (Articoli articoli : pluAdapter.getList()) {

							if (articoli.getID() == article.getID()) {
								articoli.ColoreLayout = colBG;
								articoli.ColoreTestoLayout = colText;
							}
						}

						hasUnsavedChanges = true;
					}
				}

				secondaryColorPickerAdapter.notifyDataSetChanged();
				pluAdapter.notifyDataSetChanged();
 
			}
		});

		// seleziona gli archivi corrispondenti ai plu contenuti in addedplu
		((ArchiviAdapterNewEdit)listView.getAdapter()).resetSelectedList();

        // Marks each archive article already on the page, matched by ID_Articoli.
        for (ArchiviBase arch : archivi) {

			for (Articoli article : addedArticoli) {
        		if (article.ID_Articoli == ((Articoli) arch).ID_Articoli) {
	
    				((ArchiviAdapterNewEdit)listView.getAdapter()).setSelected(article.ID_Articoli, true);
        		}
        	}
	
    	}
    	((ArchiviAdapterNewEdit)listView.getAdapter()).notifyDataSetChanged();
    	
    	// Handlers below exist only in the A5 layout.
    	if(StaticState.isA5Display()) {
			findViewById(R.id.pageSelected).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With nothing selected the page label acts as refreshPageSelection; otherwise
					// it only clears the selection and restores the cyan border.
					if (!a5SelectionActive && !a5SubPageActive) {
						((ImageView) findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_ciano);
						a5SelectionActive = false;
						a5SubPageActive = false;

						CassaEditorActivityEdit.refreshPageSelection(CassaEditorActivityEdit.this);

						pluAdapter.resetSelectedList();
						pluAdapter.notifyDataSetChanged();

					} else {

						((ImageView) findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_ciano);
						a5SelectionActive = false;
						a5SubPageActive = false;

						pluAdapter.resetSelectedList();
						pluAdapter.notifyDataSetChanged();

					}
				}
			});


			// Opens the panel for the current A5 selection: the key panel, the sub-page panel, or
			// the page panel when nothing is selected.
			findViewById(R.id.openMenuItemSelected).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Key selection shows the single-key panel with color and move arrows.
					if (a5SelectionActive) {
						findViewById(R.id.linearLayoutPlu).setVisibility(View.GONE);
						findViewById(R.id.edit_plu_position_r2).setVisibility(View.GONE);
						findViewById(R.id.layoutMenuAndPage).setVisibility(View.GONE);
						findViewById(R.id.lay_editCassa2).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutEditColorArticolo).setVisibility(View.GONE);
						findViewById(R.id.layoutRightSubPage).setVisibility(View.GONE);
						findViewById(R.id.layoutRightSingleArt).setVisibility(View.VISIBLE);
						findViewById(R.id.linear_layout_buttons_move_tasto).setVisibility(View.GONE);
						findViewById(R.id.arrowChangeColorTastoA5).setVisibility(View.VISIBLE);
						findViewById(R.id.arrowMoveTastoA5).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutRightArticoli).setVisibility(View.GONE);
						findViewById(R.id.gridViewColorsArt).setVisibility(View.GONE);
						findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
						findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.GONE);
						findViewById(R.id.buttonExitSel).setVisibility(View.VISIBLE);

					} else if (a5SubPageActive) {

						findViewById(R.id.linearLayoutPlu).setVisibility(View.GONE);
						findViewById(R.id.edit_plu_position_r2).setVisibility(View.GONE);
						findViewById(R.id.layoutMenuAndPage).setVisibility(View.GONE);
						findViewById(R.id.lay_editCassa2).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutEditColorArticolo).setVisibility(View.GONE);
						findViewById(R.id.layoutRightSubPage).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
						findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
						findViewById(R.id.layoutRightArticoli).setVisibility(View.GONE);
						findViewById(R.id.arrowMoveSubPaginaA5).setVisibility(View.VISIBLE);
						findViewById(R.id.arrowChangeColorSubPaginaA5).setVisibility(View.VISIBLE);
						findViewById(R.id.gridViewColorsSubPage).setVisibility(View.GONE);
						findViewById(R.id.linear_layout_buttons_move_subPage).setVisibility(View.GONE);
						findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.GONE);
						findViewById(R.id.buttonExitSel).setVisibility(View.VISIBLE);


					} else {

						// No selection shows the page panel with the page move container hidden.
						findViewById(R.id.linearLayoutPlu).setVisibility(View.GONE);
						findViewById(R.id.edit_plu_position_r2).setVisibility(View.GONE);
						findViewById(R.id.layoutMenuAndPage).setVisibility(View.GONE);
						findViewById(R.id.containerMovePagina).setVisibility(View.GONE);
						findViewById(R.id.layoutRightArticoli).setVisibility(View.GONE);
						findViewById(R.id.lay_editCassa2).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutEditColorArticolo).setVisibility(View.GONE);
						findViewById(R.id.layoutRightSubPage).setVisibility(View.GONE);
						findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
						findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.GONE);
						findViewById(R.id.layoutRightPagine).setVisibility(View.VISIBLE);
						findViewById(R.id.buttonExitSel).setVisibility(View.VISIBLE);
					}
				}
			});

			setClickable(findViewById(R.id.buttonExitSel), true);
			// Exit returns from any side panel to the key grid.
			findViewById(R.id.buttonExit).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
					findViewById(R.id.layout_order_page).setVisibility(View.GONE);
					findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
					findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
					findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
					findViewById(R.id.edit_plu_position_r2).setVisibility(View.VISIBLE);
					findViewById(R.id.linearLayoutPlu).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutMenuAndPage).setVisibility(View.VISIBLE);

				}
			});

			// Key color and sub-page color both open the same A5 color panel and grid.
			findViewById(R.id.textColorTasto).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
					findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
					findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
					findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.layoutEditColorArticolo)).setVisibility(View.VISIBLE);
					findViewById(R.id.gridViewColorsArtA5).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);

				}
			});


			findViewById(R.id.textColorSubPage).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
					findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
					findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
					findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.layoutEditColorArticolo)).setVisibility(View.VISIBLE);
					findViewById(R.id.gridViewColorsArtA5).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);

				}
			});

			// Move key shows the grid with the A5 key move buttons; move sub-page does the same
			// with the sub-page buttons.
			findViewById(R.id.moveTasto).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
					findViewById(R.id.layout_order_page).setVisibility(View.GONE);

					findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
					findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
					findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
					findViewById(R.id.edit_plu_position_r2).setVisibility(View.VISIBLE);
					findViewById(R.id.linearLayoutPlu).setVisibility(View.VISIBLE);
					findViewById(R.id.linear_layout_buttons_move_tasto_A5).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);

				}
			});

			findViewById(R.id.moveSubPagina).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
					findViewById(R.id.layout_order_page).setVisibility(View.GONE);

					findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
					findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
					findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
					findViewById(R.id.edit_plu_position_r2).setVisibility(View.VISIBLE);
					findViewById(R.id.linearLayoutPlu).setVisibility(View.VISIBLE);
					findViewById(R.id.linear_layout_buttons_move_subPage_A5).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);

				}
			});


	    }

	}

	/* end TOOLS MANAGER */

	public static ArchiviAdapterNewEdit getAdapter() {
		// listView is reached from a static method, so the inherited field is static.
		return (ArchiviAdapterNewEdit) listView.getAdapter();
	}


	/**
	 * Returns the instance stored by onCreate.
	 */
	public static CassaEditorActivityEdit getThisActivity() {
		return thisActivity;
	}




	/**
	 * Save button hook required by the parent class; it does nothing here.
	 */
	@Override
	public void clickSalva(View view) {

	}


	/**
	 * Reloads the current page's keys from the database in the given order, 0 custom, 1 A-Z, 2
	 * Z-A, into addedArticoli and keeps the result in articleBuffer; any other id does nothing.
	 */
	public void reorderList(View view, int id) {
		DbManager db;
		switch (id) {
			case 0:
				db = new DbManager();
				articleBuffer = db.getArticoli(StaticState.CUR_PAGE.ID_Pagina,
						StaticState.CUR_PAGE.fk_Sotto_Articolo, null, false,
						true, 0);
				addedArticoli.clear();
				addedArticoli.addAll(articleBuffer);
				pluAdapter.notifyDataSetChanged();
				db.close();
				break;
			case 1:
				db = new DbManager();
				articleBuffer = db.getArticoli(StaticState.CUR_PAGE.ID_Pagina,
						StaticState.CUR_PAGE.fk_Sotto_Articolo, null, false,
						true, 1);
				addedArticoli.clear();
				addedArticoli.addAll(articleBuffer);
				pluAdapter.notifyDataSetChanged();
				db.close();
				break;
			case 2:
				db = new DbManager();
				articleBuffer = db.getArticoli(StaticState.CUR_PAGE.ID_Pagina,
						StaticState.CUR_PAGE.fk_Sotto_Articolo, null, false,
						true, 2);
				addedArticoli.clear();
				addedArticoli.addAll(articleBuffer);
				pluAdapter.notifyDataSetChanged();
				db.close();
				break;
			default:
				break;
		}
	}

	/**
	 * Marks a page button as selected with the blue border and white bold text; null is ignored.
	 */
	public final void highlightButton(Button button) {
		if (button == null)
			return;

		button.setBackgroundDrawable(getApplicationContext().getResources()
				.getDrawable(R.drawable.border_custom_blue3));
		button.setTextColor(getApplicationContext().getResources().getColor(
				R.color.white));
		button.setTextAppearance(getApplicationContext(),
				R.style.androidTextBold);
	}


	/**
	 * Layout click target that saves without closing.
	 */
	public void savePage(View view) {
		savePage(false);
	}


	/**
	 * true gives the plain white drawable; false builds a fresh rounded drawable with a 6-pixel
	 * stroke and white fill, used as the outline of the selected slot. Callers cast the false
	 * result to GradientDrawable.
	 */
	@SuppressLint("ResourceAsColor")
	public final Drawable getToolBackground(boolean selected) {
		//return: buttonDrawableUnselected when selected is true
		//return: buttonDrawableSelected when selected is false
		if (selected) {
			return getResources().getDrawable(R.drawable.keepup_button_white);
		} else {
			GradientDrawable buttonDrawableSelected = new GradientDrawable();
			buttonDrawableSelected.setCornerRadius(12);
			buttonDrawableSelected.setStroke(6, Color.rgb(0, 255, 255));
			buttonDrawableSelected.setColor(getApplicationContext().getColor(R.color.kp_white));
			return buttonDrawableSelected;
		}
	}


	/**
	 * Renames the current page through the alias dialog.
	 */
	public void renamePage(View view) {
		Pagine selectedPage = StaticState.CUR_PAGE;
		showEditPageAliasDialog(selectedPage);

	}

	// recursively sets the clickable state of a view and of all its children
	public void setClickable(View view,
							 boolean boo) {
		// A null view is ignored; otherwise the view and all its descendants get the same
		// clickable state.
		if(view != null) {
			view.setClickable(boo);
			if (view instanceof ViewGroup) {
				for (int idx = 0; idx < ((ViewGroup) view).getChildCount(); idx++) {
					View innerView = ((ViewGroup) view).getChildAt(idx);
					setClickable(innerView, boo);
				}
			}
		}

	}

	/**
	 * Gesture callbacks for the page order list: a long press turns on drag mode and replays the
	 * event to the list so the drag starts at that row. Double tap is consumed, single tap and
	 * fling are not.
	 */
	public final class DragGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public final void onLongPress(MotionEvent e) {
			// The event is fed to the list after drag mode is on, so the list begins the drag from
			// this press.
			super.onLongPress(e);
			final int idx = pageListView.pointToPosition((int) e.getX(),
					(int) e.getY());
			// enable the drag'n'drop mode here
			((DragNDropListViewReorder) pageListView).enableDragMode(true);
			((DragNDropListViewReorder) pageListView).onTouchEvent(e); // feed
			// the
			// event
		}

		@Override
		public final boolean onDoubleTap(MotionEvent e) {
			// The computed row is not used; the double tap is only consumed.
			final int idx = pageListView.pointToPosition((int) e.getX(),
					(int) e.getY());
			return true;
		}

		@Override
		public final boolean onSingleTapUp(MotionEvent e) {
			final int idx = pageListView.pointToPosition((int) e.getX(),
					(int) e.getY());
			return false;
		}

		/**
		 * Flings are left to the list.
		 */
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			return false;
		}

	}

	/**
	 * Clears the highlight from every page button in pagesContainer and, outside the A5 display,
	 * hides the spacer. The argument is only checked for null: null skips the reset, and the named
	 * button is reset like the others.
	 */
	public final void resetPageButtons(Button exception) {
		if (exception == null)
			return;

		for (int i = 0; i < this.pagesContainer.getChildCount(); i++) {
			View tmpPage = this.pagesContainer.getChildAt(i);

			if (!StaticState.isA5Display()) {
				tmpPage.findViewById(R.id.flat_pag_segnaposto).setVisibility(View.GONE);
			}

			Button pageButton = (Button) tmpPage
					.findViewById(R.id.flat_pag_button);

			// The text color is parsed from the color resource's string form.
			pageButton.setTextColor(Color.parseColor(this.getResources()
					.getString(R.color.customCiano)));

			pageButton.setTextAppearance(getApplicationContext(),
					R.style.androidTextNormal);
			// Removes the border drawable that highlightButton set.
			pageButton.setBackgroundDrawable(null);
		}

	}

	/**
	 * Hook required by the parent class; it does nothing here.
	 */
	@Override
	public void clickSwitchDeleted(View view) {

	}

	/* creazione/modifica pagine START */
	public void deletePage(View view) {
		// After confirmation, deletes the current page, or the current sub-page in subPageMode,
		// then rebuilds the strip.
		CustomDialogs.createDialog2Bt(this,
				this.getResources().getString(R.string.Attenzione),
				getResources().getString(R.string.Sei_sicuro_di_voler_elimare_questa_pagina_),
				this.getResources().getString(R.string.SI),
				this.getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {

					@Override
					public void onClickBtPopup(View v, Dialog d) {
						DbManager db = new DbManager();
						inputState = 0;
						if (!subPageMode) {
							Pagine curPagina = StaticState.CUR_PAGE;
							// The current page is captured first and deleted, then CUR_PAGE moves
							// to the first remaining page from getPagine, or null when none is left.
							db.deletePageLaut(curPagina.ID_Pagina);
							LinkedList<Pagine> rimaste = db.getPagine();
							StaticState.CUR_PAGE = rimaste.isEmpty() ? null : rimaste.get(0);
						} else {
							// In sub-page mode CUR_PAGE moves to the first page before the
							// sub-page is deleted.
							Pagine curSottoPagina = StaticState.CUR_PAGE;
							StaticState.CUR_PAGE = db.getPagine().get(0);
							db.deleteSubPageLaut(curSottoPagina.ID_Pagina, curSottoPagina.fk_Sotto_Articolo);
						}
						db.close();
						// With no pages left CUR_PAGE is null and the strip is rebuilt empty
						// without opening a page.
						refreshPageButtons(false);
						d.dismiss();
					}

				}, new CustomDialogs.OnClickButtonPopup() {

					@Override
					public void onClickBtPopup(View v, Dialog d) {
						d.dismiss();
					}

				});
	}

	/**
	 * Edits a page alias of at most 15 characters, prefilled with the current one; a non-blank
	 * result is stored and the strip rebuilt, while blank input changes nothing.
	 */
	public final void showEditPageAliasDialog(Pagine paginaToEdit) {

		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(15);

		CustomDialogs.createDialog2BtInput(this,
				this.getResources().getString(R.string.modifica_titolo_pagina),
				"", this.getResources().getString(R.string.OK), this
						.getResources().getString(R.string.Annulla),
				"" + paginaToEdit.Alias, -1, new CustomDialogs.OnClickButtonInputPopup() {
					// OK pressed
					@Override
					public void onClickBtInputPopup(View v, Dialog d,
													EditText editView) {
						String newTitle = editView.getText().toString();
						if (newTitle.contains("\n"))
							newTitle = newTitle.replaceAll("\\r|\\n", "");

						// Line breaks were stripped above, so an alias of only spaces or newlines
						// is rejected.
						if (!newTitle.trim().isEmpty()) {
							DbManager db = new DbManager();
							db.updateAliasPagina(newTitle, paginaToEdit.ID_Pagina);
							db.close();
							((LinearLayout) findViewById(R.id.scrollPagineEdit)).removeAllViews();
							refreshPageButtons(false);
						}

						KeyboardHelper.hideKeyboardAndDismiss(editView, (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE), 0, d);

					}
				}, new CustomDialogs.OnClickButtonInputPopup() {
					// Esci pressed
					@Override
					public void onClickBtInputPopup(View v, Dialog d, EditText editView) {
						KeyboardHelper.hideKeyboardAndDismiss(editView, (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE), 0, d);
					}
				}, null, fArray);
	}

	/**
	 * A5 only: stores the typed text in searchText without filtering the list.
	 */
	public void searchPLU(View view) {
		if (StaticState.isA5Display()) {
			CustomDialogs.createDialog2BtInput(this,
					getResources().getString(R.string.Inserire_titolo_pagina), "",
					getResources().getString(R.string.OK), getResources().getString(R.string.Annulla),
					new CustomDialogs.OnClickButtonInputPopup() {
						@Override
						public void onClickBtInputPopup(View v, Dialog d, EditText inputField) {
							searchText = inputField.getText().toString();
							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							KeyboardHelper.hideKeyboardAndDismiss(inputField, imm, 0, d);
						}
					}, new CustomDialogs.OnClickButtonInputPopup() {
						@Override
						public void onClickBtInputPopup(View v, Dialog d, EditText inputField) {
							KeyboardHelper.hideKeyboardAndDismiss(inputField, (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE), 0, d);
						}
					}, null);

		}
	}

	/**
	 * Clearing the box fires afterTextChanged, which resets the filter and the search icon.
	 */
	public void resetSearchBar(View view) {
		EditText tf = findViewById(R.id.searchArticolo);
		tf.setText("");
	}

	/**
	 * Reloads the article list with every article, department 0, and sets the filter button back
	 * to Tutti.
	 */
	public void startRepartiAggiunta() {
		DbManager db = new DbManager();
		List<Articoli> list = db.getArchivioArticoliCatRep(false, 0, false, false, true, true, "", false);
		db.close();
		archivi.clear();
		List archivi2 = archivi;
		archivi2.addAll(list);
		archivi = archivi2;
		getAdapter().notifyDataSetChanged();
		((Button) findViewById(R.id.manage_rep_btnew)).setText(getResources().getString(R.string.Tutti));
	}


	/**
	 * Saves without closing; the flag is cleared again after savePage.
	 */
	public void salvaPagina(View view) {
		savePage(false);
		hasUnsavedChanges = false;
	}

	/* start TOOLS FUNCTION */

	public final int getToolSlot(int currOffset) {
		// Maps slot layout ids to 0-based indexes: rl_floating2 to 1, rl_floating3 to 2,
		// rl_floating4 to 3, any other id to 0.
		return currOffset == R.id.rl_floating2 ? 1 :
				currOffset == R.id.rl_floating3 ? 2 :
						currOffset == R.id.rl_floating4 ? 3 :
								0;
	}

	/**
	 * Slot number 1 to 4 mapped to the tool picked for it; a later pick for the same slot
	 * overwrites the earlier, and saveFloatingTools writes the map.
	 */
	public HashMap<Integer, KeepUpTools.TOOLSID> pendingToolChanges = new HashMap<>();

	/**
	 * Assigns toolID to the slot being edited: replaces its entry in selectedToolID, shows the
	 * tool's image or text in the slot and records the change. With currentOffset rl_floating3 the
	 * list index is 2 and the pending key is 3.
	 */
	public void selectTool(View view, KeepUpTools.TOOLSID toolID)
	{
		positionOldTool = getToolSlot(currentOffset);
		// remove(int) removes by index, so selectedToolID must hold an entry at positionOldTool.
		selectedToolID.remove(positionOldTool);

		selectedToolID.add(positionOldTool,toolID);

		KeepUpTools tool = KeepUpToolsAdapter.getAvailableToolById(toolID,this);


		// Image view of the current slot, chosen by the same id mapping as getToolSlot.
		ImageView val = findViewById(
				currentOffset == R.id.rl_floating2 ? R.id.img_floating2 :
				currentOffset == R.id.rl_floating3 ? R.id.img_floating3 :
				currentOffset == R.id.rl_floating4 ? R.id.img_floating4 :
				R.id.img_floating1

		);
		FontFixTextView htv = findViewById(fixTextViewId);
		// A tool with non-empty fixed text shows that text; any other shows its image.
		boolean isFixText = !(tool.getFontFixText()==null
				|| tool.getFontFixText().isEmpty());

		if(!isFixText) {
			val.setVisibility(View.VISIBLE);
			htv.setVisibility(View.GONE);
			val.setImageResource(tool.getImage(this,true));
		}
		else {
			val.setVisibility(View.GONE);
			htv.setVisibility(View.VISIBLE);
			htv.setText(tool.getFontFixText());

		}



		// Keys are 1-based slot numbers, one more than getToolSlot's index.
		pendingToolChanges.put(currentOffset == R.id.rl_floating2 ? 2 :
				currentOffset == R.id.rl_floating3 ? 3 :
						currentOffset == R.id.rl_floating4 ? 4 :
								1,toolID);

		// Refreshing the list lets it reflect the new pick.
		toolsAdapter.notifyDataSetChanged();
		hasUnsavedChanges = true;

	}

	/**
	 * Moves editing to the tapped slot: the old slot gets the plain background, the new one the
	 * outline, and the slot index, text view id and shown slot number follow.
	 */
	public void selectToolChange(View view)
	{
		currentOffset = view.getId();

		// The old container is reset before pageContainer is reassigned, or the old outline would
		// remain.
		pageContainer.setBackground(getToolBackground(true));

		pageContainer = findViewById(currentOffset);
		positionOldTool = getToolSlot(currentOffset);

		// Text view ids follow the same slot mapping as the image views.
		fixTextViewId =
				currentOffset == R.id.rl_floating2 ? R.id.fftv_kp_tools_item2 :
						currentOffset == R.id.rl_floating3 ? R.id.fftv_kp_tools_item3 :
								currentOffset == R.id.rl_floating4 ? R.id.fftv_kp_tools_item4 :
										R.id.fftv_kp_tools_item1;


		if(!StaticState.isA5Display())
		{
			TextView floatingBtnNum = findViewById(R.id.subtitle_num_activity_floating_btn);

			floatingBtnNum.setText(String.valueOf(
					currentOffset == R.id.rl_floating2 ? 2 :
							currentOffset == R.id.rl_floating3 ? 3 :
									currentOffset == R.id.rl_floating4 ? 4 :
											1)
			);
		}

		// The newly chosen slot gets the outline.
		pageContainer.setBackground( (GradientDrawable) getToolBackground(false) );


		toolsAdapter.notifyDataSetChanged();



	}

	/* end TOOLS FUNCTION */

	@Override
	public boolean onTouch(View view, MotionEvent a) {
		// Touches are never consumed here.
		return false;
	}

	/**
	 * Parent class hook; no action.
	 */
	@Override
	public void onItemSelected(Object obj) {

	}

	/**
	 * Parent class hook; no action.
	 */
	@Override
	public void onItemDeleteRequest(long id) {

	}

	/**
	 * Starts a drag of the long-pressed view's parent layout with an empty clip, passing that
	 * layout as local state; the drop handler in onCreate reads its parent's tag to tell a key
	 * from a page.
	 */
	@Override
	public boolean onLongClick(View v) {
		View itemLayout = (View) v.getParent();
		ClipData data = ClipData.newPlainText("", "");
		View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(itemLayout);
		// Returns true so the long press is consumed once the drag starts.
		itemLayout.startDrag(data, shadowBuilder, itemLayout, 0);
		return true;
	}



	/**
	 * Adds v's tagged article as a key of the current page. It binds the article to CUR_PAGE
	 * unless isPage is set, detaches it from the page under a sub-article, and gives a plain
	 * article ID_Cassa_Articoli 0 so it is stored as a new key. An article whose ID_Articoli is
	 * already on the page is not added again.
	 */
	public void addArticolo(View v, boolean isPage) {

		// Without a current page only a toast is shown.
		if (StaticState.CUR_PAGE == null) {
			Custom_Toast toast = Custom_Toast.makeText(CassaEditorActivityEdit.this,
					R.string.Prima_devi_creare_la_pagina, 2000);
			toast.show();
			return;
		}

		// The background of the previous view is cleared before the new view is recorded.
		if (selectedView != null)
			selectedView.setBackgroundColor(0);
		selectedView = v;

		Articoli articolo = (Articoli) v.getTag();

		// Only single articles are rebound; with isPage the article keeps its own page fields.
		if (!isPage) {
			// un singolo articolo
			articolo.fk_Pagina = StaticState.CUR_PAGE.ID_Pagina;
			articolo.fk_Sotto_Articolo = StaticState.CUR_PAGE.fk_Sotto_Articolo;
		}

		// Under a sub-article fk_Pagina is 0, as in newSubPage.
		if (articolo.fk_Sotto_Articolo > 0) {
			articolo.fk_Pagina = 0;
		}

		// A plain article loses its ID_Cassa_Articoli so it counts as new; a sub-page keeps its id
		// and is never a menu.
		if (!articolo.come_sotto_pagina) {
			articolo.ID_Cassa_Articoli = 0;
			articolo.come_sotto_pagina = false;
		} else {
			articolo.come_sotto_pagina = true;
			articolo.comemenu = false;
		}

		boolean ok = true;
		// Duplicates are found by ID_Articoli; the fields above were set on the article even when
		// it turns out to be a duplicate.
		for (int i = 0; i < addedArticoli.size(); i++) {
			if (addedArticoli.get(i).ID_Articoli == articolo.ID_Articoli) {
				ok = false;
				break;
			}
		}
		// Only a new key marks changes and is marked in the article list.
		if (ok) {
			hasUnsavedChanges = true;

			addedArticoli.add(articolo);
			for (ArchiviBase articoloArchivio : archivi) {
				if (articolo.ID_Articoli == ((Articoli) articoloArchivio).ID_Articoli) {
					getAdapter().setSelected(articolo.ID_Articoli,true);
				}
			}
			getAdapter().notifyDataSetChanged();
		}

		pluAdapter.notifyDataSetChanged();
		// Scrolls to the last key once the grid holds two or more; it is posted so it runs after
		// the grid lays out the new item.
		if (pluAdapter != null && pluAdapter.getCount() - 1 > 0) {
			// Select the last row so it will scroll into view
			articleGrid.post(() -> articleGrid.setSelection(pluAdapter.getCount() - 1));
		}

	}
}

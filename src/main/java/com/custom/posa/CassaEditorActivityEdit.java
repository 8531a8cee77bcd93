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

/**
 * Suppresses the warnings from raw collections such as cachedItems, tempList and the casts in
 * allArticoliShown.
 */
@SuppressWarnings("unchecked")
public class CassaEditorActivityEdit extends ArchiviBaseActivity implements View.OnTouchListener, View.OnLongClickListener {

    public final class ArticoloHolder {
        public Articoli articolo;
    }

    public static CassaEditorActivityEdit thisActivity;
    /**
     * Static, so the selected tools are shared by every instance and outlive the activity.
     */
    public static ArrayList<KeepUpTools.TOOLSID> selectedToolID = new ArrayList<KeepUpTools.TOOLSID>();
    public static int positionOldTool = -1;
    public static int numberOfGridViewCol = 0;
    public LinearLayout pagesContainer = null;
    public GridView articleGrid = null;
    public GridView articleGridTwo = null;
    public LinkedList<Articoli> addedArticoli = null;
    public LinkedList<Articoli> articoliListA5 = null;
    public PluAdapterEdit pluAdapter = null;
    public PluAdapterEdit pluAdapterAlt = null;
    public boolean data_changes = false;
    public View selectedView = null;
    public ArrayList cachedItems = new ArrayList();
    public boolean sub_page = false;
    public LinkedList<Articoli> copiedArticoli = null;
    public RainbowCustomPickerAdapter colore = null;
    public RainbowCustomPickerAdapter colore_testo = null;
    public HashMap<Integer, KeepUpTools.TOOLSID> tempStringArrayToolList = new HashMap<Integer, KeepUpTools.TOOLSID>();
    public KeepUpToolsAdapter customAdapterTools;
    public Context context;
    public LinearLayoutManager keepUpToolsLayoutManager;
    public boolean cambio_selezione_a5 = false;
    public boolean subpage_a5 = false;
    public String search = "";
    public EditText searchEditText;
    public ViewGroup rootLayout;
    public LinkedList tempList;

    public Button selectedPageButton = null;
    public int countPosition;

    public ArrayList<KeepUpTools> ToolsAll;
    public DragHighlightListener dragListener = new DragHighlightListener();

    public RelativeLayout paymentMessageLay;
    public RelativeLayout bancomatMessageLay;
    public RelativeLayout creditMessageLay;
    public RelativeLayout creditCardMessageLay;
    public RelativeLayout fidelityMessageLay;
    public RelativeLayout cpayMessageLay;
    public ImageView cpayButtonImage;
    public ReorderPageAdapter adapter;
    public int FixTextView;
    public ListView pageListView;
    public LinkedList<Pagine> pageList;
    public int nButton;
    public int pag_layout = 0;
    public ArrayList<Pagine> pageList2;
    public LinkedList<Pagine> pageListOriginal;
    public int inputState = 0;
    public ArticoloHolder articoloHolder = null;

    public int paymentType;
    public String pageTitle;

    public static void salvaStrumentiFloating(CassaEditorActivityEdit ctx) {
        if (!ctx.tempStringArrayToolList.isEmpty()) {
            // Opens and closes one DbManager per entry and refreshes the tools adapter after each
            // write. HashMap iteration order is not defined, so the updates run in no set order.
            // The map is not cleared here.
            for (Map.Entry<Integer, KeepUpTools.TOOLSID> entry : ctx.tempStringArrayToolList.entrySet()) {
                int key = entry.getKey();
                KeepUpTools.TOOLSID value = entry.getValue();
                DbManager dbManager = new DbManager();
                dbManager.updateFloatingByIndex(key, value);
                dbManager.close();
                ctx.customAdapterTools.notifyDataSetChanged();
            }
        }
    }

    /**
     * The preference is stored as decimal text, so 2 is saved as "2". The value is read from
     * StaticState, not from ctx.paymentType.
     */
    public static void savePaymentPreference(CassaEditorActivityEdit ctx) {
        int paymentTypeInt = StaticState.Impostazioni.PrefPagamento;

        DbManager dbManager = new DbManager();
        dbManager.updatePreferences("PrefPagamento", Integer.toString(paymentTypeInt));
        dbManager.close();
    }

    /**
     * A top-level page rebuilds the page order. A sub page reopens the page returned by popPage.
     */
    public static void refreshPageAfterSave(CassaEditorActivityEdit ctx) {
        if (!ctx.sub_page)
            ctx.managePageOrder();
        else
            ctx.clickPage(ctx.popPage(), false, false);
    }

    // True when allArticles is not empty and each of its items matches, in order, the item of shownList
    public static boolean allArticoliShown(LinkedList shownList, LinkedList allArticles) {
        // Stays false until one pair has matched, so an empty allArticles gives false.
        boolean allEqual = false;
        int i = 0;
        Iterator iter = allArticles.iterator();
        while (iter.hasNext()) {
            Articoli tArticolo = (Articoli) iter.next();
            // shownList must hold at least as many items as allArticles, or get(i) throws
            // IndexOutOfBoundsException. Any extra items at the end of shownList are never
            // compared.
            if (((Articoli) shownList.get(i)).ID_Cassa_Articoli != tArticolo.ID_Cassa_Articoli) {
                return false;
            }
            i++;
            allEqual = true;
        }
        return allEqual;
    }

    public void addArticolo(View v) {
        addArticolo(v, false);
    }

    public void clickPage(final Pagine tPagina, boolean unusedFlag, boolean addActivity) {

        // Selection is dropped before the new page's articles replace addedArticoli, so no
        // selection carries over between pages.
        pluAdapter.resetSelectedList();
        pluAdapter.notifyDataSetChanged();

        // Start reloading view with selected page

        StaticState.CUR_PAGE = tPagina;

        if (tPagina != null) {

            DbManager Dbmanager2 = new DbManager();
            // The preferred page gets no add, paste, sub page, rename or move controls, so it
            // cannot be edited from here. Every other page gets them all back.
            if (tPagina.ID_Pagina == Dbmanager2.getPrefPaginaId()) {
                ((TextView) findViewById(R.id.bt_subpage_editCassa2)).setEnabled(false);
                ((TextView) findViewById(R.id.bt_exitview_editCassa2)).setEnabled(false);


                ((LinearLayout) findViewById(R.id.layoutRightArticoli)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layoutRightSingleArt)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layoutRightSubPage)).setVisibility(View.GONE);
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
            Dbmanager2.close();
            // Preparo il link
            if (tPagina.fk_Sotto_Articolo == 0) {
                pageTitle = "<font color='#D0D0D0'>#" + tPagina.Alias + "</font>";
                sub_page = false;
                if (pageList2 != null)
                    pageList2.clear();


                ((RelativeLayout) findViewById(R.id.scrollPagineEdit_Path_lay)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.scrollPagineEdit_lay)).setVisibility(View.VISIBLE);
            } else {
                sub_page = true;
                ((RelativeLayout) findViewById(R.id.scrollPagineEdit_Path_lay)).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.scrollPagineEdit_lay)).setVisibility(View.GONE);
            }

        }

        // A null page only empties the grid. No database read happens and inputState is left
        // unchanged.
        if (tPagina == null) {
            addedArticoli.clear();
            pluAdapter.notifyDataSetChanged();

            return;
        }

        DbManager dbManager = new DbManager();

        LinkedList<Articoli> tList = dbManager.getArticoli(tPagina.ID_Pagina, tPagina.fk_Sotto_Articolo, null, false, true);
        addedArticoli.clear();
        addedArticoli.addAll(tList);
        ((ArchiviAdapterNewEdit) listView.getAdapter()).resetSelectedList();
        // Marks in the archive list every article already placed on this page. Each archivi entry
        // is cast to Articoli, so every entry must be one.
        for (ArchiviBase a : archivi)
            for (Articoli ac : addedArticoli)
                if (ac.ID_Articoli == ((Articoli) a).ID_Articoli)
                    ((ArchiviAdapterNewEdit) listView.getAdapter()).setSelected(ac.ID_Articoli, true);
        ((ArchiviAdapterNewEdit) listView.getAdapter()).notifyDataSetChanged();


        try {
            int tipoLayoutPagina;
            // Sub pages read no layout of their own. They reuse pag_layout, which is left by the
            // last top-level page loaded here.
            if (StaticState.CUR_PAGE.fk_Sotto_Articolo == 0) {
                tipoLayoutPagina = dbManager.selectPageLayout(StaticState.CUR_PAGE);
                pag_layout = tipoLayoutPagina;
            } else {
                tipoLayoutPagina = pag_layout;
            }

            // In landscape, layout 1 gives 3 columns, layout 2 gives 5, and any other value keeps
            // 8. In portrait, the layout value itself is the column count.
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


            articleGrid.setNumColumns(nCol);
            showArticoli(tList);
        } catch (Exception e) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                articleGrid.setNumColumns(5);
            } else {
                articleGrid.setNumColumns(2);
            }

        }
        // This stores the layout code, not the column count. In landscape, layout 2 gives 5
        // columns, but 2 is stored here.
        numberOfGridViewCol = pag_layout;


        dbManager.close();

        inputState = 0;//resetta input

        // On A5 displays the page border is ciano unless a selection change or sub page is in
        // progress. With addActivity the title text is left alone and both flags are reset.
        if (StaticState.isA5Display()) {
            if (!cambio_selezione_a5 && !subpage_a5) {
                ((ImageView) findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_ciano);

            } else ((ImageView) findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_grey);

            if (!addActivity)
                ((Button) findViewById(R.id.pageSelected)).setText("#" + tPagina.Alias);
            else {

                ((ImageView) findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_ciano);

                cambio_selezione_a5 = false;
                subpage_a5 = false;
            }
        }


        pluAdapter.notifyDataSetChanged();

    }

    public DropListener onPage = new DropListener() {
        public void onDrop(int from, int to) {
            // A drop that starts or ends at position 0 is not applied, so the first entry keeps
            // its place. The adapter is rebuilt from pageList either way, which refreshes the list
            // after every drop.
            if (from != 0 && to != 0) {
                adapter.onDrop(from, to);
            }

            adapter = new ReorderPageAdapter(context, pageList);
            pageListView.setAdapter(adapter);
        }
    };


    public void createPopupReparti(View v) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.a5_popup_dept);
        ((LinearLayout) dialog.findViewById(R.id.scrollPagine)).removeAllViews();

        DbManager dbManager = new DbManager();

        // The popup gets one button for each page returned here, in the order returned.
        AbstractCollection<Pagine> tPagines = dbManager.getPagine();

        Display a5Display = getWindowManager()
                .getDefaultDisplay();


        DisplayMetrics a5outMetrics = new DisplayMetrics();
        a5Display.getMetrics(a5outMetrics);
        // The width is multiplied by the display density, but the height below is used as
        // returned.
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

            // Integer division of the measured text width by 100. For example, 250 px of text
            // gives 2, so the button is twice the base width. Text under 100 px keeps the base
            // width. The alias is measured without the leading "#" shown on the button.
            int grandezza = (int) w / 100;
            int buttonWidth = a5_x_dip;
            if (grandezza > 0) {

                buttonWidth = a5_x_dip * grandezza;
                (inflatedLayout.findViewById(R.id.flat_pag_segnaposto)).getLayoutParams().width = buttonWidth;

            }
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(buttonWidth,
                    a5_y_dip);
            inflatedLayout.setLayoutParams(Params);

            btn.setTag(tPagina);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // With unsaved changes the user is asked first. Yes saves the page before
                    // switching. No writes pageListOriginal back as the stored page order before
                    // switching. In both answers the page popup stays open. Only the branch
                    // without changes dismisses it.
                    if (data_changes) {
                        CustomDialogs.createDialog2Bt(CassaEditorActivityEdit.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Salva_Pagina), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View btn, Dialog popUpDialog) {
                                savePage2(false);
                                resetPageButtons(selectedPageButton);
                                selectedPageButton = (Button) v;
                                highlightButton((Button) v);
                                clickPage((Pagine) v.getTag(), false, false);
                                popUpDialog.dismiss();


                            }
                        }, new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View btn, Dialog popUpDialog) {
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
                        // Cleared as soon as the question is shown, before either answer runs.
                        data_changes = false;


                    } else {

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
                    showEditPageAliasDialog((Pagine) view.getTag());
                    return true;
                }
            });
            inflatedLayout.setTag(tPagina);

            ((LinearLayout) dialog.findViewById(R.id.scrollPagine)).addView(inflatedLayout);
            // With no current page, the first page in the list becomes current. Otherwise only the
            // button of the current page is highlighted and remembered.
            if (StaticState.CUR_PAGE ==null){
                StaticState.CUR_PAGE = tPagina;
                highlightButton( btn);
                selectedPageButton = btn;}
            else if (StaticState.CUR_PAGE.ID_Pagina == tPagina.ID_Pagina){
                StaticState.CUR_PAGE = tPagina;
                highlightButton( btn);
                selectedPageButton = btn;}
            // This runs on every pass of the loop, with whichever page is current at that point.
            clickPage(StaticState.CUR_PAGE, false, false);
        }
        dbManager.close();
        dialog.show();

    }

    public void createPopupRepartiAggiunta(View v) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.a5_popup_dept);
        ((LinearLayout) dialog.findViewById(R.id.scrollPagine)).removeAllViews();

        // A "Tutti" entry with ID_Reparti 0 is put at index 0, so it always leads the list. This
        // needs getArchivioReparti to return a list that accepts add.
        Reparti tuttiReparti = new Reparti();
        tuttiReparti.ID_Reparti = 0;
        tuttiReparti.Descrizione = getString(R.string.Tutti);
        DbManager dbManager = new DbManager();

        List<Reparti> tReparti = dbManager.getArchivioReparti(false, false);
        tReparti.add(0,tuttiReparti);
        dbManager.close();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float a5_x_dip = getResources().getDimension(R.dimen.btnTastierinoPaginePLU_width) * outMetrics.density;
        float a5_y_dip = getResources().getDimension(R.dimen.btnTastierinoPaginePLU_height);

        for (Reparti tRep : tReparti) {
            // Deleted departments get no button.
            if(!tRep.Deleted) {

                RelativeLayout inflatedLayout = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.a5_flat_pag_inv, null);


                Button btn = (Button) inflatedLayout.findViewById(R.id.flat_pag_button);

                btn.setBackgroundColor(getApplicationContext().getResources()
                        .getColor(R.color.customDeepGrey));
                btn.setTextColor(getApplicationContext().getResources()
                        .getColor(R.color.customCiano));
                btn.setText("#" + tRep.Descrizione);

                // Department buttons all use the base size. Unlike the page buttons, they are not
                // widened for long text.
                LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams((int) a5_x_dip,
                        (int) a5_y_dip);
                inflatedLayout.setLayoutParams(Params);

                btn.setTag(tRep);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Reparti filter = (Reparti) v.getTag();


                        DbManager dbManager = new DbManager();
                        List<Articoli> articoli = dbManager.getArchivioArticoliCatRep(false, filter.ID_Reparti, false, false, true, true, "", false);
                        dbManager.close();


                        // archivi is emptied and refilled in place. The adapter already bound to
                        // that same list then sees the new articles when notified.
                        archivi.clear();
                        List<ArchiviBase> listTemp = archivi;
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
}

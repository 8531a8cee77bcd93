package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.custom.posa.Database.DbManager;
import com.custom.posa.DragNDrop.DragNDropListViewReorder;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Pagine;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * This is the cash-register layout editor. The MODE extra selects between editing pages, floating
 * tools and the payment method. hasUnsavedChanges decides whether leaving the screen or switching
 * page asks to save first.
 */
public class CassaEditorActivityEdit extends com.custom.posa.ArchiviBaseActivity implements View.OnTouchListener, View.OnLongClickListener {

    public LinearLayout pagesContainer = null;

    public LinkedList articleBuffer; // ordinamento personalizzato tenuto in memoria
    public boolean hasUnsavedChanges = false; // per tenere traccia di eventuali modifiche non salvate

    public LinkedList<Pagine> pendingPages;
    public ReorderPageAdapter pageReorderAdapter;
    public int selectedPageIndex;
    public int paymentPreference;
    public LinkedList<Pagine> pagesList;
    public ListView pageListView;
    public Context context;

    public GridView articleGrid = null;
    public GridView articleGridTwo = null;

    public LinkedList<Articoli> addedArticoli = null;
    public LinkedList<Articoli> articoliListA5 = null;


    public PluAdapterEdit pluAdapter = null;
    public PluAdapterEdit pluAdapterAlt = null;

    public View selectedView = null;

    public boolean subPageMode = false; // quando vale true si è entrati in sotto-pagina e vanno gestiti a parte i backbutton e il salvataggio di pagina!!!

    public Button selectedButton = null;
    public String pageTitleHtml; // memorizza la lista di nomi di pagine che compone il percorso dalla pagina principale

    public ArrayList<Pagine> pageList;

    public static CassaEditorActivityEdit thisActivity;

    public DragSelectTouchListener dragListener = new DragSelectTouchListener();

    /**
     * salva la pagina
     * se deve chiudere l'attività passa true
     */
    public final void savePage2(final boolean closeAfterSave) {

        // With no current page, nothing is written and closeAfterSave is ignored, so the activity
        // stays open after the toast.
        if (StaticState.CUR_PAGE==null) {
            Custom_Toast.makeText(this, R.string.Prima_devi_creare_la_pagina,2000).show();
            return;
        }

        // With a null or empty list, the warning dialog is only shown and execution continues
        // below. When closeAfterSave is true, the activity is closed only through the dialog's OK
        // button.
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

        // Article positions and page order are written together, with one connection that is
        // closed afterwards.
        DbManager db = new DbManager();
        db.updatePosizioneArticoliPagina(addedArticoli);

        db.changeAllPosizioniPagina(pagesList);

        db.close();


        // This remembers the page order just written, so the "No" branches can write it back and
        // rebuild the adapter from it.
        this.pendingPages = pagesList;
        this.hasUnsavedChanges = false;

        Custom_Toast.makeText(this, R.string.Salvataggio_eseguito,2000).show();

    }

    public void exitView(View v) {



        // getInt returns 0 when MODE is absent, so a missing key follows the page branch. Intents
        // with no extras at all make getExtras() return null.
        int mode = getIntent().getExtras().getInt("MODE");

        // Mode 0 edits pages and sub-pages, mode 1 saves through saveFloatingTools and mode 2
        // through savePaymentMethod. Each asks to save only while hasUnsavedChanges is set.
        if (mode == 0) {

            // In sub-page mode, going back reopens the parent page popped from pageList instead of
            // closing the activity.
            if (!subPageMode) {
                if (this.hasUnsavedChanges) {
                    CustomDialogs.createDialog2Bt(CassaEditorActivityEdit.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Salva_Pagina), getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View v, Dialog dialog) {
                                    dialog.dismiss();

                                    savePage2(true);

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
                    // The dialog does not block, so this runs while the prompt is still visible.
                    // The flag is already false before the user answers, and the button callbacks
                    // do the saving or discarding.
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

                                    savePage2(false); // Chiamata a persistenza
                                    // The parent page is popped only after the save, so the
                                    // articles saved are still those of the sub-page.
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
                    clickPage(popPage(), false, false);
                }
            }
        } else if (mode == 1) {
            if (hasUnsavedChanges) {
                CustomDialogs.createDialog2Bt(CassaEditorActivityEdit.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Salva_Pagina), getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                        new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog dialog) {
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
                                // Saving goes through the static savePaymentMethod with this
                                // activity as its argument. The activity closes only after the
                                // dialog is dismissed.
                                CassaEditorActivityEdit.savePaymentMethod(CassaEditorActivityEdit.this);
                                dialog.dismiss();
                                closeActivity();
                            }
                        },
                        new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog dialog) {
                                // Discarding restores the payment preference held in
                                // paymentPreference, undoing the in-memory change to
                                // StaticState.Impostazioni.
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
        TextView button = null;
        boolean AZ = false;
        boolean ZA = false;

        DbManager db = new DbManager();
        // Both lists are read for StaticState.CUR_PAGE, which must not be null here.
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
            button.setActivated(true);
            // articleBuffer is replaced only when the order matches neither alphabetical list.
            // After an A-Z or Z-A match it keeps its previous content.
            this.articleBuffer = listB;
        } else {
            // Disattivo ordinamento Personalizzato
            button = (TextView) findViewById(R.id.orderPersonalButton);
            button.setActivated(false);
        }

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

        View child = null;

        // A null layout is ignored entirely, including the A5 cash-button step below.
        if (layout != null) {

            for (int idx = 0; idx < layout.getChildCount(); idx++) {
                child = layout.getChildAt(idx);
                // Only two levels are visited: direct RelativeLayout children and their children.
                // Deeper views are handled only for ButtonAnnullaScontr.
                if (child instanceof RelativeLayout) {

                    for (int idxChild = 0; idxChild < ((RelativeLayout) child).getChildCount(); idxChild++) {

                        View subChild = ((RelativeLayout) child).getChildAt(idxChild);

                        if (subChild instanceof ImageView) {

                            if(subChild.getId() == R.id.buttonTastierinoMeno){
                                ((ImageView)subChild).setImageResource(R.drawable.keepup_less_grey);
                            }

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
                                    View subChild2 = ((RelativeLayout) subChild).getChildAt(idxSub2);

                                    if (subChild2 instanceof LinearLayout) {
                                        // A missing second child gives null, which fails the
                                        // instanceof test and leaves the icon unchanged.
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
                findViewById(R.id.ButtonContanti).setClickable(false);
                findViewById(R.id.ButtonContanti).setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));
            }
        }
    }

    /**
     * torna indietro di una pagina
     */
    public final Pagine popPage() {

        // This needs pageTitleHtml to hold at least one "<font color='#D0D0D0'> > </font>"
        // separator. Otherwise lastIndexOf returns -1 and substring throws. Cutting at the last
        // separator drops the name of the page being left from the path.
        pageTitleHtml = pageTitleHtml.substring(0, pageTitleHtml.lastIndexOf("<font color='#D0D0D0'> > </font>"));
        int pos = pageTitleHtml.lastIndexOf("color='#D0D0D0'");
        if (pos >= 0) {
            StringBuilder temp = new StringBuilder(pageTitleHtml);
            temp.replace(pos, pos + 11, "color='red'");
            pageTitleHtml = temp.toString();
        }

        ((TextView) findViewById(R.id.activity_editor_textPath)).setText(Html.fromHtml(pageTitleHtml), TextView.BufferType.SPANNABLE);
        // pageList is used as a stack of pages: the last element is returned and removed. An empty
        // list makes get(-1) throw, so this is only reached from sub-page mode.
        Pagine page = (Pagine) pageList.get(0 + pageList.size() - 1);
        pageList.remove(0 + (pageList.size() - 1));
        return page;

    }

    /**
     * chiude l'activity usando l'animazione di chiusura passata negli extra, se presente
     */
    public final void closeActivity() {
        finish();

        // getInt returns 0 when CLOSURE_ANIM is missing, and 0 selects the default slide-out
        // animation. The transition is overridden right after finish() so that it applies to this
        // closing.
        int anteprimaOrizontal = getIntent().getExtras().getInt("CLOSURE_ANIM");
        anteprimaOrizontal = (anteprimaOrizontal != 0) ? anteprimaOrizontal : R.anim.keepup_slide_out;
        overridePendingTransition(R.anim.keepup_fade_in, anteprimaOrizontal);
    }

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
        // Pages are reloaded from the database every time, so this screen always starts from the
        // stored order.
        pagesList = db.getPagine();
        db.close();

        pageListView = (ListView) findViewById(R.id.listView1);
        pageReorderAdapter = new ReorderPageAdapter(context, pagesList);
        pageListView.setAdapter(pageReorderAdapter);

        ((DragNDropListViewReorder) pageListView).setDropListener(pageDropListener);
        ((DragNDropListViewReorder) pageListView).setDragListener(dragListener);
        GestureDetector gestDetector = new GestureDetector(new DragGestureListener());
        pageListView.setOnTouchListener(new GestureTouchListener(gestDetector));

        // Evidenzio con uno sfondo scuro la pagina selezionata
        pageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // The clicked position is kept in selectedPageIndex for later use by the
                // page-order screen.
                selectedPageIndex = position;
                //Scorro tutti gli elementi
                for (int i = 0; i < pageListView.getCount(); i++)
                    if (i == position) {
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

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Switching page uses the same save-or-discard prompt as exitView. The button is
                // highlighted and selectedButton updated only after the choice is made.
                if (hasUnsavedChanges) {
                    CustomDialogs.createDialog2Bt(CassaEditorActivityEdit.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Salva_Pagina), getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View v, Dialog dialog) {
                                    savePage2(false); // Chiamata a persistenza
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
                                        DbManager db = new DbManager();
                                        db.changeAllPosizioniPagina(pendingPages);
                                        db.close();
                                        pageReorderAdapter = new ReorderPageAdapter(CassaEditorActivityEdit.this.context, pendingPages);
                                        pageReorderAdapter.notifyDataSetChanged();
                                    }
                                    // The previous button is reset before selectedButton is
                                    // overwritten; in the reverse order its highlight could not be
                                    // removed.
                                    resetPageButtons(selectedButton);
                                    selectedButton = (Button) view;
                                    highlightButton((Button) view);
                                    clickPage((Pagine) view.getTag(), false, false);
                                    hasUnsavedChanges = false;
                                    refreshPageButtons(false);
                                    dialog.dismiss();
                                }
                            });
                    hasUnsavedChanges = false;
                } else {
                    resetPageButtons(selectedButton);
                    selectedButton = (Button) view;
                    highlightButton((Button) view);
                    clickPage((Pagine) view.getTag(), false, false);
                }


            }
        };

        DbManager db=new DbManager();
        AbstractCollection<Pagine> PagineList = db.getPagine();
        pagesContainer=(LinearLayout) findViewById(R.id.scrollPagineEdit);
        pagesContainer.removeAllViews();


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float multiDensityX = outMetrics. density;
        float wE = getResources().getDimension(R.dimen.btnTastierinoPaginePLU_width);
        // The dimension is multiplied by the screen density. For example, density 2.0 and a
        // dimension of 60 give 120.
        final int btn_width= (int) (multiDensityX *wE);
        final int btn_height= (int) getResources().getDimension(R.dimen.btnTastierinoPaginePLU_height);

        for(Pagine aPag:PagineList){
            RelativeLayout flatRel = null;
            Button btn = null;

            // The layout is inflated with a null root, so the root's XML layout params are not
            // applied. That is why width and height are set explicitly on flatRel further down.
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
            // The alias width in pixels is divided by 100 using integer division, so only whole
            // hundreds count. For example, 250 px gives factor 2 and a button twice the base
            // width. Anything under 100 px gives 0 and keeps the default width.
            int factor = (int) Math.ceil((float) width) / 100;
            if (factor > 0) {
                View empty = flatRel.findViewById(R.id.flat_pag_segnaposto);
                layoutParams = new LinearLayout.LayoutParams(btn_width * factor, btn_height);
                empty.getLayoutParams().width = btn_width * factor;
            }

            flatRel.setLayoutParams(layoutParams);
            btn.setTag(aPag);
            btn.setOnClickListener(listener);
            // A long press opens the alias editor for the page stored in the button tag. Returning
            // true prevents the normal click from also firing.
            btn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showEditPageAliasDialog((Pagine) view.getTag());
                    return true; // Specifica se l'evento è stato gestito
                }
            });
            flatRel.setTag(aPag);
            pagesContainer.addView(flatRel);


            // If no page is current yet, the first page in the list becomes current. Later pages
            // are matched by ID_Pagina, and the matching one replaces CUR_PAGE with the freshly
            // loaded object.
            if (StaticState.CUR_PAGE == null) {
                StaticState.CUR_PAGE = aPag;
                highlightButton(btn);
                selectedButton = btn;
            } else if (StaticState.CUR_PAGE.ID_Pagina == aPag.ID_Pagina) {
                StaticState.CUR_PAGE = aPag;
                highlightButton(btn);
                selectedButton = btn;
            }

            if (!skipClickPage) {
                clickPage(StaticState.CUR_PAGE, false, false);
            }
        }
        db.close();
    }


}

package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.os.BaseBundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Pagine;
import java.util.ArrayList;
import java.util.LinkedList;
import unnamed.KeyboardHelper;
import unnamed.PluGridScrollRunnable;

/**
 * Editor for cash-register pages and their keys. The "MODE" extra picks what Back saves: 0 is the
 * page layout, 1 the floating tools and 2 the payment method.
 */
public class CassaEditorActivityEdit extends ArchiviBaseActivity implements View.OnTouchListener, View.OnLongClickListener {

    public static CassaEditorActivityEdit thisActivity;
    public int selectedPageIndex;
    public int paymentPreference;
    public ReorderPageAdapter pageReorderAdapter;
    public LinkedList<Pagine> pagesList;
    public LinkedList<Pagine> pendingPages;
    public Context context;
    public ArrayList<Pagine> pageList;
    public LinearLayout pagesContainer = null;
    public GridView pluGridView = null;
    public LinkedList<Articoli> addedArticoli = null;
    public PluAdapterEdit pluAdapter = null;
    public PluAdapterEdit secondaryPluAdapter = null;
    public boolean hasUnsavedChanges = false;
    public boolean insideSubPage = false;
    public boolean a5SelectionActive = false;
    public boolean a5SubPageActive = false;
    public Button selectedPageButton = null;
    public int inputState = 0;

    public void newPage(View v) {
        // Page titles are capped at 15 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(15)};
        CustomDialogs.createDialog2BtInput(this,
                getResources().getString(R.string.Inserire_titolo_pagina), "",
                getResources().getString(R.string.OK),
                getResources().getString(R.string.Annulla), "", -1,
                new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public final void onClickBtInputPopup(View view, Dialog dialog, EditText text) {
                        String title = text.getText().toString();
                        // Line breaks are stripped so the alias stays on one line on its page
                        // button.
                        if (title.contains("\n")) {
                            title = title.replaceAll("\\r|\\n", "");
                        }
                        // A blank or whitespace-only title creates nothing.
                        if (!title.trim().equals("")) {
                            Pagine pagine = new Pagine();
                            pagine.Alias = title;
                            // Positions are 1-based and follow the existing buttons. With 3 page
                            // buttons the new page gets position 4. This must be read before
                            // refreshPageButtons rebuilds the container.
                            pagine.PosizionePagina = pagesContainer.getChildCount() + 1;
                            new DbManager().insertPagina(pagine);
                            refreshPageButtons(false);
                            resetPageButtons(selectedPageButton);
                            // The new page is taken to be the last child after the refresh,
                            // matching the highest position just assigned.
                            selectedPageButton = (Button) ((RelativeLayout) pagesContainer.getChildAt(pagesContainer.getChildCount() - 1))
                                    .findViewById(R.id.flat_pag_button);
                            highlightButton((Button) ((RelativeLayout) pagesContainer.getChildAt(pagesContainer.getChildCount() - 1))
                                    .findViewById(R.id.flat_pag_button));
                            clickPage(pagine, false, false);
                            // getCount() - 1 > 0 means at least two items. post() runs the scroll
                            // after the grid has laid out the new page's items.
                            if (pluAdapter != null && pluAdapter.getCount() - 1 > 0) {
                                pluGridView.post(new PluGridScrollRunnable(CassaEditorActivityEdit.this));
                            }
                        }
                        // Runs whether or not a page was created, so a blank title still resets
                        // the input state and closes the dialog.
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
     * A sub-page needs a current page, and a page shown as a menu cannot hold one. Both cases only
     * show a toast.
     */
    public void newSubPage(View v) {
        Pagine currentPage = StaticState.CUR_PAGE;
        if (currentPage == null) {
            Custom_Toast.makeText(this, R.string.Prima_devi_creare_la_pagina, 2000).show();
            return;
        }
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
                            // The sub-page is stored as an article flagged come_sotto_pagina. It
                            // is only added to addedArticoli here and reaches the database when
                            // the page is saved.
                            Articoli articoli = new Articoli();
                            articoli.ID_Cassa_Articoli = 0;
                            // CUR_PAGE is read again when the dialog is confirmed, so the sub-page
                            // goes to whichever page is current at that moment.
                            Pagine page = StaticState.CUR_PAGE;
                            articoli.fk_Pagina = page.ID_Pagina;
                            articoli.fk_Sotto_Articolo = page.fk_Sotto_Articolo;
                            // a sub-page nested under an article is not bound to the page directly
                            if (articoli.fk_Sotto_Articolo > 0) {
                                articoli.fk_Pagina = 0;
                            }
                            articoli.come_sotto_pagina = true;
                            articoli.Descrizione = title;
                            articoli.comemenu = false;
                            addedArticoli.add(articoli);
                            pluAdapter.notifyDataSetChanged();
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(text.getWindowToken(), 0);
                        // Set even when the title was blank, so Back will still ask whether to
                        // save.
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

    @Override
    public void onBackPressed() {
        // Without extras Back does nothing. A MODE outside 0 to 2 also does nothing.
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            int mode = extras.getInt("MODE");
            if (mode == 0) {
                // Inside a sub-page, Back returns to the page returned by popPage instead of
                // closing the activity.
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
                                        savePage(true);

                                        if (pagesList != null) {
                                            DbManager db = new DbManager();
                                            db.changeAllPosizioniPagina(pagesList);
                                            db.close();
                                        }

                                        refreshPageButtons(false);
                                        dialog.dismiss();
                                        // After saving, the activity closes only when at least one
                                        // article is pending in addedArticoli. Otherwise the
                                        // editor stays open with the refreshed page buttons.
                                        if (addedArticoli != null && addedArticoli.size() >= 1) {
                                            closeActivity();
                                        }
                                    }
                                },
                                new CustomDialogs.OnClickButtonPopup() {
                                    @Override
                                    public final void onClickBtPopup(View view, Dialog dialog) {
                                        DbManager db = new DbManager();
                                        // "No" stores the order held in pendingPages, not
                                        // pagesList, and rebuilds the reorder adapter from it, so
                                        // reordering done in this session is not kept.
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
                        // The dialog does not block, so the flag is cleared as soon as the dialog
                        // is shown. A second Back press while it is open goes straight to
                        // closeActivity without asking again.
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
                                    // false is passed here, unlike the top-level save, before
                                    // stepping back to the page returned by popPage.
                                    savePage(false);
                                    Pagine poppedPage = popPage();
                                    clickPage(poppedPage, false, false);
                                    dialog.dismiss();
                                }
                            },
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public final void onClickBtPopup(View view, Dialog dialog) {
                                    // pendingPages may be null here, in which case no positions
                                    // are written.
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
                    // Cleared right after the dialog is shown, as in the top-level case, so a
                    // repeated Back does not stack prompts.
                    hasUnsavedChanges = false;
                } else {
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
                    // Cleared once the prompt is shown, so the next Back closes without asking.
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
                                    // "No" writes paymentPreference back into the shared settings,
                                    // so a choice changed in memory during the session does not
                                    // survive.
                                    StaticState.Impostazioni.PrefPagamento = paymentPreference;
                                    dialog.dismiss();
                                    closeActivity();
                                }
                            }
                    );
                    // Cleared once the prompt is shown, so the next Back closes without asking.
                    hasUnsavedChanges = false;
                } else {
                    closeActivity();
                }
            }
        }
    }

    /**
     * Leaves the edit panels and reloads the current page without saving. On the A5 display the
     * page at selectedPageIndex becomes current again, and the A5 selection and sub-page flags are
     * cleared.
     */
    public void onClickAnnulla(View v) {
        if (StaticState.isA5Display()) {
            // selectedPageIndex is only checked to be non-negative and the list non-empty before
            // indexing.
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
        // The selected page button is reset and highlighted again so the page bar matches CUR_PAGE
        // before it is reloaded.
        resetPageButtons(selectedPageButton);
        highlightButton(selectedPageButton);
        clickPage(StaticState.CUR_PAGE, false, false);
    }

    /**
     * Same panel switch as cancel, except that the colour editor layout is not hidden here.
     * Pending edits are then saved.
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

        // The page is saved only when something changed. The page order below is written in every
        // case.
        if (hasUnsavedChanges) {
                savePage(false);
                resetPageButtons(selectedPageButton);
                highlightButton(selectedPageButton);
        }

        // Page positions from pagesList are written on every confirm, so a reorder alone is kept
        // even with no other edits.
        DbManager db = new DbManager();
        db.changeAllPosizioniPagina(pagesList);
        db.close();
        // Reloading CUR_PAGE last shows the state just saved.
        clickPage(StaticState.CUR_PAGE, false, false);
    }


}

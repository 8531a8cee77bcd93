/*
 * Shows a composable-menu article as a list of sections and lets the user choose at most one
 * article per section, recording each choice in selectedPositions as section position to choice
 * position. Each choice or change adds or subtracts its extra price on a running total shown
 * beside the base price, and a fresh choice with a minimum stock is checked for stock. Confirm
 * calls addMenCompInScontrinoCorrente, which either flags empty mandatory sections and scrolls to
 * the first one, keeping the dialog open, or trims the article's sections to the chosen items and
 * passes the article to resultCallback. Exit passes null.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.RecycleViewAdapter.RecycleAdapterMenuComposable;
import com.custom.RecycleViewAdapter.RecycleAdapterPluListMenu;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MenuComponibiliDialog extends Dialog {
    public Context context;
    public RecyclerView recyclerView;
    /**
     * Maps section position to the chosen article's position within it; put replaces the old
     * entry, so each section holds at most one choice.
     */
    public HashMap<Integer, Integer> selectedPositions = new HashMap<>();
    public Articoli article;
    public DialogResult resultCallback;
    public static final int DEFAULT_POSITION=0;

    public MenuComponibiliDialog(Context context, Articoli article, DialogResult resultCallback) {
        // A5 displays get a full-screen Holo theme; other displays get DialogTheme.
        super(context, StaticState.isA5Display() ? android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen : R.style.DialogTheme);
        getWindow().getAttributes().windowAnimations = R.style.PopUpAnimationComplete;
        this.article = article;
        this.resultCallback=resultCallback;
        this.context = context;
    }

    /**
     * Receives the outcome: both buttons pass isPromo false and an empty note, and articolo is
     * null when the user exits.
     */
    public interface DialogResult{
        void onDialogResult(Context context, boolean isPromo, String nota, Articoli articolo);
    }

    /**
     * Keeps the running extra as text: the currency suffix is stripped, the rest is parsed back
     * with Converti.stringToLong, priceExtra is added, and the sum is formatted with two decimals.
     * A negative priceExtra undoes an earlier add, so selecting and then deselecting one choice
     * leaves the text at its starting value.
     */
    public static void addPriceToTotal(MenuComponibiliDialog dialog, long priceExtra) {
        TextView textViewPrezzo=(TextView) dialog.findViewById(R.id.text_extra_menu_comp);
        String priceString=textViewPrezzo.getText().toString();
        priceString=priceString.replace(" "+StaticState.Impostazioni.SimboloValuta,"");
        long totalPrice= Converti.stringToLong(priceString)+priceExtra;
        textViewPrezzo.setText(String.format("%.2f"+" "+StaticState.Impostazioni.SimboloValuta,Converti.longToRelativeDouble(totalPrice, 2)));
    }

    public Articoli addMenCompInScontrinoCorrente(final Articoli myArt) {
        boolean check = true;
        int pos=-1;
        ArrayList<MenuSection> menCompList = new ArrayList<>();
        // Choices are marked here, at confirm time; the click handler has already cleared the
        // flags of replaced or removed choices.
        for  (Map.Entry<Integer, Integer> entry : selectedPositions.entrySet()) {
                myArt.getMenuSections().get(entry.getKey()).getListArts().get(entry.getValue()).setMenuSelected(true);
        }
        for (int i=0;i<myArt.getMenuSections().size();i++) {
            MenuSection sec = myArt.getMenuSections().get(i);

            // Copy of the section with the same id and mandatory flag, holding only the selected
            // articles.
            MenuSection tmpMenComp = new MenuSection(sec.getId(),sec.isMandatory());

            for (Articoli art : sec.getListArts()) {
                if (art.isMenuSelected()) {
                    tmpMenComp.getListArts().add(art);
                }
            }

            // A mandatory section with nothing chosen flags all its articles for error display and
            // fails the check; pos keeps the index of the first such section.
            if (tmpMenComp.isMandatory() && tmpMenComp.getListArts().size() == 0) {
                for (Articoli art : sec.getListArts())
                    art.setErroMandatory(true);

                check = false;
                if(pos==-1)
                    pos=i;

            }

            // Sections with no choice are dropped, so with sections A, B and C and only B empty,
            // the result has two sections and B's index is gone.
            if(tmpMenComp.getListArts().size()>0)
                menCompList.add(tmpMenComp);
        }

        if (!check) { // Caso in cui le scelte sono obbligarie
            // Uses only completely visible rows; a -1 from either call, when no row is fully
            // shown, also forces the scroll.
            int fv = ((LinearLayoutManager) recyclerView.getLayoutManager()).
                    findFirstCompletelyVisibleItemPosition();
            int lv = ((LinearLayoutManager) recyclerView.getLayoutManager()).
                    findLastCompletelyVisibleItemPosition();


            Log.d("LASTVISIBLEITEMPOS", "fv: " + fv + " - " + "lv: " + lv);

            if (fv < 0 || lv < 0 || pos < fv || pos > lv) {
                recyclerView.smoothScrollToPosition(pos);
                int pos2=pos;
                // Refreshes the flagged section on the first scroll event, while the target is
                // brought on screen, then removes every scroll listener on the view, this one
                // included, so the refresh runs once.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        notifyChoiceItemsChanged(pos2, myArt.getMenuSections().get(pos2).getListArts().size());
                        recyclerView.clearOnScrollListeners();
                    }
                });
            } else
                notifyChoiceItemsChanged(pos, myArt.getMenuSections().get(pos).getListArts().size());

            // Null tells the confirm button to keep the dialog open.
            return null;

        } else {
            // Replaces the article's own sections with the trimmed copies, so myArt is changed in
            // place as well as returned.
            myArt.setMenuSections(menCompList);
            return myArt;
        }
    }

    /**
     * Redraws rows 0 to size of the inner choice list for section pos so the error flags show; any
     * exception is printed and ignored.
     */
    public final void notifyChoiceItemsChanged(int pos, int size){
        try {
            ((RecycleAdapterMenuComposable) recyclerView.getAdapter()).getRecyclerViewChoises()
                    .get(pos).getAdapter().notifyItemRangeChanged(0, size);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (StaticState.isA5Display())
            setContentView(R.layout.dialog_menu_componibili_mobile);
        else {
            setContentView(R.layout.dialog_menu_componibili);
            WindowManager manager = ((Activity) context).getWindowManager();
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // Shrinks the panel when the screen is shorter than the dialog dimension minus 50 px:
            // a 700 px screen against an 800 px dimension gives 700 < 750, so the height becomes
            // 650.
            if (point.y < context.getResources().getDimension(R.dimen.kp_fullscreen_dialog_h) - 50) {
                LinearLayout ll = findViewById(R.id.ll_master);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
                layoutParams.height = point.y - 50;
                ll.setLayoutParams(layoutParams);
            }
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only the two buttons close the dialog.
        this.setCanceledOnTouchOutside(false);
        TextView textViewPrezzo=findViewById(R.id.text_prezzo_menu_comp);

        // The base price is rounded with ArrotondaEccessoDouble and shown apart from the extras
        // total.
        double prezzoBase = Converti.ArrotondaEccessoDouble(article.getPrezzoDaUsare());

        String txPrezzo =  String.format("%.2f", prezzoBase) + " " + StaticState.Impostazioni.SimboloValuta;
        textViewPrezzo.setText(txPrezzo);

        recyclerView= findViewById(R.id.recycleChoice);
        // The three no-op listeners fill callbacks that do nothing here; only article taps are
        // handled.
        recyclerView.setAdapter(new RecycleAdapterMenuComposable(context, recyclerView, article.getMenuSections(), new NoOpViewClickListener(), new NoOpChooseListener(), new NoOpMandatoryListener(), new RecycleAdapterPluListMenu.OnClickSelectArt() {
            @Override
            public void onClickSelectedArt(Articoli art, int idChoice, int choicePos, int menucompPos) {
                boolean first=false;
                // A tap on a flagged article clears the error flag on every article in the section
                // with the same id, then redraws the list.
                if(art.isErroMandatory()){
                    for (MenuSection secList : article.getMenuSections()) {
                        if (secList.getId() == idChoice) {
                            for (Articoli articolo : secList.getListArts()) {
                                articolo.setErroMandatory(false);
                            }
                        }
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                // First choice in the dialog: record it and add its extra.
                if (selectedPositions.size()==0) {
                    selectedPositions.put(menucompPos, choicePos);
                    addPriceToTotal(MenuComponibiliDialog.this, art.getPriceExtraMenu());
                    first=true;
                }else {
                    if (selectedPositions.containsKey(menucompPos) && selectedPositions.get(menucompPos)==choicePos) {//already present, let's remove it
                        selectedPositions.remove(menucompPos);
                        article.getMenuSections().get(menucompPos).getListArts().get(choicePos).setMenuSelected(false);
                        addPriceToTotal(MenuComponibiliDialog.this, -art.getPriceExtraMenu());
                    } else {
                        // Switching choice in a section subtracts the old extra and unmarks the
                        // old article before adding the new one: going from an extra of 50 to one
                        // of 80 moves the total by -50 and then +80.
                        if (selectedPositions.containsKey(menucompPos)) {
                            addPriceToTotal( MenuComponibiliDialog.this, -article.getMenuSections().get(menucompPos).getListArts().get(selectedPositions.get(menucompPos)).getPriceExtraMenu());
                            article.getMenuSections().get(menucompPos).getListArts().get(selectedPositions.get(menucompPos)).setMenuSelected(false);
                        }
                        selectedPositions.put(menucompPos, choicePos);
                        addPriceToTotal(MenuComponibiliDialog.this, art.getPriceExtraMenu());
                        first=true;
                    }
                }
                Articoli articoli = article.getMenuSections().get(menucompPos).getListArts().get(choicePos);

                // Stock is checked only for a choice just made, not for a removal, and only when
                // the article has a minimum quantity, using a quantity of 1.0.
                if (articoli.QuantitaMinima>0 && first) {
                    Converti.StatoScorta statoScorta = Converti.controllaStatoScorta(articoli, 1.0);

                    // Low stock with AvvisoGiacmin enabled shows a warning whose button only
                    // closes it.
                    if (StaticState.Impostazioni.AvvisoGiacmin && statoScorta == Converti.StatoScorta.SOTTOSCORTA) {
                        CustomDialogs.createDialog1Bt(context, context.getString(R.string.articlo_sotto_scorta),
                                context.getString(R.string.attenzione_le_scorte_di) + articoli.Descrizione + context.getString(R.string.stanno_finendo),
                                context.getString(R.string.OK), new WarningDismissListener());
                    }

                    // Insufficient stock: with forcing enabled, a yes/no popup is shown whose
                    // first listener only closes it, keeping the choice; otherwise a single OK
                    // popup is shown. The other handler in both popups clicks the chosen row's
                    // button again before closing; failures in the lookup through the nested view
                    // holders are printed and ignored.
                    if (statoScorta==Converti.StatoScorta.KO)
                        if (StaticState.Impostazioni.AbilitaForzaturaGiacenza) {
                            CustomDialogs.createDialog2Bt(context, context.getString(R.string.giacenza_non_sufficienete), context.getString(R.string.vuoi_forzare), context.getString(R.string.SI), context.getString(R.string.NO),
                                    new ForceDismissListener(),
                                    (View v, Dialog dialog) -> {
                                        try {
                                            ((RecycleAdapterPluListMenu.ViewHolder)((RecycleAdapterMenuComposable.ViewHolder) recyclerView.findViewHolderForAdapterPosition(menucompPos)).getRecycleChoice().findViewHolderForAdapterPosition(choicePos)).getPluButton().performClick();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    });

                        } else {
                            CustomDialogs.createDialog1Bt(context,
                                    articoli.Descrizione+": "+context.getString(R.string.giacenza_non_sufficienete), "",
                                    context.getString(R.string.OK),
                                    (View v, Dialog dialog) ->{

                                        try {
                                            ((RecycleAdapterPluListMenu.ViewHolder)((RecycleAdapterMenuComposable.ViewHolder) recyclerView.findViewHolderForAdapterPosition(menucompPos)).getRecycleChoice().findViewHolderForAdapterPosition(choicePos)).getPluButton().performClick();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    });
                        }
                    }
                }
            }, true));

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        findViewById(R.id.button_conferma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means a mandatory section is empty; the dialog stays open with that section
                // shown.
                Articoli art = addMenCompInScontrinoCorrente(article);
                if (art != null) {
                    resultCallback.onDialogResult(context, false, "", art);
                    OpenProgressBar.close();
                    dismiss();
                }
            }
        });

        findViewById(R.id.button_esci).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit reports null instead of an article.
                resultCallback.onDialogResult(context, false, "", null);
                OpenProgressBar.close();
                dismiss();
            }
        });
    }
}

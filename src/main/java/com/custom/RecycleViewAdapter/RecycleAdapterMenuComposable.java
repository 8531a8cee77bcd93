/*
 * Binds a list of MenuSection entries into rows, each with a numbered choice title, a mandatory
 * switch and a nested grid filled by a RecycleAdapterPluListMenu. Each created holder's nested
 * RecyclerView is kept in recyclerViews, so a new sections list can be pushed to every nested
 * adapter and a cleared item in a nested grid can be redrawn from here. In normal mode a title tap
 * selects its section after clearing the previous outer and nested selection, and the switch marks
 * a section mandatory. Compact mode hides the ll_prefs layout and makes the title a plain,
 * non-clickable header. Changes are reported outward through the two listener interfaces.
 */
package com.custom.RecycleViewAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;

import java.util.ArrayList;
import java.util.Iterator;

public class RecycleAdapterMenuComposable extends RecyclerView.Adapter<RecycleAdapterMenuComposable.ViewHolder> {

    public OnClickSelectChoose selectChoiceListener;
    public OnCheckMandatoryChoose checkMandatoryListener;
    public final Context context;
    public ArrayList<MenuSection> sections;
    public RecycleAdapterPluListMenu.OnClickSelectArt artSelectListener;

    //variabile che contiene tutti i recycle view in arraylist della lista delle scelte del menu
    public ArrayList<RecyclerView> recyclerViews;

    //variabile in cui ci permette attraverso l'in ingresso di modificare la vista dei vari elementi "Listino" o "Menu"
    public boolean compactMode;

    /**
     * Normal mode: the same as the constructor below with compactMode false.
     */
    public RecycleAdapterMenuComposable(Context context, RecyclerView recycleView, ArrayList<MenuSection> sections, View.OnClickListener addArtTo, OnClickSelectChoose listener, OnCheckMandatoryChoose listenerMandatory, RecycleAdapterPluListMenu.OnClickSelectArt ListenerArt) {
        this.context = context;
        this.sections = sections;
        this.selectChoiceListener = listener;
        this.checkMandatoryListener = listenerMandatory;
        this.artSelectListener = ListenerArt;
        this.recyclerViews = new ArrayList<>();
        this.compactMode = false;
    }

    /**
     * compactMode chooses between the selectable row layout and the read-only header layout in
     * onBindViewHolder.
     */
    public RecycleAdapterMenuComposable(Context context, RecyclerView recycleView, ArrayList<MenuSection> sections, View.OnClickListener addArtTo, OnClickSelectChoose listener, OnCheckMandatoryChoose listenerMandatory, RecycleAdapterPluListMenu.OnClickSelectArt ListenerArt, boolean compactMode) {
        this.context = context;
        this.sections = sections;
        this.selectChoiceListener = listener;
        this.checkMandatoryListener = listenerMandatory;
        this.artSelectListener = ListenerArt;
        this.recyclerViews = new ArrayList<>();
        this.compactMode = compactMode;
    }

    /**
     * Returns the 1-based position of the section with this id, used for the title label; for
     * section ids 7, 3, 9 an id of 3 gives 2, and an id not in the list gives -1.
     */
    public final int findChoicePosition(int id) {
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getId() == id)
                return i + 1;
        }
        return -1;
    }

    //metodo che cicla tra gli elementi e deseleziona il primo selezionato, restituendone la posizione
    public int cleanSelection(){
        // Stops at the first match, so at most one section is cleared per call; returns -1 when
        // none was selected, which lets the click handler skip that redraw.
        for (int i=0; i<sections.size(); i++)
            if (sections.get(i).getSelected()) {
                sections.get(i).setSelected(false);
                return i;
            }
        return -1;
    }

    /**
     * Swaps the outer list and hands it to every stored nested adapter; each of those adapters
     * must be a RecycleAdapterPluListMenu or the cast fails.
     */
    public void setNewSectionsList(ArrayList<MenuSection> sections) {
        this.sections = sections;

        for (int i = 0; i < this.getRecyclerViewChoises().size(); i++)
            ((RecycleAdapterPluListMenu)this.getRecyclerViewChoises().get(i).getAdapter()).setSections(sections);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecycleAdapterMenuComposable.ViewHolder holder, final int placeMenuComp) {
        // The section id, not the bind position, drives the label number through
        // findChoicePosition.
        final MenuSection menuSection = sections.get(placeMenuComp);
        int idItemScelta = sections.get(placeMenuComp).getId();
        holder.getTextView().setText(context.getResources().getString(R.string.scelta) + " " + findChoicePosition(idItemScelta));

        // Evidenzio come errore la scelta obbligatoria non soddisfatta
        if (sections.get(placeMenuComp).isMandatory()) {

            // In a mandatory section, the title turns orange and bold with the obbligatoria suffix
            // as soon as any article reports isErroMandatory; otherwise it returns to the grey,
            // normal style. Sections that are not mandatory skip this styling.
            boolean error_mandatory = false;
            Iterator<Articoli> menuArtSel = sections.get(placeMenuComp).getListArts().iterator();
            while (menuArtSel.hasNext()) {
                Articoli art = menuArtSel.next();
                if (art.isErroMandatory() == true) {
                    error_mandatory = true;
                    break;
                }
            }

            if (error_mandatory) {
                holder.getTextView().setText(context.getResources().getString(R.string.scelta) + " " + findChoicePosition(idItemScelta) + " obbligatoria");
                holder.getTextView().setTextColor(context.getResources().getColor(R.color.kp_orange));
                holder.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.getTextView().setText(context.getResources().getString(R.string.scelta) + " " + findChoicePosition(idItemScelta));
                holder.getTextView().setTextColor(context.getResources().getColor(R.color.kp_sdgrey));
                holder.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        if (placeMenuComp >=0 && placeMenuComp <= sections.size()) {

            // A fresh nested adapter is built on every bind and receives the whole list plus this
            // section's id.
            final RecycleAdapterPluListMenu adapter = new RecycleAdapterPluListMenu(this, context, sections, artSelectListener, menuSection.getId(), compactMode);
            if (!compactMode) {

                holder.getTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clears the old selection at both levels before marking the tapped
                        // section, so only one section is selected afterwards; the nested clear
                        // returns a pair of indexes, the first into recyclerViews and the second
                        // into that grid's items.
                        int ok = cleanSelection();
                        int[] recyclerViewPar = adapter.cleanSelection();

                        sections.get(placeMenuComp).setSelected(true);
                        selectChoiceListener.onClickSelectedChoose(sections.get(placeMenuComp), placeMenuComp);

                        // Redraws the previously selected row, then the cleared nested item if
                        // both indexes are valid, and finally the tapped row.
                        if (ok >=0)
                            notifyItemChanged(ok);

                        if (recyclerViewPar[0] >=0 && recyclerViewPar[1] >= 0)
                            getRecyclerViewChoises().get(recyclerViewPar[0]).getAdapter().notifyItemChanged(recyclerViewPar[1]);

                        notifyItemChanged(placeMenuComp);
                    }
                });

                holder.getTextView().setSelected(menuSection.getSelected());
                // The old listener is removed before setChecked so that rebinding a recycled
                // holder does not report the restored state as a user change.
                holder.getSwitchMandatory().setOnCheckedChangeListener(null);
                holder.getSwitchMandatory().setChecked(sections.get(placeMenuComp).isMandatory());
                holder.getSwitchMandatory().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        final MenuSection menuSectionCheck = sections.get(placeMenuComp);
                        checkMandatoryListener.onCheckMandatoryChoose(menuSectionCheck, b);
                        // The listener is told first; then the flag is saved on the section at the
                        // holder's current adapter position.
                        sections.get(holder.getAdapterPosition()).setMandatory(b);
                    }
                });
            } else {
                // Compact mode: the prefs area is hidden and the title becomes a 21sp, all-caps,
                // zero-margin header that cannot be tapped, so no selection or switch listener is
                // installed.
                holder.layoutPrefs.setVisibility(View.GONE);
                // Creazione dei parametri di layout per impostare i margini
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);

                // Impostazione dei margini per TextView
                int startMargin = 0;
                int endMargin = 0;
                layoutParams.setMarginStart(startMargin);
                layoutParams.setMarginEnd(endMargin);
                holder.textView.setLayoutParams(layoutParams);

                // Imposta le dimensioni del testo su 21sp
                holder.textView.setTextSize(21);

                // Imposta il testo in modo che sia tutto maiuscolo
                holder.textView.setAllCaps(true);

                // Imposta la TextView come non cliccabile
                holder.textView.setEnabled(false);  // Disabilita la TextView, che la renderà non cliccabile
                holder.textView.setClickable(false); // Fallback: non cliccabile se ancora cliccabile
            }

            RecyclerView recycleViewOption = holder.itemView.findViewById(R.id.recycleChoice);
            // Columns: compact mode uses 2 on an A5 display and 3 otherwise; normal mode uses 5 in
            // landscape and 2 in portrait.
            int numColonne = (compactMode) ? (StaticState.isA5Display() ? 2 : 3) : context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 2;
            recycleViewOption.setLayoutManager(new GridLayoutManager(context, numColonne));
            recycleViewOption.setAdapter(adapter);
            // Removing the item animator keeps notifyItemChanged from playing change animations in
            // the nested grid.
            recycleViewOption.setItemAnimator(null);

            //Questo vale per tutte le scelte composable
            if(adapter.getItemCount() == 0){
                // A section with no articles cannot be mandatory, so the switch is unchecked and
                // disabled. In normal mode the listener is already attached, so unchecking a
                // switch that was on also reports false and clears the section's flag.
                holder.getSwitchMandatory().setChecked(false);
                holder.getSwitchMandatory().setEnabled(false);
            } else {
                holder.getSwitchMandatory().setEnabled(true);
            }
        }
    }

    @NonNull
    @Override
    public RecycleAdapterMenuComposable.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int idXmlToInflate;
        // The A5 display gets its own row layout.
        if (StaticState.isA5Display()) {
            idXmlToInflate = R.layout.element_menu_comp_mobile;
        } else {
            idXmlToInflate = R.layout.element_menu_comp;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(idXmlToInflate, parent, false);
        // Every created holder adds its nested RecyclerView, so the list grows in creation order
        // with the number of holders RecyclerView creates, not with the number of sections.
        ViewHolder viewHolder = new ViewHolder(view);

        //salviamo il recycle view delle scelte per poterlo usare fuori dall'adapter
        getRecyclerViewChoises().add(viewHolder.getRecycleChoice());

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // One row per section.
        return sections.size();
    }

    /**
     * Looks up the row views once per holder; both row layouts chosen in onCreateViewHolder are
     * read through these same view ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public Switch switchMandatory;
        public LinearLayout layoutPrefs;
        public RecyclerView recycleChoice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.choiceMenu);
            switchMandatory = itemView.findViewById(R.id.checkBoxPreferItem);
            layoutPrefs = itemView.findViewById(R.id.ll_prefs);
            recycleChoice = itemView.findViewById(R.id.recycleChoice);
        }

        public RecyclerView getRecycleChoice() {
            return recycleChoice;
        }

        public Switch getSwitchMandatory() {
            return switchMandatory;
        }

        public TextView getTextView() {
            return textView;
        }

    }

    /**
     * Called when a title is tapped in normal mode, after the section has been marked selected,
     * with that section and its position.
     */
    public interface OnClickSelectChoose {
        void onClickSelectedChoose(MenuSection section, int position);
    }

    /**
     * Called on every switch change, before the section's mandatory flag is updated.
     */
    public interface OnCheckMandatoryChoose {
        void onCheckMandatoryChoose(MenuSection section, boolean checkMandatory);
    }

    /**
     * Returns the live list, not a copy, so anything added to it changes what setNewSectionsList
     * and the click handler see.
     */
    public ArrayList<RecyclerView> getRecyclerViewChoises() {
        return recyclerViews;
    }
}

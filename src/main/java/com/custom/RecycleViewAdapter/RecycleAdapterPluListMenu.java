/*
 * Shows the articles of one menu section as colored buttons in a RecyclerView and keeps one
 * article selected across the menu. The constructor and setSections find the section whose id
 * equals sectionId and bind arts to that section's article list; getItemCount and onBindViewHolder
 * read only arts. A click first clears the previous selection through cleanSelection and through
 * the shared RecycleAdapterMenuComposable. It then marks the clicked article, reports it to the
 * OnClickSelectArt listener and refreshes the old and new rows. Inside a CassaActivity, selection
 * is cleared only within the current section, and a second click on the same article leaves it
 * deselected.
 */
package com.custom.RecycleViewAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.posa.CassaActivity;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;

public class RecycleAdapterPluListMenu extends RecyclerView.Adapter<RecycleAdapterPluListMenu.ViewHolder> {
    /**
     * Stored by reference, so selection flags changed here are visible in the MenuSection objects
     * the caller holds.
     */
    public ArrayList<MenuSection> sections;
    public ArrayList<Articoli> arts;
    public Context context;
    public int sectionId;
    public RecycleAdapterMenuComposable menuComposable;
    public OnClickSelectArt listener;
    /**
     * Position in sections of the section whose id is sectionId; it starts at 0 and keeps its
     * previous value when no section matches.
     */
    public int selectedSectionIndex;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imgBorderRounded;
        public Button pluButton;
        public TextView extra;

        public LinearLayout scortaLayout;
        public TextView giacenza;
        public ImageView sottoscortaIcon;

        public ViewHolder(@NonNull View view) {
            super(view);

            // Hides parts of the item layout this adapter does not show; both layouts chosen in
            // onCreateViewHolder must contain these ids, or findViewById returns null and
            // setVisibility throws.
            view.findViewById(R.id.flat_plu_comemenu).setVisibility(View.GONE);
            view.findViewById(R.id.flat_plu_comemenu_3).setVisibility(View.GONE);
            view.findViewById(R.id.flat_plu_pagina_fissa).setVisibility(View.GONE);
            view.findViewById(R.id.flat_plu_image).setVisibility(View.GONE);
            imgBorderRounded = view.findViewById(R.id.border_rounded);
            textView = view.findViewById(R.id.flat_plu_nome);
            pluButton = view.findViewById(R.id.flat_plu_button);
            extra  = view.findViewById(R.id.flat_plu_prezzo);

            scortaLayout = view.findViewById(R.id.ll_scorta);
            giacenza = view.findViewById(R.id.flat_plu_giacenza);
            sottoscortaIcon = view.findViewById(R.id.plu_sottoscorta);
        }

        /**
         * Shows stock only when count is positive and adds the warning icon when count is at or
         * below minimo: count 2.0 with minimo 3.0 shows "2.0" and the icon, while count 5.0 hides
         * the icon. A count of zero or less hides the whole stock row, and %.1f follows the
         * default locale's decimal separator.
         */
        public void setGiacenza(double count, double minimo) {
            if (count > 0) {
                scortaLayout.setVisibility(View.VISIBLE);
                giacenza.setVisibility(View.VISIBLE);
                giacenza.setText(String.format("%.1f", count));
                if (count <= minimo){
                    sottoscortaIcon.setVisibility(View.VISIBLE);
                } else {
                    sottoscortaIcon.setVisibility(View.GONE);
                }
            } else {
                scortaLayout.setVisibility(View.GONE);
            }
        }

        public TextView getExtra() {
            return extra;
        }

        public ImageView getImgBorderRounded() {
            return imgBorderRounded;
        }

        public Button getPluButton() {
            return pluButton;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setExtra(TextView extra) {
            this.extra = extra;
        }

        public void setImgBorderRounded(ImageView imgBorderRounded) {
            this.imgBorderRounded = imgBorderRounded;
        }

        public void setPluButton(Button pluButton) {
            this.pluButton = pluButton;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }
    public RecycleAdapterPluListMenu(RecycleAdapterMenuComposable menuComposable, Context context, ArrayList<MenuSection> list, OnClickSelectArt listener, int sectionId, boolean compactMode) {
        this.menuComposable = menuComposable;
        this.context = context;
        this.sections = list;
        this.listener = listener;
        this.sectionId = sectionId;
        // Must run before arts is read; with no matching id the index stays 0, and an empty list
        // makes list.get throw IndexOutOfBoundsException.
        findSelectedSection();
        this.arts = list.get(selectedSectionIndex).getListArts();
    }
    /**
     * Linear search that stops at the first section with a matching id, so with duplicate ids the
     * earliest one wins.
     */
    public final void findSelectedSection() {
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getId() == sectionId) {
                selectedSectionIndex = i;
                break;
            }
        }
    }
    /**
     * Orange when a mandatory choice is flagged on an unselected article, black when selected,
     * default otherwise; because the first test needs !isSelected, a selected article is always
     * black.
     */
    public void changeBorderColor(Articoli art, @NonNull ViewHolder vh) {
        if (art.isErroMandatory() && !art.isSelected()) {
            vh.getImgBorderRounded().setImageResource(R.drawable.keepup_borderrounded_kp_orange);
        } else if (art.isSelected()) {
            vh.getImgBorderRounded().setImageResource(R.drawable.keepup_borderrounded_kp_black);
        } else {
            vh.getImgBorderRounded().setImageResource(R.drawable.keepup_borderrounded);
        }
    }
    public int[] cleanSelection() {
        return cleanSelection(-1);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unrecognised string. The pressed
     * color keeps the RGB and halves alpha, so opaque alpha 255 gives round(127.5) = 128. The
     * pressed entry is added first because a StateListDrawable uses the first entry that matches,
     * and the empty state set matches every state.
     */
    public StateListDrawable drawColor(String coloreArticolo) {
        //Colore
        int color = Color.parseColor(coloreArticolo);
        int color_pressed = Color.argb(Math.round(0.5F * Color.alpha(color)), Color.red(color), Color.green(color), Color.blue(color));
        StateListDrawable style = new StateListDrawable();
        style.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(color_pressed));
        style.addState(new int[] {}, new ColorDrawable(color));
        return style;
    }

    /**
     * The index is recomputed from sectionId first. arts is then refreshed only if that index
     * fits the new list.
     */
    public void setSections(ArrayList<MenuSection> list) {
        this.sections = list;
        findSelectedSection();
        if (list.size() > selectedSectionIndex) {
            this.arts = list.get(selectedSectionIndex).getListArts();
        }
    }

    /**
     * Deselects the previous choice and reports it as {section index, article index}, or {-1, -1}
     * when nothing was selected. In a CassaActivity only the given section is scanned: every
     * selected article in it is cleared, and the last one found is reported. Elsewhere all
     * sections are scanned, and only the first selected article is cleared before both loops stop.
     */
    public int[] cleanSelection(int _selectedSectionIndex) {
        int[] value = new int[] {
                -1, -1
        };
        if (context instanceof CassaActivity) {
            for (int j = 0; j < sections.get(_selectedSectionIndex).getListArts().size(); j++) {
                if (sections.get(_selectedSectionIndex).getListArts().get(j).isSelected()) {
                    sections.get(_selectedSectionIndex).getListArts().get(j).setSelected(false);
                    value[0] = _selectedSectionIndex;
                    value[1] = j;
                }
            }
        } else {
            for (int i = 0; i < sections.size(); i++) {
                for (int j = 0; j < sections.get(i).getListArts().size(); j++) {
                    if (sections.get(i).getListArts().get(j).isSelected()) {
                        value[0] = i;
                        value[1] = j;
                        sections.get(i).getListArts().get(j).setSelected(false);
                        break;
                    }
                }
                // Leaves the outer loop once the inner loop has found and cleared a selection.
                if (value[0] >= 0 && value[1] >= 0) break;
            }
        }
        return value;
    }

    @NonNull
    @Override
    public RecycleAdapterPluListMenu.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        int item;
        // A5 displays get their own item layout; both are read through the same ViewHolder ids.
        if (StaticState.isA5Display()) {
            item = R.layout.a5_plu_item;
        } else {
            item = R.layout.button_plu_new3;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Articoli art = arts.get(position);
        StateListDrawable style;
        long extra;

        extra = art.getPriceExtraMenu();
        style = drawColor(art.getColoreArticolo());
        holder.getTextView().setText(art.Descrizione);
        double tot = Converti.longToRelativeDouble(extra, 2);
        // The extra price is shown with two decimals and the currency symbol only when above zero;
        // the else branch hides it so a recycled holder does not keep another article's price.
        if (extra > 0) {
            holder.getExtra().setVisibility(View.VISIBLE);
            holder.getExtra().setText(String.format("%.2f "+ StaticState.Impostazioni.SimboloValuta, tot));
        } else {
            holder.getExtra().setVisibility(View.GONE);
        }
        holder.getPluButton().setBackground(style);
        holder.getPluButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Old selections are cleared before the clicked article is marked, so at most one
                // stays selected in the scanned range. getAdapterPosition is read at click time
                // instead of the bound position because rows can shift after binding.
                int[] oldIndexes = cleanSelection(selectedSectionIndex);
                int oldPosition = menuComposable.cleanSelection();
                // Outside a CassaActivity the clicked article is always selected. In a
                // CassaActivity a click on the already selected article leaves it cleared, so
                // oldIndexes {0, 3} and a click on row 3 select nothing.
                if (!(context instanceof CassaActivity) || (oldIndexes[1] != holder.getAdapterPosition())) {
                    arts.get(holder.getAdapterPosition()).setSelected(true);
                }
                changeBorderColor(art, holder);
                if (oldPosition >= 0) {
                    menuComposable.notifyItemChanged(oldPosition);
                }
                listener.onClickSelectedArt(arts.get(holder.getAdapterPosition()), sectionId, holder.getAdapterPosition(), selectedSectionIndex);
                // The previous selection can lie in another section, so its row is refreshed
                // through that section's recycler in menuComposable.
                if (oldIndexes[0] >= 0 && oldIndexes[1] >= 0) {
                    menuComposable.getRecyclerViewChoises().get(oldIndexes[0]).getAdapter().notifyItemChanged(oldIndexes[1]);
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        // Redrawn on every bind so a reused holder does not keep another article's border.
        changeBorderColor(art, holder);
        // Stock is set only in a CassaActivity with stock display enabled; otherwise the stock
        // views keep whatever state the layout or an earlier bind left.
        if (context instanceof CassaActivity && StaticState.Impostazioni.VisualizzaGiacenza) {
            holder.setGiacenza(art.Giacenza, art.QuantitaMinima);
        }
    }

    @Override
    public int getItemCount() {
        return arts.size();
    }

    /**
     * Receives the clicked article together with the section id, its row position and the
     * section's index in sections.
     */
    public interface OnClickSelectArt {
        void onClickSelectedArt(Articoli art, int sectionId, int position, int selectedSectionIndex);
    }
}

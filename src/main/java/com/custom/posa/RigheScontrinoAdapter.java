/*
 * Renders the rows of a receipt in a list and applies drag-and-drop reordering and removal to the
 * same backing list. For each position, getView inflates a new view, records its widgets in a
 * ViewHolder set as the view's tag, and fills quantity, description and price. It then adjusts
 * those widgets for menu components, measured articles, ingredient and variant rows, the row being
 * edited, and discount-type rows. Rows marked as separators get a colour from
 * StaticState.ListaStatoTavoli instead. The adapter also reads StaticState.ScontrinoCorrente and
 * StaticState.Impostazioni, so those must be set before the list is drawn.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StatoTavolo;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;
import java.util.List;

import unnamed.BuilderAppender;
import unnamed.PaymentFieldHelper;
import unnamed.PriceTextHelper;
import unnamed.ReceiptLineUtils;
import unnamed.StringBuilderFactory;

public class RigheScontrinoAdapter extends ArrayAdapter<RigaScontrino> implements com.custom.posa.DragNDrop.RemoveListener,
        com.custom.posa.DragNDrop.DropListener {

    /**
     * Kept alongside the superclass copy because getView, onDrop and onRemove work on this list
     * directly.
     */
    public final Context context;
    public final List<RigaScontrino> values;

    /**
     * Any non-zero value turns the quantity, price, description and weight text blue, overriding
     * colorRigaScontrino.
     */
    public int blueHighlight = 0;
    /**
     * -1 means no custom text colour, so rows use the default white; any other value is applied as
     * a colour int and also selects the blue edit-row background.
     */
    public int colorRigaScontrino = -1;
    /**
     * Captured when the adapter is built, so a receipt started later is only seen after
     * setScontrino; the edit highlight needs both this and StaticState.ScontrinoCorrente to be
     * non-null.
     */
    public Scontrino scontrino = StaticState.ScontrinoCorrente;

    /**
     * Receives taps on menu component sub-rows, re-addressed to the receipt row that owns them.
     */
    public AdapterView.OnItemClickListener menuItemListClick = null;

    public RigheScontrinoAdapter(Context context,  List<RigaScontrino> values)
    {
        super(context, R.layout.riga_scontrino, values);
        this.context = context;
        this.values = values;
    }

    public RigheScontrinoAdapter(Context context, List<RigaScontrino> values, int blueHighlight)
    {
        super(context, R.layout.riga_scontrino, values);
        this.context = context;
        this.values = values;
        this.blueHighlight = blueHighlight;
    }

    /**
     * The layout id only reaches the superclass; getView still inflates riga_separatore,
     * riga_scontrino or a5_riga_scontrino.
     */
    public RigheScontrinoAdapter(final Context context, final int resourceId, final List<RigaScontrino> riga)
    {
        super(context, resourceId, riga);
        this.context = context;
        this.values = riga;
    }

    public List<RigaScontrino> getValues() {
        return values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // get the row layout and data object for this position
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RigaScontrino riga = values.get(position);

        View rowView;

        // inflate the layout
        ViewHolder holder = new ViewHolder();

        // se questa riga contiene un separatore, occorre mostrare la riga separatore e non quella scontrino, ma le righe sono di tipo diverso!!!
        if(riga.IsSeparatore())
        {
            // Separator rows use a different layout, so only separatorView is found and the
            // receipt widgets stay null; later code must return before touching them.
            rowView = inflater.inflate(R.layout.riga_separatore, parent, false);
            holder.separatorView = rowView.findViewById(R.id.sep);

            holder.mainLayout = null;
            holder.qtaView = null;
            holder.descView = null;
            holder.prezzoView = null;
            holder.pesoView = null;
            holder.menuList = null;

            holder.isClean = true;
        }
        else
        {
            // The A5 layout is chosen only while no receipt is current; otherwise the standard row
            // is used.
            if (StaticState.isA5Display() && StaticState.ScontrinoCorrente==null)
                rowView = inflater.inflate(R.layout.a5_riga_scontrino, parent, false);
            else
                rowView = inflater.inflate(R.layout.riga_scontrino, parent, false);

            if(riga.showBottomLine) {
                View tvPosBottom = rowView.findViewById(R.id.posIndexBottom);
                tvPosBottom.setVisibility(View.VISIBLE);
            }

            if(riga.showTopLine) {
                View tvPosTop = rowView.findViewById(R.id.posIndexTop);
                tvPosTop.setVisibility(View.VISIBLE);
            }

            holder.separatorView = null;
            // Quantity starts visible; bis/tris articles keep their cell space but hide the
            // number.
            holder.qtaView = rowView.findViewById(R.id.scontrono_textQta11);
            //devo nascondere le qnt se l'articolo e bis o tris
            if (riga.articoli_data!=null && riga.articoli_data.isInBisOrTris()==true){
                holder.qtaView.setVisibility(View.INVISIBLE);
            }
			
            holder.mainLayout = rowView.findViewById(R.id.ll_main);
            holder.descView = rowView.findViewById(R.id.scontrono_textDesc12);
            holder.prezzoView = rowView.findViewById(R.id.scontrono_textPrz13);
            holder.pesoView = rowView.findViewById(R.id.scontrono_textPesoVolume);
            holder.menuList = rowView.findViewById(R.id.scontrono_textMenuComponibile);

            // Applies the custom colour or the default white first, so a non-zero blueHighlight
            // can still override it just below.
            if (colorRigaScontrino != -1)
            {
                holder.qtaView.setTextColor(colorRigaScontrino);
                holder.prezzoView.setTextColor(colorRigaScontrino);
                holder.descView.setTextColor(colorRigaScontrino);
                holder.pesoView.setTextColor(colorRigaScontrino);

            }
            else
            {
                ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_white, holder.qtaView);
                ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_white, holder.prezzoView);
                ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_white, holder.descView);
                ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_white, holder.pesoView);
            }

            // blue look for the receipt row
            if (blueHighlight != 0)
            {
                ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_blue, holder.qtaView);
                ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_blue, holder.prezzoView);
                ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_blue, holder.descView);
                ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_blue, holder.pesoView);
            }

            holder.isClean = true;
        }
        // The holder is created fresh for each call; convertView is never reused.
        rowView.setTag(holder);

        // set the row data to the related row view
        if(riga.IsSeparatore())
        {
            // Looks up the table state whose id matches the separator id and paints the bar with
            // its colour string; with no match the layout's own background stays.
            for (StatoTavolo st : StaticState.ListaStatoTavoli)
            {
                if(st.getID_StatoTavoli() == riga.IdSeparatore)
                {
                    holder.separatorView.setBackgroundColor(Color.parseColor(st.getColore()));
                    break;
                }
            }
            return rowView;
        }
        // The modulo checks treat this value as thousandths of the quantity, choosing the fewest
        // decimals that show it exactly; for example 2500 passes the %100 test and prints 2.5,
        // while 1250 prints 2 decimals.
        long qta = Converti.doubleToAbsoluteInteger(riga.Qta, 3);
        if (riga.TipoSconto != RigaScontrino.TipoScontoRiga.Omaggio) {
            if (qta % 1000 == 0) {
                holder.qtaView.setText(StringBuilderFactory.create("").append((int) riga.Qta).toString());
            } else if (qta % 100 == 0) {
                holder.qtaView.setText(String.format("%.1f", riga.Qta));
            } else if (qta % 10 == 0) {
                holder.qtaView.setText(String.format("%.2f", riga.Qta));
            } else {
                holder.qtaView.setText(String.format("%.3f", riga.Qta));
            }
        } else {
            // Free-gift rows show no quantity.
            holder.qtaView.setText("");
        }

        // Deposit rows never show a quantity, even after the formatting above.
        if (riga.IsAcconto())
            holder.qtaView.setText("");

        holder.descView.setText(riga.Descrizione);
        // Default price text; for rows with article data it is rewritten by the measure branches
        // below.
        StringBuilder prezzoBuilder = new StringBuilder().append(Converti.ArrotondaEccesso(riga.getPrintablePrezzo())).append(" ");
        PriceTextHelper.setWithCurrency(StaticState.Impostazioni, prezzoBuilder, holder.prezzoView);

        // Builds one display row per article in every menu section, with zero quantity and the
        // article's extra menu price scaled by the parent row's quantity.
        if(riga.articoli_data!=null && riga.articoli_data.isMenuComp())
        {
            ListView menuList = holder.menuList;
            ArrayList<RigaScontrino> menuItems = new ArrayList<>();

            for (MenuSection ms : riga.articoli_data.getMenuSections())
            {
                for (Articoli art : ms.getListArts())
                {
                    RigaScontrino riga_app = new RigaScontrino();

                    riga_app.Qta = 0;
                    riga_app.Descrizione = art.Descrizione;
                    // The extra price is a long converted with 2 decimal places, then multiplied
                    // so a menu ordered twice shows each component's extra twice.
                    riga_app.setPrezzo(Converti.longToRelativeDouble(art.getPriceExtraMenu(), 2) * riga.Qta); //devo moltiplicare per la quantita del componente

                    menuItems.add(riga_app);
                }
            }

            menuList.setVisibility(View.VISIBLE);
            menuList.setAdapter(new RigheMenuComponibiliAdapter(context, menuItems));

            // The nested list gets a fixed height so it can sit inside a list row: 21 dp per item
            // plus 5 dp per divider, minus one. Three items give 63 + 14 = 77 dp, which is 154 px
            // at density 2.
            int totalBaseHeight = menuList.getCount() * 21;
            int dividerHeight = (menuList.getCount() * 5 - 1);
            int totalHeight = totalBaseHeight + dividerHeight;

            float heightDp = totalHeight * context.getResources().getDisplayMetrics().density;

            ViewGroup.LayoutParams params = menuList.getLayoutParams();
            params.height = (int) heightDp;
            menuList.setLayoutParams(params);
            menuList.requestLayout();


            // The click is passed on with the outer receipt position captured from getView, so the
            // listener sees the receipt row and not the component index.
            menuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id)
                {
                    // inoltra la posizione della riga scontrino, non quella della voce di menu
                    if(menuItemListClick != null)
                        menuItemListClick.onItemClick(arg0, arg1, position, id);
                }
            });

        }
        // Measure type 0 is priced as a normal article; a measure value of -1 shows only " - ";
        // any other case is treated as weighed or volumed and also shows the unit line.
        if(riga.articoli_data!=null && riga.articoli_data.getTipoMisura() == 0)
        {
            writePriceArt(riga, holder);
        }
        else if (riga.articoli_data!=null && riga.articoli_data.getValoreMisura() == -1L) {
            PriceTextHelper.setWithCurrency(StaticState.Impostazioni, StringBuilderFactory.create(" - "), holder.prezzoView);
        }
        else if(riga.articoli_data!=null) //articolo a peso
        {
            writePriceArt(riga, holder);
            holder.pesoView.setVisibility(View.VISIBLE);

            double qty_articoli = riga.articoli_data.getValoreMisura();
            // The measure value is divided by 1000 above the threshold, so 1500 prints "1.5Kg" and
            // 250 prints "250.0 g" because the value is a double.
            String qty_art_unita_misura = (qty_articoli < 1000) ? (qty_articoli + " g") : ((qty_articoli / 1000 ) + "Kg");

            // Measure type 2 switches the units to millilitres and litres with the same threshold.
            if ( riga.articoli_data.getTipoMisura() == 2)
                qty_art_unita_misura = (qty_articoli < 1000) ? (qty_articoli + " ml") : ((qty_articoli / 1000) + "L");

            // Produces text such as "(1.5Kg x 3.20 €)": the measure followed by the article's
            // original price and the currency symbol.
            String value = StringBuilderFactory.create("(", qty_art_unita_misura, " x ")
                    .append(Converti.ArrotondaEccesso(riga.articoli_data.getPrezzoOriginale()))
                    .append(" ").append(StaticState.Impostazioni.getSimboloValuta()).append(")").toString();
            holder.pesoView.setText(value);
        }

        // ingredienti e varianti: descrizione indentata, senza quantita e senza prezzo nullo
        if (riga.IdArticolo>0 && riga.articoli_data!=null) {
            if (riga.articoli_data.categoria_data != null) {
                // Ingredients lose quantity and price, and the description is rebuilt with an
                // arrow prefix.
                if (riga.articoli_data.categoria_data.CategoriaIngrediente) {
                    holder.qtaView.setText("");
                    holder.prezzoView.setText("");
                    PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create("----> "), riga.Descrizione, holder.descView);
                }
                // Checked after the ingredient case, so a category flagged as both ends with the
                // variant prefix.
                if (riga.articoli_data.categoria_data.CategoriaVarianti) {
                    if (qta == 1000)
                        holder.qtaView.setText("");//la quantita della variante è sempre 1 qnd e a corpo, quindi non devo propio mostrarla

                    // Negative variants get an extra minus after the longer arrow, marking
                    // something removed from the article.
                    if (riga.getNegativeVariant())
                    {
                        PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create("-------> - "), riga.Descrizione, holder.descView);
                    }
                    else
                    {
                        PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create("-------> "), riga.Descrizione, holder.descView);
                    }

                    // A zero-priced variant shows no price at all rather than 0.
                    if (riga.getPrezzo() == 0.0) {
                        holder.prezzoView.setText("");
                    }
                }
            }
        }

        // highlight della riga scontrino in modifica
        if(StaticState.ScontrinoCorrente != null && scontrino != null && scontrino.getRigaInEdit() == position)
        {
            if(holder.isClean) {
                // With a custom text colour the blue background and white text are used; otherwise
                // the default background and dark blue text.
                if(getColorRigaScontrino() != -1) {
                    holder.mainLayout.setBackground(context.getResources().getDrawable(R.drawable.kp_last_rowadapter_blue));
                    ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_white, holder.qtaView);
                    ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_white, holder.prezzoView);
                    ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_white, holder.descView);
                    ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_white, holder.pesoView);
                } else {
                    holder.mainLayout.setBackground(context.getResources().getDrawable(R.drawable.kp_last_rowadapter));
                    ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_dblue, holder.qtaView);
                    ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_dblue, holder.prezzoView);
                    ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_dblue, holder.descView);
                    ReceiptLineUtils.setTextColorFromRes(this.context, R.color.kp_dblue, holder.pesoView);
                }

                if (StaticState.isA5Display()) {
                    getColorRigaScontrino();
                }
                // Records that the highlight was applied, so the branch below knows to reset the
                // background.
                holder.isClean = false;
            }
        }
        else if(!holder.isClean)
        {
            // Clears the background of a row whose holder was left highlighted.
            rowView.setBackgroundColor(Color.TRANSPARENT);
            holder.isClean = true;
        }

        //nascondo le qnt per bis/tris e per le righe di sconto, abbuono o maggiorazione
        if ((riga.articoli_data!=null && riga.articoli_data.isInBisOrTris()) ||
                    riga.TipoSconto ==  RigaScontrino.TipoScontoRiga.Maggiorazione ||
                    riga.TipoSconto ==  RigaScontrino.TipoScontoRiga.Maggiorazione_perc ||
                    riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione ||
                    riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione_perc ||
                    riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleSconto ||
                    riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleAbbuono ||
                    riga.TipoSconto == RigaScontrino.TipoScontoRiga.Sconto ||
                    riga.TipoSconto == RigaScontrino.TipoScontoRiga.Abbuono
                    ) {
                    holder.qtaView.setVisibility(View.INVISIBLE);
                    return rowView;
            }
        // Every other row shows the quantity explicitly.
        holder.qtaView.setVisibility(View.VISIBLE);
        return rowView;
    }

    /**
     * Moves an item by removing it and inserting it again; the target is clamped to the shortened
     * size, so in a list of 5 dropping index 1 at 5 puts it at index 4, the end.
     */
    @Override
    public void onDrop(int from, int to) {
        RigaScontrino item = values.get(from);

        values.remove(from);
        values.add(to > values.size() ? values.size() : to, item);
    }

    @Override
    public void onRemove(int which) {
        // Indexes outside the list are ignored rather than throwing.
        if (which < 0 || which >= values.size()) return;

        values.remove(which);
    }

    /**
     * Row widget references; for separator rows only separatorView is set.
     */
    public static final class ViewHolder {
        public LinearLayout mainLayout;
        public View separatorView;
        public TextView qtaView;
        public TextView descView;
        public TextView prezzoView;
        public TextView pesoView;
        public ListView menuList;
        /**
         * True while the row carries no edit highlight.
         */
        public boolean isClean;
    }

    public int getColorRigaScontrino() {
        return colorRigaScontrino;
    }

    /**
     * Pass -1 to return to the default white text.
     */
    public void setColorRigaScontrino(int color) {
        colorRigaScontrino = color;
    }

    public void setMenuItemListClick(AdapterView.OnItemClickListener listener) {
        menuItemListClick = listener;
    }

    /**
     * Replaces the receipt captured at construction, which decides which row gets the edit
     * highlight.
     */
    public void setScontrino(Scontrino scontrino) {
        this.scontrino = scontrino;
    }

  /**
   * Writes the rounded printable price with the currency into the price cell, or the label for a
   * free gift.
   */
  public void writePriceArt(RigaScontrino riga, ViewHolder holder){
      String strPrice = Converti.ArrotondaEccesso(riga.getPrintablePrezzo());

      if (riga.TipoSconto != RigaScontrino.TipoScontoRiga.Omaggio){
          PriceTextHelper.setWithCurrency(StaticState.Impostazioni,
                  BuilderAppender.start(strPrice, " "), holder.prezzoView);
      } else{
          holder.prezzoView.setText("");
      }

      //print the omaggio on prezzo
      if (riga.getOmaggio() > 0.0)  {
          holder.prezzoView.setText(context.getResources().getString(R.string.corr7_omaggio).toUpperCase());

      } else{
          PriceTextHelper.setWithCurrency(StaticState.Impostazioni,
                  BuilderAppender.start(strPrice, " "), holder.prezzoView);
      }


  }
}

/*
 * Builds the point-of-sale product button grid from one of two lists: the Articoli list when it is
 * non-null and non-empty, otherwise the ArticoloMonopoli list. getCount, getItemId and getView
 * apply the same priority test, so a position always indexes the same list in all three. getView
 * inflates a FrameLayout per position and fills it with name, price, pressed-state background,
 * optional photo, stock counter and below-minimum icon. It then tags the item onto the layout and
 * its button and attaches the listeners that the chosen constructor supplied. Sizes and flags come
 * from the shared StaticState.Impostazioni settings and from CassaActivity's column count.
 */
package com.custom.posa;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.util.LinkedList;

public class PluAdapter extends BaseAdapter
{
    /**
     * Used to get the layout inflater and the dimension and color resources for every button.
     */
    public Context context;
    /**
     * Takes precedence over articoliMonopolio: whenever this list is non-null and non-empty, every
     * position is read from it and the other list is ignored.
     */
    public LinkedList<Articoli> articoli;
    /**
     * Read only when articoli is null or empty; the constructors at 100, 109 and 119 leave it
     * null.
     */
    public LinkedList<ArticoloMonopoli> articoliMonopolio;
    /**
     * Attached to the button of every Articoli item, including the add-new-article button, but
     * never to ArticoloMonopoli buttons.
     */
    public View.OnClickListener onClickListener;
    /**
     * Set on standard Articoli buttons after editorActivity, so when both are present this one is
     * the long-click handler that remains.
     */
    public View.OnLongClickListener onLongClickListener;
    /**
     * Set only by the constructor at 109; getView registers it as long-click listener on standard
     * Articoli buttons and as drag listener on their layouts.
     */
    public CassaEditorActivity editorActivity;
    /**
     * Read only for the screen orientation when sizing the name text.
     */
    public Resources resources;


    /**
     * Leaves editorActivity and monopolioLongClickListener null, so ArticoloMonopoli buttons built
     * by this instance get their long-click listener cleared.
     */
    public PluAdapter(Context context, LinkedList<Articoli> articoli, LinkedList<ArticoloMonopoli> articoliMonopolio,
                      View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, Resources resources, View.OnClickListener monopolioClickListener)
    {
        super();
        this.context = context;
        this.articoli = articoli;
        this.articoliMonopolio = articoliMonopolio;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.monopolioClickListener=monopolioClickListener;
        this.resources=resources;

    }

    /**
     * Click handler for ArticoloMonopoli buttons only; Articoli buttons use onClickListener
     * instead.
     */
    public View.OnClickListener monopolioClickListener;
    /**
     * When null, getView explicitly clears the long-click listener on ArticoloMonopoli buttons, so
     * a recycled view keeps no old handler.
     */
    public View.OnLongClickListener monopolioLongClickListener;

    public PluAdapter(Context context, LinkedList<Articoli> articoli, LinkedList<ArticoloMonopoli> articoliMonopolio,
                      View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, Resources resources, View.OnClickListener monopolioClickListener
                      , View.OnLongClickListener monopolioLongClickListener)
    {
        super();
        this.context = context;
        this.articoli = articoli;
        this.articoliMonopolio = articoliMonopolio;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.monopolioClickListener=monopolioClickListener;
        this.monopolioLongClickListener = monopolioLongClickListener;
        this.resources=resources;

    }

    /**
     * Returns a new bitmap of the same size, drawn from the original at reduced opacity; the
     * original is left untouched. getView uses the copy as the pressed-state picture of a photo
     * button.
     */
    public static Bitmap createTranslucentCopy(Bitmap original) {
        // Crea un bitmap vuoto con lo stesso formato
        Bitmap translucentBitmap = Bitmap.createBitmap(
                original.getWidth(),
                original.getHeight(),
                Bitmap.Config.ARGB_8888  // Importante: supporta trasparenza
        );

        // Crea la tela per disegnare
        android.graphics.Canvas canvas = new android.graphics.Canvas(translucentBitmap);

        // Crea paint con alpha (120 su 255)
        Paint paint = new Paint();
        // Paint alpha scales each pixel's own alpha: an opaque pixel ends at 120, one at 128 ends
        // near 60 (128 × 120 / 255 ≈ 60.2).
        paint.setAlpha(120);  // 0 = completamente trasparente, 255 = opaco

        // Disegna il bitmap originale con trasparenza
        canvas.drawBitmap(original, 0, 0, paint);

        // ARGB_8888 keeps the alpha channel, which the scaled pixels need to stay translucent.
        return translucentBitmap;
    }

    /**
     * Keeps at most 25 characters and appends ".." when cut: a 30-character name becomes 27
     * characters, one of exactly 25 is returned as is. desc must be non-null.
     */
    public static String truncateDescription(String desc) {
        return desc.length() > 25 ? desc.substring(0, 25) + ".." : desc;
    }

    /**
     * Leaves articoliMonopolio null, so this instance only ever renders Articoli buttons, with a
     * click handler and no long-click or drag handling.
     */
    public PluAdapter(Context context, LinkedList<Articoli> articoli, View.OnClickListener onClickListener, Resources resources) {

        super();
        this.context = context;
        this.articoli = articoli;
        this.onClickListener = onClickListener;
        this.resources=resources;
    }

    /**
     * Only constructor that sets editorActivity, which enables long-click and drag handling on
     * standard Articoli buttons.
     */
    public PluAdapter(Context context, LinkedList<Articoli> articoli, View.OnClickListener onClickListener, CassaEditorActivity editorActivity, Resources resources) {

        super();
        this.context = context;
        this.articoli = articoli;
        this.onClickListener = onClickListener;
        this.editorActivity = editorActivity;
        this.resources=resources;
    }

    /**
     * Like the constructor at 100 plus a long-click handler for standard Articoli buttons.
     */
    public PluAdapter(Context context, LinkedList<Articoli> articoli, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, Resources resources) {

        super();
        this.context = context;
        this.articoli = articoli;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.resources=resources;
    }

    /**
     * Returns the size of the first non-empty list: articoli empty and four monopoly items gives
     * 4; both null or empty gives 0.
     */
    @Override
    public int getCount() {
        if(articoli != null && articoli.size() > 0)
        {
            return articoli.size();
        }
        else if( articoliMonopolio != null && articoliMonopolio.size() > 0)
        {
            return articoliMonopolio.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns null for every position; click handlers reach the item through the tag getView sets
     * on the button and layout.
     */
    @Override
    public Object getItem(int pos) {
        return null;
    }

    /**
     * Uses the same list priority as getCount; an Articoli position yields its ID_Articoli, an
     * ArticoloMonopoli position its getID(), and -1 is returned only when both lists are empty.
     */
    @Override
    public long getItemId(int pos) {
        if(articoli != null && articoli.size() > 0)
        {
            return articoli.get(pos).ID_Articoli;
        }
        else if( articoliMonopolio != null && articoliMonopolio.size() > 0)
        {
            return articoliMonopolio.get(pos).getID();
        }
        else
        {
            return -1;
        }

    }

    /**
     * Articoli rows are inflated fresh on every call and convertView is ignored; ArticoloMonopoli
     * rows reuse convertView for standard buttons. Returns null only when both lists are empty,
     * which getCount reports as zero items.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v=null;

        // Same test as getCount, so position is within this list's range.
        if(articoli != null && articoli.size() > 0)
        {
            Articoli a = articoli.get(position);

            // Pulsante per aggiungere un nuovo articolo nella pagina.
            if (a.Descrizione.equals("_FAKE_EDIT_NEW_ART_"))
            {
                // The add-article button uses its own layout, picked by display type, and carries
                // only the item tag and the click handler.
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                FrameLayout layout = null;

                if (StaticState.isA5Display())
                    layout = (FrameLayout) mInflater.inflate(R.layout.a5_button_add_new_plu_in_page, null);
                else
                    layout = (FrameLayout) mInflater.inflate(R.layout.button_add_new_plu_in_page, null);

                Button btn = layout.findViewById(R.id.flat_plu_button);
                // Tagging both views lets the click handler read the Articoli from whichever view
                // it receives.
                layout.setTag(a);
                btn.setTag(a);

                if (onClickListener != null)
                {
                    btn.setOnClickListener(onClickListener);
                }
                // The add button layout gets no drag listener, unlike standard buttons when
                // editorActivity is set.
                layout.setOnDragListener(null);
                v=layout;
            }else
            {
                FrameLayout layout = null;
                // False only for the exact sentinel description; such an item keeps all inner
                // views hidden and receives no tag, listener or drag handling.
                boolean bottoneStandard=!a.Descrizione.equals("_FK_VIEW1234_");

                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // On A5 displays both kinds share a5_plu_item; elsewhere the sentinel item gets
                // button_plu_new3.
                if(bottoneStandard)
                {
                    if (StaticState.isA5Display())
                        layout = (FrameLayout) mInflater.inflate(R.layout.a5_plu_item, null);
                    else
                        layout = (FrameLayout) mInflater.inflate(R.layout.button_plu_new2, null);
                }
                else
                {
                    if (StaticState.isA5Display())
                        layout = (FrameLayout) mInflater.inflate(R.layout.a5_plu_item, null);
                    else
                        layout = (FrameLayout) mInflater.inflate(R.layout.button_plu_new3, null);
                }

                // Nascondiamo gli elementi interni del layout.
                layout.findViewById(R.id.flat_plu_nome).setVisibility(View.INVISIBLE);
                layout.findViewById(R.id.flat_plu_prezzo).setVisibility(View.INVISIBLE);
                // Menu indicators and image use GONE so they free their space, while name and
                // price use INVISIBLE and keep theirs.
                layout.findViewById(R.id.flat_plu_comemenu).setVisibility(View.GONE);
                layout.findViewById(R.id.flat_plu_image).setVisibility(View.GONE);
                layout.findViewById(R.id.flat_plu_comemenu_3).setVisibility(View.GONE);
                TextView plu_pagina_fissa = (TextView) layout.findViewById(R.id.flat_plu_pagina_fissa);
                // The fixed-page label starts empty and is filled only for sub-page items further
                // down.
                plu_pagina_fissa.setText("");

               // Standard buttons later replace this background with their state list, and
               // non-standard buttons get white in the A5 block at the end.
               if (StaticState.isA5Display()) {
                    Button btn = (Button) layout.findViewById(R.id.flat_plu_button);
                    btn.setBackgroundColor(context.getResources().getColor(R.color.a5_background_primary));
               }

                if(bottoneStandard)   // Check per il primo pulsante di visualizzazione
                {
                    // Standard buttons re-show every inner view; later steps hide the ones this
                    // item does not use.
                    layout.findViewById(R.id.flat_plu_nome).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.flat_plu_prezzo).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.flat_plu_comemenu).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.flat_plu_image).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.flat_plu_comemenu_3).setVisibility(View.VISIBLE);

                    TextView nome = (TextView) layout.findViewById(R.id.flat_plu_nome);
                    nome.setText(truncateDescription(a.Descrizione));
                    // Sub-page items keep the name visible here even with NonVediDescrizione set,
                    // because their name is blanked below and their description moves into the
                    // fixed-page label.
                    if (a.NonVediDescrizione && a.come_sotto_pagina == false)
                        nome.setVisibility(View.INVISIBLE);
                    else
                        nome.setVisibility(View.VISIBLE);

                    TextView prezzo = (TextView) layout.findViewById(R.id.flat_plu_prezzo);
                    // The price shown here is replaced by an empty text for isComepagina items and
                    // by a component total for fixed menus priced at zero.
                    prezzo.setText(Converti.ArrotondaEccesso(a.getPrezzoDaUsare()) + " " + StaticState.Impostazioni.getSimboloValuta());

                    Button btn = (Button) layout.findViewById(R.id.flat_plu_button);

                    if (a.isComepagina()) {
                        prezzo.setText("");
                    }

                    // Background used when the item has no color of its own.
                    String colore_sfondo = "#F2F2F2";

                    if (a.getColoreArticolo() != null && !a.getColoreArticolo().trim().equals("")) {
                        // If the item's color equals either default gray value, its Colore field
                        // is overwritten on the shared Articoli object (black on A5, "#DC143C"
                        // otherwise) before getColoreArticolo is read again; the change stays on
                        // the object for later renders.
                        if (a.getColoreArticolo().equals("#FFC0C0C0") || a.getColoreArticolo().equals("#F2F2F2")) {
                            if (StaticState.isA5Display())
                                a.Colore = "#000000";
                            else
                                a.Colore = "#DC143C";
                        }

                        colore_sfondo = a.getColoreArticolo();
                    }

                    // Sub-page buttons show their description in the fixed-page label with a "#"
                    // prefix, e.g. "Drinks" becomes "#Drinks", and leave the name empty.
                    if (a.come_sotto_pagina) {
                        nome.setText("");
                        TextView plu_pagina_fissa2 = (TextView) layout.findViewById(R.id.flat_plu_pagina_fissa);
                        plu_pagina_fissa2.setText("#" + a.Descrizione);

                        if (a.getColoreTestoArticolo() != null && !a.getColoreTestoArticolo().trim().equals("")) {
                            // Color.parseColor throws IllegalArgumentException on any string that
                            // is not a recognised color, so a stored text color must be in a
                            // parseable form such as #RRGGBB.
                            int color = Color.parseColor(a.getColoreTestoArticolo());
                            TextView plu_pagina_fissa3 = (TextView) layout.findViewById(R.id.flat_plu_pagina_fissa);
                            plu_pagina_fissa3.setTextColor(color);
                        }
                    } else
                        plu_pagina_fissa.setText("");

                    int normalColor = Color.parseColor(colore_sfondo);
                    // The pressed color keeps the RGB and halves the alpha: opaque #F2F2F2 gives
                    // 255 × 0.5 = 127.5, rounded to 128, so 0x80F2F2F2.
                    int alpha = Math.round(Color.alpha(normalColor) * 0.5f);
                    int pressedColor = Color.argb(alpha,
                            Color.red(normalColor),
                            Color.green(normalColor),
                            Color.blue(normalColor));

                    // A StateListDrawable uses the first matching entry and the empty state set
                    // matches everything, so the pressed entry must be added first or it would
                    // never show.
                    StateListDrawable sld = new StateListDrawable();
                    sld.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(pressedColor));
                    sld.addState(new int[]{},
                            new ColorDrawable(normalColor));

                    btn.setBackground(sld);

                    if (a.getColoreTestoArticolo() != null && !a.getColoreTestoArticolo().trim().equals("")) {
                        // The stock counter and below-minimum icon take the text RGB at alpha 200,
                        // about 78 percent opacity, so they read slightly lighter than name and
                        // price.
                        int colore = Color.parseColor(a.getColoreTestoArticolo());
                        prezzo.setTextColor(colore);
                        nome.setTextColor(colore);

                        int alpha_grigio = 200;
                        int colore_grigio = Color.argb(alpha_grigio, Color.red(colore),
                                Color.green(colore),
                                Color.blue(colore));

                        ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setTextColor(colore_grigio);
                        ((ImageView) layout.findViewById(R.id.plu_sottoscorta)).getDrawable().setTint(colore_grigio);
                        ((ImageView) layout.findViewById(R.id.plu_sottoscorta)).getDrawable().mutate();
                    } else {
                        // Without a stored text color, name and price are black and the stock
                        // elements are black at alpha 200.
                        prezzo.setTextColor(Color.BLACK);
                        nome.setTextColor(Color.BLACK);

                        int alpha_grigio = 200;
                        int colore_grigio = Color.argb(alpha_grigio, Color.red(Color.BLACK),
                                Color.green(Color.BLACK),
                                Color.blue(Color.BLACK));

                        ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setTextColor(colore_grigio);
                        ((ImageView) layout.findViewById(R.id.plu_sottoscorta)).getDrawable().setTint(colore_grigio);
                        ((ImageView) layout.findViewById(R.id.plu_sottoscorta)).getDrawable().mutate();
                    }
                    // Landscape orientation together with the horizontal keyboard setting shrinks
                    // the name by 10 from pluFontSize, e.g. 22 becomes 12; this call takes scaled
                    // pixel units.
                    if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                            && StaticState.Impostazioni.TastieraLayOrizzontale) //Tastiera in orizzontale impostata
                        nome.setTextSize(StaticState.Impostazioni.pluFontSize - 10);
                    else
                        nome.setTextSize(StaticState.Impostazioni.pluFontSize);

                    String path = a.FotoPath;
                    ImageView img = (ImageView) layout.findViewById(R.id.flat_plu_image);

                    // A photo is used only when FotoPath is non-blank and not the text NULL in any
                    // case; the name is appended to Costanti.external_path_image and decoded at
                    // about 200 by 200.
                    if (path != null && !path.trim().equals("") && !a.FotoPath.toUpperCase().trim().equals("NULL")) {
                        path = Costanti.external_path_image + a.FotoPath;
                        Bitmap bitmap = Converti.ShrinkBitmap(path, 200, 200);
                        // A decoded photo replaces the color state list as button background, with
                        // the translucent copy for the pressed state; if decoding returns null the
                        // color background stays.
                        if (bitmap != null) {
                            // The ImageView ends INVISIBLE in every branch here, so a photo
                            // appears only through the button background.
                            img.setVisibility(View.INVISIBLE);

                            StateListDrawable sld2 = new StateListDrawable();
                            sld2.addState(new int[]{android.R.attr.state_pressed},
                                    new BitmapDrawable(createTranslucentCopy(bitmap)));
                            sld2.addState(new int[]{},
                                    new BitmapDrawable(bitmap));

                            btn.setBackground(sld2);
                        } else {
                            img.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        img.setVisibility(View.INVISIBLE);
                    }

                    // Fixed-menu items show one of two menu indicators: the _3 variant when the
                    // grid has three or more columns, the other below that.
                    if (a.IsMenuFisso) {
                        if (CassaActivity.getNumberOfCol() >= 3) {
                            layout.findViewById(R.id.flat_plu_comemenu).setVisibility(View.GONE);
                            layout.findViewById(R.id.flat_plu_comemenu_3).setVisibility(View.VISIBLE);
                        } else {
                            layout.findViewById(R.id.flat_plu_comemenu_3).setVisibility(View.GONE);
                            layout.findViewById(R.id.flat_plu_comemenu).setVisibility(View.VISIBLE);
                        }
                        // Disabiliamo le caratteristiche dei menù fissi.
                        a.Bis = false;
                        // These flags are cleared on the shared Articoli object itself, so code
                        // reading the same object later sees them off.
                        a.Tris = false;
                        a.UsaComeCoperto = false;
                        a.CodiceCambioListino = false;
                        a.NonVediDescrizione = false;
                        a.CotturaObbligatoria = false;
                        a.NoVenditaPrezzoZero = false;

                        // A zero-priced fixed menu shows the sum of its components' prices, e.g.
                        // 3.50 and 1.20 show 4.70; articoli_menu must then be non-null.
                        if (a.getPrezzoDaUsare() == 0) {
                            double prezzo_totale = 0;
                            for (Articoli articoli_menu : a.articoli_menu) {
                                prezzo_totale += articoli_menu.getPrezzoDaUsare();
                            }

                            prezzo.setText(Converti.ArrotondaEccesso(prezzo_totale) + " " + StaticState.Impostazioni.getSimboloValuta());
                        }

                        ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setVisibility(View.GONE);
                        ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setText("");
                    } else {
                        // Items that are not fixed menus never show either menu indicator.
                        layout.findViewById(R.id.flat_plu_comemenu_3).setVisibility(View.GONE);
                        layout.findViewById(R.id.flat_plu_comemenu).setVisibility(View.GONE);

                        // The stock counter appears only with the VisualizzaGiacenza setting on
                        // and stock or minimum above zero, so stock 0 with minimum 0 stays hidden.
                        if (StaticState.Impostazioni.VisualizzaGiacenza && (a.Giacenza > 0 || a.QuantitaMinima > 0)) {
                            ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setVisibility(View.VISIBLE);
                            ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setText("" + a.Giacenza);

                            if ((ImageView) layout.findViewById(R.id.plu_sottoscorta) != null) {
                                // The icon marks stock below a positive minimum: minimum 5 and
                                // stock 3 shows it, stock 5 hides it.
                                if (a.QuantitaMinima > 0 && a.Giacenza < a.QuantitaMinima) {
                                    ((ImageView) layout.findViewById(R.id.plu_sottoscorta)).setVisibility(View.VISIBLE);
                                } else {
                                    ((ImageView) layout.findViewById(R.id.plu_sottoscorta)).setVisibility(View.GONE);
                                }
                            } else {
                                ((ImageView) layout.findViewById(R.id.plu_sottoscorta)).setVisibility(View.GONE);
                            }
                        } else {
                            ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setVisibility(View.GONE);
                            ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setText("");
                            // The icon is looked up before it is hidden because a layout might not
                            // contain it.
                            if ((ImageView) layout.findViewById(R.id.plu_sottoscorta) != null) {
                                ((ImageView) layout.findViewById(R.id.plu_sottoscorta)).setVisibility(View.GONE);
                            }
                        }
                    }

                    // Tags are set only on standard buttons; listeners cast them back to Articoli.
                    layout.setTag(a);
                    btn.setTag(a);

                    if (onClickListener != null) {
                        btn.setOnClickListener(onClickListener);
                    }

                    // The editor handles long clicks on the button and drags on the whole layout,
                    // letting buttons be moved within the grid.
                    if (editorActivity != null) {
                        btn.setOnLongClickListener(editorActivity);
                        layout.setOnDragListener(editorActivity);
                    }

                    // Applied after the editor's handler, so it replaces that long-click listener
                    // when both fields are set.
                    if (onLongClickListener != null)
                        btn.setOnLongClickListener(onLongClickListener);

                    if (!StaticState.isA5Display()) {
                        // Non-A5 buttons take the text_size_btn1 dimension in pixels capped at
                        // 25.3, so 30 px becomes 25.3 px and 20 px stays 20 px.
                        float f = context.getResources().getDimension(R.dimen.text_size_btn1);
                        if (f > 25.3)
                            f = (float) 25.3;

                        nome.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
                        prezzo.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);

                        // A single-column grid uses the text_size_tast2 dimension for name and
                        // price instead of the capped value.
                        if (CassaActivity.numberOfGridViewCol == 1) {
                            nome.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_tast2));
                            prezzo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_tast2));
                        }
                    } else {
                        // A5 buttons use separate primary and secondary dimensions for name and
                        // price.
                        nome.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.a5_text_plu_primary));
                        prezzo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.a5_text_plu_secondary));
                    }
                }

                // Su display A5 il pulsante non standard ha sfondo bianco.

                if (StaticState.isA5Display()) {
                    // On A5 these sizes are applied to standard and sentinel buttons alike, after
                    // any sizing above.
                    TextView flat_plu_nome = (TextView) layout.findViewById(R.id.flat_plu_nome);
                    flat_plu_nome.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.a5_text_plu_primary));
                    TextView flat_plu_prezzo = (TextView) layout.findViewById(R.id.flat_plu_prezzo);
                    flat_plu_prezzo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.a5_text_plu_secondary));

                    // The sentinel button on A5 gets a plain white background instead of the
                    // primary A5 color set earlier.
                    if (!bottoneStandard) {
                        Button btn = (Button) layout.findViewById(R.id.flat_plu_button);

                        btn.setBackgroundColor(context.getColor(R.color.kp_white));
                    }
                }

                v= layout;}
        }else
        {
            // Reached only when articoli is null or empty.
            if(articoliMonopolio != null && articoliMonopolio.size() > 0)
            {
                ArticoloMonopoli a = articoliMonopolio.get(position);

                // Check per il primo pulsante di visualizzazione
                boolean bottoneStandard=!a.getDescrizione().equals("_FK_VIEW1234_");

                FrameLayout layout = null;

                // Standard rows reuse a recycled view, while sentinel rows always inflate
                // button_plu_new3, even on A5 displays; because a recycled view carries old state,
                // every visibility, text and listener below is set explicitly.
                if (convertView == null) {
                    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    if(bottoneStandard)   // Check per il primo pulsante di visualizzazione
                    {
                        if (StaticState.isA5Display())
                            layout = (FrameLayout) mInflater.inflate(R.layout.a5_plu_item, null);
                        else
                            layout = (FrameLayout) mInflater.inflate(R.layout.button_plu_new2, null);
                    }
                    else
                    {
                        layout = (FrameLayout) mInflater.inflate(R.layout.button_plu_new3, null);
                    }
                } else {
                    if(bottoneStandard)
                    {
                        layout= (FrameLayout) convertView;
                    }
                    else
                    {
                        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        layout = (FrameLayout) mInflater.inflate(R.layout.button_plu_new3, null);

                    }
                }

                // Everything is reset to hidden first, which also clears what a recycled view
                // showed before.
                layout.findViewById(R.id.flat_plu_nome).setVisibility(View.INVISIBLE);
                layout.findViewById(R.id.flat_plu_prezzo).setVisibility(View.INVISIBLE);
                layout.findViewById(R.id.flat_plu_comemenu).setVisibility(View.GONE);
                layout.findViewById(R.id.flat_plu_image).setVisibility(View.GONE);
                layout.findViewById(R.id.flat_plu_comemenu_3).setVisibility(View.GONE);
                TextView plu_giacenza = (TextView) layout.findViewById(R.id.flat_plu_giacenza);
                plu_giacenza.setVisibility(View.GONE);

                // Unlike the Articoli path, this stock logic runs before the standard check, so
                // sentinel monopoly buttons can show the counter too.
                if (StaticState.Impostazioni.VisualizzaGiacenza && (a.giacenza > 0 || a.quantitaMinima>0)) {
                    ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setText("" + a.giacenza);

                    // The icon branch runs only if the layout contains the icon view.
                    if ((ImageView) layout.findViewById(R.id.plu_sottoscorta) != null)
                    {
                        if(a.quantitaMinima >0 && a.giacenza<a.quantitaMinima)
                        {
                            ((ImageView) layout.findViewById(R.id.plu_sottoscorta)).setVisibility(View.VISIBLE);
                        }else
                        {
                            ((ImageView) layout.findViewById(R.id.plu_sottoscorta)).setVisibility(View.GONE);
                        }
                    }
                } else {
                    ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setVisibility(View.GONE);
                    ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setText("");
                    // Hidden only if the layout contains the icon view.
                    if ((ImageView) layout.findViewById(R.id.plu_sottoscorta) != null)
                    {
                        ((ImageView) layout.findViewById(R.id.plu_sottoscorta)).setVisibility(View.GONE);
                    }
                }

                // Monopoly items never fill the fixed-page label; it is cleared for recycled
                // views.
                TextView plu_pagina_fissa = (TextView) layout.findViewById(R.id.flat_plu_pagina_fissa);
                plu_pagina_fissa.setText("");

                if(bottoneStandard)   // Check per il primo pulsante di visualizzazione
                {
                    layout.findViewById(R.id.flat_plu_nome).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.flat_plu_prezzo).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.flat_plu_comemenu).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.flat_plu_image).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.flat_plu_comemenu_3).setVisibility(View.VISIBLE);

                    TextView nome = (TextView) layout.findViewById(R.id.flat_plu_nome);
                    // Monopoly buttons show their name whatever the item's flags, with the same
                    // 25-character truncation.
                    nome.setText(truncateDescription(a.getDescrizione()));

                    TextView prezzo = (TextView) layout.findViewById(R.id.flat_plu_prezzo);
                    // The price always comes from getPrezzo1.
                    prezzo.setText(Converti.ArrotondaEccesso(a.getPrezzo1()) + " " + StaticState.Impostazioni.getSimboloValuta());

                    Button btn=(Button)layout.findViewById(R.id.flat_plu_button);

                    String colore_sfondo="#F2F2F2";

                    // getSfondo holds either a background color, when it starts with "#", or an
                    // image file name. The two default gray values keep #F2F2F2 on other displays
                    // and become black on A5, without changing the item; any other "#" value, e.g.
                    // "#FF0000", is used as is.
                    if(a.getSfondo()!=null && !a.getSfondo().trim().equals("") && a.getSfondo().startsWith("#"))
                    {
                        if(!a.getSfondo().equals("#FFC0C0C0") && !a.getSfondo().equals("#F2F2F2"))
                            colore_sfondo=a.getSfondo();
                        else {
                            if (StaticState.isA5Display())
                                colore_sfondo = "#000000";
                        }
                    }

                    // Same pressed-state rule as for Articoli: same RGB at half the alpha, pressed
                    // entry added before the catch-all.
                    int normalColor = Color.parseColor(colore_sfondo);
                    int alpha = Math.round(Color.alpha(normalColor) * 0.5f);
                    int pressedColor = Color.argb(alpha,
                            Color.red(normalColor),
                            Color.green(normalColor),
                            Color.blue(normalColor));

                    StateListDrawable sld=new StateListDrawable();
                    sld.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(pressedColor));
                    sld.addState(new int[]{},
                            new ColorDrawable(normalColor));

                    btn.setBackground(sld);

                    // Text color handling matches the Articoli path, including the alpha 200
                    // variant for the stock elements.
                    if(a.getColoreTesto()!=null && !a.getColoreTesto().trim().equals(""))
                    {
                        int colore=Color.parseColor(a.getColoreTesto());
                        prezzo.setTextColor(colore);
                        nome.setTextColor(colore);

                        int alpha_grigio=200;
                        int colore_grigio = Color.argb(alpha_grigio,    Color.red(colore),
                                Color.green(colore),
                                Color.blue(colore));

                        ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setTextColor(colore_grigio);
                        ((ImageView)layout.findViewById(R.id.plu_sottoscorta)).getDrawable().setTint(colore_grigio);
                        ((ImageView)layout.findViewById(R.id.plu_sottoscorta)).getDrawable().mutate();

                    }else
                    {
                        prezzo.setTextColor(Color.BLACK);
                        nome.setTextColor(Color.BLACK);

                        int alpha_grigio=200;
                        int colore_grigio = Color.argb(alpha_grigio,    Color.red(Color.BLACK),
                                Color.green(Color.BLACK),
                                Color.blue(Color.BLACK));

                        ((TextView) layout.findViewById(R.id.flat_plu_giacenza)).setTextColor(colore_grigio);
                        ((ImageView)layout.findViewById(R.id.plu_sottoscorta)).getDrawable().setTint(colore_grigio);
                        ((ImageView)layout.findViewById(R.id.plu_sottoscorta)).getDrawable().mutate();

                    }

                    // Same orientation-based name size rule as for Articoli.
                    if (resources.getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE
                            && StaticState.Impostazioni.TastieraLayOrizzontale) //Tastiera in orizzontale impostata
                        nome.setTextSize(StaticState.Impostazioni.pluFontSize-10);
                    else
                        nome.setTextSize(StaticState.Impostazioni.pluFontSize);

                    String path=a.getSfondo();
                    ImageView img=(ImageView) layout.findViewById(R.id.flat_plu_image);

                    // Only a getSfondo value that does not start with "#" is treated as a file
                    // name under Costanti.external_path_image.
                    if(a.getSfondo()!=null && !a.getSfondo().trim().equals("") && !a.getSfondo().toUpperCase().trim().equals("NULL") && !a.getSfondo().startsWith("#"))
                    {
                        path= Costanti.external_path_image+a.getSfondo();
                        Bitmap bitmap=Converti.ShrinkBitmap(path, 200, 200);
                        // As for Articoli, a decoded image becomes the button background with a
                        // translucent pressed copy, and the ImageView stays INVISIBLE.
                        if(bitmap!=null)
                        {
                            img.setVisibility(View.INVISIBLE);

                            StateListDrawable sld2=new StateListDrawable();
                            sld2.addState(new int[]{android.R.attr.state_pressed},
                                    new BitmapDrawable(createTranslucentCopy(bitmap)));
                            sld2.addState(new int[]{},
                                    new BitmapDrawable(bitmap));

                            btn.setBackground(sld2);
                        }else
                        {
                            img.setVisibility(View.INVISIBLE);
                        }
                    }else
                    {
                        img.setVisibility(View.INVISIBLE);
                    }

                    // Monopoly buttons never show the fixed-menu indicators.
                    layout.findViewById(R.id.flat_plu_comemenu_3).setVisibility(View.GONE);
                    layout.findViewById(R.id.flat_plu_comemenu).setVisibility(View.GONE);

                    // Tags here hold ArticoloMonopoli objects, so handlers attached to these
                    // buttons must expect that type rather than Articoli.
                    layout.setTag(a);
                    btn.setTag(a);

                    if (monopolioClickListener != null) {
                        btn.setOnClickListener(monopolioClickListener);
                    }

                    // Setting null when no handler was given clears any long-click listener left
                    // on a recycled view.
                    if (monopolioLongClickListener != null) {
                        btn.setOnLongClickListener(monopolioLongClickListener);
                    }else
                        btn.setOnLongClickListener(null);

                    // Drag handling is cleared because a recycled view may hold a listener from an
                    // earlier use.
                    layout.setOnDragListener(null);

                    if(!StaticState.isA5Display())
                    {
                        // Same text sizing as the Articoli path: text_size_btn1 capped at 25.3 px,
                        // text_size_tast2 for one column, A5 dimensions on A5.
                        float f=context.getResources().getDimension(R.dimen.text_size_btn1);
                        if(f>25.3)
                            f=(float)25.3;

                        nome.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
                        prezzo.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);

                        if(CassaActivity.numberOfGridViewCol==1)
                        {
                            nome.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_tast2));
                            prezzo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_tast2));
                        }
                    }else
                    {
                        nome.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.a5_text_plu_primary));
                        prezzo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.a5_text_plu_secondary));
                    }

                }

                // Sentinel monopoly buttons are returned with only the stock logic and the cleared
                // labels applied.
                v=layout;
            }
            else
            {
                // Null only when both lists are empty, a case in which getCount reports no items.
                v=null;
            }
        }

        // v holds the single view built by whichever branch ran.
        return v;
    }

}

/*
 * Builds the grid cells for a list of Articoli in an editing grid. Each cell is inflated from one
 * of three layouts, coloured from the article's colour fields, and given a name, price, photo and
 * menu banner. It is then wired to the click, long-click and drag listeners the adapter was built
 * with. The adapter keeps a reference to the caller's LinkedList and reads it on every getCount
 * and getView, so changes to that list show up on the next redraw. Articles whose Descrizione is
 * "_FK_VIEW1234_" become placeholder cells with no text, image, tag or listeners. getView also
 * writes colour and flag changes back into the articles it draws.
 */
package com.custom.posa;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.util.LinkedList;

public class PluAdapterEdit extends BaseAdapter {
    /**
     * Set only by the third constructor; when present it becomes the long-click listener of each
     * button and the drag listener of each cell.
     */
    public CassaEditorActivity editorActivity;
    public Context context;
    /**
     * The caller's list, held by reference; getView reads items by position and writes some fields
     * back into them.
     */
    public LinkedList<Articoli> articoli;
    public View.OnClickListener onClickListener;
    /**
     * Set only by the second constructor; getView assigns it after editorActivity, so it replaces
     * that long-click listener when both are present.
     */
    public View.OnLongClickListener onLongClickListener;
    public Resources resources;
    /**
     * Set only by the second constructor; getView assigns it last, so it replaces editorActivity
     * as the cell's drag listener when both are present.
     */
    public View.OnDragListener onDragListener;

    /**
     * Leaves the long-click, drag and editor fields null, so cells built through this constructor
     * respond only to onClickListener.
     */
    public PluAdapterEdit(Context c, LinkedList<Articoli> a, View.OnClickListener onClickListener, Resources resources)
    {
        context = c;
        articoli = a;
        this.onClickListener = onClickListener;
        this.resources = resources;

    }

    public PluAdapterEdit(Context c, LinkedList<Articoli> a, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, Resources resources, View.OnDragListener dragListener)
    {
        context = c;
        articoli = a;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.resources = resources;
        onDragListener = dragListener;
    }

    public PluAdapterEdit(Context c, LinkedList<Articoli> a, View.OnClickListener onClickListener, CassaEditorActivity editorActivity, Resources resources)
    {
        context = c;
        articoli = a;
        this.onClickListener = onClickListener;
        this.editorActivity = editorActivity;
        this.resources = resources;

    }
	public int getCount() {
		return articoli.size();
	}

	/**
	 * Returns null for every position; the Articoli behind a cell is instead stored as the tag of
	 * the cell and of its button in getView.
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * The database ID serves as the item id, so two articles with the same ID_Articoli report the
	 * same id.
	 */
	public long getItemId(int position) {
		return articoli.get(position).ID_Articoli;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Articoli a = articoli.get(position);

        if(a.Descrizione.equals("_FK_VIEW1234_"))
        {

        }
		
		View inv;

        // With no view to recycle, a normal article gets a5_plu_item on A5 displays or
        // button_plu_new2 otherwise, and a placeholder gets button_plu_new3; the border set here
        // is replaced below by the selection border.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);


                if(!a.Descrizione.equals("_FK_VIEW1234_"))
                {
                    if(StaticState.isA5Display())
                    {
                        inv = (FrameLayout)inflater.inflate(R.layout.a5_plu_item, null);

                        ((ImageView)inv.findViewById(R.id.border_rounded)).setImageResource(R.drawable.keepup_borderrounded_grey);
                    }
                    else
                    {
                        inv = (FrameLayout) inflater.inflate(R.layout.button_plu_new2, null);

                        ((ImageView)inv.findViewById(R.id.border_rounded)).setImageResource(R.drawable.keepup_borderrounded_deep_grey);
                    }

                }
                else
                {
                    //istanzia uno speciale button
                    inv = (FrameLayout)inflater.inflate(R.layout.button_plu_new3, null);
                    ((ImageView)inv.findViewById(R.id.border_rounded)).setImageResource(R.drawable.keepup_borderrounded_deep_grey);


                }
        }
        else
        {
            // A normal article reuses whatever view was passed in, while a placeholder always gets
            // a freshly inflated view: a5_plu_item on A5 displays and button_plu_new3 otherwise.
            if(!a.Descrizione.equals("_FK_VIEW1234_")) {
                inv = (FrameLayout) convertView;
            }
            else
            {
                //istanzia uno speciale button
                LayoutInflater inflater = (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);


                if(StaticState.isA5Display())
                {
                    inv = (FrameLayout) inflater.inflate(R.layout.a5_plu_item, null);
                }
                else {
                    inv = (FrameLayout) inflater.inflate(R.layout.button_plu_new3, null);
                }
            }
        }


            // A selected article gets the ciano border and every other one the deep grey border,
            // overriding the one chosen at inflation.
            if(a.isSelected())
            {
                ((ImageView)inv.findViewById(R.id.border_rounded)).setImageResource(R.drawable.keepup_borderrounded_ciano);
            }
            else
            {
                ((ImageView)inv.findViewById(R.id.border_rounded)).setImageResource(R.drawable.keepup_borderrounded_deep_grey);
            }

            if(!a.Descrizione.equals("_FK_VIEW1234_")) {
                TextView nome = (TextView) inv.findViewById(R.id.flat_plu_nome);
                nome.setText(a.Descrizione);

                // The name is hidden only for plain articles; for a sub-page article it stays
                // visible, but its text is cleared further down.
                if (a.NonVediDescrizione && !a.come_sotto_pagina)
                    nome.setVisibility(View.INVISIBLE);
                else
                    nome.setVisibility(View.VISIBLE);

                TextView prezzo = (TextView) inv.findViewById(R.id.flat_plu_prezzo);
                prezzo.setVisibility(View.VISIBLE);
                // The price comes from getPrezzoDaUsare rounded by Converti.ArrotondaEccesso, with
                // the currency symbol appended without a space; the page and fixed-menu cases
                // below overwrite this text.
                prezzo.setText(Converti.ArrotondaEccesso(a.getPrezzoDaUsare()) + StaticState.Impostazioni.getSimboloValuta());

                Button button = (Button) inv.findViewById(R.id.flat_plu_button);


                if(a.isComepagina())
                    prezzo.setText("");

                String customBackColor = "";
                // A missing or blank colour falls back to #F2F2F2. A stored colour of #FFC0C0C0 or
                // #F2F2F2 is replaced on the article itself by #DC143C, and that change stays on
                // the object in the shared list.
                if((a.getColoreArticolo()==null) || a.getColoreArticolo().trim().equals(""))
                    customBackColor = "#F2F2F2"; //lightgray
                else
                {
                    if((a.getColoreArticolo().equals("#FFC0C0C0") || a.getColoreArticolo().equals("#F2F2F2")))
                    {
                        a.Colore = "#DC143C";
                    }


                    customBackColor = a.getColoreArticolo();
                }

                TextView nomePagina = null;

                // A sub-page article shows its description in the page label with a leading #, so
                // Bevande becomes #Bevande, and gets its own text colour only when one is set.
                // Every other article clears that label, since a recycled view may still hold old
                // text.
                if(a.come_sotto_pagina)
                {
                    nome.setText("");

                    nomePagina = (TextView) inv.findViewById(R.id.flat_plu_pagina_fissa);

                    nomePagina.setText("#" + a.Descrizione);

                    if(a.getColoreTestoArticolo() != null && !a.getColoreTestoArticolo().trim().equals(""))
                    {
                        int customTextColor = Color.parseColor(a.getColoreTestoArticolo());
                        nomePagina = (TextView) inv.findViewById(R.id.flat_plu_pagina_fissa);
                        nomePagina.setTextColor(customTextColor);
                    }

                }
                else
                {
                    nomePagina = ((TextView) inv.findViewById(R.id.flat_plu_pagina_fissa));
                    nomePagina.setText("");
                }


                // The pressed colour keeps the background's RGB and halves its alpha with
                // rounding; for opaque #F2F2F2 the alpha of 255 becomes Math.round(127.5) = 128.
                int customColor = Color.parseColor(customBackColor);
                int opacity = Math.round(Color.alpha(customColor) * 0.50f);
                int r = Color.red(customColor);
                int g = Color.green(customColor);
                int b = Color.blue(customColor);
                int pressedColor = Color.argb(opacity, r,g,b);


                StateListDrawable drawable = new StateListDrawable();

                drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));


                // The empty state set matches every state, so it has to come after the pressed
                // entry, because StateListDrawable uses the first entry that matches.
                drawable.addState(new int[] {}, new ColorDrawable(customColor));
                button.setBackground(drawable);

                // Without a text colour, both labels are set to black, which also resets colours
                // left on a recycled view.
                if(a.getColoreTestoArticolo() != null && !a.getColoreTestoArticolo().trim().equals(""))
                {
                    int customTextColor = Color.parseColor(a.getColoreTestoArticolo());
                    prezzo.setTextColor(customTextColor);
                    nome.setTextColor(customTextColor);


                }
                else
                {
                    prezzo.setTextColor(Color.BLACK);
                    nome.setTextColor(Color.BLACK);
                }

                if((resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && StaticState.Impostazioni.TastieraLayOrizzontale)
                    nome.setTextSize(StaticState.Impostazioni.pluFontSize-10);
                else
                    nome.setTextSize(StaticState.Impostazioni.pluFontSize);

                ImageView flatPluImage = (ImageView) inv.findViewById(R.id.flat_plu_image);

                // The photo is loaded from Costanti.external_path_image plus FotoPath and shrunk
                // to 200 by 200. When the path is blank or no bitmap comes back, the image is made
                // invisible rather than gone, so it still takes up its space in the layout.
                if (a.FotoPath != null && !a.FotoPath.trim().equals(""))
                {

                    Bitmap bmp = null;

                    bmp = Converti.ShrinkBitmap(Costanti.external_path_image + a.FotoPath, 200, 200);

                    if (bmp != null) {
                        flatPluImage.setVisibility(View.VISIBLE);
                        flatPluImage.setImageBitmap(bmp);
                    } else
                        flatPluImage.setVisibility(View.INVISIBLE);
                } else
                    flatPluImage.setVisibility(View.INVISIBLE);


                // A fixed-menu article shows the flat_plu_comemenu_3 banner when CassaActivity
                // reports three or more columns and flat_plu_comemenu otherwise, hiding the other
                // banner.
                if(a.IsMenuFisso)
                {
                    if(CassaActivity.getNumberOfCol()>=3)
                    {
                        View banner = inv.findViewById(R.id.flat_plu_comemenu);
                        banner.setVisibility(View.GONE);

                        banner = inv.findViewById(R.id.flat_plu_comemenu_3);
                        banner.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        View banner = inv.findViewById(R.id.flat_plu_comemenu_3);
                        banner.setVisibility(View.GONE);

                        banner = inv.findViewById(R.id.flat_plu_comemenu);
                        banner.setVisibility(View.VISIBLE);
                    }


                    //forzo l'eliminazione del flag bis
                    a.Bis = false;
                    // Along with Bis, these flags are cleared on the article object every time its
                    // cell is drawn, so a fixed menu never keeps them.
                    a.Tris = false;
                    a.UsaComeCoperto = false;

                    a.CodiceCambioListino = false;
                    a.NonVediDescrizione = false;
                    a.CotturaObbligatoria = false;
                    a.NoVenditaPrezzoZero =false;

                    // With a zero price, the label shows the sum of the menu's articles instead,
                    // followed by a space and the currency symbol; items at 3.5 and 2.0 give 5.5
                    // passed to Converti.ArrotondaEccesso, and an empty articoli_menu gives 0.
                    if(a.getPrezzoDaUsare()==0)
                    {
                        double totale = 0;
                        for (Articoli articoli : a.articoli_menu)
                        {
                            totale = totale + articoli.getPrezzoDaUsare();
                        }

                        prezzo.setText(Converti.ArrotondaEccesso(totale) + " " + StaticState.Impostazioni.getSimboloValuta());
                    }


                }
                else
                {
                    // Both banners are hidden for other articles, which also clears a banner left
                    // on a recycled view.
                    View banner = inv.findViewById(R.id.flat_plu_comemenu_3);
                    banner.setVisibility(View.GONE);


                    banner = inv.findViewById(R.id.flat_plu_comemenu);
                    banner.setVisibility(View.GONE);
                }




                //Salva nel button il riferimento
                inv.setTag(a);
                // The same Articoli goes on both the cell and its button, so it can be read back
                // from either view.
                button.setTag(a);

                if (onClickListener != null)
                    button.setOnClickListener(onClickListener);


                // The editor's long-click and drag listeners are set first, and
                // onLongClickListener and onDragListener replace them when those are also
                // non-null.
                if(editorActivity!=null)
                {
                    button.setOnLongClickListener(editorActivity);
                    inv.setOnDragListener(editorActivity);
                }


                if(onLongClickListener!=null)
                {
                    button.setOnLongClickListener(onLongClickListener);

                }

                // Non-A5 grids use text_size_btn1 for name and price, switching to text_size_tast2
                // when CassaEditorActivityEdit reports a single column; A5 displays use separate
                // primary and secondary sizes for name and price.
                if(!StaticState.isA5Display())
                {
                    nome.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_btn1));
                    prezzo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_btn1));


                    if(CassaEditorActivityEdit.numberOfGridViewCol==1)
                    {
                        nome.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_tast2));
                        prezzo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_tast2));
                    }
                }
                else
                {
                    nome.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.a5_text_plu_primary));
                    prezzo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.a5_text_plu_secondary));
                }

                if(onDragListener!=null)
                    inv.setOnDragListener(onDragListener);
            }
            else
            {
                // A placeholder cell hides its name, price, menu banner and image, and since it is
                // always freshly inflated and gets no tag or listeners, taps on it reach none of
                // the adapter's listeners.
                inv.findViewById(R.id.flat_plu_nome).setVisibility(View.INVISIBLE);
                inv.findViewById(R.id.flat_plu_prezzo).setVisibility(View.INVISIBLE);
                inv.findViewById(R.id.flat_plu_comemenu).setVisibility(View.GONE);
                inv.findViewById(R.id.flat_plu_image).setVisibility(View.GONE);
            }


        return inv;
	}
	
	/**
	 * Only the selected flags change; each cell's border catches up the next time getView runs for
	 * it.
	 */
	public void resetSelectedList()
	{
		for(int i=0; i<articoli.size();i++)
		{
			articoli.get(i).setSelected(false);
		}
	}

    /**
     * Returns the held list itself, so changes made through it affect what the adapter shows.
     */
    public LinkedList<Articoli> getList() {
        return articoli;
    }
}

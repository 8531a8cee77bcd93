/*
 * Implements the meal-voucher payment screen: it receives the amount due as the "totale" extra and
 * lets the user cover it with vouchers. Issuing companies from the database become a horizontal
 * strip of tiles, and choosing one loads that company's vouchers into a second strip. Tapping a
 * voucher tile, or entering an ad-hoc voucher through a two-field dialog, appends an entry to
 * StaticState.ScontrinoCorrente.parcheggio_buoni. That shared list backs the ListView adapter and
 * the refreshTotals sums, so every change to it is followed by notifyDataSetChanged and a totals
 * refresh. When the voucher sum reaches the amount due, the activity finishes itself.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Cliente;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.InputChecks;
import unnamed.PaymentFieldHelper;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;

public class BuoniPastoActivity extends CudroidActivity {

    /**
     * Vouchers of the currently selected company, shown as tiles; clickPage clears and refills
     * this list before each showArticles call.
     */
    public LinkedList<Articoli> articoli = new LinkedList<>();
    /**
     * Amount to be paid, read from the launching intent in onCreate; refreshTotals compares the
     * voucher sum against it.
     */
    public double total;
    /**
     * ID_Clienti of the last company passed to clickPage, forwarded to the archive screen opened
     * by openAddBuoniPasto.
     */
    public int companyId;
    /**
     * Position of the company tile selected automatically after loadCompanies rebuilds the strip.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Strip holding one inflated tile per company; resetCompanySelection and pageActivated expect
     * each child to contain the selection marker view.
     */
    public LinearLayout pagesLayout = null;
    /**
     * Strip holding one tile per voucher of the selected company, rebuilt on each showArticles
     * call.
     */
    public LinearLayout ticketsLayout;
    

    /////////////////////////////////////////////////
    // VIEW
    /////////////////////////////////////////////////
    public TextView ticketsTotalView;
    /**
     * Shows the amount due minus the voucher sum; it goes negative once the vouchers exceed the
     * amount due.
     */
    public TextView differenceView;
    public TextView toPayView;

    /**
     * Lists the parked vouchers through BuoniPastoTicketAdapter, bound in onCreate to the shared
     * parcheggio_buoni list.
     */
    public ListView ticketList;
    /**
     * Scroll container around pagesLayout, scrolled back to the left after the companies are
     * reloaded.
     */
    public HorizontalScrollView pagesScroll;
    public HorizontalScrollView ticketsScroll;

    

    /**
     * Starts with no amount due and no selected company until onCreate and clickPage set them.
     */
    public BuoniPastoActivity() {
        total = 0;
        companyId = 0;
    }

    /////////////////////////////////////////////////
    // PRIVATE METHODS
    /////////////////////////////////////////////////
    public final double refreshTotals() {
        // Recomputes the voucher sum from scratch on each call, so added and removed entries are
        // both reflected without incremental bookkeeping.
        double sum = 0;
        for(BuoniPasto buono : StaticState.ScontrinoCorrente.parcheggio_buoni) {
            // A quantity of 0 counts the voucher once; for example qtaPagamento 3 with Prezzo1
            // 5.29 adds 15.87, while qtaPagamento 0 with Prezzo1 7.00 adds 7.00.
            sum += buono.qtaPagamento ==  0? buono.Prezzo1 : buono.qtaPagamento * buono.Prezzo1;
        }

        // All three labels are rewritten on each call, so the formatted value replaces the raw
        // text set in onCreate.
        PaymentFieldHelper.setAmountText(StaticState.Impostazioni, new StringBuilder().append(Converti.ArrotondaEccessoCustomSep(total)), toPayView);
        PaymentFieldHelper.setAmountText(StaticState.Impostazioni, new StringBuilder().append(Converti.ArrotondaEccessoCustomSep(sum)), ticketsTotalView);
        // With total 20.00 and sum 15.87 the difference label shows 4.13.
        PaymentFieldHelper.setAmountText(StaticState.Impostazioni, new StringBuilder().append(Converti.ArrotondaEccessoCustomSep(total - sum)), differenceView);

        // Callers compare the returned sum with total to decide whether the payment is covered and
        // the screen should close.
        return sum;
    }

    public final void loadCompanies() {
        // Clears the old tiles first, so calling this again, for example after the archive screen
        // returns, does not duplicate companies.
        pagesLayout.removeAllViews();
        DbManager manager = new DbManager();
        // The DbManager is closed right after the query; the tiles keep only the returned Cliente
        // objects.
        List<Cliente> companies = manager.getArchivioAziendeBP(false, null);
        manager.close();

        // Tile size, side margin and image height come from dimension resources, so the company
        // and voucher strips share one geometry.
        int width = (int) getResources().getDimension(R.dimen.lunch_ticke_tile_width);
        int height = (int) getResources().getDimension(R.dimen.lunch_ticket_tile_height);
        int margin = (int) getResources().getDimension(R.dimen.lunch_ticket_tile_margin);
        int image = (int) getResources().getDimension(R.dimen.lunch_ticket_tile_image_height);
        for (Cliente company : companies) {
            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.flat_azienda_buono_pasto, null);
            frameLayout.findViewById(R.id.flat_azienda_bp_segnaposto).setVisibility(View.INVISIBLE);
            TextView text = (TextView) frameLayout.findViewById(R.id.flat_azienda_bp_nome);
            ImageView fotoView = (ImageView) frameLayout.findViewById(R.id.flat_azienda_bp_image);
            Button button = (Button) frameLayout.findViewById(R.id.flat_azienda_bp_button);
            text.setText(company.RagioneSociale);

            String current;
            // A blank or missing colour falls back to "#F2F2F2"; Color.parseColor throws on text
            // that is not a "#RRGGBB" or "#AARRGGBB" value.
            if (company.getColore() != null && !company.getColore().trim().equals("")) {
                // This stored value is replaced with "#DC143C", the same default that voucher
                // tiles use, and the replacement is written into the Cliente object itself.
                if(company.getColore().equals("#FFC0C0C0")) {
                    company.Colore = "#DC143C";
                }
                current = company.getColore();
            } else {
                current = "#F2F2F2";
            }
            int color = Color.parseColor(current);
            // The pressed state keeps the RGB and halves the alpha; an opaque colour with alpha
            // 255 gives Math.round(127.5f) = 128.
            int alpha = Math.round(0.5f * Color.alpha(color));
            final int pressed = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));

            // The pressed state must be added before the empty state set, because
            // StateListDrawable picks the first matching entry and the empty set matches every
            // state.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressed));
            drawable.addState(new int [] {}, new ColorDrawable(color));
            button.setBackground(drawable);

            if(company.getColoreTesto() != null && !company.getColoreTesto().trim().equals("")) {
                text.setTextColor(Color.parseColor(company.getColoreTesto()));
            } else {
                text.setTextColor(Color.BLACK);
            }
            // The tag carries the Cliente to the click listener and to the automatic selection
            // below, which reads it back with getTag.
            button.setTag(company);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides every marker before showing the one on the tapped tile, so only one
                    // company appears selected.
                    resetCompanySelection();
                    pageActivated((Button)view);
                    clickPage((Cliente)view.getTag());
                }
            });

            // Images are loaded from Costanti.external_path_image plus FotoPath and scaled to the
            // tile width and image height; a null bitmap hides the image view instead of leaving
            // it empty.
            if(company.FotoPath != null && !company.FotoPath.trim().equals("")) {
                Bitmap bitmap = Converti.ShrinkBitmap(Costanti.external_path_image + company.FotoPath, width, image);
                if (bitmap != null) {
                    fotoView.setVisibility(View.VISIBLE);
                    fotoView.setImageBitmap(bitmap);
                } else {
                    fotoView.setVisibility(View.INVISIBLE);
                }
            } else {
                fotoView.setVisibility(View.INVISIBLE);
            }

            // LinearLayout.LayoutParams match the pagesLayout parent; only horizontal margins are
            // set so the tiles sit side by side.
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(margin, 0, margin, 0);
            frameLayout.setLayoutParams(params);
            pagesLayout.addView(frameLayout);
        }
        // With no companies, nothing is selected and the voucher strip keeps whatever showArticles
        // last drew.
        if(companies.size() > 0) {
            resetCompanySelection();
            // Marks the first tile as selected and loads its vouchers, then scrolls the strip back
            // to the start.
            if(pagesLayout.getChildAt(DEFAULT_INDEX) != null) {
                Button firstButton = (Button)((FrameLayout) pagesLayout.getChildAt(DEFAULT_INDEX)).findViewById(R.id.flat_azienda_bp_button);
                pageActivated(firstButton);
                clickPage((Cliente) firstButton.getTag());
                pagesScroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            } else {
                clickPage(null);
            }
            // Runs in both branches, so the first company's vouchers are what remain loaded and
            // companyId ends up as that company's ID.
            clickPage(companies.get(DEFAULT_INDEX));
        }
    }

    //////////////////////////////////////////////////
    // Popola la griglia/lista degli articoli
    //
    // Richiede:
    //
    //     - getResources poter accedere alla dimensione della grafica dai resources
    //     - ticketsLayout il container delle viste
    //
    /////////////////////////////////////////////////
    public final void showArticles(final LinkedList<Articoli> articoli) {
        // The dimensions are final so the click listener created in the loop can capture them.
        final int width = (int) getResources().getDimension(R.dimen.lunch_ticke_tile_width);
        final int height = (int) getResources().getDimension(R.dimen.lunch_ticket_tile_height);
        final int margin = (int) getResources().getDimension(R.dimen.lunch_ticket_tile_margin);
        final int image = (int) getResources().getDimension(R.dimen.lunch_ticket_tile_image_height);
        // Removing the previous tiles first makes each call a full rebuild; an empty list leaves
        // the strip empty, as onCreate relies on.
        ticketsLayout.removeAllViews();
        for(int index=0; index < articoli.size(); index++) {
            final Articoli articolo = articoli.get(index);
            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.flat_buono_pasto, null);
            Button bottone = (Button) frameLayout.findViewById(R.id.flat_azienda_bp_button);
            TextView text = (TextView) frameLayout.findViewById(R.id.flat_bp_description);
            ImageView fotoView = (ImageView) frameLayout.findViewById(R.id.flat_bp_image);
            TextView priceView = (TextView) frameLayout.findViewById(R.id.flat_bp_price);

            text.setText(articolo.Descrizione);

            // The trailing space is appended to the formatted price before PaymentFieldHelper sets
            // the label.
            PaymentFieldHelper.setAmountText(StaticState.Impostazioni, new StringBuilder().append(Converti.ArrotondaEccessoCustomSep(articolo.Prezzo1)).append(" "), priceView);

            // Voucher tiles without a colour default to "#DC143C"; the pressed colour below uses
            // the same half-alpha rule as the company tiles.
            String current = articolo.Colore == null || articolo.Colore.trim().equals("") ? "#DC143C" : articolo.Colore;
            final int color = Color.parseColor(current);
            final int pressedColor = Color.argb(Math.round(0.5f * Color.alpha(color)) , Color.red(color), Color.green(color), Color.blue(color));

            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
            drawable.addState(new int [] {}, new ColorDrawable(color));
            bottone.setBackground(drawable);
            if(articolo.ColoreTesto != null && !articolo.ColoreTesto.trim().equals("")) {
                text.setTextColor(Color.parseColor(articolo.ColoreTesto));
            } else {
                text.setTextColor(Color.BLACK);
            }

            // The Articoli entry is stored as the tag; the click listener reads it back as a
            // BuoniPasto, which is the type clickPage loads into articoli.
            bottone.setTag(articolo);
            bottone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final BuoniPasto buono = (BuoniPasto) view.getTag();
                    // A price of 0 marks an open-value voucher: the user types the amount and a
                    // new entry is built, so the catalogue entry itself is never parked.
                    if (buono.Prezzo1 == 0) {
                        final EditText input = new EditText(BuoniPastoActivity.this);
                        // The field accepts signed decimal numbers; the text is parsed only when
                        // OK is pressed.
                        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        input.setText("");
                        input.setSelection(input.getText().length());

                        new AlertDialog.Builder(BuoniPastoActivity.this)
                                .setTitle(R.string.inserire_importo)
                                .setView(input)
                                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            // A parse failure lands in the catch below and adds
                                            // nothing; the AlertDialog button still closes the
                                            // dialog.
                                            double value = Converti.parseDouble(input.getText().toString());
                                            BuoniPasto ticket = new BuoniPasto();
                                            ticket.Prezzo1 = value;
                                            // Copying azienda_data matters because the list
                                            // adapter reads azienda_data.RagioneSociale for each
                                            // row.
                                            ticket.azienda_data = buono.azienda_data;
                                            ticket.Azienda = buono.Azienda;
                                            // The entered amount and a trailing "*" are appended
                                            // to the catalogue description, so rows for typed
                                            // amounts can be told apart.
                                            ticket.Descrizione = buono.Descrizione + " "
                                                    + Converti.ArrotondaEccessoCustomSep(value) + "*";
                                            ticket.ID_Articoli = buono.ID_Articoli;
                                            StaticState.ScontrinoCorrente.parcheggio_buoni.add(ticket);
                                            ((BuoniPastoTicketAdapter)ticketList.getAdapter()).notifyDataSetChanged();
                                            // Adding a voucher only raises the sum, so the covered
                                            // check is done here and not on removal.
                                            double sum = refreshTotals();
                                            if (sum >= total) {
                                                chiudi(null);
                                                return;
                                            }
                                            // Scrolls the list to the newly added last row.
                                            ticketList.setSelection(StaticState.ScontrinoCorrente.parcheggio_buoni.size() - 1);
                                            ticketList.invalidate();
                                            // Hides the keyboard opened for the amount field once
                                            // the entry is added.
                                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                        } catch (Exception exception) {
                                            return;
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.Annulla, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Do nothing.
                                    }
                                }).show();
                    } else {
                        // Fixed-price vouchers park the catalogue object itself, so tapping a tile
                        // twice adds the same instance twice and each occurrence is counted in
                        // refreshTotals.
                        StaticState.ScontrinoCorrente.parcheggio_buoni.add(buono);
                        ((BuoniPastoTicketAdapter)ticketList.getAdapter()).notifyDataSetChanged();
                        double sum = refreshTotals();
                        // Once the vouchers cover the amount due, chiudi finishes the activity
                        // immediately; the null view is accepted because chiudi does not use it.
                        if (sum >= total) {
                            chiudi(null);
                            return;
                        }
                        ticketList.setSelection(StaticState.ScontrinoCorrente.parcheggio_buoni.size() - 1);
                        ticketList.invalidate();
                    }
                }
            });

            if(articolo.FotoPath != null && !articolo.FotoPath.trim().equals("")) {
                Bitmap bitmap = Converti.ShrinkBitmap(Costanti.external_path_image + articolo.FotoPath, width, image);
                if (bitmap != null) {
                    fotoView.setVisibility(View.VISIBLE);
                    fotoView.setImageBitmap(bitmap);
                } else {
                    fotoView.setVisibility(View.INVISIBLE);
                }
            } else {
                fotoView.setVisibility(View.INVISIBLE);
            }

            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(margin, 0, margin, 0);
            frameLayout.setLayoutParams(params);
            ticketsLayout.addView(frameLayout);
        }
        ticketsScroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
    }

    /**
     * A null company empties the voucher strip without querying the database.
     */
    public void clickPage(Cliente company) {
        if(company == null) {
            articoli.clear();
            showArticles(articoli);
            return;
        }
        DbManager manager = new DbManager();
        // The assignment inside the argument records the selected company in companyId before the
        // query runs.
        List<BuoniPasto> archive = manager.getArchivioBuoniPasto(false, this.companyId = company.ID_Clienti, true);
        manager.close();

        articoli.clear();
        articoli.addAll(archive);
        showArticles(articoli);
    }

    /**
     * Expects each child of pagesLayout to contain the flat_azienda_bp_segnaposto view; the loop
     * touches every tile, including the selected one.
     */
    public final void resetCompanySelection() {
        for(int i = 0; i < pagesLayout.getChildCount(); i++) {
            pagesLayout.getChildAt(i).findViewById(R.id.flat_azienda_bp_segnaposto).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The button's direct parent must be the tile root that contains the marker, since
     * findViewById searches only that subtree; a null button is ignored.
     */
    private void pageActivated(Button bottone) {
        if(bottone != null) {
            View rootView = (View) bottone.getParent();
            rootView.findViewById(R.id.flat_azienda_bp_segnaposto).setVisibility(View.VISIBLE);
        }
    }

    //########################################
    // Called when the activity is first created.
    //########################################
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window background is made transparent and the window fullscreen right after the
        // layout is set.
        setContentView(R.layout.activity_buoni_pasto);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();

        // The amount due comes only from the "totale" extra of the launching intent.
        total = extras.getDouble("totale");

        differenceView = ((TextView) findViewById(R.id.textBpDifferenza));
        ticketsTotalView = ((TextView) findViewById(R.id.textBpTotaleBp));
        toPayView = ((TextView) findViewById(R.id.textBpTotaleDaPagare));
        pagesScroll = (HorizontalScrollView) findViewById(R.id.scrollPagineBuoniPasto);

        // This raw text is replaced by the formatted value when refreshTotals runs below.
        toPayView.setText(Converti.ArrotondaEccessoCustomSep(total));

        ticketList = ((ListView) findViewById(R.id.listviewBuoniPasto));
        pagesLayout = (LinearLayout) findViewById(R.id.linearLayoutPagineBuoniPasto);
        ticketsLayout = (LinearLayout) findViewById(R.id.linearLayoutBuoniPasto);
        ticketsScroll = (HorizontalScrollView) findViewById(R.id.scrollBuoniPasto);
        // Starting with an empty list clears the voucher strip until loadCompanies selects a
        // company.
        articoli = new LinkedList<>();
        showArticles(articoli);

        // The adapter holds the same list instance that the click handlers modify, so
        // notifyDataSetChanged is enough to show their changes.
        ticketList.setAdapter(new BuoniPastoTicketAdapter(BuoniPastoActivity.this, StaticState.ScontrinoCorrente.parcheggio_buoni));

        // Totals are computed before any company is loaded so that vouchers already parked on the
        // receipt are counted on entry.
        refreshTotals();
        loadCompanies();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 comes from openAddBuoniPasto; the companies are reloaded whatever the result
        // code, which also reselects the first company.
        switch (requestCode) {
            case 101:
                loadCompanies();
        }
    }

    

    public void openAddBuoniPasto(View view) {
        Intent newintent = new Intent(getBaseContext(), ArchiviBuoniPastoActivityNew.class);
        newintent.putExtra("fromBuoniPasto", true);
        // Passes the selected company's ID, or 0 if none has been chosen yet.
        newintent.putExtra("aziendaBuoniPasto", this.companyId);
        startActivityForResult(newintent, 101);
    }

    /**
     * Used both as a layout click handler and directly with a null view once the amount due is
     * covered.
     */
    public void chiudi(View view) {
        finish();
    }

    /**
     * Opens a dialog for an ad-hoc voucher with a quantity and a unit price; the two TextWatchers
     * restrict what can be typed in each field.
     */
    public void openAddBuoniPastoFly(View view) {
        CustomDialogs.createDialog2Bt2Input(this,
                getString(R.string.fly_ticket),
                getString(R.string.fly_ticket_desc),
                getString(R.string.OK),
                getString(R.string.Annulla),
                getString(R.string.QuantitaEstesa),
                InputType.TYPE_CLASS_NUMBER,
                getString(R.string.Prezzo_fatt),
                InputType.TYPE_NUMBER_FLAG_DECIMAL,
                new CustomDialogs.OnClickButton2InputPopup() {
                    @Override
                    public void onClickBtInputsPopup(View v, Dialog dialog,
                                                        final EditText input1, final EditText input2) {
                        BuoniPasto buono = new BuoniPasto();
                        // An empty Cliente is attached because the list adapter reads
                        // azienda_data.RagioneSociale for every row.
                        buono.azienda_data = new Cliente();
                        buono.Prezzo1 = Converti.stringToDouble(input2.getText().toString());
                        // When the quantity field is empty, "0" is parsed instead, which the
                        // checks below turn into 1.
                        buono.qtaPagamento = Integer.parseInt(input1.getText().toString() == null || InputChecks.textEquals(input1, "")? "0" : input1.getText().toString());

                        // A zero price shows an error and returns without dismissing, so the
                        // dialog stays open for correction.
                        if(buono.Prezzo1 == 0) {
                            Custom_Toast.makeText(BuoniPastoActivity.this, BuoniPastoActivity.this.getString(R.string.fly_ticket_erro_price), 6000).show();
                            return;
                        } else if (buono.qtaPagamento == 0) {
                            buono.qtaPagamento = 1;
                        } else if (buono.qtaPagamento > 99) {
                            Custom_Toast.makeText(BuoniPastoActivity.this, BuoniPastoActivity.this.getString(R.string.fly_ticket_erro_qty), 6000).show();
                            return;
                        }
                        // For quantity 3 and price 5.29 the description starts with "3 x ", then
                        // the voucher title, the formatted price and "*"; refreshTotals counts 3 ×
                        // 5.29 = 15.87.
                        buono.Descrizione = new StringBuilder()
                                .append(buono.qtaPagamento)
                                .append(" x ")
                                .append(getString(R.string.title_des_buonipasto))
                                .append(Converti.ArrotondaEccessoCustomSep(buono.Prezzo1))
                                .append("*").toString();
                        StaticState.ScontrinoCorrente.parcheggio_buoni.add(buono);
                        ((BuoniPastoTicketAdapter)ticketList.getAdapter()).notifyDataSetChanged();
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard before the dialog is dismissed, using the token of
                        // the clicked view.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        
                        dialog.dismiss();
                        // Totals are refreshed after the dismiss, so closing the activity on a
                        // covered payment does not leave the dialog on screen.
                        double sum = refreshTotals();
                        if (sum >= total) {
                            chiudi(null);
                        }
                    }
                }, new CustomDialogs.OnClickButton2InputPopup() {
                    @Override
                    public void onClickBtInputsPopup(View v, Dialog dialog,
                                                     EditText input1, EditText input2) {
                        //Chiudo la tastiera
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                },
                new TextWatcher() {
                    // Allows zero to two digits, so the quantity field can be empty or hold values
                    // from 0 to 99.
                    Pattern patternInt = Pattern.compile("^([0-9]{0,2})?$");
                    String mPrevious = "";
                    boolean mRestoring;


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Skips saving while the watcher is rewriting the text itself, so
                        // mPrevious keeps the last valid value.
                        if (mRestoring) return;
                        mPrevious = new String(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mRestoring) return;
                        // Any edit that breaks the pattern is undone by restoring the text saved
                        // in beforeTextChanged.
                        if (!patternInt.matcher(s.toString()).matches()) {
                            // The flag is set because clear and append fire the watcher callbacks
                            // again; without it they would overwrite mPrevious and re-run this
                            // check.
                            mRestoring = true;
                            s.clear();
                            s.append(mPrevious);
                            mRestoring = false;
                        }
                    }},
                null,
                new TextWatcher() {
                    // Allows an integer part from 1 to 999 without a leading zero and up to two
                    // decimals after a dot: "12.5" and ".5" pass, while "0.5" and "1000" are
                    // rejected.
                    Pattern patternDouble = Pattern.compile("^([1-9][0-9]{0,2})?(\\.[0-9]{0,2})?$");
                    String mPrevious = "";
                    boolean mRestoring;


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if (mRestoring) return;
                        mPrevious = new String(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mRestoring) return;
                        // Uses the same restore logic as the quantity watcher, rejecting an edit
                        // by putting back the previous valid text.
                        if (!patternDouble.matcher(s.toString()).matches()) {
                            mRestoring = true;
                            s.clear();
                            s.append(mPrevious);
                            mRestoring = false;
                        }
                    }
                });
    }

    
    //########################################
    public final class BuoniPastoTicketAdapter extends BaseAdapter {
        /**
         * The adapter is an inner class, so the row buttons can reach the activity's ticketList
         * and refreshTotals.
         */
        public LayoutInflater inflater;
        public List<BuoniPasto> tickets;

        /**
         * Keeps the list reference rather than a copy, so entries added or removed elsewhere show
         * up after notifyDataSetChanged.
         */
        public BuoniPastoTicketAdapter(Context context, List<BuoniPasto> buoni) {
            inflater = LayoutInflater.from(context);
            tickets = buoni;
        }

        public int getCount() {
            return tickets.size();
        }

        public Object getItem(int i) {
            return tickets.get(i);
        }

        public long getItemId(int i) {
            // Uses the voucher's own ID as the row ID.
            return tickets.get(i).getID();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so every field and the button tag are set
            // again below for the current position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_buono_pasto, null);
            }

            BuoniPasto buono = tickets.get(position);
            // The row text is the description followed by a space and the company name; ad-hoc
            // vouchers carry an empty Cliente here.
            StringAppender.appendAndSetText(new StringBuilder().append(buono.Descrizione).append(" "), buono.azienda_data.RagioneSociale, ((TextView) convertView.findViewById(R.id.bp_desc)));
            String importo = Converti.ArrotondaEccessoCustomSep(buono.Prezzo1);
            ((TextView) convertView.findViewById(R.id.bp_valore)).
                    setText(StringBuilderFactory.create(importo).append((Object) StaticState.Impostazioni.getSimboloValuta()).toString());
            // The minus button removes this row's voucher from the shared list.
            ImageButton button = (ImageButton) convertView.findViewById(R.id.bp_btnMeno);

            button.setTag(buono);
            button.setFocusableInTouchMode(false);
            // The button is made non-focusable so that the ListView row itself can still receive
            // item clicks and selection.
            button.setFocusable(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // List.remove(Object) removes only the first matching entry, so a voucher
                    // tapped in twice needs two removals.
                    StaticState.ScontrinoCorrente.parcheggio_buoni.remove(view.getTag());
                    ((BuoniPastoTicketAdapter)ticketList.getAdapter()).notifyDataSetChanged();
                    // Removal only lowers the sum, so the totals are refreshed but the screen is
                    // never closed from here.
                    refreshTotals();
                }
            });
            convertView.setBackgroundColor(Color.TRANSPARENT);
            return convertView;
        }
    }
}

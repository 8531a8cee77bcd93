package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.custom.android.terminal.TerminalTableSpooler;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.StatoTavolo;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.delivera.DeliveraOrderItemAdapter;
import com.custom.posa.delivera.DeliveraOrderItemRI;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.delivera.DeliveraTimeSlotsAdapter;
import com.custom.posa.delivera.PrintManagerDeliveraService;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.BuilderAppender;
import unnamed.ClearAsportoFieldsListener;
import unnamed.ClienteItemClickListener;
import unnamed.FormatHelper;
import unnamed.PrinterMessageUtils;

/**
 * Tables screen. Besides the table grid it holds a Delivera view that groups orders by time slot.
 * Tapping a slot either creates a takeaway order from the current receipt or opens an existing
 * order for editing.
 */
public class TavoliActivity extends CudroidActivity {

    public static boolean SpostaTavolo;
    public boolean alTermine;
    public RecyclerView deliveraTablesList;
    public GridView gridView1;
    public TavoliActivity parentActivity;
    public View anchorView;
    public clLogger logger;
    public Calendar calendar = null;
    /**
     * 145 dp converted with the system density, so at density 2.0 this is 290 px.
     */
    public int tableWidthPx = Math.round(145f * Resources.getSystem().getDisplayMetrics().density);
    public int defaultSlotMinutes = 15;
    public boolean skipOperatorCheck = false;
    public int slotDuration = 15;
    public DeliveraTimeSlotsAdapter deliveraSlotsAdapter = null;
    public Calendar deliveraDate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tavoli_new);
        parentActivity = this;
        populateSaleSlider();
        // If the logger cannot be built, the failure is swallowed and logger stays null.
        try {
            logger = new clLogger();

        } catch (Exception e) {
        }
        // The column count comes from a resource integer, so it follows the resource qualifiers in
        // effect.
        int val = getResources().getInteger(R.integer.index_list_value);
        gridView1 = (GridView) findViewById(R.id.gridView1);

        gridView1.setNumColumns(val);
        refreshTables(false);
        // The print-reservations button stays hidden unless calendar has been set by this point.
        if (calendar == null) {

            findViewById(R.id.tavoli_btn_prenotazioni_stampa).setVisibility(View.GONE);
        }

        // se le prenotazioni sono disabilitate dalle impostazioni nasconde il bottone dal layout
        if ((!StaticState.Impostazioni.AbilitaPrenotazioni)) {

            Button buttonPrenota = (Button) findViewById(R.id.tavoli_btn_prenotazioni);
            buttonPrenota.setVisibility(View.GONE);
        }

        cambiaSalaBySala(StaticState.sala);

        findViewById(R.id.textBtLegenda).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(TavoliActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                final View convertView = inflater.inflate(R.layout.dialog_legenda_tavolo, null);

                alertDialog.setView(convertView);

                // Only the first five table states get a legend button. Once count reaches 5 no
                // button is found, count stops growing, and the remaining states are skipped.
                int count = 0;
                for (StatoTavolo statoTavolo : StaticState.ListaStatoTavoli) {
                    Button btnLegenda = null;

                    if (count == 0) {
                        btnLegenda = (Button) convertView.findViewById(R.id.btnLegenda1);
                    } else if (count == 1) {
                        btnLegenda = (Button) convertView.findViewById(R.id.btnLegenda2);
                    } else if (count == 2) {
                        btnLegenda = (Button) convertView.findViewById(R.id.btnLegenda3);
                    } else if (count == 3) {
                        btnLegenda = (Button) convertView.findViewById(R.id.btnLegenda4);
                    } else if (count == 4) {
                        btnLegenda = (Button) convertView.findViewById(R.id.btnLegenda5);
                    }
                    if (btnLegenda != null) {
                        btnLegenda.setVisibility(View.VISIBLE);
                        btnLegenda.setText(getApplicationContext().getResources().getString(R.string.stato_tavoli_des) + " " + statoTavolo.getID_StatoTavoli());
                        btnLegenda.setBackgroundResource(R.drawable.tags_rounded_legend);
                        // The cast requires tags_rounded_legend to inflate as a GradientDrawable.
                        // A null or blank state color falls back to a fixed red, and a malformed
                        // color string makes parseColor throw.
                        GradientDrawable drawable = (GradientDrawable) btnLegenda.getBackground();
                        drawable.setColor(
                                Color.parseColor(
                                        (statoTavolo.getColore() == null || statoTavolo.getColore().trim().equals("")) ? "#DC143C"
                                                : statoTavolo.getColore()));
                        count += 1;
                        btnLegenda.setTag(statoTavolo);
                        btnLegenda.setClickable(false);
                    }

                }

                alertDialog.show();
            }
        });

        if (SecureKeyClass.isEnabledFeatures(100)) {
            findViewById(R.id.textBtForceNoOrder).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.textBtForceNoOrder)).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // skipOperatorCheck flips on each press, and the button's text and colors show
                    // the current state.
                    if (!skipOperatorCheck) {
                        skipOperatorCheck = true;
                        ((Button) findViewById(R.id.textBtForceNoOrder)).setText(getString(R.string.Force_Print));
                        ((Button) findViewById(R.id.textBtForceNoOrder)).setTextColor(getResources().getColor(R.color.white));
                        ((Button) findViewById(R.id.textBtForceNoOrder)).setBackground(getResources().getDrawable(R.drawable.action_button_red));
                    } else {
                        skipOperatorCheck = false;
                        ((Button) findViewById(R.id.textBtForceNoOrder)).setText(getString(R.string.Force_No_Print));
                        ((Button) findViewById(R.id.textBtForceNoOrder)).setTextColor(getResources().getColor(R.color.customBlue));
                        ((Button) findViewById(R.id.textBtForceNoOrder)).setBackground(getResources().getDrawable(R.drawable.action_button_white));
                    }
                }
            });
        } else {
            findViewById(R.id.textBtForceNoOrder).setVisibility(View.GONE);
        }

        ((Button) findViewById(R.id.buttonDeliveraTables)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // populateSaleSlider runs before anchorView is read below.
                populateSaleSlider();
                // This toggles between the Delivera slot view and the main table grid, and the
                // button colors are swapped to match.
                if (findViewById(R.id.tablesDeliveraView).getVisibility() == View.GONE) {

                    ((Button) anchorView.findViewById(R.id.textSaleSlider_textbt)).setTextColor(getResources().getColor(R.color.kp_33grey));

                    showDeliveraTables(-1, null);
                    ((Button) findViewById(R.id.buttonDeliveraTables)).setTextColor(getResources().getColor(R.color.white));
                } else {
                    ((Button) findViewById(R.id.buttonDeliveraTables)).setTextColor(getResources().getColor(R.color.kp_33grey));
                    ((Button) anchorView.findViewById(R.id.textSaleSlider_textbt)).setTextColor(getResources().getColor(R.color.kp_white));

                    findViewById(R.id.tablesDeliveraView).setVisibility(View.GONE);

                    ((LinearLayout) findViewById(R.id.tablesMainView)).setVisibility(View.VISIBLE);
                    findViewById(R.id.saleSlider_placeholderDelivera).setVisibility(View.GONE);
                }
            }
        });

        // This list is empty here, so the adapter starts with no orders in any slot until
        // showDeliveraTables refreshes it.
        LinkedList<Tavolo> listaOrdini = new LinkedList<>();
        // A TimeSlotDelivera value of 0 keeps the default of 15 minutes.
        if (StaticState.Impostazioni.TimeSlotDelivera != 0)
            slotDuration = StaticState.Impostazioni.TimeSlotDelivera;

        View.OnClickListener slotclick = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(TavoliActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                int layout_select = R.layout.keepup_spinner_item_mobile;
                // The mobile spinner row is used on A5 displays and the standard one elsewhere.
                if (!StaticState.isA5Display())
                    layout_select = R.layout.keepup_spinner_item;

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // imposto la grafica personalizzata per il dialog di apertura
                dialog.setContentView(R.layout.asporto_dialog_new);

                // Schermo intero
                dialog.getWindow().setFlags(1024, 1024);
                dialog.findViewById(R.id.main_layout).getBackground().setLevel(5000);

                // Adatta l'altezza agli schermi piccoli
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                // On screens shorter than the full-screen dialog height, the dialog is fitted to
                // the screen minus 50 px. For example, 720 px becomes 670.
                if (size.y < getResources().getDimension(R.dimen.kp_fullscreen_dialog_h)) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.main_layout).getLayoutParams();
                    params.height = size.y - 50;
                    dialog.findViewById(R.id.main_layout).setLayoutParams(params);
                }

                // A current receipt with at least one row means "new order for this slot". An
                // empty receipt means the tap opens the order already stored for the slot.
                if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe != null && StaticState.ScontrinoCorrente.Righe.size() > 0) {
                        // The slot time is read from the first child of the clicked view's parent,
                        // so the slot row must keep its time TextView at index 0. The text must
                        // have the "HH:mm" form, for example "12:30", because it is parsed that
                        // way at save time.
                        final String hour = (String) ((TextView) ((LinearLayout) view.getParent()).getChildAt(0)).getText();
                        dialog.findViewById(R.id.buttonsAsportoOpened).setVisibility(View.GONE);
                        dialog.findViewById(R.id.expandAllDataAsporto).setVisibility(View.GONE);
                        dialog.findViewById(R.id.allDataPaymentAsporto).setVisibility(View.GONE);
                        dialog.findViewById(R.id.orderList).setVisibility(View.GONE);
                        dialog.findViewById(R.id.allDataAsporto).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.buttonsNewAsporto).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.textGeneralNewOrd).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.newOrderPaymentType).setVisibility(View.VISIBLE);

                        // ID progressivo del nuovo ordine
                        DbManager db = new DbManager();

                        // The new order number is computed when the dialog opens, not at save. It
                        // becomes both the lookapp id and the prefix of the table description.
                        int lastId = db.getLastTavolo()+1;
                        db.close();

                        // One-element arrays let the anonymous listeners write the chosen client
                        // back into these effectively final locals.
                        final boolean[] mItemValueNameSelected = {false};
                        final Cliente[] mItemValueNameSelez = {null};
                        // allDataAsporto was made VISIBLE just above, so the client list is loaded
                        // every time this branch runs.
                        if (dialog.findViewById(R.id.allDataAsporto).getVisibility() == View.VISIBLE) {
                            db = new DbManager();
                            final List<Cliente> listaClienti = db.getArchivioClienti(false, null);
                            db.close();

                            // si rilegge la lista e se con ragione sociale vuota lo toglie dalla lista
                            for (int i = 0; i < listaClienti.size(); i++) {
                                Cliente gg = listaClienti.get(i);
                                mItemValueNameSelez[0] = gg;
                                if (gg != null && (gg.RagioneSociale == null || gg.RagioneSociale.isEmpty())) {
                                    listaClienti.remove(i);
                                    i -= 1;
                                }
                            }
                            // PULSANTE X CANCELLA I CAMPI

                            dialog.findViewById(R.id.ib_clear_search).setOnClickListener(new ClearAsportoFieldsListener(dialog));

                            final AutoCompleteTextView mClientiTextView = (AutoCompleteTextView) dialog.findViewById(R.id.nominativoAsporto);
                            mClientiTextView.addTextChangedListener(new SearchClearTextWatcher(dialog));
                            // Suggestions appear from the first typed character.
                            mClientiTextView.setThreshold(1);

                            // The cast requires getArchivioClienti to return an ArrayList.
                            mClientiTextView.setAdapter(new ClientiSearchAdapter(layout_select, (ArrayList<Cliente>) listaClienti));
                            mClientiTextView.setOnItemClickListener(new ClienteItemClickListener(dialog, listaClienti, mItemValueNameSelected, mItemValueNameSelez));
                        }

                        ((Button) dialog.findViewById(R.id.buttonPaymentTypeCash)).setActivated(true);
                        ((Button) dialog.findViewById(R.id.buttonPaymentTypeCash)).setOnClickListener(new PaymentCashClickListener(dialog));
                        ((Button) dialog.findViewById(R.id.buttonPaymentTypeCreditCard)).setOnClickListener(new PaymentCardClickListener(dialog));

                        ((TextView) dialog.findViewById(R.id.orderTitle)).setText(getString(R.string.ordine) + " " + hour);

                        ((Button) dialog.findViewById(R.id.button_popup_ritiro)).setActivated(true);
                        ((LinearLayout) dialog.findViewById(R.id.layoutViaAsporto)).setAlpha(0.2f);
                        ((LinearLayout) dialog.findViewById(R.id.layoutNumCivicoAsporto)).setAlpha(0.2f);
                        ((EditText) dialog.findViewById(R.id.viaAsporto)).setEnabled(false);
                        ((EditText) dialog.findViewById(R.id.numCivicoAsporto)).setEnabled(false);

                        ((Button) dialog.findViewById(R.id.button_popup_ritiro)).setOnClickListener(new PickupModeClickListener(dialog));

                        ((Button) dialog.findViewById(R.id.button_popup_consegna)).setOnClickListener(new DeliveryModeClickListener(dialog));

                        ((Button) dialog.findViewById(R.id.button_popup_save_asporto)).setVisibility(View.VISIBLE);
                        ((Button) dialog.findViewById(R.id.button_popup_save_asporto)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DeliveraOrderRI newOrder = new DeliveraOrderRI();
                                newOrder.setStatus(DeliveraOrderRI.StatusType.CONFERMATO.getValue());
                                newOrder.setMobile_user_first_name(String.valueOf(((EditText) dialog.findViewById(R.id.nominativoAsporto)).getText()));
                                newOrder.setMobile_user_phone_number(String.valueOf(((EditText) dialog.findViewById(R.id.telephoneAsporto)).getText()));
                                // Shipping code 0 means pickup and 2 means home delivery. The
                                // Delivera filter buttons below use the same codes.
                                newOrder.setShipping_method((((Button) dialog.findViewById(R.id.button_popup_ritiro)).isActivated()) ? 0 : 2);
                                // The address is stored only when a street is given. The house
                                // number is appended after a comma separator, and the edit branch
                                // later splits the address at the last comma.
                                String shipping_address = "";
                                if (((Button) dialog.findViewById(R.id.button_popup_consegna)).isActivated()) {
                                    if (((EditText) dialog.findViewById(R.id.viaAsporto)).getText() != null && !(((EditText) dialog.findViewById(R.id.viaAsporto)).getText().toString()).isEmpty())
                                        shipping_address = ((EditText) dialog.findViewById(R.id.viaAsporto)).getText().toString();
                                    if (!shipping_address.isEmpty()) {
                                        if (((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText() != null && !(((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText().toString()).isEmpty())
                                            shipping_address = BuilderAppender.startWith(shipping_address, ", ").append(((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText().toString()).toString();
                                        newOrder.setShipping_address(shipping_address);
                                    }
                                }
                                // Payment code 0 means cash; any other payment button state gives
                                // 1.
                                newOrder.setPayment_method(
                                        !((Button) dialog.findViewById(R.id.buttonPaymentTypeCash)).isActivated()
                                                ? 1 : 0);
                                newOrder.setNotes(String.valueOf(((EditText) dialog.findViewById(R.id.noteAsporto)).getText()));
                                newOrder.setIs_payed(false);

                                double totOrdine = 0;
                                // array per la lista oggetti (righe del'ordine)
                                ArrayList<DeliveraOrderItemRI> lista = new ArrayList<>();
                                // se ho la spedizione abilitata aggiungo il prezzo allo scontrino corrente
                                if (((Button) dialog.findViewById(R.id.button_popup_consegna)).isActivated() && StaticState.Impostazioni.AbilitaSpedizione && StaticState.Impostazioni.PrezzoSpedizione != null && !StaticState.Impostazioni.PrezzoSpedizione.isEmpty()) {
                                    // The surcharge is applied before the rows are copied, so
                                    // whatever it adds to the receipt is part of the items and the
                                    // total. It also runs before the field checks further down.
                                    StaticState.ScontrinoCorrente.AddMaggiorazioneFissa(StaticState.Impostazioni.PrezzoSpedizione, true);
                                }
                                // ciclo ogni riga in scontrinoCorrente
                                for (RigaScontrino rig : StaticState.ScontrinoCorrente.Righe) {
                                    // creo un nuovo oggetto (una riga del nuovo ordine)
                                    DeliveraOrderItemRI tmp = new DeliveraOrderItemRI();
                                    // setto il nome dell'oggetto e la quantità
                                    tmp.setItem_name(rig.Descrizione);
                                    // Quantities go through the same cents scaling as prices and
                                    // are divided back by 100. Qty 3.00 gives 300 / 100 = 3, and
                                    // any fraction is lost if this division is done on integers.
                                    tmp.setQty(Converti.doubleToAbsoluteInteger(rig.Qta, 2) / 100);
                                    // come prezzo unitario setto il rig.getPrezzo in centesimi
                                    tmp.setUnit_price(Converti.doubleToAbsoluteInteger(rig.getPrezzo(), 2));
                                    // alla total_price aggiungo l'oggetto appena creato (prezzo per quantità)
                                    newOrder.setTotal_price(newOrder.getTotal_price() + ((tmp.getQty() * tmp.getUnit_price())));
                                    // aggiungo alla lista l'oggetto appena creato
                                    lista.add(tmp);
                                    totOrdine += rig.getTot();
                                }
                                // setto nell'ordine l'array appena creato
                                newOrder.setOrder_items(lista);
                                // creo un nuovo tavolo
                                Tavolo tavoloTmp = new Tavolo();

                                // se ho scelto un cliente lo associo
                                if (mItemValueNameSelected[0]) {
                                    // mItemValueNameSelez is also overwritten by the filtering
                                    // loop, so it is applied only once the selection flag has been
                                    // set.
                                    tavoloTmp.setCliente(mItemValueNameSelez[0]);
                                    StaticState.ScontrinoCorrente.setCliente(mItemValueNameSelez[0]);
                                }
                                // id dell'ordine da lookapp
                                newOrder.setLookapp_id(lastId);
                                // Importo is the sum of the receipt row totals in currency units,
                                // while the order's total_price is in cents.
                                tavoloTmp.setImporto(totOrdine);

                                // creo la data di inserimento
                                Date data = deliveraDate.getTime();

                                // set della data come string
                                DateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                                // The timestamp comes from deliveraDate, which starts null and
                                // must be set before save is pressed. The 'Z' is a quoted literal
                                // and the formatter uses the default time zone, so a local 12:30
                                // is written as "...T12:30:00.000Z" with no conversion.
                                newOrder.setCreated_at(formato.format(data));

                                tavoloTmp.setDelivera(true);

                                String dateString = new SimpleDateFormat("yyyy-MM-dd").format(data);

                                Date time = new Date();
                                // in tavolo setto l'ora di apertura tavolo
                                tavoloTmp.setOraAperturaTavolo(data);

                                Date s = null;
                                try {
                                    // The selected day and the slot hour are parsed together, for
                                    // example "yyyy-MM-dd" plus " 12:30". Text that does not match
                                    // makes the ParseException surface as a RuntimeException and
                                    // ends the save.
                                    s = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateString + " " + hour);
                                } catch (ParseException e) {
                                    throw new RuntimeException(e);
                                }

                                // Start and end are the same instant, so a new order occupies a
                                // single slot time. The edit branch compares the two values to
                                // tell them apart.
                                tavoloTmp.setDeliveraFrom(s);
                                tavoloTmp.setDeliveraTo(s);

                                // in ordine setto l'ora di inizio
                                newOrder.setOrder_time_range_start_datetime(formato.format(s));
                                // in ordine setto l'ora di fine
                                newOrder.setOrder_time_range_end_datetime(formato.format(s));
                                // creo un json con all'interno l'oggetto appena creato
                                String stringa = new Gson().toJson(newOrder);
                                // setto nel tavolo il json
                                tavoloTmp.setJsonExtraData(stringa);
                                tavoloTmp.setDeliveraOrder(newOrder);
                                tavoloTmp.setDeliveraShippingType(newOrder.getShipping_method());
                                // il titolo è: id tavolo + nome cliente
                                tavoloTmp.setDescrizione(lastId + " " + newOrder.getMobile_user_first_name());
                                // Checks run in this order: name, then both street and house
                                // number for home delivery, then phone. Only the first failing
                                // check shows a toast, and nothing is stored until all of them
                                // pass.
                                if (newOrder.getMobile_user_first_name().isEmpty())
                                    Custom_Toast.makeText(getApplicationContext(), R.string.nome_di_chi_prenota, 2000).show();
                                else if (
                                        (((Button) dialog.findViewById(R.id.button_popup_consegna)).isActivated())
                                                && (shipping_address.isEmpty() || ((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText().toString().isEmpty()))
                                    Custom_Toast.makeText(getApplicationContext(), R.string.add_address_asporto, 2000).show();
                                else if (newOrder.getMobile_user_phone_number().isEmpty()) {
                                    // il telefono è obbligatorio

                                    Custom_Toast.makeText(getApplicationContext(), R.string.add_telephone_asporto, 2000).show();
                                } else {
                                    // salvo il tavolo sul db

                                    DbManager db = new DbManager();
                                    // New orders are always stored with sala 1. Edits keep the
                                    // table's own sala.
                                    db.archiviUpdateInsertTavolo(tavoloTmp, 1);
                                    db.close();

                                    // The flag is set before the table is passed to
                                    // PopOverAssegnaTavolo_onDismiss, so that call receives it
                                    // already marked.
                                    tavoloTmp.setComodoConferma(true);
                                    PopOverAssegnaTavolo_onDismiss(tavoloTmp);

                                    // se è aperta la tastiera, la chiudo
                                    if (dialog.getCurrentFocus() != null) {
                                        // This must run before dismiss, while the dialog still has
                                        // a focused view whose window token can be used.
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                                    }

                                    dialog.dismiss();

                                    exitWithResult(true);
                                }
                            }
                        });

                        // Setting these texts fires the text watcher already attached to the name
                        // field.
                        if (StaticState.ScontrinoCorrente.getCliente() != null) {
                            ((TextView) dialog.findViewById(R.id.nominativoAsporto)).setText(StaticState.ScontrinoCorrente.getCliente().RagioneSociale);
                            ((TextView) dialog.findViewById(R.id.telephoneAsporto)).setText(StaticState.ScontrinoCorrente.getCliente().TelFisso);
                            ((TextView) dialog.findViewById(R.id.viaAsporto)).setText(StaticState.ScontrinoCorrente.getCliente().Indirizzo);
                            ((TextView) dialog.findViewById(R.id.numCivicoAsporto)).setText(StaticState.ScontrinoCorrente.getCliente().NumCivico);
                        }
                    } else {
                        dialog.findViewById(R.id.expandAllDataAsporto).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.allDataPaymentAsporto).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.orderList).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.allDataAsporto).setVisibility(View.GONE);
                        dialog.findViewById(R.id.nominativoAsporto).setFocusable(false);
                        dialog.findViewById(R.id.textGeneralNewOrd).setVisibility(View.GONE);
                        dialog.findViewById(R.id.newOrderPaymentType).setVisibility(View.GONE);
                        dialog.findViewById(R.id.buttonsAsportoOpened).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.buttonsNewAsporto).setVisibility(View.GONE);

                        // ordine già esistente: carico lo scontrino aperto del tavolo
                        final Tavolo tavoloClick = (Tavolo) view.getTag();
                        // In this branch the clicked view's tag must be a Tavolo. Its open receipt
                        // must load, because its rows and the reprint both use it.
                        DbManager db = new DbManager();
                        final Scontrino scontrino = db.CaricaScontrinoAperto(tavoloClick.getID_Tavoli());

                        db.close();
                        // SpostaTavolo is static, so this reset affects every instance.
                        SpostaTavolo = false;
                        // creo un deliveraTmp che contenga tutte le info prese dal json salvato in tavoloClick
                        DeliveraOrderRI deliveraTmp = new Gson().fromJson(tavoloClick.getJsonExtraData(), DeliveraOrderRI.class);

                        // The first 19 characters keep "yyyy-MM-ddTHH:mm:ss" and drop the
                        // milliseconds and the 'Z' written at save. A stored value shorter than 19
                        // characters throws here.
                        Date todaytmpStart = TerminalTableSpooler.getDeliveraToDate(deliveraTmp.getOrder_time_range_start_datetime().substring(0, 19));
                        Date todaytmpEnd = TerminalTableSpooler.getDeliveraToDate(deliveraTmp.getOrder_time_range_end_datetime().substring(0, 19));
                        String orario, minuti, giorno, mese;

                        if (todaytmpStart != null) {
                            // calendar con la data di inizio
                            Calendar tmpStart = Calendar.getInstance();
                            tmpStart.setTime(todaytmpStart);
                            // calendar con la data di fine
                            Calendar tmpEnd = Calendar.getInstance();
                            tmpEnd.setTime(todaytmpEnd);
                            // se inizio e fine non coincidono
                            if (todaytmpStart.compareTo(todaytmpEnd) != 0) {
                                // ore e minuti di fine in formato 01:22
                                orario = String.format("%02d", tmpEnd.get(Calendar.HOUR_OF_DAY));
                                minuti = String.format("%02d", (tmpEnd.get(Calendar.MINUTE)));

                            }

                            // ore e minuti di inizio in formato 01:22
                            orario = String.format("%02d", tmpStart.get(Calendar.HOUR_OF_DAY));
                            minuti = String.format("%02d", (tmpStart.get(Calendar.MINUTE)));
                            // giorno in formato 01
                            giorno = String.format("%02d", (tmpStart.get(Calendar.DATE)));
                            // mese in formato 01
                            mese = String.format("%02d", (tmpStart.get(Calendar.MONTH) + 1));

                        }

                        // descrizione del tipo di spedizione
                        String hourString = "";

                        // An unknown shipping code leaves the type label empty.
                        if (deliveraTmp.getShipping_method() == DeliveraOrderRI.ShippingType.RITIRO.getValue())
                            hourString = getResources().getString(R.string.delivera_shipping_asp);
                        else if (deliveraTmp.getShipping_method() == DeliveraOrderRI.ShippingType.DOMICILIO.getValue())
                            hourString = getResources().getString(R.string.delivera_shipping_deliveryshort);
                        else if (deliveraTmp.getShipping_method() == DeliveraOrderRI.ShippingType.SERVITO.getValue())
                            hourString = getResources().getString(R.string.delivera_shipping_served);

                        ((TextView) dialog.findViewById(R.id.textOpenTable_type)).setText(hourString);
                        ((TextView) dialog.findViewById(R.id.orderTitle)).setText(getString(R.string.ordine) + " " + deliveraTmp.getLookapp_id());

                        ((EditText) dialog.findViewById(R.id.nominativoAsporto)).setText(deliveraTmp.getMobile_user_first_name());

                        // A card payment shows as paid and any other method as not paid. is_payed
                        // overrides both, shows "completed", hides the action buttons and locks
                        // the fields.
                        if (deliveraTmp.getPayment_method() == DeliveraOrderRI.PaymentType.CREDITCARD.getValue())
                            ((TextView) dialog.findViewById(R.id.statoPagamentoAsporto)).setText(getString(R.string.delivera_payed));
                        else
                            ((TextView) dialog.findViewById(R.id.statoPagamentoAsporto)).setText(getString(R.string.delivera_not_payed));
                        if (deliveraTmp.isIs_payed()) {
                            ((TextView) dialog.findViewById(R.id.statoPagamentoAsporto)).setText(getString(R.string.completato));
                            dialog.findViewById(R.id.buttonsAsportoOpened).setVisibility(View.GONE);
                            ((EditText) dialog.findViewById(R.id.nominativoAsporto)).setEnabled(false);
                            ((EditText) dialog.findViewById(R.id.telephoneAsporto)).setEnabled(false);
                            ((EditText) dialog.findViewById(R.id.viaAsporto)).setEnabled(false);
                            ((EditText) dialog.findViewById(R.id.numCivicoAsporto)).setEnabled(false);
                            ((EditText) dialog.findViewById(R.id.noteAsporto)).setEnabled(false);
                        }
                        ((EditText) dialog.findViewById(R.id.telephoneAsporto)).setText(deliveraTmp.getMobile_user_phone_number());
                        // The address is split at the last comma. "Via Roma, 12" gives street "Via
                        // Roma" and house number " 12" with its leading space kept. Without a
                        // comma, everything goes into the street.
                        if (deliveraTmp.getShipping_address() != null && !deliveraTmp.getShipping_address().isEmpty()) {
                            if (deliveraTmp.getShipping_address().contains(",")) {

                                ((EditText) dialog.findViewById(R.id.viaAsporto)).setText(deliveraTmp.getShipping_address().substring(0, deliveraTmp.getShipping_address().lastIndexOf(",")));
                                ((EditText) dialog.findViewById(R.id.numCivicoAsporto)).setText(deliveraTmp.getShipping_address().substring(deliveraTmp.getShipping_address().lastIndexOf(",") + 1, deliveraTmp.getShipping_address().length()));
                            } else {

                                ((EditText) dialog.findViewById(R.id.viaAsporto)).setText(deliveraTmp.getShipping_address());
                            }
                        }
                        ((EditText) dialog.findViewById(R.id.noteAsporto)).setText(deliveraTmp.getNotes());
                        // When the table's receipt has rows, the items stored in the JSON are
                        // replaced by those rows, separators are skipped and the total is
                        // recomputed in cents. With no rows, the stored items are kept.
                        if (scontrino.Righe != null && scontrino.Righe.size() > 0) {

                            deliveraTmp.getOrder_items().clear();
                            deliveraTmp.setTotal_price(0);
                            for (RigaScontrino rig : scontrino.Righe) {

                                DeliveraOrderItemRI tmp = new DeliveraOrderItemRI();
                                if (!rig.IsSeparatore()) {
                                    tmp.setItem_name(rig.Descrizione);
                                    tmp.setQty(Converti.doubleToAbsoluteInteger(rig.Qta, 2) / 100);
                                    tmp.setUnit_price(Converti.doubleToAbsoluteInteger(rig.getPrezzo(), 2));
                                    deliveraTmp.setTotal_price(deliveraTmp.getTotal_price() + ((tmp.getQty() * tmp.getUnit_price())));
                                    deliveraTmp.getOrder_items().add(tmp);
                                }
                            }
                        }
                        TextView textViewTot = (TextView) dialog.findViewById(R.id.textOpenTable_totalPrice);
                        StringBuilder totBuilder = new StringBuilder();
                        // The total goes from cents to currency with two decimals, so 1250 shows
                        // as "12.50" followed by the currency symbol.
                        FormatHelper.appendFormat("%.2f", new Object[]{Converti.integerToRelativeDouble((int) deliveraTmp.getTotal_price(), 2)}, totBuilder, " ");
                        textViewTot.setText(totBuilder.append(StaticState.Impostazioni.SimboloValuta).toString());

                        DeliveraOrderItemAdapter orderItemLIst = new DeliveraOrderItemAdapter(TavoliActivity.this, deliveraTmp.getOrder_items());
                        // imposto lo scontrino
                        orderItemLIst.setScontrino(scontrino);
                        ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).setAdapter(orderItemLIst);
                        // calcolo l'altezza della lista
                        int totalHeight = 0;
                        // Each row is measured with unspecified size so that the list can be set
                        // to its full height and does not scroll inside the dialog.
                        for (int i = 0; i < ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).getAdapter().getCount(); i++) {

                            View listItem = ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).getAdapter().getView(i, null, (ListView) findViewById(R.id.listViewOrderDelivera));

                            listItem.measure(0, 0);
                            totalHeight += listItem.getMeasuredHeight();

                        }
                        ViewGroup.LayoutParams params = ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).getLayoutParams();
                        int dividerHeight = ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).getDividerHeight();
                        // Height is the sum of the row heights plus the dividers between rows.
                        // Three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
                        params.height = (totalHeight + (dividerHeight * (deliveraTmp.getOrder_items().size() - 1)));
                        ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).setLayoutParams(params);
                        ((ListView) dialog.findViewById(R.id.listViewOrderDelivera)).requestLayout();

                        final DeliveraOrderRI deliveraToConfirm = deliveraTmp;

                        ((TextView) dialog.findViewById(R.id.expandAllDataAsporto)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.findViewById(R.id.allDataAsporto).getVisibility() == View.GONE) {
                                    ((TextView) dialog.findViewById(R.id.expandAllDataAsporto)).setText(getResources().getString(R.string.comprimi));
                                    dialog.findViewById(R.id.allDataAsporto).setVisibility(View.VISIBLE);
                                } else {
                                    ((TextView) dialog.findViewById(R.id.expandAllDataAsporto)).setText(getResources().getString(R.string.espandi));
                                    dialog.findViewById(R.id.allDataAsporto).setVisibility(View.GONE);
                                }
                            }
                        });

                        SaveButtonTextWatcher change = new SaveButtonTextWatcher(dialog);

                        ((EditText) dialog.findViewById(R.id.nominativoAsporto)).addTextChangedListener(change);
                        ((EditText) dialog.findViewById(R.id.telephoneAsporto)).addTextChangedListener(change);
                        ((EditText) dialog.findViewById(R.id.viaAsporto)).addTextChangedListener(change);
                        ((EditText) dialog.findViewById(R.id.numCivicoAsporto)).addTextChangedListener(change);
                        ((EditText) dialog.findViewById(R.id.noteAsporto)).addTextChangedListener(change);

                        ((Button) dialog.findViewById(R.id.button_popup_save_asporto)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // il nome è obbligatorio
                                deliveraToConfirm.setMobile_user_first_name(String.valueOf(((EditText) dialog
                                        .findViewById(R.id.nominativoAsporto)).getText()));
                                deliveraToConfirm.setMobile_user_phone_number(String.valueOf(((EditText) dialog.findViewById(R.id.telephoneAsporto)).getText()));
                                String shipping_address = "";
                                // An empty street leaves the previously stored address unchanged.
                                if (((EditText) dialog.findViewById(R.id.viaAsporto)).getText() != null && !(((EditText) dialog.findViewById(R.id.viaAsporto)).getText()
                                        .toString()).isEmpty()) {
                                    shipping_address = ((EditText) dialog.findViewById(R.id.viaAsporto)).getText()
                                            .toString();
                                }
                                if (!shipping_address.isEmpty()) {
                                    if (((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText() != null && !(((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText()
                                            .toString()).isEmpty()) {
                                        shipping_address
                                                = BuilderAppender
                                                .startWith(shipping_address, ", ")
                                                .append(((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText()
                                                        .toString())
                                                .toString();
                                    }
                                    deliveraToConfirm.setShipping_address(shipping_address);
                                }
                                deliveraToConfirm.setNotes(String.valueOf(((EditText) dialog.findViewById(R.id.noteAsporto)).getText()));
                                // Street and house number are required only for home delivery;
                                // other shipping methods skip that check. The phone is checked
                                // after the address.
                                if (deliveraToConfirm.getMobile_user_first_name().isEmpty())
                                    Custom_Toast.makeText(getApplicationContext(), R.string.nome_di_chi_prenota, 2000).show();
                                else if ((!shipping_address.isEmpty() && !(((EditText) dialog.findViewById(R.id.numCivicoAsporto)).getText()
                                        .toString()).isEmpty())
                                        || deliveraToConfirm.getShipping_method() != DeliveraOrderRI.ShippingType.DOMICILIO.getValue()) {
                                    // il telefono è obbligatorio
                                    if (deliveraToConfirm.getMobile_user_phone_number().isEmpty())
                                        Custom_Toast.makeText(getApplicationContext(), R.string.add_telephone_asporto, 2000).show();
                                    else {
                                        DbManager db = new DbManager();
                                        // Only the JSON is rewritten. The table keeps its own
                                        // sala, and the slot list is redrawn before the dialog
                                        // closes.
                                        tavoloClick.setJsonExtraData(new Gson().toJson(deliveraToConfirm));
                                        db.archiviUpdateInsertTavolo(tavoloClick, tavoloClick.getSala());
                                        db.close();
                                        showDeliveraTables(-1, null);

                                        dialog.dismiss();
                                    }
                                } else {
                                    Custom_Toast.makeText(getApplicationContext(), R.string.add_address_asporto, 2000).show();
                                }
                            }
                        });
                        ((Button) dialog.findViewById(R.id.button_popup_ristampa)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                PrintManager printManager = PrintManager.getInstance(getApplicationContext());
                                DatiStampante dati = new DatiStampante();
                                dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                dati.porta = StaticState.Impostazioni.Porta_Ecr;
                                dati.scontrino = scontrino;
                                printManager.riRiStampaTavolo(dati, new StampanteListener() {

                                    @Override
                                    public void stampaToast(String messaggio) {
                                    }

                                    @Override
                                    public void riceviMessaggio(final RispostaStampante response) {
                                        // The response is posted to the UI thread so the toast can
                                        // be shown whichever thread delivers it.
                                        runOnUiThread(new Runnable() {
                                            public void run() {

                                                switch (response) {
                                                    case SUCCESS:
                                                        // On success this advances the counters of
                                                        // StaticState.ScontrinoCorrente, not of the
                                                        // reprinted scontrino.
                                                        if (StaticState.ScontrinoCorrente != null)
                                                            StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                                                        Custom_Toast.makeText(getApplicationContext(), R.string.Stampa_eseguita, 2000).show();

                                                        break;
                                                    default:
                                                        PrinterMessageUtils.showPrinterResponse(response, getApplicationContext(), 2000);
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                });

                                // The dialog closes and the activity exits right after the print
                                // request, without waiting for the printer's response.
                                dialog.dismiss();

                                exitWithResult(true);
                            }
                        });
                        // Card orders open the register, and any other payment method offers "go
                        // to pay".
                        if (deliveraTmp.getPayment_method() == DeliveraOrderRI.PaymentType.CREDITCARD.getValue())
                            ((Button) dialog.findViewById(R.id.button_popup_apri)).setText(getString(R.string.Cassa));
                        else
                            ((Button) dialog.findViewById(R.id.button_popup_apri)).setText(getString(R.string.go_to_pay));
                        ((Button) dialog.findViewById(R.id.button_popup_apri)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The table's open receipt becomes the current receipt before
                                // leaving the screen.
                                StaticState.ScontrinoCorrente = scontrino;
                                dialog.dismiss();

                                exitWithResult(true);
                            }
                        });
                    }
                ((Button) dialog.findViewById(R.id.button_popup_close_asporto)).setOnClickListener(new DismissOnClickListener(dialog));
                dialog.show();
            }
        };

        deliveraSlotsAdapter = new DeliveraTimeSlotsAdapter(getApplicationContext(), buildTimeSlots(), groupTablesBySlot(listaOrdini), slotclick);
        deliveraTablesList = (RecyclerView) findViewById(R.id.listViewTablesDelivera);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        deliveraTablesList.setLayoutManager(layoutManager);
        deliveraTablesList.addItemDecoration(new DividerItemDecoration(deliveraTablesList.getContext(), DividerItemDecoration.VERTICAL));
        deliveraTablesList.setAdapter(deliveraSlotsAdapter);

        ((TextView) findViewById(R.id.deliveraBtRefreshOrder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A sync starts only when both the slug and the salt are set and the service
                // instance exists; otherwise the tap does nothing.
                if (StaticState.Impostazioni.Delivera_appDescriptorSlug != null && !StaticState.Impostazioni.Delivera_appDescriptorSlug.equals("")
                        && StaticState.Impostazioni.Delivera_appDescriptorSalt != null && !StaticState.Impostazioni.Delivera_appDescriptorSalt.equals("")) {
                    if (PrintManagerDeliveraService.getInstance() != null) {

                        CustomProgressDialog progressDialog = new CustomProgressDialog(TavoliActivity.this);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);
                        progressDialog.setTitle(getString(R.string.sync_orders_refresh));
                        progressDialog.setMessage(null);
                        progressDialog.show();

                        PrintManagerDeliveraService.getInstance().eseguiSync(progressDialog);
                        // aggiorna lista
                        showDeliveraTables(-1, null);
                    }
                }
            }
        });
        ((TextView) findViewById(R.id.deliveraBtPrintSummary)).setOnClickListener(new DeliveryServiceClickListener());
        // With a key present and feature 114 enabled, the summary print and sync controls are
        // hidden.
        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(114)) {
            ((RelativeLayout) findViewById(R.id.layoutPrintRiep)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.layoutSyncDelivera)).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.deliveraBtPrintSummaryAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // crea un popup di conferma
                CustomDialogs.createDialog2Bt(TavoliActivity.this, R.string.Attenzione, R.string.try_print_delivera_orders, R.string.stampa_, R.string.ricarica_exit, new DeliveryServiceConfirmListener(), new DeliveryServiceCancelListener());
            }
        });

        ((TextView) findViewById(R.id.textVDelivera_goNow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This jumps the slot list to the current time.
                Date currentLocalTime = Calendar.getInstance().getTime();
                Calendar calNow = Calendar.getInstance();
                calNow.setTime(currentLocalTime);
                showDeliveraTables(-1, calNow);
            }
        });
        ((TextView) findViewById(R.id.textVDelivera_goDate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // crea intent per chiamare CustomDatePicker.class
                Intent intent = new Intent(TavoliActivity.this, CustomDatePicker.class);
                Bundle b = new Bundle();

                // back_value is passed as the text "false" or "true", not as a boolean. The
                // picker's result returns under request code 13345.
                if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe != null && StaticState.ScontrinoCorrente.Righe.size() > 0) {
                    b.putString("back_value", "false");
                } else {
                    b.putString("back_value", "true");
                }

                b.putString("labeltitle_value", "Seleziona data");

                intent.putExtras(b);
                startActivityForResult(intent, 13345);
            }
        });
        ((TextView) findViewById(R.id.textVDelivera_inLav)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an active filter clears it with -1. Otherwise the list is filtered by
                // the code for that button: 1, 2 for delivery or 0 for pickup.
                if (((TextView) findViewById(R.id.textVDelivera_inLav)).isActivated())
                    showDeliveraTables(-1, null);
                else
                    showDeliveraTables(1, null);
            }
        });
        ((TextView) findViewById(R.id.textVDelivera_del)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((TextView) findViewById(R.id.textVDelivera_del)).isActivated())
                    showDeliveraTables(-1, null);
                else
                    showDeliveraTables(2, null);
            }
        });
        ((TextView) findViewById(R.id.textVDelivera_asp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((TextView) findViewById(R.id.textVDelivera_asp)).isActivated())
                    showDeliveraTables(-1, null);
                else
                    showDeliveraTables(0, null);
            }
        });
        // The Delivera button and its separator appear only when Delivera_ePrintManager is
        // enabled.
        if (!StaticState.Impostazioni.Delivera_ePrintManager) {
            findViewById(R.id.deliveraButtonSeparator).setVisibility(View.GONE);
            ((Button) findViewById(R.id.buttonDeliveraTables)).setVisibility(View.GONE);
        } else {
            findViewById(R.id.deliveraButtonSeparator).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.buttonDeliveraTables)).setVisibility(View.VISIBLE);
        }

        // This runs after the Delivera_ePrintManager check above, so it wins. With rows on the
        // current receipt, a key present and feature 114 off, the Delivera button is hidden even
        // when that setting enabled it.
        if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe != null && StaticState.ScontrinoCorrente.Righe.size() > 0)
            if (SecureKeyClass.getPosaKeyExist() && !SecureKeyClass.isEnabledFeatures(114)) {
                findViewById(R.id.deliveraButtonSeparator).setVisibility(View.GONE);
                ((Button) findViewById(R.id.buttonDeliveraTables)).setVisibility(View.GONE);
            }
    }

}

package com.custom.posa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import com.custom.android.app2pay.App2Pay;
import com.custom.helpers.HelperOperatori;
import com.custom.posa.PosPayment.PosPaymentUtils;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RomanaPayment;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * Payment screen for StaticState.ScontrinoCorrente, offering direct payment, an equal split among
 * N people ("Romana") and an analytic split where rows are moved into analyticScontrino.
 */
public class PagamentiActivity extends  CudroidActivity{

    public static final int ZERO_VALUE = 0;
    public PaymentTypeEnum paymentType;
    public RomanaPayment romanaPayment;
    public Scontrino scontrinoBase;
    public PosPaymentUtils posPaymentUtils;
    public CheckBox checkBoxPrint;
    public ListView articleListView;
    public ListView detailsList;
    public ListView detailList;
    public EditText amountEditText;
    public String nomeProgressivo;
    public Button buttonDirect;
    public Button buttonAnalytic;
    public Button analyticPayButton;
    public  boolean alternateChannel;
    public boolean confirmed;
    public DocumentRemoteServer.DbRows_StoricoConti storicoContiRows;
    public LinkedList<RigaScontrino> rows;
    public LinkedList<RigaScontrino> detailRows;
    public Scontrino analyticScontrino;
    public double totalAmount;
    public boolean isRomana;
    public int  divisionCount;
    public int analyticCount;
    public int defaultPayId;
    public int selectedIndex;
    public int buoniPastoFocusIndex;
    public int colorIndex;
    public int pendingIndex;
    public boolean allowOverpay;
    public int codicePagamentoCpay;
    public boolean isPaymentBlocked;
    public PrintClickListener printClickListener;
    public FatturaClickListener fatturaListener;
    public ConfermaClickListener confermaListener;
    public boolean initialized;

    /**
     * Callback for spreadDiscounts. The analytic button switches its views only when isDirect is
     * true.
     */
    public interface OnSpalmaScontiResponse{
        void onResponse(boolean isDirect);
    }

    public enum PaymentTypeEnum{CASH,GOING_DUTHC,ANALITIC_DIVISION}

    @Override
    public  void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        StaticState.Impostazioni.setContestoBanco(getApplicationContext());
        // On an A5 display the mobile layout replaces the first one, so every findViewById below
        // resolves against that layout.
        setContentView(R.layout.keepup_payments);
        if (StaticState.isA5Display())
            setContentView(R.layout.keepup_payments_mobile);


        if (StaticState.Impostazioni.LayoutMancino) {

            LinearLayout pagamenti_dx_Side = findViewById(R.id.pagamenti_DxSide);
            LinearLayout pagamenti_sx_Side = findViewById(R.id.pagamenti_SxSide);
            LinearLayout pagamenti_analitica_Side = findViewById(R.id.pagamenti_AnalyticalSide);

            ((LinearLayout) findViewById(R.id.containerKeepMain)).removeAllViews();

            // 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the left-handed order is sx,
            // analytic, dx; otherwise it is dx, sx, analytic.
            if(getResources().getConfiguration().orientation == 2 ){
                ((LinearLayout) findViewById(R.id.containerKeepMain)).addView(pagamenti_sx_Side);
                ((LinearLayout) findViewById(R.id.containerKeepMain)).addView(pagamenti_analitica_Side);
                ((LinearLayout) findViewById(R.id.containerKeepMain)).addView(pagamenti_dx_Side);
            }
            else{
                ((LinearLayout) findViewById(R.id.containerKeepMain)).addView(pagamenti_dx_Side);
                ((LinearLayout) findViewById(R.id.containerKeepMain)).addView(pagamenti_sx_Side);
                ((LinearLayout) findViewById(R.id.containerKeepMain)).addView(pagamenti_analitica_Side);
            }

        }

        if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)){
            findViewById(R.id.pagamenti_DxSide_Diretto).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_DxSide_Analitica).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_DxSide_Romana).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_SxSide_Esci_Bt1).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_DxSide_back).setVisibility(View.VISIBLE);
        }

        if(SecureKeyClass.getFilePosaExist() && !SecureKeyClass.isEnabledFeatures(112)){
            findViewById(R.id.pagamenti_SxSide_Metodo7).setVisibility(View.GONE);
        }

        // This else branch hides Metodo7 whenever it runs, regardless of the feature 112 check
        // above. Metodo8 is hidden only when the key file exists and App2Pay is disabled.
        if(SecureKeyClass.getFilePosaExist() && !App2Pay.isEnabled()){
            findViewById(R.id.pagamenti_SxSide_Metodo8).setVisibility(View.GONE);
        }else{
            findViewById(R.id.pagamenti_SxSide_Metodo7).setVisibility(View.GONE);
        }

        if(StaticState.Impostazioni.Enable_Scambio_Importo ||
            StaticState.Impostazioni.Enable_Scambio_Importo_Pax ||
            StaticState.Impostazioni.customPaxPosConnectorEnable){
            ((ImageButton)findViewById(R.id.button_pagamenti_cpay)).setImageDrawable(AppCompatResources.getDrawable(this,R.drawable.pos_esterno));
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (StaticState.Impostazioni.Enable_POS) {
            ((LinearLayout) findViewById(R.id.pagamenti_SxSide_Metodo2)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.pagamenti_SxSide_Metodo_Ini)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.pagamenti_SxSide_Metodo_Fini)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.button_pagamenti_cc_text)).setText(R.string.Payment_cards);
        }

        if( StaticState.VARIANTS.NEXI.toString().equals("custom") ) {
            findViewById(R.id.pagamenti_SxSide_Metodo2).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_SxSide_Metodo3).setVisibility(View.GONE);
        }

        initialized=false;

        posPaymentUtils = new PosPaymentUtils(this);

        updateTotalDisplay();

        /* data corrente */
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();

        //Get current date
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        DateFormat date2 = new SimpleDateFormat("dd MMM yyyy");
        String currentDate = date2.format(currentLocalTime);

        TextView textView11 = (TextView) findViewById(R.id.pagamenti_DxSide_Time_Txt1);
        textView11.setText(currentDate + "");

        View hourButton = findViewById(R.id.pagamenti_DxSide_User);
        hourButton.setVisibility(View.GONE);

        detailList = (ListView) findViewById(R.id.pagamenti_list_art_diretto);

        /**
         * Raccoglie le righe con articolo (o di solo sconto)
         * azzerando la quantità consumata
         */
        for (RigaScontrino riga : StaticState.ScontrinoCorrente.Righe) {

            // Only rows with an article, or discount-only rows (IdArticolo 0 with Sconto > 0), are
            // payable. Each starts with its full quantity still to consume and nothing consumed.
            if (riga.IdArticolo > 0 || (riga.IdArticolo == 0 && riga.Sconto > 0))
            {
                riga.QtaDaConsumare = riga.Qta;
                riga.QtaConsumata = 0;
                rows.add(riga);
            }
        }

        detailRows.clear();

        RigaScontrino clone;
        // The direct-view list gets new RigaScontrino objects filled from rows. Edits to rows
        // during an analytic split therefore don't touch the instances shown in the direct list.
        for (int i=0 ; i < rows.size() ; i++) {
            clone = new RigaScontrino();
            clone.getClonedFrom(rows.get(i));
            detailRows.add(clone);
        }

        detailList.setAdapter(new PagamentiAdapter(this, detailRows, R.layout.row_pag_dett_piu_black, false, null));

        buttonDirect = (Button) findViewById(R.id.pagamenti_DxSide_Diretto);
        buttonDirect.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        if (StaticState.isA5Display()) {
                            TextView paymentType = findViewById(R.id.textMobilePayType);
                            paymentType.setText(getResources().getString(R.string.paga_Diretto));
                        }

                        isRomana=false;
                        romanaPayment=null;

                        // The reset runs only when actually switching into CASH. Pressing Direct
                        // again while already direct keeps the entered amounts.
                        if (paymentType != PaymentTypeEnum.CASH) {

                            setDiscountButtonsEnabled(PagamentiActivity.this, true);
                            resetBufferOperation();
                            paymentType = PaymentTypeEnum.CASH;
                            resetTicketMonitor(PagamentiActivity.this);
                            clearCliente();
                            resetPagamentiUI();
                            resetSplitRows(PagamentiActivity.this);
                            findViewById(R.id.pagamenti_list_art).setVisibility(View.GONE);
                            findViewById(R.id.pagamenti_list_art_sel).setVisibility(View.GONE);
                            findViewById( R.id. pagamenti_list_art_diretto ).setVisibility( View. VISIBLE );
                            LinearLayout layoutKeepUpRomana = findViewById(R.id.kp_romana_pay);
                            layoutKeepUpRomana.setVisibility(View.GONE);
                            setDirectView(true);
                            resetToCash(PagamentiActivity.this);
                        }
                    }
                });

        buttonAnalytic = (Button) findViewById(R.id.pagamenti_DxSide_Romana);
        buttonAnalytic.setOnClickListener(new PaymentTypeClickListener(this));

        analyticPayButton = (Button) findViewById(R.id.pagamenti_DxSide_Analitica);

        analyticPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When startWeighing returns true, the analytic split is not started on this
                // press.
                if(startWeighing()) {
                    return;
                }

                // Receipts with a gift line or a deposit/balance line cannot be split
                // analytically. The toast stays up for 6000 ms.
                if(  StaticState.ScontrinoCorrente != null &&
                        ( StaticState.ScontrinoCorrente.omaggioPresente() || StaticState.ScontrinoCorrente.saldoAccontoPresente() )  )
                {
                    Custom_Toast.makeText(PagamentiActivity.this,getResources().getString(R.string.err_sa_om_analitica), 6000).show();
                    return;
                }

                if( paymentType != PaymentTypeEnum.ANALITIC_DIVISION ) {
                    setDiscountButtonsEnabled( PagamentiActivity.this , true );
                    resetBufferOperation();
                    // paymentType is set before spreadDiscounts answers. A second press therefore
                    // skips this block even if the callback did not switch the views.
                    paymentType = PaymentTypeEnum.ANALITIC_DIVISION;
                    showPaymentMode(analyticCount);
                    resetTicketMonitor( PagamentiActivity.this );
                    clearCliente();
                    resetPagamentiUI();
                    PagamentiActivity.spreadDiscounts(PagamentiActivity.this, new OnSpalmaScontiResponse() {
                        @Override
                        public void onResponse(final boolean isDirect) {
                            if(isDirect) {
                                allowOverpay = true;
                                isRomana = false;
                                divisionCount = 0;
                                showAnalyticRows();
                                findViewById( R.id. pagamenti_list_art ).setVisibility( View. VISIBLE );
                                findViewById( R.id. pagamenti_list_art_sel ).setVisibility( View. VISIBLE );

                                LinearLayout layoutKeepUpRomana = findViewById(R.id.kp_romana_pay);
                                layoutKeepUpRomana.setVisibility(View.GONE);
                                if( StaticState.isA5Display() ) {
                                    TextView paymentType = findViewById(R.id.textMobilePayType);
                                    paymentType.setText(getResources().getString(R.string.paga_Analitica));
                                    findViewById(R.id.containerMobileAPaga).setVisibility(View.GONE);
                                }
                                findViewById( R.id. pagamenti_list_art_diretto ).setVisibility( View. GONE );

                                setDirectView(false);
                            }
                        }
                    });
                }
            }
        });

        showPaymentMode(0);

        Button confermaButton = (Button) findViewById(R.id.button_pagamenti_conferma);
        confermaButton.setOnClickListener(confermaListener);

        Button fatturaButton = (Button) findViewById(R.id.button_pagamenti_fattura);
        fatturaButton.setOnClickListener(fatturaListener);

        Button ricevutaButton = (Button) findViewById(R.id.button_pagamenti_ricevuta);
        ricevutaButton.setOnClickListener(printClickListener);

        EditText editTextPagamentiDebit = (EditText) findViewById(R.id.text_pagamenti_debit);
        // Only digits and the configured decimal separator can be typed, so no sign or thousands
        // separator reaches the amount parsing.
        editTextPagamentiDebit.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        EditText editTextPagamentiCC = (EditText) findViewById(R.id.text_pagamenti_cc);
        editTextPagamentiCC.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        EditText editTextPagamentiContanti = (EditText) findViewById(R.id.text_pagamenti_contanti);
        editTextPagamentiContanti.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        EditText editTextPagamentiNoIncasso = (EditText) findViewById(R.id.text_pagamenti_noincasso);
        editTextPagamentiNoIncasso.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        EditText editTextInput = (EditText) findViewById(R.id.editTextInput);
        editTextInput.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        EditText editTextPagamentiFidelity = (EditText) findViewById(R.id.text_pagamenti_fidelity);
        editTextPagamentiFidelity.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        EditText editTextPagamentiCpay = (EditText) findViewById(R.id.text_pagamenti_cpay);
        editTextPagamentiCpay.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        // Touch listeners are attached only on non-A5 displays. Focus listeners below are attached
        // on every display.
        if (!StaticState.isA5Display()) {
            editTextPagamentiDebit.setOnTouchListener(new DebitTouchListener(this));
            editTextPagamentiCC.setOnTouchListener(new CcTouchListener(this));
            editTextPagamentiContanti.setOnTouchListener(new ContantiTouchListener(this));
            editTextPagamentiNoIncasso.setOnTouchListener(new PagamentiNoIncassoTouchListener(this));
            editTextInput.setOnTouchListener(new PagamentiInputTouchListener(this));
            editTextPagamentiFidelity.setOnTouchListener(new FidelityFieldTouchListener(this));
            editTextPagamentiCpay.setOnTouchListener(new CpayFieldTouchListener(this));
        }

        // The initial text uses a literal comma, independent of Costanti.separatore_decimale.
        editTextPagamentiDebit.setText("0,00");
        editTextPagamentiCC.setText("0,00");
        editTextPagamentiContanti.setText("0,00");
        editTextPagamentiNoIncasso.setText("0,00");
        editTextInput.setText("0,00");
        editTextPagamentiFidelity.setText("0,00");
        editTextPagamentiCpay.setText("0,00");

        EditText editTextPagamentiBuoniPasto = (EditText) findViewById(R.id.text_pagamenti_buonipasto);
        editTextPagamentiBuoniPasto.setText("");

        editTextPagamentiDebit.setOnFocusChangeListener(new DebitFocusListener(this));
        editTextPagamentiCC.setOnFocusChangeListener(new CardFieldFocusListener(this));
        editTextPagamentiContanti.setOnFocusChangeListener(new CashFieldFocusListener(this));
        editTextPagamentiNoIncasso.setOnFocusChangeListener(new NoIncassoFieldFocusListener(this));
        editTextInput.setOnFocusChangeListener(new InputFieldFocusListener(this));
        editTextPagamentiFidelity.setOnFocusChangeListener(new FidelityFocusListener(this));
        editTextPagamentiCpay.setOnFocusChangeListener(new CpayFocusListener(this));

        setColorImagePayment(colorIndex);

        // Amounts are entered into the no-incasso field by default. For a client with
        // CorrispettivoNonPagato it is prefilled with the client amount rounded up by
        // ArrotondaEccesso.
        amountEditText = editTextPagamentiNoIncasso;
        if (StaticState.ScontrinoCorrente.getCliente()!=null && StaticState.ScontrinoCorrente.getCliente().CorrispettivoNonPagato)
            amountEditText.setText(Converti.ArrotondaEccesso(StaticState.ScontrinoCorrente.getImportoCliente()));

        findViewById( R.id. button_pagamenti_conferma ). setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Switching back to the fiscal receipt needs no permission. Switching to the
                // non-fiscal one requires the EstrattoConto operator right.
                if (alternateChannel) {
                    alternateChannel = false;
                    Button confermaButton = (Button) findViewById(R.id.button_pagamenti_conferma);
                    confermaButton.setText(R.string.stampa_scontrino);
                } else {
                    HelperOperatori helperOperatori = new HelperOperatori(PagamentiActivity.this);
                    if (helperOperatori.controllaSeOperatorePuo(HelperOperatori.settoreVerifica.EstrattoConto)) {
                        alternateChannel = true;
                        Button confermaButton = (Button) findViewById(R.id.button_pagamenti_conferma);
                        confermaButton.setText(R.string.stampa_scontrino_non_fiscale);
                    }
                }
                // Returning true consumes the long press, so releasing it does not also fire the
                // normal confirm click.
                return true;
            }
        });

        findViewById( R.id. pagamenti_list_art ).setVisibility( View. GONE );
        findViewById( R.id. pagamenti_list_art_sel ).setVisibility(View.GONE);

        setDirectView(true);

        /* divisione del conto: alla "Romana" o dettagliata */
        checkBoxPrint = (CheckBox) findViewById(R.id.checkBoxDividiConto);

        checkBoxPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checking the box asks how to split. Unchecking restores the direct view and the
                // plain checkbox label.
                if (isChecked) {
                    AlertDialog dialog = new AlertDialog.Builder(PagamentiActivity.this).create();
                    dialog.setTitle(R.string.dividi_conto);
                    dialog.setMessage(getString(R.string.come_vuoi_dividere_il_conto));
                    // The dialog can't be dismissed by touching outside, so the user has to choose
                    // one of the two split modes.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alla_romana), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            String pax = "";
                            // The table's PAX prefills the count only when it is above 1.
                            // Otherwise the field starts empty.
                            if (StaticState.ScontrinoCorrente.getTavolo() != null && StaticState.ScontrinoCorrente.getTavolo().getPAX() > 1)
                                pax = StaticState.ScontrinoCorrente.getTavolo().getPAX()+"";

                            final EditText input = new EditText(PagamentiActivity.this);
                            input.setText(pax);
                            input.setSelection(input.getText().length());
                            // The decimal flag lets "2.5" be typed, but the integer parse then
                            // fails and the entry is ignored.
                            input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                            new AlertDialog.Builder(PagamentiActivity.this)
                                    .setTitle(R.string.inserire_il_numero_di_persone)
                                    .setView(input)
                                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            try {
                                                // divisionCount is zeroed before parsing, so a
                                                // non-numeric or empty entry leaves 0 and is
                                                // rejected by the check below.
                                                divisionCount = 0;
                                                divisionCount = Integer.parseInt(input.getText().toString());
                                            } catch (NumberFormatException e) {
                                            }

                                            // Splitting needs at least 2 people. For 0, 1 or
                                            // invalid input the current state is left untouched.
                                            if (divisionCount <= 1)
                                                return;

                                            isRomana = true;
                                            checkBoxPrint.setText(getResources().getString(R.string.dividi_conto) + ": " + divisionCount + getResources().getString(R.string.conti_uguali));

                                            // The total display is refreshed after isRomana and
                                            // divisionCount are set, because the display reads
                                            // them.
                                            updateTotalDisplay();

                                            applyRomanaDivision();

                                        }
                                    })
                                    .setNegativeButton(R.string.Annulla, new NoOpDialogClickListener()).show();
                        }

                    });

                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Dettagliato), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            // Discounts are spread over the rows before they are shown for the
                            // detailed split.
                            StaticState.ScontrinoCorrente.spalmaSconti();
                            isRomana = false;
                            divisionCount = 0;

                            showAnalyticRows();

                            findViewById(R.id.pagamenti_list_art).setVisibility(View.VISIBLE);
                            findViewById(R.id.pagamenti_list_art_sel).setVisibility(View.VISIBLE);

                            setDirectView(false);

                        }

                    });

                    dialog.show();

                } else {
                    updateTotalDisplay();

                    checkBoxPrint.setText(R.string.dividi_conto);

                    findViewById(R.id.pagamenti_list_art).setVisibility(View.GONE);
                    findViewById(R.id.pagamenti_list_art_sel).setVisibility(View.GONE);

                    setDirectView(true);

                }
            }

        });


        /* elenco righe sopra
         */
        articleListView = (ListView) findViewById(R.id.pagamenti_list_art);
        final PagamentiAdapter pagamentiAdapter = new PagamentiAdapter(this, rows, R.layout.row_pag_dett_piu_black, true, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if(SecureKeyClass.isEnabledFeatures(100)) {
                    // Group selection works only with feature 100, on rows that carry department
                    // data, and only in the analytic mode.
                    if (((RigaScontrino) view.getTag()).articoli_data == null ||
                            ((RigaScontrino) view.getTag()).articoli_data.reparto_data == null ||
                            paymentType != PaymentTypeEnum.ANALITIC_DIVISION)
                        return false;

                    //seleziona le righe dello stesso reparto padre, oppure annulla la selezione
                    if (!((RigaScontrino) view.getTag()).articoli_data.reparto_data.selectedItem) {
                        // All rows sharing the pressed row's parent department become selected and
                        // every other row is deselected. Pressing an already selected row clears
                        // the selection instead.
                        int checkIDreparto = ((RigaScontrino) view.getTag()).articoli_data.reparto_data.RepartoParent;

                        for (int x = 0; x < rows.size(); x++) {
                            if (rows.get(x).articoli_data.reparto_data.RepartoParent == checkIDreparto)
                                rows.get(x).articoli_data.reparto_data.selectedItem = true;
                            else
                                rows.get(x).articoli_data.reparto_data.selectedItem = false;
                        }
                    } else {
                        resetArt();
                    }

                    ((PagamentiAdapter) articleListView.getAdapter()).notifyDataSetChanged();
                }
                
                // The long press is never consumed, so the adapter's normal handling still runs.
                return false;
            }
        });

        articleListView.setAdapter(pagamentiAdapter);


        /* elenco righe selezionate sotto
         */
        detailsList = (ListView) this.findViewById(R.id.pagamenti_list_art_sel);
        // The bottom list is backed directly by analyticScontrino.Righe, so rows moved into that
        // list show up here after a notify.
        final PagamentiAdapter pagamentiSelAdapter = new PagamentiAdapter(this, analyticScontrino.Righe, R.layout.row_pag_dett_meno, true, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if(SecureKeyClass.isEnabledFeatures(100)) {


                    if (((RigaScontrino) view.getTag()).articoli_data == null ||
                            ((RigaScontrino) view.getTag()).articoli_data.reparto_data == null ||
                            paymentType != PaymentTypeEnum.ANALITIC_DIVISION)
                        return false;

                    //seleziona le righe dello stesso reparto padre, oppure annulla la selezione
                    if (!((RigaScontrino) view.getTag()).articoli_data.reparto_data.selectedItem) {
                        int checkIDreparto = ((RigaScontrino) view.getTag()).articoli_data.reparto_data.RepartoParent;

                        for (int x = 0; x < analyticScontrino.Righe.size(); x++) {

                            if (analyticScontrino.Righe.get(x).articoli_data.reparto_data.RepartoParent == checkIDreparto)
                                analyticScontrino.Righe.get(x).articoli_data.reparto_data.selectedItem = true;
                            else
                                analyticScontrino.Righe.get(x).articoli_data.reparto_data.selectedItem = false;
                        }
                    } else {
                        resetArtSel();
                    }

                    getDetailsAdapter().notifyDataSetChanged();
                }

                return false;
            }
        });

        detailsList.setAdapter(pagamentiSelAdapter);

        if (StaticState.Impostazioni.StampaRicevutaFiscale)
            findViewById(R.id.button_pagamenti_ricevuta).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.button_pagamenti_ricevuta).setVisibility(View.GONE);



        // With an active, non-bypassed cash keeper, the Romana split stays available only for the
        // CASHMATIC model.
        if(SolviTecWrapper.checkPermissionSolviTec() && !StaticState.CHS_Bypass){
            if(SolviTecWrapper.getSolviTecModel()!= SolviTecWrapper.SolviTecModelEnum.CASHMATIC) {
                findViewById(R.id.pagamenti_DxSide_Romana).setVisibility(View.GONE);
            }
        }
        // Cancellation and return documents, or feature 113 with the key present, allow no split,
        // no direct switch and no invoice.
        if(StaticState.ScontrinoCorrente.isDocumentoAnnullo()||StaticState.ScontrinoCorrente.isDocumentoReso() ||
                ( SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) ) {
            findViewById(R.id.pagamenti_DxSide_Romana).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_DxSide_Analitica).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_DxSide_Diretto).setVisibility(View.GONE);
            findViewById(R.id.button_pagamenti_fattura).setVisibility(View.GONE);
            // In portrait on a non-A5 display the customer block stays in the layout as INVISIBLE
            // with zero height. Elsewhere it is removed with GONE.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !StaticState.isA5Display()) {
                LinearLayout customerLayout = findViewById(R.id.customer_layout);
                customerLayout.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) customerLayout.getLayoutParams();
                layoutParams.height = 0;
                customerLayout.setLayoutParams(layoutParams);
            }else
                findViewById(R.id.customer_layout).setVisibility(View.GONE);
        }


        LayoutInflater li = LayoutInflater.from(getBaseContext());
        View myView = li.inflate(R.layout.keepup_view_button, null);
        // This is the same ListView as detailsList. The footer is added as not selectable, and its
        // button is hidden right away.
        ListView viewButton = (ListView) findViewById(R.id.pagamenti_list_art_sel);
        viewButton.addFooterView(myView, null, false);
        ((Button) findViewById(R.id.bt_keepUP_analyticsfooter)).setVisibility(View.GONE);


        colorAmountFields(R.id.text_pagamenti_contanti);
        colorAmountFields(R.id.text_pagamenti_debit);
        colorAmountFields(R.id.text_pagamenti_cc);
        colorAmountFields(R.id.text_pagamenti_noincasso);
        colorAmountFields(R.id.text_pagamenti_buonipasto);
        colorAmountFields(R.id.text_pagamenti_fidelity);
        colorAmountFields(R.id.text_pagamenti_cpay);

        // "openPayment" must hold a numeric string: 1 presses Direct, 2 presses the Romana button,
        // 3 presses Analytic. Other numbers do nothing.
        if(getIntent().hasExtra("openPayment")){
            int paymentId = Integer.parseInt(getIntent().getStringExtra("openPayment"));
            if(paymentId == 1){
                // The click is posted with a 1 ms delay so it runs after onCreate returns, when
                // every view and listener above is in place.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                buttonDirect.performClick();
                            }
                        });
                    }
                }, 1);

            }else if(paymentId == 2){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                buttonAnalytic.performClick();
                            }
                        });
                    }
                }, 1);
            }else if(paymentId == 3){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                analyticPayButton.performClick();
                            }
                        });
                    }
                }, 1);
            }
        }

        String newMenuDescription = StaticState.Impostazioni.DescrizioneMenuFisso;
        // The fixed-menu description replaces the Romana label only when it is set and the display
        // is not A5.
        if(newMenuDescription!= null && !newMenuDescription.isEmpty() && !StaticState.isA5Display()){
            TextView menuDescription = findViewById(R.id.kp_romana_desc);
            menuDescription.setText(StaticState.Impostazioni.DescrizioneMenuFisso);
        }

        findViewById(R.id.pagamenti_SxSide_Esci_Bt1).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press on Exit acts only with StampaComandaTakeW and while in Romana
                // mode. It clears isRomana before leaving.
                if(StaticState.Impostazioni.StampaComandaTakeW){
                    if(isRomana){
                        isRomana=false;
                        exitFromView(v);
                    }
                }
                // The long press is not consumed, so the button's normal handling still follows.
                return false;
            }
        });

    }
}

/*
 * Shows a dialog where a customer e-mail is picked from the customer archive for the receipt, with
 * print and send buttons, or, in QR mode, a QR code fetched from a remote service. onCreate loads
 * the archive, keeps the customers that have an e-mail, and feeds them to an autocomplete field
 * through ClienteAdapter, whose filter matches on name or e-mail. Callers must set the file path,
 * history rows and temporary receipt before the dialog is shown, because the QR request and its
 * reprint fallback in onCreate read them. Button and dismiss handling goes to listener objects
 * that each receive this dialog.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.custom.android.dematerialized.DematerializedTicketHelper;
import com.custom.android.display.DisplayInterface;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.remotespool.PostRemoteUtils;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClearSearchClickListener;
import unnamed.CloseQrClickListener;
import unnamed.ConsoleLogger;
import unnamed.DematerializedTicketClickListener;
import unnamed.DispatchRunnable;
import unnamed.PaymentFieldHelper;
import unnamed.PrintTicketClickListener;
import unnamed.SearchItemClickListener;
import unnamed.SendTicketClickListener;
import unnamed.ShowQrClickListener;
import unnamed.TicketCountdownRunnable;
import unnamed.TicketDialogDismissListener;

public class DematerializedTicketDialog extends Dialog {
    /**
     * Passed as the second argument to the QR show and close click listeners.
     */
    public static final int ZERO = 0;
    public Context context;
    /**
     * Stays null unless setCliente runs before onCreate. Only then is that customer kept in the
     * list without an e-mail and prefilled.
     */
    public Cliente selectedCliente= null;
    public List<Cliente> clienti;
    /**
     * Set only by the three-argument constructor. When true, onCreate hides the e-mail section and
     * buttons and requests a QR code instead.
     */
    public boolean qrMode = false;
    public DialogInterface.OnClickListener cancelListener;
    /**
     * Passed with dbRows to the QR request in onCreate, so it must be set before the dialog is
     * shown.
     */
    public String filePath = null;
    public boolean romana = false;
    /**
     * Receipt reprinted on the ECR when the QR request reports an error or its reply cannot be
     * parsed.
     */
    public Scontrino scontrinoTemp = new Scontrino();
    public DocumentRemoteServer.DbRows_StoricoConti dbRows = null;
    /**
     * Null until a QR image has been displayed; then holds the running countdown.
     */
    public Thread countdownThread = null;
    /**
     * Created only at the end of onCreate, so logLine calls made before that are silently dropped.
     */
    public clLogger logger;

    public  DematerializedTicketDialog(Context context, DialogInterface.OnClickListener cancelListener)
    {
        // Uses the full-screen Holo theme on A5 displays and the app dialog theme otherwise. The
        // same check picks the layout in onCreate.
        super(context, StaticState.isA5Display() ? android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen:R.style.DialogTheme);
        this.context = context;
        this.cancelListener = cancelListener;
        DisplayInterface.getInstance(context);
    }

    public  DematerializedTicketDialog(Context context, DialogInterface.OnClickListener cancelListener, boolean qrCodeMode)
    {
        super(context, StaticState.isA5Display() ? android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen:R.style.DialogTheme);
        this.context = context;
        qrMode = qrCodeMode;
        this.cancelListener = cancelListener;
        DisplayInterface.getInstance(context);
    }

    /**
     * Prefixes the message with the class name. Any exception, including a null logger, is
     * swallowed so logging never interrupts the dialog flow.
     */
    public static void logLine(DematerializedTicketDialog dialog, String message)
    {
        try {
            dialog.logger.lineLog("DematerializedTicketDialog " + message);
        } catch (Exception e) {
        }
    }

    /**
     * Takes the window token from the search field, so it works only after setContentView has run.
     */
    public final void hideKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(findViewById(R.id.actv_emailsearch).getWindowToken(),
                0);
    }

    /**
     * Notifies cancelListener with BUTTON_POSITIVE before the default back handling closes the
     * dialog.
     */
    @Override
    public void onBackPressed()
    {
        hideKeyboard( );
        cancelListener.onClick(this, BUTTON_POSITIVE);
        super.onBackPressed( );
    }

    @Override
    @SuppressLint ("MissingInflatedId")
    public void onCreate(Bundle savedInstanceSate)
    {
        super.onCreate(savedInstanceSate);

        // Window features must be requested before setContentView below, so this runs first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the layout resize when the soft keyboard opens instead of being covered.
        getWindow( ).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow( ).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int layout_R = StaticState.isA5Display() ? R.layout.dialog_dematerialized_ticket_mobi:R.layout.dialog_dematerialized_ticket;
        int spinnerItemResource = StaticState.isA5Display() ? R.layout.keepup_spinner_item_mobile:R.layout.keepup_spinner_item;

        setContentView(layout_R);

        // On non-A5 screens shorter than the dialog's design height, the master layout is capped
        // at the screen height minus 50 pixels. For example, a 700-pixel screen against a
        // 768-pixel dimension gives a height of 650. The cast requires context to be an Activity.
        if (!StaticState.isA5Display( )) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            if (size.y < context.getResources( ).getDimension(R.dimen.kp_fullscreen_dialog_h)) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                        findViewById(R.id.ll_master).getLayoutParams( );
                layoutParams.height = size.y - 50;
                findViewById(R.id.ll_master).setLayoutParams(layoutParams);
            }
        }

        setCanceledOnTouchOutside(false);

        // The manager is closed right after loading, so clienti is the only copy used from here
        // on.
        DbManager db_m = new DbManager( );
        clienti = db_m.getArchivioClienti(false, null);
        db_m.close( );

        // keep only customers with an e-mail, plus the selected one
        for (int i = 0; i < clienti.size( ); i++)
        {
            Cliente c = clienti.get(i);
            if (c == null) continue;

            if (c.Email == null || c.Email.isEmpty( ))
            {
                // remove(i--) steps the index back so the element shifted into slot i is checked
                // next. For example, with [A without e-mail, B], A is removed and B, now at 0, is
                // examined. Null entries are skipped and stay in the list.
                if (selectedCliente == null || c.ID_Clienti != selectedCliente.ID_Clienti)
                    clienti.remove(i--);
            }
        }

        findViewById(R.id.ib_clear_search).setOnClickListener(new ClearSearchClickListener(this));

        AutoCompleteTextView searchView = findViewById(R.id.actv_emailsearch);
        searchView.addTextChangedListener(new TextWatcher( ) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                ImageButton ib = findViewById(R.id.ib_clear_search);

                // Shows the clear button only while the field has text, and changes visibility
                // only when it actually has to change.
                if (s.toString( ).equals("") && ib.getVisibility( ) != View.GONE)
                    ib.setVisibility(View.GONE);
                else if (!s.toString( ).equals("") && ib.getVisibility( ) == View.GONE)
                    ib.setVisibility(View.VISIBLE);
            }
        });

        // Runs only when setCliente was called before the dialog was created.
        if(selectedCliente!= null) {
            ((TextView)findViewById(R.id.tv_cliente)).setText(selectedCliente.RagioneSociale);
            if (selectedCliente.Email != null)
                searchView.setText(selectedCliente.Email);
        }
        // Suggestions appear after one typed character. The adapter gets the filtered clienti list
        // and a row layout that matches the display type.
        searchView.setThreshold(1);
        searchView.setAdapter(new ClienteAdapter(context, spinnerItemResource,(ArrayList<Cliente>)clienti));
        searchView.setOnItemClickListener(new SearchItemClickListener(this));


        findViewById(R.id.bt_printTicket).setOnClickListener(new PrintTicketClickListener(this));

        findViewById(R.id.bt_sendTicket).setOnClickListener(new SendTicketClickListener(this, searchView));

        if (qrMode){
            hideKeyboard();
            findViewById(R.id.scontrino_QrCode).setVisibility(View.VISIBLE);
            findViewById(R.id.title_scontrino_qrCode).setVisibility(View.VISIBLE);
            final ProgressBar qrProgress = findViewById(R.id.progress_bar_qrCode);
            qrProgress.setVisibility(View.VISIBLE);
            findViewById(R.id.scontrino_sendEmail).setVisibility(View.GONE);
            findViewById(R.id.title_scontrino_sendEmail).setVisibility(View.GONE);
            findViewById(R.id.bt_printTicket).setVisibility(View.GONE);
            findViewById(R.id.bt_sendTicket).setVisibility(View.GONE);
            findViewById(R.id.bt_showQrCode).setVisibility(View.GONE);
            findViewById(R.id.bt_null).setVisibility(View.GONE);
            // The request is posted 500 ms later on this thread's Handler instead of running
            // inline. The reply callback switches to the UI thread through the Activity before it
            // touches any view.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        new DematerializedTicketHelper(context).dematerializedQRRequest(new PostRemoteUtils.OnPostExecute() {
                            @Override
                            public void onPostExecute(Boolean ok, String message, String responseBody) {

                                ConsoleLogger.log("dematerializedQRRequest responseBody: ", responseBody,"PosA");

                                // An empty or missing body returns with no change, so the progress
                                // bar stays visible and no fallback print happens.
                                if (responseBody == null || responseBody.isEmpty())
                                    return;
                                int errorCode;
                                String errorDesc;
                                try {
                                    JSONObject obj = new JSONObject(responseBody);
                                    errorCode =obj.getInt("errorCode");
                                    errorDesc = obj.getString("errorDesc");
                                    logLine(DematerializedTicketDialog.this, "QRcode response: " + responseBody);
                                    // Success needs both errorCode 0 and an empty errorDesc. Any
                                    // other combination takes the reprint fallback below.
                                    if (errorCode == 0 && errorDesc.equals("")) {
                                        String qrCode = obj.getString("qrcode");
                                        Log.w("callAlex rispostaApi URL QRCODE", String.valueOf(Calendar.getInstance().getTime()));
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                qrProgress.setVisibility(View.GONE);
                                                // When DisplayInterface reports a display available,
                                                // the code is also sent there.
                                                if (DisplayInterface.getInstance(context).displayaAvailable()) {
                                                    DisplayInterface.getInstance(context).showQRCode(qrCode, 2);
                                                    hideKeyboard();
                                                }
                                                Dialog dialog = DematerializedTicketDialog.this;
                                                String message = qrCode;
                                                try {

                                                    // Encodes the returned text into a 300x300 QR matrix
                                                    // and copies it pixel by pixel into a bitmap, black
                                                    // where a module is set. If this fails, the image
                                                    // stays empty, but the lines below still show the
                                                    // close button and countdown.
                                                    QRCodeWriter qrCodeWriter = new QRCodeWriter();
                                                    BitMatrix bitMatrix = qrCodeWriter.encode(message, BarcodeFormat.QR_CODE, 300, 300);
                                                    Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
                                                    for (int x = 0; x < 300; x++) {
                                                        for (int y = 0; y < 300; y++) {
                                                            bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                                                        }
                                                    }


                                                    ImageView llTemp = dialog.findViewById(R.id.imageQRcode);
                                                    llTemp.setImageBitmap(bitmap);

                                                } catch (Exception e) {
                                                }
                                                findViewById(R.id.progress_bar_qrCode).setVisibility(View.GONE);
                                                findViewById(R.id.imageQRcode).setVisibility(View.VISIBLE);
                                                findViewById(R.id.bt_closeQrCode).setVisibility(View.VISIBLE);
                                                findViewById(R.id.rl_countdown).setVisibility(View.VISIBLE);
                                                TextView tv_countdown = findViewById(R.id.tv_countdown);
                                                ProgressBar progressBar = findViewById(R.id.pb_countdown);
                                                // The countdown starts only after a successful reply
                                                // and gets this dialog plus its text and progress
                                                // views.
                                                countdownThread = new Thread(new TicketCountdownRunnable(DematerializedTicketDialog.this, tv_countdown, progressBar));
                                                countdownThread.start();
                                            }
                                        });

                                    } else {
                                        logLine(DematerializedTicketDialog.this, "QRcode error: errorCode " + errorCode + " errorDesc: " + errorDesc);

                                        // Fallback: reprints the temporary receipt on the ECR
                                        // address and port from settings and ignores printer
                                        // feedback. It then notifies cancelListener and closes the
                                        // dialog.
                                        PrintManager pmInstance = PrintManager.getInstance(context);
                                        DatiStampante ds = new DatiStampante();
                                        ds.scontrino = getScontrinoTemp( );
                                        ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                        ds.porta = StaticState.Impostazioni.Porta_Ecr;

                                        pmInstance.RiStampaScontrino(ds, new NoOpPrinterListener());
                                        cancelListener.onClick(DematerializedTicketDialog.this, BUTTON_POSITIVE);
                                        dismiss();
                                    }
                                } catch (JSONException e) {
                                    // An unparseable reply takes the same reprint-and-close path.
                                    // Any other exception in the callback is swallowed, with no
                                    // fallback.
                                    logLine(DematerializedTicketDialog.this, "QRcode response not readable: " + e.getMessage());

                                    PrintManager pmInstance = PrintManager.getInstance(context);
                                    DatiStampante ds = new DatiStampante();
                                    ds.scontrino = getScontrinoTemp( );
                                    ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                    ds.porta = StaticState.Impostazioni.Porta_Ecr;

                                    pmInstance.RiStampaScontrino(ds, new NoOpPrinterListener());
                                    cancelListener.onClick(DematerializedTicketDialog.this, BUTTON_POSITIVE);
                                    dismiss();
                                } catch (Exception e) {

                                }
                            }
                        }, getFilePath(),getDbRows());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
            // Only QR mode wires the close button. The show-QR and bt_null buttons are wired only
            // in the other branch.
            findViewById(R.id.bt_closeQrCode).setOnClickListener(new CloseQrClickListener(DematerializedTicketDialog.this, ZERO));
        }
        else{
            findViewById(R.id.bt_showQrCode).setOnClickListener(new ShowQrClickListener(DematerializedTicketDialog.this, ZERO));
            findViewById(R.id.bt_null).setOnClickListener(new DematerializedTicketClickListener(this));
        }
        findViewById(R.id.actv_emailsearch).post(new DispatchRunnable(DematerializedTicketDialog.this, 3));

        // The dismiss listener receives this dialog, so it can read the dialog's public state.
        this.setOnDismissListener(new TicketDialogDismissListener(this));
        logger = new clLogger();
        hideKeyboard();
    }
    /**
     * Returns whatever text is in the search field. It may be typed freely and need not belong to
     * a listed customer.
     */
    public String getSelectedEmail(){

        return ((AutoCompleteTextView)findViewById(R.id.actv_emailsearch)).getText().toString();
    }

    public Cliente getCliente( ) {
        return selectedCliente;
    }

    public void setCliente(Cliente customer) {
        selectedCliente = customer;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public  Scontrino getScontrinoTemp() {
        return scontrinoTemp;
    }

    public  void setScontrinoTemp(Scontrino scontrinoTemp) {
        this.scontrinoTemp = scontrinoTemp;
    }

    public boolean getIsRomana() {
        return romana;
    }

    public void setIsRomana(boolean romana) {
        this.romana = romana;
    }

    public  DocumentRemoteServer.DbRows_StoricoConti getDbRows() {
        return dbRows;
    }

    public  void setDbRows(DocumentRemoteServer.DbRows_StoricoConti dbRows) {
        this.dbRows = dbRows;
    }

    /**
     * Adapter for the e-mail autocomplete. allClienti is a copy taken at construction, so
     * filtering always searches every customer. clear and add in publishResults change the list
     * the adapter was built with.
     */
    public final class ClienteAdapter extends ArrayAdapter<Cliente> {

        public ArrayList<Cliente> clientiList, allClienti, filteredClienti;
        public int layoutResId;

        public ClienteAdapter(Context context, int resId, ArrayList<Cliente> customers) {
            super(context, resId, customers);
            layoutResId = resId;
            // Shallow copy: the list is separate, but the Cliente objects are shared with clienti.
            allClienti = (ArrayList<Cliente>) customers.clone();
            clientiList = customers;
            filteredClienti = new ArrayList<Cliente>( );
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(layoutResId, null);
            }

            Cliente customer = clientiList.get(position);
            if (clientiList != null) {
                TextView tv_autocompleteItem = (TextView)convertView;

                StringBuilder content = new StringBuilder().append(customer.RagioneSociale).append("\n");
                PaymentFieldHelper.appendAndSetText(content, customer.Email, tv_autocompleteItem);

            }

            return convertView;
        }

        @NonNull
        @Override
        public final Filter getFilter( ) {
            return new Filter( ) {
                @Override
                public final CharSequence convertResultToString(Object resultValue) {
                    return ((Cliente)resultValue).Email;
                }

                @Override
                public final FilterResults performFiltering(CharSequence constraint) {
                    if (constraint == null)
                        return new FilterResults( );
                    filteredClienti.clear( );

                    Log.d("performFiltering", new Gson( ).toJson(allClienti));

                    for (Cliente c : allClienti) {
                        if (c.RagioneSociale.toLowerCase( ).contains(constraint.toString( ).toLowerCase( ))
                                || (c.Email != null && c.Email.toLowerCase( ).contains(constraint.toString( ).toLowerCase( ))))
                            filteredClienti.add(c);
                    }

                    FilterResults filterResults = new FilterResults( );
                    filterResults.values = filteredClienti;
                    filterResults.count = filteredClienti.size( );
                    return filterResults;
                }

                @Override
                public final void publishResults(CharSequence constraint, FilterResults results) {
                    ArrayList<Cliente> filteredColor = (ArrayList<Cliente>) results.values;
                    if (results.count > 0) {
                        clear( );
                        for (Cliente cliente : filteredColor)
                            add(cliente);
                        notifyDataSetChanged();
                    }
                }
            };
        }
    }
}

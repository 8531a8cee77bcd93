/*
 * Looks up a closed account by ticket and closure number, shows its receipt lines in a list, and
 * can return a manually typed price to the calling activity. onCreate picks a layout, then after a
 * 10 ms delay runs searchTicket on the UI thread. searchTicket reads the account through
 * DbManager, loads its receipt, may rewrite or adjust its lines, and binds them to a fresh
 * RigheScontrinoAdapter. The found StoricoConti and Scontrino stay in public fields until the next
 * search replaces them. manualTicket ends the activity with RESULT_OK when the price is positive,
 * exitView ends it with no result, and onPause hides the soft keyboard before the superclass
 * pause.
 */
package com.custom.posa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StoricoConti;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;

import unnamed.InputChecks;
import unnamed.PrinterMessageUtils;

public class SaldoAccontoActivity extends CudroidActivity {

    public ListView righeListView = null;
    public RigheScontrinoAdapter adapter = null;
    /**
     * Receipt from the last successful search; its Righe list is the one handed to the adapter, so
     * edits to it show up in the list.
     */
    public Scontrino scontrino = null;
    public StoricoConti storicoConti = null;

    /**
     * Bound to the looper of the thread that constructs the activity; onCreate uses it only to
     * defer the first search.
     */
    public final Handler handler = new Handler();

    public SaldoAccontoActivity() {
        new StampanteListener() {

            @Override
            public void riceviMessaggio(final RispostaStampante response) {
                // Replies that arrive once the activity is finishing are dropped, so no toast is
                // posted for a closing screen.
                if (!SaldoAccontoActivity.this.isFinishing()) {
                    SaldoAccontoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // SUCCESS shows the print-done toast; every other response goes to
                            // PrinterMessageUtils with 2000 as its last argument.
                            switch (response){
                                case SUCCESS:
                                    Custom_Toast.makeText(getApplicationContext(), R.string.Stampa_eseguita, Custom_Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    PrinterMessageUtils.showPrinterResponse(response, getApplicationContext(), 2000);
                                    break;
                            }
                        }
                    });
                }
            }

            // Text messages from the printer are ignored.
            @Override
            public void stampaToast(String text) {
            }
        };
    }

    /**
     * Parses the price field with Converti.stringToDouble. A value above zero is returned as the
     * double extra "price" with RESULT_OK and the activity finishes. Zero or a negative value
     * leaves the screen open. The ticket and closure fields are read only to find a view whose
     * window token can hide the keyboard.
     */
    public void manualTicket(View v) {
        EditText txt_num_ticket = (EditText) findViewById(R.id.txt_num_ticket);
        EditText txt_num_closure = (EditText) findViewById(R.id.txt_num_closure);
        EditText txt_price = (EditText) findViewById(R.id.txt_price);

        double price = Converti.stringToDouble(txt_price.getText().toString());

        if (price > 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("price", price);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }

        // Uses the first non-null field among ticket, closure and price, and hides the keyboard
        // whether or not finish() was called above.
        View currentView = txt_num_ticket;
        if (currentView == null) {
            if (txt_num_closure != null) currentView = txt_num_closure;
            else currentView = txt_price;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On A5 displays the full-screen Holo theme is set before setContentView, so the A5 layout
        // is inflated with it.
        if (StaticState.isA5Display() == true) {
            this.setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
            setContentView(R.layout.a5_activity_saldo_acconto);
        } else {
            setContentView(R.layout.activity_saldo_acconto);
        }

        if (StaticState.isA5Display() == true) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A colour of 0 is fully transparent, so the window background shows nothing behind the
        // layout.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));

        righeListView = (ListView) findViewById(R.id.scontrino_righe_doc);


        // Runs one search 10 ms after creation, passing null as the view. If both fields already
        // hold text a document is shown on entry; otherwise the call only hides the keyboard.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SaldoAccontoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchTicket(null);
                    }
                });
            }
        }, 10);
    }

    @Override
    public void onPause() {
        {
            // Same fallback as manualTicket: ticket field, then closure, then price. Nothing is
            // hidden when all three are null.
            EditText txt_num_ticket = (EditText) findViewById(R.id.txt_num_ticket);
            EditText txt_num_closure = (EditText) findViewById(R.id.txt_num_closure);
            EditText txt_price = (EditText) findViewById(R.id.txt_price);

            View currentView = txt_num_ticket;
            if (currentView == null && txt_num_closure != null) currentView = txt_num_closure;
            else if (currentView == null && txt_price != null) currentView = txt_price;

            if (currentView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            }
        }

        super.onPause();
    }


    /**
     * Runs only when both ticket and closure are non-empty. Text that does not parse as int, such
     * as a value out of int range, is reported as document not found.
     */
    public void searchTicket(View v){

        EditText txt_num_ticket = (EditText) findViewById(R.id.txt_num_ticket);
        EditText txt_num_closure = (EditText) findViewById(R.id.txt_num_closure);
        EditText txt_price = (EditText) findViewById(R.id.txt_price);

        // Both fields must be non-empty according to InputChecks.textEquals. If either is blank,
        // the whole lookup is skipped and only the keyboard is hidden.
        if (txt_num_ticket.getText().toString() != null && !InputChecks.textEquals(txt_num_ticket, "")
                && txt_num_closure.getText().toString() != null && !InputChecks.textEquals(txt_num_closure, "")) {

            int ticket;
            int closure;
            try {
                ticket = Integer.parseInt(txt_num_ticket.getText().toString());
                closure = Integer.parseInt(txt_num_closure.getText().toString());
            } catch (NumberFormatException e) {
                // A parse failure hides the document panel, shows not found and hides the
                // keyboard, then returns before any database access.
                LinearLayout ll_document = (LinearLayout)findViewById(R.id.ll_ticket);
                ll_document.setVisibility(View.GONE);
                Custom_Toast.makeText(getApplicationContext(), R.string.document_not_found, Custom_Toast.LENGTH_SHORT).show();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txt_num_ticket.getWindowToken(), 0);
                return;
            }

            DbManager dbContiChiusi = new DbManager();

            // The connection is closed right after the lookup; a null result takes the else branch
            // that hides the panel and shows not found.
            storicoConti = dbContiChiusi.cercaDocumeto(ticket, closure);

            dbContiChiusi.close();

            if (storicoConti!= null) {

                LinearLayout ll_document = (LinearLayout)findViewById(R.id.ll_ticket);
                ll_document.setVisibility(View.VISIBLE);

                if (storicoConti != null) {


                    DbManager db = new DbManager();
                    // A second DbManager loads the full receipt stored under this account's
                    // ID_StoricoConti and stays open for the table-state query below.
                    scontrino = db.CaricaScontrinoDaStorico(storicoConti.ID_StoricoConti, false);

                    // For fattura_riepilogativa the total is recomputed as the plain sum of line
                    // prices, e.g. lines of 10.00 and 5.50 give extra_Totale 15.50.
                    if (scontrino.getDocumento() == Scontrino.TipoDocumento.fattura_riepilogativa) {
                        double total = 0;

                        for (int i = 0; i < scontrino.Righe.size(); i++) {
                            total += scontrino.Righe.get(i).getPrezzo();
                        }

                        scontrino.extra_Totale = total;
                    }

                    // Fills the shared StaticState table-state cache only when it is still null,
                    // reusing this connection before it is closed.
                    if (StaticState.ListaStatoTavoli == null) {
                        StaticState.ListaStatoTavoli =  db.getStatoTavoli();
                    }
                    db.close();

                    // Only lines where none of IsMaggiorazione, IsSconto, IsSeparatore and
                    // IsArticoloMonopoli hold are counted. righeIvaDivisa ends equal to that count
                    // only if every counted line has divisore above 1. The first counted line with
                    // divisore 1 or less sets it to 0 and stops the scan. Example: divisors 2, 2
                    // give 2 of 2; divisors 2, 1 give 0 of 2.
                    int righeIvaDivisa = 0;
                    int righeDaConsiderare = 0;

                    if (scontrino != null) {


                        for (int i = 0; i < scontrino.Righe.size(); i++) {
                            RigaScontrino riga = scontrino.Righe.get(i);


                            if (riga.IsMaggiorazione() || riga.IsSconto() || riga.IsSeparatore() || riga.IsArticoloMonopoli())
                                continue;

                            righeDaConsiderare++;

                            if (riga.divisore > 1) {
                                righeIvaDivisa++;
                                continue;
                            }

                            righeIvaDivisa = 0;
                            break;
                        }


                    }


                    // Needs at least one counted line, so a receipt made only of skipped lines
                    // keeps its rows.
                    boolean FORZA_CONTI_CHIUSI = righeDaConsiderare > 0 && righeIvaDivisa == righeDaConsiderare;
                    if (FORZA_CONTI_CHIUSI) {


                        // Replaces all lines with a single line of quantity 1, described by
                        // DescrizioneMenuFisso. Its price and discounted price are the sum of the
                        // eleven payment amounts, e.g. 20 cash plus 5 by card gives 25.
                        RigaScontrino riga = new RigaScontrino();
                        riga.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
                        riga.Qta = 1;


                        double amount1 = scontrino.pagamento.getContanti();
                        double amount2 = scontrino.pagamento.getCredit_car();
                        double amount3 = scontrino.pagamento.getDebit_cart();

                        double amountExempt = scontrino.pagamento.getNoincassoBeni();
                        double amountServiceTax = scontrino.pagamento.getNoincassoServizi();
                        double amountTicket = scontrino.pagamento.getNoincassoFatture();
                        double amountVoucher = scontrino.pagamento.getTotaleBuoni();
                        double amountSatispay = scontrino.pagamento.getPagamentoSatispay();
                        double amountSisalPay = scontrino.pagamento.getPagamentoSisalpay();
                        double amountBonifico = scontrino.pagamento.getPagamentoBonifico();
                        double amountImporto = scontrino.pagamento.getPagamentoScontoAPagare();

                        double importoBuono = amount1 + amount2 + amount3 + amountExempt + amountServiceTax + amountTicket + amountVoucher +
                                amountSatispay + amountSisalPay + amountBonifico + amountImporto;


                        riga.setPrezzo(importoBuono);
                        riga.setBuonoCompensato(false);

                        riga.Iva = StaticState.Impostazioni.IvaTicket;
                        riga.IvaEsenzione = "";
                        // The VAT rate is cast to int before looking up its register id, so any
                        // fractional part is dropped first.
                        riga.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR((int) riga.Iva);
                        riga.setPrezzoScontato(importoBuono);

                        scontrino.Righe.clear();
                        scontrino.Righe.add(riga);

                    }


                    // The previous adapter is detached before a new one is built, so rows from an
                    // earlier search are not kept. Both display types use the a5_riga_scontrino
                    // row layout, and item clicks go to SaldoItemClickListener with this activity.
                    if (adapter != null) {
                        righeListView.setAdapter(null);
                        adapter = null;
                    }
                    adapter = new RigheScontrinoAdapter(SaldoAccontoActivity.this,
                            R.layout.a5_riga_scontrino, scontrino.Righe);
                    adapter.setColorRigaScontrino(getResources().getColor(R.color.kp_blue));
                    adapter.setScontrino(scontrino);
                    righeListView.setAdapter(adapter);
                    righeListView.setOnItemClickListener(new SaldoItemClickListener(this));
                    adapter.notifyDataSetChanged();
                    if (scontrino == null) {
                        righeListView.setAdapter(null);
                        adapter = null;
                    } else {

                        // Scrolls the list to the last row.
                        righeListView.setSelection(scontrino.Righe.size() - 1);
                        righeListView.invalidate();

                        double amount1 = scontrino.pagamento.getContanti();
                        double amount2 = scontrino.pagamento.getCredit_car();
                        double amount3 = scontrino.pagamento.getDebit_cart();

                        double amountExempt = scontrino.pagamento.getNoincassoBeni();
                        double amountServiceTax = scontrino.pagamento.getNoincassoServizi();
                        double amountTicket = scontrino.pagamento.getNoincassoFatture();
                        double amountVoucher = scontrino.pagamento.getTotaleBuoni();
                        double amountSatispay = scontrino.pagamento.getPagamentoSatispay();
                        double amountSisalPay = scontrino.pagamento.getPagamentoSisalpay();
                        double amountBonifico = scontrino.pagamento.getPagamentoBonifico();
                        double amountImporto = scontrino.pagamento.getPagamentoScontoAPagare();

                        // The receipt amount is rounded with ArrotondaEccessoDouble and then
                        // compared with the sum of the same eleven payment amounts.
                        double importoBuono = Converti.ArrotondaEccessoDouble(scontrino.getImporto());


                        double totalePagato = amount1 + amount2 + amount3 + amountExempt + amountServiceTax + amountTicket + amountVoucher +
                                amountSatispay + amountSisalPay + amountBonifico + amountImporto;


                        // Ripartisce sull'ultima riga la differenza tra pagato e importo arrotondato
                        if (totalePagato != importoBuono && scontrino.Righe != null && scontrino.Righe.size() > 0) {

                            // The whole difference goes onto the last line's price. Paying 10.00
                            // against an amount of 9.90 gives a delta of 0.10, so a last line of
                            // 3.00 becomes 3.10. A shortfall lowers the price by the same kind of
                            // step.
                            RigaScontrino rigaScontrino = scontrino.Righe.getLast();

                            double delta = totalePagato - importoBuono;
                            double diff = (rigaScontrino.getPrezzo() + delta);

                            rigaScontrino.setPrezzo(diff);

                        }


                    }


                    {

                        if (FORZA_CONTI_CHIUSI) {

                            for (RigaScontrino riga : scontrino.Righe) {
                                riga.getPrezzoScontato();
                                riga.getPrezzo();
                            }


                        }


                    }

                }

            } else {
                LinearLayout ll_document = (LinearLayout)findViewById(R.id.ll_ticket);
                ll_document.setVisibility(View.GONE);
                Custom_Toast.makeText(getApplicationContext(), R.string.document_not_found, Custom_Toast.LENGTH_SHORT).show();
            }
        }

        // Reached on every path except the parse-failure return, which hides the keyboard itself,
        // so each search attempt ends with the keyboard hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txt_num_ticket.getWindowToken(), 0);
    }

    /**
     * finish() without setResult, so the caller receives RESULT_CANCELED.
     */
    public void exitView(View v){
        finish();
    }

}

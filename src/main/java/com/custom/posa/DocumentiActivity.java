/*
 * Runs the document history screen of the point-of-sale app. A client list and two date fields
 * filter the stored documents, and the results appear in a second list. Each search runs in two
 * background tasks: countGoCerca counts the matches and asks before loading a large result, then
 * realGoCerca loads the rows into storicoList. The screen can also reprint a document, delete a
 * history entry, reopen one as the current receipt, or export invoice data to a CSV file. The
 * receipt in StaticState.ScontrinoCorrente when the screen opens is cloned into scontrinoBackup
 * and put back in onDestroy.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.PaymentInfo;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StoricoConti;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Costanti;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import unnamed.DateCancelListener;
import unnamed.DateFieldSetter;
import unnamed.DatePickerBtListener;
import unnamed.DatePickerButtonListener;
import unnamed.PrinterMessageUtils;

/**
 * Most state is public and shared between the UI callbacks and the inner AsyncTask classes, which
 * read dateFrom, dateTo, selectedCliente and tavolo when their background step runs.
 */
public class DocumentiActivity extends CudroidActivity {

    public ListView documentiList;
    public ListView clientiList;

    /**
     * Document used by goRistampa; goElimina sets it back to null after a deletion, and nothing is
     * printed while it is null.
     */
    public Scontrino scontrino;
    /**
     * The first entry is the placeholder with ID_Clienti -1 that loadClienti inserts to mean all
     * clients.
     */
    public ArrayList<Cliente> clienti;
    /**
     * Null, or the placeholder with an ID of 0 or less, means no client filter, as shown by
     * updateClienteLabel.
     */
    public Cliente selectedCliente = null;
    /**
     * History entry that goElimina and goRipristina act on; both return at once while it is null.
     */
    public StoricoConti selectedStorico = null;

    /**
     * The adapter for documentiList is built on this list, so searches refill it in place instead
     * of replacing it.
     */
    public LinkedList<StoricoConti> storicoList = new LinkedList<StoricoConti>();
    /**
     * Most recently started task, kept so onDestroy can cancel it.
     */
    public AsyncTask currentTask;

    public DateTimeCustom dateFrom;
    public DateTimeCustom dateTo;
    /**
     * Set only from the "tavolo" intent extra; when present, it narrows searches and makes a
     * reopened document return to the caller instead of opening the register.
     */
    public Tavolo tavolo = null;
    public String searchText = "";
    /**
     * Stays false until onCreate has set up its lists, so the automatic first client click there
     * does not start a search.
     */
    public boolean ready = false;
    /**
     * True from the start of a count until the load finishes or the user cancels the warning,
     * which blocks a second search.
     */
    public boolean searching = false;
    /**
     * Receipt that onDestroy puts back into StaticState.ScontrinoCorrente.
     */
    public Scontrino scontrinoBackup = null;

    /**
     * A count above this value, for example 51, asks for confirmation before the rows are loaded;
     * a count of 50 loads them directly.
     */
    public static int MAX_DOC_NUMBER_ALERT = 50;

    /**
     * Printer replies may arrive off the UI thread, so each is posted to runOnUiThread and dropped
     * once the activity is finishing.
     */
    public StampanteListener printerListener = new StampanteListener() {
        @Override
        public void riceviMessaggio(final RispostaStampante r) {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (r) {
                            case SUCCESS:
                                // SUCCESS shows a short confirmation; every other reply is turned
                                // into a message by PrinterMessageUtils.
                                Custom_Toast.makeText(getApplicationContext(), R.string.Stampa_eseguita, 2000).show();
                                break;
                            default:
                                PrinterMessageUtils.showPrinterResponse(r, getApplicationContext(), 2000);
                                break;
                        }
                    }
                });
            }
        }

        @Override
        public void stampaToast(String message) {
        }
    };
    /**
     * Parses month/day/year text; on a parse failure, for example an empty string, it returns the
     * current date and time instead of throwing.
     */
    public final Date parseDate(String date) {

        DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        Date convertedDate = new Date();
        try {
            convertedDate = df.parse(date);
        } catch (Exception ignored) {
        }

        return convertedDate;
    }
    /**
     * Shows the client filter and shows the export link only when no specific client is selected;
     * the placeholder's ID of -1 counts as no client.
     */
    public final void updateClienteLabel() {

        if (selectedCliente == null || selectedCliente.ID_Clienti <= 0) {
            ((TextView) findViewById(R.id.gestdoc_cliente)).setText(getResources().getString(R.string.Cliente) + ": " + getResources().getString(R.string.Tutti));

            ((TextView)findViewById(R.id.textExportDoc)).setVisibility(View.VISIBLE);
        }
        else {
            ((TextView) findViewById(R.id.gestdoc_cliente)).setText(getResources().getString(R.string.Cliente) + ": " + selectedCliente.RagioneSociale);

            ((TextView)findViewById(R.id.textExportDoc)).setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Assigns a new list from the database to clienti on each call, then puts the "all"
     * placeholder at index 0 so it is always the first row.
     */
    public final void loadClienti() {
        DbManager db = new DbManager();
        clienti = (ArrayList<Cliente>) db.getArchivioClienti(false, null);

        Cliente c = new Cliente();
        c.ID_Clienti = -1;
        c.RagioneSociale = getResources().getString(R.string.Tutti);
        clienti.add(0, c);

        db.close();
    }

    /**
     * Writes invoice export data for the chosen date range to a CSV file, behind a modal progress
     * dialog that cannot be cancelled.
     */
    public class getExportDataSpesometro extends AsyncTask<String, Integer, Boolean> {

        public CustomProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CustomProgressDialog(DocumentiActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.create_document));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Any IOException, whether from creating, writing or closing the file, makes the result
         * false; the database connection is closed in both cases.
         */
        @Override
        public Boolean doInBackground(String... params) {

            Calendar cDa = Calendar.getInstance();
            // Calendar months start at 0, so the 1 subtracted here treats DateTimeCustom months as
            // starting at 1; the time of day stays at the current time.
            cDa.set(dateFrom.getYear(), dateFrom.getMonth() - 1, dateFrom.getDayOfMonth());
            Calendar cA = Calendar.getInstance();
            cA.set(dateTo.getYear(), dateTo.getMonth() - 1, dateTo.getDayOfMonth());

            DbManager dbassist = new DbManager();
            Writer exportFile = null;
            File file = null;
            boolean ok = true;
            try {
                String data = dbassist.getExportDataFatture(cDa, cA);

                // Each export writes to the same file name under Costanti.external_path, so
                // FileWriter overwrites the file from the last run.
                file = new File(Costanti.external_path + "/exportPosA.csv");

                exportFile = new BufferedWriter(new FileWriter(file));
                exportFile.write(data);
            }
            catch (IOException e) {
                ok = false;
            }
            finally {
                try {
                    if (exportFile != null)
                        exportFile.close();
                } catch (Exception ef) {
                    ok = false;
                }
            }

            dbassist.close();

            // Asking the media scanner to index the file makes it visible to other apps; any
            // failure here is ignored and does not change the result.
            if (file != null) {
                //Broadcast the Media Scanner Intent to trigger it
                try {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    getApplicationContext().sendBroadcast(intent);
                }
                catch (Exception ef) {}
            }

            return ok;
        }

        /**
         * Runs on the UI thread and closes the dialog before showing a success or error toast.
         */
        @Override
        public void onPostExecute(Boolean ok) {

            progressDialog.dismiss();

            if (ok)
                Custom_Toast.makeText(getApplicationContext(), getString(R.string.export_fatt_succ), 2000).show();
            else
                Custom_Toast.makeText(getApplicationContext(), getString(R.string.export_fatt_err), 2000).show();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
        }
    }

    /**
     * First step of a search: it counts matching documents so that very large results can be
     * confirmed before they are loaded.
     */
    public class countGoCerca extends AsyncTask<String, Void, String> {
        public CustomProgressDialog progressDialog;

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step finishes.
         */
        public int resultCount;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Set before any work so goCerca and onResume cannot start a second search while this
            // one runs.
            searching = true;
            progressDialog = new CustomProgressDialog(DocumentiActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.cancello_db_operazione));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {

            // Builds the document types as a quoted, comma-separated list, each type's text
            // wrapped in single quotes, such as 'A','B', and passes it to the database query.
            StringBuilder tiposcontrino = new StringBuilder("'");
            tiposcontrino.append(Scontrino.TipoDocumento.scontrino);
            tiposcontrino.append("','");
            tiposcontrino.append(Scontrino.TipoDocumento.fattura);
            tiposcontrino.append("','");
            tiposcontrino.append(Scontrino.TipoDocumento.fattura_buoni_pasto);
            tiposcontrino.append("','");
            tiposcontrino.append(Scontrino.TipoDocumento.ricevuta_fiscale);
            tiposcontrino.append("','");
            tiposcontrino.append(Scontrino.TipoDocumento.versamento);
            tiposcontrino.append("','");
            tiposcontrino.append(Scontrino.TipoDocumento.prelievo);
            tiposcontrino.append("','");
            tiposcontrino.append(Scontrino.TipoDocumento.fattura_riepilogativa);
            tiposcontrino.append("'");

            Calendar cDa = Calendar.getInstance();
            cDa.set(dateFrom.getYear(), dateFrom.getMonth() - 1, dateFrom.getDayOfMonth());
            Calendar cA = Calendar.getInstance();
            cA.set(dateTo.getYear(), dateTo.getMonth() - 1, dateTo.getDayOfMonth());

            DbManager dbassist = new DbManager();

            // Counts matches for the range, client and table; the trailing 0 and false are passed
            // through unchanged.
            resultCount = dbassist.cercaDocumetiLen(cDa, cA, selectedCliente, tiposcontrino.toString(), tavolo, 0, false);

            dbassist.close();

            return "";
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(String result) {
            progressDialog.dismiss();
            // Over the limit, the dialog offers to load anyway, which starts realGoCerca, or to
            // cancel, which only clears searching; at or under the limit the load starts directly.
            if(resultCount > MAX_DOC_NUMBER_ALERT) {
                CustomDialogs.createDialog2Bt(DocumentiActivity.this, getResources().getString(R.string.Attenzione), getString(R.string.Visualizza_troppi_doc)+resultCount+"\n\n"+getString(R.string.Visualizza_ugualmente), getResources().getString(R.string.Visualizza), getResources().getString(R.string.Annulla),
                        new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog dialog) {
                                currentTask = new realGoCerca().execute("");
                                dialog.dismiss();
                            }
                        }, new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog dialog) {
                                searching = false;
                                dialog.dismiss();
                            }
                        });
            }
            else
                currentTask = new realGoCerca().execute("");
        }
    }
    /**
     * Second step of a search: it loads the matching history rows and shows them in documentiList.
     */
    public class realGoCerca extends AsyncTask<String, Void, String> {
        public CustomProgressDialog progressDialog;
        public LinkedList<StoricoConti> results;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(DocumentiActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.cancello_db_operazione));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {

            // Same quoted type list as the count, with the dematerialised receipt type added at
            // the end.
            StringBuilder tiposcontrino = new StringBuilder("'");
            tiposcontrino.append(Scontrino.TipoDocumento.scontrino);
            tiposcontrino.append("','");
            tiposcontrino.append(Scontrino.TipoDocumento.fattura);
            tiposcontrino.append("','");
            tiposcontrino.append(Scontrino.TipoDocumento.fattura_buoni_pasto);
            tiposcontrino.append("','");
            tiposcontrino.append(Scontrino.TipoDocumento.ricevuta_fiscale);
            tiposcontrino.append("','");
            tiposcontrino.append(Scontrino.TipoDocumento.versamento);
            tiposcontrino.append("','");
            tiposcontrino.append(Scontrino.TipoDocumento.prelievo);
            tiposcontrino.append("','");
            tiposcontrino.append(Scontrino.TipoDocumento.fattura_riepilogativa);
            tiposcontrino.append("',");
            tiposcontrino.append("'");
            tiposcontrino.append(Scontrino.TipoDocumento.scontrino_dematerializzato);
            tiposcontrino.append("'");

            Calendar cDa = Calendar.getInstance();
            cDa.set(dateFrom.getYear(), dateFrom.getMonth() - 1, dateFrom.getDayOfMonth());
            Calendar cA = Calendar.getInstance();
            cA.set(dateTo.getYear(), dateTo.getMonth() - 1, dateTo.getDayOfMonth());

            DbManager dbassist = new DbManager();

            // Result rows are stored on the task and copied into the shared list only on the UI
            // thread.
            results = dbassist.cercaDocumeti(cDa, cA, selectedCliente, tiposcontrino.toString(), tavolo, 0, false);

            dbassist.close();

            return "";
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(String result) {
            // The adapter holds storicoList, so clearing and refilling it, then notifying, updates
            // the rows shown.
            storicoList.clear();
            storicoList.addAll(results);
            ((DocumentiAdapter) documentiList.getAdapter()).notifyDataSetChanged();
            progressDialog.dismiss();
            // Clearing the flag here ends the search started in goCerca, so a new one can begin.
            searching = false;
            if (results.size() < 1) {
                Custom_Toast.makeText(DocumentiActivity.this, R.string.nessun_dato_trovato_per_la_selezione_effettuata, 2000).show();
            }
        }
    }


    /**
     * Finishes with the reverse slide animation; goRipristina also uses it to return to the
     * caller.
     */
    public void exitView(View v) {
        finish();
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    /**
     * Starts a count-then-load search unless one is already running; the View argument is not
     * used, so code can pass null.
     */
    public void goCerca(View v)
    {
        if(!searching)
            currentTask = new countGoCerca().execute("");
    }

    /**
     * After the user confirms, deletes the selected history entry and clears both the selection
     * and the current document.
     */
    public void goElimina(View v){

        if (selectedStorico == null)
            return;

        CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.alert_elimina_documento_storico), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
            @Override
            public void onClickBtPopup(View v, Dialog dialog) {

                dialog.dismiss();

                // The deletion runs on the UI thread inside the dialog callback.
                DbManager dbassist = new DbManager();
                dbassist.cancellaStorico(selectedStorico);
                dbassist.close();

                scontrino = null;
                selectedStorico = null;

                // after the deletion no document is selected, so there are no commands to update
                if (scontrino == null)
                    return;

                ViewGroup id = (ViewGroup) findViewById(R.id.gest_doc_comandi_scontrino);
                for (int k = 0; k < id.getChildCount(); k++) {
                    if ((scontrino.getDocumento() == Scontrino.TipoDocumento.versamento || scontrino.getDocumento() == Scontrino.TipoDocumento.prelievo) && id.getChildAt(k).getId() == R.id.doc_btn_ristampa) {
                        id.getChildAt(k).setVisibility(View.GONE);
                    } else if (id.getChildAt(k).getId() == R.id.doc_btn_ristampa) {
                        id.getChildAt(k).setVisibility(View.VISIBLE);
                    } else if ((scontrino.getDocumento() == Scontrino.TipoDocumento.fattura_buoni_pasto ||
                            scontrino.getDocumento() == Scontrino.TipoDocumento.fattura_riepilogativa ||
                            scontrino.getDocumento() == Scontrino.TipoDocumento.versamento ||
                            scontrino.getDocumento() == Scontrino.TipoDocumento.prelievo) && id.getChildAt(k).getId() == R.id.doc_btn_recupera) {
                        id.getChildAt(k).setVisibility(View.GONE);
                    } else if (id.getChildAt(k).getId() == R.id.doc_btn_recupera) {
                        id.getChildAt(k).setVisibility(View.VISIBLE);
                    } else if (id.getChildAt(k).getId() == R.id.doc_btn_elimina) {
                        id.getChildAt(k).setVisibility(View.VISIBLE);
                    }
                }
                scontrino.Righe.size();
            }
        }, new DismissPopupListener() );

    }

    /**
     * Reopens a history entry as the current receipt and removes it from the history, after a
     * warning that this cannot be undone.
     */
    public void goRipristina(View v){

        if (selectedStorico == null)
            return;

        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(getString(R.string.attenzione_operazione_non_annullabile));
        alert.setMessage(getString(R.string.alert_apri_documento_storico));
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.aprire_il_documento), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                DbManager dbassist = new DbManager();
                // The loaded receipt replaces the shared current receipt before its history entry
                // is deleted, so the data remains in memory.
                StaticState.ScontrinoCorrente = dbassist.CaricaScontrinoDaStorico(selectedStorico.ID_StoricoConti, true);

                dbassist.cancellaStorico(selectedStorico);
                selectedStorico = null;
                dbassist.close();

                // Without a table, the register screen opens on the reopened receipt; with a
                // table, the receipt becomes the backup that onDestroy puts back, and this screen
                // closes.
                if (tavolo == null)
                {
                    Intent intent = new Intent(getBaseContext(), CassaActivity.class);
                    startActivity(intent);
                }
                else
                {
                    scontrinoBackup = StaticState.ScontrinoCorrente;
                    exitView(null);
                }
            }
        });
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Annulla), new NoOpClickListener());
        alert.show();
    }

    /**
     * Reprints the loaded document on the printer chosen for it, with a PrintManager call picked
     * by document type.
     */
    public void goRistampa(View v)
    {

        if (scontrino == null)
            return;

        PrintManager pm = PrintManager.getInstance(this);
        DatiStampante prtData = new DatiStampante();
        prtData.scontrino = scontrino;

        // Documents marked for the KOM printer use its address and port, and their payment info is
        // marked as coming from the terminal; other documents use the standard ECR address.
        if (scontrino.komPrinterSelected) {
            prtData.ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM;
            prtData.porta = StaticState.Impostazioni.Porta_Ecr_KOM;

            if (prtData.payment_info == null)
                prtData.payment_info = new PaymentInfo();

            prtData.payment_info.firedFromTerminal = true;
        }
        else {
            prtData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
            prtData.porta = StaticState.Impostazioni.Porta_Ecr;
        }

        // Types without a case here, such as versamento and prelievo, start no print.
        switch (scontrino.getDocumento()) {
            case fattura:
                pm.RistampaFattura(prtData, printerListener);
                break;
            case ricevuta_fiscale:
                pm.RistampaRicevutaFiscale(prtData, printerListener);
                break;
            case scontrino:
                pm.RiStampaScontrino(prtData, printerListener);
                break;
            case fattura_buoni_pasto:
                pm.RistampaFatturaBuoniPasto(prtData, printerListener);
                break;
            case fattura_riepilogativa:
                // A summary invoice needs extra data from the database added to the document
                // before it can be reprinted.
                DbManager dbassist = new DbManager();
                dbassist.addCastelloToFatturaRiepScontrino(prtData.scontrino);
                dbassist.close();
                pm.RistampaFatturaRiepilogativa(prtData, printerListener);
                break;
            case preconto:
                pm.RistampaPreconto(prtData, printerListener);
        }
    }

    /**
     * Builds the screen: date fields set to today, the document list, and the client list with the
     * placeholder selected; the first search starts in onResume.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A5 displays use their own layouts for the screen and for list rows.
        setContentView(StaticState.isA5Display() ? R.layout.a5_activity_documenti_new : R.layout.activity_documenti_new);

        // Clones the current receipt so onDestroy can restore it after this screen changes
        // StaticState.ScontrinoCorrente.
        if (StaticState.ScontrinoCorrente != null) {
            try {
                scontrinoBackup = (Scontrino) StaticState.ScontrinoCorrente.clone();
            } catch (CloneNotSupportedException e1) {
                e1.printStackTrace();
            }
        }

        // Makes the window background fully transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        final DatePicker dp = findViewById(R.id.gestdoc_data_Da);
        final DatePicker dpa = findViewById(R.id.gestdoc_data_A);

        Calendar calendar = Calendar.getInstance();
        // Both filters start at today's date, and each label shows that date in the device's
        // default format.
        dateFrom = new DateTimeCustom(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        Date da = parseDate(dateFrom.getMonth()+"/"+dateFrom.getDayOfMonth()+"/"+dateFrom.getYear());;
        String ddu = DateFormat.getDateInstance().format(da);
        ((TextView) findViewById(R.id.dateprel)).setText(ddu);

        dateTo = new DateTimeCustom(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        Date a = parseDate(dateTo.getMonth()+"/"+dateTo.getDayOfMonth()+"/"+dateTo.getYear());
        String add = DateFormat.getDateInstance().format(a);
        ((TextView) findViewById(R.id.dateprelfine)).setText(add);

        documentiList = findViewById(R.id.gest_doc_list);

        int layout = StaticState.isA5Display() ? R.layout.a5_row_dett_sospesi_white_blue : R.layout.row_dett_sospesi_white_blue;

        documentiList.setAdapter(new DocumentiAdapter(this, storicoList, layout));

        // Each row's tag holds its StoricoConti, which is passed to the detail screen together
        // with the table, if there is one.
        documentiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                final StoricoConti doc = (StoricoConti) view.getTag();

                Intent i = new Intent(getBaseContext(), DocumentoScontrino.class);
                i.putExtra("list_clienti", doc);

                if (tavolo != null)
                    i.putExtra("tavolo", tavolo);

                startActivity(i);
            }
        });

        // The client list is loaded before its adapter is created, since the adapter is built on
        // clienti.
        loadClienti();

        clientiList = findViewById(R.id.listview_clienti);

        int listItemLayout = StaticState.isA5Display() ? R.layout.a5_row_dett_sospesi_white_blue : R.layout.row_dett_sospesi_white_blue;

        clientiList.setAdapter(new ClientiDocumentiAdapter(this, clienti, listItemLayout));
        clientiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                selectedCliente = (Cliente) view.getTag();

                updateClienteLabel();

                if (ready)
                    goCerca(null);
            }
        });

        // Clicks row 0, the "all" placeholder, to set selectedCliente and the label; ready is
        // still false, so no search starts here.
        clientiList.performItemClick(
                clientiList.getAdapter().getView(0, null, null),
                0,
                clientiList.getAdapter().getItemId(0));

        ((TextView) findViewById(R.id.dateprel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a date label opens a picker dialog seeded with that filter's date; the
                // listener objects handle confirm and cancel.
                CustomDialogs.createDialogDatePicker(DocumentiActivity.this, getResources().getString(R.string.seleziona_data), dateFrom, getResources().getString(R.string.conferma), getResources().getString(R.string.Annulla), new DatePickerButtonListener(this), new DateFieldSetter(2));
            }
        });

        ((TextView) findViewById(R.id.dateprelfine)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogs.createDialogDatePicker(DocumentiActivity.this, getResources().getString(R.string.seleziona_data), dateTo, getResources().getString(R.string.conferma), getResources().getString(R.string.Annulla), new DatePickerBtListener(this), new DateCancelListener(2));
            }
        });

        ready = true;

        // The table comes from the intent after the lists are set up, which is still before
        // onResume runs the first search.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("tavolo"))
            tavolo = (Tavolo) getIntent().getExtras().get("tavolo");

        ((TextView)findViewById(R.id.textExportDoc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Export always covers the date range only; the link is visible only while no
                // specific client is selected.
                currentTask = new getExportDataSpesometro().execute("");
            }
        });
    }

    /**
     * Cancels the running task with interruption, then puts the saved receipt back into the shared
     * state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (currentTask != null)
            currentTask.cancel(true);

        // Puts back the saved receipt (from onCreate, or the one reopened for a table), or leaves
        // null when there was none. A second
        // clone keeps the backup object unshared.
        StaticState.ScontrinoCorrente = null;
        if (scontrinoBackup != null) {
            try {
                StaticState.ScontrinoCorrente = (Scontrino) scontrinoBackup.clone();
            } catch (CloneNotSupportedException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Runs a fresh search on each return to the screen, including the first one after onCreate,
     * unless a search is already running.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (documentiList != null && (DocumentiAdapter) documentiList.getAdapter() != null && !searching) {
            updateClienteLabel();
            goCerca(null);
        }
    }

    /**
     * Opens the client search screen with "back_value" set to "true" and request code 0.
     */
    public void selezionaCliente(View v) {

        final Intent intent = new Intent(this.getBaseContext(), SearchCliente.class);
        intent.putExtra("back_value", "true");
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Filters the client list by a case-sensitive substring of the business name; both buttons
     * reload the clients from the database first.
     */
    public void searchCustomer(View v) {
        CustomDialogs.createDialog2BtInput(this, getString(R.string.cerca_per_cliente), "", getString(R.string.Cerca), getString(R.string.Annulla), searchText, new CustomDialogs.OnClickButtonInputPopup() {
            @Override
            public void onClickBtInputPopup(View v, Dialog dialog, EditText editText) {
                // An empty text matches every name, the "all" placeholder included.
                searchText =  editText.getText().toString();

                // Clears the list the adapter is showing, then loadClienti assigns a fresh list to
                // clienti.
                clienti.clear();
                loadClienti();

                ArrayList<Cliente> founded = new ArrayList<Cliente>();
                for (int i = 0; i < clienti.size(); i++) {
                    if (clienti.get(i).RagioneSociale.contains(searchText)) {
                        founded.add(clienti.get(i));
                    }
                }

                // When there are matches, the first one is clicked automatically; since ready is
                // true, this selects it and starts a search.
                if(founded.size() > 0){
                    clientiList.setAdapter(new ClientiDocumentiAdapter(DocumentiActivity.this, founded, R.layout.row_dett_sospesi_white_blue));
                    clientiList.performItemClick(clientiList.getAdapter().getView(0, null, null), 0, clientiList.getAdapter().getItemId(0));
                }
                else {
                    // With no match, the client list is left empty and the previous client
                    // selection is kept.
                    clienti.clear();
                    clientiList.setAdapter(new ClientiDocumentiAdapter(DocumentiActivity.this, clienti, R.layout.row_dett_sospesi_white_blue));
                }
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        }, new CustomDialogs.OnClickButtonInputPopup() {
            @Override
            public void onClickBtInputPopup(View v, Dialog dialog, EditText editText) {
                // The second button resets the filter text and shows every client again, selecting
                // the placeholder, which also starts a search.
                editText.setText("");
                searchText =  "";

                clienti.clear();
                loadClienti();
                clientiList.setAdapter(new ClientiDocumentiAdapter(DocumentiActivity.this, clienti, R.layout.row_dett_sospesi_white_blue));
                clientiList.performItemClick(clientiList.getAdapter().getView(0, null, null), 0, clientiList.getAdapter().getItemId(0));

                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
    }
}

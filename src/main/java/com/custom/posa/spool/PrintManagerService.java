/*
 * Runs the local print spool as an Android service. Each start command counts the database spool
 * rows and, if any are waiting and no worker is active, launches a ThreadControlloStampa that
 * tries each row once. For each row, the worker picks a PrintManager or PaymentStaticClass call by
 * the row's command kind. It deletes the row on success and writes its printer data back on
 * failure for a later pass. The static lock guards the printing and pendingRetry flags, so a new
 * worker starts only after the previous one has cleared printing. The finishing worker starts the
 * next pass itself when rows remain or a start request arrived meanwhile.
 */
package com.custom.posa.spool;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.custom.posa.Custom_Toast;
import com.custom.posa.Database.DbManager;
import com.custom.posa.PaymentStaticClass;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.printers.PrintManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrintDoneToastRunnable;

public class PrintManagerService extends Service {
    /**
     * Static lock held by startPrintThreadIfIdle and by the worker's final block; in this class
     * printing and pendingRetry are only changed while holding it.
     */
    public static Object mut_control_thread = new Object();
    /**
     * True from the moment a worker is launched until that worker ends its pass; while it is true,
     * start requests only set pendingRetry.
     */
    public boolean printing = false;
    /**
     * Set when a start request arrives during a pass or when rows remain after it; the finishing
     * worker reads it to decide on another pass.
     */
    public boolean pendingRetry = false;
    /**
     * Spool ids of payment jobs that have already failed once while SingleErrorOnly is on. Later
     * attempts for those ids suppress the error toast, and a success removes the id. The list is
     * created in onCreate.
     */
    public ArrayList<Long> failedInvoiceSpoolIds = null;

    /**
     * Posting to the main Looper lets the worker thread, which has no Looper of its own, show a
     * toast.
     */
    public final void showToast(final String message) {
        new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Custom_Toast.makeText(PrintManagerService.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Persists the order progressive counters consumed by the printed receipt
    public static void saveProgressiviComande(SpoolData df) {
        // When counters are split per order, progress is saved on every call. Otherwise it is
        // saved once, only while progressivoComandaSaved is -1 and the consumed general
        // progressive is not -1. For example, with -1 stored and 12 consumed, the field becomes 12
        // and the counters are saved; a later call with the same datiStampante finds 12 and saves
        // nothing.
        int progressivoGeneraleComanda;
        if (df.datiStampante != null && df.datiStampante.scontrino != null) {
            if (StaticState.Impostazioni.ProgressivoComandeDivisoPerComande) {
                df.datiStampante.scontrino.salvaAvanzamentoProgressiviComande();
            } else if (df.datiStampante.progressivoComandaSaved == -1 && (progressivoGeneraleComanda = df.datiStampante.scontrino.getProgressivoGeneraleComandaConsumato()) != -1) {
                df.datiStampante.progressivoComandaSaved = progressivoGeneraleComanda;
                df.datiStampante.scontrino.salvaAvanzamentoProgressiviComande();
            }
        }
    }

    /**
     * Runs a PrintDoneToastRunnable built with this service on the UI thread.
     */
    public static void postToMainLooper(PrintManagerService service) {
        new Handler(service.getApplicationContext().getMainLooper()).post(new PrintDoneToastRunnable(service));
    }

    @Override
    public void onCreate() {
        Log.d("PosA", "PrintManagerService onCreate  ");
        super.onCreate();
        // Android calls onCreate before onStartCommand, so DbManager is initialised before the
        // start path opens its first instance.
        DbManager.Init(this);
        if (this.failedInvoiceSpoolIds == null) {
            this.failedInvoiceSpoolIds = new ArrayList<>();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PosA", "PrintManagerService onDestroy *************************");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only counts the spool rows here, closing the DbManager at once; with a count of 0 no
        // worker is started.
        DbManager dbManager = new DbManager();
        int len = dbManager.getStampaBiliLength();
        dbManager.close();
        if (len > 0) {
            startPrintThreadIfIdle();
        }
        // 2 is Service.START_NOT_STICKY, so a killed service is not recreated until a new start
        // request comes; pending rows stay in the database.
        return 2;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("PosA", "PrintManagerService onBind  ");
        // Returning null means the service can only be started, not bound.
        return null;
    }

    public final void startPrintThreadIfIdle() {
        synchronized (mut_control_thread) {
            // A pass is already running, so only the flag is set; the running worker sees it in
            // its final block and starts another pass that picks up new rows.
            if (this.printing) {
                Log.d("PosA", "  ************************* OCCUPATO *******************");
                this.pendingRetry = true;
            } else {
                // With local spooling off, nothing starts and pendingRetry keeps its previous
                // value.
                if (!StaticState.spool_locale) {
                    return;
                }
                // Setting printing inside the lock before the thread starts makes a caller
                // arriving right after see the service as busy. pendingRetry is cleared because
                // this new pass will read the current rows.
                this.printing = true;
                new ThreadControlloStampa().start();
                this.pendingRetry = false;
            }
        }
    }

    /**
     * One pass over the spool. The id list is read once at the start, then each row is loaded,
     * printed and either deleted or rewritten. success counts the rows whose _successW flag ends
     * true. Rows added after the list was read are left to the next pass.
     */
    public class ThreadControlloStampa extends Thread {
        @Override
        public void run() {
            DbManager dbManager = new DbManager();
            List<Integer> ids = dbManager.getStampaBiliIdList();
            dbManager.close();
            int success = 0;
            if (ids.size() > 0) {
                for (int k = 0; k < ids.size(); k++) {
                    int actidselected = ids.get(k).intValue();
                    // Each database access opens and closes its own DbManager, so none is open
                    // while the printer is being driven; a null row is skipped uncounted.
                    dbManager = new DbManager();
                    SpoolData df = dbManager.getStampaBiliId(actidselected);
                    dbManager.close();
                    if (df != null) {
                        // The flag is a one-element array so that the listeners handed it can set
                        // it from their callbacks; element 0 is read after the switch.
                        boolean[] _successW = new boolean[]{false};
                        // Every print branch needs datiStampante, so a row without it is deleted
                        // instead of retried, and an error toast is shown.
                        if (df.datiStampante == null) {
                            Log.d("PosA", "datiStampante null per stampa  " + df.id);
                            dbManager = new DbManager();
                            dbManager.cancellaSpool(df.id);
                            dbManager.close();
                            PrintManagerService.this.showToast(PrintManagerService.this.getApplicationContext().getResources().getString(R.string.ERR_DATI_STAMPANTE));
                        } else {
                            Log.d("PosA", "trovata stampa  " + df.id);
                            // Copies the row id into the printer data, so code receiving
                            // datiStampante knows which spool row it came from.
                            df.datiStampante.spoolId = df.id;
                            PrintManager printManager = PrintManager.getInstance(PrintManagerService.this);
                            boolean _success2;
                            switch (df.comandiStampante) {
                                case COMANDA:
                                    // Most kinds follow this pattern. The call's boolean decides
                                    // between deleting the row and marking success, or writing
                                    // datiStampante back with updateSpool so it is kept for the
                                    // next pass.
                                    _success2 = printManager.StampaComandeTavoloSpool(df.datiStampante, new PrintFeedbackListener(PrintManagerService.this, df));
                                    // COMANDA, STORNO, COMANDA_DA_SCONTRINO, SPOSTAMENTO and
                                    // UNIONE call this whether or not printing succeeded. The call
                                    // comes before updateSpool, so a progressive recorded in
                                    // datiStampante is part of what is written back.
                                    PrintManagerService.saveProgressiviComande(df);
                                    if (_success2) {
                                        dbManager = new DbManager();
                                        dbManager.cancellaSpool(df.id);
                                        dbManager.close();
                                        _successW[0] = true;
                                        break;
                                    }
                                    dbManager = new DbManager();
                                    dbManager.updateSpool(df.id, df.datiStampante);
                                    dbManager.close();
                                    break;
                                case STORNO:
                                    _success2 = printManager.StampaStornoComandeTavoloSpool(df.datiStampante, new PrintStatusListener(PrintManagerService.this, df));
                                    PrintManagerService.saveProgressiviComande(df);
                                    if (_success2) {
                                        dbManager = new DbManager();
                                        dbManager.cancellaSpool(df.id);
                                        dbManager.close();
                                        _successW[0] = true;
                                        break;
                                    }
                                    dbManager = new DbManager();
                                    dbManager.updateSpool(df.id, df.datiStampante);
                                    dbManager.close();
                                    break;
                                case COMANDA_DA_SCONTRINO:
                                    _success2 = printManager.StampaComandeLentoSpool(df.datiStampante, new KitchenMonitorErrorListener(PrintManagerService.this, df));
                                    PrintManagerService.saveProgressiviComande(df);
                                    if (_success2) {
                                        dbManager = new DbManager();
                                        dbManager.cancellaSpool(df.id);
                                        dbManager.close();
                                        _successW[0] = true;
                                        break;
                                    }
                                    dbManager = new DbManager();
                                    dbManager.updateSpool(df.id, df.datiStampante);
                                    dbManager.close();
                                    break;
                                case SPOSTAMENTO:
                                    _success2 = printManager.StampaSpostaTavoloSpool(df.datiStampante, new DirectPrintListener(PrintManagerService.this, df));
                                    PrintManagerService.saveProgressiviComande(df);
                                    if (_success2) {
                                        dbManager = new DbManager();
                                        dbManager.cancellaSpool(df.id);
                                        dbManager.close();
                                        _successW[0] = true;
                                        break;
                                    }
                                    dbManager = new DbManager();
                                    dbManager.updateSpool(df.id, df.datiStampante);
                                    dbManager.close();
                                    break;
                                case SPOSTAMENTO_PARZIALE:
                                    _success2 = printManager.StampaSpostaParzialeSpool(df.datiStampante, new CommandPrintListener(PrintManagerService.this, df));
                                    if (_success2) {
                                        dbManager = new DbManager();
                                        dbManager.cancellaSpool(df.id);
                                        dbManager.close();
                                        _successW[0] = true;
                                        break;
                                    }
                                    dbManager = new DbManager();
                                    dbManager.updateSpool(df.id, df.datiStampante);
                                    dbManager.close();
                                    break;
                                case FATTURA:
                                    {
                                        PaymentStaticClass ps = new PaymentStaticClass(PrintManagerService.this.getApplicationContext(), PrintManagerService.this.getResources(), null, df.datiStampante.scontrino, df.datiStampante.payment_info.scn2);
                                        ps.setService(PrintManagerService.this);
                                        // With SingleErrorOnly on, a job whose id already failed
                                        // once is retried silently. For example, id 42 fails and
                                        // is added to the list, and later failing passes show no
                                        // error toast until a success removes 42.
                                        if (PrintManagerService.this.failedInvoiceSpoolIds.contains(Long.valueOf(df.id)) && StaticState.Impostazioni.SingleErrorOnly) {
                                            ps.setShowToastError(false);
                                        }
                                        ps.division = df.datiStampante.payment_info.division;
                                        ps.romana = df.datiStampante.payment_info.romana;
                                        ps.romana_qta = df.datiStampante.payment_info.romana_qta;
                                        _success2 = ps.directFattura(df.datiStampante.payment_info, null);
                                        // A success always removes the id. A failure adds it only
                                        // under SingleErrorOnly and only if it is absent, so the
                                        // list holds no duplicates.
                                        if (_success2) {
                                            PrintManagerService.this.failedInvoiceSpoolIds.remove(Long.valueOf(df.id));
                                        } else if (!PrintManagerService.this.failedInvoiceSpoolIds.contains(Long.valueOf(df.id)) && StaticState.Impostazioni.SingleErrorOnly) {
                                            PrintManagerService.this.failedInvoiceSpoolIds.add(Long.valueOf(df.id));
                                        }
                                        if (_success2) {
                                            dbManager = new DbManager();
                                            dbManager.cancellaSpool(df.id);
                                            dbManager.close();
                                            _successW[0] = true;
                                            break;
                                        }
                                        dbManager = new DbManager();
                                        dbManager.updateSpool(df.id, df.datiStampante);
                                        dbManager.close();
                                        break;
                                    }
                                case SCONTRINO:
                                    // Receipts carrying payment data take the same
                                    // PaymentStaticClass path and single-error handling as
                                    // invoices, plus the nonFiscale flag. Receipts without payment
                                    // data go straight to PrintManager.
                                    if (df.datiStampante.payment_info != null) {
                                        PaymentStaticClass ps = new PaymentStaticClass(PrintManagerService.this.getApplicationContext(), PrintManagerService.this.getResources(), null, df.datiStampante.scontrino, df.datiStampante.payment_info.scn2);
                                        ps.setService(PrintManagerService.this);
                                        if (PrintManagerService.this.failedInvoiceSpoolIds.contains(Long.valueOf(df.id)) && StaticState.Impostazioni.SingleErrorOnly) {
                                            ps.setShowToastError(false);
                                        }
                                        ps.division = df.datiStampante.payment_info.division;
                                        ps.romana = df.datiStampante.payment_info.romana;
                                        ps.romana_qta = df.datiStampante.payment_info.romana_qta;
                                        ps.nonFiscale = df.datiStampante.payment_info.nonFiscale;
                                        _success2 = ps.directPayment(df.datiStampante.payment_info, null);
                                        if (_success2) {
                                            PrintManagerService.this.failedInvoiceSpoolIds.remove(Long.valueOf(df.id));
                                        } else if (!PrintManagerService.this.failedInvoiceSpoolIds.contains(Long.valueOf(df.id)) && StaticState.Impostazioni.SingleErrorOnly) {
                                            PrintManagerService.this.failedInvoiceSpoolIds.add(Long.valueOf(df.id));
                                        }
                                    } else {
                                        _success2 = printManager.stampaScontrinoSpool(0, df.datiStampante, new ReceiptSaveListener(df));
                                    }
                                    if (_success2) {
                                        dbManager = new DbManager();
                                        dbManager.cancellaSpool(df.id);
                                        dbManager.close();
                                        _successW[0] = true;
                                        break;
                                    }
                                    dbManager = new DbManager();
                                    dbManager.updateSpool(df.id, df.datiStampante);
                                    dbManager.close();
                                    break;
                                case COMANDA_CLOSE_TABLE:
                                    _success2 = printManager.StampaChiudiTavoloSpool(df.datiStampante, new PrintMessageListener(PrintManagerService.this, df));
                                    if (_success2) {
                                        dbManager = new DbManager();
                                        dbManager.cancellaSpool(df.id);
                                        dbManager.close();
                                        _successW[0] = true;
                                        break;
                                    }
                                    dbManager = new DbManager();
                                    dbManager.updateSpool(df.id, df.datiStampante);
                                    dbManager.close();
                                    break;
                                case UNIONE:
                                    _success2 = printManager.StampaUnioneTavoloSpool(df.datiStampante, new ScontrinoPrintListener(PrintManagerService.this, df));
                                    PrintManagerService.saveProgressiviComande(df);
                                    if (_success2) {
                                        dbManager = new DbManager();
                                        dbManager.cancellaSpool(df.id);
                                        dbManager.close();
                                        _successW[0] = true;
                                        break;
                                    }
                                    dbManager = new DbManager();
                                    dbManager.updateSpool(df.id, df.datiStampante);
                                    dbManager.close();
                                    break;
                                case STAMPA_BUONO_SCONTO:
                                    // These four kinds ignore any return value, and this method
                                    // neither deletes nor updates their row. Each listener gets
                                    // the row and _successW, so whether the row counts as done
                                    // depends only on what the listener sets.
                                    printManager.stampaBuonoSconto(df.datiStampante, new LicensePrintCancelListener(PrintManagerService.this, df, _successW));
                                    break;
                                case POS_RECEIPT:
                                    printManager.stampaPosReceiptSpool(df.datiStampante, new PrintCancelListener(PrintManagerService.this, df, _successW));
                                    break;
                                case STAMPA_MONOPOLI:
                                    printManager.stampaMonopoli(df.datiStampante, new PrintCancelAltListener(PrintManagerService.this, df, _successW));
                                    break;
                                case GET_LOTTERY_INFO:
                                    printManager.TrasmettiDatiLotteria(df.datiStampante, new PrintCancelOnOkListener(PrintManagerService.this, df, _successW));
                                    break;
                                case POS_CONNECTOR_OP:
                                    _success2 = printManager.stampaPOSReceiptSpool(df.datiStampante, new PosConnectorPrintListener(PrintManagerService.this, df));
                                    if (_success2) {
                                        dbManager = new DbManager();
                                        dbManager.cancellaSpool(df.id);
                                        dbManager.close();
                                        _successW[0] = true;
                                        break;
                                    }
                                    dbManager = new DbManager();
                                    dbManager.updateSpool(df.id, df.datiStampante);
                                    dbManager.close();
                                    break;
                                case MESSAGGIO_CENTRO_DI_PRODUZIONE:
                                    _success2 = printManager.StampaMessaggioCentroDiProduzioneSpool(df.datiStampante, new PrintNotifyListener(PrintManagerService.this, df));
                                    if (_success2) {
                                        dbManager = new DbManager();
                                        dbManager.cancellaSpool(df.id);
                                        dbManager.close();
                                        _successW[0] = true;
                                        break;
                                    }
                                    dbManager = new DbManager();
                                    dbManager.updateSpool(df.id, df.datiStampante);
                                    dbManager.close();
                                    break;
                                case SOLLECITO:
                                    _success2 = printManager.StampaSollecitoTavoloSpool(df.datiStampante, new PrintAlertListener(PrintManagerService.this, df));
                                    if (_success2) {
                                        dbManager = new DbManager();
                                        dbManager.cancellaSpool(df.id);
                                        dbManager.close();
                                        _successW[0] = true;
                                        break;
                                    }
                                    dbManager = new DbManager();
                                    dbManager.updateSpool(df.id, df.datiStampante);
                                    dbManager.close();
                                    break;
                                case ORDINE_EVASO:
                                    _success2 = printManager.StampaOrdineEvasoSpool(df.datiStampante, new ReceiptPrintListener(PrintManagerService.this, df));
                                    if (_success2) {
                                        dbManager = new DbManager();
                                        dbManager.cancellaSpool(df.id);
                                        dbManager.close();
                                        _successW[0] = true;
                                        break;
                                    }
                                    dbManager = new DbManager();
                                    dbManager.updateSpool(df.id, df.datiStampante);
                                    dbManager.close();
                                    break;
                                default:
                                    // Unknown kinds show a toast naming the kind and leave the row
                                    // untouched in the spool.
                                    PrintManagerService.this.showToast("Tipo stampa " + df.comandiStampante + " non implementata in spool");
                                    break;
                            }
                        }
                        // Only rows reported done are counted; the count sets the pause before the
                        // next pass.
                        if (_successW[0]) {
                            success++;
                        }
                    }
                }
            }
            dbManager = new DbManager();
            // Counted again after the pass, because rows may have been added or left behind.
            int len = dbManager.getStampaBiliLength();
            dbManager.close();
            if (len > 0) {
                long delayTime = 1000;
                // Rows still waiting after every fetched row succeeded wait only 100 ms. For
                // example, 3 done out of 3 waits 100 ms, but 2 out of 3 waits 1000 ms, which
                // spaces out retries of failing rows. An empty id list gives 0 >= 0 and also the
                // short pause. An interrupted sleep is ignored.
                if (success >= ids.size()) {
                    delayTime = 100;
                }
                try {
                    Thread.sleep(delayTime);
                } catch (Exception e) {
                }
            }
            boolean retry;
            synchronized (PrintManagerService.mut_control_thread) {
                // printing is cleared and pendingRetry read in one locked block, so a start
                // request either lands before it and is seen here, or after it and starts its own
                // worker.
                PrintManagerService.this.printing = false;
                if (len > 0) {
                    PrintManagerService.this.pendingRetry = true;
                }
                retry = PrintManagerService.this.pendingRetry;
            }
            if (retry) {
                // The next pass goes through startPrintThreadIfIdle, so the spool_locale check
                // applies again. If another caller started a worker after the lock was released,
                // this call only sets pendingRetry for that worker.
                PrintManagerService.this.startPrintThreadIfIdle();
            }
        }
    }
}

/*
 * Runs the point-of-sale print jobs. Most public methods wrap a ComandiStampante code and a
 * DatiStampante in a ClientThread and start it on a new thread; the AndWait, Lento and Spool
 * variants also join it, and the Spool ones turn the recorded per-module failures into a boolean
 * through collectErrors. ClientThread.run first screens the job (suppressed receipts, a missing
 * ECR address, the license), then sends it to the fiscal ECR path under stampaFiscale_mut, the
 * network-printer path under nonFiscalMutex and the kitchen-monitor path under kitchenMutex, and
 * after comanda and storno jobs prints the two summaries. The Callable classes carry direct ECR
 * exchanges on a one-thread executor with a 60 second wait, under the same fiscal lock. Failed
 * module ids flow back into the lists on DatiStampante, so a second call with the same object
 * reprints only those modules.
 */
package com.custom.posa.printers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.EmptyActivity;
import com.custom.posa.EmptyLotteryActivity;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.StampantiSale;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.PrinterDriver.ComandiStampante;
import com.custom.posa.utils.Converti;

import java.lang.reflect.Array;
import java.net.Socket;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import unnamed.ReceiptLineUtils;

/**
 * Keeps one Context for building printer drivers and starting activities. The three mutexes below
 * are static, so their locking covers the whole process even when the public constructor is used
 * instead of getInstance.
 */
public class PrintManager {

    public Context context;
    /**
     * Set by the first getInstance call. Later calls return this object and ignore their context
     * argument.
     */
    public static PrintManager instance;

    public boolean  stampatoQualcosa = false;

    /**
     * Lazy creation under the class lock. The context passed on the first call is the one every
     * later print job and activity launch uses.
     */
    public static synchronized PrintManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrintManager(context);
        }

        return instance;
    }

    public PrintManager(Context ctx) {
        context = ctx;
    }

    /**
     * Runs GET_LOTTERY_INFO through ClientThreadCallable with an empty message and blocks the
     * caller for up to 60 seconds. The returned string is read but not used, so the outcome
     * reaches the caller only through the listener, which the callable answers with SUCCESS.
     */
    public void TrasmettiDatiLotteria(final DatiStampante stampante, final StampanteListener listener) {
        ExecutorService service = Executors.newSingleThreadExecutor();
        String msgToPrinter = "";
        Future f = service.submit(new ClientThreadCallable(stampante, msgToPrinter,
                CCusPacket.OperatingCodes.GET_LOTTERY_INFO, listener));
        try {
            // A timeout, an interruption or a failure inside call() arrives here as an exception
            // and is only printed. On timeout the callable may still be parked in
            // stampaFiscale_mut.wait().
            String echo = (String) f.get(60000, TimeUnit.MILLISECONDS); //attendi il risultato per tot millisecondi
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // shutdown refuses new tasks but does not interrupt the running one, so a callable that is
        // still waiting keeps the executor thread alive until it returns.
        service.shutdown();
    }

    /**
     * Serialises all traffic to the fiscal ECR: ClientThread.stampaFiscale and all three Callable
     * classes lock it. The lottery branch of ClientThreadCallable also uses it as the monitor it
     * waits on.
     */
    public static Object stampaFiscale_mut = new Object();
    /**
     * Held around stampaNonFiscaleCommands, so two jobs do not interleave their output on the
     * network printers.
     */
    public static Object nonFiscalMutex = new Object();
    /**
     * Held around stampaKitchenMonitorCommands for the same reason on the kitchen monitors.
     */
    public static Object kitchenMutex = new Object();

    /**
     * Sends one operating code with its payload through ClientThreadCallable and returns the ECR
     * reply text. Any exception, interruption or the 60 second timeout gives "", so an empty
     * result means either an empty reply or a failed exchange.
     */
    public String directIO(final CCusPacket.OperatingCodes code, final String msgToPrinter, final  DatiStampante stampante, final StampanteListener listener) {
        ExecutorService service = Executors.newSingleThreadExecutor();
        String ret="";
        Future<String> f = service.submit(new ClientThreadCallable(stampante, msgToPrinter, code, listener));
        try {
            ret = f.get(60000, TimeUnit.MILLISECONDS); //attendi il risultato per tot millisecondi
        } catch (final Exception e) {
            e.printStackTrace();
            ret = "";
        }
        service.shutdown();
        return ret;
    }

    /**
     * Runs Ecr.checkLicenseKUS under the fiscal lock on its own executor thread. The result starts
     * as KEYERRNO_SUCCESS, and any exception or timeout turns it into KEYERRNO_POSAKEY_INVALID, so
     * an ECR that never answers reads as an invalid key.
     */
    public SecureKeyClass.KeyErrno directIOCheckLicense(final CCusPacket.OperatingCodes code, final String msgToPrinter, final  DatiStampante stampante, final StampanteListener listener) {
        SecureKeyClass.KeyErrno keyRet = SecureKeyClass.KeyErrno.KEYERRNO_SUCCESS;
        ExecutorService service = Executors.newSingleThreadExecutor();
        Future<SecureKeyClass.KeyErrno> f = service.submit(new PrintManager.ClientThreadLicenseCallable(stampante, msgToPrinter, code, listener));
        try {
            keyRet = f.get(60000, TimeUnit.MILLISECONDS); //attendi il risultato per tot millisecondi
        } catch (final Exception e) {
            keyRet = SecureKeyClass.KeyErrno.KEYERRNO_POSAKEY_INVALID;
            e.printStackTrace();
        }
        service.shutdown();
        return keyRet;
    }

    /**
     * Sends a batch of operating codes in one locked ECR session and returns the code-to-reply map
     * built by Ecr.directIOList. On timeout or error the empty map created at the start is
     * returned.
     */
    public HashMap<CCusPacket.OperatingCodes, String> directIOList(final HashMap<CCusPacket.OperatingCodes, String> codeMap, final  DatiStampante stampante, final StampanteListener listener) {
        HashMap<CCusPacket.OperatingCodes, String> retMap = new HashMap<CCusPacket.OperatingCodes, String>();
        ExecutorService service = Executors.newSingleThreadExecutor();
        Future<HashMap<CCusPacket.OperatingCodes, String>> f = service.submit(new CLientThreadListCallable(stampante, codeMap, listener));
        try {
            retMap = f.get(60000, TimeUnit.MILLISECONDS);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        service.shutdown();
        return retMap;
    }

    /**
     * Prints the Z report and blocks until the job ends. ovveride_solo_fiscale makes run() use
     * only the fiscal path when UsaEcr is set, skipping network printers and kitchen monitors. An
     * interrupt just ends the join early.
     */
    public void eseguiChiusure(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.Z_REPORT, listener);
        clientTask.ovveride_solo_fiscale = true;
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Same fiscal-only routing as eseguiChiusure, but for any command and without waiting. Results
     * arrive only through the listener.
     */
    public void eseguiCommandoFiscaleDiretto(ComandiStampante comando, DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, comando, listener);
        clientTask.ovveride_solo_fiscale = true;
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Sets the override to false explicitly, so the command goes through the normal split into
     * fiscal, network and kitchen paths chosen by shouldPrintDocument.
     */
    public void eseguiTestNfisc(ComandiStampante comando, DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, comando, listener);
        clientTask.ovveride_solo_fiscale = false;
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * X report counterpart of eseguiChiusure: fiscal only and not awaited.
     */
    public void eseguiLetture(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.X_REPORT, listener);
        clientTask.ovveride_solo_fiscale = true;
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Comanda with no wait. Modules are printed on the new thread, and failures stay in the
     * ClientThread because nothing calls collectErrors.
     */
    public void eseguiComanda(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.COMANDA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Reprints the document (RISTAMPA_DOC). The vai and ristampa flags are left as the caller set
     * them.
     */
    public void eseguiRistampa(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RISTAMPA_DOC, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * With ristampa true, getComandeDaStampare includes rows already marked Stampato, so every
     * module that has rows is printed again. With vai false, menu rows stay expanded into their
     * components. Both flags are written on the caller's object before the thread starts.
     */
    public void riRiStampaTavolo(DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = true;
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RISTAMPA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Same flag pair as riRiStampaTavolo for DELIVERA_RIEPILOGO, which both print paths handle in
     * their comanda branches.
     */
    public void stampaDeliveraRiepilogo(DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = true;
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.DELIVERA_RIEPILOGO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Prints DOC_ERR_INVIO_TELEMATICO with the caller's flags unchanged; not awaited.
     */
    public void stampaDocErrInvioTelematico(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.DOC_ERR_INVIO_TELEMATICO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * SPOSTAMENTO goes to the move branches of the fiscal and network paths. They compute modules
     * with spostamento true, so every module with rows gets a ticket, and removed rows go out as
     * storni.
     */
    public void StampaSpostaTavolo(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SPOSTAMENTO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * UNIONE takes the same move branches as SPOSTAMENTO. The kitchen-monitor switch also accepts
     * it.
     */
    public void StampaUnioneTavolo(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.UNIONE, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Same job as StampaComande and eseguiComanda: a COMANDA run that is not awaited.
     */
    public void StampaComandeTavolo(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.COMANDA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Joins the job, then collectErrors copies the failed module ids into
     * stampante.listErr_comande and listErr_storni. It returns true only when nothing failed and
     * neither summary is marked -1. Calling again with the same stampante reprints just the failed
     * modules.
     */
    public boolean StampaComandeTavoloSpool(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.COMANDA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
        return  collectErrors(stampante, clientTask);
    }

    /**
     * COMANDA_DA_SCONTRINO computes modules with fromScontrino true, so rows already marked
     * Stampato take no category or article module. The caller waits, but errors are not collected.
     */
    public void StampaComandeLento(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.COMANDA_DA_SCONTRINO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Prints LICENSE_DISMISS; not awaited.
     */
    public void StampaLicenseDismiss(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.LICENSE_DISMISS, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Awaited COMANDA_DA_SCONTRINO that returns the collectErrors result, as
     * StampaComandeTavoloSpool does for COMANDA.
     */
    public boolean StampaComandeLentoSpool(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.COMANDA_DA_SCONTRINO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
        return  collectErrors(stampante, clientTask);
    }

    /**
     * vai true reprints rows already marked Stampato and stops getComandeDaStampare from expanding
     * menu rows. The flags are set after the ClientThread is built, but the thread holds a
     * reference to the same object and sees these values once started.
     */
    public boolean StampaSollecitoTavoloSpool(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SOLLECITO, listener);
        stampante.vai = true;
        stampante.ristampa = false;
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
        return collectErrors(stampante, clientTask);
    }

    /**
     * COMANDA_CLOSE_TABLE with both flags false. shouldPrintDocument allows it on either side only
     * when StampaComandaSpostamento is on.
     */
    public boolean StampaChiudiTavoloSpool(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.COMANDA_CLOSE_TABLE, listener);
        stampante.vai = false;
        stampante.ristampa = false;
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
        return collectErrors(stampante, clientTask);
    }

    /**
     * Awaited move that returns the collectErrors result. The vai and ristampa flags are left as
     * the caller set them.
     */
    public boolean StampaSpostaTavoloSpool(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SPOSTAMENTO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
        return collectErrors(stampante, clientTask);
    }

    /**
     * Both print paths compute comande and storni with spostamento true, so every module with rows
     * or removed rows receives a ticket. shouldPrintDocument gates the command on
     * StampaComandaSpostamento.
     */
    public boolean StampaSpostaParzialeSpool(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SPOSTAMENTO_PARZIALE, listener);
        stampante.vai = false;
        stampante.ristampa = false;
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
        return  collectErrors(stampante, clientTask);

    }

    /**
     * STORNO goes through the comanda branches, which still build both module lists from Righe and
     * righe_tolte and send every module the STORNO command.
     */
    public boolean StampaStornoComandeTavoloSpool(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.STORNO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
        return  collectErrors(stampante, clientTask);
    }

    /**
     * Awaited UNIONE that returns the collectErrors result.
     */
    public boolean StampaUnioneTavoloSpool(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.UNIONE, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
        return  collectErrors(stampante, clientTask);
    }

    /**
     * ORDINE_EVASO builds a single ticket through comandaCopyFor from stampante.IdModuloComanda
     * instead of scanning rows, so the caller must set that id.
     */
    public boolean StampaOrdineEvasoSpool(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.ORDINE_EVASO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
        return  collectErrors(stampante, clientTask);
    }

    /**
     * MESSAGGIO_CENTRO_DI_PRODUZIONE goes through the comanda branches of both paths; not awaited.
     */
    public void StampaMessaggioCentroDiProduzione(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.MESSAGGIO_CENTRO_DI_PRODUZIONE, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Awaited version that returns the collectErrors result.
     */
    public boolean StampaMessaggioCentroDiProduzioneSpool(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.MESSAGGIO_CENTRO_DI_PRODUZIONE, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
        return  collectErrors(stampante, clientTask);
    }

    /**
     * shouldPrintDocument sends POS_CONNECTOR_OP to exactly one side: the network printer when
     * StampaScontrinoNonFisc is on, the ECR otherwise.
     */
    public void StampaEsitoPosConnector(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.POS_CONNECTOR_OP, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Same routing with both flags cleared, joined and checked with collectErrors. No module lists
     * are built for this command, so the result depends on the license retry flag and the two
     * summary flags on stampante.
     */
    public boolean stampaPOSReceiptSpool(DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = false;
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.POS_CONNECTOR_OP, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
        return  collectErrors(stampante, clientTask);
    }

    /**
     * Plain COMANDA, identical to StampaComandeTavolo.
     */
    public void StampaComande(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.COMANDA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Chooses the combined document-plus-comande command. fattura is tested first, so fattura and
     * estratto both true gives COMANDE_FATTURA, and neither gives COMANDE_SCONTRINO. Each print
     * path prints the document first, then the comande as COMANDA.
     */
    public void stampaComandeScontrino(boolean estratto, DatiStampante stampante, StampanteListener listener, boolean fattura) {
        if (fattura) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.COMANDE_FATTURA, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
        } else if (estratto) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.COMANDE_ESTRATTO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
        } else {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.COMANDE_SCONTRINO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
        }
    }

    /**
     * run() keeps AVANZA_CARTA away from the non-fiscal path, so paper is fed only through the
     * ECR, and only when UsaEcr is set and shouldPrintDocument(true) holds. Without UsaEcr the job
     * reports NIENTE_DA_STAMPARE.
     */
    public void avanzaCarta(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.AVANZA_CARTA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * APRI_COVER_CARTA is handled by the non-fiscal direct-device branch, which acts on this
     * stampante as given.
     */
    public void apriCoverCarta(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.APRI_COVER_CARTA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * shouldPrintDocument always allows ApriCasseto on the fiscal side. It allows it on the
     * non-fiscal side only when StampaScontrinoNonFisc is on.
     */
    public void apriCassetto(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.ApriCasseto, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Waits for PROGRESSIVO_SCONTRINO to finish. Nothing is returned here.
     */
    public void progrEcr(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.PROGRESSIVO_SCONTRINO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Same blocking pattern for PROGRESSIVO_CHIUSURA.
     */
    public void progrZreport(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.PROGRESSIVO_CHIUSURA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Starts GET_PDF_FILES without waiting.
     */
    public void doGetAndStorePdfFiles(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.GET_PDF_FILES, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }


    /**
     * shouldPrintDocument routes all four reprints of invoices and receipts by StampaFattura and
     * StampaFatturaNonFisc, not by their own document settings.
     */
    public void RistampaFattura(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RISTAMPA_FATTURA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Reprint of the summary invoice, with the same routing as RistampaFattura.
     */
    public void RistampaFatturaRiepilogativa(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RISTAMPA_FATTURA_RIEP, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * RISTAMPA_FATTURA_BP, also routed by the invoice settings.
     */
    public void RistampaFatturaBuoniPasto(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RISTAMPA_FATTURA_BP, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * RISTAMPA_RICEVUTA_FISCALE, routed by the invoice settings, unlike RICEVUTA_FISCALE itself.
     */
    public void RistampaRicevutaFiscale(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RISTAMPA_RICEVUTA_FISCALE, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * RISTAMPA_SCONTRINO goes to the bill printer on the network path and, with UsaEcr, also to
     * the fiscal default branch, since shouldPrintDocument allows both sides.
     */
    public void RiStampaScontrino(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RISTAMPA_SCONTRINO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * RISTAMPA_PRECONTO is routed like RISTAMPA_SCONTRINO.
     */
    public void RistampaPreconto(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RISTAMPA_PRECONTO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * vai true reprints rows already marked Stampato and leaves menu rows unexpanded. Unlike
     * StampaSollecitoTavoloSpool, the caller does not wait.
     */
    public void stampaSollecito(DatiStampante stampante, StampanteListener listener) {
        stampante.vai = true;
        stampante.ristampa = false;
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SOLLECITO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * SEGNA_POSTO goes only to the side opposite StampaDocumentiNonfiscale: the ECR when that
     * setting is off, the network printer when it is on.
     */
    public void stampaTicketPrenotazioni(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SEGNA_POSTO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Writes display_line1 and display_line2. run() sends SCRIVI_DISPLAY only to the ECR when
     * UsaEcr is set and IsFusionNF() is false, and otherwise to the non-fiscal direct-device
     * branch.
     */
    public void stampaMessaggio(DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = false;

        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SCRIVI_DISPLAY, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * SCRIVI_DISPLAY_SCROLL is not in run()'s fiscal-only list. With UsaEcr it reaches the fiscal
     * default branch; the non-fiscal switch has no case for it and returns.
     */
    public void stampaMessaggioScroll(DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = false;

        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SCRIVI_DISPLAY_SCROLL, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    // shows the receipt total on the Fusion NF display
    public final void printTotalNf(DatiStampante stampante) {
        // Does nothing unless IsFusionNF(), and returns quietly when stampante or its receipt is
        // missing.
        if(StaticState.IsFusionNF()) {
            if(stampante == null) {
                return;
            }

            Scontrino s = stampante.scontrino;
            if(s == null) {
                return;
            }

            // Builds a 20-column line: the upper-case Totale label, the currency and the rounded
            // amount, padded so the amount ends at column 20. A 10 character label such as "TOTALE
            // EUR" with the amount "12.50" gets 20 - 15 = 5 spaces between them.
            String totale = Converti.ArrotondaEccesso(s.getImporto());
            String buf = context.getString(R.string.Totale).toUpperCase();
            buf += " " + StaticState.Impostazioni.DescrizioneValuta;
            int usedLength = buf.length() + totale.length();
            for (int i = 0; i < 20 - usedLength; i++)
            {
                buf += " ";
            }
            buf += totale;

            // A throwaway DatiStampante aimed at the display's UART address on port 9100. Its
            // scontrino is null, so the display job carries no receipt, and centerText makes each
            // line exactly 20 characters.
            DatiStampante NFalphaStampante = new DatiStampante();
            NFalphaStampante.ip = StaticState.Fusion_NF_Uart_Address;
            NFalphaStampante.porta = "9100";
            NFalphaStampante.display_line1 = PrintManager.centerText(Converti.EcrStringConversion(buf));
            NFalphaStampante.display_line2 = PrintManager.centerText(Converti.EcrStringConversion(""));
            NFalphaStampante.scontrino = null;
            // stampaMessaggio starts its own thread and this method does not wait, so the display
            // update runs alongside the receipt job the caller starts next. The listener drops
            // every reply.
            stampaMessaggio(NFalphaStampante, new StampanteListener() {
                @Override
                public void riceviMessaggio(StampanteListener.RispostaStampante messageID) {
                }

                @Override
                public void stampaToast(String text) {
                }
            });
        }
    }

    public void stampaScontrinoResoconto(DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = false;

        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.ESTRATTO_TAVOLO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    public void stampaScontrinoRegalo(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SCN_REGALO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Maps tipo to a command: NON_FISCALE to ESTRATTO, DOC_ANNULLO and DOC_RESO to their own
     * commands, and any other value, including DOC_VENDITA, RICEVUTA_POS and DOC_DEMA, to
     * SCONTRINO. The job is not awaited.
     */
    public void stampaScontrino(int tipo, DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = false;
        
        //Integration Fusion Nf
        if (StaticState.IsFusionNF()) {
            // Puts the total on the display before the receipt thread starts. The two then run
            // concurrently.
            printTotalNf(stampante);
        }
    	//End Integration

        if (tipo == TIPO_SCONTRINO_NON_FISCALE) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.ESTRATTO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
        } else if (tipo == TIPO_SCONTRINO_DOC_ANNULLO) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.DOC_ANNULLO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
        }else if (tipo == TIPO_SCONTRINO_DOC_RESO) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.DOC_RESO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
        } else {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SCONTRINO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
        }
    }

    /**
     * Same mapping as stampaScontrino, but the caller blocks until the receipt thread ends. Errors
     * are not collected.
     */
    public void stampaScontrinoAndWait(int tipo, DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = false;

        //Integration Fusion Nf
        if (StaticState.IsFusionNF()) {
            printTotalNf(stampante);
        }
        //End Integration

        if (tipo == TIPO_SCONTRINO_NON_FISCALE) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.ESTRATTO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
        } else if (tipo == TIPO_SCONTRINO_DOC_ANNULLO) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.DOC_ANNULLO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
        }else if (tipo == TIPO_SCONTRINO_DOC_RESO) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.DOC_RESO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
        } else {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SCONTRINO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Same behaviour as stampaScontrinoAndWait for every tipo.
     */
    public void stampaScontrinoLento(int tipo, DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = false;

        //Integration Fusion Nf
        if (StaticState.IsFusionNF()) {
            printTotalNf(stampante);
        }
        //End Integration

        if (tipo == TIPO_SCONTRINO_NON_FISCALE) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.ESTRATTO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
        } else if (tipo == TIPO_SCONTRINO_DOC_ANNULLO) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.DOC_ANNULLO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
        }else if (tipo == TIPO_SCONTRINO_DOC_RESO) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.DOC_RESO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
        } else {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SCONTRINO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Same mapping, with the join followed by collectErrors. Receipt commands build no module
     * lists, so the boolean reflects secureKeyCheckRetry and the two summary flags carried on
     * stampante.
     */
    public boolean stampaScontrinoSpool(int tipo, DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = false;

        //Integration Fusion Nf
        if (StaticState.IsFusionNF()) {
            printTotalNf(stampante);
        }
        //End Integration

        if (tipo == TIPO_SCONTRINO_NON_FISCALE) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.ESTRATTO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
            return collectErrors(stampante, clientTask);
        } else if (tipo == TIPO_SCONTRINO_DOC_ANNULLO) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.DOC_ANNULLO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
            return collectErrors(stampante, clientTask);
        } else if (tipo == TIPO_SCONTRINO_DOC_RESO) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.DOC_RESO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
            return collectErrors(stampante, clientTask);
        } else {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SCONTRINO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
            return collectErrors(stampante, clientTask);
        }
    }

    /**
     * Invoice, not awaited. When IsFusionNF() the total is shown on the display first.
     */
    public void stampaFattura(DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = false;
        
        //Integration Fusion Nf
        if (StaticState.IsFusionNF()) {
            printTotalNf(stampante);
        }
        //End Integration

        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.FATTURA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Awaited invoice; stampaFatturaLenta and stampaFatturaMultipla below do the same.
     */
    public void stampaFatturaAndWait(DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = false;

        //Integration Fusion Nf
        if (StaticState.IsFusionNF()) {
            printTotalNf(stampante);
        }
        //End Integration

        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.FATTURA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Same steps as stampaFatturaAndWait.
     */
    public void stampaFatturaLenta(DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = false;

        //Integration Fusion Nf
        if (StaticState.IsFusionNF()) {
            printTotalNf(stampante);
        }
        //End Integration

        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.FATTURA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Identical to stampaFatturaAndWait; the multiple-invoice case gets no separate handling here.
     */
    public void stampaFatturaMultipla(DatiStampante stampante, StampanteListener listener)
    {
        stampante.vai = false;
        stampante.ristampa = false;

        //Integration Fusion Nf
        if (StaticState.IsFusionNF()) {
            printTotalNf(stampante);
        }
        //End Integration

        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.FATTURA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * shouldPrintDocument routes FATTURA_RIEPILOGATIVA by StampaFatturaRiepilogativa and
     * StampaFatturaNonFisc. The stampante flags are left untouched.
     */
    public void stampaFatturaRiep(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.FATTURA_RIEPILOGATIVA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * PRINT_QR has no case in shouldPrintDocument or in the non-fiscal switch. With UsaEcr it
     * reaches only the fiscal default branch; without UsaEcr nothing is sent and run() reports
     * NIENTE_DA_STAMPARE.
     */
    public void printQRCodePostePay(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.PRINT_QR, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * For PREVIEW_FATTURA_RIEPILOGATIVA, shouldPrintDocument picks the side using
     * StampaFatturaRiepTaccaNera as well.
     */
    public void stampaPreviewFatturaRiep(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.PREVIEW_FATTURA_RIEPILOGATIVA, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * FATTURA_BP with both flags cleared, routed by StampaFatturaBuoniPasto and
     * StampaFatturaBpNonFisc.
     */
    public void stampaFatturaBp(DatiStampante stampante, StampanteListener listener) {
        stampante.vai = false;
        stampante.ristampa = false;
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.FATTURA_BP, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * For RESOCONTO_FATTURA_BP, the routing in shouldPrintDocument also depends on
     * StampaFatturaBpTaccaNera.
     */
    public void stampaResocontoFatturaBp(DatiStampante stampante, StampanteListener listener) {
    	stampante.vai = false;
        stampante.ristampa = false;
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RESOCONTO_FATTURA_BP, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * LEGGI_DGFE is in run()'s fiscal-only list, so with UsaEcr it goes only to the ECR. Without
     * UsaEcr the bill-printer branch of the non-fiscal path handles it.
     */
    public void stampaDGFE(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.LEGGI_DGFE, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Descrizione carries the dgfe text. The non-fiscal LEGGI_DGFE_NON_FISC branch copies it onto
     * the bill-printer clone, while the fiscal path returns at once for this command.
     */
    public void StampaDGFENonFiscale(DatiStampante stampante, StampanteListener listener, String dgfe) {
        stampante.Descrizione = dgfe;
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.LEGGI_DGFE_NON_FISC, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * LEGGI_MEM is fiscal-only under UsaEcr, like LEGGI_DGFE; the caller waits.
     */
    public void stampaMEM(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.LEGGI_MEM, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * AZZERAMENTO_ECR is one of the two commands that run() reports as SUCCESS, not
     * NIENTE_DA_STAMPARE, when no printer took the job.
     */
    public void stampaStatisticheSimple(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.AZZERAMENTO_ECR, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * STATISTICHE goes to the side opposite StampaDocumentiNonfiscale, as SEGNA_POSTO does.
     */
    public void stampaStatistiche(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.STATISTICHE, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * STAMPA_BUONO_SCONTO, awaited.
     */
    public void stampaBuonoSconto(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.STAMPA_BUONO_SCONTO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * STATISTICHE_MACRO is awaited and reported as SUCCESS when nothing was printed.
     */
    public void stampaStatisticheMacro(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.STATISTICHE_MACRO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * STAMPA_MONOPOLI is routed like STATISTICHE and awaited.
     */
    public void stampaMonopoli(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.STAMPA_MONOPOLI, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * POS_RECEIPT is routed by StampaDocumentiNonfiscale; not awaited.
     */
    public void stampaPosReceipt(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.POS_RECEIPT, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Awaited POS_RECEIPT with no error collection, unlike stampaPOSReceiptSpool, which uses
     * POS_CONNECTOR_OP.
     */
    public void stampaPosReceiptSpool(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.POS_RECEIPT, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * PRENOTAZIONI is routed by StampaDocumentiNonfiscale; not awaited.
     */
    public void stampaPrenotazioni(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.PRENOTAZIONI , listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * PRELIEVO has no case in shouldPrintDocument or the non-fiscal switch, so it reaches only the
     * fiscal default branch, and only with UsaEcr.
     */
    public void stampaPrelievo(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.PRELIEVO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * VERSAMENTO follows the same route as PRELIEVO.
     */
    public void stampaVersamento(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.VERSAMENTO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Goes through ClientThread, not ClientThreadCallable, so it takes the normal routing and
     * never waits on the lottery activity.
     */
    public void lotteryInfo(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.GET_LOTTERY_INFO, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * GET_LOTTERY_INFO_6510 through the normal routing; not awaited.
     */
    public void getLotteryInfo6510(DatiStampante stampante, StampanteListener listener){
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.GET_LOTTERY_INFO_6510, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * STEP_PRINTER, awaited.
     */
    public void statoPrinter(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.STEP_PRINTER, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
        try {
            clientThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * CANCELLA_SCONTRINO_CORRENTE, not awaited.
     */
    public void resetScontrinoCorrente(DatiStampante stampante, StampanteListener listener) {
        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.CANCELLA_SCONTRINO_CORRENTE, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Runs a batch of ECR codes in one Ecr built with PrintManager's context. The fiscal lock
     * keeps it from interleaving with receipts and other direct exchanges.
     */
    public class CLientThreadListCallable implements Callable<HashMap<CCusPacket.OperatingCodes, String>> {

        public final  DatiStampante stampante;
        public HashMap<CCusPacket.OperatingCodes, String> codeMap;
        public final  StampanteListener listener;

        public CLientThreadListCallable(final  DatiStampante stampante, HashMap<CCusPacket.OperatingCodes, String> codeset, final StampanteListener listener) {
            this.stampante = stampante;
            this.codeMap = codeset;
            this.listener = listener;
        }

        @Override
        public HashMap<CCusPacket.OperatingCodes, String> call() {

            // A new Ecr for every call, bound to the caller's listener.
            Ecr ecr = new Ecr(context, listener);
            HashMap<CCusPacket.OperatingCodes, String> codeReturnMap = new HashMap<CCusPacket.OperatingCodes, String>();

            synchronized (stampaFiscale_mut) {
                codeReturnMap = ecr.directIOList(codeMap, stampante);
            }

            return codeReturnMap;
        }
    }

    /**
     * One direct ECR exchange, with extra steps for ZEROSET and GET_LOTTERY_INFO, all under
     * stampaFiscale_mut.
     */
    public class ClientThreadCallable implements Callable<String> {

        public final  DatiStampante  stampante;
        public final String msgToPrinter;
        public final CCusPacket.OperatingCodes code;
        public final  StampanteListener listener;

        public ClientThreadCallable(final DatiStampante stampante, final String str, final CCusPacket.OperatingCodes code, final StampanteListener listener) {
            this.stampante = stampante;
            this.msgToPrinter = str;
            this.code = code;
            this.listener = listener;
        }

        @Override
        public String call() throws InterruptedException{

            Ecr ecr = new Ecr(context, listener);
            String ret = "";

            synchronized (stampaFiscale_mut) {

                // ZEROSET zeroes the local receipt, comanda and preconto progressives first, so
                // the database is reset even when the ECR exchange below fails or is skipped.
                if(this.code == CCusPacket.OperatingCodes.ZEROSET) {
                    DbManager dbm = new DbManager();
                    dbm.azzeraProgScontrino();
                    dbm.azzeraProgressiviComande();
                    dbm.cancellaProgrPreconto();
                    dbm.close();

                    // True only when stampante and its payment_info exist and firedFromTerminal is
                    // set; every other case leaves it false.
                    boolean manageZeroSetNexi = false;
                    if(stampante != null) {
                        if(stampante.payment_info != null) {
                            manageZeroSetNexi = stampante.payment_info.firedFromTerminal;
                        }
                        else {
                            manageZeroSetNexi = false;
                        }
                    }
                    else {
                        manageZeroSetNexi = false;
                    }

                    // The ECR receives ZEROSET unless StaticState.isFiscalRT and IsFusionF() are
                    // both true, and a terminal-fired operation goes to the ECR regardless. In the
                    // remaining case EmptyActivity is launched instead and ret stays "".
                    if(!StaticState.isFiscalRT || !StaticState.IsFusionF() || manageZeroSetNexi) {
                        ret = ecr.directIO(this.code, this.msgToPrinter, stampante);
                        // The raw reply is shown as a toast. listener is used without a null check
                        // on this path.
                        listener.stampaToast(ret);

                        // Polls RT_WAIT_END_SSL_OPERATION at most twice, sleeping 100 ms after
                        // each reply and stopping at the first reply without "ERR".
                        for (int i = 0; i < 2; i++) {
                            String waitResult = ecr.directIO(CCusPacket.OperatingCodes.RT_WAIT_END_SSL_OPERATION, "", stampante);
                            Thread.sleep(100);
                            if (!waitResult.contains("ERR"))
                                break;
                        }

                        // A 2 second pause before the ECR clock is read back.
                        Thread.sleep(2000);

                        // A valid reply has 10 characters in ddMMyyHHmm form. An empty, shorter,
                        // longer or ERR reply, or a parse failure, leaves currentDate at the
                        // device's own time, so no correction follows.
                        String currentDateString = ecr.directIO(CCusPacket.OperatingCodes.GET_DATE, "", stampante);
                        Date currentDate = new Date();
                        if (!currentDateString.isEmpty() && !currentDateString.contains("ERR")
                                && currentDateString.length() == 10) {

                            DateFormat format = new SimpleDateFormat("ddMMyyHHmm");
                            try {
                                currentDate = format.parse(currentDateString);
                            } catch (ParseException e) {
                            }
                        }
                        long currentTime = System.currentTimeMillis();
                        // Resets the ECR clock when it differs from device time by more than 2 *
                        // 60 * 1000 = 120000 ms either way. An ECR 3 minutes behind gives 180000
                        // ms and is reset; one 90 seconds off is left alone.
                        if (currentTime > (currentDate.getTime() + (2 * 60 * 1000)) || currentTime < (currentDate.getTime() - (2 * 60 * 1000))) {
                            String setDateResult = ecr.directIO(CCusPacket.OperatingCodes.SET_DATE, Converti.dateToEcrString(new Date()), stampante);
                            // Only a reply containing ERR is reported, as DATE_ILLEGAL; an empty
                            // reply is ignored.
                            if (!setDateResult.isEmpty() && setDateResult.contains("ERR")) {
                                listener.riceviMessaggio(StampanteListener.RispostaStampante.DATE_ILLEGAL);
                            }
                        }
                    }
                    else {

                        // Starting an activity from a Context that may not be an Activity, off the
                        // UI thread, needs FLAG_ACTIVITY_NEW_TASK.
                        Intent launchIntent = new Intent(context, EmptyActivity.class);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntent);
                    }
                }
                else if(this.code == CCusPacket.OperatingCodes.GET_LOTTERY_INFO) {
                    // When IsFusionF() and StaticState.callUtilityRT both return true,
                    // EmptyLotteryActivity is launched and this thread waits on stampaFiscale_mut.
                    // wait releases the lock, so other fiscal jobs can run while the activity is
                    // open.
                    if(StaticState.IsFusionF() && StaticState.callUtilityRT(ecr, stampante)) {
                        // Cleared before the launch, so the check below waits unless the flag has
                        // been set back to true in the meantime.
                        checkLotteryAct = false;
                        Intent qrintent;
                        qrintent = new Intent(context, EmptyLotteryActivity.class);
                        qrintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(qrintent);
                        Log.i("TESTUSERRRRR", "Wait");

                        if (!PrintManager.checkLotteryAct) {
                            // Returns only after notify or notifyAll on stampaFiscale_mut, or a
                            // spurious wake-up. Until then the caller's Future.get times out after
                            // 60 seconds while this thread stays parked.
                            stampaFiscale_mut.wait();
                        }
                    }
                    else {
                        // When the condition above fails, nothing is launched and the flag is set
                        // true.
                        checkLotteryAct = true;
                    }
                    Log.i("TESTUSERRRRR", "Delete spooler");
                    // Both branches end by sending SUCCESS to the listener, with ret still "".
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                }
                else {
                    // Every other code is passed straight to the ECR with its payload.
                    ret = ecr.directIO(this.code, this.msgToPrinter, stampante);
                }
            }

            return ret;
        }
    }

    /**
     * Wraps Ecr.checkLicenseKUS for directIOCheckLicense. Only the printer data and the listener
     * are stored.
     */
    public class ClientThreadLicenseCallable implements Callable<SecureKeyClass.KeyErrno> {

        public final  DatiStampante  stampante;
        public final  StampanteListener listener;

        public ClientThreadLicenseCallable(final DatiStampante stampante1, final String str, final CCusPacket.OperatingCodes code1, final StampanteListener listener1) {
            this.stampante = stampante1;
            this.listener = listener1;
        }

        @Override
        public SecureKeyClass.KeyErrno call() {

            Ecr ecr = new Ecr(context, listener);
            SecureKeyClass.KeyErrno ret = SecureKeyClass.KeyErrno.KEYERRNO_SUCCESS;

            synchronized (stampaFiscale_mut) {
                // Runs under the fiscal lock so the key check does not overlap a receipt on the
                // same ECR.
                ret = ecr.checkLicenseKUS(stampante);
            }

            return ret;
        }
    }

//*****************//
// PARTE FISCALE //
//*****************//

    public void stampaRicevuta(DatiStampante stampante, StampanteListener listener)
    {
    	// shouldPrintDocument never allows RICEVUTA_FISCALE on the fiscal side, and allows the
    	// bill printer only when StampaRicevutaFiscale is on. While NonEmettereScontrino is set,
    	// run() reports SUCCESS without printing.
    	stampante.vai = false;
        stampante.ristampa = false;

        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RICEVUTA_FISCALE, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();
    }

    /**
     * Awaited version of stampaRicevuta, with no error collection.
     */
    public void stampaRicevutaAndWait(DatiStampante stampante, StampanteListener listener)
    {
    	stampante.vai = false;
        stampante.ristampa = false;

        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RICEVUTA_FISCALE, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();

        try {
            clientThread.join();
        }catch (InterruptedException e) {

        }
    }

    /**
     * Same steps as stampaRicevutaAndWait.
     */
    public void stampaRicevutaMultipla(DatiStampante stampante, StampanteListener listener)
    {
        stampante.vai = false;
        stampante.ristampa = false;

        ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RICEVUTA_FISCALE, listener);
        Thread clientThread = new Thread(clientTask);
        clientThread.start();

        try {
            clientThread.join();
        }catch (InterruptedException e) {

        }
    }

    /**
     * Only TIPO_SCONTRINO_RICEVUTA_POS starts a job. Any other tipo only clears the two flags on
     * stampante.
     */
    public void stampaRicevutaPos(int tipo, DatiStampante stampante, StampanteListener listener)
    {
        stampante.vai = false;
        stampante.ristampa = false;

        if (tipo == TIPO_SCONTRINO_RICEVUTA_POS) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.RICEVUTA_POS, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
        }
    }

    /**
     * Same mapping and join as stampaScontrinoAndWait.
     */
    public void stampaScontriniMultipli(int tipo, DatiStampante stampante, StampanteListener listener)
    {
        stampante.vai = false;
        stampante.ristampa = false;

        //Integration Fusion Nf
        if (StaticState.IsFusionNF()) {
            printTotalNf(stampante);
        }
        //End Integration

        if (tipo == TIPO_SCONTRINO_NON_FISCALE) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.ESTRATTO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
        } else if (tipo == TIPO_SCONTRINO_DOC_ANNULLO) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.DOC_ANNULLO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
        }else if (tipo == TIPO_SCONTRINO_DOC_RESO) {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.DOC_RESO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
        } else {
            ClientThread clientTask = new ClientThread(stampante, ComandiStampante.SCONTRINO, listener);
            Thread clientThread = new Thread(clientTask);
            clientThread.start();
            try {
                clientThread.join();
            } catch (InterruptedException e) {
            }
        }
    }

//***********************//
// FINE PARTE FISCALE //
//***********************//

    public final static int TIPO_SCONTRINO_DOC_VENDITA = 0;
    /**
     * Values for the tipo argument of the receipt methods. Only NON_FISCALE, DOC_RESO, DOC_ANNULLO
     * and RICEVUTA_POS are tested by name; the others fall into the SCONTRINO branch.
     */
    public final static int TIPO_SCONTRINO_NON_FISCALE = 1;
    public final static int TIPO_SCONTRINO_DOC_RESO = 2;
    public final static int TIPO_SCONTRINO_DOC_ANNULLO = 3;
    public final static int TIPO_SCONTRINO_RICEVUTA_POS = 4;
    public final static int TIPO_SCONTRINO_DOC_DEMA = 5;
    /**
     * Static counters shared by all jobs in checkLicenseValid, starting at -1. A negative value
     * other than -1 skips the key check. Otherwise the counter is set to 0, the key is checked,
     * and the counter becomes 1.
     */
    public static int fiscalCounter = -1;
    public static int zReportCounter = -1;
    public static int comandaCounter = -1;

    /**
     * Set false just before EmptyLotteryActivity is launched, and true when no activity is needed.
     * ClientThreadCallable waits only while it is false.
     */
    public  static boolean checkLotteryAct;
    public static Object mutexLotteryAct;
//Integration Fusion Nf

    public static String centerText(String text) {
        // Pads or cuts text to 20 characters, putting the odd extra space on the right. A 7
        // character text gets (20 - 7) / 2 = 6 spaces on the left and 7 on the right; anything
        // longer than 20 keeps its first 20 characters.
        if (text.length() > 20) {
            return text.substring(0, 20);
        }
        if (text.length() == 20)
            return text;
        int convert = (20 - text.length()) / 2;
        String scon = "";
        int space = 20 - text.length() - convert;
        for (int i = 0; i < convert; i++) {
            scon += " ";
        }
        String fcon = "";
        for (int i = 0; i < space; i++) {
            fcon += " ";
        }
        return scon + text + fcon;

    }


//Fine Integration Fusion Nf

    public static boolean collectErrors(DatiStampante stampante, ClientThread clientThread)
    {
        // Replaces both error lists on stampante with the ids gathered by this job. Comande come
        // from the network, fiscal and kitchen lists in that order, and storni likewise. Clearing
        // first makes the next call with the same stampante target only these modules.
        boolean stampaOK;

        stampante.listErr_comande.clear();
        for (int m = 0; m < clientThread.errComande.size(); m++) {
            stampante.listErr_comande.add((Integer) (clientThread.errComande.get(m)));
        }

        for (int m = 0; m < clientThread.errComandeFiscali.size(); m++) {
            stampante.listErr_comande.add((Integer) (clientThread.errComandeFiscali.get(m)));
        }

        for (int m = 0; m < clientThread.errComandeKm.size(); m++) {
            stampante.listErr_comande.add((Integer) (clientThread.errComandeKm.get(m)));
        }

        stampante.listErr_storni.clear();
        for (int m = 0; m < clientThread.errStorni.size(); m++) {
            stampante.listErr_storni.add((Integer) (clientThread.errStorni.get(m)));
        }

        for (int m = 0; m < clientThread.errStorniFiscali.size(); m++) {
            stampante.listErr_storni.add((Integer) (clientThread.errStorniFiscali.get(m)));
        }

        for (int m = 0; m < clientThread.errStorniKm.size(); m++) {
            stampante.listErr_storni.add((Integer) (clientThread.errStorniKm.get(m)));
        }


        // Any failed module, or a pending license retry, makes the job count as failed.
        stampaOK = ((stampante.listErr_comande.size() > 0) || (stampante.listErr_storni.size() > 0) || (clientThread.secureKeyCheckRetry) ? false : true);
        if(stampaOK)
        {
            // With no module errors, success also needs both summaries not marked -1. A summary
            // that was not attempted keeps whatever value stampante already had.
            stampaOK = (stampante.RiepStornoDone != -1 && stampante.RiepCmndDone != -1 ? true : false);
        }

        return stampaOK;
    }

    /**
     * Runnable for one print job. It owns the target-printer arrays and the per-module error lists
     * that collectErrors reads after the join. The error lists are only ever added to, so a second
     * run would add to the first.
     */
    public class ClientThread implements Runnable {
        public Socket socket;
        public ComandiStampante comando;
        public DatiStampante stampante;

        public boolean UltimaStampa = false;
        /**
         * When true and UsaEcr is set, run() sends the job only to the ECR.
         */
        public boolean ovveride_solo_fiscale = false;

        public StampanteListener listener;

        /**
         * Each array is filled by the path that owns it: fiscalPrinters, comandeToPrint and
         * stornoToPrint by the fiscal path, contiPrinters, comandeNonFiscali and stornoNonFiscali
         * by the network path, and the kitchen pair by the monitor path. run() treats null and
         * empty alike. Some branches store a one-slot array with a null element only to mark that
         * something was sent.
         */
        public DatiStampante[] fiscalPrinters;
        public DatiStampante[] contiPrinters;
        public DatiStampante[] comandeNonFiscali;
        public DatiStampante[] stornoNonFiscali;
        public DatiStampante[] comandeToPrint;
        public DatiStampante[] stornoToPrint;
        public DatiStampante[] kitchenComande;
        public DatiStampante[] kitchenStorni;

        /**
         * Set by listenerWrapper from the driver's reply and read right after each eseguiComando
         * returns. Each send resets it to false first, so a reply that has not arrived by then
         * counts as a failure.
         */
        public boolean printSuccess;

        /**
         * Set when the POS key check reports a missing hardware key or an unresponsive printer.
         * collectErrors then returns false.
         */
        public boolean secureKeyCheckRetry = false;

        public ClientThread(DatiStampante stampante, ComandiStampante comando, StampanteListener listener) {

            this.stampante = stampante;
            this.comando = comando;
            this.listener = listener;
            // Forwards every reply to listener and records success: SUCCESS, NIENTE_DA_STAMPARE
            // and ERRORE_NEGLI_ARCHIVI count as printed, anything else as failed. Module and
            // summary prints use this wrapper; document prints use listener directly and leave
            // printSuccess alone.
            this.listenerWrapper = new StampanteListener() {

                @Override
                public void riceviMessaggio(RispostaStampante messageID) {
                    switch (messageID) {
                        case SUCCESS:
                        case NIENTE_DA_STAMPARE:
                        case ERRORE_NEGLI_ARCHIVI:
                            ClientThread.this.printSuccess = true;
                            break;
                        default:
                            ClientThread.this.printSuccess = false;
                            break;
                    }
                    // Reads the listener field at call time, so when the caller passed null the
                    // no-op replacement below receives the reply.
                    ClientThread.this.listener.riceviMessaggio(messageID);
                }

                //Integration Fusion Nf
                @Override
                public void stampaToast(String text) {
                    ClientThread.this.listener.stampaToast(text);
                }
                //Fine Integration Fusion Nf
            };

            // A null listener is replaced with a no-op one, so the later listener calls in this
            // class need no null checks.
            if (this.listener == null) this.listener = new StampanteListener() {
                @Override
                public void riceviMessaggio(RispostaStampante messageID) {
                }

                @Override
                public void stampaToast(String text) {
                }
            };
        }

        /**
         * Turns receipt rows into one cloned DatiStampante per target printer. Each row yields
         * module ids, duplicates are removed, and every id is resolved through stampanteFromId for
         * the given type. solo_tolte reads righe_tolte instead of Righe, spostamento adds modules
         * regardless of print state, and fromScontrino skips category and article modules for rows
         * already marked Stampato.
         */
        public DatiStampante[] getComandeDaStampare(PrinterType tipo, boolean solo_tolte, boolean spostamento, boolean fromScontrino) {
            Integer[] eg = {};
            int ifs = 0;
            LinkedList<RigaScontrino> righe = null;

            // stampante.scontrino must not be null here. With solo_tolte and a null righe_tolte,
            // no printers are returned.
            if (solo_tolte && stampante.scontrino.righe_tolte == null)
                return new DatiStampante[]{};

            if (solo_tolte) {
                righe = new LinkedList<RigaScontrino>(stampante.scontrino.righe_tolte);
            } else {
                righe = new LinkedList<RigaScontrino>(stampante.scontrino.Righe);
            }

            // When vai is false and any row is a menu component, the whole list is replaced by the
            // exposed menu rows. For removed rows a deep clone is used, so the live receipt's
            // Righe is not overwritten.
            try {
                for (RigaScontrino r : righe) {
                    if (r.articoli_data != null && r.articoli_data.isMenuComp() && !stampante.vai) {
                        if (solo_tolte) {
                            Scontrino s = (Scontrino) Scontrino.deepClone(stampante.scontrino);
                            s.Righe = new LinkedList<RigaScontrino>(s.righe_tolte);
                            righe = new LinkedList<RigaScontrino>(s.getMenuExposedRows());
                            break;
                        } else {
                            righe = new LinkedList<RigaScontrino>(stampante.scontrino.getMenuExposedRows());
                            break;
                        }
                    }
                }
            } catch (CloneNotSupportedException e1) {
                e1.printStackTrace();
            }

            //Integration kitchen monitor
            int ModuleId = 0;
            //End Integration

            for (RigaScontrino r : righe) {

                // Separator rows never produce a module.
                if (r.IsSeparatore())
                    continue;

                // Rows without article data, and Monopoli articles, are skipped as well.
                if (r.articoli_data == null || r.IsArticoloMonopoli())
                    continue;

                if (!r.articoli_data.IsMenuFisso) {

                    // Looks up the room and department printer for each row, opening and closing a
                    // DbManager every time. idSala is -1 when the receipt has no table.
                    DbManager dm = new DbManager();
                    int idSala = -1;
                    if (stampante.scontrino.getTavolo() != null) idSala = stampante.scontrino.getTavolo().getSala();
                    List<StampantiSale> sst = dm.getCategDeptPrinter(0, idSala, r.articoli_data.Reparto);
                    dm.close();

                    // module of the room printer; later the module printed besides the personalized one
                    int newModuleId;
                    // With feature 100 on, a room printer found, and the article not flagged
                    // UsaComeCoperto, the room printer's module becomes the starting module and is
                    // stored in r.IdSalaPrinter. A printer id of 0 gives module 0.
                    if (SecureKeyClass.isEnabledFeatures(100) && sst != null && sst.size() > 0 && !r.articoli_data.UsaComeCoperto) {
                        if (sst.get(0).getIdPrinter() != 0)
                            newModuleId = Articoli.getModuloComandaPersonalizzata_KitchenPrinter(sst.get(0).getIdPrinter());
                        else
                            newModuleId = 0;
                        r.IdSalaPrinter = newModuleId;
                    } else {
                        newModuleId = 0;
                    }

                    int ModuleId_Principal = 0;
                    int ModuleId_Personalized = 0;

                    // Category and article modules are read only for rows not flagged
                    // UsaComeCoperto and, when fromScontrino, only for rows not yet Stampato.
                    // Otherwise both stay 0.
                    if ((!fromScontrino || (fromScontrino && !r.Stampato)) && !r.articoli_data.UsaComeCoperto) {
                        ModuleId_Principal = r.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenPrinter();
                        ModuleId_Personalized = r.articoli_data.getModuloComandaPersonalizzata_KitchenPrinter();
                    }

                    // For a table whose isDelivera() is true, with EnableAsportoPrinter on and a
                    // positive SelectedAsportoPrinter, that printer replaces the article module.
                    // This also writes into the article data, so the change outlives this call.
                    if (stampante.scontrino.getTavolo() != null && stampante.scontrino.getTavolo().isDelivera()) {
                        if (StaticState.Impostazioni.EnableAsportoPrinter) {
                            int asportoPrinter = StaticState.Impostazioni.SelectedAsportoPrinter;
                            if (asportoPrinter > 0) {
                                r.articoli_data.ModuloComandaPersonalizzata = asportoPrinter;
                                ModuleId_Personalized = asportoPrinter;
                            }
                        }
                    }

                    // A non-zero article module that is negative, or whose category prints only on
                    // its own printer, or that is not a second centre, suppresses the room and
                    // category module. Otherwise the room module, or else the category principal
                    // module, is added when the row needs printing.
                    if (ModuleId_Personalized != 0 && (ModuleId_Personalized <= 0
                            || r.articoli_data.categoria_data.StampaVociSoloSuStampanteRelativa
                            || !r.articoli_data.ModuloComandaAsSecondCenter)) {
                        newModuleId = 0;
                    } else {
                        if (newModuleId <= 0) {
                            if (ModuleId_Principal > 0) {
                                newModuleId = ModuleId_Principal;
                            } else {
                                newModuleId = 0;
                            }
                        }
                        // A row needs printing when it is not yet Stampato, or when ristampa or
                        // vai is set. solo_tolte and spostamento add the module unconditionally,
                        // even 0, which stampanteFromId later rejects.
                        if (solo_tolte || spostamento || (newModuleId != 0 && (!r.Stampato || stampante.ristampa || stampante.vai))) {
                            ifs++;
                            eg = (Integer[]) resizeArray(ifs, eg);
                            eg[ifs - 1] = newModuleId;
                        }
                    }

                    // Without an article module the row falls back to the module just chosen, so
                    // the same id can be added twice, and the HashSet below removes the duplicate.
                    // Example: category module 2, no article or room module, unprinted row: 2 is
                    // added by both blocks and printed once.
                    if (ModuleId_Personalized <= 0) ModuleId_Personalized = newModuleId;
                    if (solo_tolte || spostamento || (ModuleId_Personalized != 0 && (!r.Stampato || stampante.ristampa || stampante.vai))) {
                        ifs++;
                        eg = (Integer[]) resizeArray(ifs, eg);
                        eg[ifs - 1] = ModuleId_Personalized;
                    }

                    // Records the final module on the row; ModuleId keeps the last non-zero one
                    // for the menu branch.
                    r.setModule(ModuleId_Personalized);
                    if (ModuleId_Personalized != 0) ModuleId = ModuleId_Personalized;

                } else {
                    // Fixed menus: each component is cloned from the parent row and resolved
                    // separately, first from the room printer, then its article module, then its
                    // category principal module.
                    for (Articoli a : r.articoli_data.articoli_menu) {

                        RigaScontrino rt = ReceiptLineUtils.cloneRigaScontrino(r);

                        rt.Descrizione = a.Descrizione;
                        rt.articoli_data = a;

                        DbManager dm = new DbManager();
                        List<StampantiSale> sst = dm.getCategDeptPrinter(0, stampante.scontrino.getTavolo() == null ? -1 : stampante.scontrino.getTavolo().getSala(), rt.articoli_data.Reparto);
                        dm.close();

                        int menuModuleId;
                        if (SecureKeyClass.isEnabledFeatures(100) && sst != null && sst.size() > 0) {
                            if (sst.get(0).getIdPrinter() != 0)
                                menuModuleId = Articoli.getModuloComandaPersonalizzata_KitchenPrinter(sst.get(0).getIdPrinter());
                            else
                                menuModuleId = 0;
                            // Stored on the parent row r, not on the clone.
                            r.IdSalaPrinter = menuModuleId;
                        } else {
                            menuModuleId = 0;
                        }

                        if (menuModuleId == 0) {
                            if (rt.articoli_data.ModuloComandaPersonalizzata != 0)
                                menuModuleId = rt.articoli_data.getModuloComandaPersonalizzata_KitchenPrinter();
                            else
                                menuModuleId = rt.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenPrinter();
                        }

                        r.setModule(menuModuleId);
                        if (menuModuleId != 0) ModuleId = menuModuleId;

                        // The test uses ModuleId, the last non-zero module seen so far across
                        // rows, so a component resolving to 0 is sent to the printer of an earlier
                        // row or component. solo_tolte and spostamento add it regardless.
                        if (solo_tolte || spostamento || !(ModuleId == 0 || rt.Stampato) || ModuleId != 0 && stampante.ristampa || ModuleId != 0 && stampante.vai) {
                            ifs++;
                            eg = (Integer[]) resizeArray(ifs, eg);
                            eg[ifs - 1] = ModuleId;
                        }
                    }
                }
            }

            HashSet<Integer> hs = new HashSet<Integer>();

            // Kitchen monitors ignore the row modules: with feature 105 every enabled monitor with
            // an IP is a target, otherwise none is.
            if (tipo == PrinterType.KITCHEN_MONITOR) {
                if (SecureKeyClass.isEnabledFeatures(105)) {
                    for (int i = 0; i < 6; i++) {
                        if ((StaticState.Impostazioni.KM_GENERIC[i].getEnabled())) {
                            if (StaticState.Impostazioni.KM_GENERIC[i].getIp() != null && !StaticState.Impostazioni.KM_GENERIC[i].getIp().isEmpty()) {
                                // kitchen monitor ids are (index + 1) << 8
                                int ombro = ((i + 1) << 8);
                                // Index 0 gives 256 and index 5 gives 1536, matching the monitor
                                // cases in stampanteFromId.
                                hs.add(ombro);
                            }
                        }
                    }
                }
            } else {
                hs.addAll(Arrays.asList(eg));
            }

            // HashSet iteration order is unspecified, so the printers are not in row order, and
            // "first" printer in the callers is arbitrary.
            Object[] y = hs.toArray();
            ArrayList<DatiStampante> alc = new ArrayList<DatiStampante>();

            for (int i = 0; i < hs.size(); i++) {
                DatiStampante conto;

                // Ids that do not belong to this printer type resolve to null and are skipped.
                conto = stampanteFromId((Integer) y[i], tipo);

                if (conto == null) continue;

                try {
                    // Each target is a clone of the job's stampante, keeping the receipt and
                    // flags, with the address, port, paper width, copies, cut and message settings
                    // of the target printer.
                    DatiStampante ds = (DatiStampante) stampante.clone();
                    ds.ModuloComanda = conto.Descrizione;
                    ds.id = conto.id;
                    ds.IdModuloComanda = conto.id;
                    ds.ip = conto.ip;
                    ds.porta = conto.porta;
                    ds.Carta60mm = conto.Carta60mm;
                    ds.NumCopieComanda = conto.NumCopieComanda;
                    ds.Stampante_cut = conto.Stampante_cut;

                    //Integration kitchen monitor
                    ds.Stampante_message = conto.Stampante_message;
                    //End Integration

                    if (spostamento) {
                        ds.SpostamentoTavolo = true;
                    } else {
                        ds.SpostamentoTavolo = false;
                    }

                    alc.add(ds);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            return alc.toArray(new DatiStampante[alc.size()]);
        }

        /**
         * Copies the old array into a new one of newSize by reflection, keeping the element type.
         * Growing [5, 7] to size 3 gives [5, 7, null], which the caller then fills.
         */
        public Object resizeArray(int newSize, Object oldArray) {
            int oldSize = Array.getLength(oldArray);
            Class<?> elementType = oldArray.getClass().getComponentType();
            Object newArray = Array.newInstance(elementType, newSize);
            int preserveLength = Math.min(oldSize, newSize);
            if (preserveLength > 0) System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
            return newArray;
        }

        /**
         * Builds the printer for a module id. Ids 1 to 6 come from the numbered settings and
         * belong to FISCALE when routed through the ECR or ECR KOM, to NON_FISCALE otherwise, and
         * never to KITCHEN_MONITOR. Ids 256 to 1536 belong only to KITCHEN_MONITOR. Any other id,
         * including 0, gives null.
         */
        public DatiStampante stampanteFromId(int id, PrinterType tipo) {
            DatiStampante conto = null;

            switch (id) {
                case 1: {
                    // Printer 1 counts as fiscal exactly when it uses the ECR or the KOM ECR; a
                    // type mismatch returns null.
                    if (((StaticState.Impostazioni.Stampante_usaecr_1 || StaticState.Impostazioni.Stampante_usaecrkom_1) && tipo == PrinterType.FISCALE) || ((!StaticState.Impostazioni.Stampante_usaecr_1 && !StaticState.Impostazioni.Stampante_usaecrkom_1) && tipo == PrinterType.NON_FISCALE)) {
                        conto = new DatiStampante();
                        conto.id = 1;
                        conto.Descrizione = StaticState.Impostazioni.Stampante_nome_1;
                        conto.ip = StaticState.Impostazioni.Stampante_ip_1;
                        conto.porta = "9100";
                        conto.Stampante_cut = StaticState.Impostazioni.Stampante_cut_1;
                        conto.Stampante_message = StaticState.Impostazioni.Stampante_message_1;
                        // Only the exact string "60" selects 60 mm paper.
                        conto.Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_1) ? true : false;

                        if (StaticState.Impostazioni.Stampante_usaecr_1) {
                            conto.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            conto.porta = "9100";
                            conto.Carta60mm = StaticState.Impostazioni.Carta_60;
                        }

                        // Applied after the ECR block, so a printer flagged for both ends up with
                        // the KOM address and paper setting.
                        if (StaticState.Impostazioni.Stampante_usaecrkom_1) {
                            conto.ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM;
                            conto.porta = "9100";
                            conto.Carta60mm = StaticState.Impostazioni.Carta_60_KOM;
                        }

                        // A configured copy count of 0 means one copy.
                        conto.NumCopieComanda = StaticState.Impostazioni.Copie_Comanda_1 == 0 ? 1 : StaticState.Impostazioni.Copie_Comanda_1;
                        break;
                    }
                    return null;
                }
                case 2: {
                    // Printer 2 follows the same rules, and cases 3 to 6 repeat them with their
                    // own settings.
                    if (((StaticState.Impostazioni.Stampante_usaecr_2 || StaticState.Impostazioni.Stampante_usaecrkom_2) && tipo == PrinterType.FISCALE) || ((!StaticState.Impostazioni.Stampante_usaecr_2 && !StaticState.Impostazioni.Stampante_usaecrkom_2) && tipo == PrinterType.NON_FISCALE)) {
                        conto = new DatiStampante();
                        conto.id = 2;
                        conto.Descrizione = StaticState.Impostazioni.Stampante_nome_2;
                        conto.ip = StaticState.Impostazioni.Stampante_ip_2;
                        conto.porta = "9100";
                        conto.Stampante_cut = StaticState.Impostazioni.Stampante_cut_2;
                        conto.Stampante_message = StaticState.Impostazioni.Stampante_message_2;
                        conto.Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_2) ? true : false;

                        if (StaticState.Impostazioni.Stampante_usaecr_2) {
                            conto.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            conto.porta = "9100";
                            conto.Carta60mm = StaticState.Impostazioni.Carta_60;
                        }

                        if (StaticState.Impostazioni.Stampante_usaecrkom_2) {
                            conto.ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM;
                            conto.porta = "9100";
                            conto.Carta60mm = StaticState.Impostazioni.Carta_60_KOM;
                        }

                        conto.NumCopieComanda = StaticState.Impostazioni.Copie_Comanda_2 == 0 ? 1 : StaticState.Impostazioni.Copie_Comanda_2;
                        break;
                    }
                    return null;
                }
                case 3: {
                    if (((StaticState.Impostazioni.Stampante_usaecr_3 || StaticState.Impostazioni.Stampante_usaecrkom_3) && tipo == PrinterType.FISCALE) || ((!StaticState.Impostazioni.Stampante_usaecr_3 && !StaticState.Impostazioni.Stampante_usaecrkom_3) && tipo == PrinterType.NON_FISCALE)) {
                        conto = new DatiStampante();
                        conto.id = 3;
                        conto.Descrizione = StaticState.Impostazioni.Stampante_nome_3;
                        conto.ip = StaticState.Impostazioni.Stampante_ip_3;
                        conto.porta = "9100";
                        conto.Stampante_cut = StaticState.Impostazioni.Stampante_cut_3;
                        conto.Stampante_message = StaticState.Impostazioni.Stampante_message_3;
                        conto.Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_3) ? true : false;

                        if (StaticState.Impostazioni.Stampante_usaecr_3) {
                            conto.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            conto.porta = "9100";
                            conto.Carta60mm = StaticState.Impostazioni.Carta_60;
                        }

                        if (StaticState.Impostazioni.Stampante_usaecrkom_3) {
                            conto.ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM;
                            conto.porta = "9100";
                            conto.Carta60mm = StaticState.Impostazioni.Carta_60_KOM;
                        }

                        conto.NumCopieComanda = StaticState.Impostazioni.Copie_Comanda_3 == 0 ? 1 : StaticState.Impostazioni.Copie_Comanda_3;
                        break;
                    }
                    return null;
                }
                case 4: {
                    if (((StaticState.Impostazioni.Stampante_usaecr_4 || StaticState.Impostazioni.Stampante_usaecrkom_4) && tipo == PrinterType.FISCALE) || ((!StaticState.Impostazioni.Stampante_usaecr_4 && !StaticState.Impostazioni.Stampante_usaecrkom_4) && tipo == PrinterType.NON_FISCALE)) {
                        conto = new DatiStampante();
                        conto.id = 4;
                        conto.Descrizione = StaticState.Impostazioni.Stampante_nome_4;
                        conto.ip = StaticState.Impostazioni.Stampante_ip_4;
                        conto.porta = "9100";
                        conto.Stampante_cut = StaticState.Impostazioni.Stampante_cut_4;
                        conto.Stampante_message = StaticState.Impostazioni.Stampante_message_4;
                        conto.Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_4) ? true : false;

                        if (StaticState.Impostazioni.Stampante_usaecr_4) {
                            conto.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            conto.porta = "9100";
                            conto.Carta60mm = StaticState.Impostazioni.Carta_60;
                        }

                        if (StaticState.Impostazioni.Stampante_usaecrkom_4) {
                            conto.ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM;
                            conto.porta = "9100";
                            conto.Carta60mm = StaticState.Impostazioni.Carta_60_KOM;
                        }

                        conto.NumCopieComanda = StaticState.Impostazioni.Copie_Comanda_4 == 0 ? 1 : StaticState.Impostazioni.Copie_Comanda_4;
                        break;
                    }
                    return null;
                }
                case 5: {
                    if (((StaticState.Impostazioni.Stampante_usaecr_5 || StaticState.Impostazioni.Stampante_usaecrkom_5) && tipo == PrinterType.FISCALE) || ((!StaticState.Impostazioni.Stampante_usaecr_5 && !StaticState.Impostazioni.Stampante_usaecrkom_5) && tipo == PrinterType.NON_FISCALE)) {
                        conto = new DatiStampante();
                        conto.id = 5;
                        conto.Descrizione = StaticState.Impostazioni.Stampante_nome_5;
                        conto.ip = StaticState.Impostazioni.Stampante_ip_5;
                        conto.porta = "9100";
                        conto.Stampante_cut = StaticState.Impostazioni.Stampante_cut_5;
                        conto.Stampante_message = StaticState.Impostazioni.Stampante_message_5;
                        conto.Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_5) ? true : false;

                        if (StaticState.Impostazioni.Stampante_usaecr_5) {
                            conto.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            conto.porta = "9100";
                            conto.Carta60mm = StaticState.Impostazioni.Carta_60;
                        }

                        if (StaticState.Impostazioni.Stampante_usaecrkom_5) {
                            conto.ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM;
                            conto.porta = "9100";
                            conto.Carta60mm = StaticState.Impostazioni.Carta_60_KOM;
                        }

                        conto.NumCopieComanda = StaticState.Impostazioni.Copie_Comanda_5 == 0 ? 1 : StaticState.Impostazioni.Copie_Comanda_5;
                        break;
                    }
                    return null;
                }
                case 6: {
                    if (((StaticState.Impostazioni.Stampante_usaecr_6 || StaticState.Impostazioni.Stampante_usaecrkom_6) && tipo == PrinterType.FISCALE) || ((!StaticState.Impostazioni.Stampante_usaecr_6 && !StaticState.Impostazioni.Stampante_usaecrkom_6) && tipo == PrinterType.NON_FISCALE)) {
                        conto = new DatiStampante();
                        conto.id = 6;
                        conto.Descrizione = StaticState.Impostazioni.Stampante_nome_6;
                        conto.ip = StaticState.Impostazioni.Stampante_ip_6;
                        conto.porta = "9100";
                        conto.Stampante_cut = StaticState.Impostazioni.Stampante_cut_6;
                        conto.Stampante_message = StaticState.Impostazioni.Stampante_message_6;
                        conto.Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_6) ? true : false;

                        if (StaticState.Impostazioni.Stampante_usaecr_6) {
                            conto.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            conto.porta = "9100";
                            conto.Carta60mm = StaticState.Impostazioni.Carta_60;
                        }

                        if (StaticState.Impostazioni.Stampante_usaecrkom_6) {
                            conto.ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM;
                            conto.porta = "9100";
                            conto.Carta60mm = StaticState.Impostazioni.Carta_60_KOM;
                        }

                        conto.NumCopieComanda = StaticState.Impostazioni.Copie_Comanda_6 == 0 ? 1 : StaticState.Impostazioni.Copie_Comanda_6;
                        break;
                    }
                    return null;
                }
                //Integration kitchen monitor
                case 256: {
                    // First monitor slot of KM_GENERIC. The id stays 256, with one copy and no 60
                    // mm paper; cut and message settings are left unset.
                    if (tipo != PrinterType.KITCHEN_MONITOR) return null;
                    conto = new DatiStampante();
                    conto.id = id;
                    conto.Descrizione = StaticState.Impostazioni.KM_GENERIC[0].getName();
                    conto.ip = StaticState.Impostazioni.KM_GENERIC[0].getIp();
                    conto.porta = "9100";
                    conto.Carta60mm = false;
                    conto.NumCopieComanda = 1;
                    break;
                }
                case 512: {
                    // Slots 1 to 5 of KM_GENERIC follow the same pattern for ids 512 to 1536.
                    if (tipo != PrinterType.KITCHEN_MONITOR) return null;
                    conto = new DatiStampante();
                    conto.id = id;
                    conto.Descrizione = StaticState.Impostazioni.KM_GENERIC[1].getName();
                    conto.ip = StaticState.Impostazioni.KM_GENERIC[1].getIp();
                    conto.porta = "9100";
                    conto.Carta60mm = false;
                    conto.NumCopieComanda = 1;
                    break;
                }
                case 768: {
                    if (tipo != PrinterType.KITCHEN_MONITOR) return null;
                    conto = new DatiStampante();
                    conto.id = id;
                    conto.Descrizione = StaticState.Impostazioni.KM_GENERIC[2].getName();
                    conto.ip = StaticState.Impostazioni.KM_GENERIC[2].getIp();
                    conto.porta = "9100";
                    conto.Carta60mm = false;
                    conto.NumCopieComanda = 1;
                    break;
                }
                case 1024: {
                    if (tipo != PrinterType.KITCHEN_MONITOR) return null;
                    conto = new DatiStampante();
                    conto.id = id;
                    conto.Descrizione = StaticState.Impostazioni.KM_GENERIC[3].getName();
                    conto.ip = StaticState.Impostazioni.KM_GENERIC[3].getIp();
                    conto.porta = "9100";
                    conto.Carta60mm = false;
                    conto.NumCopieComanda = 1;
                    break;
                }
                case 1280: {
                    if (tipo != PrinterType.KITCHEN_MONITOR) return null;
                    conto = new DatiStampante();
                    conto.id = id;
                    conto.Descrizione = StaticState.Impostazioni.KM_GENERIC[4].getName();
                    conto.ip = StaticState.Impostazioni.KM_GENERIC[4].getIp();
                    conto.porta = "9100";
                    conto.Carta60mm = false;
                    conto.NumCopieComanda = 1;
                    break;
                }
                case 1536: {
                    if (tipo != PrinterType.KITCHEN_MONITOR) return null;
                    conto = new DatiStampante();
                    conto.id = id;
                    conto.Descrizione = StaticState.Impostazioni.KM_GENERIC[5].getName();
                    conto.ip = StaticState.Impostazioni.KM_GENERIC[5].getIp();
                    conto.porta = "9100";
                    conto.Carta60mm = false;
                    conto.NumCopieComanda = 1;
                    break;
                }
                //End Integration
                default:
                    // Any other id leaves conto null.
                    break;
            }

            return conto;
        }

        //Integration multiple printers
        public DatiStampante[] comandaCopyFor(int PrinterId, PrinterType tipo) {
            // Builds the single target for ORDINE_EVASO: an empty array when the id does not match
            // the type, otherwise one clone aimed at that printer with one copy and
            // SpostamentoTavolo false. Unlike getComandeDaStampare, it does not copy the cut and
            // message settings.
            ArrayList<DatiStampante> commands = new ArrayList<DatiStampante>();
            DatiStampante originalCopy = stampanteFromId(PrinterId, tipo);

            if (originalCopy != null) {
                try {
                    DatiStampante newStampante = (DatiStampante) stampante.clone();
                    newStampante.ModuloComanda = originalCopy.Descrizione;
                    newStampante.id = originalCopy.id;
                    newStampante.IdModuloComanda = originalCopy.id;
                    newStampante.ip = originalCopy.ip;
                    newStampante.porta = originalCopy.porta;
                    newStampante.Carta60mm = originalCopy.Carta60mm;
                    newStampante.NumCopieComanda = 1;
                    newStampante.SpostamentoTavolo = false;

                    commands.add(newStampante);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

            return commands.toArray(new DatiStampante[commands.size()]);
        }
        //Fine Integration multiple printers

        public final DatiStampante stampanteFromSetting(String stringID) {
            // Resolves the summary printer chosen in settings from its id string "1" to "6";
            // stringID must not be null. When routed through the ECR it takes Indirizzo_Ecr and
            // Porta_Ecr and sets useEcrRiepilogo, which stampaRiepilogo reads right after. Any
            // other id returns a fresh DatiStampante and leaves useEcrRiepilogo unchanged.
            DatiStampante stampante;
            stampante = new DatiStampante();
            if (stringID.equals("1")) {
                stampante.id = 1;
                stampante.Descrizione = StaticState.Impostazioni.Stampante_nome_1;
                stampante.ip = StaticState.Impostazioni.Stampante_ip_1;
                stampante.porta = "9100";
                stampante.Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_1) ? true : false;
                stampante.NumCopieComanda = 1;

                if (StaticState.Impostazioni.Stampante_usaecr_1) {
                    stampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                    stampante.porta = StaticState.Impostazioni.Porta_Ecr;
                    stampante.Carta60mm = StaticState.Impostazioni.Carta_60;
                    // An instance field written as a side effect, so the comanda and storno
                    // summaries can use different drivers within one stampaRiepilogo call.
                    useEcrRiepilogo = true;
                }
                else {
                    useEcrRiepilogo = false;
                }
            } else if (stringID.equals("2")) {
                stampante.id = 2;
                stampante.Descrizione = StaticState.Impostazioni.Stampante_nome_2;
                stampante.ip = StaticState.Impostazioni.Stampante_ip_2;
                stampante.porta = "9100";
                stampante.Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_2) ? true : false;

                if (StaticState.Impostazioni.Stampante_usaecr_2) {
                    stampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                    stampante.porta = StaticState.Impostazioni.Porta_Ecr;
                    stampante.Carta60mm = StaticState.Impostazioni.Carta_60;
                    useEcrRiepilogo = true;
                }
                else {
                    useEcrRiepilogo = false;
                }

                stampante.NumCopieComanda = 1;
            } else if (stringID.equals("3")) {
                stampante.id = 3;
                stampante.Descrizione = StaticState.Impostazioni.Stampante_nome_3;
                stampante.ip = StaticState.Impostazioni.Stampante_ip_3;
                stampante.porta = "9100";
                stampante.Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_3) ? true : false;

                if (StaticState.Impostazioni.Stampante_usaecr_3) {
                    stampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                    stampante.porta = StaticState.Impostazioni.Porta_Ecr;
                    stampante.Carta60mm = StaticState.Impostazioni.Carta_60;
                    useEcrRiepilogo = true;
                }
                else {
                    useEcrRiepilogo = false;
                }

                stampante.NumCopieComanda = 1;
            } else if (stringID.equals("4")) {
                stampante.id = 4;
                stampante.Descrizione = StaticState.Impostazioni.Stampante_nome_4;
                stampante.ip = StaticState.Impostazioni.Stampante_ip_4;
                stampante.porta = "9100";
                stampante.Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_4) ? true : false;

                if (StaticState.Impostazioni.Stampante_usaecr_4) {
                    stampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                    stampante.porta = StaticState.Impostazioni.Porta_Ecr;
                    stampante.Carta60mm = StaticState.Impostazioni.Carta_60;
                    useEcrRiepilogo = true;
                }
                else {
                    useEcrRiepilogo = false;
                }

                stampante.NumCopieComanda = 1;
            }
            else if (stringID.equals("5")) {
                stampante.id = 5;
                stampante.Descrizione = StaticState.Impostazioni.Stampante_nome_5;
                stampante.ip = StaticState.Impostazioni.Stampante_ip_5;
                stampante.porta = "9100";
                stampante.Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_5) ? true : false;

                if (StaticState.Impostazioni.Stampante_usaecr_5) {
                    stampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                    stampante.porta = StaticState.Impostazioni.Porta_Ecr;
                    stampante.Carta60mm = StaticState.Impostazioni.Carta_60;
                    useEcrRiepilogo = true;
                }
                else {
                    useEcrRiepilogo = false;
                }

                stampante.NumCopieComanda = 1;
            }


            else if (stringID.equals("6")) {
                stampante.id = 6;
                stampante.Descrizione = StaticState.Impostazioni.Stampante_nome_6;
                stampante.ip = StaticState.Impostazioni.Stampante_ip_6;
                stampante.porta = "9100";
                stampante.Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_6) ? true : false;

                if (StaticState.Impostazioni.Stampante_usaecr_6) {
                    stampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                    stampante.porta = StaticState.Impostazioni.Porta_Ecr;
                    stampante.Carta60mm = StaticState.Impostazioni.Carta_60;
                    useEcrRiepilogo = true;
                }
                else {
                    useEcrRiepilogo = false;
                }

                stampante.NumCopieComanda = 1;
            }
            return stampante;
        } //stampanteFromSetting


        /**
         * Module ids whose first copy failed: errComande from network printers, errComandeFiscali
         * from the ECR, errComandeKm from kitchen monitors, plus the storni counterparts.
         * collectErrors merges them into stampante.
         */
        public ArrayList errComande = new ArrayList();
        public ArrayList errStorni = new ArrayList();
        public ArrayList errComandeFiscali = new ArrayList();
        public ArrayList errStorniFiscali = new ArrayList();
        public ArrayList errComandeKm = new ArrayList();
        public ArrayList errStorniKm = new ArrayList();

        /**
         * The first entry of the last module array sent; its receipt feeds the summaries. run()
         * calls the fiscal, network and kitchen paths in that order, so a later path overwrites an
         * earlier one. stampaRiepilogo clears both after use.
         */
        public DatiStampante ultimoStornoPrinter = null;
        public DatiStampante ultimaComandaPrinter = null;
        /**
         * Set by stampanteFromSetting; true sends the summary through Ecr instead of
         * StampanteGenerica.
         */
        public boolean useEcrRiepilogo = false;

        /**
         * Cleared at the start of run() and set whenever a path actually sends something. Together
         * with the arrays, it decides which reply run() gives when nothing went out.
         */
        public boolean stampatoQualcosa = false;

        public StampanteListener listenerWrapper;

        /**
         * Tells whether this command may go to the fiscal side (fiscal true) or the non-fiscal
         * side. For most documents, when printing is enabled its NonFisc setting picks one side
         * and the other is refused; when printing is disabled, both sides are allowed. Example:
         * StampaScontrino and StampaScontrinoNonFisc both true give false for fiscal and true for
         * non-fiscal.
         */
        public final boolean shouldPrintDocument(boolean fiscal)
        {
            switch (comando) {

                case SCONTRINO: {
                    if (StaticState.Impostazioni.StampaScontrino && StaticState.Impostazioni.StampaScontrinoNonFisc == fiscal) {
                        return false;
                    }
                    return true;
                }

                case ESTRATTO: {
                    if (StaticState.Impostazioni.StampaEstratto && StaticState.Impostazioni.StampaEstrattoNonFisc == fiscal) {
                        return false;
                    }
                    return true;
                }

                case FATTURA: {
                    if (StaticState.Impostazioni.StampaFattura && StaticState.Impostazioni.StampaFatturaNonFisc == fiscal) {
                        return false;
                    }
                    return true;
                }

                case RICEVUTA_FISCALE: {
                    if (fiscal) {
                        return false;
                    }
                    // Never allowed on the fiscal side; allowed on the non-fiscal side only when
                    // StampaRicevutaFiscale is on.
                    return StaticState.Impostazioni.StampaRicevutaFiscale;
                }

                case RISTAMPA_FATTURA_RIEP:
                case RISTAMPA_FATTURA_BP:
                case RISTAMPA_RICEVUTA_FISCALE:
                case RISTAMPA_FATTURA: {
                    // All four reprints follow StampaFattura and StampaFatturaNonFisc.
                    if ((StaticState.Impostazioni.StampaFattura == true) && (fiscal == StaticState.Impostazioni.StampaFatturaNonFisc)) {
                        return false;
                    }
                    return true;
                }

                case FATTURA_BP: {
                    if (StaticState.Impostazioni.StampaFatturaBuoniPasto && StaticState.Impostazioni.StampaFatturaBpNonFisc == fiscal) {
                        return false;
                    }
                    return true;
                }

                case RESOCONTO_FATTURA_BP: {
                    boolean buoniPasto = StaticState.Impostazioni.StampaFatturaBuoniPasto;
                    // By operator precedence this reads (enabled and NonFisc equals fiscal) ?
                    // !TaccaNera : (enabled and NonFisc and TaccaNera). With all three settings
                    // true, the fiscal side prints and the non-fiscal side is refused; with
                    // TaccaNera false, NonFisc decides as for the other documents.
                    if (buoniPasto && StaticState.Impostazioni.StampaFatturaBpNonFisc == fiscal
                            ? !StaticState.Impostazioni.StampaFatturaBpTaccaNera
                            : buoniPasto && StaticState.Impostazioni.StampaFatturaBpNonFisc && StaticState.Impostazioni.StampaFatturaBpTaccaNera)
                    {
                        return false;
                    }
                    return true;
                }

                case PREVIEW_FATTURA_RIEPILOGATIVA: {
                    boolean riepilogativa = StaticState.Impostazioni.StampaFatturaRiepilogativa;
                    if (riepilogativa && StaticState.Impostazioni.StampaFatturaNonFisc == fiscal) {
                        // On the side where fiscal equals StampaFatturaNonFisc, the preview prints
                        // only if StampaFatturaRiepTaccaNera is on.
                        return StaticState.Impostazioni.StampaFatturaRiepTaccaNera;
                    }
                    // The other side is refused when NonFisc and TaccaNera are both on, so with
                    // all three settings on only the fiscal side prints.
                    if (riepilogativa && StaticState.Impostazioni.StampaFatturaNonFisc && StaticState.Impostazioni.StampaFatturaRiepTaccaNera) {
                        return false;
                    }
                    return true;
                }

                case FATTURA_RIEPILOGATIVA: {
                    if (StaticState.Impostazioni.StampaFatturaRiepilogativa && StaticState.Impostazioni.StampaFatturaNonFisc == fiscal) {
                        return false;
                    }
                    return true;
                }

                case STATISTICHE:
                case STAMPA_MONOPOLI:
                case PRENOTAZIONI:
                case POS_RECEIPT:
                case SEGNA_POSTO: {
                    // These go only to the side opposite StampaDocumentiNonfiscale: on means
                    // network printers only, off means the ECR only.
                    if (StaticState.Impostazioni.StampaDocumentiNonfiscale == fiscal) {
                        return false;
                    }
                    return true;
                }

                case ApriCasseto: {
                    // Allowed on the non-fiscal side only when receipts go to network printers;
                    // the fiscal side is allowed unconditionally.
                    if (fiscal == false && StaticState.Impostazioni.StampaScontrinoNonFisc == true) {
                        return true;
                    }
                    if (fiscal == true) {
                        return true;
                    }
                    return false;
                }

                case COMANDA_CLOSE_TABLE:
                case SPOSTAMENTO_PARZIALE:{
                    // Both commands are allowed on either side only when StampaComandaSpostamento
                    // is on.
                    if (StaticState.Impostazioni.StampaComandaSpostamento == true) {
                        return true;
                    }
                    return false;
                }

                case POS_CONNECTOR_OP:{
                    // Exactly one side: the network printer when StampaScontrinoNonFisc is on, the
                    // ECR otherwise.
                    if ((fiscal == false && StaticState.Impostazioni.StampaScontrinoNonFisc == true) || (fiscal == true && StaticState.Impostazioni.StampaScontrinoNonFisc == false))
                        return true;
                    return false;
                }

                default:
                    // Unlisted commands are allowed on both sides, and the path switches then
                    // decide what each side does with them.
                    return true;
            }
        }

        /**
         * Steps in order: the suppression and ECR-address checks, the license check, the print
         * paths, the empty-job and nothing-sent checks that choose the listener reply, then the
         * summaries or the post-Z-report wait.
         */
        @Override
        public void run() {
            switch(comando)
            {
                case SCONTRINO:
                case ESTRATTO:
                case FATTURA:
                case RICEVUTA_POS:
                {
                    // Receipt and invoice commands are answered with SUCCESS, and nothing is
                    // printed, while StaticState.NonEmettereScontrino is set.
                    if(StaticState.NonEmettereScontrino) {
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        return;
                    }
                }
                break;
                case RICEVUTA_FISCALE:
                {
                    if(StaticState.NonEmettereScontrino) {
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        return;
                    }
                }
                break;
                default:
                    break;
            }


            // Reset so the checks at the end reflect only this run.
            stampatoQualcosa = false;

            //Integration Ecr
            if (StaticState.Impostazioni.UsaEcr == true) {

                if (StaticState.Impostazioni.Indirizzo_Ecr == null ||
                        StaticState.Impostazioni.Indirizzo_Ecr.trim().equals("") || StaticState.Impostazioni.Indirizzo_Ecr.trim().equals("127.0.0.1")) {

                    if (listener != null) {
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                    }
                    return;
                }
            }
            //Integration Ecr

            ComandiStampante commandOriginal = comando;

            // checkLicenseValid has already sent the reason to the listener.
            if(!checkLicenseValid ()) {
                return;
            }

            // The fiscal-only cases under UsaEcr are the override, LEGGI_DGFE, LEGGI_MEM, and
            // SCRIVI_DISPLAY when IsFusionNF() is false. The other arrays are emptied, so only the
            // fiscal ones decide the outcome.
            if (((ovveride_solo_fiscale) ||
                    ((comando == ComandiStampante.SCRIVI_DISPLAY) && !StaticState.IsFusionNF()) ||
                    (comando == ComandiStampante.LEGGI_DGFE) ||
                    (comando == ComandiStampante.LEGGI_MEM)) &&
                    StaticState.Impostazioni.UsaEcr) {
                stampaFiscale();
                contiPrinters = new DatiStampante[]{};
                comandeNonFiscali = new DatiStampante[]{};
                stornoNonFiscali = new DatiStampante[]{};
                kitchenComande = new DatiStampante[]{};
                kitchenStorni = new DatiStampante[]{};
            } else {
                if (StaticState.Impostazioni.UsaEcr == true) {

                    // The hardware test, NF info requests and SCRIVI_DISPLAY do not go to the ECR
                    // here; everything else does when shouldPrintDocument(true) allows it.
                    if ( ((comando != ComandiStampante.TEST_HARDWARE_STAMPANTE) &&
                            (comando != ComandiStampante.GET_INFO_NF)           &&
                            (comando != ComandiStampante.GET_ALL_INFO_NF)       &&
                            (comando != ComandiStampante.SCRIVI_DISPLAY) ) &&
                            this.shouldPrintDocument(true))
                    {
                        stampaFiscale();
                    }

                }

                // il comando AVANZA_CARTA deve prioritario sulle impostazioni di stampa...
                if ((comando != ComandiStampante.AVANZA_CARTA) && this.shouldPrintDocument(false))
                {
                    // Network printers get every command that shouldPrintDocument(false) allows,
                    // except AVANZA_CARTA. Without UsaEcr this and the kitchen monitors are the
                    // only paths.
                    stampaNonFiscale();
                }



                // Kitchen monitors are tried only for commands that
                // KitchenMonitor.CommandSupported accepts. Otherwise their arrays are emptied, so
                // the check below sees them as empty.
                Boolean kmf = KitchenMonitor.CommandSupported(comando);
                if (kmf) {
                    stampaKitchenMonitor();
                } else {
                    kitchenComande = new DatiStampante[]{};
                    kitchenStorni = new DatiStampante[]{};
                }



            }    // ELSE

            // No path produced a target. AZZERAMENTO_ECR and STATISTICHE_MACRO are reported as
            // SUCCESS, everything else as NIENTE_DA_STAMPARE, and no summary is printed.
            if ((fiscalPrinters == null || fiscalPrinters.length == 0) &&
                    (contiPrinters == null || contiPrinters.length == 0) &&
                    (comandeToPrint == null || comandeToPrint.length == 0) &&
                    (comandeNonFiscali == null || comandeNonFiscali.length == 0) &&
                    (kitchenComande == null || kitchenComande.length == 0) &&
                    (stornoToPrint == null || stornoToPrint.length == 0) &&
                    (stornoNonFiscali == null || stornoNonFiscali.length == 0) &&
                    (kitchenStorni == null || kitchenStorni.length == 0)) {


                if (commandOriginal == ComandiStampante.AZZERAMENTO_ECR || commandOriginal == ComandiStampante.STATISTICHE_MACRO) {
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                } else {
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE);
                }
                return;

            }

            // Targets existed but nothing was sent, for instance when isErrorPending skipped every
            // module on a retry or the bill printer has a blank IP. COMANDA with
            // AbilitaStampaComande off gives NIENTE_DA_STAMPARE. COMANDA or STORNO with a summary
            // marked -1 goes on to retry it. Every other case gives ERRORE_NEGLI_ARCHIVI.
            if (!stampatoQualcosa) {
                boolean stop = true;
                if (!StaticState.Impostazioni.AbilitaStampaComande && comando == ComandiStampante.COMANDA) {
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE);
                } else if (commandOriginal == ComandiStampante.COMANDA || commandOriginal == ComandiStampante.STORNO) {
                    if (stampante.RiepStornoDone == -1 || stampante.RiepCmndDone == -1) {
                        // the summaries still have to be printed
                        stop = false;
                    } else {
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.ERRORE_NEGLI_ARCHIVI);
                    }
                } else {
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.ERRORE_NEGLI_ARCHIVI);
                }

                if (stop) {
                    return;
                }
            }

            // Summaries follow comanda, storno and receipt-comanda jobs. Any exception in them is
            // only printed; the outcome stays in RiepCmndDone and RiepStornoDone.
            if (commandOriginal == ComandiStampante.COMANDA_DA_SCONTRINO || commandOriginal == ComandiStampante.COMANDA || commandOriginal == ComandiStampante.STORNO) {
                try {
                    stampaRiepilogo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(commandOriginal == ComandiStampante.Z_REPORT && StaticState.Impostazioni.UsaEcr && !StaticState.IsFusionF() && StaticState.isFiscalRT) {
                StampanteListener aync_listener = new StampanteListener() {
                    @Override
                    public void riceviMessaggio(RispostaStampante messageID) {
                    }

                    @Override
                    public void stampaToast(String text) {
                    }
                };
                PrintManager.this.directIO(CCusPacket.OperatingCodes.RT_WAIT_END_SSL_OPERATION, "", stampante, aync_listener);
            }
        }

        /**
         * Decides whether module kst is sent. A null list means yes. When stampante has no errors
         * at all, modules are sent only if neither summary of this.stampante is marked -1, so a
         * retry caused by a failed summary reprints nothing but that summary. Otherwise only
         * modules whose IdModuloComanda is in lst are sent: with listErr_comande [3], module 3 is
         * reprinted and module 2 skipped.
         */
        public final boolean isErrorPending(DatiStampante kst, List<Integer> lst, DatiStampante stampante)
        {
            if(lst == null) {
                return true;
            }

            if(stampante.listErr_comande.size() == 0 && stampante.listErr_storni.size() == 0) {
                return this.stampante.RiepStornoDone != -1 && this.stampante.RiepCmndDone != -1;
            }

            for (int m = 0; m < lst.size(); m++) {
                if (lst.get(m).intValue() == kst.IdModuloComanda) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Runs the kitchen-monitor work under kitchenMutex.
         */
        public void stampaKitchenMonitor() {
            synchronized (kitchenMutex) {
                stampaKitchenMonitorCommands();
            }
        }

        /**
         * Starts from empty arrays. Only the listed commands go on; others return with nothing to
         * print.
         */
        public final void stampaKitchenMonitorCommands() {
            kitchenComande = new DatiStampante[]{};
            kitchenStorni = new DatiStampante[]{};

            try {

                new ArrayList<>();
                boolean scontrino = comando == ComandiStampante.COMANDA_DA_SCONTRINO;

                switch (comando) {
                    case COMANDA:
                    case STORNO:
                    case COMANDA_CLOSE_TABLE:
                    case SPOSTAMENTO_PARZIALE:
                    case UNIONE:
                    case COMANDA_DA_SCONTRINO:
                    case Z_REPORT:
                    case X_REPORT:
                        break;

                    default:
                        return;
                }

                boolean movimento = (comando == ComandiStampante.SPOSTAMENTO) || (comando == ComandiStampante.SPOSTAMENTO_PARZIALE) || (comando == ComandiStampante.UNIONE);
                // The monitor list does not depend on the rows, but the call still walks them, so
                // row modules and IdSalaPrinter are updated as a side effect.
                kitchenComande = getComandeDaStampare(PrinterType.KITCHEN_MONITOR, false, movimento,scontrino);

                for (int i = 0; i < kitchenComande.length; i++) {

                    // Monitors without an IP are skipped and are not recorded as errors.
                    if ((kitchenComande[i].ip == null) || (kitchenComande[i].ip.equals(""))) {
                        continue;
                    }
                    if(!isErrorPending (kitchenComande[i], stampante.listErr_comande, stampante)) {
                         continue;
                    }


                    // The first copy carries an empty Descrizione and later copies carry "Copia".
                    for (int nRistampe = 0; nRistampe < kitchenComande[i].NumCopieComanda; nRistampe++) {
                        if (nRistampe > 0) {
                            kitchenComande[i].Descrizione = "Copia";
                        } else {
                            kitchenComande[i].Descrizione = "";
                        }

                        stampatoQualcosa = true;

                        printSuccess = false;

                        int index = KitchenMonitor.getKmSettingIndex(kitchenComande[i].ip);

                        // getKmSettingIndex maps the IP back to its KM_GENERIC slot. An index
                        // below 0 means no slot matched, and the monitor is contacted.
                        if(index >= 0 && StaticState.Impostazioni.KM_GENERIC[index].getPause()) {
                            // a paused monitor counts as printed
                            printSuccess = true;
                        }
                        else {
                            KitchenMonitor gen = new KitchenMonitor(context.getResources(), listenerWrapper);
                            gen.eseguiComando(comando, kitchenComande[i]);
                        }

                        // Only a failure of the first copy is recorded; it stops the remaining
                        // copies after a 1 second pause. Every send that goes on is followed by a
                        // 1 second pause.
                        if (nRistampe == 0) {
                            if (!printSuccess) {
                                errComandeKm.add(Integer.valueOf(kitchenComande[i].IdModuloComanda));
                                Thread.sleep(1000);
                                break;
                            }
                        }

                        Thread.sleep(1000);
                    }
                }

                for (int i = 0; i < kitchenStorni.length; i++) {
                    if ((kitchenStorni[i].ip == null) || (kitchenStorni[i].ip.equals(""))) {
                        continue;
                    }

                    if(!isErrorPending (kitchenStorni[i], stampante.listErr_storni, stampante)) {
                        continue;
                    }

                    DatiStampante conto = kitchenStorni[i];
                    printSuccess = false;
                    KitchenMonitor stornante = new KitchenMonitor(context.getResources(), listenerWrapper);
                    stampatoQualcosa = true;
                    stornante.eseguiComando(ComandiStampante.STORNO, conto);
                    if (!printSuccess) {
                        errStorniKm.add(Integer.valueOf(conto.IdModuloComanda));
                    }
                }

                // Kitchen runs last in run(), so when it had targets these replace the printers
                // recorded by the fiscal or network path.
                if (kitchenComande.length > 0) ultimaComandaPrinter = kitchenComande[0];
                if (kitchenStorni.length > 0) ultimoStornoPrinter = kitchenStorni[0];

            } catch (Exception e) {
                // Any exception ends the kitchen work, saves the logcat to a file and reports
                // ERRORE_GENERICO.
                Log.e("PosA", "", e);

                clLogger.saveLogcatToFile();

                if (listener != null) {
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.ERRORE_GENERICO);
                }
            }
        }   //stampaKitchenMonitorCommands


        /**
         * Fiscal work runs under stampaFiscale_mut, shared with the direct ECR callables.
         */
        public void stampaFiscale() {
            synchronized (stampaFiscale_mut) {
                stampaFiscaleCommands();
            }

            // The communication interface, when present, is told the session ended after the lock
            // is released, even if nothing was sent.
            if(listener.getComunicationInterface() != null) {
                listener.getComunicationInterface().comunicationEnd();
            }
        }



        /**
         * Network-printer work runs under nonFiscalMutex.
         */
        public void stampaNonFiscale() {
            synchronized (nonFiscalMutex) {
                stampaNonFiscaleCommands();
            }
        }

        /**
         * Returns false, after telling the listener why, when the job must not run.
         */
        public boolean checkLicenseValid () {

            // Info and test commands are let through before any key check.
            if((comando == ComandiStampante.GET_INFO) || (comando == ComandiStampante.GET_INFO_NF) ||
                (comando == ComandiStampante.TEST_HARDWARE_STAMPANTE) ||(comando == ComandiStampante.TEST_STAMPANTE)
                ) {
                    return true;
            }

            // When StaticState.HWFusion or SecureKeyClass.CheckDeviceOtherCustom() is true and no
            // POS key exists, every command is let through.
            if(((StaticState.HWFusion || SecureKeyClass.CheckDeviceOtherCustom()) && !(SecureKeyClass.getPosaKeyExist())) ) {
                    return true;
            }

            // On any other device, a missing POS key blocks every command with
            // LICENSE_POSA_NOT_PRESENT.
            if(!(SecureKeyClass.getPosaKeyExist())) {

                listener.riceviMessaggio(StampanteListener.RispostaStampante.LICENSE_POSA_NOT_PRESENT);
                return false;
            }

            boolean checkKey = false;

            // Receipts, invoices and Z reports may trigger a fresh key check through the counters;
            // COMANDA only counts.
            switch (comando)
            {
                case SCONTRINO:
                case ESTRATTO:
                case FATTURA:
                case RICEVUTA_FISCALE:
                {
                    // A counter pushed below -1 elsewhere suppresses the key check for these
                    // commands.
                    if(fiscalCounter != -1 && fiscalCounter < 0) {
                        checkKey = false;
                    }
                    else {
                        fiscalCounter = 0;
                        checkKey = true;
                    }
                    fiscalCounter++;
                }
                break;

                case Z_REPORT:
                {
                    if(zReportCounter != -1 && zReportCounter < 0) {
                        checkKey = false;
                    }
                    else {
                        zReportCounter = 0;
                        checkKey = true;
                    }
                    zReportCounter++;
                }
                break;

                // COMANDA is reset and counted but never triggers a key check.
                case COMANDA:{
                    if(comandaCounter == -1 || comandaCounter >= 0) {
                        comandaCounter = 0;
                    }
                    comandaCounter++;
                }
                break;

                default:
                    break;
            }
            // checkPosaKey refreshes the validity that getPosaKeyValid reads below.
            if(checkKey) {
                SecureKeyClass.checkPosaKey (context);
            }
            // An invalid POS key blocks every command except COMANDA, ESTRATTO_TAVOLO and
            // RISTAMPA. The errno chooses the reply, and the missing-hardware-key and
            // printer-not-responding cases also set secureKeyCheckRetry.
            if(!(SecureKeyClass.getPosaKeyValid()) && (comando != ComandiStampante.COMANDA) && (comando != ComandiStampante.ESTRATTO_TAVOLO) &&
                    (comando != ComandiStampante.RISTAMPA)) {

                SecureKeyClass.KeyErrno retS = SecureKeyClass.getPosaKeyInvalidErrno ();

                if(retS == SecureKeyClass.KeyErrno.KEYERRNO_HWKEY_NOT_PRESENT) {
                    secureKeyCheckRetry = true;
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.LICENSE_POSA_NOT_VALID_HWKEY_NOT_PRESENT);
                }
                else if(retS == SecureKeyClass.KeyErrno.KEYERRNO_PRINTER_NOT_RESPONDING) {
                    secureKeyCheckRetry = true;
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.LICENSE_POSA_NOT_VALID_PRINTER_NOT_RESPONDING);
                }
                else if(retS == SecureKeyClass.KeyErrno.KEYERRNO_PRINTER_ID_OK_BUT_NF) {
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.LICENSE_POSA_NOT_VALID_PRINTER_OK_BUT_NF);
                }
                else if(retS == SecureKeyClass.KeyErrno.KEYERRNO_LICENSE_EXPIRED) {
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.LICENSE_POSA_EXPIRED);
                }
                else {
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.LICENSE_POSA_NOT_VALID);
                }
                return false;
            }

            // The KOM key matters only when present: absent or valid passes, while present and
            // invalid gives LICENSE_KOM_NOT_VALID.
            if(!SecureKeyClass.getKomKeyExist() || SecureKeyClass.getKomKeyValid()) {
                return true;
            }

            listener.riceviMessaggio(StampanteListener.RispostaStampante.LICENSE_KOM_NOT_VALID);
            return false;
        }

        /**
         * Sends the job to the ECR. Move and comanda commands go module by module through
         * getComandeDaStampare; all other commands go once with stampante. fiscalPrinters becomes
         * a one-slot array only to mark that a document was sent.
         */
        public final void stampaFiscaleCommands() {

            UltimaStampa = false;

            comandeToPrint = new DatiStampante[]{};
            stornoToPrint = new DatiStampante[]{};
            fiscalPrinters = new DatiStampante[]{};

            // Uses 60 mm paper when Carta_60 is on, or when the KOM ECR handles a terminal-fired
            // payment and Carta_60_KOM is on. The result is written onto the caller's stampante,
            // which must not be null.
            boolean carta60mm = (StaticState.Impostazioni.Carta_60)?true:false;

            if(!carta60mm) {
                if (StaticState.Impostazioni.UsaEcr_KOM && stampante!=null) {
                    if(stampante.payment_info != null) {
                        if(stampante.payment_info.firedFromTerminal && StaticState.Impostazioni.Carta_60_KOM)
                            carta60mm=true;
                    }
                }
            }
            stampante.Carta60mm = carta60mm;

            try {
                ComandiStampante c = comando;

                switch (comando) {

                    // DGFE for the bill printer is handled only by the non-fiscal path.
                    case LEGGI_DGFE_NON_FISC:
                        return;

                    case SPOSTAMENTO:
                    case UNIONE: {
                        // Moves: every module with rows gets a ticket and removed rows go out as
                        // storni. Each module is sent the move command itself.
                        comandeToPrint = getComandeDaStampare(PrinterType.FISCALE, false, true, false);
                        stornoToPrint = getComandeDaStampare(PrinterType.FISCALE, true, false, false);

                        for (int i = 0; i < comandeToPrint.length; i++) {

                            if(!isErrorPending (comandeToPrint[i], stampante.listErr_comande, stampante)) {
                                continue;
                            }

                            // Sends NumCopieComanda copies, retitling every copy after the first
                            // as "Copia".
                            for (int nRistampe = 0; nRistampe < comandeToPrint[i].NumCopieComanda; nRistampe++) {
                                if (nRistampe > 0) {
                                    comandeToPrint[i].Descrizione = "Copia";
                                }

                                printSuccess = false;

                                Ecr gen = new Ecr(context, listenerWrapper);
                                stampatoQualcosa = true;
                                gen.eseguiComando(c, comandeToPrint[i]);

                                // Only a failed first copy is recorded, and it stops the other
                                // copies. This path has no pauses between sends.
                                if (nRistampe == 0 && !printSuccess) {
                                    errComandeFiscali.add(Integer.valueOf(comandeToPrint[i].IdModuloComanda));
                                    break;
                                }
                            }
                        }

                        for (int i = 0; i < stornoToPrint.length; i++) {

                            if(!isErrorPending (stornoToPrint[i], stampante.listErr_storni, stampante)) {
                                continue;
                            }

                            // One storno per module, with no copies.
                            printSuccess = false;

                            Ecr stornante = new Ecr(context, listenerWrapper);
                            stampatoQualcosa = true;
                            stornante.eseguiComando(ComandiStampante.STORNO, stornoToPrint[i]);

                            if (!printSuccess) {
                                errStorniFiscali.add(Integer.valueOf(stornoToPrint[i].IdModuloComanda));
                            }
                        }

                        // Recorded for the summaries printed later by run().
                        if (comandeToPrint.length > 0) ultimaComandaPrinter = comandeToPrint[0];
                        if (stornoToPrint.length > 0) ultimoStornoPrinter = stornoToPrint[0];
                        return;
                    }

                    case COMANDA:
                    case STORNO:
                    case SOLLECITO:
                    case ORDINE_EVASO:
                    case COMANDA_DA_SCONTRINO:
                    case SPOSTAMENTO_PARZIALE:
                    case COMANDE_ESTRATTO:
                    case COMANDE_FATTURA:
                    case COMANDE_SCONTRINO:
                    case MESSAGGIO_CENTRO_DI_PRODUZIONE:
                    case RISTAMPA:
                    case DELIVERA_RIEPILOGO: {


                        // ORDINE_EVASO targets only the module in stampante.IdModuloComanda, with
                        // one copy.
                        if (comando == ComandiStampante.ORDINE_EVASO) {
                            comandeToPrint = comandaCopyFor(this.stampante.IdModuloComanda, PrinterType.FISCALE);
                        } else if (comando == ComandiStampante.COMANDA_DA_SCONTRINO) {
                            // Receipt comande: rows already printed take no category or article
                            // module.
                            comandeToPrint = getComandeDaStampare(PrinterType.FISCALE, false, false, true);
                            stornoToPrint = getComandeDaStampare(PrinterType.FISCALE, true, false, true);
                        } else if (comando == ComandiStampante.SPOSTAMENTO_PARZIALE) {
                            // Partial moves treat both comande and storni as moves.
                            comandeToPrint = getComandeDaStampare(PrinterType.FISCALE, false, true, false);
                            stornoToPrint = getComandeDaStampare(PrinterType.FISCALE, true, true, false);
                        } else {
                            comandeToPrint = getComandeDaStampare(PrinterType.FISCALE, false, false, false);
                            stornoToPrint = getComandeDaStampare(PrinterType.FISCALE, true, false, false);
                        }

                        // Tells the listener how many tickets follow: comande plus storni.
                        listener.addToTotale(comandeToPrint.length + stornoToPrint.length);

                        // the document is printed first, then the comande
                        if (comando == ComandiStampante.COMANDE_ESTRATTO ||
                                comando == ComandiStampante.COMANDE_FATTURA ||
                                comando == ComandiStampante.COMANDE_SCONTRINO) {
                            // One more for the document itself.
                            listener.addToTotale(1);

                            switch (comando) {
                                case COMANDE_ESTRATTO:
                                    c = ComandiStampante.ESTRATTO;
                                    break;
                                case COMANDE_FATTURA:
                                    c = ComandiStampante.FATTURA;
                                    break;
                                case COMANDE_SCONTRINO:
                                    c = ComandiStampante.SCONTRINO;
                                    break;
                                default:
                                    break;
                            }

                            // The document goes to the ECR address and port from settings,
                            // overwriting those on the caller's stampante.
                            stampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            stampante.porta = StaticState.Impostazioni.Porta_Ecr;

                            //Integration Fusion Nf
                            if (StaticState.Impostazioni.RaggruppaPerCategoria && stampante.scontrino != null) {

                                // With grouping on, the document is printed from
                                // raggruppaCategorie's copy and the method returns, so the comande
                                // loops below do not run in this case. A null copy returns without
                                // printing.
                                fiscalPrinters = new DatiStampante[1];

                                DatiStampante categoria = raggruppaCategorie();
                                if (categoria == null) return;

                                DatiStampante stampante_old = stampante;
                                stampante = categoria;

                                stampatoQualcosa = true;

                                // Documents use the plain listener, so printSuccess is not touched
                                // by them.
                                Ecr gen = new Ecr(context, listener);
                                gen.eseguiComando(c, stampante);

                                stampante = stampante_old;
                                return;
                            }
                            //Fine Integration Fusion Nf

                            fiscalPrinters = new DatiStampante[1];

                            Ecr gen = new Ecr(context, listener);
                            stampatoQualcosa = true;
                            gen.eseguiComando(c, stampante);

                            // After the document, each module is printed as COMANDA.
                            c = ComandiStampante.COMANDA;
                        }

                        for (int i = 0; i < comandeToPrint.length; i++) {

                            // For receipt comande with UsaEcr_KOM on, modules of terminal-fired
                            // payments move to the KOM ECR address and port.
                            if(comando == ComandiStampante.COMANDA_DA_SCONTRINO) {
                                 if(StaticState.Impostazioni.UsaEcr_KOM)
                                 {
                                     if(comandeToPrint[i].payment_info != null) {
                                         if(comandeToPrint[i].payment_info.firedFromTerminal) {
                                             comandeToPrint[i].ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM;
                                             comandeToPrint[i].porta = StaticState.Impostazioni.Porta_Ecr_KOM;
                                         }
                                     }
                                }
                            }

                            if(!isErrorPending (comandeToPrint[i], stampante.listErr_comande, stampante)) {
                                continue;
                            }

                            for (int nRistampe = 0; nRistampe < comandeToPrint[i].NumCopieComanda; nRistampe++) {
                                if (nRistampe > 0) {
                                    comandeToPrint[i].Descrizione = "Copia";
                                }



                                stampatoQualcosa = true;
                                // listener.NonSegnalare is false only while the last module in the
                                // array is printed and true for all the others.
                                if (i == comandeToPrint.length - 1) {
                                    listener.NonSegnalare = false;
                                } else {
                                    listener.NonSegnalare = true;
                                }

                                printSuccess = false;

                                Ecr gen = new Ecr(context, listenerWrapper);
                                gen.eseguiComando(c, comandeToPrint[i]);

                                if (nRistampe == 0) {
                                    if (!printSuccess) {

                                        //Integration Misure licenza
                                        errComandeFiscali.add(Integer.valueOf(comandeToPrint[i].IdModuloComanda));
                                        break;
                                    }
                                }
                            }

                        }     //next

                        for (int i = 0; i < stornoToPrint.length; i++) {

                            if(!isErrorPending (stornoToPrint[i], stampante.listErr_storni, stampante)) {
                                continue;
                            }

                            printSuccess = false;

                            Ecr stornante = new Ecr(context, listenerWrapper);
                            stampatoQualcosa = true;

                            // Same rule for storni: false only for the last one.
                            if (i == stornoToPrint.length - 1) {
                                listener.NonSegnalare = false;
                            } else {
                                listener.NonSegnalare = true;
                            }

                            stornante.eseguiComando(ComandiStampante.STORNO, stornoToPrint[i]);

                            if (!printSuccess) {
                                errStorniFiscali.add(Integer.valueOf(stornoToPrint[i].IdModuloComanda));
                            }
                        }

                        // per registrare l'ultima stampante usata prima di uscire dall' IF
                        if (comandeToPrint.length > 0) ultimaComandaPrinter = comandeToPrint[0];
                        if (stornoToPrint.length > 0) ultimoStornoPrinter = stornoToPrint[0];
                        return;
                    }

                    default: {

                        // For FATTURA, ESTRATTO and SCONTRINO with grouping on, the grouped copy
                        // is sent instead. The customer is copied over because the grouped receipt
                        // is new, and the caller's stampante is restored afterwards.
                        if (StaticState.Impostazioni.RaggruppaPerCategoria &&
                                (comando == ComandiStampante.FATTURA || comando == ComandiStampante.ESTRATTO || comando == ComandiStampante.SCONTRINO)) {

                            fiscalPrinters = new DatiStampante[1];
                            stampatoQualcosa = true;

                            DatiStampante categoria = raggruppaCategorie();
                            if (categoria == null) return;

                            DatiStampante stampante_old = stampante;
                            stampante = categoria;
                            categoria.scontrino.setCliente(stampante_old.scontrino.getCliente());

                            new Ecr(context, listener).eseguiComando(comando, stampante);

                            stampante = stampante_old;
                            return;
                        }

                        // Every other command is sent once to the ECR with the caller's stampante.
                        // fiscalPrinters is marked so run() counts it as sent.
                        fiscalPrinters = new DatiStampante[1];

                        Ecr ecr = new Ecr(context, listener);
                        stampatoQualcosa = true;
                        ecr.eseguiComando(comando, stampante);

                    }
                }

            } catch (Exception e) {
                // Exceptions here are logged and saved to a file but not reported to the listener,
                // unlike the network and kitchen paths.
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
            }

        } //StampaFiscaleCommands

        public DatiStampante  raggruppaCategorie() throws CloneNotSupportedException {

            // Builds a copy of stampante whose receipt has one row per category description. Rows
            // are added as copies, so the Descrizione, Qta, price and Sconto changes below leave
            // the rows of stampante.scontrino as they are. Returns null when there is no receipt.
            if(stampante.scontrino != null) {

                DatiStampante stampante_ecr = (DatiStampante) stampante.clone();
                stampante_ecr.scontrino = new Scontrino();

                for(int i = 0; i < stampante.scontrino.Righe.size(); i++)
                {

                    RigaScontrino row = stampante.scontrino.Righe.get(i);
                    stampante_ecr.scontrino.Righe.add((RigaScontrino) row.clone());
                }

                // Keyed by category description. Rows with article data use their category,
                // discount rows without article data use "Sconto", and every other row shares the
                // empty key.
                HashMap<String,RigaScontrino> righe = new HashMap<>();

                for(int riga_index = 0; riga_index < stampante_ecr.scontrino.Righe.size(); riga_index++)
                {
                    RigaScontrino riga = stampante_ecr.scontrino.Righe.get(riga_index);
                    String cat = "";

                    if(riga.articoli_data != null) {
                        cat = riga.articoli_data.categoria_data.Descrizione;
                    }
                    else if(riga.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto){
                        cat = "Sconto";
                    }
                    Log.d("PosA", "'riga'  cat:"+ cat + " prezzo: " + Converti.ArrotondaEccesso(riga.getPrezzo()));
                    RigaScontrino rigaScontrino = righe.get(cat);
                    // The first row seen for a key becomes the aggregate row. A Sconto or
                    // SubtotaleSconto row is turned into SubtotaleAbbuono, with Sconto set to its
                    // price; other discount types have Sconto negated; other rows take their line
                    // total as price.
                    if(rigaScontrino == null) {
                        riga.Descrizione = cat;
                        if(riga.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto) {
                            if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.Sconto || riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleSconto) {
                                riga.TipoSconto = RigaScontrino.TipoScontoRiga.SubtotaleAbbuono;
                                riga.Sconto = riga.getPrezzo();
                            }
                            else {
                                riga.Sconto = riga.Sconto * -1;
                            }
                        }
                        else {
                            riga.setPrezzo(riga.getPrezzo() * riga.Qta);
                        }
                        Log.d("PosA", "'riga' non esiste "+ "inserisco ");
                        righe.put(cat, riga);
                    }
                    else
                    {
                        Log.d("PosA", "'riga'  cat:"+ cat + "esiste con attuale  prezzo: " + Converti.ArrotondaEccesso(rigaScontrino.getPrezzo()));
                        // Merging into a discount aggregate: an incoming row with positive Sconto
                        // adds its price to Sconto, otherwise its Sconto is added, and Qta and
                        // price stay. Example: aggregate Sconto -2.00 plus incoming Sconto -1.00
                        // gives -3.00.
                        if(rigaScontrino.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto) {
                            if(riga.Sconto > 0) {
                                rigaScontrino.Sconto = riga.getPrezzo() + rigaScontrino.Sconto;
                            }
                            else {
                                rigaScontrino.Sconto = rigaScontrino.Sconto + riga.Sconto;
                            }
                        }
                        else {
                            Log.d("PosA", "'rigaScontrino'  cat:"+ cat + " qta attuale: " + Converti.ArrotondaEccesso(rigaScontrino.Qta));
                            // Quantities and line totals accumulate. getPrezzo 3.00 with Qta 1
                            // plus 5.00 with Qta 2 gives Qta 3 and getPrezzo 13.00.
                            rigaScontrino.Qta = rigaScontrino.Qta + riga.Qta;
                            Log.d("PosA", "'rigaScontrino'  cat:"+ cat + " nuova qta attuale: " + Converti.ArrotondaEccesso(rigaScontrino.Qta));

                            Log.d("PosA", "'riga'  cat:"+ cat + " prezzo attuale: " + Converti.ArrotondaEccesso(rigaScontrino.getPrezzo()));
                            Log.d("PosA", "'riga'  cat:"+ cat + " prezzo da aggiungere: " + Converti.ArrotondaEccesso(riga.getPrezzo()));
                            rigaScontrino.setPrezzo(riga.getPrezzo() * riga.Qta + rigaScontrino.getPrezzo());
                            Log.d("PosA", "'riga'  cat:"+ cat + " nuovo prezzo attuale: " + Converti.ArrotondaEccesso(rigaScontrino.getPrezzo()));

                        }
                        // The aggregate keeps the key as its description.
                        rigaScontrino.Descrizione = cat;
                        righe.put(cat, rigaScontrino);
                    }
                }

                // Two more clones: grouped rows with negative Sconto go to the negative receipt,
                // all others to the positive one, which alone keeps the payment data.
                DatiStampante stampante_positive = (DatiStampante)stampante.clone();
                DatiStampante stampante_negative = (DatiStampante)stampante.clone();

                stampante_negative.scontrino = new Scontrino();
                stampante_positive.scontrino = new Scontrino();
                stampante_positive.scontrino.pagamento = stampante.scontrino.pagamento;

                // HashMap order is unspecified, so the grouped rows come out in no fixed order.
                for (Map.Entry<String, RigaScontrino> entry : righe.entrySet()) {

                    RigaScontrino riga = new RigaScontrino();
                    riga = entry.getValue();

                    if(riga.Qta != 0) {
                        // Totals become unit prices: 13.00 / 3 gives about 4.33 per unit. A Qta of
                        // 0 keeps the accumulated price.
                        riga.setPrezzo(riga.getPrezzo() / riga.Qta);
                    }

                    if(riga.Sconto < 0)
                    {
                        stampante_negative.scontrino.Righe.add(riga);
                    }
                    else{
                        stampante_positive.scontrino.Righe.add(riga);
                    }
                }

                // copio l'abbuono
                if(stampante_negative.scontrino.Righe.size() > 0 ) {
                    // The first negative row is appended at the end of the positive receipt, which
                    // is what the method returns.
                    RigaScontrino rowSconto = stampante_negative.scontrino.Righe.get(0);
                    stampante_positive.scontrino.Righe.addLast(rowSconto);
                }

                return  stampante_positive;
            }
            return null;
        }

        /**
         * Sends the job to network printers: documents to the bill printer, direct device commands
         * to stampante as given, and comande and storni module by module. The arrays start empty,
         * so a command with no case leaves nothing for run() to count.
         */
        public final void stampaNonFiscaleCommands() {
            DatiStampante stampante_old = null;
            DatiStampante categoria = null;

            contiPrinters = new DatiStampante[]{};
            comandeNonFiscali = new DatiStampante[]{};
            stornoNonFiscali = new DatiStampante[]{};

            try {
                new ArrayList<>();

                switch (comando) {
                    case SCONTRINO:
                    case ESTRATTO:
                    case FATTURA:
                    case RICEVUTA_FISCALE:
                    case RISTAMPA_FATTURA_RIEP:
                    case RISTAMPA_FATTURA_BP:
                    case RISTAMPA_RICEVUTA_FISCALE:
                    case RISTAMPA_FATTURA:
                    case FATTURA_BP:
                    case RESOCONTO_FATTURA_BP:
                    case PREVIEW_FATTURA_RIEPILOGATIVA:
                    case FATTURA_RIEPILOGATIVA:
                    case STATISTICHE:
                    case STAMPA_MONOPOLI:
                    case PRENOTAZIONI:
                    case POS_RECEIPT:
                    case POS_CONNECTOR_OP:
                    case SEGNA_POSTO:
                    case ESTRATTO_TAVOLO:
                    case RISTAMPA_SCONTRINO:
                    case RISTAMPA_PRECONTO:
                    case DOC_RESO:
                    case DOC_ANNULLO:
                    case TEST_STAMPANTE:
                    case LEGGI_DGFE:
                    case LEGGI_MEM:
                    case RIEPILOGO_COMANDA:
                    case RIEPILOGO_STORNI:
                    {
                        // The bill printer is the first of settings 1 to 6 marked for bills and
                        // not routed through the ECR; there may be none.
                        contiPrinters = trovaStampanteConti();

                        //Integration Fusion Nf
                        if (StaticState.Impostazioni.RaggruppaPerCategoria && contiPrinters.length > 0
                                && (comando == ComandiStampante.FATTURA || comando == ComandiStampante.ESTRATTO || comando == ComandiStampante.SCONTRINO)) {

                            // With grouping on, the grouped copy goes to the bill printer's
                            // address and port with the plain listener, and the caller's stampante
                            // is restored afterwards.
                            categoria = raggruppaCategorie();
                            if (categoria == null) return;

                            stampatoQualcosa = true;

                            stampante_old = stampante;
                            stampante = categoria;

                            stampante.ip = contiPrinters[0].ip;
                            stampante.porta = contiPrinters[0].porta;
                            StampanteGenerica gen = new StampanteGenerica(context.getResources(), this.listener);
                            gen.eseguiComando(comando, stampante);

                            stampante = stampante_old;
                        }
                        else {
                            //Fine integration fusion nf
                            if(contiPrinters.length > 0) {
                                // A bill printer with a blank IP gets nothing. run() then sees a
                                // target with nothing sent and reports ERRORE_NEGLI_ARCHIVI.
                                if (!contiPrinters[0].ip.equals("")) {
                                    StampanteGenerica gen = new StampanteGenerica(context.getResources(), this.listener);
                                    stampatoQualcosa = true;
                                    gen.eseguiComando(comando, contiPrinters[0]);
                                }
                            }
                        }
                    }
                    break;

                    case ApriCasseto:
                    case AVANZA_CARTA:
                    case APRI_COVER_CARTA:
                    case TEST_HARDWARE_STAMPANTE:
                    case GET_INFO_NF:
                    case GET_ALL_INFO_NF:
                    case SCRIVI_DISPLAY:
                    {
                        // Direct device commands act on the caller's stampante as given.
                        StampanteGenerica gen = new StampanteGenerica(context.getResources(), this.listener);
                        gen.eseguiComando(comando, this.stampante);


                        // comandeNonFiscali holds one null slot so run() counts the job as sent,
                        // and the fiscal arrays are emptied even if the fiscal path filled them
                        // first.
                        comandeNonFiscali = new DatiStampante[1];
                        fiscalPrinters = new DatiStampante[]{};
                        comandeToPrint = new DatiStampante[]{};
                        stornoToPrint = new DatiStampante[]{};
                        stampatoQualcosa = true;
                        return;
                    }

                    case COMANDA:
                    case STORNO:
                    case SOLLECITO:
                    case ORDINE_EVASO:
                    case COMANDA_DA_SCONTRINO:
                    case SPOSTAMENTO_PARZIALE:
                    case COMANDE_ESTRATTO:
                    case COMANDE_FATTURA:
                    case COMANDE_SCONTRINO:
                    case MESSAGGIO_CENTRO_DI_PRODUZIONE:
                    case RISTAMPA:
                    case DELIVERA_RIEPILOGO: {

                        // c starts as the job's command and is switched to the document command,
                        // then to COMANDA.
                        ComandiStampante c = comando;

                        // the document is printed on the bill printer first, then the comande
                        if (c == ComandiStampante.COMANDE_ESTRATTO ||
                                c == ComandiStampante.COMANDE_FATTURA ||
                                c == ComandiStampante.COMANDE_SCONTRINO) {
                            switch (c) {
                                case COMANDE_ESTRATTO:
                                    c = ComandiStampante.ESTRATTO;
                                    break;
                                case COMANDE_FATTURA:
                                    c = ComandiStampante.FATTURA;
                                    break;
                                case COMANDE_SCONTRINO:
                                    c = ComandiStampante.SCONTRINO;
                                    break;
                                default:
                                    break;
                            }

                            // The document goes to the bill printer, when one exists with an IP,
                            // using the plain listener.
                            contiPrinters = trovaStampanteConti();
                            if (contiPrinters.length > 0 && !contiPrinters[0].ip.equals("")) {
                                stampatoQualcosa = true;
                                new StampanteGenerica(context.getResources(), this.listener).eseguiComando(c, contiPrinters[0]);
                            }
                            // After the document, each module is printed as COMANDA.
                            c = ComandiStampante.COMANDA;
                        }

                        // ORDINE_EVASO targets only stampante.IdModuloComanda on the network side.
                        if (comando == ComandiStampante.ORDINE_EVASO) {
                            comandeNonFiscali = comandaCopyFor(this.stampante.IdModuloComanda, PrinterType.NON_FISCALE);
                        } else if (comando == ComandiStampante.COMANDA_DA_SCONTRINO) {
                            comandeNonFiscali = getComandeDaStampare(PrinterType.NON_FISCALE, false, false, true);
                            stornoNonFiscali = getComandeDaStampare(PrinterType.NON_FISCALE, true, false, true);
                        } else if (comando == ComandiStampante.SPOSTAMENTO_PARZIALE) {
                            comandeNonFiscali = getComandeDaStampare(PrinterType.NON_FISCALE, false, true, false);
                            stornoNonFiscali = getComandeDaStampare(PrinterType.NON_FISCALE, true, true, false);
                        } else {
                            comandeNonFiscali = getComandeDaStampare(PrinterType.NON_FISCALE, false, false, false);
                            stornoNonFiscali = getComandeDaStampare(PrinterType.NON_FISCALE, true, false, false);
                        }


                        // Modules without an IP are skipped and not recorded as errors.
                        for (int i = 0; i < comandeNonFiscali.length; i++) {

                            if ((comandeNonFiscali[i].ip == null) || (comandeNonFiscali[i].ip.equals(""))) {
                                continue;
                            }

                            if(!isErrorPending (comandeNonFiscali[i], stampante.listErr_comande, stampante)) {
                                continue;
                            }

                            // The first copy carries an empty Descrizione and later copies carry
                            // "Copia".
                            for (int nRistampe = 0; nRistampe < comandeNonFiscali[i].NumCopieComanda; nRistampe++) {
                                if (nRistampe > 0) {
                                    comandeNonFiscali[i].Descrizione = "Copia";
                                } else {
                                    comandeNonFiscali[i].Descrizione = "";
                                }

                                stampatoQualcosa = true;
                                printSuccess = false;

                                StampanteGenerica gen = new StampanteGenerica(context.getResources(), listenerWrapper);
                                gen.eseguiComando(c, comandeNonFiscali[i]);

                                if (nRistampe == 0) {
                                    if (!printSuccess) {
                                        //Integration multiple printers
                                        errComande.add(Integer.valueOf(comandeNonFiscali[i].IdModuloComanda));
                                        // After a failed first copy the path pauses 1 second and
                                        // drops the remaining copies. Successful copies follow
                                        // each other without a pause.
                                        Thread.sleep(1000);
                                        break;
                                    }
                                }
                            }
                        }


                        for (int i = 0; i < stornoNonFiscali.length; i++) {
                            if ((stornoNonFiscali[i].ip == null) || (stornoNonFiscali[i].ip.equals(""))) {
                                continue;
                            }

                            if(!isErrorPending (stornoNonFiscali[i], stampante.listErr_storni, stampante)) {
                                continue;
                            }

                            printSuccess = false;
                            StampanteGenerica stornante = new StampanteGenerica(context.getResources(), listenerWrapper);
                            stampatoQualcosa = true;

                            stornante.eseguiComando(ComandiStampante.STORNO, stornoNonFiscali[i]);
                            if (!printSuccess){
                                errStorni.add(Integer.valueOf(stornoNonFiscali[i].IdModuloComanda));
                            }
                        }

                        if (comandeNonFiscali.length > 0) ultimaComandaPrinter = comandeNonFiscali[0];
                        if (stornoNonFiscali.length > 0) ultimoStornoPrinter = stornoNonFiscali[0];

                    }
                    break;

                    case LEGGI_DGFE_NON_FISC:
                    {
                        // With no bill printer the method returns with empty arrays, so run()
                        // reports NIENTE_DA_STAMPARE. Otherwise the DGFE text carried in
                        // Descrizione is printed there.
                        contiPrinters = trovaStampanteConti();
                        if (contiPrinters.length == 0) return;

                        contiPrinters[0].Descrizione = stampante.Descrizione;
                        StampanteGenerica gen = new StampanteGenerica(context.getResources(), this.listener);
                        gen.eseguiComando(comando, contiPrinters[0]);

                        comandeNonFiscali = new DatiStampante[1];
                        fiscalPrinters = new DatiStampante[]{};
                        comandeToPrint = new DatiStampante[]{};
                        stornoToPrint = new DatiStampante[]{};
                        stampatoQualcosa = true;
                        return;
                    }

                    case SPOSTAMENTO:
                    case UNIONE: {

                        // Moves as on the fiscal side, but modules without an IP are skipped and
                        // every copy is followed by a 1 second pause.
                        comandeNonFiscali = getComandeDaStampare(PrinterType.NON_FISCALE, false, true, false);
                        stornoNonFiscali = getComandeDaStampare(PrinterType.NON_FISCALE, true, false, false);

                        for (int i = 0; i < comandeNonFiscali.length; i++) {

                            if ((comandeNonFiscali[i].ip == null) || (comandeNonFiscali[i].ip.equals(""))) {
                                continue;
                            }

                            if(!isErrorPending (comandeNonFiscali[i], stampante.listErr_comande, stampante)) {
                                continue;
                            }

                            for (int nRistampe = 0; nRistampe < comandeNonFiscali[i].NumCopieComanda; nRistampe++) {
                                if (nRistampe > 0) {
                                    comandeNonFiscali[i].Descrizione = "Copia";
                                } else {
                                    comandeNonFiscali[i].Descrizione = "";
                                }

                                stampatoQualcosa = true;
                                printSuccess = false;

                                StampanteGenerica gen = new StampanteGenerica(context.getResources(), listenerWrapper);
                                gen.eseguiComando(comando, comandeNonFiscali[i]);

                                if (nRistampe == 0) {
                                    if (!printSuccess) {
                                        errComande.add(Integer.valueOf(comandeNonFiscali[i].IdModuloComanda));
                                        Thread.sleep(1000);
                                        break;
                                    }
                                }
                                Thread.sleep(1000);
                            }
                        }


                        for (int i = 0; i < stornoNonFiscali.length; i++) {
                            if ((stornoNonFiscali[i].ip == null) || (stornoNonFiscali[i].ip.equals(""))) {
                                continue;
                            }

                            if(!isErrorPending (stornoNonFiscali[i], stampante.listErr_storni, stampante)) {
                                continue;
                            }

                            printSuccess = false;
                            StampanteGenerica stornante = new StampanteGenerica(context.getResources(), listenerWrapper);
                            stampatoQualcosa = true;

                            stornante.eseguiComando(ComandiStampante.STORNO, stornoNonFiscali[i]);
                            if (!printSuccess){
                                errStorni.add(Integer.valueOf(stornoNonFiscali[i].IdModuloComanda));
                            }
                        }

                        if (comandeNonFiscali.length > 0) ultimaComandaPrinter = comandeNonFiscali[0];
                        if (stornoNonFiscali.length > 0) ultimoStornoPrinter = stornoNonFiscali[0];
                    }
                    break;

                    // Commands with no case print nothing on network printers.
                    default:
                        return;
                }
            } catch (Exception e) {
                // Any exception ends the network work, saves the logcat to a file and reports
                // ERRORE_GENERICO.
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();

                if(listener != null) {
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.ERRORE_GENERICO);
                }
            }
        } //StampaNonFiscaleCommands

        /**
         * Prints the comanda summary and the storno summary on the printers chosen in settings,
         * each at most once per stampante. A summary already marked 1 is skipped; a success marks
         * 1 and a failure -1, which collectErrors, isErrorPending and run() read on later calls.
         */
        public void stampaRiepilogo() throws InterruptedException {
            if (StaticState.Impostazioni.StampaRiepilogoComanda && ultimaComandaPrinter != null) {
                // stampanteFromSetting also sets useEcrRiepilogo, so it must run before the driver
                // choice below.
                DatiStampante riepilogo = stampanteFromSetting(StaticState.Impostazioni.StampanteRiepilogoComande);
                // A summary printer without a Descrizione is skipped and its flag is left
                // unchanged.
                if (riepilogo.Descrizione != null && stampante.RiepCmndDone != 1) {
                    // The summary prints the receipt carried by the recorded printer's clone.
                    riepilogo.scontrino = ultimaComandaPrinter.scontrino;
                    printSuccess = false;
                    if (useEcrRiepilogo) {
                        new Ecr(context, listenerWrapper).eseguiComando(ComandiStampante.RIEPILOGO_COMANDA, riepilogo);
                    } else {
                        new StampanteGenerica(context.getResources(), listenerWrapper).eseguiComando(ComandiStampante.RIEPILOGO_COMANDA, riepilogo);
                    }
                    if (printSuccess) {
                        stampante.RiepCmndDone = 1;
                    } else {
                        stampante.RiepCmndDone = -1;
                    }
                }
                // Cleared so a second call within the same job prints nothing more.
                ultimaComandaPrinter = null;
            }

            // Storno summary, following the same rules with RiepStornoDone.
            if (StaticState.Impostazioni.StampaRiepilogoStorni && ultimoStornoPrinter != null) {
                DatiStampante riepilogo = stampanteFromSetting(StaticState.Impostazioni.StampanteRiepilogoStorni);
                if (riepilogo.Descrizione != null && stampante.RiepStornoDone != 1) {
                    riepilogo.scontrino = ultimoStornoPrinter.scontrino;
                    printSuccess = false;
                    if (useEcrRiepilogo) {
                        new Ecr(context, listenerWrapper).eseguiComando(ComandiStampante.RIEPILOGO_STORNI, riepilogo);
                    } else {
                        new StampanteGenerica(context.getResources(), listenerWrapper).eseguiComando(ComandiStampante.RIEPILOGO_STORNI, riepilogo);
                    }
                    if (printSuccess) {
                        stampante.RiepStornoDone = 1;
                    } else {
                        stampante.RiepStornoDone = -1;
                    }
                }
                ultimoStornoPrinter = null;
            }
        }

        /**
         * Returns zero or one bill printer: a clone of the job's stampante with the address and
         * paper of the first numbered printer marked for bills and not routed through the ECR.
         */
        public DatiStampante[] trovaStampanteConti() {

            DatiStampante[] stp = {};

            if (StaticState.Impostazioni.Stampante_conti_1 & !StaticState.Impostazioni.Stampante_usaecr_1) {
                stp = new DatiStampante[1];

                try {
                    stp[0] = (DatiStampante) stampante.clone();
                } catch (CloneNotSupportedException e) {
                }

                stp[0].Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_1) ? true : false;
                stp[0].ip = StaticState.Impostazioni.Stampante_ip_1;
                stp[0].porta = "9100";
            } else if (StaticState.Impostazioni.Stampante_conti_2 & !StaticState.Impostazioni.Stampante_usaecr_2) {
                stp = new DatiStampante[]{new DatiStampante()};

                try {
                    stp[0] = (DatiStampante) stampante.clone();
                } catch (CloneNotSupportedException e) {
                }
                stp[0].Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_2) ? true : false;
                stp[0].ip = StaticState.Impostazioni.Stampante_ip_2;
                stp[0].porta = "9100";
            } else if (StaticState.Impostazioni.Stampante_conti_3 & !StaticState.Impostazioni.Stampante_usaecr_3) {
                stp = new DatiStampante[]{new DatiStampante()};

                try {
                    stp[0] = (DatiStampante) stampante.clone();
                } catch (CloneNotSupportedException e) {
                }
                stp[0].Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_3) ? true : false;
                stp[0].ip = StaticState.Impostazioni.Stampante_ip_3;
                stp[0].porta = "9100";
            } else if (StaticState.Impostazioni.Stampante_conti_4 & !StaticState.Impostazioni.Stampante_usaecr_4) {
                stp = new DatiStampante[]{new DatiStampante()};

                try {
                    stp[0] = (DatiStampante) stampante.clone();
                } catch (CloneNotSupportedException e) {
                }
                stp[0].Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_4) ? true : false;
                stp[0].ip = StaticState.Impostazioni.Stampante_ip_4;
                stp[0].porta = "9100";
            } else if (StaticState.Impostazioni.Stampante_conti_5 & !StaticState.Impostazioni.Stampante_usaecr_5) {
                stp = new DatiStampante[]{new DatiStampante()};

                try {
                    stp[0] = (DatiStampante) stampante.clone();
                } catch (CloneNotSupportedException e) {
                }
                stp[0].Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_5) ? true : false;
                stp[0].ip = StaticState.Impostazioni.Stampante_ip_5;
                stp[0].porta = "9100";
            } else if (StaticState.Impostazioni.Stampante_conti_6 & !StaticState.Impostazioni.Stampante_usaecr_6) {
                stp = new DatiStampante[]{new DatiStampante()};

                try {
                    stp[0] = (DatiStampante) stampante.clone();
                } catch (CloneNotSupportedException e) {
                }
                stp[0].Carta60mm = "60".equals(StaticState.Impostazioni.Stampante_carta_6) ? true : false;
                stp[0].ip = StaticState.Impostazioni.Stampante_ip_6;
                stp[0].porta = "9100";
            }

            // The bill printer takes the header settings from Impostazioni, one copy and IsConti
            // true.
            if (stp.length > 0) {
                stp[0].StampaIntestazioneSuPreconto = StaticState.Impostazioni.StampaIntestazioneSuPreconto;
                stp[0].StampaIntestazioneSuDocumenti = StaticState.Impostazioni.StampaIntestazioneSuDocumenti;
                stp[0].StampaIntestazionsuComande = StaticState.Impostazioni.StampaIntestazioneSuComande;
                stp[0].NumCopieComanda = 1;
                stp[0].IsConti = true;
            }

            return stp;
        }
    }

    /**
     * FISCALE targets are the numbered printers routed through the ECR, NON_FISCALE the other
     * numbered printers, and KITCHEN_MONITOR the six monitor slots. stampanteFromId uses the type
     * to accept or refuse a module id.
     */
    public enum PrinterType {
        FISCALE,
        NON_FISCALE,
        KITCHEN_MONITOR
    }
}

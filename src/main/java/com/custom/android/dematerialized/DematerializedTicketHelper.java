/*
 * Manages dematerialized tickets that the fiscal printer stores as PDFs. evaluateDemaWait asks the
 * printer how many PDFs it holds and shows a yes/no dialog once the count reaches 10.
 * downloadDemaTicketFromPrinter starts a thread that has the print manager fetch and store those
 * files. dematerializedQRRequest posts a file name and its document JSON to the remote server with
 * Basic authentication. The static workInProgress flag is set before a download is requested and
 * cleared by PrinterListener when the printer replies, so a new download is not requested while
 * one is pending.
 */
package com.custom.android.dematerialized;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.custom.posa.CustomDialogs;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.remotespool.PostRemoteUtils;

import java.util.Date;

import unnamed.CommonCallbacksImpl;
import unnamed.DatePickerOkListener;
import unnamed.PrinterConnectionAlert;

public class DematerializedTicketHelper {

    public Context context;

    public static String DEMA_URL = "https://www.dema-server.example/api/telemetryBIServices/v1/updateTempDocDem.php";
    public static String DEMA_URL_TEST = "https://test.dema-server.example/api/telemetryBIServices/v1/updateTempDocDem.php";

    /**
     * Joined as user:password and Base64-encoded into the Basic Authorization header by
     * dematerializedQRRequest.
     */
    public static String DEMA_USER = "YOUR_DEMA_USER";
    public static String DEMA_PWS = "YOUR_DEMA_PASSWORD";

    public DematerializedTicketHelper(Context context) {
        this.context = context;
    }

    public static Object getDemaWaitMtx() {
        return demaWaitMtx;
    }

    public static Object demaWaitMtx = new Object();
    /**
     * The counter stays 0, and no dialog appears, when the feature is off, when the printer reply
     * contains ERR, or when any exception is swallowed. A non-numeric reply is one such exception.
     */
    public void evaluateDemaWait() {

        int pdfGeneratedCounter = 0;
        try {
            if (StaticState.Impostazioni.dematerialized_ticket) {
                DatiStampante dati = new DatiStampante();
                dati.porta = StaticState.Impostazioni.Porta_Ecr;
                dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                // The printer returns the count as text. For example, a reply of 12 sets the
                // counter to 12 and triggers the dialog.
                String retVal = PrintManager.getInstance(context).directIO(CCusPacket.OperatingCodes.PDF_GENERATED_COUNTER, "", dati, null);
                if (!retVal.contains("ERR"))
                    pdfGeneratedCounter += Integer.parseInt(retVal);
            }
        } catch (Exception ex) {

        }
        if (pdfGeneratedCounter >= 10) {

            // The threshold 10 is also the value formatted into the warning text.
            String text = String.format(context.getString(R.string.dema_ticket_generated_size_high), 10);

            // Yes is handled by a DatePickerOkListener built with this helper, and No by
            // CommonCallbacksImpl.
            CustomDialogs.createDialog2Bt(context,
                    context.getString(R.string.Attenzione),
                    text, context.getString(R.string.SI), context.getString(R.string.NO),
                    new DatePickerOkListener(this), new CommonCallbacksImpl());
        }
    }

    /**
     * Static, so it is shared by every helper instance. The worker thread sets it and
     * PrinterListener clears it.
     */
    public static boolean workInProgress = false; //non fare partire la transazione se e' gia attivo

    /**
     * Prova a scaricare dalla stampante eventuali PDF storati.
     */
    public void downloadDemaTicketFromPrinter() {
        Log.d("DemaTicket_thread", " *********************** DEF ***********************");

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {


                Log.d("DemaTicket_thread", " *********************** START ***********************");

                boolean hasToRun = false;
                //1. se il ticket dematerializzato NON e' attivo
                if (!StaticState.Impostazioni.dematerialized_ticket) {

                    // With the feature off, a forced download still runs at most once every 180
                    // seconds. The first call only stamps the current time, so diffSec is about 0
                    // and nothing runs until 180 seconds later.
                    if (Scontrino.getLastForcedownloadDemaTicketFromPrinter()==null)
                        Scontrino.setLastForcedownloadDemaTicketFromPrinter();

                    //controllo la data ultimo scaricamento se opero x forza
                    long lastDocTime = Scontrino.getLastForcedownloadDemaTicketFromPrinter().getTime();
                    long currentTime = new Date().getTime();
                    // Math.abs counts a clock moved backwards the same as elapsed time. For
                    // example, a 200-second gap in either direction forces a run and resets the
                    // stamp.
                    long diffSec = Math.abs( (currentTime - lastDocTime)/1000 );
                    if (diffSec<180) {
                        hasToRun = false;
                    } else {
                        Log.d("DemaTicket_thread", " *********************** FORCE DOWNLOAD ***********************");
                        Scontrino.setLastForcedownloadDemaTicketFromPrinter();
                        hasToRun = true;
                    }
                } else
                    hasToRun = true;

                if (!hasToRun) {
                    Log.d("DemaTicket_thread", " *********************** NOTHING ***********************");
                    return;
                }
                // Skips when a download is pending or a current receipt is open. Nothing retries,
                // so a later call must try again.
                if ((!workInProgress)&&(StaticState.ScontrinoCorrente==null)) {
                    workInProgress = true;
                    Log.d("DemaTicket_thread", " *********************** WORK IN PROGRESS ***********************");
                    PrintManager pm = PrintManager.getInstance(context);
                    DatiStampante ds = new DatiStampante();
                    ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                    ds.porta = StaticState.Impostazioni.Porta_Ecr;
                    // workInProgress stays true until PrinterListener.riceviMessaggio runs for
                    // this request.
                    pm.doGetAndStorePdfFiles(ds, new PrinterListener());
                } else {
                    Log.d("DemaTicket_thread", " *********************** NOTHING ***********************");
                }

            }

        });
        thread.start();
    }

    /**
     * Invia al server remoto il documento associato al file del dema ticket.
     */
    public void dematerializedQRRequest (PostRemoteUtils.OnPostExecute callback, String fileName, DocumentRemoteServer.DbRows_StoricoConti dbRow) {

        String credential = String.format("%s:%s", DEMA_USER, DEMA_PWS);
        // NO_WRAP keeps the encoded credentials on one header line. getBytes uses the platform
        // default charset.
        String auth = "Basic " + Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP);

        String url;
        // The test endpoint is chosen only when the license update server URL contains
        // testfiscale.
        if (StaticState.Impostazioni.LicenseUpdateURLServer.contains("testfiscale"))
            url = "https://test.dema-server.example/api/telemetryBIServices/v1/setTempDocDem.php";
        else
            url = "https://www.dema-server.example/api/telemetryBIServices/v1/setTempDocDem.php";
        PostRemoteUtils postRemoteUtils = new PostRemoteUtils(context, url , callback, new PrinterConnectionAlert());

        postRemoteUtils.addParameterToPOST("fileName", fileName);
        // The row is converted with the arguments -1 and 0L, and only its jsonData is sent.
        String json = DocumentRemoteServer.createDocumentForRemoteServer(dbRow, -1, 0L).jsonData;
        postRemoteUtils.addParameterToPOST("json", json);
        postRemoteUtils.setBasicAuthValue(auth);

        // Each value is logged to both logcat and clLogger before the POST is executed.
        clLogger logger = new clLogger();
        Log.d("DematerializedTicketHelper", "QRPostRequest - url: " + url);
        logger.lineLog("DematerializedTicketHelper QRPostRequest - url: " + url);
        Log.d("DematerializedTicketHelper", "QRPostRequest - fileName: " + fileName);
        logger.lineLog("DematerializedTicketHelper QRPostRequest - fileName: " + fileName);
        Log.d("DematerializedTicketHelper", "QRPostRequest - json: " + json);
        logger.lineLog("DematerializedTicketHelper QRPostRequest - json: " + json);

        postRemoteUtils.executePOST();

    }


}

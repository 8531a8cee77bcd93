/*
 * Android service that keeps Delivera orders in step with the remote side and, inside configured
 * service windows, auto-prints order summaries. Each start runs three jobs in order: fetch remote
 * orders, print the summary for the active window, then check card payment status. Each job is
 * guarded by its own static lock and busy flag, so overlapping starts skip or wait instead of
 * duplicating work. After a successful summary print, the printed rows are marked in the database
 * and each order is pushed to the in-process status, with OrderSaveCallback saving the result
 * locally.
 */
package com.custom.posa.delivera;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.custom.posa.CustomProgressDialog;
import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class PrintManagerDeliveraService extends Service {

    /**
     * Guards the printing job in esegui together with occupato.
     */
    public static Object mut_control_thread = new Object();
    public static Object mut_control_thread_sync = new Object();
    public static Object mut_control_thread_syncCard = new Object();
    private static Context ctx;
    private static PrintManagerDeliveraService instance=null;
    public boolean occupato = false;
    public boolean occupatoSync = false;
    public boolean occupatoSyncCard = false;

    /**
     * Compares hour and minute only, ignoring the day: true when davedere is strictly before
     * dadistanza and dorafine is strictly after it. With start 11:30, now 12:05 and end 15:00,
     * check1 is true because 11 < 12 and check2 is true because 15 > 12, so the result is true.
     * With now equal to 11:30 the result is false.
     */
    public static boolean dateCheck(Date davedere,Date dadistanza,Date dorafine){

        boolean ret = false;

        Calendar cDaVedere = Calendar.getInstance();
        cDaVedere.setTime(davedere);

        Calendar cDaDist = Calendar.getInstance();
        cDaDist.setTime(dadistanza);

        Calendar cOraFine = Calendar.getInstance();
        cOraFine.setTime(dorafine);

        boolean check1 = false;
        // An earlier hour decides at once; minutes are compared only when the hours are equal.
        if( cDaVedere.get(Calendar.HOUR_OF_DAY) < cDaDist.get(Calendar.HOUR_OF_DAY) ){
            check1=true;
        } else if( cDaVedere.get(Calendar.HOUR_OF_DAY) == cDaDist.get(Calendar.HOUR_OF_DAY)){
            if( cDaVedere.get(Calendar.MINUTE) < cDaDist.get(Calendar.MINUTE)){
                check1=true;
            }
        }

        boolean check2 = false;
        if( cOraFine.get(Calendar.HOUR_OF_DAY) > cDaDist.get(Calendar.HOUR_OF_DAY) ){
            check2=true;
        } else if( cOraFine.get(Calendar.HOUR_OF_DAY) == cDaDist.get(Calendar.HOUR_OF_DAY)){
            if( cOraFine.get(Calendar.MINUTE) > cDaDist.get(Calendar.MINUTE)){
                check2=true;
            }
        }

        if( check1 && check2){
            ret = true;
        }

        return ret;
    }

    /**
     * Prints the summary for the window from ORARioInizio to ORAFineRiga and reprints each order
     * in it. The occupato flag stays true until the printer listener gets any response, so calls
     * made in the meantime do nothing. When riepilogo_comande is true, the summary is printed only
     * if at least one order was loaded.
     */
    public void esegui(final Date ORARioInizio,final Date ORAFineRiga, Date ADESSO,boolean riepilogo_comande){
        final PrintManagerDeliveraService ref = this;
        synchronized (mut_control_thread) {
            if(!occupato) {
                occupato = true;

                Calendar cAdesso = Calendar.getInstance();
                cAdesso.setTime(ADESSO);

                Calendar iO = Calendar.getInstance();
                iO.setTime(ORARioInizio);
                // Only the time of day comes from the configured start; the day, month and year
                // are taken from ADESSO, so the query covers today's window.
                iO.set(Calendar.DATE,cAdesso.get(Calendar.DATE));
                iO.set(Calendar.MONTH,cAdesso.get(Calendar.MONTH));
                iO.set(Calendar.YEAR,cAdesso.get(Calendar.YEAR));

                Calendar fO = Calendar.getInstance();
                fO.setTime(ORAFineRiga);
                fO.set(Calendar.DATE,cAdesso.get(Calendar.DATE));
                fO.set(Calendar.MONTH,cAdesso.get(Calendar.MONTH));
                fO.set(Calendar.YEAR,cAdesso.get(Calendar.YEAR));

                DbManager databaseManager = new DbManager();

                final Scontrino[] s = databaseManager.CaricaComandeDelivera(iO,fO,true);
                final Scontrino resoconto = databaseManager.CaricaResocontoDelivera(iO,fO,false);

                databaseManager.close();

                // With nothing to summarize, the busy flag is released here, because no listener
                // will run to release it.
                if (resoconto.Righe.size()<1) {
                    occupato = false;
                }
                else if ((riepilogo_comande && s.length > 0) || !riepilogo_comande) {

                    PrintManager pm = PrintManager.getInstance(getApplicationContext());
                    DatiStampante ds = new DatiStampante();
                    ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                    ds.porta = StaticState.Impostazioni.Porta_Ecr;

                    ds.scontrino = resoconto;

                    pm.stampaDeliveraRiepilogo(ds, new StampanteListener() {

                        @Override
                        public void riceviMessaggio(RispostaStampante r) {
                            // Only SUCCESS updates the database; any other reply just falls
                            // through to clear the busy flag below.
                            switch (r) {
                                case SUCCESS:

                                    if (resoconto != null) {
                                        DbManager dbManager = new DbManager();
                                        dbManager.SalvaRigheStampateDelivera(resoconto);
                                        dbManager.close();

                                        // For each order, mark its rows printed and move the first
                                        // new order on its table to INPROCESSO remotely.
                                        // OrderSaveCallback then saves the updated JSON locally.
                                        for(Scontrino sc :s){

                                        DbManager dbManage = new DbManager();
                                        dbManage.SalvaRigheStampateComandeDelivera(sc);

                                        /*ORA CHE SONO STAMPATA, mando avanti lo stato da processare a IN PROCESSO*/
                                        ArrayList<DeliveraOrderRI> tavoliDeliv = dbManage.getDeliveraNewOrder(sc.getTavolo().ID_Tavoli);
                                        dbManage.close();

                                        if(tavoliDeliv!=null)
                                            if(tavoliDeliv.get(0)!=null){
                                                tavoliDeliv.get(0).setStatus(DeliveraOrderRI.StatusType.INPROCESSO.getValue());
                                                DeliveraOrderRI.updateRemoteOrder(tavoliDeliv.get(0),null,new OrderSaveCallback());
                                            }

                                        /*ORA CHE SONO STAMPATA, mando avanti lo stato da processare a IN PROCESSO*/
                                        }
                                    }
                                    break;
                            }

                            // Runs for every reply, success or not, and is what lets the next
                            // esegui call proceed.
                            ref.occupato = false;
                        }

                        @Override
                        public void stampaToast(String x) {

                        }
                    });
                } else {
                    // Reached when riepilogo_comande is true but no orders were loaded.
                    occupato = false;
                }

                // The per-order reprints run whether or not the summary was printed, and their
                // replies are ignored.
                if (s.length >= 1) {
                    for (int i = 0; i < s.length; i++) {
                        PrintManager pm = PrintManager.getInstance(getApplicationContext());
                        DatiStampante ds = new DatiStampante();
                        ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                        ds.porta = StaticState.Impostazioni.Porta_Ecr;

                        ds.scontrino = s[i];

                        pm.riRiStampaTavolo(ds, new NoOpStampanteListener());
                    }
                }
            }
        }
    }

    public void eseguiSync(){
        eseguiSync(null);
    }

    /**
     * Refreshes the payment status of each table returned by getTavoliDeliveraPayCard. Each
     * table's stored order JSON is parsed back into a DeliveraOrderRI.
     */
    public void eseguiSyncCard() {
        synchronized (mut_control_thread_syncCard) {
            if(!occupatoSyncCard) {
                occupatoSyncCard = true;

                DbManager databaseManager = new DbManager();

                LinkedList<Tavolo> ps = databaseManager.getTavoliDeliveraPayCard();

                databaseManager.close();

                //per ogni prendo i dati orderjson
                for(Tavolo t : ps){

                    Gson ggson = new Gson();
                    String jsonC = t.getJsonExtraData();

                    DeliveraOrderRI dopay = ggson.fromJson(jsonC,DeliveraOrderRI.class);
                    // The local table id replaces whatever the JSON holds, so the status lookup
                    // refers to this table.
                    dopay.setTable_id(t.getID());
                    // Uses the static ctx, so onCreate must already have run.
                    DeliveraOrderRI.getReadOrderPaymentStatus(ctx, null,dopay,t);
                }

                // The flag is set and cleared inside the same synchronized block, so concurrent
                // callers block on the lock rather than skipping.
                occupatoSyncCard = false;
            }
        }
    }

    /**
     * True if any non-null row has a quantity above zero. For quantities 0, -1 and 2 the result is
     * true; for an empty list it is false.
     */
    public boolean isPositive(LinkedList<RigaScontrino> RigheDaStampare) {

        boolean res = false;

        for (RigaScontrino ris : RigheDaStampare) {
            if (ris != null) {
                if (ris.Qta > 0) {
                    res = true;
                    break;
                }
            }
        }

        return res;
    }

    public void onCreate() {
        Log.d("PosA", "PrintManagerDeliveraService onCreate  ");

        super.onCreate();
        // Stores the static context and instance used by eseguiSync, eseguiSyncCard and
        // getInstance.
        ctx = this;
        instance = this;

        // Must happen before any DbManager is created by the jobs in onStartCommand.
        DbManager.Init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        eseguiSync();

        Date ADESSO = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date da1ora = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_startServiceA);
        Date daflavora = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_endServiceA);

        Date da2ora = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_startServiceB);
        Date daflavora2 = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_endServiceB);

        // Window A is tried first; window B is used only when A is not configured or not active
        // now.
        if(StaticState.Impostazioni.Delivera_ePrintManagerAutoPrinter) {
            if (da1ora != null && daflavora != null && dateCheck(da1ora, ADESSO, daflavora)) {
                esegui(da1ora, daflavora, ADESSO, true);
            } else if (da2ora != null && daflavora2 != null && dateCheck(da2ora, ADESSO, daflavora2)) {
                esegui(da2ora, daflavora2, ADESSO, true);
            }
        }

        eseguiSyncCard();

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start intent arrives.
        return START_NOT_STICKY;
    }

    public void onDestroy() {

        super.onDestroy();
        Log.d("PosA", "PrintManagerDeliveraService onDestroy *************************");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("PosA", "PrintManagerDeliveraService onBind  ");
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }

    /**
     * Fetches remote orders, optionally showing pDialog. The occupatoSync flag is set and cleared
     * within the lock, so a second thread waits on the lock rather than skipping the fetch.
     */
    public void eseguiSync(final CustomProgressDialog pDialog){

        synchronized (mut_control_thread_sync) {
            if(!occupatoSync) {
                occupatoSync = true;

                DeliveraOrderRI.getRemoteOrder(ctx,pDialog);

                occupatoSync = false;
            }
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static PrintManagerDeliveraService getInstance() {

        return instance;
    }
}

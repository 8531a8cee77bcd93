/*
 * Queues print jobs into the database spool and starts PrintManagerService to process them. Each
 * Stampa method writes one row tagged with a PrinterDriver.ComandiStampante command, closes the
 * DbManager and starts the service. It then at once reports SUCCESS to the optional listener, so
 * SUCCESS here means queued, not printed. The service is started or stopped only when
 * StaticState.spool_locale is true; otherwise rows are still written but nothing is started from
 * here. A single shared instance keeps the context it was first built with.
 */
package com.custom.posa.spool;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;

import java.util.Calendar;

//accoda le stampe nello spool e avvia il servizio di stampa
public class PrintManagerSpool {
    /**
     * Assigned by getInstance on its first call and never cleared in this class.
     */
    public static PrintManagerSpool instance;
    /**
     * Used to build service intents and reach the alarm service. Through getInstance it is the
     * context passed on the first call.
     */
    public Context context;

    public PrintManagerSpool(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create one instance. Once it exists, the context
     * argument is ignored.
     */
    public static synchronized PrintManagerSpool getInstance(Context context) {

        if (instance == null) {
            instance = new PrintManagerSpool(context);
        }
        return instance;
    }

    /**
     * The row is written and the database closed before startSpoolService, so the row is already
     * in the spool when the start request is sent.
     */
    public void StampaScontrino(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.SCONTRINO);
        DB.close();
        startSpoolService();
        // A null listener skips the callback. The SUCCESS sent does not wait for the printer.
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    /**
     * Same write, start and notify sequence as StampaScontrino, tagging the row as an order slip
     * from a receipt.
     */
    public void StampaComandeDirette(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.COMANDA_DA_SCONTRINO);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    /**
     * Table order slip: same sequence, with the COMANDA command.
     */
    public void StampaComandeTavolo(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.COMANDA);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    //scontrino o fattura a seconda di payment_info.isSF
    public void StampaPaymentTavolo(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        // When payment_info is null no row is written, yet the service is still started and the
        // listener still gets SUCCESS.
        if (datiStampante.payment_info != null) {
            // Only isSF equal to 1 queues a receipt; any other value, for example 0, queues an
            // invoice.
            if (datiStampante.payment_info.isSF == 1) {
                DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.SCONTRINO);
            } else {
                DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.FATTURA);
            }
        }
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    /**
     * Every remaining Stampa method follows the same four steps and differs only in the command
     * stored with the row.
     */
    public void StampaChiudiTavolo(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.COMANDA_CLOSE_TABLE);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    public void StampaStornoComandeTavolo(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.STORNO);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    public void StampaSpostaTavolo(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.SPOSTAMENTO);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    public void StampaSpostaParzialeTavolo(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.SPOSTAMENTO_PARZIALE);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    public void StampaUnioneTavolo(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.UNIONE);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    public void StampaMessaggioCentroDiProduzione(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.MESSAGGIO_CENTRO_DI_PRODUZIONE);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    public void StampaSollecitoTavolo(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.SOLLECITO);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    /**
     * The row stores the same DatiStampante object; the command alone decides how the service will
     * print it.
     */
    public void StampaMonopoli(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.STAMPA_MONOPOLI);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    public void StampaBuonoSconto(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.STAMPA_BUONO_SCONTO);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    public void StampaOrdineEvaso(DatiStampante datiStampante, StampanteListener stampanteListener) {
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.ORDINE_EVASO);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    //pos connector
    public void StampaPOSReceipt(DatiStampante datiStampante, StampanteListener stampanteListener) {
        // Differs from StampaPosReceipt only in the capital letters of its name and in writing
        // POS_CONNECTOR_OP instead of POS_RECEIPT.
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.POS_CONNECTOR_OP);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    //pos receipt
    public void StampaPosReceipt(DatiStampante datiStampante, StampanteListener stampanteListener) {
        // Same sequence as the other Stampa methods, with the POS_RECEIPT command; see
        // StampaPOSReceipt for the similarly named variant.
        DbManager DB = new DbManager();
        DB.writeSpool(datiStampante, PrinterDriver.ComandiStampante.POS_RECEIPT);
        DB.close();
        startSpoolService();
        if (stampanteListener != null)
            stampanteListener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
    }

    /**
     * Cancels any alarm tied to this service intent, then stops the running service. It does
     * nothing when spool_locale is false.
     */
    public void StopService() {
        if (StaticState.spool_locale == true) {
            Calendar c = Calendar.getInstance();
            Intent mintent = new Intent(context, PrintManagerService.class);
            // Request code 0 and an equal intent make this PendingIntent match one registered
            // earlier the same way, so AlarmManager.cancel can find the alarm even though this is
            // a new object.
            PendingIntent mpendingIntent = PendingIntent.getService(context, 0, mintent,
                    PendingIntent.FLAG_IMMUTABLE);
            AlarmManager malarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            malarm.cancel(mpendingIntent);
            // The service is stopped after the alarm is cancelled, so a pending alarm cannot start
            // it again straight away.
            context.stopService(mintent);
        }
    }


    /**
     * Calling startService while the service already runs creates no second instance; Android
     * delivers another start request to the running one.
     */
    public final void startSpoolService() {
        if (StaticState.spool_locale == true) {

            Intent intent_service = new Intent(context, PrintManagerService.class);
            context.startService(intent_service);
        }
    }
}

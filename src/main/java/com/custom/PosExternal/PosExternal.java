/*
 * Runs one payment on an external card terminal over an Ethernet socket and reports the outcome
 * through a callback. A PosExternal instance holds the port, the connection and protocol choice,
 * the ip, the port number, the connect timeout and a logger. setIp and setPort must be called
 * before MoneyExchage, because the background task reads those fields when it opens the port.
 * MoneyExchage starts an AsyncMoneyExchange that shows a waiting dialog with a cancel button,
 * builds the request with PoSP17, then reads the reply in stages and forwards display text to the
 * dialog. When the task ends the dialog is dismissed, any error is shown in a second dialog, and
 * the callback receives the parsed response or null.
 */
package com.custom.PosExternal;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.custom.posa.CustomDialogs;
import com.custom.posa.NonFiscalConnection.CommPortEthernet;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.logger.CustomLog;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.io.IOException;

public class PosExternal {

    /**
     * Receives the task's outcome on the UI thread from onPostExecute; PosExternalResult gets null
     * when the exchange failed without a parsed reply.
     */
    public interface PosExternalCallback {
        void PosExternalResult(PosExchangeResponse response);
        void PosExternalUpdate(final String msgText);
    }

    public enum PosConnection {
        ETHERNET
    }

    public enum PosProtocol {
        P17
    }

    /**
     * Created in the constructor only for ETHERNET and shared by every task this instance starts,
     * including the cancel button, which closes it.
     */
    public CommPortEthernet commPort;
    public PosConnection connection;
    public PosProtocol protocol;
    public String ip;
    public String port;
    /**
     * Passed to commPort.open when the connection is made; the reads during the exchange pass
     * their own fixed 180000 value instead.
     */
    public int timeout = 30000;
    public CustomLog log;

    public PosExternal(PosConnection connection, PosProtocol protocol) {
        this.connection = connection;
        this.protocol = protocol;
        // The log switch and level are read from settings once, here, so later changes to those
        // settings do not reach an existing instance.
        log = new CustomLog(CustomLog.POS_EXCHANGE, StaticState.Impostazioni.PosExchangeLogEnabled, StaticState.Impostazioni.PosExchangeLogLevel);

        switch (connection) {
            case ETHERNET:
                commPort = new CommPortEthernet();
                break;
        }
    }

    /**
     * Each call starts a new task; the ip, port and timeout it uses are the values present when
     * doInBackground runs, not when this is called.
     */
    public void MoneyExchage(Context context, final String type, final String amountCents, final String paymentMethod, PosExternalCallback callback){
        AsyncMoneyExchange asyncMoneyExchange = new AsyncMoneyExchange(context, type, amountCents, paymentMethod, callback);
        asyncMoneyExchange.execute();
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * One payment attempt: onPreExecute and onPostExecute run on the UI thread around
     * doInBackground, which does all socket I/O; dialog is filled in by the onDialogShare callback
     * and both onProgressUpdate and onPostExecute use it.
     */
    public class AsyncMoneyExchange extends AsyncTask<String, String, PosExchangeResponse> {

        public Context context;
        public String type;
        public String amountCents;
        public String paymentMethod;
        public PosExternalCallback callback;
        public Dialog dialog;

        public String logTag = "SCIMP";

        public String dialogText = "";
        /**
         * Set by the cancel button so that an IOException after the port is closed is reported as
         * a user cancellation rather than a connection error.
         */
        public boolean cancelled = false;

        public AsyncMoneyExchange(Context c, final String type, final String amountCents, final String paymentMethod, PosExternalCallback callback) {
            this.context = c;
            this.type = type;
            this.amountCents = amountCents;
            this.paymentMethod = paymentMethod;
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            // Cleared before the dialog appears so only a press during this exchange counts as
            // cancellation.
            cancelled = false;

            //Creazione Dialog waiting OPERATION
            dialogText = String.format("Continua l'operazione sul PoS\n%.2f %s\n\n",
                    Converti.longToRelativeDouble(Long.parseLong(amountCents), 2), StaticState.Impostazioni.getSimboloValuta());

            // dialogText, built above with the amount to two decimals, is kept as the prefix that
            // onProgressUpdate appends terminal messages to.
            CustomDialogs.createDialog1Bt(context, "Pagamento Elettronico", dialogText, "ANNULLA", new CustomDialogs.OnClickButtonPopup() {
                @Override
                public void onClickBtPopup(View view, Dialog mdialog) {
                    try {
                        cancelled = true;
                        // Closing the port from the UI thread is how the cancel button interrupts
                        // the exchange; any IOException the background thread then gets is treated
                        // as a cancellation because of the flag.
                        commPort.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, 0, new CustomDialogs.OnDialogShare() {
                @Override
                public void onDialogShare(Dialog dialog) {
                    // The dialog reference is only set here, when CustomDialogs hands it over;
                    // onProgressUpdate and onPostExecute rely on it.
                    PosExternal.AsyncMoneyExchange.this.dialog = dialog;

                    //Nascondiamo la barra di caricamento
                    ((TextView) dialog.findViewById(R.id.a5_popup_2bt_progressBartxt)).setVisibility(View.GONE);
                }
            });

        }

        @Override
        public PosExchangeResponse doInBackground(String... params) {
            PosExchangeResponse response = null;
            byte[] msgsend = null;
            byte[] msgrecive = new byte[]{};

            try {
                switch (connection) {
                    case ETHERNET:
                        switch (protocol) {
                            case P17:
                                // The request bytes come from PoSP17; the first reply read is 3
                                // bytes long.
                                msgsend = PoSP17.moneyExchange(type, amountCents, paymentMethod);
                                msgrecive = new byte[3];
                                //Creo il log
                                log.writeLog(logTag, "Genero il messaggio da inviare", formatBytesForLog(msgsend));

                                //Apro la connessione
                                log.writeLog(logTag, "Apertura della comunicazione - ip: " + ip + ", porta: " + port, "");
                                commPort.open(ip, port, timeout);
                                log.writeLog(logTag, "Invio il messaggio", formatBytesForLog(msgsend));
                                commPort.write(msgsend, 0, msgsend.length);

                                //Leggo l'esito della transazione
                                commPort.read(msgrecive, 180000);
                                log.writeLog(logTag, "Lettura della prima risposta", formatBytesForLog(msgrecive));

                                // The exchange continues only when the first reply byte is 0x06
                                // (logged as ACK); otherwise msgrecive stays 3 bytes long and the
                                // length check below treats it as a payment error.
                                if (msgrecive[0] == 0x06) {
                                    msgrecive = new byte[1]; // risposta su video
                                    commPort.read(msgrecive, 180000);
                                    log.writeLog(logTag, "Procedura in corso", formatBytesForLog(msgrecive));

                                    // While each single status byte is 0x01, a 21-byte block
                                    // follows whose first 19 characters, trimmed, are shown in the
                                    // dialog, and then another status byte is read; any other
                                    // status byte ends the loop and the 118-byte result is read.
                                    while (msgrecive[0] == 0x01) {
                                        msgrecive = new byte[21]; // risposta su video
                                        commPort.read(msgrecive, 180000);
                                        String messaggio = new String(msgrecive).substring(0, 19).trim();
                                        publishProgress(messaggio);
                                        log.writeLog(logTag, "Procedura in corso", formatBytesForLog(msgrecive));

                                        msgrecive = new byte[1]; // risposta su video
                                        commPort.read(msgrecive, 180000);
                                        log.writeLog(logTag, "Procedura in corso", formatBytesForLog(msgrecive));
                                    }
                                    msgrecive = new byte[118]; // risposta Esito
                                    commPort.read(msgrecive, 180000);
                                    log.writeLog(logTag, "Procedura Completata", "");
                                }
                                commPort.close();
                                log.writeLog(logTag, "Chiudo la comunicazione", "");
                                // Length, not content, separates the outcomes: only the path that
                                // reached the 118-byte read has a buffer that long, while a first
                                // reply not starting with 0x06 leaves 3 bytes and returns null.
                                if (msgrecive.length < 118) {
                                    // The plain message updates the dialog text; the FINISH pair
                                    // is ignored by onProgressUpdate.
                                    publishProgress("Errore Pagamento");
                                    publishProgress("FINISH", "Errore Pagamento");
                                    log.writeLog(logTag, "Errore Pagamento", formatBytesForLog(msgrecive));
                                    return response;
                                } else {

                                    response = new PosExchangeResponse(msgrecive);

                                    publishProgress("FINISH", "Operazione Completata");
                                    log.writeLog(logTag, "Operazione Completata", formatBytesForLog(msgrecive));
                                    return response;
                                }
                        }
                        // Reached only if protocol is not P17; control then falls to the
                        // connection error report below with response still null.
                        break;
                }
            } catch (IOException e) {

                // A cancelled exchange returns a response marked as an error with the user-cancel
                // text; the button has already closed the port, so it is not closed again here.
                if (cancelled) {
                    response = new PosExchangeResponse();
                    response.tranErrDesc = context.getString(R.string.pos_exchange_cancel_user);
                    response.errorPresent = true;
                } else {
                    // Any other I/O failure is logged and the port closed, leaving response null
                    // so onPostExecute shows the generic error.
                    log.writeErrorLog(logTag, e);
                    try {
                        commPort.close();
                    } catch (IOException ce) {
                        ce.printStackTrace();
                        log.writeErrorLog(logTag, ce);
                    }
                }
            } catch (Exception ge) {
                // Any other exception is handled the same way: logged, port closed, response left
                // null.
                log.writeErrorLog(logTag, ge);
                try {
                    commPort.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    log.writeErrorLog(logTag, e);
                }
            }
            // Reached only through the catch blocks or an unknown protocol; the success and
            // payment-error paths return earlier.
            publishProgress("FINISH", "Errore di Connessione");
            return response;
        }

        @Override
        public void onPostExecute(final PosExchangeResponse response) {

            // Dismisses the waiting dialog set by onDialogShare before any result dialog is shown.
            dialog.dismiss();

            // null means an error with no parsed reply and gets the generic error text; a response
            // with errorPresent shows its own trimmed description, including the user-cancel case.
            if (response == null || response.errorPresent) {
                String errorText;
                if (response != null) errorText = response.tranErrDesc.trim();
                else errorText = context.getString(R.string.GENERIC_ERROR);

                CustomDialogs.createDialog1Bt(context, "Pagamento Elettronico", errorText, "OK", new CustomDialogs.OnClickButtonPopup() {
                    @Override
                    public void onClickBtPopup(View view, Dialog mdialog) {
                        mdialog.dismiss();
                    }
                }, 0, new CustomDialogs.OnDialogShare() {
                    @Override
                    public void onDialogShare(Dialog dialog) {

                        dialog.findViewById(R.id.a5_popup_2bt_progressBar).setVisibility(View.GONE);
                        dialog.findViewById(R.id.a5_popup_2bt_progressBartxt).setVisibility(View.GONE);
                        dialog.findViewById(R.id.a5_popup_2bt_bt2).setBackground(context.getDrawable(R.drawable.keepup_button_alert_orange));
                    }
                });
            }

            // Gson serialises a null response as null, so the log records every outcome; the
            // callback runs on success and on error alike.
            log.writeLog(logTag, "Procedura Completata", new Gson().toJson(response));
            callback.PosExternalResult(response);
        }

        @Override
        public void onProgressUpdate(String... values) {
            // FINISH messages only mark the end of the exchange; every other value replaces the
            // text below the fixed amount prefix.
            if (!values[0].equals("FINISH")) {
                TextView msg = dialog.findViewById(R.id.a5_popup_2bt_text);
                msg.setText(dialogText + values[0]);
            }
        }
    }

    /**
     * Renders a frame for the log: 0x02, 0x03, 0x06 and 0x15 become |STX|, |ETX|, |ACK| and |NAK|,
     * other control bytes become |0xNN|, and the rest are cast to char. For example {0x02, 'A',
     * 0x05, 0x03} gives |STX|A|0x05||ETX|. Bytes 0x80 and above are negative in Java, so they also
     * take the hex branch with a sign-extended value, such as |0xffffff80| for 0x80.
     */
    private static String formatBytesForLog(byte[] bytes) {
        String log = "";
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0x02) log += "|STX|";
            else if (bytes[i] == 0x03) log += "|ETX|";
            else if (bytes[i] == 0x06) log += "|ACK|";
            else if (bytes[i] == 0x15) log += "|NAK|";
            else if (bytes[i] < 0x20) log += "|0x" + String.format("%2s", Integer.toHexString(bytes[i])).replace(" ", "0") + "|";
            else log += (char)bytes[i];
        }
        return log;
    }
}

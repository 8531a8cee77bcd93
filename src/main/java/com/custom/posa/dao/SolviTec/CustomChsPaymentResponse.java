/*
 * Credits a payment on the CHS unit after connection succeeds, blocking its calling thread with
 * one-second sleeps and socket round trips. It reaches post only through runOnUiThread. The steps
 * run in order: wait until SolviTecWrapper reports no count in progress, optionally poll 1202 for
 * the final amount, send 1101 with the amount, then poll 1201 until status E. A failed connection
 * does nothing here, so post gets no call.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;

public final class CustomChsPaymentResponse implements SolviTecWrapper.OnInitResponse {
    public final double amount;
    public final boolean polling;
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackPOST post;

    public CustomChsPaymentResponse(Activity activity, double amount, SolviTecWrapper.OnCallBackPOST post, boolean polling) {
        this.amount = amount;
        this.polling = polling;
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final void onInitResponse(boolean success) {
        if(success) {
            String risultato = null;
            // The sleep comes before each check, so there is at least one second of delay even
            // when no count is in progress.
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            } while (!SolviTecWrapper.isCountNotProgress());

            double amount_int = amount;

            // polling finche' lo stato non e' 'T', poi legge l'importo
            if(polling) {
                boolean exit = false;
                do {
                    risultato = StaticState.socketCustomCHS.SendCommand(activity, "1202", false);
                    if (!StaticState.socketCustomCHS.CheckIfErrorOrAbort(risultato)) {
                        String statusCode;
                        String data;
                        SolviTecWrapper.setMessageDescription("");
                        statusCode = risultato.substring(0, 1);
                        // The status is the first character and the amount the next nine
                        // characters, so a reply must hold at least ten characters.
                        data = risultato.substring(1, 10);
                        if (statusCode.charAt(0) == 'T') {
                            double importo = Converti.integerToRelativeDouble(Integer.valueOf(data), 2);
                            // When the unit reports a different amount from the one requested,
                            // that amount is what gets credited.
                            if (amount != importo) {
                                amount_int = Converti.integerToRelativeDouble(Integer.valueOf(data), 2);
                            }
                            exit = true;
                        }
                    }
                } while (!exit);
            }


            // A zero amount skips the credit command and reports success straight away.
            if(amount_int == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (post != null) {
                            post.onCallBackResponse();
                        }
                    }
                });
                return;
            }
            String addCreditStr = Converti.doubleToAbsoluteInteger(amount_int, 2) + "";
            // The integer amount is zero-padded to eight digits and prefixed with a minus sign. A
            // value of 1250 becomes -00001250, so the command sent is 1101-00001250.
            addCreditStr = "-" + String.format("%8s", addCreditStr).replace(' ', '0');

            StaticState.socketCustomCHS.unsetForceExit();

            risultato = StaticState.socketCustomCHS.SendCommand(activity, "1101" + addCreditStr, false);

            if (!StaticState.socketCustomCHS.CheckIfErrorOrAbort(risultato)) {
                // Only the exact reply 00 starts status polling. Any other non-error reply goes to
                // CustomChsErrorRunnable with that reply as its error code.
                if (risultato.equals("00")) {
                    boolean exit = false;
                    // attende lo stato 'E' dalla cassa
                    do {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }


                        risultato = StaticState.socketCustomCHS.SendCommand(activity, "1201", false);
                        if (!StaticState.socketCustomCHS.CheckIfErrorOrAbort(risultato)) {
                            String statusCode;
                            String data;
                            SolviTecWrapper.setMessageDescription("");
                            statusCode = risultato.substring(0, 1);
                            data = risultato.substring(1, risultato.length());
                            if (statusCode.charAt(0) == 'E') {
                                SolviTecWrapper.setMessageDescription("");
                                activity.runOnUiThread(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               if (post != null) {
                                                                   post.onCallBackResponse();
                                                               }
                                                           }
                                                       }

                                );
                                exit = true;
                            }

                        } else {
                            // An empty error reply queues the inhibit runnable and stops. A
                            // non-empty error or abort reply keeps the loop polling every second.
                            if (risultato.length() == 0) {
                                activity.runOnUiThread(new CustomChsInhibitRunnable(this));
                                exit = true;
                            }
                        }
                    } while (!exit);
                } else {
                    activity.runOnUiThread(new CustomChsErrorRunnable(this, risultato));
                }
            } else {
                // An error or abort reply to the credit command is passed on as the error code, so
                // an empty one shows the inhibits message.
                activity.runOnUiThread(new CustomChsErrorRunnable(this, risultato));
            }
        }
    }

}

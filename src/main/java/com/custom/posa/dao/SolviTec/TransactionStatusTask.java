/*
 * Processes the api/device/LastTransaction reply. With HTTP 200 and a recognised operation, it
 * picks one text for SolviTecWrapper's shared message description and resets the wrapper's
 * inserted value and elapsed counter. It may then restart the token timer or start emptying
 * cashbox notes. A cancelled request goes straight to the callback as an error, while other
 * requests are handed to a notifier on the UI thread. HTTP 403 triggers a new login with the
 * configured credentials; any other failure is only logged.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticLogin;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticTransactionStatus;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

/**
 * Runs after the last-transaction query: reads the HTTP result from SolviTecCashmatic.testUtils,
 * stores the amounts in StaticState and builds the message shown to the user.
 */
public final class TransactionStatusTask implements Callable {

    /**
     * Supplies the activity used for strings and UI posting, the callback, and the requested
     * operation that chooses between the normal path and the cancel path.
     */
    public final SolviTecWrapper.InsertedUpdateContext context;

    public TransactionStatusTask(SolviTecWrapper.InsertedUpdateContext iuc)
    {
        context=iuc;
    }

    @Override
    public Object call()
    {
        boolean hasDataWedge = StaticState.scanning;
        String s = SolviTecCashmatic.testUtils.getMessageResult();

        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200)
        {
            // Cleared first, so a reply that sets no text does not leave an earlier message in the
            // shared description.
            SolviTecWrapper.setMessageDescription("");
            Gson gson = new Gson();
            CashmaticTransactionStatus return_message = gson.fromJson(s ,CashmaticTransactionStatus.class);

            // Accepted operations are names beginning with cancel, empty or float, and exactly
            // payment, refill or withdrawal; any other operation leaves all state untouched and
            // calls nothing.
            if ((return_message.data.operation.indexOf("cancel") == 0) || (return_message.data.operation.indexOf("empty") == 0)|| (return_message.data.operation.equals("payment"))|| (return_message.data.operation.equals("refill"))|| (return_message.data.operation.indexOf("float") == 0)|| (return_message.data.operation.equals("withdrawal")))
            {
                StaticState.socketCashmatic.setErrroMessage(return_message.code ,return_message.message);

                StaticState.socketCashmatic.printLog("Cashmatic: api/device/LastTransaction " + return_message.data.requested+" "+return_message.data.inserted+" "+return_message.data.dispensed+" "+return_message.data.notDispensed);

                // Amounts are reported in cents
                StaticState.CHS_no_money_change = (Converti.stringToDouble(return_message.data.notDispensed)/100);
                // Example: a dispensed value of "350" gives a change of 3.5; zero values in these
                // fields drive the message choice below.
                StaticState.CHS_change = (Converti.stringToDouble(return_message.data.dispensed))/100;
                StaticState.CHS_inserted = (Converti.stringToDouble(return_message.data.inserted))/100;

                // The branch depends on the operation stored in the context, not on the operation
                // in the reply.
                if (context.operation.indexOf("cancel") == -1)
                {
                    // When change was paid: a zero shortfall gives one change line; a shortfall of
                    // exactly 0.01 adds the one-cent note; any other shortfall adds a second line
                    // with the unpaid amount and the not-enough text.
                    if (StaticState.CHS_change != 0)
                    {
                        if (StaticState.CHS_no_money_change == 0)
                        {
                            StringBuilder msg = new StringBuilder();
                            msg.append(context.activity.getString(R.string.resto_da_ridare)).append(" ");
                            // String.format without a locale uses the default locale, so 350 cents
                            // prints as 3.50 or 3,50 depending on the device settings.
                            msg.append(String.format("%.2f" , (Converti.stringToDouble(return_message.data.dispensed)/100)));
                            SolviTecWrapper.setMessageDescription(msg.toString());
                        }
                        else
                        {
                            // This is an exact double comparison, so the branch is taken only when
                            // the division yields the same double as the literal, as 1.0 / 100
                            // does.
                            if (StaticState.CHS_no_money_change == 0.01)
                            {
                                StringBuilder msg = new StringBuilder();
                                msg.append(context.activity.getString(R.string.resto_da_ridare)).append(" ");
                                msg.append(String.format("%.2f" , (Converti.stringToDouble(return_message.data.dispensed)/100))).append("\n");
                                msg.append(context.activity.getString(R.string.cashamatic_1cent_message));
                                SolviTecWrapper.setMessageDescription(msg.toString());
                            }
                            else
                            {
                                StringBuilder msg = new StringBuilder();
                                msg.append(context.activity.getString(R.string.resto_da_ridare)).append(" ");
                                msg.append(String.format("%.2f" , (Converti.stringToDouble(return_message.data.dispensed)/100))).append("\n");
                                msg.append(context.activity.getString(R.string.resto_da_ridare)).append(" ");
                                msg.append(String.format("%.2f" , (Converti.stringToDouble(return_message.data.notDispensed)/100))).append(" ");
                                msg.append(context.activity.getString(R.string.chs_cash_not_enough));
                                SolviTecWrapper.setMessageDescription(msg.toString());
                            }
                        }
                    }
                    else
                    {
                        // When no change was paid, only a shortfall produces a message: the
                        // one-cent note or the unpaid amount with the not-enough text. With both
                        // amounts zero the description stays empty.
                        if (StaticState.CHS_no_money_change != 0)
                        {
                            if (StaticState.CHS_no_money_change == 0.01)
                            {
                                SolviTecWrapper.setMessageDescription(context.activity.getString(R.string.cashamatic_1cent_message));
                            }
                            else
                            {
                                StringBuilder msg = new StringBuilder();
                                msg.append(context.activity.getString(R.string.resto_da_ridare)).append(" ");
                                msg.append(String.format("%.2f" , (Converti.stringToDouble(return_message.data.notDispensed)/100))).append(" ");
                                msg.append(context.activity.getString(R.string.chs_cash_not_enough));
                                SolviTecWrapper.setMessageDescription(msg.toString());
                            }
                        }
                    }



                    // This runs after the change message, so for an empty operation that paid out
                    // it replaces that text with the cash-out amount.
                    if ((return_message.data.operation.indexOf("empty") == 0)&&(StaticState.CHS_change != 0))
                    {
                        StringBuilder msg = new StringBuilder();
                        msg.append(context.activity.getString(R.string.solvitec_cash_out)).append(" ");
                        msg.append(String.format("%.2f" , (Converti.stringToDouble(return_message.data.dispensed)/100)));
                        SolviTecWrapper.setMessageDescription(msg.toString());
                    }

                    // Withdrawals end with either the unpaid amount plus the not-enough text, or
                    // an empty description, which discards anything set above.
                    if ((return_message.data.operation.equals("withdrawal"))&&(StaticState.CHS_no_money_change != 0))
                    {
                        StringBuilder msg = new StringBuilder();
                        msg.append(String.format("%.2f" , (Converti.stringToDouble(return_message.data.notDispensed)/100))).append(" ");
                        msg.append(context.activity.getString(R.string.chs_cash_not_enough));
                        SolviTecWrapper.setMessageDescription(msg.toString());
                    }
                    else
                    {
                        if (return_message.data.operation.equals("withdrawal"))
                        {
                            SolviTecWrapper.setMessageDescription("");
                        }
                    }

                    // The notifier receives this task and the parsed reply, and runs on the
                    // activity's UI thread.
                    Runnable runnable = new RequestedAmountNotifier(this, return_message);

                    context.activity.runOnUiThread(runnable);
                }
                else
                {
                    // Cancelled operation: report the abort together with any returned amounts
                    StringBuilder msg = new StringBuilder();
                    // The blank-line prefix is added only when at least one amount follows the
                    // abort text. Example: notDispensed "50" and dispensed "0" give the abort
                    // text, then one line with 0.50 and the currency symbol.
                    if ((StaticState.CHS_no_money_change != 0)||(StaticState.CHS_change != 0))
                    {
                        msg.append("\n\n\t");
                    }
                    msg.append(context.activity.getString(R.string.solvitec_cash_abort));

                    if (StaticState.CHS_no_money_change != 0)
                    {
                        msg.append("\n\n\t");
                        msg.append(context.activity.getString(R.string.no_money_cancel_ticket)).append(" ");
                        msg.append(String.format("%.2f%s" , (Converti.stringToDouble(return_message.data.notDispensed)/100) , StaticState.Impostazioni.getSimboloValuta()));
                    }

                    if (StaticState.CHS_change != 0)
                    {
                        msg.append("\n\n\t");
                        msg.append(context.activity.getString(R.string.money_cancel_ticket)).append(" ");
                        msg.append(String.format("%.2f%s" , (Converti.stringToDouble(return_message.data.dispensed)/100) , StaticState.Impostazioni.getSimboloValuta()));
                    }

                    // Unlike the normal path, the error goes to the callback directly on the
                    // thread running call, not through runOnUiThread.
                    context.callback.onCallBackError(msg.toString());

                    // Both change amounts are zeroed after reporting; CHS_inserted keeps the value
                    // read above.
                    StaticState.CHS_change = 0;
                    StaticState.CHS_no_money_change = 0;
                }

                // Reset for every accepted operation, whether cancelled or not.
                SolviTecWrapper.dInsertedVal = -1;
                SolviTecWrapper.elapsed = -1;
                // The token renewal timer is restarted only when solviTecENABLEMessagesLevel is
                // false.
                if (StaticState.Impostazioni.solviTecENABLEMessagesLevel == false)
                {
                    SolviTecWrapper.startRenewTokenTimer(context.activity, true);
                }

                CashmaticReasonReference req_cancel_change = new CashmaticReasonReference();
                String str = new Gson().toJson(req_cancel_change);

                // Only operations beginning with empty follow up with StartEmptyCashboxNotes,
                // passing the serialised CashmaticReasonReference to the command and to the
                // DelayedEmptyCashboxCallable that receives this task.
                if (return_message.data.operation.indexOf("empty") == 0)
                {
                    StaticState.socketCashmatic.SendCommand(context.activity, "api/transaction/StartEmptyCashboxNotes", new DelayedEmptyCashboxCallable(this, str), null, null, str);
                }
            }
        }
        else
        {
            // Any non-200 reply logs its status and body.
            StaticState.socketCashmatic.printLog("Cashmatic: api/device/LastTransaction " + SolviTecCashmatic.testUtils.getStatusHTTP() + " " + SolviTecCashmatic.testUtils.getMessageResult());

            // Session expired: log in again
            if (SolviTecCashmatic.testUtils.getStatusHTTP() == 403)
            {
                // The login body is the configured solviTecUserName and solviTecPassword
                // serialised by Gson, and LoginCheckCallable receives this task to handle the
                // reply.
                CashmaticLogin login_req = new CashmaticLogin();
                login_req.username = StaticState.Impostazioni.solviTecUserName;
                login_req.password = StaticState.Impostazioni.solviTecPassword;
                Gson gson = new Gson();
                String str = gson.toJson(login_req);

                StaticState.socketCashmatic.SendCommand(context.activity, "api/user/Login", new LoginCheckCallable(this), null, null, str);
            }
        }

        // call returns null on every path; results travel through StaticState, SolviTecWrapper and
        // the callback.
        return null;
    }
}

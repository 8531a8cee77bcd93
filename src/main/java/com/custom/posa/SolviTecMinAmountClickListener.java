/*
 * Opens a dialog that sets the minimum level of one denomination on the connected cash device,
 * then sends the levels to the device. The device model decides whether the dialog opens and how
 * the request strings are built from the per-row min level views of CashKSettingsActivity. On
 * confirm, the views are updated first, counters and minLevels are built from them, and the result
 * is posted through SolviTecWrapper.posaSolviTecMin.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;

/**
 * Cambia la quantità minima di un solvitec.
 */
public final class SolviTecMinAmountClickListener implements View.OnClickListener {
    public final CashKSettingsActivity activity;
    /**
     * The view whose Double tag holds the denomination used to find the row.
     */
    public final View view;
    /**
     * The denomination in hundredths, used for the CHS_CUSTOM limit and for the dialog title.
     */
    public final double amount;

    public SolviTecMinAmountClickListener(double amount, TextView view, CashKSettingsActivity activity) {
        this.activity = activity;
        this.amount = amount;
        this.view = view;
    }

    @Override
    public void onClick(final View v2) {

        // CASHMATIC devices get no dialog.
        if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) {
            return;
        }

        // su CHS_CUSTOM la modifica è possibile solo per i tagli fino a 2.00
        if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS ||
                SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY ||
                (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM && this.amount <= 200)

        ) {

            // Any other model, and CHS_CUSTOM with an amount above 200, gets no dialog either. The
            // tag must hold a Double; a null tag throws NullPointerException on unboxing.
            double value = (Double) this.view.getTag();
            final CashKSettingsActivity.CoinRow row = CashKSettingsActivity.findRowByValue(this.activity, value);

            AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
            // The title shows amount divided by 100 with two decimals, so 200 gives 2.00, with the
            // separator of the default locale.
            alert.setTitle(this.activity.getString(R.string.solvitec_settings_dialogmin) + " " + String.format("%.2f", (this.amount / 100)));

            final EditText input = new EditText(this.activity);

            // Input is limited to three digits, giving levels from 0 to 999. Empty text is not
            // rejected and is used as it is.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setText("");
            alert.setView(input);

            alert.setCancelable(false).setPositiveButton(this.activity.getString(R.string.conferma), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    OpenProgressBar.open(activity);

                    String counters = "";
                    String minLevels = "";

                    // Without one-cent handling, only the matched standard row's views change and
                    // counters stays empty.
                    if (!SolviTecWrapper.Manage1Cent()) {

                        for (int i = 0; i < activity.coinValuesStandard.length; i++) {

                            // Matching uses exact double equality against coinValuesStandard.
                            if (value == activity.coinValuesStandard[i]) {
                                activity.coinRows.get(i).minLevelView.setText(input.getText().toString());
                                CashKSettingsActivity.computeAndShowAmount(activity.coinRows.get(i).amountView, activity.coinRows.get(i).coinValue, input.getText().toString());
                                break;
                            }
                        }
                    } else {
                        // The same index i is used for coinRows, so coinValuesWithOneCent and
                        // coinRows must be in the same order.
                        for (int i = 0; i < activity.coinValuesWithOneCent.length; i++) {
                            if (value == activity.coinValuesWithOneCent[i]) {
                                activity.coinRows.get(i).minLevelView.setText(input.getText().toString());
                                CashKSettingsActivity.computeAndShowAmount(activity.coinRows.get(i).amountView, activity.coinRows.get(i).coinValue, input.getText().toString());
                                break;
                            }
                        }

                        // Outside CASHLOGY, each row adds a letter followed by its level, padded
                        // by PadLeft to width 3 with '0'. Letters start at 65 ('A'), and one
                        // letter is skipped after index 7 ('H'), so index 8 gets 'J'.
                        int counter = 65;
                        if (SolviTecWrapper.getSolviTecModel() != SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
                            // lettera progressiva ('A' in poi) seguita dal livello su tre cifre
                            for (int i = 0; i < activity.coinValuesWithOneCent.length; i++) {
                                counters += (char) counter;
                                counters = counters + activity.PadLeft(activity.coinRows.get(i).minLevelView.getText().toString(), 3, '0');
                                counter++;
                                counter = (char) counter;
                                if (i == 7) {
                                    counter++;
                                    counter = (char) counter;
                                }
                            }
                        } else {
                            // For CASHLOGY, each row's level is followed by a comma; for example,
                            // three rows give "5,0,12,".
                            for (int i = 0; i < activity.coinValuesWithOneCent.length; i++) {
                                counters += activity.coinRows.get(i).minLevelView.getText().toString();
                                counters += ",";
                            }
                        }
                    }

                    // The row found by findRowByValue is set again here whichever branch ran, so
                    // it is updated even if no array entry matched.
                    row.minLevelView.setText(input.getText().toString());
                    CashKSettingsActivity.computeAndShowAmount(row.amountView, row.coinValue, input.getText().toString());

                    // minLevels joins with commas the levels of the rows from index 7 onward, or
                    // from 8 for CASHLOGY. For example, rows 8–10 at 1, 2 and 3 give "1,2,3".
                    int nMin = 7;

                    if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
                        nMin = 8;
                    }

                    for (int i = nMin; i < activity.coinRows.size(); i++) {
                        if (i != nMin) {
                            minLevels += ",";
                        }
                        minLevels += activity.coinRows.get(i).minLevelView.getText().toString();
                    }

                    // Only CASHLOGY appends minLevels to counters, so "5,0,12," plus "1,2,3" gives
                    // "5,0,12,1,2,3".
                    if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
                        counters = counters + minLevels;
                    }

                    // Sends counters and the raw entered level. On success, refreshSolviTec
                    // reloads the screen and a result toast is shown; on failure, the error text
                    // is toasted.
                    SolviTecWrapper.posaSolviTecMin(activity, counters, input.getText().toString(), new SolviTecWrapper.OnCallBackPOST() {
                        @Override
                        public void onCallBackError(String errorMessage) {
                            OpenProgressBar.close();
                            Custom_Toast.makeText(activity, errorMessage, Custom_Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCallBackResponse() {
                            OpenProgressBar.close();
                            activity.refreshSolviTec();
                            Custom_Toast.makeText(activity, activity.getString(R.string.solvitec_settings_dialogres), Custom_Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCallBackInfoMessage(String message) {
                        }

                        @Override
                        public void onCallBackResponseUpdate(double d) {
                        }
                    });


                    if (input != null) {
                        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }

                    // The dialog is cancelled and the progress bar is closed right after
                    // posaSolviTecMin returns, without waiting for its callbacks.
                    dialog.cancel();

                    OpenProgressBar.close();
                }
            }).setNegativeButton(this.activity.getString(R.string.Annulla), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Cancel only hides the keyboard and closes the dialog; no view or device
                    // setting changes.
                    if (input != null) {
                        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                    dialog.cancel();
                }
            });
            alert.show();
        }
    }
}

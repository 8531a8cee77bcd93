/*
 * Receives the cash-device reply for the PrelVer screen and builds one row per denomination: a
 * value label, a minus button, a count label and a plus button. Each row is backed by a
 * DenominationRow, which the increment and decrement listeners find through the button tags. The
 * reply is a comma-separated list of integers, one per row in denomination order. On an error the
 * progress bar is closed and a connection reset is requested, with its outcome shown as a toast;
 * both paths close the progress bar.
 */
package com.custom.posa;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;

import java.util.ArrayList;

public final class PrelVerSolviTecCallback implements SolviTecWrapper.OnCallBackResult {

    public final PrelVerActivity activity;

    public PrelVerSolviTecCallback(PrelVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallBackError(String mess) {
        // The incoming message is not shown; only the reset's own result is reported.
        OpenProgressBar.close();
        SolviTecWrapper.posaSolviTecReset(activity, new SolviTecWrapper.OnCallBackPOST() {

            @Override
            public void onCallBackResponse() {
                Custom_Toast.makeText(activity, "CHS Connection Reset", Custom_Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCallBackError(String messError) {
                Custom_Toast.makeText(activity, messError, Custom_Toast.LENGTH_LONG).show();
            }

            // The update and info callbacks of the reset are ignored.
            @Override
            public void onCallBackResponseUpdate(double newTotal) {

            }

            @Override
            public void onCallBackInfoMessage(String mess) {

            }
        });
    }



    @Override
    public void onCallBackResponse(String result) {
        ArrayList<Integer> payload = new ArrayList<>();
        // Each field must be a plain integer: "3,0,12" gives [3, 0, 12], while spaces or empty
        // fields make parseInt throw.
        String[] parts = result.split(",");
        for (int counter = 0; counter < parts.length; counter++) {
            payload.add(Integer.parseInt(parts[counter]));
        }

        // This is the default row count. It indexes both payload and the denomination array, so
        // the reply needs at least this many values.
        int denominationCount = 14;
        // denomination values in cents
        double[] denominations = {2.0, 5.0, 10.0, 20.0, 50.0, 100.0, 200.0, 500.0, 1000.0, 2000.0, 5000.0, 10000.0,
                20000.0, 50000.0};
        // The same values with a leading 1-cent piece, used when the device handles 1 cent.
        double[] denominationsWithCent = {1.0, 2.0, 5.0, 10.0, 20.0, 50.0, 100.0, 200.0, 500.0, 1000.0, 2000.0,
                5000.0, 10000.0, 20000.0, 50000.0};
        ArrayList<PrelVerActivity.DenominationRow> oldRows = activity.rows;
        // The old rows are emptied in place, so any holder of that list sees it cleared, before a
        // fresh list replaces it. The container views are removed too, so rows are not appended
        // twice.
        if (oldRows != null) {
            oldRows.removeAll(oldRows);
        }
        activity.rows = new ArrayList<>();
        ((LinearLayout) activity.findViewById(R.id.container_dettaglio)).removeAllViews();
        if (SolviTecWrapper.Manage1Cent()) {
            // With 1 cent, CASHLOGY gets 11 rows from 0.01 to 20.00 and other models 15 rows from
            // 0.01 to 500.00. Without it there are 14 rows from 0.02 to 500.00.
            denominationCount = SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY ? 11 : 15;
        }
        for (int index = 0; index < denominationCount; index++) {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
            int margin = (int) activity.getResources().getDimension(R.dimen.large_margin);

            TextView valueView = new TextView(activity);
            // One LayoutParams with weight 0.3 is shared by all four cells, so they split the row
            // width equally.
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.3F);
            valueView.setLayoutParams(cellParams);
            valueView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            if (!SolviTecWrapper.Manage1Cent()) {
                // Converts cents to currency units, so 200.0 / 100.0 prints "2.00", with the
                // decimal separator of the default locale.
                valueView.setText(String.format("%.2f", Double.valueOf(denominations[index] / 100.0)));
            } else {
                valueView.setText(String.format("%.2f", Double.valueOf(denominationsWithCent[index] / 100.0)));
            }
            valueView.setTextColor(activity.getResources().getColor(R.color.black));
            valueView.setTextSize(activity.getResources().getDimension(R.dimen.text_size_btn4));
            valueView.setPadding(margin, margin, 0, margin);
            rowLayout.addView(valueView);

            Button minusButton = new Button(activity);
            minusButton.setLayoutParams(cellParams);
            minusButton.setBackground(activity.getResources().getDrawable(R.drawable.action_button_white));
            minusButton.setText("-");
            minusButton.setTextColor(activity.getResources().getColor(R.color.customGreyDkArchivi));
            minusButton.setTextSize(activity.getResources().getDimension(R.dimen.text_size_btn4));
            minusButton.setPadding(0, margin, 0, margin);
            minusButton.setOnClickListener(new PrelVerDecrementListener(activity));
            rowLayout.addView(minusButton);

            TextView countView = new TextView(activity);
            countView.setLayoutParams(cellParams);
            countView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            countView.setText("0");
            countView.setTextColor(activity.getResources().getColor(R.color.black));
            countView.setTextSize(activity.getResources().getDimension(R.dimen.text_size_btn4));
            countView.setGravity(Gravity.CENTER_HORIZONTAL);
            countView.setPadding(0, margin, 0, margin);
            rowLayout.addView(countView);

            Button plusButton = new Button(activity);
            plusButton.setLayoutParams(cellParams);
            plusButton.setBackground(activity.getResources().getDrawable(R.drawable.action_button_white));
            plusButton.setText("+");
            plusButton.setTextColor(activity.getResources().getColor(R.color.customBlue));
            plusButton.setTextSize(activity.getResources().getDimension(R.dimen.text_size_btn4));
            plusButton.setPadding(0, margin, 0, margin);
            plusButton.setOnClickListener(new PrelVerIncrementListener(activity));

            PrelVerActivity.DenominationRow row;
            if (!SolviTecWrapper.Manage1Cent()) {
                // The payload value at this index is passed as the row's last argument, so
                // payload.get throws if the reply had fewer values than there are rows.
                row = activity.new DenominationRow(denominations[index], minusButton, plusButton, countView,
                        payload.get(index));
            } else {
                row = activity.new DenominationRow(denominationsWithCent[index], minusButton, plusButton,
                        countView, payload.get(index));
            }
            activity.rows.add(row);
            // Both buttons carry the row as their tag, which is how the listeners find it.
            plusButton.setTag(row);
            minusButton.setTag(row);
            rowLayout.addView(plusButton);
            ((LinearLayout) activity.findViewById(R.id.container_dettaglio)).addView(rowLayout);
        }
        // On CASHLOGY the scroll area is expanded and the stacker switch is shown.
        if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
            activity.expand((ScrollView) activity.findViewById(R.id.scroll_container_dettaglio));
            ((Switch) activity.findViewById(R.id.swStacker)).setVisibility(View.VISIBLE);
        }

        // Closed only after every row is built.
        OpenProgressBar.close();

    }

}

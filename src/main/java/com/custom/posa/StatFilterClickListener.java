/*
 * Shows a light, dialog-themed list with three entries: the solvitec_stat_filter_rec string, the
 * solvitec_stat_filter_cash string and Totale. On a pick, it clears selectedFilter and
 * selectedFilterIndex on the statistics activity and then calls applyFilter with the chosen label.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Click listener for the statistics filter button.
 * Shows a dialog with three filter options
 * and calls the statistics method accordingly.
 */
public final class StatFilterClickListener implements View.OnClickListener
{
    public final StatisticheActivityNew statisticheActivity;

    public StatFilterClickListener(StatisticheActivityNew statisticheActivity)
    {
        this.statisticheActivity = statisticheActivity;
    }

    @Override
    public void onClick(View v)
    {
        final List<String> items = new ArrayList<>();
        items.add(statisticheActivity.getResources().getString(R.string.solvitec_stat_filter_rec));
        items.add(statisticheActivity.getResources().getString(R.string.solvitec_stat_filter_cash));
        items.add(statisticheActivity.getResources().getString(R.string.Totale));
        final StatisticheActivityNew.ArrayAdapterC adapter = statisticheActivity.new ArrayAdapterC(statisticheActivity, R.layout.select_dialog_item_bluetext_center, items);
        // The ContextThemeWrapper gives this dialog the device-default light dialog theme without
        // changing the activity's theme.
        final Context context = new ContextThemeWrapper(statisticheActivity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The selection state is reset first so applyFilter starts with no filter chosen;
                // it receives the displayed text, not the index.
                statisticheActivity.selectedFilter = "";
                statisticheActivity.selectedFilterIndex = -1;
                statisticheActivity.applyFilter(items.get(which));
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}

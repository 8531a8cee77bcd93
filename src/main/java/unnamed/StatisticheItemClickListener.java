package unnamed;

import android.content.DialogInterface;

import com.custom.posa.StatisticheActivityNew;

public final class StatisticheItemClickListener implements DialogInterface.OnClickListener {
    public final StatisticheActivityNew activity;

    public StatisticheItemClickListener(StatisticheActivityNew statisticheActivityNew) {
        this.activity = statisticheActivityNew;
    }

    /**
     * which must be a valid index into customers; the selection is stored before updateStatistics so
     * the refresh sees it.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.selectedCustomer = activity.customers.get(which);
        activity.customerText.setText(activity.customers.get(which).Nome);
        this.activity.updateStatistics();
    }
}

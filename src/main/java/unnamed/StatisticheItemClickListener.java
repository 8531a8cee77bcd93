package unnamed;

import android.content.DialogInterface;

import com.custom.posa.StatisticheActivityNew;

public final class StatisticheItemClickListener implements DialogInterface.OnClickListener {
    public final StatisticheActivityNew activity;

    public StatisticheItemClickListener(StatisticheActivityNew statisticheActivityNew) {
        this.activity = statisticheActivityNew;
    }

    /**
     * i must be a valid index into customers; the selection is stored before updateStatistics so
     * the refresh sees it.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        StatisticheActivityNew statisticheActivityNew = this.activity;
        statisticheActivityNew.selectedCustomer = statisticheActivityNew.customers.get(i);
        statisticheActivityNew.customerText.setText(statisticheActivityNew.customers.get(i).Nome);
        this.activity.updateStatistics();
    }
}

package unnamed;

import android.content.DialogInterface;

import com.custom.posa.StatisticheActivityNew;

/** Takes the chosen stock option (0 nessuno, 1 movimentati, 2 sottoscorta) and redraws the statistics. */
public final class StatsOptionSelectedListener implements DialogInterface.OnClickListener {
    public final StatisticheActivityNew activity;

    public StatsOptionSelectedListener(StatisticheActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.printFlags = which;
        activity.updateStatistics();
    }
}

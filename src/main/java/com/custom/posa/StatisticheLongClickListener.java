/*
 * Toggles the preconto line on the statistics screen on each long press: showPreconto flips,
 * textPreconto follows it, and the statistics are refreshed.
 */
package com.custom.posa;

import android.view.View;
import android.widget.TextView;

public final class StatisticheLongClickListener implements View.OnLongClickListener
{
    public StatisticheLongClickListener(StatisticheActivityNew statisticheActivity) {
        this.statisticheActivity = statisticheActivity;
    }

    public final StatisticheActivityNew statisticheActivity;

    @Override
    public final boolean onLongClick(View v)
    {
        if (!this.statisticheActivity.showPreconto)
        {
            this.statisticheActivity.showPreconto = true;
            ((TextView)this.statisticheActivity.findViewById(R.id.textPreconto)).setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE, not GONE, keeps the view's space, so hiding the line does not shift the
            // rest of the layout.
            this.statisticheActivity.showPreconto = false;
            ((TextView)this.statisticheActivity.findViewById(R.id.textPreconto)).setVisibility(View.INVISIBLE);
        }
        // The refresh runs after the flag changes, so refreshStatistics sees the new showPreconto
        // value.
        this.statisticheActivity.refreshStatistics();
        // Returning false marks the long press as unhandled, so the view's normal click handling
        // can still run when the finger lifts.
        return false;
    }
}

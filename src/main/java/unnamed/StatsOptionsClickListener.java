/*
 * On click, builds three localized option labels, wraps them in the activity's inner
 * ArrayAdapterC, and shows them as an AlertDialog list under the light DeviceDefault dialog theme.
 * A StatsOptionSelectedListener bound to the same activity handles the chosen row.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.custom.posa.R;
import com.custom.posa.StatisticheActivityNew;

import java.util.ArrayList;

public final class StatsOptionsClickListener implements View.OnClickListener {
    public final StatisticheActivityNew activity;

    @Override
    public final void onClick(View view) {
        // The order matters: the dialog reports the selected row by its index in this list, so the
        // first option is 0.
        ArrayList<String> options = new ArrayList<>();
        options.add(activity.getResources().getString(R.string.nessuno));
        options.add(activity.getResources().getString(R.string.articoliMovimentati));
        options.add(activity.getResources().getString(R.string.articoliSottoscorta));
        StatisticheActivityNew.ArrayAdapterC adapter = activity.new ArrayAdapterC(activity,
                R.layout.select_dialog_item_bluetext_center, options);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setAdapter(adapter, new StatsOptionSelectedListener(activity));
        builder.create().show();
    }

    public StatsOptionsClickListener(StatisticheActivityNew activity) {
        this.activity = activity;
    }
}

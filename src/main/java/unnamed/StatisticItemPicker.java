/*
 * Handles a choice in the statistics item dialog: the tapped position picks the item from the
 * activity's items list, which becomes the selection; its description is shown and the statistics
 * are updated.
 */
package unnamed;

import android.content.DialogInterface;

import com.custom.posa.StatisticheActivityNew;

public final class StatisticItemPicker implements DialogInterface.OnClickListener
{
    public final StatisticheActivityNew activity;

    public StatisticItemPicker(StatisticheActivityNew activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int paramInt)
    {
        // The position must be a valid index into items, so the dialog's entries have to match
        // that list in order.
        this.activity.selectedItem = this.activity.items.get(paramInt);
        this.activity.selectedItemText.setText(this.activity.items.get(paramInt).Descrizione);
        this.activity.updateStatistics();
    }
}

/*
 * Picking an entry in the activity's import list stores a new Import with the same id and
 * description as selectedImport and switches the activity to frame 2. A null entry is ignored.
 */
package com.custom.posa;

import android.view.View;
import android.widget.AdapterView;

public final class ImportItemClickListener implements AdapterView.OnItemClickListener
{
    public final Ricariche_Activity activity;

    public ImportItemClickListener(Ricariche_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        Ricariche_Activity.Import item = (Ricariche_Activity.Import)activity.importList.getItemAtPosition(position);
        if (item != null) {
            activity.selectedImport = activity.new Import(item.id,item.desc);
            activity.showFrame(2);
        }
    }
}

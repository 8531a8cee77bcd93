/*
 * Picking an entry in the operator list stores a new Operator with the entry's id and description
 * as selectedOperator and moves the activity to frame 1. A position with a null item changes
 * nothing.
 */
package com.custom.posa;

import android.view.View;
import android.widget.AdapterView;

public final class OperatorItemClickListener implements AdapterView.OnItemClickListener
{
    public final Ricariche_Activity activity;
    public OperatorItemClickListener(Ricariche_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        Ricariche_Activity.Operator item = (Ricariche_Activity.Operator)activity.operatorList.getItemAtPosition(position);
        if (item != null) {
            activity.selectedOperator = activity.new Operator(item.id,item.desc);
            activity.showFrame(1);
        }
    }
}

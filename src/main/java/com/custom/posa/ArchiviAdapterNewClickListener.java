/*
 * Click handler for rows that sends the clicked row's layout to the current CassaEditorActivity's
 * addArticolo.
 */
package com.custom.posa;

import android.view.View;
import android.widget.LinearLayout;

public final class ArchiviAdapterNewClickListener implements View.OnClickListener {
    public final LinearLayout layout;

    public ArchiviAdapterNewClickListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick( View v) {
        CassaEditorActivity.getThisActivity().addArticolo(layout);
    }

}

package com.custom.posa;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Forwards a row click to the editor showing the row (CassaEditorActivityEdit or
 * CassaEditorActivityEditA5), passing the row layout whose tag holds the item.
 */
public final class ArchiviAdapterNewEditClickListener implements View.OnClickListener {
    public final LinearLayout layout;

    public ArchiviAdapterNewEditClickListener(LinearLayout layout) {

        this.layout = layout;
    }

    @Override
    public final void onClick( View v) {
        if (layout.getContext() instanceof CassaEditorActivityEditA5)
            CassaEditorActivityEditA5.getThisActivity().addArticolo(layout);
        else
            CassaEditorActivityEdit.getThisActivity().addArticolo(layout);
    }
}

package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.custom.posa.DematerializedTicketDialog;
import com.custom.posa.R;

/**
 * Clear button of the e-mail search: empties the field (its watcher then hides the button).
 */
public final class ClearSearchClickListener implements View.OnClickListener {
    public final DematerializedTicketDialog dialog;

    public ClearSearchClickListener(DematerializedTicketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ((AutoCompleteTextView) dialog.findViewById(R.id.actv_emailsearch)).setText("");
    }
}

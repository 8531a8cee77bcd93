/*
 * Closes the article dialog without saving. It first hides the soft keyboard for each of the five
 * fields collected in the constructor.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.custom.posa.Mono_Activity;

/**
 * Cancel button of the article dialog: hides the keyboard of its fields and closes the dialog
 * without saving.
 */
public final class CancelDialogListener implements View.OnClickListener {

    public final Mono_Activity activity;
    public final EditText[] fields;
    public final Dialog dialog;

    public CancelDialogListener(Mono_Activity activity, EditText barcode1, EditText editStock, EditText editMinQuantity,
                                EditText editMinOrder, EditText editTarget, Dialog dialog) {
        this.activity = activity;
        // Only these five fields are checked; the order does not matter, since each one is handled
        // the same way.
        this.fields = new EditText[]{barcode1, editStock, editMinQuantity, editMinOrder, editTarget};
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The input method service is taken from the activity, and one manager serves every field.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (EditText field : fields) {
            // Each field's window token tells the manager which window to hide the keyboard for;
            // flag 0 asks for no special hide mode.
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
        // Dismissal happens after the keyboard calls, while the fields are still in the dialog
        // window.
        dialog.dismiss();
    }
}

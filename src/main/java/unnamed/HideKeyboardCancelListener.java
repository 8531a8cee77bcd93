package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.custom.posa.CassaEditorActivityEditA5;

/**
 * Cancel of the page-title dialog: only hides the keyboard of the input (AliasDialogOkListener
 * does the same after saving); the AlertDialog closes on its own.
 */
public final class HideKeyboardCancelListener implements DialogInterface.OnClickListener {
    public final CassaEditorActivityEditA5 activity;
    public final EditText input;

    public HideKeyboardCancelListener(CassaEditorActivityEditA5 activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}

package unnamed;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.CustomDialogs;

/**
 * Popup button that only closes its dialog; kind is the lambda index of the R8 group.
 */
public final class PopupClickHandler implements CustomDialogs.OnClickButtonPopup {
    public final int kind;

    public PopupClickHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }
}
